/*
 * Exercises RequestResponseParser on its key=value line format closed by 99=0. A till request is
 * parsed, changed, prepared and parsed again. Several responses are joined with a separator and
 * split back. An unfinished response yields null, and malformed input throws ParseException.
 */
package yes.yeseft.server;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RequestResponseParserTest {

    private final RequestResponseParser parser = new RequestResponseParser();

    @Test
    void tillRequestSurvivesTheTripToTheHospitalityServer() throws Exception {
        // what the EVT interface server stores from the till and hands on for a 900 request
        TransactionRequest stored = parser.parseRequest(
                "1=R100\n2=0\n3=12.50\n97=T12\n98={Soup 4.50\nSteak 8.00}\n99=0\n");
        // "3=12.50" is read as 1250 minor units.
        assertEquals(1250, stored.getAmount());
        // The braces keep the newline inside field 98 as part of the invoice rather than starting
        // a new key.
        assertEquals("{Soup 4.50\nSteak 8.00}", stored.getInvoice());
        stored.setAmount(800);
        stored.setStatus("Partial Complete");

        // prepareRequest writes the changed amount and status, so parsing again gives 800 and
        // "Partial Complete"; the instance ID was never set and comes back null.
        TransactionRequest fetched = parser.parseRequest(parser.prepareRequest(stored));
        assertEquals("R100", fetched.getTxnReference());
        assertEquals(0, fetched.getTxnType());
        assertEquals(800, fetched.getAmount());
        assertEquals("T12", fetched.getTargetReference());
        assertEquals(stored.getInvoice(), fetched.getInvoice());
        assertEquals("Partial Complete", fetched.getStatus());
        assertNull(fetched.getInstanceID());
    }

    @Test
    void emptyAnswerGivesRequestWithoutReference() throws Exception {
        // the EVT's answer when no bill is open; the hospitality server tests the reference for null
        assertNull(parser.parseRequest("99=0\n").getTxnReference());
        // A 911 message carries a list of table;amount pairs in field 96, which is kept verbatim.
        assertEquals("T1;1250|T2;300|", parser.parseRequest("2=911\n96=T1;1250|T2;300|\n99=0\n").getTxnList());
    }

    @Test
    void severalResponsesAreJoinedAndSplitAgain() throws Exception {
        TransactionResponse first = new TransactionResponse();
        first.setTxnType(0);
        first.setTxnResult(1);
        first.setTotalAmount(700);
        first.setGratuityAmount(100);
        first.setTargetReference("T12");
        first.setTxnReference("R100");
        first.setContinueTxnFlag(true);
        TransactionResponse second = new TransactionResponse();
        second.setTxnType(0);
        second.setCancelTxnFlag(true);
        second.setInstanceID("INST1");

        String message = parser.prepareResponse(new TransactionResponse[] { first, second });
        // Each response ends with its own 99=0 line, followed by the "--" separator before the
        // next.
        assertTrue(message.contains("99=0\n--"), message);
        TransactionResponse[] back = parser.parseMultipleResponse(message);
        assertEquals(2, back.length);
        assertEquals(700, back[0].getTotalAmount());
        assertEquals(100, back[0].getGratuityAmount());
        assertEquals(1, back[0].getTxnResult());
        assertEquals("R100", back[0].getTxnReference());
        assertTrue(back[0].getContinueTxnFlag());
        // A flag that was never set comes back false.
        assertFalse(back[0].isCancelTxnFlag());
        assertTrue(back[1].isCancelTxnFlag());
        assertEquals("INST1", back[1].getInstanceID());
        // a table-status question of the hospitality server names the waiter's instance as 109
        TransactionResponse close = parser.parseMultipleResponse("2=902\n97=T5\n104=W7\n109=3\n99=0\n")[0];
        // In this 902 message, key 104 fills the waiter ID and key 109 fills the instance ID.
        assertEquals("W7", close.getWaiterId());
        assertEquals("3", close.getInstanceID());
    }

    @Test
    void responseIsNullUntilItsEndArrives() throws Exception {
        // Without the 99=0 terminator the message counts as unfinished, and parseResponse returns
        // null rather than throwing.
        assertNull(parser.parseResponse("2=0\n3=1\n"));
        assertEquals(1, parser.parseResponse("2=0\n3=1\n99=0\n").getTxnResult());
    }

    @Test
    void malformedMessagesAreRefused() {
        // In order, the cases are: a non-numeric type, a line with no "=", a missing terminator,
        // empty input, and data after the last separator without its own 99=0.
        assertThrows(ParseException.class, () -> parser.parseRequest("2=sale\n99=0\n"));
        assertThrows(ParseException.class, () -> parser.parseRequest("hello\n2=0\n99=0\n"));
        assertThrows(ParseException.class, () -> parser.parseRequest("1=R1\n2=0\n"));
        assertThrows(ParseException.class, () -> parser.parseMultipleResponse(""));
        assertThrows(ParseException.class, () -> parser.parseMultipleResponse("2=0\n99=0\n--3=1\n"));
    }
}
