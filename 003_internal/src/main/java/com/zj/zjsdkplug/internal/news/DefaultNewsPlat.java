package com.zj.zjsdkplug.internal.news;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener2;
import com.zj.zjsdkplug.internal.config.ConfigManager;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.storage.SdkSettings;
import com.zj.zjsdkplug.internal.util.StringUtils;

import java.util.Map;

/**
 * Baidu content feed (platform 4) as the news: the item name is the Baidu channel id and the
 * item's "app_id" (else Baidu's app id of the SDK config) the app sid. Ready at once; loadAd puts
 * the feed view into the container, and the first content shown reports success.
 */
public class DefaultNewsPlat extends NewsPlat implements NewsPlat.Loadable, CpuAdView.CpuAdViewInternalStatusListener {
    public CpuAdView cpuAdView;
    /**
     * Success is reported on the first content impression only.
     */
    public boolean reported;

    public DefaultNewsPlat(Activity activity, AdLoadListener2 callback, String posId, ItemConfig config, ZjNewsListener listener) {
        super(activity, callback, posId, config, listener);
    }

    @Override
    public void start() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            failed(992012, "Activity为空或Finished");
            return;
        }
        try {
            // Only checks that the channel id is a number. Nothing is fetched yet, so loaded()
            // means a usable config, not content.
            Integer.parseInt(config.name.trim());
        } catch (Throwable e) {
            failed(991004, "广告配置异常");
            return;
        }
        loaded();
    }

    public final String appSid() {
        // The item's app_id comes before the SDK config's platform 4 app id; "" is returned if
        // that config cannot be read.
        String appSid = config.config.getString("app_id");
        if (StringUtils.isNotBlank(appSid)) return appSid;
        try {
            return ConfigManager.getInstance().getSdkConfig().getPlatformInfo(4).appId;
        } catch (Throwable e) {
            return "";
        }
    }

    @Override
    public void loadAd(ViewGroup container) {
        Activity activity = activityRef.get();
        if (activity == null || container == null) {
            showError(992011, "容器不能为空");
            return;
        }
        // Built once and reused by later loadAd calls; userId is read only here.
        if (cpuAdView == null) {
            CPUWebAdRequestParam param = new CPUWebAdRequestParam.Builder()
                    .setLpFontSize(CpuLpFontSize.REGULAR)
                    .setLpDarkMode(false)
                    .setCustomUserId(StringUtils.isNotBlank(userId) ? userId : SdkSettings.getInstance().getUuid())
                    .build();
            cpuAdView = new CpuAdView(activity, appSid(), Integer.parseInt(config.name.trim()), param, this);
        }
        // A view can have only one parent; addView would throw if it were still in the old one.
        if (cpuAdView.getParent() instanceof ViewGroup) ((ViewGroup) cpuAdView.getParent()).removeView(cpuAdView);
        container.removeAllViews();
        container.addView(cpuAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Data is requested on every loadAd, also when the view is reused.
        cpuAdView.requestData();
    }

    @Override
    public void onResume() {
        if (cpuAdView != null) cpuAdView.onResume();
    }

    @Override
    public void onPause() {
        if (cpuAdView != null) cpuAdView.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // Only the back key is passed on; false when there is no view.
        return cpuAdView != null && cpuAdView.onKeyBackDown(KeyEvent.KEYCODE_BACK, null);
    }

    @Override
    public void onDestroy() {
        if (cpuAdView != null) cpuAdView.onDestroy();
        // Cleared so a later loadAd builds a new view.
        cpuAdView = null;
    }

    @Override
    public void hideAd() {
        // Detaches but keeps the view; the next loadAd puts it back.
        if (cpuAdView != null && cpuAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) cpuAdView.getParent()).removeView(cpuAdView);
        }
    }

    @Override
    public void loadDataError(String reason) {
        showError(993006, reason);
    }

    @Override
    public void onAdImpression(String impressionAdNums) {
    }

    @Override
    public void onAdClick() {
        if (listener != null) listener.onZjAdClicked(posId);
    }

    @Override
    public void onContentImpression(String impressionContentNums) {
        if (reported) return;
        reported = true;
        if (listener != null) listener.onSuccess();
    }

    @Override
    public void onContentClick() {
    }

    @Override
    public void onLpContentStatus(Map<String, Object> info) {
    }

    @Override
    public void onExitLp() {
    }
}
