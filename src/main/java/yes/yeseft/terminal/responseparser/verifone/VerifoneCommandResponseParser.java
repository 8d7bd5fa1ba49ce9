/*
 * Splits a framed Verifone response into frames, joins chained frames, and hands each complete
 * payload to reponseDataParser. That method records the two-byte status word in the terminal's
 * iccData as RESPONSETAG, adds ERRORCODE when the status is not 9000, and passes the EMV data to
 * EMVTagParser, which writes its tags into the same map. Responses of six bytes or fewer are read
 * as a bare status. Parsing needs an instance built with the YESEFT constructor, since both parse
 * methods write to that instance's terminal.
 */
package yes.yeseft.terminal.responseparser.verifone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import jpos.YESEFT;

import yes.util.Hex;
import yes.yeseft.terminal.responseparser.EMVTagParser;
import yes.yeseft.terminal.responseparser.TLVResponseParser;

/**
 * Parses Verifone command responses into the terminal's ICC data
 */
public class VerifoneCommandResponseParser extends TLVResponseParser {
	private YESEFT yeseft = null;
	private StringBuilder track2Data = null;
	private ArrayList<String> tagList = new ArrayList<String>();
	private int startDelete;
	private int endDelete;
	private String templateTag = "";
	ConcurrentHashMap mp = new ConcurrentHashMap<String, String>();
	private final String CHANIED_RESPONSE_40 = "40";
	private final String CHANIED_RESPONSE_00 = "00";
	private final String CHANIED_RESPONSE_41 = "41";
	private EMVTagParser tagParser = null;
	Hex hex = new Hex();

	public VerifoneCommandResponseParser(YESEFT yeseft) {
		this.yeseft = yeseft;
		tagParser = new EMVTagParser(yeseft);
	}

	public VerifoneCommandResponseParser() {
		track2Data = new StringBuilder();

	}

	/*
	 * This method is intiate the response parser for parsing and filtering
	 */
	@Override
	public void setReponseData(byte[] commandresponse) {
		parseResponse(commandresponse);
	}

