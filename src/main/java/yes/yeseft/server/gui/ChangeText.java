/*
 * Looks up one key in a properties file under the home directory taken from the environment,
 * falling back to the working directory when none is set. The `value` field picks the English or
 * default file, and the result is kept in the `propertie` field.
 */
package yes.yeseft.server.gui;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import yes.yeseft.util.CommonUtil;

public class ChangeText extends Object {
    private static String melviroHome;

    private static String properfile;

    /**
     * Holds the last value found. When the file is missing or loading fails, `Changefile` returns
     * whatever an earlier call stored, or null on the first call.
     */
    String propertie;

    int value = 0;

    public String Changefile(String key) {
        FileInputStream in = null;
        try {
            melviroHome = CommonUtil.getYESEFTHomeFromEnv();
            if (melviroHome == null) {
                melviroHome = ".";
            }

            if (value == 0) {
                properfile = melviroHome + "/properties/demoProperty.properties";
            }
            // Any `value` other than 1 ends at demoProperty.properties, because this else also
            // runs after the 0 case above. For example, `value` 1 gives demoPropertyen.properties,
            // while 0 or 5 give demoProperty.properties.
            if (value == 1) {
                properfile = melviroHome + "/properties/demoPropertyen.properties";
            } else {
                properfile = melviroHome + "/properties/demoProperty.properties";
            }
            File f = new File(properfile);
            if (f.exists()) {
                Properties pro = new Properties();
                in = new FileInputStream(f);
                pro.load(in);
                propertie = pro.getProperty(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
            }
        }
        return propertie;
    }
}
