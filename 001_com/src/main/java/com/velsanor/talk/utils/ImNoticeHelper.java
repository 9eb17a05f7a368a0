/*
 * Turns a JSON notice string into display text: it reads the integer "code" member, maps known
 * codes to fixed Chinese texts, formats the two friendship codes with the quoted friend name, and
 * otherwise returns the string "message" member. A process-wide instance is created lazily by
 * getInstance. parseNotice parses the same input twice, once to check that it is a JSON object and
 * once to read it.
 */
package com.velsanor.talk.utils;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ImNoticeHelper {

    private  static  ImNoticeHelper instance;
    /**
     * These values overlap ErrorMessages numerically (201, 403 to 406) with different meanings
     * here; they must stay final with constant initialisers because switch case labels require
     * compile-time constants.
     */
    final int friendAddedCode = 201;//成为好友啦
    final int friendPassedCode = 202;//通过了好友验证
    final int friendRejectedCode = 401;//对方拒收
    final int notFriendCode = 402;//你们还不是好友
    final int groupMutedCode = 403;//该群已禁言
    final int notMemberCode = 404;//不是群成员
    final int mutedCode = 405;//禁言中
    final int groupBlockedCode = 406;//该群已封禁
    final int groupDisbandedCode = 407;//群已解散
    final int messageRevokedCode = 80;//消息已被撤回

    /// 下面是要显示的默认文本
    String friendAddedText = "你已添加了%s ，现在可以开始聊天了";
    String friendPassedText = "你通过了%s的朋友验证请求，现在可以开始聊天了";
    String rejectedText = "对方已拒收";
    String notFriendText = "你们还不是好友";
    String groupMutedText = "该群已禁言";
    String notMemberText = "不是群成员";
    String mutedText = "禁言中";
    String groupBlockedText = "该群已封禁";
    String groupDisbandedText = "群已解散";
    String messageRevokedText = "消息已被撤回";

    JsonParser jsonParser = new JsonParser(); // 用于解析JSON字符串
    Context context;
    public ImNoticeHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is stored; later calls return the same instance whatever
     * context they pass.
     */
    public static ImNoticeHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ImNoticeHelper.class) {
                if (instance == null) {
                    instance = new ImNoticeHelper(context);
                }
            }
        }
        return instance;
    }



    // 解析JSON并获取文案的函数
    public String parseNotice(String jsonStr, String friendName) {
        String text = "";

        // Valid JSON that is not an object, such as an array or a number, returns the empty string
        // here; malformed text makes Gson's parse throw instead.
        if (!jsonParser.parse(jsonStr).isJsonObject()) {
            return text;
        }

        // 解析JSON字符串
        JsonObject jsonObject = jsonParser.parse(jsonStr).getAsJsonObject();
        // 获取错误码
        int code = jsonObject.get("code").getAsInt();
        // 根据错误码匹配错误信息
        switch (code) {
            case friendAddedCode:
                // Example: friendName abc yields 你已添加了"abc" ，现在可以开始聊天了; a null name becomes the
                // text null inside the quotes.
                text = String.format(friendAddedText, "\"" + friendName + "\"");
                break;
            case friendPassedCode:
                text = String.format(friendPassedText, "\"" + friendName + "\"");
                break;
            case friendRejectedCode:
                text = rejectedText;
                break;
            case notFriendCode:
                text = notFriendText;
                break;
            case groupMutedCode:
                text = groupMutedText;
                break;
            case notMemberCode:
                text = notMemberText;
                break;
            case groupBlockedCode:
                text = groupBlockedText;
                break;
            case groupDisbandedCode:
                text = groupDisbandedText;
                break;
            case mutedCode:
                text = mutedText;
                break;
            case messageRevokedCode:
                text = messageRevokedText;
                break;
            default:
                // Unknown codes fall back to the message string from the same JSON, so a notice
                // lacking that member fails here.
                text = jsonObject.get("message").getAsString();
                break;
        }


        return text;
    }

}
