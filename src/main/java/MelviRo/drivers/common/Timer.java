package MelviRo.drivers.common;

/**
 * Action timer of the card-insertion polling: fires ActionEvents whose source
 * is the timer itself, once or repeatedly.
 */
public class Timer extends javax.swing.Timer {

    public Timer(int delay, boolean repeats) {
        // No listener is given here, so callers must add one; with repeats false it fires once.
        super(delay, null);
        setRepeats(repeats);
    }
}
