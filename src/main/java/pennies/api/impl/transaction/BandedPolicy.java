package pennies.api.impl.transaction;

import java.util.Vector;

/**
 * <h2>BandedPolicy</h2>
 * Sets donation rates and limits to apply to payment amounts based on
 * {@link pennies.api.impl.transaction.DonationPolicy DonationPolicies}. The
 * donation policy to be applied is determined by the payment amount: if the sum
 * finds itself within a specific range then the corresponding DonationPolicy in
 * the set will be applied to the payment.
 * <p>
 * The following table can be inferred from the code, but is provided for
 * clarity.
 * <p>
 * <table border="2">
 * <tr>
 * <th>Payment amount</th>
 * <th>Donation Policy applied</th>
 * </tr>
 * <tr>
 * <td align="center">Sums up to and including the limit in the
 * <b>bandLimits</b> array at <b>i</b> (and above the previous limit)</td>
 * <td align="center">The DonationPolicy in the <b>policies</b> array
 * at <b>i</b></td>
 * </tr>
 * <tr>
 * <td valign="top">
 * Sums above the highest band limit.</td>
 * <td>No DonationPolicy so 0.00 is returned</td>
 * </tr>
 * </table>
 */

public class BandedPolicy implements DonationPolicy {

	/**
	 * <h2>WorkingDonationPolicy</h2>
	 * Stores an upper limit and the
	 * {@link pennies.api.impl.transaction.DonationPolicy DonationPolicy} to be
	 * applied up to that limit.
	 */
	
	private class WorkingDonationPolicy {
		
		/**
		 * Sets the upper limit and the DonationPolicy
		 * 
		 * @param upper Long representing the upper limit
		 * @param policy DonationPolicy to apply
		 */
		
		public void setWorkingDonationPolicy(long upper, DonationPolicy policy) {			
			workingUpper = upper;
			workingPolicy = policy;
		}

		/**
		 * Sets the upper limit for the instance variable
		 * 
		 * @param upper Long representing the upper limit
		 */
		
		public void setUpper(long upper) {
			workingUpper = upper;
		}
		
		/**
		 * Sets the DonationPolicy for the instance variable
		 * 
		 * @param policy DonationPolicy to apply
		 */
		
		public void setPolicy(DonationPolicy policy) {
			workingPolicy = policy;
		}
		
		/**
		 * Gets the upper limit for the instance variable
		 * 
		 * @return Long representing the upper limit
		 */
		
		public long getUpper() {
			return workingUpper;
		}
		
		/**
		 * Gets the DonationPolicy for the instance variable
		 * 
		 * @return a DonationPolicy
		 */
		
		public DonationPolicy getPolicy() {
			return workingPolicy;
		}
		
		/**
		 * Checks whether the amount is below or equal to the upper limit
		 * 
		 * @param amount Long to check against the upper limit
		 * @return True if equal or below, otherwise false
		 */
		
		public boolean isBelowUpper(long amount) {
			return (amount <= workingUpper);
		}
		private long workingUpper; // This limit applies up to and including this value
		private DonationPolicy workingPolicy;
	}
	
	/**
	 * Constructor
	 * 
	 * Sets {@link pennies.api.impl.transaction.BandedPolicy.WorkingDonationPolicy WorkingDonationPolicy} attributes and ensures the band limits are in ascending order
	 * 
	 * @param bandLimits An array of values representing limits
	 * @param policies An array of {@link pennies.api.impl.transaction.DonationPolicy DonationPolicies} representing the policy to use against the given limits
	 * @throws IllegalArgumentException If the values in bandLimits are not sorted in ascending order.
	 */	

	public BandedPolicy(long [] bandLimits, DonationPolicy [] policies) throws IllegalArgumentException {		
		// One band is built per limit, reading policies at the same index, so policies must have
		// at least as many entries as bandLimits. The stored order is the caller's order.
		for (int i = 0; i < bandLimits.length; i++) {
			WorkingDonationPolicy wdp = new WorkingDonationPolicy();
			donationPoliciesStack.add(wdp);
			wdp.setUpper(bandLimits[i]);
			wdp.setPolicy(policies[i]);
		}
		
		// Starting at 0 rejects a negative first limit. Equal consecutive limits pass, but the
		// later band is then never selected because the earlier one matches first.
		long upper = 0;
		for (int i=0;i<donationPoliciesStack.size();i++) {
			WorkingDonationPolicy policy = (WorkingDonationPolicy)(donationPoliciesStack.get(i));
			// Ascending order is what lets getDonationPolicy return the first band whose limit is
			// at or above the amount.
			if (upper > policy.getUpper()) {
				throw(new IllegalArgumentException("BandLimits must be in order."));
			}
			upper = policy.getUpper();
		}
		
	}

	/**
	 * Gets the donation amount using the sum and the
	 * {@link pennies.api.impl.transaction.DonationPolicy DonationPolicy} of its band
	 * 
	 * @param amount The given payment amount to determine the donation amount
	 * @return The donation amount given by the DonationPolicy of the band the payment amount falls in.
	 */	

	public long getDonationAmount(long amount) {
		// Example: limits {100, 500} with a TopUpPolicy(5) and a RoundUpPolicy(100). An amount of
		// 100 gives 5, 250 gives 50, and 600 matches no band and gives 0.
		return (this.getDonationPolicy( amount ).getDonationAmount( amount )); 
	}
	
	/**
	 * Gets the DonationPolicy associated with the given payment amount from the working policies contained by instance
	 * 
	 * @param amount The given payment amount
	 * @return The DonationPolicy associated with the given payment amount.
	 */	

public DonationPolicy getDonationPolicy(long amount) {
		// Bands are scanned lowest first and the first match wins. An empty band set falls
		// straight through to NO_POLICY.
		for (int i=0;i<donationPoliciesStack.size();i++) {
			WorkingDonationPolicy policy = (WorkingDonationPolicy)(donationPoliciesStack.get(i));
			if (policy.isBelowUpper(amount)) {
				return(policy.getPolicy());
			}
		}
		return(NO_POLICY); // Default to no donation
	}
	/**
	 * One shared zero top-up, so amounts above the highest limit always give a donation of 0.
	 */
	private static final DonationPolicy NO_POLICY = new TopUpPolicy( 0 );
	/**
	 * Every entry must be a WorkingDonationPolicy, because both loops cast each element to that
	 * type.
	 */
	public Vector donationPoliciesStack = new Vector();
}
