/*
 * Carries one merchant's values (id, name, address, message, VAT details, API call timing and a
 * nested PenniesConfigParams) as a plain bean that Castor marshals to and unmarshals from XML.
 * Each String and object field starts null and changes only through its setter; nothing is derived
 * or checked on assignment. Each of the three boolean flags pairs with a has-flag so a caller can
 * tell an explicit false from a value never supplied. validate and isValid run Castor's validator
 * over the whole object, and unmarshal builds a new instance from a Reader.
 */
package yes.api.eftdataset.objects;

public class EFTMerchantDataSet implements java.io.Serializable
{

    private java.lang.String _id;
    private java.lang.String _name;
    private java.lang.String _addressLine1;
    private java.lang.String _addressLine2;
    private java.lang.String _city;
    private java.lang.String _state;
    private java.lang.String _zipCode;
    private java.lang.String _message;
    private java.lang.String _VATId;
    /**
     * The VAT rate is kept as text, so this class enforces no numeric range or format on it.
     */
    private java.lang.String _VATRate;
    /**
     * _DCCFlag holds the value and _has_DCCFlag records whether it was ever set; both start false,
     * so getDCCFlag alone cannot separate false from absent.
     */
    private boolean _DCCFlag;
    private boolean _has_DCCFlag;
    private boolean _VATFlag;
    private boolean _has_VATFlag;
    /**
     * Same value-and-presence pairing as the DCC and VAT flags.
     */
    private boolean _p2PEFlag;
    private boolean _has_p2PEFlag;
    /**
     * Call time and interval are stored as unparsed strings; no unit or format is checked here.
     */
    private java.lang.String _apiCallTime;
    private java.lang.String _apiCallTimeInterval;
    /**
     * Null until setPenniesConfigParams is called.
     */
    private PenniesConfigParams _penniesConfigParams;


    public EFTMerchantDataSet()
    {
        super();
    } //-- EFTMerchantDataSet()


    public void deleteDCCFlag()
    {
        // Clears only the presence marker; _DCCFlag keeps its last value, so getDCCFlag may still
        // return true after deletion and callers should check hasDCCFlag first.
        this._has_DCCFlag = false;
    } //-- void deleteDCCFlag() 


    public void deleteP2PEFlag()
    {
        // As with deleteDCCFlag, the stored value survives and only the presence marker resets.
        this._has_p2PEFlag = false;
    } //-- void deleteP2PEFlag() 


    public void deleteVATFlag()
    {
        // Resets presence only; getVATFlag keeps returning the last value set.
        this._has_VATFlag = false;
    } //-- void deleteVATFlag() 


    public java.lang.String getAddressLine1()
    {
        return this._addressLine1;
    } //-- java.lang.String getAddressLine1() 


    public java.lang.String getAddressLine2()
    {
        return this._addressLine2;
    } //-- java.lang.String getAddressLine2() 


    public java.lang.String getCity()
    {
        return this._city;
    } //-- java.lang.String getCity() 


    public boolean getDCCFlag()
    {
        // Returns the stored value whatever the presence marker says; a flag never set reads
        // false.
        return this._DCCFlag;
    } //-- boolean getDCCFlag() 


    public java.lang.String getId()
    {
        return this._id;
    } //-- java.lang.String getId() 


    public java.lang.String getMessage()
    {
        return this._message;
    } //-- java.lang.String getMessage() 


    public java.lang.String getName()
    {
        return this._name;
    } //-- java.lang.String getName() 


    public boolean getP2PEFlag()
    {
        return this._p2PEFlag;
    } //-- boolean getP2PEFlag() 


    public PenniesConfigParams getPenniesConfigParams()
    {
        return this._penniesConfigParams;
    } //-- PenniesConfigParams getPenniesConfigParams() 


    public java.lang.String getState()
    {
        return this._state;
    } //-- java.lang.String getState() 


    public boolean getVATFlag()
    {
        return this._VATFlag;
    } //-- boolean getVATFlag() 


    public java.lang.String getVATId()
    {
        return this._VATId;
    } //-- java.lang.String getVATId() 


    public java.lang.String getVATRate()
    {
        return this._VATRate;
    } //-- java.lang.String getVATRate() 


    public java.lang.String getZipCode()
    {
        return this._zipCode;
    } //-- java.lang.String getZipCode() 


