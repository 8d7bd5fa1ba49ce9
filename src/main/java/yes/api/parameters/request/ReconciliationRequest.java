package yes.api.parameters.request;

import yes.api.parameters.APIRequestParameter;

/**
 * Per-terminal reconciliation totals: transaction counts are held as int, amounts as long.
 */
public class ReconciliationRequest extends APIRequestParameter {
	
	private String merchantId;
	private String terminalId;
	private int totalDeclinedNoTrans;
	private int totalCreditNoTrans;
	private int totalDebitNoTrans;
	private long totalCredits;
	private long totalDebits;
	
	/**
	 * Leaves both ids null and every count and total at zero.
	 */
	public ReconciliationRequest() {
		
	}
	
	/**
	 * Argument order differs from field order: the debit count comes before the credit count, and
	 * total debits before total credits. Passing values in declaration order still compiles but
	 * swaps debits and credits.
	 */
	public ReconciliationRequest(String merchantId, String terminalId, int totalDeclineNoTrans, int totalDebitNoTrans, int totalCreditNoTrans, long totalDebits,
			long totalCredits) {
		this.merchantId = merchantId;
		this.terminalId = terminalId;
		this.totalDeclinedNoTrans = totalDeclineNoTrans;
		this.totalDebitNoTrans = totalDebitNoTrans;
		this.totalCreditNoTrans = totalCreditNoTrans;
		this.totalCredits = totalCredits;
		this.totalDebits = totalDebits;
	}

	/**
	 * @return the merchantId
	 */
	public String getMerchantId() {
		return merchantId;
	}

	/**
	 * @param merchantId
	 *            the merchantId to set
	 */
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * @return the terminalId
	 */
	public String getTerminalId() {
		return terminalId;
	}

	/**
	 * @param terminalId
	 *            the terminalId to set
	 */
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	/**
	 * @return the totalDeclineNoTrans
	 */
	public int getTotalDeclinedNoTrans() {
		return totalDeclinedNoTrans;
	}

	/**
	 * @param totalDeclineNoTrans
	 *            the totalDeclineNoTrans to set
	 */
	public void setTotalDeclinedNoTrans(int totalDeclineNoTrans) {
		this.totalDeclinedNoTrans = totalDeclineNoTrans;
	}

	/**
	 * @return the totalCreditNoTrans
	 */
	public int getTotalCreditNoTrans() {
		return totalCreditNoTrans;
	}

	/**
	 * @param totalCreditNoTrans
	 *            the totalCreditNoTrans to set
	 */
	public void setTotalCreditNoTrans(int totalCreditNoTrans) {
		this.totalCreditNoTrans = totalCreditNoTrans;
	}
	
	/**
	 * @return the totalDebitNoTrans
	 */
	public int getTotalDebitNoTrans() {
		return totalDebitNoTrans;
	}

	/**
	 * @param totalDebitNoTrans
	 *            the totalDebitNoTrans to set
	 */
	public void setTotalDebitNoTrans(int totalDebitNoTrans) {
		this.totalDebitNoTrans = totalDebitNoTrans;
	}

	/**
	 * @return the totalCredits
	 */
	public long getTotalCredits() {
		return totalCredits;
	}

	/**
	 * @param totalCredits
	 *            the totalCredits to set
	 */
	public void setTotalCredits(long totalCredits) {
		this.totalCredits = totalCredits;
	}

	/**
	 * @return the totalDebits
	 */
	public long getTotalDebits() {
		return totalDebits;
	}

	/**
	 * @param totalDebits
	 *            the totalDebits to set
	 */
	public void setTotalDebits(long totalDebits) {
		this.totalDebits = totalDebits;
	}

	
	
}
