/*
 * Starts the hospitality server's instances through its private initialize method, waits for
 * instance 1's transaction manager, and checks that the merchant and issuer datasets are in the
 * terminal data. An AutomaticConfigUpdater built on that instance's YESEFT object then runs twice.
 * The first run uses an unchanged gateway EMV file, and the terminal file must stay exactly as
 * shipped. The second run follows an edit of one tag value in the gateway's file, and the new
 * value must reach both the terminal file and the loaded tag, while the pad name and the dataset
 * object survive the reload.
 */
package yes.yeseft.server.hospitality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import jpos.YESEFT;

import org.junit.jupiter.api.Test;

import sts.common.STSBerTlv;
import yes.api.eftdataset.objects.EFTMerchantDataSet;
import yes.stubs.gateway.GatewayFixture;
import yes.util.Hex;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.util.AutomaticConfigUpdater;

/**
 * Instance 1 of the hospitality server loads its datasets from the gateway stand-in at start; once the
 * gateway's EMV configuration changes, the configuration update writes it to the terminal's EMV file and
 * reloads the terminal's data, keeping the instance's own values and the datasets.
 */
class ConfigUpdateTest {

    @Test
    void changedEMVConfigurationIsReloaded() throws Exception {
        String home = TableFixture.home();
        // Set before initialize runs, so the instance's scripted pad reads this one-line script.
        System.setProperty("stubs.device.script", Files.writeString(Path.of(home, "device.script"), "TIMEOUT\n").toString());
        try {
            HospitalityServer server = new HospitalityServer();
            Method initialize = HospitalityServer.class.getDeclaredMethod("initialize");
            initialize.setAccessible(true);
            initialize.invoke(server);
            // Waits at most 300 × 100 ms, about 30 seconds; if the manager never appears, the cast
            // below yields null and the next line fails.
            for (int i = 0; i < 300 && server.tmMap.get(Integer.valueOf(1)) == null; i++) {
                Thread.sleep(100);
            }
            EVTTransactionManager manager = (EVTTransactionManager) server.tmMap.get(Integer.valueOf(1));
            YESEFT yeseft = manager.getYeseftContext().getYeseft();
            EFTMerchantDataSet merchant = (EFTMerchantDataSet) yeseft.terminal.terminalData.get("MERDS");
            assertEquals("0300", merchant.getApiCallTime(), "merchant dataset loaded at start");
            assertNotNull(yeseft.terminal.terminalData.get("ISSDS"));
            Path local = Path.of(home, "properties", "terminal.emv.properties");
            // Kept so the first, unchanged update can be shown to leave the terminal file byte for
            // byte as it was.
            String shipped = Files.readString(local);

            AutomaticConfigUpdater updater = new AutomaticConfigUpdater(yeseft, manager.getLogger(), yeseft.getConfigDir());
            updater.updateAndReloadConfiguration();
            assertFalse(AutomaticConfigUpdater.injectEMVConfig, "nothing changed at the gateway");
            assertEquals(shipped, Files.readString(local));

            Path emv = Path.of(home, "gateway", "emv.properties");
            // Only the 9F33 tag value changes, and the edited file's modification time is then set
            // one minute ahead of now before the second update.
            Files.writeString(emv, Files.readString(emv).replace("9F33.value=E0F8C8", "9F33.value=E0F0C8"));
            emv.toFile().setLastModified(System.currentTimeMillis() + 60000);
            updater.updateAndReloadConfiguration();
            assertTrue(Files.readString(local).contains("terminal.tag.9F33.value=E0F0C8"));
            assertEquals("E0F0C8", Hex.toString(((STSBerTlv) yeseft.terminal.terminalData.get("9F33")).getValue()));
            assertEquals("P400-USB/SERIAL", yeseft.getPinpadName(), "kept across the reload");
            // Compared by identity, not equality: the very dataset object loaded at start must be
            // back in the terminal data after the reload.
            assertTrue(merchant == yeseft.terminal.terminalData.get("MERDS"), "datasets put back");
            assertFalse(yeseft.getEvtStatus(), "busy only during the update");
        } finally {
            // Stops the gateway fixture's server even when an assertion above fails.
            GatewayFixture.server.stop();
        }
    }
}
