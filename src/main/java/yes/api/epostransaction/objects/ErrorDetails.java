/*
 * Carries an error code and an error message as strings, with Castor-based XML marshalling,
 * unmarshalling and validation.
 */
package yes.api.epostransaction.objects;

public class ErrorDetails implements java.io.Serializable
{

    /**
     * The code is a String, not a number, so any text value is kept as given; both fields start
     * null.
     */
    private String _errorCode;
    private String _errorMessage;

    public ErrorDetails()
    {
        super();
    } //-- ErrorDetails()

    public String getErrorCode()
    {
        return _errorCode;
    } //-- String getErrorCode()

    /**
     * Stores the value without trimming or checks; passing null clears the code.
     */
    public void setErrorCode(String errorCode)
    {
        this._errorCode = errorCode;
    } //-- void setErrorCode(String)

    public String getErrorMessage()
    {
        return _errorMessage;
    } //-- String getErrorMessage()

    public void setErrorMessage(String errorMessage)
    {
        this._errorMessage = errorMessage;
    } //-- void setErrorMessage(String)

    /**
     * Reports the outcome of validate as a boolean: true when validate returns normally, false on
     * ValidationException.
     */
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
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler)

    public static ErrorDetails unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Builds a new ErrorDetails from the XML on reader, independent of any existing instance.
        return (ErrorDetails) org.exolab.castor.xml.Unmarshaller.unmarshal(ErrorDetails.class, reader);
    } //-- ErrorDetails unmarshal(java.io.Reader)

    public void validate()
            throws org.exolab.castor.xml.ValidationException
    {
        // Castor's Validator does all the validation; nothing in this class adds checks of its
        // own.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
