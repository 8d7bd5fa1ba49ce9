/*
 * Wraps each operation of a remote SOAP payment service in a typed method that sends one request
 * bean and casts the returned bean. Class initialisation reads the service namespace, main URL and
 * standby URL from a properties file. It then registers every request and response class with a
 * bean serializer under that namespace, and each instance is built from those static values. A
 * per-instance flag picks the main or standby URL for each call, and the private call method turns
 * every SOAPClientException into null, so callers test for null rather than catching exceptions.
 */
package yes.api.client.epostransaction;

import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.Properties;

import org.apache.soap.Constants;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.util.xml.QName;

import yes.api.client.SOAPClient;
import yes.api.client.SOAPClientException;
import yes.api.parameters.APIRequestParameter;
import yes.api.parameters.APIResponseParameter;
import yes.api.parameters.request.AuthenticateECOMMTransactionRequest;
import yes.api.parameters.request.AuthoriseECOMMTransactionRequest;
import yes.api.parameters.request.AuthoriseEPOSTransactionRequest;
import yes.api.parameters.request.AuthoriseGiftCardTransactionRequest;
import yes.api.parameters.request.BalanceEnquiryRequest;
import yes.api.parameters.request.BatchTotalsReportRequest;
import yes.api.parameters.request.BeginECOMMTransactionRequest;
import yes.api.parameters.request.CancelEPOSTransactionRequest;
import yes.api.parameters.request.CaptureEPOSTransactionRequest;
import yes.api.parameters.request.CardActivationRequest;
import yes.api.parameters.request.CardLoadRequest;
import yes.api.parameters.request.CardsInWalletRequest;
import yes.api.parameters.request.ChargeAccountRequest;
import yes.api.parameters.request.EndECOMMTransactionRequest;
import yes.api.parameters.request.GetCardTypeRequest;
import yes.api.parameters.request.GetDCCandVATConfirmationRequest;
import yes.api.parameters.request.GetDCCandVATEligibilityRequest;
import yes.api.parameters.request.PreSalesCompletionRequest;
import yes.api.parameters.request.ReconciliationRequest;
import yes.api.parameters.request.RefundECOMMTransactionRequest;
import yes.api.parameters.request.RefundReferenceRequest;
import yes.api.parameters.request.RemoveCardFromWalletECOMMTransactionRequest;
import yes.api.parameters.request.RemoveSubscriptionECOMMTransactionRequest;
import yes.api.parameters.request.ReverseEPOSTransactionRequest;
import yes.api.parameters.response.ActivationResponse;
import yes.api.parameters.response.AuthenticateECOMMTransactionResponse;
import yes.api.parameters.response.AuthoriseECOMMTransactionResponse;
import yes.api.parameters.response.AuthoriseEPOSTransactionResponse;
import yes.api.parameters.response.AuthoriseGiftCardTransactionResponse;
import yes.api.parameters.response.BalanceEnquiryResponse;
import yes.api.parameters.response.BatchTotalsReportResponse;
import yes.api.parameters.response.BeginECOMMTransactionResponse;
import yes.api.parameters.response.CancelEPOSTransactionResponse;
import yes.api.parameters.response.CaptureEPOSTransactionResponse;
import yes.api.parameters.response.CaptureGiftCardEPOSTransactionResponse;
import yes.api.parameters.response.CardsInWalletResponse;
import yes.api.parameters.response.ChargeAccountResponse;
import yes.api.parameters.response.CheckEPOSServerConnectionResponse;
import yes.api.parameters.response.EndECOMMTransactionResponse;
import yes.api.parameters.response.GetCardTypeResponse;
import yes.api.parameters.response.GetDCCandVATConfirmationResponse;
import yes.api.parameters.response.GetDCCandVATEligibilityResponse;
import yes.api.parameters.response.LoadResponse;
import yes.api.parameters.response.PreSalesCompletionResponse;
import yes.api.parameters.response.ReconciliationResponse;
import yes.api.parameters.response.RefundECOMMTransactionResponse;
import yes.api.parameters.response.RefundReferenceResponse;
import yes.api.parameters.response.RemoveCardFromWalletECOMMTransactionResponse;
import yes.api.parameters.response.RemoveSubscriptionECOMMTransactionResponse;
import yes.api.parameters.response.ReverseEPOSTransactionResponse;
import yes.yeseft.util.CommonUtil;

