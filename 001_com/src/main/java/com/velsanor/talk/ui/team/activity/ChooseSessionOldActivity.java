/*
 * Lets the user pick a recent conversation, or pick contacts for a new one, and then sends a
 * shared or forwarded message there. Launch data is parsed first into one lazily created
 * ShareOrForwardRequest. A URI intent from another app is validated and turned into a picture,
 * webpage or text share, while an in-app intent carries a type plus an image URL or a message to
 * forward. Recent contacts fill the list, with a login retry when the query returns code 1000, and
 * a row tap or a contact selection leads through a confirmation dialog to sendMessage. When
 * another app opened the screen, exits report a code back through returnThirdApp; otherwise a
 * successful send returns the target account and the sent message to the caller.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.baserx.RxManager;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AccountWhitelist;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.ShareOrForwardRequest;
import com.velsanor.talk.helper.ErrorCodeHelper;
import com.velsanor.talk.ui.member.activity.LoginActivity;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.team.adapter.AllSessionAdapter;
import com.velsanor.talk.utils.ErrorMessages;
import com.velsanor.talk.utils.MessageFactory;
import com.velsanor.talk.utils.MessageSendChecker;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.session.ShareAttachment;
import com.netease.nim.uikit.team.TeamCreateHelper;
import com.netease.nim.uikit.team.helper.TeamHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is the target chosen last (accid, sessionType) plus the share request; both
 * selection paths converge on showmDialog with that state.
 */
public class ChooseSessionOldActivity extends BaseActivity {

    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;

    @BindView(R.id.btnNew)
    RelativeLayout btnNew;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Request code for the contact selector opened by btnNew; its result is handled in the
     * REQUEST_CODE_NEW_CONTACT case of onActivityResult.
     */
    public static final int REQUEST_CODE_NEW_CONTACT = 2019;
    /**
     * Result extra keys written by onFinish when an in-app send succeeds.
     */
    public static final String RESULT_DATA_MESSAGE = "RESULT_DATA_MESSAGE";
    public static final String RESULT_DATA_ACCID = "RESULT_DATA_ACCID";

    /**
     * Launch extra keys, read only in the non-URI branch of initIntentData.
     */
    public static final String REQ_DATA_TYPE = "REQ_DATA_TYPE";
    public static final String REQ_DATA_URL = "REQ_DATA_URL";
    public static final String REQ_DATA_MESSAGE = "REQ_DATA_MESSAGE";

    /**
     * A requestCode of -4097 starts the screen with startActivity, so no result comes back; any
     * other value uses startActivityForResult and the caller receives onFinish's data.
     */
    public static void startActivityForResult(Activity context, int type, String url, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseSessionActivity.class);
        intent.putExtra(REQ_DATA_TYPE, type);
        intent.putExtra(REQ_DATA_URL, url);
        if (requestCode == -4097) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Same as the URL overload, but the message travels as an extra that initIntentData reads back
     * with getSerializableExtra and casts to IMMessage.
     */
    public static void startActivityForResult(Activity context, int type, IMMessage message, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseSessionActivity.class);
        intent.putExtra(REQ_DATA_TYPE, type);
        intent.putExtra(REQ_DATA_MESSAGE, message);
        if (requestCode == -4097) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Passes -4097, so the caller is started without expecting a result.
     */
    public static void startAction(Activity context, int type, IMMessage message) {
        startActivityForResult(context, type, message, -4097);
    }

    /**
     * Counts down in loginIfNeed; once three automatic retries are spent, the login screen opens
     * instead of another silent login.
     */
    private int loginTimes = 3;//登陆尝试的次数，防止踢来踢去循环再登陆

    /**
     * Target of the pending send, overwritten by each list tap or contact selection and returned
     * by onFinish.
     */
    private String accid;
    private AllSessionAdapter allSessionAdapter;
    private SessionTypeEnum sessionType;
    private ShareOrForwardRequest mShareOrForwardRequest;
    /**
     * Set only after a URI intent passes every check in initIntentData; it routes back, cancel and
     * send success to returnThirdApp instead of a plain finish.
     */
    private boolean thirdAppOped = false;//第三方app进入

