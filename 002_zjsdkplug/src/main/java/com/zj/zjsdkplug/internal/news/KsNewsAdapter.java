/*
 * Loads a KsAdSDK-backed news page as a bidding source and returns an INews that can show it
 * either in a new activity or as a fragment in the caller's layout. load() runs a chain of checks
 * and reports the first failure to adSlot with its own code. When all checks pass it builds a
 * KsFragmentAd and reports the adapter itself as the completed bid, and the bidder then calls
 * get() to obtain the ad. The reward completion arrives through the static KsAdHelper.callback,
 * which each new KsFragmentAd overwrites, so only the most recently built ad receives it. Fragment
 * adds, hides and removals all go through FragmentReflect.
 */
package com.zj.zjsdkplug.internal.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.kwad.sdk.api.KsAdSDK;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdk.api.i.INews;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.activity.ActivityLauncher;
import com.zj.zjsdkplug.internal.activity.FragmentReflect;
import com.zj.zjsdkplug.internal.activity.NewsActivity;
import com.zj.zjsdkplug.internal.base.BaseBiddingCallback;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.content2.SimpleRewardVideoAd;
import com.zj.zjsdkplug.internal.kuaishou.KsAdHelper;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;

public class KsNewsAdapter extends BaseNewsAdapter implements ValueSupplier<INews> {
    /**
     * Used in logs and joined with the exception's simple name in error messages, so an
     * IllegalStateException becomes "-1401_IllegalStateException".
     */
    private static final String errorPrefix = "-1401";
    /**
     * Built only when load() passes every check and stays null otherwise, so get() returns null
     * after a failed load.
     */
    private KsFragmentAd ksAd;

    public KsNewsAdapter(Activity activity, BaseBiddingCallback adSlot, String posId, AdSourceConfig adConfig, ZjNewsListener listener) {
        super(activity, adSlot, posId, adConfig, listener);
    }

