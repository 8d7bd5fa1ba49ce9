package MelviRo.emv.request;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class MVTTableUpdateRequest.
 */
public class MVTTableUpdateRequest implements java.io.Serializable {
	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field _msgLength
	 */
	private String _msgLength;

	/**
	 * Field _recordNumber
	 */
	private String _recordNumber;

	/**
	 * Field _schmRef
	 */
	private String _schmRef;

	/**
	 * Field _issuerRef
	 */
	private String _issuerRef;

	/**
	 * Field _TRMDataPresent
	 */
	private String _TRMDataPresent;

	/**
	 * Field _targetRSPercent
	 */
	private String _targetRSPercent;

	/**
	 * Field _floorLimit
	 */
	private String _floorLimit;

	/**
	 * Field _RSThreshold
	 */
	private String _RSThreshold;

	/**
	 * Field _maxTargetRSPercent
	 */
	private String _maxTargetRSPercent;

	/**
	 * Field _merchForceOnlineFlg
	 */
	private String _merchForceOnlineFlg;

	/**
	 * Field _blackListCardSupportFlg
	 */
	private String _blackListCardSupportFlg;

	/**
	 * Field _fallBackAllowedFlg
	 */
	private String _fallBackAllowedFlg;

	/**
	 * Field _TACDefault
	 */
	private String _TACDefault;

	/**
	 * Field _TACDenial
	 */
	private String _TACDenial;

	/**
	 * Field _TACOnline
	 */
	private String _TACOnline;

	/**
	 * Field _defaultTDOL
	 */
	private String _defaultTDOL;

	/**
	 * Field _defaultDDOL
	 */
	private String _defaultDDOL;

	/**
	 * Field _nextRecord
	 */
	private String _nextRecord;

	/**
	 * Field _autoSelectAppl
	 */
	private String _autoSelectAppl;

	/**
	 * Field _EMVCounter
	 */
	private String _EMVCounter;

	/**
	 * Field _countryCode
	 */
	private String _countryCode;

	/**
	 * Field _currencyCode
	 */
	private String _currencyCode;

	/**
	 * Field _termCapacity
	 */
	private String _termCapacity;

	/**
	 * Field _additionalCapacity
	 */
	private String _additionalCapacity;

	/**
	 * Field _terminalType
	 */
	private String _terminalType;

	/**
	 * Field _merchCatCode
	 */
	private String _merchCatCode;

	/**
	 * Field _terminalCatCode
	 */
	private String _terminalCatCode;

	/**
	 * Field _terminalID
	 */
	private String _terminalID;

	/**
	 * Field _merchantID
	 */
	private String _merchantID;

	/**
	 * Field _acquirerID
	 */
	private String _acquirerID;

	/**
	 * Field _CAPKIndex
	 */
	private String _CAPKIndex;

	/**
	 * Field _PINBypassFlg
	 */
	private String _PINBypassFlg;

	/**
	 * Field _PINTimout
	 */
	private String _PINTimout;

	/**
	 * Field _PINFormat
	 */
	private String _PINFormat;

	/**
	 * Field _PINScriptNumber
	 */
	private String _PINScriptNumber;

	/**
	 * Field _PINMacroNumber
	 */
	private String _PINMacroNumber;

	/**
	 * Field _PINDevriKeyFlg
	 */
	private String _PINDevriKeyFlg;

	/**
	 * Field _PINDevriMacroNum
	 */
	private String _PINDevriMacroNum;

	/**
	 * Field _cardStatDisplayFlg
	 */
	private String _cardStatDisplayFlg;

	/**
	 * Field _termCurExp
	 */
	private String _termCurExp;

	/**
	 * Field _issAcqflag
	 */
	private String _issAcqflag;

	/**
	 * Field _noDisplaySupportFlag
	 */
	private String _noDisplaySupportFlag;

