/*
 * Picks and builds a news ad for a bidding slot. load() checks which host classes exist at runtime
 * and that the activity is still alive, then builds either a NewsPageAd or a NewsFragmentAd. It
 * hands this loader to the slot, which reads the ad later through get(). Both ad types take the
 * same four ids from the source config and show a fragment in a caller's container through
 * FragmentReflect transactions. NewsFragmentAd creates its fragment by reflection, while
 * NewsPageAd first waits for SdkFacade to be ready and takes its fragment from there. Errors
 * during display go to the news listener instead of being thrown.
 */
package com.zj.zjsdkplug.internal.news;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdk.api.i.INews;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.core.AdConfigManager;
import com.zj.zjsdkplug.internal.activity.FragmentReflect;
import com.zj.zjsdkplug.internal.base.BaseBiddingCallback;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.content2.SimpleRewardVideoAd;
import com.zj.zjsdkplug.internal.facade.SdkFacade;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NewsLoader extends BaseNewsAdapter implements ValueSupplier<INews> {
  /**
   * Null until load() has built an ad, and it stays null on every failure path.
   */
  private INews news;
  /**
   * Prefix for failure messages; it is joined to the exception's simple class name, e.g.
   * -1404_ClassNotFoundException.
   */
  private static final String errorTag = "-1404";

  public NewsLoader(Activity activity, BaseBiddingCallback biddingCallback, String posId,
                    AdSourceConfig adSourceConfig, ZjNewsListener zjNewsListener) {
    super(activity, biddingCallback, posId, adSourceConfig, zjNewsListener);
  }

  @Override
  public void load() {
    // Set to 1 when the page-style class is present and to 0 when only the fragment activity class
    // is; it selects NewsPageAd or NewsFragmentAd below.
    int result = 0;
    // Prefer the page style when the ext activity exists, otherwise fall back to the fragment activity
    try {
      Class.forName("com.zj.zjsdk.activity.ZjExtActivity");
      result = 1;

    } catch (Throwable th) {
      try {
        Class.forName("com.zj.news.ZjNewsFragmentActivity");
        result = 0;

      } catch (Throwable th2) {
        // Neither class loads, so the bid fails with 992013 before the activity is looked at.
        adSlot.onBidFailure(adConfig, 992013, "SDK版本过低，不支持当前样式", false);
        return;
      }
    }
    // This runs after the class probe, so a missing SDK class is reported ahead of a dead
    // activity.
    if (activityRef.get() == null || activityRef.get().isFinishing()) {
      adSlot.onBidFailure(adConfig, 992012, "Activity为空或Finished", false);
      return;
    }
    try {
      if (result != 0) {
        news = new NewsPageAd(activityRef.get(), listener, posId, adConfig);
      } else {
        news = new NewsFragmentAd(activityRef.get(), listener, posId, adConfig);
      }
      // The slot receives this loader, not the ad itself, and reaches the ad through get().
      adSlot.onBidComplete(adConfig, this);
    } catch (Throwable th3) {
      Logger.error("-1404", "loadNews error", th3);
      // Construction errors become 992002. Unlike the two earlier failures, the last argument here
      // is true.
      adSlot.onBidFailure(adConfig, 992002, errorTag + "_" + th3.getClass().getSimpleName(), true);
    }
  }

  @Override
  public INews get() {
    return news;
  }

  /**
   * Hosts com.zj.news.ZjNewsFragment, loaded by reflection. It is shown either in a given
   * container or in its own activity through loadAd().
   */
  public static class NewsFragmentAd extends SimpleRewardVideoAd implements INews {
    private final Activity activity;
    private final String bannerId;
    /**
     * Set by showAd, or lazily by hideAd when showAd never ran.
     */
    private Object fragmentManager;
    private final String interstitialId;
    private final ZjNewsListener newsListener;
    private final String nativeExpressId;
    /**
     * Created on the first loadAd(int, Object) and reused afterwards.
     */
    private Object newsFragment;
    /**
     * Becomes true after the first add, so later calls only hide and show the fragment.
     */
    private boolean shown;

    public NewsFragmentAd(Activity appCompatActivity, ZjNewsListener zjNewsListener, String str,
                          AdSourceConfig adSourceConfig) {
      super(str, 10);

      activity = appCompatActivity;
      this.newsListener = zjNewsListener;
      // An empty or missing interstitial_id falls back to the intertital_id key.
      String c = adSourceConfig.params.getString("interstitial_id");
      if (TextUtils.isEmpty(c)) {
        c = adSourceConfig.params.getString("intertital_id");
      }
      interstitialId = c;
      nativeExpressId = adSourceConfig.params.getString("native_express_id");
      bannerId = adSourceConfig.params.getString("banner_id");
    }

    /**
     * A null manager means the activity's own fragment manager is used, which requires the activity to
     * be an instance of FragmentReflect.fragmentActivityClass; otherwise 993007 is reported and
     * nothing is shown.
     */
    private void showAd(int containerId, Object manager) throws Throwable {
      if (manager == null) {
        Class platformClass = FragmentReflect.fragmentActivityClass;
        if (platformClass != null && !platformClass.isInstance(activity)) {
          if (this.newsListener != null) {
            this.newsListener.onZjAdError(
                new ZjAdError(993007, activity.getClass().getName() + " not instance of " + FragmentReflect.fragmentActivityClass));
            return;
          }
          return;
        }
      }
      if (manager == null) {
        this.fragmentManager = FragmentReflect.getFragmentManager(this.activity);
      } else {
        this.fragmentManager = manager;
      }
      Object beginTransaction = FragmentReflect.beginTransaction(this.fragmentManager);
      // The fragment is added to container containerId only on the first call; later calls reuse the first
      // container even if containerId differs.
      if (!this.shown) {
        FragmentReflect.addFragment(beginTransaction, containerId, this.newsFragment);
        this.shown = true;
      }
      if (this.newsFragment != null) {
        FragmentReflect.hideFragment(beginTransaction, this.newsFragment);
      }
      FragmentReflect.showFragment(beginTransaction, this.newsFragment);
      FragmentReflect.commitTransaction(beginTransaction);
      // Executes the committed transaction right away, so the fragment is in place when loadAd
      // returns.
      FragmentReflect.executePendingTransactions(this.fragmentManager);
    }

    private Object createNewsFragment() throws Throwable {
      Class<?> cls = Class.forName("com.zj.news.ZjNewsFragment");
      // The fragment class needs an accessible no-argument constructor for this call.
      Object fragment = cls.newInstance();
      Method method =
          cls.getDeclaredMethod("setId", new Class[]{String.class, String.class, String.class, String.class});
      // The ids are set first, in the order app id, interstitial, native express, banner; init
      // then hands over the listener.
      method.invoke(fragment, new Object[]{AdConfigManager.getInstance().getAppId(), interstitialId, nativeExpressId, bannerId});
      cls.getDeclaredMethod("init", new Class[]{ZjNewsListener.class}).invoke(fragment,
          new Object[]{newsListener});
      return fragment;
    }

    @Override
    public void hideAd() {
      // Does nothing until a fragment exists. It resolves the activity's manager itself if showAd
      // never ran, and swallows any reflective failure.
      if (newsFragment != null) {
        try {
          if (fragmentManager == null) {
            fragmentManager = FragmentReflect.getFragmentManager(activity);
          }
          Object beginTransaction = FragmentReflect.beginTransaction(fragmentManager);
          FragmentReflect.hideFragment(beginTransaction, newsFragment);
          FragmentReflect.commitTransaction(beginTransaction);
        } catch (Throwable ignored) {
        }
      }
    }

    @Override
    public void loadAd() {
      try {
        // Full-screen path: starts the fragment activity with the app id and the three ad ids as
        // extras.
        Class<?> cls = Class.forName("com.zj.news.ZjNewsFragmentActivity");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity, cls));
        intent.putExtra("app_id", AdConfigManager.getInstance().getAppId());
        intent.putExtra("interstitialId",
            interstitialId);
        intent.putExtra("nativeExpressId",
            nativeExpressId);
        intent.putExtra("bannerId", bannerId);
        Field field = cls.getDeclaredField("adListener");
        // adListener is a static field (the target is null), so the started activity can reach the
        // listener. It stays set after this call.
        field.set(null, newsListener);
        activity.startActivity(intent);
      } catch (Throwable th) {
        // Failures are only logged, and the listener is not told.
        Logger.warn("-1404", "startActivity error", th);
      }
    }

    @Override
    public void loadAd(int containerId, Object manager) {
      try {
        // Reusing the fragment makes repeated calls show the same instance.
        if (newsFragment == null) {
          newsFragment = createNewsFragment();
        }
        showAd(containerId, manager);
      } catch (Throwable th) {
        if (newsListener != null) {
          newsListener.onZjAdError(new ZjAdError(992002, errorTag + "_" + th.getClass().getSimpleName()));
        }
      }
    }

    @Override
    public boolean onBackPressed() {
      // Back presses are never consumed, and the lifecycle hooks below do nothing.
      return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setUserId(String str) {
      // A blank id leaves the previous request.userId unchanged.
      if (StringUtils.isNotBlank(str)) {
        request.userId = str;
      }
    }
  }

  /**
   * Follows the same display flow as NewsFragmentAd, but the fragment comes from SdkFacade, and
   * every load first waits for SdkFacade to be ready.
   */
  public static class NewsPageAd extends SimpleRewardVideoAd implements INews {
    private final Activity activity;
    private final String bannerId;
    private Object fragmentManager;
    /**
     * Taken from SdkFacade.getFragment() on the first display and kept.
     */
    private ZjFragment fragment;
    private final String interstitialId;
    private final int interstitialStyle;
    private final ZjNewsListener newsListener;
    private final String nativeExpressId;
    private boolean shown;

    public NewsPageAd(Activity appCompatActivity, ZjNewsListener zjNewsListener, String str,
                      AdSourceConfig adSourceConfig) {
      super(str, 10);

      activity = appCompatActivity;
      this.newsListener = zjNewsListener;
      // i_i defaults to 2 and is passed to the init request as its timeout.
      interstitialStyle = adSourceConfig.params.getInt("i_i", 2);
      String c = adSourceConfig.params.getString("interstitial_id");
      if (TextUtils.isEmpty(c)) {
        c = adSourceConfig.params.getString("intertital_id");
      }
      interstitialId = c;
      nativeExpressId = adSourceConfig.params.getString("native_express_id");
      bannerId = adSourceConfig.params.getString("banner_id");
    }

    /**
     * Same rules as NewsFragmentAd.showAd: null manager requires a fragment-activity host, and the add
     * happens only on the first call.
     */
    private void showAd(int containerId, Object manager) throws Throwable {
      if (manager == null) {
        Class platformClass = FragmentReflect.fragmentActivityClass;
        if (platformClass != null && !platformClass.isInstance(activity)) {
          if (this.newsListener != null) {
            this.newsListener.onZjAdError(
                new ZjAdError(993007, activity.getClass().getName() + " not instance of " + FragmentReflect.fragmentActivityClass));
            return;
          }
          return;
        }
      }
      if (manager == null) {
        this.fragmentManager = FragmentReflect.getFragmentManager(this.activity);
      } else {
        this.fragmentManager = manager;
      }
      Object beginTransaction = FragmentReflect.beginTransaction(this.fragmentManager);
      if (!this.shown) {
        FragmentReflect.addFragment(beginTransaction, containerId, this.fragment);
        this.shown = true;
      }
      if (this.fragment != null) {
        FragmentReflect.hideFragment(beginTransaction, this.fragment);
      }
      FragmentReflect.showFragment(beginTransaction, this.fragment);
      FragmentReflect.commitTransaction(beginTransaction);
      FragmentReflect.executePendingTransactions(fragmentManager);
    }

    // Runs the callback right away when the SDK is ready, otherwise initializes it first
    private void onAdResponse(final LoadCallback callback) {
      if (SdkFacade.isReady()) {
        callback.onLoad();
        return;
      }
      // The request carries this ad's values: the timeout gets interstitialStyle, the title gets
      // the interstitial id, the subtitle gets the native express id and the user id gets the
      // banner id.
      SdkFacade.initWithRequest(activity, new SdkFacade.AdRequest2.Builder(AdConfigManager.getInstance().getAppId())
          .setTimeout(interstitialStyle)
          .setTitle(interstitialId)
          .setSubtitle(nativeExpressId)
          .setUserId(bannerId)
          .setListener(new SdkFacade.AdRequest2.Listener() {
            @Override
            public void onError(int i, String str) {
              if (newsListener != null) {
                // Init errors reach the listener with the facade's own code and message, and the
                // deferred callback then never runs.
                newsListener.onZjAdError(new ZjAdError(i, "拉起失败-" + str));
              }
            }

            @Override
            public void onSuccess() {
              // The deferred load runs only after a successful init, so it may run after loadAd
              // has already returned.
              callback.onLoad();
            }
          }).setCallback(new SdkFacade.AdRequest2.Callback() {
            @Override
            public void onClose() {

            }

            @Override
            public void onClick() {
              // Clicks are forwarded with an empty string, and the other callbacks are ignored.
              if (newsListener != null) {
                newsListener.onZjAdClicked("");
              }
            }

            @Override
            public void onTimeUpdate(long j) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long j) {
            }

            @Override
            public void onFinish() {
            }
          }).build());
    }

    @Override
    public void hideAd() {
      if (fragment != null) {
        try {
          if (fragmentManager == null) {
            fragmentManager = FragmentReflect.getFragmentManager(activity);
          }
          Object beginTransaction = FragmentReflect.beginTransaction(fragmentManager);
          FragmentReflect.hideFragment(beginTransaction, fragment);
          FragmentReflect.commitTransaction(beginTransaction);
        } catch (Throwable ignored) {
        }
      }
    }

    @Override
    public void loadAd() {
      onAdResponse(new LoadCallback() {
        @Override
        public void onLoad() {
          // Without a container, this only calls SdkFacade.init once the facade is ready; no
          // fragment transaction happens.
          SdkFacade.init(activity);
        }
      });
    }

    @Override
    public void loadAd(final int containerId, final Object manager) {
      onAdResponse(new LoadCallback() {
        @Override
        public void onLoad() {
          try {
            if (fragment == null) {
              // The fragment is fetched once. Errors here or in showAd become 992002, as in
              // NewsFragmentAd.
              fragment = SdkFacade.getFragment();
            }
            showAd(containerId, manager);
          } catch (Throwable th) {
            if (newsListener != null) {
              newsListener.onZjAdError(
                  new ZjAdError(992002, errorTag + "_" + th.getClass().getSimpleName()));
            }
          }
        }
      });
    }

    @Override
    public boolean onBackPressed() {
      return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setUserId(String str) {
      if (StringUtils.isNotBlank(str)) {
        request.userId = str;
      }
    }
  }

  /**
   * Deferred action that onAdResponse runs once SdkFacade is ready, either right away or from the
   * init success callback.
   */
  public interface LoadCallback {
    void onLoad();
  }
}
