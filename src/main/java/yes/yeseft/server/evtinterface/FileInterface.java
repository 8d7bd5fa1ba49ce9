/*
 * Polls an input directory for request files, validates and parses each one, deletes it and
 * dispatches it by transaction type to inherited handlers or, for pay-at-counter requests, to a
 * separate server through PayAtCounterClient. Replies come back through sendResponse, which reads
 * newline-separated key=value lines, chooses the output file name and writes the reply without any
 * trailing transaction-status marker. A single PayAtCounterHandler cache links the two directions:
 * run stores instance number to message id, sendResponse looks it up and removes it. run loops
 * indefinitely and logs IO, interrupt and runtime exceptions so one failure does not stop polling.
 */
package yes.yeseft.server.evtinterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import yes.yeseft.server.evtinterface.objects.InputMessage;
import yes.yeseft.util.CommonUtil;

/**
 * The FileInterface class is to implement the file interface which EFT-POS
 * will require to communicate with the Mobile application (file system).
 * 
 *	@File Name FileInterface.java
 */
public class FileInterface extends CommInterfaceImpl {
	
	/**
	 * The logger is named after the home directory, or "." when that is not set.
	 */
	private static Logger logger = Logger.getLogger((CommonUtil.getYesPayhome() != null) ?
			 CommonUtil.getYesPayhome() : ".");	
	
	private String inputDir;
	private String outputDir;
	/**
	 * Shared by run and sendResponse; its map holds instance numbers and the 107-prefixed
	 * duplicate keys, each mapped to a message id.
	 */
	private PayAtCounterHandler payAtCounterHandler = null;
	/**
	 * Placed between the instance number and the validated request text when forwarding to the
	 * pay-at-counter server, e.g. "5|<request>".
	 */
	private static final String REQUEST_SEPERATOR = "|";
	
	public FileInterface(StorageHandler storageHandler, String inputDir, String outputDir) {
		super(storageHandler);
		this.inputDir = inputDir;
		this.outputDir = outputDir;
		payAtCounterHandler = new PayAtCounterHandler();
	}

	@Override
	public void sendResponse(String data, String messageId) {
		logger.trace("Start of sendResponse ");
		
		FileOutputStream fos = null;
		// writing the file will ensure the communications interface only needs to
		// communicate with this interface.
		try {
			
			String keyReponse = null;
			String keypayAtCounter = null;
			String valuepayAtCounter = null;
			int intkeyTxnType = -1;
			
			// Each line of data is a key=value pair; only keys 107 (pay-at-counter instance), 3
			// (response code) and 2 (transaction type) are used, and other lines are ignored.
			StringTokenizer tokenizer = new StringTokenizer(data.trim(),"\n");
			
			while (tokenizer.hasMoreTokens()) 
			{
				String keyValue = tokenizer.nextToken(); //key1=value1
			
				// Text before the first "="; a line without "=" becomes its own key and matches no
				// case.
				String key = keyValue.split("=")[0]; //key1
				
				switch (key)
				{
				case "107":
					keypayAtCounter = key;
					// The -1 limit keeps a trailing empty string, so "107=" yields "" and is
					// turned into null instead of failing on index 1.
					valuepayAtCounter = keyValue.split("=", -1)[1];
					if ("".equals(valuepayAtCounter.trim()))
						valuepayAtCounter = null;
					break;
					
				case "3":
					keyReponse = keyValue.split("=", -1)[1];
					break;
					
				case "2":
					
					String keyTxnType = keyValue.split("=", -1)[1];
					
					if(keyTxnType != null && !"".equals(keyTxnType.trim()))
					{
						intkeyTxnType = Integer.parseInt(keyTxnType);
					}
					break;
				}
			}
			
			if(keypayAtCounter != null && valuepayAtCounter !=null)
			{
				// The instance number is the value after its first four characters, trimmed. When
				// getKey finds a String, it replaces the caller's messageId so the reply lands in
				// the file of the request that cached it; response code 42 selects the duplicate
				// entry instead.
				Object msgId = payAtCounterHandler.getKey(Integer.parseInt(valuepayAtCounter.substring(4).trim()), keyReponse);
				
				if (msgId instanceof String)
					messageId = (String) msgId;
				
			}
			// With outputDir "/out" and messageId "123" this is "/out/Output123.txt"; type 63
			// gives "/out/Output-Cashback-123.txt" and type 65 "/out/Output-Signature-123.txt".
			String fileName = outputDir + "/Output" + messageId + ".txt";
			
			if (intkeyTxnType == 63)
			{
				fileName = outputDir + "/Output-Cashback-" + messageId + ".txt";
			}
			else if (intkeyTxnType == 65)
			{
				fileName = outputDir + "/Output-Signature-" + messageId + ".txt";
			}
			
			logger.error("Writing response to " + fileName);
			File outFile = new File(fileName);
			
			// Everything from the first status marker onward is cut off; the markers are tested in
			// this order, and only one is removed.
			if(data.contains("TXN_COMPLETE"))
			{
				int i = data.indexOf("TXN_COMPLETE");
				data = data.substring(0, i);
			}
			else if(data.contains("TXN_CANCELLED"))
			{
				int i = data.indexOf("TXN_CANCELLED");
				data = data.substring(0, i);
			}
			else if(data.contains("TXN_PARTIAL_COMPLETE"))
			{
				int i = data.indexOf("TXN_PARTIAL_COMPLETE");
				data = data.substring(0, i);
			}

			// An existing file of the same name is overwritten.
			fos = new FileOutputStream(outFile);
			byte[] dataBytes = data.getBytes();
			if (dataBytes != null)
				fos.write(dataBytes, 0, dataBytes.length);
			else
				logger.error("Null data bytes");
			// The finally block closes the stream again only if an exception occurred before this
			// line.
			fos.close();
				
			// The cache entry is removed only after the file is written and not for types 63 or
			// 65, so the entry stays for a later reply on the same instance; a missing entry is
			// only logged.
			if(valuepayAtCounter !=null  &&  intkeyTxnType != 63 && intkeyTxnType != 65)
			{
				boolean isRemoved = payAtCounterHandler.clearCache(Integer.parseInt(valuepayAtCounter.substring(4).trim()), keyReponse);
				if(!isRemoved)
				{
					logger.error("Unable to remove pay at counter key, Key not found"+ Integer.parseInt(valuepayAtCounter.substring(4).trim()));
				}
			}
				
		} 
		catch (Exception ioe) 
		{
			// Any failure, including a non-numeric type or instance and write errors, is logged
			// here and leaves no output file if it occurred before the write.
			logger.error("NumberFormatException", ioe);
		} 
		finally 
		{
			
			if (fos != null) {
				try 
				{
					fos.close();
				} 
				
				catch (IOException closeException) 
				{
				}
			}
		}
		
		logger.trace("End of sendResponse ");
	}

