/*
 * Bundles the result of a DCC and VAT eligibility query: text values such as voucher number,
 * merchant VAT number, operator message, barcode data and print lines, alongside whole-number
 * amount fields and counts. The class declares no constructor, so only the implicit no-argument
 * one exists and every value is filled through setters after construction; unset fields read as
 * null or zero. No field is computed from another, so the object returns exactly what it was
 * given.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class GetDCCandVATEligibilityResponse extends APIResponseParameter {

	/**
	 * Fixed version identifier that Java serialization checks when instances are read back;
	 * changing it makes previously written forms unreadable.
	 */
	private static final long serialVersionUID = 1L;


	private String		responseData;
	private String		voucherNumber;
	/**
	 * Amounts are plain int values with no scale or currency stored alongside them, and the
	 * setters accept any value, negatives included, without checks.
	 */
	private int		  	priceInclVat;
	private int 			priceExclVat;
	private int		  	vatEligibleVat;
	private int		  	vatAmount;
	private int		  	adminFee;
	private int		  	refundAmount;
	private int		  	toposAmount;
	private String		merchantVatNumber;
	private String		operatorMessage;
	private String		barcodeData;
	private int			numberOfInvoices;
	/**
	 * Set independently of printLines; nothing here keeps this count consistent with the print
	 * text.
	 */
	private int			totalLines;
	private String		printLines;

	/**
	 * Declared apart from the other fields but handled the same way, with its own getter and
	 * setter and a default of zero.
	 */
	private int vatSerial;


	public int getVatSerial() {
		return vatSerial;
	}

	public void setVatSerial(int vatSerial) {
		this.vatSerial = vatSerial;
	}

	/**
	 * @return the responseData
	 */
	public String getResponseData() {
		return responseData;
	}

	/**
	 * @param responseData the responseData to set
	 */
	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}

	/**
	 * @return the voucherNumber
	 */
	public String getVoucherNumber() {
		return voucherNumber;
	}

	/**
	 * @param voucherNumber the voucherNumber to set
	 */
	public void setVoucherNumber(String voucherNumber) {
		this.voucherNumber = voucherNumber;
	}

	/**
	 * @return the merchantVatNumber
	 */
	public String getMerchantVatNumber() {
		return merchantVatNumber;
	}

	/**
	 * @param merchantVatNumber the merchantVatNumber to set
	 */
	public void setMerchantVatNumber(String merchantVatNumber) {
		this.merchantVatNumber = merchantVatNumber;
	}

	/**
	 * @return the operatorMessage
	 */
	public String getOperatorMessage() {
		return operatorMessage;
	}

	/**
	 * @param operatorMessage the operatorMessage to set
	 */
	public void setOperatorMessage(String operatorMessage) {
		this.operatorMessage = operatorMessage;
	}

	public int getTotalLines() {
		return totalLines;
	}

	public void setTotalLines(int totalLines) {
		this.totalLines = totalLines;
	}

	/**
	 * The accessor pair is named in the singular while the field is plural, so bean-style
	 * introspection sees a property called printLine.
	 */
	public String getPrintLine() {
		return printLines;
	}

	public void setPrintLine(String printLines) {
		this.printLines = printLines;
	}

	public String getBarcodeData() {
		return barcodeData;
	}

	public void setBarcodeData(String barcodeData) {
		this.barcodeData = barcodeData;
	}

	public int getPriceInclVat() {
		return priceInclVat;
	}

	public void setPriceInclVat(int priceInclVat) {
		this.priceInclVat = priceInclVat;
	}

	public int getPriceExclVat() {
		return priceExclVat;
	}

	public void setPriceExclVat(int priceExclVat) {
		this.priceExclVat = priceExclVat;
	}

	public int getVatEligibleVat() {
		return vatEligibleVat;
	}

	public void setVatEligibleVat(int vatEligibleVat) {
		this.vatEligibleVat = vatEligibleVat;
	}

	public int getVatAmount() {
		return vatAmount;
	}

	public void setVatAmount(int vatAmount) {
		this.vatAmount = vatAmount;
	}

	public int getAdminFee() {
		return adminFee;
	}

	public void setAdminFee(int adminFee) {
		this.adminFee = adminFee;
	}

	public int getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(int refundAmount) {
		this.refundAmount = refundAmount;
	}

	public int getToposAmount() {
		return toposAmount;
	}

	public void setToposAmount(int toposAmount) {
		this.toposAmount = toposAmount;
	}

	public int getNumberOfInvoices() {
		return numberOfInvoices;
	}

	public void setNumberOfInvoices(int numberOfInvoices) {
		this.numberOfInvoices = numberOfInvoices;
	}

}
