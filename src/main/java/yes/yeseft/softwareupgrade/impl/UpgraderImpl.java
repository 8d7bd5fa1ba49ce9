/*
 * Decides what a downloaded package is by reading each file's entry names as a zip, then acts on
 * the first file it recognises and sets the tracker's status and upgrade status on every outcome.
 * A software patch is copied whole into the home folder, and its name and post-install script are
 * recorded on the tracker. A firmware package is unpacked by unzip under the firmware folder. The
 * tracker and the instance path must be set before upgrade runs, because it reads both.
 */
package yes.yeseft.softwareupgrade.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

import yes.yeseft.firmwareupgrade.FirmwareUpgradeConst;
import yes.yeseft.softwareupgrade.CommonUtil;
import yes.yeseft.softwareupgrade.ProgressTracker;
import yes.yeseft.softwareupgrade.Upgrader;

/**
 * Checks the package the downloader took and hands it on, the first zip it recognises deciding:
 * a zip holding postInstallUpdate.jar is a software patch, put into MELVIRO_HOME, where the
 * hospitality server's shutdown installs it (HospitalityServer.installsoftware); a zip holding
 * NewFirmwareupgrade.properties (Verifone) or procfile.dat (Ingenico) is a firmware package,
 * unpacked into MELVIRO_HOME/FirmwareUpgrade, where the firmware upgrade reads it. Nothing
 * downloaded: no upgrade found.
 */
public class UpgraderImpl implements Upgrader {

	/** The post-install script of a software patch, as the hospitality server runs it. */
	static final String POST_INSTALL_SCRIPT = "postInstallUpdate.jar";

	Logger logger = UpgradeLogger.getLogger();

	private ProgressTracker progressTracker;
	private String instanceDirPath;

	public boolean upgrade(File[] files) {
		// An empty array, which the downloader gives when nothing is offered, ends here as no
		// upgrade found, before any file is opened.
		if (files.length == 0) {
			logger.error("No upgrade found for " + instanceDirPath);
			progressTracker.setStatus(ProgressTracker.UPGRADE_NOT_REQUIRED);
			progressTracker.setUpgradeStatus(ProgressTracker.NO_UPGRADE_FOUND);
			return false;
		}
		String melviroHome = CommonUtil.getYesPayhome();
		if (null == melviroHome) {
			melviroHome = ".";
		}
		// Files are tried in array order, and each one is checked for a patch before a firmware
		// package, so a zip holding both markers counts as a patch.
		for (File file : files) {
			List<String> entries = new ArrayList<String>();
			try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
				for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
					entries.add(entry.getName());
				}
			}
			catch (IOException e) {
				// A file that is not a readable zip keeps only the names read before the error;
				// with none it matches neither kind and the loop moves on.
				logger.error("Not a package: " + file + " " + e);
			}
			// The script's name must be a top-level entry; the same name inside a folder does not
			// count.
			if (entries.contains(POST_INSTALL_SCRIPT)) {
				try {
					Files.copy(file.toPath(), new File(melviroHome, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				catch (IOException e) {
					logger.error("Software patch " + file + " not put into " + melviroHome + ": " + e);
					progressTracker.setStatus(ProgressTracker.UPGRADE_FAILED);
					return false;
				}
				logger.error("Software patch " + file.getName() + " for " + instanceDirPath + ", installed at shutdown");
				progressTracker.setSoftwarePatchName(file.getName());
				progressTracker.setPostInstallScript(POST_INSTALL_SCRIPT);
				progressTracker.setStatus(ProgressTracker.UPGRADE_OK);
				progressTracker.setUpgradeStatus(ProgressTracker.SOFTWARE_UPGRADE_SUCCESSFUL);
				return true;
			}
			// The properties file must be a top-level entry, while procfile.dat must sit in a
			// folder: "pkg/procfile.dat" matches, but a top-level "procfile.dat" does not.
			if (entries.contains(FirmwareUpgradeConst.firmwareNewPropertyName) || entries.stream().anyMatch(e -> e.endsWith("/procfile.dat"))) {
				progressTracker.setStatus(ProgressTracker.EXTRACTING);
				try {
					unzip(file, Path.of(melviroHome + FirmwareUpgradeConst.firmwareFolderName));
				}
				catch (IOException e) {
					logger.error("Firmware package " + file + " not unpacked: " + e);
					progressTracker.setStatus(ProgressTracker.UPGRADE_FAILED);
					progressTracker.setUpgradeStatus(ProgressTracker.FIRMWARE_DOWNLOAD_FAILURE);
					return false;
				}
				logger.error("Firmware package " + file.getName() + " for " + instanceDirPath + " unpacked into " + FirmwareUpgradeConst.firmwareFolderName);
				progressTracker.setStatus(ProgressTracker.UPGRADE_OK);
				progressTracker.setUpgradeStatus(ProgressTracker.FIRMWARE_DOWNLOAD_SUCCESSFUL);
				return true;
			}
		}
		// Reached only when no file matched either kind, which the tracker gets as a verification
		// failure.
		logger.error("No software patch or firmware package among the files downloaded for " + instanceDirPath);
		progressTracker.setStatus(ProgressTracker.VERIFICATION_FAILED);
		return false;
	}

	private static void unzip(File file, Path dir) throws IOException {
		// Normalising the absolute base lets the containment test compare cleaned paths. With base
		// /h/fw, an entry "../x" resolves to /h/x and fails startsWith, which aborts the unpacking
		// with an IOException. upgrade reports that as a firmware download failure, and any
		// entries written before it stay on disk.
		Path base = dir.toAbsolutePath().normalize();
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				Path to = base.resolve(entry.getName()).normalize();
				if (!to.startsWith(base)) {
					throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					Files.createDirectories(to);
				}
				else {
					// Parent folders are created for every file because a zip need not list its
					// directory entries first; Files.copy reads from the ZipInputStream only up to
					// the end of the current entry.
					Files.createDirectories(to.getParent());
					Files.copy(zip, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	public void setProgressTracker(ProgressTracker progressTracker) {
		this.progressTracker = progressTracker;
	}

	public void setInstanceDirPath(String instanceDirPath) {
		this.instanceDirPath = instanceDirPath;
	}
}
