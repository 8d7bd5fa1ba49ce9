/*
 * Declares only public static final String constants for the EPOS transaction API. Lower camel
 * case values such as authoriseEPOSEMVTransaction are service method names, and upper case values
 * ending in Request or Response are parameter names. The constants fall into groups: EPOS, gift
 * card, Canada, ECOMM, TCS, DCC and VAT, and card type calls. Request and response names usually
 * share a stem, but several differ from their method name or from each other, so each pair must be
 * traced by value.
 */
package yes.api.client.epostransaction;

/**
 * @description This class contains EPOSTransactionConstants needed, to access the YES API.
 */

public class EPOSTransactionClientConstants
{
  
  //*****************SERVICE METHOD NAMES OF EPOSTRANSACTION API***********************
  
  public static final String AUTHORISE_EPOS_TRANSACTION = "authoriseEPOSEMVTransaction";
  public static final String CAPTURE_EPOS_TRANSACTION   = "captureEPOSEMVTransaction";
  public static final String REVERSE_EPOS_TRANSACTION   = "reverseEPOSEMVTransaction";
  /**
   * The method value isConnectionLive and its response CheckEPOSServerConnectionResponse share no
   * stem, so they are linked only through these constants.
   */
  public static final String CHECK_CONNECTION           = "isConnectionLive";
  public static final String DO_RECONCILIATION          = "doReconciliation";
  public static final String CANCEL_TRANSACTION         = "cancelEPOSEMVTransaction";
  public static final String BATCH_TOTALS_REPORT        = "getBatchTotalsReport";
  /**
   * completePreSales goes with PreSalesCompletionRequest and PreSalesCompletionResponse.
   */
  public static final String PRE_SALES_COMPLETION       = "completePreSales";
  public static final String REFUND_REFERENCE           = "refundReference";
  public static final String ACTIVATE_CARD              = "activateCard";
  public static final String LOAD_CARD                  = "loadCard";
  public static final String BALANCE_ENQUIRY            = "balanceEnquiry";
  public static final String CARD_TRANSFER_TRANSACTION  = "cardTransferTransaction";
  
  /**
   * Unlike authoriseEPOSEMVTransaction, this method value carries no EPOSEMV part. Gift card
   * authorisation therefore uses its own method, request and response names.
   */
  public static final String AUTHORISE_GIFTCARD_TRANSACTION = "authoriseGiftCardTransaction";
  /**
   * The Canada variants have method values separate from the plain EPOS ones above. A Canada call
   * is selected by choosing these values, not by a flag.
   */
  public static final String AUTHORISE_CANADA_EPOS_TRANSACTION = "authoriseCanadaEPOSEMVTransaction";
  public static final String CANADA_PRE_SALES_COMPLETION = "completeCanadaPreSales";
  public static final String CAPTURE_CANADA_EPOS_TRANSACTION = "captureCanadaEPOSEMVTransaction";
  
  /**
   * chargeEPOSAccount is distinct from the ECOMM chargeAccount (CHARGE_ACCOUNT), and each has its
   * own response name.
   */
  public static final String CHARGE_EPOS_ACCOUNT            = "chargeEPOSAccount";

  //*****************ECOMM METHOD NAMES OF EPOSTRANSACTION API***********************
  public static final String BEGIN_ECOMM_TRANSACTION = "beginECOMMTransaction";
  public static final String AUTHENTICATE_ECOMM_TRANSACTION = "authenticateECOMMTransaction";
  public static final String AUTHORISE_ECOMM_TRANSACTION = "authoriseECOMMTransaction";
  /**
   * Despite the constant name, the value is endECOMMTransaction. It matches
   * EndECOMMTransactionRequest and EndECOMMTransactionResponse rather than the EPOS pre-sales
   * names.
   */
  public static final String INTERNET_PRE_SALES_COMPLETION = "endECOMMTransaction";
  public static final String REFUND_ECOMM_TRANSACTION = "refundECOMMTransaction";
  public static final String CHARGE_ACCOUNT = "chargeAccount";
  public static final String CARDS_IN_WALLET = "getCardsInWallet";
  /**
   * This method value drops the ECOMM part (removeCardFromWallet), while its request and response
   * values keep RemoveCardFromWalletECOMMTransaction. removeSubscription follows the same pattern.
   */
  public static final String REMOVE_CARD_FROM_WALLET_ECOMM_TRANSACTION = "removeCardFromWallet";
  public static final String REMOVE_SUBSCRIPTION_ECOMM_TRANSACTION = "removeSubscription";
 
  
  //*****************SERVICE PARAMETERS OF EPOSTRANSACTION API ***********************
  
