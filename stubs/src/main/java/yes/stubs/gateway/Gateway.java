/*
 * Answers the gateway's EPOS, gift card, DCC and VAT, ECOMM and EFT Dataset calls by name,
 * deciding from files under the gateway folder; no issuer, acquirer or card scheme is contacted,
 * and approvals come only from decide's per-PAN rules. call and page are synchronized and share
 * the in-memory authorisations, batch, ECOMM transactions, eligibility serials and download times,
 * and one sequence numbers auth ids, PGTRs and serials. Authorisations wait until a reverse or
 * pre-sale completion takes them; captures, ECOMM ends, charges and refunds enter the batch
 * through keep, and a Z report or reconciliation clears a terminal's counted captures.
 */
package yes.stubs.gateway;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import yes.api.eftdataset.objects.EFTIssuerDataSet;
import yes.api.eftdataset.objects.EFTIssuerDataSetList;
import yes.api.eftdataset.objects.KeyChangeRequest;
import yes.api.eftdataset.objects.KeyChangeResponse;
import yes.api.eftdataset.objects.KeyStatusRequest;
import yes.api.eftdataset.objects.KeyStatusResponse;
import yes.api.epostransaction.objects.DCCResponse;
import yes.api.epostransaction.objects.DCCandVATEligibilityResponse;
import yes.api.epostransaction.objects.MainFields;
import yes.api.epostransaction.objects.VATResponse;
import yes.api.epostransaction.objects.VoucherDetails;
import yes.api.parameters.request.AttendantPINResetRequest;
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
import yes.api.parameters.request.CtlsEMVConfigurationRequest;
import yes.api.parameters.request.EFTDatasetRequest;
import yes.api.parameters.request.EFTDatasetStatusExRequest;
import yes.api.parameters.request.EFTDatasetStatusRequest;
import yes.api.parameters.request.EFTKeyChangeRequest;
import yes.api.parameters.request.EFTKeyChangeRequestEx;
import yes.api.parameters.request.EFTKeyStatusRequest;
import yes.api.parameters.request.EMVConfigurationRequest;
import yes.api.parameters.request.EMVConfigurationRequestEx;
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
import yes.api.parameters.response.CtlsEMVConfigurationResponse;
import yes.api.parameters.response.EFTDatasetResponse;
import yes.api.parameters.response.EFTDatasetStatusExResponse;
import yes.api.parameters.response.EFTDatasetStatusResponse;
import yes.api.parameters.response.EFTKeyChangeResponse;
import yes.api.parameters.response.EFTKeyStatusResponse;
import yes.api.parameters.response.EMVConfigurationResponse;
import yes.api.parameters.response.EMVConfigurationResponseEx;
import yes.api.parameters.response.EndECOMMTransactionResponse;
import yes.api.parameters.response.GetCardTypeResponse;
import yes.api.parameters.response.GetDCCandVATConfirmationResponse;
import yes.api.parameters.response.GetDCCandVATEligibilityResponse;
import yes.api.parameters.response.HotCardListResponse;
import yes.api.parameters.response.LoadResponse;
import yes.api.parameters.response.PreSalesCompletionResponse;
import yes.api.parameters.response.ReconciliationResponse;
import yes.api.parameters.response.RefundECOMMTransactionResponse;
import yes.api.parameters.response.RefundReferenceResponse;
import yes.api.parameters.response.RemoveCardFromWalletECOMMTransactionResponse;
import yes.api.parameters.response.RemoveSubscriptionECOMMTransactionResponse;
import yes.api.parameters.response.ReverseEPOSTransactionResponse;
import yes.util.CryptUtils;
import yes.util.Hex;

/**
 * Stand-in for the work of the YES payment gateway's EPOS Transaction and EFT Dataset services
 * (see GatewayServer). It decides from the data under MELVIRO_HOME/gateway: cards.properties
 * (the cards it knows, each with its limit in minor units, or "refused", or "referral": decision 2,
 * the capture after the bank's voice authorisation is kept as any), merchant_MID.xml (the
 * merchants it serves), issuer.xml and acquirer.xml (datasets, issuer ranges and card types),
 * emv.properties and ctlsemv.properties (EMV configuration), wallet.properties (stored cards) and
 * gateway.properties (the ECOMM payment page and 3-D Secure ACS URLs), giftcards.properties (the gift
 * cards it knows, each with its balance in minor units once activated, or "inactive"; rewritten as the
 * balances change), miura (a Miura pad's EMV configuration files, served with its key change); while
 * captures.refused is there it refuses captures (status 1). Authorisations, captures
 * and the batch live in memory for as long as the program runs.
 */
public class Gateway {

	private static final String APPROVED = "00";
	private static final String DO_NOT_HONOUR = "05";
	private static final String INVALID_MERCHANT = "03";
	private static final String NOT_SUFFICIENT_FUNDS = "51";
	private static final String INVALID_CARD = "14";
	private static final String NO_RECORD = "25";
	/** A card marked "referral": the issuer asks for a call (decision 2, YESAPIConstants.TRANSACTION_REFERRAL). */
	private static final String REFERRAL = "02";
	private static final int REFUND = 20;
	private static final int CANCEL_INVALID_STATE = 24, CANCEL_NOT_A_SALE = 25, CANCEL_NOT_FOUND = 26;

	/** One authorisation or capture. */
	static class Txn {
		String merchantId, terminalId, reference, pan, authCode, pgtr;
		long amount, authId;
		int type;
		boolean preAuth, declined;
	}

	private final File dir;
	private final Properties cards;
	private final Properties settings;
	private final Properties wallet;
	private final Properties keys;
	private final Properties giftCards;
	private final SecureRandom random = new SecureRandom();
	private final Map<Long, Txn> authorisations = new LinkedHashMap<Long, Txn>();
	private final List<Txn> batch = new ArrayList<Txn>();
	private final Map<String, Long> downloaded = new HashMap<String, Long>();
	private long sequence = System.currentTimeMillis() / 1000;
	private int batchNo = 1;

	public Gateway(String home) throws Exception {
		dir = new File(home, "gateway");
		cards = load("cards.properties");
		settings = load("gateway.properties");
		wallet = load("wallet.properties");
		keys = load("keys.properties");
		giftCards = load("giftcards.properties");
	}

	String setting(String key) {
		return settings.getProperty(key);
	}

	void setSetting(String key, String value) {
		settings.setProperty(key, value);
	}

	private String pathOf(String key) {
		try {
			return new java.net.URL(settings.getProperty(key)).getPath();
		} catch (java.net.MalformedURLException e) {
			return null;
		}
	}

