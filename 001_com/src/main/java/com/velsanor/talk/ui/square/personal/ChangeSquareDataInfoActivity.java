package com.velsanor.talk.ui.square.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.model.ToolBarOptions;
import com.velsanor.common.base.BaseModel;
import com.velsanor.common.base.BasePresenterKT;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.square.bean.SquareHomeData;
import com.velsanor.talk.ui.square.event.CountHolder;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.widget.MyToolbar;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Changes the nickname of the square profile; the new name goes back to the caller as "nickName"
 * and the stored profile follows (a CountHolder of 1 tells the open sheets to read it again).
 */
public class ChangeSquareDataInfoActivity extends BaseActivity<BasePresenterKT, BaseModel> {

    private List<SquareHomeData.ResultDataBean.UserBean> mUsers;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_square_data_info;
    }

    @Override
    public void initPresenter() {
        // May be null or empty when no profile was stored, so every use checks it; only the first
        // entry is used.
        mUsers = PreferenceUtils.getList(this, "fen_shen_user_info", SquareHomeData.ResultDataBean.UserBean.class);
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        ((TextView) findViewById(R.id.txt_title)).setText("修改昵称");
        EditText nickname = findViewById(R.id.et_nickname);
        if (mUsers != null && !mUsers.isEmpty() && mUsers.get(0) != null) {
            nickname.setText(mUsers.get(0).getNickname());
        }
        findViewById(R.id.tv_complete).setOnClickListener(v -> {
            String name = nickname.getText().toString().trim();
            // The text is trimmed first, so a name of spaces only is rejected before any request.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show("请输入昵称");
                return;
            }
            AccountApi.updateNickname(this, name, new AccountApi.ResultCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    // The stored copy changes only after the server accepts the name, so a failed
                    // request leaves it as it was.
                    if (mUsers != null && !mUsers.isEmpty() && mUsers.get(0) != null) {
                        mUsers.get(0).setNickname(name);
                        PreferenceUtils.putList(ChangeSquareDataInfoActivity.this, "fen_shen_user_info", mUsers);
                    }
                    // Posted after the list is stored, so listeners that read it again see the new
                    // name.
                    CountHolder countHolder = new CountHolder();
                    countHolder.setCount(1);
                    EventBus.getDefault().post(countHolder);
                    // Set before finish so the caller receives the name in its result.
                    setResult(RESULT_OK, new Intent().putExtra("nickName", name));
                    finish();
                }

                @Override
                public void onFailed(String code, String errorMsg) {
                    ToastUtils.show(errorMsg);
                }
            });
        });
    }
}
