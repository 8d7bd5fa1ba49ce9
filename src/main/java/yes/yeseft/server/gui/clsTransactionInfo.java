/*
 * Holds the details of one payment transaction and of the batch totals as public fields that other
 * code reads and writes directly. The constructor starts each string field as an empty string, and
 * clear resets the last transaction's fields and the totals so the object can be reused.
 */
package yes.yeseft.server.gui;

public class clsTransactionInfo
{
    public String referenceCounter;
    public String reference;
    public String txnType;
    public String amount;
    public int transactionResult;
    public long batchNumber;
    public long totalDebits;
    public long totalCredits;
    public long totalDebitNoTrans;
    public long totalCreditNoTrans;
    public boolean cnpFlag;
    public boolean lastTransactionAvailable;
    public String pgtr;
    public String cardNumber;
    public String cardExpiryDate;
    public String lastCustomerReceipt;
    public String lastMainReceipt;
    public String batchReport;
    public String subscriptionId;
    public String walletRefNumber;
    public boolean givexIndicator;

    /**
     * Strings start empty rather than null, so callers can call methods on them at once; numeric
     * and boolean fields keep Java's defaults of 0 and false.
     */
    public  clsTransactionInfo()
    {
        referenceCounter = new String();
        reference = new String();
        txnType = new String();
        amount = new String();

         pgtr = new String();
         cardNumber = new String();
         cardExpiryDate = new String();

         lastCustomerReceipt = new String();
         lastMainReceipt = new String();
         batchReport = new String();
         subscriptionId = new String();
         walletRefNumber = new String();
    }

    /**
     * referenceCounter, reference and batchNumber are not touched, so they carry over from one
     * transaction to the next.
     */
    public void clear()
    {   txnType = "";
        amount = "";
        transactionResult= 0;
        totalDebits = 0;
        totalCredits = 0;
        totalDebitNoTrans = 0;
        totalCreditNoTrans = 0;
        cnpFlag = false;
        lastTransactionAvailable = false;
        pgtr = "";
        cardNumber = "";
        cardExpiryDate = "";
        lastCustomerReceipt = "";
        lastMainReceipt = "";
        batchReport = "";
        givexIndicator = false;
        subscriptionId = "";
        walletRefNumber = "";
    }
}
