/*
 * Contract for fetching upgrade files for a merchant, terminal, version and instance directory.
 */
package yes.yeseft.softwareupgrade;

import java.io.File;

public interface Downloader {

	public File[] download();
	void setMerchantID(String merchantID);
	void setTerminalID(String terminalID);
	void setVersionNo(String versionNo);
	void setInstanceDir(String instanceDir);
	
}
