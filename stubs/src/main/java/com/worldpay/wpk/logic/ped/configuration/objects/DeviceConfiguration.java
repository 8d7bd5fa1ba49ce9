// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.ped.configuration.objects;

import java.util.List;

public class DeviceConfiguration
{
	private DeviceMessageIndexFiles deviceMessageIndexFiles;
	private ApplicationSetting appsetting;
	private EmvConfigurationLogic emvConfig;
	private List<HtmlFiles> htmlFiles;

	public DeviceMessageIndexFiles getDeviceMessageIndexFiles()
	{
		return deviceMessageIndexFiles;
	}

	public void setDeviceMessageIndexFiles(DeviceMessageIndexFiles deviceMessageIndexFiles)
	{
		this.deviceMessageIndexFiles = deviceMessageIndexFiles;
	}

	public void setAppsetting(ApplicationSetting appsetting)
	{
		this.appsetting = appsetting;
	}

	public EmvConfigurationLogic getEmvConfig()
	{
		return emvConfig;
	}

	public void setEmvConfig(EmvConfigurationLogic emvConfig)
	{
		this.emvConfig = emvConfig;
	}

	public List<HtmlFiles> getHtmlFiles()
	{
		return htmlFiles;
	}

	public void setHtmlFiles(List<HtmlFiles> htmlFiles)
	{
		this.htmlFiles = htmlFiles;
	}
}
