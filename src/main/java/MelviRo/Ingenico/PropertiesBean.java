/*
 * Holds an instance's application-selection and PIN-verification time-outs as text, both "30"
 * until setAllProperties reads terminal.properties under the instance directory. A file that
 * cannot be read is logged and leaves the property set empty, so both values fall back to "30".
 */
package MelviRo.Ingenico;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The PIN-pad time-outs of an instance, read from
 * &lt;instanceDir&gt;/properties/terminal.properties (seconds; 30 when unset).
 */
public class PropertiesBean {

    private static final Logger logger = Logger.getLogger(PropertiesBean.class);
    private static final String DEFAULT_TIMEOUT = "30";

    private final String instanceDir;
    private String applicationSeleTimeout = DEFAULT_TIMEOUT;
    private String pinVerificationTimeout = DEFAULT_TIMEOUT;

    public PropertiesBean(String instanceDir) {
        this.instanceDir = instanceDir;
    }

    /** Loads the instance's properties. */
    public void setAllProperties() {
        Properties props = new Properties();
        String file = instanceDir + "/properties/terminal.properties";
        // The try-with-resources block closes the stream even when load fails.
        try (FileInputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException e) {
            logger.error("Cannot read " + file + ": " + e.getMessage());
        }
        // A key missing from the file gives "30", but a key present with a blank value gives "",
        // because only a missing key takes the default.
        applicationSeleTimeout = props.getProperty("applicationSelectionTimeout", DEFAULT_TIMEOUT).trim();
        pinVerificationTimeout = props.getProperty("pinVerificationTimeout", DEFAULT_TIMEOUT).trim();
    }

    public String getApplicationSeleTimeout() {
        return applicationSeleTimeout;
    }

    public String getPinVerificationTimeout() {
        return pinVerificationTimeout;
    }
}
