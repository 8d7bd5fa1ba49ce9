/*
 * Schedules a daily configuration download and applies its results to the running terminal.
 * checkAndUpdateConfiguration reads an HHMM time from the merchant dataset; isValidApiCallTime
 * parses it into hour and minute, which scheduleCheckForUpdate then uses to start a single-thread
 * executor running a ConfigUpdateScheduler built around this object. updateAndReloadConfiguration
 * marks the terminal busy and reloads the datasets. Depending on the static inject flags, it
 * reloads the EMV and contactless files and reinitialises the pin pad. Afterwards it refreshes the
 * interval and restarts the schedule if the configured time has changed.
 */
package yes.yeseft.util;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.api.eftdataset.objects.EFTMerchantDataSet;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.server.verifyP2PE.CheckInstanceStatus;

public class AutomaticConfigUpdater 
{

	YESEFT yeseft = null;

	private Logger logger = null;

	private String workingDir = null;

	private static final String DEFAULT_CONFIG_FILE = "/properties/terminal.properties";

	private static final String ZERO = "0";

	private static final String MERCHANT_DATASET = "MERDS";

	private static final String ISSUER_DATASET = "ISSDS";

	private static final String ACQUIRER_DATASET = "ACQDS";

	private static final int FOUR = 4;

	public static final int THREAD_SLEEP_TIME = 30000;

	public static final int RETRY_LIMIT = 3;
	
	/**
	 * These flags are cleared at the start of updateAndReloadConfiguration and read after
	 * initializeEFTDatasets returns; nothing in this class sets them to true.
	 */
	public static boolean injectEMVConfig = false;

	public static boolean injectCTLSConfig = false;

	public static boolean injectDatasetConfig = false;

	public ConfigUpdateScheduler configUpdateScheduler = null;

	/**
	 * Holds the time read at scheduling, so rescheduleApiCallTime can detect a change after a
	 * download.
	 */
	private String apiCallTime=null;

	private static long DELAY_24_HOURS =  24*60*60*1000;

	/**
	 * Written by isValidApiCallTime as a side effect and read by scheduleCheckForUpdate, so
	 * validation must run first.
	 */
	private int hour=0;

	private int minute=0;

	private int DEFAULT_ZERO=0;
	
	private int apiCallTimeInterval=0;

	/**
	 * Replaced on each scheduling; rescheduleApiCallTime shuts down the current one before
	 * checkAndUpdateConfiguration creates another.
	 */
	private ScheduledExecutorService service;

	private boolean autoDownloadInProgress = false;

	public AutomaticConfigUpdater(YESEFT yeseft, Logger logger, String workingDir) 
	{
		this.yeseft = yeseft;
		this.logger = logger;
		this.workingDir = workingDir;
	}
	
	private void resetConfigParam(){
		
		injectEMVConfig = false;

		injectCTLSConfig = false;

		injectDatasetConfig = false;
		
	}
	
	public boolean isAutoDownloadInProgress() {
		return autoDownloadInProgress;
	}

	public void setAutoDownloadInProgress(boolean autoDownloadInProgress) {
		this.autoDownloadInProgress = autoDownloadInProgress;
	}

	/**
	 * Exceptions are logged and not rethrown. If the merchant dataset or its time is missing,
	 * nothing is scheduled.
	 */
	public void checkAndUpdateConfiguration() 
	{
		try{
			logger.error("Inside checkAndUpdateConfiguration API");

			configUpdateScheduler = new ConfigUpdateScheduler(this, logger);

			EFTMerchantDataSet dataset =(EFTMerchantDataSet)yeseft.terminal.terminalData.get(MERCHANT_DATASET);

			apiCallTime=dataset.getApiCallTime();

			logger.error("API call time : "+apiCallTime);

			if (isValidApiCallTime(apiCallTime)){
				scheduleCheckForUpdate();
			}else {
				logger.error("Valid API call time is not available");
			}
			// The interval is refreshed even when no valid time was found.
			setAPICallTimeInterval();
		}catch(Exception exc){
			exc.printStackTrace();
			logger.error("Exception in checkAndUpdateConfiguration API"+FirmwareUpgradeVx7816.getStackTrace(exc));
		}
	}
	
	
	/**
	 * A missing or non-numeric interval, or any failure reading the dataset, leaves the interval
	 * at 0.
	 */
	public void setAPICallTimeInterval() {
		
		int interval=0;
		try {
			EFTMerchantDataSet dataset =(EFTMerchantDataSet)yeseft.terminal.terminalData.get(MERCHANT_DATASET);
			String intervalTime=dataset.getApiCallTimeInterval();
			if (intervalTime != null){
				interval=Integer.parseInt(intervalTime);
			}
		}catch(Exception exc){
			interval=0;
		}
		apiCallTimeInterval=interval;
	}

	public int getAPICallTimeInterval() {
		return apiCallTimeInterval;
	}
	
