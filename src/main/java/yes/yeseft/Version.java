package yes.yeseft;

/**
 * The version of the EVT / hospitality software. {@link #version} is the
 * version number as digits (220 and above reads the XML configuration).
 */
public class Version {

	/**
	 * Each character is one part of the version shown to people, so the number must stay one digit
	 * per part.
	 */
	public static String version = "221";

	/** The version number as sent to the gateway, e.g. "221". */
	public static String getVersion() {
		return version;
	}

	/** The version as shown to people, e.g. "2.2.1". */
	public static String getEVTVersion() {
		// Splitting on "" yields every character: "221" gives "2.2.1", and a four-digit value
		// would give four parts.
		return String.join(".", version.split(""));
	}
}
