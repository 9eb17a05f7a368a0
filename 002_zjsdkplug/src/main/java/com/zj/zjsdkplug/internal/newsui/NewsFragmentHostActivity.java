/*
 * Shows the news feed in a plain activity. initView sets a FrameLayout with a generated id as the
 * content view, shows the action bar and a title, then attaches a ZjFragment told to host
 * NewsFeedFragment into that layout. The attach is posted to the layout, so it runs on a later
 * main-thread pass after the content view is set. A failure in setup or in the attach sets result
 * code 1 and finishes the activity.
 */
package com.zj.zjsdkplug.internal.newsui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.activity.BaseActivity2;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.newsfeed.NewsFeedFragment;

public class NewsFragmentHostActivity extends BaseActivity2 {
    private static final String TAG = "NewsActivity";

    @Override
    public boolean onMenuItemSelected(@Nullable MenuItem menuItem) {
        // The up button finishes right away, with no back stack handling.
        if (menuItem != null && menuItem.getItemId() == android.R.id.home) {
            this.getActivity().finish();
            return true;
        }
        return super.onMenuItemSelected(menuItem);
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        FrameLayout frameLayout = new FrameLayout(this.getActivity());
        final int generateViewId = View.generateViewId();
        frameLayout.setId(generateViewId);
        this.getActivity().setContentView(frameLayout);
        try {
            this.showActionBar();
            this.getActivity().setTitle("新闻资讯");
            frameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ZjFragment zjFragment = new ZjFragment();
                    Bundle bundle = new Bundle();
                    // The fragment to host is named by class under the FTA argument key.
                    bundle.putString("FTA", NewsFeedFragment.class.getName());
                    zjFragment.setArguments(bundle);
                    try {
                        NewsFragmentHostActivity.this.attachFragment(zjFragment, generateViewId);
                    } catch (Throwable th) {
                        Logger.error(TAG, "start activity error", th);
                        NewsFragmentHostActivity.this.getActivity().setResult(1);
                        NewsFragmentHostActivity.this.getActivity().finish();
                    }
                }
            });
        } catch (Throwable th) {
            Logger.error(TAG, "error create news activity", th);
            this.getActivity().setResult(1);
            this.getActivity().finish();
        }
    }

    @Override
    public boolean handleKeyDown(int i) {
        // The back key also just finishes the activity.
        if (i == KeyEvent.KEYCODE_BACK) {
            this.getActivity().finish();
            return true;
        }
        return super.handleKeyDown(i);
    }
}
