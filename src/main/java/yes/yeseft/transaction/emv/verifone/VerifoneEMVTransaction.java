/*
 * Runs an EMV contact transaction on a Verifone terminal over the driver manager. Each step builds
 * a command with the shared YESEFT command request and writes it through writeCommandOnPort. When
 * parsing is allowed, the reply goes to the shared response parser, which fills
 * yeseft.terminal.iccData. Decisions are read back from that map by tag (C3, C1, C5) and recorded
 * in currentTxnState for callers to poll. It also offers standalone reader commands and a static
 * configuration query that needs only a DriverManager.
 */
package yes.yeseft.transaction.emv.verifone;

import MelviRo.drivers.common.DriverManager;

import java.io.IOException;

import javax.comm.UnsupportedCommOperationException;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.terminal.command.CommandRequest;
import yes.yeseft.terminal.responseparser.CommandResponseParser;
import yes.yeseft.transaction.emv.EMVTransaction;
import yes.yeseft.transaction.emv.EMVTransactionConstant;

public class VerifoneEMVTransaction implements EMVTransaction {
	private CommandRequest reqCommand = null;
	private YESEFT yeseft = null;
	private DriverManager driverManager = null;
	private static final String NONINTERACTIVECOMMAND = "noninteractive";
	private final boolean ALLOWED_PARSING = true;
	private final boolean NOT_ALLOWED_PARSING = false;
	/**
	 * Starts at 99, a value no code in EMVTransactionConstant uses.
	 */
	private int currentTxnState = 99;
	private CommandResponseParser responseParser = null;
	private Logger terminalLogger;
	Hex hex = new Hex();

	public VerifoneEMVTransaction(YESEFT yeseft) {
		this.yeseft = yeseft;
		// Uses the command request shared by YESEFT, not a new Verifone builder as the contactless
		// class does.
		reqCommand =  yeseft.getCommandRequest();
		driverManager = yeseft.getDriverManager();
		responseParser = yeseft.getCommandResponseParsar();
		terminalLogger = yeseft.getEVTManager().getTerminalInitializerVerifone7816().getLogger();;
	}

	public int getTransactionState() {
		return currentTxnState;
	}

	public void setTransactionState(int currentTxnStatus) {
		currentTxnState = currentTxnStatus;
	}

	/**
	 * XOR of all bytes; an empty array gives 0. For {0x01,0x02,0x04} the result is 0x07.
	 */
	public static byte calculateLRC(byte[] inData) {
		byte lrc = (byte) 0;
		for (int i = 0; i < inData.length; i++) {
			lrc = (byte) (lrc ^ inData[i]);
		}

		return lrc;
	}
	public static byte[] append(byte[] a, byte[] b) {
		byte[] z = new byte[a.length + b.length];
		System.arraycopy(a, 0, z, 0, a.length);
		System.arraycopy(b, 0, z, a.length, b.length);
		return z;
	}
	/**
	 * endIndex acts as a byte count: bytes startIndex up to startIndex+endIndex-1 are converted,
	 * two uppercase hex characters each. For {0x1F,(byte)0xA0} the result is "1FA0".
	 */
	public static String toString(byte[] rawBytes, int startIndex, int endIndex) {
		char[] byteCharacters = new char[endIndex * 2];

		int count = 0;
		for (int k = startIndex; k < startIndex + endIndex; k++) {
			byte tmpByte = rawBytes[k];
			// The byte is sign-extended to int, and masking with 0xf keeps only the high nibble,
			// so 0xA0 gives 'A' then '0'.
			byteCharacters[count++] = hexDigits[(tmpByte >>> 4) & 0xf];
			byteCharacters[count++] = hexDigits[tmpByte & 0xf];
		}
		return new String(byteCharacters);
	}
	public static String toString(byte[] rawBytes) {
		return toString(rawBytes, 0, rawBytes.length);
	}

	private static final char[] hexDigits = 
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private static String describeResponse(byte[] response) {
		// Throws NullPointerException on a null reply, so callers check for null or catch first.
		return response.length + " bytes";
	}

	public void initTransaction() {
		// Soft reset; the reply is logged but not parsed.
		byte[] resetCommand = reqCommand.prepareResetDeviceCommand("SOFTRESET");
		terminalLogger.error("Command of initTransaction:  "+hex.toString(resetCommand));
		byte [] resetresp = writeCommandOnPort(resetCommand, NOT_ALLOWED_PARSING);
		terminalLogger.error("Response of initTransaction Command:  "+hex.toString(resetresp));
	}
	public void startTransaction() {

		byte[] startTxnReq = reqCommand.prepareStartTransaction();
		terminalLogger.error("---- EMV Transaction  ----");
		terminalLogger.error("Start transaction Command: "+hex.toString(startTxnReq));
		byte[] startTxnResp= writeCommandOnPort(startTxnReq, ALLOWED_PARSING);
		// Null means the write failed or the parser threw; the state becomes
		// OPERATION_ERROR_OCCURED (6).
		if (startTxnResp == null) {
			setTransactionState(EMVTransactionConstant.OPERATION_ERROR_OCCURED);
			return;
		}
		terminalLogger.error("Response of startTransaction Command:  "+describeResponse(startTxnResp));
		// Checked in order: application selection (C3 "03") wins over cashback (C1 "01"); if
		// neither matches, the state is set to the error code.
		if (isApplicationSelectionRequired()) {
			return;
		}

		if (isCashBack()) {
			return;
		}

		// TODO - handle other states
		setTransactionState(EMVTransactionConstant.OPERATION_ERROR_OCCURED);

	}

