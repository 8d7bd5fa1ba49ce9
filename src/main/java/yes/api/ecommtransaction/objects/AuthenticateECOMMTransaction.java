/*
 * Holds the request data for authenticating an e-commerce card transaction and converts it to and
 * from XML through the Castor library. Most fields are plain strings, set and read through paired
 * accessors that do no checking. Six int, long or boolean fields each carry a companion flag that
 * records whether a value was ever supplied, because a primitive default of 0 or false cannot show
 * absence. The setters for those fields raise the flag, hasX reads it, and deleteX, present for
 * three of them, lowers it. Callers fill the object through setters, may call validate or isValid,
 * then marshal it, while the static unmarshal builds a fresh instance from XML.
 */
package yes.api.ecommtransaction.objects;

/**
 * Being Serializable lets instances also travel through Java serialization. Every field is a
 * String, int, long or boolean, so all of its state can be serialised.
 */
public class AuthenticateECOMMTransaction implements java.io.Serializable {
    /**
     * The string fields start as null and stay null until their setter runs. Their setters accept
     * null or empty values without complaint.
     */
    private java.lang.String _merchantId;
    private java.lang.String _terminalId;
    private java.lang.String _merchantTransactionReference;
    /**
     * Amount held as an int, so the largest storable value is 2147483647 and nothing here checks
     * its sign or range. It reads 0 until set, so only _has_amountTimes100 separates "not
     * supplied" from a real zero.
     */
    private int _amountTimes100;
    /**
     * Presence flag for _amountTimes100. Only setAmountTimes100 raises it, and since this class
     * has no delete method for the amount, nothing here lowers it again on the same instance.
     */
    private boolean _has_amountTimes100;
    private java.lang.String _currencyCode;
    /**
     * Follows the same pairing as the amount. It holds 0 until set, and
     * _has_transactionSequenceNumber records whether it was supplied; no delete method exists for
     * it.
     */
    private int _transactionSequenceNumber;
    private boolean _has_transactionSequenceNumber;
    /**
     * Integer value that is 0 by default. _has_transactionType tells a set value apart from that
     * default, and no delete method exists for it.
     */
    private int _transactionType;
    private boolean _has_transactionType;
    private java.lang.String _posEntryMode;
    private java.lang.String _transactionDate;
    private java.lang.String _transactionTime;
    private java.lang.String _cardNumber;
    private java.lang.String _issueNumber;
    private java.lang.String _startDate;
    private java.lang.String _expiryDate;
    private java.lang.String _reasonOnlineCode;
    private java.lang.String _CVV;
    private java.lang.String _AVS;
    private java.lang.String _termCountryCode;
    /**
     * Integer value paired with the presence flag _has_dialInd. deleteDialInd can clear that flag.
     */
    private int _dialInd;
    private boolean _has_dialInd;
    private java.lang.String _cardHolderName;
    private java.lang.String _emailId;
    private java.lang.String _protocol;
    private java.lang.String _preAuthFlag;
    private java.lang.String _createSubScripAcc;
    private java.lang.String _createWallet;
    private java.lang.String _merchantLoginId;
    private java.lang.String _merchantPassword;
    private java.lang.String _walletLoginId;
    private java.lang.String _walletPassword;
    private java.lang.String _cardReferenceNumber;
    private java.lang.String _PAN;
    private java.lang.String _cardExpiryDate;
    private java.lang.String _cardIssuerName;
    private java.lang.String _localTaxFlag;
    /**
     * Stored as a long rather than an int, so it accepts values above 2147483647. It holds 0 until
     * set, and _has_taxAmount records presence.
     */
    private long _taxAmount;
    private boolean _has_taxAmount;
    private java.lang.String _CVVPresenceCode;
    private java.lang.String _destinationZip;
    /**
     * Without _has_cnpIndicator, the default false could not be told apart from an explicit false.
     */
    private boolean _cnpIndicator;
    private boolean _has_cnpIndicator;
    private java.lang.String _model;
    private java.lang.String _addLine1;
    private java.lang.String _addLine2;
    private java.lang.String _city;
    private java.lang.String _state;
    private java.lang.String _country;
    private java.lang.String _phoneNumber;
    private java.lang.String _postCode;
    private java.lang.String _ECI;
    private java.lang.String _CAVV;