    public static final int REQUEST_CODE_LOGIN = 0x1009;
    /**
     * Filtered recent contacts handed to the adapter; click positions index straight into this
     * list, so it must hold the same items in the same order as the adapter shows.
     */
    private List<RecentContact> arrayContact = new ArrayList<>();


    /**
     * Lazy creation means the intent parser, the dialogs and sendMessage all share one request
     * object, including the sent message stored later for onFinish.
     */
    private ShareOrForwardRequest getShareReq() {
        if (mShareOrForwardRequest == null) {
            mShareOrForwardRequest = new ShareOrForwardRequest();
        }
        return mShareOrForwardRequest;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_session;
    }

    /**
     * Launch data is parsed here so the share request is filled before any send can happen.
     */
    @Override
    public void initPresenter() {
        initIntentData();
    }

    /**
     * 加载最近联系人
     */
    private void loadRecent() {
        // The query is asynchronous; the list stays empty until onResult runs.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // Any code other than 200 stops here; code 1000 also starts loginIfNeed, whose
                // success calls loadRecent again.
                if (code != 200) {
                    if (code == 1000) {
                        loginIfNeed();
                    }
                    return;
                }
                // A null or empty result leaves the adapter unchanged.
                if (result != null && !result.isEmpty()) {
                    for (int i = 0; i < result.size() ; i++) {
                        // Accounts in AccountWhitelist are dropped, the same set the contact
                        // selector filters out in onClick.
                        if(!AccountWhitelist.getAccounts().contains(result.get(i).getContactId())){
                            arrayContact.add(result.get(i));
                        }
                    }
                    allSessionAdapter.setNewData(arrayContact);
                }
            }

        });
    }


    //若登录失败，重新登录
    private void loginIfNeed() {
        // If the stored account or token is empty, or retries are used up, the login screen opens
        // directly; its outcome returns as REQUEST_CODE_LOGIN.
        final String account = AppPreferences.getAccount();
        final String token = AppPreferences.getToken();
        boolean isEmpty = TextUtils.isEmpty(account) || TextUtils.isEmpty(token);
        if (!isEmpty && (loginTimes > 0)) {
            // The counter drops before the call, so failed attempts use up retries too.
            loginTimes--;
            AccountApi.loginWithAccidToken(this, account, token, new AccountApi.ResultCallback<Void>() {

                @Override
                public void onSuccess(Void param) {
                    loadRecent();
                }

                @Override
                public void onFailed(String code, String errorMsg) {
                    // A failed automatic login shows the error and falls back to the login screen.
                    ToastUtils.showMessage("登录失败: " + errorMsg);
                    LoginActivity.startForResult(ChooseSessionOldActivity.this, false, REQUEST_CODE_LOGIN);
                }
            });
        } else {
            LoginActivity.startForResult(this, false, REQUEST_CODE_LOGIN);
        }
    }


    @Override
    public void initView() {
        setSupportActionBar(myToolbar);//替代setActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //设置返回键可用
        myToolbar.setNavigationIcon(R.mipmap.app_btn_back_dark);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When another app opened the screen, the navigation button reports code 300 to it
                // instead of just closing.
                if (thirdAppOped) {
                    returnThirdApp(300, "user cancel!");
                } else {
                    finish();
                }
            }
        });
        // The adapter starts empty and is filled later by loadRecent.
        allSessionAdapter = new AllSessionAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(allSessionAdapter);

        loadRecent();


        //设置item点击事件（接口在BaseQuickAdapter里）
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row fixes the target; nothing is sent until the dialog's send button
                // is pressed.
                accid = arrayContact.get(position).getContactId();
                sessionType = arrayContact.get(position).getSessionType();
                showmDialog(accid, sessionType, getShareReq());

            }
        });

    }

    /**
     * Ends an in-app send: returns the target account and the message that sendMessage stored in
     * the share request.
     */
    private void onFinish() {
        //将转发的信息传回转发页面
        ToastUtils.showToast("发送成功");
        Intent data = new Intent();
        data.putExtra(RESULT_DATA_ACCID, accid);
        data.putExtra(RESULT_DATA_MESSAGE, getShareReq().getRImMessage());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case checks its own result code; other request codes are ignored.
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                // Only RESULT_LOGIN_SUCCESS from the login screen counts as success and reloads the
                // list; anything else leaves the screen as it is.
                if (resultCode != LoginActivity.RESULT_LOGIN_SUCCESS) {
                    return;
                }
                loadRecent();
                break;


            // Result of the contact selector: a list of chosen accounts plus an optional team name
            // and logo.
            case REQUEST_CODE_NEW_CONTACT:
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (data == null) {
                    break;
                }
                final ArrayList<String> selected1 = data.getStringArrayListExtra("RESULT_DATA");
                final String teamName1 = data.getStringExtra("CREATE_TEAM_NAME");
                final String logoUrl1 = data.getStringExtra("CREATE_TEAM_URL");
                if (selected1 == null) {
                    break;
                }
                // An empty or missing selection sends nothing.
                if (selected1.size() == 0) {
                    break;
                }
                // One chosen account gives a P2P send to it; two or more create an advanced team
                // from them, and the new team's id becomes the target, e.g. three contacts give
                // one team chat.
                if (selected1.size() == 1) {
                    accid = selected1.get(0);
                    sessionType = SessionTypeEnum.P2P;
                    showmDialog(accid, sessionType, getShareReq());
                } else {//通过选择人数
                    TeamCreateHelper.createAdvancedTeam(selected1, logoUrl1, teamName1, new RequestCallback<CreateTeamResult>() {

                        @Override
                        public void onSuccess(CreateTeamResult result) {
                            Team t = result.getTeam();
                            // Without a team in the result, nothing is sent and no message is
                            // shown.
                            if (t == null) {
                                return;
                            }

                            ArrayList<String> failedAccounts = result.getFailedInviteAccounts();
                            // Accounts that could not be invited are passed to TeamHelper, but the
                            // send still goes to the new team.
                            if (failedAccounts != null && !failedAccounts.isEmpty()) {
                                TeamHelper.onMemberTeamNumOverrun(failedAccounts, ChooseSessionOldActivity.this);
                            }
                            accid = t.getId();
                            sessionType = SessionTypeEnum.Team;
                            showmDialog(accid, sessionType, getShareReq());

                        }

                        @Override
                        public void onFailed(int code) {
                            // A message from ErrorCodeHelper, keyed by the code as a string, is
                            // preferred; ErrorMessages is the fallback.
                            if (!TextUtils.isEmpty(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)))) {
                                ToastUtils.showToast(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)));
                            } else {
                                ToastUtils.showToast(ErrorMessages.getErrorMessage(code));
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                            // An exception is only logged; the user sees no message.
                            if (exception != null) {
                                exception.printStackTrace();
                            }

                        }
                    });
                }
                break;

        }
    }

    /**
     * Opens the contact selector with whitelisted accounts filtered out by ContactIdFilter.
     */
    @OnClick({R.id.btnNew})
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.btnNew) {
            ContactSelectActivity.Option option = new ContactSelectActivity.Option();
            option.title = "请选择联系人";
            option.itemFilter = new ContactIdFilter(AccountWhitelist.getAccounts(), true);
            NimUIKit.startContactSelect(this, option, REQUEST_CODE_NEW_CONTACT);
        }
    }

    //解析启动参数
    private void initIntentData() {
        // Two launch paths: a data URI means another app is sharing, and no URI means an in-app
        // share or forward built from extras.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        String dataString = intent.getDataString();
        // The host, the full data string and the path must all match; any mismatch returns code
        // 500 and closes.
        if (uri != null) {
            String host = uri.getHost();
            String uriPath = uri.getPath();

            if (!TextUtils.equals(host, BaseApplication.getAppContext().getPackageName())) {
                //组件错误的请求
                returnThirdApp(500, "illegal request!");
                return;
            }
            // The whole data string must equal the scheme from R.string.login_open, "://", the
            // package name and "/share", so any query string or extra path fails.
            if (!TextUtils.equals(dataString, getString(R.string.login_open) + "://" + BaseApplication.getAppContext().getPackageName() + "/share")) {
                returnThirdApp(500, "illegal request!");
                return;
            }
            if (!TextUtils.equals(uriPath, "/share")) {
                returnThirdApp(500, "illegal request!");
                return;
            }

            thirdAppOped = true;
            // Swipe-back is disabled so the user cannot leave without a code reaching the calling
            // app.
            setSwipeBackEnable(!thirdAppOped);

            String _cx_share_type = "";
            if (intent.hasExtra("_cx_share_type")) {
                _cx_share_type = intent.getStringExtra("_cx_share_type");
            }
            // A missing share type gives 600; the name and icon checks below give 700 and run
            // before the type is examined.
            if (TextUtils.isEmpty(_cx_share_type)) {
                returnThirdApp(600, "unknown type!");
                return;
            }
            String _cx_app_Name = "";
            if (intent.hasExtra("_cx_app_Name")) {
                _cx_app_Name = intent.getStringExtra("_cx_app_Name");
            }
            String _cx_app_Icon = "";
            if (intent.hasExtra("_cx_app_Icon")) {
                _cx_app_Icon = intent.getStringExtra("_cx_app_Icon");
            }
            if (TextUtils.isEmpty(_cx_app_Name)) {
                returnThirdApp(700, "appName empty!");
                return;
            }
            if (TextUtils.isEmpty(_cx_app_Icon)) {
                returnThirdApp(700, "appIcon empty!");
                return;
            }
            // Each known type fills the share request; a missing required field gives 700 and an
            // unknown type gives 600.
            switch (_cx_share_type) {
                case "picture": {
                    String _cx_uri = intent.getStringExtra("_cx_uri");
                    if (!TextUtils.isEmpty(_cx_uri)) {
                        initImageData(_cx_uri);
                    } else {
                        returnThirdApp(700, "uri empty!");
                        return;
                    }
                }
                break;
                case "webpage": {
                    String _cx_title = intent.getStringExtra("_cx_title");
                    String _cx_content = intent.getStringExtra("_cx_content");
                    String _cx_page_Image = intent.getStringExtra("_cx_page_Image");
                    String _cx_page_url = intent.getStringExtra("_cx_page_url");
                    // A webpage share needs all four fields; the app name and icon were checked
                    // earlier.
                    if ((!TextUtils.isEmpty(_cx_title)) && (!TextUtils.isEmpty(_cx_content)) && (!TextUtils.isEmpty(_cx_page_Image)) && (!TextUtils.isEmpty(_cx_page_url))) {
                        ShareAttachment shareAttachment = new ShareAttachment();
                        shareAttachment.set_cx_title(_cx_title);
                        shareAttachment.set_cx_content(_cx_content);
                        shareAttachment.set_cx_page_Image(_cx_page_Image);
                        shareAttachment.set_cx_page_url(_cx_page_url);
                        shareAttachment.set_cx_app_Name(_cx_app_Name);
                        shareAttachment.set_cx_app_Icon(_cx_app_Icon);

                        initWebPageData(shareAttachment);
                    } else {
                        // If several fields are empty, the last check wins, e.g. missing title and
                        // page_url reports "page_url empty!".
                        String errorMsg = "";

                        if (TextUtils.isEmpty(_cx_title)) {
                            errorMsg = "title empty!";
                        }
                        if (TextUtils.isEmpty(_cx_content)) {
                            errorMsg = "content empty!";
                        }
                        if (TextUtils.isEmpty(_cx_page_Image)) {
                            errorMsg = "page_Image empty!";
                        }
                        if (TextUtils.isEmpty(_cx_page_url)) {
                            errorMsg = "page_url empty!";
                        }
                        returnThirdApp(700, errorMsg);
                        return;
                    }
                }
                break;
                case "text": {
                    String _cx_text = intent.getStringExtra("_cx_text");
                    if (!TextUtils.isEmpty(_cx_text)) {
                        initTextData(_cx_text);
                    } else {
                        returnThirdApp(700, "text empty!");
                        return;
                    }
                }
                break;
                default: {
                    returnThirdApp(600, "unknown type!");
                    return;
                }

            }
        } else {// 其他几种请求

            // In-app launch: the type is set only when the extra is present, otherwise the request
            // keeps its own default.
            if (getIntent() != null) {
                if (getIntent().hasExtra(REQ_DATA_TYPE)) {
                    getShareReq().setRequstType(getIntent().getIntExtra(REQ_DATA_TYPE, -1));
                }

                // Only an image share reads REQ_DATA_URL; every other type, including a missing type,
                // reads the forwarded IMMessage instead.
                if (getShareReq().getRequstType() != -1 && getShareReq().getRequstType() == MessageFactory.TYPE_IMAGE) {
                    if (getIntent().hasExtra(REQ_DATA_URL)) {
                        getShareReq().setUrl(getIntent().getStringExtra(REQ_DATA_URL));
                    }
                } else {
                    if (getIntent().hasExtra(REQ_DATA_MESSAGE)) {
                        getShareReq().setFImMessage((IMMessage) getIntent().getSerializableExtra(REQ_DATA_MESSAGE));
                    }
                }
            }
        }
    }

    /**
     * 分享图片
     */
    private void initImageData(String _cx_uri) {
        // Marks the request as an image share from the given URI for MessageFactory.
        getShareReq().setRequstType(MessageFactory.TYPE_IMAGE);
        getShareReq().setUrl(_cx_uri);
    }

    /**
     * 分享文本
     */
    private void initTextData(String _cx_text) {
        // Marks the request as a text share for MessageFactory.
        getShareReq().setRequstType(MessageFactory.TYPE_TEXT);
        getShareReq().setText(_cx_text);
    }

    /**
     * 分享网页
     */
    private void initWebPageData(ShareAttachment shareAttachment) {
        // Marks the request as a webpage share carrying the prepared attachment.
        getShareReq().setRequstType(MessageFactory.TYPE_WEB_PAGE);
        getShareReq().setShareAttachment(shareAttachment);
    }

    /**
     * The result code is always RESULT_OK; the outcome is in the "code" extra: 200 sent, 300
     * cancelled, 400 send failed, 500 bad URI, 600 unknown type, 700 missing field.
     */
    private void returnThirdApp(int code, String msgInfo) {
        //返回结果码和说明信息给第三方应用
        Intent data = new Intent();
        data.putExtra("code", code);
        data.putExtra("message", msgInfo);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 发送消息
     */
    private void sendMessage(String accid, SessionTypeEnum sessionType, ShareOrForwardRequest forwardRequest) {
        // The progress dialog cannot be cancelled; every exit path below dismisses it.
        DialogMaker.showProgressDialog(this, "发送中...", false);

        MessageFactory messageFactory = MessageFactory.getInstance(this);
        // MessageFactory builds the message from the request type; a null result shows a failure
        // toast and keeps the screen open.
        final IMMessage imMessage = messageFactory.createMessage(accid, sessionType, forwardRequest);
        if (imMessage == null) {
            DialogMaker.dismissProgressDialog();
            ToastUtils.showToast("发送失败，请稍后重试");
            return;
        }
        // If the checker rejects the message, the method stops with no toast here.
        if (!MessageSendChecker.getInstance().check(imMessage)) {
            DialogMaker.dismissProgressDialog();
            return;
        }
        // Stored before sending so onFinish can return the exact message that was sent.
        getShareReq().setRImMessage(imMessage);
        NIMClient.getService(MsgService.class).sendMessage(imMessage, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                DialogMaker.dismissProgressDialog();
                // A third-party send posts REFRESHMSG with the message through RxManager and asks
                // whether to go back or stay; an in-app send finishes through onFinish.
                if (thirdAppOped) {
                    //发送广播到主页，刷新最近会话中的消息
                    RxManager rxManager = new RxManager();
                    rxManager.post("REFRESHMSG", imMessage);

                    //弹窗
                    AlertDialog mDialog = new AlertDialog.Builder(ChooseSessionOldActivity.this)
                            .setTitle("提示")
                            .setMessage("信息发送成功")
                            .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Going back reports code 200 to the calling app.
                                    returnThirdApp(200, "send success!");
                                }
                            })
                            .setPositiveButton("留在飞语", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //进入首页并删除当前页面
                                    finish();
                                    Intent intent = new Intent();
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    ComponentName componetName1 = new ComponentName("com.velsanor.talk", "com.velsanor.talk.ui.main.activity.MainActivity");
                                    intent.setComponent(componetName1);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }
                            })
                            .create();
                    if (mDialog != null) {
                        if ((ChooseSessionOldActivity.this != null) && (!ChooseSessionOldActivity.this.isFinishing())) {
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();
                        }
                    }

