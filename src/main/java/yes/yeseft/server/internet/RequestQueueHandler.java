/*
 * Routes transaction requests to a pool of transaction managers registered per merchant and
 * currency, optionally tagged with a terminal id. Callers register managers with
 * addTransactionManager and submit work with addRequest. A single background thread polls the
 * pending queue every 50 ms, claims a free manager by marking it busy, and starts a worker thread
 * that runs the request and then frees the manager. Claimed or failed requests move to a second
 * queue, from which the same polling thread hands each finished response to its ResponseHandler.
 * Requests with no free manager stay queued and are retried on the next pass.
 */
package yes.yeseft.server.internet;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import yes.util.TextUtil;
import yes.yeseft.server.TransactionManager;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionResponse;

/**
 * Queues transaction requests and dispatches them to free transaction managers.
 * (Clients add requests via addRequest(TransactionRequest txnRequest, ResponseHandler responseHandler).
 * Each request is launched in a separate thread once a free transaction manager is available.)
 * When the response of a request becomes available it is passed to the request's ResponseHandler.
 */
public class RequestQueueHandler {

	/**
	 * Two-level registry: the normalised merchant id maps to a map from currency code text (for
	 * example 123 stored as "123") to a Vector of TxnManagerWithStatus. Lookups must use the same
	 * text form of the currency code or they miss.
	 */
	Map merchantTransactionProcessors = Collections.synchronizedMap(new HashMap());
	/**
	 * Requests not yet assigned to a manager; addRequest appends to it and only the polling thread
	 * drains it.
	 */
	Vector requestQueue = new Vector();
	/**
	 * Requests that have a manager or an error result, kept until their response is non-null and
	 * has been delivered.
	 */
	Vector awaitingResponseQueue = new Vector();

	public RequestQueueHandler() {
		// Each handler starts its own polling thread at construction, so requests are picked up as
		// soon as the object exists. The thread loops forever and is never stopped.
		Thread requestResponseProcessor = new Thread(new RequestResponseQueueProcessor());
		requestResponseProcessor.start();
	}

	/**
	 * Registers a manager with no terminal id. Merchant-only and currency searches can reach it,
	 * but terminal searches never match it because its tid stays null.
	 */
	public synchronized void addTransactionManager(TransactionManager txnManager, String merchantId, int currencyCode) {
		System.out.println("Adding transaction Manager for merchant id : " + merchantId  + " Currency : " + currencyCode);
		// The same normalisation is applied on every lookup, so ids that differ only by
		// surrounding spaces resolve to one key.
		merchantId = TextUtil.prepadString(merchantId.trim(), '0', 15);
		Map txnProcessorForMerchant = (Map)merchantTransactionProcessors.get(merchantId);
		if (txnProcessorForMerchant == null) {
			System.out.println("transaction processor for merchant empty. creating new");
			txnProcessorForMerchant = Collections.synchronizedMap(new HashMap());
			merchantTransactionProcessors.put(merchantId, txnProcessorForMerchant);
		}
		Vector txnProcessorList = (Vector)txnProcessorForMerchant.get(""+currencyCode);
		if (txnProcessorList == null) {
			System.out.println("transaction processor list for currency empty. creating new");
			txnProcessorList = new Vector();
			txnProcessorForMerchant.put(""+currencyCode, txnProcessorList);
		}
		// Managers are appended, so registration order is search order and the earliest registered
		// free manager is picked first. Registering the same manager twice yields two independent
		// entries.
		txnProcessorList.add(new TxnManagerWithStatus(txnManager, TxnManagerWithStatus.STATUS_FREE));
	}
	
