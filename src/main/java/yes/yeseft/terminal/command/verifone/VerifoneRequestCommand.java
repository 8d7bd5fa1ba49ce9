/*
 * Builds command frames for a card terminal as byte arrays, each ending with an XOR check byte
 * over every byte before it. Simple commands are fixed arrays. Data-carrying commands are built as
 * hex text: tag-length-value entries form a body, and private helpers then insert wrappers at the
 * front, so they are applied from the inside out: byte count, template, header fields, byte count
 * again, then the 01 00 prologue. The text is converted with hex.fromString before the check byte
 * is added. In every frame the third byte counts the bytes that follow it, not counting the check
 * byte. Amounts, transaction type, configuration and card or issuer values come from the YESEFT
 * object given to the constructor.
 */
package yes.yeseft.terminal.command.verifone;

import jpos.JposException;
import jpos.YESEFT;

import yes.util.Hex;
import yes.yeseft.terminal.command.CommandRequest;
import yes.yeseft.transaction.utils.Utility;

public class VerifoneRequestCommand implements CommandRequest {

	/**
	 * Source of the amount, transaction type, configuration and the terminal's iccData and
	 * issuerData maps. It must be set through the one-argument constructor before calling any
	 * builder that reads it.
	 */
	private YESEFT yeseft = null;

	/**
	 * Transaction types 0, 1 and 30 are all sent as type value 00 by prepareStartTransaction; any
	 * other type is sent as its own decimal digits.
	 */
	private final int TXN_SALE = 0;
	private final int TXN_PER_AUTH = 1;
	private final int TXN_CHEKC_CARD = 30;
	/**
	 * Shared converter between hex text and bytes; it also formats length bytes and supplies the
	 * LRC used by some builders.
	 */
	Hex hex = new Hex();

	/**
	 * @param yeseft
	 */
	public VerifoneRequestCommand(YESEFT yeseft) {
		this.yeseft = yeseft;
		 
	}

	/**
	 * Leaves yeseft null, so only builders that use fixed bytes or their own arguments can be
	 * called on such an instance.
	 */
	public VerifoneRequestCommand() {

	}

	/**
	 * Request to get the status update for the card
	 */
	@Override
	public byte[] prepareCardStatus() {
		// Fixed frame: 01 00, then 04 counting the four bytes after it, then those four;
		// prepareCmdWithLrc appends the XOR byte.
		byte[] startBytes = { 0x01, 0x00, 0x04, (byte) 0xD0, 0x60, 0x0B, 0x01 };
		return prepareCmdWithLrc(startBytes);
	}

	@Override
	public byte[] prepareCommandToHandleRemoveCardEvent() {
		// Same bytes as prepareEnablingMagReaderCommand, so both calls yield the same frame.
		byte[] startBytes = { 0x01, 0x00, 0x04, (byte) 0xD0, 0x60, 0x5D, 0x00 };
		return prepareCmdWithLrc(startBytes);
	}
	
	@Override
	public byte[] prepareDisableIccCardStatus() {
		byte[] startBytes = { 0x01, 0x00, 0x04, (byte) 0xD0, 0x60, (byte) 0x9D, 0x01 };
		return prepareCmdWithLrc(startBytes);
	}

	@Override
	public byte[] prepareDisableMagReaderCommand() {
		// Differs from the enabling frame only in the final data byte, 01 instead of 00.
		byte[] startBytes = { 0x01, 0x00, 0x04, (byte) 0xD0, 0x60, (byte)0x5D, 0x01 };
		return prepareCmdWithLrc(startBytes);
	}
	
	@Override
	public byte[] prepareEnablingMagReaderCommand() {
		byte[] startBytes = { 0x01, 0x00, 0x04, (byte) 0xD0, 0x60,
				(byte)0x5D, 0x00};
		return prepareCmdWithLrc(startBytes);
	}

