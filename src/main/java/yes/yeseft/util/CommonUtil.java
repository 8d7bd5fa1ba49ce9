package yes.yeseft.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Pattern;

public class CommonUtil {
	private static String osName;
	private static String yesPayhome;
	private static String yesefthome;
	private static String javaHome;

	/**
	 * Matching is exact and case-sensitive against five model names. Null or empty gives false.
	 */
	public static boolean isNextGenVerifoneWpkDevice(String pinpadName) {

		if (pinpadName != null
				&& !pinpadName.equals("")
				&& (pinpadName.equals("P400-CHM")
						|| pinpadName.equals("V240m-IP")
						|| pinpadName.equals("V240m-USB")
						|| pinpadName.equals("P400-IP") || pinpadName
							.equals("P400-USB/SERIAL"))) {
			return true;
		}
		return false;
	}

	public static Process execute(String restartCommand) throws IOException {
		return Runtime.getRuntime().exec(restartCommand);
	}

	public static File getFile(String fileName) {
		return new File(fileName);
	}

	public static FileReader getFileReader(String fileName)
			throws FileNotFoundException {
		return new FileReader(fileName);
	}

	public static void load(String filename) {
		System.load(filename);
	}

	/**
	 * The value is cached once valid. A null result from getValidPath is read again on every call.
	 */
	public static String getYesPayhome() {
		if (yesPayhome == null || yesPayhome.equals("")) {
			readMELVIROHomeFromSystem();
		}
		return yesPayhome;
	}

	private static void readMELVIROHomeFromSystem() {
		// get the MELVIRO_HOME from System Property
		yesPayhome = System.getProperty("MELVIRO_HOME");

		// validate and assign to String
		yesPayhome = getValidPath(yesPayhome);
	}

	/**
	 * Reads the environment variable, not the system property of the same name used by
	 * getYesPayhome.
	 */
	public static String getYESEFTHomeFromEnv() {
		if (yesefthome == null || yesefthome.equals("")) {
			readYESEFTHomeFromEnv();
		}
		return yesefthome;
	}

	private static void readYESEFTHomeFromEnv() {
		// get the MELVIRO_HOME from Environment Property
		yesefthome = System.getenv("MELVIRO_HOME");
		// validate and assign to String
		yesefthome = getValidPath(yesefthome);
	}

	public static String getJavaHome() {
		if (javaHome == null || javaHome.equals("")) {
			readJavaHomeFromSystem();
		}
		return javaHome;
	}

	private static void readJavaHomeFromSystem() {
		// get the Java Home from System Property
		javaHome = System.getProperty("java.home");
		// validate and assign to String
		javaHome = getValidPath(javaHome);

	}

	private static void readOsNamefromSystem() {
		// get the Os_Name from System Property
		osName = System.getProperty("os.name");
		// validate and assign to String
		String regularExpression = "^[^*&%@#()]+$";
		// Any of the characters *&%@#() in os.name makes the name null, so every later call reads
		// it again.
		if (!Pattern.matches(regularExpression, osName)) {
			osName = null;

		}
	}

	public static String getOsName() {
		if (osName == null || osName.equals("")) {
			readOsNamefromSystem();
		}
		return osName;
	}

	/**
	 * Check the path is valid Logic 1: Check with regular expression for path
	 * is correct for the OS {Windows or Unix Varients} Logic 2: Check whether
	 * the path is actually available Resove path to avoid relative path
	 * comparison between path String and File and means it is avoid '..'
	 */
	public static String getValidPath(String path) {
		String regularExpression = "";

		String OS = getOsName();
		if (path == null || path.equals("")) {

			return null;
		}

		// This is built from the path before ".." is stripped, so the check below only passes when
		// the given path is already in canonical form.
		File inFile = new File(path);

		// Normalize path with its relative form
		// Added to avoid '..' from path String
		String quote = Pattern.quote("..");
		// Removes every ".." substring, not just whole path segments. For example, "/opt/a..b"
		// becomes "/opt/ab".
		path = path.replaceAll(quote, "");

		String cannonicalPath = "";
		// And creating a file with Cannonical form
		try {
			cannonicalPath = new File(path).getCanonicalPath();
		} catch (IOException e) {

		}
		// If canonicalisation threw, this is an empty path and the equality check below fails.
		File canFile = new File(cannonicalPath);

		// Check for OS is not empty
		if (OS != null && !OS.equals("") && OS.contains("Win")) {
			regularExpression = "^[a-zA-Z]:[/\\\\](((?![<>:\"/[/\\\\]|?*]).)+((?<![ .])[/\\\\])?)*$";

		} else if (OS != null && !OS.equals("")
				&& (OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0
						|| OS.indexOf("aix") > 0)) {
			// Unix-like paths must be absolute and contain no spaces. On any other OS the
			// expression stays empty and the method returns null.
			regularExpression = "^(/[^/ ]*)+/?$";
		}

		if ((path != null && !path.equals(""))
				&& !regularExpression.equals("")) {

			if (!Pattern.matches(regularExpression, path)) {

				return null;
			}

			if (!inFile.exists() || !canFile.equals(inFile)) {
				return null;
			}
		} else {
			return null;
		}

		return path;
	}

	/**
	 * Writes the part of the runtime name before "@" to bin/evtPid.txt, or to bin/jvtPid.txt for
	 * any other fName. For example, "4120@host" writes "4120". Failures are ignored.
	 */
	public static void getPID(String fName) {
		try {
			String processName = ManagementFactory.getRuntimeMXBean()
					.getName();
			if (processName != null && processName.length() > 0) {
				if (fName.equals("evtPid.txt")){
				Files.write(
						Paths.get(getYesPayhome() + "/bin/evtPid.txt"),
						processName.split("@")[0].getBytes());
				}else{	
					Files.write(
							Paths.get(getYesPayhome() + "/bin/jvtPid.txt"),
							processName.split("@")[0].getBytes());
				}
	
			}
		} catch (Exception e) {

		}
	}
}
