// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.ped.configuration.objects;

import com.worldpay.wpk.common.wpkenum.CountryCode;
import java.util.ResourceBundle;

public class ApplicationSetting
{
	private ResourceBundle bundle;
	private String applicationTimeOut;
	private String pinTimeOut;
	private boolean pinByPass;
	private boolean pinpadSound;
	private CountryCode country;

	public void setBundle(ResourceBundle bundle)
	{
		this.bundle = bundle;
	}

	public void setApplicationTimeOut(String applicationTimeOut)
	{
		this.applicationTimeOut = applicationTimeOut;
	}

	public void setPinTimeOut(String pinTimeOut)
	{
		this.pinTimeOut = pinTimeOut;
	}

	public void setPinByPass(boolean pinByPass)
	{
		this.pinByPass = pinByPass;
	}

	public void setPinpadSound(boolean pinpadSound)
	{
		this.pinpadSound = pinpadSound;
	}

	public void setCountry(CountryCode country)
	{
		this.country = country;
	}
}
