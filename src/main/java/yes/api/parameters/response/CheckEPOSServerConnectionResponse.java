/*
 * Response parameter that reports whether a connection is live as a single boolean flag. Neither
 * constructor passes a status to the superclass.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class CheckEPOSServerConnectionResponse extends APIResponseParameter {

    /**
     * Package-private, read through getConnectionStatus and written through setConnectionStatus
     * despite the field's name.
     */
    boolean isConnectionLive;

    public CheckEPOSServerConnectionResponse() {
        // Assigns false explicitly, the same value the boolean field would default to.
        this.isConnectionLive = false;
    }

    public CheckEPOSServerConnectionResponse(boolean isConnectionLive) {
        this.isConnectionLive = isConnectionLive;
    }

    public boolean getConnectionStatus() {
        return this.isConnectionLive;
    }

    public void setConnectionStatus(boolean isConnectionLive) {
        this.isConnectionLive = isConnectionLive;
    }

}
