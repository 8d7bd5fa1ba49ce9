/*
 * Builds one ReceiptNumberGenerator when the factory is constructed and returns it from
 * getReceiptNumberGenerator. It picks the XML or the registry implementation from the
 * "Configuration" property in properties/evt.properties under the YESPAYHOME path. If any step
 * fails, the getter returns null.
 */
package yes.yeseft.server.plugins.impl;

import java.io.FileInputStream;
import java.util.Properties;

import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.util.CommonUtil;

public class ReceiptNumberGeneratorFactory 
{
	/**
	 * Instance number handed to the generator when the no-argument constructor is used.
	 */
	private static final int INSTANCE_DEFAULT = -1;
	private ReceiptNumberGenerator receiptGen;

	public ReceiptNumberGeneratorFactory(int instance) 
	{
		if (receiptGen == null) 
		{
			System.out.println("Initializing Receipt generator");
			receiptGen = this.getReceiptGenerator(instance);
		}

	}    
	
	public ReceiptNumberGeneratorFactory() 
	{
		if (receiptGen == null) 
		{
			System.out.println("Initializing Receipt generator ");
			receiptGen = this.getReceiptGenerator(INSTANCE_DEFAULT);
		}
	}

	public ReceiptNumberGenerator getReceiptNumberGenerator() 
	{      
		return receiptGen;
	}

	private ReceiptNumberGenerator getReceiptGenerator(int instance) 
	{
		ReceiptNumberGenerator receiptNumGen = null;

		// find the YESPAYHOME path
		String path = CommonUtil.getYesPayhome();     
		System.out.println("Path: "+path);

		// A null or empty home path falls back to the working directory, so the file read is
		// ./properties/evt.properties.
		if (path == null || path.equals("")) 
		{
			path = ".";
		}

		
		final String propFile = path + "/properties/evt.properties";

		// find the property file in the looked up path+properties+evt.properties
		Properties props = null;


		try {

			props = new Properties();
			props.load(new FileInputStream(propFile));

			// get the property value
			String configType = props.getProperty("Configuration", "Registry");

			if(configType != null)
			{
				// Trimming and uppercasing turn " xml " into "XML", which selects the XML
				// generator; a missing property defaults to "Registry" and matches "REGISTRY".
				configType = configType.trim().toUpperCase();			
				if(configType.equalsIgnoreCase("XML"))
				{
					System.out.println("Using XML receipt number");   
				    
				    receiptNumGen = new XMLReceiptNumberGenerator(instance);
			    
				}else if(configType.equals("REGISTRY")){

					System.out.println("Using registry receipt number");
                    
                    receiptNumGen = new RegistryReceiptNumberGenerator(instance);				
				}	

				//if none of the options are given in the config, then choose registry by default
				if(receiptNumGen == null)
				{
					System.out.println("Creating Registry Receipt generator by default ...");
					receiptNumGen = new RegistryReceiptNumberGenerator(instance);
				}
			}
				
		} catch (Exception ex) {
			// An exception, such as an unreadable properties file, is only logged, so null is
			// returned.
			System.err.println("Error in getting receipt generator...");
			ex.printStackTrace();
		}


		return receiptNumGen;
	}		
	
}
