/*
 * Bridges a pay-at-counter link to the pinpad for one instance. Request strings arrive on a
 * per-instance queue registered with PayAtCounterServer, and a background thread takes them one at
 * a time, parses them and passes them to the transaction handler. setYeseftContext must run before
 * startListeningForRequest, because the worker's constructor and the logger both come from the
 * context. setTransactionHandler must run before the first transaction arrives. The cashback and
 * signature prompts read the same queue, wait up to three minutes for a POS reply, and are
 * released by an empty string when time runs out. Under P2PE, a pinpad swap stops the loop and,
 * once offline uploads finish, ends the process.
 */
package yes.yeseft.server.plugins.impl;

import com.worldpay.wpk.common.exception.WpkKernelException;
import com.worldpay.wpk.common.wpkenum.ResponseCodes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedTransferQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.yeseft.Version;
import yes.yeseft.server.ParseException;
import yes.yeseft.server.PayAtCounterServer;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.ResponseProcessor;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;
import yes.yeseft.server.verifyP2PE.CheckInstanceStatus;
import yes.yeseft.util.CommonUtil;

/**
 * Processes the request received based on the request type.
 *
 */
public class PayAtCounterRequestDispatcher implements RequestDispatcher {

    /**
     * Must be set through setTransactionHandler before a request reaches the worker thread, which
     * calls it for every accepted transaction.
     */
    private TransactionRequestHandler txnHandler = null;
    private YeseftContext yeseftContext;
    private int instanceId = 0;
    /**
     * Checked at the top of each loop pass and in the WpkKernelException path. Both
     * stopListeningForRequest and the pinpad-swap path clear it, but a thread blocked in take()
     * only sees the change after the next queue item arrives.
     */
    private boolean keepListening = false;
    /**
     * The one inbound channel for this instance. It carries request strings, the POS replies read
     * by the cashback and signature prompts, and the empty strings the timeout handlers push to
     * release a blocked take().
     */
    private LinkedTransferQueue<String> transferQueue = new LinkedTransferQueue<String>();
    private String melviroHome = null;
    private Logger logger;
    private YESEFT yeseft = null;
    private ResponseProcessor payAtCounterResponseParser = null;
    private ResourceBundle resourceBundle;

    /**
     * Constructor for PayAtCounterRequestDispatcher.
     *
     * @param id the instance id
     */
    public PayAtCounterRequestDispatcher(int id) {

        // Falls back to the working directory when no home is configured.
        melviroHome = CommonUtil.getYesPayhome();
        if (melviroHome == null) {
            melviroHome = ".";
        }

        instanceId = id;
        // Registers this instance's queue in the shared map from PayAtCounterServer.getQueueMap,
        // keyed by instance id, as soon as the dispatcher is built.
        PayAtCounterServer.getQueueMap().put(Integer.valueOf(instanceId), transferQueue);
    }

    @Override
    public void setTransactionHandler(TransactionRequestHandler txnHandler) {
        this.txnHandler = txnHandler;
    }

    /**
     * This method starts the request dispatcher.
     */
    @Override
    public void startListeningForRequest() {
        // Set before the worker thread starts so its first loop check passes.
        keepListening = true;

        PayAtCounterServer payAtCounterServer = null;

        // Only one server is started per process. If another dispatcher already started it, this
        // one just logs and relies on it. The logger used in the else branch exists only after
        // setYeseftContext.
        if (!PayAtCounterServer.isServerRunning()) {

            /*
             * starting the pay at counterServer class
             */
            synchronized (this) {
                payAtCounterServer = new PayAtCounterServer();
                payAtCounterServer.setYeseftContext(yeseftContext);
                Thread payAtCounterServerThread = new Thread(payAtCounterServer);
                payAtCounterServerThread.start();
            }
        } else {
            logger.error("Pay at counter server is already running");
        }

        // The RequestDispatcherThread constructor runs here on the calling thread and reads
        // yeseftContext, so it needs setYeseftContext to have been called.
        Thread requestDispatcher = new Thread(new RequestDispatcherThread(),
                "RequestProcessorPayAtCounterInstance-" + instanceId);
        requestDispatcher.start();

    }

