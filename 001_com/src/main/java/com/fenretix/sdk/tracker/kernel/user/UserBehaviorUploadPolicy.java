/*
 * Upload policy for user-behaviour records. It fetches with first argument 1 and makes one report
 * attempt per pass, without counting retries. Its alarm intent targets TimerReceiver with the
 * user-behaviour action. The repeat interval is cached; setIntervalMillis can change it and
 * setDefaultIntervalMillis restores the default.
 */
package com.fenretix.sdk.tracker.kernel.user;

import android.content.Context;
import android.content.Intent;

import com.fenretix.sdk.tracker.base.domain.entity.ReportEntity;
import com.fenretix.sdk.tracker.kernel.BaseBehaviorUploadPolicy;
import com.fenretix.sdk.tracker.kernel.TimerReceiver;
import com.fenretix.sdk.tracker.kernel.TrackInstaller;
import com.fenretix.sdk.tracker.kernel.UploadPolicy;
import com.fenretix.sdk.tracker.kernel.db.TrackSQLit;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Consumer;
import com.android.volley.Response;
import com.fenretix.volley.oio.Call;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class UserBehaviorUploadPolicy extends BaseBehaviorUploadPolicy implements UploadPolicy {

    /**
     * 900000 ms is 15 minutes, the same period the network policy uses.
     */
    private static final long DEFAULT_TRIGGER_AT_MILLIS = 900000L;

    private long mIntervalMillisCache = DEFAULT_TRIGGER_AT_MILLIS;

    @Override
    public Intent createIntent(Context context) {
        return new Intent(context, TimerReceiver.class).setAction(TimerReceiver.ACTION_UPLOAD_USER_BEHAVIOR_TIMER(TrackInstaller.getApplicationContext()));
    }

    @Override
    public HashMap<String, Object> fetchUploadData(int limit) {
        return super.fetchUploadData(1, limit);
    }

    @Override
    public void startAlarm() {
        // Uses the same cached interval as refreshAlarm; only the first argument differs, 0 here.
        setRepeating(0, mIntervalMillisCache);
    }

    @Override
    public void refreshAlarm() {
        setRepeating(mIntervalMillisCache, mIntervalMillisCache);
    }

    @Override
    public void onCallResponseForReport(Call<ReportEntity> call, Consumer<Integer> callback) throws IOException {
        // The response goes to processCallResponse with no isSuccess check, and its result is
        // ignored. An IOException from execute propagates to the uploader's report(), which logs
        // it.
        final Response<ReportEntity> response = call.execute();
        super.processCallResponse(response, updatedCount -> {
            // ObjectX.get is given a 3-second timeout for deleteByUploaded. The callback goes
            // through ObjectX.safeRun because report() passes null.
            ObjectX.get(TrackSQLit.INSTANCE.deleteByUploaded(), 0, 3L, TimeUnit.SECONDS);
            ObjectX.safeRun(callback, callback1 -> { callback1.accept(updatedCount); });
        });
    }

    @Override
    public void setDefaultIntervalMillis() {
        mIntervalMillisCache = DEFAULT_TRIGGER_AT_MILLIS;
    }

    @Override
    public void setIntervalMillis(long millis) {
        mIntervalMillisCache = millis;
    }

    @Override
    public void resetTryUploadCount() {
        // 用户行为上报不做重试
    }
}