	/**
	 * Field _modifyCandListFlag
	 */
	private String _modifyCandListFlag;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public MVTTableUpdateRequest() {
		// Holds one MVT table update. Every field is a String that stays null until set, whatever
		// the name suggests, so counts, limits, percentages, flags and codes all travel as text.
		// This class never parses, trims or range-checks any of them.
		super();
	} // -- MelviRo.emv.request.MVTTableUpdateRequest()

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Returns the value of field 'acquirerID'.
	 * 
	 * @return the value of field 'AcquirerID'.
	 */
	public String getAcquirerID() {
		// Each getter returns the stored reference as it is. That is null when the setter never
		// ran, and an empty string if one was set; the two are not merged.
		return this._acquirerID;
	} // -- java.lang.String getAcquirerID()

	/**
	 * Returns the value of field 'additionalCapacity'.
	 * 
	 * @return the value of field 'AdditionalCapacity'.
	 */
	public String getAdditionalCapacity() {
		return this._additionalCapacity;
	} // -- java.lang.String getAdditionalCapacity()

	/**
	 * Returns the value of field 'autoSelectAppl'.
	 * 
	 * @return the value of field 'AutoSelectAppl'.
	 */
	public String getAutoSelectAppl() {
		return this._autoSelectAppl;
	} // -- java.lang.String getAutoSelectAppl()

	/**
	 * Returns the value of field 'blackListCardSupportFlg'.
	 * 
	 * @return the value of field 'BlackListCardSupportFlg'.
	 */
	public String getBlackListCardSupportFlg() {
		return this._blackListCardSupportFlg;
	} // -- java.lang.String getBlackListCardSupportFlg()

	/**
	 * Returns the value of field 'CAPKIndex'.
	 * 
	 * @return the value of field 'CAPKIndex'.
	 */
	public String getCAPKIndex() {
		return this._CAPKIndex;
	} // -- java.lang.String getCAPKIndex()

	/**
	 * Returns the value of field 'cardStatDisplayFlg'.
	 * 
	 * @return the value of field 'CardStatDisplayFlg'.
	 */
	public String getCardStatDisplayFlg() {
		return this._cardStatDisplayFlg;
	} // -- java.lang.String getCardStatDisplayFlg()

	/**
	 * Returns the value of field 'countryCode'.
	 * 
	 * @return the value of field 'CountryCode'.
	 */
	public String getCountryCode() {
		return this._countryCode;
	} // -- java.lang.String getCountryCode()

	/**
	 * Returns the value of field 'currencyCode'.
	 * 
	 * @return the value of field 'CurrencyCode'.
	 */
	public String getCurrencyCode() {
		return this._currencyCode;
	} // -- java.lang.String getCurrencyCode()

	/**
	 * Returns the value of field 'defaultDDOL'.
	 * 
	 * @return the value of field 'DefaultDDOL'.
	 */
	public String getDefaultDDOL() {
		return this._defaultDDOL;
	} // -- java.lang.String getDefaultDDOL()

	/**
	 * Returns the value of field 'defaultTDOL'.
	 * 
	 * @return the value of field 'DefaultTDOL'.
	 */
	public String getDefaultTDOL() {
		return this._defaultTDOL;
	} // -- java.lang.String getDefaultTDOL()

	/**
	 * Returns the value of field 'EMVCounter'.
	 * 
	 * @return the value of field 'EMVCounter'.
	 */
	public String getEMVCounter() {
		return this._EMVCounter;
	} // -- java.lang.String getEMVCounter()

	/**
	 * Returns the value of field 'fallBackAllowedFlg'.
	 * 
	 * @return the value of field 'FallBackAllowedFlg'.
	 */
	public String getFallBackAllowedFlg() {
		return this._fallBackAllowedFlg;
	} // -- java.lang.String getFallBackAllowedFlg()

	/**
	 * Returns the value of field 'floorLimit'.
	 * 
	 * @return the value of field 'FloorLimit'.
	 */
	public String getFloorLimit() {
		return this._floorLimit;
	} // -- java.lang.String getFloorLimit()

	/**
	 * Returns the value of field 'issAcqflag'.
	 * 
	 * @return the value of field 'IssAcqflag'.
	 */
	public String getIssAcqflag() {
		return this._issAcqflag;
	} // -- java.lang.String getIssAcqflag()

	/**
	 * Returns the value of field 'issuerRef'.
	 * 
	 * @return the value of field 'IssuerRef'.
	 */
	public String getIssuerRef() {
		return this._issuerRef;
	} // -- java.lang.String getIssuerRef()

