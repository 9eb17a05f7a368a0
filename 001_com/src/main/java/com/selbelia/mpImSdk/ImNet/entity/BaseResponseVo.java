package com.selbelia.mpImSdk.ImNet.entity;

/**
 * The decrypted answer of the IM REST API: code 200 means success, message says why otherwise, result
 * holds the answer's data (a JSON object or list).
 */
public class BaseResponseVo {
    public static final int CODE_SUCCESS = 200;

    private int code;
    private String message;
    private Object result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getResult() {
        return result;
    }

    /**
     * Only 200 counts. An answer without a code keeps the int default 0 and reads as a failure.
     */
    public boolean isSuccessful() {
        return code == CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return "BaseResponseVo{code=" + code + ", message='" + message + "', result=" + result + "}";
    }
}
