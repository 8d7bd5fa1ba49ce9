/*
 * Builds the JMS queue names and fixed-width text messages exchanged with client modules, as
 * static helpers with no shared state. Queue names zero-pad an interface ID to at least three
 * digits and pick a Q or N prefix with a _REQ or _RESP suffix. The two-argument queue methods
 * route A30 messages to the Q queues and every other type to the N queues. Message formatters join
 * fields after padding each one to a width from the length constants. Authorisation and card
 * messages start with A30, and network and key-change messages start with NMM. The key-change
 * response is the only output that separates its fields with pipes.
 */
package yes.util;

public class JMSMessagingUtil {

	public static final String JMS_STRING_PROPERTY_NAME = "FAUTHID";
	public static final String JMS_NW_PROPERTY_NAME = "TID";
	/**
	 * Field widths in characters. Numeric IDs are left-padded with zeros up to these widths, so an
	 * 11-wide field holds any non-negative int, whose decimal form has at most 10 digits.
	 */
	public static final int INTERFACE_ID_LENGTH = 11;
	public static final int AUTHORISATION_ID_LENGTH = 11;
	
	/**
	 * Message type prefixes. A30 starts authorisation and card messages and also selects the Q
	 * queues; NMM starts network and key-change messages.
	 */
	public static final String APACS_AUTH_TYPE = "A30";
	public static final String NETWORK_MESSAGE_TYPE = "NMM";
	
	public static final int WORKING_KEY_LENGTH = 32;
	public static final int CHECK_DIGIT_LENGTH = 6;
	
	public static final String JMS_STRING_KEY_PROPERTY_NAME = "KEYID";
	
	public static final int TRANSACTION_ID_LENGTH = 11;
	public static final int ACTIVATION_CODE_LENGTH = 4;
	
	/**
	 * Text fields of the key-change request, right-padded with spaces to these widths.
	 */
	public static final int PINPAD_SERIAL_LENGTH = 16;
	public static final int APP_NAME_LENGTH = 10;
	public static final int VER_LENGTH = 10;
	
	/**
	 * Widths of the key-change response fields, each right-padded with spaces.
	 */
	public static final int RESP_CODE_LENGTH = 2;
	public static final int TPK_LENGTH = 16;
	public static final int TAK_LENGTH = 16;
	public static final int KME_LENGTH = 16;
	public static final int ENCRYPTED_KEY_INDEX_LENGTH = 1;
	public static final int MAC_LENGTH = 8;
	
	/**
	 * Terminal ID and receipt number are left-padded with zeros, and the terminal date-time is
	 * right-padded with zeros.
	 */
	public static final int TERMINAL_ID_LENGTH = 9;
	public static final int RELEASE_DATE_LENGTH = 6;
	public static final int TERM_DATE_TIME = 10;//TERM_DATE:TERM_TIME
	public static final int SYSTEM_TRACE_AUDIT_NUMBER = 6;

	/**
	* getSendQueueName
	*
	* Generates the name of a queue on which messages are to be sent.
	*
	* @param interfaceID - Interface ID of the client module, which is three
	*		digits
	**/
	public static String getSendQueueName(int interfaceID) {
		// Pads only up to three digits and never truncates, so 7 becomes queue/Q007_REQ while 1234
		// gives queue/Q1234_REQ.
		String interfaceIdStr = String.valueOf(interfaceID);
		int length = interfaceIdStr.length();

		if(length < 3) {
			for(int i=0;i<(3-length);i++) {
				interfaceIdStr = "0"+interfaceIdStr;
			}
		}

		return "queue/Q"+interfaceIdStr+"_REQ";
	}

	/**
	* getReceiveQueueName
	*
	* Generates the name of the queue on which messages are expected to be
	* received on.
	*
	* @param interfaceID - Interface ID of the client module, and is three
	*		digits in length
	**/
	public static String getReceiveQueueName(int interfaceID) {
		// Same padding as the send queue but with the _RESP suffix, so 42 yields queue/Q042_RESP.
		String interfaceIdStr = String.valueOf(interfaceID);
		int length = interfaceIdStr.length();

		if(length < 3) {
			for(int i=0;i<(3-length);i++) {
				interfaceIdStr = "0"+interfaceIdStr;
			}
		}

		return "queue/Q"+interfaceIdStr+"_RESP";
	}

