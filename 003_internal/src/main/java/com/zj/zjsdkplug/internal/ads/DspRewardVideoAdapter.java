/*
 * Adapts a reward-video ad to the ShowableAd contract, with two load paths. If the item config
 * carries a video URL (lv_url_fix, else lv_url), it builds a RewardVideoAdCore proxy in a cache
 * directory and reports success at once. Otherwise it asks Dsp's load manager for an ad and waits
 * for onRewardVideoAdLoad. The inherited loaded and shown flags feed adState, which show checks
 * before playing through proxyAd if set, else rewardVideoAd. Playback callbacks from either source
 * go to the AdCallback listener, load outcomes go to the AdLoader, and bidding results go back to
 * the SDK ad.
 */
package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.ipd.dsp.Dsp;
import com.ipd.dsp.ad.DspRewardVideoAd;
import com.ipd.dsp.api.DspLoadManager;
import com.ipd.dsp.request.DspRewardVideoAdRequest;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.sdk.SdkConfig.AppConfigHolder;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.reward2.CacheDirHelper;
import com.zj.zjsdkplug.internal.reward2.RewardVideoAdCore;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class DspRewardVideoAdapter extends ShowableAd implements DspLoadManager.RewardVideoAdListener, DspRewardVideoAd.InteractionListener, BiddingAd, RewardVideoAdCore.Listener{
    public  static final String PLATFORM_ID="-320";
    public DspRewardVideoAd rewardVideoAd;
    /**
     * Stays 0 unless onBiddingResult reports a win, which stores the winning bid here.
     */
    public int bidPrice;
    /**
     * Fixed at construction as the inverse of adConfig.mute and applied to whichever player show
     * uses.
     */
    public final boolean volumeOn;
    /**
     * Non-null only after the URL load path succeeds; show prefers it over rewardVideoAd.
     */
    public RewardVideoAdCore proxyAd;
    /**
     * Held weakly so the adapter does not keep the activity alive; show falls back to it when
     * given null.
     */
    public final WeakReference<Activity> activityRef;

    @Override
    public void show(Activity activity) {
        // State -1 (nothing loaded) and 0 (already shown) each report an error, and only state 1
        // reaches playback.
        final int adState = adState();
        if (adState==-1){
            if (listener!=null){
                listener.onError(itemConfig,993003, "");
            }
        }else if (adState==0){
            if (listener!=null){
                listener.onError(itemConfig,993004, "广告已展示过，请重新请求");
            }
        }else{
            try {
                if (activity==null){
                    // The fallback may itself be null if the activity was collected; it is passed
                    // on unchecked.
                    activity = activityRef.get();
                }
                if (proxyAd!=null){
                    this.proxyAd.setLoaded(this.volumeOn);
                    this.proxyAd.setListener(this);
                    this.proxyAd.openAd(activity);
                }else{
                    this.rewardVideoAd.setVolumeOn(this.volumeOn);
                    this.rewardVideoAd.setInteractionListener(this);
                    this.rewardVideoAd.showRewardVideo(activity);
                }
                // Set only after the play call returns without throwing, so a second show call
                // gets the already-shown error.
                shown = true;
            }catch (Throwable error){
                ZjLogger.logErrorWithStack(PLATFORM_ID,"showAd error",error);
                if (listener!=null){
                    ErrorReporter.report(error,"",listener,itemConfig,993002);
                }
            }
        }
    }

    public DspRewardVideoAdapter(Activity activity, AdLoader loader, AdCallback listener, String key, ItemConfig configItem, AdConfig adConfig) {
        super(loader, listener,key, configItem);
        activityRef = new WeakReference<>(activity);
        volumeOn = !adConfig.mute;
    }

    @Override
    public void loadAd() {
        if (loader!=null){
            // Checks the app's current top activity, not activityRef, before either load path.
            if (AppConfigHolder.Companion.getInstance().getTopActivity()==null){
                loader.onFailure(itemConfig,992012,"Activity为空或Finished");
                return;
            }
            try {
                String lvUrl = getVideoUrl();
                // A non-blank URL skips the Dsp SDK entirely and plays through the proxy core.
                if (StringUtils.isNotBlank(lvUrl)){//代理请求
                    try {
                        // The pair's first value is the success flag and its second is the
                        // directory path handed to the proxy.
                        Pair<Boolean, String> cacheDir = CacheDirHelper.ensureCacheDir(0);
                        if (cacheDir.first){
                            proxyAd = new RewardVideoAdCore(posId,1, cacheDir.second,lvUrl,"");
                            loaded = true;
                            shown = false;
                            // Success is reported synchronously here, unlike the SDK path, which
                            // reports from a callback.
                            loader.onLoaded(itemConfig,this);
                        }else{
                            loader.onFailure(itemConfig,992014,"文件校验失败");
                        }
                    }catch (Throwable error){
                        ZjLogger.logErrorWithStack(PLATFORM_ID,"load ad error",error);
                        loader.onFailure(itemConfig,992014,"文件校验失败");
                    }
                    // Returning here keeps a failed proxy load from falling through to an SDK
                    // request.
                    return;
                }
                DspLoadManager loadManager = Dsp.getLoadManager();
                if (loadManager==null){
                    if (loader!=null){
                        loader.onFailure(itemConfig, 992006, "渠道初始化未完成");
                    }
                    return;
                }
                DspRewardVideoAdRequest adRequest = new DspRewardVideoAdRequest(itemConfig.name);
                // The app_id override applies only when init_switch is 1 and the id is not blank.
                if (itemConfig.config.getInt("init_switch")==1){
                    String appId = itemConfig.config.getString("app_id");
                    if (StringUtils.isNotBlank(appId)){
                        adRequest.setAppId(appId);
                    }
                }
                // These tuning options have their own catch, so a bad value is ignored and the
                // load still goes ahead. With no keys set: shake_power 15 enables shaking at force
                // 15 (0 disables it), falling 1 passes false, enable_slide 0 passes true,
                // download_confirm 0 passes false.
                try {
                    int shake_power = itemConfig.config.optInt("shake_power",15);
                    adRequest.isShakeable(shake_power!=0);
                    adRequest.setShakeRequireForce(shake_power);
                    adRequest.isDisableFallingView(itemConfig.config.optInt("falling",1)==0);
                    adRequest.isEnableSlideView(itemConfig.config.optInt("enable_slide",0)==0);
                    adRequest.isDownloadConfirm(itemConfig.config.optInt("download_confirm",0)==1);
                }catch (Throwable ignore){}
                // Clearing the flags before the request keeps adState at -1 until
                // onRewardVideoAdLoad sets loaded.
                loaded = false;
                shown = false;
                loadManager.loadRewardVideoAd(adRequest,this);
            }catch (Throwable error){
                ZjLogger.logErrorWithStack(PLATFORM_ID,"loadAd error",error);
                // Any other load failure reaches the loader through ErrorCallbackReporter, with
                // the platform id as prefix.
                ErrorCallbackReporter.report(error,PLATFORM_ID+"_",loader,itemConfig,992002);
            }
        }
    }

    @Override
    public int getBidPrice() {
        return bidPrice;
    }

    @Override
    public void onError(int i, String s) {
        if (listener!=null){
            listener.onError(itemConfig, i, s);
        }
    }

    @Override
    public void onBiddingResult(boolean isWin, int bidPrice, int price, int highestPrice, int failBiddingType) {
        try {
            // On a win the bid is stored and the clearing price is passed on. On a loss the bid
            // and the mapped fail type are passed on. With no SDK ad, as on the proxy path,
            // nothing happens.
            if (rewardVideoAd!=null&&isWin){
                this.bidPrice = bidPrice;
                rewardVideoAd.biddingSuccess(price);
            }else if (rewardVideoAd!=null){
                rewardVideoAd.biddingFail(bidPrice,BiddingCodes.mapBiddingType(failBiddingType));
            }
        }catch (Throwable error){
            ZjLogger.logWarnWithStack(PLATFORM_ID,"",error);
        }
    }

    @Override
    public int getEcpm() {
        try {
            if (rewardVideoAd!=null){
                return rewardVideoAd.getEcpm();
            }
        }catch (Throwable error){
            ZjLogger.logErrorWithStack(PLATFORM_ID,"",error);
        }
        // -2 is returned when there is no SDK ad or its getEcpm throws.
        return -2;
    }

    @Override
    public String getPosId() {
        return itemConfig!=null?itemConfig.name:"";
    }

    // -1: not loaded, 0: already shown, 1: ready to show
    public final int adState(){
        // A player object is not enough: loaded must also be true, so a reset during a new load
        // reads as -1.
        if ((rewardVideoAd==null&&proxyAd==null)||!loaded){
            return -1;
        }
        return shown?0:1;
    }
    public final String getVideoUrl(){
        String url = itemConfig.config.getString("lv_url_fix");
        // A non-empty lv_url_fix wins, and lv_url is read only when it is empty.
        return TextUtils.isEmpty(url)?itemConfig.config.getString("lv_url"):url;
    }

    // ———------------------adapter回调-----------------------------------------------

    public void onLoadError(int i, String s) {
        if (loader!=null){
            loader.onFailure(itemConfig, i, s);
        }
        // The report is sent even when there is no loader to notify.
        AdReporter.report(itemConfig, 4, i, s);
    }

    public void onRewardVideoAdLoad(@NonNull DspRewardVideoAd dspRewardVideoAd) {
        // Without a loader the delivered ad is dropped and loaded stays false.
        if (loader!=null){
            loaded = true;
            rewardVideoAd = dspRewardVideoAd;
            loader.onLoaded(itemConfig,this);
        }
    }

    @Override
    public void onRewardVideoAdShow() {
        if (listener!=null){
            listener.onShow(itemConfig);
        }
    }

    @Override
    public void onRewardVideoAdReward(String s) {
        // Reward is signalled as onInfo with null data, the same as the proxy's
        // onRewardVideoVerify.
        if (listener!=null){
            listener.onInfo(itemConfig, null);
        }
    }

    @Override
    public void onRewardVideoAdClick() {
        if (listener!=null){
            listener.onClick(itemConfig);
        }
    }

    @Override
    public void onRewardVideoAdClose() {
        if (listener!=null){
            listener.onClose(itemConfig);
        }
    }

    /**
     * The methods from here on are the RewardVideoAdCore listener callbacks, which mirror the SDK
     * ones for the proxy path.
     */
    public void onRewardVideoVerify() {
        if (listener!=null){
            listener.onInfo(itemConfig, null);
        }
    }

    public void onRewardVideoShow() {
        if (listener!=null){
            listener.onShow(itemConfig);
        }
    }

    public void onRewardVideoClick() {
        if (listener!=null){
            listener.onClick(itemConfig);
        }
    }

    /**
     * Completion is not forwarded; the reward reaches the listener through onRewardVideoVerify.
     */
    public void onRewardVideoComplete() {

    }

    public void onRewardVideoClose() {
        if (listener!=null){
            listener.onClose(itemConfig);
        }
    }

    public void onRewardVideoError(int i, String s) {
        if (listener!=null){
            listener.onError(itemConfig, i, s);
        }
    }
}
