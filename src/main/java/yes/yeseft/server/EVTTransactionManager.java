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

import jpos.CashPayment;
import jpos.JposException;
import jpos.YESEFT;
import jpos.YESEFTConst;
import jpos.events.OutputCompleteEvent;
import jpos.events.OutputCompleteListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Logger;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.drivers.Ethernet.MelviRoEthernet;
import MelviRo.drivers.common.DriverManager;

import com.worldpay.wpk.common.wpkenum.CountryCode;
import com.worldpay.wpk.logic.helpercmd.HelperCommands;
import com.worldpay.wpk.logic.helpercmd.objects.DeviceInfo;
import com.worldpay.wpk.logic.paymentlogic.PaymentLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yes.yeseft.server.hospitality.HospitalityServer;
import yes.yeseft.server.hospitality.OfflineStoredTransaction;
import yes.yeseft.services.HandleEndToEndKeyChange;
import yes.yeseft.services.YESEFTTransactionManager;
import yes.yeseft.server.plugins.impl.EVTReceiptHandler;
import yes.yeseft.server.plugins.impl.EVTFileRequestDispatcher;
import yes.yeseft.server.plugins.impl.EVTSocketRequestDispatcher;
import yes.yeseft.server.plugins.interfaces.EVTRequestDispatcher;
import yes.yeseft.server.dccvat.DCCVATManager;
import yes.yeseft.server.swingevt.EVTClassFactory;
import yes.yeseft.server.swingevt.ColorUtility;
import yes.yeseft.server.swingevt.InitializingEVT;
import yes.yeseft.server.swingevt.ShowEVTWindow;
import yes.yeseft.server.swingevt.FrmCardSecurityCode;
import yes.yeseft.server.swingevt.FrmGcKeyedCardDetails;
import yes.yeseft.server.swingevt.FrmKeyedCardDetails;
import MelviRo.Ingenico.Ingenico350Util;
import MelviRo.Ingenico.TerminalInitializeriPP350;
import MelviRo.Ingenico.Driver.IngenicoSerialConnection;
import MelviRo.Ingenico.request.TerminalConfigurationData;
import yes.yeseft.terminal.log.TerminalInitializerVerifone7816;
import yes.yeseft.util.AutomaticConfigUpdater;
import MelviRo.Ingenico.Driver.MelviRoSerialPort;
import yes.yeseft.server.verifyP2PE.CheckInstanceStatus;
import yes.yeseft.server.verifyP2PE.CheckP2PE;
import yes.yeseft.server.verifyP2PE.P2PEdao;
import yes.yeseft.services.ReceiptPrinterInterface;
import yes.yeseft.util.CommonUtil;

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
import P2PE.HeartBeat;

/**
 * 
 * TransactionManager
 *
 */
/**
 * The transaction manager of one hospitality instance (INSTANCE_nn): a port of TransactionManager
 * that also brings up the instance's PIN pad (the Verifone WPK family), keeps the instance's status
 * for the server monitor and the hospitality options (split, preset, pay at counter).
 */
public class EVTTransactionManager implements TransactionRequestHandler {

    // Identifiers for first level states in the state machine
    private static final int STATE_WAITING_FOR_TXN = 1;
    /**
     * The values are not consecutive (9 is completed). handleTransactionRequest accepts a request
     * only in STATE_WAITING_FOR_TXN and returns only at STATE_TXN_COMPLETED.
     */
    private static final int STATE_WAITING_FOR_CARD = 2;
    private static final int STATE_DOING_TXN = 3;
    private static final int STATE_WAITING_FOR_PIN = 4;
    private static final int STATE_TXN_COMPLETED = 9;

    // Identifiers for events used in the state machine
    private static final int OPERATION_INITIATE_TXN = 1;
    private static final int OPERATION_CANCEL_TXN = 2;
    private static final int OPERATION_WAIT_FOR_PIN = 3;
    private static final int OPERATION_DO_TXN = 4;
    private static final int OPERATION_FINISH_TXN = 5;
    private static final int OPERATION_ERROR_OCCURED = 6;

    /**
     * PIN entry codes from the status events. 0 to 5 are card reader events, and 99 and 100 mean
     * the reader is online and offline.
     */
    private static final int ENTER_PIN = 10;
    private static final int PIN_RETRY = 11;
    private static final int LAST_PIN_RETRY = 12;
    private static final int DONE_PIN_ENTRY = 13;

    /**
     * Milliseconds before displayMessageWithWait shows its message on the pad.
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
    private Progress progress;

    /** What the PIN-pad families and dispatchers read and set of the transaction in progress. */
    public TransactionProgressData transactionProgressData = new TransactionProgressData();

    /**
     * Filled once, in the constructor, from cvv.accept.codes.properties. An absent file leaves it
     * empty, and then no CVV result is accepted.
     */
    private Properties cvvAcceptCodes = new Properties();

    /** A reference to the Yeseft JavaPOS service */
    protected YESEFT yeseft;

    /** listener for StatusUpdateEvent */
    protected EMVELINKStatusUpdateListener statusUpdateListener = new EMVELINKStatusUpdateListener();

    /** listener for OutputCompleteEvent */
    protected EMVELINKOutputCompleteListener outputCompleteListener = new EMVELINKOutputCompleteListener();

    /** current request being processed */
    public TransactionRequest request;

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
    public JVTView view;

    protected Locale currentLocale;

    /**
     * Set in the constructor only after the pad, the datasets and the key change are done. Code
     * reached before that point must not read it.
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
            // Runs on its own thread. The thread in handleTransactionRequest only polls the state.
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
            // Writes the manager's shared request field, not a field of this processor.
            request = txnRequest;
        }
    }

    /**
     * Identifies the status of the Transaction Manager
     */
    public static final int STATUS_NOT_STARTED = 0;

