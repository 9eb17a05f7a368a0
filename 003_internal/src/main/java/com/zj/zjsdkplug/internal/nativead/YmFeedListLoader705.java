/*
 * Adapts a channel SDK's feed-list native ads to the plugin's native ad interface. loadAd checks
 * the listener, the Activity and the SDK load manager, then asks for 1 to 5 ads, passing this
 * object as the SDK callback. The SDK answers through onFeedListNativeAdLoad or onError. Each
 * returned ad is wrapped in a FeedAdAdapter inside a ZjNativeAdData, collected in adList and
 * exposed by getAds once adListener.onLoaded fires. FeedAdAdapter forwards view binding, lifecycle
 * and field reads to the SDK ad, and relays the SDK's click and show callbacks to the event
 * listener set on it.
 */
package com.zj.zjsdkplug.internal.nativead;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenneLin.YmFeedListNativeAd;
import com.fenneLin.YmLoadManager;
import com.fenneLin.YmScene;
import com.fenneLin.views.YmConfig;
import com.fenneLin.views.YmMediaAdView;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.natives.ZjMediaView;
import com.zj.zjsdk.ad.natives.ZjNativeAdContainer;
import com.zj.zjsdk.ad.natives.ZjNativeAdData;
import com.zj.zjsdk.ad.natives.ZjNativeAdDataAdapter;
import com.zj.zjsdk.ad.natives.ZjNativeAdEventListener;
import com.zj.zjsdk.ad.natives.ZjNativeAdMediaListener;
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.contentvideo.ErrorFormatter;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;
import com.zj.zjsdkplug.internal.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class YmFeedListLoader705 extends AdContext implements com.zj.zjsdkplug.internal.base.AdLoader<List<ZjNativeAdData>>, YmLoadManager.FeedListNativeAdListener {

  /**
   * Tag for log lines and prefix for formatted error descriptions.
   */
  public static final String CHANNEL_ID = "-705";
  /**
   * Held weakly so a pending load does not keep the Activity alive; loadAd fails with 992012 once
   * it is cleared or finishing.
   */
  public final WeakReference<Activity> activityRef;
  /**
   * Requested ad count. Zero or negative requests one ad, and zero alone also caps the kept
   * results at one.
   */
  public final int adCount;

  /**
   * Returns silently without an adListener, since every outcome is reported through it. The count
   * sent to the SDK is clamped: adCount 8 requests 5, 3 requests 3, and 0 or -2 requests 1.
   */
  @Override
  public void loadAd() {
    if (adListener == null) {
      return;
    }
    if (activityRef.get() == null || activityRef.get().isFinishing()) {
      adListener.onFailure(config, 992012, "Activity为空或Finished");
      return;
    }
    // A null manager means the channel SDK has not finished initializing, reported as 992006.
    YmLoadManager adManager = YmConfig.getLoadManager();
    if (adManager == null) {
      adListener.onFailure(config, 992006, "渠道初始化未完成");
      return;
    }
    // Exceptions thrown while building the scene or starting the request go to adListener as
    // 992002 instead of escaping loadAd.
    try {
      int c;
      if (adCount > 0) {
        c = Math.min(adCount, 5);
      } else {
        c = 1;
      }
      // The channel placement id is taken from config.name, not from posId.
      YmScene scene=new YmScene.Builder().setPosId(config.name).setAdCount(c).build();
      adManager.loadFeedListNativeAd(scene, this);
    } catch (Throwable e) {
      ZjLogger.logErrorWithStack(CHANNEL_ID, "loadFeedListNativeAd error", e);
      ErrorCallbackReporter.report(e, CHANNEL_ID + "_", adListener, config, 992002);
    }
  }

  public YmFeedListLoader705(Activity activity, AdLoader adListener, String posId, ItemConfig config, int adCount) {
    super(adListener, posId, config);
    activityRef = new WeakReference<>(activity);
    this.adCount = adCount;
  }

  /**
   * Replaces adList with a fresh list on each callback. Ads whose wrapping throws are logged and
   * skipped. With adCount 0 the loop stops after the first ad that wraps successfully: if the SDK
   * returns 3 ads and the first throws, the second is kept. A negative adCount keeps every ad
   * returned.
   */
  @Override
  public void onFeedListNativeAdLoad(@Nullable List<YmFeedListNativeAd> list) {
    if (adListener == null) {
      return;
    }
    if (list == null || list.size() <= 0) {
      adListener.onFailure(config, 992008, "渠道返回为空");
      return;
    }
    adList = new LinkedList<>();
    for (YmFeedListNativeAd nativeAd : list) {
      // adCount of 0 means a single ad
      if (adCount == 0 && !adList.isEmpty()) {
        break;
      }
      try {
        FeedAdAdapter adAdapter = new FeedAdAdapter(config, posId, nativeAd);
        ZjNativeAdData nativeAdData = new ZjNativeAdData(adAdapter);
        adList.add(nativeAdData);
      } catch (Throwable t) {
        ZjLogger.logErrorWithStack(CHANNEL_ID, "unknown error", t);
      }
    }
    // Also reached when every wrap threw, so partial wrapping failures become a load failure only
    // when nothing is left.
    if (adList == null || adList.isEmpty()) {
      adListener.onFailure(config, 992008, "渠道返回为空");
      return;
    }
    adListener.onLoaded(config, this);
  }

  /**
   * Passes the SDK's own code and reason to the listener, then reports them with type 4; with no
   * listener nothing is reported.
   */
  @Override
  public void onError(int errCode, String reason) {
    if (adListener != null) {
      adListener.onFailure(config, errCode, reason);
      AdReporter.report(config, 4, errCode, reason);
    }
  }

  /**
   * Null until the first non-empty SDK result, so getAds returns null before that.
   */
  public List<ZjNativeAdData> adList;

  @Override
  public List<ZjNativeAdData> getAds() {
    return adList;
  }

  /**
   * Wraps one SDK ad and also serves as that ad's interaction listener, passed to bindView.
   */
  public static class FeedAdAdapter extends BaseFeedAd implements ZjNativeAdDataAdapter, YmFeedListNativeAd.FeedListNativeAdInteractionListener {

    public final YmFeedListNativeAd nativeAd;
    public final ItemConfig slot;
    /**
     * Set by setNativeAdEventListener; may stay null, so every callback checks it first.
     */
    public ZjNativeAdEventListener listener;

    public FeedAdAdapter(ItemConfig slot, String adPositionId, YmFeedListNativeAd nativeAd) {
      super(adPositionId, 7);
      this.slot = slot;
      this.nativeAd = nativeAd;
    }

    /**
     * The SDK ad needs an Activity: it is attached before the views are bound. Any other Context
     * is reported to the listener as 993010 instead of throwing.
     */
    @Override
    public void bindAdToView(Context context, ZjNativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickableViews) {
      if (context instanceof Activity) {
        nativeAd.attach((Activity) context);
        nativeAd.bindView(container, clickableViews, this);
      } else {
        ZjNativeAdEventListener l = listener;
        if (l != null) {
          l.onZjAdError(new ZjAdError(993010, "Context不为Activity，加载失败"));
        }
      }
    }

    /**
     * Only video ads get a media view; for other ads mediaView is left untouched. mediaView must
     * be a ViewGroup, because it is cast to one. The SDK view is added to fill it, and the binding
     * is posted to the view's message queue. Anything thrown there reaches the listener as 993002.
     */
    @Override
    public void bindMediaView(ZjMediaView mediaView, final ZjNativeAdMediaListener mediaListener) {
      if (nativeAd.isVideoAd()) {
        final YmMediaAdView ymMediaAdView = new YmMediaAdView(((View) mediaView).getContext());
        ((ViewGroup) mediaView).addView(ymMediaAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ((View) mediaView).post(new Runnable() {
          @Override
          public void run() {
            try {
              nativeAd.bindMediaView(ymMediaAdView);
            } catch (Throwable t) {
              ZjNativeAdEventListener l = listener;
              if (l != null) {
                l.onZjAdError(new ZjAdError(993002, ErrorFormatter.describeError(t, CHANNEL_ID + "_")));
              }
            }
          }
        });

      }
    }

    @Override
    public void setNativeAdEventListener(ZjNativeAdEventListener listener) {
      this.listener = listener;
    }

    @Override
    public void destroy() {
      nativeAd.destroy();
    }

    /**
     * Text getters turn null SDK values into empty strings, so callers never see null.
     */
    @Override
    public String getTitle() {
      return StringUtils.nullToEmpty(nativeAd.getTitle());
    }

    @Override
    public String getDesc() {
      return StringUtils.nullToEmpty(nativeAd.getDesc());
    }

    @Override
    public String getIconUrl() {
      return StringUtils.nullToEmpty(nativeAd.getIconUrl());
    }

    @Override
    public String getImgUrl() {
      return StringUtils.nullToEmpty(nativeAd.getImageUrl());
    }

    /**
     * Always holds exactly one entry, the single image URL, or an empty string when the SDK has
     * none.
     */
    @Override
    public List<String> getImgList() {
      List<String> list = new ArrayList<>();
      list.add(StringUtils.nullToEmpty(nativeAd.getImageUrl()));
      return list;
    }

    @Override
    public String getCTAText() {
      return "立即查看";
    }

    /**
     * Reports through reportSuccess for the slot before notifying the listener.
     */
    @Override
    public void onAdClick() {
      reportSuccess(slot);
      if (listener != null) {
        listener.onZjAdClicked();
      }
    }

    /**
     * Only reports code 12308 with type 4; the event listener is not told.
     */
    @Override
    public void onAdError() {
      AdReporter.report(slot, 4, 12308, "");
    }

    /**
     * Reports through reportClose for the slot when the SDK signals the ad was shown, then
     * notifies the listener.
     */
    @Override
    public void onAdShow() {
      reportClose(slot);
      if (listener != null) {
        listener.onZjAdShown();
      }
    }

    @Override
    public void resume() {
      nativeAd.resume();
    }

    @Override
    public int getAdLogoResId() {
      return 0;
    }

    /**
     * SDK types 2 and 3 pass through unchanged; every other value, for example 1, becomes 4.
     */
    @Override
    public int getAdPatternType() {
      switch (nativeAd.getAdPatternType()) {
        case 2:
          return 2;
        case 3:
          return 3;
        default:
          return 4;
      }
    }

    @Override
    public boolean isAppAd() {
      return nativeAd.isAppAd();
    }

    /**
     * App and media statistics here are fixed zero values whatever the SDK ad holds.
     */
    @Override
    public int getAppStatus() {
      return 0;
    }

    @Override
    public int getAppScore() {
      return 0;
    }

    @Override
    public long getDownloadCount() {
      return 0;
    }

    @Override
    public double getAppPrice() {
      return 0.00;
    }

    @Override
    public int getProgress() {
      return 0;
    }

    @Override
    public int getVideoDuration() {
      return 0;
    }

    @Override
    public int getECPM() {
      return 0;
    }

    /**
     * Returns null, unlike the text getters that map null to an empty string.
     */
    @Override
    public String getECPMLevel() {
      return null;
    }

    @Override
    public int getPictureWidth() {
      return 0;
    }

    @Override
    public int getPictureHeight() {
      return 0;
    }

  }

}
