/*
 * Shared upload logic for the behavior trackers: it drives a repeating alarm that broadcasts the
 * subclass's intent, reads pending records from TrackSQLit into a request body, and marks them
 * uploaded when the server answers SUCCESS. fetchUploadData must run before processCallResponse,
 * because the rows it loads are kept in pointInfoListCache and are the ones marked after a
 * successful reply. Subclasses supply the broadcast intent through createIntent.
 */
package com.fenretix.sdk.tracker.kernel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fenretix.sdk.tracker.PointInfo;
import com.fenretix.sdk.tracker.base.domain.entity.ReportEntity;
import com.fenretix.sdk.tracker.kernel.db.TrackSQLit;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.fenretix.sdk.wepay.utlis.LogUtil;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Consumer;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class BaseBehaviorUploadPolicy implements UploadPolicy {
    /**
     * One static Gson instance, used to turn the record list into the logs JSON string.
     */
    public static final Gson K_GSON = new Gson();

    /**
     * set Repeating
     *
     * @param delay
     * @param interval
     */
    public void setRepeating(long delay, long interval) {
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_MUTABLE is used
        // there. The first broadcast comes delay ms after now on the elapsed clock, then roughly
        // every interval ms, and the ELAPSED_REALTIME type does not wake the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getService().setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, interval, createPendingIntent(PendingIntent.FLAG_MUTABLE));
        } else {
            getService().setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, interval, createPendingIntent(PendingIntent.FLAG_CANCEL_CURRENT));
        }
    }

    /**
     * cancel
     */
    @Override
    public void cancel() {
        LogUtil.d("### cancel timer ###");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The PendingIntent is rebuilt with the same request code 200 and the same intent so
            // that it matches the one set in setRepeating.
            getService().cancel(createPendingIntent(PendingIntent.FLAG_MUTABLE));
        } else {
            getService().cancel(createPendingIntent(PendingIntent.FLAG_CANCEL_CURRENT));
        }
    }

    public abstract Intent createIntent(Context context);

    private Context getContext() {
        return TrackInstaller.getApplicationContext();
    }

    private AlarmManager getService() {
        return (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent createPendingIntent(int flags) {
        return PendingIntent.getBroadcast(getContext(), 200, createIntent(getContext()), flags);
    }

    /**
     * 数据上报
     */
    private List<PointInfo> pointInfoListCache;

    @Override
    public int getMaxUploadCount() {
        //默认值
        return 100;
    }

    /**
     * 封装数据
     *
     * @param cate
     * @param maxUploadCount
     */
    public HashMap<String, Object> fetchUploadData(int cate, int maxUploadCount) {
        long localCount = ObjectX.get(TrackSQLit.INSTANCE.getNotUploadCount(cate), 0L);
        DebugLogUtils.d(String.format(Locale.CHINA, "Report Task >>> %s, limit[%d], localCount[%d]", Looper.myLooper(), Thread.currentThread().getId(), maxUploadCount, localCount));

        // Nothing is queried when there are no pending rows or the limit is not positive. An empty
        // map is returned, and pointInfoListCache keeps whatever it held before.
        if ((localCount > 0 && maxUploadCount > 0)) {
            pointInfoListCache = ObjectX.get(TrackSQLit.INSTANCE.queryNotUploadedListByLimit(cate, maxUploadCount), Collections.emptyList(), 3L, TimeUnit.SECONDS);
            HashMap uploadData = new HashMap<String, Object>();

            // logs holds the batch as one JSON string of the records' value objects, not as a
            // nested array.
            uploadData.put("isEncryption", true);
            uploadData.put("logs", K_GSON.toJson(ListX.map(pointInfoListCache, PointInfo::toVo)));
            DebugLogUtils.d("Report Task >>> " + Looper.myLooper() + ", " + uploadData.toString());

            return uploadData;
        } else {
            return new HashMap<>();
        }
    }

    /**
     * 原样返回布尔结果
     */
    static Boolean passThrough(Boolean b) {
        return b;
    }

    public boolean processCallResponse(Response<ReportEntity> response, Consumer<Integer> uploadRs) {
        // Returns true only when the call succeeded, a batch was fetched, the status equals
        // SUCCESS ignoring case, and TrackSQLit reports more than zero rows updated. uploadRs
        // receives that update count before the check.
        boolean rs = false;
        if (response.isSuccess() && pointInfoListCache != null) {
            Boolean converted = ObjectX.safeConvert(response.result, report -> {
                boolean isSuccess = !TextUtils.isEmpty(report.getStatus()) && "SUCCESS".equalsIgnoreCase(report.getStatus());
                if (isSuccess) {
                    Integer updateCount0 = ObjectX.get(TrackSQLit.INSTANCE.updateUploadType(pointInfoListCache), -1);
                    uploadRs.accept(updateCount0);
                    isSuccess = updateCount0 > 0;
                }
                return isSuccess;
            }, BooleanIdentityFunction.INSTANCE);
            if (converted != null) {
                rs = converted;
            }
        }
        return rs;
    }
}
