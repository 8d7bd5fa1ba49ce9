/*
 * Wraps the EPOS transaction client for the DCC/VAT flow: a connection check that retries once in
 * standby mode, plus pass-through calls for eligibility, refund voucher and confirmation requests.
 * Every method uses the single client created with the connector.
 */
package yes.yeseft.server.dccvat;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.parameters.response.CheckEPOSServerConnectionResponse;
import yes.api.parameters.response.GetDCCandVATConfirmationResponse;
import yes.api.parameters.response.GetDCCandVATEligibilityResponse;

public class DCCVATServerConnector {

    EPOSTransactionClient eposClient = new EPOSTransactionClient();

    /**
     * A failed first check switches the client to standby mode and asks once more. Only a
     * non-null, positive second answer reports the server as reachable.
     */
    public boolean isConnected() {
        CheckEPOSServerConnectionResponse connectionStatus = eposClient.isConnectionLive();
        if (connectionStatus.getConnectionStatus() == false) {
            eposClient.setStandbyMode();
            connectionStatus = eposClient.isConnectionLive();
            if (connectionStatus == null || connectionStatus.getConnectionStatus() == false ) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public GetDCCandVATEligibilityResponse getDCCandVATEligibilityResponse(String request) {
        return eposClient.getDCCandVATEligibility(request);
    }
    /**
     * The voucher call returns the same response type as the eligibility call, so callers can
     * parse it with the same VAT parser.
     */
    public GetDCCandVATEligibilityResponse getVATRefundVoucherResponse(String request) {
        return eposClient.getVATRefundVoucher(request);
    }

    public GetDCCandVATConfirmationResponse getDCCandVATConfirmationResponse(String request) {
        return eposClient.getDCCandVATConfirmation(request);
    }

}
