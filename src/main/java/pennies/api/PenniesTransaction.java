/*
 * Describes one payment run: set the amount, currency exponent and currency code, register status
 * listeners, compute the donation and total, then process it into a result.
 */
package pennies.api;

import pennies.api.event.PenniesStatusListener;

public interface PenniesTransaction
{
    public void setPaymentAmount(long amount);
    public void setCurrencyExponent(int exp);
    public void setCurrencyCode(int code);
    public void addStatusListener(PenniesStatusListener listener);
    public void removeStatusListener(PenniesStatusListener listener);
    public long calculateDonationAmount();
    public long calculateTotalAmount();

    public PenniesResult process();
}
