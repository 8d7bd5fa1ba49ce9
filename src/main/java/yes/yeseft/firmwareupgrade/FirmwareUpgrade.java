/*
 * Decides from the selected PIN-pad name which firmware upgrade path runs, and afterwards can move
 * the firmware package folder into a backup folder. The constructor builds a working path from the
 * base directory and instance number and binds a logger to that path. checkForFirmwareUpgrade
 * resets the static flag FirmwareUpgradeConst.backupPackage. It then hands iPP350/iWL250 pads to
 * PCDprocess, or checks and runs a FirmwareUpgradeVx7816 upgrade for "Verifone VX820" pads. Only
 * if the flag is true afterwards does it call backUpFirmwarePackage. That backup uses the
 * recursive static helpers deleteFile and copyFolder.
 */
package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;
import MelviRo.Ingenico.FirmwareUpgrade.PCDConstants;
import MelviRo.Ingenico.FirmwareUpgrade.PCDprocess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.yeseft.util.CommonUtil;

/**
 * This class is used to check weather the Firmware Upgrade is Required or Not
 * based on this.
 */
public class FirmwareUpgrade 
{
	String baseDir;
	YESEFT yeseft;
	int instanceId;
	public Logger logger;
	private String path;
	
	
	/**
	 * 
	 * @param yeseft
	 * @param Basedir
	 * @param instance
	 * @throws IOException
	 */
	public FirmwareUpgrade(YESEFT yeseft,String Basedir,int instance) throws IOException {
		baseDir = Basedir;
		this.yeseft = yeseft;
		this.instanceId = instance;
		System.out.println("basedir:"+baseDir);
		// The "00" pattern pads the instance number to two digits, so instance 3 gives baseDir +
		// "/INSTANCE_03" and instance 12 gives "/INSTANCE_12"; instance 0 uses baseDir itself.
		DecimalFormat df=new DecimalFormat("00");
		if(instanceId==0){
			path=baseDir;
		}
		else{
			path=baseDir+"/INSTANCE_"+df.format(instanceId);
		}
		// AUDIT LOG FILE FILEHANDLER SYNCHRONISATION
		String logDir = path + "/logs";
		this.yeseft.getlogger(Basedir, logDir);
		// The logger is looked up by the log directory string as its name. Turning additivity off
		// keeps its events out of parent loggers' appenders.
		logger = Logger.getLogger(path+"/logs");
		logger.setAdditivity(false);
	}
	
	/**
	 * 
	 * @throws Exception
	 */
	public void checkForFirmwareUpgrade() throws Exception {
		
		String PinpadName = yeseft.getSelectedPinpad();
		
		
		FirmwareUpgradeVx7816 firmwareUpgrade = null;
		
		logger.error("Inside checkForFirmwareUpgrade, selected PIN-pad :" + PinpadName);
	
		// The flag is static and shared, so it is cleared before dispatch; a true left over from
		// an earlier call would otherwise trigger a backup here.
		FirmwareUpgradeConst.backupPackage = false;
		// A null, empty or non-matching pad name runs neither branch and goes straight to the
		// backup check.
		if (PinpadName != null && !PinpadName.equals("") && (PinpadName.startsWith("iPP350")||PinpadName.startsWith("iWL250"))) {
			// PCDprocess gets the iPP350 serial port, command object and terminal logger that the
			// EVT manager holds.
			PCDprocess pcdProcess = new PCDprocess(yeseft.getEVTManager().serialPortConnectioniPP350.MelviRoSerialPort,baseDir,instanceId,yeseft.getEVTManager().terminalTxnCommandsiPP350);
			pcdProcess.setEVTREF(yeseft.getEVTManager());
			pcdProcess.setTerminalLogger(yeseft.getEVTManager().terminalInitializeriPP350.logger);
			
			pcdProcess.checkFirmwareUpgradeRequired(yeseft.getEVTManager().startingForm);
			
		}
		else if (PinpadName != null && !PinpadName.equals("") && PinpadName.startsWith("Verifone VX820"))
		{
			logger.error("Inside Vx820-7816 Pinpad Processing");
			FirmWareUpgradeProcessGUI fuprocessGUI = null;
			try {

				fuprocessGUI = new FirmWareUpgradeProcessGUI(yeseft.getEVTManager().startingForm);

				firmwareUpgrade = new FirmwareUpgradeVx7816(
						baseDir, fuprocessGUI);
				System.out.println("Inside requiredFirmwareUpgrade---");
				
				boolean isUpgradeAvailable = firmwareUpgrade
						.isFirmwareUpgradeAvailable(PinpadName,yeseft.getEVTManager().startingForm,
								FirmwareUpgradeConst.firmwareFolderName,yeseft.getDriverManager());
				// startUpgrade runs only when the package check reports an upgrade available;
				// otherwise only a log entry is written.
				if (isUpgradeAvailable) {
					yeseft.terminal.logging.log(this, 0, 1, "Firmware Upgarde Start ");
					firmwareUpgrade.startUpgrade();
					firmwareUpgrade.stopProgressTracker();
				}
				else
				{
					yeseft.terminal.logging.log(this, 0, 1, "Firmware is not correct");
				}
			} catch (Exception ex) {
				// The exception is rethrown after clearing the shared flag, so the backup step
				// below is skipped and later readers of the static see false.
				FirmwareUpgradeConst.backupPackage = false;
				firmwareUpgrade.stopProgressTracker();
				logger.error("Exception : Upgrade process failed" + ex);
				throw ex;
			} finally {
				
				firmwareUpgrade.stopProgressTracker();
				firmwareUpgrade = null;
				fuprocessGUI = null;
			}
		}
		// The flag can only be true here if code run during this call set it.
		if (FirmwareUpgradeConst.backupPackage) {
			logger.error("calling backUpFirmwarePackage");
			backUpFirmwarePackage();
		}
	}

