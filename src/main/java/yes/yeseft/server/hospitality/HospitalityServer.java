/*
 * Runs a server process that starts one transaction manager per INSTANCE_NN configuration
 * directory, reports each manager's status to a shared instance registry, and tears everything
 * down when the JVM shuts down. main checks a lock file and then calls initialize. initialize
 * starts a TransactionManagerInitializer thread for each directory it finds and records the
 * instance id in tmMap with a null value; that thread later stores its EVTTransactionManager under
 * the same key. CheckStatus reads tmMap every second. ShutdownHandler stops CheckStatus,
 * disconnects terminals and Verifone connections, applies any pending software patch zip, runs a
 * post-install jar and may relaunch the application.
 */
package yes.yeseft.server.hospitality;

import MelviRo.drivers.Ethernet.MelviRoEthernet;

import com.worldpay.wpk.logic.helpercmd.HelperCommands;
import com.worldpay.wpk.logic.helpercmd.objects.DisplayMessageParam;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

import yes.yeseft.server.CloseServer;
import yes.yeseft.server.EVTInstanceManager;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.HospitalityLock;
import yes.yeseft.server.TransactionManager;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.server.verifyP2PE.CheckInstanceStatus;
import yes.yeseft.util.CommonLogger;
import yes.yeseft.util.CommonUtil;

public class HospitalityServer
{
	/**
	 * Keyed by Integer instance id. The value is null while the instance is starting and an
	 * EVTTransactionManager once built. Initializer threads write it, CheckStatus reads it, and
	 * the shutdown loops cast each value to EVTTransactionManager.
	 */
	public HashMap tmMap = new HashMap();
	protected String melviroHome = null;
	protected CheckStatus checkStatus  = null;
	protected Thread checkStatusThread = null; 
	
	/**
	 * Set to this in initialize and passed to each EVTTransactionManager constructor, so it is
	 * null until initialize has run.
	 */
	private HospitalityServer hospitalityServer;
	
	/**
	 * Property key in postInstallUpdate.properties; runPostInstall parses its value as a timeout
	 * in milliseconds.
	 */
	private static final String POST_INSTALL_UPDATE_TIMOUT = "postInstallUpdateTimeout";

