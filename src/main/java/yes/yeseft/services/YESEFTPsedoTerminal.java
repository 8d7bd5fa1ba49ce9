/*
 * Sets up an EMV terminal from a parameter file and property files on disk. open loads the general
 * registry, starts the card payment system, and then builds the EMV registry, copying its terminal
 * data, application list and keys into inherited fields. openEMV repeats only the EMV part, while
 * openCTLS loads contactless settings into separate fields and hands them to an EMVDataReader. All
 * three write a base directory into the shared path field when it is empty, so the first call
 * fixes the directory that later calls use.
 */
package yes.yeseft.services;

import MelviRo.Ingenico.request.EMVDataReader;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import sts.businesslogic.STSBusinessLogic;
import sts.businesslogic.STSBusinessLogicException;
import sts.businesslogic.STSEMVTerminal;
import sts.businesslogic.STSPos;
import sts.businesslogic.STSTerminalException;
import sts.common.STSEMVRegistry;
import sts.common.STSRegistry;
import sts.common.STSRegistryException;
import sts.logging.STSLogging;

import yes.yeseft.util.CommonUtil;

public class YESEFTPsedoTerminal extends STSEMVTerminal
{
	/**
	 * Relative to path; open and openEMV read the file at path plus this value.
	 */
	private static final String EMV_CONFIG_FILE = "/properties/terminal.emv.properties";
	private STSLogging stsLogging;
	private String path;
	/**
	 * Static flags shared by every instance; open and openEMV read them while loading the
	 * applications and keys.
	 */
	public static boolean XPIInterfaceCardReader = false;
	public static boolean xpiNoCardReader = false;
	
	
	
