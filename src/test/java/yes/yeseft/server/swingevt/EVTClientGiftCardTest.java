package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.EVTTransactionManager;

/**
 * The till's gift-card types on the EVT client's instance (EVTClientFixture), the card swiped on the
 * scripted Verifone P400 and served by the gateway stand-in's gift cards (home/gateway/giftcards.properties):
 * activation (54), a load of 20.00 (53), a sale of 12.50 (51) and a balance enquiry (55) that answers 7.50;
 * a sale of 10.00 then is declined over the balance (51, INSUFFICIENT BALANCE).
 */
class EVTClientGiftCardTest {

    @Test
    void giftCardSequence() throws Exception {
        String swipe = "CARD 6280000000000008 SWIPE 3012\n";
        EVTClientFixture till = new EVTClientFixture(null, null, swipe.repeat(5));
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        try {
            assertTrue(till.sale("1=G1\n2=54\n99=0").contains("\n3=1\n"), "activated");
            String load = till.sale("1=G2\n2=53\n3=20.00\n99=0");
            assertTrue(load.contains("\n3=1\n") && load.contains("\n151=2000\n"), "loaded: " + load);
            assertTrue(till.sale("1=G3\n2=51\n3=12.50\n99=0").contains("\n3=1\n"), "sold");
            String balance = till.sale("1=G4\n2=55\n99=0");
            assertTrue(balance.contains("\n3=1\n") && balance.contains("\n151=750\n"), "balance: " + balance);
            assertTrue(till.sale("1=G5\n2=51\n3=10.00\n99=0").contains("\n3=51\n"), "over the balance");
        } finally {
            manager.close();
            GatewayFixture.server.stop();
        }
    }
}
