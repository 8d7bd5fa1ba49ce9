/*
 * Runs one payment request at a time against a YESEFT JavaPOS device and turns the outcome into a
 * TransactionResponse plus merchant and customer receipts. The constructor opens and claims the
 * device, registers the status and output listeners, loads localised messages, picks a socket or
 * file request dispatcher and starts listening. handleTransactionRequest starts a
 * TransactionProcessor thread for startTransaction and polls the shared state field until some
 * path sets STATE_TXN_COMPLETED. Card transactions then continue on event threads: status updates
 * drive card reading, fallback and PIN prompts, and output-complete events read the device result.
 * Two Timers cancel stalled transactions, and transactionProgressData carries per-transaction
 * flags that gotoInitState clears between requests.
 */
package yes.yeseft.server;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JFrame;

import jpos.JposException;
import jpos.YESEFT;
import jpos.YESEFTConst;
import jpos.events.OutputCompleteEvent;
import jpos.events.OutputCompleteListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Logger;

import sts.common.STSPacking;

import yes.util.TextUtil;
import yes.yeseft.server.plugins.impl.DefaultReceiptHandler;
import yes.yeseft.server.plugins.impl.FileRequestDispatcher;
import yes.yeseft.server.plugins.impl.SocketRequestDispatcher;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;
import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;
import yes.yeseft.server.plugins.objects.Configuration;

/**
 * 
 * TransactionManager
 *
 */
public class TransactionManager implements TransactionRequestHandler {

    // Identifiers for first level states in the state machine
    private static final int STATE_WAITING_FOR_TXN = 1;
    /**
     * Outside stateMachine only three of these values are tested: handleTransactionRequest treats
     * anything but STATE_WAITING_FOR_TXN as busy and waits for STATE_TXN_COMPLETED, and
     * cancelTransaction acts only in STATE_DOING_TXN.
     */
    private static final int STATE_WAITING_FOR_CARD = 2;
    private static final int STATE_DOING_TXN = 3;
    private static final int STATE_WAITING_FOR_PIN = 4;
    private static final int STATE_TXN_COMPLETED = 9;

    // Identifiers for events used in the state machine
    private static final int OPERATION_INITIATE_TXN = 1;
    /**
     * Arguments to stateMachine; each state there accepts one of these operations and only logs
     * any other, leaving the state unchanged.
     */
    private static final int OPERATION_CANCEL_TXN = 2;
    private static final int OPERATION_WAIT_FOR_PIN = 3;
    private static final int OPERATION_DO_TXN = 4;
    private static final int OPERATION_FINISH_TXN = 5;
    private static final int OPERATION_ERROR_OCCURED = 6;

    /**
     * StatusUpdateEvent codes that statusUpdateOccurred turns into PIN prompts. They lie above the
     * card codes 0 to 5 and below the reader online and offline codes 99 and 100, so the card
     * switches never see them.
     */
    private static final int ENTER_PIN = 10;
    private static final int PIN_RETRY = 11;
    private static final int LAST_PIN_RETRY = 12;
    private static final int DONE_PIN_ENTRY = 13;

    /**
     * Milliseconds that WaitAndDisplayThread sleeps before showing a terminal message queued by
     * displayMessageWithWait.
     */
    private static final int DISPLAY_MSG_DELAY = 300;

    /** Current State in the state machine. */
    private int state;

    /** Transaction status to be returned to the requestor. */
    private int txnStatus;

    /**
     * Timer used to detect inactivity (no transaction) while a card is inserted
     */
    private Timer cardInactivityTimer;


    /**
     * Timer used to detect inactivity (no response from application) after
     * doing a transaction
     */
    private Timer responseTimer;

    /**
     * Data that represents the current progress in executing a
     * transaction.
     */
    private TransactionProgressData transactionProgressData;

    /**
     * Filled by loadCvvAcceptCodes from properties/cvv.accept.codes.properties under the base
     * directory. isCvvResultAcceptable looks up the first three characters of the device's
     * additional response data here and accepts only the value 1.
     */
    private Properties cvvAcceptCodes = new Properties();

    /** A reference to the Yeseft JavaPOS service */
    protected YESEFT yeseft;

    /** listener for StatusUpdateEvent */
    protected EMVELINKStatusUpdateListener statusUpdateListener = new EMVELINKStatusUpdateListener();

    /** listener for OutputCompleteEvent */
    protected EMVELINKOutputCompleteListener outputCompleteListener = new EMVELINKOutputCompleteListener();

    /** current request being processed */
    private TransactionRequest request;

    /** factory to abstract out object creation */
    protected JVTClassFactory classFactory;

    /** instance id of YESEFT */
    protected int instanceId = 0;

    /** Holds configuration information */
    protected Configuration config;

    /** generator for receipt numbers */
    protected ReceiptNumberGenerator receiptNumberGenerator;

    /** custom receipt handler */
    protected ReceiptHandler receiptHandler;

    /** default receipt handler */
    protected ReceiptHandler defaultReceiptHandler;

    /** dispatcher that receives requests and passes them to this handler */
    protected RequestDispatcher requestDispatcher = null;

    /**
     * User interface to input messages and display status.
     */
    protected JVTView view;

    /**
     * Built in the constructor from the configured language and country, which default to en and
     * CA, and used only to choose the MessageBundle.
     */
    protected Locale currentLocale;

    /**
     * Set once in the constructor. Every view instruction and terminal prompt text in this class
     * is read from it by key, for example EnterPin, removeCard and insertCard_T.
     */
    private ResourceBundle messages = null;

    /**
     * the processor that does the main transaction processing
     */
    private Thread txnProcessor = null;


    /**
     * class that processes requests and are run in different threads. The main
     * thread that called handleTransactionRequest method does not do much.
     * Actually, it just waits for the state to indicate that the
     * current transaction is completed.
     */
    class TransactionProcessor implements Runnable {

        /**
         * Called implicitly when the thread is created and started
         */
        public void run() {
            // Runs the synchronous part of the request on this worker thread. Card transactions
            // return from here once the card prompt is shown, and the caller learns of completion
            // only through the shared state field.
            logger.debug("run");
            startTransaction(request);
        }


        /**
         * Used to set the current request
         * 
         * @param txnRequest
         */
        public void setTxnRequest(TransactionRequest txnRequest) {
            logger.debug("setTxnRequest");
            // Writes the outer request field before the thread starts, so listeners, timers and
            // PinBypassInvoker all read the same request; startTransaction assigns the same object
            // again.
            request = txnRequest;
        }
    }

    /**
     * Identifies the status of the Transaction Manager
     */
    public static final int STATUS_NOT_STARTED = 0;

    /**
     * These values are kept in status: OFFLINE until the device opens, ONLINE after open and after
     * each gotoInitState, and DOING_TXN while handleTransactionRequest waits on a request.
     */
    public static final int STATUS_ONLINE = 1;

    public static final int STATUS_OFFLINE = 2;

    public static final int STATUS_DOING_TXN = 3;

    /**
     * Status of the reader. This is different from the end state of the state machine.
     */
    private int status;

    /**
     * Component that processes events fired from the Yeseft JavaPOS
     * implementation, and causes action to be taken based on the type of event.
     */
    class EMVELINKStatusUpdateListener implements StatusUpdateListener {

        /**
         * Method automatically invoked when a status update event is fired.
         * 
         * @param e event
         */

