/*
 * Stand-in for the Worldpay P2PE device management server (a remote server of others): listens on
 * 127.0.0.1 at the P2PE_URL of MELVIRO_HOME/properties/P2PEconfig.properties and takes the devices'
 * notifications (POST <path>/physicalDevices/<model>/<serial>/notifications, JSON); it keeps the last
 * one of each device in MELVIRO_HOME/p2pe/devices.properties ("model/serial" = JSON) and answers 204.
 */
package yes.stubs.p2pe;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import com.sun.net.httpserver.HttpServer;

public class P2PEServer {

    public static void main(String[] args) throws Exception {
        String home = System.getProperty("MELVIRO_HOME", System.getenv("MELVIRO_HOME"));
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(home + "/properties/P2PEconfig.properties")) {
            config.load(in);
        }
        URL url = new URL(config.getProperty("P2PE_URL"));
        String base = url.getPath().replaceAll("/+$", "");
        Path devices = Path.of(home, "p2pe", "devices.properties");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext(base + "/physicalDevices/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().substring(base.length()).split("/"); // "", physicalDevices, model, serial, notifications
            int status = 404;
            if ("POST".equals(exchange.getRequestMethod()) && path.length == 5 && path[4].equals("notifications")) {
                String body;
                try (InputStream in = exchange.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                synchronized (P2PEServer.class) {
                    Properties known = new Properties();
                    Files.createDirectories(devices.getParent());
                    if (Files.exists(devices)) {
                        try (InputStream in = new FileInputStream(devices.toFile())) {
                            known.load(in);
                        }
                    }
                    known.setProperty(path[2] + "/" + path[3], body);
                    try (OutputStream out = new FileOutputStream(devices.toFile())) {
                        known.store(out, "last notification of each P2PE device");
                    }
                }
                System.out.println("P2PE notification of " + path[2] + " " + path[3] + ": " + body);
                status = 204;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.out.println("P2PE device server stand-in on 127.0.0.1:" + url.getPort() + base);
    }
}
