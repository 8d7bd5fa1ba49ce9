/*
 * Runs one background thread per instance that keeps uploading stored offline transactions from a
 * transaction log to the EPOS server. startUploadOfflineTxn reads the sleep timeouts, marks the
 * daemon as started and launches the thread. The thread sleeps daemonTimeout between upload passes
 * and stops once the instance is closed and its stored count is zero. Each pass waits while the
 * EVT is active, then walks the log, captures each entry through the client, removes entries that
 * succeed and lowers the per-instance count in the shared OfflineStoredMap.
 */
package yes.yeseft.server.hospitality;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import sts.businesslogic.STSBusinessLogicException;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.epostransaction.objects.EMVCaptureRequest;
import yes.api.parameters.request.CaptureEPOSTransactionRequest;
import yes.api.parameters.response.CaptureEPOSTransactionResponse;
import yes.api.parameters.response.CaptureGiftCardEPOSTransactionResponse;
import yes.api.parameters.response.CheckEPOSServerConnectionResponse;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.verifyP2PE.CheckInstanceStatus;
import yes.yeseft.services.YESEFTTransactionManager;
import yes.yeseft.util.CommonUtil;

public class OfflineStoredTransaction {
	private String instancedir ="";
	/**
	 * Shared by every instance and keyed by instance number; holds how many stored offline
	 * transactions remain. It is read and written through the synchronized static getter and
	 * setter.
	 */
	public static Map<Integer, Integer> OfflineStoredMap = new ConcurrentHashMap<Integer,Integer>();
	private HashMap hosp_inst;
	/**
	 * Milliseconds to sleep between checks while the EVT is active; loadTimeoutsProperty clamps it
	 * to 15000–300000.
	 */
	private int evtActiveTimeout = 30000;
	/**
	 * Milliseconds to sleep between upload passes; loadTimeoutsProperty clamps it to
	 * 300000–6000000.
	 */
	private int daemonTimeout = 600000;
	private final int DEFAULT_DAEMON_TIMEOUT = 600000;
	private final int MAX_DAEMON_TIMEOUT = 6000000;
	private final int MIN_DAEMON_TIMEOUT = 300000;
	private final int DEFAULT_EVTACTIVITY_TIMEOUT = 30000;
	private final int MAX_EVTACTIVITY_TIMEOUT = 300000;
	private final int MIN_EVTACTIVITY_TIMEOUT = 15000;
	private EVTTransactionManager eVTTransactionManager = null;
	/**
	 * Key into OfflineStoredMap; formatted as two digits and appended to instancedir to locate the
	 * log.
	 */
	private int instance =0;
	private Logger logger;
	// This is used to signal the thread to stop.
	private boolean keepListening = false;
	 /**
	  * Named after the payment home path, or "." when there is none; carries trace and info
	  * output, while the constructor's logger carries the upload messages.
	  */
	 public Logger loggerG =  Logger.getLogger(CommonUtil.getYesPayhome()!=null? CommonUtil.getYesPayhome():".");
	 
	 
	 
	/**
	 * Leaves eVTTransactionManager and logger null, and startUploadOfflineTxn and each upload pass
	 * use both, so the other constructor is needed before uploading.
	 */
	public OfflineStoredTransaction(HashMap hospInstance, String path) {
		instancedir = path;
		hosp_inst = hospInstance;
		
	}

	public OfflineStoredTransaction(HashMap hospInstance, String path, int instanceIn,
			EVTTransactionManager eVTTransactionManager, Logger logger) {
		instancedir = path;
		hosp_inst = hospInstance;
		this.eVTTransactionManager = eVTTransactionManager;
		instance = instanceIn;
		this.logger = logger;

	}

	public boolean isKeepListening() {
		return keepListening;
	}

