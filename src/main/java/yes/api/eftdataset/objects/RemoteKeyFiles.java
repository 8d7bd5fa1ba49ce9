/*
 * Pairs a file name with a file value as two plain strings, with Castor-based XML marshalling,
 * unmarshalling and validation around them.
 */
package yes.api.eftdataset.objects;

public class RemoteKeyFiles implements java.io.Serializable
{

    /**
     * Both strings start null, and the setters store any value, null included, without checks.
     */
    private String _fileName;
    private String _fileValue;

    public RemoteKeyFiles()
    {
        super();
    } //-- RemoteKeyFiles()

    public String getFileName()
    {
        return _fileName;
    } //-- String getFileName()

    public void setFileName(String fileName)
    {
        this._fileName = fileName;
    } //-- void setFileName(String)

    public String getFileValue()
    {
        return _fileValue;
    } //-- String getFileValue()

    public void setFileValue(String fileValue)
    {
        this._fileValue = fileValue;
    } //-- void setFileValue(String)

    /**
     * Turns validate's ValidationException into false, so the result depends only on what Castor's
     * Validator reports for the current fields.
     */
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
        // Writes the object as XML to out; the declared ValidationException lets Castor report an
        // object that breaks its constraints.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer)

    public void marshal(org.xml.sax.ContentHandler handler)
            throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler)

    public static RemoteKeyFiles unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (RemoteKeyFiles) org.exolab.castor.xml.Unmarshaller.unmarshal(RemoteKeyFiles.class, reader);
    } //-- RemoteKeyFiles unmarshal(java.io.Reader)

    public void validate()
            throws org.exolab.castor.xml.ValidationException
    {
        // A fresh Validator is created on each call, so no validation state carries over between
        // calls.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
