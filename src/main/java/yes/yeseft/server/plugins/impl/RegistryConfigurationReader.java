/*
 * Loads terminal settings from the Windows registry into a Configuration object and lists the
 * terminal instances that are present. readConfig resolves the shared key and an instance key; for
 * instance 0 they are the same key, and for other instances the key name carries a two-digit
 * suffix. It then has readProperties fill a fresh Configuration, taking a few shared values from
 * the shared key and the rest from the instance key. getInstanceIds scans the subkeys of the
 * parent key to find the instance numbers that readConfig accepts. A missing key is reported on
 * standard output and yields null.
 */
package yes.yeseft.server.plugins.impl;

import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RegistryValue;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import yes.yeseft.server.plugins.interfaces.ConfigurationReader;
import yes.yeseft.server.plugins.objects.Configuration;

public class RegistryConfigurationReader implements ConfigurationReader
{
	/**
	 * Built anew by each successful readConfig call and filled by readProperties, which writes
	 * into this field rather than returning a value; the last configuration read stays here.
	 */
	protected Configuration config;
	/**
	 * Instance number that maps to the unsuffixed key instead of a numbered one.
	 */
	protected static final int DEFAULT_INSTANCE = 0;

	public Configuration readConfig()
	{
		return readConfig(DEFAULT_INSTANCE);
	}

	public Configuration readConfig(int instance)
	{
		// The shared key is checked first, so an instance cannot be read when this key is missing,
		// even if the instance's own key exists.
		RegistryKey regKey = new RegistryKey("Software\\YESpay\\EasyVTerminal");

		if(! regKey.exists())
		{
			System.out.println("No Registry key: Software\\YESpay\\EasyVTerminal");
			return null;
		}

		RegistryKey instanceRegKey = regKey;
		String instanceKeyName = "Software\\YESpay\\EasyVTerminal";
		// For instance 0 both variables stay the same object, so shared and per-instance values
		// are read from one key.
		if(instance != DEFAULT_INSTANCE)
		{
			// Pads to at least two digits: instance 3 gives EasyVTerminal_03, 12 gives
			// EasyVTerminal_12, and 123 gives EasyVTerminal_123.
			DecimalFormat df = new DecimalFormat("00");
			instanceKeyName = "Software\\YESpay\\EasyVTerminal_" + df.format(instance);
			instanceRegKey = new RegistryKey(instanceKeyName);
		}

		if(! instanceRegKey.exists())
		{
			System.out.println("No instance Registry key: " + instanceKeyName);
			return null;
		}

		// Created only after both keys are found, so a null return leaves the previously read
		// configuration in the field.
		config = new Configuration();

		readProperties(regKey, instanceRegKey);

		return config;
	}

	/**
	 * Returns 0 first when the unsuffixed key exists, then one number for each subkey of
	 * Software\\YESpay whose name has an underscore after its first character; returns null when
	 * the parent key is missing.
	 */
	public int[] getInstanceIds()
	{
		RegistryKey regKey = new RegistryKey("Software\\YESpay");
		if(! regKey.exists())
		{
			System.out.println("No Registry key: Software\\YESpay");
			return null;
		}


		// Holds mixed types: an Integer for the default instance and String suffixes for the
		// others, which is why the final loop turns every entry into text before parsing.
		ArrayList list = new ArrayList();
		RegistryKey instanceRegKey = new RegistryKey("Software\\YESpay\\EasyVTerminal");
		if(! instanceRegKey.exists())
		{
			System.out.println("No Default instance Registry key: Software\\YESpay\\EasyVTerminal");
		}
		else
		{
			list.add(new Integer(DEFAULT_INSTANCE));
		}


		// A subkey named EasyVTerminal_07 contributes "07", which is parsed below to 7; the
		// unsuffixed EasyVTerminal key has no underscore, so it is not added a second time.
		for(Iterator it = regKey.subkeys(); it.hasNext(); )
		{
			instanceRegKey = (RegistryKey) it.next();
			String keyName = instanceRegKey.getName();
			int index = keyName.indexOf("_");
			if(index > 0)
			{
				String instanceId = keyName.substring(index + 1, keyName.length());
				list.add(instanceId);
			}
		}

		Object[] objIds = list.toArray();
		int[] ids = new int[objIds.length];
		for(int i = 0; i < objIds.length; i++)
		{
			// Appending "" turns both the Integer 0 and a String such as "07" into text that
			// Integer.parseInt reads as 0 and 7.
			ids[i] = Integer.parseInt(objIds[i] + "");
		}
		return ids;
	}


