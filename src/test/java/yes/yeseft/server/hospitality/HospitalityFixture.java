package yes.yeseft.server.hospitality;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import yes.stubs.gateway.GatewayFixture;

/** A temporary copy of home/ for the hospitality and EVT interface servers: gateway stand-in up, a free EVT port, the PIN pad's person scripted. */
final class HospitalityFixture {

    static String start(String script) throws Exception {
        String home = GatewayFixture.start(true);
        for (Class<?> c : new Class<?>[] { yes.yeseft.util.CommonUtil.class, yes.yeseft.server.plugins.impl.ConfigReaderFactory.class }) {
            java.lang.reflect.Field f = c.getDeclaredField(c == yes.yeseft.util.CommonUtil.class ? "yesPayhome" : "configReader");
            f.setAccessible(true);
            f.set(null, null);
        }
        Path config = Path.of(home, "conf", "YESEFTConfiguration.xml");
        Files.writeString(config, Files.readString(config).replace("<EVTPort>9000", "<EVTPort>" + freePort())
                .replace(">home", ">" + home));
        System.setProperty("stubs.device.script", Files.writeString(Path.of(home, "device.script"), script).toString());
        return home;
    }

    static int freePort() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }
}
