/*
 * Decides whether settings come from an XML configuration (type 1) or stay at the default type 0,
 * and reads string settings to match. getConfigurationType resolves the home directory into the
 * static melviroHome_g, points xmlConfig.confFile_g at the conf XML there, and then scans the
 * properties file. getConfigurationTypeFromFile builds its path from melviroHome_g, so that field
 * must be set first. GetStringSetting asks xmlConfig for a per-instance value only when the
 * confType_g field equals CONF_XML; otherwise it returns the caller's default.
 */
package yes.yeseft.server.gui;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import yes.yeseft.util.CommonUtil;

public class ConfigUtils {
    xmlConfig tempxmlConfigObj;

    /**
     * Returns 0 when no home is set or the directory listing is null or empty; listFiles gives
     * null for a path that is not a readable directory.
     */
    public int getConfigurationType() {
        int confType_g;
        melviroHome_g = CommonUtil.getYESEFTHomeFromEnv();
        if (melviroHome_g == null)
            melviroHome_g = "";
        File dir = new File(melviroHome_g);
        File[] homeFiles = dir.listFiles();

        if ((melviroHome_g.equals("") || homeFiles == null || homeFiles.length == 0)) {
            confType_g = 0;
            return confType_g;
        }

        xmlConfig.confFile_g = melviroHome_g + "/conf/YESEFTConfiguration.xml";
        confType_g = getConfigurationTypeFromFile();
        return confType_g;
    }

    public int getConfigurationTypeFromFile() {
        int confType_g = 0;
        String fileName = melviroHome_g + "/properties/evt.properties";
        File file = new File(fileName);

        if (!file.exists()) {
            return confType_g;
        }

        try (FileInputStream fstream = new FileInputStream(fileName);
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));) {
            String strData;
            // The scan stops at the first line whose name is CONFIGURATION and whose value is XML,
            // ignoring case; any other lines are skipped.
            while ((strData = br.readLine()) != null) {
                // lines starting with '#' are comments
                if (!strData.startsWith("#")) {
                    String[] nameValue;
                    // Names and values are not trimmed, so "CONFIGURATION = XML" does not match.
                    // "a=b=c" splits into three parts and is ignored, and an empty line yields one
                    // part and is skipped.
                    nameValue = strData.split("=");
                    if (nameValue.length == 2) {
                        String name = nameValue[0];
                        String value = nameValue[1];
                        if (name.equalsIgnoreCase("CONFIGURATION")) {
                            if (value.equalsIgnoreCase("XML")) {
                                confType_g = 1;
                                break;
                            }
                        }
                    }
                }
            } // while
        } catch (FileNotFoundException ex) {
            System.err.println("Error: " + ex.getMessage());
        } catch (IOException ex) {
            System.err.println("Error: " + ex.getMessage());
        } catch (NullPointerException ex) {
            System.err.println("Error: " + ex.getMessage());
        }

        return confType_g;
    }

    /**
     * For XML configuration, sKey is looked up for the instance number held in
     * YesPosMainWindow.instval.
     */
    public String GetStringSetting(boolean loadok, String sAppName, String sSection, String sKey, String sDefault) {
        // sKey=setting from conf file, sDefault=default value
        String stringSetting = sDefault;
        tempxmlConfigObj = new xmlConfig();
        if (confType_g == CONF_XML) {
            int instanceNumber = YesPosMainWindow.instval;
            stringSetting = tempxmlConfigObj.getSettingFromXmlConfig(loadok, sKey, instanceNumber, sDefault);
        }
        return stringSetting;
    }

    /**
     * "EasyVTerminal" maps to 0; any other name takes its last two characters as the number, so
     * "EasyVTerminal03" gives 3. A name shorter than two characters throws
     * StringIndexOutOfBoundsException, and non-digit endings throw NumberFormatException.
     */
    public int getInstanceNumberForString(String instanceName) {
        int i = 0;
        if (instanceName.equals("EasyVTerminal")) {
            i = 0;
            return i;
        } else {
            int len = instanceName.length();
            String instanceStr = instanceName.substring(len - 2, len);
            i = Integer.parseInt(instanceStr);
        }

        return i;
    }

    /**
     * These values match the results of getConfigurationType: 0 for the default type and 1 for
     * XML.
     */
    public final int CONF_REGISTRY = 0;
    public final int CONF_XML = 1;
    public static String melviroHome_g = "";
    int confType_g;
}
