package yes.yeseft.terminal.configdata.verifone;

import yes.yeseft.terminal.configdata.TerminalConfigurationData;

public class VerifoneCTCDOL implements TerminalConfigurationData {

	private final String RECORD_SEPRATOR = "\n";

	@Override
	public StringBuilder getConfigurationData() {
		return prepareTemplateData();
	}

	/***
	 * No CTC data is prepared for this terminal
	 * 
	 * @return always null
	 */
	private StringBuilder prepareTemplateData() {
		StringBuilder templateE4 = new StringBuilder();

		// Always returns null, so callers must treat this file as having no data.
		return null;
	}

}
