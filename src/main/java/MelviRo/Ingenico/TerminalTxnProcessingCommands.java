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

	private final YESEFT yeseft;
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
		serialPort.physicalLayerWriteOnly(terminalTxnProcessingData.prepareStopTxnData(), 2000);
	}

	/** Shows four lines on the Ingenico pad: needs the Ingenico family's display command. */
	public void displayText(String line1, String line2, String line3, String line4) throws IOException {
		throw new UnsupportedOperationException("The Ingenico iPP350 family is not in this build");
	}

	/** The Ingenico pad's serial number, read from its terminal capabilities: needs the Ingenico family. */
	public String readTerminalCapabilities() throws IOException, UnsupportedCommOperationException {
		throw new UnsupportedOperationException("The Ingenico iPP350 family is not in this build");
	}

	/** Shows a text and waits for a key on the Ingenico pad: needs the Ingenico family's display command. */
	public String displayTextWithWaitKey(int timeout) throws IOException {
		throw new UnsupportedOperationException("The Ingenico iPP350 family is not in this build");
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
}
