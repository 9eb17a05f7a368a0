/*
 * Shows the settings screen for a one-to-one chat with the peer account passed in the intent:
 * avatar and name, a path to create a group with that peer, profile, chat-picture, clear-history
 * and complaint entries, and pin-to-top and do-not-disturb switches. initView reads the account
 * and calls loadRecent, which fills chatRecent and the isTop baseline asynchronously and the
 * isDisturb baseline synchronously. The switches only change the UI while the screen is open.
 * onPause compares each switch with its baseline, calls clikTop or clikDisturb for the one that
 * changed, and then posts chatRecent on the "recent" channel of mRxManager.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AccountWhitelist;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.greendao.Entity.DeletedAndClearedMessages;
import com.velsanor.talk.greendao.gen.DeletedAndClearedMessagesDao;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.SessionStateCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.activity.WatchGridPictureActivity;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.team.TeamCreateHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class ChatInfoActivity extends BaseActivity {
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    /**
     * Peer account id taken from the "account" extra; every NIM call here uses it as the P2P
     * session id.
     */
    private String account;
    private ArrayList<String> memberAccounts = new ArrayList<>();
    /**
     * Request code that links the contact picker launched from btnAdd to the group-creation branch
     * of onActivityResult.
     */
    private static final int REQUEST_CREATE_GROUP = 2;
    @BindView(R.id.textName)
    TextView textName;
    @BindView(R.id.headImage)
    HeadImageView headImage;
    @BindView(R.id.btnAdd)
    TextView btnAdd;
    @BindView(R.id.layoutFile)
    RelativeLayout layoutFile;
    @BindView(R.id.layoutClear)
    RelativeLayout layoutClear;
    @BindView(R.id.layoutComplaint)
    RelativeLayout layoutComplaint;
    @BindView(R.id.switchBurn)
    SwitchCompat switchBurn;
    @BindView(R.id.switchTop)
    SwitchCompat switchTop;
    @BindView(R.id.switchDisturb)
    SwitchCompat switchDisturb;
    /**
     * Recent-contact entry for this peer, or null until loadRecent's callback finds one; while it
     * is null, clikTop does nothing and clikDisturb sends no request.
     */
    private RecentContact chatRecent;
    /**
     * Baselines for the two switches; onPause sends an update only for a switch whose checked
     * state differs from its baseline, then copies the switch state back.
     */
    private Boolean isTop = false;
    private Boolean isDisturb = false;
    /**
     * Bit 1 of the RecentContact tag bitmask marks a pinned conversation; addTag, removeTag and
     * isTagSet work on this bit alone.
     */
    private static final long RECENT_TAG_STICKY = 1;// 联系人置顶tag

    /**
     * The session id is stored under the "account" key, which initView reads back.
     */
    public static void startAction(Activity mActivity, String sessionId) {
        Intent mIntent = new Intent(mActivity, ChatInfoActivity.class);
        mIntent.putExtra("account", sessionId);
        mActivity.startActivity(mIntent);
    }

    @Override
    public int getLayoutId() {
         return R.layout.activity_chat_info;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        account = getIntent().getStringExtra("account");
        headImage.loadBuddyAvatar(account);
        textName.setText(NimUserInfoCache.getInstance().getUserName(account));
        memberAccounts.add(account);
        // Runs last so that account is already set and the switch views are bound when loadRecent
        // writes to them.
        loadRecent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold; a cancelled picker or any other request code falls through
        // and creates nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CREATE_GROUP) {
            // 创建高级群
            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
            String teamUrl = data.getStringExtra("CREATE_TEAM_URL");
            String teamName = data.getStringExtra("CREATE_TEAM_NAME");
            // Hands the picked accounts, plus the team avatar URL and name returned by the picker,
            // to TeamCreateHelper to build an advanced team.
            TeamCreateHelper.createAdvancedTeam(this, selected, true,teamUrl,teamName);
        }
    }

    @OnClick({R.id.btnAdd, R.id.headImage,
            R.id.layoutFile,
            R.id.layoutClear,
            R.id.layoutComplaint})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAdd:
                ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                ArrayList<String> selected = new ArrayList<>();
                selected.add(account);
                // The same one-element list is passed both as alreadySelectedAccounts and to
                // itemDisableFilter, so the peer starts picked in the picker.
                option.alreadySelectedAccounts = selected;
                option.title = "邀请成员";
                option.itemDisableFilter = new ContactIdFilter(selected);
                // At least two accounts must be chosen before the picker can return.
                option.minSelectNum = 2;
                // The listed contacts are filtered with a ContactIdFilter built from the accounts
                // in AccountWhitelist.
                option.itemFilter = new ContactIdFilter(AccountWhitelist.getAccounts(), true);
                NimUIKit.startContactSelect(this, option, REQUEST_CREATE_GROUP);
                break;
            case R.id.headImage:
                UserDataActivity.startAction(ChatInfoActivity.this, account);
                break;
            case R.id.layoutFile:      //聊天文件
                ImageAttachment attachment = new ImageAttachment();
                // The message is built but never sent; its session id and P2P type tell
                // WatchGridPictureActivity which conversation to open.
                IMMessage message = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, "", attachment);
                WatchGridPictureActivity.start(mContext, message);
                break;
            case R.id.layoutClear:     //清空
                // The lambda runs only when the dialog's click listener fires; until then nothing
                // is cleared.
                ShowAleryDialog("提示", "确定要清空吗？", "取消", "确定", (dialog, which) -> {
                    // Server history is cleared first, then the local copy, and finally the
                    // message list panel for this account is told to drop what it shows.
                    NIMClient.getService(MsgService.class).clearServerHistory(account, SessionTypeEnum.P2P);
                    NIMClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.P2P);
                    MessageListPanelHelper.getInstance().notifyClearMessages(account);
                });
                break;
            case R.id.layoutComplaint: //聊天投诉
                P2PReportAndComplaintChooseActivity.startAction(ChatInfoActivity.this, account);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This branch applies only when there is no recent entry and both switches were flipped;
        // then nothing is sent and the baselines stay as they were. If only one switch changed,
        // the else branch runs, but clikTop and clikDisturb still skip their requests while
        // chatRecent is null.
        if (chatRecent == null && isTop != switchTop.isChecked() && switchDisturb != null && isDisturb != switchDisturb.isChecked()) { //新会话，无操作
        } else {
            if (isTop != switchTop.isChecked()) {
                clikTop();
                // The baseline is updated after the call, so a second onPause with no new toggle
                // sends nothing again.
                isTop = switchTop.isChecked();
            }
            if (switchDisturb != null && isDisturb != switchDisturb.isChecked()) {
                clikDisturb();
                // If clikDisturb reverted the switch because the network was down, this stores the
                // reverted value, which equals the old baseline.
                isDisturb = switchDisturb.isChecked();
            }
        }
        // Posted on every pause, even when chatRecent is null or nothing changed.
        mRxManager.post("recent",chatRecent);
    }

    /**
     * 更新聊天回话记录
     * @param msg_id 传递的消息
     */
    private void saveClearFlagToDB(String session_id,IMMessage msg_id) {
        List<DeletedAndClearedMessages> deletedMsgMsgJsonDaoList = AppApplication.getDaoSession().getDeletedAndClearedMessagesDao()
                .queryBuilder()
                .where(DeletedAndClearedMessagesDao.Properties.Session_id.eq(session_id),DeletedAndClearedMessagesDao.Properties.Flag.eq("1"))
                .orderDesc(DeletedAndClearedMessagesDao.Properties.Timetag)
                .list();
        DeletedAndClearedMessages data = new DeletedAndClearedMessages();
        // 判断是否包含包含sessionId并且flag为1的数据
        if(deletedMsgMsgJsonDaoList != null && !deletedMsgMsgJsonDaoList.isEmpty()){
            data.setId(deletedMsgMsgJsonDaoList.get(deletedMsgMsgJsonDaoList.size()-1).getId());
        }
        data.setSession_id(session_id);
        data.setMsg_id(msg_id.getUuid());
        data.setTimetag(msg_id.getTime());
        data.setFlag("1");   // 1表示清除
        data.setSync(false); // 没有更新到服务器
        AppApplication.getDaoSession().getDeletedAndClearedMessagesDao().insertOrReplace(data);
    }

    private void clikDisturb() {
        // With no network the switch is flipped back to its previous state and no request is made.
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
            if (switchDisturb != null) {
                switchDisturb.setChecked(!switchDisturb.isChecked());
            }
            return;
        }
        if(chatRecent != null) {
            // 如果开启，则不重复提醒
            boolean mute = switchDisturb != null && !switchDisturb.isChecked();
            // The local session-state cache is updated before the server answers.
            SessionStateCache.getInstance().refreshNotice(account, mute);
            NIMClient.getService(FriendService.class).setMessageNotify(account, mute).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    mRxManager.post("REFRESH_MESSAGE",chatRecent);
                }

                @Override
                public void onFailed(int code) {
                    // Code 408 is shown as a network failure and any other code is shown raw. In
                    // both cases the switch is flipped back afterwards.
                    if (code == 408) {
                        ToastUtils.show("网络连接失败，请检查你的网络设置");
                    } else {
                        ToastUtils.show("on failed:" + code);
                    }
                    if (switchDisturb != null) {
                        switchDisturb.setChecked(!switchDisturb.isChecked());
                    }
                }

                @Override
                public void onException(Throwable exception) {
                }
            });
        }
    }

    private void clikTop() {
        if (chatRecent != null) {
            // This toggles the sticky bit instead of setting it from the switch. onPause calls it
            // only when switchTop differs from isTop, so a single toggle moves the tag to match
            // the switch.
            if (isTagSet(chatRecent, RECENT_TAG_STICKY)) {
                removeTag(chatRecent, RECENT_TAG_STICKY);
            } else {
                addTag(chatRecent, RECENT_TAG_STICKY);
            }
            // The tag change is only made on this in-memory object and published through
            // REFRESH_MESSAGE for subscribers to act on.
            mRxManager.post("REFRESH_MESSAGE",chatRecent);
        }
    }

    private void addTag(RecentContact recentContact, long tag) {
        if (recentContact != null) {
            // OR sets the bit and keeps the others: a tag of 4 with tag 1 becomes 5, and a tag
            // that is already 5 stays 5.
            recentContact.setTag(recentContact.getTag() | tag);
        }
    }

    private boolean isTagSet(RecentContact recentContact, long tag) {
        // True only when every bit of tag is set: 5 & 1 == 1 gives true, while 4 & 1 == 0 gives
        // false. A null contact counts as unpinned.
        return recentContact != null && (recentContact.getTag() & tag) == tag;
    }

    private void removeTag(RecentContact recentContact, long tag) {
        if (recentContact != null) {
            // AND with the complement clears only this bit: 5 & ~1 leaves 4.
            recentContact.setTag(recentContact.getTag() & ~tag);
        }
    }

    private void loadRecent() {
        // The query is asynchronous, so chatRecent, isTop and switchTop are set later, after this
        // method has already set the disturb switch.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (code == 200 && recents != null) {
                    for (int i = 0; i < recents.size(); i++) {
                        // The loop does not stop at the first match; if several entries share the
                        // account, the last one is kept.
                        if(TextUtils.equals(recents.get(i).getContactId(),account)){
                            chatRecent = recents.get(i);
                            isTop = isTagSet(chatRecent, RECENT_TAG_STICKY);
                            if (switchTop != null) {
                                switchTop.setChecked(isTop);
                            }
                        }
                    }
                }
            }
        });
        // Read synchronously and inverted: a session that needs notifications shows do-not-disturb
        // as off.
        isDisturb = !NIMClient.getService(FriendService.class).isNeedMessageNotify(account); //根据是否需要通知 直接取反
        if (switchDisturb != null) {
            switchDisturb.setChecked(isDisturb);
        }
    }

    private void clikBoth() { //如果是第一次，开启和关闭一次消息通知
        if (chatRecent == null) {
            IMMessage message = MessageBuilder.createTextMessage(
                    account, // 对方账号，或者群id
                    SessionTypeEnum.P2P, // 聊天类型，单聊或群组
                    "NO_RENCNT_CONTACT_P2P"); //自己测试发一次消息
            NIMClient.getService(MsgService.class).sendMessage(message, false);
            NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                @Override
                public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                    if (code == 200 && recents != null) {
                        for (int i = 0; i < recents.size(); i++) {
                            if(TextUtils.equals(recents.get(i).getContactId(),account)){
                                chatRecent = recents.get(i);
                                if(chatRecent!=null) {
                                    if (isTagSet(chatRecent, RECENT_TAG_STICKY)) {
                                        removeTag(chatRecent, RECENT_TAG_STICKY);
                                    } else {
                                        addTag(chatRecent, RECENT_TAG_STICKY);
                                    }
                                    NIMClient.getService(FriendService.class).setMessageNotify(account, switchDisturb != null && !switchDisturb.isChecked()).setCallback(new RequestCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void param) {
                                            mRxManager.post("REFRESH_MESSAGE",chatRecent);
                                        }

                                        @Override
                                        public void onFailed(int code) {
                                            if (code == 408) {
                                                ToastUtils.show("网络连接失败，请检查你的网络设置");
                                            } else {
                                                ToastUtils.show("on failed:" + code);
                                            }
                                            if (switchDisturb != null) {
                                                switchDisturb.setChecked(!switchDisturb.isChecked());
                                            }
                                        }

                                        @Override
                                        public void onException(Throwable exception) {

                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public void onSetChatBackground(View view) {
        // Passes along the current extras, including "account", so the background screen gets the
        // same session id.
        startActivity(ChatBackgroundActivity.class,getIntent().getExtras());
    }
}