	/**
	 * Returns the value of field 'maxTargetRSPercent'.
	 * 
	 * @return the value of field 'MaxTargetRSPercent'.
	 */
	public String getMaxTargetRSPercent() {
		return this._maxTargetRSPercent;
	} // -- java.lang.String getMaxTargetRSPercent()

	/**
	 * Returns the value of field 'merchCatCode'.
	 * 
	 * @return the value of field 'MerchCatCode'.
	 */
	public String getMerchCatCode() {
		return this._merchCatCode;
	} // -- java.lang.String getMerchCatCode()

	/**
	 * Returns the value of field 'merchForceOnlineFlg'.
	 * 
	 * @return the value of field 'MerchForceOnlineFlg'.
	 */
	public String getMerchForceOnlineFlg() {
		return this._merchForceOnlineFlg;
	} // -- java.lang.String getMerchForceOnlineFlg()

	/**
	 * Returns the value of field 'merchantID'.
	 * 
	 * @return the value of field 'MerchantID'.
	 */
	public String getMerchantID() {
		return this._merchantID;
	} // -- java.lang.String getMerchantID()

	/**
	 * Returns the value of field 'modifyCandListFlag'.
	 * 
	 * @return the value of field 'ModifyCandListFlag'.
	 */
	public String getModifyCandListFlag() {
		return this._modifyCandListFlag;
	} // -- java.lang.String getModifyCandListFlag()

	/**
	 * Returns the value of field 'msgLength'.
	 * 
	 * @return the value of field 'MsgLength'.
	 */
	public String getMsgLength() {
		return this._msgLength;
	} // -- java.lang.String getMsgLength()

	/**
	 * Returns the value of field 'nextRecord'.
	 * 
	 * @return the value of field 'NextRecord'.
	 */
	public String getNextRecord() {
		return this._nextRecord;
	} // -- java.lang.String getNextRecord()

	/**
	 * Returns the value of field 'noDisplaySupportFlag'.
	 * 
	 * @return the value of field 'NoDisplaySupportFlag'.
	 */
	public String getNoDisplaySupportFlag() {
		return this._noDisplaySupportFlag;
	} // -- java.lang.String getNoDisplaySupportFlag()

	/**
	 * Returns the value of field 'PINBypassFlg'.
	 * 
	 * @return the value of field 'PINBypassFlg'.
	 */
	public String getPINBypassFlg() {
		return this._PINBypassFlg;
	} // -- java.lang.String getPINBypassFlg()

	/**
	 * Returns the value of field 'PINDevriKeyFlg'.
	 * 
	 * @return the value of field 'PINDevriKeyFlg'.
	 */
	public String getPINDevriKeyFlg() {
		return this._PINDevriKeyFlg;
	} // -- java.lang.String getPINDevriKeyFlg()

	/**
	 * Returns the value of field 'PINDevriMacroNum'.
	 * 
	 * @return the value of field 'PINDevriMacroNum'.
	 */
	public String getPINDevriMacroNum() {
		return this._PINDevriMacroNum;
	} // -- java.lang.String getPINDevriMacroNum()

	/**
	 * Returns the value of field 'PINFormat'.
	 * 
	 * @return the value of field 'PINFormat'.
	 */
	public String getPINFormat() {
		return this._PINFormat;
	} // -- java.lang.String getPINFormat()

	/**
	 * Returns the value of field 'PINMacroNumber'.
	 * 
	 * @return the value of field 'PINMacroNumber'.
	 */
	public String getPINMacroNumber() {
		return this._PINMacroNumber;
	} // -- java.lang.String getPINMacroNumber()

	/**
	 * Returns the value of field 'PINScriptNumber'.
	 * 
	 * @return the value of field 'PINScriptNumber'.
	 */
	public String getPINScriptNumber() {
		return this._PINScriptNumber;
	} // -- java.lang.String getPINScriptNumber()

	/**
	 * Returns the value of field 'PINTimout'.
	 * 
	 * @return the value of field 'PINTimout'.
	 */
	public String getPINTimout() {
		return this._PINTimout;
	} // -- java.lang.String getPINTimout()

