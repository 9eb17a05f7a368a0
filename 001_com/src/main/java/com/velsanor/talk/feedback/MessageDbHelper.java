/*
 * Stores message text rows in ten identically shaped SQLite tables and finds them again by keyword
 * for the current user. getInstance creates a single process-wide helper. Callers must open a
 * connection through getReadableDb or getWritableDb before using insert, query, delete or
 * deleteBySessionId. While the cached connection is null, those calls do nothing, and query
 * returns an empty list. closeDatabase clears that connection, so the open call has to be repeated
 * after it.
 */
package com.velsanor.talk.feedback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velsanor.talk.bean.EncryTextInfo;
import com.velsanor.talk.ui.request.AppPreferences;

import java.util.ArrayList;

public class MessageDbHelper extends SQLiteOpenHelper {
    /**
     * Cached connection shared by every data method. It is null until getReadableDb or
     * getWritableDb runs, and null again after closeDatabase.
     */
    private SQLiteDatabase database = null;
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_0 = "table0";
    public static final String TABLE_1 = "table1";
    public static final String TABLE_2 = "table2";
    public static final String TABLE_3 = "table3";
    public static final String TABLE_4 = "table4";
    public static final String TABLE_5 = "table5";
    public static final String TABLE_6 = "table6";
    public static final String TABLE_7 = "table7";
    public static final String TABLE_8 = "table8";
    public static final String TABLE_9 = "table9";
    private static MessageDbHelper instance;


