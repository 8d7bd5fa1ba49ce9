package yes.api.eftdataset.objects;

public class EFTAcquirerDataSet implements java.io.Serializable
{

    /**
     * There is no default: each field reads as null until its setter runs, and setting null is
     * allowed.
     */
    private String _code;
    private String _name;

    public EFTAcquirerDataSet()
    {
        super();
    } //-- EFTAcquirerDataSet()

    public String getCode()
    {
        return _code;
    } //-- String getCode()

    public void setCode(String code)
    {
        this._code = code;
    } //-- void setCode(String)

    public String getName()
    {
        return _name;
    } //-- String getName()

    public void setName(String name)
    {
        this._name = name;
    } //-- void setName(String)

    public boolean isValid()
    {
        try
        {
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

    public static EFTAcquirerDataSet unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Fails with MarshalException or ValidationException when the Reader's XML cannot be bound
        // to this class; on success the cast matches the class passed in.
        return (EFTAcquirerDataSet) org.exolab.castor.xml.Unmarshaller.unmarshal(EFTAcquirerDataSet.class, reader);
    } //-- EFTAcquirerDataSet unmarshal(java.io.Reader)

    public void validate()
            throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
