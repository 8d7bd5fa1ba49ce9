/*
 * Turns parsed request messages into stored transaction records and reply messages for a messaging
 * interface. A table-based transaction is keyed by target reference and a no-table one by instance
 * id. Lookups go through the shared StorageHandler, which fills a blank EVTInterfaceTransaction
 * and returns its index; this code treats -1 as "not stored". Each handler picks a numeric result
 * code from the stored status, has InterfaceUtils render an OutputMessage, and passes the text to
 * sendResponse. Cashback requests are checked against CashBackUtil limits and retry counts, then
 * forwarded to a PayAtCounterClient or to EVTRequestProcessor's cashback map.
 */
package yes.yeseft.server.evtinterface;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

import yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction;
import yes.yeseft.server.evtinterface.objects.InputMessage;
import yes.yeseft.server.evtinterface.objects.OutputMessage;
import yes.yeseft.util.CommonUtil;

/**
 * Subclasses share one StorageHandler through this base, and every reply leaves through
 * sendResponse.
 */
public abstract class CommInterfaceImpl implements CommInterface {
	/**
	 * The logger name is the value from CommonUtil.getYesPayhome(), or "." when that returns null.
	 */
	private static Logger logger = Logger
			.getLogger(CommonUtil.getYesPayhome() != null ? CommonUtil
					.getYesPayhome() : ".");
	/**
	 * Given in the constructor and used by every lookup, add, update and remove below, so all
	 * handlers of one instance share the same transaction store.
	 */
	protected StorageHandler storageHandler;
	/**
	 * Joins an instance number to a message before it goes to PayAtCounterClient; instance 12
	 * gives "12|" followed by the message text.
	 */
	private static String KEY_SEPARATOR = "|";

	/**
	 * The handler is stored as given, with no null check, so a null handler fails at the first
	 * lookup.
	 */
	public CommInterfaceImpl(StorageHandler storageHandler) {
		this.storageHandler = storageHandler;
	}

	@Override
	public StorageHandler getStorageHandler() {
		return storageHandler;
	}

	/**
	 * Expects a bracketed, comma-separated list of key:value pairs and registers each pair with
	 * WaiterIdUtil.
	 */
	public void processWaiterIdResponse(InputMessage inputData) {

		String waiterIdresponse = inputData.getWaiterIdValidationResponse();
		// Drops the first and last characters, so "[a:1,b:2]" becomes "a:1,b:2"; the value needs
		// at least two characters or substring throws.
		waiterIdresponse = waiterIdresponse.substring(1,
				waiterIdresponse.length() - 1);
		System.out.println(waiterIdresponse);
		// "a:1,b:2" splits into "a:1" and "b:2", and each piece is split again on the colon.
		String[] arrRes = waiterIdresponse.split(",");
		Arrays.stream(arrRes).forEach(
				e -> {
					String[] singleResponse = e.split(":");
					// Only pieces with exactly one colon are registered; "a" or "a:1:2" is skipped
					// silently.
					if (singleResponse.length == 2) {
						logger.error("Processing response of waiterId validation");
						WaiterIdUtil.addResponse(singleResponse[0],
								singleResponse[1]);
					}
				});
	}

