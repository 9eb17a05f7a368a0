/*
 * Local Binder for the user-behaviour tracking service. Enablement and config refresh go to the
 * user uploader singleton. Record writes and deletions go to the same TrackSQLit store that the
 * network binder uses.
 */
package com.fenretix.sdk.tracker.kernel.user;

import android.os.Binder;

import com.fenretix.sdk.tracker.PointInfo;
import com.fenretix.sdk.tracker.kernel.Tracker;
import com.fenretix.sdk.tracker.kernel.db.TrackSQLit;

public class UserBehaviorTrackBinder extends Binder implements Tracker {


    @Override
    public boolean isEnableTracker() {
        return UserBehaviorTrackUploader.INSTANCE.isEnableTracker();
    }

    @Override
    public void refreshConfigOfTracker() {
        UserBehaviorTrackUploader.INSTANCE.refreshConfigOfTracker();
    }

    @Override
    public void point(PointInfo info) {
        // While the tracker is disabled the point is dropped. Any insert result other than -1
        // wakes the user uploader to schedule a pass.
        if (isEnableTracker()) {
            TrackSQLit.INSTANCE.insert(info, aLong -> {
                if (aLong != -1) {
                    UserBehaviorTrackUploader.INSTANCE.notifyLooper();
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
