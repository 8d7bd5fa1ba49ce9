/*
 * Looks up the TAP value in TerminalApplicationName.properties under the installation's properties
 * folder, returning an empty string when it cannot be read.
 */
package jpos;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import yes.yeseft.logging.YESEFTLogging;
import yes.yeseft.util.CommonUtil;

public class TerminalApplicationName {
    public String getTerminalApplicationName(YESEFTLogging logging) {
        logging.log(this,0,1,"inside getTerminalApplicationName..");
        String commonPropFile = CommonUtil.getYesPayhome();
        // With no home directory configured, the path is resolved against the current working
        // directory.
        if (commonPropFile == null) {
            commonPropFile = ".";
        }
        String TAP = "";
        String COMMON_PROPERTIES_DIR = "/properties";
        String COMMON_PROPERTIES_FILE =
            "/TerminalApplicationName.properties";
        commonPropFile = commonPropFile + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
        File fileObj = new File(commonPropFile);
        Properties propInst = new Properties();
        FileInputStream fInst = null;
        try {
            // A missing file, a missing TAP key or any exception while loading all leave TAP as
            // the empty string; each case is only logged.
            if (fileObj.exists()) {
                fInst = new FileInputStream(commonPropFile);
                propInst.load(fInst);
                if (propInst.containsKey("TAP")) {
                    TAP = propInst.getProperty("TAP");

                } else {
                    logging.log(this,0,1,"TAP NOT found in file");
                }
                fInst.close();
            } else {
                logging.log(this,0,1,"file TerminalSoftwareType.properties not EXISTS");

            }
        }
        catch(Exception io) {
            logging.log(this,0,1,"Exception in getTerminalApplicationName");
        }
        logging.log(this,0,1, "TerminalApplicationName. "+TAP);
        COMMON_PROPERTIES_DIR  = null;
        COMMON_PROPERTIES_FILE = null;
        propInst               = null;
        return TAP;


    }}
