package MelviRo.events;

/**
 * The end of an asynchronous output, delivered to OutputCompleteListeners.
 */
public class OutputCompleteEvent extends JposEvent {

    protected int outputID;

    /**
     * outputID is stored as given; no range is checked here.
     */
    public OutputCompleteEvent(Object source, int outputID) {
        super(source);
        this.outputID = outputID;
    }

    public int getOutputID() {
        return outputID;
    }
}
