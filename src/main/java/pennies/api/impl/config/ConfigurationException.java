package pennies.api.impl.config;

/**
 * ConfigurationException is thrown when the properties given to create a
 * Pennies configuration are missing or hold an invalid value.
 */
public class ConfigurationException extends Exception
{
    public ConfigurationException(String message)
    {
        super(message);
    }

    /**
     * Keeps the cause, as Time.parseTime does with a NumberFormatException.
     */
    public ConfigurationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
