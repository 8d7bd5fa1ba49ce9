/*
 * Holds an ordered, growable list of EFTIssuerDataSet entries and moves it to and from XML through
 * the Castor library. Every accessor reads or changes one shared Vector directly, so insertions
 * and removals are seen at once by index-based calls. Callers can build the list entry by entry or
 * replace it wholesale from an array, then call validate or isValid before marshal writes it out.
 * unmarshal builds a fresh instance from a Reader.
 */
package yes.api.eftdataset.objects;

public class EFTIssuerDataSetList implements java.io.Serializable
{

    /**
     * Backing store for every list method; the constructor creates it empty, so it is never null
     * and a new list reports a count of zero.
     */
    private java.util.Vector _EFTIssuerDataSetList;


    public EFTIssuerDataSetList()
    {
        super();
        _EFTIssuerDataSetList = new java.util.Vector();
    } //-- EFTIssuerDataSetList()


    public void addEFTIssuerDataSet(EFTIssuerDataSet vEFTIssuerDataSet) throws java.lang.IndexOutOfBoundsException
    {
        _EFTIssuerDataSetList.addElement(vEFTIssuerDataSet);
    } //-- void addEFTIssuerDataSet(EFTIssuerDataSet) 


    public void addEFTIssuerDataSet(int index, EFTIssuerDataSet vEFTIssuerDataSet) throws java.lang.IndexOutOfBoundsException
    {
        // Vector.insertElementAt shifts the entry at index and all later ones up by one; a
        // negative index or one above the current count makes the Vector throw.
        _EFTIssuerDataSetList.insertElementAt(vEFTIssuerDataSet, index);
    } //-- void addEFTIssuerDataSet(int, EFTIssuerDataSet) 


    public java.util.Enumeration enumerateEFTIssuerDataSet()
    {
        // The Enumeration reads the live Vector rather than a copy.
        return _EFTIssuerDataSetList.elements();
    } //-- java.util.Enumeration enumerateEFTIssuerDataSet() 


    public EFTIssuerDataSet getEFTIssuerDataSet(int index) throws java.lang.IndexOutOfBoundsException
    {
        // Negative indexes are rejected here; any index the Vector cannot hold also ends in an
        // IndexOutOfBoundsException, thrown by elementAt.
        if ((index < 0) || (index > _EFTIssuerDataSetList.size())) throw new IndexOutOfBoundsException();
        return (EFTIssuerDataSet) _EFTIssuerDataSetList.elementAt(index);
    } //-- EFTIssuerDataSet getEFTIssuerDataSet(int) 


    public EFTIssuerDataSet[] getEFTIssuerDataSet()
    {
        // References are copied into a new array sized to the current count, so the caller can
        // reorder or drop array slots without changing the list; an empty list gives a zero-length
        // array, not null.
        int size = _EFTIssuerDataSetList.size();
        EFTIssuerDataSet[] mArray = new EFTIssuerDataSet[size];
        for (int index = 0; index < size; index++)
        {
            mArray[index] = (EFTIssuerDataSet) _EFTIssuerDataSetList.elementAt(index);
        }
        return mArray;
    } //-- EFTIssuerDataSet[] getEFTIssuerDataSet() 


    public int getEFTIssuerDataSetCount()
    {
        return _EFTIssuerDataSetList.size();
    } //-- int getEFTIssuerDataSetCount() 


    public boolean isValid()
    {
        try
        {
            // Turns Castor's checked ValidationException into false; runtime exceptions still
            // propagate.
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
        // Castor writes this object's current state as XML to the Writer.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 


    public void marshal(org.xml.sax.ContentHandler handler)
            throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 


    public void removeAllEFTIssuerDataSet()
    {
        _EFTIssuerDataSetList.removeAllElements();
    } //-- void removeAllEFTIssuerDataSet() 


    public EFTIssuerDataSet removeEFTIssuerDataSet(int index)
    {
        // The entry is read before removal so it can be returned; an out-of-range index throws
        // from elementAt and leaves the list unchanged.
        Object obj = _EFTIssuerDataSetList.elementAt(index);
        _EFTIssuerDataSetList.removeElementAt(index);
        return (EFTIssuerDataSet) obj;
    } //-- EFTIssuerDataSet removeEFTIssuerDataSet(int) 


    public void setEFTIssuerDataSet(int index, EFTIssuerDataSet vEFTIssuerDataSet) throws java.lang.IndexOutOfBoundsException
    {
        // The same range rule as the indexed getter applies; setElementAt replaces the entry in
        // place without shifting others.
        if ((index < 0) || (index > _EFTIssuerDataSetList.size())) throw new IndexOutOfBoundsException();
        _EFTIssuerDataSetList.setElementAt(vEFTIssuerDataSet, index);
    } //-- void setEFTIssuerDataSet(int, EFTIssuerDataSet) 


    public void setEFTIssuerDataSet(EFTIssuerDataSet[] EFTIssuerDataSetArray)
    {
        //-- copy array
        _EFTIssuerDataSetList.removeAllElements();
        // The list is cleared first, so entries are replaced, not merged: a list of 3 given an
        // array of 2 ends with exactly those 2, in array order. A null array throws
        // NullPointerException here, with the list already emptied.
        for (int i = 0; i < EFTIssuerDataSetArray.length; i++)
        {
            _EFTIssuerDataSetList.addElement(EFTIssuerDataSetArray[i]);
        }
    } //-- void setEFTIssuerDataSet(EFTIssuerDataSet[]) 


    public static EFTIssuerDataSetList unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor builds a new instance from the XML read through the Reader, and the result is
        // cast to this type.
        return (EFTIssuerDataSetList) org.exolab.castor.xml.Unmarshaller
                .unmarshal(EFTIssuerDataSetList.class, reader);
    } //-- EFTIssuerDataSetList unmarshal(java.io.Reader) 


    public void validate()
            throws org.exolab.castor.xml.ValidationException
    {
        // A fresh Validator is made on each call and checks this object as a whole.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
