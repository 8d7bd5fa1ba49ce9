package pennies.api.event;

/**
 * A listener interface for status events.
 */
public interface PenniesStatusListener
{
    
    /**
     * This method is called when a status event has been processed and is
     * ready to be sent to the listeners registered for status events.
     *
     * @param evt the PenniesStatusEvent status event that has occurred
     */
    void eventOccurred(PenniesStatusEvent evt);
}
