package yes.api.eftdataset.objects;

public class KeyChangeRequestEx implements java.io.Serializable
{

    private String _MID;
    private String _TID;
    /**
     * A free-form string with no checking here, null until setEncodingType is called.
     */
    private String _encodingType;
    /**
     * Stored by reference: setFilesList keeps the caller's object and getFilesList returns that
     * same object, so a change made through either is seen by both.
     */
    private FilesList _filesList;

    public KeyChangeRequestEx()
    {
        super();
    } //-- KeyChangeRequestEx()

    public String getMID()
    {
        return _MID;
    } //-- String getMID()

    public void setMID(String MID)
    {
        this._MID = MID;
    } //-- void setMID(String)

    public String getTID()
    {
        return _TID;
    } //-- String getTID()

    public void setTID(String TID)
    {
        this._TID = TID;
    } //-- void setTID(String)

    public String getEncodingType()
    {
        return _encodingType;
    } //-- String getEncodingType()

    public void setEncodingType(String encodingType)
    {
        this._encodingType = encodingType;
    } //-- void setEncodingType(String)

    public FilesList getFilesList()
    {
        return _filesList;
    } //-- FilesList getFilesList()

    public void setFilesList(FilesList filesList)
    {
        this._filesList = filesList;
    } //-- void setFilesList(FilesList)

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
        // Both marshal overloads declare ValidationException alongside MarshalException, so an
        // object can be turned away while writing as well as by validate.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer)

    public void marshal(org.xml.sax.ContentHandler handler)
            throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler)

    public static KeyChangeRequestEx unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (KeyChangeRequestEx) org.exolab.castor.xml.Unmarshaller.unmarshal(KeyChangeRequestEx.class, reader);
    } //-- KeyChangeRequestEx unmarshal(java.io.Reader)

    public void validate()
            throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
