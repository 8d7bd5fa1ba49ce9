/*
 * Reads a batch CSV of manual card or token payments one line at a time and turns each row into a
 * transaction request. Each request goes either over a TCP socket to this host's configured port
 * or through a request file and a response file. One result line per row is written to an output
 * CSV. Per row, readTransaction splits the line into a position-keyed map,
 * createManualTransRequest checks the mandatory columns, and createTransactionRequest converts the
 * types. RequestResponseParser serializes the request, sendRequest obtains the reply,
 * createManualTransResponse picks reply fields and writeTransaction formats the line. The single
 * shared instance keeps streams, the target address and per-row error details in static fields, so
 * createManualTransRequest must run before writeTransaction for each row.
 */
package yes.yeseft.client.manualtrans;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import yes.yeseft.client.manualtrans.objects.ManualTransRequest;
import yes.yeseft.client.manualtrans.objects.ManualTransResponse;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.gui.YesPosMainWindow;
import yes.yeseft.server.gui.xmlConfig;
import yes.yeseft.util.CommonUtil;

public class CSVHandler {

	/**
	 * Output file and writer for the current batch; readTransaction points them at the card or the
	 * token output file, and cardfw is the writer handed to writeTransaction for every row.
	 */
	private static File cardOutCsv = null;
	private static FileWriter cardfw = null;
	private static BufferedWriter cardbw = null;

	
	private static File tokenOutCsv = null;
	private static FileWriter tokenfw = null;
	private static BufferedWriter tokenbw = null;
	

	/**
	 * Input file and streams opened by readTransaction; only fis is closed, in its finally block.
	 */
	private static File inCsv = null;
	private static File inCsvT = null;
	private static FileInputStream fis = null;
	private static DataInputStream dis = null;
	
	private static FileInputStream fisT = null;
	private static DataInputStream disT = null;


	/**
	 * Set by the constructor from the local host address and the configured port; if setup throws
	 * before that, they stay "" and 0 and socket mode connects with those values.
	 */
	private static String targetURL = "";
	private static int targetPort = 0;
	/**
	 * Per-row rejection details, reset and filled by createManualTransRequest and read by
	 * writeTransaction when a row is rejected; being static, they hold only the latest row's
	 * values.
	 */
	private static String NULL_FIELD="";
	private static String FAIL_TRANSREF="";
	
	private Logger logger;
	String outCsvFile;
	/**
	 * Base directory for the log and output files; the constructor replaces a null or blank value
	 * with ".".
	 */
	String melviroHome = CommonUtil.getYesPayhome();
	static CSVHandler cs = null;
	private Object JOptionPane;

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static CSVHandler call() {
		if (cs == null) {
			cs = new CSVHandler();
		}
		return cs;
	}
	
	private static String outputMessage1 = null;

