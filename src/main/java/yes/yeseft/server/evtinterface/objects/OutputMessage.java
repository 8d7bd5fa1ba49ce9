package yes.yeseft.server.evtinterface.objects;

/**
 * Mutable holder for the fields of one output message. Setters store the value as given, with no
 * range, format or null check. For strings, null means unset, as clearContents shows. An instance
 * can be reused between messages only if clearContents runs first; otherwise the previous values
 * remain.
 */
public class OutputMessage 
{


	// fields in the output message

	private int chipStripeOrKeyed;
	private int transactionType;				// type of transaction
	private int transactionResult;				// result of transaction
	private String AuthorizationCode;			// Authorization code
	private String applPan;						// Application PAN
	private String applLabel;		 			// Application Label
	private String applEffectiveDate;			// Application Effective Date
	private String applId;						// Application ID
	private String transactionTime;				// Transaction Time
	private String  transactionDate;			// Transaction Date
	private String  cardHolderNameExtended ;		// Card Holder Name (extended)
	private String cardHolderName;		        // Card Holder Name
	private String merchantId;					// Merchant ID
	private String terminalId;					// Terminal ID
	private int cardVerificationMethod;			// Card Verification Method
	private String  StartDate;					// Start Date
	private int  totalDebitNoTrans;				// Total Debit Amount and number of Transactions
	private int  totalCreditNoTrans;			// Total Credit Amount and number of Transactions
	/**
	 * totalDebits and totalCredits are int, so neither can exceed 2147483647. The amount fields
	 * further down (gratuityAmount, totalAmount, cashAmount) are long.
	 */
	private int totalDebits;				// Total Debits
	private int  totalCredits;					// Total Credits
	private int  reconciliationStatus;			// Reconciliation Status
	private int transactionSeqNo;				// Transaction Seq No
	private String  merchantAddress;			// Merchant Address
	private String merchantName;				// Merchant Name
	private String serverDateTime;				// server date and time
	private String batchNumber;					// Batch Number
	private String	referralTelephone1;			// Referral Telephone Number 1
	private String referralTelephone2;			// Referral Telephone Number 2
	private String pgtr;					// Plain Language Message for transaction results
	private String customerDeclaration;			// Customer Declaration
	private String retaintionReminder;			// Retention Reminder
	private String additionalResponseData;		// Additional Response Data
	private String receiptNumber;				// Receipt Number
	private String expiryDate;					// Expiry Date
	/**
	 * Held as long, like totalAmount and cashAmount, so it is not limited to the int range used by
	 * totalDebits and totalCredits.
	 */
	private long gratuityAmount;  // Gratuity amount
	private int cardType;		// card type
	private String prodsAllowed; // Product Allowed
	private boolean vehicleRegNoReqd; // Vehicle reg no required
	private boolean mileageReqd; // Mileage required
	private boolean companyIDReqd; // Company ID required
	private String track2Data; // Track 2 Data
	private int fuelCardType; 
	private String applPANSeqNumber;// Card Sequence number
	private String tvr;						   // TVR data
	private String tsi;                        // TSI data
	private long totalAmount;
	private long cashAmount;
	private int continueTrans;// wheather to continue transaction or not
	private String txnReference;
	private String targetRef;
	private String issuerCode;
	private String cacheResponse;
	private String instanceId;
	private String waiterId;
	public String getPayAtCounterinstanceId() {
		return payAtCounterinstanceId;
	}
	public void setPayAtCounterinstanceId(String payAtCounterinstanceId) {
		this.payAtCounterinstanceId = payAtCounterinstanceId;
	}



	/**
	 * Declared after its accessors, but reset in clearContents like the other fields.
	 */
	private String payAtCounterinstanceId;
	
	

