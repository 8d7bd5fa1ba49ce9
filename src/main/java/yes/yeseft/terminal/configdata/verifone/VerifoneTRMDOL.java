/*
 * Returns a constant list of EMV tag names separated by newlines, with no newline after the final
 * tag. No configuration input is used, so each call returns a new builder with the same content.
 */
package yes.yeseft.terminal.configdata.verifone;

import yes.yeseft.terminal.configdata.TerminalConfigurationData;

public class VerifoneTRMDOL implements TerminalConfigurationData
{

/**
 * Separator between tag names; it is not added after the last entry.
 */
private final String RECORD_SEPRATOR="\n";
	
	@Override
	public StringBuilder getConfigurationData() {
		return prepareTemplateData();
	}
	
	
	/**
	 * Tags appear in the order appended; 9F39 is always last.
	 */
	private StringBuilder prepareTemplateData() {
		
		StringBuilder sb = new StringBuilder();
		sb.append("50"+RECORD_SEPRATOR);
		sb.append("57"+RECORD_SEPRATOR);
		sb.append("5A"+RECORD_SEPRATOR);
		sb.append("5F24"+RECORD_SEPRATOR);
		
		sb.append("5F25"+RECORD_SEPRATOR);
		sb.append("5F28"+RECORD_SEPRATOR);
		sb.append("5F30"+RECORD_SEPRATOR);
		sb.append("5F34"+RECORD_SEPRATOR);
		
		sb.append("9F06"+RECORD_SEPRATOR);
		sb.append("9F07"+RECORD_SEPRATOR);
		sb.append("9F08"+RECORD_SEPRATOR);
		sb.append("9F09"+RECORD_SEPRATOR);
		sb.append("9F11"+RECORD_SEPRATOR);
		sb.append("9F12"+RECORD_SEPRATOR);
		sb.append("C1"+RECORD_SEPRATOR);

		sb.append("95"+RECORD_SEPRATOR);
		sb.append("82"+RECORD_SEPRATOR);

		sb.append("9F53"+RECORD_SEPRATOR);
		sb.append("4F"+RECORD_SEPRATOR);
		sb.append("FF7F"+RECORD_SEPRATOR);
		sb.append("FF7E"+RECORD_SEPRATOR);

		sb.append("9F39");
		
		return sb;
	}
}
