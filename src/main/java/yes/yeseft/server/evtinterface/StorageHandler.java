/*
 * Keeps a list of EVT interface transactions in memory and mirrors it to an XML file under the
 * home path's conf directory, plus a second temp XML file that is kept in step with it. The
 * constructor resolves both paths and loads the main file. If loading fails, the main file is
 * renamed to a timestamped backup, the temp file is copied into its place, and the load is
 * retried. Add, set, remove and stale-sweep calls change the in-memory list, rewrite the whole
 * main file, and replay the same change onto the temp file. Lookups scan by target reference or
 * instance ID and copy the match into a caller-supplied object, returning its index or -1.
 */
package yes.yeseft.server.evtinterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

import yes.util.DateTimeUtils;
import yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction;
import yes.yeseft.server.evtinterface.objects.EVTInterfaceTransactionList;
import yes.yeseft.server.evtinterface.objects.InputMessage;
import yes.yeseft.util.CommonUtil;

public class StorageHandler {
	/**
	 * The logger category is named after the home path string, falling back to "." when that path
	 * is null.
	 */
	private static Logger logger = Logger.getLogger(CommonUtil
			.getYesPayhome() != null ? CommonUtil.getYesPayhome() : ".");
	/**
	 * The main store is transFile; transTempFile is the copy that replaces it during recovery in
	 * populateTrans.
	 */
	private String transFile = null;
	private String transTempFile = null;
	/**
	 * Lookups and index-based edits all work against this in-memory list; the main file is only
	 * written from it, never reread after construction.
	 */
	private EVTInterfaceTransactionList transList = null;
	/**
	 * Reloaded from the temp file on each persistTempTransaction call, so it only holds meaningful
	 * data inside that method.
	 */
	private EVTInterfaceTransactionList transTempList = null;
	
	/**
	 * A null or empty home path becomes ".", so the files resolve to
	 * ./conf/EVTInterfaceTransaction.xml and ./conf/EVTInterfaceTransactionTemp.xml.
	 */
	public StorageHandler() {
		String path = CommonUtil.getYesPayhome();
		if (path == null || path.equals("")) {
			path = ".";
		}
		transFile = path + "/conf/EVTInterfaceTransaction.xml";
		transTempFile = path + "/conf/EVTInterfaceTransactionTemp.xml";
		populateTrans();
	}
	
	/**
	 * The recovery steps run in a fixed order: close the reader so the file can be moved, rename
	 * the unreadable file aside, copy the temp file over the main path, then unmarshal again.
	 * Errors during recovery are only logged.
	 */
	private synchronized void populateTrans(){
		logger.trace("Start of populateTrans ");
		FileReader reader = null;
		try {
			reader = new FileReader(transFile);
			transList = EVTInterfaceTransactionList.unmarshal(reader);
			reader.close();
		} catch (Exception ex) {
			logger.error("Exception in populateTrans ",ex);
			try{
				logger.error("Error in Storage Handler while reading file...");	
				if (reader != null)
			    	reader.close();
			    createBackUpFile();
			    copyEVTInterfaceTransaction(transFile,transTempFile);
			    logger.info("creating new transList");
				FileReader reader1 = new FileReader(transFile);
				transList = EVTInterfaceTransactionList.unmarshal(reader1);
				reader1.close();
			 }catch(Exception ex1){
				 logger.error("Exception in populateTrans catch block ",ex1); 
			 }
		}
		logger.trace("End of populateTrans ");
	}
	
	/**
	 * Renames the main file to its own path plus a suffix built from the pattern ddMMyy-hhmmss,
	 * where hh is the 12-hour clock. This frees the main path for the copy that follows in
	 * populateTrans.
	 */
	public synchronized void createBackUpFile(){
		logger.trace("Start of createBackUpFile ");
		 try {
			 logger.error("inside createBackUpFile");
			 SimpleDateFormat dateformat = new SimpleDateFormat("ddMMyy-hhmmss");
			 Date today = new Date();					 		   
			 String dateStr = dateformat.format(today);
			 String destString = transFile + "." + dateStr;
			 File oldBackup = new File(destString);
			 File mainFile = new File (transFile);
			 mainFile.renameTo(oldBackup);			 
		 }catch(Exception e){
			 logger.error("Exceptin in createBackUpFile ",e);
		 }
		logger.trace("End of createBackUpFile ");
	}
	
