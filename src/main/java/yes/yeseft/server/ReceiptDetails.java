/*
 * Holds the values for a single payment receipt in one mutable object. The constructor fills in
 * defaults. Other code then sets values through the setters, or writes the fields directly, since
 * most are package-private and one is public. The values are read back through the getters. Every
 * accessor only stores or returns its own field, with no checks, conversions or updates to other
 * fields, so keeping related values consistent is left to callers. Nothing is synchronized and no
 * call order is enforced; a field that is never set keeps its default from the constructor, its
 * initializer or Java's zero value.
 */
package yes.yeseft.server;

import java.util.Date;

/**
 * Most fields have no access modifier, so any class in this package can read or write them without
 * the accessors. Only the fields marked private are limited to their setter and getter from
 * outside this class, and exchangeRate is open to every class.
 */
public class ReceiptDetails {
	String merchantAddress;
	String merchantName;
	String merchantMessage;
    /**
     * Dates are kept by reference: the setter stores the caller's object and the getter returns
     * that same object. Mutating that Date elsewhere therefore changes what this holder reports.
     * This field, startDate and expiryDate all start null.
     */
    Date txnDateTime;
    /**
     * Amounts are whole numbers held in long. This class does no scaling, rounding or currency
     * handling, so the unit is whatever the setting code uses.
     */
    long txnAmount;
    long cashAmount;
    /**
     * gratuityAmount is never assigned in the constructor, so it starts at Java's default of 0.
     */
    long gratuityAmount;
    String receiptNumber;
    String txnReferenceNumber;
    String merchantId;
    String terminalId;
    String applId;
    String applPreferredName;
    String applLabel;
    String applPan;
    /**
     * The constructor sets this to -1 rather than 0, so a stored sequence number of 0 can be told
     * apart from the unset default.
     */
    int applPanSeqNo;
    Date startDate;
    int txnType;
    Date expiryDate;
    int posEntryMode;
    int cvm;
    int txnResult;
    String authCode;
    boolean debug;
    String tvr;
    String tsi;
    String cvmr;
    boolean extendedDebug;
    String extendedDebugParameters;
    /**
     * Read through two getters, getDuplicate and isDuplicate, which both return this same field.
     */
    boolean duplicate;
    /**
     * width, printFlag, sendReceiptOnSocket and receiptPort are not touched by the constructor, so
     * they start at 0 or false.
     */
    int width;
	String pgtr;
	String defaultPrinter;
	boolean printFlag;
	String additionalResponseData;
	boolean sendReceiptOnSocket;
	int receiptPort;
	String currencyCode;
	/**
	 * From outside the class, private flags like this one change only through their setter. The
	 * flag is stored here, but nothing in this class applies it to applPan.
	 */
	private boolean maskCardNumber;
	private boolean usaCreditDebit = false;
	/**
	 * A balance kept as text. It is separate from the long availableAmount field, and neither
	 * setter updates the other.
	 */
	String avaliableblance = "";
	/**
	 * approvedAmount is text, unlike the long txnAmount, and nothing here converts between the
	 * two.
	 */
	String approvedAmount;
	/**
	 * debitTraceNumber and debitTraceNo below are two independent fields with their own accessors,
	 * so setting one leaves the other unchanged.
	 */
	String debitTraceNumber;
	String completionAuthId;
	String accountType;
	long surchargeAmount;
	String retRefNo;
	/**
	 * Exposed through setCanadaXPIReaderFlag and isCanadaXPIReaderFlag. It is not reset by the
	 * constructor, so it starts false.
	 */
	boolean XPIInterfaceCardReader;
	private boolean iccFallback = false;
	boolean macReversal;
	String serviceCode;
	boolean isDebitTransaction;
	String debitTraceNo;
	boolean emvDebitCard = false;
	String cvmrChecking;
	String receiptMessage;
	boolean fdmsInterface;
	boolean monerisInterface;
	boolean isCardBlocked = false;
	String authResponseCode;
	boolean printApplPreferedName = false;
	boolean txnRejected = false;
	String responseHeader = null;
	boolean timeoutVoidTxn = false;
	boolean isDeclinedByCard = false;
	boolean isCardRemoved = false;
	/**
	 * Held as an int rather than a boolean and set to 0 by the constructor. Its values are
	 * whatever callers store, with no range applied here.
	 */
	int voidApproved;
	boolean elevonTerminal;
	boolean is99ResponseCodeOfC32 = false;
	boolean createWalletWithZeroAmount = false;
	boolean onlinePinApproved;
	String xpiPinPadSerialNumber = "";
	private String cardIssuerName = null;
	private boolean isPrintChipMalFun = false;
	private boolean refundFlag = false;
	String givexAcqCode;
	String givexAuthMsg;
	boolean givexIndicator = false;
	boolean gpcIndicator = false;
	/**
	 * languageSelected, countryCode and languageConfig get their defaults only from these
	 * initializers, because the constructor does not reassign them. languageSelected and
	 * languageConfig are separate values that both start as en.
	 */
	private String languageSelected = "en"; 
	private String countryCode = "CA";
	private String languageConfig = "en";
	private String hostDate = "";
	private String hostTime = "";
	private boolean SAFAboveFloorLimit = false;
	private boolean controllerReversal = false;
	private boolean monerisCreditRefundAndVoidFlag = false;
	private String IssuerCode = "";
	private String applLabelComp = "";
	private boolean isReversal = false;
	String convertedAmount;
	String dccCurrencyCode;
	String postDisclaimer;
	/**
	 * The only public field, so any class can assign it without setExchangeRate. It is independent
	 * of the text field rate, and no code here keeps the two in step.
	 */
	public double exchangeRate;
	String rate;
	boolean isOfferAccept;
	private boolean vx670PrintFlag = false;
	/**
	 * penniesReceiptText starts null. Its setter and both donation accessors are package-private,
	 * while getPennieReceiptText is public.
	 */
	private String penniesReceiptText;
	long donationAmount;
	private boolean contactLessTerminal = false;
	private long availableAmount;
	private String pinPad820;
	private String cardHolderName;
	/**
	 * Not reassigned in the constructor, so it starts false from this initializer.
	 */
	private boolean worldpayUSTerminal = false;
	/**
	 * acqCode and avsResponse have no initializer and are not set in the constructor. They
	 * therefore start null, while most other string fields start empty.
	 */
	String acqCode;
	String avsResponse;
	/**
	 * An int, unlike the long amount fields, so its range tops out at 2,147,483,647. The setter
	 * also takes an int, so callers holding a long amount must narrow it before passing it in.
	 */
	private int cashTenderAmount = 0;
	String targetRef;
	double markUp;
	/**
	 * Not reassigned in the constructor, so it keeps false from this initializer until the setter
	 * is called.
	 */
	private boolean cTLS_refund_partial = false;
	
	
	/**
	 * Runs after the field initializers, so it reassigns many fields to the values they already
	 * had. Fields it skips keep their initializer or Java default. Most strings start empty, but
	 * several start null, and readers of those must allow for null.
	 */
	public ReceiptDetails()
    {
		// Starts null, so getPennieReceiptText returns null until setPenniesReceiptText is called.
		penniesReceiptText = null;
		donationAmount = 0;
		merchantAddress = "";
		merchantName = "";
        txnDateTime=null;
        txnAmount=0;
        cashAmount=0;
        receiptNumber="";
        txnReferenceNumber="";
        merchantId="";
        terminalId="";
        applId="";
        applPreferredName="";
        applLabel="";
        applPan="";
        applPanSeqNo=-1;
        startDate=null;
        txnType=0;
        expiryDate=null;
        posEntryMode=0;
        cvm=0;
        txnResult=0;
        authCode="";
        debug=false;
        tvr="";
        tsi="";
        cvmr="";
        extendedDebug=false;
        extendedDebugParameters="";
        duplicate = false;
        additionalResponseData =  "";
        defaultPrinter =  "";
        pgtr = "";
        maskCardNumber = false;
        currencyCode="";
        avaliableblance = "";
        usaCreditDebit = false;
        approvedAmount = "";
        debitTraceNumber="";
        // completionAuthId, receiptMessage, authResponseCode, responseHeader, merchantMessage and
        // cardIssuerName are all set to null in this constructor. Their getters return null until
        // a caller stores a value.
        completionAuthId= null;
        retRefNo = "";
        accountType = "";
        surchargeAmount = 0;
        iccFallback = false;
        serviceCode = "";
        isDebitTransaction = false;
        macReversal = false;
        debitTraceNo = "";
        emvDebitCard = false;
        cvmrChecking = "";
        receiptMessage = null;
        fdmsInterface = false;
        monerisInterface = false;
        isCardBlocked = false;
        authResponseCode = null;
        printApplPreferedName = false;
        txnRejected = false;  
        responseHeader = null;
        timeoutVoidTxn = false;
        isDeclinedByCard = false;
        isCardRemoved = false;
        voidApproved = 0;
        merchantMessage = null;
        elevonTerminal = false;
        is99ResponseCodeOfC32 = false;
        createWalletWithZeroAmount = false;
        onlinePinApproved = false;
        xpiPinPadSerialNumber = "";
        cardIssuerName = null;
        isPrintChipMalFun = false;
        refundFlag = false;
        givexAcqCode = "";
        givexAuthMsg = "";
        givexIndicator = false;
        gpcIndicator =false;
        hostDate = "";
        hostTime = "";
        SAFAboveFloorLimit = false;
        controllerReversal = false;
        monerisCreditRefundAndVoidFlag = false;
        IssuerCode = "";
        applLabelComp = "";
        isReversal = false;
        convertedAmount="";
        dccCurrencyCode="";
        postDisclaimer="";
        rate="";
        // exchangeRate starts at 0.0 while the text field rate starts empty, so an unset holder
        // reports both a zero number and an empty string.
        exchangeRate =0;
        isOfferAccept = false;
        vx670PrintFlag = false;
        contactLessTerminal = false;
        availableAmount = 0;
        pinPad820 = "";
        cardHolderName="";
        cashTenderAmount = 0;
        targetRef = "";
        // markUp is the last field reset here. targetRef starts empty, but acqCode and avsResponse
        // are not reset and stay null.
        markUp = 0;
    } 
	 /**
	  * A plain store into a private field that is reachable only through this pair of methods, and
	  * starts false.
	  */
	 public void setRefundFlag( boolean refundFlag)
	 {
		 this.refundFlag = refundFlag;
	 }
	 public boolean getRefundFlag()
	 {
		 return refundFlag;
	 }
	 public void setOnlinePinApproved(boolean onlinePinApproved)
	 {
		 this.onlinePinApproved = onlinePinApproved;
	 }
		public boolean getOnlinePinApproved(){
			return onlinePinApproved;
		}
	 public void setElevonTerminal(boolean elevonTerminal)
	 {
		 this.elevonTerminal = elevonTerminal;
	 }
	 public boolean getElevonTerminal()
	 {
		 return elevonTerminal;
	 }

