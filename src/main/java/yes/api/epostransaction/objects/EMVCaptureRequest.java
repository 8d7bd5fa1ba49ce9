/*
 * Holds the fields of one EMV capture request as a plain bean and converts it to and from XML
 * through Castor's Marshaller and Unmarshaller. String and nested-object fields count as absent
 * while null. Every primitive field is paired with a _has_ flag that its setter turns on and,
 * where a delete method exists, that method turns off. validate runs a Castor Validator over the
 * bean and isValid reduces that to a boolean. Callers either fill an instance with setters and
 * marshal it, or get one from the static unmarshal and read it back through the getters and has
 * methods.
 */
package yes.api.epostransaction.objects;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * Implementing Serializable lets instances travel by Java object serialization as well as by the
 * XML marshal and unmarshal methods below.
 */
public class EMVCaptureRequest implements java.io.Serializable {
    private String _transReference;

    /**
     * Meaningful only while _has_amnt is true. It is a long, unlike gratuity, service amount, VAT
     * and donation, which are ints, so it can hold values beyond the int range.
     */
    private long _amnt;

    /**
     * Starts false, so a new instance reports no amount even though _amnt reads 0. setAmnt sets it
     * and deleteAmnt clears it.
     */
    private boolean _has_amnt;

    /**
     * Also a long and also guarded by a presence flag; the flag is set by setCashAmnt and read by
     * hasCashAmnt.
     */
    private long _cashAmnt;

    private boolean _has_cashAmnt;

    private String _PAN;

    private String _expDate;

    private String _transType;

    private String _currCode;

    private String _termCountryCode;

    private String _EMVTermType;

    private String _TID;

    private String _MID;

    /**
     * Nested object kept by reference: setICCData stores the caller's instance itself, so later
     * changes to that instance show through this request.
     */
    private ICCData _ICCData;

    private String _reasonOnlineCode;

    private String _termCap;

    private String _date;

    private String _time;

    private int _seqNo;

    /**
     * Lets a reader tell an explicit sequence number of 0 apart from one that was never given,
     * since _seqNo reads 0 in both cases.
     */
    private boolean _has_seqNo;

    private String _track2;

    private int _PEM;

    private boolean _has_PEM;

    private String _TSI;

    private String _cardDetails;

    private String _authCode;

    private String _authResultCode;

    private int _transResult;

    private boolean _has_transResult;

    private int _issueNo;

    private boolean _has_issueNo;

    /**
     * A long identifier that, like the other primitives, is only meaningful while _has_authId is
     * true.
     */
    private long _authId;

    private boolean _has_authId;

    private int _gratuity;

    private boolean _has_gratuity;

    private int _servAmnt;

    private boolean _has_servAmnt;

    private int _VAT;

    private boolean _has_VAT;

    private int _prodData;

    private boolean _has_prodData;

    private String _SWVer;

    /**
     * A boolean cannot be null, so _has_preAuthFlag is what separates "set to false" from "not
     * set".
     */
    private boolean _preAuthFlag;

    private boolean _has_preAuthFlag;

    private String _startDate;

    private String _receiptNumber;

    /**
     * Nested object with no presence flag; null means no fuel card data.
     */
    private FuelCardData _fuelCardData;

    /**
     * Nested list object with no presence flag; null means no product details.
     */
    private ProductDetailsList _productDetailsList;

    private int _DCCEligibilityId;

    private boolean _has_DCCEligibilityId;

    private int _VATEligibilityId;

    private boolean _has_VATEligibilityId;

    private int _donationAmount;

    private boolean _has_donationAmount;

    private String _CHDEncryptionType;

    private String _CHDKSN;

    private String _InitializationVector;

    private String _CHDEncryptionData;

    private String _receiptType;

    private String _receiptDestination;

    private String _cardHolderSignature;

    private String _GPSLatitude;

    private String _GPSLongitude;

    /**
     * A primitive boolean paired with _has_cashIndicator, so an unset indicator and a false one
     * both read false through the getter.
     */
    private boolean _cashIndicator;

    private boolean _has_cashIndicator;

    private String _paymentReference;

    private String _applicationPreferedName;

    private boolean _payByLinkIndicator;

    private boolean _has_payByLinkIndicator;

    private String _version;

    private boolean _isDebit;

    private boolean _has_isDebit;

    private String _formFactorContent;

    private String _discretionaryData;

