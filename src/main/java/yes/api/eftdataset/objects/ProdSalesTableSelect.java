package yes.api.eftdataset.objects;

/**
 * Holds an ordered list of ProdSelection entries plus an optional track2Pos whose presence is
 * tracked by a flag.
 */
public class ProdSalesTableSelect implements java.io.Serializable {

  private int _track2Pos;
  private boolean _has_track2Pos;
  /**
   * This is a raw Vector. Every entry is cast to ProdSelection when read, so only ProdSelection
   * objects or null belong in it.
   */
  private java.util.Vector _prodSelectionList;

  public ProdSalesTableSelect() {
      super();
      // Created here so the list is never null; an empty list gives a count of 0 and a zero-length
      // array.
      _prodSelectionList = new java.util.Vector();
  } //-- yes.api.eftdataset.objects.ProdSalesTableSelect()


      //-----------/
      //- Methods -/
      //-----------/

  /**
   * Method addProdSelection
   * 
   * @param vProdSelection
   */
  public void addProdSelection(ProdSelection vProdSelection)
      throws IndexOutOfBoundsException
  {
      _prodSelectionList.addElement(vProdSelection);
  } //-- void addProdSelection(ProdSelection) 

  /**
   * Method addProdSelection
   * 
   * @param index
   * @param vProdSelection
   */
  public void addProdSelection(int index, ProdSelection vProdSelection)
      throws IndexOutOfBoundsException
  {
      // An index equal to the size appends. An index below 0 or above the size makes Vector throw
      // before anything is inserted.
      _prodSelectionList.insertElementAt(vProdSelection, index);
  } //-- void addProdSelection(int, ProdSelection) 

  /**
   * Method enumerateProdSelection
   * 
   */
  public java.util.Enumeration enumerateProdSelection()
  {
      // The enumeration walks the live list, not a copy.
      return _prodSelectionList.elements();
  } //-- java.util.Enumeration enumerateProdSelection() 

  /**
   * Method getProdSelection
   * 
   * @param index
   */
  public ProdSelection getProdSelection(int index)
      throws IndexOutOfBoundsException
  {
      //-- check bounds for index
      if ((index < 0) || (index >= _prodSelectionList.size())) {
          // The explicit check rejects negative indexes and indexes at or past the size before
          // Vector is touched.
          throw new IndexOutOfBoundsException();
      }
      
      return (ProdSelection) _prodSelectionList.elementAt(index);
  } //-- ProdSelection getProdSelection(int) 

  /**
   * Method getProdSelection
   * 
   */
  public ProdSelection[] getProdSelection()
  {
      int size = _prodSelectionList.size();
      // The array is new, but its entries are the same ProdSelection objects held in the list.
      ProdSelection[] mArray = new ProdSelection[size];
      for (int index = 0; index < size; index++) {
          mArray[index] = (ProdSelection) _prodSelectionList.elementAt(index);
      }
      return mArray;
  } //-- ProdSelection[] getProdSelection() 

  /**
   * Method getProdSelectionCount
   * 
   */
  public int getProdSelectionCount()
  {
      return _prodSelectionList.size();
  } //-- int getProdSelectionCount() 

  /**
   * Returns the value of field 'track2Pos'.
   * 
   * @return int
   * @return the value of field 'Track2Pos'.
   */
  public int getTrack2Pos()
  {
      return this._track2Pos;
  } //-- int getTrack2Pos()

  /**
   * Method hasTrack2Pos
   * 
   */
  public boolean hasTrack2Pos()
  {
      return this._has_track2Pos;
  } //-- boolean hasTrack2Pos()

  /**
   * Method isValid
   * 
   */
  public boolean isValid()
  {
      try {
          this.validate();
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
   * Method removeAllProdSelection
   * 
   */
  public void removeAllProdSelection()
  {
      _prodSelectionList.removeAllElements();
  } //-- void removeAllProdSelection() 

  /**
   * Method removeProdSelection
   * 
   * @param index
   */
  public ProdSelection removeProdSelection(int index)
  {
      // There is no explicit bounds check here; an out-of-range index fails in elementAt before
      // anything is removed.
      Object obj = _prodSelectionList.elementAt(index);
      _prodSelectionList.removeElementAt(index);
      return (ProdSelection) obj;
  } //-- ProdSelection removeProdSelection(int) 

  /**
   * Method setProdSelection
   * 
   * @param index
   * @param vProdSelection
   */
  public void setProdSelection(int index, ProdSelection vProdSelection)
      throws IndexOutOfBoundsException
  {
      //-- check bounds for index
      if ((index < 0) || (index >= _prodSelectionList.size())) {
          throw new IndexOutOfBoundsException();
      }
      _prodSelectionList.setElementAt(vProdSelection, index);
  } //-- void setProdSelection(int, ProdSelection) 

  /**
   * Method setProdSelection
   * 
   * @param prodSelectionArray
   */
  public void setProdSelection(ProdSelection[] prodSelectionArray)
  {
      //-- copy array
      _prodSelectionList.removeAllElements();
      // The old entries are cleared first, so the list ends up holding exactly the array's entries
      // in the same order, null entries included.
      for (int i = 0; i < prodSelectionArray.length; i++) {
          _prodSelectionList.addElement(prodSelectionArray[i]);
      }
  } //-- void setProdSelection(ProdSelection[]) 

  /**
   * Sets the value of field 'track2Pos'.
   * 
   * @param track2Pos the value of field 'track2Pos'.
   */
  public void setTrack2Pos(int track2Pos)
  {
      this._track2Pos = track2Pos;
      // The flag is raised even for 0, and no delete method exists to lower it again.
      this._has_track2Pos = true;
  } //-- void setTrack2Pos(int) 

  /**
   * Method unmarshal
   * 
   * @param reader
   */
  public static yes.api.eftdataset.objects.ProdSalesTableSelect unmarshal(java.io.Reader reader)
      throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
  {
      return (yes.api.eftdataset.objects.ProdSalesTableSelect) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.eftdataset.objects.ProdSalesTableSelect.class, reader);
  } //-- yes.api.eftdataset.objects.ProdSalesTableSelect unmarshal(java.io.Reader) 

  /**
   * Method validate
   * 
   */
  public void validate()
      throws org.exolab.castor.xml.ValidationException
  {
      org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
      validator.validate(this);
  } //-- void validate() 

}
