/*
 * Keeps the bitmap images and a SCREENSAVER.INI data file on the PIN pad in step with
 * instanceDir/properties/imageChecksum.properties, sending every pad command through
 * terminalTxnCommandsiPP350. Each public method reads listOfFiles, the pad's hex-encoded file
 * listing: characters 16–20 hold a field where "0002" means no entries, and the hex-encoded names
 * run from index 20 up to six characters before the end. A file is found on the pad by looking for
 * the hex encoding of its name in that span. Downloads add entries to the property file and
 * deletes remove them. createDataFileinPED builds the INI count from the WPCT entries that those
 * earlier updates left in the file.
 */
package yes.yeseft.server;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.server.swingevt.InitializingEVT;

public class MerchantImageDownloader {

    private String baseDir;
    private String instanceDir;
    private Logger logger;
    private String pinpadName;
    /**
     * Folder prefix on the pad; each image goes to /HOST/<name>.BMP.
     */
    private String filepathname = "/HOST";
    private TerminalTxnProcessingCommands terminalTxnCommandsiPP350;
    Hex hex = new Hex();

    MerchantImageDownloader(TerminalTxnProcessingCommands terminalTxnCommandsiPP350, String pinpadName, String baseDir, Logger logger, String instanceDir) {
        this.logger = logger;
        this.pinpadName = pinpadName;
        this.baseDir = baseDir;
        this.instanceDir = instanceDir;
        this.terminalTxnCommandsiPP350 = terminalTxnCommandsiPP350;
    }

    /**
     * Each name's first six characters become the pad name, e.g. "WPCT01.BMP" gives "WPCT01" and
     * the pad path "/HOST/WPCT01.BMP". A name shorter than six characters throws, and the outer
     * catch then ends the whole loop.
     */
    public void deleteDataFiles(List<String> deletedImages, String listOfFiles) {
        logger.error("Inside Delete File from PED...");
        try {
            if (listOfFiles != null && !listOfFiles.equals("")) {
                String totalFilelen = listOfFiles.substring(16, 20);
                logger.error("Total Filelength ." + totalFilelen);
                // "0002" in this field means the listing has no entries to search.
                if (!totalFilelen.equals("0002")) {
                    String fileNames = "";
                    fileNames = listOfFiles.substring(20, listOfFiles.length() - 6);
                    for (String temp : deletedImages) {
                        String fullImageName = temp;
                        temp = temp.substring(0, 6);
                        String hexvalue = hex.StringToHexString(temp);
                        if (fileNames.contains(hexvalue)) {
                            String imagefilepathname = filepathname + "/" + temp + ".BMP";
                            byte fileToRemove[] = hex.fromString(hex.StringToHexString(imagefilepathname));
                            terminalTxnCommandsiPP350.deleteDataFiles(fileToRemove, imagefilepathname);
                            // The property entry is removed only after the delete command has been
                            // sent for a file found in the listing.
                            updatePropertyFileAfterDelete(temp);
                        } else {
                            logger.error("File " + temp + ".BMP NOT Found in PED");
                        }
                    }
                } else {
                    logger.error("Nothing to DEL..");
                }
            } else {
                logger.error("List of PED file is EMPTY :::: ");
            }

        } catch (Exception ex) {
            logger.error("Exception in deleteDataFiles." + FirmwareUpgradeVx7816.getStackTrace(ex));
        }
    }

