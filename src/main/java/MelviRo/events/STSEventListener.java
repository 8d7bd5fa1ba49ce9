package MelviRo.events;

import java.util.EventListener;

/**
 * Listener for STSEvent.
 * @see          STSEvent
 */

public interface STSEventListener
   extends EventListener {

 /**
  * Event Occurred
  *
  * @param e event
  */
 public void eventOccurred(STSEvent e);

}
