/*
 * Loads a floating ad of type 11 into a container supplied by the caller, on behalf of a user. The
 * constructor fixes the user, falling back to one built from the configured id, and creates the
 * AdRecord; loadAd calls load2, and the base class answers with onLoadError or onAdResponse.
 * onAdResponse takes one source from the first group and, when its platform is set, creates a
 * SuspendAdLoader that receives the listener directly. Errors reach the listener on the calling
 * thread, not through a handler.
 */
package com.zj.zjsdkplug.internal.content2;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjAdListener;
import com.zj.zjsdk.api.i.ISuspend;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.core.AdConfigManager;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.record.AdRecord;
import com.zj.zjsdkplug.internal.suspend.SuspendAdLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

public class SuspendAd extends AdLoader implements ISuspend {
    private final ViewGroup container;
    private final ZjAdListener listener;
    private final ZjUser user;

    public SuspendAd(final Activity activity, String posId, ViewGroup container, ZjUser user,
                     ZjAdListener listener) {
        super(posId);
        this.activityRef = new WeakReference<>(activity);
        super.adType = 11;
        if (user != null) {
            this.user = user;
        } else {
            // Tries ZjUser constructors in turn: four Strings, then three Strings and an int via
            // reflection, then no arguments. Each failure moves on to the next, and if all of them
            // fail the user stays null.
            ZjUser temp = null;
            try {
                temp = new ZjUser(AdConfigManager.getInstance().getUserId(), "", "", "");
            } catch (Throwable t) {
                try {
                    Class<?> clazz = ZjUser.class;
                    Constructor<?> constructor = clazz.getConstructor(String.class, String.class, String.class, int.class);
                    temp = (ZjUser) constructor.newInstance(AdConfigManager.getInstance().getUserId(), "", "", 0);
                } catch (Throwable tt) {
                    try {
                        Class<?> clazz = ZjUser.class;
                        Constructor<?> constructor = clazz.getConstructor();
                        temp = (ZjUser) constructor.newInstance();
                    } catch (Throwable ttt) {
                        temp = null;
                    }
                }
            }
            this.user = temp;
        }
        // With no user, the record falls back to the configured user id.
        this.request = new AdRecord(posId, super.adType, this.user != null ? this.user.userID : AdConfigManager.getInstance().getUserId());
        this.container = container;
        this.listener = listener;
        super.resetState();
    }

    public void loadAd() {
        load2();
    }

    @Override
    public void onLoadError(int errorType, String errorMessage) {
        if (listener != null) {
            listener.onZjAdError(new ZjAdError(errorType, errorMessage));
        }
    }

    @Override
    public void onAdResponse(AdSlotConfig slot) {
        try {
            // pop removes the entry it returns from groups and from that group's sources. A null
            // or empty collection throws and ends in the catch with 991004.
            AdSourceConfig firstSource = slot.groups.pop().sources.pop();
            // A blank platform gives error 992007 without any report.
            if (StringUtils.isNotBlank(firstSource.platform)) {
                reportCustomStatus(posId, 0);
                if (listener != null) {
                    // No reference to the loader is kept here, and without a listener no loader is
                    // created at all.
                    new SuspendAdLoader(activityRef.get(), posId, firstSource, user, container, listener);
                }
            } else {
                if (listener != null) {
                    listener.onZjAdError(new ZjAdError(992007, "渠道配置错误"));
                }
            }
        } catch (Throwable t) {
            Logger.error(t);
            if (listener != null) {
                listener.onZjAdError(new ZjAdError(991004, "广告配置异常"));
            }
        }
    }
}
