package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.stubs.miura.MiuraPad;
import yes.yeseft.server.EVTTransactionManager;

/**
 * A Miura pad that needs keys on a terminal the gateway does not know: the gateway refuses the key
 * change, no key file reaches the pad, and the start ends with "UnabletosetlinkwithPED".
 */
class MiuraKeyChangeRefusedTest {

    @Test
    void keyChangeOfAnUnknownTerminalEndsTheStart() throws Exception {
        EVTClientFixture till = new EVTClientFixture("PINPAD_NAME=Miura-UK", "<Environment>1</Environment>", "");
        Path emv = Path.of(till.home, "properties", "terminal.emv.properties"); // TID 22100099, unknown to the gateway
        Files.writeString(emv, Files.readString(emv).replace("terminal.tag.9F1C.value=3232313030303031", "terminal.tag.9F1C.value=3232313030303939"));
        File padFiles = new File(till.home, "padfiles");
        MiuraPad pad = new MiuraPad(0, padFiles);
        new Thread(pad, "Miura pad").start();
        System.setProperty("javax.comm.COM1", String.valueOf(pad.getPort()));
        try {
            Exception start = assertThrows(Exception.class, () -> new EVTTransactionManager(new EVTClassFactory(MiuraSetupTest.Splash.make()), null));
            assertEquals("UnabletosetlinkwithPED", start.getMessage());
            assertFalse(new File(padFiles, "HSM.crt").exists(), "no key file on the pad");
        } finally {
            pad.close();
            GatewayFixture.server.stop();
        }
    }
}
