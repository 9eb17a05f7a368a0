/*
 * Shows a team's essence (highlighted) messages, fetched page by page from the server and
 * optionally narrowed to one day picked in a popup calendar whose marked days come from a separate
 * fetch. The field data is the one list shared with the adapter: fetches append to it, and a new
 * filter clears it and resets page to 1. Tapping an item opens it as a picture, video or file,
 * using the message from the local IM store when one is found and otherwise a copy in the saveFile
 * folder, downloaded when needed. A bottom dialog per item offers forwarding to another session
 * and, for admins or the member who added it, removal, which is then announced in the team by a
 * custom tip message.
 */
package com.velsanor.talk.ui.team.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.team.adapter.TeamEssenceAdapter;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.ui.team.bean.CalendarData;
import com.velsanor.talk.ui.team.bean.TeamShareFileEssenceBean;
import com.velsanor.talk.utils.TimeFormatUtil;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.FileEssenceTipAttachment;
import com.netease.nim.uikit.session.activity.FileDownloadNewActivity;
import com.netease.nim.uikit.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.session.activity.WatchVideoActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.weiget.CalendarView;
import com.othershe.calendarview.weiget.WeekView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 群精华消息
 */
public class TeamEssenceActivity extends BaseActivity implements View.OnTouchListener {

