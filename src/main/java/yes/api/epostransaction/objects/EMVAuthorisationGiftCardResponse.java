package yes.api.epostransaction.objects;

/**
 * Class EMVAuthorisationGiftCardResponse.
 */
public class EMVAuthorisationGiftCardResponse implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Authorisation Standin
     */
    private java.lang.String _authorisationCode;

    /**
     * Authorisation Decision
     */
    private int _authorisationDecision;

    /**
     * keeps track of state for field: _authorisationDecision
     */
    private boolean _has_authorisationDecision;

    /**
     * Authorisation Id
     */
    private long _authorisationId;

    /**
     * keeps track of state for field: _authorisationId
     */
    private boolean _has_authorisationId;

    /**
     * Authorisation Response Code
     */
    private java.lang.String _authorisationResponseCode;

    /**
     * Balance
     */
    private long _balance;

    /**
     * keeps track of state for field: _balance
     */
    private boolean _has_balance;

    /**
     * ICC Transction
     */
    private boolean _ICCTransaction;

    /**
     * keeps track of state for field: _ICCTransaction
     */
    private boolean _has_ICCTransaction;

    /**
     * Issuer Authentication Data
     */
    private java.lang.String _issuerAuthenticationData;

    /**
     * Issuer Script Result Data
     */
    private java.lang.String _issuerScriptData;


      //----------------/
     //- Constructors -/
    //----------------/

    public EMVAuthorisationGiftCardResponse() 
     {
        // The four primitive fields (authorisationDecision, authorisationId, balance and
        // ICCTransaction) start at 0 or false with their flags false, and the string fields start
        // null.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method deleteAuthorisationId.
     */
    public void deleteAuthorisationId(
    ) {
        // This clears only the flag. getAuthorisationId still returns the old id afterwards.
        this._has_authorisationId= false;
    }

    /**
     * Method deleteBalance.
     */
    public void deleteBalance(
    ) {
        // This clears only the flag. getBalance keeps returning the last balance, so read
        // hasBalance first.
        this._has_balance= false;
    }

    /**
     * Method deleteICCTransaction.
     */
    public void deleteICCTransaction(
    ) {
        this._has_ICCTransaction= false;
    }

    /**
     * Returns the value of field 'authorisationCode'. The field
     * 'authorisationCode' has the following description:
     * Authorisation Standin
     * 
     * @return String
     * @return the value of field 'authorisationCode'.
     */
    public java.lang.String getAuthorisationCode(
    ) {
        return this._authorisationCode;
    }

    /**
     * Returns the value of field 'authorisationDecision'. The
     * field 'authorisationDecision' has the following description:
     * Authorisation Decision
     * 
     * @return int
     * @return the value of field 'authorisationDecision'.
     */
    public int getAuthorisationDecision(
    ) {
        // Returns 0 when never set. No delete method exists for this field, so its flag can only
        // go from false to true.
        return this._authorisationDecision;
    }

    /**
     * Returns the value of field 'authorisationId'. The field
     * 'authorisationId' has the following description:
     * Authorisation Id
     * 
     * @return long
     * @return the value of field 'authorisationId'.
     */
    public long getAuthorisationId(
    ) {
        // This is a long here but a String in ChargeEPOSAccResponse. It returns 0 when never set.
        return this._authorisationId;
    }

    /**
     * Returns the value of field 'authorisationResponseCode'. The
     * field 'authorisationResponseCode' has the following
     * description: Authorisation Response Code
     * 
     * @return String
     * @return the value of field 'authorisationResponseCode'.
     */
    public java.lang.String getAuthorisationResponseCode(
    ) {
        return this._authorisationResponseCode;
    }

    /**
     * Returns the value of field 'balance'. The field 'balance'
     * has the following description: Balance
     * 
     * @return long
     * @return the value of field 'balance'.
     */
    public long getBalance(
    ) {
        // Returns 0 when never set, which looks the same as a real zero balance unless hasBalance
        // is checked. Negative values are not rejected here.
        return this._balance;
    }

    /**
     * Returns the value of field 'ICCTransaction'. The field
     * 'ICCTransaction' has the following description: ICC
     * Transction
     * 
     * @return boolean
     * @return the value of field 'ICCTransaction'.
     */
    public boolean getICCTransaction(
    ) {
        // Returns false when never set, which cannot be told apart from an explicit false without
        // hasICCTransaction.
        return this._ICCTransaction;
    }

    /**
     * Returns the value of field 'issuerAuthenticationData'. The
     * field 'issuerAuthenticationData' has the following
     * description: Issuer Authentication Data
     * 
     * @return String
     * @return the value of field 'issuerAuthenticationData'.
     */
    public java.lang.String getIssuerAuthenticationData(
    ) {
        return this._issuerAuthenticationData;
    }

    /**
     * Returns the value of field 'issuerScriptData'. The field
     * 'issuerScriptData' has the following description: Issuer
     * Script Result Data
     * 
     * @return String
     * @return the value of field 'issuerScriptData'.
     */
    public java.lang.String getIssuerScriptData(
    ) {
        return this._issuerScriptData;
    }

    /**
     * Method hasAuthorisationDecision.
     * 
     * @return true if at least one AuthorisationDecision has been
     * added
     */
    public boolean hasAuthorisationDecision(
    ) {
        // This becomes true on the first setAuthorisationDecision call and, with no delete method,
        // stays true.
        return this._has_authorisationDecision;
    }

    /**
     * Method hasAuthorisationId.
     * 
     * @return true if at least one AuthorisationId has been added
     */
    public boolean hasAuthorisationId(
    ) {
        return this._has_authorisationId;
    }

    /**
     * Method hasBalance.
     * 
     * @return true if at least one Balance has been added
     */
    public boolean hasBalance(
    ) {
        return this._has_balance;
    }

    /**
     * Method hasICCTransaction.
     * 
     * @return true if at least one ICCTransaction has been added
     */
    public boolean hasICCTransaction(
    ) {
        return this._has_ICCTransaction;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        try {
            // Only ValidationException becomes false, and runtime exceptions still propagate.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // This declares ValidationException as well, so an invalid response can fail here instead
        // of producing XML.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during
     * marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     */
    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'authorisationCode'. The field
     * 'authorisationCode' has the following description:
     * Authorisation Standin
     * 
     * @param authorisationCode the value of field
     * 'authorisationCode'.
     */
    public void setAuthorisationCode(
            final java.lang.String authorisationCode) {
        // Null is accepted and leaves the code absent. No flag is kept for string fields.
        this._authorisationCode = authorisationCode;
    }

    /**
     * Sets the value of field 'authorisationDecision'. The field
     * 'authorisationDecision' has the following description:
     * Authorisation Decision
     * 
     * @param authorisationDecision the value of field
     * 'authorisationDecision'.
     */
    public void setAuthorisationDecision(
            final int authorisationDecision) {
        this._authorisationDecision = authorisationDecision;
        this._has_authorisationDecision = true;
    }

    /**
     * Sets the value of field 'authorisationId'. The field
     * 'authorisationId' has the following description:
     * Authorisation Id
     * 
     * @param authorisationId the value of field 'authorisationId'.
     */
    public void setAuthorisationId(
            final long authorisationId) {
        this._authorisationId = authorisationId;
        this._has_authorisationId = true;
    }

    /**
     * Sets the value of field 'authorisationResponseCode'. The
     * field 'authorisationResponseCode' has the following
     * description: Authorisation Response Code
     * 
     * @param authorisationResponseCode the value of field
     * 'authorisationResponseCode'.
     */
    public void setAuthorisationResponseCode(
            final java.lang.String authorisationResponseCode) {
        this._authorisationResponseCode = authorisationResponseCode;
    }

    /**
     * Sets the value of field 'balance'. The field 'balance' has
     * the following description: Balance
     * 
     * @param balance the value of field 'balance'.
     */
    public void setBalance(
            final long balance) {
        this._balance = balance;
        // The flag is set even when the balance is 0, so hasBalance reports presence, not a
        // positive balance.
        this._has_balance = true;
    }

    /**
     * Sets the value of field 'ICCTransaction'. The field
     * 'ICCTransaction' has the following description: ICC
     * Transction
     * 
     * @param ICCTransaction the value of field 'ICCTransaction'.
     */
    public void setICCTransaction(
            final boolean ICCTransaction) {
        this._ICCTransaction = ICCTransaction;
        // The flag is set for false as well as true, which is what separates an explicit false
        // from an unset field.
        this._has_ICCTransaction = true;
    }

    /**
     * Sets the value of field 'issuerAuthenticationData'. The
     * field 'issuerAuthenticationData' has the following
     * description: Issuer Authentication Data
     * 
     * @param issuerAuthenticationData the value of field
     * 'issuerAuthenticationData'.
     */
    public void setIssuerAuthenticationData(
            final java.lang.String issuerAuthenticationData) {
        this._issuerAuthenticationData = issuerAuthenticationData;
    }

    /**
     * Sets the value of field 'issuerScriptData'. The field
     * 'issuerScriptData' has the following description: Issuer
     * Script Result Data
     * 
     * @param issuerScriptData the value of field 'issuerScriptData'.
     */
    public void setIssuerScriptData(
            final java.lang.String issuerScriptData) {
        this._issuerScriptData = issuerScriptData;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * yes.api.epostransaction.objects.EMVAuthorisationGiftCardResponse
     */
    public static yes.api.epostransaction.objects.EMVAuthorisationGiftCardResponse unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The cast matches the class passed to the Unmarshaller, so the result is this type or an
        // exception is thrown.
        return (yes.api.epostransaction.objects.EMVAuthorisationGiftCardResponse) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.EMVAuthorisationGiftCardResponse.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // A fresh Validator is made per call, and nothing from validation is kept on the object.
        validator.validate(this);
    }

}