	/**
	* getSendNwQueueName
	*
	* Generates the name of the network message request queue.
	*/
	public static String getSendNwQueueName(int interfaceID) {
		// Same three-digit padding with an N prefix; getSendQueueName with any type other than A30
		// returns this same name.
		String interfaceIdStr = String.valueOf(interfaceID);
		int length = interfaceIdStr.length();

		if(length < 3) {
			for(int i=0;i<(3-length);i++) {
				interfaceIdStr = "0"+interfaceIdStr;
			}
		}

		return "queue/N"+interfaceIdStr+"_REQ";
	}

	/**
	 * Response counterpart of the network request queue, so 5 gives queue/N005_RESP; it matches
	 * getReceiveQueueName for non-A30 types.
	 */
	public static String getReceiveNwQueueName(int interfaceID) {
		String interfaceIdStr = String.valueOf(interfaceID);
		int length = interfaceIdStr.length();

		if(length < 3) {
			for(int i=0;i<(3-length);i++) {
				interfaceIdStr = "0"+interfaceIdStr;
			}
		}

		return "queue/N"+interfaceIdStr+"_RESP";
	}

	/**
	* formatAuthorisationMessage
	*
	* Given an authorisation ID and interface ID, this methods formats the
	* expected result to send over messaging.
	*
	* @param authSerial - Authorisation serial number
	* @param interfaceSerial - Interface serial number
	* @param issuerCode - Issuer Code
	*
	* @return Formatted authorisation result
	**/
	public static String formatAuthorisationMessage(int authSerial, int interfaceSerial, String issuerCode) {
		// Passing null skips the activation code step, so the result ends after the authorisation
		// ID.
		return formatAuthorisationMessage(authSerial,interfaceSerial, issuerCode, null);
	}

	/**
	 * Layout is A30, the issuer code as given, the interface ID and authorisation ID each
	 * zero-padded to 11, then an optional activation code padded to 4. For example, (42, 5, "X1",
	 * "7") gives A30, X1, 00000000005, 00000000042 and 0007 run together.
	 */
	public static String formatAuthorisationMessage(int authSerial, int interfaceSerial, String issuerCode, String activationCode) {
		String interfaceId = String.valueOf(interfaceSerial);

		int interfaceIdLen = interfaceId.length();

		// Left-pads with zeros; an int has at most 10 digits, so this always reaches the
		// 11-character width.
		if(interfaceIdLen!=JMSMessagingUtil.INTERFACE_ID_LENGTH) {
			for(int i=0;i<(JMSMessagingUtil.INTERFACE_ID_LENGTH-interfaceIdLen);i++) {
				interfaceId = "0"+interfaceId;
			}
		}

		String authId = String.valueOf(authSerial);
		int authIdLen = authId.length();

		if(authIdLen!=JMSMessagingUtil.AUTHORISATION_ID_LENGTH) {
			for(int i=0;i<(JMSMessagingUtil.AUTHORISATION_ID_LENGTH-authIdLen);i++) {
				authId = "0"+authId;
			}
		}

		// A null or empty activation code yields the shorter message; a code longer than 4
		// characters is appended in full.
		if(activationCode!=null && activationCode.length()>0) {
			int activationCodeLen = activationCode.length();
			
			if(activationCodeLen!=JMSMessagingUtil.ACTIVATION_CODE_LENGTH) {
				for(int i=0;i<(JMSMessagingUtil.ACTIVATION_CODE_LENGTH-activationCodeLen);i++) {
					activationCode = "0"+activationCode;
				}
			}
			
			return JMSMessagingUtil.APACS_AUTH_TYPE + issuerCode + interfaceId + authId + activationCode;
		}

		// The issuer code is not checked, so a null issuer code becomes the text null inside the
		// result.
		return JMSMessagingUtil.APACS_AUTH_TYPE + issuerCode + interfaceId + authId;
	}
	/**
	 * Only the exact string A30 selects the Q request queue; null or any other type, including
	 * lower-case a30, falls through to the N queue.
	 */
	public static String getSendQueueName(int interfaceID, String messageType) {
		if(APACS_AUTH_TYPE.equals(messageType)) {
			return getSendQueueName(interfaceID);
		}
		String interfaceIdStr = String.valueOf(interfaceID);
		int length = interfaceIdStr.length();

		if(length < 3) {
			for(int i=0;i<(3-length);i++) {
				interfaceIdStr = "0"+interfaceIdStr;
			}
		}

		return "queue/N"+interfaceIdStr+"_REQ";
	}

