/*
 * Routes a tap on a red-packet chat message to the right screen after asking the wallet service
 * for that packet's current state. Both public entry points branch on the session type value (0
 * for one-to-one, 1 for group). In groups they also branch on whether the attachment's specified
 * field is empty, which picks between the general and the directional status query. Success
 * callbacks can refresh the message's stored status code through updateRedPacketStatus, which
 * posts the message on RxBus under "RP" when the code changes. They then open either
 * RedPacketMessageActivity or AcceptRedPacketActivity. grabRedPacket gives AcceptRedPacketActivity
 * a GrabRpCallBack that forwards the grab result to the caller's RedPacketContext.
 */
package com.velsanor.talk.ui.redpacket;

import com.velsanor.talk.ui.request.AppPreferences;
import android.app.Activity;
import android.text.TextUtils;

import com.velsanor.common.baserx.RxBus;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.redpacket.activity.AcceptRedPacketActivity;
import com.velsanor.talk.ui.redpacket.activity.RedPacketMessageActivity;
import com.velsanor.talk.ui.redpacket.bean.RedPacketMessageBean;
import com.velsanor.talk.ui.redpacket.bean.RedPacketResultBean;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.session.extension.RedPacketOpenedAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * 红包跳转逻辑管理类
 */

public class RedPacketSkipManage {
    /**
     * Opens the details page for a message whose attachment is a RedPacketOpenedAttachment, using
     * id as the packet id sent to the wallet query. Only session type values 0 and 1 are handled,
     * and any other value does nothing. Unlike grabRedPacket, it never opens the accept screen. It
     * refreshes the stored status only when the message is neither read nor draft.
     */
    public static void skipToRedPacket(final Activity activity, final IMMessage message, String id) {
        int type = message.getSessionType().getValue();
        // The cast runs before the switch, so the attachment type must match for every session
        // type.
        final RedPacketOpenedAttachment attachment = (RedPacketOpenedAttachment) message.getAttachment();
        switch (type) {
            //单聊红包点击
            case 0:
                // Credentials are read from AppPreferences when the request is made; the callback
                // runs later, which is why activity, message and attachment are final captures.
                WalletApi.queryRedPacketMessage(false, AppPreferences.getId(), id, AppPreferences.getAccount(), AppPreferences.getToken(), new AccountApi.ResultCallback<RedPacketMessageBean>() {
                    @Override
                    public void onSuccess(RedPacketMessageBean response) {
                        // A response code of "432" stops here after toasting the server's message,
                        // so neither the stored status nor the screen changes.
                        if (TextUtils.equals(response.getCode(), "432")) {
                            ToastUtils.showShort(response.getMsg());
                            return;
                        }
                        //会话列表中正在访问的会话,更新红包状态
                        if ((message.getStatus() != MsgStatusEnum.read) && (message.getStatus() != MsgStatusEnum.draft)) {
                            updateRedPacketStatus(message, response);
                        }
                        // The wallet bean goes in the third argument, the group bean slot is null,
                        // and no money string is passed.
                        RedPacketMessageActivity.startActivity(activity, message, response, null, attachment.getContent(), null);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        // Only a "432" failure shows feedback; any other failure code produces no
                        // toast and no page.
                        if (TextUtils.equals(errorCode, "432")) {
                            ToastUtils.showShort(errorMessage);
                        }
                    }
                });
                break;
            case 1:
                //群聊红包点击
                if (attachment != null) {
                    // An empty specified field selects the general group query; any non-empty
                    // value selects the directional query with the same session id, packet id and
                    // credentials.
                    if (TextUtils.isEmpty(attachment.getSpecified())) {
                        //普通群红包获取信息
                        WalletApi.checkGroupRedPacketStatus(false, AppPreferences.getId(), message.getSessionId(), id, AppPreferences.getAccount(), AppPreferences.getToken(), new AccountApi.ResultCallback<RedPacketResultBean>() {
                            @Override
                            public void onSuccess(RedPacketResultBean response) {
                                //会话列表中正在访问的会话，更新红包状态
                                if ((message.getStatus() != MsgStatusEnum.read) && (message.getStatus() != MsgStatusEnum.draft)) {
                                    updateRedPacketStatus(message, response);
                                }
                                // In group branches the RedPacketResultBean goes in the fourth
                                // argument and the third is null, the reverse of the one-to-one
                                // case.
                                RedPacketMessageActivity.startActivity(activity, message, null, response, attachment.getContent(), null);
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMessage) {
                                if (TextUtils.equals(errorCode, "432")) {
                                    ToastUtils.showShort(errorMessage);
                                }
                            }
                        });
                    } else {
                        //专属群红包获取信息
                        WalletApi.checkDirectionalRedPacketStatus(false, AppPreferences.getId(), message.getSessionId(), id, AppPreferences.getAccount(), AppPreferences.getToken(), new AccountApi.ResultCallback<RedPacketResultBean>() {
                            @Override
                            public void onSuccess(RedPacketResultBean response) {
                                //会话列表中正在访问的会话，更新红包状态
                                if ((message.getStatus() != MsgStatusEnum.read) && (message.getStatus() != MsgStatusEnum.draft)) {
                                    updateRedPacketStatus(message, response);
                                }
                                RedPacketMessageActivity.startActivity(activity, message, null, response, attachment.getContent(), null);
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMessage) {
                                if (TextUtils.equals(errorCode, "432")) {
                                    ToastUtils.showShort(errorMessage);
                                }
                            }
                        });
                    }
                } else {
                    // With no attachment no request is made; the only effect is closing the
                    // progress dialog.
                    DialogMaker.dismissProgressDialog();
                }
                break;

        }

    }