	/**
	 * Moves the current firmware package folder to the backup location.
	 */
	public void backUpFirmwarePackage() {

		try {
			// The backup folder sits directly under the working path, e.g. path +
			// "/Firmwarebackup".
			String backuppath =path+"/"+FirmwareUpgradeConst.backupPackageName;
			
			System.out.println("baseDir ::  "+baseDir);
			System.out.println("PCDConstants.firmwareFolderName ::  "+PCDConstants.firmwareFolderName);
			
			File currentlocation = new File(path+PCDConstants.firmwareFolderName);
			File backup = new File(backuppath);

			String nameOS = CommonUtil.getOsName();
			if (nameOS != null && nameOS.length() > 0) {
				// On OS names without "Win", chmod 755 runs as an external process whose
				// completion is not waited for.
				if (!nameOS.contains("Win")) {
					Runtime.getRuntime().exec(new String[] { "chmod", "755", backup.toString() });
				}
			}
			// With an existing backup, the old backup is deleted, the current folder is copied
			// over, and then the current folder is deleted. If the copy throws, the current folder
			// is left in place. With no backup yet, a single rename moves the folder.
			if (backup.exists()) {
				try {
					deleteFile(backup);
					copyFolder(currentlocation, backup);
					deleteFile(currentlocation);
				} catch (IOException ioex) {
					logger.error("Exception while copying FirmwarePackage to backup" + ioex);
				}
			} else {
				currentlocation.renameTo(backup);
			}
		} catch (Exception ee) {
			// Any other exception, including one from the chmod call, is logged without its
			// details and not rethrown, so callers see no failure.
			logger.error("Exception while backUp FirmwarePackage");
		}
	}
	
	
	/**
	 * 
	 * @param element
	 */
	public static void deleteFile(File element) {
		// Children are removed before the directory itself, because File.delete only removes a
		// directory that is empty.
		if (element.isDirectory()) {
			for (File sub : element.listFiles()) {
				deleteFile(sub);
			}
		}
		element.delete();
	}

	/**
	 * 
	 * @param src
	 * @param dest
	 * @throws IOException
	 */
	public static void copyFolder(File src, File dest) throws IOException {
		String nameOS = CommonUtil.getOsName();
		if (src.isDirectory()) {
			// if directory not exists, create it
			if (!dest.exists()) {
				if (nameOS != null && nameOS.length() > 0) {
					if (!nameOS.contains("Win")) {
						Runtime.getRuntime().exec(new String[] { "chmod", "755", dest.toString() });

					}
				}
				// mkdirs also creates any missing parent directories of the destination.
				dest.mkdirs();
			}
			// list all the directory contents
			String files[] = src.list();
			for (String file : files) {
				// construct the src and dest file structure
				File srcFile = new File(src, file);
				File destFile = new File(dest, file);
				// recursive copy
				copyFolder(srcFile, destFile);
			}
		} else {
			// if file, then copy it
			// Use bytes stream to support all file types
			try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest);) {
				// The file is copied in chunks of up to 1024 bytes until read returns 0 or -1.
				// Both streams are closed by try-with-resources.
				byte[] buffer = new byte[1024];

				int length;
				// copy the file content in bytes
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			}
			catch (Exception e) {
				// Any failure is wrapped in an IOException, so callers handle a single exception
				// type.
				throw new IOException(e);
			}
		}
	}
}
