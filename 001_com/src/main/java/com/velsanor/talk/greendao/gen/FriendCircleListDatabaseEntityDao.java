package com.velsanor.talk.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.velsanor.talk.greendao.Entity.FriendCircleListDatabaseEntity;

/**
 * DAO for table "FRIEND_CIRCLE_LIST_DATABASE_ENTITY" (entity FriendCircleListDatabaseEntity), in the form greenDAO's generator gives.
 */
public class FriendCircleListDatabaseEntityDao extends AbstractDao<FriendCircleListDatabaseEntity, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "FRIEND_CIRCLE_LIST_DATABASE_ENTITY";

    /**
     * Properties of entity FriendCircleListDatabaseEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 15 fix each column's position. bindValues binds at ordinal + 1 and
         * readEntity reads at offset + ordinal, so MOMENT_ID (ordinal 8) is bound at 9 and read at
         * offset + 8. Reordering one place without the others shifts every later column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MYear = new Property(1, int.class, "mYear", false, "M_YEAR");
        public final static Property Likeid = new Property(2, int.class, "likeid", false, "LIKEID");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property Likenum = new Property(4, int.class, "likenum", false, "LIKENUM");
        public final static Property Replynum = new Property(5, int.class, "replynum", false, "REPLYNUM");
        public final static Property Link_type = new Property(6, int.class, "link_type", false, "LINK_TYPE");
        public final static Property MFullData = new Property(7, String.class, "mFullData", false, "M_FULL_DATA");
        public final static Property Moment_id = new Property(8, String.class, "moment_id", false, "MOMENT_ID");
        public final static Property User_id = new Property(9, String.class, "user_id", false, "USER_ID");
        public final static Property Name = new Property(10, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(11, String.class, "icon", false, "ICON");
        public final static Property Content = new Property(12, String.class, "content", false, "CONTENT");
        public final static Property Create_time = new Property(13, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Accid = new Property(14, String.class, "accid", false, "ACCID");
        public final static Property Link = new Property(15, String.class, "link", false, "LINK");
    }


    public FriendCircleListDatabaseEntityDao(DaoConfig config) {
        super(config);
    }

    public FriendCircleListDatabaseEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched even if its columns differ
        // from this definition.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the positional layout the bind and read methods rely on; _id, as
        // INTEGER PRIMARY KEY, is the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_CIRCLE_LIST_DATABASE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_YEAR\" INTEGER NOT NULL," + // 1: mYear
                "\"LIKEID\" INTEGER NOT NULL," + // 2: likeid
                "\"STATUS\" INTEGER NOT NULL," + // 3: status
                "\"LIKENUM\" INTEGER NOT NULL," + // 4: likenum
                "\"REPLYNUM\" INTEGER NOT NULL," + // 5: replynum
                "\"LINK_TYPE\" INTEGER NOT NULL," + // 6: link_type
                "\"M_FULL_DATA\" TEXT," + // 7: mFullData
                "\"MOMENT_ID\" TEXT," + // 8: moment_id
                "\"USER_ID\" TEXT," + // 9: user_id
                "\"NAME\" TEXT," + // 10: name
                "\"ICON\" TEXT," + // 11: icon
                "\"CONTENT\" TEXT," + // 12: content
                "\"CREATE_TIME\" TEXT," + // 13: create_time
                "\"ACCID\" TEXT," + // 14: accid
                "\"LINK\" TEXT" + // 15: link
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_CIRCLE_LIST_DATABASE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendCircleListDatabaseEntity entity) {
        // The statement is reused across entities, and a null field skips its bind. Clearing first
        // makes that column NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound. On insert SQLite then assigns the next
        // AUTOINCREMENT key, which updateKeyAfterInsert writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These six int columns are NOT NULL and a primitive int cannot be null, so they are
        // always bound; an unset field stores 0.
        stmt.bindLong(2, entity.getMYear());
        stmt.bindLong(3, entity.getLikeid());
        stmt.bindLong(4, entity.getStatus());
        stmt.bindLong(5, entity.getLikenum());
        stmt.bindLong(6, entity.getReplynum());
        stmt.bindLong(7, entity.getLink_type());
        String mFullData = entity.getMFullData();
        if (mFullData != null) {
            stmt.bindString(8, mFullData);
        }
        String moment_id = entity.getMoment_id();
        if (moment_id != null) {
            stmt.bindString(9, moment_id);
        }
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(10, user_id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(12, icon);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(13, content);
        }
        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(14, create_time);
        }
        String accid = entity.getAccid();
        if (accid != null) {
            stmt.bindString(15, accid);
        }
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(16, link);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload above, so a column change must be made in
     * both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendCircleListDatabaseEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMYear());
        stmt.bindLong(3, entity.getLikeid());
        stmt.bindLong(4, entity.getStatus());
        stmt.bindLong(5, entity.getLikenum());
        stmt.bindLong(6, entity.getReplynum());
        stmt.bindLong(7, entity.getLink_type());
        String mFullData = entity.getMFullData();
        if (mFullData != null) {
            stmt.bindString(8, mFullData);
        }
        String moment_id = entity.getMoment_id();
        if (moment_id != null) {
            stmt.bindString(9, moment_id);
        }
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(10, user_id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(12, icon);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(13, content);
        }
        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(14, create_time);
        }
        String accid = entity.getAccid();
        if (accid != null) {
            stmt.bindString(15, accid);
        }
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(16, link);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; it is above 0 when other columns
        // precede them, as in joined queries.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FriendCircleListDatabaseEntity readEntity(Cursor cursor, int offset) {
        FriendCircleListDatabaseEntity entity = new FriendCircleListDatabaseEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // mYear
            cursor.getInt(offset + 2), // likeid
            cursor.getInt(offset + 3), // status
            cursor.getInt(offset + 4), // likenum
            cursor.getInt(offset + 5), // replynum
            cursor.getInt(offset + 6), // link_type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mFullData
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // moment_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // user_id
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // icon
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // content
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // create_time
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // accid
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // link
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FriendCircleListDatabaseEntity entity, int offset) {
        // Refills an existing instance in place, using the same positions as the constructor
        // variant; every field is overwritten.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMYear(cursor.getInt(offset + 1));
        entity.setLikeid(cursor.getInt(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setLikenum(cursor.getInt(offset + 4));
        entity.setReplynum(cursor.getInt(offset + 5));
        entity.setLink_type(cursor.getInt(offset + 6));
        entity.setMFullData(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMoment_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUser_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIcon(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setContent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreate_time(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAccid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLink(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }

    @Override
    protected final Long updateKeyAfterInsert(FriendCircleListDatabaseEntity entity, long rowId) {
        // Copies the new row id into the entity so later updates or deletes of the same object
        // address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FriendCircleListDatabaseEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendCircleListDatabaseEntity entity) {
        // Unlike getKey, this dereferences entity, so a null argument throws NullPointerException;
        // false means no id is set yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write generated keys back into inserted entities through
        // updateKeyAfterInsert.
        return true;
    }

}
