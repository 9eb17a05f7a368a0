/*
 * Plays a full-screen rewarded video inside a proxy activity and reports each event to the shared
 * CachedVideo.instance listener, null-checked on every use. onCreate builds a SplashAdView from
 * the intent's AdInfo, starts playback once the view is attached, and arms an 8-second fallback
 * that unlocks closing; onShow cancels that fallback as soon as the ad appears. SplashAdView then
 * drives onCountdown, which grants the reward once and reveals the close button, while onAdClick
 * opens the landing page through ActivityLauncher. Every close path, errors included, ends in
 * onClose, which notifies the listener, clears pending handler tasks and finishes the proxy
 * activity.
 */
package com.zj.zjsdkplug.internal.activity2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zj.zjsdk.activity.PlugBaseActivity;
import com.zj.zjsdkplug.internal.activity.ActivityLauncher;
import com.zj.zjsdkplug.internal.ad.AdInfo;
import com.zj.zjsdkplug.internal.ad.CachedVideo;
import com.zj.zjsdkplug.internal.splash.SplashAdView;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;

/**
 * 激励视频Activity
 *
 */
@Deprecated
public class RewardActivity extends PlugBaseActivity implements SplashAdView.AdInteractionListener {

    /**
     * Null after onDestroy; savePlaybackPosition and restorePlaybackPosition check for that before
     * touching it.
     */
    private SplashAdView splashAdView;
    /**
     * Position captured in onPause and sought back to shortly after onResume.
     */
    private int playPosition;
    /**
     * Set once in onCountdown so onReward fires at most once; it also lets the back key close the
     * ad.
     */
    private volatile boolean rewardGranted = false;
    /**
     * Guards showCloseButton so reaching the skip threshold reveals the button only on the first
     * qualifying tick.
     */
    private volatile boolean skipped = false;
    // Set by the 8 s fallback: the ad may be closed, but the reward still waits for the countdown.
    private volatile boolean closeAllowed = false;
    /**
     * Click debounce: cleared when a landing page is launched and set back 500 ms later.
     */
    private volatile boolean clickAllowed = true;
    /**
     * Main-looper handler holding only the 8-second fallback; onShow and onClose clear it with
     * removeCallbacksAndMessages(null).
     */
    private Handler handler;
    /**
     * Value of intent extra "f", passed on as the tag argument when the landing page is launched.
     */
    private String tag;

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, so the fullscreen setup
        // comes first.
        getProxyActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getProxyActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The cutout mode field exists from API 28; on those versions the layout also extends
        // under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 沉浸式
            WindowManager.LayoutParams lp = getProxyActivity().getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getProxyActivity().getWindow().setAttributes(lp);
            getProxyActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        Intent intent = getProxyActivity().getIntent();
        AdInfo adInfo = AdInfo.fromIntent(intent);
        // Without AdInfo nothing can be shown; onError2 reports the error and then onClose
        // finishes the activity, before the handler has been created.
        if (adInfo == null) {
            // 回调
            onError2(993006, "sdk resource error... check log");
            return;
        }
        tag = intent.getStringExtra("f");
        // Extra "e" defaults to true when absent and is passed straight into SplashAdView.
        splashAdView = new SplashAdView(getProxyActivity(), intent.getBooleanExtra("e", true), adInfo, true);
        splashAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashAdView.setInteractionListener(this);
        getProxyActivity().setContentView(splashAdView);

        // Posting defers startPlayback until after setContentView has attached the view.
        splashAdView.post(new Runnable() {
            @Override
            public void run() {
                getSplashView(RewardActivity.this).startPlayback(proxyActivity(RewardActivity.this));
            }
        });

