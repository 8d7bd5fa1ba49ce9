/*
 * Pairs a transaction with a numeric event id in final fields that never change after
 * construction; PenniesTransactionImpl.fireStatusEvent builds one and hands it to each registered
 * listener.
 */
package pennies.api.impl.transaction;

import pennies.api.PenniesTransaction;
import pennies.api.event.PenniesStatusEvent;

/**
 * <h2>PenniesStatusEventImpl</h2>
 * Implements the {@link pennies.api.event.PenniesStatusEvent PenniesStatusEvent}
 * interface.
 */


public class PenniesStatusEventImpl implements	PenniesStatusEvent {

	public PenniesStatusEventImpl(PenniesTransaction transaction, int id) {
		this.transaction = transaction;
		this.id = id;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public PenniesTransaction getTransaction() {
		return transaction;
	}
	private final PenniesTransaction transaction;
	/**
	 * The meaning of the id is up to the caller; process() fires id 1.
	 */
	private final int id;

}