	/**
	 * Copies bytes from tempPath into transPath, so the first argument is the destination;
	 * populateTrans passes (transFile, transTempFile) so that the temp contents overwrite the main
	 * file.
	 */
	public synchronized void copyEVTInterfaceTransaction(String transPath, String tempPath){
		logger.trace("Start of copyEVTInterfaceTransaction ");
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		try{
			logger.error("inside copyEVTInterfaceTransaction");	
			File newTransFile = new File(transPath);
			inStream = new FileInputStream(new File(tempPath));
			outStream = new FileOutputStream(newTransFile);
			// Reads up to 8096 bytes per pass and writes only the count actually read, stopping
			// when read signals end of stream.
			byte[] tempBuffer = new byte[8096];
            int tempLength;
            while ((tempLength=inStream.read(tempBuffer)) > 0)
                outStream.write(tempBuffer, 0, tempLength);
            inStream.close();
            outStream.close();        				
		}catch(Exception ex){
			logger.error("Exception in Creating Trans File copyEVTInterfaceTransaction ",ex);
		}finally{
			// These closes run again when an exception skipped the ones above, and any error they
			// raise is discarded.
			try{
				if(null!=inStream)
					inStream.close();
                if(null!=outStream)
                    outStream.close();
			}catch(Exception e){}
		}
		logger.trace("End of copyEVTInterfaceTransaction ");
	}
	
	/**
	 * Appends to the end of the list, writes the main file first, then replays the append on the
	 * temp file as action 3; the -1 index is not used by that action.
	 */
	public synchronized void addTransaction(EVTInterfaceTransaction trans){
		logger.trace("Start of addTransaction(EVTInterfaceTransaction trans) ");
		transList.addEVTInterfaceTransaction(trans);
		persistTransactions();
		persistTempTransaction(trans,3,-1);
		logger.trace("End of addTransaction(EVTInterfaceTransaction trans) ");
	}
	
	/**
	 * Builds a new "Pending" transaction from the parsed request and the raw input text. A null
	 * request is only logged, and nothing is stored.
	 */
	public synchronized void addTransaction(String strInput,InputMessage txnRequest, String messageId){
		logger.trace("Start of addTransaction ");
		if(txnRequest != null) {
			logger.info("Putting request for target reference: "+txnRequest.getTargetRef());
			EVTInterfaceTransaction trans = new EVTInterfaceTransaction();
			trans.setInMessage(strInput);
			trans.setTargetReference(txnRequest.getTargetRef());
			trans.setStatus("Pending");
			trans.setTransAmount(txnRequest.getTxnAmount());
			trans.setTransReference(txnRequest.getTxnReference());
			trans.setMessageId(messageId);
			// This pattern must match the one deleteStaleTransaction parses with; otherwise the
			// sweep logs a parse error and skips the record.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			String dateTimeStamp = sdf.format(new Date());
			logger.info("Setting trans date time stamp to: "+dateTimeStamp);
			trans.setDateTimeStamp(dateTimeStamp);
			trans.setInstanceId(txnRequest.getInstanceID());
			addTransaction(trans);			
		} else {
			logger.error("Error creating request");
		}
		logger.trace("End of addTransaction ");
	}
	
	/**
	 * Matching trims both sides and ignores case. Each match is removed from the list and the same
	 * index is removed from the temp file as action 2. The main file is rewritten even when
	 * targetRef is null or nothing matched.
	 */
	public synchronized void removeTransaction(String targetRef){
		logger.trace("Start of removeTransaction ");
		if(targetRef != null) {
			targetRef = targetRef.trim();
			for(int i = 0; i < transList.getEVTInterfaceTransactionCount(); i++) {
				EVTInterfaceTransaction trans = transList.getEVTInterfaceTransaction(i);
				if(trans.getTargetReference() != null) {
					if(trans.getTargetReference().trim().equalsIgnoreCase(targetRef)) {
						transList.removeEVTInterfaceTransaction(i);
						persistTempTransaction(trans,2,i);
					}
				}
			}
		}
		persistTransactions();
		logger.trace("End of removeTransaction ");
	}
	
