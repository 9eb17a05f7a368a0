/*
 * Shows a bottom sheet for sharing a square post or topic. The post or topic id and the shareType
 * come from the arguments. onCreateView lays out the window, loads the stored user list, builds
 * the views, starts the recent-contact query and the detail request, and then registers with
 * EventBus. The detail request fills content, image_url and link_url, and every share path reads
 * these fields as they stand, so they stay null until it succeeds. A share goes straight to a
 * recent contact as a custom IM message, through a session picker, or to WeChat on a worker
 * thread. A successful IM send or a matching share event calls shareCallBack, which reports the
 * share to the server and closes the dialog.
 */
package com.velsanor.talk.ui.square.dynamic.fragment;

import com.velsanor.talk.ui.request.AccountApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AccountWhitelist;
import com.velsanor.talk.ui.nim.ChatListFragment;
import com.velsanor.talk.ui.personal.activity.ReportActivity;
import com.velsanor.talk.ui.square.bean.PicDataBean;
import com.velsanor.talk.ui.square.bean.SquareShareBean;
import com.velsanor.talk.ui.square.details.bean.TopicDetailBean;
import com.velsanor.talk.ui.square.dynamic.adapter.BottomShareContactAdapter;
import com.velsanor.talk.ui.square.dynamic.bean.DynamicDetailBean;
import com.velsanor.talk.ui.square.personal.SquareUserBean;
import com.velsanor.talk.ui.team.activity.ChooseSessionActivity;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.MessageFactory;
import com.velsanor.talk.utils.MessageSendChecker;
import com.velsanor.talk.utils.SpUtils;
import com.netease.nim.uikit.contact.ait.AitedContacts;
import com.netease.nim.uikit.session.SquareShareAttachment;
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
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velsanor.talk.ui.square.event.ShareResultEvent;
import com.velsanor.talk.ui.square.event.FlagHolder;
import com.velsanor.talk.config.AppConfig;

/**
 * 类描述：底部弹框
 */
