// TODO
package com.zj.zjsdkplug.internal.jscall;

public interface AdCallback {

    void onResult(String status, String tips);
}
