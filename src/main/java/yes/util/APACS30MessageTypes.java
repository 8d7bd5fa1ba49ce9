/*
 * Maps a POS entry mode and a transaction type to a two-character APACS 30 message type code, both
 * for authorisation requests and for reversals, and checks whether a code is one of the sale
 * codes. Each mapper first reduces the entry mode to a value PEM using its decimal digits. It then
 * switches on the transaction type and returns one of the codes declared as constants here, or
 * null when no mapping applies. The methods keep no state and depend only on their arguments.
 */
package yes.util;

import jpos.YESEFTConst;

public final class APACS30MessageTypes implements YESEFTConst
{
    //-------------------------------------------------------------------------------------------- 
    // -- Cheque Messages
    // -------------------------------------------------------------------------------------------- 
    public static final int NUMBER_OF_MESSAGE_TYPES = 41;

    public static final String CHQ_AUTH_REQ_CARD_1ST_TRY = "01";
    public static final String CHQ_AUTH_REQ_KEYED_1ST_TRY = "02";
    public static final String SALE_WITH_CASH_AUTH_REQ_CARD_1ST_TRY =  "03";
    public static final String SALE_WITH_CASH_AUTH_REQ_KEYED_1ST_TRY =  "04";
    public static final String SALE_WITH_CASH_AUTH_REQ_CARD_RETRY =  "05";
    public static final String SALE_WITH_CASH_AUTH_REQ_KEYED_RETRY = "06";
    public static final String CHQ_AUTH_REQ_CARD_RETRY = "07";
    public static final String CHQ_AUTH_REQ_KEYED_RETRY = "08";

    // -------------------------------------------------------------------------------------------- 
    // -- Automated Payment Device Messages: Sales Completion
    // --  & Heald Message
    // --------------------------------------------------------------------------------------------
    public static final String SALE_AUTH_REQ_NO_CH_1ST_TRY = "09";
    public static final String SALE_AUTH_REQ_CARD_1ST_TRY = "10";
    public static final String SA_CH_CA_SWC_REF_AUTH_RESP = "12";
    public static final String SALE_AUTH_REQ_CARD_RETRY = "16";
    public static final String SALE_AUTH_REQ_KEYED_1ST_TRY = "20";
    public static final String SA_CH_CA_SWC_ECOM_REV_AUTH_REQ_1ST_TRY = "25";
    public static final String SALE_AUTH_REQ_KEYED_RETRY = "26";
    public static final String SA_CH_CA_SWC_ECOM_REV_AUTH_REQ_RETRY = "28";
    public static final String CASH_AUTH_REQ_CARD_1ST_TRY = "30";
    public static final String CASH_AUTH_REQ_KEYED_1ST_TRY = "31";
    public static final String CASH_AUTH_REQ_CARD_RETRY = "36";
    public static final String CASH_AUTH_REQ_KEYED_RETRY = "37";
    public static final String SALE_AUTH_REQ_NO_CH_RETRY = "45";
    public static final String REFUND_AUTH_REQ_NO_CH_1ST_TRY = "47";
    public static final String REFUND_AUTH_REQ_NO_CH_RETRY = "49";
    public static final String REFUND_AUTH_REQ_CARD_1ST_TRY = "58";
    public static final String REFUND_AUTH_REQ_KEYED_1ST_TRY = "61";
    public static final String REFUND_AUTH_REQ_CARD_RETRY = "63";
    public static final String REFUND_AUTH_REQ_KEYED_RETRY = "67";
    public static final String CONFIRMATION_AUTH_REQ = "80";
    public static final String HOLD_MESSAGE_AUTH_RESP = "81";
    public static final String REFUND_REVERSAL_AUTH_REQ_1ST_TRY = "86";
    public static final String REFUND_REVERSAL_AUTH_REQ_RETRY = "88";

    public static final String SALE_CONT_AUTH_REQ_NO_CH_1ST_TRY           = "A0";
    public static final String SALE_CONT_AUTH_REQ_NO_CH_RETRY             = "A1";
    public static final String SALE_ECOM_AUTH_REQ_CARD_1ST_TRY            = "A8";
    public static final String SALE_ECOM_AUTH_REQ_CARD_RETRY              = "A9";
    public static final String REFUND_ECOM_AUTH_REQ_CARD_1ST_TRY          = "AA";
    public static final String REFUND_ECOM_AUTH_REQ_CARD_RETRY            = "AB";
    public static final String SALE_ECOM_AUTH_REQ_KEYED_1ST_TRY           = "B2";
    public static final String SALE_ECOM_AUTH_REQ_KEYED_RETRY             = "B3";
    public static final String REFUND_ECOM_AUTH_REQ_KEYED_1ST_TRY         = "B4";
    public static final String REFUND_ECOM_AUTH_REQ_KEYED_RETRY           = "B5";
    public static final String SALE_AUTH_REQ_WITH_MAC_REVERSAL            = "48";
    public static final String VOID_SALE_AUTH_REQ_CARD_1ST_TRY            = "13";


