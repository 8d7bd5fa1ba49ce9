/*
 * Starts the gateway fixture with false, so the EPOS client reports no live connection and a
 * card-type query returns null. Calling setStandbyMode then makes the client connect. The DCC/VAT
 * connector is expected to connect without being told while the fixture runs, and to fail once its
 * server has stopped.
 */
package yes.stubs.gateway;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.parameters.request.GetCardTypeRequest;
import yes.yeseft.server.dccvat.DCCVATServerConnector;

/** The primary gateway URL is down: the callers' standby switch reaches the standby URL. */
class StandbyGatewayTest {

	@Test
	void standbyUrlIsUsedWhenThePrimaryIsDown() throws Exception {
		GatewayFixture.start(false);
		try {
			EPOSTransactionClient client = new EPOSTransactionClient();
			assertFalse(client.isConnectionLive().getConnectionStatus());
			GetCardTypeRequest request = new GetCardTypeRequest();
			request.setRequestData("<EMVGetCardTypeRequest><PAN>5413330089010434</PAN></EMVGetCardTypeRequest>");
			// With no connection, the card-type lookup yields null rather than throwing.
			assertNull(client.getCardTypeDetails(request));
			client.setStandbyMode();
			assertTrue(client.isConnectionLive().getConnectionStatus());
			// DCCVATServerConnector switches to standby by itself
			assertTrue(new DCCVATServerConnector().isConnected());
		} finally {
			// Runs even when an assertion fails, so the fixture's server is always stopped before
			// the last check.
			GatewayFixture.server.stop();
		}
		// With the fixture's server stopped, a fresh connector finds nothing to connect to.
		assertFalse(new DCCVATServerConnector().isConnected());
	}
}
