package yes.api.epostransaction.objects;

/**
 * Class VATResponse.
 */
@SuppressWarnings("serial")
public class VATResponse implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * VAT Eligibility Number field
	 */
	private int _vatEligibilitySerial;

	/**
	 * keeps track of state for field: _vatEligibilitySerial
	 */
	private boolean _has_vatEligibilitySerial;

	/**
	 * Voucher Number field
	 */
	private java.lang.String _voucherNumber;

	/**
	 * Barcode Data field
	 */
	private java.lang.String _barcodeData;

	/**
	 * NumberOfInvoices field
	 */
	private int _numberOfInvoices;

	/**
	 * keeps track of state for field: _numberOfInvoices
	 */
	private boolean _has_numberOfInvoices;

	/**
	 * Price Incl. VAT field
	 */
	private int _priceInclVat;

	/**
	 * keeps track of state for field: _priceInclVat
	 */
	private boolean _has_priceInclVat;

	/**
	 * Price Excl. VAT field
	 */
	private int _priceExclVat;

	/**
	 * keeps track of state for field: _priceExclVat
	 */
	private boolean _has_priceExclVat;

	/**
	 * VAT Eligible Amount field
	 */
	private int _vatEligibleAmnt;

	/**
	 * keeps track of state for field: _vatEligibleAmnt
	 */
	private boolean _has_vatEligibleAmnt;

	/**
	 * VAT Amount field
	 */
	private int _vatAmount;

	/**
	 * keeps track of state for field: _vatAmount
	 */
	private boolean _has_vatAmount;

	/**
	 * AdminFee field
	 */
	private int _adminFee;

	/**
	 * keeps track of state for field: _adminFee
	 */
	private boolean _has_adminFee;

	/**
	 * RefundAmount field
	 */
	private int _refundAmount;

	/**
	 * keeps track of state for field: _refundAmount
	 */
	private boolean _has_refundAmount;

	/**
	 * ToposAmount field
	 */
	private int _toposAmount;

	/**
	 * keeps track of state for field: _toposAmount
	 */
	private boolean _has_toposAmount;

	/**
	 * MerchantVatNumber field
	 */
	private java.lang.String _merchantVatNumber;

	/**
	 * OperatorMessage field
	 */
	private java.lang.String _operatorMessage;

	/**
	 * VoucherDetails elements list field
	 */
	private VoucherDetails _voucherDetails;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public VATResponse() {
		// Every int amount or count starts at 0 with its flag false. The Strings and
		// voucherDetails start null.
		super();
	}

	// -----------/
	// - Methods -/
	// -----------/

	public void deleteAdminFee() {
		// Only the flag is cleared; getAdminFee keeps returning the last fee set.
		this._has_adminFee = false;
	} // -- void deleteAdminFee()

	/**
	 * Only the flag is cleared; getNumberOfInvoices keeps returning the last count set.
	 */
	public void deleteNumberOfInvoices() {
		this._has_numberOfInvoices = false;
	} // -- void deleteNumberOfInvoices()

	/**
	 * Only the flag is cleared; the stored price excluding VAT is left in place.
	 */
	public void deletePriceExclVat() {
		this._has_priceExclVat = false;
	} // -- void deletePriceExclVat()

	/**
	 * Only the flag is cleared; the stored price including VAT is left in place.
	 */
	public void deletePriceInclVat() {
		this._has_priceInclVat = false;
	} // -- void deletePriceInclVat()

	/**
	 * Only the flag is cleared; getRefundAmount keeps returning the last value.
	 */
	public void deleteRefundAmount() {
		this._has_refundAmount = false;
	} // -- void deleteRefundAmount()

	/**
	 * Only the flag is cleared; getToposAmount keeps returning the last value.
	 */
	public void deleteToposAmount() {
		this._has_toposAmount = false;
	} // -- void deleteToposAmount()

	/**
	 * Only the flag is cleared; getVatAmount keeps returning the last value.
	 */
	public void deleteVatAmount() {
		this._has_vatAmount = false;
	} // -- void deleteVatAmount()

	/**
	 * Only the flag is cleared; the stored serial is left in place.
	 */
	public void deleteVatEligibilitySerial() {
		this._has_vatEligibilitySerial = false;
	} // -- void deleteVatEligibilitySerial()

	/**
	 * Only the flag is cleared; the stored eligible amount is left in place.
	 */
	public void deleteVatEligibleAmnt() {
		this._has_vatEligibleAmnt = false;
	} // -- void deleteVatEligibleAmnt()

	/**
	 * Returns the value of field 'adminFee'. The field 'adminFee' has the
	 * following description: AdminFee field
	 * 
	 * @return the value of field 'AdminFee'.
	 */
	public int getAdminFee() {
		// The int getters return 0 for a field never set and the old value after a delete. Check
		// the matching has method before treating 0 as a real amount.
		return this._adminFee;
	} // -- int getAdminFee()

	/**
	 * Returns the value of field 'barcodeData'. The field 'barcodeData' has the
	 * following description: Barcode Data field
	 * 
	 * @return the value of field 'BarcodeData'.
	 */
	public java.lang.String getBarcodeData() {
		return this._barcodeData;
	} // -- java.lang.String getBarcodeData()

	/**
	 * Returns the value of field 'merchantVatNumber'. The field
	 * 'merchantVatNumber' has the following description: MerchantVatNumber field
	 * 
	 * @return the value of field 'MerchantVatNumber'.
	 */
	public java.lang.String getMerchantVatNumber() {
		return this._merchantVatNumber;
	} // -- java.lang.String getMerchantVatNumber()

	/**
	 * Returns the value of field 'numberOfInvoices'. The field 'numberOfInvoices'
	 * has the following description: NumberOfInvoices field
	 * 
	 * @return the value of field 'NumberOfInvoices'.
	 */
	public int getNumberOfInvoices() {
		return this._numberOfInvoices;
	} // -- int getNumberOfInvoices()

	/**
	 * Returns the value of field 'operatorMessage'. The field 'operatorMessage'
	 * has the following description: OperatorMessage field
	 * 
	 * @return the value of field 'OperatorMessage'.
	 */
	public java.lang.String getOperatorMessage() {
		return this._operatorMessage;
	} // -- java.lang.String getOperatorMessage()

	/**
	 * Returns the value of field 'priceExclVat'. The field 'priceExclVat' has the
	 * following description: Price Excl. VAT field
	 * 
	 * @return the value of field 'PriceExclVat'.
	 */
	public int getPriceExclVat() {
		// No relation to priceInclVat or vatAmount is enforced. Each price is stored independently
		// as it was set.
		return this._priceExclVat;
	} // -- int getPriceExclVat()

	/**
	 * Returns the value of field 'priceInclVat'. The field 'priceInclVat' has the
	 * following description: Price Incl. VAT field
	 * 
	 * @return the value of field 'PriceInclVat'.
	 */
	public int getPriceInclVat() {
		return this._priceInclVat;
	} // -- int getPriceInclVat()

	/**
	 * Returns the value of field 'refundAmount'. The field 'refundAmount' has the
	 * following description: RefundAmount field
	 * 
	 * @return the value of field 'RefundAmount'.
	 */
	public int getRefundAmount() {
		// No relation between refundAmount, adminFee and vatAmount is computed or checked here.
		return this._refundAmount;
	} // -- int getRefundAmount()

	/**
	 * Returns the value of field 'toposAmount'. The field 'toposAmount' has the
	 * following description: ToposAmount field
	 * 
	 * @return the value of field 'ToposAmount'.
	 */
	public int getToposAmount() {
		return this._toposAmount;
	} // -- int getToposAmount()

	/**
	 * Returns the value of field 'vatAmount'. The field 'vatAmount' has the
	 * following description: VAT Amount field
	 * 
	 * @return the value of field 'VatAmount'.
	 */
	public int getVatAmount() {
		return this._vatAmount;
	} // -- int getVatAmount()

	/**
	 * Returns the value of field 'vatEligibilitySerial'. The field
	 * 'vatEligibilitySerial' has the following description: VAT Eligibility Number
	 * field
	 * 
	 * @return the value of field 'VatEligibilitySerial'.
	 */
	public int getVatEligibilitySerial() {
		return this._vatEligibilitySerial;
	} // -- int getVatEligibilitySerial()

	/**
	 * Returns the value of field 'vatEligibleAmnt'. The field 'vatEligibleAmnt' has
	 * the following description: VAT Eligible Amount field
	 * 
	 * @return the value of field 'VatEligibleAmnt'.
	 */
	public int getVatEligibleAmnt() {
		return this._vatEligibleAmnt;
	} // -- int getVatEligibleAmnt()

	/**
	 * Returns the value of field 'voucherDetails'. The field 'voucherDetails' has
	 * the following description: VoucherDetails elements list field
	 * 
	 * @return the value of field 'VoucherDetails'.
	 */
	public VoucherDetails getVoucherDetails() {
		// Returns the same VoucherDetails object that was stored, so changes made through it
		// affect this response.
		return this._voucherDetails;
	} // -- VoucherDetails getVoucherDetails()

	/**
	 * Returns the value of field 'voucherNumber'. The field 'voucherNumber' has the
	 * following description: Voucher Number field
	 * 
	 * @return the value of field 'VoucherNumber'.
	 */
	public java.lang.String getVoucherNumber() {
		return this._voucherNumber;
	} // -- java.lang.String getVoucherNumber()

	/**
	 * Method hasAdminFee
	 */
	public boolean hasAdminFee() {
		return this._has_adminFee;
	} // -- boolean hasAdminFee()

	/**
	 * Method hasNumberOfInvoices
	 */
	public boolean hasNumberOfInvoices() {
		return this._has_numberOfInvoices;
	} // -- boolean hasNumberOfInvoices()

	/**
	 * Method hasPriceExclVat
	 */
	public boolean hasPriceExclVat() {
		return this._has_priceExclVat;
	} // -- boolean hasPriceExclVat()

	/**
	 * Method hasPriceInclVat
	 */
	public boolean hasPriceInclVat() {
		return this._has_priceInclVat;
	} // -- boolean hasPriceInclVat()

	/**
	 * Method hasRefundAmount
	 */
	public boolean hasRefundAmount() {
		return this._has_refundAmount;
	} // -- boolean hasRefundAmount()

	/**
	 * Method hasToposAmount
	 */
	public boolean hasToposAmount() {
		return this._has_toposAmount;
	} // -- boolean hasToposAmount()

	/**
	 * Method hasVatAmount
	 */
	public boolean hasVatAmount() {
		return this._has_vatAmount;
	} // -- boolean hasVatAmount()

	/**
	 * Method hasVatEligibilitySerial
	 */
	public boolean hasVatEligibilitySerial() {
		return this._has_vatEligibilitySerial;
	} // -- boolean hasVatEligibilitySerial()

	/**
	 * Method hasVatEligibleAmnt
	 */
	public boolean hasVatEligibleAmnt() {
		return this._has_vatEligibleAmnt;
	} // -- boolean hasVatEligibleAmnt()

	/**
	 * Method isValid
	 */
	public boolean isValid() {
		// A ValidationException becomes false and its detail is lost; other exceptions still
		// propagate.
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} // -- boolean isValid()

	/**
	 * Method marshal
	 * 
	 * @param out
	 */
	public void marshal(java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// Castor's static Marshaller writes this object, including any VoucherDetails it holds, as
		// XML to the writer.
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	} // -- void marshal(java.io.Writer)

	/**
	 * Method marshal
	 * 
	 * @param handler
	 */
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException,
			org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	} // -- void marshal(org.xml.sax.ContentHandler)

	/**
	 * Sets the value of field 'adminFee'. The field 'adminFee' has the following
	 * description: AdminFee field
	 * 
	 * @param adminFee the value of field 'adminFee'.
	 */
	public void setAdminFee(int adminFee) {
		// Any int, including 0 or a negative value, is stored and marks the fee as present. The
		// other int setters in this class follow the same pattern.
		this._adminFee = adminFee;
		this._has_adminFee = true;
	} // -- void setAdminFee(int)

	/**
	 * Sets the value of field 'barcodeData'. The field 'barcodeData' has the
	 * following description: Barcode Data field
	 * 
	 * @param barcodeData the value of field 'barcodeData'.
	 */
	public void setBarcodeData(java.lang.String barcodeData) {
		this._barcodeData = barcodeData;
	} // -- void setBarcodeData(java.lang.String)

	/**
	 * Sets the value of field 'merchantVatNumber'. The field 'merchantVatNumber'
	 * has the following description: MerchantVatNumber field
	 * 
	 * @param merchantVatNumber the value of field 'merchantVatNumber'.
	 */
	public void setMerchantVatNumber(java.lang.String merchantVatNumber) {
		this._merchantVatNumber = merchantVatNumber;
	} // -- void setMerchantVatNumber(java.lang.String)

	/**
	 * Sets the value of field 'numberOfInvoices'. The field 'numberOfInvoices' has
	 * the following description: NumberOfInvoices field
	 * 
	 * @param numberOfInvoices the value of field 'numberOfInvoices'.
	 */
	public void setNumberOfInvoices(int numberOfInvoices) {
		this._numberOfInvoices = numberOfInvoices;
		this._has_numberOfInvoices = true;
	} // -- void setNumberOfInvoices(int)

	/**
	 * Sets the value of field 'operatorMessage'. The field 'operatorMessage' has
	 * the following description: OperatorMessage field
	 * 
	 * @param operatorMessage the value of field 'operatorMessage'.
	 */
	public void setOperatorMessage(java.lang.String operatorMessage) {
		this._operatorMessage = operatorMessage;
	} // -- void setOperatorMessage(java.lang.String)

	/**
	 * Sets the value of field 'priceExclVat'. The field 'priceExclVat' has the
	 * following description: Price Excl. VAT field
	 * 
	 * @param priceExclVat the value of field 'priceExclVat'.
	 */
	public void setPriceExclVat(int priceExclVat) {
		this._priceExclVat = priceExclVat;
		this._has_priceExclVat = true;
	} // -- void setPriceExclVat(int)

	/**
	 * Sets the value of field 'priceInclVat'. The field 'priceInclVat' has the
	 * following description: Price Incl. VAT field
	 * 
	 * @param priceInclVat the value of field 'priceInclVat'.
	 */
	public void setPriceInclVat(int priceInclVat) {
		this._priceInclVat = priceInclVat;
		this._has_priceInclVat = true;
	} // -- void setPriceInclVat(int)

	/**
	 * Sets the value of field 'refundAmount'. The field 'refundAmount' has the
	 * following description: RefundAmount field
	 * 
	 * @param refundAmount the value of field 'refundAmount'.
	 */
	public void setRefundAmount(int refundAmount) {
		this._refundAmount = refundAmount;
		this._has_refundAmount = true;
	} // -- void setRefundAmount(int)

	/**
	 * Sets the value of field 'toposAmount'. The field 'toposAmount' has the
	 * following description: ToposAmount field
	 * 
	 * @param toposAmount the value of field 'toposAmount'.
	 */
	public void setToposAmount(int toposAmount) {
		this._toposAmount = toposAmount;
		this._has_toposAmount = true;
	} // -- void setToposAmount(int)

	/**
	 * Sets the value of field 'vatAmount'. The field 'vatAmount' has the following
	 * description: VAT Amount field
	 * 
	 * @param vatAmount the value of field 'vatAmount'.
	 */
	public void setVatAmount(int vatAmount) {
		this._vatAmount = vatAmount;
		this._has_vatAmount = true;
	} // -- void setVatAmount(int)

	/**
	 * Sets the value of field 'vatEligibilitySerial'. The field
	 * 'vatEligibilitySerial' has the following description: VAT Eligibility Number
	 * field
	 * 
	 * @param vatEligibilitySerial the value of field 'vatEligibilitySerial'.
	 */
	public void setVatEligibilitySerial(int vatEligibilitySerial) {
		// Storing any value, including 0, raises _has_vatEligibilitySerial, so
		// hasVatEligibilitySerial becomes true.
		this._vatEligibilitySerial = vatEligibilitySerial;
		this._has_vatEligibilitySerial = true;
	} // -- void setVatEligibilitySerial(int)

	/**
	 * Sets the value of field 'vatEligibleAmnt'. The field 'vatEligibleAmnt' has
	 * the following description: VAT Eligible Amount field
	 * 
	 * @param vatEligibleAmnt the value of field 'vatEligibleAmnt'.
	 */
	public void setVatEligibleAmnt(int vatEligibleAmnt) {
		this._vatEligibleAmnt = vatEligibleAmnt;
		this._has_vatEligibleAmnt = true;
	} // -- void setVatEligibleAmnt(int)

	/**
	 * Sets the value of field 'voucherDetails'. The field 'voucherDetails' has the
	 * following description: VoucherDetails elements list field
	 * 
	 * @param voucherDetails the value of field 'voucherDetails'.
	 */
	public void setVoucherDetails(VoucherDetails voucherDetails) {
		// Stores the reference without copying it; null clears it, since this field has no
		// separate flag.
		this._voucherDetails = voucherDetails;
	} // -- void setVoucherDetails(VoucherDetails)

	/**
	 * Sets the value of field 'voucherNumber'. The field 'voucherNumber' has the
	 * following description: Voucher Number field
	 * 
	 * @param voucherNumber the value of field 'voucherNumber'.
	 */
	public void setVoucherNumber(java.lang.String voucherNumber) {
		this._voucherNumber = voucherNumber;
	} // -- void setVoucherNumber(java.lang.String)

	/**
	 * Method unmarshal
	 * 
	 * @param reader
	 */
	public static yes.api.epostransaction.objects.VATResponse unmarshal(java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// The cast matches the VATResponse.class that Castor is asked to build. Unreadable XML
		// throws MarshalException.
		return (yes.api.epostransaction.objects.VATResponse) org.exolab.castor.xml.Unmarshaller
				.unmarshal(yes.api.epostransaction.objects.VATResponse.class, reader);
	} // -- yes.api.epostransaction.objects.VATResponse unmarshal(java.io.Reader)

	/**
	 * Method validate
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		// A new Validator is made per call, so no validation state is shared between calls.
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} // -- void validate()

}
