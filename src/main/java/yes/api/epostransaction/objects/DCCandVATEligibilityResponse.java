/*
 * Bundles the parts of one eligibility answer into one object that Castor maps to and from XML: a
 * DCC part, a VAT part, the main fields and the error details. Each part is held by reference and
 * set on its own, and the shown code requires none of them, so any may be null when read back.
 * isValid and validate run Castor's Validator on the whole object. marshal and unmarshal move the
 * object through a Writer, a SAX ContentHandler or a Reader.
 */
package yes.api.epostransaction.objects;

public class DCCandVATEligibilityResponse implements java.io.Serializable
{

    /**
     * All four parts start null. The setters keep the passed object itself, so later changes to
     * that object show through the getters.
     */
    private DCCResponse _DCCResponse;
    private VATResponse _VATResponse;
    private MainFields _mainFields;
    private ErrorDetails _errorDetails;

    public DCCandVATEligibilityResponse()
    {
        super();
    } //-- DCCandVATEligibilityResponse()

    public DCCResponse getDCCResponse()
    {
        return _DCCResponse;
    } //-- DCCResponse getDCCResponse()

    public void setDCCResponse(DCCResponse DCCResponse)
    {
        this._DCCResponse = DCCResponse;
    } //-- void setDCCResponse(DCCResponse)

    public VATResponse getVATResponse()
    {
        return _VATResponse;
    } //-- VATResponse getVATResponse()

    public void setVATResponse(VATResponse VATResponse)
    {
        this._VATResponse = VATResponse;
    } //-- void setVATResponse(VATResponse)

    public MainFields getMainFields()
    {
        return _mainFields;
    } //-- MainFields getMainFields()

    public void setMainFields(MainFields mainFields)
    {
        this._mainFields = mainFields;
    } //-- void setMainFields(MainFields)

    public ErrorDetails getErrorDetails()
    {
        return _errorDetails;
    } //-- ErrorDetails getErrorDetails()

    public void setErrorDetails(ErrorDetails errorDetails)
    {
        this._errorDetails = errorDetails;
    } //-- void setErrorDetails(ErrorDetails)

    public boolean isValid()
    {
        try
        {
            this.validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex)
        {
            return false;
        }
        return true;
    } //-- boolean isValid()

    public void marshal(java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer)

    public void marshal(org.xml.sax.ContentHandler handler)
            throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Feeds the object to handler as SAX events instead of writing text.
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler)

    public static DCCandVATEligibilityResponse unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Returns a new object built from the XML on reader; a parse or mapping failure raises
        // MarshalException.
        return (DCCandVATEligibilityResponse) org.exolab.castor.xml.Unmarshaller.unmarshal(DCCandVATEligibilityResponse.class, reader);
    } //-- DCCandVATEligibilityResponse unmarshal(java.io.Reader)

    public void validate()
            throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
