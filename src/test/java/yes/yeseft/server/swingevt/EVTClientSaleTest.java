package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.plugins.impl.EVTConfigReaderFactory;
import yes.yeseft.server.plugins.impl.XMLConfigurationReader;
import yes.yeseft.util.CommonUtil;

/**
 * The EVT client's instance as InitializingEVT builds it (EVTTransactionManager of an EVTClassFactory,
 * whose null dispatcher makes the manager open the EVT socket dispatcher of InterfaceMethod 0): a till's
 * request to show the EVT window starts no transaction; a sale on the socket runs on the scripted
 * Verifone P400 and is answered approved (3=1); the next sale,
 * with the card the gateway stand-in refuses, is taken too and answered declined (3=4).
 * Headless: the configuration is read by XMLConfigurationReader, as EVTXMLConfigurationReader is a JFrame.
 */
class EVTClientSaleTest {

    @Test
    void tillSalesOnTheEVTSocketAreAnswered() throws Exception {
        String home = GatewayFixture.start(true);
        Field payHome = CommonUtil.class.getDeclaredField("yesPayhome");
        payHome.setAccessible(true);
        payHome.set(null, null);
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Path config = Path.of(home, "conf", "YESEFTConfiguration.xml");
        Files.writeString(config, Files.readString(config).replace(">home", ">" + home)
                .replace("<InterfaceMethod>0</InterfaceMethod>", "<InterfaceMethod>0</InterfaceMethod><Port>" + port + "</Port>"));
        Field reader = EVTConfigReaderFactory.class.getDeclaredField("configReader");
        reader.setAccessible(true);
        reader.set(null, new XMLConfigurationReader(config.toString()));
        Path script = Files.writeString(Path.of(home, "device.script"),
                "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\nCARD 4000000000000002 CHIP 3012 VISA DEBIT\nPIN\nREMOVE\n");
        System.setProperty("stubs.device.script", script.toString());
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        try {
            sale(port, "1=W1\n2=91\n99=0"); // show the EVT window (none here): no answer, no transaction
            assertTrue(sale(port, "1=R1\n2=0\n3=12.50\n99=0").contains("\n3=1\n"), "approved card");
            assertTrue(sale(port, "1=R2\n2=0\n3=8.00\n99=0").contains("\n3=4\n"), "refused card, next request taken");
        } finally {
            manager.close();
            GatewayFixture.server.stop();
        }
    }

    static String sale(int port, String request) throws Exception {
        Socket connection = null;
        for (int i = 0; connection == null; i++) { // the dispatcher opens its port on its own thread
            try {
                connection = new Socket("127.0.0.1", port);
            } catch (java.net.ConnectException notYet) {
                if (i == 50) {
                    throw notYet;
                }
                Thread.sleep(100);
            }
        }
        try (Socket till = connection) {
            till.setSoTimeout(60000);
            till.getOutputStream().write(request.getBytes(StandardCharsets.US_ASCII));
            InputStream in = till.getInputStream();
            StringBuilder answer = new StringBuilder();
            byte[] buffer = new byte[4096];
            if (request.contains("\n2=91\n")) {
                Thread.sleep(500);
                return "";
            }
            for (int n; !answer.toString().contains("99=") && (n = in.read(buffer)) > 0;) {
                answer.append(new String(buffer, 0, n, StandardCharsets.US_ASCII));
            }
            return answer.toString();
        }
    }
}
