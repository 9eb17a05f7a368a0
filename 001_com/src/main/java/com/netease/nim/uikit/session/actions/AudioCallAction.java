/*
 * Starts an audio call from a conversation: onClick checks the microphone permission, refuses
 * blocked contacts, then asks WebRtcHelper to connect a newly named room for the conversation's
 * target. checkPermission may request the permission asynchronously, returning false meanwhile and
 * calling onClick again once it is granted.
 */
package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.webrtc.helper.WebRtcHelper;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.netease.nim.uikit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioCallAction extends BaseAction {
    /**
     * Holds the permission group names that are still missing; checkPermission fills it, and it is
     * cleared only after a grant.
     */
    private List<String> mLackedPermission = new ArrayList<>();
    private Fragment mFragment;
    /**
     * When true, an OK result for request 10 makes the host activity return that result and
     * finish; onClick sets it to false before each call.
     */
    private boolean commandLineRun;

    public AudioCallAction(Fragment mFragment) {
        super(R.drawable.icon_audio_call, R.string.input_panel_audio_call);
        this.mFragment = mFragment;
    }

    /**
     * 检查权限
     */
    private boolean checkPermission() {
        // Below Android 6.0 permissions are granted at install, so no runtime request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (!PermissionUtils.isGranted(PermissionConstants.getPermissions("MICROPHONE"))) {
            mLackedPermission.add("MICROPHONE");
        }
        if (!mLackedPermission.isEmpty()) {
            // The request is asynchronous, so this method returns false right away. The granted
            // callback then re-runs onClick, which checks again and starts the call.
            PermissionUtils.permission(mLackedPermission.toArray(new String[mLackedPermission.size()])).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> grantedList) {
                    if (grantedList.containsAll(Arrays.asList(PermissionConstants.getPermissions("MICROPHONE")))) {
                        mLackedPermission.clear();
                        onClick();
                    }
                }

                @Override
                public void onDenied(List<String> deniedList, List<String> alwaysDeniedList) {
                    LogUtils.dTag("mosr", "onPermissionDenied");
                    ToastUtils.show("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
                }
            }).request();
        }
        return mLackedPermission.isEmpty();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            if (commandLineRun) {
                mFragment.getActivity().setResult(resultCode);
                commandLineRun = false;
                mFragment.getActivity().finish();
            }
        }
    }

    @Override
    public void onClick() {
        if (!checkPermission()) {
            return;
        }
        // The host activity must be a ConversationActivity; a friend status of 2 stops here with a
        // blacklist notice.
        FriendBean friendBean = ChatManager.Instance().getLocalFriendInfo(((ConversationActivity) mFragment.getActivity()).target);
        if (friendBean != null && friendBean.getStatus() == 2) {
            ToastUtils.show("对方在你黑名单中");
            return;
        }
        commandLineRun = false;
        // Each call gets a fresh room id; compared with the video call, this call passes false as
        // the fifth argument and uses request code 10.
        String roomId = RequestEncryptor.randomString(12);
        WebRtcHelper.getInstance().connectRoom(mFragment.getActivity(), ((ConversationActivity) mFragment.getActivity()).target, roomId, commandLineRun, false, makeRequestCode(10), true, true);
    }
}
