/*
 * Renders each group highlight entry as one row, choosing among text, image, video and file
 * layouts. convert loads the sender's avatar and fills the sender name and the "set by" line
 * through getName. It then shows exactly one of the four content containers and re-anchors the
 * time label under it, using margins that depend on the branch. Names and avatars come from the
 * team and user caches first and fall back to asynchronous remote lookups. Taps on the more button
 * go to a listener set with setOnMoreClickListener, avatar taps open the user profile, and a long
 * press on text copies it.
 */
package com.velsanor.talk.ui.team.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.common.commonutils.ImageLoader;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.bean.TeamExpandBean;
import com.velsanor.talk.ui.team.activity.UserDataActivity;
import com.velsanor.talk.ui.team.bean.TeamShareFileEssenceBean;
import com.velsanor.talk.utils.TimeFormatUtil;
import com.google.gson.Gson;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.file.FileIcons;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;

/**
 * 群精华
 */
public class TeamEssenceAdapter extends BaseQuickAdapter<TeamShareFileEssenceBean.ResultDataBean.ListBean, BaseViewHolder> {


    /**
     * Supplied by the constructor; used for image loading, the clipboard service and starting the
     * profile screen.
     */
    private Context mContext;
    /**
     * Pixel sizes resolved once when the adapter is built. x_37 is the time label's right margin.
     * The y values are its top margin: y_11 below expandable text, y_35 below short text, and y_19
     * below image, video or file content.
     */
    private int x_37 = (int) (AppApplication.getInstance().getResources().getDimension(R.dimen.x37));
    private int y_35 = (int) (AppApplication.getInstance().getResources().getDimension(R.dimen.y35));
    private int y_19 = (int) (AppApplication.getInstance().getResources().getDimension(R.dimen.y19));
    private int y_11 = (int) (AppApplication.getInstance().getResources().getDimension(R.dimen.y11));

