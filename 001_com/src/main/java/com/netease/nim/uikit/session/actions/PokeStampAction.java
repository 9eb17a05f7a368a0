/*
 * Opens the poke dialog for the current conversation after a one-minute rate limit and, in groups,
 * a role check. The dialog is kept so that results for request 13 can be forwarded to it.
 */
package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.widget.PokeStampDialog;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.netease.nim.uikit.R;

/**
 * 戳一戳
 */
public class PokeStampAction extends BaseAction {

    private static final long serialVersionUID = -3475377071470747489L;
    private Fragment mFragment;
    /**
     * Holds the last dialog opened; it stays null until the first click that passes both checks.
     */
    private PokeStampDialog mPokeStampNewDialog;

    public PokeStampAction(Fragment mFragment) {
        super(R.drawable.icon_chat_poke_stamp_new, R.string.input_panel_poke_stamp);
        this.mFragment = mFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results with code 13 are passed on, and only once a dialog exists.
        if (resultCode == Activity.RESULT_OK && requestCode == 13) {
            if (mPokeStampNewDialog != null) {
                mPokeStampNewDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick() {
        long time = AppPreferences.getPokeStampTime(((ConversationActivity) mFragment.getActivity()).target);
        // 获取当前的时间
        long currentTime = System.currentTimeMillis();
        // The last poke time for this target comes from AppPreferences, and a poke within 60 ×
        // 1000 = 60,000 ms is rejected; a click 45 s later gives 45,000 < 60,000 and shows the
        // toast.
        if (currentTime - time < 60 * 1000) {
            ToastUtils.show("1分钟内只能戳一次");
            return;
        }

        // 群聊中只有群主和管理员可以戳
        if (((ConversationActivity) mFragment.getActivity()).convtype == 1 && ChatManager.Instance().getGroupMemberInfo(((ConversationActivity) mFragment.getActivity()).target, ChatManager.Instance().getUserId()).getType() == 0) {
            // Reached in a group when the user's member type is 0.
            ToastUtils.show("只有群主和管理可以使用此功能");
            return;
        }
        ((ConversationFragment) mFragment).onInputPanelCollapsed();

        // Created after the input panel collapses, with the target, conversation type and request
        // code 13.
        mPokeStampNewDialog = new PokeStampDialog(mFragment.getActivity(), ((ConversationActivity) mFragment.getActivity()).target, ((ConversationActivity) mFragment.getActivity()).convtype, makeRequestCode(13));
        mPokeStampNewDialog.showDialog();

    }
}
