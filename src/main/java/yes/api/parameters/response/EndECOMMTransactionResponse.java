/*
 * Holds a status together with three text values, PGTR, PEM and AID, which default to empty
 * strings rather than null.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class EndECOMMTransactionResponse extends APIResponseParameter{
	
	String PGTR = "";
	String PEM = "";
	String AID =  "";
	
	public EndECOMMTransactionResponse(){
		super();
	}
	
	/**
	 * Sets only status and PGTR; PEM and AID stay empty until their setters run.
	 */
	public EndECOMMTransactionResponse(int status, String PGTR ){
		super(status);
		this.PGTR = PGTR;
	}
	
	public String getPGTR(){
		return this.PGTR;
	}
	
	public void setPGTR(String PGTR){
		this.PGTR = PGTR;
	}
	
	public String getPEM(){
		return this.PEM;
	}
	
	public void setPEM(String PEM){
		this.PEM = PEM;
	}
	
	public String getAID(){
		return this.AID;
	}
	
	public void setAID(String AID){
		this.AID = AID;
	}
	
}
