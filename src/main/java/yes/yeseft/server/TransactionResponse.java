package yes.yeseft.server;

import java.util.Date;

/**
 * Result of one transaction request: what a TransactionRequestHandler returns and what
 * RequestResponseParser writes to (and reads from) the wire, the response twin of
 * TransactionRequest. Amounts are in minor units (pence), as in TransactionRequest.
 */
public class TransactionResponse {

    // Status of the handling (not sent on the wire)
    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_ABORTED = 2;
    public static final int STATUS_BUSY = 3;

    // Reason given to EVTTransactionManager.sendOutputMessage (10 is REASON_EVT_ERROR)
    public static final int REASON_CASH_TXN_COMPLETE = 11;

    private int status;

    private int txnType;
    private int txnResult;
    private boolean continueTxnFlag;
    private boolean cancelTxnFlag;
    private boolean backToMenu;

    private String txnReference;
    private String targetReference;
    private String instanceID;
    private String payAtCounterInstanceId;
    private String waiterId;

    private int totalAmount;
    private int cashAmount;
    private int gratuityAmount;
    private int donationAmt;
    private int approvedAmount;
    private String currency;

    private int posEntryMode;
    private String pan;
    private String applLabel;
    private String applId;
    private Date applEffectiveDate;
    private int applPanSeqNumber;
    private Date cardExpiryDate;
    private Date startDate;
    private String cardHolderName;
    private String cardHolderNameExt;
    private int cardVerificationMethod;

    private String authCode;
    private String authorisationId;
    private String mid;
    private String tid;
    private String merchantName;
    private String merchantAddress;
    private String pgtr;
    private Date txnDate;
    private int txnSeqNo;
    private String tvr;
    private String tsi;
    private String receiptNumber;
    private String additionalResponseData;
    private String declaration;
    private String retaintionReminder;
    private String referralTelephone1;
    private String referralTelephone2;

    // e-commerce / wallet
    private String acsUrl;
    private String paReq;
    private String paymentGatewayURL;
    private String subScripId;
    private String cardsInWallet;

    public TransactionResponse() {
        this(STATUS_OK);
    }

    public TransactionResponse(int status) {
        clearContents();
        this.status = status;
    }

    public void clearContents() {
        status = STATUS_OK;
        txnType = -1;
        txnResult = 0;
        continueTxnFlag = false;
        cancelTxnFlag = false;
        backToMenu = false;
        txnReference = null;
        targetReference = null;
        instanceID = null;
        payAtCounterInstanceId = null;
        waiterId = null;
        totalAmount = 0;
        cashAmount = 0;
        gratuityAmount = 0;
        donationAmt = 0;
        approvedAmount = 0;
        currency = null;
        posEntryMode = 0;
        pan = null;
        applLabel = null;
        applId = null;
        applEffectiveDate = null;
        applPanSeqNumber = -1;
        cardExpiryDate = null;
        startDate = null;
        cardHolderName = null;
        cardHolderNameExt = null;
        cardVerificationMethod = 0;
        authCode = null;
        authorisationId = null;
        mid = null;
        tid = null;
        merchantName = null;
        merchantAddress = null;
        pgtr = null;
        txnDate = null;
        txnSeqNo = 0;
        tvr = null;
        tsi = null;
        receiptNumber = null;
        additionalResponseData = null;
        declaration = null;
        retaintionReminder = null;
        referralTelephone1 = null;
        referralTelephone2 = null;
        acsUrl = null;
        paReq = null;
        paymentGatewayURL = null;
        subScripId = null;
        cardsInWallet = null;
    }

    public int getStatus() {
        return status; }

    public int getTxnType() {
        return txnType; }
    public void setTxnType(int txnType) {
        this.txnType = txnType; }

    public int getTxnResult() {
        return txnResult; }
    public void setTxnResult(int txnResult) {
        this.txnResult = txnResult; }

    public boolean getContinueTxnFlag() {
        return continueTxnFlag; }
    public void setContinueTxnFlag(boolean continueTxnFlag) {
        this.continueTxnFlag = continueTxnFlag; }

    public boolean isCancelTxnFlag() {
        return cancelTxnFlag; }
    public void setCancelTxnFlag(boolean cancelTxnFlag) {
        this.cancelTxnFlag = cancelTxnFlag; }

    public boolean isBackToMenu() {
        return backToMenu; }
    public void setBackToMenu(boolean backToMenu) {
        this.backToMenu = backToMenu; }

    public String getTxnReference() {
        return txnReference; }
    public void setTxnReference(String txnReference) {
        this.txnReference = txnReference; }

    public String getTargetReference() {
        return targetReference; }
    public void setTargetReference(String targetReference) {
        this.targetReference = targetReference; }

