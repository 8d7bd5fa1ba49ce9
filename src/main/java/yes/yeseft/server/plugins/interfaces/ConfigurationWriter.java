/*
 * Contract for saving a Configuration; XMLConfigurationWriter maps the form without an id to
 * instance 0.
 */
package yes.yeseft.server.plugins.interfaces;

import yes.yeseft.server.plugins.objects.Configuration;

public interface ConfigurationWriter {

	void writeConfig(Configuration configuration);
	void writeConfig(Configuration configuration, int instance);

}
