/*
 * Adapts a card terminal to the pin-pad adapter contract by forwarding display, menu,
 * numeric-entry and amount requests to a TerminalTxnProcessingCommands object that it takes from
 * the YESEFT event manager. The terminal's raw replies are turned into ints or strings, and fixed
 * fallback values (0, -1, null, "" or "no_response") stand in for blank replies, the "FFFF" reply
 * and exceptions, which are logged. Paged list menus are built by createMenu and each page is
 * shown through displayMenuOnTerminal, so list items pass through both methods' truncation.
 * Message boxes draw text, then poll for the key codes "0D", "1B" or "FF". Many overrides are
 * fixed-value stubs.
 */
package yes.yeseft.server.plugins.impl;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.Ingenico.request.TerminalCommandConstants;

import com.worldpay.wpk.common.ConfirmationSelection;
import com.worldpay.wpk.common.MenuStyle;
import com.worldpay.wpk.logic.helpercmd.objects.DeviceInfo;
import com.worldpay.wpk.logic.paymentlogic.objects.ContinueTransactionParam;
import com.worldpay.wpk.logic.paymentlogic.objects.ContinueTransactionResult;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionEndResult;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionStartParam;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionStartResult;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import jpos.JposException;
import jpos.YESEFT;

import sts.businesslogic.STSEMVTerminal;

import yes.yeseft.Version;

/**
 * All device I/O goes through terminalCommandsiWL250, which is set once in the constructor, so
 * every method here depends on the event manager having supplied that command object.
 */
public class IngenicoiWL250Impl extends AdapterPinPadImpl {
    private int gratuityAmount = 0;

    private static final int SALE = 1;
    private static final int REFUND = 2;
    /**
     * Also used as the 1-based key position of the Next entry in a paged list. A page that shows
     * Next always has five entries (Previous plus 3 items plus Next, or 4 items plus Next), so
     * Next is always fifth.
     */
    private static final int NO_OF_DISPLAY_LINES = 5;
    private YESEFT yeseftObj;
    private java.util.ResourceBundle messages = null;
    protected java.util.Locale currentLocale = null;
    protected java.util.ResourceBundle rb = null;
    private String lng = "";
    private int instance;
    private String ExpiryDate = "";
    private int ExpiryDatecheck = 0;
    private String label = "";
    STSEMVTerminal terminal = null;
    private TerminalTxnProcessingCommands terminalCommandsiWL250;

    public IngenicoiWL250Impl(YESEFT yeseft, STSEMVTerminal terminal) {
        super(yeseft);
        yeseftObj = yeseft;
        this.terminal = terminal;
        lng = yeseft.getLanguageCode();
        rb = yeseft.getResourceBundle();

        // The command object is shared with the event manager rather than created here, so its
        // serial port settings, such as the timeout set in displayMenuOnTerminal, are shared
        // state.
        terminalCommandsiWL250 = yeseft.getEVTManager().terminalTxnCommandsiPP350;
    }

