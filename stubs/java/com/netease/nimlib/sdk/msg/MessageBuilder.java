// Stand-in for the NetEase NIM SDK (no registry serves it): the factory of outgoing messages (sender: the logged-in account).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.impl.MessageImpl;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;

import java.io.File;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.text, text, null);
    }

    /**
     * nosScene is ignored here and in the video and file builders, unlike the SDK, which uses it
     * to choose the storage scene of the upload.
     */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName, String nosScene) {
        ImageAttachment attachment = new ImageAttachment();
        fill(attachment, file, displayName);
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(file.getPath(), options);
        attachment.setWidth(Math.max(options.outWidth, 0));
        attachment.setHeight(Math.max(options.outHeight, 0));
        return MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.image, null, attachment);
    }

    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration, int width, int height, String displayName, String nosScene) {
        VideoAttachment attachment = new VideoAttachment();
        fill(attachment, file, displayName);
        attachment.setDuration(duration);
        attachment.setWidth(width);
        attachment.setHeight(height);
        return MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.video, null, attachment);
    }

    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName, String nosScene) {
        FileAttachment attachment = new FileAttachment();
        fill(attachment, file, displayName);
        return MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.file, null, attachment);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return createCustomMessage(sessionId, sessionType, null, attachment, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment) {
        return createCustomMessage(sessionId, sessionType, content, attachment, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment, CustomMessageConfig config) {
        IMMessage message = MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.custom, content, attachment);
        if (config != null) {
            message.setConfig(config);
        }
        return message;
    }

    /** A notice shown in the middle of the chat; its text is set with setContent. */
    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.tip, null, null);
    }

    /** A placeholder carrying only a session and a time, used as the anchor of history queries. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        MessageImpl message = MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.text, null, null);
        message.setTime(time);
        return message;
    }

    public static IMMessage createRobotMessage(String sessionId, SessionTypeEnum sessionType, String robotAccount, String text, String type, String content, String target, String params) {
        return MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.robot, text, new RobotAttachment(false, robotAccount, type, content));
    }

    /** A copy of the message, addressed to another session, sent by the logged-in account. */
    public static IMMessage createForwardMessage(IMMessage message, String sessionId, SessionTypeEnum sessionType) {
        return MessageImpl.outgoing(sessionId, sessionType, message.getMsgType(), message.getContent(), message.getAttachment());
    }

    private static void fill(FileAttachment attachment, File file, String displayName) {
        attachment.setPath(file.getPath());
        attachment.setSize(file.length());
        attachment.setDisplayName(displayName);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        attachment.setExtension(dot >= 0 ? name.substring(dot + 1) : null);
        attachment.setMd5(com.netease.nimlib.impl.NimCloud.md5(file));
    }
}
