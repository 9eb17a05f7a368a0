/*
 * Keeps per-platform, per-day counters of ad requests and results in a SQLite table, and uses them
 * to remove limited ad sources from a slot configuration. recordEvent bumps the counter that
 * matches an ImpressionEvent code and writes it back. filterAd and filterLimited read the same
 * counters to drop sources whose counts reached their caps or whose limitUntil time is still
 * ahead. ImpressionDatabase keeps one in-memory counter per platform id, loaded lazily from the
 * table for today's date and replaced when the date changes. Every write goes through a
 * single-thread executor while the caller waits.
 */
package com.zj.zjsdkplug.internal.report;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Pair;

import com.zj.zjsdkplug.internal.config.AdGroupConfig;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.core.AdConfigManager;
import com.zj.zjsdkplug.internal.counter.ImpressionCounter;
import com.zj.zjsdkplug.internal.errorcode.ErrorCodeDispatcher;
import com.zj.zjsdkplug.internal.limit.LimitChecker;
import com.zj.zjsdkplug.internal.limit.LimitUpdater;
import com.zj.zjsdkplug.internal.log.DateUtils;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.NamedThreadFactory;
import com.zj.zjsdkplug.internal.version.SdkVersions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImpressionLimiter {
    private static final String TAG = "AIF";

    /**
     * Sources whose type SdkVersions does not support are dropped without setting the flag. The
     * returned flag is true only if a supported source was removed for being limited.
     */
    private static Pair<Boolean, LinkedList<AdSourceConfig>> filterLimited(LinkedList<AdSourceConfig> sources) {
        boolean f = false;
        LinkedList<AdSourceConfig> list = new LinkedList<>();
        for (AdSourceConfig source : sources) {
            if (SdkVersions.getInstance().isSupported(source.type)) {
                // 从数据库里面取对应的请求次数
                Pair<Boolean, ImpressionCounter> pair = ImpressionDatabase.getCounter(ImpressionDatabase.getInstance(), source.platform);
                // A counter that was just created (first is true: no row, or a new day) is never
                // treated as limited. Otherwise the source is dropped if LimitChecker says so, if
                // limitUntil lies in the future, or if a positive cap is reached: showRate against
                // start, maxCount against load, delay against show, retry against finish. For
                // example, maxCount 5 with load 5 drops the source, while maxCount 0 turns that
                // cap off.
                if (!pair.first && (LimitChecker.isLimited(source, pair.second) || pair.second.limitUntil > System.currentTimeMillis() || (source.showRate > 0 && source.showRate <= pair.second.start) || (source.maxCount > 0 && source.maxCount <= pair.second.load) || (source.delay > 0 && source.delay <= pair.second.show) || (source.retry > 0 && source.retry <= pair.second.finish))) {
                    f = true;
                    // The logged figure is the seconds left until limitUntil. It can be zero or
                    // negative when the source was dropped by a count cap.
                    Logger.warn(TAG, source.platform + " is limited to " + ((pair.second.limitUntil - System.currentTimeMillis()) / 1000));
                } else {
                    list.add(source);
                }
            }
        }
        return new Pair<>(f, list);
    }

    /**
     * 检查每个分组是否在限制中
     */
    public static AdSlotConfig filterAd(AdSlotConfig object) {
        // Returns null for a missing slot or an empty name. Otherwise it returns a new slot with
        // the same name, type, confirm and version, whose sources and groups are filtered copies,
        // and the input is left untouched.
        if (object == null || TextUtils.isEmpty(object.name)) {
            Logger.debug(TAG, "object is null");
            return null;
        }
        AdSlotConfig newObject = new AdSlotConfig();
        newObject.name = object.name;
        newObject.type = object.type;
        newObject.confirm = object.confirm;
        newObject.version = object.version;
        // When there are no top-level sources, flag and sources on the new slot are not set here.
        if (object.sources != null && object.sources.size() > 0) {
            Pair<Boolean, LinkedList<AdSourceConfig>> pair = filterLimited(object.sources);
            newObject.flag = pair.first;
            newObject.sources = pair.second;
        }
        if (object.groups != null && object.groups.size() > 0) {
            // 检查每个组
            LinkedList<AdGroupConfig> _groups = new LinkedList<>();
            for (AdGroupConfig group : object.groups) {
                if (group.sources != null && group.sources.size() > 0) {
                    AdGroupConfig groupTemp = new AdGroupConfig();
                    groupTemp.rate = group.rate;
                    groupTemp.level = group.level;
                    groupTemp.sort = group.sort;
                    Pair<Boolean, LinkedList<AdSourceConfig>> pair = filterLimited(group.sources);
                    // flag stays set once any group has had a limited source removed.
                    newObject.flag = newObject.flag || pair.first;
                    groupTemp.sources = pair.second;
                    // Groups left with no source after filtering are dropped, so the result holds
                    // only groups with at least one source.
                    if (groupTemp.sources.size() > 0) {
                        _groups.add(groupTemp);
                    }
                }
            }
            newObject.groups = _groups;
        }
        return newObject;
    }


    public static void recordEvent(AdSourceConfig adSource, int event) {
        // Shorthand for events with no error detail; subtype 0 and a null error code matter only
        // for EVENT_TIMESTAMP.
        recordEvent(adSource, event, 0, null);
    }

    /**
     * 记录请求信息
     */
    public static void recordEvent(AdSourceConfig adSource, int event, int subtype, String subErrorCode) {
        // A null source or an empty platform returns without touching any counter, because
        // platform is the row key.
        if (adSource == null || TextUtils.isEmpty(adSource.platform)) {
            Logger.warn(TAG, "id is empty");
            return;
        }

        ImpressionDatabase db = ImpressionDatabase.getInstance();
        // 同步更新内存里的请求次数
        Pair<Boolean, ImpressionCounter> pair = ImpressionDatabase.getCounter(db, adSource.platform);
        ImpressionCounter impressionCounter = pair.second;
        switch (event) {
            case ImpressionEvent.EVENT_START:
                impressionCounter.start++;
                // notLoad counts requests since the last load, and EVENT_LOAD resets it to 0. For
                // example, start, start, load leaves start 2, load 1 and notLoad 0.
                impressionCounter.notLoad++;
                break;
            case ImpressionEvent.EVENT_LOAD:
                impressionCounter.load++;
                impressionCounter.notLoad = 0;
                break;
            case ImpressionEvent.EVENT_SHOW:
                impressionCounter.show++;
                break;
            case ImpressionEvent.EVENT_FINISH:
                impressionCounter.finish++;
                break;
            case ImpressionEvent.EVENT_TIMESTAMP:
                // Only sources with a positive type get limit updates. The error is classified
                // from type, subtype and error code, and LimitUpdater receives the counter to
                // update.
                if (adSource.type > 0) {
                    LimitUpdater.update(adSource, impressionCounter, ErrorCodeDispatcher.classify(adSource.type, subtype, subErrorCode));
                }
                break;
            default:
                break;
        }
        // Every event is written back, including unknown codes and skipped timestamps. A failed
        // write is logged, and the in-memory counter keeps the change.
        try {
            ImpressionDatabase.saveCounter(db, adSource.platform, impressionCounter);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public static class ImpressionDatabase extends SQLiteOpenHelper {

        private static final int DB_VERSION = 1;
        private static final String DB_NAME = "ZJ_AIF";

        /**
         * Holder-class singleton: the database opens on the first getInstance call, which needs
         * AdConfigManager to already have a context.
         */
        public static class InstanceHolder {
            private static final ImpressionDatabase INSTANCE = new ImpressionDatabase();

            private InstanceHolder() {
            }

            public static ImpressionDatabase get() {
                return INSTANCE;
            }
        }

        /**
         * One counter per platform id, shared by all callers. Entries are replaced, not removed,
         * when the date changes.
         */
        private final ConcurrentHashMap<String, ImpressionCounter> countersCache = new ConcurrentHashMap<>();
        /**
         * A single thread, so writes are applied one at a time in the order they were submitted.
         */
        private final ExecutorService writer;
        private final SQLiteDatabase db;

        private ImpressionDatabase() {
            super(AdConfigManager.getInstance().getContext(), DB_NAME, null, DB_VERSION);
            db = getWritableDatabase();
            writer = Executors.newSingleThreadExecutor(new NamedThreadFactory("db"));
        }

        public static ImpressionDatabase getInstance() {
            return InstanceHolder.get();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // id is the primary key, so each platform has one row whose date_str is overwritten.
            // b_ts holds limitUntil, and nf, nm and ne hold ";"-joined timestamp lists.
            db.execSQL("CREATE TABLE IF NOT EXISTS rec ( id varchar(16) primary key, date_str varchar(24), start integer, load integer, show integer, finish integer, not_load integer, b_ts integer, nf text, nm text, ne text )");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Null entries are skipped and the trailing separator is removed. For example, [5, null,
         * 7] becomes "5;7" and an empty list becomes "".
         */
        private static String encodeTimestamps(ArrayList<Long> ts) {
            StringBuilder sb = new StringBuilder();
            for (Long aLong : ts) {
                if (aLong != null) {
                    sb.append(aLong.longValue()).append(";");
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.lastIndexOf(";"));
            }
            return sb.toString();
        }

        /**
         * Pieces that cannot be parsed are skipped. For example, "5;x;7" gives [5, 7]; "" gives an
         * empty list, and so does null, since split throws and the exception is caught.
         */
        private static ArrayList<Long> parseTimestamps(String src) {
            ArrayList<Long> ts = new ArrayList<>();
            try {
                String[] strings = src.split(";");
                for (String string : strings) {
                    try {
                        ts.add(Long.parseLong(string));
                    } catch (NumberFormatException ignore) {
                    }
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
            return ts;
        }

        private ImpressionCounter createCounter(String date) {
            ImpressionCounter impressionCounter = new ImpressionCounter();
            impressionCounter.date = date;
            return impressionCounter;
        }

        private Pair<Boolean, ImpressionCounter> queryCounter(String id, String date) {
            boolean isEmpty = true;
            ImpressionCounter impressionCounter = null;
            try {
                // Matching on date_str means a row from an earlier day counts as absent, and a
                // fresh counter is returned.
                Cursor cursor = db.rawQuery("SELECT * FROM rec where id = ? and date_str = ?;", new String[]{id, date});
                if (cursor != null && cursor.getCount() > 0) {
                    impressionCounter = new ImpressionCounter();
                    try {
                        cursor.moveToNext();
                        impressionCounter.date = date;
                        // Column indexes follow the CREATE TABLE order: id and date_str are 0 and
                        // 1, then start is 2 through ne at 10.
                        impressionCounter.start = cursor.getInt(2);
                        impressionCounter.load = cursor.getInt(3);
                        impressionCounter.show = cursor.getInt(4);
                        impressionCounter.finish = cursor.getInt(5);
                        impressionCounter.notLoad = cursor.getInt(6);
                        impressionCounter.limitUntil = cursor.getLong(7);
                        impressionCounter.nfTimes = parseTimestamps(cursor.getString(8));
                        impressionCounter.nmTimes = parseTimestamps(cursor.getString(9));
                        impressionCounter.neTimes = parseTimestamps(cursor.getString(10));
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                    cursor.close();
                    // isEmpty becomes false whenever a row was found, even if reading a column
                    // failed part way. A query failure falls through to a fresh counter marked
                    // empty.
                    isEmpty = false;
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
            if (impressionCounter == null) {
                impressionCounter = createCounter(date);
            }
            impressionCounter.date = date;
            return new Pair<>(isEmpty, impressionCounter);
        }

        private Pair<Boolean, ImpressionCounter> loadCounter(String id) {
            String date = DateUtils.getDateString();
            // A cached counter from another date, or a null one, is replaced by a fresh counter
            // flagged as new, without a query. Only ids not yet cached go to the database.
            if (countersCache.containsKey(id)) {
                ImpressionCounter temp = countersCache.get(id);
                if (temp == null || !date.equals(temp.date)) {
                    temp = createCounter(date);
                    countersCache.put(id, temp);
                    return new Pair<>(true, temp);
                }
                return new Pair<>(false, temp);
            } else {
                Pair<Boolean, ImpressionCounter> pair = queryCounter(id, date);
                countersCache.put(id, pair.second);
                return pair;
            }
        }

        public static Pair<Boolean, ImpressionCounter> getCounter(ImpressionDatabase db, String id) {
            return db.loadCounter(id);
        }

        public static SQLiteDatabase getDatabase(ImpressionDatabase db) {
            return db.db;
        }

        public static void saveCounter(ImpressionDatabase db, String id, ImpressionCounter record) {
            db.writeCounter(id, record);
        }

        private void writeCounter(final String id, final ImpressionCounter counter) {
            Future<Long> future = writer.submit(new Callable<Long>() {
                @Override
                public Long call() {
                    String nf = null;
                    String nm = null;
                    String ne = null;
                    try {
                        nf = encodeTimestamps(counter.nfTimes);
                        nm = encodeTimestamps(counter.nmTimes);
                        ne = encodeTimestamps(counter.neTimes);
                        // INSERT OR IGNORE creates the row if it is missing and does nothing if
                        // the id exists. The UPDATE then writes every column, so together they
                        // store the latest values either way.
                        getDatabase(ImpressionDatabase.this).execSQL("INSERT OR IGNORE INTO rec(id, date_str, start, load, show, finish, not_load, b_ts, nf, nm, ne) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ;",
                                new Object[]{id, counter.date, counter.start, counter.load, counter.show, counter.finish, counter.notLoad, counter.limitUntil, nf, nm, ne});
                        getDatabase(ImpressionDatabase.this).execSQL("UPDATE rec SET date_str = ?, start = ?, load = ?, show = ?, finish = ?, not_load = ?, b_ts = ?, nf = ?, nm = ?, ne = ? WHERE id = ? ;",
                                new Object[]{counter.date, counter.start, counter.load, counter.show, counter.finish, counter.notLoad, counter.limitUntil, nf, nm, ne, id});
                    } catch (Throwable e) {
                        Logger.debug(e);
                    }
                    return 0L;
                }
            });
            try {
                // Blocking on the result makes saveCounter synchronous for the caller. Errors
                // inside the task are logged there, and any from get() are ignored.
                future.get();
            } catch (Throwable ignore) {
            }
        }
    }
}
