/*
 * Receivers of status-update and output-complete events that a driver can raise.
 */
package MelviRo.drivers.common;

import MelviRo.events.OutputCompleteEvent;
import MelviRo.events.StatusUpdateEvent;

public interface EventCallbacks
{
    public void fireStatusUpdateEvent(StatusUpdateEvent statusUpdateEvent);

    public void fireOutputCompleteEvent(OutputCompleteEvent outputCompleteEvent);
}
