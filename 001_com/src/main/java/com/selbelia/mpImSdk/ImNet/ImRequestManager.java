/*
 * Turns each IM operation into one HTTP call on the remote service and hands it to ImNetManager,
 * through one shared instance reached with instance(). Every public method takes the same three
 * arguments (an imToken, a Gson JsonObject of request fields and a callback typed to
 * EncryptResponseVo) and returns nothing. Each one runs the same steps. checkNull screens the
 * token, and ImNetManager supplies the service for the address ChatManager holds. The service
 * method of the same name builds a Retrofit Call from the token and an ImRemoteRequestBody, and
 * postReq receives that Call with the callback. The class keeps no state apart from its singleton
 * reference, so results reach the caller only through the callback.
 */
package com.selbelia.mpImSdk.ImNet;

import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.ImNet.entity.EncryptResponseVo;
import com.selbelia.mpImSdk.Remote.ChatManager;

import retrofit2.Call;

/**
 * 管理所有ImRemoteService中的请求，并从中提取request ，若缺少数据则直接返回
 */
public class ImRequestManager {


    /**
     * Holds the one shared instance. Being volatile, a write by the creating thread is visible to
     * threads that read it outside the lock, so the first null check in instance() never hands out
     * a partly built object.
     */
    private static volatile ImRequestManager mRequestManager;

    /**
     * Creates the instance lazily on the first call using double-checked locking. Later calls
     * return the stored reference without taking the lock.
     */
    public static ImRequestManager instance() {
        // Fast path. Nothing in this class ever resets the field to null, so once it is set every
        // later call skips the synchronized block.
        if (mRequestManager == null) {
            // Locks on the class object, so only one thread at a time can run the creation step
            // below.
            synchronized (ImRequestManager.class) {
                // Second check under the lock. Two threads that both saw null above enter one
                // after the other. Only the first creates the object, and the second finds it set
                // and returns the same instance.
                if (mRequestManager == null) {
                    // The class declares no constructor, so this uses the implicit public one. No
                    // instance fields exist, so any instance made elsewhere behaves the same as
                    // this one.
                    mRequestManager = new ImRequestManager();
                }
            }
        }
        // Non-null on every path here: either it was already set, or this thread or another one
        // set it under the lock.
        return mRequestManager;
    }




