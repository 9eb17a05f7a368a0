/*
 * Local Binder for the network tracking service. Enablement and config refresh are passed to the
 * network uploader singleton. Record writes and deletions go straight to the shared TrackSQLit
 * store. A successful insert wakes the uploader, so queued points are sent on its background
 * thread.
 */
package com.fenretix.sdk.tracker.kernel.net;

import android.os.Binder;

import com.fenretix.sdk.tracker.PointInfo;
import com.fenretix.sdk.tracker.kernel.Tracker;
import com.fenretix.sdk.tracker.kernel.db.TrackSQLit;

public class NetworkBehaviorTrackBinder extends Binder implements Tracker {

    @Override
    public boolean isEnableTracker() {
        return NetworkBehaviorTrackUploader.INSTANCE.isEnableTracker();
    }

    @Override
    public void refreshConfigOfTracker() {
        NetworkBehaviorTrackUploader.INSTANCE.refreshConfigOfTracker();
    }

    @Override
    public void point(PointInfo info) {
        // While the uploader reports itself disabled, a point is dropped rather than queued. An
        // insert result of -1 is taken as a failure and does not wake the uploader.
        if (isEnableTracker()) {
            TrackSQLit.INSTANCE.insert(info, aLong -> {
                if (aLong != -1) {
                    NetworkBehaviorTrackUploader.INSTANCE.notifyLooper();
                }
            });
        }
    }

    @Override
    public void clearRecord() {
        TrackSQLit.INSTANCE.clearRecord();
    }

    @Override
    public void deleteRecord(String walletId, boolean action) {
        TrackSQLit.INSTANCE.deleteByWalletId(walletId, action);
    }
}
