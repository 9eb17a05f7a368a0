/*
 * Loads one native ad from the GDT SDK (com.qq.e) for a draw-style slot and, once shown, fills the
 * host container with a poster image or a video player plus a countdown label. loadAd starts the
 * request with this object as the load listener. onADLoaded keeps the first ad and reports success
 * through adConfig. detachView later inflates the layout, sets view visibility, binds click and
 * media views, and starts a countdown of slotIndex seconds. Exposure, click, completion and render
 * errors go to adConfig3, while load failures go to adConfig and ImpressionLimiter; nativeAd and
 * countDownTimer are shared by all paths and released on reload, in onDestroy, or on a skip click.
 */
package com.zj.zjsdkplug.internal.nativead;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.zj.bumptech.glide.Glide;
import com.zj.zjsdk.R;
import com.zj.zjsdk.ad.natives.ZjMediaView;
import com.zj.zjsdk.ad.natives.ZjNativeAdContainer;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.CountdownTimer;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as load, interaction and media listener, so every SDK callback lands on the
 * object that holds nativeAd, the views and the timer.
 */
public class GdtNativeDrawView extends AdContainer implements NativeADUnifiedListener ,NativeADEventListener, NativeADMediaListener {
    private static final String TAG = "-1501";

    /**
     * Set only by onADLoaded; detachView and its helpers read it without a null check, so a show
     * without a successful load throws inside detachView and is reported there as 993002.
     */
    private NativeUnifiedADData nativeAd;
    private ZjNativeAdContainer adContainer;
    private ZjMediaView mediaView;
    private ImageView posterView;
    private TextView skipView;

    /**
     * Created anew by each startCountDown call and cancelled on reload, on destroy and on a skip
     * click.
     */
    private CountdownTimer countDownTimer;

    public GdtNativeDrawView(Activity activity, AdRequester adRequester, String posId, AdSourceConfig sourceConfig, WebHookAdapter adViewHook, ViewGroup container, boolean fullScreen, int slotIndex) {
        super(activity, adRequester, posId, sourceConfig, adViewHook, container, fullScreen, slotIndex);
    }

    @Override
    public void loadAd() {
        // Without adConfig no result can be reported, so the request is dropped without any
        // callback.
        if (adConfig == null) {
            return;
        }

        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }

        // The previous ad and countdown are released before a new request so a reload does not
        // leave the old ad or timer running.
        if (nativeAd != null) {
            try {
                nativeAd.destroy();
            } catch (Throwable e) {
                //  ignore
            }
        }

        if (countDownTimer != null) {
            try {
                countDownTimer.cancel();
            } catch (Throwable e) {
                Logger.error(TAG, "cancel error", e);
            }
        }

