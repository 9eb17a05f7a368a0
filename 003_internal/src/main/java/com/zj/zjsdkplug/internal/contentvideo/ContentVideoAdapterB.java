/*
 * Loads a content video ad backed by a ZjFragment running ContentVideoFragment, for callers that
 * receive a ZjContentVideo.ContentVideoAd. loadAd builds the fragment arguments from the item
 * config, wraps them in a FragmentVideoAd and reports it to the AdLoadListener2. The caller then
 * sets an interaction listener and calls onShowAd with either an activity or a fragment manager,
 * which adds the fragment to the container once and shows it. hideAd and onBackPressed then act on
 * the same fragment, reusing the manager that onShowAd stored.
 */
package com.zj.zjsdkplug.internal.contentvideo;

import com.zj.zjsdkplug.internal.base.AdLoader;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjContentVideo;
import com.zj.zjsdk.sdk.BaseContentVideoAd;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.activity.AdTypes;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener2;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.contentvideo2.ContentVideoFragment;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class ContentVideoAdapterB implements AdLoader<ZjContentVideo.ContentVideoAd> {
    public static final String TAG = "-804";
    public final AdLoadListener2 callback;
    public final ItemConfig request;
    /**
     * Stays null until loadAd succeeds, so getAd returns null before then.
     */
    public FragmentVideoAd ad;

    public ContentVideoAdapterB(AdLoadListener2 callback, ItemConfig request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void loadAd() {
        try {
            Bundle data = new Bundle();
            data.putString("", ContentVideoFragment.class.getName());
            data.putString("", request.config.getString("content_app_id"));
            // Without content_type in the item config, the content type defaults to 1094.
            data.putInt("bb", request.config.getInt("content_type", 1094));
            data.putString("", request.name);
            ad = new FragmentVideoAd(data);
            callback.onLoaded(request, this);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(TAG, "loadPage error", e);
            // A failure is reported as 992002, with the exception's simple class name after
            // "-804_". The final true argument is passed to the listener unchanged.
            callback.onFailed(request, 992002, ErrorFormatter.describeError(e, "-804_"), true);
        }
    }

    @Override
    public ZjContentVideo.ContentVideoAd getAd() {
        return ad;
    }

    /**
     * Owns one ZjFragment, created with the load arguments, for the whole lifetime of the ad.
     */
    public static class FragmentVideoAd extends BaseContentVideoAd {
        public ZjContentVideo.InteractionListener listener;
        public final ZjFragment fragment;
        public boolean attached;
        /**
         * Holds the fragment manager used by the last onShowAd, so hideAd works through the same
         * manager.
         */
        public Object adObject = null;

        public FragmentVideoAd(Bundle data) {
            super();
            fragment = new ZjFragment();
            fragment.setArguments(data);
        }

        public Object getFragmentObj() {
            try {
                return fragment;
            } catch (Throwable ex) {
                return null;
            }
        }

        @Override
        public void setInteractionListener(ZjContentVideo.InteractionListener listener) {
            this.listener = listener;
            // The listener is also handed to the fragment, so show errors raised here and events
            // from inside the fragment reach the same object.
            fragment.addObject(ContentVideoFragment.MSG_SET_LISTENER, listener);
        }

        @Override
        public void hideAd() {
            try {
                Object activity = adObject;
                // Before any show, the manager is taken from the fragment's own activity. The same
                // variable is then reused to hold the transaction.
                if (activity == null) activity = AdTypes.getFragmentManager(AdTypes.getActivity(fragment));
                activity = AdTypes.beginTransaction(activity);
                AdTypes.hide(activity, fragment);
                AdTypes.commit(activity);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "hide error", e);
            }
        }

        /**
         * viewGroup is used as a fragment manager, since it is passed to getFragmentManager's
         * consumers. When it is given, the activity check is skipped.
         */
        public void onShowAd(Activity activity, int container, Object viewGroup) {
            // Each of the three cases reports errors only through the interaction listener. With
            // no listener set, a show error is dropped.
            if (activity == null && viewGroup == null) {
                if (listener != null) listener.onZjAdShowError(new ZjAdError(992012, "Activity\u4e3a\u7a7a\u6216Finished"));
            } else if (viewGroup != null || AdTypes.fragmentActivityClass == null || AdTypes.fragmentActivityClass.isInstance(activity)) {
                try {
                    if (viewGroup == null) viewGroup = AdTypes.getFragmentManager(activity);
                    // The manager is saved before it is replaced by its transaction, so that
                    // executePendingTransactions and later hideAd calls get the manager and not
                    // the transaction.
                    adObject = viewGroup;
                    viewGroup = AdTypes.beginTransaction(viewGroup);
                    if (!attached) {
                        AdTypes.add(viewGroup, container, fragment);
                        attached = true;
                    }
                    if (fragment != null) AdTypes.hide(viewGroup, fragment);
                    AdTypes.show(viewGroup, fragment);
                    AdTypes.commit(viewGroup);
                    AdTypes.executePendingTransactions(adObject);
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(TAG, "showAd error", e);
                    if (listener != null) listener.onZjAdShowError(new ZjAdError(993002, ErrorFormatter.describeError(e, "-804_")));
                }
            } else {
                // Reports 993007 when an activity was given but is not the expected
                // fragment-activity type.
                if (listener != null) listener.onZjAdShowError(new ZjAdError(993007, activity.getClass().getName() + " not instance of " + AdTypes.fragmentActivityClass));
            }
        }

        /**
         * Returns true only when the fragment consumes KEYCODE_BACK. Exceptions are logged and
         * treated as not handled.
         */
        public boolean onBackPressed() {
            try {
                if (fragment != null) return fragment.onKeyDown(KeyEvent.KEYCODE_BACK);
            } catch (Throwable e) {
                ZjLogger.logNonSdkException(e);
            }
            return false;
        }
    }
}
