// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.helpercmd.objects;

public class DisplayMessageParam
{
	private String message;
	private int line;
	private boolean centered;

	public DisplayMessageParam(String message, int line, boolean centered)
	{
		this.message = message;
		this.line = line;
		this.centered = centered;
	}

	public String getMessage()
	{
		return message;
	}

	public int getLine()
	{
		return line;
	}

	public boolean isCentered()
	{
		return centered;
	}
}
