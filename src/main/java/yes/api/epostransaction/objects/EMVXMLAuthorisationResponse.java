/*
 * Holds the result fields of an authorisation response and converts them to and from XML through
 * Castor. Four fields are primitives: the id, the decision, the ICC flag and the approved amount.
 * Each of them is paired with a has-flag that its setter raises, because a primitive cannot be
 * null and its default (0 or false) would otherwise look like a real value. The String fields use
 * null for absent. Only the approved amount and the ICC flag can be cleared again through delete
 * methods. The id and the decision stay marked present once set, for the life of the object.
 */
package yes.api.epostransaction.objects;

public class EMVXMLAuthorisationResponse implements java.io.Serializable {
	/**
	 * Defaults to 0 until set; _has_authorisationId records whether it was ever assigned.
	 */
	private long _authorisationId;
	private boolean _has_authorisationId;
	/**
	 * Defaults to 0. No delete method exists for it, so once setAuthorisationDecision runs,
	 * hasAuthorisationDecision stays true.
	 */
	private int _authorisationDecision;
	private boolean _has_authorisationDecision;
	private java.lang.String _issuerScriptData;
	private java.lang.String _issuerAuthenticationData;
	private java.lang.String _authorisationResponseCode;
	private java.lang.String _authorisationCode;
	/**
	 * Defaults to false, which is indistinguishable from an explicit false unless
	 * hasICCTransaction() is checked.
	 */
	private boolean _ICCTransaction;
	private boolean _has_ICCTransaction;
	private java.lang.String _hostTransRefInfo;
	/**
	 * Defaults to 0; an explicit approved amount of 0 is told apart only by hasApprovedAmount().
	 */
	private long _approvedAmount;
	private boolean _has_approvedAmount;
	private java.lang.String _acquirerResponseCode;
	private java.lang.String _authorisationMessage;
	private java.lang.String _responseRRN;
	private java.lang.String _batchNumber;
	private java.lang.String _recordNumber;
	/**
	 * Clears the presence flag only. getApprovedAmount() keeps returning the last value set, e.g.
	 * 1500 after setApprovedAmount(1500), even though hasApprovedAmount() is now false.
	 */
	public void deleteApprovedAmount() {
		this._has_approvedAmount= false;
	}
	/**
	 * Clears only the presence flag. getICCTransaction() still returns whatever was last set.
	 */
	public void deleteICCTransaction() {
		this._has_ICCTransaction= false;
	}
	public java.lang.String getAcquirerResponseCode() {
		return this._acquirerResponseCode;
	}
	public long getApprovedAmount() {
		return this._approvedAmount;
	}
	public java.lang.String getAuthorisationCode() {
		return this._authorisationCode;
	}
	public int getAuthorisationDecision() {
		return this._authorisationDecision;
	}
	/**
	 * Returns the raw long whether or not hasAuthorisationId() is true; unset reads as 0.
	 */
	public long getAuthorisationId() {
		return this._authorisationId;
	}
	public java.lang.String getAuthorisationMessage() {
		return this._authorisationMessage;
	}
	public java.lang.String getAuthorisationResponseCode() {
		return this._authorisationResponseCode;
	}
	public java.lang.String getBatchNumber() {
		return this._batchNumber;
	}
	public java.lang.String getHostTransRefInfo() {
		return this._hostTransRefInfo;
	}
	/**
	 * Returns the raw boolean; pair with hasICCTransaction() to know whether it was supplied.
	 */
	public boolean getICCTransaction() {
		return this._ICCTransaction;
	}
	public java.lang.String getIssuerAuthenticationData() {
		return this._issuerAuthenticationData;
	}
	public java.lang.String getIssuerScriptData() {
		return this._issuerScriptData;
	}
	public java.lang.String getRecordNumber() {
		return this._recordNumber;
	}
	public java.lang.String getResponseRRN() {
		return this._responseRRN;
	}
	public boolean hasApprovedAmount() {
		return this._has_approvedAmount;
	}
	/**
	 * Becomes true on the first setAuthorisationDecision call and stays true, since nothing in the
	 * class resets it.
	 */
	public boolean hasAuthorisationDecision() {
		return this._has_authorisationDecision;
	}
	public boolean hasAuthorisationId() {
		return this._has_authorisationId;
	}
	public boolean hasICCTransaction() {
		return this._has_ICCTransaction;
	}
	public boolean isValid() {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}
	public void setAcquirerResponseCode(java.lang.String acquirerResponseCode) {
		this._acquirerResponseCode=acquirerResponseCode;
	}
	/**
	 * Stores the amount and marks it present, so setApprovedAmount(0) still counts as supplied.
	 */
	public void setApprovedAmount(long approvedAmount) {
		this._approvedAmount=approvedAmount;
		this._has_approvedAmount=true;
	}
	public void setAuthorisationCode(java.lang.String authorisationCode) {
		this._authorisationCode=authorisationCode;
	}
	/**
	 * Raises the presence flag along with the value; the flag cannot be lowered afterwards.
	 */
	public void setAuthorisationDecision(int authorisationDecision) {
		this._authorisationDecision=authorisationDecision;
		this._has_authorisationDecision=true;
	}
	/**
	 * Stores the id and marks it present; as with the decision, there is no matching delete.
	 */
	public void setAuthorisationId(long authorisationId) {
		this._authorisationId=authorisationId;
		this._has_authorisationId=true;
	}
	public void setAuthorisationMessage(java.lang.String authorisationMessage) {
		this._authorisationMessage=authorisationMessage;
	}
	public void setAuthorisationResponseCode(java.lang.String authorisationResponseCode) {
		this._authorisationResponseCode=authorisationResponseCode;
	}
	public void setBatchNumber(java.lang.String batchNumber) {
		this._batchNumber=batchNumber;
	}
	public void setHostTransRefInfo(java.lang.String hostTransRefInfo) {
		this._hostTransRefInfo=hostTransRefInfo;
	}
	/**
	 * Marks the flag present even when the value passed is false.
	 */
	public void setICCTransaction(boolean ICCTransaction) {
		this._ICCTransaction=ICCTransaction;
		this._has_ICCTransaction=true;
	}
	public void setIssuerAuthenticationData(java.lang.String issuerAuthenticationData) {
		this._issuerAuthenticationData=issuerAuthenticationData;
	}
	public void setIssuerScriptData(java.lang.String issuerScriptData) {
		this._issuerScriptData=issuerScriptData;
	}
	public void setRecordNumber(java.lang.String recordNumber) {
		this._recordNumber=recordNumber;
	}
	public void setResponseRRN(java.lang.String responseRRN) {
		this._responseRRN=responseRRN;
	}
	/**
	 * Castor reads the XML into a new instance of this class. Primitive fields missing from the
	 * input keep their defaults, and their has-flags stay false unless the matching setter is
	 * called.
	 */
	public static yes.api.epostransaction.objects.EMVXMLAuthorisationResponse unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (yes.api.epostransaction.objects.EMVXMLAuthorisationResponse) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.EMVXMLAuthorisationResponse.class, reader);
	}
	/**
	 * Checks the object with a new Castor Validator and throws ValidationException when a check
	 * fails.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
