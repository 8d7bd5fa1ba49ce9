/*
 * Contract for loading a Configuration for the default or a given instance id, and for listing the
 * ids present.
 */
package yes.yeseft.server.plugins.interfaces;

import yes.yeseft.server.plugins.objects.Configuration;

public interface ConfigurationReader {

	Configuration readConfig();
	Configuration readConfig(int instance);
	int[] getInstanceIds();

}
