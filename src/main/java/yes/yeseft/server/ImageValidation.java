/*
 * Checks screensaver images in baseDir/images/ScreensaverImages/Ingenico before they are
 * downloaded. Files named WPCT followed by a two-digit sequence number are collected, and the
 * sequence numbers must run without gaps from 0 to the highest. Each collected file must have a
 * 10-character name with the dot at index 6, be a BMP that ImageIO can read, and measure exactly
 * 320x240. True is returned, with the uppercased names stored in the DAO, only if the number of
 * passing files equals the number of distinct sequence numbers. An empty folder returns true
 * without touching the DAO.
 */
package yes.yeseft.server;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Logger;

import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;

public class ImageValidation {

	private Logger logger;

	ImageValidation(Logger logger) {
		this.logger = logger;
	}

	public boolean validateImage(String baseDir, ImageDownLoaderDAO dao) {
		logger.error("Inside Image Validation for screen saver");
		String path;
		int foldersPresent = 0;
		path = baseDir + "/images/ScreensaverImages/Ingenico";
		File folder = new File(path);
		if (!folder.exists()) {
			logger.error("Folder NOT Found");
			return false;
		}

		File[] listOfFiles;
		listOfFiles = folder.listFiles();
		int successCounter = 0;
		List<String> finalFileNames = new ArrayList<String>();
		List<String> validatedFinalImages = new ArrayList<String>();
		HashSet<Integer> hs = new HashSet<Integer>();
		int highestValue = 0;
		// Only a non-empty listing is validated; the else branch at the end handles an empty
		// folder.
		if (!listOfFiles.equals(null) && !listOfFiles.equals(0) && listOfFiles.length != 0) {
			for (int i = 0; i < listOfFiles.length; i++) {

				if (listOfFiles[i].isFile()) {

					if (listOfFiles[i].getName().startsWith("WPCT")) {
						// Once ten distinct sequence numbers are held, the next WPCT file ends the
						// whole scan, and highestValue is forced to 9 so that only 0 to 9 are
						// checked for gaps.
						if (hs.size() == 10) {
							highestValue = 9;
							logger.error("More than 10 Images Found");
							break;
						} else {
							logger.error("Inside WPCT file");
							int seq;
							try {
								// the two characters after "WPCT" are the image sequence number
								seq = Integer.parseInt(
										listOfFiles[i].getName().toString().substring(4, 6));
							} catch (RuntimeException e) {
								logger.error("Wrong Image name " + listOfFiles[i].getName());
								// A name whose characters 4 and 5 are not a number is skipped
								// without failing validation, e.g. WPCT1.bmp gives "1." and is
								// ignored.
								continue;
							}
							finalFileNames.add(listOfFiles[i].getName());
							hs.add(seq);
							highestValue = Math.max(highestValue, seq);
						}
					} else {
						logger.error("Wrong Image name " + listOfFiles[i].getName());
					}

				} else if (listOfFiles[i].isDirectory()) {
					foldersPresent++;
					logger.error("Folders present in the mentioned directory.");
				}
			}

			// Sequence 0 is always required. For example, numbers {0,1,3} fail at k=2, and {1}
			// fails at k=0. Non-WPCT files alone also fail here, because highestValue stays 0 and
			// the set is empty.
			for (int k = 0; k <= highestValue; k++) {

				if (!hs.contains(k)) {
					logger.error("File with sequence number " + k + " (WPCT" + k + ") not found");
					return false;
				} else {
					logger.error("File with sequence number " + k + " (WPCT" + k + ") is present");
				}

			}
			for (int count = 0; count < finalFileNames.size(); count++) {
				File imageFile = new File(path + "/" + finalFileNames.get(count));
				try {
					ImageInputStream iis = ImageIO.createImageInputStream(imageFile);
					Iterator<ImageReader> iter = ImageIO.getImageReaders(iis);
					// With no reader only a log line is written; iter.next() then throws, the
					// catch below logs it, and the file is not counted.
					if (!iter.hasNext()) {
						logger.error("Invalid Image Found");
					}
					ImageReader reader = iter.next();
					BufferedImage image = ImageIO.read(imageFile);
					// For example, WPCT03.bmp has length 10 with the dot at index 6; WPCT03.jpeg
					// fails the length test.
					if (finalFileNames.get(count).length() == 10) {
						if (finalFileNames.get(count).indexOf(".") == 6) {
							if (finalFileNames.get(count).substring(0, 4).equals("WPCT")) {
								if (reader.getFormatName().equalsIgnoreCase("bmp")) {
									if (image.getWidth() == 320) {
										if (image.getHeight() == 240) {
											successCounter++;
											validatedFinalImages.add(finalFileNames.get(count).toUpperCase());
										} else {
											logger.error("Wrong Image Height for image " + finalFileNames.get(count)
													+ " The height is " + image.getHeight());
										}
									} else {
										logger.error("Wrong Image width for image " + finalFileNames.get(count)
												+ " The width is " + image.getWidth());
									}
								} else {
									logger.error("Wrong File format for image " + finalFileNames.get(count));
								}
							} else {
								logger.error("Wrong Initial Name for image " + finalFileNames.get(count));
							}
						} else {
							logger.error("Wrong Name Format for image " + finalFileNames.get(count));
						}
					} else {
						logger.error("Wrong Name Length for image " + finalFileNames.get(count));
					}
					iis.close();
					reader.dispose();
				} catch (Exception e) {
					logger.error("Exception in validation" + FirmwareUpgradeVx7816.getStackTrace(e));
				}

			}
			// Duplicates make this fail: WPCT01.bmp and WPCT01.BMP give one sequence number but
			// two passing files, 1 against 2.
			if (hs.size() == successCounter) {
				logger.error("files are in proper format"); 
				dao.setValidatedFinalImages(validatedFinalImages);
				return true;
			} else {
				logger.error("files are not in proper format");
				return false;
			}
		} else {
			logger.error("All files have been deleted");
			// Returns true with the DAO's validated list left unset.
			return true;
		}

	}

}
