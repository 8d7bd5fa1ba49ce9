/*
 * Reads firmware description files in Java properties format and copies their values into two
 * holder objects passed in at construction: one for the firmware to be installed and one for the
 * firmware currently present. Each file path is the application home, then the shared folder
 * constant, then a caller-supplied name, joined with no separator added. getFirmwarePath reads
 * only the check value from two files. getFirmwareLocation fills the upgrade holder with component
 * paths, required flags, versions and whitelist data, and rethrows on failure.
 * getOldFirmwareLocation fills the current holder the same way but logs and swallows failures.
 */
package yes.yeseft.firmwareupgrade;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import yes.yeseft.util.CommonUtil;

public class PropertiesFileLoder {
	/**
	 * Static, so every instance shares it, and each constructor call overwrites it for all
	 * instances; "." is the fallback base for relative paths.
	 */
	private static String melviroHome = ".";
	private VerifoneUpgradedVersion verifoneUpgradedVersion;
	private VerifoneCurrentVersion  verifoneCurrentVersion;	
	public PropertiesFileLoder(VerifoneUpgradedVersion verifoneUpgradedVersion,VerifoneCurrentVersion verifoneCurrentVersion){
		// The home directory is looked up at construction, so a change to it only takes effect for
		// loaders built afterwards; a null result falls back to the current directory.
		melviroHome = CommonUtil.getYesPayhome();
		if(this.melviroHome == null)
			this.melviroHome = ".";
		this.verifoneUpgradedVersion = verifoneUpgradedVersion;
		this.verifoneCurrentVersion = verifoneCurrentVersion;
	}
	
	/**
	 * Puropose of this method to find/verify current fimrware and available
	 * firmware.
	 * 
	 * @throws Exception 
	 */
	public void getFirmwarePath(String newFirmwareName, String oldFirmwareName) throws Exception{
		// Both files are opened in the try-with-resources header, so a missing new file fails
		// before the old one is opened, and both streams are closed on every exit.
		FirmwareUpgradeVx7816.log("Inside getFirmwareLocation ::","");
		String firmwareLocNew = melviroHome + FirmwareUpgradeConst.firmwareFolderName + newFirmwareName;
		String firmwareLocOld = melviroHome + FirmwareUpgradeConst.firmwareFolderName + oldFirmwareName;
		
		
		Properties newProp = new Properties();
		Properties oldProp = new Properties();
		
		FirmwareUpgradeVx7816.log("getFirmwareLocation   ",firmwareLocNew);
		FirmwareUpgradeVx7816.log("getFirmwareLocation   ",firmwareLocOld);
		
		try (FileInputStream fis2 = new FileInputStream(firmwareLocNew);
				FileInputStream fis3 = new FileInputStream(firmwareLocOld);) {
			
			newProp.load(fis2);
			oldProp.load(fis3);
			
			// Verifone firmware Property
			verifoneUpgradedVersion.setFirmwareCheck(newProp.getProperty("FirmwareCheck", ""));			
			// A file without the check key gives an empty string rather than null, so the holders
			// always receive a non-null value.
			verifoneCurrentVersion.setFirmwareCheckp(oldProp.getProperty("FirmwareCheck", ""));			
							
		} catch (Exception e) {
			FirmwareUpgradeVx7816.log("Something is wrong in firmware upgrade properties file ", FirmwareUpgradeVx7816.getStackTrace(e));
			// The exception is logged and then rethrown unchanged, so a missing or unreadable file
			// stops the caller, unlike getOldFirmwareLocation.
			throw e;
		}finally {
			firmwareLocNew = null;
			firmwareLocOld = null;
			newProp = null;
			oldProp = null;
		}
	}	
	/**
	 * Puropose of this method to find/verify current fimrware and available
	 * firmware.
	 * 
	 * @throws Exception 
	 */
 
