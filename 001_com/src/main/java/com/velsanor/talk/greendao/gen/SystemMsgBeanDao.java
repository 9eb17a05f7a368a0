package com.velsanor.talk.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.velsanor.talk.greendao.Entity.SystemMsgBean;

/**
 * DAO for table "SYSTEM_MSG_BEAN" (entity SystemMsgBean), in the form greenDAO's generator gives.
 */
public class SystemMsgBeanDao extends AbstractDao<SystemMsgBean, Long> {

    public static final String TABLENAME = "SYSTEM_MSG_BEAN";

    /**
     * Properties of entity SystemMsgBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is named _id both as field and column, so the entity's accessors are get_id and
         * set_id rather than getId.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property CustomContentString = new Property(3, String.class, "customContentString", false, "CUSTOM_CONTENT_STRING");
        /**
         * time is TEXT here, so queries that sort or compare it use string order: "9" sorts after
         * "10".
         */
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        public final static Property Click = new Property(5, String.class, "click", false, "CLICK");
        public final static Property View_pid = new Property(6, String.class, "view_pid", false, "VIEW_PID");
        public final static Property Username = new Property(7, String.class, "username", false, "USERNAME");
        public final static Property Test2 = new Property(8, String.class, "test2", false, "TEST2");
        public final static Property Test3 = new Property(9, String.class, "test3", false, "TEST3");
    }


    public SystemMsgBeanDao(DaoConfig config) {
        super(config);
    }

    public SystemMsgBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing SYSTEM_MSG_BEAN table is left unchanged whatever its
        // columns.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order sets the bind index (position + 1) and read position (offset + position).
        // USERNAME is column 7, so it is bound at 8 and read at offset + 7.
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_MSG_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"TYPE\" TEXT," + // 1: type
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"CUSTOM_CONTENT_STRING\" TEXT," + // 3: customContentString
                "\"TIME\" TEXT," + // 4: time
                "\"CLICK\" TEXT," + // 5: click
                "\"VIEW_PID\" TEXT," + // 6: view_pid
                "\"USERNAME\" TEXT," + // 7: username
                "\"TEST2\" TEXT," + // 8: test2
                "\"TEST3\" TEXT" + // 9: test3
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_MSG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SystemMsgBean entity) {
        // Every column, key included, is nullable and bound only when non-null. Clearing first
        // keeps a reused statement from carrying over the previous entity's values.
        stmt.clearBindings();
        Long _id = entity.get_id();
        // A null _id leaves parameter 1 NULL, letting the insert take the next AUTOINCREMENT key.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
        String customContentString = entity.getCustomContentString();
        if (customContentString != null) {
            stmt.bindString(4, customContentString);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
        String click = entity.getClick();
        if (click != null) {
            stmt.bindString(6, click);
        }
        String view_pid = entity.getView_pid();
        if (view_pid != null) {
            stmt.bindString(7, view_pid);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(8, username);
        }
        String test2 = entity.getTest2();
        if (test2 != null) {
            stmt.bindString(9, test2);
        }
        String test3 = entity.getTest3();
        if (test3 != null) {
            stmt.bindString(10, test3);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload, so both must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SystemMsgBean entity) {
        stmt.clearBindings();
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
        String customContentString = entity.getCustomContentString();
        if (customContentString != null) {
            stmt.bindString(4, customContentString);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
        String click = entity.getClick();
        if (click != null) {
            stmt.bindString(6, click);
        }
        String view_pid = entity.getView_pid();
        if (view_pid != null) {
            stmt.bindString(7, view_pid);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(8, username);
        }
        String test2 = entity.getTest2();
        if (test2 != null) {
            stmt.bindString(9, test2);
        }
        String test3 = entity.getTest3();
        if (test3 != null) {
            stmt.bindString(10, test3);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SystemMsgBean readEntity(Cursor cursor, int offset) {
        SystemMsgBean entity = new SystemMsgBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // customContentString
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // click
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // view_pid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // username
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // test2
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // test3
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SystemMsgBean entity, int offset) {
        // Overwrites all ten fields of the given instance, using the constructor form's positions.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCustomContentString(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClick(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setView_pid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUsername(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTest2(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTest3(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    @Override
    protected final Long updateKeyAfterInsert(SystemMsgBean entity, long rowId) {
        // Writes the new row id into _id so later updates and deletes of this object find its row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SystemMsgBean entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SystemMsgBean entity) {
        // Dereferences entity without a check, unlike getKey, so null throws NullPointerException.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
