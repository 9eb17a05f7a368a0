/*
 * Renders a chat message carrying a file attachment as a card with an icon or thumbnail, the
 * display name, the formatted size, a status line and an alert button whose icon and enabled state
 * show the transfer state. bindContentView calls initDisplay for the side-dependent layout, icon
 * and background, then either shows just the size (a local path exists) or picks a status from the
 * attachment status through updateFileStatusLabel. setStatus separately maps the message status
 * onto the same alert button and status text, so both paths write these views. The "sending" tag
 * on alertButton marks a rotation animation that is already running, and onItemClick opens a
 * viewer chosen by file type.
 */
package com.netease.nim.uikit.session.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsanor.common.commonutils.ImageLoader;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.utils.AnimationHelper;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.file.FileIcons;
import com.netease.nim.uikit.session.activity.FileDownloadActivity;
import com.netease.nim.uikit.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.session.activity.WatchVideoActivity;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

public class MsgViewHolderFile extends MsgViewHolderBase {
    private ImageView fileIcon;
    private ImageView imgStartVideo;
    private TextView fileNameLabel;
    private TextView fileStatusLabel;
    private TextView txt_nim_file_status;
    private RelativeLayout message_item_file_detail_layout;
    private ProgressBar mProgressBar;
    private FileAttachment msgAttachment;
    /**
     * Pixel sizes and colours are read from application resources once per holder instance; px_20
     * is the side margin of the progress bar and status text, px_27 and px_y_85 place the alert
     * button.
     */
    private int px_20 = (int) AppApplication.getInstance().getResources().getDimension(R.dimen.x20);
    private int px_27 = (int) AppApplication.getInstance().getResources().getDimension(R.dimen.x27);
    private int px_y_85 = (int) AppApplication.getInstance().getResources().getDimension(R.dimen.y85);
    /**
     * _ff0707 colours failure text; _86858a colours every other status text.
     */
    private int _ff0707 = AppApplication.getInstance().getResources().getColor(R.color._ff0707);
    private int _86858a = AppApplication.getInstance().getResources().getColor(R.color._86858a);

    public MsgViewHolderFile(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return com.velsanor.talk.R.layout.nim_message_item_file;
    }

    @Override
    public void inflateContentView() {
        // Views come from the app's R rather than the uikit R; later code null-checks several of
        // them before use.
        fileIcon = (ImageView) view.findViewById(com.velsanor.talk.R.id.message_item_file_icon_image);
        imgStartVideo = (ImageView) view.findViewById(com.velsanor.talk.R.id.img_start_video);
        fileNameLabel = (TextView) view.findViewById(com.velsanor.talk.R.id.message_item_file_name_label);
        fileStatusLabel = (TextView) view.findViewById(com.velsanor.talk.R.id.message_item_file_status_label);
        txt_nim_file_status = (TextView) view.findViewById(com.velsanor.talk.R.id.txt_nim_file_status);
        mProgressBar = (ProgressBar) view.findViewById(com.velsanor.talk.R.id.message_item_file_transfer_progress_bar);
        message_item_file_detail_layout = (RelativeLayout) view.findViewById(com.velsanor.talk.R.id.message_item_file_detail_layout);
    }

    @Override
    public void bindContentView() {
        // The cast requires a FileAttachment, otherwise a ClassCastException is thrown;
        // msgAttachment is replaced on every bind, so it always matches the current message.
        msgAttachment = (FileAttachment) message.getAttachment();
        String path = msgAttachment.getPath();

        initDisplay();

        // With a local path only the size label is filled in and the attachment-status switch is
        // skipped, leaving the alert button to setStatus.
        if (!TextUtils.isEmpty(path)) {
            loadImageView();
        } else {
            AttachStatusEnum status = message.getAttachStatus();
            switch (status) {
                // def, fail and transferred all share updateFileStatusLabel; only transferring
                // swaps the size label for the progress bar.
                case def:
                    updateFileStatusLabel();
                    break;
                case fail:
                    updateFileStatusLabel();
                    break;
                case transferred:
                    updateFileStatusLabel();
                    break;
                case transferring:
                    fileStatusLabel.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    float progress = getMsgAdapter().getProgress(message);
                    // The progress fraction becomes a percentage by truncation, e.g. 0.375 gives
                    // 37.
                    int percent = (int) (progress * 100);
                    mProgressBar.setProgress(percent);
                    break;
            }
        }
    }

