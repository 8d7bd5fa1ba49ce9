package yes.yeseft.firmwareupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.stubs.vipa.VipaPad;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.swingevt.EVTClassFactory;
import yes.yeseft.server.swingevt.EVTClientFixture;
import yes.yeseft.server.verifyP2PE.CheckInstanceStatus;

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
        EVTClientFixture client = new EVTClientFixture("PINPAD_NAME=Verifone7816\nsmartCardReader.port=FWPAD\nsmartCardReader.XPIbaudrate=115200", null, "");
        // The example package is moved to the directory name the start looks for.
        Files.move(Path.of(client.home, "FirmwareUpgrade.example"), Path.of(client.home, "FirmwareUpgrade"));
        VipaPad pad = new VipaPad(0, client.configuredVipaPadFiles());
        new Thread(pad::serve).start();
        System.setProperty("javax.comm.FWPAD", String.valueOf(pad.getPort()));
        try {
            // The first start sends the firmware and then fails from its constructor with
            // FIRMWARE_REQUIRED_RESTART.
            Exception restart = assertThrows(Exception.class, () -> new EVTTransactionManager(new EVTClassFactory(1), null));
            assertEquals(CheckInstanceStatus.FIRMWARE_REQUIRED_RESTART, restart.getMessage());
            for (String firmware : new String[] { "FirmwareUpgrade", "FirmwareUpgrade/NewFirmwareupgrade.properties" }) {
                // After the upgrade, neither the directory nor its properties file may be writable
                // by others.
                assertFalse(Files.getPosixFilePermissions(Path.of(client.home, firmware)).contains(PosixFilePermission.OTHERS_WRITE), firmware + " is not world-writable");
            }
            // The second start on the same pad finds matching versions and completes.
            EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
            assertEquals("VIPA-2.0", manager.getPEDFirmwareVerionForHB(), "the pad runs the package's VIPA");
            manager.close();
        } finally {
            pad.close();
            GatewayFixture.server.stop();
        }
    }
}