	/**
	 * Same routing rule on the response side: A30 goes to queue/Q###_RESP and anything else to
	 * queue/N###_RESP.
	 */
	public static String getReceiveQueueName(int interfaceID, String messageType) {
		if(APACS_AUTH_TYPE.equals(messageType)) {
			return getReceiveQueueName(interfaceID);
		}
		String interfaceIdStr = String.valueOf(interfaceID);
		int length = interfaceIdStr.length();

		if(length < 3) {
			for(int i=0;i<(3-length);i++) {
				interfaceIdStr = "0"+interfaceIdStr;
			}
		}

		return "queue/N"+interfaceIdStr+"_RESP";
	}

	
	/**
	 * Builds NMM followed by the key parameter ID, the optional working key and check value, then
	 * the comm ID; both IDs are zero-padded to 11.
	 */
	public static String formatNetworkMessage(int instKeyParamSerial, String workingKey, String keyCheckValue, int commId) {

		String msg="";
		// A serial of zero or below skips every field, so the message is just NMM whatever the
		// other arguments are.
		if(instKeyParamSerial>0) {
			String instKeyParamId = String.valueOf(instKeyParamSerial);
			// String.valueOf never returns null or empty here, so this block always runs once the
			// serial is positive.
			if(instKeyParamId!=null && instKeyParamId.length()>0) {
				int interfaceIdLen = instKeyParamId.length();
				if(interfaceIdLen!=JMSMessagingUtil.INTERFACE_ID_LENGTH) {
					for(int i=0;i<(JMSMessagingUtil.INTERFACE_ID_LENGTH-interfaceIdLen);i++) {
						instKeyParamId = "0"+instKeyParamId;
					}
				}
				msg = msg + instKeyParamId;
			}

			// The check value is appended only after a non-empty working key; without a working
			// key it is dropped even if given. Neither value is padded to WORKING_KEY_LENGTH or
			// CHECK_DIGIT_LENGTH.
			if(workingKey!=null && workingKey.length()>0) {
			    msg += workingKey;
			    if(keyCheckValue!=null && keyCheckValue.length()>0) {
			        msg += keyCheckValue;
			    }
			}
			// The comm ID is always appended last. For example, serial 3, key K, no check value
			// and comm 9 give NMM, 00000000003, K and 00000000009 run together.
			String interfaceId = String.valueOf(commId);
			int interfaceIdLen = interfaceId.length();

			if(interfaceIdLen != JMSMessagingUtil.INTERFACE_ID_LENGTH) {
				for(int i=0;i<(JMSMessagingUtil.INTERFACE_ID_LENGTH-interfaceIdLen);i++) {
					interfaceId = "0"+interfaceId;
				}
			}
			if(interfaceId!=null && interfaceId.length()>0) {
				msg += interfaceId;
			}
		}

		return JMSMessagingUtil.NETWORK_MESSAGE_TYPE + msg;
	}
	
	/**
	 * 
	 * Will construct a card message. No activation code.
	 * 
	 * @param transSerial  transaction serial number
	 * @param interfaceSerial interface serial number
	 * @param issuerCode card issuer
	 * @param transType web page transaction type 
	 * @return card message
	 */
	public static String formatCardMessage(int transSerial, int interfaceSerial, String issuerCode, String transType){
		return formatCardMessage(transSerial, interfaceSerial, issuerCode, transType, null);
	}
	
