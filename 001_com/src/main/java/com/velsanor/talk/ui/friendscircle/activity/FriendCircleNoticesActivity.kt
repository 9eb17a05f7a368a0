/*
 * Shows the current account's friend-circle notices and clears them from local storage.
 * initPresenter reads the greenDAO rows whose SpareField1 equals UserCache.getAccount(). It parses
 * each row's JSON content into a FrienCircleNoticeEntity and collects them in mData. initView
 * hands mData to the adapter, wires taps to the moment details screen, then deletes those rows and
 * zeroes the friend-circle unread count. After confirmation, the menu's right button repeats that
 * delete and reset and also empties the adapter's list.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.velsanor.common.base.BaseModel
import com.velsanor.common.base.BasePresenterKT
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.greendao.gen.DaoSession
import com.velsanor.talk.greendao.gen.FriendCircleNoticeDatabaseEntityDao
import com.velsanor.talk.ui.friendscircle.adapter.FriendCircleNoticesAdapter
import com.velsanor.talk.ui.friendscircle.entity.FrienCircleNoticeEntity
import com.velsanor.talk.utils.DialogUtils2
import com.velsanor.talk.widget.MyToolbar
import com.netease.nim.uikit.UserCache
import com.netease.nim.uikit.model.ToolBarOptions
import com.netease.nim.uikit.reminder.ReminderManager
import java.util.Collections

class FriendCircleNoticesActivity : BaseActivity<BasePresenterKT, BaseModel>() {

    var mFriendCircleNoticesAdapter: FriendCircleNoticesAdapter? = null

    /**
     * Parsed notices in display order: initPresenter fills this list, initView passes it to the
     * adapter, and the item click handler reads from it.
     */
    var mData = ArrayList<FrienCircleNoticeEntity>()

    var btn_right: MenuItem? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_friend_circle_notices
    }

    override fun initPresenter() {
        val mDaoSession: DaoSession = AppApplication.getDaoSession()
        // Rows are filtered on SpareField1 equal to the current account, so notices stored for
        // another account on the same device are not loaded.
        var mFriendCircleNoticeDatabaseEntityList = mDaoSession.friendCircleNoticeDatabaseEntityDao.queryBuilder()
                .where(FriendCircleNoticeDatabaseEntityDao.Properties.SpareField1.eq(UserCache.getAccount())).list();
        if (mFriendCircleNoticeDatabaseEntityList != null && !mFriendCircleNoticeDatabaseEntityList.isEmpty()) {
            for (entity in mFriendCircleNoticeDatabaseEntityList) {
                // Rows with null or empty content are skipped. Each remaining row is parsed from
                // JSON, and the row's own time is then written over the parsed entity's time.
                if (entity != null && !TextUtils.isEmpty(entity.content)) {
                    val frienCircleNoticeEntity = GsonUtils.fromJson(entity.content, FrienCircleNoticeEntity::class.java)
                    frienCircleNoticeEntity.time = entity.time
                    mData.add(frienCircleNoticeEntity)
                }
            }
        }

        // The query's row order is reversed for display, so rows loaded as A, B, C appear as C, B,
        // A.
        Collections.reverse(mData)
        // The ?. call does nothing while mFriendCircleNoticesAdapter is still null.
        mFriendCircleNoticesAdapter?.notifyDataSetChanged()
    }

    override fun initView() {
        setToolBar(findViewById<MyToolbar>(R.id.mToolbar), ToolBarOptions())
        findViewById<TextView>(R.id.txt_title).text = "消息"

        mFriendCircleNoticesAdapter = FriendCircleNoticesAdapter(mData)
        findViewById<RecyclerView>(R.id.mRecyclerView_afcn)!!.layoutManager = (LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.mRecyclerView_afcn)!!.adapter = (mFriendCircleNoticesAdapter)


        // Tapping a notice opens FriendCircleDetailsActivity with the moment id as a string under
        // mMomentID. Negative or out-of-range positions, and notices with no content or no moment,
        // are ignored.
        mFriendCircleNoticesAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (position < 0) {
                return@setOnItemClickListener
            }

            if (mData != null && mData.size > position && mData[position] != null) {
                val frienCircleNoticeEntity = mData[position]
                if (frienCircleNoticeEntity.content != null) {
                    val content = frienCircleNoticeEntity.content
                    if (content.moment != null) {
                        val bundle = Bundle()
                        bundle.putString("mMomentID", mData[position].content.moment.id.toString())
                        startActivity(FriendCircleDetailsActivity::class.java, bundle)
                    }
                }
            }
        }

        // Notices are marked as read once the list is shown
        val mDaoSession: DaoSession = AppApplication.getDaoSession()
        // Deletes every stored notice for the current account without detaching loaded entities
        // from the DAO session, so a later opening of this screen finds none of the rows deleted
        // here.
        mDaoSession.friendCircleNoticeDatabaseEntityDao.queryBuilder()
                .where(FriendCircleNoticeDatabaseEntityDao.Properties.SpareField1.eq(UserCache.getAccount()))
                .buildDelete().executeDeleteWithoutDetachingEntities()

        // The unread count is reset to 0 together with the delete, so the badge agrees with the
        // now empty table.
        ReminderManager.getInstance().updateFriendCircleUnreadNum(0)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.single_item_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Only the right-hand item opens the confirmation dialog; every item still falls through
        // to super.
        if (itemId == R.id.btn_right) {
            DialogUtils2.showMessageDialog(mContext, "提示", "是否清空消息列表？", "取消", "清空"
            ) { dialog, which ->
                mFriendCircleNoticesAdapter?.let {
                    it.data.clear()
                    it.notifyDataSetChanged()
                }

                val mDaoSession: DaoSession = AppApplication.getDaoSession()
                mDaoSession.friendCircleNoticeDatabaseEntityDao.queryBuilder()
                        .where(FriendCircleNoticeDatabaseEntityDao.Properties.SpareField1.eq(UserCache.getAccount()))
                        .buildDelete().executeDeleteWithoutDetachingEntities()

                ReminderManager.getInstance().updateFriendCircleUnreadNum(0)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The item is stored in btn_right and retitled each time the menu is prepared.
        // single_item_menu must contain btn_right, because the !! throws otherwise.
        btn_right = menu.findItem(R.id.btn_right)
        btn_right!!.setTitle("清空");
        return super.onPrepareOptionsMenu(menu)
    }

}
