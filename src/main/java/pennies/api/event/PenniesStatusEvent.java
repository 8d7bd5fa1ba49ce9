package pennies.api.event;

import pennies.api.PenniesTransaction;

/**
 * Provides information about a PenniesStatusEvent, which notifies an
 * application that the status of the Pennies module has changed.  This
 * allows an application to track a Pennies donation process.
 */
public interface PenniesStatusEvent
{
    /**
     * The event ID indicating that a donation prompt has started.
     * @see #getId()
     */
    public static final int DONATION_PROMPT_START = 1;
    
    /**
     * Get the event ID for this event object.  The ID indicates what type of
     * event occurred.
     *
     * @return the event ID for this event object.
     */
    public int getId();
    
    /**
     * Get the Pennies transaction object associated with this status event.
     *
     * @return the Pennies transaction object
     */
    public PenniesTransaction getTransaction();
}
