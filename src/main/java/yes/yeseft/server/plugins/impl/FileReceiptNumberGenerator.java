/*
 * Issues receipt numbers stored as NextReceiptNumber in a properties file. Each call reads the
 * stored value, writes back value+1 and returns the value it read. The file lives under
 * baseDirectory in "properties", or in "INSTANCE_nn/properties" when an instance number was given.
 * On any failure, it falls back to an in-memory counter.
 */
package yes.yeseft.server.plugins.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Properties;

import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.objects.Configuration;

public class FileReceiptNumberGenerator implements ReceiptNumberGenerator
{
	/**
	 * Marks the absence of an instance number and selects the shared "properties" directory.
	 */
	private static final int INSTANCE_DEFAULT = -1;

    private String baseDirectory = "";
	protected String instancePropertiesFile = "instance.properties";
	protected int counter = 0;
    protected int instance;
    protected long receiptNumber = 1;

	public FileReceiptNumberGenerator()
	{
	    this.instance = INSTANCE_DEFAULT;
	}
	
	public FileReceiptNumberGenerator(int instance)
	{
	    DecimalFormat df = new DecimalFormat("00");
	    this.instance = instance;
	}

	public long getNextReceiptNumber()
	{
		FileInputStream fis	= null;
		FileOutputStream fos = null;
	    String instanceDirectory;

		try
		{   
			instancePropertiesFile = "instance.properties";
		    instanceDirectory = "properties";
		    if (this.instance != INSTANCE_DEFAULT)
		    {
		        //Build the <baseDir>/INSTANCE_nn/properties directory path where nn is the instance 
		        //number formatted as a two digit number
                DecimalFormat df = new DecimalFormat("00");
                // For example, instance 3 gives "INSTANCE_03/properties" and instance 123 gives
                // "INSTANCE_123/properties".
                instanceDirectory = "INSTANCE_" + df.format(this.instance) + "/properties";
		    }
			
			// With the default empty baseDirectory, the path starts at "/".
			File file = new File( baseDirectory + "/" + instanceDirectory + "/" + instancePropertiesFile );
			
			if ( !file.exists() )
			{
				// Only the file is created, not missing directories; that failure lands in the
				// catch.
				file.createNewFile();
				System.out.println("Creating new instance properties file");
			}

			fis = new FileInputStream(file);
			Properties props = new Properties();
			props.load(fis);

			String value = props.getProperty("NextReceiptNumber");
			if ( value == null )
			{
				value = "1";
			}
			// The first call on a new file returns 1 and stores 2.
			long retVal = Long.parseLong(value);
			
			value = "" + (retVal + 1);

			props.setProperty("NextReceiptNumber", value);
	
			fos = new FileOutputStream(file);
			props.store(fos,"");

			fis.close();
			fos.close();

			return retVal;
		} catch (Exception e)
		{
			// Starts at 0 per object, so failures return 1, 2, ... with no link to the stored file
			// value.
			++counter;
        	return counter;			
		} finally
		{
			try
			{				
				if ( fis != null )
				{
					fis.close();
				}
				if ( fos != null )
				{
					fos.close();
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void setConfiguration(Configuration config)
	{
	}

    /**
     * Should be set before getNextReceiptNumber so the path points at the right tree.
     */
    public void setBaseDirectory(String baseDirectory)
    {
        this.baseDirectory  = baseDirectory;    
    }
}
