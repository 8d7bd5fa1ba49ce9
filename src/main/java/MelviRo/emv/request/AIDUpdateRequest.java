/*
 * Carries the string fields of an AID update request and turns them into XML and back through the
 * Castor library. Callers fill it with the setters, may check it with validate() or isValid(),
 * then write it with marshal(); unmarshal() builds a new instance from a Reader.
 */
package MelviRo.emv.request;

public class AIDUpdateRequest implements java.io.Serializable {
	/**
	 * Each field stays null until its setter or unmarshalling assigns it, and the setters store
	 * whatever they are given, including null or empty strings.
	 */
	private java.lang.String _recordNumber;
	private java.lang.String _AIDNumber;
	private java.lang.String _supportedAID;
	private java.lang.String _partialNameFlag;
	private java.lang.String _termAVN;
	private java.lang.String _secTermAVN;
	private java.lang.String _recommendAIDName;

	public AIDUpdateRequest() {
		super();
	}

	public java.lang.String getAIDNumber() {
		return _AIDNumber;
	}

	public java.lang.String getPartialNameFlag() {
		return _partialNameFlag;
	}

	public java.lang.String getRecommendAIDName() {
		return _recommendAIDName;
	}

	public java.lang.String getRecordNumber() {
		return _recordNumber;
	}

	public java.lang.String getSecTermAVN() {
		return _secTermAVN;
	}

	public java.lang.String getSupportedAID() {
		return _supportedAID;
	}

	public java.lang.String getTermAVN() {
		return _termAVN;
	}

	/**
	 * Turns a ValidationException from validate() into false; any other exception, such as a
	 * runtime error inside Castor, still propagates.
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
	 * Castor writes this object's properties to the writer as XML; the declared
	 * ValidationException means a failed check can surface here too.
	 */
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	public void setAIDNumber(java.lang.String AIDNumber) {
		this._AIDNumber = AIDNumber;
	}

	public void setPartialNameFlag(java.lang.String partialNameFlag) {
		this._partialNameFlag = partialNameFlag;
	}

	public void setRecommendAIDName(java.lang.String recommendAIDName) {
		this._recommendAIDName = recommendAIDName;
	}

	public void setRecordNumber(java.lang.String recordNumber) {
		this._recordNumber = recordNumber;
	}

	public void setSecTermAVN(java.lang.String secTermAVN) {
		this._secTermAVN = secTermAVN;
	}

	public void setSupportedAID(java.lang.String supportedAID) {
		this._supportedAID = supportedAID;
	}

	public void setTermAVN(java.lang.String termAVN) {
		this._termAVN = termAVN;
	}

	/**
	 * Static factory: Castor parses the reader and returns a new AIDUpdateRequest, throwing
	 * MarshalException when the input cannot be read or mapped.
	 */
	public static AIDUpdateRequest unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (AIDUpdateRequest) org.exolab.castor.xml.Unmarshaller.unmarshal(AIDUpdateRequest.class, reader);
	}

	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
