/*
 * Builds the byte commands sent to an EMV payment terminal: contact and contactless transaction
 * start, transaction data, completion, stop, a body-less command using the PIN-bypass P1 and P2
 * constants, and a menu display. Callers first set the amount, cash amount, transaction type,
 * currency code, start P2 and remove-card message. They then call a prepare method, which pulls
 * terminal settings from yeseft's EMV data reader into byte-array fields through loadTagValues or
 * loadTagForEMVTxnData. Each value is wrapped as tag, length and value by the EVT manager's
 * request helper, and the joined body is framed with class, instruction, P1, P2, length and Le
 * bytes. Most fields are overwritten on each call, but the target percentage is cached after its
 * first load, and fields keep their old values when a load fails.
 */
package MelviRo.Ingenico.request;

import MelviRo.drivers.common.Hex;

import java.util.Hashtable;

import jpos.YESEFT;

import sts.common.STSBerTlv;
import sts.common.STSEMVRegistry;

import yes.util.DateTimeUtils;

/**
 * Each instance holds the caller's transaction inputs and the terminal values loaded last. Because
 * every prepare call overwrites shared fields such as TxnType and the amount arrays, reading those
 * fields gives the result of the most recent call.
 */
public class TerminalTxnProcessingData {

    /**
     * Every outside input comes through this object: the EMV data reader with its tag maps, the
     * terminalData store, the EVT manager's encoding helpers, and the card-brand and language
     * flags.
     */
    YESEFT yeseft;

    public int getDonationAmount() {
        return donationAmount;
    }

    public void setDonationAmount(int aDonationAmount) {
        donationAmount = aDonationAmount;
    }

    public int getGratuityAmount() {
        return gratuityAmount;
    }

    public void setGratuityAmount(int aGratuityAmount) {
        gratuityAmount = aGratuityAmount;
    }

    public byte[] getStartTxnP2() {
        return startTxnP2;
    }

    /**
     * When non-null, the stored array replaces the default P2 byte in both start-transaction
     * commands; null keeps each command's own default.
     */
    public void setStartTxnP2(byte[] aStartTxnP2) {
        startTxnP2 = aStartTxnP2;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    /**
     * This hex text is read only by prepareEMVTxnData, which sends it under the currency code tag;
     * the start commands take the currency code from terminal data instead. Null or empty leaves
     * the tag out of that command.
     */
    public void setCurrencyCode(String aCurrencyCode) {
        CurrencyCode = aCurrencyCode;
    }

    /**
     * The contactless tag map is fetched again at the start of every contactless start command;
     * only the contactless limit is read from it in this class.
     */
    public Hashtable tagMapCTLS = null;
    /**
     * These raw tag values start as empty arrays rather than null, so the length expressions that
     * read .length work even before anything is loaded or after a load fails.
     */
    byte[] txnCurrencyCode = new byte[0];
    byte[] amountAthorisedBin = new byte[0];// Tag 81
    byte[] TxnType = new byte[0];
    byte[] amountAthorisedNum = new byte[0];// 9F02
    byte[] amountOtherNum = new byte[0];// 9F03
    byte[] amountOtherBin = new byte[0];// 9F04
    byte[] TxnCurrencyExponent = new byte[0];
    byte[] TxnDate = new byte[0];
    byte[] TerCountryCode = new byte[0];
    byte[] TermCapability = new byte[0];
    byte[] TermType = new byte[0];
    byte[] AddTermCapability = new byte[0];
    byte[] TID = new byte[0];
    byte[] TxnTime = new byte[0];
    byte[] ContactLessTxnLimit = new byte[0];
    byte[] DefaultDDol = new byte[0];
    /**
     * These inputs are set by the caller before a prepare call; amount and cashAmount are added
     * together only in prepareEMVTxnData, while the start commands send the amount alone.
     */
    private int amount;
    private int cashAmount;
    private int tranType;
    private int donationAmount;
    private int gratuityAmount;
    byte[] TermFloorLimit = new byte[0];
    byte[] Thresholdvalue = new byte[0];
    byte[] TargetPercentage = new byte[0];
    byte[] MaxTargetPercentage = new byte[0];
    byte[] TACDefault = new byte[0];
    byte[] TACDenial = new byte[0];
    byte[] TACOnline = new byte[0];
    /**
     * Caches the target percentage hex text; once it is non-empty, loadTagForEMVTxnData stops
     * reloading it, so later transactions on the same instance reuse the first value even for
     * another card brand.
     */
    String targetPer = "";
    /**
     * Text sent by the stop command as the remove-card message; null or empty leaves that tag out.
     */
    private String removeCardMsg = "";
    private String FloorLimit = "";
    public boolean forcedOnlineFlag = false;
    private byte[] startTxnP2;
    /**
     * Holds the label last picked by getTxnTypeMsgString, or null when the type code had no label.
     */
    private byte[] TxnTypeMsg = new byte[0];
    public boolean CTLSDeclinedOnlineFlag = false;
    private String CurrencyCode;


    /**
     * Only keeps the reference; nothing is loaded until a prepare method runs.
     */
    public TerminalTxnProcessingData(YESEFT yeseft) {
        this.yeseft = yeseft;

    }

    /**
     * Builds the contactless start-transaction command. Terminal values come from loadTagValues,
     * and the contactless limit comes from the contactless tag map. Each value is wrapped as a
     * TLV, the pieces are joined in a fixed order, and the body is framed for sending. The
     * transaction type comes from getTranType and is written back into the TxnType field.
     */
    public byte[] prepareStartContactLessTxnData() throws Exception {

        byte[] length = new byte[0];

        byte[] Data = new byte[0];

        // Default contactless P2; it is replaced further down when a start P2 has been set.
        byte[] P2 = TerminalCommandConstants.StartTxnContactLessP2;

        tagMapCTLS = yeseft.getEmvDataReader().getTagMapCTLS();

        // The limit is read from the contactless map, whereas every other terminal value in this
        // command comes from terminalData.
        ContactLessTxnLimit = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                tagMapCTLS, Hex.toString(TerminalCommandConstants.ContactLessTxnLimit)));

