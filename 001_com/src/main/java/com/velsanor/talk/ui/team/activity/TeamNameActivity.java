/*
 * Edits one text value (a group name, the user's own nickname in a group, or a friend's remark)
 * and returns RESULT_OK to the caller once it is saved. A startAction overload packs the Intent
 * extras, initView reads them back into fields and titles the screen, and the save button goes
 * through onClick to one of three save methods chosen by key. Each save method checks the input
 * and, when it saves remotely, the network, then calls ChatManager asynchronously. The screen
 * closes only from a success callback; a failure shows a toast and leaves the screen open so the
 * user can try again.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.cxim.event.RefreshEvent;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.KeyboardUtils2;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.widget.MyToolbar;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GeneralCallback;
import com.selbelia.mpImSdk.Remote.GetGroupInfoCallBack;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

/*** 群聊名称、好友备注、群昵称修改*/
public class TeamNameActivity extends BaseActivity {

    @BindView(R.id.btnBack)
    TextView btnBack;
    @BindView(R.id.btnSave)
    TextView btnSave;
    @BindView(R.id.textTitle)
    TextView textTitle;
    @BindView(R.id.textInfo)
    TextView textInfo;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.btnDelete)
    TextView btnDelete;
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;

    /**
     *  1：群聊名称，2/4/5：群昵称，3：好友备注
     */
    private int key;
    private String teamId;//群Id
    private String name;//名称
    /**
     * Account of the friend whose remark is changed; only saveFriendAlias reads it.
     */
    private String faccId;
    /**
     * When true, the remark is not sent to the server but is handed back to the caller as the
     * "remark" result extra.
     */
    private boolean mFriendLocal;
    /**
     * Alias sent to the server in place of the remark when the field is left empty.
     */
    private String disPlayName;
    /**
     * Checked before a nickname save: key 2 fills it from NimUIKit.getAccount() when it is empty,
     * and key 4 refuses to save without it.
     */
    private String nAccount;
    private boolean canManage;

    /**
     * Defaults to false when the extra is absent; saveNickName and saveTeamName call ChatManager
     * only when it is set.
     */
    private boolean isFromNewIm = false;
    /**
     * Switches the key 5 labels between the tribe wording and the group wording.
     */
    private boolean isTribe = false;

    /**
     * Opens the editor for a result; type becomes key and selects the mode, and the account is
     * used by nickname saves.
     */
    public static void startAction(Activity activity, String teamId, String nAccount,
                                   boolean canManage, int type, String name,
                                   int requestCode) {
        Intent intent = new Intent(activity, TeamNameActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("nAccount", nAccount);
        intent.putExtra("key", type);
        intent.putExtra("name", name);
        intent.putExtra("canManage", canManage);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Friend remark variant: carries the friend account, the fallback display name and whether the
     * remark stays local.
     */
    public static void startAction(Activity activity, String teamId,String faccId, int type,
                                   String cszName, String disPlayName, int requestCode,
                                   boolean localRemark,
                                   boolean isFromNewIm) {
        Intent intent = new Intent(activity, TeamNameActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("faccId", faccId);
        intent.putExtra("key", type);
        intent.putExtra("name", cszName);
        intent.putExtra("disPlayName", disPlayName);
        intent.putExtra("friendLocal", localRemark);
        intent.putExtra("isFromNewIm", isFromNewIm);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Leaves disPlayName unset and friendLocal and isFromNewIm at their false defaults when
     * initView reads them.
     */
    public static void startAction(Activity activity, String teamId, String faccId,
                                   int type,
                                   String cszName, int requestCode) {
        Intent intent = new Intent(activity, TeamNameActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("faccId", faccId);
        intent.putExtra("key", type);
        intent.putExtra("name", cszName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Carries isFromNewIm and isTribe, which the rename and nickname calls need and which pick the
     * tribe or group labels.
     */
    public static void startAction(Activity activity, String teamId,
                                   String name, int type, boolean isFromNewIm,
                                   boolean isTribe,
                                   int requestCode) {
        Intent intent = new Intent(activity, TeamNameActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("name", name);
        intent.putExtra("key", type);
        intent.putExtra("isFromNewIm", isFromNewIm);
        intent.putExtra("isTribe", isTribe);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_name;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Reads every extra back with a default, then titles the screen by key and fills the field
     * with the current value.
     */
    @Override
    public void initView() {
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Removes the up arrow that the line above enables, so the toolbar shows only the layout's
        // own btnBack.
        myToolbar.setNavigationIcon(null);
        if (getIntent() != null) {
            teamId = getIntent().getStringExtra("teamId");
            faccId = getIntent().getStringExtra("faccId");
            key = getIntent().getIntExtra("key", -1);
            name = getIntent().getStringExtra("name");
            disPlayName = getIntent().getStringExtra("disPlayName");
            mFriendLocal = getIntent().getBooleanExtra("friendLocal", false);
            nAccount = getIntent().getStringExtra("nAccount");
            canManage = getIntent().getBooleanExtra("canManage", false);

            isFromNewIm = getIntent().getBooleanExtra("isFromNewIm", false);

            isTribe = getIntent().getBooleanExtra("isTribe", false);
        }
        // Keys 2 and 4 have no case here, so their titles stay as the layout defines them.
        switch (key) {
            case 1:
                textTitle.setText("群聊名称");
                textInfo.setText("群聊名称");
                break;
            case 3:
                textTitle.setText("设置备注");
                textInfo.setText("设置好友备注");
                break;
            case 5:
                textTitle.setText(isTribe?"我在本部落的昵称":"我在本群的昵称");
                textInfo.setText(isTribe?"设置你在这个部落里的昵称" :"设置你在这个群里的昵称");
        }
        // The cursor moves to the end so the user can keep typing after the current value; an
        // empty or null name leaves the field blank.
        if (!TextUtils.isEmpty(this.name) && editText != null) {
            editText.setText(this.name);
            editText.setSelection(editText.getText().length());
        }
        BaseUtil.showKeyboard(TeamNameActivity.this);
    }

    /**
     * Save dispatches on key; Delete only clears the field and saves nothing.
     */
    @OnClick({R.id.btnBack, R.id.btnSave, R.id.btnDelete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSave:
                switch (key) {
                    case 1:
                        saveTeamName();
                        break;
                    case 2:
                        // For key 2, an empty account falls back to the logged-in user's account.
                        if (TextUtils.isEmpty(nAccount)) {
                            nAccount = NimUIKit.getAccount();
                        }

                        saveNickName();
                        break;
                    case 3:
                        saveFriendAlias();
                        break;
                    case 4:
                        // Key 4 depends on the caller's account and stops with a toast when it is
                        // missing.
                        if (TextUtils.isEmpty(nAccount)) {
                            ToastUtils.show("获取用户信息失败，请稍候重试！");
                            return;
                        }
                        saveNickName();
                        break;
                    case 5:
                        saveNickName();
                        break;
                }
                break;
            case R.id.btnDelete:
                editText.setText("");
                break;
        }
    }

    /**
     * The result Intent is empty, so the caller learns only that a save succeeded, not the new
     * value.
     */
    private void onFinish() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**------ 保存好友备注 -------*/
    private void saveFriendAlias() {
        String save = editText.getText().toString();
        char[] saves = save.toCharArray();
        boolean nameFlag = true;
        // Rejects the text at its first space. Example: "Tom Lee" stops at index 3 with a toast,
        // while "TomLee" passes. Only the ASCII space is tested, so tabs get through.
        for (int i = 0; i < saves.length; i++) {
            if (String.valueOf(saves[i]).equals(" ")) {
                nameFlag = false;
                ToastUtils.show("不能含有空格");
                break;
            }
        }
        if (nameFlag) {
            // A local remark skips the network check and returns the raw text, even when empty, to
            // the caller.
            if (!mFriendLocal) {
                if (!NetworkUtil.isNetAvailable(mContext)) {
                    ToastUtils.show("网络连接失败，请检查你的网络设置");
                } else {
                    // An empty field sends disPlayName as the alias instead of an empty string.
                    ChatManager.Instance().updateFriendAlias(faccId, TextUtils.isEmpty(save) ? disPlayName : save,new GeneralCallback(){

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            if (!TextUtils.isEmpty(errMsg)) {
                                ToastUtils.show(errMsg);
                            } else {
                                ToastUtils.show(ErrorCodeMessages.getInstance(TeamNameActivity.this).getMessageForCode(errCode));
                            }
                        }

                        @Override
                        public void onSuccess() {
                            ToastUtils.show("设置成功");
                            // Type 0 is posted to EventBus subscribers before the screen closes.
                            RefreshEvent refreshEvent = new RefreshEvent();
                            refreshEvent.setType(0);
                            EventBus.getDefault().post(refreshEvent);
                            TeamNameActivity.this.onFinish();
                        }
                    });


                }
            } else {
                setResult(RESULT_OK, new Intent().putExtra("remark", save));
                finish();
            }
        }
    }

    /**------ 修改群聊昵称 -------*/
    private void saveNickName() {
        // The network is checked before the field is read, so an offline tap never reaches
        // validation.
        if (!NetworkUtil.isNetAvailable(mContext)) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
            return;
        }
        // This local name hides the field of the same name; the success callback returns it as the
        // "name" extra.
        String name = editText.getText().toString();
        if (isFromNewIm) {
            // Empty nicknames are refused, but unlike names and remarks they may contain spaces.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show("输入内容不能为空");
                return;
            }

            ChatManager.Instance().ModifyAlias(teamId, name, new GeneralCallback() {
                @Override
                public void onFail(int errCode, String errMsg) {
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtils.show(errMsg);
                    } else {
                        ToastUtils.show(ErrorCodeMessages.getInstance(TeamNameActivity.this).getMessageForCode(errCode));
                    }
                }

                @Override
                public void onSuccess() {
                    ToastUtils.show("修改成功");
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    // Unlike onFinish, this result carries the new nickname back to the caller.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**------ 修改群聊名称 -------*/
    private void saveTeamName() {
        // Checks run in the order network, empty, spaces; each failed check shows its own toast
        // and stops the save.
        if (!NetworkUtil.isNetAvailable(mContext)) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
        } else {
            String tName = editText.getText().toString();
            if (TextUtils.isEmpty(tName)) {
                ToastUtils.show("不能为空");
            } else {
                //不能含有空格
                char[] tNames = tName.toCharArray();
                boolean nameFlag = true;
                // Example: "My Team" hits a space at index 2, shows the toast and leaves nameFlag
                // false, so no request is sent.
                for (int i = 0; i < tNames.length; i++) {
                    if (String.valueOf(tNames[i]).equals(" ")) {
                        nameFlag = false;
                        ToastUtils.show("不能含有空格");
                        break;
                    }
                }
                // The rename request needs both a name without spaces and isFromNewIm.
                if (nameFlag && isFromNewIm) {
                    ChatManager.Instance().ModifyGroupName(teamId, tName, new GetGroupInfoCallBack() {
                        @Override
                        public void onFail(int errCode, String errMsg) {
                            if (!TextUtils.isEmpty(errMsg)) {
                                ToastUtils.show(errMsg);
                            } else {
                                ToastUtils.show(ErrorCodeMessages.getInstance(TeamNameActivity.this).getMessageForCode(errCode));
                            }
                        }

                        @Override
                        public void onSuccess(GroupDB groupDB) {
                            // The returned GroupDB is not read; the caller receives only RESULT_OK
                            // through onFinish.
                            ToastUtils.show("保存成功");
                            TeamNameActivity.this.onFinish();

                        }
                    });


                }
            }

        }
    }

    /**
     * Hides the soft keyboard whenever the screen leaves the foreground, including when it
     * finishes after a save.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //隐藏软键盘
        KeyboardUtils2.hideKeyboard(editText, editText.getContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested on every resume so the keyboard opened in initView, and any later
        // return to the screen, puts the cursor in the field.
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }
}
