/*
 * Wraps a YESEFT handle and builds lookups from its terminal: AIDs and five-byte AID prefixes
 * mapped to application names, terminal keys, and tag values in hex. The other helpers need no
 * shared state: hex, text and byte conversions, byte array joining, writing a file, and joining
 * the three action codes.
 */
package yes.yeseft.terminal.dataloader.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jpos.YESEFT;

import sts.common.STSAid;
import sts.common.STSBerTlv;
import sts.common.STSEMVRegistry;

import yes.util.Hex;

/**
 * Utility Manager 
 */
public class ConfigurationUtilityMgr {

	private HashMap ridMap = new HashMap();
	
	/**
	 * Every terminal lookup reads through this handle, so it must be non-null before any getter
	 * other than getYeseft is called.
	 */
	private YESEFT yeseft = null;
	
	Hex hex = new Hex();
	
	public ConfigurationUtilityMgr(YESEFT yeseft) {
		this.yeseft = yeseft;
	}

	public YESEFT getYeseft() {
		return yeseft;
	}

	/**
	 * Maps the first ten hex characters of each AID to the first application name seen with that
	 * prefix; later names for that prefix are ignored. Returns null when the list is null or
	 * empty.
	 */
	public HashMap getRIDMap() {
		HashMap ridMap = null;
		try {
			STSAid aid = null;
			Vector applicationList = yeseft.terminal.applicationList;

			if (applicationList != null && applicationList.size() > 0) {
				ridMap = new HashMap();

				for (int i = 0; i < applicationList.size(); i++) {
					aid = (STSAid) applicationList.get(i);
					if (aid != null) {
						byte[] aidByte = aid.getAid();
						if (aidByte != null && aidByte.length > 0) {
							String applicationId = hex.toString(aidByte);
							// A seven-byte AID gives 14 hex characters and the key is characters 0
							// to 9; an AID under five bytes makes substring throw, and the catch
							// below returns the map built so far.
							String rid = applicationId.substring(0, 10);
							if (!ridMap.containsKey(rid)) {
								ridMap.put(rid, aid.getName());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ridMap;
	}

	public Hashtable getTerminalKeys() {
		return yeseft.terminal.terminalKeys;
	}

	/**
	 * Maps each full AID in hex to its name, so a repeated AID keeps the last entry's name;
	 * returns null for an empty list and, unlike getRIDMap, rethrows failures after printing them.
	 */
	public HashMap getApplicationIdMap() throws Exception {
		HashMap aidMap = null;
		try {
			STSAid aid = null;
			Vector applicationList = yeseft.terminal.applicationList;

			if (applicationList != null && applicationList.size() > 0) {
				aidMap = new HashMap();

				for (int i = 0; i < applicationList.size(); i++) {
					aid = (STSAid) applicationList.get(i);
					if (aid != null) {
						byte[] aidByte = aid.getAid();
						if (aidByte != null && aidByte.length > 0) {
							String applicationId = hex.toString(aidByte);
							aidMap.put(applicationId, aid.getName());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return aidMap;
	}

	/**
	 * Returns the tag's value in hex, or null when the tag is absent from terminal data or its
	 * value is empty.
	 */
	public String getTagValue(String tag) throws Exception {
		String value = null;
		Hashtable terminalData = yeseft.terminal.terminalData;
		STSBerTlv tlv = STSEMVRegistry.getBerTlv(terminalData, tag);
		if (tlv != null) {
			byte[] valueByte = tlv.getValue();
			if (valueByte != null && valueByte.length > 0) {
				value = hex.toString(valueByte);
			}
		}
		return value;
	}
	/**
	 * This method accept a String in Hex and return a text string
	 * 
	 * @param hexData
	 * @return a string representation of the input hexData
	 */
	public String HexToString(String hexData) {
		StringBuilder sb = new StringBuilder();
		StringBuilder temp = new StringBuilder();

		// Each pass turns one digit pair into one character, so "4142" gives "AB"; with odd length
		// the last digit is dropped because the loop stops at length - 1.
		for (int i = 0; i < hexData.length() - 1; i += 2) {
			String output = hexData.substring(i, (i + 2));
			int decimal = Integer.parseInt(output, 16);
			sb.append((char) decimal);
			temp.append(decimal);
		}
		return sb.toString();
	}
	/*
	 * This Method accept a String and returns a String of hexadecimal values
	 */
	public String StringToHex(String stringData) {
		String TemphexString = "";
		for (int x = 0; x < stringData.length(); x++) {
			int value = stringData.charAt(x);

			// Each char becomes at least two lowercase hex digits, so "AB" gives "4142"; a char
			// above 0xFF yields more than two.
			String hexString = String.format("%02x", value);
			TemphexString += hexString;
		}
		return TemphexString;
	}
	/*
	 * This method accept two Byte arrays and returns an appended Byte Array
	 */
	public byte[] appendByteArray(byte[] arraySource1, byte[] arraySource2) {

		// The first array's bytes come first; a null argument throws NullPointerException.
		byte[] returnArray = new byte[arraySource1.length + arraySource2.length];
		System.arraycopy(arraySource1, 0, returnArray, 0, arraySource1.length);
		System.arraycopy(arraySource2, 0, returnArray, arraySource1.length,
				arraySource2.length);
		return returnArray;
	}
	/*
	 * This Method construct a file with the name supplied and prepare its
	 * associated contents
	 */
	public static void prepareFile(String prepreFile, StringBuilder prepareData) {

		// Opening the stream creates the file or truncates an existing one; contents are written
		// in the platform default charset and I/O failures are printed, not thrown.
		File file = new File("D:/" + prepreFile);

		try (FileOutputStream fop = new FileOutputStream(file)) {

			if (!file.exists()) {
				file.createNewFile();
			}
			byte[] contentInBytes = prepareData.toString().getBytes();

			fop.write(contentInBytes);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 
	 * This API accept a String in hex Format and return a byte[]
	 */
	public static byte[] fromString(String hexString) {

		int length = hexString.length();
		byte[] hexData = new byte[(length + 1) / 2];

		int strCounter = 0;
		int hexDataCounter = 0;

		// With odd length the first digit forms a byte on its own, so "ABC" gives the two bytes
		// 0x0A and 0xBC.
		if (length % 2 == 1) {
			hexData[hexDataCounter++] = (byte) fromDigit(hexString
					.charAt(strCounter++));
		}
		while (strCounter < length) {
			hexData[hexDataCounter++] = (byte) ((fromDigit(hexString
					.charAt(strCounter++)) << 4) | fromDigit(hexString
					.charAt(strCounter++)));
		}
		return hexData;
	}
	/*
	 * This API checks for Hex character 
	 */
	public static int fromDigit(char digit) {

		if (digit >= '0' && digit <= '9')
			return (digit - '0');
		if (digit >= 'A' && digit <= 'F')
			return (digit - 'A' + 10);
		if (digit >= 'a' && digit <= 'f')
			return (digit - 'a' + 10);
		throw new IllegalArgumentException("hex.fromDigit : "
				+ "Not a valid Hex character - " + digit);
	}
	/*
	 * This code Compute the Terminal Action Code value. It accepts 3 String
	 * parameters which are : TERMINAL_ACTION_CODE_DEFAULT,
	 * TERMINAL_ACTION_CODE_DENIAL, TERMINAL_ACTION_CODE_ONLINE It outputs a
	 * String concatenation of the Action codes supplied
	 */

	public String getTerminalActionCodeValue(String terminalActionCodeDefault,
			String terminalActionCodeDenial, String terminalActionCodeOnline) {

		StringBuilder result = new StringBuilder();

		try {

			// Order is default, denial, online; a null argument is appended as the text "null".
			result.append(terminalActionCodeDefault).append(
					terminalActionCodeDenial).append(terminalActionCodeOnline);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}
}
