/*
 * Per-session container for the five DAOs. The constructor clones each registered DaoConfig and
 * gives the clone an identity scope of the requested type. It then builds the DAO on that config
 * and registers the DAO against its entity class, so generic session calls can find it. Because
 * the configs are cloned, each session has its own entity cache; clear empties it without touching
 * the database.
 */
package com.velsanor.talk.greendao.gen;

import com.velsanor.talk.greendao.Entity.DeletedAndClearedMessages;
import com.velsanor.talk.greendao.Entity.FriendCircleListDatabaseEntity;
import com.velsanor.talk.greendao.Entity.FriendCircleNoticeDatabaseEntity;
import com.velsanor.talk.greendao.Entity.SystemMsgBean;
import com.velsanor.talk.greendao.Entity.UserItem;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DeletedAndClearedMessagesDao deletedAndClearedMessagesDao;
    private final FriendCircleListDatabaseEntityDao friendCircleListDao;
    private final FriendCircleNoticeDatabaseEntityDao friendCircleNoticeDao;
    private final SystemMsgBeanDao systemMsgBeanDao;
    private final UserItemDao userItemDao;


    /**
     * Kept so that clear can reach each DAO's identity scope.
     */
    private final DaoConfig deletedAndClearedMessagesConfig;
    private final DaoConfig friendCircleListConfig;
    private final DaoConfig friendCircleNoticeConfig;
    private final DaoConfig systemMsgBeanConfig;
    private final DaoConfig userItemConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's template untouched so other sessions start clean. A DAO the
        // master never registered yields null here, and the call throws.
        deletedAndClearedMessagesConfig = daoConfigMap.get(DeletedAndClearedMessagesDao.class).clone();
        deletedAndClearedMessagesConfig.initIdentityScope(type);

        friendCircleListConfig = daoConfigMap.get(FriendCircleListDatabaseEntityDao.class).clone();
        friendCircleListConfig.initIdentityScope(type);

        friendCircleNoticeConfig = daoConfigMap.get(FriendCircleNoticeDatabaseEntityDao.class).clone();
        friendCircleNoticeConfig.initIdentityScope(type);

        systemMsgBeanConfig = daoConfigMap.get(SystemMsgBeanDao.class).clone();
        systemMsgBeanConfig.initIdentityScope(type);

        userItemConfig = daoConfigMap.get(UserItemDao.class).clone();
        userItemConfig.initIdentityScope(type);

        // Each DAO is built only after its config is scoped, because greenDAO's DAO takes the
        // config's identity scope when it is constructed.
        deletedAndClearedMessagesDao = new DeletedAndClearedMessagesDao(deletedAndClearedMessagesConfig, this);
        friendCircleListDao = new FriendCircleListDatabaseEntityDao(friendCircleListConfig, this);
        friendCircleNoticeDao = new FriendCircleNoticeDatabaseEntityDao(friendCircleNoticeConfig, this);
        systemMsgBeanDao = new SystemMsgBeanDao(systemMsgBeanConfig, this);
        userItemDao = new UserItemDao(userItemConfig, this);

        // Maps each entity class to its DAO so that generic calls such as insert(entity) or
        // load(Class, key) resolve to the right one.
        registerDao(DeletedAndClearedMessages.class, deletedAndClearedMessagesDao);
        registerDao(FriendCircleListDatabaseEntity.class, friendCircleListDao);
        registerDao(FriendCircleNoticeDatabaseEntity.class, friendCircleNoticeDao);
        registerDao(SystemMsgBean.class, systemMsgBeanDao);
        registerDao(UserItem.class, userItemDao);
    }
    
    /**
     * Empties every cached-entity scope so later loads re-read rows from the database; no rows are
     * deleted.
     */
    public void clear() {
        deletedAndClearedMessagesConfig.clearIdentityScope();
        friendCircleListConfig.clearIdentityScope();
        friendCircleNoticeConfig.clearIdentityScope();
        systemMsgBeanConfig.clearIdentityScope();
        userItemConfig.clearIdentityScope();
    }

    /**
     * Accessors return the DAOs bound to this session's scoped configs.
     */
    public DeletedAndClearedMessagesDao getDeletedAndClearedMessagesDao() {
        return deletedAndClearedMessagesDao;
    }

    public FriendCircleListDatabaseEntityDao getFriendCircleListDatabaseEntityDao() {
        return friendCircleListDao;
    }

    public FriendCircleNoticeDatabaseEntityDao getFriendCircleNoticeDatabaseEntityDao() {
        return friendCircleNoticeDao;
    }

    public SystemMsgBeanDao getSystemMsgBeanDao() {
        return systemMsgBeanDao;
    }

    public UserItemDao getUserItemDao() {
        return userItemDao;
    }

}
