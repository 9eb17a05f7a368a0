package com.velsanor.talk.ui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.netease.nim.uikit.contact.ContactsListNewFragment;
import com.selbelia.mpImSdk.Mqtt.InterFace.ConnectionStatusListener;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.OnFriendRequestReceiveListener;
import com.velsanor.common.baseapp.AppManager;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationListFragment;
import com.velsanor.talk.ui.main.fragment.FoundNewFragment;
import com.velsanor.talk.ui.member.activity.LoginRegisterActivity;
import com.velsanor.talk.ui.personal.fragment.PersonalFragment;
import com.velsanor.talk.ui.personal.model.CheckForUpdateResponse;
import com.velsanor.talk.ui.wallet.cache.WalletSwitchCache;
import com.velsanor.talk.webrtc.helper.WebRtcHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：消息、通讯录、发现（城友圈、广场与服务端下发的入口）、我的 四个页签
 */
public class MainActivity extends BaseActivity implements OnFriendRequestReceiveListener, ConnectionStatusListener {

    /**
     * These indices address both mFragments and mTabs, so the order of the tabs in initView must
     * match.
     */
    private static final int TAB_MESSAGE = 0;
    private static final int TAB_CONTACT = 1;
    private static final int TAB_FOUND = 2;
    private static final int TAB_MINE = 3;

    private TextView tv_unread_message;
    private TextView tv_unread_contact;

    /**
     * Each fragment is created on its tab's first selection and then kept. Switching hides it
     * rather than removing it, so it keeps its state.
     */
    private final Fragment[] mFragments = new Fragment[4];
    private TextView[] mTabs;
    /**
     * Starts at -1 so the first selectTab neither returns early nor hides anything.
     */
    private int mCurrentTab = -1;

    private int mNewContactMsgNoticeCount;
    private int mTeamMsgNoticeCount;

    /**
     * 各页面的悬浮窗（按 pages 决定在哪些页签显示）
     */
    private final List<CheckForUpdateResponse.ResultDataEntity.FloatingControlBean> mControlList = new ArrayList<>();

    public static void startAction(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // An existing MainActivity is brought forward with the screens above it closed, instead of
        // a second one being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initPresenter() {
        WalletSwitchCache.refreshSwitches();
    }

