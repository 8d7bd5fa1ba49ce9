/*
 * Points the copied configuration at the copied home, gives the scripted pad a one-line script,
 * and tees standard output into a buffer while the server starts. The test passes once the
 * instance status file marks instance 1 with status 1 and the pad output names the first page.
 */
package yes.yeseft.server.hospitality;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;

/**
 * The hospitality server on a copy of home/ (instance 1 with a scripted Verifone P400) and the
 * gateway stand-in: it brings instance 1 up and the PIN pad shows the first page.
 */
class HospitalityServerTest {

    @Test
    void startsInstanceOneOnTheScriptedPinPad() throws Exception {
        String home = GatewayFixture.start(true);
        Path config = Path.of(home, "conf", "YESEFTConfiguration.xml");
        // Without this replacement the configuration keeps the relative PropertiesDir value home
        // instead of the copy's path.
        Files.writeString(config, Files.readString(config)
                .replace("<PropertiesDir>home</PropertiesDir>", "<PropertiesDir>" + home + "</PropertiesDir>"));
        Path script = Files.writeString(Path.of(home, "device.script"), "TIMEOUT\n");
        System.setProperty("stubs.device.script", script.toString());
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            // Synchronized so bytes written from several threads enter the buffer one at a time;
            // each byte also still reaches the real console.
            public synchronized void write(int b) {
                shown.write(b);
                out.write(b);
            }
        }, true));
        try {
            HospitalityServer.main(new String[0]);
            Path status = Path.of(home, "conf", "EVTInstanceStatus.xml");
            boolean up = false;
            // Both conditions are polled together for up to about 30 seconds; the assertions after
            // the loop repeat them, with the file or the output as their message.
            for (int i = 0; i < 300 && !up; i++) {
                Thread.sleep(100);
                up = Files.readString(status).contains("<Status>1</Status><InstanceId>1</InstanceId>")
                        && shown.toString().contains("page enter_table_no.html");
            }
            assertTrue(Files.readString(status).contains("<Status>1</Status><InstanceId>1</InstanceId>"), Files.readString(status));
            assertTrue(shown.toString().contains("page enter_table_no.html"), shown.toString());
        } finally {
            // Restores the console before the gateway stops, so later output is not captured.
            System.setOut(out);
            GatewayFixture.server.stop();
        }
    }
}
