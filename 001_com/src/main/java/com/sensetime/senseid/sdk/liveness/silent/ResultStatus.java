/*
 * Holds a uniform SDK result made of a ResultCode, a message and an untyped data object. The
 * fields are public and set directly by the three-argument constructor, while the getters and
 * setters are native. @Keep stops code shrinking from removing the class.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import androidx.annotation.Keep;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

/**
 * SDK 返回的统一接口
 *
 */
@Keep
public class ResultStatus {
    public Object  mData;
    public String  mMessage;
    public ResultCode mResultCode;

    public ResultStatus() {
    }

    public ResultStatus(ResultCode resultCode, String message, Object data) {
        mResultCode = resultCode;
        mMessage = message;
        mData = data;
    }

    public native ResultCode getResultCode();
    public native void setResultCode(ResultCode resultCode);
    public native String getMessage();
    public native void setMessage(String message);
    public native Object getData();
    public native void setData(Object data);
}
