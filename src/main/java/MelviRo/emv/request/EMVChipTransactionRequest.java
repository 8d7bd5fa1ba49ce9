/*
 * Carries an EMV chip transaction request: amount strings, issuer and acquirer records, a merchant
 * decision, an int pinpad version and an ordered list of minimum-required object strings,
 * exchanged as XML through Castor. The list lives in one Vector that the add, get, set, remove and
 * enumerate methods work on directly, while the array forms copy into or out of it.
 */
package MelviRo.emv.request;

public class EMVChipTransactionRequest implements java.io.Serializable {
	private java.lang.String _amount;
	private java.lang.String _otherAmount;
	private java.lang.String _issuerRecord;
	private java.lang.String _acquirerRecord;
	private java.lang.String _merchantDecision;
	/**
	 * Created empty along with the object, so the list methods never meet a null Vector; elements
	 * keep insertion order and duplicates or nulls are accepted.
	 */
	private java.util.Vector _minReqObjectList = new java.util.Vector();
	/**
	 * Defaults to 0 until set, unlike the String fields, which default to null.
	 */
	private int _pinpadVersionNumber;

	public EMVChipTransactionRequest() {
		super();
	}

	public void addMinReqObject(java.lang.String vMinReqObject) throws java.lang.IndexOutOfBoundsException {
		_minReqObjectList.addElement(vMinReqObject);
	}

	/**
	 * Vector.insertElementAt shifts later items up; an index equal to the count appends, and a
	 * larger or negative one throws ArrayIndexOutOfBoundsException.
	 */
	public void addMinReqObject(int index, java.lang.String vMinReqObject) throws java.lang.IndexOutOfBoundsException {
		_minReqObjectList.insertElementAt(vMinReqObject, index);
	}

	/**
	 * The enumeration reads the live Vector, not a copy, so adds or removes made while iterating
	 * change what it yields.
	 */
	public java.util.Enumeration enumerateMinReqObject() {
		return _minReqObjectList.elements();
	}

	public java.lang.String getAcquirerRecord() {
		return _acquirerRecord;
	}

	public java.lang.String getAmount() {
		return _amount;
	}

	public java.lang.String getIssuerRecord() {
		return _issuerRecord;
	}

	public java.lang.String getMerchantDecision() {
		return _merchantDecision;
	}

	public int getPinpadVersionNumber() {
		return _pinpadVersionNumber;
	}

	/**
	 * Negative indexes are rejected here; any index not below the count then makes elementAt throw
	 * ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException.
	 */
	public java.lang.String getMinReqObject(int index) throws java.lang.IndexOutOfBoundsException {
		if (index < 0 || index > _minReqObjectList.size())
			throw new IndexOutOfBoundsException();

		return (String) _minReqObjectList.elementAt(index);
	}

	/**
	 * Copies the list into a new array, so three stored items give an array of length three, and
	 * editing that array leaves the list unchanged.
	 */
	public java.lang.String[] getMinReqObject() {
		int size = _minReqObjectList.size();
		java.lang.String[] mArray = new java.lang.String[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (String) _minReqObjectList.elementAt(index);
		}
		return mArray;
	}

	public int getMinReqObjectCount() {
		return _minReqObjectList.size();
	}

	public java.lang.String getOtherAmount() {
		return _otherAmount;
	}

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

	public void removeAllMinReqObject() {
		_minReqObjectList.removeAllElements();
	}

	/**
	 * Reads the element before removing it so it can be returned; items after index shift down by
	 * one.
	 */
	public java.lang.String removeMinReqObject(int index) {
		java.lang.Object obj = _minReqObjectList.elementAt(index);
		_minReqObjectList.removeElementAt(index);
		return (String) obj;
	}

	public void setAcquirerRecord(java.lang.String acquirerRecord) {
		this._acquirerRecord = acquirerRecord;
	}

	public void setAmount(java.lang.String amount) {
		this._amount = amount;
	}

	public void setIssuerRecord(java.lang.String issuerRecord) {
		this._issuerRecord = issuerRecord;
	}

	public void setMerchantDecision(java.lang.String merchantDecision) {
		this._merchantDecision = merchantDecision;
	}

	public void setPinpadVersionNumber(int pinpadVersionNumber) {
		this._pinpadVersionNumber = pinpadVersionNumber;
	}

	public void setMinReqObject(int index, java.lang.String vMinReqObject) throws java.lang.IndexOutOfBoundsException {
		if (index < 0 || index > _minReqObjectList.size())
			throw new IndexOutOfBoundsException();
		_minReqObjectList.setElementAt(vMinReqObject, index);
	}

	/**
	 * Clears the list first and then copies the array in order; a null array throws
	 * NullPointerException after the list has already been emptied.
	 */
	public void setMinReqObject(java.lang.String[] minReqObjectArray) {
		_minReqObjectList.removeAllElements();
		for (int i = 0; i < minReqObjectArray.length; i++) {
			_minReqObjectList.addElement(minReqObjectArray[i]);
		}
	}

	public void setOtherAmount(java.lang.String otherAmount) {
		this._otherAmount = otherAmount;
	}

	public static EMVChipTransactionRequest unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (EMVChipTransactionRequest) org.exolab.castor.xml.Unmarshaller.unmarshal(EMVChipTransactionRequest.class, reader);
	}

	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
