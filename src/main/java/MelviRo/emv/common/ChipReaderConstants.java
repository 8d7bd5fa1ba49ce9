package MelviRo.emv.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants of the chip-card reading.
 */
public class ChipReaderConstants {

    /**
     * Scheme RID (first 10 hex digits of an AID) to the extension that the
     * EMV configuration adds to a tag for that scheme ("9F09" + ".V" ->
     * "9F09.V", "terminal.tag.DF0F.V.value"). The RIDs are those that
     * EMVDataReader and TerminalInitializer rank; the extensions are those of
     * TerminalTxnProcessingData.getTagExtension().
     */
    public static final Map tagMap = new HashMap();

    static {
        // A key must be exactly the ten-digit RID in upper case, so a full AID looks nothing up.
        tagMap.put("A000000003", ".V"); // Visa
        tagMap.put("A000000004", ".M"); // MasterCard
        // Two RIDs share .M, so an extension cannot be turned back into a single RID.
        tagMap.put("A000000005", ".M"); // Maestro UK, a MasterCard brand
        tagMap.put("A000000277", ".I"); // Interac
        tagMap.put("A000000025", ".A"); // American Express
        tagMap.put("A000000065", ".J"); // JCB
        tagMap.put("A000000225", ".L"); // Laser
        tagMap.put("A000000152", ".D"); // Diners Club
    }
}
