package yes.yeseft.firmwareupgrade;

/**
 * This class will Provide the state of firmware upgrade process.
 * 
 */
public class FirmwareUpgradeChecker 
{
	
	/**
	 * A plain holder of five independent flags, all false until set. No setter changes any other
	 * flag, so callers keep the combination consistent.
	 */
	private boolean firmwareUpgraded;
	private boolean firmwareDownGraded;
	private boolean firmwareAlreadyUpgraded;
	private boolean firmwareUpgradeOrDownGradeIssue;
	private boolean firmwareWhiteListProcessed;
	
	/**
	 * @return the firmwareUpgradeOrDownGradeIssue
	 */
	public boolean isFirmwareUpgradeOrDownGradeIssue() {
		return firmwareUpgradeOrDownGradeIssue;
	}

	/**
	 * @param firmwareUpgradeOrDownGradeIssue
	 *            the firmwareUpgradeOrDownGradeIssue to set
	 */
	public void setFirmwareUpgradeOrDownGradeIssue(boolean firmwareUpgradeOrDownGradeIssue) {
		this.firmwareUpgradeOrDownGradeIssue = firmwareUpgradeOrDownGradeIssue;
	}

	/**
	 * @return the firmwareWhiteListProcessed
	 */
	public boolean isFirmwareWhiteListProcessed() {
		return firmwareWhiteListProcessed;
	}

	/**
	 * @param firmwareWhiteListProcessed
	 *            the firmwareWhiteListProcessed to set
	 */
	public void setFirmwareWhiteListProcessed(boolean firmwareWhiteListProcessed) {
		this.firmwareWhiteListProcessed = firmwareWhiteListProcessed;
	}

	/**
	 * @return the firmwareUpgraded
	 */
	public boolean isFirmwareUpgraded() {
		return firmwareUpgraded;
	}

	/**
	 * @param firmwareUpgraded the firmwareUpgraded to set
	 */
	public void setFirmwareUpgraded(boolean firmwareUpgraded) {
		this.firmwareUpgraded = firmwareUpgraded;
	}

	/**
	 * @return the firmwareDownGraded
	 */
	public boolean isFirmwareDownGraded() {
		return firmwareDownGraded;
	}

	/**
	 * @param firmwareDownGraded the firmwareDownGraded to set
	 */
	public void setFirmwareDownGraded(boolean firmwareDownGraded) {
		this.firmwareDownGraded = firmwareDownGraded;
	}

	/**
	 * @return the firmwareAlreadyUpgraded
	 */
	public boolean isFirmwareAlreadyUpgraded() {
		return firmwareAlreadyUpgraded;
	}

	/**
	 * @param firmwareAlreadyUpgraded the firmwareAlreadyUpgraded to set
	 */
	public void setFirmwareAlreadyUpgraded(boolean firmwareAlreadyUpgraded) {
		this.firmwareAlreadyUpgraded = firmwareAlreadyUpgraded;
	}
	
	

	
}
