package yes.api.eftdataset.objects;

public class DefaultProducts implements java.io.Serializable
{

    /**
     * Created in the constructor and never reassigned, so the list itself is never null.
     */
    private java.util.Vector _defProductList;

    public DefaultProducts()
    {
        super();
        _defProductList = new java.util.Vector();
    } //-- DefaultProducts()

    public void addDefProduct(DefProduct vDefProduct)
    {
        _defProductList.addElement(vDefProduct);
    } //-- void addDefProduct(DefProduct)

    public DefProduct getDefProduct(int index)
            throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _defProductList.size()))
        {
            // Reached when index falls outside 0..size-1: with three products, index 3 or -1 lands
            // here, while index 2 returns the last one.
            throw new IndexOutOfBoundsException();
        }
        return (DefProduct) _defProductList.elementAt(index);
    } //-- DefProduct getDefProduct(int)

    public DefProduct[] getDefProduct()
    {
        // Returns a new array sized to the current count, so changing the array's slots leaves the
        // list untouched, though the DefProduct objects themselves are shared with the list.
        DefProduct[] mArray = new DefProduct[_defProductList.size()];
        _defProductList.copyInto(mArray);
        return mArray;
    } //-- DefProduct[] getDefProduct()

    public int getDefProductCount()
    {
        return _defProductList.size();
    } //-- int getDefProductCount()

    public void setDefProduct(DefProduct[] defProductArray)
    {
        //-- copy array
        _defProductList.removeAllElements();
        // The old elements are already removed before the loop, so a null array throws
        // NullPointerException here with the list left empty; null entries in the array are stored
        // as they are.
        for (int i = 0; i < defProductArray.length; i++)
        {
            _defProductList.addElement(defProductArray[i]);
        }
    } //-- void setDefProduct(DefProduct[])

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

    public static DefaultProducts unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (DefaultProducts) org.exolab.castor.xml.Unmarshaller.unmarshal(DefaultProducts.class, reader);
    } //-- DefaultProducts unmarshal(java.io.Reader)

    public void validate()
            throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
