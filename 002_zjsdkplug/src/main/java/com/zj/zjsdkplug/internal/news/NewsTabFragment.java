/*
 * Builds a tabbed news screen from AdManager's ordered tab map, with one ZjFragment page per
 * entry. Each page is handed the NewsListFragment class name and its type id. When the view is
 * created it also preloads native ads for those lists. Each resume and pause adds the visible time
 * to AdManager. On resume it may also load an interstitial ad and show it once loaded, throttled
 * by a configured interval in minutes.
 */
package com.zj.zjsdkplug.internal.news;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjInterstitialAd;
import com.zj.zjsdk.ad.ZjInterstitialAdListener;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdk.widget.ZjFragmentPagerAdapter;
import com.zj.zjsdk.widget.ZjViewPager;
import com.zj.zjsdkplug.internal.fragment.BaseFragment2;
import com.zj.zjsdkplug.internal.layout.NewsTabLayoutView;
import com.zj.zjsdkplug.internal.nativead.NativeAdLoader;
import com.zj.zjsdkplug.internal.newsad.AdManager;
import com.zj.zjsdkplug.internal.util.AppTabLayout;
import com.zj.zjsdkplug.internal.log.DisplayUtils;
import com.zj.zjsdkplug.internal.log.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 资讯页面
 */
public class NewsTabFragment extends BaseFragment2 {
    private static final String TAG = "NewsFragment";
    private LinkedList<String> titles = null;
    private AppTabLayout tabLayout = null;
    private ZjInterstitialAd interstitialAd;
    /**
     * Time of the last interstitial load. It starts at 0, so the first eligible resume always
     * passes the interval check.
     */
    private long startTime;
    /**
     * Set on each resume and used in onPause to measure how long the screen was visible.
     */
    private long resumeTime;
    private ZjViewPager viewPager;
    private LinkedList<ZjFragment> fragments = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        NewsTabLayoutView layoutView = new NewsTabLayoutView(inflater.getContext());
        tabLayout = layoutView.getTabLayout();
        viewPager = layoutView.getViewPager();
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ads are preloaded before the pages are built, so slot 0 can already hold an ad when a
        // list's first page arrives.
        loadNativeAd(view.getContext());
        LinkedHashMap<String, String> tabTitle = AdManager.getInstance().tabTitles;
        titles = new LinkedList<>();
        fragments = new LinkedList<>();
        // A LinkedHashMap iterates in insertion order, so titles and fragments share one index and
        // the tab order follows the map.
        Iterator<Map.Entry<String, String>> iterator = tabTitle.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            titles.add(entry.getValue());
            ZjFragment fragment = new ZjFragment();
            Bundle bundle = new Bundle();
            bundle.putString("FTA", NewsListFragment.class.getName());
            // The map key becomes the type id that NewsListFragment reads under the same
            // "MainFragment" key. The value is only used as the tab title.
            bundle.putString("MainFragment", entry.getKey());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // Counts, pages and titles are all read from the two lists built above. absDestroyItem
        // does nothing, so pages are not torn down here.
        viewPager.setAdapter(new ZjFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int absGetCount() {
                return fragments.size();
            }

            @Override
            public Object absGetItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence absGetPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public void absDestroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManager.getInstance().pauseTimer();
        // Adds the time since the last onResume. For example, a resume at 10000 ms and a pause at
        // 25000 ms adds 15000.
        AdManager.getInstance().addDuration(System.currentTimeMillis() - resumeTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        AdManager.getInstance().resumeTimer();
        // Runs on every resume. The interval check inside decides whether a load actually happens.
        showInterstitial();
    }

    private void loadNativeAd(Context context) {
        Activity activity;
        // Prefers the view's context and falls back to the host context. With no Activity
        // available, preloading is skipped.
        if (context instanceof Activity) {
            activity = ((Activity) context);
        } else {
            Context hostContext = getHostContext();
            if (hostContext instanceof Activity) {
                activity = ((Activity) hostContext);
            } else {
                activity = null;
            }
        }

        if (activity != null) {
            // Loads into slot 0, the slot NewsListFragment.insertAd reads. The width is the screen
            // width in dp minus 20, matching the list's 10dp side padding.
            NativeAdLoader.getInstance().preload(0, activity, AdManager.getInstance().nativeAdId,
                    new ZjSize(DisplayUtils.pxToDp(context, context.getResources().getDisplayMetrics().widthPixels) - 20, 0), 5);
        }
    }

    private void showInterstitial() {
        if (!TextUtils.isEmpty(AdManager.getInstance().interstitialAdId)) {
            try {
                // If the interstitial class cannot be loaded, it returns quietly instead of
                // failing when constructing it.
                Class.forName(ZjInterstitialAd.class.getName());
            } catch (Throwable throwable) {
                return;
            }
            // The interval is in minutes. For example, an interval of 3 gives 3 * 60 * 1000 =
            // 180000 ms after the last load before another is allowed.
            if ((startTime + AdManager.getInstance().interstitialInterval * 60 * 1000L) < System.currentTimeMillis()) {
                Context context = getHostContext();
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    interstitialAd = new ZjInterstitialAd(((Activity) context), AdManager.getInstance().interstitialAdId, new ZjInterstitialAdListener() {

                        @Override
                        public void onZjAdLoaded() {
                            if (interstitialAd != null) {
                                Context context = getHostContext();
                                // The host activity is checked again at load time, because it may
                                // have started finishing while the ad loaded.
                                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                                    try {
                                        interstitialAd.showAd();
                                    } catch (Throwable throwable) {
                                        Logger.error(TAG, "ad error", throwable);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onZjAdShow() {
                            Logger.info(TAG, "ad show");
                        }

                        @Override
                        public void onZjAdClicked() {
                            Logger.info(TAG, "ad click");
                        }

                        @Override
                        public void onZjAdError(ZjAdError error) {
                            Logger.info(TAG, "ad error: " + error.toString());
                        }

                        @Override
                        public void onZjAdClosed() {
                            Logger.info(TAG, "ad close");
                        }
                    });
                    // The ad is loaded muted.
                    interstitialAd.setVolumeOn(false);
                    interstitialAd.loadAd();
                    // The timestamp is taken when loading starts, not when the ad shows, so a
                    // failed load still starts a new interval.
                    startTime = System.currentTimeMillis();
                }
            }
        }
    }
}
