/*
 * Runs InternetServer in this JVM on a home prepared by GatewayFixture, and plays the till over
 * its socket with one connection per request. start rewrites the copied configuration's properties
 * directory, port and environment, starts the server, then probes with a keyed sale until instance
 * 1 stops answering 27. The tests then cover refusals, a keyed sale and a declined card, a
 * pre-authorisation and its completion, and the steps of an e-commerce payment. port is static and
 * shared by all tests, and stop shuts the gateway after the last one.
 */
package yes.yeseft.server.internet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionResponse;

/**
 * The internet server on a copy of home/ (instance 1 in the internet environment), with the
 * gateway stand-in: requests on its socket, answers from its transaction managers.
 */
public class InternetServerTest {

    /**
     * Free port picked in start and written into the configuration as the server's request port;
     * send(request) connects to it.
     */
    static int port;

    @BeforeAll
    static void start() throws Exception {
        String home = GatewayFixture.start(true);
        port = GatewayFixture.freePort();
        Path config = Path.of(home, "conf", "YESEFTConfiguration.xml");
        // Each replace needs the exact tag text; if the shipped YESEFTConfiguration.xml wrote a
        // tag differently, the old value would stay in place without any error.
        String xml = Files.readString(config)
                .replace("<PropertiesDir>home</PropertiesDir>", "<PropertiesDir>" + home + "</PropertiesDir>")
                .replace("<Port>10000</Port>", "<Port>" + port + "</Port>")
                .replace("<Environment>2</Environment>", "<Environment>5</Environment>");
        Files.writeString(config, xml);
        InternetServer.main(new String[0]);
        // the server listens once its instances are started; instance 1 takes its merchant's
        // requests once it is registered: until then the merchant is unknown (27)
        for (int i = 0; i < 300; i++) {
            // Up to 300 tries 100 ms apart, about 30 s; a ConnectException means nothing listens
            // yet. The probe pays in EUR, which R3 shows is refused with 40 once the merchant is
            // known, so leaving the loop takes no payment.
            try {
                if (send(keyedSale("R0", "YESMERCHANT0001", "EUR", "4761739001010010")).getTxnResult() != 27) {
                    break;
                }
            } catch (java.net.ConnectException notYet) {
            }
            Thread.sleep(100);
        }
    }

    @AfterAll
    static void stop() {
        GatewayFixture.server.stop();
    }

    static TransactionResponse send(TransactionRequest request) throws Exception {
        return send(port, request);
    }

    /** The till's side: sends the request to the server's port and reads its response. */
    public static TransactionResponse send(int port, TransactionRequest request) throws Exception {
        // Loopback with a 60 s read timeout, so a server that never answers fails the test with
        // SocketTimeoutException instead of hanging it.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.setSoTimeout(60000);
            OutputStream out = socket.getOutputStream();
            // The request goes out as ISO-8859-1 text, the same charset the answer is decoded with
            // below.
            out.write(new RequestResponseParser().prepareRequest(request).getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            TransactionResponse response = null;
            // The answer may arrive in pieces: after each read the whole text so far is parsed
            // again, relying on parseResponse giving null while it is incomplete. The loop stops
            // on a response or at the end of the stream, where null is returned.
            for (int n; response == null && (n = in.read(buffer)) > 0;) {
                answer.write(buffer, 0, n);
                response = new RequestResponseParser().parseResponse(answer.toString(StandardCharsets.ISO_8859_1));
            }
            return response;
        }
    }

