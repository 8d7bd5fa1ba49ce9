/*
 * Walks a byte array of BER-TLV style EMV data and stores each tag and value, both as hex strings,
 * in the iccData map of the YESEFT instance given to the constructor. Tags of one, two or three
 * bytes are recognised from their bit patterns, lengths may be a single byte or use the 0x81 and
 * 0x82 long forms, and the templates 6F and FF7F are entered rather than stored, so their inner
 * tags land in the map beside the others. Parsing stops at the first exception.
 */
package yes.yeseft.terminal.responseparser;

import jpos.YESEFT;

import yes.util.Hex;

/**
 * 
 * This class is written to parse EMV tags
 * 
 */

public class EMVTagParser {

	private YESEFT yeseft = null;
	private boolean isTemplate = false;
	Hex hex = new Hex();

	public EMVTagParser(YESEFT yeseft) {
		this.yeseft = yeseft;
	}

	public EMVTagParser() {

	}

	/**
	 * Passing byte to parser
	 * 
	 * @param finalresponse
	 */
	public void EMVTagParser(byte[] finalresponse) {
		// An ordinary method despite its name; each pass reads one tag header at start and moves
		// start past the header and the value, so the loop ends once the array is consumed. It
		// needs the YESEFT constructor, since every pair is put on that instance's terminal.
		byte[] tag = null, value = null;
		int length = 0;
		int start = 0;
		while (start < finalresponse.length) {

			try {
				// Low five bits all set marks a multi-byte tag: 0x9F is 10011111 and takes this
				// branch, while 0x5A is 01011010 and is read as a single-byte tag.
				if (isTwoByteTagAvailable(hex.byteToBinary(finalresponse[start])))// multi-byte tag
				{
					// If the second tag byte has its high bit set, a third tag byte follows.
					if (isThreeByteTagAvailable(hex.byteToBinary(finalresponse[start + 1]))) {
						tag = new byte[] { finalresponse[start], finalresponse[start + 1], finalresponse[start + 2] };
						length = hex.hexToDecimal(hex.toString(new byte[] { finalresponse[start + 3] }));
						// 130 is 0x82, meaning the next two bytes hold the length: for 82 01 2C
						// the length is 300 and the header is 3 tag bytes plus 3 length bytes,
						// hence start + 6; 129 is 0x81, with one length byte following.
						if (length == 130) {
							length = hex.hexToDecimal(hex.toString(new byte[] { finalresponse[start + 4],
									finalresponse[start + 5] }));
							start = start + 6;
						} else if (length == 129) {
							length = hex.hexToDecimal(hex.toString(new byte[] { finalresponse[start + 4] }));
							start = start + 5;
						} else {
							start = start + 4;
						}
						value = new byte[length];
						System.arraycopy(finalresponse, start, value, 0, length);
						start = start + value.length;
					} else {
						tag = new byte[] { finalresponse[start], finalresponse[start + 1] };
						length = hex.hexToDecimal(hex.toString(new byte[] { finalresponse[start + 2] }));
						// FF7F is skipped by its header only and continue bypasses the put, so the
						// next pass reads the first tag inside it.
						if (hex.toString(tag).equals("FF7F"))// if tag is FF7F
						{
							if (length == 130) {
								start = start + 5;
							} else if (length == 129) {
								start = start + 4;
							} else {
								start = start + 3;
							}
							value = new byte[0];
							continue;
						} else // if tag value is there
						{
							if (length == 130) {
								length = hex.hexToDecimal(hex.toString(new byte[] { finalresponse[start + 3],
										finalresponse[start + 4] }));
								start = start + 5;
							} else if (length == 129) {
								length = hex.hexToDecimal(hex.toString(new byte[] { finalresponse[start + 3] }));
								start = start + 4;
							} else {
								start = start + 3;
							}
							value = new byte[length];
							System.arraycopy(finalresponse, start, value, 0, length);
							start = start + value.length;
						}
					}
				}
				// single-byte tag
				else {
					tag = new byte[] { finalresponse[start] };
					length = hex.hexToDecimal(hex.toString(new byte[] { finalresponse[start + 1] }));
					// template 6F: step into its contents
					if (hex.toString(tag).equals("6F")) {
						if (length == 130) {
							start = start + 4;
						} else if (length == 129) {
							start = start + 3;
						} else {
							start = start + 2;
						}
						value = new byte[0];
						continue;
					} else {
						if (length == 130) {
							length = hex.hexToDecimal(hex.toString(new byte[] { finalresponse[start + 2],
									finalresponse[start + 3] }));
							start = start + 4;
						} else if (length == 129) {
							length = hex.hexToDecimal(hex.toString(new byte[] { finalresponse[start + 2] }));
							start = start + 3;
						} else {
							start = start + 2;
						}
						value = new byte[length];
						System.arraycopy(finalresponse, start, value, 0, length);
						start = start + value.length;
					}
				}
				// A tag that appears twice keeps only its last value.
				yeseft.terminal.iccData.put(hex.toString(tag), hex.toString(value));
			} catch (Exception e) {

				// A truncated array raises an index exception here; the loop stops and pairs
				// already stored remain in the map.
				e.printStackTrace();
				break;
			}
		}
	}

	/**
	 * <p>
	 * To check if Tag is of length 2 or more
	 * </p>
	 * 
	 * @param binaryValue
	 * @return boolean value
	 */

	private boolean isTwoByteTagAvailable(String binaryValue) {
		boolean isTwoByteCheckFlag = false;
		isTemplate = false;
		if (binaryValue != null && binaryValue.length() >= 8) {
			int binaryLength = binaryValue.length();
			// The last five characters of the 8-character bit string are the low five bits of the
			// byte.
			String result = binaryValue.substring(binaryLength - 5, binaryLength);
			if (result != null && result.equals("11111")) {
				isTwoByteCheckFlag = true;
			} else {
				isTwoByteCheckFlag = false;
			}
		}
		return isTwoByteCheckFlag;
	}

	/**
	 * <p>
	 * To check if Tag is of Length of 3 or more
	 * </p>
	 * 
	 * @param binaryValue
	 * @return boolean value
	 */

	private boolean isThreeByteTagAvailable(String binaryValue) {
		boolean isThirdByteCheckFlag = false;
		if (binaryValue != null && binaryValue.length() >= 8) {
			// Character 0 is the high bit; when it is set, another tag byte follows.
			char chAtZeroPOS = binaryValue.charAt(0);
			if (chAtZeroPOS == '1') {
				isThirdByteCheckFlag = true;
			}
		}
		return isThirdByteCheckFlag;
	}
}
