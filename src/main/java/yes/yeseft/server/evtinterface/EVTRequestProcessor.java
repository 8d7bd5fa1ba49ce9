/*
 * Serves one socket connection from the JVT side: it reads a single message, parses it into
 * transaction responses and acts on the transaction type of the first one. Types 63 and 912 handle
 * cashback requests, 900 hands out a stored Pending or Partial Complete transaction, 901 lists
 * open transactions with their outstanding amounts, and 902 answers whether a table can close. Any
 * other type is a payment result, which is merged into the stored Auth in Progress transaction and
 * forwarded to the POS. Stored transactions come from the StorageHandler of the CommInterface. A
 * 900 moves a transaction to Auth in Progress, and the default branch moves it on to Pending,
 * Partial Complete, Cancelled or Complete.
 */
package yes.yeseft.server.evtinterface;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import yes.yeseft.server.ParseException;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction;
import yes.yeseft.server.evtinterface.objects.EVTInterfaceTransactionList;
import yes.yeseft.server.plugins.impl.ConfigReaderFactory;
import yes.yeseft.server.plugins.interfaces.ConfigurationReader;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.util.CommonUtil;

public class EVTRequestProcessor implements Runnable 
{

	
	/**
	 * The logger is named after the home path returned by CommonUtil, or "." when there is none.
	 */
	private static Logger logger =Logger.getLogger(CommonUtil.getYesPayhome()!=null?
			CommonUtil.getYesPayhome():".");
	/**
	 * Case 901 joins these two separators into records of the form reference;amount| and builds
	 * its reply from them.
	 */
	private static final String FIELD_SEPARATOR = ";";
	private static final String RECORD_SEPARATOR = "|";
	
	private Object data[][];
	
	private String transFile;
	private String transTempFile;
	private Socket socket = null;
	private CommInterface posInterface;
	private int instance;
	TransactionRequestHandler txnHandler = null;
	TransactionRequest txnRequest = null;
	
	private Configuration config;

	/**
	 * Holds cashback request strings keyed by instance id. It is static, so every processor thread
	 * shares it, and the ConcurrentHashMap lets them read and remove entries at the same time.
	 */
	private static ConcurrentHashMap<String, String> instanceCashBackRequestMap = new ConcurrentHashMap<String, String>();
	
	public static ConcurrentHashMap<String, String> getInstanceCashBackRequestMap() {
		return instanceCashBackRequestMap;
	}

