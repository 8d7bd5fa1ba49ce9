package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.stubs.vipa.VipaPad;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.plugins.impl.EVTConfigReaderFactory;
import yes.yeseft.server.plugins.impl.XMLConfigurationReader;
import yes.yeseft.util.CommonUtil;

/**
 * The EVT client's instance (EVTTransactionManager of an EVTClassFactory, as InitializingEVT builds
 * it) on a Verifone VX820 (PINPAD_NAME Verifone7816) at the VIPA pad stand-in: the pad connects and
 * is configured, a till's chip sale is approved online (3=1) with its receipts written, the card the
 * gateway refuses is declined (3=4), and CANCEL at the PIN cancels the sale (3=9).
 */
class VipaSaleTest {

    @Test
    void chipSalesOnTheVipaPadAreAnswered() throws Exception {
        String home = GatewayFixture.start(true);
        Field payHome = CommonUtil.class.getDeclaredField("yesPayhome");
        payHome.setAccessible(true);
        payHome.set(null, null);
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Path config = Path.of(home, "conf", "YESEFTConfiguration.xml");
        Files.writeString(config, Files.readString(config).replace(">home", ">" + home).replace("<Environment>2</Environment>", "")
                .replace("<InterfaceMethod>0</InterfaceMethod>", "<InterfaceMethod>0</InterfaceMethod><Port>" + port + "</Port>"));
        Field reader = EVTConfigReaderFactory.class.getDeclaredField("configReader");
        reader.setAccessible(true);
        reader.set(null, new XMLConfigurationReader(config.toString()));
        Path terminal = Path.of(home, "properties", "terminal.properties");
        Files.writeString(terminal, Files.readString(terminal).replaceAll("smartCardReader\\.(port|XPIbaudrate)=.*", "").replaceAll("PINPAD_NAME=.*",
                "PINPAD_NAME=Verifone7816\nsmartCardReader.port=VIPA\nsmartCardReader.XPIbaudrate=115200"));
        System.setProperty("stubs.device.script", Files.writeString(Path.of(home, "device.script"),
                "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\nCARD 4000000000000002 CHIP 3012 VISA DEBIT\nPIN\nREMOVE\n"
                        + "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nCANCEL\nREMOVE\n").toString());
        File padFiles = Files.createDirectories(Path.of(home, "padfiles")).toFile(); // as a first start leaves them: no restart
        Files.writeString(new File(padFiles, "CARDAPP.CFG").toPath(), "PIN_TIMEOUT=0APPLICATION_SELECTION_TIMEOUT=0");
        Files.writeString(new File(padFiles, "GUIAPP.CFG").toPath(), "KEYBOARD_BEEPER=0");
        Files.writeString(new File(padFiles, "MAPP.CFG").toPath(), "\nTIMEOUT_ALPHANUMERIC_ENTRY=120\nTIMEOUT_NUMERIC_ENTRY=180");
        Files.writeString(new File(padFiles, "CONTL_HINTS.CFG").toPath(), "51=\\cPlease Wait ... ");
        VipaPad pad = new VipaPad(0, padFiles);
        new Thread(pad::serve, "VIPA pad").start();
        System.setProperty("javax.comm.VIPA", String.valueOf(pad.getPort()));
        EVTTransactionManager manager = null;
        try {
            manager = new EVTTransactionManager(new EVTClassFactory(1), null);
            assertTrue(sale(port, "1=V1\n2=0\n3=12.50\n99=0").contains("\n3=1\n"), "approved chip card");
            assertTrue(new File(home, "INSTANCE_01/CustomerReceipt.txt").isFile(), "receipt written");
            assertTrue(sale(port, "1=V2\n2=0\n3=8.00\n99=0").contains("\n3=4\n"), "refused card");
            assertTrue(sale(port, "1=V3\n2=0\n3=5.00\n99=0").contains("\n3=9\n"), "cancelled at the PIN");
        } finally {
            if (manager != null) {
                manager.close();
            }
            pad.close();
            GatewayFixture.server.stop();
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