	/**
	 * 
	 * Will construct a card message. 
	 * 
	 * @param transSerial  transaction serial number
	 * @param interfaceSerial interface serial number
	 * @param issuerCode card issuer
	 * @param transType web page transaction type
	 * @param activationCode "" or a 4 digit activation code
	 * @return card message
	 */
	public static String formatCardMessage(int transSerial, int interfaceSerial, String issuerCode, String transType, String activationCode){	
		// Card messages share the A30 prefix of authorisation messages but add a transaction type,
		// and they leave out an empty issuer code instead of passing it through.
		String msg="";
		
		// A null or empty issuer code adds nothing, so the interface ID then follows A30 directly.
		if(issuerCode!=null && issuerCode.length()>0) {
			msg += issuerCode;
		}
		
		String interfaceId = String.valueOf(interfaceSerial);		
		if(interfaceId!=null && interfaceId.length()>0) {
			int interfaceIdLen = interfaceId.length();

			if(interfaceIdLen != JMSMessagingUtil.INTERFACE_ID_LENGTH) {
				for(int i=0;i<(JMSMessagingUtil.INTERFACE_ID_LENGTH-interfaceIdLen);i++) {
					interfaceId = "0"+interfaceId;
				}
			}
			msg += interfaceId;
		}

		// The transaction ID is zero-padded to 11, the same width as the interface ID.
		String transId = String.valueOf(transSerial);
		if(transId!=null && transId.length()>0) {
			int transIdLen = transId.length();

			if(transIdLen != JMSMessagingUtil.TRANSACTION_ID_LENGTH) {
				for(int i=0;i<(JMSMessagingUtil.TRANSACTION_ID_LENGTH-transIdLen);i++) {
					transId = "0"+transId;
				}
			}
			msg += transId;
		}
		
		// The transaction type is appended unpadded, so its length moves the position of the
		// activation code.
		if(transType!=null && transType.length()>0) {
			msg += transType;
		}
		
		// An activation code shorter than 4 is left-padded with zeros, so 12 becomes 0012.
		if(activationCode!=null && activationCode.length()>0) {
			int activationCodeLen = activationCode.length();

			if(activationCodeLen != JMSMessagingUtil.ACTIVATION_CODE_LENGTH) {
				for(int i=0;i<(JMSMessagingUtil.ACTIVATION_CODE_LENGTH-activationCodeLen);i++) {
					activationCode = "0"+activationCode;
				}
			}
			
			msg += activationCode;
		}
		
		return JMSMessagingUtil.APACS_AUTH_TYPE + msg;
	}
	
	/**
	 * Builds the NMM key-change request by laying the fields end to end in parameter order, each
	 * padded to its own width.
	 */
	public static String formatKeyChangeMessage(int commId, String tid, String pinpadSerial, String applicationName, String releaseDate, String version, String termDateTime, String receiptNumber) {
		String commIdStr = String.valueOf(commId);
		// A comm ID of 0 stays as the single character 0 rather than being padded, which makes the
		// message ten characters shorter.
		if(commId!=0) {
			int comIdLen = commIdStr.length();
			if(comIdLen!=JMSMessagingUtil.INTERFACE_ID_LENGTH) {
				for(int i=0;i<(JMSMessagingUtil.INTERFACE_ID_LENGTH-comIdLen);i++) {
					commIdStr = "0"+commIdStr;
				}
			}
		}
		
		// Each string field is padded only when it is non-empty. An empty field adds nothing and a
		// null field adds the text null, and either shifts every later field.
		if(tid!=null && tid.length()>0) {
			int tidLen = tid.length();
			if(tidLen!=JMSMessagingUtil.TERMINAL_ID_LENGTH) {
				for(int i=0;i<(JMSMessagingUtil.TERMINAL_ID_LENGTH-tidLen);i++) {
					tid = "0"+tid;
				}
			}
		}
		
		// Alphanumeric fields are right-padded with spaces, so a 12-character pinpad serial gets
		// four trailing spaces.
		if(pinpadSerial!=null && pinpadSerial.length()>0) {
			int pinpadLen = pinpadSerial.length();
			if(pinpadLen!=JMSMessagingUtil.PINPAD_SERIAL_LENGTH) {
				for(int i=0;i<(JMSMessagingUtil.PINPAD_SERIAL_LENGTH-pinpadLen);i++) {
					pinpadSerial = pinpadSerial+" ";
				}
			}
		}
		
		if(applicationName!=null && applicationName.length()>0) {
			int appNameLen = applicationName.length();
			if(appNameLen!=JMSMessagingUtil.APP_NAME_LENGTH) {
				for(int i=0;i<(JMSMessagingUtil.APP_NAME_LENGTH-appNameLen);i++) {
					applicationName = applicationName+" ";
				}
			}
		}
		
		if(version!=null && version.length()>0) {
			int versionLen = version.length();
			if(versionLen!=JMSMessagingUtil.VER_LENGTH) {
				for(int i=0;i<(JMSMessagingUtil.VER_LENGTH-versionLen);i++) {
					version = version+" ";
				}
			}
		}
		
		// The date-time is right-padded with zeros, so 12345678 becomes 1234567800.
		if(termDateTime!=null && termDateTime.length()>0) {
			int termDateTimeLen = termDateTime.length();
			if(termDateTimeLen!=JMSMessagingUtil.TERM_DATE_TIME) {
				for(int i=0;i<(JMSMessagingUtil.TERM_DATE_TIME-termDateTimeLen);i++) {
					termDateTime = termDateTime+"0";
				}
			}
		}
		
		// The receipt number is sent as a six-character trace number, left-padded with zeros: 42
		// becomes 000042.
		if(receiptNumber!=null && receiptNumber.length()>0) {
			int receiptNumberLen = receiptNumber.length();
			if(receiptNumberLen!=JMSMessagingUtil.SYSTEM_TRACE_AUDIT_NUMBER) {
				for(int i=0;i<(JMSMessagingUtil.SYSTEM_TRACE_AUDIT_NUMBER-receiptNumberLen);i++) {
					receiptNumber = "0"+receiptNumber;
				}
			}
		}
		
		// The release date is appended exactly as passed, without padding.
		return NETWORK_MESSAGE_TYPE + commIdStr+ tid+ pinpadSerial+ applicationName+ releaseDate+ version+ termDateTime+ receiptNumber;
	}
	