	/**
	 * Records a new request, or reuses a finished record for the same key, so that later status
	 * and close requests can find it.
	 */
	protected void storeTransaction(String strInput,
			InputMessage txnRequest, String messageId) {
		logger.trace("Start of storeTransaction ");
		String targetRef = txnRequest.getTargetRef();
		logger.info("Target ref: " + targetRef);
		// No-table transactions are keyed by instance id, so they are stored even without a target
		// reference; a table request with an empty reference is ignored.
		if ((targetRef != null && !targetRef.equals(""))
				|| txnRequest.isNotableTxn()) {
			EVTInterfaceTransaction trans = new EVTInterfaceTransaction();
			int index = -1;
			// The status filter passed here is null, which differs from the target-reference
			// lookup used for table transactions.
			if(txnRequest.isNotableTxn()){
				index = storageHandler.getTransactionByInstanceId(trans,
                         txnRequest.getInstanceID(), null);
			}else{
				index = storageHandler.getTransaction(trans, targetRef);
			}
		
			// No existing record, so the raw input is added, and the table is dropped from
			// TableClosureCache so a closed-table entry does not outlive the new payment.
			if (index == -1) {
				storageHandler.addTransaction(strInput, txnRequest, messageId);
				// The cache removal depends on getTargetRef() being non-null, so a no-table
				// request with no reference skips it.
				if(txnRequest.getTargetRef() != null){
					TableClosureCache.removeTablefromCloseTableCache(txnRequest.getTargetRef());
				}
				
			} else if (trans.getStatus() != null
					&& (trans.getStatus().equals("Cancelled") || trans
							.getStatus().equals("Complete"))) {
				// A Cancelled or Complete record is reused at its index: message id, input,
				// reference and amount are replaced, and the status goes back to Pending with an
				// empty out message.
				trans.setMessageId(messageId);
				trans.setInMessage(strInput);
				trans.setTransReference(txnRequest.getTxnReference());
				trans.setTransAmount(txnRequest.getTxnAmount());
				trans.setStatus("Pending");
				trans.setOutMessage("");
				logger.debug("Trans with target ref "
						+ targetRef
						+ " already exists; Overwriting trans at index: "
						+ index);
				// The timestamp is built from the current time in the pattern day/month/year
				// hours:minutes:seconds.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"dd/MM/yyyy HH:mm:ss");
				String dateTimeStamp = sdf.format(new Date());
				logger.debug("Setting trans date time stamp to: "
						+ dateTimeStamp);
				trans.setDateTimeStamp(dateTimeStamp);
				// Writes the changed copy back at the same index; the changes exist only in the
				// local object until this call.
				storageHandler.setTransaction(index, trans);
				if(txnRequest.getTargetRef() != null){
					TableClosureCache.removeTablefromCloseTableCache(txnRequest.getTargetRef());
				}
			} else {
				// Any other status means the stored record is still active; only the local copy is
				// marked and no storage write happens here.
				trans.setStatus("Busy");
				System.out.println("-------------------------BUSY--------------------------");
			}
			logger.trace("End of storeTransaction ");
		}
	}

	/**
	 * This method is used to check is any transaction is in progress
	 * 
	 * @param txnRequest
	 * @return true if a stored transaction for the request is still in progress
	 */
	protected boolean isTransactionInProgress(InputMessage txnRequest) {
		// The first two status branches below differ only in their log messages; every non-null
		// status other than Cancelled or Complete returns true, and a null status returns false.
		logger.trace("Start of isTransactionInProgress ");
		String targetRef = txnRequest.getTargetRef();
		logger.info("Target ref: " + targetRef);
		// Uses the same key choice as storeTransaction: instance id for no-table requests, target
		// reference otherwise.
		if ((targetRef != null && !targetRef.equals(""))
				|| txnRequest.isNotableTxn()) {
			EVTInterfaceTransaction trans = new EVTInterfaceTransaction();
			int index = -1;
			if (txnRequest.isNotableTxn()) {
				index = storageHandler.getTransactionByInstanceId(trans,
						txnRequest.getInstanceID(), null);
			} else {
				index = storageHandler.getTransaction(trans, targetRef);
			}
			if (index == -1) {
				return false;
			} else if (trans.getStatus() != null
					&& trans.getStatus().equals("Auth in Progress")) {
				logger.error("You can not overwrite the request :: with status  Auth in Progress");
				return true;
			} else if (trans.getStatus() != null
					&& trans.getStatus().equals("Partial Complete")) {
				logger.error("You can not overwrite the request :: with status  Partial complete");
				return true;
			} else if (trans.getStatus() != null
					&& (!trans.getStatus().equals("Cancelled") && !trans
							.getStatus().equals("Complete"))) {
				logger.error("You can not overwrite the request :: with status Pending");
				return true;
			} else {
				return false;
			}
		}
		// This trace is reached only when the request has neither a target reference nor the
		// no-table flag.
		logger.trace("End of isTransactionInProgress ");
		return false;
	}