	/**
	 * The index is normally one returned by getTransaction. The replacement goes to the same
	 * position in the main file and, as action 1, in the temp file.
	 */
	public synchronized void setTransaction(int index, EVTInterfaceTransaction trans) {
		logger.trace("Start of setTransaction ");
		logger.info("setTransaction index "+index);
		transList.setEVTInterfaceTransaction(index, trans);
		trans.getStatus();
		logger.info("calling persistTempTransaction by setTransaction ");
		persistTransactions();
		persistTempTransaction(trans,1,index);
		logger.trace("End of setTransaction ");
	}
	
	/**
	 * Marshals the entire list over the main file. A failure is only logged, so the file can then
	 * lag behind the in-memory list.
	 */
	private synchronized void persistTransactions()
	{
		logger.trace("Start of persistTransactions ");
		FileWriter writer = null;
		try {
			logger.error("going to persistTransactions");
			writer = new FileWriter(transFile);
			transList.marshal(writer);
			writer.close();
	  	} catch (Exception ex) {			
	  		logger.error("Error in persistTransactions while writing file... ",ex);
	  	} finally {
	  		try {
		  		writer.close();
	  		} catch (Exception ex) {
	  			logger.error("Exception in persistTransaction while closing in finally block ",ex);
	  		}
	  	}
		logger.trace("End of persistTransaction ");
	}
	
	/**
	 * actionCase 1 sets listIndex, 2 removes listIndex and 3 appends; any other value is logged
	 * and the temp file is rewritten unchanged. Because the temp list is read fresh each time, its
	 * positions must line up with transList for set and remove to hit the same record.
	 */
	private synchronized void persistTempTransaction(EVTInterfaceTransaction trans,int actionCase,int listIndex){
		logger.trace("Start of persistTempTransaction ");		
		FileWriter tempWriter = null;
		FileReader tempReader = null;
		try{
			// Temp file which will be copied in place of actual transaction file if it is corrupted.
			if(!trans.getStatus().equals("Auth in Progress")){
				logger.info("inside persistTempTransaction");	
				tempReader = new FileReader(transTempFile);
				transTempList = EVTInterfaceTransactionList.unmarshal(tempReader);
				tempReader.close();
				switch (actionCase){
				case 1:{
					logger.debug("inside  Set transaction");
					transTempList.setEVTInterfaceTransaction(listIndex, trans);
					break;
				}
				case 2:{
					logger.debug("inside Remove Transaction");
					transTempList.removeEVTInterfaceTransaction(listIndex);
					break;
				}
				case 3:{
					logger.debug("inside Add Transaction");
					transTempList.addEVTInterfaceTransaction(trans);
					break;
				}
				default:{
					logger.error("inside default Case ");
					break;
				}
				}//end switch
				tempWriter = new FileWriter(transTempFile);
				transTempList.marshal(tempWriter);
				tempWriter.close();
			}
		}catch(Exception exception){
			logger.error("Exception in persistTempTransaction ",exception);
		}finally{
			try{
				if(tempReader!=null&&tempWriter!=null){
					tempReader.close();
					tempWriter.close();
				}
			}catch(Exception ex){
				logger.error("Exception in persistTempTransaction while closing in finally block ",ex);
			}	
		}
		logger.trace("End of persistTempTransaction ");
	}
	
	/**
	 * Returns the live list, not a copy, and it is not synchronized. Edits made through it bypass
	 * both files.
	 */
	public EVTInterfaceTransactionList getTransactionList() {
		return transList;
	}
	
