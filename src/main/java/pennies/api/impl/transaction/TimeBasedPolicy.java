package pennies.api.impl.transaction;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import pennies.api.impl.config.ProductOffPeriodImpl;
import pennies.api.impl.config.Time;

/**
 * <h2>TimeBasedPolicy</h2>
 * Applies the underlying donation policy, except while the current time falls
 * in one of the given off periods, when no donation is made.
 */

public class TimeBasedPolicy implements DonationPolicy {

	public TimeBasedPolicy(Set offPeriods, DonationPolicy underlyingPolicy) {
		this.offPeriods = offPeriods;
		this.underlyingPolicy = underlyingPolicy;
	}

	@Override
	public long getDonationAmount(long amount) {
		if (isInOffPeriod()) {
			return 0;
		}
		return underlyingPolicy.getDonationAmount(amount);
	}

	// If the current time falls in one of the off periods
	// for this product then this method will returns true.
	private boolean isInOffPeriod() {
		// The system clock is read on every call, so the same amount can give different donations
		// at different times. Off periods are checked before the underlying policy is consulted.
		Time now = new Time(new Date());
		for (Iterator i = offPeriods.iterator(); i.hasNext();) {
			// Every element of offPeriods must be a ProductOffPeriodImpl, or this cast throws
			// ClassCastException. An empty set is never in an off period.
			ProductOffPeriodImpl period = (ProductOffPeriodImpl) i.next();
			if (period.contains(now)) {
				return true;
			}
		}
		return false;
	}
	private final DonationPolicy underlyingPolicy;
	private final Set offPeriods;
}
