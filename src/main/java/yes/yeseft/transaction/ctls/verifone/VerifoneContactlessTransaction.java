/*
 * Drives a Verifone contactless reader over the driver manager's serial link. Each step builds a
 * command through the request builder, writes it, and logs it; for most steps the raw reply goes
 * to the shared response parser, which fills the terminal's iccData map that getTLV reads back.
 * startTransaction sends the start command and checks the parsed RESPONSETAG. On "9F11" it
 * reinitializes the reader and starts again; otherwise it blocks for the card-read reply and
 * parses that too. The int transaction state only changes through its setter.
 */
package yes.yeseft.transaction.ctls.verifone;

import MelviRo.drivers.common.DriverManager;

import java.io.IOException;

import javax.comm.UnsupportedCommOperationException;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.terminal.command.CommandRequest;
import yes.yeseft.terminal.command.verifone.VerifoneRequestCommand;
import yes.yeseft.terminal.responseparser.CommandResponseParser;
import yes.yeseft.transaction.ctls.ContactlessTransaction;

public class VerifoneContactlessTransaction implements ContactlessTransaction {
	private CommandRequest reqCommand = null;
	private YESEFT yeseft = null;
	private DriverManager driverManager = null;
	/**
	 * Mode argument passed to every physicalLayer call in this class.
	 */
	private static final String NONINTERACTIVECOMMAND = "noninteractive";
	private final boolean ALLOWED_PARSING = true;
	/**
	 * Starts at 1; nothing in this class changes it except setTransactionState.
	 */
	private int currentTxnState = 1;
	private CommandResponseParser responseParser = null;
	boolean contactless = true;
	private Logger terminalLogger = null;
	Hex hex = new Hex();

	public VerifoneContactlessTransaction(YESEFT yeseft) {
		this.yeseft = yeseft;
		reqCommand = new VerifoneRequestCommand(yeseft);
		driverManager = yeseft.getDriverManager();
		responseParser = yeseft.getCommandResponseParsar();
		// The logger is taken from the Verifone 7816 terminal initializer, so contactless and
		// contact logs share one output.
		terminalLogger = yeseft.getEVTManager().getTerminalInitializerVerifone7816().getLogger();;
	}

	public void initTransaction() {

	}

