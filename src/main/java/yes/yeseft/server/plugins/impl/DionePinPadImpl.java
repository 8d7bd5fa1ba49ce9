/*
 * Drives a PIN pad by sending fixed binary command frames and reading the replies as hex text.
 * Amount, gratuity, table-number, auth-code and print requests get an XOR checksum byte from
 * calculateLRC appended and go through the smart card reader's transportLayer with a fixed 0xffff
 * wait. Menu and key-read commands go through exchangeAPDU with the caller's timeout, and a reply
 * counts as valid only when it ends in "9000". displayListMenuOnTerminal pages long lists through
 * createMenu and displayMenuOnTerminal, four lines at a time. Most failures are logged and turned
 * into default values such as 0, -1 or an empty string instead of being thrown.
 */
package yes.yeseft.server.plugins.impl;

import com.worldpay.wpk.common.ConfirmationSelection;
import com.worldpay.wpk.common.MenuStyle;
import com.worldpay.wpk.common.wpkenum.CountryCode;
import com.worldpay.wpk.logic.helpercmd.objects.DeviceInfo;
import com.worldpay.wpk.logic.paymentlogic.objects.ContinueTransactionParam;
import com.worldpay.wpk.logic.paymentlogic.objects.ContinueTransactionResult;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionEndResult;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionStartParam;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionStartResult;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import jpos.JposException;
import jpos.YESEFT;

import yes.util.Hex;

public class DionePinPadImpl extends AdapterPinPadImpl {

    /**
     * Gratuity in minor units from the most recent getGratuityAmountFromTerminal call; each call
     * resets it to 0, and a failed read leaves it at 0.
     */
    private int gratuityAmount = 0;
    /**
     * Lines on one menu page: displayMenuOnTerminal sends at most this many items, and createMenu
     * sizes each page from it, keeping lines free for Previous and Next.
     */
    private static final int NO_OF_DISPLAY_LINES = 4;
    /**
     * The same object passed to the superclass; it reaches the terminal's card reader transport,
     * cardholder display, logging and exchangeAPDU.
     */
    private YESEFT yeseftObj;
    /**
     * Turns reply bytes into the hex text that the parsers match prefixes and suffixes against,
     * and turns hex text back into bytes.
     */
    Hex hexObj = new Hex();

    public DionePinPadImpl(YESEFT yeseft) {
        super(yeseft);
        yeseftObj = yeseft;
    }

    @Override
    public int getAmountFromTerminal() {

        int amount;
        try {
            byte[] askAmount = {0x01, 0x00, 0x17, (byte) 0xd2, 0x04, 0x00, 0x01, 0x12, (byte) 0xe0, 0x10, (byte) 0xdf, (byte) 0xa2, 0x06, 0x06, 0x00, 0x1c, 0x00, 0x00, 0x00, 0x00, (byte) 0xdf,
                        (byte) 0xa2, 0x07, 0x02, 0x06, 0x02};
            byte[] amountByte = new byte[askAmount.length + 1];
            System.arraycopy(askAmount, 0, amountByte, 0, askAmount.length);
            // The frame goes out with one extra trailing byte, the XOR of all the bytes before it.
            amountByte[amountByte.length - 1] = calculateLRC(askAmount);

            // Waits with the fixed 0xffff timeout, not one supplied by the caller.
            byte[] response = yeseftObj.terminal.smartCardReader.transportLayer(amountByte, 0xffff);
            String amountResp = hexObj.toString(response);
            if (amountResp.startsWith("DFA208")) {
                // Hex characters 6–7 give the value length in bytes, parsed here as a decimal
                // number, so the value takes 2*length hex characters from index 8.
                int length = Integer.parseInt(amountResp.substring(6, 8));
                String value = amountResp.substring(8, 8 + (length * 2));

                // The value is ASCII text, with "2E" ('.') between the whole and fractional parts.
                // For example, 31322E3530 gives "12" and "50", so amount = 12*100 + 50 = 1250. If
                // there is no "2E", indexOf returns -1, substring throws and the catch returns 0.
                int decimalPoint = value.indexOf("2E");
                int wholePart = Integer.parseInt(new String(hexObj.fromString(value.substring(0, decimalPoint))));
                int decimalPart = Integer.parseInt(new String(hexObj.fromString(value.substring(decimalPoint + 2, value.length()))));
                amount = (wholePart * 100) + decimalPart;
            } else {
                // Any reply not starting with DFA208 gives 0, the same value as the exception
                // path.
                amount = 0;
            }

        } catch (Exception exception) {
            yeseftObj.terminal.logging.log(exception, 0, 1, "Exception while taking amount");
            amount = 0;
        }
        return amount;
    } // End of function Get Amount from Terminal

