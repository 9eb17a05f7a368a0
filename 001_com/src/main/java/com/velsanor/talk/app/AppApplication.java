package com.velsanor.talk.app;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.nim.uikit.UserCache;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.talk.greendao.Entity.DeletedAndClearedMessages;
import com.velsanor.talk.greendao.Entity.UserItem;
import com.velsanor.talk.greendao.gen.DaoMaster;
import com.velsanor.talk.greendao.gen.DaoSession;
import com.velsanor.talk.greendao.gen.DeletedAndClearedMessagesDao;
import com.velsanor.talk.greendao.gen.UserItemDao;
import com.velsanor.talk.migration.AccountOpenHelper;
import com.velsanor.talk.ui.member.bean.AdvertisementResponse;
import com.velsanor.talk.ui.member.bean.CXAppSwitchBean;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's Application (named in the manifest): keeps the instance for the static helpers, opens
 * the greenDAO database, and holds the current user, the app switches and the ad list.
 */
public class AppApplication extends BaseApplication {

    /**
     * The database file name. Changing it opens a new, empty database and leaves the old rows
     * behind.
     */
    private static final String DB_NAME = "talk.db";

    /**
     * Set first thing in onCreate: ViewUtils reads it while its class loads.
     */
    public static AppApplication mAppApplication;

    /**
     * Null until onCreate opens the database. The static helpers below check it before querying.
     */
    private static DaoSession daoSession;
    private static UserItem mUserItem;

    /**
     * Replaced as a whole by loadAdvInfo, never changed in place. A list handed out earlier keeps
     * the old ads.
     */
    private List<AdvertisementResponse.ResultDataEntity> mAdvInfo = new ArrayList<>();
    /**
     * session id -> time of the newest "cleared" marker of that session
     */
    private final Map<String, Long> mClearedMessages = new HashMap<>();

    @Override
    public void onCreate() {
        // Must come before super.onCreate(), so that code run from there already finds the
        // instance.
        mAppApplication = this;
        super.onCreate();
        UserCache.setContext(this);
        AccountOpenHelper helper = new AccountOpenHelper(this, DB_NAME);
        // Must be open before initClearedMessages(), which queries it on the next line.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        initClearedMessages();
    }

    public static AppApplication getInstance() {
        return mAppApplication;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * true while the app talks to the debug server (AppPreferences' server switch)
     */
    public static boolean isServerDebug() {
        return AppPreferences.isDebugServer();
    }

    /**
     * The logged-in user's profile: the one last saved, else the row of the saved account, else an
     * empty profile.
     */
    public static UserItem getUserItem() {
        // Cached after the first hit. Later changes to the account preference are not seen until
        // setUserItem replaces the cache.
        if (mUserItem == null) {
            String account = AppPreferences.getAccount();
            if (!TextUtils.isEmpty(account) && daoSession != null) {
                mUserItem = daoSession.getUserItemDao().queryBuilder()
                        .where(UserItemDao.Properties.Username.eq(account))
                        .limit(1).unique();
            }
        }
        // With no cached profile, every call builds a fresh empty UserItem. Values set on it are
        // not kept.
        return mUserItem != null ? mUserItem : new UserItem();
    }

    /**
     * Keeps the profile of the user who just logged in, also in the "account" table.
     */
    public static void setUserItem(UserItem userItem) {
        // Passing null clears the cached profile but leaves the table untouched.
        mUserItem = userItem;
        if (userItem != null && daoSession != null) {
            // Looks up an existing row for this username, so the profile reuses that row's id.
            UserItem saved = daoSession.getUserItemDao().queryBuilder()
                    .where(UserItemDao.Properties.Username.eq(userItem.getUsername()))
                    .limit(1).unique();
            if (saved != null) {
                // With the old id, insertOrReplace overwrites the row instead of adding a second
                // one for the same user.
                userItem.setId(saved.getId());
            }
            daoSession.getUserItemDao().insertOrReplace(userItem);
        }
    }

    /**
     * The app switches last fetched from the server, or null before the first fetch.
     */
    public static CXAppSwitchBean getmCXAppSwitchBean() {
        String json = AppPreferences.getCxAppSwitch();
        // An empty or missing value means no fetch has been stored yet.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A new parse on every call. Changes to the returned object are not saved back.
            return new Gson().fromJson(json, CXAppSwitchBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public List<AdvertisementResponse.ResultDataEntity> getmAdvInfo() {
        return mAdvInfo;
    }

    /**
     * Fetches the ad list that getmAdvInfo() hands out.
     */
    public void loadAdvInfo() {
        TalkApi.getAdvertisement(new AccountApi.ResultCallback<AdvertisementResponse>() {
            @Override
            public void onSuccess(AdvertisementResponse data) {
                // A failed or empty answer keeps the previous list.
                if (data != null && data.getResultData() != null) {
                    mAdvInfo = data.getResultData();
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Sends the deleted/cleared markers not yet on the server; on success they are marked synced.
     */
    public void uploadDeletedMessages() {
        DeletedAndClearedMessagesDao dao = daoSession.getDeletedAndClearedMessagesDao();
        // Only markers with Sync false are sent. Markers already synced are never resent.
        final List<DeletedAndClearedMessages> pending = dao.queryBuilder()
                .where(DeletedAndClearedMessagesDao.Properties.Sync.eq(false)).list();
        List<DeletedAndClearedMessages> emptyInfo = new ArrayList<>();
        List<DeletedAndClearedMessages> deleteInfo = new ArrayList<>();
        for (DeletedAndClearedMessages message : pending) {
            // Flag "1" marks a cleared session. Every other flag, null included, is treated as a
            // deleted message.
            if (TextUtils.equals("1", message.getFlag())) {
                emptyInfo.add(message);
            } else {
                deleteInfo.add(message);
            }
        }
        TalkApi.syncDeletedAndCleared(emptyInfo, deleteInfo, new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Only the markers read before the call are marked. Markers added while the
                // request runs stay pending.
                for (DeletedAndClearedMessages message : pending) {
                    message.setSync(true);
                }
                dao.updateInTx(pending);
            }

            // On failure nothing is marked, so the same markers are sent again on the next call.
            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Reads the "cleared" markers (flag "1") into memory: the newest marker of each session.
     */
    public void initClearedMessages() {
        mClearedMessages.clear();
        List<DeletedAndClearedMessages> markers = daoSession.getDeletedAndClearedMessagesDao().queryBuilder()
                .where(DeletedAndClearedMessagesDao.Properties.Flag.eq("1"))
                .orderAsc(DeletedAndClearedMessagesDao.Properties.Timetag).list();
        for (DeletedAndClearedMessages marker : markers) {
            mClearedMessages.put(marker.getSession_id(), marker.getTimetag());
        }
    }

    /**
     * Time up to which the session's history was cleared, or 0 if it never was.
     */
    public long getClearedTime(String sessionId) {
        // Reflects the markers as of the last initClearedMessages() call. Call it again after
        // adding a marker.
        Long time = mClearedMessages.get(sessionId);
        // 0 for a session that has no cleared marker.
        return time == null ? 0 : time;
    }
}
