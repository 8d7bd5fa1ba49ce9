/*
 * Checks that EFTDatasetClient reads its gateway URL from the instance's EFTDatasetAPI.properties,
 * uses TLS even for an http URL, and sets the JVM trust store properties. A temporary MELVIRO_HOME
 * gets a copy of evtkm.properties. It also gets an empty JKS trust store, saved under the password
 * TrustStrorePwd derives, and a URL aimed at a bare ServerSocket. The client runs on another
 * thread while the test reads the first byte it sends.
 */
package yes.api.client.eftdataset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import yes.api.parameters.response.HotCardListResponse;
import yes.yeseft.server.TrustStrorePwd;

/** The client takes its gateway address from INSTANCE_01/properties/EFTDatasetAPI.properties. */
class EFTDatasetClientTest {

	@Test
	void callsTheConfiguredGatewayOverHttpsWithTheInstanceTrustStore(@TempDir Path home) throws Exception {
		Path props = Files.createDirectories(home.resolve("INSTANCE_01/properties"));
		Files.copy(Path.of("home/INSTANCE_01/properties/evtkm.properties"), props.resolve("evtkm.properties"));
		String password = new TrustStrorePwd(props.toString()).generateTrustStorePassword();
		KeyStore trust = KeyStore.getInstance("JKS");
		// Loading from null gives an empty store, which is then saved under the derived password.
		trust.load(null, null);
		try (FileOutputStream out = new FileOutputStream(props.resolve("truststore").toFile())) {
			trust.store(out, password.toCharArray());
		}
		try (ServerSocket gateway = new ServerSocket(0)) {
			Files.writeString(props.resolve("EFTDatasetAPI.properties"), "namespace=urn:EFTDatasetAPI\n"
					+ "url=http://127.0.0.1:" + gateway.getLocalPort() + "/soap/servlet/rpcrouter\nstandbyUrl=\n");
			// The client reads this property, so it must be set before the asynchronous call
			// starts.
			System.setProperty("MELVIRO_HOME", home.toString());

			CompletableFuture<HotCardListResponse> call = CompletableFuture
					.supplyAsync(() -> new EFTDatasetClient().getHotList());
			// The timeout stops accept from waiting forever if the client never connects.
			gateway.setSoTimeout(20000);
			try (Socket s = gateway.accept()) {
				// 0x16 is the TLS handshake record type. Closing the socket right after reading it
				// makes the handshake fail.
				assertEquals(0x16, s.getInputStream().read(), "a TLS handshake (http is forced to https)");
			}
			// After the failed connection, the call completes with null rather than an exception.
			assertNull(call.get(20, TimeUnit.SECONDS));
			assertEquals(props.resolve("truststore").toString(), System.getProperty("javax.net.ssl.trustStore"));
			assertEquals(password, System.getProperty("javax.net.ssl.trustStorePassword"));
		}
	}
}