    @Override
    public String getInputFromTerminal(String promptStreamID, String promptMessage) throws JposException {
        String input = "";
        return input;

    }

    @Override
    public long getTableNumberFromTerminal() throws JposException {
        // -1 means no table number. It is returned for an unexpected reply or for any exception.
        long tableNumber = -1;
        try {
            byte[] createTable = {0x01, 0x00, 0x17, (byte) 0xd2, 0x04, 0x00, 0x01, 0x12, (byte) 0xe0, 0x10, (byte) 0xdf, (byte) 0xa2, 0x06, 0x06, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xdf,
                        (byte) 0xa2, 0x07, 0x02, 0x0c, 0x00};
            byte[] createTableProt = new byte[createTable.length + 1];
            System.arraycopy(createTable, 0, createTableProt, 0, createTable.length);
            createTableProt[createTableProt.length - 1] = calculateLRC(createTable);
            byte[] response = yeseftObj.terminal.smartCardReader.transportLayer(createTableProt, 0xffff);
            String replyHex = hexObj.toString(response);
            if (replyHex.startsWith("DFA208")) {
                // This length is parsed as hex. For example, reply DFA208023132 gives length 2 and
                // value 3132, which is ASCII "12", so the table number is 12.
                int length = Integer.parseInt(replyHex.substring(6, 8), 16);
                String value = replyHex.substring(8, 8 + (length * 2));
                // Text that is not digits makes parseLong throw, and the catch turns that into -1.
                long myLong = Long.parseLong(new String(hexObj.fromString(value)));
                tableNumber = myLong;
            } else {
                tableNumber = -1;
            }
        } catch (Exception exception) {
            yeseftObj.terminal.logging.log(exception, 0, 1, "Exception while taking table number:");
            tableNumber = -1;
        }

        return tableNumber;

    }

    @Override
    public String getTableNumberInStringFromTerminal() {
        String nullString = null;
        return nullString;
    }

    @Override
    public int getGratuityAmountFromTerminal() {
        // Cleared before the request so that a failed read does not leave the previous gratuity in
        // the field.
        gratuityAmount = 0;
        try {
            // The request matches getAmountFromTerminal's except for one byte, and the reply is
            // parsed the same way into minor units.
            byte[] createTable = {0x01, 0x00, 0x17, (byte) 0xd2, 0x04, 0x00, 0x01, 0x12, (byte) 0xe0, 0x10, (byte) 0xdf, (byte) 0xa2, 0x06, 0x06, 0x00, 0x10, 0x00, 0x00, 0x00, 0x00, (byte) 0xdf,
                        (byte) 0xa2, 0x07, 0x02, 0x06, 0x02};
            byte[] createTableProt = new byte[createTable.length + 1];
            System.arraycopy(createTable, 0, createTableProt, 0, createTable.length);
            createTableProt[createTableProt.length - 1] = calculateLRC(createTable);

            byte[] response = yeseftObj.terminal.smartCardReader.transportLayer(createTableProt, 0xffff);
            String amountResp = hexObj.toString(response);
            if (amountResp.startsWith("DFA208")) {
                int length = Integer.parseInt(amountResp.substring(6, 8));
                String value = amountResp.substring(8, 8 + (length * 2));
                int decimalPoint = value.indexOf("2E");
                int wholePart = Integer.parseInt(new String(hexObj.fromString(value.substring(0, decimalPoint))));
                int decimalPart = Integer.parseInt(new String(hexObj.fromString(value.substring(decimalPoint + 2, value.length()))));
                gratuityAmount = (wholePart * 100) + decimalPart;
            } else {
                gratuityAmount = 0;
            }

        } catch (Exception exception) {
            yeseftObj.terminal.logging.log(exception, 0, 1, "Exception while taking gratuity");
            gratuityAmount = 0;
        }
        return gratuityAmount;
    }

