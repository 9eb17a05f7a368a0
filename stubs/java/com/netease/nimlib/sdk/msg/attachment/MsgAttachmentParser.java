// Stand-in for the NetEase NIM SDK (no registry serves it): the parser of custom attachments.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