	/**
	 * Must run once before monitoring or shutdown. Scans for instance directories, launches their
	 * start threads, then starts CheckStatus and only after that registers the shutdown hook, so
	 * ShutdownHandler always finds checkStatus and checkStatusThread set.
	 */
	private void initialize()
	{
		loggerG.trace("Start of initialize");
		
		hospitalityServer = this;
		
		JVTClassFactory classFactory = new HospitalityClassFactory();
		melviroHome = CommonUtil.getYesPayhome();
		if( melviroHome == null )
		{
			// Without a configured home, paths resolve against the current working directory.
			melviroHome = ".";
		}
		Configuration config = classFactory.getConfiguration();
		String basePropertiesDir = config.getBaseDirectory( "" );
			
		// The "00" pattern pads to at least two digits: instance 5 gives INSTANCE_05, 12 gives
		// INSTANCE_12 and 100 gives INSTANCE_100.
		DecimalFormat df = new DecimalFormat("00");
		
		// Probes instances 1 through 998 and skips gaps, so directories INSTANCE_01 and
		// INSTANCE_03 give instances 1 and 3 only.
		for( int instance = 1; instance < 999; instance++ )
		{
			File configDir = new File( basePropertiesDir + "/" + "INSTANCE_"+ df.format(instance));
			if( configDir.exists() && configDir.isDirectory() )
			{
				loggerG.info( "Creating transaction manager instance:"+instance);
				TransactionManagerInitializer starter = new TransactionManagerInitializer();
				starter.setInstance(instance);
				Thread t = new Thread( starter, "Instance-"+instance );
				t.start();
				// The null placeholder makes CheckStatus report status 0 for an instance that is
				// still starting, and includes the instance in the key counts used at startup and
				// shutdown.
				tmMap.put( new Integer(instance), null );
				try
				{
					// The one-second pause staggers instance start-ups; an interrupt only shortens
					// the pause.
					Thread.sleep( 1000 );
				}
				catch( InterruptedException e )
				{
					
				}
			}
		}
		keepMonitoring();
		Thread shutThread = new Thread( new ShutdownHandler() );
		Runtime.getRuntime().addShutdownHook( shutThread );
		loggerG.trace("End of initialize");
	}
	public static  Logger loggerG = Logger.getLogger( HospitalityServer.class );
	public static void main( String[] argv )
			throws Exception
	{
		
		CommonLogger.updateLogLevelJvt();
		// Reassigned before any logging below, so all later messages use the category named by the
		// home directory path, or "." when there is none.
		loggerG = Logger.getLogger(CommonUtil.getYesPayhome() != null ? CommonUtil.getYesPayhome()
				: ".");
		
		CommonUtil.getPID("jvtPid.txt");
		
		try
		{
			loggerG.trace("Start of main");
			HospitalityLock hospitalityLock = new HospitalityLock(CommonUtil.getYesPayhome(), loggerG);
			// A second copy of the server returns here without creating any instance.
			if (hospitalityLock.isApplicationActive("jvt.tmp")) {
				loggerG.error("Hospitality Server is already running");
				return;
			}
			HospitalityServer me = new HospitalityServer();
			me.initialize();
			loggerG.trace("End of main");
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}		
	}
	/**
	 * Starts the status poller on its own thread. The fields keep references so ShutdownHandler
	 * can stop it and join it.
	 */
	protected void keepMonitoring()
	{
		loggerG.trace("Start of keepMonitoring");
		checkStatus  = new CheckStatus();
		checkStatusThread = new Thread( checkStatus );
		checkStatusThread.start();
		loggerG.trace("End of keepMonitoring");
	}
	/**
	 * Polls about once a second until keepRunning is false, then closes every manager in tmMap.
	 * Each pass copies the key set into a sorted array, so instances added meanwhile by
	 * initializer threads show up on the next pass. An instance whose manager is not built yet is
	 * reported with status 0.
	 */
	public class CheckStatus implements Runnable
	{
		public boolean keepRunning = true;
		
