/*
 * Starts the POS server. It reads the default configuration and loads currency codes, then, for
 * each INSTANCE_01 to INSTANCE_98 directory under the base directory, launches a thread that keeps
 * trying to build a TransactionManager for that instance. tmMap, inherited from HospitalityServer,
 * is shared between these threads and the shutdown hook: an instance is entered with null as its
 * thread starts and gets its manager once construction succeeds. initialize calls keepMonitoring
 * and registers the shutdown hook only after that call returns.
 */
package yes.yeseft.server.pos;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Properties;

import yes.yeseft.server.TransactionManager;
import yes.yeseft.server.hospitality.HospitalityServer;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.objects.Configuration;

public class POSServer extends HospitalityServer {

	private Thread listenerThread;
	
	private Properties currencyCodes = new Properties();	
	
	private void initialize() {
		JVTClassFactory classFactory = new POSClassFactory();
		// Falls back to the working directory when the MELVIRO_HOME system property is unset.
		melviroHome = System.getProperty("MELVIRO_HOME");
		if (melviroHome == null) {
			melviroHome = ".";
		}				
		Configuration config = classFactory.getConfiguration();
		String basePropertiesDir = config.getBaseDirectory("");
		
		loadCurrencyCodes( basePropertiesDir + "/properties/currency.codes.properties");
		
		// Pads to two digits, so instance 7 gives the directory name INSTANCE_07.
		DecimalFormat df = new DecimalFormat("00");
		// Start one transaction manager per INSTANCE_nn configuration directory
		for ( int instance = 1 ; instance < 99 ; instance++ ) {
			
			File configDir = null;
			if ( instance == 0 ) {
				configDir = new File(basePropertiesDir);						
			}
			else {
				configDir = new File(basePropertiesDir + "/INSTANCE_" + df.format(instance));	
			}			
			// Numbers with no matching directory, or with a plain file of that name, are skipped,
			// so instance numbers may have gaps.
			if ( ! ( configDir.exists() && configDir.isDirectory())) {
				continue;
			}
			System.out.println("Creating transaction manager instance:" + instance );
			TransactionManagerInitializer starter = new TransactionManagerInitializer();
			starter.setInstance(instance);
			Thread t = new Thread(starter);			
			t.start();
			// A null entry marks an instance still starting; the shutdown handler skips such
			// entries.
			tmMap.put(new Integer(instance), null);
			try {				
				// Spaces out instance launches by one second each.
				Thread.sleep(1000);
			}
			catch(InterruptedException ex) {
				//Ignore.
			}			
		}	
		
		keepMonitoring();

		// Add the shutdown hook.
		Thread shutThread = new Thread(new ShutdownHandler());
		Runtime.getRuntime().addShutdownHook(shutThread);
	}
	
	/**
	 * This function starts the POS Server
	 **/
	public static void main(String argv[]) throws Exception {
		POSServer me = new POSServer();
		me.initialize();
	}

	class TransactionManagerInitializer implements Runnable {
				
		int instance;
		
		public void run() {
			boolean done = false;
			int trycount = 0; 
			
			// One factory serves every retry, so each attempt reads the same instance's
			// configuration.
			JVTClassFactory classFactory = new POSClassFactory(instance);
			
			// Retries without limit: any exception from construction is printed, followed by a
			// three-second wait and another attempt; trycount only numbers the attempts in the
			// log.
			while ( !done ) {			
				try {
					System.out.println("Try " + trycount++ + " to start instance " + instance);
					TransactionManager txnManager = new TransactionManager(classFactory);
					done = true;
					tmMap.put(new Integer(instance), txnManager);
					System.out.println("Starting transaction manager instance " + instance + " for Merchant: " + txnManager.getYeseftContext().getYeseft().getMerchantID() + " Terminal: " + txnManager.getYeseftContext().getYeseft().getTerminalID());
					// Once the manager is stored, the thread pauses three seconds and then ends,
					// since done is already true.
					Thread.sleep(3000);  						
				}
				catch(Exception ex ) {
					System.out.println("Unable to create instance " + instance + ". Reason " + ex);							
					ex.printStackTrace();
					try {
						Thread.sleep(3000);
					}
					catch(Exception e1 ) {
						//Ignore.
					}
				}
			}			
		}
		
		public int getInstance() {
			return instance;
		}

		public void setInstance(int instance) {
			this.instance = instance;
		}
		
	}
	
	/**
	 * This class implements the shutdown hook.
	 */
	protected class ShutdownHandler implements Runnable {
		public ShutdownHandler() {
		}

		/**
		 * Runs while the JVM shuts down, closing each manager that finished starting.
		 */
		public void run() {
			System.out.println("Inside Shutdown Handler");
			try {
				// Close all transaction managers here
				Iterator iter = tmMap.values().iterator();
				while (iter.hasNext()) {
					TransactionManager tm = (TransactionManager) iter.next();
					// Instances that have not started yet are still null in the map
					if (tm != null) {
						tm.close();
					}
				}
				try {
					// The JVM does not finish exiting until shutdown hooks return, so this holds
					// the process for about fifty seconds after the managers are closed.
					Thread.sleep(50000);
				}
				catch(InterruptedException ex) {
					//Ignore.
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * A missing or unreadable file is only printed, leaving currencyCodes with whatever was loaded
	 * before the failure, empty on the first call.
	 */
	private void loadCurrencyCodes(String currencyCodeFileName) {
		try {
			FileInputStream fis = new FileInputStream(currencyCodeFileName);
			currencyCodes.load(fis);
		}
		catch(Exception ex ) {
			ex.printStackTrace();
		}
	}

	
}
