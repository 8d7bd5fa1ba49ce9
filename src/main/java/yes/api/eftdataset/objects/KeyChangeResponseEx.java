package yes.api.eftdataset.objects;

public class KeyChangeResponseEx implements java.io.Serializable
{

    /**
     * Null on a new object, and setFilesList(null) sets it back to null.
     */
    private FilesList _filesList;

    public KeyChangeResponseEx()
    {
        super();
    } //-- KeyChangeResponseEx()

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
            // Any ValidationException becomes false and its message is dropped, so a caller that
            // needs the reason should call validate directly.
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

    public static KeyChangeResponseEx unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (KeyChangeResponseEx) org.exolab.castor.xml.Unmarshaller.unmarshal(KeyChangeResponseEx.class, reader);
    } //-- KeyChangeResponseEx unmarshal(java.io.Reader)

    public void validate()
            throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