    /**
     * Rewrites the property file as each image downloads. It keeps the entries for images outside
     * the added set and adds the entry of each image that downloads successfully. cmdStatus is
     * overwritten for every image, so the result reflects only the last image processed. An empty
     * added list from the DAO throws in the first step, is logged, and gives false.
     */
    public boolean downloadImageFileinPED(List<String> addedImages, String listOfFiles , ImageDownLoaderDAO imageDownLoaderDAO, InitializingEVT startingForm) {
        logger.error("Inside downloadImageFileinPED()...");
        boolean cmdStatus = false;
        int counter = 0;
        GeneratePropertyFile gpf = new GeneratePropertyFile(logger, instanceDir);
        String imagePathOnly ="";
        try {
            Properties props = new Properties();
            // Takes the folder part of the first added image, up to "WPCT". For example,
            // "C:\\img\\WPCT01.BMP" gives "C:\\img\\"; that prefix joined with a property key is
            // matched against the added paths.
            imagePathOnly = ((String) imageDownLoaderDAO.getAddedImages().get(0))
                    .substring(0, ((String) imageDownLoaderDAO.getAddedImages().get(0)).indexOf("WPCT")).toString();
            logger.error("Getting the image path: "+imagePathOnly);
            Iterator<Map.Entry<Object, Object>> itr = imageDownLoaderDAO.getValidateProp().entrySet().iterator();
            while (itr.hasNext()) {
                String imageName = itr.next().getKey().toString();

                if (!imageDownLoaderDAO.getAddedImages().contains(imagePathOnly + imageName)) {
                    props.setProperty(imageName, imageDownLoaderDAO.getValidateProp().getProperty(imageName));
                }
            }

            // The loop walks the addedImages parameter, while the entries kept above were filtered
            // by the DAO's own added list.
            for (String temp : addedImages) {

                String fullPath = temp;
                String fullName, name;
                if (temp.contains("INSTANCE")) {
                    // fullName is the "WPCT…BMP" part of the path and temp is the same without
                    // ".BMP". Both branches derive them the same way.
                    fullName = temp.substring(temp.indexOf("WPCT"), temp.indexOf(".BMP") + 4);
                    name = hex.StringToHexString(fullName);
                    temp = temp.substring(temp.indexOf("WPCT"), temp.indexOf(".BMP"));
                } else {
                    fullName = temp.substring(temp.indexOf("WPCT"), temp.indexOf(".BMP") + 4);
                    name = hex.StringToHexString(fullName);
                    temp = temp.substring(temp.indexOf("WPCT"), temp.indexOf(".BMP"));
                }
                // An image already on the pad is deleted first, so the write below starts from a
                // fresh file.
                if (listOfFiles.contains(name.toUpperCase())) {
                    logger.error("File already present in PED.. perform del..");
                    String imagefilepathname = filepathname + "/" + temp + ".BMP";
                    byte fileToRemove[] = hex.fromString(hex.StringToHexString(imagefilepathname));
                    terminalTxnCommandsiPP350.deleteDataFiles(fileToRemove, imagefilepathname);
                }
                // The counter goes up before the file is read, so the status shows the image's
                // position even when that read fails.
                counter++;
                File file = new File(fullPath);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                try {
                    try ( // load a file to a ByteArrayOutputStream
                            FileInputStream fis = new FileInputStream(file)) {
                        int readNum;
                        while ((readNum = fis.read(buf)) != -1) {
                            bos.write(buf, 0, readNum);
                        }
                    }
                } catch (IOException ioe) {
                    logger.error("Unable to read image file " + fullPath + ". " + FirmwareUpgradeVx7816.getStackTrace(ioe));
                    cmdStatus = false;
                    // An unreadable image is skipped without a pad command. cmdStatus stays false
                    // unless a later image succeeds.
                    continue;
                }

                byte[] bytes = bos.toByteArray();
                terminalTxnCommandsiPP350.displayText(
                        "Please Wait", "Downloading", "Images", "");
                startingForm.setStatus("Image file [ " + counter + " of " + addedImages.size() + " ] is Downloading on PED");
                // Add Total File Length
                byte[] totalFileLength = hex.fromString(Integer.toHexString((int) file.length()));
                // Add File Name
                String imagefilepathname = filepathname + "/" + temp + ".BMP";
                // Lengths go to the pad as hex text turned into bytes; "/HOST/WPCT01.BMP" has 16
                // characters, giving "10". The file length works the same way, e.g. 1500 bytes
                // gives "5dc".
                byte[] imageFilepathLength = hex.fromString(Integer.toHexString(imagefilepathname.length()));
                byte pathorig[] = hex.fromString(hex.StringToHexString(imagefilepathname));

                terminalTxnCommandsiPP350.serialPort.setTimeOut(1000);
                cmdStatus = terminalTxnCommandsiPP350.writeImageFileBlocks(totalFileLength, bytes, imageFilepathLength, pathorig);
                // addDataFiles is called after every write, whatever the write returned.
                terminalTxnCommandsiPP350.addDataFiles();
                if (cmdStatus)
                {
                    // The value is the checksum the DAO validated for this image, keyed by its
                    // file name.
                    props.setProperty(fullName, imageDownLoaderDAO.getValidateProp().getProperty(fullName));
                    gpf.updatePropertiesFile(props);
                } else {
                    logger.error("CMDStatus False.");
                }
            }
        } catch (Exception ex) {
            logger.error("Exception in downloadImageFileinPED." + FirmwareUpgradeVx7816.getStackTrace(ex));
        }
        return cmdStatus;
    }

