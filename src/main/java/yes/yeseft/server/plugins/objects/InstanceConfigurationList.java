package yes.yeseft.server.plugins.objects;

import java.util.Vector;

/**
 * Class InstanceConfigurationList.
 */
public class InstanceConfigurationList implements java.io.Serializable {

  // --------------------------/
  // - Class/Member Variables -/
  // --------------------------/

  /**
   * Field _instanceConfigurationList.
   */
  private java.util.Vector _instanceConfigurationList;

  // ----------------/
  // - Constructors -/
  // ----------------/

  public InstanceConfigurationList() {
    super();
    // The list starts empty and is never null, so the count and array getters return 0 and an
    // empty array before anything is added. Vector locks each single call, but not a sequence of
    // calls such as a size check followed by a read.
    _instanceConfigurationList = new Vector();
  }

  // -----------/
  // - Methods -/
  // -----------/

  /**
   * Method addInstanceConfiguration.
   * 
   * @param vInstanceConfiguration
   * @throws java.lang.IndexOutOfBoundsException
   *             if the index given is outside the bounds of the collection
   */
  public void addInstanceConfiguration(final InstanceConfiguration vInstanceConfiguration)
    throws java.lang.IndexOutOfBoundsException {
    // Appends at the end. Null entries are accepted because Vector does not reject them.
    _instanceConfigurationList.addElement(vInstanceConfiguration);
  }

  /**
   * Method addInstanceConfiguration.
   * 
   * @param index
   * @param vInstanceConfiguration
   * @throws java.lang.IndexOutOfBoundsException
   *             if the index given is outside the bounds of the collection
   */
  public void addInstanceConfiguration(final int index,
      final InstanceConfiguration vInstanceConfiguration)
    throws java.lang.IndexOutOfBoundsException {
    // insertElementAt accepts an index from 0 to size inclusive, and an index equal to size
    // appends. Any other index throws ArrayIndexOutOfBoundsException, which is an
    // IndexOutOfBoundsException.
    _instanceConfigurationList.insertElementAt(vInstanceConfiguration, index);
  }

  /**
   * Method enumerateInstanceConfiguration.
   * 
   * @return an Enumeration over all InstanceConfiguration elements
   */
  public java.util.Enumeration enumerateInstanceConfiguration() {
    // The Enumeration reads the live Vector, so adding or removing elements while enumerating
    // changes what it yields.
    return _instanceConfigurationList.elements();
  }

  /**
   * Method getInstanceConfiguration.
   * 
   * @param index
   * @throws java.lang.IndexOutOfBoundsException
   *             if the index given is outside the bounds of the collection
   * @return the value of the InstanceConfiguration at the given index
   */
  public InstanceConfiguration getInstanceConfiguration(final int index)
    throws java.lang.IndexOutOfBoundsException {
    // check bounds for index
    if ((index < 0) || (index > _instanceConfigurationList.size())) {
      throw new IndexOutOfBoundsException();
    }

    return (InstanceConfiguration) _instanceConfigurationList.elementAt(index);
  }

  /**
   * Method getInstanceConfiguration.Returns the contents of the collection in
   * an Array.
   * 
   * @return this collection as an Array
   */
  public InstanceConfiguration[] getInstanceConfiguration() {
    // Builds a new array on each call. The elements are shared by reference with the list, so
    // changes to an element show through both.
    final int size = _instanceConfigurationList.size();
    final InstanceConfiguration[] mArray = new InstanceConfiguration[size];
    for (int index = 0; index < size; index++) {
      mArray[index] = (InstanceConfiguration) _instanceConfigurationList
          .elementAt(index);
    }
    return mArray;
  }

  /**
   * Method getInstanceConfigurationCount.
   * 
   * @return the size of this collection
   */
  public int getInstanceConfigurationCount() {
    return _instanceConfigurationList.size();
  }

  /**
   * Method isValid.
   * 
   * @return true if this object is valid according to the schema
   */
  public boolean isValid() {
    // Turns a schema failure into false and drops the exception detail. Call validate to learn
    // what failed.
    try {
      this.validate();
    }
    catch (final org.exolab.castor.xml.ValidationException vex) {
      return false;
    }
    return true;
  }

