package yes.api.epostransaction.objects;

/**
 * Class ChargeEPOSAccResponse.
 */
public class ChargeEPOSAccResponse implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Amex Signature Result, None Required or whether
     * signature needs to be checked
     */
    private java.lang.String _AVSResult;

    /**
     * Authorisation Number
     */
    private java.lang.String _authCode;

    /**
     * Authorisation Decision
     */
    private java.lang.String _authorisationDecision;

    /**
     * Authorisation Id
     */
    private java.lang.String _authorisationId;

    /**
     * Card scheme name
     */
    private java.lang.String _cardSchemeName;

    /**
     * Token Value
     */
    private java.lang.String _hashedCardNumber;

    /**
     * PGTR Code
     */
    private java.lang.String _pgtr;

    /**
     * Retrieval Reference Number
     */
    private java.lang.String _retrievalRefNumber;


      //----------------/
     //- Constructors -/
    //----------------/

    public ChargeEPOSAccResponse() 
     {
        // All fields start null and there are no presence flags, so null is the only "absent"
        // marker. An instance built by unmarshal holds only the values the incoming XML supplied,
        // and any getter here may return null.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'AVSResult'. The field
     * 'AVSResult' has the following description: Amex Signature
     * Result, None Required or whether signature needs to be
     * checked
     * 
     * @return String
     * @return the value of field 'AVSResult'.
     */
    public java.lang.String getAVSResult(
    ) {
        // Despite the name, this field is described as the Amex signature result. It is plain text
        // and no value check is applied in this class.
        return this._AVSResult;
    }

    /**
     * Returns the value of field 'authCode'. The field 'authCode'
     * has the following description: Authorisation Number
     * 
     * @return String
     * @return the value of field 'authCode'.
     */
    public java.lang.String getAuthCode(
    ) {
        return this._authCode;
    }

    /**
     * Returns the value of field 'authorisationDecision'. The
     * field 'authorisationDecision' has the following description:
     * Authorisation Decision
     * 
     * @return String
     * @return the value of field 'authorisationDecision'.
     */
    public java.lang.String getAuthorisationDecision(
    ) {
        // The decision is held as text here, while EMVAuthorisationGiftCardResponse holds its
        // decision as an int with a presence flag, so the two cannot be compared directly.
        return this._authorisationDecision;
    }

    /**
     * Returns the value of field 'authorisationId'. The field
     * 'authorisationId' has the following description:
     * Authorisation Id
     * 
     * @return String
     * @return the value of field 'authorisationId'.
     */
    public java.lang.String getAuthorisationId(
    ) {
        // The id is a String here but a long in EMVAuthorisationGiftCardResponse, so copying
        // between them needs an explicit conversion.
        return this._authorisationId;
    }

    /**
     * Returns the value of field 'cardSchemeName'. The field
     * 'cardSchemeName' has the following description: Card scheme
     * name
     * 
     * @return String
     * @return the value of field 'cardSchemeName'.
     */
    public java.lang.String getCardSchemeName(
    ) {
        return this._cardSchemeName;
    }

    /**
     * Returns the value of field 'hashedCardNumber'. The field
     * 'hashedCardNumber' has the following description: Token
     * Value
     * 
     * @return String
     * @return the value of field 'hashedCardNumber'.
     */
    public java.lang.String getHashedCardNumber(
    ) {
        // Returns the stored token text as given. Nothing in this class hashes, masks or checks
        // it.
        return this._hashedCardNumber;
    }

    /**
     * Returns the value of field 'pgtr'. The field 'pgtr' has the
     * following description: PGTR Code
     * 
     * @return String
     * @return the value of field 'pgtr'.
     */
    public java.lang.String getPgtr(
    ) {
        return this._pgtr;
    }

    /**
     * Returns the value of field 'retrievalRefNumber'. The field
     * 'retrievalRefNumber' has the following description:
     * Retrieval Reference Number
     * 
     * @return String
     * @return the value of field 'retrievalRefNumber'.
     */
    public java.lang.String getRetrievalRefNumber(
    ) {
        return this._retrievalRefNumber;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        try {
            // Only ValidationException is turned into false. Any runtime exception raised while
            // validating still propagates to the caller.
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
        // This also declares ValidationException, so an instance that would fail validate() can
        // fail here instead of writing output.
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
     * Sets the value of field 'AVSResult'. The field 'AVSResult'
     * has the following description: Amex Signature Result, None
     * Required or whether signature needs to be checked
     * 
     * @param AVSResult the value of field 'AVSResult'.
     */
    public void setAVSResult(
            final java.lang.String AVSResult) {
        // Null is accepted and clears the field. No presence flag is kept for string fields.
        this._AVSResult = AVSResult;
    }

    /**
     * Sets the value of field 'authCode'. The field 'authCode' has
     * the following description: Authorisation Number
     * 
     * @param authCode the value of field 'authCode'.
     */
    public void setAuthCode(
            final java.lang.String authCode) {
        this._authCode = authCode;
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
            final java.lang.String authorisationDecision) {
        this._authorisationDecision = authorisationDecision;
    }

    /**
     * Sets the value of field 'authorisationId'. The field
     * 'authorisationId' has the following description:
     * Authorisation Id
     * 
     * @param authorisationId the value of field 'authorisationId'.
     */
    public void setAuthorisationId(
            final java.lang.String authorisationId) {
        this._authorisationId = authorisationId;
    }

    /**
     * Sets the value of field 'cardSchemeName'. The field
     * 'cardSchemeName' has the following description: Card scheme
     * name
     * 
     * @param cardSchemeName the value of field 'cardSchemeName'.
     */
    public void setCardSchemeName(
            final java.lang.String cardSchemeName) {
        this._cardSchemeName = cardSchemeName;
    }

    /**
     * Sets the value of field 'hashedCardNumber'. The field
     * 'hashedCardNumber' has the following description: Token
     * Value
     * 
     * @param hashedCardNumber the value of field 'hashedCardNumber'.
     */
    public void setHashedCardNumber(
            final java.lang.String hashedCardNumber) {
        this._hashedCardNumber = hashedCardNumber;
    }

    /**
     * Sets the value of field 'pgtr'. The field 'pgtr' has the
     * following description: PGTR Code
     * 
     * @param pgtr the value of field 'pgtr'.
     */
    public void setPgtr(
            final java.lang.String pgtr) {
        this._pgtr = pgtr;
    }

    /**
     * Sets the value of field 'retrievalRefNumber'. The field
     * 'retrievalRefNumber' has the following description:
     * Retrieval Reference Number
     * 
     * @param retrievalRefNumber the value of field
     * 'retrievalRefNumber'.
     */
    public void setRetrievalRefNumber(
            final java.lang.String retrievalRefNumber) {
        this._retrievalRefNumber = retrievalRefNumber;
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
     * yes.api.epostransaction.objects.ChargeEPOSAccResponse
     */
    public static yes.api.epostransaction.objects.ChargeEPOSAccResponse unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The cast matches the class handed to the Unmarshaller, so the result is always this type
        // or an exception.
        return (yes.api.epostransaction.objects.ChargeEPOSAccResponse) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.ChargeEPOSAccResponse.class, reader);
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
        // A new Validator is built on every call and none is kept on the object, so repeated calls
        // share no validation state.
        final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
