package yes.yeseft.services;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import MelviRo.Ingenico.request.EMVDataReader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import sts.businesslogic.STSPos;
import sts.businesslogic.STSTerminalException;
import sts.common.STSKey;

/** The EMV configuration of home/ as YESEFT's pseudo terminal and EMVDataReader load it. */
class YESEFTPsedoTerminalTest {

    /**
     * HOME is absolute because the terminal's file paths are built by joining onto it.
     */
    static final String HOME = Paths.get("home").toAbsolutePath().toString();

    /**
     * This is shared with StandInVerifierTest; the empty STSPos and a logger that discards are all
     * that opening needs.
     */
    static YESEFTPsedoTerminal openTerminal() throws Exception {
        YESEFTPsedoTerminal terminal = new YESEFTPsedoTerminal(new STSPos() {}, (src, code, level, msg) -> {}, HOME);
        terminal.open(HOME + "/properties/terminal.properties");
        return terminal;
    }

    @Test
    void loadsApplicationsKeysAndTerminalDataOfHome() throws Exception {
        YESEFTPsedoTerminal terminal = openTerminal();
        EMVDataReader reader = new EMVDataReader(HOME);

        Map<String, String> aids = new HashMap<>();
        aids.put("A0000000031010", "VISA CREDIT");
        aids.put("A0000000032010", "VISA ELECTRON");
        aids.put("A0000000041010", "MASTERCARD");
        aids.put("A0000000043060", "MAESTRO");
        assertEquals(aids, reader.getApplicationIdMap(terminal.applicationList));
        // The RID is the first ten hex digits of an AID. Both Visa AIDs share A000000003, and
        // MASTERCARD and MAESTRO share A000000004, so four applications give two entries.
        HashMap ridMap = reader.getRIDMap(terminal.applicationList);
        assertEquals(2, ridMap.size());
        assertEquals("VISA CREDIT", ridMap.get("A000000003"));
        assertEquals(0, reader.getPriorityMap(ridMap).get("A000000003"));
        assertEquals(1, reader.getPriorityMap(ridMap).get("A000000004"));

        assertEquals("0826", reader.getTagValue(terminal.terminalData, "5F2A"));
        // A tag with a scheme suffix is looked up per scheme; a suffix with no entry gives null,
        // not an error.
        assertEquals("008C", reader.getTagValue(terminal.terminalData, "9F09.V"));
        assertEquals("0002", reader.getTagValue(terminal.terminalData, "9F09.M"));
        assertEquals(null, reader.getTagValue(terminal.terminalData, "9F09.X"));

        // Keys are held by RID plus key index, A000000003 with 94 here. A 128-byte modulus is 1024
        // bits, and 20 bytes is the length of a SHA-1 hash.
        assertEquals(2, terminal.terminalKeys.size());
        STSKey key = (STSKey) terminal.terminalKeys.get("A00000000394");
        assertEquals("A00000000394", key.getRIDKeyIndex());
        assertEquals(128, key.getModulusLength());
        assertEquals(3, key.getExponent());
        assertEquals(20, key.getChecksum().length);
    }

    @Test
    void contactlessDataReachTheReaderAsItLoadsTheFileItself() throws Exception {
        YESEFTPsedoTerminal terminal = openTerminal();
        EMVDataReader viaTerminal = new EMVDataReader(HOME);
        // openCTLS fills the reader passed in. It is compared with a reader that loads the file
        // itself, so both routes must give the same data.
        terminal.openCTLS(HOME + "/properties/terminal.properties", viaTerminal);
        EMVDataReader direct = new EMVDataReader(HOME);
        direct.loadTerminalCtlsFile();

        assertEquals(direct.getAidCtls().keySet(), viaTerminal.getAidCtls().keySet());
        assertEquals("VISA CTLS", viaTerminal.getAidCtls().get("A0000000031010"));
        assertEquals("M", direct.getAidCtlsforTagExt().get("A0000000041010"));
        assertEquals("00003000", viaTerminal.getTagValue(viaTerminal.getTagMapCTLS(), "DF8202.V"));
        assertEquals("00003000", direct.getTagValue(direct.getTagMapCTLS(), "DF8202.V"));
        assertEquals("VISA CTLS", viaTerminal.getRIDMapCTLS().get("A000000003"));
    }

    @Test
    void aMissingOrBrokenEmvFileStopsTheTerminalFromOpening(@TempDir Path dir) throws Exception {
        Path props = dir.resolve("properties");
        java.nio.file.Files.createDirectories(props);
        // terminal.emv.properties is left out, so the first open fails on the missing file.
        for (String f : new String[] {"terminal.properties", "language_en.properties"})
            java.nio.file.Files.copy(Paths.get(HOME, "properties", f), props.resolve(f));
        YESEFTPsedoTerminal terminal = new YESEFTPsedoTerminal(new STSPos() {}, (src, code, level, msg) -> {}, dir.toString());
        assertThrows(STSTerminalException.class, () -> terminal.open(props + "/terminal.properties"));

        String emv = new String(java.nio.file.Files.readAllBytes(Paths.get(HOME, "properties", "terminal.emv.properties")));
        // Shortening 5F2A to two digits breaks the file, and the error must name the tag.
        java.nio.file.Files.write(props.resolve("terminal.emv.properties"), emv.replace("terminal.tag.5F2A.value=0826", "terminal.tag.5F2A.value=08").getBytes());
        STSTerminalException e = assertThrows(STSTerminalException.class, () -> terminal.open(props + "/terminal.properties"));
        assertEquals(true, e.getMessage().contains("5F2A"));
    }
}
