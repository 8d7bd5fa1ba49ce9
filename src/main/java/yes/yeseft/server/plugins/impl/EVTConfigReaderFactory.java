/*
 * Lazily creates one shared ConfigurationReader from the evt.properties file under the YESEFT home
 * directory. For versions 220 and later it uses the XML reader; earlier versions choose by the
 * "Configuration" property and fall back to the registry reader. The window passed to
 * getInstance(evt) is kept in a static field, handed to the XML reader, and used on a load failure
 * in version 221 to show a dialog before exiting. That window must be supplied before the first
 * creation for either use to see it.
 */
package yes.yeseft.server.plugins.impl;

import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

import yes.yeseft.Version;
import yes.yeseft.server.plugins.interfaces.ConfigurationReader;
import yes.yeseft.server.swingevt.InitializingEVT;
import yes.yeseft.util.CommonUtil;

public class EVTConfigReaderFactory {

    /**
     * Created on the first request and returned to every later caller; after a failed load it
     * stays null, so the next call tries again.
     */
    private static ConfigurationReader configReader;
    private static InitializingEVT initializingEVT;
    private static int ENTRY_MODE_KIOSK = 4;

    public static ConfigurationReader getInstance() {
        if (configReader == null) {
            configReader = getConfigReader();
        }

        return configReader;
    }

    /**
     * Records evt even when the reader already exists, but evt only reaches a reader created
     * during this call.
     */
    public static ConfigurationReader getInstance(InitializingEVT evt) {
        initializingEVT = evt;
        if (configReader == null) {
            configReader = getConfigReader();
        }

        return configReader;
    }

    private static ConfigurationReader getConfigReader() {
        ConfigurationReader configReader = null;

        // An unset or empty home makes the paths relative to the working directory.
        String path = CommonUtil.getYESEFTHomeFromEnv();
        if (path == null || path.equals("")) {
            path = ".";
        }
        String propFile = path + "/properties/evt.properties";
        try {
            
            Properties props = new Properties();
            props.load(new FileInputStream(propFile));
            // Never null, because a default is supplied. It is upper-cased below, so values such
            // as "xml" also match.
            String configType = props.getProperty("Configuration", "Registry");
            if (configType != null) {
                // If Version.version is not numeric, this throws and takes the failure path.
                int verInt = Integer.parseInt(Version.version);
                configType = configType.trim().toUpperCase();
                // from version 220 on, the XML configuration is always used
                if (verInt >= 220) {
                    String configFile = props.getProperty("XMLFile", path + "/conf/YESEFTConfiguration.xml");
                    EVTXMLConfigurationReader.SetEVTObjcet(initializingEVT);
                    configReader = new EVTXMLConfigurationReader(configFile);
                   
                } else {
                    if (configType.equals("XML")) {
                        System.out.println("Using XML configuration");
                        String configFile = props.getProperty("XMLFile",
                            path + "/conf/YESEFTConfiguration.xml");
                        System.out.println("XML config file : " + configFile);
                        configReader = new EVTXMLConfigurationReader(configFile);
                    } else if (configType.equals("REGISTRY")) {
                        System.out.println("Using registry configuration");
                        configReader = new RegistryConfigurationReader();
                    }
                }
                // Any other Configuration value falls back to the registry reader.
                if (configReader == null) {
                    System.out.println("Creating RegistryConfig by default ...");
                    configReader = new RegistryConfigurationReader();
                }
            }
        } catch (Exception ex) {
            // On failure, version 221 shows an error dialog (skipped when ENVIRONMENT equals
            // ENTRY_MODE_KIOSK) and exits; other versions print the trace and return null.
            if (Version.version.equals("221")) {
                if (InitializingEVT.ENVIRONMENT != ENTRY_MODE_KIOSK) {
                    initializingEVT.setAlwaysOnTop(false);
                    JOptionPane.showMessageDialog(null, "Error in getting configuration...", "YESEFTInterface", JOptionPane.ERROR_MESSAGE);
                }
                System.exit(0);
            } else {
                ex.printStackTrace();
            }
        }
        return configReader;
    }
}