	/**
	 * Returns six pipe-separated fields with no type prefix. The kme field is written last,
	 * although it is passed before eKeyIndex and mac.
	 */
	public static String formatKeyChangeResponseMessage(
		String respCode, String tpk, String tak, String kme, String eKeyIndex, String mac ) {
			
		if(respCode!=null && respCode.length()>0) {
			// the first character of the response code is dropped
			respCode=respCode.substring(1);
			// After the drop, the code is space-padded to 2, so A0 becomes 0 followed by a space,
			// and a one-character code becomes two spaces.
			int respCodeLen = respCode.length();
			if(respCodeLen!=JMSMessagingUtil.RESP_CODE_LENGTH) {
				for(int i=0;i<(JMSMessagingUtil.RESP_CODE_LENGTH-respCodeLen);i++) {
					respCode = respCode+" ";
				}
			}
		}
		// Key fields are right-padded with spaces to 16 and the key index to 1. Values that are
		// already longer are kept whole, and empty ones leave an empty slot between pipes.
		if(tpk!=null && tpk.length()>0) {
			int tpkLen = tpk.length();
			if(tpkLen!=JMSMessagingUtil.TPK_LENGTH) {
				for(int i=0;i<(JMSMessagingUtil.TPK_LENGTH-tpkLen);i++) {
					tpk = tpk+" ";
				}
			}
		}
		if(tak!=null && tak.length()>0) {
			int takLen = tak.length();
			if(takLen!=JMSMessagingUtil.TAK_LENGTH) {
				for(int i=0;i<(JMSMessagingUtil.TAK_LENGTH-takLen);i++) {
					tak = tak+" ";
				}
			}
		}
		if(kme!=null && kme.length()>0) {
			int kmeLen = kme.length();
			if(kmeLen!=JMSMessagingUtil.KME_LENGTH) {
				for(int i=0;i<(JMSMessagingUtil.KME_LENGTH-kmeLen);i++) {
					kme = kme+" ";
				}
			}
		}
		if(eKeyIndex!=null && eKeyIndex.length()>0) {
			int eKeyIndexLen = eKeyIndex.length();
			if(eKeyIndexLen!=JMSMessagingUtil.ENCRYPTED_KEY_INDEX_LENGTH) {
				for(int i=0;i<(JMSMessagingUtil.ENCRYPTED_KEY_INDEX_LENGTH-eKeyIndexLen);i++) {
					eKeyIndex = eKeyIndex+" ";
				}
			}
		}
		if(mac!=null && mac.length()>0) {
			int macLen = mac.length();
			if(macLen!=JMSMessagingUtil.MAC_LENGTH) {
				for(int i=0;i<(JMSMessagingUtil.MAC_LENGTH-macLen);i++) {
					mac = mac+" ";
				}
			}
		}
		// With every field empty the result is five pipes; a null field appears as the text null.
		return respCode + "|" + tpk + "|" + tak + "|" + eKeyIndex + "|" + mac + "|" + kme;
	}
}
