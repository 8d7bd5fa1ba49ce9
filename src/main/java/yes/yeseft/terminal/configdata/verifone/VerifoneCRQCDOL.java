package yes.yeseft.terminal.configdata.verifone;

import yes.yeseft.terminal.configdata.TerminalConfigurationData;

public class VerifoneCRQCDOL implements TerminalConfigurationData {

	private final String RECORD_SEPRATOR = "\n";

	@Override
	public StringBuilder getConfigurationData() {
		return prepareTemplateData();
	}

	/***
	 * No CRQC data is prepared for this terminal
	 * 
	 * @return always null
	 */
	private StringBuilder prepareTemplateData() {

		// Always null, so callers must accept a null result for this file.
		StringBuilder templateE4 = null;

		return templateE4;

	}

}
