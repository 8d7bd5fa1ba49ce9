package yes.api.epostransaction.objects;

/**
 * Class MainFields.
 */
@SuppressWarnings("serial")
public class MainFields implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * CRT Version number
     */
    private String _crtVersion;

    /**
     * Message Date and Time field
     */
    private String _msgDateTime;

    /**
     * Session Identifier field
     */
    private int _sessionID;

    /**
     * keeps track of state for field: _sessionID
     */
    private boolean _has_sessionID;

    /**
     * Result field
     */
    private int _result;

    /**
     * keeps track of state for field: _result
     */
    private boolean _has_result;

    /**
     * Card ISO Currency Code field
     */
    private int _lookupCurrencyCode;

    /**
     * keeps track of state for field: _lookupCurrencyCode
     */
    private boolean _has_lookupCurrencyCode;

    /**
     * Card Currency Name field
     */
    private String _lookupCurrencyName;

    /**
     * Card ISO Country Code field
     */
    private int _lookupCountryCode;

    /**
     * keeps track of state for field: _lookupCountryCode
     */
    private boolean _has_lookupCountryCode;

    /**
     * DCC Eligibility Code field
     */
    private int _DCCEligibilityCode;

    /**
     * keeps track of state for field: _DCCEligibilityCode
     */
    private boolean _has_DCCEligibilityCode;

    /**
     * VAT Eligibility Code field
     */
    private int _VATEligibilityCode;

    /**
     * keeps track of state for field: _VATEligibilityCode
     */
    private boolean _has_VATEligibilityCode;

    /**
     * Field element for DCC Credentials Source Identification.
     */
    private String _DCCSourceId;


      //----------------/
     //- Constructors -/
    //----------------/

    public MainFields() {
        // A new object has null Strings and six int fields at 0 with every presence flag false.
        // sessionID, result, the two lookup codes and both eligibility codes each need a flag,
        // because 0 cannot mark them as absent.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void deleteDCCEligibilityCode()
    {
        // Clears only the flag; _DCCEligibilityCode keeps its value, so the getter still returns
        // it after this call.
        this._has_DCCEligibilityCode= false;
    } //-- void deleteDCCEligibilityCode() 

    /**
     * Clears only the flag; the stored country code stays readable through its getter.
     */
    public void deleteLookupCountryCode()
    {
        this._has_lookupCountryCode= false;
    } //-- void deleteLookupCountryCode() 

    /**
     * Clears only the flag; the stored currency code stays readable through its getter.
     */
    public void deleteLookupCurrencyCode()
    {
        this._has_lookupCurrencyCode= false;
    } //-- void deleteLookupCurrencyCode() 

    /**
     * Clears only the flag; getResult keeps returning the last value set.
     */
    public void deleteResult()
    {
        this._has_result= false;
    } //-- void deleteResult() 

    /**
     * Clears only the flag; getSessionID keeps returning the last value set.
     */
    public void deleteSessionID()
    {
        this._has_sessionID= false;
    } //-- void deleteSessionID() 

    /**
     * Clears only the flag; the stored VAT eligibility code is left as it was.
     */
    public void deleteVATEligibilityCode()
    {
        this._has_VATEligibilityCode= false;
    } //-- void deleteVATEligibilityCode() 

    /**
     * Returns the value of field 'crtVersion'. The field
     * 'crtVersion' has the following description: CRT Version
     * number
     * 
     * @return the value of field 'CrtVersion'.
     */
    public String getCrtVersion()
    {
        return this._crtVersion;
    } //-- String getCrtVersion() 

    /**
     * Returns the value of field 'DCCEligibilityCode'. The field
     * 'DCCEligibilityCode' has the following description: DCC
     * Eligibility Code field
     * 
     * @return the value of field 'DCCEligibilityCode'.
     */
    public int getDCCEligibilityCode()
    {
        // Returns 0 when never set and the old value after a delete. Check hasDCCEligibilityCode
        // before treating 0 as a real code.
        return this._DCCEligibilityCode;
    } //-- int getDCCEligibilityCode() 

    /**
     * Returns the value of field 'DCCSourceId'. The field
     * 'DCCSourceId' has the following description: Field element
     * for DCC Credentials Source Identification.
     * 
     * @return the value of field 'DCCSourceId'.
     */
    public String getDCCSourceId() {
        return this._DCCSourceId;
    } //-- String getDCCSourceId()

    /**
     * Returns the value of field 'lookupCountryCode'. The field
     * 'lookupCountryCode' has the following description: Card ISO
     * Country Code field
     * 
     * @return the value of field 'LookupCountryCode'.
     */
    public int getLookupCountryCode()
    {
        // Returns the int as stored. A never-set field reads as 0, so hasLookupCountryCode is the
        // only way to tell absent from 0.
        return this._lookupCountryCode;
    } //-- int getLookupCountryCode() 

    /**
     * Returns the value of field 'lookupCurrencyCode'. The field
     * 'lookupCurrencyCode' has the following description: Card ISO
     * Currency Code field
     * 
     * @return the value of field 'LookupCurrencyCode'.
     */
    public int getLookupCurrencyCode()
    {
        return this._lookupCurrencyCode;
    } //-- int getLookupCurrencyCode() 

    /**
     * Returns the value of field 'lookupCurrencyName'. The field
     * 'lookupCurrencyName' has the following description: Card
     * Currency Name field
     * 
     * @return the value of field 'LookupCurrencyName'.
     */
    public String getLookupCurrencyName()
    {
        return this._lookupCurrencyName;
    } //-- String getLookupCurrencyName() 

    /**
     * Returns the value of field 'msgDateTime'. The field
     * 'msgDateTime' has the following description: Message Date
     * and Time field
     * 
     * @return the value of field 'MsgDateTime'.
     */
    public String getMsgDateTime()
    {
        return this._msgDateTime;
    } //-- String getMsgDateTime() 

    /**
     * Returns the value of field 'result'. The field 'result' has
     * the following description: Result field
     * 
     * @return the value of field 'Result'.
     */
    public int getResult()
    {
        // A never-set result reads as 0. Callers that branch on the result must check hasResult
        // first, or a missing result looks like 0.
        return this._result;
    } //-- int getResult() 

    /**
     * Returns the value of field 'sessionID'. The field 'sessionID'
     * has the following description: Session Identifier field
     * 
     * @return the value of field 'SessionID'.
     */
    public int getSessionID()
    {
        // Returns 0 when unset; hasSessionID separates "no session" from a session numbered 0.
        return this._sessionID;
    } //-- int getSessionID() 

    /**
     * Returns the value of field 'VATEligibilityCode'. The field
     * 'VATEligibilityCode' has the following description: VAT
     * Eligibility Code field
     * 
     * @return the value of field 'VATEligibilityCode'.
     */
    public int getVATEligibilityCode()
    {
        return this._VATEligibilityCode;
    } //-- int getVATEligibilityCode() 

    /**
     * Method hasDCCEligibilityCode
     */
    public boolean hasDCCEligibilityCode()
    {
        return this._has_DCCEligibilityCode;
    } //-- boolean hasDCCEligibilityCode() 

    /**
     * Method hasLookupCountryCode
     */
    public boolean hasLookupCountryCode()
    {
        return this._has_lookupCountryCode;
    } //-- boolean hasLookupCountryCode() 

    /**
     * Method hasLookupCurrencyCode
     */
    public boolean hasLookupCurrencyCode()
    {
        return this._has_lookupCurrencyCode;
    } //-- boolean hasLookupCurrencyCode() 

    /**
     * Method hasResult
     */
    public boolean hasResult()
    {
        return this._has_result;
    } //-- boolean hasResult() 

    /**
     * Method hasSessionID
     */
    public boolean hasSessionID()
    {
        return this._has_sessionID;
    } //-- boolean hasSessionID() 

    /**
     * Method hasVATEligibilityCode
     */
    public boolean hasVATEligibilityCode()
    {
        return this._has_VATEligibilityCode;
    } //-- boolean hasVATEligibilityCode() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        // Any ValidationException becomes false and its detail is lost. Other exceptions are not
        // caught here.
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor's static Marshaller writes this object as XML to the writer and can throw
        // ValidationException when the object breaks a constraint.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Sets the value of field 'crtVersion'. The field 'crtVersion'
     * has the following description: CRT Version number
     * 
     * @param crtVersion the value of field 'crtVersion'.
     */
    public void setCrtVersion(String crtVersion)
    {
        this._crtVersion = crtVersion;
    } //-- void setCrtVersion(String) 

    /**
     * Sets the value of field 'DCCEligibilityCode'. The field
     * 'DCCEligibilityCode' has the following description: DCC
     * Eligibility Code field
     * 
     * @param DCCEligibilityCode the value of field
     * 'DCCEligibilityCode'.
     */
    public void setDCCEligibilityCode(int DCCEligibilityCode)
    {
        // Storing any value, including 0, also raises the presence flag, so hasDCCEligibilityCode
        // becomes true.
        this._DCCEligibilityCode = DCCEligibilityCode;
        this._has_DCCEligibilityCode = true;
    } //-- void setDCCEligibilityCode(int) 

    /**
     * Sets the value of field 'DCCSourceId'. The field 'DCCSourceId'
     * has the following description: Field element for DCC
     * Credentials Source Identification.
     * 
     * @param DCCSourceId the value of field 'DCCSourceId'.
     */
    public void setDCCSourceId(String DCCSourceId) {
        // Stored as given; null leaves the field absent, since String fields have no separate
        // flag.
        this._DCCSourceId = DCCSourceId;
    } //-- void setDCCSourceId(String)

    /**
     * Sets the value of field 'lookupCountryCode'. The field
     * 'lookupCountryCode' has the following description: Card ISO
     * Country Code field
     * 
     * @param lookupCountryCode the value of field
     * 'lookupCountryCode'.
     */
    public void setLookupCountryCode(int lookupCountryCode)
    {
        this._lookupCountryCode = lookupCountryCode;
        this._has_lookupCountryCode = true;
    } //-- void setLookupCountryCode(int) 

    /**
     * Sets the value of field 'lookupCurrencyCode'. The field
     * 'lookupCurrencyCode' has the following description: Card ISO
     * Currency Code field
     * 
     * @param lookupCurrencyCode the value of field
     * 'lookupCurrencyCode'.
     */
    public void setLookupCurrencyCode(int lookupCurrencyCode)
    {
        this._lookupCurrencyCode = lookupCurrencyCode;
        this._has_lookupCurrencyCode = true;
    } //-- void setLookupCurrencyCode(int) 

    /**
     * Sets the value of field 'lookupCurrencyName'. The field
     * 'lookupCurrencyName' has the following description: Card
     * Currency Name field
     * 
     * @param lookupCurrencyName the value of field
     * 'lookupCurrencyName'.
     */
    public void setLookupCurrencyName(String lookupCurrencyName)
    {
        this._lookupCurrencyName = lookupCurrencyName;
    } //-- void setLookupCurrencyName(String) 

    /**
     * Sets the value of field 'msgDateTime'. The field
     * 'msgDateTime' has the following description: Message Date
     * and Time field
     * 
     * @param msgDateTime the value of field 'msgDateTime'.
     */
    public void setMsgDateTime(String msgDateTime)
    {
        this._msgDateTime = msgDateTime;
    } //-- void setMsgDateTime(String) 

    /**
     * Sets the value of field 'result'. The field 'result' has the
     * following description: Result field
     * 
     * @param result the value of field 'result'.
     */
    public void setResult(int result)
    {
        // Storing any value, including 0, also raises _has_result, so hasResult becomes true.
        this._result = result;
        this._has_result = true;
    } //-- void setResult(int) 

    /**
     * Sets the value of field 'sessionID'. The field 'sessionID'
     * has the following description: Session Identifier field
     * 
     * @param sessionID the value of field 'sessionID'.
     */
    public void setSessionID(int sessionID)
    {
        // Storing any value, including 0, also raises _has_sessionID.
        this._sessionID = sessionID;
        this._has_sessionID = true;
    } //-- void setSessionID(int) 

    /**
     * Sets the value of field 'VATEligibilityCode'. The field
     * 'VATEligibilityCode' has the following description: VAT
     * Eligibility Code field
     * 
     * @param VATEligibilityCode the value of field
     * 'VATEligibilityCode'.
     */
    public void setVATEligibilityCode(int VATEligibilityCode)
    {
        this._VATEligibilityCode = VATEligibilityCode;
        this._has_VATEligibilityCode = true;
    } //-- void setVATEligibilityCode(int) 

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static yes.api.epostransaction.objects.MainFields unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The result is cast to MainFields because Castor is told to build that class. Unreadable
        // XML throws MarshalException; constraint failures throw ValidationException.
        return (yes.api.epostransaction.objects.MainFields) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.MainFields.class, reader);
    } //-- yes.api.epostransaction.objects.MainFields unmarshal(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is made per call, so no validation state is kept or shared between
        // calls.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
