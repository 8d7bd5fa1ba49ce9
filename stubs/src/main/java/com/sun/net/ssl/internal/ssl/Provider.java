/*
 * Stand-in for com.sun.net.ssl.internal.ssl.Provider, the JSSE provider class
 * of JDK 1.4-8 that JDK 17 no longer has. It is named "SunJSSE" like the JDK's
 * own provider and hands every service on to it.
 */
package com.sun.net.ssl.internal.ssl;

import java.security.Security;
import java.util.Set;

public final class Provider extends java.security.Provider {

    public Provider() {
        super("SunJSSE", System.getProperty("java.specification.version"),
                "JSSE provider (hands on to the JDK's SunJSSE)");
    }

    private static java.security.Provider jdk() {
        return Security.getProvider("SunJSSE");
    }

    public Service getService(String type, String algorithm) {
        return jdk().getService(type, algorithm);
    }

    public Set<Service> getServices() {
        return jdk().getServices();
    }
}