	/**
	 * This method is written for create the response to parse
	 * 
	 * @param commandResponse
	 */
	public void parseResponse(byte[] commandresponse) {
		boolean allowParsing = true;
		int length = 0;
		int dataprocessedLength = 0;
		String lastPcb = "";
		ByteArrayOutputStream finalresp = new ByteArrayOutputStream();
		//Status Response if length is 6 or less
		yeseft.terminal.iccData.remove("ERRORCODE");
		if (commandresponse.length <= 6) {
			byte[] responseStatus = new byte[2];
			// The status word is the two bytes before the last byte: bytes 3 and 4 of a 6-byte
			// response, or bytes 2 and 3 of a 5-byte one.
			System.arraycopy(commandresponse, commandresponse.length - 3, responseStatus, 0, 2);
			String responseCode = hex.toString(responseStatus);
			if (!responseCode.equals("9000")) {
				yeseft.terminal.iccData.put("ERRORCODE", responseCode);
			}
			yeseft.terminal.iccData.put("RESPONSETAG", responseCode);
			return;
		}
		
		while (allowParsing) {
			// A frame needs at least three header bytes: a leading byte, the PCB at offset 1 and
			// the data length at offset 2.
			if (dataprocessedLength + 3 > commandresponse.length) {
				break;
			}
			String pcb = hex.byteToBinary(commandresponse[dataprocessedLength + 1]);
			// A PCB whose low bit is 0 ends a chain: if the previous frame was chained, the
			// buffered data plus this frame's data is parsed as one payload; otherwise this
			// frame's data is parsed alone.
			if (pcb.endsWith("0")) {
				length = hex.hexToDecimal(hex.toString(new byte[] { commandresponse[dataprocessedLength + 2] }));
				// A declared length that runs past the array ends parsing.
				if (length < 0 || dataprocessedLength + 3 + length > commandresponse.length) {
					break;
				}
				byte[] response = new byte[length];
				System.arraycopy(commandresponse, dataprocessedLength + 3, response, 0, response.length);
				try {
					if (lastPcb.endsWith("1")) {
						finalresp.write(response);
						byte[] finalResponse = finalresp.toByteArray();
						reponseDataParser(finalResponse);
					} else {
						reponseDataParser(response);
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			} else if (pcb.endsWith("1")) {
				length = hex.hexToDecimal(hex.toString(new byte[] { commandresponse[dataprocessedLength + 2] }));
				if (length < 0 || dataprocessedLength + 3 + length > commandresponse.length) {
					break;
				}
				byte[] response = new byte[length];
				System.arraycopy(commandresponse, dataprocessedLength + 3, response, 0, response.length);
				try {
					finalresp.write(response);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			lastPcb = pcb;
			// A frame is 3 header bytes, the data and one trailing byte, so a frame at offset 0
			// with length 5 puts the next frame at offset 9.
			dataprocessedLength = dataprocessedLength + length + 4;
			if (dataprocessedLength >= commandresponse.length)
				allowParsing = false;
		}
	}
	
	/**
	 * Records the status word and passes the response's EMV data to the tag parser
	 * 
	 * @param commandresponse
	 */
	public void reponseDataParser(byte[] commandresponse) {
		int length = 0;
		byte[] response = null;
		byte[] responseValue = new byte[2];
		int start = 0;
		// A first byte from 0xE0 to 0xE7 is a response template; its contents, not the template
		// itself, go to the tag parser.
		if (commandresponse[start] == (byte) 0xe0 || commandresponse[start] == (byte) 0xe1
				|| commandresponse[start] == (byte) 0xe2 || commandresponse[start] == (byte) 0xe3
				|| commandresponse[start] == (byte) 0xe4 || commandresponse[start] == (byte) 0xe5
				|| commandresponse[start] == (byte) 0xe6 || commandresponse[start] == (byte) 0xe7) {// response template E0..E7
			yeseft.terminal.iccData.put("RESPONSETEMPLATE", hex.toString(new byte[] { commandresponse[start] }));
			length = hex.hexToDecimal(hex.toString(new byte[] { commandresponse[1] }));
			// Uses the same long-form lengths as the tag parser: 130 (0x82) takes two length bytes
			// and 129 (0x81) takes one.
			if (length == 130) {
				length = hex.hexToDecimal(hex.toString(new byte[] { commandresponse[2], commandresponse[3] }));
			} else if (length == 129) {
				length = hex.hexToDecimal(hex.toString(new byte[] { commandresponse[2] }));
			}
			// The contents are taken as the length bytes just before the status word; for E0 03 5A
			// 01 11 90 00 that is 5A 01 11.
			response = new byte[length];
			response = Arrays.copyOfRange(commandresponse, commandresponse.length - (length + 2),
					commandresponse.length - 2);
		}

		else {
			// A two-byte payload is a status word with no data, so nothing reaches the tag parser.
			if (commandresponse.length == 2) {
				String responseCode = hex.toString(commandresponse);
				if (!responseCode.equals("9000")) {
					yeseft.terminal.iccData.put("ERRORCODE", responseCode);
				}
				yeseft.terminal.iccData.put("RESPONSETAG", responseCode);
				return;
			}
			// Other payloads are parsed from their first byte, so a leading tag here is stored
			// like any other.
			response = Arrays.copyOfRange(commandresponse, 0, commandresponse.length - 2);// remove responsecode
		}
		System.arraycopy(commandresponse, commandresponse.length - 2, responseValue, 0, 2);
		String responseCode = hex.toString(responseValue);
		if (!responseCode.equals("9000")) {
			yeseft.terminal.iccData.put("ERRORCODE", responseCode);
		}
		yeseft.terminal.iccData.put("RESPONSETAG", responseCode);
		// Tags land in the same iccData map, next to RESPONSETAG and any ERRORCODE.
		tagParser.EMVTagParser(response);
	}
	
	/**
	 * Checks the trailing LRC byte against the XOR of the preceding bytes.
	 * 
	 * @param responseData
	 * @return true if the checksum matches
	 */
	private boolean calculateResponseCheckSum(byte[] responseData) {
		boolean checkSumStatus = false;
		byte lrc = 0;
		// Needs at least one byte; for 01 02 03 the XOR of 01 and 02 is 03, which matches the last
		// byte, so the result is true.
		byte[] calCheckSum = new byte[responseData.length - 1];
		System.arraycopy(responseData, 0, calCheckSum, 0, responseData.length - 1);
		for (int i = 0; i < calCheckSum.length; i++) {
			lrc = (byte) (lrc ^ responseData[i]);
		}
		if (responseData[responseData.length - 1] == lrc) {
			checkSumStatus = true;
		}
		return checkSumStatus;
	}

	public void resetterminalData() {
		// Removes every entry, including the status keys and all tags stored by EMVTagParser.
		yeseft.terminal.iccData.clear();
	}

}
