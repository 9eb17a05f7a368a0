/*
 * Lets a group admin write and publish a group or tribe notice. initView reads the team id,
 * current notice and flags from the intent, fills the editor and shows a character counter against
 * 300. The save button calls sendNoticeData, which checks the network and sends the notice through
 * ChatManager. On success it signals a refresh, posts the notice into the group chat and closes.
 * Publishing happens only when isFromNewIm is true.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GeneralCallback;
import com.selbelia.mpImSdk.Remote.ImSendMessageHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class NoticeEditActivity extends BaseActivity {
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.textSum)
    TextView textSum;
    @BindView(R.id.btnBack)
    TextView btnBack;
    @BindView(R.id.btnSave)
    TextView btnSave;

    @BindView(R.id.tv_notice_tip)
    TextView tv_notice_tip;

    private String teamId;
    /**
     * Existing notice passed in; it may be null, which the counter treats as zero length.
     */
    private String notice;

    private boolean isTribe;

    View.OnKeyListener onKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == event.getAction()) {
                sendNoticeData();
                return true;
            }
            return false;
        }
    };

    /**
     * Returns early with a toast when there is no network or, for the new IM, when
     * BaseUtil.isEmpty finds the text empty; after that nothing changes on this screen until the
     * server answers.
     */
    private void sendNoticeData() {
        if (!NetworkUtil.isNetAvailable(NoticeEditActivity.this)) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
            return;
        }

        if (isFromNewIm) {
            String content = editText.getText().toString();
            if (BaseUtil.isEmpty(content)) {
                ToastUtils.show("内容不能为空");
                return;
            }

            ChatManager.Instance().modifyGroupNotice(teamId, content, new GeneralCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.show("发布成功");
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    RefreshEvent refreshEvent=new RefreshEvent();
                    refreshEvent.setType(1);
                    EventBus.getDefault().post(refreshEvent);
                    ImSendMessageHelper.getInstance().sendTextMessage(NoticeEditActivity.this, 1,
                            teamId, "@所有人 \n" + content, new ArrayList<>(), true);
                    finish();
                }

                @Override
                public void onFail(int code, String msg) {
                    // A non-empty server message is shown as it is; otherwise the code is looked
                    // up in ErrorCodeMessages.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    } else {
                        ToastUtils.show(ErrorCodeMessages.getInstance(NoticeEditActivity.this).getMessageForCode(code));
                    }
                }
            });
        }
    }

    /**
     * Sets neither isFromNewIm nor isTribe, so initView reads both as false.
     */
    public static void startAction(Activity mContext, String teamId, String notice) {
        Intent intent = new Intent(mContext, NoticeEditActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("notice", notice);
        mContext.startActivity(intent);
    }

    /**
     * isTribe changes only the title and tip text; isFromNewIm decides whether saving publishes
     * anything.
     */
    public static void startAction(Activity mContext, String teamId, String notice, boolean isFromNewIm, boolean isTribe) {
        Intent intent = new Intent(mContext, NoticeEditActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("notice", notice);
        intent.putExtra("isFromNewIm", isFromNewIm);
        intent.putExtra("isTribe", isTribe);
        mContext.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_edit;
    }

    @Override
    public void initPresenter() {
    }

    /**
     * Defaults to false; initView passes this value as the default when it reads the extra.
     */
    private boolean isFromNewIm = false;

    @Override
    public void initView() {
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myToolbar.setNavigationIcon(null);
        teamId = getIntent().getStringExtra("teamId");
        notice = getIntent().getStringExtra("notice");
        isFromNewIm = getIntent().getBooleanExtra("isFromNewIm", isFromNewIm);
        isTribe = getIntent().getBooleanExtra("isTribe", isTribe);

        // Sets the title only for the new IM; otherwise the layout's own title stays and the tip
        // uses the plain group wording.
        if (isFromNewIm) {
            title.setText(isTribe ? "部落公告" : "群公告");
            tv_notice_tip.setText(isTribe ? "发布后将以系统消息发送至部落群聊，全体群体成员可见" : "发布后将以系统消息发送至群聊，全体群体成员可见");
        }else {
            tv_notice_tip.setText("发布后将以系统消息发送至群聊，全体群体成员可见");
        }

        if (BaseUtil.isEmpty(notice)) {
            editText.setHint("管理员发布公告");
        } else {
            editText.setText(notice);
            // Moves the cursor to the end only for notices of up to 300 characters, so a
            // 120-character notice puts the cursor at 120; a longer notice keeps the default
            // cursor position.
            if (notice.length() <= 300) {
                editText.setSelection(notice.length());
            }
        }

        // A null notice extra counts as zero characters.
        textSum.setText((notice == null ? 0 : notice.length()) + "/300");
        editText.addTextChangedListener(new TextWatcher() {
            // Text seen in the last onTextChanged; afterTextChanged always follows it, so the
            // value is set before it is read.
            CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                textSum.setText(lastText.length() + "/300");
                // The counter turns red at 300 or more characters and back to gray below that: 299
                // shows gray, 300 shows red.
                if (lastText.length() >= 300) {
                    textSum.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                } else {
                    textSum.setTextColor(ContextCompat.getColor(mContext, R.color.gray_7D));
                }
            }
        });

        BaseUtil.showKeyboard(this);
    }

    @OnClick({R.id.btnBack, R.id.btnSave})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSave:
                sendNoticeData();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen loses the foreground; onResume asks for focus on
        // the editor again.
        KeyboardUtils2.hideKeyboard(editText, editText.getContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (editText != null){
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }

    }
}
