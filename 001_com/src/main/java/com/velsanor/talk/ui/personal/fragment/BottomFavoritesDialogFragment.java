/*
 * Bottom sheet for one favorited item that lets the user resend it to a recent contact, forward it
 * through a session picker, save or open it, or delete it. newInstance packs the item, its chat
 * message and its list position into arguments, and onCreate unpacks them. onCreateView then
 * styles the window, inflates the layout and runs initView, initData and initListener in that
 * order. Resend and forward rebuild a message in one of two ways: from the local message store
 * when the favorite's message id is found there, or from a file in an external storage folder that
 * is downloaded only when it is not already present. The fragment stays registered on the EventBus
 * from initData until onDestroyView, and closes itself when a share result of 1 arrives.
 */
package com.velsanor.talk.ui.personal.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AccountWhitelist;
import com.velsanor.talk.event.FavoriteDeletedEvent;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.nim.ChatListFragment;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.personal.model.FavoritesListEntity;
import com.velsanor.talk.ui.square.event.ShareResultEvent;
import com.velsanor.talk.ui.square.dynamic.adapter.BottomShareContactAdapter;
import com.velsanor.talk.ui.team.activity.ChooseSessionActivity;
import com.velsanor.talk.utils.MessageSendChecker;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.contact.ait.AitedContacts;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener itself, so the forward, save, delete and cancel rows share one
 * onClick that dispatches by view id.
 */