	    /**
	     * Stores the reference as given, including null. The constructor default is also null.
	     */
	    public void setAuthResponseCode(String authResponseCode) {
	     	this.authResponseCode = authResponseCode;
	    }
	    
	    public String getAuthResponseCode() {
	    	return authResponseCode;
	    }
	    public void setFdmsInterface(boolean fdmsInterface)
	    {
	    	this.fdmsInterface = fdmsInterface;
	    }
	    public boolean getFdmsInterface()
	    {
	    	return fdmsInterface;
	    }
	    public void setMonerisInterface(boolean monerisInterface)
	    {
	    	this.monerisInterface = monerisInterface;
	    }
	    public boolean getMonerisInterface()
	    {
	    	return monerisInterface;
	    }
	    /**
	     * Stores the value without trimming or length checks. The constructor default is null, not
	     * an empty string.
	     */
	    public void setReceiptMessage(String receiptMessage) {
	     	this.receiptMessage = receiptMessage;
	    }
	    
	    public String getReceiptMessage() {
	    	return receiptMessage;
	    }
	    public void setEMVDebitCard(boolean emvDebitCard)
	    {
	    	this.emvDebitCard = emvDebitCard;
	    }
	    public boolean getEMVDebitCard()
	    {
	    	return emvDebitCard;
	    }
	    /**
	     * Writes debitTraceNo only. debitTraceNumber keeps its own value and is changed through
	     * setDebitTraceNumber.
	     */
	    public void setDebitTraceNo(String debitTraceNo)
	    {
	    	this.debitTraceNo = debitTraceNo;
	    }
	    public String getDebitTraceNo()
	    {
	    	return debitTraceNo;
	    }
	    /**
	     * The field and the getter share the name isDebitTransaction. Java allows this because one
	     * is a field and the other a method.
	     */
	    public void setDebitTransaction(boolean isDebitTransaction)
	    {
	    	this.isDebitTransaction = isDebitTransaction;
	    }
	    public boolean isDebitTransaction()
	    {
	    	return isDebitTransaction;
	    }
	    public void setIccFallback(boolean iccFallback)
	    {
	    	this.iccFallback = iccFallback;
	    }
	    public boolean getIccFallback()
	    {
	    	return iccFallback;
	    }
	    public void setMacReversal(boolean macReversal)
	    {
	    	this.macReversal = macReversal;
	    }
	    public boolean getMacReversal()
	    {
	    	return macReversal;
	    }
	    public void setServiceCode(String serviceCode)
	    {
	    	this.serviceCode = serviceCode;
	    }
	    public String getServiceCode()
	    {
	    	return serviceCode;
	    }
	    /**
	     * Stores into XPIInterfaceCardReader, whose name differs from the names of both accessors.
	     */
	    public void setCanadaXPIReaderFlag(boolean XPIInterfaceCardReader)
	    {
	    	this.XPIInterfaceCardReader = XPIInterfaceCardReader;
	    }
	    public boolean isCanadaXPIReaderFlag()
	    {
	    	return XPIInterfaceCardReader;
	    }
        /**
         * Writes retRefNo, which the constructor starts as an empty string. A null passed here
         * replaces that default.
         */
        public void setRerievalReferenceNumber(String retRefNo) {
        	this.retRefNo = retRefNo;
        }
        public String getRerievalReferenceNumber()
        {
        	return retRefNo;
        }
        public void setSurchargeAmount(long surchargeAmount) {
        	this.surchargeAmount = surchargeAmount;
        }
        public long getSurchargeAmount() {
        	return surchargeAmount;
        }
        /**
         * Accepts any string, including null. The constructor default is an empty string.
         */
        public void setAccountType(String accontType) {
        	this.accountType = accontType;
        }
        public String getAccountType()
        {
        	return accountType;
        }
        public void setMaskCardNumber(boolean maskCardNumber) {
        	this.maskCardNumber = maskCardNumber;
        }
        public boolean isMaskCardNumber() {
        	return maskCardNumber;
        }
        public void setSendReceiptOnSocket(boolean sendReceiptOnSocket) {
        	this.sendReceiptOnSocket = sendReceiptOnSocket;
        }
        public boolean isSendReceiptOnSocket() {
        	return sendReceiptOnSocket;
        }
        /**
         * The port number is stored without validation. It defaults to 0 because the constructor
         * never sets it.
         */
        public void setReceiptPort(int receiptPort) {
        	this.receiptPort = receiptPort;
        }
        public int getReceiptPort() {
        	return receiptPort;
        }
        /**
         * There is no range check, so zero or negative widths are stored as given. The default is
         * 0 because the constructor does not set it.
         */
        public void setWidth(int width)
        {
        	this.width = width;
        }
        public int getWidth()
		{
        	return width;
        }
        public void setCurrencyCode(String currencyCode) {
        	this.currencyCode = currencyCode;
        }
        public String getCurrencyCode()
        {
        	return currencyCode;
        }
        public void setDefaultPrinter(String defaultPrinter)
        {
        	this.defaultPrinter = defaultPrinter;
        }
        public String getDefaultPrinter()
        {
        	return defaultPrinter;
        }
        public void setPrintFlag( boolean  printFlag)
        {
        	this.printFlag = printFlag;
        }
    	public boolean getPrintFlag()
    	{
    		return printFlag;
    	}
    	public String getAdditionalResponseData()
		{
			return additionalResponseData;
		}
		public void setAdditionalResponseData( String additionalResponseData )
		{
			this.additionalResponseData = additionalResponseData;
		}
	    public void setPgtr( String pgtr)
	    {
	    	this.pgtr = pgtr;
	    }
	    public String getPgtr()
	    {
	    	return pgtr;
	    }
	    public String getMerchantAddress() {
			return merchantAddress;
		}
		public void setMerchantAddress(String merchantAddress) {
			this.merchantAddress = merchantAddress;
		}
		/**
		 * Returns the stored Date itself, not a copy, so changes made through the returned object
		 * show up here.
		 */
		public Date getTxnDateTime() {
			return txnDateTime;
		}
		public void setTxnDateTime(Date txnDateTime) {
			this.txnDateTime = txnDateTime;
		}
		public long getTxnAmount() {
			return txnAmount;
		}
		public void setTxnAmount(long txnAmount) {
			this.txnAmount = txnAmount;
		}
		public String getMerchantName() {
			return merchantName;
		}
		public void setMerchantName(String merchantName) {
			this.merchantName = merchantName;
		}
		public long getCashAmount() {
			return cashAmount;
		}
		public void setCashAmount(long cashAmount) {
			this.cashAmount = cashAmount;
		}
		public String getReceiptNumber() {
			return receiptNumber;
		}
		public void setReceiptNumber(String receiptNumber) {
			this.receiptNumber = receiptNumber;
		}
		public String getTxnReferenceNumber() {
			return txnReferenceNumber;
		}
		public void setTxnReferenceNumber(String txnReferenceNumber) {
			this.txnReferenceNumber = txnReferenceNumber;
		}
		public String getMerchantId() {
			return merchantId;
		}
		public void setMerchantId(String merchantId) {
			this.merchantId = merchantId;
		}
		public String getTerminalId() {
			return terminalId;
		}
		public void setTerminalId(String terminalId) {
			this.terminalId = terminalId;
		}
		public String getApplId() {
			return applId;
		}
		public void setApplId(String applId) {
			this.applId = applId;
		}
		public String getApplPreferredName() {
			return applPreferredName;
		}
		public void setApplPreferredName(String applPreferredName) {
			this.applPreferredName = applPreferredName;
		}
		public String getApplLabel() {
			return applLabel;
		}
		public void setApplLabel(String applLabel) {
			this.applLabel = applLabel;
		}
		public Date getStartDate() {
			return startDate;
		}
		public void setStartDate(Date startDate) {
			this.startDate = startDate;
		}
		public int getTxnType() {
			return txnType;
		}
		public void setTxnType(int txnType) {
			this.txnType = txnType;
		}
		public Date getExpiryDate() {
			return expiryDate;
		}
		public void setExpiryDate(Date expiryDate) {
			this.expiryDate = expiryDate;
		}
		public int getPosEntryMode() {
			return posEntryMode;
		}
		public void setPosEntryMode(int posEntryMode) {
			this.posEntryMode = posEntryMode;
		}
		public int getCvm() {
			return cvm;
		}
		public void setCvm(int cvm) {
			this.cvm = cvm;
		}
		public long getGratuityAmount() {
			return gratuityAmount;
		}
		public void setGratuityAmount(long gratuityAmount) {
			this.gratuityAmount = gratuityAmount;
		}
		public String getApplPan() {
			return applPan;
		}
		/**
		 * Stores the card number text exactly as passed. getApplPan returns that same text
		 * whatever maskCardNumber is set to.
		 */
		public void setApplPan(String applPan) {
			this.applPan = applPan;
		}
		public int getApplPanSeqNo() {
			return applPanSeqNo;
		}
		/**
		 * Accepts any int, including the -1 that the constructor uses as its default.
		 */
		public void setApplPanSeqNo(int applPanSeqNo) {
			this.applPanSeqNo = applPanSeqNo;
		}
		public int getTxnResult() {
			return txnResult;
		}
		public void setTxnResult(int txnResult) {
			this.txnResult = txnResult;
		}
		public String getAuthCode() {
			return authCode;
		}
		public void setAuthCode(String authCode) {
			this.authCode = authCode;
		}
		public String getTvr() {
			return tvr;
		}
		public void setTvr(String tvr) {
			this.tvr = tvr;
		}
		public String getTsi() {
			return tsi;
		}
		public void setTsi(String tsi) {
			this.tsi = tsi;
		}
		public boolean getDebug() {
			return debug;
		}
		public void setDebug(boolean debug) {
			this.debug = debug;
		}
		public String getCvmr() {
			return cvmr;
		}
		public void setCvmr(String cvmr) {
			this.cvmr = cvmr;
		}
		public boolean getExtendedDebug() {
			return extendedDebug;
		}
		public void setExtendedDebug(boolean extendedDebug) {
			this.extendedDebug = extendedDebug;
		}
		public String getExtendedDebugParameters() {
			return extendedDebugParameters;
		}
		public void setExtendedDebugParameters(String extendedDebugParameters) {
			this.extendedDebugParameters = extendedDebugParameters;
		}
		/**
		 * Returns the same field as isDuplicate below, so the two getters always agree.
		 */
		public boolean getDuplicate() {
			return duplicate;
		}
		public boolean isDuplicate() {
			return duplicate;
		}
		public void setDuplicate(boolean duplicate) {
			this.duplicate = duplicate;
		}
		/**
		 * The method names spell balance differently from the field avaliableblance. This string
		 * is separate from availableAmount.
		 */
		public void setAvaliableBalance(String avaliableblance)
		{
			this.avaliableblance = avaliableblance;
		}
		public String getAvaliableBalance()
		{
			return avaliableblance;
		}
		/**
		 * The setter capitalizes USA while the getter is getUsaCreditDebit, but both touch the
		 * same private field.
		 */
		public void setUSACreditDebit( boolean usaCreditDebit)
		{
			this.usaCreditDebit = usaCreditDebit;
		}
		public boolean getUsaCreditDebit()
		{
			return usaCreditDebit;
		}
		public void setApprovedAmount( String approvedAmount )
		{
			this.approvedAmount = approvedAmount;
		}
		public String getApprovedAmount()
		{
			return approvedAmount;
		}
		public void setDebitTraceNumber(String debitTraceNumber) {
			this.debitTraceNumber = debitTraceNumber;
		}
		public String getDebitTraceNumber() {
			return debitTraceNumber;
		}
		public void setCompletionAuthId(String completionAuthID)
		{
			this.completionAuthId = completionAuthID;
		}
		public String getCompletionAuthId()
		{
			return completionAuthId;
		}
		public void setCvmrChecking(String cvmrChecking)
		{
			this.cvmrChecking = cvmrChecking;
		}
		public String getCvmrChecking()
		{
		  return cvmrChecking;	
		}
		public void setCardBlocked(boolean isCardBlocked)
		{
			this.isCardBlocked = isCardBlocked;
		}
		public boolean isCardBlocked()
		{
			return isCardBlocked;
		}
		/**
		 * Sets printApplPreferedName. The matching getter is isPrintApplPreferedName, so the names
		 * of the pair differ.
		 */
		public void setPrintApplPreName(boolean printApplPreferedName)
		{
			this.printApplPreferedName = printApplPreferedName;
		}
		public boolean isPrintApplPreferedName()
		{
			return printApplPreferedName;
		}
		/**
		 * Writes txnRejected, whose name differs from the accessor pair. It starts false.
		 */
		public void setTransactionRejected(boolean txnRejected) {
			this.txnRejected = txnRejected;
		}
		public boolean isTransactionRejected() {
			return txnRejected;
		}
		public void setResponseHeader(String responseHeader)
		{
			this.responseHeader = responseHeader;
		}
		public String getResponseHeader()
		{
			return responseHeader;
		}
		public void setTimeoutVoidTxn(boolean timeoutVoidTxn) {
			this.timeoutVoidTxn = timeoutVoidTxn;
		}
		public boolean getTimeoutVoidTxn()
		{
			return timeoutVoidTxn;
		}
		/**
		 * Writes isDeclinedByCard. It is read back through getDeclinedByCard, not through an
		 * is-prefixed getter.
		 */
		public void setIsDeclinedByCard(boolean isDeclinedByCard){
			this.isDeclinedByCard = isDeclinedByCard;
		}
		public boolean getDeclinedByCard(){
			return isDeclinedByCard;
		}
		public void setIsCardRemoved(boolean isCardRemoved){
			this.isCardRemoved = isCardRemoved;
		}
		public boolean getCardRemoved(){
			return isCardRemoved;
		}

