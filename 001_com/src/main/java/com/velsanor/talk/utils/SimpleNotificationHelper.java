/*
 * Turns a notification payload, a JSON string carrying a numeric code, into a line of Chinese
 * display text. For the friend-added and verification-passed codes it also fills in a nickname.
 * Callers share one instance through getInstance. describeNotification parses the payload and
 * switches on its code against the constants below. For codes it does not list, it falls back to
 * the payload's own message member.
 */
package com.velsanor.talk.utils;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class SimpleNotificationHelper {
    JsonParser jsonParser;
    Context context;
    /**
     * These codes are matched only within this class and do not follow HttpUtilCodeMsg's
     * numbering; for example, 401 here selects rejectedText.
     */
    final int addedFriendCode = 201;
    final int verifyPassedCode = 202;
    final int rejectedCode = 401;
    final int notFriendsCode = 402;
    final int groupMutedCode = 403;
    final int notGroupMemberCode = 404;
    final int mutedCode = 405;
    final int groupBannedCode = 406;
    final int groupDissolvedCode = 407;
    final int recalledCode = 80;

    /**
     * Each of the two templates has a single %s slot, which describeNotification fills with the
     * nickname wrapped in double quotes.
     */
    String addedFriendTemplate = "你已添加了%s ，现在可以开始聊天了";
    String verifyPassedTemplate = "你通过了%s的朋友验证请求，现在可以开始聊天了";
    String rejectedText = "对方已拒收";
    String notFriendsText = "你们还不是好友";
    String groupMutedText = "该群已禁言";
    String notGroupMemberText = "不是群成员";
    String mutedText = "禁言中";
    String groupBannedText = "该群已封禁";
    String groupDissolvedText = "群已解散";
    String recalledText = "消息已被撤回";

    private static SimpleNotificationHelper instance;

    public SimpleNotificationHelper(Context context) {
        jsonParser = new JsonParser();
        this.context = context;
    }

    public static SimpleNotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SimpleNotificationHelper.class) {
                if (instance == null) {
                    instance = new SimpleNotificationHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 将通知信息对应成文本
     *
     * @param notificationInfo 含 code 的通知 JSON
     * @param nickname         好友/群昵称
     * @return 通知文本，非 JSON 对象时为空串
     */
    public String describeNotification(String notificationInfo, String nickname) {
        // Stays empty when the payload parses to something other than an object, such as a JSON
        // array or a bare number.
        String ret = "";
        // Parses the payload twice, once to test its shape and once to read it. Malformed JSON
        // makes Gson's parser throw an exception rather than return a value.
        if (jsonParser.parse(notificationInfo).isJsonObject()) {
            JsonObject jsonObject = jsonParser.parse(notificationInfo).getAsJsonObject();
            // The payload must carry a code member. Gson's getAsInt reads it whether it is stored
            // as a JSON number or as a numeric string such as "201".
            int code = jsonObject.get("code").getAsInt();
            switch (code) {
                case addedFriendCode:
                    // For nickname Amy with code 201, the result is the template with "Amy",
                    // quotes included, in place of %s. A null nickname becomes the text null
                    // inside the quotes.
                    ret = String.format(addedFriendTemplate, "\"" + nickname + "\"");
                    break;
                case verifyPassedCode:
                    ret = String.format(verifyPassedTemplate, "\"" + nickname + "\"");
                    break;
                case rejectedCode:
                    ret = rejectedText;
                    break;
                case notFriendsCode:
                    ret = notFriendsText;
                    break;
                case groupMutedCode:
                    ret = groupMutedText;
                    break;
                case notGroupMemberCode:
                    ret = notGroupMemberText;
                    break;
                case mutedCode:
                    ret = mutedText;
                    break;
                case groupBannedCode:
                    ret = groupBannedText;
                    break;
                case groupDissolvedCode:
                    ret = groupDissolvedText;
                    break;
                case recalledCode:
                    ret = recalledText;
                    break;
                default:
                    // Unknown codes show the server-supplied message text, so in that case the
                    // payload must also include a message member.
                    ret = jsonObject.get("message").getAsString();
            }
        }
        return ret;
    }
}