	/**
	 * Returns the value of field 'RSThreshold'.
	 * 
	 * @return the value of field 'RSThreshold'.
	 */
	public String getRSThreshold() {
		return this._RSThreshold;
	} // -- java.lang.String getRSThreshold()

	/**
	 * Returns the value of field 'recordNumber'.
	 * 
	 * @return the value of field 'RecordNumber'.
	 */
	public String getRecordNumber() {
		return this._recordNumber;
	} // -- java.lang.String getRecordNumber()

	/**
	 * Returns the value of field 'schmRef'.
	 * 
	 * @return the value of field 'SchmRef'.
	 */
	public String getSchmRef() {
		return this._schmRef;
	} // -- java.lang.String getSchmRef()

	/**
	 * Returns the value of field 'TACDefault'.
	 * 
	 * @return the value of field 'TACDefault'.
	 */
	public String getTACDefault() {
		return this._TACDefault;
	} // -- java.lang.String getTACDefault()

	/**
	 * Returns the value of field 'TACDenial'.
	 * 
	 * @return the value of field 'TACDenial'.
	 */
	public String getTACDenial() {
		return this._TACDenial;
	} // -- java.lang.String getTACDenial()

	/**
	 * Returns the value of field 'TACOnline'.
	 * 
	 * @return the value of field 'TACOnline'.
	 */
	public String getTACOnline() {
		return this._TACOnline;
	} // -- java.lang.String getTACOnline()

	/**
	 * Returns the value of field 'TRMDataPresent'.
	 * 
	 * @return the value of field 'TRMDataPresent'.
	 */
	public String getTRMDataPresent() {
		return this._TRMDataPresent;
	} // -- java.lang.String getTRMDataPresent()

	/**
	 * Returns the value of field 'targetRSPercent'.
	 * 
	 * @return the value of field 'TargetRSPercent'.
	 */
	public String getTargetRSPercent() {
		return this._targetRSPercent;
	} // -- java.lang.String getTargetRSPercent()

	/**
	 * Returns the value of field 'termCapacity'.
	 * 
	 * @return the value of field 'TermCapacity'.
	 */
	public String getTermCapacity() {
		return this._termCapacity;
	} // -- java.lang.String getTermCapacity()

	/**
	 * Returns the value of field 'termCurExp'.
	 * 
	 * @return the value of field 'TermCurExp'.
	 */
	public String getTermCurExp() {
		return this._termCurExp;
	} // -- java.lang.String getTermCurExp()

	/**
	 * Returns the value of field 'terminalCatCode'.
	 * 
	 * @return the value of field 'TerminalCatCode'.
	 */
	public String getTerminalCatCode() {
		return this._terminalCatCode;
	} // -- java.lang.String getTerminalCatCode()

	/**
	 * Returns the value of field 'terminalID'.
	 * 
	 * @return the value of field 'TerminalID'.
	 */
	public String getTerminalID() {
		return this._terminalID;
	} // -- java.lang.String getTerminalID()

