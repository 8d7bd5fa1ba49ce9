/*
 * Holds the values for the firmware a terminal is to be moved to, with the same per-component
 * layout as VerifoneCurrentVersion: a version, a "required" string, file paths and p7s paths for
 * eos, os, ctls and vipa, plus dldext and whitelist paths. Compared with VerifoneCurrentVersion it
 * adds a whitelist-required string, has firmwareCheck in place of firmwareCheckp, and has no
 * boolean flag. All members are plain getters and setters with no validation, so values stay null
 * until set and are returned exactly as stored.
 */
package yes.yeseft.firmwareupgrade;

public class VerifoneUpgradedVersion {
	/**
	 * Target version strings for the four components; null until a caller sets them.
	 */
	private String eosVersion ;
	private String osVersion;
	private String ctlsVersion ;
	private String vipaVersion;
	
	/**
	 * The "required" flags are kept as text, so interpreting them is left to callers.
	 */
	private String eos_Required;
	private String os_Required;
	private String ctls_Required;
	private String vipa_Required;
	
	/**
	 * There are six paths for four versions: ctls has a second path (ctls1), and dldext has a path
	 * but no version or required field.
	 */
	private String eos_Path;
	private String os_Path;
	private String ctls_Path;
	private String ctls1_Path;
	private String dldext_Path;
	private String vipa_Path;
	
	/**
	 * The p7s paths follow the path order, so ctlslp7s_Path corresponds to ctls1_Path.
	 */
	private String eosp7s_Path;
	private String osp7s_Path;
	private String ctlsp7s_Path;
	private String ctlslp7s_Path;
	private String dldextp7s_Path;
	private String vipap7s_Path;
	
	/**
	 * The whitelist path pair has no version field; whether it applies is carried separately in
	 * whiteListRequired.
	 */
	private String whitelist_Path;
	private String whitelistp7s_Path;
	
	private String whiteListResult;
	/**
	 * This field exists only in this class; VerifoneCurrentVersion has a whitelist result but no
	 * whitelist-required value.
	 */
	private String whiteListRequired;
	
	
	
	public String getWhiteListRequired() {
		return whiteListRequired;
	}


	public void setWhiteListRequired(String whiteListRequired) {
		this.whiteListRequired = whiteListRequired;
	}


	public String getWhiteListResult() {
		return whiteListResult;
	}


	public void setWhiteListResult(String whiteListResult) {
		this.whiteListResult = whiteListResult;
	}


	public String getWhitelistp7s_Path() {
		return whitelistp7s_Path;
	}


	public void setWhitelistp7s_Path(String whitelistp7s_Path) {
		this.whitelistp7s_Path = whitelistp7s_Path;
	}


	public String getWhitelist_Path() {
		return whitelist_Path;
	}


	public void setWhitelist_Path(String whitelist_Path) {
		this.whitelist_Path = whitelist_Path;
	}


	public String getEosVersion() {
		return eosVersion;
	}


	public void setEosVersion(String eosVersion) {
		this.eosVersion = eosVersion;
	}


	public String getOsVersion() {
		return osVersion;
	}


	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}


	public String getCtlsVersion() {
		return ctlsVersion;
	}


	public void setCtlsVersion(String ctlsVersion) {
		this.ctlsVersion = ctlsVersion;
	}


	public String getVipaVersion() {
		return vipaVersion;
	}


	public void setVipaVersion(String vipaVersion) {
		this.vipaVersion = vipaVersion;
	}


	public String getEos_Path() {
		return eos_Path;
	}


	public void setEos_Path(String eos_Path) {
		this.eos_Path = eos_Path;
	}


	public String getOs_Path() {
		return os_Path;
	}


	public void setOs_Path(String os_Path) {
		this.os_Path = os_Path;
	}


	public String getCtls_Path() {
		return ctls_Path;
	}


	public void setCtls_Path(String ctls_Path) {
		this.ctls_Path = ctls_Path;
	}


	public String getVipa_Path() {
		return vipa_Path;
	}


	public void setVipa_Path(String vipa_Path) {
		this.vipa_Path = vipa_Path;
	}


	public String getEosp7s_Path() {
		return eosp7s_Path;
	}


	public void setEosp7s_Path(String eosp7s_Path) {
		this.eosp7s_Path = eosp7s_Path;
	}


	public String getOsp7s_Path() {
		return osp7s_Path;
	}


	public void setOsp7s_Path(String osp7s_Path) {
		this.osp7s_Path = osp7s_Path;
	}


	public String getCtlsp7s_Path() {
		return ctlsp7s_Path;
	}


	public void setCtlsp7s_Path(String ctlsp7s_Path) {
		this.ctlsp7s_Path = ctlsp7s_Path;
	}


	public String getVipap7s_Path() {
		return vipap7s_Path;
	}


	public void setVipap7s_Path(String vipap7s_Path) {
		this.vipap7s_Path = vipap7s_Path;
	}


	public String getCtls1_Path() {
		return ctls1_Path;
	}


	public void setCtls1_Path(String ctls1_Path) {
		this.ctls1_Path = ctls1_Path;
	}


	public String getDldext_Path() {
		return dldext_Path;
	}


	public void setDldext_Path(String dldext_Path) {
		this.dldext_Path = dldext_Path;
	}


	public String getCtlslp7s_Path() {
		return ctlslp7s_Path;
	}


	public void setCtlslp7s_Path(String ctlslp7s_Path) {
		this.ctlslp7s_Path = ctlslp7s_Path;
	}


	public String getDldextp7s_Path() {
		return dldextp7s_Path;
	}


	public void setDldextp7s_Path(String dldextp7s_Path) {
		this.dldextp7s_Path = dldextp7s_Path;
	}


	public String getEos_Required() {
		return eos_Required;
	}


	public void setEos_Required(String eos_Required) {
		this.eos_Required = eos_Required;
	}


	public String getOs_Required() {
		return os_Required;
	}


	public void setOs_Required(String os_Required) {
		this.os_Required = os_Required;
	}


	public String getCtls_Required() {
		return ctls_Required;
	}


	public void setCtls_Required(String ctls_Required) {
		this.ctls_Required = ctls_Required;
	}


	public String getVipa_Required() {
		return vipa_Required;
	}


	public void setVipa_Required(String vipa_Required) {
		this.vipa_Required = vipa_Required;
	}


	/**
	 * A free-text value that this class never reads or derives from other fields; only its setter
	 * changes it.
	 */
	private String firmwareCheck;

	public String getFirmwareCheck() {
		return firmwareCheck;
	}


	public void setFirmwareCheck(String firmwareCheck) {
		this.firmwareCheck = firmwareCheck;
	}
	

}
