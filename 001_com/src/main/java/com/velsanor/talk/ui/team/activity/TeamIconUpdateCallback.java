/*
 * Handles the result of setting the team icon to the uploaded URL, and picks the next step from
 * the task's quitAfterUpdate flag. With the flag set, it quits the team; without it, it shows the
 * request tip and ends the flow. The task, its activity and teamId are all reached through the
 * wrapped AvatarUploadCallback.
 */
package com.velsanor.talk.ui.team.activity;

import com.velsanor.common.commonutils.ToastUtils;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;

/**
 * 群头像更新回调
 */

class TeamIconUpdateCallback implements RequestCallback<Void> {

    final AvatarUploadCallback callback;

    TeamIconUpdateCallback(AvatarUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Void param) {
        // When the user is leaving, the icon was rebuilt from the remaining members first, and the
        // quit is sent only now.
        if (callback.uploadTask.quitAfterUpdate) {
            NIMClient.getService(TeamService.class).quitTeam(callback.uploadTask.teamActivity.teamId)
                    .setCallback(new QuitAfterIconUpdateCallback(this));
        } else {
            callback.uploadTask.teamActivity.showToast(callback.uploadTask.requestCode);
            callback.uploadTask.teamActivity.uploadFuture = null;
            DialogMaker.dismissProgressDialog();
        }
    }

    @Override
    public void onFailed(int code) {
        if (callback.uploadTask.quitAfterUpdate) {
            // uploadFuture is cleared before branching, so both quit-flag outcomes drop the
            // finished upload.
            callback.uploadTask.teamActivity.uploadFuture = null;
            // Even after a failed icon update, code 802 still goes on to quit the team, and
            // QuitAfterIconFailCallback takes that result. Any other code ends with a quit-failed
            // toast and no quit request.
            if (code == 802) {
                NIMClient.getService(TeamService.class).quitTeam(callback.uploadTask.teamActivity.teamId)
                        .setCallback(new QuitAfterIconFailCallback(this));
            } else {
                DialogMaker.dismissProgressDialog();
                ToastUtils.showShort("退出群聊失败");
            }
        } else {
            callback.uploadTask.teamActivity.showToast(callback.uploadTask.requestCode);
            callback.uploadTask.teamActivity.uploadFuture = null;
            DialogMaker.dismissProgressDialog();
        }
    }

    @Override
    public void onException(Throwable exception) {
        // An exception only closes the dialog, with no toast and no quit.
        DialogMaker.dismissProgressDialog();
    }
}
