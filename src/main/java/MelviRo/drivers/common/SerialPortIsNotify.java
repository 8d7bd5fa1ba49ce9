/*
 * Decides whether the first size bytes of a buffer are a notification.
 */
package MelviRo.drivers.common;

public interface SerialPortIsNotify
{
    boolean isNotify(byte[] byteArr, int size);
}
