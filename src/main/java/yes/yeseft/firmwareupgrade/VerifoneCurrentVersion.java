/*
 * Holds the values recorded for a terminal's installed firmware: for each of four components (eos,
 * os, ctls, vipa) it keeps a version string, a "required" string, file paths and their p7s paths,
 * plus whitelist paths, a whitelist result, a firmwareCheckp string and one boolean flag. There is
 * no logic. Each getter returns its field and each setter overwrites it with no checks, so null or
 * any text is stored and handed back unchanged. Nothing is computed from the other fields, so
 * callers must fill every value they later read.
 */
package yes.yeseft.firmwareupgrade;

public class VerifoneCurrentVersion {

	/**
	 * One version string per component, all null on a new instance because nothing initializes
	 * them.
	 */
	private String eosPreviousVersion ;
	private String osPreviousVersion;
	private String ctlsPreviousVersion ;
	private String vipaPreviousVersion;
	
	/**
	 * These "required" values are strings, not booleans, so the meaning of their text is set
	 * entirely by the code that writes and reads them.
	 */
	private String eosp_Required;
	private String osp_Required;
	private String ctlsp_Required;
	private String vipap_Required;
	
	
	/**
	 * There are six paths but only four versions: ctls has a second path (ctls1), and dldext has a
	 * path with no matching version or required field.
	 */
	private String eosPrevious_Path;
	private String osPrevious_Path;
	private String ctlsPrevious_Path;
	private String ctls1Previous_Path;
	private String dldextPrevious_Path;
	private String vipaPrevious_Path;
		
	/**
	 * The p7s paths follow the same order as the six paths above, so ctlslPreviousp7s_Path sits
	 * opposite ctls1Previous_Path.
	 */
	private String eosPreviousp7s_Path;
	private String osPreviousp7s_Path;
	private String ctlsPreviousp7s_Path;
	private String ctlslPreviousp7s_Path;
	private String dldextPreviousp7s_Path;
	private String vipaPreviousp7s_Path;
	
	/**
	 * The whitelist has a path and a p7s path but no version or required field here; its p7s field
	 * is declared further down.
	 */
	private String whitelistPrevious_Path;
	
	/**
	 * Stored as free text with no fixed set of values; whatever a caller sets is returned as is.
	 */
	private String whiteListResult;
	
	

	public String getWhiteListResult() {
		return whiteListResult;
	}

	public void setWhiteListResult(String whiteListResult) {
		this.whiteListResult = whiteListResult;
	}

	public String getWhitelistPrevious_Path() {
		return whitelistPrevious_Path;
	}

	public void setWhitelistPrevious_Path(String whitelistPrevious_Path) {
		this.whitelistPrevious_Path = whitelistPrevious_Path;
	}

	public String getWhitelistPreviousp7s_Path() {
		return whitelistPreviousp7s_Path;
	}

	public void setWhitelistPreviousp7s_Path(String whitelistPreviousp7s_Path) {
		this.whitelistPreviousp7s_Path = whitelistPreviousp7s_Path;
	}

	/**
	 * Java resolves fields regardless of where they are declared, so declaring this after its
	 * accessors has no effect on them.
	 */
	private String whitelistPreviousp7s_Path;
	

	public String getEosPreviousVersion() {
		return eosPreviousVersion;
	}

	public void setEosPreviousVersion(String eosPreviousVersion) {
		this.eosPreviousVersion = eosPreviousVersion;
	}

	public String getOsPreviousVersion() {
		return osPreviousVersion;
	}

	public void setOsPreviousVersion(String osPreviousVersion) {
		this.osPreviousVersion = osPreviousVersion;
	}

	public String getEosp_Required() {
		return eosp_Required;
	}

	public void setEosp_Required(String eosp_Required) {
		this.eosp_Required = eosp_Required;
	}

	public String getOsp_Required() {
		return osp_Required;
	}

	public void setOsp_Required(String osp_Required) {
		this.osp_Required = osp_Required;
	}

	public String getCtlsp_Required() {
		return ctlsp_Required;
	}

	public void setCtlsp_Required(String ctlsp_Required) {
		this.ctlsp_Required = ctlsp_Required;
	}

	public String getVipap_Required() {
		return vipap_Required;
	}

	public void setVipap_Required(String vipap_Required) {
		this.vipap_Required = vipap_Required;
	}

