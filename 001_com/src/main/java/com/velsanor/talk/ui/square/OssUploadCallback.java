/*
 * Handles the reply to an upload-token request and then uploads a file. On success it installs the
 * returned credentials in ImageUploader and stores the upload URL in preferences under
 * "oss_token_upload_url". It then uploads the file, writes the returned remote name into json as
 * "remotePath", makes that JSON the message content and opens ChooseSessionNewActivity to choose
 * where to send it. Both the token failure and the upload failure show errMsg and close the
 * progress dialog.
 */
package com.velsanor.talk.ui.square;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.ui.cxim.activity.ChooseSessionNewActivity;
import com.velsanor.talk.ui.friendscircle.utils.ImageUploader;
import com.velsanor.talk.ui.team.bean.TeamOssTokenEntity;
import com.velsanor.talk.utils.PreferenceUtils;
import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import java.io.File;

class OssUploadCallback implements com.velsanor.talk.ui.request.AccountApi.ResultCallback<TeamOssTokenEntity> {
    final DragPhotoNewActivity activity;
    final QueryMessageBean message;
    final JsonObject json;
    final File file;

    OssUploadCallback(DragPhotoNewActivity activity, File file, JsonObject json, QueryMessageBean message) {
        this.activity = activity;
        this.file = file;
        this.json = json;
        this.message = message;
    }

    @Override
    public void onSuccess(TeamOssTokenEntity entity) {
        TeamOssTokenEntity.ResultDataBean result = entity.getResultData();
        // Credentials must be installed before uploadFile runs so that the upload uses the token
        // from this reply.
        ImageUploader.setCredentials(result.getCredentials().getAccessKeyId(), result.getCredentials().getAccessKeySecret(), result.getCredentials().getSecurityToken());
        String uploadUrl = result.getUpload_url();
        PreferenceUtils.put(activity, "oss_token_upload_url", uploadUrl);
        ImageUploader.uploadFile(file.getName(), file.getPath(), new com.velsanor.talk.ui.request.AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String fileName) {
                DialogMaker.dismissProgressDialog();
                json.addProperty("remotePath", fileName);
                message.setContent(json.toString());
                ChooseSessionNewActivity.startAction(activity, message, false);

                // The activity's dialog is closed only after a successful upload; on failure it
                // stays open and only the toast appears.
                activity.dialog.dismiss();
            }

            @Override
            public void onFailed(String code, String errMsg) {
                ToastUtils.show(errMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onFailed(String code, String errMsg) {
        ToastUtils.show(errMsg);
        DialogMaker.dismissProgressDialog();
    }
}