    /**
     * 抢红包：按会话类型查询红包状态，并跳转到对应页面
     */
    public static void grabRedPacket(final Activity activity, final IMMessage message, final RedPacketContext openRpCallback, final String id) {
        // A null message or a missing attachment returns silently, before any request is sent or
        // callback built.
        if (message == null) {
            return;
        }

        //当前的红包消息
        final RedPacketAttachment mRedPacketAttachment = (RedPacketAttachment) message.getAttachment();
        if (mRedPacketAttachment == null) {
            return;
        }
        // Here the packet id sent to the server comes from the attachment's redpackageinfo, while
        // the id parameter is only passed on to openRpCallback.
        int type = message.getSessionType().getValue();

        // d is handed to every AcceptRedPacketActivity launch below. When that screen reports a
        // grab, money == 0 becomes a boolean argument to grab: grabRpResult(0) passes true and
        // grabRpResult(5) passes false. The account is read when the callback fires, not when d is
        // built.
        final GrabRpCallBack d = new GrabRpCallBack() {
            @Override
            public void grabRpResult(int money) {
                openRpCallback.grab(AppPreferences.getAccount(), id, money == 0, mRedPacketAttachment.getRpContent(), message.getUuid(), mRedPacketAttachment.getSpecified());
            }
        };
        switch (type) {
            case 0:
                //单聊，个人红包：
                WalletApi.queryRedPacketMessage(false, AppPreferences.getId(), mRedPacketAttachment.getRedpackageinfo(), AppPreferences.getAccount(), AppPreferences.getToken(), new AccountApi.ResultCallback<RedPacketMessageBean>() {
                    @Override
                    public void onSuccess(RedPacketMessageBean response) {
                        // As in skipToRedPacket, "432" only toasts; any other code first refreshes
                        // the stored status and then picks a screen.
                        if (TextUtils.equals(response.getCode(), "432")) {
                            ToastUtils.showShort(response.getMsg());
                        } else {
                            updateRedPacketStatus(message, response);
                            // For code "10133" the sender sees the details page and anyone else
                            // gets the accept screen. The sender's amount comes from the
                            // attachment's rpMoney when set, otherwise from the response money,
                            // otherwise "0".
                            if (TextUtils.equals(response.getCode(), "10133")) {
                                if (TextUtils.equals(AppPreferences.getAccount(), message.getFromAccount())) {
                                    if (mRedPacketAttachment.getRpMoney() != null) {
                                        RedPacketMessageActivity.startActivity(activity, message, null, null, mRedPacketAttachment.getRpContent(), mRedPacketAttachment.getRpMoney());
                                    } else {
                                        RedPacketMessageActivity.startActivity(activity, message, null, null, mRedPacketAttachment.getRpContent(), (response == null || response.getResultData() == null ? "0" : (response.getResultData().getMoney() + "")));
                                    }

                                } else {
                                    AcceptRedPacketActivity.startActivity(activity, message, d);
                                }
                            } else if (TextUtils.equals(response.getCode(), "10144") || TextUtils.equals(response.getCode(), "10114")) {
                                AcceptRedPacketActivity.startActivity(activity, message, d);
                            } else if (TextUtils.equals(response.getCode(), "10112")) {
                                RedPacketMessageActivity.startActivity(activity, message, response, null, mRedPacketAttachment.getRpContent(), (response == null || response.getResultData() == null ? "0" : (response.getResultData().getMoney() + "")));
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        if (TextUtils.equals(errorCode, "432")) {
                            ToastUtils.showShort(errorMessage);
                        }
                    }
                });

                break;
            case 1:
                if (TextUtils.isEmpty(mRedPacketAttachment.getSpecified())) {
                    //群聊，普通红包：
                    WalletApi.checkGroupRedPacketStatus(false, AppPreferences.getId(), message.getSessionId(), mRedPacketAttachment.getRedpackageinfo(), AppPreferences.getAccount(), AppPreferences.getToken(), new AccountApi.ResultCallback<RedPacketResultBean>() {
                        @Override
                        public void onSuccess(RedPacketResultBean response) {
                            //显示打开者页面
                            updateRedPacketStatus(message, response);
                            // Codes outside the four cases below refresh the status but open no
                            // page.
                            switch (response.getCode()) {
                                case "10117":
                                    // For "10117" the screen depends on whether the current
                                    // account appears in the returned cxuserredpackagelist: listed
                                    // accounts see details, others get the accept screen.
                                    if (RedPacketSkipManage.containsCurrentAccount(response.getResultData().getCxuserredpackagelist())) {
                                        RedPacketMessageActivity.startActivity(activity, message, null, response, mRedPacketAttachment.getRpContent(), null);
                                    } else {
                                        AcceptRedPacketActivity.startActivity(activity, message, d);
                                    }
                                    break;
                                case "10119":
                                    AcceptRedPacketActivity.startActivity(activity, message, d);
                                    break;
                                // "10118" always shows details, while "10119" and "10123" always
                                // show the accept screen.
                                case "10118":
                                    RedPacketMessageActivity.startActivity(activity, message, null, response, mRedPacketAttachment.getRpContent(), null);
                                    break;
                                case "10123":
                                    AcceptRedPacketActivity.startActivity(activity, message, d);
                                    break;
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMessage) {
                            if (TextUtils.equals(errorCode, "432")) {
                                ToastUtils.showShort(errorMessage);
                            }
                        }
                    });
                } else {
                    //群聊，专属：
                    WalletApi.checkDirectionalRedPacketStatus(false, AppPreferences.getId(), message.getSessionId(), mRedPacketAttachment.getRedpackageinfo(), AppPreferences.getAccount(), AppPreferences.getToken(), new AccountApi.ResultCallback<RedPacketResultBean>() {
                        @Override
                        public void onSuccess(RedPacketResultBean response) {
                            //显示打开者页面
                            updateRedPacketStatus(message, response);
                            // In the directional branch the sender always goes to the details
                            // page, whatever the code; the sender is matched against
                            // UserCache.getAccount rather than AppPreferences. Other users follow
                            // the same code table as the general group branch.
                            if (TextUtils.equals(message.getFromAccount(), UserCache.getAccount())) {
                                RedPacketMessageActivity.startActivity(activity, message, null, response, mRedPacketAttachment.getRpContent(), null);
                            } else {
                                switch (response.getCode()) {
                                    case "10117":
                                        if (RedPacketSkipManage.containsCurrentAccount(response.getResultData().getCxuserredpackagelist())) {
                                            RedPacketMessageActivity.startActivity(activity, message, null, response, mRedPacketAttachment.getRpContent(), null);
                                        } else {
                                            AcceptRedPacketActivity.startActivity(activity, message, d);
                                        }
                                        break;
                                    case "10119":
                                        AcceptRedPacketActivity.startActivity(activity, message, d);
                                        break;
                                    case "10118":
                                        RedPacketMessageActivity.startActivity(activity, message, null, response, mRedPacketAttachment.getRpContent(), null);
                                        break;
                                    case "10123":
                                        AcceptRedPacketActivity.startActivity(activity, message, d);
                                        break;
                                }

                            }
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMessage) {
                            if (TextUtils.equals(errorCode, "432")) {
                                ToastUtils.showShort(errorMessage);
                            }
                        }
                    });
                }

                break;
        }

    }

    /**
     * Linear scan that returns true on the first entry whose taccid equals the stored account.
     * TextUtils.equals makes a null taccid match only a null account. An empty list gives false,
     * and the list must not be null.
     */
    public static boolean containsCurrentAccount(List<RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean> pickedUserList) {
        for (int i = 0; i < pickedUserList.size(); i++) {
            if (TextUtils.equals(pickedUserList.get(i).getTaccid(), AppPreferences.getAccount())) {
                return true;
            }
        }
        return false;

    }

    /**
     * Writes the response code into the attachment only when the message carries a
     * RedPacketAttachment and the stored status is empty or differs. For example, stored "10133"
     * with response "10112" updates and posts, while equal codes do nothing. The message is
     * re-attached and posted on RxBus with tag "RP", so subscribers to that tag receive the
     * changed message.
     */
    private static void updateRedPacketStatus(IMMessage message, RedPacketMessageBean response) {

        RedPacketAttachment attachment = null;
        if (message != null && message.getAttachment() != null && message.getAttachment() instanceof RedPacketAttachment) {

            attachment = (RedPacketAttachment) message.getAttachment();
        }
        if (attachment != null && response != null) {
            // An empty stored status always takes the new code, even when that code is itself
            // empty or null.
            if (TextUtils.isEmpty(attachment.getStatus()) || (!TextUtils.isEmpty(attachment.getStatus()) && !TextUtils.equals(attachment.getStatus(), response.getCode()))) {
                attachment.setStatus(response.getCode());
                message.setAttachment(attachment);
                RxBus.getInstance().post("RP", message);
            }

        }
    }

    /**
     * Overload for group query results, keyed on RedPacketResultBean's code, with the same null
     * guards, re-attach and "RP" post as the wallet-result version.
     */
    private static void updateRedPacketStatus(IMMessage message, RedPacketResultBean response) {
        RedPacketAttachment attachment = null;
        if (message != null && message.getAttachment() != null && message.getAttachment() instanceof RedPacketAttachment) {

            attachment = (RedPacketAttachment) message.getAttachment();
        }
        if (attachment != null && response != null) {
            // Unlike the overload above, this compares the status with no empty check; a null
            // status simply differs from any non-null code.
            if (!TextUtils.equals(attachment.getStatus(), response.getCode())) {
                attachment.setStatus(response.getCode());
                message.setAttachment(attachment);
                RxBus.getInstance().post("RP", message);
            }

        }

    }

}