		public void run()
		{
			EVTInstanceManager instanceManager = EVTInstanceManager.getInstance( melviroHome );

			while( keepRunning )
			{
				try
				{
					Object instances[] = tmMap.keySet().toArray();
					// Keys are Integer, so the sort uses numeric order and instances are reported
					// as 1, 2, 3 and so on.
					Arrays.sort( instances );
					for( int i = 0; i < instances.length; i++ )
					{
						Integer instanceId = (Integer)instances[i];
						Object tm = tmMap.get( instanceId );
						if( tm instanceof EVTTransactionManager )
						{
							instanceManager.setStatusForInstance( instanceId, ((EVTTransactionManager)tm).statusChecker.getStatus() );
						}
						else if( tm instanceof TransactionManager )
						{
							instanceManager.setStatusForInstance( instanceId, ((TransactionManager)tm).getStatus() );
						}
						else
						{
							instanceManager.setStatusForInstance( instanceId, 0 );
						}
					}
				}
				catch( Exception e )
				{
					// After a failed pass this sleep adds to the one below, so the next attempt
					// comes about two seconds later.
					e.printStackTrace();
					try
					{
						Thread.sleep( 1000 );
					}
					catch( Exception e1 )
					{
					}
				}
				try
				{
					Thread.sleep( 1000 );
				}
				catch( Exception e)
				{
					
				}
			}
			// Shutting down all the instances.
			try
			{
				Object instances[] = tmMap.keySet().toArray();
				Arrays.sort( instances );
				for( int i = 0; i < instances.length; i++ )
				{
					Integer instanceId = (Integer)instances[i];
					Object tm = tmMap.get( instanceId );
					if( tm instanceof EVTTransactionManager )
					{
						((EVTTransactionManager)tm).close();
					}
					else if( tm instanceof TransactionManager )
					{
						((TransactionManager)tm).close();
					}
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}

		public void setKeepRunning(boolean keepRunning) {
			this.keepRunning = keepRunning;
		}
		
	}

	/**
	 * Builds one EVTTransactionManager for the instance set by setInstance. Failed attempts are
	 * retried, abandoned or turned into a whole-process exit, depending on the exception message.
	 */
	class TransactionManagerInitializer implements Runnable
	{
		/**
		 * Must be set before the thread starts; it selects the instance's configuration and is the
		 * tmMap key.
		 */
		int instance;
		public void run()
		{
			boolean done = false;
			int trycount = 0;
			
			JVTClassFactory hospitalityClassFactory = new HospitalityClassFactory(instance);
			while( !done )
			{
				try
				{						
					
					// trycount is post-incremented, so the first attempt logs "Try 0".
					loggerG.error( "Try "+(trycount++)+" to start instance "+instance);
					
					// The status becomes Instance_Started only if the constructor returns without
					// throwing.
					CheckInstanceStatus.setinstanceStatus(instance,CheckInstanceStatus.Instance_Not_Started);
					EVTTransactionManager txnManager = new EVTTransactionManager( hospitalityClassFactory,hospitalityServer );
					CheckInstanceStatus.setinstanceStatus(instance,CheckInstanceStatus.Instance_Started);
					// done is set right after construction. An exception from the logging, sleep
					// or offline upload below still reaches the catch, but it does not cause a
					// second manager to be built.
					done = true;
					tmMap.put( new Integer( instance ), txnManager );
					loggerG.error( "Starting transaction manager instance "+instance+" for Merchant: "+txnManager.getYeseftContext().getYeseft().getMerchantID()+" Terminal: "+txnManager.getYeseftContext().getYeseft().getTerminalID() );
					//Upload transactions stored while the instance was down
					
					Thread.sleep(3000);

					OfflineStoredTransaction offlineStoredTransaction = new OfflineStoredTransaction(tmMap,melviroHome+"/"+"INSTANCE_",instance,txnManager,(txnManager.getLogger()));
					offlineStoredTransaction.startUploadOfflineTxn();
										
				}
				catch( Exception e )
				{
					loggerG.error("Unable to create instance "+instance+". Reason "+e );
					
					// A missing first instance, or missing MID/TID on instance 1, ends the whole
					// JVM. System.exit also runs the registered shutdown hook, ShutdownHandler.
					if( EVTTransactionManager.Instance1_doesnot_exist.equals( e.getMessage()) || ((instance==1)&&("MID_or_TID MISSING...".equals(e.getMessage())))){
						done = true ;
						closeHospitalityAndEvtServer();
						System.exit(0);
					}
					           
					else if(e.getMessage() != null && (e.getMessage().equals(CheckInstanceStatus.Not_SRED_EnabledPinpad ) || e.getMessage().equals(CheckInstanceStatus.Serial_NotFound) || e.getMessage().equals(CheckInstanceStatus.Security_FileVerion_NotFound)))
					{
						// Pinpad-related failures are counted as not started, and this thread
						// stops without retrying.
						CheckInstanceStatus.countNotStarted();
						loggerG.error("InstanceStatus of instance :"+instance+"is"+ CheckInstanceStatus.getNotStarted());
						done = true;
					}
					else
					{
						try
						{
							// A firmware restart retries after 3 seconds. Any other message,
							// including null, waits 300000 ms (five minutes) before the next
							// attempt.
							if("Firmware_Required_Restart".equals(e.getMessage()))
							{
								System.out.println("firmware restart");
								Thread.sleep( 3000 );
							}
							else
							{
								System.out.println("Error while initializing hospitality application for instance "+ instance +" , it will try to restart after 5 minutes.");
								loggerG.error("Error while initializing hospitality application for instance "+ instance +" , it will try to restart after 5 minutes.");
								Thread.sleep( 300000 );
							}
						}
						catch( Exception e1 )
						{
						}
					}
				}
			}
				// Runs once per initializer thread after its loop ends. The count of keys includes
				// placeholders for instances still starting, and the check's result decides
				// whether the whole application shuts down.
				Object instances[] = tmMap.keySet().toArray();
				Arrays.sort( instances );
				
				if(CheckInstanceStatus.CheckPinpadstatusAtInitialization(instances.length))
				{
					loggerG.error("****** Closing hospitality application*********");
					closeHospitalityAndEvtServer();
					System.exit(0);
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
	 * Shuts down one instance's request listener. Its serial terminal is reset and disconnected
	 * only when a serial port exists, and only then is the entry removed from tmMap. The int
	 * argument autoboxes to Integer, so it matches the keys stored by initialize.
	 */
	public void closeInstance(int instanceid)
	{
		int instanceId=instanceid;
		
		EVTTransactionManager tm = (EVTTransactionManager)tmMap.get( instanceId );
		if( tm != null )
		{
			loggerG.warn( "Exiting........");
			loggerG.error("Shutting down instance ::"+instanceId+ "tm.terminalTxnCommandsiPP350.serialPort"+tm.terminalTxnCommandsiPP350.serialPort);
			tm.hospitalityRequestDispatcher.stopListeningForRequest();
			try
			{
				
				if(tm.terminalTxnCommandsiPP350.serialPort!= null)
				{
					tm.terminalTxnCommandsiPP350.serialPort.cancelNotify();
					
					tm.terminalTxnCommandsiPP350.cancelTxn();
									
					tm.terminalTxnCommandsiPP350.displayText("", "WELCOME", "", "");
					tm.terminalTxnCommandsiPP350.serialPort.disconnect();
					tmMap.remove( Integer.valueOf( instanceId ) );
				}
				
			}
			catch( Exception exe )
			{
				loggerG.error("Exception while disconnection....");
			}
		}
	}
	/**
	 * Registered as the JVM shutdown hook. It closes the servers first if a restart was requested,
	 * then stops and joins CheckStatus, clears the registry, and disconnects each instance. After
	 * that it installs any patch, pauses 100 ms and runs the restart.
	 */
	public class ShutdownHandler implements Runnable
	{
		
		public void run()
		{
			loggerG.trace("Inside Shutdown Handler");
			
			try
			{
				if(EVTTransactionManager.restartRequired!=null && !EVTTransactionManager.restartRequired.isEmpty()){
					closeHospitalityAndEvtServer();
				}
				
				checkStatus.keepRunning = false;
				// join waits until CheckStatus leaves its loop, which can take a second or two,
				// and has called close() on each manager, so the disconnects below come after
				// those calls.
				checkStatusThread.join();
				EVTInstanceManager instanceManager = EVTInstanceManager.getInstance( melviroHome );
				instanceManager.clearEVTInstanceStatusList();
				Object instances[] = tmMap.keySet().toArray();
				Arrays.sort( instances );
				loggerG.info("instances.length ::"+instances.length);
				for( int i = 0; i < instances.length; i++ )
				{
					Integer instanceId = (Integer)instances[i];
					
					EVTTransactionManager tm = (EVTTransactionManager)tmMap.get( instanceId );
					if( tm != null )
					{
						loggerG.info( "Exiting........");
						loggerG.error("Shutting down instance ::"+instanceId);
						tm.hospitalityRequestDispatcher.stopListeningForRequest();
						try
						{
						if(tm.terminalTxnCommandsiPP350.serialPort!= null){
							tm.terminalTxnCommandsiPP350.serialPort.cancelNotify();
							
							tm.terminalTxnCommandsiPP350.cancelTxn();
											
							tm.terminalTxnCommandsiPP350.displayText("", "WELCOME", "", "");
							tm.terminalTxnCommandsiPP350.serialPort.disconnect();
						}
						
							// For Verifone devices other than the three IP contactless variants,
							// the pending command is aborted and Welcome is shown before
							// disconnecting; the IP variants are only disconnected.
							if(tm.nextGenVerifoneDeviceWpk){
								System.out.println("\n");
								System.out.println("Going to close INSTANCE " + instanceId);
								if(!tm.Verifone_V240_IP_CTLS && !tm.Verifone_P400_IP_CTLS && !tm.Verifone_P400_IP_SERVER_CTLS ){
									
									loggerG.error("Calling abort command for INST : "+instanceId);
									EVTTransactionManager.verifoneConnectionObjects
											.get(instanceId).abortCommand();
									
									System.out.println("after abort Calling display command for INST : "+instanceId);
									loggerG.error("after abort Calling display command for INST : "+instanceId);
									EVTTransactionManager.verifoneConnectionObjects
											.get(instanceId).displayMessages(new DisplayMessageParam[]{new DisplayMessageParam("Welcome", 1, true)});
									System.out.println("after display  Going to disconnect INST : "+instanceId);
								}
								
								loggerG.error("Going to disconnect INST : "+instanceId);
								EVTTransactionManager.verifoneConnectionObjects
										.get(instanceId).disconnect();
							}
						}
						catch( Exception e )
						{
							// If any step above throws, only the disconnect is attempted again,
							// and only when a connection object exists for the instance.
							loggerG.error("Exception while disconnection...."+e.getMessage());
							loggerG.error("again Going to disconnect INST : "+instanceId);
							HelperCommands connection = EVTTransactionManager.verifoneConnectionObjects
									.get(instanceId);
							if (connection != null) {
								connection.disconnect();
							}
						}
					}
				}
				// Patch files are replaced only after every instance connection above has been
				// handled.
				installsoftware();
				Thread.sleep(100);
				restartApplication();
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the close command built from the default configuration and waits one second. It then
	 * aborts, shows Welcome on and disconnects each Verifone connection, each inside its own try
	 * so that one failure does not skip the rest. Ethernet connections are disconnected last.
	 */
	public void closeHospitalityAndEvtServer(){
		loggerG.trace("Start of closeHospitalityAndEvtServer...");
	
		JVTClassFactory classFactory = new HospitalityClassFactory();
		 CloseServer close = new CloseServer(); 
         close.commandToCloseServer(classFactory.getConfiguration());
         
         try
			{
				Thread.sleep( 1000 );
			}
			catch( InterruptedException e )
			{
				
			}
         try{
		if(EVTTransactionManager.verifoneConnectionObjects.size()>0){
			loggerG.trace( "Start of verifone close connection object...");
			Map<Integer, HelperCommands> verifoneConnectionObjects = EVTTransactionManager.verifoneConnectionObjects;
			Iterator<Map.Entry<Integer, HelperCommands>> itr_verifoneConObjects = verifoneConnectionObjects
					.entrySet().iterator();
			while (itr_verifoneConObjects.hasNext()) {				
				Map.Entry<Integer, HelperCommands> entry = itr_verifoneConObjects
						.next();
				try{
					loggerG.error("going to disconnect ped ");
					System.out.println("going to abort last command");
					entry.getValue().abortCommand();
					entry.getValue().displayMessages(new DisplayMessageParam[]{new DisplayMessageParam("Welcome", 1, true)});
					System.out.println("going to disconnect ped ");
					entry.getValue().disconnect();
				}
				catch (Exception e) {
					loggerG.error( " Unable to close connection for instance "+entry.getKey());
				}
			}
		}
         }
		catch (Exception e) {
			loggerG.error( " Unable to close connection ");
		}
		Map<Integer, MelviRoEthernet> connectionObjects = EVTTransactionManager.connectionObjects;
		try {
			// Looks up keys 1 through the map's size and skips keys with no object; a failure ends
			// the loop without logging.
			for (int j = 1; j <= connectionObjects.size(); j++) {
				loggerG.info("****** connectionObjects ********* : " +j);
					MelviRoEthernet IPObject = connectionObjects.get(j);
					if (IPObject != null) {
						loggerG.info( "IPobject is not null....");
						IPObject.disconnect();					}
			}
		}
		catch (Exception e) {
			
		}
		loggerG.trace("End of closeHospitalityServer...");
		
	}
	
	/**
	 * restartRequired decides the action. With one non-null entry, that entry runs through cmd.exe
	 * /C and the call waits for it to exit; the list is cleared first, so a second call does
	 * nothing. With two non-null entries it only logs and leaves the list as is. An exception
	 * clears the list.
	 */
	public synchronized static void restartApplication(){
		String cmd = "cmd.exe";
		ProcessBuilder processBuilder = null;
		try{
			if(EVTTransactionManager.restartRequired!= null && !EVTTransactionManager.restartRequired.isEmpty()){
				if(EVTTransactionManager.restartRequired.size() == 1 && EVTTransactionManager.restartRequired.get(0)!=null){
					String hospitalityApplicationStart = EVTTransactionManager.restartRequired.get(0);
					loggerG.error("Start-Application restart as a manual:- "+hospitalityApplicationStart);
					EVTTransactionManager.restartRequired.clear();
					processBuilder = new ProcessBuilder(Arrays.asList(cmd,"/C",hospitalityApplicationStart));
					Process process = processBuilder.start();
					process.waitFor();
					int exitStatus = process.exitValue();
					if(exitStatus==0){
						loggerG.error("End-Application restart as a manual");
					}
					else{
						loggerG.error("Error while restarting application ,Please start it manually");
					}
				}	
				else if(EVTTransactionManager.restartRequired.size() == 2 && EVTTransactionManager.restartRequired.get(0)!=null
						&& EVTTransactionManager.restartRequired.get(1)!=null){
					loggerG.error("Going to exit the application as a service and restart through wrapper ");
				}
			}
		}
		catch(Exception e){
			EVTTransactionManager.restartRequired.clear();
			loggerG.error("Exception while restarting application"+e.getMessage());
		}
	}
	
	/**
	 * This method replaces the old software with new software files
	 */
	public synchronized static void installsoftware(){
		// Does nothing unless a patch name is set. The zip at home/patchName is extracted in full
		// into the home directory. Its conf/ and properties/ entries are then extracted again into
		// each home entry whose name starts with INSTANCE, for example INSTANCE_01/conf. Finally
		// runPostInstall runs. Any exception clears the patch name.
		try{
			String melviroHome = CommonUtil.getYesPayhome();
			if( melviroHome == null )
			{
				melviroHome = ".";
			}
			String pathfinder = "/";
			if(EVTTransactionManager.getSoftwarePatchName()!= null && !"".equals(EVTTransactionManager.getSoftwarePatchName())){
				loggerG.error("Sofware patch is available ,now replacing Software Files");
				String zipFilePath = melviroHome+pathfinder+EVTTransactionManager.getSoftwarePatchName();
				//extract zip file of patch file and replace old software files with new
				unzip(zipFilePath,melviroHome);
				File instancedir = new File(melviroHome);
				String[] listInstance = instancedir.list();
				ArrayList<String> listOfInstance=new ArrayList<String>();
				for(int i=0;i<listInstance.length;i++){
					if(listInstance[i].startsWith("INSTANCE")){
						listOfInstance.add(listInstance[i]);
					}
				}
				for(int j=0;j<listOfInstance.size();j++){
					unziponInstance(zipFilePath,instancedir+pathfinder+listOfInstance.get(j));
				}
				loggerG.error("Sofware patch extracted successfully");
				runPostInstall();
				
			}
		}
		catch(Exception ex){
			loggerG.error("Exception while replacing sofware files"+ex.getMessage());
			EVTTransactionManager.setSoftwarePatchName(null);
		}
		
		
	}
	
	/**
	 * This method unzips the zip file on common location.
	 * This is to extract common files of all instances
	 * @param zipFilePath
	 * @param unzipLocation
	 * @throws IOException
	 */
	private static void unzip(String zipFilePath, String unzipLocation)    throws IOException
    {
        // Each entry path passes through resolveEntryPath. An entry that escapes the target throws
        // and stops extraction, and entries written before it remain on disk.
        loggerG.error("Sofware patch is extracting on default,common to all instances");
        if (!Paths.get(unzipLocation).toFile().exists())
        {
            Files.createDirectories(Paths.get(unzipLocation));
        }
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath))) 
        {

            for (ZipEntry entry = zipInputStream.getNextEntry(); entry != null; entry = zipInputStream.getNextEntry())
            {
            	// Only an exact root-level name sets the flag that runPostInstall later requires;
            	// a jar with that name in a subfolder does not.
            	if(entry.getName().equals("postInstallUpdate.jar")){
            		EVTTransactionManager.setPostInstallUpdate(true);
            	}
                Path filePath = resolveEntryPath(unzipLocation, entry.getName());
                if (!entry.isDirectory())
                {
                    unzipFiles(zipInputStream, filePath);
                } else
                {
                    Files.createDirectories(filePath);
                }

                zipInputStream.closeEntry();
            }
        }
    }

    /**
     * This method unzips the zip file on instances.
     * This is to extract files related to instances
     * @param zipFilePath
     * @param unzipLocation
     * @throws IOException
     */
    private static void unziponInstance(String zipFilePath, String unzipLocation)   throws IOException
    {
        loggerG.error("Sofware patch is extracting on instances");
        if (!Paths.get(unzipLocation).toFile().exists())
        {
            Files.createDirectories(Paths.get(unzipLocation));
        }
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath)))
        {

            for (ZipEntry entry = zipInputStream.getNextEntry(); entry != null; entry = zipInputStream.getNextEntry())
            {
                // Entries outside conf/ and properties/ are skipped, but closeEntry still runs so
                // the stream moves on to the next entry.
                if(entry.getName().startsWith("conf/")||entry.getName().startsWith("properties/")){
					 Path filePath = resolveEntryPath(unzipLocation, entry.getName());
					 if (!entry.isDirectory())
					 {
					     unzipFiles(zipInputStream, filePath);
					 } else
					 {
					     Files.createDirectories(filePath);
					 }
                }
                   

                zipInputStream.closeEntry();
            }
        }
    }
    /**
     * Resolves a zip entry name against the extraction directory and
     * ensures the result stays inside that directory.
     * @param unzipLocation
     * @param entryName
     * @return resolved path of the entry
     * @throws IOException
     */
    private static Path resolveEntryPath(String unzipLocation, String entryName) throws IOException
    {
        // Normalizing both paths rejects entries that climb out of the target. With base
        // /home/app, "conf/../x.txt" resolves to /home/app/x.txt and is kept, while "../x.txt"
        // resolves to /home/x.txt and throws. Path.startsWith compares whole name elements, so
        // /home/app2 does not count as inside /home/app.
        Path base = Paths.get(unzipLocation).toAbsolutePath().normalize();
        Path filePath = base.resolve(entryName).normalize();
        if (!filePath.startsWith(base))
        {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return filePath;
    }

    /**
     * zip files are written on specified location
     * @param zipInputStream
     * @param unzipFilePath
     * @throws IOException
     */
    private static void unzipFiles(ZipInputStream zipInputStream, Path unzipFilePath) throws IOException
    {

        // Parent directories are created here because a file entry can come before its directory
        // entry, or have none. FileOutputStream truncates any existing file.
        Files.createDirectories(unzipFilePath.toAbsolutePath().getParent());
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(unzipFilePath.toAbsolutePath().toString())))
        {

            byte[] bytesIn = new byte[1024];
            int read = 0;
            // read returns -1 at the end of the current entry rather than the end of the archive,
            // so only this entry's bytes are copied.
            while ((read = zipInputStream.read(bytesIn)) != -1)
            {
                bos.write(bytesIn, 0, read);
            }

        }

    }
    /**
     * Returns null when the file is missing or cannot be read, after logging the cause, so callers
     * must check for null.
     */
    private static Properties loadPostInstallUpdateProperties(String melviroHome){
    	String payAtCounterPropDir = melviroHome + "/postInstallUpdate.properties";
        Properties props = null;
        try 
         (FileInputStream fis = new FileInputStream(payAtCounterPropDir)) 
        {
		    props = new Properties();
			props.load(fis);
	 	} catch (FileNotFoundException e) {
			loggerG.error("Unable to find postInstallUpdate property file - " + e.getMessage());
		} catch (IOException e) {
			loggerG.error("Unable to load postInstallUpdate property file - " + e.getMessage());
		}
        return props;
    }
    