	/**
	 * Returns the first entry whose trimmed target reference equals targetRef, ignoring case,
	 * after copying its fields into transIn. The result is -1, with transIn untouched, when
	 * targetRef is null or nothing matches.
	 */
	public synchronized int getTransaction(EVTInterfaceTransaction transIn, String targetRef) {
		logger.trace("Start of getTransaction ");
		if(targetRef != null) {
			targetRef = targetRef.trim();
			for(int i = 0; i < transList.getEVTInterfaceTransactionCount(); i++) {
				EVTInterfaceTransaction trans = transList.getEVTInterfaceTransaction(i);
				if(trans.getTargetReference() != null) {
					if(trans.getTargetReference().trim().equalsIgnoreCase(targetRef)) {
						copyTrans(trans, transIn);
						return i;
					}
				}
			}
		}
		logger.trace("End of getTransaction ");
		return -1;
	}
	
	/**
	 * Also requires an exact, case-sensitive and untrimmed status match. Example: targetRef " AB1
	 * " matches a stored "ab1", but status "pending" does not match a stored "Pending".
	 */
	public synchronized int getTransaction(EVTInterfaceTransaction transIn, String targetRef, String status) {		
		logger.trace("Start of getTransaction ");
		if(targetRef != null) {
			targetRef = targetRef.trim();
			for(int i = 0; i < transList.getEVTInterfaceTransactionCount(); i++) {
				EVTInterfaceTransaction trans = transList.getEVTInterfaceTransaction(i);
				if(trans.getTargetReference() != null) {
					if(trans.getTargetReference().trim().equalsIgnoreCase(targetRef)) {
						if(trans.getStatus().equals(status)) {							
								copyTrans(trans, transIn);
								return i;						
						}
					}
				}
			}
		}
		logger.trace("End of getTransaction");
		return -1;
	}
	
	/**
	 * Copies nine fields from trans into transIn; the fetch timestamp is not among them.
	 */
	private void copyTrans(EVTInterfaceTransaction trans, EVTInterfaceTransaction transIn) {
		logger.trace("Start of copyTrans ");
		transIn.setInMessage(trans.getInMessage());
		transIn.setMessageId(trans.getMessageId());
		transIn.setOutMessage(trans.getOutMessage());
		transIn.setStatus(trans.getStatus());
		transIn.setTargetReference(trans.getTargetReference());
		transIn.setTransAmount(trans.getTransAmount());
		transIn.setTransReference(trans.getTransReference());
		transIn.setDateTimeStamp(trans.getDateTimeStamp());
		transIn.setInstanceId(trans.getInstanceId());
		logger.trace("End of copyTrans ");
	}
	
	/**
	 * Returns a new list holding the same transaction objects whose trimmed status equals the
	 * trimmed argument. A null status returns null rather than an empty list.
	 */
	public synchronized EVTInterfaceTransactionList getTransactionList(String status){
		logger.trace("Start of EVTInterfaceTransactionList getTransactionList");
		EVTInterfaceTransactionList list = null;
		if(status != null) {
			status = status.trim();
			list = new EVTInterfaceTransactionList();
			for(int i = 0; i < transList.getEVTInterfaceTransactionCount(); i++) {
				EVTInterfaceTransaction trans = transList.getEVTInterfaceTransaction(i);
				if(trans.getStatus().trim().equals(status)) {
					list.addEVTInterfaceTransaction(trans);
				}
			}
		}
		logger.trace("End of EVTInterfaceTransactionList getTransactionList");
		return list;
	}
	
