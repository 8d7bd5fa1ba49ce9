/*
 * Holds the process-wide factory that turns a configuration into a plugin. getDefault creates a
 * PenniesPluginFactoryImpl on first use unless setDefault has already installed another one, and
 * setDefault rejects null with a NullPointerException.
 */
package pennies.api.impl;

import pennies.api.PenniesConfiguration;
import pennies.api.PenniesPlugin;

public abstract class PenniesPluginFactory
{
    public static PenniesPluginFactory getDefault()
    {
        // Lazy creation means a factory set through setDefault before the first getDefault call
        // replaces the built-in one entirely.
        if (instance==null)
        {
            instance = new PenniesPluginFactoryImpl();
        }
        
        return instance;
    }
    public static void setDefault(PenniesPluginFactory newDefault)
    {
        if (newDefault == null)
        {
            throw new NullPointerException("Default PenniesPluginFactory cannot be null");
        }
        instance = newDefault;
    }
    
    public abstract PenniesPlugin createPenniesPlugin(PenniesConfiguration config);
    
    private static PenniesPluginFactory instance = null;
}