	private Properties load(String name) throws Exception {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(new File(dir, name))) {
			props.load(in);
		}
		return props;
	}

	/** Runs one service method on its parameter and returns its answer. */
	public synchronized Object call(String method, Object param) throws Exception {
		switch (method) {
		case "isConnectionLive":
			return new CheckEPOSServerConnectionResponse(true);
		case "authoriseEPOSEMVTransaction":
			return authorise(xml(((AuthoriseEPOSTransactionRequest) param).getRequestData()));
		case "captureEPOSEMVTransaction":
			if (new File(dir, "captures.refused").exists()) // while this file is there the gateway takes no captures
				return new CaptureEPOSTransactionResponse(1, null);
			return new CaptureEPOSTransactionResponse(0, capture(xml(((CaptureEPOSTransactionRequest) param).getRequestData())));
		case "captureGiftCardEPOSEMVTransaction": {
			Document request = xml(((CaptureEPOSTransactionRequest) param).getRequestData());
			CaptureGiftCardEPOSTransactionResponse response = new CaptureGiftCardEPOSTransactionResponse(0, capture(request));
			response.setBalance(number(giftCards.getProperty(String.valueOf(text(request, "PAN")), "0").trim()));
			return response;
		}
		case "activateCard":
			return activateGiftCard(xml(((CardActivationRequest) param).getRequestData()));
		case "loadCard":
			return loadGiftCard(xml(((CardLoadRequest) param).getRequestData()));
		case "balanceEnquiry":
			return giftCardBalance(xml(((BalanceEnquiryRequest) param).getRequestData()));
		case "authoriseGiftCardTransaction":
			return authoriseGiftCard(xml(((AuthoriseGiftCardTransactionRequest) param).getRequestData()));
		case "reverseEPOSEMVTransaction":
			return reverse(xml(((ReverseEPOSTransactionRequest) param).getRequestData()));
		case "cancelEPOSEMVTransaction":
			return cancel(xml(((CancelEPOSTransactionRequest) param).getRequestData()));
		case "completePreSales":
			return completePreSales(xml(((PreSalesCompletionRequest) param).getRequestData()));
		case "refundReference":
			return refundReference(xml(((RefundReferenceRequest) param).getRequestData()));
		case "getBatchTotalsReport": {
			Document request = xml(((BatchTotalsReportRequest) param).getRequestData());
			String merchantId = text(request, "MID", "MerchantId"), terminalId = text(request, "TID", "TerminalId");
			String report = report(merchantId, terminalId);
			if (number(text(request, "ReportType")) == 1) { // a Z report (end of day) closes the terminal's batch
				batch.removeIf(txn -> inBatch(txn, merchantId, terminalId));
				batchNo++;
			}
			return new BatchTotalsReportResponse(0, report);
		}
		case "doReconciliation":
			return reconcile((ReconciliationRequest) param);
		case "getCardTypeDetails":
			return cardType(xml(((GetCardTypeRequest) param).getRequestData()));
		case "beginECOMMTransaction":
			return beginECOMM(xml(((BeginECOMMTransactionRequest) param).getRequestData()));
		case "authenticateECOMMTransaction":
			return authenticateECOMM(xml(((AuthenticateECOMMTransactionRequest) param).getRequestData()));
		case "authoriseECOMMTransaction":
			return authoriseECOMM(xml(((AuthoriseECOMMTransactionRequest) param).getRequestData()));
		case "endECOMMTransaction":
			return endECOMM(xml(((EndECOMMTransactionRequest) param).getRequestData()));
		case "refundECOMMTransaction": {
			Document request = xml(((RefundECOMMTransactionRequest) param).getRequestData());
			return new RefundECOMMTransactionResponse(0, refund(text(request, "PGTR"), number(text(request, "AmountTimes100"))));
		}
		case "getCardsInWallet":
			return cardsInWallet(xml(((CardsInWalletRequest) param).getRequestData()));
		case "getDCCandVATEligibility":
			return eligibility(xml(((GetDCCandVATEligibilityRequest) param).getRequestData()), false);
		case "getVATRefundVoucher":
			return eligibility(xml(((GetDCCandVATEligibilityRequest) param).getRequestData()), true);
		case "getDCCandVATConfirmation": {
			Document request = xml(((GetDCCandVATConfirmationRequest) param).getRequestData());
			boolean dcc = eligibilities.remove(text(request, "DccEligibilitySerial"));
			boolean vat = eligibilities.remove(text(request, "VatEligibilitySerial"));
			GetDCCandVATConfirmationResponse response = new GetDCCandVATConfirmationResponse(dcc || vat ? 0 : 1);
			response.setResponseData("<DCCandVATConfirmationResponse><Result>" + (dcc || vat ? 0 : 1) + "</Result></DCCandVATConfirmationResponse>");
			return response;
		}
		case "chargeAccount":
			return chargeAccount(xml(((ChargeAccountRequest) param).getRequestData()));
		case "removeSubscription": {
			Document request = xml(((RemoveSubscriptionECOMMTransactionRequest) param).getRequestData());
			String key = "subscription." + text(request, "SubscriptionReference");
			boolean removed = knownMerchant(text(request, "MerchantId")) && wallet.remove(key) != null;
			return new RemoveSubscriptionECOMMTransactionResponse(removed ? 0 : 1);
		}
		case "removeCardFromWallet":
			return removeCardFromWallet(xml(((RemoveCardFromWalletECOMMTransactionRequest) param).getRequestData()));
		default:
			return callEFTDataset(method, param);
		}
	}

	// ------------------------------------------------------------------ EPOS Transaction service

	private boolean knownMerchant(String merchantId) {
		return merchantId != null && merchantId.length() > 0 && new File(dir, "merchant_" + merchantId + ".xml").isFile();
	}

	/** The response code of an authorisation of amount on pan: approved, refused, over the limit or unknown. */
	private String decide(String merchantId, String pan, long amount) {
		if (!knownMerchant(merchantId)) {
			return INVALID_MERCHANT;
		}
		String card = pan == null ? null : cards.getProperty(pan.trim());
		if (card == null) {
			return INVALID_CARD;
		}
		if (card.trim().equalsIgnoreCase("refused")) {
			return DO_NOT_HONOUR;
		}
		if (card.trim().equalsIgnoreCase("referral")) {
			return REFERRAL;
		}
		return amount <= Long.parseLong(card.trim()) ? APPROVED : NOT_SUFFICIENT_FUNDS;
	}

	private AuthoriseEPOSTransactionResponse authorise(Document request) {
		Txn txn = new Txn();
		txn.merchantId = text(request, "MID");
		txn.terminalId = text(request, "TID");
		txn.reference = text(request, "TransReferenceNumber", "TransReference");
		txn.pan = pan(request);
		txn.amount = number(text(request, "Amnt")) + number(text(request, "CashAmnt"));
		txn.preAuth = "true".equalsIgnoreCase(text(request, "PreAuthFlag"));
		if (text(request, "AVSDetails") != null) { // security code | address | post code, shown (no address is verified here)
			System.out.println("[Gateway] " + txn.reference + " AVS details " + text(request, "AVSDetails"));
		}
		String code = decide(txn.merchantId, txn.pan, txn.amount);
		AuthoriseEPOSTransactionResponse response = new AuthoriseEPOSTransactionResponse(0);
		response.setAuthorisationResponseCode(code);
		response.setICCTransaction(text(request, "ICCData") != null);
		if (APPROVED.equals(code)) {
			// The authorisation code is six random digits made here, where a real authorisation
			// gets its code from the issuer's answer. A later capture's AuthCode is never compared
			// with it.
			txn.authCode = String.format("%06d", random.nextInt(1000000));
			txn.authId = ++sequence;
			authorisations.put(txn.authId, txn);
			response.setAuthorisationDecision(1);
			response.setAuthorisationCode(txn.authCode);
			response.setAuthorisationId(txn.authId);
		} else if (REFERRAL.equals(code)) { // the capture that follows carries the voice authorisation code
			response.setAuthorisationDecision(yes.api.YESAPIConstants.TRANSACTION_REFERRAL);
		}
		return response;
	}

	/**
	 * The card's PAN: a PAN the pad masked (a Miura pad's swiped card) is taken from its SRED data
	 * (CHDEncryptionData, MIURA_DUKPT_DATA), which the stand-in pad sends in the clear: track 2 in hex, PAN D YYMM.
	 */
	private static String pan(Document request) {
		String pan = text(request, "PAN"), sred = text(request, "CHDEncryptionData");
		if (pan != null && !pan.matches("\\d+") && "MIURA_DUKPT_DATA".equals(text(request, "CHDEncryptionType")) && sred != null && sred.indexOf('D') > 0) {
			return sred.substring(0, sred.indexOf('D'));
		}
		return pan;
	}

	private String newPGTR() {
		return new SimpleDateFormat("yyMMdd").format(new Date()) + String.format("%012d", ++sequence);
	}

	/** Keeps a capture in the batch and returns its PGTR. */
	private String capture(Document request) {
		Txn txn = new Txn();
		txn.merchantId = text(request, "MID");
		txn.terminalId = text(request, "TID");
		txn.reference = text(request, "TransReference", "TransReferenceNumber");
		txn.pan = pan(request);
		txn.amount = number(text(request, "Amnt")) + ("true".equals(text(request, "CashIndicator")) ? 0 : number(text(request, "CashAmnt"))); // a cash sale's CashAmnt is the change given
		txn.type = (int) number(text(request, "TransType"));
		txn.authCode = text(request, "AuthCode");
		txn.authId = number(text(request, "AuthId"));
		txn.declined = number(text(request, "TransResult")) > 3; // a declined sale's capture: kept, out of the totals
		if (text(request, "DonationAmount") != null) { // a Pennies donation, within Amnt
			System.out.println("Gateway stand-in: capture " + txn.reference + " of " + txn.amount + " with donation " + text(request, "DonationAmount"));
		}
		return keep(txn);
	}

	private String keep(Txn txn) {
		txn.pgtr = newPGTR();
		batch.add(txn);
		return txn.pgtr;
	}

	/** Removes the authorisation and the captures of the request's transaction reference (or auth id). */
	private ReverseEPOSTransactionResponse reverse(Document request) {
		String reference = text(request, "TransReferenceNumber", "TransReference");
		long authId = number(text(request, "AuthId"));
		boolean found = false;
		for (Iterator<Txn> it = authorisations.values().iterator(); it.hasNext();) {
			Txn txn = it.next();
			if (txn.authId == authId || (reference != null && reference.equals(txn.reference))) {
				authId = txn.authId;
				it.remove();
				found = true;
			}
		}
		for (Iterator<Txn> it = batch.iterator(); it.hasNext();) {
			Txn txn = it.next();
			if ((reference != null && reference.equals(txn.reference)) || (authId != 0 && txn.authId == authId)) {
				it.remove();
				found = true;
			}
		}
		return new ReverseEPOSTransactionResponse(found ? APPROVED : NO_RECORD, authId);
	}

	/**
	 * Takes out of the batch the capture of the request's PGTR (or transaction reference). Refused with
	 * the cancel's codes the till's receipts print: 24 a declined capture, 25 not a sale, 26 not found.
	 */
	private CancelEPOSTransactionResponse cancel(Document request) {
		String pgtr = text(request, "PGTR");
		String reference = text(request, "TransReference", "TransReferenceNumber", "MerchantReference");
		for (Iterator<Txn> it = batch.iterator(); it.hasNext();) {
			Txn txn = it.next();
			if ((pgtr != null && pgtr.equals(txn.pgtr)) || (pgtr == null && reference != null && reference.equals(txn.reference))) {
				if (txn.declined || txn.type == REFUND) {
					return new CancelEPOSTransactionResponse(0, txn.declined ? CANCEL_INVALID_STATE : CANCEL_NOT_A_SALE);
				}
				it.remove();
				return new CancelEPOSTransactionResponse(0, 0);
			}
		}
		return new CancelEPOSTransactionResponse(0, CANCEL_NOT_FOUND);
	}

	/** Completes a pre-authorisation (by its reference) with the final amount: a capture. */
	private PreSalesCompletionResponse completePreSales(Document request) {
		String reference = text(request, "MerchantReference");
		for (Iterator<Txn> it = authorisations.values().iterator(); it.hasNext();) {
			Txn txn = it.next();
			if (reference != null && reference.equals(txn.reference)) {
				it.remove();
				long amount = number(text(request, "Amount"));
				if (amount > txn.amount) {
					return new PreSalesCompletionResponse(1, null);
				}
				txn.amount = amount;
				return new PreSalesCompletionResponse(0, keep(txn));
			}
		}
		return new PreSalesCompletionResponse(1, null);
	}

	private RefundReferenceResponse refundReference(Document request) {
		String pgtr = refund(text(request, "PGTR"), number(text(request, "Amount", "Amnt")));
		RefundReferenceResponse response = new RefundReferenceResponse(pgtr == null ? 1 : 0, pgtr);
		response.setResponseCode(Integer.parseInt(pgtr == null ? NO_RECORD : APPROVED));
		return response;
	}

	/** A refund of at most the amount of the capture of pgtr: a credit in the batch. */
	private String refund(String pgtr, long amount) {
		for (Txn sale : new ArrayList<Txn>(batch)) {
			if (pgtr != null && pgtr.equals(sale.pgtr) && sale.type != REFUND && !sale.declined && amount <= sale.amount) {
				Txn txn = new Txn();
				txn.merchantId = sale.merchantId;
				txn.terminalId = sale.terminalId;
				txn.reference = sale.reference;
				txn.pan = sale.pan;
				txn.amount = amount;
				txn.type = REFUND;
				return keep(txn);
			}
		}
		return null;
	}

	private boolean inBatch(Txn txn, String merchantId, String terminalId) {
		return !txn.declined && (merchantId == null || merchantId.equals(txn.merchantId)) && (terminalId == null || terminalId.equals(txn.terminalId));
	}

	/** The batch totals of a terminal by card scheme, in the XML that TerminalRequestDispatcher prints. */
	private String report(String merchantId, String terminalId) throws Exception {
		Map<String, long[]> totals = new LinkedHashMap<String, long[]>();
		for (Txn txn : batch) {
			if (inBatch(txn, merchantId, terminalId)) {
				EFTIssuerDataSet issuer = issuer(txn.pan);
				String scheme = issuer == null ? "OTHER" : issuer.getName();
				long[] t = totals.computeIfAbsent(scheme, k -> new long[4]);
				int at = txn.type == REFUND ? 0 : 2; // credits (refunds) then debits (sales)
				t[at]++;
				t[at + 1] += txn.amount;
			}
		}
		StringBuilder xml = new StringBuilder("<BatchTotalsReport><ReportDate>")
				.append(new SimpleDateFormat("ddMMyyyy").format(new Date())).append("</ReportDate><FCR>").append(batchNo).append("</FCR>");
		for (Map.Entry<String, long[]> e : totals.entrySet()) {
			long[] t = e.getValue();
			xml.append("<Report><CardScheme>").append(e.getKey()).append("</CardScheme><CreditCount>").append(t[0])
					.append("</CreditCount><CreditTotals>").append(t[1]).append("</CreditTotals><DebitCount>").append(t[2])
					.append("</DebitCount><DebitTotals>").append(t[3]).append("</DebitTotals></Report>");
		}
		return xml.append("</BatchTotalsReport>").toString();
	}

	/** Compares the terminal's totals with the batch, then closes the terminal's batch. */
	private ReconciliationResponse reconcile(ReconciliationRequest request) throws Exception {
		String log = report(request.getMerchantId(), request.getTerminalId());
		long debits = 0, credits = 0, debitCount = 0, creditCount = 0;
		for (Iterator<Txn> it = batch.iterator(); it.hasNext();) {
			Txn txn = it.next();
			if (inBatch(txn, request.getMerchantId(), request.getTerminalId())) {
				if (txn.type == REFUND) {
					creditCount++;
					credits += txn.amount;
				} else {
					debitCount++;
					debits += txn.amount;
				}
				it.remove();
			}
		}
		boolean agreed = debits == request.getTotalDebits() && credits == request.getTotalCredits()
				&& debitCount == request.getTotalDebitNoTrans() && creditCount == request.getTotalCreditNoTrans();
		ReconciliationResponse response = new ReconciliationResponse(agreed ? 0 : 1, log,
				"Batch " + batchNo + (agreed ? " in balance" : " out of balance: gateway debits " + debitCount + "/" + debits
						+ ", credits " + creditCount + "/" + credits));
		response.setBatchNo(batchNo++);
		return response;
	}

	/** The issuer range of issuer.xml that holds pan, or null. */
	private EFTIssuerDataSet issuer(String pan) throws Exception {
		if (pan == null) {
			return null;
		}
		EFTIssuerDataSetList list = EFTIssuerDataSetList.unmarshal(new StringReader(read("issuer.xml")));
		for (EFTIssuerDataSet issuer : list.getEFTIssuerDataSet()) {
			int n = issuer.getIINStart().length();
			if (pan.length() >= n && pan.substring(0, n).compareTo(issuer.getIINStart()) >= 0
					&& pan.substring(0, n).compareTo(issuer.getIINEnd()) <= 0) {
				return issuer;
			}
		}
		return null;
	}

	private GetCardTypeResponse cardType(Document request) throws Exception {
		EFTIssuerDataSet issuer = issuer(text(request, "PAN"));
		GetCardTypeResponse response = new GetCardTypeResponse(issuer == null ? 1 : 0);
		if (issuer != null) {
			response.setCardType(issuer.getCardType());
		}
		return response;
	}

	// ------------------------------------------------------------------ gift cards (giftcards.properties)

	private static final String GIFT_CARD_INACTIVE = "inactive";
	private static final String NO_CARD_RECORD = "56", ALREADY_ACTIVATED = "94", NOT_ACTIVATED = "104";

	/** The response code for a gift card of the request: unknown merchant or card, not activated, else approved. */
	private String giftCard(Document request) {
		if (!knownMerchant(text(request, "MID"))) {
			return INVALID_MERCHANT;
		}
		String card = giftCards.getProperty(String.valueOf(text(request, "PAN")));
		return card == null ? NO_CARD_RECORD : card.trim().equalsIgnoreCase(GIFT_CARD_INACTIVE) ? NOT_ACTIVATED : APPROVED;
	}

	private long giftCardBalance(String pan) {
		return Long.parseLong(giftCards.getProperty(pan).trim());
	}

	/** Sets the card's balance and keeps the cards' file. */
	private void setGiftCardBalance(String pan, long balance) throws Exception {
		giftCards.setProperty(pan, String.valueOf(balance));
		try (java.io.OutputStream out = new java.io.FileOutputStream(new File(dir, "giftcards.properties"))) {
			out.write(("# Gift cards the gateway stand-in knows: PAN = balance in minor units (pence) once activated, or \"inactive\".\n").getBytes());
			giftCards.store(out, null);
		}
	}

	/** Activation: an inactive card of the file gets a balance of 0 (an active one: already activated). */
	private ActivationResponse activateGiftCard(Document request) throws Exception {
		String code = giftCard(request);
		String pan = text(request, "PAN");
		ActivationResponse response = new ActivationResponse(0, null);
		if (NOT_ACTIVATED.equals(code)) {
			setGiftCardBalance(pan, 0);
			code = APPROVED;
		} else if (APPROVED.equals(code)) {
			code = ALREADY_ACTIVATED;
		}
		answerGiftCard(code, response::setResponseCode, response::setAuthorisationDecision, response::setAuthorisationCode);
		return response;
	}

	/** A load adds its amount to the activated card's balance. */
	private LoadResponse loadGiftCard(Document request) throws Exception {
		String code = giftCard(request);
		String pan = text(request, "PAN");
		LoadResponse response = new LoadResponse(0, null);
		if (APPROVED.equals(code)) {
			setGiftCardBalance(pan, giftCardBalance(pan) + number(text(request, "Amnt")));
			response.setBalance((int) giftCardBalance(pan));
		}
		answerGiftCard(code, response::setResponseCode, response::setAuthorisationDecision, response::setAuthorisationCode);
		return response;
	}

	private BalanceEnquiryResponse giftCardBalance(Document request) {
		String code = giftCard(request);
		String pan = text(request, "PAN");
		BalanceEnquiryResponse response = new BalanceEnquiryResponse(0, null);
		if (APPROVED.equals(code)) {
			response.setBalance((int) giftCardBalance(pan));
		}
		answerGiftCard(code, response::setResponseCode, response::setAuthorisationDecision, response::setAuthorisationCode);
		return response;
	}

	/** A sale (51) takes its amount from the balance (declined over it), a refund (52) adds it. */
	private AuthoriseGiftCardTransactionResponse authoriseGiftCard(Document request) throws Exception {
		String code = giftCard(request);
		String pan = text(request, "PAN");
		long amount = number(text(request, "Amnt")) + number(text(request, "CashAmnt"));
		AuthoriseGiftCardTransactionResponse response = new AuthoriseGiftCardTransactionResponse(0);
		if (APPROVED.equals(code)) {
			boolean refund = number(text(request, "TransType")) == 52;
			if (!refund && amount > giftCardBalance(pan)) {
				code = NOT_SUFFICIENT_FUNDS;
			} else {
				setGiftCardBalance(pan, giftCardBalance(pan) + (refund ? amount : -amount));
				response.setAuthorisationId(++sequence);
			}
			response.setBalance(giftCardBalance(pan));
		}
		answerGiftCard(code, response::setAuthorisationResponseCode, response::setAuthorisationDecision, response::setAuthorisationCode);
		return response;
	}

	/** The response code, decision (1 approved) and, approved, an authorisation code. */
	private void answerGiftCard(String code, java.util.function.Consumer<String> responseCode,
			java.util.function.IntConsumer decision, java.util.function.Consumer<String> authCode) {
		responseCode.accept(code);
		decision.accept(APPROVED.equals(code) ? 1 : 0);
		if (APPROVED.equals(code)) {
			authCode.accept(String.format("%06d", random.nextInt(1000000)));
		}
	}

	// ------------------------------------------------------------------ DCC and VAT refund

	private final java.util.Set<String> eligibilities = new java.util.HashSet<String>();

	/**
	 * DCC and VAT refund eligibility of a card issued in another currency (dcc.properties: PAN
	 * prefix = currency number, name, exchange rate, mark-up %; vat.rate, vat.minimum, vat.adminFee).
	 */
	private GetDCCandVATEligibilityResponse eligibility(Document request, boolean voucher) throws Exception {
		Properties dcc = load("dcc.properties");
		String pan = String.valueOf(text(request, "PAN"));
		String[] foreign = null;
		for (int n = pan.length(); n > 0 && foreign == null; n--) {
			String entry = dcc.getProperty(pan.substring(0, n));
			foreign = entry == null ? null : entry.split(",");
		}
		long amount = number(text(request, "Amount"));
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		DCCandVATEligibilityResponse answer = new DCCandVATEligibilityResponse();
		MainFields main = new MainFields();
		main.setMsgDateTime(now);
		main.setResult(0);
		main.setDCCSourceId("YESGATEWAY");
		main.setLookupCurrencyCode((int) number(foreign != null ? foreign[0] : text(request, "CurrencyCode")));
		main.setLookupCurrencyName(foreign != null ? foreign[1] : null);
		boolean dccEligible = foreign != null && knownMerchant(text(request, "MID")) && text(request, "DCCFields") != null;
		main.setDCCEligibilityCode(dccEligible ? 0 : 1);
		if (dccEligible) {
			double rate = Double.parseDouble(foreign[2]);
			double markUp = Double.parseDouble(foreign[3]);
			DCCResponse offer = new DCCResponse();
			offer.setDCCAmount((int) Math.round(amount * rate * (1 + markUp / 100)));
			offer.setDCCExponent(2);
			offer.setExchangeRate(rate);
			offer.setMarkUp(markUp);
			offer.setRateDateTime(now);
			offer.setDccEligibilitySerial((int) (++sequence % 1000000000));
			offer.setPostDisclaimer("I accept the exchange rate and that the amount is in " + foreign[1]);
			eligibilities.add(String.valueOf(offer.getDccEligibilitySerial()));
			answer.setDCCResponse(offer);
		}
		long gross = number(text(request, "GrossAmount"));
		int vatRate = Integer.parseInt(dcc.getProperty("vat.rate"));
		boolean vatEligible = foreign != null && text(request, "VATFields") != null && gross >= number(dcc.getProperty("vat.minimum"));
		main.setVATEligibilityCode(vatEligible ? 0 : 1);
		GetDCCandVATEligibilityResponse response = new GetDCCandVATEligibilityResponse();
		if (vatEligible) {
			VATResponse vat = new VATResponse();
			int vatAmount = (int) (gross * vatRate / (100 + vatRate));
			int fee = Integer.parseInt(dcc.getProperty("vat.adminFee"));
			vat.setVatEligibilitySerial((int) (++sequence % 1000000000));
			vat.setPriceInclVat((int) gross);
			vat.setVatAmount(vatAmount);
			vat.setPriceExclVat((int) gross - vatAmount);
			vat.setVatEligibleAmnt((int) gross);
			vat.setAdminFee(fee);
			vat.setRefundAmount(Math.max(0, vatAmount - fee));
			vat.setNumberOfInvoices(1);
			eligibilities.add(String.valueOf(vat.getVatEligibilitySerial()));
			if (voucher) {
				vat.setVoucherNumber(String.valueOf(vat.getVatEligibilitySerial()));
				VoucherDetails lines = new VoucherDetails();
				lines.setPrintLine(new String[] { "TAX FREE VOUCHER " + vat.getVoucherNumber(), "PRICE INCL VAT " + gross,
						"VAT " + vatAmount, "ADMIN FEE " + fee, "REFUND " + vat.getRefundAmount() });
				lines.setTotalNumberOfLines(5);
				vat.setVoucherDetails(lines);
				response.setVoucherNumber(vat.getVoucherNumber());
			}
			answer.setVATResponse(vat);
			response.setVatSerial(vat.getVatEligibilitySerial());
		}
		answer.setMainFields(main);
		java.io.StringWriter out = new java.io.StringWriter();
		answer.marshal(out);
		response.setStatus(0);
		response.setResponseData(out.toString());
		return response;
	}

	// ------------------------------------------------------------------ ECOMM and wallet

	private final Map<String, Txn> ecomm = new HashMap<String, Txn>();

	private Txn ecommTxn(Document request) {
		Txn txn = new Txn();
		txn.merchantId = text(request, "MerchantId");
		txn.terminalId = text(request, "TerminalId");
		txn.reference = text(request, "MerchantTransactionReference");
		txn.amount = number(text(request, "AmountTimes100"));
		txn.pan = text(request, "CardNumber", "PAN");
		txn.authId = ++sequence;
		ecomm.put(String.valueOf(txn.authId), txn);
		return txn;
	}

	/** A hosted payment: the card is taken on the payment page of gateway.properties. */
	private BeginECOMMTransactionResponse beginECOMM(Document request) {
		BeginECOMMTransactionResponse response = new BeginECOMMTransactionResponse();
		if (!knownMerchant(text(request, "MerchantId"))) {
			response.setStatus(1);
			return response;
		}
		Txn txn = ecommTxn(request);
		response.setAuthorisationId(String.valueOf(txn.authId));
		response.setPaymentGatewayURL(settings.getProperty("paymentpage.url") + "?authorisationId=" + txn.authId);
		return response;
	}

	/**
	 * The card holder's pages. The hosted payment page of a begun ECOMM transaction
	 * (paymentpage.url?authorisationId=N): a form for the card number, then the authorisation of the
	 * card by the rules of cards.properties. The 3-D Secure ACS (acs.url with PaReq, TermUrl, MD):
	 * the card holder confirms, and the PaRes goes back to the merchant's TermUrl.
	 */
	public synchronized String page(String path, Map<String, String> form) {
		if (path.equals(pathOf("acs.url"))) {
			String paReq = form.get("PaReq");
			if (paReq == null) {
				return "<html><body>No PaReq</body></html>";
			}
			String payment = new String(java.util.Base64.getDecoder().decode(paReq), StandardCharsets.UTF_8);
			if (form.get("confirm") == null) {
				return "<html><body><form method=\"post\">3-D Secure: confirm the payment " + payment
						+ " <input type=\"hidden\" name=\"PaReq\" value=\"" + paReq + "\"><input type=\"hidden\" name=\"TermUrl\" value=\""
						+ form.getOrDefault("TermUrl", "") + "\"><input type=\"hidden\" name=\"MD\" value=\"" + form.getOrDefault("MD", "")
						+ "\"><input type=\"submit\" name=\"confirm\" value=\"Confirm\"></form></body></html>";
			}
			// The PaRes is the PaReq's decoded text with ";Y" added, then base64-encoded and
			// unsigned, where a 3-D Secure 1.0 ACS returns a signed, deflated XML message. Only
			// pressing Confirm leads here: no password or other challenge is checked.
			String paRes = java.util.Base64.getEncoder().encodeToString((payment + ";Y").getBytes(StandardCharsets.UTF_8));
			return "<html><body><form method=\"post\" action=\"" + form.getOrDefault("TermUrl", "") + "\">Authenticated. PaRes "
					+ paRes + "<input type=\"hidden\" name=\"PaRes\" value=\"" + paRes + "\"><input type=\"hidden\" name=\"MD\" value=\""
					+ form.getOrDefault("MD", "") + "\"><input type=\"submit\" value=\"Return to the shop\"></form></body></html>";
		}
		String authorisationId = form.get("authorisationId");
		String cardNumber = form.get("cardNumber");
		Txn txn = authorisationId == null ? null : ecomm.get(authorisationId);
		if (txn == null) {
			return "<html><body>Unknown payment</body></html>";
		}
		if (cardNumber == null) {
			return "<html><body><form method=\"post\"><input type=\"hidden\" name=\"authorisationId\" value=\"" + authorisationId
					+ "\">Pay " + txn.amount + " to " + txn.merchantId
					+ "<br>Card number <input name=\"cardNumber\"><input type=\"submit\" value=\"Pay\"></form></body></html>";
		}
		txn.pan = cardNumber.trim();
		String code = decide(txn.merchantId, txn.pan, txn.amount);
		if (!APPROVED.equals(code)) {
			return "<html><body>Declined (" + code + ")</body></html>";
		}
		txn.authCode = String.format("%06d", random.nextInt(1000000));
		return "<html><body>Approved, authorisation code " + txn.authCode + "</body></html>";
	}

	/** 3-D Secure: the card holder is sent to the ACS of gateway.properties with a PaReq. */
	private AuthenticateECOMMTransactionResponse authenticateECOMM(Document request) {
		AuthenticateECOMMTransactionResponse response = new AuthenticateECOMMTransactionResponse(0);
		Txn txn = ecommTxn(request);
		String code = decide(txn.merchantId, txn.pan, txn.amount);
		if (INVALID_MERCHANT.equals(code) || INVALID_CARD.equals(code)) {
			ecomm.remove(String.valueOf(txn.authId));
			response.setStatus(1);
			return response;
		}
		response.setAuthorisationId(String.valueOf(txn.authId));
		response.setACSURL(settings.getProperty("acs.url"));
		// In 3-D Secure 1.0 a PaReq is a deflated, base64-encoded XML message; here it is the
		// base64 of the plain text merchant;authId;amount, which page decodes again on the ACS
		// path.
		response.setPaReq(java.util.Base64.getEncoder().encodeToString(
				(txn.merchantId + ";" + txn.authId + ";" + txn.amount).getBytes(StandardCharsets.UTF_8)));
		return response;
	}

	private AuthoriseECOMMTransactionResponse authoriseECOMM(Document request) {
		Txn txn = ecomm.get(text(request, "AuthorisationId"));
		if (txn == null) {
			return new AuthoriseECOMMTransactionResponse(1, "Unknown authorisation id");
		}
		String code = decide(txn.merchantId, txn.pan, txn.amount);
		AuthoriseECOMMTransactionResponse response = new AuthoriseECOMMTransactionResponse(0);
		response.setAuthorisationRespCode(code);
		if (APPROVED.equals(code)) {
			txn.authCode = String.format("%06d", random.nextInt(1000000));
			response.setAuthorisationDecision(1);
			response.setAuthorisationCode(txn.authCode);
		} else {
			ecomm.remove(String.valueOf(txn.authId));
		}
		return response;
	}

	/** Ends an approved ECOMM transaction (by its merchant reference): a capture. */
	private EndECOMMTransactionResponse endECOMM(Document request) {
		String reference = text(request, "MerchantReference");
		for (Iterator<Txn> it = ecomm.values().iterator(); it.hasNext();) {
			Txn txn = it.next();
			if (txn.authCode != null && reference != null && reference.equals(txn.reference)) {
				it.remove();
				long amount = number(text(request, "Amount"));
				if (amount > 0 && amount <= txn.amount) {
					txn.amount = amount;
				}
				return new EndECOMMTransactionResponse(0, keep(txn));
			}
		}
		return new EndECOMMTransactionResponse(1, null);
	}

	/** Charges the card of a subscription of wallet.properties (subscription.id = PAN). */
	private ChargeAccountResponse chargeAccount(Document request) {
		Txn txn = new Txn();
		txn.merchantId = text(request, "MerchantId");
		txn.terminalId = text(request, "TerminalId");
		txn.reference = text(request, "MerchantReferenceNumber");
		txn.amount = number(text(request, "AmountTimes100"));
		txn.pan = wallet.getProperty("subscription." + text(request, "SubscripAccId"));
		if (txn.pan == null) {
			return new ChargeAccountResponse(1);
		}
		String code = decide(txn.merchantId, txn.pan, txn.amount);
		if (!APPROVED.equals(code)) {
			return new ChargeAccountResponse(0, null, null, "0");
		}
		txn.authCode = String.format("%06d", random.nextInt(1000000));
		txn.authId = ++sequence;
		return new ChargeAccountResponse(0, keep(txn), txn.authCode, "1", String.valueOf(txn.authId));
	}

	/** The stored cards of a wallet login of wallet.properties (login.password, login.cards). */
	private CardsInWalletResponse cardsInWallet(Document request) {
		String login = text(request, "WalletLoginId", "LoginId");
		CardsInWalletResponse response = new CardsInWalletResponse(1);
		if (login != null && String.valueOf(text(request, "WalletPassword", "Password")).equals(wallet.getProperty(login + ".password"))) {
			response.setStatus(0);
			response.setCardsInWallet(wallet.getProperty(login + ".cards", ""));
		}
		return response;
	}

	private RemoveCardFromWalletECOMMTransactionResponse removeCardFromWallet(Document request) {
		String login = text(request, "WalletLoginId");
		String card = text(request, "CardReferenceNumber");
		String stored = wallet.getProperty(login + ".cards", "");
		if (card == null || !String.valueOf(text(request, "WalletPassword")).equals(wallet.getProperty(login + ".password"))
				|| !("," + stored + ",").contains("," + card + ",")) {
			return new RemoveCardFromWalletECOMMTransactionResponse(1);
		}
		wallet.setProperty(login + ".cards", ("," + stored + ",").replace("," + card + ",", ",").replaceAll("^,|,$", ""));
		return new RemoveCardFromWalletECOMMTransactionResponse(0);
	}

	// ------------------------------------------------------------------ EFT Dataset service

	private Object callEFTDataset(String method, Object param) throws Exception {
		switch (method) {
		case "getEFTDatasetStatus": {
			EFTDatasetStatusRequest request = (EFTDatasetStatusRequest) param;
			EFTDatasetStatusResponse response = new EFTDatasetStatusResponse();
			String terminal = request.getMerchantId() + "/" + request.getTerminalId();
			response.setStatus(knownMerchant(request.getMerchantId()) ? 0 : 1);
			response.setDoMerchantDatasetUpdate(changed(terminal, "merchant_" + request.getMerchantId() + ".xml"));
			response.setDoIssuerDatasetUpdate(changed(terminal, "issuer.xml"));
			response.setDoAcquirerDatasetUpdate(changed(terminal, "acquirer.xml"));
			response.setDoEMVConfigurationUpdate(changed(terminal, "emv.properties"));
			response.setServerDateTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			return response;
		}
		case "getEFTDatasetStatusEx": {
			EFTDatasetStatusExRequest request = (EFTDatasetStatusExRequest) param;
			EFTDatasetStatusExResponse response = new EFTDatasetStatusExResponse();
			String terminal = request.getMerchantId() + "/" + request.getTerminalId();
			response.setStatus(knownMerchant(request.getMerchantId()) ? 0 : 1);
			response.setDoMerchantDatasetUpdate(changed(terminal, "merchant_" + request.getMerchantId() + ".xml"));
			response.setDoIssuerDatasetUpdate(changed(terminal, "issuer.xml"));
			response.setDoAcquirerDatasetUpdate(changed(terminal, "acquirer.xml"));
			response.setDoEMVConfigurationUpdate(changed(terminal, "emv.properties"));
			response.setDoCTLSConfigurationUpdate(changed(terminal, "ctlsemv.properties"));
			response.setServerDateTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			return response;
		}
		case "getMerchantDataset": {
			EFTDatasetRequest request = (EFTDatasetRequest) param;
			return dataset(request, "merchant_" + request.getMerchantId() + ".xml");
		}
		case "getIssuerDataset":
			return dataset((EFTDatasetRequest) param, "issuer.xml");
		case "getAcquirerDataset":
			return dataset((EFTDatasetRequest) param, "acquirer.xml");
		case "getEMVConfiguration":
			if (param instanceof EMVConfigurationRequestEx) {
				EMVConfigurationResponseEx response = new EMVConfigurationResponseEx(0);
				response.setEMVConfiguration(read("emv.properties"));
				return response;
			}
			EMVConfigurationRequest emv = (EMVConfigurationRequest) param;
			if (!knownMerchant(emv.getMerchantId())) {
				return new EMVConfigurationResponse(1);
			}
			served(emv.getMerchantId() + "/" + emv.getTerminalId(), "emv.properties");
			return new EMVConfigurationResponse(0, read("emv.properties"));
		case "getCtlsEMVConfiguration": {
			CtlsEMVConfigurationRequest request = (CtlsEMVConfigurationRequest) param;
			if (!knownMerchant(request.getMerchantId())) {
				return new CtlsEMVConfigurationResponse(1);
			}
			served(request.getMerchantId() + "/" + request.getTerminalId(), "ctlsemv.properties");
			return new CtlsEMVConfigurationResponse(0, read("ctlsemv.properties"));
		}
		case "getHotList":
		case "getHotListAdditionsDeletions": {
			StringBuilder list = new StringBuilder();
			for (String pan : cards.stringPropertyNames()) {
				if (cards.getProperty(pan).trim().equalsIgnoreCase("refused")) {
					list.append(list.length() == 0 ? "" : ",").append(pan);
				}
			}
			return new HotCardListResponse(0, list.toString());
		}
		case "getEFTDatasetStatusKey":
			return datasetStatusKey(yes.api.eftdataset.objects.EFTDatasetStatus.unmarshal(
					new StringReader(((yes.api.parameters.request.EFTDatasetStatusKeyRequest) param).getRequestData())));
		case "getKeyStatus":
			return keyStatus(KeyStatusRequest.unmarshal(new StringReader(((EFTKeyStatusRequest) param).getRequestData())));
		case "getKeyChange":
			if (param instanceof EFTKeyChangeRequestEx) {
				return miuraKeyChange(yes.api.eftdataset.objects.KeyChangeRequestEx.unmarshal(new StringReader(((EFTKeyChangeRequestEx) param).getRequestData())));
			}
			return keyChange(KeyChangeRequest.unmarshal(new StringReader(((EFTKeyChangeRequest) param).getRequestData())));
		case "doAttendantPINReset":
			return Boolean.valueOf(knownMerchant(((AttendantPINResetRequest) param).getMerchantId()));
		default:
			throw new Exception("Unknown method " + method);
		}
	}

	/**
	 * The keys of an XPI PIN pad's terminal (keys.properties MID.TID.xpi.*: TPK, TAK, KME, the
	 * encrypted key index, check digits, response header) with the dataset flags and the MAC of
	 * the key data. The MAC is plain derived data: the hex of the ASCII of the first 8 hex digits
	 * of a SHA-256 digest of the response code, TAK, KME and TPK, not a MAC under any key.
	 * A terminal without keys there gets status 1.
	 */
	private yes.api.parameters.response.EFTDatasetStatusKeyResponse datasetStatusKey(yes.api.eftdataset.objects.EFTDatasetStatus request) throws Exception {
		String terminal = request.getMerchantId() + "." + request.getTerminalId() + ".xpi.";
		if (!knownMerchant(request.getMerchantId()) || keys.getProperty(terminal + "TAK") == null) {
			return new yes.api.parameters.response.EFTDatasetStatusKeyResponse(1);
		}
		yes.api.eftdataset.objects.EFTDatasetStatusKeyResponseString answer = new yes.api.eftdataset.objects.EFTDatasetStatusKeyResponseString();
		String terminalId = request.getMerchantId() + "/" + request.getTerminalId();
		answer.setDoMerchantDatasetUpdate(changed(terminalId, "merchant_" + request.getMerchantId() + ".xml"));
		answer.setDoIssuerDatasetUpdate(changed(terminalId, "issuer.xml"));
		answer.setDoAcquirerDatasetUpdate(changed(terminalId, "acquirer.xml"));
		answer.setDoEMVConfigurationUpdate(changed(terminalId, "emv.properties"));
		answer.setDoTerminalSoftwareUpdate(false);
		answer.setServerDateTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		answer.setResponseCode("00");
		answer.setResponseHeader(keys.getProperty(terminal + "responseHeader", ""));
		answer.setTPK(keys.getProperty(terminal + "TPK"));
		answer.setTAK(keys.getProperty(terminal + "TAK"));
		answer.setKME(keys.getProperty(terminal + "KME", ""));
		answer.setEncryptedKeyIndex(Integer.parseInt(keys.getProperty(terminal + "encryptedKeyIndex", "0")));
		answer.setCheckDigits(keys.getProperty(terminal + "checkDigits", ""));
		java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
		digest.update((answer.getResponseCode() + answer.getTAK() + answer.getKME() + answer.getTPK()).getBytes(StandardCharsets.US_ASCII));
		Hex hex = new Hex();
		answer.setMAC(hex.toString(hex.toString(digest.digest()).substring(0, 8).getBytes(StandardCharsets.US_ASCII)));
		java.io.StringWriter out = new java.io.StringWriter();
		answer.marshal(out);
		yes.api.parameters.response.EFTDatasetStatusKeyResponse response = new yes.api.parameters.response.EFTDatasetStatusKeyResponse(0);
		response.setResponseData(out.toString());
		return response;
	}

	/** The key state of a terminal in keys.properties (MID.TID.keyIndex, MID.TID.randomNumber). */
	private EFTKeyStatusResponse keyStatus(KeyStatusRequest request) throws Exception {
		String index = keys.getProperty(request.getMID() + "." + request.getTID() + ".keyIndex");
		EFTKeyStatusResponse response = new EFTKeyStatusResponse(index == null ? 1 : 0);
		if (index != null) {
			KeyStatusResponse answer = new KeyStatusResponse();
			if (request.getKeyIndex() != Integer.parseInt(index)) {
				answer.setResponseCode("04");
				answer.setMessage("Invalid key index");
			} else if (request.getKeyIndex() == 0) {
				answer.setResponseCode("00");
				answer.setMessage("Key change required");
			} else {
				answer.setResponseCode("01");
				answer.setMessage("Keys are current");
			}
			java.io.StringWriter out = new java.io.StringWriter();
			answer.marshal(out);
			response.setResponseData(out.toString());
		}
		return response;
	}

	/**
	 * New keys for a terminal: a key encryption key (EKEK: under the key CryptUtils derives from the
	 * terminal, the merchant and the random number they share) and a file encryption key (EFEK:
	 * under the new KEK), with the next key index and random number.
	 */
	private EFTKeyChangeResponse keyChange(KeyChangeRequest request) throws Exception {
		String terminal = request.getMID() + "." + request.getTID();
		String index = keys.getProperty(terminal + ".keyIndex");
		if (index == null || request.getKeyIndex() != Integer.parseInt(index)) {
			return new EFTKeyChangeResponse(1);
		}
		byte[] kek = new byte[16];
		byte[] fek = new byte[24]; // triple-length, as YESEFTTransactionManager derives the log key from it
		random.nextBytes(kek);
		random.nextBytes(fek);
		String newRandom = String.format("%08d%08d", random.nextInt(100000000), random.nextInt(100000000));
		byte[] ikek = CryptUtils.getMasterKey(CryptUtils.getKey(request.getTID(), request.getMID(), keys.getProperty(terminal + ".randomNumber")));
		CryptUtils crypt = new CryptUtils();
		Hex hex = new Hex();
		KeyChangeResponse answer = new KeyChangeResponse();
		answer.setKeyIndex(request.getKeyIndex() + 1);
		answer.setRandomNumber1(newRandom);
		answer.setEKEK(hex.toString(crypt.encrypt(kek, ikek, CryptUtils.ALGO_3DES, 0, "NoPadding")));
		answer.setEFEK(hex.toString(crypt.encrypt(fek, CryptUtils.getMasterKey(kek), CryptUtils.ALGO_3DES, 0, "NoPadding")));
		keys.setProperty(terminal + ".keyIndex", String.valueOf(answer.getKeyIndex()));
		keys.setProperty(terminal + ".randomNumber", newRandom);
		try (java.io.OutputStream out = new java.io.FileOutputStream(new File(dir, "keys.properties"))) { // the terminal keeps its new keys too
			keys.store(out, "Key state of each terminal (MID.TID): key index and the random number they share");
		}
		java.io.StringWriter out = new java.io.StringWriter();
		answer.marshal(out);
		EFTKeyChangeResponse response = new EFTKeyChangeResponse(0);
		response.setResponseData(out.toString());
		return response;
	}

	/**
	 * A Miura pad's remote key injection (MiuraKeyChange): from the pad's key-load files of the request
	 * (hex, suggested-iksn.txt as text), the key files HSM.crt, kbpk-0001.rsa and its .sig (hex),
	 * dukpt-sred-0001.tr31 and dukpt-sred-iksn-0001.txt, then the files of the folder miura (the pad's
	 * EMV configuration). No HSM here: each key file is plain text or a SHA-256 digest of the request's
	 * data, not a key. A merchant or terminal (MID.TID.keyIndex of keys.properties) it does not know gets status 1.
	 */
	private EFTKeyChangeResponse miuraKeyChange(yes.api.eftdataset.objects.KeyChangeRequestEx request) throws Exception {
		String terminal = request.getMID() + "." + request.getTID();
		if (!knownMerchant(request.getMID()) || keys.getProperty(terminal + ".keyIndex") == null || request.getFilesList() == null) {
			return new EFTKeyChangeResponse(1);
		}
		Map<String, String> pad = new HashMap<>();
		for (yes.api.eftdataset.objects.RemoteKeyFiles file : request.getFilesList().getRemoteKeyFiles()) {
			pad.put(file.getFileName(), String.valueOf(file.getFileValue()));
		}
		java.security.MessageDigest sha = java.security.MessageDigest.getInstance("SHA-256");
		Hex hex = new Hex();
		String keyLoad = pad.get("temp-keyload.crt"), iksn = pad.get("suggested-iksn.txt");
		String kbpk = hex.toString(sha.digest((terminal + keyLoad).getBytes(StandardCharsets.US_ASCII)));
		Map<String, String> files = new LinkedHashMap<>();
		files.put("HSM.crt", "HSM.crt of the gateway stand-in for " + terminal + ": " + hex.toString(sha.digest(pad.get("terminal.crt").getBytes(StandardCharsets.US_ASCII))) + "\n");
		files.put("dukpt-sred-0001.tr31", "dukpt-sred-0001.tr31 for " + terminal + ": " + hex.toString(sha.digest((kbpk + iksn).getBytes(StandardCharsets.US_ASCII))) + "\n");
		files.put("dukpt-sred-iksn-0001.txt", iksn);
		files.put("kbpk-0001.rsa", kbpk);
		files.put("kbpk-0001.rsa.sig", hex.toString(sha.digest(hex.fromString(kbpk))));
		File[] configuration = new File(dir, "miura").listFiles();
		for (File file : configuration == null ? new File[0] : configuration) {
			files.put(file.getName(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
		}
		yes.api.eftdataset.objects.FilesList list = new yes.api.eftdataset.objects.FilesList();
		for (Map.Entry<String, String> file : files.entrySet()) {
			yes.api.eftdataset.objects.RemoteKeyFiles entry = new yes.api.eftdataset.objects.RemoteKeyFiles();
			entry.setFileName(file.getKey());
			entry.setFileValue(file.getValue());
			list.addRemoteKeyFiles(entry);
		}
		yes.api.eftdataset.objects.KeyChangeResponseEx answer = new yes.api.eftdataset.objects.KeyChangeResponseEx();
		answer.setFilesList(list);
		java.io.StringWriter out = new java.io.StringWriter();
		answer.marshal(out);
		EFTKeyChangeResponse response = new EFTKeyChangeResponse(0);
		response.setResponseData(out.toString());
		return response;
	}

	private EFTDatasetResponse dataset(EFTDatasetRequest request, String file) throws Exception {
		if (!knownMerchant(request.getMerchantId())) {
			return new EFTDatasetResponse(null, 1);
		}
		served(request.getMerchantId() + "/" + request.getTerminalId(), file);
		return new EFTDatasetResponse(read(file), 0);
	}

	/** True when file changed since the terminal last downloaded it (or it never did). */
	private boolean changed(String terminal, String file) {
		Long at = downloaded.get(terminal + "/" + file);
		return at == null || at.longValue() < new File(dir, file).lastModified();
	}

	private void served(String terminal, String file) {
		downloaded.put(terminal + "/" + file, new File(dir, file).lastModified());
	}

	// ------------------------------------------------------------------ helpers

	private String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(dir, file).toPath()), StandardCharsets.UTF_8);
	}

	private static Document xml(String text) throws Exception {
		if (text == null) {
			throw new Exception("No request data");
		}
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
	}

	/** The text of the first of the named elements that the request holds, or null. */
	private static String text(Document doc, String... names) {
		for (String name : names) {
			NodeList nodes = doc.getElementsByTagName(name);
			if (nodes.getLength() > 0 && nodes.item(0).getTextContent().trim().length() > 0) {
				return nodes.item(0).getTextContent().trim();
			}
		}
		return null;
	}

	private static long number(String text) {
		try {
			return text == null ? 0 : Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
