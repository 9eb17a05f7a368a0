/*
 * Loads a search ad placement by handing the app a SearchAdImpl built from the first item of the
 * slot's first level, with no waterfall. loadAd requires a user id, then resets state and starts
 * loading. The config arrives in onAdLoaded, and every failure reaches the app through
 * listener.onError.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.text.TextUtils;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjSearchAd;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.search.SearchAdImpl;
import com.zj.zjsdkplug.internal.session.AdReport;

public class SearchAd extends AdLoader {
    public final ZjSearchAd.LoadListener listener;

    public SearchAd(String posId, String userId, ZjSearchAd.LoadListener listener) {
        super(posId);
        adType = 16;
        adSession = new AdReport(this.posId, 16, userId);
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(SlotConfig conf) {
        // Any exception, such as empty levels or items lists, becomes error 991004. Stage 0 is
        // reported even without a listener; stage 1 only when a listener is present.
        try {
            ItemConfig config = conf.levels.get(0).items.get(0);
            reportDismiss(config);
            AdReporter.report(config, 0);
            if (listener != null) {
                AdReporter.report(config, 1);
                listener.onLoad(new SearchAdImpl(posId, adSession.userId, config));
            }
        } catch (Throwable ignore) {
            if (listener != null) {
                listener.onError(new ZjAdError(991004, "广告配置异常"));
            }
        }
    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onError(new ZjAdError(errorCode, errorMsg));
        }
    }

    public void loadAd() {
        // The user id comes from the constructor; null or empty fails at once with 992015 and
        // nothing is loaded.
        if (TextUtils.isEmpty(adSession.userId)) {
            if (listener != null) {
                listener.onError(new ZjAdError(992015, "UserId不能为空"));
            }
        } else {
            resetAdState();
            loadAd2();
        }
    }
}
