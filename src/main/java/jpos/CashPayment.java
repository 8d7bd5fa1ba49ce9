/*
 * Runs a cash payment on the pin pad in two stages. askCashPayment stores the request and resource
 * bundle and, only when cash at table is on, shows a pay-by-cash-or-card screen and turns the
 * pressed button into an int. handleCashPayment then asks for the tendered amount through
 * cashSelected. If the amount is accepted, it builds and completes the cash transaction and
 * reports completion; otherwise it hands over to the error handler. askCashPayment must run first,
 * because it is the only place that sets rb, and both later steps read rb and request.
 */
package jpos;

import com.worldpay.wpk.common.wpkenum.ResponseCodes;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

import yes.yeseft.server.CashTransactionRequestBuilder;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.YeseftContext;

public class CashPayment {

	private boolean cashPaymentFlag = false;
	private YeseftContext yeseftContext;
	private Logger logger;
	private ResourceBundle rb;
	public TransactionRequest request;
	
	public CashPayment(YeseftContext yeseftContext){
		this.yeseftContext = yeseftContext;
		this.logger = yeseftContext.getYeseft().getEVTManager().getLogger();
	}
	
	/**
	 * Returns 25 without showing a screen when cashAtTable is false. Otherwise a timeout or screen
	 * error, reported as "TimeOut" or "-2", gives 0. Any exception, such as a button value that is
	 * not a number, also gives 0, because i keeps its initial value when the catch runs.
	 */
	public int askCashPayment(TransactionRequest txnRequest,boolean cashAtTable){
		String userSelection; 
		int i=0;
		cashPaymentFlag = cashAtTable;
		request = txnRequest;
		rb = yeseftContext.getResourceBundle();
		Map<String, String> htmlResponseCode = new HashMap<String, String>();
		logger.error("selecting menu for cashPayment");
		
		if(cashPaymentFlag){
		try {
				htmlResponseCode = displayPayByCashOrCardScreen();
		        if(("-2".equals(htmlResponseCode.get("operation"))) || ("TimeOut".equals(htmlResponseCode.get("operation")))){
		        	userSelection = "0";
		        	i = 0;
		        }else{
		        	userSelection = htmlResponseCode.get("operation");
		        	i = Integer.parseInt(userSelection);
		        }		       
				}catch (Exception e) {
					logger.error("Exception occurred in askCashPayment "+e.getMessage());
				}
		}else{
			i = Integer.parseInt("25");
		}
		return i;
	}

	public boolean cashSelected(){
	
	try{
	HashMap<String, String> preConfig = new HashMap<String, String>();
	String currencySymbol = "";
	// Only GBP and EUR get a symbol. For any other currency the symbol stays empty and the shown
	// amount begins with a space.
	if(yeseftContext.getYeseft().getCurrencyAbbr().equals("GBP")){
		currencySymbol = "\u00A3";
	}
	else if(yeseftContext.getYeseft().getCurrencyAbbr().equals("EUR")){
		currencySymbol = "\u20AC";
	}
	// preConfig starts empty and displayEnterCashScreen adds the sale amount. Any exception in
	// there, including a cash amount that is not a number, is caught below and turned into false.
	return displayEnterCashScreen(preConfig,currencySymbol);
	}
	catch(Exception ex){
		logger.error("Exception occured in cashSelected"+ex.getMessage());
		return false;
	}
	}
	
	private boolean displayEnterCashScreen(HashMap<String,String> preConfig, String currencySymbol){

		int cashTenderAmount = 0;
		
		// The request amount is in hundredths, divided as a double and rounded to two places. For
		// example, 1234 becomes 12.34 and is shown as "£ 12.34".
		BigDecimal amount = BigDecimal.valueOf((double) request.getAmount() / 100).setScale(2, BigDecimal.ROUND_HALF_DOWN);// Amount
		preConfig.put("SaleAmnt",currencySymbol+" "+amount);
		
		// Waits up to 180000 ms, three minutes, for input.
		Map<String,Object> map =yeseftContext.getYeseft().getPinPadInterface().
		displayHTMLScreen("enter_cash.html", preConfig, 180000, true);
		
		
		if(ResponseCodes.SUCCESS.equals(map.get("response_code"))){
			if(map.get("button_or_result") != null && map.get("button_or_result").toString().equals("1") && map.get("cash_amount") != null && !"".equals(map.get("cash_amount"))
					){
				//button no. 1 indicates submit
				cashTenderAmount = Integer.parseInt(String.valueOf(map.get("cash_amount")));
				// The tendered amount is compared with request.getAmount() with no scaling between
				// them. With an amount of 1500, a tender of 1000 is refused, while 1500 or 2000 is
				// stored.
				if(cashTenderAmount == 0){
					String[] displayMessage = {rb.getString("T_InvalidAmount"), rb.getString("cash_txn_cancelled")};
					displayErrorMessage(displayMessage);
					return false;
				}
				else if(cashTenderAmount < request.getAmount()){
					String[] displayMessage = {rb.getString("T_InvalidAmount"), rb.getString("cash_txn_cancelled")};
					displayErrorMessage(displayMessage);
					yeseftContext.getYeseft().displayHospMessageOnHtml(displayMessage,"");
					return false;
				}
				
				else{
					request.setCashTxnTenderAmount(cashTenderAmount);
					return true;
				}
			}else{
				// Any button other than 1, or a missing or empty cash amount, returns false
				// without a message.
				return false;
			}
		}else if(ResponseCodes.DISPLAY_HTML_TIMEOUT.equals(map.get("response_code"))){
			logger.debug("transaction timeout ");
			String[] displayMessage = {rb.getString("txnTimeout"), rb.getString("cash_txn_cancelled")};
			displayErrorMessage(displayMessage);
			yeseftContext.getYeseft().setCashAmountTimeout(false);
			return false;
		}else if(ResponseCodes.DISPLAY_HTML_CANCEL_KEY_PRESSED.equals(map.get("response_code"))){
			logger.debug("cancel key pressed");
			String[] displayMessage = {rb.getString("cash_txn_cancelled")};
			displayErrorMessage(displayMessage);
			return false;
		}else{
			logger.error("Error in html PayByCashScreen :" + map.get("response_code"));
			return false;
		}
	}
	