	/**
	 * Variant that records a terminal id, so terminal and terminal-list searches can find this
	 * manager.
	 */
	public synchronized void addTransactionManager(TransactionManager txnManager, String merchantId, int currencyCode, String terminalId) {
		System.out.println("Adding transaction Manager for merchant id : " + merchantId  + " Currency : " + currencyCode +" and tid : "+terminalId);
		merchantId = TextUtil.prepadString(merchantId.trim(), '0', 15);
		Map txnProcessorForMerchant = (Map)merchantTransactionProcessors.get(merchantId);
		if (txnProcessorForMerchant == null) {
			System.out.println("transaction processor for merchant empty. creating new");
			txnProcessorForMerchant = Collections.synchronizedMap(new HashMap());
			merchantTransactionProcessors.put(merchantId, txnProcessorForMerchant);
		}
		Vector txnProcessorList = (Vector)txnProcessorForMerchant.get(""+currencyCode);
		if (txnProcessorList == null) {
			System.out.println("transaction processor list for currency empty. creating new");
			txnProcessorList = new Vector();
			txnProcessorForMerchant.put(""+currencyCode, txnProcessorList);
		}
		// If building the tagged entry throws, the manager is still registered, only without a
		// terminal id.
		try {
			txnProcessorList.add(new TxnManagerWithStatus(txnManager, TxnManagerWithStatus.STATUS_FREE, terminalId));
		} catch (Exception e) {
			System.out.println("Exception while adding txnManager with terminalId ");
			e.printStackTrace();
			txnProcessorList.add(new TxnManagerWithStatus(txnManager, TxnManagerWithStatus.STATUS_FREE));
		}
	}

	/** Add request to queue, this will be launched by a thread when the thread is free.
	 * 
	 * @param txnRequest
	 */
	public void addRequest(TransactionRequest txnRequest, ResponseHandler responseHandler) {
		// No manager is chosen here; the request waits until the polling thread's next pass. The
		// Vector's own locking covers the append.
		requestQueue.add(new RequestData(txnRequest, responseHandler, null));
	}
	
	
	/**
	 * Claims a manager for a merchant, optionally restricted to one currency. A missing merchant
	 * or currency entry throws, which the caller turns into a final error. A null return means
	 * every matching manager is busy and the request should wait. The chosen entry is marked BUSY
	 * while this object's lock is held.
	 */
	private synchronized TxnManagerWithStatus findFreeTransactionManagerForMerchant(String merchantId, String currencyCode)
	throws NoHandlerForMerchantException, NoHandlerForCurrencyException {
		merchantId = TextUtil.prepadString(merchantId.trim(), '0', 15);
		Map txnProcessorForMerchant = (Map)merchantTransactionProcessors.get(merchantId);
		if (txnProcessorForMerchant == null) {
			System.out.println("transaction processor list null for merchant");
			throw new NoHandlerForMerchantException("");
		}
		
		if (currencyCode != null) {
			Vector txnProcessorList = (Vector)txnProcessorForMerchant.get(currencyCode);
			if (txnProcessorList == null) {
				System.out.println("transaction processor list null for currency");
				throw new NoHandlerForCurrencyException("");
			}
			for (int i=0; i<txnProcessorList.size(); i++) {
				TxnManagerWithStatus txnManagerWithStatus = (TxnManagerWithStatus)txnProcessorList.get(i);
				System.out.println("at index "+i+" found transaction manager with status "+txnManagerWithStatus.status);
				if (txnManagerWithStatus.status == TxnManagerWithStatus.STATUS_FREE) {
					System.out.println(""+txnManagerWithStatus.txnManager);
					txnManagerWithStatus.status = TxnManagerWithStatus.STATUS_BUSY;
					return txnManagerWithStatus;
				}
			}
			return null;
		}
		// With no currency given, every currency list of the merchant is scanned in map iteration
		// order, including managers that carry a terminal id.
		Iterator iterator = txnProcessorForMerchant.values().iterator();
		return findTxnManager(iterator);
	}
	
