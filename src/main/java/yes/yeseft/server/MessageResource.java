package yes.yeseft.server;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This is the class to which message resource bundles are loaded
 * the messages are strored here.
 *
 */
public class MessageResource {

    /**
     * Both bundles are static and shared by every caller. A later load replaces the earlier
     * bundle.
     */
    private static ResourceBundle bundle = null;
    private static ResourceBundle secbundle = null;

    /**
     * The constructor
     */
    private MessageResource() {
    }

    /**
     * The load method requires the base name of the resource bundle
     * and the locale to load the messages.
     * 
     * @param baseName  the base name of the resource bundle, a fully qualified
     *                      class name
     * @param locale    the locale for which a resource bundle is desired
     */
    public static void load(String baseName, Locale locale) {
        try {
            // A failed lookup keeps the previous bundle, or null. getMessage then returns old
            // messages or the defaults.
            bundle = ResourceBundle.getBundle(baseName, locale);
        } catch (Exception e) {
        }
    }

    /**
     * The load method requires the base name of the resource bundle,
     * Language to loded and the country.
     * 
     * @param baseName  the base name of the resource bundle, a fully qualified
     *                      class name
     * @param language  language of the resource bundle  
     * @param country   country of the resource bundle
     */
    public static void load(String baseName, String language, String country) {
        // Builds the locale from both parts, for example "en" and "GB".
        Locale locale = new Locale(language, country);
        load(baseName, locale);
    }

    /**
     * The load method requires the secondy base name of the resource bundle
     * and the locale to load the messages.
     *
     * @param baseName  the base name of the resource bundle, a fully qualified
     *                      class name
     * @param locale    the locale for which a resource bundle is desired
     */
    public static void loadSecondry(String baseName, Locale locale) {
        try {
            // A failed lookup keeps the previous secondary bundle, or null.
            secbundle = ResourceBundle.getBundle(baseName, locale);
        } catch (Exception e) {
        }
    }

    /**
     * The getMessage method returns the string value corresponding to
     * the key given as input parameter. If the key is not found or
     * exception occurs, default value is returned.
     * 
     * @param key           key of the resource bundle 
     * @param defaultValue  default value to be returned
     * @return              the string value corresponding to the key 
     *                      passed as parameter
     */
    public static String getMessage(String key, String defaultValue) {
        try {
            if (bundle == null) {
                return defaultValue;
            }
            // A missing key or a null key throws, which falls through to the default value.
            return bundle.getString(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The getSecondryMessage method returns the string value corresponding to
     * the key given as input parameter from the secondary bundle. If the key
     * is not found or exception occurs, default value is returned.
     *
     * @param key           key of the resource bundle
     * @param defaultValue  default value to be returned
     * @return              the string value corresponding to the key
     *                      passed as parameter
     */
    public static String getSecondryMessage(String key, String defaultValue) {
        try {
            if (secbundle == null) {
                return defaultValue;
            }
            // A missing key or a null key throws, which falls through to the default value.
            return secbundle.getString(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
