/*
 * Opens a red-packet chat message by asking the wallet service for the packet's current status,
 * storing the returned code in the message attachment, and then starting either the grab screen or
 * the details screen. openRedPacket chooses the query from the numeric session type (0 or 1) and
 * from whether the attachment has a specified value. It then routes on the returned code and on
 * whether the current account sent the message. showOpenedRedPacket runs the same queries for
 * opened-packet messages and opens the details screen whenever a query succeeds. The two private
 * updateRedPacketStatus overloads post a changed message on RxBus under the tag "RP". Every screen
 * starts from inside a WalletApi callback, so nothing opens until the server answers.
 */
package com.velsanor.talk.ui.redpacket;

import android.app.Activity;
import android.text.TextUtils;

import com.velsanor.common.baserx.RxBus;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.redpacket.activity.NewAcceptRedPacketActivity;
import com.velsanor.talk.ui.redpacket.activity.NewRedPacketMessageActivity;
import com.velsanor.talk.ui.redpacket.bean.RedPacketMessageBean;
import com.velsanor.talk.ui.redpacket.bean.RedPacketResultBean;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.session.extension.NewRedPacketAttachment;
import com.netease.nim.uikit.session.extension.NewRedPacketOpenedAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * 新的红包跳转管理
 */
public class NewRedPacketSkipManage {

    /**
     * 更新红包聊天的状态
     */
    private static void updateRedPacketStatus(IMMessage message, RedPacketResultBean resultMessage) {
        // The attachment is used only when it is a NewRedPacketAttachment. A null message, a null
        // attachment or another attachment type yields null, and then the method does nothing.
        NewRedPacketAttachment redPacketAttachment = message != null && message.getAttachment() != null && message.getAttachment() instanceof NewRedPacketAttachment ?
                (NewRedPacketAttachment) message.getAttachment() : null;
        if (redPacketAttachment != null && resultMessage != null) {
            // The code is written and the message posted only when it differs from the stored
            // status. For example, stored "10118" and returned "10118" posts nothing.
            // TextUtils.equals treats two nulls as equal, so a null status and a null code also
            // post nothing.
            if (!TextUtils.equals(redPacketAttachment.getStatus(), resultMessage.getCode())) {
                redPacketAttachment.setStatus(resultMessage.getCode());
                // The attachment was changed in place and is set back on the message before the
                // message is posted, so listeners receive the message carrying the new status.
                message.setAttachment(redPacketAttachment);
                //更新消息UI状态
                RxBus.getInstance().post("RP", message);
            }
        }
    }

    /**
     * 打开红包。 根据会话类型请求红包状态，
     * 再根据状态跳转到抢红包页面或红包详情页面
     */


