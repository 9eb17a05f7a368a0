/*
 * Shows a user-bound H5 page for a slot instead of a native ad. The constructor wraps the app
 * listener, falls back to a ZjUser made from the SDK's user id, and starts loading at once.
 * onAdLoaded pops one item from one level. If the item's name is not blank, it signals load and
 * opens an H5PageController using the item's close-button flag and tp_flag.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;

import com.zj.zjsdk.ZjUser;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.h5.H5ListenerWrapper;
import com.zj.zjsdkplug.internal.h5.H5PageController;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class UserAdLoader extends AdLoader {
    private H5ListenerWrapper adWrapper;
    private final ZjUser user;

    public UserAdLoader(Activity activity, String posId, ZjUser user, Object adListener) {
        super(posId);
        activityRef = new WeakReference<>(activity);
        adType = 11;
        if (null != user) {
            this.user = user;
        } else {
            // The other user fields are left as empty strings.
            this.user = new ZjUser(SdkConfig.getInstance().getUserId(), "", "", "");
        }
        adSession = new AdReport(this.posId, adType, this.user.userID);
        // If the wrapper rejects the listener, the constructor returns before loading, and
        // adWrapper stays null, so later callbacks do nothing.
        try {
            adWrapper = new H5ListenerWrapper(adListener);
        } catch (IllegalArgumentException e) {
            return;
        }
        resetAdState();
        loadAd2();
    }

    @Override
    public void onAdError(int code, String msg) {
        if (null != adWrapper) {
            adWrapper.notifyAdError(code, msg);
        }
    }

    @Override
    public void onAdLoaded(SlotConfig slotConfig) {
        try {
            // Empty levels, missing keys or bad config values throw here and are reported as
            // 991004 in the catch block.
            ItemConfig item = slotConfig.levels.pop().items.pop();
            if (StringUtils.isNotBlank(item.name)) {
                reportCancel(posId, 0);
                if (null != adWrapper) {
                    adWrapper.notifyAdLoad();
                    // The close button is shown only when is_show_close_btn equals 1.
                    new H5PageController(activityRef.get(), posId, item.name, user,
                            item.config.getInt("is_show_close_btn") == 1,
                            item.config.getString("tp_flag"), adWrapper);
                }
            } else {
                if (null != adWrapper) {
                    adWrapper.notifyAdError(992007, "渠道配置错误");
                }
            }
        } catch (Throwable e) {
            ZjLogger.logNonSdkException(e);
            if (null != adWrapper) {
                adWrapper.notifyAdError(991004, "广告配置异常");
            }
        }
    }

}
