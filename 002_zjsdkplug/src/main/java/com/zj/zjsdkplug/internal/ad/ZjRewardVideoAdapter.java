/*
 * Serves a reward-video placement from one of two sources, chosen in loadAd. When params carry a
 * video URL, a CachedVideo built after a local verification is treated as loaded at once.
 * Otherwise a ZjDspFullVideoAd is created and loaded, and success waits for its video-cached
 * callback. show plays cachedAd when it is set and falls back to fullVideoAd. This adapter is the
 * DSP listener for both sources, since cachedAd receives it through setListener. Load errors and
 * cache success go to adConfig, while show, click, close and show-error events go to listener.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;

import com.zj.zjdsp.ad.ZjDspFullVideoAd;
import com.zj.zjdsp.ad.ZjDspRewardVideoAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.manager.AdManager;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.video.CachedVideo;
import com.zj.zjsdkplug.internal.video.LocalRewardLoader;

import java.lang.reflect.Constructor;

public class ZjRewardVideoAdapter extends AbstractInterstitialAd implements ZjDspRewardVideoAdListener {
    
    /**
     * Created only on the path where no video URL is configured.
     */
    private ZjDspFullVideoAd fullVideoAd;
    /**
     * When non-null, show plays this instead of fullVideoAd.
     */
    private CachedVideo cachedAd;
    private static final String errorTag = "-118";

    public ZjRewardVideoAdapter(Activity mActivity, AdRequester builder, WebHookAdapter listener,
                                String posId, AdSourceConfig adSource) {
        super(mActivity, builder, listener, posId, adSource);
    }

    private String getVideoUrl() {
        // lv_url_fix wins; lv_url is read only when the first is null or empty.
        String url = adSource.params.getString("lv_url_fix");
        if (TextUtils.isEmpty(url)) {
            url = adSource.params.getString("lv_url");
        }
        return url;
    }

    @Override
    public void show(ViewGroup container) {
        try {
            if (cachedAd != null) {
                // Unmuted and given this adapter as listener before showing, so its events reach
                // the callbacks below.
                cachedAd.setMuted(false);
                cachedAd.setListener(this);
                cachedAd.show(activityRef.get());
            } else {
                // There is no loaded check here; if fullVideoAd is null, the exception is reported
                // as 993002.
                fullVideoAd.showAd();
            }
        } catch (Throwable e) {
            Logger.error(errorTag, "showAd error", e);
            if (listener != null) {
                listener.onReceiveError(adSource, 993002, errorTag +
                        "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void loadAd() {
        if (adConfig == null) return;

        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        loaded = false;

        String path = getVideoUrl();
        if (StringUtils.isNotBlank(path)) {
            // 配置了视频地址时使用自定义视频
            try {
                // Only a true first value allows the cached video; its second value is handed to
                // CachedVideo, and success is reported synchronously without any callback.
                Pair<Boolean, String> parse = LocalRewardLoader.verify(0);
                if (parse.first) {
                    cachedAd = new CachedVideo(posId, 1, parse.second, path);
                    loaded = true;
                    adConfig.onSuccess(adSource, this);
                } else {
                    // Both a false verification and an exception during it produce 992014.
                    adConfig.onFailure(adSource, 992014, "文件校验失败");
                }
            } catch (Throwable e) {
                Logger.error(errorTag, "load ad error", e);
                adConfig.onFailure(adSource, 992014, "文件校验失败");
            }
        } else {
            try {
                // If the direct three-argument constructor throws, reflection tries a
                // four-argument one taking the activity, listener, posId and platform. If that
                // also fails, the outer catch reports 992002.
                try {
                    fullVideoAd = new ZjDspFullVideoAd(activityRef.get(), adSource.platform, this);
                } catch (Throwable ignore) {
                    Class<?> clz = Class.forName("com.zj.zjdsp.ad.ZjDspFullVideoAd");
                    Constructor<?> ctr = clz.getConstructor(Activity.class, ZjDspRewardVideoAdListener.class,
                            String.class, String.class);
                    fullVideoAd = (ZjDspFullVideoAd) ctr.newInstance(activityRef.get(), this, posId, adSource.platform);
                }

                // The app id is resolved in order: app_id, then pm_app_id, then the appId of
                // platform 10 in the AdManager config.
                String appId = adSource.params.getString("app_id");
                if (TextUtils.isEmpty(appId)) {
                    appId = adSource.params.getString("pm_app_id");
                }
                if (TextUtils.isEmpty(appId)) {
                    appId = AdManager.getInstance().getConfig().getPlatform(10).appId;
                }
                if (StringUtils.isNotBlank(appId)) {
                    try {
                        // Failure to set the app id is ignored and the load still runs.
                        fullVideoAd.setAppId(appId);
                    } catch (Throwable ignore) {
                    }
                }

                // Success arrives later through onRewardVideoAdVideoCached, not through
                // onRewardVideoAdLoaded.
                fullVideoAd.loadAd();
            } catch (Throwable e) {
                Logger.error(errorTag, "loadAd error", e);
                adConfig.onFailure(adSource, 992002, errorTag +
                        "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onRewardVideoAdShow() {
        if (listener != null) {
            // A single show event triggers both onProgressChanged and onOverrideUrl.
            listener.onProgressChanged(adSource);
            listener.onOverrideUrl(adSource, null);
        }
    }

    @Override
    public void onRewardVideoAdError(ZjDspAdError adError) {
        // Load errors go to adConfig; the event is recorded even when adConfig is null.
        if (adConfig != null) {
            adConfig.onFailure(adSource, adError.getErrorCode(), adError.getErrorMsg());
        }
        ImpressionLimiter.recordEvent(adSource, 4, adError.getErrorCode(),
                adError.getErrorMsg());
    }

    /**
     * Errors during display go to listener rather than adConfig, and are recorded as event type 4
     * either way.
     */
    public void onRewardVideoAdShowError(ZjDspAdError adError) {
        if (listener != null) {
            listener.onReceiveError(adSource, adError.getErrorCode(), adError.getErrorMsg());
        }
        ImpressionLimiter.recordEvent(adSource, 4, adError.getErrorCode(),
                adError.getErrorMsg());
    }

    @Override
    public void onRewardVideoAdClose() {
        if (listener != null) {
            listener.onPageFinish(adSource);
        }
    }

    @Override
    public void onRewardVideoAdClick() {
        if (listener != null) {
            listener.onPageStart(adSource);
        }
    }

    /**
     * Load completion alone is not success; the adapter waits for the video to be cached.
     */
    public void onRewardVideoAdLoaded(String adId) {
    }

    @Override
    public void onRewardVideoAdReward(String orderId) {
    }

    public void onRewardVideoAdVideoCached() {
        // On the DSP path this is the only place loaded becomes true and success is reported.
        if (adConfig == null) return;
        loaded = true;
        adConfig.onSuccess(adSource, this);
    }

    @Override
    public void onRewardVideoAdVideoComplete() {
    }
}
