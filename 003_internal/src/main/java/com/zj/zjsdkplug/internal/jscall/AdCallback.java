package com.zj.zjsdkplug.internal.jscall;

/**
 * Hands a result to the H5 page's script callback: a status and a text.
 */
public interface AdCallback {
    void onResult(String status, String tips);
}
