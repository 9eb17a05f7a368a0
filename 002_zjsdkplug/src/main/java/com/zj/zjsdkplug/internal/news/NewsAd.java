/*
 * Adapts a content news page to the bidding flow: load checks that the activity is still alive,
 * builds a NewsImpl from the source config and reports it as a bid, and get later hands that
 * instance out as an INews. NewsImpl packs the config into a Bundle and shows its content either
 * by launching NewsActivity or by adding a ZjFragment into a caller's container through reflective
 * fragment-manager calls. Load results come back through a callback stored in a static field on
 * NewsChannelFragment, so only the most recently constructed NewsImpl receives them. Showing
 * content requires a non-blank user id on the inherited request.
 */
package com.zj.zjsdkplug.internal.news;

import android.app.Activity;
import android.os.Bundle;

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
import com.zj.zjsdkplug.internal.news3.NewsChannelFragment;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;

public class NewsAd extends BaseNewsAdapter implements ValueSupplier<INews> {
    /**
     * Used as the log tag and as the start of failure messages, which append the exception's
     * simple class name, e.g. -1402_NullPointerException.
     */
    private static final String ERROR_PREFIX = "-1402";
    private NewsImpl impl;

    public NewsAd(Activity activity, BaseBiddingCallback biddingCallback, String string, AdSourceConfig config, ZjNewsListener newsListener) {
        super(activity, biddingCallback, string, config, newsListener);
    }

    @Override
    public void load() {
        // A missing or finishing activity fails the bid with code 992012 before anything is built;
        // the final flag here is false, unlike the true passed when construction throws.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adSlot.onBidFailure(adConfig, 992012, "Activity为空或Finished", false);
            return;
        }