    // --------------------------------------------------------------------------------------------
    public static String getAPACS30MessageType(int posEntryMode, int transactionType, String reasonOnlineCode) {

        // For example, (81, 0, null) keeps PEM 81 and returns "09". With (81, 0, " 04"),
        // iccFallBack is set, 81 is reduced by its first digit to 2, and the result is "10".
        String pem = String.valueOf(posEntryMode);
        // Stays 0 for a two-digit mode whose first digit is not 1, 2, 3, 7 or 8, such as 45, and
        // for a negative mode, whose string starts with '-'. No inner switch has a case 0, so
        // these inputs end in null.
        int PEM = 0; //set the input PEM to one of the valid mappings
        boolean iccFallBack = false;

        // The reason is trimmed, so a padded " 04" also counts; a null reason means no fallback.
        if (reasonOnlineCode != null && reasonOnlineCode.trim().equals("04")) {
             iccFallBack = true;
        }

        // Every value of two or more characters comes here, so a three-digit mode such as 123 is
        // also reduced by its first digit, to 2.
        if (pem.length() > 1) { //this means that it is a 2 digit POS entry mode
              // 81 and 82 keep their own mappings only without fallback; with fallback both start
              // with '8' and become 2.
              if ((pem.equals(String.valueOf(81)) || pem.equals(String.valueOf(82))) && !iccFallBack) {
                  PEM = posEntryMode;
              } else if (pem.charAt(0) == '1' || pem.charAt(0) == '8') {
                  PEM = 2;
              } else if (pem.charAt(0) == '3' || pem.charAt(0) == '7') {
                  PEM = 5;
              } else if (pem.charAt(0) == '2') {
                  PEM = 1;
              }
        }
        else {
            // Used unchanged, so among one-digit modes only 1, 2 and 5 match a later case, and 0
            // or 9 give null.
            PEM = posEntryMode;  //this means it is an old style 1 digit POS entry mode
        }

        // Types 0 and 51 share the sale codes, and 20 and 52 share the refund codes. For example,
        // (22, 52, null) has first digit '2', which gives PEM 1 and the result "61".
        switch (transactionType) {
            case 0:
            case 51:
                switch (PEM) {
                    case 1:
                        return "20";
                    case 2:
                    case 5:
                        return "10";
                    case 81:
                        return "09";
                    case 82:
                        return "B2";
                    default:
                        return null;
                }
            case 1:
                // This branch switches on the raw posEntryMode rather than PEM, as do the type 3
                // to 6 and type 9 branches. Only the one-digit modes 1, 2 and 5 resolve there, so
                // a two-digit mode such as 21 returns null.
                switch (posEntryMode) {
                    case 1:
                        return "31";
                    case 2:
                    case 5:
                        return "30";
                    default:
                        return null;
                }
            // Types 3 to 6 all map to the same cheque codes.
            case 3:
            case 4:
            case 5:
            case 6:
                switch (posEntryMode) {
                    case 1:
                        return "02";
                    case 2:
                    case 5:
                        return "01";
                    default:
                        return null;
                }
            // Type 9 maps to the sale-with-cash codes.
            case 9:
                switch (posEntryMode) {
                    case 1:
                        return "04";
                    case 2:
                    case 5:
                        return "03";
                    default:
                        return null;
                }
            case 20:
            case 52:
                switch (PEM) {
                    case 1:
                        return "61";
                    case 2:
                    case 5:
                        return "58";
                    case 81:
                        return "47";
                    case 82:
                        return "B4";
                    default:
                        return null;
                }
            // Unknown transaction types return null, as unmatched entry modes do above, so callers
            // must handle a null code.
            default:
                return null;
        }
    }

    public static String getAPACS30ReversalMessageType(int posEntryMode, int transactionType) {

        // There is no reason code here, so 81 is always kept, and 82, like any mode starting with
        // '8', becomes 2. Each accepted mode gives one code per type family: "25" for the sale,
        // cash and cheque types and "86" for the refund types. For example, (72, 20) reduces to
        // PEM 5 and returns "86".
        String pem = String.valueOf(posEntryMode);
        int PEM = 0; //set the input PEM to one of the valid mappings

        if (pem.length() > 1) { //this means that it is a 2 digit POS entry mode
              if (pem.equals(String.valueOf(81))) {
                  PEM = posEntryMode;
              } else if (pem.charAt(0) == '1' || pem.charAt(0) == '8') {
                  PEM = 2;
              } else if (pem.charAt(0) == '3' || pem.charAt(0) == '7') {
                  PEM = 5;
              } else if (pem.charAt(0) == '2') {
                  PEM = 1;
              }
        }
        else {
            PEM = posEntryMode;  //this means it is an old style 1 digit POS entry mode
        }

        switch (transactionType) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
            case 51:
                switch (PEM) {
                    case 1:
                    case 2:
                    case 5:
                    case 81:
                    case 82:
                        return "25";
                    default:
                        return null;
                }
            case 20:
            case 52:
                switch (PEM) {
                    case 1:
                    case 2:
                    case 5:
                    case 81:
                    case 82:
                        return "86";
                    default:
                        return null;
                }
            // Any other transaction type returns "13", the VOID_SALE_AUTH_REQ_CARD_1ST_TRY code. A
            // known type with an unmatched entry mode returns null instead.
            default:
                return "13";
        }
    }

    public static boolean isValidPreSalesComplType(String ap30Type) {

        // True exactly for the four codes that the type 0 and 51 branch of getAPACS30MessageType
        // can return. The match is case-sensitive and untrimmed, so "b2" or " 20" gives false, and
        // a null argument throws NullPointerException.
        if (ap30Type.equals("20") || ap30Type.equals("10") || ap30Type.equals("09") || ap30Type.equals("B2")) {
            return true;
        }
        return false;        
    }
    
}
