/*
 * Runs the screen where the user picks one or several chats to receive content, then sends that
 * content into them. The content can be forwarded IM messages, images, web-page or square share
 * cards, or text and images pushed in by another app through a share deep link or a system
 * ACTION_SEND intent. initIntentData fills one shared ShareOrForwardRequest from the launch
 * intent, and initView builds the lists and waits for an online login before loadRecent fills the
 * recent-chat list. A tap or a picker result leads to a confirm dialog and the three-argument
 * sendMessage, which expands the request into per-message sends through the five-argument
 * sendMessage and then the plain or encrypted send path. In multi-select mode each completed
 * session bumps multiSessionCount and recursionSession moves on to the next chosen chat. Shares
 * started by another app are verified first, and every outcome is reported back to that app
 * through returnThirdApp.
 */
package com.velsanor.talk.ui.team.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.baserx.RxManager;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AccountWhitelist;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.ShareOrForwardRequest;
import com.velsanor.talk.cxsdk.modelmsg.CXImageMessage;
import com.velsanor.talk.crypto.MessageDecryptor;
import com.velsanor.talk.service.auth.ShareVerifyHelper;
import com.velsanor.talk.thirdshare.image.ImageFileHelper;
import com.velsanor.talk.helper.ErrorCodeHelper;
import com.velsanor.talk.helper.SecretKeyHelper;
import com.velsanor.talk.ui.account.logout.AppLogoutHelper;
import com.velsanor.talk.ui.member.activity.LoginActivity;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.nim.ChatListFragment;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.search.GlobalSearchActivity;
import com.velsanor.talk.ui.square.event.ShareResultEvent;
import com.velsanor.talk.ui.team.adapter.AllSessionAdapter;
import com.velsanor.talk.ui.team.adapter.MultiForwardSessionAdapter;
import com.velsanor.talk.ui.team.bean.MultiForwardSessionBean;
import com.velsanor.talk.utils.CipherUtil;
import com.velsanor.talk.utils.ErrorMessages;
import com.velsanor.talk.utils.MessageFactory;
import com.velsanor.talk.utils.MessageSendChecker;
import com.velsanor.talk.utils.SpUtils;
import com.velsanor.talk.widget.CommonDialog;
import com.velsanor.talk.widget.HorizonalSpacesItemDecoration;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.session.EncryTextMsgAttachment;
import com.netease.nim.uikit.session.ShareAttachment;
import com.netease.nim.uikit.session.SquareShareAttachment;
import com.netease.nim.uikit.team.TeamCreateHelper;
import com.netease.nim.uikit.team.helper.TeamHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.FileResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChooseSessionActivity extends BaseActivity {
    /**
     * Target id of the current single send. It is set from a list tap, the contact picker, team
     * creation or the search result before showmDialog is called.
     */
    private String accid;
    /**
     * Created lazily by getShareReq. Every send reads its type, URLs and messages from this one
     * object, and the sent messages are recorded back into it.
     */
    private ShareOrForwardRequest mShareOrForwardRequest;
    /**
     * The _cx_* fields are filled only on the share deep-link path in initIntentData.
     * shareVerification needs the app id and share data, and returnThirdApp needs the package
     * name, action type and tag.
     */
    private String _cx_app_ID;
    private String _cx_share_data;
    private String _cx_action_type;
    private String _cx_app_tag;
    private String _cx_app_Name;
    private String _cx_app_Icon;
    private String _cx_app_packageName;
    /**
     * Maps own account plus target id to that target's chat public key. initView loads it from
     * preferences, and each key fetch in the send paths writes a new entry back into it.
     */
    private Map<String, String> publicKeyMap;
    /**
     * Set only when a share deep link passes the host, data-string and path checks. It switches
     * back handling, the send path and the success dialog over to the calling app.
     */
    private boolean thirdAppOped;
    private SessionTypeEnum sessionType;
    /**
     * Marks a multi-message forward that holds encrypted text, so the batch send makes sure the
     * target's public key is present first.
     */
    private boolean mHasEncryText;

    public static void startAction(Activity context, int requestType, IMMessage message, boolean supportMulti) {
        // The request code -4097 tells startActivityForResult to call startActivity instead, so
        // the caller gets no result.
        startActivityForResult(context, requestType, message, -4097, supportMulti);
    }

    /**
     * Launches the picker for one IM message. The message travels as a serializable extra, and
     * initIntentData later treats it as a single forward, with bMulitForward false.
     */
    public static void startActivityForResult(Activity context, int requestType, IMMessage message, int requestCode, boolean supportMulti) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseSessionActivity.class);
        intent.putExtra(REQ_DATA_TYPE, requestType);
        intent.putExtra(REQ_DATA_MESSAGE, message);
        intent.putExtra(REQ_DATA_SUPPORT_MULTI,supportMulti);
        // -4097 is the sentinel that every overload checks. Any other request code launches for a
        // result, and onFinish then returns RESULT_OK.
        if (requestCode == -4097) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Launches for a batch forward. initIntentData sets bMulitForward when REQ_DATA_MESSAGES is
     * present, and each message is then sent on its own.
     */
    public static void startActivityForResult(Activity context, int requestType, ArrayList<IMMessage> messages, int requestCode, boolean supportMulti) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseSessionActivity.class);
        intent.putExtra(REQ_DATA_TYPE, requestType);
        intent.putExtra(REQ_DATA_MESSAGES, messages);
        intent.putExtra(REQ_DATA_SUPPORT_MULTI,supportMulti);
        if (requestCode == -4097) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }
    /**
     * Same as the batch overload, but it also passes whether the batch holds encrypted text. That
     * flag makes the batch send fetch the target's public key when none is stored.
     */
    public static void startActivityForResult(Activity context, int requestType, ArrayList<IMMessage> messages, int requestCode, boolean hasEncryText, boolean supportMulti) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseSessionActivity.class);
        intent.putExtra(REQ_DATA_TYPE, requestType);
        intent.putExtra(REQ_DATA_HAS_ENCRY_TEXT, hasEncryText);
        intent.putExtra(REQ_DATA_MESSAGES, messages);
        intent.putExtra(REQ_DATA_SUPPORT_MULTI,supportMulti);
        if (requestCode == -4097) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }
    /**
     * Launches to share one image path. REQ_DATA_URL is read only when the request type equals
     * MessageFactory.TYPE_IMAGE.
     */
    public static void startActivityForResult(Activity context, int requestType, String url, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseSessionActivity.class);
        intent.putExtra(REQ_DATA_TYPE, requestType);
        intent.putExtra(REQ_DATA_URL, url);
        if (requestCode == -4097) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Launches with a web-page share card. initIntentData reads it only when the request type is
     * MessageFactory.TYPE_WEB_PAGE.
     */
    public static void startActivityForResult(Activity context, int requestType, ShareAttachment attachment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseSessionActivity.class);
        intent.putExtra(REQ_DATA_TYPE, requestType);
        intent.putExtra(REQ_SHARE_ATTACHMENT, attachment);
        if (requestCode == -4097) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }
    /**
     * Launches with a square share card. initIntentData reads it only when the request type is
     * MessageFactory.TYPE_SQUARE.
     */
    public static void startActivityForResult(Activity context, int requestType, SquareShareAttachment attachment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseSessionActivity.class);
        intent.putExtra(REQ_DATA_TYPE, requestType);
        intent.putExtra(REQ_SQUARE_SHARE_ATTACHMENT, attachment);
        if (requestCode == -4097) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_session;
    }


    @BindView(R.id.btnNew)
    RelativeLayout btnNew;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.edt_search)
    TextView edtSearch;
    private int loginTimes = 3;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles three picker results: new contacts or a new team, the login screen, and the
        // global search screen.
        switch (requestCode) {
            case REQUEST_CODE_NEW_CONTACT:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                if (data == null) {
                    break;
                }
                // The contact picker returns the chosen accounts under RESULT_DATA. When a team is
                // created, it also returns the team avatar URL and name.
                ArrayList<String> accounts = data.getStringArrayListExtra("RESULT_DATA");
                String cropUrl = data.getStringExtra("CREATE_TEAM_URL");
                String cropName = data.getStringExtra("CREATE_TEAM_NAME");

                if (accounts == null) {
                    return;
                }

                // With no accounts nothing happens. One account becomes a P2P target. Two or more
                // become an advanced team built from all of them, and that team is the target once
                // creation succeeds.
                if (accounts.size() == 0) {
                    return;
                } else if (accounts.size() == 1) {
                    accid = accounts.get(0);
                    sessionType = SessionTypeEnum.P2P;
                    showmDialog(accid,sessionType,getShareReq());
                } else {
                    TeamCreateHelper.createAdvancedTeam(accounts, cropUrl, cropName, new RequestCallback<CreateTeamResult>() {
                        @Override
                        public void onSuccess(CreateTeamResult result) {
                            Team t = result.getTeam();
                            if (t == null) {
                                return;
                            }
                            // Accounts that could not be invited do not stop the share. They go to
                            // TeamHelper.onMemberTeamNumOverrun, and the team is used as the
                            // target anyway.
                            ArrayList<String> failedList = result.getFailedInviteAccounts();
                            if (failedList != null && !failedList.isEmpty()) {
                                TeamHelper.onMemberTeamNumOverrun(failedList, ChooseSessionActivity.this);
                            }
                            accid = t.getId();
                            sessionType = SessionTypeEnum.Team;
                            showmDialog(accid,sessionType,getShareReq());
                        }

                        @Override
                        public void onFailed(int code) {
                            // Prefers the app's own text for the SDK error code. If
                            // ErrorCodeHelper has none, it falls back to ErrorMessages.
                            if (!TextUtils.isEmpty(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)))){
                                ToastUtils.show(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)));
                            }else {
                                ToastUtils.show(ErrorMessages.getErrorMessage(code));
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                            if (exception != null)
                                exception.printStackTrace();
                        }
                    });
                }
                break;
            case REQUEST_CODE_LOGIN:
                // Only a successful login reloads recent chats. Any other result reports code 300,
                // user cancel, to the calling app and closes the screen.
                if (resultCode == LoginActivity.RESULT_LOGIN_SUCCESS) {
                    loadRecent();
                } else {
                    returnThirdApp(300,"share fail, user cancel!");
                    finish();
                }
                break;
            case REQUEST_CODE_SEARCH_CONTACT:
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }
                accid = data.getStringExtra("SELECT_SESSION_ID");
                // The local int shadows the field, so the field has to be written through
                // ChooseSessionActivity.this. A value of 0 means P2P and 1 means Team; any other
                // value leaves the field as it was.
                int sessionType = data.getIntExtra("SELECT_SESSION_TYPE", -1);
                if (sessionType == 0) {
                    ChooseSessionActivity.this.sessionType = SessionTypeEnum.P2P;
                } else if (sessionType == 1) {
                    ChooseSessionActivity.this.sessionType = SessionTypeEnum.Team;
                }

                // In multi-select the searched chat gets checked in the recent list if it appears
                // there. A chip is added only if no chip already has that id; a duplicate returns
                // early and leaves the button unchanged.
                if (bMulitSelect) {
                    for (RecentContact f : arrayContact) {
                        if (TextUtils.equals(f.getContactId(), accid)) {
                            if(!mSelectedData.contains(f)){
                                mSelectedData.add(f);
                            }
                            break;
                        }
                    }
                    allSessionAdapter.notifyDataSetChanged();
                    for (MultiForwardSessionBean multiForwardSessionBean : mMultiForwardSessionBeans) {
                        if (TextUtils.equals(multiForwardSessionBean.getContactId(), accid))
                            return;
                    }
                    // The chip stores the raw int type from the search result, not the enum.
                    mMultiForwardSessionBeans.add(new MultiForwardSessionBean(sessionType, accid));
                    mMultiForwardSessionAdapter.setNewData(mMultiForwardSessionBeans);
                    if (mMultiForwardSessionBeans.size() > 0) {
                        rv_multi.smoothScrollToPosition(mMultiForwardSessionBeans.size() - 1);
                    }
                    // At least one chip now exists, so the function button becomes the blue Send
                    // button.
                    function.setBackgroundResource(R.drawable.button_blue_bg);
                    function.setText("发送");
                    function.setTextColor(getResources().getColor(R.color.white));
                } else {
                    // In single mode the confirm dialog opens only when both an id and a known
                    // session type came back.
                    if(!TextUtils.isEmpty(accid)&& ChooseSessionActivity.this.sessionType!=null) {
                        showmDialog(accid, ChooseSessionActivity.this.sessionType, getShareReq());
                    }
                }
                break;
            default:
                break;
        }
    }

    private List<RecentContact> arrayContact=new ArrayList<>();
    private AllSessionAdapter allSessionAdapter;

    @OnClick({R.id.app_btn_back,R.id.btnNew,R.id.function})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.app_btn_back:
                // When another app opened the screen, back reports code 300 to it; returnThirdApp
                // finishes this screen as well.
                if (thirdAppOped) {
                    returnThirdApp(300,"share fail, user cancel!");
                }else {
                    finish();
                }
                break;
            case R.id.btnNew:
                // 发起单聊或群聊
                ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                option.title = "请选择联系人";

                // The whitelist accounts handed to the picker's filter are the same ones
                // loadRecent leaves out of the recent list.
                option.itemFilter = new ContactIdFilter(AccountWhitelist.getAccounts(), true);
                NimUIKit.startContactSelect(ChooseSessionActivity.this, option, REQUEST_CODE_NEW_CONTACT);
                break;
            case R.id.function:

                // With no chips, the button switches between single and multi mode. Once chips
                // exist it acts as Send for all of them.
                if (mMultiForwardSessionBeans.isEmpty()) {
                    mulitSelected(!bMulitSelect);
                }else {
                    showMultiForward(mMultiForwardSessionBeans);
                }
                break;
        }
    }

    /**
     * Passed to AllSessionAdapter in initView, so the adapter draws the checkboxes from this same
     * list. Removals here must be followed by a notify.
     */
    private List<RecentContact> mSelectedData = new ArrayList<>();
    private boolean bMulitSelect = false;
    @BindView(R.id.rv_multi)
    RecyclerView rv_multi;
    @BindView(R.id.function)
    TextView function;
    @BindView(R.id.title)
    TextView title;
    /**
     * The chips for multi-select targets, in the order they were picked. Tap, search and chip
     * handlers cap the list at 9, and recursionSession walks it by index.
     */
    private ArrayList<MultiForwardSessionBean> mMultiForwardSessionBeans = new ArrayList<>();
    private MultiForwardSessionAdapter mMultiForwardSessionAdapter;
    @Override
    public void initPresenter() {
        // supportMulti, which is read at the end of initView, is set inside initIntentData.
        initIntentData();
    }

    @Override
    public void initView() {
        title.setText("请选一个联系人");
        mMultiForwardSessionAdapter = new MultiForwardSessionAdapter();
        rv_multi.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_multi.setAdapter(mMultiForwardSessionAdapter);
        rv_multi.addItemDecoration(new HorizonalSpacesItemDecoration(10, this));
        allSessionAdapter = new AllSessionAdapter(mSelectedData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(allSessionAdapter);
        // Sets up the online-status observer. The recent list stays empty until that observer sees
        // a login.
        checkonLineLogin();
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (bMulitSelect) {
                    CheckBox ckbIfSelect = view.findViewById(R.id.ckb_if_select);
                    // The cap of 9 is checked only when a box is about to be checked, so
                    // unchecking always works with 9 chips.
                    if (!ckbIfSelect.isChecked() && mMultiForwardSessionBeans.size() >= 9) {
                        CommonDialog.getInstance().show(ChooseSessionActivity.this, "提示", "最多选取9个联系人和群组", "确认");
                        return;
                    }
                    ckbIfSelect.setChecked(!ckbIfSelect.isChecked());
                    if (!ckbIfSelect.isChecked()) {
                        // Unchecking removes the row from the selection and the first chip with
                        // the same contact id.
                        mSelectedData.remove(arrayContact.get(position));
                        for (MultiForwardSessionBean multiForwardSessionBean : mMultiForwardSessionBeans) {
                            if (TextUtils.equals(multiForwardSessionBean.getContactId(), arrayContact.get(position).getContactId())) {
                                mMultiForwardSessionBeans.remove(multiForwardSessionBean);
                                break;
                            }
                        }

                    } else {
                        mSelectedData.add(arrayContact.get(position));
                        // The chip keeps the session type as its int value. recursionSession turns
                        // it back into an enum with SessionTypeEnum.typeOfValue.
                        mMultiForwardSessionBeans.add(new MultiForwardSessionBean(arrayContact.get(position).getSessionType().getValue(),arrayContact.get(position).getContactId()));
                    }
                    mMultiForwardSessionAdapter.setNewData(mMultiForwardSessionBeans);
                    if (mMultiForwardSessionBeans.size() > 0) {
                        rv_multi.smoothScrollToPosition(mMultiForwardSessionBeans.size() - 1);
                    }
                    // While multi mode is on with nothing selected, the button reads "单选" and
                    // offers a way back to single mode.
                    if (mSelectedData.isEmpty()) {
                        function.setBackgroundResource(0);
                        function.setText(bMulitSelect ? "单选" : "多选");
                        function.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        function.setBackgroundResource(R.drawable.button_blue_bg);
                        function.setText("发送");
                        function.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    // In single mode a tap picks this row as the target and opens the confirm
                    // dialog right away.
                    accid = arrayContact.get(position).getContactId();
                    sessionType = arrayContact.get(position).getSessionType();
                    showmDialog(accid,sessionType,getShareReq());
                }
            }
        });
        mMultiForwardSessionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a chip removes it and unchecks the matching recent row. Only the first
                // row with that contact id is removed.
                Iterator<RecentContact> it = mSelectedData.iterator();
                while (it.hasNext()) {
                    RecentContact value = it.next();
                    if (TextUtils.equals(mMultiForwardSessionBeans.get(position).getContactId(), value.getContactId())) {
                        it.remove();
                        allSessionAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                mMultiForwardSessionBeans.remove(position);
                mMultiForwardSessionAdapter.setNewData(mMultiForwardSessionBeans);
                // With the last chip gone the button goes back to the plain mode toggle. It does
                // not revert when chips remain.
                if (mMultiForwardSessionBeans.isEmpty()) {
                    function.setBackgroundResource(0);
                    function.setText(bMulitSelect ? "单选" : "多选");
                    function.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        edtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search is blocked at 9 chips. The current chips are passed along so the search
                // screen knows the existing selection.
                if (mMultiForwardSessionBeans.size() >= 9) {
                    CommonDialog.getInstance().show(ChooseSessionActivity.this, "提示", "最多选取9个联系人和群组", "确认");
                    return;
                }
                GlobalSearchActivity.startForResult(ChooseSessionActivity.this, bMulitSelect, true, mMultiForwardSessionBeans, REQUEST_CODE_SEARCH_CONTACT);
            }
        });
        // Loaded from preferences under rsa_encrypt_key_map. The send paths look up and store keys
        // here as own account + target id.
        publicKeyMap = (Map<String, String>) SpUtils.getSp(this, "rsa_encrypt_key_map");
        // supportMulti comes only from the REQ_DATA_SUPPORT_MULTI extra. Without it the mode
        // button stays hidden and only single sends are possible.
        if (supportMulti) {
            function.setVisibility(View.VISIBLE);
        } else {
            function.setVisibility(View.GONE);
        }
    }

    /**
     * In multi mode the new-chat button is hidden, so targets can come only from the recent list
     * and search. The adapter is told the mode so it can show checkboxes.
     */
    private void mulitSelected(boolean bSelect){
        bMulitSelect = bSelect;
        if(bMulitSelect){
            if (function != null) {
                function.setText("单选");
                title.setText("请选择多个联系人");
                btnNew.setVisibility(View.GONE);
            }
        }else{
            if (function != null) {
                function.setText("多选");
                title.setText("请选一个联系人");
                btnNew.setVisibility(View.VISIBLE);
            }
        }
        if (allSessionAdapter != null) {
            allSessionAdapter.setbMulitSelect(bMulitSelect);
            allSessionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After confirmation, sending starts from the chip at multiSessionCount. Each completed
     * session then calls recursionSession for the next one.
     */
    private void showMultiForward(List<MultiForwardSessionBean> list) {
        CommonDialog.getInstance().show(this, "提示", "是否确认发送消息？", "取消", null, "发送", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog is shown here for the whole batch, which is why the
                // three-argument sendMessage shows it only in single mode.
                DialogMaker.showProgressDialog(ChooseSessionActivity.this, "发送中...", true);
                recursionSession(multiSessionCount);
            }
        });
    }

    private void checkonLineLogin(){
        // NimUIKit's context differs from this application context when the kit has not been set
        // up in this process yet.
        if (NimUIKit.getContext() != getApplicationContext()) {
            // a process opened by an outside app: the kit starts with the saved login, as the launcher's start does
            UserCache.setAccount(AppPreferences.getAccount());
            NimUIKit.init(this);
        }
        // Registered with true here and removed with false in onDestroy. The first LOGINED event
        // is what loads the recent list.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
    }
    /**
     * 获取最近联系人列表
     */
    private void loadRecent() {
        // 查询最近联系人列表数据
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents,
                            Throwable exception) {
                        // 200 is the success code. On failure or an empty result the previous list
                        // stays as it is.
                        if (code != 200 || recents == null || recents.isEmpty()) {
                            return;
                        }
                        if (arrayContact != null) {
                            arrayContact.clear();
                        }
                        for (int i = 0; i < recents.size(); i++) {
                            // Whitelist accounts are left out. The rest are sorted with the chat
                            // list's comparator, so the order matches the main chat list.
                            if (!AccountWhitelist.getAccounts().contains(recents.get(i).getContactId())) {
                                arrayContact.add(recents.get(i));
                            }
                        }
                        Collections.sort(arrayContact, ChatListFragment.comp);

                        allSessionAdapter.setNewData(arrayContact);
                    }

                });
    }
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // isLogin keeps repeated LOGINED events from reloading the list. Codes that will not
            // auto-login force a logout and login screen, and UNLOGIN opens login only when saved
            // credentials are missing.
            if (code == StatusCode.LOGINED && !isLogin) {
                loadRecent();
                isLogin = true;
            } else if (code.wontAutoLogin()) {
                kickOut(code);
            }else if(code == StatusCode.UNLOGIN){
                checkLogin();
            }
        }
    };
    private boolean isLogin = false;
    private void kickOut(StatusCode code) {
        // A password error adds a toast. Every kick-out code then logs out and opens login for a
        // result, and that result either reloads the list or cancels.
        if (code == StatusCode.PWD_ERROR) {
            ToastUtils.show(getString(R.string.login_failed));
        }
        onLogout();
    }

    private void onLogout() {
        isLogin = false;
        AppLogoutHelper.logout();
        // 启动登录
        LoginActivity.startForResult(ChooseSessionActivity.this, false, REQUEST_CODE_LOGIN);
    }
    /**
     * Lazy so that initIntentData, the picker handlers and the send paths all share one request
     * object.
     */
    private ShareOrForwardRequest getShareReq() {
        if (mShareOrForwardRequest == null) {
            mShareOrForwardRequest = new ShareOrForwardRequest();
        }
        return mShareOrForwardRequest;
    }

