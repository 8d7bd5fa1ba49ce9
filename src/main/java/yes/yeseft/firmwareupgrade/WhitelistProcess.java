/*
 * Runs the whitelist step of a firmware upgrade on the pinpad returned by
 * PinpadInterfaceObjFactory. It uploads a signature file pair, then a whitelist file pair, and
 * then hard-resets the pinpad. It stops at the first step that returns false. When an exception is
 * thrown, it stops the GUI progress tracker and puts a failure status on the starting form.
 */
package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;

import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

public class WhitelistProcess extends ComponentProcessor {
	
	private InitializingEVT startingForm;
	private FirmWareUpgradeProcessGUI fuprocessGUI;
	
	
	
	public WhitelistProcess(InitializingEVT startingForm,FirmWareUpgradeProcessGUI fuprocessGUI){
		this.startingForm = startingForm;
		this.fuprocessGUI =fuprocessGUI;
	}
	

	@Override
	public boolean upgradeFirmware(String whitelistPath, String whitelistSIGPath, String str3, String str4) throws Exception {
		String[] whitelistSIG	=	null;
		String[] whitelist		=	null;
		try{
			FirmwareUpgradeVx7816.log("Whitelist process.","");
			
			whitelistSIG  			= whitelistSIGPath.split(",");
			whitelist				= whitelistPath.split(",");
			boolean signeunt				=	false;
			boolean whitelist_status		= 	false;
			boolean hrd_reset_status		= 	false;
			
			
			// The signature upload must succeed before the whitelist itself is sent.
			signeunt				= PinpadInterfaceObjFactory.getPinpadInstance().upgrade(whitelistSIG[0],whitelistSIG[1], 120000);
			if(!signeunt)
				return false;
			
			
			whitelist_status		= PinpadInterfaceObjFactory.getPinpadInstance().upgrade(whitelist[0],whitelist[1],120000);
			if(!whitelist_status)
				return false;
			
			
			// The reset runs only after both uploads have succeeded.
			hrd_reset_status		= PinpadInterfaceObjFactory.getPinpadInstance().hardResetToPinpad(120000,200000,false);
			if(!hrd_reset_status)
				return false;
			return true;
		}catch(NullPointerException ex){
			stopProgressTracker();
			startingForm.setStatus(MessageResource.getMessage("whitelist_f","Whitelist failed..."));
			FirmwareUpgradeVx7816.log("NullPointerException : Whitelist failed.....",FirmwareUpgradeVx7816.getStackTrace(ex));
			throw ex;
		}catch(Exception ex){
			stopProgressTracker();
			startingForm.setStatus(MessageResource.getMessage("whitelist_f","Whitelist failed..."));
			FirmwareUpgradeVx7816.log("Exception : Whitelist failed.....",FirmwareUpgradeVx7816.getStackTrace(ex));
			
			return false;
		}finally{
			whitelistSIG	=	null;
			whitelist		=	null;	
		}
	}

	/**
	 * All exceptions, including interruption of the 400 ms pause, are ignored, so a GUI failure
	 * cannot replace the error being handled.
	 */
	public void stopProgressTracker(){
		try{
			fuprocessGUI.setStatusMsg("");
			fuprocessGUI.stopRun();
			Thread.sleep(400);
		}catch (InterruptedException ex) {}
		catch (Exception ex) {}
	}
	
}
