package com.netease.nim.uikit.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.helper.ErrorCodeHelper;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.team.activity.UserDataActivity;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.utils.ErrorMessages;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.adapter.TeamInvitationAdapter;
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
import com.netease.nim.uikit.viewholder.TeamInvitationViewHolder;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;

/**
 * 系统消息界面
 */
public class TeamInvitationActivity extends BaseActivity implements TAdapterDelegate, AutoRefreshListView.OnRefreshListener, TeamInvitationViewHolder.SystemMessageListener {
    /**
     * Maximum number of new rows added per load, and the page size used for each query.
     */
    private static final int LOAD_MESSAGE_COUNT = 20;
    private static final boolean MERGE_ADD_FRIEND_VERIFY = false;
    /**
     * The product is computed in int before it is widened to long: 86,400,000 ms per day times 3
     * is 259,200,000. It fits, but any factor above 24 days would overflow int.
     */
    public static final long TIEM = 1000 * 60 * 60 * 24 * 3; //三天

    private TeamInvitationAdapter adapter;
    private MessageListView listView;
    private MenuItem notification_menu_btn;
    /**
     * items holds only real messages and drives the clear-all button. datas holds the same
     * messages plus header rows and is what the adapter renders.
     */
    private List<SystemMessage> items = new ArrayList<>(); //暂时保留系统消息，方便使用时进行查找
    private List<TribeMessageNoticeEntity> datas = new ArrayList<>(); //暂时保留系统消息，方便使用时进行查找
    /**
     * Header types already inserted into datas: 1 is "three days ago" and 3 is "recent three
     * days".
     */
    private List<Integer> types = new ArrayList<>();

    private Set<Long> itemIds = new HashSet<>();

    private boolean firstLoad = true;

    private int loadOffset = 0;

    private Set<String> addFriendVerifyRequestAccounts = new HashSet<>();

    private MyToolbar mToolbar;

