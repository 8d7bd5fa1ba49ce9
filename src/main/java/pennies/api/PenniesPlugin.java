package pennies.api;

import java.io.IOException;
import java.util.Properties;

import pennies.api.impl.config.ConfigurationException;
import pennies.api.impl.config.PenniesConfigurationFactory;

/**
 * This is the abstract base class for a Pennies plugin, which will be
 * a custom-made plugin or an adapter for a 3rd party payment system.
 */

public abstract class PenniesPlugin
{
    /**
     * The constructor cannot be used. Instances of a PenniesPlugin should
     * only be created using the the provided createInstance() method to make
     * sure the plugin is started up correctly.
     */
    protected PenniesPlugin()
    {
    }

    /**
     * Create an instance of the PenniesPlugin configured using the specified
     * properties.
     *
     * @param props The properties to create the plugin. Some properties will
     *         have an impact only the first time an instance is created within
     *         a Java system and ignored thereafter.
     * @return the created plug-in
     */
    public static PenniesPlugin createInstance(Properties props)
            throws PenniesStartupException, IOException, ConfigurationException {
        // Builds the configuration from the properties, then the plugin through the default
        // PenniesPluginFactory. A bad property fails before any plugin exists.
        return createConfiguration(props).createPlugin();
    }

    /**
     * Create an instance of the PenniesConfiguration configured using the specified
     * properties.
     *
     * @param props The properties to create the configuration.
     * @return the created configuration
     */
    public static PenniesConfiguration createConfiguration(Properties props)
            throws ConfigurationException, IOException {
        // Throws ConfigurationException if pennies.productType is missing or is not roundUp or
        // topUp, or if a band, date or period value is invalid.
        return PenniesConfigurationFactory.getDefault().createPenniesConfiguration(props);
    }

    /**
     * Create a transaction object that is used for processing a single 
     * transaction with a payment system.
     *
     * @return a new PenniesTransaction
     */
    public abstract PenniesTransaction createPenniesTransaction();
}
