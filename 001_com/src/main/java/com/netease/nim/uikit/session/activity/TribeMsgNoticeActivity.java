/*
 * Shows stored team-join requests and team-apply rejections as a paged list, split into a recent
 * section and an older section, and lets the user act on or delete them. loadMessages pages
 * results from SystemMessageService into items and datas and inserts header rows; the adapter then
 * draws datas through viewHolderAtPosition. New system messages arrive through
 * systemMessageObserver and go to the top of the list. Agree and reject go through
 * onSystemNotificationDeal, then onProcessSuccess or onProcessFailed, then refreshViewHolder.
 * items, datas, itemIds and loadOffset are shared by the load, incoming and delete paths, and
 * adapter updates go through refresh so they run on the UI thread.
 */
package com.netease.nim.uikit.session.activity;

import com.velsanor.talk.ui.request.AccountApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.helper.ErrorCodeHelper;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.team.activity.UserDataActivity;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.utils.SpUtils;
import com.velsanor.talk.utils.ErrorMessages;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.activity.TeamInvitationActivity;
import com.netease.nim.uikit.adapter.TribeInvitationAdapter;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.listview.AutoRefreshListView;
import com.netease.nim.uikit.common.ui.listview.ListViewUtil;
import com.netease.nim.uikit.common.ui.listview.MessageListView;
import com.netease.nim.uikit.contact.bean.TribeMessageNoticeEntity;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.reminder.ReminderManager;
import com.netease.nim.uikit.viewholder.TribeInvitationViewHolder;
import com.netease.nim.uikit.viewholder.TribeNoticeTitleLabelViewHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;

/**
 * Acts as its own adapter delegate, which picks a view holder for each row. It is also the list's
 * refresh listener and the row listener for click, agree, reject and long press.
 */
