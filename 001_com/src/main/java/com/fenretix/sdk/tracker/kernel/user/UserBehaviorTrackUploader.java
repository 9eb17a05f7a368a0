/*
 * Singleton that uploads stored user-behaviour points in batches on a dedicated background thread;
 * whether it is enabled depends on a config fetched from the server. refreshConfigOfTracker
 * creates the network service and requests the config. If the reply enables uploads, the policy's
 * repeating alarm starts. Otherwise the alarm is cancelled, pending passes are dropped and the
 * stored user-behaviour records are deleted. notifyLooper collapses wake-ups into one run of
 * mRunnable a second later, which calls report() to fetch a batch through the policy and send it.
 * Until a config arrives, isEnableTracker is false and nothing is scheduled.
 */
package com.fenretix.sdk.tracker.kernel.user;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.fenretix.sdk.tracker.PointInfo;
import com.fenretix.sdk.tracker.base.domain.entity.ConfigEntity;
import com.fenretix.sdk.tracker.base.domain.entity.ReportEntity;
import com.fenretix.sdk.tracker.kernel.TrackNetService;
import com.fenretix.sdk.tracker.kernel.Tracker;
import com.fenretix.sdk.tracker.kernel.UploadPolicy;
import com.fenretix.sdk.tracker.kernel.db.TrackSQLit;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.network.WbxNetwork;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.property.Lazy;
import com.fenretix.volley.oio.Call;

import java.util.HashMap;
import java.util.Locale;

public enum UserBehaviorTrackUploader implements Tracker {

    INSTANCE;

    /**
     * Null until the config request succeeds. It is written by the config reply and read on the
     * handler thread, hence volatile.
     */
    private volatile ConfigEntity config = null;
    private volatile boolean uploading = false;
    private final UploadPolicy mPolicy = new UserBehaviorUploadPolicy();
    private TrackNetService mTrackNetService;

    /**
     * Created on first use: a started background-priority thread whose Handler runs every pass one
     * after another.
     */
    private final Lazy<Handler> mReportHandlerLazy = new Lazy<>(() -> {
        HandlerThread mThread = new HandlerThread(":BACKGROUND_USER_BEHAVIOR_TRACK_UPLOADER", Process.THREAD_PRIORITY_BACKGROUND);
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
                // A pass is skipped while another is running, while the tracker is disabled, or
                // before refreshConfigOfTracker has created the service.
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
        // uploading must be reset on every exit, including empty data and a failed fetch or
        // report, or no later pass would run.
        try {
            HashMap<String, Object> data = mPolicy.fetchUploadData(config.getUploadSize());
            if (data.isEmpty()) {
                uploading = false;
                return;
            }
            Call<ReportEntity> call = mTrackNetService.report(data);
            // No callback is passed, so a finished batch triggers no further pass from here.
            // Remaining records wait for the next wake-up.
            mPolicy.onCallResponseForReport(call, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            uploading = false;
        }
    }

    @Override
    public boolean isEnableTracker() {
        // All five checks must hold. Here the config comes from the server reply, so the tracker
        // stays disabled until that reply arrives.
        return config != null && config.isAllowUpload() && WbxNetwork.getInstance().isPro() && "YES".equalsIgnoreCase(config.getUploadStatus()) && KeyStorage.getInstance().checkPfx().either(failure -> false, file -> true);
    }

    @Override
    public void refreshConfigOfTracker() {
        if (!WbxNetwork.getInstance().isPro()) {
            return;
        }
        DebugLogUtils.d("refreshConfigOfTracker()");
        mTrackNetService = WbxNetwork.getInstance().getOIO().create(TrackNetService.class);
        HashMap<String, Object> entries = new HashMap<>();
        // The config request body carries only isEncryption = true.
        entries.put("isEncryption", true);
        mTrackNetService.config(entries).execute(data -> {
            config = data;
            // Uploads count as off when the reply is null, upload is not allowed, or the status is
            // not YES in any letter case.
            if (config == null || !config.isAllowUpload() || !"YES".equalsIgnoreCase(config.getUploadStatus())) {
                mPolicy.cancel();
                // Removing callbacks and messages with a null token clears everything queued on
                // the handler, including a pending mRunnable.
                ObjectX.safeConvert(mReportHandlerLazy, Lazy::getValue, handler -> { handler.removeCallbacksAndMessages(null); });
                // Deletes by 1, the same first argument UserBehaviorUploadPolicy uses when it
                // fetches its records.
                ObjectX.get(TrackSQLit.INSTANCE.deleteTableByCate(1), 0);
            } else {
                mPolicy.startAlarm();
            }
        }, throwable -> {
            // On a failed request the interval returns to its default and the alarm still starts.
            // config keeps whatever value it had before.
            mPolicy.setDefaultIntervalMillis();
            mPolicy.startAlarm();
        });
    }

    /**
     * Points are stored by UserBehaviorTrackBinder; this singleton only uploads them.
     */
    @Override
    public void point(PointInfo info) {
    }

    public void notifyLooper() {
        // Removing before posting coalesces bursts: several inserts within one second give a
        // single pass, one second after the last insert.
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
