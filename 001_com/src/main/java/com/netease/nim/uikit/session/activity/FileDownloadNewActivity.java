/*
 * Shows a file attachment from a message opened either from a favorites entry or from a team chat,
 * with a download/open button and a toolbar menu button. initView parses up to four extras, binds
 * the views, shapes the header by fromTeam, fills the UI and registers statusObserver. onDestroy
 * removes the observer and dismisses any dialog still showing. For favorites, the menu button
 * opens a bottom sheet built from the favorites entry, message and position. For team messages it
 * opens a bottom dialog whose forward action passes the message to ChooseSessionActivity.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.velsanor.common.commonutils.ImageLoader;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.personal.fragment.BottomFavoritesDialogFragment;
import com.velsanor.talk.ui.personal.model.FavoritesListEntity;
import com.velsanor.talk.ui.team.activity.ChooseSessionActivity;
import com.velsanor.talk.utils.TimeFormatUtil;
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
import java.util.ArrayList;

public class FileDownloadNewActivity extends BaseActivity {
    // extras key
    private static final String INTENT_EXTRA_DATA = "INTENT_EXTRA_DATA";
    /**
     * Carries the favorites entry that supplies the source, creation time and file size shown
     * here.
     */
    private static final String INTENT_EXTRA_COLLECT_BEAN = "INTENT_EXTRA_COLLECT_BEAN";
    /**
     * Holds the entry's position in the favorites list, which is handed on to the bottom sheet.
     */
    private static final String INTENT_EXTRA_POSITION = "INTENT_EXTRA_POSITION";
    /**
     * Holds the team flag; only the five-argument start sets it.
     */
    private static final String INTENT_EXTRA_FROM_TEAM = "INTENT_EXTRA_FROM_TEAM";
    // view
    private TextView fileNameText;
    // data
    private IMMessage message;
    private Button fileDownloadBtn;
    private ImageView file_icon;
    private TextView file_size;
    private ImageView img_start_video;
    private MenuItem btn_right;//顶部右上角按钮
    private BottomFavoritesDialogFragment bottomFavoritesDialogFragment;
    /**
     * Null when the activity was started through the two-argument start; then the source line and
     * file size are left unset.
     */
    private FavoritesListEntity.ResultDataBean.CollectsBean mCollectsBean;
    private TextView txt_title;
    private TextView tv_name_time;
    private View view1;
    private View view2;
    /**
     * Becomes -1 when the extra is absent.
     */
    private int mPosition;
    /**
     * A value of 1 means the screen was opened from a team message. The initial 0 is always
     * overwritten in onParseIntent, which stores -1 when the extra is missing, so only the
     * five-argument start can produce 1.
     */
    private int fromTeam=0;
    /**
     * Kept in a field so onDestroy can dismiss it if it is still showing.
     */
    private Dialog dialog;

    /**
     * With this overload, mCollectsBean is null and both position and fromTeam become -1, so the
     * detail header shows without a source line.
     */
    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_DATA, message);
        intent.setClass(context, FileDownloadNewActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, IMMessage message, FavoritesListEntity.ResultDataBean.CollectsBean collectsBean, int position) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_DATA, message);
        intent.putExtra(INTENT_EXTRA_COLLECT_BEAN, collectsBean);
        intent.putExtra(INTENT_EXTRA_POSITION, position);
        intent.setClass(context, FileDownloadNewActivity.class);
        context.startActivity(intent);
    }

    /**
     * This is the only overload that can mark the screen as opened from a team.
     */
    public static void start(Context context, IMMessage message, FavoritesListEntity.ResultDataBean.CollectsBean collectsBean, int position,int fromTeam) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_DATA, message);
        intent.putExtra(INTENT_EXTRA_COLLECT_BEAN, collectsBean);
        intent.putExtra(INTENT_EXTRA_POSITION, position);
        intent.putExtra(INTENT_EXTRA_FROM_TEAM, fromTeam);
        intent.setClass(context, FileDownloadNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return com.velsanor.talk.R.layout.nim_file_download_new_activity;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // toolbar
        ToolBarOptions options = new ToolBarOptions();
        setToolBar((Toolbar) findViewById(R.id.mToolbar), options);
        // The extras must be parsed first, because findViews branches on fromTeam and updateUI
        // reads both message and mCollectsBean.
        onParseIntent();
        findViews();
        updateUI();

        registerObservers(true);
    }

    private void onParseIntent() {
        message = (IMMessage) getIntent().getSerializableExtra(INTENT_EXTRA_DATA);
        mCollectsBean = (FavoritesListEntity.ResultDataBean.CollectsBean) getIntent().getSerializableExtra(INTENT_EXTRA_COLLECT_BEAN);
        mPosition = getIntent().getIntExtra(INTENT_EXTRA_POSITION, -1);
        fromTeam=getIntent().getIntExtra(INTENT_EXTRA_FROM_TEAM, -1);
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
                // The path is re-checked on every click, so once downloaded the button opens the
                // file instead.
                if (isOriginDataHasDownloaded(message)) { // open it
                    openFile(FileDownloadNewActivity.this, new File(((FileAttachment) message.getAttachment()).getPath()));
                } else { // download it
                    downloadFile();
                }
            }
        });
        txt_title = (TextView) findViewById(com.velsanor.talk.R.id.txt_title);
        tv_name_time = (TextView) findViewById(com.velsanor.talk.R.id.tv_name_time);
        view1 = findViewById(com.velsanor.talk.R.id.view1);
        view2 = findViewById(com.velsanor.talk.R.id.view2);
        // A team message gets a blank title and hides both dividers and the source/time row. Any
        // other value, including -1, shows the "详情" header; the source line is filled only when a
        // favorites entry exists.
        if (fromTeam==1) {//点击群消息文件进入
            txt_title.setText("");
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            tv_name_time.setVisibility(View.GONE);
        } else {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            tv_name_time.setVisibility(View.VISIBLE);
            txt_title.setText("详情");
            if (mCollectsBean != null) {
                tv_name_time.setText("来自 " +
                        (mCollectsBean.getSource()) + " " + TimeFormatUtil.format(mCollectsBean.getCreatetime()));
            }
        }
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

        // The value is either matched against the VIDEO and PICTURE markers or used directly as an
        // icon resource id.
        int i = FileIcons.disposeFileType(attachment.getDisplayName());
        if (file_icon != null) {
            // -1001: 图片, -1002: 视频，显示预览图；其他类型显示对应图标
            if (i == FileIcons.VIDEO || i == FileIcons.PICTURE) {
                // The preview source falls back from local file to thumbnail to remote URL.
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
            img_start_video.setVisibility(i == FileIcons.VIDEO ? View.VISIBLE : View.GONE);
        }

        if (file_size != null) {
            // The size comes from the favorites entry rather than the attachment, so without an
            // entry the size text keeps whatever the layout sets.
            if (mCollectsBean != null) {
                file_size.setText(String.format("文件大小：%1s", FileUtil.formatFileSize(mCollectsBean.getFilesize())));
            }
        }
    }

    // 下载成功
    private void onDownloadSuccess() {
        fileDownloadBtn.setText("打开");
    }

    // 下载失败
    private void onDownloadFailed() {
        fileDownloadBtn.setText("下载");
    }

    private void downloadFile() {
        // The progress dialog is dismissed by statusObserver when this message reaches transferred
        // or fail.
        DialogMaker.showProgressDialog(this, "下载中...");
        NIMClient.getService(MsgService.class).downloadAttachment(message, false);
    }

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
            // Events for other messages, or any event arriving after finishing has started, are
            // ignored.
            if (!message.isTheSame(FileDownloadNewActivity.this.message) || isFinishing()) {
                return;
            }

            // Success needs transferred status plus a local path; intermediate statuses change
            // nothing.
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
        service.observeMsgStatus(statusObserver, register);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObservers(false);
        // Dismisses the favorites sheet only if it is visible, then drops the reference.
        if (bottomFavoritesDialogFragment != null && bottomFavoritesDialogFragment.isVisible()) {
            bottomFavoritesDialogFragment.dismiss();
            bottomFavoritesDialogFragment = null;
        }
        // Closes the team bottom dialog if it is still showing, so the destroyed activity does not
        // leave it open.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 当菜单第一次被调用的时候，初始化菜单，只会调用一次
        getMenuInflater().inflate(com.velsanor.talk.R.menu.single_item_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        ///收藏
        if (id == com.velsanor.talk.R.id.btn_right) {
            // Team messages get the forward/cancel dialog; all other launches get the favorites
            // sheet.
            if (fromTeam==1){
                showBottomDialog();
            }else{
                // The sheet receives the favorites entry (null after a two-argument start), the
                // message and the stored position.
                bottomFavoritesDialogFragment = BottomFavoritesDialogFragment.newInstance(mCollectsBean, message, mPosition);
                bottomFavoritesDialogFragment.show(getSupportFragmentManager(), "bottomFavoritesDialogFragment");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // 每一次显示的时候，每次都会调用此方法
        btn_right = menu.findItem(com.velsanor.talk.R.id.btn_right);
        if (btn_right != null) {
            btn_right.setIcon(com.velsanor.talk.R.mipmap.photo_more);
            Drawable icon = btn_right.getIcon();
            if (icon != null) {
                // mutate() gives this menu icon its own drawable state, so the black tint does not
                // spread to other users of the same image.
                icon.mutate();
                icon.setColorFilter(getResources().getColor(com.netease.nim.uikit.R.color.black), PorterDuff.Mode.SRC_ATOP);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 底部弹框
     */
    private void showBottomDialog() {
        // Each call creates a new dialog and overwrites the field, so onDestroy only tracks the
        // latest one.
        dialog = new Dialog(this, com.velsanor.talk.R.style.CommonDialog);
        //填充对话框的布局
        View inflate = LayoutInflater.from(this).inflate(com.velsanor.talk.R.layout.dialog_bottom_send_file, null);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        RelativeLayout rl_forward = inflate.findViewById(com.velsanor.talk.R.id.rl_forward);
        RelativeLayout rl_cancel = inflate.findViewById(com.velsanor.talk.R.id.rl_cancel);
        rl_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single message is wrapped in a list because ChooseSessionActivity takes a
                // list of messages.
                ArrayList<IMMessage> arrayList = new ArrayList<>();
                arrayList.add(message);
                ChooseSessionActivity.startActivityForResult(FileDownloadNewActivity.this, 4097, arrayList, 274, false);
                dialog.dismiss();

            }
        });
        rl_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Back presses and outside touches cannot close the dialog; only the forward and cancel
        // rows close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        //宽度铺满，从底部弹出
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.windowAnimations = com.velsanor.talk.R.style.BottomToTopAnim;
        window.setAttributes(wlp);
        window.setGravity(Gravity.BOTTOM);

    }

    /**
     * On API 24 and later a FileProvider content URI with read permission is used; older versions
     * use a file URI. No MIME type is set, and if no app can handle the intent,
     * ActivityNotFoundException is caught and a toast is shown.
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
