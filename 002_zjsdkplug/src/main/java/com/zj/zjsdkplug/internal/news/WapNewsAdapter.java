/*
 * Offers web-based news content from the wapsdk library as a bidding source and returns an INews
 * that can show it three ways. Those are a web view opened by WapManager, a ZjFragment hosting
 * WapFragment in the caller's layout, or a WapView placed in a given ViewGroup. load() checks only
 * that the library and the activity are present before it builds the ad, and each loadAd variant
 * checks the user id later. Lifecycle and back-key calls go to the WapView when one exists and to
 * the fragment otherwise. Success and error events from each path reach the caller's listener, and
 * each success is first recorded against the source config.
 */
package com.zj.zjsdkplug.internal.news;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.sealh.wapsdk.WapManager;
import cn.sealh.wapsdk.WapView;
import cn.sealh.wapsdk.listener.WapRewardListener;
import cn.sealh.wapsdk.listener.WapStatusListener;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdk.ad.ZjNewsTitleListener;
import com.zj.zjsdk.api.i.INews;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.activity.FragmentReflect;
import com.zj.zjsdkplug.internal.base.BaseBiddingCallback;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.content2.SimpleRewardVideoAd;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.wap.WapFragment;

public class WapNewsAdapter extends BaseNewsAdapter implements ValueSupplier<INews> {
    /**
     * Joined with the exception's simple name in error messages, so a NullPointerException becomes
     * "-1403_NullPointerException".
     */
    private static final String errorPrefix = "-1403";
    /**
     * Stays null unless load() succeeds, so get() returns null after a failed load.
     */
    private WapNewsAd wapAd;


    public WapNewsAdapter(Activity activity, BaseBiddingCallback adSlot, String posId, AdSourceConfig adConfig, ZjNewsListener listener) {
        super(activity, adSlot, posId, adConfig, listener);
    }

