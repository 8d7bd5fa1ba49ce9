/*
 * Checks that serverConnector sends its heartbeat notification to an HTTP server, and that a
 * refused notification fails. Each test starts a JDK HttpServer on a loopback port. The server
 * records the request line and body and answers with a chosen status. The test aims a connector at
 * it, sends the heartbeat and inspects what was recorded, and stop shuts the server after every
 * test.
 */
package P2PE;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;
import com.worldpay.p2pe.ApiException;

/** The P2PE heartbeat notification sent by serverConnector to a loopback HTTP listener. */
class ServerConnectorTest {

    private HttpServer server;

    /**
     * Port 0 lets the system pick a free port, which getAddress reads back for the returned URL.
     * The AtomicReference hands the recorded request from the server's thread to the test thread.
     */
    private String listen(int status, AtomicReference<String> request) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                request.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 sends the status with no response body, so the exchange can be closed
            // at once.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/p2pe";
    }

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private serverConnector connector(String url) {
        HeartBeatAPIData data = new HeartBeatAPIData();
        data.setURL_path(url);
        data.setterminalID("22100001");
        data.setfirmwareVersion("VX820-3.1");
        data.setPinPadSerialno("301-123-456");
        data.setDeviceTypeIdentifier("VX820");
        return new serverConnector(data, Logger.getLogger(ServerConnectorTest.class));
    }

    @Test
    void heartbeatReachesTheServer() throws Exception {
        AtomicReference<String> request = new AtomicReference<>();
        connector(listen(200, request)).notificationAPI();

        String r = request.get();
        // The expected path is the /p2pe base followed by physicalDevices, the device type and the
        // PIN pad serial that connector set.
        assertTrue(r.startsWith("POST /p2pe/physicalDevices/VX820/301-123-456/notifications "), r);
        assertTrue(r.contains("\"messageTypeIdentifier\":\"heartbeat\""), r);
        assertTrue(r.contains("\"paymentCaptureDeviceIdentifier\":\"22100001\""), r);
        assertTrue(r.contains("\"deviceFirmwareVersionIdentifier\":\"VX820-3.1\""), r);
    }

    @Test
    void refusedHeartbeatRaisesApiException() throws Exception {
        AtomicReference<String> request = new AtomicReference<>();
        ApiException e = assertThrows(ApiException.class, () -> connector(listen(404, request)).notificationAPI());
        assertTrue(e.getMessage().contains("HTTP 404"), e.getMessage());
        // The request did reach the server, so the exception comes from the 404 answer and not
        // from a failed connection.
        assertNotNull(request.get());
    }
}
