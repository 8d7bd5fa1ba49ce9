/*
 * Drives a PIN pad through the terminal's smart-card reader transport, covering numeric prompts
 * (amount, table number, waiter ID, authorisation code, bounded input), key reads, paged menus and
 * printing. It sends fixed byte commands and parses the hex-encoded replies. Each prompt method
 * turns the reply into a hex string and accepts it only when the prefix, the trailing status and
 * the pair just before that status match fixed values. It then reads a one-byte length and decodes
 * the data that follows. Menus flow from displayListMenuOnTerminal through createMenu, which lays
 * out one page of at most five rows, to displayMenuOnTerminal and
 * readKeyStrokeFromTerminalForMenu, which turn a key press into a row number from 1 to 5. Plain
 * text screens go through the cardholder display object instead of raw commands.
 */
package yes.yeseft.server.plugins.impl;

import com.worldpay.wpk.common.ConfirmationSelection;
import com.worldpay.wpk.common.MenuStyle;
import com.worldpay.wpk.common.wpkenum.CountryCode;
import com.worldpay.wpk.logic.helpercmd.objects.DeviceInfo;
import com.worldpay.wpk.logic.paymentlogic.objects.ContinueTransactionParam;
import com.worldpay.wpk.logic.paymentlogic.objects.ContinueTransactionResult;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionEndResult;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionStartParam;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionStartResult;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import jpos.JposException;
import jpos.YESEFT;

import yes.util.Hex;

public class VerifoneVx670Impl extends AdapterPinPadImpl {

	private int gratuityAmount = 0;
	private static final int NO_OF_DISPLAY_LINES = 5;
	/**
	 * Kept alongside the copy handed to the superclass; every device call in this class goes
	 * through its terminal's smartCardReader, logging and cardHolderDisplay members.
	 */
	private YESEFT  yeseftObj; 
	/**
	 * Shared converter: replies become strings that the code reads as two hex characters per byte,
	 * and fromString turns a hex run back into bytes.
	 */
	Hex hexObj = new Hex();

	public VerifoneVx670Impl(YESEFT yeseftObj) {
		super(yeseftObj);
		this.yeseftObj = yeseftObj;
	}

	/**
	 * Sends a fixed numeric-entry command and returns the typed digits as an int. It returns -11
	 * when the reply fails the prefix, status or cancel check, and 0 when anything throws,
	 * including a reply shorter than eight hex characters or digits that do not fit an int.
	 */
	public int getAmountFromTerminal() {
		int amount = 0;
		try {
			byte[] command_Amt = {
				0x52, 0x51, (byte)0x47, 0x4B, 0x00, 0x00, 0x1A, (byte)0x58, (byte)
				0x4B, 0x00, 0x02, 0x30, 0x38, 0x4C, 0x4E, 0x00, 0x02, 0x30, 0x34,
				0x44, 0x50, 0x00, 0x02, 0x30, 0x32, 0x54, 0x4F, 0x00, 0x04, 0x31,
				0x38, 0x30, 0x30
			};
			byte entryLineNumber = 0x34; 
			byte decimalPointPosition = 0x32; 
			// Writes the entry-line and decimal-point settings into their slots at offsets 18 and
			// 24 of the command.
			command_Amt[18] = entryLineNumber;
			command_Amt[24] = decimalPointPosition;

			byte[] response = this.yeseftObj.terminal.smartCardReader.transportLayer(command_Amt, 0xffff);
			String responseString = this.hexObj.toString(response);
			// The four hex characters just before the trailing status; a fixed value there marks a
			// cancelled entry even when the status itself is the success value.
			String cancelString = responseString.substring(responseString.length()-8,
					responseString.length()-4);
			if((responseString.startsWith("5250474B"))&&(responseString.endsWith("3030")) && (!cancelString.equals("3142"))) {
				// Byte 6 of the reply is a one-byte length that counts two bytes beyond the data,
				// so the data spans length*2-4 hex characters from byte 7. For example, length
				// 0x05 gives six hex characters, three digit bytes such as 313235, which decode as
				// text to 125.
				int length = Integer.parseInt(responseString.substring(12,14),16);
				String amountString = responseString.substring(14,14+(length*2-4));
				amount = Integer.parseInt(new String(this.hexObj.fromString(amountString)));
				this.yeseftObj.terminal.logging.log(this, 0, 3, "Entered Amount:" + amount);
			}
			else
				amount = -11; //Command not completed successfully.

		} catch (Exception e) {
			this.yeseftObj.terminal.logging.log(e, 0, 1, "Exception while taking amount");
			amount = 0;
		}
		return amount;
	}

