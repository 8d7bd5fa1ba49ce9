/*
 * Holds ten text values about a terminal and its application, and converts them to and from XML
 * through Castor. Every member is a String with a plain getter and setter, so an unset value is
 * simply null and no presence flags are kept. Callers fill the object with setters and then call
 * marshal, or build one from XML with the static unmarshal; validate and isValid check the current
 * field values.
 */
package yes.api.eftdataset.objects;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

public class EFTDatasetStatus implements Serializable {
   
	private String _merchantId;

	private String _terminalId;
	private String _softwareVersion;
	private String _hardwareVersion;
	private String _termDateTime;
	private String _serialNumber;
	private String _appName;
	private String _releaseDate;
	private String _traceNumber;
	private String _receiptNumber;

	public String getAppName() {
		return _appName;
	}
	public String getHardwareVersion() {
		return _hardwareVersion;
	}
	public String getMerchantId() {
		return _merchantId;
	}
	public String getReceiptNumber() {
		return _receiptNumber;
	}
	public String getReleaseDate() {
		return _releaseDate;
	}
	public String getSerialNumber() {
		return _serialNumber;
	}
	public String getSoftwareVersion() {
		return _softwareVersion;
	}
	public String getTermDateTime() {
		return _termDateTime;
	}
	public String getTerminalId() {
		return _terminalId;
	}
	public String getTraceNumber() {
		return _traceNumber;
	}
	/**
	 * Turns validate into a yes/no answer: only a ValidationException yields false, and any other
	 * exception thrown there still reaches the caller.
	 */
	public boolean isValid(){
		try {
			validate();
		} catch (ValidationException vex) {
			return false;
		}
		return true;
	}
	/**
	 * Writes this object as XML to the given writer through Castor's static marshaller; the
	 * overload below sends the same content as SAX events to a ContentHandler.
	 */
	public void marshal(Writer out)	throws MarshalException, ValidationException {
		Marshaller.marshal(this, out);
	}
	public void marshal(ContentHandler handler) throws IOException,	MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}
	public void setAppName(java.lang.String appName) {
		this._appName = appName;

	}
	public void setHardwareVersion(String hardwareVersion) {
		this._hardwareVersion = hardwareVersion;
	}
	public void setMerchantId(String merchantId) {
		this._merchantId = merchantId;
	}
	public void setReceiptNumber(java.lang.String receiptNumber) {
		this._receiptNumber = receiptNumber;
	}
	public void setReleaseDate(java.lang.String releaseDate) {
		this._releaseDate = releaseDate;
	}
	public void setSerialNumber(java.lang.String serialNumber) {
		this._serialNumber = serialNumber;
	}
	public void setSoftwareVersion(java.lang.String softwareVersion) {
		this._softwareVersion = softwareVersion;
	}
	public void setTermDateTime(java.lang.String termDateTime) {
		this._termDateTime = termDateTime;
	}

	public void setTerminalId(String terminalId) {
		this._terminalId = terminalId;
	}
	public void setTraceNumber(java.lang.String traceNumber) {
		this._traceNumber = traceNumber;
	}
	/**
	 * Asks Castor for an instance of this exact class read from the reader, so the cast matches
	 * the requested type.
	 */
	public static EFTDatasetStatus unmarshal(Reader reader) throws MarshalException, ValidationException {
		return (EFTDatasetStatus) Unmarshaller.unmarshal(EFTDatasetStatus.class, reader);
	}

	/**
	 * A new Validator is made on each call, so the check always reflects the fields as they are at
	 * that moment.
	 */
	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

    
}