	public void getFirmwareLocation(String firmwareFolder, String fireWareName) throws Exception{
		FirmwareUpgradeVx7816.log("Setting new fimrware keys location ","");
		// Only fireWareName locates the description file; firmwareFolder is used below solely as a
		// prefix for the component paths it lists.
		String firmwareLoc = melviroHome + FirmwareUpgradeConst.firmwareFolderName + fireWareName;
		FirmwareUpgradeVx7816.log("firmware Location",firmwareLoc);
		Properties prop = new Properties();
		
		FileInputStream fis = null;
		try {
			// If the file is missing, the constructor throws before fis is assigned, so the
			// finally block skips close and no holder field is touched.
			fis = new FileInputStream(firmwareLoc);
			prop.load(fis);
			
			// Verifone firmware Property
			
			verifoneUpgradedVersion.setEos_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_EOS", ""));
			// Each component path is home + folder constant + firmwareFolder + key value. With
			// home "/app", constant C, firmwareFolder "new/" and value "os.zip", the path becomes
			// "/app" + C + "new/os.zip", so firmwareFolder must end with its own separator. A
			// missing key leaves the path ending at the folder itself.
			FirmwareUpgradeVx7816.log("Upgrade EOS Path :  ",verifoneUpgradedVersion.getEos_Path());
			
			// Each component is read as a pair: the main file key and the same key with ".P7S"
			// appended, stored in matching setters; the pair order here decides nothing, since all
			// values come from one loaded file.
			verifoneUpgradedVersion.setEosp7s_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_EOS.P7S", ""));
			FirmwareUpgradeVx7816.log("Upgrade EOSP7S Path :  ",verifoneUpgradedVersion.getEosp7s_Path());
			
			verifoneUpgradedVersion.setOs_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_OS", ""));
			FirmwareUpgradeVx7816.log("Upgrade OS Path :  ",verifoneUpgradedVersion.getOs_Path());
			
			verifoneUpgradedVersion.setOsp7s_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_OS.P7S", ""));
			FirmwareUpgradeVx7816.log("Upgrade OSP7S Path :  ",verifoneUpgradedVersion.getOsp7s_Path());
			
			verifoneUpgradedVersion.setCtls_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_CTLSL1_B2", ""));
			FirmwareUpgradeVx7816.log("Upgrade CTLS Path :  ",verifoneUpgradedVersion.getCtls_Path());
			
			verifoneUpgradedVersion.setCtlsp7s_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_CTLSL1_B2.P7S", ""));
			FirmwareUpgradeVx7816.log("Upgrade CTLSP7S Path :  ",verifoneUpgradedVersion.getCtlsp7s_Path());
			
			verifoneUpgradedVersion.setCtls1_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_CTLSL2_B2", ""));
			FirmwareUpgradeVx7816.log("Upgrade CTLS 1 Path :  ",verifoneUpgradedVersion.getCtls1_Path());
			
			verifoneUpgradedVersion.setCtlslp7s_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_CTLSL2_B2.P7S", ""));
			FirmwareUpgradeVx7816.log("Upgrade CTLS1P7S Path :  ",verifoneUpgradedVersion.getCtlslp7s_Path());
			
			verifoneUpgradedVersion.setDldext_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_DLDExtractor", ""));
			FirmwareUpgradeVx7816.log("Upgrade VIPA DLDEXT Path :  ",verifoneUpgradedVersion.getDldext_Path());
		
			verifoneUpgradedVersion.setDldextp7s_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_DLDExtractor.P7S", ""));
			FirmwareUpgradeVx7816.log("Upgrade VIPA DLDEXTP7S Path :  ",verifoneUpgradedVersion.getDldextp7s_Path());
			
			verifoneUpgradedVersion.setVipa_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_VIPA", ""));
			FirmwareUpgradeVx7816.log("Upgrade VIPA Path :  ",verifoneUpgradedVersion.getVipa_Path());
			
			verifoneUpgradedVersion.setVipap7s_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_VIPA.P7S", ""));
			FirmwareUpgradeVx7816.log("Upgrade VIPAP7S Path :  ",verifoneUpgradedVersion.getVipap7s_Path());
			
			// The required flags and the version strings are copied verbatim, defaulting to empty
			// strings; nothing here parses or checks them.
			verifoneUpgradedVersion.setEos_Required(prop.getProperty("EOSR",""));
			FirmwareUpgradeVx7816.log("Upgrade EOS Required :  ",verifoneUpgradedVersion.getEos_Required());
			
			verifoneUpgradedVersion.setOs_Required(prop.getProperty("OSR",""));
			FirmwareUpgradeVx7816.log("Upgrade OS Required :  ",verifoneUpgradedVersion.getOs_Required());
			
			verifoneUpgradedVersion.setCtls_Required(prop.getProperty("CTLSR",""));
			FirmwareUpgradeVx7816.log("Upgrade CTLS Required :  ",verifoneUpgradedVersion.getCtls_Required());
			
			verifoneUpgradedVersion.setVipa_Required(prop.getProperty("VIPAR", ""));
			FirmwareUpgradeVx7816.log("Upgrade VIPA Required :  ",verifoneUpgradedVersion.getVipa_Required());
				
			
			verifoneUpgradedVersion.setEosVersion(prop.getProperty("EOS_Version", ""));
			FirmwareUpgradeVx7816.log("Upgrade EOS Version :  ",verifoneUpgradedVersion.getEosVersion());
			
			verifoneUpgradedVersion.setOsVersion(prop.getProperty("OS_Version", ""));
			FirmwareUpgradeVx7816.log("Upgrade OS Version :  ",verifoneUpgradedVersion.getOsVersion());
			
			verifoneUpgradedVersion.setCtlsVersion(prop.getProperty("CTLS_Version", ""));
			FirmwareUpgradeVx7816.log("Upgrade CTLS Version :  ",verifoneUpgradedVersion.getCtlsVersion());
			
			verifoneUpgradedVersion.setVipaVersion(prop.getProperty("VIPA_Version", ""));
			FirmwareUpgradeVx7816.log("Upgrade VIPA Version :  ",verifoneUpgradedVersion.getVipaVersion());
		
			
			// WhiteList Property
			
			verifoneUpgradedVersion.setWhitelist_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName
							+ prop.getProperty("Vx820_Whitelist", ""));
			// Unlike the component paths, whitelist paths omit firmwareFolder, so whitelist file
			// names resolve directly under the shared folder constant.
			FirmwareUpgradeVx7816.log("Upgrade WhiteList PATH :  ",verifoneUpgradedVersion.getWhitelist_Path());
			
			verifoneUpgradedVersion.setWhitelistp7s_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName
							+ prop.getProperty("Vx820_WhitelistP7S", ""));
			FirmwareUpgradeVx7816.log("Upgrade WhiteListP7S PATH :  ",verifoneUpgradedVersion.getWhitelistp7s_Path());
			