	/**
	 * Answers a status query for a table transaction by target reference and sends nothing when
	 * the reference is empty.
	 */
	protected void sendOutputMessage(InputMessage txnRequest,
			String messageID) {
		logger.trace("Start of sendOutputMessage ");
		InterfaceUtils parser = new InterfaceUtils();
		String targetRef = txnRequest.getTargetRef();
		logger.info("Target ref: " + targetRef);
		int txnType = txnRequest.getTxnType();

		if (targetRef != null && !targetRef.equals("")) {
			EVTInterfaceTransaction trans = new EVTInterfaceTransaction();
			int index = storageHandler.getTransaction(
					trans, targetRef);

			OutputMessage outputData = new OutputMessage();
			// A default terminator that every branch below replaces before sending.
			String outMsg = "99=0\n";

			outputData.setTargetRef(targetRef);
			if (index >= 0) {
				logger.info("Trans exists in storage");
				String status = trans.getStatus();
				logger.debug("Trans status: " + status);
				// Finished records reply with their stored out message plus a marker, and no
				// result code is added.
				if (status.equals("Complete")) {
					outMsg = trans.getOutMessage();
					outMsg = outMsg + "TXN_COMPLETE";
				} else if (status.equals("Cancelled")) {
					outMsg = trans.getOutMessage();
					outMsg = outMsg + "TXN_CANCELLED";
				} else {
					// For open records the reply carries the stored reference, the request's type
					// and a code chosen by status: 45 for Partial Complete, 48 for Auth in
					// Progress, and 44 for any other open status.
					outputData.setTxnReference(trans
							.getTransReference());
					outputData.setTransactionType(txnType);
					if (status.equals("Partial Complete")) {
						outputData.setTransactionResult(45);
					} else if (status.equals("Auth in Progress")) {
						outputData.setTransactionResult(48);
					} else {
						outputData.setTransactionResult(44);
					}
					outMsg = parser.prepareOutputMessage(outputData);
				}
			} else {
				// An unknown target reference replies with result code 47; the message id is set
				// only on the local blank object.
				trans.setMessageId(messageID);
				outputData.setTransactionType(txnType);
				outputData.setTransactionResult(47);
				outMsg = parser.prepareOutputMessage(outputData);
			}
			sendResponse(outMsg, messageID);
		}
		logger.trace("End of sendOutputMessage ");

	}

	/**
	 * Works like sendOutputMessage but looks up by instance id, and the reply echoes the stored
	 * record's instance id instead of a transaction reference.
	 */
	protected void sendOutputMessageForNoTable(
			InputMessage txnRequest, String messageID) {
		logger.trace("Start of sendOutputMessageForNoTable ");
		InterfaceUtils parser = new InterfaceUtils();
		String status = null;
		String instanceId = txnRequest.getInstanceID();
		logger.info("instanceId: " + instanceId);
		int txnType = txnRequest.getTxnType();

		// Requests with no instance id get no reply at all.
		if (instanceId != null && !instanceId.equals("")) {
			EVTInterfaceTransaction trans = new EVTInterfaceTransaction();
			int index = storageHandler.getTransactionByInstanceId(
					trans, instanceId, status);

			OutputMessage outputData = new OutputMessage();
			String outMsg = "99=0\n";

			outputData.setInstanceId(instanceId);
			if (index >= 0) {
				logger.info("Trans exists in storage");
				status = trans.getStatus();
				logger.debug("Trans status: " + status);
				if (status.equals("Complete")) {
					outMsg = trans.getOutMessage();
					outMsg = outMsg + "TXN_COMPLETE";
				} else if (status.equals("Cancelled")) {
					outMsg = trans.getOutMessage();
					outMsg = outMsg + "TXN_CANCELLED";
				} else {
					outputData.setInstanceId(trans.getInstanceId());
					outputData.setTransactionType(txnType);
					if (status.equals("Partial Complete")) {
						outputData.setTransactionResult(45);
					} else if (status.equals("Auth in Progress")) {
						outputData.setTransactionResult(48);
					} else {
						outputData.setTransactionResult(44);
					}
					outMsg = parser.prepareOutputMessage(outputData);
				}
			} else {
				trans.setMessageId(messageID);
				outputData.setTransactionType(txnType);
				outputData.setTransactionResult(47);
				outMsg = parser.prepareOutputMessage(outputData);
			}
			sendResponse(outMsg, messageID);
		}
		logger.trace("End of sendOutputMessageForNoTable ");
	}

