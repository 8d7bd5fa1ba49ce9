/*
 * A band that carries a fixed top-up amount. asPolicy builds a new TopUpPolicy from that amount
 * each time it is called.
 */
package pennies.api.impl.config;

import pennies.api.TopUpBand;
import pennies.api.impl.transaction.DonationPolicy;
import pennies.api.impl.transaction.TopUpPolicy;

public class TopUpBandImpl extends AbstractBand implements TopUpBand{
    private final long amount;

    public TopUpBandImpl(long band, long amount) {
        super(band);
        this.amount = amount;
    }

    public long getTopUpAmount() {
        return amount;
    }

    public DonationPolicy asPolicy() {
        return new TopUpPolicy(getTopUpAmount());
    }

}
