package com.velsanor.talk.ui.team.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 意见反馈：选择反馈类型（1 功能异常，2 产品建议，3 其他），填写内容后提交。
 */
public class FeedBackChooseActivity extends BaseActivity {

    private RadioGroup rg_feedback_type;
    private EditText edt_feedback_content;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back_choose;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.personal_feedback);
        rg_feedback_type = findViewById(R.id.rg_feedback_type);
        edt_feedback_content = findViewById(R.id.edt_feedback_content);
        findViewById(R.id.btn_feedback_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        int checked = rg_feedback_type.getCheckedRadioButtonId();
        // Trimmed, so content of spaces only counts as empty.
        String content = edt_feedback_content.getText().toString().trim();
        // -1 is the RadioGroup value for no button checked; the type is checked first, so its
        // message wins when both are missing.
        if (checked == -1) {
            ToastUtils.show(getString(R.string.personal_feedback_choose_type));
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getString(R.string.personal_input_empty));
            return;
        }
        // Any checked button other than the two named ones sends "3".
        String type = checked == R.id.rb_feedback_bug ? "1" : checked == R.id.rb_feedback_advice ? "2" : "3";
        DialogMaker.showProgressDialog(this, "");
        // the screen offers no finer choice than the type, and the request needs a sub type: it repeats the type
        TalkApi.sendTypedFeedback(this, content, type, type, new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                ToastUtils.show(getString(R.string.personal_feedback_sent));
                finish();
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }
}