	/**
	 * Walks from the last index down to 0, so removing entry i does not shift the entries still to
	 * be visited. Example with timeout 30: a "Pending" record stamped 40 minutes ago is removed.
	 * An "Auth in Progress" record fetched 12 minutes ago is reset to "Pending" with a fresh
	 * timestamp. The main file is written once at the end, only if something changed.
	 */
	public synchronized void deleteStaleTransaction(int timeout){
		logger.trace("Start of deleteStaleTransaction ");
		boolean isTransDeleted = false;
		int txnCount = transList.getEVTInterfaceTransactionCount();
		for(int i=txnCount-1; i < txnCount && i >= 0; i--) {
			EVTInterfaceTransaction trans = transList.getEVTInterfaceTransaction(i);
			String status = trans.getStatus().trim();
			if(status.equals("Complete") || status.equals("Pending") || 
				status.equals("Cancelled")) 
			{
				Date transDate = null;
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					transDate = sdf.parse(trans.getDateTimeStamp());
				} catch (ParseException pe) {
					logger.error("Exception in deleteStaleTransaction ",pe);
					// A record with an unparseable timestamp is left in place and retried on the
					// next sweep.
					continue;
				}
				int timeElapsed = DateTimeUtils.getNumberOfMins(transDate, new Date());
				if(timeElapsed >= timeout) {
					logger.info("Deleting trans as time elapsed in mins is: "+timeElapsed);
					transList.removeEVTInterfaceTransaction(i);
					persistTempTransaction(trans,2,i);
					isTransDeleted = true;
				}
			} else if(status.equals("Auth in Progress")) {
				Date fetchTime = null;
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					String fetchTimeString = trans.getFetchTimeStamp();
					// Records that were never fetched have no fetch time and are not reset.
					if(fetchTimeString == null)
						continue;
					fetchTime = sdf.parse(fetchTimeString);
				} catch (ParseException pe) {
					logger.error("Exception in deleteStaleTransaction ",pe);
					continue;
				}
				int timeElapsedSinceFetch = DateTimeUtils.getNumberOfMins(fetchTime, new Date());
				// The 10-minute limit for a fetched record is fixed and does not depend on the
				// timeout argument.
				if (timeElapsedSinceFetch >= 10) {
					logger.info("Setting transaction status back to pendind as time elapsed is: " + timeElapsedSinceFetch);
					trans.setStatus("Pending");
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					String dateTimeStamp = sdf.format(new Date());
					trans.setDateTimeStamp(dateTimeStamp);
					// The status is already "Pending" here, so the temp-file update is not skipped
					// by the "Auth in Progress" check.
					persistTempTransaction(trans, 1, i);
					isTransDeleted = true;
				}
			}
		}
		if(isTransDeleted)
			persistTransactions();
		logger.trace("End of deleteStaleTransaction ");
	}

	/**
	 * After this, any method that walks transList throws NullPointerException, because none of
	 * them checks for null.
	 */
	public void ShutdownHandlerEnterfaceSevere(){
		logger.info("setting null to EVTInterfaceTransactionList object"); 
		transList = null;
	}

	/**
	 * Compares the trimmed instance ID case-sensitively. A null status accepts any status;
	 * otherwise it must equal the stored status after trimming.
	 */
	public int getTransactionByInstanceId(EVTInterfaceTransaction transIn, String instanceID, String status) {
		logger.trace("Start of getTransactionByInstanceId ");
		if (instanceID != null) {
			instanceID = instanceID.trim();
			for (int i = 0; i < transList.getEVTInterfaceTransactionCount(); i++) {
				EVTInterfaceTransaction trans = transList.getEVTInterfaceTransaction(i);
				if (trans.getInstanceId() != null && instanceID.equals(trans.getInstanceId().trim())) {
					if (status == null || trans.getStatus().trim().equals(status)) {
						copyTrans(trans, transIn);
						return i;
					}
				}
			}
		}
		logger.trace("End of getTransactionByInstanceId ");
		return -1;
	}

	/**
	 * Every entry with a matching trimmed instance ID is removed and mirrored to the temp file as
	 * action 2. The main file is rewritten even when nothing matched.
	 */
	public synchronized void removeTransactionByInstanceId(String instanceID) {
		logger.trace("Start of removeTransactionByInstanceId ");
		if (instanceID != null) {
			instanceID = instanceID.trim();
			for (int i = 0; i < transList.getEVTInterfaceTransactionCount(); i++) {
				EVTInterfaceTransaction trans = transList.getEVTInterfaceTransaction(i);
				if (trans.getInstanceId() != null && instanceID.equals(trans.getInstanceId().trim())) {
					transList.removeEVTInterfaceTransaction(i);
					persistTempTransaction(trans, 2, i);
				}
			}
		}
		
		persistTransactions();
		logger.trace("End of removeTransactionByInstanceId ");
	}

}