	/**
	 * Claims a free manager whose tid equals the request's tid, within one currency list or, if
	 * currencyCode is null, across all of the merchant's lists. NoHandlerForTerminalException
	 * means no registered manager has that tid at all, while null means all of them are busy.
	 */
	private synchronized TxnManagerWithStatus findFreeTransactionManagerForTerminal(String merchantId, String currencyCode, String tid)
	throws NoHandlerForMerchantException, NoHandlerForCurrencyException, NoHandlerForTerminalException {
		System.out.println("Searching free txnManager for merchant: "+merchantId+" currency code: "+currencyCode+" and tid : "+tid);
		merchantId = TextUtil.prepadString(merchantId.trim(), '0', 15);
		Map txnProcessorForMerchant = (Map)merchantTransactionProcessors.get(merchantId);
		if (txnProcessorForMerchant == null) {
			System.out.println("transaction processor list null for merchant");
			throw new NoHandlerForMerchantException("");
		}
		Vector txnProcessorList = null;
		if (currencyCode != null) {
			txnProcessorList = (Vector)txnProcessorForMerchant.get(currencyCode);
			if (txnProcessorList == null) {
				System.out.println("transaction processor list null for currency");
				throw new NoHandlerForCurrencyException("");
			}
		}
		if (txnProcessorList == null) { // no currency given: use the currency lists of all currencies of the merchant
			txnProcessorList = new Vector();
			Iterator collectIterator = txnProcessorForMerchant.values().iterator();
			while(collectIterator.hasNext()) {
				txnProcessorList.addAll((Vector)collectIterator.next());
			}
		}
		// Managers registered without a terminal id have a null tid and are filtered out here,
		// since tid.equals(null) is false.
		Vector txnProcessorListForTerm = new Vector();
		for (int i=0; i<txnProcessorList.size(); i++) {
			TxnManagerWithStatus txnManagerWithStatus = (TxnManagerWithStatus)txnProcessorList.get(i);
			if (tid.equals(txnManagerWithStatus.tid)) {
				txnProcessorListForTerm.add(txnManagerWithStatus);	
			}
		}
		if (txnProcessorListForTerm.isEmpty()){
			System.out.println("transaction processor list null for terminal");
			throw new NoHandlerForTerminalException("");
		}
		for (int i=0; i<txnProcessorListForTerm.size(); i++) {
			TxnManagerWithStatus txnManagerWithStatus = (TxnManagerWithStatus)txnProcessorListForTerm.get(i);
			System.out.println("at index "+i+" found transaction manager with status "+txnManagerWithStatus.status +" and tid : "+txnManagerWithStatus.tid);
			if (txnManagerWithStatus.tid.equals(tid) && txnManagerWithStatus.status == TxnManagerWithStatus.STATUS_FREE) {
				System.out.println(""+txnManagerWithStatus.txnManager);
				txnManagerWithStatus.status = TxnManagerWithStatus.STATUS_BUSY;
				return txnManagerWithStatus;
			}
		}
		return null;
	}
	
	
	/**
	 * Like the single-terminal search, but any manager whose tid appears in tidArr qualifies, and
	 * null array entries are skipped. Candidates are tried in registry order, not tidArr order.
	 * For example, with managers registered for T2 then T1 and tidArr {T1, T2}, the T2 manager is
	 * tried first if free. A tid listed twice makes its manager a candidate twice.
	 */
	private synchronized TxnManagerWithStatus findFreeTransactionManagerForTerminalList(String merchantId, String currencyCode, String tidArr[])
	throws NoHandlerForMerchantException, NoHandlerForCurrencyException, NoHandlerForTerminalException {
		System.out.println("Searching free txnManager for merchant: "+merchantId+" currency code: "+currencyCode+" and tids");
		merchantId = TextUtil.prepadString(merchantId.trim(), '0', 15);
		Map txnProcessorForMerchant = (Map)merchantTransactionProcessors.get(merchantId);
		if (txnProcessorForMerchant == null) {
			System.out.println("transaction processor list null for merchant");
			throw new NoHandlerForMerchantException("");
		}
		Vector txnProcessorList = null;
		if (currencyCode != null) {
			txnProcessorList = (Vector)txnProcessorForMerchant.get(currencyCode);
			if (txnProcessorList == null) {
				System.out.println("transaction processor list null for currency");
				throw new NoHandlerForCurrencyException("");
			}
		}
		if (txnProcessorList == null) { // no currency given: use the currency lists of all currencies of the merchant
			txnProcessorList = new Vector();
			Iterator collectIterator = txnProcessorForMerchant.values().iterator();
			while(collectIterator.hasNext()) {
				txnProcessorList.addAll((Vector)collectIterator.next());
			}
		}
		Vector txnProcessorListForTermList = new Vector();
		for (int i=0; i<txnProcessorList.size(); i++) {
			TxnManagerWithStatus txnManagerWithStatus = (TxnManagerWithStatus)txnProcessorList.get(i);
			for(int j=0; j < tidArr.length; j++){
				System.out.println("adding terminals : "+tidArr[j]);
				if (tidArr[j] != null && tidArr[j].equals(txnManagerWithStatus.tid)) {
					txnProcessorListForTermList.add(txnManagerWithStatus);	
				}
			}
		}
		if (txnProcessorListForTermList.isEmpty()){
			System.out.println("transaction processor list null for terminals");
			throw new NoHandlerForTerminalException("");
		}
		for (int i=0; i < txnProcessorListForTermList.size(); i++) {
			TxnManagerWithStatus txnManagerWithStatus = (TxnManagerWithStatus)txnProcessorListForTermList.get(i);
			System.out.println("at index "+i+" found transaction manager with status "+txnManagerWithStatus.status +" and tid : "+txnManagerWithStatus.tid);
			if (txnManagerWithStatus.status == TxnManagerWithStatus.STATUS_FREE) {
				System.out.println(""+txnManagerWithStatus.txnManager);
				txnManagerWithStatus.status = TxnManagerWithStatus.STATUS_BUSY;
				return txnManagerWithStatus;
			}
		}
		return null;
	}
	
	
	

