/*
 * Unchecked exception with a fixed message; callers need not declare it.
 */
package com.selbelia.mpImSdk.Mqtt;

public class NotInitializedExecption extends RuntimeException {
    public NotInitializedExecption() {
        super("Not init!!!");
    }
}
