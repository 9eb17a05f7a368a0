package com.velsanor.talk.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.velsanor.talk.greendao.Entity.UserItem;

/**
 * DAO for table "account" (entity UserItem), in the form greenDAO's generator gives.
 */
public class UserItemDao extends AbstractDao<UserItem, Long> {

    /**
     * createTable and dropTable spell the name out as "account" instead of using this constant, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "account";

    /**
     * Properties of entity UserItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position. Ordinal n is read from cursor column offset + n and
         * bound at index n + 1, and createTable must list the columns in the same order. Adding a
         * property in the middle shifts every later index. Id maps to "_id" and is a Long, so a
         * null id lets SQLite assign one on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
        public final static Property Gender = new Property(4, String.class, "gender", false, "GENDER");
        public final static Property Auth = new Property(5, String.class, "auth", false, "AUTH");
        public final static Property Ttauth = new Property(6, String.class, "ttauth", false, "TTAUTH");
        public final static Property Houseauth = new Property(7, String.class, "houseauth", false, "HOUSEAUTH");
        public final static Property Avatar = new Property(8, String.class, "avatar", false, "AVATAR");
        public final static Property Mobile = new Property(9, String.class, "mobile", false, "MOBILE");
        public final static Property Dateline = new Property(10, String.class, "dateline", false, "DATELINE");
        public final static Property Grouptitle = new Property(11, String.class, "grouptitle", false, "GROUPTITLE");
        public final static Property Email = new Property(12, String.class, "email", false, "EMAIL");
        public final static Property PetName = new Property(13, String.class, "petName", false, "PET_NAME");
        public final static Property Follower = new Property(14, String.class, "follower", false, "FOLLOWER");
        public final static Property Following = new Property(15, String.class, "following", false, "FOLLOWING");
        public final static Property Friends = new Property(16, String.class, "friends", false, "FRIENDS");
        public final static Property Posts = new Property(17, String.class, "posts", false, "POSTS");
        public final static Property Threads = new Property(18, String.class, "threads", false, "THREADS");
        public final static Property Oltime = new Property(19, String.class, "oltime", false, "OLTIME");
        public final static Property Sharings = new Property(20, String.class, "sharings", false, "SHARINGS");
        public final static Property Regdate = new Property(21, String.class, "regdate", false, "REGDATE");
        public final static Property Regip = new Property(22, String.class, "regip", false, "REGIP");
        public final static Property Regip_loc = new Property(23, String.class, "regip_loc", false, "REGIP_LOC");
        public final static Property Lastip = new Property(24, String.class, "lastip", false, "LASTIP");
        public final static Property Lastip_loc = new Property(25, String.class, "lastip_loc", false, "LASTIP_LOC");
        public final static Property Lastvisit = new Property(26, String.class, "lastvisit", false, "LASTVISIT");
        public final static Property Onlinestatus = new Property(27, String.class, "onlinestatus", false, "ONLINESTATUS");
        public final static Property Status = new Property(28, String.class, "status", false, "STATUS");
        public final static Property Sightml = new Property(29, String.class, "sightml", false, "SIGHTML");
        public final static Property Credits = new Property(30, String.class, "credits", false, "CREDITS");
        public final static Property Affectivestatus = new Property(31, String.class, "affectivestatus", false, "AFFECTIVESTATUS");
        public final static Property Birth = new Property(32, String.class, "birth", false, "BIRTH");
        public final static Property Isperfect = new Property(33, String.class, "isperfect", false, "ISPERFECT");
        public final static Property Tag = new Property(34, String.class, "tag", false, "TAG");
        public final static Property Iswechat = new Property(35, String.class, "iswechat", false, "ISWECHAT");
        public final static Property Password_status = new Property(36, String.class, "password_status", false, "PASSWORD_STATUS");
        public final static Property Level = new Property(37, String.class, "level", false, "LEVEL");
        public final static Property Code_image = new Property(38, String.class, "code_image", false, "CODE_IMAGE");
        /**
         * Code is the only primitive field: int in the entity and INTEGER NOT NULL in the table.
         * It is therefore always bound and read without a null check. With ordinal 39 it is bind
         * index 40 and cursor column offset + 39.
         */
        public final static Property Code = new Property(39, int.class, "code", false, "CODE");
    }


    public UserItemDao(DaoConfig config) {
        super(config);
    }

    public UserItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the statement does nothing when "account" already exists, even if the
        // existing columns differ from the list below. Without it, an existing table makes execSQL
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must stay in Properties ordinal order. "_id" INTEGER PRIMARY KEY is SQLite's
        // rowid alias, so the rowid an insert returns is the new id. AUTOINCREMENT keeps the ids
        // of deleted rows from being handed out again. Because CODE is NOT NULL, a row without it
        // cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"account\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"USERNAME\" TEXT," + // 2: username
                "\"PASSWORD\" TEXT," + // 3: password
                "\"GENDER\" TEXT," + // 4: gender
                "\"AUTH\" TEXT," + // 5: auth
                "\"TTAUTH\" TEXT," + // 6: ttauth
                "\"HOUSEAUTH\" TEXT," + // 7: houseauth
                "\"AVATAR\" TEXT," + // 8: avatar
                "\"MOBILE\" TEXT," + // 9: mobile
                "\"DATELINE\" TEXT," + // 10: dateline
                "\"GROUPTITLE\" TEXT," + // 11: grouptitle
                "\"EMAIL\" TEXT," + // 12: email
                "\"PET_NAME\" TEXT," + // 13: petName
                "\"FOLLOWER\" TEXT," + // 14: follower
                "\"FOLLOWING\" TEXT," + // 15: following
                "\"FRIENDS\" TEXT," + // 16: friends
                "\"POSTS\" TEXT," + // 17: posts
                "\"THREADS\" TEXT," + // 18: threads
                "\"OLTIME\" TEXT," + // 19: oltime
                "\"SHARINGS\" TEXT," + // 20: sharings
                "\"REGDATE\" TEXT," + // 21: regdate
                "\"REGIP\" TEXT," + // 22: regip
                "\"REGIP_LOC\" TEXT," + // 23: regip_loc
                "\"LASTIP\" TEXT," + // 24: lastip
                "\"LASTIP_LOC\" TEXT," + // 25: lastip_loc
                "\"LASTVISIT\" TEXT," + // 26: lastvisit
                "\"ONLINESTATUS\" TEXT," + // 27: onlinestatus
                "\"STATUS\" TEXT," + // 28: status
                "\"SIGHTML\" TEXT," + // 29: sightml
                "\"CREDITS\" TEXT," + // 30: credits
                "\"AFFECTIVESTATUS\" TEXT," + // 31: affectivestatus
                "\"BIRTH\" TEXT," + // 32: birth
                "\"ISPERFECT\" TEXT," + // 33: isperfect
                "\"TAG\" TEXT," + // 34: tag
                "\"ISWECHAT\" TEXT," + // 35: iswechat
                "\"PASSWORD_STATUS\" TEXT," + // 36: password_status
                "\"LEVEL\" TEXT," + // 37: level
                "\"CODE_IMAGE\" TEXT," + // 38: code_image
                "\"CODE\" INTEGER NOT NULL" + // 39: code
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a table that is not there is not an error; without it, execSQL
        // throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"account\"";
        db.execSQL(sql);
    }

    /**
     * Copies the entity into the insert or update statement's parameters. The index is ordinal +
     * 1, e.g. UID (ordinal 1) is index 2 and CODE (ordinal 39) is index 40.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserItem entity) {
        // Statements are reused from one entity to the next, and bindings persist until cleared.
        // Without this, a null field would keep the previous entity's value instead of becoming
        // NULL. Null fields below are simply left unbound, which SQLite stores as NULL.
        stmt.clearBindings();
        // An unbound id inserts NULL into "_id", and SQLite then picks the next id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(6, auth);
        }
        String ttauth = entity.getTtauth();
        if (ttauth != null) {
            stmt.bindString(7, ttauth);
        }
        String houseauth = entity.getHouseauth();
        if (houseauth != null) {
            stmt.bindString(8, houseauth);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(9, avatar);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(10, mobile);
        }
        String dateline = entity.getDateline();
        if (dateline != null) {
            stmt.bindString(11, dateline);
        }
        String grouptitle = entity.getGrouptitle();
        if (grouptitle != null) {
            stmt.bindString(12, grouptitle);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(13, email);
        }
        String petName = entity.getPetName();
        if (petName != null) {
            stmt.bindString(14, petName);
        }
        String follower = entity.getFollower();
        if (follower != null) {
            stmt.bindString(15, follower);
        }
        String following = entity.getFollowing();
        if (following != null) {
            stmt.bindString(16, following);
        }
        String friends = entity.getFriends();
        if (friends != null) {
            stmt.bindString(17, friends);
        }
        String posts = entity.getPosts();
        if (posts != null) {
            stmt.bindString(18, posts);
        }
        String threads = entity.getThreads();
        if (threads != null) {
            stmt.bindString(19, threads);
        }
        String oltime = entity.getOltime();
        if (oltime != null) {
            stmt.bindString(20, oltime);
        }
        String sharings = entity.getSharings();
        if (sharings != null) {
            stmt.bindString(21, sharings);
        }
        String regdate = entity.getRegdate();
        if (regdate != null) {
            stmt.bindString(22, regdate);
        }
        String regip = entity.getRegip();
        if (regip != null) {
            stmt.bindString(23, regip);
        }
        String regip_loc = entity.getRegip_loc();
        if (regip_loc != null) {
            stmt.bindString(24, regip_loc);
        }
        String lastip = entity.getLastip();
        if (lastip != null) {
            stmt.bindString(25, lastip);
        }
        String lastip_loc = entity.getLastip_loc();
        if (lastip_loc != null) {
            stmt.bindString(26, lastip_loc);
        }
        String lastvisit = entity.getLastvisit();
        if (lastvisit != null) {
            stmt.bindString(27, lastvisit);
        }
        String onlinestatus = entity.getOnlinestatus();
        if (onlinestatus != null) {
            stmt.bindString(28, onlinestatus);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(29, status);
        }
        String sightml = entity.getSightml();
        if (sightml != null) {
            stmt.bindString(30, sightml);
        }
        String credits = entity.getCredits();
        if (credits != null) {
            stmt.bindString(31, credits);
        }
        String affectivestatus = entity.getAffectivestatus();
        if (affectivestatus != null) {
            stmt.bindString(32, affectivestatus);
        }
        String birth = entity.getBirth();
        if (birth != null) {
            stmt.bindString(33, birth);
        }
        String isperfect = entity.getIsperfect();
        if (isperfect != null) {
            stmt.bindString(34, isperfect);
        }
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(35, tag);
        }
        String iswechat = entity.getIswechat();
        if (iswechat != null) {
            stmt.bindString(36, iswechat);
        }
        String password_status = entity.getPassword_status();
        if (password_status != null) {
            stmt.bindString(37, password_status);
        }
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(38, level);
        }
        String code_image = entity.getCode_image();
        if (code_image != null) {
            stmt.bindString(39, code_image);
        }
        // Bound unconditionally, since the field is an int and the column is NOT NULL.
        stmt.bindLong(40, entity.getCode());
    }

    /**
     * Same bindings as the DatabaseStatement overload above, but for the platform SQLiteStatement.
     * Both overloads must change together whenever a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserItem entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(6, auth);
        }
        String ttauth = entity.getTtauth();
        if (ttauth != null) {
            stmt.bindString(7, ttauth);
        }
        String houseauth = entity.getHouseauth();
        if (houseauth != null) {
            stmt.bindString(8, houseauth);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(9, avatar);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(10, mobile);
        }
        String dateline = entity.getDateline();
        if (dateline != null) {
            stmt.bindString(11, dateline);
        }
        String grouptitle = entity.getGrouptitle();
        if (grouptitle != null) {
            stmt.bindString(12, grouptitle);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(13, email);
        }
        String petName = entity.getPetName();
        if (petName != null) {
            stmt.bindString(14, petName);
        }
        String follower = entity.getFollower();
        if (follower != null) {
            stmt.bindString(15, follower);
        }
        String following = entity.getFollowing();
        if (following != null) {
            stmt.bindString(16, following);
        }
        String friends = entity.getFriends();
        if (friends != null) {
            stmt.bindString(17, friends);
        }
        String posts = entity.getPosts();
        if (posts != null) {
            stmt.bindString(18, posts);
        }
        String threads = entity.getThreads();
        if (threads != null) {
            stmt.bindString(19, threads);
        }
        String oltime = entity.getOltime();
        if (oltime != null) {
            stmt.bindString(20, oltime);
        }
        String sharings = entity.getSharings();
        if (sharings != null) {
            stmt.bindString(21, sharings);
        }
        String regdate = entity.getRegdate();
        if (regdate != null) {
            stmt.bindString(22, regdate);
        }
        String regip = entity.getRegip();
        if (regip != null) {
            stmt.bindString(23, regip);
        }
        String regip_loc = entity.getRegip_loc();
        if (regip_loc != null) {
            stmt.bindString(24, regip_loc);
        }
        String lastip = entity.getLastip();
        if (lastip != null) {
            stmt.bindString(25, lastip);
        }
        String lastip_loc = entity.getLastip_loc();
        if (lastip_loc != null) {
            stmt.bindString(26, lastip_loc);
        }
        String lastvisit = entity.getLastvisit();
        if (lastvisit != null) {
            stmt.bindString(27, lastvisit);
        }
        String onlinestatus = entity.getOnlinestatus();
        if (onlinestatus != null) {
            stmt.bindString(28, onlinestatus);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(29, status);
        }
        String sightml = entity.getSightml();
        if (sightml != null) {
            stmt.bindString(30, sightml);
        }
        String credits = entity.getCredits();
        if (credits != null) {
            stmt.bindString(31, credits);
        }
        String affectivestatus = entity.getAffectivestatus();
        if (affectivestatus != null) {
            stmt.bindString(32, affectivestatus);
        }
        String birth = entity.getBirth();
        if (birth != null) {
            stmt.bindString(33, birth);
        }
        String isperfect = entity.getIsperfect();
        if (isperfect != null) {
            stmt.bindString(34, isperfect);
        }
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(35, tag);
        }
        String iswechat = entity.getIswechat();
        if (iswechat != null) {
            stmt.bindString(36, iswechat);
        }
        String password_status = entity.getPassword_status();
        if (password_status != null) {
            stmt.bindString(37, password_status);
        }
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(38, level);
        }
        String code_image = entity.getCode_image();
        if (code_image != null) {
            stmt.bindString(39, code_image);
        }
        stmt.bindLong(40, entity.getCode());
    }

    /**
     * offset is the cursor column where this entity's columns begin. It is 0 for a plain query on
     * this table and larger when other columns come first. The key sits at offset + 0 and is null
     * when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from one cursor row; each NULL column becomes a null field, except code,
     * whose NOT NULL column is read directly with getInt.
     */
    @Override
    public UserItem readEntity(Cursor cursor, int offset) {
        // Arguments must follow the UserItem constructor's parameter order, which mirrors the
        // ordinals. With offset 3, uid is read from column 4 and code from column 42.
        UserItem entity = new UserItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // password
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gender
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // auth
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ttauth
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // houseauth
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // avatar
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mobile
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // dateline
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // grouptitle
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // email
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // petName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // follower
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // following
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // friends
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // posts
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // threads
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // oltime
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // sharings
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // regdate
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // regip
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // regip_loc
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // lastip
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // lastip_loc
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // lastvisit
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // onlinestatus
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // status
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // sightml
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // credits
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // affectivestatus
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // birth
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // isperfect
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // tag
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // iswechat
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // password_status
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // level
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // code_image
            cursor.getInt(offset + 39) // code
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the row, id included, using the same
     * offsets as the constructor form above.
     */
    @Override
    public void readEntity(Cursor cursor, UserItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAuth(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTtauth(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHouseauth(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAvatar(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMobile(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDateline(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGrouptitle(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEmail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPetName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFollower(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFollowing(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFriends(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPosts(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setThreads(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setOltime(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSharings(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRegdate(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setRegip(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRegip_loc(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setLastip(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setLastip_loc(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setLastvisit(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setOnlinestatus(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setStatus(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setSightml(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setCredits(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setAffectivestatus(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setBirth(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setIsperfect(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setTag(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setIswechat(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setPassword_status(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setLevel(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setCode_image(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setCode(cursor.getInt(offset + 39));
     }

    /**
     * rowId is the rowid SQLite gave the new row, which "_id" aliases, so it equals the stored id.
     * Keeping it on the entity lets later updates and deletes find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(UserItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Accepts a null entity and answers null for it.
     */
    @Override
    public Long getKey(UserItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, the entity must not be null here. False means no id is set, as with an entity
     * not yet inserted.
     */
    @Override
    public boolean hasKey(UserItem entity) {
        return entity.getId() != null;
    }

    /**
     * Tells greenDAO the entity's fields can be set after construction, which the in-place
     * readEntity relies on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
