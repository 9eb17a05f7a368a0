// TODO
package com.zj.zjsdkplug.internal.request;

import com.zj.zjsdkplug.internal.config2.SlotConfig;

public class AdRequest2 {

    public void onSuccess(SlotConfig response) {
    }

    public void onFailure(int errorCode, String errorMsg, Throwable t) {
    }
}
