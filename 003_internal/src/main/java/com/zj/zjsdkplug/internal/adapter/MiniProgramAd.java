/*
 * Launches a WeChat mini program as the ad's result. The constructor keeps a weak activity
 * reference and a report session, and loadAd resets state and then calls loadAd2. onAdLoaded takes
 * the slot configuration, and its first item supplies the WeChat app id, the mini program id and
 * the page path for a launch request sent through the WeChat OpenSDK. Failures reach the optional
 * listener as a ZjAdError.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjMiniListener;
import com.zj.zjsdk.api.i.IMiniProgram;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.util.StringUtils;

import java.lang.ref.WeakReference;

/**
 * 描述:小程序广告。
 */
public class MiniProgramAd extends AdLoader implements IMiniProgram {
    public final ZjMiniListener listener;

    public MiniProgramAd(Activity activity, String posId, String userId, ZjMiniListener zjMiniListener) {
        super(posId);
        // Held weakly so the ad does not keep a closed activity alive; each later use re-reads it
        // and may get null.
        this.activityRef = new WeakReference<>(activity);
        this.adType = 12;
        this.adSession = new AdReport(this.posId, this.adType, userId);
        this.listener = zjMiniListener;
    }

    @Override
    public void onAdError(int code, String msg) {
        if (this.listener != null) {
            this.listener.onZjAdError(new ZjAdError(code, msg));
        }
    }

    @Override
    public void onAdLoaded(SlotConfig slotConfig) {
        // Checked before any config is parsed, so a missing or finishing activity gives 992012 and
        // no WeChat call is made.
        if (this.activityRef.get() == null || this.activityRef.get().isFinishing()) {
            if (this.listener != null) {
                this.listener.onZjAdError(new ZjAdError(992012, "Activity为空或Finished"));
            }
            return;
        }
        try {
            ItemConfig itemConfig = slotConfig.levels.get(0).items.get(0);
            // Called before the id checks, so it runs even when the channel config is then
            // rejected with 992007.
            reportCancel(this.posId, itemConfig.type);
            String wxAppId = itemConfig.name;
            String miniId = itemConfig.config.getString("mini_id");
            if (StringUtils.isNotBlank(wxAppId) && StringUtils.isNotBlank(miniId)) {
                String pagePath = itemConfig.config.getString("active_page_path");
                IWXAPI wxApi = WXAPIFactory.createWXAPI(this.activityRef.get(), wxAppId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = miniId;
                req.path = pagePath;
                req.miniprogramType = 0;
                wxApi.sendReq(req);
            } else if (this.listener != null) {
                this.listener.onZjAdError(new ZjAdError(992007, "渠道配置错误"));
            }
        } catch (Throwable e) {
            if (this.listener != null) {
                this.listener.onZjAdError(new ZjAdError(992002, e.getClass().getSimpleName()));
            }
        }
    }

    public void loadAd() {
        resetAdState();
        loadAd2();
    }
}
