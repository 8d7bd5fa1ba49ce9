/*
 * Stand-in for com.sun.comm.Win32Driver, the Windows driver of the Java
 * Communications API (comm.jar) that the Miura serial driver loads by name.
 * The stand-in ports need no native library: initialize() lists the ports
 * that the system properties javax.comm.<portname> name.
 */
package com.sun.comm;

import javax.comm.CommDriver;

public class Win32Driver implements CommDriver {

    public void initialize() {
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("javax.comm.")) {
                System.out.println("javax.comm port " + key.substring("javax.comm.".length())
                        + " -> 127.0.0.1:" + System.getProperty(key));
            }
        }
    }
}
