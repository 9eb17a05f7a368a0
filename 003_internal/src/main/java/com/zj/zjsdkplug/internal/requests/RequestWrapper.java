// TODO
package com.zj.zjsdkplug.internal.requests;

import java.util.LinkedList;

public class RequestWrapper {

    public void onSuccess(LinkedList<String> result) {
    }

    public void onFailure(int code, String msg, Throwable t) {
    }
}