    public static void openRedPacket(Activity activity, final IMMessage message, NewRedPacketContext openRpCallback, String redPacketId) {
        // A null message, or a message without an attachment, ends here with no request and no
        // screen.
        if (message == null) {
            return;
        }
        // Callers must pass a message whose attachment is a NewRedPacketAttachment, because this
        // cast is unchecked.
        final NewRedPacketAttachment mRedPacketAttachment = (NewRedPacketAttachment) message.getAttachment();
        if (mRedPacketAttachment == null) {
            return;
        }

        /**
         * 抢红包结果的回调
         */
        GrabRpCallBack grabCallback = new GrabRpCallBack() {
            @Override
            public void grabRpResult(int result) {
                // Every path below that opens the grab screen shares this callback. A result of 0
                // is reported as true and any other value as false. The report also carries the
                // stored account, the redPacketId argument, the packet text, the message uuid and
                // the specified value.
                openRpCallback.onGrabResult(AppPreferences.getAccount(), redPacketId, (result == 0), mRedPacketAttachment.getRpContent(),
                        message.getUuid(), mRedPacketAttachment.getSpecified());
            }
        };

        // Only session type values 0 and 1 send a request. Any other value leaves the switch
        // without doing anything.
        final int sessionType = message.getSessionType().getValue();
        switch (sessionType) {
            // 单聊的红包
            case 0:

                // For session type 0 the query is keyed by the attachment's redpackageinfo,
                // together with the stored id, account and token.
                WalletApi.queryRedPacketMessage(true, AppPreferences.getId(),
                        mRedPacketAttachment.getRedpackageinfo(),
                        AppPreferences.getAccount(), AppPreferences.getToken(),
                        new AccountApi.ResultCallback<RedPacketMessageBean>() {
                            @Override
                            public void onSuccess(RedPacketMessageBean response) {
                                // Code "432" received as a success only shows the server message.
                                // It returns before the status is stored or any screen opens.
                                if (TextUtils.equals(response.getCode(), "432")) {
                                    ToastUtils.showShort(response.getMsg());
                                    return;
                                }
                                // The status is stored before routing, so the attachment holds the
                                // latest code even when none of the branches below match it.
                                updateRedPacketStatus(message, response);
                                // For code 10133 the stored account is compared with the message's
                                // from-account. The sender goes to the details screen and anyone
                                // else goes to the grab screen.
                                if (TextUtils.equals(response.getCode(), "10133")) {
                                    //判断当前用户是发红包的还是收红包的，收红包的跳转到抢红包页面，发红包的跳转到详情页面
                                    if (TextUtils.equals(AppPreferences.getAccount(), message.getFromAccount())) {
                                        // The amount shown to the sender comes from the attachment
                                        // when it is set. Otherwise it is the result data's money
                                        // turned into text by string concatenation, or "0" when
                                        // the response has no result data.
                                        if (mRedPacketAttachment.getRpMoney() != null) {
                                            NewRedPacketMessageActivity.startActivity(activity, message, null,
                                                    null, mRedPacketAttachment.getRpContent(), mRedPacketAttachment.getRpMoney());
                                        } else {
                                            NewRedPacketMessageActivity.startActivity(activity, message, null,
                                                    null, mRedPacketAttachment.getRpContent(), response != null && response.getResultData() != null?""+response.getResultData().getMoney():"0");
                                        }
                                    } else {
                                        NewAcceptRedPacketActivity.startActivity(activity, message,
                                                grabCallback);
                                    }
                                } else if (TextUtils.equals(response.getCode(), "10144") ||
                                        TextUtils.equals(response.getCode(), "10114")) {
                                    //跳转到抢红包页面
                                    NewAcceptRedPacketActivity.startActivity(activity, message,
                                            grabCallback);
                                } else if (TextUtils.equals(response.getCode(), "10112")) {
                                    // Code 10112 passes the query response as the third argument
                                    // and null for the group result. A code not named in these
                                    // branches opens no screen.
                                    NewRedPacketMessageActivity.startActivity(activity, message, response,
                                            null, mRedPacketAttachment.getRpContent(), response != null && response.getResultData() != null?""+response.getResultData().getMoney():"0");
                                }
                            }

                            @Override
                            public void onFailed(String code, String errorMsg) {
                                // Only failure code 432 is shown to the user. Every other failure
                                // code is dropped with no feedback.
                                if (TextUtils.equals(code, "432")) {
                                    ToastUtils.showShort(errorMsg);
                                }
                            }
                        });

                break;

            // 群聊的红包
            case 1:
                // A non-empty specified value selects the directional check. An empty or null
                // value uses the ordinary group check in the else branch.
                if (!TextUtils.isEmpty(mRedPacketAttachment.getSpecified())) { // 如果是专属红包
                    // Both group checks send the group session id along with the packet info.
                    WalletApi.checkDirectionalRedPacketStatus(true, AppPreferences.getId(),
                            message.getSessionId(),
                            mRedPacketAttachment.getRedpackageinfo(),
                            AppPreferences.getAccount(), AppPreferences.getToken(),
                            new AccountApi.ResultCallback<RedPacketResultBean>() {
                                @Override
                                public void onSuccess(RedPacketResultBean response) {
                                    // The status is stored before the sender test, so the sender
                                    // and the other members both keep the new code.
                                    updateRedPacketStatus(message, response);
                                    // The sender of the message skips code routing and opens the
                                    // details screen. This test reads the account from UserCache,
                                    // while containsCurrentUser compares against
                                    // AppPreferences.getAccount().
                                    if (!TextUtils.equals(message.getFromAccount(),  UserCache.getAccount())) {
                                        switch (response.getCode()) {
                                            case "10117":
                                                // For code 10117 the member list in the result data
                                                // decides the screen. An account already in the list
                                                // sees the details screen, and any other account
                                                // sees the grab screen.
                                                if(containsCurrentUser(response.getResultData().getCxuserredpackagelist())){
                                                    NewRedPacketMessageActivity.startActivity(activity, message, null,
                                                            response, mRedPacketAttachment.getRpContent(), null);
                                                }else{
                                                    NewAcceptRedPacketActivity.startActivity(activity, message,
                                                            grabCallback);
                                                }
                                                break;
                                            // Codes 10119 and 10123 both open the grab screen. Any
                                            // code not listed here opens nothing for a member who
                                            // is not the sender.
                                            case "10119":
                                            case "10123":
                                                NewAcceptRedPacketActivity.startActivity(activity, message,
                                                        grabCallback);
                                                break;
                                            // Code 10118 opens the details screen with the group
                                            // result, the same as the sender branch.
                                            case "10118":
                                                NewRedPacketMessageActivity.startActivity(activity, message, null,
                                                        response, mRedPacketAttachment.getRpContent(), null);
                                                break;
                                        }


                                    } else {
                                        NewRedPacketMessageActivity.startActivity(activity, message, null,
                                                response, mRedPacketAttachment.getRpContent(), null);
                                    }
                                }

                                @Override
                                public void onFailed(String code, String errorMsg) {
                                    if (TextUtils.equals(code, "432")) {
                                        ToastUtils.showShort(errorMsg);
                                    }
                                }
                            });


                } else {                                                                                 // 如果是普通红包
                    // The ordinary group branch has no sender test, so the sender is routed by the
                    // code in the same way as any other member.
                    WalletApi.checkGroupRedPacketStatus(true, AppPreferences.getId(),
                            message.getSessionId(),
                            mRedPacketAttachment.getRedpackageinfo(),
                            AppPreferences.getAccount(), AppPreferences.getToken(),
                            new AccountApi.ResultCallback<RedPacketResultBean>() {
                                @Override
                                public void onSuccess(RedPacketResultBean response) {
                                    updateRedPacketStatus(message, response);
                                    // This switch repeats the directional branch's code table:
                                    // 10117 checks the member list, 10119 and 10123 open the grab
                                    // screen, and 10118 opens the details screen.
                                    switch (response.getCode()) {
                                        case "10117":
                                            if(containsCurrentUser(response.getResultData().getCxuserredpackagelist())){
                                                NewRedPacketMessageActivity.startActivity(activity, message, null,
                                                        response, mRedPacketAttachment.getRpContent(), null);
                                            }else{
                                                NewAcceptRedPacketActivity.startActivity(activity, message,
                                                        grabCallback);
                                            }
                                            break;
                                        case "10119":
                                        case "10123":
                                            NewAcceptRedPacketActivity.startActivity(activity, message,
                                                    grabCallback);
                                            break;
                                        case "10118":
                                            NewRedPacketMessageActivity.startActivity(activity, message, null,
                                                    response, mRedPacketAttachment.getRpContent(), null);
                                            break;
                                    }
                                }

                                @Override
                                public void onFailed(String code, String errorMsg) {
                                    // As in the other branches, failure codes other than 432
                                    // produce no message.
                                    if (TextUtils.equals(code, "432")) {
                                        ToastUtils.showShort(errorMsg);
                                    }
                                }
                            });
                }
                break;

        }
    }

