/*
 * Input-panel action that starts sending a red packet from either a one-to-one or a team chat.
 * After the same real-name verification gate as the other money actions, onClick gathers the chat
 * account from the host activity's intent, whether the session is P2P, and for team chats the
 * member count. It hands these, with the newest flag, to the merged send screen.
 */
package com.netease.nim.uikit.session.actions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.personal.activity.CxAuthenticationStateActivity;
import com.velsanor.talk.ui.redpacket.activity.MergedSendRedPacketActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.lang.reflect.Field;

/**
 * 发红包
 */
public class MoneyAction extends BaseAction {

    private static final long serialVersionUID = -2954462050994221162L;
    /**
     * Fixed by the constructor and forwarded as the last argument on each click.
     */
    private  boolean mNewest;
    public MoneyAction(boolean newest) {
        super(R.drawable.icon_chat_money_new, R.string.input_panel_money);
        mNewest = newest;
    }

    /**
     * Shows the verification prompt and recolors it after show(), once its views exist: the
     * message text through the private mAlert and mMessageView fields, the buttons through
     * getButton. A missing private field prints the exception and leaves the message uncolored.
     */
    private void skipToAuth() {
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
        // Only the exact string "1" passes; null or any other state opens the prompt instead.
        if(!TextUtils.equals("1", AppPreferences.getUserAuthState())){
            skipToAuth();
            return;
        }

        // Stays null unless the host is a team chat, so a one-to-one chat passes 0 as the member
        // count, while a team of 12 passes 12.
        Team team = null;
        Container container = getContainer();
        String account = container.activity.getIntent().getStringExtra("account");
        // Only a TeamMessageActivity host can supply the Team object.
        if (container.activity instanceof TeamMessageActivity) {
            TeamMessageActivity teamMSgActivity = (TeamMessageActivity) container.activity;
            team = teamMSgActivity.getTeam();
        }
        // The P2P flag comes from the container's session type, so a team session passes false
        // alongside its member count.
        MergedSendRedPacketActivity.startActivity(getActivity(), account, container.sessionType == SessionTypeEnum.P2P, team != null ? team.getMemberCount() : 0,mNewest);
    }
}
