package yes.yeseft.server;

import java.util.Properties;

public class VerifoneImageDownloaderDAO {
	/**
	 * Flag when image is added
	 */
	private boolean imageAdded = false;
	/**
	 * Flag when image is changes detected
	 */
	private boolean imageDeleted = false; 
	
	/**
	 * Flag when image does not exist
	 */
	private boolean imageNotExist = false;

	/**
	* Properties file with checksum of image file
	*/
	private Properties validateProp = new Properties();
	/**
	 * Flag when image is not valid
	 */
	private boolean imageNotRight=false;
		
	/**
	 * @return whether image is not valid.
	 */
	public boolean isImageNotRight() {
		return imageNotRight;
	}
	/**
	 * @param imageNotRight Image is not valid?
	 */
	public void setImageNotRight(boolean imageNotRight) {
		this.imageNotRight = imageNotRight;
	}
	/**
	 * @return imageAdded if image added or not
	 */
	public boolean isImageAdded() {
		return imageAdded;
	}
	/**
	 * @param imageAdded if image added or not
	 */
	public void setImageAdded(boolean imageAdded) {
		this.imageAdded = imageAdded;
	}
	/**
	 * @return imageDeleted if image deleted or not
	 */
	public boolean isImageDeleted() {
		return imageDeleted;
	}
	/**
	 * @param imageDeleted if image deleted or not
	 */
	public void setImageDeleted(boolean imageDeleted) {
		this.imageDeleted = imageDeleted;
	}
	/**
	 * @return Properties having image checksum value
	 */
	public Properties getValidateProp() {
		return validateProp;
	}
	/**
	 * @param validateProp - Properties having image checksum value
	 */
	public void setValidateProp(Properties validateProp) {
		this.validateProp = validateProp;
	}
	public boolean isImageNotExist() {
		return imageNotExist;
	}
	public void setImageNotExist(boolean imageNotExist) {
		this.imageNotExist = imageNotExist;
	}
}
