/*
 * Shows and edits the settings of one group chat, whose id arrives as the teamId extra set by
 * startAction. initView binds the switches and click handlers and calls loadGroup, which fetches
 * the group and only then calls loadMembers, so isOwner is already set when showMembers decides
 * whether to append the admin cells. Every ChatManager callback moves to the UI thread with
 * runOnUiThread before it touches views or the shared fields mGroup, isTribe, isOwner, isManager,
 * mNick and the two member lists. Child screens report back through onActivityResult, which
 * reloads the group or updates the nickname. Leaving, dismissing, clearing and renaming also
 * notify other screens through EventBus.
 */
package com.velsanor.talk.ui.cxim.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsaren.customize.siv.SImageView;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.cxim.adapter.TeamHeadNewAdapter;
import com.velsanor.talk.ui.cxim.bean.TeamHeadBeanNew;
import com.velsanor.talk.ui.cxim.event.ClearMessagesEvent;
import com.velsanor.talk.ui.cxim.event.GroupDismissEvent;
import com.velsanor.talk.ui.cxim.event.GroupExitEvent;
import com.velsanor.talk.ui.cxim.event.RefreshEvent;
import com.velsanor.talk.ui.team.activity.ChatBackgroundActivity;
import com.velsanor.talk.ui.team.activity.MoreMemberActivity;
import com.velsanor.talk.ui.team.activity.NoticeEditActivity;
import com.velsanor.talk.ui.team.activity.TeamNameActivity;
import com.velsanor.talk.ui.team.activity.TeamNoticeActivity;
import com.velsanor.talk.ui.team.activity.TeamQRCodeNewActivity;
import com.velsanor.talk.ui.team.activity.TeamReportAndComplaintChooseActivity;
import com.velsanor.talk.ui.team.activity.UserDataActivity;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.widget.MyToolbar;
import com.selbelia.mpImSdk.Bean.GroupNoticeBean;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GeneralCallback;
import com.selbelia.mpImSdk.Remote.GetGroupInfoWithMemberTotalCallBack;
import com.selbelia.mpImSdk.Remote.GetGroupMemberListCallBack;
import com.selbelia.mpImSdk.Remote.GetGroupNoticeCallBack;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectNewActivity;
import com.netease.nim.uikit.model.ToolBarOptions;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊信息 of the new IM: the members (a manager gets an add cell), the group's name, id, my nickname,
 * QR code, notice, chat history search, top and do-not-disturb switches, complaint, chat background,
 * clearing the history, and leaving (the owner dismisses the group instead).
 */
public class TeamInfoNewActivity extends BaseActivity {

    /**
     * Key under which startAction stores the group id and initView reads it back, so both sides
     * must use this constant.
     */
    private static final String EXTRA_TEAM_ID = "teamId";
    /**
     * Request codes for the child screens. onActivityResult switches on them, so each value must
     * stay distinct.
     */
    private static final int REQUEST_CODE_NAME = 1;
    private static final int REQUEST_CODE_NICK = 2;
    private static final int REQUEST_CODE_ADD_MEMBER = 3;
    private static final int REQUEST_CODE_MEMBERS = 4;
    private static final int REQUEST_CODE_USER_DATA = 5;
    /** Members shown on this screen; the rest are on the more-members screen. */
    private static final int MAX_SHOWN_MEMBERS = 15;

    /**
     * initView uses these views directly, so they must already be bound to the layout when it
     * runs.
     */
    MyToolbar myToolbar;
    TextView title;
    RecyclerView listPerson;
    RelativeLayout btnShowMore;
    TextView share_file;
    RelativeLayout layoutName;
    TextView nameText;
    TextView textName;
    RelativeLayout layoutTeamID;
    TextView teamIDText;
    TextView txt_team_id;
    RelativeLayout layoutNick;
    TextView nickText;
    TextView nickArrow;
    TextView textNick;
    RelativeLayout layoutCode;
    TextView tv_qrcode;
    RelativeLayout layoutNotice;
    TextView tv_notice;
    TextView textNotice;
    TextView textNoticeInfo;
    RelativeLayout layoutManage;
    TextView tv_manger;
    RelativeLayout layoutSearchChatHistory;
    TextView tv_app;
    SwitchCompat switchTop;
    SwitchCompat switchDisturb;
    SwitchCompat switchBurn;
    SwitchCompat switchSave;
    RelativeLayout layoutComplaint;
    RelativeLayout layout_chat_background;
    RelativeLayout layoutClear;
    RelativeLayout layoutExit;
    TextView textExit;
    SImageView sImageView;
    RecyclerView listFile;
    LinearLayout ll_group_file;
    TextView tv_group_file;
    TextView tv_group_essence;

