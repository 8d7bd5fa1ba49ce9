/*
 * Response parameter for a cancel request. It pairs the superclass status with a separate integer
 * response code.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class CancelEPOSTransactionResponse extends APIResponseParameter {

    /**
     * Package-private and separate from status; the no-argument constructor leaves it 0.
     */
    int ResponseCode;

    public CancelEPOSTransactionResponse() {

    }

    public CancelEPOSTransactionResponse(int status, int ResponseCode) {
        super(status);
        this.ResponseCode = ResponseCode;
    }

    public int getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(int respCode) {
        this.ResponseCode = respCode;
    }

}
