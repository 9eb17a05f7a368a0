package com.zj.zjsdkplug.internal.novel;

import android.app.Activity;
import android.view.View;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.zj.zjsdk.ad.ZjNovelTraceListener;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener2;
import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.config.ConfigManager;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.storage.SdkSettings;
import com.zj.zjsdkplug.internal.util.StringUtils;

import java.util.Map;

/**
 * Baidu novel feed (platform 4) for the novel slot: the Baidu content view of the channel in the
 * item name, opened at the app's novel id; it counts as loaded when its first content shows, and
 * the view is what the slot hands to the app.
 */
public class DefaultNovelPlat implements AdLoader<View>, CpuAdView.CpuAdViewInternalStatusListener {
    /**
     * callback is used without a null check, so it must not be null.
     */
    public final Activity activity;
    public final AdLoadListener2 callback;
    public final String posId;
    public final String novelId;
    public final ItemConfig config;
    public final ZjNovelTraceListener listener;
    public CpuAdView cpuAdView;
    public boolean loaded;
    public long shownAt;

    public DefaultNovelPlat(Activity activity, AdLoadListener2 callback, String posId, String novelId, ItemConfig config, ZjNovelTraceListener listener) {
        this.activity = activity;
        this.callback = callback;
        this.posId = posId;
        this.novelId = novelId;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        if (activity == null || activity.isFinishing()) {
            callback.onFailed(config, 992012, "Activity为空或Finished", true);
            return;
        }
        int channelId;
        try {
            // The item name must be the integer channel id, with spaces trimmed; for example "
            // 1022 " gives 1022. Anything else fails with 992007.
            channelId = Integer.parseInt(config.name.trim());
        } catch (Throwable e) {
            callback.onFailed(config, 992007, "渠道配置错误", true);
            return;
        }
        String appSid = config.config.getString("app_id");
        // A blank app_id falls back to platform 4's app id in the SDK config. If reading that
        // throws, appSid keeps its blank value.
        if (!StringUtils.isNotBlank(appSid)) {
            try {
                appSid = ConfigManager.getInstance().getSdkConfig().getPlatformInfo(4).appId;
            } catch (Throwable ignore) {
            }
        }
        // The SDK's uuid is sent as the custom user id, so the feed sees the same user across
        // loads.
        CPUWebAdRequestParam.Builder param = new CPUWebAdRequestParam.Builder()
                .setLpFontSize(CpuLpFontSize.REGULAR)
                .setLpDarkMode(false)
                .setCustomUserId(SdkSettings.getInstance().getUuid());
        // novel_id is only sent when non-blank. Otherwise the feed opens without it.
        if (StringUtils.isNotBlank(novelId)) param.addExtra("novel_id", novelId);
        cpuAdView = new CpuAdView(activity, appSid, channelId, param.build(), this);
        // The result arrives later through the status callbacks, not from this call.
        cpuAdView.requestData();
    }

    @Override
    public View getAd() {
        // null until loadAd has built the view.
        return cpuAdView;
    }

    @Override
    public void loadDataError(String reason) {
        // Errors after the first content impression are ignored, because the slot was already
        // answered as loaded.
        if (!loaded) {
            callback.onFailed(config, 992008, reason, true);
            AdReporter.report(config, 4, 992008, reason);
        }
    }

    @Override
    public void onAdImpression(String impressionAdNums) {
        if (listener != null) listener.onAdImpression();
    }

    @Override
    public void onAdClick() {
        if (listener != null) listener.onAdClick();
    }

    @Override
    public void onContentImpression(String impressionContentNums) {
        // The first content impression is the load success. loaded keeps later impressions from
        // answering again.
        if (!loaded) {
            loaded = true;
            // Start of the reading time reported on exit.
            shownAt = System.currentTimeMillis();
            callback.onLoaded(config, this);
        }
    }

    @Override
    public void onContentClick() {
    }

    @Override
    public void onLpContentStatus(Map<String, Object> info) {
    }

    /** Leaving the feed's page reports how long the feed was read. */
    @Override
    public void onExitLp() {
        // shownAt of 0 means no content ever showed, so no time is reported. For example, shown at
        // 10000 ms and exited at 70000 ms reports 60000 ms.
        if (listener != null && shownAt > 0) listener.onFeedQuit(System.currentTimeMillis() - shownAt);
    }
}
