// Stand-in for the NetEase NIM SDK (no registry serves it): the stored system notices.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public interface SystemMessageService {
    List<SystemMessage> querySystemMessageByTypeBlock(List<SystemMessageType> types, int offset, int limit);

    int querySystemMessageUnreadCountByType(List<SystemMessageType> types);

    void setSystemMessageStatus(long messageId, SystemMessageStatus status);

    void resetSystemMessageUnreadCountByType(List<SystemMessageType> types);

    void deleteSystemMessage(long messageId);

    void clearSystemMessagesByType(List<SystemMessageType> types);
}
