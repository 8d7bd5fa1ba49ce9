package yes.api.epostransaction.objects;

import java.util.Vector;

/**
 * ProductDetailsList
 */
@SuppressWarnings("serial")
public class ProductDetailsList implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.util.Vector _productDetailsList;


      //----------------/
     //- Constructors -/
    //----------------/

    public ProductDetailsList()
    {
        super();
        // The list is created here and never replaced, so it is never null. The field is declared
        // as a raw Vector, so element types are enforced only by the typed methods of this class.
        _productDetailsList = new Vector<ProductDetails>();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addProductDetails
     * 
     * @param vProductDetails
     */
    public void addProductDetails(ProductDetails vProductDetails)
        throws IndexOutOfBoundsException
    {
        // Appends at the end. A null element is accepted, and the same object can be added more
        // than once.
        _productDetailsList.addElement(vProductDetails);
    } //-- void addProductDetails(ProductDetails) 

    /**
     * Method addProductDetails
     * 
     * @param index
     * @param vProductDetails
     * @throws IndexOutOfBoundsException if the index given is
     * outside the bounds of the collection
     */
    public void addProductDetails(int index, ProductDetails vProductDetails)
        throws IndexOutOfBoundsException
    {
        // Valid positions run from 0 to the current size inclusive; Vector throws
        // ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException, for any other
        // position.
        _productDetailsList.insertElementAt(vProductDetails, index);
    } //-- void addProductDetails(int, ProductDetails) 

    /**
     * Method enumerateProductDetails
     */
    public java.util.Enumeration enumerateProductDetails()
    {
        // The enumeration reads the live Vector, so adds or removals made while it is in use show
        // up in it.
        return _productDetailsList.elements();
    } //-- java.util.Enumeration enumerateProductDetails() 

    /**
     * Method getProductDetails
     * 
     * @param index
     * @throws IndexOutOfBoundsException if the index given is
     * outside the bounds of the collection
     */
    public ProductDetails getProductDetails(int index)
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _productDetailsList.size()) {
            throw new IndexOutOfBoundsException();
        }
        
        return (ProductDetails) _productDetailsList.elementAt(index);
    } //-- ProductDetails getProductDetails(int) 

    /**
     * Method getProductDetails
     */
    public ProductDetails[] getProductDetails()
    {
        // The array is a new copy on each call; changing the array does not change the list, but
        // the ProductDetails objects inside it are shared.
        int size = _productDetailsList.size();
        ProductDetails[] mArray = new ProductDetails[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (ProductDetails) _productDetailsList.elementAt(index);
        }
        return mArray;
    } //-- ProductDetails[] getProductDetails() 

    /**
     * Method getProductDetailsCount
     */
    public int getProductDetailsCount()
    {
        return _productDetailsList.size();
    } //-- int getProductDetailsCount() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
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
     * Method removeAllProductDetails
     */
    public void removeAllProductDetails()
    {
        // Empties the list in place; enumerations already handed out see the empty list.
        _productDetailsList.removeAllElements();
    } //-- void removeAllProductDetails() 

    /**
     * Method removeProductDetails
     * 
     * @param index
     */
    public ProductDetails removeProductDetails(int index)
    {
        // The element is read first so it can be returned. An out-of-range index throws from
        // elementAt before anything is removed.
        java.lang.Object obj = _productDetailsList.elementAt(index);
        _productDetailsList.removeElementAt(index);
        return (ProductDetails) obj;
    } //-- ProductDetails removeProductDetails(int) 

    /**
     * Method setProductDetails
     * 
     * @param index
     * @param vProductDetails
     * @throws IndexOutOfBoundsException if the index given is
     * outside the bounds of the collection
     */
    public void setProductDetails(int index, ProductDetails vProductDetails)
        throws IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > _productDetailsList.size()) {
            throw new IndexOutOfBoundsException();
        }
        _productDetailsList.setElementAt(vProductDetails, index);
    } //-- void setProductDetails(int, ProductDetails) 

    /**
     * Method setProductDetails
     * 
     * @param productDetailsArray
     */
    public void setProductDetails(ProductDetails[] productDetailsArray)
    {
        //-- copy array
        _productDetailsList.removeAllElements();
        // The list is emptied before this loop, so a null array throws NullPointerException and
        // leaves the list empty. Null entries in the array are copied as they are.
        for (int i = 0; i < productDetailsArray.length; i++) {
            _productDetailsList.addElement(productDetailsArray[i]);
        }
    } //-- void setProductDetails(ProductDetails[]) 

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static yes.api.epostransaction.objects.ProductDetailsList unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (yes.api.epostransaction.objects.ProductDetailsList) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.ProductDetailsList.class, reader);
    } //-- yes.api.epostransaction.objects.ProductDetailsList unmarshal(java.io.Reader) 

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
