/*
 * Singleton that sends stored network-behaviour points to the server in batches on its own
 * background thread. refreshConfigOfTracker must run first: it creates the network service, resets
 * the retry count, installs a config and schedules a pass. notifyLooper collapses wake-ups into
 * one run of mRunnable a second later. That run calls report(), which fetches a batch through the
 * upload policy and posts it. A non-negative count coming back from the policy schedules the next
 * pass, so a backlog drains batch by batch.
 */
package com.fenretix.sdk.tracker.kernel.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.fenretix.sdk.tracker.PointInfo;
import com.fenretix.sdk.tracker.base.domain.entity.ConfigEntity;
import com.fenretix.sdk.tracker.base.domain.entity.ReportEntity;
import com.fenretix.sdk.tracker.kernel.TrackNetService;
import com.fenretix.sdk.tracker.kernel.Tracker;
import com.fenretix.sdk.tracker.kernel.UploadPolicy;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.network.WbxNetwork;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.fenretix.utils.extentions.StringX;
import com.fenretix.utils.property.Lazy;
import com.fenretix.volley.oio.Call;

import java.util.HashMap;
import java.util.Locale;

public enum NetworkBehaviorTrackUploader implements Tracker {

    INSTANCE;

    /**
     * Replaced in refreshConfigOfTracker by a config built from the policy's maximum upload count.
     * It is volatile because it is written by the caller of refresh and read on the handler
     * thread.
     */
    private volatile ConfigEntity config = new ConfigEntity(StringX.empty(), 10);
    /**
     * Keeps passes from overlapping. It is set at the start of report() and cleared when the batch
     * is empty or when the report call ends.
     */
    private volatile boolean uploading = false;
    private final UploadPolicy mPolicy = new NetworkBehaviorUploadPolicy();
    /**
     * Null until refreshConfigOfTracker runs; mRunnable skips reporting while it is null.
     */
    private TrackNetService mTrackNetService;

    /**
     * The handler thread is created and started on first use, at background priority, so every
     * report pass runs one after another off the caller's thread.
     */
    private final Lazy<Handler> mReportHandlerLazy = new Lazy<>(() -> {
        HandlerThread mThread = new HandlerThread(":BACKGROUND_NETWORK_BEHAVIOR_TRACK_UPLOADER", Process.THREAD_PRIORITY_BACKGROUND);
        mThread.start();
        return new Handler(mThread.getLooper());
    });


    private Handler getReportHandler() {
        return mReportHandlerLazy.getValue();
    }

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                //TODO 线程已经被销毁
                if (mReportHandlerLazy.isDispose()) {
                    return;
                }
                if (config == null) {
                    DebugLogUtils.d(String.format(Locale.CHINA, "Report Task >>> %s, config is null", getReportHandler().getLooper()));
                    return;
                }
                DebugLogUtils.d(String.format(Locale.CHINA, "Report Task >>> %s, enable[%b, %d], uploading[%b]", getReportHandler().getLooper(), config.isAllowUpload(), config.getUploadSize(), uploading));
                if (!uploading && isEnableTracker() && mTrackNetService != null) {
                    report();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private void report() {
        uploading = true;
        // The limit comes from config.getUploadSize(). An empty batch ends the pass without any
        // network call.
        HashMap<String, Object> data = mPolicy.fetchUploadData(config.getUploadSize());
        if (data.isEmpty()) {
            uploading = false;
            return;
        }
        Call<ReportEntity> call = mTrackNetService.report(data);
        try {
            // The policy calls back with a count after processing a response. Any value of 0 or
            // more schedules another pass one second later, so a backlog larger than one batch
            // keeps draining.
            mPolicy.onCallResponseForReport(call, integer -> {
                if (integer > -1) {
                    INSTANCE.notifyLooper();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            uploading = false;
        }
    }

    @Override
    public boolean isEnableTracker() {
        // All five conditions must hold: a config exists, upload is allowed, WbxNetwork is in pro
        // mode, upload status equals YES in any letter case, and checkPfx succeeds (a failure maps
        // to false).
        return config != null && config.isAllowUpload() && WbxNetwork.getInstance().isPro() && "YES".equalsIgnoreCase(config.getUploadStatus()) && KeyStorage.getInstance().checkPfx().either(failure -> false, file -> true);
    }

    @Override
    public void refreshConfigOfTracker() {
        // Outside pro mode the method returns before creating the service or the config.
        if (!WbxNetwork.getInstance().isPro()) {
            return;
        }
        DebugLogUtils.d("refreshConfigOfTracker()");
        mTrackNetService = WbxNetwork.getInstance().getOIO().create(TrackNetService.class);
        mPolicy.resetTryUploadCount();
        // The config is built locally from the policy's maximum of 10; it is not requested from
        // the server.
        config = ConfigEntity.newInstance(mPolicy.getMaxUploadCount());
        notifyLooper();
    }

    /**
     * Points are stored by NetworkBehaviorTrackBinder, so the uploader itself ignores them.
     */
    @Override
    public void point(PointInfo info) {
    }

    public void notifyLooper() {
        // Removing before posting coalesces bursts: ten inserts within one second lead to a single
        // pass, one second after the last insert.
        if (isEnableTracker() && !mReportHandlerLazy.isDispose()) {
            getReportHandler().removeCallbacks(mRunnable);
            getReportHandler().postDelayed(mRunnable, 1000);
        }
    }

    @Override
    public void clearRecord() {

    }

    @Override
    public void deleteRecord(String walletId, boolean action) {

    }
}
