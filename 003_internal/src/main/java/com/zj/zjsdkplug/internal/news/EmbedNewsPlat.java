package com.zj.zjsdkplug.internal.news;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.widget.ZjFragment;

import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener2;
import com.zj.zjsdkplug.internal.config2.ItemConfig;

/**
 * The SDK's own news feed (platforms 9 and 10 with news_plat 1) embedded in the app's container:
 * loadAd puts the news tabs fragment into it (the container needs an id); without a container
 * the news opens as its own page.
 */
public class EmbedNewsPlat extends StandardNewsPlat implements NewsPlat.Loadable {

    public EmbedNewsPlat(Activity activity, AdLoadListener2 callback, String posId, ItemConfig config, ZjNewsListener listener) {
        super(activity, callback, posId, config, listener);
    }

    public ZjFragment fragment;

    @Override
    public void loadAd(ViewGroup container) {
        Activity activity = activityRef.get();
        // An activity that is gone or is not a FragmentActivity gets the same 992011 as a missing
        // container. Only a support fragment manager can place the fragment.
        if (!(activity instanceof FragmentActivity) || container == null) {
            showError(992011, "容器不能为空");
            return;
        }
        fragment = NewsManager.getDefault().createFragment();
        if (fragment == null) {
            showError(992008, "渠道返回为空");
            return;
        }
        // replace() places the fragment by the container's id. A container without one gets a
        // generated id first, so the lookup finds it.
        if (container.getId() == View.NO_ID) container.setId(View.generateViewId());
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), fragment).commitAllowingStateLoss();
        // onSuccess fires once the transaction is queued, not when the news has drawn.
        if (listener != null) listener.onSuccess();
    }

    @Override
    public void hideAd() {
        Activity activity = activityRef.get();
        if (fragment != null && activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        // Cleared even when the activity is gone, so a second hideAd does nothing.
        fragment = null;
    }

    @Override
    public void onDestroy() {
        // Destroying only removes the fragment from the container.
        hideAd();
    }
}