	/**
	 * Returns the first FREE entry across the given lists and marks it BUSY. It takes no lock of
	 * its own and is only called from the synchronized merchant search, which holds the lock
	 * during the scan.
	 */
	private TxnManagerWithStatus findTxnManager(Iterator iterator) {
		System.out.println("Searching txnManager in iterator");
		while(iterator.hasNext()) {
			Vector txnProcessorList = (Vector)iterator.next();

			for (int i=0; i<txnProcessorList.size(); i++) {
				TxnManagerWithStatus txnManagerWithStatus = (TxnManagerWithStatus)txnProcessorList.get(i);
				if (txnManagerWithStatus.status == TxnManagerWithStatus.STATUS_FREE) {
					System.out.println(""+txnManagerWithStatus.txnManager);
					txnManagerWithStatus.status = TxnManagerWithStatus.STATUS_BUSY;
					return txnManagerWithStatus;
				}
			}
		}
		return null;
	}

	
		
	/**
	 * Single background loop that drains both queues. Requests are assigned first and ready
	 * responses delivered second, so a request that fails in assignment gets its error delivered
	 * in the same pass.
	 */
	class RequestResponseQueueProcessor implements Runnable {
		public void run() {
			while(true) {
				processRequestQueue();
				processResponseQueue();
				try {
					// The 50 ms pause limits polling cost and adds up to that much delay before a
					// new request or finished response is noticed.
					Thread.sleep(50);
				} catch (Exception e) {
				}
			}
		}


