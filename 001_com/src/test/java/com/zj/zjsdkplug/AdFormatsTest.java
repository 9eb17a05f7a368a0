/*
 * Robolectric tests drive each ad format through the host's AdApi, plus ZjContentVideo, AdJsBridge
 * and a news fragment, inside a fresh activity whose only content is one FrameLayout container.
 * Before each test, init registers a fixed list of slots. The listeners then append short strings
 * to the shared events list. The tests block on that list through awaitEvent or
 * AdTestSupport.await. Any event beginning with "error" ends a wait early, so a failed ad shows up
 * as an assertion message holding everything recorded so far, not as a bare timeout. A few tests
 * check helpers directly: the bidding result mapping, an empty stored slot list, and the config
 * switch around a DSP draw ad.
 */
package com.zj.zjsdkplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.sealh.wapsdk.WapView;

import com.velsanor.server.AdEndpoints;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjBannerAdListener;
import com.zj.zjsdk.ad.ZjContentVideo;
import com.zj.zjsdk.ad.ZjInterstitialAdListener;
import com.zj.zjsdk.ad.ZjNativeExpressAdListener;
import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdk.ad.ZjRewardVideoAdListener;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.ad.ZjSplashAdListener;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoListener;
import com.zj.zjsdk.ad.natives.ZjNativeAdContainer;
import com.zj.zjsdk.ad.natives.ZjNativeAdData;
import com.zj.zjsdk.ad.natives.ZjNativeAdEventListener;
import com.zj.zjsdk.ad.natives.ZjNativeAdListener;
import com.zj.zjsdk.ad.natives.ZjNativeMovieAdListener;
import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.i.IInterstitial;
import com.zj.zjsdk.api.i.INews;
import com.zj.zjsdk.api.i.IRewardVideo;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import com.zj.zjsdkplug.internal.config.AdConfigManager;
import com.zj.zjsdkplug.internal.config2.AdConfigMap;
import com.zj.zjsdkplug.internal.jsbridge.AdJsBridge;
import com.zj.zjsdkplug.internal.wap.WapFragment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each format the ad plug-in offers, through the host's API and one network stand-in each: splash
 * (Baidu; GDT's tapped), banner (Pangle, Baidu), interstitial (Octopus), native (Octopus), express feed (Windmill, Octopus, Baidu),
 * draw feed (Pangle), content video (Kuaishou), news (Baidu content feed), the H5 page's bridge
 * (a Kuaishou reward video for the page), and a slot the config does not know.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {

    /**
     * SDK callbacks may arrive on a thread other than the test's, so the list is synchronized.
     * Traversal still has to hold the list's own lock, as failed() does, because a
     * synchronizedList only guards single calls.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private FragmentActivity activity;
    /**
     * Every format that needs a parent view uses this view. It gets a generated id in init so that
     * fragment-based pages can be placed into it by id.
     */
    private FrameLayout container;
    private AdApi api;

    @Before
    public void init() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers every slot id the tests ask for before any API call is made. The unknown-slot
        // tests rely on "no-such-slot" being absent here. Both content slots share the same second
        // id and differ only in their JSON extra, which is how the type-4 test reaches a different
        // path.
        AdTestSupport.initWithSlots(app,
                AdTestSupport.slot("splash-1", 0, "bd-splash", 4, "{\"splash_type\":0}"),
                AdTestSupport.slot("splash-gdt", 0, "gdt-splash", 2, "{\"splash_type\":0}"),
                AdTestSupport.slot("banner-1", 4, "csj-banner", 3, "{}"),
                AdTestSupport.slot("banner-bd", 4, "bd-banner", 4, "{}"),
                AdTestSupport.slot("inter-1", 3, "oct-inter", 21, "{\"interstitial_type\":0}"),
                AdTestSupport.slot("native-1", 7, "oct-native", 21, "{}"),
                AdTestSupport.slot("movie-1", 7, "gdt-movie", 1, "{}"),
                AdTestSupport.slot("express-1", 5, "wm-feed", 16, "{}"),
                AdTestSupport.slot("express-oct", 5, "oct-feed", 21, "{}"),
                AdTestSupport.slot("express-bd", 5, "bd-feed", 4, "{\"express_type\":1}"),
                AdTestSupport.slot("draw-1", 6, "csj-draw", 3, "{}"),
                AdTestSupport.slot("draw-dsp", 6, "dsp-draw", 10, "{}"),
                AdTestSupport.slot("content-1", 8, "5001", 1, "{}"),
                AdTestSupport.slot("content-4", 8, "5001", 1, "{\"content_type\":4}"),
                AdTestSupport.slot("news-1", 10, "1022", 4, "{\"app_id\":\"bd-app\"}"),
                AdTestSupport.slot("reward-h5", 1, "7002", 1, "{\"reward_type\":1}"),
                AdTestSupport.slot("reward-csj", 1, "csj-reward", 3, "{\"reward_type\":0}"));
        api = ZjSdk.getAdApi();
        // setup() takes the activity through create, start and resume, so fragment transactions
        // can commit and views can attach before the ads need them.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        // The fixed 1080 by 1920 layout gives the container a real size. The banner and draw
        // requests below use the same 1080 width.
        activity.setContentView(container, new ViewGroup.LayoutParams(1080, 1920));
    }

    /**
     * Reports true as soon as any recorded event starts with "error". Every error string built
     * here, by error() and by rewardEvents, carries that prefix.
     */
    private boolean failed() {
        // Holds the list's lock for the whole loop, so a callback that adds an event mid-iteration
        // cannot cause a ConcurrentModificationException.
        synchronized (events) {
            for (String e : events) {
                if (e.startsWith("error")) return true;
            }
        }
        return false;
    }

    /**
     * Waits up to 15000 ms for the named event, but returns early on any error. Example: with
     * events [loaded, error 5 x] and a wait for "show", the wait ends at once and the assertion
     * below fails with the message "[loaded, error 5 x]".
     */
    private void awaitEvent(String event) {
        try {
            AdTestSupport.await(() -> events.contains(event) || failed(), 15000);
        } catch (AssertionError timeout) {
            // Replaces the helper's timeout error with one that names the missing event and lists
            // the events seen, so a silent ad is easy to tell from a wrong one.
            throw new AssertionError("no " + event + ": " + events);
        }
        // Needed because the wait also ends on an error. Without this check, an early exit caused
        // by a failure would let the test carry on.
        assertTrue(events.toString(), events.contains(event));
    }

    private String error(ZjAdError e) {
        // Includes the code and the message for diagnosis. The prefix "error" is what failed()
        // matches.
        return "error " + e.getErrorCode() + " " + e.getErrorMsg();
    }

    /** A reward video listener that records its load, close and errors in {@link #events}. */
    private ZjRewardVideoAdListener rewardEvents() {
        return new ZjRewardVideoAdListener() {
            public void onZjAdLoaded(String id) { events.add("loaded"); }
            public void onZjAdVideoCached() { }
            public void onZjAdShow() { }
            public void onZjAdClick() { }
            public void onZjAdVideoComplete() { }
            public void onZjAdTradeId(String tradeId, String extra, boolean success) { }
            public void onZjAdReward(String tradeId) { }
            public void onZjAdClose() { events.add("close"); }
            // Records only the code and no message, so the exact-string assertions in the reward
            // tests do not depend on message text.
            public void onZjAdError(ZjAdError e) { events.add("error " + e.getErrorCode()); }
        };
    }

    @Test
    public void splashShowsInTheContainerAndEnds() {
        api.splash(activity, "splash-1", 3, new ZjSplashAdListener() {
            public void onZjAdLoaded() { events.add("loaded"); }
            public void onZjAdShow() { events.add("show"); }
            public void onZjAdClicked() { events.add("click"); }
            public void onZjAdTickOver() { events.add("tick"); }
            public void onZjAdDismissed() { events.add("dismissed"); }
            public void onZjAdError(ZjAdError e) { events.add(error(e)); }
        }).fetchAndShowIn(container);
        // Waits for show first; a loaded event comes before it, so the following check on loaded
        // needs no wait of its own.
        awaitEvent("show");
        assertTrue(events.contains("loaded"));
        // The splash must have placed its own view into the container passed to fetchAndShowIn,
        // not just reported a show.
        assertTrue("the splash view is in the container", container.getChildCount() > 0);
        // the splash's time runs out (a skip would be "dismissed")
        awaitEvent("tick");
    }

    @Test
    public void tappedGdtSplashReportsItsClick() {
        api.splash(activity, "splash-gdt", 3, new ZjSplashAdListener() {
            public void onZjAdLoaded() { events.add("loaded"); }
            public void onZjAdShow() { events.add("show"); }
            public void onZjAdClicked() { events.add("click"); }
            public void onZjAdTickOver() { }
            public void onZjAdDismissed() { }
            public void onZjAdError(ZjAdError e) { events.add(error(e)); }
        }).fetchAndShowIn(container);
        awaitEvent("show");
        // Assumes the splash view is the container's first child. The click is dispatched on it
        // directly, the way a tap would reach it.
        container.getChildAt(0).performClick();
        awaitEvent("click");
    }

    /** Pangle's banner, then Baidu's, whose show comes once the plug-in has placed it. */
    @Test
    public void bannerShowsInTheContainer() {
        for (String slot : new String[] {"banner-1", "banner-bd"}) {
            // Clearing per slot makes the waits and the show count below concern only the current
            // slot's callbacks.
            events.clear();
            api.banner(activity, slot, new ZjBannerAdListener() {
                public void onZjAdLoaded() { events.add("loaded"); }
                public void onZjAdShow() { events.add("show"); }
                public void onZjAdClosed() { events.add("closed"); }
                public void onZjAdClicked() { events.add("click"); }
                public void onZjAdError(ZjAdError e) { events.add(error(e)); }
            }).loadAd(0, container, new ZjSize(1080, 160));
            awaitEvent("loaded");
            awaitEvent("show");
            // Exactly one show per slot: a banner whose show is reported twice fails here, naming
            // the slot.
            assertEquals(slot, 1, Collections.frequency(events, "show"));
            assertTrue(container.getChildCount() > 0);
        }
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        IInterstitial ad = api.interstitial(activity, "inter-1", new ZjInterstitialAdListener() {
            public void onZjAdLoaded() { events.add("loaded"); }
            public void onZjAdShow() { events.add("show"); }
            public void onZjAdClicked() { events.add("click"); }
            public void onZjAdClosed() { events.add("closed"); }
            public void onZjAdError(ZjAdError e) { events.add(error(e)); }
        });
        ad.loadAd(true);
        awaitEvent("loaded");
        // Showing is only asked for once loaded has arrived, since the ad must be loaded before it
        // can be shown.
        ad.showAd(activity);
        awaitEvent("show");
        // Nothing taps the ad, so this wait passes only if the interstitial reports its close
        // within the time limit without any user action.
        awaitEvent("closed");
    }

    @Test
    public void nativeAdBindsToTheAppsViewAndReportsTheExposure() {
        // The listener runs inside the SDK, so the loaded data is handed to the test thread
        // through this reference.
        final AtomicReference<ZjNativeAdData> data = new AtomicReference<>();
        api.nativeAd(activity, "native-1", new ZjNativeAdListener() {
            public void onZjNativeAdLoaded(ZjNativeAdData ad) { data.set(ad); events.add("loaded"); }
            public void onZjAdError(ZjAdError e) { events.add(error(e)); }
        }).loadAd(false);
        awaitEvent("loaded");
        // A loaded native ad must carry a non-empty title; a null title would fail here with an
        // exception instead of an assertion.
        assertFalse(data.get().getTitle().isEmpty());
        // The event listener is set before bindAdToView, so an exposure reported while binding is
        // not missed.
        data.get().setNativeAdEventListener(new ZjNativeAdEventListener() {
            public void onZjAdShown() { events.add("shown"); }
            public void onZjAdClicked() { events.add("click"); }
            public void onZjAdError(ZjAdError e) { events.add(error(e)); }
        });
        ZjNativeAdContainer adContainer = new ZjNativeAdContainer(activity);
        View title = new View(activity);
        adContainer.addView(title);
        container.addView(adContainer);
        // The title view is the only clickable view listed, which is why the click below is made
        // on it and not on the container.
        data.get().bindAdToView(activity, adContainer, null, Collections.singletonList(title));
        awaitEvent("shown");
        title.performClick();
        awaitEvent("click");
    }

    /** GDT's draw ad in a native movie slot: a tap on skip, once the countdown allows it, reaches the app as a skip. */
    @Test
    public void nativeMovieSkipReachesTheApp() {
        api.nativeMovie(activity, "movie-1", container, new ZjNativeMovieAdListener() {
            public void onZjAdLoad() { events.add("loaded"); }
            public void onZjAdShown() { events.add("shown"); }
            public void onZjAdClicked() { }
            public void onZjVideoSkip() { events.add("skip"); }
            public void onZjVideoCompleted() { }
            public void onZjAdError(ZjAdError e) { events.add(error(e)); }
        }).loadAd(3, false);
        awaitEvent("shown");
        // The skip control is found by the SDK's own resource id inside the app's container.
        View skip = container.findViewById(com.zj.zjsdk.R.id.zj_skip_view);
        // A click before a listener is attached would do nothing, since performClick on a view
        // without a listener runs no handler. So the test waits until the countdown has enabled
        // skipping.
        AdTestSupport.await(skip::hasOnClickListeners, 15000);
        skip.performClick();
        awaitEvent("skip");
    }

    @Test
    public void expressFeedRendersIntoTheContainer() {
        api.nativeExpress(activity, "express-1", container, new ZjNativeExpressAdListener() {
            public void onZjAdLoaded() { events.add("loaded"); }
            public void onZjAdShow() { events.add("show"); }
            public void onZjAdClicked() { events.add("click"); }
            public void onZjAdClosed() { events.add("closed"); }
            public void onZjAdError(ZjAdError e) { events.add(error(e)); }
        }).loadAd(new ZjSize(1080, 0), false, 0);
        awaitEvent("loaded");
        awaitEvent("show");
        // Stricter than awaitEvent: no error may have been recorded at all, even one arriving
        // alongside the show.
        assertFalse(events.toString(), failed());
        assertTrue(container.getChildCount() > 0);
    }

    @Test
    public void octopusExpressReportsItsShowAndClick() {
        api.nativeExpress(activity, "express-oct", container, new ZjNativeExpressAdListener() {
            public void onZjAdLoaded() { events.add("loaded"); }
            public void onZjAdShow() { events.add("show"); }
            public void onZjAdClicked() { events.add("click"); }
            public void onZjAdClosed() { }
            public void onZjAdError(ZjAdError e) { events.add(error(e)); }
        }).loadAd(new ZjSize(1080, 0), false, 0);
        awaitEvent("loaded");
        awaitEvent("show");
        // The express view is taken as the container's first child, and the click is made on it
        // after the show, as a tap on the rendered ad would be.
        container.getChildAt(0).performClick();
        awaitEvent("click");
    }

    @Test
    public void baiduExpressFeedShowsOnItsFirstRender() {
        api.nativeExpress(activity, "express-bd", container, new ZjNativeExpressAdListener() {
            public void onZjAdLoaded() { events.add("loaded"); }
            public void onZjAdShow() { events.add("show"); }
            public void onZjAdClicked() { events.add("click"); }
            public void onZjAdClosed() { events.add("closed"); }
            public void onZjAdError(ZjAdError e) { events.add(error(e)); }
        }).loadAd(new ZjSize(1080, 0), false, 0);
        awaitEvent("loaded");
        awaitEvent("show");
        // Passes only if the ad's view was really added to the container, not merely reported as
        // shown.
        assertTrue(container.getChildCount() > 0);
    }

    @Test
    public void drawFeedVideosRender() {
        final AtomicReference<List<ZjExpressFeedFullVideoAd>> ads = new AtomicReference<>();
        api.expressFeedFullVideo(activity, "draw-1", new ZjExpressFeedFullVideoListener() {
            public void onZjFeedFullVideoLoad(List<ZjExpressFeedFullVideoAd> list) { ads.set(list); events.add("loaded"); }
            public void onZjAdError(ZjAdError e) { events.add(error(e)); }
        }).loadAd(new ZjSize(1080, 1920), 2);
        awaitEvent("loaded");
        // The load callback must deliver at least one ad; only the first is rendered.
        assertFalse(ads.get().isEmpty());
        ZjExpressFeedFullVideoAd ad = ads.get().get(0);
        // The interaction listener is attached before render, so the render result is delivered to
        // it.
        ad.setExpressInteractionListener(new ZjExpressFeedFullVideoAd.FeedFullVideoAdInteractionListener() {
            public void onAdClicked(View view, int type) { events.add("click"); }
            public void onAdShow(View view, int type) { events.add("show"); }
            public void onRenderSuccess(View view, float width, float height) { events.add("rendered"); }
            public void onRenderFail(View view, ZjAdError e) { events.add(error(e)); }
            public void onZjAdClose() { events.add("closed"); }
        });
        ad.render(container);
        awaitEvent("rendered");
        assertTrue(container.getChildCount() > 0);
    }

    @Test
    public void contentVideoPageOpensInTheActivity() {
        final AtomicReference<ZjContentVideo.ContentVideoAd> page = new AtomicReference<>();
        new ZjContentVideo("content-1", new ZjContentVideo.LoadListener() {
            public void onZjAdLoadSuccess(ZjContentVideo.ContentVideoAd ad) { page.set(ad); events.add("loaded"); }
            public void onZjAdLoadError(ZjAdError e) { events.add(error(e)); }
        }).loadAd();
        awaitEvent("loaded");
        // The content page is placed as a fragment into the container by its id, which init
        // generated.
        page.get().showAd(activity, container.getId());
        // A fragment commit can be deferred, so the test polls up to 5000 ms for the fragment to
        // appear before asserting.
        AdTestSupport.await(() -> activity.getSupportFragmentManager().findFragmentById(container.getId()) != null, 5000);
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(container.getId()));
    }

    /** The web news page, run by the host's fragment, shows its page again when it comes back from the back stack. */
    @Test
    public void webNewsPageComesBackFromTheBackStack() {
        ZjFragment page = new ZjFragment();
        Bundle args = new Bundle();
        // The "FTA" argument carries the class name of the fragment the host fragment is to run,
        // which here is the web page.
        args.putString("FTA", WapFragment.class.getName());
        page.setArguments(args);
        FragmentManager fm = activity.getSupportFragmentManager();
        // commitNow attaches the host fragment synchronously, so its view exists before the
        // replace below.
        fm.beginTransaction().add(container.getId(), page).commitNow();
        fm.beginTransaction().replace(container.getId(), new Fragment()).addToBackStack(null).commit();
        // The replace is committed asynchronously, so pending transactions are run here. This
        // destroys the page's view and pushes it onto the back stack.
        fm.executePendingTransactions();
        // The synchronous pop brings the page back and recreates its view, which is the state the
        // assertion checks.
        fm.popBackStackImmediate();
        ViewGroup view = (ViewGroup) page.getView();
        // The recreated view must hold exactly one child, and it must be a WapView.
        assertTrue(view.getChildCount() == 1 && view.getChildAt(0) instanceof WapView);
    }

    @Test
    public void newsFeedShowsInTheContainer() {
        INews news = api.news(activity, "news-1", new ZjNewsListener() {
            public void onSuccess() { events.add("success"); }
            public void onZjAdClicked(String id) { events.add("click"); }
            public void onZjAdError(ZjAdError e) { events.add(error(e)); }
        });
        // the news slot loads from the config as it is made; the feed goes into the container once ready
        AdTestSupport.await(() -> {
            // Called on every poll, not just once, so a call made before the slot's config is
            // ready is simply repeated until a child appears or an error is recorded.
            news.loadAd(container);
            return container.getChildCount() > 0 || failed();
        }, 15000);
        awaitEvent("success");
    }

    @Test
    public void h5PagesBridgeLoadsAndShowsARewardVideo() {
        WebView page = new WebView(activity);
        AdJsBridge bridge = new AdJsBridge(activity, page, "user-1");
        // Results reach the page as javascript: URLs that call a function of this name, as the
        // final assertion's prefix shows.
        bridge.callbackName = "onAd";
        bridge.loadRewardVideo("user-1", "reward-h5", "rewardVideo", 0, "{}");
        // Robolectric's shadow keeps the last URL the WebView loaded. The wait ends on a close
        // call or on any URL that mentions Error.
        AdTestSupport.await(() -> {
            String url = shadowOf(page).getLastLoadedUrl();
            return url != null && (url.contains("'onZjAdClose'") || url.contains("Error"));
        }, 15000);
        String last = shadowOf(page).getLastLoadedUrl();
        // An error URL also ends the wait; in that case this assertion fails and shows that URL as
        // its message.
        assertTrue(last, last.startsWith("javascript:onAd('onZjAdClose'"));
    }

    @Test
    public void unknownSlotFailsWithThePlugInsCode() {
        api.rewardVideo(activity, "no-such-slot", true, rewardEvents()).loadAd();
        AdTestSupport.await(this::failed, 15000);
        // The exact list proves that one error, with this code, was the only callback: no loaded
        // event, and no duplicate error.
        assertEquals("[error 991001]", events.toString());
    }

    @Test
    public void aRewardVideoThatFailedCanBeAskedAgain() {
        IRewardVideo ad = api.rewardVideo(activity, "no-such-slot", true, rewardEvents());
        ad.loadAd();
        AdTestSupport.await(this::failed, 15000);
        // the second request is answered too, not dropped as one still in flight
        ad.loadAd();
        // Waits for a second event, not just any error, since failed() is already true from the
        // first request.
        AdTestSupport.await(() -> events.size() == 2, 15000);
        assertEquals("[error 991001, error 991001]", events.toString());
    }

    /** A Pangle reward video, once shown and closed, answers a second show (on the activity it was asked in) with the expired error. */
    @Test
    public void aClosedPangleRewardVideoShownAgainIsExpired() {
        IRewardVideo ad = api.rewardVideo(activity, "reward-csj", true, rewardEvents());
        ad.loadAd();
        awaitEvent("loaded");
        ad.showAd(activity);
        awaitEvent("close");
        // The second show is made without an activity, after the first show on the activity the ad
        // was asked in.
        ad.showAd();
        AdTestSupport.await(this::failed, 15000);
        // The exact list shows the order: loaded, then the close from the first show, then the
        // expiry error from the second, with nothing else in between.
        assertEquals("[loaded, close, error 993003]", events.toString());
    }

    @Test
    public void aKuaishouWinIsReportedAsKuaishou() {
        // Only the second element of the returned pair, the network name, is checked here.
        assertEquals("KUAISHOU", BiddingCodes.mapBiddingResult(1, 1).second);
        assertEquals("CSJ", BiddingCodes.mapBiddingResult(1, 3).second);
    }

    @Test
    public void aStoredEmptySlotListReadsAsEmpty() throws Throwable {
        // An empty stored array must give no config for a known slot id, and must write back as
        // the same empty array.
        AdConfigMap map = new AdConfigMap("[]");
        assertEquals(null, map.getConfig("banner-1"));
        assertEquals("[]", map.toJson());
    }

    @Test
    public void contentVideoOfType4TakesItsListenerAndOpens() {
        final AtomicReference<ZjContentVideo.ContentVideoAd> page = new AtomicReference<>();
        new ZjContentVideo("content-4", new ZjContentVideo.LoadListener() {
            public void onZjAdLoadSuccess(ZjContentVideo.ContentVideoAd ad) { page.set(ad); events.add("loaded"); }
            public void onZjAdLoadError(ZjAdError e) { events.add(error(e)); }
        }).loadAd();
        awaitEvent("loaded");
        // The interaction listener is set after loading but before showAd, so the page's enter
        // callback is captured.
        page.get().setInteractionListener(new ZjContentVideo.InteractionListener() {
            public void onPageEnter() { events.add("enter"); }
            public void onPageLeave() { }
            public void onVideoStart(ZjContentVideo.ContentItem item) { }
            public void onVideoResume(ZjContentVideo.ContentItem item) { }
            public void onVideoPaused(ZjContentVideo.ContentItem item) { }
            public void onVideoCompleted(ZjContentVideo.ContentItem item) { }
            public void onVideoError(ZjContentVideo.ContentItem item, int what, int extra) { }
            public void onZjAdShowError(ZjAdError e) { events.add(error(e)); }
        });
        page.get().showAd(activity, container.getId());
        awaitEvent("enter");
        // The enter callback alone is not enough: the page fragment must also be present in the
        // container.
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(container.getId()));
    }

    /** Loads the draw feed of the slot and renders its first video into the container; returns once rendered. */
    private void renderDrawFeedIntoTheContainer(String slotId) {
        // Shared by both draw tests; it asks for one ad and uses the first in the list the load
        // callback delivers.
        final AtomicReference<List<ZjExpressFeedFullVideoAd>> ads = new AtomicReference<>();
        api.expressFeedFullVideo(activity, slotId, new ZjExpressFeedFullVideoListener() {
            public void onZjFeedFullVideoLoad(List<ZjExpressFeedFullVideoAd> list) { ads.set(list); events.add("loaded"); }
            public void onZjAdError(ZjAdError e) { events.add(error(e)); }
        }).loadAd(new ZjSize(1080, 1920), 1);
        awaitEvent("loaded");
        ads.get().get(0).setExpressInteractionListener(new ZjExpressFeedFullVideoAd.FeedFullVideoAdInteractionListener() {
            public void onAdClicked(View view, int type) { }
            public void onAdShow(View view, int type) { }
            public void onRenderSuccess(View view, float width, float height) { events.add("rendered"); }
            public void onRenderFail(View view, ZjAdError e) { events.add(error(e)); }
            public void onZjAdClose() { }
        });
        ads.get().get(0).render(container);
        awaitEvent("rendered");
    }

    /** An IPD DSP draw video rendered into a container tells the listener its render success. */
    @Test
    public void dspDrawFeedVideoRenderedInAContainerReportsItsRender() {
        renderDrawFeedIntoTheContainer("draw-dsp");
        // The exact list proves the render success was the only report after loading: no show, no
        // click and no error were recorded.
        assertEquals("[loaded, rendered]", events.toString());
        assertTrue(container.getChildCount() > 0);
    }

    /** With the DSP switch off, the ZjDsp draw video rendered into a container tells the listener its render success too. */
    @Test
    public void zjDspDrawFeedVideoRenderedInAContainerReportsItsRender() throws Exception {
        // Registers a single local ad for the slot with the test server before the config switch
        // is turned off.
        AdEndpoints.putDspAds("dsp-draw", "[{\"id\":\"v1\",\"title\":\"Local draw ad\",\"desc\":\"\",\"image\":\"\",\"ecpm\":100}]");
        // The config manager is reached through getInstance, so its state outlives this test; the
        // finally block below matters for that reason.
        AdConfigManager.getInstance().load(new JSONArray("[{\"key\":\"dsp\",\"value\":0}]"));
        try {
            renderDrawFeedIntoTheContainer("draw-dsp");
        } finally {
            // Restores the switch to 1 whether the render succeeded or threw, so later tests in
            // the same process see the switch on.
            AdConfigManager.getInstance().load(new JSONArray("[{\"key\":\"dsp\",\"value\":1}]"));
        }
        // Turning the switch off must not change the listener's view: the same two events, in the
        // same order, as the other draw test.
        assertEquals("[loaded, rendered]", events.toString());
        assertTrue(container.getChildCount() > 0);
    }
}