public class BottomFavoritesDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = BottomFavoritesDialogFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private BottomShareContactAdapter mBottomShareContactAdapter;
    /**
     * Backing list of the horizontal recent-contact strip; the adapter is created on this list and
     * loadRecent clears and refills it in place before handing it back to the adapter.
     */
    private List<RecentContact> arrayContact = new ArrayList<>();
    private ConstraintLayout cl_contact, cl_cx_friend, cl_save, cl_delete;
    private TextView cancel, tv_save;
    private ImageView save;
    /**
     * Evaluated once when the class loads: the external storage root when its state is mounted,
     * otherwise the fixed fallback path.
     */
    public static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ?
            Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";//保存到SD卡
    /**
     * Derived by appending the subfolder, so a root of "/storage/emulated/0" gives
     * "/storage/emulated/0/favorites/savePic".
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/favorites/savePic";
    /**
     * The favorite being acted on, restored in onCreate; its type code drives both the visible
     * actions and the resend path, with 1 for text, 2 for image, 3 for file and 4 for video as the
     * save switch labels them.
     */
    private FavoritesListEntity.ResultDataBean.CollectsBean mCollectsBean;
    /**
     * Chat message passed in with the favorite; it is forwarded as is when a stored copy is found,
     * and the open-file action reads its file attachment path.
     */
    private IMMessage mIMMessage;
    /**
     * Messages handed to the session picker by forwadrd; each forward replaces it with the store
     * query result, then text building and download callbacks append to it.
     */
    private List<IMMessage> imMessages = new ArrayList<>();
    /**
     * List position of the favorite, echoed back in the FavoriteDeletedEvent posted after a
     * successful delete.
     */
    private int mPosition;

    /**
     * Public no-argument constructor so the framework can recreate the fragment; callers go
     * through newInstance to supply the arguments.
     */
    public BottomFavoritesDialogFragment() {
    }

    /**
     * Keys written here must match the ones onCreate reads back; the favorite and message travel
     * as Serializable extras and the position as an int.
     */
    public static BottomFavoritesDialogFragment newInstance(FavoritesListEntity.ResultDataBean.CollectsBean CollectsBean, IMMessage imMessage, int position) {
        BottomFavoritesDialogFragment fragment = new BottomFavoritesDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("mCollectsBean", CollectsBean);
        args.putSerializable("imMessage", imMessage);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it lives in onCreate rather
        // than in onCreateView.
        setStyle(STYLE_NORMAL, R.style.FullSreenDialogTheme);
        Bundle bundle = getArguments();
        // Precondition: the fragment was built with newInstance, because the arguments bundle is
        // read without a null check.
        mCollectsBean = (FavoritesListEntity.ResultDataBean.CollectsBean) bundle.getSerializable("mCollectsBean");
        mIMMessage = (IMMessage) bundle.getSerializable("imMessage");
        mPosition = bundle.getInt("position");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is dropped before content is attached; the window is then stretched to
        // full width, sized to its content, pinned to the bottom and given a bottom-to-top
        // animation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // Clearing the decor view padding lets the sheet reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.BottomToTopAnim;
        window.setAttributes(layoutParams);
        // A default ColorDrawable is transparent, so only the inflated layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable());
        View view = inflater.inflate(R.layout.fragment_bottom_favorites, container, false);
        // Order matters: initView reads mCollectsBean for the save row, initData creates the
        // adapter, and initListener attaches the item listener to that adapter.
        initView(view);
        initData();
        initListener();
        return view;
    }


    private void initData() {
        // Paired with the unregister in onDestroyView, so onShareSucessEvent receives events while
        // the sheet's view exists.
        EventBus.getDefault().register(this);
        mBottomShareContactAdapter = new BottomShareContactAdapter(R.layout.item_share_recent_contact, arrayContact);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Horizontal layout so recent contacts scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mBottomShareContactAdapter);
        // The contact query is asynchronous, so the strip starts empty and fills when loadRecent's
        // callback runs.
        loadRecent();
    }

    private void initListener() {
        cl_cx_friend.setOnClickListener(this);
        cl_save.setOnClickListener(this);
        cl_delete.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Tapping a recent contact sends the favorite straight into that contact's session instead
        // of opening the session picker.
        mBottomShareContactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecentContact recentContact = mBottomShareContactAdapter.getData().get(position);
                SessionTypeEnum sessionType = recentContact.getSessionType();
                String contactId = recentContact.getContactId();
                IMMessage message;
                int type = mCollectsBean.getType();
                // Text favorites carry their text in content, so a new text message is built from
                // it and no file is involved.
                if (type == 1) {//发送文本
                    message = MessageBuilder.createTextMessage(contactId, sessionType, mCollectsBean.getContent());
                    sendMessage(message);
                } else { //转发多媒体消息
                    List<String> messageIdList = new ArrayList<>();
                    messageIdList.add(mCollectsBean.getMsgid());
                    // queryMessageListByUuidBlock is a blocking lookup on the click thread; when
                    // the stored message still exists, mIMMessage is forwarded to the contact and
                    // no download happens.
                    List<IMMessage> imMessages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(messageIdList);
                    if (imMessages != null && !imMessages.isEmpty()) {
                        message = MessageBuilder.createForwardMessage(mIMMessage, contactId, sessionType);
                        sendMessage(message);
                        return;
                    }
                    //在这要判断是否存在该文件，如果存在直接创建，如果不存在先下载在创建
                    String saveFile = Environment.getExternalStorageDirectory().toString() + File.separator + "saveFile";
                    File saveFilePath = new File(saveFile);
                    if (!saveFilePath.exists()) {
                        saveFilePath.mkdirs();
                    }
                    // Only the last path segment of the stored name is used, so "a/b/photo.jpg" is
                    // looked up as "photo.jpg".
                    String fileName = fileNameOf(mCollectsBean.getFilename());
                    File saveFileName = new File(saveFilePath.getPath(), fileName);
                    // The extension is lowercased and then tested with contains, so "PNG" matches
                    // "png" and "tiff" matches "tif".
                    String fileExtensionName = FileUtil.getExtensionName(mCollectsBean.getFilename()).toLowerCase();
                    // The image branch is tested first and also wins on type 2, so a type 4
                    // favorite whose name ends in .png is sent as an image, not a video.
                    if (fileExtensionName.contains("bmp") || fileExtensionName.contains("gif") || fileExtensionName.contains("jpg")
                            || fileExtensionName.contains("pic") || fileExtensionName.contains("png") || fileExtensionName.contains("tif")
                            || type == 2) {
                        //如果是图片
                        if (!saveFileName.exists()) {
                            //如果不存在就下载
                            AccountApi.downloadFileWithProgress(getActivity(), mCollectsBean.getFileurl(), saveFile, fileName, new AccountApi.ResultCallback<File>() {
                                @Override
                                public void onSuccess(File file) {
                                    // Runs once the download finishes; the message is built on the
                                    // returned file, with the favorite's stored filename passed
                                    // alongside it.
                                    IMMessage message = MessageBuilder.createImageMessage(contactId, sessionType, file, mCollectsBean.getFilename(), "MSG_PICTURE_NOS_SCENE_KEY");
                                    sendMessage(message);
                                }

                                @Override
                                public void onFailed(String code, String errorMsg) {
                                    // A failed download only shows the error text, and the sheet
                                    // stays open.
                                    ToastUtils.show(errorMsg);
                                }
                            });
                        } else {
                            //直接创建
                            message = MessageBuilder.createImageMessage(contactId, sessionType, saveFileName, mCollectsBean.getFilename(), "MSG_PICTURE_NOS_SCENE_KEY");
                            sendMessage(message);
                        }


                    } else if (type == 4 || fileExtensionName.contains("mp4") || fileExtensionName.contains("3gp")) {
                        //如果是视频
                        if (!saveFileName.exists()) {
                            //如果不存在就下载
                            AccountApi.downloadFileWithProgress(getActivity(), mCollectsBean.getFileurl(), saveFile, fileName, new AccountApi.ResultCallback<File>() {
                                @Override
                                public void onSuccess(File file) {
                                    // MediaPlayer.create returns null when it cannot open the
                                    // file, and the fallbacks then send duration, width and height
                                    // as 0 instead of aborting the send.
                                    MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), Uri.fromFile(file));
                                    long duration = mediaPlayer != null ? mediaPlayer.getDuration() : 0;
                                    int height = mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
                                    int width = mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
                                    IMMessage message = MessageBuilder.createVideoMessage(contactId, sessionType, file, duration, width, height, mCollectsBean.getFilename(), "MSG_VIDEO_NOS_SCENE_KEY");
                                    sendMessage(message);
                                }

                                @Override
                                public void onFailed(String code, String errorMsg) {
                                    ToastUtils.show(errorMsg);
                                }
                            });
                        } else {
                            //直接创建
                            MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), Uri.fromFile(saveFileName));
                            long duration = mediaPlayer != null ? mediaPlayer.getDuration() : 0;
                            int height = mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
                            int width = mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
                            message = MessageBuilder.createVideoMessage(contactId, sessionType, saveFileName, duration, width, height, mCollectsBean.getFilename(), "MSG_VIDEO_NOS_SCENE_KEY");
                            sendMessage(message);
                        }
                    } else {
                        // Every other extension, including type 3 favorites, is sent as a generic
                        // file message.
                        if (!saveFileName.exists()) {
                            //如果不存在就下载
                            AccountApi.downloadFileWithProgress(getActivity(), mCollectsBean.getFileurl(), saveFile, fileName, new AccountApi.ResultCallback<File>() {
                                @Override
                                public void onSuccess(File file) {
                                    IMMessage message = MessageBuilder.createFileMessage(contactId, sessionType, file, mCollectsBean.getFilename(), "MSG_FILE_NOS_SCENE_KEY");
                                    sendMessage(message);
                                }

                                @Override
                                public void onFailed(String code, String errorMsg) {
                                    ToastUtils.show(errorMsg);
                                }
                            });
                        } else {
                            //直接创建
                            message = MessageBuilder.createFileMessage(contactId, sessionType, saveFileName, mCollectsBean.getFilename(), "MSG_FILE_NOS_SCENE_KEY");
                            sendMessage(message);
                        }
                    }

                }
            }
        });
    }

    /**
     * Binds the sheet's views and sets up the save row. Type 1 hides that row, types 2 and 4 show
     * it as a save action, and any other type shows it as open-with-another-app; onClick's save
     * case acts on the same codes.
     */
    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_share_recent_contact);
        cl_contact = view.findViewById(R.id.cl_contact);
        cl_cx_friend = view.findViewById(R.id.cl_cx_friend);
        cl_save = view.findViewById(R.id.cl_save);
        cl_delete = view.findViewById(R.id.cl_delete);
        cancel = view.findViewById(R.id.cancel);
        save = view.findViewById(R.id.save);
        tv_save = view.findViewById(R.id.tv_save);
        if (mCollectsBean.getType() == 1) {
            cl_save.setVisibility(View.GONE);
        } else {
            cl_save.setVisibility(View.VISIBLE);
            if (mCollectsBean.getType() == 2 || mCollectsBean.getType() == 4) {
                save.setImageResource(R.mipmap.favorites_save);
                tv_save.setText("保存");
            } else {
                save.setImageResource(R.mipmap.other_open);
                tv_save.setText("其他应用打开");
            }
        }
    }

    //初始化最近联系数据
    private void loadRecent() {
        // The callback can arrive after the view is gone, which is why cl_contact is null-checked;
        // a non-success code returns and leaves both the list and the row visibility untouched.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (code != ResponseCode.RES_SUCCESS)
                    return;
                // A null or empty result keeps whatever the list held before rather than clearing
                // it.
                if (recents != null && !recents.isEmpty()) {
                    if (arrayContact != null)
                        arrayContact.clear();
                    for (int i = 0; i < recents.size(); i++) {
                        // Accounts listed in AccountWhitelist are left out of the share targets.
                        if (!AccountWhitelist.getAccounts().contains(recents.get(i).getContactId())) {
                            arrayContact.add(recents.get(i));
                        }
                    }
                    // Sorted with ChatListFragment's comparator, so the order follows that
                    // screen's rule.
                    Collections.sort(arrayContact, ChatListFragment.comp);
                    mBottomShareContactAdapter.setNewData(arrayContact);
                }

                // The contact row shows only when at least one contact survived the filter.
                if (cl_contact != null) {
                    if (arrayContact.size() > 0)
                        cl_contact.setVisibility(View.VISIBLE);
                    else
                        cl_contact.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_cx_friend://转发
                // The single favorite is wrapped in a list because forwadrd and delete take
                // batches.
                List<FavoritesListEntity.ResultDataBean.CollectsBean> forward = Arrays.asList(mCollectsBean);
                forwadrd(forward);
                break;
            case R.id.cl_delete:
                List<FavoritesListEntity.ResultDataBean.CollectsBean> delete = Arrays.asList(mCollectsBean);
                delete(delete);
                break;
            case R.id.cl_save://保存
                // Types 0, 1, 5 and 6 fall through without doing anything.
                switch (mCollectsBean.getType()) {
                    case 0:
                        break;
                    case 1://文本
                        break;
                    case 2://图片
                        // Glide loads the remote image as a Bitmap, tied to this fragment's
                        // lifecycle; the gallery save runs in onResourceReady, and this target
                        // overrides no failure hook, so a failed load shows nothing.
                        Glide.with(this)
                                .asBitmap()
                                .load(mCollectsBean.getFileurl())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        saveImageToSystemGallery(resource);
                                    }
                                });
                        break;
                    case 3://文件
                        // Opens the local path of mIMMessage's attachment, which assumes that
                        // message carries a FileAttachment; the sheet closes right after the
                        // viewer is launched.
                        openFile(getActivity(), new File(((FileAttachment) mIMMessage.getAttachment()).getPath()));
                        dismiss();
                        break;
                    case 4://视频
                        // Videos download into a "saveVido" folder under the external storage
                        // root, created when missing.
                        String saveFile = Environment.getExternalStorageDirectory().toString() + File.separator + "saveVido";
                        File saveFilePath = new File(saveFile);
                        if (!saveFilePath.exists()) {
                            saveFilePath.mkdirs();
                        }
                        String filenamen;
                        if (mCollectsBean.getFilename().contains(".")) {
                            // A new random name is built from an MD5 of the account id plus a
                            // UUID, with the text after the last dot as the extension. For
                            // example, "clip.mp4" becomes "<md5>.mp4". This keeps repeated saves
                            // from overwriting each other.
                            filenamen = StringUtil.makeMd5(AppPreferences.getSxyWalletId() + StringUtil.get32UUID()) + "." + mCollectsBean.getFilename().substring(mCollectsBean.getFilename().lastIndexOf('.') + 1);
                        } else {
                            // Names without a dot keep their own base name, so saving the same
                            // favorite twice targets the same file.
                            filenamen = fileNameOf(mCollectsBean.getFilename());
                        }
                        saveVideoToSystemGallery(mCollectsBean.getFileurl(), saveFile, filenamen);
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                }

                break;
            case R.id.cancel://取消
                // dismissAllowingStateLoss still closes the sheet if the host's state has already
                // been saved.
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * 删除收藏
     */
    private void delete(List<FavoritesListEntity.ResultDataBean.CollectsBean> delete) {
        // Null or empty input returns before the progress dialog appears or any request is made.
        if (delete == null || delete.isEmpty())
            return;
        DialogMaker.showProgressDialog(getActivity(), "", true);
        // Ids are joined with a trailing comma, so ids 7 and 9 are sent as "7,9,".
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < delete.size(); i++) {
            ids.append(delete.get(i).getId());
            ids.append(",");
        }
        TalkApi.deleteFavorite(ids.toString(), new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // On success the deleted position is broadcast, the sheet closes and the host
                // activity is finished as well.
                ToastUtils.show("删除成功");
                FavoriteDeletedEvent event = new FavoriteDeletedEvent();
                event.setPosition(mPosition);
                EventBus.getDefault().post(event);
                dismiss();
                if (getActivity() != null)
                    getActivity().finish();
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                // On failure only the sheet closes; the host activity stays open.
                ToastUtils.show(errorMsg);
                dismiss();
            }
        });
    }

    /**
     * 转发收藏内容
     */
    private void forwadrd(List<FavoritesListEntity.ResultDataBean.CollectsBean> forward) {
        // Collects the favorites' message ids; when the local store returns any of those messages,
        // they go to the session picker and nothing is downloaded.
        List<String> messageIdList = new ArrayList<>();
        for (int i = 0; i < forward.size(); i++) {
            messageIdList.add(forward.get(i).getMsgid());
        }
        // Replaces imMessages with the query result, which may be null; each branch below creates
        // a fresh list before appending when that happens.
        imMessages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(messageIdList);
        if (imMessages != null && !imMessages.isEmpty() && imMessages != null && !imMessages.isEmpty()) {
            // The request code, list and trailing arguments are passed through to
            // ChooseSessionActivity unchanged.
            ChooseSessionActivity.startActivityForResult(getActivity(), 4097, (ArrayList<IMMessage>) imMessages, 274, false);
            return;
        }
        //在这要判断是否存在该文件，如果存在直接创建，如果不存在先下载在创建
        String saveFile = Environment.getExternalStorageDirectory().toString() + File.separator + "saveFile";
        File saveFilePath = new File(saveFile);
        if (!saveFilePath.exists()) {
            saveFilePath.mkdirs();
        }
        for (int i = 0; i < forward.size(); i++) {
            // Uses FileUtils for the extension where the item-click path uses FileUtil, lowercased
            // the same way before the contains tests.
            String fileExtensionName = FileUtils.getFileExtension(forward.get(i).getFilename()).toLowerCase();
            File saveFileName = new File(saveFilePath.getPath(), fileNameOf(forward.get(i).getFilename()));
            String sessionid = forward.get(i).getSessionid();
            int sessiontype = forward.get(i).getSessiontype();
            String fileurl = forward.get(i).getFileurl();
            String filename = fileNameOf(forward.get(i).getFilename());
            // Text is rebuilt against the favorite's own stored session id and session type,
            // converted with typeOfValue, and the picker opens with the list so far.
            if (forward.get(i).getType() == 1) {
                IMMessage message = MessageBuilder.createTextMessage(forward.get(i).getSessionid(), SessionTypeEnum.typeOfValue(forward.get(i).getSessiontype()), forward.get(i).getContent());
                if (imMessages == null)
                    imMessages = new ArrayList<>();
                imMessages.add(message);
                ChooseSessionActivity.startActivityForResult(getActivity(), 4097, (ArrayList<IMMessage>) imMessages, 274, false);
            } else if (fileExtensionName.contains("bmp") || fileExtensionName.contains("gif") || fileExtensionName.contains("jpg")
                    || fileExtensionName.contains("pic") || fileExtensionName.contains("png") || fileExtensionName.contains("tif")
                    || forward.get(i).getType() == 2) {
                //如果是图片
                if (!saveFileName.exists()) {
                    //如果不存在就下载
                    AccountApi.downloadFileWithProgress(getActivity(), fileurl, saveFile, filename, new AccountApi.ResultCallback<File>() {
                        @Override
                        public void onSuccess(File file) {
                            IMMessage message = MessageBuilder.createImageMessage(sessionid, SessionTypeEnum.typeOfValue(sessiontype), file, filename, "MSG_PICTURE_NOS_SCENE_KEY");
                            if (imMessages == null)
                                imMessages = new ArrayList<>();
                            imMessages.add(message);
                            if (imMessages != null && !imMessages.isEmpty()) {
                                ChooseSessionActivity.startActivityForResult(getActivity(), 4097, (ArrayList<IMMessage>) imMessages, 274, false);
                            }
                        }

                        @Override
                        public void onFailed(String code, String errorMsg) {
                            ToastUtils.show(errorMsg);
                        }
                    });
                } else {
                    //直接创建
                    IMMessage message = MessageBuilder.createImageMessage(sessionid, SessionTypeEnum.typeOfValue(sessiontype), saveFileName, filename, "MSG_PICTURE_NOS_SCENE_KEY");
                    if (imMessages == null)
                        imMessages = new ArrayList<>();
                    imMessages.add(message);
                    if (imMessages == null || imMessages.isEmpty())
                        return;
                    ChooseSessionActivity.startActivityForResult(getActivity(), 4097, (ArrayList<IMMessage>) imMessages, 274, false);
                }


            } else if (forward.get(i).getType() == 4 || fileExtensionName.contains("mp4") || fileExtensionName.contains("3gp")) {
                //如果是视频
                if (!saveFileName.exists()) {
                    //如果不存在就下载
                    AccountApi.downloadFileWithProgress(getActivity(), fileurl, saveFile, filename, new AccountApi.ResultCallback<File>() {
                        @Override
                        public void onSuccess(File file) {
                            // Zero fallbacks apply when MediaPlayer cannot open the downloaded
                            // file.
                            MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), Uri.fromFile(file));
                            long duration = mediaPlayer != null ? mediaPlayer.getDuration() : 0;
                            int height = mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
                            int width = mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
                            IMMessage message = MessageBuilder.createVideoMessage(sessionid, SessionTypeEnum.typeOfValue(sessiontype), file, duration, width, height, filename, "MSG_VIDEO_NOS_SCENE_KEY");
                            if (imMessages == null)
                                imMessages = new ArrayList<>();
                            imMessages.add(message);
                            if (imMessages != null && !imMessages.isEmpty()) {
                                ChooseSessionActivity.startActivityForResult(getActivity(), 4097, (ArrayList<IMMessage>) imMessages, 274, false);
                            }
                        }

                        @Override
                        public void onFailed(String code, String errorMsg) {
                            ToastUtils.show(errorMsg);
                        }
                    });
                } else {
                    //直接创建
                    MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), Uri.fromFile(saveFileName));
                    long duration = mediaPlayer != null ? mediaPlayer.getDuration() : 0;
                    int height = mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
                    int width = mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
                    IMMessage message = MessageBuilder.createVideoMessage(sessionid, SessionTypeEnum.typeOfValue(sessiontype), saveFileName, duration, width, height, filename, "MSG_VIDEO_NOS_SCENE_KEY");
                    if (imMessages == null)
                        imMessages = new ArrayList<>();
                    imMessages.add(message);
                    if (imMessages == null || imMessages.isEmpty())
                        return;
                    ChooseSessionActivity.startActivityForResult(getActivity(), 4097, (ArrayList<IMMessage>) imMessages, 274, false);
                }
            } else {
                // Remaining types go out as file messages built against the favorite's stored
                // session.
                if (!saveFileName.exists()) {
                    //如果不存在就下载
                    AccountApi.downloadFileWithProgress(getActivity(), fileurl, saveFile, filename, new AccountApi.ResultCallback<File>() {
                        @Override
                        public void onSuccess(File file) {
                            IMMessage message = MessageBuilder.createFileMessage(sessionid, SessionTypeEnum.typeOfValue(sessiontype), file, filename, "MSG_FILE_NOS_SCENE_KEY");
                            if (imMessages == null)
                                imMessages = new ArrayList<>();
                            imMessages.add(message);
                            if (imMessages != null && !imMessages.isEmpty()) {
                                ChooseSessionActivity.startActivityForResult(getActivity(), 4097, (ArrayList<IMMessage>) imMessages, 274, false);
                            }
                        }

                        @Override
                        public void onFailed(String code, String errorMsg) {
                            ToastUtils.show(errorMsg);
                        }
                    });
                } else {
                    //直接创建
                    IMMessage message = MessageBuilder.createFileMessage(sessionid, SessionTypeEnum.typeOfValue(sessiontype), saveFileName, filename, "MSG_FILE_NOS_SCENE_KEY");
                    if (imMessages == null)
                        imMessages = new ArrayList<>();
                    imMessages.add(message);
                    if (imMessages == null || imMessages.isEmpty())
                        return;
                    ChooseSessionActivity.startActivityForResult(getActivity(), 4097, (ArrayList<IMMessage>) imMessages, 274, false);
                }
            }


        }
    }


    /**
     * 保存图片到图库
     */
    private void saveImageToSystemGallery(Bitmap bitmap) {
        // insertImage writes the bitmap into the gallery's image store and returns the new entry's
        // URI string, or null on failure; null or empty takes the failure toast.
        String url = null;
        if (bitmap != null) {
            url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "", "");
        }
        if (!TextUtils.isEmpty(url)) {
            //通知相册更新
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(getActivity(), new String[]{url}, null, null);
            } else {
                Intent intent;
                if (TextUtils.isEmpty(url)) {
                    intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                    intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                    intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                } else {
                    intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.parse(url));
                }
                getActivity().sendBroadcast(intent);
            }
            // Both outcomes close the sheet after their toast.
            ToastUtils.show("图片已经成功保存至相册");
            dismissAllowingStateLoss();
        } else {
            ToastUtils.show("保存失败！");
            dismissAllowingStateLoss();
        }
    }

    /**
     * Downloads the video into saveFile under filename, then broadcasts a scan request for the new
     * file so gallery apps can index it. Success and failure each show a toast and close the
     * sheet.
     */
    private void saveVideoToSystemGallery(String url, String saveFile, String filename) {
        AccountApi.downloadFileWithProgress(getActivity(), url, saveFile, filename, new AccountApi.ResultCallback<File>() {
            @Override
            public void onSuccess(File file) {
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
                }
                ToastUtils.show("视频保存成功");
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show("视频保存失败");
                dismissAllowingStateLoss();
            }
        });

    }

    /**
     * Keeps only the last path segment and passes null through, so "docs/report.pdf" gives
     * "report.pdf".
     */
    private static String fileNameOf(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * 快速发送
     */
    private boolean sendMessage(IMMessage message) {
        // A P2P message to someone who is no longer a friend is still stored locally with fail
        // status and no unread count, and pending @ mentions are cleared.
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
        // MessageSendChecker gets the last say; when it refuses, this method shows no toast of its
        // own.
        if (!MessageSendChecker.getInstance().check(message))
            return false;
        final Activity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(() -> DialogMaker.showProgressDialog(activity, "发送中", false));
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // Only a successful send closes the sheet; failures and exceptions keep it open.
                DialogMaker.dismissProgressDialog();
                ToastUtils.show("发送成功");
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.show("发送失败");
            }

            // Exceptions are handled like a failure: the progress dialog closes and the sheet stays open.
            @Override
            public void onException(Throwable exception) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.show("发送失败");
            }
        });
        return true;
    }

    /**
     * Only P2P messages to another account are checked against the friend list; null messages,
     * non-P2P sessions and messages to one's own account are allowed.
     */
    protected boolean isAllowSendMessage(final IMMessage message) {
        if (message == null)
            return true;
        if (message.getSessionType() != SessionTypeEnum.P2P)
            return true;
        if (TextUtils.equals(message.getSessionId(), message.getFromAccount()))
            return true;
        // 对方已经不是您的好友，则不支持发消息提醒
        return NIMClient.getService(FriendService.class).isMyFriend(message.getSessionId());
    }


    @Override
    public void onDestroyView() {
        // Checks registration first, so unregister runs only when the register in initData
        // actually happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread; a result of 1 closes the sheet and any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSucessEvent(ShareResultEvent sucessEvent) {
        if (sucessEvent.getResult() == 1)
            dismissAllowingStateLoss();
    }

    /**
     * On N and newer a FileProvider content URI with a read grant is used, since file URIs can't
     * be passed to other apps there; older releases use a plain file URI with
     * FLAG_ACTIVITY_NEW_TASK. When no app can view the file, ActivityNotFoundException is caught
     * and a toast is shown.
     */
    public void openFile(Context context, File file) {
        //打开文件
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match a FileProvider declared in the manifest whose paths
                // cover this file, or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(context, "com.velsanor.talk.fileProvider", file);
                intent.setData(uri);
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
