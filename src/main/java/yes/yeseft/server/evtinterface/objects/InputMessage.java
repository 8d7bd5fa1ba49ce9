/*
 * Mutable holder for the data of one incoming message: references, amounts, card-style fields,
 * vehicle data, several flags and up to ten product lines. It has no XML binding and is not
 * Serializable. The constructor runs clearContents, which is public too, so one instance can be
 * reset and reused; it sets every field back to a fixed default. Most accessors just return or
 * store their field. The product-array getters hand out the internal arrays themselves, so callers
 * share that state with this object.
 */
package yes.yeseft.server.evtinterface.objects;

public class InputMessage {	
	private String txnReference;
	private long txnAmount;
	private long txnCashAmount;
	/**
	 * Plain int with no range check; clearContents resets it to 0.
	 */
	private int txnType;	
	private String panNumber;
	private String expiryDate;
	private String StartDate;
	private String issueNumber;
	private String Cvv;
	private String zip;
	private String address;
	private boolean cnpIndicator;
	private String pgtr;
	private String targetRef;	
	private String vehicleRegNo;
	private long mileage;
	private boolean companyID;	
	private boolean FuelTrans;
	/**
	 * Unlike the other booleans, clearContents resets this one to true.
	 */
	private boolean RemoveFlag;
	
	/**
	 * The three arrays run in parallel with a fixed length of 10: the same index in each describes
	 * one product line. They are never reallocated, and a position outside 0 to 9 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private long[] prodCodes = new long[10];
	private long[] prodValues = new long[10];
	private long[] prodQuantities = new long[10];
	
	private String invoice;	
	
	private String filterTableNumber;


	private String instanceID;
	
	private String payAtCounterinstanceID;
	private String waiterIdValidationResponse;
	private String transactionPurpose;
	
	
	private boolean isNotableTxn;
	private boolean isPayAtCounterTxn;
	
	private boolean wallet;
	
	
	
	public String getPayAtCounterinstanceID() {
		return payAtCounterinstanceID;
	}
	public void setPayAtCounterinstanceID(String payAtCounterinstanceID) {
		this.payAtCounterinstanceID = payAtCounterinstanceID;
	}
	public String getFilterTableNumber() {
		return filterTableNumber;
	}
	public void setFilterTableNumber(String filterTableNumber) {
		this.filterTableNumber = filterTableNumber;
	}
	public String getInvoice() {
		return invoice;
	}
	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}
	public InputMessage()
	{
		// Without this call a new object would keep Java defaults, RemoveFlag false and product
		// codes 0, rather than the reset values true and -1.
		clearContents();
	}
	
	public String getTxnReference()	{ 
		return txnReference;	
	}
	
	public long getTxnAmount()	{ 
		return txnAmount;	
	}
	
	/**
	 * Reads the txnCashAmount field; the accessor name drops the txn prefix.
	 */
	public long getCashAmount()	{ 
		return txnCashAmount;	
	}
	
	public int getTxnType() { 
		return txnType;
	}

	/**
	 * The card number is stored in the panNumber field.
	 */
	public String getCardNumber() { 
		return panNumber;
	}
	
	public String getExpiryDate(){ 
		return expiryDate;
	}
	
	public String getIssueNumber(){
		return this.issueNumber;
	}

	public String getStartDate(){
		return this.StartDate;
	}
	
	public boolean getCNPIndicator(){
		return cnpIndicator;
	}
	
	public String getCvv(){
		return Cvv;
	}
	
	public String getZip(){ 
		return zip;
	}
	
	public String getAddress(){
		return address;
	}
	
	public String getPgtr(){
		return pgtr;
	}
	
	public String getTargetRef(){
		return targetRef;
	}	
	
	public String getVehicleRegNo(){
		return vehicleRegNo;
	}
	
	public long getMileage(){
		return mileage;
	}
	
	public boolean getCompanyID(){
		return companyID;
	}	
	
	public boolean getFuelTrans(){
		return FuelTrans;
	}
	
	public boolean getRemoveFlag(){
		return RemoveFlag;
	}
	
	public long[] getProdCodes(){
		// Returns the internal array rather than a copy, so writes through it change this object
		// directly.
		return prodCodes;
	}
	
	public long getProdCode(int pos){
		// Indexes the array directly; pos must be from 0 to 9.
		return prodCodes[pos];
	}
	
	public long[] getProdValues(){
		return prodValues;
	}
	
	public long getProdValue(int pos){
		return prodValues[pos];
	}
	
	public long[] getProdQuantities(){
		return prodQuantities;
	}
	
	public long getProdQuantity(int pos){
		return prodQuantities[pos];
	}	
	
	public void setTxnReference(String txnReferenceToSet)	{
		txnReference = txnReferenceToSet;	
	}
	
