// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.paymentlogic.objects;

import com.worldpay.wpk.common.wpkenum.ResponseCodes;

public class InitTransactionResult
{
	private String verifonePtid;
	private String firmwareVersion;
	private String serialNumber;
	private boolean sredEnable;
	private ResponseCodes errorCode;

	public InitTransactionResult(String verifonePtid, String firmwareVersion, String serialNumber, boolean sredEnable, ResponseCodes errorCode)
	{
		this.verifonePtid = verifonePtid;
		this.firmwareVersion = firmwareVersion;
		this.serialNumber = serialNumber;
		this.sredEnable = sredEnable;
		this.errorCode = errorCode;
	}

	public String getVerifonePtid()
	{
		return verifonePtid;
	}

	public String getFirmwareVersion()
	{
		return firmwareVersion;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public boolean isSredEnable()
	{
		return sredEnable;
	}

	public ResponseCodes getErrorCode()
	{
		return errorCode;
	}
}
