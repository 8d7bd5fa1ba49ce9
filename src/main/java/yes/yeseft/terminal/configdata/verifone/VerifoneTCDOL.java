/*
 * Returns a fixed list of EMV tag names, one per line, with no separator after the last one. It
 * reads no configuration, so every call builds identical content in a new builder.
 */
package yes.yeseft.terminal.configdata.verifone;

import yes.yeseft.terminal.configdata.TerminalConfigurationData;

public class VerifoneTCDOL implements TerminalConfigurationData {

	/**
	 * Placed between tags only; the final tag is appended without it.
	 */
	private final String RECORD_SEPRATOR="\n";
	
	@Override
	public StringBuilder getConfigurationData() {
		return prepareTemplateData();
	}
	
	
	/**
	 * Tag order follows the append order and is the same on every call.
	 */
	private StringBuilder prepareTemplateData() {
		
		StringBuilder sb = new StringBuilder();

		sb.append("8A"+RECORD_SEPRATOR);
		sb.append("95"+RECORD_SEPRATOR);
		sb.append("9B"+RECORD_SEPRATOR);
		sb.append("9C"+RECORD_SEPRATOR);
		sb.append("9F0D"+RECORD_SEPRATOR);
		sb.append("9F0E"+RECORD_SEPRATOR);
		sb.append("9F0F"+RECORD_SEPRATOR);
		sb.append("9F10"+RECORD_SEPRATOR);

		sb.append("9F26"+RECORD_SEPRATOR);
		sb.append("9F27"+RECORD_SEPRATOR);
		sb.append("9F33"+RECORD_SEPRATOR);
		sb.append("9F34"+RECORD_SEPRATOR);

		sb.append("9F35"+RECORD_SEPRATOR);
		sb.append("9F36"+RECORD_SEPRATOR);
		sb.append("9F37"+RECORD_SEPRATOR);
		sb.append("9F1B"+RECORD_SEPRATOR);
		sb.append("DFDF28"+RECORD_SEPRATOR);
		sb.append("DFDF29"+RECORD_SEPRATOR);
		sb.append("DFDF2A"+RECORD_SEPRATOR);
		sb.append("DFA20A"+RECORD_SEPRATOR);

		sb.append("8E"+RECORD_SEPRATOR);
		sb.append("9F39");
		
		return sb;
	}
}