    Observer<SystemMessage> systemMessageObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            onIncomingMessage(message);
        }
    };

    @Override
    public int getLayoutId() {
        return com.velsanor.talk.R.layout.activity_team_invitation;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        mToolbar = (MyToolbar) findViewById(R.id.mToolbar);
        setToolBar(mToolbar, new ToolBarOptions());
        // The adapter must exist before initListView attaches it. The first load runs before the
        // observer is registered.
        initAdapter();
        initListView();
        loadMessages();
        registerSystemObserver(true);

        // Other screens post an updated SystemMessage on this event so its row is redrawn in
        // place.
        mRxManager.on("refreshTeamInvitationMsg", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null && o instanceof SystemMessage) {
                    refreshViewHolder((SystemMessage) o);
                }
            }
        });
    }

    public static void start(Context context) {
        start(context, null, true);
    }

    public static void start(Context context, Intent extras, boolean clearTop) {
        Intent intent = new Intent();
        intent.setClass(context, TeamInvitationActivity.class);
        // Reuses an existing instance instead of stacking a new one. With clearTop, activities
        // above it are also finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cached so later loads and deletions can toggle the button. It stays null until the menu
        // has been prepared, which is why every use checks for null.
        notification_menu_btn = menu.findItem(R.id.notification_menu_btn);
        // Clear-all is shown only while at least one message is loaded.
        if (notification_menu_btn != null)
            notification_menu_btn.setVisible(!items.isEmpty());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.notification_menu_btn) {
            deleteAllMessages();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK keeps the observer until it is unregistered. Without this, events would still
        // reach a destroyed activity.
        registerSystemObserver(false);
    }

    private void initAdapter() {
        adapter = new TeamInvitationAdapter(this, datas, this, this);
    }

    private void initListView() {
        listView = (MessageListView) findViewById(R.id.messageListView);
        // Loading is triggered only at the bottom. onRefreshFromStart is intentionally ignored.
        listView.setMode(AutoRefreshListView.Mode.END);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        TextView emptyText = new TextView(this);
        emptyText.setText("暂无部落群聊邀请");
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        emptyText.setTextColor(0xff86858a);
        emptyText.setGravity(Gravity.CENTER);
        ((ViewGroup) listView.getParent()).addView(emptyText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyText);
    }

    private boolean addFriendVerifyFilter(SystemMessage message) {
        return false;
    }

    private boolean duplicateFilter(SystemMessage message) {
        // Records the id as a side effect. The first call for an id returns false and later calls
        // return true, so rows loaded again across pages are dropped.
        if (itemIds.contains(message.getMessageId())) {
            return true;
        }
        itemIds.add(message.getMessageId());
        return false;
    }

    public void loadMessages() {
        listView.onRefreshStart(AutoRefreshListView.Mode.END);
        int loadCount = LOAD_MESSAGE_COUNT;
        int realLoadCount = 0;
        boolean loadFinish = false;
        List<String> accounts = new ArrayList<>(LOAD_MESSAGE_COUNT);
        do {
            List<SystemMessage> msgs = NIMClient.getService(SystemMessageService.class)
                    .querySystemMessageByTypeBlock(Arrays.asList(SystemMessageType.TeamInvite), loadOffset, loadCount);
            loadOffset += msgs != null ? msgs.size() : 0;
            // A batch shorter than the limit means the store has no older rows, so the loop stops
            // even if fewer than LOAD_MESSAGE_COUNT were added.
            loadFinish = (msgs == null || msgs.size() < loadCount); // 前向查找返回数量小于参数中的limit，说明已经到头
            if (msgs != null) {
                int itemAddInLoop = 0;
                for (SystemMessage item : msgs) {
                    if (!duplicateFilter(item) && !addFriendVerifyFilter(item)) {
                        items.add(item);
                        datas.add(new TribeMessageNoticeEntity(item, 2, ""));
                        itemAddInLoop++;

                        if (!accounts.contains(item.getFromAccount())) {
                            accounts.add(item.getFromAccount());
                        }

                        // 达到一次加载的数量后退出循环
                        if (++realLoadCount >= LOAD_MESSAGE_COUNT) {
                            loadFinish = true;
                            // Rewinds the offset so the next load resumes after the rows this
                            // batch actually added. For example, if the offset is 20 and a batch
                            // of 20 returns rows where 5 are added before the cap is hit, the
                            // offset becomes 40 - 20 + 5 = 25.
                            loadOffset = loadOffset - msgs.size() + itemAddInLoop;
                            break;
                        }
                    }
                }
            }
        } while (!loadFinish);
        // Inserts the two section headers. The types list remembers which headers already exist,
        // so each header is added at most once across all loads. Header rows have a null message
        // and are skipped by the check below.
        for (int position = 0; position < datas.size(); position++) {
            if (datas.get(position).getMessage() != null) {
                // The value is positive only when the message is older than three days.
                long time = new Date().getTime() - datas.get(position).getMessage().getTime() - TIEM;
                if (time > 0) {
                    if (!types.contains(1)) {
                        // The "three days ago" header goes just before the first older message.
                        // Inserting at this index shifts that message to position + 1, and the
                        // loop then visits it again, but the header is not added twice because 1
                        // is already in types.
                        datas.add(position, new TribeMessageNoticeEntity(null, 1, "三天前"));
                        types.add(1);
                    }
                } else {
                    if (!types.contains(3)) {
                        // The "recent three days" header always goes to the top, which shifts
                        // every row down by one.
                        datas.add(0, new TribeMessageNoticeEntity(null, 3, "近三天"));
                        types.add(3);
                    }
                }
            }
        }
        refresh();

        // Jumps to the top only after the first load. Later loads append at the end and keep the
        // scroll position.
        boolean noData = firstLoad;

        firstLoad = false;
        if (noData) {
            ListViewUtil.scrollToPosition(listView, 0, 0);
        }

        // Reports how many rows this load added against the page size of 20.
        listView.onRefreshComplete(realLoadCount, LOAD_MESSAGE_COUNT, true);
        collectAndRequestUnknownUserInfo(accounts);

        if (notification_menu_btn != null)
            notification_menu_btn.setVisible(!items.isEmpty());
    }

    private void collectAndRequestUnknownUserInfo(List<String> accounts) {
        List<String> unknownAccounts = new ArrayList<>();
        for (String account : accounts) {
            // Only senders missing from the cache are fetched. The list refreshes once, when the
            // remote lookup returns at least one user.
            if (!NimUserInfoCache.getInstance().hasUser(account)) {
                unknownAccounts.add(account);
            }
        }

        if (!unknownAccounts.isEmpty()) {
            requestUnknownUser(unknownAccounts);
        }
    }

    private void requestUnknownUser(List<String> unknownAccounts) {
        NimUserInfoCache.getInstance().getUserInfoFromRemote(unknownAccounts, new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> users, Throwable exception) {
                if (code == ResponseCode.RES_SUCCESS && users != null && !users.isEmpty()) {
                    refresh();
                }
            }
        });
    }

    private void refresh() {
        // Callbacks such as the user-info request may arrive off the main thread. Adapter changes
        // must run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void onIncomingMessage(SystemMessage message) {
        // Only team invitations are handled here, so every later type check in this method sees
        // TeamInvite.
        if (message.getType() != SystemMessageType.TeamInvite) {
            return;
        }
        if (addFriendVerifyFilter(message)) {
            SystemMessage removedDirectVerify = null;
            for (SystemMessage item : items) {
                if (!item.getFromAccount().equals(message.getFromAccount()) || item.getType() != SystemMessageType.AddFriend) {
                    continue;
                }

                AddFriendNotify attachData = (AddFriendNotify) item.getAttachObject();
                if (attachData == null || attachData.getEvent() != AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                    continue;
                }

                removedDirectVerify = item;
                break;
            }

            if (removedDirectVerify != null) {
                items.remove(removedDirectVerify);
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getMessage() != null && datas.get(i).getMessage().getMessageId() == removedDirectVerify.getMessageId()) {
                        datas.remove(i);
                        break;
                    }
                }
            }
        }

        if (message != null && message.getType() == SystemMessageType.AddFriend) {
            AddFriendNotify addFriendData = (AddFriendNotify) message.getAttachObject();
            if (addFriendData != null && addFriendData.getEvent() == AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND) {
                updateFriendRemark(message);
            }
        }

        // A new message sits at the head of the store and shifts every stored row by one. The
        // offset moves with it so the next page does not return a row already shown.
        loadOffset++;
        items.add(0, message);

        // Makes sure the "recent three days" header is at index 0, so the new message can be
        // placed directly under it at index 1.
        if (datas.size() != 0) {
            if (datas.get(0).getType() != 3) {
                datas.add(0, new TribeMessageNoticeEntity(null, 3, "近三天"));
            }
        } else datas.add(0, new TribeMessageNoticeEntity(null, 3, "近三天"));
        datas.add(1, new TribeMessageNoticeEntity(message, 2, ""));
        refresh();

        List<String> accounts = new ArrayList<>(1);
        accounts.add(message.getFromAccount());
        collectAndRequestUnknownUserInfo(accounts);

        if (notification_menu_btn != null)
            notification_menu_btn.setVisible(!items.isEmpty());
    }

    private void registerSystemObserver(boolean register) {
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, register);
    }

    private void refreshViewHolder(SystemMessage message) {
        int position = -1;
        long messageId = message.getMessageId();
        for (int i = 0; i < datas.size(); i++) {
            // Header rows have no message and are skipped. The match is by message id, not by
            // object identity.
            if (datas.get(i).getMessage() != null && messageId == datas.get(i).getMessage().getMessageId()) {
                position = i;
                break;
            }
        }

        if (position < 0) {
            return;
        }
        TribeMessageNoticeEntity tribeMessageNoticeEntity = datas.get(position);
        tribeMessageNoticeEntity.setMessage(message);
        datas.set(position, tribeMessageNoticeEntity);
        // Copied into a local for the anonymous Runnable.
        int updatePosition = position;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (updatePosition < 0) {
                    return;
                }

                // Only the visible holder is redrawn, without notifying the adapter. If the row is
                // off screen, the entity in datas is already updated, so its next bind shows the
                // new status.
                Object tag = ListViewUtil.getViewHolderByIndex(listView, updatePosition);
                if (tag instanceof TeamInvitationViewHolder) {
                    ((TeamInvitationViewHolder) tag).refreshDirectly(tribeMessageNoticeEntity);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        //清空系统消息类别未读
        ReminderManager.getInstance().clearTeamInvitationUnreadNum();
        // The unread count is reset both on resume and on stop, so invitations that arrive while
        // the screen is visible are not left counted after leaving.
        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCountByType(Arrays.asList(SystemMessageType.TeamInvite));
    }

    @Override
    protected void onResume() {
        super.onResume();
        //清空系统消息类别未读
        ReminderManager.getInstance().clearTeamInvitationUnreadNum();
        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCountByType(Arrays.asList(SystemMessageType.TeamInvite));
    }

    @Override
    public void onRefreshFromStart() {
        // ignore
    }

    @Override
    public void onRefreshFromEnd() {
        loadMessages();
    }

    @Override
    public void onLongPressed(SystemMessage message) {
        showLongClickMenu(message);
    }

    private void showLongClickMenu(SystemMessage message) {
        final SystemMessage deleteItem = message;
        AlertDialog dialog = new AlertDialog.Builder(this)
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
                        deleteSystemMessage(deleteItem);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (dialog != null && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(0xff556eb0);
        }
        if (dialog != null && dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(0xff86858a);
        }
    }

    private void deleteSystemMessage(SystemMessage delete) {
        NIMClient.getService(SystemMessageService.class).deleteSystemMessage(delete.getMessageId());
        // Only the first row with the matching id is removed from datas. Section headers stay in
        // place.
        items.remove(delete);
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getMessage() != null && datas.get(i).getMessage().getMessageId() == delete.getMessageId()) {
                datas.remove(i);
                break;
            }
        }
        refresh();
        Toast.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();

        if (notification_menu_btn != null)
            notification_menu_btn.setVisible(!items.isEmpty());
    }

    private void deleteAllMessages() {
        AlertDialog dialog = new AlertDialog.Builder(this)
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
                        ReminderManager.getInstance().clearTeamInvitationUnreadNum(); //跟新消息提醒
                        // Clears stored invitations and their unread count, then both in-memory
                        // lists, so the adapter and the clear-all button see an empty state.
                        NIMClient.getService(SystemMessageService.class).clearSystemMessagesByType(Arrays.asList(SystemMessageType.TeamInvite));
                        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCountByType(Arrays.asList(SystemMessageType.TeamInvite));
                        items.clear();
                        datas.clear();
                        refresh();
                        Toast.makeText(TeamInvitationActivity.this, R.string.clear_all_success, Toast.LENGTH_SHORT).show();

                        if (notification_menu_btn != null)
                            notification_menu_btn.setVisible(!items.isEmpty());
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (dialog != null && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(0xff556eb0);
        }
        if (dialog != null && dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(0xff86858a);
        }
    }

    @Override
    public void onAgree(SystemMessage message) {
        onSystemNotificationDeal(message, true);
    }

    @Override
    public void onReject(SystemMessage message) {
        onSystemNotificationDeal(message, false);
    }

    @Override
    public void onClick(SystemMessage message) {
        Intent intent = new Intent(this, TeamInvitationDetailsActivity.class);
        intent.putExtra("SystemMessage", message);
        startActivity(intent);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct holder classes returned by viewHolderAtPosition.
        return 2;
    }

    /**
     * Types 1 and 3 are header labels; everything else, type 2, is an invitation row. The number
     * of holder classes returned here must match getViewTypeCount.
     */
    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        if (datas.get(position).getType() == 1 || datas.get(position).getType() == 3) {
            return TribeNoticeTitleLabelViewHolder.class;
        } else {
            return TeamInvitationViewHolder.class;
        }
    }

    @Override
    public boolean enabled(int position) {
        // List-level selection is off. Taps, long presses and agree or reject actions reach this
        // activity through the SystemMessageListener callbacks of the view holder.
        return false;
    }

    public void onSystemNotificationDeal(final SystemMessage message, final boolean pass) {
        // One callback is shared by every accept and decline path. Success persists the new status
        // and refreshes the row. An exception changes nothing.
        RequestCallback callback = new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                onProcessSuccess(pass, message);

                // 如果为通过好友请求，发送一个默认消息
                if (pass && message.getType() == SystemMessageType.AddFriend) {
                    IMMessage imMessage = MessageBuilder.createTextMessage(message.getFromAccount(), SessionTypeEnum.P2P, "我们已经是好友了，开始聊天吧！");
                    NIMClient.getService(MsgService.class).sendMessage(imMessage, false).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            UserDataActivity.startAction(TeamInvitationActivity.this, message.getFromAccount());
                            ToastUtils.showMessage("添加好友成功");
                        }

                        @Override
                        public void onFailed(int code) {
                            UserDataActivity.startAction(TeamInvitationActivity.this, message.getFromAccount());
                        }

                        @Override
                        public void onException(Throwable exception) {
                            UserDataActivity.startAction(TeamInvitationActivity.this, message.getFromAccount());
                            if (exception != null) {
                                exception.printStackTrace();
                            }
                        }
                    });
                }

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
                // The server-side extension call must succeed before the SDK invitation is
                // accepted. If it fails, only a toast is shown and the message status is left as
                // it was.
                TribeApi.acceptTribeInvite(message.getTargetId(), new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        ToastUtils.showMessage("操作成功");
                        NIMClient.getService(TeamService.class).acceptInvite(message.getTargetId(), message.getFromAccount()).setCallback(callback);
                    }

                    @Override
                    public void onFailed(String code, String errorMessage) {
                        ToastUtils.showMessage(errorMessage);
                    }
                });
            } else {
                NIMClient.getService(TeamService.class).declineInvite(message.getTargetId(), message.getFromAccount(), "").setCallback(callback);
            }
        } else if (message.getType() == SystemMessageType.ApplyJoinTeam) {
            if (pass) {
                NIMClient.getService(TeamService.class).passApply(message.getTargetId(), message.getFromAccount()).setCallback(callback);
            } else {
                NIMClient.getService(TeamService.class).rejectApply(message.getTargetId(), message.getFromAccount(), "").setCallback(callback);
            }
        } else if (message.getType() == SystemMessageType.AddFriend) {
            // If the sender is already a friend, no acknowledgement is sent. The row is marked
            // passed in memory only, without setSystemMessageStatus.
            if (NIMClient.getService(FriendService.class).isMyFriend(message.getFromAccount())) {
                message.setStatus(SystemMessageStatus.passed);
                refresh();

                return;
            }
            NIMClient.getService(FriendService.class).ackAddFriendRequest(message.getFromAccount(), pass) // 同意/拒绝对方的好友请求
                    .setCallback(callback);
        }
    }

    private void onProcessFailed(int code, SystemMessage message) {
        // Code 403 is reported as an expired verification message, not through the generic error
        // lookup.
        if (code == 403) {
            ToastUtils.showWarning("验证消息已过期");
        } else if ((!TextUtils.isEmpty(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code))))) {
            ToastUtils.showMessage("操作失败：" + ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)));
        } else {
            ToastUtils.showMessage("操作失败：" + ErrorMessages.getErrorMessage(code));
        }

        // A timeout leaves the message status untouched so the user can retry. Any other failure
        // marks the message expired both in the store and in memory.
        if (code == ResponseCode.RES_ETIMEOUT) {
            return;
        }

        SystemMessageStatus status = SystemMessageStatus.expired;
        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
        message.setStatus(status);

        refreshViewHolder(message);
    }

    private void onProcessSuccess(boolean pass, SystemMessage message) {
        SystemMessageStatus status;
        if (pass) {
            status = SystemMessageStatus.passed;
        } else {
            status = SystemMessageStatus.declined;
        }

        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
        message.setStatus(status);

        refreshViewHolder(message);

    }

    private void updateFriendRemark(SystemMessage message) {
        final String account = message.getFromAccount();
        // The pending remark is kept under "remark" plus the account. It is removed only after the
        // alias update succeeds, so a failed update leaves it for a later attempt.
        String remark = AppPreferences.getExString("remark" + account);
        if (!TextUtils.isEmpty(remark)) {
            Map<FriendFieldEnum, Object> fields = new HashMap<FriendFieldEnum, Object>();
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
}
