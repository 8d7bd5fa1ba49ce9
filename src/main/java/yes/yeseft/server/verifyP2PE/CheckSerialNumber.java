/*
 * Detects a swapped PIN pad by reading the attached device's serial number and comparing it with
 * the serial held by the transaction manager. On a mismatch, checkSerialNumerOfPEDHospitality
 * closes only this instance with the Serial_NumberChange reason. checkSerialNumerOfPED instead
 * shows a message, waits, and relaunches the application from a handler thread before exiting the
 * JVM. The device flags given to the first constructor choose how the serial is read; the second
 * constructor leaves them false, so no serial is read.
 */
package yes.yeseft.server.verifyP2PE;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;

import com.worldpay.wpk.logic.helpercmd.objects.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.comm.UnsupportedCommOperationException;

import org.apache.log4j.Logger;

import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.transaction.wrapper.verifone.VerifoneTransactionWrapper;
import yes.yeseft.util.CommonUtil;

public class CheckSerialNumber {

	private EVTTransactionManager evtTransactionManager;
	private boolean verifone = false;
	private boolean ingenico = false;
	private boolean nextGenVerifoneDevice = false;
	private String originalSerialNo = "";
	TerminalTxnProcessingCommands terminalTxnProcessingCommands;
	/**
	 * Sticky mismatch flag: once verifySerialNumber sets it true, this class never clears it, so
	 * later checks on the same object keep returning true.
	 */
	private boolean result = false;
	private int instance = 0;

	public int getInstance() {
		return instance;
	}

	public void setInstance(int instance) {
		this.instance = instance;
	}

	public TerminalTxnProcessingCommands getTerminalTxnProcessingCommands() {
		return terminalTxnProcessingCommands;
	}

	public void setTerminalTxnProcessingCommands(TerminalTxnProcessingCommands terminalTxnProcessingCommands) {
		this.terminalTxnProcessingCommands = terminalTxnProcessingCommands;
	}

	public String getOriginalSerialNo() {
		return originalSerialNo;
	}

	public void setOriginalSerialNo(String originalSerialNo) {
		this.originalSerialNo = originalSerialNo;
	}

	private Logger logger = null;

	public CheckSerialNumber(EVTTransactionManager evtTransactionManager, boolean isIngenico, boolean verifone,
			boolean nextGenVerifoneDevice, Logger logger) {
		this.evtTransactionManager = evtTransactionManager;
		this.ingenico = isIngenico;
		this.verifone = verifone;
		this.logger = logger;
		this.nextGenVerifoneDevice = nextGenVerifoneDevice;
		// The Ingenico branch of the serial read uses these commands.
		setTerminalTxnProcessingCommands(evtTransactionManager.getTerminalTxnCommandsiPP350());

	}

	public CheckSerialNumber(EVTTransactionManager evtTransactionManager) {
		this.evtTransactionManager = evtTransactionManager;
	}

	/**
	 * True when the current serial is non-empty and differs from the original; for example,
	 * original A1 and current B2 give true. An empty or null current serial returns the previous
	 * result unchanged.
	 */
	private boolean verifySerialNumber(String currentSerialNo) {
		if (currentSerialNo != null && !currentSerialNo.equals("") && !currentSerialNo.equals(getOriginalSerialNo())) {
			System.out.println("Serial No. not matched");

			result = true;
		}
		return result;

	}

	private void startIPCShutDownThread() {
		// The relaunch runs on its own thread while this thread logs and ends the JVM with status
		// 0.
		Thread shutThread = new Thread(new ShutdownHandler());
		shutThread.start();
		logger.error("CheckSerialNumber : Before exiting IPC ");
		System.exit(0);
	}

	private void setMessage(String message) {
		// The EVT screen is used only when it is enabled and intramessage is false; otherwise the
		// text becomes the view's instruction.
		if (!evtTransactionManager.transactionProgressData.intramessage
				&& evtTransactionManager.transactionProgressData.evtScreenEnable) {
			evtTransactionManager.displayUserMessage(message);
		} else {
			evtTransactionManager.view.setInstruction(message);
		}
	}

	public void checkSerialNumerOfPEDHospitality() throws Exception {
		String currentSerialNo = "";
		currentSerialNo = getCurrentTerminalSerialNumber();
		if (verifySerialNumber(currentSerialNo)) {
			closeInstance(getInstance());
		}

	}

	private void closeInstance(int instance) throws Exception {
		logger.error("Serial number of Connected PINPAD doesn't match with initialized PINPAD");
		evtTransactionManager.closeInstance(instance, CheckInstanceStatus.Serial_NumberChange);

	}

	public void checkSerialNumerOfPED() {
		String currentSerialNo = "";
		currentSerialNo = getCurrentTerminalSerialNumber();
		if (verifySerialNumber(currentSerialNo)) {
			restartIPC();
		}
	}

