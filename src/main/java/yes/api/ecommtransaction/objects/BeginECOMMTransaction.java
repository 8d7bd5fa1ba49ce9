/*
 * Holds the data that opens an e-commerce card transaction, including the returnSuccessURL and
 * returnFailureURL strings and a loginId and password, and converts it to and from XML through
 * Castor. String fields are plain holders. The six primitive fields each pair with a flag
 * recording whether a value was supplied, because 0 or false cannot show absence. Setters for
 * those fields raise the flag and hasX reads it. deleteX, present only for dialInd, taxAmount and
 * cnpIndicator, lowers the flag without resetting the value. Callers fill the object through
 * setters, may check isValid, then marshal it, while the static unmarshal creates an instance from
 * XML.
 */
package yes.api.ecommtransaction.objects;

public class BeginECOMMTransaction implements java.io.Serializable {
    private java.lang.String _merchantId;
    private java.lang.String _terminalId;
    private java.lang.String _merchantTransactionReference;
    /**
     * Amount as an int, capped at 2147483647. It holds 0 until set, and _has_amountTimes100
     * records whether it was supplied.
     */
    private int _amountTimes100;
    private boolean _has_amountTimes100;
    private java.lang.String _currencyCode;
    private java.lang.String _description;
    private int _transactionSequenceNumber;
    private boolean _has_transactionSequenceNumber;
    /**
     * Both return strings are stored exactly as given; nothing in this class checks their format.
     */
    private java.lang.String _returnSuccessURL;
    private java.lang.String _returnFailureURL;
    private java.lang.String _transactionTime;
    private int _transactionType;
    private boolean _has_transactionType;
    private java.lang.String _posEntryMode;
    private java.lang.String _transactionDate;
    private java.lang.String _reasonOnlineCode;
    private java.lang.String _termCountryCode;
    /**
     * Integer value paired with _has_dialInd, which deleteDialInd clears.
     */
    private int _dialInd;
    private boolean _has_dialInd;
    private java.lang.String _protocol;
    private java.lang.String _createWallet;
    private java.lang.String _createSubScripAcc;
    private java.lang.String _preAuthFlag;
    private java.lang.String _loginId;
    private java.lang.String _password;
    private java.lang.String _localTaxFlag;
    /**
     * Stored as a long, unlike the int amount, so it accepts values above 2147483647.
     * _has_taxAmount marks presence.
     */
    private long _taxAmount;
    private boolean _has_taxAmount;
    /**
     * Without _has_cnpIndicator, its default false looks the same as an explicit false.
     */
    private boolean _cnpIndicator;
    private boolean _has_cnpIndicator;
    private java.lang.String _model;

     /**
      * Leaves strings null, numbers 0 and every presence flag false. Castor's unmarshal needs this
      * no-argument constructor to create the instance.
      */
     public BeginECOMMTransaction() {
        super();
    }

     /**
      * Lowers only the flag, so getCnpIndicator still returns the last value set.
      */
     public void deleteCnpIndicator(
    ) {
        this._has_cnpIndicator= false;
    }

     /**
      * Lowers only the flag. For example, after setDialInd(3) then deleteDialInd, getDialInd still
      * gives 3 while hasDialInd gives false.
      */
     public void deleteDialInd(
    ) {
        this._has_dialInd= false;
    }

     /**
      * Lowers only _has_taxAmount, so the stored amount remains readable.
      */
     public void deleteTaxAmount(
    ) {
        this._has_taxAmount= false;
    }

     /**
      * Returns 0 when the amount was never set. hasAmountTimes100 distinguishes that from a
      * supplied zero.
      */
     public int getAmountTimes100(
    ) {
        return this._amountTimes100;
    }

