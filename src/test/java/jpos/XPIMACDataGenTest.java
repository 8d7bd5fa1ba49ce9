package jpos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import sts.common.STSBerTlv;
import yes.stubs.gateway.GatewayFixture;
import yes.util.Hex;
import yes.yeseft.server.plugins.interfaces.MACDataGen;

/**
 * The MAC data each acquirer's generator (XPIAcquirer of terminal.properties) makes of a chip sale
 * on the XPI PIN pad, from the transaction as the XPI engine holds it: the card read (5A, 57, 4F, 50),
 * the amount, the terminal, and the engine's sequence data (retrieval reference number,
 * transmission number, date and time).
 */
class XPIMACDataGenTest {

    @Test
    void eachAcquirersGeneratorSignsTheSale() throws Exception {
        String home = GatewayFixture.start(true);
        GatewayFixture.server.stop();
        String[][] acquirers = { // acquirer, what its MAC data must hold
                { "FDMS", "4761739001010010 ", " 000000001250 " }, // PAN, amount in 12 digits
                { "GPC", "9.", "22100001              261211093000MO", "1250", ";4761739001010010=3012" }, // header: TID, date, time; amount, track 2
                { "MONERIS", "9.00", "1250", ";4761739001010010=3012" },
                { "PAYMENTTECH", "MERCHANT0001", "22100001", "4761739001010010   ", "000000001250", "*D" }, // MID less its 3 first, PAN in 19, credit
        };
        for (String[] acquirer : acquirers) {
            Path properties = Path.of(home, "properties", "terminal.properties");
            Files.writeString(properties, Files.readString(properties).replaceAll("(?m)^XPIAcquirer=.*\n", "") + "XPIAcquirer=" + acquirer[0] + "\n");
            YESEFT yeseft = new YESEFT();
            yeseft.open(home, 1);
            yeseft.testVeriFone = new MelviRo.drivers.common.test();
            yeseft.testVeriFone.setPinpadSerialNumber("XPI0000000000001");
            Hashtable icc = yeseft.terminal.iccData;
            icc.put("5A", new STSBerTlv("5A", 8, Hex.fromString("4761739001010010")));
            icc.put("57", new STSBerTlv("57", 12, Hex.fromString("4761739001010010D3012201")));
            icc.put("4F", new STSBerTlv("4F", 7, Hex.fromString("A0000000031010")));
            icc.put("50", "5649534120435245444954"); // the label as the pad gives it (hex)
            yeseft.setChipStripeOrKeyed(5);
            yeseft.setTransactionType(0);
            yeseft.setAmount(1250);
            yeseft.terminal.terminalData.put("9A", new STSBerTlv("9A", 3, Hex.fromString("261211")));
            yeseft.terminal.terminalData.put("9F21", new STSBerTlv("9F21", 3, Hex.fromString("093000")));
            yeseft.terminal.terminalData.put("AccountType", "4");
            yeseft.getYESEFTTransaction().setAccountSelResponse("4");
            yeseft.putXpiTransactionData();
            MACDataGen generator = yeseft.getMACDataGen();
            if (acquirer[0].equals("GPC")) {
                assertNotNull(generator.getGPCHeader(yeseft), "GPC header");
            }
            String macData = generator.getAuthReqMAC(yeseft);
            assertNotNull(macData, acquirer[0]);
            assertFalse(macData.contains("null"), acquirer[0] + ": " + macData);
            for (int i = 1; i < acquirer.length; i++) {
                assertTrue(macData.contains(acquirer[i]), acquirer[0] + " MAC data " + macData + " holds " + acquirer[i]);
            }
            yeseft.close();
        }
    }

    @Test
    void unansweredResponseMacResetsTheReversalFlags() throws Exception {
        String home = GatewayFixture.start(true);
        GatewayFixture.server.stop();
        Path properties = Path.of(home, "properties", "terminal.properties");
        Files.writeString(properties, Files.readString(properties).replaceAll("(?m)^XPIAcquirer=.*\n", "") + "XPIAcquirer=PAYMENTTECH\n");
        YESEFT yeseft = new YESEFT();
        yeseft.open(home, 1);
        yeseft.testVeriFone = new MelviRo.drivers.common.test(); // no pad on a port: S71 gets no answer
        Hashtable icc = yeseft.terminal.iccData;
        icc.put("KeyChangeRequestFlag", Boolean.TRUE); // the host asks for the key change: S71 runs
        icc.put("RevarsalCheck", Boolean.TRUE);
        icc.put("DebitTraceNumberRev", "00000042");
        new XPIMacUtility().authResponseMacCalculation(yeseft, yeseft.testVeriFone);
        assertEquals(Boolean.FALSE, icc.get("RevarsalCheck"));
        assertFalse(icc.containsKey("DebitTraceNumberRev"));
        yeseft.close();
    }
}
