/*
 * Loads one KsAdSDK feed ad for a numeric code id and shows its view as a banner. The adapter is
 * its own load listener: onError and onFeedAdLoad report to adConfig. It is also its own
 * interaction listener, attached in show, which passes clicks, shows and dislikes to adListener. A
 * loaded ad is shown only once; after onAdShow sets shown, show refuses until loadAd runs again.
 */
package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.layout.AdLayoutConfig;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;

import java.util.List;

//快手横幅广告
public class KsFeedAdapter extends BaseBanner implements KsLoadManager.FeedAdListener, KsFeedAd.AdInteractionListener {

    private static final String errorTag = "-401";
    /**
     * Holds the first ad of the last successful load. It is never cleared, so the loaded and shown
     * flags guard against reuse.
     */
    private KsFeedAd feedAd;

    public KsFeedAdapter(AdRequester adRequester, Activity activity, String positionId, AdSourceConfig adSourceConfig, WebHookAdapter adWebHookAdaptee, ViewGroup container, AdLayoutConfig adLayoutConfig) {
        super(adRequester, activity, positionId, adSourceConfig, adWebHookAdaptee, container, adLayoutConfig);
    }

    @Override
    public void loadAd() {
        if (adConfig != null) {
            loaded = false;
            shown = false;
            if (activity == null || activity.isFinishing()) {
                adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
                return;
            }
            KsLoadManager loadManager = KsAdSDK.getLoadManager();
            // A null manager fails fast with 992006 instead of throwing later.
            if (loadManager == null) {
                adConfig.onFailure(adSource, 992006, "渠道初始化未完成");
                return;
            }
            long parseLong;
            try {
                // codeId must parse as a decimal long; "abc", for example, fails with 992007
                // before any request is made.
                parseLong = Long.parseLong(adSource.codeId);
            } catch (NumberFormatException e) {
                adConfig.onFailure(adSource, 992007, "渠道配置错误");
                return;
            }
            try {
                // adNum(1) asks for a single ad. Results come back to onError or onFeedAdLoad on
                // this object.
                loadManager.loadConfigFeedAd(new KsScene.Builder(parseLong).adNum(1).build(), this);
            } catch (Throwable e) {
                Logger.error(errorTag, "loadConfigFeedAd error", e);
                adConfig.onFailure(adSource, 992002, errorTag + "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        // Read into a local once, so the null check and the calls use the same reference.
        AdRequester adConfig = this.adConfig;
        if (adConfig != null) {
            //加载失败
            adConfig.onFailure(adSource, code, msg);
            //ImpressionLimiter 数据记录
            ImpressionLimiter.recordEvent(adSource, 4, code, msg);
        }
    }

    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
        // A null list, an empty list or a null first element all count as a 992008 load failure,
        // recorded the same way as SDK errors.
        if (list == null || list.size() <= 0 || list.get(0) == null) {
            AdRequester adConfig = this.adConfig;
            if (adConfig != null) {
                //加载失败
                adConfig.onFailure(adSource, 992008, "渠道返回为空");
                //ImpressionLimiter 数据记录
                ImpressionLimiter.recordEvent(adSource, 4, 992008, "渠道返回为空");
            }
            return;
        }
        if (adConfig != null) {
            // Only the first ad is kept; any extra entries are ignored.
            feedAd = list.get(0);
            loaded = true;
            adConfig.onSuccess(adSource, KsFeedAdapter.this);
        }
    }

    @Override
    public void show() {
        if (adListener != null) {
            if (feedAd != null && loaded) {
                // Once onAdShow has fired, this ad is not added again, and a new loadAd is
                // required.
                if (shown) {
                    adListener.onReceiveError(adSource, 993004, "广告已展示过，请重新请求");
                } else {
                    try {
                        // The interaction listener is attached only here, so click, show and
                        // dislike callbacks come only after a show request.
                        feedAd.setAdInteractionListener(this);
                        feedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder().videoSoundEnable(false).build());
                        View feedView = feedAd.getFeedView(activity);
                        if (feedView != null) {
                            container.removeAllViews();
                            // The default params fill the width and let the ad view choose its
                            // height.
                            container.addView(feedView, layoutConfig.layoutParams == null ? new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) : layoutConfig.layoutParams);
                        } else {
                            adListener.onReceiveError(adSource, 993006, "返回视图为空");
                        }
                    } catch (Throwable e) {
                        Logger.error(errorTag, "addView error", e);
                        adListener.onReceiveError(adSource, 993002, errorTag + "_" + e.getClass().getSimpleName());
                    }
                }
            } else {
                adListener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
            }
        }
    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }

    @Override
    public void onAdClicked() {
        if (adListener != null) {
            adListener.onPageStart(adSource);
        }
    }

    @Override
    public void onAdShow() {
        // Setting shown here is what blocks a second show. Each call notifies the listener, with
        // no once-only guard.
        if (adListener != null) {
            shown = true;
            adListener.onProgressChanged(adSource);
        }
    }

    @Override
    public void onDislikeClicked() {
        // Dislike clears the container if it holds anything, then reports finish. The ad object is
        // kept, but shown still blocks showing it again.
        if (container != null) {
            if (container.getChildCount() > 0) {
                try {
                    container.removeAllViews();
                } catch (Throwable e) {
                    Logger.error(errorTag, "removeAllViews error", e);
                }
            }
        }
        if (adListener != null) {
            adListener.onPageFinish(adSource);
        }
    }

}