  public static final String API_REQUEST_PARAMTER                  = "APIRequestParameter";
  public static final String AUTHORISE_EPOS_TRANS_REQUEST          = "AuthoriseEPOSTransactionRequest";
  public static final String CAPTURE_EPOS_TRANS_REQUEST            = "CaptureEPOSTransactionRequest";
  public static final String REVERSE_EPOS_TRANS_REQUEST            = "ReverseEPOSTransactionRequest";
  public static final String DO_RECONCILIATION_REQUEST             = "ReconciliationRequest";
  public static final String CANCEL_REQUEST                        = "CancelEPOSTransactionRequest";
  public static final String TOTALS_REPORT_REQUEST                 = "BatchTotalsReportRequest";
  public static final String PRE_SALES_COMPLETION_REQUEST          = "PreSalesCompletionRequest";
  public static final String REFUND_REFERENCE_REQUEST              = "RefundReferenceRequest";
  public static final String CARD_ACTIVATION_REQUEST               = "CardActivationRequest";
  public static final String CARD_LOAD_REQUEST                     = "CardLoadRequest";
  public static final String BALANCE_ENQUIRY_REQUEST               = "BalanceEnquiryRequest";
	
  //GIFT card request messages
  public static final String AUTHORISE_GIFTCARD_TRANS_REQUEST = "AuthoriseGiftCardTransactionRequest";  
    
  //ECOMM request messages
  public static final String BEGIN_ECOMM_TRANSACTION_REQUEST = "BeginECOMMTransactionRequest";
  public static final String AUTHENTICATE_ECOMM_TRANSACTION_REQUEST = "AuthenticateECOMMTransactionRequest";
  public static final String AUTHORISE_ECOMM_TRANSACTION_REQUEST = "AuthoriseECOMMTransactionRequest";
  public static final String REFUND_ECOMM_TRANSACTION_REQUEST = "RefundECOMMTransactionRequest";
  public static final String END_ECOMM_TRANSACTION_REQUEST = "EndECOMMTransactionRequest";
  public static final String CHARGE_ACCOUNT_REQUEST = "ChargeAccountRequest";
  public static final String CARDS_IN_WALLET_REQUEST = "CardsInWalletRequest";
  public static final String REMOVE_CARD_FROM_WALLET_ECOMM_TRANSACTION_REQUEST = "RemoveCardFromWalletECOMMTransactionRequest";
  public static final String REMOVE_SUBSCRIPTION_ECOMM_TRANSACTION_REQUEST = "RemoveSubscriptionECOMMTransactionRequest";
  
  
  public static final String API_RESPONSE_PARAMETER                = "APIResponseParameter";
  public static final String AUTHORISE_EPOS_TRANS_RESPONSE         = "AuthoriseEPOSTransactionResponse";
  public static final String CAPTURE_EPOS_TRANS_RESPONSE           = "CaptureEPOSTransactionResponse";
  public static final String REVERSE_EPOS_TRANS_RESPONSE           = "ReverseEPOSTransactionResponse";
  public static final String CHECK_CONNECTION_RESPONSE             = "CheckEPOSServerConnectionResponse";
  public static final String DO_RECONCILIATION_RESPONSE            = "ReconciliationResponse";
  public static final String CANCEL_RESPONSE                       = "CancelEPOSTransactionResponse";
  public static final String TOTALS_REPORT_RESPONSE                = "BatchTotalsReportResponse";
  public static final String PRE_SALES_COMPLETION_RESPONSE         = "PreSalesCompletionResponse";
  public static final String REFUND_REFERENCE_RESPONSE             = "RefundReferenceResponse";
  /**
   * Both response values drop the Card prefix, giving ActivationResponse and LoadResponse, while
   * the requests keep it as CardActivationRequest and CardLoadRequest.
   */
  public static final String CARD_ACTIVATION_RESPONSE              = "ActivationResponse";
  public static final String CARD_LOAD_RESPONSE                    = "LoadResponse";
  public static final String BALANCE_ENQUIRY_RESPONSE              = "BalanceEnquiryResponse";

  public static final String AUTHORISE_GIFTCARD_TRANS_RESPONSE = "AuthoriseGiftCardTransactionResponse";
  
