package jpos;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jpos.events.OutputCompleteEvent;
import jpos.events.OutputCompleteListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Logger;
import com.worldpay.wpk.common.wpkenum.ResponseCodes;
import com.worldpay.wpk.common.wpkenum.TransactionProcessedStatus;
import com.worldpay.wpk.logic.paymentlogic.objects.ContinueTransactionParam;
import com.worldpay.wpk.logic.paymentlogic.objects.ContinueTransactionResult;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionStartParam;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionStartResult;
import org.exolab.castor.xml.Marshaller;

import sts.businesslogic.STSEMVAPACSDataAccess1;
import sts.businesslogic.STSPos;
import sts.common.STSBerTlv;
import sts.common.STSPacking;
import sts.logging.STSLogging;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.ecommtransaction.objects.*;
import yes.api.eftdataset.objects.EFTMerchantDataSet;
import yes.api.epostransaction.objects.EMVCompletePreSalesRequest;
import yes.api.parameters.request.*;
import yes.api.parameters.response.*;
import yes.util.Hex;
import yes.yeseft.Version;
import yes.yeseft.cps.ConnectorUtilsForUK;
import yes.yeseft.services.CardUtils;
import yes.yeseft.services.YESEFTPsedoTerminal;
import yes.yeseft.services.YESEFTTransactionManager;

/**
 * The YESEFT service of one instance (INSTANCE_nn): the terminal's transaction data, its events,
 * and the transactions it runs with the YES gateway. The card and terminal data live in the
 * tables of the STS pseudo terminal {@link #terminal} (EMV tags as STSBerTlv). A command run in
 * asynchronous mode ends with an OutputCompleteEvent fired from the service's own thread.
 * <p>
 * This instance has no card reader (PINPAD_NAME empty in its terminal.properties): cards are
 * keyed ("\u001Fpan\u001Fyymm[\u001Fissue or start yymm]", POS entry mode 81); what would go to a
 * PIN pad shows on the STS cardholder display, and nobody can answer there.
 */
public class YESEFT implements STSPos {

    /** Results of getTransactionResult(). */
    private static final int APPROVED_ONLINE = 1, DECLINED_ONLINE = 4, DECLINED_OFFLINE = 5, CANCELLED = 9;
    /** setAttendantAction: the attendant accepts. */
    private static final int ATTENDANT_ACCEPT = 2;
    /** Result 7: the gateway referred the transaction (decision 2); the attendant calls the bank, authorizeCompletion follows. */
    private static final int REFERRAL = 7;
    /** Result 8: approved online, the card's CVM was the cardholder's signature; the attendant checks it, authorizeCompletion follows. */
    private static final int SIGNATURE = 8;
    /**
     * POS entry mode of a keyed card. Every other mode sends authorise to a reader or pad, never
     * straight to readKeyedCard.
     */
    private static final int KEYED = 81;
    /** outputID of an OutputCompleteEvent after a gateway or kernel error. */
    private static final int OUTPUT_ERROR = JposConst.JPOS_E_FAILURE;

    /** The EMV terminal whose tables hold the transaction's data. */
    public YESEFTPsedoTerminal terminal;

    /**
     * The class logger is used only until open swaps in the instance's logger. The anonymous
     * logging below reads this field, so it follows the swap.
     */
    private Logger logger = Logger.getLogger(YESEFT.class);
    private int instanceId;
    private String baseDir, instanceDir;
    private boolean claimed, deviceEnabled, asyncMode, cardPresent;
    private final Vector<StatusUpdateListener> statusUpdateListeners = new Vector<StatusUpdateListener>();
    private final Vector<OutputCompleteListener> outputCompleteListeners = new Vector<OutputCompleteListener>();
    /**
     * One client serves every gateway call of this instance. Nothing here switches it back from
     * standby once setStandbyMode has been called.
     */
    private final EPOSTransactionClient client = new EPOSTransactionClient();

    // inputs of the transaction
    private int chipStripeOrKeyed, attendantAction;
    private String keyedCardDetails, avsDetails, receiptNumber, preSalesReference;
    private boolean declineFlag, intTrans;
    // state and outputs of the transaction
    private int transactionResult;
    /** Result the transaction waits with for setAttendantAction and authorizeCompletion (0: none). */
    private int waitingResult;
    private String transactionReference, authCode, pgtr, additionalResponseData, approvedAmount;
    private long authId;
    // outputs of the ECOMM commands
    private String internetAuthCode, paymentGatewayURL, acsUrl, paReq, cardSubScriptReference, cardsInWallet;

    /** Writes what the STS classes log to the instance's log. */
    private final yes.yeseft.logging.YESEFTLogging logging = new yes.yeseft.logging.YESEFTLogging() {
        // Every STS message is logged at debug whatever its level; the level argument is dropped.
        public void log(Object src, int code, int level, String message) {
            logger.debug(src + " [" + code + "] " + message);
        }
    };

    public static String getVersionNo() {
        return Version.getVersion();
    }

    // ------------------------------------------------------------------ lifecycle and events

