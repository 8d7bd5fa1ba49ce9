/*
 * Holds the string fields of one request and converts it to and from XML through Castor. The
 * fields are merchant and terminal ids, a card number, encrypted card data with its type, key
 * serial number and initialization vector, and an expiry date. Because every field is a String,
 * null alone means not supplied and no presence flags are needed. The object is filled by setters
 * or by unmarshal, and it is written out by marshal.
 */
package yes.api.epostransaction.objects;

public class EMVGetCardTypeRequest implements java.io.Serializable {
	private java.lang.String _MID;
	private java.lang.String _TID;
	/**
	 * Plain and encrypted card data are independent fields; nothing in this class requires either
	 * one, both, or neither.
	 */
	private java.lang.String _PAN;
	private java.lang.String _CHDEncryptionType;
	private java.lang.String _CHDEncryptionData;
	private java.lang.String _CHDKSN;
	private java.lang.String _initializationVector;
	private java.lang.String _expiryDate;
	public java.lang.String getCHDEncryptionData() {
		return this._CHDEncryptionData;
	}
	public java.lang.String getCHDEncryptionType() {
		return this._CHDEncryptionType;
	}
	public java.lang.String getCHDKSN() {
		return this._CHDKSN;
	}
	public java.lang.String getExpiryDate() {
		return this._expiryDate;
	}
	public java.lang.String getInitializationVector() {
		return this._initializationVector;
	}
	public java.lang.String getMID() {
		return this._MID;
	}
	public java.lang.String getPAN() {
		return this._PAN;
	}
	public java.lang.String getTID() {
		return this._TID;
	}
	/**
	 * Converts a ValidationException from validate into false; any other exception still
	 * propagates.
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
	 * Writes this object as XML via Castor's static Marshaller; an object that fails Castor's
	 * checks surfaces as the declared exception.
	 */
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}
	public void setCHDEncryptionData(java.lang.String CHDEncryptionData) {
		this._CHDEncryptionData=CHDEncryptionData;
	}
	public void setCHDEncryptionType(java.lang.String CHDEncryptionType) {
		this._CHDEncryptionType=CHDEncryptionType;
	}
	public void setCHDKSN(java.lang.String CHDKSN) {
		this._CHDKSN=CHDKSN;
	}
	public void setExpiryDate(java.lang.String expiryDate) {
		this._expiryDate=expiryDate;
	}
	public void setInitializationVector(java.lang.String initializationVector) {
		this._initializationVector=initializationVector;
	}
	public void setMID(java.lang.String MID) {
		this._MID=MID;
	}
	public void setPAN(java.lang.String PAN) {
		this._PAN=PAN;
	}
	public void setTID(java.lang.String TID) {
		this._TID=TID;
	}
	/**
	 * Parses XML from the reader into a new instance of this class; the cast matches the class
	 * literal passed to Castor.
	 */
	public static yes.api.epostransaction.objects.EMVGetCardTypeRequest unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (yes.api.epostransaction.objects.EMVGetCardTypeRequest) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.EMVGetCardTypeRequest.class, reader);
	}
	/**
	 * Uses a new Validator per call and holds no validation state between calls.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