        handler = new Handler(Looper.getMainLooper());
        // If onShow has not removed this task within 8 s, closing is unlocked through
        // onRewardReached, without granting the reward.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延迟8秒
                triggerShowClose(RewardActivity.this);
            }
        }, 8000L);
    }

    @Override
    public void onCountdown(int seconds) {
        // Both thresholds come from SplashAdView; a reward duration of 0 disables the reward
        // entirely.
        int reward = splashAdView.getRewardDuration();
        // Example: with a reward duration of 15, the first tick reporting 15 or more grants the
        // reward; later ticks skip this branch because rewardGranted is set.
        if (seconds >= reward && reward != 0 && !rewardGranted) {
            // 发放奖励
            rewardGranted = true;
            CachedVideo listener = CachedVideo.instance;
            if (listener != null) listener.onReward();
        }
        // Example: a skip duration of 5 shows the close button at the first tick of 5 or more,
        // only once. This alone does not unlock the back key, which checks rewardGranted and
        // closeAllowed.
        if (!skipped && seconds >= splashAdView.getSkipDuration()) {
            // 允许跳过
            skipped = true;
            splashAdView.showCloseButton();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the reference makes the null-guarded helpers do nothing after destruction.
        splashAdView = null;
    }

    public void onError(int errorCode, String errorMsg) {
        Logger.error("StartActivity", errorCode + ":" + errorMsg);
        onError2(errorCode, errorMsg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed so the video cannot be dismissed early; it closes only after the
        // reward or the 8-second fallback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rewardGranted || closeAllowed) {
                // 关闭
                onClose();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        // Position is read before super.onPause runs.
        savePlaybackPosition();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Two nested 100 ms delays, the inner one on the view's own queue, so the seek happens
        // about 200 ms after resume.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                getSplashView(RewardActivity.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restorePlayback(RewardActivity.this);
                    }
                }, 100L);
            }
        }, 100L);
    }

    private void handleAdClick() {
        // Allows one launch per 500 ms window; only the launch path below sets the flag back to
        // true.
        if (clickAllowed) {
            clickAllowed = false;
            final String clickUrl = splashAdView.getClickUrl();
            if (StringUtils.isNotBlank(clickUrl) && clickUrl.length() > 5) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the proxy activity as context, the tag from extra "f", and fixed
                        // arguments "1", "2", two empty strings and null.
                        ActivityLauncher.launchWebActivity(
                                hostActivity(RewardActivity.this), clickUrl, getTag(RewardActivity.this),
                                "1", "2", "", "", null
                        );
                        // This runnable already runs on the main looper, so new Handler() binds to
                        // it too.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setClickAllowed(RewardActivity.this, true);
                            }
                        }, 500L);
                    }
                });
            } else {
                Logger.warn("RewardClick", "url[" + clickUrl + "] invalid");
            }
        }
    }

    private void savePlaybackPosition() {
        if (splashAdView != null) {
            playPosition = splashAdView.getCurrentPosition();
        }
    }

    /**
     * hostActivity and proxyActivity both return getProxyActivity(); these static accessors are
     * what the anonymous Runnables call.
     */
    public static Activity hostActivity(RewardActivity activity) {
        return activity.getProxyActivity();
    }

    public static Activity proxyActivity(RewardActivity activity) {
        return activity.getProxyActivity();
    }

    /**
     * 允许关闭并显示关闭按钮
     */
    private void onRewardReached() {
        // Set before showing the button so the back key works even if showCloseButton throws, in
        // which case the ad is closed directly.
        closeAllowed = true;
        if (splashAdView != null) {
            try {
                splashAdView.showCloseButton();
            } catch (Throwable t) {
                Logger.error(t);
                onClose();
            }
        }
    }

    public static SplashAdView getSplashView(RewardActivity activity) {
        return activity.splashAdView;
    }

    @Override
    public void onPrepared(int duration) {
    }

    @Override
    public void onError2(int errorCode, String errorMsg) {
        CachedVideo listener = CachedVideo.instance;
        if (listener != null) listener.onAdError(errorCode, errorMsg);
        onClose();
    }

    @Override
    public void onComplete() {
        CachedVideo listener = CachedVideo.instance;
        if (listener != null) listener.onVideoComplete();
    }

    @Override
    public void onShow() {
        CachedVideo listener = CachedVideo.instance;
        if (listener != null) listener.onAdShow();
        // Cancels the pending 8-second fallback once the ad shows; handler is still null if
        // onCreate returned early.
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
            } catch (Throwable t) {
                Logger.error(t);
            }
        }
    }

    @Override
    public void onClose() {
        CachedVideo listener = CachedVideo.instance;
        if (listener != null) listener.onAdClose();
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
            } catch (Throwable t) {
                Logger.error(t);
            }
        }
        // Finishing comes last, after the listener is told and the fallback can no longer fire.
        getProxyActivity().finish();
    }

    @Override
    public void onAdClick() {
        CachedVideo listener = CachedVideo.instance;
        // The listener hears every click, including those that the debounce in handleAdClick then
        // ignores.
        if (listener != null) listener.onAdClick();
        handleAdClick();
    }

    private void restorePlaybackPosition() {
        if (splashAdView != null) {
            splashAdView.seekTo(playPosition);
        }
    }

    public static String getTag(RewardActivity activity) {
        return activity.tag;
    }

    public static boolean setClickAllowed(RewardActivity activity, boolean value) {
        activity.clickAllowed = value;
        // Returns the value it stores.
        return value;
    }

    public static void triggerShowClose(RewardActivity activity) {
        activity.onRewardReached();
    }

    public static void restorePlayback(RewardActivity activity) {
        activity.restorePlaybackPosition();
    }
}