        public void statusUpdateOccurred(StatusUpdateEvent e) {

            // This local shadows the outer status field; it holds the event code, not the reader
            // status.
            int status = e.getStatus();

            logger.debug("EVENT Status - " + status);

            // Logging only; the actions for each code follow in the later switches.
            switch (status) {
                case 0:
                    logger.debug("<EVENT> smart card removed");
                    break;
                case 1:
                    logger.debug("<EVENT> smart card inserted");
                    break;
                case 2:
                    logger.debug("<EVENT> smart card read");
                    break;
                case 3:
                    logger.debug("<EVENT> mag card out");
                    break;
                case 4:
                    logger.debug("<EVENT> mag card in");
                    break;
                case ENTER_PIN:
                    System.out.println("<EVENT> Enter Pin");
                    logger.debug("<EVENT> Enter Pin");
                    break;
                default:
                    break;
            }

            // PIN codes update the view whether or not a card is awaited. ENTER_PIN may start a
            // bypass through handlePinByPass, and DONE_PIN_ENTRY closes any bypass window that
            // call opened.
            try {
                if (status == ENTER_PIN) {
                    view.setInstruction(messages.getString("EnterPin"));
                    view.setInformation("");
                    view.update();
                    // Check for PinBypass
                    handlePinByPass();

                } else if (status == PIN_RETRY) {
                    view.setInstruction(messages.getString("EnterPin"));
                    view.setInformation("");
                    view.update();
                } else if (status == LAST_PIN_RETRY) {
                    view.setInstruction(messages.getString("EnterPinLastTry"));
                    view.setInformation("");
                    view.update();
                } else if (status == DONE_PIN_ENTRY) {
                    view.setInstruction(messages.getString("PinOk"));
                    view.setInformation("");
                    view.update();
                    // Towards the end of pin entry. So dispose pin bypass dialog;
                    if (pinBypassHandler != null)
                        pinBypassHandler.dispose();
                }

                // waitForCard is set by startWaitingForCard and cleared by stopWaitingForCard.
                // While it is set, the card codes 0 to 5 move the transaction on: failed inserts
                // count retries and may switch to swipe fallback, and a chip read or a swipe stops
                // the inactivity timer and calls doTransaction. Otherwise only card removal is
                // handled.
                if (transactionProgressData.waitForCard) {
                    logger.debug("inside waiting for card");

                    switch (status) {
                        case 0: // smart card removed

                            // In fallback, removing the chip card shows the fallback prompt after
                            // one second and re-arms the inactivity timer for the swipe.
                            if (transactionProgressData.iccFallBack) { // fallback to swipe
                                displayMessageWithWait("12", 1000);
                                startWaitingForCard();
                            } else {
                                // Without fallback the insert prompt is shown; on a combi reader
                                // the existing inactivity timer keeps running instead of being
                                // restarted.
                                displayMessageWithWait("INSERT CARD", DISPLAY_MSG_DELAY);
                                if (!config.isCombiReader(false))
                                    startWaitingForCard();
                            }
                            break;

                        case 1: // smart card inserted
                            logger.debug("inside card in");
                            // Marks the chip attempt as failed so that a later mag-card-out event
                            // on a combi reader is treated as a real swipe rather than ignored.
                            transactionProgressData.lastChipReadFailed = true;
                            if (transactionProgressData.iccFallBack) {
                                logger.debug("iccfallback flag set");
                                // Swipe the same card 
                                displayMessageWithWait("12", DISPLAY_MSG_DELAY);
                            } else { // icc not already done. let's do icc again
                                // readAttempts starts at 0, so the first two insert events retry
                                // the chip (0 to 1, 1 to 2). The third finds 2 and either ends the
                                // transaction on a UPT terminal or switches to swipe fallback.
                                if (transactionProgressData.readAttempts < 2) {
                                    logger.debug("read attempts < 2");
                                    displayMessageWithWait("10", DISPLAY_MSG_DELAY);
                                    transactionProgressData.readAttempts++;
                                } else {
                                    logger.debug("read attempts >= 2");
                                    //fall back to swiped if not upt. 
                                    if (config.isUptTerminal(false)) {
                                        // txnStatus is not changed here, so the response keeps the
                                        // STATUS_ERROR that gotoInitState set.
                                        logger.debug("complete txn for upt. fallback not allowed");
                                        printReceipts();
                                        state = STATE_TXN_COMPLETED;
                                    } else { //set the fall back to swipe flag.
                                        logger.debug("setting iccfallback flag");
                                        transactionProgressData.iccFallBack = true;
                                        displayMessageWithWait("12", DISPLAY_MSG_DELAY);
                                    }
                                }
                            }
                            // Re-armed after every insert event, so each retry gets a full
                            // inactivity period.
                            startWaitingForCard();
                            break;
                        // Codes 2 and 5 both lead to a chip transaction. Entry mode 5 is recorded
                        // before doTransaction, and prepareTransactionResponse adds TVR, TSI and
                        // PAN sequence number only when the entry mode is 5.
                        case 2: // smart card read
                        case 5:
                            stopWaitingForCard();
                            yeseft.setChipStripeOrKeyed(5); // chip
                            doTransaction();
                            break;
                        case 3: // mag card out
                            // On a combi reader, a card-out that follows a successful chip read is
                            // ignored, since lastChipReadFailed is still false then.
                            if (config.isCombiReader(false)) {
                                if (!transactionProgressData.lastChipReadFailed)
                                    break; //this was after card read. so this notification could be ignored
                            }
                            // A swipe: the timer stops, entry mode becomes 2, and in fallback the
                            // device is told the previous read failed before the transaction
                            // starts.
                            stopWaitingForCard();
                            transactionProgressData.useChip = false;
                            yeseft.setChipStripeOrKeyed(2); // stripe
                            if (transactionProgressData.iccFallBack) {
                                yeseft.setLastReadFailure();
                            }
                            yeseft.displayMessage("SWIPED OK");
                            doTransaction();
                            break;
                        case 4: // mag card in
                            transactionProgressData.lastChipReadFailed = true;
                            // With fewer than two chip attempts a combi reader ejects the card and
                            // shows a retry prompt, while any other reader treats the event as a
                            // swipe at once. With two or more attempts the event is ignored.
                            if (transactionProgressData.readAttempts < 2) {
                                if (config.isCombiReader(false)) {
                                    yeseft.displayMessage("10");
                                    yeseft.ejectCard();
                                } else {
                                    stopWaitingForCard();
                                    transactionProgressData.waitForCard = false;
                                    transactionProgressData.useChip = false;
                                    yeseft.setChipStripeOrKeyed(2); // stripe
                                    if (transactionProgressData.iccFallBack) {
                                        yeseft.setLastReadFailure();
                                    }

                                    yeseft.displayMessage("SWIPED OK");
                                    doTransaction();
                                }
                            }
                            break;
                        default:
                            break;
                    } // end of switch statement
                } else {
                    logger.debug("not waiting for card");
                    switch (status) {
                        case 0: // smart card removed
                            // waitingForCardOut is set by gotoInitState when a card was still
                            // present. The first removal event refreshes the view once and clears
                            // the flag.
                            if (transactionProgressData.waitingForCardOut) {
                                view.setInstruction(messages.getString("removeCard"));
                                view.setInformation("");
                                view.update();
                                transactionProgressData.waitingForCardOut = false;
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Reader online and offline are only logged; the status field is not changed by
                // them.
                switch (status) {
                    case 99:
                        logger.debug("Reader Online");
                        break;
                    case 100:
                        logger.debug("Reader Offline");
                        break;
                    default:
                        break;
                }
            } catch (Exception je) {
                logger.error("Exception in statusupdate", je);
                currentException = je;
                handleError();
            }
        }
    }

    /**
     * Exception occured during processing of request
     */
    private Exception currentException;

    /**
     * @throws Exception
     *  
     */
    public TransactionManager(JVTClassFactory classFactory) throws Exception {
        // Stays OFFLINE if opening the device throws, because the exception leaves the constructor
        // before status becomes ONLINE.
        status = STATUS_OFFLINE;

        this.classFactory = classFactory;
        // The configuration is read first because the receipt number generator, default receipt
        // handler, view set-up and dispatcher choice all depend on it.
        config = classFactory.getConfiguration();
        receiptNumberGenerator = classFactory.getReceiptNumberGenerator();
        receiptNumberGenerator.setConfiguration(config);
        receiptHandler = classFactory.getReceiptHandler();
        // Built with the configured receipt directory, default C:/YESEFT. It is used beside any
        // custom handler whenever the environment setting is not 5.
        defaultReceiptHandler = new DefaultReceiptHandler(config.getReceiptDir("C:/YESEFT"));
        view = classFactory.getView();
        String baseDir = config.getBaseDirectory("");
        instanceId = config.getInstanceId(0);

        DecimalFormat df = new DecimalFormat("00");
        // Example: base directory /opt/eft and instance id 3 give /opt/eft/INSTANCE_03; the 00
        // pattern pads to two digits, and 123 stays 123. The path only names the logger.
        String instanceDir = baseDir + "/INSTANCE_" + df.format(instanceId);

        // Created before the listeners are registered, since both listeners read it on their own
        // threads.
        transactionProgressData = new TransactionProgressData();

        // now initialize the logger

        logger = Logger.getLogger(instanceDir + "/" + "logs");
        // With additivity off, this instance logger's messages go only to its own appenders and
        // not to parent loggers.
        logger.setAdditivity(false);

        // A missing or unreadable file leaves the table empty and does not stop start-up.
        loadCvvAcceptCodes(baseDir + "/properties/cvv.accept.codes.properties");
        yeseft = new YESEFT();
        if (yeseft == null) {
            throw new Exception("YESEFT could not be instantiated");
        }

        // now open the YESEFT
        System.out.println("BaseDir: " + baseDir + " instance id: " + instanceId);
        try {
            // The standard JavaPOS order: open, claim with a 5000 ms wait, enable, then register
            // listeners. On any failure the device is closed and the original exception is
            // rethrown, so the manager is never built half-open.
            yeseft.open(baseDir, instanceId);

            yeseft.claim(5000);
            yeseft.setDeviceEnabled(true);

            yeseft.addStatusUpdateListener(statusUpdateListener);
            yeseft.addOutputCompleteListener(outputCompleteListener);

        } catch (Exception ex) {

            ex.printStackTrace();

            logger.debug("*** Exception : " + ex.getMessage());

            try {
                // A failure while closing is only logged, so the caller still receives the
                // exception from opening.
                yeseft.close();
            } catch (Exception e) {
                e.printStackTrace();
                logger.debug("*** Exception : " + ex.getMessage());
            }

            throw (ex);
        }
        status = STATUS_ONLINE;
        // instantiate the yeseft context
        yeseftContext = new YeseftContext();
        // The context is shared with the view, the receipt handler and the dispatcher, so all of
        // them reach the same device, bundle and configuration.
        yeseftContext.setYeseft(yeseft);
        // A missing language or country falls back to en and CA before the Locale is built.
        String language = config.getLanguage(null);
        if (language == null) {
            language = "en";
        }
        String country = config.getCountry(null);
        if (country == null) {
            country = "CA";
        }
        currentLocale = new Locale(language, country);
        // ResourceBundle.getBundle throws MissingResourceException when no MessageBundle matches,
        // which ends the constructor.
        messages = ResourceBundle.getBundle("MessageBundle", currentLocale);
        yeseftContext.setResourceBundle(messages);
        yeseftContext.setConfig(config);
        view.setYeseftContext(yeseftContext);
        if (receiptHandler != null) {
            receiptHandler.setYeseftContext(yeseftContext);
        }
        // The factory's dispatcher wins when it returns one. Otherwise interfacing method 0 gives
        // a socket dispatcher on the request port (default 10000), and any other value, including
        // the default 1, gives a file dispatcher on the input and output directories.
        requestDispatcher = classFactory.getRequestDispatcher();
        if (requestDispatcher == null) {
            if (config.getInterfacingMethod(1) == 0) {
                logger.debug("Creating socket dispatcher on port:" + config.getRequestPort(10000));
                requestDispatcher = new SocketRequestDispatcher(config.getRequestPort(10000));
            } else {
                logger.debug("Creating file dispatcher");
                requestDispatcher = new FileRequestDispatcher(config.getInputDir(""),
                        config.getOutputDir(""));
            }
        } else {
            logger.debug("requestDispatcher found "
                    + requestDispatcher.getClass().getName());
        }
        // Handler and context are set before listening starts, so the first request already
        // reaches this object.
        requestDispatcher.setTransactionHandler(this);
        requestDispatcher.setYeseftContext(yeseftContext);
        // Resets the device and flags before the first request; a card left in the reader at
        // start-up is detected here and a removal prompt shown.
        gotoInitState();
        state = STATE_WAITING_FOR_TXN;
        // Listening starts last, once state is STATE_WAITING_FOR_TXN, so an early request is not
        // rejected as busy.
        requestDispatcher.startListeningForRequest();
    }

    /**
     * Returns to idle at start-up and after every request. txnStatus goes to STATUS_ERROR, so a
     * request that ends without setting it reports an error. Gratuity is zeroed, progress flags
     * and the receipt are cleared, the terminal prompt depends on whether a card is present, both
     * timers are cancelled and any bypass window is closed.
     */
    private void gotoInitState() {
        logger.debug("Inside gotoInitState");
        txnStatus = TransactionResponse.STATUS_ERROR;
        status = STATUS_ONLINE;
        yeseft.setGratuityAmount(0);
        transactionProgressData.reset();
        // With a card still in the reader, the view asks for removal and waitingForCardOut lets
        // the next removal event refresh it once.
        if (yeseft.getCardPresentFlag()) {
            logger.debug("inside if condition");
            yeseft.displayMessage("10");
            view.setInstruction(messages.getString("removeCard"));
            view.setInformation("");
            view.update();
            transactionProgressData.waitingForCardOut = true;
        } else {
            yeseft.displayMessage(" ");
            logger.debug("inside else condition");
        }
        // Cancelling both timers here stops a timeout from the finished request from completing
        // the next one.
        stopResponseTimer();
        stopWaitingForCard(); // just in case
        if (pinBypassHandler != null)
            pinBypassHandler.dispose(); // just in case
    }

    /**
     * This is an event driven state machine which changes state based on events
     * generated either by the ui, by the yeseft interface or from timer events
     * 
     * @param operation event
     */
    private void stateMachine(int operation) {
        // Each state accepts exactly one operation; any other is logged and the state stays as it
        // was. STATE_WAITING_FOR_PIN has no case and falls to the invalid-state log.
        logger.debug("The state and operation in TransactionManager is " + state + " and "
                + operation);
        switch (state) {
            case STATE_WAITING_FOR_TXN:
                switch (operation) {
                    case OPERATION_INITIATE_TXN:
                        state = STATE_WAITING_FOR_CARD;
                        startWaitingForCard();
                        break;
                    default:
                        logger.debug("invalid operation " + operation + " in current state "
                                + state);
                        break;
                } // end switch - operation
                break;
            case STATE_WAITING_FOR_CARD:
                switch (operation) {
                    case OPERATION_DO_TXN:
                        state = STATE_DOING_TXN;
                        doTransaction();
                        break;
                    default:
                        logger.debug("invalid operation " + operation + " in current state "
                                + state);
                        break;
                } // end switch - operation
                break;
            case STATE_DOING_TXN:
                switch (operation) {
                    case OPERATION_WAIT_FOR_PIN:
                        state = STATE_WAITING_FOR_PIN;
                        break;
                    default:
                        logger.debug("invalid operation " + operation + " in current state "
                                + state);
                        break;
                } // end switch - operation
                break;
            case STATE_TXN_COMPLETED:
                switch (operation) {
                    case OPERATION_FINISH_TXN:
                        state = STATE_WAITING_FOR_TXN;
                        break;
                    default:
                        logger.debug("invalid operation " + operation + " in current state "
                                + state);
                        break;
                }
                break;
            default:
                logger.debug("invalid state");
        } // end switch - state
    }

    /**
     * Receipts are gathered and printed before cancelling, and cancelTransaction acts only while
     * state is still STATE_DOING_TXN, so the state is set to completed last. Exceptions inside are
     * ignored so the state always becomes completed; txnStatus keeps its value, which is
     * STATUS_ERROR unless a path had already set it.
     */
    private void handleError() {
        logger.debug("Inside handleError");
        try {
            logger.debug("Calling cancel");
            populateReceiptData(transactionProgressData.getReceipt());
            printReceipts();
            cancelTransaction();
            logger.debug("Returned from cancel");
        } catch (Exception e) {
        }
        state = STATE_TXN_COMPLETED;
    }

    /**
     * STATUS_ABORTED makes prepareTransactionResponse reply with transaction result 19.
     */
    private void abortTransaction() {
        logger.debug("Inside abortTransaction");
        txnStatus = TransactionResponse.STATUS_ABORTED;
        state = STATE_TXN_COMPLETED;
    }

    /**
     * Runs on the inactivity Timer thread. No receipts are printed, and txnStatus is left as set,
     * normally STATUS_ERROR from gotoInitState.
     */
    private void handleCardInactivityTimeout() {
        logger.debug("Inside handleCardInactivityTimeout");
        try {
            cancelTransaction();
        } catch (Exception e) {
        }
        state = STATE_TXN_COMPLETED;
    }

    /**
     * Runs on the response Timer thread. Beyond cancelling, it interrupts the worker thread, which
     * ends any sleep the worker is in, then lets the waiting caller finish.
     */
    private void handleResponseTimeout() {
        logger.debug("Inside ResponseTimeout");
        try {
            logger.debug("Calling cancel");
            cancelTransaction();
            logger.debug("Returned from cancel");
        } catch (Exception e) {
        }
        if (txnProcessor != null) {
            txnProcessor.interrupt();
        }

        state = STATE_TXN_COMPLETED;

    }

    /**
     * @throws Exception
     */
    private void cancelTransaction() throws Exception {
        logger.debug("Inside cancelTransaction");
        // Only a transaction the device is running can be cancelled, identified by the request's
        // transaction reference; in any other state this does nothing.
        if (state == STATE_DOING_TXN) {
            yeseft.cancelTransaction(request.getTxnReference());
        }
    }

    /**
     * Dispatches on the request's transaction type. Types 0, 9, 20 and 1 start asynchronous device
     * calls and return in STATE_DOING_TXN, leaving the result to the output-complete listener. The
     * other listed types call the device synchronously and set the state to completed themselves.
     * Type 30 and unknown types leave the state unchanged, so completion must come from an event
     * or a timer.
     */
    private void doTransaction() { // Entry point to do transaction
        // assumes that card is already inserted.
        logger.debug("Entering doTransaction");

        try {
            switch (request.getTxnType()) {
                case 0:
                case 9:
                case 20:
                    // txnType is already set.. just pass in transaction type
                    yeseft.setAsyncMode(true);
                    // In asynchronous mode authorizeSales returns at once and the outcome arrives
                    // as an OutputCompleteEvent. The state is set before the call so an early
                    // event or cancel finds STATE_DOING_TXN.
                    yeseft.setTransactionType(request.getTxnType());
                    logger.debug("Calling authorize sales");
                    state = STATE_DOING_TXN;

                    yeseft.authorizeSales(request.getTxnReference(), 5000);
                    break;
                // The transaction type is set twice; the later value, the first entry of
                // ISO_GOODSnSERVICES, is the one in effect when authorizePreSales runs.
                case 1: // pre-auth
                    yeseft.setAsyncMode(true);
                    yeseft.setTransactionType(request.getTxnType());
                    logger.debug("Calling authorizePreSales ");
                    logger.debug("posentrymode: " + yeseft.getChipStripeOrKeyed());

                    // change the below to modify any necessary parameters
                    yeseft.setTransactionType(YESEFTConst.ISO_GOODSnSERVICES[0]);

                    state = STATE_DOING_TXN;
                    yeseft.authorizePreSales(
                            request.getTxnReference(),
                            5000,
                            false);
                    break;
                // Keyed data is unit separator (0x1F), card number, unit separator, expiry as
                // yyMM; an expiry in March 2027 gives 2703. A null expiry date throws a non-Jpos
                // exception that this method does not catch, so it reaches startTransaction's
                // handler.
                case 2: // pre-auth completion
                    //Add keyed data also for Pre Completion...
                    String cardData = "";
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyMM");
                    sdf1.applyPattern("yyMM");
                    cardData = '\u001f' + request.getCardNumber() + '\u001f'
                            + sdf1.format(request.getExpiryDate());

                    yeseft.setKeyedCardDetails(cardData);
                    // Runs synchronously, so receipts and STATUS_OK follow directly after
                    // completePreSales returns.
                    yeseft.setAsyncMode(false);
                    // no need to do anything with the inserted card
                    yeseft.setPreSalesReference(request.getPgtr());
                    yeseft.completePreSales(request.getTxnReference(), 5000);

                    //Parameters for printing receipts....
                    populateReceiptData(transactionProgressData.getReceipt());
                    printReceipts();
                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
                // printVoidReceipts marks both copies printed, so nothing else prints for this
                // request.
                case 3: // cancel (void) of an earlier transaction: its PGTR goes to the gateway
                    yeseft.setAsyncMode(false);
                    yeseft.setTransactionType(request.getTxnType());
                    yeseft.setPreSalesReference(request.getPgtr());
                    state = STATE_DOING_TXN;
                    yeseft.cancelEPOSTransaction(request.getTxnReference(), 5000);
                    populateReceiptData(transactionProgressData.getReceipt());
                    printVoidReceipts();
                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
                // Type 30 does nothing here, and prepareTransactionResponse gives it only a bare
                // response.
                case 30:
                    break;
                case 31:
                    // Completes synchronously with no receipts. STATUS_OK here means the call
                    // returned without JposException; the device's own outcome reaches the caller
                    // as the transaction result.
                    logger.debug("TransactionManager=>AuthoriseTransaction called");
                    yeseft.setAsyncMode(false);
                    state = STATE_DOING_TXN;
                    yeseft.authoriseECOMMTransaction(
                            request.getPaRes(),
                            request.getAuthorisationId(),
                            request.getPreAuthFlag(),
                            request.getTxnReference(),
                            5000,
                            false);
                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
                // The refund amount is set again from the request just before the synchronous
                // call, then both receipts print.
                case 32:
                    yeseft.setAmount(request.getAmount());
                    yeseft.setAsyncMode(false);
                    yeseft.setPreSalesReference(request.getPgtr());
                    state = STATE_DOING_TXN;
                    logger.debug("Calling refund for internet");
                    yeseft.refundECOMMTransaction(request.getTxnReference(), 5000);
                    populateReceiptData(transactionProgressData.getReceipt());
                    printReceipts();
                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
                // Keyed details are cleared and the internet flag set before ending the earlier
                // transaction identified by the PGTR.
                case 33:
                    logger.debug("TransactionManager=>EndTransaction called");
                    yeseft.setAmount(request.getAmount());
                    yeseft.setKeyedCardDetails(null);

                    // no need to do anything with the inserted card
                    yeseft.setAsyncMode(false);

                    yeseft.setPreSalesReference(request.getPgtr());
                    yeseft.setIsIntTrans(true);

                    state = STATE_DOING_TXN; // no need to check for card being inserted.
                    logger.debug("Calling completePreSales for internet");
                    yeseft.endECOMMTransaction(request.getTxnReference(), 5000);
                    populateReceiptData(transactionProgressData.getReceipt());
                    printReceipts();
                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
                case 38:
                    logger.debug("TransactionManager=>BeginTransaction called");

                    // Without a currency the device is not called: result 41 with STATUS_ERROR, so
                    // the error response carries 41.
                    if (request.getCurrencyCode() == null) {
                        logger.debug("Currency not specified in internet preauth");
                        yeseft.setTransactionResult(41);
                        txnStatus = TransactionResponse.STATUS_ERROR;
                        state = STATE_TXN_COMPLETED;
                        break;
                    }

                    yeseft.setAsyncMode(false);
                    yeseft.setTransactionType(request.getTxnType());

                    state = STATE_DOING_TXN;
                    // With neither a card number nor a card reference, beginECOMMTransaction is
                    // used with the success and failure return URLs; otherwise the card or stored
                    // reference is authenticated directly.
                    if (request.getCardNumber() == null
                            && request.getCardReferenceNumber() == null) {
                        logger.debug("Calling beginECOMMTransaction for internet");
                        yeseft.beginECOMMTransaction(
                                request.getReturnSuccessURL(),
                                request.getReturnFailureURL(),
                                request.getTxnReference(),
                                request.getProtocol(),
                                5000,
                                false,
                                request.getCreateWallet(),
                                request.getCreateSubScripAcc(),
                                request.getPreAuthFlag(),
                                request.getMerchantLoginId(),
                                request.getMerchantPassword(),
                                request.getCnpIndicator(),
                                request.getModel());
                    } else {
                        // Start and expiry dates become yyMM strings, and an absent date is passed
                        // as null rather than an empty string.
                        SimpleDateFormat sdf = new SimpleDateFormat();
                        sdf.applyPattern("yyMM");

                        String startDateStr = null;
                        if (request.getStartDate() != null) {
                            startDateStr = sdf.format(request.getStartDate());
                        }
                        String expiryDateStr = null;
                        if (request.getExpiryDate() != null) {
                            expiryDateStr = sdf.format(request.getExpiryDate());
                        }
                        yeseft.authenticateECOMMTransaction(
                                request.getCardNumber(),
                                startDateStr,
                                expiryDateStr,
                                request.getTxnReference(),
                                request.getIssueNumber(),
                                request.getCvv(),
                                request.getCardHolderName(),
                                request.getEmailId(),
                                5000,
                                false,
                                request.getProtocol(),
                                request.getPreAuthFlag(),
                                request.getCreateWallet(),
                                request.getWalletLoginId(),
                                request.getWalletPassword(),
                                request.getCardReferenceNumber(),
                                request.getCreateSubScripAcc(),
                                request.getMerchantLoginId(),
                                request.getMerchantPassword(),
                                request.getLocalTaxFlag(),
                                request.getTaxAmount(),
                                request.getCVVPresenceCode(),
                                request.getDestinationZip(),
                                request.getCnpIndicator(),
                                request.getModel(),
                                request.getAddLine1(),
                                request.getAddLine2(),
                                request.getCity(),
                                request.getState(),
                                request.getCountry(),
                                request.getPhoneNumber(),
                                request.getZip(),
                                request.getECI(),
                                request.getCAVV());

                    }
                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
                // prepareTransactionResponse copies the wallet's card list into the response only
                // for this type.
                case 39:
                    state = STATE_DOING_TXN;
                    logger.debug("TransactionManager=>Calling cardsInWallet for internet");
                    yeseft.getCardsInWallet(request.getWalletLoginId(), request.getWalletPassword());
                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
                // Types 60, 61 and 62 below all run synchronously and report STATUS_OK once the
                // call returns without exception.
                case 60:
                    logger.debug("TransactionManager=>Calling remove Cards from Wallet");
                    state = STATE_DOING_TXN;
                    yeseft.removeCardFromWallet(
                            request.getTxnReference(),
                            request.getWalletLoginId(),
                            request.getWalletPassword(),
                            request.getCardReferenceNumber(),
                            5000,
                            false);
                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
                case 61:
                    logger.debug("TransactionManager=>Calling REMOVE_SUBSCRIPTION ");
                    state = STATE_DOING_TXN;
                    yeseft.removeSubscription(
                            request.getTxnReference(),
                            request.getSubscriptionId(),
                            request.getMerchantLoginId(),
                            request.getMerchantPassword(),
                            request.getModel(),
                            5000,
                            false);
                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
                case 62:
                    logger.debug("TransactionManager=>ChargeAccount called");
                    state = STATE_DOING_TXN;
                    yeseft.setAmount(request.getAmount());

                    logger.debug("Calling charge for internet");
                    // Same yyMM formatting and null handling as the card branch of type 38.
                    SimpleDateFormat sdf = new SimpleDateFormat();
                    sdf.applyPattern("yyMM");

                    String startDateStr = null;
                    if (request.getStartDate() != null) {
                        startDateStr = sdf.format(request.getStartDate());
                    }
                    String expiryDateStr = null;
                    if (request.getExpiryDate() != null) {
                        expiryDateStr = sdf.format(request.getExpiryDate());
                    }
                    yeseft.chargeAccount(
                            request.getSubscriptionId(),
                            request.getTxnReference(),
                            request.getMerchantLoginId(),
                            request.getMerchantPassword(),
                            request.getModel(),
                            request.getAddLine1(),
                            request.getAddLine2(),
                            request.getCity(),
                            request.getState(),
                            request.getCountry(),
                            request.getZip(),
                            request.getPhoneNumber(),
                            request.getEmailId(),
                            expiryDateStr,
                            startDateStr,
                            request.getCvv());

                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
                default:
                    logger.debug("Invalid transaction type");
                    break;
            } // end of switch statement
        } catch (JposException je) {
            currentException = je;
            handleError();
        }
    }


    /**
     * Entry point of the state machine
     *  
     */
    private void startTransaction(TransactionRequest txnRequest) {
        // Sets up the device for the request, then either hands off to doTransaction or prompts
        // for a card. Card-present transactions return from here after the prompt; the worker
        // thread then ends and the status and output events carry on.
        try {
            logger.debug("Inside startTransaction");
            // Clears the device result, so an earlier transaction's result cannot appear in this
            // response.
            yeseft.setTransactionResult(0);
            request = txnRequest;
            transactionProgressData.doingTransaction = true;
            // Types 38 and 31 do not take a receipt number; every other type draws the next one
            // and gives it to the device as text.
            if (request.getTxnType() != 38
                    && request.getTxnType() != 31) {
                transactionProgressData.receiptNumber = receiptNumberGenerator
                        .getNextReceiptNumber();
                yeseft.setReceiptNumber("" + transactionProgressData.receiptNumber);
            }
            // Cashback for type 9 is set here and set again from the request before the
            // transaction runs.
            if (request.getTxnType() == 9) {
                yeseft.setAmountOther(request.getCashAmount());
            }
            // timeout for responses - initiated when the request is received.
            startResponseTimer(config.getResponseTimerTimeout(120000) * 1000);
            // Environment 2 prompts on the terminal: the amount is reset to the original, may be
            // changed in doSplit, gets gratuity unless the type is 20, and must be confirmed.
            // Cancelling either prompt aborts. The response timer is started again after these
            // prompts so time spent on them does not count.
            if (config.getEnvironment(1) == 2) {

                boolean confirm = false;
                request.setAmount(request.getOriginalAmount());

                boolean split = false;
                split = doSplit();
                if (!split) {
                    abortTransaction();
                    return;
                }
                if (request.getTxnType() != 20) {
                    doGratuity();
                }
                confirm = doConfirm();

                if (!confirm) {
                    abortTransaction();
                    return;
                }
            }

            // timeout for responses - initiated when the request is received.
            startResponseTimer(config.getResponseTimerTimeout(120000) * 1000);


            // set amounts..
            // add in gratuity
            yeseft.setAmount(request.getAmount() + request.getGratuityAmount());
            // set cash amount (non-zero if this is cashback)
            yeseft.setAmountOther(request.getCashAmount());

            // now set AVS details
            StringBuffer addressStrBuf = new StringBuffer();
            if (request.getAddress() != null && !request.getAddress().trim().equals("")) {
                addressStrBuf.append(request.getAddress().trim());
            }
            if (request.getAddLine1() != null && !request.getAddLine1().trim().equals("")) {
                addressStrBuf.append(request.getAddLine1().trim());
            }
            if (request.getAddLine2() != null && !request.getAddLine2().trim().equals("")) {
                addressStrBuf.append(", ").append(request.getAddLine2().trim());
            }
            if (request.getState() != null && !request.getState().trim().equals("")) {
                addressStrBuf.append(", ").append(request.getState().trim());
            }
            if (request.getCity() != null && !request.getCity().trim().equals("")) {
                addressStrBuf.append(", ").append(request.getCity().trim());
            }

            String addressStr = new String(addressStrBuf);

            // AVS data is sent only when CVV, address or zip is non-empty, as cvv, unit separator,
            // address, unit separator, zip. CVV 123 with zip A1A1A1 and no address gives 123,
            // separator, empty, separator, A1A1A1.
            if ((request.getCvv() != null && !request.getCvv().equals(""))
                    || (addressStr != null && !addressStr.equals(""))
                    || (request.getZip() != null && !request.getZip().equals(""))) {
                String cvv = (request.getCvv() == null ? "" : request.getCvv());
                String address = (addressStr == null ? "" : addressStr);
                String zip = (request.getZip() == null ? "" : request.getZip());
                String avsDetails = cvv + '\u001f' + address + '\u001f'
                        + zip;
                yeseft.setAVSDetails(avsDetails);
            }

            logger.debug("the transaction type is " + request.getTxnType());

            // These types need no card reading and go straight to doTransaction, which completes
            // them synchronously.
            if (request.getTxnType() == 2
                    || request.getTxnType() == 3
                    || request.getTxnType() == 32
                    || request.getTxnType() == 31
                    || request.getTxnType() == 38
                    || request.getTxnType() == 39
                    || request.getTxnType() == 33
                    || request.getTxnType() == 60
                    || request.getTxnType() == 61
                    || request.getTxnType() == 62) {
                logger.debug("got transaction type");

                doTransaction();
                return;
            }

            // Card-not-present: keyed data is built from number and expiry (yyMM), followed by the
            // issue number or, when that is absent, the start date. A missing number or expiry
            // aborts with result 19. Entry mode 81 marks manual entry.
            if (request.getCnpIndicator()) {
                logger.debug("cnp indicator true");
                String cardData = "";
                SimpleDateFormat sdf = new SimpleDateFormat("yyMM");

                if (request.getTxnType() != 33) {
                    if (request.getCardNumber() == null || request.getExpiryDate() == null) {
                        abortTransaction();
                        return;
                    }

                    cardData = ('\u001f' + request.getCardNumber() + '\u001f'
                            + sdf.format(request.getExpiryDate()));

                    if (request.getIssueNumber() != null) {
                        cardData = cardData + '\u001f' + request.getIssueNumber();
                    } else if (request.getStartDate() != null) {
                        cardData = cardData + '\u001f' + sdf.format(request.getStartDate());
                    }

                    yeseft.setKeyedCardDetails(cardData);
                }

                logger.debug("setting chip stripeorkeyed:81");
                yeseft.setChipStripeOrKeyed(81); // manual

                doTransaction();

                return;
            }
            // All remaining requests wait for a card; the status events take over from here.
            promptForInsertCard();
        } catch (Exception jpe) {
            logger.error("Exception in startTransaction", jpe);
            currentException = jpe;
            handleError();
        }
    }

    /**
     * Gratuity is cleared on both the device and the request first, so a previous request's value
     * is never reused. The view is offered 20 percent of the original amount, truncated: 1250
     * suggests 250. A returned amount of zero or less leaves gratuity at zero.
     */
    private void doGratuity() {
        logger.debug("Inside doGratuity");
        transactionProgressData.gratuityAsked = false;
        // nullify any earlier settings
        yeseft.setGratuityAmount(0);
        request.setGratuityAmount(0);
        // now ask for options - skip if gratuity should not be entered
        if (config.askGratuity(false) == false) {
            return;
        }
        int gratuityAmount = view.getGratuityAmount((int) (request.getOriginalAmount() * 0.20));
        // returned amt can also be 0
        if (gratuityAmount > 0) {
            transactionProgressData.gratuityAsked = true;
            yeseft.setGratuityAmount(gratuityAmount);
            request.setGratuityAmount(gratuityAmount);
        }
    }

    /**
     * Method doConfirm.
     * 
     * @return boolean
     */
    private boolean doConfirm() {
        // Shows up to three 21-character lines: the type with its amount, a gratuity line only
        // when gratuity is non-zero, and the total. Amounts are in minor units: 1250 and 250 show
        // as 12.50, 2.50 and a total of 15.00 after the currency abbreviation. The terminal answer
        // is returned, with a 60000 ms wait.
        logger.debug("Inside doConfirm");

        String msg1 = "";
        String msg2 = "";
        String msg3 = "";

        DecimalFormat df = new DecimalFormat("#0.00");
        String txnTypeString = "";
        if (request.getTxnType() == 20) {
            txnTypeString = "Refund";
        } else {
            txnTypeString = "Payment";
        }

        msg1 = TextUtil
                .fitToWidth(txnTypeString, yeseft.getCurrencyAbbr()
                        + df.format(request.getAmount() / 100.0), 21);
        if (request.getGratuityAmount() != 0) {
            msg2 = TextUtil
                    .fitToWidth("Gratuity", yeseft.getCurrencyAbbr()
                            + df.format(request.getGratuityAmount() / 100.0), 21);
        }
        msg3 = TextUtil
                .fitToWidth("Total", yeseft.getCurrencyAbbr()
                        + df.format((request.getAmount() + request.getGratuityAmount()) / 100.0),
                        21);
        return yeseft.displayMessageBoxOnTerminal(msg1, msg2, msg3, 60000);
    }

    /**
     * Method askPinBypass.
     * 
     * @return boolean
     */
    private boolean askPinBypass() {
        // Reads the configuration again from the factory, replacing the config field. It returns
        // false without prompting when PIN bypass is off.
        logger.debug("Inside askPinBypass");
        config = classFactory.getConfiguration();

        if (config.getPINByPass(false)) {
            String msg1 = "";
            String msg2 = TextUtil.centerAlign("Bypass Pin?", 21);
            String msg3 = "";

            return yeseft.displayMessageBoxOnTerminal(msg1, msg2, msg3, 60000);
        } else {
            return false;
        }
    }

    /**
     * @return boolean
     *  
     */
    private boolean doSplit() { // displays split on pin pad also.
        // Asks the cardholder to confirm the current amount and, on refusal, to key a new one.
        // Amounts above the original and zero are rejected and asked for again, and -11 returns
        // false. The first acceptable amount is stored and returns true without a second
        // confirmation. Example with original 5000: 6000 is rejected, then 3000 is stored.
        logger.debug("Inside doSplit");
        // now get the amount
        while (!confirmAmount()) {
            boolean amountOk = false;
            while (!amountOk) {
                int amount = yeseft.getAmountFromTerminal();
                if (amount > request.getOriginalAmount()) {
                    yeseft.displayMessageOnTerminal(
                            TextUtil.centerAlign(messages.getString("maxLimitError_T"), 21),
                            TextUtil.centerAlign(messages.getString("pleaseReEnter_T"), 21), "",
                            "");
                    continue;
                } else if (amount == 0) {
                    System.out.println("i am in =0 part");
                    yeseft.displayMessageOnTerminal(
                            TextUtil.centerAlign("Invalid Amount", 21),
                            TextUtil.centerAlign(messages.getString("pleaseReEnter_T"), 21), "",
                            "");
                    continue;

                } else if (amount == -11) { // entry cancelled
                    return false;
                }
                request.setAmount(amount);
                amountOk = true;
                return true;
            }
        }
        return true;
    }

    /**
     * Method confirmAmount.
     * 
     * @return boolean
     */
    private boolean confirmAmount() {
        // Same 21-character layout as doConfirm's first line, followed by a centred confirmation
        // question; the terminal's answer, with a 60000 ms wait, is the result.
        logger.debug("Inside confirmAmount");
        String msg1 = "";
        String msg2 = "";
        String msg3 = "";

        DecimalFormat df = new DecimalFormat("#0.00");
        String txnTypeString = "";
        if (request.getTxnType() == 20) {
            txnTypeString = "Refund";
        } else {
            txnTypeString = "Payment";
        }
        msg1 = TextUtil
                .fitToWidth(txnTypeString, yeseft.getCurrencyAbbr()
                        + df.format(request.getAmount() / 100.0), 21);
        msg2 = TextUtil.centerAlign("Please Confirm", 21);
        msg3 = TextUtil.centerAlign("Amount?", 21);
        return yeseft.displayMessageBoxOnTerminal(msg1, msg2, msg3, 60000);
    }


    /**
     * Implementation of the method declared in the TransactionRequestHandler
     * interface. Called by the RequestDispatcher when a request is received.
     * 
     * @return TransactionResponse
     */
    public TransactionResponse handleTransactionRequest(TransactionRequest txnRequest) {
        // Called on the dispatcher's thread and blocks it until the transaction ends. Only one
        // request runs at a time; a second request arriving meanwhile gets STATUS_BUSY.
        logger.debug("Inside handleTransactionRequest");
        logger.info("Inside handleTransactionRequest");
        if (state != STATE_WAITING_FOR_TXN) {
            return new TransactionResponse(TransactionResponse.STATUS_BUSY);
        }
        TransactionProcessor tp = new TransactionProcessor();
        tp.setTxnRequest(txnRequest);

        // The work runs on a separate thread so that this thread only waits; timers and events can
        // complete the request even when the worker is stuck.
        txnProcessor = new Thread(tp);
        txnProcessor.start();

        status = STATUS_DOING_TXN;
        // Polls every 100 ms; interrupts are ignored so the wait ends only when some path sets
        // STATE_TXN_COMPLETED.
        while (state != STATE_TXN_COMPLETED) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        // The response is built before gotoInitState, because gotoInitState resets txnStatus, the
        // gratuity and the progress data that prepareTransactionResponse reads.
        state = STATE_WAITING_FOR_TXN;
        TransactionResponse response = prepareTransactionResponse();
        yeseft.setDeclineFlag(false);
        gotoInitState();
        logger.debug("Returning response");
        return response;
    }

    /**
     * Method promptForInsertCard.
     */
    private void promptForInsertCard() {
        // A combi reader is asked only for an insert; other readers for insert or swipe. Keys
        // ending in _T hold the terminal text, and the plain keys the view text.
        if (config.isCombiReader(false)) {
            yeseft.displayMessage(messages.getString("insertCard_T"));
            view.setInstruction(messages.getString("insertCard"));
        } else {
            yeseft.displayMessage(messages.getString("insertSwipeCard_T"));
            view.setInstruction(messages.getString("insertSwipeCard"));
        }
        view.setInformation("");
        view.update();
        startWaitingForCard();
    }

    /**
     * Method startWaitingForCard.
     */
    private void startWaitingForCard() {
        // The previous timer is cancelled first so only one inactivity timer runs. A new Timer is
        // created each time because a cancelled java.util.Timer cannot schedule again. The
        // configured value times 1000 is the delay in milliseconds.
        logger.debug("inside startWaitingForCard");
        stopWaitingForCard(); //just in case
        transactionProgressData.waitForCard = true;
        cardInactivityTimer = new Timer();
        cardInactivityTimer.schedule(new CardInactivityTimeout(),
                config.getCardInactivityTimeout(30000) * 1000);
    }

    /**
     * Method stopWaitingForCard.
     */
    private void stopWaitingForCard() {
        // The flag is cleared before cancelling, so card events arriving afterwards no longer take
        // the waiting-for-card branch. Cancel failures are ignored.
        logger.debug("inside stopWaitingForCard");
        transactionProgressData.waitForCard = false;
        try {
            if (cardInactivityTimer != null) {
                logger.debug("inside cardInactivityTimer != null");
                cardInactivityTimer.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * @param timeout
     *  
     */
    private void startResponseTimer(int timeout) {
        // Restarting always begins a full period; the receipt printers and interactive prompts
        // stop and restart it so their time is not counted.
        logger.debug("Inside startResponseTimer");
        stopResponseTimer(); //just in case it was already running
        responseTimer = new Timer();
        responseTimer.schedule(new ResponseTimerTimeout(), timeout);
    }

    /**
     * Method stopResponseTimer.
     */
    private void stopResponseTimer() {
        // Cancelling an already cancelled or expired Timer is harmless, and any exception is
        // ignored.
        logger.debug("inside stopResponseTimer");
        try {
            if (responseTimer != null) {
                logger.debug("inside responseTimer != null");
                responseTimer.cancel();
            }
        } catch (Exception e) {
        }
    }

    // Timer tasks

    /**
     * The CardInactivityTimeout class
     */
    class CardInactivityTimeout extends TimerTask {

        /**
         * Constructor for CardInactivityTimeout.
         */
        public CardInactivityTimeout() {

            super();
        }

        /**
         * @see TimerTask#run()
         */
        public void run() {
            // Runs on the Timer's own thread, concurrently with the worker and event threads.
            logger.debug("Card Activity Timer expired");
            handleCardInactivityTimeout();
        }
    }

    /**
     * The ResponseTimerTimeout class
     */
    class ResponseTimerTimeout extends TimerTask {
        /**
         * Constructor for ResponseTimerTimeout
         */
        public ResponseTimerTimeout() {
            super();
        }

        /**
         * @see TimerTask#run()
         */
        public void run() {
            // Runs on the response Timer's thread; the handler cancels, interrupts the worker and
            // completes the request.
            logger.debug("Response Timer expired");
            handleResponseTimeout();
        }
    }

    /**
     * 
     * EMVELINKOutputCompleteListener
     *  
     */
    class EMVELINKOutputCompleteListener implements OutputCompleteListener {

        /**
         * Method outputCompleteOccurred.
         * 
         * @param e OutputCompleteEvent
         */
        public void outputCompleteOccurred(OutputCompleteEvent e) {
            // Runs when an asynchronous device call finishes. A non-zero output id is treated as a
            // decline: receipts print and the request completes with txnStatus unchanged, normally
            // STATUS_ERROR. Output id zero branches on the device's transaction result.
            try {
                int outputID = e.getOutputID();
                logger.debug("Output ID : " + outputID);
                if (outputID != 0) {
                    // treat any errors as declined
                    yeseft.setDeclineFlag(true);
                    populateReceiptData(transactionProgressData.getReceipt());
                    printReceipts();
                    state = STATE_TXN_COMPLETED;
                } else {
                    // Per the log text, results 1 to 3 are approvals and 4, 5 and 16 declines;
                    // both finish with STATUS_OK. Interim results either only log or answer the
                    // device with authorizeCompletion and leave the state alone, and the next
                    // output event continues.
                    switch (yeseft.getTransactionResult()) {
                        case 1:
                        case 2:
                        case 3:
                            logger.debug("Transaction Approved");
                            populateReceiptData(transactionProgressData.getReceipt());
                            printReceipts();
                            txnStatus = TransactionResponse.STATUS_OK;
                            state = STATE_TXN_COMPLETED;
                            break;
                        case 4:
                        case 5:
                        case 16:
                            logger.debug("Transaction Declined");
                            populateReceiptData(transactionProgressData.getReceipt());
                            printReceipts();
                            txnStatus = TransactionResponse.STATUS_OK;
                            state = STATE_TXN_COMPLETED;
                            break;
                        // Results 6, 10, 11 and 14 are only logged; the state stays unchanged
                        // until a later event or a timer.
                        case 6:
                            logger.debug("waiting man cvm");
                            break;
                        // UPT terminals and environment 5 answer with attendant action 0 without
                        // asking. Otherwise the response timer is paused while the operator
                        // answers view.callBank; an answer of 0 sends action 2, anything else 0.
                        case 7: {
                            logger.debug("waiting manual");
                            if (config.isUptTerminal(false)) {
                                yeseft.setAttendantAction(0);
                                yeseft.authorizeCompletion(request.getTxnReference(), 1000);
                            } else if (config.getEnvironment(1) == 5) {
                                yeseft.setAttendantAction(0);
                                yeseft.authorizeCompletion(request.getTxnReference(), 1000);
                            } else {
                                stopResponseTimer();
                                int callBankInput = view.callBank();
                                startResponseTimer(config.getResponseTimerTimeout(120000) * 1000);
                                if (callBankInput == 0) {
                                    yeseft.setAttendantAction(2);
                                } else {
                                    yeseft.setAttendantAction(0);
                                }
                                yeseft.authorizeCompletion(request.getTxnReference(), 1000);
                            }
                        }
                            break;

                        // The merchant copy prints before asking for signature verification, with
                        // the response timer paused during the question. Answer 0 sends action 2.
                        // Any other answer clears merchantReceiptPrinted, so the final
                        // printReceipts prints the merchant copy again together with the customer
                        // copy.
                        case 8: {
                            logger.debug("waiting cvm");
                            populateReceiptData(transactionProgressData.getReceipt());
                            printMerchantReceipt();
                            stopResponseTimer();
                            int input = view.getSignatureVerification();
                            startResponseTimer(config.getResponseTimerTimeout(120000) * 1000);
                            if (input == 0) {
                                yeseft.setAttendantAction(2);
                                yeseft.authorizeCompletion(request.getTxnReference(), 1000);
                            } else {
                                // ensure that we print the merchant receipt properly
                                transactionProgressData.merchantReceiptPrinted = false;
                                yeseft.setAttendantAction(0);
                                yeseft.authorizeCompletion(request.getTxnReference(), 1000);
                            }
                        }
                        break;
                        // Both copies are printed directly, whether or not they were printed
                        // before.
                        case 9:
                            logger.debug("Transaction Cancelled");
                            populateReceiptData(transactionProgressData.getReceipt());
                            printMerchantReceipt();
                            printCustomerReceipt();
                            txnStatus = TransactionResponse.STATUS_OK;
                            state = STATE_TXN_COMPLETED;
                            break;
                        case 10:
                            logger.debug("waiting amount");
                            break;
                        case 11:
                            logger.debug("waiting manual card");
                            break;
                        // Cashback is answered by continuing at once, with no change to the
                        // amounts.
                        case 12:
                            logger.debug("waiting cashback");
                            yeseft.authorizeCompletion(request.getTxnReference(), 1000);
                            break;
                        // On UPT terminals fallback is refused and the request completes with
                        // txnStatus unchanged. Elsewhere the fallback flags are set and the card
                        // wait restarts, so the next status events take the fallback branches.
                        case 13:
                            logger.debug("icc fallback");
                            if (config.isUptTerminal(false)) {//not allowed for upt...
                                yeseft.displayMessage("15");
                                populateReceiptData(transactionProgressData.getReceipt());
                                printReceipts();
                                state = STATE_TXN_COMPLETED;
                            } else {
                                transactionProgressData.lastChipReadFailed = true;
                                transactionProgressData.iccFallBack = true;
                                startWaitingForCard(); // add timer
                            }
                            break;
                        case 14:
                            logger.debug("stripe fallback");
                            break;
                        // Pauses two seconds on this event thread before prompting and restarting
                        // the card wait.
                        case 15:
                            logger.debug("prompt for icc");
                            try {
                                Thread.sleep(2000);
                            } catch (Exception e1) {
                            }
                            promptForInsertCard();
                            break;
                        // Environment 5 always sends action 2. Otherwise the CVV check chooses
                        // action 2 when the code is accepted and 0 when it is not; both continue
                        // with authorizeCompletion.
                        case 18:
                            logger.debug("waiting confirmation");
                            if (config.getEnvironment(1) == 5) {
                                yeseft.setAttendantAction(2);
                                yeseft.authorizeCompletion(request.getTxnReference(), 1000);
                            } else {
                                // check the CVV result
                                if (isCvvResultAcceptable(yeseft.getAdditionalResponseData())) {
                                    logger.debug("Got Additional Response Data:"
                                            + yeseft.getAdditionalResponseData());
                                    yeseft.setAttendantAction(2);
                                    yeseft.authorizeCompletion(request.getTxnReference(), 1000);
                                } else { // cvv result not in the accepted list
                                    logger.debug("Got Additional Response Data:"
                                            + yeseft.getAdditionalResponseData());
                                    yeseft.setAttendantAction(0);
                                    yeseft.authorizeCompletion(request.getTxnReference(), 1000);
                                }
                            }
                            break;
                        // Any other result prints receipts and completes with STATUS_OK.
                        default:
                            populateReceiptData(transactionProgressData.getReceipt());
                            printReceipts();
                            txnStatus = TransactionResponse.STATUS_OK;
                            state = STATE_TXN_COMPLETED;
                    }
                }
            } catch (Exception je) {
                // An exception here is treated like one from the status listener: recorded,
                // receipts, cancel, completed.
                logger.error("Exception in outputComplete", je);
                currentException = je;
                handleError();
            }
        }
    }

    /** The receipts of a cancel (void), merchant then customer, where the handlers print a void. */
    private void printVoidReceipts() {
        // Handlers receive type 1 then 0, the same numbering printMerchantReceipt and
        // printCustomerReceipt use. Both flags are set afterwards so a later printReceipts prints
        // nothing. The response timer is not touched.
        for (int receiptType = 1; receiptType >= 0; receiptType--) {
            if (receiptHandler != null) {
                receiptHandler.handleVoidReceipt(transactionProgressData.getReceipt(), receiptType);
            }
            if (config.getEnvironment(1) != 5) {
                defaultReceiptHandler.handleVoidReceipt(transactionProgressData.getReceipt(), receiptType);
            }
        }
        transactionProgressData.merchantReceiptPrinted = transactionProgressData.customerReceiptPrinted = true;
    }

    /**
     * Prints each copy at most once per transaction through the printed flags, so paths that
     * already printed a copy do not print it again.
     */
    private void printReceipts() {
        if (!transactionProgressData.merchantReceiptPrinted) {
            logger.debug("Calling printMerchantReceipt");
            printMerchantReceipt();
        }
        if (!transactionProgressData.customerReceiptPrinted) {
            logger.debug("Calling printCustomerReceipt");
            printCustomerReceipt();
        }
    }

    /**
     * Method printMerchantReceipt.
     * 
     */
    private void printMerchantReceipt() {
        // The response timer is paused while the handlers run and restarted afterwards with a full
        // period. The custom handler runs first, then the default one unless the environment
        // setting is 5.
        stopResponseTimer();
        logger.debug("printing MerchantReceipt");
        if (receiptHandler != null) {
            receiptHandler.handleReceipt(transactionProgressData.getReceipt(), 1);
        }
        if (config.getEnvironment(1) != 5) {
            defaultReceiptHandler.handleReceipt(transactionProgressData.getReceipt(), 1);
        }
        transactionProgressData.merchantReceiptPrinted = true;
        startResponseTimer(config.getResponseTimerTimeout(120000) * 1000);
    }

    /**
     * Method printCustomerReceipt.
     * 
     */
    private void printCustomerReceipt() {
        // Same order and timer handling as the merchant copy, with receipt type 0.
        stopResponseTimer();
        logger.debug("printing CustomerReceipt");
        if (receiptHandler != null) {
            receiptHandler.handleReceipt(transactionProgressData.getReceipt(), 0);
        }
        if (config.getEnvironment(1) != 5) {
            defaultReceiptHandler.handleReceipt(transactionProgressData.getReceipt(), 0);
        }
        transactionProgressData.customerReceiptPrinted = true;
        startResponseTimer(config.getResponseTimerTimeout(120000) * 1000);
    }

    /**
     * Method populateReceiptData.
     * 
     * @param receipt
     * @throws JposException
     */
    private void populateReceiptData(ReceiptDetails receipt) throws JposException {
        // Copies the device's current properties into the receipt, so it reflects whatever the
        // device holds when called. Declined transactions take the current time, others the
        // device's transaction date and time.
        receipt.setMerchantAddress(yeseft.getMerchantAddress());
        receipt.setMerchantName(yeseft.getMerchantName());
        receipt.setReceiptNumber(yeseft.getReceiptNumber());
        receipt.setTxnAmount(yeseft.getAmount());
        receipt.setCashAmount(yeseft.getAmountOther());
        receipt.setTxnResult(yeseft.getTransactionResult());
        receipt.setGratuityAmount(yeseft.getGratuityAmount());
        receipt.setPosEntryMode(yeseft.getChipStripeOrKeyed());
        receipt.setApplLabel(yeseft.getApplLabel());
        // The application id arrives as packed bytes and is turned into text by
        // STSPacking.fromPackedByte.
        byte[] bArray = yeseft.getApplID();
        receipt.setApplId(STSPacking.fromPackedByte(bArray, 0, bArray.length));
        receipt.setApplPreferredName(yeseft.getApplPreferredName());
        receipt.setMerchantId(yeseft.getMerchantID());
        receipt.setTerminalId(yeseft.getTerminalID());
        receipt.setApplPan(yeseft.getApplPAN());
        receipt.setApplPanSeqNo(yeseft.getApplPANSeqNo());
        receipt.setTxnType(request.getTxnType());
        receipt.setAuthCode(yeseft.getAuthCode());
        if (yeseft.getDeclineFlag()) // declined transactions use the current time
        {
            receipt.setTxnDateTime(new Date());
        } else {
            receipt.setTxnDateTime(getTxnDate());
        }
        receipt.setExpiryDate(getExpiryDate());
        receipt.setTxnReferenceNumber(request.getTxnReference());
        receipt.setTvr(getTerminalVerificationResults());
        receipt.setTsi(getTransactionStatusInformation());
        receipt.setDebug(config.getDebug(false));
        receipt.setExtendedDebug(config.getExtendedDebug(false));
        // Debug parameters are fetched from the device only when extended debug is on.
        if (receipt.getExtendedDebug()) {
            receipt.setExtendedDebugParameters(yeseft.getDebugParameters());
        }
        int startDate = yeseft.getApplEffectiveDate();
        receipt.setCvm(yeseft.getCardVerificationMethod());

        // A start date of 0 means none, and the receipt's start date is then left unset.
        if (startDate != 0) {
            receipt.setStartDate(getApplEffectiveDate());
        }
        receipt.setCvmr(yeseft.getCVMResults());
    }

    /**
     * Builds the response for the current request.
     * 
     * @return TransactionResponse
     */

    TransactionResponse prepareTransactionResponse() {
        // Builds one of three replies: STATUS_OK with the full device data (except type 30),
        // STATUS_ERROR with references and the device result, and STATUS_ABORTED with result 19.
        // Any other status, type 30, or a JposException while building falls through to a bare
        // response carrying only the status.
        logger.debug("ENTERING=>TransactionManager.prepareTransactionResponse()");
        logger.debug("*******");

        if (txnStatus == TransactionResponse.STATUS_OK) {
            logger.debug("Inside status ok");
            if (request.getTxnType() != 30) {
                try {
                    try {
                        logger.debug("Inside try block");
                        TransactionResponse response = new TransactionResponse(
                                TransactionResponse.STATUS_OK);
                        response.setTxnReference(request.getTxnReference());
                        response.setTargetReference(request.getTargetReference());
                        // The start date is added only when the device has a non-zero one.
                        Date startDate = getApplEffectiveDate();
                        if (startDate != null) {
                            response.setApplEffectiveDate(startDate);
                        }
                        response.setApplId(getApplID());
                        response.setApplLabel(yeseft.getApplLabel());
                        response.setPan(yeseft.getApplPAN());
                        response.setAuthCode(yeseft.getAuthCode());
                        response.setCardHolderName(yeseft.getCardholderName());
                        response.setCardHolderNameExt(yeseft.getCardholderNameExtended());
                        response.setCardVerificationMethod(yeseft.getCardVerificationMethod());
                        response.setPosEntryMode(yeseft.getChipStripeOrKeyed());
                        response.setMerchantAddress(yeseft.getMerchantAddress());
                        response.setMid(yeseft.getMerchantID());
                        response.setMerchantName(yeseft.getMerchantName());
                        response.setPgtr(yeseft.getPGTR());
                        response.setTid(yeseft.getTerminalID());
                        response.setTxnDate(getTxnDate());
                        int txnResult = yeseft.getTransactionResult();
                        response.setTxnResult(txnResult);
                        response.setTxnSeqNo(yeseft.getTransactSeqCounter());
                        response.setTxnType(yeseft.getTransactionType());

                        // Approved results 1 to 3 add the retention reminder and a declaration,
                        // credit for type 20 and debit otherwise.
                        if (txnResult == 1
                                || txnResult == 2
                                || txnResult == 3) {
                            response.setRetaintionReminder("PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS");
                            if (request.getTxnType() == 20) {
                                response.setDeclaration("PLEASE CREDIT MY ACCOUNT");
                            } else {
                                response.setDeclaration("PLEASE DEBIT MY ACCOUNT");
                            }
                        }
                        // Referral numbers are added only when the device's issuer data records
                        // the referral decision.
                        if (Integer.valueOf(yes.api.YESAPIConstants.TRANSACTION_REFERRAL).equals(yeseft.terminal.issuerData.get("AuthorisationDecision"))) {
                            response.setReferralTelephone1(yeseft.getReferralTelephone1()); // referred: the till's tags 26, 27
                            response.setReferralTelephone2(yeseft.getReferralTelephone2());
                        }
                        response.setAdditionalResponseData(yeseft.getAdditionalResponseData());
                        response.setReceiptNumber(yeseft.getReceiptNumber());
                        response.setCardExpiryDate(getExpiryDate());
                        // Chip entry (mode 5) adds TVR, TSI and PAN sequence number. Other entry
                        // modes add the PAN sequence number when it is not negative, and otherwise
                        // the start date when the device has one.
                        if (yeseft.getChipStripeOrKeyed() == 5) {
                            response.setTvr(getTerminalVerificationResults());
                            response.setTsi(getTransactionStatusInformation());
                            response.setApplPanSeqNumber(yeseft.getApplPANSeqNo());
                        } else {
                            if (yeseft.getApplPANSeqNo() >= 0) {
                                response.setApplPanSeqNumber(yeseft.getApplPANSeqNo());
                            } else
                                if (yeseft.getApplEffectiveDate() != 0) {
                                    response.setStartDate(getApplEffectiveDate());
                                }
                        }
                        // Total comes from the request, not the device: amount 1250 plus gratuity
                        // 250 gives 1500.
                        response.setTotalAmount(request.getAmount()
                                + request.getGratuityAmount());
                        response.setCashAmount(request.getCashAmount());
                        response.setGratuityAmount(request.getGratuityAmount());
                        // The device reports the approved amount as text; it is parsed and set
                        // only when present and non-empty.
                        if (yeseft.getApprovedAmount() != null
                                && !yeseft.getApprovedAmount().equals("")) {
                            response.setApprovedAmount(Integer.parseInt(yeseft.getApprovedAmount()));
                        }
                        // Types 38, 31 and 62 with result 43 add the internet authorisation
                        // fields, each only when the device has a value.
                        if ((request.getTxnType() == 38
                                || request.getTxnType() == 31
                                || request.getTxnType() == 62)
                                && txnResult == 43) {
                            if (yeseft.getAuthId() != null)
                                response.setAuthorisationId(yeseft.getAuthId());

                            if (yeseft.getInternetAuthCode() != null)
                                response.setAuthCode(yeseft.getInternetAuthCode());

                            if (yeseft.getPaymentGatewayURL() != null)
                                response.setPaymentGatewayURL(yeseft.getPaymentGatewayURL());

                            if (yeseft.getACSURL() != null)
                                response.setAcsUrl(yeseft.getACSURL());

                            if (yeseft.getPaReq() != null)
                                response.setPaReq(yeseft.getPaReq());

                            if (yeseft.getCardSubScriptReference() != null)
                                response.setSubScripId(yeseft.getCardSubScriptReference());

                        }
                        // Set again for every response, so the device's subscription reference is
                        // returned even when null.
                        response.setSubScripId(yeseft.getCardSubScriptReference());

                        if (request.getTxnType() == 39) {
                            response.setCardsInWallet(yeseft.getCardsInWallet());
                        }
                        response.setCurrency(request.getCurrencyCode());
                        return response;
                    } catch (JposException jpe) {
                        logger.error("Exception while preparing output message", jpe);
                    }
                } finally {
                }
            }
        } else {
            // Error replies carry only the references and the device's transaction result, such as
            // 41 for a missing currency.
            if (txnStatus == TransactionResponse.STATUS_ERROR) {
                logger.debug("Inside status error ");
                try {
                    TransactionResponse response = new TransactionResponse(txnStatus);
                    response.setTxnReference(request.getTxnReference());
                    response.setTargetReference(request.getTargetReference());
                    response.setTxnResult(yeseft.getTransactionResult());
                    return response;
                } catch (JposException jpe) {
                    logger.error("Exception while preparing output message", jpe);
                }
            } else {
                // Aborted replies carry result 19 instead of reading the device.
                if (txnStatus == TransactionResponse.STATUS_ABORTED) {
                    try {
                        TransactionResponse response = new TransactionResponse(txnStatus);
                        response.setTxnReference(request.getTxnReference());
                        response.setTargetReference(request.getTargetReference());
                        response.setTxnResult(19); // cancelled by application
                        return response;
                    } catch (Exception jpe) {
                        logger.error("Exception while preparing output message", jpe);
                    }
                }
            }
        }
        return new TransactionResponse(txnStatus);
    }

    /**
     * Method getApplID.
     * 
     * @return String
     */
    private String getApplID() {
        // Returns an empty string when the device throws.
        String rv = "";
        try {
            byte[] bArray = yeseft.getApplID();
            rv = STSPacking.fromPackedByte(bArray, 0, bArray.length);
        } catch (JposException e) {
        }
        return rv;
    }

    /**
     * Method getTerminalVerificationResults.
     * 
     * @return String
     */
    private String getTerminalVerificationResults() {
        // Spaced hex-style text via fromPackedByteSpaced; an empty string when the device throws.
        String rv = "";
        try {
            byte[] bArray = yeseft.getTerminalVerificationResults();
            rv = STSPacking.fromPackedByteSpaced(bArray, 0, bArray.length);
        } catch (JposException e) {
        }
        return rv;
    }

    /**
     * Method getTransactionStatusInformation.
     * 
     * @return String
     */
    private String getTransactionStatusInformation() {
        // Same conversion as the TVR, for the transaction status information.
        String rv = "";
        try {
            byte[] bArray = yeseft.getTransactStatusInformation();
            rv = STSPacking.fromPackedByteSpaced(bArray, 0, bArray.length);
        } catch (JposException e) {
        }
        return rv;
    }

    /**
     * Method getApplEffectiveDate.
     * 
     * @return Date
     */
    private Date getApplEffectiveDate() {
        try {
            // Example: 250301 gives year 25, so 2025, month 3 as calendar index 2, and day 1;
            // 990101 gives 1999. Zero means no date and yields null.
            int startDate = yeseft.getApplEffectiveDate();
            if (startDate == 0)
                return null;
            // YYMMDD; two-digit years above 50 are taken as 19xx
            return new GregorianCalendar(startDate / 10000 > 50 ? startDate / 10000 + 1900 : startDate
                    / 10000 + 2000, startDate % 10000 / 100 - 1, startDate % 100).getTime();
        } catch (JposException jpe) {
            return null;
        }
    }

    /**
     * Method getExpiryDate.
     * 
     * @return Date
     */
    private Date getExpiryDate() {
        try {
            // Same YYMMDD rule without a zero check; the lenient calendar rolls out-of-range
            // fields, so 0 becomes 30 November 1999.
            int expDate = yeseft.getApplExpirationDate();
            return new GregorianCalendar(expDate / 10000 > 50 ? expDate / 10000 + 1900 : expDate
                    / 10000 + 2000, expDate % 10000 / 100 - 1, expDate % 100).getTime();
        } catch (JposException jpe) {
            return null;
        }
    }

    /**
     * Method getTxnDate.
     * 
     * @return Date
     */
    private Date getTxnDate() {
        try {
            // Date as YYMMDD and time as HHMMSS: 250301 with 134502 gives 1 March 2025 at
            // 13:45:02. Null when the device throws.
            int txnDate = yeseft.getTransactionDate();
            int txnTime = yeseft.getTransactionTime();
            return new GregorianCalendar(txnDate / 10000 > 50 ? txnDate / 10000 + 1900 : txnDate
                    / 10000 + 2000, txnDate % 10000 / 100 - 1, txnDate % 100, txnTime / 10000,
                    txnTime % 10000 / 100, txnTime % 100).getTime();
        } catch (JposException jpe) {
            return null;
        }
    }

    /**
     * 
     * TransactionProgressData
     * 
     */
    class TransactionProgressData {
        /**
         * Per-transaction flags read and written by the worker, listener and timer threads.
         * gotoInitState clears every field through reset, including the receipt.
         */
        boolean doingTransaction;
        boolean lastTransactionCheckCard;
        /**
         * Set on chip insert events and on fallback; while false, a combi reader ignores a
         * mag-card-out.
         */
        boolean lastChipReadFailed;
        boolean customerReceiptPrinted;
        boolean merchantReceiptPrinted;
        /**
         * Set after repeated chip failures or a device fallback result; swipes then tell the
         * device the last read failed.
         */
        boolean iccFallBack;
        boolean stripeFallBack;
        /**
         * Selects the card-handling branch in statusUpdateOccurred.
         */
        boolean waitForCard;
        boolean gratuityAsked;
        long receiptNumber;
        /**
         * Created lazily by getReceipt and dropped by reset, so each transaction starts with a new
         * receipt.
         */
        ReceiptDetails receipt;

        boolean cashBackAsked;
        boolean gratuityEntered;
        /**
         * Counts chip retries; at 2 the next insert event ends a UPT transaction or starts
         * fallback.
         */
        int readAttempts;
        boolean useChip;
        boolean bypassPin;
        /**
         * Set only when a card was present at reset; the next removal event clears it.
         */
        boolean waitingForCardOut;

        /** Constructor for TransactionProgressData. */
        TransactionProgressData() {
            // Starts from the same values reset gives between transactions.
            reset();
        }

        void reset() {
            doingTransaction = false;
            lastTransactionCheckCard = false;
            lastChipReadFailed = false;
            customerReceiptPrinted = false;
            merchantReceiptPrinted = false;
            iccFallBack = false;
            stripeFallBack = false;
            waitForCard = false;
            gratuityAsked = false;
            receiptNumber = 0;
            receipt = null;
            cashBackAsked = false;
            gratuityEntered = false;
            readAttempts = 0;
            useChip = false;
            bypassPin = false;
            waitingForCardOut = false;
        }

        /**
         * Method getReceipt.
         * 
         * @return ReceiptDetails
         */
        ReceiptDetails getReceipt() {
            // The duplicate mark is cleared on every fetch, so each caller gets the receipt as an
            // original.
            if (receipt == null) {
                receipt = new ReceiptDetails();
            }
            receipt.setDuplicate(false);
            return receipt;
        }
    }

    /**
     * instance for logging
     */
    private Logger logger;

    /**
     * the context for the yeseft system that is shared by all system components
     */
    private YeseftContext yeseftContext;

    /**
     * Method loadCvvAcceptCodes.
     * 
     * @param fileName
     */
    private void loadCvvAcceptCodes(String fileName) {
        try {
            // Any failure, including a missing file, is ignored and leaves the table empty;
            // isCvvResultAcceptable then rejects every code.
            FileInputStream fis = new FileInputStream(fileName);
            cvvAcceptCodes.load(fis);
        } catch (Exception e) {
        }
    }

    /**
     * Method isCvvResultAcceptable.
     * 
     * @param code
     * @return boolean
     */
    private boolean isCvvResultAcceptable(String code) {
        // Null is rejected. Longer codes are cut to three characters, so ABCD is looked up as ABC.
        // A missing key defaults to 0, and only the value 1 after trimming accepts.
        logger.debug("inside isCvvResultAcceptable:" + code);
        if (code == null)
            return false;
        if (code.length() > 3) {
            code = code.substring(0, 3);
        }
        String acceptCode = cvvAcceptCodes.getProperty(code, "0");

        logger.debug("acceptCode is :" + acceptCode);
        if (acceptCode.trim().equals("1")) {
            logger.debug("accepting cvv code:" + code);
            return true;
        }
        return false;
    }

    /**
     * Method getYeseftContext.
     * 
     * @return YeseftContext
     */
    public YeseftContext getYeseftContext() {
        return yeseftContext;
    }

    /**
     * Method getStatus.
     * 
     * @return int
     */
    public int getStatus() {
        return status;
    }

    /**
     * Method setStatus.
     * 
     * @param status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Method close.
     */
    public void close() {
        // The device is closed once and nulled so finalize does not close it again; the dispatcher
        // then stops listening.
        if (yeseft != null) {
            yeseft.close();
            yeseft = null;
        }
        if (requestDispatcher != null) {
            requestDispatcher.stopListeningForRequest();
        }

    }

    /**
     * Closes the device only when close was not called.
     */
    protected void finalize() throws Throwable {
        if (yeseft != null) {
            yeseft.close();
            yeseft = null;
        }
    }


    /**
     * Created by handlePinByPass on ENTER_PIN, and disposed on DONE_PIN_ENTRY and in
     * gotoInitState.
     */
    private PinByPassHandler pinBypassHandler = null;

    /**
     * 
     * PinByPassHandler
     * 
     */
    class PinByPassHandler extends JFrame implements ActionListener {

        JButton btBypass = null;
        JButton btCancel = null;

        /** Constructor for PinByPassHandler. */
        public PinByPassHandler() {
            // Constructing this opens a 200 by 100 window at once, with both buttons reporting to
            // this object.
            super("Bypass Pin");
            setLayout(new FlowLayout());
            btBypass = new JButton("ByPass Pin");
            btCancel = new JButton("Cancel");

            btBypass.addActionListener(this);
            btCancel.addActionListener(this);

            add(btBypass);
            add(btCancel);

            setSize(200, 100);
            show();

        }

        /**
         * Method actionPerformed.
         * 
         * @param e
         */
        public void actionPerformed(ActionEvent e) {
            // Bypass runs the device call on its own thread so the Swing event thread is not held;
            // Cancel only prints and leaves the window open.
            Object source = e.getSource();
            if (source == btBypass) {
                System.out.println("Bypass pin");
                Thread t = new Thread(new PinBypassInvoker());
                t.start();
            } else if (source == btCancel) {
                System.out.println("Cancel bypass");
            }
        }
    }

    /**
     * 
     * PinBypassInvoker
     * 
     */
    class PinBypassInvoker implements Runnable {
        /**
         * Method run.
         */
        public void run() {
            try {
                try {
                    // Waits one second before bypassing; an interrupt only shortens the wait.
                    // Failures are printed and not reported to the transaction.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                // Uses the shared request field, so the bypass applies to whichever request is
                // current when the call runs.
                yeseft.authorizeVoidPin(request.getTxnReference(), 5000, false);
            } catch (JposException je) {
                je.printStackTrace();
            }
        }
    }

    /**
     * 
     * WaitAndDisplayThread
     * 
     */
    class WaitAndDisplayThread implements Runnable {
        /**
         * Defaults are a one-second wait and an empty message; the setters must be called before
         * the thread starts.
         */
        private int waitTime = 1000;
        private String msg = "";

        /**
         * Method run.
         */
        public void run() {
            try {
                Thread.sleep(waitTime);
            } catch (Exception e) {
            }
            // Runs on its own thread so the event thread that queued the message is not held
            // during the wait.
            yeseft.displayMessage(msg);
        }

        /**
         * Method setWaitTime.
         * 
         * @param time
         */
        public void setWaitTime(int time) {
            waitTime = time;
        }

        /**
         * Method setMessage.
         * 
         * @param message
         */
        public void setMessage(String message) {
            msg = message;
        }
    }

    /**
     * Method handlePinByPass.
     */
    private void handlePinByPass() {
        // When bypassPin is already set the bypass is sent at once; otherwise a bypass window
        // opens only if the configuration allows bypass.
        logger.debug("inside handlePinByPass");
        System.out.println("bypassPin: " + transactionProgressData.bypassPin);
        if (transactionProgressData.bypassPin) {
            Thread t = new Thread(new PinBypassInvoker());
            t.start();
        } else {
            if (config.getPINByPass(false))
                pinBypassHandler = new PinByPassHandler();
        }
    }

    /**
     * Method displayMessageWithWait.
     * 
     * @param message
     * @param wait
     */
    private void displayMessageWithWait(String message, int wait) {
        // Returns at once. Each message shows after its own delay, so queued messages appear in
        // order of delay expiry rather than call order.
        WaitAndDisplayThread w = new WaitAndDisplayThread();
        w.setMessage(message);
        w.setWaitTime(wait);
        Thread waitAndDisplayThread = new Thread(w);
        waitAndDisplayThread.start();
    }

    /**
     * Method resetHospitalityData.
     * 
     */
    public void resetHospitalityData() {
    }
}