        int amount = getAmount();

        // The decimal text of the type code is passed to Hex.fromString, so a type of 20 becomes
        // the text "20" rather than its hex form "14".
        TxnType = Hex.fromString(String.valueOf(getTranType()));

        // This must run before the TLVs below, because it fills the currency code, other-amount,
        // date, time, country, capability, TID and DDOL fields they read. A failure inside is
        // caught there, so old or empty values can end up in the command.
        loadTagValues();

        byte[] TxnCurrencyCodeTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TxnCurrencyCode,
                        Hex.fromString(Integer.toHexString(txnCurrencyCode.length)),
                        txnCurrencyCode);

        // Tag 81 carries the amount in binary: Integer.toHexString gives its hex digits, so 4096
        // becomes "1000", which prepandZeros then brings to Tag81Len bytes.
        byte[] amountBin = Hex.fromString(Integer.toHexString(amount));

        int Tag81Len = 4;
        amountAthorisedBin = yeseft.getEVTManager().ingenico350Util.prepandZeros(amountBin, Tag81Len);

        byte[] AmountAuthorisedBinaryTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.AmountAuthorisedBinary,
                        Hex.fromString(Integer.toHexString(Tag81Len)),
                        amountAthorisedBin);

        String txnType_Preauth = "01";
        String txnType_Sale = "00";

//remove pre auth from contactless request

        String transaction_type = Hex.toString(TxnType);

        // A preauth code "01" is sent as sale "00" in the contactless command. The TxnType field
        // is overwritten as well, so later reads of the field see the sale code.
        if (transaction_type != null
                && transaction_type.length() > 0
                && transaction_type.trim().equals(txnType_Preauth)) {
            transaction_type = txnType_Sale;
            TxnType = Hex.fromString(transaction_type);
        }

        //remove pre auth from contactless request-end

        byte[] TxnTypeTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TxnType,
                        Hex.fromString(Integer.toHexString(TxnType.length)),
                        TxnType);

        // Tag 9F02 carries the same amount as decimal digits: 4096 gives the text "4096" here,
        // where tag 81 used "1000", and both are padded by prepandZeros.
        int Tag9F02Len = 6;
        byte[] amountNum = Hex.fromString(amount + "");
        amountAthorisedNum = yeseft.getEVTManager().ingenico350Util.prepandZeros(amountNum, Tag9F02Len);

        byte[] AmountAuthNumericTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.AmountAuthorisedNumeric,
                        Hex.fromString(Integer.toHexString(Tag9F02Len)),
                        amountAthorisedNum);

        // Other-amount tags 9F03 and 9F04 use the values loaded from terminal data, not the cash
        // amount; cash is folded in only by prepareEMVTxnData.
        byte[] AmountOtherNumericTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.AmountOtherNumeric,
                        Hex.fromString(Integer.toHexString(amountOtherNum.length)),
                        amountOtherNum);


        byte[] AmountOtherBinaryTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.AmountOtherBinary,
                        Hex.fromString(Integer.toHexString(amountOtherBin.length)),
                        amountOtherBin);

        byte[] TxnCurrencyExponentTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TxnCurrencyExponent,
                        Hex.fromString(Integer.toHexString(TxnCurrencyExponent.length)),
                        TxnCurrencyExponent);

        byte[] TxnDateTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TxnDate,
                        Hex.fromString(Integer.toHexString(TxnDate.length)),
                        TxnDate);

        byte[] TerCountryCodeTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TerminalCountryCode,
                        Hex.fromString(Integer.toHexString(TerCountryCode.length)),
                        TerCountryCode);


        byte[] TIDTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TID,
                        Hex.fromString(Integer.toHexString(TID.length)),
                        TID);

        byte[] TxnTimeTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TxnTime,
                        Hex.fromString(Integer.toHexString(TxnTime.length)),
                        TxnTime);

        byte[] TermCapabilityTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TerminalCapability,
                        Hex.fromString(Integer.toHexString(TermCapability.length)),
                        TermCapability);

        byte[] TermTypeTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TerminalType,
                        Hex.fromString(Integer.toHexString(TermType.length)),
                        TermType);

        // PEM is a fixed single byte in this command, and the contact start command does not send
        // it at all.
        byte[] PEM = {0x07};
        byte[] PEMTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.PEM,
                        Hex.fromString(Integer.toHexString(PEM.length)),
                        PEM);

        byte[] AddTermCapabilityTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.AddTerminalCapability,
                        Hex.fromString(Integer.toHexString(AddTermCapability.length)),
                        AddTermCapability);

        // The response code list, risk management and progress message values are constants, and
        // each length comes from the constant's own size.
        byte[] AuthResCodeListTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.AuthResponseCodeList,
                        Hex.fromString(Integer.toHexString(TerminalCommandConstants.AuthResponseCodeListValue.length)),
                        TerminalCommandConstants.AuthResponseCodeListValue);

        byte[] ContactLessTxnLimitTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.ContactLessTxnLimit,
                        Hex.fromString(Integer.toHexString(ContactLessTxnLimit.length)),
                        ContactLessTxnLimit);

        byte[] TerminalRiskManagement = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
                TerminalCommandConstants.Terminal_Risk_Management, Hex.fromString(
                Integer.toHexString(TerminalCommandConstants.Terminal_Risk_Management_value.length)),
                TerminalCommandConstants.Terminal_Risk_Management_value);

        byte[] ProgressMessage = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
                TerminalCommandConstants.Progress_Message, Hex.fromString(
                Integer.toHexString(TerminalCommandConstants.Progress_Message_value.length)),
                TerminalCommandConstants.Progress_Message_value);

        byte[] DefaultDDOLTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.DefaultDDOL,
                        Hex.fromString(Integer.toHexString(DefaultDDol.length)),
                        DefaultDDol);

        // The components appear in the body in this order; the contact start command uses a
        // different order and a different set of tags.
        Data = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TxnCurrencyCodeTLVDATA, AmountAuthorisedBinaryTLVDATA,
                        TxnTypeTLVDATA, AmountAuthNumericTLVDATA, AmountOtherNumericTLVDATA,
                        AmountOtherBinaryTLVDATA, TxnCurrencyExponentTLVDATA,
                        TxnDateTLVDATA, TerCountryCodeTLVDATA, TIDTLVDATA, TxnTimeTLVDATA,
                        TermCapabilityTLVDATA, TermTypeTLVDATA, PEMTLVDATA, AddTermCapabilityTLVDATA, AuthResCodeListTLVDATA, ContactLessTxnLimitTLVDATA,
                        TerminalRiskManagement, ProgressMessage, DefaultDDOLTLVDATA);


        // The body size is turned into hex text before calculateLength1 builds the length field;
        // for example, a 200-byte body gives "c8".
        length = yeseft.getEVTManager().
                ingenico350Util.
                calculateLength1(Hex.fromString(Integer.toHexString(Data.length)));

        // Any non-null start P2 overrides the default chosen at the top of the method.
        if (getStartTxnP2() != null && !getStartTxnP2().equals("")) {
            P2 = getStartTxnP2();
        }

        // Framing is CLA, INS, P1, P2, length, body, Le. Every EMV kernel command in this class
        // uses the same CLA and EMVL2INS and differs only in P1, P2 and body.
        byte[] commandData = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.CLA, TerminalCommandConstants.EMVL2INS,
                        TerminalCommandConstants.StartTxnP1, P2, length, Data, TerminalCommandConstants.Le);

        return commandData;

    }

    /**
     * Builds the contact start-transaction command from the same loaded terminal values as the
     * contactless one. It leaves out the TID, time, PEM and contactless limit tags and adds a
     * display label for the transaction type from getTxnTypeMsgString.
     */
    public byte[] prepareStartTxnData() throws Exception {

        byte[] length = new byte[0];

        byte[] Data = new byte[0];

        byte[] Retry_config_flag_value = {0x01};

        byte[] P2 = TerminalCommandConstants.StartTxnContactP2;

        int amount = getAmount();

        TxnType = Hex.fromString(String.valueOf(getTranType()));

        loadTagValues();

        byte[] TxnCurrencyCodeTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TxnCurrencyCode,
                        Hex.fromString(Integer.toHexString(txnCurrencyCode.length)),
                        txnCurrencyCode);

        byte[] amountBin = Hex.fromString(Integer.toHexString(amount));

        int Tag81Len = 4;
        amountAthorisedBin = yeseft.getEVTManager().ingenico350Util.prepandZeros(amountBin, Tag81Len);

        byte[] AmountAuthorisedBinaryTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.AmountAuthorisedBinary,
                        Hex.fromString(Integer.toHexString(Tag81Len)),
                        amountAthorisedBin);

        String txnType_Preauth = "01";
        String txnType_Sale = "00";
        // Both preauth "01" and "58" are sent as sale "00" here, whereas the contactless command
        // rewrites only "01".
        String txnType_AVR = "58";