	public int getAmountFromTerminal(int Type) {
		return 0;
	}

	// for getting table number 
	public long getTableNumberFromTerminal () throws JposException {
		// Same request and reply handling as the amount prompt, with a different field template.
		// It yields the entered digits as a long, or -1 on a rejected reply or any exception;
		// because everything is caught, the declared JposException never leaves this method.
		long tableNumber = -1;

		try {
			byte[] command = {
				0x52, 0x51, (byte)0x47, 0x4B, 0x00, 0x00, 0x14, (byte)0x58, (byte)
				0x4B, 0x00, 0x02, 0x31, 0x32, 0x4C, 0x4E, 0x00, 0x02, 0x30, 0x34,
				0x54, 0x4F, 0x00, 0x04, 0x31, 0x38, 0x30, 0x30
			};

			byte[] response = this.yeseftObj.terminal.smartCardReader.transportLayer(command, 0xffff);
			String responseString = this.hexObj.toString(response);
			this.yeseftObj.terminal.logging.log(this, 0, 3, "Response of the command" + responseString);
			String cancelString = responseString.substring(responseString.length()-8,
					responseString.length()-4);
			//          check if the command was completed successfully.
			if((responseString.startsWith("5250474B"))&&(responseString.endsWith("3030")) && (!cancelString.equals("3142"))) {
				int length = Integer.parseInt(responseString.substring(12,14),16);
				String tableString = responseString.substring(14,14+(length*2-4));
				this.yeseftObj.terminal.logging.log(this, 0, 3, "tableNumber:" + tableNumber);
				long wholeNumber = Long.parseLong(new String(this.hexObj.fromString(tableString)));
				this.yeseftObj.terminal.logging.log(this, 0, 3, "wholeNumber:" + wholeNumber);
				tableNumber=wholeNumber;
			}
			else
				tableNumber = -1;

		}catch(Exception e) {
			this.yeseftObj.terminal.logging.log(e, 0, 1, "Exception while taking table number:");
			tableNumber = -1;
		}
		return tableNumber;
	}

	public String getTableNumberInStringFromTerminal () {
		return null;
	}

	// for getting waiter id: the same numeric entry as the table number, its digits; null when cancelled or failed
	public String getWaiterIdFromTerminal() {
		try {
			// Reuses the table-number entry, so the ID is limited to what Long.parseLong accepts
			// and loses leading zeros: an entry of 007 comes back as "7".
			long waiterId = getTableNumberFromTerminal();
			return waiterId < 0 ? null : String.valueOf(waiterId);
		} catch (JposException e) {
			return null;
		}
	}

	public int getGratuityAmountFromTerminal() {
		// Shows the same prompt as getAmountFromTerminal, so it carries the same -11 and 0 failure
		// values.
		return getAmountFromTerminal();
	}

	public void displayFintraxOfferMessageBoxOnTerminal(String line[]) {
		// Needs at least three entries in line; only three are shown, the fourth row holds a fixed
		// accept/reject hint, and no key is read here.
		this.yeseftObj.terminal.cardHolderDisplay.displayText(1,1,line[0],true);
		this.yeseftObj.terminal.cardHolderDisplay.displayText(1,2,line[1],false);
		this.yeseftObj.terminal.cardHolderDisplay.displayText(1,3,line[2],false);
		this.yeseftObj.terminal.cardHolderDisplay.displayText(1,4,"CAN=REJECT  ENT=ACCEPT",false);
	}

	/**
	 * Sends a read-key command with the caller's timeout and returns 13 only when the success
	 * status carries the key code treated as Enter. Every other key, error status or exception
	 * yields 0, and the error statuses are only logged.
	 */
	public int readKeyStrokeFromTerminal(int timeout) {
		int retVal = 0;
		try {
			byte[] command = {
				0x52, 0x51, 0x57, 0x4B, 0x00, 0x00, 0x00};
			byte[] response = this.yeseftObj.terminal.smartCardReader.transportLayer(command, timeout);
			String responseString = this.hexObj.toString(response);
			if(responseString.endsWith("3030")) {
				// The key code is the byte pair just before the trailing status.
				String retKey = responseString.substring(responseString.length()-8,
						responseString.length()-4);
				if(retKey.equals("3044"))
					return 13; //return Enter KEY
			} else if(responseString.endsWith("3031")) {
				this.yeseftObj.terminal.logging.log(this, 0, 3, "Command not formatted correctly");
			} else if(responseString.endsWith("3032")) {
				this.yeseftObj.terminal.logging.log(this, 0, 3, "Timeout Occurred");
			} else if(responseString.endsWith("3939")) {
				this.yeseftObj.terminal.logging.log(this, 0, 3, "Command was remotely cancelled");
			}
		} catch(Exception e) {
			this.yeseftObj.terminal.logging.log(e, 0, 1, "Exception taking input");
		}
		return retVal;
	}

