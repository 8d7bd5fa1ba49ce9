/*
 * Stores a Configuration in the Windows registry using the same key layout that the registry
 * reader expects. writeConfig creates the shared key if it is missing, and also the numbered
 * instance key when one is needed. writeProperties then puts shared values on the shared key and
 * per-instance values on the instance key. Numbers and flags are stored as text via
 * String.valueOf, so the reader can parse them back.
 */
package yes.yeseft.server.plugins.impl;

import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RegistryValue;

import java.text.DecimalFormat;

import yes.yeseft.server.plugins.interfaces.ConfigurationWriter;
import yes.yeseft.server.plugins.objects.Configuration;

public class RegistryConfigurationWriter implements ConfigurationWriter
{
	protected static final int DEFAULT_INSTANCE = 0;
	/**
	 * Shared key; each instance key appends an underscore and a two-digit number to this path.
	 */
	protected static final String REGISTRY_KEY = "Software\\YESpay\\EasyVTerminal";

	/**
	 * Created once per writer and reused for every write, so shared values always go here whatever
	 * instance is being written.
	 */
	private RegistryKey regKey = new RegistryKey(REGISTRY_KEY);

	public void writeConfig(Configuration config)
	{
		writeConfig(config, DEFAULT_INSTANCE);
	}

	public void writeConfig(Configuration config, int instance)
	{
		// The shared key must exist before writeProperties stores the shared values on it.
		if(!regKey.exists())
		{
			System.out.println("Creating new registry key ");
			regKey.create();
		}

		RegistryKey instanceRegKey = regKey;
		// Instance 0 reuses the shared key, so its per-instance values sit beside the shared ones.
		if(instance != DEFAULT_INSTANCE)
		{
			DecimalFormat df = new DecimalFormat("00");
			// DecimalFormat("00") gives instance 5 the key EasyVTerminal_05, the same name the
			// reader and the receipt number generator build.
			instanceRegKey = new RegistryKey(REGISTRY_KEY + "_" + df.format(instance));
		}

		if(!instanceRegKey.exists())
		{
			System.out.println("Creating new instance registry key ");
			instanceRegKey.create();
		}

		writeProperties(config, instanceRegKey);
	}

	private void writeProperties(Configuration config, RegistryKey instanceRegKey)
	{
		// One RegistryValue object is reused: each entry sets the name and then the data and then
		// stores the value, so all three steps must stay together for every entry.
		RegistryValue value = new RegistryValue();

		value.setName("ClassPath");
		value.setData(config.getClassPath("C:/YESEFT/melviro-cps-2.0.6.jar"));
		// ClassPath through EVTHost go to the shared key; every entry from Environment onward goes
		// to the instance key.
		regKey.setValue(value);

		value.setName("PropertiesDir");
		value.setData(config.getBaseDirectory("C:/YESEFT"));
		regKey.setValue(value);

		value.setName("PrintReceiptFlag");
		// Flags are stored as "true" or "false", the text the reader's new Boolean turns back into
		// true and false.
		value.setData(String.valueOf(config.getPrintReceiptFlag(true)));
		regKey.setValue(value);

		value.setName("EVTPort");
		value.setData(String.valueOf(config.getEVTPort(11000)));
		regKey.setValue(value);

		value.setName("DeleteTransAfterMin");
		value.setData(String.valueOf(config.getDeleteTransAfterMin(30)));
		regKey.setValue(value);

		value.setName("EVTHost");
		value.setData(config.getEVTHost("localhost"));
		regKey.setValue(value);

		value.setName("Environment");
		value.setData(String.valueOf(config.getEnvironment(1)));
		instanceRegKey.setValue(value);

		value.setName("UPTTerminal");
		value.setData(String.valueOf(config.isUptTerminal(false)));
		instanceRegKey.setValue(value);

		value.setName("Timeout");
		// Stored under Timeout, the name the reader passes to setTimeout, though the value comes
		// from the card inactivity timeout getter.
		value.setData(String.valueOf(config.getCardInactivityTimeout(30)));
		instanceRegKey.setValue(value);

		value.setName("CheckCardTimeout");
		value.setData(String.valueOf(config.getCheckCardTimeout(10)));
		instanceRegKey.setValue(value);

		value.setName("Language");
		value.setData(config.getLanguage("en"));
		instanceRegKey.setValue(value);

		value.setName("Country");
		value.setData(config.getCountry("GB"));
		instanceRegKey.setValue(value);

		value.setName("AskGratuity");
		value.setData(String.valueOf(config.askGratuity(false)));
		instanceRegKey.setValue(value);

		value.setName("PINByPass");
		value.setData(String.valueOf(config.getPINByPass(false)));
		instanceRegKey.setValue(value);

		value.setName("LogoFile");
		value.setData(config.getLogoFile(""));
		instanceRegKey.setValue(value);

		value.setName("CombiReader");
		value.setData(String.valueOf(config.isCombiReader(false)));
		instanceRegKey.setValue(value);

		value.setName("Debug");
		value.setData(String.valueOf(config.getDebug(false)));
		instanceRegKey.setValue(value);

		value.setName("ReceiptDir");
		value.setData(config.getReceiptDir("C:/YESEFT"));
		instanceRegKey.setValue(value);

		value.setName("ReceiptPort");
		value.setData(String.valueOf(config.getReceiptPort(0)));
		instanceRegKey.setValue(value);

		value.setName("ReceiptWidth");
		value.setData(String.valueOf(config.getReceiptWidth(40)));
		instanceRegKey.setValue(value);

		value.setName("SendReceipt");
		value.setData(String.valueOf(config.getSendReceipt(false)));
		instanceRegKey.setValue(value);

		value.setName("FullScreen");
		value.setData(String.valueOf(config.getFullScreen(false)));
		instanceRegKey.setValue(value);

		value.setName("AlwaysOnTop");
		value.setData(String.valueOf(config.getAlwaysOnTop(false)));
		instanceRegKey.setValue(value);

		value.setName("Top");
		value.setData(String.valueOf(config.getTop("200")));
		instanceRegKey.setValue(value);

		value.setName("Left");
		value.setData(String.valueOf(config.getLeft("270")));
		instanceRegKey.setValue(value);

		value.setName("BackGroundColor");
		value.setData(config.getBackGroundColor(""));
		instanceRegKey.setValue(value);

		value.setName("FontName");
		value.setData(config.getFontName(""));
		instanceRegKey.setValue(value);

		value.setName("Watermark");
		value.setData(config.getWatermark(""));
		instanceRegKey.setValue(value);

		value.setName("InterfaceMethod");
		value.setData(String.valueOf(config.getInterfacingMethod(0)));
		instanceRegKey.setValue(value);

		value.setName("InputDir");
		value.setData(config.getInputDir("C:/YESEFT"));
		instanceRegKey.setValue(value);

		value.setName("OutputDir");
		value.setData(config.getOutputDir("C:/YESEFT"));
		instanceRegKey.setValue(value);

		value.setName("Port");
		// Written as Port, which the reader trims and parses into setPort.
		value.setData(String.valueOf(config.getRequestPort(10000)));
		instanceRegKey.setValue(value);
	}
}
