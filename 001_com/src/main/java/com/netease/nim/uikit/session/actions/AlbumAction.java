/*
 * Opens a multi-select gallery picker from a conversation fragment and sends what the user picks
 * to that conversation as image or video messages. onClick first makes sure, on Android 11 and
 * later, that all-files access is granted, then launches the picker with request code 9.
 * onActivityResult matches that code, sorts the picked items by MIME type and size, and sends each
 * one. Images go through SendImageNewHelper, small videos are sent as they are, mid-sized videos
 * are compressed first, and oversized ones are refused. The host fragment must be a
 * ConversationFragment, because its ConvType and target fields address every message.
 */
package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.selbelia.mpImSdk.Remote.ImSendMessageHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.glide.GlideEngine;
import com.netease.nim.uikit.session.helper.SendImageNewHelper;
import com.vincent.videocompressor.VideoCompress;
import com.vincent.videocompressor.VideoController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAction extends BaseAction {
    /**
     * The host fragment supplies the context and the activity for the picker; cast to
     * ConversationFragment, it also supplies the conversation type and target for every send.
     */
    private Fragment mFragment;

    public AlbumAction(Fragment mFragment) {
        super(R.drawable.icon_chat_image_new, R.string.input_panel_album);
        this.mFragment = mFragment;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only an OK result with the same 9 that onClick passed to makeRequestCode is handled, so
        // cancelled picks and other actions' results fall through.
        if (resultCode == Activity.RESULT_OK && requestCode == 9) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(intent);
            // A null list is treated as a picker failure: a toast is shown and nothing is sent.
            if (result == null) {
                Toast.makeText(mFragment.getActivity(), R.string.picker_image_error, Toast.LENGTH_LONG).show();
                return;
            }

            // 需要压缩后再发送的视频
            List<LocalMedia> videoData = new ArrayList<>();
            // Counts the videos that will be compressed, so the shared progress dialog below knows
            // how many compressions must finish before it closes. The bounds are 25 × 1024 × 1024
            // = 26,214,400 bytes and 200 × 1024 × 1024 = 209,715,200 bytes, so a 50 MB video is
            // counted and a 10 MB or 300 MB one is not.
            for (LocalMedia localMedia : result) {
                if (PictureMimeType.isHasVideo(localMedia.getMimeType())) {
                    if (localMedia.getSize() <= 25 * 1024 * 1024) {
                        continue;
                    } else if (localMedia.getSize() < 200 * 1024 * 1024) {
                        videoData.add(localMedia);
                    }
                }
            }

            // A one-element array lets the anonymous compression listeners change the count, since
            // a plain local int would have to be effectively final.
            int[] compressCount = {0};
            for (LocalMedia media : result) {
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    boolean isOrig = media.isOriginal();
                    // isOrig reflects the original-image toggle that isOriginalImageControl
                    // enables in onClick; the helper calls back with the file to send.
                    SendImageNewHelper.sendImageAfterSelfImagePicker(mFragment.getContext(), media, isOrig, new SendImageNewHelper.Callback() {
                        @Override
                        public void sendImage(File file, boolean isOrig) {
                            ImSendMessageHelper.getInstance().sendImageMessage(mFragment.getContext(), ((ConversationFragment) mFragment).ConvType, ((ConversationFragment) mFragment).target, file, null);
                        }
                    });
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    // Videos of at most 26,214,400 bytes are sent straight from their real path
                    // without compression.
                    if (media.getSize() <= 25 * 1024 * 1024) {
                        ImSendMessageHelper.getInstance().sendVideoMessage(mFragment.getContext(), ((ConversationFragment) mFragment).ConvType, ((ConversationFragment) mFragment).target, new File(media.getRealPath()), null);
                    } else if (media.getSize() > 200 * 1024 * 1024) {
                        // Videos above 209,715,200 bytes are refused with a toast and nothing is
                        // sent.
                        ToastUtils.show("无法发送大于200M的视频");
                    } else {
                        // The output name uses the current millisecond time plus the video's
                        // position in this pick, so compressions from one pick get distinct paths.
                        String mp4path = AppConfig.videoDir + File.separatorChar + System.currentTimeMillis() + "_" + videoData.indexOf(media) + ".mp4";
                        // The non-cancelable dialog is shown again for each compressed video and
                        // is dismissed only when the counter reaches the number of queued videos.
                        DialogMaker.showProgressDialog(mFragment.getContext(), "处理中...", false);
                        VideoCompress.compressVideoMedium(media.getRealPath(), mp4path, new VideoCompress.CompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess() {
                                // Success and failure both count toward the total, so the dialog
                                // closes after every queued compression ends either way. With
                                // three queued videos it closes on the third callback, and the
                                // counter goes back to 0 for the next pick.
                                compressCount[0] += 1;
                                if (compressCount[0] == videoData.size()) {
                                    compressCount[0] = 0;
                                    DialogMaker.dismissProgressDialog();
                                }
                                // The sent file is read from VideoController.cachedFile rather than
                                // mp4path.
                                File videoFile = new File(VideoController.cachedFile.getPath());
                                ImSendMessageHelper.getInstance().sendVideoMessage(mFragment.getContext(), ((ConversationFragment) mFragment).ConvType, ((ConversationFragment) mFragment).target, videoFile, null);
                            }

                            @Override
                            public void onFail() {
                                // A failed compression sends nothing and shows no message; it only
                                // advances the counter.
                                compressCount[0] += 1;
                                if (compressCount[0] == videoData.size()) {
                                    compressCount[0] = 0;
                                    DialogMaker.dismissProgressDialog();
                                }
                            }

                            @Override
                            public void onProgress(float percent) {

                            }
                        });
                    }
                }
            }
        }
    }


    @Override
    public void onClick() {
        // On Android 11 and later, all-files access must be granted first. Without it, the
        // settings page for that permission is opened and the picker is not launched, so the user
        // must tap the action again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Uri uri = Uri.parse("package:com.velsanor.talk");
                Intent intent_uri = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
                mFragment.getActivity().startActivity(intent_uri);
            } else {
                PictureWindowAnimationStyle mWindowAnimationStyle = new PictureWindowAnimationStyle();
                mWindowAnimationStyle.activityEnterAnimation = com.velsanor.talk.R.anim.left_in;
                mWindowAnimationStyle.activityExitAnimation = com.velsanor.talk.R.anim.left_out;
                // Mixed gallery with up to 9 items and up to 9 videos, shown 4 per row, with image
                // editing and the original-size toggle and no camera tile; the result returns
                // under request code 9.
                PictureSelector.create(mFragment.getActivity())
                        .openGallery(PictureMimeType.ofAll())//全部.ofAll()、仅图片.ofImage()、仅视频.ofVideo()、仅音频.ofAudio()
                        .imageSpanCount(4)// 每行显示个数
                        .minVideoSelectNum(0)
                        .maxVideoSelectNum(9)
                        .maxSelectNum(9)// 最大图片选择数量
                        .setPictureUIStyle(PictureSelectorUIStyle.ofCXDefaultStyle())// 选择界面样式
                        .isWithVideoImage(true)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .isOriginalImageControl(true)
                        .isDisplayOriginalSize(true)
                        .isEditorImage(true)
                        .isCamera(false)
                        .imageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                        .setPictureWindowAnimationStyle(mWindowAnimationStyle)// 自定义相册启动退出动画
                        .forResult(makeRequestCode(9));
            }
        } else {
            // Below Android 11 there is no all-files access check, and the picker opens with the
            // same settings.
            PictureWindowAnimationStyle mWindowAnimationStyle = new PictureWindowAnimationStyle();
            mWindowAnimationStyle.activityEnterAnimation = com.velsanor.talk.R.anim.left_in;
            mWindowAnimationStyle.activityExitAnimation = com.velsanor.talk.R.anim.left_out;
            PictureSelector.create(mFragment.getActivity())
                    .openGallery(PictureMimeType.ofAll())//全部.ofAll()、仅图片.ofImage()、仅视频.ofVideo()、仅音频.ofAudio()
                    .imageSpanCount(4)// 每行显示个数
                    .minVideoSelectNum(0)
                    .maxVideoSelectNum(9)
                    .maxSelectNum(9)// 最大图片选择数量
                    .setPictureUIStyle(PictureSelectorUIStyle.ofCXDefaultStyle())// 选择界面样式
                    .isWithVideoImage(true)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .isOriginalImageControl(true)
                    .isDisplayOriginalSize(true)
                    .isEditorImage(true)
                    .isCamera(false)
                    .imageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                    .setPictureWindowAnimationStyle(mWindowAnimationStyle)// 自定义相册启动退出动画
                    .forResult(makeRequestCode(9));
        }
    }
}