		/**
		 * The search is chosen by what the request carries: a tid selects the terminal search,
		 * else a terminal list selects the list search, else the merchant search. A tid takes
		 * priority even when a tid list is also present.
		 */
		public void processRequestQueue() {
			for (int i=0; i<requestQueue.size(); i++) {
				RequestData requestData = (RequestData)requestQueue.get(i);
				System.out.println("found request");
				TxnManagerWithStatus txnManagerWithStatus = null;
				try {
					System.out.println(new Date()+" - Searching free txnManager for txn type: "+requestData.request.getTxnType()+", auth id: "+requestData.request.getAuthorisationId());
					if(requestData.request.getTid() != null){
						txnManagerWithStatus = findFreeTransactionManagerForTerminal(requestData.request.getMerchantId(), requestData.request.getCurrencyCode(), requestData.request.getTid());
					}else if(requestData.request.getTidListStr() != null){
						txnManagerWithStatus = findFreeTransactionManagerForTerminalList(requestData.request.getMerchantId(), requestData.request.getCurrencyCode(), requestData.request.getTidArr());
					}else
						txnManagerWithStatus = findFreeTransactionManagerForMerchant(requestData.request.getMerchantId(), requestData.request.getCurrencyCode());
					System.out.println(new Date()+" - Found free txnManager for txn type: "+requestData.request.getTxnType()+", auth id: "+requestData.request.getAuthorisationId());
				} catch (NoHandlerForMerchantException nhme) {
					// Each missing-handler case is final: the request leaves the pending queue
					// with an error response and its own result code, which is 27 here, 40 for
					// currency and 28 for terminal.
					requestQueue.remove(requestData); // no transaction handler found for the merchant. so no point adding the request again to the requestQueue.
					TransactionResponse response = new TransactionResponse(TransactionResponse.STATUS_ERROR);
					response.setTxnResult(27);
					requestData.response = response;
					addToResponseQueue(requestData);
				} catch (NoHandlerForCurrencyException nhce) {
					requestQueue.remove(requestData); // no transaction handler found for the given currency. so no point adding the request again to the requestQueue.
					TransactionResponse response = new TransactionResponse(TransactionResponse.STATUS_ERROR);
					response.setTxnResult(40);
					requestData.response = response;
					addToResponseQueue(requestData);
				}catch (NoHandlerForTerminalException nhce) {
					requestQueue.remove(requestData); // no transaction handler found for the given terminal. so no point adding the request again to the requestQueue.
					TransactionResponse response = new TransactionResponse(TransactionResponse.STATUS_ERROR);
					response.setTxnResult(28);
					requestData.response = response;
					addToResponseQueue(requestData);
				} catch (RuntimeException re) {
					// Any other runtime failure during the search also ends the request with an
					// error response, but without setting a result code.
					re.printStackTrace();
					requestQueue.remove(requestData);
					requestData.response = new TransactionResponse(TransactionResponse.STATUS_ERROR);
					addToResponseQueue(requestData);
				}
				if (txnManagerWithStatus != null) {
					System.out.println("found a free txn manager to process request");
					// The worker starts before the request moves to the awaiting queue. Delivery
					// still waits, because processResponseQueue only acts once the worker has set
					// a non-null response.
					Thread requestProcessor = new Thread(new RequestProcessor(txnManagerWithStatus, requestData));
					requestProcessor.start();
					requestQueue.remove(requestData);
					addToResponseQueue(requestData);
				} else {
					// The request stays in requestQueue and is searched again on the next pass.
					System.out.println("no free txn manager found");
				}
			}
		}

		
		/**
		 * Delivers each ready response once by removing its entry after the handler returns.
		 * Entries whose worker is still running are left for a later pass.
		 */
		public void processResponseQueue() {
			for (int i=0; i<awaitingResponseQueue.size(); i++) {
				RequestData requestData = (RequestData)awaitingResponseQueue.get(i);
				if (requestData.response != null) {
					System.out.println(new Date()+" - processResponseQueue=>response found for txn type "+requestData.request.getTxnType()+" for auth id : "+requestData.request.getAuthorisationId()+", txn reference: "+ requestData.request.getTxnReference());
					try {
						requestData.responseHandler.handleResponse(requestData.response);
					} catch (RuntimeException re) {
						re.printStackTrace();
					}
					removeFromResponseQueue(requestData);
				}
			}
		}
		
