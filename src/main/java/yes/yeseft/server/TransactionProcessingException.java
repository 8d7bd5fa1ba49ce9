package yes.yeseft.server;

/**
 * This is a transaction exception class for transaction manager.
 */
public class TransactionProcessingException extends Exception {

}
