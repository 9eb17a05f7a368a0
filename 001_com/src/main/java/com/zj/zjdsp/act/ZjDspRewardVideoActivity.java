/*
 * Shows a full-screen reward video ad and passes its playback events to the current RewardVideoAd,
 * which is read from a static getter when the activity is created. RewardVideoView reports show,
 * progress, completion, click, error and close events through InternalListener. The activity turns
 * progress into a single reward callback and a close button. The progress path, a 30-second timer
 * and the resume-failure path all share rewardGranted, so onReward fires at most once. The back
 * key does nothing until the reward is granted, and onPause saves the playback position that
 * onResume later replays from.
 */
package com.zj.zjdsp.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjdsp.internal.ad.RewardVideoAd;
import com.zj.zjdsp.internal.model.AdInfo;
import com.zj.zjdsp.internal.utils.ExceptionLogger;
import com.zj.zjdsp.internal.utils.Logger;
import com.zj.zjdsp.internal.view.RewardVideoView;

/**
 * 激励视频展示Activity
 *
 */
public class ZjDspRewardVideoActivity extends Activity implements RewardVideoView.InternalListener {
    private RewardVideoView adView;
    private RewardVideoAd rewardCallback;
    /**
     * progress holds the last position the view reported; savedProgress holds the position
     * captured in onPause and is passed to resume.
     */
    public int progress;
    public int savedProgress;

    private Handler timeoutHandler;
    /**
     * This flag is set once and never cleared. It makes sure onReward reaches the callback only
     * once, and it also decides whether the back key closes the activity.
     */
    public boolean rewardGranted = false;

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 移除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // This must be fetched before the view is built because getAdInfo reads adInfo from it. If
        // it is null, error 1003 is reported and the activity finishes before any view or timer is
        // created.
        rewardCallback = RewardVideoAd.getCurrent();
        // 数据不存在时报错
        if (rewardCallback == null) {
            onError(new ZjDspAdError(1003, "数据为空"));
            onClose();
            return;
        }

        // The volume extra defaults to true when the intent does not carry it.
        adView = new RewardVideoView(this, getIntent().getBooleanExtra("volume", true), getAdInfo(), true);
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        adView.setInternalListener(this);
        adView.setState(getIntent().getStringExtra("state"));
        setContentView(adView);
        if (rewardCallback != null) {
            // Lets the ad object push a saved state string into the view after creation, on top of
            // the initial "state" extra.
            rewardCallback.stateListener = new RewardVideoAd.StateListener() {
                @Override
                public void onStateChanged(String savedState) {
                    adView.setState(savedState);
                }
            };
        }
        // 播放广告
        adView.post(new Runnable() {
            @Override
            public void run() {
                adView.play(ZjDspRewardVideoActivity.this);
            }
        });

        // 初始化超时任务
        timeoutHandler = new Handler(Looper.getMainLooper());
        // 设置30秒后执行
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRewardReached();
            }
        }, 30000);
    }

    @Override
    public void onError(ZjDspAdError error) {
        if (rewardCallback != null) {
            rewardCallback.onAdError(error);
        }
        onClose();
    }

    @Override
    public void onBufferUpdate(int position) {
    }

    @Override
    public void onShow() {
        if (rewardCallback != null) {
            rewardCallback.onAdShow();
        }
    }

    @Override
    public void onProgress(int position) {
        progress = position;
        int rewardDuration = adView.getRewardDuration();
        // The check is strictly greater than, and a rewardDuration of 0 disables this path. For
        // example, with a rewardDuration of 15, the reward is granted at position 16 but not at
        // 15.
        if (progress > rewardDuration && rewardDuration != 0 && !rewardGranted) {
            rewardGranted = true;
            if (rewardCallback != null) {
                rewardCallback.onReward();
            }
        }
        // This check has no guard, so showCloseButton is called again on every progress event once
        // the skip duration is reached.
        if (progress >= adView.getSkipDuration()) {
            adView.showCloseButton();
        }
    }

    @Override
    public void onVideoComplete() {
        if (rewardCallback != null) {
            rewardCallback.onVideoComplete();
        }
        if (timeoutHandler != null) {
            try {
                // Removing callbacks with a null token clears everything queued on this handler,
                // which cancels the pending 30-second reward.
                timeoutHandler.removeCallbacksAndMessages(null);
            } catch (Throwable e) {
                ExceptionLogger.log(e);
            }
        }
    }

    @Override
    public void onClose() {
        if (rewardCallback != null) {
            rewardCallback.onAdClose();
        }
        if (timeoutHandler != null) {
            try {
                timeoutHandler.removeCallbacksAndMessages(null);
            } catch (Throwable e) {
                ExceptionLogger.log(e);
            }
        }
        // onError also ends here, so an error reports both onAdError and onAdClose before the
        // activity finishes.
        finish();
    }

    @Override
    public void onClick() {
        if (rewardCallback != null) {
            rewardCallback.onAdClick();
        }
    }

    /**
     * @return ad info.
     */
    public AdInfo getAdInfo() {
        return rewardCallback != null ? rewardCallback.adInfo : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            // The delay is 200 ms. On the first resume, savedProgress is still 0, so playback
            // resumes from the start.
            adView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playFromSavedPosition();
                }
            }, 200);
        }
    }

    @Override
    public void onPause() {
        savePosition();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. It closes the activity only after the reward has been
        // granted.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rewardGranted) {
                onClose();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The 30-second timer runs this method. The null check on adView covers the case where
     * onDestroy has already cleared the view.
     */
    private void onRewardReached() {
        if (!rewardGranted) {
            rewardGranted = true;
            if (rewardCallback != null) {
                rewardCallback.onReward();
            }
        }
        if (null == adView) return;
        try {
            adView.showCloseButton();
        } catch (Throwable e) {
            ExceptionLogger.log(e);
        }
    }

    private void savePosition() {
        savedProgress = adView.getCurrentPosition();
    }

    private void playFromSavedPosition() {
        try {
            adView.resume(savedProgress);
        } catch (Throwable e) {
            Logger.error("ZJ", "video error", e);
            // If resuming throws, the reward is still granted when the ad has a reward duration,
            // and the close button is shown so the user can leave.
            if (!rewardGranted && null != adView && adView.getRewardDuration() != 0) {
                rewardGranted = true;
                if (rewardCallback != null) {
                    rewardCallback.onReward();
                }
            }
            if (null != adView) {
                try {
                    adView.showCloseButton();
                } catch (Throwable closeError) {
                    Logger.error("ZJ", "close error", closeError);
                }
            }
        }
    }
}
