/*
 * Runs a line-based prompt channel over a TCP port: a listener thread accepts clients, and each
 * client gets a reader thread that puts whatever it sends into the shared field input. Each prompt
 * method rebuilds requiredMsgAttribute, sends newline-separated field=value records (2 is the
 * request type, 3 is the text, 99=0 ends the message) over the most recently accepted socket, and
 * then waits on lock until input holds a reply. checkResponse parses that reply, writes the
 * returned values into the yeseft object, and decides whether the prompt was accepted.
 * setYeseftContext and setlogger must be called before a prompt is sent or a client sends data,
 * because both are used without null checks.
 */
package yes.yeseft.server.swingevt;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jpos.JposException;

import org.apache.log4j.Logger;

import yes.util.TextUtil;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.impl.SocketView;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.util.CommonUtil;

public class EVTView implements JVTView {
    private SocketView socketView;

    private String instruction;
    private String information;
    private boolean cancelAvailable;
    private boolean printReceiptAvailable;
    private boolean acceptRejectAvailable;
    private YeseftContext yeseftContext;
    private Socket serverPortSocket;
    /**
     * Holds the last message built by a prompt method; serverPortReturnStr holds the reply it
     * read.
     */
    private String serverPortStr = null;
    private String serverPortReturnStr = null;
    private String compareString = null;
    /**
     * Separates records both in outgoing messages and in replies parsed by checkResponse.
     */
    private static final String RECORD_SEPARATOR = "\n";
    private static final int IN_OK_REF = 1;
    private static final int IN_AUTH_CODE = 2;
    /**
     * Field 99 closes every outgoing message as "99=0", and every prompt also requires it in the
     * reply.
     */
    private static final int IN_END = 99;
    /**
     * The most recently accepted connection: every prompt writes to it and awaitAnswer watches it.
     * A new connection replaces it, but reader threads for older sockets keep running and still
     * write into input.
     */
    private Socket server;
    /**
     * Monitor that prompt methods wait on and that doComms and answer notify.
     */
    private Object lock = new Object();
    /**
     * Latest trimmed text from any connection or from answer. An empty value means no answer yet,
     * which is why sendMessageToServerSocketPort clears it before each prompt.
     */
    private String input = "";
    ServerSocket listener = null;
    /**
     * Default port; openIntraMessagePort replaces it before the listener binds.
     */
    private int intraMsgCommPort = 8000;
    // Address the EVT listener binds to
    private String IP = "";
    private Properties evtIP = null;
    /**
     * Field numbers a reply must contain for checkResponse to accept it; each prompt clears and
     * refills this list before sending.
     */
    private ArrayList<Integer> requiredMsgAttribute = new ArrayList<Integer>();
    /**
     * Field numbers seen in the reply being parsed, cleared at the start of each checkResponse
     * call.
     */
    private ArrayList<Integer> receivedMsgAttribute = new ArrayList<Integer>();
    /**
     * Set when a connection sends "Cancel"; cleared by each send and by getCancelConfirmation.
     */
    private boolean cancelConfirmation = false;
    private Logger logger;

