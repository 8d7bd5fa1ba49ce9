/*
 * Has the same shape as the e-commerce refund reply: a status, a PGTR string that starts empty,
 * and an int response code.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class RefundReferenceResponse extends APIResponseParameter {
	String PGTR = "";
	/**
	 * Left at zero by both constructors; it reaches a real value only through setResponseCode.
	 */
	int ResponseCode;
	
	public RefundReferenceResponse(){
		super();
	}
	
	public RefundReferenceResponse(int status, String PGTR){
		super(status);
		this.PGTR = PGTR;
	}
	
	public String getPGTR(){
		return this.PGTR;
	}
	
	public void setPGTR(String PGTR){
		this.PGTR = PGTR;
	}

	/**
	 * @return the responseCode
	 */
	public int getResponseCode() {
		return ResponseCode;
	}

	/**
	 * @param ResponseCode the responseCode to set
	 */
	public void setResponseCode(int ResponseCode) {
		this.ResponseCode = ResponseCode;
	}
}
