package com.velsanor.talk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velsanor.talk.bean.ShareOrForwardRequest;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * Builds the message that a share or forward request sends to one session: the forwarded message,
 * or a picture (4098), a text (4099), a web page card (4100) or a square post card (4101). Null when
 * the request carries nothing that can be sent.
 */
public class MessageFactory {

    public static final int TYPE_IMAGE = 4098;
    public static final int TYPE_TEXT = 4099;
    public static final int TYPE_WEB_PAGE = 4100;
    public static final int TYPE_SQUARE = 4101;

    private static final MessageFactory instance = new MessageFactory();

    /**
     * The context is not used; every caller shares one instance.
     */
    public static MessageFactory getInstance(Context context) {
        return instance;
    }

    public IMMessage createMessage(String sessionId, SessionTypeEnum sessionType, ShareOrForwardRequest request) {
        // Without a session nothing can be addressed, so null.
        if (request == null || TextUtils.isEmpty(sessionId)) {
            return null;
        }
        // A forwarded message wins over the request type.
        if (request.getFImMessage() != null) {
            return MessageBuilder.createForwardMessage(request.getFImMessage(), sessionId, sessionType);
        }
        switch (request.getRequstType()) {
            case TYPE_IMAGE:
                // The url is a local file path here. A missing file gives null.
                if (TextUtils.isEmpty(request.getUrl()) || !new File(request.getUrl()).exists()) {
                    return null;
                }
                File file = new File(request.getUrl());
                return MessageBuilder.createImageMessage(sessionId, sessionType, file, file.getName(), null);
            case TYPE_TEXT:
                return TextUtils.isEmpty(request.getText()) ? null : MessageBuilder.createTextMessage(sessionId, sessionType, request.getText());
            case TYPE_WEB_PAGE:
                return request.getShareAttachment() == null ? null
                        : MessageBuilder.createCustomMessage(sessionId, sessionType, "", request.getShareAttachment());
            case TYPE_SQUARE:
                return request.getSquareShareAttachment() == null ? null
                        : MessageBuilder.createCustomMessage(sessionId, sessionType, "", request.getSquareShareAttachment());
            // An unknown type gives null, like an empty request.
            default:
                return null;
        }
    }
}
