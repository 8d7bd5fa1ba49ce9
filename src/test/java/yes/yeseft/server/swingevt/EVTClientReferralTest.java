package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.EVTTransactionManager;

/**
 * A referral on the EVT client: the gateway stand-in refers the card marked "referral" (decision 2),
 * the EVT view asks the till on the instance's message port (IntraMessageFlag) with 2=400, the amount,
 * the merchant and the telephones; the till's accept with a voice authorisation code gives 3=1 with
 * that code, captured (PGTR) and the telephones in tags 26, 27; its decline gives 3=4.
 */
class EVTClientReferralTest {

    @Test
    void theTillAnswersTheReferral() throws Exception {
        int messagePort = GatewayFixture.freePort();
        String card = "CARD 4111111111111111 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n";
        EVTClientFixture till = new EVTClientFixture(null, "<Environment>2</Environment><IntraMessageFlag>true</IntraMessageFlag><IntraMessagePort>"
                + messagePort + "</IntraMessagePort>", card + card);
        InitializingEVT.instance = 1; // as its command line sets it: the view binds to INSTANCE_01's evtIP
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        BlockingQueue<String> answers = new ArrayBlockingQueue<String>(2);
        BlockingQueue<String> asked = new ArrayBlockingQueue<String>(2);
        answers.add("2=400\n3=0\n4=VA1234\n99=0\n");
        answers.add("2=400\n3=1\n99=0\n");
        try (Socket prompts = EVTClientFixture.connect(messagePort)) { // the view opens its message port on its own thread
            Thread answering = new Thread(() -> answer(prompts, answers, asked));
            answering.setDaemon(true);
            answering.start();
            String accepted = till.sale("1=R1\n2=0\n3=12.50\n99=0");
            String question = asked.poll(5, TimeUnit.SECONDS);
            assertTrue(question != null && question.contains("Amount:12.50\n11=") && question.contains("\n12=0800 000 0001,0800 000 0002\n"), question);
            assertTrue(accepted.matches("(?s).*\n3=1\n4=VA1234\n.*\n26=0800 000 0001\n27=0800 000 0002\n28=\\d+\n.*"), accepted);
            assertTrue(till.sale("1=R2\n2=0\n3=8.00\n99=0").contains("\n3=4\n"), "declined by the till");
        } finally {
            manager.close();
            GatewayFixture.server.stop();
        }
    }

    /** The till on the message port: answers each 2=400 at once (the view reads the answer 100 ms after asking). */
    private static void answer(Socket prompts, BlockingQueue<String> answers, BlockingQueue<String> asked) {
        try {
            InputStream in = prompts.getInputStream();
            OutputStream out = prompts.getOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                String message = new String(buffer, 0, n, StandardCharsets.US_ASCII);
                if (message.contains("2=400\n")) {
                    out.write(answers.take().getBytes(StandardCharsets.US_ASCII));
                    asked.add(message);
                }
            }
        } catch (Exception closed) {
        }
    }
}
