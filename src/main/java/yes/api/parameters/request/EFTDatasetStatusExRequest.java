package yes.api.parameters.request;

import yes.api.parameters.APIRequestParameter;

/**
 * Terminal and software details sent with a dataset status check. Every field is a nullable
 * String, and nothing here checks length, format or presence.
 */
public class EFTDatasetStatusExRequest extends APIRequestParameter {

	private String softwareVersion;
	private String deviceType;
	private String deviceInterface;
	private String deviceInterfaceVer;
	private String terminalOS;
	private String terminalOSVer;
	private String categoryType;
	/**
	 * Identifying fields are plain strings and are stored exactly as given.
	 */
	private String serialNo;
	private String merchantId;
	private String terminalId;
	private String apiVersion;
	private String terminalApplicationName;
	
	/**
	 * Leaves every field null, for filling through the setters.
	 */
	public EFTDatasetStatusExRequest() {
	
	}
	
	/**
	 * Twelve String arguments taken in field order. Swapping two of them still compiles, so
	 * callers must keep this exact order.
	 */
	public EFTDatasetStatusExRequest(String softwareVersion,String deviceType,String deviceInterface,String deviceInterfaceVer, String terminalOS, String terminalOSVer, String categoryType, String serialNo,
									 String merchantId, String terminalId, String apiVersion, String terminalApplicationName) {
		this.softwareVersion = softwareVersion;
		this.deviceType = deviceType;
		this.deviceInterface = deviceInterface;
		this.deviceInterfaceVer = deviceInterfaceVer;
		this.terminalOS = terminalOS;
		this.terminalOSVer = terminalOSVer;
		this.categoryType  = categoryType;
		this.serialNo = serialNo;
		this.merchantId = merchantId;
		this.terminalId = terminalId;
		this.apiVersion = apiVersion;
		this.terminalApplicationName = terminalApplicationName;
	}

	/**
	 * @return the terminalApplicationName
	 */
	public String getTerminalApplicationName() {
		return terminalApplicationName;
	}

	/**
	 * @param terminalApplicationName the terminalApplicationName to set
	 */
	public void setTerminalApplicationName(String terminalApplicationName) {
		this.terminalApplicationName = terminalApplicationName;
	}

	/**
	 * @return the softwareVersion
	 */
	public String getSoftwareVersion() {
		return softwareVersion;
	}

	/**
	 * @param softwareVersion the softwareVersion to set
	 */
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	/**
	 * @return the deviceType
	 */
	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * @param deviceType the deviceType to set
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * @return the deviceInterface
	 */
	public String getDeviceInterface() {
		return deviceInterface;
	}

	/**
	 * @param deviceInterface the deviceInterface to set
	 */
	public void setDeviceInterface(String deviceInterface) {
		this.deviceInterface = deviceInterface;
	}

	/**
	 * @return the deviceInterfaceVer
	 */
	public String getDeviceInterfaceVer() {
		return deviceInterfaceVer;
	}

	/**
	 * @param deviceInterfaceVer the deviceInterfaceVer to set
	 */
	public void setDeviceInterfaceVer(String deviceInterfaceVer) {
		this.deviceInterfaceVer = deviceInterfaceVer;
	}

	/**
	 * @return the terminalOS
	 */
	public String getTerminalOS() {
		return terminalOS;
	}

	/**
	 * @param terminalOS the terminalOS to set
	 */
	public void setTerminalOS(String terminalOS) {
		this.terminalOS = terminalOS;
	}

	/**
	 * @return the terminalOSVer
	 */
	public String getTerminalOSVer() {
		return terminalOSVer;
	}

	/**
	 * @param terminalOSVer the terminalOSVer to set
	 */
	public void setTerminalOSVer(String terminalOSVer) {
		this.terminalOSVer = terminalOSVer;
	}

	/**
	 * @return the categoryType
	 */
	public String getCategoryType() {
		return categoryType;
	}

	/**
	 * @param categoryType the categoryType to set
	 */
	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}

	/**
	 * @return the serialNo
	 */
	public String getSerialNo() {
		return serialNo;
	}

	/**
	 * @param serialNo the serialNo to set
	 */
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	/**
	 * @return the merchantId
	 */
	public String getMerchantId() {
		return merchantId;
	}

	/**
	 * @param merchantId the merchantId to set
	 */
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * @return the terminalId
	 */
	public String getTerminalId() {
		return terminalId;
	}

	/**
	 * @param terminalId the terminalId to set
	 */
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	/**
	 * @return the apiVersion
	 */
	public String getApiVersion() {
		return apiVersion;
	}

	/**
	 * @param apiVersion the apiVersion to set
	 */
	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}
	
}