    public static final String TAG = TeamEssenceActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    MyToolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_select_time)
    TextView tv_select_time;
    @BindView(R.id.rl_select_time)
    RelativeLayout rl_select_time;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_visable_team)
    TextView tv_visable_team;
    /**
     * Holds the bottom dialog most recently built by removeEssenceDialog. Its click and network
     * callbacks dismiss it through this field.
     */
    private Dialog dialog;
    private TeamEssenceAdapter mTeamEssenceAdapter;
    private String teamId;
    private Team team;
    /**
     * The same list instance is handed to the adapter in initView and again through setNewData, so
     * clearing or appending here changes what the RecyclerView shows once the adapter is notified.
     */
    private List<TeamShareFileEssenceBean.ResultDataBean.ListBean> data = new ArrayList<>();
    /**
     * True for any member type other than Normal, such as owner or manager. It stays false when
     * the cache has no member record for the current account.
     */
    private boolean admin = false;
    /**
     * Page number sent with the next list request, starting at 1. Load-more increments it before
     * fetching, and a new date filter or the "all" button resets it to 1.
     */
    private int page = 1;
    /**
     * Set each time the dialog opens: true when the essence item's accid equals the logged-in
     * account.
     */
    private boolean isMeAddEssence = false;
    /**
     * Stays null until the calendar fetch succeeds. Until then the calendar button does nothing.
     */
    private PopupWindow popupWindow;
    /**
     * Days that have at least one essence item. A server value such as 2024-05-03 is stored as
     * 2024.05.03, with dots instead of dashes, and handed to the calendar view to mark.
     */
    private List<String> dates = new ArrayList<>();

    /**
     * Entry point. The team id travels as the "teamId" extra, which initPresenter reads back.
     */
    public static void startAction(Activity activity, String teamId) {
        Intent intent = new Intent(activity, TeamEssenceActivity.class);
        intent.putExtra("teamId", teamId);
        activity.startActivity(intent);
    }


    /**
     * Resolves the team and the current user's own membership from TeamDataCache, so that initView
     * can choose the titles and removeEssenceDialog can decide whether removal is allowed. Without
     * the extra, teamId and team stay null.
     */
    @Override
    public void initPresenter() {
        if (getIntent() != null && getIntent().hasExtra("teamId")) {
            teamId = getIntent().getStringExtra("teamId");
            team = TeamDataCache.getInstance().getTeamById(teamId);
            // The member lookup uses the logged-in account; a null result leaves admin at its
            // default of false.
            TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(teamId, NimUIKit.getAccount());
            if (teamMember != null) {
                if (teamMember.getType() == TeamMemberType.Normal) {
                    admin = false;
                } else {
                    admin = true;
                }
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_essence;
    }

    /**
     * Builds the screen in a fixed order. The titles depend on whether the cached team is a tribe,
     * the adapter must be attached to data before the first fetch fills it, and the listeners are
     * added once the adapter exists.
     */
    @Override
    public void initView() {
        ToolBarOptions otp = new ToolBarOptions();
        setToolBar(toolbar, otp);
        // For a tribe the title reads "tribe essence" and the hint below says only tribe members
        // can see these messages. For a group both say "group" instead.
        title.setText(TeamDataCache.getInstance().isTribe(team) ? "部落精华" : "群精华");
        tv_visable_team.setText(TeamDataCache.getInstance().isTribe(team) ? "~精华消息仅部落成员可见~" : "~精华消息仅群成员可见~");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTeamEssenceAdapter = new TeamEssenceAdapter(R.layout.item_team_essence, data, this);
        recyclerView.setAdapter(mTeamEssenceAdapter);
        // An empty string means no date filter, so the first page covers all days.
        getTeamListEssenceData("");
        initCalendarData();
        initListener();
    }

    /**
     * Wires paging, the per-item "more" button and item taps to the adapter.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // Paging is turned off when the first results do not fill the screen, so no load-more
        // footer shows for a short list.
        mTeamEssenceAdapter.disableLoadMoreIfNotFullPage(recyclerView);
        mTeamEssenceAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request. onFailed in getTeamListEssenceData lowers
                // it again.
                page++;
                if (tv_select_time.getVisibility() == View.VISIBLE) {
                    // The day on screen is in the display form, such as 2024年05月03日.
                    // TimeFormatUtil.formatDate turns it back into the request form, so later
                    // pages keep the same day filter.
                    String time = tv_select_time.getText().toString();
                    time = TimeFormatUtil.formatDate(time);
                    getTeamListEssenceData(time);
                } else {
                    getTeamListEssenceData("");
                }
            }
        }, recyclerView);
        mTeamEssenceAdapter.setOnMoreClickListener(position -> {
            //跳转到删除/转发的弹框
            removeEssenceDialog(position);
        });
        mTeamEssenceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {//条目点击事件
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items of type 1 open nothing here; forward treats that type as text.
                int type = data.get(position).getType();
                if (type == 1) return;
                String name = data.get(position).getFilename();
                // Despite its name this holds the lowercased file extension: "Photo.JPG" gives
                // "jpg". The type checks below use contains() on it.
                String localPath = FileUtils.getFileExtension(name).toLowerCase();
                long filesize = data.get(position).getFilesize();
                // Looks up the original IM message by its uuid in the local SDK store. An empty
                // result means this device does not have it, so the item is rebuilt from the
                // server fields instead.
                List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(Arrays.asList(data.get(position).getMsgid()));
                if (messages != null && !messages.isEmpty()) {
                    FileAttachment attachment = (FileAttachment) messages.get(0).getAttachment();
                    // Image wins when the extension matches, the type is 2, or the attachment is
                    // an ImageAttachment. A VideoAttachment is always excluded, so a video whose
                    // type or extension matched an image rule still goes to the video viewer.
                    if ((localPath.contains("bmp") || localPath.contains("gif") || localPath.contains("jpg") || localPath.contains("pic") || localPath.contains("png")
                            || localPath.contains("tif") || type == 2 || messages.get(0).getAttachment() instanceof ImageAttachment)
                            && !(messages.get(0).getAttachment() instanceof VideoAttachment)) {//图片类型
                        WatchMessagePictureActivity.start(TeamEssenceActivity.this, messages.get(0), false);

                    } else if (type == 4 || localPath.contains("mp4") || localPath.contains("3gp")) {//视频类型
                        WatchVideoActivity.start(TeamEssenceActivity.this, messages.get(0));
                    } else {//文件类型
                        // A non-empty attachment path means the SDK already holds the file on the
                        // device, so the stored message is opened directly. Otherwise the file is
                        // fetched into saveFile.
                        if (!TextUtils.isEmpty(attachment.getPath())) {
                            FileDownloadNewActivity.start(TeamEssenceActivity.this, messages.get(0), null, position, 1);
                        } else {
                            downLoadFile(position, localPath, filesize);

                        }

                    }
                } else {
                    downLoadFile(position, localPath, filesize);

                }
            }

        });
    }

    private void downLoadFile(int position, String localPath, long filesize) {
        File file = null;
        String path = Environment.getExternalStorageDirectory().toString() + File.separator + "saveFile";
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            // Creates the folder and any missing parents on first use. If that fails, the later
            // existence check fails and the download is tried.
            fileDir.mkdirs();
        }
        // Only the last path element of the server file name is kept. For example
        // "docs/2024/report.pdf" is saved as "report.pdf".
        String saveName = localFileName(data.get(position).getFilename());
        file = new File(fileDir.getPath(), saveName);
        if (localPath.contains("bmp") || localPath.contains("gif") || localPath.contains("jpg")
                || localPath.contains("pic") || localPath.contains("png") || localPath.contains("tif")
                || data.get(position).getType() == 2) {//图片类型
            // The size check makes a partial or different file with the same name count as
            // missing, so it is downloaded again and overwritten.
            if (file.exists() && file.length() == filesize) {//文件已存在
                // The picture message is built with the item's tid and session type so the viewer
                // shows it in its original session context.
                WatchMessagePictureActivity.start(TeamEssenceActivity.this, MessageBuilder.createImageMessage(data.get(position).getTid(), SessionTypeEnum.typeOfValue(data.get(position).getSessiontype()), file, data.get(position).getFilename(), "MSG_PICTURE_NOS_SCENE_KEY"), false);
            } else {//文件不存在
                AccountApi.downloadFile(this, data.get(position).getFileurl(), path, saveName, new AccountApi.ResultCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        File cacheFile = file;
                        IMMessage message = MessageBuilder.createImageMessage(data.get(position).getTid(),
                                SessionTypeEnum.typeOfValue(data.get(position).getSessiontype()), cacheFile,
                                data.get(position).getFilename(), "MSG_PICTURE_NOS_SCENE_KEY");
                        WatchMessagePictureActivity.start(TeamEssenceActivity.this, message, false);
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }
                });
            }

        } else if (data.get(position).getType() == 4 || localPath.contains("mp4") || localPath.contains("3gp")) {
            if (file.exists() && file.length() == filesize) {//文件存在
                // MediaPlayer.create returns null when the file cannot be opened. Duration, width
                // and height then fall back to 0. The player is released at once because it is
                // only used to read this metadata.
                MediaPlayer mediaPlayer = MediaPlayer.create(TeamEssenceActivity.this, Uri.fromFile(file));
                long duration = mediaPlayer == null ? 0L : mediaPlayer.getDuration();
                int height = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
                int width = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
                if (mediaPlayer != null) mediaPlayer.release();
                WatchVideoActivity.start(TeamEssenceActivity.this, MessageBuilder.createVideoMessage(data.get(position).getTid(),
                        SessionTypeEnum.typeOfValue(data.get(position).getSessiontype()), file, duration, width, height,
                        data.get(position).getFilename(), "MSG_VIDEO_NOS_SCENE_KEY"), true);
            } else {//文件不存在
                // The download runs asynchronously. The viewer opens in onSuccess, and a failure
                // only shows the server's message.
                AccountApi.downloadFile(this, data.get(position).getFileurl(), path, saveName, new AccountApi.ResultCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        File cacheFile = file;
                        MediaPlayer mediaPlayer = MediaPlayer.create(TeamEssenceActivity.this, Uri.fromFile(cacheFile));
                        long duration = mediaPlayer == null ? 0L : mediaPlayer.getDuration();
                        int height = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
                        int width = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
                        if (mediaPlayer != null) mediaPlayer.release();
                        IMMessage message = MessageBuilder.createVideoMessage(data.get(position).getTid(), SessionTypeEnum.typeOfValue(data.get(position).getSessiontype()), cacheFile, duration, width, height, data.get(position).getFilename(), "MSG_VIDEO_NOS_SCENE_KEY");
                        WatchVideoActivity.start(TeamEssenceActivity.this, message, true);

                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        ToastUtils.show(errorMsg);

                    }
                });
            }
        } else {//文件类型
            // Anything that is neither image nor video opens in FileDownloadNewActivity, with the
            // list position passed through.
            if (file.exists() && file.length() == filesize) {//文件存在
                FileDownloadNewActivity.start(TeamEssenceActivity.this,
                        MessageBuilder.createFileMessage(data.get(position).getTid(), SessionTypeEnum.typeOfValue(data.get(position).getSessiontype()), file, data.get(position).getFilename(), "MSG_FILE_NOS_SCENE_KEY"), null, position, 1);
            } else {
                AccountApi.downloadFile(this, data.get(position).getFileurl(), path, saveName, new AccountApi.ResultCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        File cacheFile = file;
                        FileDownloadNewActivity.start(TeamEssenceActivity.this, MessageBuilder.createFileMessage(data.get(position).getTid(), SessionTypeEnum.typeOfValue(data.get(position).getSessiontype()), cacheFile, data.get(position).getFilename(), "MSG_FILE_NOS_SCENE_KEY"), null, position, 1);
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }
                });
            }
        }

    }

    /**
     * Fetches per-day essence counts for the team. Days with a count above 0 are collected into
     * dates before the popup is built, because setMultiDate reads the list only during
     * construction.
     */
    private void initCalendarData() {
        TribeApi.fetchCalendar(teamId, new AccountApi.ResultCallback<CalendarData>() {
            @Override
            public void onSuccess(CalendarData calendarData) {
                List<CalendarData.ResultDataBean.ListBean> calendar = calendarData.getResultData().getList();
                for (int i = 0; i < calendar.size(); i++) {
                    if (calendar.get(i).getNum() > 0) {
                        dates.add(calendar.get(i).getDt().replaceAll("-", "."));
                    }
                }
                // Building the popup only on success means a failed calendar fetch leaves the date
                // picker unavailable while the list still works.
                initPopupWindow();
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });

    }

    /**
     * Inflates the calendar popup and connects it to the list. Picking a day sets the filter and
     * reloads from page 1; paging changes only update the header text.
     */
    private void initPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_calendar, null);
        TextView time = view.findViewById(R.id.time);
        CalendarView calendar = view.findViewById(R.id.calendar);
        RelativeLayout relativeLayout = view.findViewById(R.id.rl_calendar);
        WeekView weekView = view.findViewById(R.id.weekview);
        // The popup takes the full width, a fixed height from a dimension resource, and focus, so
        // touches go to it while it is open.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.y983), true);
        //点击其他区域关闭popupwindow
        popupWindow.setOutsideTouchable(true);
        // An outside-touchable popup needs a background drawable set for outside taps to dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        Calendar calendar1 = Calendar.getInstance();
        int year = calendar1.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so May reads as 4 and is shown and sent as 5.
        int month = calendar1.get(Calendar.MONTH) + 1;
        time.setText(year + "年" + month + "月" + "");
        calendar.setMultiDate(dates);
        // Only July 2020 through the current month can be browsed. The view opens on the current
        // month, for example "2024.5".
        calendar.setStartEndDate("2020.7", year + "." + month)
                .setInitDate(year + "." + month)
                .init();
        calendar.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                // The pager reports year in date[0] and month in date[1]; for example {2023, 11}
                // shows as 2023年11月.
                time.setText(date[0] + "年" + date[1] + "月" + "");
            }
        });
        calendar.setOnSingleChooseListener(new com.othershe.calendarview.listener.OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View view, DateBean date) {
                rl_select_time.setVisibility(View.VISIBLE);
                String monthStr = "";
                // Month and day are zero-padded so the display text has a fixed width. Solar date
                // {2024, 5, 3} becomes 2024年05月03日.
                if (date.getSolar()[1] < 10) {
                    monthStr = "0" + date.getSolar()[1] + "";
                } else {
                    monthStr = date.getSolar()[1] + "";
                }
                String dayString = "";
                if (date.getSolar()[2] < 10) {
                    dayString = "0" + date.getSolar()[2];
                } else {
                    dayString = date.getSolar()[2] + "";
                }
                tv_select_time.setText(date.getSolar()[0] + "年" + monthStr + "月" + dayString + "日");

                // The page is reset and the list cleared before fetching. Without this, the day's
                // results would be appended after the previous filter's rows.
                page = 1;
                data.clear();
                mTeamEssenceAdapter.notifyDataSetChanged();
                // The request date is derived from the display text just set, passed through
                // formatDate as in load-more.
                String selectTime = tv_select_time.getVisibility() == View.VISIBLE ? TimeFormatUtil.formatDate(tv_select_time.getText().toString()) : "";
                getTeamListEssenceData(selectTime);
                // The popup is closed only after the new fetch has been started.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        // Both the calendar's container and its week header get the activity's onTouch, which
        // consumes their touches and closes the popup on release.
        relativeLayout.setOnTouchListener(this);
        weekView.setOnTouchListener(this);
    }

    /**
     * Requests one page of essence items for teamId at the current page, filtered to selectTime
     * when it is not empty. The other arguments are fixed values. Results are appended to data and
     * the adapter is told whether more pages may exist.
     */
    private void getTeamListEssenceData(String selectTime) {
        DialogMaker.showProgressDialog(this, "加载中...", true);
        TribeApi.fetchEssenceList(teamId, page, 1, selectTime, "", 0, new AccountApi.ResultCallback<TeamShareFileEssenceBean>() {
            @Override
            public void onSuccess(TeamShareFileEssenceBean teamShareFileEssenceBean) {
                List<TeamShareFileEssenceBean.ResultDataBean.ListBean> list = teamShareFileEssenceBean.getResultData().getList();
                // Results are appended, not replaced. Callers that start a new query clear data
                // first.
                data.addAll(list);
                mTeamEssenceAdapter.setNewData(data);
                // A page with fewer than 20 items is taken as the last one. For example 20 items
                // keep paging open, while 7 items end it. When the total is an exact multiple of
                // 20, the next request returns 0 items and ends paging.
                if (list.size() < 20) {
                    mTeamEssenceAdapter.loadMoreEnd();
                } else {
                    mTeamEssenceAdapter.loadMoreComplete();
                }
                // The footer hint is added at most once: only while the adapter has no footer and
                // the new page is non-empty. An empty page with no footer shows the standalone
                // hint view instead.
                if (mTeamEssenceAdapter.getFooterLayoutCount() == 0) {
                    if (list.isEmpty() || list.size() == 0) {
                        tv_visable_team.setVisibility(View.VISIBLE);

                    } else {
                        tv_visable_team.setVisibility(View.GONE);
                        initFootView();
                    }

                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                // Only the server's message is shown to the user.
                ToastUtils.show(errorMsg);
                // Marking the load as failed lets the adapter offer a retry for the same page.
                // The page is stepped back, since the retry increases it again.
                page--;
                mTeamEssenceAdapter.loadMoreFail();

            }
        });
    }

    /**
     * The calendar button toggles the popup, and only once it has been built. The "all" button
     * closes the popup, hides the selected-day bar and reloads every day from page 1.
     */
    @OnClick({R.id.time_calendar, R.id.tv_all})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.time_calendar:
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAsDropDown(view);
                    }

                }
                break;
            case R.id.tv_all:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Hiding this bar removes the selected day from view.
                rl_select_time.setVisibility(View.GONE);
                page = 1;
                data.clear();
                mTeamEssenceAdapter.notifyDataSetChanged();
                getTeamListEssenceData("");
                break;
        }
    }

    /**
     * Dismisses a popup that is still showing before the activity's window is destroyed, then
     * drops the reference.
     */
    @Override
    protected void onDestroy() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
        super.onDestroy();
    }

    /**
     * Registered only in initPopupWindow after popupWindow has been assigned, so the field is set
     * when this runs. Returning true consumes every touch on those views, and a finger lift closes
     * the popup.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        return true;
    }

    /**
     * Adds a centred grey 12sp hint as the adapter footer. The text is the group-member wording
     * whether or not the team is a tribe.
     */
    private void initFootView() {
        if (mTeamEssenceAdapter != null) {
            TextView textView = new TextView(this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(getResources().getColor(R.color._aaaaaa));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, (int) getResources().getDimension(R.dimen.y80), 0, (int) getResources().getDimension(R.dimen.y97));
            textView.setText("~精华消息仅群成员可见~");
            mTeamEssenceAdapter.addFooterView(textView);
        }
    }

    /**
     * Builds and shows the bottom action dialog for one item. Admins (any member type other than
     * Normal) and the member who added the essence see remove and forward; everyone else sees only
     * forward. The root height is set to match the number of rows.
     */
    private void removeEssenceDialog(int position) {
        dialog = new Dialog(this, R.style.CommonDialog);
        //填充对话框的布局
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_essence, null);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        RelativeLayout rl_root = inflate.findViewById(R.id.rl_root);
        RelativeLayout rl_remove = inflate.findViewById(R.id.rl_remove);
        RelativeLayout rl_forward = inflate.findViewById(R.id.rl_forward);
        RelativeLayout rl_cancel = inflate.findViewById(R.id.rl_cancel);
        isMeAddEssence = TextUtils.equals(data.get(position).getAccid(), NimUIKit.getAccount());
        if (!admin && !isMeAddEssence) {//普通成员点击精华消息可以操作转发,不能移除
            rl_remove.setVisibility(View.GONE);
            // With the remove row gone, forward switches to the background with all corners
            // rounded and the dialog root shrinks.
            rl_forward.setBackgroundResource(R.drawable.dialog_botttom_team_file_all_radius_bg);
            setViewSize(rl_root, ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.y364));
        } else {//群管理以及群主和添加精华消息的人都可以进行移除和转发的操作
            rl_remove.setVisibility(View.VISIBLE);
            rl_forward.setBackgroundResource(R.drawable.dialog_botttom_team_file_bg);
            setViewSize(rl_root, ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.y510));

        }
        rl_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is keyed by the essence record's numeric id sent as a string. The list
                // changes and the tip is sent only after the server accepts the removal.
                TribeApi.postTribeById(data.get(position).getId() + "", new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        ToastUtils.show("移除成功");
                        Team team = TeamDataCache.getInstance().getTeamById(teamId);
                        if (mTeamEssenceAdapter != null) {
                            // The removal of the item at position is signalled, the element is
                            // dropped from data, and then the whole adapter is refreshed.
                            mTeamEssenceAdapter.notifyItemRemoved(data.indexOf(data.get(position)));
                        }
                        if (data != null) {
                            data.remove(data.get(position));
                        }
                        if (mTeamEssenceAdapter != null) {
                            mTeamEssenceAdapter.notifyDataSetChanged();
                        }
                        // Builds a tip attachment from the current account for this team. Its
                        // content says that a tribe or group essence was removed, and essenceop is
                        // set to 2.
                        FileEssenceTipAttachment attachment = new FileEssenceTipAttachment();
                        attachment.setFrom(NimUIKit.getAccount());
                        attachment.setSessionId(teamId);
                        attachment.setContent(TeamDataCache.getInstance().isTribe(team) ? " 移除了一条部落精华" : " 移除了一条群精华");
                        attachment.setEssenceop(2);
                        IMMessage essenceMessage = MessageBuilder.createCustomMessage(teamId, SessionTypeEnum.Team, attachment);
                        CustomMessageConfig config = new CustomMessageConfig();//是否消息计入消息未读数
                        // The tip does not raise anyone's unread count.
                        config.enableUnreadCount = false;
                        essenceMessage.setConfig(config);
                        NIMClient.getService(MsgService.class).sendMessage(essenceMessage, false).setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                // After the tip is sent, it is broadcast on the REFRESHMSG channel
                                // through mRxManager so other screens can show it. The dialog
                                // closes on success, failure or exception alike.
                                mRxManager.post("REFRESHMSG", essenceMessage);//刷新界面
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailed(int code) {
                                ToastUtils.show("消息发送失败");
                                dialog.dismiss();
                            }

                            @Override
                            public void onException(Throwable exception) {
                                ToastUtils.show(exception.getMessage());
                                dialog.dismiss();
                            }
                        });

                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        ToastUtils.show(errorMsg);
                        dialog.dismiss();
                    }
                });
            }
        });
        rl_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //转发
                forward(Arrays.asList(data.get(position)));
                dialog.dismiss();
            }
        });
        rl_cancel.setOnClickListener(view1 -> {
            //关闭对话框
            dialog.dismiss();
        });
        // The dialog can be closed with back or an outside tap as well as the cancel row.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        //将属性设置给窗体
        Window dialogWindow = dialog.getWindow();
        // The window attributes are changed after show(): full width, height fitted to the
        // content, a bottom-to-top animation, and anchored at the bottom of the screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        // 添加动画
        lp.windowAnimations = R.style.BottomToTopAnim;  //动画图像
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);//底部弹出


    }

    /**
     * Prepares the given essence items for forwarding and opens ChooseSessionActivity with the
     * resulting messages. When the local SDK store has the originals by msgid, they are used as
     * they are. Otherwise each item is rebuilt: text from its content, and media or files from a
     * saveFile copy, downloaded asynchronously when the file does not exist. Unlike downLoadFile,
     * an existing copy is reused whatever its size.
     */
    private void forward(List<TeamShareFileEssenceBean.ResultDataBean.ListBean> list) {
        List<String> messageIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            messageIds.add(list.get(i).getMsgid());
        }
        // held in an array so the download callbacks can add to it
        List<IMMessage>[] msgList = new List[]{NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(messageIds)};
        // The local copies are used only when none of the messages could be found locally. If even
        // one is found, the found ones are forwarded as they are.
        if (msgList[0] == null || msgList[0].isEmpty()) {
            String path = Environment.getExternalStorageDirectory().toString() + File.separator + "saveFile";
            File fileDir = new File(path);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            for (TeamShareFileEssenceBean.ResultDataBean.ListBean essence : list) {
                String localPath = FileUtils.getFileExtension(essence.getFilename()).toLowerCase();
                // The same folder and file-name rule as downLoadFile, so a copy saved while
                // viewing an item is reused here.
                File tempFile = new File(fileDir.getPath(), localFileName(essence.getFilename()));
                String sessionId = essence.getSessionid();
                int sessionType = essence.getSessiontype();
                String url = essence.getFileurl();
                String fileName = essence.getFilename();
                String saveName = localFileName(fileName);

                // Text items need no file. The message is built from the stored content for the
                // original session id and type.
                if (essence.getType() == 1) {//文本消息类型
                    IMMessage textMessage = MessageBuilder.createTextMessage(
                            sessionId, SessionTypeEnum.typeOfValue(sessionType), essence.getContent());
                    if (msgList[0] == null) {
                        msgList[0] = new ArrayList<IMMessage>();
                    }
                    msgList[0].add(textMessage);
                    if (msgList[0] == null || msgList[0].isEmpty()) {
                        break;
                    }
                    // ChooseSessionActivity starts each time an item is added. With the
                    // single-item list from the dialog, this happens exactly once.
                    ChooseSessionActivity.startActivityForResult(TeamEssenceActivity.this, 0x1001,
                            (ArrayList<IMMessage>) msgList[0], 0x112, false);
                } else if (localPath.contains("bmp") || localPath.contains("gif") || localPath.contains("jpg") || localPath.contains("pic") || localPath.contains("png")
                        || localPath.contains("tif") || essence.getType() == 2
                        ) {//图片类型
                    // When the file is missing, the message is built and the session chooser
                    // opened inside the download callback. A failed download only shows the
                    // server's message and forwards nothing.
                    if (!tempFile.exists()) {//文件不存在
                        AccountApi.downloadFile(this, url, path, saveName, new AccountApi.ResultCallback<File>() {
                            @Override
                            public void onSuccess(File file) {
                                File cacheFile = file;
                                IMMessage message = MessageBuilder.createImageMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), cacheFile, fileName, "MSG_PICTURE_NOS_SCENE_KEY");
                                if (msgList[0] == null) {
                                    msgList[0] = new ArrayList<IMMessage>();
                                }
                                msgList[0].add(message);
                                if (msgList[0] == null || msgList[0].isEmpty()) {
                                    return;
                                }
                                ChooseSessionActivity.startActivityForResult(TeamEssenceActivity.this, 0x1001,
                                        (ArrayList<IMMessage>) msgList[0], 0x112, false);
                            }

                            @Override
                            public void onFailed(String code, String errorMsg) {
                                ToastUtils.show(errorMsg);

                            }
                        });
                    } else {
                        IMMessage message = MessageBuilder.createImageMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), tempFile, fileName, "MSG_PICTURE_NOS_SCENE_KEY");
                        if (msgList[0] == null) {
                            msgList[0] = new ArrayList<IMMessage>();
                        }
                        msgList[0].add(message);
                        if (msgList[0] == null || msgList[0].isEmpty()) {
                            break;
                        }
                        ChooseSessionActivity.startActivityForResult(TeamEssenceActivity.this, 0x1001,
                                (ArrayList<IMMessage>) msgList[0], 0x112, false);
                    }

                } else if (essence.getType() == 4 || localPath.contains("mp4") || localPath.contains("3gp")) {//视频类型
                    if (!tempFile.exists()) {//文件不存在
                        AccountApi.downloadFile(this, url, path, saveName, new AccountApi.ResultCallback<File>() {
                            @Override
                            public void onSuccess(File file) {
                                // As in downLoadFile, a file the player cannot open yields a video
                                // message with 0 duration and 0 size, and the player is released
                                // right after use.
                                MediaPlayer mp = MediaPlayer.create(TeamEssenceActivity.this, Uri.fromFile(file));
                                long duration = mp == null ? 0L : mp.getDuration();
                                int height = mp == null ? 0 : mp.getVideoHeight();
                                int width = mp == null ? 0 : mp.getVideoWidth();
                                if (mp != null) mp.release();
                                IMMessage message = MessageBuilder.createVideoMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), file, duration, width, height, fileName, "MSG_VIDEO_NOS_SCENE_KEY");
                                if (msgList[0] == null) {
                                    msgList[0] = new ArrayList<IMMessage>();
                                }
                                msgList[0].add(message);
                                if (msgList[0] == null || msgList[0].isEmpty()) {
                                    return;
                                }
                                ChooseSessionActivity.startActivityForResult(TeamEssenceActivity.this, 0x1001,
                                        (ArrayList<IMMessage>) msgList[0], 0x112, false);
                            }

                            @Override
                            public void onFailed(String code, String errorMsg) {
                                ToastUtils.show(errorMsg);
                            }
                        });
                    } else {
                        MediaPlayer mp = MediaPlayer.create(TeamEssenceActivity.this, Uri.fromFile(tempFile));
                        long duration = mp == null ? 0L : mp.getDuration();
                        int height = mp == null ? 0 : mp.getVideoHeight();
                        int width = mp == null ? 0 : mp.getVideoWidth();
                        if (mp != null) mp.release();
                        IMMessage message = MessageBuilder.createVideoMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), tempFile, duration, width, height, fileName, "MSG_VIDEO_NOS_SCENE_KEY");
                        if (msgList[0] == null) {
                            msgList[0] = new ArrayList<IMMessage>();
                        }
                        msgList[0].add(message);
                        if (msgList[0] == null || msgList[0].isEmpty()) {
                            break;
                        }
                        ChooseSessionActivity.startActivityForResult(TeamEssenceActivity.this, 0x1001,
                                (ArrayList<IMMessage>) msgList[0], 0x112, false);
                    }

                } else {//文件类型的消息
                    // Other types are sent as a file message named after the server file name.
                    if (!tempFile.exists()) {//文件不存在
                        AccountApi.downloadFile(this, url, path, saveName, new AccountApi.ResultCallback<File>() {
                            @Override
                            public void onSuccess(File file) {
                                IMMessage message = MessageBuilder.createFileMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), file, fileName, "MSG_FILE_NOS_SCENE_KEY");
                                if (msgList[0] == null) {
                                    msgList[0] = new ArrayList<IMMessage>();
                                }
                                msgList[0].add(message);
                                if (msgList[0] == null || msgList[0].isEmpty()) {
                                    return;
                                }
                                ChooseSessionActivity.startActivityForResult(TeamEssenceActivity.this, 0x1001,
                                        (ArrayList<IMMessage>) msgList[0], 0x112, false);
                            }

                            @Override
                            public void onFailed(String code, String errorMsg) {
                                ToastUtils.show(errorMsg);
                            }
                        });
                    } else {
                        IMMessage message = MessageBuilder.createFileMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), tempFile, fileName, "MSG_FILE_NOS_SCENE_KEY");
                        if (msgList[0] == null) {
                            msgList[0] = new ArrayList<IMMessage>();
                        }
                        msgList[0].add(message);
                        if (msgList[0] == null || msgList[0].isEmpty()) {
                            break;
                        }
                        ChooseSessionActivity.startActivityForResult(TeamEssenceActivity.this, 0x1001,
                                (ArrayList<IMMessage>) msgList[0], 0x112, false);
                    }
                }
            }

        } else {
            // Forwarding is skipped when the lookup came back empty.
            if (msgList[0] == null || msgList[0].isEmpty()) {
                return;
            }
            ChooseSessionActivity.startActivityForResult(TeamEssenceActivity.this, 0x1001,
                    (ArrayList<IMMessage>) msgList[0], 0x112, false);
        }

    }

    /**
     * File.getName keeps only the part after the last separator, so a name without one comes back
     * unchanged.
     */
    private static String localFileName(String name) {
        return new File(name).getName();
    }

    /**
     * Overwrites the width and height on the view's existing layout params and reapplies them so
     * the view is laid out again.
     */
    private void setViewSize(View root, int width, int height) {
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        root.setLayoutParams(layoutParams);
    }


}
