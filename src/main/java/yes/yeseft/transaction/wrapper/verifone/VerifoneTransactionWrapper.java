package yes.yeseft.transaction.wrapper.verifone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jpos.JposException;
import jpos.YESEFT;
import jpos.events.StatusUpdateEvent;

import MelviRo.drivers.common.DriverManager;
import yes.util.Hex;
import yes.yeseft.terminal.command.verifone.VerifoneRequestCommand;
import yes.yeseft.transaction.ctls.verifone.VerifoneContactlessTransaction;
import yes.yeseft.transaction.emv.EMVTransactionConstant;
import yes.yeseft.transaction.emv.verifone.VerifoneEMVTransaction;
import yes.yeseft.transaction.keyedcnp.VerifoneKeyedTransaction;

/**
 * Hub of the Verifone VX820 (VIPA) family's transactions: the card taken on the pad (chip or
 * contactless), the chip's EMV transaction up to its first decision, the card's part after the
 * host's answer, the card's removal, and the card keyed on the pad. The pad's answers go into
 * the ICC table of YESEFT's terminal (hex strings, as VerifoneCommandResponseParser puts them).
 */
public class VerifoneTransactionWrapper {

	private static final String NONINTERACTIVECOMMAND = "noninteractive";
	private final YESEFT yeseft;
	private final VerifoneEMVTransaction emv;
	private final VerifoneContactlessTransaction ctls;
	/**
	 * True only after getCardStatus returned 7; it sends completeOnlineTransaction down the
	 * contactless path, where ctls is non-null.
	 */
	private boolean tapped;

	public VerifoneTransactionWrapper(YESEFT yeseft) {
		this.yeseft = yeseft;
		emv = new VerifoneEMVTransaction(yeseft);
		ctls = yeseft.isVerifoneContactLessPed() ? new VerifoneContactlessTransaction(yeseft) : null;
	}

	/**
	 * A value stored as any type but String reads as null, like an absent tag.
	 */
	private String tlv(String tag) {
		Object value = yeseft.terminal.iccData.get(tag);
		return value instanceof String ? (String) value : null;
	}

	/**
	 * Takes the card for the amount set: the pad's card notifications on and, on a contactless pad,
	 * its contactless reader started. 5 when a chip card is inserted, 7 when a card is tapped, 0 when
	 * none comes within timeoutMs or the person cancels.
	 */
	public int getCardStatus(int timeoutMs) {
		// Cleared first so a previous card's tap cannot steer this transaction.
		tapped = false;
		emv.initTransaction();
		yeseft.getDeviceCommands().getCardStatus();
		if (ctls != null) {
			yeseft.getEVTManager().isCtlsOperationPending = true;
			ctls.startTransaction();
			if (tlv("9F6B") != null || tlv("5A") != null) {
				tapped = true;
				return 7;
			}
			// No tap: the reader is stopped and the flag cleared. timeoutMs plays no part here;
			// tag 48 decides at once between 5 and 0.
			ctls.stopTransaction();
			yeseft.getEVTManager().isCtlsOperationPending = false;
			return "0300".equals(tlv("48")) ? 5 : 0;
		}
		long end = System.currentTimeMillis() + timeoutMs;
		while (!"0300".equals(tlv("48")) && !"9F41".equals(tlv("RESPONSETAG")) && System.currentTimeMillis() < end) {
			// The remaining time, at least 1 ms, so the wait is never zero or negative near the
			// deadline.
			yeseft.getDeviceCommands().getDeviceData((int) Math.max(1, end - System.currentTimeMillis()));
		}
		return "0300".equals(tlv("48")) ? 5 : 0;
	}

	/**
	 * The chip card's EMV transaction on the pad up to its first decision: DE D1, then DE D2 and the
	 * PIN. 0 when the card asks to go online, 5 when it declines (AAC), 9 when the person cancels.
	 */
	public int processChipTransaction() throws JposException {
		emv.startTransaction();
		if (!"9000".equals(tlv("RESPONSETAG"))) {
			return 9;
		}
		// Cleared so a 9F27 left from before cannot pass for this card's decision.
		yeseft.terminal.iccData.remove("9F27");
		emv.continueTransaction();
		if (emv.getTransactionState() == 7) {
			yeseft.fireStatusUpdateEvent(new StatusUpdateEvent(yeseft, EMVTransactionConstant.ENTER_PIN));
			if (tlv("9F27") == null && !"9F41".equals(tlv("RESPONSETAG"))) {
				yeseft.getDeviceCommands().getDeviceData(65000); // the PIN entry (the pad gives up after its own timeout)
			}
			if (tlv("9F27") != null) {
				yeseft.fireStatusUpdateEvent(new StatusUpdateEvent(yeseft, EMVTransactionConstant.DONE_PIN_ENTRY));
			}
		}
		String cid = tlv("9F27");
		if (cid == null) {
			return 9;
		}
		// "00" is the decline; any other value goes online.
		return "00".equals(cid) ? 5 : 0;
	}

	/**
	 * The card's part after the host's answer: a chip card takes the host's response code (DE D2)
	 * and gives its decision, true for TC; a tapped card's reader gets the host's decision and closes.
	 */
	public boolean completeOnlineTransaction(String responseCode, String authCode) {
		// Only the authorisation code reaches the reader; the result is true whatever the response
		// code.
		if (tapped) {
			yeseft.terminal.issuerData.put("AuthorisationCode", authCode == null ? "" : authCode);
			ctls.continueTransaction();
			ctls.closeContactlessReader();
			return true;
		}
		yeseft.terminal.issuerData.put("TAG8A", responseCode == null ? "" : responseCode);
		yeseft.terminal.iccData.remove("9F27");
		emv.completeContinueTransaction();
		return "40".equals(tlv("9F27"));
	}

