package com.netease.nim.uikit.session.fragment;

import com.velsanor.talk.ui.request.AccountApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.baserx.RxManager;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.app.AccountWhitelist;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.event.DraftEvent;
import com.velsanor.talk.helper.ErrorCodeHelper;
import com.velsanor.talk.ui.balancewallet.bean.SxyWalletSwitchResponse;
import com.velsanor.talk.ui.wallet.cache.WalletSwitchCache;
import com.velsanor.talk.ui.team.activity.ChatInfoActivity;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.ui.team.bean.UserOtherStateEntity;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ErrorMessages;
import com.velsanor.talk.utils.MessageSendChecker;
import com.velsanor.talk.utils.SpUtils;
import com.velsanor.talk.utils.StringUtils;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.RobotInfoCache;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.contact.ait.AitContactSelectorActivity;
import com.netease.nim.uikit.contact.ait.AitedContacts;
import com.netease.nim.uikit.reminder.ReminderItem;
import com.netease.nim.uikit.reminder.ReminderManager;
import com.netease.nim.uikit.session.AaOpenedAttachment;
import com.netease.nim.uikit.session.EncryTextMsgAttachment;
import com.netease.nim.uikit.session.NameCardAttachment;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.ShareAttachment;
import com.netease.nim.uikit.session.action.FavoritesAction;
import com.netease.nim.uikit.session.action.FileAction;
import com.netease.nim.uikit.session.action.GuessAction;
import com.netease.nim.uikit.session.action.TransferAction;
import com.netease.nim.uikit.session.actions.AlbumAction;
import com.netease.nim.uikit.session.actions.AudioCallAction;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.actions.CardAction;
import com.netease.nim.uikit.session.actions.DirectionalRedPacketAction;
import com.netease.nim.uikit.session.actions.MicroGroupBuyingAction;
import com.netease.nim.uikit.session.actions.MoneyAction;
import com.netease.nim.uikit.session.actions.PokeStampAction;
import com.netease.nim.uikit.session.actions.ShootAction;
import com.netease.nim.uikit.session.actions.VideoCallAction;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.extension.NewRedPacketOpenedAttachment;
import com.netease.nim.uikit.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.session.extension.RedPacketOpenedAttachment;
import com.netease.nim.uikit.session.extension.SxyRedPacketOpenedAttachment;
import com.netease.nim.uikit.session.helper.SendImageHelper;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nim.uikit.session.module.input.MessageEditWatcher;
import com.netease.nim.uikit.session.module.list.MessageListPanelEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action1;

public class MessageFragment extends TFragment implements ModuleProxy, ReminderManager.UnreadNumChangedCallback {

    protected static final String TAG = "MessageActivity";

    // 聊天对象
    protected String sessionId; // 可以是点对点，也可以是群组
    public static final int REQUEST_CODE_CARD = 2017;
    public static final int REQUEST_CODE_SHARE = 2018;
    public static final int REQUEST_CODE_AAINFO = 2019;
    public static final int REQUEST_CODE_RPINFO = 2020;
    public static final int REQUEST_SCREENT_SHOT = 2021;


    protected SessionTypeEnum sessionType;

    // modules
    protected InputPanel inputPanel;
    protected MessageListPanelEx messageListPanel;
    private SessionCustomization customization;
    private RecentContact mRecentContact;
    private RxManager mRxManager;

    /**
     * Teardown sits inside try so that a failure in one panel does not block the draft post or
     * observer removal. An exception still skips the steps after it.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            messageListPanel.onDestroy();
            registerObservers(false);
            if (inputPanel != null) {
                String draftString = inputPanel.getEditTextContent();
                if (mRecentContact != null) {
                    DraftEvent draftEvent = new DraftEvent();
                    draftEvent.setContent(draftString);
                    draftEvent.setRecentContact(mRecentContact);
                    mRxManager.post("draft", draftEvent);
                }
                inputPanel.onDestroy();
            }
            AitedContacts.getInstance().clearAitContact();
            registerMsgUnreadInfoObserver(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        ll_del_container = rootView.findViewById(R.id.ll_del_container);
        tv_p2p_del_friend = rootView.findViewById(R.id.tv_p2p_del_friend);
        return rootView;
    }

    private MyToolbar mToolbar;
    private int mUnreadCount;
    private LinearLayout ll_del_container;
    private TextView tv_p2p_del_friend;
    private TextView txt_msgCount_hint;
    private Boolean isFriend;
    private RecentContact chatRecent;

    public void endueToolBar(MyToolbar toolbar, Context context) {
        mToolbar = toolbar;
        if (mToolbar != null) {
            initMsgCountView(context);
        }
    }

    MessageEditWatcher watcher = new MessageEditWatcher() {
        @Override
        public void afterTextChanged(Editable editable, int start, int count) {
            // The @ selector opens only when the inserted text is exactly "@" and the chat is not
            // with a robot. Pasting "@x" does not trigger it.
            if (count > 0) {
                if (editable.length() >= start + count) {
                    CharSequence c = editable.subSequence(start, start + count);
                    if (c != null && c.toString().equals("@")) {
                        if (!isChatWithRobot()) {
                            startAitContactActivity();
                        }
                    }
                }
            }
        }
    };

    /**
     * A plain TextView styled as a toolbar nav button is added to show the unread count. The
     * unread callback is registered only when a toolbar was given; onDestroy unregisters it every
     * time.
     */
    private void initMsgCountView(Context context) {
        if (context == null) {
            return;
        }
        txt_msgCount_hint = new TextView(context, null, R.attr.toolbarNavigationButtonStyle);
        if (txt_msgCount_hint == null) {
            return;
        }
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        txt_msgCount_hint.setTextColor(Color.BLACK);
        txt_msgCount_hint.setTextSize(16);
        txt_msgCount_hint.setLayoutParams(layoutParams);
        txt_msgCount_hint.setMinimumWidth(0);
        mToolbar.addView(txt_msgCount_hint);
        setmUnreadCount();
        registerMsgUnreadInfoObserver(true);
    }