	/**
	 * Flags are tested in the order next-gen Verifone, Ingenico, Verifone. Each branch also
	 * refreshes the original serial from the manager, so the comparison uses the value recorded
	 * there. With no flag set, the original stays as it was and the current serial is empty.
	 */
	private String getCurrentTerminalSerialNumber() {
		String currentSerialNo = "";
		if (nextGenVerifoneDevice) {

			DeviceInfo pedInfo = evtTransactionManager.updatePedDetailsHB(null);
			currentSerialNo = pedInfo.getVerifonePtid();
			setOriginalSerialNo(evtTransactionManager.IngenicoPinpadSerialNumber);
		} else if (ingenico) {
			// Read errors are swallowed and leave the current serial empty, which does not by
			// itself report a mismatch.
			try {

				currentSerialNo = getTerminalTxnProcessingCommands().readTerminalCapabilities();
			} catch (IOException e) {
			} catch (UnsupportedCommOperationException e) {
			} catch (Exception e) {

				e.printStackTrace();
			}
			setOriginalSerialNo(evtTransactionManager.IngenicoPinpadSerialNumber);

		} else if (verifone) {
			List<String> dataList = VerifoneTransactionWrapper.getTerminalInfoData(evtTransactionManager.getDriverManager());
			// The serial is taken as the first entry of the terminal info list.
			currentSerialNo = dataList.get(0);
			setOriginalSerialNo(EVTTransactionManager.VerifonePinpadSerialNumber);
		}
		return currentSerialNo;
	}

	private void restartIPC() {
		// Five-second pause so the pinpad-changed message can be seen before the process exits; an
		// interruption only cuts it short.
		long displayMessgateTimeOut = 5000;
		logger.error("Serial number of Connected PINPAD doesn't match with initialized PINPAD");
		setMessage(MessageResource.getMessage("PINPAD_CHANGED", "Pinpad is changed. IPC is restarting..."));
		if (verifone) {
			// Only the Verifone path removes the image checksum file before the restart.
			deleteImageCheckSumFile();
		}
		try {
			Thread.sleep(displayMessgateTimeOut);
		} catch (InterruptedException e) {
		}
		startIPCShutDownThread();
	}

	/**
	 * Any failure while building the path, changing permissions or deleting is ignored, and the
	 * restart goes on.
	 */
	private void deleteImageCheckSumFile() {
		try {
			String propertyFilePath = evtTransactionManager.instanceDir + "/properties/imageChecksum.properties";
			File propertyFile = new File(propertyFilePath);
			setFilePermission(propertyFile);
			propertyFile.delete();
		} catch (Exception e) {
		}

	}

	private void setFilePermission(File path) {
		String nameOS = CommonUtil.getOsName();
		// Skipped when the OS name is null, empty or contains Win. Otherwise the Java permission
		// bits are set and chmod 777 is run, with errors only logged.
		if (nameOS != null && nameOS.length() > 0 && !nameOS.contains("Win")) {
			logger.error("Inside setFilePermission ....");
			try {
				path.setReadable(true);
				path.setWritable(true);
				path.setExecutable(true);
				CommonUtil.execute("chmod 777 " + path);
			} catch (IOException e) {
				logger.error("setFilePermission IOException : " + FirmwareUpgradeVx7816.getStackTrace(e));
			}

			catch (Exception ex) {
				logger.error("setFilePermission Exception : " + FirmwareUpgradeVx7816.getStackTrace(ex));
			}

		}
	}

	/**
	 * Closes the IPC connection and relaunches the application.
	 */
	protected class ShutdownHandler implements Runnable {

		public ShutdownHandler() {
		}

		@Override
		public void run() {
			try {
				logger.error("Closing IPC Connection....");
				evtTransactionManager.startingForm.closeIPCConnection();

				logger.error("After closeIPCConnection....");
				String nameOS = CommonUtil.getOsName();
				String propertiesDir = CommonUtil.getYesPayhome();
				// The home directory falls back from the YESPAY home setting to the environment
				// value, then to the current directory.
				if (propertiesDir == null || propertiesDir.equals("")) {
					propertiesDir = CommonUtil.getYESEFTHomeFromEnv();
				}

				if (propertiesDir == null) {
					propertiesDir = ".";
				}
				try {
					String restartCommand;

					logger.error("Restarting IPC :Serial Number Mismatch");
					// OS names starting with Lin get unquoted forward-slash paths joined by
					// colons; for example, home /opt/eft gives -Djava.library.path=/opt/eft/bin.
					// Any other name gets quoted backslash paths joined by semicolons.
					if (nameOS != null && nameOS.length() > 0 && nameOS.startsWith("Lin")) {
						restartCommand = "java -DYESPAY_HOME=" + propertiesDir + " -Djava.library.path=" + propertiesDir
								+ "/bin -classpath " + propertiesDir + "/lib/comm.jar:" + propertiesDir
								+ "/lib/RXTXcomm.jar:" + propertiesDir + "/lib/P2PE/*:" + propertiesDir + "/jvt.jar:"
								+ propertiesDir + "/properties:" + propertiesDir
								+ "/melviro-cps.jar yes.yeseft.server.swingevt.InitializingEVT";
					} else {

						restartCommand = "java -DYESPAY_HOME=\"" + propertiesDir + "\" -Djava.library.path=\""
								+ propertiesDir + "\\bin\" -classpath \"" + propertiesDir + "\\lib\\comm.jar" + "\";\""
								+ propertiesDir + "\\lib\\P2PE\\*\";\"" + propertiesDir + "\\jvt.jar\";\""
								+ propertiesDir + "\\properties\";\"" + propertiesDir
								+ "\\yespay-cps.jar\" yes.yeseft.server.swingevt.InitializingEVT";
					}
					CommonUtil.execute(restartCommand);
				} catch (Exception e) {
					logger.error("Restarting IPC Exception : " + FirmwareUpgradeVx7816.getStackTrace(e));
				}
			} catch (Exception e) {
				logger.error("Restarting IPC Exception : " + FirmwareUpgradeVx7816.getStackTrace(e));

			}

		}

	}

}
