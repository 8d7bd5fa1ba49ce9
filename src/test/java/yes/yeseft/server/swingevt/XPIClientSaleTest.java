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
import yes.stubs.xpi.XPIPinPad;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.plugins.impl.EVTConfigReaderFactory;
import yes.yeseft.server.plugins.impl.XMLConfigurationReader;
import yes.yeseft.util.CommonUtil;

/**
 * The EVT client's instance on an XPI PIN pad (PINPAD_NAME VX820-XPI-UK, acquirer FDMS), built as
 * InitializingEVT builds it: the start loads the keys with the gateway and the EMV tables into the
 * pad; then the till's sales on the socket: a chip card with its PIN is approved online (3=1, with
 * the receipts), the card the gateway refuses is declined (3=4), CANCEL at the PIN cancels (3=9).
 */
class XPIClientSaleTest {

    @Test
    void tillSalesOnTheXPIPinPad() throws Exception {
        String home = GatewayFixture.start(true);
        Field payHome = CommonUtil.class.getDeclaredField("yesPayhome");
        payHome.setAccessible(true);
        payHome.set(null, null);
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Path config = Path.of(home, "conf", "YESEFTConfiguration.xml");
        Files.writeString(config, Files.readString(config).replace(">home", ">" + home).replace("<Environment>2</Environment>", "<Environment>1</Environment>")
                .replace("<InterfaceMethod>0</InterfaceMethod>", "<InterfaceMethod>0</InterfaceMethod><Port>" + port + "</Port>"));
        Path terminal = Path.of(home, "properties", "terminal.properties");
        Files.writeString(terminal, Files.readString(terminal).replace("PINPAD_NAME=P400-USB/SERIAL",
                "PINPAD_NAME=VX820-XPI-UK\nsmartCardReader.port=XPI1\nsmartCardReader.XPIbaudrate=9600\nXPIAcquirer=FDMS"));
        Field reader = EVTConfigReaderFactory.class.getDeclaredField("configReader");
        reader.setAccessible(true);
        reader.set(null, new XMLConfigurationReader(config.toString()));
        Path script = Files.writeString(Path.of(home, "device.script"), "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n"
                + "CARD 4000000000000002 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\nCARD 4761739001010010 CHIP 3012 VISA CREDIT\nCANCEL\nREMOVE\n");
        System.setProperty("stubs.device.script", script.toString());
        XPIPinPad pad = new XPIPinPad(0).start();
        System.setProperty("javax.comm.XPI1", String.valueOf(pad.getPort()));
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        try {
            assertTrue(sale(port, "1=X1\n2=0\n3=12.50\n99=0").contains("\n3=1\n"), "approved card");
            assertTrue(Files.readString(Path.of(home, "INSTANCE_01", "CustomerReceipt.txt")).contains("AUTH CODE"), "customer receipt");
            assertTrue(sale(port, "1=X2\n2=0\n3=8.00\n99=0").contains("\n3=4\n"), "refused card");
            assertTrue(sale(port, "1=X3\n2=0\n3=5.00\n99=0").contains("\n3=9\n"), "CANCEL at the PIN");
        } finally {
            manager.close();
            pad.stop();
            GatewayFixture.server.stop();
            System.clearProperty("javax.comm.XPI1");
        }
    }

    private static String sale(int port, String request) throws Exception {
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
            for (int n; !answer.toString().contains("99=") && (n = in.read(buffer)) > 0;) {
                answer.append(new String(buffer, 0, n, StandardCharsets.US_ASCII));
            }
            return answer.toString();
        }
    }
}
