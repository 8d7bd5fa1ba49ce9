package yes.api.eftdataset.objects;

/**
 * Class PenniesConfigParams.
 * 
 */
public class PenniesConfigParams implements java.io.Serializable {

  //--------------------------/
  //- Class/Member Variables -/
  //--------------------------/

  private String _effectiveDateTime;

  /**
   * The int fields start at 0, so a getter alone cannot tell an unset value from an explicit 0.
   * Each int field is therefore paired with a _has_ flag that only its setter raises and only its
   * delete method lowers.
   */
  private int _productType;

  /**
   * keeps track of state for field: _productType
   */
  private boolean _has_productType;

  /**
   * String fields carry no presence flag. Null stands for absent, and an empty string is kept as a
   * distinct value.
   */
  private String _receiptText;

  /**
   * Round-up bands 1 to 5 are independent slots, each with its own flag. Nothing here requires
   * them to be filled in order, to increase, or to come with the limit of the same number.
   */
  private int _roundUpBand1;

  /**
   * keeps track of state for field: _roundUpBand1
   */
  private boolean _has_roundUpBand1;

  private int _roundUpBand2;

  /**
   * keeps track of state for field: _roundUpBand2
   */
  private boolean _has_roundUpBand2;

  private int _roundUpBand3;

  /**
   * keeps track of state for field: _roundUpBand3
   */
  private boolean _has_roundUpBand3;

  private int _roundUpBand4;

  /**
   * keeps track of state for field: _roundUpBand4
   */
  private boolean _has_roundUpBand4;

  private int _roundUpBand5;

  /**
   * keeps track of state for field: _roundUpBand5
   */
  private boolean _has_roundUpBand5;

  /**
   * Limit N is set and cleared apart from band N, so a band can be present without its limit and
   * the other way round.
   */
  private int _roundUpLimit1;

  /**
   * keeps track of state for field: _roundUpLimit1
   */
  private boolean _has_roundUpLimit1;

  private int _roundUpLimit2;

  /**
   * keeps track of state for field: _roundUpLimit2
   */
  private boolean _has_roundUpLimit2;

  private int _roundUpLimit3;

  /**
   * keeps track of state for field: _roundUpLimit3
   */
  private boolean _has_roundUpLimit3;

  private int _roundUpLimit4;

  /**
   * keeps track of state for field: _roundUpLimit4
   */
  private boolean _has_roundUpLimit4;

  private int _roundUpLimit5;

  /**
   * keeps track of state for field: _roundUpLimit5
   */
  private boolean _has_roundUpLimit5;

  /**
   * Top-up bands accept any int, including 0 and negative values; no range is checked when they
   * are set.
   */
  private int _topUpBand1;

  /**
   * keeps track of state for field: _topUpBand1
   */
  private boolean _has_topUpBand1;

  private int _topUpBand2;

  /**
   * keeps track of state for field: _topUpBand2
   */
  private boolean _has_topUpBand2;

  private int _topUpBand3;

  /**
   * keeps track of state for field: _topUpBand3
   */
  private boolean _has_topUpBand3;

  private int _topUpBand4;

  /**
   * keeps track of state for field: _topUpBand4
   */
  private boolean _has_topUpBand4;

  private int _topUpBand5;

  /**
   * keeps track of state for field: _topUpBand5
   */
  private boolean _has_topUpBand5;

  /**
   * Top-up amount N is not tied to top-up band N by this class. A caller pairing them must check
   * both has methods.
   */
  private int _topUpAmount1;

  /**
   * keeps track of state for field: _topUpAmount1
   */
  private boolean _has_topUpAmount1;

  private int _topUpAmount2;

  /**
   * keeps track of state for field: _topUpAmount2
   */
  private boolean _has_topUpAmount2;

  private int _topUpAmount3;

  /**
   * keeps track of state for field: _topUpAmount3
   */
  private boolean _has_topUpAmount3;

  private int _topUpAmount4;

  /**
   * keeps track of state for field: _topUpAmount4
   */
  private boolean _has_topUpAmount4;

  private int _topUpAmount5;

  /**
   * keeps track of state for field: _topUpAmount5
   */
  private boolean _has_topUpAmount5;

  /**
   * Held as text, so any leading zeros survive exactly as given.
   */
  private String _merchantNumber;

  private String _proposalText;

  /**
   * No unit is attached to the time-out here. Like the other ints it reads as 0 until set, so
   * check hasTimeOut before relying on it.
   */
  private int _timeOut;

  /**
   * keeps track of state for field: _timeOut
   */
  private boolean _has_timeOut;

  /**
   * The product-off start and end slots 1 to 4 are separate strings. A start without its end is
   * accepted, and the missing side stays null.
   */
  private String _productOffStart1;

  private String _productOffStart2;

  private String _productOffStart3;

  private String _productOffStart4;

  private String _productOffEnd1;

  private String _productOffEnd2;

  private String _productOffEnd3;

  private String _productOffEnd4;