	public String getEosPrevious_Path() {
		return eosPrevious_Path;
	}

	public void setEosPrevious_Path(String eosPrevious_Path) {
		this.eosPrevious_Path = eosPrevious_Path;
	}

	public String getOsPrevious_Path() {
		return osPrevious_Path;
	}

	public void setOsPrevious_Path(String osPrevious_Path) {
		this.osPrevious_Path = osPrevious_Path;
	}

	public String getCtlsPrevious_Path() {
		return ctlsPrevious_Path;
	}

	public void setCtlsPrevious_Path(String ctlsPrevious_Path) {
		this.ctlsPrevious_Path = ctlsPrevious_Path;
	}

	public String getCtls1Previous_Path() {
		return ctls1Previous_Path;
	}

	public void setCtls1Previous_Path(String ctls1Previous_Path) {
		this.ctls1Previous_Path = ctls1Previous_Path;
	}

	public String getDldextPrevious_Path() {
		return dldextPrevious_Path;
	}

	public void setDldextPrevious_Path(String dldextPrevious_Path) {
		this.dldextPrevious_Path = dldextPrevious_Path;
	}

	public String getVipaPrevious_Path() {
		return vipaPrevious_Path;
	}

	public void setVipaPrevious_Path(String vipaPrevious_Path) {
		this.vipaPrevious_Path = vipaPrevious_Path;
	}

	public String getEosPreviousp7s_Path() {
		return eosPreviousp7s_Path;
	}

	public void setEosPreviousp7s_Path(String eosPreviousp7s_Path) {
		this.eosPreviousp7s_Path = eosPreviousp7s_Path;
	}

	public String getOsPreviousp7s_Path() {
		return osPreviousp7s_Path;
	}

	public void setOsPreviousp7s_Path(String osPreviousp7s_Path) {
		this.osPreviousp7s_Path = osPreviousp7s_Path;
	}

	public String getCtlsPreviousp7s_Path() {
		return ctlsPreviousp7s_Path;
	}

	public void setCtlsPreviousp7s_Path(String ctlsPreviousp7s_Path) {
		this.ctlsPreviousp7s_Path = ctlsPreviousp7s_Path;
	}

	public String getCtlslPreviousp7s_Path() {
		return ctlslPreviousp7s_Path;
	}

	public void setCtlslPreviousp7s_Path(String ctlslPreviousp7s_Path) {
		this.ctlslPreviousp7s_Path = ctlslPreviousp7s_Path;
	}

	public String getDldextPreviousp7s_Path() {
		return dldextPreviousp7s_Path;
	}

	public void setDldextPreviousp7s_Path(String dldextPreviousp7s_Path) {
		this.dldextPreviousp7s_Path = dldextPreviousp7s_Path;
	}

	public String getVipaPreviousp7s_Path() {
		return vipaPreviousp7s_Path;
	}

	public void setVipaPreviousp7s_Path(String vipaPreviousp7s_Path) {
		this.vipaPreviousp7s_Path = vipaPreviousp7s_Path;
	}

	public String getCtlsPreviousVersion() {
		return ctlsPreviousVersion;
	}

	public void setCtlsPreviousVersion(String ctlsPreviousVersion) {
		this.ctlsPreviousVersion = ctlsPreviousVersion;
	}

	public String getVipaPreviousVersion() {
		return vipaPreviousVersion;
	}

	public void setVipaPreviousVersion(String vipaPreviousVersion) {
		this.vipaPreviousVersion = vipaPreviousVersion;
	}

	/**
	 * This is a plain string slot with no link to the version or path fields; it changes only
	 * through its setter.
	 */
	private String firmwareCheckp;

	public String getFirmwareCheckp() {
		return firmwareCheckp;
	}

	public void setFirmwareCheckp(String firmwareCheckp) {
		this.firmwareCheckp = firmwareCheckp;
	}

	/**
	 * Explicitly false, the same as Java's boolean default, so a new instance reports false until
	 * setOsVersionChecker is called; unlike the string fields it can never be null.
	 */
	private boolean osVersionChecker=false;


	public boolean isOsVersionChecker() {
		return osVersionChecker;
	}

	public void setOsVersionChecker(boolean osVersionChecker) {
		this.osVersionChecker = osVersionChecker;
	}

	
	
}
