/*
 * Keeps one lazily created connector that reads dial entry names from dialer.properties and passes
 * them to a DialUpManager. The constructor loads the file from the directory named by the conf.dir
 * system property, or from ./properties when that property is unset or empty, and then creates the
 * manager. A failure in either step leaves that field null. connect then walks the property values
 * in sorted key order and returns true at the first entry that is already connected or dials with
 * result 0.
 */
package yes.util;

import JDUN.DialUpManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

public class NetConnector {
	/**
	 * Single shared instance, created by the first getInstance call.
	 */
	private static NetConnector connector = null;

	private DialUpManager dum = null;
	private Properties properties = null;

	private NetConnector() { 
		System.out.println("Creating instance of NetConnector");
		FileInputStream dialerInputStream = null;
		try {
			String propertiesDir =  System.getProperty("conf.dir");
			String fileName;
			if (propertiesDir != null && !propertiesDir.equals("")) {
				fileName = propertiesDir + "/dialer.properties";
			} else {
				propertiesDir = "./properties";
				fileName = propertiesDir + "/dialer.properties";
			}
			File dialerPropertyFile = new File(fileName);	
			dialerInputStream = new FileInputStream(dialerPropertyFile);
			properties = new Properties();  
			properties.load(dialerInputStream );
		} catch(Exception ex) {
			// Any failure to find or read the file leaves properties null, which makes every later
			// connect return false.
			properties = null;
		} finally {
			if (dialerInputStream != null) {
				try {
					dialerInputStream.close();
				} catch (IOException e) {
					System.out.println("Exception in NetConnector " + e);
				}
			}
		}

		try {  
			// Throwable is caught so that errors as well as exceptions raised while creating the
			// manager leave dum null instead of failing construction.
			dum = new DialUpManager();
		} catch(Throwable t) {
			System.out.println("Unable to create DialUpManager " + t.getMessage());
			t.printStackTrace();
			dum = null;
		}
		System.out.println("Instance creation complete");
	}
	
	public static NetConnector getInstance() {
		System.out.println("Inside NetConnector.getInstance()");
		// Creates the instance only on the first call; later calls return the same object.
		if(connector==null) {
			connector = new NetConnector();
		}

		return connector;
	}
	
	public synchronized boolean connect() {
		System.out.println("Inside NetConnector.connect");
		if (dum == null) {
			System.out.println("Dialup Manager is null");
			return false;
		}

		if (properties == null) {
			System.out.println("properties is null");
			return false;
		}

		// Keys are sorted as strings, so entry10 is tried before entry2; the value of each key is
		// what is passed as the entry name.
		Object[] names = properties.keySet().toArray();
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			// An entry that is already connected ends the search with success, without dialing.
			if ( dum.isEntryConnected(properties.getProperty((String)names[i])) ) {
				return true;
            }
			System.out.println("Dialing " + properties.getProperty((String)names[i]));
			int retVal = dum.dialEntrySynchronous(properties.getProperty((String)names[i]));
			// Only a result of 0 counts as success. Any other code is printed and the next entry
			// is tried, and false is returned once all entries fail or when there are none.
			if (retVal == 0) {
				return true;
			} else {
				System.out.println("Attemp to dial results in error " + retVal);
			}
		}
		return false;
	}
}
