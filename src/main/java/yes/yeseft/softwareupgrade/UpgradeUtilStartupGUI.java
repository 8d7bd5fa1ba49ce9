/*
 * Shows a small centred status window while a Spring-configured UpgradeManager runs an upgrade on
 * a worker thread, then keeps the result in fields that callers read through getters. initialize
 * works out the instance directory, builds the manager from beans.xml, and starts a Tracker thread
 * that redraws the status label every 300 ms from the ProgressTracker it shares with the manager.
 * It then blocks until the upgrade thread ends. On that thread, upgradeDone copies the manager's
 * paths and the final upgrade status into this object. setStatus and updateStatus let callers
 * write or test the tracker's status afterwards.
 */
package yes.yeseft.softwareupgrade;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DecimalFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import yes.yeseft.softwareupgrade.impl.UpgradeLogger;

public class UpgradeUtilStartupGUI extends JFrame {

	UpgradeManager upgradeManager;
	Logger logger;
	ProgressTracker progressTracker;
	JLabel lblStatus;
	boolean restart = false;
	public static boolean configUpgrade = false;
	boolean automode = false;
	boolean startAsService = false;
	boolean processcomplete = false;

	/**
	 * Stays 0 until upgradeDone stores one of ProgressTracker's result codes in it; an
	 * unrecognised result is stored as ERROR.
	 */
	private int upgradeFlag = 0;
	private String applicationPath = "";
	private String jvtServerPath = "";

	private String sofwarePatchName = null;

	private String postInstallScript = null;

	/**
	 * Static, so it is shared by every frame of this class; initialize sets it from the parsed
	 * instanceid.
	 */
	private static int instance;

	public static int getInstance() {
		return instance;
	}

	public static void setInstance(int instance) {
		UpgradeUtilStartupGUI.instance = instance;
	}

	public String getPostInstallScript() {
		return postInstallScript;
	}

	public void setPostInstallScript(String postInstallScript) {
		this.postInstallScript = postInstallScript;
	}

	public String getSofwarePatchName() {
		return sofwarePatchName;
	}

	public void setSofwarePatchName(String sofwarePatchName) {
		this.sofwarePatchName = sofwarePatchName;
	}

	public String getJvtServerPath() {
		return jvtServerPath;
	}

	public void setJvtServerPath(String jvtServerPath) {
		this.jvtServerPath = jvtServerPath;
	}

	public String getEvtServerPath() {
		return evtServerPath;
	}

	public void setEvtServerPath(String evtServerPath) {
		this.evtServerPath = evtServerPath;
	}

	private String evtServerPath = "";

	public String getApplicationPath() {
		return applicationPath;
	}

	public void setApplicationPath(String applicationPath) {
		this.applicationPath = applicationPath;
	}

	public int getUpgradeFlag() {
		return upgradeFlag;
	}

	public void setUpgradeFlag(int upgradeFlag) {
		this.upgradeFlag = upgradeFlag;
	}