	public void continueTransaction() {
		byte[] continuecmd = reqCommand.prepareContinueTransaction();
		terminalLogger.error("Continue Transaction Command:  "+hex.toString(continuecmd));
		byte[] continueCmdResp = writeCommandOnPort(continuecmd, ALLOWED_PARSING);
		if (continueCmdResp == null) {
			setTransactionState(EMVTransactionConstant.OPERATION_ERROR_OCCURED);
			return;
		}
		terminalLogger.error("Response of continueTransaction Command:  "+describeResponse(continueCmdResp));
		// If C3 is not "02", or the PIN retry count is "00", the state keeps whatever value it had
		// before.
		if (isPinEntryRequired()) {
			return;
		}
	}

	public void completeContinueTransaction() {

		byte[] continueCommand = reqCommand.prepareCompleteContinueTransaction();
		terminalLogger.error("Host continue transaction Command:  "+hex.toString(continueCommand));
		byte[] completecontinueResp = writeCommandOnPort(continueCommand, ALLOWED_PARSING);
		try
		{
			// With a null reply, describeResponse throws; the catch then stores a single space
			// under RESPONSETAG so later reads get a non-null value.
			terminalLogger.error("Response of Host continue Transaction Command:  "+describeResponse(completecontinueResp));
		}
		catch(Exception ex)
		{
			yeseft.terminal.iccData.put("RESPONSETAG", " ");
			terminalLogger.error("If response is null of continue command then set to null response status");
		}
		// The state is set to 10 whether or not a reply arrived.
		setTransactionState(10);
	}

	public void stopTransaction() {

	}

	private byte[] writeCommandOnPort(byte[] requestCommand,
			boolean isParseable) {
		byte[] resByte = null;
		try {
			try {
				resByte = driverManager.physicalLayer(requestCommand, 2000, NONINTERACTIVECOMMAND);
				// Logs the array reference, not its contents.
				terminalLogger.error("resByte in writeCommandOnPort method "+resByte);
				if (isParseable) {
					responseParser.setReponseData(resByte);
				}
				terminalLogger.error("resByte in writeCommandOnPort method complete");
			} catch (UnsupportedCommOperationException e) {
				terminalLogger.error("UnsupportedCommOperationException in writeCommandOnPort method "+e);
				e.printStackTrace();
			} catch (IOException e) {
				terminalLogger.error("IOException in writeCommandOnPort method "+e);
				e.printStackTrace();
			}
		} catch (Throwable e) {
			terminalLogger.error("Error in writeCommandOnPort method "+e);
			e.printStackTrace();
			resByte = null;
		}
		return resByte;
	}

	private boolean isApplicationSelectionRequired() {
		boolean isApplicationSelection = false;
		String decisionStatus = getTLV("C3");
		// A missing C3 tag counts as false; "03" sets state 2.
		if ((decisionStatus != null) && decisionStatus.equals("03")) {
			isApplicationSelection = true;
			// update the txn status
			setTransactionState(2);
		}
		return isApplicationSelection;
	}

	private boolean isCashBack() {
		boolean isCashBack = false;
		String cashBackIndicator = getTLV("C1");
		// C1 "01" sets STATE_WAITING_FOR_PIN (4).
		if ((cashBackIndicator != null) && cashBackIndicator.equals("01")) {
			isCashBack = true;
			// update the txn status
			setTransactionState(EMVTransactionConstant.STATE_WAITING_FOR_PIN);
		}
		return isCashBack;
	}

	// check if pin entry required
	// handle case where retry counter is 0.
	private boolean isPinEntryRequired() {
		boolean pinEntryStatus = false;
		String decisionStatus = getTLV("C3");
		String pinRetryCount = getTLV("C5");
		// With C3 "02" and C5 "03", it returns true and sets state 7. With C5 "00", it returns
		// false, leaves the state, and requests device data with 5000. A missing C5 is treated
		// like a nonzero count.
		if ((decisionStatus != null) && decisionStatus.equals("02")) {
			// retry count is 0, means pin try limit exceeded
			if ((pinRetryCount != null) && pinRetryCount.equals("00")) {
				pinEntryStatus = false;

				terminalLogger.error("Exceeded pin try limit");
				yeseft.getDeviceCommands().getDeviceData(5000);
			} else {
				pinEntryStatus = true;
				setTransactionState(7);
			}

		}

		return pinEntryStatus;
	}

