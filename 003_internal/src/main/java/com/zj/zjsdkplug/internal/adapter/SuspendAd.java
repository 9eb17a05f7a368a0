/*
 * Loads a suspend-style ad for a placement. The constructor settles a user and a report session,
 * loadAd starts the superclass load, and onAdLoaded turns the first configured item into a
 * SuspendAdView in the given container. Configuration and load errors reach the ZjAdListener as
 * ZjAdError codes when a listener is set.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjAdListener;
import com.zj.zjsdk.api.i.ISuspend;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.suspend.SuspendAdView;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

public class SuspendAd extends AdLoader implements ISuspend {
    public final ZjUser user;
    public final ViewGroup container;
    public final ZjAdListener listener;

    public SuspendAd(Activity ctx, String posId, ViewGroup container, ZjUser user, ZjAdListener listener) {
        super(posId);
        activityRef = new WeakReference<>(ctx);
        adType = 11;

        if (null != user) {
            this.user = user;
        } else {
            // Fall back to whichever ZjUser constructor the host SDK version provides
            ZjUser v = null;
            // The constructors are tried in order: four strings, then three strings and an int by
            // reflection, then no arguments; if all three throw, user stays null.
            try {
                v = new ZjUser(SdkConfig.getInstance().getUserId(), "", "", "");
            } catch (Throwable e) {
                try {
                    Constructor<?> con = ZjUser.class.getConstructor(String.class, String.class, String.class, int.class);
                    Object instance = con.newInstance(SdkConfig.getInstance().getUserId(), "", "", 0);
                    v = (ZjUser) instance;
                } catch (Throwable e1) {
                    try {
                        Constructor<?> con = ZjUser.class.getConstructor();
                        Object instance = con.newInstance();
                        v = (ZjUser) instance;
                    } catch (Throwable e2) {
                    }
                }
            }
            this.user = v;
        }
        // With a null user the session uses the SDK-wide user id.
        adSession = new AdReport(this.posId, this.adType, null != this.user ? this.user.userID : SdkConfig.getInstance().getUserId());
        this.container = container;
        this.listener = listener;
        resetAdState();
    }

    @Override
    public void loadAd() {
        loadAd2();
    }

    @Override
    public void onAdLoaded(SlotConfig slot) {
        try {
            // Takes the head of the first level's items by pop; anything thrown here, such as by
            // an empty list or a missing config value, ends as 991004.
            ItemConfig item = slot.levels.pop().items.pop();
            if (StringUtils.isNotBlank(item.name)) {
                reportCancel(posId, 0);
                if (null != listener) {
                    // The view is created but not kept, and only when a listener exists; the close
                    // button flag is true only when is_show_close_btn equals 1.
                    new SuspendAdView(
                            activityRef.get(), posId, item, user,
                            container, item.config.getInt("is_show_close_btn") == 1,
                            item.config.getString("tp_flag"), listener);
                }
            } else {
                if (null != listener) {
                    // A blank channel name means no view is built.
                    listener.onZjAdError(new ZjAdError(992007, "渠道配置错误"));
                }
            }
        } catch (Throwable e) {
            ZjLogger.logNonSdkException(e);
            if (null != listener) {
                listener.onZjAdError(new ZjAdError(991004, "广告配置异常"));
            }
        }
    }

    @Override
    public void onAdError(int errorCode, String msg) {
        // Errors from the superclass load go straight to the listener on the calling thread.
        if (null != listener) {
            listener.onZjAdError(new ZjAdError(errorCode, msg));
        }
    }
}
