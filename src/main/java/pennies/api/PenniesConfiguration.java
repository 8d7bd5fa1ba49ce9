/*
 * Declares the settings a Pennies plugin is built from: an effective date-time, donation bands
 * keyed by limit (round-up or top-up), and daily product-off time windows given as hour, minute
 * and second. createPlugin turns the finished settings into a plugin. DEFAULT_DONATION_TIMEOUT is
 * 10000.
 */
package pennies.api;

import java.util.Date;

public interface PenniesConfiguration {
    public void setEffectiveDateTime(Date date);
    public Date getEffectiveDateTime();

    public void addRoundUpBand(long band, long roundUpAmount);
    public void addTopUpBand(long band, long topUpAmount);
    public Band[] getBands();
    public void removeBand(long band);

    public ProductOffPeriod addProductOffPeriod(
            int startHour, int startMinute, int startSecond,
            int endHour, int endMinute, int endSecond);
    public ProductOffPeriod[] getProductOffPeriods();
    public void removeProductOffPeriod(ProductOffPeriod period);

    public PenniesPlugin createPlugin();

    public static final int DEFAULT_DONATION_TIMEOUT = 10000;
}
