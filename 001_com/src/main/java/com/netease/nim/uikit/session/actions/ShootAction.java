/*
 * Takes a photo or records a video with PictureSelector's custom camera and sends it to the
 * current conversation. onClick checks all-files access on Android 11 and later, then the camera
 * permission, and only then opens the camera. The capture comes back through an
 * OnResultCallbackListener rather than onActivityResult. Photos are compressed with Tiny before
 * sending, small videos are sent as captured, mid-sized ones are compressed first, and oversized
 * ones are refused. The host activity must be a ConversationActivity, whose convtype and target
 * address each message.
 */
package com.netease.nim.uikit.session.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.selbelia.mpImSdk.Remote.ImSendMessageHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.glide.GlideEngine;
import com.vincent.videocompressor.VideoCompress;
import com.vincent.videocompressor.VideoController;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.FileWithBitmapResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShootAction extends BaseAction {

    /**
     * Holds the permission names that are still missing; it is cleared only when the camera grant
     * arrives.
     */
    private List<String> mLackedPermission = new ArrayList<>();
    private Fragment mFragment;

    public ShootAction(Fragment mFragment) {
        super(R.drawable.icon_chat_shoot_new, R.string.input_panel_take);
        this.mFragment = mFragment;
    }


    /**
     * 检查权限
     */
    private boolean checkPermission() {
        // Below Android 6.0 no runtime request is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (!PermissionUtils.isGranted(PermissionConstants.getPermissions("CAMERA"))) {
            mLackedPermission.add("CAMERA");
        }
        if (!mLackedPermission.isEmpty()) {
            // The request is asynchronous, so this method returns false at once. A full camera
            // grant re-runs onClick, which repeats the storage and permission checks before
            // opening the camera.
            PermissionUtils.permission(mLackedPermission.toArray(new String[mLackedPermission.size()])).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> grantedList) {
                    if (grantedList.containsAll(Arrays.asList(PermissionConstants.getPermissions("CAMERA")))) {
                        mLackedPermission.clear();
                        onClick();
                    }
                }

                @Override
                public void onDenied(List<String> deniedList, List<String> alwaysDeniedList) {
                    ToastUtils.show("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
                }
            }).request();
        }
        return mLackedPermission.isEmpty();
    }

    private void startCustomCamera() {
        // Captures either photos or videos, with recording capped at 30 seconds.
        PictureSelector.create(mFragment.getActivity())
                .openCamera(PictureMimeType.ofAll())
                .isUseCustomCamera(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .recordVideoSecond(30)
                .setCaptureLoadingColor(ContextCompat.getColor(mFragment.getActivity(), R.color._556eb0))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Each returned item is sent on its own, in the order given.
                        for (LocalMedia media : result) {
                            File file = new File(media.getRealPath());
                            if (PictureMimeType.isHasImage(media.getMimeType())) {
                                // Compression runs synchronously, and its output file, not the
                                // original capture, is what gets sent.
                                FileWithBitmapResult fileWithBitmapResult = Tiny.getInstance().source(file).asFile().compressWithReturnBitmapSync();
                                File compressfile = new File(fileWithBitmapResult.outfile);
                                ImSendMessageHelper.getInstance().sendImageMessage(mFragment.getActivity(), ((ConversationActivity) mFragment.getActivity()).convtype, ((ConversationActivity) mFragment.getActivity()).target, compressfile, null);
                            } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                                // Same limits as the album: up to 26,214,400 bytes is sent
                                // unchanged, above 209,715,200 bytes is refused, and anything in
                                // between, including exactly 200 MB, is compressed.
                                if (media.getSize() <= 25 * 1024 * 1024) {
                                    ImSendMessageHelper.getInstance().sendVideoMessage(mFragment.getActivity(), ((ConversationActivity) mFragment.getActivity()).convtype, ((ConversationActivity) mFragment.getActivity()).target, file, null);
                                } else if (media.getSize() > 200 * 1024 * 1024) {
                                    ToastUtils.show("无法发送大于200M的视频");
                                } else {
                                    // Output goes under a com.velsanor.talk/video folder on
                                    // external storage and is named by millisecond time.
                                    String mp4path = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + "com.velsanor.talk" + File.separatorChar + "video" + File.separatorChar + System.currentTimeMillis() + ".mp4";
                                    // The dialog is non-cancelable, and the callback of each
                                    // compression dismisses it.
                                    DialogMaker.showProgressDialog(mFragment.getActivity(), "处理中...", false);
                                    VideoCompress.compressVideoMedium(media.getRealPath(), mp4path, new VideoCompress.CompressListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess() {
                                            DialogMaker.dismissProgressDialog();
                                            // The compressed file is taken from VideoController.cachedFile,
                                            // not from mp4path.
                                            File videoFile = new File(VideoController.cachedFile.getPath());
                                            ImSendMessageHelper.getInstance().sendVideoMessage(mFragment.getActivity(), ((ConversationActivity) mFragment.getActivity()).convtype, ((ConversationActivity) mFragment.getActivity()).target, videoFile, null);
                                        }

                                        @Override
                                        public void onFail() {
                                            DialogMaker.dismissProgressDialog();
                                            // A failure sends nothing and tells the user that
                                            // processing failed.
                                            ToastUtils.show("视频处理失败");
                                        }

                                        @Override
                                        public void onProgress(float percent) {

                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Closing the camera without capturing only shows a toast.
                        ToastUtils.show("取消拍摄");
                    }
                });
    }

    @Override
    public void onClick() {
        // On Android 11 and later without all-files access, the settings page is opened and the
        // camera does not start; the user must tap the action again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Uri uri = Uri.parse("package:com.velsanor.talk");
                Intent intent_uri = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
                mFragment.getActivity().startActivity(intent_uri);
            } else {
                if (!checkPermission()) {
                    return;
                }
                startCustomCamera();
            }
        } else {
            // Earlier versions skip the storage check and go straight to the camera permission.
            if (!checkPermission()) {
                return;
            }
            startCustomCamera();
        }
    }
}
