/*
 * Copies screensaver images from baseDir/images/ScreensaverImages/Ingenico to an iPP350 pinpad.
 * downLoadImageIntoPED first compares the pinpad serial with the one stored in instance.properties
 * and deletes the image checksum file when they differ. It then validates the images, generates a
 * property file, deletes removed images and downloads added ones over the terminal link. A failed
 * download is retried up to three times, each after setting up the link again. When anything
 * changed it creates the data file in the pinpad and checks the connection, and then it stores the
 * current serial back in instance.properties.
 */
package yes.yeseft.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;

public class ImageProcessImpl {
 
	EVTTransactionManager evtmanager;
	String baseDir;
	String instanceDir;
	String PEDSerialNo = "";
	String commonPropFile = "";
	String COMMON_PROPERTIES_DIR = "/properties";
	String COMMON_PROPERTIES_FILE = "/instance.properties";
	/**
	 * Shared by checkSerialNO and writePEDSerialNO; the second load adds to the keys from the
	 * first before everything is stored.
	 */
	Properties props = new Properties();
	FileInputStream fInst = null;
	FileOutputStream fos = null;
	Logger logger;
    Hex hex = new Hex();
	
	ImageProcessImpl(EVTTransactionManager evtmanager, String baseDir, Logger logger, String instanceDir) {
		this.evtmanager=evtmanager;
		this.logger=logger;
		this.baseDir=baseDir;
		this.instanceDir=instanceDir;
	}
	
	
	public void downLoadImageIntoPED(String pinpadName) {
		ImageDownLoaderDAO imageDownLoaderDAO = null;
		logger.error("Inside Screensaver... ");
		System.out.println("Inside screenSaver ... ");

		// Only pinpad names containing iPP350 are handled; any other name is logged and nothing is
		// sent.
		if (pinpadName.contains("iPP350") || pinpadName.contains("iPP350_CTLS")) {
			imageDownLoaderDAO = new ImageDownLoaderDAO();
			// Runs before validation and property generation, so a changed pinpad already has its
			// checksum file removed when those steps run.
			checkSerialNO();
			boolean proceed = false;

			ImageValidation iv = new ImageValidation(logger);
			proceed = iv.validateImage(baseDir,imageDownLoaderDAO);
			if (proceed) {

				GeneratePropertyFile gpf = new GeneratePropertyFile(logger,instanceDir);
				gpf.generateFile(baseDir,imageDownLoaderDAO.getValidatedFinalImages(),imageDownLoaderDAO);
				

				try {
					MerchantImageDownloader merchantImageDownloader = 
							new MerchantImageDownloader(evtmanager.terminalTxnCommandsiPP350,pinpadName,baseDir,logger,instanceDir);
					// The "/HOST/" directory name is passed as bytes, and the single listing taken
					// here is reused for deleting, downloading and creating the data file.
					byte[] DFSPath = hex.fromString(hex.StringToHexString("/HOST/"));
					
					String listOfFiles = evtmanager.terminalTxnCommandsiPP350.listDFSDirectory(DFSPath);
					if(!imageDownLoaderDAO.getDeletedImages().isEmpty()){
						merchantImageDownloader.deleteDataFiles(imageDownLoaderDAO.getDeletedImages(),listOfFiles);
					}else{
						 logger.error("NO file found to DELETE :::: ");
					}
					
					if(!imageDownLoaderDAO.getAddedImages().isEmpty()){
						int counter =1;
						
						boolean cmdstatus=merchantImageDownloader.downloadImageFileinPED(imageDownLoaderDAO.getAddedImages(),listOfFiles,imageDownLoaderDAO,evtmanager.startingForm);
						// One first attempt plus up to three retries, with counter going from 1 to
						// 3. Each retry waits, sets the event flag and calls setUpLink, and it
						// downloads again only if the reply contains "0002FEFE". Otherwise it
						// waits 20 seconds. An exception also uses up a retry.
						while (!cmdstatus && counter<=3) {
							try{
							String setUPLinkresponse = "";
							evtmanager.startingForm.setStatus("Please Wait");
							Thread.sleep(2000);
							logger.error("Retry counter : "+ counter);
							evtmanager.terminalTxnCommandsiPP350.serialPort.setEventgenerated(true);
							evtmanager.startingForm.setStatus("Image downloading retry counter : "+ counter);
							Thread.sleep(10000);
							setUPLinkresponse = evtmanager.terminalTxnCommandsiPP350.setUpLink();
							logger.error(" setuplink response : " + setUPLinkresponse);
							if(setUPLinkresponse!=null && !(setUPLinkresponse.equals("")) && (setUPLinkresponse.contains("0002FEFE"))){
								Thread.sleep(1500);
								cmdstatus=merchantImageDownloader.downloadImageFileinPED(imageDownLoaderDAO.getAddedImages(),listOfFiles,imageDownLoaderDAO,evtmanager.startingForm);
							} else {
									evtmanager.startingForm.setStatus("Please check PINPAD Connection");
								logger.error("Please check PINPAD Connection");
								Thread.sleep(20000);
							}
							counter++;	
							}catch (Exception e) { 
								logger.error(" Exception in setup link retry"+FirmwareUpgradeVx7816.getStackTrace(e));
								counter++;
							}
						}
						if(!cmdstatus){
							evtmanager.startingForm.setStatus("Unable to Download Image on PED");
							logger.error("Unable to Download Image on PED");
							Thread.sleep(2000);
							// Returning here skips the data file, the serial write, the
							// "Initializing..." status and the timeout reset below.
							return;
						}
					}else{
						logger.error("NO file found to ADD in PED :::: ");
					}
					
					// The data file is created and the connection checked again only when at least
					// one image was added or deleted.
					if(imageDownLoaderDAO.getAddedImages().isEmpty() && imageDownLoaderDAO.getDeletedImages().isEmpty()){
						logger.error("NO file found to ADD/DELETE :::: ");
					}else{
						merchantImageDownloader.createDataFileinPED(listOfFiles,imageDownLoaderDAO);
						
						try{
							evtmanager.startingForm.setStatus("Please Wait...");
							evtmanager.checkPINPadConnection();
						}catch (Exception ie) {
							logger.error(" Exception in downLoadImageIntoPED"+FirmwareUpgradeVx7816.getStackTrace(ie));
						}
					}
					evtmanager.terminalTxnCommandsiPP350.displayText("Please Wait", "", "", "");
					// The serial is stored even when nothing changed, but only if no exception
					// occurred earlier in this block.
					writePEDSerialNO();
				}catch (Exception ex) {
					logger.error(" Exception in downLoadImageIntoPED"+FirmwareUpgradeVx7816.getStackTrace(ex));
				}
				evtmanager.startingForm.setStatus("Initializing...");
				// Reached after the image work whether or not it threw, unless the download failed
				// and returned early.
				evtmanager.terminalTxnCommandsiPP350.serialPort.setTimeOut(1000);
				logger.error("PED IS READY...");
			}else{
				
				try {
					evtmanager.startingForm.setStatus("Image Failed In Validations...");
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					 
				}
				logger.error("Images failed in VALIDATION :::: ");
			}
			
		} else {
			logger.error("Not IPP350 PED :::: ");
		}
		
		imageDownLoaderDAO = null;
	}
	