	/**
	 * Shared settings come from regKey: class path, properties directory, receipt flag, EVT port
	 * and host, delete minutes, and the split and confirm flags; everything else comes from
	 * instanceRegKey. Each value has its own try, so a missing or malformed entry skips only its
	 * own setter and leaves whatever the Configuration already holds for that field.
	 */
	private void readProperties(RegistryKey regKey, RegistryKey instanceRegKey)
	{
		// ClassPath and PropertiesDir are read outside any try, so a failure on either one
		// propagates out of readConfig instead of being skipped.
		RegistryValue value = regKey.getValue("ClassPath");

		config.setClassPath(value.getStringValue());

		value = regKey.getValue("PropertiesDir");

		config.setBaseDir(value.getStringValue());

		try
		{
			value = regKey.getValue("PrintReceiptFlag");
			// new Boolean(String) gives true only for "true" in any letter case; any other text,
			// such as "yes" or "1", gives false rather than an exception.
			boolean printReceiptFlag = new Boolean(value.getStringValue()).booleanValue();

			config.setPrintReceiptFlag(printReceiptFlag);
		}
		catch(Exception e)
		{
			// ignore any parsing found..
		}


		try
		{
			value = regKey.getValue("EVTPort");
			// The value is trimmed before parsing, so " 11000 " is accepted as 11000.
			int port = Integer.parseInt(value.getStringValue().trim());

			config.setEVTPort(port);
		}
		catch(Exception e)
		{
			// ignore any parsing found..
		}


		try
		{
			value = regKey.getValue("DeleteTransAfterMin");
			int min = Integer.parseInt(value.getStringValue().trim());

			config.setDeleteTransAfterMin(min);
		}
		catch(Exception e)
		{
			// ignore any parsing found..
		}


		try
		{
			value = regKey.getValue("EVTHost");
			config.setEVTHost(value.getStringValue().trim());
		}
		catch(Exception e)
		{
			// ignore any parsing found..
		}



		try
		{
			value = regKey.getValue("AllowSplit");
			boolean allowSplit = new Boolean(value.getStringValue()).booleanValue();

			config.setAllowSplit(allowSplit);
		}
		catch(Exception e)
		{
			// ignore any parsing found..
		}

		try
		{
			value = regKey.getValue("ShowConfirmTxnScreen");
			boolean showConfirm = new Boolean(value.getStringValue()).booleanValue();

			config.setShowConfirmTxnScreen(showConfirm);
		}
		catch(Exception e)
		{
			// ignore any parsing found..
		}

		try
		{
			value = instanceRegKey.getValue("InstanceName");

			config.setInstanceName(value.getStringValue());
		}
		catch(Exception e)
		{
			// ignore
		}

		try
		{
			value = instanceRegKey.getValue("Environment");

			// Not trimmed, unlike EVTPort or ReceiptWidth, so a value with surrounding spaces
			// fails Integer.parseInt and the environment is left unset.
			int env = Integer.parseInt(value.getStringValue());

			config.setEnvironment(env);
		}
		catch(Exception e)
		{
			// ignore
		}

		try
		{
			value = instanceRegKey.getValue("UPTTerminal");
			boolean uptTerminal = new Boolean(value.getStringValue()).booleanValue();

			config.setUPTTerminal(uptTerminal);
		}
		catch(Exception e)
		{
			// ignore
		}

		try
		{
			// The registry writer fills the Timeout entry from the card inactivity timeout getter.
			value = instanceRegKey.getValue("Timeout");
			int timeout = Integer.parseInt(value.getStringValue());

			config.setTimeout(timeout);
		}
		catch(Exception e)
		{
			// ignore
		}


		try
		{
			value = instanceRegKey.getValue("CheckCardTimeout");
			int ccTimeout = Integer.parseInt(value.getStringValue());

			config.setCheckCardTimeout(ccTimeout);
		}
		catch(Exception e)
		{
			// ignore
		}

		try
		{
			value = instanceRegKey.getValue("Language");

			config.setLanguage(value.getStringValue());
		}
		catch(Exception e)
		{
			// ignore
		}


		try
		{
			value = instanceRegKey.getValue("Country");

			config.setCountry(value.getStringValue());
		}
		catch(Exception e)
		{
			// ignore
		}


		try
		{
			value = instanceRegKey.getValue("AskGratuity");

			boolean askGratuity = new Boolean(value.getStringValue()).booleanValue();

			config.setAskGratuity(askGratuity);
		}
		catch(Exception e)
		{
			// ignore
		}

		try
		{
			value = instanceRegKey.getValue("PINByPass");
			boolean PINByPassFlag = new Boolean(value.getStringValue()).booleanValue();

			config.setPINByPass(PINByPassFlag);
		}
		catch(Exception e)
		{
			// ignore
		}

		try
		{
			value = instanceRegKey.getValue("LogoFile");

			config.setLogoFile(value.getStringValue());
		}
		catch(Exception e)
		{
			// ignore
		}

		try
		{
			value = instanceRegKey.getValue("CombiReader");
			boolean combiReaderFlag = new Boolean(value.getStringValue()).booleanValue();

			config.setCombiReader(combiReaderFlag);
		}
		catch(Exception e)
		{
			// ignore
		}

		try
		{
			value = instanceRegKey.getValue("Debug");
			boolean debugFlag = new Boolean(value.getStringValue()).booleanValue();

			config.setDebug(debugFlag);
		}
		catch(Exception e)
		{
			// ignore
		}

		try
		{
			value = instanceRegKey.getValue("ExtendedDebug");
			boolean extDebugFlag = new Boolean(value.getStringValue()).booleanValue();

			config.setExtendedDebug(extDebugFlag);
		}
		catch(Exception e)
		{
			// ignore
		}
		try
		{
			value = instanceRegKey.getValue("ReceiptDir");

			config.setReceiptDir(value.getStringValue());
		}
		catch(Exception e)
		{
			// ignore
		}

		try
		{
			value = instanceRegKey.getValue("ReceiptWidth");
			int receiptWidth = Integer.parseInt(value.getStringValue().trim());

			config.setReceiptWidth(receiptWidth);
		}
		catch(Exception e)
		{
			// ignore
		}


		try
		{
			value = instanceRegKey.getValue("SendReceipt");
			boolean sendReceiptFlag = new Boolean(value.getStringValue()).booleanValue();

			config.setSendReceipt(sendReceiptFlag);
		}
		catch(Exception e)
		{
			// ignore
		}


		try
		{
			value = instanceRegKey.getValue("ReceiptPort");
			int receiptPort = Integer.parseInt(value.getStringValue());

			config.setReceiptPort(receiptPort);
		}
		catch(Exception e)
		{
			// ignore
		}


		try
		{
			value = instanceRegKey.getValue("FullScreen");
			boolean fullScreenFlag = new Boolean(value.getStringValue()).booleanValue();

			config.setFullScreen(fullScreenFlag);
		}
		catch(Exception e)
		{
			// ignore
		}


		try
		{
			value = instanceRegKey.getValue("AlwaysOnTop");
			boolean alwaysOnTopFlag = new Boolean(value.getStringValue()).booleanValue();

			config.setAlwaysOnTop(alwaysOnTopFlag);
		}
		catch(Exception e)
		{
			// ignore
		}


		try
		{
			value = instanceRegKey.getValue("Top");

			config.setTop(value.getStringValue());
		}
		catch(Exception e)
		{
			// ignore
		}


		try
		{
			value = instanceRegKey.getValue("Left");

			config.setLeft(value.getStringValue());
		}
		catch(Exception e)
		{
			// ignore
		}


		try
		{
			value = instanceRegKey.getValue("BackGroundColor");

			config.setBackGroundColor(value.getStringValue());
		}
		catch(Exception e)
		{
			// ignore
		}


		try
		{
			value = instanceRegKey.getValue("FontName");

			System.out.println("FontName in regReader:" + value.getStringValue());

			config.setFontName(value.getStringValue());
		}
		catch(Exception e)
		{
			// ignore
		}


		try
		{
			value = instanceRegKey.getValue("Watermark");

			config.setWatermark(value.getStringValue());
		}
		catch(Exception e)
		{
			// ignore
		}


		try
		{
			value = instanceRegKey.getValue("InterfaceMethod");
			// Parsed without trimming, like Environment, Timeout and ReceiptPort, so stray spaces
			// leave the interface method unset.
			int method = Integer.parseInt(value.getStringValue());

			config.setInterfaceMethod(method);
		}
		catch(Exception e)
		{
			// ignore
		}


		try
		{
			value = instanceRegKey.getValue("InputDir");

			config.setInputDir(value.getStringValue());
		}
		catch(Exception e)
		{
			// ignore
		}


		try
		{
			value = instanceRegKey.getValue("OutputDir");

			config.setOutputDir(value.getStringValue());
		}
		catch(Exception e)
		{
			// ignore
		}

		try
		{
			// Request port, stored under the name Port and trimmed before parsing, like the other
			// port values.
			value = instanceRegKey.getValue("Port");
			int port = Integer.parseInt(value.getStringValue().trim());

			config.setPort(port);
		}
		catch(Exception e)
		{
			// ignore any parsing found..
		}
	}
}
