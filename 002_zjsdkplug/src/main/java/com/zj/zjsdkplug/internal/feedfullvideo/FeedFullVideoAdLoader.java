/*
 * Loads full-screen feed video ads through the ZjDsp provider and hands them to the requester
 * wrapped as ZjExpressFeedFullVideoAd objects. loadAd builds the provider, resolves an app id,
 * sets the ad size and requests at most three ads. The provider answers asynchronously through
 * onFeedAdLoaded or onFeedAdLoadFailed, which report to the AdRequester. Each wrapper turns DSP
 * render, show and click callbacks into WebHookAdapter calls, which report the event and post a
 * message to a main-looper handler. That handler then invokes the caller's interaction listener;
 * events that arrive before setExpressInteractionListener has been called are dropped.
 */
package com.zj.zjsdkplug.internal.feedfullvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjdsp.ad.ZjDspFeedFullVideoAd;
import com.zj.zjdsp.ad.ZjDspFeedFullVideoAdListener;
import com.zj.zjdsp.ad.ZjDspFeedFullVideoAdProvider;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjdsp.ad.assist.ZjDspSize;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;
import com.zj.zjsdkplug.internal.content2.SimpleRewardVideoAd;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.DisplayUtils;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.manager.AdManager;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.adparams.AdConfig;

import java.util.LinkedList;
import java.util.List;

/**
 * feed全屏视频加载器
 *
 */
