/*
 * Adapts a rewarded video from one of two sources to the plugin's BaseAdAdapter contract. When the
 * source params carry a video URL it uses a locally cached video; otherwise it uses a
 * ZjDspRewardVideoAd from the zjdsp library. loadAd picks the path: the local path validates a
 * file and reports success at once. The remote path builds and configures the ad, falling back to
 * reflection when constructors or setters are unavailable, and then waits for
 * onRewardVideoAdVideoCached. show consults checkAdStatus and prefers the local video when one
 * exists, while this adapter listens to both sources and relays their callbacks to the
 * WebHookAdapter with adSource.
 */
package com.zj.zjsdkplug.internal.adapter2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.zj.zjdsp.ad.ZjDspRewardVideoAd;
import com.zj.zjdsp.ad.ZjDspRewardVideoAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.local.CachedVideo;
import com.zj.zjsdkplug.internal.local.LocalRewardLoader;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.manager.AdManager;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.setting.AdConfig3;

import java.lang.ref.WeakReference;

public class ZjRewardVideoAdapter extends BaseAdAdapter implements ZjDspRewardVideoAdListener {
    private static final String logTag = "-216";
    private final WeakReference<Activity> activityRef;
    /**
     * Set only by the local path of loadAd; while it is non-null, show and checkAdStatus use it
     * instead of zjRewardAd.
     */
    private CachedVideo localAd;
    private ZjDspRewardVideoAd zjRewardAd;

    public ZjRewardVideoAdapter(Activity activity, AdRequester adConfig, WebHookAdapter listener, String posId, AdSourceConfig source, AdConfig3 config) {
        super(adConfig, listener, posId, source, config);
        this.activityRef = new WeakReference<>(activity);
        // Base-class extras map; it is handed to the listener's onOverrideUrl when a reward is
        // reported.
        this.extras.put("type", 3);
    }

