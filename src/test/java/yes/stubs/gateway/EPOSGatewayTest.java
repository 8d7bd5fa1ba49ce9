/*
 * Drives EPOSTransactionClient and a small SOAPClient subclass against the local gateway server
 * that GatewayFixture starts once for the class. The merchant, cards and limits come from
 * home/gateway. Requests are raw XML strings carrying the shared MERCHANT fragment, so the tests
 * depend on the exact element names the gateway reads. Captures, reversals and reconciliation
 * change the gateway's batch, which the totals helper reads back, so state carries between calls
 * within the class.
 */
package yes.stubs.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import org.apache.soap.encoding.SOAPMappingRegistry;

import yes.api.client.SOAPClient;
import yes.api.client.SOAPClientException;
import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.epostransaction.objects.DCCandVATEligibilityResponse;
import yes.api.parameters.request.AuthoriseEPOSTransactionRequest;
import yes.api.parameters.request.BatchTotalsReportRequest;
import yes.api.parameters.request.CaptureEPOSTransactionRequest;
import yes.api.parameters.request.GetCardTypeRequest;
import yes.api.parameters.request.ReconciliationRequest;
import yes.api.parameters.request.ReverseEPOSTransactionRequest;
import yes.api.parameters.response.AuthoriseEPOSTransactionResponse;
import yes.api.parameters.response.CaptureEPOSTransactionResponse;
import yes.api.parameters.response.ReconciliationResponse;

/** The EPOS Transaction client against the gateway stand-in, with the data of home/gateway. */
class EPOSGatewayTest {

	/**
	 * This fragment is spliced into the XML requests so that they name the merchant and terminal
	 * the gateway data holds.
	 */
	private static final String MERCHANT = "<MID>YESMERCHANT0001</MID><TID>22100001</TID>";

	@BeforeAll
	static void start() throws Exception {
		GatewayFixture.start(true);
	}

	@AfterAll
	static void stop() {
		GatewayFixture.server.stop();
	}

	private static AuthoriseEPOSTransactionResponse authorise(String pan, long amount) {
		AuthoriseEPOSTransactionRequest request = new AuthoriseEPOSTransactionRequest();
		// The reference is A followed by the amount, so two authorisations of the same amount
		// share a reference.
		request.setRequestData("<EMVAuthorisationRequest><TransReferenceNumber>A" + amount + "</TransReferenceNumber><Amnt>"
				+ amount + "</Amnt><CashAmnt>0</CashAmnt><PAN>" + pan + "</PAN><TransType>0</TransType>" + MERCHANT
				+ "</EMVAuthorisationRequest>");
		return new EPOSTransactionClient().authoriseEPOSEMVTransaction(request);
	}

	private static String capture(String reference, long amount) {
		CaptureEPOSTransactionRequest request = new CaptureEPOSTransactionRequest();
		request.setRequestData("<?xml version=\"1.0\" standalone=\"no\"?><EMVCaptureRequest><TransReference>" + reference
				+ "</TransReference><Amnt>" + amount + "</Amnt><PAN>4761739001010010</PAN><TransType>0</TransType>" + MERCHANT
				+ "</EMVCaptureRequest>");
		// Fails the calling test unless the status is 0, then returns the PGTR the gateway gave
		// the capture.
		CaptureEPOSTransactionResponse response = new EPOSTransactionClient().captureEPOSTransaction(request);
		assertEquals(0, response.getStatus());
		return response.getPGTR();
	}

	private static String totals() {
		BatchTotalsReportRequest request = new BatchTotalsReportRequest();
		request.setRequestData("<BatchTotalsReportRequest>" + MERCHANT + "</BatchTotalsReportRequest>");
		// Returns the report as an XML string, which the tests search for exact fragments.
		return new EPOSTransactionClient().getBatchTotalsReport(request).getBatchTotalsReport();
	}

	@Test
	void authorisationApprovesWithinTheLimitAndDeclinesTheRest() {
		AuthoriseEPOSTransactionResponse approved = authorise("4761739001010010", 1250);
		// 1250 is approved with decision 1, code 00, a six-digit authorisation code and a positive
		// ID. 50001 is declined with 51, and the two other PANs are refused with 05 and 14.
		assertEquals(1, approved.getAuthorisationDecision());
		assertEquals("00", approved.getAuthorisationResponseCode());
		assertTrue(approved.getAuthorisationCode().matches("\\d{6}"), approved.getAuthorisationCode());
		assertTrue(approved.getAuthorisationId() > 0);

		AuthoriseEPOSTransactionResponse overLimit = authorise("4761739001010010", 50001);
		assertEquals(0, overLimit.getAuthorisationDecision());
		assertEquals("51", overLimit.getAuthorisationResponseCode());
		assertEquals("05", authorise("4000000000000002", 100).getAuthorisationResponseCode());
		assertEquals("14", authorise("4999999999999999", 100).getAuthorisationResponseCode());
	}