	public boolean displayMessageBoxOnTerminal(String[] line, String inputFooter,
			int timeout) {
		return false;
	}

	/**
	 * Draws three caller lines plus a fixed hint, then blocks on a key read; only the Enter result
	 * 13 gives true, so timeouts and any other key count as No.
	 */
	public boolean displayMessageBoxOnTerminal(String[] line, int timeout) {
		this.yeseftObj.terminal.cardHolderDisplay.displayText(1,1,line[0],true);
		this.yeseftObj.terminal.cardHolderDisplay.displayText(1,2,line[1],false);
		this.yeseftObj.terminal.cardHolderDisplay.displayText(1,3,line[2],false);
		this.yeseftObj.terminal.cardHolderDisplay.displayText(1,4,"CNL = NO     ENT = OK",false);
		int retVal = readKeyStrokeFromTerminal(timeout);
		if(retVal == 13) {
			return true;
		} else {
			return false;
		}
	}

	public void displayMessageOnTerminal(String[] line) {
		System.out.println("displayMessageOnTerminal of verifone");
		// Needs at least four entries; row 1 is drawn with the flag true and the rest with false,
		// matching the other display methods.
		this.yeseftObj.terminal.cardHolderDisplay.displayText(1,1,line[0],true);
		this.yeseftObj.terminal.cardHolderDisplay.displayText(1,2,line[1],false);
		this.yeseftObj.terminal.cardHolderDisplay.displayText(1,3,line[2],false);
		this.yeseftObj.terminal.cardHolderDisplay.displayText(1,4,line[3],false);
	}

	public String displayMessageBoxOnTerminalForReferral(String[] line,
			int timeout) {
		return null;
	}

	/**
	 * Prompts for a free entry whose two bounds are written into the command as two digit
	 * characters each. It returns the reply data as text, "no_response" on a rejected reply, or an
	 * empty string on an exception; min and max are parsed before the try block, so a non-numeric
	 * bound throws NumberFormatException to the caller.
	 */
	public String getInputFromTerminal(String min , String max) throws JposException {

		String authcode;
		int maxint = java.lang.Integer.parseInt(max);
		int minint = java.lang.Integer.parseInt(min);
		long tableNumber = -1;
		try {
			byte[] command = {
					0x52, 0x51, 0x47, 0x4B, 0x00, 0x00, 0x1A, 0x58, 0x4B, 0x00, 0x02, (byte) '0', 
					(byte) '2', 0x4E, 0x4B, 0x00, 0x02, (byte) '0', (byte) '4', 
					0x4C, 0x4E, 0x00, 0x02, (byte) '0', (byte) '4', 0x54, 0x4F, 0x00, 0x04, 0x31, 0x38, 0x30, 0x30
			};

			byte maxfirst = 0, maxsecond = 0, minfirst = 0, minsecond = 0;

			// A single-digit bound gets a leading zero digit, so max "8" is sent as the pair
			// '0','8'; a longer bound keeps only its first two characters, so "120" is sent as
			// '1','2'.
			if (maxint <= 9) {
				maxfirst = 0x30;
				byte[] result = max.getBytes();
				maxsecond = result[0];
			} else {
				byte[] result = max.getBytes();
				maxfirst = result[0];
				maxsecond = result[1];
			}

			if (minint <= 9) {
				minfirst = 0x30;
				byte[] result = min.getBytes();
				minsecond = result[0];
			} else {
				byte[] result = min.getBytes();
				minfirst = result[0];
				minsecond = result[1];
			}

			// Max goes to offsets 11-12 and min to 17-18, the value pairs after the first two
			// field tags in the template.
			command[11] = (byte)maxfirst;
			command[12] = (byte)maxsecond;

			command[17] = (byte)minfirst;
			command[18] = (byte)minsecond;

			byte[] response = this.yeseftObj.terminal.smartCardReader.transportLayer(command, 0xffff);
			String responseString = this.hexObj.toString(response);
			this.yeseftObj.terminal.logging.log(this, 0, 3, "Response pf the command:" + responseString);
			String cancelString = responseString.substring(responseString.length()-8, responseString.length()-4);
			if ((responseString.startsWith("5250474B")) && 
					(responseString.endsWith("3030")) && 
					(!cancelString.equals("3142"))) {
				int length = java.lang.Integer.parseInt(responseString.substring(12, 14), 16);
				String dataString = responseString.substring(14, 14 + (length * 2 - 4));
				this.yeseftObj.terminal.logging.log(this, 0, 3, "dataString:" + dataString);
				authcode = "";
				// Each hex pair becomes one char by its numeric value, so 313233 yields "123";
				// unlike the numeric prompts, the text is not parsed as a number and keeps any
				// leading zeros.
				for (int i = 0; i < dataString.length() / 2; i++) {
					char c = (char)java.lang.Integer.parseInt(dataString.substring(i * 2, i * 2 + 2), 16);
					authcode = authcode + c;
				}
			} else {
				authcode = "no_response";
			}

		}
		catch (Exception e)
		{
			this.yeseftObj.terminal.logging.log(e, 0, 1, "Exception while taking authcode");
			authcode = "";
		}
		return authcode;


	}

