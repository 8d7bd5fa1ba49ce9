package yes.yeseft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Carries the result of checking the merchant images through one image
 * download: the images that passed validation, those to add to the PIN pad
 * (full paths), those to delete from it (names) and their checksums.
 */
public class ImageDownLoaderDAO {
	/**
	 * Each list starts empty, and the getters return these same instances, so callers can add to
	 * them in place. A setter replaces the instance with the one given, null included.
	 */
	private List<String> validatedFinalImages = new ArrayList<String>();
	private List<String> addedImages = new ArrayList<String>();
	private List<String> deletedImages = new ArrayList<String>();
	private Properties validateProp = new Properties();

	public List<String> getValidatedFinalImages() {
		return validatedFinalImages;
	}

	public void setValidatedFinalImages(List<String> validatedFinalImages) {
		this.validatedFinalImages = validatedFinalImages;
	}

	public List<String> getAddedImages() {
		return addedImages;
	}

	public void setAddedImages(List<String> addedImages) {
		this.addedImages = addedImages;
	}

	public List<String> getDeletedImages() {
		return deletedImages;
	}

	public void setDeletedImages(List<String> deletedImages) {
		this.deletedImages = deletedImages;
	}

	public Properties getValidateProp() {
		return validateProp;
	}

	public void setValidateProp(Properties validateProp) {
		this.validateProp = validateProp;
	}
}
