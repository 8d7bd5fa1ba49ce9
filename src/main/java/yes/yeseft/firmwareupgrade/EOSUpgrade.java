/*
 * Upgrades the pinpad's EOS firmware in two sends: first the signature file from the second
 * argument, then the zip from the first, and it returns false as soon as the first send fails. The
 * third and fourth arguments are never read. A NullPointerException stops the progress display,
 * sets a failure status on the starting form and is rethrown. Any other exception is reported on
 * the progress window and returns false.
 */
package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;

import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

public class EOSUpgrade extends ComponentProcessor {
	
	private InitializingEVT startingForm ;
	private FirmWareUpgradeProcessGUI fuprocessGUI;
	public  EOSUpgrade(InitializingEVT startingForm ,FirmWareUpgradeProcessGUI fuprocessGUI){
		this.startingForm = startingForm;
		this.fuprocessGUI = fuprocessGUI;
	}	
	   
	@Override
	public boolean upgradeFirmware(String eosPtah, String eos7sPath ,String dummyData1 ,String dummyData2) throws Exception
	{
		boolean isUpgradeSuccess=false;
		String [] eosParts = null;
		String [] eos7sParts = null;
		try
		{
			FirmwareUpgradeVx7816.log("Inside EOS Upgrade Processing", "");
			// Each path must contain a comma, because the parts before and after it become the two
			// arguments of the upgrade call. A missing second part lands in the generic catch.
			eosParts = eosPtah.split(",");
			eos7sParts = eos7sPath.split(",");
			FirmwareUpgradeVx7816.log("Checking EOS File in Property File", "");
			FirmwareUpgradeVx7816.log("Sending EOS p7s file to upgrade", "");
			isUpgradeSuccess = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(eos7sParts[0], eos7sParts[1],1000*120 );
			if(!isUpgradeSuccess) return isUpgradeSuccess;
			FirmwareUpgradeVx7816.log("Sending EOS zip file to upgrade", "");
			isUpgradeSuccess = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(eosParts[0], eosParts[1], 1000*120);
	
			return isUpgradeSuccess; 

		}catch(NullPointerException ex){
			
			stopProgressTracker();
			startingForm.setStatus(MessageResource.getMessage("EOS_F","EOS failed..."));
			FirmwareUpgradeVx7816.log("Null Pointer Exception while upgrading EOS Process :  ", FirmwareUpgradeVx7816.getStackTrace(ex));
		   throw ex;
	     }catch(Exception ex){
	    	 fuprocessGUI.setStatusMsg(MessageResource.getMessage("EOS_F","EOS failed."));
	    	 FirmwareUpgradeVx7816.log("Exception Exception while upgrading EOS Process :  ", FirmwareUpgradeVx7816.getStackTrace(ex));
	    	 return false;
	     }  finally {
	    	 eosParts = null;
			eos7sParts = null;
	     }
	}
	
	
	
	
	
		public void stopProgressTracker(){
		   
				 try {
					 fuprocessGUI.setStatusMsg("");
	    			 fuprocessGUI.stopRun();				    		  
	  				Thread.sleep(400);		
				} catch (InterruptedException ie) {
				}catch(Exception ex){
					
				}
		}

	
	 

}
