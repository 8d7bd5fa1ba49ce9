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
import yes.stubs.miura.MiuraPad;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.plugins.impl.EVTConfigReaderFactory;
import yes.yeseft.server.plugins.impl.XMLConfigurationReader;
import yes.yeseft.util.CommonUtil;

/**
 * The EVT client's instance (as InitializingEVT builds it) on a Miura pad (PINPAD_NAME Miura-UK,
 * the pad stand-in behind the serial port): a till's sale on the EVT socket is read by the pad
 * (card, amount confirmed, PIN), authorised online and completed by the card's second GenAC:
 * approved (3=1, receipts written); the gateway's refused card is declined (3=4); CANCEL at the
 * PIN ends the sale cancelled (3=9).
 */
class MiuraSaleTest {

    @Test
    void tillSalesOnTheMiuraPad() throws Exception {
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
        Files.writeString(terminal, Files.readString(terminal).replace("PINPAD_NAME=P400-USB/SERIAL", "PINPAD_NAME=Miura-UK"));
        Field reader = EVTConfigReaderFactory.class.getDeclaredField("configReader");
        reader.setAccessible(true);
        reader.set(null, new XMLConfigurationReader(config.toString()));
        Path script = Files.writeString(Path.of(home, "device.script"), "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nENTER\nPIN\nREMOVE\n"
                + "CARD 4000000000000002 CHIP 3012 VISA DEBIT\nENTER\nPIN\nREMOVE\nCARD 4761739001010010 CHIP 3012 VISA CREDIT\nENTER\nCANCEL\nREMOVE\n");
        System.setProperty("stubs.device.script", script.toString());
        MiuraPad pad = new MiuraPad(0);
        new Thread(pad, "Miura pad").start();
        System.setProperty("javax.comm.COM1", String.valueOf(pad.getPort()));
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        try {
            Path receipt = Path.of(home, "INSTANCE_01", "CustomerReceipt.txt");
            Files.deleteIfExists(receipt);
            assertTrue(sale(port, "1=M1\n2=0\n3=12.50\n99=0").contains("\n3=1\n"), "approved card");
            assertTrue(Files.exists(receipt), "receipt written");
            assertTrue(sale(port, "1=M2\n2=0\n3=8.00\n99=0").contains("\n3=4\n"), "refused card");
            assertTrue(sale(port, "1=M3\n2=0\n3=5.00\n99=0").contains("\n3=9\n"), "CANCEL at the PIN");
        } finally {
            manager.close();
            pad.close();
            GatewayFixture.server.stop();
        }
    }

    private static String sale(int port, String request) throws Exception {
        try (Socket till = new Socket("127.0.0.1", port)) {
            till.setSoTimeout(90000);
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