	/**
	 * A null posInterface is only logged, so any request that later reaches processRequest fails
	 * when it calls posInterface.
	 */
	public EVTRequestProcessor(final Socket s,final CommInterface posInterface)
	{
		
		if(posInterface==null)
		{
		    logger.error("EVTRequestProcessor=>posInetrface is null");
		}
		socket = s;
		this.posInterface = posInterface;
		// When no home path is set, the transaction files are looked up under the current
		// directory.
		String path = CommonUtil.getYesPayhome();
		
		if(path==null || path.equals(""))
		{
			
		  	path = ".";
		}
		this.transFile = path+"/conf/EVTInterfaceTransaction.xml";
		this.transTempFile = path+"/conf/EVTInterfaceTransactionTemp.xml";
		ConfigurationReader configReader = ConfigReaderFactory.getInstance();
    	config = configReader.readConfig();
	}
    /**
     * Each processor handles exactly one exchange and then closes the socket.
     */
    public void run() 
	{
		logger.trace("Start of run ");
		
		try {
			logger.error("Received Request from JVT");
			// Autoflush is on, so each println in processRequest reaches the socket straight away.
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			
			// Only one read of at most 4096 bytes is made, so a message longer than that, or one
			// that arrives in several packets, is parsed from the first chunk only.
			InputStream instream = socket.getInputStream();
			byte[] inBuff = new byte[4096];
			int len = instream.read(inBuff, 0, inBuff.length);
			RequestResponseParser parser = new RequestResponseParser();
			TransactionResponse responses[]; 
			// A read of -1 (end of stream) or 0 bytes skips processing, and the socket is closed
			// without a reply.
			if (len >0)
			{
				try {
						String input = new String(inBuff,0,len);
						responses = parser.parseMultipleResponse(input);
						if(responses!=null) 
						{
							logger.debug("No of Responses from JVT :"+ responses.length);
							logger.info("Processing JVT request");
							processRequest(input, responses, out);
						}
						else
							logger.error("Invalid input after parsing");

					} 
					catch(ParseException pe)
					{
						logger.error("Invalid input:",pe);
					}
			}
			
			// The streams and socket are closed only on the normal path. An IOException thrown
			// earlier goes straight to the catch below.
			out.close();
			in.close();

			socket.close();
		}
		catch (IOException e) {
			logger.error("Exception in EVTRequestProcessor run method ",e);
		}
	}
    
  
    /**
     * Writes replies for JVT to out and sends messages meant for the POS through posInterface. The
     * transaction type of responses[0] selects the action, and later elements are used only in the
     * default branch.
     */
    private void processRequest(String message, TransactionResponse [] responses, PrintWriter out) {
		logger.trace("Start of processRequest ");
		StorageHandler storageHandler = posInterface.getStorageHandler();
		RequestResponseParser parser = new RequestResponseParser();
		switch (responses[0].getTxnType()) {
			
		// JVT asks the POS for a cashback amount
  		case 63:
			logger.error("Received request from JVT for asking cashback from POS");
			int instId;
			try {
				instId = 0;
				String messageID = "";
				
				// The pay-at-counter id wins over the instance id. Either one loses its first four
				// characters, so a value like INST12 gives 12. The message id is set only on the
				// instance-id path. Any exception, such as a non-numeric id, ends the case
				// silently with no reply.
				if(responses[0].getPayAtCounterInstanceId() != null && !"".equals(responses[0].getPayAtCounterInstanceId())){
					instId = Integer.parseInt(responses[0].getPayAtCounterInstanceId().substring(4));
				}else{
					if(responses[0].getInstanceID() != null && !"".equals(responses[0].getInstanceID())){
						instId = Integer.parseInt(responses[0].getInstanceID().substring(4));
						messageID = responses[0].getInstanceID().substring(4);
						}
				}
				// The transaction result is recorded against the instance before the retry check.
				CashBackUtil.addDetail(responses[0].getTxnResult(), instId, 0);
				int count = CashBackUtil.getRetryCount(instId);
				// The message is forwarded to the POS only while the retry count from CashBackUtil
				// is below 3, and each forward bumps that count.
				if(count < 3)
				{
					CashBackUtil.updateRetryCount(instId);
					logger.error("Sending request to POS for cashback amount : INST" + instId);
					posInterface.sendResponse(message,messageID);
				}
			} catch (Exception e1) {
			}
			break;
			
		// JVT fetches a pending or partially completed transaction
		case 900:
			
		String	partialstatus ="";
			
			
			EVTInterfaceTransaction trans = new EVTInterfaceTransaction();
			int index = -1;
			
				// A Pending transaction is looked up by instance id when one is given, otherwise
				// by target reference. The lookup fills trans and returns its index, or a negative
				// number when nothing matches.
				if (responses[0].getInstanceID() != null && !responses[0].getInstanceID().trim().equals(""))
					index = storageHandler.getTransactionByInstanceId(trans, responses[0].getInstanceID(), "Pending");
				else
					index = storageHandler.getTransaction(trans, responses[0].getTargetReference(), "Pending");
				// The Partial Complete fallback always searches by target reference, even when an
				// instance id was supplied.
				if (index < 0)
					index = storageHandler.getTransaction(trans, responses[0].getTargetReference(), "Partial Complete");
			
			
			if (index >= 0)
			{
				logger.info("Found transaction with target ref = " + trans.getTargetReference() + " at index : " + index);
				// The original status is remembered before it is overwritten, so the request sent
				// back can still carry Partial Complete.
				if(trans.getStatus().equals("Partial Complete"))
				{
						partialstatus = "Partial Complete";
				}
				logger.debug("Marking transaction as Auth in Progress");
				// Storing Auth in Progress with a fetch time means the Pending and Partial
				// Complete lookups above no longer match, so a second 900 cannot hand out the same
				// transaction.
				trans.setStatus("Auth in Progress");
				
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				String fetchTimeStamp = sdf.format(new Date());
				trans.setFetchTimeStamp(fetchTimeStamp);
				storageHandler.setTransaction(index, trans);
				
				if(trans != null) {
				
					// parse the response from trans
					
					TransactionResponse outMessage[] = null;
					try {
						if (trans.getOutMessage() != null)
							outMessage = parser.parseMultipleResponse(trans.getOutMessage());
					}catch (Exception pe) {
						logger.error("Exception in EVT_REQUEST_FOR_TRANS processRequest ",pe);
					}
						
					// prepare Request
					String requestString ="";
					try {
						
						// The request is rebuilt from the stored inbound message. If parsing
						// fails, the catch leaves requestString empty and an empty line is sent.
						TransactionRequest request = parser.parseRequest(trans.getInMessage());
						if(partialstatus != null && !partialstatus.equals(""))
						{
							request.setStatus(partialstatus);
							partialstatus = "";
							
						}
						
						int gratuityAmout = 0; 
						try {
							gratuityAmout = getGratuityAmountPaid(outMessage);
						} catch (Exception ecc){
							logger.error("Exception in processRequest ",ecc);
							gratuityAmout = 0;
						}
						// This is the amount still owed on the bill, with tips and donations added
						// back because the totals include them. Example: transAmount 1000 with one
						// approved response of total 600, gratuity 50 and donation 10 gives 1000 -
						// 600 + 50 + 10 = 460.
						request.setAmount((int)(trans.getTransAmount() - getTotalAmountPaid(outMessage)) + gratuityAmout + getPenniesAmountPaid(outMessage));
						requestString = parser.prepareRequest(request);
					}catch(Exception e)
					{
						logger.error("Exception in processRequest ",e);
					}
					// send response to EVT
					out.println(requestString);
				}
				
				
			}
			else
			{
				logger.error("Could not locate transaction request...");
				// This fixed reply tells JVT that no matching transaction was found.
				out.println("99=0");	
			}
			
			break;
			
		// JVT asks for all open transactions
		case 901:
			// This case uses two lists: the live one from the StorageHandler and a copy read back
			// from the transaction file.
			boolean transactionListFlag =false;
			String dataarray[] = null;
			EVTInterfaceTransactionList transList = storageHandler.getTransactionList();
			// populateTrans must succeed before loadData, because loadData reads the transList
			// field that populateTrans fills. If either step fails, dataarray stays null and
			// amounts come from the stored responses instead.
			transactionListFlag = populateTrans();
			if (transactionListFlag) {
				transactionListFlag = loadData();
				logger.debug("transactionListFlag return by LoadData :"+transactionListFlag);
				if (transactionListFlag)
				 dataarray = getTransactionItem();
			}
			
			StringBuffer sb = new StringBuffer();
			if (transList != null)
			{
				for (int i = 0; i <transList.getEVTInterfaceTransactionCount(); i++) {
					EVTInterfaceTransaction trans1 = transList.getEVTInterfaceTransaction(i);
					logger.debug("Trans " + i + " status:" + trans1.getStatus());
					// Only open transactions that have no instance id are listed.
					if ((trans1.getStatus().equals("Pending") || trans1.getStatus().equals("Partial Complete")) && trans1.getInstanceId() == null)
					{
						sb.append(trans1.getTargetReference());
						sb.append(FIELD_SEPARATOR);
						
							// parse the response from trans
							
							TransactionResponse outMessage1[] = null;
							try {
								if (trans1.getOutMessage() != null)
									outMessage1 = parser.parseMultipleResponse(trans1.getOutMessage());
							}catch (Exception pe) {
								logger.error("Exception in EVT_REQUEST_FOR_ALL_TRANS processRequest ",pe);
							}
								
								if (transactionListFlag && dataarray != null){
									logger.info("Load Data Implementation ");
									
									
									// dataarray is indexed by the position i in the storage list,
									// so the file copy must hold the transactions in the same
									// order. loadData leaves gratuity and donations out of each
									// paid amount.
									sb.append(trans1.getTransAmount() - Integer.parseInt(dataarray[i]));
									
								} else {
									
									// This fallback subtracts the full approved totals, gratuity
									// and donations included, as found by getTotalAmountPaid.
									sb.append(trans1.getTransAmount() - getTotalAmountPaid(outMessage1));
									
									logger.info("getTotalAmountPaid Implemantation");
								}
								sb.append(RECORD_SEPARATOR);
						
					}
				}
			}
			InterfaceUtils utils = new InterfaceUtils();
			// The joined records are wrapped for JVT. An empty list gives an empty body.
			String response=  utils.prepareEVTOutputMessage(sb.toString());
			out.println(response);
			break;
		
		// JVT asks whether a table can be closed
		case 902:
			// The reply is the status of the table's first open transaction, or CLOSED when it has
			// none. If the list or the table number is null, the body stays empty.
			EVTInterfaceTransactionList transList1 = storageHandler.getTransactionList();
		
			 String tableNumber = responses[0].getTargetReference();
			 String response1 = "";
			 String evtStatus = "";
			 
			
			int counter1 = 0;
			if (transList1 != null && tableNumber != null)
			{
				for (int i = 0; i < transList1.getEVTInterfaceTransactionCount(); i++) {
					EVTInterfaceTransaction trans1 = transList1.getEVTInterfaceTransaction(i);
					logger.debug("Trans " + i + " status:" + trans1.getStatus());
					// Target references are compared after trimming the table number and ignoring
					// case.
					if (tableNumber != null && !tableNumber.equals("") && tableNumber.trim().equalsIgnoreCase(trans1.getTargetReference()))
					{
						logger.debug("Trans " + i + " status:" + trans1.getStatus()  + "ref....." + trans1.getTargetReference());
						
						if (trans1.getStatus().equals("Pending")) {
							counter1++;
							evtStatus = "Pending";
						} else if (trans1.getStatus().equals("Partial Complete")) {
							counter1++;
							evtStatus = "Partial Complete";
						} else if (trans1.getStatus().equals("Auth in Progress")) {
							counter1++;
							evtStatus = "Auth in Progress";
						} else
						{
							// A matching transaction in any other state does not count, and the
							// search goes on to the next entry.
							counter1 = 0;
							continue;
						}   
						// the first open transaction of the table decides its status
						break;
				}
			}
			// Because the loop stops at the first open match, counter1 is at most 1 here.
			if (counter1 > 0)
			{
				response1 = evtStatus;
			}
			else
			{
					// With nothing open, a CLOSED record with the current time is stored in
					// TableClosureCache. The cache entry is then cleared, and CLOSED is replied
					// whether or not the store succeeded.
					CloseTable closeTable = new CloseTable();
					closeTable.setTableStatus("CLOSED");
					String fetchTimeStamp ="";
					fetchTimeStamp = TableClosureCache.sdf.format(new Date());
					closeTable.setTimeStamp(fetchTimeStamp);
					if (TableClosureCache.closeTableStorage(tableNumber,closeTable)) {
					closeTable = TableClosureCache.clearTableClosureCachePolling(tableNumber, closeTable);
					if(closeTable != null) {
					logger.info("Closing table Number:::"+tableNumber + " Status:::"+closeTable.getTableStatus());
					}
					}
				
				response1 = "CLOSED";
			}
			
			}
			
			// When a waiter id came with the request, the validation result is appended after a
			// colon, for example Pending:result.
			if(responses[0].getWaiterId()!=null)
			{
				logger.error("going to validate waiter Id");
				String result = WaiterIdUtil.getResponse(responses[0].getWaiterId()+":INST"+responses[0].getInstanceID());
				logger.error("response of  waiter Id validation result = "+result);
				response1 =response1+":"+result;
			}
			
			InterfaceUtils utils1 = new InterfaceUtils();
			String response2=  utils1.prepareEVTOutputMessage(response1);
			logger.info("Sending response as: " + response2);
			out.println(response2);
			break;
			
		// JVT asks for the cashback amount request of a Paynow instance
		case 912:
			  logger.info("Received request from JVT for asking cashback from POS for Paynow");
			  // The stored cashback request for this instance is written back once and then
			  // removed. If there is no entry, nothing is written before the socket closes.
			  if(getInstanceCashBackRequestMap().containsKey(responses[0].getInstanceID())){
				  logger.error("Cashback amount request found");
				  int instId1 = Integer.parseInt(responses[0].getInstanceID());
				  logger.error(" INST ID in process request :" + instId1);
				  // The lookup key is rebuilt from the parsed integer, while the containsKey check
				  // and the remove use the raw instance id.
				  String cashbackAmountRequest = getInstanceCashBackRequestMap().get(instId1 + "");
				  out.println(cashbackAmountRequest);
				  getInstanceCashBackRequestMap().remove(responses[0].getInstanceID());
			  }
			  break;
		
			
		default:
			// Pay-at-counter results are not matched to a stored transaction. They are rebuilt and
			// passed straight to the POS with an empty message id.
			if(responses[0].getPayAtCounterInstanceId() != null && !responses[0].getPayAtCounterInstanceId().trim().equals(""))
			{
				String counterResponse = parser.prepareResponse(responses[0]);
				posInterface.sendResponse(counterResponse, "");
				break;
			}
			
					EVTInterfaceTransaction trans1 = new EVTInterfaceTransaction();
					int index1 = -1;
					
					// Results can only apply to a transaction that a 900 request has put into Auth
					// in Progress.
					if (responses[0].getInstanceID() != null && !responses[0].getInstanceID().trim().equals(""))
						index1 = storageHandler.getTransactionByInstanceId(trans1, responses[0].getInstanceID(), "Auth in Progress");
					else
							index1 = storageHandler.getTransaction(trans1, responses[0].getTargetReference(), "Auth in Progress");
						
				
					if (index1 >= 0)
					{
						// The clone keeps this message's own responses apart, because responses is
						// replaced below by the merged list.
						TransactionResponse [] currentResponses = responses.clone();
						TransactionResponse [] previousResponses = null;
						try {
							if (trans1.getOutMessage() != null 
									&& !"".equals(trans1.getOutMessage().trim()))
								previousResponses = parser.parseMultipleResponse(trans1.getOutMessage());
						}catch (Exception e) {
							logger.error("Exception in processRequest ",e);
						}
					
						if (previousResponses != null && previousResponses.length > 0 )
						{
							logger.debug("Found no. of previousResponses  : " + previousResponses.length);
							// Earlier responses come first and this message's responses follow, so
							// the last element is always the newest result that the checks below
							// look at.
							TransactionResponse []temp = new TransactionResponse[previousResponses.length + responses.length];
							for (int i=0; i<previousResponses.length;i++)
								temp[i] = previousResponses[i];
							for (int i =0; i< responses.length; i++)
								temp[i+previousResponses.length] = responses[i];
							
							responses = temp;
						}
						
						// The check compares the bill part paid (total minus gratuity and
						// donations) with the bill. Example: transAmount 1000, an earlier approved
						// 400 and a new approved 300 with the continue flag give 700 < 1000, so
						// the transaction stays open.
						if (!responses[responses.length-1].isCancelTxnFlag() && responses[responses.length-1].getContinueTxnFlag() && (getTotalAmountPaid(responses)-getGratuityAmountPaid(responses)-getPenniesAmountPaid(responses)) < trans1.getTransAmount())
						{
							// If no approved amount has been recorded yet, the transaction goes
							// back to Pending.
							if(getTotalAmountPaid(responses) == 0)
							{
								trans1.setStatus("Pending");
							}else{
								trans1.setStatus("Partial Complete");
								if(currentResponses.length !=0)
								{
									TransactionResponse [] filteredCurResponses = null;
									// If the earlier responses paid nothing, they are sent
									// together with the new ones. Otherwise only the new ones are
									// sent, so the POS does not receive the same payment twice.
									if(previousResponses != null && previousResponses.length > 0 && getTotalAmountPaid(previousResponses) == 0)
									{
										filteredCurResponses = filterTransactionsToSend(responses);
									}else
									{
									    filteredCurResponses = filterTransactionsToSend(currentResponses);
									}
									if(filteredCurResponses != null && filteredCurResponses.length != 0)
									{
										String data = parser.prepareResponse(filteredCurResponses);
										// The suffix marks this POS message as a partial payment.
										data = data + "TXN_PARTIAL_COMPLETE";
										posInterface.sendResponse(data, trans1.getMessageId());
									}
								}
							
							}
							trans1.setOutMessage(parser.prepareResponse(responses));
						}
						else if (responses[responses.length-1].getTxnType() == 3  && (responses[responses.length-1].getContinueTxnFlag()))
						{
							// For type 3 with the continue flag, the transaction goes back to
							// Pending and the merged responses are kept.
							trans1.setStatus("Pending");
							trans1.setOutMessage(parser.prepareResponse(responses));
						}else if ((responses[responses.length-1].getTxnType() == 36 || responses[responses.length-1].getTxnType() == 37) && ((responses[responses.length-1].getContinueTxnFlag()) && !responses[responses.length-1].isCancelTxnFlag()))
						{
							// For types 36 and 37, the transaction returns to Pending and the
							// stored out message is left as it was.
							trans1.setStatus("Pending");
						}else
						{
							// This branch ends the transaction: a cancel flag on the last response
							// marks it Cancelled, and anything else marks it Complete.
							if (responses[responses.length-1].isCancelTxnFlag())
							{
								logger.info("Marking transaction as a Cancelled");
								// Both flags are cleared before the responses are serialised, so
								// the stored out message no longer carries them.
								responses[responses.length-1].setContinueTxnFlag(false);
								responses[responses.length-1].setCancelTxnFlag(false);
								trans1.setStatus("Cancelled");
							}
							else
							{
								logger.info("Marking transaction as complete");
								trans1.setStatus("Complete");	
							}
							Date date = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
							String timeStatusComplete = sdf.format(date);
							logger.debug("Responses list size before setting setOutMessage:"+responses.length);
							trans1.setDateTimeStamp(timeStatusComplete);
							trans1.setOutMessage(parser.prepareResponse(responses));
							logger.info("Sending response with message id : " + trans1.getMessageId());
							TransactionResponse [] filteredResponses = null;
							// If the earlier responses had already paid something, only the new
							// responses go to the POS. Otherwise the whole merged list is
							// filtered.
							if(previousResponses != null && previousResponses.length != 0 && getTotalAmountPaid(previousResponses) != 0)
							{
								filteredResponses = filterTransactionsToSend(currentResponses);
							}else
							{
								 filteredResponses = filterTransactionsToSend(responses);
							}
							logger.debug("filteredResponses list size after  setting setOutMessage:"+filteredResponses.length);
							// If no response has a result from 1 to 5, the POS gets the last
							// "--"-separated record of the stored out message instead.
							if(filteredResponses.length == 0){
								String returningResponse = "";
								String[] txnResponses = trans1.getOutMessage().split("--");
								if(txnResponses.length != 0)
								{
									returningResponse = txnResponses[txnResponses.length - 1];
								}else{
									returningResponse = "99=0";
								}
								posInterface.sendResponse(returningResponse, trans1.getMessageId());
							}else{
								posInterface.sendResponse(parser.prepareResponse(filteredResponses), trans1.getMessageId());
							}
							
							
						}
						// The updated status and out message are written back at the index where
						// the lookup found the transaction.
						storageHandler.setTransaction(index1, trans1);
					}
					else
					{
						logger.error("No transaction found with target ref: " + responses[0].getTargetReference());
					}
	
			break;
		}

		logger.trace("End of processRequest ");
	}
    boolean flag = false;
    /**
     * Works out one approved amount per transaction from the file copy, excluding gratuity and
     * donations, and keeps them as strings in newItems. It returns false on an empty result or any
     * exception, including a null transList.
     */
    public boolean loadData() 
	{	
		logger.trace("Start of loadData ");
	
		try 
		{

			int transCount = transList.getEVTInterfaceTransactionCount();
			TransactionResponse response = null;
			int amount=0;
			String amountStr = "";
			String[] items = null;
			String outData=null;
			logger.info("Load Data :Total Transaction Count :"+transCount);
			for(int i = 0 ; i < transCount ; i++)
			{
				EVTInterfaceTransaction transInstance = transList.getEVTInterfaceTransaction(i);
				transInstance.getStatus();
				outData=transInstance.getOutMessage();
				
				if(outData==null)
				{	
					// A transaction without an out message counts as 0 paid.
					amountStr = amountStr + String.valueOf(new Integer(0)) + "=" ;
				}
				else
				{	

					// The out message holds one response record per "--"-separated part.
					items = outData.split("\\--");
					for(int j=0; j<items.length; j++)
					{
						RequestResponseParser parser = new RequestResponseParser();
						// A 99=0 line is appended to each part so it parses as a complete single
						// response.
						response = parser.parseResponse(items[j] + "\n"+ "99=0" + "\n");
						int result = response.getTxnResult();
						// Only results 1, 2 and 3 count as paid, which matches the
						// get...AmountPaid helpers.
						if( result == 1 || result == 2 || result == 3)
						{
							if(response.getDonationAmt() != 0)
							{
								amount += response.getTotalAmount() - response.getGratuityAmount() - response.getDonationAmt();
							}
							else
							{
								amount += response.getTotalAmount() - response.getGratuityAmount();
							}
						}						
					}
					// amount is reset after each transaction so totals do not carry over to the
					// next one.
					amountStr = amountStr + String.valueOf(new Integer(amount)) + "=" ;
					amount=0;
				}
				
			}
			
			if (amountStr.trim().equals(""))
				return false;
			// The amounts are joined with "=" and split here. For example, "0=540=" becomes {"0",
			// "540"}, one entry per transaction in file order.
			String[] newItems = amountStr.split("=");
			setTransactionItem(newItems);
			
			return true;
		} catch (Exception e) {
			logger.error("Exception in Load Data ",e);
			logger.trace("End of loadData ");
			return false;
		} 
	}

