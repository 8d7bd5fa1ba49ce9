/*
 * Pairs a status with one fileset info String.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class TerminalSoftwareResponse extends APIResponseParameter {
	
	private String filesetInfo;
	
	public TerminalSoftwareResponse() {
		super();
	}
	
	/**
	 * Data comes first and status second; status is applied through setStatus after the implicit
	 * superclass constructor runs.
	 */
	public TerminalSoftwareResponse(String filesetInfo, int status) {
		this.filesetInfo = filesetInfo;
		setStatus(status);
	}

	public String getFilesetInfo() {
		return filesetInfo;
	}

	public void setFilesetInfo(String filesetInfo) {
		this.filesetInfo = filesetInfo;
	}

}