    /**
     * This method stops the request dispatcher.
     */
    @Override
    public void stopListeningForRequest() {
        // Only lowers the flag. The worker leaves its loop at the next check, which for a thread
        // waiting in take() means after another queue item arrives, such as a request or a
        // timeout's empty string.
        keepListening = false;
    }

    @Override
    public void setYeseftContext(YeseftContext yeseftContext) {
        this.yeseftContext = yeseftContext;
        // The logger is taken from the context, so nothing in this class can log before this call.
        logger = yeseftContext.getYeseft().getEVTManager().getLogger();
    }

    /**
     * This class implements the thread implementation for request dispatcher.
     */
    class RequestDispatcherThread implements Runnable {

        RequestResponseParser requestResponseParser = new RequestResponseParser();
        Vector responses;
        TransactionResponse txnResponse = null;

        /**
         * Constructor for RequestDispatcherThread.
         */
        public RequestDispatcherThread() {

            // These assignments write fields of the outer dispatcher, and the cashback and
            // signature methods use the yeseft reference set here.
            payAtCounterResponseParser = new ResponseProcessor(yeseftContext, logger);

            yeseft = yeseftContext.getYeseft();

            resourceBundle = yeseftContext.getResourceBundle();
        }

        @Override
        public void run() {
            TransactionRequest transactionRequest = null;
            logger.error("Start Pay at counter RequestDispatcherThread of Instance..." + instanceId);
            // Passed to home.html on every pass so the idle screen shows the version and the
            // instance label.
            Map<String, String> instanceDetails = new HashMap<String, String>();
            instanceDetails.put("version", Version.getEVTVersion());
            instanceDetails.put("instanceid", "INSTANCE " + yeseft.getinstanceId());
            while (keepListening) {
                try {
                    // Spins without sleeping until the shared server reports it is running,
                    // logging on each pass.
                    while (!PayAtCounterServer.isServerRunning()) {
                        logger.error("Pay at Counter server is not running ,Inside request Dispatcher of"
                                + " Instance :" + instanceId);
                    }
                    // Plain-text idle screen, used when the HTML screen returns a non-success code
                    // or throws.
                    String[] displayText = { "  ", "  ", "Worldpay-Hospitality", Version.getEVTVersion(),
                            "INSTANCE " + yeseft.getinstanceId() };
                    try {
                        Map<String, Object> result = yeseft.getPinPadInterface().displayHTMLScreen("home.html",
                                instanceDetails, 1000L, false);
                        // A missing response_code counts as success. Only a present, non-SUCCESS
                        // code triggers the text fallback.
                        if (result.get("response_code") != null
                                && !ResponseCodes.SUCCESS.equals(result.get("response_code"))) {
                            logger.error(" Error in display html " + result.get("response_code"));
                            yeseft.getPinPadInterface().displayMessageOnTerminal(displayText, true);
                        }

                        logger.error(" Waiting for transaction request ");
                    } catch (Exception e) {
                        logger.error("Error in displaying home screen " + e.getMessage());
                        yeseft.getPinPadInterface().displayMessageOnTerminal(displayText, true);
                    }
                    transactionRequest = null;
                    // Blocks until something is queued. An empty string from a timeout handler
                    // leaves transactionRequest null, so the pass does nothing and loops back to
                    // redraw the home screen.
                    String request = transferQueue.take();

                    if (request != null && !"".equals(request)) {
                        transactionRequest = requestResponseParser.parseRequest(request.trim());
                    }

                    // 64 is a cashback reply and 66 a signature reply; neither is processed as a transaction
                    if (transactionRequest != null && transactionRequest.getTxnType() != 64
                            && transactionRequest.getTxnType() != 66) {

                        logger.error("going to process txn for reference  : "
                                + transactionRequest.getTxnReference() + " and txn type :"
                                + transactionRequest.getTxnType() + " "
                                + yeseftContext.getYeseft().getEVTManager()
                                        .translateTxnType(transactionRequest.getTxnType()));

                        responses = new Vector();

                        // A failed connectivity check counts as not connected, which leads to
                        // exactly one reconnect attempt below.
                        boolean isConnected = false;
                        try {
                            logger.error("checking if ped is connected");
                            isConnected = yeseft.getHelperCommands().isConnected();
                        } catch (Exception e) {
                            logger.error("Error in check if ped is connected " + e.getMessage());
                        }
                        if (!isConnected) {
                            try {
                                logger.error("pinped is not connected going to reconnect ");
                                isConnected = yeseft.getHelperCommands().connect();
                                logger.error("result after retrying to connect : " + isConnected);
                            } catch (Exception e) {
                                logger.error("Error in reconnecting to ped " + e.getMessage());
                                isConnected = false;
                            }
                        }

                        // The status flags are raised only around handleTransactionRequest and
                        // lowered again after the reply is passed on.
                        if (isConnected) {
                            yeseft.setEvtStatus(true);
                            yeseft.getEVTManager().setCheckTxnStatus(true);
                            txnResponse = txnHandler.handleTransactionRequest(transactionRequest);
                            // A null response together with a swapped pinpad becomes an exception
                            // carrying Serial_NumberChange, so the general catch below can close
                            // the instance. The swap flag is cleared first so the swap is reported
                            // once.
                            if (txnResponse == null && yeseft.getEVTManager().isPinpadSwapped()) {
                                yeseft.getEVTManager().setPinpadSwapped(false);
                                throw new Exception(CheckInstanceStatus.Serial_NumberChange);
                            }
                            // The reply is passed as a one-element vector, with an empty string
                            // and zero as the other arguments.
                            responses.add(txnResponse);
                            payAtCounterResponseParser.parseResponse(txnHandler, "", transactionRequest, responses,
                                    0);

                        } else {
                            logger.error("Instance " + instanceId + " is not connected");
                            // When the pinpad stays unreachable, the POS still gets a reply: an
                            // error response built from the request.
                            txnResponse = payAtCounterResponseParser.prepareErrorResponsePayAtCounter(transactionRequest);
                            responses.add(txnResponse);
                            payAtCounterResponseParser.parseResponse(txnHandler, "", transactionRequest, responses,
                                    0);
                        }

                        yeseft.setEvtStatus(false);
                        yeseft.getEVTManager().setCheckTxnStatus(false);

                    } else {
                        if (transactionRequest != null && transactionRequest.getTxnType() == 64) {
                            logger.error("cashback response received for processing as txn and not processed ");
                        }
                    }
                } catch (WpkKernelException e) {
                    yeseft.setEvtStatus(false);
                    logger.error("Exeption in run from WPK " , e);
                    logger.error("checking if ped is connected");
                    boolean isConnected = false;
                    // A kernel error while stopping ends the loop. Otherwise the pinpad is checked
                    // and, if needed, reconnected once, and the loop goes on.
                    if (!keepListening) {
                        logger.error("i. Request dispatcher Exiting instance " + yeseft.getinstanceId());
                        break;
                    } else {
                        try {
                            isConnected = yeseft.getHelperCommands().isConnected();
                        } catch (Exception e1) {
                            logger.error("Error in checking is ped connected " + e1.getMessage());
                        }
                        if (keepListening) {
                            if (!isConnected) {
                                try {
                                    logger.error("pinped is not connected going to reconnect ");
                                    isConnected = yeseft.getHelperCommands().connect();
                                    logger.error("result after retrying to connect : " + isConnected);
                                } catch (Exception ex) {
                                    logger.error("Error in reconnecting to ped " + ex.getMessage());
                                    isConnected = false;
                                }
                            } else {
                                logger.error("ped is connected");
                            }
                        } else {
                            logger.error("ii. Request dispatcher Exiting instance " + yeseft.getinstanceId());
                            break;
                        }
                    }
                } catch (Exception e) {
                    logger.error("Exception in Pay at Counter requestDisptacher", e);
                    yeseft.setEvtStatus(false);
                    // Only a P2PE setup with the Serial_NumberChange message, raised above for a
                    // swapped pinpad, closes the instance. Any other exception is logged, the
                    // flags are reset and the loop waits for the next request.
                    if (yeseft.getEVTManager().p2pedao != null && yeseft.getEVTManager().p2pedao.isP2PE_Flag()
                            && e.getMessage()!=null && e.getMessage().equals(CheckInstanceStatus.Serial_NumberChange)) {
                        /*
                         * Closes this instance; only reached when the pinpad was swapped (serial number changed).
                         */
                        CheckInstanceStatus.setinstanceStatus(instanceId, CheckInstanceStatus.Instance_Close);
                        logger.error("Close Hospitality Instance" + instanceId);
                        // Lowers the flag as well as breaking, so the instance is marked closed
                        // before the post-loop P2PE check runs.
                        stopListeningForRequest();
                        break;
                    } else {
                        yeseft.setEvtStatus(false);
                        yeseft.getEVTManager().setCheckTxnStatus(false);
                        logger.error("Error Ocuured while Running Dispatcher of instance ::"
                                + instanceId);

                    }

                }

            }
            // Runs whenever the loop ends under P2PE, whether by a stop request or a swap. The
            // number of keys in the hospitality server's tmMap goes to
            // CheckPinpadstatusAtSwapping, which decides whether the whole application must close.
            if (yeseft.getEVTManager().p2pedao != null && yeseft.getEVTManager().p2pedao.isP2PE_Flag()) {
                Object[] instances = yeseft.getEVTManager().getHospitalityServer().tmMap.keySet().toArray();
                Arrays.sort(instances);
                if (CheckInstanceStatus.CheckPinpadstatusAtSwapping(instances.length)) {

                    logger.error("Need to Close Hospitality Application");
                    // Polls once a second until handlingOfflineStoredTransaction reports the
                    // offline transactions are dealt with. An interrupt is logged and polling
                    // continues.
                    while (true) {
                        /*
                         * While Uploading Offline transaction waitting till completed uploading.
                         */
                        if (CheckInstanceStatus.handlingOfflineStoredTransaction(instances.length)) {
                            break;
                        } else {
                            try {
                                logger.error("Wait while uploading offline transactions ");
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                logger.error("Exeption in run"  , e);
                            }
                        }
                    }
                    /*
                     * After swapping Pinpad close Hospitality and EVTServer.
                     */
                    yeseft.getEVTManager().getHospitalityServer().closeHospitalityAndEvtServer();
                    // Ends the JVM after both servers are closed, which stops every other instance
                    // in the process too.
                    System.exit(0);
                }
            }
        }

    }