    /**
     * Leaves every reference field null and every _has_ flag false, so a fresh instance describes
     * an empty request until setters run.
     */
    public EMVCaptureRequest() {
        super();
    }

    /**
     * Clears only the presence flag. _amnt keeps its last value, so getAmnt still returns it
     * afterwards, and callers must check hasAmnt before trusting the amount.
     */
    public void deleteAmnt() {
        this._has_amnt = false;
    } // -- void deleteAmnt()

    /**
     * As with deleteAmnt, getAuthId goes on returning the previous value; only hasAuthId changes.
     */
    public void deleteAuthId() {
        this._has_authId = false;
    } // -- void deleteAuthId()

    /**
     * After this call getCashIndicator still returns whatever was last set; only hasCashIndicator
     * becomes false.
     */
    public void deleteCashIndicator() {
        this._has_cashIndicator = false;
    } // -- void deleteCashIndicator()

    public void deleteDCCEligibilityId() {
        this._has_DCCEligibilityId = false;
    } // -- void deleteDCCEligibilityId()

    public void deleteDonationAmount() {
        this._has_donationAmount = false;
    } // -- void deleteDonationAmount()

    public void deleteGratuity() {
        this._has_gratuity = false;
    } // -- void deleteGratuity()

    public void deleteIsDebit() {
        this._has_isDebit = false;
    } // -- void deleteIsDebit()

    public void deleteIssueNo() {
        this._has_issueNo = false;
    } // -- void deleteIssueNo()

    public void deletePayByLinkIndicator() {
        this._has_payByLinkIndicator = false;
    } // -- void deletePayByLinkIndicator()

    /**
     * Marks the pre-auth flag absent without touching _preAuthFlag, so a later setPreAuthFlag call
     * is needed to make it present again.
     */
    public void deletePreAuthFlag() {
        this._has_preAuthFlag = false;
    } // -- void deletePreAuthFlag()

    public void deleteProdData() {
        this._has_prodData = false;
    } // -- void deleteProdData()

    public void deleteServAmnt() {
        this._has_servAmnt = false;
    } // -- void deleteServAmnt()

    public void deleteVAT() {
        this._has_VAT = false;
    } // -- void deleteVAT()

    public void deleteVATEligibilityId() {
        this._has_VATEligibilityId = false;
    } // -- void deleteVATEligibilityId()

    /**
     * Returns 0 when no amount was ever set, the same as an explicit zero; hasAmnt tells the two
     * apart.
     */
    public long getAmnt() {
        return this._amnt;
    } // -- long getAmnt()

    public String getApplicationPreferedName() {
        return this._applicationPreferedName;
    } // -- java.lang.String getApplicationPreferedName()

    public String getAuthCode() {
        return this._authCode;
    } // -- java.lang.String getAuthCode()

    public long getAuthId() {
        return this._authId;
    } // -- long getAuthId()

    public String getAuthResultCode() {
        return this._authResultCode;
    } // -- java.lang.String getAuthResultCode()

    public String getCHDEncryptionData() {
        return this._CHDEncryptionData;
    } // -- java.lang.String getCHDEncryptionData()

    public String getCHDEncryptionType() {
        return this._CHDEncryptionType;
    } // -- java.lang.String getCHDEncryptionType()

    public String getCHDKSN() {
        return this._CHDKSN;
    } // -- java.lang.String getCHDKSN()

    public String getInitializationVector() {
        return this._InitializationVector;
    } // -- java.lang.String getInitializationVector()

    public String getCardDetails() {
        return this._cardDetails;
    } // -- java.lang.String getCardDetails()

    public String getCardHolderSignature() {
        return this._cardHolderSignature;
    } // -- java.lang.String getCardHolderSignature()

    public long getCashAmnt() {
        return this._cashAmnt;
    } // -- long getCashAmnt()

    /**
     * Returns false both when the indicator is unset and when it was set to false;
     * hasCashIndicator distinguishes them.
     */
    public boolean getCashIndicator() {
        return this._cashIndicator;
    } // -- boolean getCashIndicator()

    public String getCurrCode() {
        return this._currCode;
    } // -- java.lang.String getCurrCode()

    public int getDCCEligibilityId() {
        return this._DCCEligibilityId;
    } // -- int getDCCEligibilityId()

    public String getDate() {
        return this._date;
    } // -- java.lang.String getDate()