  /**
   * Method marshal.
   * 
   * @param out
   * @throws org.exolab.castor.xml.MarshalException
   *             if object is null or if any SAXException is thrown during
   *             marshaling
   * @throws org.exolab.castor.xml.ValidationException
   *             if this object is an invalid instance according to the schema
   */
  public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException,
    		org.exolab.castor.xml.ValidationException {
    // Castor may reject the object with ValidationException before anything is written.
    org.exolab.castor.xml.Marshaller.marshal(this, out);
  }

  /**
   * Method marshal.
   * 
   * @param handler
   * @throws java.io.IOException
   *             if an IOException occurs during marshaling
   * @throws org.exolab.castor.xml.ValidationException
   *             if this object is an invalid instance according to the schema
   * @throws org.exolab.castor.xml.MarshalException
   *             if object is null or if any SAXException is thrown during
   *             marshaling
   */
  public void marshal(final org.xml.sax.ContentHandler handler)
      throws java.io.IOException,
    		org.exolab.castor.xml.MarshalException,
    		org.exolab.castor.xml.ValidationException {
    org.exolab.castor.xml.Marshaller.marshal(this, handler);
  }

  /**
   * Method removeAllInstanceConfiguration.
   */
  public void removeAllInstanceConfiguration() {
    _instanceConfigurationList.removeAllElements();
  }

  /**
   * Method removeInstanceConfiguration.
   * 
   * @param index
   * @return the element removed from the collection
   */
  public InstanceConfiguration removeInstanceConfiguration(final int index) {
    // The element is read before removal so that it can be returned. An out-of-range index throws
    // from elementAt and leaves the list unchanged.
    final java.lang.Object obj = _instanceConfigurationList.elementAt(index);
    _instanceConfigurationList.removeElementAt(index);
    return (InstanceConfiguration) obj;
  }

  /**
   * Method setInstanceConfiguration.
   * 
   * @param index
   * @param vInstanceConfiguration
   * @throws java.lang.IndexOutOfBoundsException
   *             if the index given is outside the bounds of the collection
   */
  public void setInstanceConfiguration(final int index,
      final InstanceConfiguration vInstanceConfiguration)
    throws java.lang.IndexOutOfBoundsException {
    // check bounds for index
    if ((index < 0) || (index > _instanceConfigurationList.size())) {
      throw new IndexOutOfBoundsException();
    }
    _instanceConfigurationList.setElementAt(vInstanceConfiguration, index);
  }

  /**
   * Method setInstanceConfiguration.
   * 
   * @param instanceConfigurationArray
   */
  public void setInstanceConfiguration(
      final InstanceConfiguration[] instanceConfigurationArray) {
    // -- copy array
    _instanceConfigurationList.removeAllElements();
    // The list is cleared before this loop, so a null array throws NullPointerException and leaves
    // the list empty. Elements are copied by reference, so later changes to the array slots do not
    // affect the list.
    for (int i = 0; i < instanceConfigurationArray.length; i++) {
      _instanceConfigurationList.addElement(instanceConfigurationArray[i]);
    }
  }

  /**
   * Method unmarshal.
   * 
   * @param reader
   * @throws org.exolab.castor.xml.MarshalException
   *             if object is null or if any SAXException is thrown during
   *             marshaling
   * @throws org.exolab.castor.xml.ValidationException
   *             if this object is an invalid instance according to the schema
   * @return the unmarshaled InstanceConfigurationList
   */
  public static InstanceConfigurationList unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException,
    		org.exolab.castor.xml.ValidationException {
    // The cast relies on Castor returning an instance of the class it was given.
    return (InstanceConfigurationList) org.exolab.castor.xml.Unmarshaller.unmarshal(
        InstanceConfigurationList.class,
        reader);
  }

  /**
   * Method validate.
   * 
   * @throws org.exolab.castor.xml.ValidationException
   *             if this object is an invalid instance according to the schema
   */
  public void validate() throws org.exolab.castor.xml.ValidationException {
    // A fresh Validator is created on each call. It checks this object against the constraints
    // Castor knows for the class.
    final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
    validator.validate(this);
  }

}
