/*
 * Runs each database operation on the tracked-event table on one background HandlerThread, queuing
 * it as a FutureTask. Callers either block on get() or, for insert, receive the row id on the main
 * thread. onCreate(Context) must set the helper before any other call, since every task uses it.
 * All tasks share one thread and run in posting order, so beginTransaction, the writes posted
 * after it, setTransactionSuccessful and endTransaction form one SQLite transaction. Pending rows
 * are found by UPLOAD_TYPE 0, updates set it to 1, and rows are split by UPLOAD_CATE.
 */
package com.fenretix.sdk.tracker.kernel.db;

import static com.fenretix.sdk.tracker.kernel.db.TrackDBHelper.COLUMNS;
import static com.fenretix.sdk.tracker.kernel.db.TrackDBHelper.POINT_TRACK_TABLE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.fenretix.sdk.tracker.PointInfo;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public enum TrackSQLit {
    INSTANCE;

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Bound to the worker thread's Looper; each posted task runs there one at a time, in posting
     * order.
     */
    private final Handler handler;

    /**
     * Null until onCreate(Context) runs. Before that, queued tasks fail with a
     * NullPointerException held in their FutureTask, while dispose and onDestroy throw it
     * directly.
     */
    private SQLiteOpenHelper helper;

    TrackSQLit() {
        // 初始化执行数据库操作的工作线程
        final HandlerThread thread = new HandlerThread(":TRACKER_BACKGROUND", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        handler = new Handler(thread.getLooper());
    }

    /**
     * 开启一个新的事务
     *
     * @return 固定返回 0
     */
    public Future<Integer> beginTransaction() {

        // This must run on the worker thread like everything else, because Android ties a
        // transaction to the thread that began it. Tasks posted to the same handler afterwards
        // join it until endTransaction runs.
        final FutureTask<Integer> task = new FutureTask<>(() -> {
            helper.getWritableDatabase().beginTransaction();

            return 0;
        });

        handler.post(task);

        return task;
    }


    /**
     * 清空所有埋点记录
     */
    public void clearRecord() {
        // The task's row count and any exception stay in the FutureTask, which is not returned, so
        // callers cannot wait on or observe the delete.
        final FutureTask<Integer> task = new FutureTask<>(() -> {
            final SQLiteDatabase db = helper.getWritableDatabase();
            return db.delete(POINT_TRACK_TABLE, null, null);
        });

        handler.post(task);
    }


    /**
     * 删除所有已上传的数据
     *
     * @return 删除的条数
     */
    public Future<Integer> deleteByUploaded() {

        final FutureTask<Integer> task = new FutureTask<>(() -> {

            SQLiteDatabase db = helper.getWritableDatabase();

            // Matches the rows that updateUploadType has marked by writing 1 to UPLOAD_TYPE.
            return db.delete(POINT_TRACK_TABLE, "`UPLOAD_TYPE`=?", new String[]{"1"});
        });

        handler.post(task);

        return task;
    }

    /**
     * 按钱包ID 删除本地日志
     *
     * @param walletId  钱包ID
     * @param lastIsNot true 删除该钱包ID的数据，false 删除其他钱包ID的数据
     * @return 删除结果
     */
    public Future<Integer> deleteByWalletId(String walletId, boolean lastIsNot) {

        final FutureTask<Integer> task = new FutureTask<>(() -> {

            final SQLiteDatabase db = helper.getWritableDatabase();
            // lastIsNot true builds "`WALLET_ID`=?" and false builds "`WALLET_ID`!=?". Rows whose
            // WALLET_ID is NULL match neither, since SQL comparisons with NULL are never true.
            return db.delete(POINT_TRACK_TABLE, String.format("`WALLET_ID`%s?", lastIsNot ? "=" : "!="), new String[]{walletId});
        });


        handler.post(task);

        return task;
    }

    /**
     * 删除表中指定上传类型的数据
     *
     * @return Future<Integer>
     */
    public Future<Integer> deleteTableByCate(int uploadDbType) {
        final FutureTask<Integer> task = new FutureTask<>(() -> {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Removes every row of the given category regardless of UPLOAD_TYPE; for example, 2
            // deletes both uploaded and pending rows whose UPLOAD_CATE is 2.
            return db.delete(POINT_TRACK_TABLE, "`UPLOAD_CATE`=?", new String[]{String.valueOf(uploadDbType)});
        });

        handler.post(task);

        return task;

    }

    /**
     * 释放数据库
     */
    public void dispose() {
        // Runs on the calling thread rather than the worker, so it does not wait for queued tasks.
        // getWritableDatabase opens the database first if it is not already open.
        final SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            db.close();
        }
    }

    /**
     * 关闭当前事务
     *
     * @return 固定返回 0
     */
    public Future<Integer> endTransaction() {
        final FutureTask<Integer> task = new FutureTask<>(() -> {
            // Commits if setTransactionSuccessful ran after beginTransaction; otherwise it rolls
            // back every change made in between.
            helper.getWritableDatabase().endTransaction();
            return 0;
        });

        handler.post(task);

        return task;
    }


    /**
     * 获取本地未上传的数据的条数
     *
     * @return long 查询结果
     */
    public Future<Long> getNotUploadCount(int uploadCate) {

        final FutureTask<Long> task = new FutureTask<>(() -> {

            String _uploadCate = "";
            // Category 1 also counts rows whose UPLOAD_CATE is NULL, while other values need an
            // exact match. For example, a pending row with no category is counted for 1 but not
            // for 2.
            if (uploadCate == 1) {
                _uploadCate = " WHERE `UPLOAD_TYPE`=? AND (`UPLOAD_CATE` IS NULL OR `UPLOAD_CATE`=?)";
            } else {
                _uploadCate = " WHERE `UPLOAD_TYPE`=? AND `UPLOAD_CATE`=?";
            }

            final SQLiteDatabase db = helper.getReadableDatabase();

            Cursor cursor = null;

            try {
                // The bound "0" fills UPLOAD_TYPE=? so only pending rows are counted, and the
                // second value fills UPLOAD_CATE=?. On a query error the trace is printed and the
                // count falls back to 0.
                cursor = db.rawQuery("SELECT COUNT(`ID`) FROM " + POINT_TRACK_TABLE + _uploadCate, new String[]{"0", String.valueOf(uploadCate)});
                if (cursor != null && cursor.moveToNext()) {
                    return cursor.getLong(cursor.getColumnIndexOrThrow("COUNT(`ID`)"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ObjectX.autoClose(cursor);
            }

            return 0L;
        });

        handler.post(task);

        return task;
    }

    /**
     * 添加一个新的点信息数据
     *
     * @param pointInfo 插入的点数据
     * @param result    在主线程回调插入结果
     */
    public void insert(final PointInfo pointInfo, final Consumer<Long> result) {
        final FutureTask<Long> task = new FutureTask<>(() -> {
            // insert returns the new row id, or -1 if SQLite rejects the row. That value is posted
            // to the callback and is also the task's result.
            long ret = helper.getWritableDatabase().insert(POINT_TRACK_TABLE, null, PointInfo.toContentValues(pointInfo));
            final Handler uiHandler = new Handler(Looper.getMainLooper());
            // The callback runs later on the main thread. If insert throws, nothing is posted and
            // result is never called.
            uiHandler.post(() -> result.accept(ret));
            return ret;
        });

        handler.post(task);
    }

    /**
     * 在合适的时候初始化当前的点数据库帮助
     *
     * @param context Context
     */
    public void onCreate(Context context) {
        helper = TrackDBHelper.getInstance(context.getApplicationContext());
    }

    /**
     * 释放对应的资源
     */
    public void onDestroy() {
        // Closes the helper on the calling thread while the worker HandlerThread keeps running.
        // Tasks still queued reopen the database on their next getReadableDatabase or
        // getWritableDatabase call.
        helper.close();
    }

    /**
     * 按上传类型查询未上传的数据，按ID升序
     *
     * @param uploadCate 上传类型
     * @param limit      限制查询数目，不大于0时不限制
     * @return List<PointInfo> 返回查询结果
     */
    public Future<List<PointInfo>> queryNotUploadedListByLimit(int uploadCate, int limit) {

        final FutureTask<List<PointInfo>> task = new FutureTask<>(() -> {

            final StringBuilder sql = new StringBuilder();

            sql.append("SELECT ");

            for (String column : COLUMNS) {
                sql.append(column);
                sql.append(",");
            }

            // Drops the comma left after the last column; COLUMNS is never empty, so there is
            // always one to remove.
            sql.replace(sql.length() - 1, sql.length(), "");
            sql.append(" FROM ").append(POINT_TRACK_TABLE);


            String _uploadCate = "";
            if (uploadCate == 1) {
                _uploadCate = " WHERE `UPLOAD_TYPE`=? AND (`UPLOAD_CATE` IS NULL OR `UPLOAD_CATE`=?)";
            } else {
                _uploadCate = " WHERE `UPLOAD_TYPE`=? AND `UPLOAD_CATE`=?";
            }


            sql.append(_uploadCate);

            // Ascending ID returns the oldest-inserted rows first, so a limit takes the earliest
            // pending events. For example, limit 50 appends " LIMIT 50", and a limit of 0 or -1
            // returns every match.
            sql.append(" ORDER BY `ID` ASC ");


            if (limit > 0) {
                sql.append(" LIMIT ").append(limit);
            }

            // The list is created before the try block, so a failure partway still returns it with
            // the rows added before the error.
            List<PointInfo> items = new ArrayList<>();


            Cursor cursor = null;

            try {
                final SQLiteDatabase db = helper.getReadableDatabase();

                // Uses the same filter and bindings as getNotUploadCount, so both agree on which
                // rows are pending for a category.
                cursor = db.rawQuery(sql.toString(), new String[]{"0", String.valueOf(uploadCate)});

                while (cursor != null && cursor.moveToNext()) {
                    final int id = cursor.getInt(cursor.getColumnIndexOrThrow("ID"));
                    final int pid = cursor.getInt(cursor.getColumnIndexOrThrow("PID"));
                    final int tid = cursor.getInt(cursor.getColumnIndexOrThrow("TID"));
                    final String appName = cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME"));
                    final String packageName = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
                    final String deviceInfo = cursor.getString(cursor.getColumnIndexOrThrow("DEVICE_INFO"));
                    final String appInfo = cursor.getString(cursor.getColumnIndexOrThrow("APP_INFO"));
                    final String userInfo = cursor.getString(cursor.getColumnIndexOrThrow("USER_INFO"));
                    final String createTime = cursor.getString(cursor.getColumnIndexOrThrow("CREATE_TIME"));
                    final String source = cursor.getString(cursor.getColumnIndexOrThrow("SOURCE"));
                    final String event = cursor.getString(cursor.getColumnIndexOrThrow("EVENT"));
                    final String method = cursor.getString(cursor.getColumnIndexOrThrow("METHOD"));
                    final String paramsValue = cursor.getString(cursor.getColumnIndexOrThrow("PARAMS_VALUE"));
                    final String returnValue = cursor.getString(cursor.getColumnIndexOrThrow("RETURN_VALUE"));
                    final String exception = cursor.getString(cursor.getColumnIndexOrThrow("EXCEPTION"));
                    final int uploadCateValue = cursor.getInt(cursor.getColumnIndexOrThrow("UPLOAD_CATE"));

                    final String walletId = cursor.getString(cursor.getColumnIndexOrThrow("WALLET_ID"));


                    items.add(new PointInfo(id, pid, tid, appName, packageName, deviceInfo, appInfo, userInfo, createTime, source, event, method, paramsValue, returnValue, exception, uploadCateValue, walletId));
                }
            } catch (Exception e) {
                // 截获数据库异常，直接返回结果
                e.printStackTrace();
            } finally {
                // 关闭资源
                ObjectX.autoClose(cursor);
            }


            return items;
        });

        handler.post(task);

        return task;
    }

    /**
     * 设置事务执行成功
     *
     * @return 固定返回 0
     */
    public Future<Integer> setTransactionSuccessful() {
        final FutureTask<Integer> task = new FutureTask<>(() -> {
            // Flags the transaction opened by beginTransaction on this same worker thread, so the
            // next endTransaction commits instead of rolling back.
            helper.getWritableDatabase().setTransactionSuccessful();
            return 0;
        });

        handler.post(task);

        return task;
    }

    /**
     * 更新上传状态
     * 将当前上传状态信息直接改为已经上传
     *
     * @param pointInfo 需要更新的点信息
     * @return 更新的条数
     */
    public Future<Integer> updateUploadType(final PointInfo pointInfo) {

        final FutureTask<Integer> task = new FutureTask<>(() -> {
            final SQLiteDatabase db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();

            // Stored as "1", the value that deleteByUploaded and the pending filters compare
            // against.
            values.put("UPLOAD_TYPE", "1");
            values.put("UPLOAD_TIME", DATE_FORMAT.format(new Date()));

            // Matches a single row by the PointInfo's id and returns 0 if that row is already
            // gone.
            return db.update(POINT_TRACK_TABLE, values, "`ID`=?", new String[]{String.valueOf(pointInfo.getId())});
        });

        handler.post(task);

        return task;
    }

    /**
     * 批量修改数据已上传
     *
     * @param pointInfoList 需要修改的点对象
     * @return 更新的条数
     */
    public Future<Integer> updateUploadType(List<PointInfo> pointInfoList) {
        final FutureTask<Integer> task = new FutureTask<>(() -> {
            final SQLiteDatabase db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("UPLOAD_TYPE", "1");
            // The timestamp is taken once for the whole batch, so every row updated here gets the
            // same UPLOAD_TIME.
            values.put("UPLOAD_TIME", DATE_FORMAT.format(new Date()));

            // One placeholder per item, the last without a trailing comma. For example, three
            // items give "?,", "?,", "?", in the same order as the ids bound next.
            final List<String> sqMap = ListX.map(pointInfoList, (index, it) -> index == pointInfoList.size() - 1 ? "?" : "?,");

            final List<String> ids = ListX.map(pointInfoList, it -> String.valueOf(it.getId()));

            final CharSequence id = ListX.toCharSequence(sqMap);

            return db.update(POINT_TRACK_TABLE, values, "`ID` IN (" + id + ")", ids.toArray(new String[0]));
        });

        handler.post(task);

        return task;
    }
}
