/*
 * Holds a status, a PGTR string that defaults to empty, and an int response code.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class RefundECOMMTransactionResponse extends APIResponseParameter{
	
	String PGTR = "";
	/**
	 * Only the setter assigns it; both constructors leave it at zero, so zero cannot be told apart
	 * from unset.
	 */
	int ResponseCode;
	
	public RefundECOMMTransactionResponse(){
		super();
	}
	
	public RefundECOMMTransactionResponse(int status, String PGTR){
		super(status);
		this.PGTR = PGTR;
	}
	
	public String getPGTR(){
		return this.PGTR;
	}
	
	public void setPGTR(String PGTR){
		this.PGTR = PGTR;
	}
	
	public int getResponseCode(){
		return this.ResponseCode;
	}
	
	public void setResponseCode(int ResponseCode){
		this.ResponseCode = ResponseCode;
	}

}
