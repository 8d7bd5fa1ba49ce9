package MelviRo.Ingenico;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import yes.util.Hex;

/** The serial framing of the Ingenico link: frames sent, DLEs removed from the pad's answer, its ACK/NAK and status. */
class Ingenico350UtilTest {

    @Test
    void framesCommandsAndReadsAnswers() {
        Ingenico350Util util = new Ingenico350Util();
        // clear RID list: STX, length 9 (control character, 7 data bytes, LRC), FA, data, LRC (XOR of FA and data), ETX
        assertEquals("020009FAFF812300000000A703", util.createAPDUCommand(Hex.fromString("FF812300000000")));
        assertEquals("020003FB1003F803", util.createAPDUCommand(new byte[] { 0x03 }), "next one FB, ETX in the body behind a DLE");

        // The DLE (10) before the 03 in the body is dropped.
        String answer = util.removeDLECharacters(Hex.fromString("060200" + "05FA10039000" + "6903"));
        assertEquals("06020005FA0390006903", answer);
        // LRC 69 = FA ^ 03 ^ 90 ^ 00, so the answer is acknowledged with ACK (06).
        assertEquals("06", Hex.toString(util.getAcknowledge(answer)));
        // The data ends in status 9000.
        assertTrue(util.checkCommandResponse(answer));
        assertEquals("15", Hex.toString(util.getAcknowledge("06020005FA0390006803")), "bad LRC: NAK");
        assertEquals("15", Hex.toString(util.getAcknowledge("06")), "no frame yet: NAK");
        assertFalse(util.checkCommandResponse("06020005FA0369836A03"), "status other than 9000");
    }
}