    /**
     * Group id from the intent. Every ChatManager call on this screen is keyed by it.
     */
    private String teamId;
    /**
     * Null until loadGroup succeeds. onMemberClick and the more-members button pass an empty
     * remote ext while it is still null.
     */
    private GroupDB mGroup;
    /**
     * Taken from the group's remote ext. It switches the titles, labels and the profile wording
     * between the tribe and group texts.
     */
    private boolean isTribe;
    /**
     * True when the group's owner equals the current user id. It decides whether exit dismisses or
     * quits the group, and whether the admin cells appear.
     */
    private boolean isOwner;
    /**
     * Set in showMembers from my own member type being non-zero. It gates renaming, editing the
     * notice and operating on other members.
     */
    private boolean isManager;
    /**
     * Starts empty, so layoutNotice has a value to pass on even before loadNotice returns.
     */
    private String mNotice = "";
    private String mNick = "";
    /**
     * allMembers holds every fetched member. shownMembers is the adapter's list: at most
     * MAX_SHOWN_MEMBERS of them plus the admin cells, so adapter positions index into it.
     */
    private final ArrayList<TeamHeadBeanNew> allMembers = new ArrayList<>();
    private final List<TeamHeadBeanNew> shownMembers = new ArrayList<>();
    private TeamHeadNewAdapter mTeamHeadNewAdapter;

    public static void startAction(Activity activity, String teamId) {
        Intent intent = new Intent(activity, TeamInfoNewActivity.class);
        intent.putExtra(EXTRA_TEAM_ID, teamId);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_info_new;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        // The id row shows the raw extra at once, before any group data has loaded.
        teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);
        txt_team_id.setText(teamId);
        // These rows and switches stay hidden on this screen whatever the group data says.
        sImageView.setVisibility(View.GONE);
        ll_group_file.setVisibility(View.GONE);
        listFile.setVisibility(View.GONE);
        share_file.setVisibility(View.GONE);
        switchBurn.setVisibility(View.GONE);
        switchSave.setVisibility(View.GONE);
        layoutManage.setVisibility(View.GONE);

        mTeamHeadNewAdapter = new TeamHeadNewAdapter();
        // Five columns, so the fifteen shown members fill three rows.
        listPerson.setLayoutManager(new GridLayoutManager(this, 5));
        listPerson.setAdapter(mTeamHeadNewAdapter);
        mTeamHeadNewAdapter.setOnItemClickListener((adapter, view, position) -> onMemberClick(position));

        // With no local conversation, conv is null and both switches start unchecked.
        ConversationBean conv = ChatManager.Instance().getConversation(teamId);
        switchTop.setChecked(conv != null && conv.getIsTop() == 1);
        switchDisturb.setChecked(conv != null && conv.getIsSilent() == 1);
        // Listeners are attached only after setChecked, so the initial state does not trigger a
        // server request.
        switchTop.setOnCheckedChangeListener((buttonView, isChecked) -> setTop(isChecked));
        switchDisturb.setOnCheckedChangeListener((buttonView, isChecked) -> setDisturb(isChecked));

        // One shared handler for every row; onClick dispatches on the view id.
        View.OnClickListener click = this::onClick;
        for (View v : new View[]{btnShowMore, layoutName, layoutNick, layoutCode, layoutNotice, layoutSearchChatHistory,
                layoutComplaint, layout_chat_background, layoutClear, layoutExit}) {
            v.setOnClickListener(click);
        }
        loadGroup(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notice is reloaded on every resume, so an edit made in NoticeEditActivity shows on
        // return even though that screen is started without a request code.
        loadNotice();
    }

    /**
     * Fetches the group and the member total, then fills the header rows. Every caller in this
     * class passes true.
     */
    private void loadGroup(boolean remote) {
        ChatManager.Instance().getGroupInfo(remote, teamId, new GetGroupInfoWithMemberTotalCallBack() {
            @Override
            public void onSuccess(GroupDB group, int memtotal) {
                runOnUiThread(() -> {
                    mGroup = group;
                    isTribe = TeamDataCache.getInstance().isTribe(group.getRemoteExt());
                    // A plain group with 12 members gives 群聊信息(12).
                    title.setText((isTribe ? "部落信息" : "群聊信息") + "(" + memtotal + ")");
                    textName.setText(group.getName());
                    nameText.setText(isTribe ? "部落名称" : "群聊名称");
                    tv_notice.setText(isTribe ? "部落公告" : "群公告");
                    isOwner = TextUtils.equals(group.getOwner(), ChatManager.Instance().getUserId());
                    textExit.setText(isOwner ? "解散并退出" : "删除并退出");
                    // Members load only after isOwner is set, because showMembers reads it to
                    // decide the admin cells.
                    loadMembers();
                });
            }

            @Override
            public void onFail(int code, String message) {
                runOnUiThread(() -> showError(code, message));
            }
        });
    }

