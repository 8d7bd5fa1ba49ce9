package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.stubs.ingenico.IngenicoPadServer;
import yes.yeseft.server.EVTTransactionManager;

/**
 * The EVT client's instance on an Ingenico iWL250 on IP with contactless (PINPAD_NAME iWL250-IP_CTLS,
 * the instance's PinPadPort), built as InitializingEVT builds it: the pad stand-in calls the port the
 * instance listens on (MelviRoEthernet, kept in connectionObjects), the start reads its serial number
 * and configures it; a chip sale is approved (3=1), a tapped card is a contactless sale (1=7 3=1), and a
 * card-not-present sale without an address asks the address check on the pad (ENTER, the address
 * digits, the post code), whose answers reach the gateway stand-in in the AVS details (1=81 3=1).
 */
class IngenicoIPSaleTest {

    @Test
    void salesOnTheIngenicoPadOnIPAreAnswered() throws Exception {
        int pinPadPort = GatewayFixture.freePort();
        EVTClientFixture till = new EVTClientFixture("PINPAD_NAME=iWL250-IP_CTLS",
                "<Environment>1</Environment><PinPadPort>" + pinPadPort + "</PinPadPort>",
                "CARD 4761739001010010 CHIP 3012\nPIN\nREMOVE\nCARD 4761739001010010 CTLS 3012\nENTER\n81\n1234\n");
        IngenicoPadServer pad = IngenicoPadServer.onIP(pinPadPort).start();
        PrintStream console = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new java.io.OutputStream() { // the console, and what the gateway stand-in shows
            @Override
            public void write(int b) {
                console.write(b);
                shown.write(b);
            }
        }, true));
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        try {
            assertEquals(manager.IPObject, EVTTransactionManager.connectionObjects.get(1));
            assertEquals("STANDIN01", manager.IngenicoPinpadSerialNumber);
            assertTrue(till.sale("1=R1\n2=0\n3=12.50\n99=0").contains("\n3=1\n"), "approved chip card");
            String tapped = till.sale("1=R2\n2=0\n3=8.00\n99=0");
            assertTrue(tapped.startsWith("1=7\n") && tapped.contains("\n3=1\n"), "contactless sale: " + tapped);
            String keyed = till.sale("1=R3\n2=0\n3=9.00\n5=4761739001010010\n6=1230\n12=1\n99=0");
            assertTrue(keyed.startsWith("1=81\n") && keyed.contains("\n3=1\n"), "card-not-present sale: " + keyed);
            assertTrue(shown.toString().contains("R3 AVS details |81|1234"), "the pad's address and post code at the gateway");
        } finally {
            System.setOut(console);
            manager.close();
            pad.stop();
            GatewayFixture.server.stop();
        }
    }
}