	/**
	 * Shows the messages, then pauses one second so they stay visible before the caller moves on.
	 * An interrupt only ends the pause early.
	 */
	private void displayErrorMessage(String[] displayMessage) {
		yeseftContext.getYeseft().displayHospMessageOnHtml(displayMessage,"");
		try
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException e){}
	}
	
	
/**
 * Amount and entry mode are set on the main object before the builder is given that same object.
 * Exceptions from these steps reach the caller, while a refused, cancelled or timed-out amount
 * goes to handleEVTError instead.
 */
public void handleCashPayment() throws Exception{
	logger.error("Inside handleCashPayment ");
	boolean amountOK=cashSelected();
	if(amountOK){
		yeseftContext.getYeseft().setAmount(request.getAmount());
		yeseftContext.getYeseft().setChipStripeOrKeyed(21);
		String preparedCashRequest = CashTransactionRequestBuilder.prepareCashTransactionRequest(request, yeseftContext.getYeseft());
		String displayMessage[] = {rb.getString("processTxn"), rb.getString("pleaseWait_T")};
		yeseftContext.getYeseft().getPinPadInterface().displayMessageOnHtml(displayMessage,"");
		yeseftContext.getYeseft().completeCashTransactionRequest(preparedCashRequest);
		yeseftContext.getYeseft().setTransactionType(request.getTxnType());
		yeseftContext.getYeseft().getEVTManager().cashPaymentReceipts();
		yeseftContext.getYeseft().getEVTManager().sendOutputMessage(TransactionResponse.REASON_CASH_TXN_COMPLETE);
		yeseftContext.getYeseft().displayMessage("03");
		yeseftContext.getYeseft().setDeclineFlag(true);
		yeseftContext.getYeseft().getEVTManager().setDoingTransactionStatus();
	}else{
		yeseftContext.getYeseft().getEVTManager().handleEVTError();
	}
	}

@SuppressWarnings("unchecked")
private Map<String,String> displayPayByCashOrCardScreen(){
	logger.trace("Enter in displayPayByCashOrCardScreen");
	String currencySymbol = "";
	if(yeseftContext.getYeseft().getCurrencyAbbr().equals("GBP")){
		currencySymbol = "\u00A3";
	}
	else if(yeseftContext.getYeseft().getCurrencyAbbr().equals("EUR")){
		currencySymbol = "\u20AC";
	}
	BigDecimal amount = BigDecimal.valueOf((double)request.getAmount() / 100).setScale(
			2, BigDecimal.ROUND_HALF_DOWN);// Amount
		
	
	HashMap<String,String> response = new HashMap<String,String>();
	HashMap<String,String> payByCashOrCardContents = new HashMap<String,String>(); 
	payByCashOrCardContents.put("amount", currencySymbol+" "+String.valueOf(amount));
	Map<String,Object> map =yeseftContext.getYeseft().getPinPadInterface().
			displayHTMLScreen("pay_by_card_cash.html", payByCashOrCardContents, 60000, true);
	
	// Maps the screen outcome to a single "operation" entry: the pressed button on success,
	// "TimeOut" on timeout, "-2" otherwise. On success, a missing button value throws from
	// toString, which askCashPayment's catch also turns into 0.
	if(ResponseCodes.SUCCESS.equals(map.get("response_code"))){
		//the button the user selected
		response.put("operation", map.get("button_or_result").toString());
	}else if(ResponseCodes.DISPLAY_HTML_TIMEOUT.equals(map.get("response_code"))){
		response.put("operation", "TimeOut");
	}else{
		logger.error("Error in html PayByCashOrCardScreen :" + map.get("response_code"));
		response.put("operation", "-2");
	}
	logger.trace("Exit from displayPayByCashOrCardScreen");
	return response;
}	

}
