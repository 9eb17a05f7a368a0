/*
 * Loads Yw tasks for a user. loadAd and loadAdTasks set loadMode (loadAdTasks also sets taskId),
 * reset state and call loadAd2. onAdLoaded then starts a YwTaskLoader with that mode, the task id
 * and the session user id. The loader is given the listener directly, so its results do not pass
 * back through this class. clickTask opens a task through AdCacheManager, separately from loading.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjYwTaskListener;
import com.zj.zjsdk.api.i.IYw;
import com.zj.zjsdkplug.internal.cache.AdCacheManager;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;
import com.zj.zjsdkplug.internal.yw.YwTaskLoader;

import java.lang.ref.WeakReference;

public class YwTaskAd extends AdLoader implements IYw {
    public final ZjYwTaskListener listener;
    /**
     * 0-loadAd
     * 1-loadAdTasks
     */
    public int loadMode;
    /**
     * Set only by loadAdTasks, so a later loadAd leaves the old value, and mode 0 still passes it
     * to the loader.
     */
    public int taskId;

    public YwTaskAd(Activity activity, String posId, ZjYwTaskListener listener) {
        super(posId);
        this.adType = 13;
        this.adSession = new AdReport(this.posId, this.adType, SdkConfig.getInstance().getUserId());
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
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
            // Runs before the item and activity checks, so it is sent even when those checks then
            // fail.
            reportCancel(this.posId, 13);
            // throws when the slot has no item
            slotConfig.levels.get(0).items.get(0);
            // A missing or finishing activity gives 992012 rather than the catch-all 991004.
            if (this.activityRef.get() == null || this.activityRef.get().isFinishing()) {
                if (this.listener != null) {
                    this.listener.onZjAdError(new ZjAdError(992012, "Activity为空或Finished"));
                }
                return;
            }
            YwTaskLoader ywTaskLoader = new YwTaskLoader(this.activityRef.get(), this.loadMode, this.posId, this.adSession.userId, this.taskId, this.listener);
            ywTaskLoader.load();
        } catch (Throwable e) {
            if (this.listener != null) {
                this.listener.onZjAdError(new ZjAdError(991004, ""));
            }
        }
    }

    public void clickTask(int taskId, int taskType) {
        try {
            AdCacheManager.openTask(this.activityRef.get(), String.valueOf(taskId), taskType);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack("YWClick", "open error", e);
        }
    }

    public void loadAd(String userId) {
        if (TextUtils.isEmpty(userId)) {
            this.listener.onZjAdError(new ZjAdError(992015, ""));
            return;
        }
        // A blank but non-empty id, such as a single space, keeps the previous session user id,
        // which starts as the SDK user id.
        if (StringUtils.isNotBlank(userId)) {
            this.adSession.userId = userId;
        }
        resetAdState();
        // Mode 0 asks for a plain load; onAdLoaded reads it later when it builds the YwTaskLoader.
        this.loadMode = 0;
        loadAd2();
    }

    public void loadAdTasks(String userId, int taskId) {
        if (TextUtils.isEmpty(userId)) {
            this.listener.onZjAdError(new ZjAdError(992015, ""));
            return;
        }
        if (StringUtils.isNotBlank(userId)) {
            this.adSession.userId = userId;
        }
        resetAdState();
        this.loadMode = 1;
        this.taskId = taskId;
        loadAd2();
    }
}
