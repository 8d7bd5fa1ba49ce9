/*
 * Carries a status and a hot card list held as one String.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class HotCardListResponse extends APIResponseParameter {
	
	String hotCardList;
	
	public HotCardListResponse(){
		super();
	}
	
	/**
	 * Runs the implicit no-argument superclass constructor and then applies status through
	 * setStatus, rather than passing it to a superclass constructor.
	 */
	public HotCardListResponse(int status){
		setStatus(status);
	}
	
	public HotCardListResponse(int status, String hotCardList){
		setStatus(status);
		this.hotCardList = hotCardList;
	}

	// +
	// Get Hot Card List
	// -
	public String getHotCardList() {
		return hotCardList;
	}

	// +
	// Set Hot Card List
	// -
	public void setHotCardList(String hotCardList) {
		this.hotCardList = hotCardList;
	}
}
