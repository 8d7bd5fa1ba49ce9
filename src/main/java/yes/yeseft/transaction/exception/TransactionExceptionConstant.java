/*
 * Error codes 1 to 5; TransactionExceptionFactory maps code n to message row n - 1.
 */
package yes.yeseft.transaction.exception;

public interface TransactionExceptionConstant {

    int EXP_CARD_NOT_SUPPORTED = 1;
    int EXP_INVALID_BLOCKED = 2;
    int CANCEL_APPLICATION_SELECTION = 3;
    int EXP_CRYPTO_NOT_AVAILABLE = 4;
    int EXP_NOT_ACCEPTED = 5;


}