    @Override
    public void load() {
        try {
            // Only a missing class is caught here, and an absent library fails the bid with
            // 992005.
            Class.forName("cn.sealh.wapsdk.WapManager");
        } catch (ClassNotFoundException e) {
            Logger.warn(errorPrefix, "未检测到WapManager", e);
            adSlot.onBidFailure(adConfig, 992005, "适配器错误", false);
            return;
        }
        // The activity is held only weakly, so it may already be gone or finishing.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adSlot.onBidFailure(adConfig, 992012, "Activity为空或Finished", false);
            return;
        }
        try {
            // No user id is needed to win the bid; each loadAd variant checks it before showing
            // anything.
            wapAd = new WapNewsAd(activityRef.get(), listener, posId, adConfig);
            adSlot.onBidComplete(adConfig, this);
        } catch (Throwable e) {
            Logger.error(errorPrefix, "WapManager error", e);
            // Only this catch-all passes true as the last argument; the earlier failures pass
            // false.
            adSlot.onBidFailure(adConfig, 992002, errorPrefix + "_" + e.getClass().getSimpleName(), true);
        }
    }

    @Override
    public INews get() {
        return wapAd;
    }

    /**
     * Tracks which display path is in use: loadAd(ViewGroup) sets only wapView and loadAd(holder,
     * ...) sets only fragment. The lifecycle methods check wapView first.
     */
    public static class WapNewsAd extends SimpleRewardVideoAd implements INews {
        private final Activity activity;
        private final ZjNewsListener newsListener;
        private boolean fragmentAttached;
        private ZjFragment fragment;
        private Object adObject;
        private final AdSourceConfig adConfig;
        /**
         * Typed as View and cast to WapView at each use.
         */
        private View wapView;

        private WapNewsAd(Activity activity, ZjNewsListener listener, String posId, AdSourceConfig adConfig) {
            super(posId, 10);
            this.activity = activity;
            this.newsListener = listener;
            this.adConfig = adConfig;
        }

        @Override
        public void onPause() {
            // Exceptions from the view are logged and not rethrown, so the host's lifecycle call
            // never fails here.
            if (wapView != null) {
                try {
                    ((WapView) wapView).onPause();
                } catch (Throwable e) {
                    Logger.warn(errorPrefix, "WapView.onPause error", e);
                }
            } else if (fragment != null) {
                fragment.onPause();
            }
        }

        @Override
        public void onResume() {
            if (wapView != null) {
                try {
                    ((WapView) wapView).onResume();
                } catch (Throwable e) {
                    Logger.warn(errorPrefix, "WapView.onResume error", e);
                }
            } else if (fragment != null) {
                fragment.onResume();
            }
        }

        @Override
        public void onDestroy() {
            // wapView is cleared only after its onDestroy returns normally, so a throwing destroy
            // leaves the field set.
            if (wapView != null) {
                try {
                    ((WapView) wapView).onDestroy();
                    wapView = null;
                } catch (Throwable e) {
                    Logger.warn(errorPrefix, "WapView.onDestroy error", e);
                }
            } else if (fragment != null) {
                fragment.onDestroy();
            }
            // Detaches WapManager on every call, whichever path was used, and a missing library is
            // ignored.
            try {
                Class.forName("cn.sealh.wapsdk.WapManager");
                WapManager.detach();
            } catch (Throwable e) {
                //ignore
            }
        }

        @Override
        public boolean onBackPressed() {
            if (wapView != null) {
                try {
                    // Returns the view's answer. If it throws, control falls through to false.
                    return ((WapView) wapView).onBackPressed();
                } catch (Throwable e) {
                    Logger.warn(errorPrefix, "WapView.onBackPressed error", e);
                }
            } else if (fragment != null) {
                return fragment.onKeyDown(KeyEvent.KEYCODE_BACK);
            }
            return false;
        }

        @Override
        public void setUserId(String userId) {
            // Blank ids are ignored and any id set earlier is kept.
            if (StringUtils.isNotBlank(userId)) {
                request.userId = userId;
            }
        }

        /**
         * reportExposure, reportClick and reportSuccess all make the same reportVideoFinish call;
         * they differ only in which display path invokes them.
         */
        public static void reportExposure(WapNewsAd provider, AdSourceConfig config) {
            provider.reportVideoFinish(config);
        }

        public static ZjNewsListener getListener(WapNewsAd provider) {
            return provider.newsListener;
        }

        public static void reportClick(WapNewsAd provider, AdSourceConfig config) {
            provider.reportVideoFinish(config);
        }

        public static void reportSuccess(WapNewsAd provider, AdSourceConfig config) {
            provider.reportVideoFinish(config);
        }

        /**
         * Lets the anonymous listeners below reach the config through the outer instance.
         */
        public static AdSourceConfig getAdConfig(WapNewsAd provider) {
            return provider.adConfig;
        }

        @Override
        public void loadAd() {
            // Every display variant rejects a null or empty id with 992015 before touching the
            // library.
            if (TextUtils.isEmpty(request.userId)) {
                if (newsListener != null) {
                    newsListener.onZjAdError(new ZjAdError(992015, "UserId不能为空"));
                }
                return;
            }

            try {
                // Passes the platform string unchanged, and the library's own error codes and
                // messages reach the listener as they are.
                WapManager.getInstance().openWebView(activity, request.userId, adConfig.platform, new WapRewardListener() {
                    @Override
                    public void onError(int i, String s) {
                        if (getListener(WapNewsAd.this) != null) {
                            getListener(WapNewsAd.this).onZjAdError(new ZjAdError(i, s));
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Records the completion before notifying the caller.
                        reportExposure(WapNewsAd.this, getAdConfig(WapNewsAd.this));
                        if (getListener(WapNewsAd.this) != null) {
                            getListener(WapNewsAd.this).onSuccess();
                        }
                    }
                });
            } catch (Throwable e) {
                if (newsListener != null) {
                    // Failures in calling the library on this path are reported as 993002.
                    newsListener.onZjAdError(new ZjAdError(993002, errorPrefix + "_" + e.getClass().getSimpleName()));
                }
            }
        }

        @Override
        public void loadAd(int holder, Object fragment) {
            if (TextUtils.isEmpty(request.userId)) {
                if (newsListener != null) {
                    newsListener.onZjAdError(new ZjAdError(992015, "UserId不能为空"));
                }
                return;
            }

            // The bundle names WapFragment as the class ZjFragment should host and carries the
            // user id and platform. It is built on every call but applied only when the fragment
            // is first created, so a later user id does not reach an existing fragment.
            Bundle bundle = new Bundle();
            bundle.putString("FTA", WapFragment.class.getName());
            bundle.putString("9526", request.userId);
            bundle.putString("9527", adConfig.platform);
            if (this.fragment == null) {
                this.fragment = new ZjFragment();
                this.fragment.setArguments(bundle);
            }

            try {
                attachAd(holder, fragment);

                // The static callback is installed only after the attach has run, and any later
                // call replaces it. It clears itself after its first success, while errors leave
                // it in place.
                WapFragment.listener = new WapFragment.WapCallback() {

                    @Override
                    public void onSuccess2() {
                        // Records the completion before notifying the caller.
                        reportClick(WapNewsAd.this, getAdConfig(WapNewsAd.this));
                        if (getListener(WapNewsAd.this) != null) {
                            getListener(WapNewsAd.this).onSuccess();
                        }
                        WapFragment.listener = null;
                    }

                    @Override
                    public void onError(int i, String s) {
                        if (getListener(WapNewsAd.this) != null) {
                            getListener(WapNewsAd.this).onZjAdError(new ZjAdError(i, s));
                        }
                    }

                    @Override
                    public void onTitleChanged(String s) {
                        // Title changes are forwarded only when the listener also implements
                        // ZjNewsTitleListener.
                        if (getListener(WapNewsAd.this) != null && getListener(WapNewsAd.this) instanceof ZjNewsTitleListener) {
                            ((ZjNewsTitleListener) getListener(WapNewsAd.this)).onTitleChanged(s);
                        }
                    }
                };
            } catch (Throwable e) {
                if (newsListener != null) {
                    newsListener.onZjAdError(new ZjAdError(992002, errorPrefix + "_" + e.getClass().getSimpleName()));
                }
            }
        }

        public void loadAd(ViewGroup viewGroup) {
            if (TextUtils.isEmpty(request.userId)) {
                if (newsListener != null) {
                    newsListener.onZjAdError(new ZjAdError(992015, "UserId不能为空"));
                }
                return;
            }
            try {
                // Each call builds a new WapView and replaces the field with it.
                wapView = new WapView(activity, request.userId, adConfig.platform, new WapRewardListener() {
                    @Override
                    public void onError(int i, String s) {
                        if (getListener(WapNewsAd.this) != null) {
                            getListener(WapNewsAd.this).onZjAdError(new ZjAdError(i, s));
                        }
                    }

                    @Override
                    public void onSuccess() {
                        reportSuccess(WapNewsAd.this, getAdConfig(WapNewsAd.this));
                        if (getListener(WapNewsAd.this) != null) {
                            try {
                                // Exceptions thrown by the caller's onSuccess are swallowed here.
                                getListener(WapNewsAd.this).onSuccess();
                            } catch (Throwable e) {
                            }
                        }
                    }
                }, new WapStatusListener() {
                    @Override
                    public void loadDataError() {
                        if (getListener(WapNewsAd.this) != null) {
                            // A data-load failure from the view is reported as 990003.
                            getListener(WapNewsAd.this).onZjAdError(new ZjAdError(990003, "获取数据失败,请稍后重试"));
                        }
                    }

                    @Override
                    public void onTitleChanged(String s) {
                        if (getListener(WapNewsAd.this) != null && getListener(WapNewsAd.this) instanceof ZjNewsTitleListener) {
                            ((ZjNewsTitleListener) getListener(WapNewsAd.this)).onTitleChanged(s);
                        }
                    }
                });
                // With a null container the view is still created and asked for data, but it is
                // not shown.
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                    viewGroup.addView(wapView);
                }
                ((WapView) wapView).requestData();
            } catch (Throwable e) {
                // Any failure while building, adding or starting the view is logged and reported
                // as 993002.
                Logger.warn(errorPrefix, "requestData error", e);
                if (newsListener != null) {
                    newsListener.onZjAdError(new ZjAdError(993002, errorPrefix + "_" + e.getClass().getSimpleName()));
                }
            }
        }

        @Override
        public void hideAd() {
            // On the view path, hiding removes every child of the view's parent and then destroys
            // the ad, so that view cannot be shown again. A view with no parent is left untouched.
            if (wapView != null) {
                try {
                    ViewParent viewParent = wapView.getParent();
                    if (viewParent != null) {
                        ((ViewGroup) viewParent).removeAllViews();
                        onDestroy();
                    }
                } catch (Throwable e) {
                    Logger.warn(errorPrefix, "hideAd error", e);
                }
            } else if (fragment != null) {
                try {
                    // Hiding leaves the fragment attached. If no attach has set the manager, it is
                    // resolved from the activity here.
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
            // The fragment is added once, and later calls reuse it through hide and show.
            if (!fragmentAttached) {
                FragmentReflect.addFragment(fragmentTransaction, holder, fragment);
                fragmentAttached = true;
            }
            if (fragment != null) {
                FragmentReflect.hideFragment(fragmentTransaction, fragment);
            }
            FragmentReflect.showFragment(fragmentTransaction, fragment);
            FragmentReflect.commitTransaction(fragmentTransaction);
            // Runs the commit at once, so the fragment exists before the WapFragment callback is
            // installed.
            FragmentReflect.executePendingTransactions(adObject);
        }
    }

}