			// The whitelist result is the only value with a non-empty default: an absent key
			// yields "F".
			verifoneUpgradedVersion.setWhiteListResult(prop.getProperty("WHITE_LIST_UPGRADE","F"));		
			FirmwareUpgradeVx7816.log("Upgrade WhiteList Result :  ",verifoneUpgradedVersion.getWhiteListResult());
								
			verifoneUpgradedVersion.setWhiteListRequired(prop.getProperty("WHITELISTR", ""));
			FirmwareUpgradeVx7816.log("Upgrade WhiteList Required :  ",verifoneUpgradedVersion.getWhiteListRequired());
							
		} catch (Exception e) {
			FirmwareUpgradeVx7816.log("Something is wrong in new firmware upgrade properties file ", FirmwareUpgradeVx7816.getStackTrace(e));
			// Rethrowing leaves the upgrade holder partly filled if loading failed midway, because
			// setters already called are not undone.
			throw e;
		}finally {
			firmwareLoc = null;
			// The stream is closed here instead of in try-with-resources; any close failure is
			// ignored, and prop is cleared only when close succeeds.
			if(fis != null) {
				try {
					fis.close();
					prop = null;
				} catch (IOException e) {}
			}
		}
	}
	
	/**
	 * Puropose of this method to find/verify current fimrware and available
	 * firmware.
	 */	
	public void getOldFirmwareLocation(String firmwareFolder, String fireWareName) {
		FirmwareUpgradeVx7816.log("Setting old fimrware keys location ","");
		// The same key names and path construction as getFirmwareLocation are used, but results go
		// to the current-version holder's "previous" setters.
		String firmwareLoc = melviroHome + FirmwareUpgradeConst.firmwareFolderName + fireWareName;
		FirmwareUpgradeVx7816.log("firmware Location",firmwareLoc);
		Properties prop = new Properties();
		
		FileInputStream fis = null;
		try {
			 fis = new FileInputStream(firmwareLoc);
			 prop.load(fis);
			
			// Verifone firmware Property
			
			verifoneCurrentVersion.setEosPrevious_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_EOS", ""));
			// Component paths again join home, folder constant, firmwareFolder and key value with
			// no separator inserted, so the caller supplies the slashes.
			FirmwareUpgradeVx7816.log("Current EOS Path :  ",verifoneCurrentVersion.getEosPrevious_Path());
			
			verifoneCurrentVersion.setEosPreviousp7s_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_EOS.P7S", ""));
			FirmwareUpgradeVx7816.log("Current EOSP7S Path :  ",verifoneCurrentVersion.getEosPreviousp7s_Path());
			
			verifoneCurrentVersion.setOsPrevious_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_OS", ""));
			FirmwareUpgradeVx7816.log("Current OS Path :  ",verifoneCurrentVersion.getOsPrevious_Path());
			
			verifoneCurrentVersion.setOsPreviousp7s_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_OS.P7S", ""));
			FirmwareUpgradeVx7816.log("Current OSP7S Path :  ",verifoneCurrentVersion.getOsPreviousp7s_Path());
			
			verifoneCurrentVersion.setCtlsPrevious_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_CTLSL1_B2", ""));
			FirmwareUpgradeVx7816.log("Current CTLS Path :  ",verifoneCurrentVersion.getCtlsPrevious_Path());
			
			verifoneCurrentVersion.setCtlsPreviousp7s_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_CTLSL1_B2.P7S", ""));
			FirmwareUpgradeVx7816.log("Current CTLSP7S Path :  ",verifoneCurrentVersion.getCtlsPreviousp7s_Path());
			
			verifoneCurrentVersion.setCtls1Previous_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_CTLSL2_B2", ""));
			FirmwareUpgradeVx7816.log("Current CTLS1 Path :  ",verifoneCurrentVersion.getCtls1Previous_Path());
			
			verifoneCurrentVersion.setCtlslPreviousp7s_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_CTLSL2_B2.P7S", ""));
			FirmwareUpgradeVx7816.log("Current CTLS1P7S Path :  ",verifoneCurrentVersion.getCtlslPreviousp7s_Path());
			
			verifoneCurrentVersion.setDldextPrevious_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_DLDExtractor", ""));
			FirmwareUpgradeVx7816.log("Current VIPA DLDEXT Path :  ",verifoneCurrentVersion.getDldextPrevious_Path());
		
			verifoneCurrentVersion.setDldextPreviousp7s_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_DLDExtractor.P7S", ""));
			FirmwareUpgradeVx7816.log("Current VIPA DLDEXTP7S Path :  ",verifoneCurrentVersion.getDldextPreviousp7s_Path());
			
			verifoneCurrentVersion.setVipaPrevious_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_VIPA", ""));
			FirmwareUpgradeVx7816.log("Current VIPA Path :  ",verifoneCurrentVersion.getVipaPrevious_Path());
			
			verifoneCurrentVersion.setVipaPreviousp7s_Path(
					melviroHome + FirmwareUpgradeConst.firmwareFolderName + firmwareFolder
							+ prop.getProperty("Vx820_VIPA.P7S", ""));
			FirmwareUpgradeVx7816.log("Current VIPAP7S Path :  ",verifoneCurrentVersion.getVipaPreviousp7s_Path());
			
			// These keys carry no whitelist entries; only the upgrade file's whitelist data is
			// loaded.
			verifoneCurrentVersion.setEosp_Required(prop.getProperty("EOSR",""));
			FirmwareUpgradeVx7816.log("Current EOS Required :  ",verifoneCurrentVersion.getEosp_Required());
			
			verifoneCurrentVersion.setOsp_Required(prop.getProperty("OSR",""));
			FirmwareUpgradeVx7816.log("Current OS Required :  ",verifoneCurrentVersion.getOsp_Required());
			
			verifoneCurrentVersion.setCtlsp_Required(prop.getProperty("CTLSR",""));
			FirmwareUpgradeVx7816.log("Current CTLS Required :  ",verifoneCurrentVersion.getCtlsp_Required());
			
			verifoneCurrentVersion.setVipap_Required(prop.getProperty("VIPAR", ""));
			FirmwareUpgradeVx7816.log("Current VIPA Required :  ",verifoneCurrentVersion.getVipap_Required());
				
			
			verifoneCurrentVersion.setEosPreviousVersion(prop.getProperty("EOS_Version", ""));
			FirmwareUpgradeVx7816.log("Current EOS Version :  ",verifoneCurrentVersion.getEosPreviousVersion());
			
			verifoneCurrentVersion.setOsPreviousVersion(prop.getProperty("OS_Version", ""));
			FirmwareUpgradeVx7816.log("Current OS Version :  ",verifoneCurrentVersion.getOsPreviousVersion());
			
			verifoneCurrentVersion.setCtlsPreviousVersion(prop.getProperty("CTLS_Version", ""));
			FirmwareUpgradeVx7816.log("Current CTLS Version :  ",verifoneCurrentVersion.getCtlsPreviousVersion());
			
			verifoneCurrentVersion.setVipaPreviousVersion(prop.getProperty("VIPA_Version", ""));
			FirmwareUpgradeVx7816.log("Current VIPA Version :  ",verifoneCurrentVersion.getVipaPreviousVersion());

							
		} catch (Exception e) {
			// The exception is logged and not rethrown, so callers cannot tell failure from
			// success; fields set before the failure keep their new values, and the rest keep
			// their earlier ones.
			FirmwareUpgradeVx7816.log("Something is wrong in old firmware upgrade properties file ", FirmwareUpgradeVx7816.getStackTrace(e));
		}finally {
			firmwareLoc = null;
			// fis stays null when opening failed, so close is only attempted on a stream that was
			// actually opened.
			if(fis != null) {
				try {
					fis.close();
					prop = null;
				} catch (IOException e) {}
			}
		}
	}
}
