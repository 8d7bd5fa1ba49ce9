// Stand-in for the STS EMV kernel library (sts.common.STSEMVRegistry): reads the EMV data
// properties (properties/terminal.emv.properties, terminal.CTLS.emv.properties):
//   terminal.tag.<tag>.value=<hex>, .length.min / .length.max (bytes)  -> terminal data
//   terminal.aid.<aid>.name=<name>, .priority=<n>                         -> application list
//   terminal.key.<rid><index>.modulus / .exponent (hex), .checksum (SHA-1, optional) -> CA keys
// and the persistent terminal data (terminal.emv.persistent.properties, <tag>=<hex>, beside
// the parameter file, when present).
package sts.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class STSEMVRegistry
{
	private static final String TAG = "terminal.tag.", AID = "terminal.aid.", KEY = "terminal.key.";

	private Properties emvData;
	private File persistentFile;
	private final Hashtable terminal = new Hashtable ();
	private final Vector applications = new Vector ();
	private final Hashtable keys = new Hashtable ();

	public void setEmvDataProperties (Properties emvData)
	{
		this.emvData = emvData;
	}

	public void open (String parameterFile) throws STSRegistryException
	{
		if (emvData == null)
			throw new STSRegistryException ("no EMV data properties set");
		persistentFile = new File (new File (parameterFile).getParentFile (), "terminal.emv.persistent.properties");
		terminal.clear ();
		applications.clear ();
		keys.clear ();
		List<String[]> aids = new ArrayList<> ();
		for (Enumeration e = emvData.propertyNames (); e.hasMoreElements ();)
		{
			String key = (String) e.nextElement ();
			if (key.startsWith (TAG) && key.endsWith (".value"))
				readTag (key.substring (TAG.length (), key.length () - ".value".length ()));
			else if (key.startsWith (AID) && key.endsWith (".name"))
				aids.add (new String[] {key.substring (AID.length (), key.length () - ".name".length ())});
			else if (key.startsWith (KEY) && key.endsWith (".modulus"))
				readKey (key.substring (KEY.length (), key.length () - ".modulus".length ()));
		}
		aids.sort ((a, b) -> priority (a[0]) != priority (b[0]) ? Integer.compare (priority (a[0]), priority (b[0])) : a[0].compareTo (b[0]));
		for (String[] aid : aids)
			applications.add (new STSAid (hex (aid[0], "AID"), emvData.getProperty (AID + aid[0] + ".name")));
	}

	private int priority (String aid)
	{
		return Integer.parseInt (emvData.getProperty (AID + aid + ".priority", String.valueOf (Integer.MAX_VALUE)).trim ());
	}

	private void readTag (String name) throws STSRegistryException
	{
		byte[] value = hex (emvData.getProperty (TAG + name + ".value"), name);
		String min = emvData.getProperty (TAG + name + ".length.min"), max = emvData.getProperty (TAG + name + ".length.max");
		if ((min != null && value.length < Integer.parseInt (min.trim ())) || (max != null && value.length > Integer.parseInt (max.trim ())))
			throw new STSRegistryException ("tag " + name + ": length " + value.length + " outside " + min + ".." + max);
		terminal.put (name, tlv (name, value));
	}

	private void readKey (String id) throws STSRegistryException
	{
		byte[] modulus = hex (emvData.getProperty (KEY + id + ".modulus"), id);
		byte[] exponent = hex (emvData.getProperty (KEY + id + ".exponent", "03"), id);
		byte[] sum;
		try
		{
			MessageDigest sha1 = MessageDigest.getInstance ("SHA-1");
			sha1.update (hex (id, id));
			sha1.update (modulus);
			sha1.update (exponent);
			sum = sha1.digest ();
		}
		catch (Exception e)
		{
			throw new STSRegistryException ("key " + id + ": " + e);
		}
		String given = emvData.getProperty (KEY + id + ".checksum");
		if (given != null && !Arrays.equals (sum, hex (given, id)))
			throw new STSRegistryException ("key " + id + ": checksum does not match");
		keys.put (id.toUpperCase (), new STSKey (id.toUpperCase (), modulus, new BigInteger (1, exponent).intValue (), sum));
	}

	private static byte[] hex (String value, String what) throws STSRegistryException
	{
		try
		{
			return STSPacking.toPackedByte (value.trim ());
		}
		catch (RuntimeException e)
		{
			throw new STSRegistryException (what + ": bad hex value " + value);
		}
	}

	private static STSBerTlv tlv (String tag, byte[] value) throws STSRegistryException
	{
		try
		{
			return new STSBerTlv (tag, value.length, value);
		}
		catch (STSBerTlvException e)
		{
			throw new STSRegistryException (e.getMessage ());
		}
	}

	/** The terminal data: tag name (with its data set suffix, e.g. "9F09.V") to STSBerTlv. */
	public Hashtable getEmvTerminal ()
	{
		return new Hashtable (terminal);
	}

	/** Puts the persistent terminal data saved beside the parameter file into terminalData. */
	public void readPersistentEmvTerminalData (Hashtable terminalData) throws STSRegistryException
	{
		if (persistentFile == null || !persistentFile.exists ())
			return;
		Properties p = new Properties ();
		try (InputStream in = new FileInputStream (persistentFile))
		{
			p.load (in);
		}
		catch (IOException e)
		{
			throw new STSRegistryException ("cannot read " + persistentFile + ": " + e);
		}
		for (String tag : p.stringPropertyNames ())
			terminalData.put (tag, tlv (tag, hex (p.getProperty (tag), tag)));
	}

	/** The supported applications (STSAid), by priority. */
	public Vector getEmvApplicationList ()
	{
		return new Vector (applications);
	}

	/** The CA public keys (STSKey) by RID and key index, e.g. "A00000000394". */
	public Hashtable getEmvTerminalKeys ()
	{
		return new Hashtable (keys);
	}

	/** The data object of the tag in data (an STSBerTlv, or a hex string or bytes put there), or null. */
	public static STSBerTlv getBerTlv (Hashtable data, String tag)
	{
		Object value = data == null ? null : data.get (tag);
		try
		{
			if (value instanceof STSBerTlv)
				return (STSBerTlv) value;
			if (value instanceof String)
				return tlv (tag, hex ((String) value, tag));
			if (value instanceof byte[])
				return tlv (tag, (byte[]) value);
		}
		catch (STSRegistryException e)
		{
			// a value that is no data object
		}
		return null;
	}
}
