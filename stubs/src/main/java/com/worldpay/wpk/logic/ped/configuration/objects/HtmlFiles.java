// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.ped.configuration.objects;

import java.io.File;
import java.util.List;

public class HtmlFiles
{
	private File htmlFile;
	private List<File> supportedFiles;

	public File getHtmlFile()
	{
		return htmlFile;
	}

	public void setHtmlFile(File htmlFile)
	{
		this.htmlFile = htmlFile;
	}

	public List<File> getSupportedFiles()
	{
		return supportedFiles;
	}

	public void setSupportedFiles(List<File> supportedFiles)
	{
		this.supportedFiles = supportedFiles;
	}
}