    public String getDiscretionaryData() {
        return this._discretionaryData;
    } // -- java.lang.String getDiscretionaryData()

    public int getDonationAmount() {
        return this._donationAmount;
    } // -- int getDonationAmount()

    public String getEMVTermType() {
        return this._EMVTermType;
    } // -- java.lang.String getEMVTermType()

    public String getExpDate() {
        return this._expDate;
    } // -- java.lang.String getExpDate()

    public String getFormFactorContent() {
        return this._formFactorContent;
    } // -- java.lang.String getFormFactorContent()

    /**
     * Returns the stored reference itself, or null when no fuel card data was set.
     */
    public FuelCardData getFuelCardData() {
        return this._fuelCardData;
    } // -- FuelCardData getFuelCardData()

    public String getGPSLatitude() {
        return this._GPSLatitude;
    } // -- java.lang.String getGPSLatitude()

    public String getGPSLongitude() {
        return this._GPSLongitude;
    } // -- java.lang.String getGPSLongitude()

    public int getGratuity() {
        return this._gratuity;
    } // -- int getGratuity()

    /**
     * Returns the same ICCData instance that was passed to setICCData, or null if none was.
     */
    public ICCData getICCData() {
        return this._ICCData;
    } // -- ICCData getICCData()

    public boolean getIsDebit() {
        return this._isDebit;
    } // -- boolean getIsDebit()

    public int getIssueNo() {
        return this._issueNo;
    } // -- int getIssueNo()

    public String getMID() {
        return this._MID;
    } // -- java.lang.String getMID()

    public String getPAN() {
        return this._PAN;
    } // -- java.lang.String getPAN()

    public int getPEM() {
        return this._PEM;
    } // -- int getPEM()

    public boolean getPayByLinkIndicator() {
        return this._payByLinkIndicator;
    } // -- boolean getPayByLinkIndicator()

    public String getPaymentReference() {
        return this._paymentReference;
    } // -- java.lang.String getPaymentReference()

    public boolean getPreAuthFlag() {
        return this._preAuthFlag;
    } // -- boolean getPreAuthFlag()

    public int getProdData() {
        return this._prodData;
    } // -- int getProdData()

    /**
     * Returns the stored list object itself, or null when none was set.
     */
    public ProductDetailsList getProductDetailsList() {
        return this._productDetailsList;
    } // -- ProductDetailsList getProductDetailsList()

    public String getReasonOnlineCode() {
        return this._reasonOnlineCode;
    } // -- java.lang.String getReasonOnlineCode()

    public String getReceiptDestination() {
        return this._receiptDestination;
    } // -- java.lang.String getReceiptDestination()

    public String getReceiptNumber() {
        return this._receiptNumber;
    } // -- java.lang.String getReceiptNumber()

    public String getReceiptType() {
        return this._receiptType;
    } // -- java.lang.String getReceiptType()

    public String getSWVer() {
        return this._SWVer;
    } // -- java.lang.String getSWVer()

    public int getSeqNo() {
        return this._seqNo;
    } // -- int getSeqNo()

    public int getServAmnt() {
        return this._servAmnt;
    } // -- int getServAmnt()

    public String getStartDate() {
        return this._startDate;
    } // -- java.lang.String getStartDate()

    public String getTID() {
        return this._TID;
    } // -- java.lang.String getTID()

    public String getTSI() {
        return this._TSI;
    } // -- java.lang.String getTSI()

    public String getTermCap() {
        return this._termCap;
    } // -- java.lang.String getTermCap()

    public String getTermCountryCode() {
        return this._termCountryCode;
    } // -- java.lang.String getTermCountryCode()

    public String getTime() {
        return this._time;
    } // -- java.lang.String getTime()

    public String getTrack2() {
        return this._track2;
    } // -- java.lang.String getTrack2()

    public String getTransReference() {
        return this._transReference;
    } // -- java.lang.String getTransReference()

    public int getTransResult() {
        return this._transResult;
    } // -- int getTransResult()

    public String getTransType() {
        return this._transType;
    } // -- java.lang.String getTransType()

    public int getVAT() {
        return this._VAT;
    } // -- int getVAT()

    public int getVATEligibilityId() {
        return this._VATEligibilityId;
    } // -- int getVATEligibilityId()

    public String getVersion() {
        return this._version;
    } // -- java.lang.String getVersion()