	public void run() 
	{
		File dir = new File(inputDir);
		
		InterfaceUtils parser = new InterfaceUtils();
		
		logger.info("Checking if input file exists");
		
		boolean txnInProgress = false;
		
		while (true) 
		{
			try 
			{
				txnInProgress = false;
					
				// Only names starting with "input" and ending in ".txt", ignoring case, are
				// listed.
				String[] fileNames = dir.list(new InputFilenameFilter());
				
				if (fileNames != null) 
				{
					for (int i = 0; i < fileNames.length; i++) 
					{
						logger.info("File name: " + fileNames[i]);
						String fileName = fileNames[i];
						File inFile = new File(inputDir + "/" + fileName);
						
						//Handling EVT Server Upgrade, Error Handling Scenarios
						if(inFile.getName().equals("inputUpgradeIsAvailable.txt"))
						{
							logger.error("Exiting EVTInterfaceServer :Error Occurred or Upgrade is available");
							inFile.delete();
							System.exit(1); 
						}
						
						FileInputStream fis = new FileInputStream(inFile);
						int len = fis.available();
						byte[] inputData = new byte[len];
						fis.read(inputData);
						
						//parse the input
						
						InputMessage txnRequest = new InputMessage();
						
						String strInput = new String(inputData);
						int oK = -1;
						String validInputString = "";
						
						try
						{
							// An invalid request yields null or an empty string, which leads to
							// the cashback fallback below.
							validInputString = getVerifiedInputValue(strInput); 
							
							if (validInputString != null && !validInputString.equals(""))
							{
								oK = parser.parseInput(validInputString, txnRequest,false);
								
								fis.close();
								logger.info("Closed the file");
							} 
							else 
							{
								logger.error("Incorrect request received");
								fis.close();
								
								try
									{
										// Invalid text is parsed once more to catch a cashback
										// response (type 64) with a bad amount; its reply goes
										// through the pay-at-counter or PayNow path depending on
										// which instance id is set. Because oK stays -1, the file
										// is still deleted further down.
										InputMessage lRequest = CheckInput.getRequestForInvalidCashbackAmount(strInput, parser);
										if(lRequest != null && lRequest.getTxnType() == 64 )
										{
											// The message id is the file name minus the
											// five-character "input" prefix and ".txt" suffix,
											// e.g. "input123.txt" gives "123".
											String messageId = fileName.substring(5, fileName.length()-4);
											
											if (lRequest.getPayAtCounterinstanceID() != null && !"".equals(lRequest.getPayAtCounterinstanceID()))
											{
												handleInvalidCashbackResponse(messageId,lRequest,payAtCounterHandler);
											}
											else if(lRequest.getInstanceID() != null && !"".equals(lRequest.getInstanceID()))
											{
												handleInvalidCashbackResponsePayNow(messageId,lRequest);
											}
										}
									}
								catch(Exception ex1)
									{
										//dont do anything as this exception suggest invalid input
									}
							}
							
						}
						catch (Exception ex) 
						{
							// A parse failure deletes the file and nulls the request so the
							// dispatch below takes the error branch.
							logger.error("Error in parsing request");
							try {
								fis.close();
								logger.error("Deleting the file . . .");
								inFile.delete();
								txnRequest = null;
								
							} catch(Exception ex2) 
							{
								logger.error("Error in Closing and Deleting the file . . .");
							}
							
						}
						 
						// The file is deleted before dispatch, so a request is read only once even
						// if handling it fails.
						if (oK == 0 && txnRequest != null)
						{
							inFile.delete();
							logger.info("Trans type: " + txnRequest.getTxnType());
							
							// The busy check is skipped for pay-at-counter requests and for types
							// 40 to 43 and 64.
							if(!txnRequest.isPayAtCounterTxn() && txnRequest.getTxnType() != 40 && txnRequest.getTxnType() != 41 && txnRequest.getTxnType() !=  42 && txnRequest.getTxnType() != 43 &&  txnRequest.getTxnType() != 64)
							{
								//isTransactionInProgress
								txnInProgress = isTransactionInProgress(txnRequest);
							}
												
							
							if(!txnInProgress)
							{
								//Scenario for No table
								if (txnRequest.getTxnType() == 40 && txnRequest.isNotableTxn()) 
								{
									logger.info("Poll request received for No Table");
									String messageId = fileName.substring(5, fileName.length()-4);
									sendOutputMessageForNoTable(txnRequest, messageId);
									
								}
								else if (txnRequest.getTxnType() == 40) 
								{
									logger.info("Poll request received");
									String messageId = fileName.substring(5, fileName.length()-4);
									sendOutputMessage(txnRequest, messageId);
									
								} 
								else if (txnRequest.getTxnType() == 41 && txnRequest.isNotableTxn()) 
								{
									logger.info("Delete request received for No Table");
									String messageId = fileName.substring(5, fileName.length()-4);
									
										
									deleteTransactionByInstance(txnRequest, messageId);
								
									
								}
								else if (txnRequest.getTxnType() == 41) 
								{
									logger.info("Delete request received");
									String messageId = fileName.substring(5, fileName.length()-4);
										
									deleteTransaction(txnRequest, messageId);
								} 
	
								//Pay-at-counter Implementation
								else if (txnRequest.getTxnType() == 42) 
								{
									logger.info("Close Table Cache request received");
									String messageId = fileName.substring(5, fileName.length()-4);
									
										
									// A type 42 request that carries a waiter id validation
									// response is treated as that response; otherwise it is a new
									// close-table request.
									if (txnRequest.getWaiterIdValidationResponse() != null) 
									{
										logger.error("WaiterID validation response received");
										processWaiterIdResponse(txnRequest);// waiterId response
									}									
									else
									{
										logger.error("Close Table/ Waiter Id request received");
										closeTableCacheRequest(txnRequest, messageId);// Fresh waiterId request
									}
								}
								else if (txnRequest.getTxnType() == 43) 
								{
									logger.info("Close Transaction request received");
									String messageId = fileName.substring(5, fileName.length()-4);
								
									closeTransactionRequest(txnRequest, messageId);
									
								} 
								
									//Transaction amount is ZERO or not
								else if(txnRequest.getTxnAmount() == 0L && txnRequest.getTxnType() != 3 && txnRequest.getTxnType() != 58 && txnRequest.getTxnType() != 64 && txnRequest.getTxnType() != 66 && txnRequest.getTxnType() != 36 && txnRequest.getTxnType() != 37)
								{
									logger.error("Transaction Amount is 0 - Not allowed ,Rejecting request");
								}
								else if(txnRequest.getTxnAmount() > 0L && txnRequest.getTxnType() == 58)
								{
									logger.error("Transaction Amount is Not allowed in ZERO AUTH Request ");
								}
								else if(txnRequest.getTxnAmount() > 0L && txnRequest.getTxnType() == 3)
								{
									logger.error("Transaction Amount is Not allowed in Cancel Request ");
								}
								else if(txnRequest.getTransactionPurpose() != null && txnRequest.getTxnType() != 58 && txnRequest.getTxnType() != 12)
								{
									logger.error("Transaction purpose is allowed for ZERO AUTH/Charge Wallet only ");
								}
								else if((txnRequest.getTxnType() == 12 || txnRequest.getTxnType() == 13) && !(txnRequest.isWallet()))
								{
									logger.error("Charge Token is not allowed without Token Reference number");
								}
								//Scenario for new transaction processing 
								else
								{
									String messageId = fileName.substring(5, fileName.length()-4);
									
									if (txnRequest.isPayAtCounterTxn()) //Pay At Counter Request
									{  
										if (payAtCounterHandler.getPayAtCounterCache() != null)
										{
										
											String instanceID = txnRequest.getPayAtCounterinstanceID();
										
										
											// Like sendResponse, the instance number is read after
											// the first four characters of the instance id.
											int instance = Integer.parseInt(instanceID.substring(4).trim());
											
											//Duplicate Request Check
											if (payAtCounterHandler.getPayAtCounterCache().containsKey(instance) && txnRequest.getTxnType() != 64 && txnRequest.getTxnType() != 66)
											{
												// The duplicate key is "107" followed by the
												// instance, e.g. instance 5 gives 1075; getKey
												// returns this message id when the reply carries
												// response code 42.
												int duplicateKey = Integer.parseInt("107" + String.valueOf(instance));
												
												logger.error("Duplicate Request recieved for pay at counter for instance "+instance);
												
												payAtCounterHandler.getPayAtCounterCache().put(duplicateKey, messageId);
												sendingBusyResponseIfRequestExist(txnRequest,messageId);
											}
											else if (!payAtCounterHandler.getPayAtCounterCache().containsKey(instance) && txnRequest.getTxnType() == 66) // Signature Confirmation only for those instance which has existing pay at counter transaction
											{ 
												logger.error("No transaction is in progress for instance " +instance + " so ignoring signature confirmation request as invalid");
											}
											else if(txnRequest.getTxnType() == 64)
											{
												processCashbackResponse(txnRequest, validInputString, messageId, instance, payAtCounterHandler);
											}
											else
											{
												// The instance is cached before sending so that
												// sendResponse can find the message id; if sending
												// fails, an error reply is written at once.
												payAtCounterHandler.getPayAtCounterCache().put(instance, messageId);
												
												logger.error("Pay at counter Request recieved for instance "+instance);
													
												PayAtCounterClient payAtCounterClient = new PayAtCounterClient(instance);
												
												if (! payAtCounterClient.sendPayAtCounterRequest(instance+REQUEST_SEPERATOR+validInputString))
												{
													sendingErrorResponseForPayAtCounter(txnRequest,messageId);
												}
											}
										}
									}
									//Scenario for PayNow - Cashback Response
									else if(txnRequest.getTxnType() == 64)
									{
										// A PayNow cashback response without an instance id is
										// dropped without a reply.
										if(txnRequest.getInstanceID() != null && !"".equals(txnRequest.getInstanceID()))
										{
											String instanceID = txnRequest.getInstanceID();
											int instance = Integer.parseInt(instanceID.substring(4).trim());
											logger.error("instance : "+instance);
											processCashbackResponsePayNow(txnRequest, validInputString, messageId, instance);
										
										}
									}
									else //PayNow Request
									{
										//New Transaction processing
										storeTransaction(validInputString,txnRequest, messageId);
									}	
								}
							}//End TxnInProgress Check 
							else if(txnInProgress)
							{
								logger.info("Request Already Exist STATUS_BUSY "); 
								String messageId = fileName.substring(5, fileName.length()-4);
								// A request that matches one in progress gets a busy reply and is
								// not stored.
								sendingBusyResponseIfRequestExist(txnRequest,messageId);
							}
						} 
						else 
						{
							logger.error("Error creating request");
							try 
							{
								logger.error("Deleting the file . . .");
								if(inFile.exists())
								{
									inFile.delete();
								}
								txnRequest = null;
								
							} catch(Exception ex2) 
							{
								logger.error("Error in Closing and Deleting the file . . .");
							}
						}
					}
				} 
				else 
				{
					// File.list returns null when the input directory is missing or cannot be
					// read.
					logger.error("file not present.." + fileNames);
				}
				// A pause of 100 ms between directory scans.
				Thread.sleep(100);
			} 
			catch (IOException ioe)
			{
				logger.error("IOException", ioe);
			} 
			catch (InterruptedException ie) 
			{
				logger.error("InterruptedException", ie);
			} 
			catch (RuntimeException re) 
			{
				logger.error("RuntimeException", re);
			} 
		}
	}
	class InputFilenameFilter implements FilenameFilter 
	{
	        public boolean accept(File dir, String name) 
	        {
	        	if (name.toLowerCase().startsWith("input") && name.toLowerCase().endsWith(".txt"))
	        		return true;
	        	else
	        		return false;
	        }
	}
	
	/**
	 * Delegates to CheckInput.checkInput; being protected, subclasses can replace the validation
	 * used by run.
	 */
	protected String getVerifiedInputValue(String request)
	{
		String checkInput =  CheckInput.checkInput(request);
		
		return checkInput;
		
	}
	
}
