/*
 * Contacts home screen that combines a two-entry shortcut list, for friend requests and group
 * notices each with an unread badge, with a three-tab pager of friends, group chats and tribes.
 * initView builds the pager, then the shortcut adapter, seeds the group badge from
 * ReminderManager, fills the entries and registers click handling. It also registers this fragment
 * as a friend-request listener on ChatManager. Badge counts arrive through the listener callbacks
 * and are applied on the UI thread. Tapping an entry opens its notice screen and zeroes its count
 * in the adapter, ReminderManager and MainActivity. Showing or hiding the fragment turns data
 * requests on the friends page on or off and refreshes the floating views.
 */
package com.netease.nim.uikit.contact;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.tablayout.SlidingTabLayout;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.ui.cxim.activity.TeamNewMsgNoticeActivity;
import com.velsanor.talk.ui.cxim.contact.fragment.MyTribeNewFragment;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.personal.model.CheckForUpdateResponse;
import com.velsanor.talk.widget.NoScrollViewPager;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.OnFriendRequestReceiveListener;
import com.netease.nim.uikit.activity.FriendRequestMessageActivity;
import com.netease.nim.uikit.contact.adapter.ContactListTypeAdapter;
import com.netease.nim.uikit.contact.bean.ConstactTypeListBean;
import com.netease.nim.uikit.reminder.ReminderManager;
import com.petterp.floatingx.listener.control.IFxScopeControl;

import java.util.ArrayList;
import java.util.List;

public class ContactsListNewFragment extends BaseFragment implements OnFriendRequestReceiveListener {

    public static final String TAG = ContactsListNewFragment.class.getSimpleName();
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout sliding_tab_layout;
    @BindView(R.id.mViewPager_fh)
    NoScrollViewPager mViewPager_fh;


    private ContactListTypeAdapter mContactListTypeAdapter;
    /**
     * Backs the shortcut adapter. initData adds type 1 for friend requests and type 2 for group
     * notices, and click handling looks up the type by position.
     */
    private List<ConstactTypeListBean> mConstactTypeListBeans = new ArrayList<>();

    /**
     * Titles by pager index, with three entries to match the three pages added in initView.
     */
    private final String[] mTitles = {
            "好友", "群聊","兴趣部落"
    };
    private MyPagerAdapter mAdapter;
    private MyFriendNewFragment mMyFriendNewFragment;
    private MyTeamNewFragment mMyTeamNewFragment;
    private MyTribeNewFragment mMyTribeNewFragment;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_contacts_list_new;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Shows or hides the floating views from MainActivity's control list; with any other host the
     * list stays empty and nothing changes. For each control it walks the page names: the first
     * "contact" shows the control and stops the walk, and each other page before it hides the
     * control. Pages home then contact give hide then show; contact then home gives show only; an
     * empty page list leaves the control untouched.
     */
    private void controlFloatingView() {
        List<CheckForUpdateResponse.ResultDataEntity.FloatingControlBean> floatingControlBeans =
                new ArrayList<>();
        if( getActivity() instanceof  MainActivity){
            floatingControlBeans = ((MainActivity) getActivity()).getControlList();
        }
        if (!floatingControlBeans.isEmpty()){
            for (int i = 0; i < floatingControlBeans.size(); i++) {
                IFxScopeControl controlFloatEntity = floatingControlBeans.get(i).getiFxScopeControl();
                List<String> pages = floatingControlBeans.get(i).getPages();
                if(pages.size() != 0){
                    for (int j = 0; j < pages.size(); j++) {
                        String page = pages.get(j);
                        if(page.equals("contact")){
                            controlFloatEntity.show();
                            break;
                        } else {
                            controlFloatEntity.hide();
                        }
                    }
                }
            }
        }
    }

    private void initData() {
        // The type is the index plus one, giving 1 for friend requests and 2 for group notices.
        for (int i = 0; i < 2; i++) {
            ConstactTypeListBean constactTypeListBean = new ConstactTypeListBean();
            constactTypeListBean.setType(i + 1);
            mConstactTypeListBeans.add(constactTypeListBean);
        }
        // Needs mContactListTypeAdapter, so initData must run only after initView has created it.
        mContactListTypeAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        mContactListTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This click path casts the host to MainActivity, so the fragment must sit in
                // MainActivity.
                if (mConstactTypeListBeans.get(position).getType() == 1) {
                    //未读数清零
                    mContactListTypeAdapter.setFriendNoticeCount(0);
                    ReminderManager.getInstance().clearNewContactUnreadNum();
                    FriendRequestMessageActivity.start(getActivity());
                    ((MainActivity) getActivity()).clearNewContactMsgNoticeCount();
                } else if (mConstactTypeListBeans.get(position).getType() == 2) {
                    TeamNewMsgNoticeActivity.start(getActivity());
                    //未读数清零
                    mContactListTypeAdapter.setGroupNoticeCount(0);
                    ReminderManager.getInstance().clearTeamNewMsgNoticeUnreadNum();
                    ((MainActivity) getActivity()).clearTeamMsgNoticeCount();
                }
            }
        });
        // Registers this fragment with ChatManager for friend request callbacks.
        ChatManager.Instance().addFriendRequestListener(this);
    }

    @Override
    public void FriendRequestReceive(int count) {
        // The count is applied through runOnUiThread because the callback may arrive on another
        // thread. A detached fragment has no activity and drops the update.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContactListTypeAdapter.setFriendNoticeCount(count);
                }
            });
        }
    }

    @Override
    public void GroupNotificationReceive(int count) {
        // Same as FriendRequestReceive, but it updates the group notice badge.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContactListTypeAdapter.setGroupNoticeCount(count);
                }
            });
        }
    }

    @Override
    protected void initView() {
        mMyFriendNewFragment = new MyFriendNewFragment();
        mMyTeamNewFragment = new MyTeamNewFragment();
        mMyTribeNewFragment = new MyTribeNewFragment();
        mFragments.add(mMyFriendNewFragment);
        mFragments.add(mMyTeamNewFragment);
        mFragments.add(mMyTribeNewFragment);

        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager_fh.setAdapter(mAdapter);
        mViewPager_fh.setNoScroll(true);
        // The limit equals the page count, so all three pages are kept once they are created.
        mViewPager_fh.setOffscreenPageLimit(mFragments.size());
        sliding_tab_layout.setViewPager(mViewPager_fh);

        mContactListTypeAdapter = new ContactListTypeAdapter(com.netease.nim.uikit.R.layout.func_contacts_item_new, mConstactTypeListBeans);
        recyclerview.setAdapter(mContactListTypeAdapter);
        // The group badge is seeded from ReminderManager before initData adds the entries. The
        // friend badge waits for the first FriendRequestReceive.
        mContactListTypeAdapter.setGroupNoticeCount(ReminderManager.getInstance().getTeamNewMsgNoticeUnreadNum());
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        initData();
        initListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The friends page stays null until initView runs, so both branches check it first.
            if(mMyFriendNewFragment != null){
                mMyFriendNewFragment.isRequestData(true);
            }
            // On becoming visible, the floating views are re-evaluated for the contact page.
            controlFloatingView();
        } else {
            if(mMyFriendNewFragment != null){
                mMyFriendNewFragment.isRequestData(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
