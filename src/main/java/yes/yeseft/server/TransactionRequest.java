/*
 * Holds every input of one payment or terminal request as mutable state: a transaction type code
 * from the constants below, amounts, card and cardholder data, merchant and wallet credentials,
 * address lines, terminal IDs and up to ten product line items. Callers fill it through setters
 * and read it back through getters, and neither side validates or converts the values.
 * clearContents puts nearly every field back to an empty default and then calls reset to wipe the
 * line items, so one instance can be reused for the next request. TransactionRequestHandler takes
 * an instance as the input of handleTransactionRequest.
 */
package yes.yeseft.server;

import java.util.Date;
import java.util.StringTokenizer;

public class TransactionRequest {

    // Transaction Types
    public static final int ISO_GOODSnSERVICES = 00;
    /**
     * The leading zero makes 00, 01, 02, 03 and 05 octal literals; every digit is below 8, so each
     * value equals its decimal reading, but a literal such as 08 or 09 would not compile.
     */
    public static final int ISO_CASHONLY = 01;
    public static final int ISO_CASHBACK = 9;
    public static final int ISO_REFUND = 20;
    public static final int ISO_CHECKCARD = 30;
    public static final int ISO_PREAUTH = 01;
    public static final int ISO_COMPLETION = 02;
    public static final int ISO_CANCEL = 03;
    public static final int ISO_ZERO_AUTH = 58;
    public static final int ISO_INTERNET_PREAUTH = 31;
    public static final int ISO_INTERNET_REFUND = 32;
    public static final int ISO_INTERNET_COMPLETION = 33;
    public static final int ISO_INTERNET_BEGIN = 38;
    public static final int TRANSACTION_TYPE_SALE_CASH = 19;
    public static final int ISO_CARDS_IN_WALLET = 39;
    public static final int ISO_REMOVE_CARDS_FROM_WALLET = 60;
    public static final int ISO_REMOVE_SUBSCRIPTION = 61;
    public static final int ISO_CHARGE_ACCOUNT = 62;
    public static final int CHECK_STATUS = 34;
    public static final int POLL_TRANSACTION_STATUS = 40;
    public static final int ISO_CHIP = 05;
    public static final int ISO_GIFTCARD_SALE = 51;
    public static final int ISO_GIFTCARD_REFUND = 52;
    public static final int ISO_GIFTCARD_LOAD = 53;
    public static final int ISO_GIFTCARD_ACTIVATION = 54;
    public static final int ISO_GIFTCARD_BALANCEENQRIRY = 55;
    public static final int ISO_WALLET_REQUEST = 11;
    public static final int ISO_CHARGE_WALLET = 12;
    public static final int ISO_CHARGE_REFUND_WALLET = 13;
    public static final int DUPLICATE_MERCHANT_RECEIPT = 22;
    public static final int DUPLICATE_CUSTOMER_RECEIPT = 23;
    public static final int PINPAD_STATUS = 24;
    public static final int OFFLINE_STORED_TXN_NO = 25;
    public static final int PINPAD_SERIAL_NO = 26;
    public static final int EPOS_RECEIPT_PRINTING = 27;
    public static final int CLOSE_EVT = 99;
    public static final int ISO_TERRITORY = 15;
    public static final int CASHBACK_AMOUNT_RESPONSE = 64;
    public static final int CASHBACK_REQUEST = 63;
    public static final int SIGNATURE_VERIFICATION_REQUEST = 65;
    public static final int SIGNATURE_VERIFICATION_RESPONSE = 66;
    public static final int CASHBACK__AMOUNT_REQUEST_JVT = 67;
    /**
     * Starts at 1, and clearContents sets it back to 1 rather than 0, so a cleared request reports
     * the same signature result as a new one.
     */
    private int signatureResult = 1;

    public int getSignatureResult() {
        return signatureResult;
    }

    public void setSignatureResult(int signatureResult) {
        this.signatureResult = signatureResult;
    }



    /**
     * The three arrays are parallel: slot i of each holds the code, value and quantity of the same
     * line item. They have exactly 10 slots, so any index outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    String prodCodes[] = new String[10];
    long prodValues[] = new long[10];
    int prodQuantities[] = new int[10];
    /**
     * Kept apart from the arrays, so a caller can tell whether line items were supplied; reset
     * sets it back to false together with the slots.
     */
    boolean productDetailsFlag = false;

    /**
     * Public, so code in any package can write it directly, not only through setTxnType. After
     * clearContents it holds -1, which matches none of the type constants above.
     */
    public int txnType;

    int amount;
  
    int originalAmount;
    int cashAmount;
    int gratuityAmount;
    
