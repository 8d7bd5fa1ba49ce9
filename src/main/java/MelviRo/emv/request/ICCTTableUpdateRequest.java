package MelviRo.emv.request;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class ICCTTableUpdateRequest.
 */
public class ICCTTableUpdateRequest implements java.io.Serializable {
	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field _recordNumber
	 */
	private String _recordNumber;

	/**
	 * Field _merchantType
	 */
	private String _merchantType;

	/**
	 * Field _termTranInfo
	 */
	private String _termTranInfo;

	/**
	 * Field _termTranType
	 */
	private String _termTranType;

	/**
	 * Field _reqReceiptLimit
	 */
	private String _reqReceiptLimit;

	/**
	 * Field _optionStatus
	 */
	private String _optionStatus;

	/**
	 * Field _readerFloorLimit
	 */
	private String _readerFloorLimit;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public ICCTTableUpdateRequest() {
		// Holds one ICCT table update as plain strings. Every field stays null until its setter
		// runs, and no setter checks format, length or null, so whatever is passed is kept as is.
		super();
	} // -- MelviRo.emv.request.ICCTTableUpdateRequest()

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Returns the value of field 'merchantType'.
	 * 
	 * @return the value of field 'MerchantType'.
	 */
	public String getMerchantType() {
		return this._merchantType;
	} // -- java.lang.String getMerchantType()

	/**
	 * Returns the value of field 'optionStatus'.
	 * 
	 * @return the value of field 'OptionStatus'.
	 */
	public String getOptionStatus() {
		return this._optionStatus;
	} // -- java.lang.String getOptionStatus()

	/**
	 * Returns the value of field 'readerFloorLimit'.
	 * 
	 * @return the value of field 'ReaderFloorLimit'.
	 */
	public String getReaderFloorLimit() {
		return this._readerFloorLimit;
	} // -- java.lang.String getReaderFloorLimit()

	/**
	 * Returns the value of field 'recordNumber'.
	 * 
	 * @return the value of field 'RecordNumber'.
	 */
	public String getRecordNumber() {
		return this._recordNumber;
	} // -- java.lang.String getRecordNumber()

	/**
	 * Returns the value of field 'reqReceiptLimit'.
	 * 
	 * @return the value of field 'ReqReceiptLimit'.
	 */
	public String getReqReceiptLimit() {
		return this._reqReceiptLimit;
	} // -- java.lang.String getReqReceiptLimit()

	/**
	 * Returns the value of field 'termTranInfo'.
	 * 
	 * @return the value of field 'TermTranInfo'.
	 */
	public String getTermTranInfo() {
		return this._termTranInfo;
	} // -- java.lang.String getTermTranInfo()

	/**
	 * Returns the value of field 'termTranType'.
	 * 
	 * @return the value of field 'TermTranType'.
	 */
	public String getTermTranType() {
		return this._termTranType;
	} // -- java.lang.String getTermTranType()

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		// Turns the result of validate() into a boolean. Only ValidationException is caught, and
		// its message is dropped, so a caller that needs the reason should call validate()
		// directly. Any other exception from the validator still reaches the caller.
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} // -- boolean isValid()

	/**
	 * Method marshal.
	 * 
	 * @param out
	 */
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Writes this object as XML through Castor's static Marshaller. A MarshalException or
		// ValidationException raised by Castor is passed straight to the caller; nothing is caught
		// here.
		Marshaller.marshal(this, out);
	} // -- void marshal(java.io.Writer)

	/**
	 * Method marshal.
	 * 
	 * @param handler
	 */
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException,
			org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// Same as the Writer form, but emits SAX events to the handler, so the XML can feed
		// another SAX consumer without first being held as text.
		Marshaller.marshal(this, handler);
	} // -- void marshal(org.xml.sax.ContentHandler)

	/**
	 * Sets the value of field 'merchantType'.
	 * 
	 * @param merchantType
	 *            the value of field 'merchantType'.
	 */
	public void setMerchantType(String merchantType) {
		this._merchantType = merchantType;
	} // -- void setMerchantType(java.lang.String)

	/**
	 * Sets the value of field 'optionStatus'.
	 * 
	 * @param optionStatus
	 *            the value of field 'optionStatus'.
	 */
	public void setOptionStatus(String optionStatus) {
		this._optionStatus = optionStatus;
	} // -- void setOptionStatus(java.lang.String)

	/**
	 * Sets the value of field 'readerFloorLimit'.
	 * 
	 * @param readerFloorLimit
	 *            the value of field 'readerFloorLimit'.
	 */
	public void setReaderFloorLimit(String readerFloorLimit) {
		this._readerFloorLimit = readerFloorLimit;
	} // -- void setReaderFloorLimit(java.lang.String)

	/**
	 * Sets the value of field 'recordNumber'.
	 * 
	 * @param recordNumber
	 *            the value of field 'recordNumber'.
	 */
	public void setRecordNumber(String recordNumber) {
		this._recordNumber = recordNumber;
	} // -- void setRecordNumber(java.lang.String)

	/**
	 * Sets the value of field 'reqReceiptLimit'.
	 * 
	 * @param reqReceiptLimit
	 *            the value of field 'reqReceiptLimit'.
	 */
	public void setReqReceiptLimit(String reqReceiptLimit) {
		this._reqReceiptLimit = reqReceiptLimit;
	} // -- void setReqReceiptLimit(java.lang.String)

	/**
	 * Sets the value of field 'termTranInfo'.
	 * 
	 * @param termTranInfo
	 *            the value of field 'termTranInfo'.
	 */
	public void setTermTranInfo(String termTranInfo) {
		this._termTranInfo = termTranInfo;
	} // -- void setTermTranInfo(java.lang.String)

	/**
	 * Sets the value of field 'termTranType'.
	 * 
	 * @param termTranType
	 *            the value of field 'termTranType'.
	 */
	public void setTermTranType(String termTranType) {
		this._termTranType = termTranType;
	} // -- void setTermTranType(java.lang.String)

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @throws org.exolab.castor.xml.MarshalException
	 *             if object is null or if any SAXException is thrown
	 *             during marshaling
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to
	 *             the schema
	 * @return the unmarshaled
	 *         MelviRo.emv.request.ICCTTableUpdateRequest
	 */
	public static ICCTTableUpdateRequest unmarshal(java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Castor's Unmarshaller returns Object, so a cast is needed. The cast holds because this
		// class is the target passed in. The result is a new instance built from the reader, not
		// an existing object filled in.
		return (ICCTTableUpdateRequest) Unmarshaller.unmarshal(ICCTTableUpdateRequest.class,
				reader);
	} // -- MelviRo.emv.request.ICCTTableUpdateRequest unmarshal(java.io.Reader)

	/**
	 * Method validate
	 * 
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		// A new Validator is made on each call, so validate() keeps no state between calls. It
		// throws ValidationException when Castor finds this object breaks a rule it holds for the
		// class.
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} // -- void validate()

}
