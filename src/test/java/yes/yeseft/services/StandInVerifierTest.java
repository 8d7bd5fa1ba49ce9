package yes.yeseft.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The stand-in decision StandInVerifier takes from the EMV data of home/. */
class StandInVerifierTest {

    YESEFTPsedoTerminal terminal;
    Properties emvCodes = new Properties();
    /**
     * Card data keyed by EMV tag; the before-each step puts a TVR of all zero bits in 95, so only
     * the amount decides unless a test sets a bit.
     */
    Hashtable cardData = new Hashtable();

    @BeforeEach
    void openTerminal() throws Exception {
        terminal = YESEFTPsedoTerminalTest.openTerminal();
        try (FileInputStream in = new FileInputStream(YESEFTPsedoTerminalTest.HOME + "/properties/terminal.emv.properties")) {
            emvCodes.load(in);
        }
        cardData.put("95", "0000000000");
    }

    /**
     * A new verifier is built per call, but the terminal and its terminalData persist between
     * calls, which is why the first test removes standInApproved before its second check.
     */
    int verify(String amount, String aid) throws Exception {
        terminal.terminalData.put("9F02", amount);
        return new StandInVerifier((src, code, level, msg) -> {}, cardData, emvCodes, terminal, aid).verify();
    }

    @Test
    void approvesBelowTheStandInFloorLimitAndDeclinesAbove() throws Exception {
        // Amounts are twelve digits of minor units: 000000004000 is 40.00 and is approved, marking
        // standInApproved and setting the issuer's TAG8A to Y3.
        assertEquals(1, verify("000000004000", "A0000000031010"));
        assertEquals(Boolean.TRUE, terminal.terminalData.get("standInApproved"));
        assertEquals("Y3", terminal.issuerData.get("TAG8A"));

        terminal.terminalData.remove("standInApproved");
        assertEquals(5, verify("000000006000", "A0000000041010"));
        assertNull(terminal.terminalData.get("standInApproved"));
        assertEquals("Z3", terminal.issuerData.get("TAG8A"));
    }

    @Test
    void declinesWhenTheTvrHasABitOfTheActionCodes() throws Exception {
        cardData.put("95", "0040000000"); // application expired
        assertEquals(5, verify("000000001000", "A0000000031010"));
    }

    @Test
    void findsTheTerminalApplicationOfALongerCardAidAndRefusesWithoutStandIn() throws Exception {
        // The card AID ends in an extra 01 yet still meets an application; A0000000032010 and the
        // empty AID both give 0.
        assertEquals(1, verify("000000001000", "A000000004101001"));
        assertEquals(0, verify("000000001000", "A0000000032010"));
        assertEquals(0, verify("000000001000", ""));
    }
}