    private void loadMembers() {
        ChatManager.Instance().getGroupMemberList(true, teamId, 1, 500, new GetGroupMemberListCallBack() {
            @Override
            public void onSuccess(List<GroupMemberDb> list) {
                runOnUiThread(() -> showMembers(list));
            }

            @Override
            public void onFail(int code, String message) {
                // On failure the previous grid and lists stay as they were.
                runOnUiThread(() -> showError(code, message));
            }
        });
    }

    /**
     * Rebuilds both lists from scratch on every load. With 20 members and an admin viewer, the
     * grid shows 15 members plus the add and remove cells (17), and btnShowMore appears. With 10
     * members and a plain viewer, it shows 10 cells and the button is hidden.
     */
    private void showMembers(List<GroupMemberDb> list) {
        allMembers.clear();
        shownMembers.clear();
        String me = ChatManager.Instance().getUserId();
        for (GroupMemberDb member : list) {
            TeamHeadBeanNew bean = new TeamHeadBeanNew();
            bean.setGroupMemberDb(member);
            allMembers.add(bean);
            // If my own id is not in the list, isManager and mNick keep the values from the
            // previous load.
            if (TextUtils.equals(member.getMid(), me)) {
                isManager = member.getType() != 0;
                mNick = member.getAlias();
                textNick.setText(mNick);
            }
        }
        for (int i = 0; i < allMembers.size() && i < MAX_SHOWN_MEMBERS; i++) {
            shownMembers.add(allMembers.get(i));
        }
        // The admin grid ends with the add and remove cells; removing goes through the member list
        // (a member is removed from the member's profile).
        boolean admin = isManager || isOwner;
        if (admin) {
            TeamHeadBeanNew add = new TeamHeadBeanNew();
            add.setImage(R.mipmap.icon_chat_add);
            shownMembers.add(add);
            TeamHeadBeanNew remove = new TeamHeadBeanNew();
            remove.setImage(R.mipmap.icon_chat_remove);
            shownMembers.add(remove);
        }
        mTeamHeadNewAdapter.setAdmin(admin);
        // The size passed includes the admin cells, so it can exceed MAX_SHOWN_MEMBERS by two.
        mTeamHeadNewAdapter.setSize(shownMembers.size());
        mTeamHeadNewAdapter.setNewData(shownMembers);
        // The button appears only when members are cut off; with exactly 15 it stays hidden.
        btnShowMore.setVisibility(allMembers.size() > MAX_SHOWN_MEMBERS ? View.VISIBLE : View.GONE);
    }

    private void onMemberClick(int position) {
        if (BaseUtil.isRapidClick() || position < 0 || position >= shownMembers.size()) {
            return;
        }
        TeamHeadBeanNew bean = shownMembers.get(position);
        if (bean.getGroupMemberDb() == null) {
            if (bean.getImage() == R.mipmap.icon_chat_add) {
                addMembers();
            } else {
                MoreMemberActivity.startActionFroResult(this, allMembers, teamId, mGroup == null ? "" : mGroup.getRemoteExt(),
                        true, isManager, REQUEST_CODE_MEMBERS);
            }
            return;
        }
        String mid = bean.getGroupMemberDb().getMid();
        if (TextUtils.equals(mid, ChatManager.Instance().getUserId())) {
            return;
        }
        boolean canOperate = isManager && bean.getGroupMemberDb().getType() == 0;
        UserDataActivity.startActivityForResult(this, teamId, mid, isTribe ? "部落" : "群聊", isManager, canOperate,
                mGroup != null && TeamDataCache.getInstance().isPMopen(mGroup.getRemoteExt()), REQUEST_CODE_USER_DATA);
    }

