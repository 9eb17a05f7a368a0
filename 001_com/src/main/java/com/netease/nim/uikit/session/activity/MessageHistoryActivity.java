package com.netease.nim.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.list.MessageListPanelEx;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The history of a chat, read only: the message list without the input, paging back on scrolling up.
 * With an anchor message it opens at that message.
 */
public class MessageHistoryActivity extends UI implements ModuleProxy {

    private MessageListPanelEx messageListPanel;

    public static void start(Context context, String account, SessionTypeEnum sessionType) {
        context.startActivity(intent(context, MessageHistoryActivity.class, account, sessionType, null));
    }

    protected static Intent intent(Context context, Class<? extends MessageHistoryActivity> clazz, String account,
                                   SessionTypeEnum sessionType, IMMessage anchor) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("account", account);
        intent.putExtra("type", sessionType);
        intent.putExtra("anchor", anchor);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_history_activity);
        String account = getIntent().getStringExtra("account");
        SessionTypeEnum sessionType = (SessionTypeEnum) getIntent().getSerializableExtra("type");
        IMMessage anchor = (IMMessage) getIntent().getSerializableExtra("anchor");
        setTitle(sessionType == SessionTypeEnum.Team ? TeamDataCache.getInstance().getTeamName(account)
                : NimUserInfoCache.getInstance().getUserDisplayName(account));
        Container container = new Container(this, account, sessionType, this);
        messageListPanel = new MessageListPanelEx(container, findViewById(R.id.message_history_root), anchor, true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageListPanel.onDestroy();
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        return false;
    }

    @Override
    public void onInputPanelExpand() {
    }

    @Override
    public void shouldCollapseInputPanel() {
    }

    @Override
    public boolean isLongClickEnabled() {
        return true;
    }

    @Override
    public void onMulitSelected(boolean show) {
    }

    @Override
    public void onMulitDelete() {
    }

    @Override
    public void onSendMulitForward() {
    }
}