	/**
	 * A null or empty path is filled in later, by the first open call.
	 */
	public YESEFTPsedoTerminal(STSPos pos, STSLogging logging,String path) {
		super (pos);	
		this.stsLogging=logging;
		this.path = path;			
	}
	public synchronized void open (String parameterFile) throws STSTerminalException
	{
		try
		{
		   
		
		  // The MELVIRO_HOME system property, or the working directory when it is unset, is used
		  // only if path is empty.
		  String melviroHome = System.getProperty("MELVIRO_HOME");
		   if(melviroHome == null)
		        {
		        	melviroHome = ".";
		        }
		  
		  	// The registry must be open and its properties set before openCardPaymentSystem runs,
		  	// because that method reads the default class name from it.
		  	super.registry = new STSRegistry();
			super.registry.setLanguageProperties(null);
			super.registry.open (parameterFile);
			super.setCommonProperties (super.registry.getCommonProperties());
			super.setLanguageProperties (super.registry.getLanguageProperties());
			// An empty class name makes openCardPaymentSystem fall back to the registry's default.
			openCardPaymentSystem ("");							
				
			
	
			emvRegistry = new STSEMVRegistry();
			Properties		propTermEVT = new Properties();
			
			// Fall back to the home directory when no path was given
			if(path == null || path.equals(""))
			{
				path = melviroHome;
			}
			
			// A missing or unreadable file makes load throw, and the catch below turns that into
			// an STSTerminalException.
			propTermEVT.load (new FileInputStream (path + EMV_CONFIG_FILE));			
			emvRegistry.setEmvDataProperties(propTermEVT);
			if (XPIInterfaceCardReader && !xpiNoCardReader) {
				Enumeration allProperties = propTermEVT.propertyNames();
				if (allProperties.hasMoreElements()) {
					String s = (String) allProperties.nextElement();
				}
			}
			emvRegistry.open (parameterFile);
			// terminalData is replaced with the registry's EMV terminal map, which is then passed
			// to readPersistentEmvTerminalData.
			terminalData = emvRegistry.getEmvTerminal();
			emvRegistry.readPersistentEmvTerminalData (terminalData);
			if (XPIInterfaceCardReader && !xpiNoCardReader)
				
			{
				applicationList  = emvRegistry.getEmvApplicationList();
				this.terminalKeys = emvRegistry.getEmvTerminalKeys();
			}
			else
			{
				applicationList = emvRegistry.getEmvApplicationList();
				terminalKeys = emvRegistry.getEmvTerminalKeys();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The message is unable to open followed directly by the exception text, with no
			// separator.
			throw new STSTerminalException("unable to open".concat(String.valueOf(String.valueOf(e.toString()))));
		}
	}
	/**
	 * Unlike open, this takes its default directory from CommonUtil.getYesPayhome() and uses a
	 * local registry. It leaves the general registry and the card payment system alone, and it
	 * only prints exceptions, so callers get no signal when it fails.
	 */
	public synchronized void openEMV(String parameterFile)
	{
		try
		{
			String melviroHome = CommonUtil.getYesPayhome();
		   if(melviroHome == null)
		        {
		        	melviroHome = ".";
		        }
		  
			STSEMVRegistry	emvRegistryEMV = new STSEMVRegistry();
			Properties		propTermEVT = new Properties();
			
			// Fall back to the home directory when no path was given
			if(path == null || path.equals(""))
			{
				path = melviroHome;
			}
			
			propTermEVT.load (new FileInputStream (path + EMV_CONFIG_FILE));
			
			emvRegistryEMV.setEmvDataProperties(propTermEVT);
			if (XPIInterfaceCardReader && !xpiNoCardReader) {
				Enumeration allProperties = propTermEVT.propertyNames();
				if (allProperties.hasMoreElements()) {
					String s = (String) allProperties.nextElement();
				}
			}
			emvRegistryEMV.open (parameterFile);
			terminalData = emvRegistryEMV.getEmvTerminal();
			emvRegistryEMV.readPersistentEmvTerminalData (terminalData);
			if (XPIInterfaceCardReader && !xpiNoCardReader)
			{
				applicationList  = emvRegistryEMV.getEmvApplicationList();
				this.terminalKeys = emvRegistryEMV.getEmvTerminalKeys();
			}
			else
			{
				applicationList = emvRegistryEMV.getEmvApplicationList();
				terminalKeys = emvRegistryEMV.getEmvTerminalKeys();
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
	}
	
	/**
	 * Contactless state, kept apart from the contact terminalData and applicationList.
	 */
	private Vector		aidCtls = null;
	private Hashtable		tagMapCTLS =  null;
	private static final String EMV_CONFIG_FILE_CTLS = "/properties/terminal.CTLS.emv.properties";
	STSRegistry registryCTLS;
	STSEMVRegistry	emvRegistryCTLS;
	
	
	
	
	/**
	 * Builds a contactless EMV registry from the CTLS property file. It then passes the AID map,
	 * the tag map and the RID map, each built from that registry's data, to the given
	 * EMVDataReader, which must be non-null.
	 */
	public synchronized void openCTLS(String parameterFile,EMVDataReader emvDataReader) throws STSTerminalException
	{
	System.out.println("Calling openCTLS file ");
		try
		{
						
			
			String melviroHome = System.getProperty("MELVIRO_HOME");
			   if(melviroHome == null)
			        {
			        	melviroHome = ".";
			        }
			

			registryCTLS = new STSRegistry();
			registryCTLS.open (parameterFile);
			
			
			emvRegistryCTLS = new STSEMVRegistry();
			Properties		propTermEVT = new Properties();

			// Fall back to the home directory when no path was given
			if(path == null || path.equals(""))
			{
				path = melviroHome;
			}

			propTermEVT.load (new FileInputStream (path + EMV_CONFIG_FILE_CTLS));	
				
			emvRegistryCTLS.setEmvDataProperties(propTermEVT);

			emvRegistryCTLS.open (parameterFile);
			tagMapCTLS = emvRegistryCTLS.getEmvTerminal();	
			aidCtls = emvRegistryCTLS.getEmvApplicationList();
			emvDataReader.setAidCtls(emvDataReader.getApplicationIdMap(aidCtls));
			emvDataReader.setTagMapCTLS(tagMapCTLS);
			emvDataReader.setRidMapCTLS(emvDataReader.getRIDMap(aidCtls));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new STSTerminalException("unable to open".concat(String.valueOf(String.valueOf(e.toString()))));
		}
		
	}
	
	public synchronized void close ()
	{		
		// Only the general registry is closed here, and the base close runs even when no registry
		// was opened.
		if (super.registry != null)
			super.registry.close ();
		super.close ();		
	}
	/**
	 * The class name argument is not used.
	 */
	public void openLogging (String classLogging) throws STSTerminalException
	{		
		// reuse the logging instance passed to the constructor
		logging = stsLogging;
	}
	/**
	 * Creates the card payment system only when none exists yet, taking the class name from the
	 * argument or, when that is null or empty, from the registry's default, and casting the result
	 * to STSBusinessLogic. Every call then sets this terminal as parent and opens the system, so a
	 * second call reopens the existing instance.
	 */
	public void openCardPaymentSystem (String classCardPaymentSystem) throws STSTerminalException
	{		
		if (cardPaymentSystem == null)
		{
			if (classCardPaymentSystem == null || classCardPaymentSystem.equals (""))
				try
				{
					classCardPaymentSystem = registry.getCardPaymentSystemClass();
					if (classCardPaymentSystem == null)
						throw new STSTerminalException ("default Card Payment System class missing from parameter file");
				}
				catch (STSRegistryException e)
				{
					throw new STSTerminalException ("could not get default Card Payment System class: ".concat (String.valueOf (String.valueOf(e.toString()))));
				}		
			cardPaymentSystem = (STSBusinessLogic) instantiateClass (classCardPaymentSystem, sts.businesslogic.STSBusinessLogic.class);
		}
		cardPaymentSystem.setParent (this);
		try
		{
			cardPaymentSystem.open ();
		}
		catch (STSBusinessLogicException e)
		{
			throw new STSTerminalException ("could not open Card Payment System service: ".concat (String.valueOf (String.valueOf(e.toString()))));
		}		
	}

	
}
