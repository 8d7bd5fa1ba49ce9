/*
 * Response parameter for an EPOS authorisation. It records whether the transaction was ICC, and
 * holds the authorisation code, a response code, issuer authentication data, issuer script data,
 * an integer decision and a long authorisation id. Only status can be set at construction, and it
 * goes to the superclass. Every other field is filled through setters.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class AuthoriseEPOSTransactionResponse extends APIResponseParameter {

    /**
     * Starts false explicitly; only setICCTransaction changes it.
     */
    private boolean iccTransaction = false;
    private String authorisationCode;
    private String authorisationRespCode;
    private String issuerAuthenticationData;
    private String issuerScriptData;
    private int authorisationDecision;
    /**
     * A long, unlike the String authorisation ids in other responses here, so callers must convert
     * when moving ids between these types.
     */
    private long authorisationId;

    public AuthoriseEPOSTransactionResponse() {

    }

    public AuthoriseEPOSTransactionResponse(int status) {
        super(status);
    }

    /**
     * Accessor names use ICC in capitals while the field is iccTransaction, so bean-style tools
     * looking for isIccTransaction will not match them.
     */
    public boolean isICCTransaction() {
        return iccTransaction;
    }

    public void setICCTransaction(boolean iccTransaction) {
        this.iccTransaction = iccTransaction;
    }

    /**
     * @return the authorisationCode
     */
    public String getAuthorisationCode() {
        return authorisationCode;
    }

    /**
     * @param authorisationCode the authorisationCode to set
     */
    public void setAuthorisationCode(String authorisationCode) {
        this.authorisationCode = authorisationCode;
    }

    /**
     * @return the authorisationResponseCode
     */
    public String getAuthorisationResponseCode() {
        // Exposed under the name authorisationResponseCode although the field is
        // authorisationRespCode; both accessors use the longer name.
        return authorisationRespCode;
    }

    /**
     * @param authRespCode the authorisationRespCode to set
     */
    public void setAuthorisationResponseCode(String authRespCode) {
        this.authorisationRespCode = authRespCode;
    }

    /**
     * @return the authorisationDecision
     */
    public int getAuthorisationDecision() {
        return authorisationDecision;
    }

    /**
     * @param decision the authorisationDecision to set
     */
    public void setAuthorisationDecision(int decision) {
        this.authorisationDecision = decision;
    }


    /**
     * @return the issuerAuthenticationData
     */
    public String getIssuerAuthenticationData() {
        return issuerAuthenticationData;
    }

    /**
     * @param issuerAuthenticationData the issuerAuthenticationData to set
     */
    public void setIssuerAuthenticationData(String issuerAuthenticationData) {
        this.issuerAuthenticationData = issuerAuthenticationData;
    }

    /**
     * @return the issuerScriptData
     */
    public String getIssuerScriptData() {
        return issuerScriptData;
    }

    /**
     * @param issuerScriptData the issuerScriptData to set
     */
    public void setIssuerScriptData(String issuerScriptData) {
        this.issuerScriptData = issuerScriptData;
    }

    public long getAuthorisationId() {
        return authorisationId;
    }

    public void setAuthorisationId(long authId) {
        this.authorisationId = authId;
    }

}