	/**
	 * Returns the value of field 'terminalType'.
	 * 
	 * @return the value of field 'TerminalType'.
	 */
	public String getTerminalType() {
		return this._terminalType;
	} // -- java.lang.String getTerminalType()

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		// Gives only a yes or no for validate(). The ValidationException and its message are
		// discarded, and any exception other than ValidationException still propagates. Call
		// validate() when the reason for a failure matters.
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} // -- boolean isValid()

	/**
	 * Method marshal.
	 * 
	 * @param out
	 */
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Writes this object as XML to the writer through Castor's static Marshaller. Castor's
		// MarshalException and ValidationException are not caught here and reach the caller
		// unchanged.
		Marshaller.marshal(this, out);
	} // -- void marshal(java.io.Writer)

	/**
	 * Method marshal.
	 * 
	 * @param handler
	 */
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException,
			org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// SAX form of marshal: the same content is delivered as events to the handler instead of
		// characters to a writer.
		Marshaller.marshal(this, handler);
	} // -- void marshal(org.xml.sax.ContentHandler)

	/**
	 * Sets the value of field 'acquirerID'.
	 * 
	 * @param acquirerID
	 *            the value of field 'acquirerID'.
	 */
	public void setAcquirerID(String acquirerID) {
		// IDs are kept exactly as passed, padding included, so the same ID with and without
		// surrounding spaces counts as two different strings.
		this._acquirerID = acquirerID;
	} // -- void setAcquirerID(java.lang.String)

	/**
	 * Sets the value of field 'additionalCapacity'.
	 * 
	 * @param additionalCapacity
	 *            the value of field 'additionalCapacity'.
	 */
	public void setAdditionalCapacity(String additionalCapacity) {
		this._additionalCapacity = additionalCapacity;
	} // -- void setAdditionalCapacity(java.lang.String)

	/**
	 * Sets the value of field 'autoSelectAppl'.
	 * 
	 * @param autoSelectAppl
	 *            the value of field 'autoSelectAppl'.
	 */
	public void setAutoSelectAppl(String autoSelectAppl) {
		this._autoSelectAppl = autoSelectAppl;
	} // -- void setAutoSelectAppl(java.lang.String)

	/**
	 * Sets the value of field 'blackListCardSupportFlg'.
	 * 
	 * @param blackListCardSupportFlg
	 *            the value of field 'blackListCardSupportFlg'.
	 */
	public void setBlackListCardSupportFlg(String blackListCardSupportFlg) {
		this._blackListCardSupportFlg = blackListCardSupportFlg;
	} // -- void setBlackListCardSupportFlg(java.lang.String)

	/**
	 * Sets the value of field 'CAPKIndex'.
	 * 
	 * @param CAPKIndex
	 *            the value of field 'CAPKIndex'.
	 */
	public void setCAPKIndex(String CAPKIndex) {
		// CAPKIndex is text here, so "1" and "01" are different values, and no numeric comparison
		// is made.
		this._CAPKIndex = CAPKIndex;
	} // -- void setCAPKIndex(java.lang.String)

	/**
	 * Sets the value of field 'cardStatDisplayFlg'.
	 * 
	 * @param cardStatDisplayFlg
	 *            the value of field 'cardStatDisplayFlg'.
	 */
	public void setCardStatDisplayFlg(String cardStatDisplayFlg) {
		this._cardStatDisplayFlg = cardStatDisplayFlg;
	} // -- void setCardStatDisplayFlg(java.lang.String)

	/**
	 * Sets the value of field 'countryCode'.
	 * 
	 * @param countryCode
	 *            the value of field 'countryCode'.
	 */
	public void setCountryCode(String countryCode) {
		// The country code is stored as text, so one code written with and without leading zeros
		// compares unequal here.
		this._countryCode = countryCode;
	} // -- void setCountryCode(java.lang.String)

	/**
	 * Sets the value of field 'currencyCode'.
	 * 
	 * @param currencyCode
	 *            the value of field 'currencyCode'.
	 */
	public void setCurrencyCode(String currencyCode) {
		// The currency code follows the same rule as the country code: it is compared as text,
		// never as a number.
		this._currencyCode = currencyCode;
	} // -- void setCurrencyCode(java.lang.String)

	/**
	 * Sets the value of field 'defaultDDOL'.
	 * 
	 * @param defaultDDOL
	 *            the value of field 'defaultDDOL'.
	 */
	public void setDefaultDDOL(String defaultDDOL) {
		this._defaultDDOL = defaultDDOL;
	} // -- void setDefaultDDOL(java.lang.String)

	/**
	 * Sets the value of field 'defaultTDOL'.
	 * 
	 * @param defaultTDOL
	 *            the value of field 'defaultTDOL'.
	 */
	public void setDefaultTDOL(String defaultTDOL) {
		this._defaultTDOL = defaultTDOL;
	} // -- void setDefaultTDOL(java.lang.String)

	/**
	 * Sets the value of field 'EMVCounter'.
	 * 
	 * @param EMVCounter
	 *            the value of field 'EMVCounter'.
	 */
	public void setEMVCounter(String EMVCounter) {
		this._EMVCounter = EMVCounter;
	} // -- void setEMVCounter(java.lang.String)

	/**
	 * Sets the value of field 'fallBackAllowedFlg'.
	 * 
	 * @param fallBackAllowedFlg
	 *            the value of field 'fallBackAllowedFlg'.
	 */
	public void setFallBackAllowedFlg(String fallBackAllowedFlg) {
		// Flag fields take free text. Nothing here limits them to a fixed set of values, so any
		// string, including empty or null, is stored.
		this._fallBackAllowedFlg = fallBackAllowedFlg;
	} // -- void setFallBackAllowedFlg(java.lang.String)

	/**
	 * Sets the value of field 'floorLimit'.
	 * 
	 * @param floorLimit
	 *            the value of field 'floorLimit'.
	 */
	public void setFloorLimit(String floorLimit) {
		// floorLimit is neither parsed as an amount nor compared with RSThreshold or any other
		// field. Leading zeros, spaces and an empty string are all kept as passed.
		this._floorLimit = floorLimit;
	} // -- void setFloorLimit(java.lang.String)

	/**
	 * Sets the value of field 'issAcqflag'.
	 * 
	 * @param issAcqflag
	 *            the value of field 'issAcqflag'.
	 */
	public void setIssAcqflag(String issAcqflag) {
		this._issAcqflag = issAcqflag;
	} // -- void setIssAcqflag(java.lang.String)

	/**
	 * Sets the value of field 'issuerRef'.
	 * 
	 * @param issuerRef
	 *            the value of field 'issuerRef'.
	 */
	public void setIssuerRef(String issuerRef) {
		this._issuerRef = issuerRef;
	} // -- void setIssuerRef(java.lang.String)

	/**
	 * Sets the value of field 'maxTargetRSPercent'.
	 * 
	 * @param maxTargetRSPercent
	 *            the value of field 'maxTargetRSPercent'.
	 */
	public void setMaxTargetRSPercent(String maxTargetRSPercent) {
		this._maxTargetRSPercent = maxTargetRSPercent;
	} // -- void setMaxTargetRSPercent(java.lang.String)

	/**
	 * Sets the value of field 'merchCatCode'.
	 * 
	 * @param merchCatCode
	 *            the value of field 'merchCatCode'.
	 */
	public void setMerchCatCode(String merchCatCode) {
		this._merchCatCode = merchCatCode;
	} // -- void setMerchCatCode(java.lang.String)

	/**
	 * Sets the value of field 'merchForceOnlineFlg'.
	 * 
	 * @param merchForceOnlineFlg
	 *            the value of field 'merchForceOnlineFlg'.
	 */
	public void setMerchForceOnlineFlg(String merchForceOnlineFlg) {
		this._merchForceOnlineFlg = merchForceOnlineFlg;
	} // -- void setMerchForceOnlineFlg(java.lang.String)

	/**
	 * Sets the value of field 'merchantID'.
	 * 
	 * @param merchantID
	 *            the value of field 'merchantID'.
	 */
	public void setMerchantID(String merchantID) {
		this._merchantID = merchantID;
	} // -- void setMerchantID(java.lang.String)

	/**
	 * Sets the value of field 'modifyCandListFlag'.
	 * 
	 * @param modifyCandListFlag
	 *            the value of field 'modifyCandListFlag'.
	 */
	public void setModifyCandListFlag(String modifyCandListFlag) {
		this._modifyCandListFlag = modifyCandListFlag;
	} // -- void setModifyCandListFlag(java.lang.String)

	/**
	 * Sets the value of field 'msgLength'.
	 * 
	 * @param msgLength
	 *            the value of field 'msgLength'.
	 */
	public void setMsgLength(String msgLength) {
		// Stored as given. Nothing in this class computes msgLength from the other fields or
		// checks it against them, so changing any other value leaves msgLength as it was.
		this._msgLength = msgLength;
	} // -- void setMsgLength(java.lang.String)

	/**
	 * Sets the value of field 'nextRecord'.
	 * 
	 * @param nextRecord
	 *            the value of field 'nextRecord'.
	 */
	public void setNextRecord(String nextRecord) {
		// nextRecord and recordNumber are held separately. No setter checks that one refers to the
		// other, or that either is numeric.
		this._nextRecord = nextRecord;
	} // -- void setNextRecord(java.lang.String)

	/**
	 * Sets the value of field 'noDisplaySupportFlag'.
	 * 
	 * @param noDisplaySupportFlag
	 *            the value of field 'noDisplaySupportFlag'.
	 */
	public void setNoDisplaySupportFlag(String noDisplaySupportFlag) {
		this._noDisplaySupportFlag = noDisplaySupportFlag;
	} // -- void setNoDisplaySupportFlag(java.lang.String)

	/**
	 * Sets the value of field 'PINBypassFlg'.
	 * 
	 * @param PINBypassFlg
	 *            the value of field 'PINBypassFlg'.
	 */
	public void setPINBypassFlg(String PINBypassFlg) {
		this._PINBypassFlg = PINBypassFlg;
	} // -- void setPINBypassFlg(java.lang.String)

	/**
	 * Sets the value of field 'PINDevriKeyFlg'.
	 * 
	 * @param PINDevriKeyFlg
	 *            the value of field 'PINDevriKeyFlg'.
	 */
	public void setPINDevriKeyFlg(String PINDevriKeyFlg) {
		this._PINDevriKeyFlg = PINDevriKeyFlg;
	} // -- void setPINDevriKeyFlg(java.lang.String)

	/**
	 * Sets the value of field 'PINDevriMacroNum'.
	 * 
	 * @param PINDevriMacroNum
	 *            the value of field 'PINDevriMacroNum'.
	 */
	public void setPINDevriMacroNum(String PINDevriMacroNum) {
		this._PINDevriMacroNum = PINDevriMacroNum;
	} // -- void setPINDevriMacroNum(java.lang.String)

	/**
	 * Sets the value of field 'PINFormat'.
	 * 
	 * @param PINFormat
	 *            the value of field 'PINFormat'.
	 */
	public void setPINFormat(String PINFormat) {
		this._PINFormat = PINFormat;
	} // -- void setPINFormat(java.lang.String)

	/**
	 * Sets the value of field 'PINMacroNumber'.
	 * 
	 * @param PINMacroNumber
	 *            the value of field 'PINMacroNumber'.
	 */
	public void setPINMacroNumber(String PINMacroNumber) {
		this._PINMacroNumber = PINMacroNumber;
	} // -- void setPINMacroNumber(java.lang.String)

	/**
	 * Sets the value of field 'PINScriptNumber'.
	 * 
	 * @param PINScriptNumber
	 *            the value of field 'PINScriptNumber'.
	 */
	public void setPINScriptNumber(String PINScriptNumber) {
		this._PINScriptNumber = PINScriptNumber;
	} // -- void setPINScriptNumber(java.lang.String)

	/**
	 * Sets the value of field 'PINTimout'.
	 * 
	 * @param PINTimout
	 *            the value of field 'PINTimout'.
	 */
	public void setPINTimout(String PINTimout) {
		// The field and its accessors keep the spelling PINTimout, so code looking for a Timeout
		// accessor will not find one.
		this._PINTimout = PINTimout;
	} // -- void setPINTimout(java.lang.String)

	/**
	 * Sets the value of field 'RSThreshold'.
	 * 
	 * @param RSThreshold
	 *            the value of field 'RSThreshold'.
	 */
	public void setRSThreshold(String RSThreshold) {
		// RSThreshold is stored on its own. This class does not relate it to floorLimit or to
		// either RS percentage.
		this._RSThreshold = RSThreshold;
	} // -- void setRSThreshold(java.lang.String)

	/**
	 * Sets the value of field 'recordNumber'.
	 * 
	 * @param recordNumber
	 *            the value of field 'recordNumber'.
	 */
	public void setRecordNumber(String recordNumber) {
		// recordNumber is kept as text, so "7" and "007" are different record numbers to any
		// string comparison.
		this._recordNumber = recordNumber;
	} // -- void setRecordNumber(java.lang.String)

	/**
	 * Sets the value of field 'schmRef'.
	 * 
	 * @param schmRef
	 *            the value of field 'schmRef'.
	 */
	public void setSchmRef(String schmRef) {
		this._schmRef = schmRef;
	} // -- void setSchmRef(java.lang.String)

	/**
	 * Sets the value of field 'TACDefault'.
	 * 
	 * @param TACDefault
	 *            the value of field 'TACDefault'.
	 */
	public void setTACDefault(String TACDefault) {
		// The three TAC values are stored separately with no length or character check. An
		// odd-length or mixed-case string is kept exactly as passed.
		this._TACDefault = TACDefault;
	} // -- void setTACDefault(java.lang.String)

	/**
	 * Sets the value of field 'TACDenial'.
	 * 
	 * @param TACDenial
	 *            the value of field 'TACDenial'.
	 */
	public void setTACDenial(String TACDenial) {
		this._TACDenial = TACDenial;
	} // -- void setTACDenial(java.lang.String)

	/**
	 * Sets the value of field 'TACOnline'.
	 * 
	 * @param TACOnline
	 *            the value of field 'TACOnline'.
	 */
	public void setTACOnline(String TACOnline) {
		this._TACOnline = TACOnline;
	} // -- void setTACOnline(java.lang.String)

	/**
	 * Sets the value of field 'TRMDataPresent'.
	 * 
	 * @param TRMDataPresent
	 *            the value of field 'TRMDataPresent'.
	 */
	public void setTRMDataPresent(String TRMDataPresent) {
		this._TRMDataPresent = TRMDataPresent;
	} // -- void setTRMDataPresent(java.lang.String)

	/**
	 * Sets the value of field 'targetRSPercent'.
	 * 
	 * @param targetRSPercent
	 *            the value of field 'targetRSPercent'.
	 */
	public void setTargetRSPercent(String targetRSPercent) {
		// targetRSPercent and maxTargetRSPercent are separate strings, and this class makes no
		// comparison between them. Any ordering between the two is not enforced here.
		this._targetRSPercent = targetRSPercent;
	} // -- void setTargetRSPercent(java.lang.String)

	/**
	 * Sets the value of field 'termCapacity'.
	 * 
	 * @param termCapacity
	 *            the value of field 'termCapacity'.
	 */
	public void setTermCapacity(String termCapacity) {
		this._termCapacity = termCapacity;
	} // -- void setTermCapacity(java.lang.String)

	/**
	 * Sets the value of field 'termCurExp'.
	 * 
	 * @param termCurExp
	 *            the value of field 'termCurExp'.
	 */
	public void setTermCurExp(String termCurExp) {
		// termCurExp is only stored. No arithmetic in this class applies it to floorLimit or any
		// other amount.
		this._termCurExp = termCurExp;
	} // -- void setTermCurExp(java.lang.String)

	/**
	 * Sets the value of field 'terminalCatCode'.
	 * 
	 * @param terminalCatCode
	 *            the value of field 'terminalCatCode'.
	 */
	public void setTerminalCatCode(String terminalCatCode) {
		this._terminalCatCode = terminalCatCode;
	} // -- void setTerminalCatCode(java.lang.String)

	/**
	 * Sets the value of field 'terminalID'.
	 * 
	 * @param terminalID
	 *            the value of field 'terminalID'.
	 */
	public void setTerminalID(String terminalID) {
		this._terminalID = terminalID;
	} // -- void setTerminalID(java.lang.String)

	/**
	 * Sets the value of field 'terminalType'.
	 * 
	 * @param terminalType
	 *            the value of field 'terminalType'.
	 */
	public void setTerminalType(String terminalType) {
		this._terminalType = terminalType;
	} // -- void setTerminalType(java.lang.String)

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @throws org.exolab.castor.xml.MarshalException
	 *             if object is null or if any SAXException is thrown
	 *             during marshaling
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to
	 *             the schema
	 * @return the unmarshaled
	 *         MelviRo.emv.request.MVTTableUpdateRequest
	 */
	public static MVTTableUpdateRequest unmarshal(java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// The cast is needed because Castor's Unmarshaller returns Object, and it holds because
		// this class is the target passed in. A new instance is returned; no existing object is
		// changed.
		return (MVTTableUpdateRequest) Unmarshaller.unmarshal(MVTTableUpdateRequest.class, reader);
	} // -- MelviRo.emv.request.MVTTableUpdateRequest unmarshal(java.io.Reader)

	/**
	 * Method validate
	 * 
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		// Uses a fresh Validator for every call, so no state is shared between validations. Castor
		// throws ValidationException if the object breaks a rule it holds for this class.
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} // -- void validate()

}
