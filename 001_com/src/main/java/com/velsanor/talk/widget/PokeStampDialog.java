/*
 * Shows a centered dialog that sends a poke custom message into the current conversation, to one
 * contact when conversationType is 0 or to group members otherwise. For groups, tapping the
 * recipient row opens a member picker. The host Activity must forward its result to
 * onActivityResult, which updates allMembers, mentionedAccounts and the recipient labels.
 * Confirming builds a JSON payload from the remark and this mention state, sends it through
 * ImSendMessageHelper, records the send time for teamId and dismisses. The Activity must be a
 * ConversationActivity, because the picker start and the send both cast to it.
 */
package com.velsanor.talk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsanor.talk.utils.DisplayUtils;

import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.activity.TeamSelectContactMemberActivity;
import com.velsanor.talk.ui.cxim.bean.MentionMemberEntity;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.utils.BaseUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.ImSendMessageHelper;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectNewActivity;

import java.util.ArrayList;
import java.util.List;

public class PokeStampDialog {

    private Dialog dialog;

    private View contentView;

    private Activity activity;

    private TextView sendSingleView;

    private TextView pokeNameView;

    private TextView pokeCountView;

    private RelativeLayout multiSendLayout;

    private EditText remarkEdit;

    private TextView cancelView;

    private TextView confirmView;

    /**
     * sendPoke reads this flag to choose between the "ALL" target and the picked accounts.
     * onActivityResult sets it false for a specific pick and true again for mention-all.
     */
    private boolean allMembers = true;//一开始默认是所有人

    /**
     * Replaced by each member-picker result, so it holds only the accounts from the latest pick.
     */
    private List<String> mentionedAccounts = new ArrayList<>();


    /**
     * 0 selects the one-to-one layout in initViews; any other value takes the group branch.
     */
    private int conversationType;

    /**
     * In a one-to-one chat this is the friend account looked up with getLocalFriendInfo; in a
     * group it is the team id given to the picker and to member lookups. Both cases also use it as
     * the key for AppPreferences.setPokeStampTime.
     */
    private String teamId;

    /**
     * Passed to the member picker as the request code for its result.
     */
    private int requestCode;

    public PokeStampDialog(Activity activity, String teamId, int conversationType, int requestCode) {
        this.activity = activity;
        this.teamId = teamId;
        this.conversationType = conversationType;
        this.requestCode = requestCode;
        dialog = new Dialog(this.activity, R.style.bottomDialogStyle);
        contentView = View.inflate(this.activity, R.layout.dialog_poke_stamp_layout, null);
        // If inflation yields no view the constructor stops here, leaving the window unsized and
        // initViews not run. The dialog is not yet showing, so dismissDialog does nothing.
        if (null == contentView) {
            dismissDialog();
            return;
        }
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Same sizing rule as the password dialog: screen width minus the scaled 314 value,
        // truncated to int.
        layoutParams.width = (int) (DisplayUtils.getScreenWidth(this.activity) - BaseUtil.screenHeightScaleValue(314, this.activity)); // 宽度
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        // Must run after setContentView, because initViews looks up every child view in
        // contentView.
        initViews();

    }

    public void setOnCancelListener(final DialogInterface.OnCancelListener listener) {
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }
    public void setOnShowListener(final DialogInterface.OnShowListener listener) {
        if (dialog != null) {
            dialog.setOnShowListener(listener);
        }
    }