    @Override
    public String getAuthCodeFromTerminal() {
        String authCode = "";
        try {

            byte[] authCodeget = {0x01, 0x00, 0x14, (byte) 0xd2, (byte) 0xf1, 0x00, 0x01, 0x0f, (byte) 0xe0, 0x0d, (byte) 0xdf,
                        (byte) 0x83, 0x05, 0x01, 0x10, (byte) 0xdf, (byte) 0xa2, 0x06, 0x04, 0x00, 0x00, 0x00, 0x00};

            byte[] authCodeByte = new byte[authCodeget.length + 1];
            System.arraycopy(authCodeget, 0, authCodeByte, 0, authCodeget.length);
            authCodeByte[authCodeByte.length - 1] = calculateLRC(authCodeget);

            byte[] response = yeseftObj.terminal.smartCardReader.transportLayer(authCodeByte, 0xffff);
            String authCodeResp = hexObj.toString(response);

            // A reply is accepted only if it starts with DF8301 and ends with status 9000. Hex
            // characters 6–7 are skipped, and the text before the status is decoded two hex
            // characters per char. For example, DF8301024142 followed by 9000 gives "AB".
            if (authCodeResp.startsWith("DF8301") && authCodeResp.endsWith("9000")) {
                String value = authCodeResp.substring(8, authCodeResp.length() - 4);
                String authChar = "";
                for (int i = 0; i < (value.length() / 2); i++) {
                    char ch = (char) Integer.parseInt(value.substring(i * 2, (i * 2) + 2), 16);
                    authChar += ch;
                }
                return authChar;
            } else {
                // A reply in the wrong form returns the marker "no_response", while an exception
                // returns the empty string, so callers see two different failure values.
                return "no_response";
            }

        } catch (Exception exception) {
            yeseftObj.terminal.logging.log(exception, 0, 1, "Exception while taking authcode");
            return authCode;
        }
    }





    @Override
    public void sendStringToPrinter(java.lang.String data) throws JposException {
        try {
            byte[] giveToPrinter = {0x01, 0x00, 0x00, (byte) 0xd2, (byte) 0xa1, 0x01, 0x00, 0x00};
            // Caret escapes are expanded before the text is split, so the 100-character limit
            // applies to the expanded text.
            String dataParsed = parsePrintString(data);
            // Text of 100 characters or more is split. Everything except the last 100 characters
            // goes first through a recursive call, which splits again as needed, and the last 100
            // go in this frame. So 250 characters are sent as 50, 100 and 100, and exactly 100
            // characters first sends a frame with no data.
            if (dataParsed.length() >= 100) {
                sendStringToPrinter(dataParsed.substring(0, (dataParsed.length() - 100)));
                dataParsed = dataParsed.substring(dataParsed.length() - 100);
            }
            byte[] printable = dataParsed.getBytes();
            byte[] giveToPrintBuf = new byte[giveToPrinter.length + printable.length];
            System.arraycopy(giveToPrinter, 0, giveToPrintBuf, 0, giveToPrinter.length);
            // Index 2 holds the number of bytes from index 3 onward (5 header bytes plus the
            // data), and the last header byte holds the data length. For example, "HELLO" sets
            // them to 10 and 5, giving a 13-byte frame plus the LRC.
            giveToPrintBuf[2] = (byte) (printable.length + 5);
            giveToPrintBuf[giveToPrinter.length - 1] = (byte) printable.length;
            System.arraycopy(printable, 0, giveToPrintBuf, giveToPrinter.length, printable.length);
            byte[] giveToPrintProt = new byte[giveToPrintBuf.length + 1];
            System.arraycopy(giveToPrintBuf, 0, giveToPrintProt, 0, giveToPrintBuf.length);
            giveToPrintProt[giveToPrintProt.length - 1] = calculateLRC(giveToPrintBuf);
            byte[] response = yeseftObj.terminal.smartCardReader.transportLayer(giveToPrintProt, 0xffff);
            // The printer reply is only logged and never checked; exceptions are logged, not
            // thrown to the caller.
            yeseftObj.terminal.logging.log(this, 0, 3, "Printer Response:" + hexObj.toString(response));
        } catch (Exception e) {
            yeseftObj.terminal.logging.log(e, 0, 1, "Exception while printing:");
        }
    }

