package yes.yeseft.server;

/**
 * Checked exception that carries only a message; it keeps no cause.
 */
public class ParseException extends Exception {

    /**
     * Constructs an instance of <code>ParseException</code> with the specified detail message.
     * @param message the detail message.
     */
    public ParseException(String message) {
        super(message);
    }
}
