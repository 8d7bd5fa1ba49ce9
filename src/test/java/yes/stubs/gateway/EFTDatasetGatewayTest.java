/*
 * Drives EFTDatasetClient against the local gateway server that GatewayFixture copies from home
 * and starts once for the class. Gateway state left by one call is therefore seen by later calls.
 * The tests cover the merchant dataset download and its update flag, issuer datasets, the EMV
 * configuration and attendant PIN reset. They also cover a key change whose returned keys are
 * decrypted the way a terminal would. Key messages travel as marshalled Castor XML inside
 * requestData and come back in responseData.
 */
package yes.stubs.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import yes.api.client.eftdataset.EFTDatasetClient;
import yes.api.eftdataset.objects.EFTIssuerDataSetList;
import yes.api.eftdataset.objects.KeyChangeRequest;
import yes.api.eftdataset.objects.KeyChangeResponse;
import yes.api.eftdataset.objects.KeyStatusRequest;
import yes.api.eftdataset.objects.KeyStatusResponse;
import yes.api.eftdataset.objects.EFTMerchantDataSet;
import yes.api.parameters.request.AttendantPINResetRequest;
import yes.api.parameters.request.EFTDatasetRequest;
import yes.api.parameters.request.EFTDatasetStatusRequest;
import yes.api.parameters.request.EFTKeyChangeRequest;
import yes.api.parameters.request.EFTKeyStatusRequest;
import yes.api.parameters.request.EMVConfigurationRequest;
import yes.api.parameters.response.EFTDatasetResponse;
import yes.util.CryptUtils;
import yes.util.Hex;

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
		// Before the download, the gateway tells this terminal to update its merchant dataset.
		// After getMerchantDataset, the same status request answers false.
		assertTrue(client.getEFTDatasetStatus(status).getDoMerchantDatasetUpdate());

		EFTDatasetRequest request = new EFTDatasetRequest();
		request.setMerchantId("YESMERCHANT0001");
		request.setTerminalId("22100001");
		EFTDatasetResponse merchant = client.getMerchantDataset(request);
		assertEquals(0, merchant.getStatus());
		// The dataset arrives as an XML string for EFTMerchantDataSet to unmarshal. Status 0 marks
		// success, and an unknown merchant gets status 1.
		EFTMerchantDataSet dataset = EFTMerchantDataSet.unmarshal(new StringReader(merchant.getEFTDataset()));
		assertEquals("YESMERCHANT0001", dataset.getId());
		assertEquals("YES Test Merchant", dataset.getName());
		assertFalse(client.getEFTDatasetStatus(status).getDoMerchantDatasetUpdate());
		// The issuer list in the copied home data is expected to hold five datasets.
		assertEquals(5, EFTIssuerDataSetList.unmarshal(new StringReader(client.getIssuerDataset(request).getEFTDataset()))
				.getEFTIssuerDataSetCount());

		EMVConfigurationRequest emv = new EMVConfigurationRequest();
		emv.setMerchantId("YESMERCHANT0001");
		emv.setTerminalId("22100001");
		assertTrue(client.getEMVConfiguration(emv).getEMVConfiguration().contains("terminal.aid.A0000000031010"));

		request.setMerchantId("UNKNOWN");
		assertEquals(1, client.getMerchantDataset(request).getStatus());
	}

	@Test
	void attendantPINResetIsAnsweredForAKnownMerchantOnly() {
		AttendantPINResetRequest reset = new AttendantPINResetRequest();
		reset.setMerchantId("YESMERCHANT0001");
		reset.setTerminalId("22100001");
		assertEquals(Boolean.TRUE, new EFTDatasetClient().doAttendantPINReset(reset));
		reset.setMerchantId("UNKNOWN");
		assertEquals(Boolean.FALSE, new EFTDatasetClient().doAttendantPINReset(reset));
	}

	/**
	 * Wraps a KeyStatusRequest for the given key index in an EFTKeyStatusRequest and unmarshals
	 * the reply, so callers compare only the response code.
	 */
	private static KeyStatusResponse keyStatus(EFTDatasetClient client, int index) throws Exception {
		KeyStatusRequest status = new KeyStatusRequest();
		status.setMID("YESMERCHANT0001");
		status.setTID("22100001");
		status.setKeyIndex(index);
		StringWriter xml = new StringWriter();
		status.marshal(xml);
		EFTKeyStatusRequest request = new EFTKeyStatusRequest();
		request.setRequestData(xml.toString());
		return KeyStatusResponse.unmarshal(new StringReader(client.getKeyStatus(request).getResponseData()));
	}

	@Test
	void keyChangeGivesKeysTheTerminalCanDecrypt() throws Exception {
		EFTDatasetClient client = new EFTDatasetClient();
		assertEquals("00", keyStatus(client, 0).getResponseCode());

		KeyChangeRequest change = new KeyChangeRequest();
		change.setMID("YESMERCHANT0001");
		change.setTID("22100001");
		change.setKeyIndex(0);
		StringWriter xml = new StringWriter();
		change.marshal(xml);
		EFTKeyChangeRequest request = new EFTKeyChangeRequest();
		request.setRequestData(xml.toString());
		KeyChangeResponse keys = KeyChangeResponse.unmarshal(new StringReader(client.getKeyChange(request).getResponseData()));
		// A change requested at index 0 answers with index 1. Afterwards, index 1 reports 01 and
		// index 0 reports 04.
		assertEquals(1, keys.getKeyIndex());

		// the steps of HandleEndToEndKeyChange, with the random number of home's evtkm.properties
		Hex hex = new Hex();
		// The key for the index in use is derived from the TID and MID through getKey and
		// getMasterKey. EKEK decrypted under it must give a 16-byte KEK. EFEK decrypted under that
		// KEK's master key must give 24 bytes.
		byte[] lastKey = CryptUtils.getMasterKey(CryptUtils.getKey("22100001", "YESMERCHANT0001", "0000000000000000"));
		byte[] kek = CryptUtils.decrypt(hex.fromString(keys.getEKEK()), lastKey, 2);
		assertEquals(16, kek.length);
		assertEquals(24, CryptUtils.decrypt(hex.fromString(keys.getEFEK()), CryptUtils.getMasterKey(kek), 2).length);

		assertEquals("01", keyStatus(client, 1).getResponseCode());
		assertEquals("04", keyStatus(client, 0).getResponseCode());
	}
}
