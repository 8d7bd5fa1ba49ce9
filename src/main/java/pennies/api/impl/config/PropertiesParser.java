/*
 * Fills a configuration from Properties. pennies.productType is required and must be exactly
 * "roundUp" or "topUp", and it decides which kind of band keys are read. A band key
 * pennies.<type>.band.<index> is paired with pennies.roundUp.limit.<index> or
 * pennies.topUp.amount.<index>. After the bands, the optional effective date is read, then the
 * product-off periods, where pennies.productOff.start.<id> is paired with
 * pennies.productOff.end.<id>. Number and date errors are rethrown as ConfigurationException.
 */
package pennies.api.impl.config;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import pennies.api.PenniesConfiguration;

public class PropertiesParser {
    private static final String ROUND_UP_BAND_PREFIX = "pennies.roundUp.band.";
    private static final String TOP_UP_BAND_PREFIX = "pennies.topUp.band.";
    private static final String PRODUCT_OFF_START_PREFIX = "pennies.productOff.start.";
    private static final String PRODUCT_OFF_END_PREFIX = "pennies.productOff.end.";
    
    public void parse(Properties properties, PenniesConfiguration config)
        throws ConfigurationException 
    {
        String productType = properties.getProperty("pennies.productType");
        if (productType==null) {
            throw new ConfigurationException("No product type specified");
        }
        // The comparison is exact and case-sensitive, so "RoundUp" or " topUp" is rejected.
        if ( (!productType.equals("roundUp")) && (!productType.equals("topUp"))) {
            throw new ConfigurationException("Invalid product type specified");
        }

        // The steps run in this order. If one throws, the configuration keeps whatever the earlier
        // steps added, and the later steps never run.
        getKeys(properties, config, productType);
        setEffectiveDate(properties, config);
        setProductOffPeriods(properties, config);

    }

    private void getKeys(Properties properties, PenniesConfiguration config,String productType)
            throws ConfigurationException{
        // keySet holds only the directly set entries and not a defaults table, and its order is
        // unspecified. The band map sorts entries afterwards anyway.
        Set set = properties.keySet();
        Iterator propKey = set.iterator();

        while (propKey.hasNext()) {
            String property = (String) propKey.next();
            // Keys of the other product type are never read. For example, under "roundUp" every
            // pennies.topUp.* key is skipped.
            if(productType.equals("roundUp")){
                setRoundUp(properties,config,property);
            }else if(productType.equals("topUp")){
                setTopUp(properties,config,property);
            }
        }
    }

    private void setEffectiveDate(Properties properties, PenniesConfiguration config) throws ConfigurationException {
        
        String effectiveDateTime =  properties.getProperty("pennies.effectiveDateTime");
        // When the property is absent, the configuration's effective date is left unchanged.
        if(effectiveDateTime != null){
                // The value must be 14 digits of the form year, month, day, hour, minute, second.
                // Because parsing is non-lenient, a month of 13 is rejected rather than rolled
                // into the next year.
                DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                try {
                    dateFormat.setLenient(false);
                    Date effectiveDate = dateFormat.parse(effectiveDateTime);
                    config.setEffectiveDateTime(effectiveDate);
                } catch (ParseException e) {
                    throw new ConfigurationException("Invalid effective date", e);
                }
            }

    }

    private void setRoundUp(Properties properties, PenniesConfiguration config, String property)
            throws ConfigurationException{
        long longRoundBand=0;
        long longRoundLimit=0;
        // Example: pennies.roundUp.band.2=500 and pennies.roundUp.limit.2=50 lead to
        // addRoundUpBand(500, 50).
        if (property.startsWith(ROUND_UP_BAND_PREFIX)) {
            String index =
                    property.substring(ROUND_UP_BAND_PREFIX.length());
            String value = properties.getProperty(property);
            String value2 = properties.getProperty("pennies.roundUp.limit." + index);

            // A band value of exactly "0" skips the entry, but "00" is not skipped and parses as
            // band 0.
            if ((value!=null) && (!value.equals("0"))) {
                try
                {
                    longRoundBand = Long.parseLong(value);
                    // A missing limit key passes null to Long.parseLong, which throws
                    // NumberFormatException, so it is reported as "Invalid Value" as well.
                    longRoundLimit = Long.parseLong(value2);
                    config.addRoundUpBand(longRoundBand, longRoundLimit);
                }
                catch (NumberFormatException ex)
                {
                throw new ConfigurationException("Invalid Value",ex);
                }
            }
        }
    }

    private void setTopUp(Properties properties, PenniesConfiguration config, String property)
            throws ConfigurationException {
        long longTopUpBand = 0;
        long longTopUpAmount = 0;
        if (property.startsWith(TOP_UP_BAND_PREFIX)) {
            String index = property.substring(TOP_UP_BAND_PREFIX.length());
            String value = properties.getProperty(property);
            String value2 = properties.getProperty("pennies.topUp.amount." + index);

            // Same skip rule as round-up bands: exactly "0" means no band.
            if ((value!=null) && (!value.equals("0"))) {
                try {
                    longTopUpBand = Long.parseLong(value);
                    // A missing pennies.topUp.amount.<index> makes parseLong(null) throw, which
                    // becomes a ConfigurationException.
                    longTopUpAmount = Long.parseLong(value2);
                }
                catch (NumberFormatException e) {
                    throw new ConfigurationException("Invalid value",e);
                }
                // This is reached only if both numbers parsed, so a bad entry adds nothing.
                config.addTopUpBand(longTopUpBand, longTopUpAmount);
            }

        }
    }

    private String[] arrayStringTokenizer (String arrayText,Properties properties,PenniesConfiguration config){
        String [] stringArray;
        if(arrayText != ""){
            StringTokenizer reciptTokenizer = new StringTokenizer(arrayText, "\n");
            int numOfLines = reciptTokenizer.countTokens();
            stringArray = new String[numOfLines];
            while (reciptTokenizer.hasMoreTokens()) {
                for (int i=0; i<numOfLines; i++) {
                    stringArray[i] = reciptTokenizer.nextToken();
                }
            }
        }else{
            stringArray = new String[1];
            stringArray[0] = arrayText;
        }
        return stringArray;
    }

    private void setProductOffPeriods(Properties props, PenniesConfiguration config)
                throws ConfigurationException {
        Iterator i = props.keySet().iterator();
        while (i.hasNext()) {
            String key = (String)i.next();
            // Only start keys drive the loop, so an end key with no matching start key is ignored.
            if (key.startsWith(PRODUCT_OFF_START_PREFIX)) {
                String id = key.substring(PRODUCT_OFF_START_PREFIX.length());
                String startString = props.getProperty(key);
                String endString =
                    props.getProperty(PRODUCT_OFF_END_PREFIX + id);

                // This is null only when the entry's value is not a String, because getProperty
                // returns null in that case.
                if (startString==null) {
                    throw new ConfigurationException(
                        "Missing value for " + key);
                }
                if (endString==null) {
                    throw new ConfigurationException(
                        "Missing value for " + PRODUCT_OFF_END_PREFIX + id);
                }

                Time start = Time.parseTime(startString);
                Time end = Time.parseTime(endString);

                // The period is passed through the configuration's interface as separate fields,
                // so the configuration builds and orders its own period object.
                config.addProductOffPeriod(
                    start.getHour(), start.getMinute(), start.getSecond(),
                    end.getHour(), end.getMinute(), end.getSecond());
            }
        }
    }

}
