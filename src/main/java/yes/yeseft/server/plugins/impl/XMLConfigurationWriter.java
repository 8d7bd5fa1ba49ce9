/*
 * Loads the XML configuration file once when constructed, then on each write merges values from a
 * Configuration into that in-memory tree and saves the whole tree back to the same path. The tree
 * holds a list of per-instance entries, and id 0 is the default entry. The default entry receives
 * the settings shared by all instances, and the entry for the requested id receives the
 * per-instance settings. writeConfig finds or creates both entries, setProperties copies the
 * values into them, and persistConfig writes the file unless an existing file failed to parse.
 */
package yes.yeseft.server.plugins.impl;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import yes.yeseft.server.plugins.interfaces.ConfigurationWriter;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.server.plugins.objects.InstanceConfiguration;
import yes.yeseft.server.plugins.objects.InstanceConfigurationList;
import yes.yeseft.server.plugins.objects.YESEFTConfiguration;
import yes.yeseft.util.CommonUtil;

public class XMLConfigurationWriter implements ConfigurationWriter {

	/**
	 * Path used both for the single read in the constructor and for every later save.
	 */
	private String configFile;
	/**
	 * In-memory tree of the whole file, never reloaded after construction; each save writes all of
	 * it, so entries for other instances go back unchanged and edits made to the file meanwhile
	 * are overwritten.
	 */
	private YESEFTConfiguration config;
	/**
	 * Set only when an existing file could not be parsed; from then on persistConfig skips saving
	 * so that file is kept as it is.
	 */
	private boolean readFailed = false;

	public XMLConfigurationWriter(String configFile) {
		this.configFile = configFile;
		try {
			FileReader reader = new FileReader(configFile);
			config = YESEFTConfiguration.unmarshal(reader);
			reader.close();
		} catch (Exception ex) {
			// A missing file and an unreadable one both land here; the existence check tells them
			// apart, so only the unreadable case blocks later saves.
			if (new File(configFile).exists()) {
				System.err.println("Error in reading XML configuration file; existing file will not be overwritten...");
				ex.printStackTrace();
				readFailed = true;
			} else {
				System.err.println("Configuration XML file does not exist; creating new configuration...");
			}
			// In both cases an empty tree with an empty instance list replaces whatever was read,
			// so writeConfig never walks a null list.
			config = new YESEFTConfiguration();
			InstanceConfigurationList list = new InstanceConfigurationList();
			config.setInstanceConfigurationList(list);
		}
	}

	/**
	 * For instance 0 the default and instance roles go to one object, so shared and per-instance
	 * settings end up in the same entry.
	 */
	public void writeConfig(Configuration configuration, int instance) {

		InstanceConfiguration instanceConfig=null;
		InstanceConfiguration defaultConfig=null;

		//look for default and instance config
		for (int i=0; i <config.getInstanceConfigurationList().getInstanceConfigurationCount(); i++) {
			
			// For a non-zero id the scan runs to the end, so if several entries share that id the
			// last one scanned is used.
			if (config.getInstanceConfigurationList().getInstanceConfiguration(i).getInstanceId()==instance) {
				instanceConfig = config.getInstanceConfigurationList().getInstanceConfiguration(i);
			}
			if (config.getInstanceConfigurationList().getInstanceConfiguration(i).getInstanceId()==0) {
				defaultConfig = config.getInstanceConfigurationList().getInstanceConfiguration(i);
				//default instance is requested
				if (instance==0) {
					instanceConfig = defaultConfig;
					break;
				}
			}
		}

		//there is no default config
		if (defaultConfig==null) {
			System.out.println("Creating new default configuration");
			defaultConfig = new InstanceConfiguration();
			config.getInstanceConfigurationList().addInstanceConfiguration(defaultConfig);
			defaultConfig.setInstanceId(0);
			//if default instance is requested, set it to the same object
			//thus, for default instance, all config will be set in default section only
			if (instance==0) {
				instanceConfig = defaultConfig;
			 }
		}

		//there is no instance config
		if (instanceConfig==null) {
			System.out.println("Creating new instance configuration");
			instanceConfig= new InstanceConfiguration();
			config.getInstanceConfigurationList().addInstanceConfiguration(instanceConfig);
			instanceConfig.setInstanceId(instance);
		}

		setProperties(configuration, defaultConfig, instanceConfig);

		//Persist config
		persistConfig();

	}		

	/**
	 * Failures are printed and not rethrown, so writeConfig gives its caller no sign that the file
	 * was not saved.
	 */
	private void persistConfig() {
		if (readFailed) {
			System.err.println("Existing XML configuration file could not be read; not writing it...");
			return;
		}
		try {
			FileWriter writer = new FileWriter(configFile);
			config.marshal(writer);
			writer.close();
		} catch (Exception ex) {
			System.err.println("Error in writing XML cofiguration file...");
			ex.printStackTrace();
		}
	}

