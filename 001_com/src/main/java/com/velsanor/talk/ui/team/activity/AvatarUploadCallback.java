/*
 * Finishes the upload step of the group-icon flow that AvatarUploadTask starts. Only code 200 with
 * a non-empty URL counts as success: the team icon is then set to that URL and
 * TeamIconUpdateCallback takes the result; any other result ends the flow here.
 */
package com.velsanor.talk.ui.team.activity;

import android.text.TextUtils;

import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.io.File;

/**
 * 图片上传的回调
 */

class AvatarUploadCallback extends RequestCallbackWrapper<String> {

    final AvatarUploadTask uploadTask;
    final File file;

    AvatarUploadCallback(AvatarUploadTask uploadTask, final File file) {
        this.uploadTask = uploadTask;
        this.file = file;
    }

    @Override
    public void onResult(int code, String url, Throwable exception) {
        // The image file is deleted before the result is checked, so it is removed whether the
        // upload succeeded or failed.
        uploadTask.teamActivity.deleteFile(file);
        if (code == 200 && !TextUtils.isEmpty(url)) {
            NIMClient.getService(TeamService.class).updateTeam(uploadTask.teamActivity.teamId, TeamFieldEnum.ICON, url)
                    .setCallback(new TeamIconUpdateCallback(this));
        } else {
            // The failure path shows the task's tip, closes the progress dialog and drops the
            // activity's reference to the finished upload.
            uploadTask.teamActivity.showToast(uploadTask.requestCode);
            DialogMaker.dismissProgressDialog();
            uploadTask.teamActivity.uploadFuture = null;
        }
    }
}
