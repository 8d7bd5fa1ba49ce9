/*
 * Holds the fields of one response record and converts it to and from XML through Castor. Most
 * fields are Strings, where null means not supplied. The retrieval reference number is a primitive
 * int, so it has its own presence flag that tells an unset value apart from a real 0. Instances
 * are filled either by the setters or by the static unmarshal, which reads XML from a Reader into
 * a new object. marshal writes the current field values out to a Writer or a SAX ContentHandler,
 * and validate and isValid check the object with Castor's Validator.
 */
package yes.api.epostransaction.objects;

public class EMVCompletePreSalesResponse implements java.io.Serializable {
	private java.lang.String _PGTR;
	private java.lang.String _PEM;
	private java.lang.String _AID;
	private java.lang.String _authorisationCode;
	/**
	 * Primitive, so it reads as 0 until a value is set; read it only when hasRetrievalRefNumber()
	 * is true.
	 */
	private int _retrievalRefNumber;
	/**
	 * Presence flag for _retrievalRefNumber: only setRetrievalRefNumber raises it and only
	 * deleteRetrievalRefNumber clears it.
	 */
	private boolean _has_retrievalRefNumber;
	private java.lang.String _authorisationResponseCode;
	private java.lang.String _acquirerResponseCode;
	private java.lang.String _authorisationMessage;
	private java.lang.String _responseHeader;
	private java.lang.String _acquirerISOResponseCode;
	private java.lang.String _hostTime;
	private java.lang.String _hostDate;
	private java.lang.String _TPK;
	private java.lang.String _TMK;
	private java.lang.String _TAK;
	private java.lang.String _responseRRN;
	private java.lang.String _MAC;
	private java.lang.String _TVR;
	private java.lang.String _applicationLabel;
	/**
	 * Clears only the presence flag and keeps the stored int. After setRetrievalRefNumber(42) and
	 * then this call, getRetrievalRefNumber() still returns 42 while hasRetrievalRefNumber()
	 * returns false.
	 */
	public void deleteRetrievalRefNumber() {
		this._has_retrievalRefNumber= false;
	}
	public java.lang.String getAID() {
		return this._AID;
	}
	public java.lang.String getAcquirerISOResponseCode() {
		return this._acquirerISOResponseCode;
	}
	public java.lang.String getAcquirerResponseCode() {
		return this._acquirerResponseCode;
	}
	public java.lang.String getApplicationLabel() {
		return this._applicationLabel;
	}
	public java.lang.String getAuthorisationCode() {
		return this._authorisationCode;
	}
	public java.lang.String getAuthorisationMessage() {
		return this._authorisationMessage;
	}
	public java.lang.String getAuthorisationResponseCode() {
		return this._authorisationResponseCode;
	}
	public java.lang.String getHostDate() {
		return this._hostDate;
	}
	public java.lang.String getHostTime() {
		return this._hostTime;
	}
	public java.lang.String getMAC() {
		return this._MAC;
	}
	public java.lang.String getPEM() {
		return this._PEM;
	}
	public java.lang.String getPGTR() {
		return this._PGTR;
	}
	public java.lang.String getResponseHeader() {
		return this._responseHeader;
	}
	public java.lang.String getResponseRRN() {
		return this._responseRRN;
	}
	/**
	 * Returns the raw int whether or not the flag is set. Check hasRetrievalRefNumber() to tell a
	 * real 0 from an unset one.
	 */
	public int getRetrievalRefNumber() {
		return this._retrievalRefNumber;
	}
	public java.lang.String getTAK() {
		return this._TAK;
	}
	public java.lang.String getTMK() {
		return this._TMK;
	}
	public java.lang.String getTPK() {
		return this._TPK;
	}
	public java.lang.String getTVR() {
		return this._TVR;
	}
	public boolean hasRetrievalRefNumber() {
		return this._has_retrievalRefNumber;
	}
	/**
	 * Runs validate and turns a ValidationException into false, so callers get a yes/no answer.
	 * Any other exception thrown during validation still propagates.
	 */
	public boolean isValid() {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}
	/**
	 * Hands this object to Castor's static Marshaller, which writes it as XML to the Writer.
	 * Failures come back as the declared MarshalException or ValidationException rather than as
	 * partial success.
	 */
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}
	/**
	 * Same as the Writer form, but Castor emits SAX events to the handler instead of writing
	 * characters. This lets the output feed another XML consumer directly.
	 */
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}
	public void setAID(java.lang.String AID) {
		this._AID=AID;
	}
	public void setAcquirerISOResponseCode(java.lang.String acquirerISOResponseCode) {
		this._acquirerISOResponseCode=acquirerISOResponseCode;
	}
	public void setAcquirerResponseCode(java.lang.String acquirerResponseCode) {
		this._acquirerResponseCode=acquirerResponseCode;
	}
	public void setApplicationLabel(java.lang.String applicationLabel) {
		this._applicationLabel=applicationLabel;
	}
	public void setAuthorisationCode(java.lang.String authorisationCode) {
		this._authorisationCode=authorisationCode;
	}
	public void setAuthorisationMessage(java.lang.String authorisationMessage) {
		this._authorisationMessage=authorisationMessage;
	}
	public void setAuthorisationResponseCode(java.lang.String authorisationResponseCode) {
		this._authorisationResponseCode=authorisationResponseCode;
	}
	public void setHostDate(java.lang.String hostDate) {
		this._hostDate=hostDate;
	}
	public void setHostTime(java.lang.String hostTime) {
		this._hostTime=hostTime;
	}
	public void setMAC(java.lang.String MAC) {
		this._MAC=MAC;
	}
	public void setPEM(java.lang.String PEM) {
		this._PEM=PEM;
	}
	public void setPGTR(java.lang.String PGTR) {
		this._PGTR=PGTR;
	}
	public void setResponseHeader(java.lang.String responseHeader) {
		this._responseHeader=responseHeader;
	}
	public void setResponseRRN(java.lang.String responseRRN) {
		this._responseRRN=responseRRN;
	}
	/**
	 * Stores the number and raises the presence flag, so even setRetrievalRefNumber(0) counts as
	 * present.
	 */
	public void setRetrievalRefNumber(int retrievalRefNumber) {
		this._retrievalRefNumber=retrievalRefNumber;
		this._has_retrievalRefNumber=true;
	}
	public void setTAK(java.lang.String TAK) {
		this._TAK=TAK;
	}
	public void setTMK(java.lang.String TMK) {
		this._TMK=TMK;
	}
	public void setTPK(java.lang.String TPK) {
		this._TPK=TPK;
	}
	public void setTVR(java.lang.String TVR) {
		this._TVR=TVR;
	}
	/**
	 * Castor builds a new instance from the XML on the reader. The cast is safe because this class
	 * literal is what Unmarshaller is asked to produce. Malformed or invalid input surfaces as the
	 * declared exceptions.
	 */
	public static yes.api.epostransaction.objects.EMVCompletePreSalesResponse unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (yes.api.epostransaction.objects.EMVCompletePreSalesResponse) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.EMVCompletePreSalesResponse.class, reader);
	}
	/**
	 * Creates a fresh Castor Validator on every call and checks this object with it. A failed
	 * check is thrown as ValidationException.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
