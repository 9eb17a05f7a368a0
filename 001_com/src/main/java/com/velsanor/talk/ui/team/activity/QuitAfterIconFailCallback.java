/*
 * Handles the answer to quitting the team after the icon update failed with code 802. Success
 * closes the progress dialog, asks AppManager to finish TeamMessageActivity, shows a left-group
 * toast and finishes the team info activity. Failure shows a quit-failed toast, and an exception
 * only closes the dialog.
 */
package com.velsanor.talk.ui.team.activity;

import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.commonutils.ToastUtils;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * 群头像更新失败后退出群聊的回调
 */

class QuitAfterIconFailCallback implements RequestCallback<Void> {

    final TeamIconUpdateCallback iconCallback;

    QuitAfterIconFailCallback(TeamIconUpdateCallback iconCallback) {
        this.iconCallback = iconCallback;
    }

    @Override
    public void onSuccess(Void param) {
        DialogMaker.dismissProgressDialog();
        AppManager.getAppManager().finishActivity(TeamMessageActivity.class);
        ToastUtils.showShort("您已经退出群聊");
        // The activity is reached through TeamIconUpdateCallback, AvatarUploadCallback and
        // AvatarUploadTask in turn.
        iconCallback.callback.uploadTask.teamActivity.finish();
    }

    @Override
    public void onFailed(int code) {
        DialogMaker.dismissProgressDialog();
        ToastUtils.showShort("退出群聊失败");
    }

    @Override
    public void onException(Throwable exception) {
        DialogMaker.dismissProgressDialog();
    }
}
