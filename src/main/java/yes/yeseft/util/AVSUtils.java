/*
 * Builds the AVS string sent with a keyed card. getAVS splits a 0x1f-separated input into cvv,
 * address, zip and state fields with a small state machine. generateAVS then writes
 * "cvv=zip=address", adding "=state" for acquirer codes "52" and "53", and trims zip and address
 * so the result fits AVS_MAX_LEN. Its output depends on the static fields acquirerCode and
 * XPIInterfaceCardReader and on FrmKeyedCardDetails.iPPCNP, which must be set before the call.
 */
package yes.yeseft.util;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import jpos.JposException;

import yes.yeseft.server.swingevt.FrmKeyedCardDetails;

public class AVSUtils {

	public static final byte UNIT_SEPARATOR = (byte) 0x1f;
	public static final String FIELD_SEPARATOR = "=";

	public static final String END_SENTINAL = "?";

	/**
	 * These limits are not final; generateAVS raises them for acquirer "52" or "53", and once
	 * raised they stay raised for later calls in the same process.
	 */
	private static int AVS_ZIPCODE_MAX_LEN = 5;
	private static int AVS_ADDRESS_MAX_LEN = 5;
	private static final int AVS_STATE_MAX_LEN = 2;

	private static int AVS_MAX_LEN = 16;

	public static boolean XPIInterfaceCardReader = false;
	
	public static String acquirerCode = "";

	public static String getAVS(String avsDetails) throws JposException {
		String cvv = "";
		String zipCode = "";
		String address = "";
		String statecode = "";

		int WAITING_FOR_CVV = 1;
		int WAITING_FOR_CVV_FS = 2;
		int WAITING_FOR_ADDRESS = 3;
		int WAITING_FOR_ADDRESS_FS = 4;
		int WAITING_FOR_ZIPCODE = 5;
		int WAITING_FOR_ZIPCODE_FS = 6;
		int WAITING_FOR_STATECODE = 7;
		int FINISH = 8;

		byte[] separator = { UNIT_SEPARATOR };
		// The last argument true makes each separator come back as its own token, so an empty
		// field appears as two separators in a row.
		StringTokenizer tokenizer = new StringTokenizer(avsDetails, new String(separator), true);

		try {
			String unitSeparator = new String(new byte[] { UNIT_SEPARATOR });

			String nextToken = "";

			// Fields are expected in the order cvv, address, zip, state. For example,
			// "123␟MAIN␟12345␟CA" sets cvv 123, address MAIN, zip 12345 and state CA, then
			// finishes.
			int state = WAITING_FOR_CVV;

			while (tokenizer.hasMoreTokens() && state != FINISH) {
				nextToken = (String) tokenizer.nextToken();

				switch (state) {
				case 1:
					// A separator here means the cvv field is empty, so parsing moves straight to
					// the address.
					if (!nextToken.equals(unitSeparator)) {
						cvv = nextToken;
						state = WAITING_FOR_CVV_FS;
					}else{
						state=WAITING_FOR_ADDRESS;
					}
					break;
				// The token after a value is always its separator, so it is consumed without being
				// checked.
				case 2:
					state=WAITING_FOR_ADDRESS;
					break;
				case 3:
					if (!nextToken.equals(unitSeparator)) {
						address=nextToken;
						state=WAITING_FOR_ADDRESS_FS;
					}else{
						state=WAITING_FOR_ZIPCODE;
					}
					break;
				case 4:
					state=WAITING_FOR_ZIPCODE;
					break;
				case 5: 
					if (!nextToken.equals(unitSeparator)) {
						zipCode = nextToken;
						state = WAITING_FOR_ZIPCODE_FS;
					}else{
						state=WAITING_FOR_STATECODE;
					}
					break;
				case 6:
					state=WAITING_FOR_STATECODE;
					break;
				case 7:
					if (!nextToken.equals(unitSeparator)) {
						statecode=nextToken;
					}
					// Parsing stops after the state field whether or not it held a value; any
					// further tokens are ignored.
					state = FINISH;
					break;
				default:
					state = FINISH;
				}
			}
		} catch (NoSuchElementException e) {
		}
		// Input that ends early leaves the remaining fields as empty strings, and they are still
		// passed on.
		return generateAVS(cvv, zipCode, address, statecode);
	}

