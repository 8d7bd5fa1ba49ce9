/*
 * Starts the Ethernet link's Connect on its own thread and waits until its server socket is bound
 * to a port. It then connects a client to that port and expects the StatusChecker to read 1.
 */
package MelviRo.drivers.Ethernet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.Socket;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

import yes.yeseft.server.StatusChecker;

class MelviRoEthernetTest {

    @Test
    void instanceGoesOnlineWhenThePinPadConnects() throws Exception {
        StatusChecker status = new StatusChecker();
        MelviRoEthernet link = new MelviRoEthernet(status, Logger.getLogger(getClass()));
        Thread connect = new Thread(link::Connect);
        connect.start();
        // Polls every 10 ms because the server socket is created on the other thread.
        while (link.srvSocket == null || link.srvSocket.getLocalPort() <= 0) {
            Thread.sleep(10);
        }
        try (Socket pinPad = new Socket("127.0.0.1", link.srvSocket.getLocalPort())) {
            connect.join(5000);
            assertEquals(1, status.getStatus());
        }
        link.socket.close();
    }
}
