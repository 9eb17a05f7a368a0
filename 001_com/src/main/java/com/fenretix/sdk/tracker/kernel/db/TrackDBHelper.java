/*
 * Opens the tracker's SQLite store through one shared helper and defines its single event table. A
 * fresh database gets the base table and then goes through the same column-adding steps as an
 * existing one, so both end with the same shape. Any version change first empties the table, so
 * stored events are not kept across an upgrade. COLUMNS is the select list the query side uses to
 * read rows back.
 */
package com.fenretix.sdk.tracker.kernel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class TrackDBHelper extends SQLiteOpenHelper {

    public static final String POINT_TRACK_TABLE = "`POINT_TRACK`";


    /**
     * The names are backtick-quoted so they can go straight into SQL. UPLOAD_TIME and UPLOAD_TYPE
     * are not listed, so rows read through this list don't carry those two fields.
     */
    public static final String[] COLUMNS = {"`ID`",
            "`PID`",
            "`TID`",
            "`APP_NAME`",
            "`PACKAGE_NAME`",
            "`DEVICE_INFO`",
            "`APP_INFO`",
            "`USER_INFO`",
            "`PLATFORM`",
            "`CREATE_TIME`",
            "`SOURCE`",
            "`EVENT`",
            "`METHOD`",
            "`PARAMS_VALUE`",
            "`RETURN_VALUE`",
            "`EXCEPTION`",
            "`UPLOAD_CATE`",
            "`WALLET_ID`"};

    // 1: 初始化版本
    // 2: 增加上传类型字段
    // 3: 增加钱包ID字段
    private static final int CURRENT_VERSION = 3;
    private static final int OLD_VERSION = 2;


    /**
     * This is the base layout only. UPLOAD_CATE and WALLET_ID are missing here and are added by
     * onUpgrade, which onCreate runs right after this statement.
     */
    private static final String CREATE_POINT_TRACK = "" +
            "CREATE TABLE " + POINT_TRACK_TABLE + "(\n" +
            "   `ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
            "   `PID` int(11) DEFAULT NULL,\n" +
            "   `TID` int(11) DEFAULT NULL,\n" +
            "   `APP_NAME` varchar(255) DEFAULT NULL,\n" +
            "   `PACKAGE_NAME` varchar(255) DEFAULT NULL,\n" +
            "   `DEVICE_INFO` varchar(255) DEFAULT NULL,\n" +
            "   `APP_INFO` varchar(255) DEFAULT NULL,\n" +
            "   `USER_INFO` varchar(255) DEFAULT NULL,\n" +
            "   `CREATE_TIME` datetime DEFAULT NULL,\n" +
            "   `PLATFORM` varchar(255) DEFAULT NULL,\n" +
            "   `UPLOAD_TIME` datetime DEFAULT NULL,\n" +
            "   `UPLOAD_TYPE` tinyint(1) DEFAULT NULL,\n" +
            "   `SOURCE` varchar(255) DEFAULT NULL,\n" +
            "   `EVENT` varchar(255) DEFAULT NULL,\n" +
            "   `METHOD` TEXT DEFAULT NULL,\n" +
            "   `PARAMS_VALUE` TEXT DEFAULT NULL,\n" +
            "   `RETURN_VALUE` TEXT DEFAULT NULL,\n" +
            "   `EXCEPTION` TEXT DEFAULT NULL\n" +
            ");";

    private static volatile SQLiteOpenHelper INSTANCE;

    public static SQLiteOpenHelper getInstance(Context context) {

        // Double-checked locking on the volatile field: only the first call builds the helper, and
        // the Context passed by any later call is ignored.
        if (INSTANCE == null) {
            synchronized (TrackDBHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = newInstance(context);
                }
            }
        }

        return INSTANCE;
    }

    private static SQLiteOpenHelper newInstance(Context context) {
        return new TrackDBHelper(context, "tracker.db", null, CURRENT_VERSION);
    }

    private TrackDBHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_POINT_TRACK);

        // 建表语句为初始版本结构，补齐之后各版本新增的字段
        onUpgrade(db, 1, CURRENT_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // 移除所有数据
        db.delete(POINT_TRACK_TABLE, null, null);


        if (oldVersion < 2 && newVersion >= 2) {
            db.execSQL("ALTER TABLE " + POINT_TRACK_TABLE + " ADD COLUMN `UPLOAD_CATE` tinyint(1) DEFAULT NULL;");
        }
        if (oldVersion < 3 && newVersion >= 3) {
            db.execSQL("ALTER TABLE " + POINT_TRACK_TABLE + " ADD COLUMN `WALLET_ID` varchar(32) DEFAULT NULL;");
        }



    }
}
