/*
 * Holds the parameters of a card insertion request, mostly strings plus one Date, and serialises
 * them to and from XML with Castor. Values go in through the setters and out through the getters;
 * validate() and isValid() check the object, while marshal() and unmarshal() write and read it.
 */
package MelviRo.emv.request;

public class CardInsertionRequest implements java.io.Serializable {
	private java.lang.String _timeOut;
	private java.lang.String _terminalRecord;
	/**
	 * The only non-String field; the setter and getter hand over the same Date object, so changing
	 * it after setDate() also changes what this request holds and marshals.
	 */
	private java.util.Date _date;
	private java.lang.String _transactionType;
	private java.lang.String _languageCode;
	private java.lang.String _currencyCode;
	/**
	 * Amount stays text, so no numeric parsing, rounding or range check happens in this class.
	 */
	private java.lang.String _amount;
	private java.lang.String _ctlsTransType;

	public CardInsertionRequest() {
		super();
	}

	public java.lang.String getAmount() {
		return _amount;
	}

	public java.lang.String getCurrencyCode() {
		return _currencyCode;
	}

	public java.util.Date getDate() {
		return _date;
	}

	public java.lang.String getLanguageCode() {
		return _languageCode;
	}

	public java.lang.String getTerminalRecord() {
		return _terminalRecord;
	}

	public java.lang.String getTimeOut() {
		return _timeOut;
	}

	public java.lang.String getTransactionType() {
		return _transactionType;
	}

	/**
	 * Reads _ctlsTransType; the accessor pair uses the name CTLSTransactionType, which differs
	 * from the field name.
	 */
	public java.lang.String getCTLSTransactionType() {
		return _ctlsTransType;
	}
	
	/**
	 * False only for a ValidationException from validate(); every other outcome either returns
	 * true or propagates.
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

	public void setAmount(java.lang.String amount) {
		this._amount = amount;
	}

	public void setCurrencyCode(java.lang.String currencyCode) {
		this._currencyCode = currencyCode;
	}

	public void setDate(java.util.Date date) {
		this._date = date;
	}

	public void setLanguageCode(java.lang.String languageCode) {
		this._languageCode = languageCode;
	}

	public void setTerminalRecord(java.lang.String terminalRecord) {
		this._terminalRecord = terminalRecord;
	}

	public void setTimeOut(java.lang.String timeOut) {
		this._timeOut = timeOut;
	}

	public void setTransactionType(java.lang.String transactionType) {
		this._transactionType = transactionType;
	}

	public void setCTLSTransactionType(java.lang.String ctlsTransType) {
		this._ctlsTransType = ctlsTransType;
	}

	/**
	 * Builds a fresh request from the XML on the reader; a parse or mapping failure arrives as
	 * MarshalException.
	 */
	public static CardInsertionRequest unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (CardInsertionRequest) org.exolab.castor.xml.Unmarshaller.unmarshal(CardInsertionRequest.class, reader);
	}

	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