	private String getTLV(String tag) {
		return (String) yeseft.terminal.iccData.get(tag);
	}

	public String getSerialNumber() throws UnsupportedCommOperationException, IOException{

		String serial = null;
		byte[] command = reqCommand.prepareGetSerialNumberCommand();
		terminalLogger.error("getSerialNumber Command Request:  "+hex.toString(command));
		// The timeout is 5000 during this request and 30000 afterwards. If physicalLayer throws,
		// the reset to 30000 is skipped.
		driverManager.setTimeOut(5000);
		byte[] resByte = driverManager.physicalLayer(command, 2000, NONINTERACTIVECOMMAND);
		terminalLogger.error("Response of getSerialNumber Command:  "+hex.toString(resByte));
		driverManager.setTimeOut(30000);
		// An empty reply raises NullPointerException. Otherwise the reply is parsed, and tag 9F1E
		// is read as hex text and decoded to bytes.
		if (resByte.length > 0) {
			responseParser.setReponseData(resByte);
			serial = (String) yeseft.terminal.iccData.get("9F1E");
			// new String(byte[]) decodes with the platform default charset.
			serial = new String(hex.fromString(serial));

			return serial;

		}else{
			throw new NullPointerException();
		}
	}

	public void resetReader(){
		try {

			byte[] command = reqCommand.prepareResetReaderCommand();
			terminalLogger.error("resetReader Command Request:  "+hex.toString(command));
			// The reply is logged, not parsed; any exception is logged and swallowed.
			byte[] resByte = driverManager.physicalLayer(command, 2000, NONINTERACTIVECOMMAND);
			terminalLogger.error("resetReader Command Response:  "+hex.toString(resByte));
		} catch (Exception ed) {
			terminalLogger.error("Exception in resetReader Command:  "+ed);
			ed.printStackTrace();
		}

	}

	public void abortUserEntryOrTransaction(){
		
		byte[] command = reqCommand.abortUserEntry();
		terminalLogger.error("abortUserEntryOrTransaction Command Request:  "+hex.toString(command));
		try {
			// Write-only, so no reply is read; only IOException is caught.
			driverManager.physicalLayerWriteOnly(command, 2000);
		} catch (IOException e) {
			terminalLogger.error("Exception in abortUserEntryOrTransaction method  "+e);
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fixed 7-byte frame plus the XOR LRC from this class's own helpers, so no instance
	 * or command request is needed. Returns the reply as uppercase hex, or null on any exception.
	 */
	public static String getTerminalConfiguration(DriverManager driverManager) {


		String response = null;
		try
		{
			byte[] command = {0x01,0x00,0x04,(byte)0xDD,0x20,0x00,0x00};
			byte[] updateLrc = { calculateLRC(command)};
			byte[] updateFinalCommand = append(command, updateLrc);
			byte[] resByte = driverManager.physicalLayer(updateFinalCommand, 2000, NONINTERACTIVECOMMAND);
			driverManager.setTimeOut(30000);
			response=toString(resByte);
			return response;
		}
		catch(Exception ed)
		{
			
		}

		return null;

	}
	@Override
	public String getTerminalConfiguration() {

		String response = null;
		try
		{
			byte[] command = reqCommand.prepareGetTerminalConfigurationCommand();
			// Timeout 10000 during the request and 30000 after; an exception skips that reset.
			driverManager.setTimeOut(10000);
			terminalLogger.error("getTerminalConfiguration Command Request: "+hex.toString(command));
			byte[] resByte = driverManager.physicalLayer(command, 2000, NONINTERACTIVECOMMAND);
			driverManager.setTimeOut(30000);
			terminalLogger.error("getTerminalConfiguration Command Response:  "+hex.toString(resByte));
			response = hex.toString(resByte);
			// A non-empty reply is parsed into iccData and its hex returned; an empty reply
			// returns null without parsing.
			if (resByte.length > 0) {
				responseParser.setReponseData(resByte);
				return response;
			}
		}
		catch(Exception ed)
		{
			terminalLogger.error("Exception in getTerminalConfiguration method  "+ed);
		}
		return null;

	}
    
    public void disableIccReader(){
        try
        {
            byte[] command = reqCommand.prepareDisableIccCardStatus();
            terminalLogger.error("disableIccReader Command Request:  "+hex.toString(command));
            // Not parsed; writeCommandOnPort already catches its own write errors, and a null
            // reply is still logged.
            byte[] resByte = writeCommandOnPort(command, NOT_ALLOWED_PARSING);
            terminalLogger.error("disableIccReader Command Response:  "+hex.toString(resByte));
        }
        catch(Exception exc)
        {
        	terminalLogger.error("Exception in disableIccReader method  "+exc);
            exc.printStackTrace();
        }
    }


}