	public String getInputFromTerminal(String min , String max,int type) throws JposException {
		return null;
	}

	/**
	 * Same reply decoding as getInputFromTerminal, but with a fixed field template and no bounds.
	 * It returns the entered characters, "no_response" when the reply is rejected or cancelled,
	 * and an empty string on an exception.
	 */
	public String getAuthCodeFromTerminal () {
		String authcode;

		try {
			byte[] command = {
				0x52, 0x51, (byte)0x47, 0x4B, 0x00, 0x00, 0x14, (byte)0x58, (byte)0x4B, 0x00, 0x02, 
				(byte)'0', (byte)'6', 0x4C, 0x4E, 0x00, 0x02, (byte)'0', (byte)'4', 0x54, 0x4F, 0x00, 0x04, 0x31, 0x38, 0x30, 0x30
			};
			byte[] response = this.yeseftObj.terminal.smartCardReader.transportLayer(command, 0xffff);
			String responseString = this.hexObj.toString(response);
			this.yeseftObj.terminal.logging.log(this, 0, 3, "Response pf the command:" + responseString);

			System.out.println("Response of the command getAuthCodeFromTerminal :"+ responseString);
			String cancelString = responseString.substring(responseString.length()-8, responseString.length()-4);
			if ((responseString.startsWith("5250474B")) && 
					(responseString.endsWith("3030")) && 
					(!cancelString.equals("3142"))) {
				int length = java.lang.Integer.parseInt(responseString.substring(12, 14), 16);
				String dataString = responseString.substring(14, 14 + (length * 2 - 4));

				this.yeseftObj.terminal.logging.log(this, 0, 3, "dataString:" + dataString);
				authcode = "";
				for (int i = 0; i < dataString.length() / 2; i++) {
					char c = (char)java.lang.Integer.parseInt(dataString.substring(i * 2, i * 2 + 2), 16);
					authcode = authcode + c;
				}
			} else {
				authcode = "no_response";
			}

		}
		catch (Exception e)
		{
			this.yeseftObj.terminal.logging.log(e, 0, 1, "Exception while taking authcode");
			authcode = "";
		}

		return authcode;


	}

	/**
	 * Both receipt-type printing variants are empty; only the single-argument sendStringToPrinter
	 * reaches the device.
	 */
	public void sendStringToPrinterForEPOS(String printString, int receiptType) throws JposException {
	}

	public void sendStringToPrinter(String printString,int receiptType) throws JposException
	{
	}


