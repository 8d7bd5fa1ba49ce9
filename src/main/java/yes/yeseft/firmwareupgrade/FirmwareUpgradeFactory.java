package yes.yeseft.firmwareupgrade;

import MelviRo.Ingenico.FirmwareUpgrade.FirmWareUpgradeProcessGUI;

import java.util.ArrayList;
import java.util.List;

import yes.yeseft.server.swingevt.InitializingEVT;

/**
 * This Class Will Return type of component processor which will having upgradation required
 * 
 */
public class FirmwareUpgradeFactory {

	/**
	 * List store the objects of required components
	 */
	private static List<ComponentProcessor> requiredObj = new ArrayList<ComponentProcessor>();

	/**
	 * 
	 * @param startingForm object of InitializingEVT
	 * @param fuprocessGUI object of FirmWareUpgradeProcessGUI
	 * @return List of ComponentProcessor
	 */
	public static List<ComponentProcessor> getUpgradeRequiredComponent(InitializingEVT startingForm , FirmWareUpgradeProcessGUI fuprocessGUI) {

		// The same static list is cleared and refilled on every call. A list returned earlier
		// changes with the next call. The order is always EOS, OS, CTLS, VIPA.
		requiredObj.clear();
		requiredObj.add(new EOSUpgrade(startingForm, fuprocessGUI));
		requiredObj.add(new OSUpgrade(startingForm, fuprocessGUI));
		requiredObj.add(new CTLSUpgrade(startingForm, fuprocessGUI));
		requiredObj.add(new VIPAUpgrade(startingForm, fuprocessGUI));
		
		return requiredObj;
	}

}
