/*
 * Loads and shows a reward video from one of two sources: a locally cached video when the ad
 * source has a video URL, otherwise the DSP SDK's reward video ad. loadAd picks the path, and each
 * path ends by setting loaded and calling adConfig.onSuccess. The local path reports synchronously
 * inside loadAd, while the SDK path reports from onRewardVideoAdVideoCached. showAd checks
 * getAdState and shows whichever object exists. Both sources report back through the same listener
 * methods, which forward show, click, reward, completion and close events to webHook.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.zj.zjdsp.ad.ZjDspRewardVideoAd;
import com.zj.zjdsp.ad.ZjDspRewardVideoAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.manager.AdManager;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.settings.AdSettings2;
import com.zj.zjsdkplug.internal.video.CachedVideo;
import com.zj.zjsdkplug.internal.video.LocalRewardLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

/**
 * ZjDsp 激励视频
 */
public class ZjDspRewardVideoAdapter extends AbstractAdAdapter implements ZjDspRewardVideoAdListener {

    private final WeakReference<Activity> activityRef;
    private ZjDspRewardVideoAd rewardVideoAd;
    /**
     * Set only by the local-video path of loadAd. While it is non-null, it takes precedence over
     * rewardVideoAd for both the state check and showing.
     */
    private CachedVideo cachedAd;
    /**
     * Read from settings once, at construction, and applied to the cached video at show time.
     */
    private final boolean muted;
    private static final String TAG = "-320";

    public ZjDspRewardVideoAdapter(Activity activity, AdRequester adRequester, WebHookAdapter webHook, String posId, AdSourceConfig adSourceConfig, AdSettings2 settings) {
        super(adRequester, webHook, posId, adSourceConfig);
        activityRef = new WeakReference<>(activity);
        muted = settings.muted;
    }

    /**
     * For the SDK ad, the states mean -1 not loaded, 0 already shown or invalid, and 1 showable,
     * with an isValid exception counted as showable. Once cachedAd exists, the result is 1
     * whatever shown says.
     */
    private int getAdState() {
        if (cachedAd == null) {
            if (this.rewardVideoAd == null || !super.loaded)
                return -1;
            if (super.shown)
                return 0;
            try {
                return this.rewardVideoAd.isValid() ? 1 : 0;
            } catch (Throwable ignored) {
                return 1;
            }
        }
        return 1;
    }

    /**
     * lv_url_fix takes priority. lv_url is used only when the fixed value is null or empty, and
     * the result can still be empty.
     */
    private String getLvUrl() {
        String lvUrl = this.adSource.params.getString("lv_url_fix");
        if (TextUtils.isEmpty(lvUrl)) {
            lvUrl = this.adSource.params.getString("lv_url");
        }
        return lvUrl;
    }

