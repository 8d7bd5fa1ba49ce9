package MelviRo.Ingenico;

import java.io.ByteArrayOutputStream;

/**
 * Byte work of the commands sent to the Ingenico iPP350 / iWL250 PIN pads: joining a command's
 * parts and padding fixed-length fields.
 */
public class Ingenico350Util {

	/** The parts one after the other (a TLV: tag, length, value; a command: header, length, data). */
	public byte[] addRequestComponents(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			if (part != null) {
				out.write(part, 0, part.length);
			}
		}
		return out.toByteArray();
	}

	/** value right-aligned in length bytes, zero bytes in front (value kept whole when longer). */
	public byte[] prepandZeros(byte[] value, int length) {
		if (value.length >= length) {
			return value;
		}
		byte[] padded = new byte[length];
		System.arraycopy(value, 0, padded, length - value.length, value.length);
		return padded;
	}

	/** A command's length field: two bytes, the high byte 0 when the length fits one. */
	public byte[] calculateLength1(byte[] length) {
		return prepandZeros(length, 2);
	}
}