	public void setTxnAmount(long txnAmountToSet)	{	
		txnAmount = txnAmountToSet;	
	}
	
	public void setCashAmount(long cashAmountToSet){	
		txnCashAmount = cashAmountToSet;	
	}

	public void setTxnType(int txnTypeToSet) { 
		txnType = txnTypeToSet;
	}

	public void setCardNumber(String cardNumberToSet) { 
		panNumber = cardNumberToSet;
	}

	public void setExpiryDate(String expiryDateToSet){ 
		expiryDate = expiryDateToSet;
	}
	
	public void setIssueNumber(String issueNumberToSet){
		this.issueNumber=issueNumberToSet;
	}

	public void setStartDate(String startDateToSet){
		this.StartDate=startDateToSet;
	}
	
	public void setCNPIndicator(boolean cnpIndicatorToSet){
		cnpIndicator=cnpIndicatorToSet;
	}
	
	public void setCvv(String cvvToSet){
		Cvv=cvvToSet;
	}
	
	public void setZip(String zipToSet){ 
		zip=zipToSet;
	}

	public void setAddress(String addressToSet){
		address=addressToSet;
	}

	public void setPgtr(String PGTRToSet){ 
		pgtr=PGTRToSet;
	}

	public void setTargetRef(String targetRefToSet){
		targetRef=targetRefToSet;
	}	

	public void setVehicleRegNo(String noToSet){
		vehicleRegNo = noToSet;
	}
	
	public void setMileage(long mileageToSet){
		mileage = mileageToSet;
	}
	
	public void setCompanyID(boolean idToSet){
		companyID= idToSet;
	}	

	public void setFuelTrans(boolean transToSet){
		FuelTrans = transToSet;
	}	
	
	public void setRemoveFlag(boolean RemoveFlagToSet){
		RemoveFlag = RemoveFlagToSet;
	}	
	
	public void setProdCode(int pos, long codeToSet){
		// No check beyond the array's own: pos 10 throws ArrayIndexOutOfBoundsException and leaves
		// the arrays unchanged.
		prodCodes[pos] = codeToSet;
	}
	
	public void setProdValue(int pos, long valueToSet){
		prodValues[pos] = valueToSet;
	}	
	
	public void setProdQuantity(int pos, long quantityToSet){
		prodQuantities[pos] = quantityToSet;
	}

	public void setWallet(boolean wallet){
		this.wallet = wallet;
	}
	
	public boolean isWallet(){
		return this.wallet;
	}
	
	/**
	 * Resets every field, so one instance can be filled for a new message without values left from
	 * the previous one.
	 */
	public void clearContents(){	
		txnReference=null;
		txnAmount=0;	
		txnCashAmount=0;
		txnType=0;	
		panNumber=null;
		expiryDate=null;
		issueNumber=null;
		StartDate=null;
		Cvv=null;
		zip=null;
		address=null;
		cnpIndicator=false;
		FuelTrans= false;
		// Defaults to true while every other boolean here resets to false.
		RemoveFlag = true;
		vehicleRegNo=null;
		mileage = 0;
		companyID=false;
		
		instanceID=null;
		payAtCounterinstanceID=null;
		
		
		isNotableTxn=false;
		isPayAtCounterTxn=false;
		wallet=false;
		pgtr=null;
		targetRef=null;
		invoice=null;
		filterTableNumber=null;
		transactionPurpose=null;
		waiterIdValidationResponse=null;
		
		// The bound 10 matches the array length. The arrays are refilled in place, so an array
		// handed out earlier by getProdCodes shows the reset values too: codes become -1, values
		// and quantities 0.
		for(int counter=0;counter<10;counter++){
			prodCodes[counter] =-1;
			prodValues[counter] = 0;
			prodQuantities[counter] = 0;
		}
	}
	public String getInstanceID() {
		return instanceID;
	}
	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}
	public boolean isNotableTxn() {
		return isNotableTxn;
	}
	public void setNotableTxn(boolean isNotableTxn) {
		this.isNotableTxn = isNotableTxn;
	}
	public String getWaiterIdValidationResponse() {
		return waiterIdValidationResponse;
	}
	public void setWaiterIdValidationResponse(String waiterIdValidationResponse) {
		this.waiterIdValidationResponse = waiterIdValidationResponse;
	}

	public boolean isPayAtCounterTxn() {
		return isPayAtCounterTxn;
	}

	public void setPayAtCounterTxn(boolean isPayAtCounterTxn) {
		this.isPayAtCounterTxn = isPayAtCounterTxn;
	}

	public String getTransactionPurpose() {
		return transactionPurpose;
	}

	public void setTransactionPurpose(String transactionPurpose) {
		this.transactionPurpose = transactionPurpose;
	}
	
	
}
