/*
 * Hosts a tabbed news pager with one tab and one child fragment for each entry in NewsManager's
 * typeNames map, in the map's iteration order. onCreateView builds a TabContainer and keeps its
 * tab layout and view pager, and onViewCreated then fills them, so both depend on that framework
 * order. View creation also registers a native banner ad. Each resume starts NewsManager and may
 * load and show an interstitial, limited to one per time interval. Each pause pauses NewsManager
 * and passes it the time elapsed since the last resume.
 */
package com.zj.zjsdkplug.internal.news2;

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
import com.zj.zjsdkplug.internal.fragment.BaseFragment;
import com.zj.zjsdkplug.internal.nativecache.NativeAdManager;
import com.zj.zjsdkplug.internal.news.NewsManager;
import com.zj.zjsdkplug.internal.widget.TabLayoutHelper;
import com.zj.zjsdkplug.internal.tabview.TabContainer;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class NewsFragment extends BaseFragment {

    /**
     * Parallel with fragments: index i holds the title of tab i.
     */
    private LinkedList<String> titles = null;
    private TabLayoutHelper tabLayout = null;
    private LinkedList<ZjFragment> fragments = null;
    private ZjViewPager viewPager = null;
    private ZjInterstitialAd interstitialAd;
    /**
     * Set in onResume and read in onPause to measure how long the page was visible.
     */
    private long lastResumeTime;
    /**
     * Starts at 0, so the first eligible resume loads an interstitial; it is updated each time a
     * load starts.
     */
    private long lastAdLoadTime;
    private static final String TAG = "NewsFragment";

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        loadBannerAd(view.getContext());
        // Each entry's value becomes a tab title and its key is handed to that tab's child
        // fragment.
        LinkedHashMap<String, String> types = NewsManager.SingletonHolder.getInstance().typeNames;
        titles = new LinkedList<>();
        fragments = new LinkedList<>();
        Iterator<Map.Entry<String, String>> iterator = types.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            titles.add(entry.getValue());
            // Each tab is a plain ZjFragment whose arguments hold NewsListFragment's class name
            // under "FTA" and the entry key under "MainFragment".
            ZjFragment fragment = new ZjFragment();
            Bundle bundle = new Bundle();
            bundle.putString("FTA", NewsListFragment.class.getName());
            bundle.putString("MainFragment", entry.getKey());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The adapter reads both lists by position. absDestroyItem is left empty, so the adapter
        // does nothing when a page is destroyed.
        viewPager.setAdapter(new ZjFragmentPagerAdapter(getPagerFragmentManager()) {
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
        // Bound after setAdapter, so the pager already has its pages and titles when the tabs are
        // set up.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tab layout and pager are kept in fields because onViewCreated fills them later.
        TabContainer tabContainer = new TabContainer(inflater.getContext());
        tabLayout = tabContainer.getTabLayout();
        viewPager = tabContainer.getViewPager();
        return tabContainer;
    }

    @Override
    public void onPause() {
        NewsManager.SingletonHolder.getInstance().pause();
        // Elapsed visible time in milliseconds; for example, resuming at 10000 and pausing at
        // 25000 reports 15000.
        NewsManager.SingletonHolder.getInstance().updateProgress(System.currentTimeMillis() - lastResumeTime);
    }

    @Override
    public void onResume() {
        lastResumeTime = System.currentTimeMillis();
        NewsManager.SingletonHolder.getInstance().start();
        // Checked on every resume; showInterstitial decides whether a new load is due.
        showInterstitial();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Returns early when no channel name is set, or when Class.forName cannot load
     * ZjInterstitialAd. The catch takes any Throwable, linkage errors included.
     */
    private void showInterstitial() {
        if (TextUtils.isEmpty(NewsManager.SingletonHolder.getInstance().channelName)) {
            return;
        }
        try {
            Class.forName(ZjInterstitialAd.class.getName());
        } catch (Throwable e) {
            return;
        }
        // pageSize is used as minutes. For example, 3 gives 180000 ms, so a new interstitial loads
        // only once more than three minutes have passed since the last load. A value of 0 allows a
        // load on each resume once the clock has moved.
        long adTimeInterval = NewsManager.SingletonHolder.getInstance().pageSize * 60 * 1000L;
        if (lastAdLoadTime + adTimeInterval < System.currentTimeMillis()) {
            Context context = getHostContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    // No load is started while the host Activity is finishing.
                    interstitialAd = new ZjInterstitialAd(activity,
                            NewsManager.SingletonHolder.getInstance().channelName, new ZjInterstitialAdListener() {
                        @Override
                        public void onZjAdLoaded() {
                            // The host is checked again here because it may have started finishing
                            // while the ad loaded. Errors from showAd are logged, not rethrown.
                            if (interstitialAd != null) {
                                Context context = getHostContext();
                                if (context instanceof Activity) {
                                    Activity activity = (Activity) context;
                                    if (!activity.isFinishing()) {
                                        try {
                                            interstitialAd.showAd();
                                        } catch (Throwable e) {
                                            ZjLogger.logErrorWithStack(TAG, "ad error", e);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onZjAdShow() {
                            ZjLogger.logInfo(TAG, "ad show");
                        }

                        @Override
                        public void onZjAdClicked() {
                            ZjLogger.logInfo(TAG, "ad click");
                        }

                        @Override
                        public void onZjAdError(ZjAdError zjAdError) {
                            ZjLogger.logInfo(TAG, "ad error: " + zjAdError.toString());
                        }

                        @Override
                        public void onZjAdClosed() {
                            ZjLogger.logInfo(TAG, "ad close");
                        }
                    });
                    // The interstitial is loaded muted.
                    interstitialAd.setVolumeOn(false);
                    interstitialAd.loadAd();
                    // The time is stamped when loading starts, not when it succeeds, so a failed
                    // load still counts toward the interval.
                    lastAdLoadTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Uses the view's context when it is an Activity, otherwise falls back to the host context,
     * and registers only if one of them is an Activity.
     */
    private void loadBannerAd(Context context) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            Context hostContext = getHostContext();
            if (hostContext instanceof Activity) {
                activity = (Activity) hostContext;
            }
        }
        if (activity != null) {
            // The width in dp is the screen width minus 20; for example, 1080 px at density 3
            // gives 360 − 20 = 340. The height is 0. The width is measured from the view's
            // context, not from the chosen Activity.
            NativeAdManager.InstanceHolder.INSTANCE.register(0, activity, NewsManager.SingletonHolder.getInstance().channelCode,
                    new ZjSize(DisplayUtils.pxToDp(context, context.getResources().getDisplayMetrics().widthPixels) - 20, 0), 5);
        }
    }
}