  /**
   * The thank-you and no-donation texts are stored as given, with no trimming or length limit in
   * this class.
   */
  private String _thankYou;

  private String _noDonation;


      //----------------/
      //- Constructors -/
      //----------------/

  public PenniesConfigParams() {
      // Nothing is set here, so every flag starts false, every int 0 and every string null until a
      // setter or unmarshal fills them.
      super();
  } //-- yes.api.eftdataset.objects.PenniesConfigParams()


      //-----------/
      //- Methods -/
      //-----------/

  /**
   * Method deleteProductType
   * 
   */
  public void deleteProductType()
  {
      // Only the flag is cleared. _productType keeps its last value, so getProductType still
      // returns it after the delete.
      this._has_productType= false;
  } //-- void deleteProductType()

  /**
   * Method deleteRoundUpBand1
   * 
   */
  public void deleteRoundUpBand1()
  {
      // For example, after setRoundUpBand1(50) and deleteRoundUpBand1(), getRoundUpBand1() still
      // returns 50 while hasRoundUpBand1() returns false.
      this._has_roundUpBand1= false;
  } //-- void deleteRoundUpBand1()

  /**
   * Method deleteRoundUpBand2
   * 
   */
  public void deleteRoundUpBand2()
  {
      // This lowers the presence flag only; the stored number stays until a later setter
      // overwrites it.
      this._has_roundUpBand2= false;
  } //-- void deleteRoundUpBand2()

  /**
   * Method deleteRoundUpBand3
   * 
   */
  public void deleteRoundUpBand3()
  {
      // The value is kept. Only hasRoundUpBand3 changes, to false.
      this._has_roundUpBand3= false;
  } //-- void deleteRoundUpBand3()

  /**
   * Method deleteRoundUpBand4
   * 
   */
  public void deleteRoundUpBand4()
  {
      // This marks band 4 as absent without zeroing it; read hasRoundUpBand4 rather than the
      // getter to see the change.
      this._has_roundUpBand4= false;
  } //-- void deleteRoundUpBand4()

  /**
   * Method deleteRoundUpBand5
   * 
   */
  public void deleteRoundUpBand5()
  {
      // Calling this on a band that was never set leaves it in the same unset state; it is
      // harmless to repeat.
      this._has_roundUpBand5= false;
  } //-- void deleteRoundUpBand5()

  /**
   * Method deleteRoundUpLimit1
   * 
   */
  public void deleteRoundUpLimit1()
  {
      // The limit value is left in place; only the flag tells callers it is gone.
      this._has_roundUpLimit1= false;
  } //-- void deleteRoundUpLimit1()

  /**
   * Method deleteRoundUpLimit2
   * 
   */
  public void deleteRoundUpLimit2()
  {
      // This clears presence for limit 2 only; band 2 and its flag are untouched.
      this._has_roundUpLimit2= false;
  } //-- void deleteRoundUpLimit2()

  /**
   * Method deleteRoundUpLimit3
   * 
   */
  public void deleteRoundUpLimit3()
  {
      // The old number survives the delete and is returned by getRoundUpLimit3 until replaced.
      this._has_roundUpLimit3= false;
  } //-- void deleteRoundUpLimit3()

  /**
   * Method deleteRoundUpLimit4
   * 
   */
  public void deleteRoundUpLimit4()
  {
      // This is flag-only, like every delete method in this class.
      this._has_roundUpLimit4= false;
  } //-- void deleteRoundUpLimit4()

  /**
   * Method deleteRoundUpLimit5
   * 
   */
  public void deleteRoundUpLimit5()
  {
      // After this, hasRoundUpLimit5 is false until setRoundUpLimit5 is called again with any
      // value.
      this._has_roundUpLimit5= false;
  } //-- void deleteRoundUpLimit5()

  /**
   * Method deleteTimeOut
   * 
   */
  public void deleteTimeOut()
  {
      // The time-out number stays as it was; only hasTimeOut reports it as removed.
      this._has_timeOut= false;
  } //-- void deleteTimeOut()

  /**
   * Method deleteTopUpAmount1
   * 
   */
  public void deleteTopUpAmount1()
  {
      // Amount 1 is marked absent; band 1 and its flag are unaffected.
      this._has_topUpAmount1= false;
  } //-- void deleteTopUpAmount1()

  /**
   * Method deleteTopUpAmount2
   * 
   */
  public void deleteTopUpAmount2()
  {
      // The stored amount is kept, so a later getter call still sees it.
      this._has_topUpAmount2= false;
  } //-- void deleteTopUpAmount2()

  /**
   * Method deleteTopUpAmount3
   * 
   */
  public void deleteTopUpAmount3()
  {
      // This only lowers the flag; nothing is reset to 0.
      this._has_topUpAmount3= false;
  } //-- void deleteTopUpAmount3()

  /**
   * Method deleteTopUpAmount4
   * 
   */
  public void deleteTopUpAmount4()
  {
      // Repeating the call has no further effect once the flag is false.
      this._has_topUpAmount4= false;
  } //-- void deleteTopUpAmount4()

