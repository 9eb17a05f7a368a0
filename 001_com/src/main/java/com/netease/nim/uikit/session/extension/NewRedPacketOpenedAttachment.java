/*
 * Carries the body of a custom message saying that a red packet was opened: the sender and opener
 * accounts, the red packet info, a flag for whether the packet is used up, the text, a message id
 * and a specified account. Callers build an instance with obtain. packData writes the fields to
 * JSON under fixed keys, and parseData reads the same keys back, so the two key lists must change
 * together. The description methods turn both accounts into names through the team or user caches,
 * picked by session type, and belongTo tests whether an account is the sender or the opener.
 */
package com.netease.nim.uikit.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public class NewRedPacketOpenedAttachment extends CustomAttachment implements Serializable {

    private static final long serialVersionUID = 1214969949560719442L;

    // body
    private String sendPacketId;
    private String openPacketId;

    private String redpackageinfo;

    private boolean isGetDone;//判断是否是拆完时候发的消息

    private String content;//红包文案
    private String messgesId;//该红包消息的id，


    private String specified;//指定人


    /**
     * JSON keys shared by packData and parseData; renaming one stops messages packed under the old
     * name from being read back.
     */
    private static final String KEY_SEND = "sendPacketId";
    private static final String KEY_OPEN = "openPacketId";

    private static final String KEY_RP_ID = "redpackageinfo";


    private static final String KEY_DONE = "isGetDone";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_MSG_ID = "messgesId";
    private static final String KEY_SPECIFIED = "specified";

    public NewRedPacketOpenedAttachment() {
        // Tags the attachment with the opened-red-packet type, so it is set on every instance,
        // including those made by obtain.
        super(CustomAttachmentType.NewOpenedRedPacket);
    }

    /**
     * Team sessions look the name up by teamId and account, P2P sessions ignore teamId, and any
     * other session type gives an empty string.
     */
    private String getDisplayName(SessionTypeEnum sessionType, String teamId, String account) {
        String displayName = "";
        if (sessionType == SessionTypeEnum.Team) {
            displayName = TeamDataCache.getInstance().getTeamMemberDisplayNameYou(teamId, account);
        } else if (sessionType == SessionTypeEnum.P2P) {
            displayName = NimUserInfoCache.getInstance().getUserDisplayNameYou(account);
        }
        return displayName;
    }

    private void setSendAccount(String sendPacketId) {
        this.sendPacketId = sendPacketId;
    }

    public String getSendAccount() {
        return sendPacketId;
    }

    private void setOpenAccount(String openPacketId) {
        this.openPacketId = openPacketId;
    }

    public String getOpenAccount() {
        return openPacketId;
    }

    /**
     * Stores into redpackageinfo, so the id set here is packed under the key "redpackageinfo".
     */
    private void setRedPacketId(String redPacketId) {
        this.redpackageinfo = redPacketId;
    }

    public String getRedPacketId() {
        return redpackageinfo;
    }


    private void setIsGetDone(boolean isget) {
        this.isGetDone = isget;
    }

    public boolean isRpGetDone() {
        return isGetDone;

    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    /**
     * Gives false whenever either stored account or the argument is null, even if the other
     * account matches; e.g. sender "a" with opener null gives belongTo("a") == false.
     */
    public boolean belongTo(String account) {
        if (openPacketId == null || sendPacketId == null || account == null || !(openPacketId.equals(account) || sendPacketId.equals(account))) {
            return false;
        }
        return true;
    }

    public String getSpecified() {
        return specified;
    }

    public void setSpecified(String specified) {
        this.specified = specified;
    }


    /**
     * *****************************  get ******************************
     */

    public String getDesc(SessionTypeEnum sessionType, String teamId) {
        // Puts the opener first: opener "B" and sender "A" give "B领取了A的红包".
        String send = getSendNickName(sessionType, teamId);
        String open = getOpenNickName(sessionType, teamId);
        return String.format("%s领取了%s的红包", open, send);
    }

    public String getReverseDesc(SessionTypeEnum sessionType, String teamId) {
        // Same names as getDesc but in swapped order, with the sender name in the opener's place.
        String send = getSendNickName(sessionType, teamId);
        String open = getOpenNickName(sessionType, teamId);
        return String.format("%s领取了%s的红包", send, open);
    }

    public String getSendNickName(SessionTypeEnum sessionType, String teamId) {
        // Only when the current user both sent and opened the packet is the sender shown as "自己";
        // if only one side matches, the cache lookup is used.
        if (TextUtils.equals(UserCache.getAccount(), sendPacketId)
                && TextUtils.equals(UserCache.getAccount(), openPacketId)) {
            return "自己";
        }
        return getDisplayName(sessionType, teamId, sendPacketId);
    }

    public String getOpenNickName(SessionTypeEnum sessionType, String teamId) {
        // The opener is never replaced by "自己"; it always goes through the cache lookup.
        return getDisplayName(sessionType, teamId, openPacketId);
    }

    /**
     * **************************** 打包&解包 ***********************************
     */

    @Override
    protected void parseData(JSONObject data) {
        sendPacketId = data.getString(KEY_SEND);
        openPacketId = data.getString(KEY_OPEN);
        redpackageinfo = data.getString(KEY_RP_ID);
        // getBoolean yields a Boolean that is unboxed into the primitive field, so the payload
        // must contain isGetDone.
        isGetDone = data.getBoolean(KEY_DONE);
        content = data.getString(KEY_CONTENT);
        messgesId = data.getString(KEY_MSG_ID);
        specified = data.getString(KEY_SPECIFIED);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // Writes each field under the key parseData reads, so packing and then parsing gives back
        // the same values.
        data.put(KEY_SEND, sendPacketId);
        data.put(KEY_OPEN, openPacketId);
        data.put(KEY_RP_ID, redpackageinfo);
        data.put(KEY_DONE, isGetDone);
        data.put(KEY_CONTENT, content);
        data.put(KEY_MSG_ID, messgesId);
        data.put(KEY_SPECIFIED, specified);
        return data;
    }

    /**
     * The only public way to set the sender, opener, red packet info and done flag, since their
     * setters are private.
     */
    public static NewRedPacketOpenedAttachment obtain(String sendAccount, String openAccount, String redPacketId, boolean isGetDone, String content, String messgesId, String specified) {
        NewRedPacketOpenedAttachment attachment = new NewRedPacketOpenedAttachment();
        attachment.setSendAccount(sendAccount);
        attachment.setOpenAccount(openAccount);
        attachment.setRedPacketId(redPacketId);
        attachment.setIsGetDone(isGetDone);
        attachment.setContent(content);
        attachment.setMessgesId(messgesId);
        attachment.setSpecified(specified);
        return attachment;
    }

    public void setMessgesId(String messgesId) {
        this.messgesId = messgesId;
    }

    public String getMessgesId() {
        return messgesId;
    }
}
