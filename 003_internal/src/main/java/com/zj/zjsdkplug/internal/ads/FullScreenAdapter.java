/*
 * Adapts a full-screen ad slot to the shared loader/listener flow, choosing between a locally
 * played video and the Dsp SDK's full-screen ad. loadAd picks the path from the item's config URL:
 * a non-blank URL builds a RewardVideoAdCore and reports success at once, otherwise it builds a
 * DspFullScreenAdRequest and waits for the SDK callback. The loaded and shown flags, together with
 * which ad object is set, drive getState, which show checks before playing. Load outcomes go to
 * the loader, while show-time events from either ad type are forwarded to the listener.
 */
package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.ipd.dsp.Dsp;
import com.ipd.dsp.ad.DspFullScreenAd;
import com.ipd.dsp.api.DspLoadManager;
import com.ipd.dsp.request.DspFullScreenAdRequest;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.reward2.CacheDirHelper;
import com.zj.zjsdkplug.internal.reward2.RewardVideoAdCore;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class FullScreenAdapter extends ShowableAd  implements BiddingAd, DspLoadManager.FullScreenAdListener, DspFullScreenAd.InteractionListener, RewardVideoAdCore.Listener {

    /**
     * Tag used in this class's log calls and as the prefix for load-error reports.
     */
    public static final String AD_CODE = "-319";

    /**
     * Set only on the local-video path; when non-null, show plays it instead of fullScreenAd.
     */
    public RewardVideoAdCore videoAd;
    /**
     * Set by the SDK load callback and left null on the local-video path, so bidding notices do
     * nothing there and getEcpm returns -2.
     */
    public DspFullScreenAd fullScreenAd;
    /**
     * Read once from the config's mute flag at construction, so it is the opposite of mute at that
     * moment.
     */
    public final boolean volumeOn;
    /**
     * Weak so the adapter does not keep the activity alive; show falls back to it only when called
     * with a null activity.
     */
    public final WeakReference<Activity> activityRef;

    public FullScreenAdapter(Activity activity, AdLoader loader, AdCallback adCallback, String posId, ItemConfig item, AdConfig other) {
        super(loader, adCallback, posId, item);
        activityRef = new WeakReference<>(activity);
        volumeOn = !other.mute;
    }

    @Override
    public void loadAd() {
        if (loader == null) {
            return;
        }
        // The check uses the SDK's current top activity, not the activity passed to the
        // constructor.
        if (SdkConfig.AppConfigHolder.getInstance().getTopActivity() == null) {
            // 判断Activity是否有效
            loader.onFailure(item, 992012, "Activity为空或Finished");
            return;
        }
        try {
            // lv_url_fix wins over lv_url; a non-blank result selects the local-video path and
            // skips the SDK entirely.
            String videoUrl = getVideoUrl();
            if (StringUtils.isNotBlank(videoUrl)) {
                // 加载视频文件
                try {
                    // The first value decides success; the second value is passed on to
                    // RewardVideoAdCore.
                    Pair<Boolean,String> pr = CacheDirHelper.ensureCacheDir(0);
                    if (pr.first) {
                        videoAd = new RewardVideoAdCore(posId, 1, pr.second, videoUrl, "");
                        // No network load happens on this path, so the ad is marked ready and the
                        // loader is told immediately.
                        loaded = true;
                        shown = false;
                        loader.onLoaded(item, FullScreenAdapter.this);
                    } else {
                        loader.onFailure(item, 992014, "文件校验失败");
                    }
                } catch (Throwable t) {
                    // Any exception while preparing the cache or the video is reported with the
                    // same code as a failed check.
                    ZjLogger.logErrorWithStack(AD_CODE, "load ad error", t);
                    loader.onFailure(item, 992014, "文件校验失败");
                }
            } else {
                // 加载第三方SDK
                DspLoadManager manager = Dsp.getLoadManager();
                if (manager == null) {
                    if (loader != null) {
                        loader.onFailure(item, 992006, "渠道初始化未完成");
                    }
                    return;
                }
                DspFullScreenAdRequest request = new DspFullScreenAdRequest(item.name);
                // An app id from the config is applied only when init_switch is 1 and the id is
                // non-blank.
                if (item.config.getInt("init_switch") == 1) {
                    String appId = item.config.getString("app_id");
                    if (StringUtils.isNotBlank(appId)) {
                        request.setAppId(appId);
                    }
                }
                // Optional tuning; an exception here is swallowed, so the load still proceeds with
                // whichever setters already ran.
                try {
                    // Defaults to 15; 0 turns shaking off, and the same value is passed as the
                    // required force, so 20 gives a shakeable ad needing force 20.
                    int shakePower = item.config.optInt("shake_power", 15);
                    request.isShakeable(shakePower != 0);
                    request.setShakeRequireForce(shakePower);
                    // falling defaults to 1, which keeps the falling view; only 0 disables it.
                    int falling = item.config.optInt("falling", 1);
                    request.isDisableFallingView(falling == 0);
                    // A value of 0, which is also the default, passes true to isEnableSlideView.
                    int slide = item.config.optInt("enable_slide", 0);
                    request.isEnableSlideView(slide == 0);
                    // Only a value of 1 requests a download confirmation.
                    int downConfirm = item.config.optInt("download_confirm", 0);
                    request.isDownloadConfirm(downConfirm == 1);
                } catch (Throwable ignore) {}

                // Cleared before the request so getState reports -1 until onFullScreenAdLoad sets
                // loaded again.
                loaded = false;
                shown = false;
                manager.loadFullScreenAd(request, this);
            }

        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(AD_CODE, "loadAd error", t);
            // Caught here so setup errors do not escape loadAd; they are handed to
            // ErrorCallbackReporter with the loader and code 992002.
            ErrorCallbackReporter.report(t, AD_CODE + "_", loader, item, 992002);
        }
    }

    @Override
    public void show(Activity activity) {
        // 1 means loaded and not yet shown, 0 means already shown, -1 means nothing loaded.
        int state = getState();
        if (state == 1) {
            try {
                // A null argument falls back to the constructor's activity if it is still
                // referenced.
                if (activity == null) {
                    activity = activityRef.get();
                }
                // videoAd takes priority when it is set.
                if (videoAd != null) {
                    // The volume flag and listener are set before opening so show, click and close
                    // events reach this adapter.
                    videoAd.setLoaded(volumeOn);
                    videoAd.setListener(FullScreenAdapter.this);
                    videoAd.openAd(activity);
                } else {
                    fullScreenAd.setVolumeOn(volumeOn);
                    fullScreenAd.setInteractionListener(FullScreenAdapter.this);
                    fullScreenAd.showFullScreenAd(activity);
                }
                // Set only after the show call returns normally, so a throw leaves the state at 1
                // and show may be retried.
                shown = true;
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack(AD_CODE, "showAd error", t);
                if (listener != null) {
                    ErrorReporter.report(t, "", listener, item, 993002);
                }
            }
        } else if (state == 0) {
            // A second show reports 993004 instead of replaying the ad.
            if (listener != null) {
                listener.onError(item, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if (listener != null) {
                listener.onError(item, 993003, "");
            }
        }
    }

    @Override
    public int getBidPrice() {
        return bidPrice;
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.onError(item, code, msg);
        }
    }

    /**
     * Zero until a won bidding notice records the price; getBidPrice returns it.
     */
    public int bidPrice;

    /**
     * Forwards the auction result to the SDK ad; with no SDK ad nothing happens. On a win the
     * second price is sent and bidPrice kept; on a loss this price and the mapped additionInfo are
     * sent, and lossReason is not used.
     */
    @Override
    public void notifyBidding(boolean won, int bidPrice, int secondPrice, int lossReason, int additionInfo) {
        try {
            DspFullScreenAd atInstance = fullScreenAd;
            if (atInstance != null && won) {
                this.bidPrice = bidPrice;
                atInstance.biddingSuccess(secondPrice);
            } else if (atInstance != null){
                atInstance.biddingFail(bidPrice, BiddingCodes.mapBiddingType(additionInfo));
            }
        } catch (Throwable t) {
            ZjLogger.logWarnWithStack(AD_CODE, "", t);
        }

    }

    /**
     * Returns the SDK ad's eCPM, or -2 when no SDK ad exists or the call throws.
     */
    @Override
    public int getEcpm() {
        try {
            if (fullScreenAd != null) {
                return fullScreenAd.getEcpm();
            }
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(AD_CODE, "", t);
        }
        return -2;

    }

    public final String getVideoUrl() {
        String url = item.config.getString("lv_url_fix");
        if (TextUtils.isEmpty(url)) {
            url = item.config.getString("lv_url");
        }
        return url;
    }

    @Override
    public String getPosId(){
        return item != null ? item.name : "";
    }

    /**
     * Both an ad object and the loaded flag are needed for 1 or 0; for example, after loadAd
     * resets loaded on the SDK path, a fullScreenAd from an earlier load still yields -1.
     */
    public final int getState() {
        if ((fullScreenAd == null && videoAd == null) || !loaded) {
            return -1;
        } else {
            if (shown) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * SDK load failure goes to the loader and is also reported to AdReporter.
     */
    @Override
    public void onLoadError(int code, String msg) {
        if (loader != null) {
            // 回调加载失败
            loader.onFailure(item, code, msg);
        }
        AdReporter.report(item, 4, code, msg);
    }

    @Override
    public void onFullScreenAdLoad(@NonNull DspFullScreenAd fullScreenAd) {
        // Without a loader the ad is dropped, so the state stays at -1.
        if (loader == null) {
            return;
        }
        loaded = true;
        this.fullScreenAd = fullScreenAd;
        // 回调加载成功
        loader.onLoaded(item, this);
    }

    /**
     * Errors after loading go to the show listener, not the loader.
     */
    @Override
    public void onFullScreenAdError(int code, String msg) {
        if (listener != null) {
            listener.onError(item, code, msg);
        }
    }

    @Override
    public void onFullScreenAdShow() {
        if (listener != null) {
            listener.onShow(item);
        }

    }

    @Override
    public void onFullScreenAdClick() {

        if (listener != null) {
            listener.onClick(item);
        }
    }

    @Override
    public void onFullScreenAdClose() {

        // onInfo with null is sent before onClose.
        if (listener != null) {
            listener.onInfo(item, null);
            listener.onClose(item);
        }
    }

    @Override
    public void onFullScreenAdComplete() {


    }

    @Override
    public void onRewardVideoAdShow() {
        if (listener != null) {
            listener.onShow(item);
        }
    }

    @Override
    public void onRewardVideoAdClick() {
        if (listener != null) {
            listener.onClick(item);
        }
    }

    @Override
    public void onRewardVideoAdClose() {
        // Same close order as the SDK path: onInfo with null, then onClose.
        if (listener != null) {
            listener.onInfo(item, null);
            listener.onClose(item);
        }
    }

    @Override
    public void onRewardVideoAdReward(String s) {
    }
}
