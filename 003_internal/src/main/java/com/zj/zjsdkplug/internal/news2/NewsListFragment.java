package com.zj.zjsdkplug.internal.news2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdkplug.internal.fragment.BaseFragment;
import com.zj.zjsdkplug.internal.nativecache.NativeAdManager;
import com.zj.zjsdkplug.internal.news.NewsManager;
import com.zj.zjsdkplug.internal.util.ZjLogger;

/**
 * One news category page of the news tabs (argument "MainFragment": the category id): the
 * category's name and, on top, a native ad of the news channel taken from the preloaded queue.
 */
public class NewsListFragment extends BaseFragment {
    public static final String TAG = "NewsList";
    private String typeId;

    @Override
    public void handleArguments(Bundle bundle) {
        // typeId stays null when the argument is missing.
        typeId = bundle.getString("MainFragment");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout adContainer = new FrameLayout(inflater.getContext());
        // The ad container is added before the title, so the ad sits on top.
        root.addView(adContainer);
        TextView title = new TextView(inflater.getContext());
        title.setPadding(24, 24, 24, 24);
        title.setText(NewsManager.SingletonHolder.getInstance().typeNames.get(typeId));
        root.addView(title);
        try {
            // Takes the ad at index 0 of the preloaded queue. It can be null when none is left,
            // and the page then shows without an ad.
            ZjNativeAd ad = NativeAdManager.getInstance().getAd(0);
            if (ad != null) {
                ad.render(adContainer);
            }
        } catch (Throwable t) {
            // Any failure getting or rendering the ad is only logged. The category page is still
            // returned.
            ZjLogger.logWarnGatedWithStack(TAG, "no ad", t);
        }
        return root;
    }
}