	private void setProperties(Configuration configuration, InstanceConfiguration defaultConfig, InstanceConfiguration instanceConfig) {

		// The first four settings are probed with an empty or zero argument and copied only when
		// the result differs, so a Configuration without them leaves the stored values untouched;
		// every later setting is overwritten on each call.
		if (!configuration.getClassPath("").equals("")) {
			defaultConfig.setClassPath(configuration.getClassPath(""));
		}

		if (configuration.getDeleteTransAfterMin(0)!=0) {
			defaultConfig.setDeleteTransAfterMin(configuration.getDeleteTransAfterMin(30)); 
		}

		if (configuration.getEVTPort(0)!=0) {
			defaultConfig.setEVTPort(configuration.getEVTPort(11000));
		}

		if (!configuration.getEVTHost("").equals("")) {
			defaultConfig.setEVTHost(configuration.getEVTHost("localhost"));
		}

		// Falls back to the working directory when the environment gives no home; this value is
		// the base for the properties, input, output and receipt directory values and for the logo
		// path.
		String yesPayhome=
			CommonUtil.getYESEFTHomeFromEnv();
		if (yesPayhome==null)
			yesPayhome=".";

		defaultConfig.setPropertiesDir(configuration.getBaseDirectory(yesPayhome));

		defaultConfig.setTransactionResultMandatory(configuration.getTransactionResultMandatory(true));
		defaultConfig.setAllowSplit(configuration.getAllowSplit(false));
		defaultConfig.setAllowEqualSplit(configuration.getAllowEqualSplit(false));
		defaultConfig.setShowConfirmTxnScreen(configuration.getShowConfirmTxnScreen(false));
		defaultConfig.setRemoteTableClosure(configuration.getRemoteTableClosure(false));
		defaultConfig.setOptWaiterId(configuration.getOptWaiterId(false));
		defaultConfig.setCashAtTable(configuration.getcashAtTable(false));
		defaultConfig.setAutoUpgrade(configuration.getAutoUpgrade(true));
		defaultConfig.setCheckUpgrade(configuration.getCheckUpgrade(false));

		instanceConfig.setPrinter(configuration.getPrinter("HP LaserJet 6L"));
		instanceConfig.setPrintReceiptFlag(configuration.getPrintReceiptFlag(true));

		instanceConfig.setEnvironment(configuration.getEnvironment(1));

		instanceConfig.setLanguage(configuration.getLanguage("en"));
		instanceConfig.setCountry(configuration.getCountry("GB"));

		instanceConfig.setTimeout(configuration.getCardInactivityTimeout(30));
		instanceConfig.setCheckCardTimeout(configuration.getCheckCardTimeout(10));

		instanceConfig.setUPTTerminal(configuration.isUptTerminal(false));
		instanceConfig.setAskGratuity(configuration.askGratuity(false));

		instanceConfig.setAlwaysOnTop(configuration.getAlwaysOnTop(false));
		instanceConfig.setBackGroundColor(configuration.getBackGroundColor(""));
		instanceConfig.setCombiReader(configuration.isCombiReader(false));

		instanceConfig.setDebug(configuration.getDebug(false));
		instanceConfig.setDisableCancel(configuration.getDisableCancel(false));
		instanceConfig.setFontName(configuration.getFontName("Arial"));
		instanceConfig.setFullScreen(configuration.getFullScreen(false));

		String reciptDir = yesPayhome;

		instanceConfig.setInputDir(configuration.getInputDir(reciptDir));
		System.out.println("Input Dir :"+configuration.getInputDir(reciptDir));
		instanceConfig.setOutputDir(configuration.getOutputDir(reciptDir));
		System.out.println("OutPut Dir :"+configuration.getOutputDir(reciptDir));
		instanceConfig.setInterfaceMethod(configuration.getInterfacingMethod(0));
		instanceConfig.setLeft(configuration.getLeft("270"));
		// The logo value joins the home directory and a fixed file name with a slash, so with no
		// home it starts with "./".
		String logoFile = yesPayhome + "/melviro_logo.jpg";

		instanceConfig.setLogoFile(configuration.getLogoFile(logoFile));
		instanceConfig.setPINByPass(configuration.getPINByPass(false));
		instanceConfig.setPort(configuration.getRequestPort(10000));
		instanceConfig.setReceiptDir(configuration.getReceiptDir(reciptDir));
		instanceConfig.setReceiptPort(configuration.getReceiptPort(0));
		instanceConfig.setReceiptWidth(configuration.getReceiptWidth(40));
		instanceConfig.setSendReceipt(configuration.getSendReceipt(false));
		instanceConfig.setTop(configuration.getTop("200"));
		instanceConfig.setWatermark(configuration.getWatermark(""));

		instanceConfig.setAvsDetailsMandatory(configuration.getAvsDetailsMandatory(true));
		instanceConfig.setUseAvsRules(configuration.getUseAvsRules(false));
		instanceConfig.setAvsRuleIndex(configuration.getAvsRuleIndex(0));

		// The receipt counter is stored here; XMLReceiptNumberGenerator saves its increment by
		// putting the new number into a Configuration and calling writeConfig.
		instanceConfig.setNextReceiptNumber(configuration.getNextrecieptno(1));
		instanceConfig.setReferralMode(configuration.getReferralMode(1));
		instanceConfig.setExtendedPinMessage(configuration.getExtendPinMessage(false));
		instanceConfig.setPinPadPort(configuration.getPinPadPort(5000));
		instanceConfig.setWindowsSize(configuration.getWindowsSize(100));
		instanceConfig.setExtendedDebug(configuration.getExtendedDebug(false));
		instanceConfig.setUSACreditDebit(configuration.getUSACreditDebit(false));
		instanceConfig.setCardNoHashValue(configuration.getCardNoHashValue(true));
		instanceConfig.setAmountConfirmRequired(configuration.getAmountConfirmRequired(false));
		instanceConfig.setAskCashBack(configuration.getAskCashBack(false));
		instanceConfig.setCreditOnly(configuration.getCreditOnly(true));
		instanceConfig.setWaiterId(configuration.getWaiterId(false));

	}

	/**
	 * Passing instance 0 makes the default and instance entries one object, so everything is
	 * written into the default entry.
	 */
	public void writeConfig(Configuration configuration) {
		writeConfig(configuration, 0);
	}

}
