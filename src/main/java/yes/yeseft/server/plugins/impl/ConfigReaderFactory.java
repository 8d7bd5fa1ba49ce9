/*
 * Lazily creates one shared ConfigurationReader and caches it for later calls. It reads
 * properties/evt.properties under the YesPay home directory: a Configuration value of XML gives an
 * XMLConfigurationReader on the XMLFile path, and any other value gives a
 * RegistryConfigurationReader. If the property file cannot be loaded or the XML reader cannot be
 * built, it falls back to the registry reader.
 */
package yes.yeseft.server.plugins.impl;

import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

import yes.yeseft.server.plugins.interfaces.ConfigurationReader;
import yes.yeseft.util.CommonUtil;

public class ConfigReaderFactory {
   /**
    * Null until the first getInstance call, and it stays null if building every reader fails.
    */
   private static ConfigurationReader configReader;
    /**
     * The logger is named after the home path, or "." when the path is not set.
     */
    private static Logger loggerG = Logger.getLogger((CommonUtil.getYesPayhome() != null)
            ? CommonUtil.getYesPayhome() : ".");

    public static ConfigurationReader getInstance() {
        // A null result is not cached, so a later call tries again to build a reader.
        if (configReader == null) {
            loggerG.trace("Initializing config reader");
            configReader = getConfigReader();
        }
        return configReader;
    }

    private static ConfigurationReader getConfigReader() {
       ConfigurationReader configReader = null;
       String path = CommonUtil.getYesPayhome();
       loggerG.info("Path: " + path);
       // With no home path, the property file is read as ./properties/evt.properties from the
       // working directory.
       if (path == null || path.equals(""))
           path = ".";
       String propFile = path + "/properties/evt.properties";
           try {
               Properties props = new Properties();
               props.load(new FileInputStream(propFile));
               String configType = props.getProperty("Configuration", "Registry");
               if (configType != null) {
                   // Trimmed and upper-cased, so " xml " selects the XML reader.
                   configType = configType.trim().toUpperCase();
                   if (configType.equals("XML")) {
                       loggerG.info("Using XML configuration");
                       // When XMLFile is absent, it uses conf/YESEFTConfiguration.xml under the
                       // same home path.
                       String configFile = props.getProperty("XMLFile", path + "/conf/YESEFTConfiguration.xml");
                       loggerG.info("XML config file : " + configFile);
                       configReader = new XMLConfigurationReader(configFile);
                   }
                   else if (configType.equals("REGISTRY")) {
                       loggerG.info("Using registry configuration");
                       configReader = new RegistryConfigurationReader();
                   }

               // default configuration reader
                   if (configReader == null) {
                       loggerG.info("Creating RegistryConfig by default ...");
                       configReader = new RegistryConfigurationReader();
                   }
               }
           }
           catch (Exception ex) {
               loggerG.error("Error in getting cofiguration..." + ex.getMessage(), ex);
               // Covers a missing property file and an XMLConfigurationReader constructor that
               // throws, since in both cases no reader was assigned.
               if (configReader == null) {
                   try {
                       loggerG.info("Creating RegistryConfig by default ...");
                       configReader = new RegistryConfigurationReader();
                   }
                   catch (Exception e) {
                       // If the registry reader also cannot be built, null is returned to
                       // getInstance.
                       loggerG.error("Error in creating default configuration..." + e.getMessage(), e);
                   }
               }
           }
       return configReader;
    }
}