    /**
     * Expands caret escapes in print text: "^^" becomes a literal caret, "^R" or "^r" becomes ESC,
     * 'B', NUL followed by the rest of that token, and a caret before any other character is
     * dropped. For example, "A^Rbig^^" becomes "A", ESC B NUL, "big", "^"; a lone caret at the end
     * is dropped.
     */
    private String parsePrintString(String inString) {
        final int STATE_NORMAL = 0;
        final int STATE_ESCAPE = 1;
        String str;
        // Returning the delimiters as tokens lets the state machine see each caret. The escape
        // affects only the first character of the token that follows.
        StringTokenizer stNew = new StringTokenizer(inString, "^", true);
        String outString = "";
        int state = STATE_NORMAL;
        while (stNew.hasMoreTokens()) {
            str = stNew.nextToken();
            if (state == STATE_NORMAL)
            {
                if (str.equals("^")) {
                    state = STATE_ESCAPE;
                } else {
                    outString += str;
                }
            } else if (state == STATE_ESCAPE) {
                if (str.equals("^")) {
                    outString += "^";

                } else {
                    if (str.startsWith("R") || str.startsWith("r")) {
                        outString += ((char) 0x1B) + "B" + ((char) 0x00);
                        str = str.substring(1);
                    }
                    outString += str;
                }
                state = STATE_NORMAL;
            }
        }

        return outString;
    }

    /**
     * Shows a ';'-separated list of any length as pages of up to four entries and returns the
     * chosen item's 1-based position in the whole list. It returns 0 for empty input, an error, or
     * a 0 result when timeout is not -1.
     */
    @Override
    public int displayListMenuOnTerminal(java.lang.String data, int timeout) throws JposException {

        String items[];
        int noOfItems = 0;
        int totalLength = 0;

        if (data == null || data.trim().equals("")) {
            return 0;
        } else {
            data = data.trim();
            StringTokenizer st = new StringTokenizer(data, ";");

            items = new String[st.countTokens()];
            int i = 0;
            while (st.hasMoreTokens()) {
                String item = st.nextToken();
                // Items are cut to 15 characters, the same limit displayMenuOnTerminal applies.
                items[i] = item.substring(0, item.length() > 15 ? 15 : item.length());
                noOfItems++;
                i = i + 1;
            }
        }
        boolean done = false;
        int index;
        int option;
        int flag;
        int previousIndex = 0;
        boolean previousEnabled = false;
        boolean nextEnabled = (noOfItems > NO_OF_DISPLAY_LINES);
        boolean status[] = new boolean[2];
        StringBuffer sb = new StringBuffer();

        flag = 0;
        while (!done) {
            try {
                //creates a menu with previous/next or without it depending up on the flags

                previousIndex = createMenu(items, sb, previousIndex, flag, status);
                // Returns the 1-based line chosen on the current page, or 0.
                index = displayMenuOnTerminal(sb.toString(), timeout);


                // A 0 result ends the menu unless timeout is -1; in that case flag 0 makes
                // createMenu show the same page again.
                if (index == 0) {
                    if (timeout != -1) {
                        return 0;
                    } else {
                        flag = 0;
                    }
                } else if (index == 1 && status[0]) {
                    flag = 1;//"Previous is pressed."
                } else if (index == 4 && status[1]) {
                    flag = 2;//"Next is pressed."
                } else {
                    option = previousIndex + (status[0] ? index - 1 : index);
                    return option;
                }
            } catch (Exception ex) {
                yeseftObj.terminal.logging.log(ex, 0, 1, "Exception in displayMenu:");
                return 0;
            }

        }
        return 0;
    }

