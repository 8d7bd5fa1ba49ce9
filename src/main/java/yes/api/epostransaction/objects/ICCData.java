package yes.api.epostransaction.objects;

/**
 * Class ICCData.
 */
@SuppressWarnings("serial")
public class ICCData implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * I.S.O. Format CP 16 EMV format Authorization Request Cryptogram
     * (ARQC)
     */
    private java.lang.String _crypto;

    /**
     * Application Interchange Profile
     */
    private java.lang.String _AIP;

    /**
     * Application Transaction Counter
     */
    private java.lang.String _ATC;

    /**
     * Unpredictable number
     */
    private java.lang.String _unPredNum;

    /**
     * Terminal Verification Result
     */
    private java.lang.String _TVR;

    /**
     * Client Transaction Type
     */
    private java.lang.String _CTT;

    /**
     * I.S.O. Format CP 16 Issuer Application Data
     */
    private java.lang.String _IAD;

    /**
     * ApplicationIdentifier
     */
    private java.lang.String _AID;

    /**
     * Application Version Number
     */
    private java.lang.String _AVN;

    /**
     * CryptogramlnformationData
     */
    private java.lang.String _CID;

    /**
     * Cardholder Verification Method Results
     */
    private java.lang.String _CVMR;

    /**
     * Application Usage Control
     */
    private java.lang.String _AUC;

    /**
     * Issuer Action Code (Default)
     */
    private java.lang.String _IACDefault;

    /**
     * Issuer Action Code (DENIAL)
     */
    private java.lang.String _IACDenial;

    /**
     * Issuer Action Code (Online)
     */
    private java.lang.String _IACOnline;

    /**
     * PAN Sequence Number
     */
    private int _PANSeqNo;

    /**
     * keeps track of state for field: _PANSeqNo
     */
    private boolean _has_PANSeqNo;

    /**
     * I.S.O. Format CP 15 EMV format Script Results
     */
    private java.lang.String _scriptResults;

    /**
     * I.S.O. Format CP 18 EMV format Authorization Response Cryptogram
     * (ARPC)
     */
    private java.lang.String _authResponse;


      //----------------/
     //- Constructors -/
    //----------------/

    public ICCData() {
        // A new object has every String field null and the PAN sequence number at 0 with its
        // presence flag false. The String fields have no flag of their own, so null is their only
        // "absent" marker. The int field needs _has_PANSeqNo because 0 could also be a real value.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void deletePANSeqNo()
    {
        // Only the flag is cleared. _PANSeqNo keeps its last value, so getPANSeqNo still returns
        // the old number after this call.
        this._has_PANSeqNo= false;
    } //-- void deletePANSeqNo() 

    /**
     * Returns the value of field 'AID'. The field 'AID' has the
     * following description: ApplicationIdentifier
     * 
     * @return the value of field 'AID'.
     */
    public java.lang.String getAID()
    {
        // String getters return the stored reference as it was set, which is null until a setter
        // or unmarshalling supplies a value.
        return this._AID;
    } //-- java.lang.String getAID() 

    /**
     * Returns the value of field 'AIP'. The field 'AIP' has the
     * following description: Application Interchange Profile
     * 
     * @return the value of field 'AIP'.
     */
    public java.lang.String getAIP()
    {
        return this._AIP;
    } //-- java.lang.String getAIP() 

    /**
     * Returns the value of field 'ATC'. The field 'ATC' has the
     * following description: Application Transaction Counter
     * 
     * @return the value of field 'ATC'.
     */
    public java.lang.String getATC()
    {
        return this._ATC;
    } //-- java.lang.String getATC() 

    /**
     * Returns the value of field 'AUC'. The field 'AUC' has the
     * following description: Application Usage Control
     * 
     * @return the value of field 'AUC'.
     */
    public java.lang.String getAUC()
    {
        return this._AUC;
    } //-- java.lang.String getAUC() 

    /**
     * Returns the value of field 'AVN'. The field 'AVN' has the
     * following description: Application Version Number
     * 
     * @return the value of field 'AVN'.
     */
    public java.lang.String getAVN()
    {
        return this._AVN;
    } //-- java.lang.String getAVN() 

    /**
     * Returns the value of field 'authResponse'. The field
     * 'authResponse' has the following description: I.S.O. Format
     * CP 18 EMV format Authorization Response Cryptogram (ARPC)
     * 
     * @return the value of field 'authResponse'.
     */
    public java.lang.String getAuthResponse()
    {
        return this._authResponse;
    } //-- java.lang.String getAuthResponse() 

    /**
     * Returns the value of field 'CID'. The field 'CID' has the
     * following description: CryptogramlnformationData
     * 
     * @return the value of field 'CID'.
     */
    public java.lang.String getCID()
    {
        return this._CID;
    } //-- java.lang.String getCID() 

    /**
     * Returns the value of field 'CTT'. The field 'CTT' has the
     * following description: Client Transaction Type
     * 
     * @return the value of field 'CTT'.
     */
    public java.lang.String getCTT()
    {
        return this._CTT;
    } //-- java.lang.String getCTT() 

    /**
     * Returns the value of field 'CVMR'. The field 'CVMR' has the
     * following description: Cardholder Verification Method
     * Results
     * 
     * @return the value of field 'CVMR'.
     */
    public java.lang.String getCVMR()
    {
        return this._CVMR;
    } //-- java.lang.String getCVMR() 

    /**
     * Returns the value of field 'crypto'. The field 'crypto' has
     * the following description: I.S.O. Format CP 16 EMV format
     * Authorization Request Cryptogram (ARQC)
     * 
     * @return the value of field 'crypto'.
     */
    public java.lang.String getCrypto()
    {
        // The cryptogram is held as the string it was given; nothing here decodes it or checks its
        // length.
        return this._crypto;
    } //-- java.lang.String getCrypto() 

    /**
     * Returns the value of field 'IACDefault'. The field
     * 'IACDefault' has the following description: Issuer Action
     * Code (Default)
     * 
     * @return the value of field 'IACDefault'.
     */
    public java.lang.String getIACDefault()
    {
        return this._IACDefault;
    } //-- java.lang.String getIACDefault() 

    /**
     * Returns the value of field 'IACDenial'. The field
     * 'IACDenial' has the following description: Issuer Action
     * Code (DENIAL)
     * 
     * @return the value of field 'IACDenial'.
     */
    public java.lang.String getIACDenial()
    {
        return this._IACDenial;
    } //-- java.lang.String getIACDenial() 

    /**
     * Returns the value of field 'IACOnline'. The field
     * 'IACOnline' has the following description: Issuer Action
     * Code (Online)
     * 
     * @return the value of field 'IACOnline'.
     */
    public java.lang.String getIACOnline()
    {
        return this._IACOnline;
    } //-- java.lang.String getIACOnline() 

    /**
     * Returns the value of field 'IAD'. The field 'IAD' has the
     * following description: I.S.O. Format CP 16 Issuer
     * Application Data
     * 
     * @return the value of field 'IAD'.
     */
    public java.lang.String getIAD()
    {
        return this._IAD;
    } //-- java.lang.String getIAD() 

    /**
     * Returns the value of field 'PANSeqNo'. The field 'PANSeqNo'
     * has the following description: PAN Sequence Number
     * 
     * @return the value of field 'PANSeqNo'.
     */
    public int getPANSeqNo()
    {
        // Returns 0 when never set and the previous value after deletePANSeqNo. Only hasPANSeqNo
        // tells an absent value from a real 0, so check it first.
        return this._PANSeqNo;
    } //-- int getPANSeqNo() 

    /**
     * Returns the value of field 'scriptResults'. The field
     * 'scriptResults' has the following description: I.S.O. Format
     * CP 15 EMV format Script Results
     * 
     * @return the value of field 'scriptResults'.
     */
    public java.lang.String getScriptResults()
    {
        return this._scriptResults;
    } //-- java.lang.String getScriptResults() 

    /**
     * Returns the value of field 'TVR'. The field 'TVR' has the
     * following description: Terminal Verification Result
     * 
     * @return the value of field 'TVR'.
     */
    public java.lang.String getTVR()
    {
        return this._TVR;
    } //-- java.lang.String getTVR() 

    /**
     * Returns the value of field 'unPredNum'. The field
     * 'unPredNum' has the following description: Unpredictable
     * number
     * 
     * @return the value of field 'unPredNum'.
     */
    public java.lang.String getUnPredNum()
    {
        return this._unPredNum;
    } //-- java.lang.String getUnPredNum() 

    /**
     * Method hasPANSeqNo
     */
    public boolean hasPANSeqNo()
    {
        // True from setPANSeqNo until deletePANSeqNo, whatever the stored number is.
        return this._has_PANSeqNo;
    } //-- boolean hasPANSeqNo() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        // Any ValidationException from validate becomes false and its message is dropped. Call
        // validate directly to learn which constraint failed. Runtime exceptions are not caught
        // and still propagate.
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
        // Castor's static Marshaller writes this object as XML to the writer. Because
        // ValidationException is declared, an object that fails its constraints can make
        // marshalling throw instead of writing.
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
        // Same as the Writer form, but the output is delivered as SAX events to the handler, so
        // the caller decides where the XML goes.
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Sets the value of field 'AID'. The field 'AID' has the
     * following description: ApplicationIdentifier
     * 
     * @param AID the value of field 'AID'.
     */
    public void setAID(java.lang.String AID)
    {
        // String setters store the argument as given, including null or an empty string. No format
        // or length check happens in a setter.
        this._AID = AID;
    } //-- void setAID(java.lang.String) 

    /**
     * Sets the value of field 'AIP'. The field 'AIP' has the
     * following description: Application Interchange Profile
     * 
     * @param AIP the value of field 'AIP'.
     */
    public void setAIP(java.lang.String AIP)
    {
        this._AIP = AIP;
    } //-- void setAIP(java.lang.String) 

    /**
     * Sets the value of field 'ATC'. The field 'ATC' has the
     * following description: Application Transaction Counter
     * 
     * @param ATC the value of field 'ATC'.
     */
    public void setATC(java.lang.String ATC)
    {
        this._ATC = ATC;
    } //-- void setATC(java.lang.String) 

    /**
     * Sets the value of field 'AUC'. The field 'AUC' has the
     * following description: Application Usage Control
     * 
     * @param AUC the value of field 'AUC'.
     */
    public void setAUC(java.lang.String AUC)
    {
        this._AUC = AUC;
    } //-- void setAUC(java.lang.String) 

    /**
     * Sets the value of field 'AVN'. The field 'AVN' has the
     * following description: Application Version Number
     * 
     * @param AVN the value of field 'AVN'.
     */
    public void setAVN(java.lang.String AVN)
    {
        this._AVN = AVN;
    } //-- void setAVN(java.lang.String) 

    /**
     * Sets the value of field 'authResponse'. The field
     * 'authResponse' has the following description: I.S.O. Format
     * CP 18 EMV format Authorization Response Cryptogram (ARPC)
     * 
     * @param authResponse the value of field 'authResponse'.
     */
    public void setAuthResponse(java.lang.String authResponse)
    {
        this._authResponse = authResponse;
    } //-- void setAuthResponse(java.lang.String) 

    /**
     * Sets the value of field 'CID'. The field 'CID' has the
     * following description: CryptogramlnformationData
     * 
     * @param CID the value of field 'CID'.
     */
    public void setCID(java.lang.String CID)
    {
        this._CID = CID;
    } //-- void setCID(java.lang.String) 

    /**
     * Sets the value of field 'CTT'. The field 'CTT' has the
     * following description: Client Transaction Type
     * 
     * @param CTT the value of field 'CTT'.
     */
    public void setCTT(java.lang.String CTT)
    {
        this._CTT = CTT;
    } //-- void setCTT(java.lang.String) 

    /**
     * Sets the value of field 'CVMR'. The field 'CVMR' has the
     * following description: Cardholder Verification Method
     * Results
     * 
     * @param CVMR the value of field 'CVMR'.
     */
    public void setCVMR(java.lang.String CVMR)
    {
        this._CVMR = CVMR;
    } //-- void setCVMR(java.lang.String) 

    /**
     * Sets the value of field 'crypto'. The field 'crypto' has the
     * following description: I.S.O. Format CP 16 EMV format
     * Authorization Request Cryptogram (ARQC)
     * 
     * @param crypto the value of field 'crypto'.
     */
    public void setCrypto(java.lang.String crypto)
    {
        this._crypto = crypto;
    } //-- void setCrypto(java.lang.String) 

    /**
     * Sets the value of field 'IACDefault'. The field
     * 'IACDefault' has the following description: Issuer Action
     * Code (Default)
     * 
     * @param IACDefault the value of field 'IACDefault'.
     */
    public void setIACDefault(java.lang.String IACDefault)
    {
        this._IACDefault = IACDefault;
    } //-- void setIACDefault(java.lang.String) 

    /**
     * Sets the value of field 'IACDenial'. The field 'IACDenial'
     * has the following description: Issuer Action Code (DENIAL)
     * 
     * @param IACDenial the value of field 'IACDenial'.
     */
    public void setIACDenial(java.lang.String IACDenial)
    {
        this._IACDenial = IACDenial;
    } //-- void setIACDenial(java.lang.String) 

    /**
     * Sets the value of field 'IACOnline'. The field 'IACOnline'
     * has the following description: Issuer Action Code (Online)
     * 
     * @param IACOnline the value of field 'IACOnline'.
     */
    public void setIACOnline(java.lang.String IACOnline)
    {
        this._IACOnline = IACOnline;
    } //-- void setIACOnline(java.lang.String) 

    /**
     * Sets the value of field 'IAD'. The field 'IAD' has the
     * following description: I.S.O. Format CP 16 Issuer
     * Application Data
     * 
     * @param IAD the value of field 'IAD'.
     */
    public void setIAD(java.lang.String IAD)
    {
        this._IAD = IAD;
    } //-- void setIAD(java.lang.String) 

    /**
     * Sets the value of field 'PANSeqNo'. The field 'PANSeqNo' has
     * the following description: PAN Sequence Number
     * 
     * @param PANSeqNo the value of field 'PANSeqNo'.
     */
    public void setPANSeqNo(int PANSeqNo)
    {
        // Assigning a value, even 0, also raises the presence flag on the next line, so
        // hasPANSeqNo becomes true.
        this._PANSeqNo = PANSeqNo;
        // Plain field writes with no locking; an instance shared between threads needs outside
        // synchronisation.
        this._has_PANSeqNo = true;
    } //-- void setPANSeqNo(int) 

    /**
     * Sets the value of field 'scriptResults'. The field
     * 'scriptResults' has the following description: I.S.O. Format
     * CP 15 EMV format Script Results
     * 
     * @param scriptResults the value of field 'scriptResults'.
     */
    public void setScriptResults(java.lang.String scriptResults)
    {
        this._scriptResults = scriptResults;
    } //-- void setScriptResults(java.lang.String) 

    /**
     * Sets the value of field 'TVR'. The field 'TVR' has the
     * following description: Terminal Verification Result
     * 
     * @param TVR the value of field 'TVR'.
     */
    public void setTVR(java.lang.String TVR)
    {
        this._TVR = TVR;
    } //-- void setTVR(java.lang.String) 

    /**
     * Sets the value of field 'unPredNum'. The field 'unPredNum'
     * has the following description: Unpredictable number
     * 
     * @param unPredNum the value of field 'unPredNum'.
     */
    public void setUnPredNum(java.lang.String unPredNum)
    {
        this._unPredNum = unPredNum;
    } //-- void setUnPredNum(java.lang.String) 

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static yes.api.epostransaction.objects.ICCData unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor is asked to build ICCData.class, which is why the result can be cast. Unreadable
        // XML throws MarshalException, and content that breaks a constraint throws
        // ValidationException.
        return (yes.api.epostransaction.objects.ICCData) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.ICCData.class, reader);
    } //-- yes.api.epostransaction.objects.ICCData unmarshal(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is made on every call, so no state is kept between validations and
        // concurrent calls do not share one.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