/**
 * Client of the EPOS Transaction service of the YES payment gateway (method and type names in
 * EPOSTransactionClientConstants). Its URL, standby URL and namespace come from
 * MELVIRO_HOME/INSTANCE_01/properties/EPOSTransactionAPI.properties. Every call returns null
 * when it fails; callers switch to the standby URL with setStandbyMode().
 */
public class EPOSTransactionClient extends SOAPClient {

	/**
	 * Pieces of the settings path; loadProperties joins them around the home directory and a
	 * two-digit instance number.
	 */
	private static final String CONFIG_DIR = "/INSTANCE_";
	private static final String CONFIG_SUBDIR = "/properties/";
	private static final String CONFIG_FILE = "EPOSTransactionAPI.properties";
	/**
	 * Name given to the single SOAP parameter of every call.
	 */
	private static final String PARAM = "request";

	/**
	 * Shared by all instances; built once in the static initialiser and handed to SOAPClient by
	 * the constructor.
	 */
	private static SOAPMappingRegistry mappingRegistry;
	/**
	 * Declared before the static block, so these defaults are set before loadProperties runs; a
	 * static field declared after the block would have its initialiser run later and overwrite the
	 * loaded value.
	 */
	private static String namespace = "";
	private static String url = "";
	private static String standbyUrl = "";
	/**
	 * Per instance, unlike the URLs, so one client can be switched to the standby URL without
	 * affecting others.
	 */
	private boolean standby = false;

	static {
		// Must come first, because the QNames built below use namespace; before this call
		// namespace still holds its empty default.
		loadProperties();
		mappingRegistry = new SOAPMappingRegistry();
		// One serializer instance acts as both serializer and deserializer for every listed class.
		BeanSerializer beanSerializer = new BeanSerializer();
		// A class left out of this list gets no bean mapping in the registry, so a new request or
		// response type must be added here before it can be sent or read.
		Class[] types = { APIRequestParameter.class, AuthoriseEPOSTransactionRequest.class,
				CaptureEPOSTransactionRequest.class, ReverseEPOSTransactionRequest.class, ReconciliationRequest.class,
				CancelEPOSTransactionRequest.class, BatchTotalsReportRequest.class, PreSalesCompletionRequest.class,
				RefundReferenceRequest.class, BeginECOMMTransactionRequest.class, AuthenticateECOMMTransactionRequest.class,
				AuthoriseECOMMTransactionRequest.class, RefundECOMMTransactionRequest.class, EndECOMMTransactionRequest.class,
				ChargeAccountRequest.class, CardsInWalletRequest.class, RemoveCardFromWalletECOMMTransactionRequest.class,
				RemoveSubscriptionECOMMTransactionRequest.class, GetDCCandVATEligibilityRequest.class,
				GetDCCandVATConfirmationRequest.class, GetCardTypeRequest.class,
				APIResponseParameter.class, AuthoriseEPOSTransactionResponse.class, CaptureEPOSTransactionResponse.class,
				ReverseEPOSTransactionResponse.class, CheckEPOSServerConnectionResponse.class, ReconciliationResponse.class,
				CancelEPOSTransactionResponse.class, BatchTotalsReportResponse.class, PreSalesCompletionResponse.class,
				RefundReferenceResponse.class, BeginECOMMTransactionResponse.class, AuthenticateECOMMTransactionResponse.class,
				AuthoriseECOMMTransactionResponse.class, RefundECOMMTransactionResponse.class, EndECOMMTransactionResponse.class,
				ChargeAccountResponse.class, CardsInWalletResponse.class, RemoveCardFromWalletECOMMTransactionResponse.class,
				RemoveSubscriptionECOMMTransactionResponse.class, GetDCCandVATEligibilityResponse.class,
				GetDCCandVATConfirmationResponse.class, CaptureGiftCardEPOSTransactionResponse.class, GetCardTypeResponse.class,
				CardActivationRequest.class, CardLoadRequest.class, BalanceEnquiryRequest.class, AuthoriseGiftCardTransactionRequest.class,
				ActivationResponse.class, LoadResponse.class, BalanceEnquiryResponse.class, AuthoriseGiftCardTransactionResponse.class };
		for (int i = 0; i < types.length; i++) {
			String name = types[i].getName();
			// The local name is the simple class name: yes.api.parameters.request.CardLoadRequest
			// maps to CardLoadRequest in the configured namespace.
			QName qName = new QName(namespace, name.substring(name.lastIndexOf('.') + 1));
			// Registered under SOAP encoding, matching the encoding style SOAPClient sets on each
			// Call.
			mappingRegistry.mapTypes(Constants.NS_URI_SOAP_ENC, qName, types[i], beanSerializer, beanSerializer);
		}
	}