	public void setKeepListening(boolean keepListening) {
		this.keepListening = keepListening;
	}
	/**
	 * Reads DaemonSleepTimeout and EVTActiveTimeout from the interface properties file under the
	 * conf.dir system property, or under ./properties when that property is unset or empty. A
	 * missing or empty key keeps the current value. Values outside the range are clamped, so a
	 * DaemonSleepTimeout of 1000 becomes 300000. Any exception, such as a missing file or a
	 * non-numeric value, resets both timeouts to their defaults, including one that had already
	 * parsed.
	 */
	private void loadTimeoutsProperty()
	{
		 loggerG.trace("Start of loadTimeoutsProperty");
		Properties properties = new Properties();
		// Read the timeouts from melviro-cps-interface.properties
		String propertiesDir = System.getProperty("conf.dir");
		loggerG.info("propertiesDir in loadTimeoutsProperty......"+propertiesDir);
		String fileName = null;
        FileInputStream melviroInfInputStream = null;
		try{
			if(propertiesDir != null && !propertiesDir.equals("")){
				fileName = propertiesDir +"/melviro-cps-interface.properties";
				 loggerG.info("fileName in loadTimeoutsProperty...."+fileName);
			}else{
				propertiesDir ="./properties";
				fileName = propertiesDir +"/melviro-cps-interface.properties";
				 loggerG.info("fileName in loadTimeoutsProperty 1...."+fileName);
			}
			melviroInfInputStream = new FileInputStream(new File(fileName));
			properties.load(melviroInfInputStream);
			String daemonThreadTimeout = properties.getProperty("DaemonSleepTimeout");
			 loggerG.info("propertiesDir in daemonThreadTimeout......"+daemonThreadTimeout);
			String evtFlagTimeout = properties.getProperty("EVTActiveTimeout");

			if(daemonThreadTimeout != null && !daemonThreadTimeout.equals("")){
				daemonTimeout = Integer.parseInt(daemonThreadTimeout);
				 loggerG.info("propertiesDir in daemonTimeout......"+daemonTimeout);
				if(daemonTimeout < MIN_DAEMON_TIMEOUT)
					daemonTimeout = MIN_DAEMON_TIMEOUT;
				if(daemonTimeout > MAX_DAEMON_TIMEOUT)
					daemonTimeout = MAX_DAEMON_TIMEOUT;
			}

			if(evtFlagTimeout != null && !evtFlagTimeout.equals("")){
				evtActiveTimeout = Integer.parseInt(evtFlagTimeout);
				if(evtActiveTimeout < MIN_EVTACTIVITY_TIMEOUT)
					evtActiveTimeout = MIN_EVTACTIVITY_TIMEOUT;
				if(evtActiveTimeout > MAX_EVTACTIVITY_TIMEOUT)
					evtActiveTimeout = MAX_EVTACTIVITY_TIMEOUT;
			}
		}catch(Exception ex){
			daemonTimeout = DEFAULT_DAEMON_TIMEOUT;
			evtActiveTimeout = 	DEFAULT_EVTACTIVITY_TIMEOUT;
		}finally{
			// The stream is closed in finally so it is released on every path; close failures are
			// ignored.
			try{
				if(melviroInfInputStream!=null)
				{
					melviroInfInputStream.close();
				}
			}catch(Exception ex){
					
			} 
		}
		loggerG.trace("End of loadTimeoutsProperty");
	}
	/**
	 * The timeouts are loaded before the thread starts because the thread sleeps on daemonTimeout.
	 * keepListening is set first so the loop runs. Each call starts a new thread named
	 * OfflineUpload-<instance>.
	 */
	public void startUploadOfflineTxn() 
	{
		 loggerG.trace("Start of startUploadOfflineTxn");
		 logger.error("calling startUploadOfflineTxn");
		 loadTimeoutsProperty();
		 setKeepListening(true);
		 CheckInstanceStatus.setofflineDaemonStatus(instance, CheckInstanceStatus.Daemon_Started);
		 UploadOfflineTransaction  offlineTransaction = new UploadOfflineTransaction();
		 offlineTransaction.setName(("OfflineUpload-"+instance).toString());
		 offlineTransaction.start();
		 loggerG.trace("End of startUploadOfflineTxn");
		 
	 }
	
	
	
