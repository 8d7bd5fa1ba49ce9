package MelviRo.events;

import java.util.EventObject;

/**
 * This is the base class for all jpos events
 */
public class STSEvent
   extends EventObject {
 /**
  * Create a base event.
  * @param source The source of the event
  * @param status The event status
  */
 public STSEvent( Object source, int status) {
   super(source);
   // Each event takes the next value from a counter shared by every STSEvent subclass but separate
   // from JposEvent's, so numbers from the two hierarchies can coincide.
   updateSequenceNumber();
   this.status = status;
   // Base events carry no object, so getObject returns null for them.
   this.object = null;
 }

 /**
  * Create an extended event.
  * @param source The source of the event
  * @param status The event status
  * @param object The extended event object
  */
 public STSEvent( Object source, int status, Object object) {
   super(source);
   updateSequenceNumber();
   this.status = status;
   this.object = object;
 }

 /** Update the sequence number on each event.*/
 public final synchronized void updateSequenceNumber() {
   // Calling this again gives the event a new, higher number.
   sequenceNumber = incrSequenceNumber();
 }

 /**
  * Increment the sequence number.
  * @return updated sequence number
  */
 public final synchronized static long incrSequenceNumber() {
   return ++globalSequenceNumber;
 }

 /**
  * Get the sequence number for this event.
  * @return sequence number for this event
  */
 public final long getSequenceNumber() {
   return sequenceNumber;
 }

 /**
  * Get the object for this event, or null for base events.
  * @return object for this event.
  */
 public Object getObject() {
   return object;
 }

 /**
  * Get the status for this event
  * @return status of this event
  */
 public int getStatus() {
   return status;
 }

 private static long globalSequenceNumber = 0;
 protected long sequenceNumber;
 protected int status;
 protected Object object;
}
