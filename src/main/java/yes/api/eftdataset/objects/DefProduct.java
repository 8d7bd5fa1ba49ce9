package yes.api.eftdataset.objects;

public class DefProduct implements java.io.Serializable
{

    /**
     * Both fields stay null on a new object until a setter assigns them.
     */
    private String _prodCode;
    private String _prodName;

    public DefProduct()
    {
        super();
    } //-- DefProduct()

    public String getProdCode()
    {
        return _prodCode;
    } //-- String getProdCode()

    public void setProdCode(String prodCode)
    {
        this._prodCode = prodCode;
    } //-- void setProdCode(String)

    public String getProdName()
    {
        return _prodName;
    } //-- String getProdName()

    public void setProdName(String prodName)
    {
        this._prodName = prodName;
    } //-- void setProdName(String)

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

    /**
     * Marshalling declares ValidationException as well as MarshalException, so an object that
     * fails validation may be refused here too, not only by validate.
     */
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

    public static DefProduct unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (DefProduct) org.exolab.castor.xml.Unmarshaller.unmarshal(DefProduct.class, reader);
    } //-- DefProduct unmarshal(java.io.Reader)

    public void validate()
            throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is built on each call, so no validation state is kept between calls.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
