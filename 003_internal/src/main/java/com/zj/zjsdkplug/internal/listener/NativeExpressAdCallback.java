// TODO
package com.zj.zjsdkplug.internal.listener;
import android.view.View;

import com.zj.zjsdkplug.internal.config2.ItemConfig;

public interface NativeExpressAdCallback {

    void onError(ItemConfig adInfo, int code, String msg);

    void onView(View view);

    void onShow(ItemConfig adInfo);

    void onClick(ItemConfig adInfo);

    void onClose(ItemConfig adInfo);
}
