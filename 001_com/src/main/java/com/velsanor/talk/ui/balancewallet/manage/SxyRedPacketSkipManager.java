/*
 * Decides what happens when a red-packet chat message is tapped, by asking the wallet server about
 * the packet and then routing on the code it returns. openRedPacket handles packet messages and
 * showOpenedRedPacket handles opened-packet notices. Each branches on session type: 0 is a single
 * chat and 1 is a group. In a group, an empty "specified" value selects openGroupRedPacket and any
 * other value selects grabDirectionalRedPacket. A returned code can show a toast, raise the
 * real-name dialog, open the wallet authorization screen, open the accept screen, or open the
 * details screen. The two updateRedPacketStatus overloads copy the code into the attachment's
 * status and post the message on RxBus under "RP".
 */
package com.velsanor.talk.ui.balancewallet.manage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.velsanor.common.baserx.RxBus;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.ui.wallet.request.WalletApi;
import com.velsanor.talk.ui.balancewallet.activity.AcceptSxyRedPacketActivity;
import com.velsanor.talk.ui.balancewallet.activity.BalanceWalletAuthorizationActivity;
import com.velsanor.talk.ui.balancewallet.activity.SxyRedPacketMessageActivity;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.personal.activity.CxAuthenticationStateActivity;
import com.velsanor.talk.ui.redpacket.GrabRpCallBack;
import com.velsanor.talk.ui.redpacket.bean.RedPacketMessageBean;
import com.velsanor.talk.ui.redpacket.bean.RedPacketResultBean;
import com.velsanor.talk.utils.DialogUtils2;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.session.extension.SxyRedPacketAttachment;
import com.netease.nim.uikit.session.extension.SxyRedPacketOpenedAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * Holds static methods and no fields, so nothing is shared between calls except what the server
 * and the RxBus subscribers keep. Every routing decision happens later, inside the asynchronous
 * ResultCallback.
 */
public class SxyRedPacketSkipManager {

    /**
     * Package-private wrapper around the real-name dialog; every "20002" branch in this class goes
     * through it.
     */
    static void promptRealNameAuth(final Activity activity) {
        //发现未实名认证，则弹框提示进行实名认证
        showRealNameAuthDialog(activity);
    }

    /**
     * Overload for grab and open responses: it writes the returned code into the attachment's
     * status whenever the two differ. Example: a stored "10119" and a returned "10118" set the
     * status to "10118" and post the message, while a stored "10118" does nothing. If the
     * attachment is not a RedPacketAttachment, or the result is null, nothing changes.
     */
    private static void updateRedPacketStatus(IMMessage iMMessage, RedPacketResultBean redPacketResultBean) {
        RedPacketAttachment redPacketAttachment = null;
        if (iMMessage != null && iMMessage.getAttachment() != null && iMMessage.getAttachment() instanceof RedPacketAttachment) {
            redPacketAttachment = (RedPacketAttachment) iMMessage.getAttachment();
        }

        if (redPacketAttachment != null && redPacketResultBean != null) {
            // TextUtils.equals counts two nulls as equal, so a null stored status with a null
            // returned code posts nothing. A null status with any real code is stored and posted.
            if (!TextUtils.equals(redPacketAttachment.getStatus(), redPacketResultBean.getCode())) {
                redPacketAttachment.setStatus(redPacketResultBean.getCode());
                iMMessage.setAttachment(redPacketAttachment);
                // The post comes after setAttachment, so "RP" subscribers receive the message that
                // already carries the new status.
                RxBus.getInstance().post("RP", iMMessage);
            }
        }

    }


