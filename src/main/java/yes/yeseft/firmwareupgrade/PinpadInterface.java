/*
 * Abstract base for PIN-pad drivers. It holds device state (a YESEFT handle, the new and old
 * firmware paths, and the firmware, EOS, OS and CTLS version strings) behind protected setters and
 * getters. It declares the device operations that subclasses must implement: file selection,
 * sending, deletion, reset, version queries, upgrade and downgrade cleanup. It also provides
 * shared file helpers, checkFile and readFile, and displayMessage, which forwards to the YESEFT
 * handle.
 */
package yes.yeseft.firmwareupgrade;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jpos.YESEFT;

/**
 * Pinpad Interface Act as a base Class for the different Type of devices, which
 * having java API or not having java interface. This class will be extended in
 * other classes, this class Contains the features like getting firmware
 *         version and upgrade the firmware and etc
 * 
 */

public abstract class PinpadInterface {

	/**
	 * This stays null until setYESEFT is called, and displayMessage dereferences it, so setYESEFT
	 * must come first.
	 */
	private YESEFT yeseft;

	private String firmver;
	private String firmvernewpath;
	private String firmveroldpath;
	private String eosver;
	private String osver;
	private String ctlsver;

	protected abstract boolean selectPinpadFile(String fileType)
			throws Exception;

	protected abstract boolean sendFileDataToPinpad(String filePath,
			String fileName) throws Exception;

	protected abstract boolean hardResetToPinpad(final int resetType,
			final int nbRetry, boolean parameterTaking) throws Exception;

	protected abstract void CallSoftDetails() throws Exception;
	
	protected abstract void getContactLessVersionInfo() throws Exception;

	protected abstract void deletePinpadFile(String fileName) throws Exception;

	protected abstract List getTerminalInfoData() throws Exception;
	
	protected abstract String getPinpadFirmwareVersionsInfo() throws Exception;

	/**
	 * OSUpgrade calls this with the two comma-separated parts of one info string and a timeout of
	 * 120000. A false result stops it from sending the next file.
	 */
	protected abstract boolean upgrade(String certificateKey,
			String signatureKey, int timeout) throws Exception;
	
	protected abstract void downGradeDelete(String certificateKey,
			VerifoneUpgradedVersion verifoneUpgradedVersion);

	protected void setYESEFT(YESEFT yeseft) {

		this.yeseft = yeseft;

	}

	protected YESEFT getYESEFT() {

		// Each call to this getter also writes a log entry.
		FirmwareUpgradeVx7816.log("get yeseft :: ", yeseft);
		return yeseft;

	}

	protected void setNewFirmwarePath(String path) {
		this.firmvernewpath = path;
	}

	protected String getNewFirmwarePath() {
		return firmvernewpath;
	}

	protected void setOldFirmwarePath(String path) {
		this.firmveroldpath = path;
	}

	protected String getOldFirmwarePath() {
		return firmveroldpath;
	}

	protected void setFirmwareVersion(String s) {
		this.firmver = s;
	}

	protected String getFirmwareVersion() {
		return firmver;
	}

	protected void setEosVersion(String s) {
		this.eosver = s;
	}

	protected String getEosVersion() {
		return eosver;
	}

	protected void setOsVersion(String s) {
		this.osver = s;
	}

	protected String getOsVersion() {
		return osver;
	}

	protected void setCtlsVersion(String s) {
		this.ctlsver = s;
	}

	protected String getCtlsVersion() {
		return ctlsver;
	}
	
	protected void displayMessage(String message) {

		FirmwareUpgradeVx7816.log("message.", message);

		yeseft.displayMessage(message);

	}

	/**
	 * This method will set the permission of each file and check that it exists.
	 * 
	 * @param filePath : array of file with path info 
	 * @return Return True : If all files exist
	 */

	protected boolean checkFile(String... filePath) {

		// Permissions are set on each path before its existence is tested. The loop returns false
		// at the first missing path, so later paths are not touched, and an empty argument list
		// returns true.
		FirmwareUpgradeVx7816.log("Checking File path :: ", "");
		for (String filePathNew : filePath) {
			
			FirmwareUpgradeVx7816.log("Inside Checking File path :: ", filePathNew);
			
			File f = new File(filePathNew);
			FirmwarePackChecker.setFilePermission(f);
			
			if (!f.exists()) {
				FirmwareUpgradeVx7816.log("Component required File is not exist",
						"");
				return false;
			}

		}
		return true;
	}

	protected byte[] readFile(String inputFile)
			throws FileNotFoundException, IOException, Exception {

		File file = new File(inputFile);
		
		FirmwarePackChecker.setFilePermission(file);

		
		// The buffer is sized from File.length cast to int, so a file of 2500 bytes gives a
		// 2500-byte array, and an empty file gives an empty array with no reads.
		byte[] result = new byte[(int) file.length()];
		
		InputStream input = null;
		
		try {
			int totalBytesRead = 0;
			input = new BufferedInputStream(new FileInputStream(file));
			while (totalBytesRead < result.length) {
				int bytesRemaining = result.length - totalBytesRead;
				
				// A single read may return fewer bytes than asked for, so the offset moves forward
				// only by positive counts until the array is full.
				int bytesRead = input.read(result, totalBytesRead,
						bytesRemaining);
				if (bytesRead > 0) {
					totalBytesRead = totalBytesRead + bytesRead;
				}
			}

			FirmwareUpgradeVx7816.log("Total Bytes Before :  ", totalBytesRead);

		} catch (FileNotFoundException fnex) {
			FirmwareUpgradeVx7816.log("File Not Found.", fnex.getMessage());
			throw fnex;
		} catch (IOException ioex) {
			System.out.println("ex");
			FirmwareUpgradeVx7816.log("Exception in file reading",
					ioex.getMessage());
			throw ioex;
		} catch (Exception ex) {
			// Every catch logs and rethrows the same exception, so callers see the original type.
			FirmwareUpgradeVx7816.log("Exception in file reading",
					ex.getMessage());
			throw ex;
		} finally {
			// The stream is closed on both success and failure. A failure in close is ignored so
			// it cannot replace the result or the original exception.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
}
