package MelviRo.drivers.common;

/**
 * The MelviRo drivers' name for the hex helpers: the same class as
 * yes.util.Hex, plus the spelling intTobyteArray that the XPI reader uses.
 */
public class Hex extends yes.util.Hex {

	/**
	 * Only forwards to intToByteArray; this spelling exists for callers that use it.
	 */
	public static void intTobyteArray(byte[] buf, int offset, int value) {
		intToByteArray(buf, offset, value);
	}
}
