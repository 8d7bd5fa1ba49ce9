/*
 * Hands out receipt numbers that persist across runs, stored as NextReceiptNumber in an
 * instance.properties file under the directory set by setBaseDirectory. Each call reads the stored
 * number, returns it and writes back that number plus one.
 */
package yes.yeseft.server.hospitality;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Properties;

import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.objects.Configuration;

public class HospitalityReceiptNumberGenerator implements ReceiptNumberGenerator
{
	/**
	 * -1 selects the plain properties folder; any other instance, including 0, uses
	 * INSTANCE_nn/properties.
	 */
	private static final int INSTANCE_DEFAULT = -1;

	private String baseDirectory = "";
	protected String instancePropertiesFile = "instance.properties";
	/**
	 * In-memory fallback starting at 0, used only when the file cannot be read or written.
	 */
	protected int counter = 0;
	protected int instance;
	protected long receiptNumber = 1;
        
	
	public HospitalityReceiptNumberGenerator()
	{
		instance = INSTANCE_DEFAULT;
                
	}
        
	
	public HospitalityReceiptNumberGenerator(int instance)
	{
		DecimalFormat df = new DecimalFormat("00");
		this.instance = instance;
	}

	@Override
	public long getNextReceiptNumber()
	{
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try
		{
			instancePropertiesFile = "instance.properties";
			String instanceDirectory = "properties";
			if(instance != INSTANCE_DEFAULT)
			{
				DecimalFormat df = new DecimalFormat("00");
				instanceDirectory = "INSTANCE_"+df.format(instance)+"/properties";
			}
			// For example, base C:/app with instance 4 gives
			// C:/app/INSTANCE_04/properties/instance.properties. The properties folder itself is
			// not created here, so if it is missing, createNewFile throws and the call uses the
			// counter instead.
			File file = new File(baseDirectory + "/" + instanceDirectory + "/" + instancePropertiesFile);
			if (!file.exists())
			{
				file.createNewFile();
			}

			fis = new FileInputStream(file);
			Properties props = new Properties();
			props.load(fis);

			String value = props.getProperty("NextReceiptNumber");
			// A new empty file returns 1 and stores 2 for the next call; a stored value that is
			// not a number throws and falls back to the counter.
			if (value == null)
				value = "1";
			long retVal = Long.parseLong(value);
			value = "" + (retVal + 1);
			props.setProperty("NextReceiptNumber", value);

			fos = new FileOutputStream(file);
			props.store(fos, "");

			return retVal;
		} catch (Exception e)
		{
			// fall back to an in-memory counter when the properties file is unusable
			return counter++;
		} finally
		{
			try
			{
				if (fis != null)
					fis.close();
				if (fos != null)
					fos.close();
			} catch (IOException e)
			{
			}
		}
	}

	@Override
	public void setConfiguration(Configuration config)
	{

		
	}

	public void setBaseDirectory(String baseDirectory)
	{
		this.baseDirectory = baseDirectory;
	}
}