    public String getInstanceID() {
        return instanceID; }
    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID; }

    public String getPayAtCounterInstanceId() {
        return payAtCounterInstanceId; }
    public void setPayAtCounterInstanceId(String payAtCounterInstanceId) {
        this.payAtCounterInstanceId = payAtCounterInstanceId; }

    public String getWaiterId() {
        return waiterId; }
    public void setWaiterId(String waiterId) {
        this.waiterId = waiterId; }

    public int getTotalAmount() {
        return totalAmount; }
    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount; }

    public int getCashAmount() {
        return cashAmount; }
    public void setCashAmount(int cashAmount) {
        this.cashAmount = cashAmount; }

    public int getGratuityAmount() {
        return gratuityAmount; }
    public void setGratuityAmount(int gratuityAmount) {
        this.gratuityAmount = gratuityAmount; }

    public int getDonationAmt() {
        return donationAmt; }
    public void setDonationAmt(int donationAmt) {
        this.donationAmt = donationAmt; }

    public int getApprovedAmount() {
        return approvedAmount; }
    public void setApprovedAmount(int approvedAmount) {
        this.approvedAmount = approvedAmount; }

    public String getCurrency() {
        return currency; }
    public void setCurrency(String currency) {
        this.currency = currency; }

    public int getPosEntryMode() {
        return posEntryMode; }
    public void setPosEntryMode(int posEntryMode) {
        this.posEntryMode = posEntryMode; }

    public String getPan() {
        return pan; }
    public void setPan(String pan) {
        this.pan = pan; }

    public String getApplLabel() {
        return applLabel; }
    public void setApplLabel(String applLabel) {
        this.applLabel = applLabel; }

    public String getApplId() {
        return applId; }
    public void setApplId(String applId) {
        this.applId = applId; }

    public Date getApplEffectiveDate() {
        return applEffectiveDate; }
    public void setApplEffectiveDate(Date applEffectiveDate) {
        this.applEffectiveDate = applEffectiveDate; }

    public int getApplPanSeqNumber() {
        return applPanSeqNumber; }
    public void setApplPanSeqNumber(int applPanSeqNumber) {
        this.applPanSeqNumber = applPanSeqNumber; }

    public Date getCardExpiryDate() {
        return cardExpiryDate; }
    public void setCardExpiryDate(Date cardExpiryDate) {
        this.cardExpiryDate = cardExpiryDate; }

    public Date getStartDate() {
        return startDate; }
    public void setStartDate(Date startDate) {
        this.startDate = startDate; }

    public String getCardHolderName() {
        return cardHolderName; }
    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName; }

    public String getCardHolderNameExt() {
        return cardHolderNameExt; }
    public void setCardHolderNameExt(String cardHolderNameExt) {
        this.cardHolderNameExt = cardHolderNameExt; }

    public int getCardVerificationMethod() {
        return cardVerificationMethod; }
    public void setCardVerificationMethod(int cardVerificationMethod) {
        this.cardVerificationMethod = cardVerificationMethod; }

    public String getAuthCode() {
        return authCode; }
    public void setAuthCode(String authCode) {
        this.authCode = authCode; }

    public String getAuthorisationId() {
        return authorisationId; }
    public void setAuthorisationId(String authorisationId) {
        this.authorisationId = authorisationId; }

    public String getMid() {
        return mid; }
    public void setMid(String mid) {
        this.mid = mid; }

    public String getTid() {
        return tid; }
    public void setTid(String tid) {
        this.tid = tid; }

    public String getMerchantName() {
        return merchantName; }
    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName; }

    public String getMerchantAddress() {
        return merchantAddress; }
    public void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress; }

    public String getPgtr() {
        return pgtr; }
    public void setPgtr(String pgtr) {
        this.pgtr = pgtr; }

    public Date getTxnDate() {
        return txnDate; }
    public void setTxnDate(Date txnDate) {
        this.txnDate = txnDate; }

    public int getTxnSeqNo() {
        return txnSeqNo; }
    public void setTxnSeqNo(int txnSeqNo) {
        this.txnSeqNo = txnSeqNo; }

    public String getTvr() {
        return tvr; }
    public void setTvr(String tvr) {
        this.tvr = tvr; }

    public String getTsi() {
        return tsi; }
    public void setTsi(String tsi) {
        this.tsi = tsi; }

    public String getReceiptNumber() {
        return receiptNumber; }
    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber; }

    public String getAdditionalResponseData() {
        return additionalResponseData; }
    public void setAdditionalResponseData(String additionalResponseData) {
        this.additionalResponseData = additionalResponseData; }

    public String getDeclaration() {
        return declaration; }
    public void setDeclaration(String declaration) {
        this.declaration = declaration; }

    public String getRetaintionReminder() {
        return retaintionReminder; }
    public void setRetaintionReminder(String retaintionReminder) {
        this.retaintionReminder = retaintionReminder; }

    /** The telephones to call of a referred transaction (tags 26, 27). */
    public String getReferralTelephone1() {
        return referralTelephone1; }
    public void setReferralTelephone1(String referralTelephone1) {
        this.referralTelephone1 = referralTelephone1; }
    public String getReferralTelephone2() {
        return referralTelephone2; }
    public void setReferralTelephone2(String referralTelephone2) {
        this.referralTelephone2 = referralTelephone2; }

    public String getAcsUrl() {
        return acsUrl; }
    public void setAcsUrl(String acsUrl) {
        this.acsUrl = acsUrl; }

    public String getPaReq() {
        return paReq; }
    public void setPaReq(String paReq) {
        this.paReq = paReq; }

    public String getPaymentGatewayURL() {
        return paymentGatewayURL; }
    public void setPaymentGatewayURL(String paymentGatewayURL) {
        this.paymentGatewayURL = paymentGatewayURL; }

    public String getSubScripId() {
        return subScripId; }
    public void setSubScripId(String subScripId) {
        this.subScripId = subScripId; }

    public String getCardsInWallet() {
        return cardsInWallet; }
    public void setCardsInWallet(String cardsInWallet) {
        this.cardsInWallet = cardsInWallet; }
}
