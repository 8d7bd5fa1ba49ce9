/*
 * Defines how a TransactionRequest is processed into a TransactionResponse and how hospitality
 * data is reset.
 */
package yes.yeseft.server;

public interface TransactionRequestHandler {

    TransactionResponse handleTransactionRequest(TransactionRequest txRequest) throws TransactionProcessingException;

    public void resetHospitalityData();
}