    /**
     * This overload takes the single-chat query result. It also writes and posts when the stored
     * status is empty, even if the code is the same. For example, stored "" with returned "" still
     * posts, while stored "10133" with returned "10133" does not.
     */
    private static void updateRedPacketStatus(IMMessage message, RedPacketMessageBean resultMessage) {
        NewRedPacketAttachment redPacketAttachment = message != null && message.getAttachment() != null && message.getAttachment() instanceof NewRedPacketAttachment ?
                (NewRedPacketAttachment) message.getAttachment() : null;
        if (redPacketAttachment != null && resultMessage != null) {
            if (TextUtils.isEmpty(redPacketAttachment.getStatus()) || !TextUtils.isEmpty(redPacketAttachment.getStatus()) &&
                    !TextUtils.equals(redPacketAttachment.getStatus(), resultMessage.getCode())) {
                // The response code replaces the status string in the attachment, and the message
                // is then posted with the "RP" tag.
                redPacketAttachment.setStatus(resultMessage.getCode());
                message.setAttachment(redPacketAttachment);
                //更新消息UI状态
                RxBus.getInstance().post("RP", message);
            }
        }
    }

    /**
     * 查看已领取红包的详情
     *
     * @param redPacketInfo 红包信息
     */
    public static void showOpenedRedPacket(final Activity activity, final IMMessage message, String redPacketInfo) {
        // The message must be non-null and its attachment must be a NewRedPacketOpenedAttachment.
        // The session type is read and the cast is made before any check.
        final int sessionType = message.getSessionType().getValue();
        final NewRedPacketOpenedAttachment attachment = (NewRedPacketOpenedAttachment) message.getAttachment();
        switch (sessionType) {
            case 0:
                // The query is keyed by the redPacketInfo argument, not by a value read from the
                // attachment.
                WalletApi.queryRedPacketMessage(true, AppPreferences.getId(),
                        redPacketInfo,
                        AppPreferences.getAccount(), AppPreferences.getToken(),
                        new AccountApi.ResultCallback<RedPacketMessageBean>() {
                            @Override
                            public void onSuccess(RedPacketMessageBean response) {
                                // Code 432 received as a success shows the message and stops. No
                                // status is written and no screen opens.
                                if (TextUtils.equals(response.getCode(), "432")) {
                                    ToastUtils.showShort(response.getMsg());
                                    return;
                                }
                                //未读的时候更新状态
                                if (message.getStatus() != MsgStatusEnum.read && message.getStatus() != MsgStatusEnum.draft) {
                                    // The status is stored only while the message status is
                                    // neither read nor draft. The details screen opens either way,
                                    // so a read message keeps its old status but still shows the
                                    // details.
                                    updateRedPacketStatus(message, response);
                                }

                                // 跳入红包详情页面
                                NewRedPacketMessageActivity.startActivity(activity, message, response, null, attachment.getContent(), null);
                            }

                            @Override
                            public void onFailed(String code, String errorMsg) {
                                if (TextUtils.equals(code, "432")) {
                                    ToastUtils.showShort(errorMsg);
                                }
                            }
                        });
                break;
            case 1:
                // For session type 1 a missing attachment closes the DialogMaker progress dialog
                // and returns without a request.
                if (attachment == null) {
                    DialogMaker.dismissProgressDialog();
                    return;
                }

                // The specified value on the opened attachment selects the directional or the
                // ordinary group check, the same rule that openRedPacket uses.
                if (!TextUtils.isEmpty(attachment.getSpecified())) { // 如果是专属红包
                    WalletApi.checkDirectionalRedPacketStatus(true, AppPreferences.getId(), message.getSessionId(), redPacketInfo,
                            AppPreferences.getAccount(), AppPreferences.getToken(),
                            new AccountApi.ResultCallback<RedPacketResultBean>() {
                                @Override
                                public void onSuccess(RedPacketResultBean response) {
                                    //未读的时候更新状态
                                    if (message.getStatus() != MsgStatusEnum.read && message.getStatus() != MsgStatusEnum.draft) {
                                        // This calls the RedPacketResultBean overload, which posts
                                        // only when the returned code differs from the stored
                                        // status.
                                        updateRedPacketStatus(message, response);
                                    }
                                    // 跳入红包详情页面
                                    NewRedPacketMessageActivity.startActivity(activity, message, null, response, attachment.getContent(), null);

                                }

                                @Override
                                public void onFailed(String code, String errorMsg) {
                                    // Failures other than 432 leave the screen unchanged and show
                                    // nothing.
                                    if (TextUtils.equals(code, "432")) {
                                        ToastUtils.showShort(errorMsg);
                                    }
                                }
                            });
                } else {                                                                                 // 如果是普通红包
                    // The ordinary group check takes the same arguments as the directional check,
                    // without a specified-recipient test.
                    WalletApi.checkGroupRedPacketStatus(true, AppPreferences.getId(), message.getSessionId(), redPacketInfo,
                            AppPreferences.getAccount(), AppPreferences.getToken(),
                            new AccountApi.ResultCallback<RedPacketResultBean>() {
                                @Override
                                public void onSuccess(RedPacketResultBean response) {
                                    //未读的时候更新状态
                                    if (message.getStatus() != MsgStatusEnum.read && message.getStatus() != MsgStatusEnum.draft) {
                                        // Storing the status depends on the same read and draft
                                        // check here, and the details screen opens whatever the
                                        // check decides.
                                        updateRedPacketStatus(message, response);
                                    }

                                    // 跳入红包详情页面
                                    NewRedPacketMessageActivity.startActivity(activity, message, null, response, attachment.getContent(), null);
                                }

                                @Override
                                public void onFailed(String code, String errorMsg) {
                                    // The failure handling matches the directional branch and
                                    // shows only code 432.
                                    if (TextUtils.equals(code, "432")) {
                                        ToastUtils.showShort(errorMsg);
                                    }
                                }
                            });
                }
                break;
        }

    }

    /**
     * Scans the list in order and compares each entry's taccid with the stored account. It returns
     * true at the first match and false for an empty list. For example, with entries A and B and
     * account B, it returns true after two comparisons. The list must not be null, because its
     * size is read directly.
     */
    public static boolean containsCurrentUser(List<RedPacketResultBean.ResultDataBean.CxuserredpackagelistBean> messages) {
        for (int i = 0; i < messages.size(); i++) {
            if(TextUtils.equals(messages.get(i).getTaccid(), AppPreferences.getAccount())){
                return true;
            }
        }
        return false;
    }
}
