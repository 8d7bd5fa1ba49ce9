/*
 * A checked exception that carries a message, a reason, an integer severity and an optional
 * wrapped Exception, and is Serializable through YESSerializableObject. Each constructor fills the
 * fields it is given and also passes the message to the superclass, and the setters can change any
 * field later. getMessage builds its text from these fields instead of from the superclass
 * message. The printStackTrace overloads print the wrapped exception's trace when one is set, and
 * getStackTraceString captures whichever trace they print.
 */
package yes.objects;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The YESException extends the basic JDK Exception class to also hold the Reason,
 * Message and Severity. It also serializes the exception.
 *
 */
public class YESException extends Exception implements YESSerializableObject
{
    // ---------------------------------------------------------------
    // -- Declarations
    // ---------------------------------------------------------------
    protected int severity = 0;
    protected String message;
    protected String reason;
    /**
     * None of the constructors pass this to the superclass as a cause, so getCause does not return
     * it; the printStackTrace overrides are what expose it.
     */
    protected Exception exception = null;


    // ---------------------------------------------------------------
    // -- Constructor Definitions
    // ---------------------------------------------------------------
    public YESException()
    {
    }

    public YESException(String message)
    {
        super(message);
        this.message = message;
    }

    public YESException(String message, Exception exception)
    {
        super(message);

        this.message    = message;
        this.exception  = exception;
    }

    public YESException(String message, String reason, Exception exception)
    {
        super(message);

        this.message    = message;
        this.reason     = reason;
        this.exception  = exception;
    }

    public YESException(int severity, String message, String reason, Exception exception)
    {
        super(message);

        this.message    = message;
        this.reason     = reason;
        this.severity   = severity;
        this.exception  = exception;
    }

    // ---------------------------------------------------------------
    // -- Getters and Setters
    // ---------------------------------------------------------------
    public String getExceptionReason()
    {
        return this.reason;
    }

    public void setExceptionReason(String reason)
    {
        this.reason = reason;
    }

    public Exception getException()
    {
        return this.exception;
    }

    public void setException(Exception exception)
    {
        this.exception = exception;
    }
    
    public int getSeverity()
    {
        return this.severity;
    }

    public void setSeverity(int s)
    {
        this.severity = s;
    }

    public String getExceptionMessage()
    {
        return this.message;
    }

    public void setExceptionMessage(String message)
    {
        // Changes only this field, which getMessage reads; the superclass message set at
        // construction stays as it was.
        this.message = message;
    }

    /**
     * Always returns all three labelled fields, with a null field printed as "null": new
     * YESException("x") gives " [Message] : x [Reason] : null [Severity] : 0", leading space
     * included.
     */
    public String getMessage()
    {
        String msg;

        msg = " [Message] : " + this.message;
        msg = msg + " [Reason] : " + this.reason;
        msg = msg + " [Severity] : " + this.severity;

        return msg;
    }

    // ---------------------------------------------------------------
    // -- Additional methods
    // ---------------------------------------------------------------
    public void printStackTrace()
    {
        // When a wrapped exception is set, only its trace is printed, not this exception's own
        // stack frames.
        if (exception != null) {
            exception.printStackTrace();
        } else {
            super.printStackTrace();
        }
    }

    public void printStackTrace(PrintStream print)
    {
        if (exception != null) {
            exception.printStackTrace(print);
        } else {
            super.printStackTrace(print);
        }
    }

    public void printStackTrace(PrintWriter print)
    {
        if (exception != null) {
            exception.printStackTrace(print);
        } else {
            super.printStackTrace(print);
        }
    }

    public String getStackTraceString()
    {
        String stackTrace = "";
        StringWriter writer;
        PrintWriter print;

        writer = new StringWriter();
        print = new PrintWriter(writer);
        printStackTrace(print);
        // The text is read before closing, and any failure while closing is ignored, so the
        // captured trace is still returned.
        stackTrace = writer.toString();

        try
        {
            print.close();
            writer.close();
        }
        catch (Exception e) {}

        return stackTrace;
    }
}
