/*
 * Response parameter that carries an EFT dataset as one string, together with a status.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class EFTDatasetResponse extends APIResponseParameter {

	
	private String eftDataset;
	
	public EFTDatasetResponse() {
	}
	
	/**
	 * Takes the dataset before the status, unlike the other responses, and records status through
	 * the inherited setStatus rather than a superclass constructor.
	 */
	public EFTDatasetResponse(String eftDataset, int status)
	{
		this.eftDataset = eftDataset;
		this.setStatus(status);
	}

	public String getEFTDataset() {
		return eftDataset;
	}

	public void setEFTDataset(String eftDataset) {
		this.eftDataset = eftDataset;
	}
	
	
	
}
