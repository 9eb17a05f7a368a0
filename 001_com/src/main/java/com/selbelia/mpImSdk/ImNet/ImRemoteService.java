/*
 * Declares the IM server's POST endpoints for users, friends, groups, conversation settings,
 * message recall and the OSS token. Every method takes the login token as the imtoken header and
 * an ImRemoteRequestBody that the Gson converter serializes to JSON. Every method returns a Call
 * of EncryptResponseVo that sends nothing until it is enqueued, which ImNetManager.postReq does
 * before decrypting the reply's data field. An implementation comes from ImNetManager.init, and
 * because each path begins with a slash it is resolved from the root of the base URL's host.
 */
package com.selbelia.mpImSdk.ImNet;

import com.selbelia.mpImSdk.ImNet.entity.EncryptResponseVo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Methods differ only in path, so the request fields each endpoint expects are decided by what the
 * caller puts into ImRemoteRequestBody. ModifyGroupExtra and modifyGroupExtra map to the same path
 * and therefore send identical requests.
 */
public interface ImRemoteService {

    /********** 用户相关接口 START *********/
    /**
     * 搜索用户
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/user/search")
    Call<EncryptResponseVo> search(@Header("imtoken") String imtoken,
                                   @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 获取用户（自己）信息
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/user/get/info")
    Call<EncryptResponseVo> getMyInfo(@Header("imtoken") String imtoken,
                                      @Body ImRemoteRequestBody mImRemoteRequestBody);


    /********** 好友相关接口 START *********/
    /**
     * 发送好友请求
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/friend/send/request")
    Call<EncryptResponseVo> sendFriendRequest(@Header("imtoken") String imtoken,
                                              @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 获取好友请求列表
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/friend/get/requestList")
    Call<EncryptResponseVo> getRequestList(@Header("imtoken") String imtoken,
                                           @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 同意好友请求
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/friend/agree/request")
    Call<EncryptResponseVo> agreeRequest(@Header("imtoken") String imtoken,
                                         @Body ImRemoteRequestBody mImRemoteRequestBody);


    /**
     * 删除好友
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/friend/delete")
    Call<EncryptResponseVo> deleteFriend(@Header("imtoken") String imtoken,
                                         @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 删除好友请求
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/friend/del/request")
    Call<EncryptResponseVo> deletFriendRequest(@Header("imtoken") String imtoken,
                                               @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 获取好友列表
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/friend/list")
    Call<EncryptResponseVo> getFriendList(@Header("imtoken") String imtoken,
                                          @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 修改好友备注
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/friend/update/alias")
    Call<EncryptResponseVo> updateFriendAlias(@Header("imtoken") String imtoken,
                                              @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 拉黑好友
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/friend/block")
    Call<EncryptResponseVo> blockFriend(@Header("imtoken") String imtoken,
                                        @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 取消拉黑
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/friend/unblock")
    Call<EncryptResponseVo> unblockFriend(@Header("imtoken") String imtoken,
                                          @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 获取好友信息
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/friend/info")
    Call<EncryptResponseVo> getFriendInfo(@Header("imtoken") String imtoken,
                                          @Body ImRemoteRequestBody mImRemoteRequestBody);


    /**
     * 获取黑名单
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/friend/blackList")
    Call<EncryptResponseVo> getBlackList(@Header("imtoken") String imtoken,
                                         @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 修改好友扩展信息
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/friend/update/extra")
    Call<EncryptResponseVo> modifyFriendExtra(@Header("imtoken") String imtoken,
                                              @Body ImRemoteRequestBody mImRemoteRequestBody);
    /********** 好友相关接口 END *********/