    /**
     *取消会话静音
     */
    public void CancelConvMute(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        // Every request method below follows the same rule. A null imToken ends the call here before
        // any request is built, and the callback is never invoked, so a caller waiting on it gets
        // no result. Only imToken is checked. A null map is not caught and fails on map.toString() in
        // the next statement.
        if(this.checkNull(imToken,callback)) return;


        // The remote service is looked up on every call using the address ChatManager holds at
        // that moment, so a change to ImNetAddress takes effect on the next request. The JSON
        // object is serialized with toString() and passed as the request body. The imToken value is
        // passed as its own argument next to the body. The same pattern is repeated in each method
        // below, with only the service method changed.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).CancelConvMute(imToken,new ImRemoteRequestBody(map.toString()));
        // The Call is handed over only after it is fully built. A Retrofit Call does no network
        // work when created, so no request goes out until postReq acts on it.
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *取消会话置顶
     */
    public void CancelConvTop(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        // As in CancelConvMute, a null imToken returns here without invoking the callback.
        if(this.checkNull(imToken,callback)) return;


        // CancelConvTop differs from CancelConvMute only in the service method it calls. The body
        // is still the whole JsonObject as JSON text, so every field the caller put in map is
        // passed along as is.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).CancelConvTop(imToken,new ImRemoteRequestBody(map.toString()));
        // postReq receives the same callback object the caller passed in. This class never wraps,
        // reads or keeps it.
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *解除群禁言
     */
    public void CancelGroupMute(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        // Any non-null token passes, including a blank one. No other test of its content is made
        // here.
        if(this.checkNull(imToken,callback)) return;


        // CancelGroupMute and GroupMute go through separate service methods, and nothing in this
        // class records which was sent last. So this can be called without any earlier GroupMute.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).CancelGroupMute(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *取消管理员
     */
    public void CancelManager(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).CancelManager(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *会话静音
     */
    public void ConvMute(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // Serialization happens here, at call time. Changes made to map after this method returns
        // do not affect the body already built. A map built with addProperty("convId", "a") gives
        // the text {"convId":"a"}.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).ConvMute(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *会话置顶
     */
    public void ConvTop(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // ConvTop and CancelConvTop share no state here. Sending ConvTop twice builds two
        // separate, identical Calls, and no duplicate is filtered out.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).ConvTop(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *解散群
     */
    public void DismissGroup(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // DismissGroup follows the same three steps as every other method. The only group data
        // sent is whatever fields the caller placed in map.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).DismissGroup(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *群静音
     */
    public void GroupMute(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // The argument order matters: token first, body second, as the service method declares
        // them. Swapping them would not compile, since the second parameter is an
        // ImRemoteRequestBody.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).GroupMute(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *修改备注
     */
    public void ModifyAlias(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // ModifyAlias and updateFriendAlias call two different service methods. Choosing between
        // them decides which remote endpoint gets the request, since the body here is built the
        // same way for both.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).ModifyAlias(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *修改群extra
     */
    public void ModifyGroupExtra(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // Java names are case sensitive, so ModifyGroupExtra and modifyGroupExtra (further down)
        // are distinct methods. Each calls its own service method of the same spelling, so a
        // caller must pick the one whose endpoint it needs.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).ModifyGroupExtra(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *修改群名
     */
    public void ModifyGroupName(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // A JsonObject with no fields renders as {} and is passed like any other body. No field is
        // checked here, so an empty map still builds and posts a Call.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).ModifyGroupName(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *修改群头像
     */
    public void ModifyGroupPortrait(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // The portrait value, if any, travels only inside map's JSON text. No file or binary part
        // is attached by this method.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).ModifyGroupPortrait(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *修改加群类型
     */
    public void ModifyJoinType(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // Values keep their JSON types in the body. addProperty("joinType", 2) gives
        // {"joinType":2}, with the number unquoted, while addProperty("joinType", "2") gives
        // {"joinType":"2"}.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).ModifyJoinType(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *撤回消息
     */
    public void Recall(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // Recall passes whatever message identifiers the caller put in map. This method does not
        // check that they exist or belong to the token's user.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).Recall(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *设置管理员
     */
    public void SetManager(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // SetManager and CancelManager are independent here, just like the mute and top pairs.
        // Their order is enforced nowhere in this class.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).SetManager(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *转让群
     */
    public void TransferOwner(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // TransferOwner is posted like any other request. There is no confirmation step or extra
        // check here beyond the non-null token.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).TransferOwner(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *添加群员
     */
    public void addMember(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // addMember and addMemberByScan build their bodies the same way but call different service
        // methods. The difference between them lies entirely on the service side.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).addMember(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *群聊添加群员-二维码
     */
    public void addMemberByScan(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).addMemberByScan(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *同意
     */
    public void agreeAddMember(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // agreeAddMember and agreeRequest call separate service methods. The map content must suit
        // the endpoint being called, since nothing here converts between them.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).agreeAddMember(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *同意好友请求
     */
    public void agreeRequest(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).agreeRequest(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *申请入群
     */
    public void applyAddMember(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // applyAddMember builds and posts in the same order as the others: token check, then
        // service lookup and Call creation, then postReq.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).applyAddMember(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *屏蔽
     */
    public void blockFriend(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // blockFriend and unblockFriend share no state here. A second blockFriend call simply
        // builds another Call.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).blockFriend(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *群主取消加群
     */
    public void cancelJoinByAdmin(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).cancelJoinByAdmin(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *关闭群批准
     */
    public void closeGroupApprove(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // closeGroupApprove pairs with openGroupApprove and joinByAdmin further down. Each sends
        // its own request, and this class tracks no on or off setting.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).closeGroupApprove(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *closeGroupScan
     */
    public void closeGroupScan(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).closeGroupScan(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *创建群聊
     */
    public void createGroup(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // createGroup returns nothing itself. Anything the server sends back reaches the caller
        // only through the EncryptResponseVo callback that postReq is given.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).createGroup(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *删除好友申请
     */
    public void deletFriendRequest(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // The method and service names are used as spelled. A caller must use deletFriendRequest
        // exactly, since no alias is declared.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).deletFriendRequest(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *删除群申请
     */
    public void deletGroupRequest(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).deletGroupRequest(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *删除好友
     */
    public void deleteFriend(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).deleteFriend(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *获取黑名单列表
     */
    public void getBlackList(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // Read requests such as getBlackList still need a JsonObject, because map.toString() runs
        // for every method. A caller with no fields to send can pass an empty JsonObject, which
        // gives {}.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).getBlackList(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *获取好友的信息
     */
    public void getFriendInfo(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).getFriendInfo(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *获取好友列表
     */
    public void getFriendList(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).getFriendList(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *获取群组信息
     */
    public void getGroupInfo(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // The service is looked up again for this request instead of reusing one from an earlier
        // call. A read issued after ImNetAddress changes goes to the service for the new address.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).getGroupInfo(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *获取群成员列表
     */
    public void getGroupMemberList(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // Any paging or filter fields for the member list go in map. This method adds no default
        // values to the body.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).getGroupMemberList(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *获取群公告
     */
    public void getGroupNotice(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).getGroupNotice(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *获取我的信息
     */
    public void getMyInfo(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).getMyInfo(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *获取OSS token
     */
    public void getOssToken(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // getOssToken takes the same imToken argument as the rest. The token it asks for comes
        // back through the callback, not as a return value.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).getOssToken(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *获取好友请求列表
     */
    public void getRequestList(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).getRequestList(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *获取邀请申请
     */
    public void groupApplyList(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // groupApplyList breaks the get prefix used by the other list reads but is built and
        // posted in exactly the same way.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).groupApplyList(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *开启群中加群需要群主批准
     */
    public void joinByAdmin(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).joinByAdmin(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *移除群成员
     */
    public void kickoffMember(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // kickoffMember sends the member selection from map unchanged. Turning the JsonObject into
        // text is the only change made to it here.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).kickoffMember(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *修改会话extra
     */
    public void modifyConvExtra(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).modifyConvExtra(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *好友信息修改
     */
    public void modifyFriendExtra(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).modifyFriendExtra(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *群组修改
     */
    public void modifyGroupExtra(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // modifyGroupExtra is the lower-case twin of ModifyGroupExtra above. It calls the
        // service's modifyGroupExtra, not ModifyGroupExtra.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).modifyGroupExtra(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *群成员信息修改
     */
    public void modifyGroupMemberExtra(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).modifyGroupMemberExtra(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *修改群公告
     */
    public void modifyGroupNotice(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).modifyGroupNotice(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *我的群申请
     */
    public void myApplyInfo(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).myApplyInfo(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *我的群列表
     */
    public void mygrouplist(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // mygrouplist is spelled in lower case on both this class and the service. Renaming one
        // side alone would break the call to the other.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).mygrouplist(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *openGroupApprove
     */
    public void openGroupApprove(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // openGroupApprove and closeGroupApprove can be sent in any order or repeated. The
        // requests are independent from this class's side.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).openGroupApprove(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *openGroupScan
     */
    public void openGroupScan(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).openGroupScan(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *批准
     */
    public void passApproval(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // passApproval and rejectApproval differ only in the service method. The same map content
        // can be passed to either.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).passApproval(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *退出群聊
     */
    public void quitGroup(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).quitGroup(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *拒绝
     */
    public void rejectApproval(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).rejectApproval(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *查询好友
     */
    public void search(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // search uses the same null-imToken rule. An empty string is not null, so it passes the check
        // and is sent.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).search(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *发送添加好友请求
     */
    public void sendFriendRequest(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).sendFriendRequest(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *取消屏蔽
     */
    public void unblockFriend(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // unblockFriend can be sent without any earlier blockFriend call. No state here links the
        // two.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).unblockFriend(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }

    /**
     *修改好友备注
     */
    public void updateFriendAlias(String imToken, JsonObject map, ImNetCallback<EncryptResponseVo> callback){


        if(this.checkNull(imToken,callback)) return;


        // updateFriendAlias is the last of the request methods, and it follows the same check,
        // build and post order as every one above it.
        Call call = ImNetManager.instance()
                .getmRemoteService(ChatManager.Instance().ImNetAddress).updateFriendAlias(imToken,new ImRemoteRequestBody(map.toString()));
        ImNetManager.instance().postReq(callback, call);

    }



    /**
     * Returns true only when value is null, which is what makes each request method return early.
     * The result does not depend on the second argument.
     */
    private <T> boolean checkNull(Object value, ImNetCallback<T> cb){
        // Only a reference comparison is made. An empty or whitespace string returns false.
        return value == null;
    }



}
