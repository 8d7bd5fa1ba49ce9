/*
 * Decides for each firmware component whether an upgrade can be skipped, or whether a downgrade
 * took effect. It does this by comparing the pinpad's version strings with entries of a list the
 * caller supplies. Both methods read fixed list positions: 1 for EOS, 2 for OS, 3 for CTLS and 4
 * for VIPA. Position 0 is never read. A match shows a localized status on the starting form,
 * pauses three seconds so the status can be read, logs and returns true. An unknown component
 * name, or a version that does not match, returns false. Any exception is logged and also yields
 * false, for example a null version, a list too short for the index or a non-String entry.
 */
package yes.yeseft.firmwareupgrade;

import java.util.List;

import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

public class CompareFirmwareVersion {

	
	/**
	 * Compares the version the device already reports with the target version. For example, "CTLS"
	 * with getCtlsVersion() "1.2" and list element 3 "1.2" returns true, which tells the caller
	 * the component is already at that version.
	 */
	public static boolean compareVersionBeforeUpgrade(String componentName,  List updatedList ,VerifoneUpgradedVersion verifoneUpgradedVersion,InitializingEVT startingForm)
	{
		try
		{
			if(componentName.equals("EOS") && verifoneUpgradedVersion.getEosVersion().equals((String) updatedList.get(1)))
			{
				startingForm.setStatus(MessageResource.getMessage("EOS_AU", "EOS Already Upgraded"));
				Thread.sleep(3000);
				FirmwareUpgradeVx7816.log("EOS already upgraded .. ","");
				return true;
			}
			else if(componentName.equals("OS") && verifoneUpgradedVersion.getOsVersion().equals((String) updatedList.get(2)))
			{
				FirmwareUpgradeVx7816.log("EOS already upgraded .. ","");
				startingForm.setStatus(MessageResource.getMessage("OS_AU", "OS Already Upgraded"));
				Thread.sleep(3000);
				FirmwareUpgradeVx7816.log("OS already upgraded ..","");
				return true;
			}else if(componentName.equals("CTLS") && verifoneUpgradedVersion.getCtlsVersion().equals((String) updatedList.get(3)))
			{
				startingForm.setStatus(MessageResource.getMessage("CTLS_AU", "CTLS Already Upgraded"));
				Thread.sleep(3000);
				FirmwareUpgradeVx7816.log("CTLS already upgraded ..","");
				return true;
			}else if(componentName.equals("VIPA") && verifoneUpgradedVersion.getVipaVersion().equals((String) updatedList.get(4)))
			{
				startingForm.setStatus(MessageResource.getMessage("VIPA_AU", "VIPA Already Upgraded"));
				Thread.sleep(3000);
				FirmwareUpgradeVx7816.log("VIPA already upgraded ..","");
				return true;
			}
				
			
	    }catch(Exception ex)
	    {
	    	FirmwareUpgradeVx7816.log("Exception in compareVersionBeforeUpgrade : ", FirmwareUpgradeVx7816.getStackTrace(ex));
	    	return false;
	    }
		
		return false;
	}
	
	/**
	 * Checks the previous versions held in verifoneCurrentVersion against the list, except for OS,
	 * which also consults the upgraded version and records its outcome in the OS version checker
	 * flag.
	 */
	public static boolean  compareVersionDowngrade(String componentName ,List downGradeListCheck ,VerifoneCurrentVersion verifoneCurrentVersion ,VerifoneUpgradedVersion verifoneUpgradedVersion ,InitializingEVT startingForm )
	{
		try
		{
			if(componentName.equals("EOS") && verifoneCurrentVersion.getEosPreviousVersion().equals((String) downGradeListCheck.get(1)))
			{
		     	
				startingForm.setStatus(MessageResource.getMessage("EOS_DS", "EOS Downgraded"));
				Thread.sleep(3000);
			    FirmwareUpgradeVx7816.log("EOS Downgraded","");
			    return true;
			    
			} 
			else if(componentName.equals("OS"))
			{
			 if(verifoneCurrentVersion.getOsPreviousVersion().equals((String) downGradeListCheck.get(2)))
			 {
				startingForm.setStatus(MessageResource.getMessage("OS_DS", "OS Downgraded"));
				Thread.sleep(3000);  
		     	FirmwareUpgradeVx7816.log("OS Downgraded ..","");
		     	 verifoneCurrentVersion.setOsVersionChecker(false);
		     	return true;
			 }else if(verifoneUpgradedVersion.getOsVersion().equals((String) downGradeListCheck.get(2)))
			 {
				 startingForm.setStatus(MessageResource.getMessage("OS_ND", "OS not Downgraded.."));
				 Thread.sleep(3000);
			     FirmwareUpgradeVx7816.log("OS not Downgraded..","");
			     verifoneCurrentVersion.setOsVersionChecker(true);
				return true;
			 }else
			 {
				 startingForm.setStatus(MessageResource.getMessage("EOS_F","EOS failed."));
				 Thread.sleep(3000);
			     FirmwareUpgradeVx7816.log("OS not Downgraded..","");
			     verifoneCurrentVersion.setOsVersionChecker(true);
				 return false;
			 }
			}
			else if(componentName.equals("CTLS") && verifoneCurrentVersion.getCtlsPreviousVersion().equals((String) downGradeListCheck.get(3)))
			{
				startingForm.setStatus(MessageResource.getMessage("CTLS_DS", "CTLS Downgraded"));
				Thread.sleep(3000);
		     	FirmwareUpgradeVx7816.log("CTLS Downgraded ..","");
		     	return true;
			}
			else if(componentName.equals("VIPA") && verifoneCurrentVersion.getVipaPreviousVersion().equals((String) downGradeListCheck.get(4)))
			{
				startingForm.setStatus(MessageResource.getMessage("VIPA_DS", "VIPA Downgraded"));
				Thread.sleep(3000);
			    FirmwareUpgradeVx7816.log("VIPA  Downgraded ..","");	
			    return true;
			}
			
			
  	 
		}catch(Exception ex)
		{
			FirmwareUpgradeVx7816.log("Exception in compareVersionDowngrade : ", FirmwareUpgradeVx7816.getStackTrace(ex));
	    	return false;
		}
		
		return false;
	}
}
