package pennies.api.impl.transaction;

/**
 * <h2>DonationPolicy</h2>
 * This interface defines the contract methods required for extending classes.
 * 
 * @see pennies.api.impl.transaction.RoundUpPolicy RoundUpPolicy
 * @see pennies.api.impl.transaction.TopUpPolicy TopUpPolicy
 * @see pennies.api.impl.transaction.BandedPolicy BandedPolicy
 */

public interface DonationPolicy {

	/**
	 * When implemented by subclasses return the donation amount
	 * in minor units.
	 */
	public abstract long getDonationAmount(long amount);
}
