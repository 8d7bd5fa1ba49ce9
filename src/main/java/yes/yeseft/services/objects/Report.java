/*
 * Holds one card scheme's credit and debit counts and totals for XML marshalling with Castor, and
 * serves as the element type of BatchReport's list. Each numeric setter also raises a matching has
 * flag. A field set to 0 and one never set both read back as 0, so the flag is the only way to
 * tell them apart. unmarshal, marshal, validate and isValid follow the same pattern as the other
 * report objects.
 */
package yes.yeseft.services.objects;

public class Report implements java.io.Serializable {
    private String _cardScheme;
    private int _creditCount;
    /**
     * False until setCreditCount runs, and no method clears it again afterwards.
     */
    private boolean _has_creditCount;
    private int _creditTotals;
    private boolean _has_creditTotals;
    private int _debitCount;
    private boolean _has_debitCount;
    private int _debitTotals;
    private boolean _has_debitTotals;

    public Report() {
        super();
    }

    public java.lang.String getCardScheme() {
        return _cardScheme;
    }

    public int getCreditCount() {
        return _creditCount;
    }

    /**
     * Returns 0 when the value was never set; check hasCreditTotals to tell that apart from a real
     * zero.
     */
    public int getCreditTotals() {
        return _creditTotals;
    }

    public int getDebitCount() {
        return _debitCount;
    }

    public int getDebitTotals() {
        return _debitTotals;
    }

    public boolean hasCreditCount() {
        return _has_creditCount;
    }

    public boolean hasCreditTotals() {
        return _has_creditTotals;
    }

    public boolean hasDebitCount() {
        return _has_debitCount;
    }

    public boolean hasDebitTotals() {
        return _has_debitTotals;
    }

    public boolean isValid() {
        try {
            // Only a ValidationException becomes false; any other exception propagates to the
            // caller.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }

        return true;
    }

    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, 
            org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, 
            org.exolab.castor.xml.MarshalException, 
            org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * cardScheme has no has flag, so an unset scheme reads as null.
     */
    public void setCardScheme(java.lang.String cardScheme) {
        _cardScheme = cardScheme;
    }

    public void setCreditCount(int creditCount) {
        _creditCount = creditCount;
        _has_creditCount = true;
    }

    public void setCreditTotals(int creditTotals) {
        _creditTotals = creditTotals;
        _has_creditTotals = true;
    }

    public void setDebitCount(int debitCount) {
        _debitCount = debitCount;
        _has_debitCount = true;
    }

    public void setDebitTotals(int debitTotals) {
        _debitTotals = debitTotals;
        _has_debitTotals = true;
    }

    public static yes.yeseft.services.objects.Report unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, 
            org.exolab.castor.xml.ValidationException {
        return (yes.yeseft.services.objects.Report) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.yeseft.services.objects.Report.class,
            reader);
    }

    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
}
