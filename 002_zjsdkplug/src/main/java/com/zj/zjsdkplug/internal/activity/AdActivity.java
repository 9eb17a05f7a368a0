/*
 * Full-screen ad player that builds a SplashAdView from the launching intent, starts playback once
 * the view is posted, and relays each playback event to CachedVideo.instance when one is set. The
 * reward fires once, when the countdown passes the reward duration, and the close button appears
 * once the countdown passes the skip duration or an 8-second timer fires before the ad shows. The
 * playback position is saved on pause and replayed shortly after resume, and the back key closes
 * the ad only once the rewarded flag is set.
 */
package com.zj.zjsdkplug.internal.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.splash.SplashAdView;
import com.zj.zjsdkplug.internal.video.AdInfo;
import com.zj.zjsdkplug.internal.video.CachedVideo;

/**
 * Acts as its own interaction listener, so SplashAdView drives every state change below through
 * these callbacks.
 */
public class AdActivity extends BaseActivity2 implements SplashAdView.AdInteractionListener {

    private SplashAdView adView;
    private Handler timeoutHandler;
    private int playProgress;
    /**
     * One-shot guards checked on each countdown tick, so the reward and the close button are each
     * triggered at most once.
     */
    private volatile boolean rewarded = false;
    private volatile boolean skipped = false;
    /**
     * Debounce flag for clicks, cleared while a click URL is opening and set again 500 ms after
     * the web page is launched.
     */
    private volatile boolean canClick = true;
    private String tag;

    @Override
    public void initView(Bundle bundle) {
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On Android P and later the layout extends into the display cutout along the short edges.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        Intent intent = getActivity().getIntent();
        AdInfo a = AdInfo.fromIntent(intent);
        // onError forwards the error and then calls onClose, which finishes the activity;
        // timeoutHandler is still null at this point, so its cleanup is skipped.
        if (a == null) {
            onError(993006, "sdk resource error... check log");
            return;
        }
        tag = intent.getStringExtra("f");
        adView = new SplashAdView(getActivity(), intent.getBooleanExtra("e", true), a, true);
        adView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        adView.setInteractionListener(this);
        getActivity().setContentView(adView);
        // Posting defers playback to the UI thread after the view has been attached, rather than
        // starting it inside initView.
        adView.post(new Runnable() {
            @Override
            public void run() {
                AdActivity.getAdView(AdActivity.this).startPlayback(getActivity());
            }
        });
        // Offers the close button if the ad has not been shown within 8 seconds
        timeoutHandler = new Handler(Looper.getMainLooper());
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdActivity.onTimeout(AdActivity.this);
            }
        }, 8000);
    }

    @Override
    public void onPrepared(int i) {
    }

    @Override
    public void onComplete() {
        CachedVideo videoCallback = CachedVideo.instance;
        if (videoCallback != null) {
            videoCallback.onComplete();
        }
    }

    @Override
    public void onShow() {
        CachedVideo videoCallback = CachedVideo.instance;
        if (videoCallback != null) {
            videoCallback.onShow();
        }
        if (timeoutHandler != null) {
            try {
                // A null token removes every pending callback, which cancels the 8-second timeout
                // once the ad has been shown.
                timeoutHandler.removeCallbacksAndMessages(null);
            } catch (Throwable th) {
                Logger.logThrowable(th);
            }
        }
    }

    @Override
    public void onCountdown(int i) {
        int rewardDuration = adView.getRewardDuration();
        // With a reward duration of 15, the tick with i = 15 grants the reward once; a duration of
        // 0 never grants it, which also keeps the back key from closing the ad.
        if (i >= rewardDuration &&
                rewardDuration != 0 && !rewarded) {
            rewarded = true;
            CachedVideo videoCallback = CachedVideo.instance;
            if (videoCallback != null) {
                videoCallback.onReward();
            }
        }
        // A skip duration of 0 shows the close button on the first tick.
        if (!skipped && i >= adView.getSkipDuration()) {
            skipped = true;
            adView.showCloseButton();
        }
    }

    @Override
    public void onAdClick() {
        CachedVideo videoCallback = CachedVideo.instance;
        if (videoCallback != null) {
            videoCallback.onAdClick();
        }
        openClickUrl();
    }

    @Override
    public void onError(int i, String str) {
        CachedVideo videoCallback = CachedVideo.instance;
        if (videoCallback != null) {
            videoCallback.onError(i, str);
        }
        // Listeners therefore receive onError followed by onClose.
        onClose();
    }

    @Override
    public void onClose() {
        CachedVideo videoCallback = CachedVideo.instance;
        if (videoCallback != null) {
            videoCallback.onClose();
        }
        if (timeoutHandler != null) {
            try {
                timeoutHandler.removeCallbacksAndMessages(null);
            } catch (Throwable th) {
                Logger.logThrowable(th);
            }
        }
        getActivity().finish();
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        // Clearing the view turns any pending restoreProgress runnable into a no-op.
        adView = null;
    }

    @Override
    public void onPaused() {
        // The position is captured before the superclass handles the pause.
        saveProgress();
        super.onPaused();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        if (adView != null) {
            // Replay is delayed 200 ms after resume instead of starting at once.
            adView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdActivity.restoreProgress(AdActivity.this);
                }
            }, 200);
        }
    }

    private void closeAd() {
        // Setting rewarded lets the back key close the ad after a timeout; if the close button
        // cannot be shown, the ad is closed directly.
        rewarded = true;
        if (adView != null) {
            try {
                adView.showCloseButton();
            } catch (Throwable th) {
                Logger.logThrowable(th);
                onClose();
            }
        }
    }

    private void saveProgress() {
        if (adView != null) {
            playProgress = adView.pauseAndGetPosition();
        }
    }

    private void restoreProgressInternal() {
        if (adView != null) {
            adView.playFrom(playProgress);
        }
    }

    private void openClickUrl() {
        if (canClick) {
            canClick = false;
            final String clickUrl = adView.getClickUrl();
            // URLs of five characters or fewer are rejected along with blank ones.
            if (StringUtils.isNotBlank(clickUrl) && clickUrl.length() > 5) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityLauncher.launchWebActivity(
                                getActivity(),
                                clickUrl,
                                getTag(AdActivity.this),
                                "1", "2", "", "",
                                null);
                        // This runs inside a main-looper runnable, so the no-argument Handler
                        // binds to the main looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setCanClick(AdActivity.this, true);
                            }
                        }, 500);
                    }
                });
            } else {
                Logger.warn("DVA", "url '" + clickUrl + "' invalid.");
            }
        }
    }

    /**
     * These static accessors let the anonymous runnables reach private state through an explicit
     * activity reference.
     */
    public static SplashAdView getAdView(AdActivity activity) {
        return activity.adView;
    }

    /**
     * Returns the value that was passed in.
     */
    public static boolean setCanClick(AdActivity activity, boolean canClick) {
        activity.canClick = canClick;
        return canClick;
    }

    public static void onTimeout(AdActivity activity) {
        activity.closeAd();
    }

    public static void restoreProgress(AdActivity activity) {
        activity.restoreProgressInternal();
    }

    public static String getTag(AdActivity activity) {
        return activity.tag;
    }

    @Override
    public boolean handleKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rewarded) {
                onClose();
            }
            // Back is always consumed here, so before a reward or timeout it is ignored rather
            // than passed to the superclass.
            return true;
        }
        return super.handleKeyDown(keyCode);
    }
}