    @Override
    public void load() {
        // The host SDK must contain this lifecycle interface; without it the bid fails with 992013
        // before any other check runs.
        try {
            Class.forName("com.zj.zjsdk.api.IActivityLifeCycle");
        } catch (Throwable e) {
            adSlot.onBidFailure(adConfig, 992013, "SDK版本过低，不支持当前样式", false);
            return;
        }
        // A null load manager means KsAdSDK has not finished initialising, so the bid fails with
        // 992006.
        if (KsAdSDK.getLoadManager() == null) {
            adSlot.onBidFailure(adConfig, 992006, "渠道初始化未完成", false);
            return;
        }
        long kuaishouId;
        // The platform field must parse as a decimal long: "12345" becomes 12345, while any
        // non-numeric text fails the bid with 992007.
        try {
            kuaishouId = Long.parseLong(adConfig.platform);
        } catch (NumberFormatException e) {
            adSlot.onBidFailure(adConfig, 992007, "渠道配置错误", false);
            return;
        }
        try {
            try {
                // Probes for a KsAdSDK class to confirm that the installed library version
                // matches; if it is absent the bid fails with 992017.
                Class.forName("com.kwad.sdk.api.KsHorizontalFeedPage");
            } catch (Throwable e) {
                adSlot.onBidFailure(adConfig, 992017, "联盟SDK版本不匹配，请检查依赖环境及版本号", false);
                return;
            }
            // The activity is held only weakly, so by now it may already have been collected or be
            // finishing.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                adSlot.onBidFailure(adConfig, 992012, "Activity为空或Finished", false);
                return;
            }
            ksAd = new KsFragmentAd(activityRef.get(), listener, posId, kuaishouId, adConfig);
            // Reports the adapter rather than the ad, so the caller obtains the ad through get().
            adSlot.onBidComplete(adConfig, this);
        } catch (Throwable e) {
            Logger.error(errorPrefix, "loadPage error", e);
            // Only this catch-all passes true as the last argument; every precondition failure
            // above passes false.
            adSlot.onBidFailure(adConfig, 992002, errorPrefix + "_" + e.getClass().getSimpleName(), true);
        }
    }

    @Override
    public INews get() {
        return ksAd;
    }

    /**
     * News content shown through a ZjFragment. The same argument bundle drives both the activity
     * path and the embedded-fragment path.
     */
    public static class KsFragmentAd extends SimpleRewardVideoAd implements INews {

        private final Activity activity;
        private final Bundle args;
        /**
         * Set after the first add, so repeated loadAd(holder, ...) calls only hide and then show
         * the existing fragment.
         */
        private boolean fragmentAttached;
        private final ZjNewsListener newsListener;
        private ZjFragment fragment;
        /**
         * Whatever beginTransaction is called on: the activity's fragment manager or a host object
         * passed to loadAd.
         */
        private Object adObject;

        private KsFragmentAd(Activity activity, ZjNewsListener listener, String posId, long appId,
                             AdSourceConfig adConfig) {
            super(posId, 10);
            this.activity = activity;
            this.newsListener = listener;
            this.args = new Bundle();
            // The bundle carries the parsed platform id, two integers from the source params (45
            // and 3 when those keys are missing) and the helper class name.
            this.args.putLong("9527", appId);
            this.args.putInt("9528", adConfig.params.getInt("content_time", 45));
            this.args.putInt("9529", adConfig.params.getInt("content_page", 3));
            this.args.putString("FTA", KsAdHelper.class.getName());

            // This is a static slot, so constructing another KsFragmentAd replaces the callback.
            // The callback also clears itself after its first success, so a completion is reported
            // once.
            KsAdHelper.callback = new KsAdHelper.KsAdCallback() {
                @Override
                public void onSuccess() {
                    // Records the completion against the source config before notifying the
                    // caller.
                    KsFragmentAd.this.reportVideoFinish(adConfig);
                    if (KsFragmentAd.this.newsListener != null) {
                        KsFragmentAd.this.newsListener.onSuccess();
                    }
                    KsAdHelper.callback = null;
                }
            };
        }

        @Override
        public void onPause() {
            if (fragment != null) {
                fragment.onPause();
            }
        }

        @Override
        public void onResume() {
            if (fragment != null) {
                fragment.onResume();
            }
        }

        @Override
        public void onDestroy() {
            if (fragment != null) {
                fragment.onDestroy();
            }
            // Removes the fragment in a fresh transaction. If no loadAd(holder, ...) call has set
            // the manager, it is resolved from the activity here, and any reflection failure is
            // swallowed.
            if (fragment != null) {
                try {
                    if (adObject == null) {
                        adObject = FragmentReflect.getFragmentManager(activity);
                    }
                    Object fragmentTransaction = FragmentReflect.beginTransaction(adObject);
                    FragmentReflect.removeFragment(fragmentTransaction, fragment);
                    FragmentReflect.commitTransaction(fragmentTransaction);
                } catch (Throwable e) {
                    //ignore
                }
            }
        }

        @Override
        public boolean onBackPressed() {
            if (fragment != null) {
                try {
                    // Lets the fragment consume the back key. Returns false when there is no
                    // fragment or the call throws, so the host can handle back itself.
                    return fragment.onKeyDown(KeyEvent.KEYCODE_BACK);
                } catch (Throwable e) {
                    //ignore
                }
            }
            return false;
        }

        @Override
        public void setUserId(String userId) {
            // Blank ids are ignored and any id set earlier is kept. Both loadAd variants refuse to
            // run without an id.
            if (StringUtils.isNotBlank(userId)) {
                request.userId = userId;
            }
        }

        public static void reportExposure(KsFragmentAd provider, AdSourceConfig config) {
            provider.reportVideoFinish(config);
        }

        public static ZjNewsListener getListener(KsFragmentAd provider) {
            return provider.newsListener;
        }

        @Override
        public void loadAd() {
            if (StringUtils.isNotBlank(request.userId)) {
                // Opens NewsActivity with the shared bundle; the fragment fields are not used on
                // this path.
                ActivityLauncher.startExtActivity(activity, NewsActivity.class, args, "Theme.AppCompat.NoActionBar");
            } else if (newsListener != null) {
                newsListener.onZjAdError(new ZjAdError(992015, "UserId不能为空"));
            }
        }

        @Override
        public void loadAd(int holder, Object fragment) {
            if (StringUtils.isNotBlank(request.userId)) {
                // The fragment and its arguments are created once, and later calls reuse them.
                if (this.fragment == null) {
                    this.fragment = new ZjFragment();
                    this.fragment.setArguments(args);
                }

                try {
                    attachAd(holder, fragment);
                } catch (Throwable e) {
                    // Reflection failures during the attach are reported to the listener as 992002
                    // instead of being propagated.
                    if (newsListener != null) {
                        newsListener.onZjAdError(new ZjAdError(992002, errorPrefix + "_" + e.getClass().getSimpleName()));
                    }
                }
            } else if (newsListener != null) {
                newsListener.onZjAdError(new ZjAdError(992015, "UserId不能为空"));
            }
        }

        @Override
        public void hideAd() {
            if (fragment != null) {
                try {
                    // Hiding leaves the fragment attached, so a later loadAd(holder, ...) shows it
                    // again without adding it a second time.
                    if (adObject == null) {
                        adObject = FragmentReflect.getFragmentManager(activity);
                    }
                    Object fragmentTransaction = FragmentReflect.beginTransaction(adObject);
                    FragmentReflect.hideFragment(fragmentTransaction, fragment);
                    FragmentReflect.commitTransaction(fragmentTransaction);
                } catch (Throwable e) {
                    //ignore
                }
            }
        }

        // Adds the fragment into the given container once, then shows it through the fragment manager.
        private void attachAd(int holder, Object fragmentTmp) throws Throwable {
            // With no host object, the activity must be an instance of
            // FragmentReflect.fragmentActivityClass whenever that class is known. Otherwise 993007
            // is sent and nothing is attached.
            if (fragmentTmp == null && FragmentReflect.fragmentActivityClass != null
                    && !FragmentReflect.fragmentActivityClass.isInstance(activity)) {
                if (newsListener != null) {
                    newsListener.onZjAdError(new ZjAdError(993007, activity.getClass().getName()
                            + " not instance of " + FragmentReflect.fragmentActivityClass));
                }
                return;
            }
            // A non-null second argument is used directly as the transaction source; otherwise the
            // activity's fragment manager is looked up.
            if (fragmentTmp == null) {
                adObject = FragmentReflect.getFragmentManager(activity);
            } else {
                adObject = fragmentTmp;
            }
            Object fragmentTransaction = FragmentReflect.beginTransaction(adObject);
            if (!fragmentAttached) {
                FragmentReflect.addFragment(fragmentTransaction, holder, fragment);
                fragmentAttached = true;
            }
            if (fragment != null) {
                FragmentReflect.hideFragment(fragmentTransaction, fragment);
            }
            FragmentReflect.showFragment(fragmentTransaction, fragment);
            FragmentReflect.commitTransaction(fragmentTransaction);
            // Runs the commit at once, so the fragment is in place when loadAd returns.
            FragmentReflect.executePendingTransactions(adObject);
        }

    }

}
