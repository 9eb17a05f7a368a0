package com.velsanor.talk.ui.main.fragment.adFrgment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mobads.sdk.api.CpuAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad tabs: FragmentViewpager pages one AdFragment per Baidu content channel, and the shown
 * tab's fragment puts the channel's content feed (Baidu stand-in) into its view.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFragmentTabsTest {

    private static AdFragment channel(int id) {
        AdFragment f = new AdFragment();
        Bundle args = new Bundle();
        // AdFragment reads its channel from the "channelId" argument.
        args.putInt("channelId", id);
        f.setArguments(args);
        return f;
    }

    @Test
    public void tabsShowTheirChannelsFeed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // A fragment pager adds its pages into the container by its id, so the pager needs one.
        pager.setId(View.generateViewId());
        activity.setContentView(pager, new ViewGroup.LayoutParams(1080, 1920));
        List<Fragment> pages = new ArrayList<>(Arrays.asList(channel(1022), channel(1001)));
        FragmentViewpager adapter = new FragmentViewpager(activity.getSupportFragmentManager(), pages, Arrays.asList("推荐", "视频"));
        pager.setAdapter(adapter);
        // Two hundred milliseconds of main-looper time lets the pager commit its fragments and the
        // feed view attach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(2, adapter.getCount());
        assertEquals("视频", adapter.getPageTitle(1));
        AdFragment first = (AdFragment) pages.get(0);
        // Only the current tab is checked; the first page is the one the pager shows at the start.
        assertTrue("the first tab is shown", first.isAdded() && first.getView() != null);
        ViewGroup feedHolder = first.getView().findViewById(com.velsanor.talk.R.id.cpu_h5_view);
        // The feed view is expected as the holder's first child.
        assertTrue("the channel's feed view is in the tab", feedHolder.getChildCount() > 0 && feedHolder.getChildAt(0) instanceof CpuAdView);
        CpuAdView feed = (CpuAdView) feedHolder.getChildAt(0);
        assertTrue("the feed shows content", feed.getChildCount() > 0);
    }
}