	public String getInstanceId() {
		return instanceId;
	}


	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}


	public String getCacheResponse() {
		return cacheResponse;
	}


	/**
	 * Stored exactly as passed. Nothing in this class reads or parses the value.
	 */
	public void setCacheResponse(String cacheResponse) {
		this.cacheResponse = cacheResponse;
	}


	public OutputMessage()
	{
		// Needed because Java's defaults are 0, null and false. Without this call,
		// chipStripeOrKeyed, transactionType and cardType would start at 0 instead of the -1
		// marker. A caller testing for -1 would then take a fresh object as already set.
		clearContents();		// clear all the values
	}


	/**
	 * @return the chipStripeOrKeyed
	 */
	public int getChipStripeOrKeyed() {
		// Returns -1 until a setter runs, because clearContents uses -1 as the not-set marker.
		return chipStripeOrKeyed;
	}


	/**
	 * @param chipStripeOrKeyed to set
	 */
	public void setChipStripeOrKeyed(int chipStripeOrKeyed_in) {
		this.chipStripeOrKeyed = chipStripeOrKeyed_in;
	}


	/**
	 * @return the transactionType
	 */
	public int getTransactionType() {
		// Returns -1 until set; see clearContents.
		return transactionType;
	}


	/**
	 * @param transactionType to set
	 */
	public void setTransactionType(int transactionType_in) {
		this.transactionType = transactionType_in;
	}


	/**
	 * @return the transactionResult
	 */
	public int getTransactionResult() {
		return transactionResult;
	}


	/**
	 * @param transactionResult to set
	 */
	public void setTransactionResult(int transactionResult_in) {
		this.transactionResult = transactionResult_in;
	}


	/**
	 * @return the authorizationCode
	 */
	public String getAuthorizationCode() {
		return AuthorizationCode;
	}


	/**
	 * @param authorizationCode to set
	 */
	public void setAuthorizationCode(String authorizationCode_in) {
		this.AuthorizationCode = authorizationCode_in;
	}


	/**
	 * @return the applPan
	 */
	public String getApplPan() {
		return applPan;
	}


	/**
	 * @param applPan to set
	 */
	public void setApplPan(String applPan_in) {
		this.applPan = applPan_in;
	}


	/**
	 * @return the applLabel
	 */
	public String getApplLabel() {
		return applLabel;
	}


	/**
	 * @param applLabel to set
	 */
	public void setApplLabel(String applLabel_in) {
		this.applLabel = applLabel_in;
	}


	/**
	 * @return the applEffectiveDate
	 */
	public String getApplEffectiveDate() {
		return applEffectiveDate;
	}


	/**
	 * @param applEffectiveDate to set
	 */
	public void setApplEffectiveDate(String applEffectiveDate_in) {
		this.applEffectiveDate = applEffectiveDate_in;
	}


	/**
	 * @return the applId
	 */
	public String getApplId() {
		return applId;
	}


	/**
	 * @param applId to set
	 */
	public void setApplId(String applId_in) {
		this.applId = applId_in;
	}


	/**
	 * @return the transactionTime
	 */
	public String getTransactionTime() {
		return transactionTime;
	}


	/**
	 * @param transactionTime to set
	 */
	public void setTransactionTime(String transactionTime_in) {
		this.transactionTime = transactionTime_in;
	}


	/**
	 * @return the transactionDate
	 */
	public String getTransactionDate() {
		return transactionDate;
	}


	/**
	 * @param transactionDate to set
	 */
	public void setTransactionDate(String transactionDate_in) {
		this.transactionDate = transactionDate_in;
	}


	/**
	 * @return the cardHolderNameExtended
	 */
	public String getCardHolderNameExtended() {
		return cardHolderNameExtended;
	}


	/**
	 * @param cardHolderNameExtended to set
	 */
	public void setCardHolderNameExtended(String cardHolderNameExtended_in) {
		this.cardHolderNameExtended = cardHolderNameExtended_in;
	}


	/**
	 * @return the cardHolderName
	 */
	public String getCardHolderName() {
		return cardHolderName;
	}


	/**
	 * @param cardHolderName to set
	 */
	public void setCardHolderName(String cardHolderName_in) {
		this.cardHolderName = cardHolderName_in;
	}


	/**
	 * @return the merchantId
	 */
	public String getMerchantId() {
		return merchantId;
	}


	/**
	 * @param merchantId to set
	 */
	public void setMerchantId(String merchantId_in) {
		this.merchantId = merchantId_in;
	}


	/**
	 * @return the terminalId
	 */
	public String getTerminalId() {
		return terminalId;
	}


	/**
	 * @param terminalId to set
	 */
	public void setTerminalId(String terminalId_in) {
		this.terminalId = terminalId_in;
	}


	/**
	 * @return the cardVerificationMethod
	 */
	public int getCardVerificationMethod() {
		return cardVerificationMethod;
	}


	/**
	 * @param cardVerificationMethod to set
	 */
	public void setCardVerificationMethod(int cardVerificationMethod_in) {
		this.cardVerificationMethod = cardVerificationMethod_in;
	}


	/**
	 * @return the startDate
	 */
	public String getStartDate() {
		return StartDate;
	}


	/**
	 * @param startDate to set
	 */
	public void setStartDate(String startDate_in) {
		this.StartDate = startDate_in;
	}


	/**
	 * @return the totalDebitNoTrans
	 */
	public int getTotalDebitNoTrans() {
		return totalDebitNoTrans;
	}


	/**
	 * @param totalDebitNoTrans to set
	 */
	public void setTotalDebitNoTrans(int totalDebitNoTrans_in) {
		this.totalDebitNoTrans = totalDebitNoTrans_in;
	}


	/**
	 * @return the totalCreditNoTrans
	 */
	public int getTotalCreditNoTrans() {
		return totalCreditNoTrans;
	}


	/**
	 * @param totalCreditNoTrans to set
	 */
	public void setTotalCreditNoTrans(int totalCreditNoTrans_in) {
		this.totalCreditNoTrans = totalCreditNoTrans_in;
	}


	/**
	 * @return the totalDebits
	 */
	public int getTotalDebits() {
		return totalDebits;
	}


	/**
	 * @param totalDebits to set
	 */
	public void setTotalDebits(int totalDebits_in) {
		this.totalDebits = totalDebits_in;
	}


	/**
	 * @return the totalCredits
	 */
	public int getTotalCredits() {
		return totalCredits;
	}


	/**
	 * @param totalCredits to set
	 */
	public void setTotalCredits(int totalCredits_in) {
		this.totalCredits = totalCredits_in;
	}


	/**
	 * @return the reconciliationStatus
	 */
	public int getReconciliationStatus() {
		return reconciliationStatus;
	}


	/**
	 * @param reconciliationStatus to set
	 */
	public void setReconciliationStatus(int reconciliationStatus_in) {
		// Cleared to 0, so 0 is what callers see for reconciliationStatus until it is set.
		this.reconciliationStatus = reconciliationStatus_in;
	}


	/**
	 * @return the transactionSeqNo
	 */
	public int getTransactionSeqNo() {
		return transactionSeqNo;
	}


	/**
	 * @param transactionSeqNo to set
	 */
	public void setTransactionSeqNo(int transactionSeqNo_in) {
		this.transactionSeqNo = transactionSeqNo_in;
	}


	/**
	 * @return the merchantAddress
	 */
	public String getMerchantAddress() {
		return merchantAddress;
	}


	/**
	 * @param merchantAddress to set
	 */
	public void setMerchantAddress(String merchantAddress_in) {
		this.merchantAddress = merchantAddress_in;
	}


	/**
	 * @return the merchantName
	 */
	public String getMerchantName() {
		return merchantName;
	}


	/**
	 * @param merchantName to set
	 */
	public void setMerchantName(String merchantName_in) {
		this.merchantName = merchantName_in;
	}


	/**
	 * @return the serverDateTime
	 */
	public String getServerDateTime() {
		return serverDateTime;
	}


	/**
	 * @param serverDateTime to set
	 */
	public void setServerDateTime(String serverDateTime_in) {
		this.serverDateTime = serverDateTime_in;
	}


	/**
	 * @return the batchNumber
	 */
	public String getBatchNumber() {
		return batchNumber;
	}


	/**
	 * @param batchNumber to set
	 */
	public void setBatchNumber(String batchNumber_in) {
		this.batchNumber = batchNumber_in;
	}


	/**
	 * @return the referralTelephone1
	 */
	public String getReferralTelephone1() {
		return referralTelephone1;
	}


	/**
	 * @param referralTelephone1 to set
	 */
	public void setReferralTelephone1(String referralTelephone1_in) {
		this.referralTelephone1 = referralTelephone1_in;
	}


	/**
	 * @return the referralTelephone2
	 */
	public String getReferralTelephone2() {
		return referralTelephone2;
	}


	/**
	 * @param referralTelephone2 to set
	 */
	public void setReferralTelephone2(String referralTelephone2_in) {
		this.referralTelephone2 = referralTelephone2_in;
	}


	/**
	 * @return the pgtr
	 */
	public String getPgtr() {
		return pgtr;
	}


	/**
	 * @param pgtr to set
	 */
	public void setPgtr(String pgtr_in) {
		this.pgtr = pgtr_in;
	}


	/**
	 * @return the customerDeclaration
	 */
	public String getCustomerDeclaration() {
		return customerDeclaration;
	}


	/**
	 * @param customerDeclaration to set
	 */
	public void setCustomerDeclaration(String customerDeclaration_in) {
		this.customerDeclaration = customerDeclaration_in;
	}


	/**
	 * @return the retaintionReminder
	 */
	public String getRetaintionReminder() {
		return retaintionReminder;
	}


	/**
	 * @param retaintionReminder to set
	 */
	public void setRetaintionReminder(String retaintionReminder_in) {
		this.retaintionReminder = retaintionReminder_in;
	}


	/**
	 * @return the additionalResponseData
	 */
	public String getAdditionalResponseData() {
		return additionalResponseData;
	}


	/**
	 * @param additionalResponseData to set
	 */
	public void setAdditionalResponseData(String additionalResponseData_in) {
		this.additionalResponseData = additionalResponseData_in;
	}


	/**
	 * @return the receiptNumber
	 */
	public String getReceiptNumber() {
		return receiptNumber;
	}


	/**
	 * @param receiptNumber to set
	 */
	public void setReceiptNumber(String receiptNumber_in) {
		this.receiptNumber = receiptNumber_in;
	}


	/**
	 * @return the expiryDate
	 */
	public String getExpiryDate() {
		return expiryDate;
	}


	/**
	 * @param expiryDate to set
	 */
	public void setExpiryDate(String expiryDate_in) {
		this.expiryDate = expiryDate_in;
	}


	/**
	 * @return the gratuityAmount
	 */
	public long getGratuityAmount() {
		// Returns 0 after clearing. No sign or range is enforced, so a negative amount is stored
		// as given.
		return gratuityAmount;
	}


	/**
	 * @param gratuityAmount to set
	 */
	public void setGratuityAmount(long gratuityAmount_in) {
		this.gratuityAmount = gratuityAmount_in;
	}


	/**
	 * @return the cardType
	 */
	public int getCardType() {
		// Returns -1 until set. This differs from fuelCardType, which starts at 0.
		return cardType;
	}


	/**
	 * @param cardType to set
	 */
	public void setCardType(int cardType_in) {
		this.cardType = cardType_in;
	}


	/**
	 * @return the prodsAllowed
	 */
	public String getProdsAllowed() {
		return prodsAllowed;
	}


	/**
	 * @param prodsAllowed to set
	 */
	public void setProdsAllowed(String prodsAllowed_in) {
		this.prodsAllowed = prodsAllowed_in;
	}


	/**
	 * @return the vehicleRegNoReqd
	 */
	public boolean getVehicleRegNoReqd() {
		// Boolean flags start false after clearing, so "not required" is the default until set.
		return vehicleRegNoReqd;
	}


	/**
	 * @param vehicleRegNoReqd to set
	 */
	public void setVehicleRegNoReqd(boolean vehicleRegNoReqd_in) {
		this.vehicleRegNoReqd = vehicleRegNoReqd_in;
	}


	/**
	 * @return the mileageReqd
	 */
	public boolean getMileageReqd() {
		return mileageReqd;
	}


	/**
	 * @param 	mileageReqd to set
	 */
	public void setMileageReqd(boolean mileageReqd_in) {
		this.mileageReqd = mileageReqd_in;
	}


	/**
	 * @return   the companyIDReqd
	 */
	public boolean getCompanyIDReqd() {
		return companyIDReqd;
	}


	/**
	 * @param 	 companyIDReqd to set
	 */
	public void setCompanyIDReqd(boolean companyIDReqd_in) {
		this.companyIDReqd = companyIDReqd_in;
	}


	/**
	 * @return	the track2Data
	 */
	public String getTrack2Data() {
		return track2Data;
	}


	/**
	 * @param  	track2Data to set
	 */
	public void setTrack2Data(String track2Data_in) {
		this.track2Data = track2Data_in;
	}

	
	/**
	 * @return the fuelCardType
	 */
	public int getFuelCardType() {
		return fuelCardType;
	}


	/**
	 * @param fuelCardType to set
	 */
	public void setFuelCardType(int cardType_in) {
		// The parameter is named cardType_in, but only fuelCardType is written; cardType is left
		// unchanged.
		this.fuelCardType = cardType_in;
	}

	
	
	/**
	 * @return the applPANSeqNumber
	 */
	public String getApplPANSeqNumber() {
		return applPANSeqNumber;
	}


	/**
	 * @param applPANSeqNumber to set
	 */
	public void setApplPANSeqNumber(String applPANSeqNumber_in) {
		this.applPANSeqNumber = applPANSeqNumber_in;
	}
	
	
	/**
	 * @return the TVR
	 */
	public String getTvr() {
		return tvr;
	}


	/**
	 * @param tvr to set
	 */
	public void setTvr(String tvr_in) {
		this.tvr = tvr_in;
	}
	
	
	
	/**
	 * @return the TSI
	 */
	public String getTsi() {
		return tsi;
	}


	/**
	 * @param tsi to set
	 */
	public void setTsi(String tsi_in) {
		this.tsi = tsi_in;
	}
	
	
	/**
	 * @return the totalAmount
	 */
	public long getTotalAmount() {
		// Returns 0 after clearing. The value is not checked against cashAmount or gratuityAmount;
		// each is stored independently.
		return totalAmount;
	}


	/**
	 * @param totalAmount to set
	 */
	public void setTotalAmount(long totalAmount_in) {
		this.totalAmount = totalAmount_in;
	}
	
	
	/**
	 * @return the cashAmount
	 */
	public long getCashAmount() {
		return cashAmount;
	}


	/**
	 * @param cashAmount to set
	 */
	public void setCashAmount(long cashAmount_in) {
		this.cashAmount = cashAmount_in;
	}

	/**
	 * @return the target reference
	 */
	public String getTargetRef() {
		return targetRef;
	}


	/**
	 * @param target reference to set
	 */
	public void setTargetRef(String targetRefToSet) {
		this.targetRef = targetRefToSet;
	}


	/**
	 * @return the txn reference
	 */
	public String getTxnReference() {
		return txnReference;
	}


	/**
	 * @param txn reference to set
	 */
	public void setTxnReference(String txnReferenceToSet) {
		this.txnReference = txnReferenceToSet;
	}
	
	


	/**
	 * @return the continueTrans
	 */
	public int getContinueTrans() {
		return continueTrans;
	}


	/**
	 * @param continueTrans to set
	 */
	public void setContinueTrans(int continueTrans_in) {
		// Cleared to 0. No values are checked here, so any int is accepted.
		this.continueTrans = continueTrans_in;
	}

	public String getIssuerCode() {
		return issuerCode;
	}

	public void setIssuerCode(String issuerCode) {
		this.issuerCode = issuerCode;
	}

	/**
	 * clearContents - method to clear contents of all the 
	 * fields in the message
	 *
	 *
	 */
	public void clearContents()
	{
		// Every field declared in this class must be reset here. A field left out keeps its old
		// value when an instance is cleared and reused. Reset order does not matter, since no
		// assignment reads another field.
		chipStripeOrKeyed = -1;
		transactionType = -1;
		// Cleared to 0, not -1. After clearing, a result explicitly set to 0 looks the same as one
		// never set.
		transactionResult = 0;
		AuthorizationCode = null;
		applPan = null;
		applLabel = null;
		applEffectiveDate = null;
		applId = null;
		transactionTime = null;
		transactionDate = null;
		cardHolderNameExtended  = null;
		cardHolderName = null;
		merchantId = null;
		terminalId = null;
		cardVerificationMethod = 0;
		StartDate = null;
		totalDebitNoTrans = 0;
		totalCreditNoTrans = 0;
		totalDebits = 0;
		totalCredits = 0;
		reconciliationStatus = 0;
		transactionSeqNo = 0;
		merchantAddress = null;
		merchantName = null;
		serverDateTime = null;
		batchNumber = null;
		referralTelephone1 = null;
		referralTelephone2 = null;
		pgtr = null;
		customerDeclaration = null;
		retaintionReminder = null;
		additionalResponseData = null;
		receiptNumber = null;
		expiryDate = null;
		// The -1 marker here keeps an unset cardType apart from a real type of 0.
		cardType = -1;
		prodsAllowed = null;
		vehicleRegNoReqd = false; 
		mileageReqd = false; 
		companyIDReqd = false; 
		track2Data = null;
		applPANSeqNumber = null;
		tvr = null;
		tsi = null;
		totalAmount = 0;
		cashAmount = 0;
		// Returns to 0, the same value a freshly built instance has.
		continueTrans = 0;
		gratuityAmount = 0;
		// Reset to 0, unlike cardType's -1. An unset value and a value set to 0 read the same.
		fuelCardType = 0;
		txnReference = null;
		targetRef = null;
		issuerCode = null;
		cacheResponse = null;
		instanceId = null;
		// waiterId is reset here even though its accessors are declared after this method.
		waiterId = null;
		// Included so a reused instance does not keep an earlier pay-at-counter instance id.
		payAtCounterinstanceId = null;
	}


	public String getWaiterId() {
		return waiterId;
	}


	public void setWaiterId(String waiterId) {
		this.waiterId = waiterId;
	}

}
