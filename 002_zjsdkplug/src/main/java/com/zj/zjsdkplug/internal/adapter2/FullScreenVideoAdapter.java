/*
 * Loads and shows a full-screen video through the bytedance open ad SDK, with this object acting
 * as both the load listener and the interaction listener. loadAd checks the stored activity,
 * clears loaded and sends an AdSlot request; the SDK answers through onError or
 * onFullScreenVideoCached, which applies the reward_filter param, stores the ad, sets loaded and
 * reports to adConfig. show needs that stored ad, shows it and then drops it, while the
 * interaction callbacks forward show, click, close and completion to listener.
 */
package com.zj.zjsdkplug.internal.adapter2;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.settings.AdConfig3;

import java.lang.ref.WeakReference;

public class FullScreenVideoAdapter extends BaseAdAdapter implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener
{
    /**
     * Held weakly so the adapter does not keep the activity alive; get() can return null later,
     * and loadAd rejects that case with 992012.
     */
    private final WeakReference<Activity> activityRef;
    private TTFullScreenVideoAd ad;
    private static final String TAG = "-206";

    public FullScreenVideoAdapter(Activity activity, AdRequester adRequester, WebHookAdapter adapter, String platform, AdSourceConfig adSource, AdConfig3 config)
    {
        super(adRequester, adapter, platform, adSource, config);
        this.activityRef = new WeakReference<>(activity);
        // Sent to listener.onOverrideUrl when the ad closes.
        this.extras.put("type", 1);
    }

    // 1 = ready to show, -1 = not loaded or already consumed
    private int adState()
    {
        if (ad != null && loaded) return 1;
        return -1;
    }

    @Override
    public void show(Activity currentActivity)
    {
        int state = adState();
        if (state == 1)
        {
            try
            {
                // onHide is reported before the show attempt, so it is sent even when the show
                // then throws.
                if (listener != null) listener.onHide(adSource);
                ad.setFullScreenVideoAdInteractionListener(this);
                // A null argument falls back to the stored activity, which may itself be null.
                ad.showFullScreenVideoAd(currentActivity != null ? currentActivity : activityRef.get());
            }
            catch (Throwable e)
            {
                Logger.error(TAG, "showFullScreenVideoAd error", e);
                if (listener != null) listener.onReceiveError(adSource, 993002, TAG + "_" + e.getClass().getSimpleName());
            }
            // Cleared whether or not the show threw, so each loaded ad is shown at most once; a
            // second show finds state -1 and gets 993003.
            ad = null;
        }
        else if (state == 0)
        {
            if (listener != null) listener.onReceiveError(adSource, 993004, "广告已展示过，请重新请求");
        }
        else if (listener != null)
        {
            listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
        }

    }

    @Override
    public void showOnCurrentActivity()
    {
        show(activityRef.get());
    }

    @Override
    public void loadAd()
    {
        // Without adConfig there is nothing to report to, so the load is skipped silently.
        if (adConfig != null)
        {
            if (activityRef.get() == null || activityRef.get().isFinishing())
            {
                adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
                return;
            }
            // Cleared before the request so an ad from an earlier load counts as not ready until
            // this one succeeds.
            this.loaded = false;
            try
            {
                TTAdManager adManager = TTAdSdk.getAdManager();
                TTAdNative ttAdNative = adManager.createAdNative(activityRef.get());
                if (ttAdNative == null)
                {
                    if (adConfig != null) adConfig.onFailure(adSource, 992006, "渠道初始化未完成");
                    return;
                }
                // The code id comes from adSource.platform, not from the platform constructor
                // argument.
                ttAdNative.loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(adSource.platform).setSupportDeepLink(true).setOrientation(1).setUserID(config.userId).setExpressViewAcceptedSize(1, 1).build(), this);
            }
            catch (Throwable e)
            {
                Logger.error(TAG, "loadFullScreenVideoAd error", e);
                if (adConfig != null) adConfig.onFailure(adSource, 992002, TAG + "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onError(int code, String message)
    {
        if (adConfig != null)
        {
            // The SDK's own code and message are passed on unchanged and recorded with the event
            // kind 4 that every load failure in this class uses.
            adConfig.onFailure(adSource, code, message);
            ImpressionLimiter.recordEvent(adSource, 4, code, message);
        }
    }

    /**
     * Left empty: the ad is taken only in onFullScreenVideoCached, so success is reported after
     * caching rather than at load.
     */
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad)
    {

    }

    @Override
    public void onFullScreenVideoCached()
    {

    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd)
    {
        if (adConfig == null) return;
        if (ttFullScreenVideoAd == null)
        {
            adConfig.onFailure(adSource, 992008, "渠道返回为空");
            ImpressionLimiter.recordEvent(adSource, 4, 992008, "渠道返回为空");
            return;
        }
        try
        {
            // Reject ad types that the configured reward filter does not allow
            int rewardFilter = adSource.params.getInt("reward_filter", 0);
            int adType = ttFullScreenVideoAd.getFullVideoAdType();
            // Worked cases: filter 0 or below accepts every type; 1 rejects types 1, 2 and 3; 2
            // rejects 0 and 3; 3 accepts only 3; 4 rejects only 3; above 4 rejects all. For
            // example, filter 2 with type 0 fails with 992009.
            if (rewardFilter > 4 || (rewardFilter == 4 && adType == 3) || (rewardFilter == 3 && adType != 3) || (rewardFilter == 2 && (adType == 0 || adType == 3)) || (rewardFilter == 1 && (adType == 2 || adType == 1 || adType == 3)))
            {
                adConfig.onFailure(adSource, 992009, "返回类型不匹配");
                ImpressionLimiter.recordEvent(adSource, 4, 992009, "");
                Logger.info(TAG, "filter = " + rewardFilter + " && type = " + adType);
                return;
            }
        }
        catch (Throwable ignored)
        {

        }
        // Also reached when reading the param or the ad type throws, since that catch skips the
        // filter and accepts the ad.
        ad = ttFullScreenVideoAd;
        loaded = true;
        // ad and loaded are set before onSuccess, so a show triggered from that callback finds
        // state 1.
        adConfig.onSuccess(adSource, this);
    }

    @Override
    public void onAdShow()
    {
        if (listener != null) listener.onProgressChanged(adSource);
    }

    @Override
    public void onAdVideoBarClick()
    {
        if (listener != null) listener.onPageStart(adSource);
    }

    @Override
    public void onAdClose()
    {
        if (listener != null)
        {
            // extras goes out before onPageFinish on every close.
            listener.onOverrideUrl(adSource, extras);
            listener.onPageFinish(adSource);
        }
    }

    @Override
    public void onVideoComplete()
    {
        if (listener != null) listener.onClose(adSource);
    }

    /**
     * A skip sends nothing to listener.
     */
    @Override
    public void onSkippedVideo()
    {

    }
}
