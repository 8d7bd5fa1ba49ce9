package yes.yeseft.firmwareupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.stubs.vipa.VipaPad;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.plugins.impl.EVTConfigReaderFactory;
import yes.yeseft.server.plugins.impl.XMLConfigurationReader;
import yes.yeseft.server.swingevt.EVTClassFactory;
import yes.yeseft.server.verifyP2PE.CheckInstanceStatus;
import yes.yeseft.util.CommonUtil;

/**
 * The EVT client's instance (EVTTransactionManager of an EVTClassFactory, as InitializingEVT builds
 * it) on the VIPA pad stand-in, with the firmware package home/FirmwareUpgrade.example laid out as
 * MELVIRO_HOME/FirmwareUpgrade: its EOS and VIPA versions differ from the pad's, so the start sends
 * the files, the pad installs them at its hard resets, and the start ends with
 * Firmware_Required_Restart; the next start finds the new versions on the pad and goes on normally.
 */
class VX820FirmwareUpgradeTest {

    @Test
    void upgradedPadEndsTheStartThenTheNextStartGoesOn() throws Exception {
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
        Path terminal = Path.of(home, "properties", "terminal.properties");
        Files.writeString(terminal, Files.readString(terminal).replaceAll("(?m)^PINPAD_NAME=.*$", "PINPAD_NAME=Verifone7816")
                + "\nsmartCardReader.port=FWPAD\nsmartCardReader.XPIbaudrate=115200\n");
        Files.move(Path.of(home, "FirmwareUpgrade.example"), Path.of(home, "FirmwareUpgrade"));
        File padFiles = Files.createDirectories(Path.of(home, "padfiles")).toFile(); // configured as a first start leaves it: no restart
        Files.writeString(new File(padFiles, "CARDAPP.CFG").toPath(), "PIN_TIMEOUT=0APPLICATION_SELECTION_TIMEOUT=0");
        Files.writeString(new File(padFiles, "GUIAPP.CFG").toPath(), "KEYBOARD_BEEPER=0");
        Files.writeString(new File(padFiles, "MAPP.CFG").toPath(), "\nTIMEOUT_ALPHANUMERIC_ENTRY=120\nTIMEOUT_NUMERIC_ENTRY=180");
        Files.writeString(new File(padFiles, "CONTL_HINTS.CFG").toPath(), "51=\\cPlease Wait ... ");
        VipaPad pad = new VipaPad(0, padFiles);
        new Thread(pad::serve).start();
        System.setProperty("javax.comm.FWPAD", String.valueOf(pad.getPort()));
        try {
            Exception restart = assertThrows(Exception.class, () -> new EVTTransactionManager(new EVTClassFactory(1), null));
            assertEquals(CheckInstanceStatus.FIRMWARE_REQUIRED_RESTART, restart.getMessage());
            EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
            assertEquals("VIPA-2.0", manager.getPEDFirmwareVerionForHB(), "the pad runs the package's VIPA");
            manager.close();
        } finally {
            pad.close();
            GatewayFixture.server.stop();
        }
    }
}
