/*
 * Wraps one interstitial placement of the Ks ad SDK so the plugin's loader, callback and bidding
 * code can drive it. loadAd reads the item config's name as a numeric position id and asks the SDK
 * load manager for an interstitial, with this object as the load listener. onInterstitialAdLoad
 * keeps the first non-null ad, sets loaded and hands the adapter to the loader. show is allowed
 * only once per load: getState gates it on the ad plus the loaded and shown flags, and the SDK's
 * show callbacks are relayed to the AdCallback listener. notifyBidResult then gives the SDK either
 * the winning price or an exposure-loss report.
 */
package com.zj.zjsdkplug.internal.ads;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class KsInterstitialAdapter extends ShowableAd implements BiddingAd, KsLoadManager.InterstitialAdListener, KsInterstitialAd.AdInteractionListener {
   public static final String SDK_ERROR_CODE = "-303";
   /**
    * Held weakly so the adapter does not keep the activity alive; loadAd and show both read it
    * back and treat a cleared or finishing activity as error 992012.
    */
   public final WeakReference<Activity> activityRef;
   /**
    * Only its mute flag is read, to switch video sound off when showing.
    */
   public final AdConfig videoConfig;
   /**
    * Stays 0 until notifyBidResult records a winning price for this adapter.
    */
   public int ecpm;
   /**
    * Null until onInterstitialAdLoad sets it, and while null getState returns -1.
    */
   public KsInterstitialAd ad;

   public KsInterstitialAdapter(Activity activity, AdLoader adLoader, AdCallback listener, String adno, ItemConfig config, AdConfig videoConfig) {
      super(adLoader, listener, adno, config);
      this.activityRef = new WeakReference(activity);
      this.videoConfig = videoConfig;
   }

   @Override
   public void show(Activity activity) {
      // State 1 shows the ad, 0 reports 993004 because this ad was already shown, and -1 reports
      // 993003 because nothing is loaded.
      int state = this.getState();
      if (state == 1) {
         try {
            // A null argument falls back to the activity given at construction.
            if (activity == null) {
               activity = this.activityRef.get();
            }

            if (activity != null && !activity.isFinishing()) {
               // The listener is registered before showing so that the show, click and close
               // callbacks reach this adapter.
               this.ad.setAdInteractionListener(this);
               this.ad.showInterstitialAd(activity, (new KsVideoPlayConfig.Builder()).videoSoundEnable(!this.videoConfig.mute).build());
               // Marks the ad as shown, so a second call to show sees state 0.
               super.shown = true;
            } else if (super.listener != null) {
               super.listener.onError(super.itemConfig, 992012, "Activity为空或Finished");
            }
         } catch (Throwable error) {
            ZjLogger.logErrorWithStack("-303", "showInterstitialAd error", error);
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
      // Without a loader nothing is requested or reported, since every load outcome is delivered
      // through adLoader.
      if (super.adLoader != null) {
         if (this.activityRef.get() != null && !this.activityRef.get().isFinishing()) {
            // Clearing loaded makes getState return -1 until the new request succeeds, even though
            // the previous ad object is still held.
            super.loaded = false;
            super.shown = false;
            KsLoadManager loadManager = KsAdSDK.getLoadManager();
            // A null load manager means the SDK is not ready yet, which is reported as 992006.
            if (loadManager == null) {
               super.adLoader.onFailure(super.itemConfig, 992006, "渠道初始化未完成");
            } else {
               long posId;
               try {
                  // The position id must be a numeric string, for example "123456" becomes
                  // 123456L; anything else fails with 992007 and no request is sent.
                  posId = Long.parseLong(super.itemConfig.name);
               } catch (NumberFormatException parseError) {
                  super.adLoader.onFailure(super.itemConfig, 992007, "渠道配置错误");
                  return;
               }

               try {
                  KsScene scene = (new KsScene.Builder(posId)).build();
                  // The result arrives later through onInterstitialAdLoad on success or onError on
                  // failure.
                  loadManager.loadInterstitialAd(scene, this);
               } catch (Throwable error) {
                  ZjLogger.logErrorWithStack("-303", "loadInterstitialAd error", error);
                  ErrorCallbackReporter.report(error, "-303_", super.adLoader, super.itemConfig, 992002);
               }

            }
         } else {
            super.adLoader.onFailure(super.itemConfig, 992012, "Activity为空或Finished");
         }
      }
   }

   /**
    * Load-failure callback from the SDK: the code and message go to the loader and are also
    * recorded by AdReporter with type 4.
    */
   public void onError(int code, String msg) {
      if (super.adLoader != null) {
         super.adLoader.onFailure(super.itemConfig, code, msg);
         AdReporter.report(super.itemConfig, 4, code, msg);
      }

   }

   public void onRequestResult(int adNumber) {
   }

   public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> adList) {
      if (super.adLoader != null) {
         // A null list, an empty list or a list holding only nulls all end in failure 992008.
         if (adList != null && adList.size() > 0) {
            Iterator iterator = adList.iterator();

            // Use the first non-null ad of the list
            while(iterator.hasNext()) {
               KsInterstitialAd ksInterstitialAd = (KsInterstitialAd)iterator.next();
               if (ksInterstitialAd != null) {
                  this.ad = ksInterstitialAd;
                  super.loaded = true;
                  super.adLoader.onLoaded(super.itemConfig, this);
                  return;
               }
            }
         }

         super.adLoader.onFailure(super.itemConfig, 992008, "渠道返回为空");
      }

   }

   public void onPageDismiss() {
   }

   /**
    * Playback errors reach the listener as 993006 with both SDK values joined, for example code 5
    * and extra 2 give "onVideoPlayError:5|2".
    */
   public void onVideoPlayError(int code, int extra) {
      if (super.listener != null) {
         super.listener.onError(super.itemConfig, 993006, "onVideoPlayError:" + code + "|" + extra);
         AdReporter.report(super.itemConfig, 4, code, Integer.toString(extra));
      }

   }

   public void onVideoPlayEnd() {
   }

   public void onAdShow() {
      if (super.listener != null) {
         super.listener.onShow(super.itemConfig);
      }

   }

   public void onVideoPlayStart() {
   }

   public void onAdClicked() {
      if (super.listener != null) {
         super.listener.onClick(super.itemConfig);
      }

   }

   public void onAdClosed() {
      if (super.listener != null) {
         super.listener.onClose(super.itemConfig);
      }

   }

   public void onSkippedAd() {
   }

   @Override
   public int getEcpm() {
      return this.ecpm;
   }

   @Override
   public void notifyBidResult(boolean isWinner, int winnerEcpm, int secondEcpm, int adnId, int winnerAdnId) {
      try {
         // On a win the winning price is kept and both prices go to the SDK as longs. On a loss
         // with a loaded ad, BiddingCodes builds the failure code and reason that are reported.
         // With no ad nothing is sent.
         if (this.ad != null && isWinner) {
            this.ecpm = winnerEcpm;

            try {
               long ecpmBigDigit = (long)winnerEcpm;
               long externalEcpmBigDigit = (long)secondEcpm;
               this.ad.setBidEcpm(ecpmBigDigit, externalEcpmBigDigit);
            } catch (Throwable bidError) {
               // Fallback through reflection; a failure here is ignored
               try {
                  Method m = this.ad.getClass().getDeclaredMethod("", Integer.TYPE);
                  m.invoke(this.ad, secondEcpm);
               } catch (Throwable ignored) {
               }
            }
         } else if (this.ad != null) {
            Pair<Integer, AdExposureFailedReason> reason = BiddingCodes.buildExposureFailedKs(winnerAdnId, adnId, winnerEcpm);
            this.ad.reportAdExposureFailed((Integer)reason.first, (AdExposureFailedReason)reason.second);
         }
      } catch (Throwable error) {
         ZjLogger.logWarnWithStack("-303", "", error);
      }

   }

   @Override
   public int queryEcpm() {
      try {
         if (this.ad != null) {
            return this.ad.getECPM();
         }
      } catch (Throwable error) {
         ZjLogger.logErrorWithStack("-303", "", error);
      }

      return -2;
   }

   @Override
   public String getPosId() {
      // A null config yields an empty id instead of an exception.
      return super.itemConfig != null ? super.itemConfig.name : "";
   }

   // -1: not loaded, 0: already shown, 1: ready to show
   public final int getState() {
      // Shown is looked at only once both ad and loaded hold, so a set shown flag without a loaded
      // ad still gives -1.
      return this.ad != null && super.loaded ? (super.shown ? 0 : 1) : -1;
   }
}
