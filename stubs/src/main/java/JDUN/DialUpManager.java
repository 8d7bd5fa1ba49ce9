/*
 * Stand-in for JDUN.DialUpManager (a Windows dial-up networking (RAS) library
 * no registry serves). There is no modem here: an entry counts as connected
 * when this machine's network interface of that name is up, or, where no
 * interface has that name, when any interface other than loopback is up.
 * Dialing connects nothing: it answers 0 (success) when the entry is
 * connected, else ERROR_NO_CONNECTION.
 */
package JDUN;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DialUpManager {

    /** Result of a dial that found no connection. */
    public static final int ERROR_NO_CONNECTION = 1;

    public boolean isEntryConnected(String entry) {
        try {
            NetworkInterface named = entry == null ? null : NetworkInterface.getByName(entry);
            if (named != null) {
                return named.isUp();
            }
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && !ni.isLoopback()) {
                    return true;
                }
            }
        } catch (SocketException e) {
            System.out.println("DialUpManager: cannot read the network interfaces: " + e.getMessage());
        }
        return false;
    }

    public int dialEntrySynchronous(String entry) {
        return isEntryConnected(entry) ? 0 : ERROR_NO_CONNECTION;
    }
}
