/*
 * Builds transaction exceptions from a 1-based table of message pairs, offsetting each code by a
 * fixed base.
 */
package yes.yeseft.transaction.exception;

public class TransactionExceptionFactory {

    private int errorCode;
    private static int baseErrorCode = 34000;


    public static TransactionException getTransactionException(int errorCode) {
        // Codes above the table's five rows return null instead of an exception.
        if (errorCode > exceptionMessages.length) {
            return null;
        }

        // For example, code 2 becomes 34002 and uses the "BAD CARD" row.
        int errCode = baseErrorCode + errorCode;

        return new TransactionException(errCode, errorCode, exceptionMessages[errorCode - 1][0], exceptionMessages[errorCode - 1][1]);
    }

    /**
     * Each row's two strings are passed in order after both codes.
     */
    private static String[][] exceptionMessages =
            {
                    {"CARD NOT SUPPORTED", "9F28 CARD NOT SUPPORTED"},
                    {"BAD CARD", "9F22 BAD CARD"},
                    {"CANCEL APPLICATION SELECTION","CANCEL_APPLICATION_SELECTION"},
                    {"CRYPTO NULL","CRYPTO_NOT_AVAILABLE"},
                    {"CARD NOT ACCEPTED","NOT ACCEPTED"}
            };
}
