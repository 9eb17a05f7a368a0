/*
 * Starts a video call: onClick checks the camera and microphone permissions, stops for blocked
 * contacts, then has WebRtcHelper connect a newly named room for the conversation's target.
 * checkPermission may request missing permissions asynchronously, returning false until a grant
 * re-enters onClick.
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

public class VideoCallAction extends BaseAction {
    /**
     * Holds the permission groups that are still missing, which may be CAMERA, MICROPHONE or both.
     */
    private List<String> mLackedPermission = new ArrayList<>();
    private Fragment mFragment;
    /**
     * When true, an OK result for request 11 makes the host activity return it and finish; onClick
     * clears it before each call.
     */
    private boolean commandLineRun;

    public VideoCallAction(Fragment mFragment) {
        super(R.drawable.icon_video_call, R.string.input_panel_video_call);
        this.mFragment = mFragment;
    }

    /**
     * 检查权限
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (!PermissionUtils.isGranted(PermissionConstants.getPermissions("CAMERA"))) {
            mLackedPermission.add("CAMERA");
        }
        // Each group is checked on its own, so only the missing ones are requested.
        if (!PermissionUtils.isGranted(PermissionConstants.getPermissions("MICROPHONE"))) {
            mLackedPermission.add("MICROPHONE");
        }
        if (!mLackedPermission.isEmpty()) {
            PermissionUtils.permission(mLackedPermission.toArray(new String[mLackedPermission.size()])).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> grantedList) {
                    // Re-enters onClick when either group is fully granted. The list is cleared
                    // first, so checkPermission in onClick checks both groups again from scratch.
                    if (grantedList.containsAll(Arrays.asList(PermissionConstants.getPermissions("CAMERA"))) || grantedList.containsAll(Arrays.asList(PermissionConstants.getPermissions("MICROPHONE")))) {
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
        // Only OK results with request code 11, the code passed to makeRequestCode in onClick, are
        // considered.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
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

        // The host activity must be a ConversationActivity; a friend status of 2 ends here with a
        // blacklist notice.
        FriendBean friendBean = ChatManager.Instance().getLocalFriendInfo(((ConversationActivity) mFragment.getActivity()).target);
        if (friendBean != null && friendBean.getStatus() == 2) {
            ToastUtils.show("对方在你黑名单中");
            return;
        }
        commandLineRun = false;
        String roomId = RequestEncryptor.randomString(12);
        // Every call gets a fresh room id from RequestEncryptor.randomString(12). Compared with
        // the audio call, this call passes true as the fifth argument and uses request code 11,
        // which routes the result back here.
        WebRtcHelper.getInstance().connectRoom(mFragment.getActivity(), ((ConversationActivity) mFragment.getActivity()).target, roomId, commandLineRun, true, makeRequestCode(11), true, true);
    }
}
