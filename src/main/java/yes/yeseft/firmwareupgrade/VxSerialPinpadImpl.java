package yes.yeseft.firmwareupgrade;

import java.util.List;

import MelviRo.drivers.common.DriverManager;

import yes.util.Hex;
import yes.yeseft.transaction.wrapper.verifone.VerifoneTransactionWrapper;

/**
 * The Verifone VX820 (VIPA) PIN pad as the firmware upgrade drives it over its serial link: a
 * file of the package goes to the pad with the VIPA file commands (create, then update binary in
 * pieces of 240 bytes), a hard reset makes the pad install what it was sent, and the pad's
 * terminal information gives the versions it runs: [serial number, EOS, OS, CTLS, VIPA].
 */
public class VxSerialPinpadImpl extends PinpadInterface {

	private static final String NON_INTERACTIVE = "non-interactive";

	/**
	 * 240 data bytes, plus the offset byte and Lc, keep the length byte at 4 + 242 = 246. That
	 * fits in the single byte it is sent in.
	 */
	private static final int CHUNK_SIZE = 240;

	/** Tries to reach the pad again after a hard reset, and the time each try waits for its answer. */
	private static final int RESET_RETRIES = 3, RESET_ANSWER_TIMEOUT = 40000;

	private DriverManager driverMgr;

	public VxSerialPinpadImpl(DriverManager driverMgr) {
		this.driverMgr = driverMgr;
	}

	/**
	 * Sends one VIPA command, 01 00 LEN CLA INS P1 P2 [Lc data] LRC, and tells whether the pad
	 * answered 9000 (the two bytes before the answer's LRC); another status word is logged with its
	 * meaning.
	 */
	private boolean command(String name, int cla, int ins, int p1, int p2, byte[] data, int timeout) throws Exception {
		// LEN counts CLA, INS, P1 and P2 (4) plus, with data, the Lc byte and the data. A 5-byte
		// name gives 4 + 6 = 10.
		byte[] head = { 0x01, 0x00, (byte) (4 + (data == null ? 0 : data.length + 1)), (byte) cla, (byte) ins, (byte) p1, (byte) p2 };
		byte[] frame = data == null ? head : Hex.append(Hex.append(head, new byte[] { (byte) data.length }), data);
		// The LRC covers every byte before it, the 01 00 prefix included.
		frame = Hex.append(frame, new byte[] { Hex.calculateLRC(frame) });
		byte[] response;
		// The driver's timeout is shared. The finally puts 30000 back even when the send throws.
		driverMgr.setTimeOut(timeout);
		try {
			response = driverMgr.physicalLayer(frame, 2000, NON_INTERACTIVE);
		} finally {
			driverMgr.setTimeOut(30000);
		}
		// An answer needs at least the two status bytes and the LRC.
		if (response == null || response.length < 3) {
			FirmwareUpgradeVx7816.log(name + ": no answer from the PIN pad", "");
			return false;
		}
		// The status word sits just before the last byte, the LRC, so an answer ending 90 00 xx
		// reads "9000".
		String status = Hex.toString(response, response.length - 3, 2);
		if (!status.equals("9000")) {
			String meaning = status;
			try {
				// Looks up a field named "_" plus the status, e.g. "_6A82". With no such field,
				// the status alone is logged.
				meaning = status + " " + CommandResponseConstant.class.getField("_" + status).get(null);
			} catch (NoSuchFieldException unknown) {
			}
			FirmwareUpgradeVx7816.log(name + " refused by the PIN pad:", meaning);
			return false;
		}
		return true;
	}

	/** Selects the file of that name on the pad (it must exist). */
	@Override
	protected boolean selectPinpadFile(String fileType) throws Exception {
		// The file name goes as its ASCII bytes in the data field.
		return command("Select " + fileType, 0x00, 0xA4, 0x04, 0x00, fileType.getBytes("US-ASCII"), 5000);
	}

	/** Creates the file fileName on the pad (empty) and writes the content of filePath into it. */
	@Override
	protected boolean sendFileDataToPinpad(String filePath, String fileName) throws Exception {
		// The whole file is read into memory before anything is sent to the pad.
		byte[] content = readFile(filePath);
		if (!command("Create " + fileName, 0x00, 0xA4, 0x05, 0x00, fileName.getBytes("US-ASCII"), 5000)) {
			return false;
		}
		// An empty file is only created on the pad; no update command is sent.
		for (int offset = 0; offset < content.length; offset += CHUNK_SIZE) {
			byte[] chunk = Hex.copy(content, offset, Math.min(CHUNK_SIZE, content.length - offset));
			// the offset: P1 (high bit set) and P2 carry its upper bytes, the first data byte its lowest
			byte[] data = Hex.append(new byte[] { (byte) offset }, chunk);
			// The offset's top 7 bits go in P1 under the 0x80 flag, its middle byte in P2, and its
			// low byte leads the data. Offset 480 (0x0001E0) sends P1 80, P2 01, then E0. Offsets
			// go up to 0x7FFFFF.
			if (!command("Update " + fileName + " at " + offset, 0x00, 0xD6, 0x80 | (offset >> 16) & 0x7F, (offset >> 8) & 0xFF, data, 5000)) {
				return false;
			}
		}
		FirmwareUpgradeVx7816.log("Sent to the PIN pad: " + fileName + ", bytes:", content.length);
		return true;
	}

