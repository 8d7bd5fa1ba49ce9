/*
 * A band that also carries a fixed top-up amount.
 */
package pennies.api;

public interface TopUpBand extends Band {
    long getTopUpAmount();
}
