/*
 * Provides one shared factory for configurations. The no-argument method returns an empty
 * PenniesConfigurationImpl. The Properties method creates an empty one, lets PropertiesParser fill
 * it, and passes any ConfigurationException or IOException on to the caller.
 */
package pennies.api.impl.config;

import java.io.IOException;
import java.util.Properties;

import pennies.api.PenniesConfiguration;

public class PenniesConfigurationFactory {
    private static final PenniesConfigurationFactory instance =
        new PenniesConfigurationFactory();

    public static PenniesConfigurationFactory getDefault() {
        return instance;
    }

    /**
     * The private constructor means every caller goes through getDefault and receives the same
     * instance.
     */
    private PenniesConfigurationFactory() {
    }

    public PenniesConfiguration createPenniesConfiguration() {
        return new PenniesConfigurationImpl();
    }

    public PenniesConfiguration createPenniesConfiguration(
            Properties props) throws ConfigurationException, IOException{
        PenniesConfiguration config = new PenniesConfigurationImpl();

        new PropertiesParser().parse(props, config);
        
        return config;
    }

}
