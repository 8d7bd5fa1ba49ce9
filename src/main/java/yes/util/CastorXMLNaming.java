package yes.util;

import org.castor.xml.XMLNaming;

/**
 * Castor XML naming of the project (set in castor.properties): an element is named after its
 * class or field with the first letter in capitals, e.g. EMVCaptureRequest, TransReference, PAN.
 */
public class CastorXMLNaming implements XMLNaming {

	/**
	 * getName gives a nested class as Outer$Inner, and that form is kept: yes.x.Outer$Inner
	 * becomes "Outer$Inner".
	 */
	public String createXMLName(Class<?> type) {
		String name = type.getName();
		return toXMLName(name.substring(name.lastIndexOf('.') + 1));
	}

	public String toXMLName(String name) {
		// Null and "" come back unchanged rather than as an error.
		if (name == null || name.length() == 0) {
			return name;
		}
		// Only the first character changes: "transReference" becomes "TransReference", and "PAN"
		// stays "PAN".
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
