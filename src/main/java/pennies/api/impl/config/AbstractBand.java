/*
 * Base class for bands: stores the limit and requires each subclass to turn itself into the
 * DonationPolicy for that band.
 */
package pennies.api.impl.config;

import pennies.api.Band;
import pennies.api.impl.transaction.DonationPolicy;

public abstract class AbstractBand implements Band {
	private final long band;
	
	public AbstractBand(long band) {
		this.band = band;
	}
	
	public long getBandLimit() {
		return band;
	}
	
	public abstract DonationPolicy asPolicy();
}
