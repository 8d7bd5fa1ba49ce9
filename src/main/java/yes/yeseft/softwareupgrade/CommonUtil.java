/*
 * Static helpers wrap process execution, native library loading and file access, and lazily cache
 * a home directory, the Java home and the OS name read from system properties or the environment.
 * Each home lookup passes through getValidPath, which calls getOsName to pick a path pattern. A
 * path is accepted only on Windows or Unix-like OS names, and only when it is absolute, exists and
 * is canonical; on any other OS the result is null.
 */
package yes.yeseft.softwareupgrade;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class CommonUtil {

	private static String osName;
	private static String yesPayhome;
	private static String yesefthome;
	private static String javaHome;

	public static Process execute(String restartCommand) throws IOException{
		return Runtime.getRuntime().exec(restartCommand);
	}
	
	public static void load(String filename){
		System.load(filename);
	}
	
	public static File getFile(String fileName){
		return new File(fileName);
	}
	
	public static FileReader getFileReader(String fileName) throws FileNotFoundException{
		return new FileReader(fileName);
	}

	public static String getYesPayhome() {

		// A null or empty cache triggers a fresh read, so a missing or rejected path is read and
		// validated again on every call.
		if (null == yesPayhome || yesPayhome.equals("")) {
			readMELVIROHomeFromSystem();
		}
		return yesPayhome;
	}

	private static void readMELVIROHomeFromSystem() {
		yesPayhome = System.getProperty("MELVIRO_HOME");
		yesPayhome = getValidPath(yesPayhome);
	}

	public static String getYESEFTHomeFromEnv() {

		if (null == yesefthome || yesefthome.equals("")) {
			readYESEFTHomeFromEnv();
		}
		return yesefthome;
	}

	private static void readYESEFTHomeFromEnv() {
		yesefthome = System.getenv("MELVIRO_HOME");
		yesefthome = getValidPath(yesefthome);
	}

	public static String getJavaHome() {
		if (null == javaHome || javaHome.equals("")) {
			readJavaHomeFromSystem();
		}
		return javaHome;
	}

	private static void readJavaHomeFromSystem() {
		javaHome = System.getProperty("java.home");
		javaHome = getValidPath(javaHome);
	}
	
	private static void readOsNamefromSystem() {
		osName = System.getProperty("os.name");
		
		// The OS name becomes null if it is empty or contains any of * & % @ # ( ).
		String regularExpression = "^[^*&%@#()]+$";

		if(!Pattern.matches(regularExpression, osName)) {
			osName = null;
		}
	}
	

	public static String getOsName() {
		if (null == osName || osName.equals("")) {
			readOsNamefromSystem();
		}
		return osName;
	}
	

	public static String getValidPath(String path) {
		/*
		 * Returns the path if it matches the OS-specific path pattern, exists and is already canonical; otherwise null
		 */
		String regularExpression = "";
		String OS = getOsName();
		if ((null != path) && (!path.equals(""))) {
			File inFile, canFile;
			inFile = new File(path);
			// Every ".." is removed literally before canonicalising, but inFile keeps the original
			// text: "/opt/../app" becomes "/opt//app", whose canonical form "/opt/app" differs
			// from inFile, so null is returned.
			String quote = Pattern.quote("..");
			path = path.replaceAll(quote, "");
			String cannonicalPath = "";
			try {
				cannonicalPath = new File(path).getCanonicalPath();
			}
			catch (IOException e) {
			}
			canFile = new File(cannonicalPath);
			if ((null != OS) && (!OS.equals("")) && (OS.contains("Win"))) {
				regularExpression = "^[a-zA-Z]:[/\\\\](((?![<>:\"/[/\\\\]|?*]).)+((?<![ .])[/\\\\])?)*$";
			}
			else if ((null != OS) && (!OS.equals("")) && ((OS.indexOf("nix") >= 0) || (OS.indexOf("nux") >= 0) || (OS.indexOf("aix") > 0))) {
				// Accepts only absolute paths made of slash-led segments without spaces:
				// "/opt/app" passes, while "/opt/my app" and "opt/app" fail.
				regularExpression = "^(/[^/ ]*)+/?$";
			}

			if ((null != path) && (!path.equals("")) && (!regularExpression.equals(""))) {
				if (!Pattern.matches(regularExpression, path)) {
					return null;
				}
				else if (((inFile.exists())) && (canFile.equals(inFile))) {
					return path;
				}
				else {
					return null;
				}
			}
		}
		return null;
	
	}
}