    static TransactionRequest keyedSale(String reference, String merchant, String currency, String pan) {
        // A card-not-present sale, type 0, of 1250 with the given card number; the expiry is two
        // years from now, so it never lapses whenever the test runs.
        TransactionRequest request = new TransactionRequest();
        request.setTxnReference(reference);
        request.setTxnType(0);
        request.setAmount(1250);
        request.setMerchantId(merchant);
        request.setCurrencyCode(currency);
        request.setCardNumber(pan);
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.YEAR, 2);
        request.setExpiryDate(expiry.getTime());
        request.setCnpIndicator(true);
        return request;
    }

    @Test
    void requestsForAMerchantOrCurrencyNoInstanceServesAreRefused() throws Exception {
        // A merchant no instance knows gets 27; a currency instance 1 does not take gets 40, and
        // EUR is refused just like XYZ.
        assertEquals(27, send(keyedSale("R1", "UNKNOWN0000001", "GBP", "4761739001010010")).getTxnResult());
        assertEquals(40, send(keyedSale("R2", "YESMERCHANT0001", "XYZ", "4761739001010010")).getTxnResult());
        assertEquals(40, send(keyedSale("R3", "YESMERCHANT0001", "EUR", "4761739001010010")).getTxnResult());
    }

    @Test
    void aKeyedSaleIsAuthorisedAndCapturedAndABlockedCardDeclined() throws Exception {
        // In GBP the sale is approved with 1, an auth code and a PGTR, while the second card
        // number is declined with 4.
        TransactionResponse sale = send(keyedSale("S1", "YESMERCHANT0001", "GBP", "4761739001010010"));
        assertEquals(1, sale.getTxnResult());
        assertNotNull(sale.getAuthCode());
        assertTrue(sale.getPgtr() != null && sale.getPgtr().length() > 0, "PGTR of the capture");

        assertEquals(4, send(keyedSale("S2", "YESMERCHANT0001", "GBP", "4000000000000002")).getTxnResult());
    }

    @Test
    void aPreAuthorisationIsCompletedWithTheFinalAmount() throws Exception {
        TransactionRequest preAuth = keyedSale("P1", "YESMERCHANT0001", "GBP", "5413330089010434");
        // Type 1 authorises; the completion, type 2, names the pre-authorisation by its reference
        // P1 through setPgtr and charges 1000 instead of 1250.
        preAuth.setTxnType(1);
        TransactionResponse authorised = send(preAuth);
        assertEquals(1, authorised.getTxnResult());
        assertNotNull(authorised.getAuthCode());

        TransactionRequest completion = keyedSale("P2", "YESMERCHANT0001", "GBP", "5413330089010434");
        completion.setTxnType(2);
        completion.setAmount(1000);
        completion.setPgtr("P1");
        TransactionResponse completed = send(completion);
        assertEquals(1, completed.getTxnResult());
        assertTrue(completed.getPgtr() != null && completed.getPgtr().length() > 0, "PGTR of the completion");
        // The same completion sent again gets 4, so the first completion uses the
        // pre-authorisation up.
        assertEquals(4, send(completion).getTxnResult(), "a pre-authorisation completes once");
    }

    @Test
    void ecommPaymentsBeginOnThePaymentPageOrAreAuthenticatedThenAuthorisedAndEnded() throws Exception {
        TransactionRequest begin = keyedSale("E1", "YESMERCHANT0001", "GBP", null);
        // Without a card number or expiry and with return URLs, type 38 answers 43 and a payment
        // page URL ending in the authorisationId it returns.
        begin.setTxnType(38);
        begin.setExpiryDate(null);
        begin.setReturnSuccessURL("http://127.0.0.1/ok");
        begin.setReturnFailureURL("http://127.0.0.1/failed");
        TransactionResponse begun = send(begin);
        assertEquals(43, begun.getTxnResult());
        assertTrue(begun.getPaymentGatewayURL().endsWith("authorisationId=" + begun.getAuthorisationId()));

        TransactionRequest authenticate = keyedSale("E2", "YESMERCHANT0001", "GBP", "4761739001010010");
        // With a card number the same type 38 answers 43 with an authorisationId; type 31 passes
        // that id and a PaRes and gets 43 with an auth code, and type 33 for reference E2 ends the
        // payment with 1 and a PGTR.
        authenticate.setTxnType(38);
        TransactionResponse authenticated = send(authenticate);
        assertEquals(43, authenticated.getTxnResult());
        assertNotNull(authenticated.getAuthorisationId());

        TransactionRequest authorise = keyedSale("E2", "YESMERCHANT0001", "GBP", null);
        authorise.setTxnType(31);
        authorise.setAuthorisationId(authenticated.getAuthorisationId());
        authorise.setPaRes("PaRes");
        TransactionResponse authorised = send(authorise);
        assertEquals(43, authorised.getTxnResult());
        assertNotNull(authorised.getAuthCode());

        TransactionRequest end = keyedSale("E2", "YESMERCHANT0001", "GBP", null);
        end.setTxnType(33);
        TransactionResponse ended = send(end);
        assertEquals(1, ended.getTxnResult());
        assertTrue(ended.getPgtr() != null && ended.getPgtr().length() > 0, "PGTR of the end");
    }
}
