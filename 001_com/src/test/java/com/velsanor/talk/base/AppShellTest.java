package com.velsanor.talk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.velsanor.common.base.BaseModel;
import com.velsanor.common.base.BasePresenter;
import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.baserx.RxManager;
import com.velsanor.talk.R;
import com.velsanor.talk.greendao.Entity.DeletedAndClearedMessages;
import com.velsanor.talk.greendao.Entity.FriendCircleNoticeDatabaseEntity;
import com.velsanor.talk.greendao.Entity.UserItem;
import com.velsanor.talk.greendao.gen.DaoMaster;
import com.velsanor.talk.greendao.gen.DaoSession;
import com.velsanor.talk.greendao.gen.DeletedAndClearedMessagesDao;
import com.velsanor.talk.migration.AccountOpenHelper;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app shell the screens rest on: BaseActivity's MVP wiring and activity stack, the RxBus events
 * pages exchange, and the database with its upgrade rule.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /**
     * Empty model; the test only checks that the same instance reaches the presenter.
     */
    public static class ProbeModel implements BaseModel {
    }

    /**
     * Records onStart so the test sees that BaseActivity started the presenter.
     */
    public static class ProbePresenter extends BasePresenter<ProbeActivity, ProbeModel> {
        boolean started;

        @Override
        public void onStart() {
            started = true;
        }
    }

    public static class ProbeActivity extends BaseActivity<ProbePresenter, ProbeModel> {
        final List<String> events = new ArrayList<>();

        @Override
        public int getLayoutId() {
            // Any existing layout does; the probe reuses one of the app's.
            return R.layout.act_image_pager;
        }

        @Override
        public void initPresenter() {
            // The asserts below expect mView, mModel and mContext to be set by this call.
            mPresenter.setVM(this, mModel);
            // The listener goes through the page's RxManager, so it ends with the page; the "late"
            // post checks that.
            mRxManager.on("probe", (String s) -> events.add(s));
        }

        @Override
        public void initView() {
        }
    }

    @Test
    public void baseActivityWiresPresenterModelAndActivityStack() {
        ActivityController<ProbeActivity> controller = Robolectric.buildActivity(ProbeActivity.class).setup();
        ProbeActivity activity = controller.get();
        assertNotNull(activity.mPresenter);
        assertSame(activity, activity.mPresenter.mView);
        assertSame(activity.mModel, activity.mPresenter.mModel);
        assertSame(activity, activity.mPresenter.mContext);
        assertTrue(activity.mPresenter.started);
        assertTrue(AppManager.getAppManager().hasActivity(ProbeActivity.class));
        assertSame(activity, AppManager.getAppManager().currentActivity());

        // an event posted by another page reaches the page's listener on the main thread
        new RxManager().post("probe", "hello");
        // Events arrive on the main thread through the looper, so it runs before the list is read.
        ShadowLooper.idleMainLooper();
        assertEquals("[hello]", activity.events.toString());

        // the hint dialog: empty button texts get the defaults, dismiss() closes it
        AlertDialog dialog = activity.showHintDialog("", "msg", "", null, "", (d, w) -> activity.dismiss());
        assertTrue(dialog.isShowing());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(android.view.View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // finishing by class closes the page; destroying it leaves the stack and stops its events
        AppManager.getAppManager().finishActivity(ProbeActivity.class);
        assertTrue(activity.isFinishing());
        // Removal from AppManager and from the event bus is checked only after destroy.
        controller.pause().stop().destroy();
        assertFalse(AppManager.getAppManager().hasActivity(ProbeActivity.class));
        new RxManager().post("probe", "late");
        ShadowLooper.idleMainLooper();
        // Still only "hello": the late post reached no listener.
        assertEquals("[hello]", activity.events.toString());
    }

    @Test
    public void upgradeKeepsTheSavedAccountsAndRebuildsTheOtherTables() {
        // A file of its own keeps this database apart from the app's.
        AccountOpenHelper helper = new AccountOpenHelper(RuntimeEnvironment.getApplication(), "shell-test.db");
        Database db = helper.getWritableDb();
        DaoSession session = new DaoMaster(db).newSession();
        UserItem user = new UserItem();
        user.setUid("10001");
        user.setUsername("acc_10001");
        user.setMobile("13800000000");
        session.getUserItemDao().insert(user);
        session.getFriendCircleNoticeDatabaseEntityDao().insert(new FriendCircleNoticeDatabaseEntity()
                .setSessionId("acc_10001").setContent("liked"));
        // A null id lets greenDAO assign the key on insert; load(getId()) below uses that key.
        DeletedAndClearedMessages cleared = new DeletedAndClearedMessages(null, "team1", "uuid-1", 42L, "1", false);
        session.getDeletedAndClearedMessagesDao().insert(cleared);

        // the query the team pages use to find a session's clear marker
        List<DeletedAndClearedMessages> markers = session.getDeletedAndClearedMessagesDao().queryBuilder()
                .where(DeletedAndClearedMessagesDao.Properties.Session_id.eq("team1"),
                        DeletedAndClearedMessagesDao.Properties.Flag.eq("1"))
                .orderDesc(DeletedAndClearedMessagesDao.Properties.Timetag).list();
        assertEquals(1, markers.size());
        assertEquals(42L, markers.get(0).getTimetag());

        // A bump of one version runs the upgrade rule. Saved accounts are kept; the other tables
        // are dropped and made anew.
        helper.onUpgrade(db, DaoMaster.SCHEMA_VERSION, DaoMaster.SCHEMA_VERSION + 1);
        DaoSession upgraded = new DaoMaster(db).newSession();
        List<UserItem> accounts = upgraded.getUserItemDao().loadAll();
        assertEquals(1, accounts.size());
        assertEquals("acc_10001", accounts.get(0).getUsername());
        assertEquals("13800000000", accounts.get(0).getMobile());
        // Counts of 0 show those tables came back empty, not carried over.
        assertEquals(0, upgraded.getFriendCircleNoticeDatabaseEntityDao().count());
        assertEquals(0, upgraded.getDeletedAndClearedMessagesDao().count());
        assertNull(upgraded.getDeletedAndClearedMessagesDao().load(cleared.getId()));
        helper.close();
    }
}
