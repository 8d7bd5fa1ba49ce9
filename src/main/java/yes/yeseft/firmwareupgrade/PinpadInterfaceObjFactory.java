package yes.yeseft.firmwareupgrade;

import MelviRo.drivers.common.DriverManager;

/**
 * This clas is a factory for creation of pinpad interface object. For Vx820
 * the command method is used for communicating with pinpad.
 * 
 */

public class PinpadInterfaceObjFactory {

	/**
	 * Store the pinpad interface object
	 */
	private static PinpadInterface pedObj;
	/**
	 * Store the object of DriverManager
	 */
	private static DriverManager driverMgr = null;

	/**
	 * Constructor initialize the driverMgr Object
	 * 
	 * @param driverMgr
	 */
	public PinpadInterfaceObjFactory(DriverManager driverMgr) {
		
		// The driver manager is static. It must be constructed before any instance is requested,
		// or a null manager is passed to VxSerialPinpadImpl.
		PinpadInterfaceObjFactory.driverMgr = driverMgr;
		
		FirmwareUpgradeVx7816.log("Get DriverManager Object ", driverMgr);

	}

	/**
	 * Return the object for particualr pin pad
	 * 
	 * @param pinpadName
	 */
	public static PinpadInterface getNewPinpadInstance(String pinpadName) {

		// A null name throws here. A name starting with Verifone VX820 replaces the stored object.
		// "Vx680" and any other name return the previous object, which may be null.
		if (pinpadName.startsWith("Verifone VX820")) {

			FirmwareUpgradeVx7816.log(
					"Creating Object of Verifone Command Method", pinpadName);
			
			System.out.println("Creating obect of VxSerialPinpadImpl  :: ");
			
			pedObj = new VxSerialPinpadImpl(driverMgr);
			
		}
		else if(pinpadName.equals("Vx680"))
		{
			
			FirmwareUpgradeVx7816.log("Pinpad interface object 680 .....", pedObj);
		}

		FirmwareUpgradeVx7816.log("Pinpad interface object.", pedObj);
		
		return pedObj;
	}

	/**
	 * Returns the object of PED
	 * 
	 * @return pedObj if not null else return new object of
	 *         VxSerialPinpadImpl
	 */

	public static PinpadInterface getPinpadInstance() {
		// While nothing is stored, each call returns a new object that is not kept for later
		// calls.
		if (pedObj == null) {
			return new VxSerialPinpadImpl(driverMgr);
		}
		return pedObj;
	}
}