    /**
     * True from setAmnt until deleteAmnt, whatever the value. For example setAmnt(0) followed by
     * hasAmnt gives true, while a new instance gives false.
     */
    public boolean hasAmnt() {
        return this._has_amnt;
    } // -- boolean hasAmnt()

    public boolean hasAuthId() {
        return this._has_authId;
    } // -- boolean hasAuthId()

    /**
     * Set to true by setCashAmnt; nothing in this class sets it back to false.
     */
    public boolean hasCashAmnt() {
        return this._has_cashAmnt;
    } // -- boolean hasCashAmnt()

    public boolean hasCashIndicator() {
        return this._has_cashIndicator;
    } // -- boolean hasCashIndicator()

    public boolean hasDCCEligibilityId() {
        return this._has_DCCEligibilityId;
    } // -- boolean hasDCCEligibilityId()

    public boolean hasDonationAmount() {
        return this._has_donationAmount;
    } // -- boolean hasDonationAmount()

    public boolean hasGratuity() {
        return this._has_gratuity;
    } // -- boolean hasGratuity()

    public boolean hasIsDebit() {
        return this._has_isDebit;
    } // -- boolean hasIsDebit()

    public boolean hasIssueNo() {
        return this._has_issueNo;
    } // -- boolean hasIssueNo()

    /**
     * Reflects whether setPEM has been called, since an unset PEM and a PEM of 0 both read 0 from
     * getPEM.
     */
    public boolean hasPEM() {
        return this._has_PEM;
    } // -- boolean hasPEM()

    public boolean hasPayByLinkIndicator() {
        return this._has_payByLinkIndicator;
    } // -- boolean hasPayByLinkIndicator()

    public boolean hasPreAuthFlag() {
        return this._has_preAuthFlag;
    } // -- boolean hasPreAuthFlag()

    public boolean hasProdData() {
        return this._has_prodData;
    } // -- boolean hasProdData()

    public boolean hasSeqNo() {
        return this._has_seqNo;
    } // -- boolean hasSeqNo()

    public boolean hasServAmnt() {
        return this._has_servAmnt;
    } // -- boolean hasServAmnt()

    public boolean hasTransResult() {
        return this._has_transResult;
    } // -- boolean hasTransResult()

    public boolean hasVAT() {
        return this._has_VAT;
    } // -- boolean hasVAT()

    public boolean hasVATEligibilityId() {
        return this._has_VATEligibilityId;
    } // -- boolean hasVATEligibilityId()

    /**
     * Turns validate's ValidationException into false and returns true otherwise. Only
     * ValidationException is caught, so any other exception from the validator still propagates to
     * the caller.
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
     * Writes this object as XML to out through Castor's static Marshaller. ValidationException is
     * declared alongside MarshalException, so an invalid object can fail here instead of producing
     * XML.
     */
    public void marshal(java.io.Writer out)
            throws MarshalException, ValidationException {
        Marshaller.marshal(this, out);
    } // -- void marshal(java.io.Writer)