public class TribeMsgNoticeActivity extends BaseActivity implements TAdapterDelegate,
        AutoRefreshListView.OnRefreshListener, TribeInvitationViewHolder.SystemMessageListener {
    public static final String TAG = TribeMsgNoticeActivity.class.getSimpleName();

    //toolbar
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;

    /**
     * Holds the loaded and incoming SystemMessages without header rows. Whether it is empty
     * decides if the clear-all menu item is visible.
     */
    private List<SystemMessage> items = new ArrayList<SystemMessage>();
    private List<TribeMessageNoticeEntity> datas = new ArrayList<TribeMessageNoticeEntity>();  //分割数据和标题
    private List<Integer> types = new ArrayList<Integer>();  //分割数据和标题
    /**
     * Ids of the messages accepted by loadMessages. duplicateFilter uses them so a message met
     * again on a later page is not shown twice.
     */
    private Set<Long> itemIds = new HashSet<Long>();
    /**
     * The adapter is built over datas, so every change to datas must be followed by refresh for
     * the list to redraw.
     */
    private TribeInvitationAdapter adapter;

    @BindView(R.id.messageListView)
    MessageListView listView;
    /**
     * Stays true until the first loadMessages finishes, so only the first load scrolls the list to
     * the top.
     */
    private boolean firstLoad = true;
    /**
     * Counts the stored messages already used by page queries and is the start offset of the next
     * query. It is also adjusted on the incoming, partial-page and delete paths.
     */
    private int loadOffset = 0;

    /**
     * Menu item for clearing all messages. It stays null until onPrepareOptionsMenu runs, which is
     * why each toggle checks for null first.
     */
    private MenuItem item;
    /**
     * Page size, used both for each query and as the most new rows one loadMessages call may add.
     */
    private static final int LOAD_MESSAGE_COUNT = 20;

    @BindView(R.id.tab_new_msg_label)
    TextView unreadNum;

    @BindView(com.velsanor.talk.R.id.team_invatation)
    RelativeLayout team_invatation;

    /**
     * Three days in milliseconds. 3 * 24 * 3600 gives 259200 as an int, and multiplying by 1000L
     * gives the long 259,200,000. Messages older than this go under the older-section header.
     */
    public static final long TIEM = 3 * 24 * 3600 * 1000L;

    @Override
    public int getLayoutId() {
        return com.velsanor.talk.R.layout.activity_tribe_msg_notice;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        ToolBarOptions options = new ToolBarOptions();
        setToolBar(myToolbar, options);

        // The adapter must exist before initListView attaches it, and the list must be set up
        // before loadMessages calls onRefreshStart on it.
        initAdapter();
        initListView();
        loadMessages();
        // Paired with the unregister call in onDestroy.
        registerSystemObserver(true);
        // A SystemMessage posted under this event name redraws its row here; any other payload is
        // ignored.
        mRxManager.on("refreshTribeInvitationMsg", new Action1<Object>() {
            @Override
            public void call(Object obj) {
                if (obj != null && obj instanceof SystemMessage) {
                    refreshViewHolder((SystemMessage) obj);
                }
            }
        });
        // The badge starts from the team-invitation unread count held by ReminderManager, and
        // tapping the entry opens TeamInvitationActivity.
        updateTeamInvalidUnreadNum(ReminderManager.getInstance().getTeamInvitationUnreadNum());
        team_invatation.setOnClickListener(view -> {
            TeamInvitationActivity.start(this);
        });
    }

    private void initAdapter() {
        adapter = new TribeInvitationAdapter(this, datas, this, this);
    }

    private void initListView() {
        // Replaces the bound reference with a fresh lookup of the same id.
        listView = findViewById(R.id.messageListView);
        // In END mode, pulling at the bottom calls onRefreshFromEnd, which loads the next page.
        listView.setMode(AutoRefreshListView.Mode.END);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // The empty-state label is added to the list's parent at full size (-1, -1 is
        // MATCH_PARENT). The list shows it only while the adapter has no rows, and header rows
        // count as rows.
        TextView tv = new TextView(this);
        tv.setText("暂无部落通知");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(0xFF86858A);
        tv.setGravity(Gravity.CENTER);
        ((ViewGroup) listView.getParent()).addView(tv, new ViewGroup.LayoutParams(-1, -1));
        listView.setEmptyView(tv);
    }

    /**
     * Appends up to LOAD_MESSAGE_COUNT new join-request and apply-rejection messages, starting at
     * loadOffset, to items and datas. It then inserts section headers, redraws the list, updates
     * the refresh state and fetches info for unknown senders.
     */
    public void loadMessages() {
        listView.onRefreshStart(AutoRefreshListView.Mode.END);
        List<String> unknownAccounts = new ArrayList<String>(LOAD_MESSAGE_COUNT);

        int loadCount = 0;
        boolean noMore = false;
        // Keeps querying while pages come back full, so messages dropped as duplicates do not
        // leave the page short. It stops on a short page or once 20 rows have been accepted.
        do {
            List<SystemMessageType> typefilter = new ArrayList<>();
            typefilter.add(SystemMessageType.ApplyJoinTeam);
            typefilter.add(SystemMessageType.RejectTeamApply);
            List<SystemMessage> msgCache = NIMClient.getService(SystemMessageService.class)
                    .querySystemMessageByTypeBlock(typefilter, loadOffset, LOAD_MESSAGE_COUNT);
            int count = 0;
            if (msgCache != null) {
                count = msgCache.size();
            }
            loadOffset += count;
            // A null or short result means the store holds no more messages of these types.
            noMore = count < LOAD_MESSAGE_COUNT;
            int offset = 0;
            if (msgCache != null) {
                for (SystemMessage msg : msgCache) {
                    if (!duplicateFilter(msg) && !addFriendVerifyFilter(msg)) {
                        items.add(msg);
                        // Type 2 marks a message row, which carries no label text.
                        datas.add(new TribeMessageNoticeEntity(msg, 2, ""));
                        offset++;

                        // Each sender account is collected once for
                        // collectAndRequestUnknownUserInfo.
                        if (!unknownAccounts.contains(msg.getFromAccount())) {
                            unknownAccounts.add(msg.getFromAccount());
                        }
                        loadCount++;
                        // On reaching the limit partway through a page, loadOffset is wound back
                        // to count only the rows accepted from that page. For example, with
                        // loadOffset at 20, a full page of 20 and 5 rows accepted, it becomes 40 -
                        // 20 + 5 = 25. The next call then starts at the sixth message of that
                        // page.
                        if (loadCount >= LOAD_MESSAGE_COUNT) {
                            loadOffset = loadOffset - count + offset;
                            noMore = true;
                            break;
                        }
                    }
                }
            }
        } while (!noMore);


        // Inserts section headers. The first message older than TIEM gets a type-1 header placed
        // right before it, and the first recent message puts a type-3 header at index 0. Because
        // types persists, loadMessages adds each header kind at most once. Each insert shifts
        // later rows by one, so the loop sees the same message again, and it is skipped because
        // its header kind is already in types.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getMessage() != null) {
                // Age in milliseconds. A message four days old has an age of 345,600,000, and
                // subtracting TIEM leaves 86,400,000, which is above 0, so it belongs to the older
                // section.
                long time = new Date().getTime() - datas.get(i).getMessage().getTime();
                long le = time - TIEM;
                if (le > 0) {
                    if (!types.contains(1)) {
                        datas.add(i, new TribeMessageNoticeEntity(null, 1, "三天前"));
                        types.add(1);
                    }
                } else {
                    if (!types.contains(3)) {
                        datas.add(0, new TribeMessageNoticeEntity(null, 3, "近三天"));
                        types.add(3);
                    }
                }
            }
        }

        refresh();

        // needScroll captures firstLoad before it is cleared.
        boolean needScroll = firstLoad;
        firstLoad = false;

        if (needScroll) {
            ListViewUtil.scrollToPosition(listView, 0, 0);
        }

        // Reports the number of rows added, against the page size, to the list's refresh state.
        listView.onRefreshComplete(loadCount, LOAD_MESSAGE_COUNT, true);
        collectAndRequestUnknownUserInfo(unknownAccounts);
        if (item != null) {
            item.setVisible(!items.isEmpty());
        }
    }

    /**
     * Always returns false, so this filter drops no message.
     */
    private boolean addFriendVerifyFilter(SystemMessage msg) {
        return false;
    }

    /**
     * Returns true for an id already seen. Otherwise it records the id and returns false, so the
     * check also registers the message.
     */
    private boolean duplicateFilter(SystemMessage message) {
        if (itemIds.contains(message.getMessageId())) {
            return true;
        }

        itemIds.add(message.getMessageId());

        return false;
    }

    /**
     * Hands each system message the SDK delivers while it is registered to onIncomingMessage.
     */
    Observer<SystemMessage> systemMessageObserver =
            new Observer<SystemMessage>() {
                @Override
                public void onEvent(SystemMessage message) {
                    onIncomingMessage(message);
                }
            };

    /**
     * true subscribes and false unsubscribes the same observer instance, so the field must hold
     * the same object between the two calls.
     */
    private void registerSystemObserver(boolean register) {
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, register);
    }

    private static final boolean MERGE_ADD_FRIEND_VERIFY = false;

    /**
     * Handles a live system message. An accepted friend request triggers updateFriendRemark. Only
     * join requests and apply rejections are added to the list, at the top under the recent
     * header, and their sender info is then fetched.
     */
    private void onIncomingMessage(SystemMessage message) {
        if (addFriendVerifyFilter(message)) {
            SystemMessage curVerifyMsg = null;
            for (SystemMessage msg : items) {
                if (msg.getFromAccount().equals(message.getFromAccount()) && msg.getType() == SystemMessageType.AddFriend) {
                    AddFriendNotify attachObject = (AddFriendNotify) msg.getAttachObject();
                    if (attachObject != null && attachObject.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                        curVerifyMsg = msg;
                        break;
                    }
                }
            }
            if (curVerifyMsg != null) {
                items.remove(curVerifyMsg);
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getMessage() != null) {
                        if (datas.get(i).getMessage().getMessageId() == curVerifyMsg.getMessageId()) {
                            datas.remove(i);
                            break;
                        }
                    }
                }
            }
        }

        if (message != null && message.getType() == SystemMessageType.AddFriend) {
            AddFriendNotify attachObject = (AddFriendNotify) message.getAttachObject();
            if (attachObject != null && attachObject.getEvent() == AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND) {
                updateFriendRemark(message);
            }
        }

        if (message.getType() != SystemMessageType.ApplyJoinTeam
                && message.getType() != SystemMessageType.RejectTeamApply) {
            return;
        }

        // Counts the new message as used, so the next page offset moves past one more stored
        // message.
        loadOffset++;
        items.add(0, message);
        // Reuses a type-3 header already at index 0, or inserts one, so the message row always
        // goes in at index 1, directly below a recent-section header.
        if (datas.size() != 0) {
            if (datas.get(0).getType() == 3) {

            } else {
                datas.add(0, new TribeMessageNoticeEntity(null, 3, "近三天"));

            }
        } else {
            datas.add(0, new TribeMessageNoticeEntity(null, 3, "近三天"));

        }

        datas.add(1, new TribeMessageNoticeEntity(message, 2, ""));
        refresh();

        List<String> accounts = new ArrayList<String>(1);
        accounts.add(message.getFromAccount());
        collectAndRequestUnknownUserInfo(accounts);
        if (item != null) {
            item.setVisible(!items.isEmpty());
        }
    }

    /**
     * 更新好友备注
     **/
    private void updateFriendRemark(SystemMessage message) {
        // Sets the remark stored under "remark" plus the account as the friend alias. The stored
        // value is removed only after the SDK update succeeds, so it stays stored if the update
        // fails.
        final String account = message.getFromAccount();
        String remark = AppPreferences.getExString("remark" + account);
        if (!TextUtils.isEmpty(remark)) {
            Map<FriendFieldEnum, Object> fields = new HashMap<>();
            fields.put(FriendFieldEnum.ALIAS, remark);
            NIMClient.getService(FriendService.class).updateFriendFields(account, fields)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            refresh();
                            AppPreferences.removeEx("remark" + account);
                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
        }
    }

    /**
     * 获取未知的用户信息
     *
     * @param accounts
     */
    private void collectAndRequestUnknownUserInfo(List<String> accounts) {
        // Keeps only the accounts missing from NimUserInfoCache. Nothing is requested when all are
        // cached or the input is empty.
        List<String> unknownAccount = new ArrayList<String>();

        for (String account : accounts) {
            if (!NimUserInfoCache.getInstance().hasUser(account)) {
                unknownAccount.add(account);
            }
        }

        if (!unknownAccount.isEmpty()) {
            requestUnknownUser(unknownAccount);
        }
    }


    private void requestUnknownUser(List<String> accounts) {
        // Redraws only when the fetch succeeds with at least one user. Failures and empty results
        // leave the list unchanged.
        NimUserInfoCache.getInstance().getUserInfoFromRemote(accounts, new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> userInfos, Throwable exception) {
                if (code != ResponseCode.RES_SUCCESS || userInfos == null || userInfos.isEmpty()) {

                } else {
                    refresh();
                }
            }
        });
    }


    /**
     * Posts notifyDataSetChanged to the UI thread, so SDK and network callbacks can call it.
     */
    private void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(SystemMessage message) {
        // A tap on a message row opens its detail screen.
        TribeInvitationDetailsActivity.start(this, message);
    }

    @Override
    public void onAgree(SystemMessage message, TextView textView) {
        onSystemNotificationDeal(message, true, textView);
    }

    @Override
    public void onReject(SystemMessage message) {
        onSystemNotificationDeal(message, false, null);
    }

    @Override
    public void onLongPressed(SystemMessage message) {
        showLongClickMenu(message);
    }

    /**
     * Finds the first row holding a message with the same id and puts the given message object
     * into it, so the row carries the new status. Only that row's holder is redrawn, and only if
     * it is a TribeInvitationViewHolder. Unknown ids are ignored.
     */
    private void refreshViewHolder(SystemMessage msg) {
        final long msgId = msg.getMessageId();
        int idx = -1;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getMessage() != null) {
                if (msgId == datas.get(i).getMessage().getMessageId()) {
                    idx = i;
                    break;
                }
            }
        }

        if (idx < 0) {
            return;
        }
        final TribeMessageNoticeEntity tribeMessageNoticeEntity = datas.get(idx);
        tribeMessageNoticeEntity.setMessage(msg);
        datas.set(idx, tribeMessageNoticeEntity);
        final int updateIdx = idx;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (updateIdx < 0) {
                    return;
                }
                Object tag = ListViewUtil.getViewHolderByIndex(listView, updateIdx);
                if (tag instanceof TribeInvitationViewHolder) {
                    ((TribeInvitationViewHolder) tag).refreshDirectly(tribeMessageNoticeEntity);
                }
            }
        });
    }

    /**
     * Sends agree or reject by message type. Team invites go straight to TeamService, join
     * requests go through TribeApi and then TeamService, and friend requests go to FriendService.
     * Other types, including apply rejections, do nothing. One shared callback turns the result
     * into onProcessSuccess or onProcessFailed.
     */
    public void onSystemNotificationDeal(final SystemMessage message, final boolean pass,
                                         TextView textView) {
        // Shared result handler for every SDK call below. onException is empty, so an exception
        // leaves the row's status unchanged.
        RequestCallback<Void> callback = new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                onProcessSuccess(pass, message);

                // After passing a friend request a greeting is sent, through AccountApi when the
                // "send_encry_p2p_switch" preference is "1" and through MsgService otherwise. Both
                // paths open UserDataActivity whether sending succeeds or fails.
                if (pass) {
                    if (message.getType() == SystemMessageType.AddFriend) {
                        String s = SpUtils.getString(TribeMsgNoticeActivity.this, "send_encry_p2p_switch");
                        if (TextUtils.equals(s, "1")) {
                            AccountApi.sendChatMessageV1(0, message.getFromAccount(),
                                    "我们已经是好友了，开始聊天吧！", "", "", "", "" + message.getMessageId(), false, new AccountApi.ResultCallback<String>() {
                                        @Override
                                        public void onFailed(String code, String error) {
                                            DialogMaker.dismissProgressDialog();
                                            ToastUtils.showToast(error);
                                            UserDataActivity.startAction(TribeMsgNoticeActivity.this, message.getFromAccount());
                                        }

                                        @Override
                                        public void onSuccess(String data) {
                                            DialogMaker.dismissProgressDialog();
                                            UserDataActivity.startAction(TribeMsgNoticeActivity.this, message.getFromAccount());
                                            ToastUtils.showToast("添加好友成功");
                                        }
                                    });
                        } else {
                            IMMessage msgText = MessageBuilder.createTextMessage(message.getFromAccount(), SessionTypeEnum.P2P, "我们已经是好友了，开始聊天吧！");
                            NIMClient.getService(MsgService.class).sendMessage(msgText, false).setCallback(new RequestCallback<Void>() {
                                @Override
                                public void onSuccess(Void param) {
                                    UserDataActivity.startAction(TribeMsgNoticeActivity.this, message.getFromAccount());
                                    ToastUtils.showToast("添加好友成功");
                                }

                                @Override
                                public void onFailed(int code) {
                                    UserDataActivity.startAction(TribeMsgNoticeActivity.this, message.getFromAccount());
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    UserDataActivity.startAction(TribeMsgNoticeActivity.this, message.getFromAccount());
                                    if (exception != null) {
                                        exception.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
                // Dismisses the progress dialog on every success, even when no greeting was sent.
                DialogMaker.dismissProgressDialog();
            }

            @Override
            public void onFailed(int code) {
                onProcessFailed(code, message);
            }

            @Override
            public void onException(Throwable exception) {

            }
        };
        if (message.getType() == SystemMessageType.TeamInvite) {
            if (pass) {
                NIMClient.getService(TeamService.class).acceptInvite(message.getTargetId(), message.getFromAccount()).setCallback(callback);
            } else {
                NIMClient.getService(TeamService.class).declineInvite(message.getTargetId(), message.getFromAccount(), "").setCallback(callback);
            }
        } else if (message.getType() == SystemMessageType.ApplyJoinTeam) {
            // Join requests go through TribeApi first. Only when that succeeds is the SDK
            // passApply or rejectApply called with the shared callback, so the stored status
            // changes only after both succeed.
            if (pass) {
                TribeApi.handleJoinApply(message.getTargetId(), message.getFromAccount(), 1, "", new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onFailed(String code, String error) {
                        // A TribeApi failure with code "30022" marks the request with status
                        // extension1, both in memory and in the store. Every failure redraws the
                        // row and shows the server's error text.
                        if (TextUtils.equals(code, "30022")) {
                            SystemMessageStatus msgStatus = SystemMessageStatus.extension1;
                            message.setStatus(msgStatus);
                            NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), msgStatus);
                        }
                        refreshViewHolder(message);
                        ToastUtils.showToast(error);
                    }

                    @Override
                    public void onSuccess(Void data) {
                        NIMClient.getService(TeamService.class).passApply(message.getTargetId(), message.getFromAccount()).setCallback(callback);
                    }
                });
            } else {
                // Reject sends action 4 instead of 1. A failure only shows the error text and
                // leaves the status unchanged.
                TribeApi.handleJoinApply(message.getTargetId(), message.getFromAccount(), 4, "", new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onFailed(String code, String error) {
                        ToastUtils.showToast(error);
                    }

                    @Override
                    public void onSuccess(Void data) {
                        NIMClient.getService(TeamService.class).rejectApply(message.getTargetId(), message.getFromAccount(), "").setCallback(callback);
                    }
                });
            }
        } else if (message.getType() == SystemMessageType.AddFriend) {
            // When the two users are already friends, the message is marked passed in memory only,
            // without an SDK call or a saved status, and the list redraws.
            if (NIMClient.getService(FriendService.class).isMyFriend(message.getFromAccount())) {
                message.setStatus(SystemMessageStatus.passed);
                refresh();
                return;
            }
            NIMClient.getService(FriendService.class).ackAddFriendRequest(message.getFromAccount(), pass).setCallback(callback);
        }
    }

    /**
     * Saves passed or declined to the SDK store and onto the in-memory message, then redraws the
     * row so it shows the new status.
     */
    private void onProcessSuccess(final boolean pass, SystemMessage message) {
        final SystemMessageStatus status = pass ? SystemMessageStatus.passed : SystemMessageStatus.declined;
        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
        message.setStatus(status);
        refreshViewHolder(message);
    }

    /**
     * Shows an error toast, preferring ErrorCodeHelper's text for the code and falling back to
     * ErrorMessages, while 403 gets its own warning. Every code except 408 then marks the message
     * expired in the store and in memory, so after 408 the message keeps its current status.
     */
    private void onProcessFailed(int code, SystemMessage message) {
        if (code == 403) {
            ToastUtils.showWarning("验证消息已过期");
        } else {
            if (!TextUtils.isEmpty(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)))) {
                ToastUtils.showToast(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)));
            } else {
                ToastUtils.showToast(ErrorMessages.getErrorMessage(code));
            }
        }
        if (code == 408) {
            return;
        } else {
            SystemMessageStatus status = SystemMessageStatus.expired;
            NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
            message.setStatus(status);

            refreshViewHolder(message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the SDK from delivering system messages to this activity once it is destroyed.
        registerSystemObserver(false);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types: header labels and message rows.
        return 2;
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        // Types 1 and 3 are header rows with no message, and any other type is a message row.
        if (datas.get(position).getType() == 1 || datas.get(position).getType() == 3) {
            return TribeNoticeTitleLabelViewHolder.class;
        }
        return TribeInvitationViewHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        // Every position reports false to the adapter delegate.
        return false;
    }

    @Override
    public void onRefreshFromStart() {

    }
    @Override
    public void onRefreshFromEnd() {
        loadMessages();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the menu item for later toggles and shows it only while there are messages to
        // clear.
        item = menu.findItem(R.id.notification_menu_btn);
        if (item != null) {
            item.setVisible(!items.isEmpty());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 删除全部消息
     */
    private void deleteAllMessages() {
        // Asks for confirmation first. On confirm it clears the team-invitation reminder count,
        // deletes both message types from the store and resets their unread counts, then empties
        // items and datas and hides the menu item.
        AlertDialog alertDialog= new AlertDialog.Builder(this)
                .setTitle(R.string.clear_tip)
                .setMessage(R.string.clear_all_system_message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReminderManager.getInstance().clearTeamInvitationUnreadNum();
                        List<SystemMessageType> typefilter = new ArrayList<>();
                        typefilter.add(SystemMessageType.ApplyJoinTeam);
                        typefilter.add(SystemMessageType.RejectTeamApply);
                        NIMClient.getService(SystemMessageService.class).clearSystemMessagesByType(typefilter);
                        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCountByType(typefilter);
                        items.clear();
                        datas.clear();
                        refresh();//刷新一下界面
                        Toast.makeText(TribeMsgNoticeActivity.this, R.string.clear_all_success, Toast.LENGTH_SHORT).show();
                        if (item != null) {
                            item.setVisible(!items.isEmpty());
                        }
                    }
                })
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Button colours are set only after show(), because AlertDialog creates its buttons when
        // shown and getButton returns null before that.
        if (alertDialog != null && alertDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(0xFF556EB0);
        }
        if (alertDialog != null && alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xFF86858A);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks tribe join requests as read in both ReminderManager and the SDK unread counter,
        // then refreshes the team-invitation badge.
        ReminderManager.getInstance().clearTribeApplyJoinTeamUnreadNum();
        List<SystemMessageType> typefilter = new ArrayList<>();
        typefilter.add(SystemMessageType.ApplyJoinTeam);
        typefilter.add(SystemMessageType.RejectTeamApply);
        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCountByType(typefilter);
        updateTeamInvalidUnreadNum(ReminderManager.getInstance().getTeamInvitationUnreadNum());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repeats the onResume reset, so messages that arrived while the screen was open also
        // count as read.
        ReminderManager.getInstance().clearTribeApplyJoinTeamUnreadNum();
        List<SystemMessageType> typefilter = new ArrayList<>();
        typefilter.add(SystemMessageType.ApplyJoinTeam);
        typefilter.add(SystemMessageType.RejectTeamApply);
        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCountByType(typefilter);
        updateTeamInvalidUnreadNum(ReminderManager.getInstance().getTeamInvitationUnreadNum());
    }

    /**
     * 删除消息
     */
    private void deleteSystemMessage(SystemMessage msg) {
        // Deletes from the store first. loadOffset drops by one only if the message was in items,
        // since the next page then starts one stored message earlier. Only the first matching row
        // is removed.
        NIMClient.getService(SystemMessageService.class).deleteSystemMessage(msg.getMessageId());
        if (items.remove(msg) && loadOffset > 0) {
            loadOffset--;
        }
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getMessage() != null) {
                if (datas.get(i).getMessage().getMessageId() == msg.getMessageId()) {
                    datas.remove(i);
                    break;
                }
            }
        }
        refresh();
        Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
        if (item != null) {
            item.setVisible(!items.isEmpty());
        }
    }

    /**
     * 删除指定消息
     *
     * @param msg
     */
    private void showLongClickMenu(final SystemMessage msg) {
        // A long press asks for confirmation before deleteSystemMessage removes the message.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.delete_tip)
                .setMessage(R.string.delete_system_message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSystemMessage(msg);
                    }
                })
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        if (alertDialog != null && alertDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(0xFF556EB0);
        }
        if (alertDialog != null && alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xFF86858A);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu button opens the clear-all confirmation, and the call still passes through to
        // the superclass.
        if (item.getItemId() == R.id.notification_menu_btn) {
            deleteAllMessages();
        }
        return super.onOptionsItemSelected(item);
    }

    //刷新群邀请未读数角标
    private void updateTeamInvalidUnreadNum(int unreadNum) {
        if (this.unreadNum != null) {
            // Shows the count capped at 99, so 150 shows "99", and hides the badge at zero or
            // below.
            if (unreadNum > 0) {
                this.unreadNum.setVisibility(View.VISIBLE);
                this.unreadNum.setText("" + (unreadNum > 99 ? 99 : unreadNum));
            } else {
                this.unreadNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the screen with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, TribeMsgNoticeActivity.class));
    }
}