    /**
     * layoutId goes straight to the base adapter, so that layout must contain every view id looked
     * up in convert.
     */
    public TeamEssenceAdapter(int layoutId, List<TeamShareFileEssenceBean.ResultDataBean.ListBean> data, Context context) {
        super(layoutId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, TeamShareFileEssenceBean.ResultDataBean.ListBean item) {
        //头像
        HeadImageView headImageView = holder.getView(R.id.head_image_view);
        //发送人
        TextView tvSendName = holder.getView(R.id.tv_send_name);
        //发送时间
        TextView tvStartTime = holder.getView(R.id.tv_start_time);
        //更多
        RelativeLayout rlEssenceMore = holder.getView(R.id.rl_more);
        //发送文本框
        RelativeLayout rlTxtIfContent = holder.getView(R.id.rl_txt_if_content);
        //发送文本
        TextView txtIfContent = holder.getView(R.id.txt_if_content);
        //展开
        TextView txtIfcExpand = holder.getView(R.id.txt_ifc_expand);
        //发送视频框
        RelativeLayout rlVideoIfContent = holder.getView(R.id.rl_video_if_content);
        //视频icon
        ImageView imgIfIcon = holder.getView(R.id.img_if_icon);
        //视频开始
        ImageView imgIfVideoStart = holder.getView(R.id.img_if_video_start);
        //图片
        ImageView ivIfImage = holder.getView(R.id.iv_if_image);
        //文件与其他类型
        RelativeLayout rlFileIfContent = holder.getView(R.id.rl_file_if_content);
        //文件名字
        TextView txtIfFileName = holder.getView(R.id.txt_if_file_name);
        //文件图标
        ImageView ivIfFile = holder.getView(R.id.iv_if_file);
        //设置时间
        TextView tvTimeName = holder.getView(R.id.tv_time_name);
        HeadImageView imageView = headImageView;
        // msgtime is the message's own time; the "set by" line uses createtime instead.
        tvStartTime.setText(TimeFormatUtil.formatTime(item.getMsgtime()));

        //处理头像逻辑
        final UserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(item.getMsguser());
        // When the sender isn't cached yet, the avatar loads only after the remote fetch succeeds;
        // a failure shows a toast and leaves the avatar view unchanged.
        if (nimUserInfo == null) {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(item.getMsguser(), new RequestCallback<NimUserInfo>() {
                @Override
                public void onSuccess(NimUserInfo param) {
                    imageView.loadBuddyAvatar(item.getMsguser());

                }

                @Override
                public void onFailed(int code) {
                    ToastUtils.showShort("getUserInfoFromRemote failed:" + code);
                }

                @Override
                public void onException(Throwable exception) {
                    ToastUtils.showShort("getUserInfoFromRemote exception:" + exception);
                }
            });
        } else {
            imageView.loadBuddyAvatar(item.getMsguser());

        }

        // Type 1 writes the plain sender name into tvSendName; the later call with type 2 builds
        // the "set by" line from accid.
        getName(item.getTid(),item.getMsguser(),item,tvSendName,1);

        rlEssenceMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMoreClickListener != null) {
                    // Subtracts header views so the listener gets an index into the data list,
                    // e.g. adapter position 3 with one header gives 2.
                    mOnMoreClickListener.onMoreClick(holder.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });
        //设置时间、设置人
        getName(item.getTid(),item.getAccid(),item,tvTimeName,2);

        //消息内容
        int type = item.getType();
        // The extension is lowercased so the substring checks below also match "PNG" or "Mp4".
        String fileName = FileUtils.getFileExtension(item.getFilename()).toLowerCase();
        // Branches are tried in order: type 1 is always text whatever the file name, then an image
        // extension or type 2, then type 4 or a video extension, and everything else is a file. So
        // a type 4 item named "a.gif" renders as an image. Because matching uses contains, an
        // extension such as "tiff" also counts as an image.
        if (type == 1) {
            //文本
            rlTxtIfContent.setVisibility(View.VISIBLE);
            rlVideoIfContent.setVisibility(View.GONE);
            ivIfImage.setVisibility(View.GONE);
            rlFileIfContent.setVisibility(View.GONE);
            txtIfContent.setText(item.getContent());
            // Deferred with post so the check runs after the TextView has been laid out; before
            // that getLayout can return null.
            txtIfContent.post(new Runnable() {
                @Override
                public void run() {
                    Layout mLayout = txtIfContent.getLayout();
                    if (mLayout != null) {
                        // Checks only the last visible line: a positive ellipsis count means the
                        // text was cut off, so the expand toggle is offered.
                        int ellipsisCount = mLayout.getEllipsisCount(txtIfContent.getLineCount() - 1);
                        if (ellipsisCount > 0) {
                            txtIfcExpand.setVisibility(View.VISIBLE);
                            txtIfcExpand.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The open state read here is the adapter-wide isOpen field.
                                    // Collapsing returns to three lines with the label 全文;
                                    // expanding removes the limit and shows 收起.
                                    if (isOpen) {
                                        txtIfContent.setMaxLines(3);
                                        isOpen = false;
                                        txtIfcExpand.setText("全文");
                                    } else {
                                        txtIfContent.setMaxLines(Integer.MAX_VALUE);
                                        isOpen = true;
                                        txtIfcExpand.setText("收起");
                                    }
                                }
                            });
                            // With the toggle visible, the time label sits closer under the text
                            // block (y_11); the other two branches use y_35.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTimeName
                                    .getLayoutParams();
                            layoutParams.addRule(RelativeLayout.BELOW,R.id.rl_txt_if_content);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.rl_essence_root);
                            layoutParams.rightMargin = x_37;
                            layoutParams.topMargin = y_11;
                            tvTimeName.setLayoutParams(layoutParams);
                        } else {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTimeName
                                    .getLayoutParams();
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_txt_if_content);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.rl_essence_root);
                            layoutParams.rightMargin = x_37;
                            layoutParams.topMargin = y_35;
                            tvTimeName.setLayoutParams(layoutParams);
                            txtIfcExpand.setVisibility(View.GONE);
                        }
                    } else {
                        // No Layout yet: handled like text that fits, with the toggle hidden.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTimeName
                                .getLayoutParams();
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_txt_if_content);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.rl_essence_root);
                        layoutParams.rightMargin = x_37;
                        layoutParams.topMargin = y_35;
                        tvTimeName.setLayoutParams(layoutParams);
                        txtIfcExpand.setVisibility(View.GONE);
                    }
                }
            });

        } else if (fileName.contains("bmp") || fileName.contains("gif") ||
                fileName.contains("jpg") || fileName.contains("pic") ||
                fileName.contains("png") || fileName.contains("tif") ||
                type == 2) {
            //图片
            rlTxtIfContent.setVisibility(View.GONE);
            rlVideoIfContent.setVisibility(View.GONE);
            ivIfImage.setVisibility(View.VISIBLE);
            rlFileIfContent.setVisibility(View.GONE);

            // Prefers the thumbnail URL and falls back to the full file URL when the thumbnail is
            // null or empty.
            ImageLoader.loadUrl(mContext, ivIfImage, !TextUtils.isEmpty(item.getThumbnail()) ? item.getThumbnail() : item.getFileurl());

            // Each branch re-adds BELOW for its own container because the same LayoutParams object
            // is reused across binds; addRule overwrites the earlier anchor for that verb.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTimeName
                    .getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.iv_if_image);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.rl_essence_root);
            layoutParams.rightMargin  = x_37;
            layoutParams.topMargin = y_19;
            tvTimeName.setLayoutParams(layoutParams);
        } else if (type == 4 || fileName.contains("mp4")
                || fileName
                .contains("3gp")) {
            //视频
            rlTxtIfContent.setVisibility(View.GONE);
            rlVideoIfContent.setVisibility(View.VISIBLE);
            ivIfImage.setVisibility(View.GONE);
            rlFileIfContent.setVisibility(View.GONE);

            ImageLoader.loadUrl(mContext,imgIfIcon,!TextUtils.isEmpty(item.getThumbnail()) ? item.getThumbnail() : item.getFileurl() );
            // The play overlay is made visible here; the other branches leave it as it is inside
            // the hidden video container.
            imgIfVideoStart.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTimeName
                    .getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_video_if_content);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.rl_essence_root);
            layoutParams.rightMargin = x_37;
            layoutParams.topMargin = y_19;
            tvTimeName.setLayoutParams(layoutParams);

        } else {
            //文件与其他类型
            rlTxtIfContent.setVisibility(View.GONE);
            rlVideoIfContent.setVisibility(View.GONE);
            ivIfImage.setVisibility(View.GONE);
            rlFileIfContent.setVisibility(View.VISIBLE);
            //设置文件名
            txtIfFileName.setText(item.getFilename());
            // Resolved from the full file name, not from the lowercased extension computed above.
            int fileIcon = FileIcons.disposeFileType(item.getFilename());
            if (fileIcon == -1001 ||fileIcon == -1002) {//未匹配到图标时直接按url加载
                ImageLoader.loadUrl(mContext, ivIfFile, item.getFileurl());
            } else {
                //找到对应图标
                ImageLoader.loadResource(mContext, ivIfFile, fileIcon);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTimeName
                    .getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_file_if_content);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.rl_essence_root);
            layoutParams.rightMargin = x_37;
            layoutParams.topMargin = y_19;
            tvTimeName.setLayoutParams(layoutParams);

        }
        // Opening the profile needs two flags for the current account in this team. isShow1 is set
        // when the account is any non-Normal member type, such as owner or manager. isShow2 is set
        // only when isShow1 is false and the team's extension JSON has flag "1".
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Team team = TeamDataCache.getInstance().getTeamById(item.getTid());
                TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(item.getTid(),
                        NimUIKit.getAccount());

                // A team that isn't cached or has a null extension makes Gson return null, which
                // is then replaced by an empty bean so getFlag can still be read.
                TeamExpandBean teamExpandBean = new Gson()
                        .fromJson(team != null ? team.getExtension() : null, TeamExpandBean.class);

                if (teamExpandBean == null) {
                    teamExpandBean = new TeamExpandBean();
                }

                boolean isShow1 = teamMember != null && teamMember.getType() != TeamMemberType.Normal;
                boolean isShow2 = !isShow1 && TextUtils.equals("1", teamExpandBean.getFlag());
                UserDataActivity.startAction(mContext, item.getMsguser(), "群聊", isShow1, isShow2);
            }
        });
        // Copies the raw content to the clipboard and returns true, which consumes the long press
        // so no click follows.
        txtIfContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb=  (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(item.getContent());
                ToastUtils.showShort("已复制至剪贴板");
                return true;
            }
        });
    }


    /**
     * Fills tv with a member's name. Type 1 gives the name alone; any other type gives the
     * formatted createtime, then "由 ", the name and "设置". It prefers the team nickname, then the
     * cached user name, and otherwise clears the text and fetches the user remotely. Example: team
     * nick "A" with type 2 gives the formatted createtime followed by "由 A设置".
     */
    private void getName(String tid,String account, TeamShareFileEssenceBean.ResultDataBean.ListBean item,TextView tv, int type){
        // Tagging the view with this item lets the remote callback tell whether the view has since
        // been rebound to another row.
        tv.setTag(item);
        TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(tid,account);
        if (teamMember != null && !TextUtils.isEmpty(teamMember.getTeamNick())){
            if (type == 1) {
                tv.setText(teamMember.getTeamNick());
            } else {
                tv.setText(TimeFormatUtil.formatTime(item.getCreatetime()) + "由 " + teamMember.getTeamNick() + "设置");
            }
        } else {
            UserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(account);
            if (nimUserInfo != null){
                if (type == 1) {
                    tv.setText(nimUserInfo.getName());
                } else {
                    tv.setText(TimeFormatUtil.formatTime(item.getCreatetime()) + "由 " + nimUserInfo.getName() + "设置");
                }
            } else {
                // Remote failure leaves the text view empty and only shows a toast.
                tv.setText("");
                NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallback<NimUserInfo>() {
                    @Override
                    public void onSuccess(NimUserInfo param) {
                        // Skips the update when the recycled view now shows a different item, so a
                        // late reply does not overwrite another row's name.
                        if (tv.getTag() != item) {
                            return;
                        }
                        if (type == 1) {
                            tv.setText(param.getName());
                        } else {
                            tv.setText(TimeFormatUtil.formatTime(item.getCreatetime()) + "由 " + param.getName() + "设置");
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtils.showShort("getUserInfoFromRemote failed:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtils.showShort("getUserInfoFromRemote exception:" + exception);
                    }
                });
            }
        }
    }

    /**
     * Optional; while it is null, taps on the more button do nothing.
     */
    private MoreClickListener mOnMoreClickListener;

    /**
     * A single flag shared by every row's expand toggle; starts collapsed.
     */
    private boolean isOpen = false;

    public void setOnMoreClickListener(MoreClickListener onEssenceMoreClickListener) {
        this.mOnMoreClickListener = onEssenceMoreClickListener;
    }

    /**
     * Receives the tapped row's index in the data list, with header views already subtracted.
     */
    public interface MoreClickListener {
        void onMoreClick(int pos);
    }
}