	/**
	 * Removes a table transaction only if it is Pending or Cancelled, and replies in every case
	 * where a target reference is present.
	 */
	protected void deleteTransaction(InputMessage txnRequest,
			String messageID) {
		logger.trace("Start of deleteTransaction ");
		InterfaceUtils parser = new InterfaceUtils();
		String targetRef = txnRequest.getTargetRef();
		logger.info("Target ref: " + targetRef);
		int txnType = txnRequest.getTxnType();

		if (targetRef != null && !targetRef.equals("")) {
			EVTInterfaceTransaction trans = new EVTInterfaceTransaction();

			OutputMessage outputData = new OutputMessage();
			outputData.setTargetRef(targetRef);
			outputData.setTxnReference(txnRequest.getTxnReference());
			int index = storageHandler.getTransaction(
					trans, targetRef);
			String outMsg = "99=0\n";
			if (index >= 0) {
				logger.info("Trans exists in storage");
				String status = trans.getStatus();
				logger.info("Trans status: " + status);
				outputData.setTransactionType(txnType);
				// Complete gives 49, Partial Complete 45 and Auth in Progress 48, and the record
				// stays. Any other status not listed sets no result code, and nothing is removed.
				if (status.equals("Complete")) {
					outputData.setTransactionResult(49);
				} else if (status.equals("Partial Complete")) {
					outputData.setTransactionResult(45);
				} else if (status.equals("Auth in Progress")) {
					outputData.setTransactionResult(48);
				} else if (status.equals("Pending")||status.equals("Cancelled")) {
					// Removal happens before the reply, so a later lookup of this reference
					// returns -1 and is answered with 47.
					storageHandler
							.removeTransaction(targetRef);
					outputData.setTransactionResult(46);
				}
			} else {
				outputData.setTransactionType(txnType);
				outputData.setTransactionResult(47);
			}

			outMsg = parser.prepareOutputMessage(outputData);

			logger.info("Sending output msg: ");
			sendResponse(outMsg, messageID);
		}
		logger.trace("End of deleteTransaction ");

	}

	/**
	 * this method is used to close a transaction by updating a pending or
	 * partially complete payment status to complete
	 * 
	 * @param txnRequest
	 * @param messageID
	 */
	protected void closeTransactionRequest(InputMessage txnRequest,
			String messageID) {
		// Unlike the other handlers, this one always replies: if neither key is usable, index
		// stays -1 and the reply carries result 47.
		logger.trace("Start of CloseTransactionRequest ");
		int index = -1;
		String status = null;
		InterfaceUtils parser = new InterfaceUtils();
		EVTInterfaceTransaction trans = new EVTInterfaceTransaction();
		OutputMessage outputData = new OutputMessage();
		String outMsg = "99=0\n";
		String targetRef = txnRequest.getTargetRef();
		String instanceId = txnRequest.getInstanceID();
		logger.info("Target ref: " + targetRef);
		int txnType = txnRequest.getTxnType();
		// A table request needs a target reference and a no-table request needs an instance id;
		// the other combinations skip the lookup.
		if (!txnRequest.isNotableTxn() && (targetRef != null
				&& !targetRef.equals(""))) {
			logger.info("CloseTransactionRequest for table transactions ");
			outputData.setTargetRef(targetRef);
			index = storageHandler.getTransaction(trans, targetRef);
		} else if (txnRequest.isNotableTxn()
				&& (instanceId != null && !instanceId.equals(""))) {
			logger.info("CloseTransactionRequest for No table transactions ");
			index = storageHandler.getTransactionByInstanceId(trans,
					instanceId, status);
			outputData.setInstanceId(instanceId);
		}
		if (index >= 0) {
			status = trans.getStatus();
			outputData.setTxnReference(txnRequest.getTxnReference());
			outputData.setTransactionType(txnType);
			if (status.equals("Complete")) {
				outputData.setTransactionResult(49);
			} else if (status.equals("Auth in Progress")) {
				outputData.setTransactionResult(48);
			} else if (status.equals("Cancelled")) {
				// A Cancelled record cannot be closed and is answered with result 9.
				outputData.setTransactionResult(9);
			} else if ((status.equals("Partial Complete")
					|| (status.equals("Pending"))) && !txnRequest.isNotableTxn()
					|| status.equals("Pending") 
							&& trans.getInstanceId() != null) {
				// The condition reads as (Partial Complete or Pending, for a table request) or
				// (Pending with a stored instance id). So a no-table record is closed only from
				// Pending, and a Partial Complete no-table record gets no result code.
				trans.setStatus("Complete");
				SimpleDateFormat sdf = new SimpleDateFormat(
						"dd/MM/yyyy HH:mm:ss");
				String dateTimeStamp = sdf.format(new Date());
				trans.setDateTimeStamp(dateTimeStamp);
				// The Complete status and fresh timestamp reach the store only through this write
				// at the found index.
				storageHandler.setTransaction(index, trans);
				outputData.setTransactionResult(0);
			}

		} else {
			outputData.setTransactionType(txnType);
			outputData.setTransactionResult(47);
		}
		outMsg = parser.prepareOutputMessage(outputData);
		logger.info("Sending output msg CloseTransactionRequest: ");
		sendResponse(outMsg, messageID);
		logger.trace("End of CloseTransactionRequest ");
	}