		/**
		 * Stores any int. The constructor sets 0.
		 */
		public void setVoidApproved(int voidApproved) {
			this.voidApproved = voidApproved;
		}
		public int getVoidApproved() {
			return voidApproved;
		}
		public String getMerchantMessage() {
			return merchantMessage;
		}
		public void setMerchantMessage(String merchantMessage) {
			this.merchantMessage = merchantMessage;
		}
		public void setIs99ResponseCodeOfC32(boolean is99ResponseCodeOfC32)
		{
			this.is99ResponseCodeOfC32 = is99ResponseCodeOfC32;
		}
		public boolean get99ResponseCodeOfC32(){
			return is99ResponseCodeOfC32;
		}
		public void setCreateWalletWithZeroAmount(boolean createWalletWithZeroAmount)
		{
			this.createWalletWithZeroAmount = createWalletWithZeroAmount;
		}
		public boolean getCreateWalletWithZeroAmount(){
			return createWalletWithZeroAmount;
		}

		public void setXpiPinPadSerialNumber(String xpiPinPadSerialNumber)
		{
			this.xpiPinPadSerialNumber = xpiPinPadSerialNumber;
		}
		public String getXpiPinPadSerialNumber()
		{
			return xpiPinPadSerialNumber;
		}
		/**
		 * Both accessors start with a lowercase c. The value is null until set, because the
		 * constructor assigns null.
		 */
		public String getcardIssuerName(){
			return cardIssuerName;
		}

