/*
 * Gathers the string fields of a CAPK file create request, including key parts and their paired
 * length fields, and moves them to and from XML via Castor. Setters fill the object, validate() or
 * isValid() check it, marshal() writes it, and the static unmarshal() reads a new one from a
 * Reader.
 */
package MelviRo.emv.request;

public class CAPKFileCreateRequest implements java.io.Serializable {
	/**
	 * Every length field is a separate String that nothing here derives from or compares with its
	 * value field, so a caller who changes RID, PKIndex, modulus or exponent must update the
	 * matching length itself.
	 */
	private java.lang.String _msgLength;
	private java.lang.String _RIDLength;
	private java.lang.String _RID;
	private java.lang.String _PKIndexLength;
	private java.lang.String _PKIndex;
	private java.lang.String _modulusLength;
	private java.lang.String _modulus;
	private java.lang.String _exponentLength;
	private java.lang.String _exponent;
	/**
	 * Check sum and expiry date are kept exactly as given; this class neither computes nor parses
	 * them.
	 */
	private java.lang.String _checkSum;
	private java.lang.String _expiryDate;

	public CAPKFileCreateRequest() {
		super();
	}

	public java.lang.String getCheckSum() {
		return _checkSum;
	}

	public java.lang.String getExpiryDate() {
		return _expiryDate;
	}

	public java.lang.String getExponent() {
		return _exponent;
	}

	public java.lang.String getExponentLength() {
		return _exponentLength;
	}

	public java.lang.String getModulus() {
		return _modulus;
	}

	public java.lang.String getModulusLength() {
		return _modulusLength;
	}

	public java.lang.String getMsgLength() {
		return _msgLength;
	}

	public java.lang.String getPKIndex() {
		return _PKIndex;
	}

	public java.lang.String getPKIndexLength() {
		return _PKIndexLength;
	}

	public java.lang.String getRID() {
		return _RID;
	}

	public java.lang.String getRIDLength() {
		return _RIDLength;
	}

	/**
	 * Reports false only when validate() throws ValidationException; success returns true and
	 * other exceptions escape.
	 */
	public boolean isValid() {
		try {
			this.validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	/**
	 * Produces the same document as the Writer form but delivers it as SAX events to the handler;
	 * this form also declares IOException.
	 */
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	public void setCheckSum(java.lang.String checkSum) {
		this._checkSum = checkSum;
	}

	public void setExpiryDate(java.lang.String expiryDate) {
		this._expiryDate = expiryDate;
	}

	public void setExponent(java.lang.String exponent) {
		this._exponent = exponent;
	}

	public void setExponentLength(java.lang.String exponentLength) {
		this._exponentLength = exponentLength;
	}

	public void setModulus(java.lang.String modulus) {
		this._modulus = modulus;
	}

	public void setModulusLength(java.lang.String modulusLength) {
		this._modulusLength = modulusLength;
	}

	public void setMsgLength(java.lang.String msgLength) {
		this._msgLength = msgLength;
	}

	public void setPKIndex(java.lang.String PKIndex) {
		this._PKIndex = PKIndex;
	}

	public void setPKIndexLength(java.lang.String PKIndexLength) {
		this._PKIndexLength = PKIndexLength;
	}

	public void setRID(java.lang.String RID) {
		this._RID = RID;
	}

	public void setRIDLength(java.lang.String RIDLength) {
		this._RIDLength = RIDLength;
	}

	public static CAPKFileCreateRequest unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (CAPKFileCreateRequest) org.exolab.castor.xml.Unmarshaller.unmarshal(CAPKFileCreateRequest.class, reader);
	}

	/**
	 * A new Castor Validator is built on every call, so no validation state carries over between
	 * calls.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