    private void initDisplay() {
        // The base class's own progress bar is hidden because this card draws mProgressBar
        // instead.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (mProgressBar != null) {
            // Margins are changed only when the parent supplies LinearLayout params; with any
            // other params the view is left as it is.
            LinearLayout.LayoutParams layoutParams = mProgressBar.getLayoutParams() instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) mProgressBar.getLayoutParams() : null;
            if (layoutParams != null) {
                // Received messages get px_20 on the left and 0 on the right, sent ones the
                // reverse; the bottom margin is forced to 0 and the top kept.
                layoutParams.setMargins(isReceivedMessage() ? px_20 : 0, layoutParams.topMargin, isReceivedMessage() ? 0 : px_20, 0);
                mProgressBar.setLayoutParams(layoutParams);
            }
        }
        if (txt_nim_file_status != null) {
            LinearLayout.LayoutParams layoutParams = txt_nim_file_status.getLayoutParams() instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) txt_nim_file_status.getLayoutParams() : null;
            if (layoutParams != null) {
                layoutParams.setMargins(isReceivedMessage() ? px_20 : 0, layoutParams.topMargin, isReceivedMessage() ? 0 : px_20, 0);
                txt_nim_file_status.setLayoutParams(layoutParams);
                // Status text is right-aligned for received messages and left-aligned for sent
                // ones.
                txt_nim_file_status.setGravity(isReceivedMessage() ? Gravity.RIGHT : Gravity.LEFT);
            }
        }
        if (alertButton != null) {
            LinearLayout.LayoutParams layoutParams = alertButton.getLayoutParams() instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) alertButton.getLayoutParams() : null;
            if (layoutParams != null) {
                layoutParams.gravity = Gravity.TOP;
                // The alert button is pinned to the top and pushed down by px_y_85; the px_27
                // margin goes on the left for received messages and on the right for sent ones,
                // keeping the other side's margin.
                layoutParams.setMargins(isReceivedMessage() ? px_27 : layoutParams.leftMargin, px_y_85, isReceivedMessage() ? layoutParams.rightMargin : px_27, layoutParams.bottomMargin);
                alertButton.setLayoutParams(layoutParams);
            }
        }
        // -1001: image file, -1002: video file
        int fileType = FileIcons.disposeFileType(msgAttachment.getDisplayName());
        if (fileType == FileIcons.PICTURE || fileType == FileIcons.VIDEO) {
            // Preview source in priority order: local path, then thumbnail path, then remote URL.
            String mPath;
            if (!TextUtils.isEmpty(msgAttachment.getPath())) {
                mPath = msgAttachment.getPath();
            } else if (!TextUtils.isEmpty(msgAttachment.getThumbPath())) {
                mPath = msgAttachment.getThumbPath();
            } else {
                mPath = msgAttachment.getUrl();
            }
            ImageLoader.loadFileIcon(AppApplication.getInstance(), fileIcon, mPath);
        } else {
            // Non-media types get a bundled icon selected by fileType.
            ImageLoader.loadResourceIcon(AppApplication.getInstance(), fileIcon, fileType);
        }
        fileNameLabel.setText(msgAttachment.getDisplayName());
        if (imgStartVideo != null) {
            // The play overlay is reset on every bind, so a holder rebound from a video to another
            // file does not keep it.
            imgStartVideo.setVisibility(fileType == FileIcons.VIDEO ? View.VISIBLE : View.GONE);
        }
        if (message_item_file_detail_layout != null) {
            // The card draws its own side-specific background, which is why isShowBubble,
            // leftBackground and rightBackground turn the base bubble off.
            message_item_file_detail_layout.setBackgroundResource(isReceivedMessage() ? R.drawable.nim_file_message_left_white_bg : R.drawable.nim_file_message_right_white_bg);
        }
    }

    private boolean isDownloaded() {
        // Falls back to reading the attachment from the message when called before bindContentView
        // has set msgAttachment; without a FileAttachment an empty path is queried instead.
        if (msgAttachment == null) {
            msgAttachment = (message != null && message.getAttachment() instanceof FileAttachment) ? (FileAttachment) message.getAttachment() : null;
        }
        // Downloaded means a file exists at the attachment's save path, checked on the file system
        // on each call.
        return AttachmentStore.isFileExist(msgAttachment != null ? msgAttachment.getPathForSave() : "");
    }

    private void loadImageView() {
        fileStatusLabel.setVisibility(View.VISIBLE);
        String size = FileUtil.formatFileSize(msgAttachment.getSize());
        fileStatusLabel.setText("" + size);
    }

    @Override
    protected boolean isShowProgress() {
        // Returning false keeps the base class from showing its own progress indicator.
        return false;
    }

    /**
     * 更新文件状态
     */
    private void updateFileStatusLabel() {
        // Expiry comes from the URL's createTime and survivalTime query parameters, both treated
        // as seconds because they are compared with currentTimeMillis divided by 1000; e.g.
        // createTime 1000 and survivalTime 600 mean expired once the clock passes second 1600.
        Uri uri = Uri.parse(msgAttachment.getUrl());
        boolean expired = false;
        if (uri != null) {
            //有效期
            String time = uri.getQueryParameter("createTime");
            String survivalTime = uri.getQueryParameter("survivalTime");
            try {
                if (System.currentTimeMillis() / 1000 > (Long.parseLong(time) + Long.parseLong(survivalTime))) {
                    expired = true;
                    if (alertButton != null) {
                        alertButton.setTag(null);
                        alertButton.clearAnimation();
                        // An expired file shows the failed icon with the button disabled and grey
                        // text, and any sending animation is cleared.
                        alertButton.setImageResource(R.drawable.nim_ic_failed);
                        alertButton.setEnabled(false);
                    }
                    if (txt_nim_file_status != null) {
                        txt_nim_file_status.setText("文件已过期");
                        txt_nim_file_status.setTextColor(_86858a);
                    }
                }
            } catch (NumberFormatException e) {
            }

        }

        if (fileStatusLabel != null) {
            fileStatusLabel.setVisibility(View.VISIBLE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        // The size is shown even for expired files, which is why the early return comes after this
        // step.
        String fileStatus = FileUtil.formatFileSize(msgAttachment.getSize());
        if (fileStatusLabel != null) {
            fileStatusLabel.setText(fileStatus);
        }
        // Returning here keeps the downloaded, undownloaded and sent states below from overwriting
        // the expired text and icon.
        if (expired) {
            return;
        }
        if (isReceivedMessage()) {
            // A received file on disk shows the success icon with the button disabled; otherwise
            // the download icon with the button enabled.
            if (isDownloaded()) {
                if (alertButton != null) {
                    alertButton.setTag(null);
                    alertButton.clearAnimation();
                    alertButton.setImageResource(R.drawable.nim_ic_file_success);
                    alertButton.setEnabled(false);
                }
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            } else {
                if (alertButton != null) {
                    alertButton.setTag(null);
                    alertButton.clearAnimation();
                    alertButton.setImageResource(R.drawable.nim_ic_file_download);
                    alertButton.setEnabled(true);
                }
            }
            if (txt_nim_file_status != null) {
                txt_nim_file_status.setText(AppApplication.getInstance().getString(isDownloaded() ? R.string.file_transfer_state_downloaded : R.string.file_transfer_state_undownload));
                txt_nim_file_status.setTextColor(_86858a);
            }
        } else {
            // For sent messages this path always reports the file as sent.
            if (alertButton != null) {
                alertButton.setTag(null);
                alertButton.clearAnimation();
                alertButton.setImageResource(R.drawable.nim_ic_file_success);
                alertButton.setEnabled(false);
            }
            if (txt_nim_file_status != null) {
                txt_nim_file_status.setText("文件已发送");
                txt_nim_file_status.setTextColor(_86858a);
            }
        }
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected void setStatus() {
        // The alert button is made visible for every status; only the default branch blanks its
        // image.
        MsgStatusEnum status = message.getStatus();
        if (alertButton != null) {
            alertButton.setVisibility(View.VISIBLE);
        }
        switch (status) {
            case sending:
                // A sending status on a received message is shown as a download in progress, with
                // the bar filled from the adapter's fraction as in bindContentView.
                if (isReceivedMessage()) {
                    if (alertButton != null) {
                        alertButton.setTag(null);
                        alertButton.clearAnimation();
                        alertButton.setImageResource(R.drawable.nim_ic_file_downloading);
                        alertButton.setEnabled(true);
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        float progress = getMsgAdapter().getProgress(message);
                        int percent = (int) (progress * 100);
                        mProgressBar.setProgress(percent);
                    }
                    if (txt_nim_file_status != null) {
                        txt_nim_file_status.setText("文件下载中");
                        txt_nim_file_status.setTextColor(_86858a);
                    }
                } else {
                    // The null-tag check starts the rotation only once; every other branch clears
                    // the tag and animation, so the next sending bind starts it again.
                    if (alertButton != null && alertButton.getTag() == null) {
                        alertButton.setTag("sending");
                        alertButton.setImageResource(R.drawable.nim_ic_file_sending);
                        alertButton.setEnabled(false);
                        AnimationHelper.startRotation(alertButton);
                    }
                    if (txt_nim_file_status != null) {
                        txt_nim_file_status.setText("文件发送中");
                        txt_nim_file_status.setTextColor(_86858a);
                    }
                }
                break;
            case fail:
                if (alertButton != null) {
                    alertButton.setTag(null);
                    alertButton.clearAnimation();
                    alertButton.setImageResource(R.drawable.nim_ic_failed);
                    alertButton.setEnabled(true);
                }
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                if (txt_nim_file_status != null) {
                    // Failure text is red and reads as a download or send failure depending on the
                    // message direction, with the button enabled.
                    txt_nim_file_status.setText(isReceivedMessage() ? "下载失败" : "发送失败");
                    txt_nim_file_status.setTextColor(_ff0707);
                }
                break;
            case success:
                // Success mirrors updateFileStatusLabel: received messages show downloaded or
                // undownloaded by checking the save path, sent messages show sent.
                if (isReceivedMessage()) {
                    if (isDownloaded()) {
                        if (alertButton != null) {
                            alertButton.setTag(null);
                            alertButton.clearAnimation();
                            alertButton.setImageResource(R.drawable.nim_ic_file_success);
                            alertButton.setEnabled(false);
                        }
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    } else {
                        if (alertButton != null) {
                            alertButton.setTag(null);
                            alertButton.clearAnimation();
                            alertButton.setImageResource(R.drawable.nim_ic_file_download);
                            alertButton.setEnabled(true);
                        }
                    }
                    if (txt_nim_file_status != null) {
                        txt_nim_file_status.setText(isDownloaded() ? "文件已下载" : "文件未下载");
                        txt_nim_file_status.setTextColor(_86858a);
                    }
                } else {
                    if (alertButton != null) {
                        alertButton.setTag(null);
                        alertButton.clearAnimation();
                        alertButton.setImageResource(R.drawable.nim_ic_file_success);
                        alertButton.setEnabled(false);
                    }
                    if (txt_nim_file_status != null) {
                        txt_nim_file_status.setText("文件已发送");
                        txt_nim_file_status.setTextColor(_86858a);
                    }
                }
                break;
            default:
                // Any other status clears the tag, animation and image resource and disables the
                // button.
                if (alertButton != null) {
                    alertButton.setTag(null);
                    alertButton.clearAnimation();
                    alertButton.setImageResource(0);
                    alertButton.setEnabled(false);
                }
                break;
        }
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    public void onItemClick() {
        // Pictures open the picture viewer, videos the video player, and every other type the
        // download screen, all receiving the whole message.
        int fileType = FileIcons.disposeFileType(msgAttachment.getDisplayName());
        if (fileType == FileIcons.PICTURE) {
            WatchMessagePictureActivity.start(context, message, true);
        } else if (fileType == FileIcons.VIDEO) {
            WatchVideoActivity.start(context, message);
        } else {
            FileDownloadActivity.start(context, message);
        }

    }
}
