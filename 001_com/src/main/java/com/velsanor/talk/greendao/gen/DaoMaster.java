/*
 * Wires five greenDAO DAOs into one schema at version 1. Static helpers create or drop all their
 * tables together. The constructors register each DAO class so that sessions can copy its
 * configuration, and openSession opens a writable database through DropAllOpenHelper and returns a
 * session over it. The two open helpers differ only on upgrade: CreateAllOpenHelper creates the
 * tables on first open and leaves onUpgrade to subclasses, while DropAllOpenHelper drops and
 * recreates every table, losing the stored rows.
 */
package com.velsanor.talk.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 * */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DeletedAndClearedMessagesDao.createTable(db, ifNotExists);
        FriendCircleListDatabaseEntityDao.createTable(db, ifNotExists);
        FriendCircleNoticeDatabaseEntityDao.createTable(db, ifNotExists);
        SystemMsgBeanDao.createTable(db, ifNotExists);
        UserItemDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DeletedAndClearedMessagesDao.dropTable(db, ifExists);
        FriendCircleListDatabaseEntityDao.dropTable(db, ifExists);
        FriendCircleNoticeDatabaseEntityDao.dropTable(db, ifExists);
        SystemMsgBeanDao.dropTable(db, ifExists);
        UserItemDao.dropTable(db, ifExists);
    }

    /**
     * Wraps the platform database in greenDAO's StandardDatabase adapter.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration puts a DaoConfig into daoConfigMap for DaoSession to clone. A DAO left
        // out here has no entry, and the session constructor's lookup for it would fail.
        registerDaoClass(DeletedAndClearedMessagesDao.class);
        registerDaoClass(FriendCircleListDatabaseEntityDao.class);
        registerDaoClass(FriendCircleNoticeDatabaseEntityDao.class);
        registerDaoClass(SystemMsgBeanDao.class);
        registerDaoClass(UserItemDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default session uses a per-session identity scope, so loading the same row twice
        // yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    //数据库升级
    public static class DropAllOpenHelper extends CreateAllOpenHelper{
        public DropAllOpenHelper(Context context, String name) {
            super(context, name);
        }

        // 升级数据库
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            String msg = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // ifExists true tolerates tables that are already missing; recreating afterwards makes
            // the schema match this version, at the cost of every stored row.
            dropAllTables(db, true);
            onCreate(db);
        }

        public DropAllOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
    }

    /**
     * 创建所有的表
     * 继承此类创建子类（重写onUpgrade）
     */
    public static abstract class CreateAllOpenHelper extends DatabaseOpenHelper {
        public CreateAllOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public CreateAllOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * 创建所有的表
         */
        @Override
        public void onCreate(Database db) {
            // Runs only when the file is first created, so the tables cannot exist yet and
            // ifNotExists can be false.
            createAllTables(db, false);
        }
    }

    // 打开会话，升级时删除所有表后重建
    public static DaoSession openSession(Context context, String dbName){
        // Each call builds a new helper and session; nothing is cached here, so callers must keep
        // the returned session.
        DropAllOpenHelper helper = new DropAllOpenHelper(context,dbName);
        Database db = helper.getWritableDb();
        DaoSession daoSession = new DaoMaster(db).newSession();
        return  daoSession;
    }
}
