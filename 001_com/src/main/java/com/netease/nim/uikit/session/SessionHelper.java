/*
 * Connects the chat UI kit to this app. init registers a parser for custom attachments, avatar
 * click and long-click handlers, the filters that block forwarding or revoking of certain
 * messages, an observer for revoked messages, and the common P2P, team and recent-contact
 * customizations. The start methods then choose a customization for each session: the user's own
 * account gets one with extra actions and a history button, robot accounts get a robot one, and
 * the other sessions go through the kit's own entry points or the team customization. Every
 * customization is built on first use and cached in a static field, and the history popup menu is
 * created once and refilled each time it is shown.
 */
package com.netease.nim.uikit.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.bean.TeamExpandBean;
import com.velsanor.talk.filter.MessageFilter;
import com.velsanor.talk.ui.team.activity.UserDataActivity;
import com.google.gson.Gson;
import com.netease.nim.uikit.DefaultRecentCustomization;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.RecentCustomization;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.cache.RobotInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.popupmenu.NIMPopupMenu;
import com.netease.nim.uikit.common.ui.popupmenu.PopupMenuItem;
import com.netease.nim.uikit.contact.ait.AitedContacts;
import com.netease.nim.uikit.search.SearchMessageActivity;
import com.netease.nim.uikit.session.action.FileAction;
import com.netease.nim.uikit.session.action.GuessAction;
import com.netease.nim.uikit.session.action.SnapChatAction;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.activity.MessageHistoryActivity;
import com.netease.nim.uikit.session.extension.CustomAttachParser;
import com.netease.nim.uikit.session.extension.NewRedPacketAttachment;
import com.netease.nim.uikit.session.extension.RTSAttachment;
import com.netease.nim.uikit.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.session.extension.SnapChatAttachment;
import com.netease.nim.uikit.session.extension.StickerAttachment;
import com.netease.nim.uikit.session.extension.SxyRedPacketAttachment;
import com.netease.nim.uikit.session.extension.SxyRedPacketOpenedAttachment;
import com.netease.nim.uikit.session.extension.TransferAttachment;
import com.netease.nim.uikit.session.helper.MessageHelper;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.session.module.MsgForwardFilter;
import com.netease.nim.uikit.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderTip;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class SessionHelper {

    /**
     * Tags for the popup menu items. The listener's switch matches on these values, so they must
     * stay distinct.
     */
    private static final int ACTION_HISTORY_QUERY = 0;

    private static final int ACTION_SEARCH_MESSAGE = 1;

    private static final int ACTION_CLEAR_MESSAGE = 2;

    /**
     * Holds the common P2P customization. It is built on first request in getP2pCustomization and
     * shared by every session for the life of the process.
     */
    private static SessionCustomization p2pCustomization;

    /**
     * Holds the customization used when the session id is the user's own account. It is built in
     * getMyP2pCustomization.
     */
    private static SessionCustomization myP2pCustomization;

    /**
     * Holds the customization for robot accounts. It is built in getRobotCustomization.
     */
    private static SessionCustomization robotCustomization;

    /**
     * Holds the team customization. It is passed to NimUIKit in init and reused by the
     * four-argument startTeamSession.
     */
    private static SessionCustomization teamCustomization;

    private static RecentCustomization recentCustomization;

    /**
     * Set to true when the user long-presses another member's avatar. Other code reads it and
     * resets it through getIsForce and setIsForce.
     */
    private static Boolean isForce = false;

    // 会话窗口的定制初始化。
    public static void init() {
        // Registers the parser that decodes custom payloads into the extension attachment classes.
        // The revoke and forward filters below test messages against these classes with
        // instanceof.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // 设置会话中点击事件响应处理
        setSessionListener();
        registerMsgForwardFilter();
        registerMsgRevokeFilter();
        registerMsgRevokeObserver();
        MessageFilter.register();
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);
        NimUIKit.setCommonP2PSessionCustomization(getP2pCustomization());
        NimUIKit.setCommonTeamSessionCustomization(getTeamCustomization());
        NimUIKit.setRecentCustomization(getRecentCustomization());
    }

    // 注册消息撤回观察者
    private static void registerMsgRevokeObserver() {
        // Drops notifications that are null, that carry no message, or whose message has neither
        // content nor uuid. Every other revoked message is handed to MessageHelper.
        Observer<RevokeMsgNotification> revokeMsgObserver = new Observer<RevokeMsgNotification>() {
            @Override
            public void onEvent(RevokeMsgNotification message) {
                if (message == null) {
                    return;
                }
                if (message.getMessage() == null) {
                    return;
                }
                // A message is dropped here only when both values are empty. A message with a uuid
                // but no text content still reaches onRevokeMessage.
                if (TextUtils.isEmpty(message.getMessage().getContent()) && TextUtils.isEmpty(message.getMessage().getUuid())) {
                    return;
                }
                MessageHelper.getInstance().onRevokeMessage(message.getMessage());
            }
        };
        // The boolean argument true registers the observer. Passing false to the same call removes
        // it.
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeMsgObserver, true);
    }

    private static void registerMsgRevokeFilter() {
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Revoke is refused for RTS, AA, red packet, poke and transfer attachments. It is
                // also refused for any message in the session whose id equals the current account,
                // which is the chat with oneself.
                if(message.getAttachment()!=null && (message.getAttachment() instanceof RTSAttachment ||message.getAttachment() instanceof AaAttachment || message.getAttachment() instanceof RedPacketAttachment|| message.getAttachment() instanceof NewRedPacketAttachment|| message.getAttachment() instanceof SxyRedPacketAttachment ||message.getAttachment() instanceof PokeStampAttachment||message.getAttachment() instanceof TransferAttachment)) {
                    return true;
                }else if (UserCache.getAccount().equals(message.getSessionId())){
                    return true;
                }
                return false;
            }
        });
    }

    private static void registerMsgForwardFilter() {
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Incoming messages whose attachment is still transferring or has failed cannot be
                // forwarded. Outgoing messages are not checked against their attachment status.
                if (message.getDirect() == MsgDirectionEnum.In && (message.getAttachStatus() == AttachStatusEnum.transferring
                    || message.getAttachStatus() == AttachStatusEnum.fail)) {
                    return true;
                } else if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null
                    && (message.getAttachment() instanceof SnapChatAttachment
                    || message.getAttachment() instanceof RTSAttachment
                    || message.getAttachment() instanceof AaAttachment
                    || message.getAttachment() instanceof RedPacketAttachment
                    || message.getAttachment() instanceof NewRedPacketAttachment
                    || message.getAttachment() instanceof SxyRedPacketAttachment
                    || message.getAttachment() instanceof SxyRedPacketOpenedAttachment
                    || message.getAttachment() instanceof PokeStampAttachment
                    || message.getAttachment() instanceof TransferAttachment)) {
                    // This list is longer than the revoke filter's list. Snap-chat messages and
                    // opened red packet messages can be revoked, but they cannot be forwarded.
                    return true;
                } else if (message.getMsgType() == MsgTypeEnum.robot && message.getAttachment() != null && ((RobotAttachment) message.getAttachment()).isRobotSend()) {
                    // Robot-type messages that were sent by the robot itself are not forwarded.
                    // The cast assumes that every robot-type message carries a RobotAttachment.
                    return true;
                }
                return false;
            }
        });
    }

    // 设置聊天消息中点击各种内容的响应处理
    private static void setSessionListener() {
        SessionEventListener listener = new SessionEventListener() {

            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                if (message == null) {
                    return;
                }
                // Tapping the avatar of an incoming message sent by a robot does nothing. The cast
                // relies on robot messages carrying a RobotAttachment.
                if (message.getMsgType() == MsgTypeEnum.robot && message.getDirect() == MsgDirectionEnum.In && ((RobotAttachment) message.getAttachment()).isRobotSend()) {
                    return;
                }
                // Taps on the user's own avatar are ignored. In a team session the tap goes
                // through getTeamEX, which checks the viewer's membership before opening the
                // profile; in other sessions it opens the sender's profile directly.
                if (!TextUtils.equals(message.getFromAccount(), NimUIKit.getAccount())) {
                    if (message.getSessionType() == SessionTypeEnum.Team)//群聊
                        getTeamEX(context, message.getSessionId(), message.getFromAccount());
                    else {
                        // 点击聊天头像
                        UserDataActivity.startAction(context, message.getFromAccount());
                    }
                }
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
                // A long-press on someone else's avatar sets isForce and adds that sender as an @
                // mention. The member is looked up under NimUIKit.getTeamId(), not under the
                // message's session id.
                if (!TextUtils.equals(message.getFromAccount(), NimUIKit.getAccount())) {
                    isForce = true;//群聊长按头像@群成员
                    TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(NimUIKit.getTeamId(), message.getFromAccount());
                    AitedContacts.getInstance().aitTeamMemberForce(teamMember);
                }
            }
        };

        NimUIKit.setSessionListener(listener);
    }

    public static Boolean getIsForce() {
        return isForce;
    }

    public static void setIsForce(Boolean isForce) {
        SessionHelper.isForce = isForce;
    }

    /**
     * The team must already be in TeamDataCache. If it is not, the user sees a toast and no
     * profile is opened.
     */
    private static void getTeamEX(Context context, String TeamID, String fromAccount) {
        Team team = TeamDataCache.getInstance().getTeamById(TeamID);
        if (team != null) {
            // The viewer's own account is passed here, not the clicked sender's. This is because
            // getTeamMember checks the viewer's role in the team.
            getTeamMember(context, team, TeamID, NimUIKit.getAccount(), fromAccount);
        } else {
            ToastUtils.showShort("获取群信息失败，请稍候重试");
        }
    }

    private static void getTeamMember(Context context, Team team, String TeamID, String account, String fromAccount) {
        // This is the current user's membership in the team. If it is not cached, only a toast is
        // shown.
        final TeamMember member = TeamDataCache.getInstance().getTeamMember(TeamID, account);
        if (member != null) {
            skip(context, team, member, fromAccount);
        } else {
            ToastUtils.showShort("获取群成员信息失败，请稍候重试");
        }

    }

    /**
     * Parses the team extension JSON into a TeamExpandBean. A null result or any parse exception
     * falls back to an empty bean, and the finally block then opens the sender's profile with the
     * flags worked out from that bean.
     */
    private static void skip(Context context, Team team, TeamMember member, String account) {
        TeamExpandBean bean = null;
        try {
            bean = new Gson().fromJson(team.getExtension(), TeamExpandBean.class);
            if (bean == null) {
                bean = new TeamExpandBean();
            }
        } catch (Exception e) {
            // Once this catch block has run, bean is never null, so the finally block can read it
            // without a check.
            if (bean == null) {
                bean = new TeamExpandBean();
            }
            e.printStackTrace();
        } finally {
            // Owners and managers count as managers, since anything other than Normal does.
            // Example: a Normal member with viewMemberFlag "1" passes false and true. A manager
            // passes true and false, because the flag is only consulted for non-managers.
            boolean isManager = member.getType() != TeamMemberType.Normal;
            UserDataActivity.startActivityForResult(
                    context, account, "群聊",
                    isManager,
                    !isManager && TextUtils.equals("1", bean.getViewMemberFlag()),
                    0);
        }
    }

    /**
     * ********************************** 打开聊天界面 **********************************
     */
    //开启单聊界面
    public static void startP2PSession(Context context, String account) {
        // Delegates with a null anchor message.
        startP2PSession(context, account, null);
    }

    //开启群聊界面
    public static void startTeamSession(Context context, String tid) {
        startTeamSession(context, tid, null);
    }

    //开启单聊界面
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        // There are three routes. The user's own account uses the own-account customization. An
        // account found in RobotInfoCache uses the robot customization. Any other account uses the
        // kit's standard P2P entry point.
        if (!UserCache.getAccount().equals(account)) {
            if (RobotInfoCache.getInstance().getRobotByAccount(account) != null) {
                NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, getRobotCustomization(), anchor);
            } else {
                NimUIKit.startP2PSession(context, account, anchor);
            }
        } else {
            NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, getMyP2pCustomization(), anchor);
        }
    }

    //开启群聊界面
    public static void startTeamSession(Context context, String tid, IMMessage anchor) {
        // No customization or back-target class is passed here. The four-argument overload below
        // is the one that supplies the team customization.
        NimUIKit.startTeamSession(context, tid, anchor);
    }

    //开启群聊界面
    public static void startTeamSession(final Context context, final String tid, Class<? extends Activity> backToClass, IMMessage anchor) {
        // backToClass and anchor are passed straight through to NimUIKit.startChatting together
        // with the cached team customization.
        NimUIKit.startChatting(context, tid, SessionTypeEnum.Team, getTeamCustomization(), backToClass, anchor);
    }

    /**
     * ******************************** 定制化单聊界面 ***************************************
     */
    private static SessionCustomization getP2pCustomization() {
        // Built once and cached. Its only change from the base class is that stickers are created
        // as StickerAttachment; onActivityResult just defers to the base.
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization() {
                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }

                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }
            };
            // Turns on stickers. Their attachments come from createStickerAttachment above.
            p2pCustomization.withSticker = true;
        }
        return p2pCustomization;
    }

    /**
     * ******************************** 定制化群聊界面 ***************************************
     */
    private static SessionCustomization getTeamCustomization() {
        if (teamCustomization == null) {
            teamCustomization = new SessionCustomization() {
                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }

                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    // For request code 4 with RESULT_OK, a reason of DISMISS or QUIT closes the
                    // chat activity. A missing reason or any other reason leaves the activity
                    // open.
                    if (requestCode == 4) {
                        if (resultCode == Activity.RESULT_OK) {
                            String result_reason = data.getStringExtra("RESULT_EXTRA_REASON");
                            if (result_reason != null) {
                                boolean isFinish = (result_reason.equals("RESULT_EXTRA_REASON_DISMISS")
                                    || result_reason.equals("RESULT_EXTRA_REASON_QUIT"));
                                if (isFinish) {
                                    activity.finish();
                                }
                            }
                        }
                    } else if (requestCode == 32 && resultCode == Activity.RESULT_OK) {
                        ArrayList<String> uuidList = data.getStringArrayListExtra("RESULT_DATA");
                    }
                }
            };
            teamCustomization.withSticker = true;
        }
        return teamCustomization;
    }

    // 定制最近联系人列表的扩展项
    private static RecentCustomization getRecentCustomization() {
        // Built once and cached. The digest override only defers to DefaultRecentCustomization.
        if (recentCustomization == null) {
            recentCustomization = new DefaultRecentCustomization() {

                @Override
                public String getDefaultDigest(RecentContact recent) {
                    return super.getDefaultDigest(recent);
                }
            };
        }
        return recentCustomization;
    }

    /**
     * The item list and the popup are shared by every session. The popup is built with the context
     * of the first caller and then reused.
     */
    private static List<PopupMenuItem> menuItemList;
    private static NIMPopupMenu popupMenu;

    /**
     * Dispatches on the item's tag. The context, session id and session type come from the item,
     * which captured them when getMoreMenuItems built it.
     */
    private static NIMPopupMenu.MenuItemClickListener listener = new NIMPopupMenu.MenuItemClickListener() {
        @Override
        public void onItemClick(final PopupMenuItem item) {
            switch (item.getTag()) {
                case ACTION_HISTORY_QUERY:
                    MessageHistoryActivity.start(item.getContext(), item.getSessionId(), item.getSessionTypeEnum());
                    break;
                case ACTION_SEARCH_MESSAGE:
                    SearchMessageActivity.start(item.getContext(), item.getSessionId(), item.getSessionTypeEnum());
                    break;
                case ACTION_CLEAR_MESSAGE:
                    // Clearing happens only after the user confirms. The history is cleared in the
                    // SDK first, then the message list panel is notified for that session id so it
                    // can update, and then a toast is shown.
                    EasyAlertDialogHelper.OnDialogActionListener listener = new EasyAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doOkAction() {
                            NIMClient.getService(MsgService.class).clearChattingHistory(item.getSessionId(), item.getSessionTypeEnum());
                            MessageListPanelHelper.getInstance().notifyClearMessages(item.getSessionId());
                            ToastUtils.showShort("已清除");
                        }

                        @Override
                        public void doCancelAction() {

                        }
                    };
                    EasyAlertDialogHelper.createOkCancelDiolag(item.getContext(), null, "确定要清空吗？", true,
                        listener).show();
                    break;
                // Unknown tags are ignored.
                default:
                    break;
            }
        }
    };

    /**
     * Returns three items in a fixed order: history, search, clear. The labels come from
     * UserCache's context, not from the context passed in.
     */
    private static List<PopupMenuItem> getMoreMenuItems(Context context, String sessionId, SessionTypeEnum sessionTypeEnum) {
        List<PopupMenuItem> moreMenuItems = new ArrayList<>();
        moreMenuItems.add(new PopupMenuItem(context, ACTION_HISTORY_QUERY, sessionId, sessionTypeEnum,
            UserCache.getContext().getString(R.string.message_history_query)));
        moreMenuItems.add(new PopupMenuItem(context, ACTION_SEARCH_MESSAGE, sessionId, sessionTypeEnum,
            UserCache.getContext().getString(R.string.message_search_title)));
        moreMenuItems.add(new PopupMenuItem(context, ACTION_CLEAR_MESSAGE, sessionId, sessionTypeEnum,
            UserCache.getContext().getString(R.string.message_clear)));
        return moreMenuItems;
    }

    /**
     * The first call creates the popup around menuItemList. Each call then clears and refills that
     * list with items for this session and calls notifyData before showing the menu at v, so that
     * items from an earlier session never remain.
     */
    private static void initPopuptWindow(Context context, View v, String sessionId, SessionTypeEnum sessionType) {
        if (popupMenu == null) {
            menuItemList = new ArrayList<>();
            popupMenu = new NIMPopupMenu(context, menuItemList, listener);
        }
        menuItemList.clear();
        menuItemList.addAll(getMoreMenuItems(context, sessionId, sessionType));
        popupMenu.notifyData();
        popupMenu.show(v);
    }

    /**
     * ***************************************机器人会话定制*****************************************
     */
    private static SessionCustomization getRobotCustomization() {
        // Robot sessions get no stickers: createStickerAttachment returns null and withSticker is
        // not set. They get two title-bar buttons, history and robot info.
        if (robotCustomization == null) {
            robotCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return null;
                }
            };

            ArrayList<SessionCustomization.OptionsButton> buttons = new ArrayList<>();

            // 候选按钮1：机器人消息历史
            SessionCustomization.OptionsButton historyButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                    // Opens the shared popup with items for this session, using the P2P type.
                    initPopuptWindow(context, view, sessionId, SessionTypeEnum.P2P);
                }
            };
            historyButton.iconId = R.drawable.nim_ic_messge_history;

            // 候选按钮2：机器人信息
            SessionCustomization.OptionsButton robotButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                }
            };
            robotButton.iconId = R.drawable.nim_ic_actionbar_robot_info;

            buttons.add(historyButton);
            buttons.add(robotButton);
            robotCustomization.buttons = buttons;
        }

        return robotCustomization;
    }

    private static SessionCustomization getMyP2pCustomization() {
        // Used when the user chats with their own account. It adds snap-chat, guess and file
        // actions to the plus panel in that order, turns on stickers, and adds one history button.
        if (myP2pCustomization == null) {
            myP2pCustomization = new SessionCustomization() {
                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }

                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if (requestCode == 4) {
                        if (resultCode == Activity.RESULT_OK) {
                            String contactSelectReason = data.getStringExtra(
                                "RESULT_EXTRA_REASON");
                            if (contactSelectReason == null) {
                                return;
                            }
                            // Only the CREATE reason is handled. The string read from the
                            // "RESULET_EXTRA_DATA" extra is passed to startTeamSession as the team
                            // id, and the current chat is then finished. An empty value stops
                            // here.
                            if (contactSelectReason.equals("RESULT_EXTRA_REASON_CREATE")) {
                                String members = data.getStringExtra("RESULET_EXTRA_DATA");
                                if (TextUtils.isEmpty(members)) {
                                    return;
                                }
                                // 创建群
                                startTeamSession(activity, members);
                                activity.finish();
                            }
                        }
                    }
                }
            };
            // 定制+号点开后可以包含的操作
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new SnapChatAction());
            actions.add(new GuessAction());
            actions.add(new FileAction());
            myP2pCustomization.actions = actions;
            myP2pCustomization.withSticker = true;
            ArrayList<SessionCustomization.OptionsButton> buttons = new ArrayList<>();
            SessionCustomization.OptionsButton historyButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                    initPopuptWindow(context, view, sessionId, SessionTypeEnum.P2P);
                }
            };
            historyButton.iconId = R.drawable.nim_ic_messge_history;
            buttons.add(historyButton);

            myP2pCustomization.buttons = buttons;
        }
        return myP2pCustomization;
    }
}