     /**
      * Returns false both for "never set" and for "set to false". hasCnpIndicator tells them
      * apart.
      */
     public boolean getCnpIndicator(
    ) {
        return this._cnpIndicator;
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

     public java.lang.String getDescription(
    ) {
        return this._description;
    }

     public int getDialInd(
    ) {
        return this._dialInd;
    }

     public java.lang.String getLocalTaxFlag(
    ) {
        return this._localTaxFlag;
    }

     public java.lang.String getLoginId(
    ) {
        return this._loginId;
    }

     public java.lang.String getMerchantId(
    ) {
        return this._merchantId;
    }

     public java.lang.String getMerchantTransactionReference(
    ) {
        return this._merchantTransactionReference;
    }

     public java.lang.String getModel(
    ) {
        return this._model;
    }

     public java.lang.String getPassword(
    ) {
        return this._password;
    }

     public java.lang.String getPosEntryMode(
    ) {
        return this._posEntryMode;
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

     public java.lang.String getReturnFailureURL(
    ) {
        return this._returnFailureURL;
    }

     public java.lang.String getReturnSuccessURL(
    ) {
        return this._returnSuccessURL;
    }

     /**
      * Returns the stored long even after deleteTaxAmount, so check hasTaxAmount first.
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

     public int getTransactionSequenceNumber(
    ) {
        return this._transactionSequenceNumber;
    }

     public java.lang.String getTransactionTime(
    ) {
        return this._transactionTime;
    }

     public int getTransactionType(
    ) {
        return this._transactionType;
    }

     /**
      * Becomes true once setAmountTimes100 has run, including with 0. No method here makes it
      * false again.
      */
     public boolean hasAmountTimes100(
    ) {
        return this._has_amountTimes100;
    }

     public boolean hasCnpIndicator(
    ) {
        return this._has_cnpIndicator;
    }

     public boolean hasDialInd(
    ) {
        return this._has_dialInd;
    }

     public boolean hasTaxAmount(
    ) {
        return this._has_taxAmount;
    }

     public boolean hasTransactionSequenceNumber(
    ) {
        return this._has_transactionSequenceNumber;
    }

     public boolean hasTransactionType(
    ) {
        return this._has_transactionType;
    }

     /**
      * Wraps validate and turns a ValidationException into false. Runtime exceptions still
      * propagate.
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
      * Writes this object as XML to the writer through Castor's static Marshaller.
      * ValidationException is declared so that an object breaking the class constraints can be
      * rejected.
      */
     public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

     /**
      * Same conversion as marshal(Writer), but it emits SAX events into a ContentHandler for an
      * existing pipeline.
      */
     public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

     /**
      * Stores the amount and raises the presence flag, so setAmountTimes100(0) counts as supplied.
      */
     public void setAmountTimes100(
             final int amountTimes100) {
        this._amountTimes100 = amountTimes100;
        this._has_amountTimes100 = true;
    }

     /**
      * Raises _has_cnpIndicator even for false.
      */
     public void setCnpIndicator(
             final boolean cnpIndicator) {
        this._cnpIndicator = cnpIndicator;
        this._has_cnpIndicator = true;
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

     public void setDescription(
             final java.lang.String description) {
        this._description = description;
    }

     /**
      * Stores the value and raises _has_dialInd. deleteDialInd later lowers the flag but leaves
      * this value.
      */
     public void setDialInd(
             final int dialInd) {
        this._dialInd = dialInd;
        this._has_dialInd = true;
    }

     public void setLocalTaxFlag(
             final java.lang.String localTaxFlag) {
        this._localTaxFlag = localTaxFlag;
    }

     public void setLoginId(
             final java.lang.String loginId) {
        this._loginId = loginId;
    }

     public void setMerchantId(
             final java.lang.String merchantId) {
        this._merchantId = merchantId;
    }

     public void setMerchantTransactionReference(
             final java.lang.String merchantTransactionReference) {
        this._merchantTransactionReference = merchantTransactionReference;
    }

     public void setModel(
             final java.lang.String model) {
        this._model = model;
    }

     public void setPassword(
             final java.lang.String password) {
        this._password = password;
    }

     public void setPosEntryMode(
             final java.lang.String posEntryMode) {
        this._posEntryMode = posEntryMode;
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

     public void setReturnFailureURL(
             final java.lang.String returnFailureURL) {
        this._returnFailureURL = returnFailureURL;
    }

     public void setReturnSuccessURL(
             final java.lang.String returnSuccessURL) {
        this._returnSuccessURL = returnSuccessURL;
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
      * Raises a flag that nothing in this class lowers afterwards.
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
      * Stores the code and raises _has_transactionType, even for 0.
      */
     public void setTransactionType(
             final int transactionType) {
        this._transactionType = transactionType;
        this._has_transactionType = true;
    }

     /**
      * Reads XML from the reader and returns a new instance, casting Castor's Object result to
      * this type. Unreadable XML raises MarshalException, and content that breaks the class
      * constraints raises ValidationException.
      */
     public static yes.api.ecommtransaction.objects.BeginECOMMTransaction unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (yes.api.ecommtransaction.objects.BeginECOMMTransaction) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.ecommtransaction.objects.BeginECOMMTransaction.class, reader);
    }

     /**
      * Creates a new Castor Validator per call and checks this object against the constraints
      * Castor holds for the class. It throws ValidationException when a check fails, which isValid
      * converts to false.
      */
     public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
