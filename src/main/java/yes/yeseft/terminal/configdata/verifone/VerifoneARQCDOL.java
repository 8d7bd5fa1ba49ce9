/*
 * Supplies the ARQC data object list as a fixed sequence of hexadecimal tag identifiers separated
 * by newlines. getConfigurationData delegates to prepareTemplateData, which builds a fresh
 * StringBuilder on each call, so results from separate calls never share state.
 */
package yes.yeseft.terminal.configdata.verifone;

import yes.yeseft.terminal.configdata.TerminalConfigurationData;

public class VerifoneARQCDOL implements TerminalConfigurationData {

	private final String RECORD_SEPRATOR = "\n";

	@Override
	public StringBuilder getConfigurationData() {
		return prepareTemplateData();
	}

	/****
	 * This method will prepare the ARQC Data
	 * 
	 * @return
	 */
	private StringBuilder prepareTemplateData() {
		StringBuilder templateE4 = new StringBuilder();

		templateE4.append("8A").append(RECORD_SEPRATOR);
		templateE4.append("95").append(RECORD_SEPRATOR);
		templateE4.append("9B").append(RECORD_SEPRATOR);
		templateE4.append("9C").append(RECORD_SEPRATOR);
		templateE4.append("9F0D").append(RECORD_SEPRATOR);
		templateE4.append("9F0E").append(RECORD_SEPRATOR);
		templateE4.append("9F0F").append(RECORD_SEPRATOR);
		templateE4.append("9F10").append(RECORD_SEPRATOR);
		templateE4.append("9F26").append(RECORD_SEPRATOR);
		templateE4.append("9F27").append(RECORD_SEPRATOR);
		templateE4.append("9F33").append(RECORD_SEPRATOR);
		templateE4.append("9F34").append(RECORD_SEPRATOR);
		templateE4.append("9F35").append(RECORD_SEPRATOR);
		templateE4.append("9F36").append(RECORD_SEPRATOR);
		templateE4.append("9F37").append(RECORD_SEPRATOR);
		templateE4.append("9F1B").append(RECORD_SEPRATOR);
		// Here 9F39 follows 9F1B directly, whereas the AAC list places it last.
		templateE4.append("9F39").append(RECORD_SEPRATOR);
		templateE4.append("DFDF28").append(RECORD_SEPRATOR);
		templateE4.append("DFDF29").append(RECORD_SEPRATOR);
		templateE4.append("DFDF2A").append(RECORD_SEPRATOR);
		// FF7F and FF7E appear only in this list, not in the AAC one.
		templateE4.append("FF7F").append(RECORD_SEPRATOR);
		templateE4.append("FF7E").append(RECORD_SEPRATOR);
		templateE4.append("DFA20A").append(RECORD_SEPRATOR);
		// Every one of the 24 entries, this last one included, ends with a newline, so the text
		// ends with a trailing separator.
		templateE4.append("8E").append(RECORD_SEPRATOR);

		return templateE4;

	}

}
