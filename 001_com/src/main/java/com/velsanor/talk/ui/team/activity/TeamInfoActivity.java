/*
 * Shows one team or tribe and lets the user edit its name and their own nickname, view members and
 * shared files, pin or mute the chat, clear history, and leave or dismiss it. initView reads
 * teamId, then loads the cached team, the member grid, the recent contact and the shared files; a
 * "refreshTeamInfo" event reruns it. Picker results reach inviteMembers or removeMember through
 * onActivityResult. These reload members and may rebuild the group icon through updateTeamAvatar
 * and AvatarUploadTask, whose callbacks use this class's package-visible fields and methods. Pin
 * and mute changes are sent only in onPause.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AccountWhitelist;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.TeamExpandBean;
import com.velsanor.talk.greendao.Entity.DeletedAndClearedMessages;
import com.velsanor.talk.greendao.gen.DeletedAndClearedMessagesDao;
import com.velsanor.talk.helper.ErrorCodeHelper;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.personal.activity.QRCodeActivity;
import com.velsanor.talk.ui.team.adapter.TeamHeadAdapter;
import com.velsanor.talk.ui.team.adapter.TeamInfoFileAdapter;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.ui.team.bean.TeamHeadBean;
import com.velsanor.talk.ui.team.bean.TeamShareFileEssenceBean;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ErrorMessages;
import com.velsanor.talk.utils.GridSpacingItemDecoration;
import com.velsanor.talk.widget.MyToolbar;
import com.google.gson.Gson;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.SessionStateCache;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.activity.FileDownloadNewActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.activity.WatchGridPictureActivity;
import com.netease.nim.uikit.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.session.activity.WatchVideoActivity;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.team.helper.TeamHelper;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.jalsaren.customize.siv.SImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

/**
 * 群组信息界面：修改群名、修改自己的群昵称、查看群成员等等
 * <p/>
 */
public class TeamInfoActivity extends BaseActivity {

