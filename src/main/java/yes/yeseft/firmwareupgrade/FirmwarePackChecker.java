/*
 * Validates a firmware package before an upgrade and maintains its files on disk.
 * checkFirmwarePath inspects the local package folder, and checkFirmwareFiles asks the pinpad to
 * confirm the files of each required component. putValueIntoFile records a whitelist result in a
 * property file. setFilePermission opens permissions on non-Windows systems. A failed folder check
 * returns false, while a failed component check throws.
 */
package yes.yeseft.firmwareupgrade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;

import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;
import yes.yeseft.util.CommonUtil;

public class FirmwarePackChecker {
	
	/**
	 * Counts the folder's entries: a regular file named as the new or old property file adds one,
	 * each subdirectory adds one, and other files add nothing. For example, both property files
	 * plus two subfolders give 4, which returns true, while one subfolder gives 3, which returns
	 * false. basedir and path are joined without a separator.
	 */
	public boolean checkFirmwarePath(String path,String basedir)
	{
		   int counter=0;
		   File firmwarefolder;
		   firmwarefolder = new File(basedir+path);
		   setFilePermission(firmwarefolder); 
		   if(firmwarefolder.exists())
			{
				FirmwareUpgradeVx7816.log("checking Firmware path", firmwarefolder);
				if(firmwarefolder.isDirectory())
				{
					FirmwareUpgradeVx7816.log("Firmware path directory is exist", "");
					File []files=firmwarefolder.listFiles();
					for(int i=0 ; i < files.length ; i++)
					{
						// Permissions are set on each entry before it is tested, so the checks see
						// the adjusted permissions.
						setFilePermission(files[i]);
						if(files[i].isFile())
						{
						if(files[i].getName().equals(FirmwareUpgradeConst.firmwareNewPropertyName))
						{
							counter = counter + 1;
							FirmwareUpgradeVx7816.log("New Firmwware Property File is present", "");
						}
						if(files[i].getName().equals(FirmwareUpgradeConst.firmwareOldPropertyName))
						{
							counter = counter + 1;
							FirmwareUpgradeVx7816.log("Old Firmware property file is not present", "");
						}
						}else if(files[i].isDirectory())
						{
							counter = counter + 1;
							FirmwareUpgradeVx7816.log("Firmwware folder is present", "");
						}else
						{
							// An entry that is neither a regular file nor a directory makes the
							// whole package invalid at once, whatever was counted so far.
							FirmwareUpgradeVx7816.log("Firmware folder not found", "");
							return false;
						}
					} 	
					if(counter >=4)
					return true;
					else 
					return false;
				}else
				{
					FirmwareUpgradeVx7816.log("Firmware folder not found", "");
			         return false;
				}
			}else
				return false;
		   
	}

