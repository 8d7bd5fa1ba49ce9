/*
 * Carries an authorisation response code String and a long authorisation id alongside the
 * inherited status.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class ReverseEPOSTransactionResponse extends APIResponseParameter {

	String 	authorisationRespCode;
	long   authorisationId;
	 
	public ReverseEPOSTransactionResponse(){
		super();
	}
	
	/**
	 * Sets only the two authorisation values; status is not passed on and keeps whatever the
	 * implicit no-argument superclass constructor leaves.
	 */
	public ReverseEPOSTransactionResponse( String authRespCode, long authId){
		this.authorisationRespCode = authRespCode;
		this.authorisationId = authId;
	}

	public String getAuthorisationRespCode(){
		return this.authorisationRespCode;
	}
	
	public long getAuthorisationId(){
		return this.authorisationId;
	}

	public void setAuthorisationRespCode(String authRespCode){
		 this.authorisationRespCode = authRespCode;
	}
	
	public void setAuthorisationId(long authId){
		this.authorisationId = authId;
	}
}
