/*
 * Loads, shows and hides a content ad held in a ZjFragment, added to a container through
 * reflective fragment-manager calls. loadAd first checks that the ZjFragment class can be loaded
 * and that the Activity is alive. It then builds the fragment on the UI thread and only then
 * reports success to the requester. show adds the fragment once and shows it. hide and
 * onBackPressed act on that same fragment, so both do nothing useful before a successful load.
 */
package com.zj.zjsdkplug.internal.content;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zj.zjsdk.ad.ZjContentAdListener;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.activity.FragmentReflect;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.fragment.ContentFragment;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.slot.AdSlot2;

/* 编号 803 */
public class ContentFragmentAd extends ContentAd {
    /**
     * This flag stays true after the first show, so a later show never adds the same fragment to
     * the container again.
     */
    private boolean fragmentAdded;
    private ZjFragment fragment = null;
    private static final String logTag = "-803";

    public ContentFragmentAd(AdRequester requester, Activity activity, String codeId, AdSourceConfig request, WebHookAdapter adConfig, ZjContentAdListener listener, AdSlot2 adSlot) {
        super(requester, activity, codeId, request, adConfig, listener, adSlot);
    }

    @Override
    public void loadAd() {
        // Class.forName fails with a Throwable such as NoClassDefFoundError when the host SDK
        // lacks ZjFragment. That case is reported as 992013.
        try {
            Class.forName(ZjFragment.class.getName());
        } catch (Throwable e) {
            requester.onFailure(adSource, 992013, "SDK版本过低，不支持当前样式");
            return;
        }

        if (activity == null || activity.isFinishing()) {
            requester.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }

        // Success is reported asynchronously from the UI thread, after the fragment exists. This
        // is why show can rely on fragment being set once the requester has been told.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment = new ZjFragment();
                Bundle arguments = new Bundle();
                arguments.putString("FTA", ContentFragment.class.getName());
                arguments.putString("ba", adSource.params.getString("content_app_id"));
                // The mode only picks the fallback content type. For example, contentMode 2 with
                // no "content_type" param gives bb = 1085, while any "content_type" param
                // overrides both defaults.
                int contentType = adSlot.contentMode == 0 ? 1094 : 1085;
                arguments.putInt("bb", adSource.params.getInt("content_type", contentType));
                arguments.putString("bc", adSource.platform);
                fragment.setArguments(arguments);
                // Keys 9527 and 9528 are the slots under which the fragment is handed errorReporter
                // and adSource.
                fragment.addObject(9527, errorReporter);
                fragment.addObject(9528, adSource);
                requester.onSuccess(adSource, ContentFragmentAd.this);
            }
        });
    }

    @Override
    public void show() {
        // When there is no error reporter, the method returns with nothing added or reported.
        if (errorReporter == null) {
            return;
        }
        // If the reflected fragment-activity class is null, or the Activity is not an instance of
        // it, the error 993007 is reported.
        if (FragmentReflect.fragmentActivityClass == null || !FragmentReflect.fragmentActivityClass.isInstance(activity)) {
            errorReporter.onError(adSource, 993007, activity.getClass().getName() + " not instance of " + FragmentReflect.fragmentActivityClass);
            return;
        }
        try {
            // A fragment manager supplied by the slot takes precedence over the one looked up from
            // the Activity.
            Object o = adSlot.fragmentManager != null ? adSlot.fragmentManager : FragmentReflect.getFragmentManager(activity);
            Object transaction = FragmentReflect.beginTransaction(o);
            if (!fragmentAdded) {
                FragmentReflect.addFragment(transaction, adSlot.containerId, fragment);
                fragmentAdded = true;
            }
            if (fragment != null)
                FragmentReflect.hideFragment(transaction, fragment);
            // The hide and the show share one transaction, so the fragment is left shown once it
            // commits.
            FragmentReflect.showFragment(transaction, fragment);
            FragmentReflect.commitTransaction(transaction);
            // Running pending transactions makes the add and show take effect before show returns.
            FragmentReflect.executePendingTransactions(o);
        } catch (Throwable e) {
            Logger.error(logTag, "showAd error", e);
            // Any reflective failure becomes 993002 with a message such as
            // "-803_NullPointerException".
            errorReporter.onError(adSource, 993002, logTag + "_" + e.getClass().getSimpleName());
        }
    }

    /**
     * Unlike show, failures here are only logged and never reach errorReporter, and pending
     * transactions are not executed.
     */
    @Override
    public void hide() {
        try {
            Object o = adSlot.fragmentManager != null ? adSlot.fragmentManager : FragmentReflect.getFragmentManager(activity);
            Object transaction = FragmentReflect.beginTransaction(o);
            FragmentReflect.hideFragment(transaction, fragment);
            FragmentReflect.commitTransaction(transaction);
        } catch (Throwable e) {
            Logger.error(logTag, "hide error", e);
        }
    }

    @Override
    public boolean onBackPressed() {

        return fragment != null && fragment.onKeyDown(KeyEvent.KEYCODE_BACK);
    }

}
