/*
 * Builds task pages (CPA, CPL and history fragments) from a slot configuration. Loading begins in
 * the constructor itself through loadAd2, and onAdLoaded turns the first level's items into a
 * TaskFragmentProvider. The provider reports back through resultListener, which passes load
 * success or failure to the optional listener. The fragment getters return null until the provider
 * exists.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjTaskAdListener;
import com.zj.zjsdk.api.i.ITask;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.task.TaskFragmentProvider;
import com.zj.zjsdkplug.internal.util.StringUtils;

import java.lang.ref.WeakReference;

/**
 * 描述:任务广告,提供 CPA、CPL 和历史记录页面。
 */
public class TaskAd extends AdLoader implements ITask {
    public TaskFragmentProvider fragmentProvider;
    public final ZjTaskAdListener listener;
    public final AdLoadListener resultListener;
    /**
     * This is the appId when it is not blank, otherwise the SDK user id; it also serves as the
     * session user id.
     */
    public final String unitId;

    public TaskAd(Activity activity, String posId, String appId, ZjTaskAdListener zjTaskAdListener) {
        super(posId);
        this.activityRef = new WeakReference<>(activity);
        this.adType = 14;
        if (StringUtils.isNotBlank(appId)) {
            this.unitId = appId;
        } else {
            this.unitId = SdkConfig.getInstance().getUserId();
        }
        this.adSession = new AdReport(this.posId, this.adType, this.unitId);
        this.listener = zjTaskAdListener;
        // Must be assigned before loadAd2 below, because onAdLoaded hands it to the provider and
        // calls it on failure.
        this.resultListener = new AdLoadListener() {
            @Override
            public void onLoaded(ItemConfig itemConfig, AdContext adContext) {
                TaskAd.this.adSession.channelType = itemConfig.type;
                TaskAd.this.adSession.channelName = itemConfig.name;
                if (TaskAd.this.listener != null) {
                    TaskAd.this.listener.onZjAdLoaded();
                }
            }

            @Override
            public void onStart(ItemConfig itemConfig) {
            }

            @Override
            public void onFailed(ItemConfig itemConfig, int code, String msg, boolean report) {
                if (report) {
                    // Only failures flagged report go to reportDetail; the listener is told of
                    // each failure.
                    TaskAd.this.reportDetail(TaskAd.this.posId, 12, code, msg);
                }
                if (TaskAd.this.listener != null) {
                    TaskAd.this.listener.onZjAdError(new ZjAdError(code, msg));
                }
            }
        };
        // Loading starts during construction; this class has no separate loadAd method.
        loadAd2();
    }

    @Override
    public void onAdError(int code, String msg) {
        if (this.listener != null) {
            this.listener.onZjAdError(new ZjAdError(code, msg));
        }
    }

    @Override
    public void onAdLoaded(SlotConfig slotConfig) {
        try {
            // The whole items list of level 0 is passed, not just the first item. An empty levels
            // list throws here and is mapped to 991004.
            this.fragmentProvider = new TaskFragmentProvider(this.activityRef.get(), slotConfig.levels.get(0).items, this.unitId, this.resultListener);
            // Reached only if the provider constructor does not throw.
            reportCancel(this.posId, 12);
        } catch (Throwable e) {
            this.resultListener.onFailed((ItemConfig) null, 991004, "", false);
        }
    }

    /**
     * Each getter re-reads the weak activity reference, which may be null by then.
     */
    public Object getCPAFragment() {
        if (this.fragmentProvider != null) {
            return this.fragmentProvider.getCpaFragment(this.activityRef.get());
        }
        return null;
    }

    public Object getCPLFragment() {
        if (this.fragmentProvider != null) {
            return this.fragmentProvider.getCplFragment(this.activityRef.get());
        }
        return null;
    }

    public Object getHistoryFragment() {
        if (this.fragmentProvider != null) {
            return this.fragmentProvider.getHistoryFragment(this.activityRef.get());
        }
        return null;
    }
}