    /**
     * Emits the same content as SAX events to handler rather than as text; this overload also
     * declares IOException.
     */
    public void marshal(org.xml.sax.ContentHandler handler)
            throws java.io.IOException, MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    } // -- void marshal(org.xml.sax.ContentHandler)

    /**
     * Stores the value and marks it present in one step, so the amount and its flag never disagree
     * after a set.
     */
    public void setAmnt(long amnt) {
        this._amnt = amnt;
        this._has_amnt = true;
    } // -- void setAmnt(long)

    public void setApplicationPreferedName(String applicationPreferedName) {
        this._applicationPreferedName = applicationPreferedName;
    } // -- void setApplicationPreferedName(java.lang.String)

    public void setAuthCode(String authCode) {
        this._authCode = authCode;
    } // -- void setAuthCode(java.lang.String)

    public void setAuthId(long authId) {
        this._authId = authId;
        this._has_authId = true;
    } // -- void setAuthId(long)

    public void setAuthResultCode(String authResultCode) {
        this._authResultCode = authResultCode;
    } // -- void setAuthResultCode(java.lang.String)

    public void setCHDEncryptionData(String CHDEncryptionData) {
        this._CHDEncryptionData = CHDEncryptionData;
    } // -- void setCHDEncryptionData(java.lang.String)

    public void setCHDEncryptionType(String CHDEncryptionType) {
        this._CHDEncryptionType = CHDEncryptionType;
    } // -- void setCHDEncryptionType(java.lang.String)

    public void setCHDKSN(String CHDKSN) {
        this._CHDKSN = CHDKSN;
    } // -- void setCHDKSN(java.lang.String)

    public void setInitializationVector(String InitializationVector) {
        this._InitializationVector = InitializationVector;
    } // -- void setInitializationVector(java.lang.String)

    public void setCardDetails(String cardDetails) {
        this._cardDetails = cardDetails;
    } // -- void setCardDetails(java.lang.String)

    public void setCardHolderSignature(String cardHolderSignature) {
        this._cardHolderSignature = cardHolderSignature;
    } // -- void setCardHolderSignature(java.lang.String)

    public void setCashAmnt(long cashAmnt) {
        this._cashAmnt = cashAmnt;
        this._has_cashAmnt = true;
    } // -- void setCashAmnt(long)

    /**
     * Setting false still marks the indicator present: hasCashIndicator becomes true and
     * getCashIndicator returns false.
     */
    public void setCashIndicator(boolean cashIndicator) {
        this._cashIndicator = cashIndicator;
        this._has_cashIndicator = true;
    } // -- void setCashIndicator(boolean)

    public void setCurrCode(String currCode) {
        this._currCode = currCode;
    } // -- void setCurrCode(java.lang.String)

    public void setDCCEligibilityId(int DCCEligibilityId) {
        this._DCCEligibilityId = DCCEligibilityId;
        this._has_DCCEligibilityId = true;
    } // -- void setDCCEligibilityId(int)

    public void setDate(String date) {
        this._date = date;
    } // -- void setDate(java.lang.String)

    public void setDiscretionaryData(String discretionaryData) {
        this._discretionaryData = discretionaryData;
    } // -- void setDiscretionaryData(java.lang.String)

    public void setDonationAmount(int donationAmount) {
        this._donationAmount = donationAmount;
        this._has_donationAmount = true;
    } // -- void setDonationAmount(int)

    public void setEMVTermType(String EMVTermType) {
        this._EMVTermType = EMVTermType;
    } // -- void setEMVTermType(java.lang.String)

    public void setExpDate(String expDate) {
        this._expDate = expDate;
    } // -- void setExpDate(java.lang.String)

    public void setFormFactorContent(String formFactorContent) {
        this._formFactorContent = formFactorContent;
    } // -- void setFormFactorContent(java.lang.String)

    /**
     * Reference fields have no presence flag, so passing null here is how the fuel card data is
     * removed.
     */
    public void setFuelCardData(FuelCardData fuelCardData) {
        this._fuelCardData = fuelCardData;
    } // -- void setFuelCardData(FuelCardData)

    public void setGPSLatitude(String GPSLatitude) {
        this._GPSLatitude = GPSLatitude;
    } // -- void setGPSLatitude(java.lang.String)

    public void setGPSLongitude(String GPSLongitude) {
        this._GPSLongitude = GPSLongitude;
    } // -- void setGPSLongitude(java.lang.String)

    public void setGratuity(int gratuity) {
        this._gratuity = gratuity;
        this._has_gratuity = true;
    } // -- void setGratuity(int)

    /**
     * Stores the caller's instance, not a copy; passing null removes the ICC data.
     */
    public void setICCData(ICCData ICCData) {
        this._ICCData = ICCData;
    } // -- void setICCData(ICCData)

    public void setIsDebit(boolean isDebit) {
        this._isDebit = isDebit;
        this._has_isDebit = true;
    } // -- void setIsDebit(boolean)

    public void setIssueNo(int issueNo) {
        this._issueNo = issueNo;
        this._has_issueNo = true;
    } // -- void setIssueNo(int)

    public void setMID(String MID) {
        this._MID = MID;
    } // -- void setMID(java.lang.String)

    public void setPAN(String PAN) {
        this._PAN = PAN;
    } // -- void setPAN(java.lang.String)

    public void setPEM(int PEM) {
        this._PEM = PEM;
        this._has_PEM = true;
    } // -- void setPEM(int)

    public void setPayByLinkIndicator(boolean payByLinkIndicator) {
        this._payByLinkIndicator = payByLinkIndicator;
        this._has_payByLinkIndicator = true;
    } // -- void setPayByLinkIndicator(boolean)

    public void setPaymentReference(String paymentReference) {
        this._paymentReference = paymentReference;
    } // -- void setPaymentReference(java.lang.String)

    public void setPreAuthFlag(boolean preAuthFlag) {
        this._preAuthFlag = preAuthFlag;
        this._has_preAuthFlag = true;
    } // -- void setPreAuthFlag(boolean)

    public void setProdData(int prodData) {
        this._prodData = prodData;
        this._has_prodData = true;
    } // -- void setProdData(int)

    /**
     * Passing null removes the product details, as no delete method exists for reference fields.
     */
    public void setProductDetailsList(ProductDetailsList productDetailsList) {
        this._productDetailsList = productDetailsList;
    } // -- void setProductDetailsList(ProductDetailsList)

    public void setReasonOnlineCode(String reasonOnlineCode) {
        this._reasonOnlineCode = reasonOnlineCode;
    } // -- void setReasonOnlineCode(java.lang.String)

    public void setReceiptDestination(String receiptDestination) {
        this._receiptDestination = receiptDestination;
    } // -- void setReceiptDestination(java.lang.String)

    public void setReceiptNumber(String receiptNumber) {
        this._receiptNumber = receiptNumber;
    } // -- void setReceiptNumber(java.lang.String)

    public void setReceiptType(String receiptType) {
        this._receiptType = receiptType;
    } // -- void setReceiptType(java.lang.String)

    public void setSWVer(String SWVer) {
        this._SWVer = SWVer;
    } // -- void setSWVer(java.lang.String)

    public void setSeqNo(int seqNo) {
        this._seqNo = seqNo;
        this._has_seqNo = true;
    } // -- void setSeqNo(int)

    public void setServAmnt(int servAmnt) {
        this._servAmnt = servAmnt;
        this._has_servAmnt = true;
    } // -- void setServAmnt(int)

    public void setStartDate(String startDate) {
        this._startDate = startDate;
    } // -- void setStartDate(java.lang.String)

    public void setTID(String TID) {
        this._TID = TID;
    } // -- void setTID(java.lang.String)

    public void setTSI(String TSI) {
        this._TSI = TSI;
    } // -- void setTSI(java.lang.String)

    public void setTermCap(String termCap) {
        this._termCap = termCap;
    } // -- void setTermCap(java.lang.String)

    public void setTermCountryCode(String termCountryCode) {
        this._termCountryCode = termCountryCode;
    } // -- void setTermCountryCode(java.lang.String)

    public void setTime(String time) {
        this._time = time;
    } // -- void setTime(java.lang.String)

    public void setTrack2(String track2) {
        this._track2 = track2;
    } // -- void setTrack2(java.lang.String)

    public void setTransReference(String transReference) {
        this._transReference = transReference;
    } // -- void setTransReference(java.lang.String)

    /**
     * Marks the transaction result present even when the value is 0.
     */
    public void setTransResult(int transResult) {
        this._transResult = transResult;
        this._has_transResult = true;
    } // -- void setTransResult(int)

    public void setTransType(String transType) {
        this._transType = transType;
    } // -- void setTransType(java.lang.String)

    public void setVAT(int VAT) {
        this._VAT = VAT;
        this._has_VAT = true;
    } // -- void setVAT(int)

    public void setVATEligibilityId(int VATEligibilityId) {
        this._VATEligibilityId = VATEligibilityId;
        this._has_VATEligibilityId = true;
    } // -- void setVATEligibilityId(int)

    public void setVersion(String version) {
        this._version = version;
    } // -- void setVersion(java.lang.String)

    /**
     * Builds a new instance from XML read from reader. Passing the class literal tells Castor
     * which type to map onto, and the cast is needed because Unmarshaller.unmarshal returns
     * Object. Input that parses but does not pass validation raises ValidationException.
     */
    public static yes.api.epostransaction.objects.EMVCaptureRequest unmarshal(
            java.io.Reader reader)
            throws MarshalException, ValidationException {
        return (yes.api.epostransaction.objects.EMVCaptureRequest) Unmarshaller
                .unmarshal(yes.api.epostransaction.objects.EMVCaptureRequest.class, reader);
    } // -- yes.api.epostransaction.objects.EMVCaptureRequest unmarshal(java.io.Reader)

    /**
     * Creates a fresh Castor Validator on each call, so no validator state is shared between calls
     * or instances. It returns normally when the object is valid and throws ValidationException
     * otherwise, which is what isValid relies on.
     */
    public void validate() throws ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } // -- void validate()

}