	public void startTransaction() {

		byte[] startTxnReq = reqCommand.prepareContactLessStartTransaction();
		terminalLogger.error("Ctls Start transaction Command Request:  "+hex.toString(startTxnReq));
		// The reply is parsed into iccData here, which the RESPONSETAG lookup below depends on.
		byte[] result = writeCommandOnPort(startTxnReq, ALLOWED_PARSING);
		// Cleared as soon as the start command has been written, whether or not a reply came back.
		yeseft.getEVTManager().isCtlsOperationPending = false;
		terminalLogger.error("Response of CtlsStartTransaction Command:  "+describeResponse(result));
		try
		{
			// If the tag is absent, getTLV returns null and equals throws. The catch below
			// swallows that, so the code still goes on to read the card.
			String getCommandResponse=getTLV("RESPONSETAG");
			
			if(getCommandResponse.equals("9F11"))
			{
				terminalLogger.error("9F11 Received In Start CTLS Transaction Response Going To Reinitialize Reader.... ");
				// Recurses rather than loops, so each further "9F11" reply adds one more
				// reinitialize-and-start round.
				initilizeContactLessReader();
				startTransaction();
				return;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		try {
			int cardInactivityTimeout = yeseft.getConfig().getCardInactivityTimeout(30);
			byte[] resByte;
			String commandResponse=null;
			// keep reading while the response is only an enter/clear key press
			do {
				// Read-only wait of 5 s plus the inactivity timeout, in milliseconds; with a
				// timeout of 30 the read waits 35000 ms.
				resByte = driverManager.physicalLayerReadOnly((5*1000)+(cardInactivityTimeout*1000));
				commandResponse=hex.toString(resByte);  
			} while (isEnterButtonPressed(commandResponse));
			if(commandResponse.contains("9F6B"))
			{
				// mask the PAN before logging the response
				try
				{
					// Skips the 4 tag characters and 2 length characters, takes the next 20 hex
					// characters, and cuts them at the first 'D'. For "…9F6B13" +
					// "1234567890123456D251…", the kept part is "1234567890123456".
					int index = commandResponse.indexOf("9F6B");
					int startIndex = index + 6; 
					int endIndex = startIndex + 20;
					String getRequiredPAN = commandResponse.substring(startIndex,endIndex); 
					// If no 'D' occurs within the 20 characters, or the string ends early,
					// substring throws. The empty catch then skips logging this response, but
					// parsing below still happens.
					int finalIndex = getRequiredPAN.indexOf('D');
					getRequiredPAN = getRequiredPAN.substring(0,finalIndex);
					if(commandResponse.contains(getRequiredPAN))
					{
						String getRequiredPANFinal = allStar(getRequiredPAN); 
						// replace masks every occurrence of the number in the logged copy; the
						// parser still gets the unmasked bytes.
						String finalcommandResponse = commandResponse.replace(getRequiredPAN,getRequiredPANFinal);
						terminalLogger.error("Response of Ctls Command:::  "+finalcommandResponse);
					}
				}
				catch(Exception ex){}
			}
			else
			{
				terminalLogger.error("Response of Ctls Command:  "+describeResponse(resByte));
			}
			// Any failure in the read or the parse is swallowed by the empty catch, leaving
			// iccData as it was.
			responseParser.setReponseData(resByte);
		} catch (Exception ed) {

		}
	}

	private static String describeResponse(byte[] response)
	{
		// Logs only the reply length, never its bytes, and handles a null reply.
		return response == null ? "no response" : response.length + " bytes";
	}

	/**
	 * Returns a string of 'A' characters of the same length, e.g. "1234" becomes "AAAA".
	 */
	public String allStar(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		for(int i=0;i<s.length();i++)
			sb.append('A');
		return sb.toString();
	}

	public boolean isEnterButtonPressed(String enterButtonResponse)
	{
		boolean isEnterButtonPressed = false;
		// Null or empty input returns false; otherwise true if either fixed key-press pattern
		// appears anywhere in the hex text.
		if(enterButtonResponse!=null && !enterButtonResponse.equals("") && (enterButtonResponse.contains("DFA205010D") || enterButtonResponse.contains("DFA2050108")))
		{
			terminalLogger.error("Enter or clear button pressed at initial stage");
			isEnterButtonPressed = true;
		}
		return isEnterButtonPressed;
	}
	
	public void continueTransaction() {

		byte[] continueTxnReq = reqCommand.prepareContactLessContinueTransaction();
		terminalLogger.error("Ctls Continue transaction command Request:  "+hex.toString(continueTxnReq));
		// The reply is parsed into iccData but not inspected here.
		byte[] response = writeCommandOnPort(continueTxnReq, ALLOWED_PARSING);
		terminalLogger.error("Response of CtlsContinueTransaction Command:  "+describeResponse(response));

	}

	public void completeContinueTransaction() {

	}

	public void stopTransaction() {
		try {
			try
			{
				// Pauses 500 ms before cancelling; an interrupt is swallowed, so the cancel is
				// still sent.
				Thread.sleep(500);
			}
			catch(Exception e){  }
			driverManager.cancelNotify();
			byte[] cancelTxn = reqCommand.prepareContactLessCancelTransaction();
			terminalLogger.error("Ctls cancel transaction Command Request:  "+hex.toString(cancelTxn));
			// Not parsed, so the cancel reply leaves the iccData from the transaction untouched.
			byte[] response = writeCommandOnPort(cancelTxn, false);
			terminalLogger.error("Response of stopTransaction Command:  "+hex.toString(response));
		}	catch(Exception esd){
			System.out.println("Exception Occurred In stopTransaction: "+esd);
		}
	}

	/**
	 * Returns the reply, or null when the write fails. If the parser throws after a reply arrived,
	 * the Throwable catch also returns null.
	 */
	private byte[] writeCommandOnPort(byte[] requestCommand, boolean isParseable) {
		byte[] resByte = null;
		try {
			try {
				resByte = driverManager.physicalLayer(requestCommand, 2000, NONINTERACTIVECOMMAND);
				if (isParseable) {
					responseParser.setReponseData(resByte);
				}
			} catch (UnsupportedCommOperationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			terminalLogger.error("Error in writeCommandOnPort method "+e);
			e.printStackTrace();
			resByte = null;
		}
		return resByte;
	}

	public int getTransactionState() {
		return currentTxnState;
	}

	public void setTransactionState(int currentTxnStatus) {
		currentTxnState = currentTxnStatus;
	}

	private String getTLV(String tag) {
		// Values in iccData are cast to String; a missing tag gives null.
		return (String) yeseft.terminal.iccData.get(tag);
	}

	public void closeContactlessReader() {

		byte[] closeCtlsReader = reqCommand.prepareCloseContactlessReader();
		terminalLogger.error("Ctls closeContactlessReader command "+hex.toString(closeCtlsReader));

		try	{
			// Write-only: no reply is read, and any failure is ignored.
			driverManager.physicalLayerWriteOnly(closeCtlsReader, 2000);


		}	catch(Exception e)	{
		}	
	}	
	/*Sends the command that opens the contactless reader*/

	public boolean initilizeContactLessReader()	{
		try	{

			// Fixed 7-byte frame; a one-byte LRC computed by Hex is appended, making 8 bytes.
			byte[] command = {0x01,0x00,0x04,(byte)0xC0,0x01,0x00,0x00};

			byte[] updateLrc = { hex.calculateLRC(command)};
			byte[] updateFinalCommand = hex.append(command, updateLrc);
			terminalLogger.error("InitilizeContactLessReader Command Request:  "+hex.toString(updateFinalCommand));
			byte[] response = driverManager.physicalLayer(updateFinalCommand, 2000, NONINTERACTIVECOMMAND);
			terminalLogger.error("Response of InitilizeContactLessReader Command:  "+hex.toString(response));
			// Returns true whenever physicalLayer returns, without examining the reply; false only
			// on an exception.
			return true;
		}	catch(Exception ex)	{
			System.out.println("Exception Occurred During initializeContactLessTerminal"+ex);
			return false;
		}
	}			
}
