/*
 * Receives either an upload's result value or an error code and message.
 */
package com.selbelia.mpImSdk.OSS;

public interface OssCallBack<T> {

    public void onSuccess(T t);

    public void onFailed(String error_code,String error_msg);

}