	private static synchronized void loadProperties() {
		String home = CommonUtil.getYesPayhome();
		// DecimalFormat("00") pads the instance number to two digits, so with a home of /opt/pay
		// the path is /opt/pay/INSTANCE_01/properties/EPOSTransactionAPI.properties; a null home
		// gives a path starting at /INSTANCE_01.
		String configFile = (home == null ? "" : home) + CONFIG_DIR + new DecimalFormat("00").format(1) + CONFIG_SUBDIR
				+ CONFIG_FILE;
		Properties props = new Properties();
		// The stream is closed by try-with-resources; any failure, a missing file included, is
		// only printed, and loading goes on with empty properties.
		try (FileInputStream in = new FileInputStream(configFile)) {
			props.load(in);
		} catch (Exception e) {
			System.err.println("Unable to load the EPOS Transaction API settings " + configFile);
		}
		namespace = props.getProperty("namespace", "");
		url = props.getProperty("url", "");
		standbyUrl = props.getProperty("standbyUrl", "");
	}

	public EPOSTransactionClient() {
		// Reads the static url and namespace at construction time; the main URL is fixed in the
		// base class here, while the standby URL is read again on each call.
		super(url, namespace, mappingRegistry);
	}

	public void setStandbyMode() {
		// Only sets a flag; calls made after it go to standbyUrl until resetStandbyMode clears it.
		standby = true;
	}

	public void resetStandbyMode() {
		standby = false;
	}

	/** Calls method with request (null: no parameter) at the URL in use; null when the call fails. */
	private Object call(Object request, Class type, String method) {
		// A null request makes SOAPClient send no parameter at all, so type is then unused; the
		// result is the bean the service returned, or null when it returned no value.
		try {
			if (!standby) {
				// The four-argument form uses the URL given to the constructor.
				return super.a(request, PARAM, type, method);
			}
			return super.a(request, PARAM, type, method, standbyUrl);
		} catch (SOAPClientException e) {
			return null;
		}
	}

	public CheckEPOSServerConnectionResponse isConnectionLive() {
		// The check takes no input, so null is passed for both request and type.
		CheckEPOSServerConnectionResponse response = (CheckEPOSServerConnectionResponse) call(null, null, EPOSTransactionClientConstants.CHECK_CONNECTION);
		// Never returns null: a failed or empty call yields a response built with false.
		return response != null ? response : new CheckEPOSServerConnectionResponse(false);
	}

	public AuthoriseEPOSTransactionResponse authoriseEPOSEMVTransaction(AuthoriseEPOSTransactionRequest request) {
		// The cast runs outside the try block in call, so a reply of another type throws
		// ClassCastException instead of becoming null.
		return (AuthoriseEPOSTransactionResponse) call(request, AuthoriseEPOSTransactionRequest.class, EPOSTransactionClientConstants.AUTHORISE_EPOS_TRANSACTION);
	}

	public CaptureEPOSTransactionResponse captureEPOSTransaction(CaptureEPOSTransactionRequest request) {
		return (CaptureEPOSTransactionResponse) call(request, CaptureEPOSTransactionRequest.class, EPOSTransactionClientConstants.CAPTURE_EPOS_TRANSACTION);
	}

