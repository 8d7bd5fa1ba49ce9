package pennies.api.impl.transaction;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import pennies.api.PenniesResult;
import pennies.api.PenniesTransaction;
import pennies.api.event.PenniesStatusEvent;
import pennies.api.event.PenniesStatusListener;

/**
 * <h2>PenniesTransactionImpl</h2>
 * Implements the {@link pennies.api.PenniesTransaction PenniesTransaction} interface.
 * 
 * @see pennies.api.PenniesTransaction PenniesTransaction
 */

public class PenniesTransactionImpl implements PenniesTransaction {

	/**
	 * Prepares object for first use.
	 * 
	 * @param policy Based on the charity selected a DonationPolicy is used to determine if the payment amount gets a donation.
	 */	
	
	public PenniesTransactionImpl(DonationPolicy policy) {
		workingPolicy = policy;
	}

	/**
	 * Sets the payment amount expressed in minor units
	 * 
	 * @param amount Payment amount to be processed
	 */	
	
	public void setPaymentAmount(long amount) {
		this.workingAmount = amount;
	}

	public void setCurrencyExponent(int exponent) {
		this.workingCurrencyExponent = exponent;
	}

	public void setCurrencyCode(int currencyCode) {
		this.workingCurrencyCode = currencyCode;
	}

	public void addStatusListener(PenniesStatusListener listener) {
		listeners.add(listener);
	}

	public void removeStatusListener(PenniesStatusListener listener) {
		listeners.remove(listener);
	}

	protected void fireStatusEvent(int id) {
		fireStatusEvent(new PenniesStatusEventImpl(this, id));
	}

	protected void fireStatusEvent(PenniesStatusEvent event) {
		// Listeners live in a HashSet, so the notification order is undefined. A listener that is
		// equal to one already added is notified only once. Delivery is synchronous on the
		// caller's thread.
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			PenniesStatusListener listener = (PenniesStatusListener) i.next();
			listener.eventOccurred(event);
		}
	}

	/**
	 * Calculates the donation amount using the payment amount and the 
	 * {@link pennies.api.impl.transaction.DonationPolicy DonationPolicy}
	 * 
	 * Determines if a donation is possible given the payment amount, 
	 * if not 0 is returned, else it is processed
	 * 
	 * @return A donation amount as a long, expressed in minor units
	 */	
	
	@Override
	public long calculateDonationAmount() {
		// Negative payment amounts never reach the policy and always give 0. For example, -250
		// gives a donation of 0.
		if (workingAmount >= 0) {
			long donationAmount = workingPolicy.getDonationAmount(workingAmount);
			return donationAmount;
		} else
			return 0;
	}

	/**
	 * Calculates the total amount of the payment amount and the donation
	 *
	 * @return  A total amount including the donation as a long, expressed in minor units
	 */	
	
	@Override
	public long calculateTotalAmount() {
		// Example: a payment of 1234 with RoundUpPolicy(100) gives a donation of 66 and a total of
		// 1300.
		long totalAmount = workingAmount + calculateDonationAmount();
		return totalAmount;
	}

	/**
	 * Processes the current donation, fires a status event and returns a 
	 * {@link pennies.api.PenniesResult PenniesResult} object
	 *
	 * @see pennies.api.impl.transaction.PenniesResultImpl PenniesResultImpl
	 * 
	 * @return  A new instance of {@link pennies.api.PenniesResult PenniesResult} containing the value of the donation and the original payment amount
	 */	

	@Override
	public PenniesResult process() {
		// The donation is fixed before listeners run. If a listener throws, process ends without
		// returning a result.
		long currentDonationAmount = calculateDonationAmount();
		calculateTotalAmount();
		fireStatusEvent(1);
		return new PenniesResultImpl(currentDonationAmount, workingAmount);
	}

	/**
	 * Stays 0 until setPaymentAmount is called, so an unset amount is treated as a zero payment.
	 */
	private long workingAmount;
	private int workingCurrencyExponent;
	private int workingCurrencyCode;
	private final Set listeners = new HashSet();
	private final DonationPolicy workingPolicy;
}