  /**
   * Method deleteTopUpAmount5
   * 
   */
  public void deleteTopUpAmount5()
  {
      // Amount 5 keeps its number but reads as absent through hasTopUpAmount5.
      this._has_topUpAmount5= false;
  } //-- void deleteTopUpAmount5()

  /**
   * Method deleteTopUpBand1
   * 
   */
  public void deleteTopUpBand1()
  {
      // This lowers the flag for top-up band 1; the matching amount keeps its own state.
      this._has_topUpBand1= false;
  } //-- void deleteTopUpBand1()

  /**
   * Method deleteTopUpBand2
   * 
   */
  public void deleteTopUpBand2()
  {
      // The band value remains and getTopUpBand2 still returns it.
      this._has_topUpBand2= false;
  } //-- void deleteTopUpBand2()

  /**
   * Method deleteTopUpBand3
   * 
   */
  public void deleteTopUpBand3()
  {
      // This clears presence only; no other band shifts down to fill the slot.
      this._has_topUpBand3= false;
  } //-- void deleteTopUpBand3()

  /**
   * Method deleteTopUpBand4
   * 
   */
  public void deleteTopUpBand4()
  {
      // The band 4 flag goes false; bands 3 and 5 are untouched.
      this._has_topUpBand4= false;
  } //-- void deleteTopUpBand4()

  /**
   * Method deleteTopUpBand5
   * 
   */
  public void deleteTopUpBand5()
  {
      // This is flag-only; the number stays until setTopUpBand5 replaces it.
      this._has_topUpBand5= false;
  } //-- void deleteTopUpBand5()

  /**
   * Returns the value of field 'effectiveDateTime'.
   * 
   * @return String
   * @return the value of field 'EffectiveDateTime'.
   */
  public String getEffectiveDateTime()
  {
      // Returns null when the date-time was never set. The string is not parsed or checked for
      // format in this class.
      return this._effectiveDateTime;
  } //-- String getEffectiveDateTime()

  /**
   * Returns the value of field 'merchantNumber'.
   * 
   * @return String
   * @return the value of field 'MerchantNumber'.
   */
  public String getMerchantNumber()
  {
      return this._merchantNumber;
  } //-- String getMerchantNumber()

  /**
   * Returns the value of field 'noDonation'.
   * 
   * @return String
   * @return the value of field 'NoDonation'.
   */
  public String getNoDonation()
  {
      return this._noDonation;
  } //-- String getNoDonation()

  /**
   * Returns the value of field 'productOffEnd1'.
   * 
   * @return String
   * @return the value of field 'ProductOffEnd1'.
   */
  public String getProductOffEnd1()
  {
      return this._productOffEnd1;
  } //-- String getProductOffEnd1()

  /**
   * Returns the value of field 'productOffEnd2'.
   * 
   * @return String
   * @return the value of field 'ProductOffEnd2'.
   */
  public String getProductOffEnd2()
  {
      return this._productOffEnd2;
  } //-- String getProductOffEnd2()

  /**
   * Returns the value of field 'productOffEnd3'.
   * 
   * @return String
   * @return the value of field 'ProductOffEnd3'.
   */
  public String getProductOffEnd3()
  {
      return this._productOffEnd3;
  } //-- String getProductOffEnd3()

  /**
   * Returns the value of field 'productOffEnd4'.
   * 
   * @return String
   * @return the value of field 'ProductOffEnd4'.
   */
  public String getProductOffEnd4()
  {
      return this._productOffEnd4;
  } //-- String getProductOffEnd4()

  /**
   * Returns the value of field 'productOffStart1'.
   * 
   * @return String
   * @return the value of field 'ProductOffStart1'.
   */
  public String getProductOffStart1()
  {
      return this._productOffStart1;
  } //-- String getProductOffStart1()

  /**
   * Returns the value of field 'productOffStart2'.
   * 
   * @return String
   * @return the value of field 'ProductOffStart2'.
   */
  public String getProductOffStart2()
  {
      return this._productOffStart2;
  } //-- String getProductOffStart2()

  /**
   * Returns the value of field 'productOffStart3'.
   * 
   * @return String
   * @return the value of field 'ProductOffStart3'.
   */
  public String getProductOffStart3()
  {
      return this._productOffStart3;
  } //-- String getProductOffStart3()

  /**
   * Returns the value of field 'productOffStart4'.
   * 
   * @return String
   * @return the value of field 'ProductOffStart4'.
   */
  public String getProductOffStart4()
  {
      return this._productOffStart4;
  } //-- String getProductOffStart4()

  /**
   * Returns the value of field 'productType'.
   * 
   * @return int
   * @return the value of field 'ProductType'.
   */
  public int getProductType()
  {
      // Returns 0 both when unset and when set to 0; hasProductType tells the two apart.
      return this._productType;
  } //-- int getProductType()

