/*
 * Shows a file message's attachment (name, icon or preview, size) with one button that either
 * downloads the attachment through the message service or, once the attachment has a local path,
 * hands the file to another app. initView reads the message from the intent, binds the views, sets
 * the UI from the attachment's current state and then subscribes statusObserver to message status
 * changes. onDestroy removes that subscription. Downloaded state is decided only by whether the
 * attachment's local path is non-empty, and the button label follows that state as status events
 * arrive.
 */
package com.netease.nim.uikit.session.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.velsanor.common.commonutils.ImageLoader;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.base.BaseActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.file.FileIcons;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class FileDownloadActivity extends BaseActivity {
    // extras key
    private static final String INTENT_EXTRA_DATA = "INTENT_EXTRA_DATA";
    // view
    private TextView fileNameText;
    // data
    private IMMessage message;
    private Button fileDownloadBtn;
    private ImageView file_icon;
    private TextView file_size;
    private ImageView img_start_video;

    /**
     * The message travels as a serializable extra that onParseIntent casts back to IMMessage;
     * updateUI casts its attachment to FileAttachment, so callers must pass a file message.
     */
    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_DATA, message);
        intent.setClass(context, FileDownloadActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return com.velsanor.talk.R.layout.nim_file_download_activity;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // toolbar
        ToolBarOptions options = new ToolBarOptions();
        setToolBar((Toolbar) findViewById(R.id.mToolbar), options);
        // Order matters: the message must be parsed before updateUI reads its attachment, and the
        // views must be found before updateUI sets the button label.
        onParseIntent();
        findViews();
        updateUI();

        // Registering after the first updateUI means the initial label comes from the stored path,
        // and later changes arrive only through statusObserver.
        registerObservers(true);
    }

    private void onParseIntent() {
        message = (IMMessage) getIntent().getSerializableExtra(INTENT_EXTRA_DATA);
    }

    private void findViews() {
        fileNameText = (TextView) findViewById(R.id.file_name);
        file_icon = (ImageView) findViewById(com.velsanor.talk.R.id.file_icon);
        img_start_video = (ImageView) findViewById(com.velsanor.talk.R.id.img_start_video);
        file_size = (TextView) findViewById(com.velsanor.talk.R.id.file_size);
        // download
        fileDownloadBtn = (Button) findViewById(R.id.download_btn);
        fileDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is re-checked on every click, so after a download finishes the same
                // button opens the file instead of downloading again.
                if (isOriginDataHasDownloaded(message)) { // open it
                    openFile(FileDownloadActivity.this, new File(((FileAttachment) message.getAttachment()).getPath()));
                } else { // download it
                    downloadFile();
                }
            }
        });
    }

    private void updateUI() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        if (attachment != null) {
            if (fileNameText != null)
                fileNameText.setText(attachment.getDisplayName());
        }
        if (isOriginDataHasDownloaded(message)) {
            onDownloadSuccess();
        } else {
            onDownloadFailed();
        }

        // disposeFileType turns the display name into a value that is either compared with the
        // VIDEO and PICTURE markers or used directly as a drawable resource id for the icon.
        int i = FileIcons.disposeFileType(attachment.getDisplayName());
        if (file_icon != null) {
            // -1001: 图片, -1002: 视频，显示预览图；其他类型显示对应图标
            if (i == FileIcons.VIDEO || i == FileIcons.PICTURE) {
                // The preview source falls back from local file to thumbnail to remote URL; for
                // example, a picture that has not been downloaded but has a thumbnail shows the
                // thumbnail.
                String path = "";
                if (!TextUtils.isEmpty(attachment.getPath())) {
                    path = attachment.getPath();
                } else if (!TextUtils.isEmpty(attachment.getThumbPath())) {
                    path = attachment.getThumbPath();
                } else {
                    path = attachment.getUrl();
                }
                ImageLoader.display(AppApplication.getInstance(), file_icon, path);
            } else {
                file_icon.setImageResource(i);
            }
        }
        if (img_start_video != null) {
            // The play overlay is shown only for videos and hidden for every other type.
            img_start_video.setVisibility(i == FileIcons.VIDEO ? View.VISIBLE : View.GONE);
        }

        if (file_size != null) {
            file_size.setText(String.format("文件大小：%1s", FileUtil.formatFileSize(attachment.getSize())));
        }
    }

    // 下载成功
    private void onDownloadSuccess() {
        fileDownloadBtn.setText("使用其他应用打开");
    }

    // 下载失败
    private void onDownloadFailed() {
        fileDownloadBtn.setText("下载");
    }

    private void downloadFile() {
        // The progress dialog stays up until statusObserver sees this message reach transferred or
        // fail.
        DialogMaker.showProgressDialog(this, "下载中...");
        NIMClient.getService(MsgService.class).downloadAttachment(message, false);
    }

    /**
     * Downloaded means the message is non-null, its attachment is a FileAttachment, and that
     * attachment's local path is non-empty.
     */
    private boolean isOriginDataHasDownloaded(IMMessage message) {
        return message != null && (message.getAttachment() instanceof FileAttachment)
                && !TextUtils.isEmpty(((FileAttachment) message.getAttachment()).getPath());
    }

    /**
     * 下载状态变化
     */
    private Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Status events can arrive for any message, so only events for this screen's message
            // are handled, and none once the activity is finishing.
            if (!message.isTheSame(FileDownloadActivity.this.message) || isFinishing()) {
                return;
            }

            // Success needs both transferred status and a local path; other statuses leave the
            // dialog open and the label unchanged.
            if (message.getAttachStatus() == AttachStatusEnum.transferred &&
                    isOriginDataHasDownloaded(message)) {
                DialogMaker.dismissProgressDialog();
                onDownloadSuccess();
            } else if (message.getAttachStatus() == AttachStatusEnum.fail) {
                DialogMaker.dismissProgressDialog();
                onDownloadFailed();
            }
        }
    };

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        // The same observer instance is used for both calls, so the flag decides whether it is
        // added or removed.
        service.observeMsgStatus(statusObserver, register);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops status callbacks from reaching a destroyed activity.
        registerObservers(false);
    }


    /**
     * On API 24 and later the file is shared as a FileProvider content URI with read permission
     * granted, while older versions pass a plain file URI. No MIME type is set, so the target app
     * is chosen from the URI alone. If no app matches, ActivityNotFoundException is caught and a
     * toast is shown.
     */
    public void openFile(Context context, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 文件未设置Type 此时Type为null调用startActivity必须要捕获异常,否则有导致程序崩溃的可能
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context, "com.velsanor.talk.fileProvider", file);
                intent.setData(contentUri);
            } else {
                intent.setData(Uri.fromFile(file));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
            Intent.createChooser(intent, "请选择对应的软件打开文件！");
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("无法打开文件，请先下载相关软件！");
        }
    }

}
