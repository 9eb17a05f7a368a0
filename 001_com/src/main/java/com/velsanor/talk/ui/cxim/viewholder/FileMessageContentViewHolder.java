/*
 * Shows a chat message as a file row and opens or downloads that file when the row is tapped; the
 * message content is a JSON object with fileName, localPath, remotePath and fileSize. onBind
 * parses the JSON and picks either the size text or a failure icon from localPath and the message
 * status. initDisplay then mirrors margins, gravity and background by message direction and loads
 * the icon or thumbnail. onItemClick finds the file on disk and passes it to openFile, or to
 * downLoadFile, which opens it once the download ends. The bound message and the alertButton,
 * errorLinearLayout and progressBar views come from the superclass and are shared by all these
 * methods.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.FileUtils;
import com.velsanor.common.util.ImageLoader2;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.utils.AnimationHelper;
import com.velsanor.talk.utils.DownloadUtils;
import com.velsanor.talk.utils.FileIconUtil;
import com.velsanor.talk.widget.message.annotation.MessageItemLayout;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.file.FileIcons;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields below are assigned by FileMessageContentViewHolder_ViewBinding and set back to
 * null by its unbind.
 */
@MessageItemLayout
public class FileMessageContentViewHolder extends MediaMessageContentViewHolder {

    /**
     * Dimension resources are read once per holder, in pixels; getDimension returns a float that
     * the cast truncates, so 20.7 px becomes 20. px_20 offsets the progress bar and status text,
     * and px_27 sets the side margin of alertButton.
     */
    private int px_20 = (int)  AppApplication.getInstance().getResources().getDimension(R.dimen.x20);
    private int px_27 = (int)  AppApplication.getInstance().getResources().getDimension(R.dimen.x27);

    /**
     * Top margin given to alertButton in initDisplay.
     */
    private int px_y_85 = (int)  AppApplication.getInstance().getResources().getDimension(R.dimen.y85);

    /**
     * Status text colours: _ff0707 is used only for the failure text in refreshStatus, and _86858a
     * for every other status text.
     */
    private int _ff0707 = AppApplication.getInstance().getResources().getColor(R.color._ff0707);
    private int _86858a = AppApplication.getInstance().getResources().getColor(R.color._86858a);

    @BindView(R.id.img_start_video)
    ImageView imgStartVideo;
    @BindView(R.id.fileIconImageView)
    ImageView fileIcon;
    @BindView(R.id.fileNameTextView)
    TextView fileNameLabel;
    /**
     * Shows the formatted file size; onBind hides it for status 1 when no localPath is set.
     */
    @BindView(R.id.fileSizeTextView)
    TextView fileStatusLabel;//文件状态
    @BindView(R.id.message_item_file_transfer_progress_bar)
    ProgressBar mProgressBar;//文件传输进度条
    @BindView(R.id.txt_nim_file_status)
    TextView txt_nim_file_status;//文件传输状态

    @BindView(R.id.message_item_file_detail_layout)
    RelativeLayout  message_item_file_detail_layout;

