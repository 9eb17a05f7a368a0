/*
 * Adapts an interstitial placement of the Ym SDK to the plugin's loader and ShowableAd flow.
 * loadAd passes the item config's name as a string position id, together with the stored activity,
 * to YmConfig's load manager. onInterstitialAdLoad stores the ad, sets loaded and passes the
 * adapter to the loader. show is gated by getState, which also asks the ad whether it is still
 * enabled, and interaction callbacks are relayed to the AdCallback listener.
 */
package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;

import com.hzcj.YmInterstitialAd;
import com.hzcj.YmLoadManager;
import com.hzcj.YmScene;
import com.hzcj.views.YmConfig;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class YmInterstitialAdapter2 extends ShowableAd implements YmLoadManager.InterstitialAdListener, YmInterstitialAd.InterstitialAdInteractionListener {
   public static final String EMPTY = "";
   /**
    * Held weakly, checked before loading and showing, and also handed to the SDK as the activity
    * for the load request.
    */
   public final WeakReference<Activity> activityRef;
   public YmInterstitialAd ad;

   public YmInterstitialAdapter2(Activity activity, AdLoader adLoader, AdCallback listener, String adno, ItemConfig config) {
      super(adLoader, listener, adno, config);
      this.activityRef = new WeakReference(activity);
   }

   @Override
   public void show(Activity activity) {
      // Same mapping as the state codes, except that state 0 also covers an ad the SDK reports as
      // no longer enabled.
      int state = this.getState();
      if (state == 1) {
         try {
            if (activity == null) {
               activity = this.activityRef.get();
            }

            if (activity != null && !activity.isFinishing()) {
               this.ad.setInterstitialAdInteractionListener(this);

               try {
                  // If this call throws, the reflective show(Activity) is tried next; if that also
                  // fails, the outer catch reports 993002 and shown stays false.
                  this.ad.showInterstitialAd(activity);
               } catch (Throwable showError) {
                  // Fall back to the SDK's "show" method when showInterstitialAd is unavailable
                  Method m = this.ad.getClass().getDeclaredMethod("show", Activity.class);
                  m.invoke(this.ad, activity);
               }

               // Reached only after one of the two show calls has returned, so a failed show can
               // be retried.
               super.shown = true;
            } else if (super.listener != null) {
               super.listener.onError(super.itemConfig, 992012, "Activity为空或Finished");
            }
         } catch (Throwable error) {
            ZjLogger.logErrorWithStack("-326", "showInterstitialAd error", error);
            if (super.listener != null) {
               ErrorReporter.report(error, "", super.listener, super.itemConfig, 993002);
            }
         }
      } else if (state == 0) {
         if (super.listener != null) {
            super.listener.onError(super.itemConfig, 993004, "广告已展示过，请重新请求");
         }
      } else if (super.listener != null) {
         super.listener.onError(super.itemConfig, 993003, "");
      }

   }

   @Override
   public void loadAd() {
      if (super.adLoader != null) {
         if (this.activityRef.get() != null && !this.activityRef.get().isFinishing()) {
            // Clearing loaded makes getState return -1 until the new ad arrives.
            super.loaded = false;
            super.shown = false;
            YmLoadManager loadManager = YmConfig.getLoadManager();
            if (loadManager == null) {
               super.adLoader.onFailure(super.itemConfig, 992006, "渠道初始化未完成");
            } else {
               try {
                  // The config name is used as the position id as it stands, with no numeric
                  // parsing.
                  YmScene scene = new YmScene.Builder().setPosId(super.itemConfig.name).build();
                  loadManager.loadInterstitialAd(this.activityRef.get(), scene, this);
               } catch (Throwable error) {
                  ZjLogger.logErrorWithStack("-326", "loadInterstitialAd error", error);
                  ErrorCallbackReporter.report(error, "-326_", super.adLoader, super.itemConfig, 992002);
               }

            }
         } else {
            super.adLoader.onFailure(super.itemConfig, 992012, "Activity为空或Finished");
         }
      }
   }

   /**
    * Load-failure callback: the loader gets the SDK's code and message, and AdReporter records
    * them with type 4.
    */
   public void onError(int code, String msg) {
      if (super.adLoader != null) {
         super.adLoader.onFailure(super.itemConfig, code, msg);
         AdReporter.report(super.itemConfig, 4, code, msg);
      }

   }

   public void onAdClose() {
      if (super.listener != null) {
         // The listener receives onInfo with null first and then onClose.
         super.listener.onInfo(super.itemConfig, null);
         super.listener.onClose(super.itemConfig);
      }

   }

   public void onAdShow() {
      if (super.listener != null) {
         super.listener.onShow(super.itemConfig);
      }

   }

   public void onAdClick() {
      if (super.listener != null) {
         super.listener.onClick(super.itemConfig);
      }

   }

   /**
    * The SDK callback carries no details, so the listener gets 993006 and the report uses the
    * fixed code 12307.
    */
   public void onAdError() {
      if (super.listener != null) {
         super.listener.onError(super.itemConfig, 993006, "");
         AdReporter.report(super.itemConfig, 4, 12307, "");
      }

   }

   /**
    * Each successful load replaces the previously held ad.
    */
   public void onInterstitialAdLoad(YmInterstitialAd ad) {
      if (super.adLoader != null) {
         this.ad = ad;
         super.loaded = true;
         super.adLoader.onLoaded(super.itemConfig, this);
      }

   }

   // -1: not loaded, 0: already shown or no longer valid, 1: ready to show
   public final int getState() {
      // isAdEnable is consulted only for an ad not yet shown, so an ad that is no longer enabled
      // gives 0 and show then reports 993004.
      return this.ad != null && super.loaded ? (super.shown ? 0 : (this.ad.isAdEnable() ? 1 : 0)) : -1;
   }
}
