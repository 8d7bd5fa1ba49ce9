// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
// A card transaction on the pad stand-in (see HelperCommands for the device script): the person
// presents the card ("CARD <pan> [CHIP|CTLS|SWIPE] [YYMM expiry] [application label]"), the kernel asks the application for
// cash-back and a DCC offer through the MessageCallback, takes the PIN ("PIN" or "BYPASS", or "SIGN": the cardholder signs instead) for a
// chip card (or the application bypasses it, bypassPin), asks to go online, then follows the project's online result (authorisation response
// code "00" approves) and waits for the chip card to be removed ("REMOVE").
package com.worldpay.wpk.logic.paymentlogic;

import com.worldpay.wpk.common.callback.MessageCallback;
import com.worldpay.wpk.common.objects.CashBackRequestParameter;
import com.worldpay.wpk.common.objects.CashBackResponse;
import com.worldpay.wpk.common.objects.DccRequestParameter;
import com.worldpay.wpk.common.objects.DccResponse;
import com.worldpay.wpk.common.wpkenum.ResponseCodes;
import com.worldpay.wpk.common.wpkenum.WpkNotification;
import com.worldpay.wpk.logic.helpercmd.HelperCommands;
import com.worldpay.wpk.logic.helpercmd.objects.DeviceInfo;
import com.worldpay.wpk.logic.paymentlogic.objects.ContinueTransactionParam;
import com.worldpay.wpk.logic.paymentlogic.objects.ContinueTransactionResult;
import com.worldpay.wpk.logic.paymentlogic.objects.InitTransactionResult;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionEndParam;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionEndResult;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionStartParam;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionStartResult;

public class PaymentLogic
{
	private final HelperCommands ped;
	private String entryMode;
	private volatile boolean pinBypassed;

	public PaymentLogic(HelperCommands ped)
	{
		this.ped = ped;
	}

	public InitTransactionResult initTransaction()
	{
		DeviceInfo info = ped.getDeviceInfo();
		entryMode = null;
		return new InitTransactionResult(info.getVerifonePtid(), info.getFirmwareVersion(), info.getSerialNumber(),
				info.isSredEnable(), ResponseCodes.SUCCESS);
	}

