/*
 * Carries a response made of five yes/no update flags, an integer key index, and text values such
 * as serverDateTime, TPK, TAK, MAC, KME, responseCode, responseHeader and checkDigits, and binds
 * them to XML through Castor. A primitive cannot be null, so each of those six members has a
 * companion has-flag that its setter raises; that flag tells an explicit false or 0 apart from a
 * value never set. The strings need no flag because null marks them absent. The object is filled
 * by setters or by the static unmarshal, then written by marshal or checked by validate and
 * isValid.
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

public class EFTDatasetStatusKeyResponseString implements Serializable {

	/**
	 * Each do-update value pairs with a has-flag. On a new object both are false;
	 * setDoIssuerDatasetUpdate(false), for example, leaves the value false but makes
	 * hasDoIssuerDatasetUpdate true.
	 */
	private boolean _doAcquirerDatasetUpdate;
	private boolean _has_doAcquirerDatasetUpdate;

	private boolean _doIssuerDatasetUpdate;
	private boolean _has_doIssuerDatasetUpdate;
	
	private boolean _doMerchantDatasetUpdate;
	private boolean _has_doMerchantDatasetUpdate;
	
	private boolean _doEMVConfigurationUpdate;
	private boolean _has_doEMVConfigurationUpdate;
	
	private boolean _doTerminalSoftwareUpdate;
	private boolean _has_doTerminalSoftwareUpdate;
	
	private String _serverDateTime;
	
	private String _TPK;
	
	private String _TAK;
	
	private String _MAC;
	
	/**
	 * Reads 0 when never set, so hasEncryptedKeyIndex is the only way to tell that from a real
	 * index of 0.
	 */
	private int _encryptedKeyIndex;
	private boolean _has_encryptedKeyIndex;
	
	private String _KME;
	
	private String _responseCode;
	
	private String _responseHeader;
	
	private String _checkDigits;
	
	
	/**
	 * Lowers only the presence flag, and getEncryptedKeyIndex still returns the old index, so
	 * readers must check hasEncryptedKeyIndex first. A later setEncryptedKeyIndex raises the flag
	 * again.
	 */
	public void deleteEncryptedKeyIndex() {
		this._has_encryptedKeyIndex= false;
	}
	public java.lang.String getCheckDigits() {
		return this._checkDigits;
	}
	
	/**
	 * Returns the raw field, which is false both when set to false and when never set;
	 * hasDoAcquirerDatasetUpdate tells these apart. The other get-Do methods behave the same way.
	 */
	public boolean getDoAcquirerDatasetUpdate() {
			return this._doAcquirerDatasetUpdate;
	}
	
	public boolean getDoEMVConfigurationUpdate() {
			return this._doEMVConfigurationUpdate;
	}
	
	public boolean getDoIssuerDatasetUpdate() {
			return this._doIssuerDatasetUpdate;
	}
	
	public boolean getDoMerchantDatasetUpdate() {
			return this._doMerchantDatasetUpdate;
	}
	
	public boolean getDoTerminalSoftwareUpdate() {
			return this._doTerminalSoftwareUpdate;
	}
	
	public int getEncryptedKeyIndex() {
		return this._encryptedKeyIndex;
	}
	
	public java.lang.String getKME() {
		return this._KME;
	}
	
	public java.lang.String getMAC() {
		return this._MAC;
	}
	
	public java.lang.String getResponseCode() {
		return this._responseCode;
	}
	
	public java.lang.String getResponseHeader() {
		return this._responseHeader;
	}
	
	public java.lang.String getServerDateTime() {
		return this._serverDateTime;
	}
	
	public java.lang.String getTAK() {
		return this._TAK;
	}
	
	public java.lang.String getTPK() {
		return this._TPK;
	}
	
	public boolean hasDoAcquirerDatasetUpdate() {
		return this._has_doAcquirerDatasetUpdate;
	}
	
	public boolean hasDoEMVConfigurationUpdate() {
		return this._has_doEMVConfigurationUpdate;
	}
	
	public boolean hasDoIssuerDatasetUpdate() {
		return this._has_doIssuerDatasetUpdate;
	}
	
	public boolean hasDoMerchantDatasetUpdate() {
		return this._has_doMerchantDatasetUpdate;
	}
	
	public boolean hasDoTerminalSoftwareUpdate() {
		return this._has_doTerminalSoftwareUpdate;
	}
	
	public boolean hasEncryptedKeyIndex() {
		return this._has_encryptedKeyIndex;
	}
	
	/**
	 * Swallows only ValidationException; any other exception from validate still propagates.
	 */
	public boolean isValid() {
		try {
			validate();
		} catch (ValidationException vex) {
			return false;
		}
		return true;
	}
	
	public void marshal(Writer out)
			throws MarshalException, ValidationException {
		Marshaller.marshal(this, out);
	}
	
	public void marshal(ContentHandler handler)
			throws IOException, MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}
	
	public void setCheckDigits(java.lang.String checkDigits) {
		this._checkDigits = checkDigits;
	}
	
	/**
	 * Raising the has-flag here is what marks the value as present. The other do-update setters
	 * and setEncryptedKeyIndex follow the same two steps, while the string setters only assign.
	 */
	public void setDoAcquirerDatasetUpdate(boolean doAcquirerDatasetUpdate) {
		this._doAcquirerDatasetUpdate = doAcquirerDatasetUpdate;
		this._has_doAcquirerDatasetUpdate = true;
	}
	
	public void setDoEMVConfigurationUpdate(boolean doEMVConfigurationUpdate) {
		this._doEMVConfigurationUpdate = doEMVConfigurationUpdate;
		this._has_doEMVConfigurationUpdate = true;
	}
	
	public void setDoIssuerDatasetUpdate(boolean doIssuerDatasetUpdate) {
		this._doIssuerDatasetUpdate = doIssuerDatasetUpdate;
		this._has_doIssuerDatasetUpdate = true;
	}
	
	public void setDoMerchantDatasetUpdate(boolean doMerchantDatasetUpdate) {
		this._doMerchantDatasetUpdate = doMerchantDatasetUpdate;
		this._has_doMerchantDatasetUpdate= true;
	}
	
	public void setDoTerminalSoftwareUpdate(boolean doTerminalSoftwareUpdate) {
		this._doTerminalSoftwareUpdate= doTerminalSoftwareUpdate;
		this._has_doTerminalSoftwareUpdate = true;
	}
	
	public void setEncryptedKeyIndex(int encryptedKeyIndex) {
		this._encryptedKeyIndex = encryptedKeyIndex;
		this._has_encryptedKeyIndex = true;
	}
	
	public void setKME(java.lang.String KME) {
		this._KME = KME;
	}
	
	public void setMAC(java.lang.String MAC) {
		this._MAC= MAC;
	}
	
	public void setResponseCode(java.lang.String responseCode) {
		this._responseCode = responseCode;
	}
	
	public void setResponseHeader(java.lang.String responseHeader) {
		this._responseHeader = responseHeader;
	}
	public void setServerDateTime(java.lang.String serverDateTime) {
		this._serverDateTime = serverDateTime;
	}
	public void setTAK(java.lang.String TAK) {
		this._TAK= TAK;
	}
	public void setTPK(java.lang.String TPK) {
		this._TPK = TPK;
	}
	/**
	 * Asks Castor for an instance of this exact class read from the reader, so the cast matches
	 * the requested type.
	 */
	public static EFTDatasetStatusKeyResponseString unmarshal(
			Reader reader) throws MarshalException,
			ValidationException {
		return (EFTDatasetStatusKeyResponseString) Unmarshaller.unmarshal(
				EFTDatasetStatusKeyResponseString.class, reader);
	}
	/**
	 * Checks the fields as they stand on each call, so run it after all setters have been applied.
	 */
	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

}
