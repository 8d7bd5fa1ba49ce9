/*
 * Gives the start and end hour, minute and second of a product-off period.
 */
package pennies.api;

public interface ProductOffPeriod
{
    public int getStartHour();
    public int getStartMinute();
    public int getStartSecond();
    public int getEndHour();
    public int getEndMinute();
    public int getEndSecond();
}
