/*
 * Offers static calls that each bind to this service and, once connected, run one action on the
 * connection: clearing records, deleting a wallet's records, sending a network-behaviour point, or
 * refreshing tracker configuration. Every call makes a new binding through the application context
 * from TrackInstaller, and nothing happens when that context is null. point reads the calling
 * method on the caller's own thread before binding, because the connection callback runs later,
 * when that stack is gone. onBind supplies the binder the connection talks to.
 */
package com.fenretix.sdk.tracker;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.fenretix.sdk.tracker.kernel.BaseTrackService;
import com.fenretix.sdk.tracker.kernel.OnServiceConnectionListener;
import com.fenretix.sdk.tracker.kernel.TrackInstaller;
import com.fenretix.sdk.tracker.kernel.net.NetworkBehaviorTrackBinder;
import com.fenretix.sdk.tracker.kernel.net.NetworkBehaviorTrackServiceConnection;
import com.fenretix.utils.StackTraceUtils;
import com.fenretix.utils.function.Consumer;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NetworkBehaviorTrackService extends BaseTrackService {

    private static final Gson K_GOSN = new Gson();

    /**
     * Uses BIND_AUTO_CREATE so the service is created if it is not running, and hands the action
     * to the listener's onConnected, so it runs only after a connection is reported.
     */
    private static void bindTrackService(final Consumer<NetworkBehaviorTrackServiceConnection> success) {
        Context context = TrackInstaller.getApplicationContext();
        if (null != context) {
            context.bindService(new Intent(context, NetworkBehaviorTrackService.class), new NetworkBehaviorTrackServiceConnection(new OnServiceConnectionListener<NetworkBehaviorTrackServiceConnection>() {

                @Override
                public void onConnected(NetworkBehaviorTrackServiceConnection serviceConnection) {
                    success.accept(serviceConnection);
                }

                // Disconnects are ignored, so an action that never reached onConnected is not
                // retried.
                @Override
                public void onDisconnected(NetworkBehaviorTrackServiceConnection serviceConnection) {
                    // Do nothing
                }

            }), Context.BIND_AUTO_CREATE);
        }
    }

    public static void clearRecord() {
        bindTrackService(NetworkBehaviorTrackServiceConnection::clearRecord);
    }

    public static void deleteWallet(String walletId, boolean fullRemove) {
        bindTrackService(networkBehaviorTrackServiceConnection ->
                networkBehaviorTrackServiceConnection.deleteRecord(walletId, fullRemove));
    }

    /**
     * The network point has a null source, "{}" for both params and return values, and the
     * caller's map in the exception slot (a null map also becomes "{}"); upload category is 2,
     * where the user tracker uses 1.
     */
    public static void point(String event, Map<String, ?> value) {
        // Resolve the calling method, skipping the tracker's own classes
        String clazName = NetworkBehaviorTrackService.class.getCanonicalName();
        Set<String> filterSet = new HashSet<>(Arrays.asList(PointInfo.class.getCanonicalName(), clazName, NetworkBehaviorTrackServiceConnection.class.getCanonicalName()));
        // Must run here, not inside the lambda below, or the stack would belong to the connection
        // callback instead of the caller.
        String method = StackTraceUtils.getMethod(filterSet, null);

        bindTrackService(serviceConnection -> {
            // When tracking is disabled the event is dropped, not queued.
            if (serviceConnection.isEnableTracker()) {
                //1.埋点信息组装
                PointInfo pointInfo = new PointInfo(null, event, K_GOSN.toJson(new HashMap<>()), K_GOSN.toJson(new HashMap<>()), K_GOSN.toJson((null == value ? new HashMap<>() : value)), 2);
                // The short PointInfo constructor leaves method null, so it is set afterwards.
                pointInfo.setMethod(method);
                //2.发送埋点信息
                serviceConnection.point(pointInfo);
            }
        });
    }

    public static void refreshConfigOfTracker() {
        bindTrackService(NetworkBehaviorTrackServiceConnection::refreshConfigOfTracker);
    }

    public static void start(Context context) {
        //1.启动统计服务
        startService(context, NetworkBehaviorTrackService.class);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns a new binder object each time the system asks this service for one.
        return new NetworkBehaviorTrackBinder();
    }

}
