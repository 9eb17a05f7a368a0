/*
 * Adapts an interstitial ad to the ShowableAd contract. loadAd needs a live activity and a ready
 * load manager, then requests by itemConfig.name with this adapter as listener.
 * onInterstitialAdLoad stores the ad, sets loaded and notifies the loader. show checks adState,
 * which also asks the ad whether it is still enabled, and plays only on an activity that is not
 * finishing. Interaction callbacks go to the AdCallback listener, and load errors go to the
 * loader.
 */
package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;

import com.fenneLin.YmInterstitialAd;
import com.fenneLin.YmLoadManager;
import com.fenneLin.YmScene;
import com.fenneLin.views.YmConfig;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class YmInterstitialAdapter extends ShowableAd implements YmLoadManager.InterstitialAdListener, YmInterstitialAd.InterstitialAdInteractionListener {
    public  static final String EMPTY_KEY="";
    public final WeakReference<Activity> activityRef;

    @Override
    public void show(Activity activity) {
        final int adState = adState();
        if (adState==-1){
            if (listener!=null){
                listener.onError(itemConfig,993003, "");
            }
        }else if (adState==0){
            if (listener!=null){
                listener.onError(itemConfig,993004, "广告已展示过，请重新请求");
            }
        }else {
            try {
                if (activity==null){
                    activity = activityRef.get();
                }
                // A missing or finishing activity reports an error and leaves shown false, so show
                // can be retried with another activity.
                if (activity!=null&&!activity.isFinishing()){
                    interstitialAd.setInterstitialAdInteractionListener(this);
                    interstitialAd.show(activity);
                    shown = true;
                }else{
                    if (listener!=null){
                        listener.onError(itemConfig,992012,"Activity为空或Finished");
                    }
                }
            }catch (Throwable error){
                ZjLogger.logErrorWithStack("-321","showInterstitialAd error",error);
                if (listener!=null){
                    ErrorReporter.report(error,"",listener,itemConfig,993002);
                }
            }
        }
    }

    public YmInterstitialAdapter(Activity activity, AdLoader loader, AdCallback listener, String key, ItemConfig configItem) {
        super(loader, listener,key, configItem);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void loadAd() {
        if (loader!=null){
            // Unlike show, loading accepts only the constructor's activity, which is also passed
            // to the SDK request.
            if (activityRef.get()==null||activityRef.get().isFinishing()){
                loader.onFailure(itemConfig,992012,"Activity为空或Finished");
                return;
            }
            // Resetting before the manager check leaves adState at -1 if the load fails early.
            loaded = false;
            shown = false;
            YmLoadManager loadManager = YmConfig.getLoadManager();
            if (loadManager==null){
                if (loader!=null){
                    loader.onFailure(itemConfig, 992006, "渠道初始化未完成");
                }
                return;
            }
            try {
                YmScene ymScene = new YmScene.Builder()
                        .setPosId(itemConfig.name)
                        .build();
                loadManager.loadInterstitialAd(activityRef.get(), ymScene,this);
            }catch (Throwable error){
                ZjLogger.logErrorWithStack("-321","loadInterstitialAd error",error);
                ErrorCallbackReporter.report(error,"-321_",loader,itemConfig,992002);
            }
        }
    }

    public YmInterstitialAd interstitialAd;
    // -1: not loaded, 0: already shown or no longer valid, 1: ready to show
    public final int adState(){
        // A loaded, unshown ad whose isAdEnable returns false yields 0, so show reports the
        // already-shown error rather than playing.
        return (interstitialAd ==null||!loaded)?-1:(shown?0:(interstitialAd.isAdEnable()?1:0));
    }

    // ———------------------adapter回调-----------------------------------------------


    public void onError(int i, String s) {
        // Both the loader notice and the report happen only when a loader exists.
        if (loader!=null){
            loader.onFailure(itemConfig, i, s);
            AdReporter.report(itemConfig, 4, i, s);
        }
    }

    public void onInterstitialAdLoad(YmInterstitialAd yumbeInterstitialAd) {
        if (loader!=null){
            this.interstitialAd = yumbeInterstitialAd;
            loaded = true;
            loader.onLoaded(itemConfig,this);
        }
    }

    public void onAdShow() {
        if (listener!=null){
            listener.onShow(itemConfig);
        }
    }

    public void onAdError() {
        if (listener!=null){
            // The listener and the report get different codes for the same playback error.
            listener.onError(itemConfig,993006,"");
            AdReporter.report(itemConfig, 4, 12307, "");
        }
    }

    public void onAdClose() {
        if (listener!=null){
            // The info event is sent before close, so the listener sees it on every close.
            listener.onInfo(itemConfig, null);
            listener.onClose(itemConfig);
        }
    }

    public void onAdClick() {
        if (listener!=null){
            listener.onClick(itemConfig);
        }
    }

}