    private void initViews() {
        sendSingleView = contentView.findViewById(R.id.text_poke_send_signle);
        pokeNameView = contentView.findViewById(R.id.txt_poke_name);
        pokeCountView = contentView.findViewById(R.id.txt_poke_count);
        multiSendLayout = contentView.findViewById(R.id.rlt_send_poke_mult);
        remarkEdit = contentView.findViewById(R.id.edt_pke_remark);
        cancelView = contentView.findViewById(R.id.text_cancel);
        confirmView = contentView.findViewById(R.id.text_confirm);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == remarkEdit) {
                    return;
                }
                // A trimmed empty remark falls back to a fixed default text, so a poke always
                // carries some text.
                String text = remarkEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    text = "快来聊天...";
                }
                sendPoke(text);
            }
        });

        // One-to-one: only the single-recipient label is shown, and the group picker row is
        // hidden.
        if (conversationType == 0) {//单聊
            if (null != sendSingleView) {
                sendSingleView.setVisibility(View.VISIBLE);
            }
            if (null != multiSendLayout) {
                multiSendLayout.setVisibility(View.GONE);
            }
            FriendBean friendBean = ChatManager.Instance().getLocalFriendInfo(teamId);
            if (friendBean != null) {
                // The label gets a fixed prefix plus the display name. When the display name is
                // empty, it uses the alias followed by a fixed suffix instead; with no local
                // friend record the label keeps its layout text.
                sendSingleView.setText(
                        "向" + (TextUtils.isEmpty(friendBean.getDisplay_name()) ? friendBean.getAlias() + "发出通知" : friendBean.getDisplay_name()));
            }
        } else {//群聊
            if (null != sendSingleView) {
                sendSingleView.setVisibility(View.GONE);
            }
            if (null != multiSendLayout) {
                multiSendLayout.setVisibility(View.VISIBLE);
            }
            // The picker allows multiple selection of team members, at most 10. Its result returns
            // through the host Activity to onActivityResult here.
            multiSendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactSelectNewActivity.Option option = new ContactSelectNewActivity.Option();
                    option.title = "选择要提醒的人";
                    option.isAdminOprate = true;
                    option.teamId = teamId;
                    option.type = ContactSelectNewActivity.ContactSelectType.AIT_TEAM_MEMBER;
                    option.multi = true;
                    option.maxSelectNum = 10;
                    TeamSelectContactMemberActivity.start(activity, ((ConversationActivity) activity).target, option, requestCode);
                }
            });
        }
        // Shows the default everyone label and an empty count, matching the initial allMembers
        // value of true.
        resetMentionText();
    }


    private void resetMentionText() {
        if (null != pokeNameView) {
            pokeNameView.setText("所有人");
        }
        if (null != pokeCountView) {
            pokeCountView.setText("");
        }
    }

    public boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }


    public void showDialog() {
        if (!isDialogShowing()) {
            if (dialog != null) {
                dialog.show();
                if (remarkEdit != null) {
                    // Same delayed focus-and-keyboard step as the password dialog, applied to the
                    // remark field; it needs a Looper on the calling thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //显示软键盘
                            InputMethodManager imm = (InputMethodManager)
                                    remarkEdit.getContext()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                            remarkEdit.setFocusable(true);
                            remarkEdit.setFocusableInTouchMode(true);
                            remarkEdit.requestFocus();
                            imm.showSoftInput(remarkEdit, InputMethodManager.SHOW_IMPLICIT);
                        }

                    }, 200);
                }
            }
        }
    }


    /**
     * Example: with allMembers false and accounts ["a","b"] the payload is {pokeStamp: text,
     * mentionedTarget: ["a","b"]}. With allMembers true, mentionedTarget is ["ALL"]. With
     * allMembers false and no accounts, mentionedTarget is left out. The helper also receives the
     * raw list, the flag, the numeric argument 15 and a summary label.
     */
    private void sendPoke(String pokeStamp) {
        JsonObject contentJson = new JsonObject();
        contentJson.addProperty("pokeStamp", pokeStamp);
        JsonArray mentionedTarget = new JsonArray();
        if (allMembers) {
            mentionedTarget.add("ALL");
            contentJson.add("mentionedTarget", mentionedTarget);
        } else if (!mentionedAccounts.isEmpty()) {
            for (int i = 0; i < mentionedAccounts.size(); i++) {
                mentionedTarget.add(mentionedAccounts.get(i));
            }
            contentJson.add("mentionedTarget", mentionedTarget);
        }
        ImSendMessageHelper.getInstance().sendCustomMessage(activity,
                ((ConversationActivity) activity).convtype, ((ConversationActivity) activity).target,
                contentJson, 15, "[戳一戳]", mentionedAccounts, allMembers);

        // The send time is stored right after the send call, then the dialog closes.
        AppPreferences.setPokeStampTime(teamId);
        dismissDialog();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; canceled or failed picks leave the current selection
        // unchanged.
        if (resultCode != -1) {
            return;
        }
        switch (requestCode) {
            // Only results for request code 13 are processed here.
            case 13:
                if (data == null) {
                    return;
                }
                // The picker is expected to put a MentionMemberEntity under the RESULT_DATA extra.
                MentionMemberEntity mentionMemberEntity = (MentionMemberEntity) data.getSerializableExtra("RESULT_DATA");
                if (!mentionMemberEntity.isMentionAll()) {
                    allMembers = false;
                    List<String> result = mentionMemberEntity.getAccount();
                    // Clearing before addAll makes each pick replace the previous one rather than
                    // add to it.
                    mentionedAccounts.clear();
                    mentionedAccounts.addAll(result);
                    // An empty pick still sets allMembers false and empties the list, but the
                    // labels keep their old text; sendPoke then sends no mentionedTarget.
                    if (!result.isEmpty()) {
                        StringBuilder members = new StringBuilder();
                        for (String s : result) {
                            // Each picked account's alias is looked up in this team and followed
                            // by a full-width comma separator.
                            members.append(ChatManager.Instance().getGroupMemberInfo(teamId, s).getAlias() + "，");
                        }
                        // Drops the trailing separator, for example "A，B，" becomes "A，B".
                        members.deleteCharAt(members.length() - 1);
                        if (null != pokeNameView) {
                            pokeNameView.setText(members.toString());
                        }
                        if (null != pokeCountView) {
                            // The count uses the latest picked list, e.g. picking 2 and then 3 shows
                            // "（3人）" matching the latest 3 names.
                            pokeCountView.setText("（" + mentionedAccounts.size() + "人）");
                        }
                    }
                } else {
                    // Mention-all restores the default labels and makes sendPoke take the "ALL"
                    // branch.
                    resetMentionText();
                    allMembers = true;
                }
                break;
        }
    }


    public void dismissDialog() {
        if (isDialogShowing()) {
            dialog.dismiss();
        }
    }


}