  /**
   * Returns the value of field 'proposalText'.
   * 
   * @return String
   * @return the value of field 'ProposalText'.
   */
  public String getProposalText()
  {
      return this._proposalText;
  } //-- String getProposalText()

  /**
   * Returns the value of field 'receiptText'.
   * 
   * @return String
   * @return the value of field 'ReceiptText'.
   */
  public String getReceiptText()
  {
      return this._receiptText;
  } //-- String getReceiptText()

  /**
   * Returns the value of field 'roundUpBand1'.
   * 
   * @return int
   * @return the value of field 'RoundUpBand1'.
   */
  public int getRoundUpBand1()
  {
      // Returns 0 when unset, and the last value when deleted, so pair it with hasRoundUpBand1.
      return this._roundUpBand1;
  } //-- int getRoundUpBand1()

  /**
   * Returns the value of field 'roundUpBand2'.
   * 
   * @return int
   * @return the value of field 'RoundUpBand2'.
   */
  public int getRoundUpBand2()
  {
      return this._roundUpBand2;
  } //-- int getRoundUpBand2()

  /**
   * Returns the value of field 'roundUpBand3'.
   * 
   * @return int
   * @return the value of field 'RoundUpBand3'.
   */
  public int getRoundUpBand3()
  {
      return this._roundUpBand3;
  } //-- int getRoundUpBand3()

  /**
   * Returns the value of field 'roundUpBand4'.
   * 
   * @return int
   * @return the value of field 'RoundUpBand4'.
   */
  public int getRoundUpBand4()
  {
      return this._roundUpBand4;
  } //-- int getRoundUpBand4()

  /**
   * Returns the value of field 'roundUpBand5'.
   * 
   * @return int
   * @return the value of field 'RoundUpBand5'.
   */
  public int getRoundUpBand5()
  {
      return this._roundUpBand5;
  } //-- int getRoundUpBand5()

  /**
   * Returns the value of field 'roundUpLimit1'.
   * 
   * @return int
   * @return the value of field 'RoundUpLimit1'.
   */
  public int getRoundUpLimit1()
  {
      return this._roundUpLimit1;
  } //-- int getRoundUpLimit1()

  /**
   * Returns the value of field 'roundUpLimit2'.
   * 
   * @return int
   * @return the value of field 'RoundUpLimit2'.
   */
  public int getRoundUpLimit2()
  {
      return this._roundUpLimit2;
  } //-- int getRoundUpLimit2()

  /**
   * Returns the value of field 'roundUpLimit3'.
   * 
   * @return int
   * @return the value of field 'RoundUpLimit3'.
   */
  public int getRoundUpLimit3()
  {
      return this._roundUpLimit3;
  } //-- int getRoundUpLimit3()

  /**
   * Returns the value of field 'roundUpLimit4'.
   * 
   * @return int
   * @return the value of field 'RoundUpLimit4'.
   */
  public int getRoundUpLimit4()
  {
      return this._roundUpLimit4;
  } //-- int getRoundUpLimit4()

  /**
   * Returns the value of field 'roundUpLimit5'.
   * 
   * @return int
   * @return the value of field 'RoundUpLimit5'.
   */
  public int getRoundUpLimit5()
  {
      return this._roundUpLimit5;
  } //-- int getRoundUpLimit5()

  /**
   * Returns the value of field 'thankYou'.
   * 
   * @return String
   * @return the value of field 'ThankYou'.
   */
  public String getThankYou()
  {
      return this._thankYou;
  } //-- String getThankYou()

  /**
   * Returns the value of field 'timeOut'.
   * 
   * @return int
   * @return the value of field 'TimeOut'.
   */
  public int getTimeOut()
  {
      // Returns 0 when unset, which cannot be told from a zero time-out without hasTimeOut.
      return this._timeOut;
  } //-- int getTimeOut()

  /**
   * Returns the value of field 'topUpAmount1'.
   * 
   * @return int
   * @return the value of field 'TopUpAmount1'.
   */
  public int getTopUpAmount1()
  {
      return this._topUpAmount1;
  } //-- int getTopUpAmount1()

  /**
   * Returns the value of field 'topUpAmount2'.
   * 
   * @return int
   * @return the value of field 'TopUpAmount2'.
   */
  public int getTopUpAmount2()
  {
      return this._topUpAmount2;
  } //-- int getTopUpAmount2()

  /**
   * Returns the value of field 'topUpAmount3'.
   * 
   * @return int
   * @return the value of field 'TopUpAmount3'.
   */
  public int getTopUpAmount3()
  {
      return this._topUpAmount3;
  } //-- int getTopUpAmount3()

  /**
   * Returns the value of field 'topUpAmount4'.
   * 
   * @return int
   * @return the value of field 'TopUpAmount4'.
   */
  public int getTopUpAmount4()
  {
      return this._topUpAmount4;
  } //-- int getTopUpAmount4()

  /**
   * Returns the value of field 'topUpAmount5'.
   * 
   * @return int
   * @return the value of field 'TopUpAmount5'.
   */
  public int getTopUpAmount5()
  {
      return this._topUpAmount5;
  } //-- int getTopUpAmount5()

