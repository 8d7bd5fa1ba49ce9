/*
 * Response parameter for an account charge. It holds a PGTR, an auth code, a decision and an
 * authorisation id, all as strings. Five constructors each set one more field than the one before,
 * from status alone up to all five values. They repeat the assignments rather than calling each
 * other. Status is passed to the superclass and is also overridden onto a private field of this
 * class.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class ChargeAccountResponse extends APIResponseParameter {

    /**
     * Read and written only by the overridden getStatus and setStatus; no constructor assigns it,
     * so it stays 0 until setStatus is called.
     */
    private int status;
    private String pgtr;
    private String authCode;
    /**
     * A String here, whereas the other authorisation responses use an int decision, so values
     * cannot be copied across without conversion.
     */
    private String authorisationDecision;
    private String authorisationId;

    public ChargeAccountResponse() {

    }

    /**
     * Status only; every string field stays null.
     */
    public ChargeAccountResponse(int status) {
        super(status);
    }

    public ChargeAccountResponse(int status, String pgtr) {
        super(status);
        this.pgtr = pgtr;
    }

    public ChargeAccountResponse(int status, String pgtr, String authCode) {
        super(status);
        this.pgtr = pgtr;
        this.authCode = authCode;
    }

    public ChargeAccountResponse(int status, String pgtr, String authCode, String authorisationDecision) {
        super(status);
        this.pgtr = pgtr;
        this.authCode = authCode;
        this.authorisationDecision = authorisationDecision;
    }

    /**
     * Fullest form, setting every string field; the shorter constructors leave the trailing fields
     * null.
     */
    public ChargeAccountResponse(int status, String pgtr, String authCode, String authorisationDecision, String authorisationId) {
        super(status);
        this.pgtr = pgtr;
        this.authCode = authCode;
        this.authorisationDecision = authorisationDecision;
        this.authorisationId = authorisationId;
    }

    /**
     * @param status the status to set
     */
    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param pgtr the pgtr to set
     */
    public void setPgtr(String pgtr) {
        this.pgtr = pgtr;
    }

    /**
     * @param authCode the authCode to set
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * @param authorisationDecision the authorisationDecision to set
     */
    public void setAuthorisationDecision(String authorisationDecision) {
        this.authorisationDecision = authorisationDecision;
    }

    /**
     * @param authorisationId the authorisationId to set
     */
    public void setAuthorisationId(String authorisationId) {
        this.authorisationId = authorisationId;
    }

    /**
     * @return the status
     */
    @Override
    public int getStatus() {
        // Returns this class's field, not the value passed to super in a constructor.
        return status;
    }

    /**
     * @return the pgtr
     */
    public String getPgtr() {
        return pgtr;
    }

    /**
     * @return the authCode
     */
    public String getAuthCode() {
        return authCode;
    }

    /**
     * @return the authorisationDecision
     */
    public String getAuthorisationDecision() {
        return authorisationDecision;
    }

    /**
     * @return the authorisationId
     */
    public String getAuthorisationId() {
        return authorisationId;
    }

}
