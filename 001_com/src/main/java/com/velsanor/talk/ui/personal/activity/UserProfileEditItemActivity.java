package com.velsanor.talk.ui.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.personal.constant.enums.UserInfoEnum;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.UserInfoUpdater;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetFriendInfoCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改一项个人信息：1 昵称，2 性别（写在扩展字段 gender：1 男，2 女），8 城信号。保存后刷新本地的个人信息，
 * 以请求码 1000 回到个人信息页。
 */
public class UserProfileEditItemActivity extends BaseActivity {

    /**
     * The caller gets this request code back, with RESULT_OK only after a save that the server
     * accepted.
     */
    public static final int REQUEST_EDIT = 1000;
    public static final int TYPE_NICKNAME = 1;
    public static final int TYPE_GENDER = 2;
    /**
     * Values of the type extra; any value other than 2 or 8 is edited and saved as the nickname.
     */
    public static final int TYPE_CXH = 8;

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_VALUE = "value";

    private int type;
    private EditText edt_value;
    private RadioGroup rg_gender;

    public static void startActivity(Activity activity, int type, String value) {
        Intent intent = new Intent(activity, UserProfileEditItemActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_VALUE, value);
        activity.startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_profile_edit_item;
    }

    @Override
    public void initPresenter() {
        // A missing type means nickname.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_NICKNAME);
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        TextView txt_title = findViewById(R.id.txt_title);
        edt_value = findViewById(R.id.edt_value);
        rg_gender = findViewById(R.id.rg_gender);
        String value = getIntent().getStringExtra(EXTRA_VALUE);
        if (type == TYPE_GENDER) {
            txt_title.setText(R.string.gender);
            edt_value.setVisibility(View.GONE);
            rg_gender.setVisibility(View.VISIBLE);
            // Only "1" and "2" check a button; any other value leaves both unchecked, and save
            // then does nothing.
            if (TextUtils.equals("1", value)) {
                rg_gender.check(R.id.rb_male);
            } else if (TextUtils.equals("2", value)) {
                rg_gender.check(R.id.rb_female);
            }
        } else {
            txt_title.setText(type == TYPE_CXH ? R.string.cxh : R.string.nickname);
            rg_gender.setVisibility(View.GONE);
            // Starts from the current value so the user edits rather than retypes it.
            edt_value.setText(value);
        }
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void save() {
        AccountApi.ResultCallback<Void> saved = new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The progress dialog stays open through the refresh; finishSaved closes it.
                refreshMyInfo();
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.show(errorMsg);
            }
        };
        if (type == TYPE_GENDER) {
            int checked = rg_gender.getCheckedRadioButtonId();
            // With no gender chosen, save returns silently: no request and no message.
            if (checked == -1) {
                return;
            }
            try {
                // The whole existing ext JSON is read and only "gender" replaced, so other keys in
                // it are sent back unchanged.
                FriendBean info = ChatManager.Instance().getLocalFriendInfo(ChatManager.Instance().getUserId());
                String remoteExt = info == null ? null : info.getRemoteExt();
                // Absent or empty ext starts a new object. Ext that is not valid JSON throws
                // before the progress dialog is shown, so nothing is sent and no dialog is left
                // open.
                JSONObject exTension = TextUtils.isEmpty(remoteExt) ? new JSONObject() : new JSONObject(remoteExt);
                exTension.put("gender", checked == R.id.rb_male ? "1" : "2");
                DialogMaker.showProgressDialog(this, "");
                UserInfoUpdater.update(UserInfoEnum.ex, exTension.toString(), saved);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // Surrounding spaces are dropped; a blank value is refused with a toast.
        String value = edt_value.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            ToastUtils.show(getString(R.string.personal_input_empty));
            return;
        }
        DialogMaker.showProgressDialog(this, "");
        if (type == TYPE_CXH) {
            // The CXH number goes through its own call, which also takes the id, account and
            // token.
            AccountApi.setCxNo(AppPreferences.getId(), AppPreferences.getAccount(), value, AppPreferences.getToken(), saved);
        } else {
            UserInfoUpdater.update(UserInfoEnum.name, value, saved);
        }
    }

    /** The saved value is read back from the IM service's copy of the profile, which the other screens show. */
    private void refreshMyInfo() {
        ChatManager.Instance().updateMyInfo(new GetFriendInfoCallBack() {
            @Override
            public void onFail(int code, String error) {
                // A failed refresh still ends as saved, because the server had already accepted
                // the change.
                finishSaved();
            }

            @Override
            public void onSuccess(FriendBean friend) {
                finishSaved();
            }
        });
    }

    private void finishSaved() {
        // Dialog, toast, result and finish run on the main thread, whichever thread the IM
        // callback came on.
        runOnUiThread(() -> {
            DialogMaker.dismissProgressDialog();
            ToastUtils.show(getString(R.string.user_info_update_success));
            setResult(RESULT_OK);
            finish();
        });
    }
}
