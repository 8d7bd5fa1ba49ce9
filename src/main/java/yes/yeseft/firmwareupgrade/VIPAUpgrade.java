/*
 * Installs a two-stage component pair on the pinpad. Each argument is a comma-separated pair that
 * is split and passed to the pinpad upgrade call. Signature files are sent before each main file,
 * and the run stops at the first false result.
 */
package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;

import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

public class VIPAUpgrade extends ComponentProcessor {

	private InitializingEVT startingForm;
	private FirmWareUpgradeProcessGUI fuprocessGUI = null;	

	public VIPAUpgrade(InitializingEVT startingForm, FirmWareUpgradeProcessGUI fuprocessGUI){
		this.startingForm = startingForm; 
		this.fuprocessGUI = fuprocessGUI;		
	}
	
	@Override
	public boolean upgradeFirmware(String dldExtractorPath, String dldExtractorP7sPath,String vipaPath, String vipaP7sPath) throws Exception{
		String[] dldExtractorParts = null ;
		String[] dldExtractorP7sParts = null ;
		String[] vipaParts   = null;
		String[] vipaP7sParts   = null;	
		boolean result = true;
		
		try{
			FirmwareUpgradeVx7816.log("Upgrading VIPA......","");
			
			// Each path must contain a comma: "a,b" splits into ["a","b"], but "a" yields one
			// element, so reading index 1 throws ArrayIndexOutOfBoundsException, which the general
			// catch turns into false. A null path throws NullPointerException instead.
			dldExtractorParts = dldExtractorPath.split(",");
			dldExtractorP7sParts = dldExtractorP7sPath.split(",");
			vipaParts = vipaPath.split(",");
			vipaP7sParts = vipaP7sPath.split(",");
	
			FirmwareUpgradeVx7816.log("Sending dldextractor p7s zip file to upgrade","");
			// The order is extractor signature, extractor, main signature, main, each with 120000
			// as the third argument.
			result = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(dldExtractorP7sParts[0], dldExtractorP7sParts[1], 120000);
			if(result ==  false)
				return result;
			
			FirmwareUpgradeVx7816.log("Sending dldextractor zip file to upgrade","");
			result = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(dldExtractorParts[0],dldExtractorParts[1], 120000);
			if(result ==  false)
				return result;
			
			FirmwareUpgradeVx7816.log("Sending VIPA p7s zip file to upgrade","");
			result = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(vipaP7sParts[0], vipaP7sParts[1], 120000);
			if(result ==  false)
				return result;
			
			FirmwareUpgradeVx7816.log("Sending VIPA zip file to upgrade","");
			result = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(vipaParts[0],vipaParts[1], 120000);		
			
		}catch(NullPointerException ex) {
			stopProgressTracker();
			startingForm.setStatus(MessageResource.getMessage("VIPA_F ", "VIPA failed..."));
			FirmwareUpgradeVx7816.log("Null Pointer Exception while upgrading VIPA  ",FirmwareUpgradeVx7816.getStackTrace(ex));
			throw ex;
		}catch(Exception ex) {
			fuprocessGUI.setStatusMsg(MessageResource.getMessage("VIPA_F ", "VIPA failed."));
			FirmwareUpgradeVx7816.log("Exception while upgrading VIPA  ",FirmwareUpgradeVx7816.getStackTrace(ex));
			return false;
		}finally {			
			dldExtractorParts = null;
			dldExtractorP7sParts = null ;
			vipaParts   = null;
			vipaP7sParts   = null;
		}
		
		return result;
	}
	
	/**
	 * Clears the status text, stops the progress run, then waits 400 ms; all exceptions, including
	 * interruption, are silently ignored.
	 */
	public void stopProgressTracker() {
		try {
			fuprocessGUI.setStatusMsg("");
			fuprocessGUI.stopRun();
			Thread.sleep(400);
		}catch(InterruptedException ie) {
		}catch(Exception e) {
		}
	}
}