     /**
      * Leaves every string null, every number 0, every boolean false and every presence flag
      * false. Castor's unmarshal needs this public no-argument constructor to instantiate the
      * class before it fills the fields.
      */
     public AuthenticateECOMMTransaction() {
        super();
    }

     /**
      * Clears only the presence flag, so _cnpIndicator keeps its last value and getCnpIndicator
      * still returns it afterwards. Callers must consult hasCnpIndicator first.
      */
     public void deleteCnpIndicator(
    ) {
        this._has_cnpIndicator= false;
    }

     /**
      * Works like deleteCnpIndicator: the flag drops to false but _dialInd keeps the old number.
      * For example, after setDialInd(2) then deleteDialInd, getDialInd still returns 2 while
      * hasDialInd returns false.
      */
     public void deleteDialInd(
    ) {
        this._has_dialInd= false;
    }

     /**
      * Clears only _has_taxAmount, so getTaxAmount keeps returning the last stored amount.
      */
     public void deleteTaxAmount(
    ) {
        this._has_taxAmount= false;
    }

     public java.lang.String getAVS(
    ) {
        return this._AVS;
    }

     public java.lang.String getAddLine1(
    ) {
        return this._addLine1;
    }

     public java.lang.String getAddLine2(
    ) {
        return this._addLine2;
    }

     /**
      * Returns 0 when the amount was never set. Check hasAmountTimes100 to tell that from a
      * supplied zero.
      */
     public int getAmountTimes100(
    ) {
        return this._amountTimes100;
    }

     public java.lang.String getCAVV(
    ) {
        return this._CAVV;
    }

     public java.lang.String getCVV(
    ) {
        return this._CVV;
    }

     public java.lang.String getCVVPresenceCode(
    ) {
        return this._CVVPresenceCode;
    }

     public java.lang.String getCardExpiryDate(
    ) {
        return this._cardExpiryDate;
    }

     public java.lang.String getCardHolderName(
    ) {
        return this._cardHolderName;
    }

     public java.lang.String getCardIssuerName(
    ) {
        return this._cardIssuerName;
    }

     public java.lang.String getCardNumber(
    ) {
        return this._cardNumber;
    }

     public java.lang.String getCardReferenceNumber(
    ) {
        return this._cardReferenceNumber;
    }

     public java.lang.String getCity(
    ) {
        return this._city;
    }

     /**
      * Returns false both when the value was never set and when it was set to false.
      * hasCnpIndicator separates the two cases.
      */
     public boolean getCnpIndicator(
    ) {
        return this._cnpIndicator;
    }

     public java.lang.String getCountry(
    ) {
        return this._country;
    }

     public java.lang.String getCreateSubScripAcc(
    ) {
        return this._createSubScripAcc;
    }

     public java.lang.String getCreateWallet(
    ) {
        return this._createWallet;
    }

     public java.lang.String getCurrencyCode(
    ) {
        return this._currencyCode;
    }

     public java.lang.String getDestinationZip(
    ) {
        return this._destinationZip;
    }

     /**
      * Returns the stored number even after deleteDialInd. The result only means something while
      * hasDialInd is true.
      */
     public int getDialInd(
    ) {
        return this._dialInd;
    }

     public java.lang.String getECI(
    ) {
        return this._ECI;
    }

     public java.lang.String getEmailId(
    ) {
        return this._emailId;
    }

     public java.lang.String getExpiryDate(
    ) {
        return this._expiryDate;
    }

