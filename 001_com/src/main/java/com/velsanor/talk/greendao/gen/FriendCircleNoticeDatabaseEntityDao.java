package com.velsanor.talk.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.velsanor.talk.greendao.Entity.FriendCircleNoticeDatabaseEntity;

/**
 * DAO for table "FRIEND_CIRCLE_NOTICE_DATABASE_ENTITY" (entity FriendCircleNoticeDatabaseEntity), in the form greenDAO's generator gives.
 */
public class FriendCircleNoticeDatabaseEntityDao extends AbstractDao<FriendCircleNoticeDatabaseEntity, Long> {

    public static final String TABLENAME = "FRIEND_CIRCLE_NOTICE_DATABASE_ENTITY";

    /**
     * Properties of entity FriendCircleNoticeDatabaseEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 12 fix positions: the bind index is ordinal + 1 and the read position is
         * offset + ordinal. IS_READED (ordinal 5) is bound at 6 and read at offset + 5, so all
         * three places must change together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SessionId = new Property(1, String.class, "sessionId", false, "SESSION_ID");
        public final static Property FromAccount = new Property(2, String.class, "fromAccount", false, "FROM_ACCOUNT");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * The boolean is kept in an INTEGER column as 0 or 1, since SQLite has no separate boolean
         * type.
         */
        public final static Property IsReaded = new Property(5, boolean.class, "isReaded", false, "IS_READED");
        public final static Property Op = new Property(6, String.class, "op", false, "OP");
        public final static Property Moment_id = new Property(7, String.class, "moment_id", false, "MOMENT_ID");
        public final static Property SpareField1 = new Property(8, String.class, "SpareField1", false, "SPARE_FIELD1");
        public final static Property SpareField2 = new Property(9, String.class, "SpareField2", false, "SPARE_FIELD2");
        public final static Property SpareField3 = new Property(10, String.class, "SpareField3", false, "SPARE_FIELD3");
        public final static Property SpareField4 = new Property(11, String.class, "SpareField4", false, "SPARE_FIELD4");
        public final static Property SpareField5 = new Property(12, String.class, "SpareField5", false, "SPARE_FIELD5");
    }


    public FriendCircleNoticeDatabaseEntityDao(DaoConfig config) {
        super(config);
    }

    public FriendCircleNoticeDatabaseEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept as is, even one with different columns.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The declared column order is the positional contract used by bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_CIRCLE_NOTICE_DATABASE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SESSION_ID\" TEXT," + // 1: sessionId
                "\"FROM_ACCOUNT\" TEXT," + // 2: fromAccount
                "\"TIME\" INTEGER NOT NULL," + // 3: time
                "\"CONTENT\" TEXT," + // 4: content
                "\"IS_READED\" INTEGER NOT NULL," + // 5: isReaded
                "\"OP\" TEXT," + // 6: op
                "\"MOMENT_ID\" TEXT," + // 7: moment_id
                "\"SPARE_FIELD1\" TEXT," + // 8: SpareField1
                "\"SPARE_FIELD2\" TEXT," + // 9: SpareField2
                "\"SPARE_FIELD3\" TEXT," + // 10: SpareField3
                "\"SPARE_FIELD4\" TEXT," + // 11: SpareField4
                "\"SPARE_FIELD5\" TEXT" + // 12: SpareField5
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_CIRCLE_NOTICE_DATABASE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendCircleNoticeDatabaseEntity entity) {
        // Null strings skip their bind, so clearing first matters. Without it a reused statement
        // would carry the previous entity's value into those columns.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so an insert gets the next AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(2, sessionId);
        }
        String fromAccount = entity.getFromAccount();
        if (fromAccount != null) {
            stmt.bindString(3, fromAccount);
        }
        // time is a primitive long in a NOT NULL column, so it is always bound; an unset value
        // stores 0.
        stmt.bindLong(4, entity.getTime());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        // Bound on every call because the column is NOT NULL: true becomes 1 and false becomes 0.
        stmt.bindLong(6, entity.getIsReaded() ? 1L: 0L);
        String op = entity.getOp();
        if (op != null) {
            stmt.bindString(7, op);
        }
        String moment_id = entity.getMoment_id();
        if (moment_id != null) {
            stmt.bindString(8, moment_id);
        }
        String SpareField1 = entity.getSpareField1();
        if (SpareField1 != null) {
            stmt.bindString(9, SpareField1);
        }
        String SpareField2 = entity.getSpareField2();
        if (SpareField2 != null) {
            stmt.bindString(10, SpareField2);
        }
        String SpareField3 = entity.getSpareField3();
        if (SpareField3 != null) {
            stmt.bindString(11, SpareField3);
        }
        String SpareField4 = entity.getSpareField4();
        if (SpareField4 != null) {
            stmt.bindString(12, SpareField4);
        }
        String SpareField5 = entity.getSpareField5();
        if (SpareField5 != null) {
            stmt.bindString(13, SpareField5);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload; keep both in step when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendCircleNoticeDatabaseEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(2, sessionId);
        }
        String fromAccount = entity.getFromAccount();
        if (fromAccount != null) {
            stmt.bindString(3, fromAccount);
        }
        stmt.bindLong(4, entity.getTime());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getIsReaded() ? 1L: 0L);
        String op = entity.getOp();
        if (op != null) {
            stmt.bindString(7, op);
        }
        String moment_id = entity.getMoment_id();
        if (moment_id != null) {
            stmt.bindString(8, moment_id);
        }
        String SpareField1 = entity.getSpareField1();
        if (SpareField1 != null) {
            stmt.bindString(9, SpareField1);
        }
        String SpareField2 = entity.getSpareField2();
        if (SpareField2 != null) {
            stmt.bindString(10, SpareField2);
        }
        String SpareField3 = entity.getSpareField3();
        if (SpareField3 != null) {
            stmt.bindString(11, SpareField3);
        }
        String SpareField4 = entity.getSpareField4();
        if (SpareField4 != null) {
            stmt.bindString(12, SpareField4);
        }
        String SpareField5 = entity.getSpareField5();
        if (SpareField5 != null) {
            stmt.bindString(13, SpareField5);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, nonzero when other
        // columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FriendCircleNoticeDatabaseEntity readEntity(Cursor cursor, int offset) {
        FriendCircleNoticeDatabaseEntity entity = new FriendCircleNoticeDatabaseEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromAccount
            cursor.getLong(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.getShort(offset + 5) != 0, // isReaded
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // op
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // moment_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // SpareField1
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // SpareField2
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // SpareField3
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // SpareField4
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // SpareField5
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FriendCircleNoticeDatabaseEntity entity, int offset) {
        // Overwrites every field of the given instance, using the same positions as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsReaded(cursor.getShort(offset + 5) != 0);
        entity.setOp(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMoment_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSpareField1(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSpareField2(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSpareField3(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSpareField4(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSpareField5(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }

    @Override
    protected final Long updateKeyAfterInsert(FriendCircleNoticeDatabaseEntity entity, long rowId) {
        // Stores the new row id on the entity so later updates and deletes of that object reach
        // the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FriendCircleNoticeDatabaseEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendCircleNoticeDatabaseEntity entity) {
        // There is no null check here, unlike getKey, so a null entity throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
