package yes.util;

import java.nio.charset.StandardCharsets;

/**
 * Hex and byte helpers shared by the PIN pad drivers, TLV parsers and key
 * handling. Hex strings are upper case with no separators; multi-byte numbers
 * are big-endian. The methods are static; callers also use them through an
 * instance ({@code new Hex()}). MelviRo.drivers.common.Hex is the same class.
 */
public class Hex {

	/**
	 * The digits are upper case, so the output is upper case whatever case the input had.
	 */
	private static final char hexDigits[] = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static String toString(byte b[], int offset, int length) {
		// Two characters per byte. The offset and length must lie inside b, or the loop throws
		// ArrayIndexOutOfBoundsException.
		char digits[] = new char[length * 2];
		int pos = 0;
		for (int i = offset; i < offset + length; i++) {
			// The byte is sign-extended to int before the shift, and the mask keeps only the high
			// nibble, so (byte) 0xAB gives 'A'.
			digits[pos++] = hexDigits[b[i] >>> 4 & 0xf];
			digits[pos++] = hexDigits[b[i] & 0xf];
		}
		return new String(digits);
	}

	public static String toString(byte b[]) {
		return toString(b, 0, b.length);
	}

	/** Hex text (either case) to bytes; an odd length gives a leading nibble. */
	public static byte[] fromString(String hex) {
		int len = hex.length();
		// Odd lengths round up: "ABC" gives two bytes, {0x0A, 0xBC}, and "" gives an empty array.
		byte buf[] = new byte[(len + 1) / 2];
		int i = 0, j = 0;
		if (len % 2 == 1)
			buf[j++] = (byte) fromDigit(hex.charAt(i++));
		while (i < len) {
			// Both characters are read in one expression, left to right, the high nibble first.
			buf[j++] = (byte) (fromDigit(hex.charAt(i++)) << 4 | fromDigit(hex.charAt(i++)));
		}
		return buf;
	}

	public static int fromDigit(char ch) {
		// Character.digit takes both cases, and also the other Unicode digit and letter forms it
		// knows. Anything else gives -1.
		int digit = Character.digit(ch, 16);
		if (digit < 0)
			throw new IllegalArgumentException("Hex.fromDigit : Not a valid Hex character - " + ch);
		return digit;
	}

	/** "1A" -> 26 (TLV lengths, limits). */
	public static int hexToDecimal(String hex) {
		// Surrounding spaces are dropped. An empty string, or a value above 7FFFFFFF, throws
		// NumberFormatException.
		return Integer.parseInt(hex.trim(), 16);
	}

	public static byte[] append(byte[] first, byte[] second) {
		// This always makes a new array; neither input is changed, and a null for either throws.
		byte[] result = new byte[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/** The low byte of a value as two hex digits (a length byte). */
	public static String byteToString(int value) {
		// The cast keeps only the low 8 bits, so 300 (0x12C) gives "2C".
		return toString(new byte[] { (byte) value });
	}

	/** The low two bytes of a value as four hex digits, big-endian. */
	public static String shortToString(int value) {
		// Bits above 16 are dropped, so 0x12345 gives "2345".
		return toString(new byte[] { (byte) (value >> 8), (byte) value });
	}

	/** Writes a value as 4 bytes big-endian into buf at offset. */
	public static void intToByteArray(byte[] buf, int offset, int value) {
		// 0x01020304 at offset 0 gives 01 02 03 04. buf must have four bytes from the offset on.
		for (int i = 0; i < 4; i++)
			buf[offset + i] = (byte) (value >>> (24 - 8 * i));
	}

	public static byte[] copy(byte[] src, int offset, int length) {
		// offset + length must lie inside src, or System.arraycopy throws.
		byte[] result = new byte[length];
		System.arraycopy(src, offset, result, 0, length);
		return result;
	}

	/** XOR of all bytes (the LRC of the VIPA and XPI frames). */
	public static byte calculateLRC(byte[] data) {
		// An empty array gives 0. A frame with its LRC appended XORs to 0.
		byte lrc = 0;
		for (byte b : data)
			lrc ^= b;
		return lrc;
	}

	/** Hex text to the characters it encodes ("3030" -> "00"). */
	public static String hexToString(String hex) {
		// ISO-8859-1 maps each byte to the char of the same value, so bytes above 0x7F survive a
		// round trip with StringToHex.
		return new String(fromString(hex), StandardCharsets.ISO_8859_1);
	}

	public static String convertHexToString(String hex) {
		return hexToString(hex);
	}

	/** Characters to hex text ("00" -> "3030"). */
	public static String StringToHex(String text) {
		// Characters above U+00FF cannot be encoded in ISO-8859-1 and come out as '?' (3F).
		return toString(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	public static String StringToHexString(String text) {
		return StringToHex(text);
	}

	/**
	 * The text of a hex TLV value entered on the pad, without the filler
	 * (padding and control) characters; no value gives "".
	 */
	public static String removeChar(String hex) {
		// No value gives "" rather than null, so callers may append the result directly.
		if (hex == null)
			return "";
		StringBuilder text = new StringBuilder();
		for (char ch : hexToString(hex).toCharArray()) {
			// Only printable ASCII is kept: "41004220" gives "AB ", with the 00 dropped and the
			// space kept.
			if (ch >= 0x20 && ch < 0x7F)
				text.append(ch);
		}
		return text.toString();
	}

	/** True when the text is made of decimal digits only. */
	public static boolean isNumber(String text) {
		// The + means "" is not a number. A sign or a decimal point also fails.
		return text != null && text.matches("[0-9]+");
	}

	/** The 8 bits of a byte, most significant first ("10011111"). */
	public static String byteToBinary(byte b) {
		// Masking with 0xFF stops a negative byte from bringing 24 extra ones.
		String bits = Integer.toBinaryString(b & 0xFF);
		// Pads on the left to eight digits: 5 gives "101", then "00000101".
		return "00000000".substring(bits.length()) + bits;
	}
}
