/*
 * Loads the XML configuration file once in the constructor and answers lookups from the
 * unmarshalled YESEFTConfiguration. readConfig scans the instance list for the requested id and
 * for id 0, which serves as the default. getInstanceIds lists every id in file order. If the file
 * fails to load, config stays null, and both lookups then give empty results instead of throwing.
 */
package yes.yeseft.server.plugins.impl;

import java.io.FileReader;
import java.util.Enumeration;
import java.util.Vector;

import yes.yeseft.server.plugins.interfaces.ConfigurationReader;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.server.plugins.objects.InstanceConfiguration;
import yes.yeseft.server.plugins.objects.InstanceConfigurationList;
import yes.yeseft.server.plugins.objects.YESEFTConfiguration;

/**
 * XML based implementation of the Configuration.
 */
public class XMLConfigurationReader implements ConfigurationReader {

	protected YESEFTConfiguration config;
	private String configFile;
	
	public XMLConfigurationReader(String configFile) {
		this.configFile = configFile;
        try {
            FileReader reader = new FileReader(configFile);
            // On any failure config stays null; the error is printed, not thrown.
            this.config = YESEFTConfiguration.unmarshal(reader);
            reader.close();
        } catch (Exception ex) {
            System.err.println("Error in reading XML cofiguration file...");
            ex.printStackTrace();
        }
	}
	
	public Configuration readConfig(int instance) {
		Configuration configToReturn = new Configuration();
        InstanceConfiguration instanceConfig;
        try {
            // Scans the whole list without stopping at a match, so when ids repeat, the last entry
            // wins.
            Enumeration enumInstanceConfig = this.config.getInstanceConfigurationList().enumerateInstanceConfiguration();
            while(enumInstanceConfig.hasMoreElements()) {
                instanceConfig = (InstanceConfiguration) enumInstanceConfig.nextElement();

                // For example, with entries 0 and 3, readConfig(3) sets instance 3 and default 0,
                // while readConfig(5) sets only the default.
                if(instanceConfig.getInstanceId() == instance) {
                    configToReturn.setInstanceConfig(instanceConfig);
                }
                if(instanceConfig.getInstanceId() == 0) {
                    configToReturn.setDefaultInstanceConfig(instanceConfig);
                }
            }
        } catch(Exception ex) {
            System.err.println("Error reading instance: " + instance);
            ex.printStackTrace();
        }
		return configToReturn;
	}

	public Configuration readConfig() {
		// Id 0 is also the default id, so both fields get that same entry.
		return readConfig(0);
	}
	
	public int[] getInstanceIds() {
		int ids[] = null;
		Vector v = new Vector();
		
		// A null config or an empty list gives an empty array, never null.
		if(this.config != null) {
			InstanceConfigurationList list = this.config.getInstanceConfigurationList();
			if(list != null && list.getInstanceConfigurationCount() > 0) {
				ids = new int[list.getInstanceConfigurationCount()];
				for(int i =0; i < list.getInstanceConfigurationCount(); i++) {
					InstanceConfiguration instanceConfig = list.getInstanceConfiguration(i);
					// Null entries are skipped, so the result can be shorter than the list.
					if(instanceConfig != null) {
						try {
							int instanceId = instanceConfig.getInstanceId();
							v.add(new Integer(instanceId)); 
						} catch(NumberFormatException e) {
						}
					}
				}
			}
		}
		// Copies the collected ids in list order into an array of exactly that size, keeping
		// duplicates.
		ids = new int[v.size()];
		for(int i=0; i < ids.length; i++) {
			ids[i] = ((Integer) v.elementAt(i)).intValue();
		}
		return ids;
	}
}