        try {
            // adSource.platform is passed to the channel as the placement id, and this object
            // receives the load result.
            NativeUnifiedAD mAdManager = new NativeUnifiedAD(activityRef.get(), adSource.platform, this);
            // Passes 60 as the maximum video duration and asks for exactly one ad; the result
            // arrives in onADLoaded or onNoAD.
            mAdManager.setMaxVideoDuration(60);
            mAdManager.loadData(1);//请求广告
        } catch (Throwable e) {
            Logger.error(TAG, "loadData error", e);
            // Any failure building or starting the request becomes code 992002 with the
            // exception's simple class name appended to TAG, e.g. "-1501_NullPointerException".
            adConfig.onFailure(adSource, 992002, TAG+"_"+e.getClass().getSimpleName());
        }
    }

    @Override
    public void detachView() {
        try {
            // Inflation must come first because every later step reads the views it stores in
            // fields.
            inflateView();

            // When the ad source requires download confirmation, the shared DownloadConfirmHelper
            // listener is attached to this ad before binding.
            if (adSource.downloadConfig.needConfirm()) {
                nativeAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
            }

            updateViewVisibility();
            // After binding, the countdown runs for slotIndex seconds, e.g. slotIndex 5 gives 5000
            // ms.
            bindAdViews();
            //开始倒计时
            startCountDown((slotIndex * 1000L));
        } catch (Throwable e) {
            // Any display failure is reported once to adConfig3 as 993002 instead of propagating
            // to the caller.
            Logger.error(TAG, "show error", e);
            if (adConfig3 != null) {
                adConfig3.onReceiveError(adSource, 993002, TAG + "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Ad release and timer cancel are guarded separately so a failure in one does not skip the
        // other.
        if (nativeAd != null) {
            try {
                nativeAd.destroy();
            } catch (Throwable e) {
                //  ignore
            }
        }

        if (countDownTimer != null) {
            try {
                countDownTimer.cancel();
            } catch (Throwable e) {
                //  ignore
            }
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        if (adConfig == null) {
            return;
        }

        // Only the first ad is used, matching the single-ad request; a null list, an empty list or
        // a null first entry counts as an empty response (992008).
        if (list != null && list.size() > 0 && list.get(0) != null) {
            nativeAd = list.get(0);
            adConfig.onSuccess(adSource, GdtNativeDrawView.this);
        } else {
            adConfig.onFailure(adSource, 992008, "渠道返回为空");
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (adConfig == null){
            return;
        }

        // The failure is reported to adConfig first, then recorded with event type 4 and the same
        // code and message.
        adConfig.onFailure(adSource, adError.getErrorCode(), adError.getErrorMsg());
        ImpressionLimiter.recordEvent(adSource, 4, adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onADStatusChanged() {
    }

    @Override
    public void onADExposed() {
        //广告展示
        if (adConfig3 != null) {
            // The SDK's exposure event is forwarded to adConfig3 as onProgressChanged.
            adConfig3.onProgressChanged(adSource);
        }
    }

    @Override
    public void onADClicked() {
        //广告点击
        if (adConfig3 != null) {
            // The SDK's click event is forwarded to adConfig3 as onPageStart.
            adConfig3.onPageStart(adSource);
        }
    }

    @Override
    public void onADError(AdError adError) {
        //渲染失败
        if (adConfig3 != null) {
            // Render errors are recorded with ImpressionLimiter only when adConfig3 exists,
            // whereas onNoAD records whenever adConfig exists.
            adConfig3.onReceiveError(adSource, adError.getErrorCode(), adError.getErrorMsg());
            ImpressionLimiter.recordEvent(adSource, 4, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onVideoInit() {
    }

    @Override
    public void onVideoLoading() {
    }

    @Override
    public void onVideoReady() {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoResume() {
    }

    @Override
    public void onVideoCompleted() {
        if (adConfig3 != null) {
            // Video completion is reported as onClose, the same callback the countdown's onFinish
            // sends for non-video ads.
            adConfig3.onClose(adSource);
        }
    }

    @Override
    public void onVideoLoaded(int i) {
    }

    @Override
    public void onVideoClicked() {
    }

    @Override
    public void onVideoError(AdError error) {
        if (adConfig3 != null) {
            adConfig3.onReceiveError(adSource, error.getErrorCode(), error.getErrorMsg());
            ImpressionLimiter.recordEvent(adSource, 4, error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onVideoStop() {
    }

    private void startCountDown(long timeMs) {
        try {
            // Pattern type 2 is treated as video here, in updateViewVisibility and in bindAdViews;
            // for video the skip label becomes active only when the timer finishes.
            boolean videoFlag = nativeAd.getAdPatternType() == 2;
            if (skipView != null) {
                skipView.setVisibility(View.VISIBLE);
            }
            countDownTimer = new CountdownTimer(timeMs, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        long n = millisUntilFinished / 1000;
                        String m = n + "S";
                        skipView.setText(m);
                        // Example with slotIndex 5: a tick with 5000 ms left shows "5S" and
                        // returns because n >= slotIndex; a tick with 3000 ms left shows "3S", and
                        // for a non-video ad onTimeout at once replaces it with the skip label.
                        if (videoFlag || n >= slotIndex || n <= 0) {
                            return;
                        }
                        onTimeout();
                    } catch (Throwable e) {
                        Logger.error(TAG, "tick error", e);
                    }
                }

                @Override
                public void onFinish() {
                    try {
                        // onTimeout runs for every ad type here, so video ads also get the skip
                        // label when time runs out; only non-video ads additionally report
                        // onClose.
                        onTimeout();
                        if (videoFlag) {
                            return;
                        }
                        if (adConfig3 != null) {
                            adConfig3.onClose(adSource);
                        }
                    } catch (Throwable e) {
                        Logger.error(TAG, "finish error", e);
                    }
                }
            };
            countDownTimer.start();
        } catch (Throwable e) {
            Logger.error(TAG, "start error", e);
        }
    }

    private void bindAdViews() {
        try {
            // The poster image is loaded for every pattern type, including video; a load failure
            // leaves the poster empty without stopping the binding.
            Glide.with(activityRef.get()).load(nativeAd.getImgUrl()).centerCrop().into(posterView);
        } catch (Throwable e) {
            //ignore
        }

        //绑定view
        List<View> clickableViews = new ArrayList<>();
        // Pattern types 1, 3 and 4 take clicks on the poster; every other type takes them on the
        // media view.
        if (1 == nativeAd.getAdPatternType() || 3 == nativeAd.getAdPatternType() || 4 == nativeAd.getAdPatternType()) {
            clickableViews.add(posterView);
        } else {
            clickableViews.add(mediaView);
        }
        // The container must be a NativeAdContainer for this cast; a failed cast is caught by
        // detachView as 993002. The event listener is set right after so exposure, click and error
        // events reach this object.
        nativeAd.bindAdToView(activityRef.get(), (NativeAdContainer) adContainer.getContainer(), null, clickableViews);
        nativeAd.setNativeAdEventListener(this);

        if (nativeAd.getAdPatternType() == 2) {
            // For video a new MediaView fills mediaView, and binding is posted to run later on the
            // main thread after that view has been added; playback events then arrive in the
            // onVideo methods.
            final MediaView movieView = new MediaView(mediaView.getContext());
            mediaView.addView(movieView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mediaView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Auto-play policy 1 is passed unchanged; video auto-plays muted unless
                        // the slot is full screen.
                        VideoOption option = new VideoOption.Builder()
                                .setAutoPlayPolicy(1)
                                .setAutoPlayMuted(!fullScreen) //设置自动播放视频时是否静音。
                                .setDetailPageMuted(false) //设置视频进入详情页播放时是否静音。
                                .setNeedCoverImage(true) //设置播放器是否需要封面图。
                                .setNeedProgressBar(false) //如果要隐藏广告视频的进度条，可以设置NeedProgressBar为false。
                                .setEnableDetailPage(true) //设置是否允许视频被点击播放。
                                .setEnableUserControl(false) //设置是否允许用户对视频进行播放控制，如播放、暂停、滑动等。
                                .build();
                        nativeAd.bindMediaView(movieView, option, GdtNativeDrawView.this);
                    } catch (Throwable e) {
                        Logger.error(TAG, "bindMediaView error", e);
                    }
                }
            });
        }
    }

    private void updateViewVisibility() {
        // Only types 1, 2 and 3 change visibility; any other type, including 4, keeps the layout's
        // own visibility for both views.
        switch (nativeAd.getAdPatternType()) {
            case 2:
                posterView.setVisibility(View.GONE);
                mediaView.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 3: {
                posterView.setVisibility(View.VISIBLE);
                mediaView.setVisibility(View.GONE);
            }
            break;
        }
    }

    private void inflateView() {
        // Inflated without attaching, forced to fill the container, then swapped in for whatever
        // the container held before.
        View nativeAdView = LayoutInflater.from(activityRef.get()).inflate(R.layout.zj_native_movie_draw, container, false);
        nativeAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adContainer = nativeAdView.findViewById(R.id.zj_nativeAdContainer);
        mediaView = nativeAdView.findViewById(R.id.zj_ad_mediaView);
        posterView = nativeAdView.findViewById(R.id.zj_img_poster);
        skipView = nativeAdView.findViewById(R.id.zj_skip_view);
        container.removeAllViews();
        container.addView(nativeAdView);
    }

    /**
     * Turns the countdown label into the skip button. It can run on several ticks; each call sets
     * the text again and replaces the click listener, so only one listener is ever attached.
     */
    private void onTimeout() {
        try {
            if (skipView != null) {
                skipView.setText("跳过");
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each cleanup stage has its own try so a view error cannot block the
                        // timer cancel, the ad release and the onShow report that follow.
                        try {
                            adContainer.removeAllViews();
                            skipView.setVisibility(View.GONE);
                            skipView.setText("");
                        } catch (Throwable e) {
                            //ignore
                        }

                        try {
                            if (countDownTimer != null) {
                                try {
                                    countDownTimer.cancel();
                                } catch (Throwable e) {
                                    Logger.error(TAG, "cancel error", e);
                                }
                            }

                            if (nativeAd != null) {
                                try {
                                    nativeAd.destroy();
                                } catch (Throwable e) {
                                    Logger.error(TAG, "destroy error", e);
                                }
                            }

                            if (adConfig3 != null) {
                                // A skip is reported as onShow only after the timer is stopped and
                                // the ad destroyed.
                                adConfig3.onShow(adSource);
                            }
                        } catch (Throwable e) {
                            Logger.error(TAG, "click error", e);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            Logger.error(TAG, "timeout error", e);
        }
    }
}
