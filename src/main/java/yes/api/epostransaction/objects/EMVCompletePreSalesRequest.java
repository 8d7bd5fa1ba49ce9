/*
 * Holds one EMV complete-pre-sales request as a bean and moves it to and from XML through Castor,
 * in the same way as the capture request. String and Date fields count as absent while null. Each
 * of the five primitive fields has a _has_ flag that its setter sets and its delete method clears.
 * validate and isValid check the bean with a Castor Validator, marshal writes it out, and the
 * static unmarshal reads one back.
 */
package yes.api.epostransaction.objects;

import java.util.Date;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

public class EMVCompletePreSalesRequest implements java.io.Serializable {
    private String _merchantReference;

    /**
     * Meaningful only while _has_amount is true; a long, whereas the gratuity amount is an int.
     */
    private long _amount;

    private boolean _has_amount;

    private String _deviceId;

    private String _cardNumber;

    private String _expiryDate;

    private String _terminalId;

    private String _merchantId;

    /**
     * The only field typed as a mutable java.util.Date. It is kept by reference, so changing the
     * Date passed to setDateTime, or the one returned by getDateTime, changes this request's
     * value.
     */
    private Date _dateTime;

    private String _PGTR;

    /**
     * An int guarded by _has_swVersion, so an unset version and a version of 0 both read 0 from
     * the getter.
     */
    private int _swVersion;

    private boolean _has_swVersion;

    private String _receiptNumber;

    private String _fuelProdDetails;

    private int _seqNo;

    private boolean _has_seqNo;

    private String _MAC;

    private String _requestHeader;

    /**
     * An int with its own presence flag; hasRetrievalRefNumber is the only way to tell an unset
     * value from 0.
     */
    private int _retrievalRefNumber;

    private boolean _has_retrievalRefNumber;

    private String _track2;

    private String _cardDetails;

    private int _gratuityAmount;

    private boolean _has_gratuityAmount;

    /**
     * Leaves every reference field null and every _has_ flag false until setters run.
     */
    public EMVCompletePreSalesRequest() {
        super();
    }

    /**
     * Clears only the flag; getAmount keeps returning the last stored amount, so check hasAmount
     * first.
     */
    public void deleteAmount() {
        this._has_amount = false;
    } // -- void deleteAmount()

    public void deleteGratuityAmount() {
        this._has_gratuityAmount = false;
    } // -- void deleteGratuityAmount()

    public void deleteRetrievalRefNumber() {
        this._has_retrievalRefNumber = false;
    } // -- void deleteRetrievalRefNumber()

    public void deleteSeqNo() {
        this._has_seqNo = false;
    } // -- void deleteSeqNo()

    public void deleteSwVersion() {
        this._has_swVersion = false;
    } // -- void deleteSwVersion()

    public long getAmount() {
        return this._amount;
    } // -- long getAmount()

    public String getDeviceId() {
        return this._deviceId;
    } // -- java.lang.String getDeviceId()

    public String getCardDetails() {
        return this._cardDetails;
    } // -- java.lang.String getCardDetails()

    public String getCardNumber() {
        return this._cardNumber;
    } // -- java.lang.String getCardNumber()

    /**
     * Returns the stored Date object itself, not a copy, or null when none was set.
     */
    public Date getDateTime() {
        return this._dateTime;
    } // -- Date getDateTime()

    public String getExpiryDate() {
        return this._expiryDate;
    } // -- java.lang.String getExpiryDate()

    public String getFuelProdDetails() {
        return this._fuelProdDetails;
    } // -- java.lang.String getFuelProdDetails()

    /**
     * Returns 0 when no gratuity was set; hasGratuityAmount separates that from an explicit 0.
     */
    public int getGratuityAmount() {
        return this._gratuityAmount;
    } // -- int getGratuityAmount()

    public String getMAC() {
        return this._MAC;
    } // -- java.lang.String getMAC()

    public String getMerchantId() {
        return this._merchantId;
    } // -- java.lang.String getMerchantId()

    public String getMerchantReference() {
        return this._merchantReference;
    } // -- java.lang.String getMerchantReference()

    public String getPGTR() {
        return this._PGTR;
    } // -- java.lang.String getPGTR()

    public String getReceiptNumber() {
        return this._receiptNumber;
    } // -- java.lang.String getReceiptNumber()

    public String getRequestHeader() {
        return this._requestHeader;
    } // -- java.lang.String getRequestHeader()

    public int getRetrievalRefNumber() {
        return this._retrievalRefNumber;
    } // -- int getRetrievalRefNumber()

    public int getSeqNo() {
        return this._seqNo;
    } // -- int getSeqNo()

    public int getSwVersion() {
        return this._swVersion;
    } // -- int getSwVersion()

    public String getTerminalId() {
        return this._terminalId;
    } // -- java.lang.String getTerminalId()

    public String getTrack2() {
        return this._track2;
    } // -- java.lang.String getTrack2()

    public boolean hasAmount() {
        return this._has_amount;
    } // -- boolean hasAmount()