	/**
	 * Expands caret escapes, splits the text on newlines and sends it in print commands of at most
	 * 17 lines. Each line is followed by a backslash-nl marker, each batch is prefixed with a
	 * backslash-lf marker, and failures are logged rather than thrown.
	 */
	public void sendStringToPrinter(String printString) throws JposException {
		try {
			byte[] command = {0x52, 0x51, 0x50, 0x4D};
			String largeFont = "\\lf";
			String newline="\\nl";
			String inputData=parsePrintString(printString);

			String sampleData="";
			String data = "";
			String[] tokens = null;
			tokens = inputData.split("\n");
			int spliter = tokens.length;
			int count=0;

			for (int i=0; i<spliter; i++) {
				sampleData=sampleData.concat(tokens[i])+newline;
				count++;

				// For 40 lines this sends two batches of 17 here and the last 6 after the loop;
				// for exactly 34 lines the leftover is empty and nothing more is sent.
				if (count==17) { //sends to pinpad once 17 lines are collected

					data= largeFont+sampleData;
					byte[] dataBytes = data.getBytes();
					// Command layout: the four header bytes, a three-byte data length, then the
					// data.
					byte[] dest = new byte[command.length + 3 + dataBytes.length];
					byte[] tmpBuf = new byte[4];

					System.arraycopy(command, 0, dest, 0, command.length);
					this.hexObj.intToByteArray(tmpBuf, 0, dataBytes.length);
					// Keeps the last three of the four bytes that intToByteArray wrote, so the
					// data length has to fit in three bytes.
					System.arraycopy(tmpBuf, 1, dest, command.length, 3);
					System.arraycopy(dataBytes, 0, dest, command.length + 3, dataBytes.length);

					byte[] response = this.yeseftObj.terminal.smartCardReader.transportLayer(dest, 0xffff);
					String responseString = this.hexObj.toString(response);
					if(responseString.endsWith("3031")) {
						this.yeseftObj.terminal.logging.log(this, 0, 3, "Command not formatted correctly");
					}
					if(responseString.endsWith("3032")) {
						this.yeseftObj.terminal.logging.log(this, 0, 3, "Printer is out of paper");
					}
					if(responseString.endsWith("3033")) {
						this.yeseftObj.terminal.logging.log(this, 0, 3, "Printer Fault");		
					}
					// Reset so the next batch starts empty and the trailing send fires only for
					// leftover lines.
					count=0;
					data= "";
					sampleData="";
				}
			}

			if((sampleData != null) && (sampleData.length() > 0)) { // send the remaining lines not yet sent to the pinpad
				data= largeFont+sampleData;
				byte[] dataBytes = data.getBytes();
				byte[] dest = new byte[command.length + 3 + dataBytes.length];
				byte[] tmpBuf = new byte[4];

				System.arraycopy(command, 0, dest, 0, command.length);
				this.hexObj.intToByteArray(tmpBuf, 0, dataBytes.length);
				System.arraycopy(tmpBuf, 1, dest, command.length, 3);
				System.arraycopy(dataBytes, 0, dest, command.length + 3, dataBytes.length);

				byte[] response = this.yeseftObj.terminal.smartCardReader.transportLayer(dest, 0xffff);
				String responseString = this.hexObj.toString(response);
				if(responseString.endsWith("3031")) {
					this.yeseftObj.terminal.logging.log(this, 0, 3, "Command not formatted correctly");
				}
				if(responseString.endsWith("3032")) {
					this.yeseftObj.terminal.logging.log(this, 0, 3, "Printer is out of paper");
				}
				if(responseString.endsWith("3033")) {
					this.yeseftObj.terminal.logging.log(this, 0, 3, "Printer Fault");
				}
			}
		} catch(Exception e) {
			this.yeseftObj.terminal.logging.log(e, 0, 1, "Exception while displying message");
		}
	}

	/**
	 * Walks the tokens with a two-state machine: a caret switches to escape state, the next token
	 * decides the output, and the state then returns to normal. A doubled caret yields one caret,
	 * a token starting with r or R yields a newline plus the rest of that token, any other escaped
	 * token is copied without its caret, and a trailing lone caret is dropped; for example A^rB^^C
	 * becomes A, newline, B^C.
	 */
	private String parsePrintString(String sSrc) {
		/*
		 * parse the data String for the spl character provided
		 * replace the spl char with the corresponding esc secuence
		 */

		final int STATE_NORMAL = 0;
		final int STATE_ESCAPE = 1;
		String token;
		// Returning the delimiters makes each caret its own token, which is what lets the state
		// machine see it.
		StringTokenizer tokenizer = new StringTokenizer(sSrc, "^", true);
		String finalString = "";
		int state = STATE_NORMAL;

		while (tokenizer.hasMoreTokens ( )) {
			token = tokenizer.nextToken();
			if (state == STATE_NORMAL) {
				if (token.equals("^")) {
					// Next escape sequence reached. Change the state
					state = STATE_ESCAPE;
				} else {
					// Normal token. Copy as is.
					finalString = finalString + token;
				}
			} else if (state == STATE_ESCAPE) {
				if (token.equals("^")) {
					// Actual ^ token specified
					finalString = finalString + "^";
				} else {
					// escape sequence found
					if (token.startsWith("r") || token.startsWith("R")) {
						finalString = finalString + "\n";        
						token = token.substring(1);
					}
					finalString = finalString + token;
				}

				// Go back to base state
				state = STATE_NORMAL;
			} // end of esc-token
		} // end of tokenizing
		return finalString;
	}

