/*
 * Reads an optional proxy host and port from a properties file and, when both are present, applies
 * them as JVM-wide system properties for HTTP and HTTPS.
 */
package jpos;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ProxySettings {
    private Logger logger;

    /**
     * The logger is named after the instance directory plus "/logs", and its additivity is turned
     * off so that its events are not passed up to parent loggers.
     */
    ProxySettings(String instanceDir) {
        logger = Logger.getLogger(instanceDir + "/logs");
        logger.setAdditivity(false);
    }

    /**
     * Loads ProxySetting.properties from the properties folder under the given home directory.
     * Returns true only when both proxyhost and proxyport are non-empty. A missing file or a read
     * error is logged and gives false, leaving system properties untouched.
     */
    boolean setProxyValue(String melviroHome) {
        FileInputStream fis = null;
        boolean proxyFlag = false;
        try {
            String proxySettingFile;

            proxySettingFile = melviroHome + "/properties/"
                               + "ProxySetting.properties";
            fis = new FileInputStream(proxySettingFile);
            Properties proxysettingProp = new Properties();
            proxysettingProp.load(fis);
            String proxyhostValue =
                proxysettingProp.getProperty("proxyhost", "");
            String proxyportValue =
                proxysettingProp.getProperty("proxyport", "");
            logger.error("ProxyhostValue ::" + proxyhostValue +
                              " proxyportValue::" + proxyportValue);
            if ((proxyhostValue != null && !proxyhostValue.equals("")) &&
                (proxyportValue != null && !proxyportValue.equals(""))) {
                // These system properties are global to the JVM, so they affect any later code in
                // the process that reads them, not just this class.
                System.getProperties().put("proxySet", "true");
                System.getProperties().put("http.proxySet", "true");
                System.getProperties().put("https.proxySet", "true");
                System.getProperties().put("http.proxyHost", proxyhostValue);
                System.getProperties().put("http.proxyPort", proxyportValue);
                System.getProperties().put("https.proxyHost", proxyhostValue);
                System.getProperties().put("https.proxyPort", proxyportValue);
                proxyFlag = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.error("Unable to set proxy setting " + ex.getMessage());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                logger.error("Unable to set proxy setting " + ex.getMessage());
            }
        }
        return proxyFlag;
    }
}
