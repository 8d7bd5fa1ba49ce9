package yes.yeseft.client.manualtrans.objects;

/**
 * Holds the fields of a manual transaction response as plain strings, stored exactly as set, with
 * no parsing of date, time or result.
 */
public class ManualTransResponse {
    
    /**
     * Package-private and unset by default, so any getter returns null for a field that was never
     * filled in.
     */
    String transRef,transType,transResult,transDate,transTime,authCode,pgtr;
    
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
     * This method sets the transaction result
     * @param transResult 
     */
    public void setTransResult(String transResult){
        this.transResult = transResult;
    }
     /**
     * This method gets the transaction result
     * @return transResult 
     */
    public String getTransResult(){
        return transResult;
    }
    
    /**
     * This method sets the transaction date
     * @param transDate 
     */
    public void setTransDate(String transDate){
        this.transDate = transDate;
    }
     /**
     * This method gets the transaction date
     * @return transDate 
     */
    public String getTransDate(){
        return transDate;
    }
    
    /**
     * This method sets the transaction time
     * @param transTime 
     */
    public void setTransTime(String transTime){
        this.transTime = transTime;
    }
     /**
     * This method gets the transaction time
     * @return transTime 
     */
    public String getTransTime(){
        return transTime;
    }
    
    /**
     * This method sets the authCode
     * @param authCode 
     */
    public void setAuthCode(String authCode){
        this.authCode = authCode;
    }
    
     /**
     * This method gets the Auth code
     * @return authCode 
     */
    public String getAuthCode(){
        return authCode;
    }
    
    /**
     * This method sets the Pgtr
     * @param pgtr 
     */
    public void setPgtr(String pgtr){
        this.pgtr = pgtr;
    }
    
     /**
     * This method gets the pgtr
     * @return pgtr 
     */
    public String getPgtr(){
        return pgtr;
    }
}