	private void scheduleCheckForUpdate()  
	{	
		try{ 
			logger.error("Inside scheduleCheckForUpdate API");

			// Builds today's date at the configured hour and minute with seconds zeroed;
			// milliseconds keep the current value.
			Calendar initialApiCallTime=Calendar.getInstance();

			initialApiCallTime.set(Calendar.HOUR_OF_DAY, hour);

			initialApiCallTime.set(Calendar.MINUTE, minute);

			initialApiCallTime.set(Calendar.SECOND, DEFAULT_ZERO);


			long currentTimeInMilis = Calendar.getInstance().getTimeInMillis();

			long expectedTimeInMilis = initialApiCallTime.getTimeInMillis();

			long initialDelay = 0;

			if (expectedTimeInMilis > currentTimeInMilis) {

				initialDelay = (expectedTimeInMilis- currentTimeInMilis);

			} else {

				// A time already passed today moves to tomorrow. At 14:30 with target 0200, the
				// delay is -12.5h + 24h = 11.5h.
				initialDelay = (expectedTimeInMilis - currentTimeInMilis) + (DELAY_24_HOURS);

			}

			long remainingHours = (initialDelay / (1000 * 60 * 60)%24);

			long remainingMinutes = (initialDelay / (1000 * 60)%60);

			long remainingSeconds = (initialDelay / (1000)%60);

			logger.error("Time remaining to start downloads... "+remainingHours+"  hours "+remainingMinutes+"  minutes and "+remainingSeconds+" seconds");

			logger.error("Scheduling Scheduler to check and update Hospitality configuration");

			service = Executors.newSingleThreadScheduledExecutor();

			// With a fixed delay, each later run starts 24 hours after the previous run finishes,
			// not 24 hours after it started.
			service.scheduleWithFixedDelay(configUpdateScheduler, initialDelay, DELAY_24_HOURS, TimeUnit.MILLISECONDS);

		}catch(Exception exc){
			logger.error("Exception Inside scheduleCheckForUpdate..."+FirmwareUpgradeVx7816.getStackTrace(exc));
		}	}

	/**
	 * Accepts exactly four digits forming a valid 24-hour time: "0230" gives hour 2 and minute 30
	 * and returns true, while "2460" returns false. hour and minute are overwritten even when the
	 * check fails.
	 */
	private boolean isValidApiCallTime(String value) 
	{
		boolean isValidTime = false; 

		Pattern pattern = Pattern.compile(".*[^0-9].*");


		if (value !=null 
				&& !value.equals("") 
				&& !pattern.matcher(value).matches()
				&& !value.equals(ZERO) 
				&& value.length()==FOUR) 
		{
			String hr = value.substring(0, 2);

			String mn = value.substring(2, 4);

			hour = Integer.parseInt(hr);

			minute = Integer.parseInt(mn);


			if (hour < 24 && minute < 60 ) {

				isValidTime = true;
			}
		}
		return isValidTime;
	}