    /**
     * Loads the bind address from properties/evtIP.properties of the current instance.
     */
    private void loadEvtPortsIP() {
        FileInputStream fis = null;

        try {
            // With no home directory, the path is resolved against the working directory.
            String melviroHome = CommonUtil.getYesPayhome();
            if (melviroHome == null) {
                melviroHome = ".";
            }
            DecimalFormat df = new DecimalFormat("00");
            String baseDir = melviroHome;
            // Instance 0 reads from the home directory itself; any other instance reads from a
            // zero-padded subdirectory, e.g. instance 3 reads from INSTANCE_03 and instance 123
            // from INSTANCE_123.
            if ((InitializingEVT.instance == 0)) {
                baseDir = melviroHome;
            } else {
                baseDir = melviroHome + "/INSTANCE_" + df.format(InitializingEVT.instance);
            }
            fis = new FileInputStream(baseDir + "/properties/evtIP.properties");
            evtIP = new Properties();
            evtIP.load(fis);
            // getProperty returns null when the key is absent; run treats null the same as empty
            // and binds to every interface.
            IP = evtIP.getProperty("evtIP");
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Starts listening for EVT connections on the given port.
     *
     * @param msgPort port to listen on
     */
    @Override
    public void openIntraMessagePort(int msgPort) {
        // The port is stored before the thread starts because the thread reads the field, not the
        // argument.
        intraMsgCommPort = msgPort;
        // Binding and accepting happen on this thread, so the call returns at once, and a bind
        // failure is only printed from that thread, never reported to the caller.
        Thread requestProcessor = new Thread(new RequestProcesserThread());
        requestProcessor.start();
    }

    /**
     * Accepts connections and starts a doComms thread for each one.
     */
    class RequestProcesserThread implements Runnable {
        @Override
        public void run() {
            try {

                loadEvtPortsIP();
                if (IP == null || IP.equals("") || IP.equals("0.0.0.0")) {
                    listener = new ServerSocket(intraMsgCommPort);
                } else {
                    InetAddress addr = InetAddress.getByName(IP);
                    listener = new ServerSocket(intraMsgCommPort, 50, addr);
                }

                // Loops until accept throws, for example after close() closes the listener, which
                // ends the thread through the catch below.
                while (true) {
                    // Each accepted socket replaces server before its reader starts, so prompts
                    // always go to the newest client.
                    server = listener.accept();
                    Thread t = new Thread(new doComms(server));
                    t.start();
                }
            }
            catch (Exception E) {
                E.printStackTrace();
                return;
            }

        }
    }

    @Override
    public void update() {
    }

    /**
     * Reads messages from a connected EVT and wakes up threads waiting on the lock.
     */
    class doComms implements Runnable {
        private Socket server;

        doComms(Socket server) {
            this.server = server;
        }

        @Override
        public void run() {
            boolean done = false;

            try {
                BufferedInputStream in = new BufferedInputStream(server.getInputStream());

                while (!done) {
                    try {
                        // A fresh 4096-byte buffer is used for each read; a reply larger than
                        // that, or split across reads, arrives in pieces, and each piece replaces
                        // input.
                        byte[] inBuff = new byte[4096];

                        int len;
                        // read blocks until data arrives. A result of -1 (end of stream) closes
                        // the socket and ends the loop; 0 simply reads again.
                        len = in.read(inBuff, 0, inBuff.length);
                        logger.error("Length inside docomm thread: " + len);
                        if (len <= 0) {
                            if (len == -1) {
                                done = true;
                                server.close();
                            }
                            continue;
                        }
                        // The whole buffer is decoded with the platform charset, and trim also
                        // strips the unused NUL bytes after len, because trim removes every char
                        // at or below a space.
                        input = new String(inBuff).trim();

                        if (input != null && !input.equals("")) {
                            String inputLog = input;
                            // Mask the card security code field
                            inputLog = inputLog.replaceAll("(?m)^(\\s*6\\s*=).*$", "$1***");
                            inputLog = inputLog.replaceAll("\n", "");
                            inputLog = inputLog.replaceAll("\r", "");
                            logger.error("Input inside docomm thread: " + inputLog);

                        }
                        // Heartbeats are dropped without waking waiters; input still holds "HB",
                        // which awaitAnswer treats as no answer.
                        if(input.trim().equals("HB"))
                            continue;
                        else{
                            // No notify happens for Cancel, but input is now non-empty, so
                            // awaitAnswer stops at its next one-second check; checkResponse then
                            // fails on "Cancel" because it is not a number.
                            if(input.trim().equalsIgnoreCase("Cancel")){
                                cancelConfirmation = true;
                            } else{
                                // Wakes every thread in awaitAnswer or getDCCConfirmation so it
                                // can read the new input.
                                synchronized (lock) {
                                    lock.notifyAll();
                                }
                            }
                        }
                    }
                    catch (InterruptedIOException iioe) {
                        System.out.println("Exception at listening time " + iioe);
                    }
                }

            }
            catch (IOException ioe) {
                // Any other I/O error ends this reader thread; the listener and other readers keep
                // running.
                done = true;
                System.out.println("IOException " + ioe + " on socket in thread: " + Thread.currentThread().getName());
            }

        }
    }


    /**
     * Parses the EVT response and stores the returned values.
     *
     * @param serverPortReturnStr response lines of the form field=value
     * @param reqType request type the response must refer to
     * @return true if the user accepted and all required fields were received
     */
    private boolean checkResponse(String serverPortReturnStr, int reqType) {
        // Starts false, and only a matching field 2 sets it, so field 2 must come before fields 3
        // to 8 or they all fail their acceptByUser test.
        boolean acceptByUser = false;
        receivedMsgAttribute.clear();
        // Splits the reply into records, e.g. "2=401\n3=0\n99=0" gives fields 2, 3 and 99.
        StringTokenizer inputTokenizer = new StringTokenizer(serverPortReturnStr, RECORD_SEPARATOR);
        while (inputTokenizer.hasMoreElements()) {
            String line = inputTokenizer.nextToken();
            StringTokenizer fieldTokenizer = new StringTokenizer(line, "=");
            int field = 0;
            try {
                // A key that is not a number, such as "Cancel", rejects the whole reply at once.
                field = Integer.parseInt(fieldTokenizer.nextToken().trim());
            }
            catch (NumberFormatException ne) {
                return false;
            }
            // The value is everything after the first "="; a line with no "=" yields the whole
            // line, e.g. "99" gives value "99".
            String value = line.substring(line.indexOf("=") + 1);
            // The field is recorded before its value is checked, so it counts toward the required
            // set even when its value is rejected.
            receivedMsgAttribute.add(field);
            switch (field) {
                case 2:
                    // The request type must equal reqType or the reply is rejected at once. A
                    // non-numeric type throws NumberFormatException out of this method, and the
                    // caller's catch then returns its failure result.
                    if (value == null || value.trim().equals("") || Integer.parseInt(value.trim()) != reqType) {
                        return acceptByUser;
                    } else {
                        acceptByUser = true;
                    }
                    break;
                case 3:
                    // Only "0" means accepted; "1", an empty value, or a field 3 without an
                    // earlier matching field 2 rejects the reply at once.
                    if (value == null || value.trim().equals("") || !(value.trim().equals("0")) || !acceptByUser) {
                        acceptByUser = false;
                        return acceptByUser;
                    } else {
                        acceptByUser = true;
                    }
                    break;

                case 4: //AuthCode
                    // Only for type 400 after acceptance: an empty value clears the auth code, and
                    // a longer one is cut to six characters, e.g. "1234567" becomes "123456". Any
                    // other case turns acceptance off but keeps parsing the remaining records.
                    if (value == null || value.trim().equals("") || !acceptByUser || reqType != 400) {
                        if (!(value == null || value.trim().equals("")) || !acceptByUser || reqType != 400) {
                            acceptByUser = false;
                            break;
                        } else {
                            try {
                                yeseftContext.getYeseft().setAuthCode("");
                            }
                            catch (JposException e) {

                            }
                            break;
                        }
                    } else {
                        try {
                            String result = value.trim();
                            if (result.length() > 6) {
                                yeseftContext.getYeseft().setAuthCode(result.substring(0, 6));
                            } else {
                                yeseftContext.getYeseft().setAuthCode(result);
                            }
                        }
                        catch (JposException e) {

                        }
                    }
                    break;
                case 5: //Gratuity/Cashback amount
                    // The amount arrives in major units and is stored in minor units, e.g. "1.25"
                    // becomes 125; it is only used for type 405.
                    if (value == null || value.trim().equals("") || !acceptByUser || reqType != 405) {
                        acceptByUser = false;
                        break;
                    } else {
                        try {
                            yeseftContext.getYeseft().setAmountOther((int) Math.round(Double.parseDouble(value.trim()) * 100));
                        }
                        catch (JposException e) {

                        }
                    }
                    break;
                case 6: //SecurityCode
                    // The code is stored only for type 406 after acceptance; otherwise acceptance
                    // is turned off.
                    if (value == null || value.trim().equals("") || !acceptByUser || reqType != 406) {
                        acceptByUser = false;
                        break;
                    } else {
                        yeseftContext.getYeseft().setSecurityCode(value.trim());
                    }
                    break;

                case 7: //CnPAddress
                    // Address and zip code (fields 7 and 8) are only taken for type 407; an empty
                    // value after acceptance clears the stored value instead of rejecting the
                    // reply.
                    if (value == null || value.trim().equals("") || !acceptByUser || reqType != 407) {
                        if (!(value == null || value.trim().equals("")) || !acceptByUser || reqType != 407) {
                            acceptByUser = false;
                            break;
                        } else {
                            yeseftContext.getYeseft().setCnpAddress("");
                            break;
                        }
                    } else {
                        yeseftContext.getYeseft().setCnpAddress(value.trim());
                    }
                    break;

                case 8: //CnpZipCode
                    if (value == null || value.trim().equals("") || !acceptByUser || reqType != 407) {
                        if (!(value == null || value.trim().equals("")) || !acceptByUser || reqType != 407) {
                            acceptByUser = false;
                            break;
                        } else {
                            yeseftContext.getYeseft().setCnpZipCode("");
                            break;
                        }
                    } else {
                        yeseftContext.getYeseft().setCnpZipCode(value.trim());
                    }
                    break;

                case IN_END:
                    break;
                default:
                    break;
            }
        }
        // Clears the consumed reply so the next awaitAnswer waits for a fresh one.
        input = "";
        // Every required field must also have appeared, e.g. callBank requires 4, so
        // "2=400\n3=0\n99=0" is rejected.
        if (acceptByUser && !(receivedMsgAttribute.containsAll(requiredMsgAttribute))) {
            acceptByUser = false;
        }
        return acceptByUser;
    }

    /** Waits for the till's answer on the message port while a till is connected there. */
    private void awaitAnswer() throws InterruptedException {
        synchronized (lock) {
            // Waits in one-second slices so a closed socket, or an input set without notify, is
            // noticed within a second. With no connection it returns at once, and input stays
            // empty because send did not clear it.
            while ((input.isEmpty() || input.equals("HB")) && server != null && !server.isClosed()) {
                lock.wait(1000);
            }
        }
    }

    /**
     * Asks for signature approval as request type 401; returns 0 only for an accepted reply, and 1
     * for no reply, a rejection or an exception.
     */
    @Override
    public int getSignatureVerification() {
        int rc = 1;
        try {
            requiredMsgAttribute.clear();
            requiredMsgAttribute.add(2);
            requiredMsgAttribute.add(3);
            requiredMsgAttribute.add(IN_END);
            //Input =0 indicates user accepted signature, =1 indicates user rejected signature
            serverPortStr = "" + 2 + "=" + 401 + RECORD_SEPARATOR;
            serverPortStr += 3 + "=" + MessageResource.getMessage("R_authCode", "AUTH CODE:") + yeseftContext.getYeseft().getAuthCode() + ", " + MessageResource.getMessage("signatureOk", "Is Signature Ok?") + " ?" + RECORD_SEPARATOR + IN_END + "=0" + RECORD_SEPARATOR;
            sendMessageToServerSocketPort(serverPortStr);
            awaitAnswer();
            serverPortReturnStr = input;
            if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
                System.out.println("serverPortReturnStr is null");
                return rc;
            }
            boolean acceptByUser = checkResponse(serverPortReturnStr, 401);
            if (acceptByUser) { //User accepted signature
                rc = 0;
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * Asks for card-not-present address details as type 407; returns 0 when accepted, 1 otherwise.
     */
    @Override
    public int getCNPDetails(String AVSRulesFields) {
        int rc = 1;
        try {
            requiredMsgAttribute.clear();
            boolean avsDetailsMandatory =  yeseftContext.getConfig().getAvsDetailsMandatory(true);
            boolean useAVS = yeseftContext.getConfig().getUseAvsRules(false);
            int avsrul = yeseftContext.getConfig().getAvsRuleIndex(0);
            
            // Address and zip code are required when details are mandatory; with AVS rules on,
            // only the ones named in AVSRulesFields are required, and none are when the rule index
            // is 3. E.g. "ZipCode" with rule 1 requires 8, 2, 3 and 99.
            if (avsDetailsMandatory && !useAVS) {
                requiredMsgAttribute.add(7);
                requiredMsgAttribute.add(8);
            }
            else if (avsDetailsMandatory && useAVS){
                   if(AVSRulesFields.contains("Address") && avsrul != 3)
                       requiredMsgAttribute.add(7);
                   if(AVSRulesFields.contains("ZipCode") && avsrul != 3)
                       requiredMsgAttribute.add(8);
                  }
            requiredMsgAttribute.add(2);
            requiredMsgAttribute.add(3);
            requiredMsgAttribute.add(IN_END);
            //Input =0 indicates user accepted details, =1 indicates user rejected details
            serverPortStr = "" + 2 + "=" + 407 + RECORD_SEPARATOR;
   
            // The field names themselves become the prompt text in field 3.
            serverPortStr += 3 + "=" + AVSRulesFields + " " + RECORD_SEPARATOR + IN_END + "=0" + RECORD_SEPARATOR;
            sendMessageToServerSocketPort(serverPortStr);
            awaitAnswer();
            serverPortReturnStr = input;

            if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
                return rc;
            }
            boolean acceptByUser = checkResponse(serverPortReturnStr, 407);
            if (acceptByUser) { //User accepted details
                rc = 0;
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * Asks whether fallback is allowed as type 408; returns 0 when accepted, 1 otherwise.
     */
    @Override
    public int getFallBackVerification() {
        int rc = 1;
        try {
            requiredMsgAttribute.clear();
            requiredMsgAttribute.add(2);
            requiredMsgAttribute.add(3);
            requiredMsgAttribute.add(IN_END);
            serverPortStr = "" + 2 + "=" + 408 + RECORD_SEPARATOR;
            serverPortStr += 3 + "=" + MessageResource.getMessage("IsswipeFallBack", "IS STRIPE FALL BACK ALLOW ?") + RECORD_SEPARATOR + IN_END + "=0" + RECORD_SEPARATOR;
            sendMessageToServerSocketPort(serverPortStr);
            awaitAnswer();
            serverPortReturnStr = input;
            if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
                return rc;
            }
            boolean acceptByUser = checkResponse(serverPortReturnStr, 408);
            if (acceptByUser) { //User allowed fallback
                rc = 0;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * Shows an out-of-paper prompt as type 409; returns 0 when the reply accepts it, 1 otherwise.
     */
    @Override
    public int getPaperOutMessage() {
        int rc = 1;
        try {
            requiredMsgAttribute.clear();
            requiredMsgAttribute.add(2);
            requiredMsgAttribute.add(3);
            requiredMsgAttribute.add(IN_END);
            serverPortStr = "" + 2 + "=" + 409 + RECORD_SEPARATOR;
            serverPortStr += 3 + "=" + MessageResource.getMessage("IsPaperFeed", "PRINTER IS OUT OF PAPER.PLEASE FEED PAPER AND PRESS OK") + RECORD_SEPARATOR + IN_END + "=0" + RECORD_SEPARATOR;
            sendMessageToServerSocketPort(serverPortStr);
            awaitAnswer();
            serverPortReturnStr = input;
            if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
                System.out.println("serverPortReturnStr is null");
                return rc;
            }
            boolean acceptByUser = checkResponse(serverPortReturnStr, 409);
            if (acceptByUser) {
                rc = 0;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * Uses the terminal through the yeseft object rather than the socket. After the message box
     * returns true, it keeps reading amounts until one is at most maxAmount; a declined box or any
     * exception returns 0.
     */
    @Override
    public int getGratuityAmount(int maxAmount) {
        try {
            ResourceBundle rb = yeseftContext.getResourceBundle();
            boolean b = yeseftContext.getYeseft().displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("askGratuity1_T"), 21),
                    TextUtil.centerAlign(rb.getString("askGratuity2_T"), 21),
                    TextUtil.centerAlign(rb.getString("askGratuity3_T"), 21),
                    60000);
            if (b) {
                boolean done = false;
                while (!done) {
                    int amount = yeseftContext.getYeseft().getGratuityAmountFromTerminal();
                    if (amount <= maxAmount) {
                        return amount;
                    } else {
                        // Each line is centered to a width of 21 before the amount is read again.
                        yeseftContext.getYeseft().displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("maxLimitError_T"), 21), TextUtil.centerAlign(rb.getString("pleaseReEnter_T"), 21), "", "");
                    }
                }

            }
        }
        catch (Exception ex) {

        }
        return 0;
    }

    /**
     * Asks for a referral decision as type 400, sending the amount, merchant id and referral
     * telephones. Returns REFERRAL_APPROVE only when the reply is accepted and contains field 4,
     * and REFERRAL_DECLINE in every other case.
     */
    @Override
    public int callBank() {
        try {
            // Waits up to ten one-second rounds while the card-present flag is set, and stops
            // early once it clears.
            for (int i = 0; i < 10; i++) {
                if (yeseftContext.getYeseft().getCardPresentFlag()) {
                    yeseftContext.getYeseft().displayMessage("10");
                    try {
                        Thread.sleep(1000);
                    }
                    catch (Exception e) {

                    }
                } else {
                    break;
                }
            }
            yeseftContext.getYeseft().displayMessage(MessageResource.getMessage("CallBank", "Call Bank"));
            DecimalFormat df = new DecimalFormat("#0.00");
            // Converts minor units to two decimals, e.g. 1234 becomes "12.34".
            String amount = df.format(yeseftContext.getYeseft().getAmount() / (float) 100.0);
            String merchantIDStr = yeseftContext.getYeseft().getMerchantID();
            String refferalTelephoneStr = yeseftContext.getYeseft().getReferralTelephone1() + ","
                    + yeseftContext.getYeseft().getReferralTelephone2();
            requiredMsgAttribute.clear();
            requiredMsgAttribute.add(2);
            requiredMsgAttribute.add(3);
            requiredMsgAttribute.add(4);
            requiredMsgAttribute.add(IN_END);
            serverPortStr = "" + 2 + "=" + 400 + RECORD_SEPARATOR;
            serverPortStr += 3 + "=" + MessageResource.getMessage("CallBank", "Call Bank") + " Amount:" + amount + RECORD_SEPARATOR;
            serverPortStr += "11=" + merchantIDStr + RECORD_SEPARATOR;
            // Fields 11 and 12 carry the merchant id and the two telephones joined by a comma.
            serverPortStr += "12=" + refferalTelephoneStr + RECORD_SEPARATOR + IN_END + "=0" + RECORD_SEPARATOR;
            sendMessageToServerSocketPort(serverPortStr);
            awaitAnswer();
            serverPortReturnStr = input;
            if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
                return REFERRAL_DECLINE;
            } else {
                if (!checkResponse(serverPortReturnStr, 400)) {
                    return REFERRAL_DECLINE;
                }
            }
            return REFERRAL_APPROVE;
        }
        catch (Exception e) {
            e.printStackTrace();

        }
        return REFERRAL_DECLINE;
    }

    /**
     * Asks for fallback as type 402; returns true only for an accepted reply, and exceptions give
     * false.
     */
    @Override
    public boolean getFallBackConfirmation() {
        try {
            requiredMsgAttribute.clear();
            requiredMsgAttribute.add(2);
            requiredMsgAttribute.add(3);
            requiredMsgAttribute.add(IN_END);
            serverPortStr = "" + 2 + "=" + 402 + RECORD_SEPARATOR;
            serverPortStr += 3 + "=" + MessageResource.getMessage("IsswipeFallBack", "Swipe card fallback allowed ?") + RECORD_SEPARATOR + IN_END + "=0" + RECORD_SEPARATOR;
            sendMessageToServerSocketPort(serverPortStr);
            awaitAnswer();
            serverPortReturnStr = input;
            if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
                return false;
            }
            boolean acceptByUser = checkResponse(serverPortReturnStr, 402);
            if (acceptByUser) { //User allowed fallback
                return true;
            }
        }

        catch (Exception e) {
        }
        return false;
    }

    /**
     * Asks for DCC acceptance as type 404. Unlike the other prompts it does not use awaitAnswer.
     */
    @Override
    public boolean getDCCConfirmation(String message) {
        try {
            requiredMsgAttribute.clear();
            requiredMsgAttribute.add(2);
            requiredMsgAttribute.add(3);
            requiredMsgAttribute.add(IN_END);
            serverPortStr = "" + 2 + "=" + 404 + RECORD_SEPARATOR;
            serverPortStr += 3 + "=" + message + RECORD_SEPARATOR + " " + IN_END + "=0" + RECORD_SEPARATOR;
            sendMessageToServerSocketPort(serverPortStr);
            synchronized (lock) {
                // The wait happens only when both config flags are false, and it has no timeout.
                // Otherwise input is read right away, and it still holds the value send cleared
                // unless a reply arrived during send's 100 ms pause.
                if (!yeseftContext.getYeseft().getConfig().getEnableEvtScreen(true) && !yeseftContext.getYeseft().getConfig().getIntraMessageFlag(false)) {
                    lock.wait();
                }
            }
            serverPortReturnStr = input;
            if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
                return false;
            }
            boolean acceptByUser = checkResponse(serverPortReturnStr, 404);
            if (acceptByUser) { //User accepted DCC
                return true;
            }
        }

        catch (Exception e) {
        }
        return false;
    }

    /**
     * Sends the three match results as "cvv, address, zip" in type 403 and returns true only for
     * an accepted reply.
     */
    @Override
    public boolean getCNPConfirmation(StringBuffer cvvMatch, StringBuffer addressMatch, StringBuffer zipMatch) {
        try {
            requiredMsgAttribute.clear();
            requiredMsgAttribute.add(2);
            requiredMsgAttribute.add(3);
            requiredMsgAttribute.add(IN_END);
            String message = cvvMatch.toString() + ", " + addressMatch.toString() + ", " + zipMatch.toString();
            serverPortStr = "" + 2 + "=" + 403 + RECORD_SEPARATOR;
            serverPortStr += 3 + "=" + message + RECORD_SEPARATOR + " " + IN_END + "=0" + RECORD_SEPARATOR;
            sendMessageToServerSocketPort(serverPortStr);
            awaitAnswer();
            serverPortReturnStr = input;
            if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
                return false;
            }
            boolean acceptByUser = checkResponse(serverPortReturnStr, 403);
            if (acceptByUser) { //User accepted the CNP check results
                return true;
            }
        }

        catch (Exception e) {
        }
        return false;
    }

    /**
     * Asks for a cashback amount as type 405 and requires field 5; checkResponse stores it in
     * minor units, which is then returned, e.g. "1.25" returns 125. Any failure returns 0.
     */
    @Override
    public int askCashBackAmount(String message) {
        try {
            requiredMsgAttribute.clear();
            requiredMsgAttribute.add(2);
            requiredMsgAttribute.add(3);
            requiredMsgAttribute.add(5);
            requiredMsgAttribute.add(IN_END);
            serverPortStr = "" + 2 + "=" + 405 + RECORD_SEPARATOR;
            serverPortStr += 3 + "=" + message + RECORD_SEPARATOR + " " + IN_END + "=0" + RECORD_SEPARATOR;
            sendMessageToServerSocketPort(serverPortStr);

            awaitAnswer();

            serverPortReturnStr = input;
            if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
                return 0;
            }

            boolean acceptByUser = checkResponse(serverPortReturnStr, 405);
            if (acceptByUser) {
                double amt = yeseftContext.getYeseft().getAmountOther();
                return (int) amt;
            }
            return 0;
        }

        catch (Exception e) {
            return 0;
        }
    }

    /**
     * Asks for type 406 and requires field 6, which checkResponse passes to setSecurityCode. The
     * value returned is the terminal's ActivationCode entry, or "" when there is none or the reply
     * fails.
     */
    @Override
    public String getSecurityCode() {
        try {
            requiredMsgAttribute.clear();
            requiredMsgAttribute.add(2);
            requiredMsgAttribute.add(3);
            requiredMsgAttribute.add(6);
            requiredMsgAttribute.add(IN_END);
            serverPortStr = "" + 2 + "=" + 406 + RECORD_SEPARATOR;
            serverPortStr += 3 + "=" + MessageResource.getMessage("EntCrdSecurityCd", "Enter Card Security Code") + RECORD_SEPARATOR + " " + IN_END + "=0" + RECORD_SEPARATOR;
            sendMessageToServerSocketPort(serverPortStr);

            awaitAnswer();
            serverPortReturnStr = input;
            if (serverPortReturnStr == null || serverPortReturnStr.equals("")) {
                return "";
            }

            boolean acceptByUser = checkResponse(serverPortReturnStr, 406);
            if (acceptByUser) {
                if (yeseftContext.getYeseft().terminal.terminalData.get("ActivationCode") == null) {
                    return "";
                }
                return (String) yeseftContext.getYeseft().terminal.terminalData.get("ActivationCode");
            }
            return "";
        }

        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sends a message to the connected EVT; closes the socket if writing fails.
     *
     * @param socketStr message to send
     */
    public void sendMessageToServerSocketPort(String socketStr) {
        PrintStream ostream = null;
        try {
            // With no live connection the message is dropped, and input and the cancel flag are
            // left untouched.
            if (server == null || server.isClosed() || !server.isConnected()) {
                return;
            }
            // Both are cleared before writing so that an earlier reply or Cancel is not taken as
            // the answer to this message.
            cancelConfirmation = false;
            input = ""; // the answer to this message is awaited
            int len = 0;
            ostream = new PrintStream(server.getOutputStream());
            // Uses the platform charset, and the stream is not closed, so the socket stays open
            // for the reply.
            ostream.write(socketStr.getBytes(), len, socketStr.getBytes().length);
            ostream.flush();
            try {
                // Pauses briefly after each write.
                Thread.sleep(100);
            }
            catch (Exception e) {
            }
        }
        catch (Exception e) {
            try {
                // Closing on a write failure lets awaitAnswer stop waiting within a second.
                server.close();
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Closes only the listener, which ends the accept loop; connections already accepted stay
     * open.
     */
    @Override
    public void close() {
        if (listener != null) {
            try {
                listener.close();
            }
            catch (IOException E) {
                E.printStackTrace();
            }
        }
    }

    @Override
    public void setYeseftContext(YeseftContext yeseftContext) {
        this.yeseftContext = yeseftContext;
    }

    /**
     * Read-and-clear: each Cancel received yields true once.
     */
    @Override
    public boolean getCancelConfirmation() {
        if(cancelConfirmation){
            cancelConfirmation = false;
            return true;
        }
        return false;
        
    }

    public String getInstruction() {
        return instruction;
    }

    /**
     * Sends "info:" + text + "99=0" with no separators, e.g. "Insert card" goes out as
     * "info:Insert card99=0". Sending also clears input and the cancel flag.
     */
    @Override
    public void setInstruction(String instruction) {
        sendMessageToServerSocketPort("info:" + instruction + IN_END + "=0");
        this.instruction = instruction;
    }

    /**
     * Must be set before any connection sends data, because each read is logged through it.
     */
    @Override
    public void setlogger(Logger logger){
        this.logger=logger;
    }

    public String getInformation() {
        return information;
    }

    @Override
    public void setInformation(String information) {
        this.information = information;
    }

    public boolean getCancelAvailable() {
        return cancelAvailable;
    }

    @Override
    public void setCancelAvailable(boolean cancelAvailable) {
        this.cancelAvailable = cancelAvailable;
    }

    public boolean getPrintReceiptAvailable() {
        return printReceiptAvailable;
    }

    @Override
    public void setPrintReceiptAvailable(boolean printReceiptAvailable) {
        this.printReceiptAvailable = printReceiptAvailable;
    }

    public boolean getAcceptRejectAvailable() {
        return acceptRejectAvailable;
    }

    @Override
    public void setAcceptRejectAvailable(boolean acceptRejectAvailable) {
        this.acceptRejectAvailable = acceptRejectAvailable;
    }
       // Validate special characters in input
       private boolean validateSpecialCharacter(String param) {
        boolean isValid = true;
        // A null or empty parameter counts as valid.
        if (param != null && !param.equals("")) {

            try {
                Pattern specialChar = Pattern.compile("[!,':;+=?<>{}*\\|/~`#$%^&*()]");
                Matcher m = specialChar.matcher(param);
                System.out.println("m.find:::"+m.find());
                if (!m.find()) {
                    isValid = true;
                } else {
                    isValid = false;
                }
            } catch (Exception ex) {
                isValid = false;
            }
        }
        return isValid;
    }

    /** An answer given on the EVT window (its buttons, "2=401\n3=0\n99=0") before the till's: taken as the till's answer is. */
    public void answer(String message) {
        // input is set before notifying so woken waiters see this answer; a later message from a
        // connection overwrites it.
        input = message;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Always throws, so callers must not use instance ids with this view.
     */
    @Override
    public void setInstanceId(int instanceId) {
       throw new UnsupportedOperationException("Not supported yet.");
    }
};
