package yes.stubs.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import yes.api.client.eftdataset.EFTDatasetClient;
import yes.api.eftdataset.objects.EFTIssuerDataSetList;
import yes.api.eftdataset.objects.EFTMerchantDataSet;
import yes.api.parameters.request.EFTDatasetRequest;
import yes.api.parameters.request.EFTDatasetStatusRequest;
import yes.api.parameters.request.EMVConfigurationRequest;
import yes.api.parameters.response.EFTDatasetResponse;

/** EFTDatasetClient (https, the instance trust store) against the gateway stand-in. */
class EFTDatasetGatewayTest {

	@BeforeAll
	static void start() throws Exception {
		GatewayFixture.start(true);
	}

	@AfterAll
	static void stop() {
		GatewayFixture.server.stop();
	}

	@Test
	void terminalDownloadsTheMerchantDatasetAndTheEMVConfiguration() throws Exception {
		EFTDatasetClient client = new EFTDatasetClient();
		EFTDatasetStatusRequest status = new EFTDatasetStatusRequest();
		status.setMerchantId("YESMERCHANT0001");
		status.setTerminalId("22100001");
		assertTrue(client.getEFTDatasetStatus(status).getDoMerchantDatasetUpdate());

		EFTDatasetRequest request = new EFTDatasetRequest();
		request.setMerchantId("YESMERCHANT0001");
		request.setTerminalId("22100001");
		EFTDatasetResponse merchant = client.getMerchantDataset(request);
		assertEquals(0, merchant.getStatus());
		EFTMerchantDataSet dataset = EFTMerchantDataSet.unmarshal(new StringReader(merchant.getEFTDataset()));
		assertEquals("YESMERCHANT0001", dataset.getId());
		assertEquals("YES Test Merchant", dataset.getName());
		assertFalse(client.getEFTDatasetStatus(status).getDoMerchantDatasetUpdate());
		assertEquals(4, EFTIssuerDataSetList.unmarshal(new StringReader(client.getIssuerDataset(request).getEFTDataset()))
				.getEFTIssuerDataSetCount());

		EMVConfigurationRequest emv = new EMVConfigurationRequest();
		emv.setMerchantId("YESMERCHANT0001");
		emv.setTerminalId("22100001");
		assertTrue(client.getEMVConfiguration(emv).getEMVConfiguration().contains("terminal.aid.A0000000031010"));

		request.setMerchantId("UNKNOWN");
		assertEquals(1, client.getMerchantDataset(request).getStatus());
	}
}
