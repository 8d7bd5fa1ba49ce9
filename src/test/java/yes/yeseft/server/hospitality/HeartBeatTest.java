/*
 * Runs a local HTTP server as the P2PE endpoint, writes its address into P2PEconfig.properties,
 * stores the P2PE flag in the instance's secret key store and starts the hospitality server. The
 * first request the endpoint records must be the heartbeat POST, with the pad's model and serial
 * number in its path and the terminal and firmware identifiers in its JSON body.
 */
package yes.yeseft.server.hospitality;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.TrustStrorePwd;
import yes.yeseft.services.KeyStoreUtility;

/**
 * A P2PE instance (its key store holds P2PE = "true") of the hospitality server, on a scripted SRED Verifone
 * P400: the manager starts the heartbeat, which reports the pad's serial number and firmware to the P2PE server.
 */
class HeartBeatTest {

    @Test
    void p2peInstanceSendsItsHeartbeat() throws Exception {
        BlockingQueue<String> received = new ArrayBlockingQueue<>(10);
        // Port 0 lets the system pick a free port; the URL written below reads it back through
        // getAddress().getPort().
        HttpServer p2pe = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        p2pe.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // Each request becomes one line of method, URI and body; add throws once the
                // ten-slot queue is full.
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Status 204 with length -1 sends no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        p2pe.start();
        try {
            String home = TableFixture.home();
            Files.writeString(Path.of(home, "properties", "P2PEconfig.properties"),
                    "HeartBeatTime=24\nP2PE_URL=http://127.0.0.1:" + p2pe.getAddress().getPort() + "/p2pe\n");
            String instance = home + "/INSTANCE_01";
            // The key store below is written under the password derived from the instance's
            // properties directory, the same one the server derives.
            String password = new TrustStrorePwd(instance + "/properties").generateTrustStorePassword();
            String flag = "74727565"; // "true"
            new KeyStoreUtility(null).loadSecretKeyStore(instance, "P2PE", flag, "P2PE", flag, "P2PE", flag, "P2PE", flag,
                    password, Logger.getLogger(HeartBeatTest.class));
            System.setProperty("stubs.ped.sred", "true");
            System.setProperty("stubs.device.script", Files.writeString(Path.of(home, "device.script"), "TIMEOUT\n").toString());

            HospitalityServer.main(new String[0]);

            // Returns null after 30 seconds with no request; the assertion then fails with null as
            // its message.
            String heartbeat = received.poll(30, TimeUnit.SECONDS);
            assertTrue(heartbeat != null && heartbeat.startsWith("POST /p2pe/physicalDevices/P400/STANDIN01/notifications "), heartbeat);
            assertTrue(heartbeat.contains("\"messageTypeIdentifier\":\"heartbeat\"")
                    && heartbeat.contains("\"paymentCaptureDeviceIdentifier\":\"022100001\"")
                    && heartbeat.contains("\"deviceFirmwareVersionIdentifier\":\"stand-in\""), heartbeat);
        } finally {
            // Zero delay: the endpoint stops without waiting for open exchanges, before the
            // gateway does.
            p2pe.stop(0);
            GatewayFixture.server.stop();
        }
    }
}
