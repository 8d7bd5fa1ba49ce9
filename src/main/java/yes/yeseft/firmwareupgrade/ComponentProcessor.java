/*
 * The base type for component upgraders: one method takes four path strings and reports success.
 */
package yes.yeseft.firmwareupgrade;

public abstract class ComponentProcessor {
	
	public abstract boolean upgradeFirmware(String path,String zipPath,String filePath,String zipFilePath)  throws Exception;

}
