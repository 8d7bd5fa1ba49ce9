package MelviRo.Miura.Configuration;

/**
 * Implemented by the party that waits for the outcome of a configuration download.
 */
public interface MiuraConfigurationInterface {
	/***
	 * This method gives the configuration download response result
	 * @param result configuration update result
	 */
	void readConfigurationResponse(boolean result);
}
