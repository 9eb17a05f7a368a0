// Stand-in for the NetEase NIM SDK (no registry serves it): friends of the logged-in account.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FriendServiceImpl implements FriendService {
    private final NimCloud cloud;

    FriendServiceImpl(NimCloud cloud) {
        this.cloud = cloud;
    }

    private FriendImpl friend(String account) {
        return cloud.account() == null ? null : cloud.mine().friends.get(account);
    }

    /** Answers a friend request: agreeing makes both friends; the requester is told either way. */
    @Override
    public InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree) {
        if (!cloud.online()) {
            return DoneFuture.failed(ResponseCode.RES_UNLOGIN);
        }
        if (agree) {
            cloud.makeFriends(cloud.account(), account);
        }
        SystemMessage m = new SystemMessage();
        m.setType(SystemMessageType.AddFriend);
        m.setFromAccount(cloud.account());
        m.setTargetId(account);
        m.setAttachObject(new AddFriendNotify(cloud.account(), agree ? AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND : AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND, null));
        cloud.notice(account, m);
        return DoneFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> deleteFriend(String account) {
        if (friend(account) == null) {
            return DoneFuture.failed(ResponseCode.RES_ENONEXIST);
        }
        cloud.mine().friends.remove(account);
        cloud.box(account).friends.remove(cloud.account());
        return DoneFuture.ok(null);
    }

    @Override
    public boolean isMyFriend(String account) {
        return friend(account) != null;
    }

    @Override
    public Friend getFriendByAccount(String account) {
        return friend(account);
    }

    @Override
    public List<String> getFriendAccounts() {
        return cloud.account() == null ? new ArrayList<String>() : new ArrayList<>(cloud.mine().friends.keySet());
    }

    @Override
    public InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields) {
        FriendImpl f = friend(account);
        if (f == null) {
            return DoneFuture.failed(ResponseCode.RES_ENONEXIST);
        }
        if (fields.containsKey(FriendFieldEnum.ALIAS)) {
            Object alias = fields.get(FriendFieldEnum.ALIAS);
            f.alias = alias == null ? null : String.valueOf(alias);
        }
        return DoneFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        FriendImpl f = friend(account);
        if (f == null) {
            return DoneFuture.failed(ResponseCode.RES_ENONEXIST);
        }
        f.notify = notify;
        return DoneFuture.ok(null);
    }

    @Override
    public boolean isNeedMessageNotify(String account) {
        FriendImpl f = friend(account);
        return f == null || f.notify;
    }
}