    private MessageDbHelper(@Nullable Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    /**
     * Double-checked singleton. Only the first call's context and dbName take effect; later calls
     * return the same helper whatever name they pass, until releaseInstance clears it.
     */
    public static MessageDbHelper getInstance(Context context, String dbName) {
        if (instance == null) {
            synchronized (MessageDbHelper.class) {
                if (instance == null) {
                    instance = new MessageDbHelper(context, dbName);
                }
            }
        }

        return instance;
    }

    /**
     * Reports the stored version of the cached connection, or the constant when no connection is
     * cached.
     */
    public int getVersion() {
        if (database != null) {
            return database.getVersion();
        }
        return DATABASE_VERSION;
    }

    /**
     * Only drops the static reference; the cached connection is not closed here, so call
     * closeDatabase first when it should be.
     */
    public void releaseInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public void delete(String table, String msgId) {
        if (database != null) {
            database.delete(table, "msgId=?", new String[]{msgId});
        }
    }

    /**
     * Reopens when the cached connection is missing or closed. It goes through the static
     * instance, so getInstance must have run and releaseInstance must not have cleared it.
     */
    public SQLiteDatabase getReadableDb() {
        if (database == null || !database.isOpen()) {
            database = instance.getReadableDatabase();
        }
        return database;
    }

    /**
     * Same reopen rule as getReadableDb. A connection that getReadableDb cached and left open is
     * reused here as it is.
     */
    public SQLiteDatabase getWritableDb() {
        if (database == null || !database.isOpen()) {
            database = instance.getWritableDatabase();
        }
        return database;
    }

    /**
     * Writes one row. msgId and sessionId are the values later matched by delete and
     * deleteBySessionId. Nothing is written when no connection is cached.
     */
    public void insert(String table, String sessionId, int sessionType, String text, String time, String msgId, String userId) {
        //定义一个ContentValues的对象
        ContentValues values = new ContentValues();
        //把每一个字段以K-V的形式保存到values对象中
        values.put("sessionId", sessionId);
        values.put("sessionType", sessionType);
        values.put("text", text);
        values.put("time", time);
        values.put("msgId", msgId);
        values.put("userId", userId);
        if (database != null) {
            // Every column is put above, so values is never empty and the empty nullColumnHack has
            // no effect.
            database.insert(table, "", values);
        }

    }

    /**
     * Runs when the file is first created. "if not exists" lets onUpgrade call it again without
     * failing on tables that are already there.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table if not exists table0(_id integer primary key autoincrement,sessionId varchar(50),sessionType integer,text varchar(1024),time varchar(20),msgId varchar(50),userId varchar(20))");
        database.execSQL("create table if not exists table1(_id integer primary key autoincrement,sessionId varchar(50),sessionType integer,text varchar(1024),time varchar(20),msgId varchar(50),userId varchar(20))");
        database.execSQL("create table if not exists table2(_id integer primary key autoincrement,sessionId varchar(50),sessionType integer,text varchar(1024),time varchar(20),msgId varchar(50),userId varchar(20))");
        database.execSQL("create table if not exists table3(_id integer primary key autoincrement,sessionId varchar(50),sessionType integer,text varchar(1024),time varchar(20),msgId varchar(50),userId varchar(20))");
        database.execSQL("create table if not exists table4(_id integer primary key autoincrement,sessionId varchar(50),sessionType integer,text varchar(1024),time varchar(20),msgId varchar(50),userId varchar(20))");
        database.execSQL("create table if not exists table5(_id integer primary key autoincrement,sessionId varchar(50),sessionType integer,text varchar(1024),time varchar(20),msgId varchar(50),userId varchar(20))");
        database.execSQL("create table if not exists table6(_id integer primary key autoincrement,sessionId varchar(50),sessionType integer,text varchar(1024),time varchar(20),msgId varchar(50),userId varchar(20))");
        database.execSQL("create table if not exists table7(_id integer primary key autoincrement,sessionId varchar(50),sessionType integer,text varchar(1024),time varchar(20),msgId varchar(50),userId varchar(20))");
        database.execSQL("create table if not exists table8(_id integer primary key autoincrement,sessionId varchar(50),sessionType integer,text varchar(1024),time varchar(20),msgId varchar(50),userId varchar(20))");
        database.execSQL("create table if not exists table9(_id integer primary key autoincrement,sessionId varchar(50),sessionType integer,text varchar(1024),time varchar(20),msgId varchar(50),userId varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change re-runs onCreate, which only adds missing tables; existing tables,
        // columns and rows are kept.
        if (newVersion != oldVersion) {

            onCreate(db);
        }
    }

    /**
     * 查询数据库
     */
    public ArrayList<EncryTextInfo> query(String table, String keywords) {
        // Reads every row of the table and filters in Java, keeping rows whose userId equals
        // AppPreferences.getId() and whose text contains keywords; an empty keywords string
        // matches all of that user's texts. Example: rows (u1,"hello"), (u2,"hello") and
        // (u1,"bye"), with current id u1 and keywords "ell", give one result. userId itself is not
        // copied into the result.
        ArrayList<EncryTextInfo> list = new ArrayList<>();
        if (database != null) {
            String[] columns = {"sessionId", "sessionType", "text", "time", "msgId", "userId"};
            Cursor cursor = database.query(table, columns, null, null, null, null, null);
            int columnsSessionId = cursor.getColumnIndex("sessionId");
            int columnsSessionType = cursor.getColumnIndex("sessionType");
            int columnsText = cursor.getColumnIndex("text");
            int columnsTime = cursor.getColumnIndex("time");
            int columnsMsgId = cursor.getColumnIndex("msgId");
            int columnsUserId = cursor.getColumnIndex("userId");

            while (cursor.moveToNext()) {
                String text = cursor.getString(columnsText);
                String userId = cursor.getString(columnsUserId);
                if (TextUtils.equals(userId, AppPreferences.getId())) {
                    if (text.contains(keywords)) {
                        EncryTextInfo info = new EncryTextInfo();
                        info.setText(text);
                        info.setSessionId(cursor.getString(columnsSessionId));
                        info.setSessionType(cursor.getInt(columnsSessionType));
                        info.setTime(cursor.getString(columnsTime));
                        info.setMsgId(cursor.getString(columnsMsgId));
                        list.add(info);
                    }
                }
            }
            // Closed only after the loop, since the column indexes and values are read from it row
            // by row.
            cursor.close();
        }
        return list;
    }

    /**
     * Clears the cache only after closing, so a later getReadableDb or getWritableDb opens a fresh
     * connection.
     */
    public void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    /**
     * Removes every row of that session in the given table; does nothing when no connection is
     * cached.
     */
    public void deleteBySessionId(String table, String sessionId) {
        if (database != null) {
            database.delete(table, "sessionId=?", new String[]{sessionId});
        }
    }
}