	 /**
	  * Both fields are per-request state that case 901 fills through populateTrans and loadData.
	  */
	 private String newItems []= null;
	 private EVTInterfaceTransactionList transList;
	 private void setTransactionItem(String[] newItems) {
		 this.newItems = newItems;
	 }

	 private String []getTransactionItem()
	 {
		 
		  return newItems;
		 
	 }
	 

	 /**
	  * Reads and unmarshals the whole transaction file into transList, and returns false on any
	  * read or parse error.
	  */
	 private boolean populateTrans()
	 {
		logger.trace("Start of populateTrans ");
			
		try 
		{

			FileReader reader = new FileReader(transFile);
			transList = EVTInterfaceTransactionList.unmarshal(reader);
			reader.close();

			return true;
		} 
		catch (Exception ex) {
			logger.error("Error in populateTrans while reading file... ", ex);
			logger.trace("End of populateTrans ");
			return false;
		}
		
	}
    /**
     * Sums totalAmount over responses whose result is 1, 2 or 3, and returns 0 for a null array.
     */
    int getTotalAmountPaid(TransactionResponse[] responses) {
		logger.trace("Start of getTotalAmountPaid ");
		int total = 0;
		if (responses == null)
			return 0;
		for(int i=0; i<responses.length; i++) {
			if (responses[i].getTxnResult() == 1 || responses[i].getTxnResult() == 2 || responses[i].getTxnResult() == 3)
			total += responses[i].getTotalAmount();
		}
		logger.trace("End of getTotalAmountPaid ");
		return total;
	}

