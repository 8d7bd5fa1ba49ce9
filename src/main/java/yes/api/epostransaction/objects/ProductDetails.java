package yes.api.epostransaction.objects;

/**
 * Class ProductDetails.
 */
@SuppressWarnings("serial")
public class ProductDetails implements java.io.Serializable {

      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Amount#2 field
     */
    private long _amount;

    /**
     * keeps track of state for field: _amount
     */
    private boolean _has_amount;

    /**
     * ProductQuantity#2 field
     */
    private long _productQuantity;

    /**
     * keeps track of state for field: _productQuantity
     */
    private boolean _has_productQuantity;

    /**
     * ProductDescription#2 field
     */
    private String _productInfo;

      //----------------/
     //- Constructors -/
    //----------------/

    public ProductDetails()
    {
        // Amount and quantity are long, start at 0 and have their flags false. productInfo starts
        // null.
        super();
    }

      //-----------/
     //- Methods -/
    //-----------/

    public void deleteAmount()
    {
        // Only the flag is cleared; getAmount still returns the old amount after this call.
        this._has_amount= false;
    } //-- void deleteAmount() 

    /**
     * Only the flag is cleared; getProductQuantity still returns the old quantity.
     */
    public void deleteProductQuantity()
    {
        this._has_productQuantity= false;
    } //-- void deleteProductQuantity() 

    /**
     * Returns the value of field 'amount'. The field 'amount' has
     * the following description: Amount#2 field
     * 
     * @return the value of field 'Amount'.
     */
    public long getAmount()
    {
        // Returns 0 when never set, so hasAmount must be checked to tell a missing amount from a
        // zero amount.
        return this._amount;
    } //-- long getAmount() 

    /**
     * Returns the value of field 'productInfo'. The field
     * 'productInfo' has the following description: ProductDescription#2
     * field
     * 
     * @return the value of field 'ProductInfo'.
     */
    public String getProductInfo()
    {
        return this._productInfo;
    } //-- String getProductInfo() 

    /**
     * Returns the value of field 'productQuantity'. The field
     * 'productQuantity' has the following description:
     * ProductQuantity#2 field
     * 
     * @return the value of field 'ProductQuantity'.
     */
    public long getProductQuantity()
    {
        return this._productQuantity;
    } //-- long getProductQuantity() 

    /**
     * Method hasAmount
     */
    public boolean hasAmount()
    {
        return this._has_amount;
    } //-- boolean hasAmount() 

    /**
     * Method hasProductQuantity
     */
    public boolean hasProductQuantity()
    {
        return this._has_productQuantity;
    } //-- boolean hasProductQuantity() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        // A ValidationException becomes false and its detail is dropped; other exceptions still
        // propagate.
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
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Sets the value of field 'amount'. The field 'amount' has the
     * following description: Amount#2 field
     * 
     * @param amount the value of field 'amount'.
     */
    public void setAmount(long amount)
    {
        // Any long, including 0 or a negative value, is accepted and marks the amount as present.
        this._amount = amount;
        this._has_amount = true;
    } //-- void setAmount(long) 

    /**
     * Sets the value of field 'productInfo'. The field
     * 'productInfo' has the following description:
     * ProductDescription#2 field
     * 
     * @param productInfo the value of field 'productInfo'.
     */
    public void setProductInfo(String productInfo)
    {
        this._productInfo = productInfo;
    } //-- void setProductInfo(String) 

    /**
     * Sets the value of field 'productQuantity'. The field
     * 'productQuantity' has the following description:
     * ProductQuantity#2 field
     * 
     * @param productQuantity the value of field 'productQuantity'.
     */
    public void setProductQuantity(long productQuantity)
    {
        // Any long, including 0 or a negative value, is accepted and marks the quantity as
        // present.
        this._productQuantity = productQuantity;
        this._has_productQuantity = true;
    } //-- void setProductQuantity(long) 

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static yes.api.epostransaction.objects.ProductDetails unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The cast matches the ProductDetails.class that Castor is asked to build.
        return (yes.api.epostransaction.objects.ProductDetails) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.ProductDetails.class, reader);
    } //-- yes.api.epostransaction.objects.ProductDetails unmarshal(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
