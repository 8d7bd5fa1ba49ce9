package yes.api.epostransaction.objects;

/**
 * Class DCCResponse.
 */
public class DCCResponse implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * DCC Amount
     */
    private int _DCCAmount;

    /**
     * keeps track of state for field: _DCCAmount
     */
    private boolean _has_DCCAmount;

    /**
     * DCC Exponent
     */
    private int _DCCExponent;

    /**
     * keeps track of state for field: _DCCExponent
     */
    private boolean _has_DCCExponent;

    /**
     * Gross Exchange Rate
     */
    private double _exchangeRate;

    /**
     * keeps track of state for field: _exchangeRate
     */
    private boolean _has_exchangeRate;

    /**
     * Wholesale Exchange Rate
     */
    private double _wholeSaleRate;

    /**
     * keeps track of state for field: _wholeSaleRate
     */
    private boolean _has_wholeSaleRate;

    /**
     * Dcc Choice
     */
    private java.lang.String _choice;

    /**
     * MarkUp Value
     */
    private double _markUp;

    /**
     * keeps track of state for field: _markUp
     */
    private boolean _has_markUp;

    /**
     * Post Disclaimer
     */
    private java.lang.String _postDisclaimer;

    /**
     * Pre Disclaimer
     */
    private java.lang.String _preDisclaimer;

    /**
     * Rate Date Time
     */
    private java.lang.String _rateDateTime;

    /**
     * Rates Source
     */
    private java.lang.String _ratesSource;

    /**
     * DCC Eligibility Serial
     */
    private int _dccEligibilitySerial;

    /**
     * keeps track of state for field: _dccEligibilitySerial
     */
    private boolean _has_dccEligibilitySerial;


      //----------------/
     //- Constructors -/
    //----------------/

    public DCCResponse() 
     {
        // Six numeric fields (DCCAmount, DCCExponent, exchangeRate, wholeSaleRate, markUp and
        // dccEligibilitySerial) each carry a presence flag that starts false. Their getters return
        // 0 or 0.0 until set, and the string fields start null.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method deleteDCCAmount.
     */
    public void deleteDCCAmount(
    ) {
        // This clears only the flag. _DCCAmount keeps its value, so getDCCAmount still returns it,
        // and hasDCCAmount is the only reliable presence check.
        this._has_DCCAmount= false;
    }

    /**
     * Method deleteDCCExponent.
     */
    public void deleteDCCExponent(
    ) {
        this._has_DCCExponent= false;
    }

    /**
     * Method deleteDccEligibilitySerial.
     */
    public void deleteDccEligibilitySerial(
    ) {
        this._has_dccEligibilitySerial= false;
    }

    /**
     * Method deleteExchangeRate.
     */
    public void deleteExchangeRate(
    ) {
        // This clears the flag only, so getExchangeRate keeps returning the last rate set.
        this._has_exchangeRate= false;
    }

    /**
     * Method deleteMarkUp.
     */
    public void deleteMarkUp(
    ) {
        this._has_markUp= false;
    }

    /**
     * Method deleteWholeSaleRate.
     */
    public void deleteWholeSaleRate(
    ) {
        this._has_wholeSaleRate= false;
    }

    /**
     * Returns the value of field 'choice'. The field 'choice' has
     * the following description: Dcc Choice
     * 
     * @return String
     * @return the value of field 'choice'.
     */
    public java.lang.String getChoice(
    ) {
        return this._choice;
    }

    /**
     * Returns the value of field 'DCCAmount'. The field
     * 'DCCAmount' has the following description: DCC Amount
     * 
     * @return int
     * @return the value of field 'DCCAmount'.
     */
    public int getDCCAmount(
    ) {
        // Returns 0 when never set. Nothing in this class combines the amount with DCCExponent;
        // each is stored and flagged on its own, so an amount may be present without its exponent.
        return this._DCCAmount;
    }

    /**
     * Returns the value of field 'DCCExponent'. The field
     * 'DCCExponent' has the following description: DCC Exponent
     * 
     * @return int
     * @return the value of field 'DCCExponent'.
     */
    public int getDCCExponent(
    ) {
        // Returns 0 when never set, which cannot be told apart from a real exponent of 0 without
        // hasDCCExponent.
        return this._DCCExponent;
    }

    /**
     * Returns the value of field 'dccEligibilitySerial'. The
     * field 'dccEligibilitySerial' has the following description:
     * DCC Eligibility Serial
     * 
     * @return int
     * @return the value of field 'dccEligibilitySerial'.
     */
    public int getDccEligibilitySerial(
    ) {
        return this._dccEligibilitySerial;
    }

    /**
     * Returns the value of field 'exchangeRate'. The field
     * 'exchangeRate' has the following description: Gross
     * Exchange Rate
     * 
     * @return double
     * @return the value of field 'exchangeRate'.
     */
    public double getExchangeRate(
    ) {
        // The rate is a binary double, so a decimal such as 0.1 is stored as the nearest double
        // and not exactly. It returns 0.0 when never set.
        return this._exchangeRate;
    }

    /**
     * Returns the value of field 'markUp'. The field 'markUp' has
     * the following description: MarkUp Value
     * 
     * @return double
     * @return the value of field 'markUp'.
     */
    public double getMarkUp(
    ) {
        // This is held as a double and returns 0.0 when unset. No range check is applied here.
        return this._markUp;
    }

    /**
     * Returns the value of field 'postDisclaimer'. The field
     * 'postDisclaimer' has the following description: Post
     * Disclaimer
     * 
     * @return String
     * @return the value of field 'postDisclaimer'.
     */
    public java.lang.String getPostDisclaimer(
    ) {
        return this._postDisclaimer;
    }

    /**
     * Returns the value of field 'preDisclaimer'. The field
     * 'preDisclaimer' has the following description: Pre
     * Disclaimer
     * 
     * @return String
     * @return the value of field 'preDisclaimer'.
     */
    public java.lang.String getPreDisclaimer(
    ) {
        return this._preDisclaimer;
    }

    /**
     * Returns the value of field 'rateDateTime'. The field
     * 'rateDateTime' has the following description: Rate Date
     * Time
     * 
     * @return String
     * @return the value of field 'rateDateTime'.
     */
    public java.lang.String getRateDateTime(
    ) {
        // The date and time are held as text. Nothing here parses or checks the format.
        return this._rateDateTime;
    }

    /**
     * Returns the value of field 'ratesSource'. The field
     * 'ratesSource' has the following description: Rates Source
     * 
     * @return String
     * @return the value of field 'ratesSource'.
     */
    public java.lang.String getRatesSource(
    ) {
        return this._ratesSource;
    }

    /**
     * Returns the value of field 'wholeSaleRate'. The field
     * 'wholeSaleRate' has the following description: Wholesale
     * Exchange Rate
     * 
     * @return double
     * @return the value of field 'wholeSaleRate'.
     */
    public double getWholeSaleRate(
    ) {
        // This behaves like exchangeRate: it is a double, returns 0.0 when unset, and has its own
        // independent presence flag.
        return this._wholeSaleRate;
    }

    /**
     * Method hasDCCAmount.
     * 
     * @return true if at least one DCCAmount has been added
     */
    public boolean hasDCCAmount(
    ) {
        return this._has_DCCAmount;
    }

    /**
     * Method hasDCCExponent.
     * 
     * @return true if at least one DCCExponent has been added
     */
    public boolean hasDCCExponent(
    ) {
        return this._has_DCCExponent;
    }

    /**
     * Method hasDccEligibilitySerial.
     * 
     * @return true if at least one DccEligibilitySerial has been
     * added
     */
    public boolean hasDccEligibilitySerial(
    ) {
        return this._has_dccEligibilitySerial;
    }

    /**
     * Method hasExchangeRate.
     * 
     * @return true if at least one ExchangeRate has been added
     */
    public boolean hasExchangeRate(
    ) {
        return this._has_exchangeRate;
    }

    /**
     * Method hasMarkUp.
     * 
     * @return true if at least one MarkUp has been added
     */
    public boolean hasMarkUp(
    ) {
        return this._has_markUp;
    }

    /**
     * Method hasWholeSaleRate.
     * 
     * @return true if at least one WholeSaleRate has been added
     */
    public boolean hasWholeSaleRate(
    ) {
        return this._has_wholeSaleRate;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        try {
            // Only ValidationException becomes false, and other exceptions propagate.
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
        // This declares ValidationException too, so an invalid response can fail here instead of
        // being written.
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
     * Sets the value of field 'choice'. The field 'choice' has
     * the following description: Dcc Choice
     * 
     * @param choice the value of field 'choice'.
     */
    public void setChoice(
            final java.lang.String choice) {
        // Null is accepted and marks the choice absent. String fields have no presence flag.
        this._choice = choice;
    }

    /**
     * Sets the value of field 'DCCAmount'. The field 'DCCAmount'
     * has the following description: DCC Amount
     * 
     * @param DCCAmount the value of field 'DCCAmount'.
     */
    public void setDCCAmount(
            final int DCCAmount) {
        this._DCCAmount = DCCAmount;
        // The flag is set for any value, including 0, so hasDCCAmount means "supplied", not
        // "non-zero".
        this._has_DCCAmount = true;
    }

    /**
     * Sets the value of field 'DCCExponent'. The field
     * 'DCCExponent' has the following description: DCC Exponent
     * 
     * @param DCCExponent the value of field 'DCCExponent'.
     */
    public void setDCCExponent(
            final int DCCExponent) {
        this._DCCExponent = DCCExponent;
        this._has_DCCExponent = true;
    }

    /**
     * Sets the value of field 'dccEligibilitySerial'. The field
     * 'dccEligibilitySerial' has the following description: DCC
     * Eligibility Serial
     * 
     * @param dccEligibilitySerial the value of field
     * 'dccEligibilitySerial'.
     */
    public void setDccEligibilitySerial(
            final int dccEligibilitySerial) {
        this._dccEligibilitySerial = dccEligibilitySerial;
        this._has_dccEligibilitySerial = true;
    }

    /**
     * Sets the value of field 'exchangeRate'. The field
     * 'exchangeRate' has the following description: Gross
     * Exchange Rate
     * 
     * @param exchangeRate the value of field 'exchangeRate'.
     */
    public void setExchangeRate(
            final double exchangeRate) {
        this._exchangeRate = exchangeRate;
        // Setting the flag together with the value lets an explicit 0.0 rate be told apart from an
        // unset one.
        this._has_exchangeRate = true;
    }

    /**
     * Sets the value of field 'markUp'. The field 'markUp' has
     * the following description: MarkUp Value
     * 
     * @param markUp the value of field 'markUp'.
     */
    public void setMarkUp(
            final double markUp) {
        this._markUp = markUp;
        this._has_markUp = true;
    }

    /**
     * Sets the value of field 'postDisclaimer'. The field
     * 'postDisclaimer' has the following description: Post
     * Disclaimer
     * 
     * @param postDisclaimer the value of field 'postDisclaimer'.
     */
    public void setPostDisclaimer(
            final java.lang.String postDisclaimer) {
        this._postDisclaimer = postDisclaimer;
    }

    /**
     * Sets the value of field 'preDisclaimer'. The field
     * 'preDisclaimer' has the following description: Pre
     * Disclaimer
     * 
     * @param preDisclaimer the value of field 'preDisclaimer'.
     */
    public void setPreDisclaimer(
            final java.lang.String preDisclaimer) {
        this._preDisclaimer = preDisclaimer;
    }

    /**
     * Sets the value of field 'rateDateTime'. The field
     * 'rateDateTime' has the following description: Rate Date
     * Time
     * 
     * @param rateDateTime the value of field 'rateDateTime'.
     */
    public void setRateDateTime(
            final java.lang.String rateDateTime) {
        this._rateDateTime = rateDateTime;
    }

    /**
     * Sets the value of field 'ratesSource'. The field
     * 'ratesSource' has the following description: Rates Source
     * 
     * @param ratesSource the value of field 'ratesSource'.
     */
    public void setRatesSource(
            final java.lang.String ratesSource) {
        this._ratesSource = ratesSource;
    }

    /**
     * Sets the value of field 'wholeSaleRate'. The field
     * 'wholeSaleRate' has the following description: Wholesale
     * Exchange Rate
     * 
     * @param wholeSaleRate the value of field 'wholeSaleRate'.
     */
    public void setWholeSaleRate(
            final double wholeSaleRate) {
        this._wholeSaleRate = wholeSaleRate;
        this._has_wholeSaleRate = true;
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
     * yes.api.epostransaction.objects.DCCResponse
     */
    public static yes.api.epostransaction.objects.DCCResponse unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The cast matches the class given to the Unmarshaller, so the result is this type or an
        // exception is thrown.
        return (yes.api.epostransaction.objects.DCCResponse) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.DCCResponse.class, reader);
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
        // A new Validator is created on each call, and no validator is held on the object.
        validator.validate(this);
    }

}
