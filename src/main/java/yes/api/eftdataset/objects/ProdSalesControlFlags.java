/*
 * Keeps an ordered, growable list of Product objects and moves the whole object to and from XML
 * through Castor. Products go in one at a time with addProduct or all at once with setProduct, and
 * come out by index or as an array. Castor's Validator decides isValid and validate, while marshal
 * and unmarshal hand the object to Castor's Marshaller and Unmarshaller.
 */
package yes.api.eftdataset.objects;

public class ProdSalesControlFlags implements java.io.Serializable
{

    /**
     * Backing list in insertion order. The constructor creates it and no method reassigns it, so
     * the other methods can use it without a null check.
     */
    private java.util.Vector _productList;

    public ProdSalesControlFlags()
    {
        super();
        _productList = new java.util.Vector();
    } //-- ProdSalesControlFlags()

    public void addProduct(Product vProduct)
    {
        _productList.addElement(vProduct);
    } //-- void addProduct(Product)

    /**
     * Returns the element at index. For a list of 3, indexes 0 to 2 succeed, while -1 or 3 throw
     * IndexOutOfBoundsException with no message.
     */
    public Product getProduct(int index)
            throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _productList.size()))
        {
            throw new IndexOutOfBoundsException();
        }
        return (Product) _productList.elementAt(index);
    } //-- Product getProduct(int)

    public Product[] getProduct()
    {
        // Each call makes a new array, so changing its slots leaves the list alone, but the array
        // holds the same Product references as the list.
        Product[] mArray = new Product[_productList.size()];
        _productList.copyInto(mArray);
        return mArray;
    } //-- Product[] getProduct()

    public int getProductCount()
    {
        return _productList.size();
    } //-- int getProductCount()

    /**
     * Replaces the whole list by emptying it first and then appending the array's elements in
     * their array order.
     */
    public void setProduct(Product[] productArray)
    {
        //-- copy array
        _productList.removeAllElements();
        for (int i = 0; i < productArray.length; i++)
        {
            _productList.addElement(productArray[i]);
        }
    } //-- void setProduct(Product[])

    /**
     * Returns false only for a ValidationException; any other exception thrown from validate
     * passes on to the caller.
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
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer)

    public void marshal(org.xml.sax.ContentHandler handler)
            throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler)

    public static ProdSalesControlFlags unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (ProdSalesControlFlags) org.exolab.castor.xml.Unmarshaller.unmarshal(ProdSalesControlFlags.class, reader);
    } //-- ProdSalesControlFlags unmarshal(java.io.Reader)

    public void validate()
            throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
