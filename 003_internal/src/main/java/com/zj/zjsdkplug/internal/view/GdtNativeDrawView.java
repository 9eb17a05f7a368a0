/*
 * Loads one native draw ad from the com.qq.e SDK, lays it out in the caller's container and runs a
 * countdown for it. loadAd asks for a single ad, and the SDK answers through onADLoaded or onNoAD,
 * which pass this presenter or a failure to the loader's next callback. show must come after a
 * load and runs its steps in order: inflateView creates the views that updateVisibility,
 * bindAdToViews and startCountDown then use. Timer ticks call onTimeout, which turns the skip view
 * into a close control. Exposure, click, play-end and error events go to adInfo, and errors also
 * go to AdReporter.
 */
package com.zj.zjsdkplug.internal.view;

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
import com.zj.zjsdk.R;
import com.zj.zjsdk.ad.natives.ZjMediaView;
import com.zj.zjsdk.ad.natives.ZjNativeAdContainer;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.CountDownTimer;
import com.zj.zjsdkplug.internal.util.ImageLoader;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeDrawView extends BaseAdPresenter implements NativeADUnifiedListener, NativeADEventListener, NativeADMediaListener {
    /**
     * Tag for every log call in this class; it is also the prefix of the error text sent to
     * ErrorCallbackReporter when a load request throws.
     */
    public static final String ERROR_CODE = "-1501";
    /**
     * Set by onADLoaded and null before that, so if show runs first its steps throw and the error
     * is caught there. loadAd, onShow and the skip click destroy it.
     */
    public NativeUnifiedADData nativeAd;
    public ZjNativeAdContainer adContainer;
    public ZjMediaView mediaView;
    public ImageView posterView;
    public TextView skipView;
    /**
     * Created by startCountDown. loadAd, onShow and the skip click cancel it but never clear the
     * field.
     */
    public CountDownTimer countDownTimer;

    public GdtNativeDrawView(Activity activity, AdLoader loader, String adId, ItemConfig itemConfig, AdCallback adInfo, ViewGroup container, boolean fullScreen, int time) {
        super(activity, loader, adId, itemConfig, adInfo, container, fullScreen, time);
    }

    @Override
    public void show() {
        // Any failure in the steps, such as a null nativeAd, is logged and reported to adInfo with
        // 993002 rather than thrown. Steps that already ran stay in effect.
        try {
            //加载布局
            inflateView();
            // The shared confirm listener is set before binding, so downloads started from a click
            // go through it.
            if (itemConfig.config.isConfirmDialog()) {
                nativeAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
            }
            //设置试图的可见性，mediaview和posterview
            updateVisibility();
            //绑定试图
            bindAdToViews();
            //开启计时
            startCountDown(this.adStyle * 1000L);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(ERROR_CODE, "show error", e);
            if (adInfo != null) {
                ErrorReporter.report(e, "", adInfo, itemConfig, 993002);
            }
        }
    }

    @Override
    public void loadAd() {
        // Every load outcome is reported through next, so no request is made without it.
        if (next != null) {
            if ((activityRef.get() == null) || (activityRef.get().isFinishing())) {
                next.onFailure(itemConfig, 992012, "Activity为空或Finished");
                return;
            }
            // The previous ad and countdown are cleared before a new request, so a reload does not
            // leave the earlier ones active.
            if (nativeAd != null) {
                try {
                    nativeAd.destroy();
                } catch (Throwable e) {
                }
            }

            if (countDownTimer != null) {
                try {
                    countDownTimer.cancel();
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(ERROR_CODE, "cancel error", e);
                }
            }


            try {
                // This object receives the results. One ad is requested, with a maximum video
                // duration of 60, and the answer arrives in onADLoaded or onNoAD.
                NativeUnifiedAD adManager = new NativeUnifiedAD(activityRef.get(), itemConfig.name, this);
                adManager.setMaxVideoDuration(60);
                adManager.loadData(1);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(ERROR_CODE, "loadData error", e);
                ErrorCallbackReporter.report(e, ERROR_CODE + "_", next, itemConfig, 992002);
            }
        }
    }

    /**
     * 设置mediaview和posterview
     */
    public final void updateVisibility() {
        int patternType = nativeAd.getAdPatternType();
        // Types 1 and 3 show the poster, type 2 shows the media view, and any other type keeps the
        // layout's visibilities.
        if (patternType == 1 || patternType == 3) {
            posterView.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.GONE);
        } else if (patternType == 2) {
            posterView.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定试图
     */
    public final void bindAdToViews() {
        // The poster image is loaded for every type, and a load failure is ignored so that binding
        // still goes on.
        try {
            ImageLoader.loadImage(activityRef.get(), nativeAd.getImgUrl(), posterView);
        } catch (Throwable e) {
        }

        List<View> clickViews = new ArrayList<>();
        // Only one view is registered for clicks: the poster for types 1, 3 and 4, and the media
        // view otherwise.
        if (nativeAd.getAdPatternType() == 1 || nativeAd.getAdPatternType() == 3 || nativeAd.getAdPatternType() == 4) {
            clickViews.add(posterView);
        } else {
            clickViews.add(mediaView);
        }
        // The cast needs the inner view of ZjNativeAdContainer to be an SDK NativeAdContainer;
        // this class then gets exposure and click events.
        nativeAd.bindAdToView(activityRef.get(), (NativeAdContainer) adContainer.getContainer(), null, clickViews);
        nativeAd.setNativeAdEventListener(this);
        //视频广告需要绑定MediaView
        if (nativeAd.getAdPatternType() == 2) {
            // A new SDK MediaView fills the ZjMediaView. The binding is posted to the UI queue, so
            // it runs after the view has been added.
            final MediaView videoView = new MediaView(mediaView.getContext());
            mediaView.addView(videoView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            mediaView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Playback is muted unless fullScreen is true, the detail page has sound,
                        // and there is no progress bar or user control. Media events such as
                        // onVideoCompleted come to this class.
                        VideoOption videoOption = new VideoOption.Builder()
                                .setAutoPlayPolicy(1)
                                .setAutoPlayMuted(!fullScreen)
                                .setDetailPageMuted(false)
                                .setNeedCoverImage(true)
                                .setNeedProgressBar(false)
                                .setEnableDetailPage(true)
                                .setEnableUserControl(false)
                                .build();
                        nativeAd.bindMediaView(videoView, videoOption, GdtNativeDrawView.this);
                    } catch (Throwable e) {
                        ZjLogger.logErrorWithStack(ERROR_CODE, "bindMediaView error", e);
                    }
                }
            });
        }
    }

    /**
     * 开始计时
     */
    public final void startCountDown(long countDownTime) {
        try {
            // Pattern type 2 counts as video. Video ads skip the timeout check on each tick and
            // the play-end call at finish, because onVideoCompleted reports their play end.
            final boolean isVideo = nativeAd.getAdPatternType() == 2;
            if (skipView != null) {
                skipView.setVisibility(View.VISIBLE);
            }

            countDownTimer = new CountDownTimer(countDownTime, 1000) {
                @Override
                public void onTick(long l) {
                    try {
                        long seconds = l / 1000;
                        skipView.setText(seconds + "");
                        if (isVideo) {
                            return;
                        }
                        // For other ads, onTimeout runs on each tick whose whole seconds are above
                        // zero and below adStyle. With adStyle 5, a tick at 4200 ms gives 4 and
                        // arms the close click; a tick at 800 ms gives 0 and does not.
                        if (seconds < adStyle && l / 1000 > 0) {
                            onTimeout();
                        }
                    } catch (Throwable e) {
                        ZjLogger.logErrorWithStack(ERROR_CODE, "tick error", e);
                    }
                }

                @Override
                public void onFinish() {
                    try {
                        // At finish every ad gets the close click, and only non-video ads report
                        // play end here.
                        onTimeout();
                        if (isVideo) {
                            return;
                        }
                        if (adInfo != null) {
                            adInfo.onPlayEnd(itemConfig);
                        }
                    } catch (Throwable e) {
                        ZjLogger.logErrorWithStack(ERROR_CODE, "finish error", e);
                    }
                }
            };
            countDownTimer.start();
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(ERROR_CODE, "start error", e);
        }
    }

    /**
     * 超时后消失
     */
    public final void onTimeout() {
        // Repeated calls from ticks only replace the same click handler, so the skip view closes
        // the ad only after onTimeout has run at least once.
        try {
            if (skipView != null) {
                skipView.setText("");
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The click removes the ad views, hides the skip view, stops the
                            // timer, destroys the ad and then calls adInfo.onDownload. Each stage
                            // catches its own errors, so one failure does not stop the later
                            // stages.
                            adContainer.removeAllViews();
                            skipView.setVisibility(View.GONE);
                            skipView.setText("");
                        } catch (Throwable e) {
                        }
                        try {
                            if (countDownTimer != null) {
                                try {
                                    countDownTimer.cancel();
                                } catch (Throwable e) {
                                    ZjLogger.logErrorWithStack(ERROR_CODE, "cancel error", e);
                                }
                            }
                            if (nativeAd != null) {
                                try {
                                    nativeAd.destroy();
                                } catch (Throwable e) {
                                    ZjLogger.logErrorWithStack(ERROR_CODE, "destroy error", e);
                                }
                            }
                            if (adInfo != null) {
                                adInfo.onDownload(itemConfig);
                            }
                        } catch (Throwable e) {
                            ZjLogger.logErrorWithStack(ERROR_CODE, "click error", e);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(ERROR_CODE, "timeout error", e);
        }
    }

    /**
     * 加载布局
     */
    public final void inflateView() {
        // The layout is inflated without attaching it and made full size, and the four child views
        // the other steps need are kept. The container's old content is then replaced.
        View adView = LayoutInflater.from(activityRef.get()).inflate(R.layout.zj_native_movie_draw, container, false);
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adContainer = (ZjNativeAdContainer) adView.findViewById(R.id.zj_nativeAdContainer);
        mediaView = (ZjMediaView) adView.findViewById(R.id.zj_ad_mediaView);
        posterView = (ImageView) adView.findViewById(R.id.zj_img_poster);
        skipView = (TextView) adView.findViewById(R.id.zj_skip_view);

        container.removeAllViews();
        container.addView(adView);
    }

    @Override
    public void onShow() {
        // Destroys the ad and stops the timer, ignoring errors; nativeAd keeps the destroyed
        // object until the next load replaces it.
        if (nativeAd != null) {
            try {
                nativeAd.destroy();
            } catch (Throwable e) {
            }
        }

        if (countDownTimer != null) {
            try {
                countDownTimer.cancel();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        if (next != null) {
            // Only the first ad is kept. A null or empty list, or a null first element, is a
            // failure with 992008.
            if (ads != null && ads.size() > 0 && ads.get(0) != null) {
                this.nativeAd = ads.get(0);
                next.onLoaded(itemConfig, this);
            } else {
                next.onFailure(itemConfig, 992008, "渠道返回为空");
            }
        }
    }

    @Override
    public void onADError(AdError error) {
        // Errors are forwarded and reported only when adInfo is set.
        if (adInfo != null) {
            adInfo.onError(itemConfig, error.getErrorCode(), error.getErrorMsg());
            AdReporter.report(itemConfig, 4, error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onADExposed() {
        if (adInfo != null) {
            adInfo.onShow(itemConfig);
        }
    }

    @Override
    public void onADClicked() {
        if (adInfo != null) {
            adInfo.onClick(itemConfig);
        }
    }

    @Override
    public void onADStatusChanged() {
    }

    @Override
    public void onNoAD(AdError error) {
        // A no-ad result becomes a load failure on next with the SDK's code and message.
        if (next != null) {
            next.onFailure(itemConfig, error.getErrorCode(), error.getErrorMsg());
            AdReporter.report(itemConfig, 4, error.getErrorCode(), error.getErrorMsg());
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
    public void onVideoLoaded(int i) {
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
    public void onVideoClicked() {
    }

    @Override
    public void onVideoCompleted() {
        // Video ads report play end only here, because the countdown skips it for them.
        if (adInfo != null) {
            adInfo.onPlayEnd(itemConfig);
        }
    }

    @Override
    public void onVideoStop() {
    }

    @Override
    public void onVideoError(AdError error) {
        if (adInfo != null) {
            adInfo.onError(itemConfig, error.getErrorCode(), error.getErrorMsg());
            AdReporter.report(itemConfig, 4, error.getErrorCode(), error.getErrorMsg());
        }
    }
}
