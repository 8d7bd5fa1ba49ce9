/*
 * Holds the settings for one issuer entry and binds them to XML through Castor. It keeps text
 * values such as code, name, IINStart and IINEnd; integer sizes, indexes, lengths and limits;
 * boolean chk and other flags; and two nested objects, an EFTCommonDataSet and an
 * EFTFuelCardDataSet. Each primitive member has a has-flag that only its setter raises, which
 * separates an explicit 0 or false from a value never given, while strings and nested objects use
 * null for absence. Some flagged members also have a delete method that lowers the flag again.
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

public class EFTIssuerDataSet implements Serializable {
   
	private String _code;

	private String _name;

	private String _IINStart;

	private String _IINEnd;

	/**
	 * IINSize reads 0 on a new object, and hasIINSize tells that apart from a configured 0. Like
	 * acquirer and every boolean member except taxRequired, it has no delete method, so its flag
	 * cannot be lowered once set.
	 */
	private int _IINSize;
	private boolean _has_IINSize;

	private int _acquirer;
	private boolean _has_acquirer;

	private boolean _luhn;
	private boolean _has_luhn;

	private boolean _chkExpDate;
	private boolean _has_chkExpDate;

	private int _expIndex;
	private boolean _has_expIndex;

	private String _track2Masked;

	private int _OCDLength;
	private boolean _has_OCDLength;

	private String _CVM;

	private boolean _chkPANLen;
	private boolean _has_chkPANLen;

	private int _PANLen;
	private boolean _has_PANLen;

	private boolean _chkStDate;
	private boolean _has_chkStDate;

	private int _stDtIndex;
	private boolean _has_stDtIndex;

	private int _stDtLen;
	private boolean _has_stDtLen;

	private boolean _chkIss;
	private boolean _has_chkIss;

	private int _issIndex;
	private boolean _has_issIndex;

	private int _issLen;
	private boolean _has_issLen;

	private boolean _chkServCode;
	private boolean _has_chkServCode;

	private int _servCodeLen;
	private boolean _has_servCodeLen;

	/**
	 * The three limits share one pattern. After setFloorLimit(500) and then deleteFloorLimit(),
	 * hasFloorLimit is false but getFloorLimit still returns 500, so readers must check the
	 * has-method before using the value.
	 */
	private int _floorLimit;
	private boolean _has_floorLimit;

	private int _ceilingLimit;
	private boolean _has_ceilingLimit;

	private int _cashCeilingLimit;
	private boolean _has_cashCeilingLimit;

	private boolean _taxRequired;
	private boolean _has_taxRequired;

	/**
	 * The nested datasets are held by reference and may be null. Nothing in this class creates
	 * them, so a caller must set them before marshalling if they should appear in the XML.
	 */
	private EFTCommonDataSet _EFTCommonDataSet;

	private EFTFuelCardDataSet _EFTFuelCardDataSet;

	private String _cardType;

	/**
	 * Lowers only the presence flag and leaves the stored value in place; a later
	 * setCashCeilingLimit raises it again. The other delete methods behave the same for their own
	 * members.
	 */
	public void deleteCashCeilingLimit() {
		this._has_cashCeilingLimit = false;
	}
	
	public void deleteCeilingLimit() {
		this._has_ceilingLimit = false;
	}
	
	public void deleteExpIndex() {
		this._has_expIndex = false;
	}
	
	public void deleteFloorLimit() {
		this._has_floorLimit = false;
	}
	public void deleteIssIndex() {
		this._has_issIndex = false;
	}
	
	
	public void deleteIssLen() {
		this._has_issLen = false;
	}
	
	
	public void deleteOCDLength() {
		this._has_OCDLength = false;
	}
	
	
	public void deletePANLen() {
		this._has_PANLen = false;
	}
	
	public void deleteServCodeLen() {
		this._has_servCodeLen = false;
	}
	
	public void deleteStDtIndex() {
		this._has_stDtIndex = false;
	}
	
	public void deleteStDtLen() {
		this._has_stDtLen = false;
	}
	
	public void deleteTaxRequired() {
		this._has_taxRequired = false;
	}
	
	public int getAcquirer() {
		return this._acquirer;
	}
	
	public java.lang.String getCVM() {
		return this._CVM;
	}
	
	/**
	 * This cardType is a String, unlike the int card type in EFTFuelCardDataSet, so the two are
	 * separate members even when both are present.
	 */
	public java.lang.String getCardType() {
		return this._cardType;
	}
	
	public int getCashCeilingLimit() {
		return this._cashCeilingLimit;
	}
	
	public int getCeilingLimit() {
		return this._ceilingLimit;
	}
	
	/**
	 * Returns the raw value, which is false both when set to false and when never set;
	 * hasChkExpDate tells the two apart. Every boolean and int getter in this class works this
	 * way.
	 */
	public boolean getChkExpDate() {
		return this._chkExpDate;
	}
	
	public boolean getChkIss() {
		return this._chkIss;
	}
	
	public boolean getChkPANLen() {
		return this._chkPANLen;
	}
	
	public boolean getChkServCode() {
		return this._chkServCode;
	}
	
	public boolean getChkStDate() {
		return this._chkStDate;
	}
	
	public java.lang.String getCode() {
		return this._code;
	}
	
	public EFTCommonDataSet getEFTCommonDataSet() {
		return this._EFTCommonDataSet;
	}
	
	public EFTFuelCardDataSet getEFTFuelCardDataSet() {
		return this._EFTFuelCardDataSet;
	}
	
	public int getExpIndex() {
		return this._expIndex;
	}
	
	public int getFloorLimit() {
		return this._floorLimit;
	}
	
	public java.lang.String getIINEnd() {
		return this._IINEnd;
	}
	
	public int getIINSize() {
		return this._IINSize;
	}
	
	public java.lang.String getIINStart() {
		return this._IINStart;
	}
	
	public int getIssIndex() {
		return this._issIndex;
	}
	
	public int getIssLen() {
		return this._issLen;
	}
	
	public boolean getLuhn() {
		return this._luhn;
	}
	
	public java.lang.String getName() {
		return this._name;
	}
	
	public int getOCDLength() {
		return this._OCDLength;
	}
	
	public int getPANLen() {
		return this._PANLen;
	}
	
	public int getServCodeLen() {
		return this._servCodeLen;
	}
	
	public int getStDtIndex() {
		return this._stDtIndex;
	}
	
	public int getStDtLen() {
		return this._stDtLen;
	}
	
	public boolean getTaxRequired() {
		return this._taxRequired;
	}
	
	public java.lang.String getTrack2Masked() {
		return this._track2Masked;
	}
	
	/**
	 * The has-methods report only whether the matching setter ran since construction or the last
	 * delete. They say nothing about the value itself, so an explicit 0 or false still yields
	 * true.
	 */
	public boolean hasAcquirer() {
		return this._has_acquirer;
	}
	
	public boolean hasCashCeilingLimit() {
		return this._has_cashCeilingLimit;
	}
	
	public boolean hasCeilingLimit() {
		return this._has_ceilingLimit;
	}
	
	public boolean hasChkExpDate() {
		return this._has_chkExpDate;
	}
	
	public boolean hasChkIss() {
		return this._has_chkIss;
	}
	
	public boolean hasChkPANLen() {
		return this._has_chkPANLen;
	}
	
	public boolean hasChkServCode() {
		return this._has_chkServCode;
	}
	
	public boolean hasChkStDate() {
		return this._has_chkStDate;
	}
	
	public boolean hasExpIndex() {
		return this._has_expIndex;
	}
	
	public boolean hasFloorLimit() {
		return this._has_floorLimit;
	}
	
	public boolean hasIINSize() {
		return this._has_IINSize;
	}
	
	public boolean hasIssIndex() {
		return this._has_issIndex;
	}
	
	public boolean hasIssLen() {
		return this._has_issLen;
	}
	
	public boolean hasLuhn() {
		return this._has_luhn;
	}
	
	public boolean hasOCDLength() {
		return this._has_OCDLength;
	}
	
	public boolean hasPANLen() {
		return this._has_PANLen;
	}
	
	public boolean hasServCodeLen() {
		return this._has_servCodeLen;
	}
	
	public boolean hasStDtIndex() {
		return this._has_stDtIndex;
	}
	
	public boolean hasStDtLen() {
		return this._has_stDtLen;
	}
	
	public boolean hasTaxRequired() {
		return this._has_taxRequired;
	}
	
	/**
	 * Converts the outcome of validate to a boolean, returning false only on ValidationException.
	 */
	public boolean isValid() {
		try {
			validate();
		} catch (ValidationException vex) {
			return false;
		}
		return true;
	}
	
	/**
	 * Writes this object as XML to the writer through Castor; the ContentHandler overload emits
	 * the same content as SAX events.
	 */
	public void marshal(Writer out) throws MarshalException,
			ValidationException {
		Marshaller.marshal(this, out);
	}
	
	public void marshal(ContentHandler handler)
			throws IOException, MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}
	
	/**
	 * Assigning the value and raising the has-flag together keeps the two consistent. Every setter
	 * for a primitive member in this class uses this form, while the string and nested-object
	 * setters only assign.
	 */
	public void setAcquirer(int acquirer) {
		this._acquirer = acquirer;
		this._has_acquirer = true;
	}
	
	public void setCVM(java.lang.String CVM) {
		this._CVM = CVM;
	}
	
	public void setCardType(java.lang.String cardType) {
		this._cardType = cardType;
	}
	
	public void setCashCeilingLimit(int cashCeilingLimit) {
		this._cashCeilingLimit = cashCeilingLimit;
		this._has_cashCeilingLimit = true;
	}
	
	public void setCeilingLimit(int ceilingLimit) {
		this._ceilingLimit = ceilingLimit;
		this._has_ceilingLimit = true;
	}
	
	public void setChkExpDate(boolean chkExpDate) {
		this._chkExpDate = chkExpDate;
		this._has_chkExpDate = true;
	}
	
	public void setChkIss(boolean chkIss) {
		this._chkIss = chkIss;
		this._has_chkIss = true;
	}
	
	public void setChkPANLen(boolean chkPANLen) {
		this._chkPANLen = chkPANLen;
		this._has_chkPANLen = true;
	}
	
	public void setChkServCode(boolean chkServCode) {
		this._chkServCode = chkServCode;
		this._has_chkServCode = true;
	}
	
	public void setChkStDate(boolean chkStDate) {
		this._chkStDate = chkStDate;
		this._has_chkStDate = true;
	}
	
	public void setCode(java.lang.String code) {
		this._code = code;
	}
	
	/**
	 * Stores the reference without copying, so edits made to that object elsewhere show up in this
	 * object's XML output.
	 */
	public void setEFTCommonDataSet(EFTCommonDataSet EFTCommonDataSet) {
		this._EFTCommonDataSet = EFTCommonDataSet;
	}
	
	public void setEFTFuelCardDataSet(EFTFuelCardDataSet EFTFuelCardDataSet) {
		this._EFTFuelCardDataSet = EFTFuelCardDataSet;
	}
	
	public void setExpIndex(int expIndex) {
		this._expIndex = expIndex;
		this._has_expIndex = true;
	}
	
	public void setFloorLimit(int floorLimit) {
		this._floorLimit = floorLimit;
		this._has_floorLimit = true;
	}
	
	public void setIINEnd(java.lang.String IINEnd) {
		this._IINEnd = IINEnd;
	}
	
	public void setIINSize(int IINSize) {
		this._IINSize = IINSize;
		this._has_IINSize = true;
	}
	
	public void setIINStart(java.lang.String IINStart) {
		this._IINStart = IINStart;
	}
	
	public void setIssIndex(int issIndex) {
		this._issIndex = issIndex;
		this._has_issIndex = true;
	}
	
	public void setIssLen(int issLen) {
		this._issLen = issLen;
		this._has_issLen = true;
	}
	
	public void setLuhn(boolean luhn) {
		this._luhn = luhn;
		this._has_luhn = true;
	}
	
	public void setName(java.lang.String name) {
		this._name = name;
	}
	
	public void setOCDLength(int OCDLength) {
		this._OCDLength = OCDLength;
		this._has_OCDLength = true;
	}
	
	public void setPANLen(int PANLen) {
		this._PANLen = PANLen;
		this._has_PANLen = true;
	}
	
	public void setServCodeLen(int servCodeLen) {
		this._servCodeLen = servCodeLen;
		this._has_servCodeLen = true;
	}
	
	public void setStDtIndex(int stDtIndex) {
		this._stDtIndex = stDtIndex;
		this._has_stDtIndex = true;
	}
	
	public void setStDtLen(int stDtLen) {
		this._stDtLen = stDtLen;
		this._has_stDtLen = true;
	}
	
	public void setTaxRequired(boolean taxRequired) {
		this._taxRequired = taxRequired;
		this._has_taxRequired = true;
	}
	
	public void setTrack2Masked(java.lang.String track2Masked) {
		this._track2Masked = track2Masked;
	}
	
	/**
	 * Asks Castor for an instance of this exact class read from the reader, so the cast matches
	 * the requested type.
	 */
	public static EFTIssuerDataSet unmarshal(Reader reader) throws MarshalException, ValidationException{
		return (EFTIssuerDataSet) Unmarshaller.unmarshal(EFTIssuerDataSet.class, reader);
	}
	
	/**
	 * A new Validator checks the fields as they stand on each call, so run it after all setters
	 * and deletes have been applied.
	 */
	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
