package yes.yeseft.server.hospitality;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.PayAtCounterServer;
import yes.yeseft.server.evtinterface.EVTInterfaceServer;

/**
 * One pay-at-counter sale: the counter drops its request (107=INST1) at the EVT interface server,
 * which relays it to the hospitality server's pay-at-counter server; instance 1 takes the card on
 * the scripted Verifone P400 (no cash-back), the gateway stand-in approves it online, and the
 * counter gets result 1 in its Output file; a request for an instance that does not serve the counter
 * gets 11.
 */
class PayAtCounterSaleTest {

    @Test
    void counterSaleIsAnsweredToTheCounter() throws Exception {
        String home = TableFixture.home();
        System.setProperty("stubs.device.script", Files.writeString(Path.of(home, "device.script"),
                "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nCANCEL\nPIN\nREMOVE\n").toString());
        Path props = Path.of(home, "properties", "payatcounter.properties");
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Files.writeString(props, Files.readString(props).replace("=10001", "=" + port) + "payAtCounterInstances=1\n");
        Path answer = Path.of(home, "output", "Output7.txt");
        try {
            EVTInterfaceServer.main(new String[0]);
            HospitalityServer.main(new String[0]);
            for (int i = 0; i < 300 && !PayAtCounterServer.isServerRunning(); i++) {
                Thread.sleep(100);
            }
            Files.writeString(Path.of(home, "input", "Input7.txt"), "1=C1\n2=0\n3=12.50\n107=INST1\n99=0\n");
            for (int i = 0; i < 300 && !(Files.exists(answer) && Files.readString(answer).contains("99=0")); i++) {
                Thread.sleep(100);
            }
            assertTrue(Files.exists(answer) && Files.readString(answer).contains("\n3=1\n"), "approved at the counter");
            Path refused = Path.of(home, "output", "Output8.txt");
            Files.writeString(Path.of(home, "input", "Input8.txt"), "1=C2\n2=0\n3=5.00\n107=INST2\n99=0\n");
            for (int i = 0; i < 300 && !(Files.exists(refused) && Files.readString(refused).contains("99=0")); i++) {
                Thread.sleep(100);
            }
            assertTrue(Files.exists(refused) && Files.readString(refused).contains("3=11\n"), "instance 2 does not serve the counter");
        } finally {
            GatewayFixture.server.stop();
        }
    }
}
