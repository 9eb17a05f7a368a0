/*
 * Stores payment-code batches, individual payment codes and cards for each wallet in the SQLite
 * tables BATCH, PAYCODE and CARD. Every database read and write is wrapped in a FutureTask and
 * queued on one shared background HandlerThread. The caller gets the Future back at once and calls
 * get() to wait for the result; the insert methods can also deliver row IDs through a callback
 * posted to the main looper. getInstance keeps one object per wallet ID, and most queries filter
 * on that ID. Because all work runs in post order on one thread, transaction calls and the writes
 * between them execute in the order they were submitted. Times are stored and compared as
 * fixed-format text in a fixed GMT+08 zone, and dispose drops queued work and closes the database.
 */
package com.fenretix.sdk.wepay.kernel.biz.paycode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.property.Lazy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class PaycodeSQLit {
    /**
     * One instance per wallet ID, filled by getInstance. Nothing in this class removes entries, so
     * each wallet's object stays for the life of the process.
     */
    private static final Map<String, PaycodeSQLit> MAP_CACHE = new HashMap<>();
    /**
     * The single worker thread that runs every database task. Running tasks on one thread keeps
     * them in submission order.
     */
    private static final HandlerThread HANDLER_THREAD;
    /**
     * Every public query method posts its FutureTask here, so tasks run one at a time in the order
     * they were posted.
     */
    private static final Handler ASYNC_HANDLER;
    /**
     * Futures that have been posted to ASYNC_HANDLER but have not yet been dispatched, kept so
     * dispose can cancel them. Access is guarded by synchronizing on the set itself.
     */
    private static final Set<Future<?>> PENDING_TASKS = new HashSet<>();
    /**
     * Every stored timestamp uses this zero-padded, fixed-width text form, so plain string
     * comparison in SQL (>, <, >=) orders values by time. The fixed GMT+08 zone makes stored
     * values independent of the device's own time zone.
     */
    public static final Lazy<SimpleDateFormat> DATE_FORMAT = new Lazy<>(() -> {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));

        return simpleDateFormat;
    });

    static {
        // Started once when the class loads, at background priority. It is shared by all wallet
        // instances and never stopped here.
        HANDLER_THREAD = new HandlerThread(":PAYCODE_BACKGROUND", Process.THREAD_PRIORITY_BACKGROUND);
        HANDLER_THREAD.start();
        ASYNC_HANDLER = new Handler(HANDLER_THREAD.getLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                if (msg.getCallback() instanceof Future) {
                    synchronized (PENDING_TASKS) {
                        PENDING_TASKS.add((Future<?>) msg.getCallback());
                    }
                }
                return super.sendMessageAtTime(msg, uptimeMillis);
            }

            @Override
            public void dispatchMessage(Message msg) {
                // The task leaves the set just before it runs. A task that is already executing is
                // therefore not cancelled by dispose, which only reaches tasks still waiting.
                synchronized (PENDING_TASKS) {
                    PENDING_TASKS.remove(msg.getCallback());
                }
                super.dispatchMessage(msg);
            }
        };
    }

    /**
     * Volatile so the double-checked open in getWritableDatabase, and the reset in getInstance,
     * see a fully published reference across threads.
     */
    private volatile SQLiteDatabase mSQLiteDatabase;
    private final SQLiteOpenHelper mSQLiteOpenHelper;
    private final Context context;
    /**
     * Bound as the first argument of most WHERE clauses, which keeps one wallet's rows apart from
     * another's in the shared tables.
     */
    private final String mWalletId;

    /**
     * Returns the current time as formatted text, not a millisecond count. The result is written
     * into time columns and bound as the "now" argument in expiry filters.
     */
    private static String currentTimeMillis() {
        return DATE_FORMAT.getValue().format(new Date());
    }

    /**
     * Double-checked lookup: the first read takes no lock, and a miss is checked again under the
     * class lock so two threads cannot create two objects for the same wallet.
     */
    public static PaycodeSQLit getInstance(String walletId) {
        PaycodeSQLit instance = MAP_CACHE.get(walletId);

        if (instance == null) {
            synchronized (PaycodeSQLit.class) {
                instance = MAP_CACHE.get(walletId);

                if (instance == null) {
                    instance = new PaycodeSQLit(walletId);
                    MAP_CACHE.put(walletId, instance);
                }
            }
        }

        // After dispose closes the database the field still holds the closed handle. Setting it to
        // null here lets the next getWritableDatabase call reopen it, so an instance can be used
        // again after dispose.
        if (instance != null && instance .mSQLiteDatabase != null && !instance .mSQLiteDatabase.isOpen()) {
            synchronized (PaycodeSQLit.class) {
                if (instance .mSQLiteDatabase != null && !instance .mSQLiteDatabase.isOpen()) {
                    instance .mSQLiteDatabase = null;
                }
            }
        }

        return instance;
    }

    /**
     * Private so objects come only from getInstance. The database helper comes from
     * PaycodeDBHelper.getInstance, using the application context.
     */
    private PaycodeSQLit(String walletId) {
        mWalletId = walletId;
        context = WbxContext.getInstance().getApplicationContext();
        mSQLiteOpenHelper = PaycodeDBHelper.getInstance(context);
    }

    /**
     * Opens the writable database on first use, not at construction. It is called only from inside
     * queued tasks, so the open runs on the background thread. The lock is class-wide, so all
     * wallets serialize their first open.
     */
    private SQLiteDatabase getWritableDatabase() {
        if (mSQLiteDatabase == null) {
            synchronized (PaycodeSQLit.class) {
                if (mSQLiteDatabase == null) {
                    mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
                }
            }
        }

        return mSQLiteDatabase;
    }

    /**
     * Reads PAYCODE_COUNT from the batch row with this ID; this query does not filter by wallet.
     * It yields 0 when no row matches. Query errors are not caught, so they reach the caller as an
     * ExecutionException from get().
     */
    public Future<Integer> batchById(String batchId) {
        final FutureTask<Integer> futureTask = new FutureTask<Integer>(
                () -> {
                    String rawQuery = "SELECT `"+BatchColumns.PAYCODE_COUNT+"` FROM `BATCH` WHERE `"+BatchColumns.BATCH_ID+"`=?";
                    Cursor rawQueryCursor = getWritableDatabase().rawQuery(rawQuery, new String[]{batchId});

                    if (rawQueryCursor.moveToNext()) {
                        // Only the first matching row is read; the column is found by the enum
                        // constant's name().
                        return rawQueryCursor.getInt(rawQueryCursor.getColumnIndexOrThrow(BatchColumns.PAYCODE_COUNT.name()));
                    }

                    return 0;
                }
        );
        ASYNC_HANDLER.post(futureTask);

        return futureTask;
    }

    /**
     * Deletes every batch row of this wallet and yields the number of rows removed.
     */
    public FutureTask<Integer> batchClearRecord() {
        final FutureTask<Integer> futureTask = new FutureTask<Integer>(
                () -> {
                    return  getWritableDatabase().delete(
                            "BATCH",
                            String.format("`%s`=?", BatchColumns.WALLET_ID),
                            new String[]{mWalletId}
                    );
                }
        );
        ASYNC_HANDLER.post(futureTask);

        return futureTask;
    }


    /**
     * Deletes this wallet's batch rows whose IDs are in batchIds and yields the number of rows
     * removed.
     */
    public Future<Integer> batchDeleteInvalid(final String... batchIds) {
        final FutureTask<Integer> futureTask =new FutureTask<Integer>(
                () -> {
                    final List<String> args = new ArrayList<>();
                    StringBuilder questionMark = new StringBuilder();

                    // Builds one placeholder per ID with commas only between them. For example,
                    // three IDs give "?,?,?" and args [a, b, c].
                    for (int i = 0; i < batchIds.length; i++) {
                        if (i < batchIds.length - 1) {
                            questionMark.append("?,");
                        } else {
                            questionMark.append("?");
                        }

                        args.add(batchIds[i]);
                    }

                    // The wallet ID is inserted at the front because the WALLET_ID placeholder
                    // comes before the IN list. Three IDs end up as [wallet, a, b, c].
                    args.add(0, mWalletId);

                    return getWritableDatabase().delete(
                            "BATCH",
                            String.format("`%s`=? AND `%s` IN(%s)", BatchColumns.WALLET_ID, BatchColumns.BATCH_ID, questionMark.toString()),
                            args.toArray(new String[0])
                    );
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * Inserts one batch row for this wallet and yields its row ID; SQLiteDatabase.insert returns
     * -1 when the insert fails.
     */
    public FutureTask<Long> batchInsert(BatchEntity entity, Consumer<Long> callback) {
        final FutureTask<Long> futureTask = new FutureTask<>(
                () -> {
                    long execute = getWritableDatabase().insert(
                            "BATCH",
                            null,
                            entity.toContentValuesForNewInsert(mWalletId)
                    );

                    // The callback runs on the main thread after the insert has finished and gets
                    // the same row ID as the Future. A null callback is skipped.
                    new Handler(Looper.getMainLooper()).post(
                            () -> {
                                if (callback != null) {
                                    callback.accept(execute);
                                }
                            }
                    );

                    return execute;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * 查询批次码表
     * 只展示未失效的
     */
    public Future<List<BatchEntity>> batchListByNonInvalid(
            final int limit,
            final boolean liveOnly,
            final boolean aesc
    ) {
        // Lists this wallet's batches whose USAGE_STATUS is not INVALID. When liveOnly is set, it
        // keeps only batches whose EXPIRE_TIME is later than now. Rows are ordered by CREATE_TIME,
        // ascending when aesc is true and descending otherwise.
        final FutureTask<List<BatchEntity>> futureTask = new FutureTask<List<BatchEntity>>(
                () -> {
                    StringBuilder rawQuery = new StringBuilder();

                    rawQuery.append("SELECT ");

                    // The select list follows the declaration order of the BatchColumns constants,
                    // each written in its string form and backquoted, and BatchEntity is built
                    // from the cursor positioned on each row.
                    BatchColumns[] columns = BatchColumns.class.getEnumConstants();

                    for (int i = 0; i < columns.length; i++) {
                        BatchColumns column = columns[i];

                        rawQuery.append("`");
                        rawQuery.append(column);
                        rawQuery.append("`");

                        if (i < columns.length - 1) {
                            rawQuery.append(",");
                        }
                    }

                    rawQuery.append(" FROM `");
                    rawQuery.append("BATCH");
                    rawQuery.append("`");
                        // The liveOnly form adds one extra placeholder for the expiry bound, so
                        // the argument array bound below must have three entries instead of two.
                        rawQuery.append(
                                liveOnly ?
                                        String.format(" WHERE `%s`=? AND `%s`>? AND `%s`!=?",
                                                BatchColumns.WALLET_ID,
                                                BatchColumns.EXPIRE_TIME,
                                                BatchColumns.USAGE_STATUS
                                        ) :
                                        String.format(" WHERE `%s`=? AND `%s`!=?",
                                                BatchColumns.WALLET_ID,
                                                BatchColumns.USAGE_STATUS
                                        )
                        );

                    rawQuery.append(" ORDER BY `");
                    rawQuery.append(BatchColumns.CREATE_TIME);
                    rawQuery.append(
                            aesc ? "` ASC " : "` DESC "
                    );

                    // A limit of zero or less adds no LIMIT clause and returns every matching row.
                    // For example, 5 appends " LIMIT 5".
                    if (limit > 0) {
                        rawQuery.append(" LIMIT ");
                        rawQuery.append(limit);
                    }

                    List<BatchEntity> result = new ArrayList<>();

                    Cursor query = null;

                    try {
                        // The argument order matches the placeholders: wallet, then the formatted
                        // now (liveOnly only), then the INVALID status value.
                        query = liveOnly ?
                                getWritableDatabase().rawQuery(rawQuery.toString(),
                                        new String[]{mWalletId, currentTimeMillis(), String.valueOf(BatchStatus.INVALID.getStatus())}) :
                                getWritableDatabase().rawQuery(rawQuery.toString(),
                                        new String[]{mWalletId, String.valueOf(BatchStatus.INVALID.getStatus())})
                        ;

                        while (query != null && query.moveToNext()) {
                            result.add(new BatchEntity(query));
                        }
                    } catch (Exception e) {
                        // Errors are printed and swallowed, so the Future completes with whatever
                        // rows were read before the failure, possibly an empty list.
                        e.printStackTrace();
                    } finally {
                        ObjectX.autoClose(query);
                    }

                    return result;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * 查询现有的全部批次码
     */
    public Future<List<BatchEntity>> batchTableFetchList(
            final int limit,
            boolean liveOnly,
            final boolean aesc
    ) {
        // Same as batchListByNonInvalid but with no status filter, so batches of every status are
        // listed. liveOnly still keeps only rows whose EXPIRE_TIME is later than now.
        final FutureTask<List<BatchEntity>> futureTask = new FutureTask<>(
                () -> {

                    StringBuilder rawQuery = new StringBuilder();

                    rawQuery.append("SELECT ");

                    BatchColumns[] columns = BatchColumns.class.getEnumConstants();

                    for (int i = 0; i < columns.length; i++) {
                        BatchColumns column = columns[i];

                        rawQuery.append("`");
                        rawQuery.append(column);
                        rawQuery.append("`");

                        if (i < columns.length - 1) {
                            rawQuery.append(",");
                        }
                    }

                    rawQuery.append(" FROM `");
                    rawQuery.append("BATCH");
                    rawQuery.append("`");

                    // The expiry bound is compared as text, which works only because DATE_FORMAT
                    // produces fixed-width, zero-padded values.
                    rawQuery.append(
                            liveOnly ?
                                    String.format(" WHERE `%s`=? AND `%s`>?",
                                            BatchColumns.WALLET_ID,
                                            BatchColumns.EXPIRE_TIME
                                    ) :
                                    String.format(" WHERE `%s`=?",
                                            BatchColumns.WALLET_ID
                                    )
                    );

                    rawQuery.append(" ORDER BY `");
                    rawQuery.append(BatchColumns.CREATE_TIME);
                    rawQuery.append(
                            aesc ? "` ASC " : "` DESC "
                    );

                    if (limit > 0) {
                        rawQuery.append(" LIMIT ");
                        rawQuery.append(limit);
                    }

                    List<BatchEntity> result = new ArrayList<>();

                    Cursor query = null;

                    try {
                        // The liveOnly form binds two arguments, wallet then now; the other form
                        // binds only the wallet.
                        query = liveOnly ?
                                getWritableDatabase().rawQuery(rawQuery.toString(),
                                        new String[]{mWalletId, currentTimeMillis()}) :
                                getWritableDatabase().rawQuery(rawQuery.toString(),
                                        new String[]{mWalletId})
                        ;

                        while (query != null && query.moveToNext()) {
                            result.add(new BatchEntity(query));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ObjectX.autoClose(query);
                    }

                    return result;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }


    // 批次码表里最后一条码距离过期还有5分钟
    public Future<Boolean> batchTableHas5MinLastExpireTime() {
        // Yields true when this wallet's newest batch, by CREATE_TIME, expires in less than five
        // minutes or has already expired. It also yields true when there is no batch or any step
        // fails.
        final FutureTask<Boolean> futureTask = new FutureTask<>(
                () -> {
                    // 最近一次的批次码
                    Cursor cursor = null;
                    // Only the single most recently created batch is examined, not the one with
                    // the latest expiry.
                    String rawQuery = String.format("SELECT * FROM `%s` WHERE `%s`=? ORDER BY `%s` DESC LIMIT 1",
                            "BATCH",
                            BatchColumns.WALLET_ID,
                            BatchColumns.CREATE_TIME
                    );

                    try {
                        cursor = getWritableDatabase().rawQuery(rawQuery, new String[]{mWalletId});

                        if (cursor != null && cursor.moveToNext()) {
                            final BatchEntity batchEntity = new BatchEntity(cursor);

                            // 最后一张码失效时间
                            final Date lastBatchExpireTimeDate = DATE_FORMAT.getValue().parse(batchEntity.getExpireTime());
                            // A null parse result becomes 0, which makes the gap negative and the
                            // result true.
                            final long lastBatchExpireTime = lastBatchExpireTimeDate == null ? 0 : lastBatchExpireTimeDate.getTime();

                            // 当前时间
                            final Date currentDate =DATE_FORMAT.getValue().parse(currentTimeMillis());
                            // Parsing the formatted current time drops milliseconds, so both sides
                            // have the same one-second resolution as the stored expiry.
                            final long currentTime = currentDate.getTime();


                            // Five minutes is 300000 ms. For example, an expiry 240000 ms away
                            // gives true (240000 < 300000), while one 600000 ms away gives false.
                            return lastBatchExpireTime - currentTime < 5 * 60 * 1000;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ObjectX.autoClose(cursor);
                    }

                    // Reached when the query finds no batch row or an exception was caught,
                    // including a parse failure of the stored expiry text.
                    return true;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * Sets the usage status and update time on one batch row matching this wallet and batchId, and
     * yields the number of rows changed (0 if none match).
     */
    public Future<Integer> batchUpdateStatus(BatchStatus batchStatus, String batchId) {
        final FutureTask<Integer> futureTask = new FutureTask<>(
                () -> {
                    final ContentValues values = new ContentValues();
                    values.put(PaycodeColumns.USAGE_STATUS.name(), batchStatus.getStatus());
                    values.put(PaycodeColumns.UPDATE_TIME.name(), currentTimeMillis());

                    return getWritableDatabase().update(
                            "BATCH",
                            values,
                            String.format("%s=? AND `%s`=?", BatchColumns.WALLET_ID, BatchColumns.BATCH_ID),
                            new String[]{mWalletId, batchId}
                    );
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * SQLiteDatabase transactions belong to the thread that begins them. Since every task runs on
     * the one background thread, a transaction started here covers the writes queued after it
     * until endTransaction. The expected order is beginTransaction, writes,
     * setTransactionSuccessful, endTransaction.
     */
    public Future<Integer> beginTransaction() {
        final FutureTask<Integer> futureTask = new FutureTask<Integer>(
                () -> {
                    getWritableDatabase().beginTransaction();
                    return 0;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * Deletes every card row of this wallet and yields the number of rows removed.
     */
    public FutureTask<Integer> cardClearRecord() {
        final FutureTask<Integer> futureTask = new FutureTask<Integer>(
                () -> {
                    return getWritableDatabase().delete(
                            "CARD",
                            String.format("`%s`=?", CardColumns.WALLET_ID),
                            new String[]{mWalletId}
                    );
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * Inserts each card for this wallet in list order. It yields row IDs in the same order, with
     * -1 for any row the insert rejected.
     */
    public FutureTask<List<Long>> cardInsert(List<CardBean> cardList, Consumer<List<Long>> callback) {
        final FutureTask<List<Long>> futureTask = new FutureTask<List<Long>>(
                () -> {
                    final SQLiteDatabase writableDatabase = getWritableDatabase();

                    final List<Long> resultList = new ArrayList<>();

                    for (CardBean card : cardList) {
                        long insert = writableDatabase.insert("CARD", null, card.toContentValuesForNewInsert(mWalletId));
                        resultList.add(insert);
                    }

                    // The callback is handed the full ID list on the main thread only after every
                    // card has been inserted.
                    new Handler(Looper.getMainLooper()).post(() -> ObjectX.safeRun(callback, it -> { it.accept(resultList); }));

                    return resultList;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * Stops queued database work for all wallets, since the handler and pending set are static,
     * then closes this instance's database handle.
     */
    public void dispose() {
        // Removes every message still queued on the background thread, so those tasks will never
        // run.
        ASYNC_HANDLER.removeCallbacksAndMessages(null);
        synchronized (PENDING_TASKS) {
            // Removed tasks would otherwise leave callers blocked in get() forever. Cancelling
            // makes get() throw CancellationException instead. cancel(false) does not interrupt a
            // task that is already running.
            for (Future<?> task : PENDING_TASKS) {
                task.cancel(false);
            }
            PENDING_TASKS.clear();
        }
        new Handler(Looper.getMainLooper()).removeCallbacksAndMessages(null);
        // The field is not set to null here. getInstance detects the closed handle and clears it
        // so the database can be reopened.
        ObjectX.autoClose(mSQLiteDatabase);
    }

    /**
     * Ends the transaction on the background thread. Android commits it only if
     * setTransactionSuccessful was called in between; otherwise the writes are rolled back.
     */
    public Future<Integer> endTransaction() {
        final FutureTask<Integer> futureTask = new FutureTask<Integer>(
                () -> {
                    getWritableDatabase().endTransaction();
                    return 0;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * Lists this wallet's cards with all CardColumns fields, most recently used first
     * (LAST_USE_TIME descending).
     */
    public Future<List<CardBean>> getCardList() {
        final FutureTask<List<CardBean>> futureTask = new FutureTask<>(
                () -> {
                    StringBuilder rawQuery = new StringBuilder();

                    rawQuery.append("SELECT ");

                    CardColumns[] columns = CardColumns.class.getEnumConstants();

                    for (int i = 0; i < columns.length; i++) {
                        CardColumns column = columns[i];

                        rawQuery.append("`");
                        rawQuery.append(column);
                        rawQuery.append("`");

                        if (i < columns.length - 1) {
                            rawQuery.append(",");
                        }
                    }

                    rawQuery.append(" FROM `");
                    rawQuery.append("CARD");
                    rawQuery.append("`");
                    // The fixed locale only affects how the format string is rendered; the wallet
                    // value is still bound as a parameter.
                    rawQuery.append(String.format(Locale.CHINA, " WHERE `%s`=?", CardColumns.WALLET_ID));
                    rawQuery.append(" ORDER BY `").append(CardColumns.LAST_USE_TIME).append("` DESC ");

                    List<CardBean> result = new ArrayList<>();

                    Cursor query = null;

                    try {
                        query = getWritableDatabase().rawQuery(rawQuery.toString(),
                                new String[]{mWalletId});

                        while (query != null && query.moveToNext()) {
                            result.add(new CardBean(query));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ObjectX.autoClose(query);
                    }

                    return result;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * Finds this wallet's codes whose status is not USAGE and whose EXPIRE_TIME is earlier than
     * now, then marks them INVALID with a fresh update time. It yields the number of rows changed.
     */
    public Future<Integer> paycodeCheckExpireTime() {
        final FutureTask<Integer> futureTask = new FutureTask<Integer>(
                () -> {
                    String rawQuery = String.format("SELECT `%s` FROM `%s` WHERE `%s`=? AND `%s`!=? AND `%s`<?",
                            PaycodeColumns.ID,
                            "PAYCODE",
                            PaycodeColumns.WALLET_ID,
                            PaycodeColumns.USAGE_STATUS,
                            PaycodeColumns.EXPIRE_TIME
                    );

                    // The current time is captured once, so every row is compared against the same
                    // instant.
                    String currentDate = PaycodeSQLit.currentTimeMillis();

                    Cursor query = getWritableDatabase().rawQuery(
                            rawQuery,
                            new String[]{
                                    mWalletId,
                                    String.valueOf(PaycodeStatus.USAGE.getStatus()),
                                    currentDate,
                            }
                    );

                    List<String> idList = new ArrayList<>();

                    while (query != null && query.moveToNext()) {
                        idList.add(query.getString(query.getColumnIndexOrThrow(PaycodeColumns.ID.name())));
                    }

                    // When nothing has expired, the method returns without running an UPDATE.
                    if (idList.isEmpty()) {
                        return 0;
                    }

                    ContentValues values = new ContentValues();
                    values.put(PaycodeColumns.UPDATE_TIME.name(), currentTimeMillis());
                    values.put(PaycodeColumns.USAGE_STATUS.name(), PaycodeStatus.INVALID.getStatus());

                    StringBuilder stringBuilder = new StringBuilder();

                    // One placeholder per collected ID; for example, two IDs give "?,?".
                    for (int i = 0; i < idList.size(); i++) {
                        if (i < idList.size() - 1) {
                            stringBuilder.append("?,");
                        } else {
                            stringBuilder.append("?");
                        }
                    }

                    // The update matches only on the collected IDs, and the ID values themselves
                    // are the bind arguments.
                    return getWritableDatabase().update(
                            "PAYCODE",
                            values,
                            String.format("`%s` IN(%s)", PaycodeColumns.ID, stringBuilder.toString()),
                            idList.toArray(new String[0])
                    );
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * Deletes every payment-code row of this wallet and yields the number of rows removed.
     */
    public FutureTask<Integer> paycodeClearRecord() {
        final FutureTask<Integer> futureTask = new FutureTask<Integer>(
                () -> {
                    return  getWritableDatabase().delete(
                            "PAYCODE",
                            String.format("`%s`=?", PaycodeColumns.WALLET_ID),
                            new String[]{mWalletId}
                    );
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * Counts this wallet's codes in the given batch, whatever their status. It yields 0 when the
     * query fails.
     */
    public Future<Integer> paycodeCountByBatchId(String batchId) {
        final FutureTask<Integer> futureTask = new FutureTask<Integer>(
                () -> {
                    Cursor cursor = null;

                    try {
                        String rawQuery = "SELECT COUNT(`"+PaycodeColumns.ID+"`) FROM PAYCODE" + String.format(
                                " WHERE `%s`=? AND `%s`=?",
                                PaycodeColumns.WALLET_ID,
                                PaycodeColumns.BATCH_ID
                        );

                        cursor = getWritableDatabase().rawQuery(rawQuery, new String[]{mWalletId, batchId});

                        if (cursor != null && cursor.moveToNext()) {
                            // Without an alias, SQLite names the result column with the expression
                            // text, so the lookup uses the same COUNT(`ID`) text as the SELECT.
                            return cursor.getInt(cursor.getColumnIndexOrThrow(String.format("COUNT(`%s`)", PaycodeColumns.ID)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ObjectX.autoClose(cursor);
                    }

                    return 0;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * Single-condition form: it matches USAGE_STATUS equal to, or when negate is true not equal
     * to, the given status, with no expiry filter.
     */
    public Future<Integer> paycodeCountByBatchIdWithStatus(String batchId, PaycodeStatus status, boolean negate) {
        return paycodeCountByBatchIdWithStatus(
            batchId,
            new PaycodeStatusWhere(status, negate),
            null,
            false
        );
    }

    /**
     * Counts this wallet's codes in a batch whose USAGE_STATUS meets the status condition and, if
     * given, the orStatus condition. When excludeExpire is true, it also keeps only codes whose
     * EXPIRE_TIME is later than now.
     */
    public Future<Integer> paycodeCountByBatchIdWithStatus(String batchId, PaycodeStatusWhere status, PaycodeStatusWhere orStatus, boolean excludeExpire) {
        // The check runs before anything is queued, so the exception is thrown to the caller
        // directly rather than through the Future.
        if (status == null) {
            throw new NullPointerException("查询条件不能是空");
        }

        final FutureTask<Integer> futureTask = new FutureTask<Integer>(
                () -> {
                    Cursor cursor = null;

                    try {
                        String where = String.format(
                                " WHERE `%s`=? AND ",
                                PaycodeColumns.WALLET_ID
                        );

                        // Each branch joins the two status conditions with AND, using = or !=
                        // according to each one's isNegate. For example, status negated and
                        // orStatus not negated give "`BATCH_ID`=? AND `USAGE_STATUS`!=? AND
                        // `USAGE_STATUS`=?". With orStatus null, one of the last two branches
                        // always applies.
                        if (status.isNegate() && orStatus != null && orStatus.isNegate()) {
                            where = String.format(
                                    " %s `%s`=? AND `%s`!=? AND `%s`!=?",
                                    where,
                                    PaycodeColumns.BATCH_ID,
                                    PaycodeColumns.USAGE_STATUS,
                                    PaycodeColumns.USAGE_STATUS
                            );
                        } else if (!status.isNegate() && orStatus != null && !orStatus.isNegate()) {
                            where = String.format(
                                    " %s `%s`=? AND `%s`=? AND `%s`=?",
                                    where,
                                    PaycodeColumns.BATCH_ID,
                                    PaycodeColumns.USAGE_STATUS,
                                    PaycodeColumns.USAGE_STATUS
                            );
                        } else if (!status.isNegate() && orStatus != null && orStatus.isNegate()) {
                            where = String.format(
                                    " %s `%s`=? AND `%s`=? AND `%s`!=?",
                                    where,
                                    PaycodeColumns.BATCH_ID,
                                    PaycodeColumns.USAGE_STATUS,
                                    PaycodeColumns.USAGE_STATUS
                            );
                        } else if (status.isNegate() && orStatus != null && !orStatus.isNegate()) {
                            where = String.format(
                                    " %s `%s`=? AND `%s`!=? AND `%s`=?",
                                    where,
                                    PaycodeColumns.BATCH_ID,
                                    PaycodeColumns.USAGE_STATUS,
                                    PaycodeColumns.USAGE_STATUS
                            );
                        } else if (status.isNegate()) {
                            where = String.format(
                                    " %s `%s`=? AND `%s`!=?",
                                    where,
                                    PaycodeColumns.BATCH_ID,
                                    PaycodeColumns.USAGE_STATUS
                            );
                        } else if (!status.isNegate()) {
                            where = String.format(
                                    " %s `%s`=? AND `%s`=?",
                                    where,
                                    PaycodeColumns.BATCH_ID,
                                    PaycodeColumns.USAGE_STATUS
                            );
                        }

                        // The expiry bound goes last in the SQL, matching its place as the last
                        // bind argument.
                        if (excludeExpire) {
                            where = String.format(
                                    "%s AND `%s`>?",
                                    where,
                                    PaycodeColumns.EXPIRE_TIME
                            );
                        }


                        String rawQuery = "SELECT COUNT(`"+PaycodeColumns.ID+"`) FROM PAYCODE" + where;
                        List<String> whereArgs = new ArrayList<>();

                        // Arguments are added in placeholder order: wallet, batch, status,
                        // orStatus if present, then now if excludeExpire. The list length
                        // therefore always matches the clause chosen above.
                        whereArgs.add(mWalletId);
                        whereArgs.add(batchId);
                        whereArgs.add(String.valueOf(status.getStatus().getStatus()));

                        if (orStatus != null) {
                            whereArgs.add(String.valueOf(orStatus.getStatus().getStatus()));
                        }

                        if (excludeExpire) {
                            whereArgs.add(currentTimeMillis());
                        }

                        cursor = getWritableDatabase().rawQuery(rawQuery, whereArgs.toArray(new String[0]));

                        if (cursor != null && cursor.moveToNext()) {
                            return cursor.getInt(cursor.getColumnIndexOrThrow(String.format("COUNT(`%s`)", PaycodeColumns.ID)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ObjectX.autoClose(cursor);
                    }

                    return 0;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * 查询码展示在外面的个数
     */
    public Future<Long> paycodeCountByDisplay() {
        // Counts this wallet's codes in DISPLAY status whose EXPIRE_TIME is at or after now. The
        // count comes back as a Long, and 0 if the query fails.
        final FutureTask<Long> futureTask = new FutureTask<Long>(
                () -> {
                    Cursor cursor = null;

                    try {
                        String where = String.format(
                                " WHERE `%s`=? AND `%s`=? AND `%s`>=?",
                                PaycodeColumns.WALLET_ID,
                                PaycodeColumns.USAGE_STATUS,
                                PaycodeColumns.EXPIRE_TIME
                        );

                        String rawQuery = "SELECT COUNT(`"+PaycodeColumns.ID+"`) FROM PAYCODE" + where;

                        String currentDate = PaycodeSQLit.currentTimeMillis();

                        cursor = getWritableDatabase().rawQuery(rawQuery, new String[]{
                                mWalletId,
                                String.valueOf(PaycodeStatus.DISPLAY.getStatus()),
                                currentDate
                        });

                        if (cursor != null && cursor.moveToNext()) {
                            return cursor.getLong(cursor.getColumnIndexOrThrow(String.format("COUNT(`%s`)", PaycodeColumns.ID)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ObjectX.autoClose(cursor);
                    }

                    return 0L;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }


    /**
     * 查询未使用并且未失效的个数
     */
    public Future<Long> paycodeCountByNonUsageWithNonInvalid() {
        // Counts this wallet's codes that are neither INVALID nor USAGE and whose EXPIRE_TIME is
        // at or after now. The two != conditions on the same column are joined with AND, so both
        // statuses are excluded.
        final FutureTask<Long> futureTask = new FutureTask<Long>(
                () -> {
                    Cursor cursor = null;

                    try {
                        String where = String.format(
                                " WHERE `%s`=? AND `%s`!=? AND `%s`!=? AND `%s`>=?",
                                PaycodeColumns.WALLET_ID,
                                PaycodeColumns.USAGE_STATUS,
                                PaycodeColumns.USAGE_STATUS,
                                PaycodeColumns.EXPIRE_TIME
                        );

                        String rawQuery = "SELECT COUNT(`"+PaycodeColumns.ID+"`) FROM PAYCODE" + where;

                        String currentDate = PaycodeSQLit.currentTimeMillis();

                        cursor = getWritableDatabase().rawQuery(rawQuery, new String[]{
                                mWalletId,
                                String.valueOf(PaycodeStatus.INVALID.getStatus()),
                                String.valueOf(PaycodeStatus.USAGE.getStatus()),
                                currentDate
                        });

                        if (cursor != null && cursor.moveToNext()) {
                            return cursor.getLong(cursor.getColumnIndexOrThrow(String.format("COUNT(`%s`)", PaycodeColumns.ID)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ObjectX.autoClose(cursor);
                    }

                    return 0L;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * Deletes the code with this row ID without filtering by wallet, and yields 0 or 1.
     */
    public Future<Integer> paycodeDeleteById(long id) {
        final FutureTask<Integer> futureTask = new FutureTask<Integer>(
                () -> {
                    return  getWritableDatabase().delete(
                            "PAYCODE",
                            String.format("`%s`=?", PaycodeColumns.ID),
                            new String[]{
                                    String.valueOf(id),
                            }
                    );


                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * Keeps the default mode, which deletes by batch ID only.
     */
    public FutureTask<Integer> paycodeDeleteInvalid(final String... batchIds) {
        return paycodeDeleteInvalid(false, batchIds);
    }

    /**
     * When allDelete is true, it deletes this wallet's codes whose status is not DISPLAY, limited
     * to the given batches if any are non-empty. When allDelete is false, it deletes every code in
     * the given batches regardless of wallet or status.
     */
    public FutureTask<Integer> paycodeDeleteInvalid(boolean allDelete, final String... batchIds) {
        final FutureTask<Integer> futureTask = new FutureTask<Integer>(
                () -> {
                    final List<String> args = new ArrayList<>();
                    StringBuilder questionMark = new StringBuilder();

                    // Null and empty IDs are skipped, so placeholders and arguments stay paired.
                    // For example, ["a", "", "b"] gives "?,?" and [a, b].
                    for (int i = 0; i < batchIds.length; i++) {
                        if (!TextUtils.isEmpty(batchIds[i])) {
                            if (questionMark.length() > 0) {
                                questionMark.append(",");
                            }
                            questionMark.append("?");

                            args.add(batchIds[i]);
                        }
                    }

                    // With no usable batch IDs, the allDelete path covers the whole wallet instead
                    // of deleting nothing.
                    if (allDelete) {
                        String where;

                        // 删除所有已失效了码或者未展示在外面的码
                        if (args.size() > 0) {
                            where = String.format(

                                    "`%s`=? AND `%s`!=? AND `%s` IN(%s)",

                                    PaycodeColumns.WALLET_ID,

                                    PaycodeColumns.USAGE_STATUS,

                                    PaycodeColumns.BATCH_ID,

                                    questionMark.toString()
                            );
                        } else {
                            // 要移除所有的已失效的码

                            where = String.format("`%s`=? AND `%s`!=?",
                                    PaycodeColumns.WALLET_ID,
                                    PaycodeColumns.USAGE_STATUS
                            );

                        }

                        // Wallet and the DISPLAY status are inserted at positions 0 and 1 so they
                        // precede the batch IDs, matching the placeholder order; [a, b] becomes
                        // [wallet, DISPLAY, a, b].
                        args.add(0, mWalletId);
                        args.add(1, String.valueOf(PaycodeStatus.DISPLAY.getStatus()));

                        return getWritableDatabase().delete(
                                "PAYCODE",
                                where,
                                args.toArray(new String[0])
                        );
                    } else if (args.size() > 0) {

                        // This path has no wallet or status condition and removes all codes in the
                        // listed batches.
                        String where = String.format("`%s` IN(%s)",PaycodeColumns.BATCH_ID, questionMark.toString());

                        return  getWritableDatabase().delete(
                                "PAYCODE",
                                where,
                                args.toArray(new String[0])
                        );
                    }

                    // Reached when allDelete is false and every batch ID was empty; no query runs.
                    return 0;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * 展示在外面的码, 根据批次码查询
     */
    public Future<PaycodeEntity> paycodeDisplayByBatchId(String batchId) {
        // Picks the code to show for a batch. First it takes the newest unexpired DISPLAY code of
        // this wallet and batch; failing that, the oldest unexpired UNUSED code. It yields null
        // when neither exists or a query fails.
        final FutureTask<PaycodeEntity> futureTask = new FutureTask<PaycodeEntity>(
                () -> {
                    // An empty or null batch ID yields null without touching the database.
                    if (TextUtils.isEmpty(batchId)) {
                        return null;
                    }

                    String rawQuery = String.format(
                            "SELECT * FROM `%s` WHERE `%s`=? AND `%s`=? AND `%s`=? AND `%s`>? ORDER BY `%s` DESC LIMIT 1",

                            "PAYCODE",

                            // 钱包ID
                            PaycodeColumns.WALLET_ID,

                            // 批次码ID
                            PaycodeColumns.BATCH_ID,

                            // 码已展示状态
                            PaycodeColumns.USAGE_STATUS,

                            // 未过期
                            PaycodeColumns.EXPIRE_TIME,

                            // 创建时间
                            PaycodeColumns.CREATE_TIME
                    );

                    Cursor cursor = null;

                    try {
                        cursor = getWritableDatabase().rawQuery(rawQuery,
                                new String[]{mWalletId, batchId, String.valueOf(PaycodeStatus.DISPLAY.getStatus()), currentTimeMillis()});

                        // A code already on display takes priority, so the code being shown stays
                        // the same between calls.
                        if (cursor != null && cursor.moveToNext()) {
                            return new PaycodeEntity(cursor);
                        }

                        rawQuery = String.format(
                                "SELECT * FROM `%s` WHERE `%s`=? AND `%s`=? AND `%s`=? AND `%s`>? ORDER BY `%s` ASC LIMIT 1",

                                "PAYCODE",

                                // 钱包ID
                                PaycodeColumns.WALLET_ID,

                                // 批次码ID
                                PaycodeColumns.BATCH_ID,

                                // 码未使用状态
                                PaycodeColumns.USAGE_STATUS,

                                // 未过期
                                PaycodeColumns.EXPIRE_TIME,

                                // 创建时间
                                PaycodeColumns.CREATE_TIME
                        );

                        // The first cursor is closed before the variable is reused, because the
                        // finally block only closes the last cursor assigned.
                        ObjectX.autoClose(cursor);

                        // The fallback sorts by CREATE_TIME ascending, so the oldest unused code
                        // in the batch is chosen next.
                        cursor = getWritableDatabase().rawQuery(rawQuery, new String[]{mWalletId, batchId, String.valueOf(PaycodeStatus.UNUSED.getStatus()), currentTimeMillis()});

                        if (cursor != null && cursor.moveToNext()) {
                            return new PaycodeEntity(cursor);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ObjectX.autoClose(cursor);
                    }

                    return null;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * Inserts each code in list order and hands the row IDs (-1 for a rejected row) to the
     * callback on the main thread. The Future carries no value and only marks completion.
     */
    public FutureTask<Void> paycodeInsert(List<PaycodeEntity> list, Consumer<List<Long>> callback) {
        final FutureTask<Void> futureTask = new FutureTask<Void>(
                () -> {
                    final SQLiteDatabase writableDatabase = getWritableDatabase();

                    final List<Long> resultList = new ArrayList<>();

                    for (PaycodeEntity card : list) {
                        // The row values come from the entity alone; no wallet ID is passed in,
                        // unlike the batch and card inserts.
                        long insert = writableDatabase.insert("PAYCODE", null, card.toContentValuesForNewInsert());
                        resultList.add(insert);
                    }

                    new Handler(Looper.getMainLooper()).post(() -> callback.accept(resultList));

                    return null;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * 查询码表
     * 获取未失效，未使用的码
     */
    public Future<List<PaycodeEntity>> paycodeListByOrderAesWithNonUsageWithNonInvalid(final int limit) {
        // Lists this wallet's codes that are neither USAGE nor INVALID and whose EXPIRE_TIME is at
        // or after now. A positive limit caps the number of rows.
        final FutureTask<List<PaycodeEntity>> futureTask = new FutureTask<>(
                () -> {
                    StringBuilder rawQuery = new StringBuilder();

                    rawQuery.append("SELECT ");

                    PaycodeColumns[] columns = PaycodeColumns.class.getEnumConstants();

                    for (int i = 0; i < columns.length; i++) {
                        PaycodeColumns column = columns[i];

                        rawQuery.append("`");
                        rawQuery.append(column);
                        rawQuery.append("`");

                        if (i < columns.length - 1) {
                            rawQuery.append(",");
                        }
                    }

                    rawQuery.append(" FROM ");
                    rawQuery.append("PAYCODE");
                    rawQuery.append("");
                    rawQuery.append(
                            String.format(" WHERE `%s`=? AND `%s`!=? AND `%s`!=? AND `%s`>=?",
                                    PaycodeColumns.WALLET_ID,
                                    PaycodeColumns.USAGE_STATUS,
                                    PaycodeColumns.USAGE_STATUS,
                                    PaycodeColumns.EXPIRE_TIME
                            )
                    );

                    // Ordering by row ID ascending returns the codes in insertion order, oldest
                    // first.
                    rawQuery.append(" ORDER BY `");
                    rawQuery.append(PaycodeColumns.ID);
                    rawQuery.append(
                            "` ASC "
                    );

                    if (limit > 0) {
                        rawQuery.append(" LIMIT ");
                        rawQuery.append(limit);
                    }

                    List<PaycodeEntity> result = new ArrayList<>();

                    Cursor query = null;

                    try {
                        query =
                                getWritableDatabase().rawQuery(rawQuery.toString(), new String[]{
                                        mWalletId,
                                        String.valueOf(PaycodeStatus.USAGE.getStatus()),
                                        String.valueOf(PaycodeStatus.INVALID.getStatus()),
                                        currentTimeMillis()
                                })
                        ;

                        // Each row becomes a PaycodeEntity read from the cursor; on error the rows
                        // gathered so far are returned.
                        while (query != null && query.moveToNext()) {
                            result.add(new PaycodeEntity(query));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ObjectX.autoClose(query);
                    }

                    return result;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * Sets the status and update time of the code with this row ID, without filtering by wallet,
     * and yields the number of rows changed.
     */
    public Future<Integer> paycodeUpdateById(PaycodeStatus status, long id) {
        final FutureTask<Integer> futureTask = new FutureTask<>(
                () -> {
                    final ContentValues values = new ContentValues();
                    values.put(PaycodeColumns.USAGE_STATUS.name(), status.getStatus());
                    values.put(PaycodeColumns.UPDATE_TIME.name(), currentTimeMillis());

                    return getWritableDatabase().update(
                            "PAYCODE",
                            values,
                            String.format("`%s`=?", PaycodeColumns.ID),
                            new String[]{String.valueOf(id)}
                    );
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * Runs the same update as paycodeUpdateById: it sets status and update time by row ID, with no
     * condition on the current status.
     */
    public Future<Integer> paycodeUpdateByIdWithStatus(PaycodeStatus status, long id) {
        final FutureTask<Integer> futureTask = new FutureTask<>(
                () -> {
                    final ContentValues values = new ContentValues();
                    values.put(PaycodeColumns.USAGE_STATUS.name(), status.getStatus());
                    values.put(PaycodeColumns.UPDATE_TIME.name(), currentTimeMillis());

                    return getWritableDatabase().update(
                            "PAYCODE",
                            values,
                            String.format("`%s`=?", PaycodeColumns.ID),
                            new String[]{String.valueOf(id)}
                    );
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * 将外面展示的码，标记为失效状态
     */
    public Future<Integer> paycodeUpdateDisplayToInvalid() {
        // Moves every DISPLAY code of this wallet to INVALID and stamps the update time, whether
        // or not the code has expired.
        final FutureTask<Integer> futureTask = new FutureTask<>(
                () -> {
                    final ContentValues values = new ContentValues();
                    values.put(PaycodeColumns.USAGE_STATUS.name(), PaycodeStatus.INVALID.getStatus());
                    values.put(PaycodeColumns.UPDATE_TIME.name(), currentTimeMillis());

                    return getWritableDatabase().update(
                            "PAYCODE",
                            values,
                            String.format("`%s`=? AND `%s`=?", PaycodeColumns.WALLET_ID, PaycodeColumns.USAGE_STATUS),
                            new String[]{
                                    mWalletId,
                                    String.valueOf(PaycodeStatus.DISPLAY.getStatus())
                            }
                    );
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }

    /**
     * Marks the open transaction on the background thread for commit. It must be queued after
     * beginTransaction and before endTransaction, and any write queued after it but before
     * endTransaction is still part of that transaction.
     */
    public Future<Integer> setTransactionSuccessful() {
        final FutureTask<Integer> futureTask = new FutureTask<Integer>(
                () -> {
                    getWritableDatabase().setTransactionSuccessful();
                    return 0;
                }
        );

        ASYNC_HANDLER.post(futureTask);
        return futureTask;
    }
}
