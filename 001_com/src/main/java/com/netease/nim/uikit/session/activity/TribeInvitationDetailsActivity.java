package com.netease.nim.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.helper.MessageHelper;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

/**
 * One tribe notice in full: who, which tribe, when, what they wrote, and how it was answered.
 */
public class TribeInvitationDetailsActivity extends UI {

    public static void start(Context context, SystemMessage message) {
        Intent intent = new Intent(context, TribeInvitationDetailsActivity.class);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_tribe_invitation_details_activity);
        SystemMessage message = (SystemMessage) getIntent().getSerializableExtra("message");
        if (message == null) {
            finish();
            return;
        }
        ((HeadImageView) findViewById(R.id.from_account_head_image)).loadBuddyAvatar(message.getFromAccount());
        ((TextView) findViewById(R.id.from_account_name)).setText(NimUserInfoCache.getInstance().getUserDisplayName(message.getFromAccount()));
        ((TextView) findViewById(R.id.join_tribe_name)).setText(TeamDataCache.getInstance().getTeamName(message.getTargetId()));
        ((TextView) findViewById(R.id.notification_time)).setText(TimeUtil.getTimeShowString(message.getTime(), false));
        ((TextView) findViewById(R.id.content_text)).setText(message.getContent() != null ? message.getContent() : MessageHelper.getVerifyNotificationText(message));
        ((TextView) findViewById(R.id.operator_result)).setText(MessageHelper.getVerifyNotificationDealResult(message));
    }
}
