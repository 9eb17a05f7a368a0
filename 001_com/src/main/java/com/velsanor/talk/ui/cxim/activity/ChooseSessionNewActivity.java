/*
 * Lets the user pick one or more conversations and forwards one message, or a list of messages, to
 * them. A caller starts it through a startAction overload that puts the messages and flags into
 * intent extras. initPresenter reads those extras, and initView builds the two lists and loads
 * conversations from ChatManager. In single-select mode a row tap, search result or picked contact
 * opens a confirm dialog whose send button calls forwardMessage. In multi-select mode taps collect
 * up to nine targets, and the function button walks them through recursionSession and
 * forwardMessage, which advance the shared multiSessionCount until the activity finishes with
 * RESULT_OK.
 */
package com.velsanor.talk.ui.cxim.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.cxim.adapter.MultiForwardSessionAvatarAdapter;
import com.velsanor.talk.ui.cxim.adapter.TeamAllSessionNewAdapter;
import com.velsanor.talk.ui.search.GlobalSearchNewImActivity;
import com.velsanor.talk.ui.search.SearchResultEntity;
import com.velsanor.talk.utils.DownloadUtils;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.widget.HorizonalSpacesItemDecoration;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.CommonDialog;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationListBean;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.CreateGroupCallBack;
import com.selbelia.mpImSdk.Remote.GetConversationListCallBack;
import com.selbelia.mpImSdk.Remote.ImSendMessageHelper;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectNewActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles clicks for the back button, the function button, the search field and btnNew, all
 * registered in initListener.
 */
