/*
 * Receives the repeating alarm broadcasts and triggers the matching uploader. The action names are
 * prefixed with the app's package name, so each host app gets its own actions.
 */
package com.fenretix.sdk.tracker.kernel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenretix.sdk.tracker.kernel.net.NetworkBehaviorTrackUploader;
import com.fenretix.sdk.tracker.kernel.user.UserBehaviorTrackUploader;
import com.fenretix.sdk.wepay.utlis.LogUtil;

public class TimerReceiver extends BroadcastReceiver {

    /**
     * 轮循上传 用户行为定时器生效
     */
    public static String ACTION_UPLOAD_USER_BEHAVIOR_TIMER(Context context) {
        return context.getPackageName() + ".com.fenretix.tracker.ACTION_UPLOAD_USER_BEHAVIOR_TIMER";
    }

    /**
     * 轮循上传 网络行为定时器生效
     */
    public static String ACTION_UPLOAD_NETWORK_BEHAVIOR_TIMER(Context context) {
        return context.getPackageName() + ".com.fenretix.tracker.ACTION_UPLOAD_NETWORK_BEHAVIOR_TIMER";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("ACTION = " + intent.getAction());
        // A user-behavior tick refreshes the tracker config before calling notifyLooper, while a
        // network tick only calls notifyLooper. Any other action is ignored.
        if (ACTION_UPLOAD_USER_BEHAVIOR_TIMER(context).equals(intent.getAction())) {
            UserBehaviorTrackUploader.INSTANCE.refreshConfigOfTracker();
            UserBehaviorTrackUploader.INSTANCE.notifyLooper();
        } else if (ACTION_UPLOAD_NETWORK_BEHAVIOR_TIMER(context).equals(intent.getAction())) {
            NetworkBehaviorTrackUploader.INSTANCE.notifyLooper();
        }
    }
}