	/**
	 * Instance-id version of deleteTransaction. It has no Partial Complete branch, so such a
	 * record stays in place and gets no result code.
	 */
	protected void deleteTransactionByInstance(
			InputMessage txnRequest, String messageID) {
		logger.trace("Start of deleteTransactionByInstance ");
		InterfaceUtils parser = new InterfaceUtils();
		String instanceId = txnRequest.getInstanceID();
		logger.info("instanceId: " + instanceId);
		int txnType = txnRequest.getTxnType();

		if (instanceId != null && !instanceId.equals("")) {
			EVTInterfaceTransaction trans = new EVTInterfaceTransaction();
			String status = null;
			OutputMessage outputData = new OutputMessage();
			outputData.setInstanceId(instanceId);
			outputData.setTxnReference(txnRequest.getTxnReference());
			int index = storageHandler.getTransactionByInstanceId(
					trans, instanceId, status);
			String outMsg = "99=0\n";
			if (index >= 0) {
				logger.info("Trans exists in storage");
				status = trans.getStatus();
				logger.info("Trans status: " + status);
				outputData.setTransactionType(txnType);
				if (status.equals("Complete")) {
					outputData.setTransactionResult(49);
				} else if (status.equals("Auth in Progress")) {
					outputData.setTransactionResult(48);
				} else if ((status.equals("Pending")
						|| status.equals("Cancelled")) 
								&& trans.getInstanceId() != null) {
					// Pending or Cancelled records are removed only when the stored record has an
					// instance id, and the reply then carries 46.
					storageHandler
							.removeTransactionByInstanceId(instanceId);
					outputData.setTransactionResult(46);
				}
			} else {
				outputData.setTransactionType(txnType);
				outputData.setTransactionResult(47);
			}
			outMsg = parser.prepareOutputMessage(outputData);
			logger.info("Sending output msg: ");
			sendResponse(outMsg, messageID);
		}
		logger.trace("End of deleteTransactionByInstance ");

	}

	/**
	 * This method is used to initiate tablecache clear request
	 * 
	 * @param txnRequest
	 * @param messageID
	 */
	protected void closeTableCacheRequest(InputMessage txnRequest,
			String messageID) {
		// Replies with the closed-table cache contents, optionally limited to listed tables, plus
		// any waiter ids currently queued.
		logger.trace("Start of closeTableCacheRequest ");
		InterfaceUtils parser = new InterfaceUtils();
		int txnType = txnRequest.getTxnType();
		OutputMessage outputData = new OutputMessage();
		String outMsg = "99=0\n";
		String response = "";
		outputData.setTxnReference(txnRequest.getTxnReference());
		outputData.setTransactionType(txnType);
		if (txnRequest.getFilterTableNumber() != null
				&& !txnRequest.getFilterTableNumber().equals("")) {
			// A filter of "3,7" becomes the list ["3","7"]; the pieces are not trimmed, so "3, 7"
			// passes " 7" with its space.
			String closeTableList = txnRequest.getFilterTableNumber();
			List<String> filterTableList = Arrays.asList(closeTableList
					.split(","));
			response = TableClosureCache
					.clearTableClosureCachePollingFilterResponse(filterTableList);
		} else {
			response = TableClosureCache.clearTableClosureCachePollingResponse();
		}
		// A null or empty cache response is answered with 47 instead of 0.
		if (response != null && !response.equals("")) {
			outputData.setCacheResponse(response);
			outputData.setTransactionResult(0);
		} else {
			outputData.setTransactionResult(47);
		}
		// Waiter ids are wrapped in brackets, the same shape processWaiterIdResponse expects when
		// reading a reply.
		String waiterIdInReqQueue = WaiterIdUtil.getAllWaiterId();
		if (waiterIdInReqQueue != null) {
			outputData.setWaiterId("[" + waiterIdInReqQueue + "]");
		}
		outMsg = parser.prepareOutputMessage(outputData);
		sendResponse(outMsg, messageID);
		logger.trace("End of closeTableCacheRequest ");
	}