    String txnReference;
    String targetReference; // for completion
    String txnList;
    boolean fuelTrans;
    boolean cnpIndicator;  // CNP = Card Not Present
    boolean keyedIndicator;

    String cardNumber;
    Date expiryDate;
    String issueNumber;
    Date startDate;
    String address;
    
   
    String cvv;
    String zip;
    String pgtr;
   

    String merchantId;
    String currencyCode;
    String returnSuccessURL;
    String returnFailureURL;
    
    int transactionSequenceNumber;
    String authorisationId;
    String paRes;
    
    String cardHolderName;
    String emailId;
    
    //wallet request
    String protocol;
    String createWallet;
    String createSubScripAcc;
    String subscriptionId;
    String preAuthFlag;

    //wallet request ends

    String merchantLoginId;
    String merchantPswd;
    String walletLoginId;
    String walletPswd;

    String cardReferenceNumber;

    /**
     * Starts as an empty string and is cleared back to an empty string, never to null.
     */
    String localTaxFlag = "";
    /**
     * -1 is the starting value and the value after clearContents, which sets no amount; any value
     * of 0 or more was set explicitly.
     */
    long taxAmount = -1;
    
    //validation code
    String cvvPresenceCode;

    String destinationZip;
    String model;
    String addLine1;
    String addLine2;
    String city;
    String state;
    String country;
    String phoneNumber;
    String eci;
    String cavv;
    String tid;
    String tidListStr;
    
    String track2Data;
    /**
     * clearContents sets this to true, so a freshly cleared request reads as true until a caller
     * sets it again.
     */
    boolean removeFlag ;
    String securityCode="";
    int origAuthRefNo;
    String retrivalRefNo;
    int lastTransType;
    int surchargeAmount;
    String walletRefNo = "";

    private boolean givexIndicator;
    private boolean cashTxnIndicator = false;
	/**
	 * Public like txnType; its accessors are getCashTxnTenderAmount and setCashTxnTenderAmount,
	 * not names that follow the field.
	 */
	public int cashTenderAmount;
	String eposReceiptdata= "";
	boolean keyedOffline;
	
	/**
	 * These six fields have no starting value, so they are null until set. Of them, clearContents
	 * resets only instanceID and transactionPurpose; invoice, status, waiterId and
	 * payAtCounterInstanceID keep their values across a clear.
	 */
	private String invoice;
	private String status;
	private String instanceID;
	private String waiterId;
	private String transactionPurpose;
	private String payAtCounterInstanceID;

	public String getPayAtCounterInstanceID() {
		return payAtCounterInstanceID;
	}