  /**
   * This differs from PRE_SALES_COMPLETION_RESPONSE: CompletePreSalesResponse and
   * PreSalesCompletionResponse are different strings, so a comparison against one never matches
   * the other.
   */
  public static final String COMPLETE_PRE_SALES_RESPONSE = "CompletePreSalesResponse";
  public static final String AUTHORISE_CANADA_EPOS_TRANS_RESPONSE = "AuthoriseCanadaEPOSTransactionResponse";
   
   
  
  public static final String CHARGE_EPOS_ACCOUNT_RESPONSE  = "ChargeEPOSAccountResponse";
  
  //ECOMM response messages
  public static final String BEGIN_ECOMM_TRANSACTION_RESPONSE = "BeginECOMMTransactionResponse";
  public static final String AUTHENTICATE_ECOMM_TRANSACTION_RESPONSE = "AuthenticateECOMMTransactionResponse";
  public static final String AUTHORISE_ECOMM_TRANSACTION_RESPONSE = "AuthoriseECOMMTransactionResponse";
  public static final String REFUND_ECOMM_TRANSACTION_RESPONSE = "RefundECOMMTransactionResponse";
  public static final String END_ECOMM_TRANSACTION_RESPONSE = "EndECOMMTransactionResponse";
  public static final String CHARGE_ACCOUNT_RESPONSE = "ChargeAccountResponse";
  public static final String CARDS_IN_WALLET_RESPONSE = "CardsInWalletResponse";
  public static final String REMOVE_CARD_FROM_WALLET_ECOMM_TRANSACTION_RESPONSE = "RemoveCardFromWalletECOMMTransactionResponse";
  public static final String REMOVE_SUBSCRIPTION_ECOMM_TRANSACTION_RESPONSE = "RemoveSubscriptionECOMMTransactionResponse";
  
  //EPOS TCS
  
  public static final String AUTHORISE_TCS_EPOS_TRANSACTION = "authoriseTCSEPOSEMVTransaction"; 
  /**
   * This is a different response name from AuthoriseEPOSTransactionResponse, so the TCS and plain
   * EPOS authorise calls answer under separate parameter names.
   */
  public static final String AUTHORISE_TCS_EPOS_TRANS_RESPONSE     = "AuthoriseTCSEPOSTransactionResponse";
 
 
	/**
	 * Values keep a lower-case "and", as in GetDCCandVATEligibilityRequest. A case-sensitive
	 * comparison with GetDCCAndVATEligibilityRequest would not match.
	 */
	public static final String GET_DCC_AND_VAT_ELIGIBITY_REQUEST  = "GetDCCandVATEligibilityRequest";
	public static final String GET_DCC_AND_VAT_CONFIRMATION_REQUEST = "GetDCCandVATConfirmationRequest";

	/**
	 * getVATRefundVoucher is the one method in this group whose value does not carry DCCandVAT.
	 */
	public static final String GET_DCC_AND_VAT_ELIGIBILITY = "getDCCandVATEligibility";
	public static final String GET_VAT_REFUND_VOUCHER = "getVATRefundVoucher";
	public static final String GET_DCC_AND_VAT_CONFIRMATION = "getDCCandVATConfirmation";
 
	public static final String GET_DCC_AND_VAT_ELIGIBITY_RESPONSE  = "GetDCCandVATEligibilityResponse";
	public static final String GET_DCC_AND_VAT_CONFIRMATION_RESPONSE = "GetDCCandVATConfirmationResponse";
	
	/**
	 * Gift card capture has its own method and response values, separate from
	 * captureEPOSEMVTransaction and CaptureEPOSTransactionResponse.
	 */
	public static final String CAPTURE_GIFT_CARD_EPOS_TRANSACTION = "captureGiftCardEPOSEMVTransaction";
	public static final String CAPTURE_GIFT_CARD_EPOS_TRANSACTION_RESPONSE = "CaptureGiftCardEPOSTransactionResponse";
	
	/**
	 * The request and response share the GetCardType stem, but the method value is
	 * getCardTypeDetails, so it is not simply the request stem in lower case.
	 */
	public static final String GET_CARD_TYPE_RESPONSE = "GetCardTypeResponse";
	public static final String GET_CARD_TYPE_REQUEST = "GetCardTypeRequest";
	public static final String GET_CARD_TYPE_DETAILS = "getCardTypeDetails";
	
}