		 /**
		  * Checks components in the order EOS, OS, CTLS, VIPA, whitelist. A component is checked
		  * only when its required flag is non-null and contains the case-sensitive text "True".
		  * Each path contributes only the part before its first comma. The first failed check sets
		  * a status and throws UnsupportedOperationException, which leaves later components
		  * unchecked.
		  */
		 public void checkFirmwareFiles(VerifoneUpgradedVersion verifoneUpgradedVersion ,InitializingEVT startingForm)
		 {

   	     if(!(verifoneUpgradedVersion.getEos_Required() == null) && verifoneUpgradedVersion.getEos_Required().contains("True")) 
			 {
   	    	
					if(!PinpadInterfaceObjFactory.getPinpadInstance().checkFile(verifoneUpgradedVersion.getEos_Path().split(",")[0], verifoneUpgradedVersion.getEosp7s_Path().split(",")[0]))
					{
						FirmwareUpgradeVx7816.log("Check firmware upgrade property file , EOS files are missing or incorrect", "");
						startingForm.setStatus(MessageResource.getMessage("packageIncEOS", "EOS Files are Missing"));
						throw new java.lang.UnsupportedOperationException("Firmware Package Is Not Correct");
					}
			 }
			 
			 if(!(verifoneUpgradedVersion.getOs_Required() == null) && verifoneUpgradedVersion.getOs_Required().contains("True"))
			 {									
					if(!PinpadInterfaceObjFactory.getPinpadInstance().checkFile(verifoneUpgradedVersion.getOs_Path().split(",")[0], verifoneUpgradedVersion.getOsp7s_Path().split(",")[0]))
					{
						FirmwareUpgradeVx7816.log("Check firmware upgrade property file , OS files are missing or incorrect", "");
						startingForm.setStatus(MessageResource.getMessage("packageIncOS", "OS Files are Missing"));
						throw new java.lang.UnsupportedOperationException("Firmware Package Is Not Correct");
					}
			 }
			 
			 if(!(verifoneUpgradedVersion.getCtls_Required() == null) && verifoneUpgradedVersion.getCtls_Required().contains("True")) 
			 {

					// CTLS and VIPA pass four paths to checkFile, while EOS, OS and the whitelist
					// pass two.
					if(!PinpadInterfaceObjFactory.getPinpadInstance().checkFile(verifoneUpgradedVersion.getCtls_Path().split(",")[0], verifoneUpgradedVersion.getCtlsp7s_Path().split(",")[0],verifoneUpgradedVersion.getCtls1_Path().split(",")[0],verifoneUpgradedVersion.getCtlslp7s_Path().split(",")[0]))
					{
						FirmwareUpgradeVx7816.log("Check firmware upgrade property file , CTLS files are missing or incorrect", "");
						startingForm.setStatus(MessageResource.getMessage("packageIncCTLS", "CTLS files are missing"));
						throw new java.lang.UnsupportedOperationException("Firmware Package Is Not Correct");
					}
			 }
			 
			// now check for VIPA files 
			 
			 if(!(verifoneUpgradedVersion.getVipa_Required() == null) && verifoneUpgradedVersion.getVipa_Required().contains("True")) 
			 {

					if(!PinpadInterfaceObjFactory.getPinpadInstance().checkFile(verifoneUpgradedVersion.getVipa_Path().split(",")[0], verifoneUpgradedVersion.getVipap7s_Path().split(",")[0],verifoneUpgradedVersion.getDldext_Path().split(",")[0],verifoneUpgradedVersion.getDldextp7s_Path().split(",")[0]))
					{
						FirmwareUpgradeVx7816.log("Check firmware upgrade property file , VIPA files are missing or incorrect", "");
						startingForm.setStatus(MessageResource.getMessage("packageIncVIPA", "VIPA Files are missing"));
						throw new java.lang.UnsupportedOperationException("Firmware Package Is Not Correct");
					}
			 }
			 
			// now check for White List files 
			 if(!(verifoneUpgradedVersion.getWhiteListRequired() == null) && verifoneUpgradedVersion.getWhiteListRequired().contains("True")) 
			 {

					if(!PinpadInterfaceObjFactory.getPinpadInstance().checkFile(verifoneUpgradedVersion.getWhitelist_Path().split(",")[0], verifoneUpgradedVersion.getWhitelistp7s_Path().split(",")[0]))
					{
						FirmwareUpgradeVx7816.log("Check firmware upgrade property file , WhiteList files are missing or incorrect", "");
						startingForm.setStatus(MessageResource.getMessage("packageIncWhiteList", "WhiteList Files are missing"));
						throw new java.lang.UnsupportedOperationException("Firmware Package Is Not Correct");
					}
			 }
			 
			 

		 }

	
	/**
	 * Put Value Into File
	 * @param value
	 * @param result
	 * @param basedir
	 */
	public static void putValueIntoFile(String value , String result ,String basedir)
	{
		FirmwareUpgradeVx7816.log("PutValueIntoFile Path : ", value);
		FirmwareUpgradeVx7816.log("PutValueIntoFile Result :", result);
		FileInputStream fis = null;
		FileOutputStream fos = null;
		String firmwareLoc = null;
		
		try
		{
			firmwareLoc =  basedir+FirmwareUpgradeConst.firmwareFolderName +value;
			Properties propInst = new Properties();				
			 FirmwareUpgradeVx7816.log("PutValueIntoFile FirmwareLocation :    ",firmwareLoc);
			// The file is read in full before the output stream opens, because opening a
			// FileOutputStream truncates the file.
			fis = new FileInputStream(firmwareLoc);	
			propInst.load(fis);
			 propInst.setProperty("WHITE_LIST_UPGRADE",result);
			fos = new FileOutputStream(firmwareLoc);		
		    // store rewrites the whole file from the loaded keys, so original comments and key
		    // order are lost.
		    propInst.store(fos,"");
			
		}catch(IOException ioex)
		{
			// An IOException is only logged, so the caller gets no sign that the value was not
			// stored.
			FirmwareUpgradeVx7816.log("Exception while putValueIntoFile",FirmwareUpgradeVx7816.getStackTrace(ioex));
		}finally{
			
			try{
				firmwareLoc = null;
				if(fis != null) fis.close();
				if(fos != null) fos.close();
			}catch(Exception ex)
			{
				FirmwareUpgradeVx7816.log("Exception while putValueIntoFile in finally", ex);
			}
			
		}
		
	}

	
	/**
	 * Acts only when the OS name is non-empty and lacks the case-sensitive text "Win". The final
	 * mode rwxr-xr-x gives the owner all rights, and gives group and others read and execute.
	 */
	public static void setFilePermission(File path)
	{
		String nameOS = CommonUtil.getOsName();
		if(nameOS!= null && nameOS.length() >0 && !nameOS.contains("Win") ){
			FirmwareUpgradeVx7816.log("Inside setFilePermission ....","");
			try {
				path.setReadable(true);
				path.setWritable(true);
				path.setExecutable(true);
				Files.setPosixFilePermissions(path.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
			} catch (IOException e) {
				FirmwareUpgradeVx7816.log("setFilePermission Exception : ",FirmwareUpgradeVx7816.getStackTrace(e));
			}
		}
	}

	
	
	
	
}
