package yes.api.epostransaction.objects;

/**
 * Class ChargeEPOSAccountRequest.
 */
public class ChargeEPOSAccountRequest implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Amount * 100
     */
    private int _amountTimes100;

    /**
     * keeps track of state for field: _amountTimes100
     */
    private boolean _has_amountTimes100;

    /**
     * CVV/CID
     */
    private java.lang.String _CVV;

    /**
     * ISO Currency Code
     */
    private java.lang.String _currencyCode;

    /**
     * Merchant Id
     */
    private java.lang.String _merchantId;

    /**
     * Merchant Reference Number
     */
    private java.lang.String _merchantReferenceNumber;

    /**
     * Pass By Token Request
     */
    private java.lang.String _pgtr;

    /**
     * POS Entry Mode
     */
    private java.lang.String _posEntryMode;

    /**
     * ISO Code to receive on authorisation Issue due to Counter
     * Code (No Contact Limit)
     */
    private java.lang.String _reasonOnlineCode;

    /**
     * Receipt Number
     */
    private java.lang.String _receiptNumber;

    /**
     * This is the only field without a description. It is plain text and stays null until
     * setSequenceNumber is called.
     */
    private java.lang.String _sequenceNumber;

    /**
     * A hashed or unhashed number which represents the customer
     * account. Different card numbers that belong to the same
     * account will have the same SubscriptionId
     */
    private java.lang.String _subscripAccId;

    /**
     * Software Version / Function Key
     */
    private int _swVersion;

    /**
     * keeps track of state for field: _swVersion
     */
    private boolean _has_swVersion;

    /**
     * Terminal Country Code
     */
    private java.lang.String _terminalCountryCode;

    /**
     * Terminal Number
     */
    private java.lang.String _terminalId;

    /**
     * Token Status
     */
    private java.lang.String _tokenState;

    /**
     * Token Transaction Type
     */
    private java.lang.String _tokenTxnType;

    /**
     * Transaction Type (Based on HPS List)
     */
    private int _transactionType;

    /**
     * keeps track of state for field: _transactionType
     */
    private boolean _has_transactionType;


      //----------------/
     //- Constructors -/
    //----------------/

    public ChargeEPOSAccountRequest() 
     {
        // The int fields start at 0 with their presence flags false, and the string fields start
        // null. Use the has* methods, not the int values, to tell "never set" from a real zero.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method deleteSwVersion.
     */
    public void deleteSwVersion(
    ) {
        // This clears only the flag. _swVersion keeps its last value, so getSwVersion still
        // returns it after deletion, and callers must consult hasSwVersion.
        this._has_swVersion= false;
    }

    /**
     * Returns the value of field 'amountTimes100'. The field
     * 'amountTimes100' has the following description: Amount *
     * 100
     * 
     * @return int
     * @return the value of field 'amountTimes100'.
     */
    public int getAmountTimes100(
    ) {
        // The amount is in hundredths, so 12.34 is held as 1234. As an int, the largest amount it
        // can carry is 2147483647, which is 21,474,836.47. It returns 0 when never set, so pair it
        // with hasAmountTimes100.
        return this._amountTimes100;
    }

    /**
     * Returns the value of field 'CVV'. The field 'CVV' has the
     * following description: CVV/CID
     * 
     * @return String
     * @return the value of field 'CVV'.
     */
    public java.lang.String getCVV(
    ) {
        // The CVV is held as plain text. No length or digit rule is applied in this class.
        return this._CVV;
    }

    /**
     * Returns the value of field 'currencyCode'. The field
     * 'currencyCode' has the following description: ISO Currency
     * Code
     * 
     * @return String
     * @return the value of field 'currencyCode'.
     */
    public java.lang.String getCurrencyCode(
    ) {
        // This is kept as text and is not checked against any currency list here.
        return this._currencyCode;
    }

    /**
     * Returns the value of field 'merchantId'. The field
     * 'merchantId' has the following description: Merchant Id
     * 
     * @return String
     * @return the value of field 'merchantId'.
     */
    public java.lang.String getMerchantId(
    ) {
        return this._merchantId;
    }

    /**
     * Returns the value of field 'merchantReferenceNumber'. The
     * field 'merchantReferenceNumber' has the following
     * description: Merchant Reference Number
     * 
     * @return String
     * @return the value of field 'merchantReferenceNumber'.
     */
    public java.lang.String getMerchantReferenceNumber(
    ) {
        return this._merchantReferenceNumber;
    }

    /**
     * Returns the value of field 'pgtr'. The field 'pgtr' has the
     * following description: Pass By Token Request
     * 
     * @return String
     * @return the value of field 'pgtr'.
     */
    public java.lang.String getPgtr(
    ) {
        return this._pgtr;
    }

    /**
     * Returns the value of field 'posEntryMode'. The field
     * 'posEntryMode' has the following description: POS Entry
     * Mode
     * 
     * @return String
     * @return the value of field 'posEntryMode'.
     */
    public java.lang.String getPosEntryMode(
    ) {
        return this._posEntryMode;
    }

    /**
     * Returns the value of field 'reasonOnlineCode'. The field
     * 'reasonOnlineCode' has the following description: ISO Code
     * to receive on authorisation Issue due to Counter Code (No
     * Contact Limit)
     * 
     * @return String
     * @return the value of field 'reasonOnlineCode'.
     */
    public java.lang.String getReasonOnlineCode(
    ) {
        return this._reasonOnlineCode;
    }

    /**
     * Returns the value of field 'receiptNumber'. The field
     * 'receiptNumber' has the following description: Receipt
     * Number
     * 
     * @return String
     * @return the value of field 'receiptNumber'.
     */
    public java.lang.String getReceiptNumber(
    ) {
        return this._receiptNumber;
    }

    /**
     * Returns the value of field 'sequenceNumber'. 
     * 
     * @return String
     * @return the value of field 'sequenceNumber'.
     */
    public java.lang.String getSequenceNumber(
    ) {
        return this._sequenceNumber;
    }

    /**
     * Returns the value of field 'subscripAccId'. The field
     * 'subscripAccId' has the following description: A hashed or
     * unhashed number which represents the customer account.
     * Different card numbers that belong to the same account will
     * have the same SubscriptionId
     * 
     * @return String
     * @return the value of field 'subscripAccId'.
     */
    public java.lang.String getSubscripAccId(
    ) {
        // Per its description, different card numbers on one account share this value. Nothing in
        // this class enforces that.
        return this._subscripAccId;
    }

    /**
     * Returns the value of field 'swVersion'. The field
     * 'swVersion' has the following description: Software Version
     * / Function Key
     * 
     * @return int
     * @return the value of field 'swVersion'.
     */
    public int getSwVersion(
    ) {
        // Returns 0 when never set. After deleteSwVersion it still returns the previously set
        // value, because deletion clears only the flag.
        return this._swVersion;
    }

    /**
     * Returns the value of field 'terminalCountryCode'. The field
     * 'terminalCountryCode' has the following description:
     * Terminal Country Code
     * 
     * @return String
     * @return the value of field 'terminalCountryCode'.
     */
    public java.lang.String getTerminalCountryCode(
    ) {
        return this._terminalCountryCode;
    }

    /**
     * Returns the value of field 'terminalId'. The field
     * 'terminalId' has the following description: Terminal Number
     * 
     * @return String
     * @return the value of field 'terminalId'.
     */
    public java.lang.String getTerminalId(
    ) {
        return this._terminalId;
    }

    /**
     * Returns the value of field 'tokenState'. The field
     * 'tokenState' has the following description: Token Status
     * 
     * @return String
     * @return the value of field 'tokenState'.
     */
    public java.lang.String getTokenState(
    ) {
        return this._tokenState;
    }

    /**
     * Returns the value of field 'tokenTxnType'. The field
     * 'tokenTxnType' has the following description: Token
     * Transaction Type
     * 
     * @return String
     * @return the value of field 'tokenTxnType'.
     */
    public java.lang.String getTokenTxnType(
    ) {
        return this._tokenTxnType;
    }

    /**
     * Returns the value of field 'transactionType'. The field
     * 'transactionType' has the following description:
     * Transaction Type (Based on HPS List)
     * 
     * @return int
     * @return the value of field 'transactionType'.
     */
    public int getTransactionType(
    ) {
        // Returns 0 when never set. There is no delete method for this field, so once set its flag
        // stays true for the life of the instance.
        return this._transactionType;
    }

    /**
     * Method hasAmountTimes100.
     * 
     * @return true if at least one AmountTimes100 has been added
     */
    public boolean hasAmountTimes100(
    ) {
        // This is true once setAmountTimes100 has been called, even with 0. There is no delete
        // method, so the flag cannot be cleared on an existing instance.
        return this._has_amountTimes100;
    }

    /**
     * Method hasSwVersion.
     * 
     * @return true if at least one SwVersion has been added
     */
    public boolean hasSwVersion(
    ) {
        return this._has_swVersion;
    }

    /**
     * Method hasTransactionType.
     * 
     * @return true if at least one TransactionType has been added
     */
    public boolean hasTransactionType(
    ) {
        return this._has_transactionType;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        try {
            // Only ValidationException becomes false. Runtime exceptions from validation still
            // propagate.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // This declares ValidationException as well, so an invalid instance can fail here rather
        // than producing XML.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during
     * marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     */
    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'amountTimes100'. The field
     * 'amountTimes100' has the following description: Amount *
     * 100
     * 
     * @param amountTimes100 the value of field 'amountTimes100'.
     */
    public void setAmountTimes100(
            final int amountTimes100) {
        this._amountTimes100 = amountTimes100;
        // Setting the flag in the same call as the value is what lets an explicit amount of 0 be
        // told apart from an amount never supplied.
        this._has_amountTimes100 = true;
    }

    /**
     * Sets the value of field 'CVV'. The field 'CVV' has the
     * following description: CVV/CID
     * 
     * @param CVV the value of field 'CVV'.
     */
    public void setCVV(
            final java.lang.String CVV) {
        // Null is accepted and leaves the CVV absent. No flag tracks string fields.
        this._CVV = CVV;
    }

    /**
     * Sets the value of field 'currencyCode'. The field
     * 'currencyCode' has the following description: ISO Currency
     * Code
     * 
     * @param currencyCode the value of field 'currencyCode'.
     */
    public void setCurrencyCode(
            final java.lang.String currencyCode) {
        this._currencyCode = currencyCode;
    }

    /**
     * Sets the value of field 'merchantId'. The field
     * 'merchantId' has the following description: Merchant Id
     * 
     * @param merchantId the value of field 'merchantId'.
     */
    public void setMerchantId(
            final java.lang.String merchantId) {
        this._merchantId = merchantId;
    }

    /**
     * Sets the value of field 'merchantReferenceNumber'. The
     * field 'merchantReferenceNumber' has the following
     * description: Merchant Reference Number
     * 
     * @param merchantReferenceNumber the value of field
     * 'merchantReferenceNumber'.
     */
    public void setMerchantReferenceNumber(
            final java.lang.String merchantReferenceNumber) {
        this._merchantReferenceNumber = merchantReferenceNumber;
    }

    /**
     * Sets the value of field 'pgtr'. The field 'pgtr' has the
     * following description: Pass By Token Request
     * 
     * @param pgtr the value of field 'pgtr'.
     */
    public void setPgtr(
            final java.lang.String pgtr) {
        this._pgtr = pgtr;
    }

    /**
     * Sets the value of field 'posEntryMode'. The field
     * 'posEntryMode' has the following description: POS Entry
     * Mode
     * 
     * @param posEntryMode the value of field 'posEntryMode'.
     */
    public void setPosEntryMode(
            final java.lang.String posEntryMode) {
        this._posEntryMode = posEntryMode;
    }

    /**
     * Sets the value of field 'reasonOnlineCode'. The field
     * 'reasonOnlineCode' has the following description: ISO Code
     * to receive on authorisation Issue due to Counter Code (No
     * Contact Limit)
     * 
     * @param reasonOnlineCode the value of field 'reasonOnlineCode'.
     */
    public void setReasonOnlineCode(
            final java.lang.String reasonOnlineCode) {
        this._reasonOnlineCode = reasonOnlineCode;
    }

    /**
     * Sets the value of field 'receiptNumber'. The field
     * 'receiptNumber' has the following description: Receipt
     * Number
     * 
     * @param receiptNumber the value of field 'receiptNumber'.
     */
    public void setReceiptNumber(
            final java.lang.String receiptNumber) {
        this._receiptNumber = receiptNumber;
    }

    /**
     * Sets the value of field 'sequenceNumber'. 
     * 
     * @param sequenceNumber the value of field 'sequenceNumber'.
     */
    public void setSequenceNumber(
            final java.lang.String sequenceNumber) {
        this._sequenceNumber = sequenceNumber;
    }

    /**
     * Sets the value of field 'subscripAccId'. The field
     * 'subscripAccId' has the following description: A hashed or
     * unhashed number which represents the customer account.
     * Different card numbers that belong to the same account will
     * have the same SubscriptionId
     * 
     * @param subscripAccId the value of field 'subscripAccId'.
     */
    public void setSubscripAccId(
            final java.lang.String subscripAccId) {
        this._subscripAccId = subscripAccId;
    }

    /**
     * Sets the value of field 'swVersion'. The field
     * 'swVersion' has the following description: Software Version
     * / Function Key
     * 
     * @param swVersion the value of field 'swVersion'.
     */
    public void setSwVersion(
            final int swVersion) {
        this._swVersion = swVersion;
        // The flag is set for any value, including 0, so hasSwVersion reports presence, not a
        // non-zero version.
        this._has_swVersion = true;
    }

    /**
     * Sets the value of field 'terminalCountryCode'. The field
     * 'terminalCountryCode' has the following description:
     * Terminal Country Code
     * 
     * @param terminalCountryCode the value of field
     * 'terminalCountryCode'.
     */
    public void setTerminalCountryCode(
            final java.lang.String terminalCountryCode) {
        this._terminalCountryCode = terminalCountryCode;
    }

    /**
     * Sets the value of field 'terminalId'. The field
     * 'terminalId' has the following description: Terminal Number
     * 
     * @param terminalId the value of field 'terminalId'.
     */
    public void setTerminalId(
            final java.lang.String terminalId) {
        this._terminalId = terminalId;
    }

    /**
     * Sets the value of field 'tokenState'. The field
     * 'tokenState' has the following description: Token Status
     * 
     * @param tokenState the value of field 'tokenState'.
     */
    public void setTokenState(
            final java.lang.String tokenState) {
        this._tokenState = tokenState;
    }

    /**
     * Sets the value of field 'tokenTxnType'. The field
     * 'tokenTxnType' has the following description: Token
     * Transaction Type
     * 
     * @param tokenTxnType the value of field 'tokenTxnType'.
     */
    public void setTokenTxnType(
            final java.lang.String tokenTxnType) {
        this._tokenTxnType = tokenTxnType;
    }

    /**
     * Sets the value of field 'transactionType'. The field
     * 'transactionType' has the following description:
     * Transaction Type (Based on HPS List)
     * 
     * @param transactionType the value of field 'transactionType'.
     */
    public void setTransactionType(
            final int transactionType) {
        this._transactionType = transactionType;
        // Once set, this flag can never be cleared, because no deleteTransactionType exists.
        this._has_transactionType = true;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * yes.api.epostransaction.objects.ChargeEPOSAccountRequest
     */
    public static yes.api.epostransaction.objects.ChargeEPOSAccountRequest unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The cast matches the class passed to the Unmarshaller, so the result is this type or an
        // exception is thrown.
        return (yes.api.epostransaction.objects.ChargeEPOSAccountRequest) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.ChargeEPOSAccountRequest.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // A fresh Validator is made per call, and no validation state is kept on the request.
        validator.validate(this);
    }

}
