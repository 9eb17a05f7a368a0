/*
 * Loads one native ad from the Kuaishou SDK (com.kwad.sdk) for a draw-style slot and renders it
 * into the host container as a video view or poster image with a skip countdown. loadAd checks the
 * activity, the SDK load manager and a numeric placement id, then requests one ad with this object
 * as listener. onNativeAdLoad keeps the first ad and reports success via adConfig. detachView
 * inflates the layout, picks poster or video by material type, registers the container for
 * interaction and starts a countdown of slotIndex seconds; shown, click, video and error events go
 * to adConfig3, load errors to adConfig and ImpressionLimiter.
 */
package com.zj.zjsdkplug.internal.nativead;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.zj.bumptech.glide.Glide;
import com.zj.zjsdk.R;
import com.zj.zjsdk.ad.natives.ZjMediaView;
import com.zj.zjsdk.ad.natives.ZjNativeAdContainer;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.CountdownTimer;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

import java.util.HashMap;
import java.util.List;

/**
 * One instance serves as load, interaction and video-play listener, so every SDK callback shares
 * nativeAd, the views and the timer.
 */
public class KsNativeDrawView extends AdContainer implements KsLoadManager.NativeAdListener, KsNativeAd.AdInteractionListener, KsNativeAd.VideoPlayListener {
    private static final String TAG = "-1502";

    private KsNativeAd nativeAd;
    private ZjNativeAdContainer adContainer;
    private ZjMediaView mediaView;
    private ImageView posterView;
    private TextView skipView;

    /**
     * Fixed at construction: 2 when the ad source requires download confirmation, otherwise 1; it
     * is the value registered for adContainer in bindAdViews.
     */
    private final int viewMode;

    private CountdownTimer countDownTimer;

    public KsNativeDrawView(Activity activity, AdRequester adRequester, String posId, AdSourceConfig sourceConfig, WebHookAdapter adViewHook, ViewGroup container, boolean fullScreen, int slotIndex) {
        super(activity, adRequester, posId, sourceConfig, adViewHook, container, fullScreen, slotIndex);
        viewMode = sourceConfig.downloadConfig.needConfirm() ? 2 : 1;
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

        // A countdown left from an earlier show is cancelled before a new request.
        if (countDownTimer != null) {
            try {
                countDownTimer.cancel();
            } catch (Throwable e) {
                Logger.error(TAG, "cancel error", e);
            }
        }

        KsLoadManager mKsLoadManager = KsAdSDK.getLoadManager();
        // A null load manager is reported as 992006 and no request is made.
        if (mKsLoadManager == null) {
            adConfig.onFailure(adSource, 992006, "渠道初始化未完成");
            return;
        }

        long posid = -1;
        try {
            // The placement id must parse as a long, e.g. "12345" gives 12345; any non-numeric
            // value ends the load with 992007.
            posid = Long.parseLong(adSource.platform);
        } catch (NumberFormatException e) {
            adConfig.onFailure(adSource, 992007, "渠道配置错误");
            return;
        }

        try {
            final KsScene mScene = new KsScene.Builder(posid).build();
            // Exactly one ad is requested; the result arrives in onNativeAdLoad or onError.
            mScene.setAdNum(1);
            //设置拉取广告数量
            mKsLoadManager.loadNativeAd(mScene, this);
        } catch (Throwable e) {
            Logger.error(TAG, "loadNativeAd error", e);
            adConfig.onFailure(adSource, 992002, TAG + "_" + e.getClass().getSimpleName());
        }
    }

