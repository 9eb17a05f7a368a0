package com.velsanor.talk.ui.square.personal;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.nim.uikit.model.ToolBarOptions;
import com.velsanor.common.base.BaseModel;
import com.velsanor.common.base.BasePresenterKT;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.square.bean.RegisterUserInfoResponse;
import com.velsanor.talk.ui.square.bean.SquareHomeData;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.widget.MyToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the square profile (分身) the user posts and comments under: a nickname, a gender and an
 * age group. The stored profile is kept as "fen_shen_user_info" for the square screens.
 */
public class SquareDataInfoActivity extends BaseActivity<BasePresenterKT, BaseModel> {

    /**
     * The order must match the radio buttons in rg_age: the index of the checked child picks the
     * label.
     */
    private static final String[] AGE_GROUPS = {"00后", "95后", "90后", "85后", "80后", "70后"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_square_data_info;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        ((TextView) findViewById(R.id.txt_title)).setText("创建分身");
        findViewById(R.id.tv_complete).setOnClickListener(v -> complete());
    }

    private void complete() {
        String nickname = ((EditText) findViewById(R.id.et_nickname)).getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show("请输入昵称");
            return;
        }
        // Anything but the male button, including nothing checked, sends 2.
        int gender = ((RadioGroup) findViewById(R.id.rg_gender)).getCheckedRadioButtonId() == R.id.rb_male ? 1 : 2;
        RadioGroup ages = findViewById(R.id.rg_age);
        // With nothing checked the id is -1, no view is found and indexOfChild gives -1, which the
        // next line turns into the first group.
        int checked = ages.indexOfChild(ages.findViewById(ages.getCheckedRadioButtonId()));
        // rg_age must hold only the age buttons, no more than this array has, or the index picks
        // the wrong label or runs past the end.
        String ageGroup = AGE_GROUPS[Math.max(0, checked)];
        AccountApi.completeUserInfo(this, nickname, gender, ageGroup, new AccountApi.ResultCallback<RegisterUserInfoResponse>() {
            @Override
            public void onSuccess(RegisterUserInfoResponse response) {
                List<SquareHomeData.ResultDataBean.UserBean> users = new ArrayList<>();
                // The list holds just the new profile, replacing any stored one.
                users.add(response.getResultData().getUser());
                PreferenceUtils.putList(SquareDataInfoActivity.this, "fen_shen_user_info", users);
                // These flags are written together with the profile, only after the server created
                // it.
                PreferenceUtils.put(SquareDataInfoActivity.this, "status", 1);
                PreferenceUtils.put(SquareDataInfoActivity.this, "freeze_status", 0);
                ToastUtils.show("分身创建成功");
                finish();
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }
}