    public boolean hasGratuityAmount() {
        return this._has_gratuityAmount;
    } // -- boolean hasGratuityAmount()

    public boolean hasRetrievalRefNumber() {
        return this._has_retrievalRefNumber;
    } // -- boolean hasRetrievalRefNumber()

    public boolean hasSeqNo() {
        return this._has_seqNo;
    } // -- boolean hasSeqNo()

    public boolean hasSwVersion() {
        return this._has_swVersion;
    } // -- boolean hasSwVersion()

    /**
     * Maps validate's ValidationException to false; any other exception still propagates.
     */
    public boolean isValid() {
        try {
            this.validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    } // -- boolean isValid()

    /**
     * Writes this object as XML to out through Castor's Marshaller; it can raise
     * ValidationException as well as MarshalException.
     */
    public void marshal(java.io.Writer out)
            throws MarshalException, ValidationException {
        Marshaller.marshal(this, out);
    } // -- void marshal(java.io.Writer)

    public void marshal(org.xml.sax.ContentHandler handler)
            throws java.io.IOException, MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    } // -- void marshal(org.xml.sax.ContentHandler)

    public void setAmount(long amount) {
        this._amount = amount;
        this._has_amount = true;
    } // -- void setAmount(long)

    public void setDeviceId(String deviceId) {
        this._deviceId = deviceId;
    } // -- void setDeviceId(java.lang.String)

    public void setCardDetails(String cardDetails) {
        this._cardDetails = cardDetails;
    } // -- void setCardDetails(java.lang.String)

    public void setCardNumber(String cardNumber) {
        this._cardNumber = cardNumber;
    } // -- void setCardNumber(java.lang.String)

    /**
     * Stores the caller's Date reference directly; passing null marks the date as absent.
     */
    public void setDateTime(Date dateTime) {
        this._dateTime = dateTime;
    } // -- void setDateTime(Date)

    public void setExpiryDate(String expiryDate) {
        this._expiryDate = expiryDate;
    } // -- void setExpiryDate(java.lang.String)

    public void setFuelProdDetails(String fuelProdDetails) {
        this._fuelProdDetails = fuelProdDetails;
    } // -- void setFuelProdDetails(java.lang.String)

    /**
     * Sets the value and its presence flag together, so setGratuityAmount(0) still makes
     * hasGratuityAmount true.
     */
    public void setGratuityAmount(int gratuityAmount) {
        this._gratuityAmount = gratuityAmount;
        this._has_gratuityAmount = true;
    } // -- void setGratuityAmount(int)

    public void setMAC(String MAC) {
        this._MAC = MAC;
    } // -- void setMAC(java.lang.String)

    public void setMerchantId(String merchantId) {
        this._merchantId = merchantId;
    } // -- void setMerchantId(java.lang.String)

    public void setMerchantReference(String merchantReference) {
        this._merchantReference = merchantReference;
    } // -- void setMerchantReference(java.lang.String)

    public void setPGTR(String PGTR) {
        this._PGTR = PGTR;
    } // -- void setPGTR(java.lang.String)

    public void setReceiptNumber(String receiptNumber) {
        this._receiptNumber = receiptNumber;
    } // -- void setReceiptNumber(java.lang.String)

    public void setRequestHeader(String requestHeader) {
        this._requestHeader = requestHeader;
    } // -- void setRequestHeader(java.lang.String)

    public void setRetrievalRefNumber(int retrievalRefNumber) {
        this._retrievalRefNumber = retrievalRefNumber;
        this._has_retrievalRefNumber = true;
    } // -- void setRetrievalRefNumber(int)

    public void setSeqNo(int seqNo) {
        this._seqNo = seqNo;
        this._has_seqNo = true;
    } // -- void setSeqNo(int)

    public void setSwVersion(int swVersion) {
        this._swVersion = swVersion;
        this._has_swVersion = true;
    } // -- void setSwVersion(int)

    public void setTerminalId(String terminalId) {
        this._terminalId = terminalId;
    } // -- void setTerminalId(java.lang.String)

    public void setTrack2(String track2) {
        this._track2 = track2;
    } // -- void setTrack2(java.lang.String)

    /**
     * Reads a new instance from reader. The class literal tells Castor the target type, and the
     * cast turns the returned Object into this type.
     */
    public static yes.api.epostransaction.objects.EMVCompletePreSalesRequest unmarshal(
            java.io.Reader reader)
            throws MarshalException, ValidationException {
        return (yes.api.epostransaction.objects.EMVCompletePreSalesRequest) Unmarshaller
                .unmarshal(yes.api.epostransaction.objects.EMVCompletePreSalesRequest.class, reader);
    } // -- yes.api.epostransaction.objects.EMVCompletePreSalesRequest unmarshal(java.io.Reader)

    /**
     * Uses a fresh Castor Validator per call. It returns normally on success and throws
     * ValidationException otherwise, and isValid builds on that.
     */
    public void validate() throws ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } // -- void validate()

}
