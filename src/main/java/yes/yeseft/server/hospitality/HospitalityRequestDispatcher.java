/*
 * Runs the pin-pad side of hospitality payments for one instance: a background thread loops over
 * HTML screens on the PED, collects a table number, waiter ID or menu choice, and fetches the
 * matching request from the EVT host through short socket exchanges of newline-separated tag=value
 * messages. A fetched request goes to the TransactionRequestHandler, possibly several times for
 * part payments, and the collected responses go back through a ResponseProcessor. Settings read in
 * the RequestProcessorThread constructor are kept in outer fields that the screens, the lookups
 * and the EPOS receipt threads all share. keepListening drives every loop. setYeseftContext must
 * run before startListeningForRequest, because it supplies the logger and the context that the
 * thread's field initialisers read.
 */
package yes.yeseft.server.hospitality;

import ca.beq.util.win32.registry.RegistryKey;

import com.worldpay.wpk.common.MenuStyle;
import com.worldpay.wpk.common.exception.WpkKernelException;
import com.worldpay.wpk.common.wpkenum.ResponseCodes;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.TextUtil;
import yes.yeseft.Version;
import yes.yeseft.server.ReceiptDetails;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.ResponseProcessor;
import yes.yeseft.server.SimpleReceiptFormatter;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.evtinterface.CheckInput;
import yes.yeseft.server.evtinterface.WaiterIdUtil;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.server.verifyP2PE.CheckInstanceStatus;
import yes.yeseft.server.verifyP2PE.CheckSerialNumber;
import yes.yeseft.services.ReceiptPrinterInterface;
import yes.yeseft.util.CommonUtil;

//Handles hospitality user interaction/interface

public class HospitalityRequestDispatcher implements RequestDispatcher {
	/**
	 * Null until setYeseftContext assigns it from the EVT manager; nearly every method here logs,
	 * so nothing may run before that call.
	 */
	private Logger logger;
	/**
	 * Used to run each fetched request and to reset hospitality data after a response is sent; it
	 * is also handed on to the TerminalRequestDispatcher built in run().
	 */
	TransactionRequestHandler txnHandler=null;
	private static final String COMMON_PROPERTIES_DIR = "/properties";
	private static final String COMMON_PROPERTIES_FILE = "/terminal.properties";
	private YeseftContext yeseftContext;
	/**
	 * Polled by the main loop, the EPOS accept and reader loops and RequestProcesserThread2.
	 * Clearing it stops each loop at its next check, not at once.
	 */
	private boolean keepListening=false;
	private int instance;
	private String melviroHome=null;
	protected RequestDispatcher requestDispatcher = null;
	/**
	 * Scratch value for searching(): it holds the current token while parsing and then the rebuilt
	 * message that searching() returns.
	 */
	String line ="";
	 TransactionRequest txnRequest1 = null;	
	 /**
	  * Bound in the RequestProcessorThread constructor. eposServer below is always the most
	  * recently accepted connection, and printSocketData writes the printed data back to it.
	  */
	 ServerSocket eposlistener = null;
	 Socket eposServer= null;
	 /**
	  * Read from config only when eposReceiptMode is on; otherwise it stays 0, and new
	  * ServerSocket(0) binds any free port, so the listener thread still starts.
	  */
	 private int eposReceiptPort;
	 private String eposReceiptDir = "C://YESEFT//ReceiptBackup//";
	 /**
	  * When true, the EPOS entry is shown in More Options and option 11 prints EPOS data instead
	  * of a duplicate receipt.
	  */
	 private boolean eposReceiptFlag = false;
	 /**
	  * Chooses how option 11 gets EPOS data: true prints what arrived on the receipt socket, false
	  * lists files in eposReceiptDir.
	  */
	 private boolean eposReceiptMode = false;
	 private Configuration config;	
	 JVTClassFactory classFactory;
	 /**
	  * Appended by EposReceiptDataThread and printed, then emptied, by printSocketData.
	  */
	 private String eposReceiptData= "";
	 String newline = "\n";	
	 /**
	  * Set true once the EPOS sender has closed its connection; printSocketData echoes the data
	  * back only while it is false.
	  */
	 private boolean eposServerFlag = false;	
	 /**
	  * Prefix from the "preceedenumber" property. In preset mode it is put in front of table
	  * numbers sent to the host and stripped again for display, compared case-insensitively.
	  */
	 private String presetno = ""; 
	 private boolean presetnoFlag = false;
	 /**
	  * Enables remote table closure: polling for a POS request after a table number is entered,
	  * the Close Table option, and sending the table reference with waiter validation.
	  */
	 private boolean tableClosureFlag = false;
	 private SimpleReceiptFormatter receiptFormatter;		
	 TerminalRequestDispatcher terminalRequestDispatcher= null;	
	 File merchantReceipt;
	 File customerReceipt;
	 String receiptDir = "C:/YESEFT";	 
	 /**
	  * Seconds to keep polling for a POS request after a table number is entered
	  * (waitPaymentReqTimeOut). run() resets values below 0 or above 30 to 30.
	  */
	 private int waitingPaymentCounter=0;
	 private final int MAX_WAITING_TINE = 30;
	 /**
	  * When true and the current transaction is preset, getRequestForReference shows the loading
	  * message before fetching.
	  */
	 private boolean noTransctionMsgFlag = true;
	 /**
	  * Set by tableClosureWaiter when the host reports a table as busy or in another state. run()
	  * reads it to decide whether to show "in progress" or a close success message, then resets
	  * it.
	  */
	 private boolean tableAlreadyCloseFlag=false; 
	 /**
	  * Seconds to wait between the first, "pending", waiter validation call and the final one
	  * (waitWaiterIDTimeOut, default 5).
	  */
	 private int retryTimeForWiterId=0;
	 private final int MAX_WAITING_TIME_FOR_WAITERID = 5;
	 /**
	  * The waiter ID prompt appears only when both OptWaiterId and WaiterId are true; with either
	  * false every credential check passes.
	  */
	 private boolean OptWaiterId=false;
	 private boolean WaiterId=false;
	 private ResponseProcessor responseProcessor = null;
	/**
	 * Falls back to "." when no home is configured, so the later home-based paths become relative
	 * to the working directory.
	 */
	public HospitalityRequestDispatcher(int instance){
		melviroHome = CommonUtil.getYesPayhome();
		if(melviroHome==null)
			melviroHome=".";	
		this.instance = instance;
	}
	

	public void setTransactionHandler(TransactionRequestHandler txnHandler) {
		this.txnHandler = txnHandler;
	}

	/**
	 * Each call starts a new thread. The RequestProcessorThread constructor runs on the caller's
	 * thread, so the configuration reads and the EPOS listener bind happen here, before the new
	 * thread starts.
	 */
	public void startListeningForRequest() {
		logger.trace("Start of startListeningForRequest");
		this.keepListening = true;
		Thread requestProcessor = new Thread(new RequestProcessorThread(),
				"RequestProcessorInstance-" + instance);
		requestProcessor.start();
		logger.trace("End of startListeningForRequest");
	}

	/**
	 * Only clears the flag. A thread blocked in a screen (up to 5 minutes on the home screen) or
	 * in accept() notices only after that call returns.
	 */
	public void stopListeningForRequest() {
		logger.trace("Inside stopListeningForRequest");
		this.keepListening = false;
	}	

	/**
	 * Must come before startListeningForRequest; the logger taken here is used by every method,
	 * including the constructor of the worker thread.
	 */
	public void setYeseftContext(YeseftContext yeseftContext) {
		this.yeseftContext = yeseftContext;
		logger= yeseftContext.getYeseft().getEVTManager().getLogger();
	}

	/**
	 * Has no effect; the flag is ignored.
	 */
	public void setFlag(boolean condition) {
	}
	/**
	 * Does all the interactive work. Its constructor copies configuration into the outer fields,
	 * and run() loops over the home screen. The private helpers split into screen wrappers
	 * (display*), socket lookups against the EVT host (getTxn*, getRequestForReference,
	 * tableClosureWaiter) and printing. Each lookup opens a new socket, writes one message, waits
	 * 500 ms, reads once and closes the socket.
	 */
	class RequestProcessorThread implements Runnable {
		RegistryKey regKey;
		RequestResponseParser requestParser;
		ResourceBundle rb;
		Socket server;
		String host;
		int port;
		File outFile = new File(melviroHome + "\\Output.txt");
		YESEFT yeseft = yeseftContext.getYeseft();
		String currencyName = yeseft.getCurrencyAbbr();		
		String currencySign =yeseft.getCurrencySign();
		/**
		 * Outcome codes passed to ResponseProcessor. In processRequestAndResponse, CONTINUE_LATER
		 * puts the continue flag on the last response and CANCELLED puts the cancel flag on it.
		 */
		int CONTINUE_TXN = 0;
		int CLOSE_TXN = 1;
		int CONTINUE_LATER = 2;
		int CANCELLED = 3;		
		int timeOut = 60000;
		String smartCardReader = null;
		boolean resetFlag = false;
		ReceiptDetails receipt = yeseft.geDuplicatePrintReceipt();
		private boolean printBillFlag = false;
		String waiterID=null;
		/**
		 * Constructor: the order matters because the receipt port is read only in receipt mode,
		 * before the listener is bound. The same Properties object is then loaded twice: first
		 * from the config directory, for the preset prefix, then from the home properties file,
		 * whose keys override. Example: waitPaymentReqTimeOut missing gives "30"; "abc" makes
		 * parseInt throw, and both timeouts fall back to 30 and 5.
		 */
		public RequestProcessorThread() {
			logger.trace("Start of RequestProcessorThread....");
			host = yeseftContext.getConfig().getEVTHost("127.0.0.1");
			port = yeseftContext.getConfig().getEVTPort(9000);		
			classFactory = new HospitalityClassFactory(instance);
			config =classFactory.getConfiguration();		
			eposReceiptMode= config.getReadReceipt(false);
			if(eposReceiptMode){
				eposReceiptPort=config.getReadReceiptPort(6000);
			}
			eposReceiptDir=config.getReadReceiptFile("C://YESEFT//ReceiptBackup//");
			eposReceiptFlag=config.getCheckReadReceipt(false);
			tableClosureFlag = config.getRemoteTableClosure(false);
			OptWaiterId=config.getOptWaiterId(false);
			WaiterId = config.getWaiterId(false);
			requestParser =  new RequestResponseParser();
			try {
				// If the bind fails, no receipt thread starts, eposlistener stays null and only
				// the error is logged; the constructor carries on.
				eposlistener = new ServerSocket(eposReceiptPort);
				Thread t = new Thread(new EposReceiptThread());
				t.start();
			} catch (Exception eee) {
				logger.error("connection not created :(");
			}

			presetnoFlag= config.getPresetNoFlag(false);				
			String FilePath = yeseft.getConfigDir()	+ COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
			Properties props1 = new Properties();
			try { 
				if (FilePath != null && !FilePath.equals("")) { 
					props1.load(new FileInputStream(FilePath));
					presetno = props1.getProperty("preceedenumber"); 	
				}
			}
			catch(IOException e) { 
				logger.error("Unable to load Terminal.property file",e); 
			}
			
			receiptDir = config.getReceiptDir(receiptDir);			
			merchantReceipt = new File(receiptDir+"/MerchantReceipt.txt");
			customerReceipt = new File(receiptDir+"/CustomerReceipt.txt");
			String terminalPropertyFilePath = melviroHome + "/properties/terminal.properties"  ;
			// try-with-resources closes this stream; the first load above opens its stream inline.
			try (FileInputStream fileInputStream = new FileInputStream(terminalPropertyFilePath)){
				props1.load(fileInputStream);				
				waitingPaymentCounter = Integer.parseInt(props1.getProperty("waitPaymentReqTimeOut", String.valueOf(MAX_WAITING_TINE)));
				retryTimeForWiterId = Integer.parseInt(props1.getProperty("waitWaiterIDTimeOut", String.valueOf(MAX_WAITING_TIME_FOR_WAITERID)));
			}
			 catch (IOException e) {
					waitingPaymentCounter = MAX_WAITING_TINE;
					retryTimeForWiterId=MAX_WAITING_TIME_FOR_WAITERID;
				logger.error("Exception occurred while load terminal.properties",e);
			}
			catch(NumberFormatException n) {
				waitingPaymentCounter = MAX_WAITING_TINE;
				retryTimeForWiterId=MAX_WAITING_TIME_FOR_WAITERID;
				logger.error("Exception occurred while converting string to integer",n);
			}
			responseProcessor = new ResponseProcessor(yeseftContext, logger);
			logger.trace("End of RequestProcessorThread....");
	
		}
		
		/**
		 * Blocks in 500 ms steps until the offline-upload daemon reports status 0, with no upper
		 * bound. Interruptions are swallowed, so only the status change ends the wait.
		 * printReports calls it so a report is fetched only after uploads finish.
		 */
		private void checkUploadingOfflineTxnThreadStatus() {
			logger.trace("Start of checkUploadingOfflineTxnThreadStatus");
			while(yeseft.getUploadingTxnDaemonStatus() != 0) {
				try	{
					logger.info("Daemon status BUSY...." + yeseft.getUploadingTxnDaemonStatus());
					Thread.sleep(500);
				}
				catch(InterruptedException e) {
				}
			}
			logger.trace("End of checkUploadingOfflineTxnThreadStatus");
		}
		
