/*
 * Adapts a DSP full-screen video ad, or a locally cached video, to the adapter's load and show
 * calls. loadAd picks the source: a non-blank local URL in the source extras uses the cache and
 * reports success at once, otherwise a DSP ad is built, given an app id and loaded, and success
 * arrives later through the video-cached callback. show reads the inherited adLoaded and adShown
 * flags through getShowState, then either plays the ad or reports a show error. The DSP callbacks
 * pass load outcomes to the requester and show, click, completion, reward and close events to the
 * webhook.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.zj.zjdsp.ad.ZjDspFullVideoAd;
import com.zj.zjdsp.ad.ZjDspRewardVideoAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.manager.AdManager;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.settings.AdSettings2;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.video.LocalVideoCache;
import com.zj.zjsdkplug.internal.video.LocalVideoPlayer;

import java.lang.ref.WeakReference;

public class DspFullVideoAdapter extends AbstractAdAdapter implements ZjDspRewardVideoAdListener {

    private static final String TAG = "-319";

    /**
     * Held weakly so the adapter does not keep the Activity alive; each use calls get(), which
     * returns null once it has been collected.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * 本地视频播放的静音状态
     */
    private final boolean mute;
    /**
     * Created only on the DSP path of loadAd.
     */
    private ZjDspFullVideoAd fullVideoAd;
    /**
     * Created only on a cache hit in loadAd; once non-null it takes precedence over fullVideoAd in
     * both getShowState and show.
     */
    private LocalVideoPlayer localVideo;

    public DspFullVideoAdapter(Activity activity, AdRequester adConfig, WebHookAdapter webHookAdapter, String posId, AdSourceConfig adSource, AdSettings2 adSettings2) {
        super(adConfig, webHookAdapter, posId, adSource);
        this.activityRef = new WeakReference<>(activity);
        mute = adSettings2.muted;
    }

    /**
     * @return 0 已show，1 可show，-1 不可show
     */
    private int getShowState() {
        // With a local player the state is 1 whatever adShown holds; for the DSP ad, loaded and
        // unshown gives 1, shown gives 0, and not yet cached gives -1.
        if (localVideo == null) {
            if (this.fullVideoAd != null && super.adLoaded) {
                return super.adShown ? 0 : 1;
            } else
                return -1;
        } else {
            return 1;
        }
    }

    /**
     * 尝试获取一个本地化视频url
     */
    private String getVideoUrl() {
        // lv_url_fix wins over lv_url when it is non-empty; an empty result sends loadAd down the
        // DSP path.
        String items = super.adSource.extras.getString("lv_url_fix");
        if (TextUtils.isEmpty(items))
            items = super.adSource.extras.getString("lv_url");
        return items;
    }

    @Override
    public void show(boolean imaginaryBidding) {
        int showState = getShowState();
        if (showState == 1) {
            try {
                // The flag is set before playing, so a show that throws still counts as shown for
                // the DSP ad.
                super.adShown = true;
                if (localVideo != null) {
                    localVideo.setMute(mute);
                    // The adapter registers itself, so the local player's events reach the webhook
                    // through the same callback methods as the DSP ad.
                    localVideo.setListener(this);
                    localVideo.show(activityRef.get());
                } else {
                    fullVideoAd.showAd();
                }
            } catch (Throwable e) {
                Logger.error(TAG, "showAd error", e);
                if (super.webHookAdapter != null) {
                    super.webHookAdapter.onShowError(super.adSource, 993002, TAG + '_' + e.getClass().getSimpleName());
                }
            }
        } else if (showState == 0) {
            if (super.webHookAdapter != null) {
                super.webHookAdapter.onShowError(super.adSource, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if (super.webHookAdapter != null) {
                super.webHookAdapter.onShowError(super.adSource, 993003, "广告过期，请重新请求");
            }
        }
    }

    @Override
    public void loadAd() {
        if (null == super.adConfig) {
            return;
        }

        // Checked before either path, so a missing or finishing Activity fails with 992012 and
        // nothing is created.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            super.adConfig.onFailure(super.adSource, 992012, "Activity为空或Finished");
            return;
        }

        String videoUrl = this.getVideoUrl();
        // With a local URL the DSP ad is never created. If the cache lookup is not a hit, a
        // failure is reported.
        if (StringUtils.isNotBlank(videoUrl)) {
            try {
                Pair<Boolean, String> cacheResult = LocalVideoCache.find(0);
                // On a hit, the pair's second value and the URL build the player and success is
                // reported at once, with no DSP callback; a miss or any exception reports 992014.
                if (cacheResult.first) {
                    localVideo = new LocalVideoPlayer(super.posId, 1, cacheResult.second, videoUrl);
                    super.adLoaded = true;
                    adConfig.onSuccess(super.adSource, this);
                } else {
                    adConfig.onFailure(super.adSource, 992014, "文件校验失败");
                }
            } catch (Throwable e) {
                Logger.error(TAG, "load ad error", e);
                adConfig.onFailure(super.adSource, 992014, "文件校验失败");
            }
        } else {
            try {
                try {
                    // If this three-argument constructor throws anything, the four-argument one is
                    // looked up reflectively and given posId, then slotId.
                    fullVideoAd = new ZjDspFullVideoAd(activityRef.get(), super.adSource.slotId, this);
                } catch (Throwable e) {
                    fullVideoAd = (ZjDspFullVideoAd) Class.forName("com.zj.zjdsp.ad.ZjDspFullVideoAd")
                            .getConstructor(Activity.class, ZjDspRewardVideoAdListener.class, String.class, String.class)
                            .newInstance(activityRef.get(), this, super.posId, super.adSource.slotId);
                }

                // The app id falls back from app_id to pm_app_id to platform config 10; it is
                // applied only if non-blank, and a failing setAppId does not stop the load.
                String appId = super.adSource.extras.getString("app_id");
                if (TextUtils.isEmpty(appId))
                    appId = super.adSource.extras.getString("pm_app_id");
                if (TextUtils.isEmpty(appId))
                    appId = AdManager.getInstance().getConfig().getPlatformConfig(10).appId;
                if (StringUtils.isNotBlank(appId)) {
                    try {
                        fullVideoAd.setAppId(appId);
                    } catch (Throwable ignored) {
                    }
                }
                // Both flags are cleared first, so a reused adapter cannot be shown until
                // onRewardVideoAdVideoCached marks it loaded again.
                super.adLoaded = false;
                super.adShown = false;
                fullVideoAd.loadAd();
            } catch (Throwable e) {
                Logger.error(TAG, "loadAd error", e);
                super.adConfig.onFailure(super.adSource, 992002, TAG + '_' + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onRewardVideoAdClick() {
        if (super.webHookAdapter != null)
            super.webHookAdapter.onClick(super.adSource);
    }

    @Override
    public void onRewardVideoAdClose() {
        if (super.webHookAdapter != null) {
            // A reward with a null payload is reported on every close, ahead of the close itself.
            super.webHookAdapter.onReward(super.adSource, null);
            super.webHookAdapter.onClose(super.adSource);
        }
    }

    @Override
    public void onRewardVideoAdError(ZjDspAdError zjDspAdError) {
        if (null != super.adConfig) {
            // A load error reaches the requester only when one exists, but it is recorded with
            // ImpressionLimiter either way.
            super.adConfig.onFailure(super.adSource, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
        }
        ImpressionLimiter.recordEvent(super.adSource, 4, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
    }

    public void onRewardVideoAdLoaded(String s) {

    }

    @Override
    public void onRewardVideoAdReward(String s) {
    }

    @Override
    public void onRewardVideoAdShow() {
        if (super.webHookAdapter != null)
            super.webHookAdapter.onShow(super.adSource);
    }

    public void onRewardVideoAdShowError(ZjDspAdError zjDspAdError) {
        if (super.webHookAdapter != null) {
            super.webHookAdapter.onShowError(super.adSource, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
        }
        ImpressionLimiter.recordEvent(super.adSource, 4, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
    }

    /**
     * The DSP path marks the ad loaded and reports success here; without a requester the flag
     * stays false and show reports 993003.
     */
    public void onRewardVideoAdVideoCached() {
        if (null != super.adConfig) {
            super.adLoaded = true;
            super.adConfig.onSuccess(super.adSource, this);
        }
    }

    @Override
    public void onRewardVideoAdVideoComplete() {
        if (super.webHookAdapter != null)
            super.webHookAdapter.onVideoComplete(super.adSource);
    }
}
