/*
 * Checks the donations PenniesPlugin works out for its roundUp and topUp products, its off periods
 * and the settings it refuses. Each case builds settings with props, makes a transaction and reads
 * the donation from process.
 */
package pennies.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import pennies.api.impl.config.ConfigurationException;

class PenniesPluginTest {

    /**
     * Takes alternating keys and values. An odd count throws ArrayIndexOutOfBoundsException,
     * because the last key has no value to read.
     */
    private static Properties props(String... keyValues) {
        Properties p = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) {
            p.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return p;
    }

    private static long donation(Properties p, long amount) throws Exception {
        PenniesTransaction txn = PenniesPlugin.createInstance(p).createPenniesTransaction();
        txn.setPaymentAmount(amount);
        return txn.process().getDonationAmount();
    }

    private static String inHours(int hours) {
        // The long constant keeps hours times 3600000 from overflowing int. A negative count gives
        // a local HH:mm:ss time in the past.
        return new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis() + hours * 3600000L));
    }

    @Test
    void roundUpRoundsToTheUnitOfTheAmountsBand() throws Exception {
        Properties p = props("pennies.productType", "roundUp",
                "pennies.roundUp.band.1", "1000", "pennies.roundUp.limit.1", "100",
                "pennies.roundUp.band.2", "5000", "pennies.roundUp.limit.2", "500");
        // Worked: 950 is in band 1 (up to 1000, unit 100) and rounds up to 1000, giving 50. 1234
        // is in band 2 (unit 500) and rounds up to 1500, giving 266. 1500 is already a multiple of
        // 500, giving 0.
        assertEquals(50, donation(p, 950));
        assertEquals(266, donation(p, 1234));
        assertEquals(0, donation(p, 1500));
    }

    @Test
    void topUpAddsTheBandsFixedAmount() throws Exception {
        Properties p = props("pennies.productType", "topUp",
                "pennies.topUp.band.1", "2000", "pennies.topUp.amount.1", "25",
                "pennies.topUp.band.2", "9000", "pennies.topUp.amount.2", "100");
        // A band's value is an inclusive upper bound: 2000 takes band 1's 25, while 2001 moves to
        // band 2's 100.
        assertEquals(25, donation(p, 2000));
        assertEquals(100, donation(p, 2001));
    }

    @Test
    void bandedGivesNothingAboveTheTopBandAndSkipsUnsetBands() throws Exception {
        Properties p = props("pennies.productType", "topUp",
                "pennies.topUp.band.1", "2000", "pennies.topUp.amount.1", "25",
                "pennies.topUp.band.2", "0", "pennies.topUp.amount.2", "999");
        // Band 2 is set to 0 and skipped, so band 1's 2000 is the top band and 2001 earns nothing.
        // A payment of 1000 still gets 25, for a total of 1025.
        assertEquals(0, donation(p, 2001));
        PenniesTransaction txn = PenniesPlugin.createInstance(p).createPenniesTransaction();
        txn.setPaymentAmount(1000);
        assertEquals(1025, txn.calculateTotalAmount());
    }

    @Test
    void timeBasedGivesNothingDuringAnOffPeriod() throws Exception {
        Properties p = props("pennies.productType", "topUp",
                "pennies.topUp.band.1", "9000", "pennies.topUp.amount.1", "25",
                "pennies.productOff.start.1", inHours(-1), "pennies.productOff.end.1", inHours(1));
        // The off period runs from an hour ago to an hour ahead, so there is no donation. Moved to
        // two to three hours ahead, the 25 top-up returns.
        assertEquals(0, donation(p, 500));
        p.setProperty("pennies.productOff.start.1", inHours(2));
        p.setProperty("pennies.productOff.end.1", inHours(3));
        assertEquals(25, donation(p, 500));
    }

    @Test
    void badSettingsAreRefused() {
        // Refused settings: an unknown product type, a start time of 25:00, and a start with no
        // matching end.
        assertThrows(ConfigurationException.class, () -> PenniesPlugin.createInstance(props("pennies.productType", "other")));
        assertThrows(ConfigurationException.class, () -> PenniesPlugin.createInstance(props("pennies.productType", "topUp",
                "pennies.productOff.start.1", "25:00", "pennies.productOff.end.1", "01:00")));
        assertThrows(ConfigurationException.class, () -> PenniesPlugin.createInstance(props("pennies.productType", "topUp",
                "pennies.productOff.start.1", "10:00")));
    }
}
