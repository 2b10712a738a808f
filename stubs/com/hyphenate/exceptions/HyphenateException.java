/*
 * Stand-in for the IM SDK's HyphenateException: thrown by the in-memory chat service when a call
 * fails (not logged in, unknown group, account exists, missing attribute).
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
