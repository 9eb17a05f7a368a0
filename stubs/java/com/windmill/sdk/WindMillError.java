// Stand-in for the Windmill (ToBid) ad SDK error (com.windmill.sdk.WindMillError).
package com.windmill.sdk;

public class WindMillError {
    private final int errorCode;
    private final String message;

    public WindMillError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