     public java.lang.String getIssueNumber(
    ) {
        return this._issueNumber;
    }

     public java.lang.String getLocalTaxFlag(
    ) {
        return this._localTaxFlag;
    }

     public java.lang.String getMerchantId(
    ) {
        return this._merchantId;
    }

     public java.lang.String getMerchantLoginId(
    ) {
        return this._merchantLoginId;
    }

     public java.lang.String getMerchantPassword(
    ) {
        return this._merchantPassword;
    }

     public java.lang.String getMerchantTransactionReference(
    ) {
        return this._merchantTransactionReference;
    }

     public java.lang.String getModel(
    ) {
        return this._model;
    }

     public java.lang.String getPAN(
    ) {
        return this._PAN;
    }

     public java.lang.String getPhoneNumber(
    ) {
        return this._phoneNumber;
    }

     public java.lang.String getPosEntryMode(
    ) {
        return this._posEntryMode;
    }

     public java.lang.String getPostCode(
    ) {
        return this._postCode;
    }

     public java.lang.String getPreAuthFlag(
    ) {
        return this._preAuthFlag;
    }

     public java.lang.String getProtocol(
    ) {
        return this._protocol;
    }

     public java.lang.String getReasonOnlineCode(
    ) {
        return this._reasonOnlineCode;
    }

     public java.lang.String getStartDate(
    ) {
        return this._startDate;
    }

     public java.lang.String getState(
    ) {
        return this._state;
    }

     /**
      * Returns the stored long even after deleteTaxAmount. The value is only meaningful while
      * hasTaxAmount is true.
      */
     public long getTaxAmount(
    ) {
        return this._taxAmount;
    }

     public java.lang.String getTermCountryCode(
    ) {
        return this._termCountryCode;
    }

     public java.lang.String getTerminalId(
    ) {
        return this._terminalId;
    }

     public java.lang.String getTransactionDate(
    ) {
        return this._transactionDate;
    }

     /**
      * Returns 0 if the value was never set. hasTransactionSequenceNumber tells whether a real
      * value is present.
      */
     public int getTransactionSequenceNumber(
    ) {
        return this._transactionSequenceNumber;
    }

     public java.lang.String getTransactionTime(
    ) {
        return this._transactionTime;
    }

     /**
      * Returns 0 if the value was never set. hasTransactionType tells whether a real value is
      * present.
      */
     public int getTransactionType(
    ) {
        return this._transactionType;
    }

     public java.lang.String getWalletLoginId(
    ) {
        return this._walletLoginId;
    }

     public java.lang.String getWalletPassword(
    ) {
        return this._walletPassword;
    }

     /**
      * Becomes true once setAmountTimes100 has run, whatever the amount, 0 included. It stays true
      * for the rest of this instance's life.
      */
     public boolean hasAmountTimes100(
    ) {
        return this._has_amountTimes100;
    }

     public boolean hasCnpIndicator(
    ) {
        return this._has_cnpIndicator;
    }

     /**
      * Becomes true after setDialInd and false again after deleteDialInd. It reflects only the
      * latest of those two calls.
      */
     public boolean hasDialInd(
    ) {
        return this._has_dialInd;
    }

     /**
      * Becomes true after setTaxAmount and false after deleteTaxAmount, independent of the stored
      * amount.
      */
     public boolean hasTaxAmount(
    ) {
        return this._has_taxAmount;
    }

     /**
      * Once true, it stays true, because no method here resets this flag.
      */
     public boolean hasTransactionSequenceNumber(
    ) {
        return this._has_transactionSequenceNumber;
    }

     /**
      * Once true, it stays true, because no method here resets this flag.
      */
     public boolean hasTransactionType(
    ) {
        return this._has_transactionType;
    }