	public void displayHospMessageOnHtml(String[] line, String headerTitle) {
	}

	public void displayMessageOnHtml(String[] line, String headerTitle) {
	}

	/**
	 * Splits a semicolon-separated menu into items cut to 25 characters and pages through them
	 * until a real item is chosen, returning its 1-based position in the full list. It returns 0
	 * for an empty menu, for an exception, or for a key result of 0 when timeOut is not -1.
	 */
	public int displayListMenuOnTerminal(String menu, int timeOut)throws JposException
	{
		StringTokenizer st = null;	
		String[] menuItems = null;
		int totalItems = 0;
		int totalLength = 0;
		int currentIndex = 0;
		int nextPrevFlag = 0;
		boolean nextAvailable;
		boolean prevAvailable = false;
		boolean done = false;
		StringBuffer menuBuffer = null;
		boolean nextPrevStatus[] = new boolean[2];

		if (menu == null || menu.trim().equals(""))
			return 0;		
		menu = menu.trim();		
		st = new StringTokenizer(menu, ";");
		// Sized from countTokens, which matches the loop passes; StringTokenizer skips empty
		// tokens between consecutive semicolons, so they never become items.
		menuItems = new String[st.countTokens()];
		String nextToken = "";
		int i = 0;
		while (st.hasMoreTokens()) {
			nextToken = st.nextToken();
			menuItems[i] = nextToken.substring(0,nextToken.length()>25?25:nextToken.length());
			totalItems++;
			i++;
		}


		nextAvailable = (totalItems > 4);
		menuBuffer = new StringBuffer();

		while (!done) {
			try {
				currentIndex = createMenu(menuItems, menuBuffer, currentIndex, nextPrevFlag, nextPrevStatus);
				int retVal = displayMenuOnTerminal(menuBuffer.toString(), timeOut);
				if(retVal == 0) {
					// With timeOut -1, a zero result redraws the same page instead of giving up.
					if(timeOut != -1) {
						return 0;
					}
					nextPrevFlag = 0;
				} else if(retVal == 1 && nextPrevStatus[0] == true) {
					// Row 1 is the Previous row only when createMenu included it; otherwise row 1
					// is an item and falls through to the selection branch, and likewise row 5 for
					// Next.
					nextPrevFlag = 1;
				} else if(retVal == 5 && nextPrevStatus[1] == true) {
					nextPrevFlag = 2;
				} else {
					// With a Previous row the items start at row 2, so one is subtracted: on the
					// page starting at item index 4, row 2 gives 4+2-1=5, the fifth item, while on
					// the first page row 2 gives 0+2=2.
					if(nextPrevStatus[0] == true) {
						currentIndex = currentIndex + retVal - 1;
					} else {
						currentIndex = currentIndex + retVal;
					}
					return currentIndex;
				}
			} catch(Exception e) {
				this.yeseftObj.terminal.logging.log(e, 0, 1, "Exception in displayMenu:");
				return 0;
			}
		}

		return 0;
	}