        try {
            Activity activity = activityRef.get();
            impl = new NewsImpl(activity, listener, posId, adConfig);
            // The bid completes as soon as the implementation is built; no content is fetched at
            // this point.
            adSlot.onBidComplete(adConfig, this);
        } catch (Throwable e1) {
            Logger.error(ERROR_PREFIX, "requestData error", e1);
            adSlot.onBidFailure(adConfig, 992002, ERROR_PREFIX + "_" + e1.getClass().getSimpleName(), true);
        }
    }

    /**
     * Null until load has built an implementation, and still null if that construction threw.
     */
    @Override
    public INews get() {
        return impl;
    }

    public static class NewsImpl extends SimpleRewardVideoAd implements INews {

        private final Activity activity;
        private final Bundle args;
        private final ZjNewsListener newsListener;
        private ZjFragment fragment;
        private Object proxy;
        private boolean initialized;

        private NewsImpl(Activity activity, ZjNewsListener listener, String posId, AdSourceConfig config) {
            super(posId, 10);
            this.activity = activity;
            this.newsListener = listener;

            this.args = new Bundle();
            // Missing content_time and content_page values fall back to 45 and 3. The FTA entry
            // carries NewsChannelFragment's class name, and the same args feed both display paths.
            args.putString("9525", config.params.getString("content_app_id"));
            args.putString("9526", config.params.getString("content_type"));
            args.putString("9527", config.platform);
            args.putInt("9528", config.params.getInt("content_time", 45));
            args.putInt("9529", config.params.getInt("content_page", 3));
            args.putString("FTA", NewsChannelFragment.class.getName());

            // The static listener is overwritten by each new NewsImpl and cleared after success,
            // so later completions cannot reach this instance; on error it is left in place.
            NewsChannelFragment.listener = new NewsChannelFragment.Callback() {
                @Override
                public void onComplete() {
                    // 加载完成
                    notifyLoaded(NewsImpl.this, config);
                    if (newsListener != null) {
                        newsListener.onSuccess();
                    }
                    NewsChannelFragment.listener = null;
                }

                @Override
                public void onError(int code, String message) {
                    // 加载失败
                    notifyError(NewsImpl.this, config, code, message);
                    if (newsListener != null) {
                        newsListener.onZjAdError(new ZjAdError(code, message));
                    }
                }
            };
        }

        @Override
        public void setUserId(String userId) {
            // Blank or null ids are ignored and any earlier id is kept, so both loadAd forms keep
            // refusing until a non-blank id arrives.
            if (StringUtils.isNotBlank(userId)) {
                this.request.userId = userId;
            }
        }

        private void bindProxy(int containerId, Object proxy) throws Throwable {
            // Without a supplied manager, the activity itself must be a FragmentActivity;
            // otherwise error 993007 is reported and nothing is shown. If that class could not be
            // resolved, the check is skipped.
            if (proxy == null && FragmentReflect.fragmentActivityClass != null && !FragmentReflect.fragmentActivityClass.isInstance(activity)) {
                if (newsListener != null) {
                    newsListener.onZjAdError(new ZjAdError(993007, activity.getClass().getName() + " not instance of " + FragmentReflect.fragmentActivityClass));
                }
                return;
            }

            // The chosen manager is kept in the field so hideAd and onDestroy reuse it instead of
            // looking it up again.
            if (proxy == null) {
                this.proxy = FragmentReflect.getFragmentManager(activity);
            } else {
                this.proxy = proxy;
            }

            Object transaction = FragmentReflect.beginTransaction(this.proxy);
            // The fragment is added only on the first bind; later binds reuse the already added
            // fragment.
            if (!initialized) {
                FragmentReflect.addFragment(transaction, containerId, fragment);
                initialized = true;
            }
            if (fragment != null) {
                FragmentReflect.hideFragment(transaction, fragment);
            }
            FragmentReflect.showFragment(transaction, fragment);
            FragmentReflect.commitTransaction(transaction);
            // Pending transactions run at once, so the fragment is attached before this method
            // returns.
            FragmentReflect.executePendingTransactions(this.proxy);
        }

        /**
         * Static helpers let the anonymous callback report through the base-class methods on a
         * specific instance.
         */
        public static void notifyLoaded(NewsImpl impl, AdSourceConfig config) {
            impl.reportVideoFinish(config);
        }

        public static void notifyError(NewsImpl impl, AdSourceConfig config, int code, String message) {
            impl.reportFailure(config, code, message);
        }

        @Override
        public void hideAd() {
            // With no fragment, nothing was ever shown. Any failure during the hide is swallowed.
            if (fragment == null) {
                return;
            }
            try {
                if (proxy == null) {
                    proxy = FragmentReflect.getFragmentManager(activity);
                }
                Object transaction = FragmentReflect.beginTransaction(proxy);
                FragmentReflect.hideFragment(transaction, fragment);
                FragmentReflect.commitTransaction(transaction);
            } catch (Throwable e) {
                // Nothing
            }
        }

        @Override
        public void loadAd() {
            // The activity path needs no container, but it is gated by the same user id check and
            // error 992015 as the fragment path.
            if (StringUtils.isNotBlank(request.userId)) {
                ActivityLauncher.startExtActivity(activity, NewsActivity.class, args, "Theme.AppCompat.NoActionBar");
            } else if (newsListener != null) {
                newsListener.onZjAdError(new ZjAdError(992015, "UserId不能为空"));
            }
        }

        @Override
        public void loadAd(int containerId, Object proxy) {
            if (StringUtils.isNotBlank(request.userId)) {
                // The fragment is created once with the shared args, so repeated calls with other
                // containers reuse it.
                if (fragment == null) {
                    fragment = new ZjFragment();
                    fragment.setArguments(args);
                }
                try {
                    bindProxy(containerId, proxy);
                } catch (Throwable e1) {
                    // Reflection failures surface as error 992002 with the exception class name,
                    // e.g. -1402_IllegalStateException.
                    if (newsListener != null) {
                        newsListener.onZjAdError(new ZjAdError(992002, ERROR_PREFIX + "_" + e1.getClass().getSimpleName()));
                    }
                }
            } else if (newsListener != null) {
                newsListener.onZjAdError(new ZjAdError(992015, "UserId不能为空"));
            }
        }

        @Override
        public boolean onBackPressed() {
            if (fragment != null) {
                // Forwards key code 4, Android's back key, and returns the fragment's answer; with
                // no fragment, the back press is not consumed.
                return fragment.onKeyDown(4);
            }
            return false;
        }

        @Override
        public void onDestroy() {
            // The fragment's own onDestroy runs before it is removed from the manager; errors
            // during removal are ignored.
            if (fragment != null) {
                fragment.onDestroy();
            }
            if (fragment == null) {
                return;
            }
            try {
                if (proxy == null) {
                    proxy = FragmentReflect.getFragmentManager(activity);
                }
                Object transaction = FragmentReflect.beginTransaction(proxy);
                FragmentReflect.removeFragment(transaction, fragment);
                FragmentReflect.commitTransaction(transaction);
            } catch (Throwable e) {
                // Nothing
            }
        }

        @Override
        public void onPause() {
            // Pause and resume are forwarded only once a fragment exists, which happens only
            // through the container form of loadAd.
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
    }
}
