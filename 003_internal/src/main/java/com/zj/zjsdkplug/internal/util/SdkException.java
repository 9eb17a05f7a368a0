package com.zj.zjsdkplug.internal.util;

/**
 * A failure the plug-in raises itself (the logger leaves these out of the non-SDK exception log).
 */
public class SdkException extends RuntimeException {

    public SdkException(String message) {
        super(message);
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
