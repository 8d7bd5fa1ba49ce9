/*
 * Runs one upgrade pass: upgrade pushes the merchant, terminal, version and instance directory
 * into the Downloader, then passes the returned files and the same directory to the Upgrader and
 * returns the Upgrader's result. The collaborators, progress tracker and application paths are
 * supplied through setters, so they and the four identifiers must be set before upgrade is called.
 * Exceptions from either stage are logged and become a false result instead of propagating.
 */
package yes.yeseft.softwareupgrade;

import java.io.File;

import org.apache.log4j.Logger;

import yes.yeseft.softwareupgrade.impl.UpgradeLogger;

public class UpgradeManager {
	Logger logger = UpgradeLogger.getLogger();

	protected Downloader downloader;
	protected Upgrader upgrader;
	ProgressTracker progressTracker;
	protected String applicationPath;
	
	/**
	 * Only stored here; the GUI copies these paths after the upgrade finishes.
	 */
	protected String applicationAsServiceHPServerPath;

	public String getApplicationAsServiceHPServerPath() {
		return applicationAsServiceHPServerPath;
	}

	public void setApplicationAsServiceHPServerPath(String applicationAsServiceHPServerPath) {
		this.applicationAsServiceHPServerPath = applicationAsServiceHPServerPath;
	}

	protected String applicationAsServiceIFServerPath;

	public String getApplicationAsServiceIFServerPath() {
		return applicationAsServiceIFServerPath;
	}

	public void setApplicationAsServiceIFServerPath(String applicationAsServiceIFServerPath) {
		this.applicationAsServiceIFServerPath = applicationAsServiceIFServerPath;
	}

	private String terminalID;
	private String merchantID;
	private String version;
	private String instanceDir;

	public boolean upgrade() {
		logger.info("Inside upgrade method of Upgrade Manager");
		File[] downloadedFiles = null;
		// Stays false unless an Upgrader is present and returns true.
		boolean status = false;
		try {
			if (null != downloader) {
				downloader.setMerchantID(merchantID);
				downloader.setTerminalID(terminalID);
				downloader.setVersionNo(version);
				downloader.setInstanceDir(instanceDir);
				downloadedFiles = downloader.download();
			}
		}
		catch (Exception e) {
			logger.info("Exception " + e.getMessage());
		}
		try{
			// Null covers a missing Downloader, a download that threw and a download that returned
			// null; an empty array still reaches the Upgrader.
			if (downloadedFiles == null) {
				return false;
			}
		}
		catch (Exception e) {
			logger.info("Exception while downloading files " + e.getMessage());
		}
		try {
			if (null != upgrader) {
				// The directory is set before upgrade so the Upgrader works in the same instance
				// directory the Downloader was given.
				upgrader.setInstanceDirPath(instanceDir);
				status = upgrader.upgrade(downloadedFiles);
			}
		}
		catch (Exception e) {
			logger.info("Exception " + e.getMessage());
		}
		logger.error("Upgrade status........" + status);
		return status;
	}

	public Downloader getDownloader() {
		return downloader;
	}

	public void setDownloader(Downloader downloader) {
		this.downloader = downloader;
	}

	public Upgrader getUpgrader() {
		return upgrader;
	}

	public void setUpgrader(Upgrader upgrader) {
		this.upgrader = upgrader;
	}

	public ProgressTracker getProgressTracker() {
		return progressTracker;
	}

	public void setProgressTracker(ProgressTracker progressTracker) {
		this.progressTracker = progressTracker;
	}

	public String getApplicationPath() {
		return applicationPath;
	}

	public void setApplicationPath(String applicationPath) {
		this.applicationPath = applicationPath;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public String getTerminalID() {
		return terminalID;
	}

	public void setTerminalID(String terminalID) {
		this.terminalID = terminalID;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getInstanceDir() {
		return instanceDir;
	}

	public void setInstanceDir(String instanceDir) {
		this.instanceDir = instanceDir;
	}
}
