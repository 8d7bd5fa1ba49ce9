package pennies.api.impl.transaction;

import pennies.api.PenniesTransaction;

/**
 * <h2>PenniesTransactionFactoryImpl</h2>
 * Implements the {@link pennies.api.impl.transaction.PenniesTransactionFactory PenniesTransactionFactory}
 * interface. Creates a new {@link pennies.api.PenniesTransaction PenniesTransaction}
 * object given a {@link pennies.api.impl.transaction.DonationPolicy DonationPolicy}
 */

public class PenniesTransactionFactoryImpl implements PenniesTransactionFactory {

	/**
	 * Constructor.
	 * 
	 * @param donationPolicy The {@link pennies.api.impl.transaction.DonationPolicy DonationPolicy}
	 * with which to construct a new {@link pennies.api.PenniesTransaction PenniesTransaction}
	 */

	public PenniesTransactionFactoryImpl(DonationPolicy donationPolicy) {
		// This one policy instance is shared by every transaction the factory creates, so it must
		// not hold per-transaction state.
		this.donationPolicy = donationPolicy;
	}

	@Override
	public PenniesTransaction createTransaction() {
		// A new object per call keeps amounts and listeners separate between transactions.
		return new PenniesTransactionImpl(donationPolicy);
	}
	
	private final DonationPolicy donationPolicy;
}
