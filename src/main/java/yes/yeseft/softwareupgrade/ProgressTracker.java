/*
 * Mutable holder shared by the upgrade code and the GUI: status carries the current step, shown as
 * animated text; upgradeStatus carries the final outcome flag; and two strings name a software
 * patch and its post-install script.
 */
package yes.yeseft.softwareupgrade;

public class ProgressTracker {

	public static final int INITIALIZING = 1;
	public static final int INITIALIZATION_FAILED = 3;
	public static final int DOWNLOADING = 5;
	public static final int DOWNLOAD_SUCCESSFULL = 40;
	/** Status for software upgrade download **/
	public static final int SOFTWARE_DOWNLOADING = 30;

	/** Status for firmware upgrade download **/
	public static final int FIRMWARE_DOWNLOADING = 35;

	public static final int DOWNLOAD_FAILED = 10;

	public static final int VERIFICATION_FAILED = 50;
	public static final int EXTRACTING = 15;

	/** Status if firmware upgrade is not supported **/
	public static final int NOT_SUPPORTED = 45;

	public static final int UPGRADE_FAILED = 20;

	public static final int UPGRADE_NOT_REQUIRED = 25;
	public static final int UPGRADE_OK = 100;

	/** These constants are used to set the Upgrade Status flag **/ 
	public static final int SOFTWARE_UPGRADE_SUCCESSFUL = 1;
	/**
	 * The outcome flags reuse values of the step codes (1 is both INITIALIZING and
	 * SOFTWARE_UPGRADE_SUCCESSFUL, 3 both INITIALIZATION_FAILED and NO_UPGRADE_FOUND), so each
	 * group belongs only in its own field.
	 */
	public static final int FIRMWARE_DOWNLOAD_SUCCESSFUL = 2;
	public static final int NO_UPGRADE_FOUND = 3;
	public static final int FIRMWARE_DOWNLOAD_FAILURE = 4;
	public static final int ERROR = 0;

	/**
	 * Starts at 0, which reads as ERROR until an outcome is set.
	 */
	private int upgradeStatus;

	private String softwarePatchName = "";

	public String getPostInstallScript() {
		return postInstallScript;
	}

	public void setPostInstallScript(String postInstallScript) {
		this.postInstallScript = postInstallScript;
	}

	public String getSoftwarePatchName() {
		return softwarePatchName;
	}

	public void setSoftwarePatchName(String softwarePatchName) {
		this.softwarePatchName = softwarePatchName;
	}

	private String postInstallScript = "";

	public int getUpgradeStatus() {
		return upgradeStatus;
	}

	public void setUpgradeStatus(int upgradeStatus) {
		this.upgradeStatus = upgradeStatus;
	}

	/**
	 * A new tracker reports INITIALIZING, so the GUI shows that text before any step is set.
	 */
	public ProgressTracker() {
		status = INITIALIZING;
	}

	protected int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
