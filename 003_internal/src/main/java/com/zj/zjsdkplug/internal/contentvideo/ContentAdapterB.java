/*
 * Embeds a ZjFragment in the host activity in place of a network SDK page. loadAd checks that
 * ZjFragment can be loaded. On the UI thread it then builds the fragment with arguments naming
 * ContentVideoFragment, the app id, the content type and the item name, hands it the error
 * callback and item, and reports success. showAd, hide and onBackPressed then work on that
 * fragment through AdTypes transactions in config.containerId, the same way ContentAdapterA does.
 */
package com.zj.zjsdkplug.internal.contentvideo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zj.zjsdk.ad.ZjContentAdListener;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.activity.AdTypes;
import com.zj.zjsdkplug.internal.adconfig.ContentAdParams;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.contentvideo2.ContentVideoFragment;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class ContentAdapterB extends ContentAdImpl {
    public static final String TAG = "-803";
    /**
     * Set after the first add, so repeated showAd calls never add the same fragment to the
     * container twice.
     */
    public boolean attached;
    /**
     * Stays null until loadAd's UI-thread runnable creates it.
     */
    public ZjFragment fragment = null;

    @Override
    public void showAd() {
        // The same activity-type check as ContentAdapterA. With no error callback, a failed check
        // is dropped without any report.
        if (errorReporter != null && AdTypes.fragmentActivityClass != null && AdTypes.fragmentActivityClass.isInstance(activity)) {
            try {
                Object activity1 = config.cached;
                if (activity1 == null) activity1 = AdTypes.getFragmentManager(activity);
                final Object adapter = AdTypes.beginTransaction(activity1);
                // Only the first show adds the fragment. Later shows hide and then show it again
                // within one transaction, followed by an immediate execute.
                if (!attached) {
                    AdTypes.add(
                            adapter,
                            config.containerId, fragment);
                    attached = true;
                }
                if (fragment != null) {
                    AdTypes.hide(adapter, fragment);
                }
                AdTypes.show(
                        adapter, fragment);
                AdTypes.commit(adapter);
                AdTypes.executePendingTransactions(activity1);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "showAd error", e);
                ErrorReporter.report(e, "", errorReporter, item, 993002);
            }
        } else if (errorReporter != null) {
            errorReporter.onError(item, 993007, activity.getClass().getName() + " not instance of " + AdTypes.fragmentActivityClass);
        }
    }

    public ContentAdapterB(AdLoader loader, Activity activity, String placementId, ItemConfig item, AdCallback errorReporter, ZjContentAdListener listener, ContentAdParams config) {
        super(loader, activity, placementId, item, errorReporter, listener, config);
    }

    @Override
    public void hide() {
        try {
            Object activity1 = config.cached;
            if (activity1 == null) activity1 = AdTypes.getFragmentManager(activity);

            final Object adapter = AdTypes.beginTransaction(activity1);
            AdTypes.hide(adapter, fragment);
            AdTypes.commit(adapter);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(TAG, "hide error", e);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Passes KEYCODE_BACK to the fragment. The press counts as handled only when the fragment
        // exists and reports that it consumed it.
        return fragment != null && fragment.onKeyDown(KeyEvent.KEYCODE_BACK);
    }

    @Override
    public void loadAd() {
        try {
            // Fails with 992013 when the ZjFragment class cannot be loaded in the host's runtime.
            Class.forName(ZjFragment.class.getName());
        } catch (Throwable e) {
            loader.onFailure(item, 992013, "SDK\u7248\u672c\u8fc7\u4f4e\uff0c\u4e0d\u652f\u6301\u5f53\u524d\u6837\u5f0f");
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fragment is created on the UI thread, so it is not yet set when loadAd
                    // returns.
                    fragment = new ZjFragment();
                    Bundle data = new Bundle();
                    data.putString("", ContentVideoFragment.class.getName());
                    data.putString("", item.config.getString("content_app_id"));
                    // The item's content_type overrides the default. Without it, pageType 0 uses
                    // 1094 and any other pageType uses 1085, so pageType 1 with no config gives
                    // 1085.
                    data.putInt("bb", item.config.getInt("content_type", config.pageType == 0 ? 1094 : 1085));
                    data.putString("", item.name);
                    fragment.setArguments(data);
                    // Hands the error callback and the item config to the fragment under the
                    // message keys ContentVideoFragment defines.
                    fragment.addObject(ContentVideoFragment.MSG_SET_LISTENER, errorReporter);
                    fragment.addObject(ContentVideoFragment.MSG_SET_CALLBACK, item);
                    loader.onLoaded(item, ContentAdapterB.this);
                }
            });
        } else {
            // A null or finishing activity fails with 992012, and no fragment is created.
            loader.onFailure(item, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
        }
    }
}
