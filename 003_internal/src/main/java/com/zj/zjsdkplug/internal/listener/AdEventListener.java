// TODO
package com.zj.zjsdkplug.internal.listener;
import android.view.View;

import com.zj.zjsdkplug.internal.config2.ItemConfig;

public class AdEventListener {

    public void onClick(ItemConfig request) {
    }

    public void onShow(ItemConfig request) {
    }

    public void onView(View view) {
    }

    public void onError(ItemConfig request, int code, String message) {
    }
}
