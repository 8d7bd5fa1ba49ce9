// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.ped.configuration.objects;

import java.io.File;

public class EmvConfigurationLogic
{
	private File languageFile;
	private File terminalEmvProerpties;
	private File terminalCtlsProperties;
	private File terminalProperties;

	public File getLanguageFile()
	{
		return languageFile;
	}

	public void setLanguageFile(File languageFile)
	{
		this.languageFile = languageFile;
	}

	public File getTerminalEmvProerpties()
	{
		return terminalEmvProerpties;
	}

	public void setTerminalEmvProerpties(File terminalEmvProerpties)
	{
		this.terminalEmvProerpties = terminalEmvProerpties;
	}

	public File getTerminalCtlsProperties()
	{
		return terminalCtlsProperties;
	}

	public void setTerminalCtlsProperties(File terminalCtlsProperties)
	{
		this.terminalCtlsProperties = terminalCtlsProperties;
	}

	public File getTerminalProperties()
	{
		return terminalProperties;
	}

	public void setTerminalProperties(File terminalProperties)
	{
		this.terminalProperties = terminalProperties;
	}
}
