package com.netease.nim.uikit.search;

import android.content.Context;

import com.netease.nim.uikit.session.activity.MessageHistoryActivity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * A found message in its chat's history: the history opened at that message.
 */
public class DisplayMessageActivity extends MessageHistoryActivity {

    public static void start(Context context, IMMessage anchor) {
        context.startActivity(intent(context, DisplayMessageActivity.class, anchor.getSessionId(), anchor.getSessionType(), anchor));
    }
}
