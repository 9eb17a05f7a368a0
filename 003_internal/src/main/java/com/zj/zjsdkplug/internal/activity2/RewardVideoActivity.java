/*
 * Plays a full-screen rewarded video in a RewardAdView built from a RewardConfig read from the
 * launch intent. It reports reward, click, show, close and error events to the static
 * RewardVideoAdCore.instance whenever that is set. Playback progress grants the reward once and
 * reveals the close button at the skip time. An 8-second fallback reveals it anyway. The back key
 * can close the ad only after the reward or the close button, and the play position is saved on
 * pause and restored shortly after resume.
 */
package com.zj.zjsdkplug.internal.activity2;

import android.annotation.SuppressLint;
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

import com.zj.zjsdk.activity.PlugBaseActivity;
import com.zj.zjsdkplug.internal.activity.ActivityLauncher;
import com.zj.zjsdkplug.internal.reward2.RewardConfig;
import com.zj.zjsdkplug.internal.reward2.RewardVideoAdCore;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;
import com.zj.zjsdkplug.internal.widget.RewardAdView;

@Deprecated()
public class RewardVideoActivity extends PlugBaseActivity implements RewardAdView.InteractionListener{

    public RewardAdView adView;
    public String sourceTag;
    /**
     * Volatile because listener callbacks and Handler runnables write them. rewardGranted makes
     * the reward fire once, and closeRequested marks that the close button has been shown and
     * gates the back key.
     */
    public volatile boolean rewardGranted = false;
    public volatile boolean closeRequested = false;
    /**
     * Blocks repeated clicks until a launched click is re-enabled 500 ms later.
     */
    public volatile boolean clickable = true;
    /**
     * Holds the 8-second fallback. onAdDismiss and onClose clear it so finishAd cannot run after
     * the ad is gone.
     */
    public Handler handler;

    /**
     * Stays 0 until the first onPause, so the first resume seeks to 0.
     */
    public int playPosition;

    /**
     * A URL that is blank or at most 5 characters long is rejected without opening a page.
     */
    public final void openClickUrl() {
        if (clickable) {
            clickable = false;
            String clickUrl = this.adView.getClickUrl();
            if ((!StringUtils.isNotBlank(clickUrl)) || clickUrl.length() <= 5) {
                ZjLogger.logVerbose("RewardClick" , "url[" + clickUrl + "] invalid");
                return;
            }
            Handler handler = new Handler(Looper.getMainLooper());
            final String url_f = clickUrl;
            // The ad page is always started from the main looper, whatever thread delivered the
            // click.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ActivityLauncher.startAdPage(getProxyActivity(), url_f, sourceTag, "1", "2", "", "", null, false,null);
                    // new Handler() binds to the current looper, which is main inside this
                    // runnable. A second tap within 500 ms of a launch is dropped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickable = true;
                        }
                    }, 500);
                }
            });
        }
    }

    @Override
    public void onFailure(int errorCode, String message) {
        if (RewardVideoAdCore.instance != null) {
            RewardVideoAdCore.instance.notifyError(errorCode, message);
        }
        onClose();
    }
    /**
     * Marks the ad closable before showing the button, so the back key works even if
     * showCloseButton throws. In that case the ad is closed outright.
     */
    public final void finishAd()
    {
        this.closeRequested = true;
        try
        {
            if (this.adView != null) {
                this.adView.showCloseButton();
            }
        } catch (Throwable th) {
            ZjLogger.logNonSdkException(th);
            onClose();
        }
    }

    @Override
    public void onPlayStart(int currentPosition) {

    }

    @Override
    public void onPlayProgress(int currentPosition) {
        // The reward fires once when the position reaches a nonzero reward duration. For example,
        // with a duration of 15, position 14 does nothing and 15 notifies the reward; a duration
        // of 0 never rewards.
        int i = this.adView.getRewardDuration();
        if ((currentPosition >= i) && (i != 0) &&  (!this.rewardGranted)) {
            this.rewardGranted = true;
            if (RewardVideoAdCore.instance != null) {
                RewardVideoAdCore.instance.notifyReward();
            }
        }
        // The close button is shown only the first time the position reaches the skip duration.
        if ((!this.closeRequested) && (currentPosition >= this.adView.getSkipDuration())) {
            this.closeRequested = true;
            this.adView.showCloseButton();
        }
    }

    @Override
    public void onVideoEnd() {

    }

    @Override
    public void onAdDismiss() {
        if (RewardVideoAdCore.instance != null) {
            RewardVideoAdCore.instance.notifyShow();
        }
        if (this.handler != null) {
            try {
                this.handler.removeCallbacksAndMessages(null);
            } catch (Throwable th) {
                ZjLogger.logNonSdkException(th);
            }
        }
    }

    @Override
    public void onAdClick() {
        if (RewardVideoAdCore.instance != null) {
            RewardVideoAdCore.instance.notifyClick();
        }
        openClickUrl();
    }

    @Override
    public void onClose() {
        if (RewardVideoAdCore.instance != null) {
            RewardVideoAdCore.instance.notifyClose();
        }
        if (this.handler != null) {
            try {
                this.handler.removeCallbacksAndMessages(null);
            } catch (Throwable th) {
                ZjLogger.logNonSdkException(th);
            }
        }
        getProxyActivity().finish();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, so it precedes setContentView.
        getProxyActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getProxyActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On Android P and later, the layout extends into the short-edge display cutout, and
        // system UI flags lay content out behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getProxyActivity().getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getProxyActivity().getWindow().setAttributes(layoutParams);
            View decorView = getProxyActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        Intent intent = getProxyActivity().getIntent();
        RewardConfig config = RewardConfig.fromIntent(intent);
        // Without a config, onFailure runs before adView or the fallback handler exist, and the
        // activity finishes.
        if (config == null) {
            onFailure(993006, "sdk resource error... check log");
            return;
        }
        // sourceTag is later passed to startAdPage when the ad is clicked.
        this.sourceTag = intent.getStringExtra("f");
        this.adView = new RewardAdView(getProxyActivity(), intent.getBooleanExtra("e", true), config, true);
        this.adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.adView.setInteractionListener(this);
        getProxyActivity().setContentView(this.adView);
        // Posting delays startPlay until the view is attached to the window.
        this.adView.post(new Runnable() {
            @Override
            public void run() {
                adView.startPlay();
            }
        });
        // Fallback: after 8 seconds the ad becomes closable and the close control is shown
        this.handler = new Handler(Looper.getMainLooper());
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAd();
            }
        }, 8000);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        this.adView = null;
    }


    public void onError(int code, String msg) {
        ZjLogger.logError("StartActivity", code + ":" + msg);
        onFailure(code, msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed; it only closes the ad once closing is allowed
            if (this.rewardGranted || this.closeRequested) {
                onClose();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The position is read before super.onPause so the player state is still current.
        savePosition();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The two 100 ms delays run restorePosition about 200 ms after resume, letting the view
        // settle before seeking.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restorePosition();
                    }
                }, 100);;
            }
        }, 100);
    }

    /**
     * Both methods skip the work once onDestroy has cleared adView.
     */
    public final void savePosition()
    {
        if(adView != null)
        {
            playPosition = adView.getCurrentPosition();
        }
    }


    public final void restorePosition()
    {
        if(adView != null)
        {
            adView.seekTo(playPosition);
        }
    }
}