public class ChooseSessionNewActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Views injected by ButterKnife from the ids of activity_choose_session_new.
     */
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.app_btn_back)
    ImageView app_btn_back;
    @BindView(R.id.title)
    TextView title;
    /**
     * Plays two roles: it toggles between single and multi selection while no target is chosen,
     * and it becomes the send button once any target is chosen.
     */
    @BindView(R.id.function)
    TextView function;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Used only as a click target that opens the search screen, not for typing.
     */
    @BindView(R.id.edt_search)
    TextView edtSearch;
    /**
     * Horizontal strip of avatars for the targets chosen in multi-select mode; tapping one removes
     * it.
     */
    @BindView(R.id.rv_multi)
    RecyclerView rv_multi;
    /**
     * Row adapter for the conversation list, which loadRecent fills with arrayContact.
     */
    private TeamAllSessionNewAdapter mTeamAllSessionNewAdapter;
    /**
     * Avatar adapter for rv_multi, always refreshed with mMultiForwardSessionBeans.
     */
    private MultiForwardSessionAvatarAdapter mMultiForwardSessionAvatarAdapter;
    /**
     * Conversations after the friend-type filter in loadRecent; row positions from recyclerView
     * clicks index into this list.
     */
    private List<ConversationListBean> arrayContact = new ArrayList<>();
    /**
     * Ordered forwarding targets in multi-select mode, capped at nine by the row and search
     * handlers; entries may be new beans built from search results, so matching against other
     * lists is done by convId.
     */
    private ArrayList<ConversationListBean> mMultiForwardSessionBeans = new ArrayList<>();
    /**
     * Checked rows of the conversation list, holding the same objects as arrayContact; handed to
     * the row adapter when it is built.
     */
    private List<ConversationListBean> mSelectData = new ArrayList<>();
    /**
     * True while multi-select mode is on; switched by mulitSelected and read by the click handlers
     * and forwardMessage.
     */
    private boolean bMulitSelect = false;
    /**
     * Index into mMultiForwardSessionBeans of the target currently being forwarded to; it only
     * grows, in forwardMessage.
     */
    private int multiSessionCount = 0;
    /**
     * Single message to forward, used when supportMulti is false.
     */
    private QueryMessageBean mQueryMessageBean;
    /**
     * Message list to forward, used when supportMulti is true; left null when the extra is absent.
     */
    private ArrayList<QueryMessageBean> mQueryMessageBeans;
    /**
     * Request code for the contact picker opened by btnNew.
     */
    public static final int REQUEST_CODE_NEW_CONTACT = 2019;
    /**
     * Request code for the search screen opened by edtSearch.
     */
    public static final int REQUEST_CODE_SEARCH_CONTACT = 4113;
    /**
     * Intent extra keys shared by the startAction overloads and initPresenter.
     */
    public static final String REQUEST_DATA_MESSAGE = "request_data_message";
    public static final String REQUEST_DATA_MESSAGES = "request_data_messages";
    public static final String REQUEST_SUPPORT_MULTI = "request_support_multi";
    public static final String REQUEST_DATA_FILE_PATH = "request_data_file_path";
    public static final String REQUEST_IS_NEW_MSG = "request_is_new_msg";
    //是否支持多条消息转发
    private boolean supportMulti;
    //图片传过来的path
    private String path;

    /**
     * When true, forwardMessage sends the file at path as a new image instead of forwarding the
     * original message.
     */
    private boolean isNewMsg;

    /**
     * Summary text chosen per message type in forwardMessage and passed along with each forwarded
     * message.
     */
    private String pushContent;

    /**
     * Forwards a single message; the caller gets no result back.
     */
    public static void startAction(Activity context, QueryMessageBean message, boolean supportMulti) {
        Intent intent = new Intent(context, ChooseSessionNewActivity.class);
        intent.putExtra(REQUEST_DATA_MESSAGE, message);
        intent.putExtra(REQUEST_SUPPORT_MULTI, supportMulti);
        context.startActivity(intent);
    }

    /**
     * Single-message variant that also carries a local file path and the isNewMsg flag, which
     * makes forwardMessage send that file as an image.
     */
    public static void startAction(Activity context, QueryMessageBean message, String path, boolean supportMulti, boolean isNewMsg) {
        Intent intent = new Intent(context, ChooseSessionNewActivity.class);
        intent.putExtra(REQUEST_DATA_MESSAGE, message);
        intent.putExtra(REQUEST_SUPPORT_MULTI, supportMulti);
        intent.putExtra(REQUEST_DATA_FILE_PATH, path);
        intent.putExtra(REQUEST_IS_NEW_MSG, isNewMsg);
        context.startActivity(intent);
    }


    /**
     * Forwarding reads the message list only when supportMulti is true, so callers pass true
     * together with a list.
     */
    public static void startAction(Activity context, ArrayList<QueryMessageBean> messages, boolean supportMulti) {
        Intent intent = new Intent(context, ChooseSessionNewActivity.class);
        intent.putExtra(REQUEST_DATA_MESSAGES, messages);
        intent.putExtra(REQUEST_SUPPORT_MULTI, supportMulti);
        context.startActivity(intent);
    }


    /**
     * Same as the list variant, but started for a result; RESULT_OK is set just before the
     * activity finishes after sending.
     */
    public static void startAction(Activity context, ArrayList<QueryMessageBean> messages, boolean supportMulti, int code) {
        Intent intent = new Intent(context, ChooseSessionNewActivity.class);
        intent.putExtra(REQUEST_DATA_MESSAGES, messages);
        intent.putExtra(REQUEST_SUPPORT_MULTI, supportMulti);
        context.startActivityForResult(intent, code);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_session_new;
    }

    /**
     * Copies each extra that is present into its field; fields whose extra is absent keep their
     * defaults of null or false.
     */
    @Override
    public void initPresenter() {
        if (getIntent().hasExtra(REQUEST_DATA_MESSAGE)) {
            mQueryMessageBean = (QueryMessageBean) getIntent().getSerializableExtra(REQUEST_DATA_MESSAGE);
        }
        if (getIntent().hasExtra(REQUEST_DATA_MESSAGES)) {
            mQueryMessageBeans = (ArrayList<QueryMessageBean>) getIntent().getSerializableExtra(REQUEST_DATA_MESSAGES);
        }
        if (getIntent().hasExtra(REQUEST_SUPPORT_MULTI)) {
            supportMulti = getIntent().getBooleanExtra(REQUEST_SUPPORT_MULTI, false);
        }
        if (getIntent().hasExtra(REQUEST_DATA_FILE_PATH)) {
            path = getIntent().getStringExtra(REQUEST_DATA_FILE_PATH);
        }
        if (getIntent().hasExtra(REQUEST_IS_NEW_MSG)) {
            isNewMsg = getIntent().getBooleanExtra(REQUEST_IS_NEW_MSG, false);
        }
    }

    /**
     * initRV must run first, because the loadRecent callback fills mTeamAllSessionNewAdapter and
     * initListener registers on mMultiForwardSessionAvatarAdapter.
     */
    @Override
    public void initView() {
        title.setText("请选一个联系人");
        initRV();
        loadRecent();
        initListener();

    }


    /**
     * The row adapter starts out backed by mSelectData, but loadRecent later replaces its data
     * with arrayContact.
     */
    private void initRV() {
        mTeamAllSessionNewAdapter = new TeamAllSessionNewAdapter(mSelectData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mTeamAllSessionNewAdapter);

        mMultiForwardSessionAvatarAdapter = new MultiForwardSessionAvatarAdapter();
        rv_multi.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rv_multi.setAdapter(mMultiForwardSessionAvatarAdapter);
        // Spacing of 10 between the avatars in the strip.
        rv_multi.addItemDecoration(new HorizonalSpacesItemDecoration(10, this));
    }

    private void initListener() {
        app_btn_back.setOnClickListener(this);
        edtSearch.setOnClickListener(this);
        function.setOnClickListener(this);
        btnNew.setOnClickListener(this);
        // A row tap either toggles that conversation in multi-select mode or opens the
        // single-target confirm dialog.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (bMulitSelect) {
                    //多条
                    CheckBox viewById = view.findViewById(R.id.ckb_if_select);
                    // The cap applies only when a box is about to be checked, so unchecking is
                    // always allowed; with nine targets chosen, a tenth tap shows the limit dialog
                    // and returns without toggling.
                    if (!viewById.isChecked()) {
                        if (mMultiForwardSessionBeans.size() >= 9) {
                            CommonDialog.getInstance().show(ChooseSessionNewActivity.this, "提示", "最多选取9个联系人和群组", "确认");
                            return;
                        }
                    }

                    // Flips the row's checkbox view directly, then branches on the new state to
                    // keep both lists in step with it.
                    viewById.setChecked(!viewById.isChecked());
                    if (!viewById.isChecked())
                    {
                        mSelectData.remove(arrayContact.get(position));
                        // Removes by convId because the strip may hold a separate bean built from
                        // a search result; breaking right after the removal stops the for-each
                        // before it would step past the changed list.
                        for(ConversationListBean bean:mMultiForwardSessionBeans)
                        {
                            if(TextUtils.equals(bean.getConvId(),arrayContact.get(position).getConvId()))
                            {
                                mMultiForwardSessionBeans.remove(bean);
                                break;
                            }
                        }
                    }

                    else {
                        //记录多条转发会话的数据
                        mSelectData.add(arrayContact.get(position));
                        mMultiForwardSessionBeans.add(arrayContact.get(position));
                    }
                    // Refreshes the strip and scrolls to the newest avatar so the latest choice
                    // stays visible.
                    mMultiForwardSessionAvatarAdapter.setNewData(mMultiForwardSessionBeans);
                    if (mMultiForwardSessionBeans.size() > 0) {
                        rv_multi.smoothScrollToPosition(mMultiForwardSessionBeans.size() - 1);
                    }
                    // With nothing checked the button returns to its plain toggle look, and since
                    // multi-select is on here it shows the label for switching back to single
                    // select.
                    if(mSelectData.isEmpty())
                    {
                        function.setBackgroundResource(0);
                        function.setText(bMulitSelect ? "单选" : "多选");
                        function.setTextColor(getResources().getColor(R.color.black));
                    }
                    else {
                        function.setBackgroundResource(R.drawable.button_blue_bg);
                        function.setText("发送");
                        function.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    //单条
                    showmDialog(arrayContact.get(position));
                }

            }
        });

        // Removing an avatar also unchecks the matching row: it finds that row in mSelectData by
        // convId, redraws the list, and then drops the strip entry at the tapped position.
        mMultiForwardSessionAvatarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Iterator<ConversationListBean> itSelect = mSelectData.iterator();
                while (itSelect.hasNext()) {
                    ConversationListBean bean = itSelect.next();
                    if (TextUtils.equals(mMultiForwardSessionBeans.get(position).getConvId(), bean.getConvId())) {
                        itSelect.remove();
                        mTeamAllSessionNewAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                mMultiForwardSessionBeans.remove(position);
                mMultiForwardSessionAvatarAdapter.setNewData(mMultiForwardSessionBeans);

                // Once the strip is empty the function button goes back to a plain toggle.
                if (mMultiForwardSessionBeans.isEmpty()) {
                    function.setBackgroundResource(0);
                    function.setText(bMulitSelect ? "单选" : "多选");
                    function.setTextColor(getResources().getColor(R.color.black));
                }

            }
        });
    }

    /**
     * Loads the conversation list asynchronously; the rows stay empty until onSuccess runs.
     */
    private void loadRecent() {
        ChatManager.Instance().getConversationList(new GetConversationListCallBack() {
            @Override
            public void onFail(int errorCode, String message) {
                // Prefers the message from the server and falls back to the text that
                // ErrorCodeMessages maps to the error code.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(message);
                } else {
                    ToastUtils.showToast(ErrorCodeMessages.getInstance(ChooseSessionNewActivity.this).getMessageForCode(errorCode));
                }

            }

            @Override
            public void onSuccess(List<ConversationListBean> infos) {
                // arrayContact now refers to the callback's list, which the loop below edits in
                // place.
                arrayContact = infos;
                //过滤掉非普通好友的会话
                for (Iterator<ConversationListBean> iterator = arrayContact.iterator(); iterator.hasNext(); ) {
                    ConversationListBean item = iterator.next();
                    FriendBean friend = ChatManager.Instance().getLocalFriendInfo(item.getConvId());
                    // Drops a conversation only when a local friend record exists and its type is
                    // not 0; conversations with no local record are kept.
                    if (null != friend && friend.getType() != 0) {
                        iterator.remove();
                    }
                }
                mTeamAllSessionNewAdapter.setNewData(arrayContact);
            }
        });
    }

    /**
     * Switches the selection mode, swaps the title and toggle labels, hides btnNew in multi-select
     * mode, and has the row adapter redraw its rows for the new mode.
     */
    private void mulitSelected(boolean multiSelect) {
        bMulitSelect = multiSelect;
        if (bMulitSelect) {
            if (function != null) {
                function.setText("单选");
                title.setText("请选择多个联系人");
                btnNew.setVisibility(View.GONE);
            }
        } else {
            if (function != null) {
                function.setText("多选");
                title.setText("请选一个联系人");
                btnNew.setVisibility(View.VISIBLE);
            }

        }
        if (mTeamAllSessionNewAdapter != null) {
            mTeamAllSessionNewAdapter.setbMulitSelect(bMulitSelect);
            mTeamAllSessionNewAdapter.notifyDataSetChanged();
        }
    }


    /**
     * After confirmation it shows a progress dialog and starts forwarding at multiSessionCount,
     * which is 0 on the first run.
     */
    private void showMultiForward(List<ConversationListBean> infos) {
        CommonDialog.getInstance().show(ChooseSessionNewActivity.this,
                "提示", "是否确认发送消息？", "取消", null, "发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogMaker.showProgressDialog(ChooseSessionNewActivity.this, "发送中...", true);
                        recursionSession(multiSessionCount);
                    }
                });
    }

    /**
     * Sends to the target at index count; forwardMessage then raises multiSessionCount and calls
     * back here, so each target adds one nested call. With 3 targets and 2 messages, count 0
     * forwards both messages, the second one advances the count to 1, and so on until count 3
     * passes the end, which closes the progress dialog and finishes.
     */
    private void recursionSession(int count) {
        if (count <= mMultiForwardSessionBeans.size() - 1) {
            ConversationListBean mMultiForwardConversationListBean = mMultiForwardSessionBeans.get(count);
            if (mMultiForwardConversationListBean != null) {
                if (supportMulti) {
                    for (int i = 0; i < mQueryMessageBeans.size(); i++) {
                        int finalI = i;
                        // isLastSend is true only for the last message to the last target.
                        forwardMessage(mMultiForwardConversationListBean, mQueryMessageBeans.get(i), mQueryMessageBeans.get(i).getContent_type(), i == mQueryMessageBeans.size() - 1
                                && multiSessionCount == mMultiForwardSessionBeans.size() - 1, finalI);
                    }
                } else {
                    forwardMessage(mMultiForwardConversationListBean, mQueryMessageBean, mQueryMessageBean.getContent_type(), multiSessionCount == mMultiForwardSessionBeans.size() - 1, 0);
                }
            }
        } else {
            DialogMaker.dismissProgressDialog();

            setResult(RESULT_OK);

            finish();
        }
    }

    /**
     * Confirm dialog for a single target: on send it forwards every message, or the one message,
     * to infos and marks the last send so that forwardMessage finishes the activity.
     */
    private void showmDialog(ConversationListBean infos) {
        AlertDialog mDialog = null;
        mDialog = new AlertDialog.Builder(ChooseSessionNewActivity.this).setTitle("提示").setMessage("是否确认发送消息？").setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("发送", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (supportMulti) {
                    for (int i = 0; i < mQueryMessageBeans.size(); i++) {
                        int finalI = i;
                        forwardMessage(infos, mQueryMessageBeans.get(i), mQueryMessageBeans.get(i).getContent_type(), i == mQueryMessageBeans.size() - 1, finalI);
                    }
                } else {
                    forwardMessage(infos, mQueryMessageBean, mQueryMessageBean.getContent_type(), true, 0);
                }
            }
        }).create();
        // The dialog is shown only while the activity is not finishing, since a window cannot be
        // attached to an activity that is closing.
        if (null != mDialog) {
            if (!isFinishing()) {
                mDialog.setCanceledOnTouchOutside(false);//点击外部不可关闭
                mDialog.show();//显示弹出框
            }
            TextView mMessage = null;//内容
            try {
                //设置Message的颜色
                Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                if (null != mAlert) {
                    mAlert.setAccessible(true);//修改权限，true为允许修改
                    Object mObject = mAlert.get(mDialog);//转对象得到其值
                    if (null != mObject) {
                        Field mMessages = mObject.getClass().getDeclaredField("mMessageView");//第2次通过反射
                        if (null != mMessages) {
                            mMessages.setAccessible(true);//修改权限，true为允许修改
                            mMessage = (TextView) mMessages.get(mObject);//得到mDialog的mMessage值
                            if (null != mMessage) {
                                if (!isFinishing()) {
                                    mMessage.setTextColor(getResources().getColor(R.color._86858a));
                                }
                            }
                        }
                    }
                }
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (NoSuchFieldException e1) {
                e1.printStackTrace();
            }
        }
        // getButton returns the buttons only once the dialog has been shown, so the null checks
        // also cover the case where show was skipped.
        if (null != mDialog) {
            Button positiveButton_ = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);//发送
            Button negativeButton_ = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);//取消
            if (positiveButton_ != null) {
                positiveButton_.setTextColor(getResources().getColor(R.color.defualt_color));
            }
            if (negativeButton_ != null) {
                negativeButton_.setTextColor(getResources().getColor(R.color._86858a));
            }
        }
    }


    @BindView(R.id.btnNew)
    RelativeLayout btnNew;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_btn_back:
                finish();
                break;
            // With no chosen targets the button toggles the mode; otherwise it asks to send to all
            // chosen targets.
            case R.id.function:
                //单选多选切换
                if(mMultiForwardSessionBeans.isEmpty())
                {
                    mulitSelected(!bMulitSelect);
                }else {
                    showMultiForward(mMultiForwardSessionBeans);
                }

                break;
            case R.id.edt_search:
                // Enforces the same nine-target cap before opening search, and passes the current
                // mode and targets to the search screen.
                if (mMultiForwardSessionBeans.size() >= 9) {
                    CommonDialog.getInstance().show(ChooseSessionNewActivity.this, "提示", "最多选取9个联系人和群组", "确认");
                    return;
                }
                GlobalSearchNewImActivity.startForResult(ChooseSessionNewActivity.this, bMulitSelect, mMultiForwardSessionBeans, REQUEST_CODE_SEARCH_CONTACT);
                break;
            // Opens the contact picker, which can build a group; btnNew is visible only in
            // single-select mode, and the result is handled under REQUEST_CODE_NEW_CONTACT.
            case R.id.btnNew: {
                ContactSelectNewActivity.Option option = new ContactSelectNewActivity.Option();
                option.title = "请选择联系人";
                option.itemFilter = null;
                option.alreadySelectedAccounts = null;
                option.itemDisableFilter = null;
                option.headCanClick = false;
                option.allowSelectEmpty = false;
                option.createHead = true;
                ContactSelectNewActivity.startActivityForResult(ChooseSessionNewActivity.this, option, REQUEST_CODE_NEW_CONTACT);
            }
            break;
        }
    }

    /**
     * Sends one message to one target: it picks the summary text, sends the message, advances the
     * multi-target walk when it is on, and finishes the activity on the last send.
     */
    private void forwardMessage(ConversationListBean mMultiForwardConversationListBean, QueryMessageBean mQueryMessageBean, int mtype, boolean isLastSend, int positon) {
        String logMessage = "forwardMessage: " + mtype + "==" + mQueryMessageBean.getContent();

        // Each content-type code selects a bracketed summary label; type 1 uses the message's own
        // content, and any other code falls back to the unsupported-message string resource.
        switch (mtype) {
            case 1:
                pushContent = mQueryMessageBean.getContent();
                break;
            case 2:
                pushContent = "[语音]";
                break;
            case 3:
                pushContent = "[图片]";
                break;
            case 4:
                pushContent = "[位置]";
                break;
            case 5:
                pushContent = "[文件]";
                break;
            case 6:
                pushContent = "[视频]";
                break;
            case 13:
                pushContent = "[斗图]";
                break;
            case 14:
                pushContent = "[猜拳]";
                break;
            case 15:
                pushContent = "[戳一戳]";
                break;
            case 16:
                pushContent = "[名片]";
                break;
            case 17:
                pushContent = "[分享]";
                break;

            default:
                pushContent = getResources().getString(R.string.unsupport_desc_new);
                break;
        }

        // With isNewMsg set, only type 3 is sent, and it sends the file at path; other types send
        // nothing but still advance and finish below.
        if (isNewMsg) {
            // 新消息只发送图片类型
            if (mtype == 3) {
                // The send result does not gate what follows: the walk and finish run right away,
                // and a failure only shows a toast.
                ImSendMessageHelper.getInstance().sendImageMessage(this, mMultiForwardConversationListBean.getConvType(), mMultiForwardConversationListBean.getConvId(), new File(path), new ImSendMessageHelper.Callback<Void>() {
                    @Override
                    public void onSuccess(Void unused) {

                    }

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        ToastUtils.showToast(errMsg);
                    }
                });
            }
        } else {
            //普通消息转发
            ImSendMessageHelper.getInstance().forwardMessage(mQueryMessageBean, mMultiForwardConversationListBean.getConvId(), pushContent, mMultiForwardConversationListBean.getConvType(), this);
        }
        // With a message list the walk advances only after the last message for this target; with
        // a single message every call advances it.
        if (bMulitSelect) {
            if (supportMulti) {
                if (positon == mQueryMessageBeans.size() - 1) {
                    multiSessionCount += 1;
                    recursionSession(multiSessionCount);
                }
            } else {
                multiSessionCount += 1;
                recursionSession(multiSessionCount);
            }

        }
        // isLastSend marks the final send, so the activity finishes here with RESULT_OK. In multi-select
        // mode recursionSession may already have finished it once the index passed the end.
        if (isLastSend) {
            setResult(RESULT_OK);

            finish();
        }
    }


    private void downLoadFile(int duration, ConversationListBean mConversationListBean, String url, File targetFile,
                              boolean isFinish, int position) {
        DownloadUtils.download(url, targetFile.getParent(), targetFile.getName() + ".tmp", new DownloadUtils.DownloadListener() {
            @Override
            public void onDownloaded(File file) {
                file.renameTo(targetFile);
                ImSendMessageHelper.getInstance().sendAudioMessage(ChooseSessionNewActivity.this, mConversationListBean.getConvType(), mConversationListBean.getConvId(), duration, file);
                if (bMulitSelect) {
                    if (supportMulti) {
                        if (position == mQueryMessageBeans.size() - 1) {
                            multiSessionCount += 1;
                            recursionSession(multiSessionCount);
                        }
                    } else {
                        multiSessionCount += 1;
                        recursionSession(multiSessionCount);
                    }
                }
                if (isFinish) {
                    setResult(RESULT_OK);

                    finish();
                }
            }

            @Override
            public void onFail() {
                ToastUtils.showToast("下载失败!");
                if (bMulitSelect) {
                    if (supportMulti) {
                        if (position == mQueryMessageBeans.size() - 1) {
                            multiSessionCount += 1;
                            recursionSession(multiSessionCount);
                        }
                    } else {
                        multiSessionCount += 1;
                        recursionSession(multiSessionCount);
                    }
                } else {
                    if (isFinish) {
                        setResult(RESULT_OK);

                        finish();
                    }
                }

            }

            @Override
            public void onProgress(int i) {

            }
        });

    }

    /**
     * Ignores any result other than RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // The search screen returns a SearchResultEntity whose target, type, portrait and ext
        // describe the picked conversation.
        if (requestCode == REQUEST_CODE_SEARCH_CONTACT) {
            SearchResultEntity searchResultEntity = (SearchResultEntity) data.getSerializableExtra("searchResultEntity");
            String target = searchResultEntity.getTarget();
            int clientType = searchResultEntity.getType();
            String av = searchResultEntity.getPortrait();
            String remoteExt = searchResultEntity.getRemoteExt();
            // In multi-select mode it checks the matching row, if the conversation is in
            // arrayContact and not yet checked, and then adds the target to the strip.
            if (bMulitSelect) { //多选
                ConversationListBean bean = null;
                for (ConversationListBean team : arrayContact) {//是否勾选
                    if (TextUtils.equals(team.getConvId(), target)) {
                        bean = team;
                        break;
                    }
                }
                if (!mSelectData.contains(bean)&&null!=bean) {
                    mSelectData.add(bean);
                }

                mTeamAllSessionNewAdapter.notifyDataSetChanged();

                // A target already in the strip leaves it unchanged and returns before the button
                // is restyled.
                for (ConversationListBean item : mMultiForwardSessionBeans) {
                    if (TextUtils.equals(item.getConvId(), target)) {

                        return;
                    }
                }

                // A new bean is built from the search result rather than reusing the row, which is
                // why removals compare by convId.
                ConversationListBean bean_ = new ConversationListBean();
                bean_.setConvType(clientType);
                bean_.setConvId(target);
                bean_.setPortrait(av);
                bean_.setRemoteExt(remoteExt);
                mMultiForwardSessionBeans.add(bean_);

                mMultiForwardSessionAvatarAdapter.setNewData(mMultiForwardSessionBeans);
                if (mMultiForwardSessionBeans.size() > 0) {
                    rv_multi.smoothScrollToPosition(mMultiForwardSessionBeans.size() - 1);
                }
                function.setBackgroundResource(R.drawable.button_blue_bg);
                function.setText("发送");
                function.setTextColor(getResources().getColor(R.color.white));
            } else {
                // In single-select mode the search result goes straight to the confirm dialog as a
                // target.
                ConversationListBean bean = new ConversationListBean();
                bean.setConvType(clientType);
                bean.setConvId(target);
                bean.setPortrait(av);
                bean.setRemoteExt(remoteExt);
                showmDialog(bean);
            }
        } else if (requestCode == REQUEST_CODE_NEW_CONTACT) {
            // An empty or missing member list returns without doing anything.
            if (data == null) {
                return;
            }
            ArrayList<String> memberIds = data.getStringArrayListExtra("RESULT_DATA");
            String av = data.getStringExtra("CREATE_TEAM_URL");
            String groupName = data.getStringExtra("CREATE_TEAM_NAME");
            if (memberIds == null) {
                return;
            }
            if (memberIds.size() == 0) {
                return;
            }
            // One member is sent to directly with conversation type 0; several members go through
            // group creation first.
            if (memberIds.size() == 1) {
                ConversationListBean bean = new ConversationListBean();
                bean.setConvType(0);
                bean.setConvId(memberIds.get(0));
                bean.setPortrait(av);
                showmDialog(bean);
            } else {
                showmDialog(memberIds, groupName, av);
            }
        }
    }

    /**
     * Confirm dialog for several members: on send it creates a group through ChatManager under a
     * progress dialog, and on success forwards the messages to the new group.
     */
    private void showmDialog(List<String> memberIds, String groupName, String av) {
        AlertDialog mDialog = null;
        mDialog = new AlertDialog.Builder(ChooseSessionNewActivity.this).setTitle("提示").setMessage("是否确认发送消息？").setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("发送", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DialogMaker.showProgressDialog(ChooseSessionNewActivity.this, "创建中", false);
                ChatManager.Instance().customCreateGroup(memberIds, groupName, av, new CreateGroupCallBack() {
                    @Override
                    public void onFail(int errorCode, String message) {
                        DialogMaker.dismissProgressDialog();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.showToast(message);
                        } else {
                            ToastUtils.showToast(ErrorCodeMessages.getInstance(ChooseSessionNewActivity.this).getMessageForCode(errorCode));
                        }
                    }

                    @Override
                    public void onSuccess(GroupDB groupDB) {
                        DialogMaker.dismissProgressDialog();
                        ConversationListBean bean = new ConversationListBean();
                        // The new group is addressed with conversation type 1 and the group id
                        // returned by the server.
                        bean.setConvType(1);
                        bean.setConvId(groupDB.getGroup_id());
                        bean.setPortrait(groupDB.getPortrait());
                        if (supportMulti) {
                            for (int i = 0; i < mQueryMessageBeans.size(); i++) {
                                int finalI = i;
                                forwardMessage(bean, mQueryMessageBeans.get(i), mQueryMessageBeans.get(i).getContent_type(), i == mQueryMessageBeans.size() - 1, finalI);
                            }
                        } else {
                            forwardMessage(bean, mQueryMessageBean, mQueryMessageBean.getContent_type(), true, 0);
                        }
                    }
                });

            }
        }).create();
        // Same visibility guard and reflective message recolouring as in the single-target dialog.
        if (null != mDialog) {
            if (!isFinishing()) {
                mDialog.setCanceledOnTouchOutside(false);//点击外部不可关闭
                mDialog.show();//显示弹出框
            }
            TextView mMessage = null;//内容
            try {
                //设置Message的颜色
                Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                if (null != mAlert) {
                    mAlert.setAccessible(true);//修改权限，true为允许修改
                    Object mObject = mAlert.get(mDialog);//转对象得到其值
                    if (null != mObject) {
                        Field mMessages = mObject.getClass().getDeclaredField("mMessageView");//第2次通过反射
                        if (null != mMessages) {
                            mMessages.setAccessible(true);//修改权限，true为允许修改
                            mMessage = (TextView) mMessages.get(mObject);//得到mDialog的mMessage值
                            if (null != mMessage) {
                                if (!isFinishing()) {
                                    mMessage.setTextColor(getResources().getColor(R.color._86858a));
                                }
                            }
                        }
                    }
                }
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (NoSuchFieldException e1) {
                e1.printStackTrace();
            }
        }
        // Buttons are recoloured after show, when getButton can return them.
        if (null != mDialog) {
            Button positiveButton_ = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);//发送
            Button negativeButton_ = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);//取消
            if (positiveButton_ != null) {
                positiveButton_.setTextColor(getResources().getColor(R.color.defualt_color));
            }
            if (negativeButton_ != null) {
                negativeButton_.setTextColor(getResources().getColor(R.color._86858a));
            }
        }
    }
}