		/**
		 * These methods lock the processor object rather than the outer handler; the Vector also
		 * synchronizes each call itself.
		 */
		private synchronized void addToResponseQueue(RequestData requestData) {
			awaitingResponseQueue.add(requestData);
		}
		
		private synchronized void removeFromResponseQueue(RequestData requestData) {
			awaitingResponseQueue.remove(requestData);
		}

	}
	
	/**
	 * Runs one request on its claimed manager in its own thread, so a slow manager only delays its
	 * own request.
	 */
	class RequestProcessor implements Runnable {
		TxnManagerWithStatus txnManagerWithStatus;
		RequestData requestData;		
		
		public RequestProcessor(TxnManagerWithStatus txnManagerWithStatus, RequestData requestData) {
			this.txnManagerWithStatus = txnManagerWithStatus;
			this.requestData = requestData;
		}
		
		public void run() {
			try {
				// The response is stored before the manager is marked FREE. On an exception the
				// manager is still freed and an error response is set, so the entry can be
				// delivered and leave the awaiting queue.
				TransactionResponse response = txnManagerWithStatus.txnManager.handleTransactionRequest(requestData.request);
				requestData.response = response;
				txnManagerWithStatus.status = TxnManagerWithStatus.STATUS_FREE;
			} catch (Exception e) {
				e.printStackTrace();
				txnManagerWithStatus.status = TxnManagerWithStatus.STATUS_FREE;
				requestData.response = new TransactionResponse(TransactionResponse.STATUS_ERROR);
			}
		}

	}
	/**
	 * Carries a request through both queues. A null response means not yet answered, and that is
	 * the signal processResponseQueue waits on.
	 */
	class RequestData {
		public TransactionRequest request;
		public TransactionResponse response;
		public ResponseHandler responseHandler;

		public RequestData() {};
		
		public RequestData(TransactionRequest request, ResponseHandler responseHandler, TransactionResponse response) {
			this.request = request;
			this.response = response;
			this.responseHandler = responseHandler;
		}
	}
	
	/**
	 * a small class to keep track of each available txnManager.
	 * Each txnManager (of same merchantId) added above is added as a TxnManagerWithStatus. 
	 * When a request is met, a txnmanager with a STATUS_FREE status is searched and the request is handled
	 */
	class TxnManagerWithStatus {
		
		/**
		 * status becomes BUSY only inside the synchronized searches and returns to FREE from the
		 * worker thread when its request finishes.
		 */
		public final static int STATUS_FREE = 1;
		public final static int STATUS_BUSY = 2;
		
		public TransactionManager txnManager;
		public int status;
		/**
		 * Null for managers registered without a terminal id; compared with equals against request
		 * tids.
		 */
		public String tid;
		
		public TxnManagerWithStatus() {}
		
		public TxnManagerWithStatus(TransactionManager txnManager, int status) {
			this.txnManager = txnManager;
			this.status = status;
		}
		public TxnManagerWithStatus(TransactionManager txnManager, int status, String tid) {
			this.txnManager = txnManager;
			this.status = status;
			this.tid = tid;
		}
	}

	/**
	 * Thrown by the searches when no manager is registered for the merchant. Like the currency and
	 * terminal exceptions below, it ends the request with an error rather than a retry.
	 */
	class NoHandlerForMerchantException extends Exception {
		public NoHandlerForMerchantException(){};
		public NoHandlerForMerchantException(String msg) {
			super(msg);
		}
	}

	class NoHandlerForCurrencyException extends Exception {
		public NoHandlerForCurrencyException(){};
		public NoHandlerForCurrencyException(String msg) {
			super(msg);
		}
	}
	class NoHandlerForTerminalException extends Exception {
		public NoHandlerForTerminalException(){};
		public NoHandlerForTerminalException(String msg) {
			super(msg);
		}
	}

}
