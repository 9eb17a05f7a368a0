/*
 * Supplies a content-video ad that wraps a ZjFragment and is handed to the bidding callback as
 * soon as loadAd runs. loadAd builds the fragment arguments from the source config, creates a
 * VideoAd and reports bid completion with this adapter as the value supplier. get returns that ad
 * from then on. The caller shows the ad with onShowAd, which adds the fragment to a container
 * once, and later hides it with hideAd through the same fragment manager.
 */
package com.zj.zjsdkplug.internal.content;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjContentVideo;
import com.zj.zjsdk.sdk.BaseContentVideoAd;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.activity.FragmentReflect;
import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.base.BaseBiddingCallback;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.fragment.ContentFragment;
import com.zj.zjsdkplug.internal.log.Logger;

public class ContentVideoAdapter implements ValueSupplier<ZjContentVideo.ContentVideoAd>, AdLoader {

    /**
     * Null until loadAd succeeds, so get returns null before then or after a failed load.
     */
    private VideoAd contentAd;
    private static final String logTag = "-804";

    private final BaseBiddingCallback adParams;
    private final AdSourceConfig request;

    public ContentVideoAdapter(BaseBiddingCallback adParams, AdSourceConfig request) {
        this.adParams = adParams;
        this.request = request;
    }

    /**
     * The fragment is created in the constructor and never replaced. fragmentAttached guards
     * against adding it twice, and hostObject remembers the manager used by the last onShowAd so
     * hideAd targets the same one.
     */
    public static class VideoAd extends BaseContentVideoAd {
        private final ZjFragment fragment;
        private ZjContentVideo.InteractionListener listener;
        private boolean fragmentAttached;
        private Object hostObject = null;

        private VideoAd(Bundle bundle) {
            fragment = new ZjFragment();
            fragment.setArguments(bundle);
        }

        public void setInteractionListener(ZjContentVideo.InteractionListener listener) {
            this.listener = listener;
            // The listener is also handed to the fragment under key 9527.
            fragment.addObject(9527, listener);
        }

        @Override
        public Object getFragmentObj() {
            try {
                return fragment;
            } catch (Throwable e) {
                return null;
            }
        }

        @Override
        public void onShowAd(Activity activity, int containerViewId, Object o) {
            // With neither an Activity nor a manager object, the ad cannot be placed, and the
            // error 992012 is reported.
            if (activity == null && o == null) {
                if (listener != null) {
                    listener.onZjAdShowError(new ZjAdError(992012, "Activity为空或Finished"));
                }
                return;
            }
            if (o == null) {
                // Unlike ContentFragmentAd, a null reflected class skips this check, so the code
                // goes on to the reflective calls.
                if (FragmentReflect.fragmentActivityClass != null && !FragmentReflect.fragmentActivityClass.isInstance(activity)) {

                    if (listener != null) {
                        listener.onZjAdShowError(new ZjAdError(993007, activity.getClass().getName() + " not instance of " + FragmentReflect.fragmentActivityClass));
                    }
                    return;
                }
            }
            try {
                // A manager object passed by the caller is used as it is, and the Activity is only
                // consulted when none is given.
                hostObject = (o != null) ? o : FragmentReflect.getFragmentManager(activity);
                Object transaction = FragmentReflect.beginTransaction(hostObject);
                if (!fragmentAttached) {
                    FragmentReflect.addFragment(transaction, containerViewId, fragment);
                    fragmentAttached = true;
                }
                if (fragment != null)
                    FragmentReflect.hideFragment(transaction, fragment);
                FragmentReflect.showFragment(transaction, fragment);
                FragmentReflect.commitTransaction(transaction);
                FragmentReflect.executePendingTransactions(hostObject);
            } catch (Throwable e) {
                Logger.error(logTag, "showAd error", e);
                if (listener != null) {
                    // The listener hears 993002 with a message such as
                    // "-804_IllegalStateException".
                    listener.onZjAdShowError(new ZjAdError(993002, logTag + "_" + e.getClass().getSimpleName()));
                }
            }
        }

        @Override
        public void hideAd() {
            try {
                // If onShowAd never set hostObject, the manager is found through the Activity the
                // fragment is attached to.
                Object o = (hostObject != null) ? hostObject : FragmentReflect.getFragmentManager(FragmentReflect.getActivity(fragment));
                Object transaction = FragmentReflect.beginTransaction(o);
                FragmentReflect.hideFragment(transaction, fragment);
                FragmentReflect.commitTransaction(transaction);
            } catch (Throwable e) {
                Logger.error(logTag, "hide error", e);
            }
        }

        @Override
        public boolean onBackPressed() {
            if (fragment != null) {
                try {
                    // Exceptions from the fragment's key handling are logged, and the method then
                    // falls through to false.
                    return fragment.onKeyDown(KeyEvent.KEYCODE_BACK);
                } catch (Throwable e) {
                    Logger.logException(e);
                }
            }
            return false;
        }
    }

    @Override
    public ZjContentVideo.ContentVideoAd get() {
        return contentAd;
    }

    @Override
    public void loadAd() {

        try {
            Bundle arguments = new Bundle();
            arguments.putString("FTA", ContentFragment.class.getName());
            arguments.putString("ba", request.params.getString("content_app_id"));
            // The default content type is fixed at 1094 here, with no content-mode choice.
            arguments.putInt("bb", request.params.getInt("content_type", 1094));
            arguments.putString("bc", request.platform);
            contentAd = new VideoAd(arguments);

            // The bid completes synchronously, inside loadAd.
            adParams.onBidComplete(request, this);
        } catch (Throwable e) {
            Logger.error(logTag, "loadPage error", e);
            // Any exception while building the arguments or the ad is reported as a bid failure
            // with code 992002.
            adParams.onBidFailure(request, 992002, logTag + "_" + e.getClass().getSimpleName(), true);
        }
    }
}