    /**
     * Sends up to four ';'-separated items as one menu command and returns the chosen line,
     * 1-based. It returns 0 for empty input, a reply not ending in 9000, or an exception; items
     * after the fourth are ignored.
     */
    @Override
    public int displayMenuOnTerminal(java.lang.String data, int timeout) throws JposException {
        String items[] = new String[NO_OF_DISPLAY_LINES];
        int noOfItems = 0;
        int totalLength = 0;
        if (data == null || data.trim().equals("")) {
            return 0;
        } else {
            data = data.trim();
            StringTokenizer st = new StringTokenizer(data, ";");
            try {
                for (int i = 0; (i < items.length) && (st.hasMoreTokens()); i++) {
                    String item = st.nextToken();
                    items[i] = item.substring(0, item.length() > 15 ? 15 : item.length());
                    noOfItems++;
                    totalLength += items[i].length();
                }

                // A fixed 19-byte header; only index 4 is rewritten below.
                byte[] startMenu = {(byte) 0xff, 0x0d, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x75, 0x30, 0x65, 0x73, 0x65, 0x6e, 0x66, 0x72, 0x64, 0x65, 0x01};
                // Room for the item text, n-1 comma separators and one trailing 0x00.
                byte[] menuDisplay = new byte[startMenu.length + totalLength + noOfItems];
                System.arraycopy(startMenu, 0, menuDisplay, 0, startMenu.length);
                // Index 4 counts the header bytes from index 5 plus the items and separators, but
                // not the trailing 0x00. For example, items "AB" and "CDE" give 14 + 5 + 2 - 1 =
                // 20, in a 26-byte command: 19 header bytes, AB, a comma, CDE, 0x00.
                menuDisplay[4] = (byte) ((startMenu.length - 5) + totalLength + noOfItems - 1);

                int j = startMenu.length;
                for (int i = 0; i < noOfItems; i++) {
                    if (i != 0) {
                        menuDisplay[j++] = (byte) 0x2c;
                    }
                    byte[] menuInput = items[i].getBytes();
                    System.arraycopy(menuInput, 0, menuDisplay, j, menuInput.length);
                    j += menuInput.length;
                }

                menuDisplay[j] = 0x00;
                yeseftObj.terminal.logging.log(this, 0, 3, "DisplayMenu Command:" + hexObj.toString(menuDisplay));
                //code to display menu list

                byte[] response = yeseftObj.exchangeAPDU(menuDisplay, timeout);
                String checkValidInput = hexObj.toString(response);
                if (checkValidInput.endsWith("9000")) {
                    // The first reply byte is read as a 0-based line number, parsed as decimal,
                    // and moved to 1-based.
                    int retVal = Integer.parseInt(checkValidInput.substring(0, 2));
                    //return the index of entered line starting from 1, 2, 3 or 4
                    return retVal + 1;
                }
            } catch (Exception e) {
                yeseftObj.terminal.logging.log(e, 0, 1, "Exception in displayMenu:");
            }
        }
        return 0;
    }

    @Override
    public int getNumberOfDisplayLines() {
        return NO_OF_DISPLAY_LINES;
    }

    @Override
    public boolean displayMessageBoxOnTerminal(String[] message, int timeout) {

        yeseftObj.terminal.cardHolderDisplay.displayText(1, 1, message[0], true);
        yeseftObj.terminal.cardHolderDisplay.displayText(1, 2, message[1], false);
        yeseftObj.terminal.cardHolderDisplay.displayText(1, 3, message[2], false);
        yeseftObj.terminal.cardHolderDisplay.displayText(1, 4, "CNL = NO     ENT = OK", false);
        int key = readKeyStrokeFromTerminal(timeout);

        if (key == 0x0D) {
            return true;
        }
        return false;

    }

