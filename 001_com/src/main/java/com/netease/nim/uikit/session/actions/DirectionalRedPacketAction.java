/*
 * Input-panel action that starts sending a red packet aimed at one member. A click goes ahead only
 * when the saved real-name verification state is "1"; otherwise skipToAuth offers a prompt that
 * leads to the verification screen. When verified, it takes the account extra from the hosting
 * chat activity's intent and passes it, with the newest flag fixed at construction, to the
 * directional red packet screen.
 */
package com.netease.nim.uikit.session.actions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.personal.activity.CxAuthenticationStateActivity;
import com.velsanor.talk.ui.redpacket.activity.DirectionalRedPacketActivity;
import com.netease.nim.uikit.R;

import java.lang.reflect.Field;

public class DirectionalRedPacketAction extends BaseAction {

    private static final long serialVersionUID = -6385503072778743764L;
    /**
     * Set once by the constructor and forwarded unchanged on every click.
     */
    private  boolean mNewest;

    public DirectionalRedPacketAction(boolean newest) {
        super(R.drawable.icon_chat_money_new, com.velsanor.talk.R.string.directional_redpacket);
        mNewest = newest;
    }

    /**
     * Shows the verification prompt, then recolors it: the message view is reached through the
     * dialog's private mAlert and mMessageView fields, and the buttons through getButton, which
     * needs the dialog already shown. A missing field only prints the exception, leaving the
     * message in its default color.
     */
    private void skipToAuth() {
        // With no container or activity there is nothing to attach the dialog to, so the method
        // returns quietly.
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
        // Outside touches do not dismiss the prompt; the user must choose a button.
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
        // Any value but exactly "1", including null, is treated as unverified.
        if(!TextUtils.equals("1", AppPreferences.getUserAuthState())){
            skipToAuth();
            return;
        }
        // Reads account from the intent that launched the hosting chat activity; when that extra
        // is absent, null is passed on.
        String account = getContainer().activity.getIntent().getStringExtra("account");
        DirectionalRedPacketActivity.start(getActivity(), account,mNewest);
    }
}
