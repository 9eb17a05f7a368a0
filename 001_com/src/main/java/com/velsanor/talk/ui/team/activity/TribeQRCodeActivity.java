/*
 * Shows a team's QR code card and lets the user save it or share it to chat contacts, other
 * sessions or WeChat. The team ID arrives as the "tid" extra and is read in initPresenter;
 * initView then loads the team from the server and falls back to the local cache. Once a Team is
 * known, updateUI fills the header and calls initQRcode, which fetches a MobLink ID and renders a
 * QR bitmap of a launch URL. Every save or share path first calls getQRcodeBitmap, which snapshots
 * the rel_qrcode view into the shared caheBitmap field on the main thread. share() writes a
 * temporary JPEG whose path is kept in imgUrl, and onActivityResult deletes that file.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AccountWhitelist;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.TeamExpandBean;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.helper.ErrorCodeHelper;
import com.velsanor.talk.ui.nim.ChatListFragment;
import com.velsanor.talk.ui.nim.ServerConfig;
import com.velsanor.talk.ui.square.dynamic.adapter.BottomShareContactAdapter;
import com.velsanor.talk.utils.DialogUtils;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ErrorMessages;
import com.velsanor.talk.utils.MessageFactory;
import com.velsanor.talk.utils.MessageSendChecker;
import com.velsanor.talk.widget.MyToolbar;
import com.google.gson.Gson;
import com.google.zxing.utils.InnerAES;
import com.mob.moblink.ActionListener;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.ait.AitedContacts;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TribeQRCodeActivity extends BaseActivity {
    /**
     * Launches the screen for one team; if tid is null or empty, getTeamInfo returns at once and
     * no header or QR code is ever loaded.
     */
    public static void start(Context context, String tid) {
        Intent intent = new Intent(context, TribeQRCodeActivity.class);
        intent.putExtra("tid", tid);
        context.startActivity(intent);
    }

    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    /**
     * Container of the whole QR card; its drawing cache, not img_qr_code alone, is the image that
     * gets saved or shared, so anything laid out inside it ends up in the picture.
     */
    @BindView(R.id.rel_qrcode)
    RelativeLayout rel_qrcode;
    @BindView(R.id.img_head)
    HeadImageView img_head;
    @BindView(R.id.tribe_name)
    TextView tribe_name;
    @BindView(R.id.img_qr_code)
    ImageView img_qr_code;
    @BindView(R.id.txt_qr_code_status)
    TextView txt_qr_code_status;

    private String tid;
    /**
     * Set only by getTeamInfo or getCacheTeaminfo; updateUI and initQRcode dereference it, so they
     * must run only after one of those callbacks has assigned it.
     */
    private Team mTeamInfo;
    /**
     * Request code for ChooseSessionActivity, matched in onActivityResult to show the success
     * toast.
     */
    public static final int REQ_SHARE_PIC = 4097;
    /**
     * Absolute path of the last JPEG written by share(); onActivityResult deletes the file it
     * points to.
     */
    private String imgUrl;
    /**
     * WeChat API handle created once in initPresenter and used by the worker threads that send
     * image requests.
     */
    private IWXAPI mIwxapi;

    @Override
    public void initPresenter() {
        // Guard so tid stays null rather than throwing when no intent is present.
        if(getIntent() != null){
            tid = getIntent().getStringExtra("tid");
        }
        mIwxapi = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID);
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        // Must come after the toolbar setup; every later UI step hangs off the team lookup it
        // starts.
        getTeamInfo();
    }

    /**
     * Cache fallback used when the server search gives nothing usable; on success it runs the same
     * updateUI path, otherwise it only shows a toast.
     */
    private void getCacheTeaminfo(){
        TeamDataCache.getInstance().fetchTeamById(tid, new SimpleCallback<Team>() {
            @Override
            public void onResult(boolean success, Team result) {
                if(success && result != null) {
                    mTeamInfo = result;
                    updateUI();
                }else {
                    ToastUtils.show("获取群信息失败");
                }
            }
        });
    }

    /**
     * Asks the NIM TeamService for the team by ID. A non-null team updates the cache and UI; a
     * null team, a failure code or an exception all fall through to getCacheTeaminfo, so after an
     * error toast the screen can still fill from cached data.
     */
    private void getTeamInfo() {
        if(TextUtils.isEmpty(tid)){
            return;
        }
        NIMClient.getService(TeamService.class).searchTeam(tid).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                if(team != null) {
                    mTeamInfo = team;
                    // Refreshes the cache so later cache lookups, including getCacheTeaminfo, see
                    // this server copy.
                    TeamDataCache.getInstance().addOrUpdateTeam(mTeamInfo);
                    updateUI();
                }else {
                    getCacheTeaminfo();
                }
            }

            @Override
            public void onFailed(int i) {
                // Prefers the message registered in ErrorCodeHelper for this code and only uses
                // ErrorMessages when that lookup is empty.
                if (!TextUtils.isEmpty(ErrorCodeHelper.getInstance().getMessage(String.valueOf(i)))){
                    ToastUtils.show(ErrorCodeHelper.getInstance().getMessage(String.valueOf(i)));
                }else {
                    ToastUtils.show(ErrorMessages.getErrorMessage(i));
                }
                getCacheTeaminfo();
            }

            @Override
            public void onException(Throwable throwable) {
                getCacheTeaminfo();
            }
        });
    }

    /**
     * Runs each time team info arrives; each run sets the long-click listener again and starts a
     * new QR code request.
     */
    private void updateUI() {
        img_head.loadTeamIconByTeam(mTeamInfo);
        tribe_name.setText(mTeamInfo.getName());

        rel_qrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openshareDialog();
                // Reporting the long click as not consumed lets the view's normal touch handling
                // continue after the sheet opens.
                return false;
            }
        });
        initQRcode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.single_item_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId_ = item.getItemId();
        // The toolbar button opens the same share sheet as the long click and btnShare.
        if (itemId_ == R.id.btn_right) {
            openshareDialog();
        }
        // Still delegates to the base class, so other items such as navigation keep their default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes single_item_menu contains btn_right; findItem would return null otherwise and
        // the next line would throw.
        MenuItem item = menu.findItem(R.id.btn_right);
        item.setIcon(R.mipmap.icon_more);
        item.setTitle("更多");
        Drawable icon = item.getIcon();
        if (icon != null) {
            // mutate() gives this icon its own state, so the black color filter does not tint
            // other places that use the same drawable resource.
            icon.mutate();
            icon.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tribe_qrcode;
    }

    @OnClick({R.id.btnShare})
    public void onClick(View v) {
        if (v.getId() == R.id.btnShare) {
            openshareDialog();
        }

    }

    /**
     * Builds a list-style options dialog with save, WeChat chat share and general share items;
     * each item starts its own worker thread so file and bitmap work stay off the main thread.
     */
    private void openDialog() {
        DialogUtils.DialogOptions builder = new DialogUtils.DialogOptions();
        builder.addItem(new DialogUtils.DialogOptions.DialogItem("保存图片", new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveImage();
                    }
                }).start();
            }
        }));

        builder.addItem(new DialogUtils.DialogOptions.DialogItem("分享到微信", new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Blocks this worker thread until the main thread has captured rel_qrcode,
                        // so caheBitmap is current when checked below.
                        getQRcodeBitmap();
                        if (caheBitmap != null){
                            WXImageObject imageObject = new WXImageObject(caheBitmap);
                            WXMediaMessage mediaMessage = new WXMediaMessage();
                            mediaMessage.mediaObject = imageObject;
                            // WeChat needs a small thumbnail next to the full image; the capture
                            // is scaled to a THUMB_SIZE square (150 by 150 pixels) and converted
                            // to bytes.
                            Bitmap bitmap = Bitmap.createScaledBitmap(caheBitmap, THUMB_SIZE, THUMB_SIZE, true);
                            mediaMessage.thumbData = BaseUtil.bmpToByteArray(bitmap, true);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = BaseUtil.buildTransaction("img");
                            req.message = mediaMessage;
                            // WXSceneSession sends to a WeChat chat, unlike the timeline scene
                            // used by the share sheet.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            mIwxapi.sendReq(req);
                        }else {
                            ToastUtils.show("分享失败！");
                        }
                    }
                }).start();
            }
        }));
        builder.addItem(new DialogUtils.DialogOptions.DialogItem("分享", new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        share();
                    }
                }).start();
            }
        }));
        DialogUtils.showDialog(TribeQRCodeActivity.this, builder);
    }

    /**
     * Views of the bottom share sheet; all are replaced on every openshareDialog call, and dialog
     * is also kept so onDestroy can dismiss it.
     */
    private RecyclerView recyclerview;
    private BottomShareContactAdapter mBottomShareContactAdapter;
    private Dialog dialog;
    private View spacerView;
    private RelativeLayout rl_cx_friend;//分享给好友
    private RelativeLayout rl_wechat;//微信朋友圈
    private RelativeLayout rl_save;//保存
    private TextView cancel;

    /**
     * Builds a new bottom sheet each time it is called. The horizontal contact row is backed by
     * arrayContact and filled later by loadRecent; the other rows start worker threads for share,
     * timeline share and save.
     */
    private void openshareDialog() {
        dialog = new Dialog(this, R.style.CommonDialog);
        View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_share_qrcode, null);
        dialog.setContentView(outerView);
        recyclerview = (RecyclerView) outerView.findViewById(R.id.recyclerview);
        spacerView = (View) outerView.findViewById(R.id.view);
        rl_cx_friend = (RelativeLayout) outerView.findViewById(R.id.rl_cx_friend);
        rl_wechat = (RelativeLayout) outerView.findViewById(R.id.rl_wechat);
        rl_save = (RelativeLayout) outerView.findViewById(R.id.rl_save);
        cancel = (TextView) outerView.findViewById(R.id.cancel);

        // The adapter is given the same arrayContact list that loadRecent clears and refills.
        mBottomShareContactAdapter = new BottomShareContactAdapter(R.layout.item_share_recent_contact, arrayContact);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(mBottomShareContactAdapter);
        mBottomShareContactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tapped recent contact gets the QR image directly: the card is captured on this
                // main thread, written as a JPEG and sent as an image message to that contact's
                // session, whether person or team.
                RecentContact recentContact = mBottomShareContactAdapter.getData().get(position);
                SessionTypeEnum sessionType = recentContact.getSessionType();

                String contactId = recentContact.getContactId();
                getQRcodeBitmap();
                try {
                    // The millisecond timestamp in the name keeps repeated shares from overwriting
                    // each other; saveFile needs a non-null caheBitmap.
                    File file = saveFile(caheBitmap, ROOT_PATH + getPackageName() + "/image", "userQrcode" + System.currentTimeMillis() + ".jpg");
                    IMMessage imMessage = MessageBuilder.createImageMessage(contactId, sessionType, file, file.getName(), "MSG_PICTURE_NOS_SCENE_KEY");
                    sendMessage(imMessage);
                    // The sheet closes only after the file is written and a send is attempted; on
                    // IOException the error is only logged and the sheet stays open.
                    dialog.dismiss();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        });
        // Called after the adapter exists because its callback calls setNewData on
        // mBottomShareContactAdapter.
        loadRecent();

        rl_cx_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        share();
                    }
                }).start();
                // The sheet closes at once without waiting for the background share to write its
                // file.
                dialog.dismiss();
            }
        });

        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timeline share mirrors the chat share; on failure it shows a toast and closes
                // the sheet, while on success the sheet stays open.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getQRcodeBitmap();
                        if (caheBitmap != null){
                            WXImageObject imageObject = new WXImageObject(caheBitmap);
                            WXMediaMessage mediaMessage = new WXMediaMessage();
                            mediaMessage.mediaObject = imageObject;
                            Bitmap bitmap = Bitmap.createScaledBitmap(caheBitmap, THUMB_SIZE, THUMB_SIZE, true);
                            mediaMessage.thumbData = BaseUtil.bmpToByteArray(bitmap, true);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = BaseUtil.buildTransaction("img");
                            req.message = mediaMessage;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            mIwxapi.sendReq(req);
                        }else {
                            ToastUtils.show("分享失败！");
                            dialog.dismiss();
                        }
                    }
                }).start();
            }
        });

        rl_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveImage();
                    }
                }).start();
                // As with sharing, the sheet is closed right away while the save continues on the
                // worker thread.
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Back and a touch outside both close the sheet.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置窗口动画
        lp.windowAnimations = R.style.BottomToTopAnim;
        // 显示在底部
        lp.gravity = Gravity.BOTTOM;
        //将属性设置给窗体
        window.setAttributes(lp);
    }

    /**
     * Side length in pixels of the square WeChat thumbnail.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Computed once when the class loads; shared JPEGs go under ROOT_PATH plus the package name
     * plus "/image".
     */
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/";
    /**
     * Creates the directory tree when missing, then writes bm as a JPEG at quality 80 and returns
     * the file. bm must be non-null; if the directory cannot be made, opening the stream throws
     * FileNotFoundException, which is an IOException callers catch.
     */
    private File saveFile(Bitmap bm, String dirPath, String fileName) throws IOException {
        File dionFile = new File(dirPath);
        if(!dionFile.exists()){
            dionFile.mkdirs();
        }

        File myCaptureFile = new File(dirPath, fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);

        bos.flush();
        bos.close();
        return  myCaptureFile;
    }

    /**
     * mUrl holds the content URI string from the last MediaStore insert; caheBitmap is the shared
     * snapshot that getQRcodeBitmap writes and every save or share path reads.
     */
    private String mUrl;
    private Bitmap caheBitmap;

    /**
     * View drawing caches must be read on the main thread. Off it, the method posts itself to the
     * UI thread and waits on a one-count latch, so the caller continues only once caheBitmap is
     * set. If the wait is interrupted, the interrupt flag is restored and the method returns,
     * possibly before the capture has run.
     */
    private void getQRcodeBitmap(){
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final CountDownLatch latch = new CountDownLatch(1);
            runOnUiThread(() -> {
                getQRcodeBitmap();
                latch.countDown();
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return;
        }
        // When rel_qrcode is null, caheBitmap keeps whatever value it had, null before the first
        // capture.
        if (rel_qrcode != null) {
            rel_qrcode.setDrawingCacheEnabled(true);
            rel_qrcode.setDrawingCacheQuality( View.DRAWING_CACHE_QUALITY_AUTO);
            // The returned bitmap belongs to the view's drawing cache; saveImage later destroys
            // that cache and recycles the bitmap, so the next call captures a fresh one.
            caheBitmap = rel_qrcode.getDrawingCache(true);
        }
    }

    /**
     * Adds the captured card to the system gallery through MediaStore with empty title and
     * description; a non-empty returned URI counts as success and triggers a media scan before the
     * toast.
     */
    private void saveImage(){
        getQRcodeBitmap();
        if (caheBitmap != null) {
            mUrl = MediaStore.Images.Media.insertImage(getContentResolver(), caheBitmap, "", "");
        }

        if (!TextUtils.isEmpty(mUrl)){
            // From KITKAT on, the scan is requested through MediaScannerConnection; older versions
            // broadcast a scan intent for the same URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(TribeQRCodeActivity.this, new String[]{mUrl}, null, null);
            }else{
                Intent intent;
                if (TextUtils.isEmpty(mUrl)) {
                    intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                    intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                    intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                } else {
                    intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.parse(mUrl));
                }
                sendBroadcast(intent);
            }
            ToastUtils.show("图片已经成功保存至相册");

            if (rel_qrcode != null) {
                // Drawing cache teardown must happen on the main thread, so it is posted there;
                // the bitmap is recycled right after, on this thread.
                runOnUiThread(() -> rel_qrcode.destroyDrawingCache());
            }
            if (caheBitmap != null) {
                caheBitmap.recycle();
            }
        }else{
            ToastUtils.show("保存失败！");
        }
    }

    /**
     * Only person-to-person messages whose session ID differs from the sender account are checked
     * against the friend list; null messages and team messages are always allowed.
     */
    protected boolean isAllowSendMessage(final IMMessage message) {
        if (message != null && message.getSessionType() == SessionTypeEnum.P2P) {
            if (!TextUtils.equals(message.getSessionId(), message.getFromAccount())) {
                boolean isMyFriend = NIMClient.getService(FriendService.class).isMyFriend(message.getSessionId());
                if (!isMyFriend) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns false when the peer is no longer a friend, after storing the message locally as
     * failed with no unread count and clearing pending @ contacts. Returns false when
     * MessageSendChecker rejects the message. Otherwise it shows a progress dialog and hands the
     * message to MsgService; true means the send was started, not that it was delivered.
     */
    private boolean sendMessage(final IMMessage message) {
        if (!isAllowSendMessage(message)) {
            ToastUtils.show("对方已经不是您的好友,请添加对方为好友");
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            message.setConfig(config);
            message.setStatus(MsgStatusEnum.fail);
            NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
            AitedContacts.getInstance().clearAitContact();
            return false;
        }
        if (!MessageSendChecker.getInstance().check(message)) {
            return false;
        }

        // Posted to the UI thread because this method may be reached from a thread other than the
        // main one.
        runOnUiThread(() ->{
            DialogMaker.showProgressDialog(TribeQRCodeActivity.this, "发送中", false);
        });
        NIMClient.getService(MsgService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        DialogMaker.dismissProgressDialog();
                        ToastUtils.show("发送成功");
                    }
                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                        ToastUtils.show("发送失败");
                    }
                    @Override
                    public void onException(Throwable exception) {

                    }
                });
        return true;
    }

    /**
     * Runs on a worker thread: captures the card, writes it as a JPEG, keeps the path in imgUrl
     * and opens ChooseSessionActivity for a result so the user can pick a session for the image.
     */
    private void share() {
        getQRcodeBitmap();
        try {
            File file = saveFile(caheBitmap, ROOT_PATH + getPackageName() + "/image", "userQrcode" + System.currentTimeMillis() + ".jpg");
            if (file != null){
                imgUrl = file.getAbsolutePath();
            }
            if (!TextUtils.isEmpty(imgUrl)){
                ChooseSessionActivity.startActivityForResult(TribeQRCodeActivity.this, MessageFactory.TYPE_IMAGE, imgUrl, REQ_SHARE_PIC);
            }
        }catch (IOException e){
            e.printStackTrace();
            // A failed file write is reported with a toast and ChooseSessionActivity is not
            // started.
            ToastUtils.show("发送失败");
        }
    }

    /**
     * Recent sessions shown in the share sheet, shared with mBottomShareContactAdapter.
     */
    private List<RecentContact> arrayContact = new ArrayList<>();
    /**
     * Loads recent sessions, drops accounts listed in AccountWhitelist, sorts with
     * ChatListFragment.comp and pushes the list to the adapter. For example, five recents with one
     * whitelisted account show four. An empty or null result leaves the previous entries, since
     * clearing only happens when new data arrives.
     */
    private void loadRecent() {
        NIMClient.getService(MsgService.class).queryRecentContacts()
            .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                @Override
                public void onResult(int code, List<RecentContact> recents, Throwable throwable) {
                    // recents参数即为最近联系人列表（最近会话列表）
                    if (code == ResponseCode.RES_SUCCESS) {
                        if(recents != null && !recents.isEmpty()){
                            if(arrayContact != null){
                                arrayContact.clear();
                            }
                            for (int index = 0; index < recents.size(); index++) {
                                if (!AccountWhitelist.getAccounts().contains(recents.get(index).getContactId())){
                                    arrayContact.add(recents.get(index));
                                }
                            }
                            Collections.sort(arrayContact, ChatListFragment.comp);
                            mBottomShareContactAdapter.setNewData(arrayContact);
                        }

                        if (recyclerview != null) {
                            if (arrayContact.size() > 0){
                                recyclerview.setVisibility(View.VISIBLE);
                            }else {
                                recyclerview.setVisibility(View.GONE);
                                // With no contacts the row is hidden and the spacer is moved below
                                // the title with a top margin, so the remaining rows do not leave
                                // a gap; the cast requires the spacer's parent to be a
                                // RelativeLayout.
                                RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams)spacerView.getLayoutParams();
                                viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.share_title);
                                viewLayoutParams.topMargin = (int) getResources().getDimension(R.dimen.y30);
                                spacerView.setLayoutParams(viewLayoutParams);
                            }
                        }
                    }
                }
            });
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog before the activity is destroyed keeps its window from
        // outliving the activity.
        if(dialog != null){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            dialog = null;
        }
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The success toast needs both the share request code and RESULT_OK.
        if(requestCode == REQ_SHARE_PIC && resultCode == RESULT_OK){
            ToastUtils.show("分享成功");
        }
        // The temporary JPEG is deleted for every result, including a cancelled share; imgUrl is
        // not cleared, so the exists check covers later calls.
        if(!TextUtils.isEmpty(imgUrl)){
            File file = new File(imgUrl);
            if (file.exists()){
                file.delete();
            }
        }
    }

    /**
     * Shows a progress dialog and asks MobLink for an ID for the "/open" scene with the team ID.
     * On a non-empty ID it builds the launch URL, renders it as a 400 by 400 QR bitmap and shows
     * it; the progress dialog is dismissed only after the image is set, or in onError.
     */
    private void initQRcode() {
        DialogMaker.showProgressDialog(TribeQRCodeActivity.this, "加载中...", false);
        final HashMap<String, Object> params = new HashMap<>();
        params.put("id",mTeamInfo.getId());
        params.put("tag","1");
        Scene scene = new Scene();
        scene.path = "/open";
        scene.params = params;
        final HashMap<String, Object> reMap = new HashMap<>();
        // The URL payload works from a copy, so adding "soc" does not change the params already
        // attached to the scene.
        reMap.putAll(params);
        reMap.put("soc","1");
        MobLink.getMobID(scene, new ActionListener<String>() {
            @Override
            public void onResult(String mobId) {
                if(mobId != null){
                    String h5Url_ = ServerConfig.H5_URL+"new/launchApp.html";
                    if (!TextUtils.isEmpty(mobId)) {
                        try {
                            String paramsString = new JSONObject(reMap).toString();
                            // The JSON parameters are encrypted with AppConfig.QR_PARAMS_KEY
                            // before being put in the URL; if this throws, the URL is used without
                            // the mobid and p query.
                            paramsString = InnerAES.encrypt(paramsString, AppConfig.QR_PARAMS_KEY, "UTF-8");
                            h5Url_ = h5Url_ +"?mobid="+mobId+ "&p="+paramsString;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // A null bitmap ends the callback before the image or status text is
                        // touched.
                        Bitmap bitmap = BaseUtil.createQRCode(h5Url_,400,400);
                        if(bitmap == null){
                            return;
                        }

                        if(img_qr_code != null){
                            img_qr_code.setImageBitmap(bitmap);
                            DialogMaker.dismissProgressDialog();
                        }

                        try {
                            // The team extension JSON decides the status line: status "1" hides
                            // txt_qr_code_status, any other value shows it, and parse errors are
                            // only logged and leave visibility unchanged.
                            TeamExpandBean expandBean = new Gson().fromJson(mTeamInfo.getExtension(), TeamExpandBean.class);
                            if(expandBean != null && txt_qr_code_status != null){
                                if ("1".equals(expandBean.getStatus())){
                                    txt_qr_code_status.setVisibility(View.GONE);
                                }else {
                                    txt_qr_code_status.setVisibility(View.VISIBLE);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                DialogMaker.dismissProgressDialog();
                if(throwable != null){
                    throwable.printStackTrace();
                }
            }
        });
    }


}
