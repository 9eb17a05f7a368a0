/*
 * Carries one ad request's identity (type, slot, app id, item config) and turns ad events into
 * tracking reports and main-thread messages for a MessageCallback. Event methods such as
 * reportSuccess, onExpose, onError and onDismiss first record the event with AdTracker or
 * AdReporter, then post a MSG_* code to a Handler bound to the main looper. The handler forwards
 * each message to the callback. After MSG_RELEASE, MSG_FAIL or MSG_DETACH it drops pending
 * messages and clears the callback, the reward listener and itself, so later events are still
 * reported but nothing more is delivered.
 */
package com.zj.zjsdkplug.internal.ad2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjAdRewardListener;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.tracking.AdTracker;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.StringUtils;

public class AdTask {

    public final int adType;

    public final String adSlotId;

    /**
     * SDK appId
     */
    public final String appId;

    public final ItemConfig adInfo;

    public ZjAdRewardListener rewardListener;

    /**
     * Delegates with a null appId, so the app id comes from SdkConfig, and with flags 0.
     */
    public AdTask(int adType, String adSlotId, ItemConfig adInfo, MessageCallback callback) {
        this(adType, adSlotId, null, adInfo, callback, 0);
    }

    public AdTask(int adType, String adSlotId, ItemConfig adInfo, MessageCallback callback, int flags) {
        this(adType, adSlotId, null, adInfo, callback, flags);
    }
    public AdTask(int adType, String adSlotId, String appId, ItemConfig adInfo, MessageCallback callback) {
        this(adType, adSlotId, appId, adInfo, callback, 0);
    }

    /**
     * The reporter is created only after the other fields are assigned, because
     * AdTracker.createRequestInfo receives this partly built task. The handler is bound to the
     * main looper, so callbacks run on the UI thread whichever thread reports an event.
     */
    public AdTask(int adType, String adSlotId, String appId, ItemConfig adInfo, MessageCallback callback, int flags) {
        this.adType = adType;
        this.adSlotId = adSlotId;
        // A blank appId (null, empty or whitespace) falls back to the app id held by SdkConfig.
        if (StringUtils.isNotBlank(appId)) {
            this.appId = appId;
        } else {
            this.appId = SdkConfig.getInstance().getAppId();
        }
        this.adInfo = adInfo;
        this.flags = flags;
        this.reporter = AdTracker.createRequestInfo(this);
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // the current callback is read once, so the check and the call see the same value
                MessageCallback current = AdTask.this.callback;
                if (current != null) {
                    // A terminal message may already have cleared the field; the local copy is used.
                    current.onEvent(msg.what, msg.obj);
                }
                // Failure, release and detach are terminal. After forwarding, pending messages are
                // removed and every reference is nulled, so the callback is not kept beyond the
                // end of the task.
                if (msg.what == MSG_RELEASE || msg.what == MSG_FAIL || msg.what == MSG_DETACH) {
                    removeCallbacksAndMessages(null);
                    AdTask.this.callback = null;
                    AdTask.this.rewardListener = null;
                    AdTask.this.handler = null;
                }
            }
        };
    }

    public @interface StatusType {}

    /**
     * Codes used as Message.what and passed to onEvent. obj carries a ZjAdError for MSG_FAIL, the
     * clicked View for MSG_CLICK and the reason string for MSG_DISMISS, and is null for every
     * other code.
     */
    public static final int MSG_FAIL = 2;
    public static final int MSG_CLICK = 3;
    public static final int MSG_SUCCESS = 4;
    public static final int MSG_EXPOSE = 5;
    public static final int MSG_DISMISS = 6;
    public static final int MSG_DETACH = 7;
    public static final int MSG_REWARD = 8;
    public static final int MSG_RELEASE = 9;

    /**
     * Passed only to the list-load report in reportSuccess.
     */
    public final int flags;
    public AdTracker.AdRequestInfo reporter;
    /**
     * Nulled by a terminal message; every posting method checks it, so events after that point
     * post nothing.
     */
    private Handler handler;
    private MessageCallback callback;

    public interface MessageCallback {

        void onEvent(@StatusType int msgWhat, Object obj);
    }

    /**
     * 广告加载完成
     */
    public void reportSuccess() {
        // Items loaded from a list report through the list path with stage 2 and the task flags;
        // all other items use the single-load report.
        if (adInfo.fromList) {
            AdTracker.reportListLoaded(reporter, adInfo, 2, flags);
        } else {
            AdTracker.reportLoaded(reporter, adInfo);
        }
        if (handler != null) handler.obtainMessage(MSG_SUCCESS).sendToTarget();
        AdReporter.report(adInfo, 2);
    }

    /**
     * 广告显示
     */
    public void onExpose() {
        AdTracker.reportExpose(reporter, adInfo);
        if (handler != null) handler.obtainMessage(MSG_EXPOSE).sendToTarget();
    }

    public void onError(int code, String message) {
        AdTracker.reportError(reporter, adInfo, code, message);
        ZjAdError adError = new ZjAdError(code, ErrorUtils.getErrorMessage(message));
        // When there is no handler, the failure still reaches the callback directly if a callback
        // is set.
        if (handler != null) handler.obtainMessage(MSG_FAIL, adError).sendToTarget();
        else if (callback != null) callback.onEvent(MSG_FAIL, adError);
    }

    public void onClick(View clickView) {
        if (handler != null) handler.obtainMessage(MSG_CLICK, clickView).sendToTarget();
    }

    public void onDismiss(String reason) {
        AdTracker.reportDismiss(reporter, adInfo);
        if (handler != null) handler.obtainMessage(MSG_DISMISS, reason).sendToTarget();
        AdReporter.report(adInfo, 3);
    }

    /**
     * Posts MSG_FAIL with the code and reports stage 4, after recording the platform error.
     */
    public void onFailWithCode(String platformKey, int code, String msg) {
        // Records the error under the platform key through reportPlatformError, whereas onError
        // uses reportError.
        AdTracker.reportPlatformError(reporter, platformKey, code, msg);
        ZjAdError adError = new ZjAdError(code, ErrorUtils.getErrorMessage(msg));
        if (handler != null) handler.obtainMessage(MSG_FAIL, adError).sendToTarget();
        AdReporter.report(adInfo, 4, code, msg);
    }

    /**
     * Posting MSG_RELEASE makes the handler tear itself down after forwarding it; MSG_DETACH in
     * onDetach does the same.
     */
    public void onRelease() {
        if (handler != null) handler.obtainMessage(MSG_RELEASE).sendToTarget();
    }

    public void onDetach() {
        if (handler != null) handler.obtainMessage(MSG_DETACH).sendToTarget();
    }

    /**
     * Only records the cancel with the tracker; no message is posted.
     */
    public void onCancel() {
        AdTracker.reportCancel(reporter, adInfo);
    }

    public void onReward() {
        if (handler != null) handler.obtainMessage(MSG_REWARD).sendToTarget();
    }
}
