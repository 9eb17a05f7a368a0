/*
 * Builds a tabbed news screen with one tab per channel, each tab a ZjFragment set up to host
 * NewsAdFragment, plus an optional countdown banner at the bottom. Channels come from the
 * KEY_CHANNEL_LIST argument; when that yields nothing they come from CpuChannelListManager, and
 * both paths end in setupPager, which fills pagerContainer. onCreateView must run before
 * onViewCreated, because loadChannels writes into the pagerContainer built there. The countdown
 * view and the completion callback are static fields: NewsAdFragment feeds the countdown its
 * content events, and this fragment's lifecycle methods idle, stop and clear it.
 */
package com.zj.zjsdkplug.internal.news3;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.CpuChannelListManager;
import com.baidu.mobads.sdk.api.CpuChannelResponse;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdk.widget.ZjFragmentPagerAdapter;
import com.zj.zjsdk.widget.ZjViewPager;
import com.zj.zjsdkplug.internal.base.BaseFragment2;
import com.zj.zjsdkplug.internal.log.DisplayUtils;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.view.NewsTabLayoutView;
import com.zj.zjsdkplug.internal.taskview.TaskCountdownView;

import java.util.LinkedList;
import java.util.List;

public class NewsChannelFragment extends BaseFragment2 {
    private static final String TAG = "NewsFragment";

    public static final String KEY_CHANNEL_ID = "9525";
    public static final String KEY_CHANNEL_LIST = "9526";
    public static final String KEY_SUB_CHANNEL_ID = "9527";
    public static final String KEY_WIDTH = "9528";
    public static final String KEY_HEIGHT = "9529";

    /**
     * Static so that NewsAdFragment can reach it without a reference. It holds the view made by
     * the latest onCreateView and is set back to null in onDestroyView.
     */
    @SuppressLint("StaticFieldLeak")
    public static TaskCountdownView taskView;
    /**
     * Receives onComplete when the countdown finishes. It is set from outside and never cleared
     * here.
     */
    public static Callback listener;

    /**
     * Each entry has the form "channel|title"; the title part may be missing.
     */
    private final LinkedList<String> channelEntries = new LinkedList<>();
    private String channelId;
    private String channelList;
    private String subChannelId;
    private int bannerWidth;
    private int bannerHeight;

    private FrameLayout rootLayout;
    private FrameLayout pagerContainer;

    private ZjFragment[] fragments;

    public NewsChannelFragment() {
    }

    public interface Callback {
        void onComplete();

        void onError(int e, String msg);
    }

