package pennies.api;

/**
 * PenniesStartupException is generally thrown when a Pennies PenniesPlugin
 * object cannot start up properly for some reason.
 */
public class PenniesStartupException extends Exception
{
    /**
     * The four constructors mirror those of Exception and pass the message and cause on unchanged.
     */
    public PenniesStartupException()
    {
    }
    
    public PenniesStartupException(String message)
    {
        super(message);
    }
    
    public PenniesStartupException(Throwable cause)
    {
        super(cause);
    }
    
    public PenniesStartupException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
