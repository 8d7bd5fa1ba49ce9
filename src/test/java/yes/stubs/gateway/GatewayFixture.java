package yes.stubs.gateway;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

/** A temporary copy of home/ with the gateway stand-in on an ephemeral loopback port. */
public class GatewayFixture {

	public static GatewayServer server;
	static List<String> urls;

	/**
	 * Starting at a random point between 20000 and 29999 makes separate JVMs less likely to probe
	 * the same ports.
	 */
	private static int nextPort = 20000 + new java.util.Random().nextInt(10000);

	/**
	 * A loopback port that nothing listens on now, a new one each call, below the ephemeral range
	 * (32768 on): a server started later on port 0, as the gateway stand-in is, can't be given it.
	 */
	public static synchronized int freePort() throws Exception {
		for (;; nextPort++) {
			try (ServerSocket free = new ServerSocket(nextPort)) {
				// The probe socket is closed before returning, so the port is only known to be
				// free at that moment. The post-increment makes the next call start above it.
				return nextPort++;
			} catch (java.net.BindException inUse) {
			}
		}
	}

	/** Starts the stand-in and points the clients' settings at it (primaryUp false: the primary URL is closed). */
	public static String start(boolean primaryUp) throws Exception {
		Path home = Files.createTempDirectory("yeseft-home");
		try (Stream<Path> files = Files.walk(new File("home").toPath())) {
			for (Path from : (Iterable<Path>) files::iterator) {
				Path to = home.resolve(new File("home").toPath().relativize(from).toString());
				// Files.walk lists a directory before its contents, so each directory exists
				// before files are copied into it.
				if (Files.isDirectory(from)) {
					Files.createDirectories(to);
				} else {
					Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// The canonical path is what the server, the settings files and MELVIRO_HOME all receive.
		String dir = home.toFile().getCanonicalPath();
		server = new GatewayServer(dir);
		urls = server.start(dir, 0);
		String closed = "http://127.0.0.1:" + freePort() + "/closed";
		for (String file : new String[] { GatewayServer.EPOS_SETTINGS, GatewayServer.EFT_DATASET_SETTINGS }) {
			File settingsFile = new File(dir + file);
			// A home without one of the settings files is left as it is.
			if (!settingsFile.isFile()) {
				continue;
			}
			Properties settings = new Properties();
			try (java.io.InputStream in = Files.newInputStream(settingsFile.toPath())) {
				settings.load(in);
			}
			for (String key : new String[] { "url", "standbyUrl" }) {
				String path = new java.net.URL(settings.getProperty(key)).getPath();
				String live = urls.stream().filter(u -> u.endsWith(path)).findFirst().get();
				settings.setProperty(key, key.equals("url") && !primaryUp ? closed : live);
			}
			try (OutputStream out = new FileOutputStream(settingsFile)) {
				// store rewrites the whole file, dropping its comments and original key order.
				settings.store(out, null);
			}
		}
		System.setProperty("MELVIRO_HOME", dir);
		return dir;
	}
}