     /**
      * Runs validate and turns a ValidationException into false, so a caller can test the object
      * without a try block. Any runtime exception raised by the validator still propagates.
      */
     public boolean isValid(
    ) {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

     /**
      * Writes this object as XML to the given writer through Castor's static Marshaller. The
      * declared ValidationException lets the marshaller reject an object that breaks the
      * constraints Castor holds for the class.
      */
     public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

     /**
      * Same conversion as marshal(Writer), but it delivers SAX events to a ContentHandler instead
      * of text. This lets the object feed an existing SAX pipeline; IOException is also declared
      * on this path.
      */
     public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

     public void setAVS(
             final java.lang.String AVS) {
        this._AVS = AVS;
    }

     public void setAddLine1(
             final java.lang.String addLine1) {
        this._addLine1 = addLine1;
    }

     public void setAddLine2(
             final java.lang.String addLine2) {
        this._addLine2 = addLine2;
    }

     /**
      * Stores the amount and raises the presence flag. The flag is raised even when 0 is passed,
      * so setAmountTimes100(0) counts as supplied.
      */
     public void setAmountTimes100(
             final int amountTimes100) {
        this._amountTimes100 = amountTimes100;
        this._has_amountTimes100 = true;
    }

     public void setCAVV(
             final java.lang.String CAVV) {
        this._CAVV = CAVV;
    }

     public void setCVV(
             final java.lang.String CVV) {
        this._CVV = CVV;
    }

     public void setCVVPresenceCode(
             final java.lang.String CVVPresenceCode) {
        this._CVVPresenceCode = CVVPresenceCode;
    }

     public void setCardExpiryDate(
             final java.lang.String cardExpiryDate) {
        this._cardExpiryDate = cardExpiryDate;
    }

     public void setCardHolderName(
             final java.lang.String cardHolderName) {
        this._cardHolderName = cardHolderName;
    }

     public void setCardIssuerName(
             final java.lang.String cardIssuerName) {
        this._cardIssuerName = cardIssuerName;
    }

     public void setCardNumber(
             final java.lang.String cardNumber) {
        this._cardNumber = cardNumber;
    }

     public void setCardReferenceNumber(
             final java.lang.String cardReferenceNumber) {
        this._cardReferenceNumber = cardReferenceNumber;
    }

     public void setCity(
             final java.lang.String city) {
        this._city = city;
    }

     /**
      * Raises _has_cnpIndicator even for false, so setCnpIndicator(false) differs from never
      * calling the setter.
      */
     public void setCnpIndicator(
             final boolean cnpIndicator) {
        this._cnpIndicator = cnpIndicator;
        this._has_cnpIndicator = true;
    }

     public void setCountry(
             final java.lang.String country) {
        this._country = country;
    }

     public void setCreateSubScripAcc(
             final java.lang.String createSubScripAcc) {
        this._createSubScripAcc = createSubScripAcc;
    }

     public void setCreateWallet(
             final java.lang.String createWallet) {
        this._createWallet = createWallet;
    }

     public void setCurrencyCode(
             final java.lang.String currencyCode) {
        this._currencyCode = currencyCode;
    }

     public void setDestinationZip(
             final java.lang.String destinationZip) {
        this._destinationZip = destinationZip;
    }

     /**
      * Stores the number and raises _has_dialInd. A later deleteDialInd lowers the flag but keeps
      * this number.
      */
     public void setDialInd(
             final int dialInd) {
        this._dialInd = dialInd;
        this._has_dialInd = true;
    }

     public void setECI(
             final java.lang.String ECI) {
        this._ECI = ECI;
    }

     public void setEmailId(
             final java.lang.String emailId) {
        this._emailId = emailId;
    }

     public void setExpiryDate(
             final java.lang.String expiryDate) {
        this._expiryDate = expiryDate;
    }

     public void setIssueNumber(
             final java.lang.String issueNumber) {
        this._issueNumber = issueNumber;
    }

     public void setLocalTaxFlag(
             final java.lang.String localTaxFlag) {
        this._localTaxFlag = localTaxFlag;
    }

     public void setMerchantId(
             final java.lang.String merchantId) {
        this._merchantId = merchantId;
    }

     public void setMerchantLoginId(
             final java.lang.String merchantLoginId) {
        this._merchantLoginId = merchantLoginId;
    }

     public void setMerchantPassword(
             final java.lang.String merchantPassword) {
        this._merchantPassword = merchantPassword;
    }

     public void setMerchantTransactionReference(
             final java.lang.String merchantTransactionReference) {
        this._merchantTransactionReference = merchantTransactionReference;
    }

     public void setModel(
             final java.lang.String model) {
        this._model = model;
    }

     public void setPAN(
             final java.lang.String PAN) {
        this._PAN = PAN;
    }

     public void setPhoneNumber(
             final java.lang.String phoneNumber) {
        this._phoneNumber = phoneNumber;
    }

     public void setPosEntryMode(
             final java.lang.String posEntryMode) {
        this._posEntryMode = posEntryMode;
    }

     public void setPostCode(
             final java.lang.String postCode) {
        this._postCode = postCode;
    }

     public void setPreAuthFlag(
             final java.lang.String preAuthFlag) {
        this._preAuthFlag = preAuthFlag;
    }

     public void setProtocol(
             final java.lang.String protocol) {
        this._protocol = protocol;
    }

     public void setReasonOnlineCode(
             final java.lang.String reasonOnlineCode) {
        this._reasonOnlineCode = reasonOnlineCode;
    }

     public void setStartDate(
             final java.lang.String startDate) {
        this._startDate = startDate;
    }

     public void setState(
             final java.lang.String state) {
        this._state = state;
    }

     /**
      * Stores the amount and raises _has_taxAmount, which deleteTaxAmount can lower again.
      */
     public void setTaxAmount(
             final long taxAmount) {
        this._taxAmount = taxAmount;
        this._has_taxAmount = true;
    }

     public void setTermCountryCode(
             final java.lang.String termCountryCode) {
        this._termCountryCode = termCountryCode;
    }

     public void setTerminalId(
             final java.lang.String terminalId) {
        this._terminalId = terminalId;
    }

     public void setTransactionDate(
             final java.lang.String transactionDate) {
        this._transactionDate = transactionDate;
    }

     /**
      * Stores the number and raises a flag that nothing in this class lowers afterwards.
      */
     public void setTransactionSequenceNumber(
             final int transactionSequenceNumber) {
        this._transactionSequenceNumber = transactionSequenceNumber;
        this._has_transactionSequenceNumber = true;
    }

     public void setTransactionTime(
             final java.lang.String transactionTime) {
        this._transactionTime = transactionTime;
    }

     /**
      * Stores the type code and raises _has_transactionType, even when 0 is passed.
      */
     public void setTransactionType(
             final int transactionType) {
        this._transactionType = transactionType;
        this._has_transactionType = true;
    }

     public void setWalletLoginId(
             final java.lang.String walletLoginId) {
        this._walletLoginId = walletLoginId;
    }

     public void setWalletPassword(
             final java.lang.String walletPassword) {
        this._walletPassword = walletPassword;
    }

     /**
      * Static factory that reads XML from the reader and returns a new instance. The cast is
      * needed because Castor's Unmarshaller returns Object. Unreadable XML surfaces as
      * MarshalException, and content that breaks the class constraints surfaces as
      * ValidationException.
      */
     public static yes.api.ecommtransaction.objects.AuthenticateECOMMTransaction unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (yes.api.ecommtransaction.objects.AuthenticateECOMMTransaction) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.ecommtransaction.objects.AuthenticateECOMMTransaction.class, reader);
    }

     /**
      * Builds a fresh Castor Validator on each call and checks this object against the constraints
      * Castor holds for the class. It returns normally when they pass and throws
      * ValidationException when they do not; isValid depends on that contract.
      */
     public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
