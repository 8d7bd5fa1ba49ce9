/*
 * Stores the settings for one plugin and converts them into the donation policy. Bands live in a
 * TreeMap keyed by their limit, so they are always read in ascending limit order. Product-off
 * periods live in a TreeSet ordered by start time. getDonationPolicy builds parallel arrays of
 * limits and per-band policies, wraps them in a BandedPolicy, and then wraps that in a
 * TimeBasedPolicy together with the product-off periods. createPlugin passes this object to the
 * default plugin factory, which calls getDonationPolicy.
 */
package pennies.api.impl.config;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import pennies.api.Band;
import pennies.api.PenniesConfiguration;
import pennies.api.PenniesPlugin;
import pennies.api.ProductOffPeriod;
import pennies.api.impl.PenniesPluginFactory;
import pennies.api.impl.transaction.BandedPolicy;
import pennies.api.impl.transaction.DonationPolicy;
import pennies.api.impl.transaction.TimeBasedPolicy;

public class PenniesConfigurationImpl implements PenniesConfiguration {
    private Date effectiveDateTime;
	private String[] receiptText = new String[0];
    /**
     * Keys are Long band limits, so adding a band whose limit already exists replaces the earlier
     * band, even when one is round-up and the other is top-up.
     */
    private SortedMap bands = new TreeMap();
    private String[] donationPrompt = new String[0];
    private String[] thankyouPrompt = new String[0];
    private String[] noDonationPrompt = new String[0];
    private int donationTimeout = PenniesConfiguration.DEFAULT_DONATION_TIMEOUT;
    private String merchantNumber = "";
    /**
     * The comparator looks only at start times, so a period whose start equals a stored period's
     * start counts as a duplicate. TreeSet.add then leaves the stored period in place.
     */
    private SortedSet productOffPeriods =
        new TreeSet(ProductOffPeriodImpl.ORDER_BY_START_TIME);

    public void setEffectiveDateTime(Date date) {
        this.effectiveDateTime=date;
        System.out.println("Set effective date :::"+this.effectiveDateTime);
    }

    public Date getEffectiveDateTime()
    {
        System.out.println("Get effectivedate ::"+this.effectiveDateTime);
        return this.effectiveDateTime;
    }
    public void addRoundUpBand(long band, long roundUpLimit) {
        System.out.println("Inside add band");
        // Besides being the key, the limit is also stored inside the band, so key and getBandLimit
        // stay equal.
        bands.put(new Long(band), new RoundUpBandImpl(band, roundUpLimit));
    }
    
    public void addTopUpBand(long amount, long topUpAmount)
    {
        System.out.println("Inside addTopUp");
        bands.put(new Long(amount), new TopUpBandImpl(amount, topUpAmount));
    }

    public void removeBand(long amount) {
        System.out.println("Inside remove band");
        bands.remove(new Long(amount));
    }
    
    /**
     * The result follows the map's ascending key order, for example limits 500, 100 and 2000 come
     * back as 100, 500, 2000.
     */
    public Band[] getBands() {
        System.out.println("Get band");
        Band[] result = new Band[bands.size()];
        Iterator i = bands.values().iterator();
        int j = 0;
        while (i.hasNext()) {
            result[j] = (Band)i.next();
            j++;
        }
        return result;
    }

	public DonationPolicy getDonationPolicy() {
        System.out.println("Inside DonationPolicy");
        // limits[j] and policies[j] describe the same band. For bands at 100 (round-up) and 500
        // (top-up), limits is [100, 500] and policies holds a RoundUpPolicy followed by a
        // TopUpPolicy.
        long[] limits = new long[bands.size()];
        DonationPolicy[] policies = new DonationPolicy[bands.size()];

        Iterator i = bands.entrySet().iterator();
        int j=0;
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            limits[j] = ((Long)entry.getKey()).longValue();
            // The cast holds because only RoundUpBandImpl and TopUpBandImpl are ever put into
            // bands, and both extend AbstractBand.
            AbstractBand band = (AbstractBand)entry.getValue();
            policies[j] = band.asPolicy();
            j++;
        }
        
        // The product-off set is passed by reference, and a new policy object graph is built on
        // each call.
        return new TimeBasedPolicy(
            productOffPeriods, new BandedPolicy(limits, policies));
    }

    public ProductOffPeriod addProductOffPeriod(
            int startHour, int startMinute, int startSecond,
            int endHour, int endMinute, int endSecond)
    {
        ProductOffPeriodImpl newPeriod = new ProductOffPeriodImpl(
            startHour, startMinute, startSecond, endHour, endMinute, endSecond);

        // If a period with the same start time is already stored, this add is ignored, yet the new
        // unstored period is still returned.
        productOffPeriods.add(newPeriod);
        return newPeriod;
    }
    
    public ProductOffPeriod[] getProductOffPeriods()
    {
        ProductOffPeriod[] result = new ProductOffPeriod[productOffPeriods.size()];
        Iterator i = productOffPeriods.iterator(); 
        int j = 0;
        while (i.hasNext())
        {
            result[j++] = (ProductOffPeriod)i.next();
        }

        return result;
    }
    
    public void removeProductOffPeriod(ProductOffPeriod period)
    {
        // The TreeSet finds its match through the start-time comparator, so any stored period with
        // the same start time is removed.
        productOffPeriods.remove(period);
    }

    public PenniesPlugin createPlugin() {
        return PenniesPluginFactory.getDefault().createPenniesPlugin(this);
    }
}