    @Override
    public void detachView() {
        try {
            // Inflation comes first because visibility, binding and the countdown read the views
            // it stores; the countdown spans slotIndex seconds, e.g. slotIndex 3 gives 3000 ms.
            inflateView();

            updateViewVisibility();
            bindAdViews();
            //开始倒计时
            startCountDown((slotIndex * 1000L));
        } catch (Throwable e) {
            // Any display failure, including a null nativeAd when no load succeeded, is reported
            // once to adConfig3 as 993002.
            Logger.error(TAG, "showAd error", e);
            if (adConfig3 != null) {
                adConfig3.onReceiveError(adSource, 993002, TAG + "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
        // 返回false，不自行处理下载弹窗
        return false;
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
    }

    @Override
    public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
        if (adConfig == null) {
            return;
        }

        // Only the first ad is kept; a null list, an empty list or a null first entry is reported
        // as an empty response (992008).
        if (list != null && list.size() > 0 && list.get(0) != null) {
            nativeAd = list.get(0);
            adConfig.onSuccess(adSource, KsNativeDrawView.this);
        } else {
            adConfig.onFailure(adSource, 992008, "渠道返回为空");
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (adConfig == null) {
            return;
        }

        // The SDK code and message are passed through unchanged, then recorded with event type 4.
        adConfig.onFailure(adSource, code, msg);
        ImpressionLimiter.recordEvent(adSource, 4, code, msg);
    }

    @Override
    public void onAdClicked(View view, KsNativeAd ksNativeAd) {
        if (adConfig3 != null) {
            // A click is forwarded as onPageStart; onAdShow below forwards exposure as
            // onProgressChanged, the same mapping GdtNativeDrawView uses.
            adConfig3.onPageStart(adSource);
        }
    }

    @Override
    public void onAdShow(KsNativeAd ksNativeAd) {
        if (adConfig3 != null) {
            adConfig3.onProgressChanged(adSource);
        }
    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onVideoPlayStart() {
    }

    @Override
    public void onVideoPlayError(int what, int extra) {
        if (adConfig3 != null) {
            // The player's what value becomes the error code and extra is carried only as text,
            // e.g. what 1 and extra 7 give the message "extra:7".
            adConfig3.onReceiveError(adSource, what, "extra:" + extra);
            ImpressionLimiter.recordEvent(adSource, 4, what, Integer.toString(extra));
        }
    }

    @Override
    public void onVideoPlayPause() {

    }

    @Override
    public void onVideoPlayComplete() {
        if (adConfig3 != null) {
            // Completion is reported as onClose, the same callback the countdown's onFinish sends
            // for non-video ads.
            adConfig3.onClose(adSource);
        }
    }

    @Override
    public void onVideoPlayReady() {
    }

    @Override
    public void onVideoPlayResume() {
    }


    @Override
    public void onDestroy() {
        // Stops the countdown if one was started.
        if (countDownTimer != null) {
            try {
                countDownTimer.cancel();
            } catch (Throwable e) {
                //  ignore
            }
        }
    }

    private void startCountDown(long timeMs) {
        try {
            // Material type 1 is treated as video here, in bindAdViews and in
            // updateViewVisibility.
            boolean videoFlag = nativeAd.getMaterialType() == 1;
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
                        // Example with slotIndex 5: with 5000 ms left the label shows "5S" and
                        // returns; with 2000 ms left a non-video ad shows "2S" and onTimeout at
                        // once swaps in the skip label, while video ads wait for onFinish.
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
                        // Video ads get the skip label only here and send no onClose, leaving that
                        // to onVideoPlayComplete.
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
        final HashMap<View, Integer> viewMap = new HashMap<View, Integer>();
        // adContainer is the only view registered, with viewMode as its value; interaction
        // callbacks come back to this object.
        viewMap.put(adContainer, viewMode);
        nativeAd.registerViewForInteraction(activityRef.get(), adContainer.getContainer(), viewMap, KsNativeDrawView.this);

        if (nativeAd.getMaterialType() == 1) {
            nativeAd.setVideoPlayListener(this); // 添加视频状态回调
            // Sound is enabled only for full-screen slots.
            View mVideoView = nativeAd.getVideoView(activityRef.get(), new KsAdVideoPlayConfig.Builder().videoSoundEnable(fullScreen).build()); // 获取广告视图
            if (mVideoView != null) {
                // An Android view can have only one parent, so a video view still attached
                // elsewhere is detached before being added to mediaView; a failure there is logged
                // and the add is still attempted.
                if (mVideoView.getParent() != null) {
                    try {
                        ((ViewGroup) (mVideoView.getParent())).removeView(mVideoView);
                    } catch (Throwable e) {
                        Logger.printStackTrace(e);
                    }
                }
                mediaView.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } else {
            // 图片广告取第一张图片作为海报
            List<KsImage> imageList = nativeAd.getImageList();
            // Only the first image is used, and only if it is present and valid; otherwise the
            // poster stays empty.
            if (imageList != null && !imageList.isEmpty()) {
                KsImage image = imageList.get(0);
                if (image != null && image.isValid()) {
                    try {
                        Glide.with(activityRef.get()).load(image.getImageUrl()).centerCrop().into(posterView);
                    } catch (Throwable e) {
                        Logger.error(TAG, "image.bind error", e);
                    }
                }
            }
        }
    }

    private void updateViewVisibility() {
        // Exactly one of poster and media view is visible: the media view for material type 1, the
        // poster for every other type.
        if (nativeAd.getMaterialType() == 1) {
            posterView.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);
        } else {
            posterView.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.GONE);
        }
    }

    private void inflateView() {
        // Replaces whatever the host container held with a freshly inflated layout and stores its
        // four views in fields.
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
     * Turns the countdown label into the skip button; later calls from further ticks set the text
     * again and replace the click listener.
     */
    private void onTimeout() {
        try {
            if (skipView != null) {
                skipView.setText("跳过");
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // View cleanup has its own try so a failure there cannot block the timer
                        // cancel and the onShow report that follow.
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

                            if (adConfig3 != null) {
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
