/*
 * Holds an EMVT table update request as fifteen string fields, declared in three blank-line
 * separated groups, and maps them to and from XML with Castor. Callers fill it with setters, can
 * test it with validate() or isValid(), write it with marshal() and rebuild one from a Reader with
 * unmarshal().
 */
package MelviRo.emv.request;

public class EMVTTableUpdateRequest implements java.io.Serializable {
	/**
	 * msgLength and recordNumber are plain strings with no link to the rest, so changing another
	 * field does not update msgLength.
	 */
	private java.lang.String _msgLength;
	private java.lang.String _recordNumber;
	
	private java.lang.String _groupName;
	/**
	 * The contactless limits and TAC values are kept as text exactly as set; nothing here parses
	 * them as amounts or bit values, so any format rule must come from validate() or the caller.
	 */
	private java.lang.String _CTLSFloorLimit;
	private java.lang.String _CTLSCVMLimit;
	private java.lang.String _CTLSTRNLimit;
	private java.lang.String _CTLSTACDefault;
	private java.lang.String _CTLSTACDenial;
	private java.lang.String _CTLSTACOnline;

	/**
	 * These six settings follow the same rule: null until set and stored unchanged.
	 */
	private java.lang.String _VISATTQ;
	private java.lang.String _MVTIndex;
	private java.lang.String _terminalCapabilities;
	private java.lang.String _additionalTerminalCapabilities;
	private java.lang.String _countryCode;
	private java.lang.String _currencyCode;


	public EMVTTableUpdateRequest() {
		super();
	}

	public java.lang.String getAdditionalTerminalCapabilities() {
		return _additionalTerminalCapabilities;
	}

	public java.lang.String getCTLSCVMLimit() {
		return _CTLSCVMLimit;
	}

	public java.lang.String getCTLSFloorLimit() {
		return _CTLSFloorLimit;
	}

	public java.lang.String getCTLSTACDefault() {
		return _CTLSTACDefault;
	}

	public java.lang.String getCTLSTACDenial() {
		return _CTLSTACDenial;
	}

	public java.lang.String getCTLSTACOnline() {
		return _CTLSTACOnline;
	}

	public java.lang.String getCTLSTRNLimit() {
		return _CTLSTRNLimit;
	}

	public java.lang.String getCountryCode() {
		return _countryCode;
	}

	public java.lang.String getCurrencyCode() {
		return _currencyCode;
	}

	public java.lang.String getGroupName() {
		return _groupName;
	}

	public java.lang.String getMVTIndex() {
		return _MVTIndex;
	}

	public java.lang.String getMsgLength() {
		return _msgLength;
	}

	public java.lang.String getRecordNumber() {
		return _recordNumber;
	}

	public java.lang.String getTerminalCapabilities() {
		return _terminalCapabilities;
	}

	public java.lang.String getVISATTQ() {
		return _VISATTQ;
	}

	/**
	 * Returns whether validate() completes; only ValidationException is turned into false.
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
	 * Castor's Marshaller writes this object as XML to out; errors while writing come back as
	 * MarshalException.
	 */
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	/**
	 * SAX variant of marshal: the handler receives the document as events instead of text, and
	 * IOException is declared as well.
	 */
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	public void setAdditionalTerminalCapabilities(java.lang.String additionalTerminalCapabilities) {
		this._additionalTerminalCapabilities = additionalTerminalCapabilities;
	}

	public void setCTLSCVMLimit(java.lang.String CTLSCVMLimit) {
		this._CTLSCVMLimit = CTLSCVMLimit;
	}

	public void setCTLSFloorLimit(java.lang.String CTLSFloorLimit) {
		this._CTLSFloorLimit = CTLSFloorLimit;
	}

	public void setCTLSTACDefault(java.lang.String CTLSTACDefault) {
		this._CTLSTACDefault = CTLSTACDefault;
	}

	public void setCTLSTACDenial(java.lang.String CTLSTACDenial) {
		this._CTLSTACDenial = CTLSTACDenial;
	}

	public void setCTLSTACOnline(java.lang.String CTLSTACOnline) {
		this._CTLSTACOnline = CTLSTACOnline;
	}

	public void setCTLSTRNLimit(java.lang.String CTLSTRNLimit) {
		this._CTLSTRNLimit = CTLSTRNLimit;
	}

	public void setCountryCode(java.lang.String countryCode) {
		this._countryCode = countryCode;
	}

	public void setCurrencyCode(java.lang.String currencyCode) {
		this._currencyCode = currencyCode;
	}

	public void setGroupName(java.lang.String groupName) {
		this._groupName = groupName;
	}

	public void setMVTIndex(java.lang.String MVTIndex) {
		this._MVTIndex = MVTIndex;
	}

	public void setMsgLength(java.lang.String msgLength) {
		this._msgLength = msgLength;
	}

	public void setRecordNumber(java.lang.String recordNumber) {
		this._recordNumber = recordNumber;
	}

	public void setTerminalCapabilities(java.lang.String terminalCapabilities) {
		this._terminalCapabilities = terminalCapabilities;
	}

	public void setVISATTQ(java.lang.String VISATTQ) {
		this._VISATTQ = VISATTQ;
	}

	/**
	 * Creates a new request from the XML in reader, leaving any existing instance untouched.
	 */
	public static EMVTTableUpdateRequest unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (EMVTTableUpdateRequest) org.exolab.castor.xml.Unmarshaller.unmarshal(EMVTTableUpdateRequest.class, reader);
	}

	/**
	 * Each call constructs its own Castor Validator and checks this object with it; failure is
	 * signalled only by ValidationException.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
