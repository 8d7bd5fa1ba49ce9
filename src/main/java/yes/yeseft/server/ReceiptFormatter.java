package yes.yeseft.server;

/**
 * receiptType arguments take one of the constants below.
 */
public interface ReceiptFormatter {

	public static final int	CUSTOMER_RECEIPT = 0;
	public static final int MERCHANT_RECEIPT = 1;
	public static final int DUPLICATE_COPY = 2;

	public void setReceipt(ReceiptDetails receiptDetails);

	/**
	 * ReceiptFormatter
	 *  
	 * Returns receipt as string
	 * 
	 * @param  receiptType		  
	 * @return string
	 * 
	 * */		
	public String formatReceipt(int receiptType);
	
	
	/**
	 * ReceiptFormatter
	 *  
	 * Returns receipt as string
	 * 
	 * @param  receiptDetails
	 * @param  receiptType		  
	 * @return string
	 * 
	 * */		
	public String formatReceipt(ReceiptDetails receiptDetails, int receiptType);
	
}
