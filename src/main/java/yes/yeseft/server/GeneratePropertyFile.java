/*
 * Works out which images are new, changed or gone by comparing MD5 hashes of files in an image
 * folder under baseDir with the name-to-hash table in
 * instanceDir/properties/imageChecksum.properties. generateFile builds the updated table plus the
 * added and deleted lists and hands all three to the ImageDownLoaderDAO without writing the file;
 * updatePropertiesFile writes a given table back to that path. Exceptions are logged, not thrown.
 */
package yes.yeseft.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

import yes.util.SecurityUtils;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;

public class GeneratePropertyFile 
{
	/**
	 * Static, so each generateFile call overwrites it for every instance of this class.
	 */
	public static String baseDir = "";
	private Logger logger ;
	private String instanceDir = "";
	GeneratePropertyFile(Logger logger, String instanceDir)
	{
		this.logger = logger;
		this.instanceDir = instanceDir;
	}


	public void generateFile(String baseDir, List<String> validatedFinalImages, ImageDownLoaderDAO imageDao )
	{
		GeneratePropertyFile.baseDir = baseDir;
		SecurityUtils objSecurityUtils = new SecurityUtils();
		String propertyFilePath = instanceDir + "/properties/imageChecksum.properties" ;
		String imagePath = baseDir + "/images/ScreensaverImages/Ingenico";
		List<String> addedImages = new ArrayList<String>();
		List<String> deletedImages = new ArrayList<String>();
		try {
			File file = new File(propertyFilePath);
			if(file.exists()) {

				try {
					FileInputStream fis = new FileInputStream(file); 
					Properties properties = new Properties();
					properties.load(fis);


					// The stored table is scanned only when the name sets differ: stored {a, b}
					// with list [a, c] has equal sizes but b is missing, so b is recorded as
					// deleted and a has its hash checked.
					if(validatedFinalImages.size() != properties.size()
							|| !validatedFinalImages.containsAll(properties.stringPropertyNames())) {
						// something deleted 
						Iterator<Map.Entry<Object, Object>> itr = properties.entrySet().iterator();
						while(itr.hasNext()) {
							String imageName = itr.next().getKey().toString();
							if(validatedFinalImages.contains(imageName))
							{
								//check the md5
								if(!properties.getProperty(imageName).equals(objSecurityUtils.getHashForFile(imagePath+"/"+imageName,"MD5")))
								{
									// image is changed.
									logger.error("Image is changed in folder ");
									deletedImages.add(imageName);
								}
								logger.error("Image is present in folder ");
							} 
							else {
								// image is deleted from folder
								logger.error("Image is deleted from folder ");
								deletedImages.add(imageName);
							}

						}
						// Entries are removed after the scan because removing them while iterating
						// the entry set would break the iterator.
						for(int delImageCount = 0; delImageCount < deletedImages.size() ; delImageCount++ ) {
							properties.remove(deletedImages.get(delImageCount));
						}
						logger.error("Images Deleted ");
					}

					// A name not in the table is hashed and its full path added; a stored name
					// whose hash differs is updated and put in both lists, full path as added and
					// bare name as deleted. A changed image removed during the scan above is
					// re-added here as new, so it also ends up in both lists.
					for(int newCount = 0; newCount < validatedFinalImages.size() ; newCount++ ) {
						String datafile = imagePath+"/"+validatedFinalImages.get(newCount);

						if(properties.containsKey(validatedFinalImages.get(newCount))){

							if(!properties.getProperty(validatedFinalImages.get(newCount)).equals(objSecurityUtils.getHashForFile(datafile,"MD5")))
							{
								properties.setProperty(validatedFinalImages.get(newCount), objSecurityUtils.getHashForFile(datafile,"MD5"));
								addedImages.add(imagePath+"/"+validatedFinalImages.get(newCount));
								deletedImages.add(validatedFinalImages.get(newCount));	
							}
						}
						else
						{
							properties.setProperty(validatedFinalImages.get(newCount), objSecurityUtils.getHashForFile(datafile,"MD5"));
							addedImages.add(imagePath+"/"+validatedFinalImages.get(newCount));
						}
					}

					imageDao.setValidateProp(properties);

				} catch (Exception e) {
					logger.error("Exception "+ FirmwareUpgradeVx7816.getStackTrace(e));
				}
			} 
			else
			{
				// Without a stored table every listed image counts as added and nothing as
				// deleted.
				try {
					Properties properties = new Properties();
					for(int newCount = 0; newCount < validatedFinalImages.size() ; newCount++ ) {
						String md5Value = new String();

						String datafile = imagePath+"/"+validatedFinalImages.get(newCount);

						md5Value = objSecurityUtils.getHashForFile(datafile,"MD5");

						properties.setProperty(validatedFinalImages.get(newCount),md5Value);

						addedImages.add(imagePath+"/"+validatedFinalImages.get(newCount));
					}
					imageDao.setValidateProp(properties);
				}
				catch(Exception e) {
					logger.error("Exception in MD5" + FirmwareUpgradeVx7816.getStackTrace(e));
				}
			} 

			logger.error("Deleted Images: " + deletedImages);
			logger.error("Added Images" + addedImages);
			if(file.exists() && !(addedImages.isEmpty()))
			{
				// Image Checksum is changed.
				logger.error("Image checksum change");
			}
			// The lists are passed on even after an inner exception, holding whatever was gathered
			// before it.
			imageDao.setAddedImages(addedImages);
			imageDao.setDeletedImages(deletedImages);
		}
		catch(Exception e)
		{
			logger.error("Exception "+ FirmwareUpgradeVx7816.getStackTrace(e));
		}

	}

	/**
	 * Clears the read-only flag, overwrites the file with the given table, then makes it read-only
	 * again.
	 */
	public void updatePropertiesFile(Properties properties) {
		logger.error("Inside update property file ::: ");
		try {
			File file = new File(instanceDir + "/properties/imageChecksum.properties");
			file.setWritable(true);
			FileOutputStream fileOut = new FileOutputStream(file);
			properties.store(fileOut, "Image Checksums");
			fileOut.close();
			file.setWritable(false);
		} catch (Exception e) {
			logger.error("Exception in update property file imagechecksum" + FirmwareUpgradeVx7816.getStackTrace(e));
		}
	}
}
