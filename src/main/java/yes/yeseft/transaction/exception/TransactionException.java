/*
 * Checked exception that carries a numeric error code, an optional secondary factory code, a
 * message and a reason, and also hands the message to Exception so that getMessage returns it. Any
 * field a constructor does not set stays 0 or null.
 */
package yes.yeseft.transaction.exception;

public class TransactionException extends Exception {
    private int errorCode;
    private int factoryErrorCode;
    private String errorMsg;
    private String reason;

    /**
     * Leaves both codes at 0 and the message and reason null.
     */
    public TransactionException() {
    }

    public TransactionException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public TransactionException(int errorCode, String errorMsg, String reason) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.reason = reason;
    }

    public TransactionException(int errorCode, int factoryErrorCode, String errorMsg, String reason) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.factoryErrorCode = factoryErrorCode;
        this.errorMsg = errorMsg;
        this.reason = reason;
    }

    public int getErrorCode() {
        return errorCode;
    }
    public void setErrorCode(int errorCode){
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Changes only the stored field; getMessage keeps the text given at construction.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorReason(){
        return this.reason;
    }

    public void setErrorReason(String reason){
        this.reason = reason;
    }

    public int getFactoryErrorCode() {
        return factoryErrorCode;
    }

    public void setFactoryErrorCode(int factoryErrorCode) {
        this.factoryErrorCode = factoryErrorCode;
    }
}
