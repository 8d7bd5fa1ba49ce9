/*
 * Checks a fixed logo image, which must be a 180x33 PNG under the YES home's Verifone screensaver
 * folder, and tracks its MD5 checksum in a properties file under a caller-given base directory. It
 * reports results as flags on a VerifoneImageDownloaderDAO and as status text on screen.
 * validateImage runs the checks and, only when all pass, calls generateProperty to compare the
 * stored checksum with the file's current one. getPropertyFile writes the marker 12345 over a
 * stored checksum, which chekPropertyFile then reports as true. updatePropertiesFile is the shared
 * writer, and setMessage sends text to the startup form or to the view.
 */
package yes.yeseft.server;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import yes.util.SecurityUtils;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.logging.YESEFTLogging;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.swingevt.InitializingEVT;
import yes.yeseft.util.CommonUtil;

public class VerifoneImageValidation {
    /**
     * Set by validateImage and read by generateProperty, so generateProperty depends on
     * validateImage having run first in the same object.
     */
    private String imagePath = "";
    /**
     * Also used as the key under which the checksum is stored in the properties file.
     */
    private String imageFileName = "vfLogo.png";

    private YESEFTLogging logger = null;
    private String vfLogoPath = "/images/ScreensaverImages/Verifone/";
    /**
     * Appended to the caller's baseDir, not to the YES home that the image path is built from.
     */
    private String imageCheckSumPath = "/properties/imageChecksum.properties";
    private InitializingEVT startingForm = null;
    private boolean HostedEVT = false;
    private boolean evtScreenEnable = false;
    private JVTView view = null;

    /**
     * Constructor for setting a YESEFTLogging object
     *
     * @param logger - object to write message in log file
     */
    public VerifoneImageValidation(YESEFTLogging logger, InitializingEVT startingForm,
                                   boolean HostedEVT, boolean evtScreenEnable, JVTView view) {
        this.logger = logger;
        this.startingForm = startingForm;
        this.HostedEVT = HostedEVT;
        this.evtScreenEnable = evtScreenEnable;
        this.view = view;
    }

