/*
 * Carries the message of a failed logout to the listener.
 */
package com.valnonor.sdk.domain;

/** A failed logout. */
public class LogoutErrorMsg {
    public String msg;

    public LogoutErrorMsg(String msg) {
        this.msg = msg;
    }
}
