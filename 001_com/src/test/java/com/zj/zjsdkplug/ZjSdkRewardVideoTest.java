package com.zj.zjsdkplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjRewardVideoAdListener;
import com.zj.zjsdk.api.i.IRewardVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ad host's API end to end: ZjSdk.init loads the plug-in's entry, then a reward video slot served
 * by the Kuaishou stand-in loads, shows and pays its reward back through the host's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ZjSdkRewardVideoTest {

    @Test
    public void rewardVideoLoadsShowsAndRewards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Slot "reward-1" is served from unit "7001" on platform 1, with reward type 1.
        AdTestSupport.initWithSlots(app, AdTestSupport.slot("reward-1", 1, "7001", 1, "{\"reward_type\":1}"));
        assertNotNull("the plug-in entry is loaded", ZjSdk.getAdApi());
        // Init must have loaded the plug-in's own Api class as the entry.
        assertEquals("com.zj.zjsdkplug.Api", ZjSdk.getAdApi().getClass().getName());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Callbacks add to this list while the await polls read it, so it is synchronized.
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        IRewardVideo ad = ZjSdk.getAdApi().rewardVideo(activity, "reward-1", true, new ZjRewardVideoAdListener() {
            @Override
            public void onZjAdLoaded(String id) {
                events.add("loaded");
            }

            @Override
            public void onZjAdVideoCached() {
                events.add("cached");
            }

            @Override
            public void onZjAdShow() {
                events.add("show");
            }

            @Override
            public void onZjAdClick() {
                events.add("click");
            }

            @Override
            public void onZjAdVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onZjAdTradeId(String tradeId, String extra, boolean success) {
                events.add("trade");
            }

            @Override
            public void onZjAdReward(String tradeId) {
                events.add("reward");
            }

            @Override
            public void onZjAdClose() {
                events.add("close");
            }

            @Override
            public void onZjAdError(ZjAdError error) {
                events.add("error " + error.getErrorCode() + " " + error.getErrorMsg());
            }
        });
        ad.loadAd();
        // An error ends the wait too, so a failed load fails at once with the events in the
        // message.
        AdTestSupport.await(() -> events.contains("cached") || events.stream().anyMatch(e -> e.startsWith("error")), 15000);
        assertTrue(events.toString(), events.contains("loaded") && events.contains("cached"));
        // Status 1 means loaded, cached and not yet shown.
        assertEquals("ready to show", 1, ad.getAdStatus());

        ad.showAd(activity);
        // The close ends this wait, so show and reward must already be listed by then or the
        // asserts below fail.
        AdTestSupport.await(() -> events.contains("close") || events.stream().anyMatch(e -> e.startsWith("error")), 15000);
        assertTrue(events.toString(), events.contains("show"));
        assertTrue(events.toString(), events.contains("reward"));
        assertTrue(events.toString(), events.contains("close"));
        // hasShown stays true after the ad has closed.
        assertTrue(ad.hasShown());
    }
}
