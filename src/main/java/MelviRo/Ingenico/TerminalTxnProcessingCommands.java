package MelviRo.Ingenico;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.comm.UnsupportedCommOperationException;

import jpos.YESEFT;

import sts.common.STSBerTlv;

import MelviRo.Ingenico.Driver.MelviRoSerialPort;
import MelviRo.Ingenico.request.TerminalCommandConstants;
import MelviRo.Ingenico.request.TerminalTxnProcessingData;
import yes.util.Hex;

/**
 * The transaction commands of an instance's PIN pad, as the manager keeps them
 * (EVTTransactionManager.terminalTxnCommandsiPP350): the card data the PIN pad hands over
 * (populate data table), the issuer's answer to send back to the card, and, for the Ingenico
 * pads on a serial port, the commands written to that port.
 */
public class TerminalTxnProcessingCommands {

	/** The Ingenico pad's serial link; null when the instance's pad is not an Ingenico on a serial port. */
	public MelviRoSerialPort serialPort;
	/** Builds the pad's EVM commands from the transaction's data. */
	public TerminalTxnProcessingData terminalTxnProcessingData;

	public final YESEFT yeseft;
	/** Card data read by the PIN pad, by EMV tag (5A PAN, 5F24 expiry...). */
	private final Hashtable<String, Object> populateDataTable = new Hashtable<String, Object>();

	public TerminalTxnProcessingCommands(YESEFT yeseft) {
		this.yeseft = yeseft;
		terminalTxnProcessingData = new TerminalTxnProcessingData(yeseft);
	}

	public Hashtable<String, Object> getPopulateDataTable() {
		return populateDataTable;
	}

	/** The issuer's response code (8A) of the last online authorisation, or null. */
	public String getAuthResponseCode() {
		return (String) yeseft.terminal.iccData.get("AuthorisationResponseCode");
	}

	/** The issuer authentication data (tag 91) of the last online authorisation, empty when none. */
	public byte[] getIssuerData() {
		return value("91");
	}

