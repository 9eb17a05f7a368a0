/*
 * Offers static calls that bind to this service and, when the connection reports in, clear
 * records, delete a wallet's records, refresh tracker configuration or send a user-behaviour
 * point. The shorter point overloads pass null for missing arguments down to the five-argument
 * form, which turns each null map into "{}" and stores value, param and ex as the point's params,
 * return and exception JSON with upload category 1. The calling method is read before binding, on
 * the caller's thread. onBind supplies the binder the connection uses.
 */
package com.fenretix.sdk.tracker;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.fenretix.sdk.tracker.kernel.BaseTrackService;
import com.fenretix.sdk.tracker.kernel.OnServiceConnectionListener;
import com.fenretix.sdk.tracker.kernel.TrackInstaller;
import com.fenretix.sdk.tracker.kernel.user.UserBehaviorTrackBinder;
import com.fenretix.sdk.tracker.kernel.user.UserBehaviorTrackServiceConnection;
import com.fenretix.utils.StackTraceUtils;
import com.fenretix.utils.function.Consumer;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserBehaviorTrackService extends BaseTrackService {

    private static final Gson K_GOSN = new Gson();

    /**
     * Binding creates the service if needed, and the action runs only when the listener's
     * onConnected fires; with no application context the call does nothing.
     */
    private static void bindTrackService(final Consumer<UserBehaviorTrackServiceConnection> success) {
        Context context = TrackInstaller.getApplicationContext();
        if (null != context) {
            context.bindService(new Intent(context, UserBehaviorTrackService.class), new UserBehaviorTrackServiceConnection(new OnServiceConnectionListener<UserBehaviorTrackServiceConnection>() {

                @Override
                public void onConnected(UserBehaviorTrackServiceConnection serviceConnection) {
                    success.accept(serviceConnection);
                }

                // Disconnects are ignored, so a lost connection drops the pending action.
                @Override
                public void onDisconnected(UserBehaviorTrackServiceConnection serviceConnection) {
                    // Do nothing
                }

            }), Context.BIND_AUTO_CREATE);
        }
    }

    public static void clearRecord() {
        bindTrackService(UserBehaviorTrackServiceConnection::clearRecord);
    }

    public static void deleteWallet(String walletId, boolean fullRemove) {
        bindTrackService(userBehaviorTrackServiceConnection ->
                userBehaviorTrackServiceConnection.deleteRecord(walletId, fullRemove));
    }

    /**
     * Each shorter overload fills the next argument with null, e.g. point("click") becomes
     * point(null, "click", null, null, null).
     */
    public static void point(String event) {
        point(null, event);
    }

    public static void point(String source, String event) {
        point(source, event, null);
    }

    public static void point(String source, String event, Map<String, ?> value) {
        point(source, event, value, null);
    }

    public static void point(String source, String event, Map<String, ?> value, Map<String, ?> param) {
        point(source, event, value, param, null);
    }

    /**
     * value becomes paramsValue, param becomes returnValue and ex becomes exception in the
     * PointInfo, each encoded as JSON, with null giving "{}".
     */
    public static void point(String source, String event, Map<String, ?> value, Map<String, ?> param, Map<String, ?> ex) {
        // Resolve the calling method, skipping the tracker's own classes
        String clazName = UserBehaviorTrackService.class.getCanonicalName();
        Set<String> filterSet = new HashSet<>(Arrays.asList(PointInfo.class.getCanonicalName(), clazName, UserBehaviorTrackServiceConnection.class.getCanonicalName()));
        // Read here because the lambda runs later inside the connection callback, whose stack no
        // longer holds the caller.
        String method = StackTraceUtils.getMethod(filterSet, null);

        bindTrackService(serviceConnection -> {
            // With tracking disabled the point is never built or sent.
            if (serviceConnection.isEnableTracker()) {
                //1.埋点信息组装
                PointInfo pointInfo = new PointInfo(source, event, K_GOSN.toJson((null == value ? new HashMap<>() : value)), K_GOSN.toJson((null == param ? new HashMap<>() : param)), K_GOSN.toJson((null == ex ? new HashMap<>() : ex)), 1);
                // Needed because the short PointInfo constructor stores a null method.
                pointInfo.setMethod(method);
                //2.发送埋点信息
                serviceConnection.point(pointInfo);
            }
        });
    }

    public static void refreshConfigOfTracker() {
        bindTrackService(UserBehaviorTrackServiceConnection::refreshConfigOfTracker);
    }

    /**
     * Starts the service without binding; the point and record calls bind on their own each time.
     */
    public static void start(Context context) {
        //1.启动统计服务
        startService(context, UserBehaviorTrackService.class);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns a new binder object each time the system asks this service for one.
        return new UserBehaviorTrackBinder();
    }

}