	/**
	 * Run by the scheduler. The finally block always clears the auto-download flag, the timeout
	 * and the busy status, even after a failure.
	 */
	public void updateAndReloadConfiguration() 
	{
		try{
			
			resetConfigParam();

			logger.error("Inside updateAndReloadConfiguration");

			//now set BUSY status to true to prevent the event thread from starting
			logger.error("Setting Hospitality BUSY status to true");

			// The busy status is set before any reload so the event thread does not start while
			// data is being replaced.
			yeseft.setEvtStatus(true);
			
			// A dataset failure marks the instance closed and asks the manager to close it, but
			// the method still continues with the steps below.
			if(!yeseft.initializeEFTDatasets(false, false, false)){
				logger.error("Unable to load Dataset configuration now close instance");
				CheckInstanceStatus.setinstanceStatus(yeseft.getinstanceId(), CheckInstanceStatus.Instance_Close);
				yeseft.getEVTManager().closeInstance(yeseft.getinstanceId(),CheckInstanceStatus.UNABLE_TO_LOAD_EFTDatasets_AUTOMATICALLY);

			}
			

			logger.error("Data set files Download : "+injectDatasetConfig);

			logger.error("EMV file Download : "+injectEMVConfig);

			logger.error("CTLS file Download : "+injectCTLSConfig);

			//Load the new EMV configuration but keep selected old terminal table values
			if(injectEMVConfig == true){
				logger.error("Backup terminal table data");

				// Only the keys present in the terminal table are saved. They are written back
				// after openEMV, so these local values survive the reload.
				String[] OldValueArray = {
						"Worldpay_ACQ_CODE", "CanadaSmartCardReader",
						"NO_CARD_READER", "INSTANCEID", "PGTR_CASH",
						"ConfigDir","MelviRoMerchantID","PINPAD_NAME","USACreditDebit","EVALAN_FLAG","MelviRoTerminalID",
						"CardAccSubScripId"
				};

				Hashtable backupTerminalDataTable = new Hashtable();

				for (String OldValue : OldValueArray) {
					if(yeseft.terminal.terminalData.containsKey(OldValue)){
						backupTerminalDataTable.put(OldValue, yeseft.terminal.terminalData.get(OldValue));
					}
				}
				
				logger.error("Loading new terminal.emv file in terminal");
				//Note :-  logging object  should be created every time
				logger.error("Loading new terminal.emv file in workingDir  ..."+workingDir+DEFAULT_CONFIG_FILE);

				yeseft.getPseudoTerminal().openEMV(workingDir+DEFAULT_CONFIG_FILE);

				Thread.sleep(100);

				yeseft.terminal.terminalData.putAll(backupTerminalDataTable);
				yeseft.terminal.logging=yeseft.getLogging();

			}

			// The terminal table gets fresh dataset objects after either an EMV or a dataset
			// download, so later lookups by key see the new data.
			if( injectEMVConfig == true || injectDatasetConfig == true){

				//reload the datasets into the terminal object
				yeseft.terminal.terminalData.put( MERCHANT_DATASET, yeseft.getEFTMerchantDataset());  
				yeseft.terminal.terminalData.put( ISSUER_DATASET, yeseft.getEFTIssuerDataSet());
				yeseft.terminal.terminalData.put( ACQUIRER_DATASET, yeseft.getEFTAcquirerDataset());

			}

			if(injectCTLSConfig == true){

				logger.error("Loading new terminal.CTLS.emv file in terminal");

				yeseft.getPseudoTerminal().openCTLS(workingDir+DEFAULT_CONFIG_FILE, yeseft.getEmvDataReader());
				Thread.sleep(100);				

			}

			if(injectEMVConfig || injectCTLSConfig) {
				
				logger.error("Updating terminal configuration");

				// VIPA pads reload through the Verifone data loader, and other pads through the
				// iPP350 initialiser. Either failure closes the instance.
				boolean isTerminalInitialized= yeseft.isVipaPad() ? new yes.yeseft.terminal.dataloader.verifone.VerifoneDataLoader(yeseft.getDriverManager(), yeseft).loadConfigurationData(true) // VX820 (VIPA)
						: yeseft.getEVTManager().getTerminalInitializeriPP350().initialize();
				
				if(!isTerminalInitialized){
					logger.error("Unbale to load new EMV configuration now close instance");
					CheckInstanceStatus.setinstanceStatus(yeseft.getinstanceId(), CheckInstanceStatus.Instance_Close);
					yeseft.getEVTManager().closeInstance(yeseft.getinstanceId(),CheckInstanceStatus.TERMINAL_NOT_INITIALIZED_AUTOMATICALLY);
				}

			}
					
			//Once downloads is completed. 
			setAPICallTimeInterval();

			//reschedule if the API call time has changed
			rescheduleApiCallTime();
			
			logger.error("Exiting updateAndReloadConfiguration");
		}catch(Exception exc){
			logger.error("Exception occured inside updateAndReloadConfiguration API "+exc);
			yeseft.setEvtStatus(false);
			String message = exc.getMessage();
			// Only the two close-status messages lead to shutdown handling. If no instance is
			// idle, started or running, the servers are closed and the JVM exits with status 0.
			if(message != null && (message.equals(CheckInstanceStatus.TERMINAL_NOT_INITIALIZED_AUTOMATICALLY) || message.equals(CheckInstanceStatus.UNABLE_TO_LOAD_EFTDatasets_AUTOMATICALLY))){
				yeseft.getEVTManager().hospitalityRequestDispatcher.stopListeningForRequest();
				if(!CheckInstanceStatus.instanceStatus.containsValue(CheckInstanceStatus.INSTANCE_IDLE) &&
						!CheckInstanceStatus.instanceStatus.containsValue(CheckInstanceStatus.Instance_Started) &&
						!CheckInstanceStatus.instanceStatus.containsValue(CheckInstanceStatus.INSTANCE_RUNNING)){
					 logger.error("Need to Close Hospitality Application in updateAndReloadConfiguration");
					    yeseft.getEVTManager().getHospitalityServer().closeHospitalityAndEvtServer();
					    System.exit(0);
				}
				
			}
		}finally{
			setAutoDownloadInProgress(false);

			yeseft.setTimeout(false);
			//removing BUSY status.
			logger.error("Resetting BUSY status to false");
			yeseft.setEvtStatus(false);
			logger.error("checkAndUpdateConfiguration Completed");
		}
	}

	/**
	 * Compares the time stored at scheduling with the dataset's time after download. A change
	 * stops future runs of the current executor and schedules again from scratch.
	 */
	private void rescheduleApiCallTime()  
	{
		String apiCallTimeAfterDownload=null;

		EFTMerchantDataSet dataset =(EFTMerchantDataSet)yeseft.terminal.terminalData.get(MERCHANT_DATASET);

		apiCallTimeAfterDownload=dataset.getApiCallTime();

		if(apiCallTimeAfterDownload != null && !apiCallTime.equals(apiCallTimeAfterDownload))
		{
			service.shutdown();
			logger.error("Shut down the running scheduler and start new scheduler because APICallTime is changed");
			checkAndUpdateConfiguration();

		}
	}

}