    public FileMessageContentViewHolder(@NonNull ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    /**
     * super.onBind runs first and the status views are set next; initDisplay and the icon call
     * come after both branches, so they run whatever the status is.
     */
    @Override
    protected void onBind(QueryMessageBean message) {
        super.onBind(message);
        // Content that is not valid JSON falls into the catch below and skips the rest of the
        // binding, so a recycled holder keeps the views of its previous message.
        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            String localPath = jsonObject.optString("localPath");
            // A non-empty localPath means only the size is shown; optString returns an empty
            // result for a missing key, which sends such messages to the status switch.
            if (!TextUtils.isEmpty(localPath)) {
                loadImageView(jsonObject);
            } else {
                // Statuses 0 and 2 show the same failed icon on alertButton, status 1 hides the
                // size and progress views, and any other value leaves the views as they are.
                switch (message.getStatus()) {
                    case 1:
                        fileStatusLabel.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        break;
                    case 0:
                        //发送失败
                        alertButton.setVisibility(View.VISIBLE);
                        alertButton.setImageResource(R.drawable.nim_ic_failed);
                        break;
                    case 2:
                        alertButton.setVisibility(View.VISIBLE);
                        alertButton.setImageResource(R.drawable.nim_ic_failed);
                        break;
                    default:
                        break;
                }
            }
            initDisplay(jsonObject);
            // Runs after initDisplay, so fileIcon also gets a resource that FileIconUtil picks
            // from the file name.
            fileIcon.setImageResource(FileIconUtil.getFileIconResource(jsonObject.optString("fileName")));



        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * The content JSON is parsed again here because the holder keeps only the message, not the
     * parsed object.
     */
    @Override
    protected void onItemClick() {
        super.onItemClick();
        try {
            JSONObject msgFileBean = new JSONObject(message.getContent());
            int disposeFileType = FileIcons.disposeFileType(msgFileBean.optString("fileName"));

            String localPath = msgFileBean.optString("localPath");
            String remotePath = msgFileBean.optString("remotePath");


            File file;
            // Without a usable localPath the file is looked for by its bare name in a
            // subdirectory of the download directory keyed by remotePath, so messages with the
            // same fileName but different remote files resolve to different files.
            if (FileUtils.isFileExists(localPath)) {
                file = new File(localPath);
            } else {
                // Wrapping fileName in a File and calling getName keeps only the last path
                // segment, so a name such as "a/b.pdf" maps to "b.pdf" in that subdirectory.
                file = new File(new File(AppConfig.fileDownloadDir, String.valueOf(remotePath.hashCode())), new File(msgFileBean.optString("fileName")).getName());
                // Creates the folder keyed by remotePath so the download can write into it;
                // String.hashCode can be negative, so a hash of -4711 gives
                // fileDownloadDir/-4711/report.pdf.
                file.getParentFile().mkdirs();
            }

            // A file downloaded by an earlier tap sits at the same computed path, so a second tap
            // opens it instead of downloading it again.
            if (file.exists()) {
                openFile(fragment.getActivity(), file);
            } else {
                //如果文件不存在，则需要下载文件
                downLoadFile(remotePath, file);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * DownloadUtils receives the target folder and the file name separately; on success the result
     * is renamed to the target file and opened, and on failure only a toast is shown.
     */
    private void downLoadFile(String fileUrl, File file) {
        DownloadUtils.downloadFile(fileUrl, file.getParent(), file.getName(),
                new DownloadUtils.DownloadListener() {
                    @Override
                    public void onProgress(int progress) {
                    }
                    @Override
                    public void onDownloaded(File result) {
                        result.renameTo(file);
                        // fragment.getActivity() can be null if the fragment is detached before
                        // the download ends; the file is then left unopened.
                        Context context = fragment.getActivity();
                        if (context == null) {
                            return;
                        }
                        openFile(context, result);
                    }

                    @Override
                    public void onFail() {
                        ToastUtils.showToast("下载失败!");
                    }
                });
    }

    /**
     * Direction 0 gives the progress bar and status text margins of (px_20, top, 0, 0) with right
     * gravity; any other direction gives (0, top, px_20, 0) with left gravity. The bottom margin
     * is reset to 0 in both cases.
     */
    private void initDisplay(JSONObject jsonObject) {

        if(mProgressBar!=null){
            LinearLayout.LayoutParams layoutParams=null;
            // Margins change only when the parent is a LinearLayout, because only then are the
            // params LinearLayout.LayoutParams; otherwise the view keeps its layout.
            if(mProgressBar.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                layoutParams = (LinearLayout.LayoutParams) mProgressBar.getLayoutParams();
            }
            if(layoutParams!=null){
                layoutParams.setMargins(message.getDirection()==0 ? px_20 : 0,layoutParams.topMargin,message.getDirection() ==0 ? 0 : px_20,0);
                mProgressBar.setLayoutParams(layoutParams);
            }
        }


        if(txt_nim_file_status!=null){
            LinearLayout.LayoutParams layoutParams=null;
            if(txt_nim_file_status.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                layoutParams = (LinearLayout.LayoutParams) txt_nim_file_status.getLayoutParams();
            }
            if(layoutParams!=null){
                layoutParams.setMargins(message.getDirection()==0 ? px_20 : 0,layoutParams.topMargin,message.getDirection() ==0 ? 0 : px_20,0);

                txt_nim_file_status.setLayoutParams(layoutParams);

                txt_nim_file_status.setGravity(message.getDirection()==0 ? Gravity.RIGHT : Gravity.LEFT);
            }
        }

        // alertButton is pinned to the top with a px_y_85 top margin. Only one side gets px_27,
        // the left for direction 0 and the right otherwise; the other side and the bottom keep
        // their current margins.
        if(alertButton!=null){
            LinearLayout.LayoutParams layoutParams=null;
            if(alertButton.getLayoutParams() instanceof LinearLayout.LayoutParams)
                layoutParams = (LinearLayout.LayoutParams) alertButton.getLayoutParams();
            if(layoutParams!=null){
                layoutParams.gravity = Gravity.TOP;
                layoutParams.setMargins(message.getDirection()==0 ? px_27 : layoutParams.leftMargin,px_y_85,message.getDirection() ==0 ? layoutParams.rightMargin : px_27,layoutParams.bottomMargin);
                alertButton.setLayoutParams(layoutParams);
            }
        }

        // Type codes -1002 and -1001 load a thumbnail from an address; every other code is passed
        // to loadResourceThumbnail as it is.
        int disposeFileType = FileIcons.disposeFileType(jsonObject.optString("fileName"));

        if (disposeFileType==-1002 || disposeFileType==-1001) {//这两类文件按地址加载缩略图，优先使用远程地址
            String localPath = jsonObject.optString("localPath");
            String remotePath = jsonObject.optString("remotePath");

            // remotePath wins when both paths are set, and localPath is used only when remotePath
            // is empty.
            if(TextUtils.isEmpty(remotePath) && !TextUtils.isEmpty(localPath))
                remotePath = localPath;
            ImageLoader2.loadUrlThumbnail(AppApplication.getInstance(), fileIcon, remotePath);
        }else{
            ImageLoader2.loadResourceThumbnail(AppApplication.getInstance(), fileIcon, disposeFileType);
        }

        fileNameLabel.setText(jsonObject.optString("fileName"));

        // imgStartVideo shows only for code -1002 and is hidden for every other type, including
        // -1001.
        if(imgStartVideo!=null)
            imgStartVideo.setVisibility(disposeFileType==-1002?View.VISIBLE:View.GONE);

        // The background switches between the left and right drawables by direction.
        if(message_item_file_detail_layout!=null)
            message_item_file_detail_layout.setBackgroundResource(message.getDirection() ==0 ? R.drawable.nim_file_message_left_white_bg : R.drawable.nim_file_message_right_white_bg);
    }

    //显示文件大小
    private void loadImageView(JSONObject jsonObject) {
        fileStatusLabel.setVisibility(View.VISIBLE);//显示文件大小
        StringBuilder sb = new StringBuilder();
        sb.append(FileUtil.formatFileSize(jsonObject.optInt("fileSize")));
        fileStatusLabel.setText(sb.toString());
    }

    /**
     * 更新文件传输状态
     */
    private void updateFileStatusLabel(JSONObject jsonObject ) {

        if (fileStatusLabel != null) {
            fileStatusLabel.setVisibility(View.VISIBLE);//显示文件大小
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);//隐藏文件传输进度条
        }
        StringBuilder builder = new StringBuilder();
        builder.append(FileUtil.formatFileSize(jsonObject.optInt("fileSize")));
        if (fileStatusLabel != null) {
            fileStatusLabel.setText(builder.toString());
        }

        if(message.getDirection()==0){
            if(message.getIsDownloaded()==1) {
                // Clearing the tag and the animation stops a rotation that refreshStatus started
                // for sending. refreshStatus starts the rotation only while the tag is null, so
                // this also lets a later send start it again.
                if (alertButton != null) {
                    //已下载
                    /**
                     * 将显示文件状态view 设置为 "nim_ic_file_success"  文件传输完成状态
                     */
                    alertButton.setTag(null);
                    alertButton.clearAnimation();
                    alertButton.setImageResource(R.drawable.nim_ic_file_success);
                    alertButton.setEnabled(false);
                }
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }else{
                if (alertButton != null) {
                    //未下载
                    /**
                     * 将显示文件状态view 设置为 "nim_ic_file_download"  文件准备下载状态
                     */
                    alertButton.setTag(null);
                    alertButton.clearAnimation();
                    alertButton.setImageResource(R.drawable.nim_ic_file_download);
                    alertButton.setEnabled(true);
                }
            }

            // The text resource is chosen by the same getIsDownloaded flag as the icon.
            if(txt_nim_file_status!=null) {
                txt_nim_file_status.setText(AppApplication.getInstance().getString(message.getIsDownloaded() == 1 ? R.string.file_transfer_state_downloaded : R.string.file_transfer_state_undownload));
                txt_nim_file_status.setTextColor(_86858a);
            }
        }else{

            if(alertButton!=null){
                alertButton.setTag(null);
                alertButton.clearAnimation();
                alertButton.setImageResource(R.drawable.nim_ic_file_success);
                alertButton.setEnabled(false);
            }

            if(txt_nim_file_status!=null) {
                txt_nim_file_status.setText("文件已发送");
                txt_nim_file_status.setTextColor(_86858a);
            }
        }


    }

    /**
     * 刷新文件传输
     */
    private void refreshStatus(JSONObject jsonObject) {
        //文件状态刷新
        String localPath = jsonObject.optString("localPath");
        // When localPath is empty, the icon, progress bar and status text come from the message
        // status and direction; with a localPath only the success icon is set. errorLinearLayout
        // is made visible first, and progressBar, a superclass view separate from mProgressBar, is
        // hidden at the end in every case.
        errorLinearLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(localPath)) {
            switch (message.getStatus()) {

                // Status 0 shows an enabled failed icon and red _ff0707 text, whose wording
                // depends on the direction.
                case 0:
                    //传输失败
                    if (alertButton != null) {
                        alertButton.setVisibility(View.VISIBLE);
                        alertButton.setTag(null);
                        alertButton.clearAnimation();
                        alertButton.setImageResource(R.drawable.nim_ic_failed);
                        alertButton.setEnabled(true);
                    }
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);

                    if(txt_nim_file_status!=null) {
                        txt_nim_file_status.setText(message.getDirection() == 0 ? "下载失败" : "发送失败");
                        txt_nim_file_status.setTextColor(_ff0707);
                    }
                    break;
                // Status 2 shows the downloading icon and progress bar for direction 0, and the
                // sending icon for other directions.
                case 2:
                    //传输中
                    alertButton.setVisibility(View.VISIBLE);
                    if(message.getDirection()==0){
                        if (alertButton != null) {
                            alertButton.setTag(null);
                            alertButton.clearAnimation();
                            alertButton.setImageResource(R.drawable.nim_ic_file_downloading);
                            alertButton.setEnabled(true);
                        }
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }

                        if(txt_nim_file_status!=null) {
                            txt_nim_file_status.setText("文件下载中");
                            txt_nim_file_status.setTextColor(_86858a);
                        }
                    }else {
                        if(alertButton!=null) {
                            // The "sending" tag marks a running rotation, so repeated refreshes
                            // during one send call AnimationHelper.startRotation only once.
                            // Branches that call setTag(null) let a later send start it again.
                            if (alertButton.getTag() == null) {
                                alertButton.setTag("sending");
                                alertButton.setImageResource(R.drawable.nim_ic_file_sending);
                                alertButton.setEnabled(false);
                                AnimationHelper.startRotation(alertButton);
                            }
                        }

                        if(txt_nim_file_status!=null) {
                            txt_nim_file_status.setText("文件发送中");
                            txt_nim_file_status.setTextColor(_86858a);
                        }
                    }
                    break;
                // Any other status uses the same icon rules as updateFileStatusLabel for both
                // directions.
                default:
                    if(message.getDirection()==0){
                        if(message.getIsDownloaded() == 1) {//已下载
                            if (alertButton != null) {
                                alertButton.setTag(null);
                                alertButton.clearAnimation();
                                alertButton.setImageResource(R.drawable.nim_ic_file_success);
                                alertButton.setEnabled(false);
                            }
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        }else{//未下载
                            if (alertButton != null) {
                                alertButton.setTag(null);
                                alertButton.clearAnimation();
                                alertButton.setImageResource(R.drawable.nim_ic_file_download);
                                alertButton.setEnabled(true);
                            }
                        }

                        if(txt_nim_file_status!=null) {
                            txt_nim_file_status.setText(message.getIsDownloaded() == 1 ? "文件已下载" : "文件未下载");
                            txt_nim_file_status.setTextColor(_86858a);
                        }
                    }else{
                        /**
                         * 将显示文件状态view 设置为 "nim_ic_file_success"  文件传输完成状态
                         */

                        if(alertButton!=null) {
                            alertButton.setTag(null);
                            alertButton.clearAnimation();
                            alertButton.setImageResource(R.drawable.nim_ic_file_success);
                            alertButton.setEnabled(false);
                        }

                        if(txt_nim_file_status!=null) {
                            txt_nim_file_status.setText("文件已发送");
                            txt_nim_file_status.setTextColor(_86858a);
                        }
                    }
                    break;
            }
        } else {
            /**
             * 将显示文件状态view 设置为 "nim_ic_file_success"  文件传输完成状态
             */
            alertButton.setVisibility(View.VISIBLE);
            alertButton.setImageResource(R.drawable.nim_ic_file_success);
        }
        //隐藏文件传输进度条
        progressBar.setVisibility(View.GONE);
    }


    public void openFile(Context context, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces all flags, so each branch ends up with exactly one flag.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = androidx.core.content.FileProvider.getUriForFile(context, "com.velsanor.talk.fileProvider", file);
                intent.setData(uri);
            } else {
                intent.setData(Uri.fromFile(file));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            Intent chooserIntent = Intent.createChooser(intent, "请选择对应的软件打开文件！");
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("无法打开文件，请先下载相关软件！");
        }
    }

}
