/*
 * Upload policy for network-behaviour records. It uses a fixed 15-minute alarm interval and allows
 * at most three failed report attempts before giving up. The uploader calls fetchUploadData and
 * then onCallResponseForReport on its handler thread. tryUploadCount carries the number of failed
 * attempts between those passes. It is reset by a success, or by resetTryUploadCount during a
 * config refresh. The alarm intent targets TimerReceiver with the network-behaviour action.
 */
package com.fenretix.sdk.tracker.kernel.net;

import android.content.Context;
import android.content.Intent;

import com.fenretix.sdk.tracker.base.domain.entity.ReportEntity;
import com.fenretix.sdk.tracker.kernel.BaseBehaviorUploadPolicy;
import com.fenretix.sdk.tracker.kernel.TimerReceiver;
import com.fenretix.sdk.tracker.kernel.TrackInstaller;
import com.fenretix.sdk.tracker.kernel.db.TrackSQLit;
import com.fenretix.sdk.wepay.utlis.LogUtil;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Consumer;
import com.android.volley.Response;
import com.fenretix.volley.oio.Call;

import java.io.IOException;
import java.util.HashMap;

public final class NetworkBehaviorUploadPolicy extends BaseBehaviorUploadPolicy {

    /**
     * Counts consecutive failed attempts. Only onCallResponseForReport and resetTryUploadCount
     * change it.
     */
    private int tryUploadCount = 0;

    /**
     * 15 * 60 * 1000 = 900000 ms. refreshAlarm uses it for both arguments; startAlarm uses it as
     * the second.
     */
    private static final long DEFAULT_TRIGGER_AT_MILLIS = (15 * 60L) * 1000L;

    @Override
    public Intent createIntent(Context context) {
        return new Intent(context, TimerReceiver.class).setAction(TimerReceiver.ACTION_UPLOAD_NETWORK_BEHAVIOR_TIMER(TrackInstaller.getApplicationContext()));
    }

    @Override
    public HashMap<String, Object> fetchUploadData(int limit) {
        // Passes 2 as the first argument of the base fetch, where the user policy passes 1. An
        // empty result calls the base cancel().
        final HashMap<String, Object> data = super.fetchUploadData(2, limit);
        if (data.isEmpty()) {
            cancel();
        }
        return data;
    }

    @Override
    public void startAlarm() {
        setRepeating(0, DEFAULT_TRIGGER_AT_MILLIS);
    }

    @Override
    public void refreshAlarm() {
        setRepeating(DEFAULT_TRIGGER_AT_MILLIS, DEFAULT_TRIGGER_AT_MILLIS);
    }

    @Override
    public int getMaxUploadCount() {
        return 10;
    }

    @Override
    public void onCallResponseForReport(Call<ReportEntity> call, Consumer<Integer> callback) throws IOException {
        // Worked case: three failed passes raise the count to 1, 2 and 3, each calling
        // refreshAlarm. The fourth pass finds 3, cancels and returns without executing the call.
        // This holds until a refresh resets the count.
        if (tryUploadCount >= 3) {
            LogUtil.w("Reporting network behavior log has reached the limit of attempts. Already maxed on try number of times for upload = " + tryUploadCount);
            cancel();
            return;
        }
        boolean success = false;
        try {
            LogUtil.d("Try to report network behavior log. Current try number of times for upload = " + (tryUploadCount + 1));
            Response<ReportEntity> response = call.execute();
            if (response.isSuccess()) {
                // Only a successful response is processed, and processCallResponse decides
                // success. Its callback runs deleteByUploaded first, then passes the count on to
                // the uploader.
                success = super.processCallResponse(response, updatedCount -> {
                    ObjectX.get(TrackSQLit.INSTANCE.deleteByUploaded(), 0);
                    callback.accept(updatedCount);
                });
            }
        } catch (Throwable throwable) {
            // A thrown error counts as a failed attempt and is then rethrown. The uploader's
            // report() logs it, and its finally block still clears uploading.
            if (tryUploadCount < 3) {
                tryUploadCount += 1;
                LogUtil.w("Failed to report network behavior log，Current try number of times for upload = " + tryUploadCount);
                refreshAlarm();
            }
            throw throwable;
        }
        // A success resets the counter, so only consecutive failures count toward the limit of 3.
        if (success) {
            tryUploadCount = 0;
        } else {
            if (tryUploadCount < 3) {
                tryUploadCount += 1;
                LogUtil.w("Failed to report network behavior log，Current try number of times for upload = " + tryUploadCount);
                refreshAlarm();
            }
        }
    }

    @Override
    public void resetTryUploadCount() {
        tryUploadCount = 0;
    }

    /**
     * The intervals are fixed by DEFAULT_TRIGGER_AT_MILLIS, so both interval setters do nothing
     * here.
     */
    @Override
    public void setDefaultIntervalMillis() {
    }

    @Override
    public void setIntervalMillis(long millis) {
    }
}
