package com.netease.nim.uikit.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.widget.MyToolbar;

/**
 * A chat screen: the toolbar with the chat's name and its customization's buttons, and the
 * MessageFragment of the session given in the extras "account", "customization" and "anchor".
 */
public abstract class BaseMessageActivity extends BaseActivity {

    protected String sessionId;
    protected SessionCustomization customization;
    protected MessageFragment messageFragment;
    protected MyToolbar toolbar;
    protected TextView titleView;

    protected abstract SessionTypeEnum getSessionType();

    @Override
    public int getLayoutId() {
        return R.layout.nim_message_activity;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        sessionId = getIntent().getStringExtra("account");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        toolbar = findViewById(R.id.myToolbar);
        titleView = findViewById(R.id.message_activity_title);
        setToolBar(toolbar, new ToolBarOptions());
        addOptionButtons();
        messageFragment = new MessageFragment();
        Bundle arguments = new Bundle();
        arguments.putString("account", sessionId);
        arguments.putSerializable("type", getSessionType());
        arguments.putSerializable("anchor", getIntent().getSerializableExtra("anchor"));
        arguments.putSerializable("customization", customization);
        messageFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.message_fragment_container, messageFragment).commitNow();
        messageFragment.endueToolBar(toolbar, this);
    }

    private void addOptionButtons() {
        LinearLayout buttons = findViewById(R.id.message_activity_buttons);
        buttons.removeAllViews();
        if (customization == null || customization.buttons == null) {
            return;
        }
        for (final SessionCustomization.OptionsButton button : customization.buttons) {
            ImageView view = new ImageView(this);
            view.setImageResource(button.iconId);
            int pad = getResources().getDimensionPixelSize(R.dimen.nim_message_activity_button_padding);
            view.setPadding(pad, 0, pad, 0);
            view.setOnClickListener(v -> button.onClick(BaseMessageActivity.this, v, sessionId));
            buttons.addView(view);
        }
    }

    protected void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (messageFragment != null && messageFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
