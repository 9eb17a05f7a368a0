/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

public class NotFoundDelegateException extends Exception {
    public NotFoundDelegateException(String message) {
        super(message);
    }
}