    /********** 群组相关接口 START *********/
    /**
     * 创建群聊
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/create")
    Call<EncryptResponseVo> createGroup(@Header("imtoken") String imtoken,
                                        @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 获取我加入的群聊
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/member/mygrouplist")
    Call<EncryptResponseVo> mygrouplist(@Header("imtoken") String imtoken,
                                        @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 获取群聊信息
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/info")
    Call<EncryptResponseVo> getGroupInfo(@Header("imtoken") String imtoken,
                                         @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群聊成员列表
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/member/list")
    Call<EncryptResponseVo> getGroupMemberList(@Header("imtoken") String imtoken,
                                               @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 获取群公告
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/notice")
    Call<EncryptResponseVo> getGroupNotice(@Header("imtoken") String imtoken,
                                           @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群成员修改群昵称
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/member/modify/alias")
    Call<EncryptResponseVo> ModifyAlias(@Header("imtoken") String imtoken,
                                        @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群成员修改群成员个人扩展信息（如消息免打扰）
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/member/modify/extra")
    Call<EncryptResponseVo> modifyGroupMemberExtra(@Header("imtoken") String imtoken,
                                                   @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群主转让群
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/transfer/owner")
    Call<EncryptResponseVo> TransferOwner(@Header("imtoken") String imtoken,
                                          @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群主解散群
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/dismiss")
    Call<EncryptResponseVo> DismissGroup(@Header("imtoken") String imtoken,
                                         @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 设置群聊管理员
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/set/manage")
    Call<EncryptResponseVo> SetManager(@Header("imtoken") String imtoken,
                                       @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 取消设置群聊管理员
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/cancel/manage")
    Call<EncryptResponseVo> CancelManager(@Header("imtoken") String imtoken,
                                          @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群主或管理员拉人进群
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/addmember")
    Call<EncryptResponseVo> addMember(@Header("imtoken") String imtoken,
                                      @Body ImRemoteRequestBody mImRemoteRequestBody);


    /**
     * 群主或管理员踢人
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/member/kickoff")
    Call<EncryptResponseVo> kickoffMember(@Header("imtoken") String imtoken,
                                          @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 修改群聊名称
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/modify/name")
    Call<EncryptResponseVo> ModifyGroupName(@Header("imtoken") String imtoken,
                                            @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 修改群聊头像
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/modify/portrait")
    Call<EncryptResponseVo> ModifyGroupPortrait(@Header("imtoken") String imtoken,
                                                @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 修改群聊扩展信息
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/modify/extra")
    Call<EncryptResponseVo> ModifyGroupExtra(@Header("imtoken") String imtoken,
                                             @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 修改群聊扩展信息
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/modify/extra")
    Call<EncryptResponseVo> modifyGroupExtra(@Header("imtoken") String imtoken,
                                             @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 修改群公告
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/modify/notice")
    Call<EncryptResponseVo> modifyGroupNotice(@Header("imtoken") String imtoken,
                                              @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 修改入群方式
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/modify/joinType")
    Call<EncryptResponseVo> ModifyJoinType(@Header("imtoken") String imtoken,
                                           @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 全员禁言或取消禁言
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/set/mute")
    Call<EncryptResponseVo> GroupMute(@Header("imtoken") String imtoken,
                                      @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 取消全员禁言
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/cancel/mute")
    Call<EncryptResponseVo> CancelGroupMute(@Header("imtoken") String imtoken,
                                            @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 退出群聊
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/member/quit")
    Call<EncryptResponseVo> quitGroup(@Header("imtoken") String imtoken,
                                      @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群聊关闭审核
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/close/approve")
    Call<EncryptResponseVo> closeGroupApprove(@Header("imtoken") String imtoken,
                                              @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群聊开启审核
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/open/approve")
    Call<EncryptResponseVo> openGroupApprove(@Header("imtoken") String imtoken,
                                             @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群聊关闭扫码
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/close/scan")
    Call<EncryptResponseVo> closeGroupScan(@Header("imtoken") String imtoken,
                                           @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群聊开启扫码
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/open/scan")
    Call<EncryptResponseVo> openGroupScan(@Header("imtoken") String imtoken,
                                          @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群聊开启群成员邀请
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/open/joinbyadmin")
    Call<EncryptResponseVo> joinByAdmin(@Header("imtoken") String imtoken,
                                        @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群聊关闭群成员邀请
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/close/joinbyadmin")
    Call<EncryptResponseVo> cancelJoinByAdmin(@Header("imtoken") String imtoken,
                                              @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群成员邀请
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/apply/addmember")
    Call<EncryptResponseVo> applyAddMember(@Header("imtoken") String imtoken,
                                           @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 同意群成员邀请
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/argee/addmember")
    Call<EncryptResponseVo> agreeAddMember(@Header("imtoken") String imtoken,
                                           @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 扫一扫入群
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/scan/addmember")
    Call<EncryptResponseVo> addMemberByScan(@Header("imtoken") String imtoken,
                                            @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群聊业务列表
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/apply/list")
    Call<EncryptResponseVo> groupApplyList(@Header("imtoken") String imtoken,
                                           @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群聊审批通过
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/apply/approval/pass")
    Call<EncryptResponseVo> passApproval(@Header("imtoken") String imtoken,
                                         @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群聊审批拒绝
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/apply/approval/reject")
    Call<EncryptResponseVo> rejectApproval(@Header("imtoken") String imtoken,
                                           @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 群聊审批删除
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/apply/delete")
    Call<EncryptResponseVo> deletGroupRequest(@Header("imtoken") String imtoken,
                                              @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 获取审批信息
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/group/apply/info")
    Call<EncryptResponseVo> myApplyInfo(@Header("imtoken") String imtoken,
                                        @Body ImRemoteRequestBody mImRemoteRequestBody);

    /********** 群组相关接口 END *********/



    /********** 设置相关接口 START *********/
    /**
     * 会话置顶
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/conv/top")
    Call<EncryptResponseVo> ConvTop(@Header("imtoken") String imtoken,
                                    @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 取消会话置顶
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/conv/cancel/top")
    Call<EncryptResponseVo> CancelConvTop(@Header("imtoken") String imtoken,
                                          @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 消息免打扰
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/conv/mute")
    Call<EncryptResponseVo> ConvMute(@Header("imtoken") String imtoken,
                                            @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 取消消息免打扰
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/conv/cancel/mute")
    Call<EncryptResponseVo> CancelConvMute(@Header("imtoken") String imtoken,
                                            @Body ImRemoteRequestBody mImRemoteRequestBody);

    /**
     * 修改会话扩展信息
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/conv/modify/extra")
    Call<EncryptResponseVo> modifyConvExtra(@Header("imtoken") String imtoken,
                                            @Body ImRemoteRequestBody mImRemoteRequestBody);

    /********** 设置相关接口 END *********/



    /*********** 消息相关 START **************/
    /**
     * 消息撤回
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/im/message/recall")
    Call<EncryptResponseVo> Recall(@Header("imtoken") String imtoken,
                                            @Body ImRemoteRequestBody mImRemoteRequestBody);
    /*********** 消息相关 END **************/

    /*********** oss相关 START **************/

    /**
     * 获取oos的TOKEN
     *
     * @param mImRemoteRequestBody
     * @return
     */
    @POST("/api/im/oss/getStStoken")
    Call<EncryptResponseVo> getOssToken(@Header("imtoken") String imtoken,
                                         @Body ImRemoteRequestBody mImRemoteRequestBody);


    /*********** oss相关 END **************/
}
