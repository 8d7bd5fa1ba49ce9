package yes.yeseft.server.swingevt;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.stubs.xpi.XPIPinPad;
import yes.yeseft.server.EVTTransactionManager;

/**
 * The start of the EVT client's instance on an XPI PIN pad (as XPIClientSaleTest) whose applications
 * are all of a scheme the EMV tables don't rank (Maestro UK, RID A000000005): the pad still connects.
 * A class of its own: the pad's port stays owned for the rest of a JVM once a start has opened it.
 */
class XPIClientUnrankedSchemesTest {

    @Test
    void startWithApplicationsOfUnrankedSchemesOnly() throws Exception {
        EVTClientFixture till = new EVTClientFixture("PINPAD_NAME=VX820-XPI-UK\nXPIAcquirer=FDMS", "<Environment>1</Environment>", "");
        Path emv = Path.of(till.home, "properties", "terminal.emv.properties");
        Files.writeString(emv, Files.readString(emv).replaceAll("aid.A00000000[34]", "aid.A000000005"));
        XPIPinPad pad = new XPIPinPad(0).start();
        System.setProperty("javax.comm.COM1", String.valueOf(pad.getPort())); // smartCardReader.port
        try {
            new EVTTransactionManager(new EVTClassFactory(1), null).close();
        } finally {
            pad.stop();
            GatewayFixture.server.stop();
            System.clearProperty("javax.comm.COM1");
        }
    }
}