	public CaptureGiftCardEPOSTransactionResponse captureGiftCardEPOSEMVTransaction(CaptureEPOSTransactionRequest request) {
		// Takes the same request class as captureEPOSTransaction but calls a different service
		// method and expects the gift-card response type.
		return (CaptureGiftCardEPOSTransactionResponse) call(request, CaptureEPOSTransactionRequest.class,
				EPOSTransactionClientConstants.CAPTURE_GIFT_CARD_EPOS_TRANSACTION);
	}

	public ActivationResponse activateCard(CardActivationRequest request) {
		// The gift-card request and response classes are in the static mapping list, so they
		// travel as beans like the card-payment ones.
		return (ActivationResponse) call(request, CardActivationRequest.class, EPOSTransactionClientConstants.ACTIVATE_CARD);
	}

	public LoadResponse loadCard(CardLoadRequest request) {
		return (LoadResponse) call(request, CardLoadRequest.class, EPOSTransactionClientConstants.LOAD_CARD);
	}

	public BalanceEnquiryResponse balanceEnquiry(BalanceEnquiryRequest request) {
		// Returns null rather than a zero balance when the call fails, so callers must not read a
		// null as an empty card.
		return (BalanceEnquiryResponse) call(request, BalanceEnquiryRequest.class, EPOSTransactionClientConstants.BALANCE_ENQUIRY);
	}

	public AuthoriseGiftCardTransactionResponse authoriseGiftCardTransaction(AuthoriseGiftCardTransactionRequest request) {
		return (AuthoriseGiftCardTransactionResponse) call(request, AuthoriseGiftCardTransactionRequest.class,
				EPOSTransactionClientConstants.AUTHORISE_GIFTCARD_TRANSACTION);
	}

	public ReverseEPOSTransactionResponse reverseEPOSEMVTransaction(ReverseEPOSTransactionRequest request) {
		return (ReverseEPOSTransactionResponse) call(request, ReverseEPOSTransactionRequest.class, EPOSTransactionClientConstants.REVERSE_EPOS_TRANSACTION);
	}

	public CancelEPOSTransactionResponse cancelEPOSEMVTransaction(CancelEPOSTransactionRequest request) {
		return (CancelEPOSTransactionResponse) call(request, CancelEPOSTransactionRequest.class, EPOSTransactionClientConstants.CANCEL_TRANSACTION);
	}

	public PreSalesCompletionResponse completePreSales(PreSalesCompletionRequest request) {
		// Like every typed method here, the request is passed through unchanged; building and
		// checking it is left to the caller.
		return (PreSalesCompletionResponse) call(request, PreSalesCompletionRequest.class, EPOSTransactionClientConstants.PRE_SALES_COMPLETION);
	}

	public RefundReferenceResponse refundReference(RefundReferenceRequest request) {
		return (RefundReferenceResponse) call(request, RefundReferenceRequest.class, EPOSTransactionClientConstants.REFUND_REFERENCE);
	}

	public BatchTotalsReportResponse getBatchTotalsReport(BatchTotalsReportRequest request) {
		return (BatchTotalsReportResponse) call(request, BatchTotalsReportRequest.class, EPOSTransactionClientConstants.BATCH_TOTALS_REPORT);
	}

	public ReconciliationResponse doReconciliation(ReconciliationRequest request) {
		// A null result can mean either a failed call or an empty reply.
		return (ReconciliationResponse) call(request, ReconciliationRequest.class, EPOSTransactionClientConstants.DO_RECONCILIATION);
	}

	public GetCardTypeResponse getCardTypeDetails(GetCardTypeRequest request) {
		return (GetCardTypeResponse) call(request, GetCardTypeRequest.class, EPOSTransactionClientConstants.GET_CARD_TYPE_DETAILS);
	}

	public GetDCCandVATEligibilityResponse getDCCandVATEligibility(String requestData) {
		// Builds the request bean from the raw string, so callers of the DCC and VAT methods pass
		// only requestData.
		GetDCCandVATEligibilityRequest request = new GetDCCandVATEligibilityRequest();
		request.setRequestData(requestData);
		return (GetDCCandVATEligibilityResponse) call(request, GetDCCandVATEligibilityRequest.class, EPOSTransactionClientConstants.GET_DCC_AND_VAT_ELIGIBILITY);
	}