	/** Asks for the chip card on the pad's screen and waits for it (up to 60 s): true when it is out. */
	public boolean removeCard() {
		try {
			DriverManager driver = yeseft.getDriverManager();
			byte[] answer = driver.physicalLayer(yeseft.getCommandRequest().prepareRemoveCard(), 2000, NONINTERACTIVECOMMAND);
			// The prompt's answer is parsed first, so a removal it already reports ends the loop
			// at once.
			yeseft.getCommandResponseParsar().setReponseData(answer);
			long end = System.currentTimeMillis() + 60000;
			while (!"0000".equals(tlv("48")) && System.currentTimeMillis() < end) {
				yeseft.getDeviceCommands().getDeviceData((int) Math.max(1, end - System.currentTimeMillis()));
			}
		} catch (Exception e) {
			yeseft.getEVTManager().getTerminalInitializerVerifone7816().getLogger().error("Remove card: " + e);
		}
		return "0000".equals(tlv("48"));
	}

	/**
	 * The card keyed on the pad (card not present), then the AVS entries the configuration asks for:
	 * "\u001Fpan\u001Fyymm\u001Fcvv\u001Faddress\u001Fzip", "" when nothing was keyed.
	 */
	public String processCNPTransaction() throws JposException {
		VerifoneKeyedTransaction keyed = new VerifoneKeyedTransaction(yeseft);
		try {
			if (!keyed.startCNPTransaction(true)) {
				return "";
			}
			yeseft.terminal.iccData.put("AVSRulesCheck", avsRulesCheck());
			return keyed.checkAVSDetails();
		} finally {
			// The time-out goes back to 30 s on every exit, early return and exception included.
			yeseft.getDriverManager().setTimeOut(30000);
		}
	}

	/** The AVS entries to ask: both, unless the AVS rule (AvsRuleIndex) names only one or none. */
	private String avsRulesCheck() {
		if (!yeseft.getConfig().getUseAvsRules(false)) {
			return "Address,ZipCode";
		}
		// 1 asks only the zip code, 2 only the address, 4 neither; any other index, the default -1
		// included, asks both.
		switch (yeseft.getConfig().getAvsRuleIndex(-1)) {
		case 1:
			return "ZipCode";
		case 2:
			return "Address";
		case 4:
			return "";
		default:
			return "Address,ZipCode";
		}
	}

	/**
	 * The VX820's terminal information: [serial number, EOS, OS, CTLS, VIPA versions], from its
	 * serial number (D0 00 00 01, tag 9F1E) and terminal configuration (DD 20, tags DF8101-DF8104),
	 * all ASCII. Missing values are "".
	 */
	public static List<String> getTerminalInfoData(DriverManager driverManager) {
		List<String> info = new ArrayList<String>();
		byte[] serial = null;
		try {
			driverManager.setTimeOut(5000);
			serial = driverManager.physicalLayer(new VerifoneRequestCommand().prepareGetSerialNumberCommand(), 2000, NONINTERACTIVECOMMAND);
		} catch (Exception e) {
			// no answer: no serial number
		} finally {
			driverManager.setTimeOut(30000);
		}
		info.add(text(serial, "9F1E"));
		String config = VerifoneEMVTransaction.getTerminalConfiguration(driverManager);
		byte[] versions = config == null ? null : Hex.fromString(config);
		for (String tag : new String[] { "DF8101", "DF8102", "DF8103", "DF8104" }) {
			info.add(text(versions, tag));
		}
		return info;
	}

	/** The ASCII value of a tag in the template of a pad's answer "01 PCB LEN template SW LRC", "" when absent. */
	private static String text(byte[] answer, String tag) {
		// Fewer bytes than header, SW and LRC (3 + 2 + 1) leave nothing to read.
		if (answer == null || answer.length < 6) {
			return "";
		}
		// LEN is trusted only as far as bytes arrived; the last two body bytes (SW) are never read
		// as a tag.
		byte[] body = Arrays.copyOfRange(answer, 3, Math.min(answer.length, 3 + (answer[2] & 0xFF)));
		// The template's tag and length take 2 bytes, or 3 when the length uses the 0x81 form.
		int i = (body[1] & 0xFF) == 0x81 ? 3 : 2;
		while (i < body.length - 2) {
			int start = i;
			// A first byte with its low five bits all set starts a longer tag that goes on while
			// bit 8 is set: DF 81 01 reads "DF8101", 9F 1E reads "9F1E".
			if ((body[i++] & 0x1F) == 0x1F) {
				while (i < body.length && (body[i++] & 0x80) != 0) {
				}
			}
			String name = Hex.toString(Arrays.copyOfRange(body, start, i));
			int length = body[i++] & 0xFF;
			if (length == 0x81) {
				length = body[i++] & 0xFF;
			}
			if (name.equals(tag)) {
				// Cut at the body's end, decoded in the platform's default charset and trimmed.
				return new String(Arrays.copyOfRange(body, i, Math.min(body.length, i + length))).trim();
			}
			i += length;
		}
		return "";
	}
}
