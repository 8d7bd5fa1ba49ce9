/*
 * Carries the data for the authorisation step of an e-commerce card transaction and converts it to
 * and from XML through Castor. Three string fields are plain holders. The int card reference
 * number has a presence flag that its setter raises and deleteCardReferenceNumber lowers. Callers
 * populate the object with setters, optionally check isValid, then marshal it, while unmarshal
 * rebuilds an instance from XML.
 */
package yes.api.ecommtransaction.objects;

public class AuthoriseECOMMTransaction implements java.io.Serializable {
    private java.lang.String _authorisationId;
    private java.lang.String _paRes;
    private java.lang.String _preAuthFlag;
    /**
     * Unlike the String field of the same name in AuthenticateECOMMTransaction, this reference is
     * an int. It holds 0 until set, so _has_cardReferenceNumber is what marks it as supplied.
     */
    private int _cardReferenceNumber;
    private boolean _has_cardReferenceNumber;

     public AuthoriseECOMMTransaction() {
        super();
    }

     /**
      * Lowers only the flag, so getCardReferenceNumber keeps returning the old number.
      */
     public void deleteCardReferenceNumber(
    ) {
        this._has_cardReferenceNumber= false;
    }

     public java.lang.String getAuthorisationId(
    ) {
        return this._authorisationId;
    }

     public int getCardReferenceNumber(
    ) {
        return this._cardReferenceNumber;
    }

     public java.lang.String getPaRes(
    ) {
        return this._paRes;
    }

     public java.lang.String getPreAuthFlag(
    ) {
        return this._preAuthFlag;
    }

     public boolean hasCardReferenceNumber(
    ) {
        return this._has_cardReferenceNumber;
    }

     /**
      * Returns false instead of throwing when validate rejects the object.
      */
     public boolean isValid(
    ) {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

     public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

     public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

     public void setAuthorisationId(
             final java.lang.String authorisationId) {
        this._authorisationId = authorisationId;
    }

     /**
      * Raises the presence flag even when 0 is passed.
      */
     public void setCardReferenceNumber(
             final int cardReferenceNumber) {
        this._cardReferenceNumber = cardReferenceNumber;
        this._has_cardReferenceNumber = true;
    }

     public void setPaRes(
             final java.lang.String paRes) {
        this._paRes = paRes;
    }

     public void setPreAuthFlag(
             final java.lang.String preAuthFlag) {
        this._preAuthFlag = preAuthFlag;
    }

     /**
      * Casts Castor's Object result to this type. MarshalException covers XML that cannot be read.
      */
     public static yes.api.ecommtransaction.objects.AuthoriseECOMMTransaction unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (yes.api.ecommtransaction.objects.AuthoriseECOMMTransaction) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.ecommtransaction.objects.AuthoriseECOMMTransaction.class, reader);
    }

     public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
