package yes.yeseft.server.plugins.objects;

/**
 * Class JVTConfiguration.
 */
public class JVTConfiguration implements java.io.Serializable {

  // --------------------------/
  // - Class/Member Variables -/
  // --------------------------/

  /**
   * Field _classPath.
   */
  private java.lang.String _classPath;

  /**
   * Field _baseDir.
   */
  private java.lang.String _baseDir;

  /**
   * Field _printReceiptFlag.
   */
  private boolean _printReceiptFlag;

  /**
   * keeps track of state for field: _printReceiptFlag
   */
  private boolean _has_printReceiptFlag;

  /**
   * EVT Port number
   */
  private int _EVTPort;

  /**
   * keeps track of state for field: _EVTPort
   */
  private boolean _has_EVTPort;

  /**
   * Primitive fields cannot be null. Each int or boolean setting is therefore paired with a _has_
   * flag that tells a stored 0 or false apart from a value that was never set. Only the setters
   * raise a flag, and only the delete methods clear one.
   */
  private int _deleteTransAfterMin;

  /**
   * keeps track of state for field: _deleteTransAfterMin
   */
  private boolean _has_deleteTransAfterMin;

  /**
   * EVT Host name
   */
  private java.lang.String _EVTHost;

  /**
   * Unlike the primitive settings, this field has no presence flag. Null means no instance list
   * was supplied.
   */
  private InstanceConfigurationList _instanceConfigurationList;

  // ----------------/
  // - Constructors -/
  // ----------------/

  public JVTConfiguration() {
    super();
  }

  // -----------/
  // - Methods -/
  // -----------/

  /**
   * Method deleteDeleteTransAfterMin.
   */
  public void deleteDeleteTransAfterMin() {
    // Clears only the flag, and the old value stays in the field. getDeleteTransAfterMin keeps
    // returning it, so check hasDeleteTransAfterMin before trusting the getter.
    _has_deleteTransAfterMin = false;
  }

  /**
   * Method deleteEVTPort.
   */
  public void deleteEVTPort() {
    // Clears only the flag. getEVTPort keeps returning the last value, or 0 if the port was never
    // set.
    _has_EVTPort = false;
  }

  /**
   * Returns the value of field 'baseDir'.
   * 
   * @return the value of field 'baseDir'.
   */
  public java.lang.String getBaseDir() {
    return _baseDir;
  }

  /**
   * Returns the value of field 'classPath'.
   * 
   * @return the value of field 'classPath'.
   */
  public java.lang.String getClassPath() {
    return _classPath;
  }

  /**
   * Returns the value of field 'deleteTransAfterMin'.
   * 
   * @return the value of field 'deleteTransAfterMin'.
   */
  public int getDeleteTransAfterMin() {
    // Returns 0 when the value was never set. hasDeleteTransAfterMin is the only way to tell that
    // apart from a configured 0.
    return _deleteTransAfterMin;
  }

  /**
   * Returns the value of field 'EVTHost'. The field 'EVTHost' has the following
   * description: EVT Host name
   * 
   * @return the value of field 'EVTHost'.
   */
  public java.lang.String getEVTHost() {
    return _EVTHost;
  }

  /**
   * Returns the value of field 'EVTPort'. The field 'EVTPort' has the following
   * description: EVT Port number
   * 
   * @return the value of field 'EVTPort'.
   */
  public int getEVTPort() {
    // Returns 0 when the port was never set. hasEVTPort tells that apart from a configured 0.
    return _EVTPort;
  }

  public InstanceConfigurationList getInstanceConfigurationList() {
    // Returns the stored list itself, so changes made through it alter this configuration.
    return this._instanceConfigurationList;
  }

  /**
   * Returns the value of field 'printReceiptFlag'.
   * 
   * @return the value of field 'printReceiptFlag'.
   */
  public boolean getPrintReceiptFlag() {
    // Returns false both when the flag was never set and when it was set to false.
    // hasPrintReceiptFlag distinguishes the two.
    return _printReceiptFlag;
  }

  /**
   * Method hasDeleteTransAfterMin.
   * 
   * @return true if at least one DeleteTransAfterMin has been added
   */
  public boolean hasDeleteTransAfterMin() {
    return _has_deleteTransAfterMin;
  }

  /**
   * Method hasEVTPort.
   * 
   * @return true if at least one EVTPort has been added
   */
  public boolean hasEVTPort() {
    return _has_EVTPort;
  }

  /**
   * Method hasPrintReceiptFlag.
   * 
   * @return true if at least one PrintReceiptFlag has been added
   */
  public boolean hasPrintReceiptFlag() {
    // There is no delete method for this setting, so once setPrintReceiptFlag has been called this
    // stays true for the life of the object.
    return _has_printReceiptFlag;
  }

  /**
   * Method isValid.
   * 
   * @return true if this object is valid according to the schema
   */
  public boolean isValid() {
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
   * Sets the value of field 'baseDir'.
   * 
   * @param baseDir
   *          the value of field 'baseDir'.
   */
  public void setBaseDir(final java.lang.String baseDir) {
    _baseDir = baseDir;
  }

  /**
   * Sets the value of field 'classPath'.
   * 
   * @param classPath
   *          the value of field 'classPath'.
   */
  public void setClassPath(final java.lang.String classPath) {
    _classPath = classPath;
  }

  /**
   * Sets the value of field 'deleteTransAfterMin'.
   * 
   * @param deleteTransAfterMin
   *          the value of field 'deleteTransAfterMin'.
   */
  public void setDeleteTransAfterMin(final int deleteTransAfterMin) {
    _deleteTransAfterMin = deleteTransAfterMin;
    // The flag is set together with the value, so hasDeleteTransAfterMin reports the setting even
    // when the value is 0.
    _has_deleteTransAfterMin = true;
  }

  /**
   * Sets the value of field 'EVTHost'. The field 'EVTHost' has the following
   * description: EVT Host name
   * 
   * @param EVTHost
   *          the value of field 'EVTHost'.
   */
  public void setEVTHost(final java.lang.String EVTHost) {
    _EVTHost = EVTHost;
  }

  /**
   * Sets the value of field 'EVTPort'. The field 'EVTPort' has the following
   * description: EVT Port number
   * 
   * @param EVTPort
   *          the value of field 'EVTPort'.
   */
  public void setEVTPort(final int EVTPort) {
    _EVTPort = EVTPort;
    // The flag is set together with the value, so hasEVTPort reports the setting even when the
    // port is 0.
    _has_EVTPort = true;
  }

  public void setInstanceConfigurationList(
      final InstanceConfigurationList instanceConfList) {
    // Stores the reference as given. Passing null clears the list.
    this._instanceConfigurationList = instanceConfList;
  }

  /**
   * Sets the value of field 'printReceiptFlag'.
   * 
   * @param printReceiptFlag
   *          the value of field 'printReceiptFlag'.
   */
  public void setPrintReceiptFlag(final boolean printReceiptFlag) {
    _printReceiptFlag = printReceiptFlag;
    _has_printReceiptFlag = true;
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
   * @return the unmarshaled JVTConfiguration
   */
  public static JVTConfiguration unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException,
    		org.exolab.castor.xml.ValidationException {
    // The cast relies on Castor returning an instance of the class it was given.
    return (JVTConfiguration) org.exolab.castor.xml.Unmarshaller.unmarshal(
        JVTConfiguration.class,
        reader);
  }

  /**
   * Method validate.
   * 
   * @throws org.exolab.castor.xml.ValidationException
   *             if this object is an invalid instance according to the schema
   */
  public void validate() throws org.exolab.castor.xml.ValidationException {
    final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
    validator.validate(this);
  }

}