	/** The issuer's scripts (templates 71 and 72, tag, length and value), empty when none. */
	public byte[] getIssuerScript() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String tag : new String[] { "71", "72" }) {
			byte[] script = value(tag);
			if (script.length > 0) {
				byte[] head = Hex.fromString(tag + String.format("%02X", script.length));
				out.write(head, 0, head.length);
				out.write(script, 0, script.length);
			}
		}
		return out.toByteArray();
	}

	/** The scripts (hex) when each template's length matches its data, else "" (a malformed script is not sent). */
	public String checkIssuerScriptMalformed(String scriptHex) {
		byte[] data = Hex.fromString(scriptHex);
		int i = 0;
		while (i < data.length) {
			if (i + 1 >= data.length) {
				return "";
			}
			i += 2 + (data[i + 1] & 0xFF);
		}
		return i == data.length ? scriptHex : "";
	}

	private byte[] value(String tag) {
		Object tlv = yeseft.terminal.issuerData.get(tag);
		return tlv instanceof STSBerTlv ? ((STSBerTlv) tlv).getValue() : new byte[0];
	}

	/** The text's characters as hex digits (ISO 8859-1), as the pad's commands carry texts. */
	public String StringToHex(String text) {
		StringBuilder hex = new StringBuilder();
		for (char c : text.toCharArray()) {
			hex.append(String.format("%02X", c & 0xFF));
		}
		return hex.toString();
	}

	/** Same as StringToHex: the text as hex digits. */
	public String StringToHexString(String text) {
		return StringToHex(text);
	}

	/** Stops the transaction running on the Ingenico pad. */
	public void cancelTxn() throws Exception {
		serialPort.physicalLayerWriteOnly(Hex.fromString(ingenico().createAPDUCommand(terminalTxnProcessingData.prepareStopTxnData())), 2000);
	}

	/** Shows four lines on the Ingenico pad (display command, each line: code table ISO 8859-1, length, text). */
	public void displayText(String line1, String line2, String line3, String line4) throws IOException, UnsupportedCommOperationException {
		byte[] data = new byte[0];
		for (String line : new String[] { line1, line2, line3, line4 }) {
			byte[] text = Hex.fromString(StringToHex(line == null ? "" : line));
			data = ingenico().addRequestComponents(data, TerminalCommandConstants.ISO_8859_1_code_table, new byte[] { (byte) text.length }, text);
		}
		String answer = sendCommand(command(TerminalCommandConstants.displayCommandINS, TerminalCommandConstants.displayP1,
				TerminalCommandConstants.displayUsingCodeTabelP2, data), 2000);
		if (!ingenico().checkCommandResponse(answer)) {
			throw new IOException("The PIN pad did not show the text: " + answer);
		}
	}

	/** Reader sub-function reading the pad's terminal capabilities (no value is named in the tree: 00, beside read version 01). */
	private static final byte[] READ_CAPABILITIES_P1 = { 0x00 };

	/**
	 * The Ingenico pad's serial number, the ASCII data of its answer to the read terminal capabilities
	 * command; kept as the manager's IngenicoPinpadSerialNumber and the heartbeat's PED serial number.
	 */
	public String readTerminalCapabilities() throws IOException, UnsupportedCommOperationException {
		String data = answerData(sendCommand(command(TerminalCommandConstants.readerCommandINS, READ_CAPABILITIES_P1,
				TerminalCommandConstants.readVersionP2, new byte[0]), 2000));
		if (data.isEmpty()) {
			throw new IOException("The PIN pad did not answer the read terminal capabilities command");
		}
		String serialNumber = Hex.hexToString(data).trim();
		yeseft.getEVTManager().IngenicoPinpadSerialNumber = serialNumber;
		yeseft.getEVTManager().setPEDSerialNumberForHB(serialNumber);
		return serialNumber;
	}

	/**
	 * Sends an EMV transaction command (start, transaction data, complete, stop: TerminalTxnProcessingData)
	 * or the wait for card removal, the port waiting up to timeout ms for the pad's answer (the card, the
	 * PIN): the answer's data (hex) when its status is 9000, null for any other status or none.
	 */
	public String transactionCommand(byte[] commandData, int timeout) throws IOException {
		int before = serialPort.getTimeOut();
		serialPort.setTimeOut(timeout);
		try {
			String answer = sendCommand(commandData, timeout);
			return ingenico().checkCommandResponse(answer) ? answerData(answer) : null;
		} finally {
			serialPort.setTimeOut(before);
		}
	}

	/** Waits up to timeout ms for a key under the text shown: its code ("0D" enter, "1B" cancel), "FF" when none was pressed. */
	public String displayTextWithWaitKey(int timeout) throws IOException, UnsupportedCommOperationException {
		String key = answerData(readKeypad(TerminalCommandConstants.readKeypad_Single_Non_numeric_Key_P2, new byte[0], timeout));
		return key.isEmpty() ? TerminalCommandConstants.Cancelled : key.substring(0, 2);
	}

	/** Reads the Ingenico pad's firmware version for the P2PE heartbeat (the manager's PEDFirmwareVerionForHB). */
	public void readVersion() throws Exception {
		yeseft.getEVTManager().setPEDFirmwareVerionForHB(getRAMVersion());
	}

	/** The RAM (firmware) version of the Ingenico pad, the digits of its answer to the read-version command ("1606"). */
	public String getRAMVersion() throws Exception {
		Ingenico350Util util = yeseft.getEVTManager().ingenico350Util;
		byte[] command = util.addRequestComponents(TerminalCommandConstants.CLA, TerminalCommandConstants.readerCommandINS,
				TerminalCommandConstants.readVersionP1, TerminalCommandConstants.readVersionP2, new byte[] { 0, 0, 0 });
		byte[] response = serialPort.physicalLayer(Hex.fromString(util.createAPDUCommand(command)), 2000, "non-interactive");
		String parsed = response == null ? "" : util.removeDLECharacters(response);
		serialPort.physicalLayerWriteOnly(util.getAcknowledge(parsed), 2000);
		if (!util.checkCommandResponse(parsed)) {
			throw new IOException("The PIN pad did not answer the read-version command: " + parsed);
		}
		String body = util.frameBody(parsed); // control character, data, status 9000, LRC
		return Hex.hexToString(body.substring(2, body.length() - 6)).replaceAll("[^0-9]", "");
	}

	// ---- Screen saver, key entry, menu and DFS (data file system) commands of the Ingenico pad ----

	/** Plain P1 of the screen and key entry commands (no value is named in the tree). */
	private static final byte[] P1_NONE = { 0x00 };
	/** DFS sub-command asking to write a file (path, total length); no value is named in the tree: 03, as the CFS request to write. */
	private static final byte[] REQUEST_WRITE_DFS = { 0x03 };

	/** Starts (P2 16) or stops (P2 17) the pad's slide show of the screen saver images. */
	public void screenSaver(byte[] p2) throws Exception {
		String answer = sendCommand(command(TerminalCommandConstants.ScreenCommandINS, P1_NONE, p2, new byte[0]), 2000);
		if (!ingenico().checkCommandResponse(answer)) {
			throw new IOException("The PIN pad refused the screen saver command: " + answer);
		}
	}

	/** Sets the serial link up again (02 0002 FEFE 03, control character back to FA): the pad's answer as hex, "" when none. */
	public String setUpLink() throws Exception {
		byte[] response = serialPort.physicalLayer(new byte[] { 0x02, 0, 2, (byte) 0xFE, (byte) 0xFE, 0x03 }, 10000, "non-interactive");
		String parsed = response == null ? "" : ingenico().removeDLECharacters(response);
		serialPort.physicalLayerWriteOnly(new byte[] { 0x06 }, 10000);
		ingenico().controlCharacter1 = true;
		return parsed;
	}

	/** Shows the header and the items (1, 2, ...) and waits: the number of the item chosen, "" when cancelled or timed out. */
	public String displayMenu(String header, String[] items) throws Exception {
		String data = answerData(sendCommand(terminalTxnProcessingData.prepareDisplayMenu(header, items), serialPort.getTimeOut()));
		return data.isEmpty() ? "" : String.valueOf(Integer.parseInt(data.substring(0, 2), 16));
	}

	/** Prompts (message inputType: table number, waiter, auth code...) for digits: the digits keyed, "FFFF" when cancelled or timed out. */
	public String readNumericData(byte inputType) throws Exception {
		String data = answerData(readKeypad(TerminalCommandConstants.readKeypad_Read_Numeric_Data_P2, new byte[] { inputType }, serialPort.getTimeOut()));
		return data.isEmpty() ? "FFFF" : Hex.hexToString(data);
	}

	/** As readNumericData, the customer given 60 seconds (as for the AVS confirmation): "" when nothing was keyed. */
	public String readNumericDataWithTimeout(byte inputType) throws Exception {
		return Hex.hexToString(answerData(readKeypad(TerminalCommandConstants.readKeypad_Read_Numeric_Data_P2, new byte[] { inputType }, 60000)));
	}

	/** Prompts for an amount: the amount keyed in minor units, 0 when cancelled or timed out. */
	public int readAmount() throws Exception {
		String digits = Hex.hexToString(answerData(readKeypad(TerminalCommandConstants.readKeypad_Monetary_Amount_P2, new byte[0], serialPort.getTimeOut())));
		return digits.isEmpty() ? 0 : Integer.parseInt(digits.trim());
	}

	/** The pad's answer (hex) to listing a DFS directory ("/HOST/"): return code, names length, names; "" when none. */
	public String listDFSDirectory(byte[] path) throws Exception {
		return dfsCommand(TerminalCommandConstants.listOfDFSsubcommand, withLength(path));
	}

	/** Deletes a DFS file (path as bytes, name for the log). */
	public void deleteDataFiles(byte[] path, String name) throws Exception {
		if (!dfsDone(dfsCommand(TerminalCommandConstants.deleteDFSsubcommand, withLength(path)))) {
			throw new IOException("The PIN pad did not delete " + name);
		}
	}

	/** Asks to write a DFS file (path, total length little-endian) and writes the content in blocks: true when the pad took all. */
	public boolean writeImageFileBlocks(byte[] totalLength, byte[] content, byte[] pathLength, byte[] path) throws Exception {
		byte[] length = ingenico().convertLimitInlittleendianFormat(ingenico().prepandZeros(totalLength, 4));
		if (!dfsDone(dfsCommand(REQUEST_WRITE_DFS, ingenico().addRequestComponents(pathLength, path, length)))) {
			return false;
		}
		int size = TerminalCommandConstants.chunckSize;
		for (int start = 0; start < content.length; start += size) {
			byte[] block = java.util.Arrays.copyOfRange(content, start, Math.min(content.length, start + size));
			if (!dfsDone(dfsCommand(TerminalCommandConstants.WriteFileBlockDFS, block))) {
				return false;
			}
		}
		return true;
	}

	/** Adds the file just written to the pad's DFS. */
	public void addDataFiles() throws Exception {
		if (!dfsDone(dfsCommand(TerminalCommandConstants.addDFSsubcommand, new byte[0]))) {
			throw new IOException("The PIN pad did not add the file written");
		}
	}

	/** Writes a small data file (SCREENSAVER.INI) into the DFS and adds it. */
	public void createDataFileinDFS(byte[] pathLength, byte[] path, byte[] dataLength, byte[] data) throws Exception {
		if (!writeImageFileBlocks(dataLength, data, pathLength, path)) {
			throw new IOException("The PIN pad did not take the file " + Hex.hexToString(Hex.toString(path)));
		}
		addDataFiles();
	}

	private Ingenico350Util ingenico() {
		return yeseft.getEVTManager().ingenico350Util;
	}

	/** CLA, INS, P1, P2, two-byte length, data, Le. */
	private byte[] command(byte[] ins, byte[] p1, byte[] p2, byte[] data) {
		Ingenico350Util util = ingenico();
		return util.addRequestComponents(TerminalCommandConstants.CLA, ins, p1, p2,
				util.calculateLength1(new byte[] { (byte) data.length }), data, TerminalCommandConstants.Le);
	}

	/** The read keypad command; the port waits timeout ms for the answer (its own wait set back after). */
	private String readKeypad(byte[] p2, byte[] data, int timeout) throws IOException {
		int before = serialPort.getTimeOut();
		serialPort.setTimeOut(timeout);
		try {
			return sendCommand(command(TerminalCommandConstants.readKeypadINS, TerminalCommandConstants.readKeypadP1, p2, data), timeout);
		} finally {
			serialPort.setTimeOut(before);
		}
	}

	/** A DFS command: CLA, INS 80, identifier ED, length (sub-command and data, little-endian), sub-command, data. */
	private String dfsCommand(byte[] subcommand, byte[] data) throws Exception {
		int length = 1 + data.length;
		return sendCommand(ingenico().addRequestComponents(TerminalCommandConstants.CLA, TerminalCommandConstants.DFS_INS,
				TerminalCommandConstants.imageDwnldCmdIdentifier, new byte[] { (byte) length, (byte) (length >> 8) }, subcommand, data), 2000);
	}

	/** A DFS answer's return code (after its length and ACK byte, as CFS answers) is 00. */
	private boolean dfsDone(String answer) {
		String body = ingenico().frameBody(answer);
		return body != null && body.length() >= 10 && body.startsWith("00", 8);
	}

	private byte[] withLength(byte[] path) {
		return ingenico().addRequestComponents(new byte[] { (byte) path.length }, path);
	}

	/** Frames and sends the command, acknowledges the answer: the answer without DLEs, "" when none came. */
	private String sendCommand(byte[] commandData, int timeout) throws IOException {
		byte[] response;
		try {
			response = serialPort.physicalLayer(Hex.fromString(ingenico().createAPDUCommand(commandData)), timeout, "non-interactive");
		} catch (UnsupportedCommOperationException e) {
			throw new IOException(e);
		}
		if (response == null || response.length == 0) {
			return "";
		}
		String parsed = ingenico().removeDLECharacters(response);
		serialPort.physicalLayerWriteOnly(ingenico().getAcknowledge(parsed), 2000);
		return parsed;
	}

	/** The data (hex) of an answer ending with status 9000, "" for any other answer. */
	private String answerData(String answer) {
		if (!ingenico().checkCommandResponse(answer)) {
			return "";
		}
		String body = ingenico().frameBody(answer); // control character, data, status, LRC
		return body.substring(2, body.length() - 6);
	}
}