		public void setcardIssuerName(String cardIssuerName){
			this.cardIssuerName = cardIssuerName;
		}
		public void setPrintChipMalFun(boolean isPrintChipMalFun){
			this.isPrintChipMalFun = isPrintChipMalFun;
		}
		public boolean isPrintChipMalFun(){
			return isPrintChipMalFun;
		}

	    public String getGivexAcqCode() {
	        return givexAcqCode;
	    }

	    public void setGivexAcqCode(String givexAcqCode) {
	        this.givexAcqCode = givexAcqCode;
	    }

	    public String getGivexAuthMsg() {
	        return givexAuthMsg;
	    }

	    public void setGivexAuthMsg(String givexAuthMsg) {
	        this.givexAuthMsg = givexAuthMsg;
	    }

	    public boolean getGivexIndicator() {
	        return givexIndicator;
	    }

	    public void setGivexIndicator(boolean givexIndicator) {
	        this.givexIndicator = givexIndicator;
	    }
	    
	    public boolean getGPCIndicator()
	    {
	    	return gpcIndicator;
	    }
	    public void setGPCIndicator(boolean gpcIndicator)
	    {
	    	this.gpcIndicator = gpcIndicator;
	    }
	    /**
	     * Writes languageSelected, which starts as en. It does not change languageConfig.
	     */
	    public void setLanguageIndicator(String languageSelected)
	    {
	    	this.languageSelected = languageSelected ;
	    }
	    public String getLanguageIndicator()
	    {
	    	return languageSelected;
	    }
	    /**
	     * Replaces the CA default from the initializer. No format or length check is made.
	     */
	    public void setCountryCode( String countryCode)
	    {
	    	this.countryCode = countryCode;
	    }
	    public String getCountryCode()
	    {
	    	return countryCode;
	    }
	    /**
	     * Writes languageConfig only. languageSelected remains independent and keeps its own
	     * value.
	     */
	    public void setConfigLanguage(String languageConfig)
	    {
	    	this.languageConfig  = languageConfig;
	    }
	    public String getConfigLanguage()
	    {
	    		return languageConfig;
	    }
	    /**
	     * Host date and time are kept as two separate strings, both starting empty, and neither is
	     * parsed here.
	     */
	    public void setHostDate( String hostDate)
	    {
	    	this.hostDate = hostDate;
	    }
	    public String getHostDate()
	    {
	    	return hostDate;
	    }
	    public void setHostTime(String hostTime)
	    {
	    	this.hostTime = hostTime;
	    }
	    public String getHostTime()
	    {
	    	return hostTime;
	    }
	    public void setSAFAboveFloorLimit(boolean SAFAboveFloorLimit) 
	    {
	    	this.SAFAboveFloorLimit = SAFAboveFloorLimit;
	    }
	    public boolean getSAFAboveFloorLimit() 
	    {
	    	return SAFAboveFloorLimit;
	    }
	    public void setIsControllerReversal( boolean controllerReversal)
	    {
	    	this.controllerReversal = controllerReversal;
	    }
	    public boolean getIsControllerReversal() 
	    {
	    	return controllerReversal;
	    }
	    public void setMonerisCreditRefundAndVoidFlag(boolean monerisCreditRefundAndVoidFlag)
	    {
	    	this.monerisCreditRefundAndVoidFlag = monerisCreditRefundAndVoidFlag;
	    }
	    public boolean getMonerisCreditRefundAndVoidFlag()
	    {
	    	return monerisCreditRefundAndVoidFlag;
	    }
	    public void setIssuerCode(String IssuerCode)
	    {
	    	this.IssuerCode = IssuerCode;
	    }
	    public String getIssuerCode()
	    {
	    	return IssuerCode;
	    }
	    