	/**
	 * Request to start the transaction
	 */
	@Override
	public byte[] prepareStartTransaction() {
		// Stays null if getTransactionType or getAmount throws JposException; the exception is
		// printed and null is returned.
		byte[] startTransactionReq = null;
		try {
			StringBuffer message = new StringBuffer();
			// Transaction Date in yymmdd
			message.append(addTagLength("9A", Utility.getCurrentDate()));
			// Transaction Time in hhmmss
			message.append(addTagLength("9F21", Utility.getCurrentTime()));
			message.append(addTagLength("9F41", "0001"));

			// Kept as a string so the default branch can reuse the decimal digits. They go into
			// the hex text unchanged, so type 20 becomes byte 0x20 and type 9 becomes 09.
			String transType = String.valueOf(yeseft.getTransactionType());

			int transactionType = Integer.parseInt(transType);
			switch (transactionType) {
			case TXN_SALE:
			case TXN_PER_AUTH:
			case TXN_CHEKC_CARD:
				message.append(addTagLength("9C", "00"));
				break;
			default:
				if (transType.length() < 2) {
					message.append(addTagLength("9C", "0" + transType));
				} else {
					message.append(addTagLength("9C", transType));
				}
				break;
			}

			// Add terminal amount

			String numzeroForAmount = "";
			String amountLength = "00";
			// Left-pads the amount to 12 digits, e.g. 1234 becomes 000000001234 with a length byte
			// for 6. An amount of 12 or more digits gets no padding, and its length is the digit
			// count halved and rounded down.
			int diffForAmount = 12 - String.valueOf(yeseft.getAmount()).length();
			for (int i = 0; i < diffForAmount; i++) {
				numzeroForAmount += "0";
			}
			String amountNumeric = numzeroForAmount + String.valueOf(yeseft.getAmount());
			amountLength = hex.byteToString(amountNumeric.length() / 2);
			message.append("9F02").append(amountLength).append(amountNumeric);

			String pinEntryTimeOut = "30";
			message.append(addTagLength("DFA20E", pinEntryTimeOut));

			String pinEntrylimit = "03";
			message.append(addTagLength("C5", pinEntrylimit));

			// Wraps the body as E0 1C body; 1C is a fixed byte here, not computed from the body.
			addTemplate(message, "E0", "1C");

			// Add length of the data
			computeDataLength(message);

			// Prepend the command header with '00' '00' parameters
			addAdditionalFields(message, "DE", "D1", "00", "00");
			// Layout before the prologue: count, DE D1 00 00, count, E0 1C, body. Each count is
			// the number of bytes that follow it at the moment it is prepended.
			computeDataLength(message);

			// The prologue goes on last, so it is not included in any count.
			appendPrologue(message);

			startTransactionReq = prepareCmdWithLrc(hex.fromString(message
					.toString()));

		} catch (JposException e) {
			e.printStackTrace();
		}
		return startTransactionReq;
	}

	/**
	 * Request to continue the transaction
	 */
	@Override
	public byte[] prepareContinueTransaction() {
		StringBuffer message = null;

		message = new StringBuffer();

		String numzeroForAmount = "";
		long mainAmount = 0;

		try {
			// Value under 9F06 in iccData. It is left out when absent or blank; its length byte is
			// half its character count.
			String aid = (String) yeseft.terminal.iccData.get("9F06");
			String aidLength = null;
			if (aid != null && aid.trim().length() > 0) {
				aidLength = hex.byteToString((aid.length() / 2));
				message.append("9F06").append(aidLength).append(aid);
			}

			// Main Amount
			mainAmount = yeseft.getAmount();

			String amountLength = "00";
			// Same 12-digit left padding as in prepareStartTransaction.
			int diffForAmount = 12 - String.valueOf(mainAmount).length();
			for (int i = 0; i < diffForAmount; i++) {
				numzeroForAmount += "0";
			}
			String amountNumeric = numzeroForAmount + String.valueOf(mainAmount);
			amountLength = hex.byteToString(amountNumeric.length() / 2);
			message.append("9F02").append(amountLength).append(amountNumeric);

			// Add cashback amount
			if (yeseft.terminal.iccData.get("C1") != null
					&& yeseft.terminal.iccData.get("C1").equals("01")) {
				// Reached only when iccData holds 01 under C1; a zero or negative other amount
				// still adds no 9F03 entry.
				if (yeseft.getAmountOther() > 0) {

					long cashbackAmount = yeseft.getAmountOther();

					numzeroForAmount = "";
					mainAmount = cashbackAmount;

					amountLength = "00";
					diffForAmount = 12 - String.valueOf(mainAmount).length();
					for (int i = 0; i < diffForAmount; i++) {
						numzeroForAmount += "0";
					}
					amountNumeric = numzeroForAmount + String.valueOf(mainAmount);
					amountLength = hex.byteToString(amountNumeric.length() / 2);
					message.append("9F03").append(amountLength).append(amountNumeric);
					cashbackAmount = 0;
				}
			}

			// Step-6 :Add the data length
			computeDataLength(message);

			// Step-7 :Add the outer tag
			addTemplate(message, "E0", null);

			// Step-8 :Add the data length
			computeDataLength(message);

			// Step-9 :Append 00 00 bytes
			addAdditionalFields(message, "DE", "D2", "00", "00");
			// Layout: count, DE D2 00 00, count, E0, count, body. Unlike the start request, no
			// fixed byte follows E0; a computed count takes its place.
			computeDataLength(message);

			// Step-10 : Append 01 00 bytes
			appendPrologue(message);

		} catch (JposException e) {
			e.printStackTrace();
		}
		// Runs even after a JposException, so a failure part-way yields a frame built from the
		// partial, unwrapped hex text.
		byte[] continueTransactionReq = prepareCmdWithLrc(hex
				.fromString(message.toString()));
		return continueTransactionReq;
	}

