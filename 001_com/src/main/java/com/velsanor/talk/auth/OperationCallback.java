/*
 * Callback for an operation that ends in success, an error code and message, or cancellation.
 */
package com.velsanor.talk.auth;

public interface OperationCallback {
    public void onSuccess();

    public void onError(int errCode, String errMsg);

    public void onCancel();
}