	public GetDCCandVATEligibilityResponse getVATRefundVoucher(String requestData) {
		// Reuses the eligibility request and response classes with a different service method.
		GetDCCandVATEligibilityRequest request = new GetDCCandVATEligibilityRequest();
		request.setRequestData(requestData);
		return (GetDCCandVATEligibilityResponse) call(request, GetDCCandVATEligibilityRequest.class, EPOSTransactionClientConstants.GET_VAT_REFUND_VOUCHER);
	}

	public GetDCCandVATConfirmationResponse getDCCandVATConfirmation(String requestData) {
		// Same wrapping as getDCCandVATEligibility, with the confirmation request and response
		// types.
		GetDCCandVATConfirmationRequest request = new GetDCCandVATConfirmationRequest();
		request.setRequestData(requestData);
		return (GetDCCandVATConfirmationResponse) call(request, GetDCCandVATConfirmationRequest.class, EPOSTransactionClientConstants.GET_DCC_AND_VAT_CONFIRMATION);
	}

	public BeginECOMMTransactionResponse beginECOMMTransaction(BeginECOMMTransactionRequest request) {
		// The ECOMM methods share the same URL choice and null-on-failure handling as the EPOS
		// ones.
		return (BeginECOMMTransactionResponse) call(request, BeginECOMMTransactionRequest.class, EPOSTransactionClientConstants.BEGIN_ECOMM_TRANSACTION);
	}

	public AuthenticateECOMMTransactionResponse authenticateECOMMTransaction(AuthenticateECOMMTransactionRequest request) {
		return (AuthenticateECOMMTransactionResponse) call(request, AuthenticateECOMMTransactionRequest.class,
				EPOSTransactionClientConstants.AUTHENTICATE_ECOMM_TRANSACTION);
	}

	public AuthoriseECOMMTransactionResponse authoriseECOMMTransaction(AuthoriseECOMMTransactionRequest request) {
		return (AuthoriseECOMMTransactionResponse) call(request, AuthoriseECOMMTransactionRequest.class, EPOSTransactionClientConstants.AUTHORISE_ECOMM_TRANSACTION);
	}

	public EndECOMMTransactionResponse endECOMMTransaction(EndECOMMTransactionRequest request) {
		return (EndECOMMTransactionResponse) call(request, EndECOMMTransactionRequest.class, EPOSTransactionClientConstants.INTERNET_PRE_SALES_COMPLETION);
	}

	public RefundECOMMTransactionResponse refundECOMMTransaction(RefundECOMMTransactionRequest request) {
		return (RefundECOMMTransactionResponse) call(request, RefundECOMMTransactionRequest.class, EPOSTransactionClientConstants.REFUND_ECOMM_TRANSACTION);
	}

	public ChargeAccountResponse chargeAccount(ChargeAccountRequest request) {
		// In standby mode this charge goes to standbyUrl, like every other call on this instance.
		return (ChargeAccountResponse) call(request, ChargeAccountRequest.class, EPOSTransactionClientConstants.CHARGE_ACCOUNT);
	}

	public CardsInWalletResponse getCardsInWallet(CardsInWalletRequest request) {
		return (CardsInWalletResponse) call(request, CardsInWalletRequest.class, EPOSTransactionClientConstants.CARDS_IN_WALLET);
	}

	public RemoveCardFromWalletECOMMTransactionResponse removeCardFromWallet(RemoveCardFromWalletECOMMTransactionRequest request) {
		// Returns null when the call fails or the service returns no value, so a null does not
		// show whether the card was removed.
		return (RemoveCardFromWalletECOMMTransactionResponse) call(request, RemoveCardFromWalletECOMMTransactionRequest.class,
				EPOSTransactionClientConstants.REMOVE_CARD_FROM_WALLET_ECOMM_TRANSACTION);
	}

	public RemoveSubscriptionECOMMTransactionResponse removeSubscription(RemoveSubscriptionECOMMTransactionRequest request) {
		// Returns the bean from the service as is; reading its outcome is left to the caller.
		return (RemoveSubscriptionECOMMTransactionResponse) call(request, RemoveSubscriptionECOMMTransactionRequest.class,
				EPOSTransactionClientConstants.REMOVE_SUBSCRIPTION_ECOMM_TRANSACTION);
	}
}