    /**
     * Needs at least four entries. Only the first display call passes true; the others pass false.
     */
    @Override
    public void displayMessageOnTerminal(String[] message) {

        yeseftObj.terminal.cardHolderDisplay.displayText(1, 1, message[0], true);
        yeseftObj.terminal.cardHolderDisplay.displayText(1, 2, message[1], false);
        yeseftObj.terminal.cardHolderDisplay.displayText(1, 3, message[2], false);
        yeseftObj.terminal.cardHolderDisplay.displayText(1, 4, message[3], false);
    }

    /**
     * Lays out the screen like displayMessageBoxOnTerminal, but reads no key and returns nothing.
     */
    @Override
    public void displayFintraxOfferMessageBoxOnTerminal(String[] message) {
        yeseftObj.terminal.cardHolderDisplay.displayText(1, 1, message[0], true);
        yeseftObj.terminal.cardHolderDisplay.displayText(1, 2, message[1], false);
        yeseftObj.terminal.cardHolderDisplay.displayText(1, 3, message[2], false);
        yeseftObj.terminal.cardHolderDisplay.displayText(1, 4, "CNL=REJECT  ENT=ACCEPT", false);

    }

    /**
     * Returns the key code in the first reply byte, parsed as hex, when the reply ends in 9000;
     * otherwise it returns 0.
     */
    @Override
    public int readKeyStrokeFromTerminal(int timeout) {
        try {
            byte[] keyStroke = {(byte) 0xFF, 0x09, 0x00, 0x00, 0x02, 0x33, 0x33, 0x00};
            //high byte of the timeout goes to index 5, low byte to index 6
            keyStroke[5] = (byte) ((timeout & 0xFF00) >> 8);
            // Only the low 16 bits of timeout go into the command. For example, 30000 (0x7530)
            // puts 0x75 at index 5 and 0x30 at index 6; the full value still goes to exchangeAPDU.
            keyStroke[6] = (byte) (timeout & 0xFF);
            //code for checking key stroke
            byte[] response = yeseftObj.exchangeAPDU(keyStroke, timeout);
            String checkValidInput = hexObj.toString(response);
            if (checkValidInput.endsWith("9000")) {
                return Integer.parseInt(checkValidInput.substring(0, 2), 16);
            }
        } catch (Exception e) {
            yeseftObj.terminal.logging.log(e, 0, 1, "Exception in readKeyStrokeFromTerminal");
        }
        return 0;

    }

    /**
     * XOR of every byte, which each transportLayer caller appends as the last byte of its frame.
     * For example, {0x01, 0x02, 0x04} gives 0x07, and an empty array gives 0x00.
     */
    private byte calculateLRC(byte[] in) {
        byte bLRC = 0x00;

        for (int i = 0; i < in.length; i++) {
            bLRC ^= in[i];
        }

        return bLRC;
    }