//remove pre auth or AVR from contact request
        String transaction_type = Hex.toString(TxnType);

        if (transaction_type != null && transaction_type.length() > 0) {
            if (transaction_type.trim().equals(txnType_Preauth)
                    || transaction_type.trim().equals(txnType_AVR)) {
                // Only the local text is rewritten. The TxnType field keeps the original code,
                // which sets this TLV's length and is still passed to getTxnTypeMsgString, so a
                // preauth still gets its own label.
                transaction_type = txnType_Sale;
            }
        }

//remove pre auth or AVR from contact request-end

        byte[] TxnTypeTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TxnType,
                        Hex.fromString(Integer.toHexString(TxnType.length)),
                        Hex.fromString(transaction_type));

        int Tag9F02Len = 6;
        byte[] amountNum = Hex.fromString(amount + "");
        amountAthorisedNum = yeseft.getEVTManager().ingenico350Util.prepandZeros(amountNum, Tag9F02Len);

        byte[] AmountAuthNumericTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.AmountAuthorisedNumeric,
                        Hex.fromString(Integer.toHexString(Tag9F02Len)),
                        amountAthorisedNum);

        byte[] AmountOtherNumericTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.AmountOtherNumeric,
                        Hex.fromString(Integer.toHexString(amountOtherNum.length)),
                        amountOtherNum);


        byte[] AmountOtherBinaryTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.AmountOtherBinary,
                        Hex.fromString(Integer.toHexString(amountOtherBin.length)),
                        amountOtherBin);

        byte[] TxnCurrencyExponentTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TxnCurrencyExponent,
                        Hex.fromString(Integer.toHexString(TxnCurrencyExponent.length)),
                        TxnCurrencyExponent);

        byte[] TxnDateTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TxnDate,
                        Hex.fromString(Integer.toHexString(TxnDate.length)),
                        TxnDate);

        byte[] TerCountryCodeTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TerminalCountryCode,
                        Hex.fromString(Integer.toHexString(TerCountryCode.length)),
                        TerCountryCode);

        byte[] TermCapabilityTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TerminalCapability,
                        Hex.fromString(Integer.toHexString(TermCapability.length)),
                        TermCapability);

        byte[] TermTypeTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TerminalType,
                        Hex.fromString(Integer.toHexString(TermType.length)),
                        TermType);

        byte[] AddTermCapabilityTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.AddTerminalCapability,
                        Hex.fromString(Integer.toHexString(AddTermCapability.length)),
                        AddTermCapability);

        byte[] DefaultDDOLTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.DefaultDDOL,
                        Hex.fromString(Integer.toHexString(DefaultDDol.length)),
                        DefaultDDol);

        byte[] AuthResCodeListTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.AuthResponseCodeList,
                        Hex.fromString(Integer.toHexString(TerminalCommandConstants.AuthResponseCodeListValue.length)),
                        TerminalCommandConstants.AuthResponseCodeListValue);

        byte[] TerminalRiskManagement = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
                TerminalCommandConstants.Terminal_Risk_Management, Hex.fromString(
                Integer.toHexString(TerminalCommandConstants.Terminal_Risk_Management_value.length)),
                TerminalCommandConstants.Terminal_Risk_Management_value);

        byte[] ProgressMessage = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
                TerminalCommandConstants.Progress_Message, Hex.fromString(
                Integer.toHexString(TerminalCommandConstants.Progress_Message_value.length)),
                TerminalCommandConstants.Progress_Message_value);

        // An unmapped type code makes this null, and it is passed to the join below in that state.
        byte[] TxnTypeMsgTLVDATA = getTxnTypeMsgString(TxnType);

        Data = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TxnCurrencyCodeTLVDATA,
                        AmountAuthorisedBinaryTLVDATA, TxnTypeTLVDATA, AmountAuthNumericTLVDATA,
                        AmountOtherNumericTLVDATA, AmountOtherBinaryTLVDATA,
                        TxnCurrencyExponentTLVDATA, TxnDateTLVDATA,
                        TerCountryCodeTLVDATA, TermCapabilityTLVDATA, TermTypeTLVDATA, AddTermCapabilityTLVDATA,
                        DefaultDDOLTLVDATA, AuthResCodeListTLVDATA, TerminalRiskManagement, TxnTypeMsgTLVDATA, ProgressMessage);

        if (getStartTxnP2() != null && !getStartTxnP2().equals("")) {
            P2 = getStartTxnP2();
        }
        length = yeseft.getEVTManager().
                ingenico350Util.
                calculateLength1(Hex.fromString(Integer.toHexString(Data.length)));

        byte[] commandData = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.CLA, TerminalCommandConstants.EMVL2INS,
                        TerminalCommandConstants.StartTxnP1, P2, length, Data, TerminalCommandConstants.Le);

        return commandData;

    }

    /**
     * Copies terminal settings from terminalData into the byte fields, looking up each tag by the
     * hex text of its constant; the date and time are taken from DateTimeUtils at the moment of
     * the call. Any exception is printed and swallowed. Fields assigned before the failing lookup
     * then hold new values, the rest keep what they had, and the caller carries on.
     */
    public void loadTagValues() throws Exception {

        try {

            txnCurrencyCode = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.TxnCurrencyCode)));

            amountOtherNum = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.AmountOtherNumeric)));

            amountOtherBin = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.AmountOtherBinary)));

            TxnCurrencyExponent = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.TxnCurrencyExponent)));

            TxnDate = Hex.fromString(DateTimeUtils.getCurrentDate());

            TerCountryCode = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.TerminalCountryCode)));

            TermCapability = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.TerminalCapability)));

            TermType = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.TerminalType)));

            AddTermCapability = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.AddTerminalCapability)));


            TID = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.TID)));


            TxnTime = Hex.fromString(DateTimeUtils.getTodaysTime());

            // The DDOL is looked up under a separate property-file key, but it is sent under the
            // DefaultDDOL tag.
            DefaultDDol = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.DefaultDDOL_PropFile)));

            // The floor limit is loaded here without a brand suffix, but neither start command
            // sends it; prepareEMVTxnData reloads it per brand.
            TermFloorLimit = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.FloorLimit)));

        } catch (Exception e) {
            System.out.println("Exception while getting tag Values:: " + e);
            e.printStackTrace();
        }

    }

    /**
     * Loads the risk-management values for the transaction-data command. Each key is the tag's hex
     * text plus the brand suffix from getTagExtension, so the floor-limit key gets ".V" appended
     * when that flag is the first one set. With no brand flag the suffix is empty and the plain
     * keys are used. Exceptions are printed and swallowed as in loadTagValues.
     */
    public void loadTagForEMVTxnData() throws Exception {

        try {
            String tagExt = "";
            tagExt = getTagExtension();

            TermFloorLimit = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.FloorLimit) + tagExt));

            // Only the floor limit is brought to 4 bytes by prepandZeros; the threshold,
            // percentage and action code values keep their stored lengths.
            TermFloorLimit = yeseft.getEVTManager().ingenico350Util.prepandZeros(TermFloorLimit, 4);

            TACDefault = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.TAC_Default_PropFile) + tagExt));

            TACDenial = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.TAC_Denial_PropFile) + tagExt));

            TACOnline = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.TAC_Online_PropFile) + tagExt));


            Thresholdvalue = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.Threshold_value_NEW) + tagExt));

            // The target percentage is read only while targetPer is null or empty. After the first
            // successful load, its value stays for the life of this instance even if the card
            // brand changes.
            if (targetPer == null || targetPer.equals("")) {
                targetPer = yeseft.getEmvDataReader().getTagValue(
                        yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.Target_percentage_PropFile) + tagExt);

                TargetPercentage = Hex.fromString(targetPer);
            }

            MaxTargetPercentage = Hex.fromString(yeseft.getEmvDataReader().getTagValue(
                    yeseft.terminal.terminalData, Hex.toString(TerminalCommandConstants.Max_Target_percentage_PropFile) + tagExt));

            setTACDefault(TACDefault);

            setTACDenial(TACDenial);

            setTACOnline(TACOnline);

        } catch (Exception e) {
            System.out.println("Exception while getting tag Values for EMV Txn Data:: " + e);
            e.printStackTrace();
        }
    }

    /**
     * When true, prepareStopTxnData adds the contactless signature check result, derived from tag
     * DF0B in terminal data.
     */
    public boolean CTLSSignCheck = false;

    /**
     * Builds the stop-transaction command, whose body holds up to two optional TLVs: the
     * remove-card message and the contactless signature check result. With neither, the body is
     * empty and only the framing is sent. Any exception is printed, and an empty array is returned
     * instead of a command.
     */
    public byte[] prepareStopTxnData() throws Exception {

        try {

            byte[] length = new byte[0];

            byte[] Data = new byte[0];

            String message = getRemoveCardMsg();

            byte[] TLVDF73Data = new byte[0];
            byte[] TLVDF6EData = new byte[0];
            String CTLSSigCheck = "";

            if (CTLSSignCheck) {
                STSBerTlv tlv = STSEMVRegistry.getBerTlv(yeseft.terminal.terminalData, "DF0B");

                if (tlv != null) {
                    // Only the first value byte counts: 2 maps to SignatureAccepted and 0 to
                    // SignatureNotAccepted. Any other value leaves the result empty, so DF6E is
                    // left out. An empty value raises an index error, which ends in the empty
                    // return below.
                    byte attendentAction = tlv.getValue()[0];

                    if (attendentAction == 2) {
                        CTLSSigCheck = TerminalCommandConstants.SignatureAccepted;
                    }
                    if (attendentAction == 0) {
                        CTLSSigCheck = TerminalCommandConstants.SignatureNotAccepted;
                    }

                }
            }
            if (message != null && !message.equals("")) {
                // The message text is converted by the transaction-commands helper's
                // StringToHexString before hex parsing, and the resulting byte count sets the TLV
                // length.
                byte[] msg = Hex.fromString(yeseft.getEVTManager().terminalTxnCommandsiPP350.StringToHexString(message));
                TLVDF73Data = yeseft.getEVTManager().
                        ingenico350Util.
                        addRequestComponents(TerminalCommandConstants.altRemoveCardMsg,
                                Hex.fromString(Integer.toHexString(msg.length)),
                                msg);
            }

            // The length here is the fixed contLessSignChkResLen constant, not the size of the
            // value itself.
            if (!CTLSSigCheck.equals("")) {
                TLVDF6EData = yeseft.getEVTManager().
                        ingenico350Util.
                        addRequestComponents(TerminalCommandConstants.ContctLessSignChkResult,
                                Hex.fromString(Integer.toHexString(TerminalCommandConstants.contLessSignChkResLen)),
                                Hex.fromString(CTLSSigCheck));
            }

            Data = yeseft.getEVTManager().
                    ingenico350Util.
                    addRequestComponents(TLVDF73Data, TLVDF6EData);


            length = yeseft.getEVTManager().
                    ingenico350Util.
                    calculateLength1(Hex.fromString(Integer.toHexString(Data.length)));

            byte[] commandData = yeseft.getEVTManager().
                    ingenico350Util.
                    addRequestComponents(TerminalCommandConstants.CLA, TerminalCommandConstants.EMVL2INS,
                            TerminalCommandConstants.StopTxnP1, TerminalCommandConstants.StopTxnP2, length, Data, TerminalCommandConstants.Le);

            return commandData;
        } catch (Exception e) {
            e.printStackTrace();
            // A zero-length array is the only sign of failure seen by callers.
            return new byte[0];
        }
    }

    /**
     * Builds the transaction-data command sent after the start. It carries the amounts with cash
     * folded in, the transaction type, and the brand-specific floor limit, threshold, target
     * percentages and action codes from loadTagForEMVTxnData, plus the caller's currency code.
     */
    public byte[] prepareEMVTxnData() throws Exception {

        Integer amnt = getAmount();
        Integer cashAmnt = getCashAmount();
        Integer transactionType = getTranType();

        loadTagForEMVTxnData();

        byte[] AmountAuthorisedBinaryTLVDATA = new byte[0];

        byte[] AmountAuthNumericTLVDATA = new byte[0];

        byte[] AmountOtherNumericTLVDATA = new byte[0];

        byte[] AmountOtherBinaryTLVDATA = new byte[0];

        byte[] TxnTypeTLVDATA = new byte[0];

        byte[] length = new byte[0];

        byte[] Data = new byte[0];

        // These locals shadow the fields of the same names, so the other-amount values loaded by
        // loadTagValues play no part in this command.
        byte[] amountOtherNum = new byte[0];// 9F03

        byte[] amountOtherBin = new byte[0];// 9F04

        int Tag9F03Len = 6;

        // With cash present, 9F03 and 9F04 carry the cash alone, and the authorised amount becomes
        // purchase plus cash. For example, amount 4000 with cash 96 gives 9F03 text "96", 9F04
        // text "60" and an authorised amount of 4096. With no cash, the empty arrays still go
        // through prepandZeros and are sent.
        if (cashAmnt != null && !cashAmnt.equals("") && cashAmnt > 0) {
            amountOtherNum = Hex.fromString(cashAmnt + "");
            amountOtherBin = Hex.fromString(Integer.toHexString(cashAmnt));
            amnt = amnt + cashAmnt;
        }

        amountOtherNum = yeseft.getEVTManager().ingenico350Util.prepandZeros(amountOtherNum, Tag9F03Len);

        AmountOtherNumericTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.AmountOtherNumeric,
                        Hex.fromString(Integer.toHexString(amountOtherNum.length)),
                        amountOtherNum);

        int Tag9F04Len = 4;
        amountOtherBin = yeseft.getEVTManager().ingenico350Util.prepandZeros(amountOtherBin, Tag9F04Len);

        AmountOtherBinaryTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.AmountOtherBinary,
                        Hex.fromString(Integer.toHexString(amountOtherBin.length)),
                        amountOtherBin);

        // An authorised amount of 4096 gives "1000" for tag 81 and "4096" for 9F02, the same
        // encodings the start commands use.
        if (amnt != null && !amnt.equals("")) {
            byte[] amountBin = Hex.fromString(Integer.toHexString(amnt));

            int Tag81Len = 4;
            amountAthorisedBin = yeseft.getEVTManager().ingenico350Util.prepandZeros(amountBin, Tag81Len);

            AmountAuthorisedBinaryTLVDATA = yeseft.getEVTManager().
                    ingenico350Util.
                    addRequestComponents(TerminalCommandConstants.AmountAuthorisedBinary,
                            Hex.fromString(Integer.toHexString(Tag81Len)),
                            amountAthorisedBin);

            int Tag9F02Len = 6;
            byte[] amountNum = Hex.fromString(amnt + "");

            amountAthorisedNum = yeseft.getEVTManager().ingenico350Util.prepandZeros(amountNum, Tag9F02Len);
            AmountAuthNumericTLVDATA = yeseft.getEVTManager().
                    ingenico350Util.
                    addRequestComponents(TerminalCommandConstants.AmountAuthorisedNumeric,
                            Hex.fromString(Integer.toHexString(Tag9F02Len)),
                            amountAthorisedNum);
        }

        // The type is read again from getTranType, and preauth "01" or "58" is sent as sale "00",
        // as in the contact start command. Here the TxnType field is updated too.
        if (transactionType != null && !transactionType.equals("")) {

            TxnType = Hex.fromString(String.valueOf(getTranType()));

            String txnType_Preauth = "01";
            String txnType_Sale = "00";
            String txnType_AVR = "58";

//remove pre auth or AVR from contact request
            String transaction_type = Hex.toString(TxnType);

            if (transaction_type != null && transaction_type.length() > 0) {
                if (transaction_type.trim().equals(txnType_Preauth)
                        || transaction_type.trim().equals(txnType_AVR)) {
                    transaction_type = txnType_Sale;
                    TxnType = Hex.fromString(transaction_type);
                }
            }

//remove pre auth or AVR from contact request-end

            TxnTypeTLVDATA = yeseft.getEVTManager().
                    ingenico350Util.
                    addRequestComponents(TerminalCommandConstants.TxnType,
                            Hex.fromString(Integer.toHexString(TxnType.length)),
                            TxnType);

        }

        // For transaction type 9, the brand floor limit is replaced by four zero bytes; the test
        // uses the caller's type, not the rewritten one.
        if (transactionType == 9) {
            TermFloorLimit = new byte[]{0x00, 0x00, 0x00, 0x00};
        }

        byte[] FloorLimitTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.FloorLimit,
                        Hex.fromString(Integer.toHexString(TermFloorLimit.length)),
                        TermFloorLimit);

        // The threshold, both target percentages and the three action codes are wrapped with the
        // lengths they were loaded at, even when loading left them empty.
        byte[] ThresholdvalueTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.Threshold_value,
                        Hex.fromString(Integer.toHexString(Thresholdvalue.length)),
                        Thresholdvalue);


        byte[] TargetPercentageTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.Target_percentage,
                        Hex.fromString(Integer.toHexString(TargetPercentage.length)),
                        TargetPercentage);

        byte[] MaxTargetPercentageTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.Max_Target_percentage,
                        Hex.fromString(Integer.toHexString(MaxTargetPercentage.length)),
                        MaxTargetPercentage);


        byte[] TACDefaultTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TAC_Default,
                        Hex.fromString(Integer.toHexString(TACDefault.length)),
                        TACDefault);

        byte[] TACDenialTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TAC_Denial,
                        Hex.fromString(Integer.toHexString(TACDenial.length)),
                        TACDenial);

        byte[] TACOnlineTLVDATA = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.TAC_Online,
                        Hex.fromString(Integer.toHexString(TACOnline.length)),
                        TACOnline);