		/**
		 * Returns true only when the waiter prompt is disabled, or when the entered ID ends in a
		 * "valid" host answer. The ID is put in the shared WaiterIdUtil queue before validation,
		 * so other instances see it as logged in, and it is released if validation fails. With the
		 * prompt disabled it shows the loading message and, under table closure, sends the table
		 * reference alone; that result is ignored.
		 */
		private boolean validateWaiterIdCredential(String tableNumber){
			logger.trace("Enter in validateWaiterIdCredential");
			boolean isValidcredential=false;
			boolean isValidWaiterId=false;
			if(OptWaiterId && WaiterId){
				Map<String,String> waiterIDResponse=displayWaiterIDpage(tableNumber);
				// A blank or missing waiter_id (timeout, error or empty entry) falls to the
				// branches below.
				if(waiterIDResponse.get("waiter_id")!=null && !"".equals(waiterIDResponse.get("waiter_id").trim())){
					// The same ID is refused while another session holds it in the queue, until
					// clearPreviousWaiterID releases it there.
					if(!WaiterIdUtil.isWaiterIDExist(waiterIDResponse.get("waiter_id"))){
						WaiterIdUtil.setWaiterIdQueue(waiterIDResponse.get("waiter_id"), true);
						String[] displayMessage = { "Validating Waiter ID" };
						String header = "Table "+tableNumber;
						if(tableNumber==null || "".equals(tableNumber)){
							header="";
						}
						yeseft.getPinPadInterface().displayMessageOnHtml(displayMessage, header);
						// The table reference goes with the waiter ID only under table closure;
						// otherwise only the ID is validated.
						if(tableClosureFlag){
							isValidWaiterId=processWaiterIdValidationRequestResponse(tableNumber, waiterIDResponse.get("waiter_id").trim());
						}
						else{
							isValidWaiterId=processWaiterIdValidationRequestResponse(null, waiterIDResponse.get("waiter_id").trim());
						}
						if(isValidWaiterId){
							isValidcredential=true;
							waiterID=waiterIDResponse.get("waiter_id").trim();
							if(tableNumber!=null && !"".equals(tableNumber)){
								// waiterID is kept so run() can stamp it on the request and
								// release it later.
								displayLoadingMsgForWaitTrasaction(tableNumber);
							}
						}
						else{
							String[] displayMessage1 = { rb.getString("InValidWaiterIdMsg") };
							header = "Table "+tableNumber;
							if(tableNumber==null || "".equals(tableNumber)){
								header="";
							}
							yeseft.displayHospMessageOnHtml(displayMessage1, header);
							logger.error("Invalid Waiter ID, returning without fetching txn request");
							isValidcredential=false;
							// release the queued waiter id before forgetting it
							waiterID=waiterIDResponse.get("waiter_id").trim();
							clearPreviousWaiterID();
							waiterID=null;
							delay(1000);
						}
					}
					else if(WaiterIdUtil.isWaiterIDExist(waiterIDResponse.get("waiter_id"))){
						String[] displayMessage1 = { rb.getString("waiter_id_already"), rb.getString("logged_in") };
						yeseft.displayHospMessageOnHtml(displayMessage1, "");
						isValidcredential=false;
						delay(500);
					}
				}
				else if("Cancel".equals(waiterIDResponse.get("operation"))){
					waiterID=null;
					isValidcredential=false;
				}
				else{
					waiterID=null;
					logger.error("Waiter ID is not entered, returning without fetching txn request");
					String[] displayMessage2 = { rb.getString("EnterWaiterIdMsg") };
					yeseft.displayHospMessageOnHtml(displayMessage2, "");
					isValidcredential=false;
				}
			}
			else{
				if(tableNumber!=null && !"".equals(tableNumber)){
					displayLoadingMsgForWaitTrasaction(tableNumber);
				}
				if(tableClosureFlag){
					// The answer is discarded; the call only tells the host about the table, and
					// validation still returns true.
					processWaiterIdValidationRequestResponse(tableNumber, null);
				}
				else{
					logger.error("WaiterID and tableClosure not opted, therefore return true");
				}
				isValidcredential=true;
			}
			return isValidcredential;
		}
			@Override
			public void run() {		
			String newFolder="";
			rb=yeseftContext.getResourceBundle();
			// Two-digit folder name: instance 3 gives "INSTANCE_03", instance 12 gives
			// "INSTANCE_12".
			if (instance < 10) {
				newFolder = "INSTANCE_0" + instance;
			} else {
				newFolder = "INSTANCE_" + instance;
			}
			JVTClassFactory classFactory = new HospitalityClassFactory(instance);
			Configuration config = classFactory.getConfiguration();
			String language = config.getLanguage("en");
			String basePropertiesDir =config.getBaseDirectory("");
		
			DecimalFormat df = new DecimalFormat("00");
			String FilePath=basePropertiesDir+"/"+newFolder+COMMON_PROPERTIES_DIR+COMMON_PROPERTIES_FILE; 
			 // Created once per run. printReports casts requestDispatcher back to this type, and
			 // the YESEFT object gets it for terminal-side work.
			 requestDispatcher = new TerminalRequestDispatcher(instance, classFactory, config);
			 requestDispatcher.setYeseftContext(yeseftContext);		 
			 requestDispatcher.setTransactionHandler(txnHandler);			  
			 yeseft.setStandAloneFlag(false);		
			 yeseft.setTerminalRequestDispatcher(requestDispatcher);
			 receiptFormatter = new SimpleReceiptFormatter(yeseftContext.getResourceBundle());
			 receiptFormatter.setWidth(40); 
	         // "^r" is the same marker that printDuplicateReceipt later turns into CRLF when
	         // saving a receipt file.
	         receiptFormatter.setEndOfLineChar("^r"); 
			while (keepListening) {
				try {
					yeseft.setPrepareHeader("HOSP-V"+Version.getEVTVersion()+" INST"+yeseft.getinstanceId());				
					// Environment code, default 2. Only 2 shows the home screen; any other value
					// leaves htmlResponseCode empty, so no operation matches and the loop only
					// idles.
					int h = config.getEnvironment(2); 
					int i=-1;
					boolean isConnected=false;
					try{
						isConnected=yeseft.getHelperCommands().isConnected();
					}
					catch(Exception e1){
						// A failure while querying the link also releases any waiter ID still
						// held.
						clearPreviousWaiterID();
						logger.error("Error in checking is ped connected ");
					}
					// The stop check is repeated after each step that can block, so a stop request
					// takes effect between steps.
					if (!keepListening) {
						logger.error("v. Request dispatcher Exiting instance "+yeseft.getinstanceId());
						break;
					}					
					if(!isConnected) {
						try {
							logger.error("pinped is not connected going to reconnect ");										
							// Disconnecting first resets the link before the reconnect attempt; a
							// failed reconnect is only logged, and the iteration carries on.
							yeseft.getHelperCommands().disconnect();	
							isConnected=yeseft.getHelperCommands().connect();
							logger.error("result after retrying to connect : "+isConnected);
						}
						catch(Exception ex){
							logger.error("Error in reconnecting to ped "+ex.getMessage());
						}
					}	
						// Runs only with the P2PE flag set and the PED connected. An exception
						// from anywhere in the iteration whose message equals Serial_NumberChange
						// is handled in the generic catch below, which closes this instance.
						if(yeseft.getEVTManager().p2pedao!=null&& yeseft.getEVTManager().p2pedao.isP2PE_Flag() && isConnected) {
							 boolean isveriFone=	yeseft.isVerifoneContactLessPed() || yeseft.isVerifonePed(); 
							 boolean isIngenico=yeseft.getEVTManager().iPP350 || yeseft.getEVTManager().iPP350_CTLS || yeseft.getEVTManager().iWL250IP_Hosp || yeseft.getEVTManager().iWL250IP_CTLS_Hosp; 
							 CheckSerialNumber checkserialNo=new CheckSerialNumber(yeseft.getEVTManager(),isIngenico,isveriFone,yeseft.getEVTManager().nextGenVerifoneDeviceWpk,logger);
							 checkserialNo.setInstance(instance);
							 checkserialNo.checkSerialNumerOfPEDHospitality();
						 		 
						}
					if (!keepListening) {
						logger.error("i. Request dispatcher Exiting instance "+yeseft.getinstanceId());
						break;
					}					
					Map<String, String> htmlResponseCode=new HashMap<String,String>();
					// Reset each iteration; only operation 10 sets it, and getRequestForReference,
					// the pay and confirm screens read it to strip the preset prefix.
					yeseft.getEVTManager().setPresetTransaction(false);
					switch (h) {
						case 2:
							if(yeseft.getEVTManager().nextGenVerifoneDeviceWpk){
								// The instance shows as idle only while the home screen waits; it
								// is marked running again right after.
								CheckInstanceStatus.setinstanceStatus(instance, CheckInstanceStatus.INSTANCE_IDLE);
								htmlResponseCode = displayHomeScreen(yeseft);
							}
							else{
								logger.error("Invalid device selected");
							}
							
						break;						
						default :
							logger.error("Hospitality Env selected : " + h);
							break;	
						}

					CheckInstanceStatus.setinstanceStatus(instance, CheckInstanceStatus.INSTANCE_RUNNING);	
					TransactionRequest txnRequest = null;
					String txnReference = "";				
					String table_Number=null;
					// Cleared so a waiter ID from a previous iteration is not stamped on this
					// request.
					waiterID=null;
					// Operation "1" means a table number was typed. It must be non-blank and pass
					// CheckInput.validateTableNumber; otherwise a message shows for 500 ms and the
					// loop restarts.
					if ("1".equals(htmlResponseCode.get("operation"))) {
						if(htmlResponseCode.get("table_number")==null || "".equals(htmlResponseCode.get("table_number")))
						{
							logger.error("Table number not entered");
							String[] displayMessage = { rb.getString("EnterTableNoMsg") };
							yeseft.displayHospMessageOnHtml(displayMessage, "");
							Thread.sleep(500);
							continue;
						}
						else
						{
						boolean isValidTableNo=CheckInput.validateTableNumber(htmlResponseCode.get("table_number"));
						if(!isValidTableNo)
						{
							logger.error("Invalid Table number");
							String[] displayMessage = { rb.getString("ValidTableNoMsg") };
							yeseft.displayHospMessageOnHtml(displayMessage, "");
							Thread.sleep(500);
							continue;
						}
						else
						{
							table_Number=htmlResponseCode.get("table_number");
							// Called whatever the waiter settings are, because with the prompt
							// disabled it also notifies the host under table closure.
							boolean isValidCredential=validateWaiterIdCredential(table_Number);
							if(!isValidCredential){
								continue;
							}
							// A non-empty reference makes the lookup keep only entries equal to
							// it, ignoring case, and select one only if exactly one matches.
							txnRequest=getTxnRefFromList(false,table_Number);
							if (txnRequest != null) {
								txnReference = txnRequest.getTargetReference();
	
								}
							else if(tableClosureFlag)
							{
								// tableAlreadyCloseFlag was just set by tableClosureWaiter during
								// validation when the host reported the table busy or in another
								// state.
								if(tableAlreadyCloseFlag)
								{
									displayTrasactionInProgress(table_Number);
									tableAlreadyCloseFlag=false;
									continue;
								}
								else
								{
									// Example: a configured 45 or -1 becomes 30. A configured 0 is
									// kept and gives exactly one lookup, because the elapsed-time
									// check after the first 1 s sleep already exceeds 0.
									if(waitingPaymentCounter <=-1 || waitingPaymentCounter >MAX_WAITING_TINE)
									{
										waitingPaymentCounter = MAX_WAITING_TINE;
									}
									int waitingCounter=0;
									long startTime = System.currentTimeMillis()/1000;

									while(true)
									{
										if(waitingCounter>waitingPaymentCounter)
										{
											break;
										}
										else
										{
											txnRequest=getTxnRefFromList(false, table_Number);
											if (txnRequest != null) {
												txnReference = txnRequest.getTargetReference();
												break;
												}
											waitingCounter++;
											try{
											Thread.sleep(1000);
											}
											catch(Exception e)
											{
												logger.error("Exception occurred while thread sleep for getting transaction");
											}
											// Each lookup itself sleeps 500 ms and may wait on the
											// socket, so wall-clock seconds, not the attempt
											// count, usually end the wait.
											long currentTime = System.currentTimeMillis()/1000;
											long timeOutSeconds = currentTime-startTime;
											if(timeOutSeconds>waitingPaymentCounter){
												logger.error("No request sent by POS in specific time period , going to main menu");
												break;
											}
										}
									}

								}

							}
							noTransctionMsgFlag=true;
							// No request for the table, whether at once or after polling: show a
							// message, release the waiter ID, pause 1 s and return home.
							if (txnRequest == null) {
								displayMsgForNoTrasactionFound(table_Number);
								clearPreviousWaiterID();
								try{
									Thread.sleep(1000);
									}
									catch(Exception e)
									{
										}
								continue;
							}
								
						}
						}
					} 
					else if ("3".equals(htmlResponseCode.get("operation"))) {
						logger.info("List selected");
						String[] displayMessage = { rb.getString("pleaseWait_T"), rb.getString("fetching_TableList")};
						yeseft.getPinPadInterface().displayMessageOnHtml(displayMessage, "");
						if(OptWaiterId && WaiterId){
							boolean isValidCredential=validateWaiterIdCredential("");
							if(!isValidCredential){
								continue;
							}
						}
						// An empty reference shows every listed table for selection; null means
						// cancel, timeout, nothing selected or nothing listed.
						txnRequest=getTxnRefFromList(false,"");
						if (txnRequest == null) {
							continue;
						}
						txnReference = txnRequest.getTargetReference();						
					} 
					 else if ("10".equals(htmlResponseCode.get("operation"))) {
						  String[] displayMessage = { rb.getString("pleaseWait_T"), rb.getString("fetching_TableList")};
						  yeseft.getPinPadInterface().displayMessageOnHtml(displayMessage, "");
							yeseft.getEVTManager().setPresetTransaction(true);
						  if (presetno != null && !(presetno.trim().equals("")) && presetnoFlag) {
								logger.error("PreSet list selected");
								yeseft.getEVTManager().setPresetValue(presetno);
								if(OptWaiterId && WaiterId){
									boolean isValidCredential=validateWaiterIdCredential("");
									if(!isValidCredential){
										continue;
									}
								}
						       txnRequest = getTxnRefFromList(true,"");
									if(txnRequest == null){
									 continue;
									 }
					               txnReference = txnRequest.getTargetReference();
								 
									}
						
					}
					else if ("4".equals(htmlResponseCode.get("operation"))) {	
						htmlResponseCode.clear();
						htmlResponseCode=displayMoreOptions(yeseft);
						if (htmlResponseCode != null && htmlResponseCode.get("operation")!=null && "5".equals(htmlResponseCode.get("operation"))) {
							logger.error("======================== Processing Pay Now =================================");
							// Looks the request up by "INST" plus the instance ID (tag 101), not
							// by table.
							txnRequest=getTxnbyInstaceId("INST"+yeseft.getinstanceId());							
						}
						else if (htmlResponseCode != null && htmlResponseCode.get("operation")!=null && "9".equals(htmlResponseCode.get("operation"))) {
							printDuplicateReceipt();
						}
						else if (htmlResponseCode != null && htmlResponseCode.get("operation")!=null && "11".equals(htmlResponseCode.get("operation"))) {
							// Socket mode prints buffered socket data and restarts the loop, file
							// mode offers the directory's EPOS files, and with the EPOS flag off
							// this option acts like 9.
							if (eposReceiptFlag) {
								if (eposReceiptMode) {
									printSocketData();
									continue;
								} else {
									listandPrintFiles(eposReceiptDir);
								}
							} else {
								printDuplicateReceipt();
							}
						}
						else if (htmlResponseCode != null && htmlResponseCode.get("operation")!=null && "12".equals(htmlResponseCode.get("operation"))) {
							if(OptWaiterId && WaiterId){
								boolean isValidCredential=validateWaiterIdCredential("");
								if(!isValidCredential){
									continue;
								}
							}
							printReports();
						}
						else if (htmlResponseCode != null && htmlResponseCode.get("operation")!=null && "13".equals(htmlResponseCode.get("operation"))) {
							if(OptWaiterId && WaiterId){
								boolean isValidCredential=validateWaiterIdCredential("");
								if(!isValidCredential){
									continue;
								}
							}
							// Repeats the table-entry screen while backtoclosetable is true: after
							// "22" (back from confirmation) or a blank entry. An invalid number
							// leaves it false and ends the loop.
							boolean backtoclosetable=false;
							do
							{
								Map<String, String> response = displayCloseTable();
								backtoclosetable=false;
								if(response.get("tabelno")!= null && !("".equals(response.get("tabelno").trim()))){
									boolean isValidTableNo=CheckInput.validateTableNumber(response.get("tabelno"));
									if(isValidTableNo)
									{
										txnReference =response.get("tabelno").trim();
										response.clear();
										response=displayConfirmCloseTable(txnReference);
										if("21".equals(response.get("operation"))){
											String[] displayMessage = { rb.getString("pleaseWait_T"), rb.getString("ClosingTable_T")};
											yeseft.getPinPadInterface().displayMessageOnHtml(displayMessage, "");
											// With the display flag true, tableClosureWaiter shows
											// any non-CLOSED status itself and sets
											// tableAlreadyCloseFlag, so the success message
											// appears only when the flag is still false.
											tableClosureWaiter(txnReference,null,true);
											if(!tableAlreadyCloseFlag)
											{
												String[] closeTableMessage = { rb.getString("TableNumber_T")+" '"+txnReference+"'", rb.getString("closeSuccessfully_T")};
											 	yeseft.displayHospMessageOnHtml(closeTableMessage, "");
											 	Thread.sleep(200);
											 	clearPreviousWaiterID();
											}
											else
												tableAlreadyCloseFlag=false;
											break;
										}
										else if("22".equals(response.get("operation"))){
											backtoclosetable=true;
										}
										else{
											logger.error("back to menu");
											clearPreviousWaiterID();
											break;
										}
									}
									else 
									{
										logger.error("table number is invalid, returning without closing table");
										clearPreviousWaiterID();
										String[] displayMessage = { rb.getString("ValidTableNoMsg") };
										yeseft.displayHospMessageOnHtml(displayMessage, "");
										Thread.sleep(500);
									}
								}
								else if("Cancel".equals(response.get("operation")) || "8".equals(response.get("operation"))){
									
									backtoclosetable=false;
									clearPreviousWaiterID();
								}
								else{
									logger.error("table number is not entered");
									String[] displayMessage = { rb.getString("EnterTableNoMsg") };
									yeseft.displayHospMessageOnHtml(displayMessage, "");
									Thread.sleep(500);
									backtoclosetable=true; 
								}
							}while(backtoclosetable);						

						}
						else if (htmlResponseCode != null && htmlResponseCode.get("operation")!=null && "8".equals(htmlResponseCode.get("operation"))) {
							logger.error("Back to homescreen ");
							displayLoadingScreen(); 
						}
						
					}
					else if(htmlResponseCode != null && htmlResponseCode.get("operation")!=null && "-2".equals(htmlResponseCode.get("operation"))){						
						logger.error("no operation to perform after more options ");
					}
					if (!keepListening) {
						logger.error("ii. Request dispatcher Exiting instance "+yeseft.getinstanceId());
						break;
					}					
					if (txnRequest != null) {
						// Split counters are reset before every request: payment counter 1, split
						// counter 0, equal split off.
						yeseft.getEVTManager().setPaymentCounterSplit(1);
						yeseft.getEVTManager().setSplitCounter(0);
						yeseft.getEVTManager().setSplitEquallySelected(false);						
						logger.error("Going to process request");
						if(waiterID!=null){
							txnRequest.setWaiterId(waiterID);
						}
						Vector v = new Vector();
						// Types 0, 3, 20, 12 and 13 that carry an instance ID and an empty status
						// go to the direct branch at the bottom; all others get the screens.
						// Example: type 0 with no instance ID and an empty status gets the Pay Now
						// screen; type 0 with instance ID "INST1" and an empty status goes direct.
						if((txnRequest.getTxnType() != 0 
								&& txnRequest.getTxnType() != 3
								&& txnRequest.getTxnType() != 20
								&& txnRequest.getTxnType() != 12
								&& txnRequest.getTxnType() != 13)
								|| txnRequest.getInstanceID()==null || (txnRequest.getStatus() != null && !txnRequest.getStatus().equals("")))
							{
							// Only type 0 without a status gets the Pay Now screen; other
							// interactive requests go straight to the confirm and pay loop.
							if(txnRequest.getTxnType() == 0 && (txnRequest.getStatus() == null || txnRequest.getStatus().equals("")))
							{
								
								int txnContinue = CONTINUE_TXN;
								htmlResponseCode.clear();
								htmlResponseCode=displayPayNowScreen(txnRequest);
								if("5".equals(htmlResponseCode.get("operation"))){
									processRequestAndResponse(txnHandler,txnReference, txnRequest, v, txnContinue);
								} 
								else if("6".equals(htmlResponseCode.get("operation"))){
									yeseft.setEvtStatus(true);
									String invoice = txnRequest.getInvoice();	
									printInvoice(invoice);       
							       txnContinue = CONTINUE_TXN;
							       printBillFlag=true;
									 processRequestAndResponse(txnHandler,txnReference, txnRequest, v, txnContinue);
								}
								else if("Cancel".equals(htmlResponseCode.get("operation"))){
									displayLoadingScreen();	
									yeseft.setEvtStatus(true);
									yeseft.getEVTManager().setResponseData(txnRequest);	
									TransactionResponse response = yeseft.getEVTManager().prepareTransactionResponse();
									v.add(response);
									txnContinue = CANCELLED;
									responseProcessor.parseResponse(txnHandler, txnReference, txnRequest, v, txnContinue);
								}
								else if("8".equals(htmlResponseCode.get("operation")) || "TimeOut".equals(htmlResponseCode.get("operation")))
								{
									displayLoadingScreen();	
									yeseft.setEvtStatus(true);
									TransactionResponse response = new TransactionResponse();
									response.setTargetReference(txnReference);	
									v.add(response);
									txnContinue = CONTINUE_LATER;
									responseProcessor.parseResponse(txnHandler, txnReference, txnRequest, v, txnContinue);
								}	
								// Every Pay Now outcome, "-2" included, ends by releasing the
								// waiter ID.
								clearPreviousWaiterID();
							}
							else{
							int txnContinue = CONTINUE_TXN;								
							processRequestAndResponse(txnHandler,txnReference, txnRequest, v, txnContinue);							
							}
							} else {
							// instance-bound request without status: process it directly and close
								yeseft.setStandAloneFlag(false);
								String[] message = { "Processing", "Trasaction for ", txnRequest.getInstanceID()};
								yeseft.getPinPadInterface().displayMessageOnHtml(message, txnRequest.getInstanceID());
								// The request runs with no confirm or Pay Now screen and is always
								// reported as CLOSE_TXN after the card leaves the reader.
								TransactionResponse txnResponse = txnHandler.handleTransactionRequest(txnRequest);
								
								int result= txnResponse.getTxnResult();
								// Polls once a second until the card is removed, showing the
								// remove-card prompt each time.
								while (yeseft.getCardPresentFlag()) {
									yeseft.displayMessage(rb.getString("RMOVE_CARD"));
									try {
										Thread.sleep(1000);
									} catch (Exception e) {
									}
								}
								 v.add(txnResponse);				
								responseProcessor.parseResponse(txnHandler, txnReference, txnRequest, v, CLOSE_TXN); 	
								 
							}
					} // end transaction request
				} 
				catch (WpkKernelException e) {
					yeseft.setEvtStatus(false);
					clearPreviousWaiterID();
					logger.error("Exeption in run from WPK " +e.getMessage());
					logger.error("checking if ped is connected");
					if (!keepListening) {
						logger.error("iii. Request dispatcher Exiting instance "+yeseft.getinstanceId());
						break;
					}
					boolean isConnected=false;					
							try{
							 isConnected=yeseft.getHelperCommands().isConnected();
							}
							catch(Exception e1){
								logger.error("Error in checking is ped connected ");
							}
							if (!keepListening) {
								logger.error("iv. Request dispatcher Exiting instance "+yeseft.getinstanceId());
								break;
							}
							
							
							// Unlike the check at the top of the loop, this reconnect does not
							// disconnect first.
							if(!isConnected) {
								try {
									logger.error("pinped is not connected going to reconnect ");										
									isConnected=yeseft.getHelperCommands().connect();
									logger.error("result after retrying to connect : "+isConnected);
								}
								catch(Exception ex){
									logger.error("Error in reconnecting to ped "+e.getMessage());
								}
							}
						
					
				}

				catch (Exception e) {
					logger.error("Exeption in run",e);
					yeseft.setEvtStatus(false);
					
					// Only under P2PE can an exception end the instance, and only when its message
					// equals Serial_NumberChange; any other exception is logged and the loop goes
					// on.
					if( yeseft.getEVTManager().p2pedao!=null && yeseft.getEVTManager().p2pedao.isP2PE_Flag()){						
					
						if(e.getMessage() != null && e.getMessage().equals(CheckInstanceStatus.Serial_NumberChange)) {
						CheckInstanceStatus.setinstanceStatus(instance, CheckInstanceStatus.Instance_Close);
						logger.error("Close Hospitality Instance" + instance);
						stopListeningForRequest();
						break;	
						
						}
					}
				}
				// Cleared after every iteration, including those that ended in an exception.
				yeseft.getEVTManager().setCheckTxnStatus(false);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					logger.error("Exeption in run",e);
				}
			} //end while
			
