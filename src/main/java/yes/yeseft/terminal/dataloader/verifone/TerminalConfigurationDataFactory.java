/*
 * Chooses which Verifone configuration object handles a given configuration file name, giving the
 * utility manager only to the objects that build their contents from terminal data. Callers get
 * back the shared TerminalConfigurationData type and must check for null, which is returned for
 * any name not listed.
 */
package yes.yeseft.terminal.dataloader.verifone;

import yes.yeseft.terminal.configdata.TerminalConfigurationData;
import yes.yeseft.terminal.configdata.verifone.VerifoneAACDOL;
import yes.yeseft.terminal.configdata.verifone.VerifoneARQCDOL;
import yes.yeseft.terminal.configdata.verifone.VerifoneCRQCDOL;
import yes.yeseft.terminal.configdata.verifone.VerifoneCTCDOL;
import yes.yeseft.terminal.configdata.verifone.VerifoneContlEMVData;
import yes.yeseft.terminal.configdata.verifone.VerifoneICCData;
import yes.yeseft.terminal.configdata.verifone.VerifoneICCKeys;
import yes.yeseft.terminal.configdata.verifone.VerifoneTCDOL;
import yes.yeseft.terminal.configdata.verifone.VerifoneTRMDOL;
import yes.yeseft.terminal.dataloader.utils.ConfigurationUtilityMgr;

public class TerminalConfigurationDataFactory {
	public TerminalConfigurationData getConfigurationFileInstance(
			String fileName, ConfigurationUtilityMgr configUtil) {
		TerminalConfigurationData configurationData = null;

		// Names must match exactly, including case and extension; a null fileName throws
		// NullPointerException.
		if (fileName.equals("TRMDOL.CFG")) {
			configurationData = new VerifoneTRMDOL();
		} else if (fileName.equals("TCDOL.CFG")) {
			configurationData = new VerifoneTCDOL();
		} else if (fileName.equals("ARQCDOL.CFG")) {
			configurationData = new VerifoneARQCDOL();
		} else if (fileName.equals("AACDOL.CFG")) {
			configurationData = new VerifoneAACDOL();
		} else if (fileName.equals("ICCDATA.DAT")) {
			// Only ICCDATA.DAT, ICCKEYS.KEY and CONTLEMV.CFG receive configUtil; the DOL files are
			// built without it.
			configurationData = new VerifoneICCData(configUtil);
		} else if (fileName.equals("ICCKEYS.KEY")) {
			configurationData = new VerifoneICCKeys(configUtil);
		} else if (fileName.equals("CRQCDOL.CFG")) {
			configurationData = new VerifoneCRQCDOL();
		} else if (fileName.equals("CTCDOL.CFG")) {
			configurationData = new VerifoneCTCDOL();
		} else if (fileName.equals("CONTLEMV.CFG")) {
			configurationData = new VerifoneContlEMVData(configUtil);
		}
		return configurationData;
	}
}