	/**
	 * Sends one screen of up to five uppercased items, each cut to 25 characters, then waits for a
	 * menu key and returns its row from 1 to 5. It returns 0 for an empty menu, a non-success
	 * reply, an unmapped key or any exception, and tokens past the fifth are ignored.
	 */
	public int displayMenuOnTerminal(String menu, int timeout) throws JposException {
		/********************************************************************************
		 * menu format: menuString;menuString;menuString
		 ********************************************************************************/
		StringTokenizer st = null;
		String[] menuItems = new String[5];
		int totalItems = 0;
		int totalLength = 0;

		if (menu == null || menu.trim().equals(""))
			return 0;
		menu = menu.trim();
		st = new StringTokenizer(menu, ";");
		try {	
			for (int i = 0; (i < menuItems.length && st.hasMoreTokens()); i++) {
				String nextToken = st.nextToken();
				nextToken = nextToken.toUpperCase();
				menuItems[i] = nextToken.substring(0,nextToken.length()>25?25:nextToken.length());
				totalItems++;
				totalLength += menuItems[i].length();
			}


			// each item adds a 3 byte prefix and three 3 byte line breaks
			int totalItems1=totalItems*12;
			byte[] commandStart = {0x52, 0x51, 0x44, 0x4D, 0x00, 0x00, 0x00, 0x5C, 0x73, 0x66, 
					0x5C, 0x63, 0x74, 0x50, 0x4C, 0x45, 0x41, 0x53, 0x45, 0x20, 
					0x53, 0x45, 0x4C, 0x45, 0x43, 0x54, 0x5C, 0x6E, 0x6C, 0x5C, 0x6E, 0x6C
			};

			// Example: items SALE and REFUND give a totalLength of 10 and an overhead of 24, so
			// the command is 32+34=66 bytes.
			byte[] command = new byte[commandStart.length + totalLength+totalItems1];
			System.arraycopy(commandStart ,0,command,0,commandStart.length);
			// Byte 6 holds the byte count after the seven-byte head, 59 in that example; the cast
			// keeps only the low eight bits.
			command[6] = (byte)(command.length - 7);


			int commandIndex = commandStart.length;
			int value1=1;
			int count=0;
			for(int i =0; i < totalItems; i++) {
				command[commandIndex++] = '\\';
				command[commandIndex++] = 'r';
				command[commandIndex++] = 'j';

				byte[] temp = menuItems[i].getBytes();
				System.arraycopy(temp,0,command,commandIndex,temp.length);
				commandIndex = commandIndex + temp.length;

				for(int j = 0; j < 3;j ++) {
					command[commandIndex++] = '\\';
					command[commandIndex++] = 'n';
					command[commandIndex++] = 'l';
				}
			}
			int retVal;

			byte[] response = this.yeseftObj.terminal.smartCardReader.transportLayer(command, 0xffff);
			String responseString = this.hexObj.toString(response);
			retVal = 0;
			if(responseString.endsWith("3030")) {
				// The display command only draws; the choice comes from a separate key read with a
				// fixed timeout.
				retVal = readKeyStrokeFromTerminalForMenu(0xffff);
				if((retVal >= 1) &&(retVal <= 5)) {
					return retVal;
				}
			}else if(responseString.endsWith("3031")) {
				this.yeseftObj.terminal.logging.log(this, 0, 3, "Command not formatted correctly");
				System.out.println("Command not formatted correctly in displayMenuOnTerminal");
			}
			return 0;
		} catch (Exception e) {
			return 0;
		}

	}

	/**
	 * Like readKeyStrokeFromTerminal, but maps five specific key codes to rows 1 to 5 in that
	 * order; any other key, status or exception gives 0, which callers treat as no choice.
	 */
	public int readKeyStrokeFromTerminalForMenu(int timeout) {
		int retVal = 0;
		try {
			byte[] command = {
				0x52, 0x51, 0x57, 0x4B, 0x00, 0x00, 0x00};
			byte[] response = this.yeseftObj.terminal.smartCardReader.transportLayer(command, timeout);
			String responseString = this.hexObj.toString(response);
			if(responseString.endsWith("3030")) {
				String retKey = responseString.substring(responseString.length()-8,
						responseString.length()-4);
				if(retKey.equals("3741"))
					return 1;// returns 1
				else if(retKey.equals("3742"))
					return 2; //returns 2
				else if(retKey.equals("3743"))
					return 3; //returns 3
				else if(retKey.equals("3744"))
					return 4; // returns 4
				else if(retKey.equals("3646"))
					return 5; // returns 5
			} else if(responseString.endsWith("3031")) {
				this.yeseftObj.terminal.logging.log(this, 0, 3, "Command not formatted correctly");
			} else if(responseString.endsWith("3032")) {
				this.yeseftObj.terminal.logging.log(this, 0, 3, "Timeout Occurred");
			} else if(responseString.endsWith("3939")) {
				this.yeseftObj.terminal.logging.log(this, 0, 3, "Command was remotely cancelled");
			}
		} catch(Exception e) {
			this.yeseftObj.terminal.logging.log(e, 0, 1, "Exception taking input");
		}
		return retVal;
	}

	/**
	 * XOR of every byte, or 0 for an empty array; for example, 0x01 and 0x03 give 0x02.
	 */
	private byte calculateLRC(byte[] inData) {
		byte lrc=0x00;

		for(int i=0; i< inData.length;i++) {
			lrc = (byte) (lrc ^ inData[i]);
		}

		return lrc;
	}

