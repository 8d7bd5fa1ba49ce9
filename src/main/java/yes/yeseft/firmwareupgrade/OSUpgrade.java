package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;

import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

/**
 * 
 * This Class Will Upgrade Os , If OS require Upgradation
 * 
 *
 */
public class OSUpgrade extends ComponentProcessor {

	/**
	 * the initializing the EVT object
	 */
	private InitializingEVT startingForm;
	
	/**
	 * Store the Object of  FirmWareUpgradeProcessGUI
	 */
	private FirmWareUpgradeProcessGUI fuprocessGUI = null;

	/**
	 * Constructor Initialize the var  :: startingForm , fuprocessGUI
	 * 
	 * @param startingForm
	 * @param fuprocessGUI
	 */
	public OSUpgrade(InitializingEVT startingForm,
			FirmWareUpgradeProcessGUI fuprocessGUI) {

		this.fuprocessGUI = fuprocessGUI;
		this.startingForm = startingForm;

	}

	/**
	 * 
	 * If the flag from isRequired=true ,call this method
	 * 
	 * @param zipInfo -> zip file with its path
	 * @param p7sInfo -> p7s file with its path
	 * @param thirdInfo -> not used for OS
	 * @param fourthInfo -> not used for OS
	 * @return Ture  : If Upgrade proceeds successful
	 * @throws Exception
	 */
	@Override
	public boolean upgradeFirmware(String zipInfo, String p7sInfo, String thirdInfo,
			String fourthInfo) throws Exception {

		String temp[] = null;
		String temp1[] = null;
		try {

			FirmwareUpgradeVx7816.log("Inside OS Upgrade Processing ", "");

			// Each argument is expected as "first,second". Fewer than two parts raises an index
			// error, which the generic catch turns into a false result.
			temp = zipInfo.split(",");
			temp1 = p7sInfo.split(",");

			FirmwareUpgradeVx7816.log("Checking OS File in Property File",
					"");
			
			FirmwareUpgradeVx7816.log("Sending OS p7s file to upgrade", "");
			// The signature file is sent first. The zip is sent only if that succeeds, and with
			// 120000 passed as the timeout.
			boolean status1 = PinpadInterfaceObjFactory.getPinpadInstance()
					.upgrade(temp1[0], temp1[1], 120000);
			if (status1) {
				
				FirmwareUpgradeVx7816.log("Sending OS zip file to upgrade", "");
				// getPinpadInstance builds a fresh object on each call while no instance is
				// stored, so these two calls may use different objects.
				boolean status2 = PinpadInterfaceObjFactory.getPinpadInstance()
						.upgrade(temp[0], temp[1], 120000);
				
				return status2;
					
			}
			else
			{
				return status1;
			}

		} 
		catch (NullPointerException ex) {

			// A null argument reaches this branch. The tracker is stopped and the form status is
			// set before the exception is rethrown.
			stopProgressTracker();

			startingForm.setStatus(MessageResource
					.getMessage("OS_F", "OS failed..."));

			FirmwareUpgradeVx7816.log(
					"Null Pointer Exception while upgrading OS  ",
					FirmwareUpgradeVx7816.getStackTrace(ex));
			throw ex;
		} 
		catch (Exception ex) {

			fuprocessGUI.setStatusMsg(MessageResource.getMessage("OS_F",
					"OS failed."));

			FirmwareUpgradeVx7816.log("Exception while upgrading OS  ",
					FirmwareUpgradeVx7816.getStackTrace(ex));
			return false;
		} finally {
			temp = null;
			temp1 = null;
		}

	}

	/**
	 * To Stop the FirmWareUpgradeProcessGUI
	 */
	public void stopProgressTracker() {

		// All errors are swallowed so stopping never breaks the caller's flow. The 400 ms pause
		// gives the GUI time to settle.
		try {
			fuprocessGUI.setStatusMsg("");
			fuprocessGUI.stopRun();

			Thread.sleep(400);

		} catch (InterruptedException e) {
		} catch (Exception e) {

		}
	}

}
