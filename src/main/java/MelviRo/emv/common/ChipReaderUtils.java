package MelviRo.emv.common;

import MelviRo.drivers.common.Hex;

/**
 * String helpers for building XPI chip-reader commands.
 */
public class ChipReaderUtils {

    /** The hex of the string's characters, two digits each ("C30" -> "433330"). */
    public static String StringToHex(String str) {
        return Hex.StringToHex(str);
    }

    /** Pads the string on the left with pad until it is len characters long. */
    public static String prePad(String str, String pad, int len) {
        StringBuilder sb = new StringBuilder(str);
        while (sb.length() < len) {
            // The whole pad is inserted each round, so a longer pad can overshoot: prePad("7",
            // "00", 4) gives "00007".
            sb.insert(0, pad);
        }
        return sb.toString();
    }

    /**
     * Pads the string with '0' to len characters: after it when trailing is
     * set (text fields, whose hex then ends in NUL bytes), else before it
     * (numbers).
     */
    public static String zeroPad(String str, boolean trailing, int len) {
        StringBuilder sb = new StringBuilder(str);
        // A string that is already len characters or longer comes back unchanged and is never cut.
        while (sb.length() < len) {
            if (trailing) {
                sb.append('0');
            } else {
                sb.insert(0, '0');
            }
        }
        return sb.toString();
    }
}
