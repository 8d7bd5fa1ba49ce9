package MelviRo.Ingenico;

import java.io.ByteArrayOutputStream;

import yes.util.Hex;

/**
 * Byte work of the commands sent to the Ingenico iPP350 / iWL250 PIN pads: joining a command's
 * parts and padding fixed-length fields, and the serial link's framing. A frame is
 * STX, a two-byte length, the body (control character FA/FB, data, LRC: the XOR of control
 * character and data) and ETX, as the link set-up 02 0002 FEFE 03 and MelviRoEthernet's
 * parseResponse build it; in the body a STX, ETX or DLE byte goes behind a DLE. Over IP
 * (overIP) the pad takes the plain data, which MelviRoEthernet frames with its length.
 */
public class Ingenico350Util {

	private static final byte STX = 0x02, ETX = 0x03, DLE = 0x10, ACK = 0x06, NAK = 0x15;

	/** The next command goes with control character FA (true) or FB; they alternate, a link set-up restarts with FA. */
	public boolean controlCharacter1 = true;

	/** The pad is on IP (iWL250); set by its instance's EVTTransactionManager when it connects the pad. */
	public boolean overIP;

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
		// Returns the same array, not a copy, when no padding is needed. {05} in 2 bytes gives
		// {00, 05}.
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

	/** The command data framed for the serial link, as hex (over IP the data alone). */
	public String createAPDUCommand(byte[] commandData) {
		if (overIP) {
			return Hex.toString(commandData);
		}
		// Flipped as soon as the frame is built, whether or not the pad gets it; only a link
		// set-up restores FA.
		byte[] body = addRequestComponents(new byte[] { (byte) (controlCharacter1 ? 0xFA : 0xFB) }, commandData);
		controlCharacter1 = !controlCharacter1;
		// The LRC covers the unescaped body: data 01 02 gives body FA 01 02 F9, as FA^01^02 = F9.
		body = addRequestComponents(body, new byte[] { Hex.calculateLRC(body) });
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(STX);
		// The length counts the body before DLE stuffing and is not itself stuffed, so that body
		// goes out as 02 0004 FA 01 10 02 F9 03.
		frame.write(body.length >> 8);
		frame.write(body.length);
		for (byte b : body) {
			if (b == STX || b == ETX || b == DLE) {
				frame.write(DLE);
			}
			frame.write(b);
		}
		frame.write(ETX);
		return Hex.toString(frame.toByteArray());
	}

	/** What the pad sent, as hex, without the DLE bytes placed before control bytes of a frame's body. */
	public String removeDLECharacters(byte[] response) {
		if (overIP) {
			return Hex.toString(response);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int lengthBytes = -1; // -1 outside a frame, 2..1 in the length, 0 in the body
		for (int i = 0; i < response.length; i++) {
			byte b = response[i];
			// Length bytes pass through unchanged even when one equals a control byte.
			if (lengthBytes < 0 && b == STX) {
				lengthBytes = 2;
			} else if (lengthBytes > 0) {
				lengthBytes--;
			} else if (lengthBytes == 0 && b == DLE && i + 1 < response.length) {
				b = response[++i];
			} else if (lengthBytes == 0 && b == ETX) {
				lengthBytes = -1;
			}
			out.write(b);
		}
		return Hex.toString(out.toByteArray());
	}

	/** The body (control character, data, LRC) of the first whole frame of a response without DLEs, else null. */
	String frameBody(String parsedResponse) {
		// Steps two hex digits at a time so only whole bytes match; only the first 02 found is
		// tried as STX.
		for (int i = 0; parsedResponse != null && i + 6 <= parsedResponse.length(); i += 2) {
			if (parsedResponse.startsWith("02", i)) {
				int end = i + 6 + 2 * Integer.parseInt(parsedResponse.substring(i + 2, i + 6), 16);
				if (end + 2 <= parsedResponse.length() && parsedResponse.startsWith("03", end) && end > i + 6) {
					return parsedResponse.substring(i + 6, end);
				}
				return null;
			}
		}
		return null;
	}

	/** ACK for a response holding a whole frame whose LRC checks (over IP there is none to check), else NAK: the pad sends it again. */
	public byte[] getAcknowledge(String parsedResponse) {
		String body = frameBody(parsedResponse);
		boolean good = body != null && (overIP
				|| Hex.calculateLRC(Hex.fromString(body)) == 0);
		return new byte[] { good ? ACK : NAK };
	}

	/** True when the response's frame ends its data with the status 9000 (command done). */
	public boolean checkCommandResponse(String parsedResponse) {
		String body = frameBody(parsedResponse);
		return body != null && body.length() >= 6
				&& body.substring(0, body.length() - 2).endsWith(MelviRo.Ingenico.request.TerminalCommandConstants.SuccessfulResponse);
	}

	/** Hex text with a space between the bytes, for the log ("FF8123" -> "FF 81 23"). */
	public String AddedSpace(String hex) {
		// Only a pair followed by more text gets a space, so no space trails.
		return hex == null ? null : hex.replaceAll("(..)(?=.)", "$1 ");
	}

	/** A contactless limit, a big-endian number, in the pad's little-endian byte order. */
	public byte[] convertLimitInlittleendianFormat(byte[] limit) {
		byte[] reversed = new byte[limit.length];
		for (int i = 0; i < limit.length; i++) {
			reversed[i] = limit[limit.length - 1 - i];
		}
		return reversed;
	}

	/** Hex text to the characters it encodes (a file name read from the pad). */
	public String convertHexToString(String hex) {
		return Hex.convertHexToString(hex);
	}
}
