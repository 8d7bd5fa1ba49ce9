package yes.yeseft.server.plugins.impl;

import java.io.FileReader;

import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.ConfigReader;
import yes.yeseft.server.plugins.objects.InstanceConfiguration;
import yes.yeseft.server.plugins.objects.JVTConfiguration;

/**
 * Reads the XML file once, in the constructor, and answers from the first instance entry. If
 * reading fails, config and instanceConfig stay null, and each getter falls into its catch and
 * returns its fallback.
 */
public class XMLConfigReader implements ConfigReader
{
    protected YeseftContext yeseftContext;
    protected JVTConfiguration config;
    protected InstanceConfiguration instanceConfig;
    
    public XMLConfigReader(String configFile)
    {
        try
        {
            FileReader reader = new FileReader(configFile);
            this.config = JVTConfiguration.unmarshal(reader);    
            // Only index 0 of the instance list is used; any other entries are ignored.
            this.instanceConfig = config.getInstanceConfigurationList().getInstanceConfiguration(0);
            reader.close();
        }
        catch(Exception ex)
        {
            System.err.println("Error in reading XML cofiguration file...");
            ex.printStackTrace();    
        }
    }
    
    /**
     * Where is the location of the properties files
     */
    public String getPropertiesDirectory(String defaultValue)
    {
        try
        {
            return this.config.getBaseDir();
        }
        catch(Exception ex)
        {
            return defaultValue;
        }
    }
    
    /**
     * What is the time period for which the reader waits for the card
     * to be presented...
     */
    public int getCardInactivityTimeout(int defaultValue)
    {
        int timeout;
        try
        {
        	timeout = this.instanceConfig.getTimeout();
        	// The configured value is in seconds and is returned in milliseconds, capped at 30000.
        	// For example, 12 gives 12000, while 45 or -1 give 30000. defaultValue is never used,
        	// and a failed read also gives 30000.
        	if((timeout * 1000) > 30000 || timeout < 0)
        		return 30000;
        }
        catch(Exception e)
        {
            return 30000;
        }
        return(timeout * 1000);
    }
    /**
     * How much time should we wait for a response
     * from HOST.
     */
    public int getResponseTimerTimeout(int defaultValue) 
    {
        // Always 120000 ms, whatever the configuration or defaultValue.
        return 120000;
    }
    
    /**
     * Is the card reader capable of both contactless and contact cards?
     */
    public boolean isCombiReader(boolean defaultValue)
    {
        try
        {
            return this.instanceConfig.getCombiReader();
        }
        catch(Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Whether hospitality envt is on or not
     */
    public boolean isHospitalityEnvironment(boolean defaultValue)
    {
        // Always true; neither defaultValue nor the configuration is consulted.
        return true;
    }

    public boolean isUptTerminal(boolean defaultValue) 
    {
        try
        {
            return this.instanceConfig.getUPTTerminal();
        }
        catch(Exception e)
        {
            return defaultValue;
        }
    }
    
    /**
     * The method by which we interface; any non-zero configured value maps to 1.
     */
    public int getInterfacingMethod(int defaultValue)
    {
        try
        {
            int method = this.instanceConfig.getInterfaceMethod();
            if(method != 0)
                return 1;
            else
                return 0;
        }
        catch(Exception e)
        {
            // A failed read gives 1, not defaultValue.
            return 1;
        }
    }
    
    /**
     * Where is the input directory if we are working with files ?
     */
    public String getInputDir(String defaultValue)
    {
    	try
        {
            return this.instanceConfig.getInputDir();
        }
        catch(Exception ex)
        {
        	// Unlike the other getters, this prints the stack trace before falling back.
        	ex.printStackTrace();
            return defaultValue;
        }         
    }
    
    /**
     * Where is the output directory if we are working with files ?
     */
    public String getOutputDir(String defaultValue)
    {
        try
        {
            return this.instanceConfig.getOutputDir();
        }
        catch(Exception ex)
        {
            return defaultValue;
        }
    }
    
    /**
     * Which is the socket port to which we listen if interfacing using sockets.
     */
    public int getRequestPort(int defaultValue)
    {
        try
        {
            return this.instanceConfig.getPort();
        }
        catch(Exception e)
        {
            return defaultValue;
        }
    }
    
	/**
	 * what is the default language of the client device
	 */
	public String getLanguage(String defaultValue) {
		try
		{
			return this.instanceConfig.getLanguage();
		}
		catch(Exception e)
		{
			return defaultValue;
		}
	}

	/**
	 * what is the location of the client device
	 */
	public String getCountry(String defaultValue) {
		try
		{
			return this.instanceConfig.getCountry();
		}
		catch(Exception e)
		{
			return defaultValue;
		}
	}


    public void setYeseftContext(YeseftContext yeseftContext)
    {
        this.yeseftContext = yeseftContext;
    }

   

    public boolean askGratuity(boolean defaultValue)
    {
        try
        {
            return this.instanceConfig.getAskGratuity();
        }
        catch(Exception e)
        {
            return defaultValue;
        }
    }
    
    
    
    public int getEVTPort(int defaultValue)
    {
		// These three read the top-level configuration, not the instance entry.
		try 
		{
			return this.config.getEVTPort();
		} 
		catch (Exception e) 
		{
			return defaultValue;
		}
    }

    
    public int getDeleteTransAfterMin(int defaultValue)
    {
		try 
		{
			return this.config.getDeleteTransAfterMin();
		}
		catch (Exception e) 
		{
			return defaultValue;
		}
    }

    public String getPosIntegratorHost(String  defaultValue) 
    {
		try 
		{
			return this.config.getEVTHost();
		} 
		catch (Exception e) 
		{
			return defaultValue;
		}
    }
}
