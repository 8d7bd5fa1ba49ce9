package yes.api.eftdataset.objects;

public class KeyStatusResponse implements java.io.Serializable
{

    private String _responseCode;
    private String _message;

    public KeyStatusResponse()
    {
        super();
    } //-- KeyStatusResponse()

    public String getResponseCode()
    {
        return _responseCode;
    } //-- String getResponseCode()

    public void setResponseCode(String responseCode)
    {
        this._responseCode = responseCode;
    } //-- void setResponseCode(String)

    public String getMessage()
    {
        return _message;
    } //-- String getMessage()

    public void setMessage(String message)
    {
        this._message = message;
    } //-- void setMessage(String)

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

    public static KeyStatusResponse unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Returns a new KeyStatusResponse built from the Reader's XML; a MarshalException or
        // ValidationException is raised instead when the content cannot be bound or fails
        // validation.
        return (KeyStatusResponse) org.exolab.castor.xml.Unmarshaller.unmarshal(KeyStatusResponse.class, reader);
    } //-- KeyStatusResponse unmarshal(java.io.Reader)

    public void validate()
            throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
