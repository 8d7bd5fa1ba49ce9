/*
 * Builds the default plugin by reading the donation policy from the configuration and wrapping it
 * in a transaction factory that PenniesPluginImpl delegates to.
 */
package pennies.api.impl;

import pennies.api.PenniesConfiguration;
import pennies.api.PenniesPlugin;
import pennies.api.impl.config.PenniesConfigurationImpl;
import pennies.api.impl.transaction.PenniesTransactionFactoryImpl;

public class PenniesPluginFactoryImpl extends PenniesPluginFactory
{
    public PenniesPlugin createPenniesPlugin(PenniesConfiguration config) {
        // The donation policy is read from PenniesConfigurationImpl, so any other
        // PenniesConfiguration implementation is rejected with IllegalArgumentException.
        if (!(config instanceof PenniesConfigurationImpl))
        {
            throw new IllegalArgumentException(
                "PenniesConfiguration not an instance created by the Pennies Plugin");
        }
        
        return createPenniesPlugin((PenniesConfigurationImpl)config);
    }
    
    private PenniesPlugin createPenniesPlugin(
        PenniesConfigurationImpl config)
    {
        return new PenniesPluginImpl(
            new PenniesTransactionFactoryImpl(config.getDonationPolicy()));
    }
}
