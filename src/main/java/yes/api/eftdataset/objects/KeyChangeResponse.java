/*
 * Holds an int key index with a presence flag and three opaque strings, a random number, EKEK and
 * EFEK, as a Castor-mapped bean read from or written to XML. The index has a presence flag because
 * an int cannot be null, and no method clears it. The strings are stored and returned exactly as
 * given. validate and isValid apply Castor's checks, and unmarshal builds a new instance from a
 * Reader.
 */
package yes.api.eftdataset.objects;

public class KeyChangeResponse implements java.io.Serializable
{

    /**
     * _keyIndex defaults to 0, so hasKeyIndex, not the value, shows whether an index was supplied.
     */
    private int _keyIndex;
    private boolean _has_keyIndex;
    /**
     * Stored as text with no parsing or format check.
     */
    private java.lang.String _randomNumber1;
    /**
     * EKEK and EFEK are held as opaque strings; nothing here parses, checks or alters them.
     */
    private java.lang.String _EKEK;
    private java.lang.String _EFEK;


    public KeyChangeResponse()
    {
        super();
    } //-- KeyChangeResponse()

    public java.lang.String getEFEK()
    {
        return _EFEK;
    } //-- java.lang.String getEFEK() 

    public java.lang.String getEKEK()
    {
        return _EKEK;
    } //-- java.lang.String getEKEK() 

    public int getKeyIndex()
    {
        return _keyIndex;
    } //-- int getKeyIndex() 


    public java.lang.String getRandomNumber1()
    {
        return _randomNumber1;
    } //-- java.lang.String getRandomNumber1() 

    public boolean hasKeyIndex()
    {
        return _has_keyIndex;
    } //-- boolean hasKeyIndex()


    public boolean isValid()
    {
        try
        {
            // ValidationException is turned into false; other exceptions propagate.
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


    public void setEFEK(java.lang.String EFEK)
    {
        this._EFEK = EFEK;
    } //-- void setEFEK(java.lang.String) 


    public void setEKEK(java.lang.String EKEK)
    {
        this._EKEK = EKEK;
    } //-- void setEKEK(String EKEK) 

    public void setKeyIndex(int keyIndex)
    {
        this._keyIndex = keyIndex;
        // Any value, including 0, marks the index present; no method of this class resets the
        // flag.
        this._has_keyIndex = true;
    } //-- void setKeyIndex(int) 

    public void setRandomNumber1(java.lang.String randomNumber1)
    {
        this._randomNumber1 = randomNumber1;
    } //-- void setRandomNumber1(java.lang.String) 


    public static KeyChangeResponse unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor reads the XML from the Reader into a new instance, cast to this type.
        return (KeyChangeResponse) org.exolab.castor.xml.Unmarshaller
                .unmarshal(KeyChangeResponse.class, reader);
    } //-- KeyChangeResponse unmarshal(java.io.Reader) 


    public void validate()
            throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator per call checks this object as a whole.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