    /**
     * Opens instance instanceId under baseDir: its log, the proxy settings, and the STS terminal
     * with the EMV data of the instance's properties folder (or baseDir/properties when the
     * instance has no terminal.properties of its own).
     */
    public void open(String baseDir, int instanceId) throws JposException {
        this.baseDir = baseDir;
        this.instanceId = instanceId;
        // At least two digits: instance 7 gives baseDir/INSTANCE_07, and instance 123 gives
        // INSTANCE_123.
        instanceDir = baseDir + "/INSTANCE_" + new DecimalFormat("00").format(instanceId);
        // The logger is named after the instance's log folder, so each instance writes apart.
        logger = Logger.getLogger(instanceDir + "/logs");
        new ProxySettings(instanceDir).setProxyValue(baseDir);
        // The instance's own terminal.properties wins; without one, the shared baseDir/properties
        // is used. ConfigDir below records which folder was picked.
        String configDir = new File(instanceDir + "/properties/terminal.properties").isFile() ? instanceDir : baseDir;
        String parameterFile = configDir + "/properties/terminal.properties";
        try {
            terminal = new YESEFTPsedoTerminal(this, logging, configDir);
            terminal.openLogging("");
            terminal.open(parameterFile);
            // The file is read a second time for the settings copied into terminalData below.
            Properties parameters = new Properties();
            try (FileInputStream in = new FileInputStream(parameterFile)) {
                parameters.load(in);
            }
            // An absent or blank PINPAD_NAME becomes "". NO_CARD_READER and every pad-family test
            // then see no device.
            String pinpadName = parameters.getProperty("PINPAD_NAME", "").trim();
            terminal.terminalData.put("PINPAD_NAME", pinpadName);
            for (String flag : new String[] {"EVALAN_FLAG", "USACreditDebit"}) { // the acquirer settings kept across an EMV reload (AutomaticConfigUpdater)
                // Only flags present in the file are set. An absent flag stays unset, and readers
                // such as getElavonTerm treat that as false.
                if (parameters.getProperty(flag) != null) {
                    terminal.terminalData.put(flag, Boolean.valueOf(parameters.getProperty(flag).trim()));
                }
            }
            if (parameters.getProperty("Worldpay_ACQ_CODE") != null) {
                terminal.terminalData.put("Worldpay_ACQ_CODE", parameters.getProperty("Worldpay_ACQ_CODE").trim());
            }
            terminal.terminalData.put("NO_CARD_READER", Boolean.valueOf(pinpadName.length() == 0));
            terminal.terminalData.put("INSTANCEID", Integer.valueOf(instanceId));
            terminal.terminalData.put("ConfigDir", configDir + "/properties");
            terminal.terminalData.put("LastCallPreAuth", Boolean.FALSE);
            terminal.terminalData.put("ppsGiftCard", Boolean.FALSE); // read by the gift-card requests (true: PPS gift cards, Version 1)
            // cardUtils is an instance field set at construction, so it is ready here even though
            // it is declared further down.
            terminal.terminalData.put("CardUtilsObject", cardUtils); // read by FrmKeyedCardDetails (the keyed card's issuer)
            // The counter resumes from 9F41 of the loaded EMV data. Without that tag it starts at
            // 0, so the first transaction gets 1.
            STSBerTlv seq = (STSBerTlv) terminal.terminalData.get("9F41");
            terminal.terminalData.put("SeqNo", Integer.valueOf(seq == null ? 0 : (int) seq.getValueAsLong()));
        } catch (Exception e) {
            logger.error("Unable to open instance " + instanceId, e);
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "Unable to open the terminal of instance " + instanceId + ": " + e, e);
        }
        logger.info("Opened instance " + instanceId + " MID " + getMerchantID() + " TID " + getTerminalID());
    }

    /**
     * Only checks that open has run; timeout is not used.
     */
    public void claim(int timeout) throws JposException {
        if (terminal == null) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "claim before open");
        }
        claimed = true;
    }

    public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
        // Enabling needs a claim; execute and the synchronous commands then pass checkEnabled.
        if (!claimed) {
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "enable before claim");
        }
        this.deviceEnabled = deviceEnabled;
    }

    public void close() {
        deviceEnabled = false;
        claimed = false;
        if (terminal != null) {
            terminal.close();
        }
        // Listeners are dropped as well, so an instance opened again must register them again.
        statusUpdateListeners.clear();
        outputCompleteListeners.clear();
    }

    public void addStatusUpdateListener(StatusUpdateListener l) {
        statusUpdateListeners.add(l);
    }

    public void addOutputCompleteListener(OutputCompleteListener l) {
        outputCompleteListeners.add(l);
    }

    public void fireStatusUpdateEvent(StatusUpdateEvent e) {
        // Iterates over a copy, so a listener may add listeners during delivery without a
        // ConcurrentModificationException.
        for (StatusUpdateListener l : new Vector<StatusUpdateListener>(statusUpdateListeners)) {
            l.statusUpdateOccurred(e);
        }
    }

    /**
     * Fired on the thread that finished the command: the worker thread in asynchronous mode,
     * otherwise the caller's.
     */
    private void fireOutputCompleteEvent(int outputID) {
        OutputCompleteEvent e = new OutputCompleteEvent(this, outputID);
        for (OutputCompleteListener l : new Vector<OutputCompleteListener>(outputCompleteListeners)) {
            l.outputCompleteOccurred(e);
        }
    }

    public void setAsyncMode(boolean asyncMode) {
        this.asyncMode = asyncMode;
    }

    /** A command's work: on YESEFT's own thread in asynchronous mode, else on the caller's. */
    private interface Command {
        void run() throws JposException;
    }

    private void execute(final String name, final Command command) throws JposException {
        checkEnabled();
        // In synchronous mode a JposException reaches the caller directly, and no event is fired
        // for it.
        if (!asyncMode) {
            command.run();
            return;
        }
        // In asynchronous mode the call returns at once. A JposException becomes an
        // OutputCompleteEvent carrying its error code; other exceptions are not caught here.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    command.run();
                } catch (JposException e) {
                    logger.error(name + " failed", e);
                    fireOutputCompleteEvent(e.getErrorCode());
                }
            }
        }, "YESEFT-" + instanceId + "-" + name);
        t.start();
    }

    private void checkEnabled() throws JposException {
        if (!deviceEnabled) {
            throw new JposException(JposConst.JPOS_E_DISABLED, "YESEFT of instance " + instanceId + " is not enabled");
        }
    }

    // ------------------------------------------------------------------ display (no PIN pad)

    /** Shows a message on the cardholder display; the codes "10" (remove card) and "12" (swipe card) take their texts. */
    public void displayMessage(String message) {
        // Codes are matched exactly. Any other text, "0e" included, is shown as given.
        if ("10".equals(message)) {
            message = "REMOVE CARD";
        } else if ("12".equals(message)) {
            message = "SWIPE CARD";
        } else if ("0E".equals(message)) {
            message = "PLEASE WAIT";
        }
        // On the WPK pad the text goes to the pad instead of the STS display, never to both.
        if (evtManager != null && evtManager.nextGenVerifoneDeviceWpk) { // on the WPK PIN pad
            getPinPadInterface().displayMessageOnTerminal(new String[] { message });
            return;
        }
        if (terminal != null) {
            terminal.cardHolderDisplay.displayText(1, 1, message, true);
        }
    }

    public void displayMessageOnTerminal(String line1, String line2, String line3, String line4) {
        String[] lines = { line1, line2, line3, line4 };
        if (evtManager != null && evtManager.nextGenVerifoneDeviceWpk) { // on the WPK PIN pad
            getPinPadInterface().displayMessageOnTerminal(lines);
            return;
        }
        for (int i = 0; i < lines.length; i++) {
            if (terminal != null) {
                // A null line is shown as an empty line.
                terminal.cardHolderDisplay.displayText(1, i + 1, lines[i] == null ? "" : lines[i], i == 0);
            }
        }
    }

    /** Asks the question on the WPK PIN pad; without a PIN pad nobody can confirm it, so the answer is no. */
    public boolean displayMessageBoxOnTerminal(String line1, String line2, String line3, int timeout) {
        if (evtManager != null && evtManager.nextGenVerifoneDeviceWpk) {
            return getPinPadInterface().displayMessageBoxOnTerminal(new String[] { line1, line2, line3 }, timeout);
        }
        // Shown on the display, then refused at once instead of waiting: with no pad, the question
        // counts as answered no.
        displayMessageOnTerminal(line1, line2, line3, "");
        logger.info("No PIN pad to confirm \"" + line1 + "\": not confirmed");
        return false;
    }

    /** The amount entered on the PIN pad (keyed on the WPK pad, as its gratuity); without one the entry is cancelled (-11). */
    public int getAmountFromTerminal() {
        if (evtManager != null && evtManager.nextGenVerifoneDeviceWpk) {
            com.worldpay.wpk.logic.helpercmd.objects.KeyedInputParam param = new com.worldpay.wpk.logic.helpercmd.objects.KeyedInputParam();
            param.setLanguageFileMessageKey("enter_amount");
            param.setMinimumInputLength(1);
            // Seven characters with two decimals keep the value well inside an int.
            param.setMaximumInputLength(7);
            param.setDigitsAfterDecimal(2);
            com.worldpay.wpk.logic.helpercmd.objects.KeyedInputResult entry = getHelperCommands().getKeyedInput(param,
                    com.worldpay.wpk.common.KeyedInputMode.NUMERIC, 60000L);
            // The pad returns major units with two decimals: "12.34" becomes 1234. No entry, or a
            // failed one, gives -11.
            return entry != null && entry.isSuccessful() ? new java.math.BigDecimal(entry.getData()).movePointRight(2).intValue() : -11;
        }
        displayMessageOnTerminal("ENTER AMOUNT", "", "", "");
        logger.info("No PIN pad to enter an amount: entry cancelled");
        return -11;
    }

    public boolean getCardPresentFlag() {
        return cardPresent;
    }

    /** Gives the card back: the card is out of the reader. */
    public void ejectCard() {
        // Fires only when a card was present, so a second eject sends no event.
        if (cardPresent) {
            cardPresent = false;
            fireStatusUpdateEvent(new StatusUpdateEvent(this, 0));
        }
    }

    // ------------------------------------------------------------------ transaction inputs

    private void putTag(Hashtable table, String tag, byte[] value) {
        // A tag that STSBerTlv refuses is logged and left out, and the caller carries on without
        // it.
        try {
            table.put(tag, new STSBerTlv(tag, value.length, value));
        } catch (Exception e) {
            logger.error("Tag " + tag, e);
        }
    }

    /** The value of a packed numeric tag as digits, n digits long. */
    private static byte[] packed(long value, int digits) {
        // packed(1234, 12) packs "000000001234". A value with more digits than asked for is passed
        // longer, never cut; a negative one would carry a minus sign, which setAmountOther
        // refuses.
        return STSPacking.toPackedByte(String.format("%0" + digits + "d", value));
    }

    private static long number(Hashtable table, String tag, long absent) {
        STSBerTlv tlv = sts.common.STSEMVRegistry.getBerTlv(table, tag); // a data object, or the hex string of the XPI family
        // A missing tag gives absent, so a missing amount reads as 0 instead of throwing.
        return tlv == null ? absent : tlv.getValueAsLong();
    }

    private static byte[] bytes(Hashtable table, String tag) {
        STSBerTlv tlv = sts.common.STSEMVRegistry.getBerTlv(table, tag); // a data object, or the hex string of the XPI family
        // Never null: a missing tag gives an empty array, which callers test by its length.
        return tlv == null ? new byte[0] : tlv.getValue();
    }

    private static String text(Hashtable table, String tag) {
        STSBerTlv tlv = sts.common.STSEMVRegistry.getBerTlv(table, tag); // a data object, or the hex string of the XPI family
        // The value is decoded with the platform charset and trimmed. A missing tag gives null, so
        // the MID and TID can be null before open has loaded them.
        return tlv == null ? null : new String(tlv.getValue()).trim();
    }

    public void setAmount(int amount) {
        // Setting the amount also starts the card wait of the STS reader or XPI pad. The XPI wait
        // reads the transaction type, so set the type first.
        putTag(terminal.terminalData, "9F02", packed(amount, 12));
        waitForCard();
    }

    public int getAmount() throws JposException {
        return amount();
    }

    private int amount() {
        // The cast keeps the low 32 bits, so amounts must fit in an int.
        return (int) number(terminal.terminalData, "9F02", 0);
    }

    public void setAmountOther(int amount) throws JposException {
        if (amount < 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "negative amount " + amount);
        }
        // Zero is accepted and stored as twelve zero digits.
        putTag(terminal.terminalData, "9F03", packed(amount, 12));
    }

    public int getAmountOther() {
        return (int) number(terminal.terminalData, "9F03", 0);
    }

    public void setGratuityAmount(int amount) {
        // A plain Integer entry, not an EMV tag. getGratuityAmount gives 0 while it is unset.
        terminal.terminalData.put("GRATUITY_AMNT", Integer.valueOf(amount));
    }

    public int getGratuityAmount() {
        Integer gratuity = (Integer) terminal.terminalData.get("GRATUITY_AMNT");
        return gratuity == null ? 0 : gratuity.intValue();
    }

    public void setTransactionType(int type) {
        // Two packed digits in 9C. Types 51 to 55 are the ones isGiftCard treats as gift cards.
        putTag(terminal.terminalData, "9C", packed(type, 2));
    }

    public int getTransactionType() {
        return (int) number(terminal.terminalData, "9C", 0);
    }

    public void setChipStripeOrKeyed(int mode) {
        // Kept both as a field, which the tests in this class read, and as tag 9F39, which the
        // request builders read. Set it only here so the two agree.
        chipStripeOrKeyed = mode;
        putTag(terminal.terminalData, "9F39", packed(mode, 2));
    }

    public int getChipStripeOrKeyed() {
        return chipStripeOrKeyed;
    }

    /** The keyed card: "\u001Fpan\u001Fyymm[\u001Fissue number or start yymm]", null for none. */
    public void setKeyedCardDetails(String keyedCardDetails) {
        this.keyedCardDetails = keyedCardDetails;
    }

    /** Card security code, address and post code, separated by \u001F. */
    public void setAVSDetails(String avsDetails) {
        this.avsDetails = avsDetails;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setPreSalesReference(String preSalesReference) {
        this.preSalesReference = preSalesReference;
    }

    public void setTransactionResult(int result) {
        transactionResult = result;
    }

    public int getTransactionResult() throws JposException {
        return transactionResult;
    }

    public void setDeclineFlag(boolean declineFlag) {
        this.declineFlag = declineFlag;
    }

    public boolean getDeclineFlag() {
        return declineFlag;
    }

    public void setIsIntTrans(boolean intTrans) {
        this.intTrans = intTrans;
    }

    /** The chip could not be read: the card that follows is a fallback. */
    public void setLastReadFailure() {
        // The flag lives in iccData, which startTransaction clears, so it only lasts within the
        // transaction it is set in.
        terminal.iccData.put("LASTREADFAILURE", Boolean.TRUE);
    }

    public void setAttendantAction(int action) {
        // Read when authorizeCompletion runs: only ATTENDANT_ACCEPT (2) accepts, and any other
        // value rejects. startTransaction resets it to 0.
        attendantAction = action;
    }

    // ------------------------------------------------------------------ terminal and card data

    public int getinstanceId() {
        return instanceId;
    }

    public String getMerchantID() {
        return text(terminal.terminalData, "9F16");
    }

    public String getTerminalID() {
        return text(terminal.terminalData, "9F1C");
    }

    /** The ISO 4217 number of the terminal's currency (tag 5F2A). */
    public int getCurrencyCode() {
        return (int) number(terminal.terminalData, "5F2A", 0);
    }

    /** The ISO 4217 letters of the terminal's currency. */
    public String getCurrencyAbbr() {
        // Scans every currency the JVM knows for the numeric code. 826 gives "GBP"; a code that no
        // currency has gives "".
        int code = getCurrencyCode();
        for (Currency c : Currency.getAvailableCurrencies()) {
            if (c.getNumericCode() == code) {
                return c.getCurrencyCode();
            }
        }
        return "";
    }

    /** The merchant dataset (MERDS) of the terminal, when it has been loaded. */
    private EFTMerchantDataSet merchantDataset() {
        Object dataset = terminal.terminalData.get("MERDS");
        // instanceof also rejects null, so a dataset that is not loaded reads as none.
        return dataset instanceof EFTMerchantDataSet ? (EFTMerchantDataSet) dataset : null;
    }

    public String getMerchantName() {
        EFTMerchantDataSet merchant = merchantDataset();
        return merchant == null ? "" : merchant.getName();
    }

    public String getMerchantAddress() {
        EFTMerchantDataSet merchant = merchantDataset();
        return merchant == null ? "" : merchant.getAddressLine1();
    }

    private STSEMVAPACSDataAccess1 accessor() {
        // A new accessor on each call, over the live tables, so it always sees the current card.
        return new STSEMVAPACSDataAccess1(terminal.iccData, terminal.issuerData, terminal.terminalData);
    }

    public String getApplPAN() {
        String pan = accessor().getApplPAN();
        return pan != null && isMiura() ? Hex.hexToString(pan) : pan; // the Miura pad gives it in ASCII
    }

    /** The PAN sequence (issue) number, -1 for none. */
    public int getApplPANSeqNo() {
        return accessor().getApplPANSeqNo();
    }

    /** The card's application label (50), else the name of its issuer range (a keyed card, or a card read without one). */
    public String getApplLabel() {
        // The label comes first. Only without one, and with the issuer dataset loaded, is the
        // PAN's range looked up.
        String label = text(terminal.iccData, "50"), pan = label == null && eftIssuerDataset != null ? getApplPAN() : null;
        // A PAN shorter than six digits is not looked up. When no range is found the label is
        // returned, which may be null.
        yes.api.eftdataset.objects.EFTIssuerDataSet range = pan == null || pan.length() < 6 ? null : cardUtils.getRangeDetailsForPAN(pan, eftIssuerDataset.getEFTIssuerDataSet());
        return range == null ? label : range.getName();
    }

    public String getApplPreferredName() {
        return text(terminal.iccData, "9F12");
    }

    /** The AID of the card's application (empty when no chip was read). */
    public byte[] getApplID() throws JposException {
        byte[] aid = bytes(terminal.iccData, "4F");
        // 4F comes first, then 84. When both are missing the result is an empty array, not null.
        return aid.length > 0 ? aid : bytes(terminal.iccData, "84");
    }

    /** Start date YYMMDD, 0 for none. */
    public int getApplEffectiveDate() throws JposException {
        return accessor().getApplEffectiveDate();
    }

    /** Expiry date YYMMDD. */
    public int getApplExpirationDate() throws JposException {
        // A missing tag gives 0. completePreSales divides this value by 100 to drop the day.
        return (int) number(terminal.iccData, "5F24", 0);
    }

    public String getCardholderName() {
        return text(terminal.iccData, "5F20");
    }

    public String getCardholderNameExtended() {
        return text(terminal.iccData, "9F0B");
    }

    public byte[] getTerminalVerificationResults() throws JposException {
        return bytes(terminal.terminalData, "95");
    }

    public byte[] getTransactStatusInformation() throws JposException {
        return bytes(terminal.terminalData, "9B");
    }

    /** YYMMDD */
    public int getTransactionDate() throws JposException {
        return accessor().getTransactionDate();
    }

    /** HHMMSS */
    public int getTransactionTime() throws JposException {
        return accessor().getTransactionTime();
    }

    public int getTransactSeqCounter() {
        // Unboxes the SeqNo entry that open creates, so calling this before open throws.
        return ((Integer) terminal.terminalData.get("SeqNo")).intValue();
    }

    /**
     * The CVM performed, as the receipts and the till (tag 14) take it: 2 PIN, 1 signature, 10 PIN and signature,
     * 8 no cardholder verification, 0 none (keyed, PIN bypassed); from the method code of the CVM results (9F34).
     */
    public int getCardVerificationMethod() {
        byte[] cvmr = cvmResults();
        // The method is the low six bits of the first byte; the top bits (fail and continue rules)
        // are masked off. 0x42 becomes 0x02.
        int method = cvmr.length == 0 ? 0 : cvmr[0] & 0x3F;
        // Codes 01, 02 and 04 (PIN) give 2; 03 and 05 (PIN with signature) give 10; 1E (signature)
        // gives 1; 1F (no CVM) gives 8; anything else, or none, gives 0.
        return method == 0x01 || method == 0x02 || method == 0x04 ? 2 : method == 0x03 || method == 0x05 ? 10 : method == 0x1E ? 1 : method == 0x1F ? 8 : 0;
    }

    public String getCVMResults() {
        return Hex.toString(cvmResults());
    }

    /** The CVM results (9F34): the terminal's (Ingenico, STS), else those kept with the pad's card data. */
    private byte[] cvmResults() {
        byte[] cvmr = bytes(terminal.terminalData, "9F34");
        return cvmr.length > 0 ? cvmr : bytes(terminal.iccData, "9F34");
    }

    /** The EMV data of the transaction, for an extended debug receipt. */
    public String getDebugParameters() {
        return "AID=" + Hex.toString(bytes(terminal.iccData, "4F")) + " TVR=" + Hex.toString(bytes(terminal.terminalData, "95"))
                + " TSI=" + Hex.toString(bytes(terminal.terminalData, "9B")) + " CVMR=" + getCVMResults() + " PEM="
                + chipStripeOrKeyed + " RESULT=" + transactionResult;
    }

    // ------------------------------------------------------------------ transaction outputs

    public String getAuthCode() {
        return authCode;
    }

    public String getAuthId() {
        // An authId of 0 means no authorisation id, which is returned as null.
        return authId == 0 ? null : String.valueOf(authId);
    }

    public String getPGTR() {
        return pgtr;
    }

    public String getAdditionalResponseData() {
        return additionalResponseData;
    }

    public String getApprovedAmount() {
        // Empty, not null, until an approval has set it.
        return approvedAmount == null ? "" : approvedAmount;
    }

    public String getInternetAuthCode() {
        return internetAuthCode;
    }

    public String getPaymentGatewayURL() {
        return paymentGatewayURL;
    }

    public String getACSURL() {
        return acsUrl;
    }

    public String getPaReq() {
        return paReq;
    }

    public String getCardSubScriptReference() {
        return cardSubScriptReference;
    }

    public String getCardsInWallet() {
        return cardsInWallet;
    }

    // ------------------------------------------------------------------ card-not-present commands

    /** A keyed sale, cash-back or refund (the transaction type set before) of the amounts set before. */
    public void authorizeSales(final String reference, int timeout) throws JposException {
        // timeout is not used. The work runs through execute, so the device must be enabled first.
        execute("authorizeSales", new Command() {
            public void run() throws JposException {
                authorise(reference, false);
            }
        });
    }

    /** A keyed pre-authorisation: authorised now, completed later by completePreSales. */
    public void authorizePreSales(final String reference, int timeout, boolean flag) throws JposException {
        execute("authorizePreSales", new Command() {
            public void run() throws JposException {
                // preAuth true: the approval is authorised but never captured here.
                authorise(reference, true);
            }
        });
    }

    /** Continues the transaction waiting for the attendant: accepted, it is captured and approved; rejected, reversed and declined (a referral: completeReferral). */
    public void authorizeCompletion(String reference, int timeout) throws JposException {
        // Checked on the caller's thread before execute, so with nothing waiting the call fails at
        // once, even in asynchronous mode.
        if (waitingResult == 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "No transaction waits for completion");
        }
        execute("authorizeCompletion", new Command() {
            public void run() throws JposException {
                // Read and cleared first, so a later call finds nothing waiting instead of
                // completing twice.
                boolean referral = waitingResult == REFERRAL;
                waitingResult = 0;
                if (referral) {
                    completeReferral();
                } else if (attendantAction == ATTENDANT_ACCEPT) {
                    // The result is set before the capture because an offline-stored capture
                    // records approval from transactionResult.
                    setResult(APPROVED_ONLINE);
                    capture();
                } else {
                    // Reversed before the result changes: if the reversal throws, the earlier
                    // result stays.
                    reverse();
                    setResult(DECLINED_ONLINE);
                }
                fireOutputCompleteEvent(0);
            }
        });
    }

    /** Cancels the transaction in progress: an authorisation not yet captured is reversed. */
    public void cancelTransaction(String reference) throws JposException {
        // Reverses when a completion is pending, or when an authorisation has a code but no PGTR,
        // that is, approved but not captured.
        if (waitingResult != 0 || (authCode != null && pgtr == null)) {
            reverse();
        }
        waitingResult = 0;
        // Runs on the caller's thread even in asynchronous mode, and does not check that the
        // device is enabled.
        transactionResult = CANCELLED;
        fireOutputCompleteEvent(0);
    }

    /** Skips the PIN entry in progress: the WPK kernel bypasses the PIN its pad asks for; no other pad here takes a bypass. */
    public void authorizeVoidPin(String reference, int timeout, boolean flag) throws JposException {
        // Only the WPK kernel can bypass. Every other setup refuses the call, because no PIN entry
        // of its own is running here.
        if (evtManager != null && evtManager.nextGenVerifoneDeviceWpk && evtManager.getPaymentLogic() != null) {
            evtManager.getPaymentLogic().bypassPin();
            return;
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "No PIN entry in progress: instance " + instanceId + " has no PIN pad");
    }

    /** Completes a pre-authorisation (preSalesReference) with the amount set; synchronous. */
    public void completePreSales(String reference, int timeout) throws JposException {
        // Runs on the caller's thread whatever asyncMode says, and fires no OutputCompleteEvent.
        checkEnabled();
        // startTransaction clears iccData, so the keyed card must be read after it, never before.
        startTransaction(reference, false);
        readKeyedCard();
        EMVCompletePreSalesRequest completion = new EMVCompletePreSalesRequest();
        completion.setMerchantReference(preSalesReference);
        completion.setPGTR(preSalesReference);
        completion.setAmount(getAmount());
        completion.setCardNumber(getApplPAN());
        // The YYMMDD value divided by 100 gives the YYMM that the completion sends.
        completion.setExpiryDate(String.valueOf(getApplExpirationDate() / 100));
        completion.setMerchantId(getMerchantID());
        completion.setTerminalId(getTerminalID());
        completion.setDateTime(new Date());
        // getVersionNo must be all digits; anything else throws NumberFormatException out of this
        // method.
        completion.setSwVersion(Integer.parseInt(getVersionNo()));
        completion.setReceiptNumber(receiptNumber);
        PreSalesCompletionRequest request = new PreSalesCompletionRequest();
        try {
            StringWriter xml = new StringWriter();
            completion.marshal(xml);
            request.setRequestData(xml.toString());
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Unable to build the pre-sales completion", e);
        }
        // One retry on the standby URL when the first call gives no answer.
        PreSalesCompletionResponse response = client.completePreSales(request);
        if (response == null) {
            client.setStandbyMode();
            response = client.completePreSales(request);
        }
        if (response == null) {
            throw new JposException(JposConst.JPOS_E_OFFLINE, "The gateway does not answer the pre-sales completion");
        }
        // Approved only with status 0 and a PGTR; any other answer is declined, never an
        // exception.
        if (response.getStatus() == 0 && response.getPGTR() != null) {
            pgtr = response.getPGTR();
            transactionResult = APPROVED_ONLINE;
        } else {
            transactionResult = DECLINED_ONLINE;
        }
    }

    /**
     * Cancels (voids) with the gateway the earlier capture whose PGTR is preSalesReference; synchronous.
     * Cancelled: approved online (the void receipt's "Cancel Approved"); refused: the gateway's code
     * (22 card number, 23 expiry date, 24 invalid state, 25 not a sale, 26 not found), else declined.
     */
    public void cancelEPOSTransaction(String reference, int timeout) throws JposException {
        checkEnabled();
        // No card is read. startTransaction still clears the last outputs and moves the sequence
        // number on.
        startTransaction(reference, false);
        CancelEPOSTransactionRequest request = new CancelEPOSTransactionRequest();
        request.setRequestData("<?xml version=\"1.0\" standalone=\"no\"?><EMVCancelRequest><TransReference>" + reference
                + "</TransReference><PGTR>" + preSalesReference + "</PGTR><TID>" + getTerminalID() + "</TID><MID>"
                + getMerchantID() + "</MID></EMVCancelRequest>");
        CancelEPOSTransactionResponse response = client.cancelEPOSEMVTransaction(request);
        if (response == null) {
            client.setStandbyMode();
            response = client.cancelEPOSEMVTransaction(request);
        }
        // Throws OFFLINE when neither try got an answer.
        answered(response, "cancelEPOSEMVTransaction");
        // Status 0 with code 0 gives 1; a non-zero code such as 24 gives 24; code 0 with another
        // status gives 4.
        setResult(response.getStatus() == 0 && response.getResponseCode() == 0 ? APPROVED_ONLINE
                : response.getResponseCode() != 0 ? response.getResponseCode() : DECLINED_ONLINE);
    }

    /** Clears the last transaction's data and sets the reference, date, time and sequence number of a new one. */
    private void startTransaction(String reference, boolean preAuth) {
        transactionReference = reference;
        // Outputs of the last transaction are cleared so a failure now cannot report the previous
        // approval.
        authCode = pgtr = additionalResponseData = approvedAmount = null;
        authId = 0;
        waitingResult = 0;
        attendantAction = 0;
        // Both card tables are emptied: anything put there before this point, such as a
        // read-failure flag or a pad's data, is gone.
        terminal.issuerData.clear();
        terminal.iccData.clear();
        Hashtable data = terminal.terminalData;
        data.remove("9F34"); // the last card's CVM results
        data.put("TransactionReference", reference);
        data.put("LastCallPreAuth", Boolean.valueOf(preAuth));
        data.put("ReceiptNumber", receiptNumber == null ? "" : receiptNumber);
        // The counter moves before each transaction and is kept twice: SeqNo as an int and 9F41 as
        // eight packed digits. 41 becomes 42, sent as 00000042.
        int seqNo = getTransactSeqCounter() + 1;
        data.put("SeqNo", Integer.valueOf(seqNo));
        putTag(data, "9F41", packed(seqNo, 8));
        // Date and time come from one Date, so the two cannot straddle midnight.
        Date now = new Date();
        putTag(data, "9A", STSPacking.toPackedByte(new SimpleDateFormat("yyMMdd").format(now)));
        putTag(data, "9F21", STSPacking.toPackedByte(new SimpleDateFormat("HHmmss").format(now)));
        // The last transaction's result entry is removed; setResult puts a new one.
        data.remove("TransactionResult");
    }

    /** Puts the keyed card (PAN 5A, expiry 5F24, issue number 5F34 or start date 5F25, track 2 57) into the ICC table. */
    private void readKeyedCard() throws JposException {
        if (keyedCardDetails == null) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "No keyed card details");
        }
        String[] fields = keyedCardDetails.split("\u001F");
        // The PAN only has to be digits. The expiry must be exactly four digits.
        if (fields.length < 3 || !Hex.isNumber(fields[1]) || !Hex.isNumber(fields[2]) || fields[2].length() != 4) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Keyed card details not \\u001Fpan\\u001Fyymm");
        }
        String pan = fields[1];
        Hashtable icc = terminal.iccData;
        // An odd-length PAN is padded with F to whole bytes: 15 digits become 16 nibbles.
        putTag(icc, "5A", STSPacking.toPackedByte(pan.length() % 2 == 0 ? pan : pan + "F"));
        try {
            putTag(icc, "5F24", STSPacking.toPackedByte(new String(new CardUtils().getExpiryDate(fields[2].getBytes(), isGiftCard(), false)))); // a gift card's keyed expiry is 0000
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid expiry date " + fields[2], e);
        }
        // A fourth field of four digits is a start date (5F25). Any other all-digit fourth field
        // is an issue number (5F34, two packed digits).
        if (fields.length > 3 && fields[3].length() == 4 && Hex.isNumber(fields[3])) {
            putTag(icc, "5F25", STSPacking.toPackedByte(new String(new CardUtils().getStartDate(fields[3].getBytes()))));
        } else if (fields.length > 3 && Hex.isNumber(fields[3])) {
            putTag(icc, "5F34", packed(Integer.parseInt(fields[3]), 2));
        }
        // pan D yymm, padded with F to whole bytes: a 16-digit PAN gives 21 characters, so an F is
        // added.
        String track2 = pan + "D" + fields[2];
        putTag(icc, "57", Hex.fromString(track2.length() % 2 == 0 ? track2 : track2 + "F"));
        // AVS details go in only when something was set; an empty string is left out.
        if (avsDetails != null && avsDetails.length() > 0) {
            icc.put("AVSDetails", avsDetails);
        }
    }

    /** Authorises the keyed card with the gateway, then captures an approval; fires OutputComplete. */
    private void authorise(String reference, boolean preAuth) throws JposException {
        startTransaction(reference, preAuth);
        // Every device flag is false for a keyed card, so a keyed sale never touches a reader,
        // even on an instance that has one.
        boolean wpk = chipStripeOrKeyed != KEYED && evtManager != null && evtManager.nextGenVerifoneDeviceWpk;
        boolean stsReader = chipStripeOrKeyed != KEYED && isStsReader();
        boolean xpi = chipStripeOrKeyed != KEYED && isXpiPad();
        boolean vipaPad = chipStripeOrKeyed != KEYED && isVipaPad();
        boolean ingenico = chipStripeOrKeyed != KEYED && evtManager != null && (evtManager.iPP350 || evtManager.iPP350_CTLS || evtManager.iWL250IP_Hosp || evtManager.iWL250IP_CTLS_Hosp);
        boolean miura = chipStripeOrKeyed != KEYED && isMiura();
        // A card the pad approved offline is finished inside readCardOnMiura (captured, event
        // fired). Otherwise the sale goes online with the pad's data already taken.
        if (miura && readCardOnMiura()) {
            return;
        }
        if (wpk || stsReader || xpi || vipaPad || ingenico) {
            // notOnline is 0 to go online, otherwise the result to report. The WPK read only says
            // read or not, so its failure counts as cancelled.
            int notOnline = wpk ? (readCardOnPinPad() ? 0 : CANCELLED) : xpi ? readCardOnXpiPad() : vipaPad ? readCardOnVipaPad()
                    : ingenico ? readCardOnIngenico() : readCardOnStsReader();
            if (notOnline != 0 && wpk && evtManager.awaitManualEntry()) { // Manual Entry on the EVT window stopped the pad's card wait
                // Cleared so that the card-side completion and endCardTransaction below are
                // skipped for the card keyed instead.
                wpk = false;
                readKeyedCard();
            } else if (notOnline != 0) {
                // A card refused or cancelled before going online is never sent to the gateway, so
                // there is nothing to reverse.
                setResult(notOnline);
                endCardTransaction();
                fireOutputCompleteEvent(0);
                return;
            }
        } else if (chipStripeOrKeyed != KEYED && !miura) {
            throw new JposException(JposConst.JPOS_E_NOHARDWARE, "Instance " + instanceId + " has no card reader: only keyed cards");
        } else if (!miura) {
            if (keyedCardDetails == null && isVipaPad() && !keyOnVipaPad()) { // nothing keyed on the VIPA pad
                setResult(CANCELLED);
                fireOutputCompleteEvent(0);
                return;
            }
            readKeyedCard();
        }
        String xml;
        try {
            // The XPI builder takes tags as hex strings, hence xpiIccData; the other families'
            // tables hold STSBerTlv.
            xml = xpi ? new ConnectorUtilsForUK().createXPIAuthorisationRequest(accessor(), xpiIccData(), terminal.terminalData, false)
                    : new ConnectorUtilsForUK().createAuthorisationRequest(accessor(), terminal.iccData, terminal.terminalData, false);
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Unable to build the authorisation request", e);
        }
        AuthoriseEPOSTransactionRequest request = new AuthoriseEPOSTransactionRequest();
        request.setRequestData(xml);
        AuthoriseEPOSTransactionResponse response = client.authoriseEPOSEMVTransaction(request);
        if (response == null) {
            client.setStandbyMode();
            response = client.authoriseEPOSEMVTransaction(request);
        }
        // No answer after the standby try: the result is declined, and the exception carries
        // OUTPUT_ERROR out instead of an OutputComplete of 0.
        if (response == null) {
            transactionResult = DECLINED_ONLINE;
            throw new JposException(OUTPUT_ERROR, "The gateway does not answer the authorisation");
        }
        String responseCode = response.getAuthorisationResponseCode();
        // The response code goes in twice: as tag 8A for the card side and as a plain string for
        // the request builders.
        if (responseCode != null) {
            putTag(terminal.issuerData, "8A", responseCode.getBytes());
            terminal.iccData.put("AuthorisationResponseCode", responseCode);
        }
        terminal.issuerData.put("AuthorisationDecision", Integer.valueOf(response.getAuthorisationDecision()));
        if (wpk || stsReader || xpi || vipaPad || ingenico || miura) {
            // Each family completes on its own kernel. Declines and referrals are passed to the
            // card too, but only an approval can be undone below.
            boolean tc = wpk ? isTC(getPinPadInterface().performEMVCompleteTransaction(onCard(responseCode)))
                    : vipaPad ? vipa().completeOnlineTransaction(responseCode, response.getAuthorisationCode())
                    : xpi ? completeOnXpiPad(response) : miura ? completeOnMiura(response) : ingenico ? completeOnIngenico()
                    : stsKernel().completeTransaction(responseCode) == sts.common.STSEMVConstants.TC;
            // The card has the last word: an approval that the card then refuses is reversed with
            // the gateway and reported as declined online.
            if (response.getAuthorisationDecision() == 1 && !tc) {
                logger.info("Transaction " + reference + " approved online, declined by the card");
                reverse();
                setResult(DECLINED_ONLINE);
                endCardTransaction();
                fireOutputCompleteEvent(0);
                return;
            }
        }
        // Tested before the decline branch, because a referral is not a decline: it waits for
        // authorizeCompletion, which calls completeReferral.
        if (response.getAuthorisationDecision() == yes.api.YESAPIConstants.TRANSACTION_REFERRAL) {
            logger.info("Transaction " + reference + " referred: " + responseCode);
            if (wpk || stsReader || xpi || vipaPad || ingenico) {
                endCardTransaction();
            }
            setResult(REFERRAL);
            waitingResult = REFERRAL;
            fireOutputCompleteEvent(0);
            return;
        }
        if (response.getAuthorisationDecision() != 1) {
            logger.info("Transaction " + reference + " declined: " + responseCode);
            setResult(DECLINED_ONLINE);
            if (!preAuth && getTransactionType() != yes.yeseft.server.TransactionRequest.ISO_ZERO_AUTH) { // captured declined too: the capture carries TransResult and the totals count declines
                putTag(terminal.issuerData, "89", new byte[0]); // with no auth code
                capture();
            }
            if (wpk || stsReader || xpi || vipaPad || ingenico) {
                endCardTransaction();
            }
            fireOutputCompleteEvent(0);
            return;
        }
        // From here on the gateway approved, and the card, if there was one, accepted.
        authCode = response.getAuthorisationCode();
        authId = response.getAuthorisationId();
        // The approved amount is the 9F02 amount as set, not an amount returned by the gateway.
        approvedAmount = String.valueOf(getAmount());
        putTag(terminal.issuerData, "89", authCode.getBytes());
        terminal.issuerData.put("AuthorisationCode", authCode);
        terminal.iccData.put("AUTHID", Long.valueOf(authId));
        setResult(APPROVED_ONLINE);
        int cvm = getCardVerificationMethod();
        if (!preAuth && getTransactionType() != yes.yeseft.server.TransactionRequest.ISO_ZERO_AUTH) { // an account verification is not captured
            if (cvm == 1 || cvm == 10) { // signed: captured once the attendant accepts the signature (authorizeCompletion)
                setResult(SIGNATURE);
                waitingResult = SIGNATURE;
            } else {
                capture();
            }
        }
        // The card side ends after the capture, or after the signature wait has been set up.
        if (wpk || stsReader || xpi || vipaPad || ingenico) {
            endCardTransaction();
        }
        fireOutputCompleteEvent(0);
    }

    /**
     * The attendant's answer to a referral: accepted, approved with the voice authorisation code
     * set by setAuthCode (from the till or the pad); else declined. Captured as authorise captures.
     */
    private void completeReferral() throws JposException {
        // An accepted referral keeps the voice code set by setAuthCode. A rejected one sends 89
        // empty and clears authCode, and an accepted one with no code also sends it empty.
        boolean accepted = attendantAction == ATTENDANT_ACCEPT;
        String code = accepted && authCode != null ? authCode : "";
        authCode = accepted ? code : null;
        putTag(terminal.issuerData, "89", code.getBytes());
        if (accepted) {
            terminal.issuerData.put("AuthorisationCode", code);
            approvedAmount = String.valueOf(getAmount());
        }
        setResult(accepted ? APPROVED_ONLINE : DECLINED_ONLINE);
        // completeReferral does not know authorise's preAuth, so it reads LastCallPreAuth from
        // startTransaction. A pre-authorisation is never captured here.
        if (!Boolean.TRUE.equals(terminal.terminalData.get("LastCallPreAuth"))) {
            capture();
        }
    }

    private static ContinueTransactionParam onCard(String responseCode) {
        ContinueTransactionParam onCard = new ContinueTransactionParam();
        onCard.setAuthorisationResponseCode(responseCode);
        return onCard;
    }

    private static boolean isTC(ContinueTransactionResult card) {
        // Only the exact text TC counts. No answer from the pad counts as a decline by the card.
        return card != null && "TC".equals(card.getTerminalDecision());
    }

    /**
     * The WPK kernel of the Verifone PIN pad takes the card for the amounts set: its entry mode
     * (05 chip, 07 contactless, else swipe) and card data (the EMV tags it returns) go into the
     * ICC table; false when the person cancelled or no card came.
     */
    private boolean readCardOnPinPad() {
        TransactionStartParam param = new TransactionStartParam();
        // The amount goes to the kernel as its minor units in text: 1234, not 12.34.
        param.setTotalTransactionAmount(String.valueOf((int) number(terminal.terminalData, "9F02", 0)));
        TransactionStartResult result = getPinPadInterface().startTransaction(param);
        // Anything but SUCCESS, a missing result included, counts as no card; the caller then
        // chooses between cancelling and Manual Entry.
        if (result == null || !ResponseCodes.SUCCESS.equals(result.getErrorCode())) {
            logger.info("No card read for " + transactionReference + ": " + (result == null ? "no result" : result.getTxnresult()));
            return false;
        }
        cardPresent = true;
        String entryMode = result.getPosEntryMode();
        // 05 becomes 5 (chip) and 07 becomes 91, which is how a contactless WPK read is kept;
        // anything else becomes 2 (swipe). The other families use 7 for a tap.
        setChipStripeOrKeyed("05".equals(entryMode) ? 5 : "07".equals(entryMode) ? 91 : 2);
        for (Map.Entry<String, String> tag : result.getCardData().entrySet()) {
            // The kernel's values are hex text, turned into bytes before they go into the table.
            putTag(terminal.iccData, tag.getKey(), Hex.fromString(tag.getValue()));
        }
        if (chipStripeOrKeyed == 2 && Boolean.TRUE.equals(terminal.iccData.get("LASTREADFAILURE"))) { // swiped after the chip could not be read
            terminal.iccData.put("FallBackFallForward", TransactionProcessedStatus.CHIP_TO_SWIPE_FALLBACK);
        }
        // Status 3 for a swipe, 2 for a chip or contactless read.
        fireStatusUpdateEvent(new StatusUpdateEvent(this, chipStripeOrKeyed == 2 ? 3 : 2));
        return true;
    }

    /** Ends the card's side on the PIN pad: an inserted chip card stays present until the person removes it. */
    private void endCardTransaction() {
        if (isMiura()) { // the person takes the card out of the Miura pad
            return;
        }
        // A VIPA read that was not a chip insert counts as removed without asking the pad. The WPK
        // pad is asked whether the card has been taken out.
        boolean removed = isStsReader() ? stsKernel().endTransaction() : isXpiPad() ? removeXpiCard() : isIngenicoPad() ? endOnIngenico()
                : isVipaPad() ? chipStripeOrKeyed != 5 || vipa().removeCard() : getPinPadInterface().endTransaction().isCardRemoved();
        // A swiped or tapped card is never held, so it counts as gone at once; a chip card only
        // once the pad reports it removed.
        if (cardPresent && (removed || chipStripeOrKeyed != 5)) {
            cardPresent = false;
            fireStatusUpdateEvent(new StatusUpdateEvent(this, 0));
        }
    }

    private void setResult(int result) {
        transactionResult = result;
        // Mirrors the result into terminalData, the table the request builders receive.
        terminal.terminalData.put("TransactionResult", Integer.valueOf(result));
    }

    /**
     * Captures the approved transaction: the gateway's PGTR, or, when the gateway does not
     * take it, the capture goes to the instance's offline store for a later upload.
     */
    private void capture() throws JposException {
        String xml;
        try {
            xml = isXpiPad() ? new ConnectorUtilsForUK().createXPICaptureRequest(xpiIccData(), terminal.issuerData, terminal.terminalData)
                    : new ConnectorUtilsForUK().createCaptureRequest(terminal.iccData, terminal.issuerData, terminal.terminalData);
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Unable to build the capture request", e);
        }
        sendCapture(xml);
    }

    /** Sends a capture request (a card's, or a cash sale's): the gateway's PGTR, else the offline store. */
    private void sendCapture(String xml) throws JposException {
        CaptureEPOSTransactionRequest request = new CaptureEPOSTransactionRequest();
        request.setRequestData(xml);
        // Gift cards have their own capture call, turned into a card capture's answer so both are
        // handled alike.
        CaptureEPOSTransactionResponse response = isGiftCard() ? captureGiftCard(request) : client.captureEPOSTransaction(request);
        // Taken only with status 0 and a PGTR. Any other answer, no answer included, sends the
        // capture to the offline store.
        if (response != null && response.getStatus() == 0 && response.getPGTR() != null) {
            pgtr = response.getPGTR();
            return;
        }
        logger.error("Capture of " + transactionReference + " not taken by the gateway: stored offline");
        try {
            YESEFTTransactionManager store = new YESEFTTransactionManager(instanceDir, getTerminalID(), getMerchantID());
            store.encryptFile();
            // Approved or not is read from transactionResult, so the result must be set before the
            // capture.
            store.addYESEFTTransaction(xml, transactionResult != DECLINED_ONLINE, getTransactionType() != 20, getAmount());
            yes.yeseft.server.hospitality.OfflineStoredTransaction.setOfflineStoredCount(instanceId, store.getTransactionLogCount()); // the upload daemon's count
        } catch (Exception e) {
            // A capture that is neither sent nor stored is the only capture failure that reaches
            // the caller.
            throw new JposException(JposConst.JPOS_E_FAILURE, "Capture of " + transactionReference + " neither sent nor stored", e);
        }
    }

    /** Reverses the authorisation of the current transaction with the gateway. */
    private void reverse() throws JposException {
        String xml;
        try {
            // The reversal is the authorisation request built again, with its last flag true.
            xml = isXpiPad() ? new ConnectorUtilsForUK().createXPIAuthorisationRequest(accessor(), xpiIccData(), terminal.terminalData, true)
                    : new ConnectorUtilsForUK().createAuthorisationRequest(accessor(), terminal.iccData, terminal.terminalData, true);
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Unable to build the reversal request", e);
        }
        ReverseEPOSTransactionRequest request = new ReverseEPOSTransactionRequest();
        request.setRequestData(xml);
        ReverseEPOSTransactionResponse response = client.reverseEPOSEMVTransaction(request);
        // There is no standby retry here. An unanswered reversal throws and leaves authCode and
        // pgtr as they were.
        if (response == null) {
            throw new JposException(JposConst.JPOS_E_OFFLINE, "The gateway does not answer the reversal of " + transactionReference);
        }
        // The reversal's response code is only logged: any answer at all clears authCode and pgtr.
        logger.info("Reversal of " + transactionReference + ": " + response.getAuthorisationRespCode());
        authCode = null;
        pgtr = null;
    }

    // ------------------------------------------------------------------ gift cards (TransactionRequest ISO_GIFTCARD_*, types 51-55)

    /** The gift card's balance the gateway gave with the last approved gift-card transaction (minor units; -1: none). */
    private long giftCardBalance = -1;

    public long getGiftCardBalance() {
        return giftCardBalance;
    }

    private boolean isGiftCard() {
        int type = getTransactionType();
        // Types 51 to 55 inclusive, as the transaction type set in 9C.
        return type >= 51 && type <= 55;
    }

    /**
     * A gift card's transaction of the type set before: 51 sale and 52 refund (authoriseGiftCardTransaction),
     * 53 load (loadCard), 54 activation (activateCard), 55 balance enquiry (balanceEnquiry), for the card keyed
     * (setKeyedCardDetails, entry mode 81) or read on the WPK PIN pad, with the security code of terminalData
     * ActivationCode. An approved sale, refund or load is captured (captureGiftCardEPOSEMVTransaction, else the
     * offline store). Result 1 approved, else the gateway's response code that the receipts name (51 over the
     * balance, 56 unknown card, 94 already activated, 104 not activated), else 4; fires OutputComplete.
     */
    public void giftCardTransaction(final String reference, int timeout) throws JposException {
        // Runs through execute like the card commands; timeout is not used.
        execute("giftCardTransaction", () -> giftCard(reference));
    }

    private void giftCard(String reference) throws JposException {
        startTransaction(reference, false);
        // -1 until an approved gift-card transaction gives a balance.
        giftCardBalance = -1;
        boolean wpk = chipStripeOrKeyed != KEYED && evtManager != null && evtManager.nextGenVerifoneDeviceWpk;
        if (wpk && !readCardOnPinPad() && !evtManager.awaitManualEntry()) { // no card read, none keyed instead (Manual Entry)
            setResult(CANCELLED);
            endCardTransaction();
            fireOutputCompleteEvent(0);
            return;
        }
        // Only a keyed card or a WPK read can go on; a gift card is never read by another family.
        if (chipStripeOrKeyed == KEYED) {
            readKeyedCard();
        } else if (!wpk) {
            throw new JposException(JposConst.JPOS_E_NOHARDWARE, "Instance " + instanceId + ": gift cards are keyed or read on the WPK PIN pad");
        }
        Hashtable data = terminal.terminalData;
        String responseCode, approval;
        int decision;
        long balance;
        try {
            ConnectorUtilsForUK builder = new ConnectorUtilsForUK();
            // 51, 52 and any other type fall to default, the sale or refund authorisation.
            switch (getTransactionType()) {
            case 53: {
                CardLoadRequest request = new CardLoadRequest();
                request.setRequestData(builder.createLoadAuthorisationRequest(accessor(), terminal.iccData, data, false));
                // online returns Object; the cast names the answer type of the client call it
                // wraps.
                LoadResponse response = (LoadResponse) online(() -> client.loadCard(request));
                responseCode = response.getResponseCode();
                decision = response.getAuthorisationDecision();
                approval = response.getAuthorisationCode();
                balance = response.getBalance();
                break;
            }
            case 54: {
                CardActivationRequest request = new CardActivationRequest();
                request.setRequestData(builder.createActivateRequest(accessor(), terminal.iccData, data, false));
                ActivationResponse response = (ActivationResponse) online(() -> client.activateCard(request));
                responseCode = response.getResponseCode();
                decision = response.getAuthorisationDecision();
                approval = response.getAuthorisationCode();
                balance = response.getBalance();
                break;
            }
            case 55: {
                BalanceEnquiryRequest request = new BalanceEnquiryRequest();
                request.setRequestData(builder.createBalanceEnquiryAuthorisationRequest(accessor(), terminal.iccData, data, false));
                BalanceEnquiryResponse response = (BalanceEnquiryResponse) online(() -> client.balanceEnquiry(request));
                responseCode = response.getResponseCode();
                decision = response.getAuthorisationDecision();
                approval = response.getAuthorisationCode();
                balance = response.getBalance();
                break;
            }
            default: {
                AuthoriseGiftCardTransactionRequest request = new AuthoriseGiftCardTransactionRequest();
                request.setRequestData(builder.createGiftCardAuthorisationRequest(accessor(), terminal.iccData, data, false));
                AuthoriseGiftCardTransactionResponse response = (AuthoriseGiftCardTransactionResponse) online(() -> client.authoriseGiftCardTransaction(request));
                responseCode = response.getAuthorisationResponseCode();
                decision = response.getAuthorisationDecision();
                approval = response.getAuthorisationCode();
                balance = response.getBalance();
                // Only the sale and refund answer carries an authorisation id; the other types
                // leave authId at 0 from startTransaction.
                authId = response.getAuthorisationId();
            }
            }
        } catch (sts.businesslogic.STSBusinessLogicException e) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Unable to build the gift card request", e);
        }
        if (responseCode != null) {
            putTag(terminal.issuerData, "8A", responseCode.getBytes());
            terminal.iccData.put("AuthorisationResponseCode", responseCode);
        }
        if (decision != 1) {
            logger.info("Gift card transaction " + reference + " declined: " + responseCode);
            // Only one to three digits count: "51" gives 51, while null or a non-numeric code
            // gives 0 and so DECLINED_ONLINE.
            int reason = responseCode != null && responseCode.matches("\\d{1,3}") ? Integer.parseInt(responseCode) : 0;
            setResult(reason > 26 ? reason : DECLINED_ONLINE); // the manager's own results end at 26
        } else {
            // An approval without a code keeps an empty code, so 89 is still sent.
            authCode = approval == null ? "" : approval;
            approvedAmount = String.valueOf(getAmount());
            giftCardBalance = balance;
            putTag(terminal.issuerData, "89", authCode.getBytes());
            terminal.issuerData.put("AuthorisationCode", authCode);
            setResult(APPROVED_ONLINE);
            if (getTransactionType() <= 53) { // sales, refunds and loads are captured
                capture();
            }
        }
        // Only the WPK read has a card side to end; a keyed gift card has none.
        if (wpk) {
            endCardTransaction();
        }
        fireOutputCompleteEvent(0);
    }

    /** A gateway call, again on the standby URL when it fails. */
    private Object online(java.util.function.Supplier<Object> call) throws JposException {
        // The same call is made twice; the second goes to the standby URL.
        Object response = call.get();
        if (response == null) {
            client.setStandbyMode();
            response = call.get();
        }
        if (response == null) {
            // The result is declined, then OUTPUT_ERROR carries the failure out of giftCard.
            transactionResult = DECLINED_ONLINE;
            throw new JposException(OUTPUT_ERROR, "The gateway does not answer the gift card transaction " + transactionReference);
        }
        return response;
    }

    /** The capture of a gift card's sale, refund or load, as a card's capture answers it; keeps the card's balance. */
    private CaptureEPOSTransactionResponse captureGiftCard(CaptureEPOSTransactionRequest request) {
        CaptureGiftCardEPOSTransactionResponse gift = client.captureGiftCardEPOSEMVTransaction(request);
        if (gift == null) {
            return null;
        }
        // The balance is kept only on status 0, so a failed capture leaves the one from the
        // authorisation.
        if (gift.getStatus() == 0) {
            giftCardBalance = gift.getBalance();
        }
        return new CaptureEPOSTransactionResponse(gift.getStatus(), gift.getPGTR());
    }

    // ------------------------------------------------------------------ cash payment at the table (jpos.CashPayment)

    /** False once the person let the cash amount screen time out (CashPayment); nothing reads it yet. */
    private boolean cashAmountTimeout;

    public void setCashAmountTimeout(boolean cashAmountTimeout) {
        this.cashAmountTimeout = cashAmountTimeout;
    }

    /** Starts the cash sale of the reference as a card sale starts: its date, time and sequence number (CashTransactionRequestBuilder). */
    public void startCashTransaction(String reference) {
        // A cash sale takes a reference, date, time and sequence number like a card sale, and
        // clears the card tables too.
        startTransaction(reference, false);
    }

    /** Sends the cash sale's capture request (CashTransactionRequestBuilder) as a card's is sent: stored offline when the gateway can't take it. */
    public void completeCashTransactionRequest(String xml) throws JposException {
        // A null XML means the builder failed; nothing is then sent or stored.
        if (xml == null) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Unable to build the cash capture request");
        }
        sendCapture(xml);
    }

    // ------------------------------------------------------------------ STS reader family

    /**
     * PINPAD_NAME of the STS reader family: a plain card reader driven by the STS EMV kernel on
     * this PC (the tree names no value; this one is chosen, see README).
     */
    private static final String STS_READER = "Dione";
    private Thread cardWait;

    private boolean isStsReader() {
        return STS_READER.equals(getPinpadName());
    }

    private sts.businesslogic.STSEMVCardPaymentSystem stsKernel() {
        return (sts.businesslogic.STSEMVCardPaymentSystem) terminal.cardPaymentSystem;
    }

    /** The STS reader has read a card: a chip card read (status 2) or a stripe swiped (3). */
    public void cardInserted(boolean chip) {
        // cardPresent only for a chip card, because a swiped card is not held in the reader.
        cardPresent = chip;
        fireStatusUpdateEvent(new StatusUpdateEvent(this, chip ? 2 : 3));
    }

    /** A sale's amount is set (the manager prompts for the card next): the STS reader waits for the card. */
    private void waitForCard() {
        // At most one wait thread at a time. There is no wait when a card is already present or
        // the family is neither the STS reader nor XPI.
        if ((isStsReader() || isXpiPad()) && !cardPresent && (cardWait == null || !cardWait.isAlive())) {
            cardWait = new Thread(isXpiPad() ? this::waitForXpiCard : () -> terminal.smartCardReader.waitForCard(0), "YESEFT-" + instanceId + "-reader");
            // A daemon, so a wait that is still running does not keep the JVM alive.
            cardWait.setDaemon(true);
            cardWait.start();
        }
    }

    /**
     * The STS kernel's EMV transaction of the card read, with the project's application
     * selection and PIN progress: 0 when the card asks to go online, else the result
     * (5 declined by the card, 9 cancelled).
     */
    private int readCardOnStsReader() throws JposException {
        int decision;
        try {
            decision = stsKernel().performTransaction(new yes.yeseft.services.YESeftCardHolderSelectionProgress(this),
                    new yes.yeseft.services.YESeftPinProgress(this));
        } catch (sts.businesslogic.STSBusinessLogicException e) {
            throw new JposException(OUTPUT_ERROR, "EMV transaction of " + transactionReference + ": " + e.getMessage(), e);
        }
        // ARQC goes online (0) and AAC is declined offline (5); any other decision is reported as
        // cancelled.
        return decision == sts.common.STSEMVConstants.ARQC ? 0 : decision == sts.common.STSEMVConstants.AAC ? DECLINED_OFFLINE : CANCELLED;
    }

    /** PINPAD_NAME of the Verifone Vx670 (the tree names no value; this one is chosen, see README). */
    private static final String VX670 = "Vx670";

    /**
     * The answer to reset of the card in the reader, null when there is none: no card reader of this
     * tree (the STS reader, the PIN pads' kernels) hands the card's ATR over.
     */
    public byte[] getATR() {
        return null;
    }

    /**
     * Sends an APDU to the PIN pad of the STS reader (Dione) through the reader's transport, framed as
     * DionePinPadImpl frames its own commands (01 00, length, APDU, LRC: XOR of all): the pad's answer,
     * data and status word, empty when none came within timeout ms.
     */
    public byte[] exchangeAPDU(byte[] apdu, int timeout) {
        // A 5-byte APDU gives a 9-byte frame: 01 00 05, the APDU, then the LRC. The length is one
        // byte, so an APDU can be at most 255 bytes.
        byte[] frame = new byte[apdu.length + 4];
        frame[0] = 0x01;
        frame[2] = (byte) apdu.length;
        System.arraycopy(apdu, 0, frame, 3, apdu.length);
        // The LRC byte starts at 0 and is XORed with every byte before it.
        for (int i = 0; i < frame.length - 1; i++) {
            frame[frame.length - 1] ^= frame[i];
        }
        return terminal.smartCardReader.transportLayer(frame, timeout);
    }

    // ------------------------------------------------------------------ Ingenico iPP350 / iWL250 family

    /** PINPAD_NAME of an Ingenico pad: "iPP350-UK", "iPP350_CTLS", "iWL250-IP..." (as FirmwareUpgrade tells them). */
    public boolean isIngenicoPad() {
        String name = getPinpadName();
        return name != null && (name.startsWith("iPP350") || name.startsWith("iWL250"));
    }

    /** Milliseconds the Ingenico pad is given for the card and for the PIN. */
    private static final int INGENICO_CARD_TIMEOUT = 60000;
    /** Tags of the Ingenico pad's answers that are the terminal's (the rest are the card's). */
    private static final java.util.List<String> INGENICO_TERMINAL_TAGS = java.util.Arrays.asList("95", "9B", "9F34", "9F37", "9F33", "9F35");

    private MelviRo.Ingenico.TerminalTxnProcessingCommands ingenicoPad() {
        return evtManager.terminalTxnCommandsiPP350;
    }

    /**
     * The Ingenico pad's EMV transaction for the amounts set: start (FF 81 10: the pad takes the card
     * and answers with the data of its Amount DOL), then the transaction data (FF 81 13: the pad takes
     * the PIN and answers with the data of its Online DOL, the card's decision 9F27): 0 when the card
     * asks to go online, 5 when it declines, 9 when the person cancelled or no card came. A contactless
     * read (a CTLS pad) answers the start with the data of a contactless DOL, its POS entry mode 9F39
     * 07 and the card's decision: the sale is contactless (7) and goes on from there.
     */
    private int readCardOnIngenico() throws JposException {
        MelviRo.Ingenico.request.TerminalTxnProcessingData data = ingenicoPad().terminalTxnProcessingData;
        data.setAmount(getAmount());
        data.setCashAmount(getAmountOther());
        data.setTranType(getTransactionType());
        // Four digits: 826 becomes "0826".
        data.setCurrencyCode(String.format("%04d", getCurrencyCode()));
        // Only a CTLS model asks for contact and contactless at once; the other models get null.
        data.setStartTxnP2(evtManager.iPP350_CTLS || evtManager.iWL250IP_CTLS_Hosp ? MelviRo.Ingenico.request.TerminalCommandConstants.StartTxnContactAndCTLSP2 : null);
        // The previous sale's mark is removed, so only a tap in this sale marks it contactless.
        terminal.terminalData.remove("PEM_VX820");
        // Four bytes, big-endian: 1500 becomes 00 00 05 DC.
        putTag(terminal.terminalData, "9F04", java.nio.ByteBuffer.allocate(4).putInt(getAmountOther()).array()); // amount other, binary, as the start reads it
        try {
            String card = ingenicoPad().transactionCommand(data.prepareStartTxnData(), INGENICO_CARD_TIMEOUT);
            // No answer within the card timeout counts as cancelled.
            if (card == null) {
                return CANCELLED;
            }
            putIngenicoTags(card);
            byte[] entryMode = bytes(terminal.iccData, "9F39");
            if (entryMode.length > 0 && entryMode[0] == 0x07) { // tapped: the entry mode as ConnectorUtilsForUK reads it
                setChipStripeOrKeyed(7);
                terminal.terminalData.put("PEM_VX820", "07");
                byte[] cid = bytes(terminal.iccData, "9F27");
                // A tap gets one decision only. 9F27 with bits 8-7 at 00 (AAC) is declined
                // offline; TC and ARQC both go online.
                return cid.length > 0 && (cid[0] & 0xC0) == 0 ? DECLINED_OFFLINE : 0;
            }
            // Only a contact card is held, so cardPresent and status 2 come after the tap check.
            cardPresent = true;
            fireStatusUpdateEvent(new StatusUpdateEvent(this, 2));
            String online = ingenicoPad().transactionCommand(data.prepareEMVTxnData(), INGENICO_CARD_TIMEOUT);
            if (online == null) {
                return CANCELLED;
            }
            putIngenicoTags(online);
        } catch (Exception e) {
            throw new JposException(OUTPUT_ERROR, "EMV transaction of " + transactionReference + " on the Ingenico pad: " + e.getMessage(), e);
        }
        byte[] cid = bytes(terminal.iccData, "9F27");
        // Same rule as a tap: only an AAC is declined; otherwise the sale goes online.
        return cid.length > 0 && (cid[0] & 0xC0) == 0 ? DECLINED_OFFLINE : 0;
    }

    /** The card's second decision on the issuer's answer (FF 81 15, online completed): true for TC. */
    private boolean completeOnIngenico() {
        if (chipStripeOrKeyed == 7) { // contactless: the card's one decision came with the read
            return true;
        }
        try {
            String response = ingenicoPad().transactionCommand(ingenicoPad().terminalTxnProcessingData
                    .prepareEMVCompleteTxnData(MelviRo.Ingenico.request.TerminalCommandConstants.Online_completed), INGENICO_CARD_TIMEOUT);
            if (response == null) {
                return false;
            }
            putIngenicoTags(response);
        } catch (java.io.IOException e) {
            logger.error("Completion of " + transactionReference + " on the Ingenico pad", e);
            return false;
        }
        byte[] cid = bytes(terminal.iccData, "9F27");
        // Only 01 in bits 8-7 (0x40, a TC) approves; AAC or ARQC at the second decision counts as
        // declined by the card.
        return cid.length > 0 && (cid[0] & 0xC0) == 0x40;
    }

    /** Stops the transaction on the Ingenico pad (FF 81 16, "REMOVE CARD"), then waits for the card's removal (FF 01 02 00): true when it is out. */
    private boolean endOnIngenico() {
        MelviRo.Ingenico.Ingenico350Util util = evtManager.ingenico350Util;
        try {
            ingenicoPad().terminalTxnProcessingData.setRemoveCardMsg("REMOVE CARD");
            // The stop's answer is not checked; only the removal wait decides the result.
            ingenicoPad().transactionCommand(ingenicoPad().terminalTxnProcessingData.prepareStopTxnData(), 5000);
            // No answer within 30 s counts as the card still in.
            return ingenicoPad().transactionCommand(util.addRequestComponents(MelviRo.Ingenico.request.TerminalCommandConstants.CLA,
                    MelviRo.Ingenico.request.TerminalCommandConstants.cardPHYCmdsINS, MelviRo.Ingenico.request.TerminalCommandConstants.waitcardRemovalP1,
                    MelviRo.Ingenico.request.TerminalCommandConstants.waitcardRemovalP2, new byte[2], MelviRo.Ingenico.request.TerminalCommandConstants.Le),
                    30000) != null;
        } catch (Exception e) {
            logger.error("End of " + transactionReference + " on the Ingenico pad", e);
            return false;
        }
    }

    /**
     * Puts the data objects (tag, length, value) of an Ingenico pad's answer into the transaction's
     * tables: the terminal's tags into terminalData (9F34 also into iccData as hex, as the capture reads
     * it), the card's into iccData (its AID 9F06 also as 4F and 84).
     */
    private void putIngenicoTags(String answer) {
        byte[] tlvs = Hex.fromString(answer);
        for (int i = 0; i < tlvs.length;) {
            int start = i;
            // A first byte with its low five bits set takes more bytes until one with the top bit
            // clear. For 9F 34 03 1E 03 00 the tag is 9F34, the length is 3 and the value is 1E 03
            // 00.
            if ((tlvs[i++] & 0x1F) == 0x1F) {
                while ((tlvs[i++] & 0x80) != 0) {
                }
            }
            String tag = Hex.toString(java.util.Arrays.copyOfRange(tlvs, start, i));
            int length = tlvs[i++] & 0xFF;
            // Lengths of one byte, or 81 followed by one byte, are read; any other long form is
            // taken as a plain length.
            if (length == 0x81) {
                length = tlvs[i++] & 0xFF;
            }
            byte[] value = java.util.Arrays.copyOfRange(tlvs, i, i += length);
            putTag(INGENICO_TERMINAL_TAGS.contains(tag) ? terminal.terminalData : terminal.iccData, tag, value);
            if ("9F06".equals(tag)) {
                putTag(terminal.iccData, "4F", value);
                putTag(terminal.iccData, "84", value);
            } else if ("9F34".equals(tag)) {
                terminal.iccData.put("9F34", Hex.toString(value));
            }
        }
    }

    // ------------------------------------------------------------------ XPI PIN pad family
    // (Verifone VX820 XPI: the pad's own EMV kernel over the serial driver MelviRo.drivers.common.test;
    // the acquirer's MAC generator and XPITransactionProgress take the PIN and the MACs)

    /**
     * Key of terminal.properties that names the acquirer whose MAC data the XPI pad signs:
     * FDMS, GPC, MONERIS or PAYMENTTECH (the tree names no setting; this one is chosen, see README).
     */
    private static final String XPI_ACQUIRER = "XPIAcquirer";
    /** Host decisions sent to the pad after the online authorisation (C34). */
    private static final String HOST_APPROVED = "0", HOST_DECLINED = "1";

    /** The serial link to the XPI pad, opened by connectXpiPad. */
    public MelviRo.drivers.common.test testVeriFone;
    /** Why the last key load with the gateway failed. */
    public String keyRequestException;
    /** The FDMS acquirer is active: the MAC (S66) follows the PIN (S70). */
    public boolean fdmsFlag;
    private String xpiAcquirer = "", s71Response;
    private yes.yeseft.server.plugins.interfaces.MACDataGen macDataGen;
    private MelviRo.emv.ChipCardReader xpiReader;
    private yes.yeseft.services.XPITransactionProgress xpiProgress;
    private yes.yeseft.services.YESEFTTransaction yesEftTransaction;
    private int xpiReference;

    /** VX820-XPI (the Canadian reader), VX820-XPI-UK or Vx700-UK. */
    public boolean isXpiPad() {
        String name = getPinpadName();
        // The VX820-XPI names are matched by prefix and with case; Vx700-UK is matched without
        // case.
        return name.startsWith("VX820-XPI") || name.equalsIgnoreCase("Vx700-UK");
    }

    public boolean isPinPad(String name) {
        return getPinpadName().equals(name);
    }

    private static Properties properties(String file) throws java.io.IOException {
        Properties p = new Properties();
        // A missing file gives empty properties, not an error.
        if (new File(file).isFile()) {
            try (FileInputStream in = new FileInputStream(file)) {
                p.load(in);
            }
        }
        return p;
    }

    /**
     * Starts the XPI pad: opens the link of smartCardReader.port, activates the application, loads
     * the keys with the gateway (S, S95, the EFT Dataset key status, S71) and the EMV tables.
     */
    public void connectXpiPad() throws Exception {
        String dir = getConfigDir() + "/properties";
        // getMACDataGen also sets fdmsFlag and MONERIS_FLAG, so it runs before the key load, which
        // depends on them.
        if (getMACDataGen() == null) {
            throw new Exception("No MAC generator: set " + XPI_ACQUIRER + " in " + dir + "/terminal.properties");
        }
        // Only the exact name VX820-XPI, not VX820-XPI-UK, is the Canadian reader.
        terminal.terminalData.put("CanadaSmartCardReader", Boolean.valueOf(isPinPad("VX820-XPI")));
        Properties keys = properties(dir + "/instance.properties");
        // Keys missing from instance.properties leave terminalData as it was, because the setters
        // ignore null.
        setEncryptedKeyIndex(keys.getProperty("EncryptedKeyIndex"));
        setCheckDigitString(keys.getProperty("CheckDigitString"));
        testVeriFone = new MelviRo.drivers.common.test();
        testVeriFone.open(getConfigDir());
        xpiReader = new MelviRo.emv.ChipCardReader(testVeriFone.YESPayserialConnection, testVeriFone.MelviRoSerialPort);
        // The pad must answer 00 to the activation before any key or EMV table is sent.
        if (!"00".equals(xpiReader.activateApplication())) {
            throw new Exception("UnabletosetlinkwithPED");
        }
        // The key load's reason for failing is left in keyRequestException.
        if (!new XPIMacUtility().initializeEFTDatasetKeyRequest(this, testVeriFone)) {
            throw new Exception(keyRequestException);
        }
        if (!new MelviRo.emv.TerminalInitializer(getConfigDir()).initialize(this)) {
            throw new Exception("UnabletosetlinkwithPED");
        }
        // Created last, after the keys and tables. readCardOnXpiPad uses it, so a sale needs a
        // completed connect first.
        xpiProgress = new yes.yeseft.services.XPITransactionProgress(this, testVeriFone,
                Boolean.TRUE.equals(terminal.terminalData.get("CanadaSmartCardReader")), terminal);
    }

    /**
     * The acquirer's MAC data generator (XPIAcquirer of terminal.properties), created once with the
     * acquirer's flags (fdmsFlag, MONERIS_FLAG); null for none.
     */
    public synchronized yes.yeseft.server.plugins.interfaces.MACDataGen getMACDataGen() {
        // Created once: a later change of XPIAcquirer needs a new instance. An unreadable file
        // leaves the acquirer "", so the generator is null and connectXpiPad refuses.
        if (macDataGen == null) {
            try {
                // Upper-cased, so "fdms" and "FDMS" select the same generator.
                xpiAcquirer = properties(getConfigDir() + "/properties/terminal.properties").getProperty(XPI_ACQUIRER, "").trim().toUpperCase();
            } catch (java.io.IOException e) {
                logger.error("terminal.properties of instance " + instanceId, e);
            }
            fdmsFlag = "FDMS".equals(xpiAcquirer);
            terminal.terminalData.put("MONERIS_FLAG", Boolean.valueOf("MONERIS".equals(xpiAcquirer)));
            macDataGen = "FDMS".equals(xpiAcquirer) ? new yes.yeseft.server.plugins.impl.FDMSMACDataGen()
                    : "GPC".equals(xpiAcquirer) ? new yes.yeseft.server.plugins.impl.GPCMACDataGen()
                    : "MONERIS".equals(xpiAcquirer) ? new yes.yeseft.server.plugins.impl.MonerisMACDataGen()
                    : "PAYMENTTECH".equals(xpiAcquirer) ? new yes.yeseft.server.plugins.impl.PaymentTechMACDataGen() : null;
        }
        return macDataGen;
    }

    /** The card the pad reads (C30) for the amount set: a chip card fires status 2, a swiped one 3. */
    private void waitForXpiCard() {
        MelviRo.emv.request.CardInsertionRequest request = new MelviRo.emv.request.CardInsertionRequest();
        request.setTimeOut("60");
        request.setTerminalRecord("0");
        request.setTransactionType(String.valueOf(getTransactionType()));
        request.setLanguageCode(String.valueOf(getLanguageForCommands()));
        request.setCurrencyCode(String.valueOf(getCurrencyCode()));
        // amount() reads 9F02 directly, 0 when it has not been set.
        request.setAmount(String.valueOf(amount()));
        try {
            xpiReader.resetTagDataTable();
            String rc = xpiReader.enableCardInsertion(request);
            logger.info("XPI card read: " + rc);
            // 00 is a chip card, held, with status 2; 21 is a swipe with status 3. Any other code
            // fires nothing, and the wait ends.
            if ("00".equals(rc) || "21".equals(rc)) {
                cardPresent = "00".equals(rc);
                fireStatusUpdateEvent(new StatusUpdateEvent(this, cardPresent ? 2 : 3));
            }
        } catch (Exception e) {
            logger.error("XPI card read", e);
        }
    }

    /** The card data the pad read: the chip's tags (C30, C32) or the swiped track 2 (with its PAN and expiry). */
    private void putXpiCardData() {
        // Label 50 is kept as the pad gave it. Other keys of one or two hex tag bytes become
        // STSBerTlv; the rest are skipped.
        for (Object tag : xpiReader.getTagDataTable().keySet()) {
            if (tag.equals("50")) { // the label as XPITransactionProgress and the MAC generators read it
                terminal.iccData.put("50", xpiReader.getTagDataTable().get(tag));
            } else if (tag.toString().matches("([0-9A-F]{2}){1,2}")) {
                putTag(terminal.iccData, tag.toString(), Hex.fromString((String) xpiReader.getTagDataTable().get(tag)));
            }
        }
        // A chip card's data is all in its tags; only a swipe needs its track 2 parsed.
        if (chipStripeOrKeyed == 5) {
            return;
        }
        // The pad's track 2 is ASCII in hex: digits=yymm then more digits. The PAN comes before
        // '=', the four digits after it are the expiry, and the next three, when present, are the
        // service code.
        java.util.regex.Matcher stripe = java.util.regex.Pattern.compile("(\\d+)=(\\d{4})(\\d{3})?").matcher(new String(Hex.fromString(xpiReader.getTrack2())));
        if (!stripe.find()) {
            return;
        }
        String pan = stripe.group(1), track2 = pan + "D" + stripe.group(2) + (stripe.group(3) == null ? "" : stripe.group(3)); // PAN D YYMM [service code]
        putTag(terminal.iccData, "5A", STSPacking.toPackedByte(pan.length() % 2 == 0 ? pan : pan + "F"));
        // YYMM plus "31" makes the YYMMDD of 5F24.
        putTag(terminal.iccData, "5F24", STSPacking.toPackedByte(track2.substring(pan.length() + 1, pan.length() + 5) + "31"));
        putTag(terminal.iccData, "57", Hex.fromString(track2.length() % 2 == 0 ? track2 : track2 + "F"));
        // The TVR is five zero bytes for a swipe, since no chip checks ran.
        putTag(terminal.iccData, "95", new byte[5]);
    }

    /**
     * What the acquirers' MAC data take of the transaction: its retrieval reference number (the
     * sequence number), transmission number, date (YYMMDD) and time (HHMMSS).
     */
    void putXpiTransactionData() {
        int seqNo = getTransactSeqCounter();
        // Sequence 1234 gives the retrieval reference "001234" and the transmission number "34".
        terminal.terminalData.put("RetrievalRefNumber", String.format("%06d", seqNo));
        terminal.terminalData.put("TRANSMISSION_NUMBER", String.format("%02d", seqNo % 100));
        // The hex of a packed date is its digits again: 9A gives the YYMMDD text.
        terminal.terminalData.put("DATE_STRING", Hex.toString(bytes(terminal.terminalData, "9A")));
        terminal.terminalData.put("TIME_STRING", Hex.toString(bytes(terminal.terminalData, "9F21")));
    }

    /** The ICC table with the EMV tags as hex strings, the form of the XPI request builders. */
    private Hashtable xpiIccData() {
        // A copy, so changes made by the builders do not reach iccData; non-tag entries are copied
        // as they are.
        Hashtable icc = new Hashtable();
        for (Object key : terminal.iccData.keySet()) {
            Object value = terminal.iccData.get(key);
            icc.put(key, value instanceof STSBerTlv ? Hex.toString(((STSBerTlv) value).getValue()) : value);
        }
        return icc;
    }

    /**
     * The XPI engine up to the online authorisation: the chip's EMV transaction on the pad (C32,
     * the PIN taken there), then the PIN and the MACs of the acquirer through XPITransactionProgress
     * (a swiped card: the PIN and MAC request S70, then S66). 0 when the card goes online, else the
     * result (5 declined by the card, 9 cancelled).
     */
    private int readCardOnXpiPad() throws JposException {
        // Each XPI sale takes the next reference; getYESEFTTransaction hands out the current one.
        yesEftTransaction = new yes.yeseft.services.YESEFTTransaction(this, ++xpiReference);
        // Uses the sequence number and the date and time that startTransaction has just set.
        putXpiTransactionData();
        try {
            // Read before the chip command for a swipe's data, then again after it for the chip's
            // tags.
            putXpiCardData();
            if (chipStripeOrKeyed == 5) {
                MelviRo.emv.request.EMVChipTransactionRequest request = new MelviRo.emv.request.EMVChipTransactionRequest();
                request.setAmount(String.valueOf(getAmount()));
                request.setOtherAmount(String.valueOf(getAmountOther()));
                request.setIssuerRecord("0");
                request.setAcquirerRecord("0");
                request.setMerchantDecision("0");
                request.setPinpadVersionNumber(testVeriFone.getPinpadVersionNumber());
                String rc = xpiReader.EMVTransactionRequest(request);
                putXpiCardData();
                if (!"00".equals(rc)) {
                    yesEftTransaction.cancelTransaction(yesEftTransaction.openTransactionReference);
                    return CANCELLED;
                }
                // Only an ARQC (9F27 80) goes on; any other first cryptogram is reported as
                // declined by the card.
                if (!"80".equals(Hex.toString(bytes(terminal.iccData, "9F27")))) {
                    return DECLINED_OFFLINE;
                }
            }
            if ("GPC".equals(xpiAcquirer)) {
                xpiProgress.getHeader();
            }
            // getMoneris is checked first, whatever the entry mode; otherwise chip cards take the
            // credit MAC and other reads the debit one.
            if (getMoneris()) {
                xpiProgress.macGenrationForMoneris(chipStripeOrKeyed);
            } else if (chipStripeOrKeyed == 5) {
                xpiProgress.checkCreditCardCondition();
                xpiProgress.macGenerationCredit();
            } else {
                xpiProgress.macGenrationForDebit(chipStripeOrKeyed);
            }
        } catch (sts.applicationlogic.STSTransactionException e) {
            logger.info("XPI transaction " + transactionReference + " cancelled: " + e.getMessage());
            return CANCELLED;
        } catch (JposException e) {
            throw e;
        } catch (Exception e) {
            throw new JposException(OUTPUT_ERROR, "XPI transaction of " + transactionReference + ": " + e.getMessage(), e);
        }
        return 0;
    }

    /** After the host's answer: the response MAC (S71), then the chip's second cryptogram (C34); true for a TC. */
    private boolean completeOnXpiPad(AuthoriseEPOSTransactionResponse response) {
        // An empty code when the gateway sent none, so the MAC calculation always finds the entry.
        terminal.iccData.put("EMV_AUTH_RESPONSE_CODE", response.getAuthorisationResponseCode() == null ? "" : response.getAuthorisationResponseCode());
        new XPIMacUtility().authResponseMacCalculation(this, testVeriFone);
        // A swiped card has no second cryptogram; the response MAC is all it needs.
        if (chipStripeOrKeyed != 5) {
            return true;
        }
        MelviRo.emv.request.OnlineEMVTransactionRequest online = new MelviRo.emv.request.OnlineEMVTransactionRequest();
        // Only decision 1 is sent as approved; a referral goes to the card as declined.
        online.setHostDecision(response.getAuthorisationDecision() == 1 ? HOST_APPROVED : HOST_DECLINED);
        online.setAuthorisationResponseCode(response.getAuthorisationResponseCode());
        online.setIssuerAuthenticationData(response.getIssuerAuthenticationData());
        try {
            String rc = xpiReader.completeOnlineEMVTransaction(online);
            putXpiCardData();
            // Both conditions are needed: the command must answer 00, and 9F27 must be 40 (TC).
            return "00".equals(rc) && "40".equals(Hex.toString(bytes(terminal.iccData, "9F27")));
        } catch (Exception e) {
            logger.error("XPI second cryptogram of " + transactionReference, e);
            return false;
        }
    }

    /** The pad waits for the chip card to be taken out (I02); true when it is out. */
    private boolean removeXpiCard() {
        if (yesEftTransaction != null) {
            // The XPI transaction is closed whether or not a card has to be removed.
            yesEftTransaction.close(yesEftTransaction.openTransactionReference);
        }
        if (chipStripeOrKeyed != 5) {
            // Only a chip card is held in the pad; other reads count as removed.
            return true;
        }
        try {
            xpiReader.removeCard();
            return true;
        } catch (Exception e) {
            logger.error("XPI card removal", e);
            return false;
        }
    }

    /** The open card transaction of the XPI pad (an empty one before the first card). */
    public yes.yeseft.services.YESEFTTransaction getYESEFTTransaction() {
        if (yesEftTransaction == null) {
            yesEftTransaction = new yes.yeseft.services.YESEFTTransaction(this, xpiReference);
        }
        return yesEftTransaction;
    }

    /** Language digit of the XPI commands: 1 French (languageselect fr), else 0 English. */
    public int getLanguageForCommands() {
        // Compared without case; when the entry is absent the language is English (0).
        return "fr".equalsIgnoreCase((String) terminal.terminalData.get("languageselect")) ? 1 : 0;
    }

    /** The contactless tables are loaded too (a PINPAD_NAME ending CTLS, as iPP350_CTLS and Miura-UK-CTLS). */
    public boolean getContactless() {
        // Any name ending CTLS counts, Verifone7816-CTLS included.
        return getPinpadName().endsWith("CTLS");
    }

    public boolean getMoneris() {
        return Boolean.TRUE.equals(terminal.terminalData.get("MONERIS_FLAG"));
    }

    public boolean getIntrac() {
        return getIsInteracCard();
    }

    /** An Elavon terminal (terminalData EVALAN_FLAG) confirms the amount on the POS. */
    public boolean getElavonTerm() {
        return Boolean.TRUE.equals(terminal.terminalData.get("EVALAN_FLAG"));
    }

    public void setEncryptedKeyIndex(String index) {
        if (index != null) {
            terminal.terminalData.put("EncryptedKeyIndex", index);
        }
    }

    public void setCheckDigitString(String checkDigits) {
        if (checkDigits != null) {
            terminal.terminalData.put("CheckDigitString", checkDigits);
        }
    }

    /** The Moneris key load's S71 result ("00": keys loaded). */
    public void sets71Response(String response) {
        s71Response = response;
    }

    public int getSurchargeAmount() {
        // The entry must be a Long, which is how setSurchargeAmount stores it; absent gives 0.
        Long surcharge = (Long) terminal.terminalData.get("SurchargeAmount");
        return surcharge == null ? 0 : surcharge.intValue();
    }

    /** The surcharge in cents, sent with the authorisation (SurchargeAmount). */
    public void setSurchargeAmount(int surcharge) {
        terminal.terminalData.put("SurchargeAmount", Long.valueOf(surcharge));
    }

    /** Asks the gratuity on the EVT window, as the manager does (20% proposed). */
    public void doGratuity(int mode) {
        // 20% is proposed: an amount of 2500 proposes 500. A negative answer from the window
        // becomes 0.
        setGratuityAmount(Math.max(0, getView().getGratuityAmount((int) (amount() * 0.20))));
    }

    /** The tip entered on the pad (S21) or on the window goes into the amount and GRATUITY_AMNT. */
    public void setGratuityFields() {
        String tip = testVeriFone.getTipAmount(); // "1.5": the tip entered on the pad (S21), in pounds
        // Only digits with an optional decimal part count: "1.5" gives 150. Anything else falls
        // back to GRATUITY_AMNT.
        int gratuity = tip != null && tip.trim().matches("\\d+(\\.\\d+)?") ? new java.math.BigDecimal(tip.trim()).movePointRight(2).intValue() : getGratuityAmount();
        if (gratuity > 0) {
            setGratuityAmount(gratuity);
            // Each call with a gratuity adds it to 9F02 again.
            putTag(terminal.terminalData, "9F02", packed(amount() + gratuity, 12));
        }
    }

    /** The cash-back asked of the cardholder is added to the amount. */
    public void showCashBackScreen() {
        int cash = processCashback(getApplPAN());
        if (cash > 0) {
            putTag(terminal.terminalData, "9F03", packed(cash, 12));
            // Cash-back goes into 9F03 and is added to 9F02: 2000 with 1000 cash back gives 3000
            // in 9F02.
            putTag(terminal.terminalData, "9F02", packed(amount() + cash, 12));
        }
    }

    public boolean getAmountConfirmRequiredFlag() {
        return getConfig().getAmountConfirmRequired(false);
    }

    /** Service code of the card's track 2 (the three digits after the expiry); "" without a track. */
    public String getServiceCode1() {
        String track2 = Hex.toString(bytes(terminal.iccData, "57"));
        int separator = track2.indexOf('D');
        // With the 'D' at index 16, the service code is characters 21 to 23; a track shorter than
        // that gives "".
        return separator < 0 || track2.length() < separator + 8 ? "" : track2.substring(separator + 5, separator + 8);
    }

    public String getServiceCodeForCompletion() {
        return getServiceCode1();
    }

    /** The transaction id of the PIN request (S70): the transaction type. */
    public int getTransactionNameID() {
        return getTransactionType();
    }

    public void setEMVDebitCard(boolean debit) {
        terminal.terminalData.put("isEMVDebit", Boolean.valueOf(debit));
    }

    /** The next sequence number follows the host's retrieval reference number. */
    public void setNextSequenceNumber(String rrn) {
        String digits = rrn == null ? "" : rrn.replaceAll("\\D", "");
        if (digits.length() > 0) {
            // Only digits count, and only the last six of them: "AB0001234567" gives 234567, so
            // the next sequence number is 234568.
            int seqNo = Integer.parseInt(digits.substring(Math.max(0, digits.length() - 6))) + 1;
            terminal.terminalData.put("SeqNo", Integer.valueOf(seqNo));
            putTag(terminal.terminalData, "9F41", packed(seqNo, 8));
        }
    }

    public String getPNSTerminalID() {
        return getTerminalID();
    }

    public String getPNSMerchantID() {
        return getMerchantID();
    }

    /** The host's transaction code: the transaction type in two digits. */
    public String getTransactionCode() throws JposException {
        // Two digits: type 0 gives "00", type 51 gives "51".
        return String.format("%02d", getTransactionType());
    }

    /** The acquirer's ISO answer to the last authorisation. */
    public String getAcqMessage() {
        return (String) terminal.terminalData.get("AcqMessage");
    }

    /** Track 2 for the MAC data: a chip's tag 57 in hex, a swiped track as hex of its ASCII, a keyed card ";pan=yymm?". */
    public String getTrack2DataXPI() {
        if (chipStripeOrKeyed == 5) {
            return Hex.toString(bytes(terminal.iccData, "57"));
        }
        if (chipStripeOrKeyed == 2 && xpiReader != null && xpiReader.getTrack2() != null) {
            return xpiReader.getTrack2();
        }
        // Keyed form: ';', the PAN, '=', the expiry padded to four digits, then '?'.
        return ";" + getApplPAN() + "=" + String.format("%04d", accessor().getApplExpirationDate()) + "?";
    }

    /** The ECR number that stands for the TID on a floor-limit sale. */
    public String getVirtualECRNo(String pan) {
        return getTerminalID();
    }

    public String getSerialNumber() {
        return testVeriFone.getPinpadSerialNumber();
    }

    /** The amount of the pre-authorisation being completed, in 12 digits. */
    public String getPreAuthAmoutForCompletion() {
        // Twelve digits: 1500 gives "000000001500".
        return String.format("%012d", amount());
    }

    public String getSiteID() {
        return (String) terminal.terminalData.get("SiteID");
    }

    public String getShiftID() {
        return (String) terminal.terminalData.get("ShiftID");
    }

    public void setRetrievalRefNumber(String rrn) {
        terminal.terminalData.put("RetrievalRefNumber", rrn);
    }

    // ------------------------------------------------------------------ Miura PIN pad family

    /** Approved by the card offline (TC at the first GenAC). */
    private static final int APPROVED_OFFLINE = 2;
    /** The instance's card rules (the Miura engine sets ukTerminal and refundChip). */
    private final CardUtils cardUtils = new CardUtils();
    /** First GenAC of the card the pad read: 01 go online (ARQC), Y1 approved offline (TC), 02 swiped. */
    private String c32Result;
    private boolean terminalIccFlag;
    /** Credit or debit of a check card (C, D or G) and how it was found: C|Online, D|Offline. */
    private String creditDebitValue;
    public boolean isDatasetDownloadSuccessfull_Miura, isEMV_config_DownloadSuccessfull_Miura;

    private boolean isMiura() {
        // A prefix test, so contactless names such as Miura-UK-CTLS match too.
        return getPinpadName().startsWith("Miura-UK");
    }

    private java.util.Hashtable miuraTable() {
        // Without a manager or transaction handler the table is empty, and the Miura getters then
        // give "".
        return evtManager == null || evtManager.mtxnHandler == null ? new Hashtable() : evtManager.mtxnHandler.getPopulateDataTable();
    }

    public CardUtils getCardUtils() {
        return cardUtils;
    }

    /** The application label (50) of the card the pad read, "" when none. */
    public String getXpiApplLabel() {
        Object label = miuraTable().get("50");
        return label == null ? "" : Hex.hexToString(label.toString());
    }

    /** The AID (hex) of the card the pad read, "" when none. */
    public String getXpiAidVal() {
        Object aid = miuraTable().get("4F");
        return aid == null ? "" : aid.toString();
    }

    public void setC32Result(String c32Result) {
        this.c32Result = c32Result;
    }

    public void setTerminalIccFlag(boolean terminalIccFlag) {
        this.terminalIccFlag = terminalIccFlag;
    }

    public void setLastCallPreAuth(boolean preAuth) {
        terminal.terminalData.put("LastCallPreAuth", Boolean.valueOf(preAuth));
    }

    public void setGratyityAmountFlag(boolean gratuity) {
        terminal.terminalData.put("gratuityAmountFlag", Boolean.valueOf(gratuity));
    }

    /** Shows the amount to confirm on the EVT screen (the person confirms it on the pad). */
    public void showConfirmationScreen() {
        evtManager.displayUserMessage(yes.yeseft.server.MessageResource.getMessage("confirmAmount", "CONFIRM AMOUNT"));
        // Minor units shown with two decimals: 1234 shows as 12.34 after the sign.
        evtManager.displayAdditionalMessage(getCurrencySign() + new DecimalFormat("0.00").format(amount() / 100.0));
    }

    public void setCreditDebitValue(String creditDebitValue) {
        this.creditDebitValue = creditDebitValue;
        logger.info("Check card " + transactionReference + ": " + creditDebitValue);
    }

    /**
     * Takes the card data the Miura pad read (its populate table, hex) into the card's EMV data;
     * its SRED data and key serial number (DFAE02, DFAE03) go to the terminal data, where the
     * gateway messages read them.
     */
    public void takeMiuraCardData() {
        for (Object o : miuraTable().entrySet()) {
            Map.Entry e = (Map.Entry) o;
            String tag = e.getKey().toString(), value = e.getValue().toString();
            // Every DFAE0 tag, not only 02 and 03, goes to terminalData as hex text.
            if (tag.startsWith("DFAE0")) {
                terminal.terminalData.put(tag, value);
            } else if (!tag.equals("9F39") && value.length() % 2 == 0 && value.matches("[0-9A-Fa-f]*")) {
                putTag(terminal.iccData, tag, Hex.fromString(value));
            }
        }
        // Only a c32Result of 02 (swiped) reads the pad's track 2.
        String track = "02".equals(c32Result) ? evtManager.mtxnHandler.getTrack2() : null;
        if (track != null && track.length() > 0) { // swiped: the pad's track 2 (ASCII ";PAN=YYMM...?", the PAN masked), its PAN and expiry
            putTag(terminal.iccData, "57", Hex.fromString(track));
            track = Hex.hexToString(track);
            putTag(terminal.iccData, "5A", evtManager.mtxnHandler.getCashBkPan().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            // The YYMM after '=' plus "31" makes the YYMMDD of 5F24.
            putTag(terminal.iccData, "5F24", STSPacking.toPackedByte(track.substring(track.indexOf('=') + 1, track.indexOf('=') + 5) + "31"));
        }
    }

    /** A sale starts on the Miura pad, which reads the card before authorise: the last transaction's outputs are cleared now. */
    public void startMiuraSale() {
        // Only the outputs are cleared. authorise's startTransaction later empties the tables, and
        // takeMiuraCardData then reads the pad's table again.
        authCode = pgtr = additionalResponseData = approvedAmount = null;
    }

    /** The card the Miura pad read: true when the card approved it offline (captured, OutputComplete fired). */
    private boolean readCardOnMiura() throws JposException {
        takeMiuraCardData();
        // Only Y1 is finished here; 01 and 02 go on to the online authorisation.
        if (!"Y1".equals(c32Result)) {
            return false;
        }
        // 8A set to Y1 marks the offline approval in the capture.
        putTag(terminal.issuerData, "8A", "Y1".getBytes());
        setResult(APPROVED_OFFLINE);
        capture();
        fireOutputCompleteEvent(0);
        return true;
    }

    /** The second GenAC on the Miura pad with the issuer's answer: true for TC (9F27 40), false for AAC; a swiped card has none. */
    private boolean completeOnMiura(AuthoriseEPOSTransactionResponse response) throws JposException {
        // Only 01 (ARQC) has a second GenAC; a swipe (02) counts as accepted by the card.
        if (!"01".equals(c32Result)) {
            return true;
        }
        MelviRo.Miura.Transaction.MiuraTransactionHandler.setAuthResponseCode(response.getAuthorisationResponseCode());
        if (response.getIssuerAuthenticationData() != null) {
            MelviRo.Miura.Transaction.MiuraTransactionHandler.setIssuerData(Hex.fromString(response.getIssuerAuthenticationData()));
        }
        if (response.getIssuerScriptData() != null) {
            MelviRo.Miura.Transaction.MiuraTransactionHandler.setIssuerScript(Hex.fromString(response.getIssuerScriptData()));
        }
        try {
            // The gateway's decision is passed as its digits, such as "1".
            evtManager.mtxnHandler.spcMiura.nextContinueTxn(String.valueOf(response.getAuthorisationDecision()));
        } catch (Exception e) {
            throw new JposException(OUTPUT_ERROR, "Second GenAC of " + transactionReference + " on the Miura pad: " + e, e);
        }
        takeMiuraCardData();
        // 9F27 is compared as the text "40"; a missing value counts as a decline.
        return "40".equals(miuraTable().get("9F27"));
    }

    // ------------------------------------------------------------------ ECOMM and wallet (synchronous)

    /** ECOMM result of a command the gateway accepted. */
    private static final int ECOMM_OK = 43;

    /** The bean as the XML the gateway reads (Castor, element names of castor.properties). */
    private static String xml(Object bean) throws JposException {
        try {
            StringWriter out = new StringWriter();
            // Castor maps the bean to XML. A failure becomes JPOS_E_FAILURE naming the bean's
            // class.
            Marshaller.marshal(bean, out);
            return out.toString();
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Unable to build the " + bean.getClass().getSimpleName(), e);
        }
    }

    private static void answered(Object response, String call) throws JposException {
        // A null answer is the only case turned into an exception; a refusing status is left to
        // the caller.
        if (response == null) {
            throw new JposException(JposConst.JPOS_E_OFFLINE, "The gateway does not answer " + call);
        }
    }

    /** Clears the outputs of the last ECOMM command. */
    private void startECOMM(String reference) {
        transactionReference = reference;
        internetAuthCode = paymentGatewayURL = acsUrl = paReq = cardSubScriptReference = null;
        authCode = pgtr = null;
        authId = 0;
        // Each ECOMM command starts declined; only an accepted answer sets ECOMM_OK (43) or
        // APPROVED_ONLINE.
        transactionResult = DECLINED_ONLINE;
    }

    /** A hosted payment: the gateway gives the authorisation id and the URL of its payment page. */
    public void beginECOMMTransaction(String returnSuccessURL, String returnFailureURL, String reference, String protocol,
            int timeout, boolean flag, String createWallet, String createSubScripAcc, String preAuthFlag, String loginId,
            String password, boolean cnpIndicator, String model) throws JposException {
        checkEnabled();
        startECOMM(reference);
        BeginECOMMTransaction begin = new BeginECOMMTransaction();
        begin.setReturnSuccessURL(returnSuccessURL);
        begin.setReturnFailureURL(returnFailureURL);
        begin.setMerchantTransactionReference(reference);
        begin.setProtocol(protocol);
        begin.setCreateWallet(createWallet);
        begin.setCreateSubScripAcc(createSubScripAcc);
        begin.setPreAuthFlag(preAuthFlag);
        begin.setLoginId(loginId);
        begin.setPassword(password);
        begin.setCnpIndicator(cnpIndicator);
        begin.setModel(model);
        begin.setMerchantId(getMerchantID());
        begin.setTerminalId(getTerminalID());
        begin.setAmountTimes100(getAmount());
        begin.setCurrencyCode(String.valueOf(getCurrencyCode()));
        begin.setTransactionType(getTransactionType());
        BeginECOMMTransactionRequest request = new BeginECOMMTransactionRequest();
        request.setRequestData(xml(begin));
        BeginECOMMTransactionResponse response = client.beginECOMMTransaction(request);
        answered(response, "beginECOMMTransaction");
        if (response.getStatus() == 0) {
            // The gateway's id must be all digits; anything else, or null, throws
            // NumberFormatException.
            authId = Long.parseLong(response.getAuthorisationId());
            paymentGatewayURL = response.getPaymentGatewayURL();
            transactionResult = ECOMM_OK;
        }
    }

    /** 3-D Secure authentication of a card: the gateway gives the ACS URL and the PaReq to send the card holder to. */
    public void authenticateECOMMTransaction(String cardNumber, String startDate, String expiryDate, String reference,
            String issueNumber, String cvv, String cardHolderName, String emailId, int timeout, boolean flag,
            String protocol, String preAuthFlag, String createWallet, String walletLoginId, String walletPassword,
            String cardReferenceNumber, String createSubScripAcc, String merchantLoginId, String merchantPassword,
            String localTaxFlag, long taxAmount, String cvvPresenceCode, String destinationZip, boolean cnpIndicator,
            String model, String addLine1, String addLine2, String city, String state, String country, String phoneNumber,
            String zip, String eci, String cavv) throws JposException {
        checkEnabled();
        startECOMM(reference);
        AuthenticateECOMMTransaction authenticate = new AuthenticateECOMMTransaction();
        authenticate.setCardNumber(cardNumber);
        authenticate.setStartDate(startDate);
        authenticate.setExpiryDate(expiryDate);
        authenticate.setMerchantTransactionReference(reference);
        authenticate.setIssueNumber(issueNumber);
        authenticate.setCVV(cvv);
        authenticate.setCardHolderName(cardHolderName);
        authenticate.setEmailId(emailId);
        authenticate.setProtocol(protocol);
        authenticate.setPreAuthFlag(preAuthFlag);
        authenticate.setCreateWallet(createWallet);
        authenticate.setWalletLoginId(walletLoginId);
        authenticate.setWalletPassword(walletPassword);
        authenticate.setCardReferenceNumber(cardReferenceNumber);
        authenticate.setCreateSubScripAcc(createSubScripAcc);
        authenticate.setMerchantLoginId(merchantLoginId);
        authenticate.setMerchantPassword(merchantPassword);
        authenticate.setLocalTaxFlag(localTaxFlag);
        authenticate.setTaxAmount(taxAmount);
        authenticate.setCVVPresenceCode(cvvPresenceCode);
        authenticate.setDestinationZip(destinationZip);
        authenticate.setCnpIndicator(cnpIndicator);
        authenticate.setModel(model);
        authenticate.setAddLine1(addLine1);
        authenticate.setAddLine2(addLine2);
        authenticate.setCity(city);
        authenticate.setState(state);
        authenticate.setCountry(country);
        authenticate.setPhoneNumber(phoneNumber);
        authenticate.setPostCode(zip);
        authenticate.setECI(eci);
        authenticate.setCAVV(cavv);
        authenticate.setMerchantId(getMerchantID());
        authenticate.setTerminalId(getTerminalID());
        authenticate.setAmountTimes100(getAmount());
        authenticate.setCurrencyCode(String.valueOf(getCurrencyCode()));
        authenticate.setTransactionType(getTransactionType());
        AuthenticateECOMMTransactionRequest request = new AuthenticateECOMMTransactionRequest();
        request.setRequestData(xml(authenticate));
        AuthenticateECOMMTransactionResponse response = client.authenticateECOMMTransaction(request);
        answered(response, "authenticateECOMMTransaction");
        if (response.getStatus() == 0) {
            authId = Long.parseLong(response.getAuthorisationId());
            acsUrl = response.getACSURL();
            paReq = response.getPaReq();
            transactionResult = ECOMM_OK;
        }
    }

    /** Authorises the ECOMM transaction of authorisationId, with the card holder's PaRes. */
    public void authoriseECOMMTransaction(String paRes, String authorisationId, String preAuthFlag, String reference,
            int timeout, boolean flag) throws JposException {
        checkEnabled();
        startECOMM(reference);
        AuthoriseECOMMTransaction authorise = new AuthoriseECOMMTransaction();
        authorise.setPaRes(paRes);
        authorise.setAuthorisationId(authorisationId);
        authorise.setPreAuthFlag(preAuthFlag);
        AuthoriseECOMMTransactionRequest request = new AuthoriseECOMMTransactionRequest();
        request.setRequestData(xml(authorise));
        AuthoriseECOMMTransactionResponse response = client.authoriseECOMMTransaction(request);
        answered(response, "authoriseECOMMTransaction");
        // The additional response data is kept whether or not the transaction is approved.
        additionalResponseData = response.getAdditionalRespData();
        // Approved needs both status 0 and decision 1.
        if (response.getStatus() == 0 && response.getAuthorisationDecision() == 1) {
            // The authId comes from the id passed in, or 0 when that is null.
            authId = authorisationId == null ? 0 : Long.parseLong(authorisationId);
            internetAuthCode = response.getAuthorisationCode();
            transactionResult = ECOMM_OK;
        }
    }

    /** Ends (captures) the authorised ECOMM transaction of reference for the amount set. */
    public void endECOMMTransaction(String reference, int timeout) throws JposException {
        checkEnabled();
        startECOMM(reference);
        EndECOMMTransaction end = new EndECOMMTransaction();
        end.setMerchantReference(reference);
        // The capture is named by preSalesReference, the PGTR of the authorisation.
        end.setPGTR(preSalesReference);
        end.setAmount(getAmount());
        end.setMerchantId(getMerchantID());
        end.setTerminalId(getTerminalID());
        end.setDateTime(new Date());
        end.setReceiptNumber(receiptNumber);
        end.setSwVersion(Integer.parseInt(getVersionNo()));
        EndECOMMTransactionRequest request = new EndECOMMTransactionRequest();
        request.setRequestData(xml(end));
        EndECOMMTransactionResponse response = client.endECOMMTransaction(request);
        answered(response, "endECOMMTransaction");
        if (response.getStatus() == 0 && response.getPGTR() != null) {
            pgtr = response.getPGTR();
            transactionResult = APPROVED_ONLINE;
        }
    }

    /** Refunds the amount set of the capture preSalesReference (its PGTR). */
    public void refundECOMMTransaction(String reference, int timeout) throws JposException {
        checkEnabled();
        startECOMM(reference);
        RefundECOMMTransaction refund = new RefundECOMMTransaction();
        refund.setMerchantTransactionReference(reference);
        refund.setPGTR(preSalesReference);
        refund.setAmountTimes100(getAmount());
        refund.setMerchantId(getMerchantID());
        refund.setTerminalId(getTerminalID());
        refund.setReceiptNumber(receiptNumber);
        RefundECOMMTransactionRequest request = new RefundECOMMTransactionRequest();
        request.setRequestData(xml(refund));
        RefundECOMMTransactionResponse response = client.refundECOMMTransaction(request);
        answered(response, "refundECOMMTransaction");
        if (response.getStatus() == 0 && response.getPGTR() != null) {
            pgtr = response.getPGTR();
            transactionResult = APPROVED_ONLINE;
        }
    }

    /** Charges the amount set to the card of a subscription account. */
    public void chargeAccount(String subscriptionId, String reference, String loginId, String password, String model,
            String addLine1, String addLine2, String city, String state, String country, String zip, String phoneNumber,
            String emailId, String expiryDate, String startDate, String cvv) throws JposException {
        checkEnabled();
        startECOMM(reference);
        ChargeAccount charge = new ChargeAccount();
        charge.setSubscripAccId(subscriptionId);
        charge.setMerchantReferenceNumber(reference);
        charge.setLoginId(loginId);
        charge.setPassword(password);
        charge.setModel(model);
        charge.setCVV(cvv);
        charge.setMerchantId(getMerchantID());
        charge.setTerminalId(getTerminalID());
        charge.setAmountTimes100(String.valueOf(getAmount()));
        charge.setCurrencyCode(String.valueOf(getCurrencyCode()));
        charge.setTransactionType(String.valueOf(getTransactionType()));
        charge.setReceiptNumber(receiptNumber);
        charge.setSwVersion(Integer.parseInt(getVersionNo()));
        ChargeAccountRequest request = new ChargeAccountRequest();
        request.setRequestData(xml(charge));
        ChargeAccountResponse response = client.chargeAccount(request);
        answered(response, "chargeAccount");
        // Here the decision is compared as the text "1", not a number.
        if (response.getStatus() == 0 && "1".equals(response.getAuthorisationDecision())) {
            pgtr = response.getPgtr();
            internetAuthCode = response.getAuthCode();
            authId = Long.parseLong(response.getAuthorisationId());
            cardSubScriptReference = subscriptionId;
            transactionResult = ECOMM_OK;
        }
    }

    /** The card references stored in a wallet, as getCardsInWallet() then gives them. */
    public void getCardsInWallet(String walletLoginId, String walletPassword) throws JposException {
        checkEnabled();
        // Not tied to a transaction, so the reference is null.
        startECOMM(null);
        cardsInWallet = null;
        StringBuffer data = new StringBuffer("<CardsInWalletRequest>");
        data.append("<MerchantId>").append(getMerchantID()).append("</MerchantId>");
        data.append("<WalletLoginId>").append(walletLoginId).append("</WalletLoginId>");
        data.append("<WalletPassword>").append(walletPassword).append("</WalletPassword>");
        data.append("</CardsInWalletRequest>");
        CardsInWalletRequest request = new CardsInWalletRequest();
        request.setRequestData(data.toString());
        CardsInWalletResponse response = client.getCardsInWallet(request);
        answered(response, "getCardsInWallet");
        if (response.getStatus() == 0) {
            cardsInWallet = response.getCardsInWallet();
            transactionResult = ECOMM_OK;
        }
    }

    public void removeCardFromWallet(String reference, String walletLoginId, String walletPassword,
            String cardReferenceNumber, int timeout, boolean flag) throws JposException {
        checkEnabled();
        startECOMM(reference);
        RemoveCardFromWallet remove = new RemoveCardFromWallet();
        remove.setMerchantTransactionReference(reference);
        remove.setWalletLoginId(walletLoginId);
        remove.setWalletPassword(walletPassword);
        remove.setCardReferenceNumber(cardReferenceNumber);
        remove.setMerchantId(getMerchantID());
        RemoveCardFromWalletECOMMTransactionRequest request = new RemoveCardFromWalletECOMMTransactionRequest();
        request.setRequestData(xml(remove));
        RemoveCardFromWalletECOMMTransactionResponse response = client.removeCardFromWallet(request);
        answered(response, "removeCardFromWallet");
        if (response.getStatus() == 0) {
            transactionResult = ECOMM_OK;
        }
    }

    public void removeSubscription(String reference, String subscriptionId, String loginId, String password, String model,
            int timeout, boolean flag) throws JposException {
        checkEnabled();
        startECOMM(reference);
        RemoveSubscription remove = new RemoveSubscription();
        remove.setMerchantTransactionReference(reference);
        remove.setSubscriptionReference(subscriptionId);
        remove.setMerchantLoginId(loginId);
        remove.setMerchantPassword(password);
        remove.setModel(model);
        remove.setMerchantId(getMerchantID());
        RemoveSubscriptionECOMMTransactionRequest request = new RemoveSubscriptionECOMMTransactionRequest();
        request.setRequestData(xml(remove));
        RemoveSubscriptionECOMMTransactionResponse response = client.removeSubscription(request);
        answered(response, "removeSubscription");
        if (response.getStatus() == 0) {
            cardSubScriptReference = subscriptionId;
            transactionResult = ECOMM_OK;
        }
    }

    // ------------------------------------------------------------------ hospitality: the manager and the WPK PIN pad
    // (EVTTransactionManager's YESEFT, its Verifone WPK PIN pad, what the hospitality files call)

    private yes.yeseft.server.EVTTransactionManager evtManager;
    private com.worldpay.wpk.logic.helpercmd.HelperCommands helperCommands;
    private com.worldpay.wpk.logic.integration.PaymentKernalIntegration paymentKernalIntegration;
    private yes.yeseft.server.plugins.interfaces.PinPadInterface pinPadInterface;
    private yes.yeseft.services.ReceiptPrinterInterface receiptPrinterCommand;
    private yes.yeseft.server.plugins.interfaces.RequestDispatcher terminalRequestDispatcher;
    private yes.yeseft.server.ReceiptDetails duplicatePrintReceipt;
    private String duplicatePrintReceiptMerchant, duplicatePrintReceiptCustmr, prepareHeader;
    private boolean evtStatus, standAloneFlag, duplicateReceipt;
    private int uploadingTxnDaemonStatus, reportType;

    public YESEFT() {
    }

    /** The YESEFT of a hospitality instance, run by its manager. */
    public YESEFT(yes.yeseft.server.EVTTransactionManager evtManager) {
        this.evtManager = evtManager;
    }

    public yes.yeseft.server.EVTTransactionManager getEVTManager() {
        return evtManager;
    }

    /** The PINPAD_NAME of the instance's terminal.properties ("" without a card reader). */
    public String getPinpadName() {
        Object name = terminal == null ? null : terminal.terminalData.get("PINPAD_NAME");
        // Before open, or without PINPAD_NAME, this gives "", and every family test is then false.
        return name == null ? "" : name.toString();
    }

    /** The helper commands of the instance's Verifone WPK PIN pad, created on first use. */
    public synchronized com.worldpay.wpk.logic.helpercmd.HelperCommands getHelperCommands() {
        if (helperCommands == null) {
            helperCommands = new com.worldpay.wpk.logic.helpercmd.HelperCommands();
        }
        return helperCommands;
    }

    public synchronized com.worldpay.wpk.logic.integration.PaymentKernalIntegration getPaymentKernalIntegration() {
        if (paymentKernalIntegration == null) {
            paymentKernalIntegration = new com.worldpay.wpk.logic.integration.PaymentKernalIntegration(getHelperCommands());
        }
        return paymentKernalIntegration;
    }

    /**
     * The PIN pad's screens, keys and kernel, of the family PINPAD_NAME selects (Ingenico iPP350 / iWL250,
     * the STS reader Dione, the Verifone Vx670, else the Verifone WPK family), created on first use.
     */
    public synchronized yes.yeseft.server.plugins.interfaces.PinPadInterface getPinPadInterface() {
        // Chosen once: a PINPAD_NAME changed later does not change this instance's pad interface.
        if (pinPadInterface == null) {
            String name = getPinpadName();
            if (isIngenicoPad()) {
                pinPadInterface = new yes.yeseft.server.plugins.impl.IngenicoiWL250Impl(this, terminal);
            } else if (isStsReader()) {
                pinPadInterface = new yes.yeseft.server.plugins.impl.DionePinPadImpl(this);
            } else if (VX670.equals(name)) {
                pinPadInterface = new yes.yeseft.server.plugins.impl.VerifoneVx670Impl(this);
            } else {
                pinPadInterface = new yes.yeseft.server.plugins.impl.VerifoneWPK(this, logger,
                        new MelviRo.Ingenico.PropertiesBean(instanceDir));
            }
        }
        return pinPadInterface;
    }

    /** The printer of the PIN pad. */
    public synchronized yes.yeseft.services.ReceiptPrinterInterface getReceiptPrinterCommand() {
        if (receiptPrinterCommand == null) {
            receiptPrinterCommand = new yes.yeseft.services.ReceiptPrinterCommandWPK(logger, this);
        }
        return receiptPrinterCommand;
    }

    public java.util.ResourceBundle getResourceBundle() {
        return evtManager.getYeseftContext().getResourceBundle();
    }

    public yes.yeseft.server.plugins.interfaces.JVTView getView() {
        return evtManager.view;
    }

    /** The folder whose properties/ holds the terminal.properties the instance was opened with (callers add "/properties/..."). */
    public String getConfigDir() {
        // ConfigDir ends in /properties, so its parent is the folder callers add "/properties/..."
        // to.
        return new File((String) terminal.terminalData.get("ConfigDir")).getParent();
    }

    public void displayHospMessageOnHtml(String[] lines, String font) {
        getPinPadInterface().displayHospMessageOnHtml(lines, font);
    }

    public void displayMessageOnHtml(String[] lines, String header) {
        getPinPadInterface().displayMessageOnHtml(lines, header);
    }

    public void displayMessageOnHtml(String line1, String line2, String line3, String line4, String header) {
        getPinPadInterface().displayMessageOnHtml(new String[] { line1, line2, line3, line4 }, header);
    }

    /** Tells the person at the pad that the receipt could not be printed. */
    public void displayPrintingErrorMsg(String[] lines) {
        getPinPadInterface().displayMessageOnTerminal(lines);
    }

    public boolean displayMessageBoxOnTerminal(String[] lines, int timeout) {
        return getPinPadInterface().displayMessageBoxOnTerminal(lines, timeout);
    }

    public String displayMessageBoxOnTerminalForReferral(String line1, String line2, String line3, int timeout) {
        return getPinPadInterface().displayMessageBoxOnTerminalForReferral(new String[] { line1, line2, line3 }, timeout);
    }

    public int displayMenuOnTerminal(String menu, int timeout) throws JposException {
        return getPinPadInterface().displayMenuOnTerminal(menu, timeout);
    }

    public long getTableNumberFromTerminal() throws JposException {
        return getPinPadInterface().getTableNumberFromTerminal();
    }

    public String getAuthCodeFromTerminal() {
        return getPinPadInterface().getAuthCodeFromTerminal();
    }

    public int getGratuityAmountFromTerminal() {
        return getPinPadInterface().getGratuityAmountFromTerminal();
    }

    /** The attendant's signature check on the pad: true when the signature is accepted. */
    public boolean getSignatureVerificationEVT() {
        // The attendant has 180000 ms, that is 3 minutes, to accept.
        return getPinPadInterface().getConfirmationWPK(180000);
    }

    /** The telephone numbers to call for a referral (terminal.properties referralTelephone1 and 2). */
    public String getReferralTelephone1() {
        return terminalText("referralTelephone1");
    }

    public String getReferralTelephone2() {
        return terminalText("referralTelephone2");
    }

    /** A setting of the instance's terminal.properties, "" when absent. */
    private String terminalText(String key) {
        // The file is read on every call; an unreadable file is logged and the setting reads as
        // "".
        Properties parameters = new Properties();
        try (FileInputStream in = new FileInputStream(getConfigDir() + "/properties/terminal.properties")) {
            parameters.load(in);
        } catch (java.io.IOException e) {
            logger.error("terminal.properties of instance " + instanceId, e);
        }
        return parameters.getProperty(key, "").trim();
    }

    public void setAuthCode(String authCode) throws JposException {
        this.authCode = authCode;
    }

    /** The currency's sign for the pad's screens (the ISO symbol of the terminal's currency). */
    public String getCurrencySign() {
        String abbr = getCurrencyAbbr();
        try {
            // UK symbols: GBP gives "£". An empty or unknown code throws and falls back to the
            // letters.
            return Currency.getInstance(abbr).getSymbol(java.util.Locale.UK);
        } catch (Exception e) {
            return abbr;
        }
    }

    public boolean isVerifonePed() {
        return "VERIFONE".equals(terminal.terminalData.get("PINPAD_TYPE"));
    }

    public boolean isVerifoneContactLessPed() {
        return "VERIFONE CTLS".equals(terminal.terminalData.get("PINPAD_TYPE"));
    }

    public boolean getEvtStatus() {
        return evtStatus;
    }

    public void setEvtStatus(boolean evtStatus) {
        this.evtStatus = evtStatus;
    }

    public int getUploadingTxnDaemonStatus() {
        return uploadingTxnDaemonStatus;
    }

    public void setUploadingTxnDaemonStatus(int status) {
        uploadingTxnDaemonStatus = status;
    }

    // ------------------------------------------------------------------ datasets, automatic configuration update

    private EFTMerchantDataSet eftMerchantDataset;
    private yes.api.eftdataset.objects.EFTIssuerDataSetList eftIssuerDataset;
    /** The acquirer dataset as the gateway serves it (EFTAcquirerDataSetList XML: no class holds the list). */
    private String eftAcquirerDataset;
    private boolean timeOut;

    /**
     * Asks the gateway's EFT Dataset service what changed for this terminal and downloads it: the
     * merchant, issuer and acquirer datasets (also when forced or not loaded yet) go under MERDS,
     * ISSDS and ACQDS; the EMV and contactless configurations (also when forced) update the
     * terminal's terminal.emv.properties and terminal.CTLS.emv.properties (their keys over the
     * file's). AutomaticConfigUpdater's inject flags tell what changed. False when the service
     * can't be reached or refuses the terminal.
     */
    public boolean initializeEFTDatasets(boolean forceDatasets, boolean forceEMV, boolean forceCTLS) {
        try {
            yes.api.client.eftdataset.EFTDatasetClient client = new yes.api.client.eftdataset.EFTDatasetClient();
            EFTDatasetStatusExRequest statusRequest = new EFTDatasetStatusExRequest();
            statusRequest.setMerchantId(getMerchantID());
            statusRequest.setTerminalId(getTerminalID());
            EFTDatasetStatusExResponse status = client.getEFTDatasetStatusEx(statusRequest);
            // A refused or missing status stops everything before any download.
            if (status == null || status.getStatus() != 0) {
                logger.error("EFT dataset status refused or not received for instance " + instanceId);
                return false;
            }
            EFTDatasetRequest request = new EFTDatasetRequest();
            request.setMerchantId(getMerchantID());
            request.setTerminalId(getTerminalID());
            // A dataset is fetched when forced, never loaded, or reported changed; each load sets
            // the inject flag.
            if (forceDatasets || eftMerchantDataset == null || status.getDoMerchantDatasetUpdate()) {
                eftMerchantDataset = EFTMerchantDataSet.unmarshal(new java.io.StringReader(dataset(client.getMerchantDataset(request))));
                yes.yeseft.util.AutomaticConfigUpdater.injectDatasetConfig = true;
            }
            if (forceDatasets || eftIssuerDataset == null || status.getDoIssuerDatasetUpdate()) {
                eftIssuerDataset = yes.api.eftdataset.objects.EFTIssuerDataSetList.unmarshal(new java.io.StringReader(dataset(client.getIssuerDataset(request))));
                yes.yeseft.util.AutomaticConfigUpdater.injectDatasetConfig = true;
            }
            if (forceDatasets || eftAcquirerDataset == null || status.getDoAcquirerDatasetUpdate()) {
                eftAcquirerDataset = dataset(client.getAcquirerDataset(request));
                yes.yeseft.util.AutomaticConfigUpdater.injectDatasetConfig = true;
            }
            // Put into terminalData every time, so the getters reading MERDS see the dataset now
            // held.
            terminal.terminalData.put("MERDS", eftMerchantDataset);
            terminal.terminalData.put("ISSDS", eftIssuerDataset);
            terminal.terminalData.put("ACQDS", eftAcquirerDataset);
            if (forceEMV || status.getDoEMVConfigurationUpdate()) {
                EMVConfigurationRequest emvRequest = new EMVConfigurationRequest();
                emvRequest.setMerchantId(getMerchantID());
                emvRequest.setTerminalId(getTerminalID());
                EMVConfigurationResponse emv = client.getEMVConfiguration(emvRequest);
                // A failed EMV or contactless fetch returns false, but datasets loaded above stay
                // loaded.
                if (emv == null || emv.getStatus() != 0) {
                    return false;
                }
                // The inject flag is true only when the file actually changed.
                yes.yeseft.util.AutomaticConfigUpdater.injectEMVConfig = updateConfiguration("terminal.emv.properties", emv.getEMVConfiguration());
            }
            if (forceCTLS || status.getDoCTLSConfigurationUpdate()) {
                CtlsEMVConfigurationRequest ctlsRequest = new CtlsEMVConfigurationRequest();
                ctlsRequest.setMerchantId(getMerchantID());
                ctlsRequest.setTerminalId(getTerminalID());
                CtlsEMVConfigurationResponse ctls = client.getCtlsEMVConfiguration(ctlsRequest);
                if (ctls == null || ctls.getStatus() != 0) {
                    return false;
                }
                yes.yeseft.util.AutomaticConfigUpdater.injectCTLSConfig = updateConfiguration("terminal.CTLS.emv.properties", ctls.getCtlsemvConfiguration());
            }
            return true;
        } catch (Exception e) {
            logger.error("Unable to load the EFT datasets of instance " + instanceId, e);
            return false;
        }
    }

    private static String dataset(EFTDatasetResponse response) throws java.io.IOException {
        // Any missing piece throws, which ends initializeEFTDatasets with false.
        if (response == null || response.getStatus() != 0 || response.getEFTDataset() == null) {
            throw new java.io.IOException("dataset not served");
        }
        return response.getEFTDataset();
    }

    /** Puts the served configuration's keys into properties/name; true when that changed the file. */
    private boolean updateConfiguration(String name, String served) throws java.io.IOException {
        File file = new File(getConfigDir() + "/properties/" + name);
        Properties current = new Properties(), update = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            current.load(in);
        }
        // A null configuration is read as empty, and so changes nothing.
        update.load(new java.io.StringReader(served == null ? "" : served));
        // When every served key already has the same value, nothing is written. Keys of the file
        // that the update lacks are kept.
        if (current.entrySet().containsAll(update.entrySet())) {
            return false;
        }
        current.putAll(update);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // Properties.store rewrites the whole file, so comments and key order in it are not
            // kept.
            current.store(out, "EMV configuration with the gateway's update of " + new Date());
        }
        logger.error("New " + name + " from the gateway");
        return true;
    }

    public EFTMerchantDataSet getEFTMerchantDataset() {
        return eftMerchantDataset;
    }

    public yes.api.eftdataset.objects.EFTIssuerDataSetList getEFTIssuerDataSet() {
        return eftIssuerDataset;
    }

    public String getEFTAcquirerDataset() {
        return eftAcquirerDataset;
    }

    public YESEFTPsedoTerminal getPseudoTerminal() {
        return terminal;
    }

    public yes.yeseft.logging.YESEFTLogging getLogging() {
        return logging;
    }

    /** Set when the PIN pad's home screen timed out (nobody at the pad): the configuration update may run. */
    public void setTimeout(boolean timeOut) {
        this.timeOut = timeOut;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    /** True when the gateway's EPOS service answers, on its URL or else on its standby URL. */
    public boolean serverConnectionCheck(EPOSTransactionClient client) {
        CheckEPOSServerConnectionResponse live = client.isConnectionLive();
        // On failure the client passed in is left in standby mode.
        if (!live.getConnectionStatus()) {
            client.setStandbyMode();
            live = client.isConnectionLive();
        }
        return live.getConnectionStatus();
    }

    public void setStandAloneFlag(boolean standAloneFlag) {
        this.standAloneFlag = standAloneFlag;
    }

    public void setPrepareHeader(String prepareHeader) {
        this.prepareHeader = prepareHeader;
    }

    public String getPrepareHeader() {
        return prepareHeader;
    }

    public void setTerminalRequestDispatcher(yes.yeseft.server.plugins.interfaces.RequestDispatcher dispatcher) {
        terminalRequestDispatcher = dispatcher;
    }

    public yes.yeseft.server.ReceiptDetails geDuplicatePrintReceipt() {
        return duplicatePrintReceipt;
    }

    public String geDuplicatePrintReceiptMerchant() {
        return duplicatePrintReceiptMerchant;
    }

    public String geDuplicatePrintReceiptCustmr() {
        return duplicatePrintReceiptCustmr;
    }

    public void setDuplicateReceipt(boolean duplicateReceipt) {
        this.duplicateReceipt = duplicateReceipt;
    }

    /** Duplicates also go to the receipt port when the configuration sends receipts there. */
    public boolean isSendDupReceiptToSocket() {
        return evtManager.getYeseftContext().getConfig().getSendReceipt(false);
    }

    public void deleteExistingReceiptsMerchantReceipt(String dir) {
        new File(dir, "MerchantReceipt.txt").delete();
    }

    public void deleteExistingReceiptsCustomerReceipt(String dir) {
        new File(dir, "CustomerReceipt.txt").delete();
    }

    /** Writes the duplicate receipt kept (type 1 merchant, 0 customer) to its file in dir and returns that file. */
    public File receiptForPrintingMTR(int type, String dir) throws java.io.IOException {
        // Type 1 is the merchant receipt; any other value is the customer receipt.
        File file = new File(dir, type == 1 ? "MerchantReceipt.txt" : "CustomerReceipt.txt");
        String text = type == 1 ? duplicatePrintReceiptMerchant : duplicatePrintReceiptCustmr;
        try (java.io.FileWriter out = new java.io.FileWriter(file)) {
            // A receipt that was never kept is written as an empty file.
            out.write(text == null ? "" : text);
        }
        return file;
    }

    public String getEMVPropsMerchantID() {
        return getMerchantID();
    }

    public String getEMVPropsTerminalID() {
        return getTerminalID();
    }

    /** DCC is offered when the merchant dataset has its DCC flag. */
    public boolean getDCCFlag() {
        EFTMerchantDataSet merchant = merchantDataset();
        return merchant != null && merchant.getDCCFlag();
    }

    /** VAT refund is offered when the merchant dataset has its VAT flag. */
    public boolean getVatFlag() {
        EFTMerchantDataSet merchant = merchantDataset();
        return merchant != null && merchant.getVATFlag();
    }

    /** The terminal's country code (tag 9F1A) as the DCC/VAT service takes it. */
    public String getFintraxCountryCode() {
        STSBerTlv country = (STSBerTlv) terminal.terminalData.get("9F1A");
        // The hex of 9F1A has four digits, "0826"; dropping the first gives "826".
        return country == null ? "" : Hex.toString(country.getValue()).substring(1);
    }

    /** The terminal's country code (tag 9F1A) as the 3 digits of a cash capture, e.g. "826"; null when not set. */
    public String getCashTransCountryCode() {
        byte[] country = accessor().getApacsTerminalCountryCode();
        return country == null ? null : new String(country);
    }

    /** The EMV terminal type (tag 9F35) as 2 digits, e.g. "22"; null when not set. */
    public String getTerminalType() {
        byte[] type = accessor().getApacsEmvTerminalType();
        return type == null ? null : new String(type);
    }

    /** The sequence number of the current transaction (9F41), as the capture requests send it. */
    public int getTransactionSequenceNo() {
        return getTransactSeqCounter();
    }

    private String penniesReceiptText;

    /** The Pennies (charity round-up) settings of the merchant dataset, null when none is loaded. */
    public yes.api.eftdataset.objects.PenniesConfigParams getPenniesConfiguration() {
        EFTMerchantDataSet merchant = merchantDataset();
        return merchant == null ? null : merchant.getPenniesConfigParams();
    }

    /** The text a receipt carries for a Pennies donation. */
    public void setPenniesReceiptText(String penniesReceiptText) {
        this.penniesReceiptText = penniesReceiptText;
    }

    public String getPenniesReceiptText() {
        return penniesReceiptText;
    }

    /** Shows the DCC offer on the pad, at the counter asks the till; true when it is taken. */
    public boolean DCCPrompt(double amount, java.math.BigDecimal offeredAmount, String currency, String dccCurrency,
            double exchangeRate, double markUp) {
        DecimalFormat money = new DecimalFormat("0.00");
        String[] lines = { "Pay in " + dccCurrency + "?", currency + " " + money.format(amount) + " = "
                + dccCurrency + " " + money.format(offeredAmount), "1 " + currency + " = " + exchangeRate + " " + dccCurrency,
                "Mark-up " + markUp + "%" };
        if (getConfig().getEnvironment(1) == 1) { // at the counter the till takes the offer (2=404)
            return getView().getDCCConfirmation(String.join(", ", lines));
        }
        return getPinPadInterface().displayMessageBoxOnTerminal(lines, 60000);
    }

    /** Asks the cardholder for a cash-back amount (pence); 0 when none is entered. */
    public int processCashback(String pan) {
        // A refused offer, or an amount of 0 or less, gives 0.
        if (!getPinPadInterface().displayMessageBoxOnTerminal(new String[] { "Cashback?" }, 60000)) {
            return 0;
        }
        int amount = getPinPadInterface().getAmountFromTerminal(60000);
        return amount > 0 ? amount : 0;
    }

    private MelviRo.Ingenico.request.EMVDataReader emvDataReader;
    private String securityCode = "", cnpAddress = "", cnpZipCode = "", dccAmountDivisor;

    public yes.yeseft.server.plugins.objects.Configuration getConfig() {
        return evtManager.getYeseftContext().getConfig();
    }

    /** Reads the EMV data (contact and contactless) of the instance's properties folder. */
    public synchronized MelviRo.Ingenico.request.EMVDataReader getEmvDataReader() {
        if (emvDataReader == null) {
            emvDataReader = new MelviRo.Ingenico.request.EMVDataReader(getConfigDir());
        }
        return emvDataReader;
    }

    /** The cardholder language of the terminal (terminal.properties language). */
    public String getLanguageCode() {
        String language = terminalText("language");
        return language.length() == 0 ? "en" : language;
    }

    /** The scheme of the card read, by the registered application provider (RID) of its AID. */
    private boolean isCardOfRid(String rid) {
        Object aid = terminal.iccData.get("4F");
        String hex = aid instanceof STSBerTlv ? Hex.toString(((STSBerTlv) aid).getValue()) : "";
        // Upper-cased before the test. Without an AID, as for a keyed card, no scheme matches.
        return hex.toUpperCase().startsWith(rid);
    }

    public boolean getIsMasterCard() {
        return isCardOfRid("A000000004");
    }

    public boolean getIsVisaCard() {
        return isCardOfRid("A000000003");
    }

    public boolean getIsAmexCard() {
        return isCardOfRid("A000000025");
    }

    public boolean getIsJCBCard() {
        return isCardOfRid("A000000065");
    }

    public boolean getIsDinnersCard() {
        return isCardOfRid("A000000152");
    }

    public boolean getIsInteracCard() {
        return isCardOfRid("A000000277");
    }

    public boolean getIsLaserCard() {
        return isCardOfRid("A000000024");
    }

    /** The card's track 2 equivalent data (tag 57), or null. */
    public byte[] getTrack2EquivalentData() {
        Object track2 = terminal.iccData.get("57");
        return track2 instanceof STSBerTlv ? ((STSBerTlv) track2).getValue() : null;
    }

    /** The card's issuer as its application label names it. */
    public String getIssuerName() {
        return getApplLabel();
    }

    /** Takes the card data the PIN pad's kernel read (its populate data table) into the card's EMV data. */
    public void checkCard(String reference, int timeout) throws JposException {
        java.util.Map<String, Object> read = evtManager.terminalTxnCommandsiPP350.getPopulateDataTable();
        for (java.util.Map.Entry<String, Object> e : read.entrySet()) {
            Object value = e.getValue();
            if (value instanceof String && ((String) value).length() > 0) {
                String text = (String) value;
                // 5A is packed from its digits with F padding. Other values are kept as the text's
                // bytes, not decoded from hex.
                putTag(terminal.iccData, e.getKey(), e.getKey().equals("5A") ? Hex.fromString(text.length() % 2 == 0 ? text : text + "F") : text.getBytes());
            }
        }
    }

    public void setDCCAmountDivisor(String divisor) {
        dccAmountDivisor = divisor;
    }

    /** Card not present: the security code, address and post code of AVS, as setAVSDetails takes them; a gift card's security code (ActivationCode). */
    public void setSecurityCode(String code) {
        securityCode = code;
        terminal.terminalData.put("ActivationCode", code); // what EVTView.getSecurityCode and the gift-card requests read
        // Each of the three setters rebuilds AVS from all three parts, so they may be called in
        // any order.
        setAVSDetails(securityCode + "\u001F" + cnpAddress + "\u001F" + cnpZipCode);
    }

    public void setCnpAddress(String address) {
        cnpAddress = address;
        setAVSDetails(securityCode + "\u001F" + cnpAddress + "\u001F" + cnpZipCode);
    }

    public void setCnpZipCode(String zipCode) {
        cnpZipCode = zipCode;
        setAVSDetails(securityCode + "\u001F" + cnpAddress + "\u001F" + cnpZipCode);
    }

    public String getInputFromTerminal(String min, String max, int timeout) throws JposException {
        return getPinPadInterface().getInputFromTerminal(min, max, timeout);
    }

    public int getAmountFromTerminal(int timeout) {
        return getPinPadInterface().getAmountFromTerminal(timeout);
    }

    public int displayListMenuOnTerminal(String menu, int timeout) throws JposException {
        return getPinPadInterface().displayListMenuOnTerminal(menu, timeout);
    }

    /** 0 X report (totals so far), 1 Z report (end of day). */
    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public int getReportType() {
        return reportType;
    }

    /** The gateway's batch totals of this terminal, as XML ("" when the gateway does not answer). */
    public String getBatchTotalsReport() {
        BatchTotalsReportRequest request = new BatchTotalsReportRequest();
        request.setRequestData("<BatchTotalsReportRequest><MID>" + getMerchantID() + "</MID><TID>" + getTerminalID()
                + "</TID><ReportType>" + reportType + "</ReportType></BatchTotalsReportRequest>");
        BatchTotalsReportResponse response = client.getBatchTotalsReport(request);
        // No answer, or no report in the answer, gives "".
        return response == null || response.getBatchTotalsReport() == null ? "" : response.getBatchTotalsReport();
    }

    public Boolean doAttendantPINReset(AttendantPINResetRequest request) {
        return new yes.api.client.eftdataset.EFTDatasetClient().doAttendantPINReset(request);
    }

    /** The last receipts, kept for a duplicate. */
    public void setDuplicatePrintReceipt(yes.yeseft.server.ReceiptDetails receipt) {
        duplicatePrintReceipt = receipt;
    }

    public void setDuplicatePrintReceiptMerchant(String receipt) {
        duplicatePrintReceiptMerchant = receipt;
    }

    public void setDuplicatePrintReceiptCustmr(String receipt) {
        duplicatePrintReceiptCustmr = receipt;
    }

    // ------------------------------------------------------------------ Verifone VX820 VIPA family
    // (the VIPA pad on the serial port smartCardReader.port of terminal.properties, and the
    // command builder, response parser and device commands its transactions share)

    private yes.yeseft.terminal.command.CommandRequest vipaCommandRequest;
    private yes.yeseft.terminal.responseparser.CommandResponseParser vipaResponseParser;
    private MelviRo.drivers.common.DriverManager vipaDriver;
    private yes.yeseft.device.DeviceCommand vipaDeviceCommand;

    public synchronized yes.yeseft.terminal.command.CommandRequest getCommandRequest() {
        if (vipaCommandRequest == null) {
            vipaCommandRequest = new yes.yeseft.terminal.command.verifone.VerifoneRequestCommand(this);
        }
        return vipaCommandRequest;
    }

    /** The VIPA response parser: the tags of the pad's answers go into the ICC table as hex strings. */
    public synchronized yes.yeseft.terminal.responseparser.CommandResponseParser getCommandResponseParsar() {
        if (vipaResponseParser == null) {
            vipaResponseParser = new yes.yeseft.terminal.responseparser.verifone.VerifoneCommandResponseParser(this);
        }
        return vipaResponseParser;
    }

    /** The VIPA pad's serial port, opened on first use (port smartCardReader.port at smartCardReader.XPIbaudrate); null when it can't be opened. */
    public synchronized MelviRo.drivers.common.DriverManager getDriverManager() {
        if (vipaDriver == null) {
            MelviRo.drivers.SerialPort.VerifoneSerialDriver driver = new MelviRo.drivers.SerialPort.VerifoneSerialDriver();
            try {
                // Port and baud rate are read on every attempt. A missing baud setting throws
                // NumberFormatException, which is caught below, so null is returned.
                driver.setConnection(new MelviRo.drivers.common.MelviRoSerialConnection(terminalText("smartCardReader.port"),
                        Integer.parseInt(terminalText("smartCardReader.XPIbaudrate"))));
                // Driver timeout of 30000 ms.
                driver.setTimeOut(30000);
                driver.open();
                // Kept only once open has succeeded, so a later call tries again.
                vipaDriver = driver;
            } catch (Exception e) {
                logger.error("Unable to open the VIPA pad's port " + terminalText("smartCardReader.port"), e);
            }
        }
        return vipaDriver;
    }

    public synchronized yes.yeseft.device.DeviceCommand getDeviceCommands() {
        if (vipaDeviceCommand == null) {
            vipaDeviceCommand = new yes.yeseft.device.verifone.VerifoneDeviceCommand(this);
        }
        return vipaDeviceCommand;
    }

    /** PINPAD_NAME of the VIPA family: "Verifone7816", with contactless "Verifone7816-CTLS" (README). */
    public boolean isVipaPad() {
        return getPinpadName().startsWith("Verifone7816");
    }

    private yes.yeseft.transaction.wrapper.verifone.VerifoneTransactionWrapper vipaWrapper;

    private synchronized yes.yeseft.transaction.wrapper.verifone.VerifoneTransactionWrapper vipa() {
        if (vipaWrapper == null) {
            vipaWrapper = new yes.yeseft.transaction.wrapper.verifone.VerifoneTransactionWrapper(this);
        }
        return vipaWrapper;
    }

    /**
     * The VIPA pad takes the card for the amounts set (chip, or tapped on a contactless pad) and,
     * for a chip card, runs its EMV transaction up to the card's first decision: 0 when the card
     * goes online, else the result (5 declined by the card, 9 cancelled or no card). The pad's tags
     * (hex strings) then go into the ICC table as STSBerTlv, as the request builders read them.
     */
    private int readCardOnVipaPad() throws JposException {
        terminal.terminalData.remove("PEM_VX820");
        // The configured inactivity timeout is in seconds (30 by default) and is multiplied by
        // 1000 for ms. 0 back means no card.
        int entry = vipa().getCardStatus(getConfig().getCardInactivityTimeout(30) * 1000);
        if (entry == 0) {
            return CANCELLED;
        }
        setChipStripeOrKeyed(entry);
        int decision = 0;
        if (entry == 7) { // contactless: the VX820 entry mode, as ConnectorUtilsForUK reads it
            terminal.terminalData.put("PEM_VX820", "07");
        } else {
            cardPresent = true;
            fireStatusUpdateEvent(new StatusUpdateEvent(this, 1));
            fireStatusUpdateEvent(new StatusUpdateEvent(this, 2));
            decision = vipa().processChipTransaction();
        }
        // Iterates over a copy of the keys, because putTag writes into iccData during the loop.
        for (Object key : new java.util.ArrayList<Object>(terminal.iccData.keySet())) {
            Object value = terminal.iccData.get(key);
            // Only hex keys of one to three bytes with whole-byte hex values become STSBerTlv.
            // 9F34 goes to terminalData, where cvmResults looks first.
            if (value instanceof String && ((String) key).matches("[0-9A-F]{2,6}") && ((String) value).matches("([0-9A-Fa-f]{2})+")) {
                putTag(key.equals("9F34") ? terminal.terminalData : terminal.iccData, (String) key, Hex.fromString((String) value));
            }
        }
        return decision;
    }

    /** The card keyed on the VIPA pad with its AVS entries (a card-not-present request without a PAN): false when nothing was keyed. */
    private boolean keyOnVipaPad() throws JposException {
        String[] keyed = vipa().processCNPTransaction().split("\u001F");
        // Fewer than three fields means nothing was keyed; fields 1 and 2 become the keyed PAN and
        // expiry.
        if (keyed.length < 3) {
            return false;
        }
        setKeyedCardDetails("\u001F" + keyed[1] + "\u001F" + keyed[2]);
        return true;
    }

    // ------------------------------------------------------------------ firmware upgrade of the PIN pad
    // (FirmwareUpgrade, which the manager runs once the pad's link is up)

    private yes.yeseft.firmwareupgrade.FirmwareUpgrade firmwareUpgrade;

    /** The instance's firmware upgrade, created on first use. */
    public synchronized yes.yeseft.firmwareupgrade.FirmwareUpgrade getFirmwareUpgrade() throws java.io.IOException {
        if (firmwareUpgrade == null) {
            firmwareUpgrade = new yes.yeseft.firmwareupgrade.FirmwareUpgrade(this, baseDir, instanceId);
        }
        return firmwareUpgrade;
    }

    /** Gives the instance's logger (that of logDir) its file, logDir/YESEFT.log, at the logging.level of terminal.properties. */
    public void getlogger(String baseDir, String logDir) {
        // One appender per log folder, so later calls do not add a second file.
        if (Logger.getLogger(logDir).getAppender("GenericAppender" + logDir) == null) {
            String level = terminalText("logging.level");
            // Level 1 when logging.level is empty; a value that is not a number throws.
            new yes.yeseft.logging.GenericLogger().getLogger(logDir, "YESEFT.log", level.length() == 0 ? 1 : Integer.parseInt(level));
        }
    }

    /** The PIN pad as the firmware upgrade names it: "Verifone VX820" for the VIPA names Verifone7816..., else PINPAD_NAME. */
    public String getSelectedPinpad() {
        // Only the Verifone7816 prefix is renamed; every other name passes through unchanged.
        return getPinpadName().startsWith("Verifone7816") ? "Verifone VX820" : getPinpadName();
    }
}