	public void setPayAtCounterInstanceID(String payAtCounterInstanceID) {
		this.payAtCounterInstanceID = payAtCounterInstanceID;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

    /**
     * Prepares the object for reuse without a new allocation. Most string fields become an empty
     * string, dates and the address-detail fields become null, numbers become 0, and txnType,
     * taxAmount and signatureResult take their sentinel values -1, -1 and 1. The line items are
     * wiped last through reset.
     */
    public void clearContents() {
        // Setting true here, not false, means every cleared request starts flagged.
        removeFlag = true;
       
        keyedIndicator = false;
        keyedOffline = false;
       
        // -1 is outside every transaction type constant, so a cleared request cannot be taken for
        // a real type such as ISO_GOODSnSERVICES, which is 0.
        txnType = -1;
        cardNumber = "";
        amount=0;
        originalAmount = 0;
        cashAmount = 0;
        gratuityAmount =0;
       
        txnReference = "";
        targetReference = "";
        txnList = "";
        fuelTrans = false;
        cnpIndicator = false;
        expiryDate =null;
        issueNumber = "";
        startDate = null;
        address = "";
        // From addLine1 through tidListStr the fields become null, not an empty string, so code
        // that reads them after a clear must allow for null; address itself becomes an empty
        // string.
        addLine1 = null;
        addLine2 = null;
        city = null;
        state = null;
        country = null;
        phoneNumber = null;
        eci = null;
        cavv = null;
        tid = null;
        tidListStr = null;
       
        cvv =""; 
        zip ="";
        pgtr = "";
        merchantId = "";
        currencyCode="";
        returnSuccessURL = "";
        returnFailureURL = "";
        transactionSequenceNumber=0;
        authorisationId ="";
        paRes = "";
        cardHolderName="";
        emailId ="";
        protocol = "";
        createWallet = "";
        createSubScripAcc = "";
        subscriptionId = "";
        preAuthFlag = "";
        merchantLoginId="";
        merchantPswd="";
        walletLoginId="";
        walletPswd="";
        cardReferenceNumber = "";
        localTaxFlag = "";
        // Back to the -1 sentinel that means no tax amount was set.
        taxAmount=-1;
   
        cvvPresenceCode = "";
        destinationZip = "";
        model = "";
        track2Data = "";
        securityCode = "";
        surchargeAmount = 0;
        origAuthRefNo = 0;
        retrivalRefNo = "";
        lastTransType = 0;
        walletRefNo = "";
        givexIndicator = false;
        cashTenderAmount =0;
        cashTxnIndicator = false;
        eposReceiptdata = "";
        instanceID = null;
        transactionPurpose = "";
        // Restores the same starting value as the field initializer.
        signatureResult = 1;
        // Called last so the product arrays and productDetailsFlag are cleared as well; reset can
        // also be called alone to drop only the line items.
        reset();
    }

    public boolean getKeyedIndicator() {
        return keyedIndicator; }
    public void setKeyedIndicator(boolean keyedIndicator) {
        this.keyedIndicator = keyedIndicator; }

    public void setTrack2Data(String track2Data) {
        this.track2Data = track2Data; }
    public String getTrack2Data() {
        return track2Data; }

    public boolean getRemoveFlag() {
        return removeFlag; }
    public void setRemoveFlag(boolean removeFlag) {
        this.removeFlag = removeFlag; }

    public int getTxnType() {
        return txnType; }
    public void setTxnType(int txnType) {
        this.txnType = txnType; }

    public int getAmount() {
        return amount; }
    public void setAmount(int amount) {
        this.amount = amount; }

    public String getTxnReference() {
        return txnReference; }
    public void setTxnReference(String txnReference) {
        this.txnReference = txnReference; }

    public int getCashAmount() {
        return cashAmount; }
    public void setCashAmount(int cashAmount) {
        this.cashAmount = cashAmount; }
    
    public boolean getFuelTrans() {
        return fuelTrans; }
    public void setFuelTrans(boolean fuelTrans) {
        this.fuelTrans = fuelTrans; }

    public int getGratuityAmount() {
        return gratuityAmount; }
    public void setGratuityAmount(int gratuityAmount) {
        this.gratuityAmount = gratuityAmount; }

    public String getTargetReference() {
        return targetReference; }
    public void setTargetReference(String targetReference) {
        this.targetReference = targetReference; }

  

    public String getTxnList() {
      return txnList; }
    public void setTxnList(String txnList) {
      this.txnList = txnList; }

    public int getOriginalAmount() {
        return originalAmount; }
    public void setOriginalAmount(int originalAmount) {
        this.originalAmount = originalAmount; }
    
    public boolean getCnpIndicator() {
        return cnpIndicator; }
    public void setCnpIndicator(boolean cnpIndicator) {
        this.cnpIndicator = cnpIndicator; }

    public String getCardNumber() {
        return cardNumber; }
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber; }

    public String getIssueNumber() {
        return issueNumber; }
    public void setIssueNumber(String issueNumber) {
        this.issueNumber = issueNumber; }

