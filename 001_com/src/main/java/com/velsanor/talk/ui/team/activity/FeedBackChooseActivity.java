package com.velsanor.talk.ui.team.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 意见反馈: the kind of feedback (a fault, the experience, a wish, something else) and its text, sent
 * with TalkApi.sendTypedFeedback.
 */
public class FeedBackChooseActivity extends BaseActivity {

    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.rg_feedback_type)
    RadioGroup rg_feedback_type;
    @BindView(R.id.editText)
    EditText editText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back_choose;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
    }

    @OnClick(R.id.btnSubmit)
    public void onClick(View view) {
        if (BaseUtil.isRapidClick()) {
            return;
        }
        String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请填写反馈内容");
            return;
        }
        int checked = rg_feedback_type.getCheckedRadioButtonId();
        String type = checked == R.id.rb_feedback_fault ? "1" : checked == R.id.rb_feedback_experience ? "2"
                : checked == R.id.rb_feedback_wish ? "3" : "4";
        DialogMaker.showProgressDialog(this, "提交中...", false);
        TalkApi.sendTypedFeedback(this, content, type, "", new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.show("提交成功，感谢你的反馈");
                finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.show(msg);
            }
        });
    }
}
