package yes.api.eftdataset.objects;

public class KeyStatusRequest implements java.io.Serializable
{

    private String _MID;
    private String _TID;
    /**
     * Reads 0 until set, so check hasKeyIndex before treating 0 as a real index.
     */
    private int _keyIndex;
    private boolean _has_keyIndex;

    public KeyStatusRequest()
    {
        super();
    } //-- KeyStatusRequest()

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

    public int getKeyIndex()
    {
        return _keyIndex;
    } //-- int getKeyIndex()

    public void setKeyIndex(int keyIndex)
    {
        // Value and flag are set together: setKeyIndex(5) makes getKeyIndex return 5 and
        // hasKeyIndex true, and the flag stays true after any later call because nothing resets
        // it.
        this._keyIndex = keyIndex;
        this._has_keyIndex = true;
    } //-- void setKeyIndex(int)

    public boolean hasKeyIndex()
    {
        return _has_keyIndex;
    } //-- boolean hasKeyIndex()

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

    public static KeyStatusRequest unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (KeyStatusRequest) org.exolab.castor.xml.Unmarshaller.unmarshal(KeyStatusRequest.class, reader);
    } //-- KeyStatusRequest unmarshal(java.io.Reader)

    public void validate()
            throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