  /**
   * Returns the value of field 'topUpBand1'.
   * 
   * @return int
   * @return the value of field 'TopUpBand1'.
   */
  public int getTopUpBand1()
  {
      return this._topUpBand1;
  } //-- int getTopUpBand1()

  /**
   * Returns the value of field 'topUpBand2'.
   * 
   * @return int
   * @return the value of field 'TopUpBand2'.
   */
  public int getTopUpBand2()
  {
      return this._topUpBand2;
  } //-- int getTopUpBand2()

  /**
   * Returns the value of field 'topUpBand3'.
   * 
   * @return int
   * @return the value of field 'TopUpBand3'.
   */
  public int getTopUpBand3()
  {
      return this._topUpBand3;
  } //-- int getTopUpBand3()

  /**
   * Returns the value of field 'topUpBand4'.
   * 
   * @return int
   * @return the value of field 'TopUpBand4'.
   */
  public int getTopUpBand4()
  {
      return this._topUpBand4;
  } //-- int getTopUpBand4()

  /**
   * Returns the value of field 'topUpBand5'.
   * 
   * @return int
   * @return the value of field 'TopUpBand5'.
   */
  public int getTopUpBand5()
  {
      return this._topUpBand5;
  } //-- int getTopUpBand5()

  /**
   * Method hasProductType
   * 
   */
  public boolean hasProductType()
  {
      // True from the first setProductType call until deleteProductType, whatever value was set, 0
      // included.
      return this._has_productType;
  } //-- boolean hasProductType()

  /**
   * Method hasRoundUpBand1
   * 
   */
  public boolean hasRoundUpBand1()
  {
      return this._has_roundUpBand1;
  } //-- boolean hasRoundUpBand1()

  /**
   * Method hasRoundUpBand2
   * 
   */
  public boolean hasRoundUpBand2()
  {
      return this._has_roundUpBand2;
  } //-- boolean hasRoundUpBand2()

  /**
   * Method hasRoundUpBand3
   * 
   */
  public boolean hasRoundUpBand3()
  {
      return this._has_roundUpBand3;
  } //-- boolean hasRoundUpBand3()

  /**
   * Method hasRoundUpBand4
   * 
   */
  public boolean hasRoundUpBand4()
  {
      return this._has_roundUpBand4;
  } //-- boolean hasRoundUpBand4()

  /**
   * Method hasRoundUpBand5
   * 
   */
  public boolean hasRoundUpBand5()
  {
      return this._has_roundUpBand5;
  } //-- boolean hasRoundUpBand5()

  /**
   * Method hasRoundUpLimit1
   * 
   */
  public boolean hasRoundUpLimit1()
  {
      return this._has_roundUpLimit1;
  } //-- boolean hasRoundUpLimit1()

  /**
   * Method hasRoundUpLimit2
   * 
   */
  public boolean hasRoundUpLimit2()
  {
      return this._has_roundUpLimit2;
  } //-- boolean hasRoundUpLimit2()

  /**
   * Method hasRoundUpLimit3
   * 
   */
  public boolean hasRoundUpLimit3()
  {
      return this._has_roundUpLimit3;
  } //-- boolean hasRoundUpLimit3()

  /**
   * Method hasRoundUpLimit4
   * 
   */
  public boolean hasRoundUpLimit4()
  {
      return this._has_roundUpLimit4;
  } //-- boolean hasRoundUpLimit4()

  /**
   * Method hasRoundUpLimit5
   * 
   */
  public boolean hasRoundUpLimit5()
  {
      return this._has_roundUpLimit5;
  } //-- boolean hasRoundUpLimit5()

  /**
   * Method hasTimeOut
   * 
   */
  public boolean hasTimeOut()
  {
      return this._has_timeOut;
  } //-- boolean hasTimeOut()

  /**
   * Method hasTopUpAmount1
   * 
   */
  public boolean hasTopUpAmount1()
  {
      return this._has_topUpAmount1;
  } //-- boolean hasTopUpAmount1()

  /**
   * Method hasTopUpAmount2
   * 
   */
  public boolean hasTopUpAmount2()
  {
      return this._has_topUpAmount2;
  } //-- boolean hasTopUpAmount2()

  /**
   * Method hasTopUpAmount3
   * 
   */
  public boolean hasTopUpAmount3()
  {
      return this._has_topUpAmount3;
  } //-- boolean hasTopUpAmount3()

  /**
   * Method hasTopUpAmount4
   * 
   */
  public boolean hasTopUpAmount4()
  {
      return this._has_topUpAmount4;
  } //-- boolean hasTopUpAmount4()

  /**
   * Method hasTopUpAmount5
   * 
   */
  public boolean hasTopUpAmount5()
  {
      return this._has_topUpAmount5;
  } //-- boolean hasTopUpAmount5()

  /**
   * Method hasTopUpBand1
   * 
   */
  public boolean hasTopUpBand1()
  {
      return this._has_topUpBand1;
  } //-- boolean hasTopUpBand1()

