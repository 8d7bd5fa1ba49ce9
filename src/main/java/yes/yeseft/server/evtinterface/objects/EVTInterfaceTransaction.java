/*
 * Holds one transaction record as string fields plus a long amount, and converts it to and from
 * XML through the Castor library. Getters and setters only return and store values. setTransAmount
 * also raises a flag, so hasTransAmount can tell an amount that was set, including zero, apart
 * from the default 0. validate passes the whole object to a Castor Validator, isValid turns that
 * result into a boolean, and marshal and unmarshal write it to, or read it from, a Writer, a SAX
 * ContentHandler or a Reader.
 */
package yes.yeseft.server.evtinterface.objects;

public class EVTInterfaceTransaction implements java.io.Serializable {
	private java.lang.String _transReference;
	private java.lang.String _targetReference;
	private java.lang.String _instanceId;
	/**
	 * Starts at 0, so the value alone cannot show whether an amount was ever given;
	 * _has_transAmount carries that.
	 */
	private long _transAmount;
	/**
	 * Starts false and only setTransAmount changes it; no method in this class sets it back to
	 * false.
	 */
	private boolean _has_transAmount;
	private java.lang.String _status;
	private java.lang.String _inMessage;
	private java.lang.String _outMessage;
	private java.lang.String _messageId;
	private java.lang.String _dateTimeStamp;
	private java.lang.String _fetchTimeStamp;

	public EVTInterfaceTransaction() {
		super();
	}

	public java.lang.String getDateTimeStamp() {
		return this._dateTimeStamp;
	}

	public java.lang.String getFetchTimeStamp() {
		return this._fetchTimeStamp;
	}

	public java.lang.String getInMessage() {
		return this._inMessage;
	}

	public java.lang.String getInstanceId() {
		return this._instanceId;
	}

	public java.lang.String getMessageId() {
		return this._messageId;
	}

	public java.lang.String getOutMessage() {
		return this._outMessage;
	}

	public java.lang.String getStatus() {
		return this._status;
	}

	public java.lang.String getTargetReference() {
		return this._targetReference;
	}

	public long getTransAmount() {
		return this._transAmount;
	}

	public java.lang.String getTransReference() {
		return this._transReference;
	}

	public boolean hasTransAmount() {
		return this._has_transAmount;
	}

	public boolean isValid() {
		// The ValidationException is caught and dropped, so its message is lost; call validate
		// directly when the reason is needed.
		try {
			this.validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	public void marshal(java.io.Writer out)
	throws org.exolab.castor.xml.MarshalException,
		org.exolab.castor.xml.ValidationException {
		// Castor's static Marshaller writes this object as XML to the given writer; the caller
		// keeps ownership of the writer and must close it.
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public void marshal(org.xml.sax.ContentHandler handler)
	throws java.io.IOException,
		org.exolab.castor.xml.MarshalException,
		org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	public void setDateTimeStamp(java.lang.String dateTimeStamp) {
		this._dateTimeStamp = dateTimeStamp;
	}

	public void setFetchTimeStamp(java.lang.String fetchTimeStamp) {
		this._fetchTimeStamp = fetchTimeStamp;
	}

	public void setInMessage(java.lang.String inMessage) {
		this._inMessage = inMessage;
	}

	public void setInstanceId(java.lang.String instanceId) {
		this._instanceId = instanceId;
	}

	public void setMessageId(java.lang.String messageId) {
		this._messageId = messageId;
	}

	public void setOutMessage(java.lang.String outMessage) {
		this._outMessage = outMessage;
	}

	public void setStatus(java.lang.String status) {
		this._status = status;
	}

	public void setTargetReference(java.lang.String targetReference) {
		this._targetReference = targetReference;
	}

	public void setTransAmount(long transAmount) {
		this._transAmount = transAmount;
		// The flag is raised for every call, so setTransAmount(0) makes hasTransAmount true while
		// getTransAmount still returns 0.
		this._has_transAmount = true;
	}

	public void setTransReference(java.lang.String transReference) {
		this._transReference = transReference;
	}

	public static yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction unmarshal(java.io.Reader reader)
	throws org.exolab.castor.xml.MarshalException,
		org.exolab.castor.xml.ValidationException {
		// Castor builds a new instance from the XML read from the reader, and the result is cast
		// to this class; the reader is not closed here.
		return (yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction.class, reader);
	}

	public void validate()
	throws org.exolab.castor.xml.ValidationException {
		// A new Validator is created on each call, so no validation state is carried between
		// calls.
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

}
