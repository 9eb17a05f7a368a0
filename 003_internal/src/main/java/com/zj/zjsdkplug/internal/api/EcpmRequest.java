// TODO
package com.zj.zjsdkplug.internal.api;

public class EcpmRequest {

    public void onSuccess(String data) {
    }

    public void onError(int i, String s, Throwable throwable) {
    }
}
