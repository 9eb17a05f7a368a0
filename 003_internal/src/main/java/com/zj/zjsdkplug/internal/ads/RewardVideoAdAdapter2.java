/*
 * Adapts a reward video to the plugin's showable and bidding ad contract through one of two paths
 * chosen in loadAd. If the item config holds a load URL, it creates a RewardVideoAdCore in a cache
 * directory and reports success at once. show then opens that core on an Activity. Otherwise it
 * builds a ZjDspFullVideoAd, configures it from item config keys and loads it. The video-cached
 * callback then counts as load success. Which of loader or fullVideoAd is set, plus the loaded and
 * shown flags, drives _getAdState. Bid results go only to the DSP ad.
 */
package com.zj.zjsdkplug.internal.ads;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.zj.zjdsp.ad.ZjDspFullVideoAd;
import com.zj.zjdsp.ad.ZjDspRewardVideoAdListener;
import com.zj.zjdsp.ad.assist.AdExposureFailedReason;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config.ConfigManager;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.reward2.CacheDirHelper;
import com.zj.zjsdkplug.internal.reward2.RewardVideoAdCore;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class RewardVideoAdAdapter2 extends ShowableAd implements ZjDspRewardVideoAdListener, RewardVideoAdCore.Listener, BiddingAd {
    public static final String TAG = "-319";
    public final WeakReference<Activity> activityRef;
    /**
     * Read from adConfig.bidding once and passed to the core at show time.
     */
    public final boolean bidEnabled;
    public ZjDspFullVideoAd fullVideoAd;
    /**
     * Non-null only on the URL path, which makes _getAdState return 1 on every call.
     */
    public RewardVideoAdCore loader;
    public int bidEcpm;

    public RewardVideoAdAdapter2(Activity act, AdLoader adLoader, AdCallback adCallback, String adCode, ItemConfig item, AdConfig adConfig) {
        super(adLoader, adCallback, adCode, item);
        this.activityRef = new WeakReference<>(act);
        this.bidEnabled = adConfig.bidding;
    }

    @Override
    public int getBidEcpm() {
        return bidEcpm;
    }

    @Override
    public void onError(int adCode, String msg) {
        if (this.listener != null) this.listener.onError(this.item, adCode, msg);
        AdReporter.report(this.item, 4, adCode, msg);
    }

    @Override
    public void notifyBidResult(boolean isWin, int secondPrice, int highestRejectedPrice, int loseReason, int adnId) {
        try {
            if (fullVideoAd != null && isWin) {
                bidEcpm = secondPrice;
                // On a win, the second price is both stored locally and passed to the DSP ad with
                // the highest rejected price.
                fullVideoAd.setBidEcpm(secondPrice, highestRejectedPrice);
            } else if (fullVideoAd != null) {
                // A loss becomes a code and reason pair for the DSP ad's exposure-failed report.
                Pair<Integer, AdExposureFailedReason> failedReason = BiddingCodes.buildExposureFailed(adnId, loseReason, secondPrice);
                fullVideoAd.reportAdExposureFailed(failedReason.first, failedReason.second);
            }
        } catch (Throwable e) {
            ZjLogger.logWarnWithStack(TAG, "", e);
        }
    }

    @Override
    public int getEcpm() {
        try {
            // The URL path has no DSP ad, so it always yields -2.
            if (fullVideoAd != null) return fullVideoAd.getEcpm();
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(TAG, "", e);
        }
        return -2;
    }

    @Override
    public String getPosId() {
        return item != null ? item.name : "";
    }

    @Override
    public void show(Activity act) {
        int state = _getAdState();
        if (state == 1) { //展示
            try {
                // Marked shown before opening, but on the URL path _getAdState ignores shown, so
                // that path stays showable.
                shown = true;
                if (loader != null) {
                    // The Activity passed to show is used first, with the constructor's Activity
                    // as the fallback.
                    Activity ac = act == null ? activityRef.get() : act;
                    if (ac != null && !ac.isFinishing()) {
                        loader.setLoaded(bidEnabled);
                        loader.setListener(this);
                        loader.openAd(ac);
                    } else {
                        if (listener != null) {
                            listener.onError(item, 992012, "Activity为空或Finished");
                        }
                    }
                } else fullVideoAd.showAd();
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "showAd error", e);
                if (listener != null)
                    ErrorReporter.report(e, "", listener, item, 993002);
            }

        } else if (state == 0) {
            if (listener != null)
                listener.onError(item, 993004, "广告已展示过，请重新请求");
        } else {
            if (listener != null)
                listener.onError(item, 993003, "");
        }
    }

    @Override
    public void loadAd() {
        if (adLoader != null) {
            // 判断Activity是否已销毁
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                adLoader.onFailure(item, 992012, "Activity为空或Finished");
                return;
            }
            //load
            String lv_url = getLoadUrl();
            // A configured URL takes the core path and never touches the DSP SDK.
            if (StringUtils.isNotBlank(lv_url)) {
                try {
                    // 获取缓存目录
                    Pair<Boolean, String> cacheDirResult = CacheDirHelper.ensureCacheDir(0);
                    if (cacheDirResult.first) {
                        loader = new RewardVideoAdCore(posId, 1, cacheDirResult.second, lv_url, "");
                        // Success is reported inside loadAd itself, without waiting for any
                        // callback.
                        loaded = true;
                        adLoader.onLoaded(item, this);
                    } else {
                        adLoader.onFailure(item, 992014, "文件校验失败");
                    }
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(TAG, "load ad error", e);
                    // An exception and a failed directory check report the same code 992014.
                    adLoader.onFailure(item, 992014, "文件校验失败");
                }
                // The return keeps the DSP path from also running.
                return;
            }

            // load
            try {
                try {
                    // item.name is passed as the DSP placement.
                    fullVideoAd = new ZjDspFullVideoAd(activityRef.get(), item.name, this);
                } catch (Throwable ex) {
                    fullVideoAd =
                            (ZjDspFullVideoAd) Class.forName("").getConstructor(Activity.class,
                                    ZjDspRewardVideoAdListener.class, String.class, String.class).
                                    newInstance(activityRef.get(), this, posId, item.name);
                }
                String s = item.config.getString("app_id");
                if (TextUtils.isEmpty(s)) s = item.config.getString("pm_app_id");
                // The app id is looked up in order: app_id, then pm_app_id, then the appId of
                // platform info 10.
                if (TextUtils.isEmpty(s)) s = ConfigManager.ManagerHolder.getInstance().getSdkConfig().getPlatformInfo(10).appId;
                if (StringUtils.isNotBlank(s)) {
                    try {
                        fullVideoAd.setAppId(s);
                    } catch (Throwable e) {/*ignored*/}
                }
                try {
                    // A missing key gives 15, so shaking is on with force 15; a value of 0 turns
                    // shaking off.
                    int sp = item.config.getInt("shake_power", 15);
                    fullVideoAd.isShakeable(sp != 0);
                    fullVideoAd.setShakeRequireForce(sp);
                    // The default 1 keeps the falling view; only 0 disables it.
                    fullVideoAd.isDisableFallingView(item.config.getInt("falling", 1) == 0);
                    // The default 0 passes true; any other value passes false.
                    fullVideoAd.isEnableSlideView(item.config.getInt("enable_slide", 0) == 0);
                    fullVideoAd.isDownloadConfirm(item.config.getInt("download_confirm", 0) == 1);
                } catch (Throwable e) {/*ignored*/}
                // Flags are reset just before loading so that an earlier show cannot block the new
                // ad.
                loaded = shown = false;
                fullVideoAd.loadAd();
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "loadAd error", e);
                ErrorCallbackReporter.report(e, TAG + "_", adLoader, item, 992002);
            }
        }
    }

    public final int _getAdState() {
        int state;
        if (loader != null) return 1;
        if (fullVideoAd == null || !loaded) state = -1; //未加载
        else state = shown ? 0 : 1;
        return state;
    }

    public final String getLoadUrl() {
        String str = item.config.getString("lv_url_fix");
        // lv_url_fix wins when it is non-empty; otherwise lv_url is used.
        return TextUtils.isEmpty(str) ? item.config.getString("lv_url") : str;
    }

    @Override
    public void onRewardVideoAdClick() {
        if (listener != null) listener.onClick(item);
    }

    @Override
    public void onRewardVideoAdClose() {
        if (listener != null) {
            listener.onInfo(item, null);
            listener.onClose(item);
        }
    }

    public void onRewardVideoAdError(ZjDspAdError error) {
        if (adLoader != null)
            adLoader.onFailure(item, error.getErrorCode(), error.getErrorMsg());
        AdReporter.report(this.item, 4, error.getErrorCode(), error.getErrorMsg());
    }

    /**
     * Ignored; load success waits for the video-cached callback instead.
     */
    public void onRewardVideoAdLoaded(String data) {
    }

    @Override
    public void onRewardVideoAdReward(String data) {
    }

    @Override
    public void onRewardVideoAdShow() {
        if (listener != null) listener.onShow(item);
    }

    public void onRewardVideoAdShowError(ZjDspAdError error) {
        if (listener != null)
            listener.onError(item, error.getErrorCode(), error.getErrorMsg());
        AdReporter.report(this.item, 4, error.getErrorCode(), error.getErrorMsg());
    }

    public void onRewardVideoAdVideoCached() {
        if (adLoader != null) {
            // loaded is set only when an adLoader exists to receive onLoaded.
            loaded = true;
            adLoader.onLoaded(item, this);
        }
    }

    public void onRewardVideoAdVideoComplete() {
        // Playback completion is forwarded as onPlayEnd.
        if (listener != null) listener.onPlayEnd(item);
    }
}