    /**
     * A single bit of RecentContact's tag. addTag, removeTag and isTagSet set, clear and test it
     * with bit operations.
     */
    private static final long RECENT_TAG_STICKY = 1; //联系人置顶tag
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.listPerson)
    RecyclerView listPerson;
    @BindView(R.id.btnShowMore)
    RelativeLayout btnShowMore;
    @BindView(R.id.layoutManage)
    RelativeLayout layoutManage;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ll_group_file)
    LinearLayout ll_group_file;
    @BindView(R.id.tv_app)
    TextView tv_app;
    /**
     * Every fetched member, in sorted order, one TeamHeadBean each. It is the source for
     * arrayAccid, the member count in the title and the list handed to MoreMemberActivity.
     */
    private ArrayList<TeamHeadBean> arrayAll = new ArrayList<>();
    /**
     * What the grid shows. Admins see at most 18 members followed by the add and remove tiles;
     * others see at most 20 members.
     */
    private ArrayList<TeamHeadBean> arrayMember = new ArrayList<>();
    /**
     * Accounts of all members, not only the shown ones. They are handed to
     * TeamHelper.getContactSelectOption when inviting.
     */
    private ArrayList<String> arrayAccid = new ArrayList<>();
    /**
     * Accounts of Normal-type members only, rebuilt on each successful member load. It is the
     * ContactIdFilter list of the remove picker.
     */
    private List<String> removeMemberAccounts = new ArrayList<>();


    private static final int REQUEST_CODE_MODIFY_NAME = 1018; // 修改群名称
    private static final int REQUEST_CODE_MODIFY_NICK = 1019; // 修改群昵称
    /**
     * The add and remove codes also choose the tip in showToast when the avatar flow ends.
     */
    private static final int REQUEST_CODE_ADD_MEMBERS = 1020;
    private static final int REQUEST_CODE_REMOVE_MEMBERS = 1021;
    public static final int REQUEST_CODE_USER_DATA = 1022; // 查看群成员
    public static final int REQUEST_CODE_CHAT_BACKGROUND = 1023;

    /**
     * Created once and kept across initView runs, so it can be removed before being added again.
     */
    private GridSpacingItemDecoration mGridSpacingItemDecoration;

    /**
     * Read again from TeamDataCache in initView, loadTeamNotice, onActivityResult and the nickname
     * click, so each sees the latest cached state.
     */
    private Team team;
    /**
     * The user's display name in this team, shown in textNick and passed to the nickname editor.
     */
    private String userNick;

    /**
     * Package-visible so the avatar callbacks can update the icon of, and quit, this team. It is
     * set from the "teamId" extra in initView.
     */
    String teamId;

    /**
     * constant
     */
    private static final int REQUEST_CREATE_GROUP = 2;
    /**
     * Rebuilt on each initView run. Its size must equal arrayMember's size for the tile positions
     * to work.
     */
    private TeamHeadAdapter groupHeadAdapter;
    @BindView(R.id.switchSave)
    SwitchCompat switchSave;

    @BindView(R.id.nickText)
    TextView nickText;
    @BindView(R.id.textNick)
    TextView textNick;
    @BindView(R.id.textName)
    TextView textName;
    @BindView(R.id.nickArrow)
    TextView nickArrow;
    @BindView(R.id.switchBurn)
    SwitchCompat switchBurn;
    @BindView(R.id.textNoticeInfo)
    TextView textNoticeInfo;
    @BindView(R.id.textNotice)
    TextView textNotice;
    @BindView(R.id.textExit)
    TextView textExit;

    /**
     * isAdmin is true for owners and managers alike, and isOwner only for the owner. Both are set
     * from the current user's member record in loadTeamHeadAndNick.
     */
    private boolean isAdmin;
    private boolean isOwner;
    /**
     * The current user's own member record. Its type value is compared with others to decide
     * canOperate, and it is passed to TeamManageActivity. It is null until members have loaded.
     */
    private TeamMember mCurrentTeamMember;
    /**
     * Confirmation text shown by exitGroup, chosen by role and tribe state when members load.
     */
    private String strExit;
    @BindView(R.id.sImageView)
    SImageView sImageView;
    /**
     * Accounts whose avatars make up the group icon. updateTeamAvatar fills it and
     * AvatarUploadTask reads it.
     */
    ArrayList<String> arrayAvatar = new ArrayList<>();
    /**
     * The running icon upload. AvatarUploadTask sets it and its callbacks clear it.
     */
    AbortableFuture<String> uploadFuture;

    @BindView(R.id.txt_team_id)
    TextView txt_team_id;

    /**
     * initView reads the id back from this same "teamId" extra.
     */
    public static void startAction(Activity activity, String teamId) {
        Intent intent = new Intent(activity, TeamInfoActivity.class);
        intent.putExtra("teamId", teamId);
        activity.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        // A "refreshTeamInfo" event rebuilds the whole screen by running initView again.
        mRxManager.on("refreshTeamInfo", new Action1<Object>() {
            @Override
            public void call(Object o) {
                initView();
            }
        });
    }


    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        teamId = getIntent().getStringExtra("teamId");
        if (mGridSpacingItemDecoration == null) {
            mGridSpacingItemDecoration = new GridSpacingItemDecoration(5, 20, false);
        }
        groupHeadAdapter = new TeamHeadAdapter();
        // The member grid and the file list both use five columns.
        listPerson.setLayoutManager(new GridLayoutManager(mContext,5));
        // Removing before adding keeps repeated initView runs from stacking the same spacing on
        // the member grid.
        listPerson.removeItemDecoration(mGridSpacingItemDecoration);
        listPerson.addItemDecoration(mGridSpacingItemDecoration);
        listPerson.setAdapter(groupHeadAdapter);

        //群共享文件
        mTeamInfoFileAdapter = new TeamInfoFileAdapter(R.layout.item_team_info_file, data);
        // The file adapter is bound to data, which getTeamFileData appends to.
        listFile.setLayoutManager(new GridLayoutManager(mContext,5));
        listFile.addItemDecoration(mGridSpacingItemDecoration);
        listFile.setAdapter(mTeamInfoFileAdapter);
        // Starts the asynchronous fetch of shared files. The adapter is already bound, so the
        // callback only has to append and notify.
        getTeamFileData();

        //获取群数据   超级群为部落数据
        team = TeamDataCache.getInstance().getTeamById(teamId);

        //是超级群的控件显示
        share_file.setText(TeamDataCache.getInstance().isTribe(team) ? "部落共享文件" : "");
        // The nickname label below is the only one whose text depends on whether this is a tribe.
        teamIDText.setText(TeamDataCache.getInstance().isTribe(team) ? "" : "");
        nameText.setText(TeamDataCache.getInstance().isTribe(team) ? "" : "");
        nickText.setText(TeamDataCache.getInstance().isTribe(team) ? "我在本部落的昵称" : "我在本群的昵称");
        tv_qrcode.setText(TeamDataCache.getInstance().isTribe(team) ? "" : "");
        tv_notice.setText(TeamDataCache.getInstance().isTribe(team) ? "" : "");
        tv_manger.setText(TeamDataCache.getInstance().isTribe(team) ? "" : "");
        tv_app.setText(TeamDataCache.getInstance().isTribe(team) ? "" : "");
        tv_group_file.setText(TeamDataCache.getInstance().isTribe(team) ? "" : "");
        tv_group_essence.setText(TeamDataCache.getInstance().isTribe(team) ? "" : "");


        final TextView textName = this.textName;
        // team itself is not null-checked here or in loadRecent, so TeamDataCache must already
        // hold this team when the screen opens.
        if (textName != null) {
            textName.setText(team.getName());
        }
        if (txt_team_id != null)
            txt_team_id.setText(teamId);
        // Loads members without rebuilding the icon; -1 matches no case in showToast.
        loadTeamHeadAndNick(false, -1);
        // loadRecent also reads team.mute() at once to set the mute switch.
        loadRecent();
        groupHeadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // For admins, the last two grid positions are the add and remove tiles that
                // loadTeamHeadAndNick appends, found through the adapter's size.
                if (isAdmin) {
                    // The last tile opens a multi-select picker, limited to 200, for removing
                    // members, with removeMemberAccounts as its filter.
                    if (position == groupHeadAdapter.getSize() - 1 && removeMemberAccounts != null) {
                        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                        option.title = "";
                        option.isAdminOprate = true;
                        option.type = ContactSelectActivity.ContactSelectType.TEAM_MEMBER;
                        option.teamId = teamId;
                        option.multi = true;
                        option.maxSelectNum = 200;
                        option.itemFilter = new ContactIdFilter(removeMemberAccounts, false);
                        NimUIKit.startContactSelect(TeamInfoActivity.this, option, REQUEST_CODE_REMOVE_MEMBERS);
                    } else if (position == groupHeadAdapter.getSize() - 2) {
                        // Invite limit: 500 minus the current member count, capped at 200.
                        // Example: 350 members give 150, while 100 members give 400, which is
                        // capped to 200.
                        int canAddMembersCount = 500 - (arrayAll != null ? arrayAll.size() : 0);
                        final ContactSelectActivity.Option contactSelectOption = TeamHelper.getContactSelectOption(arrayAccid);
                        contactSelectOption.title = "";
                        contactSelectOption.isAdminOprate = true;
                        contactSelectOption.mTeam = team;
                        contactSelectOption.maxSelectNum = canAddMembersCount > 200 ? 200 : canAddMembersCount;
                        // The whitelisted accounts go into the picker's ContactIdFilter.
                        contactSelectOption.itemFilter = new ContactIdFilter(AccountWhitelist.getAccounts(), true);
                        NimUIKit.startContactSelect(TeamInfoActivity.this, contactSelectOption, REQUEST_CODE_ADD_MEMBERS);
                    } else {
                        // A member tile. An empty or out-of-range position shows a toast, and the
                        // user's own tile does nothing.
                        TeamMember mem = null;
                        if (arrayMember != null && !arrayMember.isEmpty() && arrayMember.size() > position) {
                            if (arrayMember.get(position) != null) {
                                mem = arrayMember.get(position).getTeamMember();
                            }
                        }
                        if (mem == null) {
                            ToastUtils.showShort("");
                            return;
                        }
                        if (TextUtils.equals(mem.getAccount(), AppPreferences.getAccount())) {
                            return;
                        }
                        // canOperate compares member type values. A manager or owner target needs
                        // the current user's value to be lower; any other target except Apply
                        // needs it to be higher.
                        boolean canOperate = false;
                        if (mem.getType() == TeamMemberType.Manager || mem.getType() == TeamMemberType.Owner) {
                            if (mCurrentTeamMember != null && mCurrentTeamMember.getType().getValue() < mem.getType().getValue())
                                canOperate = true;

                        } else if (mem.getType() != TeamMemberType.Apply
                                && mCurrentTeamMember != null
                                && mCurrentTeamMember.getType().getValue() > mem.getType().getValue()) {
                            canOperate = true;
                        }

                        UserDataActivity.startActivityForResult(TeamInfoActivity.this, teamId, mem.getAccount(), "", true, canOperate, false
                                , REQUEST_CODE_USER_DATA);
                    }
                } else {
                    // Non-admins open a profile with no operate rights. The last flag is true only
                    // when the team extension's view-member flag is "1".
                    TeamMember mem = null;
                    if (arrayMember != null && !arrayMember.isEmpty() && arrayMember.size() > position) {
                        if (arrayMember.get(position) != null) {
                            mem = arrayMember.get(position).getTeamMember();
                        }
                    }
                    if (mem == null) {
                        ToastUtils.showShort("");
                        return;
                    }
                    if (TextUtils.equals(mem.getAccount(), AppPreferences.getAccount())) {
                        return;
                    }
                    UserDataActivity.startActivityForResult(TeamInfoActivity.this, teamId, mem.getAccount(), "", false, false,
                            TextUtils.equals("1", getEX().getViewMemberFlag()), REQUEST_CODE_USER_DATA);
                }
            }
        });

        mTeamInfoFileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Shared-file tap. If the chat message with the file's msgid is stored locally,
                // that message opens in the picture viewer, the video viewer or the file screen.
                // Otherwise the file is looked up in the saveFile folder, downloaded there first
                // when absent, and wrapped in a newly built message for the same screens.
                TeamShareFileEssenceBean.ResultDataBean.ListBean data = TeamInfoActivity.this.data.get(position);
                int type = data.getType();
                //判断是否为图片格式
                String format = FileUtils.getFileExtension(TeamInfoActivity.this.data.get(position).getFilename()).toLowerCase();
                //下载存储路径
                File file = null;
                // Downloaded files go to a saveFile folder at the root of external storage, which
                // is created when missing.
                String path = Environment.getExternalStorageDirectory().toString() + File.separator + "saveFile";
                file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // An empty result sends the tap down the local-file path below.
                List<IMMessage> imMessages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(Arrays.asList(data.getMsgid()));
                boolean isVideo = false;
                if (type == 4 || format.contains("") || format.contains("")) {
                    isVideo = true;
                }

                if (imMessages != null && imMessages.size() != 0) {
                    // The picture viewer is chosen from the extension tests, type 2 or an image
                    // attachment, and never for a video attachment.
                    if ((format.contains("bmp") || format.contains("gif") || format.contains("jpg") || format.contains("") || format.contains("png") || format.contains("")
                            || type == 2 || imMessages.get(0).getAttachment() instanceof ImageAttachment) && !(imMessages.get(0).getAttachment() instanceof VideoAttachment)) {
                        WatchMessagePictureActivity.start(TeamInfoActivity.this, imMessages.get(0), false);
                    } else {
                        if (isVideo) {
                            WatchVideoActivity.start(TeamInfoActivity.this, imMessages.get(0));
                        } else {
                            FileDownloadNewActivity.start(TeamInfoActivity.this, imMessages.get(0), null, position, 1);
                        }
                    }
                } else {
                    // Only the last part of the server's filename is used. "." and ".." are
                    // refused so the target file stays inside the saveFile folder.
                    String localName = new File(data.getFilename()).getName();
                    if (".".equals(localName) || "..".equals(localName)) {
                        return;
                    }
                    File targetFile = new File(file.getPath(), localName);
                    if (format.contains("bmp") || format.contains("gif") || format.contains("jpg") || format.contains("") || format.contains("png") || format.contains("")
                            || type == 2) {
                        // A file already in the folder is reused. Otherwise
                        // AccountApi.downloadFile saves it under the same name, and the viewer
                        // opens from the success callback.
                        if (targetFile.exists()) {
                            IMMessage message = MessageBuilder.
                                    createImageMessage(data.getTid(), SessionTypeEnum.typeOfValue(data.getSessiontype())
                                            , targetFile
                                            , data.getFilename(), "MSG_PICTURE_NOS_SCENE_KEY");
                            WatchMessagePictureActivity.start(TeamInfoActivity.this, message, false);
                        } else {
                            AccountApi.downloadFile(TeamInfoActivity.this, data.getFileurl(), path, localName, new AccountApi.ResultCallback<File>() {
                                @Override
                                public void onSuccess(File param) {
                                    IMMessage message = MessageBuilder.createImageMessage(data.getTid(), SessionTypeEnum.typeOfValue(data.getSessiontype())
                                            , param, data.getFilename(), "MSG_PICTURE_NOS_SCENE_KEY");
                                    WatchMessagePictureActivity.start(TeamInfoActivity.this, message, false);
                                }

                                @Override
                                public void onFailed(String errorCode, String errorMessage) {
                                    ToastUtils.showShort(errorMessage);
                                }
                            });
                        }
                    } else {
                        if (isVideo) {
                            if (targetFile.exists()) {
                                // MediaPlayer.create returns null when it cannot open the file, so
                                // duration, width and height then fall back to 0.
                                MediaPlayer mediaPlayer = MediaPlayer.create(TeamInfoActivity.this, Uri.fromFile(targetFile));
                                long duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
                                int height = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
                                int width = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
                                IMMessage videoMessage = MessageBuilder.createVideoMessage(data.getTid(), SessionTypeEnum.typeOfValue(data.getSessiontype()),
                                        targetFile, duration, width, height, data.getFilename(), "MSG_VIDEO_NOS_SCENE_KEY");
                                WatchVideoActivity.start(TeamInfoActivity.this, videoMessage, true);
                            } else {
                                AccountApi.downloadFile(TeamInfoActivity.this, data.getFileurl(), path, localName, new AccountApi.ResultCallback<File>() {
                                    @Override
                                    public void onSuccess(File param) {
                                        MediaPlayer mediaPlayer = MediaPlayer.create(TeamInfoActivity.this, Uri.fromFile(param));
                                        long duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
                                        int height = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
                                        int width = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
                                        IMMessage videoMessage = MessageBuilder.createVideoMessage(data.getTid(), SessionTypeEnum.typeOfValue(data.getSessiontype()),
                                                param, duration, width, height, data.getFilename(), "MSG_VIDEO_NOS_SCENE_KEY");
                                        WatchVideoActivity.start(TeamInfoActivity.this, videoMessage, true);
                                    }

                                    @Override
                                    public void onFailed(String errorCode, String errorMessage) {
                                        ToastUtils.showShort(errorMessage);
                                    }
                                });
                            }
                        } else {
                            // Any other file opens in FileDownloadNewActivity. The same
                            // reuse-or-download rule applies.
                            if (targetFile.exists()) {
                                IMMessage message = MessageBuilder.
                                        createFileMessage(data.getTid(), SessionTypeEnum.typeOfValue(data.getSessiontype())
                                                , targetFile
                                                , data.getFilename(), "MSG_FILE_NOS_SCENE_KEY");
                                FileDownloadNewActivity.start(TeamInfoActivity.this, message, null, position, 1);
                            } else {
                                AccountApi.downloadFile(TeamInfoActivity.this, data.getFileurl(), path, localName, new AccountApi.ResultCallback<File>() {
                                    @Override
                                    public void onSuccess(File param) {
                                        IMMessage message = MessageBuilder.createFileMessage(data.getTid(), SessionTypeEnum.typeOfValue(data.getSessiontype())
                                                , param, data.getFilename(), "MSG_FILE_NOS_SCENE_KEY");
                                        FileDownloadNewActivity.start(TeamInfoActivity.this, message, null, position, 1);
                                    }

                                    @Override
                                    public void onFailed(String errorCode, String errorMessage) {
                                        ToastUtils.showShort(errorMessage);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears the three member lists at once, then refills them when TeamDataCache returns the
     * members. On failure or an empty list they stay empty and the grid is not updated. When
     * refreshAvatar is true, the group icon is rebuilt from the new arrayMember, and requestCode
     * is carried along for the tip at the end.
     */
    private void loadTeamHeadAndNick(final Boolean refreshAvatar, final int requestCode) {
        arrayAll.clear();
        arrayMember.clear();
        arrayAccid.clear();
        TeamDataCache.getInstance().fetchTeamMemberList(teamId, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> result) {
                // The list is sorted with TeamHelper.teamMemberComparator first. That order fixes
                // the grid, the 18 or 20 member cut, and which 9 avatars form the group icon.
                if (success && result != null && !result.isEmpty()) {
                    // sort
                    Collections.sort(result, TeamHelper.teamMemberComparator);
                    // removeMemberAccounts is rebuilt from scratch on every successful load.
                    if (removeMemberAccounts == null) {
                        removeMemberAccounts = new ArrayList<>();
                    } else {
                        removeMemberAccounts.clear();
                    }
                    for (TeamMember mem : result) {
                        // The current user is found through NimUIKit.getAccount. Their type sets
                        // isAdmin, isOwner, the exit text and whether the manage row shows.
                        if (mem != null && TextUtils.equals(mem.getAccount(), NimUIKit.getAccount())) {
                            mCurrentTeamMember = mem;
                            userNick = TeamDataCache.getInstance().getDisplayNameWithoutMe(teamId, AppPreferences.getAccount());
                            if (textNick != null) {
                                textNick.setText(userNick);
                            }
                            // A Normal member is not an admin, gets the leave text and has the
                            // manage row hidden.
                            if (mem.getType() == TeamMemberType.Normal) {
                                //普通成员
                                isAdmin = false;
                                isOwner = false;
                                if (textExit != null) {
                                    textExit.setText(TeamDataCache.getInstance().isTribe(team) ? "" : "");
                                }
                                strExit = TeamDataCache.getInstance().isTribe(team) ? "退出部落群聊后所有信息将被清空，确认退出吗？" : "退出群聊后所有信息将被清空，确认退出吗？";
                                if (layoutManage != null) {
                                    layoutManage.setVisibility(View.GONE);
                                }

                            } else if (mem.getType() != TeamMemberType.Apply) {
                                // 群主，管理员
                                isAdmin = true;
                                // Any type other than Normal and Apply counts as admin, and
                                // isOwner narrows that to the owner, who gets the dismiss text. An
                                // Apply-type user sets none of these fields, so earlier values
                                // remain.
                                isOwner = mem.getType() == TeamMemberType.Owner;
                                if (textExit != null) {
                                    textExit.setText(isOwner ? (TeamDataCache.getInstance().isTribe(team) ? "" : "") : (TeamDataCache.getInstance().isTribe(team) ? "" : ""));
                                }
                                strExit = isOwner ? (TeamDataCache.getInstance().isTribe(team) ? "解散部落群聊后所有信息将被清空，确认解散吗？" : "解散群聊后所有信息将被清空，确认解散吗？") : (TeamDataCache.getInstance().isTribe(team) ? "退出部落群聊后所有信息将被清空，确认退出吗？" : "退出群聊后所有信息将被清空，确认退出吗？");
                                if (layoutManage != null) {
                                    layoutManage.setVisibility(mem.getType() == TeamMemberType.Owner || mem.getType() == TeamMemberType.Manager ? View.VISIBLE : View.GONE);
                                }
                            }

                            if (layoutNick != null) {
                                // The nickname row is enabled for admins, and for everyone when
                                // the extension's nickOpen is not "1".
                                boolean canShow = isAdmin || !TextUtils.equals(getEX().getNickOpen(), "1");
                                layoutNick.setEnabled(canShow);
                                nickArrow.setVisibility(canShow ? View.VISIBLE : View.INVISIBLE);
                            }
                        }
                        // Only Normal members can be picked for removal.
                        if (removeMemberAccounts != null && mem != null && mem.getType() == TeamMemberType.Normal) {
                            removeMemberAccounts.add(mem.getAccount());
                        }
                    }
                    // member
                    for (int i = 0; i < result.size(); i++) {
                        // arrayAll takes every member, whatever the grid later shows.
                        TeamHeadBean teamHeadBean = new TeamHeadBean();
                        teamHeadBean.setTeamMember(result.get(i));
                        arrayAll.add(teamHeadBean);
                    }

                    // Admins get at most 18 members plus two tiles. Example: 25 members give 18 +
                    // 2 = 20 tiles and show the more button; 10 members give 12 tiles and hide it.
                    if (isAdmin) {
                        if (result.size() > 18) {
                            if (btnShowMore != null) {
                                btnShowMore.setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < result.size(); i++) {
                                if (i < 18) {
                                    TeamHeadBean teamHeadBean = new TeamHeadBean();
                                    teamHeadBean.setTeamMember(result.get(i));
                                    arrayMember.add(teamHeadBean);
                                }
                                if (i == 18) {
                                    break;
                                }
                            }
                            TeamHeadBean teamHeadBean = new TeamHeadBean();
                            teamHeadBean.setImage(R.mipmap.icon_chat_add);
                            arrayMember.add(teamHeadBean);
                            TeamHeadBean teamHeadBean1 = new TeamHeadBean();
                            teamHeadBean1.setImage(R.mipmap.icon_chat_remove);
                            arrayMember.add(teamHeadBean1);
                        } else {
                            if (btnShowMore != null) {
                                btnShowMore.setVisibility(View.GONE);
                            }
                            arrayMember.addAll(arrayAll);
                            TeamHeadBean teamHeadBean = new TeamHeadBean();
                            teamHeadBean.setImage(R.mipmap.icon_chat_add);
                            arrayMember.add(teamHeadBean);
                            TeamHeadBean teamHeadBean1 = new TeamHeadBean();
                            teamHeadBean1.setImage(R.mipmap.icon_chat_remove);
                            arrayMember.add(teamHeadBean1);
                        }
                    } else {
                        // Non-admins get no tiles, so 20 member slots are used. Example: 30
                        // members show 20 and the more button.
                        if (result.size() > 20) {
                            if (btnShowMore != null) {
                                btnShowMore.setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < result.size(); i++) {
                                if (i < 20) {
                                    TeamHeadBean teamHeadBean = new TeamHeadBean();
                                    teamHeadBean.setTeamMember(result.get(i));
                                    arrayMember.add(teamHeadBean);
                                }
                                if (i == 20) {
                                    break;
                                }
                            }
                        } else {
                            if (btnShowMore != null) {
                                btnShowMore.setVisibility(View.GONE);
                            }
                            arrayMember.addAll(arrayAll);
                        }
                    }
                    // invite member
                    for (int i = 0; i < arrayAll.size(); i++) {
                        // Beans without a member are skipped, so only real accounts reach the
                        // invite picker.
                        if (arrayAll.get(i) != null && arrayAll.get(i).getTeamMember() != null) {
                            arrayAccid.add(arrayAll.get(i).getTeamMember().getAccount());
                        }
                    }

                    // The count in the title is of all members, not only the shown tiles.
                    if (title != null) {
                        title.setText("" + arrayAll.size() + ")");
                    }


                    // setSize must equal arrayMember's size, because the click handler finds the
                    // add and remove tiles at size-2 and size-1.
                    if (groupHeadAdapter != null) {
                        groupHeadAdapter.setAdmin(isAdmin);
                        groupHeadAdapter.setSize(arrayMember.size());
                        groupHeadAdapter.setNewData(arrayMember);
                    }


                    // Only inviteMembers and the plain-team branch of removeMember pass true, so
                    // the icon is rebuilt just after membership changes.
                    if (refreshAvatar) {
                        updateTeamAvatar(arrayMember, false, requestCode);
                    }
                }
            }
        });
    }

    /**
     * Reads the team again and shows its announcement when there is one, otherwise the
     * empty-notice hint. It runs on every onResume, so an edited notice shows up when returning.
     */
    private void loadTeamNotice() {
        team = TeamDataCache.getInstance().getTeamById(teamId);
        if (team != null && (team == null || !BaseUtil.isEmpty(team.getAnnouncement()))) {
            textNotice.setVisibility(View.GONE);
            textNoticeInfo.setVisibility(View.VISIBLE);
            textNoticeInfo.setText(team.getAnnouncement());
        } else {
            textNotice.setVisibility(View.VISIBLE);
            textNoticeInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a progress dialog and stops with a toast when offline. Otherwise it adds the accounts;
     * success reloads members with an icon rebuild, whose end path shows the tip and closes the
     * dialog.
     */
    private void inviteMembers(final ArrayList<String> accounts, final int requestCode) {
        DialogMaker.showProgressDialog(this, "", true);
        if (!NetworkUtil.isNetAvailable(mContext)) {
            ToastUtils.showShort("网络连接失败，请检查你的网络设置");
            DialogMaker.dismissProgressDialog();
            return;
        }
        NIMClient.getService(TeamService.class).addMembers(teamId, accounts).setCallback(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> param) {
                loadTeamHeadAndNick(true, requestCode);
            }

            @Override
            public void onFailed(int code) {
                // Code 810 shows no error toast. When the team needs the invitee's consent, the
                // invitation dialog is shown instead, on the main thread.
                if (code == 810) {
                    if (team != null && team.getTeamBeInviteMode() == TeamBeInviteModeEnum.NeedAuth) {
                        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                            showInvitationSuccessfulDialog();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showInvitationSuccessfulDialog();
                                }
                            });
                        }
                    }
                } else {
                    // Other codes show ErrorCodeHelper's text when it has one, and ErrorMessages'
                    // text otherwise.
                    if (!TextUtils.isEmpty(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)))) {
                        ToastUtils.showShort(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)));
                    } else {
                        ToastUtils.showShort(ErrorMessages.getErrorMessage(code));
                    }
                }

                // Every failure code closes the dialog here.
                DialogMaker.dismissProgressDialog();
            }

            @Override
            public void onException(Throwable exception) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }


    /**
     * Shows a progress dialog, stops when offline, then removes the picked accounts. A tribe is
     * first updated through TribeApi, then the members are removed from the team and reloaded
     * without an icon rebuild. A plain team is removed directly, and its icon is rebuilt.
     */
    private void removeMember(final ArrayList<String> accounts, final int requestCode) {
        DialogMaker.showProgressDialog(this, "", true);
        if (!NetworkUtil.isNetAvailable(mContext)) {
            ToastUtils.showShort("网络连接失败，请检查你的网络设置");
            DialogMaker.dismissProgressDialog();
            return;
        }
        if (!BaseUtil.isEmpty(accounts)) {
            if (TeamDataCache.getInstance().isTribe(team)) {
                // Joins the accounts with commas. Example: ["a", "b"] gives "a,b,", and
                // deleteCharAt drops the last comma. This relies on the non-empty check above.
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < accounts.size(); i++) {
                    ids.append(accounts.get(i));
                    ids.append(",");
                }
                ids.deleteCharAt(ids.length() - 1);
                TribeApi.postTribeMembers(teamId, ids.toString(), new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        NIMClient.getService(TeamService.class).removeMembers(teamId, accounts).setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                // Tribes skip the icon rebuild, so the end tip from showToast is
                                // not shown here.
                                loadTeamHeadAndNick(false, requestCode);
                            }

                            @Override
                            public void onFailed(int code) {
                                DialogMaker.dismissProgressDialog();
                            }

                            @Override
                            public void onException(Throwable exception) {
                                DialogMaker.dismissProgressDialog();
                            }
                        });
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        ToastUtils.showShort(errorMessage);
                    }
                });
            } else {
                NIMClient.getService(TeamService.class).removeMembers(teamId, accounts).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        loadTeamHeadAndNick(true, requestCode);
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogMaker.dismissProgressDialog();
                    }
                });
            }
        }
    }

    /**
     * Called from the avatar flow, often off the main thread, so UI work is posted with
     * runOnUiThread whenever the caller is not on the main looper's thread. For an invite into a
     * team that needs consent, the invitation dialog replaces any toast.
     */
    final void showToast(int requestCode) {
        if (requestCode == REQUEST_CODE_ADD_MEMBERS && team != null && team.getTeamBeInviteMode() == TeamBeInviteModeEnum.NeedAuth) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                showInvitationSuccessfulDialog();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showInvitationSuccessfulDialog();
                    }
                });
            }
            return;
        }
        String tip = "";
        // The add and remove codes pick a tip; other codes, such as -1, leave tip at its initial
        // value, and only a non-empty tip is shown.
        switch (requestCode) {
            case REQUEST_CODE_ADD_MEMBERS:
                tip = "";
                break;
            case REQUEST_CODE_REMOVE_MEMBERS:
                tip = "";
                break;
        }
        if (!TextUtils.isEmpty(tip)) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                ToastUtils.showShort(tip);
            } else {
                final String text = tip;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(text);
                    }
                });
            }
        }
    }

    /**
     * Builds and shows a one-button dialog saying the invitation waits for the invitee's approval.
     * Colors are applied after show(), once the dialog's views exist.
     */
    private void showInvitationSuccessfulDialog() {
        String msg = "邀请成功，被邀请人同意后才会进入" + (TeamDataCache.getInstance().isTribe(team) ? "" : "") + "";
        AlertDialog dialog = new AlertDialog.Builder(TeamInfoActivity.this)
                .setTitle("")
                .setMessage(msg)
                .setPositiveButton("", null)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            // Reflection reaches AlertDialog's private mAlert and its mMessageView to recolor the
            // message text. A missing field is printed, and the message keeps its default color.
            Field field = AlertDialog.class.getDeclaredField("mAlert");
            field.setAccessible(true);
            //获得mAlert变量的值
            Object obj = field.get(dialog);
            field = obj.getClass().getDeclaredField("mMessageView");
            field.setAccessible(true);
            //获得mMessageView变量的值
            TextView mMessage = (TextView) field.get(obj); //获得了message的TextView
            mMessage.setTextColor(AppApplication.getInstance().getResources().getColor(R.color._86858a));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // getButton only returns buttons after show() has run, so the color changes come last.
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnPositive.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.defualt_color));
        btnNegative.setTextColor(AppApplication.getInstance().getResources().getColor(R.color._86858a));
    }

    /**
     * For tribes no icon is built. With quitAfterUpdate, TribeApi is told first and then the team
     * is quit; otherwise only the tip is shown and the dialog closed. For plain teams, up to the
     * first 9 member accounts of beans go into arrayAvatar, and AvatarUploadTask starts on a new
     * thread.
     */
    private synchronized void updateTeamAvatar(final ArrayList<TeamHeadBean> beans, final Boolean quitAfterUpdate, final int requestCode) {
        if (TeamDataCache.getInstance().isTribe(team)) {
            if (quitAfterUpdate) {
                TribeApi.postTribeByTid(teamId, new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        NIMClient.getService(TeamService.class).quitTeam(teamId).setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                DialogMaker.dismissProgressDialog();
                                AppManager.getAppManager().finishActivity(TeamMessageActivity.class);
                                ToastUtils.showShort("您已经退出部落群聊");
                                finish();
                            }

                            @Override
                            public void onFailed(int code) {
                                DialogMaker.dismissProgressDialog();
                                ToastUtils.showShort("退出部落群聊失败");
                            }

                            @Override
                            public void onException(Throwable exception) {
                                DialogMaker.dismissProgressDialog();
                            }
                        });
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        ToastUtils.showShort(errorMessage);
                    }
                });
            } else {
                showToast(requestCode);
                DialogMaker.dismissProgressDialog();
            }
            return;
        }

        arrayAvatar.clear();

        // Admin lists end with the add and remove tiles, so two entries are skipped. Example: 18
        // members plus 2 tiles give size 18, cut to 9 by the check below.
        int size = isAdmin ? beans.size() - 2 : beans.size();
        for (int i = 0; i < size; i++) {
            // 群头像最多取前9个成员的头像
            if (i == 9) {
                break;
            }

            // A bean without a member is skipped but still counts toward the 9.
            if (beans.get(i) != null && beans.get(i).getTeamMember() != null) {
                arrayAvatar.add(beans.get(i).getTeamMember().getAccount());
            }
        }

        final ArrayList<Bitmap> avatarBitmaps = new ArrayList<>();

        // synchronized covers only filling arrayAvatar and starting the thread. The task runs
        // after this method returns.
        new Thread(new AvatarUploadTask(this, avatarBitmaps, quitAfterUpdate, requestCode)).start();
    }

    /**
     * Removes the temporary icon image after its upload; a null or missing file is ignored.
     */
    void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }


    /**
     * Ignores results that are not RESULT_OK and reads the team again from the cache. Each request
     * code is then routed: a rename refreshes the label, and nickname and profile changes reload
     * members. The pickers' RESULT_DATA lists go to inviteMembers or removeMember.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        team = TeamDataCache.getInstance().getTeamById(teamId);

        switch (requestCode) {
            case REQUEST_CODE_MODIFY_NAME:
                textName.setText(team.getName());
                break;
            case REQUEST_CODE_MODIFY_NICK:
                loadTeamHeadAndNick(false, REQUEST_CODE_MODIFY_NICK);
                break;
            case REQUEST_CODE_ADD_MEMBERS:
                final ArrayList<String> accounts = data.getStringArrayListExtra("RESULT_DATA");
                // An empty invite list is ignored. The remove list is passed on as is, and
                // removeMember checks it.
                if (!BaseUtil.isEmpty(accounts)) {
                    inviteMembers(accounts, REQUEST_CODE_ADD_MEMBERS);
                }
                break;
            case REQUEST_CODE_REMOVE_MEMBERS:
                final ArrayList<String> removedAccounts = data.getStringArrayListExtra("RESULT_DATA");
                removeMember(removedAccounts, REQUEST_CODE_REMOVE_MEMBERS);
                break;
            case REQUEST_CODE_USER_DATA:
                loadTeamHeadAndNick(false, REQUEST_CODE_USER_DATA);
                break;
            default:
                break;
        }
    }

    /**
     * 昵称
     */
    @BindView(R.id.layoutNick)
    RelativeLayout layoutNick;

    /**
     * source list
     */
    private List<TeamShareFileEssenceBean.ResultDataBean.ListBean> data = new ArrayList<>();

    /**
     * adapter
     */
    private TeamInfoFileAdapter mTeamInfoFileAdapter;

    /**
     * UI
     */
    @BindView(R.id.listFile)
    RecyclerView listFile;
    @BindView(R.id.nameText)
    TextView nameText;
    @BindView(R.id.teamIDText)
    TextView teamIDText;
    @BindView(R.id.share_file)
    TextView share_file;
    @BindView(R.id.tv_qrcode)
    TextView tv_qrcode;
    @BindView(R.id.tv_notice)
    TextView tv_notice;
    @BindView(R.id.tv_manger)
    TextView tv_manger;
    @BindView(R.id.tv_group_file)
    TextView tv_group_file;
    @BindView(R.id.tv_group_essence)
    TextView tv_group_essence;
    @BindView(R.id.layoutName)
    RelativeLayout layoutName;
    @BindView(R.id.layoutClear)
    RelativeLayout layoutClear;
    @BindView(R.id.layoutCode)
    RelativeLayout layoutCode;
    @BindView(R.id.layoutComplaint)
    RelativeLayout layoutComplaint;
    @BindView(R.id.layoutExit)
    RelativeLayout layoutExit;
    @BindView(R.id.layoutNotice)
    RelativeLayout layoutNotice;



    /**
     * TeamExpandBean
     */
    private TeamExpandBean mTeamExpandBean;

    /**
     * Parses the team extension JSON into a TeamExpandBean on every call. A null parse result
     * gives a fresh bean; on a parse error the previous bean is kept, or a fresh one when there is
     * none. With no team, the last bean is returned, which is null before any parse.
     */
    private TeamExpandBean getEX() {
        if (team != null) {
            try {
                mTeamExpandBean = new Gson().fromJson(team.getExtension(), TeamExpandBean.class);
                if (mTeamExpandBean == null) {
                    mTeamExpandBean = new TeamExpandBean();
                }

            } catch (Exception e) {
                if (mTeamExpandBean == null) {
                    mTeamExpandBean = new TeamExpandBean();
                }
                e.printStackTrace();
            }
        }

        return mTeamExpandBean;
    }

    /**
     * 获取群共享文件/群精华
     */
    private void getTeamFileData() {
        // Fetches the team's shared files through TribeApi. A non-empty list is appended to data
        // and its section shown, while an empty list hides the section. An error shows the server
        // message.
        TribeApi.fetchEssenceList(teamId, 1, 0, "", "", 5, new AccountApi.ResultCallback<TeamShareFileEssenceBean>() {
            @Override
            public void onSuccess(TeamShareFileEssenceBean param) {
                List<TeamShareFileEssenceBean.ResultDataBean.ListBean> list = param.getResultData().getList();
                if (list.size() > 0) {
                    ll_group_file.setVisibility(View.VISIBLE);
                    data.addAll(list);
                    mTeamInfoFileAdapter.notifyDataSetChanged();
                } else {
                    ll_group_file.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                ToastUtils.showShort(errorMessage);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_info;
    }


    /**
     * ******************************** 其它 ***********************************
     */

    @Override
    protected void onResume() {
        // The notice is re-read on every resume. For tribes the name label is also refreshed from
        // the cached team.
        super.onResume();
        loadTeamNotice();
        if (TeamDataCache.getInstance().isTribe(team)) {
            textName.setText(team.getName());
        }
    }

    /**
     * A single handler for all bound rows and buttons, routed by view id.
     */
    @OnClick({R.id.layoutName, R.id.layoutNick, R.id.layoutCode, R.id.layoutNotice, R.id.layoutManage, R.id.ib_group_file, R.id.tv_group_file, R.id.ib_group_essence, R.id.tv_group_essence, R.id.switchSave, R.id.layoutComplaint, R.id.layoutClear, R.id.layoutExit, R.id.btnShowMore, R.id.layoutTeamShareFile})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnShowMore:
                // MoreMemberActivity gets the full member list and returns under
                // REQUEST_CODE_USER_DATA, which reloads the members.
                MoreMemberActivity.startActionFroResult(TeamInfoActivity.this, arrayAll, isAdmin, REQUEST_CODE_USER_DATA);
                break;
            case R.id.tv_group_essence:
            case R.id.ib_group_essence:
                // Essence opens only while the current user is still a cached member of this team.
                TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(teamId, NimUIKit.getAccount());
                if (teamMember != null) {
                    TeamEssenceActivity.startAction(this, teamId);
                } else {
                    ToastUtils.showShort("");
                }
                break;
            case R.id.tv_group_file:
            case R.id.ib_group_file:
                ImageAttachment attachment = new ImageAttachment();
                IMMessage message = MessageBuilder.createCustomMessage(teamId, SessionTypeEnum.Team, "", attachment);
                WatchGridPictureActivity.start(mContext, message);
                break;
            case R.id.layoutTeamShareFile:
                //群共享文件
                TeamShareFileActivity.startAction(this, teamId);
                break;
            case R.id.layoutClear:
                // When the dialog's listener fires, it asks for one message older than an empty
                // anchor with time 0. That message is saved as a clear marker before the deleted
                // and cleared message lists are processed.
                ShowAleryDialog("", "确定要清空吗？", "", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogMaker.showProgressDialog(TeamInfoActivity.this,"",false);
                        IMMessage anchor = MessageBuilder.createEmptyMessage(teamId, SessionTypeEnum.Team, 0);
                        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 1, true).setCallback(new RequestCallback<List<IMMessage>>() {
                            @Override
                            public void onSuccess(List<IMMessage> param) {
                                // Without a team id or a message with a uuid there is nothing to
                                // mark, so only the dialog is closed.
                                if (TextUtils.isEmpty(teamId) || param == null || param.isEmpty() || TextUtils.isEmpty(param.get(0).getUuid())) {
                                    DialogMaker.dismissProgressDialog();
                                    return;
                                }
                                saveClearFlagToDB(teamId, param.get(0));
                                AppApplication.getInstance().uploadDeletedMessages();
                                AppApplication.getInstance().initClearedMessages();
                            }

                            @Override
                            public void onFailed(int code) {
                                DialogMaker.dismissProgressDialog();
                            }

                            @Override
                            public void onException(Throwable exception) {
                                DialogMaker.dismissProgressDialog();
                            }
                        });
                        // These run right away, without waiting for the query above. Local history
                        // is cleared and the open message panel is told.
                        NIMClient.getService(MsgService.class).clearChattingHistory(teamId, SessionTypeEnum.Team);
                        MessageListPanelHelper.getInstance().notifyClearMessages(teamId);
                    }
                });
                break;
            case R.id.layoutManage:
                // mCurrentTeamMember is null until members have loaded.
                TeamManageActivity.startAction(this, teamId, mCurrentTeamMember);
                break;
            case R.id.layoutNotice:
                TeamNoticeActivity.startAction(this, teamId);
                break;
            case R.id.layoutCode:
                // Plain teams use QRCodeActivity, and tribes use TribeQRCodeActivity.
                if (!TeamDataCache.getInstance().isTribe(team)){
                    QRCodeActivity.startActivity(this, false, team.getId());
                }else {
                    TribeQRCodeActivity.start(this,team.getId());
                }

                break;
            case R.id.layoutComplaint:
                TeamReportAndComplaintChooseActivity.startAction(this, teamId);
                break;
            case R.id.layoutExit:
                exitGroup();
                break;
            case R.id.layoutName:
                // Only owners and managers may rename. Tribes edit through TribeEditDataActivity,
                // and both paths report back under REQUEST_CODE_MODIFY_NAME.
                if (!isAdmin) {
                    ToastUtils.showShort("只有管理员才有此权限");
                    return;
                }
                if (!TeamDataCache.getInstance().isTribe(team)) {
                    TeamNameActivity.startAction(this, teamId, "", 1, team.getName(), REQUEST_CODE_MODIFY_NAME);
                } else {
                    //部落
                    TribeEditDataActivity.start(this, teamId, REQUEST_CODE_MODIFY_NAME);
                }

                break;
            case R.id.layoutNick:
                // The team is read again so the nickOpen check uses the latest extension. The same
                // rule as in loadTeamHeadAndNick decides the arrow and whether the editor opens.
                team = TeamDataCache.getInstance().getTeamById(teamId);
                boolean canShow = isAdmin || !TextUtils.equals(getEX().getNickOpen(), "1");
                if (nickArrow != null) {
                    nickArrow.setVisibility(canShow ? View.VISIBLE : View.INVISIBLE);
                }
                if (canShow) {
                    TeamNameActivity.startAction(TeamInfoActivity.this, teamId, "", 2, userNick, REQUEST_CODE_MODIFY_NICK);
                }
                break;
            case R.id.switchSave:
                team.setExtension("1");
                break;

        }
    }

    /**
     * 清空聊天记录标志保存到数据库
     *
     * @param sessionId
     */
    private void saveClearFlagToDB(String sessionId, IMMessage message) {
        // Finds this session's existing clear markers (flag "1"), newest first, and reuses the id
        // of the last one, the oldest, so insertOrReplace overwrites that row. With none, a null
        // id makes greenDAO insert a new row. The row stores the message uuid and time, with sync
        // false.
        List<DeletedAndClearedMessages> messages = AppApplication.getDaoSession().getDeletedAndClearedMessagesDao().queryBuilder().where(DeletedAndClearedMessagesDao.Properties.Session_id.eq(sessionId),
                DeletedAndClearedMessagesDao.Properties.Flag.eq("1"))
                .orderDesc(DeletedAndClearedMessagesDao.Properties.Timetag).list();
        DeletedAndClearedMessages message_temp = new DeletedAndClearedMessages();
        if (messages != null && !messages.isEmpty()) {
            message_temp.setId(messages.get(messages.size() - 1).getId());
        } else {
            message_temp.setId(null);
        }
        message_temp.setSession_id(sessionId);
        message_temp.setMsg_id(message.getUuid());
        message_temp.setTimetag(message.getTime());
        message_temp.setFlag("1");
        message_temp.setSync(false);
        AppApplication.getDaoSession().getDeletedAndClearedMessagesDao().insertOrReplace(message_temp);
    }

    /**
     * Confirms with strExit, then checks the network. An owner dismisses the team, and a tribe
     * tells TribeApi first; on success the recent contact and history are deleted,
     * TeamMessageActivity is finished and this screen closed. Anyone else leaves through
     * updateTeamAvatar with quitAfterUpdate true, so a plain team's icon is rebuilt first and the
     * quit happens in the callback chain.
     */
    private void exitGroup() {
        ShowAleryDialog("", strExit, "","", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogMaker.showProgressDialog(TeamInfoActivity.this, "", true);
                if (!NetworkUtil.isNetAvailable(mContext)) {
                    ToastUtils.showShort("网络连接失败，请检查你的网络设置");
                    DialogMaker.dismissProgressDialog();
                    return;
                }
                if (isOwner) {
                    if (!TeamDataCache.getInstance().isTribe(team)) {
                        NIMClient.getService(TeamService.class).dismissTeam(teamId).setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                // The recent contact is deleted and its history cleared only when
                                // loadRecent found one with a contact id. The "REFRESH_MESSAGE"
                                // event lets the message list drop it.
                                if (chatRecent != null) {
                                    if (BaseUtil.isEmpty(chatRecent.getContactId())) {
                                    } else {
                                        NIMClient.getService(MsgService.class).deleteRecentContact2(chatRecent.getContactId(), chatRecent.getSessionType());
                                        NIMClient.getService(MsgService.class).clearChattingHistory(chatRecent.getContactId(), chatRecent.getSessionType());
                                        mRxManager.post("REFRESH_MESSAGE", chatRecent);
                                    }
                                }
                                ToastUtils.showShort("您已经解散群");
                                DialogMaker.dismissProgressDialog();
                                AppManager.getAppManager().finishActivity(TeamMessageActivity.class);
                                finish();
                            }

                            @Override
                            public void onFailed(int code) {
                                DialogMaker.dismissProgressDialog();
                                if (!TeamDataCache.getInstance().isTribe(team)) {
                                    ToastUtils.showShort("");
                                } else {
                                    ToastUtils.showShort("");
                                }
                            }

                            @Override
                            public void onException(Throwable exception) {
                                DialogMaker.dismissProgressDialog();
                            }
                        });
                    } else {
                        //部落解散
                        DialogMaker.showProgressDialog(TeamInfoActivity.this, "", true);
                        // Dismissing a tribe first goes through TribeApi; the team is dismissed
                        // only when that succeeds.
                        TribeApi.sendTribeByTid(teamId, new AccountApi.ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                NIMClient.getService(TeamService.class).dismissTeam(teamId).setCallback(new RequestCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void param) {
                                        if (chatRecent != null) {
                                            if (BaseUtil.isEmpty(chatRecent.getContactId())) {
                                            } else {
                                                NIMClient.getService(MsgService.class).deleteRecentContact2(chatRecent.getContactId(), chatRecent.getSessionType());
                                                NIMClient.getService(MsgService.class).clearChattingHistory(chatRecent.getContactId(), chatRecent.getSessionType());
                                                mRxManager.post("REFRESH_MESSAGE", chatRecent);
                                            }
                                        }
                                        ToastUtils.showShort("您已经解散部落");
                                        DialogMaker.dismissProgressDialog();
                                        AppManager.getAppManager().finishActivity(TeamMessageActivity.class);
                                        finish();
                                    }

                                    @Override
                                    public void onFailed(int code) {
                                        DialogMaker.dismissProgressDialog();
                                        if (!TeamDataCache.getInstance().isTribe(team)) {
                                            ToastUtils.showShort("");
                                        } else {
                                            ToastUtils.showShort("");
                                        }
                                    }

                                    @Override
                                    public void onException(Throwable exception) {
                                        DialogMaker.dismissProgressDialog();
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMessage) {
                                ToastUtils.showShort(errorMessage);
                            }
                        });
                    }
                } else {
                    // exit
                    ArrayList<TeamHeadBean> arrayMebers = new ArrayList<>();
                    // Drops the user's own tile so the new icon is built from the remaining
                    // members. For a manager the two admin tiles stay, and updateTeamAvatar skips
                    // them by size.
                    for (int i = 0; i < arrayMember.size(); i++) {

                        if (arrayMember.get(i) != null && arrayMember.get(i).getTeamMember() != null && TextUtils.equals(arrayMember.get(i).getTeamMember().getAccount(), AppPreferences.getAccount())) {

                        } else {
                            arrayMebers.add(arrayMember.get(i));
                        }
                    }
                    // For a non-owner, the recent contact and local history are removed before the
                    // quit request is sent.
                    if (chatRecent != null) {
                        if (BaseUtil.isEmpty(chatRecent.getContactId())) {
                        } else {
                            NIMClient.getService(MsgService.class).deleteRecentContact2(chatRecent.getContactId(), chatRecent.getSessionType());
                            NIMClient.getService(MsgService.class).clearChattingHistory(chatRecent.getContactId(), chatRecent.getSessionType());
                            mRxManager.post("REFRESH_MESSAGE", chatRecent);
                        }
                    }
                    // -1 matches no case in showToast.
                    updateTeamAvatar(arrayMebers, true, -1);
                }
            }
        });
    }


    /**
     * Pin and mute are sent only here, each when its switch differs from the last applied state,
     * which is then updated. A "recent" event with chatRecent is posted on every pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (chatRecent != null || isTop == switchTop.isChecked() || isDisturb == switchDisturb.isChecked()) {
            if (isTop != switchTop.isChecked()) {
                clikTop();
                isTop = switchTop.isChecked();
            }
            if (isDisturb != switchDisturb.isChecked()) {
                clikDisturb();
                isDisturb = switchDisturb.isChecked();
            }
        }
        //刷新消息列表
        mRxManager.post("recent", chatRecent);
    }



    /**
     * Last applied pin and mute states, compared with the switches in onPause.
     */
    private Boolean isTop = false;
    private Boolean isDisturb = false;
    @BindView(R.id.switchTop)
    SwitchCompat switchTop;
    @BindView(R.id.switchDisturb)
    SwitchCompat switchDisturb;
    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = null;
    /**
     * This team's entry in the recent contacts, found by loadRecent. Without one, pinning and
     * muting from onPause do nothing.
     */
    private RecentContact chatRecent;

    /**
     * Looks for this team's recent contact asynchronously, stores it in chatRecent and sets the
     * pin switch from its tag bit.
     */
    private void loadRecent(){
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                if(code == 200 && recents != null){
                    for (int i=0; i<recents.size(); i++){
                        if (TextUtils.equals(recents.get(i).getContactId(), teamId)){
                            chatRecent = recents.get(i);
                            isTop = isTagSet(chatRecent, RECENT_TAG_STICKY);
                            if(switchTop != null)
                            switchTop.setChecked(isTop);
                            break;
                        }
                    }
                }
            }
        });

        // The mute switch is set at once from team.mute(), before the recent-contact query
        // answers.
        isDisturb = team.mute();
        switchDisturb.setChecked(isDisturb);
    }

    private void clikBoth(){
        if (chatRecent == null){
            IMMessage message = MessageBuilder.createTextMessage(teamId, SessionTypeEnum.Team, "NO_RENCNT_CONTACT_TEAM");
            NIMClient.getService(MsgService.class).sendMessage(message, false);

            TeamMessageNotifyTypeEnum type = switchDisturb.isChecked() ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All;
            NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                @Override
                public void onResult(int code, List<RecentContact> recents, Throwable e) {
                    if(code == 200 && recents != null){
                        for (int i=0; i<recents.size(); i++){
                            if (TextUtils.equals(recents.get(i).getContactId(), teamId)){
                                chatRecent = recents.get(i);
                                if (chatRecent != null) {
                                    if (isTagSet(chatRecent, RECENT_TAG_STICKY)) {
                                        removeTag(chatRecent, RECENT_TAG_STICKY);
                                    } else {
                                        addTag(chatRecent, RECENT_TAG_STICKY);
                                    }
                                    //免打扰
                                    NIMClient.getService(TeamService.class).muteTeam(teamId, type)
                                            .setCallback(new RequestCallback<Void>() {
                                                @Override
                                                public void onSuccess(Void param) {
                                                    //刷新消息列表
                                                    mRxManager.post("REFRESH_MESSAGE", chatRecent);
                                                }

                                                @Override
                                                public void onFailed(int code) {
                                                    ToastUtils.showShort("on failed:" + code);
                                                }

                                                @Override
                                                public void onException(Throwable exception) {

                                                }
                                            });
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Turns the switch into a notify type: checked means Mute and unchecked means All. Nothing
     * happens without a recent contact.
     */
    private  void clikDisturb(){
        TeamMessageNotifyTypeEnum type = switchDisturb.isChecked() ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All;
        if (chatRecent != null) {
            //免打扰
            final boolean recentNoticeOpen = type == TeamMessageNotifyTypeEnum.All;
            // The session notice state is refreshed right away, before muteTeam answers; a failure
            // only shows the code in a toast.
            SessionStateCache.getInstance().refreshNotice(teamId, recentNoticeOpen);
            NIMClient.getService(TeamService.class).muteTeam(teamId, type)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                        }

                        @Override
                        public void onFailed(int code) {
                            ToastUtils.showShort("on failed:" + code);
                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
        }
    }


    /**
     * Flips the pin bit on the recent contact and posts it so the message list can reorder;
     * nothing happens without a recent contact.
     */
    private void clikTop(){
        if (chatRecent != null) {
            if (isTagSet(chatRecent, RECENT_TAG_STICKY)) {
                removeTag(chatRecent, RECENT_TAG_STICKY);
            } else {
                addTag(chatRecent, RECENT_TAG_STICKY);
            }
            //刷新消息列表
            mRxManager.post("REFRESH_MESSAGE", chatRecent);
        }
    }

    /**
     * Example with RECENT_TAG_STICKY 1: addTag turns tag 6 into 7, and removeTag turns 7 back into
     * 6.
     */
    private void addTag(RecentContact recent, long tag) {
        recent.setTag(recent.getTag() | tag);
    }


    private void removeTag(RecentContact recent, long tag) {
        recent.setTag(recent.getTag() & ~tag);
    }


    /**
     * Holds only when every bit of tag is set. Example: tag 6 with bit 1 gives 0, so the contact
     * is not pinned.
     */
    private boolean isTagSet(RecentContact recent, long tag) {
        return (recent.getTag() & tag) == tag;
    }

    /**
     * Hands this screen's intent extras, which hold "teamId", on to ChatBackgroundActivity.
     */
    public void onSetTeamChatBackground(View view) {
        startActivity(ChatBackgroundActivity.class,getIntent().getExtras());
    }

    /**
     * Copies the team id only while the activity is not finishing.
     */
    public void onCopyTeamID(View view) {
        if(!isFinishing()) {
            ClipboardUtil.clipboardCopyText(this, teamId);
            ToastUtils.showShort("" + (TeamDataCache.getInstance().isTribe(team) ? "" : "") + "");
        }
    }
}
