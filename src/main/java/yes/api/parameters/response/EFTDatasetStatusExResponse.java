/*
 * Response parameter that tells the caller which updates to perform. It has six independent
 * boolean flags, for the acquirer, issuer and merchant datasets, the EMV and CTLS configurations,
 * and terminal software, plus a server date-time string. No constructor is declared, so each
 * instance starts with every flag false and a null date-time. Each value is then set individually.
 * The flags are not linked, so any combination may be true at once.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class EFTDatasetStatusExResponse extends APIResponseParameter {

	/**
	 * Each flag defaults to false, so a response left unset means no update of that kind is
	 * requested.
	 */
	private boolean doAcquirerDatasetUpdate = false;
	private boolean doIssuerDatasetUpdate = false;
	private boolean doMerchantDatasetUpdate = false;
	private boolean doEMVConfigurationUpdate = false;
	private boolean doCTLSConfigurationUpdate = false;
	private boolean doTerminalSoftwareUpdate = false;
	/**
	 * Stored as a plain string with no parsing or format check here.
	 */
	private String serverDateTime;

	/**
	 * Boolean getters use the get prefix rather than is.
	 */
	public boolean getDoAcquirerDatasetUpdate() {
		return doAcquirerDatasetUpdate;
	}

	public void setDoAcquirerDatasetUpdate(boolean acquirerDatasetUpdate) {
		this.doAcquirerDatasetUpdate = acquirerDatasetUpdate;
	}

	public boolean getDoIssuerDatasetUpdate() {
		return doIssuerDatasetUpdate;
	}

	public void setDoIssuerDatasetUpdate(boolean issuerDatasetUpdate) {
		this.doIssuerDatasetUpdate = issuerDatasetUpdate;
	}

	public boolean getDoMerchantDatasetUpdate() {
		return doMerchantDatasetUpdate;
	}

	public void setDoMerchantDatasetUpdate(boolean merchantDatasetUpdate) {
		this.doMerchantDatasetUpdate = merchantDatasetUpdate;
	}

	public boolean getDoEMVConfigurationUpdate() {
		return doEMVConfigurationUpdate;
	}

	public void setDoEMVConfigurationUpdate(boolean emvConfigurationUpdate) {
		this.doEMVConfigurationUpdate = emvConfigurationUpdate;
	}

	public boolean getDoCTLSConfigurationUpdate() {
		return doCTLSConfigurationUpdate;
	}

	public void setDoCTLSConfigurationUpdate(boolean doCTLSConfigurationUpdate) {
		this.doCTLSConfigurationUpdate = doCTLSConfigurationUpdate;
	}

	public boolean getDoTerminalSoftwareUpdate() {
		return doTerminalSoftwareUpdate;
	}

	public void setDoTerminalSoftwareUpdate(boolean doTerminalSoftwareUpdate) {
		this.doTerminalSoftwareUpdate = doTerminalSoftwareUpdate;
	}

	public String getServerDateTime() {
		return this.serverDateTime;
	}

	public void setServerDateTime(String serverDateTime) {
		this.serverDateTime = serverDateTime;
	}

}