			// After the loop, under P2PE, CheckPinpadstatusAtSwapping gets only the count of
			// instances on the hospitality server. If it returns true, the code waits in 1 s steps
			// until offline stored transactions are handled, closes the hospitality and EVT
			// servers and ends the JVM.
			if( yeseft.getEVTManager().p2pedao!=null && yeseft.getEVTManager().p2pedao.isP2PE_Flag()){               
				Object[] instances= yeseft.getEVTManager().getHospitalityServer().tmMap.keySet().toArray();
				Arrays.sort(instances);
				 if(CheckInstanceStatus.CheckPinpadstatusAtSwapping(instances.length)) {
					 logger.error("Need to Close Hospitality Application" );
					    while(!CheckInstanceStatus.handlingOfflineStoredTransaction(instances.length))	{
					    	try {
					    		logger.error("Wait while uploading offline transactions ");
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								logger.error("Exeption in run",e);
							}
					    }
				 yeseft.getEVTManager().getHospitalityServer().closeHospitalityAndEvtServer();
				   System.exit(0);
				   
				 }
		         
			}	
			
			
			
		}
		/**
		 * Sends up to two 902 messages. A first answer of "pending" waits retryTimeForWiterId
		 * seconds and re-asks with the waiter ID only. Example: "pending", a 5000 ms wait, then
		 * "valid" gives true. A first "valid" gives true at once; any other answer, or null, gives
		 * false. With no waiter ID tableClosureWaiter returns null, so the result is false.
		 */
		private boolean processWaiterIdValidationRequestResponse(String targetRef,String waiterId){
			boolean result=false;
			if(targetRef == null && waiterId ==null){
				return result;
			}
			String response=tableClosureWaiter(targetRef,waiterId,false);
			logger.error("Response after first waiterId validation call ="+response);
			if(response != null && !"".equals(response) && "pending".equals(response)){
				delay(retryTimeForWiterId*1000);
				response=tableClosureWaiter(null,waiterId,false);
				logger.error("Response after final waiterId validation call ="+response);
				if("valid".equals(response)){					
					result=true;
				}
				else if("invalid".equals(response)){
						logger.error("Response after final waiterId validation call = "+response+" for waiter id = "+waiterId);
				}	
			}
			else if(response != null && "valid".equals(response)){
				result=true;
			}
			return result;
		}
		
		/**
		 * Sends a 900 message with tag 101 set to the given instance string. It returns the parsed
		 * request only if it has a transaction reference; every other outcome shows "no
		 * transaction" and returns null. The finally block closes the socket even when the request
		 * is returned.
		 */
		private TransactionRequest getTxnbyInstaceId(String instanceId) {
			logger.trace("Inside getTxnbyInstaceId");
			String[] msg = { rb.getString("pleaseWait_T"), rb.getString("fetchingTxnFor_T")};
			yeseft.displayMessageOnHtml(msg, "");
			String requestMsg = "2=900\n101=" + instanceId + "\n99=0\n";
							try {		
								server = new Socket(host , port);
								server.setSoTimeout(5000);
								OutputStream ostream = server.getOutputStream();
								InputStream instream = server.getInputStream();
								ostream.write(requestMsg.getBytes(), 0, requestMsg.getBytes().length);
								try {
									Thread.sleep(500);
								} catch (Exception e) {
								}
								byte[] inBuff = new byte[4096];
								// The whole reply must arrive in this one read of at most 4096
								// bytes, within the 5 s timeout set above.
								int len = instream.read(inBuff, 0, inBuff.length);
								if(len <= 0)
								{
									if(len == -1)
									{
										logger.info("len == -1, Closing socket");										
										server.close();
									}
									
								}
								else {
									String strRequest = new String(inBuff, 0, len);
									TransactionRequest request= requestParser.parseRequest(strRequest);
									if (request != null && request.getTxnReference() != null) {
										return request;
									}
								}
							} catch (Exception e) {
								logger.error("Exception in getRequestForReference: " + e.getMessage());
							} finally {
								closeSocket(server);
							}
							
							yeseft.displayMessageOnHtml(rb.getString("noTransaction_T"), rb.getString("notexist1"), "", "", "");
							return null;
						}
		
