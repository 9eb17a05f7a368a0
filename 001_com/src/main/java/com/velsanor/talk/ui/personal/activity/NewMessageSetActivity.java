package com.velsanor.talk.ui.personal.activity;

import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 新消息通知：动态被点赞、被评论时是否通知（保存在服务器，本地记在 like_notify / comment_notify）。
 */
public class NewMessageSetActivity extends BaseActivity {

    /**
     * Passed to setNotifySwitch as its state argument, telling the server which of the two
     * switches the call changes.
     */
    private static final int STATE_LIKE = 1;
    private static final int STATE_COMMENT = 2;

    private SwitchCompat sw_like_notify;
    private SwitchCompat sw_comment_notify;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_message_set;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.personal_new_message_set);
        sw_like_notify = findViewById(R.id.sw_like_notify);
        sw_comment_notify = findViewById(R.id.sw_comment_notify);
        // Only a stored 1 turns a switch on; any other stored value shows it off.
        sw_like_notify.setChecked(PreferenceUtils.getInt(this, "like_notify") == 1);
        sw_comment_notify.setChecked(PreferenceUtils.getInt(this, "comment_notify") == 1);
        // Listeners are attached after the stored states are set, so showing the saved state never
        // sends a request.
        sw_like_notify.setOnCheckedChangeListener((button, checked) -> save(button, STATE_LIKE, "like_notify", checked));
        sw_comment_notify.setOnCheckedChangeListener((button, checked) -> save(button, STATE_COMMENT, "comment_notify", checked));
    }

    /**
     * Sends the one switch that changed; the switch goes back when the server refuses.
     */
    private void save(CompoundButton button, int state, String key, boolean checked) {
        int value = checked ? 1 : 0;
        AccountApi.setNotifySwitch(this, value, value, state, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The local copy changes only after the server accepts the new value.
                PreferenceUtils.put(NewMessageSetActivity.this, key, value);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show(errorMsg);
                // The listener is detached while the switch is turned back, so undoing a refused
                // change sends no second request.
                button.setOnCheckedChangeListener(null);
                button.setChecked(!checked);
                button.setOnCheckedChangeListener((b, c) -> save(b, state, key, c));
            }
        });
    }
}
