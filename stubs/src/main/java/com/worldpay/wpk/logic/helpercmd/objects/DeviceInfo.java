// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.helpercmd.objects;

public class DeviceInfo
{
	private boolean sredEnable;
	private String firmwareVersion;
	private String verifonePtid;
	private String serialNumber;

	public DeviceInfo()
	{
	}

	public DeviceInfo(boolean sredEnable, String firmwareVersion, String verifonePtid, String serialNumber)
	{
		this.sredEnable = sredEnable;
		this.firmwareVersion = firmwareVersion;
		this.verifonePtid = verifonePtid;
		this.serialNumber = serialNumber;
	}

	public boolean isSredEnable()
	{
		return sredEnable;
	}

	public String getFirmwareVersion()
	{
		return firmwareVersion;
	}

	public String getVerifonePtid()
	{
		return verifonePtid;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}
}
