package com.velsanor.talk.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.velsanor.talk.greendao.Entity.DeletedAndClearedMessages;

/**
 * DAO for table "DELETED_AND_CLEARED_MESSAGES" (entity DeletedAndClearedMessages), in the form greenDAO's generator gives.
 */
public class DeletedAndClearedMessagesDao extends AbstractDao<DeletedAndClearedMessages, Long> {

    /**
     * The table name is also written literally in createTable and dropTable, so change all three
     * together.
     */
    public static final String TABLENAME = "DELETED_AND_CLEARED_MESSAGES";

    /**
     * Properties of entity DeletedAndClearedMessages.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 5 are the column positions. readEntity reads them at offset + ordinal
         * and bindValues binds them at ordinal + 1, so reordering means editing every one of
         * these.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Session_id = new Property(1, String.class, "session_id", false, "SESSION_ID");
        public final static Property Msg_id = new Property(2, String.class, "msg_id", false, "MSG_ID");
        /**
         * timetag and sync are primitives, so their columns are NOT NULL and are always bound.
         */
        public final static Property Timetag = new Property(3, long.class, "timetag", false, "TIMETAG");
        public final static Property Flag = new Property(4, String.class, "flag", false, "FLAG");
        public final static Property Sync = new Property(5, boolean.class, "sync", false, "SYNC");
    }


    public DeletedAndClearedMessagesDao(DaoConfig config) {
        super(config);
    }

    public DeletedAndClearedMessagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, calling this when the table already exists is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because of AUTOINCREMENT, SQLite never reuses a row id, even after that row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"DELETED_AND_CLEARED_MESSAGES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SESSION_ID\" TEXT," + // 1: session_id
                "\"MSG_ID\" TEXT," + // 2: msg_id
                "\"TIMETAG\" INTEGER NOT NULL," + // 3: timetag
                "\"FLAG\" TEXT," + // 4: flag
                "\"SYNC\" INTEGER NOT NULL" + // 5: sync
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELETED_AND_CLEARED_MESSAGES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeletedAndClearedMessages entity) {
        // Bindings are cleared first so that a null field leaves its parameter NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // If id is null, _id stays NULL and SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String session_id = entity.getSession_id();
        if (session_id != null) {
            stmt.bindString(2, session_id);
        }
        String msg_id = entity.getMsg_id();
        if (msg_id != null) {
            stmt.bindString(3, msg_id);
        }
        stmt.bindLong(4, entity.getTimetag());
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(5, flag);
        }
        // sync is stored as 1 or 0.
        stmt.bindLong(6, entity.getSync() ? 1L: 0L);
    }

    /**
     * These are the same bindings for the platform statement type, and the two methods must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeletedAndClearedMessages entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String session_id = entity.getSession_id();
        if (session_id != null) {
            stmt.bindString(2, session_id);
        }
        String msg_id = entity.getMsg_id();
        if (msg_id != null) {
            stmt.bindString(3, msg_id);
        }
        stmt.bindLong(4, entity.getTimetag());
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(5, flag);
        }
        stmt.bindLong(6, entity.getSync() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain query, further
        // along when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeletedAndClearedMessages readEntity(Cursor cursor, int offset) {
        // Nullable columns become null fields. For sync, any non-zero stored value reads as true.
        DeletedAndClearedMessages entity = new DeletedAndClearedMessages( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // session_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msg_id
            cursor.getLong(offset + 3), // timetag
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // flag
            cursor.getShort(offset + 5) != 0 // sync
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeletedAndClearedMessages entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSession_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsg_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimetag(cursor.getLong(offset + 3));
        entity.setFlag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSync(cursor.getShort(offset + 5) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(DeletedAndClearedMessages entity, long rowId) {
        // The new row id is copied into the entity so later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeletedAndClearedMessages entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeletedAndClearedMessages entity) {
        // An entity with a null id is treated as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
