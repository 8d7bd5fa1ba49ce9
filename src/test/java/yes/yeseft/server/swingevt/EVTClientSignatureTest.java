package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.EVTTransactionManager;

/**
 * The signature check on the EVT client: the cardholder signs at the scripted P400 (SIGN, the CVM results
 * say signature), the sale approved online waits (result 8): the merchant receipt with its signature line,
 * then the till on the message port is asked 2=401; accepted, the sale is captured and answered 3=1;
 * rejected, it is reversed, answered declined (3=4) and not in the gateway's batch.
 */
class EVTClientSignatureTest {

    @Test
    void theTillChecksTheSignature() throws Exception {
        int messagePort = GatewayFixture.freePort();
        String signed = "CARD 4761739001010010 CHIP 3012 VISA DEBIT\nSIGN\nREMOVE\n";
        EVTClientFixture till = new EVTClientFixture(null, "<Environment>2</Environment><IntraMessageFlag>true</IntraMessageFlag><IntraMessagePort>"
                + messagePort + "</IntraMessagePort>", signed + signed);
        InitializingEVT.instance = 1; // as its command line sets it: the view binds to INSTANCE_01's evtIP
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        Map<String, String> answers = new ConcurrentHashMap<>(Map.of("401", "2=401\n3=0\n99=0\n"));
        StringBuffer asked = new StringBuffer();
        till.tillOnMessagePort(messagePort, answers, asked);
        try {
            String accepted = till.sale("1=S1\n2=0\n3=12.50\n99=0");
            assertTrue(asked.toString().contains("2=401\n") && accepted.matches("(?s).*\n3=1\n.*\n28=\\d+\n.*"), asked + accepted);
            assertTrue(Files.readString(Path.of(till.home, "INSTANCE_01", "MerchantReceipt.txt")).contains("PLEASE SIGN HERE"), "signature line");
            answers.put("401", "2=401\n3=1\n99=0\n");
            assertTrue(till.sale("1=S2\n2=0\n3=8.00\n99=0").contains("\n3=4\n"), "signature rejected");
            String batch = EVTClientCancelTest.batch();
            assertTrue(batch.contains("<DebitCount>1</DebitCount><DebitTotals>1250</DebitTotals>"), batch);
        } finally {
            manager.close();
            GatewayFixture.server.stop();
        }
    }
}