	public void checkSerialNO() {
		
		// Reads PEDSerialNo from instance.properties and calls readTerminalCapabilities before
		// comparing it with evtmanager.IngenicoPinpadSerialNumber. A missing or blank stored
		// serial leaves the checksum file in place, and so does a matching serial.
		try {
			String finalPath = this.instanceDir+this.COMMON_PROPERTIES_DIR+this.COMMON_PROPERTIES_FILE;
			fInst = new FileInputStream(finalPath);			
			props.load(fInst);

			if (props.containsKey("PEDSerialNo")) {
				this.PEDSerialNo = props.getProperty("PEDSerialNo");				
				evtmanager.terminalTxnCommandsiPP350.readTerminalCapabilities();
                if(!PEDSerialNo.equals("")){
       			 if(evtmanager.IngenicoPinpadSerialNumber.equals(PEDSerialNo)){
       				logger.error("PED is already register.");
       			 }
       			 else
       			 {
       				 // A different pinpad is connected: drop the checksums so all images are downloaded again
       				 File file = new File(instanceDir+"/properties/imageChecksum.properties");
       				 // The wait and the deletion happen only when the checksum file exists;
       				 // otherwise a pinpad change is silent.
       				 if (file.exists())
       				  {
       					 evtmanager.startingForm.setStatus("Pinpad change. Downloading images");
       					Thread.sleep(2000);
       					logger.error("Pinpad change");
       					logger.error("Inside del checksum file");
       					file.delete();
       				  }
       			 }
       			}
                else
                {
       			 logger.error("PEDSerialNo .. Blank"+PEDSerialNo);
                }
				     					
			} else {
				logger.error("PED Register");
			}
			
			fInst.close();
		}catch (Exception ex) {
			logger.error(" Exception in checkSerialNO"+FirmwareUpgradeVx7816.getStackTrace(ex));
		}		
	
		}
	
/**
 * Loads instance.properties again, sets PEDSerialNo and writes the whole set back over the file. A
 * null serial makes setProperty throw, and the exception is only logged.
 */
private void writePEDSerialNO() {
		
		try {
			String finalPath = this.instanceDir+this.COMMON_PROPERTIES_DIR+this.COMMON_PROPERTIES_FILE;
			fInst = new FileInputStream(finalPath);			
			props.load(fInst);
			props.setProperty("PEDSerialNo",evtmanager.IngenicoPinpadSerialNumber);
			fos = new FileOutputStream(finalPath);
			props.store(fos, null);
			fos.flush();
			fos.close();
		}catch (Exception ex) {
			logger.error(" Exception in writePEDSerialNO"+FirmwareUpgradeVx7816.getStackTrace(ex));
		}		
	
		}


}