  /**
   * Method hasTopUpBand2
   * 
   */
  public boolean hasTopUpBand2()
  {
      return this._has_topUpBand2;
  } //-- boolean hasTopUpBand2()

  /**
   * Method hasTopUpBand3
   * 
   */
  public boolean hasTopUpBand3()
  {
      return this._has_topUpBand3;
  } //-- boolean hasTopUpBand3()

  /**
   * Method hasTopUpBand4
   * 
   */
  public boolean hasTopUpBand4()
  {
      return this._has_topUpBand4;
  } //-- boolean hasTopUpBand4()

  /**
   * Method hasTopUpBand5
   * 
   */
  public boolean hasTopUpBand5()
  {
      return this._has_topUpBand5;
  } //-- boolean hasTopUpBand5()

  /**
   * Method isValid
   * 
   */
  public boolean isValid()
  {
      try {
          // validate throws on the first failure; isValid keeps only pass or fail.
          this.validate();
      }
      catch (org.exolab.castor.xml.ValidationException vex) {
          // The exception and its message are dropped here; call validate directly to learn which
          // rule failed.
          return false;
      }
      return true;
  } //-- boolean isValid()

  /**
   * Method marshal
   * 
   * @param out
   */
  public void marshal(java.io.Writer out)
      throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
  {
      // ValidationException is declared alongside MarshalException, so an object that fails the
      // rules can stop marshalling.
      org.exolab.castor.xml.Marshaller.marshal(this, out);
  } //-- void marshal(java.io.Writer) 

  /**
   * Method marshal
   * 
   * @param handler
   */
  public void marshal(org.xml.sax.ContentHandler handler)
      throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
  {
      // Same content as the Writer form, delivered as SAX events to the handler instead of text.
      org.exolab.castor.xml.Marshaller.marshal(this, handler);
  } //-- void marshal(org.xml.sax.ContentHandler) 

  /**
   * Sets the value of field 'effectiveDateTime'.
   * 
   * @param effectiveDateTime the value of field
   * 'effectiveDateTime'.
   */
  public void setEffectiveDateTime(String effectiveDateTime)
  {
      // Stored as given, without parsing; passing null makes the field absent again.
      this._effectiveDateTime = effectiveDateTime;
  } //-- void setEffectiveDateTime(String) 

  /**
   * Sets the value of field 'merchantNumber'.
   * 
   * @param merchantNumber the value of field 'merchantNumber'.
   */
  public void setMerchantNumber(String merchantNumber)
  {
      this._merchantNumber = merchantNumber;
  } //-- void setMerchantNumber(String) 

  /**
   * Sets the value of field 'noDonation'.
   * 
   * @param noDonation the value of field 'noDonation'.
   */
  public void setNoDonation(String noDonation)
  {
      this._noDonation = noDonation;
  } //-- void setNoDonation(String) 

  /**
   * Sets the value of field 'productOffEnd1'.
   * 
   * @param productOffEnd1 the value of field 'productOffEnd1'.
   */
  public void setProductOffEnd1(String productOffEnd1)
  {
      this._productOffEnd1 = productOffEnd1;
  } //-- void setProductOffEnd1(String) 

  /**
   * Sets the value of field 'productOffEnd2'.
   * 
   * @param productOffEnd2 the value of field 'productOffEnd2'.
   */
  public void setProductOffEnd2(String productOffEnd2)
  {
      this._productOffEnd2 = productOffEnd2;
  } //-- void setProductOffEnd2(String) 

  /**
   * Sets the value of field 'productOffEnd3'.
   * 
   * @param productOffEnd3 the value of field 'productOffEnd3'.
   */
  public void setProductOffEnd3(String productOffEnd3)
  {
      this._productOffEnd3 = productOffEnd3;
  } //-- void setProductOffEnd3(String) 

  /**
   * Sets the value of field 'productOffEnd4'.
   * 
   * @param productOffEnd4 the value of field 'productOffEnd4'.
   */
  public void setProductOffEnd4(String productOffEnd4)
  {
      this._productOffEnd4 = productOffEnd4;
  } //-- void setProductOffEnd4(String) 

  /**
   * Sets the value of field 'productOffStart1'.
   * 
   * @param productOffStart1 the value of field 'productOffStart1'
   */
  public void setProductOffStart1(String productOffStart1)
  {
      this._productOffStart1 = productOffStart1;
  } //-- void setProductOffStart1(String) 

  /**
   * Sets the value of field 'productOffStart2'.
   * 
   * @param productOffStart2 the value of field 'productOffStart2'
   */
  public void setProductOffStart2(String productOffStart2)
  {
      this._productOffStart2 = productOffStart2;
  } //-- void setProductOffStart2(String) 

  /**
   * Sets the value of field 'productOffStart3'.
   * 
   * @param productOffStart3 the value of field 'productOffStart3'
   */
  public void setProductOffStart3(String productOffStart3)
  {
      this._productOffStart3 = productOffStart3;
  } //-- void setProductOffStart3(String) 