	public TransactionStartResult startTransaction(TransactionStartParam param, MessageCallback callback)
	{
		ped.checkConnected();
		pinBypassed = false;
		String cvmResults = null;
		long cardTimeout = millis(param.getCardInactivityTimeOut());
		ped.show("amount " + param.getTotalTransactionAmount() + " - present card");
		String[] card = null;
		while (card == null) {
			String action = ped.awaitAction(cardTimeout);
			if (action == null || HelperCommands.isCancel(action))
				return stopped(action, param);
			String[] words = action.split("\\s+");
			if (words.length > 1 && words[0].equalsIgnoreCase("CARD"))
				card = words;
			else
				ped.show("present card");
		}
		String pan = card[1];
		entryMode = card.length > 2 ? card[2].toUpperCase() : "CHIP";

		String total = param.getTotalTransactionAmount();
		String cashBackAmount = null;
		CashBackResponse cashBack = callback.getCashBackResponse(MessageCallback.MsgType.CASHBACK, new CashBackRequestParameter(pan));
		boolean cashBackAccepted = cashBack != null && cashBack.isCashBackOfferAccepted();
		if (cashBackAccepted) {
			cashBackAmount = cashBack.getCashBackAmount();
			if (total != null && total.matches("\\d+") && cashBackAmount.matches("\\d+"))
				total = String.valueOf(Long.parseLong(total) + Long.parseLong(cashBackAmount));
			ped.show("cash back " + cashBackAmount);
		}

		boolean dccAccepted = false;
		DccResponse dcc = callback.getDccOffer(new DccRequestParameter(pan));
		if (dcc != null && dcc.isIssDccOfferAccepted()) { // the application asked the cardholder: the sale goes on in that currency
			callback.sendNotification(WpkNotification.DCC_OFFER);
			ped.show("pay " + dcc.getDccAmount() + " " + dcc.getDccCurrencyName() + " at rate " + dcc.getExchangeRate());
			dccAccepted = true;
		}

		if ("CHIP".equals(entryMode)) {
			ped.show("enter PIN");
			callback.sendNotification(WpkNotification.PIN_ENTRY);
			String pin;
			do {
				pin = pinBypassed ? null : ped.awaitAction(millis(param.getPinVerificationTimeOut()));
				if (pinBypassed)
					pin = "BYPASS";
				if (pin == null || HelperCommands.isCancel(pin))
					return stopped(pin, param);
			} while (!pin.matches("(?i)PIN|BYPASS|SIGN"));
			ped.show(pin.equalsIgnoreCase("PIN") ? "PIN OK" : pin.equalsIgnoreCase("SIGN") ? "signature" : "PIN bypassed");
			// the CVM results (9F34) of what was done: plaintext PIN verified by the card, signature, no CVM performed
			cvmResults = pin.equalsIgnoreCase("PIN") ? "010302" : pin.equalsIgnoreCase("SIGN") ? "1E0300" : "3F0000";
		}
		ped.show("processing");
		String posEntryMode = "CHIP".equals(entryMode) ? "05" : "CTLS".equals(entryMode) ? "07" : "90";
		TransactionStartResult result = new TransactionStartResult("ONLINE", "ARQC", "true", ResponseCodes.SUCCESS, posEntryMode,
				String.valueOf(luhn(pan)), total, cashBackAmount, cashBackAccepted ? "1" : "0", cashBackAccepted, dccAccepted);
		// the card's data as the kernel returns them: PAN (5A), expiry (5F24 YYMMDD), track 2 equivalent (57), label (50)
		result.getCardData().putAll(stubs.device.PresentedCard.tags(card));
		if (cvmResults != null)
			result.getCardData().put("9F34", cvmResults);
		return result;
	}

	/** The application bypasses the PIN the pad asks for: the PIN entry ends as the person's BYPASS ends it. */
	public void bypassPin()
	{
		pinBypassed = true;
		ped.abortCommand();
	}

	/** Completes the card's side with the outcome of the project's online step. */
	public ContinueTransactionResult continueTransaction(ContinueTransactionParam param)
	{
		ped.checkConnected();
		boolean approved = "00".equals(param.getAuthorisationResponseCode());
		ped.show(approved ? "APPROVED" : "DECLINED");
		return new ContinueTransactionResult(approved ? "APPROVED" : "DECLINED", approved ? "TC" : "AAC", "true",
				ResponseCodes.SUCCESS);
	}

	public TransactionEndResult endTransaction(TransactionEndParam param, MessageCallback callback)
	{
		ped.checkConnected();
		TransactionEndResult result = new TransactionEndResult();
		if ("CHIP".equals(entryMode)) {
			ped.show(param.getDisplayMessage() != null ? param.getDisplayMessage() : "remove card");
			String action = ped.awaitAction(30000L);
			result.setCardRemoved(action != null && action.equalsIgnoreCase("REMOVE"));
		}
		entryMode = null;
		return result;
	}

	private TransactionStartResult stopped(String action, TransactionStartParam param)
	{
		String how = action == null ? "TIMEOUT" : "CANCELLED";
		ped.show(how);
		entryMode = null;
		return new TransactionStartResult(how, null, "false", null, null, null, param.getTotalTransactionAmount(),
				null, "0", false, false);
	}

	/** A time-out in seconds as the project sets it (30 when not given). */
	private static long millis(String seconds)
	{
		return (seconds != null && seconds.trim().matches("\\d+") ? Long.parseLong(seconds.trim()) : 30) * 1000L;
	}

		private static boolean luhn(String pan)
	{
		if (!pan.matches("\\d{12,19}"))
			return false;
		int sum = 0;
		for (int i = 0; i < pan.length(); i++) {
			int digit = pan.charAt(pan.length() - 1 - i) - '0';
			sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
		}
		return sum % 10 == 0;
	}
}
