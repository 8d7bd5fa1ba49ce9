package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.stubs.vipa.VipaPad;
import yes.yeseft.server.EVTTransactionManager;

/**
 * The EVT client's first start on a VX820 (VIPA pad stand-in) whose configuration files hold none of
 * the settings that VerifoneDataLoader sets: each is appended on a line of its own, then the pad restarts;
 * a setting the pad holds with a value of another length (MAPP.CFG here) gets its value replaced whole.
 */
class VipaFirstStartTest {

    @Test
    void firstStartAppendsTheMissingSettingsOnLinesOfTheirOwn() throws Exception {
        EVTClientFixture till = new EVTClientFixture("PINPAD_NAME=Verifone7816\nsmartCardReader.port=VIPA\nsmartCardReader.XPIbaudrate=115200", "", "");
        File padFiles = Files.createDirectories(Path.of(till.home, "padfiles")).toFile();
        Files.writeString(new File(padFiles, "MAPP.CFG").toPath(), "\nTIMEOUT_ALPHANUMERIC_ENTRY=90\nTIMEOUT_NUMERIC_ENTRY=2000");
        VipaPad pad = new VipaPad(0, padFiles);
        new Thread(pad::serve, "VIPA pad").start();
        System.setProperty("javax.comm.VIPA", String.valueOf(pad.getPort()));
        try {
            new EVTTransactionManager(new EVTClassFactory(1), null).close();
            assertEquals(List.of("", "PIN_TIMEOUT=0", "APPLICATION_SELECTION_TIMEOUT=0"), Files.readAllLines(new File(padFiles, "CARDAPP.CFG").toPath()));
            assertEquals(List.of("", "TIMEOUT_ALPHANUMERIC_ENTRY=120", "TIMEOUT_NUMERIC_ENTRY=180"), Files.readAllLines(new File(padFiles, "MAPP.CFG").toPath()));
        } finally {
            pad.close();
            GatewayFixture.server.stop();
        }
    }
}
