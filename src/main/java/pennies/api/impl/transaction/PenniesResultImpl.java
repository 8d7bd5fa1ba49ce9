package pennies.api.impl.transaction;

import pennies.api.PenniesResult;

/**
 * <h2>PenniesResultImpl</h2>
 * Holds the donation and payment amounts of a processed transaction
 * 
 * @see pennies.api.PenniesTransaction PenniesTransaction
 * @see pennies.api.PenniesResult PenniesResult
 * @see pennies.api.impl.transaction.PenniesTransactionImpl PenniesTransactionImpl
 */
public class PenniesResultImpl implements PenniesResult {

	/**
	 * Constructor.
	 * 
	 * @param donation Donation amount as a long
	 * @param payment Payment amount as a long
	 */	
	public PenniesResultImpl(long donation, long payment) {
		// Every result constructed writes this banner to standard output.
		System.out.println("********PenniesResultImpl*********");
		// Both amounts are fixed once set. The payment is stored without the donation, so a total
		// has to be formed by the caller.
		donationAmount = donation;
		paymentAmount = payment;
	}

	/**
	 * Retrieves the donation amount
	 * 
	 * @return Current donation amount as a long
	 */	
	
	public long getDonationAmount() {
		return donationAmount;
	}
	
	/**
	 * Retrieves the payment amount
	 * 
	 * @return Current payment amount as a long
	 */		
	
	public long getPaymentAmount() {
		return paymentAmount;
	}
	private final long donationAmount;
	private final long paymentAmount;
}