    /**
     * Runs only when the unzip flag is set and both postInstallUpdate.properties and
     * postInstallUpdate.jar exist in the home directory. The timeout property must be non-empty; a
     * non-numeric value throws and is caught below. The flag is cleared before the jar is
     * launched.
     */
    private static void runPostInstall(){
    	try{
    		String melviroHome = CommonUtil.getYesPayhome();
    	if (EVTTransactionManager.isPostInstallUpdate()
    				&&Paths.get(melviroHome+"/postInstallUpdate.properties").toFile().exists()
    				&& Paths.get(melviroHome+"/postInstallUpdate.jar").toFile().exists())
    			{
	    			Properties postInstallProp = loadPostInstallUpdateProperties(melviroHome); 
					if(postInstallProp!=null && postInstallProp.getProperty(POST_INSTALL_UPDATE_TIMOUT)!=null 
							&& !"".equals(postInstallProp.getProperty(POST_INSTALL_UPDATE_TIMOUT))){
						long timeout=Long.parseLong(postInstallProp.getProperty(POST_INSTALL_UPDATE_TIMOUT));
			    		EVTTransactionManager.setPostInstallUpdate(false);
			    		loggerG.error("Run postInstallation..");
			    		String nameOS = CommonUtil.getOsName();
			    		loggerG.error("nameOS::"+ nameOS);
			    		if(nameOS!=null&&nameOS.length()>0){ // java -jar runs the script on every OS, not only Windows
			    			loggerG.error("*******Run window PostInstallation*******");
			    			ProcessBuilder pb = new ProcessBuilder("java", "-jar",melviroHome + "/postInstallUpdate.jar");
			 				Map<String, String> env = pb.environment();
			 				env.put("MELVIRO_HOME", melviroHome);
			 				env.put("java.library.path", melviroHome + "/bin");
			 				// These three names are set as environment variables of the child
			 				// process.
			 				env.put("-classpath", melviroHome + "/lib;" + melviroHome + "/properties;");
			 				pb.redirectErrorStream(true);
			 				Process process;
			 								process = pb.start();

			 								BufferedReader in = new BufferedReader(
			 										new InputStreamReader(process.getInputStream()));

			 								String line;
			 								StringBuilder jvtResponse = new StringBuilder();

			 								while ((line = in.readLine()) != null) {
			 									jvtResponse.append(line + "\n");
			 									// Each message logs the whole output collected so
			 									// far, not only the newest line.
			 									loggerG.error("postInstallUpdate response.." + jvtResponse);
			 								}
			 								// The read loop above blocks until the child closes
			 								// its output, so the timeout only applies to the wait
			 								// after that.
			 								process.waitFor(timeout,TimeUnit.MILLISECONDS);

			 			}
			    	
					}
    	}
    	}
    	catch(Exception e){
    		loggerG.error("Exception occurred while running postinstallation.." + e.getMessage());
    	}
    	
    
    }
    
}