    /**
     * Returns silently on a null message or a null attachment; any other attachment type fails the
     * cast with ClassCastException. The server is queried with the attachment's redpackageinfo,
     * while redPacketId is only handed back through openRpCallback.
     */
    public static void openRedPacket(final Activity activity, IMMessage message, final OpenRpCallback openRpCallback, final String redPacketId) {
        if (message == null) {
            return;
        }
        final SxyRedPacketAttachment mRedPacketAttachment = (SxyRedPacketAttachment) message.getAttachment();
        if (mRedPacketAttachment == null) {
            return;
        }
        // Only values 0 and 1 are handled; the default case makes no request.
        SessionTypeEnum sessionTypeEnum = message.getSessionType();

        //收红包的接口回调
        final GrabRpCallBack grabCallback = new GrabRpCallBack() {
            @Override
            public void grabRpResult(int status) {
                boolean isClicked = status == 0;
                openRpCallback.onRedPacketOpened(AppPreferences.getAccount(), redPacketId,
                        isClicked, mRedPacketAttachment.getRpContent(), message.getUuid(), mRedPacketAttachment.getSpecified());
            }
        };
        switch (sessionTypeEnum.getValue()) {
            case 0://单聊
                // Single chat: codes "432", "20002" and "30001" return before
                // updateRedPacketStatus, so they are never stored on the attachment. After the
                // status update, "10133" splits on sender versus receiver, "10144" and "10114"
                // open the accept screen, and "10112" opens details. Any other code only updates
                // the status.
                WalletApi.queryRedPacketInfo(mRedPacketAttachment.getRedpackageinfo(), new AccountApi.ResultCallback<RedPacketMessageBean>() {
                    @Override
                    public void onSuccess(RedPacketMessageBean r) {
                        if (TextUtils.equals(r.getCode(), "432")) {
                            ToastUtils.show(r.getMsg());
                            return;
                        }
                        if (TextUtils.equals(r.getCode(), "20002")) {//未完成实名认证
                            promptRealNameAuth(activity);
                            return;
                        }
                        if (TextUtils.equals(r.getCode(), "30001")) {
                            Intent intent = new Intent(activity, BalanceWalletAuthorizationActivity.class);
                            intent.putExtra("KEY_TAG", false);
                            activity.startActivity(intent);
                            return;
                        }
                        updateRedPacketStatus(message, r);
                        if (TextUtils.equals(r.getCode(), "10133")) {
                            // The local user counts as the sender when the stored account equals
                            // the message's fromAccount.
                            if (TextUtils.equals(AppPreferences.getAccount(), message.getFromAccount())) {
                                //跳转至红包消息页面,如果我是红包发送者
                                if (mRedPacketAttachment.getRpMoney() != null) {
                                    SxyRedPacketMessageActivity.startActivity(activity, message, null, null, mRedPacketAttachment.getRpContent(), mRedPacketAttachment.getRpMoney());
                                } else {
                                    SxyRedPacketMessageActivity.startActivity(activity, message, null, null, mRedPacketAttachment.getRpContent(),
                                            r != null && r.getResultData() != null ?
                                                    r.getResultData().getMoney() + "" : "0");
                                }
                            } else {
                                //跳转至打开红包页面
                                AcceptSxyRedPacketActivity.startActivity(activity, message, grabCallback);
                            }
                        } else if (TextUtils.equals(r.getCode(), "10144") || TextUtils.equals(r.getCode(), "10114")) {
                            //跳转至打开红包页面
                            AcceptSxyRedPacketActivity.startActivity(activity, message, grabCallback);
                        } else if (TextUtils.equals(r.getCode(), "10112")) {
                            //跳转至红包消息页面
                            SxyRedPacketMessageActivity.startActivity(activity, message, r, null, mRedPacketAttachment.getRpContent(),
                                    r != null && r.getResultData() != null ?
                                            r.getResultData().getMoney() + "" : "0");
                        }
                    }

                    // On failure only code "432" is shown to the user, as a toast; every other
                    // failure code is dropped.
                    @Override
                    public void onFailed(String code, String errorMsg) {
                        if (TextUtils.equals(code, "432")) {
                            ToastUtils.show(errorMsg);
                        }
                    }
                });
                break;
            case 1://群聊
                // An empty "specified" value means an ordinary group packet. Both group requests
                // pass the session id together with the attachment's redpackageinfo.
                if (TextUtils.isEmpty(mRedPacketAttachment.getSpecified())) {
                    WalletApi.openGroupRedPacket(message.getSessionId(), mRedPacketAttachment.getRedpackageinfo(), new AccountApi.ResultCallback<RedPacketResultBean>() {
                        @Override
                        public void onSuccess(RedPacketResultBean r) {
                            // In the group branches the status is stored before the "20002" and
                            // "30001" checks, so those codes do reach the attachment, unlike in
                            // the single-chat branch.
                            updateRedPacketStatus(message, r);
                            if (TextUtils.equals(r.getCode(), "20002")) {//未完成实名认证
                                promptRealNameAuth(activity);
                                return;
                            }
                            if (TextUtils.equals(r.getCode(), "30001")) {
                                Intent intent = new Intent(activity, BalanceWalletAuthorizationActivity.class);
                                intent.putExtra("KEY_TAG", false);
                                activity.startActivity(intent);
                                return;
                            }
                            // A Java switch on a null String throws NullPointerException, so this
                            // line depends on getCode() returning a value. Codes matching no case
                            // fall to default and change only the status.
                            switch (r.getCode()) {
                                case "10117":
                                    // Code "10117" opens details if the local account already
                                    // appears in the per-user grab list, and otherwise offers the
                                    // accept screen. containsCurrentUser needs resultData and its
                                    // list to be non-null.
                                    if (containsCurrentUser(r.getResultData().getCxuserredpackagelist())) {
                                        SxyRedPacketMessageActivity.startActivity(activity, message, null, r, mRedPacketAttachment.getRpContent(), null);
                                    } else {
                                        //跳转至打开红包页面
                                        AcceptSxyRedPacketActivity.startActivity(activity, message, grabCallback);
                                    }
                                    break;
                                case "10119":
                                case "10123":
                                    //跳转至打开红包页面
                                    AcceptSxyRedPacketActivity.startActivity(activity, message, grabCallback);
                                    break;
                                // Code "10118" goes straight to details, with the result passed in
                                // the fourth argument and no amount.
                                case "10118":
                                    //跳转至红包消息页面
                                    SxyRedPacketMessageActivity.startActivity(activity, message, null, r, mRedPacketAttachment.getRpContent(), null);
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onFailed(String code, String errorMsg) {
                            if (TextUtils.equals(code, "432")) {
                                ToastUtils.show(errorMsg);
                            }
                            if (TextUtils.equals(code, "20002")) {//未完成实名认证
                                promptRealNameAuth(activity);
                            }
                        }
                    });
                } else {
                    // Exclusive group packet: same request shape as the ordinary group call, but
                    // grabbed through the directional endpoint.
                    WalletApi.grabDirectionalRedPacket(message.getSessionId(), mRedPacketAttachment.getRedpackageinfo(), new AccountApi.ResultCallback<RedPacketResultBean>() {
                        @Override
                        public void onSuccess(RedPacketResultBean r) {
                            updateRedPacketStatus(message, r);
                            if (TextUtils.equals(r.getCode(), "20002")) {//未完成实名认证
                                promptRealNameAuth(activity);
                                return;
                            }
                            if (TextUtils.equals(r.getCode(), "30001")) {
                                Intent intent = new Intent(activity, BalanceWalletAuthorizationActivity.class);
                                intent.putExtra("KEY_TAG", false);
                                activity.startActivity(intent);
                                return;
                            }
                            //专属红包
                            if (!TextUtils.equals(message.getFromAccount(), UserCache.getAccount())) {
                                // This switch has no default, so unmatched codes leave only the
                                // status update behind.
                                switch (r.getCode()) {
                                    case "10117":
                                        if (containsCurrentUser(r.getResultData().getCxuserredpackagelist())) {
                                            SxyRedPacketMessageActivity.startActivity(activity, message, null, r, mRedPacketAttachment.getRpContent(), null);
                                        } else {
                                            //跳转至打开红包页面
                                            AcceptSxyRedPacketActivity.startActivity(activity, message, grabCallback);
                                        }
                                        break;
                                    case "10119":
                                    case "10123":
                                        //跳转至打开红包页面
                                        AcceptSxyRedPacketActivity.startActivity(activity, message, grabCallback);
                                        break;
                                    case "10118":
                                        //跳转至红包消息页面
                                        SxyRedPacketMessageActivity.startActivity(activity, message, null, r, mRedPacketAttachment.getRpContent(), null);
                                        break;
                                }
                            } else {
                                //跳转至红包消息页面,如果我是红包发送者
                                SxyRedPacketMessageActivity.startActivity(activity, message, null, r, mRedPacketAttachment.getRpContent(), null);
                            }


                        }

                        // Failure handling matches the ordinary group branch: a toast for "432"
                        // and the real-name dialog for "20002".
                        @Override
                        public void onFailed(String code, String errorMsg) {
                            if (TextUtils.equals(code, "432")) {
                                ToastUtils.show(errorMsg);
                            }
                            if (TextUtils.equals(code, "20002")) {//未完成实名认证
                                promptRealNameAuth(activity);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Overload for query responses: the status is written when it is empty or when it differs from
     * the returned code. Example: an empty status with "10112" stores "10112" and posts, while a
     * stored "10112" with "10112" does nothing. Unlike the other overload, a null status with a
     * null code still posts, because isEmpty(null) is true.
     */
    private static void updateRedPacketStatus(IMMessage iMMessage, RedPacketMessageBean redPacketMessageBean) {
        RedPacketAttachment redPacketAttachment = null;
        if (iMMessage != null && iMMessage.getAttachment() != null && iMMessage.getAttachment() instanceof RedPacketAttachment) {
            redPacketAttachment = (RedPacketAttachment) iMMessage.getAttachment();
        }

        if (redPacketAttachment != null && redPacketMessageBean != null) {
            if (TextUtils.isEmpty(redPacketAttachment.getStatus())) {
                redPacketAttachment.setStatus(redPacketMessageBean.getCode());
                iMMessage.setAttachment(redPacketAttachment);
                RxBus.getInstance().post("RP", iMMessage);
            } else if (!TextUtils.isEmpty(redPacketAttachment.getStatus()) &&
                    !TextUtils.equals(redPacketAttachment.getStatus(), redPacketMessageBean.getCode())) {
                redPacketAttachment.setStatus(redPacketMessageBean.getCode());
                iMMessage.setAttachment(redPacketAttachment);
                RxBus.getInstance().post("RP", iMMessage);
            }
        }

    }

    /**
     * Opened-notice path: the message must be non-null, and its attachment must cast to
     * SxyRedPacketOpenedAttachment. The request uses the redPacketId argument, not a value from
     * the attachment. A success not stopped by "432", "20002" or "30001" always opens the details
     * screen.
     */
    public static void showOpenedRedPacket(final Activity activity, final IMMessage message, final String redPacketId) {
        SessionTypeEnum sessionTypeEnum = message.getSessionType();
        final SxyRedPacketOpenedAttachment openedAttachment = (SxyRedPacketOpenedAttachment) message.getAttachment();
        switch (sessionTypeEnum.getValue()) {
            case 0://单聊
                // Single chat queries packet info by id; the first three checks mirror
                // openRedPacket's single-chat branch.
                WalletApi.queryRedPacketInfo(redPacketId, new AccountApi.ResultCallback<RedPacketMessageBean>() {
                    @Override
                    public void onSuccess(RedPacketMessageBean r) {
                        if (TextUtils.equals(r.getCode(), "432")) {
                            ToastUtils.show(r.getMsg());
                            return;
                        }
                        if (TextUtils.equals(r.getCode(), "20002")) {//未完成实名认证
                            promptRealNameAuth(activity);
                            return;
                        }
                        if (TextUtils.equals(r.getCode(), "30001")) {
                            Intent intent = new Intent(activity, BalanceWalletAuthorizationActivity.class);
                            intent.putExtra("KEY_TAG", false);
                            activity.startActivity(intent);
                            return;
                        }
                        // The status is written back only for messages whose status is neither
                        // read nor draft, so an already-read notice is routed to details without
                        // changing the attachment.
                        if (message.getStatus() != MsgStatusEnum.read && message.getStatus() != MsgStatusEnum.draft) {
                            updateRedPacketStatus(message, r);
                        }
                        //跳转至红包消息页面
                        SxyRedPacketMessageActivity.startActivity(activity, message, r, null, openedAttachment.getContent(), null);
                    }

                    // "432" raises a toast and "20002" raises the real-name dialog; both are
                    // checked independently.
                    @Override
                    public void onFailed(String code, String errorMsg) {
                        if (TextUtils.equals(code, "432")) {
                            ToastUtils.show(errorMsg);
                        }
                        if (TextUtils.equals(code, "20002")) {//未完成实名认证
                            promptRealNameAuth(activity);
                        }
                    }
                });

                break;
            case 1://群聊
                // Without an opened attachment the group case makes no request and only dismisses
                // DialogMaker's progress dialog.
                if (openedAttachment != null) {
                    if (TextUtils.isEmpty(openedAttachment.getSpecified())) {
                        // Ordinary group notice: the status update is guarded by the same read and
                        // draft check, and runs before the "20002" and "30001" checks.
                        WalletApi.openGroupRedPacket(message.getSessionId(), redPacketId, new AccountApi.ResultCallback<RedPacketResultBean>() {
                            @Override
                            public void onSuccess(RedPacketResultBean r) {
                                if (message.getStatus() != MsgStatusEnum.read && message.getStatus() != MsgStatusEnum.draft) {
                                    updateRedPacketStatus(message, r);
                                }
                                if (TextUtils.equals(r.getCode(), "20002")) {//未完成实名认证
                                    promptRealNameAuth(activity);
                                    return;
                                }
                                if (TextUtils.equals(r.getCode(), "30001")) {
                                    Intent intent = new Intent(activity, BalanceWalletAuthorizationActivity.class);
                                    intent.putExtra("KEY_TAG", false);
                                    activity.startActivity(intent);
                                    return;
                                }
                                //跳转至红包消息页面
                                SxyRedPacketMessageActivity.startActivity(activity, message, null, r, openedAttachment.getContent(), null);
                            }

                            @Override
                            public void onFailed(String code, String errorMsg) {
                                if (TextUtils.equals(code, "432")) {
                                    ToastUtils.show(errorMsg);
                                }
                                if (TextUtils.equals(code, "20002")) {//未完成实名认证
                                    promptRealNameAuth(activity);
                                }
                            }
                        });
                    } else {
                        // Exclusive notice: unlike openRedPacket, sender and receiver are not told
                        // apart, and every success not stopped by the two checks opens details.
                        WalletApi.grabDirectionalRedPacket(message.getSessionId(), redPacketId, new AccountApi.ResultCallback<RedPacketResultBean>() {
                            @Override
                            public void onSuccess(RedPacketResultBean r) {
                                if (message.getStatus() != MsgStatusEnum.read && message.getStatus() != MsgStatusEnum.draft) {
                                    updateRedPacketStatus(message, r);
                                }
                                if (TextUtils.equals(r.getCode(), "20002")) {//未完成实名认证
                                    promptRealNameAuth(activity);
                                    return;
                                }
                                if (TextUtils.equals(r.getCode(), "30001")) {
                                    Intent intent = new Intent(activity, BalanceWalletAuthorizationActivity.class);
                                    intent.putExtra("KEY_TAG", false);
                                    activity.startActivity(intent);
                                    return;
                                }
                                //跳转至红包消息页面
                                SxyRedPacketMessageActivity.startActivity(activity, message, null, r, openedAttachment.getContent(), null);
                            }

                            // Same failure routing as the other branches: a toast for "432" and
                            // the real-name dialog for "20002".
                            @Override
                            public void onFailed(String code, String errorMsg) {
                                if (TextUtils.equals(code, "432")) {
                                    ToastUtils.show(errorMsg);
                                }
                                if (TextUtils.equals(code, "20002")) {//未完成实名认证
                                    promptRealNameAuth(activity);
                                }
                            }
                        });
                    }
                } else {
                    DialogMaker.dismissProgressDialog();
                }

                break;
            default:
                break;
        }
    }


    /**
     * 未进行实名认证时弹框提示
     */
    private static void showRealNameAuthDialog(final Activity activity) {
        // The listener given here opens CxAuthenticationStateActivity with 0, false and the
        // authorization activity class. Which dialog button fires it is decided inside
        // DialogUtils2.
        DialogUtils2.showConfirmDialog(activity, "提示",
                "为了您的资金安全，请先完成实名认证", "取消", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CxAuthenticationStateActivity.startActivity(activity, 0, false,
                                BalanceWalletAuthorizationActivity.class);
                    }
                });
    }

    /**
     * Scans the grab list in order, comparing each taccid with the locally stored account. It
     * returns true at the first match and false for an empty list; a null list throws
     * NullPointerException at size().
     */
    public static boolean containsCurrentUser(List<RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean> cxuserredpackagelist) {
        for (int i = 0; i < cxuserredpackagelist.size(); i++) {
            if (TextUtils.equals(cxuserredpackagelist.get(i).getTaccid(), AppPreferences.getAccount())) {
                return true;
            }
        }
        return false;
    }


}
