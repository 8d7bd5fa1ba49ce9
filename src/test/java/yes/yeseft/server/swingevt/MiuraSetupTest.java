package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.stubs.miura.MiuraPad;
import yes.yeseft.server.EVTTransactionManager;

/**
 * The start of an EVT client's instance on a Miura pad that needs keys (the pad stand-in with a
 * folder of its own): the set-up reads the pad's key-load files, takes the key files and the EMV
 * configuration from the gateway's key change, writes them to the pad (which then reports itself
 * SRED-ready), and the instance takes a chip sale (3=1); a new pad whose answers reach the host in
 * pieces is set up the same; the next start of the first pad goes straight on, without a key change.
 * The splash shows the set-up's steps.
 */
class MiuraSetupTest {

    /** The EVT client's splash without its window (no display here): it keeps the statuses shown. */
    static class Splash extends InitializingEVT {
        static final List<String> shown = new CopyOnWriteArrayList<>(); // (no initializer of the instance runs)

        @Override
        public void setStatus(String status) {
            shown.add(status);
        }

        static Splash make() throws Exception { // a JFrame can't be made headless: no constructor runs
            InitializingEVT.instance = 1;
            return (Splash) sun.reflect.ReflectionFactory.getReflectionFactory()
                    .newConstructorForSerialization(Splash.class, Object.class.getDeclaredConstructor()).newInstance();
        }
    }

    @Test
    void padThatNeedsKeysIsSetUpAtStart() throws Exception {
        EVTClientFixture till = new EVTClientFixture("PINPAD_NAME=Miura-UK", "<Environment>1</Environment>",
                "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nENTER\nPIN\nREMOVE\n");
        File padFiles = new File(till.home, "padfiles");
        MiuraPad pad = new MiuraPad(0, padFiles);
        new Thread(pad, "Miura pad").start();
        System.setProperty("javax.comm.COM1", String.valueOf(pad.getPort()));
        Splash splash = Splash.make();
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(splash), null);
        try {
            assertTrue(Splash.shown.contains("Miura RKI Process.....") && Splash.shown.contains("Miura EMVConfiguration Process....."), "set-up shown");
            for (String file : new String[] {"HSM.crt", "kbpk-0001.rsa.sig", "dukpt-sred-iksn-0001.txt", "TRMDOL.CFG", "emv.cfg"}) {
                assertTrue(new File(padFiles, file).length() > 0, file + " loaded on the pad");
            }
            assertTrue(till.sale("1=S1\n2=0\n3=12.50\n99=0").contains("\n3=1\n"), "chip sale approved");
        } finally {
            manager.mtxnHandler.spcMiura.closeConnection(); // the port, for the next start in this program
            manager.close();
            pad.close();
        }
        File newPadFiles = new File(till.home, "newpadfiles"); // a new pad that needs keys, its answers arriving in pieces
        pad = new MiuraPad(0, newPadFiles);
        new Thread(pad, "Miura pad").start();
        ServerSocket line = answersInPieces(pad.getPort());
        System.setProperty("javax.comm.COM1", String.valueOf(line.getLocalPort()));
        manager = new EVTTransactionManager(new EVTClassFactory(Splash.make()), null);
        try {
            for (String file : new String[] {"HSM.crt", "kbpk-0001.rsa.sig", "dukpt-sred-iksn-0001.txt", "TRMDOL.CFG", "emv.cfg"}) {
                assertTrue(new File(newPadFiles, file).length() > 0, file + " loaded on the pad whose answers arrive in pieces");
            }
        } finally {
            manager.mtxnHandler.spcMiura.closeConnection();
            manager.close();
            pad.close();
            line.close();
        }
        pad = new MiuraPad(0, padFiles);
        new Thread(pad, "Miura pad").start();
        System.setProperty("javax.comm.COM1", String.valueOf(pad.getPort()));
        manager = new EVTTransactionManager(new EVTClassFactory(Splash.make()), null);
        try {
            assertEquals("1", Files.readString(new File(padFiles, "keyload.count").toPath()), "no key change at the next start");
        } finally {
            manager.close();
            pad.close();
            GatewayFixture.server.stop();
        }
    }

    /**
     * A serial line to the pad on padPort as a real one may hand its answers over: the host's bytes go through
     * as they come, each answer of the pad comes in two pieces (its first 3 bytes, the rest 50 ms later).
     */
    static ServerSocket answersInPieces(int padPort) throws Exception {
        ServerSocket line = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread relay = new Thread(() -> {
            try (Socket host = line.accept(); Socket device = new Socket(InetAddress.getLoopbackAddress(), padPort)) {
                Thread toPad = new Thread(() -> {
                    try {
                        host.getInputStream().transferTo(device.getOutputStream());
                    } catch (Exception closed) {
                    }
                });
                toPad.setDaemon(true);
                toPad.start();
                InputStream answers = device.getInputStream();
                OutputStream toHost = host.getOutputStream();
                byte[] answer = new byte[4096];
                for (int n; (n = answers.read(answer)) > 0;) {
                    toHost.write(answer, 0, Math.min(n, 3));
                    toHost.flush();
                    Thread.sleep(50);
                    toHost.write(answer, Math.min(n, 3), n - Math.min(n, 3));
                    toHost.flush();
                }
            } catch (Exception closed) {
            }
        }, "serial line");
        relay.setDaemon(true);
        relay.start();
        return line;
    }
}
