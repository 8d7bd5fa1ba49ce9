package yes.api.eftdataset.objects;

/**
 * A product with a code, a name and two optional ints whose presence is tracked by flags.
 */
public class Product implements java.io.Serializable {

  /**
   * The strings have no flag; null means the value was never set.
   */
  private String _prodCode;
  private String _prodName;
  private int _track2Pos;
  private boolean _has_track2Pos;
  /**
   * The int fields read 0 until set; hasTrack2Pos and hasValue tell an explicit 0 from a missing
   * one.
   */
  private int _value;
  private boolean _has_value;

      //----------------/
      //- Constructors -/

  public Product() {
      super();
  } //-- yes.api.eftdataset.objects.Product()


      //-----------/
      //- Methods -/
      //-----------/

  /**
   * Returns the value of field 'prodCode'.
   *
   * @return String
   * @return the value of field 'ProdCode'.
   */
  public String getProdCode()
  {
      return this._prodCode;
  } //-- String getProdCode()

  /**
   * Returns the value of field 'prodName'.
   *
   * @return String
   * @return the value of field 'ProdName'.
   */
  public String getProdName()
  {
      return this._prodName;
  } //-- String getProdName()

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
   * Returns the value of field 'value'.
   *
   * @return int
   * @return the value of field 'Value'.
   */
  public int getValue()
  {
      // Returns 0 when unset, so check hasValue first.
      return this._value;
  } //-- int getValue()

  /**
   * Method hasTrack2Pos
   *
   */
  public boolean hasTrack2Pos()
  {
      return this._has_track2Pos;
  } //-- boolean hasTrack2Pos()

  /**
   * Method hasValue
   *
   */
  public boolean hasValue()
  {
      return this._has_value;
  } //-- boolean hasValue()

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
          // The ValidationException is turned into false and its reason is lost.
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
   * Sets the value of field 'prodCode'.
   *
   * @param prodCode the value of field 'prodCode'.
   */
  public void setProdCode(String prodCode)
  {
      this._prodCode = prodCode;
  } //-- void setProdCode(String)

  /**
   * Sets the value of field 'prodName'.
   *
   * @param prodName the value of field 'prodName'.
   */
  public void setProdName(String prodName)
  {
      this._prodName = prodName;
  } //-- void setProdName(String)

  /**
   * Sets the value of field 'track2Pos'.
   *
   * @param track2Pos the value of field 'track2Pos'.
   */
  public void setTrack2Pos(int track2Pos)
  {
      this._track2Pos = track2Pos;
      // There is no delete method, so once set this flag stays true for the life of the object.
      this._has_track2Pos = true;
  } //-- void setTrack2Pos(int)

  /**
   * Sets the value of field 'value'.
   *
   * @param value the value of field 'value'.
   */
  public void setValue(int value)
  {
      this._value = value;
      this._has_value = true;
  } //-- void setValue(int)

  /**
   * Method unmarshal
   *
   * @param reader
   */
  public static yes.api.eftdataset.objects.Product unmarshal(java.io.Reader reader)
          throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
  {
      // This builds a fresh Product from XML; the cast matches the class passed to Unmarshaller.
      return (yes.api.eftdataset.objects.Product) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.eftdataset.objects.Product.class, reader);
  } //-- yes.api.eftdataset.objects.Product unmarshal(java.io.Reader)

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