	@Test
	void capturesShowInTheBatchTotalsUntilReversed() {
		String first = capture("C1", 1000);
		String second = capture("C2", 2500);
		// Each capture gets its own PGTR. The totals row for VISA DEBIT shows no credits and two
		// debits summing 1000 + 2500 = 3500.
		assertTrue(first != null && !first.equals(second));
		assertTrue(totals().contains("<CardScheme>VISA DEBIT</CardScheme><CreditCount>0</CreditCount><CreditTotals>0</CreditTotals>"
				+ "<DebitCount>2</DebitCount><DebitTotals>3500</DebitTotals>"), totals());

		ReverseEPOSTransactionRequest reversal = new ReverseEPOSTransactionRequest();
		// The reversal names the capture by its TransReference C1, which takes 1000 off the batch
		// and leaves one debit of 2500.
		reversal.setRequestData("<EMVAuthorisationRequest><TransReferenceNumber>C1</TransReferenceNumber><IsReversal>true</IsReversal>"
				+ MERCHANT + "</EMVAuthorisationRequest>");
		assertEquals("00", new EPOSTransactionClient().reverseEPOSEMVTransaction(reversal).getAuthorisationRespCode());
		assertTrue(totals().contains("<DebitCount>1</DebitCount><DebitTotals>2500</DebitTotals>"), totals());

		// the terminal's totals agree with the gateway's: the batch closes
		ReconciliationResponse reconciled = new EPOSTransactionClient()
				.doReconciliation(new ReconciliationRequest("YESMERCHANT0001", "22100001", 0, 1, 0, 2500L, 0L));
		assertEquals(0, reconciled.getReconciliationStatus(), reconciled.getBatchMessage());
		// Once reconciliation returns status 0, the totals report holds no Report element.
		assertFalse(totals().contains("<Report>"), totals());
	}

	@Test
	void dccIsOfferedForAForeignCardAndConfirmedOnce() throws Exception {
		// The PAN goes in through %s, so each card is checked against the same sale of 1000 in
		// currency 826.
		String request = "<DCCandVATEligibilityRequest><CommonFields>" + MERCHANT + "<CurrencyCode>826</CurrencyCode><Amount>1000</Amount>"
				+ "<PAN>%s</PAN></CommonFields><DCCFields><EntryType>2</EntryType></DCCFields></DCCandVATEligibilityRequest>";
		EPOSTransactionClient client = new EPOSTransactionClient();
		DCCandVATEligibilityResponse offer = DCCandVATEligibilityResponse.unmarshal(new StringReader(
				client.getDCCandVATEligibility(String.format(request, "5413330089010434")).getResponseData()));
		// The 5413 card is offered conversion (code 0) to currency 840, while the 4761 card gets
		// code 1.
		assertEquals(0, offer.getMainFields().getDCCEligibilityCode());
		assertEquals(840, offer.getMainFields().getLookupCurrencyCode());
		assertEquals(1316, offer.getDCCResponse().getDCCAmount()); // 1000 x 1.2712 + 3.5 %
		DCCandVATEligibilityResponse home = DCCandVATEligibilityResponse.unmarshal(new StringReader(
				client.getDCCandVATEligibility(String.format(request, "4761739001010010")).getResponseData()));
		assertEquals(1, home.getMainFields().getDCCEligibilityCode());

		String confirmation = "<DCCandVATConfirmationRequest>" + MERCHANT + "<DccEligibilitySerial>"
				+ offer.getDCCResponse().getDccEligibilitySerial() + "</DccEligibilitySerial><DccAccepted>true</DccAccepted></DCCandVATConfirmationRequest>";
		// The confirmation quotes the offer's serial. The first confirmation gets status 0 and
		// repeating it gets 1, so a serial is confirmed only once.
		assertEquals(0, client.getDCCandVATConfirmation(confirmation).getStatus());
		assertEquals(1, client.getDCCandVATConfirmation(confirmation).getStatus());
	}

	/** SOAPClient as the API clients extend it. */
	static class Client extends SOAPClient {
		Client() {
			super(GatewayFixture.urls.get(0), "urn:YESEPOSTransactionAPI", new SOAPMappingRegistry());
		}

		Object call(String method, String... url) throws SOAPClientException {
			return url.length == 0 ? a(null, null, null, method) : a(null, null, null, method, url[0]);
		}
	}

	@Test
	void aFailedCallRaisesSOAPClientException() throws Exception {
		// An unknown method comes back as a SOAPClientException whose reason names the method. A
		// call aimed at the /closed URL on port 9 also raises one.
		SOAPClientException fault = assertThrows(SOAPClientException.class, () -> new Client().call("noSuchMethod"));
		assertTrue(fault.getExceptionReason().contains("noSuchMethod"), fault.getExceptionReason());
		assertThrows(SOAPClientException.class, () -> new Client().call("isConnectionLive", "http://127.0.0.1:9/closed"));
	}

	@Test
	void cardTypeComesFromTheIssuerRanges() {
		GetCardTypeRequest request = new GetCardTypeRequest();
		request.setRequestData("<EMVGetCardTypeRequest>" + MERCHANT + "<PAN>5413330089010434</PAN></EMVGetCardTypeRequest>");
		// The issuer ranges in the gateway data class the 5413 card as C and the 6759 card as D.
		assertEquals("C", new EPOSTransactionClient().getCardTypeDetails(request).getCardType());
		request.setRequestData("<EMVGetCardTypeRequest>" + MERCHANT + "<PAN>6759000000000018</PAN></EMVGetCardTypeRequest>");
		assertEquals("D", new EPOSTransactionClient().getCardTypeDetails(request).getCardType());
	}
}