	/**
	 * Always answers with result 42 and identifies the request by one key: no-table instance id
	 * first, then pay-at-counter instance id, else target reference.
	 */
	protected void sendingBusyResponseIfRequestExist(
			InputMessage txnRequest, String messageID) {
		logger.trace("Start of sendingBusyResponseIfRequestExist ");
		InterfaceUtils parser = new InterfaceUtils();
		int txnType = txnRequest.getTxnType();
		OutputMessage outputData = new OutputMessage();
		String outMsg = "99=0\n";
		outputData.setTransactionType(txnType);
		if (txnRequest.isNotableTxn()) {
			outputData.setInstanceId(txnRequest.getInstanceID());
		}else if(txnRequest.isPayAtCounterTxn()) {
			outputData.setPayAtCounterinstanceId(txnRequest.getPayAtCounterinstanceID());
		} else {
			outputData.setTargetRef(txnRequest.getTargetRef());
		}
		outputData.setTxnReference(txnRequest.getTxnReference());
		outputData.setTransactionResult(42);
		outMsg = parser.prepareOutputMessage(outputData);
		sendResponse(outMsg, messageID);
		logger.trace("End of sendingBusyResponseIfRequestExist ");
	}

	/**
	 * Replies with result 11 for a pay-at-counter request and logs instead of sending when the
	 * message cannot be prepared.
	 */
	protected void sendingErrorResponseForPayAtCounter(
			InputMessage txnRequest, String messageID) {
		logger.trace("Start of sendingErrorResponseForPayAtCounter ");
		InterfaceUtils parser = new InterfaceUtils();
		OutputMessage outputData = new OutputMessage();
		outputData.setTransactionType(txnRequest.getTxnType());
		outputData.setPayAtCounterinstanceId(txnRequest.getPayAtCounterinstanceID());
		outputData.setTxnReference(txnRequest.getTxnReference());
		outputData.setTransactionResult(11);
		String outMsg = parser.prepareOutputMessage(outputData);

		if (outMsg != null) {
			sendResponse(outMsg, messageID);
		} else {
			logger.error("Unable to prepare output message");
		}
		logger.trace("End of sendingErrorResponseForPayAtCounter");
	}

	/**
	 * Asks the POS again for a cashback amount while retries remain. Once they run out, it sends a
	 * zero cashback to the pay-at-counter client instead and clears the stored cashback detail.
	 */
	protected void sendingCashBackRequestPayAtCounter(InputMessage txnRequest,
			 String messageID) {

		logger.trace("Start of sendingCashBackRequestPayAtCounter ");
		logger.error("Cashback amount recieved for instance in paynow"
				+ txnRequest.getPayAtCounterinstanceID());
		// The numeric instance is taken from the trimmed id with its first four characters
		// removed; "ABCD12" gives "12". The remainder must parse as an int or parseInt throws.
		String id = (txnRequest.getPayAtCounterinstanceID() != null &&
				!"".equals(txnRequest.getPayAtCounterinstanceID()
				.trim())) ? txnRequest
				.getPayAtCounterinstanceID().trim().substring(4) : null;

		String cashbackLimit = "0";
		if (id != null && !"".equals(id.trim())) {
			// A limit of -1 means no cashback is pending for the instance, and in that case
			// neither branch sends anything.
			int instanceId = Integer.parseInt(id);
			// The cashback request is retried up to 3 times; after that
			// a zero cashback amount is sent instead
			if (CashBackUtil.getCashBackLimit(Integer.valueOf(instanceId)) != -1
					&& CashBackUtil.getRetryCount(instanceId) < 3) {
				logger.error("Sending cashback amount request to POS for instance : "
						+ instanceId);
				cashbackLimit = CashBackUtil.getCashBackLimit(
						Integer.valueOf(instanceId)) + "";
				
				// The retry count is updated before the request is sent, so each call in this
				// branch counts as one attempt.
				CashBackUtil.updateRetryCount(instanceId);
				String input = "1=" + txnRequest.getTxnReference() + "\n" + "2="
						+ 63 + "\n" + "3=" + cashbackLimit + "\n" + "107"
						+ "=" + txnRequest.getPayAtCounterinstanceID() + "\n"
						+ "99=0";
				logger.error("Sending request to POS again for cashback amount");
				sendResponse(input, messageID);
			}else if (CashBackUtil.getCashBackLimit(Integer.valueOf(instanceId)) != -1
					&& CashBackUtil.getRetryCount(instanceId) >= 3) {
				// Retries are used up: send zero cashback and drop the cashback detail
				String cashBackResponse = "1=" + txnRequest.getTxnReference() + "\n" + "2="
						+ 64 + "\n" + "4=" +0+ "\n" + "107"
						+ "=" + txnRequest.getPayAtCounterinstanceID() + "\n"
						+ "99=0";
				
				PayAtCounterClient payAtCounterClient = new PayAtCounterClient(
						instanceId);
				
				// The zero-cashback message is prefixed with instance and separator, e.g. "12|…",
				// and the send result is only logged.
				boolean isSent = payAtCounterClient
				.sendPayAtCounterRequest(instanceId + KEY_SEPARATOR
						+ cashBackResponse);
				//remove the cashback detail for instanceId
				CashBackUtil.removDetail(instanceId);
				
				logger.error("is Pay at counter Cashback amount sent to JVT with Zero cashback for instance "
						+ instanceId + " : " + isSent);
			}
		}
		logger.trace("End of sendingCashBackRequestPayAtCounter");
	}

