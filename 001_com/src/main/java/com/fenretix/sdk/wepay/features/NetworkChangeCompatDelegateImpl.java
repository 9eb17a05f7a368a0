/*
 * Runs a caller-supplied Blocker when the network changes, tied to an activity's lifecycle.
 * onActivityCreated stores the activity that the ConnectivityManager lazy needs. onActivityStarted
 * registers a listener and onActivityStopped unregisters the same lazily built instance, so the
 * listener is active only between start and stop. On API 24 and later the listener is a
 * ConnectivityManager.NetworkCallback; below that it is a BroadcastReceiver for connectivity
 * broadcasts. setNetworkChange has to be called before the first start, since the Blocker is
 * copied into the listener when it is built.
 */
package com.fenretix.sdk.wepay.features;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.fenretix.sdk.wepay.platform.app.delegate.WbxActivityLifecycleDelegateAdapter;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.property.Lazy;

public class NetworkChangeCompatDelegateImpl extends WbxActivityLifecycleDelegateAdapter implements NetworkChangeCompatDelegate {
    private Activity mActivity;
    private Blocker mBlocker;
    /**
     * Needs mActivity, so it must not be read before onActivityCreated.
     */
    private final Lazy<ConnectivityManager> mConnectivityManagerLazy = new Lazy<>(() -> (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE));
    /**
     * Built once on first use and captures mBlocker at that moment; later setNetworkChange calls
     * do not reach a listener that is already built.
     */
    private final Lazy<Object> mNetworkChangeCallbackLazy = new Lazy<>(() -> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return new NetworkCallbackImpl(mBlocker);
        } else {
            return new NetworkChangeReceiver(mBlocker);
        }
    });

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        mActivity = activity;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mConnectivityManagerLazy.dispose();
        mNetworkChangeCallbackLazy.dispose();
        mActivity = null;
        // Clearing the activity and Blocker after disposal keeps the destroyed activity from being
        // held by these fields.
        mBlocker = null;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Uses a NetworkRequest built with no extra filters added here.
            mConnectivityManagerLazy.getValue().registerNetworkCallback(new NetworkRequest.Builder().build(), (NetworkCallbackImpl) mNetworkChangeCallbackLazy.getValue());
        } else {
            activity.registerReceiver((NetworkChangeReceiver) mNetworkChangeCallbackLazy.getValue(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Unregistering needs the very instance registered in onActivityStarted, which the
            // lazy supplies.
            mConnectivityManagerLazy.getValue().unregisterNetworkCallback((NetworkCallbackImpl) mNetworkChangeCallbackLazy.getValue());
        } else {
            activity.unregisterReceiver((NetworkChangeReceiver) mNetworkChangeCallbackLazy.getValue());
        }
    }

    @Override
    public void setNetworkChange(Blocker onActivate) {
        mBlocker = onActivate;
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        private final Blocker mBlocker;

        private NetworkCallbackImpl(Blocker mBlocker) {
            this.mBlocker = mBlocker;
        }

        @Override
        public void onAvailable(@NonNull Network network) {
            ObjectX.safeRun(mBlocker, Blocker::block);
        }
    }


    public static class NetworkChangeReceiver extends BroadcastReceiver {
        private final Blocker mBlocker;

        private NetworkChangeReceiver(Blocker mBlocker) {
            this.mBlocker = mBlocker;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ObjectX.safeRun(mBlocker, Blocker::block);
        }
    }

}
