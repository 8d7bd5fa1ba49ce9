/*
 * Carries a status reply that tells the caller which of five kinds of update are pending, as
 * independent boolean flags, plus a server date-time string. Each flag starts false and changes
 * only through its setter, so a freshly built instance reports nothing to update, and the
 * date-time stays null until it is set.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class EFTDatasetStatusResponse extends APIResponseParameter{
	
	
	// Bool Acquirer Dataset Needs Update
	private boolean DoAcquirerDatasetUpdate = false;

	//Bool Issuer Dataset Needs Update
    private boolean DoIssuerDatasetUpdate = false;
	
	//Bool Merchant Dataset Needs Update
    private boolean DoMerchantDatasetUpdate = false;
	
	//Bool EMV Configuration Needs Update
    private boolean DoEMVConfigurationUpdate = false;
	
	//Bool Terminal Software Needs Update
    private boolean DoTerminalSoftwareUpdate = false;
	
	 /**
	  * Kept as a plain String with no parsing or format check here, so the getter returns whatever
	  * the setter was given.
	  */
	 private String ServerDateTime;

	/**
	 * Returns the flag as stored; no flag depends on another, so any mix of true and false values
	 * may be reported together.
	 */
	public boolean getDoAcquirerDatasetUpdate() {
		return DoAcquirerDatasetUpdate;
	}

	public void setDoAcquirerDatasetUpdate(boolean acquirerDatasetUpdate) {
		DoAcquirerDatasetUpdate = acquirerDatasetUpdate;
	}

	public boolean getDoIssuerDatasetUpdate() {
		return DoIssuerDatasetUpdate;
	}

	public void setDoIssuerDatasetUpdate(boolean issuerDatasetUpdate) {
		DoIssuerDatasetUpdate = issuerDatasetUpdate;
	}

	public boolean getDoMerchantDatasetUpdate() {
		return DoMerchantDatasetUpdate;
	}

	public void setDoMerchantDatasetUpdate(boolean merchantDatasetUpdate) {
		DoMerchantDatasetUpdate = merchantDatasetUpdate;
	}

	public boolean getDoEMVConfigurationUpdate() {
		return DoEMVConfigurationUpdate;
	}

	public void setDoEMVConfigurationUpdate(boolean emvConfigurationUpdate) {
		DoEMVConfigurationUpdate = emvConfigurationUpdate;
	}

	public String getServerDateTime() {
		return ServerDateTime;
	}

	public void setServerDateTime(String serverDateTime) {
		ServerDateTime = serverDateTime;
	}

	public boolean getDoTerminalSoftwareUpdate() {
		return DoTerminalSoftwareUpdate;
	}

	public void setDoTerminalSoftwareUpdate(boolean doTerminalSoftwareUpdate) {
		this.DoTerminalSoftwareUpdate = doTerminalSoftwareUpdate;
	}
	

}
