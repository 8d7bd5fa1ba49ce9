/*
 * Stores an EST table update request as eight string fields and uses Castor to write it as XML or
 * read one back. Setters and getters are the only way to change or see the fields; validate() and
 * isValid() check them, marshal() emits XML and unmarshal() builds a new instance from a Reader.
 */
package MelviRo.emv.request;

public class ESTTableUpdateRequest implements java.io.Serializable {
	private java.lang.String _msgLength;
	private java.lang.String _recordNumber;
	/**
	 * The transaction count is a String, so the class performs no numeric conversion or bounds
	 * check on it.
	 */
	private java.lang.String _lnNbrOfTransactions;
	private java.lang.String _schemeLabel;
	private java.lang.String _RID;
	/**
	 * CSNList and CSNListFile are separate fields; setting one leaves the other as it was.
	 */
	private java.lang.String _CSNList;
	private java.lang.String _inEMVTableRecord;
	private java.lang.String _CSNListFile;

	public ESTTableUpdateRequest() {
		super();
	}

	public java.lang.String getCSNList() {
		return _CSNList;
	}

	public java.lang.String getCSNListFile() {
		return _CSNListFile;
	}

	public java.lang.String getInEMVTableRecord() {
		return _inEMVTableRecord;
	}

	public java.lang.String getLnNbrOfTransactions() {
		return _lnNbrOfTransactions;
	}

	public java.lang.String getMsgLength() {
		return _msgLength;
	}

	public java.lang.String getRID() {
		return _RID;
	}

	public java.lang.String getRecordNumber() {
		return _recordNumber;
	}

	public java.lang.String getSchemeLabel() {
		return _schemeLabel;
	}

	/**
	 * True when validate() returns normally, false on ValidationException; other exceptions are
	 * not caught.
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

	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	public void setCSNList(java.lang.String CSNList) {
		this._CSNList = CSNList;
	}

	public void setCSNListFile(java.lang.String CSNListFile) {
		this._CSNListFile = CSNListFile;
	}

	public void setInEMVTableRecord(java.lang.String inEMVTableRecord) {
		this._inEMVTableRecord = inEMVTableRecord;
	}

	public void setLnNbrOfTransactions(java.lang.String lnNbrOfTransactions) {
		this._lnNbrOfTransactions = lnNbrOfTransactions;
	}

	public void setMsgLength(java.lang.String msgLength) {
		this._msgLength = msgLength;
	}

	public void setRID(java.lang.String RID) {
		this._RID = RID;
	}

	public void setRecordNumber(java.lang.String recordNumber) {
		this._recordNumber = recordNumber;
	}

	public void setSchemeLabel(java.lang.String schemeLabel) {
		this._schemeLabel = schemeLabel;
	}

	/**
	 * Castor parses the reader into a new ESTTableUpdateRequest; failures to read or map the XML
	 * raise MarshalException.
	 */
	public static ESTTableUpdateRequest unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (ESTTableUpdateRequest) org.exolab.castor.xml.Unmarshaller.unmarshal(ESTTableUpdateRequest.class, reader);
	}

	/**
	 * A new Validator per call keeps each check independent of earlier ones.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
