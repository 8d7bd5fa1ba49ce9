// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.ped.configuration;

import com.worldpay.wpk.logic.helpercmd.HelperCommands;
import com.worldpay.wpk.logic.ped.configuration.objects.DeviceConfiguration;
import com.worldpay.wpk.logic.ped.configuration.objects.DeviceConfigurationResult;
import com.worldpay.wpk.logic.ped.configuration.objects.EmvConfigurationLogic;
import com.worldpay.wpk.logic.ped.configuration.objects.HtmlFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PedConfiguration
{
	private final HelperCommands ped;

	public PedConfiguration(HelperCommands ped)
	{
		this.ped = ped;
	}

	/** Loads the configuration files and HTML pages on the pad; the result is false if one is missing. */
	public DeviceConfigurationResult configureDevice(DeviceConfiguration config)
	{
		ped.checkConnected();
		List<File> files = new ArrayList<>();
		if (config.getDeviceMessageIndexFiles() != null) {
			files.add(config.getDeviceMessageIndexFiles().getMessageDefinitionFile());
			files.add(config.getDeviceMessageIndexFiles().getMessageMappingFile());
		}
		EmvConfigurationLogic emv = config.getEmvConfig();
		if (emv != null) {
			files.add(emv.getLanguageFile());
			files.add(emv.getTerminalEmvProerpties());
			files.add(emv.getTerminalCtlsProperties());
			files.add(emv.getTerminalProperties());
		}
		if (config.getHtmlFiles() != null)
			for (HtmlFiles html : config.getHtmlFiles()) {
				files.add(html.getHtmlFile());
				if (html.getSupportedFiles() != null)
					files.addAll(html.getSupportedFiles());
			}
		boolean loaded = true;
		for (File file : files) {
			if (file == null)
				continue;
			if (file.isFile()) {
				ped.loadFile(file.getName());
				ped.show("configuration: loaded " + file.getName());
			} else {
				ped.show("configuration: missing " + file);
				loaded = false;
			}
		}
		DeviceConfigurationResult result = new DeviceConfigurationResult();
		result.setResult(loaded);
		return result;
	}
}