  /**
   * Sets the value of field 'productOffStart4'.
   * 
   * @param productOffStart4 the value of field 'productOffStart4'
   */
  public void setProductOffStart4(String productOffStart4)
  {
      this._productOffStart4 = productOffStart4;
  } //-- void setProductOffStart4(String) 

  /**
   * Sets the value of field 'productType'.
   * 
   * @param productType the value of field 'productType'.
   */
  public void setProductType(int productType)
  {
      this._productType = productType;
      // The flag is raised even when the value equals the default 0, so an explicit 0 still counts
      // as present.
      this._has_productType = true;
  } //-- void setProductType(int) 

  /**
   * Sets the value of field 'proposalText'.
   * 
   * @param proposalText the value of field 'proposalText'.
   */
  public void setProposalText(String proposalText)
  {
      this._proposalText = proposalText;
  } //-- void setProposalText(String) 

  /**
   * Sets the value of field 'receiptText'.
   * 
   * @param receiptText the value of field 'receiptText'.
   */
  public void setReceiptText(String receiptText)
  {
      this._receiptText = receiptText;
  } //-- void setReceiptText(String) 

  /**
   * Sets the value of field 'roundUpBand1'.
   * 
   * @param roundUpBand1 the value of field 'roundUpBand1'.
   */
  public void setRoundUpBand1(int roundUpBand1)
  {
      this._roundUpBand1 = roundUpBand1;
      // Raising the flag here is what lets an explicit 0 band differ from an unset one.
      this._has_roundUpBand1 = true;
  } //-- void setRoundUpBand1(int) 

  /**
   * Sets the value of field 'roundUpBand2'.
   * 
   * @param roundUpBand2 the value of field 'roundUpBand2'.
   */
  public void setRoundUpBand2(int roundUpBand2)
  {
      this._roundUpBand2 = roundUpBand2;
      this._has_roundUpBand2 = true;
  } //-- void setRoundUpBand2(int) 

  /**
   * Sets the value of field 'roundUpBand3'.
   * 
   * @param roundUpBand3 the value of field 'roundUpBand3'.
   */
  public void setRoundUpBand3(int roundUpBand3)
  {
      this._roundUpBand3 = roundUpBand3;
      this._has_roundUpBand3 = true;
  } //-- void setRoundUpBand3(int) 

  /**
   * Sets the value of field 'roundUpBand4'.
   * 
   * @param roundUpBand4 the value of field 'roundUpBand4'.
   */
  public void setRoundUpBand4(int roundUpBand4)
  {
      this._roundUpBand4 = roundUpBand4;
      this._has_roundUpBand4 = true;
  } //-- void setRoundUpBand4(int) 

  /**
   * Sets the value of field 'roundUpBand5'.
   * 
   * @param roundUpBand5 the value of field 'roundUpBand5'.
   */
  public void setRoundUpBand5(int roundUpBand5)
  {
      this._roundUpBand5 = roundUpBand5;
      this._has_roundUpBand5 = true;
  } //-- void setRoundUpBand5(int) 

  /**
   * Sets the value of field 'roundUpLimit1'.
   * 
   * @param roundUpLimit1 the value of field 'roundUpLimit1'.
   */
  public void setRoundUpLimit1(int roundUpLimit1)
  {
      this._roundUpLimit1 = roundUpLimit1;
      this._has_roundUpLimit1 = true;
  } //-- void setRoundUpLimit1(int) 

  /**
   * Sets the value of field 'roundUpLimit2'.
   * 
   * @param roundUpLimit2 the value of field 'roundUpLimit2'.
   */
  public void setRoundUpLimit2(int roundUpLimit2)
  {
      this._roundUpLimit2 = roundUpLimit2;
      this._has_roundUpLimit2 = true;
  } //-- void setRoundUpLimit2(int) 

  /**
   * Sets the value of field 'roundUpLimit3'.
   * 
   * @param roundUpLimit3 the value of field 'roundUpLimit3'.
   */
  public void setRoundUpLimit3(int roundUpLimit3)
  {
      this._roundUpLimit3 = roundUpLimit3;
      this._has_roundUpLimit3 = true;
  } //-- void setRoundUpLimit3(int) 

  /**
   * Sets the value of field 'roundUpLimit4'.
   * 
   * @param roundUpLimit4 the value of field 'roundUpLimit4'.
   */
  public void setRoundUpLimit4(int roundUpLimit4)
  {
      this._roundUpLimit4 = roundUpLimit4;
      this._has_roundUpLimit4 = true;
  } //-- void setRoundUpLimit4(int) 

  /**
   * Sets the value of field 'roundUpLimit5'.
   * 
   * @param roundUpLimit5 the value of field 'roundUpLimit5'.
   */
  public void setRoundUpLimit5(int roundUpLimit5)
  {
      this._roundUpLimit5 = roundUpLimit5;
      this._has_roundUpLimit5 = true;
  } //-- void setRoundUpLimit5(int) 