    /**
     * Builds one page of the list menu into buffer and sets status[0] and status[1] to whether
     * Previous and Next are shown. It returns the list index of the page's first item for the next
     * call. flag 0 shows the page again from startIndex, 1 moves back and 2 moves forward.
     */
    private int createMenu(String[] items, StringBuffer buffer, int startIndex, int flag, boolean[] status) {
        int index = startIndex;
        int previousIndex = startIndex;
        String optionLine = "";
        boolean previous = true;
        boolean next = true;
        int i = 0, j = 0;

        if (flag == 0) { // continuing ie., neither previous or next is pressed.
            index = startIndex;
            previousIndex = index;
        } else if (flag == 1) {// "Previous is pressed."
            // Going back: the first page holds three items (it has no Previous) and middle pages
            // hold two. So from start 3 the page moves to 0, and from start 5 it moves to 3.
            index = (startIndex > (NO_OF_DISPLAY_LINES - 1) ? startIndex - 2 : startIndex - (NO_OF_DISPLAY_LINES - 1));
            index = (startIndex > 0 ? index : 0);
            previousIndex = index;
        } else if (flag == 2) {// "Next is pressed."
            // Going forward: the first page shows three items, so the next page starts at 3, and
            // later pages move on by two. A start past the end keeps the current page.
            index = (startIndex == 0 ? startIndex + 3 : startIndex + 2);
            if (index >= items.length) {
                index = startIndex;
            }
            previousIndex = index;
        }
        // Previous is shown whenever the page does not start at 0. Next is shown when the
        // remaining items do not fit in the lines left after Previous; for example, six items from
        // 0 gives 0 + 4 < 6, so Next is shown.
        previous = (index == 0 ? false : true);
        int temp = (previous ? (NO_OF_DISPLAY_LINES - 1) : NO_OF_DISPLAY_LINES);
        next = (index + temp < items.length ? true : false);
        // The page gets 4 item lines with no arrows, 3 with one and 2 with both, so it never holds
        // more than four entries.
        int lines = (!previous && !next ? NO_OF_DISPLAY_LINES : (previous && next ? (NO_OF_DISPLAY_LINES - 2) : (NO_OF_DISPLAY_LINES - 1)));
        for (i = 0; (i < lines) && (index < items.length); i++) {
            if (optionLine.equals("")) {
                optionLine += items[index++];
            } else {
                optionLine += ";" + items[index++];
            }
        }
        if (previous) {
            optionLine = "<--  Previous;" + optionLine;
        }
        if (next) {
            optionLine += ";-->  Next";
        }
        //end of code for menu decision
        //now setting the the values in boolean array for previous and next enabled.
        j = 0;
        status[j++] = previous;
        status[j] = next;
        //now setting the menu line to buffer
        buffer.delete(0, buffer.length());
        buffer.append(optionLine);
        return previousIndex;
    }

    @Override
    public void sendStringToPrinterForEPOS(String data, int receiptType) throws JposException {
    }

    @Override
    public void sendStringToPrinter(String data, int isEallowed) throws JposException {
    }

    @Override
    public int getAmountFromTerminal(int inputType) {
        return 0;
    }

    @Override
    public String getInputFromTerminal(String data, String promptStreamID, int inputType) throws JposException {
        return null;
    }

    @Override
    public String displayMessageBoxOnTerminalForReferral(String[] message, int timeout) {
        return null;
    }

    @Override
    public boolean displayMessageBoxOnTerminal(String[] message, String yesFooter, int timeout) {
        return false;
    }

    @Override
    public String getWaiterIdFromTerminal() {
        return null;
    }

    @Override
    public boolean initializePed(String configurationFilePath, CountryCode countryCode, ResourceBundle resource) {
        return false;
    }

    @Override
    public TransactionStartResult startTransaction(TransactionStartParam transactionStartParam) {
        return null;
    }

    @Override
    public boolean getConfirmationWPK(int timerout) {
        return false;
    }

    @Override
    public boolean displayMessageOnTerminal(String[] message, boolean isPGEnabled) {
        return false;
    }

    @Override
    public String displayMenuWPK(String menuCode, MenuStyle menuStyle, HashMap<String, String> languageMessages) {
        return null;
    }

    @Override
    public ContinueTransactionResult performEMVCompleteTransaction(ContinueTransactionParam continueTransactionParam) {
        return null;
    }

    @Override
    public TransactionEndResult endTransaction() {
        return null;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return null;
    }

    @Override
    public ConfirmationSelection getConfirmationResponseWPK(int timeout) {
        return null;
    }

    @Override
    public Map<String, Object> displayHTMLScreen(String screenName, Map<String, String> messages, long btnCountDownTimerInSec, boolean isFooterVisible) {
        return null;
    }

    @Override
    public void displayMessageOnHtml(String[] message, String patronPresentData) {
    }

    @Override
    public void displayHospMessageOnHtml(String[] message, String displayType) {
    }

}
