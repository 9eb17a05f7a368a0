/*
 * Robolectric tests that run the plug-in's reward video from load to close. Each test seeds an ad,
 * either through AdEndpoints or in a slot's extra JSON, then starts the SDK with that one slot and
 * loads through ZjSdk.getAdApi() with a listener that appends one word per callback to a shared
 * list. Showing the ad only records an intent on the host, so each test builds the reward page
 * from that intent itself, lets time pass and checks the list. The back key on the page then
 * closes the ad. The list also serves as every assertion's message, so a failure prints each
 * callback seen.
 */
package com.zj.zjsdkplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.velsanor.server.AdEndpoints;
import com.zj.zjdsp.act.ZjDspRewardVideoActivity;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.activity.ZjExtActivity;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjRewardVideoAdListener;
import com.zj.zjsdk.api.i.IRewardVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A ZjDsp reward video (platform 10 of the ad plug-in): its ad comes from the local ad server's
 * /zjdsp/ad, it plays in ZjDspRewardVideoActivity, and once its reward time has run the host's
 * listener hears the reward; leaving the page closes the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ZjDspRewardVideoTest {

    @Test
    public void zjDspRewardVideoLoadsFromTheLocalServerAndRewards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The unit id "dsp-unit-1" ties these stored ads to the slot below, whose unit argument
        // names the same id. reward_duration 3 gives the short reward time this test waits for.
        AdEndpoints.putDspAds("dsp-unit-1", "[{\"id\":\"d1\",\"title\":\"Local reward ad\",\"desc\":\"three seconds\","
                + "\"image\":\"\",\"ecpm\":120,\"reward_duration\":3,\"landing\":{\"url\":\"about:blank\"}}]");
        // The slot id must match the one passed to rewardVideo below, and the unit id the one
        // given to putDspAds above; otherwise the load finds no ad.
        AdTestSupport.initWithSlots(app, AdTestSupport.slot("dsp-reward", 1, "dsp-unit-1", 10, "{\"reward_type\":0}"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The list is synchronized because listener callbacks and the await conditions can reach
        // it from different threads.
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        IRewardVideo ad = ZjSdk.getAdApi().rewardVideo(host, "dsp-reward", true, new ZjRewardVideoAdListener() {
            public void onZjAdLoaded(String id) { events.add("loaded"); }
            public void onZjAdVideoCached() { events.add("cached"); }
            public void onZjAdShow() { events.add("show"); }
            public void onZjAdClick() { events.add("click"); }
            public void onZjAdVideoComplete() { events.add("complete"); }
            public void onZjAdTradeId(String tradeId, String extra, boolean success) { events.add("trade"); }
            public void onZjAdReward(String tradeId) { events.add("reward"); }
            public void onZjAdClose() { events.add("close"); }
            // Errors are stored as "error <code> <message>". The wait conditions therefore test
            // events.toString().contains("error") rather than events.contains, and a failed
            // assertion shows the code and message.
            public void onZjAdError(ZjAdError e) { events.add("error " + e.getErrorCode() + " " + e.getErrorMsg()); }
        });
        ad.loadAd();
        // The wait can end on "cached" or on any error. The assertion after it tells the two apart
        // and prints the whole event list.
        AdTestSupport.await(() -> events.contains("cached") || events.toString().contains("error"), 15000);
        assertTrue(events.toString(), events.contains("cached"));

        ad.showAd(host);
        // Robolectric does not launch activities. showAd only leaves the intent on the host's
        // shadow, which this reads back; it is null if nothing was started.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertNotNull("the reward page is started", page);
        assertEquals(ZjDspRewardVideoActivity.class.getName(), page.getComponent().getClassName());
        // setup() takes the page through create, start and resume, as a real launch would. Without
        // this step the reward page never runs, so no show or reward arrives.
        Activity player = Robolectric.buildActivity(ZjDspRewardVideoActivity.class, page).setup().get();
        AdTestSupport.await(() -> events.contains("reward") || events.toString().contains("error"), 15000);
        assertTrue(events.toString(), events.contains("show"));
        assertTrue(events.toString(), events.contains("reward"));

        // The back key on the player page ends the ad. Both the close callback and isFinishing are
        // checked, so the listener is told and the page finishes itself.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AdTestSupport.await(() -> events.contains("close"), 5000);
        assertTrue(player.isFinishing());
    }

    /** A reward time (40 s) past the page's 30 s fallback: once the ad has run, the listener still hears the reward. */
    @Test
    public void aRewardTimePastTheThirtySecondFallbackStillRewards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Forty seconds is longer than the page's 30 s fallback, so this ad's reward time outlasts
        // the fallback.
        AdEndpoints.putDspAds("dsp-unit-40", "[{\"id\":\"d40\",\"title\":\"Long reward ad\",\"desc\":\"forty seconds\","
                + "\"image\":\"\",\"ecpm\":120,\"reward_duration\":40,\"landing\":{\"url\":\"about:blank\"}}]");
        AdTestSupport.initWithSlots(app, AdTestSupport.slot("dsp-reward-40", 1, "dsp-unit-40", 10, "{\"reward_type\":0}"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        IRewardVideo ad = ZjSdk.getAdApi().rewardVideo(host, "dsp-reward-40", true, new ZjRewardVideoAdListener() {
            public void onZjAdLoaded(String id) { events.add("loaded"); }
            public void onZjAdVideoCached() { events.add("cached"); }
            public void onZjAdShow() { events.add("show"); }
            public void onZjAdClick() { events.add("click"); }
            public void onZjAdVideoComplete() { events.add("complete"); }
            public void onZjAdTradeId(String tradeId, String extra, boolean success) { events.add("trade"); }
            public void onZjAdReward(String tradeId) { events.add("reward"); }
            public void onZjAdClose() { events.add("close"); }
            public void onZjAdError(ZjAdError e) { events.add("error " + e.getErrorCode() + " " + e.getErrorMsg()); }
        });
        ad.loadAd();
        AdTestSupport.await(() -> events.contains("cached") || events.toString().contains("error"), 15000);
        assertTrue(events.toString(), events.contains("cached"));

        ad.showAd(host);
        Activity player = Robolectric.buildActivity(ZjDspRewardVideoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Robolectric's main looper is paused, so this moves its clock forward 45 s and runs every
        // task that falls due. That is past both the 30 s fallback and the 40 s reward time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        // This waits for "complete" (or an error) and then checks that the reward came as well.
        AdTestSupport.await(() -> events.contains("complete") || events.toString().contains("error"), 15000);
        assertTrue(events.toString(), events.contains("reward"));

        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AdTestSupport.await(() -> events.contains("close"), 5000);
        assertTrue(player.isFinishing());
    }

    /**
     * An IPD DSP item (platform 19) with a local video (lv_url) plays on the plug-in's own reward page: the listener
     * hears the reward once the page grants it (7 s), and not again when the page is closed.
     */
    @Test
    public void anIpdLocalVideoRewardsWhenThePageGrantsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No ad is stored through AdEndpoints here. The platform-19 slot carries the video itself,
        // as lv_url in its extra JSON.
        AdTestSupport.initWithSlots(app, AdTestSupport.slot("ipd-reward", 1, "ipd-unit", 19,
                "{\"reward_type\":0,\"lv_url\":\"http://127.0.0.1/v.mp4\"}"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        IRewardVideo ad = ZjSdk.getAdApi().rewardVideo(host, "ipd-reward", true, new ZjRewardVideoAdListener() {
            public void onZjAdLoaded(String id) { events.add("loaded"); }
            // The cached, click, complete and trade-id callbacks record nothing, so the exact
            // lists below can hold only loaded, show, reward, close and errors.
            public void onZjAdVideoCached() { }
            public void onZjAdShow() { events.add("show"); }
            public void onZjAdClick() { }
            public void onZjAdVideoComplete() { }
            public void onZjAdTradeId(String tradeId, String extra, boolean success) { }
            public void onZjAdReward(String tradeId) { events.add("reward"); }
            public void onZjAdClose() { events.add("close"); }
            public void onZjAdError(ZjAdError e) { events.add("error " + e.getErrorCode() + " " + e.getErrorMsg()); }
        });
        ad.loadAd();
        // This waits on "loaded", because onZjAdVideoCached above records nothing.
        AdTestSupport.await(() -> events.contains("loaded") || events.toString().contains("error"), 15000);
        assertTrue(events.toString(), events.contains("loaded"));

        ad.showAd(host);
        // The page is the plug-in's own ZjExtActivity, not ZjDspRewardVideoActivity.
        Activity page = Robolectric.buildActivity(ZjExtActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // 7.5 s of main-looper time passes the 7 s grant point with half a second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));
        // The match is exact: show and then reward, with no error, no second reward and no early
        // close.
        assertEquals("[loaded, show, reward]", events.toString());

        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AdTestSupport.await(() -> events.contains("close"), 5000);
        // Closing may add only "close". A second reward fired on close would break this match.
        assertEquals("the reward is heard once", "[loaded, show, reward, close]", events.toString());
    }
}
