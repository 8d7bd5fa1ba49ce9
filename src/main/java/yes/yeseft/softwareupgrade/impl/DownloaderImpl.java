/*
 * Copies the upgrade package offered to one instance into that instance's download folder and
 * reports each stage to the ProgressTracker. The setters supply the tracker, the merchant,
 * terminal and version that pick the source folder, and the instance folder. All of them must be
 * set before download runs, because it reads each one and sets DOWNLOADING as its first step. The
 * home folder comes from CommonUtil.getYesPayhome, and its upgrade.properties names the source.
 */
package yes.yeseft.softwareupgrade.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.apache.log4j.Logger;

import yes.yeseft.softwareupgrade.CommonUtil;
import yes.yeseft.softwareupgrade.Downloader;
import yes.yeseft.softwareupgrade.ProgressTracker;

/**
 * Downloads the upgrade package offered to an instance: the files of the folder
 * <UpgradeSource>/<merchant id>/<terminal id>/<version>/, where UpgradeSource of
 * MELVIRO_HOME/properties/upgrade.properties names the upgrade source (a folder, under
 * MELVIRO_HOME unless absolute). They are copied into the instance's folder "download".
 */
public class DownloaderImpl implements Downloader {

	Logger logger = UpgradeLogger.getLogger();

	private ProgressTracker progressTracker;
	private String merchantID;
	private String terminalID;
	private String versionNo;
	private String instanceDir;

	/** The files downloaded; none when nothing is offered; null when the download failed. */
	public File[] download() {
		progressTracker.setStatus(ProgressTracker.DOWNLOADING);
		String melviroHome = CommonUtil.getYesPayhome();
		// With no home folder known, the properties file and a relative source resolve against the
		// process's working directory.
		if (null == melviroHome) {
			melviroHome = ".";
		}
		Properties settings = new Properties();
		try (FileInputStream in = new FileInputStream(melviroHome + "/properties/upgrade.properties")) {
			settings.load(in);
		}
		catch (IOException e) {
			logger.error("No upgrade source: " + e.getMessage());
			// A missing or unreadable upgrade.properties is handled like an empty offer: an empty
			// array comes back and the status stays at DOWNLOADING, so UpgraderImpl.upgrade
			// reports no upgrade found.
			return new File[0];
		}
		File source = new File(settings.getProperty("UpgradeSource", ""));
		if (!source.isAbsolute()) {
			source = new File(melviroHome, source.getPath());
		}
		// For merchant M1, terminal T7 and version 2 this is <source>/M1/T7/2.
		File offered = new File(source, merchantID + "/" + terminalID + "/" + versionNo);
		// Only plain files are taken, not subfolders; listFiles gives null when the folder is
		// missing or is not a directory.
		File[] files = offered.listFiles(File::isFile);
		if (null == files || files.length == 0) {
			logger.error("No upgrade package in " + offered);
			return new File[0];
		}
		File downloadDir = new File(instanceDir, "download");
		File[] downloaded = new File[files.length];
		try {
			Files.createDirectories(downloadDir.toPath());
			for (int i = 0; i < files.length; i++) {
				downloaded[i] = new File(downloadDir, files[i].getName());
				Files.copy(files[i].toPath(), downloaded[i].toPath(), StandardCopyOption.REPLACE_EXISTING);
				logger.error("Downloaded " + files[i] + " to " + downloaded[i]);
			}
		}
		catch (IOException e) {
			// A copy that fails partway leaves the files already copied in place, but the whole
			// download still comes back null with DOWNLOAD_FAILED.
			logger.error("Download from " + offered + " failed: " + e);
			progressTracker.setStatus(ProgressTracker.DOWNLOAD_FAILED);
			return null;
		}
		progressTracker.setStatus(ProgressTracker.DOWNLOAD_SUCCESSFULL);
		return downloaded;
	}

	public void setProgressTracker(ProgressTracker progressTracker) {
		this.progressTracker = progressTracker;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public void setTerminalID(String terminalID) {
		this.terminalID = terminalID;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public void setInstanceDir(String instanceDir) {
		this.instanceDir = instanceDir;
	}
}