	    public void setApplLabelComp(String applLabelComp)
	    {
	    	this.applLabelComp = applLabelComp;
	    }
	    public String getApplLabelComp()
	    {
	    	return applLabelComp;
	    }
	    public void setIsReversal( boolean isReversal )
	    {
	    	this.isReversal = isReversal;
	    }
	    public boolean getIsReversal()
	    {
	    	return isReversal;
	    }
		public String getConvertedAmount() {
			return convertedAmount;
		}
		public void setConvertedAmount(String convertedAmount) {
			this.convertedAmount = convertedAmount;
		}
		/**
		 * The code is held as text, separate from currencyCode, and neither field is derived from
		 * the other.
		 */
		public void setDccCurrencyCode(String dccCurrencyCode) {
			this.dccCurrencyCode = dccCurrencyCode;
		}
		public String getDccCurrencyCode() {
			return dccCurrencyCode;
		}
		public void setPostDisclaimer(String postDisclaimer) {
			this.postDisclaimer = postDisclaimer;
		}
		public String getPostDisclaimer() {
			return postDisclaimer;
		}
		public void setRate(String rate) {
			this.rate = rate;
		}
		public String getRate() {
			return rate;
		}
		/**
		 * Writes the same field as the public exchangeRate, which can also be assigned directly.
		 */
		public void setExchangeRate(double exchangeRate) {
			this.exchangeRate = exchangeRate;
		}
		public double getExchangeRate() {
			return exchangeRate;
		}
		/**
		 * Writes isOfferAccept. The accessor names differ from the field name.
		 */
		public void setDccOfferAccepted(boolean dccOfferAccept)
		{
			isOfferAccept = dccOfferAccept;	
		}
		public boolean isDccOfferAccepted()
		{
			return isOfferAccept;
		}
		 public void setVX670PrintFlag(boolean vx670PrintFlag)
		 {
			 this.vx670PrintFlag = vx670PrintFlag;
		 }
		 public boolean getVX670PrintFlag()
		 {
			 return vx670PrintFlag;
		 }
		 /**
		  * Package-private, so only classes in this package can set this text, though any class
		  * can read it through the public getter.
		  */
		 void setPenniesReceiptText(String penReceiptText)
		 {
			 penniesReceiptText = penReceiptText;
		 }
			public String getPennieReceiptText() {
				return penniesReceiptText;
			}
			/**
			 * Both donation accessors are package-private. donationAmount starts at 0 in the
			 * constructor.
			 */
			void setDonationAmount(long dAmount)
			{
				donationAmount= dAmount;
			}
			long  getDonationAmount()
			{
				return donationAmount;
			}
			public void setContactLessTerminal(boolean contactLessTerminal)
			{
				this.contactLessTerminal= contactLessTerminal;
			}
			public boolean getContactLessTerminal()
			{
				return  contactLessTerminal;
			}
			/**
			 * A long counterpart to the text balance returned by getAvaliableBalance. The two are
			 * not linked.
			 */
			public long getAvailableAmount() {
		        return availableAmount;
		    }
			public void setAvailableAmount(long availableAmount) {
		        this.availableAmount = availableAmount;
		    }
			public void setPinPad820(String pinPad820) {
				this.pinPad820= pinPad820;
				
			}
			public String getPinPad820() {
				return pinPad820;
				
			}
			public void setCardHolderName( String cardHolderName )
			{
				this.cardHolderName = cardHolderName;
			}
			
