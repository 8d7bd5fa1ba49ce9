/*
 * Holds an int value and a selectionRequired flag for XML binding through Castor. Each field is
 * paired with a has-flag, so a field never set can be told apart from one set to its default. The
 * setters raise the matching has-flag, and the validation and marshalling methods delegate to
 * Castor.
 */
package yes.api.eftdataset.objects;

public class ProdSelection implements java.io.Serializable
{

    private int _value;
    /**
     * False until setValue runs. A new object gives getValue 0 and hasValue false, while
     * setValue(0) gives 0 and true.
     */
    private boolean _has_value;
    private boolean _selectionRequired;
    /**
     * Plays the same role for selectionRequired. getSelectionRequired returns false both before
     * any set and after setSelectionRequired(false), and only this flag tells the two cases apart.
     */
    private boolean _has_selectionRequired;

    public ProdSelection()
    {
        super();
    } //-- ProdSelection()

    public int getValue()
    {
        return _value;
    } //-- int getValue()

    public void setValue(int value)
    {
        this._value = value;
        // No method sets this back to false, so once a value is set it stays marked present.
        this._has_value = true;
    } //-- void setValue(int)

    public boolean hasValue()
    {
        return _has_value;
    } //-- boolean hasValue()

    public boolean getSelectionRequired()
    {
        return _selectionRequired;
    } //-- boolean getSelectionRequired()

    public void setSelectionRequired(boolean selectionRequired)
    {
        this._selectionRequired = selectionRequired;
        this._has_selectionRequired = true;
    } //-- void setSelectionRequired(boolean)

    public boolean hasSelectionRequired()
    {
        return _has_selectionRequired;
    } //-- boolean hasSelectionRequired()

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

    public static ProdSelection unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor builds a new object from the XML on reader; the cast holds because the target
        // class is passed in.
        return (ProdSelection) org.exolab.castor.xml.Unmarshaller.unmarshal(ProdSelection.class, reader);
    } //-- ProdSelection unmarshal(java.io.Reader)

    public void validate()
            throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
