package yes.yeseft.services;

/**
 * Thrown when card data read or keyed cannot be used for a transaction.
 */
public class CardDetailsException extends Exception {
    /**
     * One of the codes CardDetailsExceptionFactory maps to a message, e.g. 12 for an invalid
     * expiry date.
     */
    private int errorCode;

    public CardDetailsException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
