// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.helpercmd.objects;

public class KeyedInputParam
{
	private String languageFileMessageKey;
	private int maximumInputLength;
	private int minimumInputLength;
	private int digitsAfterDecimal;

	public String getLanguageFileMessageKey()
	{
		return languageFileMessageKey;
	}

	public void setLanguageFileMessageKey(String languageFileMessageKey)
	{
		this.languageFileMessageKey = languageFileMessageKey;
	}

	public int getMaximumInputLength()
	{
		return maximumInputLength;
	}

	public void setMaximumInputLength(int maximumInputLength)
	{
		this.maximumInputLength = maximumInputLength;
	}

	public int getMinimumInputLength()
	{
		return minimumInputLength;
	}

	public void setMinimumInputLength(int minimumInputLength)
	{
		this.minimumInputLength = minimumInputLength;
	}

	public int getDigitsAfterDecimal()
	{
		return digitsAfterDecimal;
	}

	public void setDigitsAfterDecimal(int digitsAfterDecimal)
	{
		this.digitsAfterDecimal = digitsAfterDecimal;
	}
}
