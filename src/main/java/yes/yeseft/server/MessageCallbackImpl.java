/*
 * Answers the MessageCallback calls from the payment library by passing them to the YESEFT device
 * object and its EVT manager. DCC offers and cashback are computed locally and returned as
 * response objects, with an empty response whenever no offer applies. Notifications become status
 * events or on-screen instructions. sendAction and getDataset only log or return null. Every
 * method except those two reads yeseft, so they need the three-argument constructor; the other two
 * constructors leave yeseft null.
 */
package yes.yeseft.server;

import com.worldpay.wpk.common.callback.MessageCallback;
import com.worldpay.wpk.common.objects.CashBackRequestParameter;
import com.worldpay.wpk.common.objects.CashBackResponse;
import com.worldpay.wpk.common.objects.Dataset;
import com.worldpay.wpk.common.objects.DccRequestParameter;
import com.worldpay.wpk.common.objects.DccResponse;
import com.worldpay.wpk.common.wpkenum.DatasetType;
import com.worldpay.wpk.common.wpkenum.WpkNotification;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.yeseft.server.dccvat.DCCVATManager;

public class MessageCallbackImpl implements MessageCallback {

    Logger logger = null;
    private YESEFT yeseft;

    public MessageCallbackImpl() {
        this.logger = Logger.getRootLogger();
    }

    public MessageCallbackImpl(Logger logger) {
        this.logger = logger;
    }

    public MessageCallbackImpl(Logger logger, YESEFT yeseft) {
        this.logger = logger;
        this.yeseft = yeseft;
    }

    @Override
    public String sendAction(MsgType msgType, String message) {
        logger.error("sendAction *********************** -- Message Type : " + msgType.name() + ", Message : " + message);
        return null;
    }


    @Override
    public Dataset getDataset(String datasetName, DatasetType... datasetTypes) {
        return null;
    }

    /**
     * Before running DCC/VAT processing, stores the card number (or "" when absent) in the
     * populate data table under key "5A" and sets the entry mode to 5. It fills the response only
     * when DCCVATManager reports that the issuer accepted the DCC offer. Otherwise, or on an
     * exception, an empty DccResponse is returned. The table write at the start sits outside any
     * try, so a null yeseft throws to the caller.
     */
    @Override
    public DccResponse getDccOffer(DccRequestParameter dccRequestParameter) {
        logger.error("sendAction 1 *********************** -- Message Type : " + dccRequestParameter);

        DccResponse dccResponse = new DccResponse();
        String primaryAccountNumber = dccRequestParameter.getApplicationPrimaryAccountNumber();
        if (primaryAccountNumber == null) {
            primaryAccountNumber = "";
        }
        yeseft.getEVTManager().terminalTxnCommandsiPP350.getPopulateDataTable().put("5A", primaryAccountNumber);
        try {
            yeseft.setChipStripeOrKeyed(5);
        } catch (Exception e) {
            logger.error("Exception in setting POS entry mode : ");
        }
        try {
            DCCVATManager dccvatm = new DCCVATManager(yeseft);
            dccvatm.processDCCAndVATTransaction(yeseft.getDCCFlag(), yeseft.getVatFlag());

            if (dccvatm.isIssDccOfferAccepted()) {
                dccResponse.setDccCurrencyName(dccvatm.getDccCurrencyName());
                dccResponse.setDccAmount(dccvatm.getDccAmount());
                dccResponse.setExchangeRate(dccvatm.getExchangeRate());
                dccResponse.setMerchantCurrencyCodes(dccvatm.getMerchantCurrencyCodes());
                dccResponse.setTransactionAmount(dccvatm.getTransactionAmount());
                dccResponse.setDccCurrencyCode(dccvatm.getDccCurrencyCode());
                dccResponse.setIssDccOfferAccepted(dccvatm.isIssDccOfferAccepted());
            }
        } catch (Exception e) {
            logger.error("Exception in processing DCC transaction" + e);
        }
        return dccResponse;
    }

    @Override
    public CashBackResponse getCashBackResponse(MsgType msgType, CashBackRequestParameter requestParameter) {

        CashBackResponse cashBackResponse = new CashBackResponse();
        try {

            logger.error("InstanceID() ::"+yeseft.getEVTManager().getTransactionRequest().getInstanceID());

            // The condition groups as pay-at-counter enabled OR (instance ID non-null AND
            // non-empty).
            if (yeseft.getEVTManager().isPayAtCounterEnabled()
                    || yeseft.getEVTManager().getTransactionRequest().getInstanceID() != null && !"".equals(yeseft.getEVTManager().getTransactionRequest().getInstanceID())) {
                // cashback is only offered on transaction type 0
                if (yeseft.getTransactionType() == 0) {
                    logger.error("sendAction *********************** -- Message Type : " + msgType.name());
                    long cashbackAmount;
                    String primaryAccountNumber = "";
                    if (requestParameter != null) {
                        primaryAccountNumber = requestParameter.getPrimaryAccountNumber();
                    }
                    if (primaryAccountNumber == null) {
                        primaryAccountNumber = "";
                    }
                    // processCashback gets the card number, or "" when the request or its number
                    // is null.
                    cashbackAmount = yeseft.processCashback(primaryAccountNumber);
                // Only a positive amount fills the response; it is sent as decimal text, e.g. 500
                // becomes "500", and flagged as accepted.
                if (cashbackAmount > 0) {
                        cashBackResponse.setCashBackAmount(cashbackAmount + "");
                        cashBackResponse.setCashBackOfferAccepted(true);
                    }
                }
            }

            return cashBackResponse;
        } catch (Exception e) {
            logger.error("Exception in cashback callback method:" + e);
        }
        // Any exception gives an empty response, so a cashback failure never stops the transaction
        // through this method.
        return cashBackResponse;
    }

    @Override
    public boolean sendNotification(WpkNotification notification) {
        if (WpkNotification.PIN_ENTRY.equals(notification)) { // the pad asks for the PIN: the manager's PIN step
            yeseft.fireStatusUpdateEvent(new jpos.events.StatusUpdateEvent(yeseft, yes.yeseft.transaction.emv.EMVTransactionConstant.ENTER_PIN));
            return false;
        }

        // DCC_OFFER notifications are neither logged nor shown.
        if (notification != null && !notification.equals(WpkNotification.DCC_OFFER)) {
            logger.error("sendNotification *********************** -- Message : " + notification);
			// The text is shown on the view only while the transaction's intramessage flag is set.
			if (yeseft.getEVTManager().transactionProgressData.intramessage) {
                yeseft.getView().setInstruction(notification.toString());
            }
        }

        return false;
    }
}
