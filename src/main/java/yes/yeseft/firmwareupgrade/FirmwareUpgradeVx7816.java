package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;
import MelviRo.drivers.common.DriverManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.apache.log4j.Logger;

import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

/**
 * Firmware upgrade of the Verifone Vx (7816) PIN pads: the package of MELVIRO_HOME/FirmwareUpgrade
 * (NewFirmwareupgrade.properties, OldFirmwareupgrade.properties and the firmware folders they name)
 * against the versions the pad reports; each component whose upgrade is required (EOSR, OSR, CTLSR,
 * VIPAR) and whose version differs from the pad's is sent to the pad, and one that fails is put back
 * from the old firmware. Also the log of the upgrade steps and the text of an exception's stack trace.
 */
public class FirmwareUpgradeVx7816 {

	/** The components in the order FirmwareUpgradeFactory gives their processors; their place in the pad's terminal information is one more. */
	private static final String[] COMPONENTS = { "EOS", "OS", "CTLS", "VIPA" };

	private String baseDir;
	private FirmWareUpgradeProcessGUI fuprocessGUI;
	private InitializingEVT startingForm;
	private PinpadInterface pinpad;
	private VerifoneUpgradedVersion verifoneUpgradedVersion = new VerifoneUpgradedVersion();
	private VerifoneCurrentVersion verifoneCurrentVersion = new VerifoneCurrentVersion();
	/** [serial number, EOS, OS, CTLS, VIPA] as the pad reported them before the upgrade. */
	private List padInfo;

	public FirmwareUpgradeVx7816(String baseDir, FirmWareUpgradeProcessGUI fuprocessGUI) {
		this.baseDir = baseDir;
		this.fuprocessGUI = fuprocessGUI;
	}

	/**
	 * True when the package under baseDir + folder is complete and asks for a component (or the
	 * white list) the pad does not have yet. A package whose files are missing throws.
	 */
	public boolean isFirmwareUpgradeAvailable(String pinpadName, InitializingEVT startingForm, String folder, DriverManager driverManager) throws Exception {
		this.startingForm = startingForm;
		// The factory is created only for what its constructor does with driverManager. The pad
		// object then comes from the static getNewPinpadInstance.
		new PinpadInterfaceObjFactory(driverManager);
		pinpad = PinpadInterfaceObjFactory.getNewPinpadInstance(pinpadName);
		// A missing package folder gives false without reading the properties files.
		if (!new FirmwarePackChecker().checkFirmwarePath(folder, baseDir)) {
			log("No firmware package in", baseDir + folder);
			return false;
		}
		// The loader fills both version objects. Every required flag and version read below comes
		// from them, so this must run first.
		PropertiesFileLoder loader = new PropertiesFileLoder(verifoneUpgradedVersion, verifoneCurrentVersion);
		// FirmwareCheck of each properties file names the folder of its firmware
		loader.getFirmwarePath(FirmwareUpgradeConst.firmwareNewPropertyName, FirmwareUpgradeConst.firmwareOldPropertyName);
		loader.getFirmwareLocation(verifoneUpgradedVersion.getFirmwareCheck(), FirmwareUpgradeConst.firmwareNewPropertyName);
		loader.getOldFirmwareLocation(verifoneCurrentVersion.getFirmwareCheckp(), FirmwareUpgradeConst.firmwareOldPropertyName);
		// Missing package files throw here, before the pad is asked for its versions.
		new FirmwarePackChecker().checkFirmwareFiles(verifoneUpgradedVersion, startingForm);
		// startUpgrade calls isUpgradeRequired again and needs this list. This method must
		// therefore have run before startUpgrade.
		padInfo = pinpad.getTerminalInfoData();
		log("PIN pad's serial number and versions (EOS, OS, CTLS, VIPA):", padInfo);
		boolean available = isWhiteListRequired();
		// Every component is checked. available stays true once any one needs an upgrade.
		for (int i = 0; i < COMPONENTS.length; i++) {
			available |= isUpgradeRequired(i);
		}
		return available;
	}

	private static boolean isTrue(String flag) {
		// Case matters: "True" counts, while "true" and null do not.
		return flag != null && flag.contains("True");
	}

	/** The component's upgrade is required by the package and the pad runs another version. */
	private boolean isUpgradeRequired(int i) {
		VerifoneUpgradedVersion v = verifoneUpgradedVersion;
		String[] required = { v.getEos_Required(), v.getOs_Required(), v.getCtls_Required(), v.getVipa_Required() };
		// Entry 0 of padInfo is the serial number, so component i is compared with entry i + 1.
		return isTrue(required[i]) && !newVersion(i).equals(padInfo.get(i + 1));
	}

	private String newVersion(int i) {
		VerifoneUpgradedVersion v = verifoneUpgradedVersion;
		// The order follows COMPONENTS: 0 EOS, 1 OS, 2 CTLS, 3 VIPA.
		return new String[] { v.getEosVersion(), v.getOsVersion(), v.getCtlsVersion(), v.getVipaVersion() }[i];
	}

