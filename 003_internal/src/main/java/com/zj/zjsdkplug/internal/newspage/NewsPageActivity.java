package com.zj.zjsdkplug.internal.newspage;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.activity.BaseActivity;
import com.zj.zjsdkplug.internal.news.NewsManager;

/**
 * The news page (opened in the host's ZjExtActivity): the news tabs fragment filling the
 * activity; without news types the page closes.
 */
public class NewsPageActivity extends BaseActivity {

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        ZjFragment fragment = NewsManager.getDefault().createFragment();
        // No news types means no fragment. The page closes instead of staying blank.
        if (fragment == null) {
            getActivity().finish();
            return;
        }
        FrameLayout content = new FrameLayout(getActivity());
        // addFragment places the fragment by container id, so the new layout needs a unique one.
        content.setId(View.generateViewId());
        getActivity().setContentView(content);
        addFragment(fragment, content.getId());
    }
}
