/*
 * Stand-in for com.worldpay.p2pe.ApiException (the Worldpay P2PE device
 * management REST client, shipped as lib/P2PE jars no registry serves): a call
 * that failed, with the HTTP status of the answer (0 when none came).
 */
package com.worldpay.p2pe;

public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