	public static String generateAVS(String cvv, String zipCode, String address,String statecode) {

		// For acquirer "52" or "53", the overall, address and zip limits are widened to 40, 20 and
		// 9.
		if(acquirerCode != null && !acquirerCode.equals(""))
		{			
			if (acquirerCode.equals("52") || acquirerCode.equals("53"))
			{
				AVS_MAX_LEN=40;
				AVS_ADDRESS_MAX_LEN=20;
				AVS_ZIPCODE_MAX_LEN=9;
			}
		}
		
		// The capacity is only an initial size; StringBuffer grows if the content is longer.
		StringBuffer avs = new StringBuffer(AVS_MAX_LEN);
		int cvvLen = cvv.length();
			
		avs.append(cvv);
		avs.append(FIELD_SEPARATOR);

		
		int zipLen=zipCode.length();
		StringBuffer zipBuffer=new StringBuffer(zipLen);
		// All three branches keep digits only, so "12345-6789" becomes "123456789".
		for (int i = 0; i < zipLen; i++) {
			char zipChar=zipCode.charAt(i);
			if(!AVSUtils.XPIInterfaceCardReader){
				if(Character.isDigit(zipChar))
					zipBuffer.append(zipChar);
			}else{
				if(FrmKeyedCardDetails.iPPCNP){
					if(Character.isDigit(zipChar))
						zipBuffer.append(zipChar);
				}else{
					if(Character.isDigit(zipChar))
						zipBuffer.append(zipChar);
				}
			}
		}
		String avsZip=zipBuffer.toString();
		int avsZipLen=avsZip.length();

		
		StringBuffer addressBuffer=new StringBuffer();
		int addLen=address.length();
		// Every character is kept only when iPPCNP and XPIInterfaceCardReader are both false and
		// the acquirer is not "52" or "53"; every other path keeps digits only.
		for (int i = 0; i < addLen; i++) {
			char addChar = address.charAt(i);
			if(FrmKeyedCardDetails.iPPCNP){
				if(Character.isDigit(addChar))
					addressBuffer.append(addChar);
			}else{
				if(!AVSUtils.XPIInterfaceCardReader) {
					 if (acquirerCode != null && !acquirerCode.equals("") && (acquirerCode.equals("52") || acquirerCode.equals("53"))) 
					 {
							if(Character.isDigit(addChar))
								addressBuffer.append(addChar);
					  }
					 else
					 {
						 if(Character.isDigit(addChar))
								addressBuffer.append(addChar);
						 	else
							addressBuffer.append(addChar);

					 }
					
				}else{
					if(Character.isDigit(addChar))
						addressBuffer.append(addChar);
				}
			}
		}
		String avsAddr=addressBuffer.toString();
		int avsAddrLen=avsAddr.length();
		
						
		
		// The state code is copied unchanged; it is capped at AVS_STATE_MAX_LEN only in the
		// trimming branches below.
		int state =statecode.length();
		StringBuffer stateBuffer=new StringBuffer(state);
		for(int i=0;i<state;i++)
		{
			char stateChar=statecode.charAt(i);
			stateBuffer.append(stateChar);
		}
		
		String avsStt=stateBuffer.toString();
		int avsSttLen=avsStt.length();
		

		// The budget is AVS_MAX_LEN minus the cvv and the two separators. With the defaults and
		// cvv "123", the budget is 16-3-2=11, so zip "12345" plus a 7-digit address (12
		// characters) needs trimming.
		if ((AVS_MAX_LEN - cvvLen - 2) < (avsZipLen + avsAddrLen)) {
			
			// When both fields reach their caps, each is cut to its cap. With the figures above,
			// the result is "123=12345=12345".
			if (avsAddrLen >= AVS_ADDRESS_MAX_LEN) {
				if (avsZipLen >= AVS_ZIPCODE_MAX_LEN) {
					{
						avs.append(avsZip.substring(0, AVS_ZIPCODE_MAX_LEN));
						avs.append(FIELD_SEPARATOR);
						avs.append(avsAddr.substring(0, AVS_ADDRESS_MAX_LEN));
						if (acquirerCode != null && !acquirerCode.equals("") && (acquirerCode.equals("52") || acquirerCode.equals("53"))) 
						{
							avs.append(FIELD_SEPARATOR);
							avs.append(avsStt.substring(0, Math.min(avsSttLen, AVS_STATE_MAX_LEN)));
						 }
					}
					
				} 
				else {
					// A short zip is kept whole and the address gets what is left of the budget.
					// For example, with zip "123" and a 9-digit address, the address keeps
					// 16-3-2-3=8 digits.
					avs.append(avsZip);
					avs.append(FIELD_SEPARATOR);
					avs.append(avsAddr.substring(0, AVS_MAX_LEN - cvvLen
							- 2 - avsZipLen));
					if (acquirerCode != null && !acquirerCode.equals("") && (acquirerCode.equals("52") || acquirerCode.equals("53"))) 
					{
						avs.append(FIELD_SEPARATOR);
						avs.append(avsStt.substring(0, Math.min(avsSttLen, AVS_STATE_MAX_LEN)));
					 }
				}

			} else {
				// A short address is kept whole and the zip is cut to the rest. For example, with
				// address "123" and zip "123456789", the zip keeps 8 digits.
				avs.append(avsZip.substring(0, AVS_MAX_LEN - cvvLen
						- 2 - avsAddrLen));
				avs.append(FIELD_SEPARATOR);
				avs.append(avsAddr);
				if (acquirerCode != null && !acquirerCode.equals("") && (acquirerCode.equals("52") || acquirerCode.equals("53"))) 
				{
					avs.append(FIELD_SEPARATOR);
					avs.append(avsStt);
				 }
			}
		} else {
			// Everything fits, so no field is trimmed, and for "52"/"53" the state is appended
			// uncapped.
			avs.append(avsZip);
			avs.append(FIELD_SEPARATOR);
			avs.append(avsAddr);
			if (acquirerCode != null && !acquirerCode.equals("") && (acquirerCode.equals("52") || acquirerCode.equals("53"))) 
			{
				avs.append(FIELD_SEPARATOR);
				avs.append(avsStt);
			}
			
		}
		return avs.toString();
	}

}
