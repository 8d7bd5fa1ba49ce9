/*
 * A band that carries a round-up limit. asPolicy builds a new RoundUpPolicy from that limit each
 * time it is called.
 */
package pennies.api.impl.config;

import pennies.api.RoundUpBand;
import pennies.api.impl.transaction.DonationPolicy;
import pennies.api.impl.transaction.RoundUpPolicy;

public class RoundUpBandImpl extends AbstractBand
	implements RoundUpBand {
	private final long limit;
	
	public RoundUpBandImpl(long band, long roundUpLimit) {
		super(band);
		this.limit = roundUpLimit;
	}
	
	public long getRoundUpLimit() {
		return limit;
	}
	
	public DonationPolicy asPolicy() {
		return new RoundUpPolicy(getRoundUpLimit());
	}
}