public class BottomShareDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = BottomShareDialogFragment.class.getSimpleName();

    /**
     * Compared with the id of the first stored user to decide whether the report or the delete row
     * is shown.
     */
    private int userid;
    /**
     * Holds a post id or a topic id depending on shareType. It is used for the detail request, the
     * attachment id, the report extra, the delete call and the share report.
     */
    private int post_id;
    /**
     * Handed back unchanged to the listener after a successful delete. With the two-argument
     * factory it is 0.
     */
    private int position;
    /**
     * Only the value 1 loads a post detail and can show the report and delete rows. Any other
     * value loads a topic.
     */
    private int shareType; // 1-动态(post)；其他-话题(topic)

    private RecyclerView recyclerView;
    //分享给好友
    private ImageView share_cheng_xin;
    //分享微信朋友圈
    private ImageView share_wechat_friend;
    //分享微信
    private ImageView share_wechat;
    //取消
    private TextView cancel;
    private ConstraintLayout link_root;
    private ConstraintLayout report_root;
    private ConstraintLayout delete_root;

    private ConstraintLayout cl_contact;

    /**
     * The same list instance is given to the adapter and later refilled in place by loadRecent.
     */
    private List<RecentContact> arrayContact = new ArrayList<>();

    /**
     * Only passed through to the report screen.
     */
    private int report_type;

    /**
     * Created in onCreate and later used from the worker thread that showWX starts.
     */
    private IWXAPI api;

    /**
     * This field, image_url and link_url are written only by the detail callbacks.
     */
    private String content;
    private String image_url;
    private String link_url;

    private BottomShareContactAdapter mBottomShareContactAdapter;

    /**
     * Called only after the server confirms a delete.
     */
    public BottomDialogFragmentListener mBottomDialogFrgmentListener;

    public interface BottomDialogFragmentListener {
        void onItemDeleted(int postion);
    }

    public void setBottomDialogFrgmentListener(BottomDialogFragmentListener mBottomDialogFrgmentListener) {
        this.mBottomDialogFrgmentListener = mBottomDialogFrgmentListener;
    }

    public static BottomShareDialogFragment newInstance(int userId, int post_id, int position, int report_type, int shareType) {
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putInt("post_id", post_id);
        bundle.putInt("position", position);
        bundle.putInt("report_type", report_type);
        bundle.putInt("shareType", shareType);
        BottomShareDialogFragment fragment = new BottomShareDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * userId, position and report_type are not put in the bundle, so onCreate reads each of them
     * as 0.
     */
    public static BottomShareDialogFragment newInstance(int post_id, int shareType) {
        Bundle bundle = new Bundle();
        bundle.putInt("post_id", post_id);
        bundle.putInt("shareType", shareType);
        BottomShareDialogFragment fragment = new BottomShareDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The first entry supplies the user fields put into every share attachment and the id compared
     * with userid. An empty list leaves those fields unset.
     */
    private List<SquareUserBean.ResultDataBean.UserBean> dataList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullSreenDialogTheme);
        Bundle arguments = getArguments();
        // Bundle.getInt returns 0 for a key that is absent.
        userid = arguments.getInt("userId");
        post_id = arguments.getInt("post_id");
        position = arguments.getInt("position");
        report_type = arguments.getInt("report_type");
        shareType = arguments.getInt("shareType");

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(getActivity(), AppConfig.WX_APP_ID);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // The decor padding is removed so the MATCH_PARENT width reaches the screen edges. The
        // window sits at the bottom, and a default ColorDrawable is transparent.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.BottomToTopAnim;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable());

        // This must run before initView, because initView reads dataList to choose which rows to
        // show.
        dataList = SpUtils.getList(getActivity(), "fen_shen_user_info", SquareUserBean.ResultDataBean.UserBean.class);

        View view = inflater.inflate(R.layout.fragment_bottom_share, container, false);
        // The order matters: initData needs the RecyclerView found by initView, and initListener
        // needs the adapter that initData creates.
        initView(view);
        initData();
        initListener();
        // Registration is paired with onDestroyView, which unregisters only if still registered.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSucessEvent(ShareResultEvent event) {
        // Only a result of 1 counts as a completed share. Any other value leaves the dialog open.
        if (event.getResult() == 1) {
            shareCallBack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareWXEventt(FlagHolder event) {
        // A true flag is handled the same way as a completed share.
        if (event.getFlag()) {
            shareCallBack();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart so both tapping outside and pressing back close the sheet.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        share_cheng_xin = view.findViewById(R.id.share_cheng_xin);
        share_wechat_friend = view.findViewById(R.id.share_wechat_friend);
        share_wechat = view.findViewById(R.id.share_wechat);
        cancel = view.findViewById(R.id.cancel);
        link_root = view.findViewById(R.id.link_root);
        report_root = view.findViewById(R.id.report_root);
        delete_root = view.findViewById(R.id.delete_root);
        cl_contact = view.findViewById(R.id.cl_contact);


        if (shareType == 1) {
            if (!dataList.isEmpty()) {
                // Example: userid 7 and a first stored id of 7 hide report and show delete; a
                // first stored id of 9 shows report and hides delete. With an empty list only
                // delete is hidden, and report keeps its layout visibility.
                report_root.setVisibility(userid == dataList.get(0).getId() ? View.GONE : View.VISIBLE);
                //是发布者且不是话题时显示删除按钮
                delete_root.setVisibility(userid == dataList.get(0).getId() ? View.VISIBLE : View.GONE);
            } else {
                delete_root.setVisibility(View.GONE);
            }

        } else {
            // Topics offer neither reporting nor deleting here.
            report_root.setVisibility(View.GONE);
            delete_root.setVisibility(View.GONE);
        }

    }


    private void initData() {
        // The adapter starts on the empty arrayContact list, and loadRecent fills it later.
        mBottomShareContactAdapter = new BottomShareContactAdapter(R.layout.item_share_recent_contact, arrayContact);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) manager).setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mBottomShareContactAdapter);
        // Both loads are asynchronous, so the sheet first appears without contacts and with null
        // share fields.
        loadRecent();
        requsestData();
    }

    /**
     * 加载会话列表
     */
    private void loadRecent() {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        // On a failed query nothing changes, and cl_contact keeps its layout
                        // visibility.
                        if (code == ResponseCode.RES_SUCCESS) {
                            if (recents != null) {
                                // An empty result keeps the previous contents of arrayContact,
                                // which is empty at first, so the contact row is then hidden.
                                if (!recents.isEmpty()) {
                                    if (arrayContact != null) {
                                        arrayContact.clear();
                                    }
                                    for (int i = 0; i < recents.size(); i++) {
                                        // Conversations whose contact id is in AccountWhitelist
                                        // are left out of the share targets.
                                        if (!AccountWhitelist.getAccounts().contains(recents.get(i).getContactId())) {
                                            arrayContact.add(recents.get(i));
                                        }
                                    }
                                    // Uses the same ordering as ChatListFragment.comp before
                                    // handing the list back to the adapter.
                                    Collections.sort(arrayContact, ChatListFragment.comp);
                                    mBottomShareContactAdapter.setNewData(arrayContact);
                                }

                            }
                            // The contact row shows only when at least one conversation is left
                            // after filtering.
                            if (cl_contact != null) {
                                if (arrayContact.size() > 0) {
                                    cl_contact.setVisibility(View.VISIBLE);
                                } else {
                                    cl_contact.setVisibility(View.GONE);
                                }
                            }

                        }
                    }
                });
    }

    private void initListener() {
        share_cheng_xin.setOnClickListener(this);
        share_wechat_friend.setOnClickListener(this);
        share_wechat.setOnClickListener(this);
        link_root.setOnClickListener(this);
        report_root.setOnClickListener(this);
        delete_root.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // A tap sends the attachment straight to that conversation with no picker. It uses the
        // share fields as they are at the moment of the tap.
        mBottomShareContactAdapter.setOnItemClickListener((adapter, view, position) ->
        {
            SquareShareAttachment attachment = new SquareShareAttachment();
            // This position is the lambda's adapter index, which hides the position field.
            RecentContact recentContact = mBottomShareContactAdapter.getData().get(position);

            SessionTypeEnum sessionType = recentContact.getSessionType();
            String toAccount = recentContact.getContactId();

            SquareShareBean.UserBean userBean = new SquareShareBean.UserBean();
            if (!dataList.isEmpty()) {
                userBean.setAge_group(dataList.get(0).getAge_group());
                userBean.setGender(dataList.get(0).getGender());
                userBean.setId(String.valueOf(dataList.get(0).getId()));
                userBean.setNickname(dataList.get(0).getNickname());
            }
            attachment.setUser(userBean);
            attachment.setContent(content);
            attachment.setImg(image_url);
            attachment.setLink(link_url);
            // The attachment carries the numeric id as a string; 42 becomes "42".
            attachment.setId(post_id + "");
            // The attachment style is the same shareType value, so 1 marks a post.
            attachment.setStyle(shareType);

            // The recipient and session type come from the tapped conversation, so both P2P and
            // team sessions work.
            IMMessage message = MessageBuilder.createCustomMessage(toAccount, sessionType, attachment);

            sendMessage(message);


        });
    }

    private void requsestData() {
        // Both branches fill the same three fields, from the post or topic detail response.
        if (shareType == 1) {
            AccountApi.getDynamicDetail(getActivity(), post_id, new AccountApi.ResultCallback<DynamicDetailBean>() {
                @Override
                public void onSuccess(DynamicDetailBean s) {
                    DynamicDetailBean.ResultDataBean.PostBean data = s.getResultData().getPost();
                    content = data.getContent();
                    // The images arrive as a JSON array string. Only the first parsed url is kept,
                    // for the thumbnail and the attachment image.
                    String image_info = data.getImages();
                    if (!TextUtils.isEmpty(image_info)) {
                        List<PicDataBean> mPicDatas = new ArrayList<>();
                        try {
                            JSONArray array = new JSONArray(image_info);

                            for (int i = 0; i < array.length(); i++) {

                                PicDataBean picDataBean = new PicDataBean();
                                JSONObject jsonObject = array.getJSONObject(i);
                                // optString and optInt return an empty string and 0 for missing
                                // keys, so a malformed entry still adds a bean.
                                String thumbnail = jsonObject.optString("thumbnail");
                                String url = jsonObject.optString("url");
                                int height = jsonObject.optInt("height");
                                int width = jsonObject.optInt("width");

                                picDataBean.setHeight(height);
                                picDataBean.setWidth(width);
                                picDataBean.setThumbnail(thumbnail);
                                picDataBean.setUrl(url);

                                mPicDatas.add(picDataBean);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Example: images "[{"url":"a"},{"url":"b"}]" gives image_url "a".
                        if (!mPicDatas.isEmpty()) {
                            image_url = mPicDatas.get(0).getUrl();
                        }

                    }
                    // The link is set even when there are no images.
                    link_url = data.getShare_link();
                }

                @Override
                public void onFailed(String errCode, String errMsg) {
                    // On failure the share fields stay null, and the dialog stays open.
                    ToastUtils.show(errMsg);
                }
            });
        } else {
            AccountApi.getTopicDetail(getActivity(), post_id, new AccountApi.ResultCallback<TopicDetailBean>() {
                @Override
                public void onSuccess(TopicDetailBean s) {
                    TopicDetailBean.ResultDataBean.TopicBean data = s.getResultData().getTopic();
                    // For a topic, its name is used as the share text.
                    content = data.getName();
                    image_url = data.getImage_url();
                    link_url = data.getShare_link();
                }

                @Override
                public void onFailed(String errCode, String errMsg) {
                    ToastUtils.show(errMsg);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_cheng_xin:
                // Builds the same attachment as a direct send, but lets a session picker choose
                // the target.
                SquareShareAttachment attachment = new SquareShareAttachment();
                SquareShareBean.UserBean userBean = new SquareShareBean.UserBean();
                if (!dataList.isEmpty()) {
                    userBean.setAge_group(dataList.get(0).getAge_group());
                    userBean.setGender(dataList.get(0).getGender());
                    userBean.setId(String.valueOf(dataList.get(0).getId()));
                    userBean.setNickname(dataList.get(0).getNickname());
                }
                attachment.setUser(userBean);
                attachment.setContent(content);
                attachment.setImg(image_url);
                attachment.setLink(link_url);
                attachment.setId(post_id + "");
                attachment.setStyle(shareType);
                // Passed as the request code of a square post share; the picker's result is
                // handled outside this dialog.
                int snapshotVisibleCode = 2000;
                ChooseSessionActivity.startActivityForResult(getActivity(), MessageFactory.TYPE_SQUARE, attachment, snapshotVisibleCode);
                break;
            case R.id.share_wechat_friend:
                // Timeline posts to WeChat Moments; WXSceneSession below sends to a single chat.
                showWX(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.share_wechat:
                showWX(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.link_root:
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // If the detail request has not returned yet, link_url is still null when it is
                // copied.
                cmb.setText(link_url);
                ToastUtils.show("链接复制成功");
                break;
            case R.id.report_root:
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("report_type", report_type);
                // The report screen gets the post id as related_id together with the report_type
                // passed at creation.
                intent.putExtra("related_id", post_id);
                startActivity(intent);
                // Closes the sheet right after launching the report screen.
                dismissAllowingStateLoss();
                break;
            case R.id.cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.delete_root:
                // Both outcomes close the dialog. Only success tells the listener, with the
                // position captured at creation.
                AccountApi.deletePost(getActivity(), post_id, new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void s) {
                        ToastUtils.show("动态删除成功");
                        if (mBottomDialogFrgmentListener != null) {
                            mBottomDialogFrgmentListener.onItemDeleted(position);
                        }
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        ToastUtils.show(errMsg);
                        dismissAllowingStateLoss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Returns false when the recipient is not allowed or the send checker rejects the message.
     * Returns true once sending has started, before its result is known.
     */
    private boolean sendMessage(IMMessage message) {

        if (!isAllowSendMessage(message)) {
            ToastUtils.show("对方已经不是您的好友,请添加对方为好友");
            // A blocked message is stored locally as failed, with unread counting off, so it shows
            // in the conversation without being sent.
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            message.setConfig(config);
            message.setStatus(MsgStatusEnum.fail);
            // update ui and DB
            NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
            AitedContacts.getInstance().clearAitContact();
            return false;
        }

        // A second gate, run only after the friend check passes. A rejection here returns without
        // a toast or a local copy.
        if (!MessageSendChecker.getInstance().check(message)) {
            return false;
        }

        NIMClient.getService(MsgService.class)
                .sendMessage(message, true)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        ToastUtils.show("分享成功");
                        // Only a confirmed in-app send triggers the server share report and closes
                        // the dialog.
                        shareCallBack();
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtils.show("分享失败");
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
        // The caller does not use this value.
        return true;
    }

    /**
     * 分享成功后调用
     */
    private void shareCallBack() {
        // Calls the same share-report request for posts and topics, using post_id. The dialog is
        // closed whether the request succeeds or fails.
        AccountApi.shareDynamic(getActivity(), post_id, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                dismissAllowingStateLoss();
                ToastUtils.show(errMsg);
            }
        });
    }


    private void showWX(int scene) {
        // Runs on a new thread because the Glide submit().get() call blocks until the image loads,
        // and it must not block the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //初始化一个WXWebpageObject对象
                WXWebpageObject webpage = new WXWebpageObject();
                //填写网页的url
                webpage.webpageUrl = link_url;
                //用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "星语广场动态 ";
                msg.description = content;
                // With no image the request goes out without a thumbnail.
                if (!TextUtils.isEmpty(image_url)) {
                    try {
                        // Asks Glide for a 150 by 150 bitmap; the scaling below then forces
                        // exactly that size.
                        Bitmap thumb = Glide.with(getActivity()).asBitmap().load(image_url).submit(150, 150).get();
                        //发送文件前压缩图片
                        Bitmap scaled = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                        // Only a newly created scaled copy is recycled after encoding; the loader's
                        // own bitmap is left intact.
                        msg.thumbData = bmpToByteArray(scaled, scaled != thumb);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction tag comes from BaseUtil with the "webpage" prefix.
                req.transaction = BaseUtil.buildTransaction("webpage");
                req.message = msg;
                // The scene passed by onClick decides whether this goes to Moments or to a chat.
                req.scene = scene;
                //调用api接口发送数据到微信
                api.sendReq(req);
            }
        }).start();
    }

    /**
     * 位图转字节数组
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // Encodes the bitmap as JPEG at the highest quality into memory.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // Recycling is done after compress, because the encoded bytes are already in the stream by
        // then.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sending is allowed for a null message, a non-P2P session, a session with the sender's own
     * account, or a friend. Example: a P2P message to a non-friend account returns false.
     */
    protected boolean isAllowSendMessage(final IMMessage message) {
        return message == null
                || message.getSessionType() != SessionTypeEnum.P2P
                || TextUtils.equals(message.getSessionId(), message.getFromAccount())
                || NIMClient.getService(FriendService.class).isMyFriend(message.getSessionId());
    }


}
