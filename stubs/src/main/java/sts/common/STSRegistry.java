// Stand-in for the STS EMV kernel library (sts.common.STSRegistry): the terminal's
// parameter file (the common properties, e.g. properties/terminal.properties) and the
// language properties it names (key "language", file language_<language>.properties
// beside it).
package sts.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class STSRegistry
{
	private Properties commonProperties;
	private Properties languageProperties;

	public void open (String parameterFile) throws STSRegistryException
	{
		commonProperties = load (new File (parameterFile));
		if (languageProperties == null)
		{
			String language = commonProperties.getProperty ("language", "en");
			languageProperties = load (new File (new File (parameterFile).getParentFile (), "language_" + language + ".properties"));
		}
	}

	private static Properties load (File file) throws STSRegistryException
	{
		Properties p = new Properties ();
		try (InputStream in = new FileInputStream (file))
		{
			p.load (in);
		}
		catch (IOException e)
		{
			throw new STSRegistryException ("cannot read " + file + ": " + e);
		}
		return p;
	}

	public void close ()
	{
		commonProperties = null;
		languageProperties = null;
	}

	public Properties getCommonProperties ()
	{
		return commonProperties;
	}

	public Properties getLanguageProperties ()
	{
		return languageProperties;
	}

	/** Sets the language texts; null makes open() read the file the parameter file names. */
	public void setLanguageProperties (Properties languageProperties)
	{
		this.languageProperties = languageProperties;
	}

	/** The class of the card payment system service (key cardPaymentSystem.class). */
	public String getCardPaymentSystemClass () throws STSRegistryException
	{
		if (commonProperties == null)
			throw new STSRegistryException ("registry not open");
		return commonProperties.getProperty ("cardPaymentSystem.class");
	}
}
