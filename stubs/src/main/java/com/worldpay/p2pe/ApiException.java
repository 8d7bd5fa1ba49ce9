/*
 * Stand-in for com.worldpay.p2pe.ApiException (the Worldpay P2PE device
 * management REST client, shipped as lib/P2PE jars no registry serves): a call
 * that failed; the message gives the HTTP status of the answer, if one came.
 */
package com.worldpay.p2pe;

public class ApiException extends Exception {

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
