/*
 * Loads a novel reading view for a given novel id and hands that view to a ZjNovelTraceListener.
 * loadAd stores the id and starts the base load. onAdLoaded builds a platform loader from the
 * first configured item. callback receives its result, keeps the returned View in adView, and
 * posts code 1. The main-thread handler delivers code 1 as onZjAdLoad with adView and code 2 as
 * onZjAdError.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNovelTraceListener;
import com.zj.zjsdk.api.i.INovel;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener2;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.novel.DefaultNovelPlat;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.util.ErrorUtils;

import java.lang.ref.WeakReference;

public class NovelAd extends AdLoader implements INovel {

    public final com.zj.zjsdkplug.internal.adcore.AdLoadListener2 callback;
    public final ZjNovelTraceListener listener;
    public final Handler handler;
    public View adView;
    /**
     * Read in onAdLoaded, so it must be set before the slot config arrives; loadAd(String) does
     * this.
     */
    public String novelId;

    public NovelAd(Activity activity, String posId, ZjNovelTraceListener listener) {
        super(posId);
        super.activityRef = new WeakReference<>(activity);
        super.adType = 15;
        super.adSession = new AdReport(super.posId, 15, SdkConfig.getInstance().getAppId());
        this.listener = listener;
        // Code 2 expects a ZjAdError payload, and each post of code 2 in this class supplies one.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                switch(msg.what) {
                    case 1:
                        NovelAd.this.listener.onZjAdLoad(NovelAd.this.adView);
                        break;
                    case 2:
                        NovelAd.this.listener.onZjAdError((ZjAdError)msg.obj);
                }

                return false;
            }
        });
        this.callback = new AdLoadListener2() {
            @Override
            public void onLoaded(ItemConfig config, com.zj.zjsdkplug.internal.base.AdLoader<?> platformAd) {
                AdReport report = NovelAd.this.adSession;
                report.itemType = config.type;
                report.itemName = config.name;

                try {
                    Object adObject = platformAd.getAd();
                    // If the ad object is not a View, no message is posted.
                    if (adObject instanceof View) {
                        NovelAd.this.adView = (View)adObject;
                        NovelAd.this.sendMessage(NovelAd.this.handler, 1);
                    }
                } catch (Throwable t) {
                    NovelAd.this.sendMessage(NovelAd.this.handler, 2, new ZjAdError(992010, "回调类型异常"));
                }

            }

            @Override
            public void onFailed(ItemConfig config, int errorCode, String errorMessage, boolean shouldReport) {
                if (shouldReport) {
                    NovelAd.this.reportFailure(config, errorCode, errorMessage);
                }

                NovelAd.this.sendMessage(NovelAd.this.handler, 2, new ZjAdError(errorCode, ErrorUtils.getErrorMessage(errorMessage)));
            }

            @Override
            public void onStart(ItemConfig config) {
                NovelAd.this.reportDismiss(config);
                AdReporter.report(config, 0);
            }
        };
    }

    @Override
    public void onAdError(int errorCode, String errorMessage) {
        sendMessage(this.handler, 2, new ZjAdError(errorCode, errorMessage));
    }

    @Override
    public void onAdLoaded(SlotConfig slotConfig) {
        try {
            // As in the news flow, only the first item of the first level is tried.
            ItemConfig config = slotConfig.levels.get(0).items.get(0);
            com.zj.zjsdkplug.internal.base.AdLoader plat = null;
            // Only type 4 is supported. Any other type fails without reporting; for example, type
            // 9 gives 992005 with the message "unknown novel plat 9".
            if (config.type == 4) {
                plat = new DefaultNovelPlat(super.activityRef.get(), this.callback, super.posId, this.novelId, config, this.listener);
            }

            if (plat != null) {
                // Setup and the start report run only after a platform loader exists.
                this.initPlatform(config);
                this.callback.onStart(config);
                plat.loadAd();
            } else {
                this.callback.onFailed(config, 992005, "unknown novel plat " + config.type, false);
            }
        } catch (Throwable t) {
            // Missing levels or items, or any exception while building the platform, become 991004
            // with no item attached.
            this.callback.onFailed(null, 991004, "广告配置异常", false);
        }

    }

    public void loadAd(String novelId) {
        // Stored before loadAd2, so the platform built in onAdLoaded receives this id.
        this.novelId = novelId;
        this.resetAdState();
        this.loadAd2();
    }
}