    public Date getExpiryDate() {
        return expiryDate; }
    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate; }

    public Date getStartDate() {
          return startDate; }
    public void setStartDate(Date startDate) {
          this.startDate = startDate; }

    public String getAddress() {
          return address; }
    public void setAddress(String address) {
          this.address = address; }

    public String getCvv() {
        return cvv; }
    public void setCvv(String cvv) {
        this.cvv = cvv; }

   
    public String getZip() {
        return zip; }
    public void setZip(String zip) {
        this.zip = zip; }

    public String getPgtr() {
        return pgtr; }
    public void setPgtr(String pgtr) {
        this.pgtr = pgtr; }

    public String getMerchantId() {
        return merchantId; }
    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId; }

    public String getCurrencyCode() {
            return currencyCode; }
    public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode; }

    public String getReturnSuccessURL() {
        return returnSuccessURL; }
    public void setReturnSuccessURL(String returnSuccessURL) {
        this.returnSuccessURL = returnSuccessURL; }

    public String getReturnFailureURL() {
        return returnFailureURL; }
    public void setReturnFailureURL(String returnFailureURL) {
        this.returnFailureURL = returnFailureURL; }

    public int getTransactionSequenceNumber() {
        return transactionSequenceNumber; }
    public void setTransactionSequenceNumber(int transactionSequenceNumber) {
        this.transactionSequenceNumber = transactionSequenceNumber; }

    public String getAuthorisationId() {
        return authorisationId; }
    public void setAuthorisationId(String authorisationId) {
        this.authorisationId = authorisationId; }

    public String getPaRes() {
        return paRes; }
    public void setPaRes(String paRes) {
        this.paRes = paRes; }

    public String getCardHolderName() {
        return cardHolderName; }
    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName; }

    public String getEmailId() {
          return emailId; }
    public void setEmailId(String emailId) {
          this.emailId = emailId; }

    public String getProtocol() {
          return protocol; }
    public void setProtocol(String protocol) {
            this.protocol = protocol; }

    public String getCreateWallet() {
        return createWallet; }
    public void setCreateWallet(String createWallet) {
        this.createWallet = createWallet; }

    public String getCreateSubScripAcc() {
        return createSubScripAcc; }
    public void setCreateSubScripAcc(String createSubScripAcc) {
        this.createSubScripAcc = createSubScripAcc; }

    public String getSubscriptionId() {
        return subscriptionId; }
    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId; }

    public String getPreAuthFlag() {
        return preAuthFlag; }
    public void setPreAuthFlag(String preAuthFlag) {
        this.preAuthFlag = preAuthFlag; }

    public String getMerchantLoginId() {
        return merchantLoginId; }
    public void setMerchantLoginId(String merchantLoginId) {
        this.merchantLoginId = merchantLoginId; }

    /**
     * The getter and setter use the full word Password, but the stored field is merchantPswd; the
     * wallet pair below uses walletPswd the same way.
     */
    public String getMerchantPassword() {
        return merchantPswd; }
    public void setMerchantPassword(String merchantPassword) {
        merchantPswd = merchantPassword; }

    public String getWalletLoginId() {
        return walletLoginId; }
    public void setWalletLoginId(String walletLoginId) {
        this.walletLoginId = walletLoginId; }

    public String getWalletPassword() {
        return walletPswd; }
    public void setWalletPassword(String walletPassword) {
        walletPswd = walletPassword; }

    public String getCardReferenceNumber() {
        return cardReferenceNumber; }
    public void setCardReferenceNumber(String cardReferenceNumber) {
        this.cardReferenceNumber = cardReferenceNumber; }
    
    public String getLocalTaxFlag() {
        return localTaxFlag; }
    public void setLocalTaxFlag(String localTaxFlag) {
        this.localTaxFlag = localTaxFlag; }

    public long getTaxAmount() {
        return taxAmount; }
    public void setTaxAmount(long taxAmount) {
        this.taxAmount = taxAmount; }

    

    public String getCVVPresenceCode() {
        return cvvPresenceCode; }
    public void setCVVPresenceCode(String cvvPresenceCode) {
        this.cvvPresenceCode = cvvPresenceCode; }

    public String getDestinationZip() {
        return destinationZip; }
    public void setDestinationZip(String destinationZip) {
        this.destinationZip = destinationZip; }
    
    public String getModel() {
        return model; }
    public void setModel(String model) {
        this.model = model; }
    
    public String getAddLine1() {
        return addLine1; }
    public void setAddLine1(String addLine1) {
        this.addLine1 = addLine1; }
   
    public String getAddLine2() {
        return addLine2; }
    public void setAddLine2(String addLine2) {
        this.addLine2 = addLine2; }
    
    public String getCity() {
        return city; }
    public void setCity(String city) {
        this.city = city; }

    public String getState() {
        return state; }
    public void setState(String state) {
        this.state = state; }
    
    public String getCountry() {
        return country; }
    public void setCountry(String country) {
        this.country = country; }
    
    public String getPhoneNumber() {
        return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber; }
    
    public String getECI() {
        return eci; }
    public void setECI(String eci) {
        this.eci = eci; }
    
    public String getCAVV() {
        return cavv; }
    public void setCAVV(String cavv) {
        this.cavv = cavv; }
    
    public String getTid() {
        return tid; }
    public void setTid(String tid) {
        this.tid = tid; }
    
    public String getTidListStr() {
        return tidListStr; }
    public void setTidListStr(String tidListStr) {
        this.tidListStr = tidListStr; }
    
    // splits the comma separated TID list
    public String[] getTidArr() {
    	// tidListStr must be set before this call: clearContents sets it to null, and
    	// StringTokenizer fails on a null string with NullPointerException.
    	StringTokenizer strToken = new StringTokenizer(tidListStr, ",");
        // countTokens is read before the loop, so the array is sized exactly. Empty fields are
        // skipped: "A, B,,C" gives three tokens, not four.
        String[] tidArr = new String[strToken.countTokens()];
        int i = 0;
        while (strToken.hasMoreTokens())
        {
            // Trimming removes the spaces around each ID, so "A, B,,C" yields ["A","B","C"].
            tidArr[i++] = strToken.nextToken().trim();
            // Writes every parsed ID to standard output, once per token.
            System.out.println("Tid : " + tidArr[i - 1]);
        }
        return tidArr;
    }
    
    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode; }
    public String getSecurityCode() {
        return securityCode; }

