/*
 * Contract for classes that build terminal configuration text on demand.
 */
package yes.yeseft.terminal.configdata;

public interface TerminalConfigurationData {

	public StringBuilder getConfigurationData();
}