//add currency code

        byte currencyCode[] = new byte[0];

        byte[] currencyCodeTLVDATA = new byte[0];

        // Unlike the start commands, the currency code here comes from the caller through
        // setCurrencyCode; null or empty leaves currencyCodeTLVDATA empty.
        String curr_code = getCurrencyCode();

        if (curr_code != null && !curr_code.equals("")) {
            currencyCode = Hex.fromString(curr_code);
            currencyCodeTLVDATA = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
                    TerminalCommandConstants.TxnCurrencyCode, Hex.fromString(Integer.toHexString(currencyCode.length)),
                    currencyCode);
        }

        // The binary other amount comes before the numeric one in this body, the reverse of the
        // order in both start commands.
        Data = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(AmountAuthorisedBinaryTLVDATA,
                        AmountAuthNumericTLVDATA, AmountOtherBinaryTLVDATA,
                        AmountOtherNumericTLVDATA, TxnTypeTLVDATA, FloorLimitTLVDATA,
                        ThresholdvalueTLVDATA, TargetPercentageTLVDATA, MaxTargetPercentageTLVDATA,
                        TACDefaultTLVDATA, TACDenialTLVDATA, TACOnlineTLVDATA, currencyCodeTLVDATA);

        length = yeseft.getEVTManager().
                ingenico350Util.
                calculateLength1(Hex.fromString(Integer.toHexString(Data.length)));

        byte[] commandData = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.CLA, TerminalCommandConstants.EMVL2INS,
                        TerminalCommandConstants.TransactionDataP1, TerminalCommandConstants.TransactionDataP2,
                        length, Data, TerminalCommandConstants.Le);

        return commandData;

    }

    /**
     * Builds the completion command from the host reply held by the transaction-commands helper:
     * issuer scripts, the auth response code as tag 8A, issuer data as tag 91, the caller's Result
     * as DF39, and DF16, which is always present. Each part is appended to Temp only when present,
     * so the body keeps this order with gaps. Result is expected as hex text.
     */
    public byte[] prepareEMVCompleteTxnData(String Result) {
        byte[] length = new byte[0];
        byte[] Tag8A = {(byte) 0x8A};

        byte[] Tag91 = {(byte) 0x91};

        byte[] TagDF39 = {(byte) 0xDF, (byte) 0x39};

        byte[] TagDF16 = {(byte) 0xDF, (byte) 0x16};

        // There are two fixed DF16 values; the second is used only when the auth response code is
        // exactly "08".
        String TagDF16Value = "Y1Z1Y2Z2Y3Z300050104";

        String TagDF16ValueARC08 = "Y1Z1Y2Z2Y3Z308050104";

        byte[] Tag71 = {(byte) 0x71};

        byte[] Tag72 = {(byte) 0x72};

        byte isd[] = new byte[0];

        byte IAD[] = new byte[0];

        byte arc[] = new byte[0];

        String authResCode = "";

        byte[] Temp = new byte[0];


        isd = yeseft.getEVTManager().terminalTxnCommandsiPP350.getIssuerScript();

        IAD = yeseft.getEVTManager().terminalTxnCommandsiPP350.getIssuerData();

        authResCode = yeseft.getEVTManager().terminalTxnCommandsiPP350.getAuthResponseCode();

        // The issuer script text passes through checkIssuerScriptMalformed, and the returned hex
        // is appended as is, without a tag or length added here.
        if (isd != null && !isd.equals("") && isd.length > 0) {

            String issuerScript =
                    yeseft.getEVTManager().terminalTxnCommandsiPP350.checkIssuerScriptMalformed(Hex.toString(isd));

            Temp = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
                    Temp, Hex.fromString(issuerScript));
        }

        if (authResCode != null && !authResCode.equals("")) {
            // The response code text goes through StringToHexString before parsing, and tag 8A's
            // length is the resulting byte count.
            arc = Hex.fromString(yeseft.getEVTManager().terminalTxnCommandsiPP350.StringToHexString(authResCode));
            Temp = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
                    Temp, Tag8A, Hex.fromString(Integer.toHexString(arc.length)), arc);
            if (authResCode.equals("08")) {
                TagDF16Value = TagDF16ValueARC08;
            }

        }


        if (IAD != null && !IAD.equals("") && IAD.length > 0) {

            Temp = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
                    Temp, Tag91, Hex.fromString(Integer.toHexString(IAD.length)), IAD);
        }

        // Result is parsed as hex twice, once for its length and once for its value; null or empty
        // leaves DF39 out.
        if (Result != null && !Result.equals("")) {

            Temp = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
                    Temp, TagDF39, Hex.fromString(Integer.toHexString(Hex.fromString(Result).length)),
                    Hex.fromString(Result));
        }

        // DF16 is always sent: its text goes through StringToHex, and the resulting byte count
        // sets the length.
        Temp = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
                Temp, TagDF16, Hex.fromString(Integer.toHexString(Hex.fromString(
                yeseft.getEVTManager().terminalTxnCommandsiPP350.StringToHex(TagDF16Value)).length)),
                Hex.fromString(yeseft.getEVTManager().terminalTxnCommandsiPP350.StringToHex(TagDF16Value)));

        length = yeseft.getEVTManager().
                ingenico350Util.
                calculateLength1(Hex.fromString(Integer.toHexString(Temp.length)));

        byte[] commandData = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.CLA, TerminalCommandConstants.EMVL2INS,
                        TerminalCommandConstants.EMVCompleteP1, TerminalCommandConstants.EMVCompleteP2,
                        length, Temp, TerminalCommandConstants.Le);

        return commandData;

    }

    /**
     * Builds this command with no body; the length is two zero bytes written directly rather than
     * through calculateLength1.
     */
    public byte[] prepareEMVPINByPass() {
        byte[] length = {0x00, 0x00};
        byte[] commandData = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.CLA, TerminalCommandConstants.EMVL2INS,
                        TerminalCommandConstants.EMVPINBYPassP1, TerminalCommandConstants.EMVPINBYPassP2,
                        length, TerminalCommandConstants.Le);
        return commandData;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getTranType() {
        return tranType;
    }

    public void setTranType(int tranType) {
        this.tranType = tranType;
    }

    public int getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(int aCashAmount) {
        cashAmount = aCashAmount;
    }

    public String getRemoveCardMsg() {
        return removeCardMsg;
    }

    public void setRemoveCardMsg(String removeCardMsg) {
        this.removeCardMsg = removeCardMsg;
    }

    public String getFloorLimit() {
        return FloorLimit;
    }

    public void setFloorLimit(String FloorLimit) {
        this.FloorLimit = FloorLimit;
    }

    /**
     * Builds a menu display command: the header text tagged with the proprietary code table
     * constant, then the item count, then each item tagged with the ISO 8859-1 code table constant
     * and its own length. It uses the display-menu INS, P1 and P2, and its length is the raw hex
     * of the body size without calculateLength1.
     */
    public byte[] prepareDisplayMenu(String Header, String... menu) {

        byte[] HeaderText = Hex.fromString(yeseft.getEVTManager().terminalTxnCommandsiPP350.StringToHex(Header));

        byte[] HeaderData = yeseft.getEVTManager().
                ingenico350Util.
                addRequestComponents(TerminalCommandConstants.Ingenico_proprietary_code_table,
                        Hex.fromString(Integer.toHexString(HeaderText.length)),
                        HeaderText);

        byte[] MenuData = new byte[0];

        byte[] NoOfMenu = new byte[0];

        // The item count is recomputed on every pass with the same value, so three items give "3".
        // With no items it stays empty, and the body is the header alone.
        for (int i = 0; i < menu.length; i++) {

            NoOfMenu = Hex.fromString(Integer.toHexString(menu.length));

            byte[] menuText = Hex.fromString(yeseft.getEVTManager().terminalTxnCommandsiPP350.StringToHex(menu[i]));

            MenuData = yeseft.getEVTManager().
                    ingenico350Util.
                    addRequestComponents(MenuData, TerminalCommandConstants.ISO_8859_1_code_table,
                            Hex.fromString(Integer.toHexString(menuText.length)),
                            menuText);

        }

        byte[] Data = yeseft.getEVTManager().ingenico350Util.addRequestComponents(HeaderData, NoOfMenu, MenuData);

        // For example, a 40-byte body gives the text "28" for the length field.
        byte[] Length = Hex.fromString(Integer.toHexString(Data.length));

        byte[] commandData =
                yeseft.getEVTManager().
                ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
                        TerminalCommandConstants.displayMenuINS, TerminalCommandConstants.displayMenuP1,
                        TerminalCommandConstants.displayMenuP2, Length, Data, TerminalCommandConstants.Le);

        return commandData;
    }

    /**
     * Picks a display label for the type code and wraps it as a TxnTypeMsg TLV. "00" and "20" get
     * German labels when the language code equals "de" in any case, and English ones otherwise.
     * "01" gets the same label either way. Any other code sets the field to null and returns null;
     * a null type returns null without touching the field.
     */
    public byte[] getTxnTypeMsgString(byte[] TxnType) {


        String languageCode = yeseft.getLanguageCode();

        byte[] TxnTypeMsgTLVDATA = null;

        if (TxnType != null && !TxnType.equals("")) {
            String txnType = Hex.toString(TxnType);

            if (txnType.equals("00")) {

                if (languageCode != null
                        && !languageCode.equals("")
                        && languageCode.equalsIgnoreCase("de")) {
                    TxnTypeMsg = new byte[]{0x56, 0x45, 0x52, 0x4B, 0x41, 0x55, 0x46};//VERKAUF
                } else {
                    TxnTypeMsg = new byte[]{0x53, 0x41, 0x4C, 0x45};//"SALE";
                }
            } else if (txnType.equals("20")) {

                if (languageCode != null
                        && !languageCode.equals("")
                        && languageCode.equalsIgnoreCase("de")) {
                    TxnTypeMsg = new byte[]{0x52, 0x55, 0x43, 0x4B, 0x45, 0x52, 0x53, 0x54, 0x41, 0x54, 0x54, 0x55, 0x4E, 0x47};//RUCKERSTATTUNG
                } else {
                    TxnTypeMsg = new byte[]{0x52, 0x45, 0x46, 0x55, 0x4E, 0x44};//"REFUND";
                }
            } else if (txnType.equals("01")) {

                if (languageCode != null
                        && !languageCode.equals("")
                        && languageCode.equalsIgnoreCase("de")) {
                    TxnTypeMsg = new byte[]{0x50, 0x52, 0x45, 0x41, 0x55, 0x54, 0x48};//"PREAUTH";
                } else {
                    TxnTypeMsg = new byte[]{0x50, 0x52, 0x45, 0x41, 0x55, 0x54, 0x48};//"PREAUTH";
                }
            } else {
                TxnTypeMsg = null;
            }

            if (TxnTypeMsg != null && !TxnTypeMsg.equals("")) {

                TxnTypeMsgTLVDATA = yeseft.getEVTManager().
                        ingenico350Util.
                        addRequestComponents(TerminalCommandConstants.TxnTypeMsg,
                                Hex.fromString(Integer.toHexString(TxnTypeMsg.length)),
                                TxnTypeMsg);

            }
        }

        return TxnTypeMsgTLVDATA;
    }

    /**
     * The first brand flag found true, in the order checked here, picks the suffix, so a card with
     * two flags set gets the earlier one. With none set it returns an empty string, and lookups
     * use the plain keys.
     */
    public String getTagExtension() {
        String tagExt = "";
        if (yeseft.getIsMasterCard()) {
            tagExt = ".M";
            return tagExt;
        }
        if (yeseft.getIsVisaCard()) {
            tagExt = ".V";
            return tagExt;
        }

        if (yeseft.getIsInteracCard()) {
            tagExt = ".I";
            return tagExt;
        }

        if (yeseft.getIsJCBCard()) {
            tagExt = ".J";
            return tagExt;
        }

        if (yeseft.getIsLaserCard()) {
            tagExt = ".L";
            return tagExt;
        }

        if (yeseft.getIsAmexCard()) {
            tagExt = ".A";
            return tagExt;
        }
        if (yeseft.getIsDinnersCard()) {
            tagExt = ".D";
            return tagExt;
        }

        return tagExt;
    }

    /**
     * The action code getters return the hex text of the bytes last loaded by
     * loadTagForEMVTxnData, or of the empty defaults before any load.
     */
    public String getTACDefault() {
        return Hex.toString(TACDefault);
    }

    public void setTACDefault(byte[] TACDefault) {
        this.TACDefault = TACDefault;
    }

    public String getTACDenial() {
        return Hex.toString(TACDenial);
    }

    public void setTACDenial(byte[] TACDenial) {
        this.TACDenial = TACDenial;
    }

    public String getTACOnline() {
        return Hex.toString(TACOnline);
    }

    public void setTACOnline(byte[] TACOnline) {
        this.TACOnline = TACOnline;
    }
}
