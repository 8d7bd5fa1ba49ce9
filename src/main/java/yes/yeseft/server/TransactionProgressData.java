/*
 * Holds the settings and the flags of one transaction, read and written directly through public
 * and package fields. The constructor calls reset, which clears only the per-transaction flags,
 * the receipt and its number. Settings such as timeouts, ports, messages and display options keep
 * their values across transactions. getReceipt builds the receipt only when one is needed and
 * hands back the same object until the next reset.
 */
package yes.yeseft.server;

/**
 * Holds the state of the transaction in progress.
 */
public class TransactionProgressData {
	public String checkCardTxnRef = "";
	public boolean backToMenu;
	public int CheckCardTimeout_g;
	public int evtErrorCode_g;
	boolean doingTransaction;
	boolean doingTransaction_g;
	boolean avsDetailsPresent_g;
	boolean hideCancelButton_g;
	public boolean WaitForCardRead_g;
	public boolean waitingForPin_g;
	public boolean amountConfirmRequired;
	public boolean askGratuity_g;
	public boolean cashPaymentFlag_g;
	public boolean preConfigGratuity_g;
	public String gratuityOption_g;
	
	boolean defaultCardNoHashValue;
	public boolean exceptionOccured_g;
	boolean useAvsRules_g;
	int avsRuleIndex_g;
	boolean avsDetailsMandatory_g;

	public boolean iccFallback_g;
	boolean stripeFallback_g;

	boolean useChip_g;
	public boolean lastTransactionCheckCard_g;
	boolean readerOnline_g;
	boolean UPTTerminal_g;
	boolean lastChipReadFailed_g;
	boolean cashBackAsked_g;
	public boolean transDone_g;
	int Timeout_g;
	public boolean SendReceipt_g;
	int ReceiptWidth_g;
	int ReceiptPort_g;
	boolean CombiReader_g;
	int referralMode_g;
	int readAttempts_g;
	String receiptDir_g;
	boolean merchantID;
	boolean AlwaysOnTop_g;
	boolean processingRequest_g;
	boolean responseSent_g;
	boolean errorHandlerCalled_g;
	
	public boolean extendedPinMessage_g;
	boolean transactionResultMandatory_g;
	boolean cardRemoveFlag_g;
	boolean printAllReceipt_g;
	int lastTxnResult_g;
	boolean firstTime_g;
	boolean printReceiptFlag_g;
	boolean bypassPIN_g;
	boolean gratuityEntered_g;
	int timerVal_g;

	ReceiptDetails receipt;
	long receiptNumber;
	int top;
	int left;
	String defaultPrinter;
	String backGroundColor;
	boolean fullScreen;
	String logoFile;
	boolean creditOnly = false;
	
	boolean checkCardFalseFlag;
	String waterMark;
	String font;

	public boolean evtScreenEnable;
	public boolean intramessage = false;
	/**
	 * These defaults are set once when the object is built, and reset does not restore them.
	 */
	int environment = 1;
	int txnAmountUnit = 0;
	int cashbackAndGratuity = 1;
	int pinPadPort = 15000;
	boolean cashBackRequired;
	boolean checkCardCreditDebit;
	public int responseTimeout = 0;
	int cnpAvsDetailsTimeout;
	int voiceAuthTimeout;
	int cbAmountTimeout;
	String idleMessage1 = "";
	String idleMessage2 = "";
	String idleMessage3 = "";
	
	/**
	 * Package-private, so only classes in this package can create the holder.
	 */
	TransactionProgressData() {
		reset();
	}

	/**
	 * doingTransaction_g is separate from doingTransaction and is not cleared here. Other
	 * per-transaction fields, such as transDone_g and cashBackAsked_g, also keep their values.
	 */
	public void reset() {
		doingTransaction = false;
		WaitForCardRead_g = false;
		lastChipReadFailed_g = false;
		exceptionOccured_g = false; // Tracks if an exception occured
		avsDetailsPresent_g = false; // Tracks if AVS details were entered
		errorHandlerCalled_g = false; // Check if Error Handler has been
										// called once
		responseSent_g = false; // Tracks if response has been sent
		waitingForPin_g = false;
		receiptNumber = 0;
		// Dropping the receipt makes the next getReceipt build a new one.
		receipt = null;
		backToMenu = false;
	}

	/**
	 * Every call clears the duplicate flag, so a caller printing a duplicate must set it again
	 * after each call.
	 */
	public ReceiptDetails getReceipt() {
		if (receipt == null) {
			receipt = new ReceiptDetails();
		}

		receipt.setDuplicate(false);
		return receipt;
	}
	
	public boolean isUseAvsRules_g() {
		return useAvsRules_g;
	}

}
