package pennies.api.impl.transaction;

import pennies.api.PenniesTransaction;

/**
 * <h2>PenniesTransactionFactory</h2>
 * Defines a factory creating {@link pennies.api.PenniesTransaction PenniesTransaction} instances.
 * 
 * @see pennies.api.PenniesTransaction PenniesTransaction
 */

public interface PenniesTransactionFactory {
	/**
	 * The implementation in this package returns a new transaction on each call.
	 */
	PenniesTransaction createTransaction();
}