    /**
     * 添加tab页面到容器布局中
     *
     * @param container 容器布局
     */
    private void addPagerContainer(FrameLayout container) {
        pagerContainer = new FrameLayout(getHostContext());
        container.addView(pagerContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 添加计时控件到容器布局中
     *
     * @param container 容器布局
     */
    private void addTaskView(FrameLayout container) {
        // The banner is added only when width or height is positive. Bundle.getInt gives 0 for a
        // missing key, so with neither argument there is no countdown and no completion callback.
        if (bannerWidth > 0 || bannerHeight > 0) {
            taskView = new TaskCountdownView(getHostContext(), bannerWidth, bannerHeight, true);
            taskView.setTaskListener(new TaskCountdownView.TaskListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResume() {
                }

                @Override
                public void onPause() {
                }

                // Completion is the only countdown event passed on, and it goes to the static
                // listener.
                @Override
                public void onFinish() {
                    if (null != listener) {
                        listener.onComplete();
                    }
                }
            });
            FrameLayout.LayoutParams tjlp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tjlp.gravity = Gravity.BOTTOM;
            // The view is pinned to the bottom edge over the pager, with 10dp side margins and a
            // 30dp bottom margin.
            int margins = DisplayUtils.dpToPx(getHostContext(), 10.0F);
            tjlp.setMargins(margins, 0, margins, margins * 3);
            container.addView(taskView, tjlp);
            taskView.startTicker();
        }
    }

    private void loadChannels() {
        if (StringUtils.isNotBlank(channelList)) {
            // Entries are separated by ";" and each "id,name" pair becomes "id|name". For example,
            // "1,News;2,Sport" gives "1|News" and "2|Sport"; blank pieces are skipped.
            channelList = channelList.replace(",", "|");
            String[] channels = channelList.split(";");
            if (channels.length > 0) {
                for (String channelStr : channels) {
                    if (StringUtils.isNotBlank(channelStr)) {
                        channelEntries.add(channelStr);
                    }
                }
            }
        }
        // The list is fetched remotely only when the argument gave no entries. Both the loaded and
        // the error callback go on to setupPager, so the screen is still built and falls back to
        // the default channel.
        if (channelEntries.isEmpty()) {
            // 实例化频道列表管理类
            CpuChannelListManager channelListManager = new CpuChannelListManager(getHostContext(),
                    new CpuChannelListManager.CpuChannelListListener() {
                        @Override
                        public void onChannelListLoaded(List<CpuChannelResponse> list) {
                            if (null != list && !list.isEmpty())
                                for (CpuChannelResponse ch : list) {
                                    try {
                                        // A failing channel loses only its own entry; the rest
                                        // still become tabs.
                                        channelEntries.add(ch.getChannelId() + "|" + ch.getChannelName());
                                    } catch (Throwable e) {
                                        Logger.error(e);
                                    }
                                }
                            onChannelsReady(NewsChannelFragment.this);
                        }

                        @Override
                        public void onChannelListError(String message, int code) {
                            Logger.error(TAG, "onChannelListError:" + code + "-" + message);
                            onChannelsReady(NewsChannelFragment.this);
                        }
                    });
            // 加载频道列表
            channelListManager.loadChannelList(channelId, subChannelId);
        } else {
            setupPager();
        }
    }

    private void setupPager() {
        // The default entry is a single channel. "1022|".split("\\|") drops the trailing empty
        // string, so channelEntry[1] throws below and the title falls back to "新闻".
        if (channelEntries.isEmpty()) {
            channelEntries.add("1022|");
        }
        NewsTabLayoutView tabView = new NewsTabLayoutView(getHostContext());

        ZjViewPager viewPager = tabView.getViewPager();

        int entryCount = channelEntries.size();
        // 如果头条只不过一个频道，则不用分了
        if (entryCount == 1) {
            // With one channel the tab strip is hidden and only the page is shown.
            tabView.getTabLayout().setVisibility(View.GONE);
        }
        final String[] titles = new String[entryCount];
        fragments = new ZjFragment[entryCount];

        for (int i = 0; i < entryCount; i++) {
            String[] channelEntry = channelEntries.get(i).split("\\|");
            try {
                titles[i] = channelEntry[1];
            } catch (Exception e) {
                titles[i] = "新闻";
            }
            Bundle b = new Bundle();
            // Each tab carries the NewsAdFragment class name under "FTA", plus the arguments
            // NewsAdFragment.readArguments reads: the entry's channel number, the sub-channel and
            // this fragment's channelId.
            b.putString("FTA", NewsAdFragment.class.getName());
            b.putString(NewsChannelFragment.KEY_CHANNEL_LIST, channelEntry[0]);
            b.putString(NewsChannelFragment.KEY_SUB_CHANNEL_ID, subChannelId);
            b.putString(NewsChannelFragment.KEY_CHANNEL_ID, channelId);
            ZjFragment fr = new ZjFragment();
            fr.setArguments(b);
            fragments[i] = fr;
        }
        // The adapter serves the prebuilt fragments array and titles by position; absDestroyItem
        // does nothing.
        viewPager.setAdapter(new ZjFragmentPagerAdapter(getHostFragmentManager()) {
            @Override
            public void absDestroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }

            @Override
            public int absGetCount() {
                return fragments.length;
            }

            @Override
            public Object absGetItem(int index) {
                return fragments[index];
            }

            @Override
            public CharSequence absGetPageTitle(int position) {
                return titles[position];
            }
        });
        tabView.getTabLayout().setupWithViewPager(viewPager);
        pagerContainer.addView(tabView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once; later onCreateView calls return the same root with a fresh countdown.
        if (rootLayout == null) {
            rootLayout = new FrameLayout(getHostContext());
            addPagerContainer(rootLayout);
        }
        addTaskView(rootLayout);
        return rootLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager is filled only once. When the view is recreated around the kept rootLayout,
        // the existing tabs stay and channels are not loaded again.
        if (pagerContainer.getChildCount() == 0) {
            loadChannels();
        }
    }

    @Override
    public void readArguments(Bundle args) {
        channelId = args.getString(KEY_CHANNEL_ID, "");
        channelList = args.getString(KEY_CHANNEL_LIST, "");
        subChannelId = args.getString(KEY_SUB_CHANNEL_ID, "");
        bannerWidth = args.getInt(KEY_WIDTH);
        bannerHeight = args.getInt(KEY_HEIGHT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // taskView is static, so this clears the timer of whatever countdown is current at this
        // point, if any.
        if (taskView != null) {
            taskView.clearTimer();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (taskView != null) {
            taskView.stop();
            // Removing the countdown from rootLayout matters because rootLayout is kept across
            // views and onCreateView adds a new countdown each time. Setting it to null stops
            // NewsAdFragment from sending events to a stopped view.
            rootLayout.removeView(taskView);
            taskView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (taskView != null) {
            // The countdown goes idle while the fragment is paused and is activated again in
            // onResume.
            taskView.setIdle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (taskView != null) {
            taskView.activate();
        }
    }

    /**
     * Called from the channel-list callbacks to build the pager on the fragment captured there.
     */
    private static void onChannelsReady(NewsChannelFragment f) {
        f.setupPager();
    }
}