// line items
    public void setProdCode(int index, String codeToSet) {
        // Writes one slot with no bounds check of its own, so an index of 10 or more fails on the
        // array access; it does not set productDetailsFlag.
        prodCodes[index] = codeToSet; }
    public void setProdValue(int index, long valueToSet) {
        prodValues[index] = valueToSet; }
    public void setProdQuantity(int index, int quantityToSet) {
        prodQuantities[index] = quantityToSet; }

    /**
     * Returns the internal array itself, not a copy, so a caller that changes the returned array
     * changes this request; the same holds for getProdValues and getProdQuantities.
     */
    public String[] getProdCodes() {
        return prodCodes; }
    public String getProdCode(int index) {
        return prodCodes[index]; }
    public long[] getProdValues() {
        return prodValues; }
    public long getProdValue(int index) {
        return prodValues[index]; }
    public int[] getProdQuantities() {
        return prodQuantities;
    }
    public int getProdQuantity(int index) {
          return prodQuantities[index];
      }

    public void setProductDetailsFlag(boolean detailFlag) {
        productDetailsFlag = detailFlag;
    }
    public boolean getProductDetailsFlag() {
        return productDetailsFlag;
    }

    
    /**
     * Clears all ten line item slots to null or 0 and drops productDetailsFlag; the other request
     * fields are not touched.
     */
    public void reset() {
        // The bound 10 matches the size of the three arrays declared above.
        for(int i=0; i<10; i++) {
           prodCodes[i] = null;
           prodValues[i] = 0;
           prodQuantities[i] = 0;
        }
        productDetailsFlag = false;
    };

    
    public int getSurchargeAmount() {
    	return surchargeAmount;
    }
    /**
     * The parameter named amount only sets surchargeAmount; the amount field is left unchanged.
     */
    public void setSurchargeAmount(int amount) {
     surchargeAmount = amount;  }
    

    public void setOrigAuthRefNo( int authRefNo ) { 
    	origAuthRefNo =authRefNo;
    }
    public int getOrigAuthRefNo() {
    	return origAuthRefNo; }
    
     public void setRetrivalRefNo( String retrivalRefNo ) { 
    	 this.retrivalRefNo =retrivalRefNo;
    }
    public String getRetrivalRefNo() {
    	return retrivalRefNo; }
  

    public void setLastTransType( int lastTransType ) {   	
    	this.lastTransType=lastTransType; }
    	
	public int getLastTransType() {
	return lastTransType; 
	}
		
	public String getWalletRefNo() {
		return walletRefNo; }
	public void setWalletRefNo(String walletRefNo) {
		this.walletRefNo = walletRefNo; }
		
    public boolean getGivexIndicator() {
            return givexIndicator;
    }
    public void setGivexIndicator(boolean givexIndicator) {
            
    	this.givexIndicator = givexIndicator;
    }
    public boolean getCashTxnIndicator() {
            return cashTxnIndicator;
    }
    public void setCashTxnIndicator(boolean cashTxnIndicator) {
            this.cashTxnIndicator = cashTxnIndicator;
    }
    /**
     * Reads and writes the public cashTenderAmount field, which clearContents sets back to 0.
     */
    public int getCashTxnTenderAmount() {
            return cashTenderAmount;
    }
    public void setCashTxnTenderAmount(int cashTenderAmount) {
            this.cashTenderAmount = cashTenderAmount;
    }
    public String getEposReceiptPrintingData() {
            return eposReceiptdata;
    }
    public void setEposReceiptPrintingData(String eposReceiptdata) {
            this.eposReceiptdata = eposReceiptdata;
    }
    /**
     * Uses the is prefix, while the other booleans here use get; clearContents sets it to false
     * together with keyedIndicator.
     */
    public boolean isKeyedOffline() {
        return keyedOffline;
    }
    public void setKeyedOffline(boolean keyedOffline) {
        this.keyedOffline = keyedOffline;
    }	
		public String getInstanceID() {
			return instanceID;
		}
		public void setInstanceID(String instanceID) {
			this.instanceID = instanceID;
		}

		public String getWaiterId() {
			return waiterId;
		}

		public void setWaiterId(String waiterId) {
			this.waiterId = waiterId;
		}

		public String getTransactionPurpose() {
			return transactionPurpose;
		}

		public void setTransactionPurpose(String transactionPurpose) {
			this.transactionPurpose = transactionPurpose;
		}

  
    }
