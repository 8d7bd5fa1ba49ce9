/*
 * Sets up a working folder for one instance inside an existing base folder. createFiles creates
 * INSTANCE_<id> and its conf folder, then copies the empty transaction-log template into conf
 * under the live log name. It then copies the properties and logs folders through copyDir, which
 * calls copyFile for each entry. The steps run in that order, and the first failed copy ends the
 * call with false. All paths are joined with backslashes.
 */
package yes.yeseft.server;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class InstanceFileGenerator {

    private static final String EMPTY_TRANS_FILE = "YESEFTTransactionLogEmpty.xml";
    private static final String TRANS_FILE = "YESEFTTransactionLog.xml";
    
    /**
     * Returns true only if every copy succeeds; an exception that no step handler catches falls to
     * the outer catch and also gives false. Example: base "D:\\eft" and id "7" give the folder
     * "D:\\eft\\INSTANCE_7".
     */
    public boolean createFiles(String baseDirPath, String instanceId) {
        try {
            File baseDir = new File(baseDirPath);
            if (!baseDir.exists()) {
                System.out.println("ERROR: Base dir does not exist: " + baseDirPath);
                return false;
            }
            String instanceDirPath = baseDirPath + "\\" + "INSTANCE_" + instanceId;
            
            // 1. Create Instance Dir
            System.out.println("Creating instance directory: " + instanceDirPath);
            File instanceDir = new File(instanceDirPath);
            // mkdir returns false when the folder already exists, and here that only prints a
            // message. A rerun for the same id therefore goes on and overwrites the log, but it
            // stops at the properties step because copyDir needs a new target.
            if (!instanceDir.mkdir()) {
                System.out.println("Could not create instance dir: " + instanceDirPath);
            }
            // 2. Create conf dir
            String confDirPath = instanceDirPath + "\\conf";
            File confDir = new File(confDirPath);
            if (!confDir.mkdir()) {
                System.out.println("Could not create conf dir: " + instanceDirPath);
            }
            // 3. Create the XML file from the empty template
            try {
                copyFile(baseDirPath + "\\conf\\" + EMPTY_TRANS_FILE, confDirPath + "\\" + TRANS_FILE);
            } catch (Exception ex) {
                System.out.println("ERROR: Could not copy transaction log file");                
                return false;
            }
            // 4. Copy property files
            try {
                copyDir(baseDirPath + "\\properties", instanceDirPath + "\\properties");
            } catch (Exception ex) {
                System.out.println("ERROR: Could not copy properties dir");
                return false;
            }
            
            // Copy log files            
            try {
                copyDir(baseDirPath + "\\logs", instanceDirPath + "\\logs");
            } catch (Exception ex) {
                System.out.println("ERROR: Could not copy log dir");
                ex.printStackTrace();
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    /**
     * Copies one character at a time with FileReader and FileWriter, which use the platform
     * default charset. Both streams are closed by try-with-resources. Any failure, including a
     * missing source, is rethrown as an IOException that names the source.
     */
    private void copyFile(String sourceFile, String destinationFile) throws IOException {
        File inputFile = new File(sourceFile);
        File outputFile = new File(destinationFile);
        
        try ( FileReader in = new FileReader(inputFile);  FileWriter out = new FileWriter(outputFile)) {
            int c;
            while ((c = in.read()) != -1) {
                out.write(c);
            }
        } catch (Exception e) {            
            throw new IOException("Could not copy file: " + sourceFile, e);
        }
    }
    
    private void copyDir(String sourceDir, String destinationDir) throws IOException {
        File inputDir = new File(sourceDir);
        File outputDir = new File(destinationDir);
        
        // Unlike createFiles, this treats a target that already exists or cannot be made as an
        // error.
        if (!outputDir.mkdir()) {
            System.out.println("Could not create output dir: "+ destinationDir);
            throw new IOException("Could not create output dir: "+ destinationDir);
        }
        
        // listFiles returns null when the source is not a readable folder, so the loop throws and
        // createFiles returns false. Entries are not copied recursively.
        File[] files = inputDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            String fileName = files[i].getName();
            System.out.println("Copying file: " + fileName);
            copyFile(sourceDir + "\\" + fileName, destinationDir + "\\" + fileName);
        }
    }
 
}
