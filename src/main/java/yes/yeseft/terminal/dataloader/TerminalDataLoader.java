/*
 * Declares the single call that loads terminal configuration data and reports success as a
 * boolean.
 */
package yes.yeseft.terminal.dataloader;

import yes.yeseft.terminal.exception.TerminalConfigurationException;

public interface TerminalDataLoader {
	public boolean loadConfigurationData(boolean noCondition)
			throws TerminalConfigurationException, Exception;
}
