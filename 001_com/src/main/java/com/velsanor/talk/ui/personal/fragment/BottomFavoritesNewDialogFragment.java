/*
 * A bottom-sheet dialog of actions on one favorite item: send it to a recent conversation, forward
 * it, save or open it, or delete it. newInstance packs the item, its message, its list position
 * and a local file path into arguments; onCreate reads them back, and onCreateView builds the
 * window, then the views, data and listeners in that order. The item's type code picks the branch
 * in each action: 1 sends text, 2 handles an image, 4 a video and 3 a file. The fragment stays
 * registered with EventBus while its view exists so a share result can close it. A successful
 * delete posts the item's position and finishes the host activity.
 */
package com.velsanor.talk.ui.personal.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.event.FavoriteDeletedEvent;
import com.velsanor.talk.ui.cxim.activity.ChooseSessionNewActivity;
import com.velsanor.talk.ui.cxim.adapter.BottomShareContactNewAdapter;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.personal.model.FavoritesListEntity;
import com.velsanor.talk.ui.square.event.ResultHolder;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationListBean;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetConversationListCallBack;
import com.selbelia.mpImSdk.Remote.ImSendMessageHelper;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.string.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomFavoritesNewDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = BottomFavoritesNewDialogFragment.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private ConstraintLayout cl_contact;
    private ConstraintLayout cl_cx_friend;
    private ConstraintLayout cl_save;
    private ConstraintLayout cl_delete;
    private TextView cancel;
    private ImageView save;
    private TextView tv_save;
    /**
     * Evaluated once when the class loads, so a later change in storage state does not update it.
     */
    public static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/favorites/savePic";
    private BottomShareContactNewAdapter mBottomShareContactNewAdapter;
    /**
     * The favorite being acted on; its getType() selects every action branch, and onCreate and
     * initView dereference it, so it must be present in the arguments.
     */
    private FavoritesListEntity.ResultDataBean.CollectsBean mCollectsBean;
    /**
     * Index handed in by the caller and returned inside FavoriteDeletedEvent after a successful
     * delete.
     */
    private int mPosition;
    /**
     * Local copy of the favorite's file, used to send image, video and file items and to open
     * files; saving a video downloads from the URL instead.
     */
    private String filePath;
    /**
     * Message passed unchanged to the session chooser when forwarding.
     */
    private QueryMessageBean queryMessageBean;

    /**
     * Arguments go through a Bundle so they survive fragment re-creation; the item and message
     * must be Serializable, and the keys must match the ones onCreate reads.
     */
    public static BottomFavoritesNewDialogFragment newInstance(FavoritesListEntity.ResultDataBean.CollectsBean collectsBean, QueryMessageBean queryMessageBean, int position, String filePath) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mCollectsBean", collectsBean);
        bundle.putSerializable("queryMessageBean", queryMessageBean);
        bundle.putInt("position", position);
        bundle.putString("filePath", filePath);

        BottomFavoritesNewDialogFragment dialogFragment = new BottomFavoritesNewDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set before the dialog is created so the full-screen theme applies to it.
        setStyle(STYLE_NORMAL, R.style.FullSreenDialogTheme);
        // getArguments() is assumed non-null here; a fragment not built through newInstance would
        // fail on the next line.
        Bundle bundle = getArguments();
        mCollectsBean = (FavoritesListEntity.ResultDataBean.CollectsBean) bundle.getSerializable("mCollectsBean");
        queryMessageBean = (QueryMessageBean) bundle.getSerializable("queryMessageBean");
        mPosition = bundle.getInt("position");
        filePath = bundle.getString("filePath");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title has to be removed before the dialog's content view is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Full width, content height, pinned to the bottom with a slide-up animation, which makes
        // the dialog a bottom sheet.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.BottomToTopAnim;
        window.setAttributes(lp);
        // An empty ColorDrawable replaces the theme's window background, so only the layout's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable());
        View view = inflater.inflate(R.layout.fragment_bottom_favorites, container, false);
        // Order matters: initData uses mRecyclerView found by initView, and initListener attaches
        // to the adapter that initData creates.
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in initData, so a dismissed dialog no longer receives
        // ResultHolder events; the check skips the call when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    private void initData() {
        // EventBus rejects a second registration of the same object, so this must run only once
        // per view; onDestroyView undoes it.
        EventBus.getDefault().register(this);
        mBottomShareContactNewAdapter = new BottomShareContactNewAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // Recent conversations are shown as one horizontal row.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mBottomShareContactNewAdapter);
        // Fills the adapter asynchronously; the row stays empty until the callback arrives.
        loadRecent();
    }

    private void initListener() {
        cl_cx_friend.setOnClickListener(this);
        cl_save.setOnClickListener(this);
        cl_delete.setOnClickListener(this);
        cancel.setOnClickListener(this);

        mBottomShareContactNewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped conversation supplies the target type and id for every send below.
                ConversationListBean conv = (ConversationListBean) mBottomShareContactNewAdapter.getData().get(position);
                int type = conv.getConvType();
                String conversationId = conv.getConvId();

                int collectType = mCollectsBean.getType();
                // A text item sends its stored content directly, with an empty list and false as
                // the last two arguments. The dialog closes without waiting for a result.
                if (collectType == 1) {
                    String contentFile = mCollectsBean.getContent();

                    ImSendMessageHelper.getInstance().sendTextMessage(getContext(), type, conversationId, contentFile, new ArrayList<>(), false);
                    ToastUtils.show("发送成功");
                    dismiss();
                } else if (collectType == 2) {
                    //发送图片
                    ImSendMessageHelper.getInstance().sendImageMessage(getContext(), type, conversationId, new File(filePath), new ImSendMessageHelper.Callback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            // Image and video sends wait for the callback: the dialog closes only
                            // on success and stays open on failure, so another target can be
                            // picked.
                            ToastUtils.show("发送成功");
                            dismiss();
                        }

                        @Override
                        public void onFailed(String code, String reason) {
                            ToastUtils.show(reason);
                        }
                    });
                } else if (collectType == 4) {
                    //发送视频
                    ImSendMessageHelper.getInstance().sendVideoMessage(getContext(), type, conversationId, new File(filePath), new ImSendMessageHelper.Callback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            ToastUtils.show("发送成功");
                            dismiss();
                        }

                        @Override
                        public void onFailed(String code, String reason) {
                            ToastUtils.show(reason);
                        }
                    });
                } else if (collectType == 3) {
                    //发送文件
                    File file = new File(filePath);
                    // A file item shows success and closes right away; this call passes no
                    // callback, so no failure is reported here.
                    ToastUtils.show("发送成功");
                    ImSendMessageHelper.getInstance().sendFileMessage(getContext(), type, conversationId, file);
                    dismiss();
                }

            }
        });
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv);
        cl_contact = view.findViewById(R.id.cl_contact);
        cl_cx_friend = view.findViewById(R.id.cl_cx_friend);
        cl_save = view.findViewById(R.id.cl_save);
        cl_delete = view.findViewById(R.id.cl_delete);
        cancel = view.findViewById(R.id.cancel);
        save = view.findViewById(R.id.save);
        tv_save = view.findViewById(R.id.tv_save);

        // A text item has nothing to save, so its save row is hidden. Images and videos get the
        // save icon and any other type gets the other_open icon, matching the branches in onClick.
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

    private void loadRecent() {
        // Results arrive later in a callback, so the views touched below may be filled after the
        // dialog is already showing.
        ChatManager.Instance().getConversationList(new GetConversationListCallBack() {
            @Override
            public void onSuccess(List<ConversationListBean> list) {
                if (null != list && !list.isEmpty()) {
                    // 过滤掉本地好友信息 type 不为 0 的会话
                    Iterator<ConversationListBean> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        ConversationListBean bean = iterator.next();
                        FriendBean friendBean = ChatManager.Instance().getLocalFriendInfo(bean.getConvId());
                        if(friendBean != null && friendBean.getType() != 0) {
                            iterator.remove();
                        }
                    }
                    // The data is replaced only for a non-empty list, so an empty result leaves
                    // whatever the adapter already held.
                    mBottomShareContactNewAdapter.setNewData(list);
                }
                if (null != cl_contact) {
                    // The size is checked after filtering, so if every conversation was removed,
                    // the contact section is hidden.
                    if (null != list && list.size() > 0) {
                        cl_contact.setVisibility(View.VISIBLE);
                    } else {
                        cl_contact.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {

                // The server's message is shown first; otherwise the code is turned into a text
                // through ErrorCodeMessages.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.show(errMsg);
                } else {
                    ToastUtils.show(ErrorCodeMessages.getInstance(getContext()).getMessageForCode(errCode));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_cx_friend:
                forwadrd();
                break;
            case R.id.cl_save:
                // Same type codes as initView: 2 saves an image, 4 downloads a video, 3 opens the
                // local file. Type 1 never reaches here because its save row is hidden.
                int collectType = mCollectsBean.getType();
                if (collectType == 2) {
                    //保存图片
                    Glide.with(this)
                            .asBitmap()
                            .load(mCollectsBean.getFileurl())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                    // Glide decodes the remote image to a Bitmap, and the save
                                    // runs in this callback once loading completes.
                                    saveImageToSystemGallery(bitmap);
                                }
                            });
                } else if (collectType == 4) {
                    //保存视频
                    String dir = Environment.getExternalStorageDirectory().toString() + File.separator + "saveVido";
                    File file = new File(dir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Account id plus a random UUID, hashed by makeMd5, gives a name that differs
                    // on each call.
                    String fileNames = AppPreferences.getId() + StringUtil.get32UUID();
                    fileNames = StringUtil.makeMd5(fileNames);
                    // The part after the last dot is kept as extension: "clip.final.mp4"
                    // gives "<md5>.mp4"; a name with no dot is used as is instead of the hash.
                    if (mCollectsBean.getFilename().contains(".")) {
                        fileNames += "." + mCollectsBean.getFilename().substring(mCollectsBean.getFilename().lastIndexOf('.') + 1);
                    } else {
                        fileNames = mCollectsBean.getFilename();
                    }

                    // The video is downloaded again from its remote URL rather than copied from
                    // filePath.
                    saveVideoToSystemGallery(mCollectsBean.getFileurl(), dir, fileNames);
                } else if(collectType == 3) {
                    //打开文件
                    openFile(getActivity(), new File(filePath));
                    // The dialog closes right after the launch attempt, whether or not an app was
                    // found.
                    dismiss();
                }
                break;
            case R.id.cl_delete:
                // Wrapped in a one-item list because delete accepts several items at once.
                delete(Arrays.asList(mCollectsBean));
                break;
            case R.id.cancel:
                dismissAllowingStateLoss();
                break;
        }
    }

    private void saveImageToSystemGallery(Bitmap bmp) {

        //1.保存图片到本地
        String path = null;
        if (null != bmp) {
            // insertImage writes the bitmap into the media store with an empty title and
            // description and returns its content URI as a string, or null on failure.
            path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bmp, "", "");
        }

        //2.保存图片后发送广播通知更新数据库
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show("保存失败！");
            dismissAllowingStateLoss();
        } else {
            // From KitKat on, the media scanner is asked directly; older versions are notified
            // through a broadcast instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String[] paths = new String[]{path};
                MediaScannerConnection.scanFile(getActivity(), paths, null, null);
            } else {
                Intent intent;
                if (TextUtils.isEmpty(path)) {
                    intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                    intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                    intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                } else {
                    // Older platforms rescan just the new item through
                    // ACTION_MEDIA_SCANNER_SCAN_FILE, using the URI insertImage returned.
                    intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.parse(path);
                    intent.setData(uri);
                }
                getActivity().sendBroadcast(intent);
            }
            ToastUtils.show("图片已经成功保存至相册");
            dismissAllowingStateLoss();
        }
    }

    private void delete(List<FavoritesListEntity.ResultDataBean.CollectsBean> collectsBeans) {
        // Null or empty input returns before the progress dialog is shown.
        if (null == collectsBeans || collectsBeans.isEmpty()) {
            return;
        }
        // The progress dialog is shown before the request; TalkApi.deleteFavorite closes it.
        DialogMaker.showProgressDialog(getActivity(), "", true);
        // Ids are joined with a trailing comma, so ids 7 and 9 give "7,9,", and that string goes
        // to the server as is.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < collectsBeans.size(); i++) {
            sb.append(collectsBeans.get(i).getId());
            sb.append(",");
        }
        TalkApi.deleteFavorite(sb.toString(), new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtils.show("删除成功");
                // The event carries the index given to newInstance.
                FavoriteDeletedEvent event = new FavoriteDeletedEvent();
                event.setPosition(mPosition);
                EventBus.getDefault().post(event);
                dismiss();
                // The host activity closes after a successful delete; getActivity() can be null
                // once the fragment is detached, hence the check.
                if (getActivity() != null)
                    getActivity().finish();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                ToastUtils.show(errorMessage);
                // On failure only the dialog closes; the activity stays open.
                dismiss();
            }
        });
    }

    private void forwadrd() {
        // The stored message goes to the session chooser with false as the third argument, and the
        // dialog closes at once, before any share result.
        ChooseSessionNewActivity.startAction(getActivity(), queryMessageBean, false);
        dismiss();
    }

    private void saveVideoToSystemGallery(String url, String dir, String fileNames) {
        AccountApi.downloadFileWithProgress(getActivity(), url, dir, fileNames, new AccountApi.ResultCallback<File>() {
            @Override
            public void onSuccess(File file) {
                if (getActivity() != null) {
                    // The broadcast asks the media scanner to index the downloaded file so it
                    // shows in the gallery. It is skipped if the fragment is detached, but the
                    // toast and dismissal still run.
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
                }
                ToastUtils.show("视频保存成功");
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailed(String code, String reason) {
                // Success and failure both close the dialog, so a failed download cannot be
                // retried from here.
                ToastUtils.show("视频保存失败");
                dismissAllowingStateLoss();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSucessEvent(ResultHolder result) {
        // ThreadMode.MAIN delivers the event on the main thread, where dismissing is allowed; only
        // a result of 1 closes the dialog, and other values are ignored.
        if (result.getResult() == 1) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * 用其他应用打开文件
     */
    public void openFile(Context context, File file) {
        try {
            // The Intent carries only the data URI and no MIME type, so the receiving app is
            // chosen from the URI alone.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //判断安卓的版本和目标对应
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //GRANT_READ：授予读取权限，GRANT_WRITE：授予写入权限
                Uri uri = FileProvider.getUriForFile(context, "com.velsanor.talk.fileProvider", file);  //通过FileProvider创建content类型的Uri
                intent.setData(uri);
            } else {
                intent.setData(Uri.fromFile(file));
                // setFlags replaces any existing flags, so each branch carries exactly one flag:
                // read permission from N on, NEW_TASK before that.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            Intent.createChooser(intent, "请选择对应的软件打开文件！");
        } catch (ActivityNotFoundException e) {
            // Reached when no installed activity accepts the ACTION_VIEW intent.
            ToastUtils.show("无法打开文件，请先下载相关软件！");
        }
    }
}