    private void setmUnreadCount() {
        if (txt_msgCount_hint != null) {
            mUnreadCount = ReminderManager.getInstance().getmCurrentNum();
            // Counts above 99 show as "( 99+ )", and zero or below shows nothing. For example, 5
            // shows "( 5 )".
            txt_msgCount_hint.setText(mUnreadCount > 0 ? "( " + (mUnreadCount > 99 ? "99+" : (mUnreadCount + "")) + " )" : "");
        }
    }

    public boolean onBackPressed() {
        if (inputPanel.collapse(true)) {
            return true;
        }

        if (messageListPanel.onBackPressed()) {
            return true;
        }

        return false;
    }

    public void refreshMessageList() {
        if (messageListPanel != null) {
            messageListPanel.refreshMessageList();
        }
    }

    @Override
    public void onMulitDelete() {
        if (messageListPanel != null) {
            messageListPanel.onMulitDelete();
        }
    }

    @Override
    public void onMulitSelected(final boolean show) {
        if (inputPanel == null) {
            return;
        }
        if (messageListPanel != null) {
            messageListPanel.onMulitSelect(show);
        }
        if (show) {
            inputPanel.hideBottomLayout();
        } else {
            inputPanel.showBottomLayout();
        }
        inputPanel.changeMulitSendLayout(show);
        if (mToolbar != null) {
            if (show) {
                mToolbar.setNavigationIcon(null);
                Button btn_cancel = new Button(getActivity(), null, R.attr.toolbarNavigationButtonStyle);
                Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.TOP | Gravity.START;
                btn_cancel.setLayoutParams(layoutParams);
                btn_cancel.setGravity(Gravity.CENTER_VERTICAL);
                btn_cancel.setText("取消");
                btn_cancel.setTextColor(Color.BLACK);
                btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                btn_cancel.setBackground(null);
                btn_cancel.setMinimumWidth(0);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMulitSelected(false);
                        if (messageListPanel != null) {
                            messageListPanel.clearMulitSelect();
                        }
                    }
                });
                mToolbar.addView(btn_cancel, 0);
            } else {
                if (mToolbar.getChildAt(0) instanceof Button) {
                    mToolbar.removeViewAt(0);
                }
                mToolbar.setNavigationIcon(com.velsanor.talk.R.mipmap.app_btn_back_dark);
            }
            if (mToolbar.getMenu() != null) {
                for (int i = 0; i < mToolbar.getMenu().size(); i++) {
                    if (mToolbar.getMenu().getItem(i) != null) {
                        mToolbar.getMenu().getItem(i).setVisible(!show);
                    }
                }
            }
        }
    }

    @Override
    public void onSendMulitForward() {
        if (messageListPanel != null) {
            messageListPanel.onSendMulitForward();
        }
    }

    /**
     * ************************************ 消息收发 ********************************
     */

    private void sendMsgReceipt() {
        messageListPanel.sendReceipt();
    }

    /**
     * When an "opened red packet" notice says the packet is fully taken, the original packet
     * message, found by uuid, is flagged with status draft and redrawn. The draft status serves as
     * this fragment's "all gone" marker; the same check is used for AA results below.
     */
    public void checkMessage(List<IMMessage> messages) {
        for (IMMessage message : messages) {
            if (null == message || null == message.getAttachment()) {
                continue;
            }
            RedPacketOpenedAttachment redPacketOpenedAttachment = null;
            NewRedPacketOpenedAttachment newRedPacketOpenedAttachment = null;
            SxyRedPacketOpenedAttachment sxyRedPacketOpenedAttachment = null;
            if (message.getAttachment() instanceof RedPacketOpenedAttachment) {
                redPacketOpenedAttachment = (RedPacketOpenedAttachment) message.getAttachment();
            } else if (message.getAttachment() instanceof NewRedPacketOpenedAttachment) {
                newRedPacketOpenedAttachment = (NewRedPacketOpenedAttachment) message.getAttachment();
            } else if (message.getAttachment() instanceof SxyRedPacketOpenedAttachment) {
                sxyRedPacketOpenedAttachment = (SxyRedPacketOpenedAttachment) message.getAttachment();
            }
            boolean rpIsGotDone = false;
            if (redPacketOpenedAttachment != null) {
                rpIsGotDone = redPacketOpenedAttachment.isRpGetDone();
            } else if (newRedPacketOpenedAttachment != null) {
                rpIsGotDone = newRedPacketOpenedAttachment.isRpGetDone();
            } else if (sxyRedPacketOpenedAttachment != null) {
                rpIsGotDone = sxyRedPacketOpenedAttachment.isRpGetDone();
            }
            String redPacketOuid = "";

            if (redPacketOpenedAttachment != null) {
                redPacketOuid = redPacketOpenedAttachment.getMessgesId();
            } else if (newRedPacketOpenedAttachment != null) {
                redPacketOuid = newRedPacketOpenedAttachment.getMessgesId();
            } else if (sxyRedPacketOpenedAttachment != null) {
                redPacketOuid = sxyRedPacketOpenedAttachment.getMessgesId();
            }

            if (!TextUtils.isEmpty(redPacketOuid)) {
                List<String> uuids = new ArrayList<>(1);
                uuids.add(redPacketOuid);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    // The SDK uuid lookup can return other rows, so only an exact uuid match is
                    // changed.
                    if (TextUtils.equals(msg.getUuid(), redPacketOuid)) {
                        if (rpIsGotDone) {
                            if (msg.getStatus() != MsgStatusEnum.draft) {
                                msg.setStatus(MsgStatusEnum.draft);
                                NIMClient.getService(MsgService.class).updateIMMessageStatus(msg);
                            }
                            refreshMessage(msg);
                        }
                    }
                }
            }
        }
    }

    public void receiveReceipt() {
        messageListPanel.receiveReceipt();
    }

    public void refreshMessage(IMMessage message) {
        messageListPanel.notiMessage(message);
    }

    /**
     * ************************* 消息收发接口 **********************************
     */

    // 是否允许发送消息
    protected boolean isAllowSendMessage(final IMMessage message) {
        if (message != null && message.getSessionType() == SessionTypeEnum.P2P) {
            // A P2P message whose session id equals its sender is a message to oneself, so the
            // friend check is skipped.
            if (!TextUtils.equals(message.getSessionId(), message.getFromAccount())) {
                return NIMClient.getService(FriendService.class).isMyFriend(message.getSessionId());
            }
        }
        return true;
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        // In P2P the sender must still be a friend. Otherwise the message is kept locally as
        // failed, without adding to the unread count, so the user can see it was not delivered.
        if (!isAllowSendMessage(message)) {
            ToastUtils.showLong("对方已经不是您的好友,请添加对方为好友");
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            message.setConfig(config);
            message.setStatus(MsgStatusEnum.fail);
            NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
            AitedContacts.getInstance().clearAitContact();
            return false;
        }

        if (!MessageSendChecker.getInstance().check(message)) {
            return false;
        }
        try {
            //进行机器人消息处理
            message = changeToRobotMsg(message);
            //添加推送参数
            appendPushConfig(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // This runs in finally, so the message is sent even when robot conversion or push
            // setup throws. An EncryTextMsgAttachment is never sent through the SDK. It is only
            // saved locally, with no push and no unread count, and marked success or fail by
            // network availability alone.
            if (!(message.getAttachment() instanceof EncryTextMsgAttachment)) {
                NIMClient.getService(MsgService.class).sendMessage(message, false);
            } else {
                CustomMessageConfig config = new CustomMessageConfig();
                config.enableUnreadCount = false;
                config.enablePush = false;
                message.setConfig(config);
                if (!NetworkUtil.isNetAvailable(getActivity())) {
                    message.setStatus(MsgStatusEnum.fail);
                } else {
                    message.setStatus(MsgStatusEnum.success);
                }
                NIMClient.getService(MsgService.class).saveMessageToLocal(message, false);
            }
            // The list is updated and the @ selections are reset after every send attempt that
            // passed the checks. This keeps stale @ targets from leaking into the next message.
            messageListPanel.onMsgSend(message);
            AitedContacts.getInstance().clearAitContact();
            AitedContacts.getInstance().setAitAllMember(false);
        }
        return true;
    }

    /**
     * 设置各厂商推送参数
     */
    private void appendPushConfig(IMMessage message) {
        // Vendor-specific push fields are merged into any payload the message already carries;
        // existing keys of the same name are overwritten.
        Map<String, Object> pushPayload = message.getPushPayload();
        if (pushPayload == null) {
            pushPayload = new HashMap<>();
        }
        //vivo推送消息设置为系统消息
        Map<String, Object> vivoField = new HashMap<>();
        vivoField.put("classification", 1);
        pushPayload.put("vivoField", vivoField);
        //华为推送消息属性
        Map<String, Object> hwField = new HashMap<>();
        hwField.put("importance", "NORMAL");
        pushPayload.put("hwField", hwField);
        pushPayload.put("channel_id", "high_system");
        //OPPO推送消息设置Channel id
        Map<String, Object> oppoField = new HashMap<>();
        oppoField.put("channel_id", "oppopush_velsanor");
        pushPayload.put("oppoField", oppoField);
        message.setPushPayload(pushPayload);
    }

    private IMMessage changeToRobotMsg(IMMessage message) {
        Map<String, NimRobotInfo> robotMap = AitedContacts.getInstance().getSelectedRobots();
        IMMessage newMsg = message;
        if (robotMap != null && !robotMap.isEmpty()) {
            Iterator<String> iterator = robotMap.keySet().iterator();
            String account = null;
            int cur = -1;
            String content = message.getContent();
            // 检测是否存在@的帐号
            while (iterator.hasNext()) {
                String robotAccount = iterator.next();
                if (TextUtils.isEmpty(robotAccount)) {
                    iterator.remove();
                    continue;
                }
                // The account is placed into the regex unescaped, so the pattern only matches
                // literally when the account has no regex metacharacters.
                Pattern pattern = Pattern.compile("(@" + robotAccount + " )");
                if (pattern == null || TextUtils.isEmpty(content)) {
                    iterator.remove();
                    continue;
                }
                Matcher matcher = pattern.matcher(content);
                if (matcher == null || !matcher.find()) {
                    iterator.remove();
                    continue;
                }

                // The position comes from indexOf on the bare account, not on the matched
                // "@account " token. An earlier plain occurrence of the account text can therefore
                // decide the order.
                int index = content.indexOf(robotAccount);
                if (cur < 0) {
                    cur = index;
                    account = robotAccount;
                } else if (cur > index) {
                    cur = index;
                    account = robotAccount;
                }
            }
            if (TextUtils.isEmpty(account)) {
                return message;
            }
            // 生成机器人消息
            String text = content;
            if (!TextUtils.isEmpty(text)) {
                text = text.replaceAll("(@" + account + " )", "");
            }
            // The robot text must not be empty, so when only the mention was typed a single space
            // is sent instead.
            if (TextUtils.isEmpty(text)) {
                text = " ";
            }
            for (String a : robotMap.keySet()) {
                NimRobotInfo robotInfo = null;
                if (!TextUtils.isEmpty(a)) {
                    robotInfo = robotMap.get(a);
                }
                String nick = "";
                if (robotInfo != null) {
                    nick = robotInfo.getName();
                }
                if (!TextUtils.isEmpty(content)
                        && !TextUtils.isEmpty(a)
                        && !TextUtils.isEmpty(nick)) {
                    // The displayed content swaps every selected robot's "@account " for "@nick ",
                    // while text keeps only the addressed robot's mention removed.
                    content = content.replaceAll("(@" + a + " )", "@" + nick + " ");
                }
            }
            newMsg = MessageBuilder.createRobotMessage(message.getSessionId(), message.getSessionType(),
                    account, content, "01", text, null, null);
        } else {
            // With no robots selected, a plain text message in a chat with a robot is still turned
            // into a robot message addressed to the session itself. Empty content becomes a single
            // space.
            if (isChatWithRobot()) {
                if (message.getMsgType() == MsgTypeEnum.text && message.getContent() != null) {
                    String content = message.getContent().equals("") ? " " : message.getContent();
                    newMsg = MessageBuilder.createRobotMessage(message.getSessionId(), message.getSessionType(),
                            message.getSessionId(),
                            content, "01", content, null, null);
                }
            }
        }
        return newMsg;
    }

    /**
     * This mirrors sendMessage(IMMessage) but forwards the SDK result to the callback. It has no
     * encrypted-text branch and does not reset the @-all flag.
     */
    public boolean sendMessage(IMMessage message, RequestCallback<Void> callback) {
        if (!isAllowSendMessage(message)) {
            ToastUtils.showLong("对方已经不是您的好友,请添加对方为好友");
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            message.setConfig(config);
            message.setStatus(MsgStatusEnum.fail);
            NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
            AitedContacts.getInstance().clearAitContact();
            return false;
        }

        if (!MessageSendChecker.getInstance().check(message)) {
            return false;
        }
        try {
            //进行机器人消息处理
            message = changeToRobotMsg(message);
            //添加推送参数
            appendPushConfig(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            NIMClient.getService(MsgService.class).sendMessage(message, true).setCallback(callback);
            if (messageListPanel != null) {
                messageListPanel.onMsgSend(message);
            }
            AitedContacts.getInstance().clearAitContact();
        }
        return true;
    }

    @Override
    public void onInputPanelExpand() {
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        return !inputPanel.isRecording();
    }

    @Override
    public void onUnreadNumChanged(ReminderItem item) {
        if (txt_msgCount_hint != null) {
            mUnreadCount = item != null ? item.getUnread() : 0;
            txt_msgCount_hint.setText(mUnreadCount > 0 ? "( " + (mUnreadCount > 99 ? "99+" : (mUnreadCount + "")) + " )" : "");
        }
    }


    /**
     * ******************** 观察者 ********************
     */

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMessageReceipt(messageReceiptObserver, register);
        service.observeRecentContact(messageObserver, register);
        service.observeRecentContactDeleted(observeRecentContactDeleted, register);
    }

    Observer<List<IMMessage>> incomingMessageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }
                    String result = "onEvent:==" + messages.size();
                    checkMessage(messages);
                    messageListPanel.onIncomingMessage(messages);
                    sendMsgReceipt(); // 发送已读回执
                }
            };

    private Observer<List<MessageReceipt>> messageReceiptObserver =
            new Observer<List<MessageReceipt>>() {
                @Override
                public void onEvent(List<MessageReceipt> messageReceipts) {
                    receiveReceipt();
                }
            };

    Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> readReceipts) {
        }
    };

    Observer<RecentContact> observeRecentContactDeleted = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
        }
    };

    private void registerMsgUnreadInfoObserver(boolean register) {
        // 监听未读数变化
        if (register) {
            ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
        } else {
            ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
        }

    }

    protected List<BaseAction> getActionList_P2P() {
        final List<BaseAction> actions = new ArrayList<>();
        actions.add(new AlbumAction(this));
        actions.add(new ShootAction(this));
        actions.add(new MicroGroupBuyingAction());
        actions.add(new AudioCallAction(this));
        actions.add(new VideoCallAction(this));
        // The wallet switch can come back at once (response) or later through the callback. The
        // synchronous branch treats a null response as "show everything", so the callback adds
        // nothing more.
        SxyWalletSwitchResponse response = WalletSwitchCache.loadSwitchResponse(new WalletSwitchCache.SwitchCallback() {

            @Override
            public void onStart() {
                DialogMaker.showProgressDialog(getActivity(), "加载中...", false);
            }

            @Override
            public void call(SxyWalletSwitchResponse response) {
                // The null response below has already added Money and Transfer.
            }
        });

        if (response == null || WalletSwitchCache.isSwitchEnabled(response, "sxy_normal_redpack_show"))
            actions.add(new MoneyAction(AppApplication.getmCXAppSwitchBean() != null && AppApplication.getmCXAppSwitchBean().getRedPacketConfig() != null && TextUtils.equals("2", AppApplication.getmCXAppSwitchBean().getRedPacketConfig().getP2pRedPacketFlag())));

        if (!WalletSwitchCache.hasSwitchKey(response, "sxy_dis_transfer_show")) {
            actions.add(new TransferAction());
        } else {
            if (response == null || WalletSwitchCache.isSwitchEnabled(response, "sxy_dis_transfer_show"))
                actions.add(new TransferAction());
        }
        actions.add(new CardAction(this));
        actions.add(new PokeStampAction(this));
        actions.add(new FavoritesAction());
        actions.add(new FileAction());
        actions.add(new GuessAction());
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        return actions;
    }

    protected List<BaseAction> getActionList_Team() {
        final List<BaseAction> actions = new ArrayList<>();
        actions.add(new AlbumAction(this));
        actions.add(new ShootAction(this));
        actions.add(new MicroGroupBuyingAction());
        SxyWalletSwitchResponse response = WalletSwitchCache.loadSwitchResponse(new WalletSwitchCache.SwitchCallback() {

            @Override
            public void onStart() {
                DialogMaker.showProgressDialog(getActivity(), "加载中...", false);
            }

            @Override
            public void call(SxyWalletSwitchResponse response) {
                // The null response below has already added both red packets.
            }
        });
        // The team path does the same with the group and directional red-packet switches. A null
        // response shows both.
        if (response == null || WalletSwitchCache.isSwitchEnabled(response, "sxy_group_redpack_show")) {
            actions.add(new MoneyAction(AppApplication.getmCXAppSwitchBean() != null && AppApplication.getmCXAppSwitchBean().getRedPacketConfig() != null && TextUtils.equals("2", AppApplication.getmCXAppSwitchBean().getRedPacketConfig().getTeamRedPacketFlag())));
        }
        if (response == null || WalletSwitchCache.isSwitchEnabled(response, "sxy_dis_redpack_show")) {
            actions.add(new DirectionalRedPacketAction(AppApplication.getmCXAppSwitchBean() != null && AppApplication.getmCXAppSwitchBean().getRedPacketConfig() != null && TextUtils.equals("2", AppApplication.getmCXAppSwitchBean().getRedPacketConfig().getDirectionalRedPacketFlag())));
        }

        actions.add(new CardAction(this));
        actions.add(new PokeStampAction(this));
        actions.add(new FavoritesAction());
        actions.add(new FileAction());
        actions.add(new GuessAction());
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        return actions;
    }

    private void loadRecent() {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        // recents参数即为最近联系人列表（最近会话列表）
                        if (code != ResponseCode.RES_SUCCESS || recents == null) {
                            return;
                        }
                        for (int i = 0; i < recents.size(); i++) {
                            if (TextUtils.equals(recents.get(i).getContactId(), sessionId)) {
                                chatRecent = recents.get(i);
                                break;
                            }
                        }
                    }
                });
    }

    public void ShowAleryDialog(String title, String msg, String negBtnName,
                                String posiBtnName, DialogInterface.OnClickListener posiBtnListener) {

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(title)
                .setMessage(msg).setPositiveButton(StringUtils.isEmpty(posiBtnName) ? "确定" : posiBtnName, posiBtnListener)
                .setNegativeButton(StringUtils.isEmpty(negBtnName) ? "取消" : negBtnName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color._86858a));
    }

    private void dealDelAccount() {

        if (sessionType == SessionTypeEnum.P2P) {
            TribeApi.queryUserOtherState(sessionId, new AccountApi.ResultCallback<UserOtherStateEntity>() {
                @Override
                public void onFailed(String errcode, String errmsg) {
                    ToastUtils.showLong(errmsg);
                }

                @Override
                public void onSuccess(UserOtherStateEntity entity) {
                    // Status 4 from the user-state query hides the input and shows the
                    // deleted-account bar. The delete-friend button appears only while still a
                    // friend.
                    if (entity != null && entity.getResultData() != null && entity.getResultData().getStatus() == 4) {
                        inputPanel.hideBottomLayout();
                        ll_del_container.setVisibility(View.VISIBLE);
                        if (isFriend) {
                            tv_p2p_del_friend.setVisibility(View.VISIBLE);
                        } else {
                            tv_p2p_del_friend.setVisibility(View.GONE);
                        }
                    }
                }
            });
            tv_p2p_del_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFriend();
                }
            });
        }
    }

    private void deleteFriend() {
        if (!NetworkUtil.isNetAvailable(getActivity())) {
            ToastUtils.showShort("网络连接失败，请检查你的网络设置");
            return;
        } else {
            String msg = "删除好友后，将同时解除双方的好友关系";
            ShowAleryDialog("提示", msg, "取消", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogMaker.showProgressDialog(getActivity(), "加载中...", true);
                    NIMClient.getService(FriendService.class).deleteFriend(sessionId).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            DialogMaker.dismissProgressDialog();
                            ToastUtils.showShort("删除好友成功");
                            // Local history and the recent entry are cleared only when the recent
                            // contact was found by loadRecent and the account is not special. Both
                            // chat screens are closed either way.
                            if (chatRecent != null && !BaseUtil.isSpecialAccount(sessionId)) {
                                NIMClient.getService(MsgService.class).deleteRecentContact2(sessionId, sessionType);
                                NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, sessionType);
                                mRxManager.post("REFRESH_MESSAGE", chatRecent);
                            }
                            AppManager.getInstance().finishActivity(P2PMessageActivity.class);
                            AppManager.getInstance().finishActivity(ChatInfoActivity.class);
                        }

                        @Override
                        public void onFailed(int code) {
                            DialogMaker.dismissProgressDialog();
                            // Code 408 is shown as a network failure; other codes are shown raw.
                            if (code == 408) {
                                ToastUtils.showShort("网络连接失败，请检查你的网络设置");
                            } else {
                                ToastUtils.showShort("删除好友失败:" + code);
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                            DialogMaker.dismissProgressDialog();
                        }
                    });

                }
            });
        }
    }


    /**
     * Arguments must hold "account", "type", and optionally "anchor", "recent_data" and
     * "customization". Existing panels are reloaded rather than rebuilt, so the fragment can be
     * reused for another session.
     */
    private void parseIntent() {
        sessionId = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        IMMessage anchor = (IMMessage) getArguments().getSerializable("anchor");
        mRecentContact = (RecentContact) getArguments().getSerializable("recent_data");
        customization = (SessionCustomization) getArguments().getSerializable("customization");
        Container container = new Container(getActivity(), sessionId, sessionType, this);
        if (messageListPanel == null) {
            messageListPanel = new MessageListPanelEx(container, rootView, anchor, false, false);
        } else {
            messageListPanel.reload(container, anchor);
        }
        if (inputPanel == null) {
            // Only P2P and Team build an InputPanel. Any other session type leaves inputPanel
            // null, and the next line then fails.
            if (sessionType == SessionTypeEnum.P2P) {
                inputPanel = new InputPanel(container, rootView, getActionList_P2P());
            } else if (sessionType == SessionTypeEnum.Team) {
                inputPanel = new InputPanel(container, rootView, getActionList_Team());
            }
            inputPanel.setCustomization(customization);
        } else {
            inputPanel.reload(container, customization);
        }
        inputPanel.setWatcher(watcher);
        inputPanel.switchRobotMode(RobotInfoCache.getInstance().getRobotByAccount(sessionId) != null);

        // The observers registered here are removed in onDestroy. registerObservers must stay
        // paired.
        registerObservers(true);

        if (customization != null) {
            messageListPanel.setChattingBackground(customization.backgroundUri, customization.backgroundColor);
        }
        if (AccountWhitelist.getAccounts().contains(sessionId)) {
            inputPanel.hideBottomLayout();
        }
        if (sessionType == SessionTypeEnum.P2P) {
            loadRecent();
            FriendService friendService = NIMClient.getService(FriendService.class);
            // isFriend is read before dealDelAccount, whose async success handler unboxes it; a
            // null here would throw there.
            isFriend = friendService.isMyFriend(sessionId);
            dealDelAccount();
        }

        // A saved draft is restored from the recent contact's "draft" extension. On destroy the
        // current text is posted back as a DraftEvent.
        if (mRecentContact != null && inputPanel != null) {
            Map<String, Object> map = mRecentContact.getExtension();
            if (map != null) {
                String content = (String) map.get("draft");
                inputPanel.setEditTextContent(content);
            }
        }
    }

    // 根据聊天对象的id判断其是否机器人
    private boolean isChatWithRobot() {
        return RobotInfoCache.getInstance().getRobotByAccount(sessionId) != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both panels see every result, including cancelled ones, before the RESULT_OK filter.
        inputPanel.onActivityResult(requestCode, resultCode, data);
        messageListPanel.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CARD:
                ArrayList<String> cardSelected = data.getStringArrayListExtra("RESULT_DATA");
                if (!BaseUtil.isEmpty(cardSelected)) {
                    String path = cardSelected.get(0);
                    NameCardAttachment attachment = new NameCardAttachment(path);
                    IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, "发来一张名片", attachment);
                    sendMessage(message);
                }
                break;
            case REQUEST_CODE_SHARE:
                ArrayList<String> shareSelected = data.getStringArrayListExtra("RESULT_DATA");
                if (!BaseUtil.isEmpty(shareSelected)) {
                    String path = shareSelected.get(0);
                    ShareAttachment attachment = new ShareAttachment();
                    IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, "发来一个分享", attachment);
                    sendMessage(message);
                }
                break;
            case REQUEST_CODE_AAINFO: {
                UserInfo currentUserInfo = NimUserInfoCache.getInstance().getUserInfo(NimUIKit.getAccount());
                if (currentUserInfo == null) {
                    // Returning here skips the refresh of the original message as well.
                    return;
                }
                String formid = NimUIKit.getAccount();
                String initiator = data.getStringExtra("sendid");
                String aaInfo = data.getStringExtra("groupAaInfo");
                String tilte = data.getStringExtra("title");
                IMMessage loseMsg = (IMMessage) data.getSerializableExtra("msg");
                // 刷新消息
                refreshMessage(loseMsg);

                if (aaInfo == null) {
                    return;
                }
                boolean orderOver = data.getBooleanExtra("order_status", false);
                ArrayList list = (ArrayList) data.getSerializableExtra("data");

                AaOpenedAttachment aa;
                // When this user started the AA, both accounts in the attachment are the current
                // user; otherwise the initiator from the result is used.
                if (formid.equals(initiator)) {
                    aa = AaOpenedAttachment.obtain(currentUserInfo.getAccount(), currentUserInfo.getAccount(), aaInfo, list, orderOver, tilte);
                } else {
                    aa = AaOpenedAttachment.obtain(initiator, currentUserInfo.getAccount(), aaInfo, list, orderOver, tilte);
                }
                String content = aa.getDesc(sessionType, sessionId);
                CustomMessageConfig config = new CustomMessageConfig();
                // 不推送、不计未读数
                config.enableHistory = true;
                config.enablePush = false;
                config.enableUnreadCount = false;
                IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, content, aa, config);
                // The AA result takes on the draft marker from the message it responds to.
                if (loseMsg.getStatus() == MsgStatusEnum.draft) {
                    message.setStatus(MsgStatusEnum.draft);
                }
                sendMessage(message);
                break;
            }
            case REQUEST_SCREENT_SHOT:
                SendImageHelper.sendImageAfterSelfImagePicker(getActivity(), data,
                        new SendImageHelper.Callback() {
                            @Override
                            public void sendImage(File imageFile, boolean isOrig) {
                                IMMessage message = MessageBuilder.createImageMessage(sessionId, sessionType, imageFile,
                                        imageFile.getName(), "MSG_PICTURE_NOS_SCENE_KEY");
                                sendMessage(message);
                            }
                        });
                break;
            // Result 274 ends multi-select and clears the selection.
            case 274:
                onMulitSelected(false);
                if (messageListPanel != null) {
                    messageListPanel.clearMulitSelect();
                }
                break;
            case 1: {
                // Request code 1 carries a RedPacketAttachment under the "data" extra; a missing
                // or wrong-typed payload shows a toast and sends nothing.
                if (data == null || !data.hasExtra("data")) {
                    ToastUtils.showShort("发送失败，数据异常！");
                    return;
                }
                final RedPacketAttachment attachment = (RedPacketAttachment) data.getSerializableExtra("data");
                if (!(attachment != null)) {
                    ToastUtils.showShort("发送失败，数据异常！");
                    return;
                }
                String title = "收到一个" + attachment.getRpTitle();
                CustomMessageConfig config = new CustomMessageConfig();
                config.enableHistory = true;
                // Push is turned on only when no specified receiver is set. For an exclusive
                // packet the general push is off, and the force-push list below reaches that one
                // member instead.
                config.enablePush = TextUtils.isEmpty(attachment.getSpecified());
                config.enablePushNick = false;
                config.enableRoaming = true;
                config.enableRoute = true;
                config.enableSelfSync = true;
                config.enableUnreadCount = true;
                IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, title, attachment, config);
                // 专属红包信息
                if (!TextUtils.isEmpty(attachment.getSpecified())) {
                    MemberPushOption memberPushOption = new MemberPushOption();
                    List<String> pushlist = new ArrayList<>(1);
                    pushlist.add(attachment.getSpecified());
                    memberPushOption.setForcePush(true);
                    memberPushOption.setForcePushContent(title);
                    memberPushOption.setForcePushList(pushlist);
                    message.setMemberPushOption(memberPushOption);
                }
                // By this point the message has already been used above. This check only guards
                // the send call that follows.
                if (message == null) {
                    ToastUtils.showShort("发送失败，消息异常！");
                    return;
                }
                // This goes through the callback overload of sendMessage. Failures show the
                // ErrorCodeHelper text for the code when there is one, and otherwise fall back to
                // ErrorMessages.
                sendMessage(message, new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                    }

                    @Override
                    public void onFailed(int code) {
                        if (!TextUtils.isEmpty(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)))) {
                            ToastUtils.showShort(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)));
                        } else {
                            ToastUtils.showShort(ErrorMessages.getErrorMessage(code));
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (exception != null) {
                            exception.printStackTrace();
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }


    /**
     * The @ contact selector is used only in team sessions.
     */
    protected void startAitContactActivity() {
        if (sessionType == SessionTypeEnum.Team) {
            AitContactSelectorActivity.start(getActivity(), null, true);
        } else {
            return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRxManager = new RxManager();
        mRxManager.on("RP", new Action1<IMMessage>() {
            @Override
            public void call(IMMessage message) {
                message.setStatus(MsgStatusEnum.read);
                NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                refreshMessage(message);
            }
        });
        mRxManager.on("NOTICE_REFRESH", new Action1<String>() {
            @Override
            public void call(String s) {
                // The "1" value of the per-session-type preference sends the text as an encrypted
                // local message. The ciphertext goes separately through AccountApi, and its
                // result later updates the local message status.
                String switchStatus = sessionType == SessionTypeEnum.P2P
                        ? SpUtils.getString(getActivity(), "send_encry_p2p_switch")
                        : SpUtils.getString(getActivity(), "send_encry_team_switch");
                if (TextUtils.equals("1", switchStatus)) {
                    EncryTextMsgAttachment attachment = new EncryTextMsgAttachment();
                    attachment.setText(s);
                    final IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, attachment);
                    if (sendMessage(message)) {
                        // A fresh RxManager is used only to post "deleteHistory"; it is never
                        // cleared here.
                        RxManager manager = new RxManager();
                        manager.post("deleteHistory", message);
                        AccountApi.sendChatMessageV2(sessionType == SessionTypeEnum.P2P ? 0 : 1, sessionId, s, "",
                                "", "", message.getUuid(), true, new AccountApi.ResultCallback<String>() {
                                    @Override
                                    public void onFailed(String errcode, String errmsg) {
                                        DialogMaker.dismissProgressDialog();
                                        ToastUtils.showShort(errmsg);
                                        message.setStatus(MsgStatusEnum.fail);
                                        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                                    }

                                    @Override
                                    public void onSuccess(String entity) {
                                        DialogMaker.dismissProgressDialog();
                                        message.setStatus(MsgStatusEnum.success);
                                        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                                    }
                                });
                    }
                } else {
                    CustomMessageConfig config = new CustomMessageConfig();
                    config.enableHistory = true;
                    config.enablePush = false;
                    config.enablePushNick = false;
                    config.enableRoaming = true;
                    config.enableRoute = true;
                    config.enableSelfSync = true;
                    config.enableUnreadCount = true;
                    IMMessage Immessage = MessageBuilder.createTextMessage(sessionId, sessionType, s);
                    Immessage.setConfig(config);
                    MemberPushOption memberPushOption = new MemberPushOption();
                    memberPushOption.setForcePush(true);
                    memberPushOption.setForcePushContent(s);
                    // A null force-push list forces push to all members. Ordinary push is turned
                    // off, so the notice reaches everyone once, as a force push.
                    memberPushOption.setForcePushList(null);
                    Immessage.setMemberPushOption(memberPushOption);
                    sendMessage(Immessage);
                }
            }
        });
        // Echoed messages are added only when they belong to this session. Both a single IMMessage
        // and a list are accepted.
        mRxManager.on("REFRESHMSG", new Action1<Object>() {
            @Override
            public void call(Object result) {
                if (result != null && result instanceof IMMessage) {
                    IMMessage message = (IMMessage) result;
                    if (message != null && messageListPanel != null && TextUtils.equals(message.getSessionId(), sessionId)) {
                        messageListPanel.onMsgSend(message);
                    }
                } else if (result instanceof ArrayList) {
                    for (Object object : (ArrayList) result) {
                        if (object instanceof IMMessage) {
                            IMMessage message = (IMMessage) object;
                            if (message != null && messageListPanel != null && TextUtils.equals(message.getSessionId(), sessionId)) {
                                messageListPanel.onMsgSend(message);
                            }
                        }
                    }
                }
            }
        });

        mRxManager.on("isChecked", new Action1<Boolean>() {
            @Override
            public void call(Boolean isChecked) {
                if (inputPanel != null && messageListPanel != null) {
                    inputPanel.setMulitButtonStatus(messageListPanel.getMulitCount());
                }
            }
        });

        mRxManager.on("recent", new Action1<RecentContact>() {
            @Override
            public void call(RecentContact r) {
                mRecentContact = r;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parseIntent();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The chatting account is cleared while paused, so the SDK treats messages for this
        // session as unread again; onResume sets it back.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        inputPanel.onPause();
        messageListPanel.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        messageListPanel.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        getActivity().setVolumeControlStream(AudioManager.STREAM_SYSTEM);
    }

    @Override
    public void onDetach() {
        // Rx subscriptions made in onCreate are released here, not in onDestroy. The draft post in
        // onDestroy still goes through mRxManager before this runs.
        super.onDetach();
        mRxManager.clear();
    }

}