		 /**
		  * Prints only the text between the first "{" and the first "}". The readLine loop
		  * rewrites every line ending as "\n". Text without braces makes substring throw; the
		  * exception is logged and nothing prints.
		  */
		 private void printInvoice(String invoiceText) {
	        	logger.trace("Start of printInvoice");
	        	 if ((invoiceText != null) && (!(invoiceText.equals("")))){
						try{
						 String invoiceContent =  invoiceText.substring(invoiceText.indexOf("{")+1,invoiceText.indexOf("}"));
						 BufferedReader br = new BufferedReader(new StringReader(invoiceContent));
						 String inputData="";
						 String inputData1="";
	        	         while((inputData1=br.readLine())!=null)
					      {
					    	 inputData=inputData+inputData1+'\n';
					      
					      }
						String[] displayMessage = { rb.getString("Printing"), rb.getString("Bill")};
						yeseft.displayHospMessageOnHtml(displayMessage, "");
					     yeseftContext.getYeseft().getEVTManager().printerCommand.printData(inputData);
					   	}
					
						catch(Exception e){
							logger.error("Exeption in printInvoice",e);
						}	
						 
	        	 }
	        	 logger.trace("End of printInvoice");
	     } 
		 /**
		  * Runs the request until it is paid, deferred or closed. Each pass adds a response to v;
		  * the amount paid excludes gratuity and donation, and the request amount is cut to what
		  * remains. Example: total 5000, first payment 2000 gives a next amount of 3000. With an
		  * equal split of 4 over a 10000 total, after one payment of 2500 the split counter is 1,
		  * so the next amount is (10000-2500)/(4-1) = 2500. v always holds at least one response
		  * when the array is built.
		  */
		 private void processRequestAndResponse(TransactionRequestHandler txnHandler,
				 String txnReference, TransactionRequest txnRequest, Vector v, int txnContinue){
			 	boolean responseSent = false;
			 	try{
			 	int amountPaid= 0;
			 	int totalAmount= txnRequest.getAmount();
			 	int splitedAmount = 0;
			 	// A declined confirm screen sends one placeholder response marked CONTINUE_LATER
			 	// and skips the payment loop entirely.
			 	if(!displayConfirmScreen(txnReference, totalAmount, txnRequest)){
			 		displayLoadingScreen();
			 		txnContinue = CONTINUE_LATER;
			 		TransactionResponse response = new TransactionResponse();
			 		response.setWaiterId(txnRequest.getWaiterId());
			 		response.setTargetReference(txnReference);
			 		response.setTxnType(txnRequest.getTxnType());
			 		v.add(response);
			 	}
					while (txnContinue == CONTINUE_TXN) {	
						yeseft.setStandAloneFlag(false);
						TransactionResponse txnResponse = txnHandler.handleTransactionRequest(txnRequest);
						txnResponse.setWaiterId(txnRequest.getWaiterId());
						// For types 36 and 37 the total becomes 0 and, like type 8, the response
						// gets the target reference. These types always end the loop as CLOSE_TXN,
						// unless back-to-menu already set CONTINUE_LATER.
						if(txnResponse.getTxnType() == 36 
								|| txnResponse.getTxnType() == 37)
							{
							txnResponse.setTargetReference(txnReference);
							totalAmount = 0;
							}
						else if(txnResponse.getTxnType() == 8)
						{
							txnResponse.setTargetReference(txnReference);
						}
						
						// Back-to-menu ends the loop as CONTINUE_LATER only when money is still
						// owed; if the amount is then fully paid, the branch below overrides it
						// with CLOSE_TXN.
						if(txnResponse.isBackToMenu())
					 	{
					 		txnContinue = CONTINUE_LATER;
					 	}
					
					 
						while (yeseft.getCardPresentFlag()) {        									
								yeseft.displayMessage(rb.getString("RMOVE_CARD"));
								try {
								Thread.sleep(1000);
								}
								catch(Exception e){}
							}					
						v.add(txnResponse);		
						// Results 1, 2, 3, 20 and the cash-at-table code count as payments; any
						// other result adds nothing to amountPaid, so the same remaining amount is
						// offered again.
						if (txnResponse.getTxnResult() == 1
								|| txnResponse.getTxnResult() == 2
								|| txnResponse.getTxnResult() == 3 
								|| txnResponse.getTxnResult() == 20
								|| txnResponse.getTxnResult() == TransactionResponse.REASON_CASH_TXN_COMPLETE) { // paid in cash (CashAtTable)
							yeseft.getEVTManager().setPaymentCounterSplit(yeseft.getEVTManager().getPaymentCounterSplit() + 1);
							if( yeseft.getEVTManager().isSplitEquallySelected()){
								yeseft.getEVTManager().setSplitCounter(yeseft.getEVTManager().getSplitCounter() + 1);
								}
							amountPaid += txnResponse.getTotalAmount()- txnResponse.getGratuityAmount()- txnResponse.getDonationAmt();
							
							}
					 		if(amountPaid<totalAmount && txnResponse.getTxnType() != 36 && txnResponse.getTxnType() != 37 && txnResponse.getTxnType() != 8){							
								if(yeseft.getEVTManager().isSplitEquallySelected()){
									splitedAmount= (totalAmount - amountPaid)/(yeseft.getEVTManager().getNumberOfSplit() -yeseft.getEVTManager().getSplitCounter());
									txnRequest.setAmount(splitedAmount);
									txnRequest.setOriginalAmount(txnRequest.getAmount());	
										}else{
											txnRequest.setAmount(totalAmount-amountPaid);	
											txnRequest.setOriginalAmount(txnRequest.getAmount());
											}
										} else {							
											txnContinue = CLOSE_TXN;
											}					  
								// Between part payments the user picks continue, close or later;
								// choosing close shows the loading screen before the final
								// response is sent.
								if (txnContinue == CONTINUE_TXN) {
									txnContinue = displayCccOption(txnRequest.getAmount());
									if (txnContinue == CLOSE_TXN) {
									displayLoadingScreen();
							 		}
								}
						
						}
					TransactionResponse[] responses = new TransactionResponse[v.size()];				
					for (int respCount = 0; respCount < responses.length; respCount++) {
										responses[respCount] = (TransactionResponse) v.get(respCount);
										}
					if (txnContinue == CONTINUE_LATER) {
								displayLoadingScreen();								
								if(txnRequest.getTxnType() == 36 ||txnRequest.getTxnType() == 37){
									responses[responses.length-1].setTxnType( txnRequest.getTxnType());
									}
						  	 	// The continue flag goes only on the last response; for types 36
						  	 	// and 37 that response also takes the request's type.
						  	 	responses[responses.length-1].setContinueTxnFlag(true);
							}
					 else if (txnContinue == CANCELLED) {
						 displayLoadingScreen();
						 responses[responses.length-1].setCancelTxnFlag(true);
						}
					printBillFlag=false;
					// After the response is sent, hospitality data is reset; responseSent keeps
					// the catch below from sending a second response.
					responseProcessor.sendResponse(txnReference, responses);
					responseSent = true;
					txnHandler.resetHospitalityData();
					
			 }
		 	catch(Exception e){
		 		logger.error("Exeption in processRequestAndResponse",e);
		 		if(!responseSent){
		 			try{
		 				TransactionResponse response = new TransactionResponse();
		 				response.setWaiterId(txnRequest.getWaiterId());
		 				response.setTargetReference(txnReference);
		 				response.setTxnType(txnRequest.getTxnType());
		 				response.setContinueTxnFlag(true);
		 				v.add(response);
		 				TransactionResponse[] responses = new TransactionResponse[v.size()];
		 				v.toArray(responses);
		 				responseProcessor.sendResponse(txnReference, responses);
		 				txnHandler.resetHospitalityData();
		 			}
		 			catch(Exception ex){
		 				logger.error("Unable to send response in processRequestAndResponse",ex);
		 			}
		 		}
		
		 	}
			 	finally{
			 		printBillFlag=false;
			 	}
		}
			
		/**
		 * Asks for the table list (901), keeps only entries that start with the preset prefix,
		 * shown without it, and lets the user pick one. Example: prefix "R" and the list
		 * "R12;1500|T4;900|" show only 12; picking it fetches "R12". A reply with no data gives an
		 * empty list and the "no table list" message.
		 */
		private TransactionRequest getTxnRefFromPresetList() {
			logger.trace("Inside getTxnRefFromPresetList");
			Socket presetSocket = null;
			try {
				TxnInfo[] txnInfoList = null;
				String selectedTableNo = null;
				String list = "";
				String requestMsg = "2=901\n99=0\n";
				server = new Socket(host, port);
				// A local copy is kept because getRequestForReference reassigns the shared server
				// field; the finally block must close this socket.
				presetSocket = server;
				server.setSoTimeout(5000);
				OutputStream ostream = server.getOutputStream();
				InputStream instream = server.getInputStream();
				ostream.write(requestMsg.getBytes());
				// sleep for a while so that data becomes available on socket
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
				byte[] inBuff = new byte[4096];
				int len = instream.read(inBuff, 0, inBuff.length);
			
				if (len > 0) {
					String input = new String(inBuff, 0, len);								
					input = searching(input);
					logger.info("Input string: " + input);
					if (input == null || input.equals(""))
						return null;
					TransactionRequest request = requestParser.parseRequest(input);
					if (request == null || request.getTxnList() == null) {
						return null;
					} else
						list = request.getTxnList();
					}				
				txnInfoList = parseTxnList(list);				
				if (txnInfoList.length >= 1) {

				String jsonTxnList = prepareJsonArrayTxnList(txnInfoList);
				Map<String,Object> transactintListResponse=displayTransactionList(jsonTxnList,presetno);
				
				if("7".equals(transactintListResponse.get("result"))){
					if (transactintListResponse.get("table_index") != null && !"".equals(transactintListResponse.get("table_index")))
					{
						// The selected index is matched against TxnInfo.index, which can differ
						// from the position in the array.
						int index= (Integer) transactintListResponse.get("table_index");
						selectedTableNo=getTableNumber(txnInfoList,index);						
					}
				}
				else if ("Cancel".equals(transactintListResponse.get("result")) || "TimeOut".equals(transactintListResponse.get("result"))) {
					displayLoadingScreen();
					clearPreviousWaiterID();
					return null;							
				}
			}
				else if(txnInfoList.length == 0)
				{
					logger.error("Transaction list not found");
					String[] displayMessage = { rb.getString("NoTableListMsg") };
					clearPreviousWaiterID();
					yeseft.displayHospMessageOnHtml(displayMessage, "");
					Thread.sleep(500);
				}
				if (selectedTableNo == null) {
					return null;
				}
				return getRequestForReference(presetno + selectedTableNo);
			} catch (Exception e) {
				logger.error("Exeption in getTxnRefFromPresetList",e);
				return null;
			} finally {
				closeSocket(presetSocket);
			} 		
	  }
		/**
		 * Set to the preset prefix each time searching() runs past its prefix check.
		 */
		String Serachingvalue="";
		void setSearchValue(String Serachingvalue){
			this.Serachingvalue=Serachingvalue;		
		}
		String getSearchValue(){
			return Serachingvalue;		
		}
/**
 * Rewrites a 901 reply so that only preset entries remain, without the prefix, in the form
 * "2=911\n96=<entries>\n99=0" for requestParser. With no prefix configured it shows a message for
 * 1 s and returns null. Only the first line starting with "96=" is used. There is room for 56
 * reference;amount pairs. Example: prefix "r" and the entry "R7;300" give "7;300|".
 */
public String searching(String searchingValue){
	logger.trace("Start of seraching");
	try{
		String residual="";
		String RECORD_SEPARATOR = "\n";
		String lastChar = searchingValue.endsWith("\n")?"\n":"";
		String[] txnvalues = new String[56];
		String[] amountvalues = new String[56];
		String inputString = "";		
		if(presetno ==null || presetno.equals("")){
			yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("PreSetnotSet"),16), "", "", "");
						
			try{  
				
				Thread.sleep(1000);
				return null;
				}

			catch(Exception e){
				return null;
			}
		}
		
		setSearchValue(presetno);

		      StringTokenizer inputTokenizer = new StringTokenizer(residual+searchingValue,RECORD_SEPARATOR); 
				
			  while (inputTokenizer.hasMoreElements()) 
			  { 
			  line = inputTokenizer.nextToken(); 
			  if (line.startsWith("96=")) 
			  { 
			  line = line.substring(3,line.length()); 
			  break;
			  } 
			  } 
			  StringTokenizer inputtoken = new StringTokenizer(line,"|"); 
			  int i=0; 
			 
			  while(inputtoken.hasMoreElements()) 
			  { 
			  line = inputtoken.nextToken(); 
			  StringTokenizer inputtoken2 = new StringTokenizer(line,";"); 
			  while(inputtoken2.hasMoreElements()) 
			  { 
			  line = inputtoken2.nextToken(); 
			  String temp = inputtoken2.nextToken(); 
			  txnvalues[i] = line; 
			  amountvalues[i] = temp; 
			  i++; 
			  }
			  }
			   
			  for(int j=0;j<txnvalues.length;j++){           
					
				  if(txnvalues[j]==null)
					 break;
				  else
				  {	
					// The prefix match ignores case, and substring then drops exactly as many
					// characters as the prefix has.
					if((txnvalues[j]!=null && !(txnvalues[j].equals(""))) && (txnvalues[j].toLowerCase().startsWith(presetno.toLowerCase()))){
					String value = txnvalues[j].substring(presetno.length());				
					inputString = inputString + value +";"+amountvalues[j] + "|";
					}
				  }
			}

		
          line="2=911\n96="+inputString+"\n99=0";
		  
		  
	}catch(Exception ex){
		logger.error("Exception in searching",ex);
	}
	logger.trace("End of searching");