	/** The white list is required and has not been loaded yet (WHITE_LIST_UPGRADE is T once it was). */
	private boolean isWhiteListRequired() {
		return isTrue(verifoneUpgradedVersion.getWhiteListRequired()) && !"T".equals(verifoneUpgradedVersion.getWhiteListResult());
	}

	/**
	 * Upgrades the components found out of date, in the order of FirmwareUpgradeFactory, then the
	 * white list. A component that fails is downgraded to the old firmware and the upgrade stops
	 * with "Unable to upgrade firmware". Once all went through, the package is to be backed up.
	 */
	public void startUpgrade() throws Exception {
		fuprocessGUI.initialize();
		// processors.get(i) is used as the processor of COMPONENTS[i], so the two must stay in the
		// same order.
		List<ComponentProcessor> processors = FirmwareUpgradeFactory.getUpgradeRequiredComponent(startingForm, fuprocessGUI);
		VerifoneUpgradedVersion v = verifoneUpgradedVersion;
		VerifoneCurrentVersion c = verifoneCurrentVersion;
		// One row per component, in the order of COMPONENTS: the file and its p7s, then a second
		// pair for CTLS and VIPA. "" fills the unused slots of EOS and OS.
		String[][] newFiles = { { v.getEos_Path(), v.getEosp7s_Path(), "", "" }, { v.getOs_Path(), v.getOsp7s_Path(), "", "" },
				{ v.getCtls_Path(), v.getCtlsp7s_Path(), v.getCtls1_Path(), v.getCtlslp7s_Path() },
				{ v.getDldext_Path(), v.getDldextp7s_Path(), v.getVipa_Path(), v.getVipap7s_Path() } };
		String[][] oldFiles = { { c.getEosPrevious_Path(), c.getEosPreviousp7s_Path(), "", "" }, { c.getOsPrevious_Path(), c.getOsPreviousp7s_Path(), "", "" },
				{ c.getCtlsPrevious_Path(), c.getCtlsPreviousp7s_Path(), c.getCtls1Previous_Path(), c.getCtlslPreviousp7s_Path() },
				{ c.getDldextPrevious_Path(), c.getDldextPreviousp7s_Path(), c.getVipaPrevious_Path(), c.getVipaPreviousp7s_Path() } };
		for (int i = 0; i < COMPONENTS.length; i++) {
			String name = COMPONENTS[i];
			// The check is against the versions read before the upgrade, so a component already
			// current is skipped.
			if (!isUpgradeRequired(i)) {
				continue;
			}
			fuprocessGUI.setStatusMsg(MessageResource.getMessage("Upgrade" + name, "Upgrading " + name));
			String[] f = newFiles[i];
			if (processors.get(i).upgradeFirmware(f[0], f[1], f[2], f[3])) {
				fuprocessGUI.setStatusMsg(MessageResource.getMessage(name + "_SU", name + " upgraded"));
				log(name + " upgraded to", newVersion(i));
				continue;
			}
			log(name + " upgrade failed, downgrading from", oldFiles[i][0]);
			fuprocessGUI.setStatusMsg(MessageResource.getMessage("Downgrade" + name, "Downgrading " + name));
			// The new package's files are removed from the pad before the old ones are sent back.
			pinpad.downGradeDelete(name, v);
			f = oldFiles[i];
			processors.get(i).upgradeFirmware(f[0], f[1], f[2], f[3]);
			// Whatever the downgrade gives, the upgrade ends with the exception below. Later
			// components and the white list are not tried.
			CompareFirmwareVersion.compareVersionDowngrade(name, pinpad.getTerminalInfoData(), c, v, startingForm);
			throw new Exception("Unable to upgrade firmware");
		}
		if (isWhiteListRequired()) {
			fuprocessGUI.setStatusMsg(MessageResource.getMessage("whitelist_p", "Loading the white list"));
			boolean loaded = new WhitelistProcess(startingForm, fuprocessGUI).upgradeFirmware(v.getWhitelist_Path(), v.getWhitelistp7s_Path(), "", "");
			// A loaded list is recorded as T and a failed one as F before a failure is thrown.
			FirmwarePackChecker.putValueIntoFile(FirmwareUpgradeConst.firmwareNewPropertyName, loaded ? "T" : "F", baseDir);
			if (!loaded) {
				throw new Exception("Unable to upgrade firmware");
			}
		}
		// Set only after every step went through. connectVipaPad reads it to end that start.
		FirmwareUpgradeConst.backupPackage = true;
	}

	public void stopProgressTracker() {
		// The status line is cleared before the progress display stops.
		fuprocessGUI.setStatusMsg("");
		fuprocessGUI.stopRun();
	}

	private static final Logger logger = Logger.getLogger(FirmwareUpgradeVx7816.class);

	/** Logs one upgrade step: a message and the value it concerns (a path, a version, a stack trace). */
	public static void log(String message, Object value) {
		// The value is appended as text, so null is logged as "null".
		logger.info(message + " " + value);
	}

	/** The stack trace of e as the log shows it. */
	public static String getStackTrace(Throwable e) {
		StringWriter out = new StringWriter();
		// printStackTrace also writes the chain of causes.
		e.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
}