	class UploadOfflineTransaction extends Thread {
		public UploadOfflineTransaction() {
		}
	/**
	 * The stop check comes before the sleep, so the iteration that clears keepListening still
	 * sleeps and runs one more pass before the loop exits. Any exception, including an interrupted
	 * sleep, ends the thread after printing its stack trace.
	 */
	public void run() {
			try {
				
				while (isKeepListening()) {
					int count = getOfflineStoredCount(instance);
					// Stops only when nothing remains to upload and the instance status is closed.
					if(count == 0 && CheckInstanceStatus.getinstanceStatus(instance).equals(CheckInstanceStatus.Instance_Close)){
						
						CheckInstanceStatus.setofflineDaemonStatus(instance, CheckInstanceStatus.Daemon_Close);
						setKeepListening(false);
						 logger.error("stored transaction count is :"+count+ " for instance :"+instance+""+CheckInstanceStatus.getofflineDaemonStatus(instance)+""+OfflineStoredTransaction.this.isKeepListening());
					}
							
					Thread.sleep(daemonTimeout);
					uploadOfflineTransaction(instance,eVTTransactionManager);

				}
				

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the uploading daemon status to 1, then to 0 while it waits for the EVT, then to 2 while
	 * it uploads; finally always puts it back to 0. The loop bound is the shared count, not the
	 * log size. The index i only advances on failure, because a success removes entry i and shifts
	 * the next one into place. For example, with count 3: entry 0 fails (i=1), entry 1 succeeds
	 * (count=2, i stays 1), the shifted entry fails (i=2) and the loop ends.
	 */
	private void uploadOfflineTransaction(int instance,EVTTransactionManager eVTTransactionManager) throws STSBusinessLogicException {
		
		 loggerG.trace("Start of uploadOfflineTransaction");
		// For instance 3 this gives "03", so the log lives under instancedir + "03".
		DecimalFormat df = new DecimalFormat("00");
		try {
			eVTTransactionManager.getYeseftContext().getYeseft()
					.setUploadingTxnDaemonStatus(1);
			// wait while the EVT is active
			while (eVTTransactionManager.getYeseftContext().getYeseft().getEvtStatus()) {
				eVTTransactionManager.getYeseftContext().getYeseft()
					.setUploadingTxnDaemonStatus(0);
				Thread.sleep(evtActiveTimeout);
			}

			String merchantID = eVTTransactionManager.getYeseftContext().getYeseft().getEMVPropsMerchantID();
			String terminalID = eVTTransactionManager.getYeseftContext().getYeseft().getEMVPropsTerminalID();
			YESEFTTransactionManager transMgr = new YESEFTTransactionManager(instancedir + df.format(instance),terminalID, merchantID);
			transMgr.encryptFile();
			
			if (transMgr == null) {
				throw new STSBusinessLogicException("Unable to load transaction log");
			}
			
			int count = getOfflineStoredCount(instance);
			logger.error("Total Offline stored transaction count is :"+count+ " for instance :"+instance);
			transMgr.getTransactionLogCount();
			boolean connectionLive = false;
			boolean responseStatus = false;
			boolean updateTotals = false;
			int i = 0;
			eVTTransactionManager.getYeseftContext().getYeseft()
					.setUploadingTxnDaemonStatus(2);
			while (i < count) {

				logger.error("EVT status :"+eVTTransactionManager.getYeseftContext().getYeseft()
						.getEvtStatus()); 

				logger.error("UploadOfflineTransaction thread status :"+eVTTransactionManager.getYeseftContext().getYeseft()
						.getUploadingTxnDaemonStatus());
				
			CaptureEPOSTransactionRequest	 request = null;
			CaptureEPOSTransactionResponse 	response = null;
			CaptureGiftCardEPOSTransactionResponse giftresponse = null;
			EPOSTransactionClient transClient = new EPOSTransactionClient();
			try {
				// The EVT status is checked again for each entry, so the upload gives way as soon
				// as the EVT becomes active.
				if (!eVTTransactionManager.getYeseftContext().getYeseft().getEvtStatus()) {

					try {
						// If the first check reports no connection, the client is put in standby
						// mode and checked once more. Any exception counts as no connection.
						CheckEPOSServerConnectionResponse connectionStatus = transClient.isConnectionLive();
						if (connectionStatus != null)
							connectionLive = connectionStatus.getConnectionStatus();

						if (!connectionLive) {
							transClient.setStandbyMode();
							connectionStatus = transClient.isConnectionLive();
							if (connectionStatus != null)
								connectionLive = connectionStatus.getConnectionStatus();
						}
					} catch (Exception ex) {
						connectionLive = false;
					}

					// Rebuilds the log manager after the EVT branch below has cleared it.
					if (transMgr == null) {
						transMgr = new YESEFTTransactionManager(instancedir + df.format(instance), terminalID,
								merchantID);
						transMgr.encryptFile();
					}
					
					if (connectionLive) {
						responseStatus = false;
						String transaction = transMgr.getYESEFTTransaction(i);
						request = new CaptureEPOSTransactionRequest();
						request.setRequestData(transaction);
						try {
							StringReader captureReader = new StringReader(transaction);
							EMVCaptureRequest captureReq = getEMVCaptureRequest(captureReader);
							// The transaction type is taken from the unmarshalled capture request
							// and picks the gift card or the standard capture call.
							int transtype = Integer.parseInt(captureReq.getTransType());
							// transaction types 51, 52 and 53 are uploaded as gift card transactions
							if(transtype == 51 || transtype == 52 || transtype == 53){
								giftresponse = transClient.captureGiftCardEPOSEMVTransaction(request);
								if(giftresponse != null && (giftresponse.getStatus() == 0 && giftresponse.getStatus() == 0) ){
									responseStatus = true;
								}
								// When the server asks for totals to be reset, updateTotals
								// becomes true and is not cleared again, so every later entry in
								// this pass also updates the totals.
								if(giftresponse != null && (giftresponse.getStatus() == 0 && giftresponse.getResetTotals())){
								try {
									updateTotals = true;
									transMgr.resetTotals();
								} catch (Exception ex) {
								}
							}
							}else{
								logger.error("Going to upload transaction for Instance :"+instance );
								response = transClient.captureEPOSTransaction(request);
								if (response == null) {
									logger.error("postTransaction Response is null for txn ref : "+ captureReq.getTransReference());
									
								} else
								{
									if ((response.getStatus() != 0))
										logger.error("Post transaction response : "+response.getStatus());
									else
									{
										responseStatus = true;
										logger.error("Response status :" +response.getStatus() +" PGTR :" +response.getPGTR());
									}
								}
								
								if (response != null && (response.getStatus() == 0 && response.getResetTotals()))
								{
									try {
										updateTotals = true;
										transMgr.resetTotals();
									} catch (Exception ex) {
									}
								}
							}
						
					
						} catch (Exception ex) {
							
						}

						// Removes the uploaded entry and decrements the shared count, which is
						// read fresh from the map rather than taken from the local count.
						if (responseStatus) {
							try {
								count -=1;
								transMgr.removeYESEFTTransaction(i);
								transMgr.getTransactionLogCount();
								int offlinecount = getOfflineStoredCount(instance);
								offlinecount--;
								logger.error("Offline stored transaction count after uploading transaction :"+offlinecount);
								
								setOfflineStoredCount(instance, offlinecount);
							} catch (Exception ex) {
								
							}
						} else {
						 
							i++;
						}
						
							boolean successfulCapture = false;
							boolean isDebitTrans = true;
						// Transaction results 1, 2 or 3 set successfulCapture. Type 20 clears
						// isDebitTrans. The amount from the request is then passed to
						// updateTotals.
						if (updateTotals) {
							try {
								StringReader reader = new StringReader(transaction);
								EMVCaptureRequest captureRequest = getEMVCaptureRequest(reader);
								int captureTransResult = captureRequest.getTransResult();
								if (captureTransResult == 1
										|| captureTransResult == 2 || 
										captureTransResult == 3){
									successfulCapture = true;
								}

								int captureTransType = Integer.parseInt(captureRequest.getTransType());
								if (20 == captureTransType)
									isDebitTrans = false;

								transMgr.updateTotals(successfulCapture,
										isDebitTrans, captureRequest.getAmnt());
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

					} else {
						// no connection to the server: end this upload run
						break;
					}
				} else {
					
					// While the EVT is active: sets the status to 0, drops transMgr so it is
					// rebuilt afterwards, waits, then reloads count from the map. The index i is
					// kept as it was.
					eVTTransactionManager.getYeseftContext().getYeseft()
							.setUploadingTxnDaemonStatus(0);
					transMgr = null;
					// wait until the EVT is no longer active
					while (eVTTransactionManager.getYeseftContext().getYeseft().getEvtStatus()) {
						Thread.sleep(evtActiveTimeout);
					}
					count = getOfflineStoredCount(instance);
					eVTTransactionManager.getYeseftContext().getYeseft()
							.setUploadingTxnDaemonStatus(2);
				}
			} catch (Exception ex) {
				
				ex.printStackTrace();
				}
			finally {
						// Clears the references built for this entry before moving on to the next
						// one.
						request = null;
					response = null;
					giftresponse = null;
					transClient = null;
					
				}
			}
		} catch (Exception ex) {
		} finally {
			// Runs even when the pass fails, so the uploading status is not left at 1 or 2.
			eVTTransactionManager.getYeseftContext().getYeseft()
					.setUploadingTxnDaemonStatus(0);
		}
		 loggerG.trace("End of uploadOfflineTransaction");
	}

	/**
	 * Static and synchronized, so unmarshalling is serialized across the upload threads of all
	 * instances.
	 */
	private synchronized static EMVCaptureRequest getEMVCaptureRequest(StringReader captureReader)
					throws Exception {
		EMVCaptureRequest captureReq = EMVCaptureRequest
				.unmarshal(captureReader);
		return captureReq;
	}
	
	/**
	 * Unboxes the stored Integer, so an instance with no entry in the map throws
	 * NullPointerException; the count must be set first.
	 */
	public static synchronized int getOfflineStoredCount(Integer instance) {
		
		return OfflineStoredMap.get(instance);
	}

	/**
	 * Replaces any earlier count for the instance.
	 */
	public static synchronized void setOfflineStoredCount(Integer instance, int count) {
		OfflineStoredMap.put(instance,count);
	}
	}
