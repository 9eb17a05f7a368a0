// TODO
package com.zj.zjsdkplug.internal.request;

import org.json.JSONArray;

public class HttpRequest {

    public void onFailure(int errorCode, String msg, Throwable error) {
    }

    public void onSuccess(JSONArray data) {
    }
}