public class FeedFullVideoAdLoader extends BidAdapter
  implements ValueSupplier<List<ZjExpressFeedFullVideoAd>>, ZjDspFeedFullVideoAdProvider.FeedFullVideoAdProviderListener {

  /**
   * Used as the log tag and as the prefix of load error messages, for example
   * "-604_NullPointerException".
   */
  private static final String ERROR_CODE_PREFIX = "-604";
  
  private final Activity activity;
  private final AdConfig adParams;

  /**
   * Stays null until a load succeeds, is replaced by each successful load, and is what get()
   * returns to the requester.
   */
  private List<ZjExpressFeedFullVideoAd> ads;

  public FeedFullVideoAdLoader(AdRequester adConfig, Activity activity, String posId, AdSourceConfig adSource, AdConfig adParams) {
    super(adConfig, posId, adSource);
    this.activity = activity;
    this.adParams = adParams;
  }

  @Override
  public List<ZjExpressFeedFullVideoAd> get() {
    return ads;
  }

  @Override
  public void loadAd() {
    // Without a requester there is nobody to report to, so the load quietly does nothing.
    if (super.adConfig == null) {
      return;
    }
    if (activity == null || activity.isFinishing()) {
      super.adConfig.onFailure(super.adSource, 992012, "Activity为空或Finished");
      return;
    }
    Throwable error;
    try {
      ZjDspFeedFullVideoAdProvider feedFullVideoAdProvider;
      try {
        // The three-argument constructor is tried first; if it throws, the reflective
        // four-argument form below also passes posId.
        feedFullVideoAdProvider = new ZjDspFeedFullVideoAdProvider(activity, super.adSource.platform, this);
      } catch (Throwable throwable) {
        // fall back to the four-argument constructor looked up by reflection
        Class<?> clazz = Class.forName("com.zj.zjdsp.ad.ZjDspFeedFullVideoAdProvider");
        feedFullVideoAdProvider = (ZjDspFeedFullVideoAdProvider)clazz.getConstructor(Activity.class, String.class, String.class, ZjDspFeedFullVideoAdProvider.FeedFullVideoAdProviderListener.class)
          .newInstance(activity, super.posId, super.adSource.platform, this);
      }
      // The app id is looked up in order: app_id, then pm_app_id, then the SDK config entry for
      // platform 10.
      String appId = super.adSource.params.getString("app_id");
      if (TextUtils.isEmpty(appId)) {
        appId = super.adSource.params.getString("pm_app_id");
      }
      if (TextUtils.isEmpty(appId)) {
        appId = AdManager.getInstance().getSdkConfig().getPlatform(10).appId;
      }
      if (StringUtils.isNotEmpty(appId)) {
        try {
          // A failing setAppId is ignored so the request still goes out without an explicit app
          // id.
          feedFullVideoAdProvider.setAppId(appId);
        } catch (Throwable ignored) {}
      }
      // Caps the request at three ads: an adCount of 5 requests 3, while 0 or a negative value is
      // passed through unchanged.
      int count = Math.min(adParams.adCount, 3);
      int[] size = computeAdSize(new int[2]);
      feedFullVideoAdProvider.setAdSize(new ZjDspSize(size[0], size[1]));
      // Results arrive later through the provider callbacks, so a request that was sent returns
      // without reporting anything.
      feedFullVideoAdProvider.loadAd(count);
      return;
    } catch (Throwable throwable) {
      // Any throwable from construction, reflection, config lookup or the request becomes failure
      // 992002, tagged with the exception class name.
      error = throwable;
    }
    Logger.error(ERROR_CODE_PREFIX, "loadAd error", error);
    super.adConfig.onFailure(super.adSource, 992002, ERROR_CODE_PREFIX + "_" + error.getClass().getSimpleName());
  }

  @Override
  public void onFeedAdLoaded(List<ZjDspFeedFullVideoAd> ads) {
    if (super.adConfig == null) {
      return;
    }
    // Each DSP ad is wrapped on its own, so one bad ad is logged and skipped while the rest can
    // still succeed.
    if (ads != null && ads.size() > 0) {
      this.ads = new LinkedList<>();
      for (ZjDspFeedFullVideoAd nativeExpressAD : ads) {
        try {
          this.ads.add(new FeedFullVideoAdWrapper(super.adSource, super.posId, nativeExpressAD));
        } catch (Throwable t) {
          Logger.error(ERROR_CODE_PREFIX, "unknown error", t);
        }
      }
      // If every wrap failed, the list is empty and control falls through to the empty-result
      // failure 992008.
      if (this.ads != null && !this.ads.isEmpty()) {
        super.adConfig.onSuccess(super.adSource, this);
        return;
      }
    }
    super.adConfig.onFailure(super.adSource, 992008, "渠道返回为空");
  }

  @Override
  public void onFeedAdLoadFailed(ZjDspAdError error) {
    // A null error is dropped without notifying the requester.
    if (super.adConfig == null || error == null) {
      return;
    }
    super.adConfig.onFailure(super.adSource, error.getErrorCode(), error.getErrorMsg());
    // Records event type 4 together with the DSP code and message.
    ImpressionLimiter.recordEvent(super.adSource, 4, error.getErrorCode(), error.getErrorMsg());
  }

  /**
   * Fills and returns the caller's array. The configured size is used only when both sides are
   * positive, so 720x0 falls back to the screen size, and a failing screen lookup falls back to
   * 360x600.
   */
  private int[] computeAdSize(int[] defaultSize) {
    ZjSize adSize = adParams.size;
    if (adSize != null && adSize.getWidth() > 0 && adSize.getHeight() > 0) {
      defaultSize[0] = adSize.getWidth();
      defaultSize[1] = adSize.getHeight();
    } else {
      try {
        defaultSize[0] = (int)DisplayUtils.getScreenWidth(activity);
        defaultSize[1] = (int)DisplayUtils.getScreenHeight(activity);
      } catch (Throwable e) {
        Logger.error(ERROR_CODE_PREFIX, "size error", e);
        defaultSize[0] = 360;
        defaultSize[1] = 600;
      }
    }
    return defaultSize;
  }

  /**
   * Adapts one DSP ad to the express interface and acts as its ad listener once render is called.
   */
  public static class FeedFullVideoAdWrapper extends SimpleRewardVideoAd implements ZjExpressFeedFullVideoAd, ZjDspFeedFullVideoAdListener {
    private final AdSourceConfig adRequest;
    private final ZjDspFeedFullVideoAd dspAd;
    private ZjExpressFeedFullVideoAd.FeedFullVideoAdInteractionListener interactionListener;
    private ViewGroup container;

    private FeedFullVideoAdWrapper(AdSourceConfig adRequest, String posId, ZjDspFeedFullVideoAd dspAd) {
      super(posId, 6);
      this.adRequest = adRequest;
      this.dspAd = dspAd;
      // Main-looper handler, so interaction listener calls run on the UI thread whichever thread
      // the DSP callbacks arrive on.
      super.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
          // Message codes: 4 is render success carrying a view, 6 is a click, 5 is a show, and 3
          // is an error carrying a ZjAdError.
          switch (msg.what) {
            case 4:
              if (interactionListener != null) {
                View view = null;
                int width = 0;
                int height = 0;
                Object object = msg.obj;
                // A payload that is not a View yields a null view with size 0x0.
                if (object instanceof View) {
                  view = ((View)object);
                  width = view.getWidth();
                  height = view.getHeight();
                }
                interactionListener.onRenderSuccess(view, width, height);
              }
              break;
            case 6:
              if (interactionListener != null) {
                interactionListener.onAdClicked(null, 0);
              }
              break;
            case 5:
              if (interactionListener != null) {
                interactionListener.onAdShow(null, 0);
              }
              break;
            case 3:
              if (interactionListener != null) {
                int errorCode = 993001;
                String errorDesc = "未知播放错误";
                try {
                  // If the payload is not a ZjAdError, the cast throws and the default 993001
                  // error is reported instead.
                  ZjAdError error = ((ZjAdError)msg.obj);
                  errorCode = error.getErrorCode();
                  errorDesc = error.getErrorMsg();
                } catch (Throwable ignored) {}
                interactionListener.onRenderFail(null, new ZjAdError(errorCode, errorDesc));
              }
              break;
            default:
              break;
          }
          return false;
        }
      });
      // onPageStart carries clicks, onReceiveError carries failures, attachView carries a rendered
      // view, and onProgressChanged carries shows.
      super.listener = new WebHookAdapter() {
        @Override
        public void onPageStart(AdSourceConfig adSourceConfig) {
          reportSuccess(adSourceConfig);
          postMessage(handler, 6);
        }

        @Override
        public void onReceiveError(AdSourceConfig adSourceConfig, int errorCode, String errorMsg) {
          reportFailure(adSourceConfig, errorCode, errorMsg);
          postMessageWithPayload(handler, 3, new ZjAdError(errorCode, errorMsg));
        }

        @Override
        public void attachView(View view) {
          postMessageWithPayload(handler, 4, view);
        }

        @Override
        public void onProgressChanged(AdSourceConfig adSourceConfig) {
          reportClose(adSourceConfig);
          postMessage(handler, 5);
          // 曝光事件记录
          ImpressionLimiter.recordEvent(adSourceConfig, 2);
          ImpressionLimiter.recordEvent(adSourceConfig, 3);
        }
      };
    }

    @Override
    public void setExpressInteractionListener(FeedFullVideoAdInteractionListener adInteractionListener) {
      this.interactionListener = adInteractionListener;
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) { }

    @Override
    public void setVideoSoundEnable(boolean enable) { }

    @Override
    public void render() {
      // With no container, onRenderSuccess only hands the view to the listener, and the caller
      // places it.
      this.render(null);
    }

    @Override
    public View getExpressAdView() {
      // The same DSP view is what onRenderSuccess adds to the container and passes to the
      // listener.
      return dspAd.getAdView();
    }

    @Override
    public void render(ViewGroup container) {
      try {
        // The container is stored and the listener registered before render, so the DSP's render
        // callbacks find both.
        this.container = container;
        dspAd.setAdListener(this);
        dspAd.render();
      } catch (Throwable t) {
        Logger.warn(ERROR_CODE_PREFIX, "render error", t);
        // A throw from render is routed like a render failure, with code 993006.
        super.listener.onReceiveError(adRequest, 993006, "渲染失败");
      }
    }

    @Override
    public void onZjVideoPlayListener(FeedVideoPlayListener feedVideoPlayListener) { }

    @Override
    public void onResume() { }

    @Override
    public void onDestroy() { }

    @Override
    public void onAdShow(View adNetView) {
      super.listener.onProgressChanged(adRequest);
    }

    @Override
    public void onAdClicked(View adNetView, int clickType) {
      super.listener.onPageStart(adRequest);
    }

    @Override
    public void onRenderFail(View adNetView, ZjDspAdError dspError) {
      // The DSP code and message are joined into one string, for example code 40001 with message
      // "x" gives "40001|x", under code 993006.
      super.listener.onReceiveError(adRequest, 993006, dspError.getErrorCode() + "|" + dspError.getErrorMsg());
      ImpressionLimiter.recordEvent(adRequest, 4, dspError.getErrorCode(), dspError.getErrorMsg());
    }

    @Override
    public void onRenderSuccess(View adNetView, float width, float height) {
      // With a container, its children are replaced by the ad view before the view is reported.
      if (container != null) {
        try {
          container.removeAllViews();
          container.addView(getExpressAdView());
          super.listener.attachView(getExpressAdView());
        } catch (Throwable t) {
          // If attaching to the container throws, the listener gets a 993006 failure named after
          // the exception class.
          super.listener.onReceiveError(adRequest, 993006, t.getClass().getSimpleName());
        }
      } else {
        super.listener.attachView(getExpressAdView());
      }
    }
  }
}