return line;	
}

		/**
		 * Sends a 900 message with tag 97 set to the reference and returns the parsed request only
		 * if it has a transaction reference. A parsed reply without one shows "complete or already
		 * in progress", releases the waiter ID and returns null after 500 ms; an empty reply
		 * returns null quietly. In preset mode the loading message shows the reference without its
		 * prefix.
		 */
		private TransactionRequest getRequestForReference(String reference) {
			logger.trace("Inside getRequestForReference");			
			if(noTransctionMsgFlag && yeseft.getEVTManager().isPresetTransaction()){
				displayLoadingMsgForWaitTrasaction(reference.substring(presetno.length()));
			}
			String requestMsg = "2=900\n97=" + reference + "\n99=0\n";

			try {		
				server = new Socket(host , port);
				server.setSoTimeout(5000);
				OutputStream ostream = server.getOutputStream();
				InputStream instream = server.getInputStream();
				ostream.write(requestMsg.getBytes(), 0, requestMsg.getBytes().length);
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
				byte[] inBuff = new byte[4096];
				int len = instream.read(inBuff, 0, inBuff.length);
				if (len > 0) {
					String input = new String(inBuff, 0, len);	
					TransactionRequest request= requestParser.parseRequest(input);
					if (request == null || request.getTxnReference() == null) {
						logger.error("no request found for reference :  "+reference);
						String[] displayMessages = { rb.getString("transComplete"), "or", rb.getString("ALREADY_IN")+" "+rb.getString("PROGRESS")};
						yeseft.displayHospMessageOnHtml(displayMessages, "");
						clearPreviousWaiterID();
						Thread.sleep(500);
					}else {
						return request;
					}
				}
				else if (len == -1) {
					logger.info("len == -1, Closing socket");
					server.close();
				}
			} catch (Exception e) {
				logger.error("Exception in getRequestForReference: " + e.getMessage());
			} finally {
				closeSocket(server);
			}
			return null;
		}
		
		/**
		 * Builds a 902 message: tag 97 holds the table reference when given, and tags 104 and 109
		 * (waiter ID and instance) are sent only with a waiter ID. The reply's transaction list is
		 * split on ":": the first part is the table status, the second the waiter result, which is
		 * returned. Example: "CLOSED:valid" with a waiter ID returns "valid". A missing list gives
		 * "", which splits to one blank part, so the result is null.
		 */
		private String tableClosureWaiter(String ref,String waiterId, boolean displayTxnStatusFlag) {
			logger.trace("Start of tableClosure");			
			try {
				String responseStatus = "";
				String requestMsg = "2=902";					
				if(ref != null)
				{
					requestMsg=requestMsg + "\n97=" +ref;
				}
				if(waiterId != null){
					requestMsg=requestMsg + "\n104=" +waiterId;
					requestMsg=requestMsg + "\n109=" +instance;
				}				
				requestMsg=requestMsg + "\n99=0\n";				
				server = new Socket(host, port);				
			    server.setSoTimeout(5000);
			    OutputStream ostream = server.getOutputStream();
			    InputStream instream = server.getInputStream();
			    logger.error("requestMsg from JVT to EVT " +requestMsg);
			    logger.info("Writing request on socket");
			    ostream.write(requestMsg.getBytes());
			    logger.info("Written. Sleeping for a while now");
			    try {
			       Thread.sleep(500);
			    }catch (Exception e) {
			    }
			    byte[] inBuff = new byte[4096];
			    logger.info("Reading response on socket");
			    int len = instream.read(inBuff, 0, inBuff.length);
			    logger.info("Received response on socket");
			    if (len > 0) {
			    	String input = new String(inBuff, 0, len);	
					TransactionRequest request= requestParser.parseRequest(input);
					if (request != null && request.getTxnList() != null)
					responseStatus = request.getTxnList();
			        String[] response=responseStatus.split(":");
			        if(ref != null && !"".equals(ref) && response.length >= 1 && response[0] != null &&  !"".equals(response[0].trim())){
				        if(response[0].trim().equals("CLOSED")){
							logger.error("Table::"+ref+"::CLOSED");
							
						}					
						else if(response[0].trim().equals("Auth in Progress"))
						{
							// A table whose authorisation is in progress always sets the flag; the
							// message is shown only when the caller asks for it.
							tableAlreadyCloseFlag=true;	
							if(displayTxnStatusFlag){
								displayTrasactionInProgress(ref);
							}
							logger.error("Transaction for Table::"+ref+"::Already in Progress");
							clearPreviousWaiterID();
						}
						else
						{
							// Any status other than CLOSED or "Auth in Progress" counts only when
							// the caller asks for display: it then sets the flag and shows the
							// status for 1 s.
							if(displayTxnStatusFlag){
								tableAlreadyCloseFlag=true;	
								String[] msg = { rb.getString("table_Status_T1") + " '" + ref + "'", rb.getString("table_Status_T2") + rb.getString("table_Status_T3")};
								yeseft.displayHospMessageOnHtml(msg,"Table "+ref);
								clearPreviousWaiterID();
								try {
									Thread.sleep(1000);
								}
								catch (Exception e) {

								}
							}
						}
			        }				       
				        if(waiterId != null && response.length >= 2 && response[1] != null && !"".equals(response[1].trim()))
				        {
				        	return response[1].trim();
				        }	
			        		        		
			    }
			  } catch (Exception e) {
					logger.error("Exeption in tableClosure",e);
			    } finally {
					closeSocket(server);
			    }
				logger.trace("End of tableClosure");
			 return null;	
		 }
		/**
		 * The preset path delegates to getTxnRefFromPresetList. Otherwise it fetches the 901 list
		 * into an 8 KB buffer. With a reference it keeps only matching entries and selects one
		 * only when exactly one matches; none or several give null without a message, and the
		 * caller shows "no transaction". Without a reference it shows the list screen, capped at
		 * 20 entries by parseTxnList.
		 */
		private TransactionRequest getTxnRefFromList(boolean isPresetEnabled,String ref) {
			logger.trace("Inside getTxnRefFromList");
			Socket listSocket = null;
			try {							
				String selectedTableNo = null;
				boolean enterTableNoFlag = false;
				
				if(isPresetEnabled){				
					try{
					txnRequest1 = getTxnRefFromPresetList();	
							if(txnRequest1 != null && txnRequest1.getTxnReference() != null){
								return txnRequest1;
							}
							else return null;
					}catch(Exception e){}	
					return null;
							
				} 		
				else {					
						String list = "";
						String requestMsg = "2=901\n99=0\n";
						server = new Socket(host, port);
						listSocket = server;
						server.setSoTimeout(5000);
						OutputStream ostream = server.getOutputStream();
						InputStream instream = server.getInputStream();
						logger.info("Writing request on socket");
						ostream.write(requestMsg.getBytes());
						logger.info("Written. Sleeping for a while now");
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}
						byte[] inBuff = new byte[8192];
						logger.info("Reading response on socket");
						int len = instream.read(inBuff, 0, inBuff.length);
						logger.info("Received response on socket");
						if (len > 0) {
							String input = new String(inBuff, 0, len);
							logger.info("Input string: " + input);
							TransactionRequest request = requestParser.parseRequest(input);
							if (request == null || request.getTxnList() == null) {
								return null;
							} else {
								list = request.getTxnList();
							}
						}
						TxnInfo[] txnInfoList = null;
						if(ref != null && !ref.equals(""))
						{
							enterTableNoFlag = true;
							txnInfoList = parseTxnList1(list,ref);
						}
						else{txnInfoList = parseTxnList(list);}	
						if(txnInfoList.length == 1 && enterTableNoFlag)
						{
							selectedTableNo = txnInfoList[0].reference;
						}
						else if (txnInfoList.length >= 1 && !enterTableNoFlag) {
						String jsonTxnList = prepareJsonArrayTxnList(txnInfoList);
						Map<String,Object> transactintListResponse=displayTransactionList(jsonTxnList,"Table List");						
						if("7".equals(transactintListResponse.get("result"))){
							if (transactintListResponse.get("table_index") != null && !"".equals(transactintListResponse.get("table_index")))
							{									
								int index= (Integer) transactintListResponse.get("table_index");
								selectedTableNo=getTableNumber(txnInfoList,index);									
								// The loading message appears before the follow-up fetch, which
								// can take over half a second.
								displayLoadingMsgForWaitTrasaction(selectedTableNo);
							}
						}
						else if ("Cancel".equals(transactintListResponse.get("result")) || "TimeOut".equals(transactintListResponse.get("result"))) {
							clearPreviousWaiterID();
							displayLoadingScreen();
							return null;							
						}								
						}
						else if(txnInfoList.length == 0 && !enterTableNoFlag)
						{
							logger.error("Transaction list not found");
							clearPreviousWaiterID();
							String[] displayMessage = { rb.getString("NoTableListMsg") };
							yeseft.displayHospMessageOnHtml(displayMessage, "");
							Thread.sleep(500);							
						}
				if (selectedTableNo == null) {
							return null;
				}					
				return getRequestForReference(selectedTableNo);
				
			}
			}
				catch (Exception e) {
					logger.error("Exeption in getTxnRefFromList", e);
					return null;
			} finally {
				closeSocket(listSocket);
			}
		}
		
		/**
		 * Prints the buffered socket data in chunks sized by the printer interface, then, while
		 * the sender's connection is still open, writes the same data back to it. The buffer and
		 * the closed flag are cleared only after a successful pass; an exception clears just the
		 * buffer.
		 */
		public void printSocketData() {
			logger.trace("Start of printSocketData");	
			ReceiptPrinterInterface printerCommand = yeseft.getReceiptPrinterCommand();
			logger.error("EPOS Receipt data :: "+eposReceiptData);
			try {
				if (eposReceiptData != null && !eposReceiptData.equals("")) {
					logger.error("Printing EPOSReceipt using socket mode::");
					yeseft.displayMessage("0E");
					String inputData="";
					String inputData1="";
					BufferedReader br = new BufferedReader(new StringReader(eposReceiptData));
					while((inputData1=br.readLine())!=null)
					{
						inputData=inputData+inputData1+'\n';

					}					
					try {					
						ArrayList<String> result = printerCommand.receiptChunk(inputData);
						for(String s : result)
						printerCommand.printData(s);
					}
					catch(Exception ex) {
						logger.error("Error in printing epos receipt ",ex);
					}					
					if (!eposServerFlag) {					
						PrintStream out = new PrintStream(eposServer.getOutputStream());
						out.write(eposReceiptData.getBytes());
						out.flush();
					}		
					eposReceiptData = "";
					eposServerFlag = false;
				} else {
					logger.error("No Data available for EPOSReceipt");
					String[] strMsg = { rb.getString("notexist2"), rb.getString("notexist1") };
					yeseft.displayMessageOnHtml(strMsg, "");
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
			} catch (Exception ioe) {
				logger.error("Exeption in printSocketData" , ioe);
				eposReceiptData = "";
				logger.trace("End of printSocketData");
				return;
			}
		}
	
		 /**
		  * Button 19 reprints the merchant copy and button 20 the customer copy; any other result
		  * returns without printing. The stored text gets an upper-cased duplicate-copy header, is
		  * printed in chunks, is optionally sent to the receipt port, and is then saved to the
		  * file returned by receiptForPrintingMTR. A print failure still saves the file; a null
		  * receipt shows a message for 3 s and skips the file.
		  */
		 public void printDuplicateReceipt() {
					Map<String, String> htmlResponseCode=new HashMap<String,String>();
					ReceiptPrinterInterface printerCommand = yeseft.getReceiptPrinterCommand();
					String receiptData;
					String finalReceiptData="";
					String infoMessage2 = "";
					File newReceiptfile;
					File receiptFile = null;
					FileOutputStream fos = null ;
					try {			
			        	 htmlResponseCode=displayLastTransactionReceiptScreen();				        	 
							if (htmlResponseCode != null && htmlResponseCode.get("operation")!=null && "19".equals(htmlResponseCode.get("operation"))) {
								logger.error("Print Duplicate Merchant Receipt ::");
								yeseft.setDuplicateReceipt(true);
								yeseft.deleteExistingReceiptsMerchantReceipt(receiptDir);
									receiptData = yeseft.geDuplicatePrintReceiptMerchant();
									newReceiptfile = yeseft.receiptForPrintingMTR(1, receiptDir);
									merchantReceipt=newReceiptfile;
									receiptFile=merchantReceipt;
									infoMessage2 = rb.getString("R_PrintingMerchant");
							}
							else if (htmlResponseCode != null && htmlResponseCode.get("operation")!=null && "20".equals(htmlResponseCode.get("operation"))) {									 
								logger.error("Print Duplicate Customer Receipt ::");
								yeseft.setDuplicateReceipt(true);
								yeseft.deleteExistingReceiptsCustomerReceipt(receiptDir);
								receiptData = yeseft.geDuplicatePrintReceiptCustmr();
								 newReceiptfile = yeseft.receiptForPrintingMTR(0, receiptDir);
								 customerReceipt=newReceiptfile;
								 receiptFile=customerReceipt;
								infoMessage2=rb.getString("R_PrintingCustomer");
							}				else{
								return;
							}
									
					try {
						if (receiptData != null) {
							String[] displayMessage = {rb.getString("R_Printing"),infoMessage2+ " " +rb.getString("Receipt_T")};
							yeseft.displayHospMessageOnHtml(displayMessage, "");
							finalReceiptData ="          "+rb.getString("R_duplicateCopy").toUpperCase()+"\n"+receiptData;					
							ArrayList<String> result = printerCommand.receiptChunk(finalReceiptData);
								for(String s : result)
								printerCommand.printData(s);
							if (yeseft.isSendDupReceiptToSocket())
								yeseft.getEVTManager().getReceiptHandler().sendDataToReceiptPort(finalReceiptData);
						}
						else {
							logger.error("No Data available for Receipt, receipt == null");
							String[] displayMessage = { rb.getString("notexist2"), rb.getString("notexist1") };
							yeseft.displayHospMessageOnHtml(displayMessage, "");
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								}
							return;
						}
					}
					catch (Exception e) {
							logger.error("Exception in printing Duplicate Receipt",e);
					}
					try {
						logger.error("Creating duplicate receipt file");
						// Turns both markers into Windows line breaks; for example "A^rB" becomes
						// "A\r\nB".
						finalReceiptData=finalReceiptData.replaceAll("\\^R|\\^r", "\r\n");
						fos = new FileOutputStream(receiptFile);
						fos.write(finalReceiptData.getBytes(), 0, finalReceiptData.getBytes().length);
						
					} catch (Exception e) {
							}
					finally{
						if(fos!=null){
							fos.close();
						}
					}
			        }
			        catch(Exception ex){
			        	logger.error("Exception in print Duplicate Receipt method",ex);
			        }
					logger.error("End of Print Duplicate Receipt");
					
		 }
  /**
   * Lets the user pick a report and fetches it through the terminal dispatcher. reportType starts
   * at 3, which matches neither report, so a back, cancel or timeout fetches nothing. A failing
   * HTML screen falls back to a scroll-list menu with the same codes, 36 and 37. A non-numeric
   * answer makes parseInt throw, and the catch resets the EVT status.
   */
  public void printReports(){
			logger.trace("Start of printReports");
			String[] fetchingMessage;
			logger.error("printReports(X or Z)::");
			yeseft.setEvtStatus(true);
			try {
				terminalRequestDispatcher =(TerminalRequestDispatcher) requestDispatcher;	
				terminalRequestDispatcher.initializeReport();
				HashMap<String, String> htmlVariables = new HashMap<String, String>();			
				htmlVariables.put("x", rb.getString("R_X-Report"));
				htmlVariables.put("y", rb.getString("R_Z-Report"));
				Map<String, Object> htmlDisplayResult=yeseft.getPinPadInterface().displayHTMLScreen("reports.html", htmlVariables, 60000, true);			
				int reportType=3;			
				if(ResponseCodes.SUCCESS.equals(htmlDisplayResult.get("response_code")))
				{					
					if(htmlDisplayResult.get("button_or_result")!=null && !"8".equals(htmlDisplayResult.get("button_or_result").toString())){						
						reportType=Integer.parseInt(htmlDisplayResult.get("button_or_result").toString());					
					}					
				}
				else if(ResponseCodes.DISPLAY_HTML_TIMEOUT.equals(htmlDisplayResult.get("response_code")) 					
						|| ResponseCodes.DISPLAY_HTML_CANCEL_KEY_PRESSED.equals(htmlDisplayResult.get("response_code")))
				{
					// reportType keeps its default, so no report is fetched
					logger.error("Error in html homepage :"+ htmlDisplayResult.get("response_code"));
				}
				else if(ResponseCodes.DISPLAY_HTML_SELECT_FILE_ERROR.equals(htmlDisplayResult.get("response_code"))
						|| ResponseCodes.DISPLAY_HTML_FAILURE.equals(htmlDisplayResult.get("response_code")))
				{				
					HashMap<String, String> optionData = new HashMap<String, String>();
					optionData.put("36", rb.getString("R_X-Report"));
					optionData.put("37", rb.getString("R_Z-Report"));
					optionData.put("8", rb.getString("T_BackToMenu"));					
					String selectedOption=yeseft.getPinPadInterface().displayMenuWPK("Reports", MenuStyle.SCROLL_LIST_STYLE, optionData);			
					if(selectedOption!=null && !"".equals(selectedOption.trim()) && !"8".equals(selectedOption))
					{
						reportType=Integer.parseInt(selectedOption);
					}
					else{
						logger.error("invalid result or back to  menu of display x-z report options");                        			                        			      
					}
				}			
				// Waits for the offline upload to finish even when no report was chosen.
				checkUploadingOfflineTxnThreadStatus();  
				if(reportType == 36){
					logger.error("Request for X-Report");
					fetchingMessage= new String[]{rb.getString("pleaseWait_T"),rb.getString("Fetching_X_Report")};
					yeseft.getPinPadInterface().displayMessageOnHtml(fetchingMessage, "");
					terminalRequestDispatcher.handleReport(36); 
				}
				else if(reportType == 37){
					logger.error("Request for Z-Report");
					fetchingMessage= new String[]{rb.getString("pleaseWait_T"),rb.getString("Fetching_Z_Report")};
					yeseft.getPinPadInterface().displayMessageOnHtml(fetchingMessage, "");
					terminalRequestDispatcher.handleReport(37);
				}
				else {
					logger.error("back to menu");
					}
				yeseft.setEvtStatus(false);
				clearPreviousWaiterID();
			}
			catch(Exception e) {
				logger.error("Exeption in printReports",e);
				yeseft.setEvtStatus(false);
			}	
			logger.trace("End of printReports");
		}	
		     
		
	/**
	 * Lists files whose upper-cased name starts with "EPOS" and whose name ends in ".txt", checked
	 * with case. For example "epos1.txt" is listed and "EPOS1.TXT" is not. The chosen index is the
	 * position in filenames, because each ReceiptName.index is set to its array position.
	 * printfile then prints the file and deletes it.
	 */
	public void listandPrintFiles(String dir) {		 
		String[] strMsg = { rb.getString("notexist"), rb.getString("notexist1") };
		logger.trace("Start of listFiles");
		File directory = new File(dir);
		if (!directory.isDirectory()) {
			yeseft.displayMessageOnHtml(strMsg, "");
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return;
		} else {
			// A "//" separator is added unless the path already ends in "''" or "//"; the
			// directory check above ran before this change.
			if (!(dir.endsWith("''")|| dir.endsWith("//"))) {
				dir = dir + "//";
			}
			FilenameFilter filefilter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					String rname = name.toUpperCase();					
					if (rname.startsWith("EPOS") && name.endsWith(".txt")) {
						return true;
					} else {
						logger.error("filename not start with EPOS or not txt file");
						return false;
					}
				}
			};
			try {
				String[] filenames = directory.list(filefilter);
				if (filenames.length == 0) {
					logger.error("No File available for EPOSReceipt");
					yeseft.displayMessageOnHtml(strMsg, "");
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}					
				} else {
					
				ReceiptName[] receiptnames = new ReceiptName[filenames.length];
				for(int x=0; x<filenames.length; x++) {
					receiptnames[x] = new ReceiptName();
					receiptnames[x].index=x;
					receiptnames[x].receiptName = filenames[x];
				}
				String receiptJson = prepareJsonArrayReceiptList(receiptnames);		
				
				String selectedEposReceiptNo=null;

				Map<String,String> eposReceiptResponse=displayEposReceiptList(receiptJson,"Epos Receipt");
							
				if("23".equals(eposReceiptResponse.get("result"))){
					if (eposReceiptResponse.get("receiptIndex") != null && !"".equals(eposReceiptResponse.get("receiptIndex")))
					{															
						selectedEposReceiptNo= eposReceiptResponse.get("receiptIndex");						
					}
					
					
				}
				else if("8".equals(eposReceiptResponse.get("result")) ){
					logger.info("Back to menu is selected");
					displayLoadingScreen();
				}				
				
				if(selectedEposReceiptNo!=null){
					int list_val= Integer.parseInt(selectedEposReceiptNo);
					String s = filenames[list_val];
					logger.error("selected file " +s);
					File file = new File(dir + s);
					printfile(file);				
				}
				else{
					logger.error("no option selected or error");
				}					
				}
				
			} catch (Exception e) {
				logger.error("error in list and pring file ",e);
			}

		}
		logger.trace("End of listFiles");
	}

	
		/**
		 * Reads the whole file, line endings rewritten as "\n", and prints it in chunks. Whenever
		 * the reader was opened, the finally block closes it and deletes the file, so a file that
		 * failed to print or was blank is also removed.
		 */
		private void printfile(File file) throws Exception{
			logger.trace("Start of fileExistance2");
				FileReader reader = null;
				BufferedReader br=null;
				ReceiptPrinterInterface printerCommand = yeseft.getReceiptPrinterCommand();				
				try {
					if (file.exists()) {
						logger.error("Printing EPOSReceipt using file mode::");					
						reader = new FileReader(file);					
						br = new BufferedReader(reader);
						String inputData = "";
						String inputData1 = "";					
						while ((inputData1 = br.readLine()) != null) {
							inputData = inputData + inputData1 + '\n';
						}					
					if(inputData!=null && !"".equals(inputData.trim())){
						try {					
							ArrayList<String> result = printerCommand.receiptChunk(inputData);
							for(String s : result)
							printerCommand.printData(s);
						}
						catch(Exception ex) {
							logger.error("Error in printing epos receipt ",ex);
								
						}				}
					else{
						logger.error("No Data available inside EPOSReceipt");
						String[] strMsg = { rb.getString("notexist2"), rb.getString("notexist1") };
						yeseft.displayMessageOnHtml(strMsg, "");
						Thread.sleep(500);}
					} 
					else {
						String[] msg = { rb.getString("notexist"),rb.getString("notexist1") };
						yeseft.displayMessageOnHtml(msg, "");
						Thread.sleep(500);						
					}
				}catch (Exception e) {
					logger.error("unable print file " + e.getMessage());					
				} finally{
					if (reader != null) {
						try {
							reader.close();			
					    	file.delete();
						} catch (IOException e) {
							logger.error("unable to delete file " + e.getMessage());
						}
					}
					if(br!=null){
					br.close();
					}
				}
				logger.trace("End of fileExistance2");
			}
		
		private void displayLoadingMsgForWaitTrasaction(String tableNumber){			
			 String[] displayMessage = { rb.getString("pleaseWait_T"),rb.getString("fetchingTxnFor_T"),rb.getString("forTableNo_T"),"'"+tableNumber+"'"};
			    yeseft.getPinPadInterface().displayMessageOnHtml(displayMessage, "Table "+tableNumber);							
		}
		private void displayMsgForNoTrasactionFound(String tableNumber){			
		String[] displayMessage = { rb.getString("noTransaction_T")+" "+rb.getString("forTableNo_T")+" '"+tableNumber+"'"," "};
		yeseft.displayHospMessageOnHtml(displayMessage,"Table "+tableNumber);
		}	

		private void displayTrasactionInProgress(String tableNumber){
			String[] displayMessage = { rb.getString("TRANSACTION")+" "+rb.getString("ALREADY_IN"), rb.getString("PROGRESS") };
			yeseft.displayHospMessageOnHtml(displayMessage,"Table "+tableNumber);
			try {
				 Thread.sleep(500);
				
				}
				catch(Exception e)
				{
					logger.error("Exception occurred while thread sleep for getting transaction");
				}
		}

		private void displayLoadingScreen() {
			
			String[] displayMessage = { rb.getString("pleaseWait_T")};
			yeseft.getPinPadInterface().displayMessageOnHtml(displayMessage, "");
			
		}
		
		/**
		 * Shows the home screen for up to 5 minutes, with the preset and list buttons toggled by
		 * presetnoFlag ("none" shows, "hidden" hides). Button "1" returns the entered table number
		 * as operation 1; any other non-blank button passes through as the operation. Timeout,
		 * file error or cancel give "-2"; other response codes give an empty map.
		 */
		private Map<String,String> displayHomeScreen(YESEFT yeseft){
			logger.trace("Enter in displayHomePage");
			Map<String,String> response = new HashMap<String ,String>();
			HashMap<String, String> homeContent = new HashMap<String, String>();
			homeContent.put("instance", "Instance "+yeseft.getinstanceId());
			if(presetnoFlag)
			{
				homeContent.put("vpreset","none");
				homeContent.put("vgettxnlist","hidden");
				
			}
			else if(!presetnoFlag)
			{
				homeContent.put("vgettxnlist","none");
				homeContent.put("vpreset","hidden");
			}
			
			Map<String,Object> map = yeseft.getPinPadInterface().displayHTMLScreen("enter_table_no.html", homeContent, 300000, true);		
			if(map!=null && map.get("response_code")!=null && ResponseCodes.SUCCESS.equals(map.get("response_code"))){
				 if(map.get("button_or_result")!=null && map.get("button_or_result").toString().equals("1") ){
						response.put("table_number", map.get("table_number").toString());
						response.put("operation", "1");				 	
				 }
				 else if(map.get("button_or_result")!=null && !"".equals(map.get("button_or_result").toString().trim())) {
						response.put("operation", map.get("button_or_result").toString().trim());
					}
			}
			else if(ResponseCodes.DISPLAY_HTML_TIMEOUT.equals(map.get("response_code")) 
					|| ResponseCodes.DISPLAY_HTML_SELECT_FILE_ERROR.equals(map.get("response_code"))
					|| ResponseCodes.DISPLAY_HTML_CANCEL_KEY_PRESSED.equals(map.get("response_code"))){
				logger.error("Error in html homepage :"+ map.get("response_code"));
				yeseft.setTimeout(ResponseCodes.DISPLAY_HTML_TIMEOUT.equals(map.get("response_code"))); // nobody at the pad: the configuration update may run
				response.put("operation", "-2");
				}
			logger.trace("Exit from displayHomePage");
			return response;
		}	
		
		
		/**
		 * Returns 5, 6, 8, Cancel, TimeOut or -2, or an empty map for other answers. The amount is
		 * in minor units: 1234 shows as "12.34", with the symbol only for GBP or EUR. The
		 * print-bill control (v1) shows only when the request carries an invoice.
		 */
		private Map<String,String> displayPayNowScreen(TransactionRequest txnRequest){		
			logger.trace("Enter in diplayPayNowPage");
			String invoice = txnRequest.getInvoice();
			String currencySymbol = ""; 
			if("GBP".equals(currencyName)){
				currencySymbol = "\u00A3";
			}
			else if("EUR".equals(currencyName)){
				currencySymbol = "\u20AC";
			}
			BigDecimal amount = BigDecimal.valueOf((Double)(double) txnRequest.getAmount()/100).setScale(2, BigDecimal.ROUND_HALF_DOWN);
			Map<String,String> response = new HashMap<String ,String>();
			HashMap<String, String> payNowContents = new HashMap<String, String>();
			String targetReference=txnRequest.getTargetReference();
			if(yeseft.getEVTManager().isPresetTransaction() && targetReference.toLowerCase().startsWith(presetno.toLowerCase())){
				targetReference = txnRequest.getTargetReference().substring(presetno.length());
			}
			payNowContents.put("tableno", "Table "+targetReference);
			payNowContents.put("v1", "hidden");
			payNowContents.put("amount", currencySymbol+" "+ String.valueOf(amount));			
			if(invoice != null && !invoice.equals(""))
			{
				payNowContents.put("v1", "none");
			}
			Map<String,Object> map = yeseft.getPinPadInterface().displayHTMLScreen("pay_now.html", payNowContents, 60000, true);						
			if(ResponseCodes.SUCCESS.equals(map.get("response_code"))){
				 if(map.get("button_or_result")!=null && map.get("button_or_result").toString().equals("5") ){			
					response.put("operation", "5");		
				 }
				 else if(map.get("button_or_result")!=null && map.get("button_or_result").toString().equals("6") ){			
						response.put("operation", "6");	
				}
				 else if(map.get("button_or_result")!=null && map.get("button_or_result").toString().equals("8") ){			
						response.put("operation", "8");	
				}
			}
			else if(ResponseCodes.DISPLAY_HTML_CANCEL_KEY_PRESSED.equals(map.get("response_code"))){
				response.put("operation", "Cancel");
			}
			else if(ResponseCodes.DISPLAY_HTML_TIMEOUT.equals(map.get("response_code"))){
				response.put("operation", "TimeOut");
			}
			else if(ResponseCodes.DISPLAY_HTML_SELECT_FILE_ERROR.equals(map.get("response_code"))
					||ResponseCodes.DISPLAY_HTML_FAILURE.equals(map.get("response_code"))){
				logger.error("Error in html PayNowPage :"+ map.get("response_code"));
				response.put("operation", "-2");
				}			
				
			logger.trace("Exit from diplayPayNowPage");
			return response;
		}
			
		/**
		 * A chosen row gives result "7" with table_index as an Integer, which is later matched
		 * against TxnInfo.index. Cancel and timeout are reported by name, screen failures as "-2".
		 */
		private Map<String,Object> displayTransactionList(String jsonTxnList,String header){		
			logger.trace("Enter in displayTxnList");
			String table_index =null;
			Map<String,Object> response = new HashMap<String ,Object>();
			HashMap<String, String> txnListMap = new HashMap<String, String>();
			txnListMap.put("json_array", jsonTxnList);	
			txnListMap.put("list_header", header);
			Map<String,Object> map = yeseft.getPinPadInterface().displayHTMLScreen("transaction_list.html", txnListMap, 60000, true);	
			if(ResponseCodes.SUCCESS.equals(map.get("response_code"))) {
				if(map.get("button_or_result")!=null && !"".equals(map.get("button_or_result"))){													
					table_index = (String) map.get("button_or_result");	
					int index = Integer.parseInt(table_index);
					response.put("table_index", index);				
					response.put("result", "7");
				}
			}
			else if(ResponseCodes.DISPLAY_HTML_CANCEL_KEY_PRESSED.equals(map.get("response_code"))){
				response.put("result", "Cancel");
			}
			else if(ResponseCodes.DISPLAY_HTML_TIMEOUT.equals(map.get("response_code"))){
				response.put("result", "TimeOut");
			}
			else if(ResponseCodes.DISPLAY_HTML_FAILURE.equals(map.get("response_code"))
					||ResponseCodes.DISPLAY_HTML_SELECT_FILE_ERROR.equals(map.get("response_code"))){
				logger.error("Error in html Get Txn List :"+ map.get("response_code"));
				response.put("result", "-2");
				}			
			
			logger.trace("Exit from displayTxnList");
			return response;		
		}

		/**
		 * "8" means back. Any other non-empty answer is returned as receiptIndex with result "23";
		 * screen errors give "-2". A cancel key gives an empty map, which the caller treats as no
		 * selection.
		 */
		private Map<String,String> displayEposReceiptList(String jsonEposReceiptList,String header){		
			logger.trace("Enter in displayEposReceiptList");
			String index=null;
			Map<String,String> response = new HashMap<String,String>();
			HashMap<String, String> eposReceipttMap = new HashMap<String, String>();
			eposReceipttMap.put("json_array", jsonEposReceiptList);	
			eposReceipttMap.put("list_header", header);
			Map<String,Object> map = yeseft.getPinPadInterface().displayHTMLScreen("epos_receipt_list.html", eposReceipttMap, 60000, true);	
			if(ResponseCodes.SUCCESS.equals(map.get("response_code"))) {
				if(map.get("button_or_result")!=null && !"".equals(map.get("button_or_result"))){													
					index = (String) map.get("button_or_result");												
					if("8".equals(index)){
						response.put("result", "8");
						logger.trace("Exit from displayEposReceiptList");
						return response;
					}
					response.put("receiptIndex", index);
					response.put("result", "23");	
				}
				else if(map.get("button_or_result")!=null && map.get("button_or_result").toString().equals("8") ){
					response.put("result", "8");
				}
			}
			else if(ResponseCodes.DISPLAY_HTML_TIMEOUT.equals(map.get("response_code"))
					||ResponseCodes.DISPLAY_HTML_SELECT_FILE_ERROR.equals(map.get("response_code"))
					||ResponseCodes.DISPLAY_HTML_FAILURE.equals(map.get("response_code"))){
				logger.error("Error in html Epos Receipt List :"+ map.get("response_code"));
				response.put("result", "-2");
				}
			
			logger.trace("Exit from displayEposReceiptList");
			return response;			
		}

		/**
		 * Only button "1" yields a waiter ID; timeout or file error give "-2", cancel gives
		 * "Cancel", and other answers give an empty map, which the caller treats as a missing ID.
		 */
		private Map<String,String> displayWaiterIDpage(String table_no){
			logger.trace("Enter in displayWaiterIDpage");				
			HashMap<String, String> response = new HashMap<String, String>();
			HashMap<String, String> wiaterIdPageContent = new HashMap<String, String>();
			if(table_no!= null && !"".equals(table_no.trim())){
				wiaterIdPageContent.put("tableno", "Table "+table_no);
			}
			Map<String,Object> map = yeseft.getPinPadInterface().displayHTMLScreen("waiter_id.html", wiaterIdPageContent, 60000, true);	
			if(ResponseCodes.SUCCESS.equals(map.get("response_code"))) {
				 if(map.get("button_or_result")!=null && map.get("button_or_result").toString().equals("1") ){
					response.put("waiter_id", map.get("waiter_id").toString());
					response.put("operation", "1");
				 }
				
			} else if (ResponseCodes.DISPLAY_HTML_TIMEOUT.equals(map.get("response_code")) 					
					|| ResponseCodes.DISPLAY_HTML_SELECT_FILE_ERROR.equals(map.get("response_code"))) {
				logger.error("Error in html homepage :"+ map.get("response_code"));
				response.put("operation", "-2");
			}
			else if (ResponseCodes.DISPLAY_HTML_CANCEL_KEY_PRESSED.equals(map.get("response_code"))) {
				logger.error("Cancel key pressed on waiter id entry screen ");
				response.put("operation", "Cancel");
				
			}
			logger.trace("Exit from displayWaiterIDpage");
			return response;
		}
		
		/**
		 * Button "1" returns the entered table under "tabelno". Any other button, cancel or error
		 * returns just an operation code and releases the waiter ID at once.
		 */
		private Map<String,String> displayCloseTable(){
			logger.trace("Enter in displayCloseTable");
			HashMap<String, String> response = new HashMap<String, String>();				
			Map<String,Object> map = yeseft.getPinPadInterface().displayHTMLScreen("close_table.html", Collections.emptyMap(), 60000, true);	
			if(ResponseCodes.SUCCESS.equals(map.get("response_code"))) {
				 if(map.get("button_or_result")!=null && map.get("button_or_result").toString().equals("1") ){
					response.put("tabelno", map.get("tabelno").toString());
					response.put("operation", "1");
				 }
				 else {
					 response.put("operation", map.get("button_or_result").toString());	
					 clearPreviousWaiterID();
				 }				
			} else if (ResponseCodes.DISPLAY_HTML_CANCEL_KEY_PRESSED.equals(map.get("response_code"))) {
				logger.error("Cancel key pressed on close table entry screen ");
				response.put("operation", "Cancel");
				clearPreviousWaiterID();
			}
			else {
				logger.error("Error in html homepage :"+ map.get("response_code"));
				response.put("operation", "-2");	
				clearPreviousWaiterID();
			}
			logger.trace("Exit from displayCloseTable");
			return response;
		}
		
		/**
		 * Passes the pressed button through: the caller treats "21" as confirm and "22" as back to
		 * the table entry; errors give "-2" and release the waiter ID.
		 */
		private Map<String,String> displayConfirmCloseTable(String txnReference){
			logger.trace("Enter in displayConfirmCloseTable");
			HashMap<String, String> response = new HashMap<String, String>();
			HashMap<String, String> tableNoPageContent = new HashMap<String, String>();
			tableNoPageContent.put("tabelno", txnReference);
			Map<String,Object> map = yeseft.getPinPadInterface().displayHTMLScreen("confirm_close_table.html", tableNoPageContent, 60000, true);	
			if(ResponseCodes.SUCCESS.equals(map.get("response_code"))) {
				 if(map.get("button_or_result")!=null ){
					response.put("operation", map.get("button_or_result").toString());				
				 }				
			} else if (ResponseCodes.DISPLAY_HTML_TIMEOUT.equals(map.get("response_code")) 					
					|| ResponseCodes.DISPLAY_HTML_SELECT_FILE_ERROR.equals(map.get("response_code"))
					|| ResponseCodes.DISPLAY_HTML_FAILURE.equals(map.get("response_code"))) {
				logger.error("Error in html homepage :"+ map.get("response_code"));
				response.put("operation", "-2");
				clearPreviousWaiterID();
			}
			else {
				logger.error("unknown reponse from displayConfirmCloseTable ");
				response.put("operation", "-2");
				clearPreviousWaiterID();
			}
			logger.trace("Exit from displayConfirmCloseTable");
			return response;
		}	
		
		/**
		 * Asks whether to take another part payment: "16" gives CONTINUE_TXN, "18" CLOSE_TXN, and
		 * every other answer, timeout, cancel or exception gives CONTINUE_LATER. The EVT status is
		 * set to false before the screen shows. Example: 2550 under GBP shows "£ 25.50".
		 */
		private int displayCccOption(int amt){
			logger.trace("Inside displayCccOption");
			try{
				Map<String,String> preConfig=new HashMap<String, String>();
				yeseft.setEvtStatus(false);
				String currencySymbol = ""; 
				if("GBP".equals(yeseft.getCurrencyAbbr())){
					currencySymbol = "\u00A3";
				}
				else if("EUR".equals(yeseft.getCurrencyAbbr())){
					currencySymbol = "\u20AC";
				}   
				BigDecimal amount = BigDecimal.valueOf((Double)(double) amt/100).setScale(2, BigDecimal.ROUND_HALF_DOWN);
				preConfig.put("SaleAmnt",currencySymbol +" "+ String.valueOf(amount));
				Map<String,Object> map = yeseft.getPinPadInterface().displayHTMLScreen("pay_now_ccc.html", preConfig, 60000, true);
				if(ResponseCodes.SUCCESS.equals(map.get("response_code")) && map.get("button_or_result")!=null){							
					 if(map.get("button_or_result").toString().equals("16"))
					 {
						 return  CONTINUE_TXN;
					 }
					 else if(map.get("button_or_result").toString().equals("18"))
					 {
						 return  CLOSE_TXN;
					 }
					 else{
						 return CONTINUE_LATER;
					 }			
					
				}
					else if(ResponseCodes.DISPLAY_HTML_TIMEOUT.equals(map.get("response_code"))){						
						logger.error("Error in html homepage :"+ map.get("response_code"));
						return CONTINUE_LATER;
					}
					else if(ResponseCodes.DISPLAY_HTML_SELECT_FILE_ERROR.equals(map.get("response_code"))
							||ResponseCodes.DISPLAY_HTML_CANCEL_KEY_PRESSED.equals(map.get("response_code"))){
						logger.error("Error in html homepage :"+ map.get("response_code"));
						}
					return CONTINUE_LATER;
				}
				catch(Exception e){
					yeseft.setEvtStatus(false);  
					logger.error("Exception in displayCccOption(), EVTStatus....." + yeseft.getEvtStatus()+" "+e.getMessage());
					return CONTINUE_LATER;
				}
				
			}
		
		/**
		 * Success passes the button through as the operation. Timeout or file error give operation
		 * "-2". Other codes put "-2" under result, so the caller finds no operation and returns.
		 */
		private Map<String,String> displayLastTransactionReceiptScreen(){
			HashMap<String, String> response = new HashMap<String, String>();			
			Map<String,Object> map = yeseft.getPinPadInterface().displayHTMLScreen("last_transaction_receipt.html", Collections.emptyMap(), 60000, true);	
			if(ResponseCodes.SUCCESS.equals(map.get("response_code"))) {
				if(map.get("button_or_result")!=null  ){
					response.put("operation", map.get("button_or_result").toString());				 
				}
			} else if(ResponseCodes.DISPLAY_HTML_TIMEOUT.equals(map.get("response_code")) 					
					|| ResponseCodes.DISPLAY_HTML_SELECT_FILE_ERROR.equals(map.get("response_code"))){
				logger.error("Error in html Last transaction receipt :"+ map.get("response_code"));
				response.put("operation", "-2");				
				}
			else {
				logger.error("Error in getting response from Last Transaction Receipt");
				response.put("result", "-2");
			}
			return response;
		}
		
		/**
		 * The EPOS and Close Table buttons are shown only when their features are on. Every
		 * failure puts "-2" under result, not operation, so none of run()'s operation branches
		 * matches.
		 */
		private Map<String,String> displayMoreOptions(YESEFT yeseft) {
			logger.trace("Enter in displayMoreOptions");	
			HashMap<String, String> response = new HashMap<String, String>();
			HashMap<String, String> moreOptionContent = new HashMap<String, String>();			
			if(eposReceiptFlag)
			{
				moreOptionContent.put("vepos","none");
			}
			else{
				moreOptionContent.put("vepos","hidden");
			}
			if(tableClosureFlag)
			{
				moreOptionContent.put("vclosetbl","none");
			}else{
				moreOptionContent.put("vclosetbl","hidden");
			}
			
			
			Map<String,Object> map = yeseft.getPinPadInterface().displayHTMLScreen("more_options.html", moreOptionContent, 60000, true);		
			if(map!=null && map.get("response_code")!=null && ResponseCodes.SUCCESS.equals(map.get("response_code"))){
				 if(map.get("button_or_result")!=null && !"".equals(map.get("button_or_result").toString().trim()) ){
					 response.put("operation", map.get("button_or_result").toString().trim());					
				}
				 else
				 {
					 logger.error("blank/null result returned from more options");
					 response.put("result", "-2");
					
				 }
			} 
			else if((map!=null && map.get("response_code")!=null && ResponseCodes.DISPLAY_HTML_TIMEOUT.equals(map.get("response_code")))
					||ResponseCodes.DISPLAY_HTML_SELECT_FILE_ERROR.equals(map.get("response_code"))
					||ResponseCodes.DISPLAY_HTML_CANCEL_KEY_PRESSED.equals(map.get("response_code"))){
				logger.error("Error in html More Options :"+ map.get("response_code"));
				response.put("result", "-2");
				}
			else {
				logger.error("Error in getting response from More options");
				response.put("result", "-2");
			}
			logger.trace("Exit from displayMoreOptions");
			return response;
		}
		
		/**
		 * Returns true at once when the config turns this screen off. Otherwise it labels the
		 * request Refund (types 20, 13), Cancel (3) or Sale. Types 36 and 37 show only the label
		 * centred for 16 columns; others add the amount unless it is 0. Example: Sale for 1999
		 * under GBP shows "Sale £ 19.99". Button "1" and a file error continue; cancel and timeout
		 * do not.
		 */
		private boolean displayConfirmScreen(String txnReference,int totalAmount,TransactionRequest request){
			logger.trace("Start of displayConfirmScreen");	
			if(!yeseftContext.getConfig().getShowConfirmTxnScreen(true)) {
				return true;				
			}
			boolean isContinueTxn = false;
			String msg1 = "";
			  DecimalFormat df = new DecimalFormat ( "#0.00" );
			String txnTypeString="";
			if(request.getTxnType()==20 || request.getTxnType()==13)
			{
				txnTypeString="Refund";
			}
			else if(request.getTxnType()==3)
			{
				txnTypeString="Cancel";
			}
			else
			{
				txnTypeString="Sale";
			}
			
			if(request.getTxnType()==36 || request.getTxnType()==37)
			{
				// center the message on the PED display
				msg1 = TextUtil.centerAlign(txnTypeString, 16);
				
			}
			else
			{	
				String currencySymbol = ""; 
				if("GBP".equals(currencyName)){
					currencySymbol = "\u00A3";
				}
				else if("EUR".equals(currencyName)){
					currencySymbol = "\u20AC";
				}
				if(totalAmount == 0){
					msg1 = txnTypeString;
				} else{
					msg1 = txnTypeString+" "+currencySymbol+" "+df.format((double)totalAmount/100);
				}
			
			}		
				if(yeseft.getEVTManager().isPresetTransaction() && txnReference.toLowerCase().startsWith(presetno.toLowerCase()))
				{
					txnReference = txnReference.substring(presetno.length());
				}
			Map<String,String> confirmResponse= new HashMap<String, String>();
			HashMap<String, String> confirmContent = new HashMap<String, String>();
			confirmContent.put("title", "Table "+txnReference);
			confirmContent.put("tblno", "'"+txnReference+"' ?");
			confirmContent.put("msg1", msg1);
			confirmContent.put("msg2", "with table number");
			Map<String,Object> map = yeseft.getPinPadInterface().displayHTMLScreen("config_confirm.html", confirmContent, 60000, true);
			if(map!=null &&  map.get("response_code")!=null && ResponseCodes.SUCCESS.equals(map.get("response_code") )){		
				if(map.get("button_or_result").toString().equals("1") ){
					isContinueTxn=true;
					
				}
			} else if(ResponseCodes.DISPLAY_HTML_CANCEL_KEY_PRESSED.equals(map.get("response_code"))
					||ResponseCodes.DISPLAY_HTML_TIMEOUT.equals(map.get("response_code")))
			{
				isContinueTxn=false;
				clearPreviousWaiterID();				
			}
			else if(map!=null && map.get("response_code")!=null && ResponseCodes.DISPLAY_HTML_SELECT_FILE_ERROR.equals(map.get("response_code")))
			{
				isContinueTxn=true;
				logger.error("Error in html ConfirmScreen :"+ map.get("response_code"));
				confirmResponse.put("result", "-2");
				clearPreviousWaiterID();
			}
			logger.trace("Exit from displayConfirmScreen");
			return isContinueTxn;
		}	
		
		/**
		 * Frees the waiter ID in the shared queue only when the feature is on and an ID is set;
		 * waiterID itself keeps its value.
		 */
		private void clearPreviousWaiterID(){
			if(OptWaiterId && WaiterId && waiterID!=null){
				WaiterIdUtil.setWaiterIdQueue(waiterID, false);
				WaiterIdUtil.clearWaiterIdQueue(waiterID);
			}
		}
		 private void closeSocket(Socket socket){
				if(socket != null){
					try {
						socket.close();
					}
					catch (IOException e) {
						logger.error("Unable to close socket",e);
					}
				}
			}
		 /**
		  * Restores the interrupt flag after an interrupted sleep, so callers can still see the
		  * interrupt.
		  */
		 private void delay(long timeout){
				try {
			      Thread.sleep(timeout);
				}
				catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					logger.error("Error in delay method",e);
			    }
			}
		 /**
		  * Builds the list screen's JSON, for example [{"tbl":"12","ind":"0","amt":"£ 15.00"}],
		  * where an amount of 0 shows as "Cancel". deleteCharAt drops the comma after the last
		  * entry; callers pass at least one entry.
		  */
		 private String prepareJsonArrayTxnList(TxnInfo[] txnInfoList) {
				logger.trace("Enter in prepareJsonArrayTxnList");
				DecimalFormat df = new DecimalFormat ( "#0.00" );
			     StringBuilder jsonArray = new StringBuilder(); 
			     jsonArray.append("[");
			     for(int i=0; i< txnInfoList.length; i++) {	            	
			       jsonArray.append("{\"tbl\":");
			       jsonArray.append("\""+txnInfoList[i].reference+"\"");
			       jsonArray.append(",\"ind\":");
			       jsonArray.append("\""+txnInfoList[i].index+"\""); 
			       jsonArray.append(",\"amt\":");
			       if(txnInfoList[i].amount == 0){
			    	   jsonArray.append("\"Cancel\"");
			    	   jsonArray.append("},");
			       }
			       else{
			       jsonArray.append("\""+currencySign+" "+df.format((double)txnInfoList[i].amount/100)+"\"");
			       jsonArray.append("},");
			       }
			       }
			     jsonArray.deleteCharAt(jsonArray.length() - 1);
			     jsonArray.append("]");
			     logger.trace("Exit in prepareJsonArrayTxnList");
				return jsonArray.toString();
			}
		 /**
		  * Stops adding entries once the text reaches 3500 characters, after the entry that
		  * crossed the limit, so the screen can show fewer files than filenames holds.
		  */
		 private String prepareJsonArrayReceiptList(ReceiptName[] receiptNameList) {
				logger.trace("Enter in prepareJsonArrayReceiptList");				
			     StringBuilder jsonArray = new StringBuilder(); 
			     jsonArray.append("[");
			     for(int i=0; i< receiptNameList.length; i++) {			        
			       jsonArray.append("{\"rct\":");
			       jsonArray.append("\""+receiptNameList[i].receiptName+"\"");
			       jsonArray.append(",\"sno\":");
			       jsonArray.append("\""+receiptNameList[i].index+"\"");
			       jsonArray.append("},");
			       logger.error("jsonArray :"+jsonArray);
			       if(jsonArray.length() >= 3500){
			    	   break;
			       }			       
			       }
			     jsonArray.deleteCharAt(jsonArray.length() - 1);
			     jsonArray.append("]");
			     logger.trace("Exit in prepareJsonArrayTxnList");
				return jsonArray.toString();
			}	
					
}  //end class RequestProcessorThread
		/**
		 * Searches by the index field, not by array position; returns null when no entry has that
		 * index.
		 */
		private String getTableNumber(TxnInfo[] txnInfoList,int index)
		{
			String table_number = null;
			for (int i=0; i < txnInfoList.length; i++) {
				if( txnInfoList[i].index == index) {
					table_number = txnInfoList[i].reference.toString();
					break;
					}
				}
			return table_number;
		}
		/**
		 * Splits "ref;amount|..." into entries. Tokens with fewer than two parts are skipped
		 * without counting; a bad amount is dropped but still counted. Example:
		 * "12;1500|x|9;abc|7;0" gives 12 with index 0 and 7 with index 2. At most 20 counted
		 * tokens are read.
		 */
		TxnInfo[] parseTxnList(String txnList) {
			Vector txns = new Vector();
			StringTokenizer st = new StringTokenizer(txnList, "|");
			int count = 0;
			while (st.hasMoreTokens()) {
				String txnInfoString = st.nextToken();

				StringTokenizer st2 = new StringTokenizer(txnInfoString, ";");
				if (st2.countTokens() < 2)	continue;
				try {
					TxnInfo txnInfo = new TxnInfo();
					txnInfo.reference = st2.nextToken();
					txnInfo.amount = Integer.parseInt(st2.nextToken());
					txnInfo.index = count;
					txns.add(txnInfo);
				} catch (NumberFormatException e) {
				}
				if (++count > 19)// at most 20 entries for the list screen
					break;
			}
			TxnInfo[] txnInfoArray = new TxnInfo[txns.size()];
            for (int i=0; i< txnInfoArray.length;i++) {
            	txnInfoArray[i]= (TxnInfo) txns.elementAt(i);
            }
			return txnInfoArray;
		}
		/**
		 * Keeps entries whose reference equals ref, ignoring case, with no count limit; every
		 * index stays 0.
		 */
		private TxnInfo[] parseTxnList1(String txnList, String ref) {
			logger.trace("Start of parseTxnList1");
			Vector txns = new Vector();
			StringTokenizer st = new StringTokenizer(txnList, "|");
			while (st.hasMoreTokens()) {
				String txnInfoString = st.nextToken();

				StringTokenizer st2 = new StringTokenizer(txnInfoString, ";");
				if (st2.countTokens() < 2)	continue;
				try {
					TxnInfo txnInfo = new TxnInfo();
					txnInfo.reference = st2.nextToken();
					txnInfo.amount = Integer.parseInt(st2.nextToken());
					if(txnInfo.reference.equalsIgnoreCase(ref))
						txns.add(txnInfo);
				} catch (NumberFormatException e) {
				}
				
			}
			TxnInfo[] txnInfoArray = new TxnInfo[txns.size()];
            for (int i=0; i< txnInfoArray.length;i++) {
            	txnInfoArray[i]= (TxnInfo) txns.elementAt(i);
            }
           	logger.trace("End of parseTxnList1");
			return txnInfoArray;
		}
		/**
		 * One list row: amount is in minor units, and index is the row number shown on the screen
		 * and sent back when it is chosen.
		 */
		class TxnInfo {
			String reference;
			int amount;
			int index;
		}
		
		class ReceiptName{
			String receiptName;			
			int index;
		}
		
	/**
	 * Terminal-menu loop: a 30 s menu, a table number typed on the terminal, a lookup through
	 * HospitalityPosIntegrator, and the transaction. The response message overwrites Output.txt
	 * under the home directory. A table number of 0 is ignored, and the stream is closed after
	 * every pass.
	 */
	class RequestProcesserThread2 implements Runnable {		
		File outFile = new File(melviroHome + "\\Output.txt");
		YESEFT yeseft = yeseftContext.getYeseft();
		HospitalityPosIntegrator hospitalityPosIntegrator = HospitalityPosIntegrator.getInstance();
		@Override
		public void run() {
			logger.trace("Inside RequestProcesserThread2");
			FileOutputStream fos = null;
			while (keepListening) {
				try {
					int i = yeseft.displayMenuOnTerminal("Enter Transaction number",
							30000);   
					if (i == 1) {
						long tableNumber = yeseft.getTableNumberFromTerminal();
						if (tableNumber != 0) {
							TransactionRequest txnRequest = hospitalityPosIntegrator
									.getRequestForReference(tableNumber + "");
							if (txnRequest != null) {
								yeseft.setStandAloneFlag(false);
								TransactionResponse txnResponse = txnHandler
										.handleTransactionRequest(txnRequest);
								RequestResponseParser requestResponseParser = new RequestResponseParser();
								String responseMsg = requestResponseParser
										.prepareResponse(txnResponse);
								fos = new FileOutputStream(outFile);
								fos.write(responseMsg.getBytes(), 0,
										responseMsg.getBytes().length);
							} else {
								yeseft.displayMessage("No Request");
								Thread.sleep(1000);
							}
						}
					}
				} catch (Exception e) {
					logger.error("Exeption in RequestProcesserThread2",e);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}
	
	/**
	 * Menu events are received and ignored.
	 */
	class PinPadMenuListenerImpl implements PinPadMenuListener
	{

		@Override
		public void menuSelected(PinPadMenuEvent event) {

		}

	}
	
	/**
	 * Appends each chunk read from one EPOS connection to eposReceiptData, each chunk preceded by
	 * two lines holding a single space. Example: chunks "A" then "B" give "\n \n \nA\n \n \nB". At
	 * end of stream it waits 2 s, marks the sender closed and closes the socket; getInputStream on
	 * the closed socket then throws SocketException, which ends the thread.
	 */
	class EposReceiptDataThread implements Runnable {
		private Socket eposReciptServer  = null;
		EposReceiptDataThread(Socket eposServer) {
			eposReciptServer = eposServer;
		}
		public void run() {
			logger.trace("Inside EposReceiptDataThread");
			while (keepListening) {
				try {
					boolean done = false;
					InputStream instream = new BufferedInputStream(eposReciptServer.getInputStream());
					while (!done) {
						byte[] inBuff = new byte[8192];
						int len = instream.read(inBuff, 0, inBuff.length);
						if (len > 0) {
							eposServerFlag = false;
							String input = new String(inBuff, 0, len);
							 eposReceiptData +=newline +" "+newline +" "+newline+input;
								done = false;
						}
						else if (len == -1) {							
							try{
								Thread.sleep(2000);
							}catch(InterruptedException e){}
							done = true;							
							eposServerFlag = true;
							eposReciptServer.close();
						}
					}
				} catch (SocketException socExp) {
					try{eposServerFlag = true;eposReciptServer.close();}catch(IOException e){}
					return;				
				}catch (IOException e) {
					logger.error("Exeption in EposReceiptDataThread",e);
				}
			}
		}
	}
	/**
	 * Accepts EPOS connections one after another and starts a reader thread for each; eposServer
	 * always points at the latest. accept() blocks, so a stop takes effect only after the next
	 * connection.
	 */
	class EposReceiptThread implements Runnable {
		public void run() {
			logger.trace("Inside EposReceiptThread");
			while (keepListening) {
				try{	
					eposServer = eposlistener.accept();
					new Thread(new EposReceiptDataThread(eposServer)).start();
				}
				catch(IOException e) {
					logger.error("Exeption in EposReceiptThread",e);	
				}
			}
		}
	}
	/**
	 * Polls the EVT host with a 912 message (tag 101 = instance) about once a second, for 179
	 * passes at most. A reply of type 64 returns its cash amount. Any other parsed reply sets -2
	 * and polling goes on. No data in a pass (the 500 ms read timeout) leaves the result as it
	 * was. Example: only empty replies return 0; an invalid reply last of all returns -2.
	 */
	@Override
	public int getCashBackAmountResult() {
		logger.error("Inside getCashbackAmountResult method");
		boolean done = false;
		int result = 0;
		int amt=0;
		int counter = 1;
		while (!done) {
			if (++counter == 180) {
				done = true;
			}
			String requestMsg = "2=912\n101=" + yeseftContext.getYeseft().getinstanceId() + "\n99=0\n";
			TransactionRequest request = null;
			RequestResponseParser requestResponseParser = new RequestResponseParser();
			String host=""; 
			try {
				host = yeseftContext.getConfig().getEVTHost((InetAddress.getByName("localhost").getHostAddress())); 
			} catch (UnknownHostException e1) {
				logger.error("Exception in  "+e1);
			}
			int port = yeseftContext.getConfig().getEVTPort(9000);
			int len=0;
			byte[] inBuff = new byte[4096];
			try(Socket server = new Socket(host, port)){
				server.setSoTimeout(500);
				BufferedInputStream in = new BufferedInputStream(server.getInputStream());
				PrintStream out = new PrintStream(server.getOutputStream());
				out.write(requestMsg.getBytes(), 0, requestMsg.getBytes().length);
				Thread.sleep(1000);
				len = in.read(inBuff, 0, inBuff.length);				
			} catch(IOException|InterruptedException e) {
				logger.error("Exception in getCashBackAmountResult: "+e);
			}
			if (len > 0) {
				String input = new String(inBuff);
				try {
					request = requestResponseParser.parseRequest(input);
					if (request != null  && request.getTxnType() == 64) {
						amt = request.getCashAmount();
						result = amt;
						done = true;
						}
					else{
						logger.error("invalid response received from POS for cashback amount");
						result = -2;
					}
				}catch (Exception ex) {
					 result = -2;
				}
			}
		}
		return result;
	}
	/**
	 * Always reports 1.
	 */
	@Override
	public int getSignatureVerificationResult() {	
		return 1;
	}
}