    /**
     * Every value set through setStatus also goes to statusChecker. The constructor starts at
     * STATUS_OFFLINE.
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

            // This local shadows the manager's status field; it holds the event's code.
            int status = e.getStatus();

            logger.debug("EVENT Status - " + status);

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

            try {
                if (status == DONE_PIN_ENTRY || status == 2) { // the PIN step is over (the WPK kernel reads the card after the PIN)
                    liveButtons(false, w -> new JButton[] { w.pinBypassButton });
                }
                // Only ENTER_PIN opens the PIN bypass. The retries just change the prompt.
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

                if (status >= 2 && status <= 5) { // a card was read: it is not keyed any more
                    offerManualEntry(false);
                }
                // Card events drive the transaction only while a card is awaited. Otherwise only a
                // removal is acted on.
                if (progress.waitForCard) {
                    logger.debug("inside waiting for card");

                    switch (status) {
                        case 0: // smart card removed

                            // After a failed chip read, message "12" is shown after a second and a
                            // new card wait begins.
                            if (progress.iccFallBack) { // fallback to swipe
                                displayMessageWithWait("12", 1000);
                                startWaitingForCard();
                            } else {
                                displayMessageWithWait("INSERT CARD", DISPLAY_MSG_DELAY);
                                // On a combi reader the wait is not restarted, so its timer keeps
                                // running.
                                if (!config.isCombiReader(false))
                                    startWaitingForCard();
                            }
                            break;

                        case 1: // smart card inserted
                            logger.debug("inside card in");
                            // The chip read stays marked as failed until a card is read. A later
                            // mag card out on a combi reader is then not ignored.
                            progress.lastChipReadFailed = true;
                            if (progress.iccFallBack) {
                                logger.debug("iccfallback flag set");
                                // Swipe the same card 
                                displayMessageWithWait("12", DISPLAY_MSG_DELAY);
                            } else { // icc not already done. let's do icc again
                                // Retries at readAttempts 0 and 1. The third failed insertion
                                // falls back or ends the sale.
                                if (progress.readAttempts < 2) {
                                    logger.debug("read attempts < 2");
                                    displayMessageWithWait("10", DISPLAY_MSG_DELAY);
                                    progress.readAttempts++;
                                } else {
                                    logger.debug("read attempts >= 2");
                                    //fall back to swiped if not upt. 
                                    if (config.isUptTerminal(false)) {
                                        logger.debug("complete txn for upt. fallback not allowed");
                                        printReceipts();
                                        state = STATE_TXN_COMPLETED;
                                    } else { //set the fall back to swipe flag.
                                        logger.debug("setting iccfallback flag");
                                        progress.iccFallBack = true;
                                        displayMessageWithWait("12", DISPLAY_MSG_DELAY);
                                    }
                                }
                            }
                            // Every branch of an insertion restarts the inactivity timer.
                            startWaitingForCard();
                            break;
                        case 2: // smart card read
                        // Status 5 is handled the same as a chip read.
                        case 5:
                            stopWaitingForCard();
                            yeseft.setChipStripeOrKeyed(5); // chip
                            doTransaction();
                            break;
                        case 3: // mag card out
                            if (config.isCombiReader(false)) {
                                if (!progress.lastChipReadFailed)
                                    break; //this was after card read. so this notification could be ignored
                            }
                            stopWaitingForCard();
                            progress.useChip = false;
                            yeseft.setChipStripeOrKeyed(2); // stripe
                            if (progress.iccFallBack) {
                                // The read failure is marked only after a chip fallback, so a
                                // plain swipe carries none.
                                yeseft.setLastReadFailure();
                            }
                            yeseft.displayMessage("SWIPED OK");
                            doTransaction();
                            break;
                        case 4: // mag card in
                            progress.lastChipReadFailed = true;
                            // After two chip failures a mag card in does nothing. The wait goes on
                            // until the timeout or a fallback.
                            if (progress.readAttempts < 2) {
                                // A combi reader ejects the card to be tried again. A separate
                                // swipe reader takes the swipe as the card.
                                if (config.isCombiReader(false)) {
                                    yeseft.displayMessage("10");
                                    yeseft.ejectCard();
                                } else {
                                    stopWaitingForCard();
                                    progress.waitForCard = false;
                                    progress.useChip = false;
                                    yeseft.setChipStripeOrKeyed(2); // stripe
                                    if (progress.iccFallBack) {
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
                            if (progress.waitingForCardOut) {
                                view.setInstruction(messages.getString("removeCard"));
                                view.setInformation("");
                                view.update();
                                progress.waitingForCardOut = false;
                            }
                            break;
                        default:
                            break;
                    }
                }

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
                // Any failure here ends the transaction through handleEVTError, which prints
                // receipts and completes the state.
                logger.error("Exception in statusupdate", je);
                currentException = je;
                handleEVTError();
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
    public EVTTransactionManager(JVTClassFactory classFactory, HospitalityServer hospitalityServer) throws Exception {
        // The instance is shown offline before anything can fail. statusChecker is a field
        // initialiser, so it already exists here.
        setStatus(STATUS_OFFLINE);
        this.hospitalityServer = hospitalityServer;
        this.classFactory = classFactory;
        config = classFactory.getConfiguration();
        receiptNumberGenerator = classFactory.getReceiptNumberGenerator();
        receiptNumberGenerator.setConfiguration(config);
        receiptHandler = classFactory.getReceiptHandler();
        // C:/YESEFT is the plain receipt folder when the configuration names none.
        defaultReceiptHandler = new DefaultReceiptHandler(config.getReceiptDir("C:/YESEFT"));
        view = classFactory.getView();
        baseDir = config.getBaseDirectory("");
        instanceId = config.getInstanceId(0);
        // The folder number has two digits: instance 3 gives baseDir/INSTANCE_03.
        instanceDir = baseDir + "/INSTANCE_" + new DecimalFormat("00").format(instanceId);
        // Only instance 1 must already have its folder. Other instances go on without one.
        if (instanceId == 1 && !new File(instanceDir).isDirectory()) {
            throw new Exception(Instance1_doesnot_exist);
        }
        progress = new Progress();
        // One logger per instance, named after its folder. Additivity off keeps its lines out of
        // the parent loggers' appenders.
        logger = Logger.getLogger(instanceDir + "/" + "logs");
        logger.setAdditivity(false);
        // Loaded before the pad opens. A missing file is ignored.
        loadCvvAcceptCodes(baseDir + "/properties/cvv.accept.codes.properties");
        CheckP2PE checkP2PE = new CheckP2PE();
        checkP2PE.setInstance(instanceId);
        // connectPED below reads this, and checks SRED and the serial number only when P2PE is on.
        p2pedao = checkP2PE.checkP2PEFlag();

        yeseft = new YESEFT(this);
        try {
            // Any failure from open to the listeners closes YESEFT before it is rethrown, so the
            // device is not left claimed.
            yeseft.open(baseDir, instanceId);
            yeseft.claim(5000);
            yeseft.setDeviceEnabled(true);
            yeseft.addStatusUpdateListener(statusUpdateListener);
            yeseft.addOutputCompleteListener(outputCompleteListener);
        } catch (Exception ex) {
            logger.error("*** Exception : " + ex.getMessage(), ex);
            yeseft.close();
            throw ex;
        }
        // A blank MID or TID ends the start; a value of only spaces counts as blank.
        if (isEmpty(yeseft.getMerchantID()) || isEmpty(yeseft.getTerminalID())) {
            yeseft.close();
            throw new Exception("MID_or_TID MISSING...");
        }
        // Only a hospitality instance checks for a software upgrade. A failed check is logged and
        // the start goes on.
        if (hospitalityServer != null) { // the software upgrade check of a hospitality instance (its window needs a display)
            try {
                new HospitalityUpgradeProcess(CommonUtil.getYesPayhome(), yeseft.getMerchantID(), yeseft.getTerminalID(),
                        yes.yeseft.Version.getVersion(), String.valueOf(instanceId), HospitalityServer.loggerG).startUpgradeProcess();
            } catch (Exception e) {
                HospitalityServer.loggerG.error("Upgrade check of instance " + instanceId + " failed: " + e);
            }
        }
        // The pad connects before the EFT datasets load. The failures after this point close
        // YESEFT before throwing, while a connectPED failure is thrown as it is.
        connectPED();
        if (!yeseft.initializeEFTDatasets(false, false, false)) {
            yeseft.close();
            throw new Exception("UnabletoloadEFTDatasets");
        }
        new AutomaticConfigUpdater(yeseft, logger, yeseft.getConfigDir()).checkAndUpdateConfiguration();
        try {
            YESEFTTransactionManager offlineLog = new YESEFTTransactionManager(instanceDir, yeseft.getTerminalID(), yeseft.getMerchantID());
            // The log is encrypted and counted before any transaction runs. The count is stored
            // under the instance id.
            offlineLog.encryptFile();
            OfflineStoredTransaction.setOfflineStoredCount(Integer.valueOf(instanceId), offlineLog.getTransactionLogCount());
        } catch (Exception e) {
            logger.error("Offline transaction log of instance " + instanceId, e);
            yeseft.close();
            // The cause is logged, and the start fails with the message key alone.
            throw new Exception("unabletolaodtxnlog");
        }
        try { // the end-to-end key change with the gateway; the first one writes properties/jce.BKSkeystore
            // The rollback's reporter writes only the message text to the instance log.
            HandleEndToEndKeyChange keyChange = new HandleEndToEndKeyChange(logger, new RollBackKeyChangeProcess((src, code, level, text) -> logger.info(text)), this);
            keyChange.setLanguageCode(config.getLanguage("en"));
            keyChange.handleEndToEndKeyChange(instanceId, instanceDir, HandleEndToEndKeyChange.toString(yeseft.getTerminalID().getBytes()),
                    yeseft.getMerchantID(), transactionProgressData, view);
        } catch (Exception e) {
            yeseft.close();
            throw e;
        }

        yeseftContext = new YeseftContext();
        yeseftContext.setYeseft(yeseft);
        // Language and country default to en and CA here. connectPED uses GB when no country is
        // configured.
        String language = config.getLanguage(null);
        if (language == null) {
            language = "en";
        }
        String country = config.getCountry(null);
        if (country == null) {
            country = "CA";
        }
        currentLocale = new Locale(language, country);
        // messages is set only here, so every step above must avoid code that reads it.
        messages = ResourceBundle.getBundle("MessageBundle", currentLocale);
        yeseftContext.setResourceBundle(messages);
        yeseftContext.setConfig(config);
        yeseftContext.setView(view);
        view.setYeseftContext(yeseftContext);
        transactionProgressData.intramessage = config.getIntraMessageFlag(false);
        if (transactionProgressData.intramessage) { // the view's prompts to the till (2=400 referral ...) on the message port
            view.setlogger(logger);
            view.openIntraMessagePort(config.getIntraMessagePort(8000));
        }
        if (receiptHandler != null) {
            receiptHandler.setYeseftContext(yeseftContext);
        }
        // The EVT receipt handler writes under the instance folder unless a receipt folder is
        // configured.
        evtReceiptHandler = new EVTReceiptHandler(config.getReceiptDir(instanceDir), config.isUptTerminal(false),
                config.getPrintReceiptFlag(false), instanceDir);
        evtReceiptHandler.setEVTRef(this);
        evtReceiptHandler.setYESEFT(yeseft);
        evtReceiptHandler.setYeseftContext(yeseftContext);
        readWindowSettings();
        // Created once YESEFT is open and its datasets are loaded.
        dccvatm = new DCCVATManager(yeseft);
        // A heartbeat that fails to start is logged and does not stop the instance.
        if (p2pedao != null && p2pedao.isP2PE_Flag()) { // the heartbeat to the P2PE server (baseDir/properties/P2PEconfig.properties)
            try {
                new HeartBeat(this, yeseft.getTerminalID(), yeseft.getPinpadName(), baseDir, logger).createHBConfiguration();
            } catch (Exception e) {
                logger.error("P2PE heartbeat of instance " + instanceId + " not started", e);
            }
        }
        // With pay at counter enabled, the factory may give a different dispatcher.
        requestDispatcher = classFactory.getRequestDispatcher(isPayAtCounterEnabled());
        if (requestDispatcher == null) { // swingevt.EVTClassFactory: the till talks to the EVT dispatcher of the interface method
            startingForm = ((EVTClassFactory) classFactory).getInitializingEVT();
            evtRequestDispatcher = config.getInterfacingMethod(1) == 0
                    ? new EVTSocketRequestDispatcher(config.getRequestPort(10000), instanceDir)
                    : new EVTFileRequestDispatcher(config.getInputDir(""), config.getOutputDir(""), instanceDir);
            evtRequestDispatcher.setTransactionHandler(this);
            evtRequestDispatcher.setYeseftContext(yeseftContext);
            // The init state and the waiting state are both set before the dispatcher listens, so
            // the first request is not answered busy.
            gotoInitState();
            state = STATE_WAITING_FOR_TXN;
            evtRequestDispatcher.startListeningForRequest(startingForm);
            // The EVT path returns here and never sets hospitalityRequestDispatcher.
            return;
        }
        hospitalityRequestDispatcher = requestDispatcher;
        requestDispatcher.setTransactionHandler(this);
        requestDispatcher.setYeseftContext(yeseftContext);
        gotoInitState();
        state = STATE_WAITING_FOR_TXN;
        requestDispatcher.startListeningForRequest();
    }

    public void gotoInitState() {
        logger.debug("Inside gotoInitState");
        // Every request starts as an error. Only the paths that set STATUS_OK answer otherwise.
        txnStatus = TransactionResponse.STATUS_ERROR;
        setStatus(STATUS_ONLINE);
        yeseft.setGratuityAmount(0);
        progress.reset();
        transactionProgressData.reset();
        // A card left in from the last sale must come out. waitingForCardOut lets the status
        // listener act on its removal.
        if (yeseft.getCardPresentFlag()) {
            logger.debug("inside if condition");
            yeseft.displayMessage("10");
            view.setInstruction(messages.getString("removeCard"));
            view.setInformation("");
            view.update();
            progress.waitingForCardOut = true;
        } else {
            yeseft.displayMessage(" ");
            logger.debug("inside else condition");
        }
        // The last request's timers are stopped so that they cannot end the next request.
        stopResponseTimer();
        stopWaitingForCard(); // just in case
        offerManualEntry(false);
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

    public void handleEVTError() {
        logger.debug("Inside handleError");
        try {
            logger.debug("Calling cancel");
            // Receipts for what was done so far are printed before the cancel. Failures are
            // ignored so that the state still completes.
            populateReceiptData(progress.getReceipt());
            printReceipts();
            cancelTransaction();
            logger.debug("Returned from cancel");
        } catch (Exception e) {
        }
        // Completing the state releases handleTransactionRequest, which answers with txnStatus,
        // still STATUS_ERROR unless a path set it.
        state = STATE_TXN_COMPLETED;
    }

    private void abortTransaction() {
        logger.debug("Inside abortTransaction");
        // prepareTransactionResponse answers an aborted request with result 19.
        txnStatus = TransactionResponse.STATUS_ABORTED;
        state = STATE_TXN_COMPLETED;
    }

    private void handleCardInactivityTimeout() {
        logger.debug("Inside handleCardInactivityTimeout");
        try {
            // Only a transaction already handed to YESEFT is cancelled there. While a card is
            // awaited, nothing is sent.
            cancelTransaction();
        } catch (Exception e) {
        }
        state = STATE_TXN_COMPLETED;
    }

    private void handleResponseTimeout() {
        logger.debug("Inside ResponseTimeout");
        try {
            logger.debug("Calling cancel");
            cancelTransaction();
            logger.debug("Returned from cancel");
        } catch (Exception e) {
        }
        // The processor thread may be blocked in a pad call. The interrupt asks it to stop, but
        // the state completes regardless.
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
        // Only a transaction already handed to YESEFT has anything to cancel.
        if (state == STATE_DOING_TXN) {
            yeseft.cancelTransaction(request.getTxnReference());
        }
    }

    public void doTransaction() { // Entry point to do transaction
        // assumes that card is already inserted.
        logger.debug("Entering doTransaction");

        try {
            // Async types finish later in outputCompleteOccurred. Sync types complete the state in
            // their own case below.
            switch (request.getTxnType()) {
                case 0:
                case 9:
                case 20:
                    // txnType is already set.. just pass in transaction type
                    yeseft.setAsyncMode(true);
                    yeseft.setTransactionType(request.getTxnType());
                    logger.debug("Calling authorize sales");
                    // The state is set before the call so that a cancel arriving during it reaches
                    // YESEFT.
                    state = STATE_DOING_TXN;

                    // In async mode the result comes through outputCompleteOccurred, which
                    // completes the state.
                    yeseft.authorizeSales(request.getTxnReference(), 5000);
                    break;
                case 1: // pre-auth
                    yeseft.setAsyncMode(true);
                    // The type set here is replaced by the goods-and-services type before the
                    // call.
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
                case 2: // pre-auth completion
                    //Add keyed data also for Pre Completion...
                    String cardData = "";
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyMM");
                    sdf1.applyPattern("yyMM");
                    // The keyed data are 1F PAN 1F yyMM, where 1F is the unit separator. An expiry
                    // of March 2026 ends "2603".
                    cardData = '\u001f' + request.getCardNumber() + '\u001f'
                            + sdf1.format(request.getExpiryDate());

                    yeseft.setKeyedCardDetails(cardData);
                    // The completion is synchronous: the receipts and STATUS_OK follow the call
                    // directly.
                    yeseft.setAsyncMode(false);
                    // no need to do anything with the inserted card
                    yeseft.setPreSalesReference(request.getPgtr());
                    yeseft.completePreSales(request.getTxnReference(), 5000);

                    //Parameters for printing receipts....
                    populateReceiptData(progress.getReceipt());
                    printReceipts();
                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
                case 58: // account verification: the card's zero-amount authorisation with the AVR parameters, nothing captured
                    // the AVR token type is the till's transaction purpose (103, taken for 58 and 12 only)
                    yeseft.terminal.terminalData.put("AVR_TOKEN_IDENTIFIER", request.getTransactionPurpose() == null ? "" : request.getTransactionPurpose());
                    yeseft.setAsyncMode(true);
                    yeseft.setTransactionType(request.getTxnType());
                    state = STATE_DOING_TXN;
                    yeseft.authorizeSales(request.getTxnReference(), 5000);
                    break;
                case 3: // cancel (void) of an earlier transaction: its PGTR goes to the gateway
                    yeseft.setAsyncMode(false);
                    yeseft.setTransactionType(request.getTxnType());
                    yeseft.setPreSalesReference(request.getPgtr());
                    state = STATE_DOING_TXN;
                    // Synchronous. A JposException from the call skips the void receipts and goes
                    // to handleEVTError.
                    yeseft.cancelEPOSTransaction(request.getTxnReference(), 5000);
                    populateReceiptData(progress.getReceipt());
                    printVoidReceipts();
                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
                case 23: // duplicate of the last customer receipt
                    yeseft.setTransactionType(request.getTxnType());
                    // No card is read and no YESEFT transaction runs.
                    getReceiptHandler().printDuplicateReceipt(request.getTxnType());
                    yeseft.setTransactionResult(yes.yeseft.server.evtinterface.EVTInterfaceConstants.TRANS_COMPLETED); // the request is done
                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
                case 36: // X report
                case 37: // Z report: the gateway's batch totals printed on the instance's receipt printer (a Z report closes the batch)
                    yeseft.setTransactionType(request.getTxnType());
                    // 36 asks for report type 0 and 37 for type 1.
                    yeseft.setReportType(request.getTxnType() == 36 ? 0 : 1);
                    ReportFormatter report = new ReportFormatter();
                    report.setConfig(config);
                    report.setLogger(logger);
                    report.setYeseft(yeseft);
                    report.setEVTManager(this);
                    report.GenerateResult(yeseft.getBatchTotalsReport());
                    yeseft.setTransactionResult(yes.yeseft.server.evtinterface.EVTInterfaceConstants.TRANS_COMPLETED);
                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
                case 30:
                    // checkMiuraCard completes the state itself.
                    checkMiuraCard();
                    break;
                case 51: // gift card sale
                case 52: // gift card refund
                case 53: // load
                case 54: // activation
                case 55: // balance enquiry
                    yeseft.setAsyncMode(true);
                    yeseft.setTransactionType(request.getTxnType());
                    // The code is asked before giftCardTransaction. A card keyed with entry mode
                    // 81 brings its own code.
                    askSecurityCode();
                    state = STATE_DOING_TXN;
                    yeseft.giftCardTransaction(request.getTxnReference(), 5000);
                    break;
                case 31:
                    logger.debug("TransactionManager=>AuthoriseTransaction called");
                    yeseft.setAsyncMode(false);
                    state = STATE_DOING_TXN;
                    // ECOMM calls are synchronous. STATUS_OK is reported whatever they result in,
                    // and the result code goes in the response.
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
                case 32:
                    yeseft.setAmount(request.getAmount());
                    yeseft.setAsyncMode(false);
                    yeseft.setPreSalesReference(request.getPgtr());
                    state = STATE_DOING_TXN;
                    logger.debug("Calling refund for internet");
                    yeseft.refundECOMMTransaction(request.getTxnReference(), 5000);
                    populateReceiptData(progress.getReceipt());
                    printReceipts();
                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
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
                    populateReceiptData(progress.getReceipt());
                    printReceipts();
                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
                case 38:
                    logger.debug("TransactionManager=>BeginTransaction called");

                    // An internet pre-auth without a currency is answered as an error with result
                    // 41, and YESEFT is not called.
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
                    // With no card number and no card reference, the hosted-page route is taken.
                    // Otherwise the card is authenticated directly.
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
                        // Dates go as yyMM. A null date stays null rather than becoming "".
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
                case 39:
                    state = STATE_DOING_TXN;
                    logger.debug("TransactionManager=>Calling cardsInWallet for internet");
                    // The wallet's cards reach the till through getCardsInWallet in
                    // prepareTransactionResponse.
                    yeseft.getCardsInWallet(request.getWalletLoginId(), request.getWalletPassword());
                    txnStatus = TransactionResponse.STATUS_OK;
                    state = STATE_TXN_COMPLETED;
                    break;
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
                // An unknown type changes no state. The request then ends only when the response
                // timer fires.
                default:
                    logger.debug("Invalid transaction type");
                    break;
            } // end of switch statement
        } catch (JposException je) {
            // Only JposException is caught here. Other exceptions go to the caller:
            // startTransaction or the event listeners.
            currentException = je;
            handleEVTError();
        }
    }


    /**
     * Entry point of the state machine
     *  
     */
    private void startTransaction(TransactionRequest txnRequest) {
        try {
            logger.debug("Inside startTransaction");
            // Result 0 and no donation, so nothing of the last request carries into this one.
            yeseft.setTransactionResult(0);
            yeseft.terminal.terminalData.put("donationOfferAccepted", Boolean.FALSE); // no Pennies donation until one is taken
            request = txnRequest;
            progress.doingTransaction = true;
            // Types 38 and 31 take no receipt number, and the generator is not advanced for them.
            if (request.getTxnType() != 38
                    && request.getTxnType() != 31) {
                progress.receiptNumber = receiptNumberGenerator
                        .getNextReceiptNumber();
                yeseft.setReceiptNumber("" + progress.receiptNumber);
            }
            if (request.getTxnType() == 9 && request.getCashAmount() == 0) { // no cash-back amount from the till: asked, and added
                request.setCashAmount(view.askCashBackAmount(MessageResource.getMessage("cashBackAmount", "Cash back amount?")));
                // The cash back is added, so from here the amount is the total: 2000 with 500 cash
                // back becomes 2500.
                request.setAmount(request.getAmount() + request.getCashAmount());
            }
            if (request.getTxnType() == 9) {
                yeseft.setAmountOther(request.getCashAmount());
            }
            // timeout for responses - initiated when the request is received.
            transactionProgressData.responseTimeout = config.getResponseTimerTimeout(120000) * 1000; // restarted by EVTReceiptHandler
            // Started before any prompt, so a request waiting on the customer is bounded by it.
            startResponseTimer(transactionProgressData.responseTimeout);
            if (request.getTxnType() == 3 || request.getTxnType() == 23 || request.getTxnType() == 36 || request.getTxnType() == 37) { // a cancel, a duplicate receipt or a report: no amount, no card
                doTransaction();
                return;
            }
            // Environment 2 is the hospitality flow: split, cash at the table, gratuity and
            // confirmation.
            if (config.getEnvironment(1) == 2) {

                boolean confirm = false;
                // Off WPK the amount starts again from the original. doSplit then asks for the
                // part paid, at most that amount.
                if (!nextGenVerifoneDeviceWpk) // WPK: the dispatcher has confirmed the amount on the pad
                    request.setAmount(request.getOriginalAmount());

                boolean split = false;
                split = (nextGenVerifoneDeviceWpk && !config.getAllowSplit(false)) || doSplit(); // WPK: the part paid is asked when AllowSplit
                if (!split) {
                    abortTransaction();
                    return;
                }
                if (nextGenVerifoneDeviceWpk && payInCash()) { // CashAtTable: card or cash on the pad
                    return;
                }
                // A refund (type 20) gets no gratuity.
                if (request.getTxnType() != 20) {
                    doGratuity();
                }
                confirm = nextGenVerifoneDeviceWpk || doConfirm();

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
            offerDonation(); // Pennies: an accepted donation is added to the amount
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

            if (request.getCnpIndicator() && (config.getAvsDetailsMandatory(false) || config.getUseAvsRules(false))
                    && (addressStr.equals("") || isEmpty(request.getZip()))) { // the AVS fields the till did not send are asked (2=407)
                yeseft.setSecurityCode(request.getCvv() == null ? "" : request.getCvv());
                yeseft.setCnpAddress(addressStr);
                yeseft.setCnpZipCode(request.getZip() == null ? "" : request.getZip());
                // Any answer other than 0 from the view is a refusal and aborts the sale.
                if (view.getCNPDetails((addressStr.equals("") ? "Address " : "") + (isEmpty(request.getZip()) ? "ZipCode" : "")) != 0) {
                    abortTransaction();
                    return;
                }
            } else if ((request.getCvv() != null && !request.getCvv().equals(""))
                    || (addressStr != null && !addressStr.equals(""))
                    || (request.getZip() != null && !request.getZip().equals(""))) {
                String cvv = (request.getCvv() == null ? "" : request.getCvv());
                String address = (addressStr == null ? "" : addressStr);
                String zip = (request.getZip() == null ? "" : request.getZip());
                // CVV, address and zip are separated by 1F, and empty fields are kept. CVV "123"
                // alone gives 123, 1F, 1F.
                String avsDetails = cvv + '\u001f' + address + '\u001f'
                        + zip;
                yeseft.setAVSDetails(avsDetails);
            }

            logger.debug("the transaction type is " + request.getTxnType());

            // These types need no card. They go straight to doTransaction with the amounts and AVS
            // already set.
            if (request.getTxnType() == 2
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

            if (request.getCnpIndicator()) {
                logger.debug("cnp indicator true");
                String cardData = "";
                SimpleDateFormat sdf = new SimpleDateFormat("yyMM");

                if (isEmpty(request.getCardNumber()) && yeseft.isVipaPad()) { // no PAN: keyed on the VIPA pad
                    yeseft.setKeyedCardDetails(null);
                } else if (request.getTxnType() != 33) {
                    // A keyed sale needs both the PAN and the expiry; either one missing aborts
                    // it.
                    if (request.getCardNumber() == null || request.getExpiryDate() == null) {
                        abortTransaction();
                        return;
                    }

                    cardData = ('\u001f' + request.getCardNumber() + '\u001f'
                            + sdf.format(request.getExpiryDate()));

                    // The issue number wins over the start date, and only one of the two is
                    // appended.
                    if (request.getIssueNumber() != null) {
                        cardData = cardData + '\u001f' + request.getIssueNumber();
                    } else if (request.getStartDate() != null) {
                        cardData = cardData + '\u001f' + sdf.format(request.getStartDate());
                    }

                    yeseft.setKeyedCardDetails(cardData);
                }
                if (yeseft.isIngenicoPad() && addressStr.isEmpty() && isEmpty(request.getZip())) { // the address check on the pad
                    askAddressOnIngenico(request.getCvv());
                }

                logger.debug("setting chip stripeorkeyed:81");
                // 81 is the manual entry mode that receipts, askSecurityCode and awaitManualEntry
                // test for.
                yeseft.setChipStripeOrKeyed(81); // manual

                doTransaction();

                return;
            }
            if (nextGenVerifoneDeviceWpk || yeseft.isVipaPad() || iPP350 || iPP350_CTLS || iWL250IP_Hosp || iWL250IP_CTLS_Hosp) { // the WPK kernel, the VIPA engine, the Ingenico pad take the card themselves
                yeseft.setChipStripeOrKeyed(5);
                offerManualEntry(nextGenVerifoneDeviceWpk);
                doTransaction();
                return;
            }
            if (Miura || Miura_CTLS) {
                startMiuraTransaction();
                return;
            }
            // For other pads the window's Manual Entry is offered, and the card is awaited through
            // the status events.
            offerManualEntry(true);
            promptForInsertCard();
        } catch (Exception jpe) {
            logger.error("Exception in startTransaction", jpe);
            currentException = jpe;
            // Any exception, not only JposException, ends here in handleEVTError.
            handleEVTError();
        }
    }

    private void doGratuity() throws Exception {
        logger.debug("Inside doGratuity");
        // Cleared first so that an earlier gratuity is not carried over when none is asked.
        progress.gratuityAsked = false;
        // nullify any earlier settings
        yeseft.setGratuityAmount(0);
        request.setGratuityAmount(0);
        // now ask for options - skip if gratuity should not be entered
        if (config.askGratuity(false) == false) {
            return;
        }
        transactionProgressData.preConfigGratuity_g = config.preConfigGratuity(yes.yeseft.server.plugins.interfaces.ConfigConstants.DEFAULT_PRE_CONFIG_GRATUITY);
        // The amount offered by default is 20% of the original, truncated: 1250 gives 250.
        int gratuityAmount = transactionProgressData.preConfigGratuity_g && nextGenVerifoneDeviceWpk ? preConfiguredGratuity()
                : view.getGratuityAmount((int) (request.getOriginalAmount() * 0.20));
        // returned amt can also be 0
        if (gratuityAmount > 0) {
            // Only a positive answer sets a gratuity; 0 leaves none.
            progress.gratuityAsked = true;
            yeseft.setGratuityAmount(gratuityAmount);
            request.setGratuityAmount(gratuityAmount);
        }
    }

    /**
     * Pennies: when the merchant dataset carries PenniesConfigParams (PenniesConfigurationData), a card sale on the WPK pad
     * offers the plug-in's donation for the amount before the card (the donate prompt, for pennies.donate.timeout
     * seconds); an accepted donation is added to the amount and kept for the capture (terminalData
     * donationOfferAccepted, donationAmount). A declined offer, a time-out or no donation (a product-off period) leaves the sale alone.
     */
    private void offerDonation() {
        try {
            // Offered only for a card-present sale (type 0) on the WPK pad, and only when the
            // merchant dataset has Pennies settings.
            Properties settings = nextGenVerifoneDeviceWpk && request.getTxnType() == 0 && !request.getCnpIndicator() ? new PenniesConfigurationData().createConfiguration(yeseft) : null;
            if (settings == null) {
                return;
            }
            pennies.api.PenniesTransaction donation = pennies.api.PenniesPlugin.createInstance(settings).createPenniesTransaction();
            donation.setPaymentAmount(yeseft.getAmount());
            donation.setCurrencyCode(yeseft.getCurrencyCode());
            donation.setCurrencyExponent(2); // amounts are in hundredths throughout
            DecimalFormat df = new DecimalFormat("0.00");
            boolean[] accepted = { false };
            // Because of &&, the box is shown only for the prompt-start event with a positive
            // donation. A donation of 37 with abbreviation GBP shows "Donate GBP 0.37" for
            // pennies.donate.timeout seconds (0 when absent).
            donation.addStatusListener(event -> accepted[0] = event.getId() == pennies.api.event.PenniesStatusEvent.DONATION_PROMPT_START
                    && event.getTransaction().calculateDonationAmount() > 0
                    && yeseft.displayMessageBoxOnTerminal(settings.getProperty("pennies.prompt.donate"),
                            "Donate " + yeseft.getCurrencyAbbr() + " " + df.format(event.getTransaction().calculateDonationAmount() / 100.0),
                            "Total " + yeseft.getCurrencyAbbr() + " " + df.format(event.getTransaction().calculateTotalAmount() / 100.0),
                            Integer.parseInt(settings.getProperty("pennies.donate.timeout", "0")) * 1000));
            pennies.api.PenniesResult result = donation.process();
            // The closing message depends on the customer's answer and is shown only when a
            // donation amount came out of the process.
            String after = settings.getProperty(accepted[0] ? "pennies.prompt.thankYou" : "pennies.prompt.noDonation", "");
            if (result.getDonationAmount() > 0 && !after.isEmpty()) {
                yeseft.displayMessageOnTerminal(after, "", "", "");
            }
            if (accepted[0]) {
                yeseft.terminal.terminalData.put("donationOfferAccepted", Boolean.TRUE);
                yeseft.terminal.terminalData.put("donationAmount", Long.valueOf(result.getDonationAmount()));
                // The sale's amount becomes the payment plus the donation: 1000 with 37 gives
                // 1037.
                yeseft.setAmount((int) (result.getPaymentAmount() + result.getDonationAmount()));
            }
        } catch (Exception e) {
            // Any failure is logged, and the sale goes on without a donation.
            logger.error("Pennies donation not offered", e);
        }
    }

    /** The Pennies donation taken in this sale (0: none). */
    private int donationAmount() {
        Object amount = yeseft.terminal.terminalData.get("donationAmount");
        // Counted only when the offer was accepted. A stored amount without acceptance gives 0.
        return Boolean.TRUE.equals(yeseft.terminal.terminalData.get("donationOfferAccepted")) && amount != null ? ((Long) amount).intValue() : 0;
    }

    /**
     * PreConfigGratuity on the WPK pad: the percentages of GratuityOption1 and a free amount (PreConfiguredGratuity) on
     * preconfig_gratuity.html, whose button n is the page's option n; a percentage of the amount paid, "Amt" the keyed
     * amount, 0 when cancelled or timed out.
     */
    private int preConfiguredGratuity() throws Exception {
        jpos.PreConfiguredGratuity gratuity = new jpos.PreConfiguredGratuity(yeseft);
        // Amounts are in hundredths and the page works in units, so 2550 becomes 25.5.
        double amount = request.getAmount() / 100.0;
        HashMap<String, String> page = gratuity.prepareGratuityOption(gratuity.getGratuityListOptions(), amount);
        Map<String, Object> result = yeseft.getPinPadInterface().displayHTMLScreen("preconfig_gratuity.html", page, 60000, true);
        // Only a SUCCESS answer picks an option. Button n maps to the page's "option" + n.
        String option = com.worldpay.wpk.common.wpkenum.ResponseCodes.SUCCESS.equals(result.get("response_code"))
                ? page.get("option" + result.get("button_or_result")) : null;
        if (option == null) {
            return 0;
        }
        return "Amt".equals(option) ? yeseft.getGratuityAmountFromTerminal() : gratuity.preDefinedGratuitySelection(option, amount);
    }

    /**
     * Method doConfirm.
     * 
     * @return boolean
     */
    private boolean doConfirm() {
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

        // Each line fits 21 characters. Hundredths are shown with two decimals after the currency
        // abbreviation, so 1250 shows as 12.50.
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
        // The customer has 60 s to answer, and the box's result is the confirmation.
        return yeseft.displayMessageBoxOnTerminal(msg1, msg2, msg3, 60000);
    }

    /**
     * Method askPinBypass.
     * 
     * @return boolean
     */
    private boolean askPinBypass() {
        logger.debug("Inside askPinBypass");
        // The configuration is read from the factory again on each call.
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
        logger.debug("Inside doSplit");
        // now get the amount
        while (!confirmAmount()) {
            boolean amountOk = false;
            while (!amountOk) {
                // Amounts are in hundredths. -11 means entry was cancelled. 0 and amounts above
                // the original are asked again.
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
                // Confirming the shown amount keeps it. Refusing asks for the part paid, which is
                // taken without a second confirmation.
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
        logger.debug("Inside handleTransactionRequest");
        logger.info("Inside handleTransactionRequest");
        if (txnRequest.getTxnType() == 90 || txnRequest.getTxnType() == 91) { // the till hides / shows the EVT window: no answer
            showWindow(txnRequest.getTxnType() == 91);
            // The response's status is the type itself, 90 or 91.
            return new TransactionResponse(txnRequest.getTxnType());
        }
        // Checked after 90 and 91, so the window can be hidden or shown even while busy.
        if (state != STATE_WAITING_FOR_TXN) {
            return new TransactionResponse(TransactionResponse.STATUS_BUSY);
        }
        liveButtons(true, w -> new JButton[] { w.btCancel });
        liveButtons(false, w -> new JButton[] { w.DuplicateReceipt, w.ContinueButton });
        TransactionProcessor tp = new TransactionProcessor();
        tp.setTxnRequest(txnRequest);

        txnProcessor = new Thread(tp);
        // The request runs on its own thread. This thread polls the state every 100 ms until it is
        // completed.
        txnProcessor.start();

        setStatus(STATUS_DOING_TXN);
        while (state != STATE_TXN_COMPLETED) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        // Back to waiting before the response is built. gotoInitState below resets the progress
        // for the next request.
        state = STATE_WAITING_FOR_TXN;
        liveButtons(false, w -> new JButton[] { w.btCancel, w.pinBypassButton, w.btAccept, w.btReject });
        // The duplicate receipt is offered only when there is a last receipt.
        liveButtons(yeseft.geDuplicatePrintReceipt() != null, w -> new JButton[] { w.DuplicateReceipt, w.ContinueButton });
        TransactionResponse response = prepareTransactionResponse();
        response.setPayAtCounterInstanceId(txnRequest.getPayAtCounterInstanceID()); // the EVT interface server answers the counter by it
        response.setInstanceID(txnRequest.getInstanceID()); // and a no-table request (INSTn, e.g. YESpos's) by its instance
        // Cleared for the next request once the response is built.
        yeseft.setDeclineFlag(false);
        endMiuraTransaction();
        gotoInitState();
        logger.debug("Returning response");
        return response;
    }

    /**
     * Method promptForInsertCard.
     */
    public void promptForInsertCard() {
        // A combi reader asks for the card to be inserted; other readers ask for insert or swipe.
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
        logger.debug("inside startWaitingForCard");
        // A java.util.Timer cannot be reused once cancelled, so the old one is stopped and a new
        // one made each time.
        stopWaitingForCard(); //just in case
        progress.waitForCard = true;
        cardInactivityTimer = new Timer();
        cardInactivityTimer.schedule(new CardInactivityTimeout(),
                config.getCardInactivityTimeout(30000) * 1000);
    }

    /**
     * Method stopWaitingForCard.
     */
    public void stopWaitingForCard() {
        logger.debug("inside stopWaitingForCard");
        // Cleared first, so card events are ignored even if cancelling the timer fails.
        progress.waitForCard = false;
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
    public void startResponseTimer(int timeout) {
        logger.debug("Inside startResponseTimer");
        // As with the card timer, each start makes a new Timer.
        stopResponseTimer(); //just in case it was already running
        responseTimer = new Timer();
        responseTimer.schedule(new ResponseTimerTimeout(), timeout);
    }

    /**
     * Method stopResponseTimer.
     */
    public void stopResponseTimer() {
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
            logger.debug("Card Activity Timer expired");
            // Runs on the Timer's own thread, not on the processor's thread.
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
            try {
                int outputID = e.getOutputID();
                logger.debug("Output ID : " + outputID);
                // Any nonzero output ID is handled as a decline: receipts are printed, and
                // txnStatus stays STATUS_ERROR.
                if (outputID != 0) {
                    // treat any errors as declined
                    yeseft.setDeclineFlag(true);
                    populateReceiptData(progress.getReceipt());
                    printReceipts();
                    state = STATE_TXN_COMPLETED;
                } else {
                    // 1 to 3 are approved and 4, 5 and 16 declined. 6, 10, 11 and 14 are only
                    // logged, and the transaction goes on.
                    switch (yeseft.getTransactionResult()) {
                        case 1:
                        case 2:
                        case 3:
                            logger.debug("Transaction Approved");
                            populateReceiptData(progress.getReceipt());
                            printReceipts();
                            txnStatus = TransactionResponse.STATUS_OK;
                            state = STATE_TXN_COMPLETED;
                            break;
                        case 4:
                        case 5:
                        case 16:
                            logger.debug("Transaction Declined");
                            populateReceiptData(progress.getReceipt());
                            printReceipts();
                            txnStatus = TransactionResponse.STATUS_OK;
                            state = STATE_TXN_COMPLETED;
                            break;
                        case 6:
                            logger.debug("waiting man cvm");
                            break;
                        case 7: {
                            logger.debug("waiting manual");
                            // UPT and environment 5 send attendant action 0 without asking.
                            // Elsewhere view.callBank decides: 0 sends action 2, and any other
                            // answer sends 0.
                            if (config.isUptTerminal(false)) {
                                yeseft.setAttendantAction(0);
                                yeseft.authorizeCompletion(request.getTxnReference(), 1000);
                            } else if (config.getEnvironment(1) == 5) {
                                yeseft.setAttendantAction(0);
                                yeseft.authorizeCompletion(request.getTxnReference(), 1000);
                            } else {
                                // The timer is stopped while the attendant answers, so waiting on
                                // the view cannot end the request.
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

                        case 8: {
                            logger.debug("waiting cvm");
                            populateReceiptData(progress.getReceipt());
                            // The merchant receipt is printed for the signature check before the
                            // answer is taken.
                            printMerchantReceipt();
                            stopResponseTimer();
                            liveButtons(true, w -> new JButton[] { w.btAccept, w.btReject });
                            int input = view.getSignatureVerification();
                            liveButtons(false, w -> new JButton[] { w.btAccept, w.btReject });
                            startResponseTimer(config.getResponseTimerTimeout(120000) * 1000);
                            // A view answer of 0 sends attendant action 2; any other answer sends
                            // 0.
                            if (input == 0) {
                                yeseft.setAttendantAction(2);
                                yeseft.authorizeCompletion(request.getTxnReference(), 1000);
                            } else {
                                // ensure that we print the merchant receipt properly
                                progress.merchantReceiptPrinted = false;
                                // A refused signature clears merchantReceiptPrinted, so the
                                // merchant receipt is printed again with the final result.
                                yeseft.setAttendantAction(0);
                                yeseft.authorizeCompletion(request.getTxnReference(), 1000);
                            }
                        }
                        break;
                        case 9:
                            logger.debug("Transaction Cancelled");
                            populateReceiptData(progress.getReceipt());
                            // A cancelled sale prints both receipts even if one was printed
                            // already.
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
                        case 12:
                            logger.debug("waiting cashback");
                            // Cash back is completed without asking.
                            yeseft.authorizeCompletion(request.getTxnReference(), 1000);
                            break;
                        case 13:
                            logger.debug("icc fallback");
                            if (config.isUptTerminal(false)) {//not allowed for upt...
                                yeseft.displayMessage("15");
                                populateReceiptData(progress.getReceipt());
                                printReceipts();
                                state = STATE_TXN_COMPLETED;
                            } else {
                                progress.lastChipReadFailed = true;
                                progress.iccFallBack = true;
                                // The fallback card is awaited through the status events, under a
                                // new inactivity timer.
                                startWaitingForCard(); // add timer
                            }
                            break;
                        case 14:
                            logger.debug("stripe fallback");
                            break;
                        case 15:
                            logger.debug("prompt for icc");
                            try {
                                // Waits 2 s before the insert prompt is shown.
                                Thread.sleep(2000);
                            } catch (Exception e1) {
                            }
                            promptForInsertCard();
                            break;
                        case 18:
                            logger.debug("waiting confirmation");
                            // Environment 5 confirms without the CVV check. Elsewhere the first
                            // three characters of the additional response data are looked up in
                            // the accepted codes.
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
                        default:
                            // Any other result is answered as complete, with its receipts.
                            populateReceiptData(progress.getReceipt());
                            printReceipts();
                            txnStatus = TransactionResponse.STATUS_OK;
                            state = STATE_TXN_COMPLETED;
                    }
                }
            } catch (Exception je) {
                logger.error("Exception in outputComplete", je);
                currentException = je;
                handleEVTError();
            }
        }
    }

    /**
     * The receipt through EVTReceiptHandler, in the format of the instance's pad and acquirer (a WPK pad asks the
     * customer, customer_receipt.html, and prints it); a declined or failed sale gets the void receipt of its format.
     */
    private void handleEVTReceipt(int receiptType) {
        try {
            // populateReceiptData sets voidReceipt, so the receipt data must be filled first.
            if (progress.voidReceipt) {
                evtReceiptHandler.handleVoidReceipt(progress.getReceipt(), receiptType);
            } else {
                evtReceiptHandler.handleReceipt(progress.getReceipt(), receiptType);
            }
        } catch (Exception e) {
            logger.error("Unable to print the receipt " + receiptType, e);
        }
    }

    /** The receipts of a cancel (void), merchant then customer, as EVTReceiptHandler prints a void. */
    private void printVoidReceipts() {
        // The timer is paused while printing, so the printing time does not count toward the
        // response timeout.
        stopResponseTimer();
        try {
            getReceiptHandler().handleVoidReceipt(progress.getReceipt(), 1);
            getReceiptHandler().handleVoidReceipt(progress.getReceipt(), 0);
        } catch (Exception e) {
            logger.error("Unable to print the void receipts", e);
        }
        // Both flags are set, so printReceipts prints nothing more for this request.
        progress.merchantReceiptPrinted = progress.customerReceiptPrinted = true;
        startResponseTimer(config.getResponseTimerTimeout(120000) * 1000);
    }

    private void printReceipts() {
        // Each receipt prints at most once per request. progress.reset in gotoInitState clears the
        // flags.
        if (!progress.merchantReceiptPrinted) {
            logger.debug("Calling printMerchantReceipt");
            printMerchantReceipt();
        }
        if (!progress.customerReceiptPrinted) {
            logger.debug("Calling printCustomerReceipt");
            printCustomerReceipt();
        }
    }

    /**
     * Method printMerchantReceipt.
     * 
     */
    private void printMerchantReceipt() {
        stopResponseTimer();
        logger.debug("printing MerchantReceipt");
        // Environment 5 prints only through the EVT receipt handler.
        if (config.getEnvironment(1) != 5) {
            defaultReceiptHandler.handleReceipt(progress.getReceipt(), 1);
        }
        handleEVTReceipt(1); // every EVT instance's receipts, after the copy: its CustomerReceipt.txt is this one
        progress.merchantReceiptPrinted = true;
        startResponseTimer(config.getResponseTimerTimeout(120000) * 1000);
    }

    /**
     * Method printCustomerReceipt.
     * 
     */
    private void printCustomerReceipt() {
        stopResponseTimer();
        logger.debug("printing CustomerReceipt");
        if (config.getEnvironment(1) != 5) {
            defaultReceiptHandler.handleReceipt(progress.getReceipt(), 0);
        }
        handleEVTReceipt(0); // every EVT instance's receipts, after the copy: its CustomerReceipt.txt is this one
        progress.customerReceiptPrinted = true;
        startResponseTimer(config.getResponseTimerTimeout(120000) * 1000);
    }

    /**
     * Method populateReceiptData.
     * 
     * @param receipt
     * @throws JposException
     */
    private void populateReceiptData(ReceiptDetails receipt) throws JposException {
        receipt.setMerchantAddress(yeseft.getMerchantAddress());
        receipt.setMerchantName(yeseft.getMerchantName());
        receipt.setReceiptNumber(yeseft.getReceiptNumber());
        receipt.setTxnAmount(yeseft.getAmount());
        receipt.setCashAmount(yeseft.getAmountOther());
        receipt.setTxnResult(yeseft.getTransactionResult());
        receipt.setGratuityAmount(yeseft.getGratuityAmount());
        // donationAmount is 0 unless the donation was accepted, and the Pennies text is then left
        // null.
        receipt.setDonationAmount(donationAmount());
        receipt.setPenniesReceiptText(donationAmount() != 0 ? yeseft.getPenniesReceiptText() : null);
        receipt.setPosEntryMode(yeseft.getChipStripeOrKeyed());
        receipt.setApplLabel(yeseft.getApplLabel());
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
        if (receipt.getExtendedDebug()) {
            receipt.setExtendedDebugParameters(yeseft.getDebugParameters());
        }
        int startDate = yeseft.getApplEffectiveDate();
        receipt.setCvm(yeseft.getCardVerificationMethod());

        // A zero effective date leaves the receipt's start date unset.
        if (startDate != 0) {
            receipt.setStartDate(getApplEffectiveDate());
        }
        receipt.setCvmr(yeseft.getCVMResults());
        // The balance is in hundredths and shown with two decimals, so 1234 shows as 12.34. A
        // negative balance is left off.
        if (isGiftCard() && yeseft.getGiftCardBalance() >= 0) { // the gift-card receipts' "Available balance"
            receipt.setAvaliableBalance(new DecimalFormat("0.00").format(yeseft.getGiftCardBalance() / 100.0));
        }
        if (isDccOfferAccepted()) { // paid in the cardholder's currency
            receipt.setDccOfferAccepted(true);
            receipt.setDccCurrencyCode(yeseft.terminal.terminalData.get("dccCurrencyName") + " ");
            receipt.setConvertedAmount(new yes.yeseft.server.dccvat.DCCAmountCalculator(yeseft).getOfferedAmount().toPlainString());
            receipt.setRate(rateStr); // the offer's rate and mark-up as DCCVATManager showed them
            Object markUp = yeseft.terminal.terminalData.get("markUp"), disclaimer = yeseft.terminal.terminalData.get("POST_DISCLAIMER");
            // A missing mark-up prints as 0, and a missing disclaimer as "".
            receipt.setMarkUp(markUp == null ? 0 : ((Double) markUp).doubleValue());
            receipt.setPostDisclaimer(disclaimer == null ? "" : disclaimer.toString());
        }
        // what EVTReceiptHandler chooses the format by, and the lines of the formats: the pad and the acquirer
        // (terminal.properties), the gateway's answer, the card and its outcome, the instance's settings
        java.util.Hashtable data = yeseft.terminal.terminalData;
        int result = yeseft.getTransactionResult();
        // A decline (4, 5 or 16), the decline flag, or a pending void flag selects the void
        // receipt format.
        progress.voidReceipt = yeseft.getDeclineFlag() || printVoidReceiptFlag || result == 4 || result == 5 || result == 16;
        // The flag serves one receipt only.
        printVoidReceiptFlag = false;
        receipt.setPinPad820(yeseft.getPinpadName());
        receipt.setCanadaXPIReaderFlag(Boolean.TRUE.equals(data.get("CanadaSmartCardReader")));
        receipt.setMonerisInterface(yeseft.getMoneris());
        receipt.setElevonTerminal(yeseft.getElavonTerm());
        receipt.setAcqCode((String) data.get("Worldpay_ACQ_CODE"));
        receipt.setUSACreditDebit(config.getUSACreditDebit(false) || Boolean.TRUE.equals(data.get("USACreditDebit")));
        if (yeseft.isXpiPad()) {
            receipt.setFdmsInterface(yeseft.fdmsFlag);
            receipt.setGPCIndicator(yeseft.getMACDataGen() instanceof yes.yeseft.server.plugins.impl.GPCMACDataGen);
            receipt.setXpiPinPadSerialNumber(yeseft.getSerialNumber());
            receipt.setRerievalReferenceNumber((String) data.get("RetrievalRefNumber"));
            Object account = data.get("AccountType"); // the pad's account: 1 chequing, else savings (as FDMSMACDataGen's processing codes take it)
            receipt.setAccountType(account == null ? "" : "1".equals(account) ? "Chequing" : "Savings");
        }
        receipt.setAuthResponseCode((String) yeseft.terminal.iccData.get("AuthorisationResponseCode"));
        if (yeseft.getPGTR() != null) {
            receipt.setPgtr(yeseft.getPGTR());
        }
        String pan = yeseft.getApplPAN();
        Object issuers = data.get("ISSDS"), merchant = data.get("MERDS"), available = yeseft.terminal.iccData.get("9F5D");
        // The issuer range needs the issuer dataset and at least 6 PAN digits. Otherwise no issuer
        // details are set.
        yes.api.eftdataset.objects.EFTIssuerDataSet issuer = issuers == null || pan == null || pan.length() < 6 ? null
                : yeseft.getCardUtils().getRangeDetailsForPAN(pan, ((yes.api.eftdataset.objects.EFTIssuerDataSetList) issuers).getEFTIssuerDataSet());
        if (issuer != null) { // the issuer range of the card (the issuer dataset)
            receipt.setcardIssuerName(issuer.getName());
            receipt.setIssuerCode(issuer.getCode());
            receipt.setDebitTransaction("D".equalsIgnoreCase(issuer.getCardType()));
        }
        if (merchant instanceof yes.api.eftdataset.objects.EFTMerchantDataSet) {
            receipt.setMerchantMessage(((yes.api.eftdataset.objects.EFTMerchantDataSet) merchant).getMessage());
        }
        if (available instanceof sts.common.STSBerTlv) { // the card's available offline spending amount
            byte[] amount = ((sts.common.STSBerTlv) available).getValue();
            // The packed digits are parsed as a decimal long, so the value must hold digits only.
            receipt.setAvailableAmount(Long.parseLong(STSPacking.fromPackedByte(amount, 0, amount.length)));
        }
        // Entry modes 7 and 91 are the contactless ones.
        receipt.setContactLessTerminal(yeseft.getChipStripeOrKeyed() == 7 || yeseft.getChipStripeOrKeyed() == 91);
        receipt.setIsDeclinedByCard(result == 5);
        receipt.setOnlinePinApproved(yeseft.getCardVerificationMethod() == 2 && result >= 1 && result <= 3); // enciphered PIN verified online
        receipt.setPrintChipMalFun(progress.lastChipReadFailed);
        receipt.setRefundFlag(request.getTxnType() == 20);
        Object language = data.get("languageselect");
        // The language chosen on the pad wins over the configured one.
        receipt.setLanguageIndicator(language == null ? config.getLanguage("en") : language.toString());
        receipt.setPrintFlag(config.getPrintReceiptFlag(false));
        receipt.setSendReceiptOnSocket(config.getSendReceipt(false));
        receipt.setMaskCardNumber(config.getCardNoHashValue(false));
        // 40 columns when no width is configured.
        receipt.setWidth(config.getReceiptWidth(40));
    }

    /**
     * Builds the response for the current request.
     * 
     * @return TransactionResponse
     */

    public TransactionResponse prepareTransactionResponse() {
        logger.debug("ENTERING=>TransactionManager.prepareTransactionResponse()");
        logger.debug("*******");

        if (txnStatus == TransactionResponse.STATUS_OK) {
            logger.debug("Inside status ok");
            // Check card (type 30) gets only the bare STATUS_OK response at the end of this
            // method.
            if (request.getTxnType() != 30) {
                try {
                    try {
                        logger.debug("Inside try block");
                        TransactionResponse response = new TransactionResponse(
                                TransactionResponse.STATUS_OK);
                        response.setTxnReference(request.getTxnReference());
                        response.setTargetReference(request.getTargetReference());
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

                        // The retention and declaration lines go only with approved results 1 to
                        // 3. Type 20 is worded as a credit.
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
                        // The referral phone numbers are sent only when the issuer's decision was
                        // a referral.
                        if (Integer.valueOf(yes.api.YESAPIConstants.TRANSACTION_REFERRAL).equals(yeseft.terminal.issuerData.get("AuthorisationDecision"))) {
                            response.setReferralTelephone1(yeseft.getReferralTelephone1()); // referred: the till's tags 26, 27
                            response.setReferralTelephone2(yeseft.getReferralTelephone2());
                        }
                        response.setAdditionalResponseData(yeseft.getAdditionalResponseData());
                        response.setReceiptNumber(yeseft.getReceiptNumber());
                        response.setCardExpiryDate(getExpiryDate());
                        // Chip answers (5) carry TVR and TSI. Others carry the PAN sequence number
                        // when it is not negative, else the start date if there is one.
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
                        // The total is the amount plus the gratuity, with the donation added next:
                        // 1000 + 150 + 37 = 1187.
                        response.setTotalAmount(request.getAmount()
                                + request.getGratuityAmount());
                        response.setCashAmount(request.getCashAmount());
                        response.setGratuityAmount(request.getGratuityAmount());
                        response.setDonationAmt(donationAmount()); // Pennies: in the total charged too
                        response.setTotalAmount(response.getTotalAmount() + response.getDonationAmt());
                        if (yeseft.getApprovedAmount() != null
                                && !yeseft.getApprovedAmount().equals("")) {
                            // The approved amount must be whole digits; "" is skipped.
                            response.setApprovedAmount(Integer.parseInt(yeseft.getApprovedAmount()));
                        }
                        if (isGiftCard() && yeseft.getGiftCardBalance() >= 0) {
                            response.setBalance(yeseft.getGiftCardBalance());
                        }
                        // The authentication data go out only for ECOMM types 38, 31 and 62 with
                        // result 43.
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
            // An error response carries only the references and the YESEFT result.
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
                if (txnStatus == TransactionResponse.STATUS_ABORTED) {
                    try {
                        TransactionResponse response = new TransactionResponse(txnStatus);
                        response.setTxnReference(request.getTxnReference());
                        response.setTargetReference(request.getTargetReference());
                        // An aborted request answers result 19.
                        response.setTxnResult(CANCELLED_BY_APPLICATION);
                        return response;
                    } catch (Exception jpe) {
                        logger.error("Exception while preparing output message", jpe);
                    }
                }
            }
        }
        // Reached for type 30, for any status other than the three above, and when building a
        // response above threw.
        return new TransactionResponse(txnStatus);
    }

    /**
     * Method getApplID.
     * 
     * @return String
     */
    private String getApplID() {
        String rv = "";
        try {
            // A JposException leaves the empty string.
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
    public Date getApplEffectiveDate() {
        try {
            int startDate = yeseft.getApplEffectiveDate();
            // 0 means no date and gives null. Otherwise the date is YYMMDD, and the month is
            // zero-based, hence the - 1: 230415 gives 15 April 2023, and 990101 gives 1 January
            // 1999.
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
    public Date getExpiryDate() {
        try {
            // 2512xx gives month index 12, which is January 2026, and its day 0 is 31 December
            // 2025. A date of 0 gives 31 December 1999.
            int expDate = yeseft.getApplExpirationDate();
            // the last day of the expiry month (day 0 of the next): a swiped card's YYMM31 does not roll over
            return new GregorianCalendar(expDate / 10000 > 50 ? expDate / 10000 + 1900 : expDate
                    / 10000 + 2000, expDate % 10000 / 100, 0).getTime();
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
            int txnDate = yeseft.getTransactionDate();
            int txnTime = yeseft.getTransactionTime();
            // Date 250307 with time 143005 gives 7 March 2025, 14:30:05.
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
    class Progress {
        boolean doingTransaction;
        boolean lastTransactionCheckCard;
        boolean lastChipReadFailed;
        boolean customerReceiptPrinted;
        boolean merchantReceiptPrinted;
        boolean iccFallBack;
        boolean stripeFallBack;
        boolean waitForCard;
        boolean gratuityAsked;
        long receiptNumber;
        /**
         * Created on first use by getReceipt and dropped by reset.
         */
        ReceiptDetails receipt;

        boolean cashBackAsked;
        boolean gratuityEntered;
        int readAttempts;
        boolean useChip;
        boolean bypassPin;
        boolean waitingForCardOut;
        /** The receipts are the void ones (set with the receipt data). */
        boolean voidReceipt;

        /** Constructor for TransactionProgressData. */
        Progress() {
            reset();
        }

        /**
         * voidReceipt is not reset here. populateReceiptData sets it afresh before each receipt.
         */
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
            if (receipt == null) {
                receipt = new ReceiptDetails();
            }
            // Every fetch clears the duplicate mark. printDuplicateReceipt sets it only around its
            // own print.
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
        logger.debug("inside isCvvResultAcceptable:" + code);
        if (code == null)
            return false;
        // Only the first three characters count, so "M12X" is looked up as "M12". A code absent
        // from the file counts as "0" and is refused.
        if (code.length() > 3) {
            code = code.substring(0, 3);
        }
        String acceptCode = cvvAcceptCodes.getProperty(code, "0");

        logger.debug("acceptCode is :" + acceptCode);
        // Only a value of 1, with spaces allowed around it, accepts the code.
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
        // Every status change also goes to statusChecker, which keeps the status for the server
        // monitor.
        statusChecker.setStatus(status);
    }

    /**
     * Method close.
     */
    public void close() {
        if (yeseft != null) {
            yeseft.close();
            // Set to null so that finalize does not close YESEFT a second time.
            yeseft = null;
        }
        if (requestDispatcher != null) {
            // Only one of the two dispatchers is set, and both are checked.
            requestDispatcher.stopListeningForRequest();
        }
        if (evtRequestDispatcher != null) {
            evtRequestDispatcher.stopListeningForRequest();
        }
    }

    protected void finalize() throws Throwable {
        // Closes YESEFT only when close() has not already done so.
        if (yeseft != null) {
            yeseft.close();
            yeseft = null;
        }
    }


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
            super("Bypass Pin");
            setLayout(new FlowLayout());
            btBypass = new JButton("ByPass Pin");
            btCancel = new JButton("Cancel");

            btBypass.addActionListener(this);
            btCancel.addActionListener(this);

            add(btBypass);
            add(btCancel);

            setSize(200, 100);
            // Shown as soon as it is built, and built only when PIN entry starts with bypass
            // configured.
            show();

        }

        /**
         * Method actionPerformed.
         * 
         * @param e
         */
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source == btBypass) {
                System.out.println("Bypass pin");
                // The bypass runs on its own thread, so the Swing event thread is not held by the
                // pad call.
                Thread t = new Thread(new PinBypassInvoker());
                t.start();
            } else if (source == btCancel) {
                // Cancel only logs. The dialog stays until DONE_PIN_ENTRY or gotoInitState
                // disposes of it.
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
                    // Waits one second before the bypass goes to YESEFT.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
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
            // Runs after the delay on its own thread, so the caller (the status listener) returns
            // at once.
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
        logger.debug("inside handlePinByPass");
        System.out.println("bypassPin: " + progress.bypassPin);
        // A bypass already chosen is sent straight away. Otherwise one is offered when PINByPass
        // is configured.
        if (progress.bypassPin) {
            Thread t = new Thread(new PinBypassInvoker());
            t.start();
        } else {
            if (config.getPINByPass(false) && evtRequestDispatcher != null) // the EVT client: the EVT window's PIN bypass
                liveButtons(true, w -> new JButton[] { w.pinBypassButton });
            else if (config.getPINByPass(false))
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

    // ------------------------------------------------------------------ hospitality additions

    /** Message of the exception thrown when INSTANCE_01 does not exist. */
    public static String Instance1_doesnot_exist = "Instance1_doesnot_exist";
    /** The WPK helper commands of each instance's PIN pad, by instance id. */
    public static Map<Integer, HelperCommands> verifoneConnectionObjects = new HashMap<Integer, HelperCommands>();
    /** The IP links of the Ingenico PIN pads, by instance id. */
    public static Map<Integer, MelviRoEthernet> connectionObjects = new HashMap<Integer, MelviRoEthernet>();
    /** Instances waiting for a restart after a software patch. */
    public static List<String> restartRequired = new ArrayList<String>();
    /**
     * Static: the last VIPA pad to connect sets it for every instance.
     */
    public static String VerifonePinpadSerialNumber = "";
    /** Result of a request cancelled by the application. */
    private static final int CANCELLED_BY_APPLICATION = 19;
    private static String softwarePatchName, postInstallScript;
    private static boolean postInstallUpdate;

    /** 2 until the PIN pad is up or when it is lost, 1 idle, 3 in a transaction. */
    public StatusChecker statusChecker = new StatusChecker();
    public RequestDispatcher hospitalityRequestDispatcher;
    public TerminalTxnProcessingCommands terminalTxnCommandsiPP350;
    public ReceiptPrinterInterface printerCommand;
    public InitializingEVT startingForm;
    public P2PEdao p2pedao;
    public String instanceDir, baseDir;
    public String IngenicoPinpadSerialNumber = "";
    public boolean nextGenVerifoneDeviceWpk, Verifone_P400_IP_CTLS, Verifone_V240_IP_CTLS, Verifone_P400_IP_SERVER_CTLS;
    public boolean iPP350, iPP350_CTLS, iWL250IP_Hosp, iWL250IP_CTLS_Hosp;
    private HospitalityServer hospitalityServer;
    private PaymentLogic paymentLogic;
    private DriverManager driverManager;
    private boolean pinpadSwapped, checkTxnStatus, presetTransaction, splitEquallySelected;
    private String presetValue;
    private int splitCounter, paymentCounterSplit;

    private static boolean isEmpty(String s) {
        // Null and whitespace-only both count as empty.
        return s == null || s.trim().length() == 0;
    }

    /** Connects the instance's PIN pad and loads its configuration (WPK family). */
    private void connectPED() throws Exception {
        String pinpadName = yeseft.getPinpadName();
        // The WPK and Verifone IP flags are set for every pad. The Miura flags are set only when
        // no earlier family matched.
        nextGenVerifoneDeviceWpk = CommonUtil.isNextGenVerifoneWpkDevice(pinpadName);
        Verifone_P400_IP_CTLS = "P400-IP".equals(pinpadName);
        Verifone_V240_IP_CTLS = "V240m-IP".equals(pinpadName);
        terminalTxnCommandsiPP350 = new TerminalTxnProcessingCommands(yeseft);
        // Order matters: the XPI and VIPA tests of YESEFT come before the name checks.
        if (yeseft.isXpiPad()) { // XPI family: the pad's link, keys and EMV tables (YESEFT)
            yeseft.connectXpiPad();
            return;
        }
        if (yeseft.isVipaPad()) {
            connectVipaPad();
            return;
        }
        if (pinpadName.startsWith("iPP350") || pinpadName.startsWith("iWL250")) { // the Ingenico iPP350 on its serial port, the iWL250 on IP
            connectIngenicoPED(pinpadName);
            return;
        }
        Miura = "Miura-UK".equals(pinpadName);
        Miura_CTLS = "Miura-UK-CTLS".equals(pinpadName);
        if (Miura || Miura_CTLS) {
            connectMiura();
            return;
        }
        // An unknown pad is logged, not thrown, and the instance starts without a connected pad.
        if (!nextGenVerifoneDeviceWpk) {
            logger.error("PIN pad " + pinpadName + " of instance " + instanceId + " is not driven by the hospitality server");
            return;
        }
        HelperCommands helper = yeseft.getHelperCommands();
        // Registered before connecting, so closeInstance and reConnectPED find the helper even if
        // connect fails.
        verifoneConnectionObjects.put(Integer.valueOf(instanceId), helper);
        if (!helper.isConnected() && !helper.connect()) {
            throw new Exception("UnabletosetlinkwithPED");
        }
        DeviceInfo info = helper.getDeviceInfo();
        if (p2pedao != null && p2pedao.isP2PE_Flag()) {
            // With P2PE on, the pad must be SRED enabled and must report a serial number. Either
            // failure stops the start with its message key.
            if (!info.isSredEnable()) {
                throw new Exception(CheckInstanceStatus.Not_SRED_EnabledPinpad);
            }
            if (isEmpty(info.getSerialNumber())) {
                throw new Exception(CheckInstanceStatus.Serial_NotFound);
            }
        }
        IngenicoPinpadSerialNumber = info.getVerifonePtid();
        String country = config.getCountry(null);
        // The country is GB when none is configured here, unlike the CA of the constructor's
        // locale.
        ResourceBundle bundle = ResourceBundle.getBundle("MessageBundle", new Locale(
                config.getLanguage("en"), country == null ? "GB" : country));
        if (!yeseft.getPinPadInterface().initializePed(yeseft.getConfigDir() + "/properties", null, bundle)) {
            throw new Exception("UnabletosetlinkwithPED");
        }
        printerCommand = yeseft.getReceiptPrinterCommand();
    }

    // ------------------------------------------------------------------ Ingenico iPP350 family

    /** The serial link of the Ingenico iPP350 pad (null for the other families). */
    public IngenicoSerialConnection serialPortConnectioniPP350;

    /**
     * Connects the Ingenico pad: the iPP350 on the port of the instance's terminal.properties, the
     * iWL250 on IP (MelviRoEthernet: the pad calls the instance's PinPadPort, kept in connectionObjects):
     * the flags of its name, the link set-up, its serial number, the screen saver images (EVT client),
     * then its EMV configuration (AIDs, keys, RIDs, DOLs).
     */
    private void connectIngenicoPED(String pinpadName) throws Exception {
        iPP350_CTLS = "iPP350_CTLS".equals(pinpadName);
        iWL250IP_Hosp = "iWL250-IP".equals(pinpadName);
        iWL250IP_CTLS_Hosp = "iWL250-IP_CTLS".equals(pinpadName);
        // IPPRAM_IP is static, so the last instance to connect an Ingenico pad sets it for all.
        IPPRAM_IP = iWL250IP_Hosp || iWL250IP_CTLS_Hosp;
        ingenico350Util.overIP = iWL250IP_Hosp || iWL250IP_CTLS_Hosp;
        // iPP350 covers every iPP350 name except the CTLS one.
        iPP350 = pinpadName.startsWith("iPP350") && !iPP350_CTLS;
        // An IP pad gets the instance's PinPadPort through MelviRoEthernet. A serial pad opens the
        // port named in the configuration folder.
        if (iWL250IP_Hosp || iWL250IP_CTLS_Hosp) {
            IPObject = new MelviRoEthernet(statusChecker, logger);
            IPObject.setPinPadPort(config.getPinPadPort(transactionProgressData.pinPadPort));
            // Registered by instance id so that other parts can reach the IP link.
            connectionObjects.put(Integer.valueOf(instanceId), IPObject);
            terminalTxnCommandsiPP350.serialPort = IPObject;
        } else {
            serialPortConnectioniPP350 = new IngenicoSerialConnection();
            serialPortConnectioniPP350.open(yeseft.getConfigDir());
            terminalTxnCommandsiPP350.serialPort = serialPortConnectioniPP350.MelviRoSerialPort;
        }
        // The link is checked before any command goes to the pad. For an IP pad this reconnects.
        checkPINPadConnection();
        terminalTxnCommandsiPP350.readTerminalCapabilities();
        if (classFactory instanceof EVTClassFactory) { // the EVT client's splash shows the images' progress
            startingForm = ((EVTClassFactory) classFactory).getInitializingEVT();
        }
        // startingForm is null outside the EVT client, so the images are loaded only there.
        if (startingForm != null) { // the merchant's screen saver images (iPP350), loaded when they changed or the pad did
            new ImageProcessImpl(this, baseDir, logger, yeseft.getConfigDir()).downLoadImageIntoPED(pinpadName);
        }
        if (iPP350_CTLS || iWL250IP_CTLS_Hosp) { // the contactless applications and data the configuration submits
            yeseft.getPseudoTerminal().openCTLS(yeseft.getConfigDir() + "/properties/terminal.properties", yeseft.getEmvDataReader());
        }
        // An IP pad has no serial connection, so null is passed in place of its
        // YESPayserialConnection.
        terminalInitializeriPP350 = new TerminalInitializeriPP350(yeseft, (iWL250IP_Hosp || iWL250IP_CTLS_Hosp) ? null : serialPortConnectioniPP350.YESPayserialConnection,
                terminalTxnCommandsiPP350.serialPort, yeseft.getConfigDir(), new TerminalConfigurationData(yeseft));
        if (!terminalInitializeriPP350.initialize()) {
            throw new Exception("UnabletosetlinkwithPED");
        }
    }

    /**
     * The address check of a card-not-present sale on the Ingenico pad (IWL250CustomerNotPresentManager):
     * when the customer says it is needed, the address digits and the post code (3 tries each) go into
     * the AVS details as the till's fields do, behind the till's security code.
     */
    private void askAddressOnIngenico(String cvv) {
        IWL250CustomerNotPresentManager cnp = new IWL250CustomerNotPresentManager();
        cnp.setRequiredProperties(yeseftContext);
        // When the customer says no check is needed, nothing is set and the till's AVS details
        // stay.
        if (cnp.getAVSRequiredConfirmation()) {
            // Three tries each for the address and the post code.
            String address = cnp.getValidAddress(3);
            yeseft.setAVSDetails((cvv == null ? "" : cvv) + '\u001f' + address + '\u001f' + cnp.getValidPostCode(3));
        }
    }

    /** Pay at counter: the instance is listed under payAtCounterInstances in properties/payatcounter.properties (of MELVIRO_HOME, as PayAtCounterServer reads it). */
    public boolean isPayAtCounterEnabled() {
        Properties p = new Properties();
        // The file is closed by try-with-resources. A missing or unreadable file means pay at
        // counter is off.
        try (FileInputStream in = new FileInputStream(CommonUtil.getYesPayhome() + "/properties/payatcounter.properties")) {
            p.load(in);
        } catch (Exception e) {
            return false;
        }
        // Each id is trimmed, so "1, 3" enables instances 1 and 3. An empty list enables none.
        for (String id : p.getProperty("payAtCounterInstances", "").split(",")) {
            if (id.trim().equals(String.valueOf(instanceId))) {
                return true;
            }
        }
        return false;
    }

    public Logger getLogger() {
        return logger;
    }

    public HospitalityServer getHospitalityServer() {
        return hospitalityServer;
    }

    public TransactionRequest getTransactionRequest() {
        return request;
    }

    /** The configuration loader of an Ingenico pad (none for the other families). */
    public TerminalInitializeriPP350 terminalInitializeriPP350;

    public TerminalInitializeriPP350 getTerminalInitializeriPP350() {
        return terminalInitializeriPP350;
    }

    // ------------------------------------------------------------------ Verifone VX820 VIPA family

    /** The VIPA family's terminal log (logs/TerminalInitializer.log of the instance), set when its pad connects. */
    private TerminalInitializerVerifone7816 terminalInitializerVerifone7816;
    /** A contactless start is on its way to the VIPA pad: a cancel then ends it on the pad. */
    public boolean isCtlsOperationPending;

    public TerminalInitializerVerifone7816 getTerminalInitializerVerifone7816() {
        return terminalInitializerVerifone7816;
    }

    /**
     * Connects the VX820 (VIPA) pad on the port smartCardReader.port of terminal.properties: the
     * family flags ConnectorUtilsForUK reads, the pad's serial number and versions, then the pad's
     * configuration (VerifoneDataLoader, which also opens the contactless reader of a CTLS pad).
     */
    private void connectVipaPad() throws Exception {
        // Created first, so the log exists even when the connect fails.
        terminalInitializerVerifone7816 = new TerminalInitializerVerifone7816(yeseft.getConfigDir());
        driverManager = yeseft.getDriverManager();
        if (driverManager == null) {
            throw new Exception("UnabletosetlinkwithPED");
        }
        // A name ending in CTLS is the contactless model.
        boolean ctls = yeseft.getPinpadName().endsWith("CTLS");
        yeseft.terminal.terminalData.put("PINPAD_TYPE", ctls ? "VERIFONE CTLS" : "VERIFONE");
        yeseft.terminal.terminalData.put("VERIFONE", Boolean.TRUE);
        yeseft.terminal.terminalData.put("VERIFONE CTLS", Boolean.valueOf(ctls));
        java.util.List<String> info = yes.yeseft.transaction.wrapper.verifone.VerifoneTransactionWrapper.getTerminalInfoData(driverManager);
        // A blank serial number means the pad did not answer.
        if (isEmpty(info.get(0))) {
            throw new Exception("UnabletosetlinkwithPED");
        }
        // Static: the last VIPA pad to connect sets it for every instance.
        VerifonePinpadSerialNumber = info.get(0);
        setPEDSerialNumberForHB(info.get(0));
        setPEDFirmwareVerionForHB(info.get(4));
        if (classFactory instanceof EVTClassFactory) { // the EVT client's splash shows the upgrade's progress
            startingForm = ((EVTClassFactory) classFactory).getInitializingEVT();
        }
        yeseft.getFirmwareUpgrade().checkForFirmwareUpgrade(); // the package of MELVIRO_HOME/FirmwareUpgrade, when the pad runs other versions
        if (yes.yeseft.firmwareupgrade.FirmwareUpgradeConst.backupPackage) { // the pad was upgraded: this start ends, the next finds its new versions
            // The link is closed before the start is ended.
            driverManager.closeConnection();
            throw new Exception(CheckInstanceStatus.FIRMWARE_REQUIRED_RESTART);
        }
        // The configuration load runs only when no upgrade happened.
        if (!new yes.yeseft.terminal.dataloader.verifone.VerifoneDataLoader(driverManager, yeseft).loadConfigurationData(true)) {
            throw new Exception("UnabletosetlinkwithPED");
        }
    }

    public TerminalTxnProcessingCommands getTerminalTxnCommandsiPP350() {
        return terminalTxnCommandsiPP350;
    }

    public DriverManager getDriverManager() {
        return driverManager;
    }

    public PaymentLogic getPaymentLogic() {
        return paymentLogic;
    }

    public void setPaymentLogic(PaymentLogic paymentLogic) {
        this.paymentLogic = paymentLogic;
    }

    /** The PIN pad's details as it reports them now; its serial number and firmware are kept for the heartbeat. */
    public DeviceInfo updatePedDetailsHB(Object unused) {
        // Asks the pad now, and overwrites the heartbeat fields.
        DeviceInfo info = yeseft.getHelperCommands().getDeviceInfo();
        setPEDSerialNumberForHB(info.getSerialNumber());
        setPEDFirmwareVerionForHB(info.getFirmwareVersion());
        return info;
    }

    /** P2PE heartbeat: false until the heartbeat has run once; true while it uses the PIN pad. */
    public boolean heartBeatSent;
    private boolean heartBeatStatus;
    private String pedSerialNumberForHB = "", pedFirmwareVerionForHB = "";

    public void setHeartBeatSent(boolean heartBeatSent) {
        this.heartBeatSent = heartBeatSent;
    }

    public void setHeartBeatStatus(boolean heartBeatStatus) {
        this.heartBeatStatus = heartBeatStatus;
    }

    public String getPEDSerialNumberForHB() {
        return pedSerialNumberForHB;
    }

    public void setPEDSerialNumberForHB(String serialNumber) {
        pedSerialNumberForHB = serialNumber;
    }

    public String getPEDFirmwareVerionForHB() {
        return pedFirmwareVerionForHB;
    }

    public void setPEDFirmwareVerionForHB(String firmwareVersion) {
        pedFirmwareVerionForHB = firmwareVersion;
    }

    public boolean isBUSY() {
        return BUSY;
    }

    public boolean isCheckTxnStatus() {
        return checkTxnStatus;
    }

    /**
     * Closes the instance: marks it closed, stops its dispatcher, disconnects its PIN pad and
     * throws an Exception whose message is the reason.
     */
    public void closeInstance(int instance, String reason) throws Exception {
        logger.error("Closing instance " + instance + ": " + reason);
        // The instance is marked closed first, so the mark stays even if a later step throws.
        CheckInstanceStatus.setinstanceStatus(Integer.valueOf(instance), CheckInstanceStatus.Instance_Close);
        if (hospitalityRequestDispatcher != null) {
            hospitalityRequestDispatcher.stopListeningForRequest();
        }
        HelperCommands helper = verifoneConnectionObjects.remove(Integer.valueOf(instance));
        if (helper != null) {
            helper.disconnect();
        }
        statusChecker.setStatus(STATUS_OFFLINE);
        // Always throws, as the last step.
        throw new Exception(reason);
    }

    /** Shows a message to the user: on the EVT window's view when messages go through it, else in the log. */
    public void displayUserMessage(String message) {
        logger.info(message);
        // The view is used only when intra messaging is configured.
        if (transactionProgressData.intramessage && view != null) {
            view.setInstruction(message);
            view.update();
        }
    }

    public boolean isPinpadSwapped() {
        return pinpadSwapped;
    }

    public void setPinpadSwapped(boolean pinpadSwapped) {
        this.pinpadSwapped = pinpadSwapped;
    }

    public void setCheckTxnStatus(boolean checkTxnStatus) {
        this.checkTxnStatus = checkTxnStatus;
    }

    public boolean isPresetTransaction() {
        return presetTransaction;
    }

    public void setPresetTransaction(boolean presetTransaction) {
        this.presetTransaction = presetTransaction;
    }

    public void setPresetValue(String presetValue) {
        this.presetValue = presetValue;
    }

    /** The three preset gratuity percentages of the instance, "opt1,opt2,opt3" as Configuration.setGratuityOption1 keeps them (0: none). */
    public String getGratuityOptions() {
        return config.gratuityOption1(yes.yeseft.server.plugins.interfaces.ConfigConstants.DEFAULT_GRATUITY_OPTIONS);
    }

    public boolean isSplitEquallySelected() {
        return splitEquallySelected;
    }

    public void setSplitEquallySelected(boolean splitEquallySelected) {
        this.splitEquallySelected = splitEquallySelected;
    }

    public int getSplitCounter() {
        return splitCounter;
    }

    public void setSplitCounter(int splitCounter) {
        this.splitCounter = splitCounter;
    }

    public int getPaymentCounterSplit() {
        return paymentCounterSplit;
    }

    public void setPaymentCounterSplit(int paymentCounterSplit) {
        this.paymentCounterSplit = paymentCounterSplit;
    }

    /** The number of equal parts the bill is split into. */
    public int getNumberOfSplit() {
        // The same value as getSplitCounter.
        return splitCounter;
    }

    public static String getSoftwarePatchName() {
        return softwarePatchName;
    }

    public static void setSoftwarePatchName(String name) {
        softwarePatchName = name;
    }

    /** The script the software patch found by the upgrade check runs after it is installed. */
    public static void setPostInstallScript(String script) {
        postInstallScript = script;
    }

    public static boolean isPostInstallUpdate() {
        return postInstallUpdate;
    }

    public static void setPostInstallUpdate(boolean update) {
        postInstallUpdate = update;
    }

    /** Sets the response data of a request that ends without a transaction (cancelled by the application). */
    /** After the PIN pad restarted: links with it again (IP: reconnects; serial Ingenico: link set-up), status 2 until it answers. */
    public void checkPINPadConnection() throws Exception {
        MelviRoSerialPort port = terminalTxnCommandsiPP350 == null ? null : terminalTxnCommandsiPP350.serialPort;
        // IP pads, and a pad with no port, reconnect instead of doing the handshake.
        if (iWL250IP_Hosp || iWL250IP_CTLS_Hosp || port == null) {
            reConnectPED();
            return;
        }
        // Three tries, 5 s apart, each waiting up to 1 s for the answer. The status is offline
        // between tries.
        for (int attempt = 0; attempt < 3; attempt++) {
            port.setEventgenerated(true);
            byte[] answer = port.physicalLayer(new byte[] { 0x02, 0, 2, (byte) 0xFE, (byte) 0xFE, 0x03 }, 1000, "non-interactive");
            // DLE characters are removed before the answer is matched.
            if (answer != null && ingenico350Util.removeDLECharacters(answer).contains("0002FEFE")) {
                // The answer is acknowledged before the link counts as up.
                port.physicalLayerWriteOnly(new byte[] { 0x06 }, 1000);
                ingenico350Util.controlCharacter1 = true;
                statusChecker.setStatus(STATUS_ONLINE);
                return;
            }
            statusChecker.setStatus(STATUS_OFFLINE);
            Thread.sleep(5000);
        }
        throw new Exception("UnabletosetlinkwithPED");
    }

    /** Connects the PIN pad again: the pad on IP (waits for it to call), else the WPK pad. */
    public void reConnectPED() throws Exception {
        // An IP pad reconnects by closing its link and waiting for the pad to call.
        if (IPObject != null) {
            IPObject.closeConnection();
            IPObject.Connect();
            return;
        }
        HelperCommands helper = verifoneConnectionObjects.get(Integer.valueOf(instanceId));
        // When no helper is registered for this instance, nothing is done and no exception is
        // thrown.
        if (helper != null && !helper.isConnected() && !helper.connect()) {
            statusChecker.setStatus(STATUS_OFFLINE);
            throw new Exception("UnabletosetlinkwithPED");
        }
    }

    public void setResponseData(TransactionRequest txnRequest) {
        request = txnRequest;
        // The response then carries result 19.
        yeseft.setTransactionResult(CANCELLED_BY_APPLICATION);
    }

    // ------------------------------------------------------------------ EVT window, DCC/VAT, receipts

    /** Ingenico byte work of the PIN-pad commands. */
    public Ingenico350Util ingenico350Util = new Ingenico350Util();
    public static boolean IPPRAM_IP;
    public MelviRoEthernet IPObject;
    private static ShowEVTWindow windowFrame;
    public ShowEVTWindow evtWindow;
    /** Colours and watermark of the EVT window (Configuration BackGroundColor, Watermark). */
    public int RED = DEFAULT_COLOUR, GREEN = DEFAULT_COLOUR, BLUE = DEFAULT_COLOUR;
    public String WATERMARK;
    private static final int DEFAULT_COLOUR = -2147483633;
    /** A request is being handled by the EVT dispatchers. */
    public boolean BUSY;
    public boolean IWLPrinterFlag, ONGUARD, isDccManual, avoidPrintReceiptCmdPrompt;
    public String cardNoForFintrax, expiryDateForFintrax, receiptno, offerStr, rateStr;
    private EVTReceiptHandler evtReceiptHandler;

    public static ShowEVTWindow GetWindowFrame() {
        return windowFrame;
    }

    public static void SetWindowFrame(ShowEVTWindow frame) {
        windowFrame = frame;
    }

    /** The EVT window's buttons of a step: live, or greyed as InitializingEVT greys them (none without the window). */
    private void liveButtons(boolean live, java.util.function.Function<ShowEVTWindow, JButton[]> buttons) {
        ShowEVTWindow window = GetWindowFrame();
        // Without the window nothing changes.
        if (window != null) {
            window.setLive(live, buttons.apply(window));
        }
    }

    /** The EVT window's Cancel: the WPK pad ends the command it waits in (the sale ends cancelled, 9); another pad's sale is aborted. */
    public void cancelFromWindow() {
        // Only a WPK pad with a registered helper aborts on the pad. Otherwise the sale is aborted
        // here.
        HelperCommands helper = nextGenVerifoneDeviceWpk ? verifoneConnectionObjects.get(Integer.valueOf(instanceId)) : null;
        if (helper != null) {
            helper.abortCommand();
        } else {
            abortTransaction();
        }
    }

    /** The EVT window's PIN bypass: the PIN entry in progress is bypassed (PinBypassInvoker). */
    public void bypassPinFromWindow() {
        liveButtons(false, w -> new JButton[] { w.pinBypassButton });
        // Runs on its own thread, like the dialog's bypass.
        new Thread(new PinBypassInvoker()).start();
    }

    /** The EVT window's Duplicate Receipt: the last customer receipt printed again, marked duplicate. */
    public void printDuplicateReceipt() {
        ReceiptDetails last = yeseft.geDuplicatePrintReceipt();
        if (last == null) {
            return;
        }
        last.setDuplicate(true);
        try { // where printCustomerReceipt prints it, in its order: the plain copy, then its format
            if (config.getEnvironment(1) != 5) {
                // Environment 5 prints only through the EVT handler, as printCustomerReceipt does.
                defaultReceiptHandler.handleReceipt(last, 0);
            }
            evtReceiptHandler.handleReceipt(last, 0);
        } catch (Exception e) {
            logger.error("Unable to print the duplicate receipt", e);
        } finally {
            // Cleared in the finally, so the stored receipt is not left marked duplicate after a
            // failure.
            last.setDuplicate(false);
            stopResponseTimer(); // the printing restarts it; no request waits
        }
    }

    /** Reads the EVT window's colours and watermark from the configuration. */
    private void readWindowSettings() {
        String colour = config.getBackGroundColor("16777215"); // a colour number, as InitializingEVT reads it
        try {
            // The default colour keeps RED, GREEN and BLUE at their defaults. A non-numeric
            // setting is logged and does the same.
            if (Integer.parseInt(colour) != DEFAULT_COLOUR) {
                int[] rgb = new ColorUtility().getRGBColor(colour);
                RED = rgb[0];
                GREEN = rgb[1];
                BLUE = rgb[2];
            }
        } catch (NumberFormatException e) {
            logger.error("BackGroundColor " + colour, e);
        }
        WATERMARK = config.getWatermark(""); // ShowEVTWindow opens it as a File
    }

    /** Disconnects the instance's Verifone PIN pad. */
    public void closeVerifoneReader() {
        HelperCommands helper = verifoneConnectionObjects.remove(Integer.valueOf(instanceId));
        if (helper != null) {
            helper.disconnect();
        }
    }

    /** The printer program of the instance (Configuration Printer). */
    public String getInstancePrinterString(int instance) {
        return config.getPrinter("");
    }

    /** A second line of information for the user, beside the instruction. */
    public void displayAdditionalMessage(String message) {
        if (evtWindow != null) {
            evtWindow.lblStatus.setText(message);
        }
        if (transactionProgressData.intramessage && view != null) {
            view.setInformation(message);
            view.update();
        }
    }

    public void setAlwaysOnTop(boolean onTop) {
        if (evtWindow != null) {
            evtWindow.setAlwaysOnTop(onTop);
        }
    }

    public boolean isConfigureForInterMessageComm() {
        return transactionProgressData.intramessage;
    }

    public EVTReceiptHandler getReceiptHandler() {
        return evtReceiptHandler;
    }

    public ReceiptPrinterInterface getReceiptPrinterCommandObj() {
        return printerCommand;
    }

    /** An offered DCC amount (in units of the DCC currency) as the display shows it, with the exponent's digits. */
    public String dccAmountCalculation(String amount) {
        Object exponent = yeseft.terminal.terminalData.get("DccExponent");
        // Two decimals when no exponent is stored.
        int scale = exponent == null ? 2 : Integer.parseInt(exponent.toString().trim());
        // HALF_UP: "12.345" gives "12.35" at scale 2, and "12" at scale 0.
        return new java.math.BigDecimal(amount.trim()).setScale(scale, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** The VAT refund voucher of the DCC/VAT service's answer ("" when there is none). */
    public String isFintraxResponseProcessing() {
        Object voucher = yeseft.terminal.terminalData.get("vatResponseData");
        return voucher == null ? "" : voucher.toString();
    }

    public boolean isDccOfferAccepted() {
        // Only Boolean.TRUE counts; a missing entry is false.
        return Boolean.TRUE.equals(yeseft.terminal.terminalData.get("dccOfferAccepted"));
    }

    public int getDCCEligibilitySerial() {
        Object serial = yeseft.terminal.terminalData.get("dccEligibilitySerial");
        // Stored as an Integer. A missing entry gives 0.
        return serial == null ? 0 : ((Integer) serial).intValue();
    }

    public int getVatEligibilitySerial() {
        Object serial = yeseft.terminal.terminalData.get("vatEligibilitySerial");
        return serial == null ? 0 : ((Integer) serial).intValue();
    }

    public int getAmount() throws JposException {
        return yeseft.getAmount();
    }

    public String getMerchantId() {
        return yeseft.getMerchantID();
    }

    public int getTransactionType() {
        return yeseft.getTransactionType();
    }

    /** The transaction's date YYMMDD (0 when none). */
    public int getTransactionDate() {
        try {
            return yeseft.getTransactionDate();
        } catch (JposException e) {
            logger.error("Transaction date", e);
            return 0;
        }
    }

    /** The transaction's time HHMMSS (0 when none). */
    public int getTransactionTime() {
        try {
            return yeseft.getTransactionTime();
        } catch (JposException e) {
            logger.error("Transaction time", e);
            return 0;
        }
    }

    /** Ends the request with the given result and sends its response to the till. */
    public void sendOutputMessage(int result) {
        yeseft.setTransactionResult(result);
        // Answered as STATUS_OK with the given result. Setting the state releases
        // handleTransactionRequest.
        txnStatus = TransactionResponse.STATUS_OK;
        setStatus(STATUS_ONLINE);
        state = STATE_TXN_COMPLETED;
    }

    /** The request's transaction type as the EVT interface names it (its number for an unknown type). */
    public String translateTxnType(int type) {
        switch (type) {
            case 0: return "SALE";
            case 1: return "PRE-AUTH";
            case 2: return "COMPLETION";
            case 9: return "REFUND";
            case 20: return "PAYMENT";
            default: return String.valueOf(type);
        }
    }

    // ------------------------------------------------------------------ cash payment at the table (jpos.CashPayment)

    /** The answers of pay_by_card_cash.html that CashPayment.askCashPayment returns (25 also when cash is not offered). */
    private static final int PAY_BY_CARD = 25, PAY_BY_CASH = 2;

    /**
     * With CashAtTable (instance 0) the pad asks card or cash: for cash, CashPayment takes the amount tendered,
     * captures the cash sale, prints its receipts and answers the till; false when the card pays.
     */
    private boolean payInCash() throws Exception {
        CashPayment cash = new CashPayment(yeseftContext);
        // 25 means card and 2 means cash. Anything else was cancelled or timed out.
        int choice = cash.askCashPayment(request, config.getcashAtTable(false));
        // The flag is set before the choice is acted on, so it is false for card and for a cancel.
        transactionProgressData.cashPaymentFlag_g = choice == PAY_BY_CASH;
        if (choice == PAY_BY_CARD) {
            return false;
        }
        if (choice == PAY_BY_CASH) {
            // The cash sale starts before CashPayment takes the amount tendered.
            yeseft.startCashTransaction(request.getTxnReference());
            cash.handleCashPayment();
        } else { // cancelled or timed out
            abortTransaction();
        }
        return true;
    }

    /** The receipts of the cash payment (entry mode 21): the amount tendered and the change, approved with no cardholder verification. */
    public void cashPaymentReceipts() throws JposException {
        ReceiptDetails receipt = progress.getReceipt();
        populateReceiptData(receipt);
        receipt.setCashTenderAmount(request.getCashTxnTenderAmount());
        receipt.setTxnResult(2); // the TransResult of its capture (CashTransactionRequestBuilder)
        // CVM 8 goes on the cash receipt, together with result 2.
        receipt.setCvm(8);
        printReceipts();
    }

    /** The cash payment is answered (CashPayment): the manager is no longer doing the transaction. */
    public void setDoingTransactionStatus() {
        progress.doingTransaction = false;
    }

    // ------------------------------------------------------------------ EVT dispatchers (swingevt.InitializingEVT)

    /** The EVT dispatcher the till's requests come through when the factory gives no dispatcher. */
    private EVTRequestDispatcher evtRequestDispatcher;
    /** DCC and VAT refund of the instance's transactions (the EVT dispatchers send the VAT confirmation). */
    public DCCVATManager dccvatm;

    /** Hides the EVT window (after a request the till may not send, for instance). */
    public void hideWindow() {
        showWindow(false);
    }

    /** Shows or hides the EVT window the tray's Show opened, if any. */
    private void showWindow(boolean visible) {
        // This manager's window first, else the one the tray opened.
        ShowEVTWindow window = evtWindow != null ? evtWindow : GetWindowFrame();
        if (window != null) {
            window.setVisible(visible);
        }
    }

    /** A DCC/VAT request is being processed for the transaction (set by DCCVATManager). */
    public boolean isFintraxRequestProcessing() {
        return Boolean.TRUE.equals(yeseft.terminal.terminalData.get("isFintraxRequestPro"));
    }

    /** The response text with the card number (tag 5) masked, for the log. */
    public String maskedPANInResponse(String response) {
        StringBuilder masked = new StringBuilder();
        // -1 keeps empty lines at the end. Lines starting "5=" have their value masked, and the
        // rest are kept as they are.
        for (String line : response.split("\n", -1)) {
            masked.append(masked.length() > 0 ? "\n" : "").append(
                    line.startsWith("5=") ? "5=" + ReceiptUtility.getMaskedPan(line.substring(2)) : line);
        }
        return masked.toString();
    }

    /** Drops the card and issuer data of the answered transaction. */
    public void resetTerminalData() {
        // Only the card and issuer data are cleared; terminalData is kept.
        yeseft.terminal.iccData.clear();
        yeseft.terminal.issuerData.clear();
    }

    /** Clears the answered request, which the dispatcher fills again with the next one. */
    public void resetRequestData() {
        if (request != null) {
            request.clearContents();
        }
    }

    /** The request is answered: the dispatcher takes the next one. */
    public void resetFlags() {
        BUSY = false;
        if (evtRequestDispatcher != null) {
            evtRequestDispatcher.setFlag(false);
        }
    }

    /** Drops a cancel the view signalled during the answered request and offers no cancel until the next. */
    public void cancelVariableReset() {
        // Reading the confirmation clears a cancel signalled during the request.
        view.getCancelConfirmation();
        view.setCancelAvailable(false);
    }

    // ------------------------------------------------------------------ Miura PIN pad family

    /** Result of opening the Miura port (MelviRoSerialPort): no such port, in use by another program (sleep), in use by this one. */
    public static boolean sleepmode, wakeupmode, nosuchport;
    /** The instance's Miura engine (PINPAD_NAME Miura-UK; Miura-UK-CTLS: contactless). */
    public MelviRo.Miura.Transaction.MiuraTransactionHandler mtxnHandler;
    public boolean Miura, Miura_CTLS;
    /** The instance's terminal.emv.properties. */
    public Properties terminalEmvCodes = new Properties();
    /** The card read failed; a void receipt is due after a failed check card; a keyed entry is in progress. */
    public boolean unSuccessfulResponseC30, printVoidReceiptFlag, manualTransPerformFlag;
    /** "True": VISA DEBIT chip cards are declined (no setting in the tree names it). */
    public String visOptedOut;

    /**
     * Opens the Miura pad on smartCardReader.port of the configuration folder's terminal.properties:
     * the port errors become the start errors InitializingEVT shows; the first command (reset)
     * also tells the driver's IncomingPort that the port answers (else it ends the program after 90 s).
     */
    private void connectMiura() throws Exception {
        String dir = yeseft.getConfigDir();
        // terminal.emv.properties must exist; a missing file ends the start.
        try (FileInputStream in = new FileInputStream(dir + "/properties/terminal.emv.properties")) {
            terminalEmvCodes.load(in);
        }
        MelviRo.Miura.SerialPortConnectionForMuira spc = new MelviRo.Miura.SerialPortConnectionForMuira(this, dir);
        MelviRo.Miura.SerialPortConnectionForMuira.yeseft = yeseft;
        mtxnHandler = new MelviRo.Miura.Transaction.MiuraTransactionHandler(this, yeseft, dir, spc);
        // The port opening sets these static flags, so they are cleared first and an earlier
        // result is not read.
        nosuchport = sleepmode = wakeupmode = false;
        spc.open(dir);
        if (nosuchport) {
            throw new Exception("NoSuchPort " + spc.configPortName);
        }
        if (sleepmode || wakeupmode) {
            throw new Exception("PortInUse " + spc.configPortName);
        }
        // An empty answer to the reset means the pad did not answer.
        if (spc.reset("\0").length() == 0) {
            throw new Exception("UnabletosetlinkwithPED");
        }
        if (classFactory instanceof EVTClassFactory) { // the EVT client's splash shows the set-up's steps
            startingForm = ((EVTClassFactory) classFactory).getInitializingEVT();
        }
        setupMiura(spc);
        spc.addStatusUpdateListener(new MelviRo.events.StatusUpdateListener() { // the pad read the card: 2 chip (approved offline), 3 swiped
            public void statusUpdateOccurred(MelviRo.events.StatusUpdateEvent e) {
                // Other statuses are ignored here.
                if (e.getStatus() == 2 || e.getStatus() == 3) {
                    doTransaction();
                }
            }
        });
    }

    // ------------------------------------------------------------------ gift cards and Manual Entry (EVT window)

    private boolean isGiftCard() {
        // The gift-card sale and balance enquiry bounds are both included.
        return request != null && request.getTxnType() >= TransactionRequest.ISO_GIFTCARD_SALE
                && request.getTxnType() <= TransactionRequest.ISO_GIFTCARD_BALANCEENQRIRY;
    }

    /**
     * A gift card's security code (ActivationCode of the gift-card requests): the till's answer to 2=406
     * (EVTView), else, on the EVT window, FrmCardSecurityCode; a card keyed on FrmGcKeyedCardDetails brings its own.
     */
    private void askSecurityCode() {
        if (yeseft.getChipStripeOrKeyed() == 81) { // keyed on FrmGcKeyedCardDetails, with its code
            return;
        }
        String code = view.getSecurityCode();
        ShowEVTWindow window = GetWindowFrame();
        // The form is shown only when the till gave no code and the EVT window is on screen.
        if (isEmpty(code) && window != null && window.isShowing()) {
            FrmCardSecurityCode form = new FrmCardSecurityCode(window);
            form.setFrmSecurityCodeFrmPosition();
            form.setAlwaysOnTopFrm(true);
            FrmCardSecurityCode.accepted = false;
            form.showWindow();
            // A cancelled form gives "", and no code is stored.
            code = FrmCardSecurityCode.accepted ? form.jTextField1.getText().trim() : "";
            form.dispose();
        }
        if (!isEmpty(code)) {
            yeseft.terminal.terminalData.put("ActivationCode", code);
        }
    }

    /** The sale waits for its card, which the EVT window's Manual Entry may key instead. */
    private volatile boolean manualEntryOffered;

    /** Enables (or greys) the EVT window's Manual Entry while the sale waits for the card; its listener is added once. */
    private void offerManualEntry(boolean offer) {
        // volatile, so the manual entry thread sees the change.
        manualEntryOffered = offer;
        ShowEVTWindow window = GetWindowFrame();
        if (window == null) {
            return;
        }
        evtWindow = window;
        // The listener is added only once. Later calls only show or hide the button.
        if (window.btManualEntry.getActionListeners().length == 0) {
            // Manual entry runs on its own thread, so waiting for the form does not hold the Swing
            // event thread.
            window.btManualEntry.addActionListener(e -> new Thread(this::manualEntry, "EVT-manual-entry").start());
        }
        if (offer) { // it shares its place on the window with other buttons: in front while offered, else hidden
            window.jPanel4.setComponentZOrder(window.btManualEntry, 0);
        }
        window.btManualEntry.setVisible(offer);
        window.btManualEntry.setEnabled(offer);
        window.btManualEntry.setForeground(offer ? javax.swing.UIManager.getColor("Button.foreground") : new java.awt.Color(153, 153, 153));
        window.jPanel4.revalidate();
        window.jPanel4.repaint();
    }

    /**
     * Manual Entry on the EVT window: the card keyed on FrmKeyedCardDetails (FrmGcKeyedCardDetails for a
     * gift card, with its security code) becomes the sale's keyed card (entry mode 81, with the AVS details
     * the form gives) and the sale goes on keyed; Cancel on the form cancels the sale.
     */
    public void manualEntry() {
        // A click after the sale stopped waiting for a card does nothing.
        if (!manualEntryOffered) {
            return;
        }
        if (nextGenVerifoneDeviceWpk) { // the pad stops waiting for the card; YESEFT waits for the form (awaitManualEntry)
            // Set before the abort, so YESEFT finds the form open when the pad's wait ends and
            // waits in awaitManualEntry.
            manualEntryOpen = true;
            yeseft.getHelperCommands().abortCommand();
        }
        try {
            keyCard();
        } finally {
            // Cleared and notified in the finally, so a failure in keyCard cannot leave
            // awaitManualEntry waiting.
            synchronized (manualEntryLock) {
                manualEntryOpen = false;
                manualEntryLock.notifyAll();
            }
        }
    }

    private final Object manualEntryLock = new Object();
    private volatile boolean manualEntryOpen;

    /** The pad's card wait has ended without a card (YESEFT): true when the Manual Entry form open now keys the card. */
    public boolean awaitManualEntry() {
        synchronized (manualEntryLock) {
            // Waits only while the form is open. An interrupt gives false.
            while (manualEntryOpen) {
                try {
                    manualEntryLock.wait();
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        // True only when the form set entry mode 81.
        return yeseft.getChipStripeOrKeyed() == 81;
    }

    private void keyCard() {
        String card, avs = null, code = null;
        if (isGiftCard()) {
            FrmGcKeyedCardDetails form = new FrmGcKeyedCardDetails(evtWindow);
            form.setGcKeyedCardDetailsFrmPosition();
            form.setAlwaysOnTopFrm(true);
            FrmGcKeyedCardDetails.accepted = false;
            form.showWindow();
            // Cancel gives null. The security code is still read, but it is used only with a card.
            card = FrmGcKeyedCardDetails.accepted ? form.getCardDetails() : null;
            code = form.txtCardSCode.getText().trim();
            form.dispose();
        } else {
            FrmKeyedCardDetails.LANGUAGE = config.getLanguage("en"); // the form's button texts
            // The form's static settings are set before it is built.
            FrmKeyedCardDetails.txnType = request.getTxnType();
            FrmKeyedCardDetails.isRefund = request.getTxnType() == 20;
            FrmKeyedCardDetails form = new FrmKeyedCardDetails(evtWindow, yeseft.terminal, view);
            form.setDetailMethod();
            form.setAlwaysOnTopFrm(true);
            FrmKeyedCardDetails.accepted = false;
            form.showWindow();
            card = FrmKeyedCardDetails.accepted ? form.getCardDetails() : null;
            String address = form.Address1.getText().trim() + (form.Address2.getText().trim().isEmpty() ? "" : ", " + form.Address2.getText().trim());
            // AVS details are set only when the CVV, the address or the zip was filled. CVV "123"
            // alone gives 123, 1F, 1F.
            if (!(form.jtfCvv.getText().trim() + address + form.Zipcode.getText().trim()).isEmpty()) {
                avs = form.jtfCvv.getText().trim() + '\u001f' + address + '\u001f' + form.Zipcode.getText().trim();
            }
            form.dispose();
        }
        if (!manualEntryOffered) { // the card came on the pad meanwhile, or the sale ended
            return;
        }
        offerManualEntry(false);
        if (card == null) { // Cancel on the form cancels the sale (on the WPK pad: no card, cancelled)
            if (!nextGenVerifoneDeviceWpk) {
                stopWaitingForCard();
                abortTransaction();
            }
            return;
        }
        yeseft.setKeyedCardDetails(card);
        if (avs != null) {
            yeseft.setAVSDetails(avs);
        }
        if (!isEmpty(code)) {
            yeseft.terminal.terminalData.put("ActivationCode", code);
        }
        yeseft.setChipStripeOrKeyed(81); // manual
        if (!nextGenVerifoneDeviceWpk) { // on the WPK pad YESEFT goes on with the keyed card
            stopWaitingForCard();
            doTransaction();
        }
    }

    /**
     * The pad's set-up (MiuraConfigurationHandler, run by SerialPortConnectionForMuira.initialize) as after its
     * hard reset: reset, P2PE status and, for a pad not SRED-ready or due a key change, the remote key injection
     * from its key-load files (the handler's step 3 on) with the gateway's key change (MiuraKeyChange). When that
     * key change brought the EMV configuration files, the full set-up follows: reset, versions, the EMV files,
     * the INST archive, hard reset, P2PE status. A failed set-up ends the start with the error InitializingEVT shows.
     */
    private void setupMiura(MelviRo.Miura.SerialPortConnectionForMuira spc) throws Exception {
        MelviRo.Miura.Configuration.MiuraKeyChange.getInstance().yeseft = yeseft;
        // The static error flags are cleared first, so a failure from an earlier run is not read.
        MelviRo.Miura.SerialPortConnectionForMuira.rkiprocessError = MelviRo.Miura.SerialPortConnectionForMuira.configError = false;
        MelviRo.Miura.Configuration.MiuraConfigurationHandler.mpiChunkSize = 26214400; // the set-up's stream binary chunk after an upgrade
        MelviRo.Miura.Configuration.MiuraConfigurationHandler.doSelectFile = 3;
        MelviRo.Miura.Configuration.MiuraConfigurationHandler setup = new MelviRo.Miura.Configuration.MiuraConfigurationHandler(spc);
        setup.setTempString(MelviRo.Miura.MiuraConstant.MiuraHandler_HardReset);
        MelviRo.Miura.SerialPortConnectionForMuira.setupStart = true;
        // Ready needs both a completed set-up and no RKI error.
        boolean ready = spc.initialize(setup) && !MelviRo.Miura.SerialPortConnectionForMuira.rkiprocessError;
        // The full second set-up runs only when the key change brought the EMV configuration.
        if (ready && yeseft.isEMV_config_DownloadSuccessfull_Miura) {
            setup = new MelviRo.Miura.Configuration.MiuraConfigurationHandler(spc);
            setup.setCommandName(MelviRo.Miura.MiuraConstant.MiuraHandler_RESET);
            MelviRo.Miura.SerialPortConnectionForMuira.setupStart = true;
            ready = spc.initialize(setup) && !MelviRo.Miura.SerialPortConnectionForMuira.rkiprocessError
                    && !MelviRo.Miura.SerialPortConnectionForMuira.configError;
        }
        if (!ready) {
            // The checks run in order: OS upgrade, then MPI upgrade, then link failure.
            throw new Exception(MelviRo.Miura.SerialPortConnectionForMuira.osupgradeError ? "osupgradefail"
                    : MelviRo.Miura.SerialPortConnectionForMuira.mpiupgradeError ? "mpiupgradefail" : "UnabletosetlinkwithPED");
        }
    }

    /** A sale on the Miura pad: it takes the card and hands the transaction on (doTransaction, or its status events). */
    private void startMiuraTransaction() throws Exception {
        evtWindow = GetWindowFrame();
        state = STATE_DOING_TXN; // the pad's EMV transaction: a cancel or error ends it cancelled
        yeseft.startMiuraSale();
        mtxnHandler.handleMiuraTransactions();
    }

    /** Check card (type 30): the card the Miura pad read is checked credit or debit with the gateway, else locally. */
    private void checkMiuraCard() {
        yeseft.takeMiuraCardData();
        new CheckCardVerification(yeseft).checkCreditDebitOnline();
        // Check card always answers STATUS_OK; the result is held in YESEFT.
        txnStatus = TransactionResponse.STATUS_OK;
        state = STATE_TXN_COMPLETED;
    }

    /** After each request: the Miura engine's data of the sale are cleared for the next. */
    private void endMiuraTransaction() {
        try {
            if (mtxnHandler != null) {
                // A failure is logged, and the next request still starts.
                mtxnHandler.clearLibData();
            }
        } catch (Exception e) {
            logger.error("Miura data not cleared", e);
        }
    }

    /** Puts IS_MASTERCARD into the terminal data: the AID the pad read is of the Mastercard RID. */
    public void checkIsMasterCard() {
        // The AID read by the Miura engine decides when there is one. Otherwise YESEFT's flag is
        // used.
        Object aid = mtxnHandler == null ? null : mtxnHandler.getPopulateDataTable().get("4F");
        yeseft.terminal.terminalData.put("IS_MASTERCARD", aid == null ? Boolean.valueOf(yeseft.getIsMasterCard())
                : Boolean.valueOf(aid.toString().toUpperCase().startsWith("A000000004")));
    }

    /** A hex string as a string of bits (StandInVerifier's). */
    public String HexToBin(String hex) {
        return new yes.yeseft.services.StandInVerifier(yeseft.getLogging(), null, terminalEmvCodes, yeseft.terminal, null).HexToBin(hex);
    }
}
