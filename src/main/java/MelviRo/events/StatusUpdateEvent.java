package MelviRo.events;

/**
 * A change in the status of a device, delivered to StatusUpdateListeners.
 */
public class StatusUpdateEvent extends JposEvent {

    protected int status;

    /**
     * status is stored as given; what a value means is up to the device that fires it.
     */
    public StatusUpdateEvent(Object source, int status) {
        super(source);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