    @Override
    public void loadAd() {
        // Cleared first so a reload cannot report ready before its own success; the local path and
        // onRewardVideoAdVideoCached set it again.
        this.loaded = false;
        if (this.adConfig == null) {
            return;
        }
        Activity activity = this.activityRef.get();
        // Both paths need a live Activity, so a missing or finishing one fails at once with 992012
        // and nothing is created.
        if (activity == null || activity.isFinishing()) {
            this.adConfig.onFailure(this.adSource, 992012, "Activity为空或Finished");
            return;
        }
        String videoUrl = getVideoUrl();
        // A non-blank URL (lv_url_fix, else lv_url) selects the local cached-video path; otherwise
        // the remote ad is requested.
        if (StringUtils.isNotBlank(videoUrl)) {
            try {
                // In the returned pair, first says whether the file passed and second is passed to
                // CachedVideo along with the URL and the lv_sd param. Success is then reported
                // synchronously, with no later cache callback.
                Pair<Boolean, String> pair = LocalRewardLoader.validateFile(0);
                if (pair.first) {
                    this.localAd = new CachedVideo(this.posId, 0, pair.second, videoUrl, this.adSource.params.getString("lv_sd"));
                    this.loaded = true;
                    this.adConfig.onSuccess(this.adSource, this);
                } else {
                    this.adConfig.onFailure(this.adSource, 992014, "文件校验失败");
                }
            } catch (Throwable error) {
                Logger.error(logTag, "load ad error", error);
                // Any exception during validation or construction is reported with the same 992014
                // code as a failed check.
                this.adConfig.onFailure(this.adSource, 992014, "文件校验失败");
            }
        } else {
            try {
                // The three-argument constructor is tried first. If it throws, the four-argument
                // one that also takes posId is looked up by reflection, and only if that also
                // fails does the load end with 992002.
                this.zjRewardAd = new ZjDspRewardVideoAd(activity, this.adSource.platform, this);
            } catch (Throwable ctorError) {
                // fall back to the four-argument constructor via reflection
                try {
                    this.zjRewardAd = (ZjDspRewardVideoAd) Class.forName("com.zj.zjdsp.ad.ZjDspRewardVideoAd")
                            .getConstructor(new Class[]{Activity.class, ZjDspRewardVideoAdListener.class, String.class, String.class})
                            .newInstance(new Object[]{activity, this, this.posId, this.adSource.platform});
                } catch (Throwable error2) {
                    Logger.error(logTag, "loadAd error", error2);
                    this.adConfig.onFailure(this.adSource, 992002, "-216_" + error2.getClass().getSimpleName());
                    return;
                }
            }

            try {
                // The app id is resolved in order: app_id, then pm_app_id, then the platform of
                // config source 10. For example, when app_id is empty and pm_app_id is set,
                // pm_app_id is used.
                String appId = this.adSource.params.getString("app_id");
                if (TextUtils.isEmpty(appId)) {
                    appId = this.adSource.params.getString("pm_app_id");
                }
                if (TextUtils.isEmpty(appId)) {
                    appId = AdManager.getInstance().getConfig().getSource(10).platform;
                }
                // setAppId and setVolumeOn failures are each swallowed so the load continues; only
                // an exception while resolving the id reaches the outer catch and fails the load
                // with 992002.
                if (StringUtils.isNotBlank(appId)) {
                    try {
                        this.zjRewardAd.setAppId(appId);
                    } catch (Throwable ignored) {
                        // ignored
                    }
                }

                try {
                    this.zjRewardAd.setVolumeOn(this.config.volumeOn);
                } catch (Throwable ignored) {
                    // ignored
                }
            } catch (Throwable configError) {
                Logger.error(logTag, "loadAd error", configError);
                this.adConfig.onFailure(this.adSource, 992002, "-216_" + configError.getClass().getSimpleName());
                return;
            }

            ZjDspRewardVideoAd.RewardOptions options = null;
            // Reward settings go in as one RewardOptions object. If that throws, the same four
            // values are applied through individual setters by reflection, and if that fails too
            // the load continues without them.
            try {
                options = new ZjDspRewardVideoAd.RewardOptions();
                options.userId = this.config.userId;
                options.rewardName = this.config.rewardName;
                options.rewardAmount = this.config.rewardAmount;
                options.extra = this.config.extraData;
                this.zjRewardAd.setRewardOptions(options);
            } catch (Throwable optionsError) {
                try {
                    this.zjRewardAd.getClass().getMethod("setUserId", String.class).invoke(this.zjRewardAd, this.config.userId);
                    this.zjRewardAd.getClass().getMethod("setRewardName", String.class).invoke(this.zjRewardAd, this.config.rewardName);
                    this.zjRewardAd.getClass().getMethod("setRewardAmount", Integer.TYPE).invoke(this.zjRewardAd, this.config.rewardAmount);
                    this.zjRewardAd.getClass().getMethod("setExtra", String.class).invoke(this.zjRewardAd, this.config.extraData);
                } catch (Throwable ignored) {
                }
            }

            try {
                // Success arrives later through onRewardVideoAdVideoCached; only a synchronous
                // throw here is reported, as 992002.
                this.zjRewardAd.loadAd();
            } catch (Throwable error3) {
                Logger.error(logTag, "loadAd error", error3);
                this.adConfig.onFailure(this.adSource, 992002, "-216_" + error3.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void showOnCurrentActivity() {
        show(this.activityRef.get());
    }

    @Override
    public void show(Activity activity) {
        int checkAdStatus = checkAdStatus();
        if (checkAdStatus == 1) {
            try {
                if (this.listener != null) {
                    // onHide fires before the show call, so it runs even if showing then throws.
                    this.listener.onHide(this.adSource);
                }
                if (this.localAd != null) {
                    // The local video gets its volume setting and this adapter as its listener
                    // just before showing, so its events arrive through the callbacks below.
                    this.localAd.setVolumeOn(this.config.volumeOn);
                    this.localAd.setAdListener(this);
                    this.localAd.show(this.activityRef.get());
                } else {
                    this.zjRewardAd.showAD(this.activityRef.get());
                }
            } catch (Throwable error) {
                Logger.error(logTag, "showAd error", error);
                if (this.listener != null) {
                    this.listener.onReceiveError(this.adSource, 993002, "-216_" + error.getClass().getSimpleName());
                }
            }
        } else if (checkAdStatus == 0) {
            if (this.listener != null) {
                this.listener.onReceiveError(this.adSource, 993004, "广告已展示过，请重新请求");
            }
        } else if (this.listener != null) {
            this.listener.onReceiveError(this.adSource, 993003, "广告过期，请重新请求");
        }
    }

    // 1: ready to show, 0: no longer valid, -1: not loaded
    private int checkAdStatus() {
        boolean valid;
        // A local video counts as ready whenever it exists, without consulting loaded.
        if (this.localAd == null) {
            if (this.zjRewardAd == null || !this.loaded) {
                return -1;
            }
            try {
                valid = this.zjRewardAd.isValid();
            } catch (Throwable ignored) {
                // If isValid throws, the remote ad is assumed to be valid.
                valid = true;
            }
            return valid ? 1 : 0;
        }
        return 1;
    }

    private String getVideoUrl() {
        String lvUrlFix = this.adSource.params.getString("lv_url_fix");
        // lv_url_fix overrides lv_url whenever it is non-empty; a blank result makes loadAd take
        // the remote path.
        return TextUtils.isEmpty(lvUrlFix) ? this.adSource.params.getString("lv_url") : lvUrlFix;
    }

    public void onRewardVideoAdLoaded(String s) {
    }

    public void onRewardVideoAdVideoCached() {
        if (this.adConfig != null) {
            // This is the only success report on the remote path, and setting loaded is what lets
            // checkAdStatus return ready.
            this.loaded = true;
            this.adConfig.onSuccess(this.adSource, this);
        }
    }

    @Override // com.zj.zjdsp.ad.ZjDspRewardVideoAdListener
    public void onRewardVideoAdShow() {
        if (this.listener != null) {
            this.listener.onProgressChanged(this.adSource);
        }
    }

    public void onRewardVideoAdShowError(ZjDspAdError error) {
        if (this.listener != null) {
            this.listener.onReceiveError(this.adSource, error.getErrorCode(), error.getErrorMsg());
        }
        // Show errors go to the listener when one is set, and the event is recorded either way.
        ImpressionLimiter.recordEvent(this.adSource, 4, error.getErrorCode(), error.getErrorMsg());
    }

    @Override // com.zj.zjdsp.ad.ZjDspRewardVideoAdListener
    public void onRewardVideoAdReward(String s) {
        if (this.listener != null) {
            this.listener.onOverrideUrl(this.adSource, this.extras);
        }
    }

    @Override // com.zj.zjdsp.ad.ZjDspRewardVideoAdListener
    public void onRewardVideoAdVideoComplete() {
        if (this.listener != null) {
            this.listener.onClose(this.adSource);
        }
    }

    @Override // com.zj.zjdsp.ad.ZjDspRewardVideoAdListener
    public void onRewardVideoAdClick() {
        if (this.listener != null) {
            this.listener.onPageStart(this.adSource);
        }
    }

    @Override // com.zj.zjdsp.ad.ZjDspRewardVideoAdListener
    public void onRewardVideoAdClose() {
        if (this.listener != null) {
            this.listener.onPageFinish(this.adSource);
        }
    }

    @Override // com.zj.zjdsp.ad.ZjDspRewardVideoAdListener
    public void onRewardVideoAdError(ZjDspAdError error) {
        if (this.adConfig != null) {
            this.adConfig.onFailure(this.adSource, error.getErrorCode(), error.getErrorMsg());
        }
        // Load errors reach the requester only while adConfig is set, but the event is recorded
        // either way.
        ImpressionLimiter.recordEvent(this.adSource, 4, error.getErrorCode(), error.getErrorMsg());
    }
}