    /**
     * To validate image file
     *
     * @param baseDir - directory path where image is present on pos
     * @param validateDAO - Data Access object to pass required validation flag
     */
    public boolean validateImage(String baseDir, VerifoneImageDownloaderDAO validateDAO) {

        // In every rejection branch result stays false; the only other value comes from
        // getPropertyFile, when the logo directory is missing.
        boolean result = false;
        boolean LogoValidate = false;
        String yesHome = CommonUtil.getYesPayhome();
        if (yesHome == null) {
            // With no YES home the image path becomes relative to the process working directory,
            // for example ./images/ScreensaverImages/Verifone/vfLogo.png.
            yesHome = ".";
        }
        imagePath = yesHome + vfLogoPath + imageFileName;
        BufferedImage images = null;
        File imageFile = new File(imagePath);
        // Permissions are set before the existence check, so the call runs even when the file is
        // absent.
        setFilePermission(imageFile);
        try {
            if (imageFile.exists()) {
                images = ImageIO.read(imageFile);
                // Width is tested before height, so an image of 200x40 is reported only as a width
                // error; just 180x33 reaches the format test.
                if (images.getWidth() == 180) {
                    if (images.getHeight() == 33) {
                        // The File itself is passed, and ImageIO opens its own stream on it to
                        // find a matching reader.
                        String LogoType = getFormatName(imageFile);
                        // A file of the right size whose reader reports JPEG, or an empty name
                        // after an I/O error, falls to the format branch.
                        if (LogoType.equalsIgnoreCase("PNG"))  {
                            LogoValidate = true;
                        } else {
                            logger.log(this, 0,
                                    1, "Logo file format is not correct.");
                            setMessage(MessageResource.getMessage("LOGO_FORMAT_INCORRECT",
                                    "Logo file format is not correct."));
                            // Each rejection shows its message and then waits 1.5 seconds before
                            // setting the flag.
                            Thread.sleep(1500);
                            validateDAO.setImageNotRight(true);
                        }
                    } else {
                        logger.log(this, 0,
                                1, "Logo file height is not correct.");
                        setMessage(MessageResource.getMessage("LOGO_HEIGHT_INCORRECT",
                                "Logo file height is not correct."));
                        Thread.sleep(1500);
                        validateDAO.setImageNotRight(true);
                    }
                } else {
                    logger.log(this, 0,
                            1, "Logo file width is not correct.");
                    setMessage(MessageResource.getMessage("LOGO_WIDTH_INCORRECT",
                            "Logo file width is not correct."));
                    Thread.sleep(1500);
                    validateDAO.setImageNotRight(true);
                }
            } else {
                File dir = new File(yesHome + vfLogoPath);
                setFilePermission(dir);
                if (dir.isDirectory()) {
                    // A non-empty folder without vfLogo.png is counted as a wrong file or name;
                    // this case is only logged and shows no on-screen message.
                    if (dir.list().length > 0) {
                        logger.log(this, 0,
                                1,
                                "Logo file format/name is not correct."
                                        + "Incorrect Image file/logo");
                        validateDAO.setImageNotRight(true);
                    } else {
                        logger.log(this, 0,
                                1, "Logo file directory is empty.");
                        logger.log(this, 0,
                                1, "Logo file is not present.");
                        setMessage(MessageResource.getMessage("LOGO_FILE_NOT_PRESENT",
                                "Logo file is not present."));
                        Thread.sleep(1500);
                        validateDAO.setImageNotExist(true);
                    }
                } else {
                    // With no logo folder at all, any stored checksum is replaced by 12345; result
                    // is true only if that rewrite happened.
                    result = getPropertyFile(baseDir);
                    logger.log(this, 0,
                            1, "Logo file directory is not present.");

                    logger.log(this, 0,
                            1, "Logo file is not present.");
                    setMessage(MessageResource.getMessage("LOGO_FILE_NOT_PRESENT",
                            "Logo file is not present."));
                    Thread.sleep(1500);
                    validateDAO.setImageNotRight(true);
                }
            }
            // Only the path where width, height and format all passed sets LogoValidate, so
            // checksums are never compared for a rejected image.
            if (LogoValidate) {
                result = generateProperty(baseDir, validateDAO);
            }
        } catch (IOException ex) {
            result = false;
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }


    /**
     * Match the validateProp properties to generate image checksum.
     *
     * @param baseDir - directory path where image is present on pos
     * @param validateDAO - Data Access object to pass required validation flag
     */
    private boolean generateProperty(String baseDir, VerifoneImageDownloaderDAO validateDAO) throws IOException {
        boolean result;

        Properties prop = null;
        SecurityUtils validate = new SecurityUtils();
        String propFileName = baseDir + imageCheckSumPath;
        File fileInputStream = new File(propFileName);
        if (fileInputStream.exists()) {
            FileInputStream fileInput = new FileInputStream(fileInputStream);
            prop = new Properties();
            prop.load(fileInput);
            fileInput.close();
            // When the file exists but has no entry for the logo, the current hash is written to
            // disk and read back. The comparison below then matches, so the image is reported as
            // unchanged.
            if (!prop.containsKey(imageFileName)) {
                prop.setProperty(imageFileName, SecurityUtils.getHashForFile(imagePath, "MD5"));
                updatePropertiesFile(prop, baseDir);
                FileInputStream fileInputUpdate = new FileInputStream(fileInputStream);
                prop = null;
                prop = new Properties();
                prop.load(fileInputUpdate);
                fileInputUpdate.close();
            }
            // equalsIgnoreCase lets a stored hex digest in a different letter case still match.
            if (prop.getProperty(imageFileName).equalsIgnoreCase(SecurityUtils.getHashForFile(imagePath, "MD5"))) {
                logger.log(this, 0,
                        1, "Logo file : Image is same.");
                validateDAO.setImageDeleted(false);
                validateDAO.setImageAdded(false);
                result = true;
            } else {
                logger.log(this, 0,
                        1, "Logo file : Image is changed.");
                // The new hash is kept only in this Properties object and handed to the DAO; this
                // method does not write it to disk.
                prop.setProperty(imageFileName, SecurityUtils.
                        getHashForFile(imagePath, "MD5"));

                validateDAO.setImageDeleted(true);
                validateDAO.setImageAdded(true);
                validateDAO.setValidateProp(prop);
                // Both branches return true, so the return value does not show whether the image
                // changed; the DAO flags carry that.
                result = true;
            }
        } else {
            // With no checksum file, nothing is written here; the image is flagged as added and
            // the new checksum goes only into the DAO.
            prop = new Properties();
            logger.log(this, 0,
                    1, "imageFileName : " + imageFileName);
            prop.setProperty(imageFileName, SecurityUtils.getHashForFile(imagePath, "MD5"));
            validateDAO.setImageAdded(true);
            validateDAO.setImageDeleted(false);
            validateDAO.setValidateProp(prop);
            result = true;
        }
        return result;
    }

    /**
     * Checks whether the check sum file is present.
     * If present then set old check sum as 12345.
     */
    public boolean getPropertyFile(String baseDir) {
        Properties prop;
        boolean result = false;
        FileInputStream fileInput = null;
        try {
            prop = new Properties();
            String propFileName = baseDir + imageCheckSumPath;
            File fileInputStream = new File(propFileName);
            if (fileInputStream.exists()) {
                fileInput = new FileInputStream(fileInputStream);
                prop = new Properties();
                prop.load(fileInput);
                fileInput.close();
                // Only an existing entry is overwritten; a missing file or key leaves everything
                // unchanged and returns false.
                if (prop.getProperty(imageFileName) != null) {
                    // The marker 12345 is the value chekPropertyFile looks for.
                    prop.setProperty(imageFileName, "12345");
                    updatePropertiesFile(prop, baseDir);
                    result = true;
                }
            }
        } catch (IOException ex) {
            result = false;
        } finally {
            try {
                if (fileInput != null) {
                    fileInput.close();
                }
            } catch (IOException ex) {
            }
        }
        return result;
    }

    /**
     * Checks the stored image checksum.
     * @param baseDir The Base directory Path
     * @return true when the checksum file is missing or unreadable, or its stored checksum is 12345, else false.
     */
    public boolean chekPropertyFile(String baseDir) {
        Properties prop = new Properties();
        String propFileName = baseDir + imageCheckSumPath;
        FileInputStream fileInput = null;
        try {
            File fileInputStream = new File(propFileName);
            if (fileInputStream.exists()) {
                fileInput = new FileInputStream(fileInputStream);
                prop = new Properties();
                prop.load(fileInput);
                fileInput.close();
                // The value is trimmed, so an entry of 12345 followed by spaces still counts as
                // the marker.
                if (prop.getProperty(imageFileName) != null && prop.getProperty(imageFileName).trim().equals("12345")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // A missing checksum file returns true, the same answer as the marker.
                return true;
            }
        } catch (IOException ex) {
            // A read error also returns true, so chekPropertyFile returns false only for a
            // readable file whose entry is absent or holds some other value.
            return true;
        } finally {
            try {
                if (fileInput != null) {
                    fileInput.close();
                }
            } catch (IOException ex) {

            }
        }

    }

    /**
     * Get the image format. So that user can decide whether current image is valid or not.
     * @param obj The image object
     * @return  image type as String
     */
    private static String getFormatName(Object obj) throws Exception {
        ImageInputStream iis = null;
        ImageReader reader = null;
        try {
            iis = ImageIO.createImageInputStream(obj);
            Iterator<ImageReader> iter = ImageIO.getImageReaders(iis);
            // This plain Exception is not an IOException, so it skips the catch below and reaches
            // the caller.
            if (!iter.hasNext()) {
                throw new Exception("No image found!");
            }
            reader = iter.next();
            return reader.getFormatName();
        } catch (IOException e) {
            // An I/O failure yields an empty name, which the PNG test in validateImage rejects.
            return "";
        } finally {
            try {
                if (iis != null) {
                    iis.close();
                }
                if (reader != null) {
                    reader.dispose();
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * To update cheksum properties
     * @param properties - Properties to update
     * @param baseDir - Directory path
     */
    public void updatePropertiesFile(Properties properties, String baseDir) {
        try {
            File file = new File(baseDir + imageCheckSumPath);
            // The file is made writable for the write and made read-only again afterwards.
            file.setWritable(true);
            FileOutputStream fileOut = new FileOutputStream(file);
            // Properties.store writes the header comment and a timestamp line before the entries.
            properties.store(fileOut, "Image Checksums");
            fileOut.close();
            file.setWritable(false);
        } catch (FileNotFoundException ex) {
        } catch (IOException oex) {
        }
    }

    /**
     * set the file permission.
     *
     * @param file file object
     */
    private void setFilePermission(File file) {
        String operatingSystem = CommonUtil.getOsName();
        if (operatingSystem != null && operatingSystem.length() > 0) {
            // Skipped when the OS name contains Win, and also when it is null or empty.
            if (!operatingSystem.contains("Win")) {
                logger.log(this, 0,
                        1,
                        "Inside setFilePermission ....");
                try {
                    file.setReadable(true);
                    file.setWritable(true);
                    file.setExecutable(true);
                    // File.toString gives the path as it was built, so the chmod command receives
                    // that path.
                    CommonUtil.execute("chmod 777 " + file);
                } catch (IOException ex) {
                    logger.log(this, 0,
                            1,"setFilePermission IOException : "
                                    + FirmwareUpgradeVx7816.getStackTrace(ex));
                } catch (Exception ex) {
                    logger.log(this, 0,
                            1,"setFilePermission Exception : "
                                    + FirmwareUpgradeVx7816.getStackTrace(ex));
                }
            }
        }
    }

    public void setMessage(String msg) {
        // The startup form is used only when not hosted and the EVT screen is enabled; every other
        // combination goes to the view.
        if (!HostedEVT && evtScreenEnable) {
            startingForm.setStatus(msg);
        } else {
            view.setInstruction(msg);
        }
    }
}