	/**
	 * Request to complete the authorisation
	 */
	@Override
	public byte[] prepareCompleteContinueTransaction() {
		// Converts the issuer-response hex text to bytes and appends the XOR byte.
		byte[] completeContinue = prepareCmdWithLrc(hex
				.fromString(hostContinueTransaction()));
		return completeContinue;
	}

	/**
	 * Request for authorisation from Host. This method will append the issuer
	 * script data, Authentication data and auth response code
	 * 
	 * 
	 * @return-String
	 */
	private String hostContinueTransaction() {

		StringBuffer message = new StringBuffer();
		try {

			// Values are read as strings; one stored as another type throws ClassCastException,
			// which the broad catch prints before returning whatever the buffer holds.
			String issuerscriptData = (String) yeseft.terminal.issuerData.get("TAG72");
			String IssuerAuthenticationData = (String) yeseft.terminal.issuerData.get("TAG91");
			String AuthresponseCode = (String) yeseft.terminal.issuerData.get("TAG8A");

			// Codes Z3 and 05 produce C0 01 00, and any other non-empty code produces C0 01 01;
			// with no code, the C0 entry is left out.
			if (AuthresponseCode != null && AuthresponseCode.length() > 0) {
				if (AuthresponseCode.equals("Z3") || AuthresponseCode.equals("05")) {

					message.append("C00100");
				} else {
					message.append("C00101");
				}
			}

			String IssuerScriptDataLength = null;
			// Script data is appended raw, so it must already carry its own tags and lengths. A
			// value containing a run of fifteen F characters is dropped.
			if (issuerscriptData != null && issuerscriptData.length() > 0 && !issuerscriptData.contains("FFFFFFFFFFFFFFF") ) {
				message.append(issuerscriptData);// appended as is, without a length byte
			}
			
			String AuthresponseCodeLength = null;
			if (AuthresponseCode != null && AuthresponseCode.length() > 0) {
				// The code is passed through hex.StringToHex before it is measured, so the length
				// byte counts the converted text, not the original characters.
				AuthresponseCode = hex.StringToHex(AuthresponseCode);
				AuthresponseCodeLength = hex.byteToString(AuthresponseCode.length()/2);
				message.append("8A").append(AuthresponseCodeLength).append(AuthresponseCode);			
			}

			String IssuerAuthenticationDataLength = null;
			// Dropped when it starts with a minus sign or contains the F run; otherwise it is
			// taken as hex, so its length byte is half its character count.
			if (IssuerAuthenticationData != null
					&& IssuerAuthenticationData.length() > 0
					&& !IssuerAuthenticationData.startsWith("-") 
					&& !IssuerAuthenticationData.contains("FFFFFFFFFFFFFFF")
					) {				
				IssuerAuthenticationDataLength = 
						hex.byteToString(IssuerAuthenticationData.length() / 2);
				message.append("91").append(IssuerAuthenticationDataLength).append(
						IssuerAuthenticationData);			
			} 
			
					
			// Compute length of the entire data appended till now to the stringbuffer
			computeDataLength(message);
			
			// The test counts hex characters, including the count just prepended. Text of 128
			// characters or more (64 bytes or more) gets the E081 template instead of E0.
			if (message.length() > 127) {				
				addTemplate(message, "E081", null);//Append outer tag E081
				
			} else {			
				// Append outer tag E0
				addTemplate(message, "E0", null);
			}
			
			// Compute length of the entire data appended till now to the stringbuffer
			computeDataLength(message);
			
			// append additional fields with 00 00
			addAdditionalFields(message, "DE", "D2", "00", "00");

			// Compute length of the entire data appended till now to the stringbuffer
			computeDataLength(message);

			// Append start bytes 01 00
			appendPrologue(message);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return message.toString();

	}

	/**
	 * Checks whether the card read has issuer script data or not
	 * 
	 * @param scriptData
	 * @return
	 */
	private boolean isIssuerScriptData(String scriptData) {

		// Moves past two characters, reads the next two as a hex count, then moves ahead by twice
		// that count, repeating. It returns true once the position reaches or passes the end; that
		// is the loop's only exit. Null or empty input returns false without looping.
		boolean isScriptData = false;

		if (scriptData != null && !scriptData.equals("")) {

			boolean allowRun = false;

			int startPoint = 0;

			while (allowRun == false) {

				scriptData.substring(startPoint, startPoint + 2);

				// Increase the starting point
				startPoint += 2;

				// Get length for the tag

				String tagLength = scriptData.substring(startPoint,
						startPoint + 2);

				int tagDataLenght = (hex.hexToDecimal(tagLength) * 2);

				// Increase the starting point
				startPoint += tagDataLenght;

				// Stop once the full content has been processed; it is then
				// treated as script data

				if (scriptData.length() <= startPoint) {
					allowRun = true;
					isScriptData = true;
				}

			}

		}

		return isScriptData;
	}

	@Override
	public byte[] prepareCashBack() {
		// Fixed frame returned unchanged; unlike most builders, it is not passed through
		// prepareCmdWithLrc.
		byte[] cashBackCommand = { 0x01, 0x00, 0x17, (byte) 0xD2, 0x04,
				0x00, 0x01, 0x12, (byte) 0xE0, 0x10, (byte) 0xDF, (byte) 0xA2, 0x06,
				0x06, 0x00, 0x11, 0x00, 0x00, 0x00, 0x00, (byte) 0xDF, (byte) 0xA2, 0x07,
				0x02, 0x06, 0x02, 0x33 };
		return cashBackCommand;
	}

	@Override
	public byte[] prepareRemoveCard() {
		byte[] startBytes2 = { 0x01, 0x00, 0x04, (byte) 0xD2, 0x01, 0x0E,
				0x01};
		return prepareCmdWithLrc(startBytes2);
	}

	@Override
	public byte[] prepareGetData() {

		byte[] startini = { 0x01, 0x00, 0x00, 0x00, (byte)0xCA, 0x00, 0x00, 0x00 };

		byte[] reqTags = { (byte) 0x9F, 0x06, 0x4F, (byte)0XC3 };

		// Byte 7 holds the 4 tag bytes. Byte 2 counts everything after the first three bytes: 5
		// header bytes plus 4 tag bytes gives 9.
		startini[7] = (byte) reqTags.length;
		startini[2] = (byte) (reqTags.length + startini.length - 3);

		byte[] prefinal = appendByteArray(startini, reqTags);

		// The same two steps prepareCmdWithLrc performs, done inline.
		byte lrcByte = calculateLRC(prefinal);
		byte[] lrcBytea = { lrcByte };

		byte[] finalbytes = appendByteArray(prefinal, lrcBytea);

		return finalbytes;
	}

	@Override
	public byte[] prepareVerifyPin(int indicator) {

		// Byte 5 becomes 0xFF for indicator 1 and 0x00 for any other value. Bytes 2 and 7 are
		// filled once the data length is known.
		byte[] startini = { 0x01, 0x00, 0x00, (byte)0xDE, (byte)0xD5, 0x00, 0x00, 0x00,
				(byte)0xE0 };
		switch (indicator) {
		case 1:
			startini[5] = (byte) 0xFF;
			break;
		default:
			startini[5] = 0x00;
			break;
		}
		StringBuffer message = new StringBuffer();
		// Read outside the try block. A missing or empty value under 50 leaves that entry out,
		// because addTagLength returns an empty string.
		message.append(addTagLength("50", (String) yeseft.terminal.iccData.get("50")));

		String amountNumeric = "";
		try {
			// If getAmount throws, the amount stays empty, and the loop below yields twelve zeros.
			amountNumeric = String.valueOf(yeseft.getAmount());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Left-pads to 12 digits, e.g. 500 becomes 000000000500.
		while (amountNumeric.length() < 12) {
			amountNumeric = "0" + amountNumeric;
		}
		String amountLength = hex.byteToString(amountNumeric.length() / 2);
		message.append("9F02").append(amountLength).append(amountNumeric);

		message.append(addTagLength("9C", "00"));

		// Literal hex appended unchanged, without going through addTagLength.
		message.append("9F1701035F360102");

		byte[] convertedBytes = hex.fromString(message.toString());

		// Byte 7 is the data byte count, and byte 2 adds the 6 header bytes after the first three,
		// e.g. 30 data bytes give 36. The casts keep only the low eight bits.
		startini[7] = (byte) convertedBytes.length;
		startini[2] = (byte) (convertedBytes.length + 6);
		byte[] prefinalbytes = appendByteArray(startini, convertedBytes);

		byte[] finalbytes = prepareCmdWithLrc(prefinalbytes);

		return finalbytes;
	}

	/**
	 * Builds the keyed card entry request; the indicator selects the value of
	 * the sixth command byte.
	 */
	@Override
	public byte[] getKeyedCardDetails(int indicator) {

		try {

			// Byte 5 is overwritten below: 0x03 for indicator 2, and 0x0B for 1 or any other
			// value.
			byte[] CmdByte = { 0x01, 0x00, 0x04, (byte)0xD2,
					0x14, 0x0B,0x01 };
			
			switch (indicator) {
			case 1:
				CmdByte[5] = 0x0B;
				break;
			case 2:
				CmdByte[5] = 0x03;
				break;
			default:
				CmdByte[5] = 0x0B;
			break;
			}
			
		
			byte[] finalCmd = prepareCmdWithLrc(CmdByte);

			return finalCmd;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;

	}

	@Override
	public byte[] getAddressDetails() {
		try {

			// Fixed frame whose third byte 0x14 counts the 20 bytes after it; only the XOR byte is
			// computed.
			byte[] CmdByte = { 0x01, 0x00, 0x14, (byte)0xD2, (byte)0xF1, 0x00, 0x01,
					0x0F,
					(byte)0xE0,
					0x0D,
					(byte)0xDF, (byte)0x83, 0x05, 0x01, 0x10, (byte)0xDF, (byte)0xA2, 0x06,
					0x04, 0x00, 0x7F, 0x00, 0x00 };
			byte lrc = calculateLRC(CmdByte);
			byte[] lrcarr = { lrc };

			byte[] finalCommand = hex.append(CmdByte, lrcarr);
			return finalCommand;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public byte[] getZIPDetails() {
		try {
			// Identical to getAddressDetails except for 0x7E in place of 0x7F.
			byte[] CmdByte = { 0x01, 0x00, 0x14, (byte) 0xD2, (byte) 0xF1, 0x00, 0x01,
					0x0F,
					(byte) 0xE0,
					0x0D,
					(byte) 0xDF, (byte) 0x83, 0x05, 0x01, 0x10, (byte) 0xDF, (byte) 0xA2, 0x06,
					0x04, 0x00, 0x7E, 0x00, 0x00 };
			byte lrc = calculateLRC(CmdByte);
			byte[] lrcarr = { lrc };

			byte[] finalCommand = hex.append(CmdByte, lrcarr);
			return finalCommand;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public byte[] getAmountFromTerminal(String... message) {
		return null;
	}

	@Override
	public byte[] displayMessage(String message, String message2) {

		byte[] finalCommand = null;
		byte[] prefinal = null;
		try {

			// The counts below use message.length(), so they match the data only when each
			// character converts to one byte.
			byte[] convertedBytes = hex.fromString(hex.StringToHex(message));
			byte[] convertedBytes1 = hex.fromString(hex.StringToHex(message2));

			byte[] startBytes = { 0x01, 0x00, 0x00, (byte)0xD2, 0x01, 0x00, 0x01, 0x00 };

			// Example: messages of 5 and 3 characters give 12 in byte 7 and 17 in byte 2, which
			// adds the 5 header bytes after the first three.
			int length = message.length() + message2.length() + 4;// message lengths
																	// plus the
																	// 09, 0D, 0D, 09
																	// separators
			startBytes[7] = (byte) (length);
			startBytes[2] = (byte) (length + 5);

			// Data layout: 09, first message, 0D 0D 09, second message.
			startBytes = appendByteArray(startBytes, new byte[] { 0x09 });
			startBytes = appendByteArray(startBytes, convertedBytes);

			startBytes = appendByteArray(startBytes, new byte[] { 0x0D, 0x0D,
					0x09 });

			prefinal = appendByteArray(startBytes, convertedBytes1);

			byte[] lrc = { hex.calculateLRC(prefinal) };

			finalCommand = appendByteArray(prefinal, lrc);

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Returning from finally discards any exception; if one occurs, the result is null.
			return finalCommand;
		}
	}

	@Override
	public byte[] displayMessage(String message, String message2, String message3) {
		byte[] finalCommand = null;
		byte[] prefinal = null;
		try {

			byte[] convertedBytes = hex.fromString(hex.StringToHex(message));
			byte[] convertedBytes1 = hex.fromString(hex.StringToHex(message2));
			byte[] convertedBytes2 = hex.fromString(hex.StringToHex(message3));

			byte[] startBytes = { 0x01, 0x00, 0x00, (byte)0xD2, 0x01, 0x00, 0x01, 0x00 };

			// The six separator bytes are 09 before the first message, 0D 0D 09 before the second
			// and 0D 09 before the third. For example, three 4-character messages give 18 and 23.
			int length = message.length() + message2.length()
					+ message3.length() + 6;// message lengths plus the
											// 09, 0D, 0D, 09, 0D, 09 separators
			startBytes[7] = (byte) (length);
			startBytes[2] = (byte) (length + 5);

			startBytes = appendByteArray(startBytes, new byte[] { 0x09 });
			startBytes = appendByteArray(startBytes, convertedBytes);

			startBytes = appendByteArray(startBytes, new byte[] { 0x0D, 0x0D,
					0x09 });
			startBytes = appendByteArray(startBytes, convertedBytes1);

			startBytes = appendByteArray(startBytes, new byte[] { 0x0D, 0x09 });
			prefinal = appendByteArray(startBytes, convertedBytes2);
			byte[] lrc = { hex.calculateLRC(prefinal) };
			finalCommand = appendByteArray(prefinal, lrc);

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			return finalCommand;
		}
	}

	@Override
	public byte[] displayMenu(String... message) {
		return null;
	}

	@Override
	public byte[] displayConfirmationBox(String message) {
		return null;
	}

	@Override
	public byte[] prepareContactLessStartTransaction() {
		byte[] resByte = null;

		try {

			StringBuffer command = new StringBuffer();

			// Add terminal amount
			String numzeroForAmount = "";
			long amount = yeseft.getAmount();
			
			// Card inactivity timeout as a two digit hex value
			int cardInactivityTimeout = yeseft.getConfig().getCardInactivityTimeout(30);
			// Lower-case hex text: the default 30 becomes 1e and 5 becomes 05. Values of 256 or
			// more give three characters and are not padded.
			String timeOut = Integer.toHexString(cardInactivityTimeout);
			if(timeOut!=null && timeOut.length() == 1) {
				timeOut = "0"+timeOut;
			}

			int diffForAmount = 12 - String.valueOf(amount).length();
			for (int i = 0; i < diffForAmount; i++) {
				numzeroForAmount += "0";
			}

			String amountNumeric = numzeroForAmount + String.valueOf(amount);

			String amountLength = hex.byteToString(amountNumeric.length() / 2);
			command.append("9F02").append(amountLength).append(amountNumeric);

			int transactionType = yeseft.getTransactionType();

			// Tag 9C is sent only for type 20, as 9C 01 20; other types send no type entry.
			if (transactionType == 20) {
				String strTransactionType = String.valueOf(transactionType);
				if(strTransactionType != null && strTransactionType.length() <= 1){
					strTransactionType = "0"+ strTransactionType; 
				}
				String transactionTypeLength = hex.byteToString(strTransactionType.length()/2);
				command.append("9C").append(transactionTypeLength).append(strTransactionType);
			}

			// Always null at this point, so the current date is always used.
			String date = null;
			if (date == null) {
				date = Utility.getCurrentDate();
			}
			if (date != null && date.length() > 0) {
				String yymmddLength = hex.byteToString(date.length() / 2);
				command = command.append("9A").append(yymmddLength).append(date);
			}

			String hhmmss = Utility.getCurrentTime();
			if (hhmmss != null && hhmmss.length() > 0) {
				String hhmmssLength = hex.byteToString(hhmmss.length() / 2);
				command.append("9F21").append(hhmmssLength).append(hhmmss);
			}

			// Layout before the prologue: count, C0 A0 01, timeout, count, E0 1C, body.
			addTemplate(command, "E0", "1C");

			computeDataLength(command);
			
			addAdditionalFields(command, "C0", "A0", "01", timeOut);
			computeDataLength(command);
			
			appendPrologue(command);

			resByte = prepareCmdWithLrc(hex.fromString(command.toString()));

		} catch (Exception ex) {
			System.out.println("Exception Occured During startContactLessTransaction "+ ex);
			ex.printStackTrace();
		}
		return resByte;
	}
	

	@Override
	public byte[] prepareContactLessContinueTransaction() {
		byte[] resByte = null;
		try {
			StringBuffer command = new StringBuffer();
			
			// Tag 89 : Auth Code
			String authcode = (String) yeseft.terminal.issuerData.get("AuthorisationCode");
			
			// Any failure reading the decision, including a missing entry or one of another type,
			// counts as 0 and takes the else branch.
			int authdecesion = 0;
			try {
				authdecesion = (Integer) yeseft.terminal.issuerData.get("AuthorisationDecision");
			}catch(Exception c){
				authdecesion = 0;
			}
			
			// Only decision 1 uses the issuer's code: text from the first | on is dropped and six
			// zeros are prefixed, e.g. 123456|x becomes 000000123456, six bytes, giving 89 06. A
			// null code throws here, and the method returns null.
			if(authdecesion == 1){
				if(authcode.contains("|")){
					int index = authcode.indexOf("|");
					authcode = authcode.substring(0, index);
				}
				authcode = "000000"+authcode;
				
				String authCodeLength = hex.byteToString((authcode.length() / 2));
				command.append("89").append(authCodeLength).append(authcode);
				command.append("C0").append("01").append("01");
			}else{
				// Any other decision sends twelve zeros under 89, followed by C0 01 00.
				authcode = "000000000000";
				String authCodeLength = hex.byteToString((authcode.length() / 2));
				command.append("89").append(authCodeLength).append(authcode);
				command.append("C0").append("01").append("00");
				
			}
			// No count is computed between the E0 1C wrap and the header, which ends in the fixed
			// 0D. The layout is count, C0 A1 00 00 0D, E0 1C, body.
			addTemplate(command, "E0", "1C");
						
			addAdditionalFields(command, "C0A1", "00", "00", "0D");
			computeDataLength(command);
			appendPrologue(command);
			resByte = prepareCmdWithLrc(hex.fromString(command.toString()));

		} catch (Exception cnclException) {
			cnclException.printStackTrace();
			System.out.println("Exception Occured During Continue startContactLessTransaction "+cnclException);
		}
		return resByte;
	}

	@Override
	public byte[] prepareContactLessCancelTransaction() {
		byte[] resByte = null;
		try {
			byte[] cmd = {0x01, 0x00, 0x04, (byte)0xC0, (byte)0xC0, 0x00, 0x00};
			resByte = prepareCmdWithLrc(cmd);
		} catch (Exception cnclException) {
			System.out.println("Exception Occured During prepareContactLessCancelTransaction "+ cnclException);
		}
		return resByte;
	}

	@Override
	public byte[] prepareResetDeviceCommand(String type) {
		if (type.equals("SOFTRESET")) {
			// The last byte is precomputed: the XOR of the bytes before it is D5 here (01^04^D0)
			// and D4 for the other variant. Any type other than SOFTRESET gives the second frame;
			// a null type throws.
			byte[] command = { 0x01, 0x00, 0x04, (byte)0xD0, 0x00, 0x00, 0x00, (byte)0xD5 };
			return command;
		} else {
			byte[] command = { 0x01, 0x00, 0x04, (byte)0xD0, 0x00, 0x01, 0x00, (byte)0xD4 };
			return command;
		}
	}

	@Override
	public byte[] prepareCloseContactlessReader() {
		byte[] command = { 0x01, 0x00, 0x04, (byte)0xC0, 0x02, 0x00, 0x00 };
		byte[] resetCommand = prepareCmdWithLrc(command);
		return resetCommand;
	}

	@Override
	public byte[] prepareGetSerialNumberCommand() {
		// Example XOR: 01^00^04^D0^00^00^01 = D4 is appended.
		byte[] command = { 0x01, 0x00, 0x04, (byte)0xD0, 0x00, 0x00, 0x01 };
		byte[] updateLrc = { hex.calculateLRC(command) };
		byte[] updateFinalCommand = hex.append(command, updateLrc);
		return updateFinalCommand;
	}

	@Override
	public byte[] prepareResetReaderCommand() {
		byte[] command = { 0x01, 0x00, 0x04, (byte)0xD0, 0x00, 0x00, 0x02 };
		byte[] updateLrc = { hex.calculateLRC(command) };
		byte[] updateFinalCommand = hex.append(command, updateLrc);
		return updateFinalCommand;
	}

	/**
	 * Returns a new array one byte longer than cmd, ending with the XOR of all of cmd's bytes; cmd
	 * itself is not modified.
	 */
	private byte[] prepareCmdWithLrc(byte[] cmd) {

		byte[] lrcInput = cmd;
		byte lrcByte = calculateLRC(lrcInput);

		byte[] lrcBytea = { lrcByte };

		byte[] cmdByte = appendByteArray(cmd, lrcBytea);

		return cmdByte;
	}

	/**
	 * XOR over every byte; an empty array gives 0.
	 */
	private byte calculateLRC(byte[] inData) {
		byte lrc = 0;
		for (int i = 0; i < inData.length; i++) {
			lrc = (byte) (lrc ^ (byte) (inData[i]));
		}
		return lrc;
	}

	/**
	 * Append two byte arrays
	 * 
	 * @param source1
	 * @param source2
	 * @return
	 */
	private byte[] appendByteArray(byte[] source1, byte[] source2) {

		// Copies source1 and then source2 into a new array; neither input is modified.
		byte[] returnArray = new byte[source1.length + source2.length];

		System.arraycopy(source1, 0, returnArray, 0, source1.length);

		System.arraycopy(source2, 0, returnArray, source1.length, source2.length);

		return returnArray;
	}

	/**
	 * Inserts at the front in reverse order, so the result reads temp, ins, p1, p2 and then the
	 * earlier contents. Each field may be several bytes, as C0A1 is.
	 */
	private StringBuffer addAdditionalFields(StringBuffer tempCmd, String temp, String ins, String p1, String p2) {

		tempCmd.insert(0, p2);// params
		tempCmd.insert(0, p1);// params
		tempCmd.insert(0, ins);
		tempCmd.insert(0, temp);
		
		return tempCmd;

	}

	/**
	 * Prepends 01 00; a null or empty buffer is returned untouched.
	 */
	private StringBuffer appendPrologue(StringBuffer body) {
		if (body != null && body.length() > 0) {
			try {
				body.insert(0, "00");
				body.insert(0, "01");

			} catch (Exception e) {
			}
		}
		return body;
	}

	/**
	 * Prepends the number of bytes already in the buffer (two hex characters per byte), e.g.
	 * 9C0100 is 3 bytes. An empty buffer gets no count.
	 */
	private StringBuffer computeDataLength(StringBuffer message) {

		if (message != null && message.length() > 0) {
			message.insert(0,hex.byteToString(message.length() / 2) );
		}

		return message;
	}

	/**
	 * Inserts the separator first and the template in front of it, giving template, separator,
	 * contents.
	 */
	private StringBuffer addTemplate(StringBuffer sb1, String template,
			String seperator) {

		if (seperator != null) {
			sb1.insert(0, seperator);
		}

		sb1.insert(0, template);

		return sb1;
	}

	/**
	 * For a non-empty value, returns tag, byte count and value, e.g. 9C with 00 gives 9C 01 00 as
	 * hex text. A null or empty value yields an empty string, so the entry is omitted.
	 */
	private String addTagLength(String tag, String value) {

		StringBuffer message = new StringBuffer();

		if (value != null && value.length() > 0) {

			message.append(tag);
			message.append(hex.byteToString(value.length() / 2));
			message.append(value);
		}

		return message.toString();

	}

	@Override
	public byte[] abortUserEntry() {
		// The last byte 2A is the XOR of the bytes before it (01^04^D0^FF).
		byte[] resByte = {0x01, 0x00, 0x04, (byte)0xD0, (byte)0xFF, 0x00, 0x00, 0x2A};
		return resByte;
	}

	@Override
	public byte[] prepareGetTerminalConfigurationCommand() {
		byte[] command = { 0x01, 0x00, 0x04, (byte)0xDD, 0x20, 0x00, 0x00 };
		byte[] updateLrc = { hex.calculateLRC(command) };
		byte[] updateFinalCommand = hex.append(command, updateLrc);
		return updateFinalCommand;
	}

	@Override
	public byte[] disableEnterCancelClearBtn() {
		// Same as prepareCardStatus except the final data byte, 00 instead of 01.
		byte[] startBytes = { 0x01, 0x00, 0x04, (byte)0xD0, 0x60, 0x0B, 0x00 };
		return prepareCmdWithLrc(startBytes);
	}

}