    @Override
    public void showAd(boolean popup) {
        int state = getAdState();
        if (state == 1) {
            try {
                // shown is set before the show call, so a show that throws still counts as shown.
                // A later showAd on the SDK ad then reports 993004.
                super.shown = true;
                if (cachedAd != null) {
                    // Mute and listener are applied just before showing, so the cached player's
                    // callbacks reach this adapter's listener methods.
                    cachedAd.setMuted(muted);
                    cachedAd.setListener(this);
                    cachedAd.show(activityRef.get());
                } else {
                    this.rewardVideoAd.showAD(activityRef.get());
                }
            } catch (Throwable e) {
                Logger.error(TAG, "showAd error", e);
                if (super.webHook != null) {
                    super.webHook.onReceiveError(adSource, 993002, TAG + "_" + e.getClass().getSimpleName());
                }
            }
        } else if (state == 0) {
            if (super.webHook != null) {
                super.webHook.onReceiveError(adSource, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if (super.webHook != null) {
                super.webHook.onReceiveError(adSource, 993003, "广告过期，请重新请求");
            }
        }
    }

    /**
     * Loading alone does not report success; the SDK path waits for the video-cached callback
     * instead.
     */
    public void onRewardVideoAdLoaded(String s) {
    }

    @Override
    public void loadAd() {
        if (adConfig == null) {
            return;
        }
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        // A non-blank video URL sends the load down the local path, which returns before any SDK
        // ad is created.
        String lvUrl = getLvUrl();
        if (StringUtils.isNotBlank(lvUrl)) {
            try {
                // The pair's second value is combined with posId, the URL and the lv_sd parameter
                // to build the CachedVideo.
                Pair<Boolean, String> result = LocalRewardLoader.load(0);
                // When the local load reports false, a failure is sent to adConfig.
                if (result.first) {
                    String lf = this.adSource.params.getString("lv_sd");
                    this.cachedAd = new CachedVideo(posId, 0, result.second, lvUrl, lf);
                    super.loaded = true;
                    adConfig.onSuccess(adSource, this);
                } else {
                    adConfig.onFailure(adSource, 992014, "文件校验失败");
                }
            } catch (Throwable e) {
                Logger.error(TAG, "load ad error", e);
                adConfig.onFailure(adSource, 992014, "文件校验失败");
            }
            return;
        }
        try {
            // The three-argument constructor is tried first. If it throws, reflection calls a
            // four-argument constructor that takes the listener, posId and platform in a different
            // order.
            try {
                rewardVideoAd = new ZjDspRewardVideoAd(activityRef.get(), super.adSource.platform, this);
            } catch (Throwable ignored) {
                // Fall back to the older constructor signature
                Class<?> clazz = Class.forName("com.zj.zjdsp.ad.ZjDspRewardVideoAd");
                Constructor<?> constructor = clazz.getConstructor(Activity.class, ZjDspRewardVideoAdListener.class, String.class, String.class);
                rewardVideoAd = (ZjDspRewardVideoAd) constructor.newInstance(activityRef.get(), this, posId, adSource.platform);
            }
            // The app id falls back from app_id, to pm_app_id, to the appId of source 10 in the
            // AdManager source set. A blank result skips setAppId, and setAppId errors are
            // ignored.
            String localAppId = adSource.params.getString("app_id");
            if (TextUtils.isEmpty(localAppId)) {
                localAppId = adSource.params.getString("pm_app_id");
            }
            if (TextUtils.isEmpty(localAppId)) {
                localAppId = AdManager.getInstance().getSourceSet().getSource(10).appId;
            }
            if (StringUtils.isNotBlank(localAppId)) {
                try {
                    rewardVideoAd.setAppId(localAppId);
                } catch (Throwable ignored) {
                }
            }
            // Flags are reset only after the ad object exists and just before loadAd, so
            // getAdState stays -1 until the cached callback.
            this.loaded = false;
            this.shown = false;
            rewardVideoAd.loadAd();
        } catch (Throwable e) {
            Logger.error(TAG, "loadAd error", e);
            adConfig.onFailure(adSource, 992002, TAG + "_" + e.getClass().getSimpleName());
        }
    }

    public void onRewardVideoAdVideoCached() {
        // loaded is set only when adConfig exists, matching the early return in loadAd.
        if (adConfig != null) {
            super.loaded = true;
            adConfig.onSuccess(adSource, this);
        }
    }

    @Override
    public void onRewardVideoAdShow() {
        if (webHook != null) {
            webHook.onProgressChanged(adSource);
        }
    }

    public void onRewardVideoAdShowError(ZjDspAdError adError) {
        // Show errors go to webHook with the SDK's code, but the ImpressionLimiter record is made
        // even when webHook is null.
        if (webHook != null) {
            webHook.onReceiveError(adSource, adError.getErrorCode(), adError.getErrorMsg());
        }
        ImpressionLimiter.recordEvent(this.adSource, 4, adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onRewardVideoAdReward(String s) {
        // The reward is forwarded as onOverrideUrl, the same event the interstitial adapter sends
        // for its rewards.
        if (webHook != null) {
            webHook.onOverrideUrl(adSource, null);
        }
    }

    @Override
    public void onRewardVideoAdError(ZjDspAdError adError) {
        // Load errors go to adConfig with the SDK's own code and message, and the event is
        // recorded even without adConfig.
        if (adConfig != null) {
            adConfig.onFailure(adSource, adError.getErrorCode(), adError.getErrorMsg());
        }
        ImpressionLimiter.recordEvent(this.adSource, 4, adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onRewardVideoAdVideoComplete() {
        if (webHook != null) {
            webHook.onClose(adSource);
        }
    }

    @Override
    public void onRewardVideoAdClose() {
        if (webHook != null) {
            webHook.onPageFinish(adSource);
        }
    }

    @Override
    public void onRewardVideoAdClick() {
        if (webHook != null) {
            webHook.onPageStart(adSource);
        }
    }

}
