/*
 * A band that also carries a round-up limit.
 */
package pennies.api;

public interface RoundUpBand extends Band {
	long getRoundUpLimit();
}
