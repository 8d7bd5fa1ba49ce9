/*
 * Checks CardUtils through the error codes its CardDetailsException carries, plus the completion
 * of a card expiry date.
 */
package yes.yeseft.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import sts.logging.STSLogging;

class CardUtilsTest {

    private final CardUtils utils = new CardUtils();
    private final STSLogging log = (src, code, level, message) -> { };

    /**
     * Requires the call to throw CardDetailsException and returns its error code, so each refusal
     * is compared by number.
     */
    private int code(org.junit.jupiter.api.function.Executable call) {
        return assertThrows(CardDetailsException.class, call).getErrorCode();
    }

    @Test
    void expiryDateGetsTheLastDayOfItsMonth() throws Exception {
        // YYMM becomes YYMMDD with the month's last day: 2402 gives 240229 because 2024 is a leap
        // year, and 2502 gives 250228; month 13 is refused with code 12.
        assertEquals("250430", new String(utils.getExpiryDate("2504".getBytes())));
        assertEquals("240229", new String(utils.getExpiryDate("2402".getBytes())));
        assertEquals("250228", new String(utils.getExpiryDate("2502".getBytes())));
        assertEquals(12, code(() -> utils.getExpiryDate("2513".getBytes())));
    }

    @Test
    void unusableCardDataIsRefusedWithItsReason() {
        // Each malformed input has its own code: a leading control byte gives 1, a
        // semicolon-started string that ends after D2512 gives 4, a short %B string gives 5, and
        // 201 passed to checkIfICCCard gives 19.
        assertEquals(1, code(() -> utils.getCardDetails("\u001f4111111111111111".getBytes(), log, null, null, false, false, false)));
        assertEquals(4, code(() -> utils.getCardDetails(";4111111111111111D2512".getBytes(), log, null, null, false, false, false)));
        assertEquals(5, code(() -> utils.getCardDetails("%B4111".getBytes(), log, null, null, false, false, false)));
        assertEquals(19, code(() -> utils.checkIfICCCard("201".getBytes(), false)));
    }
}
