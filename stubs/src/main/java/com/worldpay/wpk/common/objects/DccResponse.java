// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.common.objects;

public class DccResponse
{
	private String dccCurrencyName;
	private double dccAmount;
	private double exchangeRate;
	private String merchantCurrencyCodes;
	private String transactionAmount;
	private String dccCurrencyCode;
	private boolean issDccOfferAccepted;

	public String getDccCurrencyName()
	{
		return dccCurrencyName;
	}

	public void setDccCurrencyName(String dccCurrencyName)
	{
		this.dccCurrencyName = dccCurrencyName;
	}

	public double getDccAmount()
	{
		return dccAmount;
	}

	public void setDccAmount(double dccAmount)
	{
		this.dccAmount = dccAmount;
	}

	public double getExchangeRate()
	{
		return exchangeRate;
	}

	public void setExchangeRate(double exchangeRate)
	{
		this.exchangeRate = exchangeRate;
	}

	public void setMerchantCurrencyCodes(String merchantCurrencyCodes)
	{
		this.merchantCurrencyCodes = merchantCurrencyCodes;
	}

	public void setTransactionAmount(String transactionAmount)
	{
		this.transactionAmount = transactionAmount;
	}

	public void setDccCurrencyCode(String dccCurrencyCode)
	{
		this.dccCurrencyCode = dccCurrencyCode;
	}

	public boolean isIssDccOfferAccepted()
	{
		return issDccOfferAccepted;
	}

	public void setIssDccOfferAccepted(boolean issDccOfferAccepted)
	{
		this.issDccOfferAccepted = issDccOfferAccepted;
	}
}