    /**
     * Every current member id is passed both as the disable filter and as the already-selected
     * accounts. A copy is made for the second, so the two fields are separate lists.
     */
    private void addMembers() {
        ContactSelectNewActivity.Option option = new ContactSelectNewActivity.Option();
        option.title = "邀请成员";
        option.multi = true;
        ArrayList<String> inGroup = new ArrayList<>();
        for (TeamHeadBeanNew bean : allMembers) {
            inGroup.add(bean.getGroupMemberDb().getMid());
        }
        option.itemDisableFilter = inGroup;
        option.alreadySelectedAccounts = new ArrayList<>(inGroup);
        ContactSelectNewActivity.startActivityForResult(this, option, REQUEST_CODE_ADD_MEMBER);
    }

    /**
     * A null notice or null content becomes an empty string, and the hint row textNoticeInfo shows
     * only while it is empty. Failures are ignored, so the last notice stays on screen.
     */
    private void loadNotice() {
        ChatManager.Instance().getGroupNotice(teamId, new GetGroupNoticeCallBack() {
            @Override
            public void onSuccess(GroupNoticeBean bean) {
                runOnUiThread(() -> {
                    mNotice = bean == null || bean.getContent() == null ? "" : bean.getContent();
                    textNotice.setText(mNotice);
                    textNoticeInfo.setVisibility(TextUtils.isEmpty(mNotice) ? View.VISIBLE : View.GONE);
                });
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
    }

    public void onClick(View view) {
        // Repeated taps reported by isRapidClick are dropped before any screen or dialog opens.
        if (BaseUtil.isRapidClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnShowMore:
                MoreMemberActivity.startActionFroResult(this, allMembers, teamId, mGroup == null ? "" : mGroup.getRemoteExt(),
                        true, isManager, REQUEST_CODE_MEMBERS);
                break;
            case R.id.layoutName:
                // Renaming checks isManager only, so for the owner it depends on the owner's
                // member type.
                if (!isManager) {
                    ToastUtils.show("只有群主或管理员可以修改");
                    return;
                }
                TeamNameActivity.startAction(this, teamId, textName.getText().toString(), 1, true, isTribe, REQUEST_CODE_NAME);
                break;
            case R.id.layoutNick:
                // The same editor as the group name, called with 5 where renaming uses 1. The new
                // value comes back in the name extra handled under REQUEST_CODE_NICK.
                TeamNameActivity.startAction(this, teamId, mNick, 5, true, isTribe, REQUEST_CODE_NICK);
                break;
            case R.id.layoutCode:
                TeamQRCodeNewActivity.startAction(this, teamId);
                break;
            case R.id.layoutNotice:
                if (isManager) {
                    NoticeEditActivity.startAction(this, teamId, mNotice, true, isTribe);
                } else {
                    TeamNoticeActivity.startAction(this, teamId, 0, true, isTribe);
                }
                break;
            case R.id.layoutSearchChatHistory:
                SearchMessageNewImActivity.startAction(this, teamId, 1);
                break;
            case R.id.layoutComplaint:
                TeamReportAndComplaintChooseActivity.startAction(this, teamId);
                break;
            case R.id.layout_chat_background:
                // This screen's own extras are forwarded, so the background screen receives the
                // same teamId key.
                startActivity(ChatBackgroundActivity.class, getIntent().getExtras());
                break;
            case R.id.layoutClear:
                // After confirmation, local messages are deleted and ClearMessagesEvent tells
                // subscribers the history is gone.
                showHintDialog("提示", "确定要清空聊天记录吗？", "取消", null, "确定", (dialog, which) -> {
                    ChatManager.Instance().deleteConvMessage(teamId);
                    EventBus.getDefault().post(new ClearMessagesEvent(true));
                    ToastUtils.show("已清空");
                });
                break;
            case R.id.layoutExit:
                // Both the confirmation text and the action taken by exit follow isOwner.
                showHintDialog("提示", isOwner ? "确定解散该群吗？" : "确定退出该群吗？", "取消", null, "确定", (dialog, which) -> exit());
                break;
            default:
                break;
        }
    }

    /**
     * The callback keeps the opposite of the new state, so a refused change can put the switch
     * back.
     */
    private void setTop(boolean top) {
        GeneralCallback callback = new SwitchCallback(switchTop, !top);
        if (top) {
            ChatManager.Instance().setConvTop(teamId, callback);
        } else {
            ChatManager.Instance().cancelConvTop(teamId, callback);
        }
    }

    private void setDisturb(boolean mute) {
        GeneralCallback callback = new SwitchCallback(switchDisturb, !mute);
        if (mute) {
            ChatManager.Instance().setConvMute(teamId, callback);
        } else {
            ChatManager.Instance().CancelConvMute(teamId, callback);
        }
    }

    /**
     * Checks the network before showing a non-cancelable progress dialog. On success it posts
     * GroupDismissEvent for an owner or GroupExitEvent otherwise, then finishes. On failure it
     * closes the dialog, shows the error and leaves the screen open.
     */
    private void exit() {
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
            return;
        }
        DialogMaker.showProgressDialog(this, "", false);
        GeneralCallback callback = new GeneralCallback() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    DialogMaker.dismissProgressDialog();
                    if (isOwner) {
                        EventBus.getDefault().post(new GroupDismissEvent(true));
                    } else {
                        EventBus.getDefault().post(new GroupExitEvent(true, isTribe));
                    }
                    finish();
                });
            }

