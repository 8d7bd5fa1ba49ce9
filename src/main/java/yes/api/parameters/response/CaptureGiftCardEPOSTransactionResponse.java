/*
 * Response parameter for a gift card capture. It holds a PGTR string, a resetTotals flag and a
 * long balance, with status passed to the superclass.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class CaptureGiftCardEPOSTransactionResponse extends APIResponseParameter  {

	String PGTR;
	private boolean resetTotals = false;
	/**
	 * Unlike the int balances in the activation and enquiry responses, this is a long; it is
	 * exposed as getBalance and setBalance.
	 */
	private long _balance;
	
	public CaptureGiftCardEPOSTransactionResponse(){
		
	}
	
	/**
	 * Sets status and PGTR only; resetTotals stays false and the balance stays 0.
	 */
	public CaptureGiftCardEPOSTransactionResponse(int status, String pgtr){
		super(status);
		this.PGTR = pgtr;
	}
	
	public String getPGTR() {
		return PGTR;
	}

	public void setPGTR(String pgtr) {
		this.PGTR = pgtr;
	}
	
	public boolean getResetTotals()
	{
		return resetTotals;
	}
	
	public void setResetTotals(boolean resetTotals)
	{
		this.resetTotals = resetTotals;
	}
	
	public void setBalance(long balance) {
		this._balance = balance;
	}
	
	public long getBalance(){
		return this._balance;
	}
}
