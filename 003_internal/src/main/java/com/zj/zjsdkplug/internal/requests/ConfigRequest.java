// TODO
package com.zj.zjsdkplug.internal.requests;

public class ConfigRequest {

    public void onSuccess(String result) {
    }

    public void onFailure(int code, String msg, Throwable t) {
    }
}