    /**
     * Sums gratuity over the same approved results (1, 2 or 3), and returns 0 for a null array.
     */
    int getGratuityAmountPaid(TransactionResponse[] responses) 
	{
    	logger.trace("Start of getGratuityAmountPaid ");
		int total = 0;
		if (responses == null)
			return 0;
		for(int i=0; i<responses.length; i++) {
			if (responses[i].getTxnResult() == 1 || responses[i].getTxnResult() == 2 || responses[i].getTxnResult() == 3)
			total += responses[i].getGratuityAmount();
		}
		logger.trace("End of getGratuityAmountPaid ");
		return total;
	}
	
    /**
     * Sums donation amounts over the same approved results, and returns 0 for a null array.
     */
    int getPenniesAmountPaid(TransactionResponse[] responses) 
  	{
      	logger.trace("Start of getPenniesAmountPaid ");
  		int total = 0;
  		if (responses == null)
  			return 0;
  		for(int i=0; i<responses.length; i++) {
  			if (responses[i].getTxnResult() == 1 || responses[i].getTxnResult() == 2 || responses[i].getTxnResult() == 3)
  			total += responses[i].getDonationAmt();
  		}
  		logger.trace("End of getPenniesAmountPaid ");
  		return total;
  	}
    /**
     * Keeps, in their original order, the responses whose result is 1 to 5. The array cannot be
     * null, and the result may be empty.
     */
    TransactionResponse[] filterTransactionsToSend(TransactionResponse[] responses) 
	{
    	logger.trace("Start of filterTransactionsToSend ");
		Vector matches = new Vector();
		for (int i=0; i<responses.length; i++) {
			if(responses[i].getTxnResult() == 1 || responses[i].getTxnResult() == 2 || responses[i].getTxnResult() == 3 
					|| responses[i].getTxnResult() == 4 || responses[i].getTxnResult() == 5)
			{
				matches.add(responses[i]);
			}
		}
		TransactionResponse[] filteredResponses = new TransactionResponse[matches.size()];
		for (int i=0; i<matches.size(); i++)
			filteredResponses[i] = (TransactionResponse) matches.elementAt(i);
		logger.trace("End of filterTransactionsToSend ");
		return filteredResponses; 
	}
}