            @Override
            public void onFail(int code, String message) {
                runOnUiThread(() -> {
                    DialogMaker.dismissProgressDialog();
                    showError(code, message);
                });
            }
        };
        if (isOwner) {
            ChatManager.Instance().DismissGroup(teamId, callback);
        } else {
            ChatManager.Instance().quitGroup(teamId, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing here.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_NAME:
                // After a rename, the group is reloaded and a RefreshEvent of type 1 is posted so
                // other screens can refresh.
                loadGroup(true);
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(1);
                EventBus.getDefault().post(refreshEvent);
                break;
            case REQUEST_CODE_NICK:
                // Only a non-null name extra replaces the nickname; otherwise the old one stays.
                if (data != null && data.getStringExtra("name") != null) {
                    mNick = data.getStringExtra("name");
                    textNick.setText(mNick);
                }
                break;
            case REQUEST_CODE_ADD_MEMBER:
                ArrayList<String> selected = data == null ? null : data.getStringArrayListExtra(ContactSelectNewActivity.RESULT_DATA);
                if (selected != null) {
                    addMembers(selected);
                }
                break;
            // A changed member list or profile reloads the group, which in turn reloads the
            // members and rebuilds the grid.
            case REQUEST_CODE_MEMBERS:
            case REQUEST_CODE_USER_DATA:
                loadGroup(true);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps only ids that are not already members and that have a local friend record. For
     * example, selecting a, b and c, where a is a member and c has no local record, sends only b.
     * If nothing is left, no request is made.
     */
    private void addMembers(List<String> selected) {
        List<FriendBean> friends = new ArrayList<>();
        for (String uid : selected) {
            boolean inGroup = false;
            for (TeamHeadBeanNew bean : allMembers) {
                inGroup |= TextUtils.equals(bean.getGroupMemberDb().getMid(), uid);
            }
            FriendBean friend = ChatManager.Instance().getLocalFriendInfo(uid);
            if (!inGroup && friend != null) {
                friends.add(friend);
            }
        }
        if (friends.isEmpty()) {
            return;
        }
        ChatManager.Instance().addMember(teamId, friends, new GeneralCallback() {
            @Override
            public void onSuccess() {
                // On success the group and members are reloaded, so the new members appear in the
                // grid.
                runOnUiThread(() -> loadGroup(true));
            }

            @Override
            public void onFail(int code, String message) {
                runOnUiThread(() -> showError(code, message));
            }
        });
    }

    /**
     * Prefers the message from the callback. A null or empty message falls back to the text that
     * ErrorCodeMessages gives for the code.
     */
    private void showError(int code, String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        } else {
            ToastUtils.show(ErrorCodeMessages.getInstance(this).getMessageForCode(code));
        }
    }

    /** Puts a switch back when the server refuses the change. */
    private class SwitchCallback implements GeneralCallback {
        /**
         * The switch to restore, and its state from before the tap.
         */
        private final SwitchCompat view;
        private final boolean previous;

        SwitchCallback(SwitchCompat view, boolean previous) {
            this.view = view;
            this.previous = previous;
        }

        /**
         * On success the switch keeps the state the user chose.
         */
        @Override
        public void onSuccess() {
        }

        /**
         * The listener is removed before setChecked(previous), so restoring the switch does not
         * call setTop or setDisturb again and send a second request. It is then attached again,
         * and it picks the handler by comparing the view with switchTop.
         */
        @Override
        public void onFail(int code, String message) {
            runOnUiThread(() -> {
                showError(code, message);
                view.setOnCheckedChangeListener(null);
                view.setChecked(previous);
                view.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (view == switchTop) {
                        setTop(isChecked);
                    } else {
                        setDisturb(isChecked);
                    }
                });
            });
        }
    }
}
