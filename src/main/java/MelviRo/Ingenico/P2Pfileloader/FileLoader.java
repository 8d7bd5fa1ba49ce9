package MelviRo.Ingenico.P2Pfileloader;

import MelviRo.Ingenico.FirmwareUpgrade.UpgradeFileLoader;

import java.io.IOException;

import org.apache.log4j.Logger;

import yes.yeseft.util.CommonUtil;

/**
 * Reads the P2PE configuration file that CFSCommands loads onto the PIN pad:
 * MELVIRO_HOME/properties/E2ECFG0001P0.
 */
public class FileLoader {

    private static final Logger logger = Logger.getLogger(FileLoader.class);

    /** The file's bytes; empty when it cannot be read. */
    public static byte[] getFileContent() {
        String home = CommonUtil.getYesPayhome();
        // With no home set, the path is relative to the working directory.
        if (home == null) {
            home = ".";
        }
        String path = home + "/properties/" + P2PCommandConstants.reqFileDwnldFileName;
        try {
            return new UpgradeFileLoader().read(path);
        } catch (IOException e) {
            logger.error("Cannot read " + path + ": " + e.getMessage());
            // An empty array, not an exception, so callers must treat no bytes as an unreadable
            // file.
            return new byte[0];
        }
    }
}