    /**
     * Deletes any screensaver INI found on the pad, then writes a new one only when the property
     * file lists at least one WPCT image. A count of zero or a missing property file therefore
     * leaves the pad with no INI. Failures are logged, not thrown.
     */
    public void createDataFileinPED(String listOfFiles ,ImageDownLoaderDAO imageDownLoaderDAO) throws Exception {
        logger.error("Inside Screensaver.INI...");
        int linenumber = 0;
        String noOfFiles = "";
        String validImages = "";
        File file = new File(instanceDir+"/properties/imageChecksum.properties");
        try {

            if (listOfFiles != null && !listOfFiles.equals("")) {
                String fileNames = listOfFiles.substring(16, 20);
                if (!fileNames.equals("0002")) {
                    fileNames = listOfFiles.substring(20, listOfFiles.length() - 6);
                    // Searches the hex listing for the fixed hex pattern. Thirty hex characters
                    // cover fifteen text characters, which are decoded and must start with
                    // SCREENSAVER before the file is deleted.
                    int fileIndex = fileNames.indexOf("53435245454E53415645522E494E49", 0);
                    if (fileIndex != -1) {
                        String screensaverFile = fileNames.substring(fileIndex, fileIndex + 30);
                        screensaverFile = hex.hexToString(screensaverFile);
                        if (screensaverFile.startsWith("SCREENSAVER")) {
                            String imagefilepathname = filepathname + "/" + screensaverFile;
                            hex.fromString(Integer.toHexString(imagefilepathname.length()));
                            byte fileToRemove[] = hex.fromString(hex.StringToHexString(imagefilepathname));
                            terminalTxnCommandsiPP350.deleteDataFiles(fileToRemove, imagefilepathname);
                        }
                    } else {
                        logger.error("Screen saver file not found....");
                    }
                } else {
                    logger.error("Only configuration file found....");
                }
            } else {
                logger.error("No file found....");
            }
            // count files
            if (file.exists()) {
                try (FileReader fr = new FileReader(file);
                        LineNumberReader lnr = new LineNumberReader(fr)) {
                    // Properties.store writes a "#" header line, so only the lines for keys
                    // starting with WPCT are counted.
                    while((validImages = lnr.readLine()) != null){
                        if(validImages.startsWith("WPCT")){
                            linenumber++;
                        }
                    }
                    noOfFiles = String.valueOf(linenumber);
                    // The count is padded to two digits: 3 gives "03", while 12 stays "12".
                    if (noOfFiles.length() == 1) {
                        noOfFiles = "0"+noOfFiles;
                    }
                }

            }else{
                logger.error("ImageChecksum property File does not exists!");
            }
            
            logger.error("Total no of file.. "+ noOfFiles);
            
            // An empty count means the property file was missing, and "00" means it had no images;
            // neither writes an INI.
            if (!noOfFiles.trim().equals("") && !noOfFiles.equals("00")) {
                logger.error("Screensaver.INI file created....");
                String pathName = filepathname + "/" + "SCREENSAVER.INI";
                byte[] pathLength = hex.fromString(Integer.toHexString(pathName.length()));
                byte[] filepathorig = hex.fromString(hex.StringToHexString(pathName));

                // With three images this is "COUNT=03;TYPE=BMP;NAME=WPCT;IDELAY=400;RDELAY=400",
                // 49 characters, so its length goes as hex "31". The path "/HOST/SCREENSAVER.INI"
                // has 21 characters, giving "15".
                String data = "COUNT=" + noOfFiles + ";" + "TYPE=BMP;NAME=WPCT;IDELAY=400;RDELAY=400";
                byte[] datalength = hex.fromString(Integer.toHexString(data.length()));
                byte[] data12 = hex.fromString(hex.StringToHexString(data));

                terminalTxnCommandsiPP350.createDataFileinDFS(pathLength, filepathorig, datalength, data12);
            } else {
                logger.error("No file Validate and NO record Found in property file....");
            }
        } catch (Exception ee) {
            logger.error("Exception in createDataFileinPED." + FirmwareUpgradeVx7816.getStackTrace(ee));
        }
    }

    /**
     * Removes the "<name>.BMP" key and stores the file again under the comment "Image Checksum".
     * The file is made writable only for the duration of the rewrite. Any exception is swallowed,
     * so a failed update leaves the pad delete already done.
     */
    private void updatePropertyFileAfterDelete(String temp) {
        try {
            logger.error("Inside updatePropertyFileAfterDelete");
            String fullImageName = temp + ".BMP";
            File file = new File(instanceDir+"/properties/imageChecksum.properties");
            Properties propInst = new Properties();
            file.setWritable(true);
            FileInputStream fInst = new FileInputStream(file);
            propInst.load(fInst);
            if (propInst.containsKey(fullImageName)) {
                propInst.remove(fullImageName);
            }
            FileOutputStream fos = new FileOutputStream(file);
            propInst.store(fos, "Image Checksum");
            file.setWritable(false);
            fos.close();
            fInst.close();
        } catch (Exception e) {
        }
    }
}
