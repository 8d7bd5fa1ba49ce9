// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.ped.configuration.objects;

import java.io.File;

public class DeviceMessageIndexFiles
{
	private File messageDefinitionFile;
	private File messageMappingFile;

	public File getMessageDefinitionFile()
	{
		return messageDefinitionFile;
	}

	public void setMessageDefinitionFile(File messageDefinitionFile)
	{
		this.messageDefinitionFile = messageDefinitionFile;
	}

	public File getMessageMappingFile()
	{
		return messageMappingFile;
	}

	public void setMessageMappingFile(File messageMappingFile)
	{
		this.messageMappingFile = messageMappingFile;
	}
}