	/**
	 * Restarts the pad: resetType 0 a soft reset, any other a hard reset, after which the pad
	 * installs the files it was sent. The pad is then asked for its versions up to nbRetry times
	 * until it answers; with parameterTaking the versions are kept as the pad's.
	 */
	@Override
	protected boolean hardResetToPinpad(int resetType, int nbRetry, boolean parameterTaking) throws Exception {
		// A soft reset sends P1 00 and any other resetType sends P1 01. The answer may take up to
		// 40 s while the pad restarts.
		if (!command(resetType == 0 ? "Soft reset" : "Hard reset", 0xD0, 0x00, resetType == 0 ? 0x00 : 0x01, 0x00, null, RESET_ANSWER_TIMEOUT)) {
			return false;
		}
		// The first answer ends the wait. A failed try is logged and the next starts at once, with
		// no pause.
		for (int i = 0; i < nbRetry; i++) {
			try {
				String versions = getPinpadFirmwareVersionsInfo();
				FirmwareUpgradeVx7816.log("PIN pad up after the reset:", versions);
				return true;
			} catch (Exception notYet) {
				FirmwareUpgradeVx7816.log("PIN pad not answering after the reset:", notYet);
			}
		}
		// Also false when nbRetry is 0, even though the pad accepted the reset.
		return false;
	}

	/** A soft reset of the pad, then its versions. */
	@Override
	protected void CallSoftDetails() throws Exception {
		// One try only.
		hardResetToPinpad(0, 1, true);
	}

	/** The contactless (CTLS) version the pad runs now. */
	@Override
	protected void getContactLessVersionInfo() throws Exception {
		getPinpadFirmwareVersionsInfo();
		FirmwareUpgradeVx7816.log("Contactless version on the PIN pad:", getCtlsVersion());
	}

	@Override
	protected void deletePinpadFile(String fileName) throws Exception {
		command("Delete " + fileName, 0x00, 0xAB, 0x00, 0x00, fileName.getBytes("US-ASCII"), 5000);
	}

	/** [serial number, EOS, OS, CTLS, VIPA] as the pad reports them. */
	@Override
	protected List getTerminalInfoData() throws Exception {
		// The list's order, which EVTTransactionManager and FirmwareUpgradeVx7816 both rely on: 0
		// serial, 1 EOS, 2 OS, 3 CTLS, 4 VIPA.
		return VerifoneTransactionWrapper.getTerminalInfoData(driverMgr);
	}

	/** The versions the pad runs, kept as its EOS, OS and CTLS versions (its VIPA version as the firmware's). */
	@Override
	protected String getPinpadFirmwareVersionsInfo() throws Exception {
		List info = getTerminalInfoData();
		setEosVersion((String) info.get(1));
		setOsVersion((String) info.get(2));
		setCtlsVersion((String) info.get(3));
		setFirmwareVersion((String) info.get(4));
		return "EOS " + getEosVersion() + ", OS " + getOsVersion() + ", CTLS " + getCtlsVersion() + ", VIPA " + getFirmwareVersion();
	}

	/** Sends one file of the package ("path,name" split by the caller) and has the pad install it. */
	@Override
	protected boolean upgrade(String filePath, String name, int timeout) throws Exception {
		FirmwareUpgradeVx7816.log("Upgrading with " + filePath + " as", name);
		if (!checkFile(filePath) || !sendFileDataToPinpad(filePath, name)) {
			return false;
		}
		// The hard reset makes the pad install what it was sent, and the pad is then waited for up
		// to three times.
		return hardResetToPinpad(1, RESET_RETRIES, false);
	}

	/** Before a downgrade: removes from the pad the new package's files of the component (EOS, OS, CTLS or VIPA). */
	@Override
	protected void downGradeDelete(String certificateKey, VerifoneUpgradedVersion v) {
		// Any key other than EOS, OS or CTLS removes the VIPA files.
		String[] files = certificateKey.equals("EOS") ? new String[] { v.getEos_Path(), v.getEosp7s_Path() }
				: certificateKey.equals("OS") ? new String[] { v.getOs_Path(), v.getOsp7s_Path() }
				: certificateKey.equals("CTLS") ? new String[] { v.getCtls_Path(), v.getCtlsp7s_Path(), v.getCtls1_Path(), v.getCtlslp7s_Path() }
				: new String[] { v.getDldext_Path(), v.getDldextp7s_Path(), v.getVipa_Path(), v.getVipap7s_Path() };
		for (String file : files) {
			// Entries are "path,name" and only the name after the comma is sent. An entry with no
			// comma is skipped.
			String[] parts = file.split(",");
			try {
				if (parts.length > 1) {
					deletePinpadFile(parts[1]);
				}
			} catch (Exception e) {
				// A failed delete is logged, and the remaining files are still tried.
				FirmwareUpgradeVx7816.log("Unable to delete " + file + " from the PIN pad", FirmwareUpgradeVx7816.getStackTrace(e));
			}
		}
	}
}
