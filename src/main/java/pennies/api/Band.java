/*
 * Exposes the limit value at which a donation band applies.
 */
package pennies.api;

public interface Band {
	long getBandLimit();
}
