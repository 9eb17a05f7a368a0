package com.netease.nim.uikit;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * The summary a recent session shows for its last message.
 */
public class DefaultRecentCustomization extends RecentCustomization {

    @Override
    public String getDefaultDigest(RecentContact recent) {
        // A session with no known message type gets an empty summary.
        if (recent.getMsgType() == null) {
            return "";
        }
        switch (recent.getMsgType()) {
            case text:
                // Text messages show their content unchanged.
                return recent.getContent();
            case image:
                return "[图片]";
            case video:
                return "[视频]";
            case file:
                return "[文件]";
            case tip:
            case notification:
                return "[通知提醒]";
            case robot:
                return "[机器人消息]";
            default:
                // Other types, custom ones included, show their content when there is any, else a
                // fixed label.
                return recent.getContent() != null && recent.getContent().length() > 0 ? recent.getContent() : "[自定义消息]";
        }
    }
}
