/*
 * Binds one shared team file per row. Each row shows a selection checkbox, a thumbnail or
 * file-type icon, the file name, a download mark, and a line with size, sharer name, time and 共享.
 * The download mark is set when the NIM message with the item's msgid has a local FileAttachment
 * path. Otherwise it is set when a file with the same name and exact size is in the saveFile
 * folder on external storage. The sharer name is the team nickname, then the cached user name,
 * then a remote lookup. bMulitSelect and mSelectedData are public and read on every bind, so
 * changes show after the next refresh.
 */
package com.velsanor.talk.ui.team.adapter;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.common.commonutils.ImageLoader;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.ui.team.bean.TeamShareFileEssenceBean;
import com.velsanor.talk.utils.TimeFormatUtil;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.file.FileIcons;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TeamShareFileAdapter extends BaseQuickAdapter<TeamShareFileEssenceBean.ResultDataBean.ListBean, BaseViewHolder> {

    /**
     * Read in convert. When false the checkbox is hidden, but its checked state is still set from
     * mSelectedData.
     */
    public boolean bMulitSelect;//多选
    /**
     * The constructor stores the caller's list reference, so that list decides which rows are
     * checked; membership is tested with ListBean's equals.
     */
    public List<TeamShareFileEssenceBean.ResultDataBean.ListBean> mSelectedData;


    public TeamShareFileAdapter(int layoutResId, List<TeamShareFileEssenceBean.ResultDataBean.ListBean> data, List<TeamShareFileEssenceBean.ResultDataBean.ListBean> mSelectedData) {
        super(layoutResId, data);
        this.mSelectedData = mSelectedData;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamShareFileEssenceBean.ResultDataBean.ListBean item) {
        CheckBox id_if_select = helper.getView(R.id.ckb_if_select);
        final ImageView iv_if_icon = helper.getView(R.id.iv_if_icon);
        final ImageView img_if_video_start = helper.getView(R.id.img_if_video_start);
        TextView tv_if_name = helper.getView(R.id.tv_if_name);
        final TextView tv_data_info = helper.getView(R.id.tv_data_info);
        final ImageView iv_down_load_press = helper.getView(R.id.iv_down_load_press);
        int type = item.getType();
        id_if_select.setVisibility(bMulitSelect ? View.VISIBLE : View.GONE);
        // Both branches set the checked state because rows are recycled and would otherwise keep
        // the previous item's state.
        if (mSelectedData != null && !mSelectedData.isEmpty() && mSelectedData.contains(item)) {
            id_if_select.setChecked(true);
        } else {
            id_if_select.setChecked(false);
        }


        //加载缩略图
        if (type == 2) {
            // Types 2 and 4 both load the thumbnail, falling back to the file url when it is
            // empty; only type 4 shows the play overlay.
            img_if_video_start.setVisibility(View.GONE);
            ImageLoader.displayImage(AppApplication.getInstance(), iv_if_icon, !TextUtils.isEmpty(item.getThumbnail()) ? item.getThumbnail() : item.getFileurl());
        } else if (type == 4) {
            img_if_video_start.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(AppApplication.getInstance(), iv_if_icon, !TextUtils.isEmpty(item.getThumbnail()) ? item.getThumbnail() : item.getFileurl());
        } else {
            img_if_video_start.setVisibility(View.GONE);
            // For other types the icon comes from the file name. When FileIcons returns -1001 or
            // -1002, the thumbnail or url is loaded as for type 2.
            int iconResId = FileIcons.disposeFileType(item.getFilename());
            if (iconResId == -1001 || iconResId == -1002) {
                ImageLoader.displayImage(AppApplication.getInstance(), iv_if_icon, !TextUtils.isEmpty(item.getThumbnail()) ? item.getThumbnail() : item.getFileurl());
            } else {
                ImageLoader.displayResource(AppApplication.getInstance(), iv_if_icon, iconResId);
            }
        }

        // Blocking local query for the message with this item's msgid. No result means the NIM
        // store has no record, so only the saveFile folder is checked.
        List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(Arrays.asList(item.getMsgid()));
        String s = "convert: " + (messages == null) + (messages != null && messages.isEmpty()) + " ::" + helper.getAdapterPosition();
        if (messages == null || messages.isEmpty()) {
            // The folder is created if missing. listFiles can return null, for example when the
            // path is not a readable directory, and that is treated as an empty folder.
            String root = Environment.getExternalStorageDirectory().toString() + File.separator + "saveFile";
            File mContainerFolder = new File(root);
            if (!mContainerFolder.exists()) {
                mContainerFolder.mkdirs();
            }
            File[] files = mContainerFolder.listFiles();
            if (files == null) {
                files = new File[0];
            }
            iv_down_load_press.setImageResource(0);
            // The mark is cleared first and on each non-matching file, and set on a match before the loop
            // breaks, so the last state wins; with an empty folder the mark stays cleared.
            for (File file : files) {
                if (TextUtils.equals(file.getName(), item.getFilename()) && (file.length() == item.getFilesize())) {
                    iv_down_load_press.setImageResource(R.drawable.nim_ic_file_success);
                    s = "convert: 文件已下载111：" + helper.getAdapterPosition();
                    break;
                }
                iv_down_load_press.setImageResource(0);
                s = "convert: 文件未下载111：" + helper.getAdapterPosition();
            }
        } else {
            IMMessage message = messages.get(0);
            // The attachment is cast to FileAttachment. An empty local path means the SDK holds no
            // copy, so the saveFile folder is searched the same way as above.
            if (TextUtils.isEmpty(((FileAttachment) message.getAttachment()).getPath())) {
                String root = Environment.getExternalStorageDirectory().toString() + File.separator + "saveFile";
                File mContainerFolder = new File(root);
                if (!mContainerFolder.exists()) {
                    mContainerFolder.mkdirs();
                }
                File[] files = mContainerFolder.listFiles();
                if (files == null) {
                    files = new File[0];
                }
                iv_down_load_press.setImageResource(0);
                for (File file : files) {
                    if (TextUtils.equals(file.getName(), item.getFilename()) && (file.length() == item.getFilesize())) {
                        iv_down_load_press.setImageResource(R.drawable.nim_ic_file_success);

                        s = "convert: 文件已下载222：" + helper.getAdapterPosition();
                        break;
                    }
                    iv_down_load_press.setImageResource(0);
                    s = "convert: 文件未下载222：" + helper.getAdapterPosition();
                }
            } else {
                // Any non-empty attachment path marks the row as downloaded.
                iv_down_load_press.setImageResource(R.drawable.nim_ic_file_success);
                s = "convert: 网易云附件已下载222：" + helper.getAdapterPosition();
            }
        }


        tv_if_name.setText(item.getFilename());

        // The item is stored as the tag so the remote callback below can tell whether this view
        // still shows it.
        tv_data_info.setTag(item);
        // Name order: the team nickname in this team, then the cached NIM user name, then a remote
        // fetch.
        TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(item.getTid(), item.getAccid());
        if (teamMember == null || TextUtils.isEmpty(teamMember.getTeamNick())) {
            //显示用户nickName
            UserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(item.getAccid());
            if (userInfo == null) {
                // The remote result arrives later; it is dropped when the row has been reused for
                // another item by then.
                tv_data_info.setText("");
                NimUserInfoCache.getInstance().getUserInfoFromRemote(item.getAccid(), new RequestCallback<NimUserInfo>() {
                    @Override
                    public void onSuccess(NimUserInfo param) {
                        if (tv_data_info.getTag() != item) {
                            return;
                        }
                        // The text is the formatted size, a dot, the sharer name, a space, the
                        // formatted creation time and 共享.
                        tv_data_info.setText(FileUtil.formatFileSize(item.getFilesize()) + "." + param.getName() + " " + TimeFormatUtil.formatTime(item.getCreatetime()) + " 共享");
                    }

                    @Override
                    public void onFailed(int code) {
                        // On failure a toast shows the error code or exception, and the info line
                        // stays empty.
                        ToastUtils.show("getUserInfoFromRemote failed:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtils.show("getUserInfoFromRemote exception:" + exception);
                    }
                });
            } else {
                tv_data_info.setText(FileUtil.formatFileSize(item.getFilesize()) + "." + userInfo.getName() + " " + TimeFormatUtil.formatTime(item.getCreatetime()) + " 共享");
            }
        } else {
            tv_data_info.setText(FileUtil.formatFileSize(item.getFilesize()) + "." + teamMember.getTeamNick() + " " + TimeFormatUtil.formatTime(item.getCreatetime()) + " 共享");
        }

    }
}