//修改字体颜色
                    {
                        // Reflection reaches AlertDialog's private mAlert and its mMessageView to
                        // recolour the message text; if a field is missing, the exception is only
                        // printed and the default colour stays.
                        Field field = null;
                        try {
                            field = AlertDialog.class.getDeclaredField("mAlert");
                            field.setAccessible(true);
                            try {
                                Object object = field.get(mDialog);
                                field = object.getClass().getDeclaredField("mMessageView");
                                field.setAccessible(true);
                                TextView textView = (TextView) field.get(object);
                                textView.setTextColor(getResources().getColor(R.color._86858a));
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        }
                    }
                    // getButton is called after show, when the dialog's buttons exist.
                    mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.defualt_color));
                    mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color._86858a));

                } else {
                    onFinish();
                }
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                if (!TextUtils.isEmpty(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)))) {
                    ToastUtils.showToast(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)));
                } else {
                    ToastUtils.showToast(ErrorMessages.getErrorMessage(code));
                }

                // After a failure toast, returnThirdApp runs whichever way the screen was opened,
                // so it closes with code 400.
                returnThirdApp(400, "send fail!");
            }

            @Override
            public void onException(Throwable exception) {
                DialogMaker.dismissProgressDialog();
                if (exception != null) {
                    exception.printStackTrace();
                }
                // An exception ends the same way as a failure, with code 400, but without a toast.
                returnThirdApp(400, "send fail!");
            }
        });

    }

    /**
     * Confirms before sending: cancel only closes the dialog, and send passes the captured target
     * and request to sendMessage.
     */
    private void showmDialog(String accid, SessionTypeEnum sessionType, ShareOrForwardRequest forwardRequest) {
        AlertDialog mDialog = new AlertDialog.Builder(ChooseSessionOldActivity.this)
                .setTitle("提示")
                .setMessage("是否确认发送消息？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendMessage(accid, sessionType, forwardRequest);
                    }
                })
                .create();
        if (mDialog != null) {
            if ((ChooseSessionOldActivity.this != null) && (!ChooseSessionOldActivity.this.isFinishing())) {
                // An outside touch does not dismiss the dialog; only one of the two buttons does.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        }
//修改字体颜色
        {
            // Same reflective recolouring of the message text as after a send.
            Field field = null;
            try {
                field = AlertDialog.class.getDeclaredField("mAlert");
                field.setAccessible(true);
                try {
                    Object object = field.get(mDialog);
                    field = object.getClass().getDeclaredField("mMessageView");
                    field.setAccessible(true);
                    TextView textView = (TextView) field.get(object);
                    textView.setTextColor(getResources().getColor(R.color._86858a));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        // The send button takes the default colour and cancel takes the grey used for the message.
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.defualt_color));
        mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color._86858a));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For a third-party launch, back reports code 300 before the key goes on to the default
        // handling.
        if (thirdAppOped) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    returnThirdApp(300, "user cancel!");
                }
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
