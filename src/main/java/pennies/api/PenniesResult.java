/*
 * Reports the donation and payment amounts that processing a transaction produced.
 */
package pennies.api;

public interface PenniesResult
{
    public long getDonationAmount();
    public long getPaymentAmount();
}
