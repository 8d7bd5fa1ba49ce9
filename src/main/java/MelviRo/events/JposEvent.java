package MelviRo.events;

import java.util.EventObject;

/**
 * This class extends java.util.EventObject to add a sequence number along with
 * a time stamp.
 */

public abstract class JposEvent extends EventObject {
  /**
   * Constructor
   *
   * @param source       Object
   */

  public JposEvent(Object source) {
   super(source);
   // Numbered before the time stamp is taken, so across threads a lower number need not mean an
   // earlier time.
   updateSequenceNumber();
   when = System.currentTimeMillis();
  }

  /**
   * Update the sequence number
   */
  public final synchronized void updateSequenceNumber()
  {
    // Calling this again renumbers the event with a fresh, higher value.
    sequenceNumber = incrSequenceNumber();
  }

  /**
   * Increment globalSequenceNumber
   * @return long globalSequenceNumber
   */
  public final static synchronized long incrSequenceNumber()
  {
    // Static synchronized, so concurrent constructors never get the same number.
    return ++globalSequenceNumber;
  }

  /**
   * Get method for local sequenceNumber
   * @return long local sequenceNumber
   */
  public final long getSequenceNumber()
  {
    return sequenceNumber;
  }

  /**
   * Get method for when
   * @return long when
   */
  public long getWhen()
  {
    return when;
  }

  protected long sequenceNumber;
  private long when;
  private static long globalSequenceNumber = 0;
}
