/*
 * Loads one native draw ad from the com.kwad SDK, lays it out in the caller's container and runs a
 * countdown for it. loadAd checks the activity, the SDK load manager and a numeric position id,
 * then asks for one ad; onNativeAdLoad or onError hands the result to the loader's next callback.
 * show must come after a load: inflateView creates the views, then updateVisibility, bindAdToViews
 * and startCountDown use them and the loaded nativeAd. Timer ticks arm the skip view through
 * onTimeout. Show, click, play-end and error events are forwarded to adInfo.
 */
package com.zj.zjsdkplug.internal.view;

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
import com.zj.zjsdk.R;
import com.zj.zjsdk.ad.natives.ZjMediaView;
import com.zj.zjsdk.ad.natives.ZjNativeAdContainer;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.CountDownTimer;
import com.zj.zjsdkplug.internal.util.ImageLoader;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsNativeDrawView extends BaseAdPresenter implements KsLoadManager.NativeAdListener, KsNativeAd.AdInteractionListener, KsNativeAd.VideoPlayListener {
    /**
     * Tag for every log call in this class and the prefix of the error text sent when a load
     * request throws.
     */
    public static final String ERROR_CODE = "-1502";
    /**
     * Set by onNativeAdLoad. If show runs before a load, its steps throw and the error is caught
     * there.
     */
    public KsNativeAd nativeAd;
    public CountDownTimer countDownTimer;
    public ZjNativeAdContainer adContainer;
    public ZjMediaView mediaView;
    public ImageView posterView;
    public TextView skipView;
    /**
     * Fixed at construction: 2 when the item config asks for a confirm dialog, otherwise 1. It is
     * passed for adContainer when the ad is registered.
     */
    public final int interactionType;

    public KsNativeDrawView(Activity activity, AdLoader loader, String adId, ItemConfig itemConfig, AdCallback adInfo, ViewGroup container, boolean fullScreen, int time) {
        super(activity, loader, adId, itemConfig, adInfo, container, fullScreen, time);
        interactionType = itemConfig.config.isConfirmDialog() ? 2 : 1;
    }

    @Override
    public void show() {
        // Failures in any step, including a missing ad, are logged and reported to adInfo with
        // 993002 instead of being thrown.
        try {
            //加载布局
            inflateView();
            //设置试图的可见性，mediaview和posterview
            updateVisibility();
            //绑定试图
            bindAdToViews();
            //开启计时
            startCountDown(adStyle * 1000L);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(ERROR_CODE, "showAd error", e);
            if (adInfo != null) {
                ErrorReporter.report(e, "", adInfo, itemConfig, 993002);
            }
        }
    }

    @Override
    public void loadAd() {
        if (next != null) {
            if ((activityRef.get() == null) || (activityRef.get().isFinishing())) {
                next.onFailure(itemConfig, 992012, "Activity为空或Finished");
                return;
            }

            // Only the old countdown is stopped; the previous ad is not destroyed, just replaced
            // when a new one loads.
            if (countDownTimer != null) {
                try {
                    countDownTimer.cancel();
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(ERROR_CODE, "cancel error", e);
                }
            }


            KsLoadManager adManager = KsAdSDK.getLoadManager();

            // A null load manager fails with 992006 and no request is made.
            if (adManager == null) {
                //渠道初始化未完成
                next.onFailure(itemConfig, 992006, "渠道初始化未完成");
                return;
            }

            long posId;
            try {
                // The item name must parse as a long position id. "12345" works, while a name with
                // letters fails with 992007.
                posId = Long.parseLong(itemConfig.name);
            } catch (NumberFormatException e) {
                next.onFailure(itemConfig, 992007, "渠道配置错误");
                return;
            }
            try {
                // One ad is requested with this object as listener, and the answer arrives in
                // onNativeAdLoad or onError.
                KsScene scene = new KsScene.Builder(posId)
                        .build();
                scene.setAdNum(1); // 设置请求的广告数量为1
                adManager.loadNativeAd(scene, this);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(ERROR_CODE, "loadNativeAd error", e);
                ErrorCallbackReporter.report(e, ERROR_CODE + "_", next, itemConfig, 992002);
            }
        }
    }

    /**
     * 设置mediaview和posterview
     */
    public final void updateVisibility() {
        // Material type 1 shows the media view, and every other type shows the poster.
        if (nativeAd.getMaterialType() == 1) {
            posterView.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);
        } else {
            posterView.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定试图
     */
    public final void bindAdToViews() {
        // The whole ad container is registered for interaction with interactionType, so a click
        // anywhere in it counts.
        Map<View, Integer> mTypeMap = new HashMap<>();
        mTypeMap.put(adContainer, interactionType);
        nativeAd.registerViewForInteraction(activityRef.get(), adContainer.getContainer(), mTypeMap, this);
        if (nativeAd.getMaterialType() == 1) {
            //是否静音将原生视频视频渲染显示
            nativeAd.setVideoPlayListener(this);
            KsAdVideoPlayConfig.Builder videoPlayConfigBuilder = new KsAdVideoPlayConfig.Builder();
            // Sound is on only when fullScreen is true.
            videoPlayConfigBuilder.videoSoundEnable(fullScreen);
            View videoView = nativeAd.getVideoView(activityRef.get(), videoPlayConfigBuilder.build());
            if (videoView != null) {
                // A View can have only one parent, and addView would throw IllegalStateException
                // if the SDK view were still attached somewhere.
                if (videoView.getParent() != null) {
                    try {
                        (((ViewGroup) videoView.getParent())).removeView(videoView);
                    } catch (Throwable e) {
                        ZjLogger.logNonSdkException(e);
                    }
                }
                mediaView.addView(videoView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } else {
            List<KsImage> ksImages = nativeAd.getImageList();
            // Only the first image is used, and only when it exists and reports itself valid;
            // otherwise the poster stays empty.
            if (ksImages != null && !ksImages.isEmpty()) {
                //建议开发根据需求获取可以适应屏幕的尺寸的图片
                KsImage image = ksImages.get(0);
                if (image != null && image.isValid()) {
                    try {
                        ImageLoader.loadImage(activityRef.get(), image.getImageUrl(), posterView);
                    } catch (Throwable e) {
                        ZjLogger.logErrorWithStack(ERROR_CODE, "image.bind error", e);
                    }
                }
            }
        }
    }

    /**
     * 开始计时
     */
    public final void startCountDown(long countDownTime) {
        try {
            // Material type 1 counts as video. Video ads skip the per-tick timeout check and the
            // play-end call at finish, because onVideoPlayComplete reports their play end.
            final boolean isVideo = nativeAd.getMaterialType() == 1;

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
                        // For other ads, onTimeout runs on each tick with whole seconds above zero
                        // and below adStyle. With adStyle 5, 3400 ms gives 3 and arms the close
                        // click; 600 ms gives 0 and does not.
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
                        // play end.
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
     * 返回false，不自行处理下载提示框
     */
    @Override
    public boolean handleDownloadDialog(DialogInterface.OnClickListener clickListener) {
        return false;
    }

    /**
     * 加载布局
     */
    public final void inflateView() {
        // Inflates the layout full size without attaching it, keeps the four child views the other
        // steps use, and replaces the container's old content.
        View adView = LayoutInflater.from(activityRef.get()).inflate(R.layout.zj_native_movie_draw, container, false);
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adContainer = (ZjNativeAdContainer) adView.findViewById(R.id.zj_nativeAdContainer);
        mediaView = (ZjMediaView) adView.findViewById(R.id.zj_ad_mediaView);
        posterView = (ImageView) adView.findViewById(R.id.zj_img_poster);
        skipView = (TextView) adView.findViewById(R.id.zj_skip_view);

        container.removeAllViews();
        container.addView(adView);
    }

    /**
     * 超时后消失
     */
    public final void onTimeout() {
        try {
            if (skipView != null) {
                // The handler removes the ad views, hides the skip view, stops the timer and calls
                // adInfo.onDownload; the ad object is not destroyed here. Repeated calls only
                // replace the handler.
                skipView.setText("");
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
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


    @Override
    public void onShow() {
        // Only the timer is stopped; the ad stays as it is.
        if (countDownTimer != null) {
            try {
                countDownTimer.cancel();
            } catch (Throwable e) {
            }
        }
    }

    public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
        if (next != null) {
            // Only the first ad is kept. A null or empty list, or a null first entry, is a failure
            // with 992008.
            if (list != null && list.size() > 0 && list.get(0) != null) {
                this.nativeAd = list.get(0);
                next.onLoaded(itemConfig, this);
            } else {
                next.onFailure(itemConfig, 992008, "渠道返回为空");
            }
        }
    }

    @Override
    public void onError(int i, String s) {
        // A load error becomes a failure on next and is also reported, with the SDK's code and
        // message.
        if (next != null) {
            next.onFailure(itemConfig, i, s);
            AdReporter.report(itemConfig, 4, i, s);
        }
    }

    @Override
    public void onAdClicked(View view, KsNativeAd ksNativeAd) {
        if (adInfo != null) {
            adInfo.onClick(itemConfig);
        }
    }

    @Override
    public void onAdShow(KsNativeAd ksNativeAd) {
        if (adInfo != null) {
            adInfo.onShow(itemConfig);
        }
    }

    @Override
    public void onDownloadTipsDialogShow() {
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
    }

    @Override
    public void onVideoPlayStart() {
    }

    @Override
    public void onVideoPlayPause() {
    }

    @Override
    public void onVideoPlayResume() {
    }

    @Override
    public void onVideoPlayComplete() {
        // Video ads report play end only here, because the countdown skips it for them.
        if (adInfo != null) {
            adInfo.onPlayEnd(itemConfig);
        }
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        // adInfo gets the code with "extra:" followed by the extra value, and AdReporter gets the
        // extra value alone as text.
        if (adInfo != null) {
            adInfo.onError(itemConfig, code, "extra:" + extra);
            AdReporter.report(itemConfig, 4, code, Integer.toString(extra));
        }
    }

    @Override
    public void onVideoPlayReady() {

    }
}