	/*
	 * initialize method initializes the GUI with the required parameters Parameters passed to this method are Merchant ID , Terminal ID, Version and Instance ID all are of String Type
	 */
	public void initialize(String merchantID, String terminalID, String version, final String instanceid) {
		try {

			// Parsing comes first, so a non-numeric instanceid stops initialisation before any
			// window or manager is built.
			setInstance(Integer.parseInt(instanceid));
			// config for logger
			logger = UpgradeLogger.getLogger(); 
			logger.setAdditivity(false);

			/*
			 * get MELVIRO_HOME from System Property
			 */
			String melviroHome = CommonUtil.getYesPayhome();
			if (null == melviroHome) {
				melviroHome = ".";
			}

			// The two-digit pattern pads the instance number, so instanceid "3" gives home +
			// "/INSTANCE_03" and "12" gives "/INSTANCE_12"; "0" skips the suffix and uses the home
			// directory itself.
			DecimalFormat df = new DecimalFormat("00");
			String instanceDir = "";

			/*
			 * if instanceId is equal to '0'. instance dir will be same as yeshome without INSTANCE_XX
			 */
			if (instanceid.equals("0")) {
				instanceDir = melviroHome;
			}
			else {
				instanceDir = melviroHome + "/INSTANCE_" + df.format(Integer.parseInt(instanceid));
			}

			lblStatus = new JLabel("");
			lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
			JPanel contentPane = new JPanel();
			setContentPane(contentPane);
			BorderLayout layout = new BorderLayout();
			setLayout(layout);

			logger.info("Entering GUIMain");
			String nameOS = CommonUtil.getOsName();
			logger.error("GUIMain nameOS::" + nameOS);

			ApplicationContext context = null;
			if (null != nameOS && (nameOS.length() > 0) && (nameOS.contains("Win"))) {
				context = new ClassPathXmlApplicationContext("beans.xml");
			}
			else {
				context = new ClassPathXmlApplicationContext("beans.xml");
			}
			// beans.xml must define a bean named UpgradeManager of this type, or the lookup or
			// cast throws and the catch below logs it.
			upgradeManager = (UpgradeManager) context.getBean("UpgradeManager");
			upgradeManager.setMerchantID(merchantID);
			upgradeManager.setTerminalID(terminalID);
			upgradeManager.setVersion(version);
			upgradeManager.setInstanceDir(instanceDir);
			// Taken from the manager before Tracker starts, so the label thread reads the same
			// object that the upgrade updates.
			progressTracker = upgradeManager.getProgressTracker();

			// upgrade and upgradeDone run one after the other on this worker, so the flag and
			// paths are filled in before join below returns.
			Thread t = new Thread(new Runnable() {
				public void run() {
					logger.info("Before Call Inside upgrade method for InstanceId::" + instanceid);
					upgradeManager.upgrade();
					upgradeDone();
					logger.info("After Call upgrade for InstanceId::" + instanceid);
				}
			});
			add(lblStatus, BorderLayout.CENTER);
			Thread tracker = new Thread(new Tracker());
			tracker.start();
			setTitle("Updating... ");
			setSize(500, 120);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(screenSize.width / 2 - getWidth() / 2, screenSize.height / 2 - getHeight() / 2);
			// In auto mode the frame is never shown, but Tracker still keeps updating the hidden
			// label.
			if (!getAutomode()) {
				show();
			}
			t.start();
			// Waits for the worker, so initialize returns only after the upgrade and upgradeDone
			// have finished and callers can read getUpgradeFlag and the path getters at once.
			t.join();
		}
		catch (Exception e) {
			logger.error("exception in upgrade" + e.getMessage());
		}

	}

	/**
	 * Runs on the upgrade thread after upgrade returns, and maps the tracker's final upgrade
	 * status onto upgradeFlag.
	 */
	public void upgradeDone() {
		String application = upgradeManager.getApplicationPath();
		setApplicationPath(application);
		String jvtServer = upgradeManager.getApplicationAsServiceHPServerPath();
		setJvtServerPath(jvtServer);

		String evtServer = upgradeManager.getApplicationAsServiceIFServerPath();
		setEvtServerPath(evtServer);

		switch (progressTracker.getUpgradeStatus()) {

			case ProgressTracker.NO_UPGRADE_FOUND:
				setUpgradeFlag(ProgressTracker.NO_UPGRADE_FOUND);
				break;
			case ProgressTracker.SOFTWARE_UPGRADE_SUCCESSFUL:
				setUpgradeFlag(ProgressTracker.SOFTWARE_UPGRADE_SUCCESSFUL);
				// The patch name and script are copied only when both are non-null and non-empty;
				// otherwise both keep their earlier values.
				if (null != progressTracker.getSoftwarePatchName() && !"".equals(progressTracker.getSoftwarePatchName()) && null != progressTracker.getPostInstallScript()
						&& !"".equals(progressTracker.getPostInstallScript())) {
					setSofwarePatchName(progressTracker.getSoftwarePatchName());
					setPostInstallScript(progressTracker.getPostInstallScript());
				}
				break;
			case ProgressTracker.FIRMWARE_DOWNLOAD_SUCCESSFUL:
				setUpgradeFlag(ProgressTracker.FIRMWARE_DOWNLOAD_SUCCESSFUL);
				break;
			case ProgressTracker.FIRMWARE_DOWNLOAD_FAILURE:
				setUpgradeFlag(ProgressTracker.FIRMWARE_DOWNLOAD_FAILURE);
				break;
			case ProgressTracker.ERROR:
				setUpgradeFlag(ProgressTracker.ERROR);
				break;
			default:
				setUpgradeFlag(ProgressTracker.ERROR);
				break;
		}
	}

	/**
	 * Animates the status label until stopRun is called, pairing the current status text with a
	 * cycling dot suffix.
	 */
	class Tracker implements Runnable {
		String last = ".";
		/**
		 * Each frame is padded to four characters so the label text keeps the same length as the
		 * dots grow and clear.
		 */
		String[] terminators = {".   ", "..  ", "... ", "    "};