  /**
   * Sets the value of field 'thankYou'.
   * 
   * @param thankYou the value of field 'thankYou'.
   */
  public void setThankYou(String thankYou)
  {
      this._thankYou = thankYou;
  } //-- void setThankYou(String) 

  /**
   * Sets the value of field 'timeOut'.
   * 
   * @param timeOut the value of field 'timeOut'.
   */
  public void setTimeOut(int timeOut)
  {
      this._timeOut = timeOut;
      // Any int is accepted, 0 and negatives included, and the flag goes true either way.
      this._has_timeOut = true;
  } //-- void setTimeOut(int) 

  /**
   * Sets the value of field 'topUpAmount1'.
   * 
   * @param topUpAmount1 the value of field 'topUpAmount1'.
   */
  public void setTopUpAmount1(int topUpAmount1)
  {
      this._topUpAmount1 = topUpAmount1;
      this._has_topUpAmount1 = true;
  } //-- void setTopUpAmount1(int) 

  /**
   * Sets the value of field 'topUpAmount2'.
   * 
   * @param topUpAmount2 the value of field 'topUpAmount2'.
   */
  public void setTopUpAmount2(int topUpAmount2)
  {
      this._topUpAmount2 = topUpAmount2;
      this._has_topUpAmount2 = true;
  } //-- void setTopUpAmount2(int) 

  /**
   * Sets the value of field 'topUpAmount3'.
   * 
   * @param topUpAmount3 the value of field 'topUpAmount3'.
   */
  public void setTopUpAmount3(int topUpAmount3)
  {
      this._topUpAmount3 = topUpAmount3;
      this._has_topUpAmount3 = true;
  } //-- void setTopUpAmount3(int) 

  /**
   * Sets the value of field 'topUpAmount4'.
   * 
   * @param topUpAmount4 the value of field 'topUpAmount4'.
   */
  public void setTopUpAmount4(int topUpAmount4)
  {
      this._topUpAmount4 = topUpAmount4;
      this._has_topUpAmount4 = true;
  } //-- void setTopUpAmount4(int) 

  /**
   * Sets the value of field 'topUpAmount5'.
   * 
   * @param topUpAmount5 the value of field 'topUpAmount5'.
   */
  public void setTopUpAmount5(int topUpAmount5)
  {
      this._topUpAmount5 = topUpAmount5;
      this._has_topUpAmount5 = true;
  } //-- void setTopUpAmount5(int) 

  /**
   * Sets the value of field 'topUpBand1'.
   * 
   * @param topUpBand1 the value of field 'topUpBand1'.
   */
  public void setTopUpBand1(int topUpBand1)
  {
      this._topUpBand1 = topUpBand1;
      this._has_topUpBand1 = true;
  } //-- void setTopUpBand1(int) 

  /**
   * Sets the value of field 'topUpBand2'.
   * 
   * @param topUpBand2 the value of field 'topUpBand2'.
   */
  public void setTopUpBand2(int topUpBand2)
  {
      this._topUpBand2 = topUpBand2;
      this._has_topUpBand2 = true;
  } //-- void setTopUpBand2(int) 

  /**
   * Sets the value of field 'topUpBand3'.
   * 
   * @param topUpBand3 the value of field 'topUpBand3'.
   */
  public void setTopUpBand3(int topUpBand3)
  {
      this._topUpBand3 = topUpBand3;
      this._has_topUpBand3 = true;
  } //-- void setTopUpBand3(int) 

  /**
   * Sets the value of field 'topUpBand4'.
   * 
   * @param topUpBand4 the value of field 'topUpBand4'.
   */
  public void setTopUpBand4(int topUpBand4)
  {
      this._topUpBand4 = topUpBand4;
      this._has_topUpBand4 = true;
  } //-- void setTopUpBand4(int) 

  /**
   * Sets the value of field 'topUpBand5'.
   * 
   * @param topUpBand5 the value of field 'topUpBand5'.
   */
  public void setTopUpBand5(int topUpBand5)
  {
      this._topUpBand5 = topUpBand5;
      this._has_topUpBand5 = true;
  } //-- void setTopUpBand5(int) 

  /**
   * Method unmarshal
   * 
   * @param reader
   */
  public static yes.api.eftdataset.objects.PenniesConfigParams unmarshal(java.io.Reader reader)
      throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
  {
      // This builds a new instance from the XML. The cast matches the class passed to
      // Unmarshaller, and read or parse errors surface as MarshalException.
      return (yes.api.eftdataset.objects.PenniesConfigParams) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.eftdataset.objects.PenniesConfigParams.class, reader);
  } //-- yes.api.eftdataset.objects.PenniesConfigParams unmarshal(java.io.Reader) 

  /**
   * Method validate
   * 
   */
  public void validate()
      throws org.exolab.castor.xml.ValidationException
  {
      // A new Validator is made on every call, so no state is kept between validations.
      org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
      validator.validate(this);
  } //-- void validate() 

}
