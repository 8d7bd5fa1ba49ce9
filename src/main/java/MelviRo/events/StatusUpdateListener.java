package MelviRo.events;

import java.util.EventListener;

/**
 * Listener for StatusUpdateEvent(s).
 * @see          StatusUpdateEvent
 */


public interface StatusUpdateListener extends EventListener {

  /**
   * Status Update Occurred
   *
   * @param e StatusUpdateEvent
   */
  public void statusUpdateOccurred( StatusUpdateEvent e);

}
