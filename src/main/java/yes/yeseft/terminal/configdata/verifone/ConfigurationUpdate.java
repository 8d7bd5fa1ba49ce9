/*
 * Builds key/value maps of settings for named terminal configuration files. The two timeouts are
 * read once, at construction, from a PropertiesBean loaded for the event manager's instance
 * directory. updatePrameters then picks entries by exact file name.
 */
package yes.yeseft.terminal.configdata.verifone;

import MelviRo.Ingenico.PropertiesBean;

import java.util.HashMap;

import jpos.YESEFT;

public class ConfigurationUpdate {

	private PropertiesBean propertybean = null;
	private int applicationSelectionTimeout = 30;
	private int pinVerificationTimeout = 30;
	private boolean pinpadSound = true;

	/**
	 * Integer.parseInt throws NumberFormatException if either stored timeout is not a plain
	 * integer, so construction fails instead of keeping the initial 30.
	 */
	public ConfigurationUpdate(YESEFT yeseft) {
		propertybean = new PropertiesBean(yeseft.getEVTManager().instanceDir);
		propertybean.setAllProperties();
		pinVerificationTimeout = Integer.parseInt(propertybean.getPinVerificationTimeout());
		applicationSelectionTimeout = Integer.parseInt(propertybean.getApplicationSeleTimeout());
	}

	/**
	 * Returns a new map on each call. Names match case-sensitively, an unknown name gives an empty
	 * map, and a null name throws NullPointerException.
	 */
	public HashMap updatePrameters(String fileName) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.clear();
		if (fileName.equals("CARDAPP.CFG")) {
			map.put("PIN_TIMEOUT", Integer.toString(pinVerificationTimeout));
			map.put("APPLICATION_SELECTION_TIMEOUT", Integer.toString(applicationSelectionTimeout));
		} else if (fileName.equals("GUIAPP.CFG")) {
			map.put("KEYBOARD_BEEPER", "0");
		} else if (fileName.equals("MAPP.CFG")) {
			// These two keys begin with a newline character, exactly as written.
			map.put("\nTIMEOUT_NUMERIC_ENTRY", "180");
			map.put("\nTIMEOUT_ALPHANUMERIC_ENTRY", "120");

		} else if (fileName.equals("CONTL_HINTS.CFG")) {
			map.put("51", "\\cPlease Wait ... ");
		}
		return map;
	}
}
