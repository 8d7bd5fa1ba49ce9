package pennies.api.impl.transaction;

/**
 * <h2>TopUpPolicy</h2>
 * Provides a basic donation policy that gives a donation of topUpAmount for all
 * values of payAmount. It throws no exceptions.
 */

public class TopUpPolicy implements DonationPolicy {
	
	/**
	 * Constructor
	 * 
	 * Sets instance variable topUpAmount to supplied value. Provides a donation
	 * of topUpAmount for all values of payAmount parameter passed to
	 * getDonationAmount().
	 */	
	
	public TopUpPolicy(long topUpAmount) {
		this.topUpAmount = topUpAmount;
	}

	/**
	 * Overridden:
	 * {@link pennies.api.impl.transaction.DonationPolicy DonationPolicy.getDonationAmount()}
	 * returns a constant value of topUpAmount on every request.
	 * 
	 * @param payAmount A long representing the payment amount
	 */	
	
	public long getDonationAmount(long payAmount) {
		// payAmount is ignored, so even a zero payment gets topUpAmount. BandedPolicy relies on
		// TopUpPolicy(0) as its no-donation default.
		return topUpAmount;
	}
	private final long topUpAmount;
}