	/**
	 * Exceptions anywhere in this setup are caught and ignored, so a non-numeric configured port
	 * leaves targetPort at 0 while the logger is already usable.
	 */
	private CSVHandler() {
		InetAddress ownIP = null;
		try {
			
			if(melviroHome == null || melviroHome.trim().equals("")){
				melviroHome = ".";
			}
			Logger.getRootLogger();
			// The appender name and the logger name both embed the home path, so each home
			// directory gets its own named logger and log file.
			String appenderName = "YESEFTAppender" + melviroHome + "/logs/Server_Text.log";
			PatternLayout layout = new PatternLayout("%d{dd-MMM-yyyy HH:mm:ss,SSS} [%t] %-5p %c %x - %m%n");
			RollingFileAppender appender = null;
			
			try {
				// If the log file cannot be opened, the appender stays null and the logger below
				// is used without it.
				appender = new RollingFileAppender(layout, melviroHome + "/logs/Server_Text.log");
			} catch (IOException e) {}
			
			Logger thisLogger = Logger.getLogger(melviroHome + "/logs/Server_Text.log");
			if (appender != null) {
				appender.setMaxBackupIndex(20);
				appender.setMaxFileSize("1MB");
				appender.setName(appenderName);
				thisLogger.addAppender(appender);
			}
			
			logger = Logger.getLogger(melviroHome + "/logs/Server_Text.log");
		
			ownIP = InetAddress.getLocalHost();
			xmlConfig temCong = new xmlConfig();			
			String myPort =temCong.getPort();
			targetURL = ownIP.getHostAddress();
			targetPort = Integer.parseInt(myPort);
			logger.error(" TargetURL is ::"+targetURL);
			logger.error(" TargetPort is ::"+targetPort);
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * The in parameter is the input CSV path, and sFlag chooses the exchange: true sends over a
	 * socket, false goes through the request and response files. The card or token layout is
	 * chosen by whether the path contains "input-card-batch.csv".
	 */
	public void readTransaction(String in,boolean sFlag) {
		logger.error("Entering in readTransaction() for card-batch");
		TransactionResponse transactionRes=null;
		String inCsvFile = in;
		logger.error("the process is work for card"+inCsvFile);
		inCsv = new File(inCsvFile);

		try {
			if (inCsv.exists()) {
				logger.error("in csv"+inCsv.exists());
				fis = new FileInputStream(inCsv);
				dis = new DataInputStream(fis);
				// Both branches assign cardfw, so token results also go through the card writer;
				// FileWriter(File) truncates any existing output file.
				if(inCsvFile.contains("input-card-batch.csv")){
					outCsvFile = melviroHome.trim()+"/CardOutput-csv.csv";
					cardOutCsv = new File(outCsvFile);
					cardfw = new FileWriter(cardOutCsv);
					
				} else{
					outCsvFile = melviroHome.trim()+"/TokenOutput-csv.csv";
					cardOutCsv = new File(outCsvFile);
					cardfw = new FileWriter(cardOutCsv);
				}
			}
		} catch (IOException e) {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e2) {}
		} catch (Exception e) {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e2) {}
		}
		String fileData = null;
		String inputData = null;

		try {
			String transRec = null;
			String field = null;
			StringTokenizer stRec, stVal;
			int recCount = 1;
			if (inCsv.exists()) {
				// Each readLine result holds no newline, so stRec yields one token per line and
				// none for an empty line, which skips blank lines.
				while ((inputData = dis.readLine()) != null) {
					logger.debug("inputData length........ "	+ inputData.length());
					stRec = new StringTokenizer(inputData,"\n");
					while (stRec.hasMoreTokens()) {	//Code to tokenize the data read from input.csv file
						// Keys are 1-based column positions, restarted for each row.
						HashMap hm = new HashMap();
						Integer key = 1;
						logger.debug("Reading record no. "+ recCount++);
						transRec = stRec.nextToken();
						// Delimiters are returned as tokens. For "R1,1,10.00", R1 goes to key 1,
						// each "," consumes the next token, and 1 and 10.00 go to keys 2 and 3.
						// For "R1,,5", the second "," is consumed as the value, so an empty column
						// is stored as ",". A trailing comma stores "".
						stVal =  new StringTokenizer(transRec, ",",true);
						while(stVal.hasMoreTokens()){
							field = stVal.nextToken();
								// a separator here means the next token is taken as this field's value
								if(field.trim().equals(",") || field.trim().equals("")){  
									field = stVal.hasMoreTokens() ? stVal.nextToken() : "";
									hm.put(key, field);
								}
								else if(field != null && !field.equals("") && !field.trim().equals(",")){
									hm.put(key,field);
									logger.debug("field " + key + " read");
								}
								
								key++;
								
						}
						    ManualTransRequest manualTransReq = null;
						    // Returns null when any mandatory column is missing; NULL_FIELD then
						    // names the missing columns.
						    manualTransReq = createManualTransRequest(hm,inCsvFile);
						TransactionRequest transactionReq = null; 
						ManualTransResponse maunalTransRes = null ;

						RequestResponseParser requestResponseParser = new RequestResponseParser();
						
						if(manualTransReq!=null)
						{
							transactionReq = createTransactionRequest(manualTransReq,inCsvFile);
							if (transactionReq != null) {
								String requestString = requestResponseParser.prepareRequest(transactionReq);
								if(requestString != null)
								{
								   // Only the request length is logged, and the encoded copy is
								   // discarded; the unmodified requestString is what gets sent.
								   String requestStringTest=requestString;
								   requestStringTest=requestStringTest.replaceAll("\n", "");
								   requestStringTest=requestStringTest.replaceAll("\r", "");
					    		   try{
										requestStringTest = URLEncoder.encode(requestStringTest,"UTF-8"); 
								   		logger.error("Prepared Request String length :"+requestString.length());
								   }catch(UnsupportedEncodingException e){
									   
								   }catch(Exception e){
									   
								   }
								   requestStringTest=null;
								}
								try{
									// If sendRequest throws, the method returns at once and the
									// rest of the file is not processed; the finally block still
									// closes fis.
									transactionRes = sendRequest(requestString,sFlag);
								}
								catch(Exception ee){
									return;
								}
								// Each sent row waits 10 s here plus 1 s at the end of the row,
								// and sendRequest adds another 1 s.
								Thread.sleep(10*1000);
								// A null response only comes back in file mode when the response
								// path does not exist. The break leaves the token loop for this
								// line only, so the next line is still read and nothing is written
								// for this row.
								if(transactionRes!=null)
								{
									String responseString = requestResponseParser.prepareResponse(transactionRes);
									if(responseString != null)
									{
										String responseStringTest=responseString;
										responseStringTest=responseStringTest.replaceAll("\n", "");
										responseStringTest=responseStringTest.replaceAll("\r", "");
							    		   try{
											responseStringTest = URLEncoder.encode(responseStringTest,"UTF-8"); 
									   		logger.error("responseString :"+responseStringTest);
										   }catch(UnsupportedEncodingException e){
											   
										   }catch(Exception e){
											   
										   }
										responseStringTest=null;
									}
									// The transaction reference comes from the request text, not
									// the response.
									maunalTransRes = createManualTransResponse(requestString,responseString);
									logger.error("responseString :"+maunalTransRes);
									writeTransaction(maunalTransRes,cardfw);
									logger.error("end of write");
								}
								else
								{
									logger.error("Not getting response");
									break;
								}
							} else {
								// createTransactionRequest returns null when a value fails to
								// convert, for example a non-numeric type or a bad date, and no
								// output line is written for that row.
								logger.error("Transaction Request is not required");
							}
						}
						else {
							logger.debug("ManualTransactionRequest object is not created");
							if(maunalTransRes == null)
								logger.error("maunalTransRes is null");
							Thread.sleep(10*1000);
							writeTransaction(maunalTransRes,cardfw);
						}
						try {
							Thread.sleep(1*1000);
						} catch (Exception e) {}
				   }
			  }
			} else{
				logger.error("Input csv file does not exit ");
			}
		} catch (Exception e) {
			 logger.error("Exception in readTransaction :" , e);
			 logger.error("Exiting in readTransaction()");
		} finally {
			// Only the input stream is closed; output lines were already flushed one by one by
			// writeTransaction.
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e2) {}
		}
		logger.error("Exiting in readTransaction()");
	}

	/**
	 * Column layout: 1 TransRef, 2 TransType, 3 Amount, then PAN, Expiry, Start and Issue for the
	 * card file, or TokenRef, Start and Issue otherwise. A missing key, blank text or the text
	 * "null" counts as absent. The empty-column marker "," passes these checks. Names of missing
	 * mandatory columns collect in NULL_FIELD; missing TransType and Amount give
	 * "TransType,Amount".
	 */
	private ManualTransRequest createManualTransRequest(HashMap hm,String inCsvName) {
		logger.error("Entering in createManualTransRequest");
		String input1 = inCsvName;
		logger.error(input1);
		ManualTransRequest manualTransReq = new ManualTransRequest();
		boolean NULL_FLAG = false;
	try {
		// Reset on every call, because these static fields would otherwise keep the previous row's
		// values.
		NULL_FIELD="";Integer panKey,issueKey,amountKey,transTypeKey,transRefKey,expiryKey;
		Integer key = 1;
		String value= null;
		FAIL_TRANSREF = "";
		transRefKey=key;
		key++;
		value=(String) hm.get(transRefKey);
	
				// Stored even when absent, so a row with no reference yields a failure line
				// starting with "null".
				FAIL_TRANSREF = value;
				if(value != null && !value.trim().equals("") && !value.trim().equals("null")){
					manualTransReq.setTransRef(value.trim());
				}
				else{
					logger.debug("TransRef is null");
					NULL_FLAG = true;
					NULL_FIELD="TransRef";
				}
		logger.error("manualTransReq.getTransRef :"+manualTransReq.getTransRef());

		transTypeKey=key;
		key++;
		value =(String)hm.get(transTypeKey);
		if(value!=null && !value.trim().equals("")&& !value.trim().equals("null")){	
				manualTransReq.setTransType(value.trim());
				}
				else{
					// No default type is assigned here; a missing type only marks the row as
					// rejected.
					logger.error("TransType is null,Setting TransType for Sale");
					NULL_FLAG = true;
					if (NULL_FIELD.trim().equals("")){
						NULL_FIELD = "TransType";
					}else{
						NULL_FIELD = NULL_FIELD+",TransType";
					}
					
				}
		logger.error("manualTransReq.getTransType :"+manualTransReq.getTransType());

		amountKey=key;
		key++;
		value =(String)hm.get(amountKey);
			if (value != null && !value.trim().equals("")&& !value.trim().equals("null")) {
				manualTransReq.setAmount(value.trim());
			}
			else	{
				logger.debug("Amount is null");
				NULL_FLAG = true;
				if (NULL_FIELD.trim().equals("")){
					NULL_FIELD = "Amount";
				}else{
					NULL_FIELD = NULL_FIELD+",Amount";
				}
			}
		logger.error("manualTransReq.getAmount :"+manualTransReq.getAmount());

		if(input1.contains("input-card-batch.csv") ){
			logger.error("input-card-batch.csv              ************************");
			panKey=key;
			key++;
			value =(String)hm.get(panKey);
			if (value != null && !value.trim().equals("")&& !value.trim().equals("null")) {
				manualTransReq.setPAN(value.trim());
			}
			else{
				logger.error("PAN is null");
				NULL_FLAG = true;
				if (NULL_FIELD.trim().equals("")){	
				NULL_FIELD = "Card Number";
				}else{
					NULL_FIELD = NULL_FIELD +",Card Number";
				}
			}

	logger.error("manualTransReq.getPAN :"+maskPan(manualTransReq.getPAN()));

	expiryKey=key;
	key++;
	value =(String)hm.get(expiryKey);
	if (value != null && !value.trim().equals("")&& !value.trim().equals("null")) {
		 manualTransReq.setExpiryDate(value.trim());

	}

	else{
		logger.debug("Expiry Date null");
		NULL_FLAG = true;
		if (NULL_FIELD.trim().equals("")){	
			NULL_FIELD = "ExpiryDate";
		}else{
			NULL_FIELD = NULL_FIELD +",ExpiryDate";
		}
	}

	logger.error("manualTransReq.getExpiryDate present :"+(manualTransReq.getExpiryDate() != null));

	}
	else{
		Integer tokenKey = key;
		key++;
		value =(String)hm.get(tokenKey);
	if (value != null && !value.trim().equals("")&& !value.trim().equals("null")) {
		manualTransReq.setTokenRef(value.trim());
	}
	else
	{	
		logger.error("Token Refrence is null");
		NULL_FLAG = true;
		if (NULL_FIELD.trim().equals("")){	
			// A missing token reference is reported under the same label as a missing PAN.
			NULL_FIELD = "Card Number";
		}else{
			NULL_FIELD = NULL_FIELD +",Card Number";
		}
	}

	logger.error("manualTransReq.getTokenRef() :"+manualTransReq.getTokenRef());	}
		
	// The start date is optional: "," or absent text becomes "". When the column does not exist,
	// value is null and the third test throws a NullPointerException. The catch below then handles
	// it, and unless a mandatory field was missing, the request is returned without a start date
	// or issue number.
	Integer startKey = key;
	key++;
	value =(String)hm.get(startKey);
	logger.error(",,,,,");
	logger.error("value"+value);
	if(value!=null&&value.trim().equals(",")){
		manualTransReq.setStartDate("");   
	}
	else if (value != null && !value.trim().equals("")&& !value.trim().equals("null")) {
		manualTransReq.setStartDate(value.trim());  
		logger.error(".........");
	}
	else if(value.trim().equals("null")){
		manualTransReq.setStartDate("");
		logger.error("value is null");
	}
	else
	{
		manualTransReq.setStartDate("");
		logger.error("value is null.......");
	}

	logger.error("manualTransReq.getStartDate :"+manualTransReq.getStartDate()); 

	issueKey=key;
	key++;	   
	value=(String)hm.get(issueKey);
	logger.error("value11"+value);
	// Any non-blank text, including "null" and the "," marker, is stored as the issue number, so
	// the later branches only see blank text; a null value throws and is caught below.
	if (value != null && !value.trim().equals("")) {   					 
	manualTransReq.setIssueNumber(value.trim());
	}
    else if(value.trim().equals("null")){
	manualTransReq.setIssueNumber("");	   				 
	logger.error("value is null//////");
	}
	else
	{
	manualTransReq.setIssueNumber("");	   				 
	logger.error("value is null||||||||");
	}	
	logger.error("manualTransReq.getIssueNumber :"+manualTransReq.getIssueNumber()); 
	logger.error("value3333"+value);

	}catch (Exception e) {
		logger.error("Exception in createManualTransRequest :" , e);
		logger.error("Exiting in createManualTransRequest");
		}
	logger.error("Exiting in createManualTransRequest");
	logger.error("Value of NULL_FLAG"+NULL_FLAG);
		
	// All fields set so far are dropped; the caller then writes the failure line.
	if(NULL_FLAG)
		return null;
	else
		
		return manualTransReq;
	}


	/**
	 * Keeps only the last four characters: "1234567890123456" becomes twelve '*' followed by
	 * "3456". A value of four or fewer characters, including "", becomes "****".
	 */
	private static String maskPan(String pan) {
		if (pan == null) {
			return null;
		}
		int len = pan.length();
		if (len <= 4) {
			return "****";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len - 4; i++) {
			sb.append('*');
		}
		sb.append(pan.substring(len - 4));
		return sb.toString();
	}

	/**
	 * Converts the validated strings into typed request fields. Any parse failure returns null,
	 * and the caller then skips the row.
	 */
	private TransactionRequest createTransactionRequest(ManualTransRequest manualTransReq,String fileName) {
		logger.error("Entering in createTransactionRequest");
		
	String input = fileName;
	TransactionRequest transactionReq = new TransactionRequest();
	try {
		
	if (manualTransReq.getTransRef() != null	&& !manualTransReq.getTransRef().equals("")) {
		transactionReq.setTxnReference(manualTransReq.getTransRef());
	}
	if (manualTransReq.getTransType() != null && !manualTransReq.getTransType().equals("")) {  
		transactionReq.setTxnType(Integer.parseInt(manualTransReq.getTransType()));
	}
	if (manualTransReq.getAmount() != null && !manualTransReq.getAmount().equals("")) {
		// Major units become minor units: "12.34" times 100 is 1233.9999999999998, which rounds to
		// 1234. The cast to int wraps for amounts above 21474836.47.
		transactionReq.setAmount((int)Math.round(Double.parseDouble((manualTransReq.getAmount().trim()))*100));
		transactionReq.setOriginalAmount(transactionReq.getAmount());
	}
	
	if(input.contains("input-card-batch.csv")){	
		if (manualTransReq.getPAN() != null && !manualTransReq.getPAN().equals("")) {
		transactionReq.setCardNumber(manualTransReq.getPAN());
		}
		if (manualTransReq.getExpiryDate() != null && !manualTransReq.getExpiryDate().equals("")) {
			// Expiry is read as month then two-digit year, so "0927" is month 09 of year 27, with
			// the century chosen by SimpleDateFormat's two-digit year rule.
			SimpleDateFormat sdfExp = new SimpleDateFormat("MMyy"); 
			transactionReq.setExpiryDate(sdfExp.parse(manualTransReq.getExpiryDate()));
		}

	}else{// for token
		   if (manualTransReq.getTokenRef() != null && !manualTransReq.getTokenRef().equals("")) {
			transactionReq.setWalletRefNo(manualTransReq.getTokenRef());
		}
	 }
		
	if (manualTransReq.getStartDate() != null && !manualTransReq.getStartDate().equals("")) {
		// Start date uses the reverse order, year then month: "2401" is month 01 of year 24.
		SimpleDateFormat sdfSta = new SimpleDateFormat("yyMM");
		transactionReq.setStartDate(sdfSta.parse(manualTransReq.getStartDate()));
	}
	if (manualTransReq.getIssueNumber() != null && !manualTransReq.getIssueNumber().equals("")) {
		transactionReq.setIssueNumber(manualTransReq.getIssueNumber());
	}
	// The CNP indicator is set only for the card batch.
	if(input.contains("input-card-batch.csv")){
	transactionReq.setCnpIndicator(new Boolean(true));
	}
	logger.error("Exiting from createTransactionRequest");
	}catch (Exception e) {
		logger.error("Exception in createTransactionRequest :" , e);
		logger.error("Exiting in createTransactionRequest");
		return null;
		}
	logger.error("Exiting in createTransactionRequest");
	return transactionReq;

}

	/**
	 * In socket mode, a new connection is opened for each request with a 200 s read timeout. Any
	 * exception, including a timeout, yields a response whose result is 9999. A stream that ends
	 * before a full reply parses yields an empty TransactionResponse, so this mode never returns
	 * null.
	 */
	private TransactionResponse sendRequest(String requestString,boolean socketMode) {
		logger.error("Entering in sendRequest ");
		String requestmsg = requestString;		
			
		if(socketMode){
			try (Socket server = new Socket(targetURL,targetPort)) {
					server.setSoTimeout(200*1000);
					PrintStream ostream = new PrintStream(server.getOutputStream());
					BufferedInputStream instream = new BufferedInputStream(
							server.getInputStream());
					logger.error("Length of request :"+requestString.getBytes().length);
					// getBytes() uses the platform default charset, and the reply below is decoded
					// with it too.
					ostream.write(requestString.getBytes(),0,requestString.getBytes().length);
					ostream.flush();
		
					try {
						Thread.sleep(1*1000);
					} catch (Exception e) {}
					
					byte inBuff[] = new byte[1024 * 5	];
					int len =0;TransactionResponse transactionRes = null;
					RequestResponseParser parser = new RequestResponseParser();
					String input,respMsg="";
					// The parser is rerun on the whole accumulated text after each chunk, up to 5
					// KB, until it returns a response.
					while(transactionRes==null){
						len = instream.read(inBuff, 0, inBuff.length);
						if(len < 0){
							break;
						}
						if(len > 0){
							logger.error("Obtained response on socket");												
							input = new String(inBuff, 0, len);
							respMsg +=input;
							transactionRes = parser.parseResponse(respMsg);
						}
						// respMsg starts as "" and is never null, so the accumulated reply is
						// logged on every pass.
						if(respMsg != null){
							String respMsgTest=respMsg;
							respMsgTest=respMsgTest.replaceAll("\n", "");
							respMsgTest=respMsgTest.replaceAll("\r", "");
				    		   try{
				    			    respMsgTest = URLEncoder.encode(respMsgTest,"UTF-8");
						   			logger.error("Response Obtain from server :"+respMsgTest);
				    		   }catch(UnsupportedEncodingException e){ 
								   
							   }catch(Exception e){
								   
							   }
							respMsgTest=null;
						}
					}
					
					if (transactionRes != null) {
						logger.error("returnig transactionRes ");
						return transactionRes;
					}
				} catch (Exception e) {
					logger.error("Exception in sendRequest :" , e);
					logger.error("Exiting in sendRequest ");
					TransactionResponse resp = new TransactionResponse();
					e.printStackTrace();
					resp.setTxnResult(9999);
					return resp;
				}
				logger.error("Exiting in sendRequest ");
				return new TransactionResponse();
			}
			else{
				//below code will write request to file and get response from another file
				WriteRequestToFile(requestmsg);
				
				try {
					Thread.sleep(1*1000);
				} catch (Exception e) {}

				// The response location is read from a static field of YesPosMainWindow.
				String outputFile =  YesPosMainWindow.outputMessage1;
				TransactionResponse transactionRes = null;
				File dir = new File(outputFile);
				String listFiles = "" + dir.listFiles();
				// If the response file does not exist, null is returned, which makes
				// readTransaction skip writing this row.
				if(dir.exists()){
					transactionRes = GetResponseFromFile(outputFile);
				}
				if (transactionRes != null) {
					logger.error("returnig transactionRes ");
					return transactionRes;
				}
			return transactionRes;
			}
		
	}
	
	/**
	 * Each line is appended and the whole text reparsed, so the result is the parse of the full
	 * file. If that parse is null, an empty TransactionResponse is returned. A read failure
	 * returns one with result 9999, so a non-null value always comes back.
	 */
	private TransactionResponse GetResponseFromFile(String fileName) {
		String outputMessage ="";
		TransactionResponse transactionRes = null;
		RequestResponseParser parser = new RequestResponseParser();
		try (FileInputStream fstream = new FileInputStream(fileName)) {
			try (DataInputStream ind = new DataInputStream(fstream)) {
				try (BufferedReader br = new BufferedReader(new InputStreamReader(ind))) {
					String strData;
					while (((strData = br.readLine()) != null)) {
						outputMessage += strData + "\n";
						transactionRes = parser.parseResponse(outputMessage);
					}
					
				if (transactionRes != null) 
				{
					logger.error("returnig transactionRes ");
					return transactionRes;
				}
			} 
		} 
	}
	catch (Exception ex) {
		TransactionResponse resp = new TransactionResponse();
		ex.printStackTrace();
		resp.setTxnResult(9999);
		return resp;
	}
		return new TransactionResponse();	
	}
	
	/**
	 * Overwrites the fixed request file on each call; write errors are ignored.
	 */
	private void WriteRequestToFile(String requestMessage) {
		String inputFile ="C://YESEFT/input.txt";
		FileWriter outwriter = null;
		try {
			File outFile = new File(inputFile);
			outwriter = new FileWriter(outFile);
			outwriter.write(requestMessage);
			outwriter.close();
		} catch (Exception e) {
	        
		}finally{
            // Closing a FileWriter that was already closed above has no effect.
            if(outwriter != null){
                try{outwriter.close();}
                catch(IOException e){logger.error("Exception write request in file"+e);}
            }
        } 
	}
	
		/**
		 * The reference is the request text between index 2 and the first newline, so a first line
		 * "1=ABC" gives "ABC". Reply lines are "key=value", and only keys 2, 3, 4, 8, 9 and 28 are
		 * used. A request without a newline, or a reply line without "=", throws. The catch below
		 * then returns the response with only the fields set so far.
		 */
		private ManualTransResponse createManualTransResponse(String requestMessage,String responseString) 
	{
			logger.error("Entering in createManualTransResponse");
			ManualTransResponse manualTransRes = new ManualTransResponse();
			try {
				StringTokenizer stRep;
				
				String transRef = requestMessage.substring(2,requestMessage.indexOf("\n"));
				
				if(transRef!=null)
				{
		    		   String transRefTest=transRef;
		    		   transRefTest=transRefTest.replaceAll("\n", "");
		    		   transRefTest=transRefTest.replaceAll("\r", "");
		    		   try{
		    			    transRefTest = URLEncoder.encode(transRefTest,"UTF-8"); 
		 				    logger.error("Trans Ref of current transaction to be write :"+transRefTest);
		    		   }catch(UnsupportedEncodingException e){
		    			   
		    		   }catch(Exception e){
		    			   
		    		   }
		    		   transRefTest=null;
				}
				
				if(transRef!=null && !transRef.trim().equals("")){
							manualTransRes.setTransRef(transRef.trim());
				}	
				else
				{
							manualTransRes.setTransRef("");
				}
				
				if(responseString!=null)
				{
						stRep = new StringTokenizer(responseString, "\n");
						String keyVal,value;
						int key;
						while (stRep.hasMoreTokens()) {
							keyVal = stRep.nextToken();
							// Non-numeric keys throw NumberFormatException, which ends parsing of
							// the remaining lines.
							key = Integer.parseInt(keyVal.substring(0, keyVal.indexOf("=")));
							value = keyVal.substring(keyVal.indexOf("=") + 1);
							
							switch (key) {
							case 2:
								if(value!=null && !value.trim().equals("")){
										manualTransRes.setTransType(value.trim());
								}
								else
								{
									manualTransRes.setTransType("");
								}
								
								if(value!=null && !value.trim().equals(""))
								{
										String respMsgTest=value;
										respMsgTest=respMsgTest.replaceAll("\n", "");
			 				    		respMsgTest=respMsgTest.replaceAll("\r", "");
			 				    		try{
			 				    			respMsgTest = URLEncoder.encode(respMsgTest,"UTF-8"); 
			 				    			logger.error("Transaction Type :"+respMsgTest);
			 				    		 }catch(UnsupportedEncodingException e){
			 								   
			 							 }catch(Exception e){
			 								   
			 							 }
			 							respMsgTest=null;
								}
								break;
							
							case 3:
								if(value != null && !value.trim().equals("")){
										manualTransRes.setTransResult(value.trim());
								}	
								else
								{
									manualTransRes.setTransResult("");
								}
						
								if(value!=null && !value.trim().equals("")){
			 				    		String respMsgTest=value;
			 				    		respMsgTest=respMsgTest.replaceAll("\n", "");
			 				    		respMsgTest=respMsgTest.replaceAll("\r", "");
			 				    		try{
			 				    			respMsgTest = URLEncoder.encode(respMsgTest,"UTF-8"); 
			 				    			logger.error("Transaction Result :"+respMsgTest);
			 				    		}catch(UnsupportedEncodingException e){
			 				    			   
			 				    		}catch(Exception e){
			 				    			   
			 				    		}
			 				    		respMsgTest=null;
								}
								break;
								
							case 4:
								if(value != null && !value.trim().equals("")){
										manualTransRes.setAuthCode(value.trim());
								}
								else
								{
									manualTransRes.setAuthCode("");
								}
								
								if(value!=null && !value.trim().equals("")){
			 				    		String respMsgTest=value;
			 				    		respMsgTest=respMsgTest.replaceAll("\n", "");
			 				    		respMsgTest=respMsgTest.replaceAll("\r", "");
			 				    		try{
			 				    			respMsgTest = URLEncoder.encode(respMsgTest,"UTF-8"); 
			 				    			logger.error("AuthCode :"+respMsgTest);
			 				    		}catch(UnsupportedEncodingException e){
			 				    			   
			 				    		}catch(Exception e){
			 				    			   
			 				    		}
			 				    		respMsgTest=null;
								}
								break;
								
							case 8:
								if(value != null && !value.trim().equals("")){
										manualTransRes.setTransDate(value.trim());
								}
								else
								{
									manualTransRes.setTransDate("");
								}
								
								if(value!=null && !value.trim().equals(""))
								{
			 				    		String respMsgTest=value;
			 				    		 respMsgTest=respMsgTest.replaceAll("\n", "");
			 				    		 respMsgTest=respMsgTest.replaceAll("\r", "");
			 				    		try{
			 				    			respMsgTest = URLEncoder.encode(respMsgTest,"UTF-8"); 
			 				    			logger.error("Transaction Date :"+respMsgTest);
			 				    		}catch(UnsupportedEncodingException e){
			 				    			   
			 				    		}catch(Exception e){
			 				    			   
			 				    		}
			 				    		respMsgTest=null;
								}
								
								break;
							case 9  :
								if(value!= null && !value.trim().equals("")){
										manualTransRes.setTransTime(value.trim());
								}
								else
								{
									manualTransRes.setTransTime("");
								}
								
								
								if(value!=null && !value.trim().equals(""))
								{
			 				    		String respMsgTest=value;
			 				    		respMsgTest=respMsgTest.replaceAll("\n", "");
			 				    		respMsgTest=respMsgTest.replaceAll("\r", "");
			 				    		try{
			 				    			respMsgTest = URLEncoder.encode(respMsgTest,"UTF-8"); 
			 				    			logger.error("Transaction Time :"+respMsgTest);
			 				    		}catch(UnsupportedEncodingException e){
			 				    			   
			 				    		}catch(Exception e){
			 				    			   
			 				    		}
			 				    		respMsgTest=null;
								}
											
								break;
							case 28:
								if(value!= null && !value.trim().equals("")){
										manualTransRes.setPgtr(value.trim());
								}
								else
								{
									manualTransRes.setPgtr("");
								}
								
								
								if(value!=null && !value.trim().equals(""))
								{
			 				    		String respMsgTest=value;
			 				    		respMsgTest=respMsgTest.replaceAll("\n", "");
			 				    		respMsgTest=respMsgTest.replaceAll("\r", "");
			 				    		try{
			 				    			respMsgTest = URLEncoder.encode(respMsgTest,"UTF-8"); 
			 				    			logger.error(" PGTR :"+respMsgTest);
			 				    		}catch(UnsupportedEncodingException e){
			 				    			   
			 				    		}catch(Exception e){
			 				    			   
			 				    		}
			 				    		respMsgTest=null;
								}	
								
								break;
							}
						}
				}
			} 
			catch (Exception e) {
				logger.error("Exception in createManualTransResponse :" , e);
				logger.error("Exiting in createManualTransResponse");
			}
			logger.error("Exiting in createManualTransResponse");
			return manualTransRes;
		}



	/**
	 * A new BufferedWriter wraps the shared writer on every call and is flushed after each line,
	 * so no text is held between rows. A rejected row gives, for example, "R7 Transaction can't be
	 * Processed because Amount is null".
	 */
	private void writeTransaction(ManualTransResponse manualTransRes,FileWriter writer) {
		logger.error("Entering in writeToCSVFile for card process");
		logger.error("*********In side writeTransaction*********");
		cardbw = new BufferedWriter(writer);
		try 
		{
			if(manualTransRes==null) {
				cardbw.write(FAIL_TRANSREF+" Transaction can't be Processed because "+ NULL_FIELD + " is null");
				cardbw.write("\n");
				cardbw.flush();
			}
				else
			{	
					// Blank fields are left out along with their comma, so columns shift when a
					// field is missing; a blank reference makes the line start with ",".
					if(manualTransRes.getTransRef() != null && !manualTransRes.getTransRef().trim().equals("")){
								cardbw.write(manualTransRes.getTransRef());
					}
					
					if (manualTransRes.getTransType()!= null && !manualTransRes.getTransType().trim().equals("")) {
								cardbw.write(",");
								cardbw.write(manualTransRes.getTransType());
					}
					if (manualTransRes.getTransResult()!= null && !manualTransRes.getTransResult().trim().equals("")) {
								cardbw.write(",");
								cardbw.write(manualTransRes.getTransResult());
					}
							
					if (manualTransRes.getTransDate() != null && !manualTransRes.getTransDate().trim().equals("")) {
								cardbw.write(",");
								cardbw.write(manualTransRes.getTransDate());
						}
					if (manualTransRes.getTransTime()!= null && !manualTransRes.getTransTime().trim().equals("")) {
								cardbw.write(",");
								cardbw.write(manualTransRes.getTransTime());
					}
					if (manualTransRes.getAuthCode() != null && !manualTransRes.getAuthCode().trim().equals("")) {
							cardbw.write(",");
							cardbw.write(manualTransRes.getAuthCode());
					}
					if (manualTransRes.getPgtr()!= null && !manualTransRes.getPgtr().trim().equals("")) {
							cardbw.write(",");
							cardbw.write(manualTransRes.getPgtr());
					}
					
					cardbw.write("\n");
					cardbw.flush();
		}
	} catch (Exception e) {
			logger.error("Exception in writeToCSVFile :" , e);
			logger.error("Exiting from writeToCSVFile");
	} 
		logger.error("Exiting from writeToCSVFile");

	}
	
}