    @Override
    public void setFlag(boolean condition) {
        // Not supported by this dispatcher; every call throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Scheduled by getCashBackAmountResult. When it fires it queues an empty string, which that
     * method reads as no reply and turns into a result of 0.
     */
    class CashBackTimeOutHandler implements Runnable {
        private LinkedTransferQueue<String> transferQueue;
        private Logger logger;

        public CashBackTimeOutHandler(LinkedTransferQueue<String> transferQueue, Logger logger) {
            this.transferQueue = transferQueue;
            this.logger = logger;
        }

        @Override
        public void run() {
            logger.error("No cashback amount received from POS so proceeding further for sale");
            transferQueue.add("");
        }
    }

    /**
     * Scheduled by getSignatureVerificationResult. When it fires it shows the signature_timeout
     * text on the pinpad and queues an empty string, which leaves that method's result at 1.
     */
    class SignatureTimeOutHandler implements Runnable {
        private LinkedTransferQueue<String> transferQueue;
        private Logger logger;
        ResourceBundle rb;
        public SignatureTimeOutHandler(LinkedTransferQueue<String> transferQueue, Logger logger) {
            // Needs yeseftContext set, since the bundle is read here at construction rather than
            // when the timeout fires.
            rb = yeseftContext.getResourceBundle();
            this.transferQueue = transferQueue;
            this.logger = logger;
        }

        @Override
        public void run() {
            logger.error("No Response received from POS so transaction is Declined");
            String[] displayMessage = {rb.getString("signature_timeout")};
            yeseftContext.getYeseft().getPinPadInterface().displayMessageOnHtml(displayMessage, "");
            transferQueue.add("");
        }
    }

    /**
     * Waits on the instance queue for the POS's type 64 reply. Returns the amount as sent, 0 when
     * nothing arrives within three minutes or the wait is interrupted, and -2 when the reply fails
     * to parse or has another type. For example, a type 64 message with cash amount 500 returns
     * 500, and a type 1 message returns -2.
     */
    @Override
    public int getCashBackAmountResult() {

        RequestResponseParser requestResponseParser = new RequestResponseParser();
        String request = null;
        TransactionRequest cashBackAmountRequest = null;
        int result = 0;
        try {
            int poolSize = 1;
            // A new single-thread scheduler on each call, holding only the timeout task.
            ScheduledExecutorService waitForAmountPool = Executors.newScheduledThreadPool(poolSize);
            // The response timer is paused while waiting for the POS and restarted with 120000000
            // once a message has been taken.
            yeseft.getEVTManager().stopResponseTimer();
            Runnable wait = new CashBackTimeOutHandler(transferQueue, logger);
            long timeDelay = 3L;
            waitForAmountPool.schedule(wait, timeDelay, TimeUnit.MINUTES);
            // Takes whatever is next on the shared queue, so any other message that arrives first
            // is consumed here and yields -2.
            request = transferQueue.take();
            try {
                // Shuts the scheduler down so the pending timeout task is dropped after a real
                // reply. Any failure here is ignored.
                waitForAmountPool.shutdownNow();
            } catch (Exception e) {
                // do nothing
            }
            yeseft.getEVTManager().startResponseTimer(120000000);
        } catch (InterruptedException e) {
            logger.error("Error in receiving request for instanceId : " + instanceId,e);
        }
        if (request != null && !"".equals(request)) {
            try {
                cashBackAmountRequest = requestResponseParser.parseRequest(request);
                if (cashBackAmountRequest != null
                        && cashBackAmountRequest.getTxnType() == 64) {
                    logger.error("cashback amount received for instance : "
                            + cashBackAmountRequest.getPayAtCounterInstanceID() + " & amount is : "
                            + cashBackAmountRequest.getCashAmount());
                    result = cashBackAmountRequest.getCashAmount();
                } else {
                    logger.error("invalid response received from POS for cashback amount");
                    result = -2;
                }

            } catch (ParseException e) {
                result = -2;
            }
        } else {
            logger.error("No reponse received from POS");
        }
        return result;
    }

    /**
     * Uses the same wait pattern as the cashback prompt, but for a type 66 reply. Returns 0 only
     * when the POS sends type 66 with a signature result of 0. A timeout, interrupt, parse failure
     * or other message type gives 1, and so does any non-zero signature result: for example, a
     * result of 3 returns 1.
     */
    @Override
    public int getSignatureVerificationResult() {
        RequestResponseParser requestResponseParser = new RequestResponseParser();
        String request = null;
        TransactionRequest signatureVerificationRequest = null;
        // Defaults to 1, so every path without an explicit 0 from the POS returns 1.
        int result = 1;
        try {
            int poolSize = 1;
            ScheduledExecutorService waitForAmountPool = Executors.newScheduledThreadPool(poolSize);
            yeseft.getEVTManager().stopResponseTimer();
            Runnable wait = new SignatureTimeOutHandler(transferQueue, logger);
            long timeDelay = 3L;
            waitForAmountPool.schedule(wait, timeDelay, TimeUnit.MINUTES);
            request = transferQueue.take();
            try {
                waitForAmountPool.shutdownNow();
            } catch (Exception e) {
                // do nothing
            }
            yeseft.getEVTManager().startResponseTimer(120000000);
        } catch (InterruptedException e) {
            logger.error("Error in receiving request for instanceId : " + instanceId, e);
        }
        if (request != null && !"".equals(request)) {
            try {
                signatureVerificationRequest = requestResponseParser.parseRequest(request);
                if (signatureVerificationRequest != null
                        && signatureVerificationRequest.getTxnType() == 66) {
                    logger.error("signature verification received for instance : "
                            + signatureVerificationRequest.getPayAtCounterInstanceID());
                    result = signatureVerificationRequest.getSignatureResult();
                    // Collapses any non-zero value to 1, so callers only ever see 0 or 1.
                    if (result != 0) {
                        result = 1;
                    }
                } else {
                    logger.error("invalid response received from POS for signature verification");
                    result = 1;
                }

            } catch (ParseException e) {
                result = 1;
            }
        } else {
            logger.error("No reponse received from POS");
        }
        return result;
    }

}