    public boolean hasDCCFlag()
    {
        // True from the first setDCCFlag call until deleteDCCFlag; for example setDCCFlag(false)
        // gives hasDCCFlag() true and getDCCFlag() false.
        return this._has_DCCFlag;
    } //-- boolean hasDCCFlag() 


    public boolean hasP2PEFlag()
    {
        return this._has_p2PEFlag;
    } //-- boolean hasP2PEFlag() 


    public boolean hasVATFlag()
    {
        return this._has_VATFlag;
    } //-- boolean hasVATFlag() 


    public java.lang.String getApiCallTime()
    {
        return _apiCallTime;
    }  // end of method getApiCallTime 


    public java.lang.String getApiCallTimeInterval()
    {
        return _apiCallTimeInterval;
    } // end of method getApiCallTimeInterval 


    public boolean isValid()
    {
        try
        {
            // Any ValidationException from validate is caught and reported as false.
            this.validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex)
        {
            return false;
        }
        return true;
    } //-- boolean isValid() 


    public void marshal(java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 


    public void marshal(org.xml.sax.ContentHandler handler)
            throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 


    public void setAddressLine1(java.lang.String addressLine1)
    {
        this._addressLine1 = addressLine1;
    } //-- void setAddressLine1(java.lang.String) 


    public void setAddressLine2(java.lang.String addressLine2)
    {
        this._addressLine2 = addressLine2;
    } //-- void setAddressLine2(java.lang.String) 


    public void setCity(java.lang.String city)
    {
        this._city = city;
    } //-- void setCity(java.lang.String) 


    public void setDCCFlag(boolean DCCFlag)
    {
        this._DCCFlag = DCCFlag;
        // Setting either true or false marks the flag present, which is what lets hasDCCFlag tell
        // an explicit false from no value.
        this._has_DCCFlag = true;
    } //-- void setDCCFlag(boolean) 


    public void setId(java.lang.String id)
    {
        this._id = id;
    } //-- void setId(java.lang.String) 


    public void setMessage(java.lang.String message)
    {
        this._message = message;
    } //-- void setMessage(java.lang.String) 


    public void setName(java.lang.String name)
    {
        this._name = name;
    } //-- void setName(java.lang.String) 


    public void setP2PEFlag(boolean p2PEFlag)
    {
        this._p2PEFlag = p2PEFlag;
        // Marks the P2PE flag present whatever value was passed.
        this._has_p2PEFlag = true;
    } //-- void setP2PEFlag(boolean) 


    public void setPenniesConfigParams(PenniesConfigParams penniesConfigParams)
    {
        // Stores the caller's reference rather than a copy, so later changes to that object show
        // through this one.
        this._penniesConfigParams = penniesConfigParams;
    } //-- void setPenniesConfigParams(PenniesConfigParams) 


    public void setState(java.lang.String state)
    {
        this._state = state;
    } //-- void setState(java.lang.String) 


    public void setVATFlag(boolean VATFlag)
    {
        this._VATFlag = VATFlag;
        // Any value, true or false, marks the VAT flag present.
        this._has_VATFlag = true;
    } //-- void setVATFlag(boolean) 


    public void setVATId(java.lang.String VATId)
    {
        this._VATId = VATId;
    } //-- void setVATId(java.lang.String) 


    public void setVATRate(java.lang.String VATRate)
    {
        this._VATRate = VATRate;
    } //-- void setVATRate(java.lang.String) 


    public void setZipCode(java.lang.String zipCode)
    {
        this._zipCode = zipCode;
    } //-- void setZipCode(java.lang.String) 


    public void setApiCallTime(java.lang.String apiCallTime)
    {
        _apiCallTime = apiCallTime;
    }  // end of method setApiCallTime 


    public void setApiCallTimeInterval(java.lang.String apiCallTimeInterval)
    {
        _apiCallTimeInterval = apiCallTimeInterval;
    } // end of method setApiCallTimeInterval 


    public static EFTMerchantDataSet unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor builds a new instance from the XML read through the Reader, and the result is
        // cast to this type.
        return (EFTMerchantDataSet) org.exolab.castor.xml.Unmarshaller
                .unmarshal(EFTMerchantDataSet.class, reader);
    } //-- EFTMerchantDataSet unmarshal(java.io.Reader) 


    public void validate()
            throws org.exolab.castor.xml.ValidationException
    {
        // A fresh Validator is made per call and checks the whole object; isValid relies on it
        // throwing ValidationException on failure.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