		boolean keepRunning = true;
		public void run() {
			int counter = 0;
			while (keepRunning) {
				try {
					// Advances the trailing dots animation
					Thread.sleep(300);
					// The counter starts at 0 and advances before use, so the frames run "..  ",
					// "... ", "    ", ".   " and then repeat.
					counter = (counter + 1) % terminators.length;
					last = terminators[counter];
					// The label is changed only on the Swing event thread; this thread only picks
					// the next frame.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							String status = getStatusText();
							// Texts that already end in a period, such as "Download Failed.", are
							// shown without dots, so finished states stop animating.
							if (status.endsWith(".")) {
								lblStatus.setText(status);
							}
							else {
								lblStatus.setText(status + last);
							}
						}
					});

				}
				catch (Exception e) {
					logger.error("Error in Tracker." + e.getMessage());
				}
			}
		}

		public String getStatusText() {
			// Before initialize assigns progressTracker the text is "", which does not end in a
			// period, so the label shows only the moving dots.
			if (null != progressTracker) {
				
				String statusText = "";
				switch (progressTracker.getStatus()) {
					case ProgressTracker.EXTRACTING:
						statusText = "Extracting";
						break;
					case ProgressTracker.INITIALIZATION_FAILED:
						statusText = "Failed to Initialize. Please ensure that EasyVTerminal application is not running.";
						break;
					case ProgressTracker.INITIALIZING:
						statusText = "Initializing";
						break;
					case ProgressTracker.DOWNLOADING:
						statusText = "Downloading";
						break;
					case ProgressTracker.SOFTWARE_DOWNLOADING:
						statusText = "Software Downloading";
						break;
					case ProgressTracker.FIRMWARE_DOWNLOADING:
						statusText = "Firmware Downloading";
						break;
					case ProgressTracker.DOWNLOAD_FAILED:
						statusText = "Download Failed.";
						break;
					case ProgressTracker.DOWNLOAD_SUCCESSFULL:
						statusText = "Download successful.";
						break;
					case ProgressTracker.UPGRADE_FAILED:
						statusText = "Upgrade Failed.";
						break;
					case ProgressTracker.VERIFICATION_FAILED:
						statusText = "Verification Failed.";
						break;
					case ProgressTracker.UPGRADE_OK:
						statusText = "Upgrade successful.";
						break;
					case ProgressTracker.UPGRADE_NOT_REQUIRED:
						statusText = "No Upgrade Available.";
						break;
					case ProgressTracker.NOT_SUPPORTED:
						statusText = "Firmware Upgrade Not Supported.";
						break;
					// Any status code not listed above is shown as "Updating".
					default:
						statusText = "Updating";
						break;
				}
				return statusText;
			}

			return "";
		}

		/**
		 * The loop notices this only after its current sleep and update, so one more redraw can
		 * follow the call.
		 */
		public void stopRun() {
			keepRunning = false;
		}

	}

	public boolean getRestart() {
		return restart;
	}

	public void setRestart(boolean restart) {
		this.restart = restart;
	}

	public boolean getAutomode() {
		return automode;
	}

	public void setAutomode(boolean automode) {
		this.automode = automode;
	}

	public boolean getStartAsService() {
		return startAsService;
	}

	public void setStartAsService(boolean startAsService) {
		this.startAsService = startAsService;
	}

	// Returns the stack trace as string
	public static String getStackTrace(Throwable aThrowable) {

		// The trace, including any causes, is written into an in-memory writer; if that fails an
		// empty string is returned.
		try {
			Writer result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			aThrowable.printStackTrace(printWriter);
			return result.toString();
		}
		catch (Exception e) {

		}
		return "";
	}

	public boolean isProcesscomplete() {
		return processcomplete;
	}

	public void setProcesscomplete(boolean processcomplete) {
		this.processcomplete = processcomplete;

	}

	/*
	 * setStatus use to set the status of Upgrade Operation
	 */
	public void setStatus(int status) {
		// Before initialize has set progressTracker this does nothing.
		if (null != progressTracker) {
			progressTracker.setStatus(status);
		}

	}

	/*
	 * Returns true if the status of Upgrade Operation is ProgressTracker.UPGRADE_OK otherwise returns false
	 */
	public boolean updateStatus() {
		System.out.println("============ inside updatestatus ===========");
		// Comparing the decimal strings gives the same result as comparing the ints;
		// progressTracker must already be set by initialize.
		String status = Integer.toString(progressTracker.getStatus());
		if (status.equals(Integer.toString(ProgressTracker.UPGRADE_OK))) {
			System.out.println("progressTracker.getStatus().... " + progressTracker.getStatus());
			return true;
		}
		return false;
	}

}
