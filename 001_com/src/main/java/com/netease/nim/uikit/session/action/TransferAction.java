/*
 * Input-panel action that opens the money-transfer screen from a one-to-one chat. onClick first
 * checks the saved real-name verification state; only the value "1" lets it go on, otherwise
 * skipToAuth shows a prompt whose confirm button opens the verification screen. Past that gate the
 * transfer starts only in P2P sessions, handing the chat account to the transfer screen.
 */
package com.netease.nim.uikit.session.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.personal.activity.CxAuthenticationStateActivity;
import com.velsanor.talk.ui.transfer.activity.TransferActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.lang.reflect.Field;

/**
 * 转账
 */
public class TransferAction extends BaseAction {

    public TransferAction() {
        super(R.drawable.icon_transfer_new, R.string.transfer);
    }

    /**
     * Builds the verification prompt and restyles it after show(): the message text is recolored
     * by reading the dialog's private mAlert and mMessageView fields, and both buttons are
     * recolored through getButton. The restyling must come after show(), because the dialog builds
     * its views only then. If either private field is missing, the exception is printed and the
     * message keeps its default color.
     */
    private void skipToAuth() {
        // Without a host activity no dialog can be built, so the click silently does nothing.
        if (null == getContainer() || null == getContainer().activity) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(getContainer().activity).setTitle("提示")
                .setMessage("为了您的资金安全，请先完成实名认证")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        CxAuthenticationStateActivity.startActivity(getContainer().activity, 0, false);

                    }
                })
                .create();
        // Only the buttons close the prompt; a touch outside leaves it open.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        //获取提示消息控件。
        TextView message = null;
        try {
            Field field = AlertDialog.class.getDeclaredField("mAlert");
            field.setAccessible(true);
            Object mAlert = field.get(dialog);
            field = mAlert.getClass().getDeclaredField("mMessageView");
            field.setAccessible(true);
            message = ((TextView) field.get(mAlert));
            message.setTextColor(getContainer().activity.getResources().getColor(R.color._86858a));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppApplication.getInstance().getResources().getColor(com.velsanor.talk.R.color.defualt_color));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppApplication.getInstance().getResources().getColor(R.color._86858a));
    }

    @Override
    public void onClick() {

        // Any state other than exactly "1", null included, counts as unverified, since
        // TextUtils.equals accepts null.
        if(!TextUtils.equals("1", AppPreferences.getUserAuthState())){
            skipToAuth();
            return;
        }

        // Group sessions fall through with no effect; only one-to-one chats start a transfer.
        if (getSessionType() == SessionTypeEnum.P2P) {

            if (null != getActivity()) {
                Intent intent = new Intent(getActivity(), TransferActivity.class);
                // The peer's account goes under the extra key mSessionID.
                intent.putExtra("mSessionID",getAccount());
                getActivity().startActivity(intent);
            }
        }
    }
}