	/**
	 * This method is used to forward the Pay at counter cashback amount to the
	 * client if transaction in in progress for same instance
	 * 
	 * @param txnRequest
	 * @param validInputString
	 * @param messageId
	 * @param instance
	 * @param payAtCounterHandler
	 */
	protected void processCashbackResponse(InputMessage txnRequest,
			String validInputString, String messageId, int instance,
			PayAtCounterHandler payAtCounterHandler) {
		// Checks run in order: no cached pay-at-counter transaction, then no cashback limit, then
		// an amount above the limit, which triggers a new request. Only a request passing all
		// three is forwarded.
		logger.error("Pay at counter Cashback amount recieved for instance "
				+ instance);
		if (!payAtCounterHandler.getPayAtCounterCache().containsKey(
				instance)) {
			logger.error("No transaction is in progress for instance "
					+ instance
					+ " so ignoring cashback amount request as invalid");
		} else if (CashBackUtil.getCashBackLimit(Integer.valueOf(instance)) == -1) {
			logger.error("No cashback txn is in progress for instance : "
					+ instance);
		} else if (txnRequest != null
				&& txnRequest.getCashAmount() > CashBackUtil
						.getCashBackLimit(instance)) {
			logger.error("cashback amount greater than cashback limit");
			sendingCashBackRequestPayAtCounter(txnRequest,
					messageId);
		} else {
			// The accepted raw input is forwarded unchanged, prefixed with the instance number and
			// separator.
			PayAtCounterClient payAtCounterClient = new PayAtCounterClient(
					instance);
			payAtCounterClient.sendPayAtCounterRequest(instance
					+ KEY_SEPARATOR + validInputString);

		}
	}