			public String getCardHolderName()
			{
				return cardHolderName; 
			}
			
			public String getAcqCode() {
		        return acqCode;
		    }

		    public void setAcqCode(String acquirerCode) {
		        this.acqCode = acquirerCode;
		    }
			/**
			 * Writes a private flag that the constructor does not reset, so it stays false until
			 * this is called.
			 */
			public void setPinPadWorldpayUS(boolean worldpayUSTerminal) {
				this.worldpayUSTerminal  = worldpayUSTerminal;
				
			}
			
			public boolean getPinPadWorldpayUS() {
				
				return worldpayUSTerminal;
			}
			public String getavsResponse() {
		        return avsResponse;
		    }
			public void setavsResponse(String AvsResponse)
			{
				this.avsResponse = AvsResponse;
			}
			public int getCashTenderAmount()
			{
				return cashTenderAmount;
			}
			/**
			 * Takes an int, so a long amount must be narrowed before it is passed in. No check is
			 * made here.
			 */
			public void setCashTenderAmount(int cashTenderAmount)
			{
				this.cashTenderAmount = cashTenderAmount ;
			}
			public void setCTLS_refund_partial(boolean cTLS_refund_partial)
			{
				this.cTLS_refund_partial = cTLS_refund_partial;
			}
			public boolean getCTLS_refund_partial()
			{
				return cTLS_refund_partial;
			}
			/**
			 * Writes targetRef. The accessor name differs from the field name, and the value
			 * starts empty.
			 */
			public void setTargetReference(String targetRef)
			{
				this.targetRef = targetRef;
			}
			public String getTargetReference() 
			{
				return targetRef ;
			}
			public double getMarkUp() {
				return markUp ;
			}
			/**
			 * No range check is made, and markUp starts at 0.0 from the constructor.
			 */
			public void setMarkUp(double markUp ) {
				this.markUp = markUp ; 
			}
}
