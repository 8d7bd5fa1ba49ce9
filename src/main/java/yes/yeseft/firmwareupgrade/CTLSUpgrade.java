/*
 * Upgrades the pinpad's contactless firmware by sending four package files in a fixed order: the
 * CTLS signature file, the CTLS zip, the CTLS1 signature file and then the CTLS1 zip. Each path
 * argument is a comma-separated pair, and its first two parts go to the pinpad's upgrade call. The
 * sequence stops at the first call that returns false. A NullPointerException stops the progress
 * display, sets a failure status on the starting form and is rethrown. Any other exception is
 * reported on the progress window and becomes a false result.
 */
package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;

import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

public class CTLSUpgrade extends ComponentProcessor{
   private InitializingEVT startingForm;
   private FirmWareUpgradeProcessGUI fuprocessGUI = null;
    
    public CTLSUpgrade(InitializingEVT startingForm ,FirmWareUpgradeProcessGUI fuprocessGUI) {
            this.fuprocessGUI = fuprocessGUI;
            this.startingForm=startingForm;
	}


    /**
     * Argument positions matter: the plain zip paths come first and third, and their signature
     * files second and fourth, yet each signature file is sent before its zip.
     */
    @Override
    public boolean upgradeFirmware(String ctlsPath ,String ctlsP7sPath,String ctls1Path,String ctls1P7sPath) throws Exception
    {
        boolean isUpgradeSuccess=false;
        String [] ctlsParts = null,ctlsP7sParts = null,ctls1Parts = null,ctls1P7sParts = null;

            try
            {
               FirmwareUpgradeVx7816.log("Inside CTLS Upgrade Processing", "");
                // This runs before any split or send, so an exception here aborts the upgrade
                // before any file reaches the pinpad.
                PinpadInterfaceObjFactory.getPinpadInstance().getContactLessVersionInfo();
                // A path without a comma splits into one part, so index 1 throws
                // ArrayIndexOutOfBoundsException, and the generic catch turns that into false.
                ctlsParts = ctlsPath.split(",");
                ctlsP7sParts =ctlsP7sPath.split(",");
                ctls1Parts =ctls1Path.split(",");
                ctls1P7sParts =ctls1P7sPath.split(",");
                FirmwareUpgradeVx7816.log("Sending CTLS p7s zip file to upgrade", "");
                isUpgradeSuccess = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(ctlsP7sParts[0], ctlsP7sParts[1],1000*120 );
                if(!isUpgradeSuccess) return isUpgradeSuccess;
                FirmwareUpgradeVx7816.log("Sending CTLS zip file to upgrade", "");
                isUpgradeSuccess = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(ctlsParts[0], ctlsParts[1], 1000*120);     
                if(!isUpgradeSuccess) return isUpgradeSuccess;
                 FirmwareUpgradeVx7816.log("Sending CTLS1 p7s zip file to upgrade", "");
                isUpgradeSuccess = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(ctls1P7sParts[0], ctls1P7sParts[1],1000*120 );
                if(!isUpgradeSuccess) return isUpgradeSuccess;
                FirmwareUpgradeVx7816.log("Sending CTLS1 zip file to upgrade", "");
                isUpgradeSuccess = PinpadInterfaceObjFactory.getPinpadInstance().upgrade(ctls1Parts[0], ctls1Parts[1], 1000*120);     
                return isUpgradeSuccess;
            }catch(NullPointerException ex){
                    stopProgressTracker();
                    startingForm.setStatus(MessageResource.getMessage("CTLS_F","CTLS failed..."));
                    FirmwareUpgradeVx7816.log("Null Pointer Exception while upgrading CTLS  ", FirmwareUpgradeVx7816.getStackTrace(ex));
                   throw ex;
             }catch(Exception ex){
                  fuprocessGUI.setStatusMsg(MessageResource.getMessage("CTLS_F","CTLS failed."));
                    FirmwareUpgradeVx7816.log("Exception while upgrading CTLS  ", FirmwareUpgradeVx7816.getStackTrace(ex));
                    return false;
             } finally{
                 ctlsParts = null;ctlsP7sParts = null;ctls1Parts = null;ctls1P7sParts = null;
             }
    }
     
	    /**
	     * It swallows every exception, including an interruption of the 400 ms pause, so it cannot
	     * replace the NullPointerException that the caller rethrows.
	     */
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