//    ----------------------处理intent相关------------------------------
    public static final String REQ_DATA_TYPE = "REQ_DATA_TYPE";
    public static final String REQ_DATA_MESSAGE = "REQ_DATA_MESSAGE";
    public static final String REQ_DATA_MESSAGES = "REQ_DATA_MESSAGES";
    public static final String REQ_DATA_HAS_ENCRY_TEXT="REQ_DATA_HAS_ENCRY_TEXT";
    public static final String REQ_DATA_SUPPORT_MULTI="REQ_DATA_SUPPORT_MULTI";
    public static final String REQ_DATA_URL = "REQ_DATA_URL";
    public static final String REQ_SHARE_ATTACHMENT = "REQ_SHARE_ATTACHMENT";
    public static final String REQ_SQUARE_SHARE_ATTACHMENT="REQ_SQUARE_SHARE_ATTACHMENT";
    public static final String REQ_ENCRY_TEXT_ATTACHMENT="REQ_ENCRY_TEXT_ATTACHMENT";

    /**
     * True only when a list of messages was passed. It drives the per-message loops,
     * addRImMessage, and the rule of advancing the multi-select step after each batch.
     */
    private boolean bMulitForward = false;
    private boolean supportMulti=false;
    private void initIntentData() {
        // A deep-link URI means another app is sharing in. Without one, the extras describe an
        // in-app forward or a system share.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        //分享
        if (uri != null) {
            String _host = uri.getHost();
            String _dataString = intent.getDataString();
            String _path = uri.getPath();
            // All three checks must match: host equals this package, the whole data string equals
            // the login_open scheme + "://" + package + "/share", and path "/share". Any mismatch
            // reports code 500.
            if ((TextUtils.equals(_host, BaseApplication.getAppContext().getPackageName()))
                    && TextUtils.equals(_dataString, getString(R.string.login_open) + "://" + BaseApplication.getAppContext().getPackageName() + "/share")
                    && TextUtils.equals(_path, "/share")) {
                thirdAppOped = true;
                // Swipe-back is turned off for external launches, so leaving always goes through
                // returnThirdApp.
                setSwipeBackEnable(!thirdAppOped);
                // 指定应用的分享请求转到旧版页面
                String _cx_share_type_data = "";
                if (intent.hasExtra("_cx_share_type")) {
                    _cx_share_type_data = intent.getStringExtra("_cx_share_type");
                }
                // A fixed set of share type, app name and icon combinations is sent on to
                // ChooseSessionOldActivity with the same intent, and this screen closes.
                if (!TextUtils.isEmpty(_cx_share_type_data)) {
                    String _cx_app_Name_data = "";
                    if (intent.hasExtra("_cx_app_Name")) {
                        _cx_app_Name_data = intent.getStringExtra("_cx_app_Name");
                    }
                    String _cx_app_Icon_data = "";
                    if (intent.hasExtra("_cx_app_Icon")) {
                        _cx_app_Icon_data = intent.getStringExtra("_cx_app_Icon");
                    }
                    if ((!TextUtils.isEmpty(_cx_app_Name_data) && !TextUtils.isEmpty(_cx_app_Icon_data))) {
                        if ((TextUtils.equals(_cx_share_type_data, "webpage") && TextUtils.equals(_cx_app_Name_data, "示例游戏") && TextUtils.equals(_cx_app_Icon_data, "http://icons.example/game/icon_40.png"))
                                || (TextUtils.equals(_cx_share_type_data, "picture") && TextUtils.equals(_cx_app_Name_data, "_cx_appName_o") && TextUtils.equals(_cx_app_Icon_data, "_cx_appIcon_o"))) {
                            intent.setClass(ChooseSessionActivity.this,ChooseSessionOldActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                            return;
                        }
                    }
                }

                String typeData = "";
                if (intent.hasExtra("_cx_action_type")) {
                    typeData = intent.getStringExtra("_cx_action_type");
                }
                _cx_action_type = typeData;
                // An empty _cx_action_type reports code 600. Otherwise the app fields are copied
                // first, because returnThirdApp needs the package name even to report an error.
                if (!TextUtils.isEmpty(typeData)) {
                    String appIDData = "";
                    if (intent.hasExtra("_cx_app_ID")) {
                        appIDData = intent.getStringExtra("_cx_app_ID");
                    }
                    _cx_app_ID = appIDData;

                    String appTag = "";
                    if (intent.hasExtra("_cx_app_tag")) {
                        appTag = intent.getStringExtra("_cx_app_tag");
                    }
                    _cx_app_tag = appTag;


                    String appNameData = "";
                    if (intent.hasExtra("_cx_app_Name")) {
                        appNameData = intent.getStringExtra("_cx_app_Name");
                    }
                    _cx_app_Name = appNameData;

                    String appIconData = "";
                    if (intent.hasExtra("_cx_app_Icon")) {
                        appIconData = intent.getStringExtra("_cx_app_Icon");
                    }
                    _cx_app_Icon = appIconData;

                    String share_data = "";
                    if (intent.hasExtra("_cx_share_data")) {
                        share_data = intent.getStringExtra("_cx_share_data");
                    }
                    _cx_share_data = share_data;

                    String appPackageNameData = "";
                    if (intent.hasExtra("_cx_app_packageName")) {
                        appPackageNameData = intent.getStringExtra("_cx_app_packageName");
                    }
                    _cx_app_packageName = appPackageNameData;

                    // The required fields are checked in this order, and the first empty one
                    // reports code 700 with its own message. An empty package name still reaches
                    // returnThirdApp, whose launch attempt then fails and simply finishes.
                    if (TextUtils.isEmpty(_cx_app_ID)) {
                        returnThirdApp(700,"share fail, appID empty!");
                        return;
                    }
                    if (TextUtils.isEmpty(_cx_app_Name)) {
                        returnThirdApp(700,"share fail, appName empty!");
                        return;
                    }
                    if (TextUtils.isEmpty(_cx_app_Icon)) {
                        returnThirdApp(700,"share fail, appIcon empty!");
                        return;
                    }
                    if (TextUtils.isEmpty(_cx_app_packageName)) {
                        returnThirdApp(700,"share fail, appPackageName empty!");
                        return;
                    }
                    switch (typeData) {
                        case "picture":
                            String uriData = "";
                            if (intent.hasExtra("_cx_image_path")) {
                                uriData = intent.getStringExtra("_cx_image_path");
                            }
                            if (!TextUtils.isEmpty(uriData)) {
                                final String imagePath = uriData;
                                // The image file is read as a serialized object on a plain thread.
                                // The request is filled from this worker after initIntentData has
                                // already returned.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        File imageFile = new File(imagePath);
                                        ObjectInputStream ois = null;
                                        try {
                                            ois = new ObjectInputStream(new FileInputStream(imageFile)) {
                                                @Override
                                                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                                                    // Class resolution is limited by
                                                    // isImageMessageClass. Any other class raises
                                                    // InvalidClassException, which the outer IOException
                                                    // catch logs.
                                                    if (!isImageMessageClass(desc.getName())) {
                                                        throw new InvalidClassException(desc.getName(), "Unexpected class");
                                                    }
                                                    return super.resolveClass(desc);
                                                }
                                            };
                                            try {
                                                Object readObject = ois.readObject();
                                                // Only a CXImageMessage is used. Its image bytes are
                                                // written out by ImageFileHelper, and a non-empty
                                                // path turns the request into an image share.
                                                if (readObject instanceof CXImageMessage) {
                                                    CXImageMessage imageMessage = (CXImageMessage) readObject;
                                                    //保存并返回图片
                                                    String _filePath = ImageFileHelper.saveImage(ChooseSessionActivity.this, imageMessage._cx_image_data);
                                                    if (!TextUtils.isEmpty(_filePath))
                                                        initImageData(_filePath);
                                                }


                                            } catch (ClassNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            ois.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                            } else {
                                returnThirdApp(700,"share fail, uri empty!");
                            }
                            break;
                        case "text":
                            String contentData = "";
                            if (intent.hasExtra("_cx_text")) {
                                contentData = intent.getStringExtra("_cx_text");
                            }
                            if (!TextUtils.isEmpty(contentData)) {
                                initTextData(contentData);
                            } else {
                                returnThirdApp(700,"share fail, text empty!");
                            }
                            break;
                        case "webpage":
                            String _cx_title_data = "";
                            if (intent.hasExtra("_cx_title")) {
                                _cx_title_data = intent.getStringExtra("_cx_title");
                            }
                            String _cx_content_data = "";
                            if (intent.hasExtra("_cx_content")) {
                                _cx_content_data = intent.getStringExtra("_cx_content");
                            }
                            String _cx_page_Image_data = "";
                            if (intent.hasExtra("_cx_page_Image")) {
                                _cx_page_Image_data = intent.getStringExtra("_cx_page_Image");
                            }
                            String _cx_page_Url_data = "";
                            if (intent.hasExtra("_cx_page_Url")) {
                                _cx_page_Url_data = intent.getStringExtra("_cx_page_Url");
                            }
                            // A web-page share needs all four of title, content, image and URL.
                            // The caller's app id, name, icon and package also go on the card.
                            if (!TextUtils.isEmpty(_cx_title_data) && !TextUtils.isEmpty(_cx_content_data) && !TextUtils.isEmpty(_cx_page_Image_data) && !TextUtils.isEmpty(_cx_page_Url_data)) {
                                ShareAttachment shareAttachment = new ShareAttachment();
                                shareAttachment.set_cx_title(_cx_title_data);
                                shareAttachment.set_cx_content(_cx_content_data);
                                shareAttachment.set_cx_page_Image(_cx_page_Image_data);
                                shareAttachment.set_cx_page_url(_cx_page_Url_data);
                                shareAttachment.set_cx_app_ID(_cx_app_ID);
                                shareAttachment.set_cx_app_Name(_cx_app_Name);
                                shareAttachment.set_cx_app_Icon(_cx_app_Icon);
                                shareAttachment.set_cx_app_packageName(_cx_app_packageName);
                                initWebPageData(shareAttachment);
                            } else {
                                // 多项为空时以最后一项为准
                                String errorMsg = "";
                                // Example: with an empty title and an empty URL, the returned
                                // message is the page_Url one.
                                if (TextUtils.isEmpty(_cx_title_data)) {
                                    errorMsg = "share fail, title empty!";
                                }
                                if (TextUtils.isEmpty(_cx_content_data)) {
                                    errorMsg = "share fail, content empty!";
                                }
                                if (TextUtils.isEmpty(_cx_page_Image_data)) {
                                    errorMsg = "share fail, page_Image empty!";
                                }
                                if (TextUtils.isEmpty(_cx_page_Url_data)) {
                                    errorMsg = "share fail, page_Url empty!";
                                }
                                returnThirdApp(700,errorMsg);
                            }
                            break;
                        default:
                            // Any action type other than picture, text or webpage reports code
                            // 600.
                            returnThirdApp(600,"share fail, unknown type!");
                            break;
                    }
                } else {
                    returnThirdApp(600,"share fail, unknown type!");
                }
            }else {
                returnThirdApp(500,"share fail, illegal request!");
            }
        } else {
            if (getIntent() != null) {
                if (getIntent().hasExtra(REQ_DATA_TYPE)) {
                    getShareReq().setRequstType(getIntent().getIntExtra(REQ_DATA_TYPE, -1));
                }
                if(getIntent().hasExtra(REQ_DATA_HAS_ENCRY_TEXT)){
                    mHasEncryText = getIntent().getBooleanExtra(REQ_DATA_HAS_ENCRY_TEXT,false);

                }
                if(getIntent().hasExtra(REQ_DATA_SUPPORT_MULTI)){
                    supportMulti = getIntent().getBooleanExtra(REQ_DATA_SUPPORT_MULTI,false);
                }
                // In-app launch. Image, web-page and square types are chosen by REQ_DATA_TYPE.
                // Otherwise a single message wins over a list, and with neither, a system share
                // intent is checked.
                if (getShareReq().getRequstType() != -1 && getShareReq().getRequstType() == MessageFactory.TYPE_IMAGE) {

                    if (getIntent().hasExtra(REQ_DATA_URL)) {
                        getShareReq().setUrl(getIntent().getStringExtra(REQ_DATA_URL));
                    }
                } else if (getShareReq().getRequstType() != -1 && getShareReq().getRequstType() == MessageFactory.TYPE_WEB_PAGE) {

                    if (getIntent().hasExtra(REQ_SHARE_ATTACHMENT)) {
                        getShareReq().setShareAttachment((ShareAttachment) getIntent().getSerializableExtra(REQ_SHARE_ATTACHMENT));
                    }
                } else if (getShareReq().getRequstType() != -1 && getShareReq().getRequstType() == MessageFactory.TYPE_SQUARE) {
                    if (getIntent().hasExtra(REQ_SQUARE_SHARE_ATTACHMENT)) {
                        getShareReq().setSquareShareAttachment((SquareShareAttachment) getIntent().getSerializableExtra(REQ_SQUARE_SHARE_ATTACHMENT));
                    }
                } else if (getIntent().hasExtra(REQ_DATA_MESSAGE)) {
                    bMulitForward = false;
                    getShareReq().setFImMessage((IMMessage) getIntent().getSerializableExtra(REQ_DATA_MESSAGE));

                } else if (getIntent().hasExtra(REQ_DATA_MESSAGES)) {
                    bMulitForward = true;
                    getShareReq().setFImMessages((ArrayList<IMMessage>) getIntent().getSerializableExtra(REQ_DATA_MESSAGES));
                }else{
                    Bundle extras = getIntent().getExtras();
                    String action = getIntent().getAction();
                    // A single shared stream is turned into a file path and stored as a one-item
                    // URL list. The three-argument sendMessage then compresses it.
                    if (TextUtils.equals(Intent.ACTION_SEND, action)) {
                        if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                            try {
                                Uri streamUri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                                if (streamUri != null) {
                                    String path = getRealPathFromURI(streamUri);
                                    List<String> files = new ArrayList<>(1);
                                    files.add(path);
                                    getShareReq().setRequstType(MessageFactory.TYPE_IMAGE);
                                    getShareReq().setUrls(files);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else if (TextUtils.equals(Intent.ACTION_SEND_MULTIPLE, action)) {
                        try {
                           // A null extras bundle throws inside this try and is only logged. An
                           // empty list returns with nothing to send, and more than 9 images
                           // closes the screen after a toast.
                           ArrayList<Uri> uriList =  extras.getParcelableArrayList(Intent.EXTRA_STREAM);
                           if(uriList==null||uriList.isEmpty()){
                               return;
                           }
                           if(uriList.size()>9){
                               ToastUtils.show("每次最多发送9张！");
                               finish();
                               return;
                           }

                            List<String> files = new ArrayList<>(uriList.size());
                            for(Uri streamUri:uriList){
                                files.add(getRealPathFromURI(streamUri));
                            }
                            getShareReq().setRequstType(MessageFactory.TYPE_IMAGE);
                            getShareReq().setUrls(files);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private static boolean isImageMessageClass(String name) {
        // Allows every class in CXImageMessage's package, taken as its name up to and including
        // the last dot, plus String and primitive arrays. The pattern accepts "[B" or "[[I", but
        // not "[Ljava.lang.String;".
        String messageClass = CXImageMessage.class.getName();
        String messagePackage = messageClass.substring(0, messageClass.lastIndexOf('.') + 1);
        return name.startsWith(messagePackage)
                || String.class.getName().equals(name)
                || name.matches("\\[+[ZBCSIJFD]");
    }

    /**
     * Looks up the media DATA column for the URI. With no cursor it falls back to the URI's own
     * path, and only the first row is read.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = managedQuery(contentUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor == null)
            return contentUri.getPath();
        int imgAbsolutePosition = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String imgAbsolutePath = cursor.getString(imgAbsolutePosition);
        if (!cursor.isClosed())
            cursor.close();
        return imgAbsolutePath;
    }
    /**
     * The initTextData, initImageData and initWebPageData helpers set the request type together
     * with its payload, so MessageFactory always sees a matching pair.
     */
    private void initTextData(String content) {
        getShareReq().setRequstType(MessageFactory.TYPE_TEXT);
        getShareReq().setText(content);
    }

    private void initImageData(String filePath) {
        getShareReq().setRequstType(MessageFactory.TYPE_IMAGE);
        getShareReq().setUrl(filePath);
    }

    private void initWebPageData(ShareAttachment shareAttachment) {
        getShareReq().setRequstType(MessageFactory.TYPE_WEB_PAGE);
        getShareReq().setShareAttachment(shareAttachment);
    }

    /**
     * Runs after the last plain send in in-app mode. It posts REFRESHMSG so open chats refresh,
     * posts a ShareResultEvent with result 1, returns RESULT_OK and finishes.
     */
    private void onFinish() {
        if(bMulitForward){
            // For a batch, encrypted-text messages are removed from the request's forwarded list
            // itself before that list is posted.
            ArrayList<IMMessage> immessages = getShareReq().getFImMessages();
            Iterator<IMMessage> it = immessages.iterator();
            while (it.hasNext()) {
                IMMessage msg = it.next();
                if (msg.getAttachment() instanceof EncryTextMsgAttachment) {
                    it.remove();
                }
            }
            if (mRxManager != null) {
                mRxManager.post("REFRESHMSG", immessages);
            }
        }else{
            if (mRxManager != null) {
                mRxManager.post("REFRESHMSG", getShareReq().getRImMessage() );
            }
        }


        ShareResultEvent event = new ShareResultEvent();
        event.setResult(1);
        EventBus.getDefault().post(event);

        ToastUtils.show("发送成功");
        setResult(RESULT_OK, new Intent());
        finish();
    }

//    分享判断数据
    private void shareVerification(final String sessionServerId, final SessionTypeEnum sessionTypeData, final ShareOrForwardRequest shareOrForwardRequest, final int index) {

        // The external app id and share data are checked on the server first. On success the
        // message goes out as one final send, and on failure the progress dialog closes with the
        // server's text or a default.
        ShareVerifyHelper.verify(ChooseSessionActivity.this, _cx_app_ID, _cx_share_data, new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                sendMessage(sessionServerId, sessionTypeData,shareOrForwardRequest, true ,index);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show(TextUtils.isEmpty(errorMsg) ? "未知错误，请稍后重试" : errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }
    /**
     * Opens the single-target confirm dialog. Cancel only closes it, Send calls the three-argument
     * sendMessage, and touching outside does not dismiss it.
     */
    private void showmDialog(final String t, final SessionTypeEnum sessionTypeData, final ShareOrForwardRequest shareOrForwardRequest){
        AlertDialog dialog = new AlertDialog.Builder(ChooseSessionActivity.this)
                .setTitle("提示")
                .setMessage("是否确认发送消息？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogData, int which) {

                    }
                })
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogData, int which) {
                        sendMessage(t, sessionTypeData,shareOrForwardRequest);
                    }
                })
                .create();
        // Shown only while the activity is alive. The styling below is still applied after a
        // skipped show, because it touches only the dialog object.
        if (dialog != null&&!isFinishing()) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        try {
            // Reaches the platform AlertDialog's private mAlert.mMessageView to grey the message
            // text. If either field is missing, the error is only logged and the default color
            // stays.
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            if (mAlert != null) {
                mAlert.setAccessible(true);
                Object mAlertDialog = dialog == null ? null : mAlert.get(dialog);
                Field mMessageTextView = mAlertDialog == null?null:mAlertDialog.getClass().getDeclaredField("mMessageView");
                if (mMessageTextView != null) {
                    mMessageTextView.setAccessible(true);
                    TextView mMessageTextViewData = (TextView) (mMessageTextView.get(mAlertDialog));
                    if (mMessageTextViewData != null&&!isFinishing()) mMessageTextViewData.setTextColor(getResources().getColor(R.color._86858a));
                }
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (dialog != null) {
            // Button views exist only after show. If show was skipped they may be null, so each
            // one is checked.
            Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveBtn != null)
                positiveBtn.setTextColor(getResources().getColor(R.color.defualt_color));
            Button negativeBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (negativeBtn != null)
                negativeBtn.setTextColor(getResources().getColor(R.color._86858a));
        }
    }
//    返回给第三方应用
    private void returnThirdApp(int errcode,String errMsg) {
        try {
            ComponentName comp = new ComponentName(_cx_app_packageName, _cx_app_packageName+".cxapi.CXResultActivity"); //要在AndroidManifest.xml文件中配置
            Intent intent = new Intent();
            intent.putExtra("_cx_baseresp_errcode",errcode);
            intent.putExtra("_cx_baseresp_errstr",errMsg);
            intent.putExtra("_cx_action_type",_cx_action_type);
            intent.putExtra("_cx_app_tag",_cx_app_tag);
            intent.setComponent(comp);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For an external launch, back reports a cancel first. super.onKeyDown still runs
        // afterwards.
        if(thirdAppOped) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                returnThirdApp(300,"share fail, user cancel!");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private static final int REQ_READ_PHONE_STATE = 4112;

    /**
     * Before Android M it returns true at once. Otherwise it asks for READ_PHONE_STATE if missing
     * and returns false while the system dialog is open.
     */
    private boolean checkAndRequestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> permissionsNeeded = new ArrayList<>();
        int showRequestPermission = PackageManager.PERMISSION_GRANTED;
        showRequestPermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        if (showRequestPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionsNeeded.size() == 0) {
            return true;
        }
        String[] permissions = new String[permissionsNeeded.size()];
        permissionsNeeded.toArray(permissions);
        requestPermissions(permissions, REQ_READ_PHONE_STATE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code, or any denial, opens this app's settings page with a toast.
        if (requestCode != REQ_READ_PHONE_STATE || !hasAllPermissionsGranted(grantResults)) {
            ToastUtils.show("应用缺少电话权限！请点击\"权限\"，打开所需要的权限。");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * An empty results array counts as all granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Login is needed when the saved account, token or salt is empty. The result returns through
     * REQUEST_CODE_LOGIN.
     */
    private boolean checkLogin() {
        String account = AppPreferences.getAccount();
        String token = AppPreferences.getToken();
        String pubPwd = AppPreferences.getSalt();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token) || TextUtils.isEmpty(pubPwd)) {
            LoginActivity.startForResult(ChooseSessionActivity.this, false, REQUEST_CODE_LOGIN);
            return false;
        }
        return true;
    }

    private void sendMessage(String accid, SessionTypeEnum sessionType, ShareOrForwardRequest shareOrForwardRequest) {
        // With no network it stops before any progress dialog, so a batch already showing one
        // keeps it on screen.
        if (!isFinishing() && !NetworkUtil.isNetAvailable(ChooseSessionActivity.this)) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
            return;
        }
        // In multi-select, showMultiForward already showed the progress dialog for the whole
        // batch.
        if (!bMulitSelect) {
            DialogMaker.showProgressDialog(ChooseSessionActivity.this, "发送中...", false);
        }
        // Every external share goes through server verification, whatever the content type.
        if (thirdAppOped) {
            shareVerification(accid, sessionType, shareOrForwardRequest, 0);
        } else {
            // The direct path covers everything except an image request that has no single URL and
            // a non-empty URL list. That case, from system shares, is compressed first.
            if (shareOrForwardRequest.getRequstType() != MessageFactory.TYPE_IMAGE
                    || !TextUtils.isEmpty(shareOrForwardRequest.getUrl())  || shareOrForwardRequest.getUrls()==null|| shareOrForwardRequest.getUrls().isEmpty()) {
                // Both batch forwards and multi-select targets send a fresh single-message request
                // per message, so the shared request's list is never sent as a whole.
                if (bMulitForward||bMulitSelect) {
                    if(mHasEncryText){
                        // The target's key counts as present if either the loaded map or
                        // SecretKeyHelper has own account + target id. Only when both are empty is
                        // the key fetched.
                        if ((TextUtils.isEmpty(publicKeyMap.get(NimUIKit.getAccount() + accid)) &&
                                TextUtils.isEmpty(SecretKeyHelper.getInstance().getKey(NimUIKit.getAccount() + accid)))) {
                            //获取公钥
                            int sessionKey = (sessionType == SessionTypeEnum.P2P ? 0 : 1);
                            // Session kind 0 is P2P and passes the target id as ryId. Kind 1 is
                            // team and passes an empty ryId.
                            String ryId = (sessionType == SessionTypeEnum.P2P ? accid : "");
                            AccountApi.getChatPublicKey(sessionKey, accid, ryId, new AccountApi.ResultCallback<String>() {
                                @Override
                                public void onSuccess(String publicKey) {
                                    // The fetched key is stored in SecretKeyHelper, the in-memory
                                    // map and preferences, so later sends to this target skip the
                                    // fetch.
                                    SecretKeyHelper.getInstance().putKey(NimUIKit.getAccount() + accid, publicKey);
                                    publicKeyMap.put(NimUIKit.getAccount() + accid, publicKey);
                                    SpUtils.putSp(ChooseSessionActivity.this, "rsa_encrypt_key_map", SecretKeyHelper.getInstance().getKeys());
                                    for (int i = 0; i < getShareReq().getFImMessages().size(); i++) {
                                        ShareOrForwardRequest shareOrForwardRequestData = new ShareOrForwardRequest();
                                        shareOrForwardRequestData.setRequstType(getShareReq().getRequstType());
                                        shareOrForwardRequestData.setFImMessage(getShareReq().getFImMessages().get(i));
                                        // Example: with 3 chips and 2 messages, only message index
                                        // 1 sent while multiSessionCount is 2 counts as last. The
                                        // final completion then runs onFinish or the encrypted
                                        // finish.
                                        if (!bMulitSelect)
                                            sendMessage(accid, sessionType, shareOrForwardRequestData,i == getShareReq().getFImMessages().size() - 1,i );
                                        else
                                            sendMessage(accid, sessionType, shareOrForwardRequestData, i == getShareReq().getFImMessages().size() - 1&& multiSessionCount==mMultiForwardSessionBeans.size()-1,i);
                                    }

                                }

                                @Override
                                public void onFailed(String code, String errorMsg) {
                                    ToastUtils.show(errorMsg);
                                }
                            });
                        } else {
                            for (int i = 0; i < getShareReq().getFImMessages().size(); i++) {

                                ShareOrForwardRequest shareOrForwardRequestData = new ShareOrForwardRequest();
                                shareOrForwardRequestData.setRequstType(getShareReq().getRequstType());
                                shareOrForwardRequestData.setFImMessage(getShareReq().getFImMessages().get(i));
                                if (!bMulitSelect)
                                    sendMessage(accid, sessionType, shareOrForwardRequestData,i == getShareReq().getFImMessages().size() - 1,i );
                                else
                                    sendMessage(accid, sessionType, shareOrForwardRequestData, i == getShareReq().getFImMessages().size() - 1&& multiSessionCount==mMultiForwardSessionBeans.size()-1,i);
                            }
                        }
                    } else if (bMulitForward) {
                        for (int i = 0; i < getShareReq().getFImMessages().size(); i++) {
                            ShareOrForwardRequest shareOrForwardRequestData = new ShareOrForwardRequest();
                            shareOrForwardRequestData.setRequstType(getShareReq().getRequstType());
                            shareOrForwardRequestData.setFImMessage(getShareReq().getFImMessages().get(i));
                            if (!bMulitSelect)
                                sendMessage(accid, sessionType, shareOrForwardRequestData,i == getShareReq().getFImMessages().size() - 1,i );
                            else
                                sendMessage(accid, sessionType, shareOrForwardRequestData, i == getShareReq().getFImMessages().size() - 1&& multiSessionCount==mMultiForwardSessionBeans.size()-1,i);
                        }
                    } else {
                        // A single forwarded message in multi-select is copied into a fresh
                        // request for each target. It counts as last only at the final chip.
                        ShareOrForwardRequest shareOrForwardRequestData = new ShareOrForwardRequest();
                        shareOrForwardRequestData.setRequstType(getShareReq().getRequstType());
                        shareOrForwardRequestData.setFImMessage(getShareReq().getFImMessage());
                        sendMessage(accid, sessionType, shareOrForwardRequestData, multiSessionCount==mMultiForwardSessionBeans.size()-1,0);
                    }
                } else {
                    // A single target in single mode sends the shared request itself as the one
                    // and last message.
                    sendMessage(accid, sessionType, getShareReq(),true,0);
                }
            } else {
                // Images are recompressed on an IO thread with quality 80 and size 1024 before
                // sending. A failed or empty result keeps the original path for that index.
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                options.quality = 80;
                options.size = 1024;
                int length = shareOrForwardRequest.getUrls().size();
                ThreadUtils.executeByIo(new ThreadUtils.Task<List<String>>() {
                    @Override
                    public void onCancel() {
                        DialogMaker.dismissProgressDialog();
                    }

                    @Override
                    public void onFail(Throwable t) {
                        DialogMaker.dismissProgressDialog();
                    }

                    @Nullable
                    @Override
                    public List<String> doInBackground() throws Throwable {
                        List<String> list = new ArrayList<>(length);
                        for (int i = 0; i < length; i++) {
                            FileResult result = Tiny.getInstance().source(shareOrForwardRequest.getUrls().get(i)).asFile().withOptions(options).compressSync();

                            // Writing by index keeps compressed paths in the same order as the
                            // source URLs.
                            list.add(i, result.success && !TextUtils.isEmpty(result.outfile) ? result.outfile : shareOrForwardRequest.getUrls().get(i));
                        }
                        return list;
                    }

                    @Override
                    public void onSuccess(@Nullable List<String> result) {
                        if (result == null || result.isEmpty()) {
                            DialogMaker.dismissProgressDialog();
                        } else {

                            // Each compressed path is written into the shared request just before
                            // its send. createMessage reads the URL right then, and only the last
                            // index is marked final.
                            for (int i = 0; i < result.size(); i++) {
                                shareOrForwardRequest.setUrl(result.get(i));
                                sendMessage(accid, sessionType, shareOrForwardRequest, i == result.size() - 1, i);
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * Sends decrypted text through the app server, tagged with the original message's uuid, using
     * session kind 0 for P2P and 1 for team.
     */
    private void sendEncryMessage(String accid, SessionTypeEnum sessionType, IMMessage immessage,String text, boolean isLastMsg, int index) {
        AccountApi.sendChatMessageV1(sessionType == SessionTypeEnum.P2P?0:1,accid,text,"","","",
                immessage.getUuid(),false,
                new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // In multi-select, finishing the last message of the batch, whether it succeeded
                // or failed, moves on to the next chip.
                if (bMulitSelect && index == getShareReq().getFImMessages().size() - 1) {
                    multiSessionCount++;
                    recursionSession(multiSessionCount);
                }
                if (isLastMsg) {
                    DialogMaker.dismissProgressDialog();
                    if (bMulitForward) {

                        ArrayList<IMMessage> immessages =getShareReq().getFImMessages();
                        Iterator<IMMessage> it = immessages.iterator();
                        while (it.hasNext()) {
                            IMMessage msg = it.next();
                            if (msg.getAttachment() instanceof EncryTextMsgAttachment) {
                                it.remove();
                            }
                        }
                        if (mRxManager != null) {
                            mRxManager.post("REFRESHMSG", immessages);
                        }

                    } else {
                        // In the single case the refresh is skipped when the sent message is
                        // itself encrypted text, which matches how batches are filtered.
                        if (!(getShareReq().getRImMessage().getAttachment() instanceof EncryTextMsgAttachment)) {
                            if (mRxManager != null) {
                                mRxManager.post("REFRESHMSG", getShareReq().getRImMessage());
                            }
                        }
                    }
                    ShareResultEvent event = new ShareResultEvent();
                    event.setResult(1);
                    EventBus.getDefault().post(event);

                    ToastUtils.show("发送成功");
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                if (bMulitSelect && index == getShareReq().getFImMessages().size() - 1) {
                    multiSessionCount++;
                    recursionSession(multiSessionCount);
                }
                if (isLastMsg) {
                    DialogMaker.dismissProgressDialog();
                }
                ToastUtils.show(errorMsg);
            }
        });
    }

    private void sendEncryNormalMessage(String accid, SessionTypeEnum sessionType, IMMessage immessage,boolean isMsgLast,int index) {
        // Messages that are not encrypted text go out as plain NIM messages, whichever encryption
        // switch is on.
        if (!(immessage.getAttachment() instanceof EncryTextMsgAttachment)) {
            sendNormalMessage(isMsgLast, immessage, index);
            return;
        }
        try {
            EncryTextMsgAttachment encryTextMsgAttachment = ((EncryTextMsgAttachment) immessage.getAttachment());
            if (encryTextMsgAttachment == null) {
                return;
            }
            String text = encryTextMsgAttachment.getText();
            String encryptTextData = encryTextMsgAttachment.getEncryptText();
            String encryptedAESKey = encryTextMsgAttachment.getSecretText();
            String strData = "";
            // Stored plain text is used as is. Otherwise the AES key is decrypted with the key
            // stored for own account + the source session, and the body is decrypted as UTF-8. A
            // failed or empty result becomes "".
            if(!TextUtils.isEmpty(text)){
                strData = encryTextMsgAttachment.getText();
            }else {
                // The key is looked up for the session the message came from, SecretKeyHelper
                // first and the preferences map second, not for the new target.
                String aesKey = CipherUtil.decrypt(encryptedAESKey, !TextUtils.isEmpty(SecretKeyHelper.getInstance().getKey(NimUIKit.getAccount() + immessage.getSessionId())) ? SecretKeyHelper.getInstance().getKey(NimUIKit.getAccount() + immessage.getSessionId()) : (String) SpUtils.getSp(AppApplication.getInstance(), "rsa_encrypt_key_map").get(NimUIKit.getAccount() + immessage.getSessionId()));
                strData = MessageDecryptor.decrypt(encryptTextData, aesKey, "UTF-8");
                if (TextUtils.isEmpty(strData)) {
                    strData = "";
                }
            }


            // The target's key is fetched first when neither store has it. The text captured in
            // finalStrData then goes out once the fetch succeeds.
            if ((TextUtils.isEmpty(publicKeyMap.get(NimUIKit.getAccount() + accid)) &&
                    TextUtils.isEmpty(SecretKeyHelper.getInstance().getKey(NimUIKit.getAccount() + accid)))) {
                //获取公钥
                int sessionKey = (sessionType == SessionTypeEnum.P2P ? 0 : 1);
                String ryId = (sessionType == SessionTypeEnum.P2P ? accid : "");
                String finalStrData = strData;
                AccountApi.getChatPublicKey(sessionKey, accid, ryId, new AccountApi.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String publicKey) {
                        SecretKeyHelper.getInstance().putKey(NimUIKit.getAccount() + accid, publicKey);
                        SpUtils.putSp(ChooseSessionActivity.this, "rsa_encrypt_key_map", SecretKeyHelper.getInstance().getKeys());
                        publicKeyMap.put(NimUIKit.getAccount() + accid, publicKey);
                        sendEncryMessage(accid, sessionType, immessage, finalStrData, isMsgLast, index);
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        ToastUtils.show(errorMsg);
                        // A failed key fetch still moves multi-select on to the next chip when
                        // this was the batch's last message.
                        if (bMulitSelect && index == getShareReq().getFImMessages().size() - 1) {
                            multiSessionCount++;
                            recursionSession(multiSessionCount);
                        }
                    }
                });
            } else {
                sendEncryMessage(accid, sessionType, immessage, strData, isMsgLast, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("发送失败，请稍后重试");
        }
    }

    private void sendNormalMessage(boolean isMsgLast,IMMessage immessage,int index) {
        // Sends through the NIM SDK with resend set to false. The callback decides between the
        // external-app flow and the in-app completion flow.
        NIMClient.getService(MsgService.class).sendMessage(immessage, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if (thirdAppOped) {
                    DialogMaker.dismissProgressDialog();
                    // A new RxManager is used here, unlike the activity's mRxManager in onFinish,
                    // to post the refresh.
                    RxManager manager = new RxManager();
                    manager.post("REFRESHMSG", immessage);
                    // External shares end with a choice. Back returns code 200 to the caller. Stay
                    // finishes this screen and brings this app's main activity to the front in a
                    // new task.
                    AlertDialog dialog = new AlertDialog.Builder(ChooseSessionActivity.this)
                            .setTitle("提示")
                            .setMessage("信息发送成功")
                            .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogData, int which) {
                                    returnThirdApp(200,"share success!");
                                }
                            })
                            .setPositiveButton("留在星聊", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogData, int which) {
                                    finish();
                                    Intent intent = new Intent();
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    ComponentName cn = new ComponentName("com.velsanor.talk", "com.velsanor.talk.ui.main.activity.MainActivity");
                                    intent.setComponent(cn);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }
                            })
                            .create();
                    if (dialog != null&&ChooseSessionActivity.this!=null&&!ChooseSessionActivity.this.isFinishing()) {
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                    try {
                        Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                        if (mAlert != null) {
                            mAlert.setAccessible(true);
                            Object mAlertDialog = null;
                            if(dialog!=null){
                                mAlertDialog = mAlert.get(dialog);
                            }
                            Field mMessageTextView = null;
                            if( mAlertDialog!=null){
                                mMessageTextView = mAlertDialog.getClass().getDeclaredField("mMessageView");
                            }
                            if (mMessageTextView != null) {
                                mMessageTextView.setAccessible(true);
                                TextView mMessageTextViewData = (TextView) (mMessageTextView.get(mAlertDialog));
                                if (mMessageTextViewData != null&&ChooseSessionActivity.this!=null&&!ChooseSessionActivity.this.isFinishing())
                                    mMessageTextViewData.setTextColor(getResources().getColor(R.color._86858a));
                            }
                        }

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                    if (dialog != null) {
                        Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (positiveBtn != null)
                            positiveBtn.setTextColor(getResources().getColor(R.color.defualt_color));
                        Button negativeBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        if (negativeBtn != null)
                            negativeBtn.setTextColor(getResources().getColor(R.color._86858a));
                    }
                } else {
                    // Batch forwards move to the next chip only after the batch's last message.
                    // Single-message sends move on after every completion.
                    if (bMulitForward) {
                        if (bMulitSelect && index == getShareReq().getFImMessages().size() - 1) {
                            multiSessionCount++;
                            recursionSession(multiSessionCount);
                        }
                    } else {
                        if (bMulitSelect) {
                            multiSessionCount++;
                            recursionSession(multiSessionCount);
                        }
                    }
                    // Only the message marked last closes the progress dialog and runs onFinish.
                    // Earlier completions leave the dialog up.
                    if (isMsgLast) {
                        DialogMaker.dismissProgressDialog();
                        onFinish();
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                if (!TextUtils.isEmpty(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)))) {
                    ToastUtils.show(ErrorCodeHelper.getInstance().getMessage(String.valueOf(code)));
                } else {
                    ToastUtils.show(ErrorMessages.getErrorMessage(code));
                }
                // This call runs for in-app sends too. There _cx_app_packageName was never set, so
                // the launch fails and the screen just finishes.
                returnThirdApp(400,"share fail!");
                if (bMulitForward) {
                    if (bMulitSelect && index == getShareReq().getFImMessages().size() - 1) {
                        multiSessionCount++;
                        recursionSession(multiSessionCount);
                    }
                } else {
                    if (bMulitSelect) {
                        multiSessionCount++;
                        recursionSession(multiSessionCount);
                    }

                }
            }

            @Override
            public void onException(Throwable exception) {
                DialogMaker.dismissProgressDialog();

                // On an exception the multi-select step still moves on, using the same rules as
                // success, so one failed target does not stop the rest.
                if (bMulitForward) {
                    if (bMulitSelect && index == getShareReq().getFImMessages().size() - 1) {
                        multiSessionCount++;
                        recursionSession(multiSessionCount);
                    }
                } else {
                    if (bMulitSelect) {
                        multiSessionCount++;
                        recursionSession(multiSessionCount);
                    }
                }
                if (exception != null)
                    exception.printStackTrace();
                returnThirdApp(400,"share fail!");
            }
        });
    }

    /**
     * Index of the chip being sent in multi-select. It starts at 0, and only send-completion
     * callbacks increment it before calling recursionSession.
     */
    private int multiSessionCount = 0;

    private void sendMessage(String accid, SessionTypeEnum sessionType, ShareOrForwardRequest shareOrForwardRequest,boolean isLastMsg,int index){
       // Builds the SDK message from the request's current type and payload. A null result means
       // it could not be built, so the toast reports failure.
       IMMessage immessage = MessageFactory.getInstance(ChooseSessionActivity.this).createMessage(accid,sessionType,shareOrForwardRequest);
       if(immessage==null){
           DialogMaker.dismissProgressDialog();
           ToastUtils.show("发送失败，请稍后重试");
           return;
       }
       // A message refused by MessageSendChecker is dropped quietly, apart from closing the
       // progress dialog.
       if(!MessageSendChecker.getInstance().check(immessage)){
           DialogMaker.dismissProgressDialog();
           return;
       }
       // Batch forwards collect every sent message, while single sends keep only the latest. Those
       // records feed the REFRESHMSG posts.
       if(bMulitForward){
           getShareReq().addRImMessage(immessage);
       }else{
           getShareReq().setRImMessage(immessage);
       }
        // The per-type encryption switch is read from preferences, and only the value "1" chooses
        // the encrypted path.
        String encryStatus = sessionType == SessionTypeEnum.P2P ? SpUtils.getString(this, "send_encry_p2p_switch") :  SpUtils.getString(this, "send_encry_team_switch");
        if (TextUtils.equals(encryStatus, "1")) {
            sendEncryNormalMessage(accid, sessionType, immessage, isLastMsg, index);
        } else {
            sendNormalMessage(isLastMsg, immessage, index);
        }
   }

    /**
     * Request codes for the contact picker, global search and login screens, all handled in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_NEW_CONTACT = 2019;
    public static final int REQUEST_CODE_SEARCH_CONTACT = 4113;
    public static final int REQUEST_CODE_LOGIN = 4105;



    public static final String RESULT_DATA_MESSAGE="RESULT_DATA_MESSAGE";
    public static final String RESULT_DATA_ACCID="RESULT_DATA_ACCID";
    /**
     * On a single background thread it waits 150 ms, then sends the shared request to the chip at
     * index. Every caller passes multiSessionCount, so the id and the type come from the same
     * chip.
     */
    private void  recursionSession(final  int index){
        // 稍作延迟后发送给下一个会话
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                SystemClock.sleep(150);
                // An index past the last chip ends the chain quietly. The final completion's
                // onFinish has already closed the screen.
                if(index>mMultiForwardSessionBeans.size()-1){
                    return null;
                }
                final String accid= mMultiForwardSessionBeans.get(index).getContactId();
                final SessionTypeEnum sessionType= SessionTypeEnum.typeOfValue(mMultiForwardSessionBeans.get(multiSessionCount).getSessionTypeValue());
                if(TextUtils.isEmpty(accid)||sessionType==null){
                    return null;
                }
                // The three-argument sendMessage is called from this background task, not from the
                // main thread.
                sendMessage(accid,sessionType,getShareReq());
                return null;
            }

            @Override
            public void onSuccess(Boolean result) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in checkonLineLogin, so status events stop reaching this
        // finished activity.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
    }
}