    @Override
    public void initView() {
        setSwipeBackEnable(false);
        mTabs = new TextView[]{findViewById(R.id.tv_tab_message), findViewById(R.id.tv_tab_contact),
                findViewById(R.id.tv_tab_found), findViewById(R.id.tv_tab_mine)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this::onClick);
        }
        tv_unread_message = findViewById(R.id.tv_unread_message);
        tv_unread_contact = findViewById(R.id.tv_unread_contact);
        // A zero count hides each badge until real counts arrive.
        showNewImUnreadCount(0);
        updateContactUnread();
        selectTab(TAB_MESSAGE);
        // Each listener added here is removed in onDestroy with the same instance. Removal must
        // match what was added.
        ChatManager.Instance().addFriendRequestListener(this);
        ChatManager.Instance().addOnSilentNotificationReceiveListener(WebRtcHelper.getInstance());
        ChatManager.Instance().setConnectionStatusListener(this);
        AppApplication.getInstance().loadAdvInfo();
    }

    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tab_message:
                selectTab(TAB_MESSAGE);
                break;
            case R.id.tv_tab_contact:
                selectTab(TAB_CONTACT);
                break;
            case R.id.tv_tab_found:
                selectTab(TAB_FOUND);
                break;
            case R.id.tv_tab_mine:
                selectTab(TAB_MINE);
                // the personal tab loads the user's profile each time it is opened
                getSupportFragmentManager().executePendingTransactions();
                ((PersonalFragment) mFragments[TAB_MINE]).getPersonInfo();
                break;
            default:
        }
    }

    private Fragment createFragment(int tab) {
        switch (tab) {
            case TAB_CONTACT:
                return new ContactsListNewFragment();
            case TAB_FOUND:
                return new FoundNewFragment();
            case TAB_MINE:
                return new PersonalFragment();
            default:
                return new ConversationListFragment();
        }
    }

    private void selectTab(int tab) {
        // Reselecting the open tab changes nothing, though a tap on "mine" still reloads the
        // profile.
        if (tab == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentTab >= 0 && mFragments[mCurrentTab] != null) {
            transaction.hide(mFragments[mCurrentTab]);
        }
        if (mFragments[tab] == null) {
            mFragments[tab] = createFragment(tab);
            // added hidden, so that its first show, like every later one, tells it onHiddenChanged(false)
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, mFragments[tab], "tab" + tab)
                    .hide(mFragments[tab]).commitNowAllowingStateLoss();
        }
        transaction.show(mFragments[tab]);
        transaction.commitAllowingStateLoss();
        mCurrentTab = tab;
        // Only the selected tab gets the selected state and the highlight colour.
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == tab);
            mTabs[i].setTextColor(ContextCompat.getColor(this, i == tab ? R.color.defualt_color : R.color._86858a));
        }
    }

    public List<CheckForUpdateResponse.ResultDataEntity.FloatingControlBean> getControlList() {
        // Returns the live list, not a copy, so callers see and make the same changes.
        return mControlList;
    }

    /**
     * 消息页签上的未读数
     */
    public void showNewImUnreadCount(int count) {
        showBadge(tv_unread_message, count);
    }

    public void clearNewContactMsgNoticeCount() {
        mNewContactMsgNoticeCount = 0;
        updateContactUnread();
    }

    public void clearTeamMsgNoticeCount() {
        mTeamMsgNoticeCount = 0;
        updateContactUnread();
    }

    @Override
    public void FriendRequestReceive(int cnt) {
        // Called from the chat SDK's thread. The count replaces the previous one rather than
        // adding to it, and the badge is drawn on the UI thread.
        mNewContactMsgNoticeCount = cnt;
        runOnUiThread(this::updateContactUnread);
    }

    @Override
    public void GroupNotificationReceive(int cnt) {
        mTeamMsgNoticeCount = cnt;
        runOnUiThread(this::updateContactUnread);
    }

    /**
     * 聊天连接状态 1：账号已在其他设备登录（或已下线），转到登录页的下线通知
     */
    @Override
    public void ConnectionStatusChanged(int connectionStatus, String reasonCode) {
        // Only status 1 is acted on; every other status is ignored.
        if (connectionStatus == 1) {
            runOnUiThread(() -> {
                // The login screen starts before every other activity finishes, so the app is not
                // left without a screen.
                LoginRegisterActivity.startAction(this, true, reasonCode);
                finish();
                AppManager.getAppManager().finishAllActivity();
            });
        }
    }

    private void updateContactUnread() {
        // The contacts badge shows friend requests and group notices together.
        showBadge(tv_unread_contact, mNewContactMsgNoticeCount + mTeamMsgNoticeCount);
    }

    private void showBadge(TextView badge, int count) {
        if (badge == null) {
            return;
        }
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 show "99+", so 150 shows "99+". A count of 0 or less hides the badge.
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    /** The home bar's search (friends, groups, messages) and add-friend (search by phone, create a group) entries. */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.contacts_main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == R.id.action_home_search) {
            com.velsanor.talk.ui.search.GlobalSearchNewImActivity.start(this, false);
        } else if (item.getItemId() == R.id.action_home_add) {
            com.velsanor.talk.ui.team.activity.AddFriendActivity.startAction(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isOverridePendingTransition() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatManager.Instance().removeFriendRequestListener(this);
        ChatManager.Instance().removeOnSilentNotificationReceiveListener(WebRtcHelper.getInstance());
        ChatManager.Instance().removeConnectionStatusListener(this);
    }
}
