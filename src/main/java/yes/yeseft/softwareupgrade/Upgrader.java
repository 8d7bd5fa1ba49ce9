/*
 * Contract for applying downloaded files within a given instance directory.
 */
package yes.yeseft.softwareupgrade;

import java.io.File;

public interface Upgrader {

	public boolean upgrade(File[] files);

	void setInstanceDirPath(String instanceDirPath);
}
