/*
 * Represents one EEST table update request as ten string fields and converts it to and from XML
 * with Castor. Callers set fields, optionally check them with validate() or isValid(), and write
 * them with marshal(); unmarshal() reads a new object from a Reader. No method reads one field to
 * compute another.
 */
package MelviRo.emv.request;

public class EESTTableUpdateRequest implements java.io.Serializable {
	/**
	 * msgLength is stored independently of the other fields, so it is not recalculated when they
	 * change and the caller must keep it consistent.
	 */
	private java.lang.String _msgLength;
	private java.lang.String _recordNumber;
	private java.lang.String _supportedAid;
	private java.lang.String _EMVRecordNumber;
	private java.lang.String _maxAidLength;
	private java.lang.String _applicationFlow;
	private java.lang.String _partialName;
	/**
	 * The flag fields are Strings, not booleans, so their setters accept any text, null included.
	 */
	private java.lang.String _acctSelFlag;
	private java.lang.String _CTLSEnableFlag;
	private java.lang.String _transactionScheme;

	public EESTTableUpdateRequest() {
		super();
	}

	public java.lang.String getAcctSelFlag() {
		return _acctSelFlag;
	}

	public java.lang.String getApplicationFlow() {
		return _applicationFlow;
	}

	public java.lang.String getCTLSEnableFlag() {
		return _CTLSEnableFlag;
	}

	public java.lang.String getEMVRecordNumber() {
		return _EMVRecordNumber;
	}

	public java.lang.String getMaxAidLength() {
		return _maxAidLength;
	}

	public java.lang.String getMsgLength() {
		return _msgLength;
	}

	public java.lang.String getPartialName() {
		return _partialName;
	}

	public java.lang.String getRecordNumber() {
		return _recordNumber;
	}

	public java.lang.String getSupportedAid() {
		return _supportedAid;
	}

	public java.lang.String getTransactionScheme() {
		return _transactionScheme;
	}

	/**
	 * Wraps validate(): a ValidationException becomes false, a normal return becomes true.
	 */
	public boolean isValid() {
		try {
			this.validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	/**
	 * Both marshal forms pass this object to the static Castor Marshaller, so they share the same
	 * mapping and checks and differ only in the output target.
	 */
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	public void setAcctSelFlag(java.lang.String acctSelFlag) {
		this._acctSelFlag = acctSelFlag;
	}

	public void setApplicationFlow(java.lang.String applicationFlow) {
		this._applicationFlow = applicationFlow;
	}

	public void setCTLSEnableFlag(java.lang.String CTLSEnableFlag) {
		this._CTLSEnableFlag = CTLSEnableFlag;
	}

	public void setEMVRecordNumber(java.lang.String EMVRecordNumber) {
		this._EMVRecordNumber = EMVRecordNumber;
	}

	public void setMaxAidLength(java.lang.String maxAidLength) {
		this._maxAidLength = maxAidLength;
	}

	public void setMsgLength(java.lang.String msgLength) {
		this._msgLength = msgLength;
	}

	public void setPartialName(java.lang.String partialName) {
		this._partialName = partialName;
	}

	public void setRecordNumber(java.lang.String recordNumber) {
		this._recordNumber = recordNumber;
	}

	public void setSupportedAid(java.lang.String supportedAid) {
		this._supportedAid = supportedAid;
	}

	public void setTransactionScheme(java.lang.String transactionScheme) {
		this._transactionScheme = transactionScheme;
	}

	/**
	 * Returns a new EESTTableUpdateRequest filled from the XML in reader; the cast holds because
	 * Castor is asked for this exact class.
	 */
	public static EESTTableUpdateRequest unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (EESTTableUpdateRequest) org.exolab.castor.xml.Unmarshaller.unmarshal(EESTTableUpdateRequest.class, reader);
	}

	/**
	 * Delegates to a fresh Castor Validator and signals failure only by throwing
	 * ValidationException.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