	/**
	 * Pay-now counterpart of sendingCashBackRequestPayAtCounter. It keys on the instance id and a
	 * different field tag, and it stores the zero-cashback reply in EVTRequestProcessor's map
	 * instead of sending it.
	 */
	protected void sendingCashBackRequestPayNow(InputMessage txnRequest,
			 String messageID) {

		logger.error("Cashback amount recieved for instance in paynow"
				+ txnRequest.getInstanceID());
		// Same derivation as the pay-at-counter version: trimmed instance id with the first four
		// characters removed.
		String id = (txnRequest.getInstanceID() != null &&
				!"".equals(txnRequest.getInstanceID().trim()) ? txnRequest.getInstanceID().trim().
				substring(4) : null);

		String cashbackLimit = "0";
		if (id != null && !"".equals(id.trim())) {
			int instanceId = Integer.parseInt(id);
			if (CashBackUtil.getCashBackLimit(Integer.valueOf(instanceId)) != -1
					&& CashBackUtil.getRetryCount(instanceId) < 3) {
				logger.error("Sending cashback amount request to POS for instance : "
						+ instanceId);
				cashbackLimit = CashBackUtil.getCashBackLimit(
						Integer.valueOf(instanceId)) + "";
				
				CashBackUtil.updateRetryCount(instanceId);
				String input = "1=" + txnRequest.getTxnReference() + "\n" + "2="+63 + "\n" 
				+ "3=" + cashbackLimit + "\n" + "101" +"=" + txnRequest.getInstanceID() + "\n"+"99=0";
				logger.error("Sending request to POS again for cashback amount");
				sendResponse(input, messageID);
			}else if (CashBackUtil.getCashBackLimit(Integer.valueOf(instanceId)) != -1
					&& CashBackUtil.getRetryCount(instanceId) >= 3) {
				// Retries are used up: store zero cashback and drop the cashback detail
				String cashBackResponse = "1=" + txnRequest.getTxnReference() + "\n" + "2="+ 64 + "\n" + "4=" +0+ "\n" +  "101" +"=" + txnRequest.getInstanceID() + "\n"+"99=0";
				// The map is keyed by the instance number as a string, e.g. "12". A later accepted
				// amount for the same instance overwrites this entry.
				EVTRequestProcessor.getInstanceCashBackRequestMap().put(instanceId+"",cashBackResponse);
				//remove the cashback detail for instanceId
				CashBackUtil.removDetail(instanceId);
				
				logger.error("Pay now Cashback amount sent to JVT with Zero cashback for instance "
						+ instanceId + " : " );
			}
		}
		logger.trace("End of sendingCashBackRequestPayAtCounter");
	}

	/**
	 * Uses isTransactionInProgress in place of the pay-at-counter cache check, so the stored
	 * status decides whether the cashback amount is accepted.
	 */
	protected void processCashbackResponsePayNow(InputMessage txnRequest,
			String validInputString, String messageId, int instance) {
		logger.error("Pay at counter Cashback amount recieved for instance "	+ instance);
		if (!isTransactionInProgress(txnRequest)) {
			logger.error("No transaction is in progress for instance "+ instance
					+ " so ignoring cashback amount request as invalid");
		} else if (CashBackUtil.getCashBackLimit(Integer.valueOf(instance)) == -1) {
			logger.error("No cashback txn is in progress for instance : "+ instance);
		} else if (txnRequest != null
				&& txnRequest.getCashAmount() > CashBackUtil
						.getCashBackLimit(instance)) {
			logger.error("cashback amount greater than cashback limit");
			sendingCashBackRequestPayNow(txnRequest,
					messageId);
		} else {
			// An accepted amount is stored as the raw input string under the instance key and is
			// not sent from here.
			EVTRequestProcessor.getInstanceCashBackRequestMap().put(instance+"",validInputString);
			logger.error("is Pay at table Cashback amount set to map ");

		}
	}

	/**
	 * The instance comes from the pay-at-counter id after its first four characters, so the id
	 * needs at least four characters and a numeric remainder.
	 */
	protected void handleInvalidCashbackResponse(String messageId,InputMessage lRequest,PayAtCounterHandler payAtCounterHandler) {
		String instanceID=lRequest.getPayAtCounterinstanceID();
		int instance=Integer.parseInt(instanceID.substring(4).trim());
		// An invalid amount leads to a new cashback request only when a pay-at-counter transaction
		// for that instance is cached.
		if (!payAtCounterHandler.getPayAtCounterCache().containsKey(instance)) {
			logger.error("No transaction is in progress for instance "
					+ instance
					+ " so ignoring cashback amount request as invalid");
		} else {
				sendingCashBackRequestPayAtCounter(lRequest,
						messageId);
		}
	}

	/**
	 * Pay-now version: the instance id must have at least four characters, and the in-progress
	 * check reads the stored status instead of a cache.
	 */
	protected void handleInvalidCashbackResponsePayNow(String messageId,InputMessage txnRequest) {
		String instanceID=txnRequest.getInstanceID();
		int instance=Integer.parseInt(instanceID.substring(4).trim());
		if (!isTransactionInProgress(txnRequest)) {
			logger.error("No transaction is in progress for instance "+ instance
					+ " so ignoring cashback amount request as invalid");
		} else {
				sendingCashBackRequestPayNow(txnRequest,messageId);
		}	
	}

}