    @Override
    public int displayMenuOnTerminal(String menu, int timeout)
            throws JposException {        
        int totalItems = 0;
        int totalLength = 0;
        // A null or blank menu gives 0, the same value as a cancel key or any failure, so callers
        // cannot tell these cases apart.
        if (menu == null || menu.trim().equals("")) {
            return 0; // return zero on title error            
        }
        // Terminal menu entries are cut to 19 characters. This cut also applies to each page that
        // displayListMenuOnTerminal builds from its own 25-character items.
        final int MENU_ITEM_LENGTH = 19;
        
        menu = menu.trim();

        // Entries are separated by ';'. StringTokenizer drops empty tokens, so "A;;B" gives two
        // items and countTokens sizes the array exactly, which keeps the loop below from running
        // past the tokens.
        StringTokenizer st = new StringTokenizer(menu, ";");
        String menuItems[] = new String[st.countTokens()];

        int i = 0;
        try {
            while (i < menuItems.length) {
                if (st.hasMoreTokens()) {
                    String nextToken = st.nextToken();
                    // The currency code is replaced before truncation, so a three-letter code
                    // becomes one character and frees room. For example, "Pay GBP 12.50" becomes
                    // "Pay £ 12.50". A token holding both codes only has GBP replaced.
                    if (nextToken.contains("GBP")) {
                        nextToken = nextToken.replace("GBP", "£");
                    } else if (nextToken.contains("EUR")) {
                        nextToken = nextToken.replace("EUR", "\u0080");
                    }
                    menuItems[i] = nextToken.substring(0, nextToken.length() > MENU_ITEM_LENGTH ? MENU_ITEM_LENGTH : nextToken.length());
                    totalItems++;
                    totalLength += menuItems[i].length();
                    i++;
                }
            }

            // The header comes from YESEFT when it is set and is capped at 21 characters.
            // Otherwise a header is built from the version and the instance id.
            String Header = yeseftObj.getPrepareHeader();
            if (Header == null) {
                Header = "HOSP-V" + Version.getEVTVersion() + " INST" + yeseftObj.getinstanceId();
            } else if (Header.length() > 21) {
                Header = Header.substring(0, 21);
            }
            // The port timeout is always set to 60000 before the menu is sent. The timeout
            // argument is not passed on to the terminal.
            terminalCommandsiWL250.serialPort.setTimeOut(60000);
            String response = terminalCommandsiWL250.displayMenu(Header, menuItems);
            // Any reply that is not all digits is read as 0, the cancel value. An all-digit reply
            // too large for an int makes parseInt throw, and the catch below also turns that into
            // 0.
            if (response == null || response.equals("") || !isNumeric(response)) {
                return 0;
            } else {
                return Integer.parseInt(response);
            }
        } catch (Exception e) {
            if (yeseftObj != null) {
                yeseftObj.terminal.logging.log(e, 0, 1, "Exception in displayMenu:");
            }
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * Returns true for an empty string, because the loop never runs, so callers check for "" first
     * as displayMenuOnTerminal does. A null argument throws.
     */
    public static boolean isNumeric(String str) {
        for (char c : str.toCharArray()) {
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getAnswerToReset() {
        return "";
    }

    @Override
    public long getTableNumberFromTerminal() {
        long tableNumber = -1;
        try {
            String tabNo = terminalCommandsiWL250.readNumericData(TerminalCommandConstants.tableNumber);
            // "FFFF" is treated like an empty reply and means no table number, giving -1. A reply
            // that is not numeric makes parseLong throw, and the catch also maps that to -1.
            if (tabNo == null || tabNo.equals("") || tabNo.equals("FFFF")) {
                tableNumber = -1;
            } else {
                tableNumber = Long.parseLong(tabNo);
            }
        } catch (Exception e) {
            yeseftObj.terminal.logging.log(this, 0, 1, "Exception while taking table number:");
            tableNumber = -1;        // -1 for Exception
        }
        return tableNumber;
    }
    
    @Override
    public String getTableNumberInStringFromTerminal() {
        String tableNumber = null;
        try {
            String tabNo = terminalCommandsiWL250.readNumericData(TerminalCommandConstants.tableNumber);
            // Same read as getTableNumberFromTerminal, but the digits are returned unparsed and
            // every failure case gives null instead of -1.
            if (tabNo == null || tabNo.equals("") || tabNo.equals("FFFF")) {
                tableNumber = null;
            } else {
                tableNumber = tabNo;
            }
        } catch (Exception e) {
            yeseftObj.terminal.logging.log(this, 0, 1, "Exception while taking table number:");
        }
        return tableNumber;
    }

    @Override
    public int getAmountFromTerminal(int Type) {
        int amount = 0;
        try {
            amount = terminalCommandsiWL250.readAmount();
        } catch (Exception e) {
            yeseftObj.terminal.logging.log(e, 0, 1, "Exception while taking amount from terminal");
            amount = 0;
        }
        return amount;
    }

    @Override
    public int getGratuityAmountFromTerminal() {
        return 0;
    }

    @Override
    public String getInputFromTerminal(String min, String max, int type) throws JposException {
        byte minfirst, minsecond, maxfirst, maxsecond;
        String responseString = "";

        // min and max are parsed outside the try, so a non-numeric bound throws
        // NumberFormatException to the caller instead of returning "".
        int maxint = Integer.parseInt(max);
        int minint = Integer.parseInt(min);
        byte result[] = new byte[10];
        try {
            // Each bound becomes two ASCII digit bytes, padded with 0x30 ('0') when it is a single
            // digit. For example, max "7" gives '0','7' and max "25" gives '2','5'. Only the first
            // two bytes of a longer value are taken.
            if (maxint <= 9) {
                maxfirst = 0x30;
                result = max.getBytes();
                maxsecond = result[0];
            } else {
                result = max.getBytes();
                maxfirst = result[0];
                maxsecond = result[1];
            }

            if (minint <= 9) {
                minfirst = 0x30;
                result = min.getBytes();
                minsecond = result[0];
            } else {
                result = min.getBytes();
                minfirst = result[0];
                minsecond = result[1];
            }

            byte inputType;
            // Types 57, 121 and 122 all read the same identity-code field. Any other type returns
            // "" without contacting the terminal.
            switch (type) {
                 case 57: {
                    inputType = TerminalCommandConstants.identityCode;
                    responseString = terminalCommandsiWL250.readNumericData(inputType);
                    if (responseString == null || responseString.equals("")) {
                        return "no_response";
                    } else {
                        return responseString;
                    }
                }
                case 121: {
                    inputType = TerminalCommandConstants.identityCode;
                    responseString = terminalCommandsiWL250.readNumericData(inputType);
                    if (responseString == null || responseString.equals("")) {
                        return "no_response";
                    } else {
                        return responseString;
                    }
                }
                case 122: {
                    inputType = TerminalCommandConstants.identityCode;
                    responseString = terminalCommandsiWL250.readNumericData(inputType);
                    if (responseString == null || responseString.equals("")) {
                        return "no_response";
                    } else {
                        return responseString;
                    }
                }
            }
        } catch (Exception e) {
            yeseftObj.terminal.logging.log(e, 0, 1, "Exception while taking admin password");
            return "";
        }
        return "";
    }

    @Override
    public String getAuthCodeFromTerminal() {
        String authCode = "";
        try {
            authCode = terminalCommandsiWL250.readNumericData(TerminalCommandConstants.authCode);
            // Both "FFFF" and null map to "no_response". An empty reply is not mapped: it comes
            // back as "" after trim, unlike the table and waiter reads.
            if (authCode != null && authCode.equals("FFFF")) {
                return "no_response";
            } else {
                if (authCode == null) {
                    return "no_response";
                } else {
                    return authCode.trim();
                }
            }
        } catch (Exception e) {
            yeseftObj.terminal.logging.log(e, 0, 1, "Exception while taking authcode");
            return "no_response";
        }
    }

    @Override
    public void sendStringToPrinter(String printString, int receiptType)
            throws JposException {
    }
    
    @Override
    public void sendStringToPrinterForEPOS(String printString, int receiptType) throws JposException {
       return;
    }

    @Override
    public int displayListMenuOnTerminal(String menu, int timeout)
            throws JposException {
        int totalItems = 0;
        int totalLength = 0;
        
        if (menu == null || menu.trim().equals("")) {
            return 0; // return zero on title error
        }

        final int PREVIOUS_BUTTON = 1;
        final int NEXT_BUTTON = NO_OF_DISPLAY_LINES;
        // Items are first cut to 25 characters here, but each page then goes through
        // displayMenuOnTerminal, which cuts every entry again to 19 characters.
        final int MENU_ITEM_LENGTH = 25;
        final int CANCEL_BUTTON = 0;
        
        menu = menu.trim();

        StringTokenizer st = new StringTokenizer(menu, ";");
        String menuItems[] = new String[st.countTokens()];

        int i = 0;
        while (st.hasMoreTokens()) {
            String nextToken = st.nextToken();
            menuItems[i] = nextToken.substring(0, nextToken.length() > MENU_ITEM_LENGTH ? MENU_ITEM_LENGTH : nextToken.length());
            totalItems++;
            i++;
        }

        boolean done = false;
        int currentIndex = 0;
        boolean prevAvailable = false;
        boolean nextAvailable = false;
        if (totalItems > 4) {
            nextAvailable = true;
        }
        boolean nextPrevStatus[] = new boolean[2];
        StringBuffer menuBuffer = new StringBuffer();
        int nextPrevFlag = 0;
        // Each pass rebuilds the page from currentIndex and the paging flag, shows it, and either
        // moves a page, redraws or returns. The loop only ends through a return.
        while (!done) {
            int retVal = 0;
            try {
                currentIndex = createMenu(menuItems, menuBuffer, currentIndex, nextPrevFlag, nextPrevStatus);
                retVal = displayMenuOnTerminal(menuBuffer.toString(), timeout);
                // With a timeout of -1, a 0 result redraws the current page instead of returning.
                // This includes the 0 that displayMenuOnTerminal returns on errors. Any other
                // timeout returns 0 as cancel.
                if (retVal == CANCEL_BUTTON) {
                    if (timeout != -1) {
                        return 0;
                    }
                    nextPrevFlag = 0;
                } else if (retVal == PREVIOUS_BUTTON && nextPrevStatus[0]) {
                    nextPrevFlag = 1;
                } else if (retVal == NEXT_BUTTON && nextPrevStatus[1]) {
                    nextPrevFlag = 2;
                } else if (nextPrevStatus[0]) {
                    // Returns the 1-based number of the item in the full list. When Previous takes
                    // position 1, one is subtracted. For example, with 10 items on the second page
                    // (currentIndex 4, showing Previous, items 4 to 6, then Next), key 3 is
                    // zero-based item 5, and 4 + 3 - 1 = 6.
                    return (currentIndex + retVal) - 1;
                } else {
                    return (currentIndex + retVal);
                }
            } catch (Exception e) {
                yeseftObj.terminal.logging.log(e, 0, 1, "Exception in displayMenu:");
                return 0;

            }
        }
        return 0;// default return

    }

    /**
     * nextPrevFlag 0 redraws from currentIndex, 1 steps back and 2 steps forward. The page's
     * entries go into menu, its Previous/Next flags go into nextPrevStatus, and the return value
     * is the list index of its first real item.
     */
    private int createMenu(String menuItems[], StringBuffer menu, int currentIndex, int nextPrevFlag, boolean[] nextPrevStatus) {
        int index = currentIndex;
        int returnIndex = currentIndex;
        String returnString = "";
        boolean includePrev = true;
        boolean includeNext = true;
        if (nextPrevFlag == 0) {
            index = currentIndex;
            returnIndex = currentIndex;
        } else if (nextPrevFlag == 1) {
            // The first page holds four items and later pages hold three. So going back from index
            // 4 lands on 0, and going back from index 7 lands on 4.
            if (currentIndex > 4) {
                index = currentIndex - 3;
            } else {
                index = currentIndex - 4;
            }

            if (currentIndex <= 0) {
                index = 0;
            }
            returnIndex = index;
        } else if (nextPrevFlag == 2) {
            int increment;
            // Going forward from the first page skips four items, and from any other page three.
            // If the step lands past the end, the page stays where it is.
            if (currentIndex == 0) {
                increment = 4;
            } else {
                increment = 3;
            }
            index = currentIndex + increment;
            if (index >= menuItems.length) {
                index = currentIndex;
            }
            returnIndex = index;
        }
        // Previous is left off only on the page that starts at index 0.
        if (index == 0) {
            includePrev = false;
        }
        int maxAvailable = 5;
        if (includePrev) {
            maxAvailable = 4;
        }
        // Next is dropped when the remaining items fit in the free slots. For example, with 5
        // items the first page shows all 5 with no arrows. With 6 items it shows 4 and Next, and
        // the second page shows Previous and items 4 and 5.
        if (index + maxAvailable >= menuItems.length) {
            includeNext = false;
        }
        // Slots left for items: 5 with no arrows, 4 with one arrow, 3 with both, so a page never
        // has more than five entries.
        int itemsToInclude;
        if (!includePrev && !includeNext) {
            itemsToInclude = 5;
        } else if (includePrev && includeNext) {
            itemsToInclude = 3;
        } else {
            itemsToInclude = 4;
        }

        for (int i = 0; i < itemsToInclude; i++) {
            if (index >= menuItems.length) {
                break;
            }
            if (returnString.equals("")) {
                returnString = returnString + menuItems[index++];
            } else {
                returnString = returnString + ";" + menuItems[index++];
            }
        }
        if (includePrev) {
            returnString = "<--  Previous;" + returnString;
        }
        if (includeNext) {
            returnString += ";-->  Next";
        }
        // These flags are how displayListMenuOnTerminal knows whether positions 1 and 5 are
        // navigation entries on the page just built.
        nextPrevStatus[0] = includePrev;
        nextPrevStatus[1] = includeNext;
        // The same buffer is reused on every pass of the caller's loop, so it is emptied before
        // the new page is written.
        menu.delete(0, menu.length()); // clears the previous menu contents
        menu.append(returnString);


        return returnIndex;
    }

    @Override
    public int getNumberOfDisplayLines() {
        return 0;
    }

    /**
     * Displays the message with a Cancel/Enter footer and waits for a key.
     *
     * @param line This string array contains the message lines to be displayed
     * @param timeout Timeout passed to each wait for a key press on the
     * terminal
     * @return true if Enter was pressed, false otherwise
     */
    @Override
    public boolean displayMessageBoxOnTerminal(String[] line, int timeout) {

        String CanOrOk = "Cnl=NO   Ent=OK";
        try {
            // line needs at least three entries. An index error here is not caught, because only
            // the comm and IO exceptions are handled. A failed draw is logged and the wait for a
            // key still goes ahead.
            terminalCommandsiWL250.displayText(line[0], line[1], line[2], CanOrOk);
        } catch (javax.comm.UnsupportedCommOperationException ex) {
            yeseftObj.terminal.logging.log(ex, 0, 1, "Exception while displaying Text.");
        } catch (java.io.IOException ex) {
            yeseftObj.terminal.logging.log(ex, 0, 1, "Exception while displaying Text..");
        }

        try {
            String response = null;
            String confirmResponse = null;
            boolean enterOrCancel = false;

            // Polls until one of the keys "0D", "1B" or "FF" arrives. Null, empty or other codes
            // restart the wait. Only "0D" gives true; "1B", "FF" and exceptions give false.
            do {

                response = terminalCommandsiWL250.displayTextWithWaitKey(timeout);
                if (response != null && !response.equals("")
                        && (response.equals("0D") || response.equals("1B") || response.equals("FF"))) {
                    enterOrCancel = true;
                    if (response.equals("0D")) {
                        return true;
                    }
                }

            } while (!enterOrCancel);
        } catch (javax.comm.UnsupportedCommOperationException ex) {
            yeseftObj.terminal.logging.log(ex, 0, 1, "Exception while displaying Text with wait Key.");
        } catch (java.io.IOException ex) {
            yeseftObj.terminal.logging.log(ex, 0, 1, "Exception while displaying Text with wait Key..");
        }
        return false;
    }

    @Override
    public boolean displayMessageBoxOnTerminal(String line[], String inputFooter, int timeout) {

        try {
            terminalCommandsiWL250.displayText(line[0], line[1], line[2], inputFooter);
        } catch (javax.comm.UnsupportedCommOperationException ex) {
            yeseftObj.terminal.logging.log(ex, 0, 1, "Exception while displaying Text.");
        } catch (java.io.IOException ex) {
            yeseftObj.terminal.logging.log(ex, 0, 1, "Exception while displaying Text..");
        }

        try {
            String response = null;
            boolean enterOrCancel = false;

            do {
                response = terminalCommandsiWL250.displayTextWithWaitKey(timeout);
                if (response != null && !response.equals("")
                        && (response.equals("0D") || response.equals("1B") || response.equals("FF"))) {
                    enterOrCancel = true;
                    // Unlike the overload with the fixed footer, "FF" counts as acceptance here as
                    // well as "0D".
                    if (response.equals("0D") || response.equals("FF")) {
                        return true;
                    }
                }
            } while (!enterOrCancel);
        } catch (javax.comm.UnsupportedCommOperationException ex) {
            yeseftObj.terminal.logging.log(ex, 0, 1, "Exception while displaying Text with wait Key.");
        } catch (java.io.IOException ex) {
            yeseftObj.terminal.logging.log(ex, 0, 1, "Exception while displaying Text with wait Key..");
        }

        return false;
    }

    @Override
    public void displayMessageOnTerminal(String line[]) {
        try {
            // Needs four lines. Any exception, including an array that is too short, is caught and
            // logged, so nothing is thrown to the caller.
            terminalCommandsiWL250.displayText(line[0], line[1], line[2], line[3]);
        } catch (Exception e) {
            yeseftObj.terminal.logging.log(e, 0, 1, "Exception while displaying Text");

        }
      
    }

    @Override
    public int readKeyStrokeFromTerminal(int timeout) {
        return 0;
    }

    @Override
    public void displayFintraxOfferMessageBoxOnTerminal(String[] line) {
    }
    
    public int getCashBackAmountFromTerminal() {
        return 0;
    }

    public boolean newDisplayMessageBoxOnTerminal(String[] line, int timeout) {
        return false;
    }

    public void sendVATVoucherDataToPrinter(String printString) throws JposException {
    }

    public boolean displayMessageBoxOnTerminalForReceipt(String[] line, int timeout) {
       return false;
    }

    @Override
    public void sendStringToPrinter(String printString)
            throws JposException {
       return;
    }
    
    @Override
    public int getAmountFromTerminal() {
        int amount = 0;
        try {
            amount = terminalCommandsiWL250.readAmount();
        } catch (Exception e) {
            yeseftObj.terminal.logging.log(e, 0, 1, "Exception while taking amount from terminal");
            amount = 0;
        }
        return amount;
    }

    @Override
    public String getInputFromTerminal(String min, String max) throws JposException {
       return "";
    }

    @Override
    public String displayMessageBoxOnTerminalForReferral(String[] line, int timeout) {
        // The footer text differs from the one in displayMessageBoxOnTerminal ("Can" rather than
        // "Cnl").
        String CanOrOk = "Can=NO   Ent=OK";
        try {
            terminalCommandsiWL250.displayText(line[0], line[1], line[2], CanOrOk);
        } catch (javax.comm.UnsupportedCommOperationException ex) {
            yeseftObj.terminal.logging.log(ex, 0, 1, "Exception while displaying Text.");
        } catch (java.io.IOException ex) {
            yeseftObj.terminal.logging.log(ex, 0, 1, "Exception while displaying Text..");
        }
        String response = "";
        try {
            boolean enterOrCancel = false;

            do {
                // Returns the key code itself: "0D" for Enter, or "1B" or "FF" after the loop
                // ends. After an exception it returns the last reply read, which is "" if the
                // exception came from the first read.
                response = terminalCommandsiWL250.displayTextWithWaitKey(timeout);
                if (response != null && !response.equals("")
                        && (response.equals("0D") || response.equals("1B") || response.equals("FF"))) {
                    enterOrCancel = true;
                    if (response.equals("0D")) {
                        return response;
                    }

                }

            } while (!enterOrCancel);
        } catch (javax.comm.UnsupportedCommOperationException ex) {
            yeseftObj.terminal.logging.log(ex, 0, 1, "Exception while displaying Text with wait Key.");
        } catch (java.io.IOException ex) {
            yeseftObj.terminal.logging.log(ex, 0, 1, "Exception while displaying Text with wait Key..");
        }
        return response;
    }

    @Override
    public String getWaiterIdFromTerminal() {
        String waiterId = null;

        try {
            String lStrwaiterId = terminalCommandsiWL250.readNumericData(TerminalCommandConstants.waiterId);
            // A blank (after trim), "FFFF" or failed read gives null. Any other reply is returned
            // untrimmed.
            if (lStrwaiterId == null || lStrwaiterId.trim().equals("") || lStrwaiterId.equals("FFFF")) {
                waiterId = null;
            } else {
                waiterId = lStrwaiterId;
            }
        } catch (Exception e) {
            yeseftObj.terminal.logging.log(this, 0, 1, "Exception while taking waiterId:");
            waiterId = null;        // null for Exception
        }
        return waiterId;

    }

    @Override
    public boolean initializePed(String instaceDir, com.worldpay.wpk.common.wpkenum.CountryCode countryCode, java.util.ResourceBundle messages) {
        
        // Always false, so callers never see this adapter as initialised by this call.
        return false;
    }

    @Override
    public TransactionStartResult startTransaction(TransactionStartParam transactionStartParam) {
        
        // Returns null. The transaction flow methods below also return null or false, and the HTML
        // display methods do nothing.
        return null;
    }

    @Override
    public boolean getConfirmationWPK(int timeout) {
        
        return false;

    }

    @Override
    public boolean displayMessageOnTerminal(String[] line, boolean isCentralized) {
        
        return false;

    }

    @Override
    public String displayMenuWPK(String header, MenuStyle menuStyle, HashMap<String, String> menuData) {
        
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
    public Map<String, Object> displayHTMLScreen(String fileName, Map<String, String> htmlVariables, long timeout, boolean waitForResponse) {
        
        return null;

    }

    @Override
    public void displayMessageOnHtml(String[] line, String headerTitle) {
       
    }
    
    
    @Override
    public void displayHospMessageOnHtml(String[] line, String headerTitle) {
       
    }
  
}