	/**
	 * Matches the five rows that createMenu and displayMenuOnTerminal fill per page.
	 */
	public int getNumberOfDisplayLines() {
		return NO_OF_DISPLAY_LINES;
	}

	/**
	 * Picks the first item of the next page from the current start and a flag (0 stay, 1 back, 2
	 * forward), writes that page into menu, and records in nextPrevStatus whether Previous and
	 * Next rows were added. It returns the new start index, which the caller must pass back on the
	 * next call.
	 */
	private int createMenu(String menuItems[], StringBuffer menu, int currentIndex,
			int nextPrevFlag, boolean nextPrevStatus[]) {
		boolean includePrev = true;
		boolean includeNext = true;
		String returnString = "";
		int index = currentIndex;
		int returnIndex = currentIndex;
		int increment = 0;
		if(nextPrevFlag == 0) {
			index = currentIndex;
			returnIndex = currentIndex;
		} else if(nextPrevFlag == 1) {
			// Stepping back reverses the forward steps: from 7 back to 4, and from 4 back to 0.
			if(currentIndex > 4)
				index = currentIndex - 3;
			else
				index = currentIndex - 4;
			if(currentIndex <= 0) {
				index = 0;
			}
			returnIndex = index;
		} else if(nextPrevFlag == 2) {
			// The first page shows four items before Next, and later pages show three between
			// Previous and Next, so stepping forward advances by 4 from 0 and by 3 otherwise; with
			// 10 items the pages start at 0, 4 and 7.
			if(currentIndex == 0)
				increment = 4;
			else
				increment = 3;
			index = currentIndex + increment;
			// A step past the end keeps the current page.
			if(index >= menuItems.length) {
				index = currentIndex;
			}
			returnIndex = index;
		}

		if (index == 0)
			includePrev = false;
		int itemsToInclude = 0;
		int maxAvailable = 0;

		maxAvailable = includePrev ? 4 : 5;


		// Next is added only when the items left after index exceed the free rows; with 10 items,
		// index 7 and four free rows, 7+4>=10, so the last page has no Next.
		if (index + maxAvailable >= menuItems.length)
			includeNext = false;

		// Always five rows in all: five items when neither arrow row is shown, three with both,
		// four with one.
		if (!includePrev && !includeNext)
			itemsToInclude = 5;
		else if (includePrev && includeNext)
			itemsToInclude = 3;
		else
			itemsToInclude = 4;


		for (int i = 0; i < itemsToInclude && index < menuItems.length; i++) {
			if (returnString.equals(""))
				returnString += menuItems[index++];
			else
				returnString += ";" + menuItems[index++];
		}

		if (includePrev)
			returnString = "<--  Previous" + ";" + returnString;

		if (includeNext)
			returnString += ";-->  Next";

		// The caller reads these flags to tell an arrow row from an item in the key result.
		nextPrevStatus[0] = includePrev;
		nextPrevStatus[1] = includeNext;

		// The buffer is cleared and refilled so the caller's single StringBuffer holds only the
		// current page.
		menu.delete(0, menu.length());
		menu.append(returnString);

		return returnIndex;
	}

	/**
	 * This and the following transaction, device and HTML methods return a fixed false or null
	 * without contacting the device.
	 */
	public boolean initializePed(String instaceDir, CountryCode countryCode, ResourceBundle messages) {
		return false;
	} 

	public TransactionStartResult startTransaction(TransactionStartParam transactionStartParam) {
		return null;
	}

	public boolean getConfirmationWPK(int timeout) {
		return false;
	}

	public boolean displayMessageOnTerminal(String[] line, boolean isCentralized) {
		return false;
	}

	public String displayMenuWPK(String header, MenuStyle menuStyle, HashMap<String, String> menuData) {
		return null;
	}

	public ContinueTransactionResult performEMVCompleteTransaction(ContinueTransactionParam continueTransactionParam) {
		return null;
	}

	public TransactionEndResult endTransaction() {
		return null;
	}

	public DeviceInfo getDeviceInfo() {
		return null;
	}

	public ConfirmationSelection getConfirmationResponseWPK(int timeout) {
		return null;
	}

	public Map<String, Object> displayHTMLScreen(String fileName, Map<String, String> htmlVariables, long timeout, boolean waitForResponse) {
		return null;
	}
}
