package yes.yeseft.server.evtinterface;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

import yes.yeseft.server.HospitalityLock;
import yes.yeseft.server.plugins.impl.ConfigReaderFactory;
import yes.yeseft.server.plugins.interfaces.ConfigurationReader;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.util.CommonUtil;

/**
 * Interfaces EPOS system with YES Payment Server.
 * Implementation: There are 2 main components, the EPOS interface and evtRequestHandler. 
 * The EPOS interface is either file based or socket based, depending on configuration, and evtRequestHandler handles socket interface from EVT requests.
 * 
 */
public class EVTInterfaceServer {

	/**
	 * Named after the home path, falling back to "."; main fetches it again once the log level has
	 * been applied.
	 */
	private static Logger logger =  Logger.getLogger(CommonUtil.getYesPayhome() != null ? CommonUtil.getYesPayhome() : ".");
	private CommInterface eposInterface;
		
	private Timer timer;
	private StorageHandler storageHandler; 
	private TableClosureCache tableCache;
	private Configuration config;
	
	public EVTInterfaceServer() {
		initialize();
	}
	
	/**
	 * Initializes the servers and kicks off stale transaction deletion process
	 */
	private void initialize() {
		storageHandler = new StorageHandler();
		
		ConfigurationReader configReader = ConfigReaderFactory.getInstance();
		config = configReader.readConfig();
		// tableCache stays null unless remote table closure is enabled, which is why the later
		// block checks both.
		if(config != null && config.getRemoteTableClosure(false)) {
			tableCache = new TableClosureCache();
		}

		// 1 = file interface, 0 = socket interface
		int interfaceType = config.getInterfacingMethod(1);
		logger.error("Interfacing method is: " + interfaceType);
		
		//Read Input and Ouput directories for interfacing with EPOS
		if(interfaceType==1) {			
			logger.error("Initializing file interface for EPOS");
			
			String melviroHome = CommonUtil.getYesPayhome();
			if(melviroHome == null) {
				melviroHome = ".";
			}
			
			String inputDir = config.getInputDir(melviroHome);
			String outputDir = config.getOutputDir(melviroHome);
			
			logger.error("Input dir: " + inputDir + ", Output dir: " + outputDir);
			
			eposInterface = new FileInterface(storageHandler, inputDir, outputDir);					
		}
		else if(interfaceType== 0) {
			logger.error("Initializing socket interface for EPOS");
			int port = config.getRequestPort(10000);
			logger.error("Request port: " +port);
			eposInterface = new SocketInterface(storageHandler, port);
		}
		
		
		// This constructor binds the EVT port and throws IllegalStateException on failure. That
		// happens before either thread starts, and main logs it.
		EVTRequestHandler evtHandler = new EVTRequestHandler(config.getEVTPort(9999), eposInterface);
		
		new Thread(eposInterface).start();
		new Thread(evtHandler).start();
		
		// A daemon timer won't keep the JVM alive; the listener threads do.
		timer = new Timer(true);		
		int timeout = config.getDeleteTransAfterMin(60);
		logger.error("Deletion timeout : "+ timeout + " min");
		// Runs at once, then every 60000 ms (one minute), while the timeout is in minutes (default
		// 60). A stale transaction can therefore last up to about timeout + 1 minute.
		timer.schedule(new DeletionTask(timeout), 0, 60000);
		
		if(config.getRemoteTableClosure(false) && tableCache != null) {
			TableClosureTimeout tableClosureTimeout = new TableClosureTimeout();
			int cacheTimeout = tableCache.loadProperties();
			tableClosureTimeout.setTimeout(cacheTimeout);
			tableCache.tableClosureTimeout(tableClosureTimeout);
			logger.error("Deletion cacheTimeout : "+ cacheTimeout);
		}
	}
		
	public static void main(String args[]) {
		try{
		EvtLogging.updateLogLevelEvt(); // Setting Log level configured.
		logger = Logger.getLogger(CommonUtil.getYesPayhome() != null ? CommonUtil.getYesPayhome() : ".");
		logger.trace("Start of main method");
		
		//Storing PID of EVT.
		CommonUtil.getPID("evtPid.txt");
		
		//Checking if EVT is already active.
		HospitalityLock hospitalityLock= new HospitalityLock(CommonUtil.getYesPayhome() , logger);
		// If another instance holds evt.tmp, exit without opening any ports.
		if(hospitalityLock.isApplicationActive("evt.tmp")){
			logger.error("EVTInterfaceServer is already running");		
			return;
		}		
		new EVTInterfaceServer();
		logger.trace("End of main method");
		}
		catch(Exception e){
			logger.error("Excpetion in starting EVT "+e.getMessage());
		}
	
	}
	
	/**
	 * Deletes failed transactions that have not been marked as complete till timeout
	 */
	class DeletionTask extends TimerTask {
		int timeout;
	
		public DeletionTask(int timeout) {
			this.timeout = timeout;
		}
		
		@Override
		public void run() {			
				storageHandler.deleteStaleTransaction(timeout);				
		}	
	}
	
}
