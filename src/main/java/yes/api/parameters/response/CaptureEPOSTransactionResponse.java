/*
 * Response parameter for a capture. It holds a PGTR string and a resetTotals flag, with status
 * passed to the superclass.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class CaptureEPOSTransactionResponse extends APIResponseParameter {

	String PGTR;
	/**
	 * Starts false; getResetTotals uses the get prefix rather than is, so bean tools that expect
	 * isResetTotals will not find it.
	 */
	private boolean resetTotals = false;

	public CaptureEPOSTransactionResponse() {

	}

	public CaptureEPOSTransactionResponse(int status, String pgtr) {
		super(status);
		this.PGTR = pgtr;
	}

	/**
	 * @return the PGTR
	 */
	public String getPGTR() {
		return PGTR;
	}

	/**
	 * @param pgtr
	 *            the PGTR to set
	 */
	public void setPGTR(String pgtr) {
		this.PGTR = pgtr;
	}

	public boolean getResetTotals() {
		return resetTotals;
	}

	public void setResetTotals(boolean resetTotals) {
		this.resetTotals = resetTotals;
	}

}
