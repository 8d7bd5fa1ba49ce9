package yes.yeseft.client.manualtrans.objects;

/**
 * Holds the fields of a manual transaction request as plain strings. Nothing is checked, parsed or
 * formatted here, so amount and date formats are whatever the caller sets.
 */
public class ManualTransRequest  {
    
    /**
     * Package-private with no initial values: every getter returns null until its setter is
     * called, and classes in this package can read or write the fields without the setters.
     */
    String transRef,transType,amount,PAN,expiryDate,tokenRef,startDate,issueNumber;
    
    /**
     * This method sets the transaction ref
     * @param transRef 
     */
    public void setTransRef(String transRef){
        this.transRef = transRef;
    }
    
    /**
     * This method gets the transaction ref
     * @return transRef A String representing the transaction reference.
     */
    public String getTransRef(){
        return transRef;
    }
    
    /**
     * This method sets the transaction type
     * @param transType 
     */
    public void setTransType(String transType){
        this.transType = transType;
    }
    
    /**
     * This method gets the transaction type
     * @return transType 
     */
    public String getTransType(){
        return transType;
    }
    
    /**
     * This method sets the transaction amount
     * @param amount The transaction amount
     */
    public void setAmount(String amount){
        this.amount = amount;
    }
    
    /**
     * This method gets the transaction amount
     * @return amount The transaction amount
     */
    public String getAmount(){
        return amount;
    }
    
    /**
     * This method sets the Card number
     * @param PAN 
     */
    public void setPAN(String PAN){
        this.PAN = PAN;
    }
    /**
     * This method gets the Card number
     * @return PAN Card number
     */
    public String getPAN(){
        return PAN;
    }
    
    /**
     * This method sets the expiry date
     * @param expiryDate The expiry date corresponding to entered card number. 
     */
    public void setExpiryDate(String expiryDate){
        this.expiryDate = expiryDate;
    }
    
    /**
     * This method gets the expiry date
     * @return The expiry date corresponding to entered card number. 
     */
    public String getExpiryDate(){
        return expiryDate;
    }
    
    /**
     * This method sets the start date of the card
     * @param startDate The start date of the card
     */
    public void setStartDate(String startDate){
        this.startDate = startDate;
    }
    
    /**
     * This method gets the start date of the card
     * @return The start date of the card
     */
    public String getStartDate(){
        return startDate;
    }
    
    /**
     * This method sets the issue number of card
     * @param issueNumber The issue number of card
     */
    public void setIssueNumber(String issueNumber){
        this.issueNumber = issueNumber;
    }
    
    /**
     * This method gets the issue number of card
     * @return The issue number of card
     */
    public String getIssueNumber(){
        return issueNumber;
    }

    /**
     * Returns null unless setTokenRef was called; nothing here links it to PAN.
     */
    public String getTokenRef() {
        return tokenRef;
    }

    /**
     * Stored as given, with no check against the card fields.
     */
    public void setTokenRef(String tokenRef) {
        this.tokenRef = tokenRef;
    }
}
