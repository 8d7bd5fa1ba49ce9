/*
 * Static settings shared across the upgrade code: the backup flag that FirmwareUpgrade resets and
 * reads, and the names of the backup folder, the firmware folders and the property files.
 */
package yes.yeseft.firmwareupgrade;

public class FirmwareUpgradeConst {
	
	public static boolean backupPackage = false;
	
	public static String backupPackageName="Firmwarebackup";

	/**
	 * The folder names carry their own leading and trailing slashes for joining onto a base path.
	 */
	public static String firmwareFolderName = "/FirmwareUpgrade/";
	
	public static String firmwarerevFolderName = "/FirmwareDegrade/";
	
	public static String firmwareNewPropertyName = "NewFirmwareupgrade.properties";
	public static String firmwareOldPropertyName = "OldFirmwareupgrade.properties";;


}
