/*
 * Shows a result screen after a complaint or feedback submission, with a title, a status line and
 * a hint, and closes when OK is pressed. Callers launch it through one of the startAction
 * overloads, which put either a feedback flag or explicit texts into the Intent. initPresenter
 * copies those extras into fields. initView reads them and fills the views, using built-in
 * defaults for any text that is missing or empty.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

public class ComplaintStatusActivity extends BaseActivity {

    public static final String  KEY_FEED_BACK = "KEY_FEED_BACK";
    public static final String  KEY_TITLE     = "KEY_TITLE";
    public static final String  KEY_CONTENT   = "KEY_CONTENT";
    public static final String  KEY_HINT      = "KEY_HINT";
    @BindView(R.id.myToolbar)
    MyToolbar   myToolbar;
    @BindView(R.id.title)
    TextView    title;
    @BindView(R.id.imageStatus)
    ImageView   imageStatus;
    @BindView(R.id.textStatus)
    TextView    textStatus;
    @BindView(R.id.txt_hint)
    TextView    txt_hint;
    @BindView(R.id.btnOk)
    TextView    btnOk;
    private boolean feedback;
    private String  mTitle;
    private String  mContent;
    private String  mHint;

    public static void startAction(Activity activity) {
        startAction(activity, false);
    }

    /**
     * With feedback true the screen shows the feedback-mode defaults, otherwise the complaint
     * defaults; no texts are passed, so all three come from initView's fallbacks.
     */
    public static void startAction(Activity activity, boolean feedback) {
        Intent intent = new Intent(activity, ComplaintStatusActivity.class);
        intent.putExtra(KEY_FEED_BACK, feedback);
        activity.startActivity(intent);
    }

    /**
     * Sets no feedback flag, so any null or empty argument falls back to the complaint default,
     * not the feedback one.
     */
    public static void startAction(Activity activity, String title, String content, String hint) {
        Intent intent = new Intent(activity, ComplaintStatusActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CONTENT, content);
        intent.putExtra(KEY_HINT, hint);
        activity.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        if (getIntent() != null) {
            this.feedback = getIntent().getBooleanExtra(KEY_FEED_BACK, false);
            this.mTitle = getIntent().getStringExtra(KEY_TITLE);
            this.mContent = getIntent().getStringExtra(KEY_CONTENT);
            this.mHint = getIntent().getStringExtra(KEY_HINT);
        }
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        // Each text is resolved on its own: a non-empty extra wins, otherwise the feedback flag
        // picks one of two fixed defaults. For example, startAction(activity, "T", null, null)
        // shows title T with the complaint status and hint.
        mTitle = !TextUtils.isEmpty(mTitle) ? mTitle : (feedback ? "意见反馈" : "投诉");
        mContent = !TextUtils.isEmpty(mContent) ? mContent : feedback ? "提交成功" : "投诉提交成功";
        mHint = !TextUtils.isEmpty(mHint) ? mHint : feedback ? "感谢您的信任与支持，我们会尽快解决问题。" : "感谢您的支持，我们会尽快处理。";
        title.setText(mTitle);

        textStatus.setText(mContent);
        txt_hint.setText(mHint);
    }

    @OnClick({R.id.btnOk})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOk: {
                finish();
            }
            break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_complaint_status;
    }
}
