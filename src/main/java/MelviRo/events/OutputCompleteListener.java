package MelviRo.events;

import java.util.EventListener;

/**
 * Listener for OutputCompleteEvent(s).
 * @see          OutputCompleteEvent
 */


public interface OutputCompleteListener extends EventListener {

  /**
   * Output Complete Occurred
   *
   * @param e OutputCompleteEvent
   */
  public void outputCompleteOccurred( OutputCompleteEvent e);

}
