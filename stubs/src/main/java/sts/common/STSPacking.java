// Stand-in for the STS EMV kernel library (sts.common.STSPacking): packed (two digits a
// byte) conversions between byte arrays and digit strings.
package sts.common;

public class STSPacking
{
	private static final String DIGITS = "0123456789ABCDEF";

	/** The packed bytes as a string of two hex digits a byte, e.g. A0 00 00 -> "A00000". */
	public static String fromPackedByte (byte[] data, int offset, int length)
	{
		StringBuilder sb = new StringBuilder (length * 2);
		for (int i = offset; i < offset + length; i++)
			sb.append (DIGITS.charAt ((data[i] >> 4) & 0x0F)).append (DIGITS.charAt (data[i] & 0x0F));
		return sb.toString ();
	}

	/** As fromPackedByte, with a space between the bytes: "80 00 00". */
	public static String fromPackedByteSpaced (byte[] data, int offset, int length)
	{
		StringBuilder sb = new StringBuilder (length * 3);
		for (int i = offset; i < offset + length; i++)
		{
			if (i > offset)
				sb.append (' ');
			sb.append (fromPackedByte (data, i, 1));
		}
		return sb.toString ();
	}

	/** The digit string packed two digits a byte; an odd-length string is left-padded with 0. */
	public static byte[] toPackedByte (String digits)
	{
		if (digits.length () % 2 != 0)
			digits = "0" + digits;
		byte[] out = new byte[digits.length () / 2];
		for (int i = 0; i < out.length; i++)
		{
			int hi = Character.digit (digits.charAt (2 * i), 16), lo = Character.digit (digits.charAt (2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				throw new NumberFormatException ("not a packed digit string: " + digits);
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	/** The packed decimal (BCD) value of the bytes, e.g. 00 00 12 34 -> 1234. */
	public static long packedToLong (byte[] data)
	{
		long value = 0;
		for (int i = 0; i < data.length; i++)
			for (int shift = 4; shift >= 0; shift -= 4)
			{
				int d = (data[i] >> shift) & 0x0F;
				if (d > 9)
					throw new NumberFormatException ("not packed decimal: " + fromPackedByte (data, 0, data.length));
				value = value * 10 + d;
			}
		return value;
	}
}
