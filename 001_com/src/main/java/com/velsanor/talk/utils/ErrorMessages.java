/*
 * Translates a numeric error code into a Chinese user-facing message through one switch. Listed
 * codes sit in scattered groups: general request and server states in the 200 to 500 range, group
 * codes from 801 to 810, 998 to 1000, and larger account and group codes up to 20080. Any unlisted
 * code produces a generic unknown-error text carrying the code itself, while 20066 and 20080 keep
 * the initial "operation too frequent" text.
 */
package com.velsanor.talk.utils;

public class ErrorMessages {

    public static String getErrorMessage(int errorCode) {
        // This initial text is returned only for 20066 and 20080; every other path overwrites it,
        // the default branch included.
        String errorMessage = "操作频繁，请稍后再试";

        // No branch throws, so any int, including zero or negative values, yields a non-null
        // string.
        switch(errorCode) {
            // 200, 808 and 810 return success wording rather than an error, so a returned string
            // alone does not signal failure.
            case 200:
                errorMessage = "操作成功";
                break;
            case 201:
                errorMessage = "客户端版本不对，需升级sdk";
                break;
            // The listed codes are not contiguous; for example 407 and 420 have no case and reach
            // default.
            case 301:
                errorMessage = "被封禁";
                break;
            case 302:
                errorMessage = "用户名或密码错误";
                break;
            case 315:
                errorMessage = "IP限制";
                break;
            case 403:
                errorMessage = "非法操作或没有权限";
                break;
            case 404:
                errorMessage = "对象不存在";
                break;
            case 405:
                errorMessage = "参数长度过长";
                break;
            case 406:
                errorMessage = "对象只读";
                break;
            case 408:
                errorMessage = "客户端请求超时";
                break;
            case 413:
                errorMessage = "验证失败(短信服务)";
                break;
            case 414:
                errorMessage = "参数错误";
                break;
            case 415:
                errorMessage = "客户端网络问题";
                break;
            case 416:
                errorMessage = "频率控制";
                break;
            case 417:
                errorMessage = "重复操作";
                break;
            case 418:
                errorMessage = "通道不可用(短信服务)";
                break;
            case 419:
                errorMessage = "数量超过上限";
                break;
            case 422:
                errorMessage = "账号被禁用";
                break;
            case 431:
                errorMessage = "HTTP重复请求";
                break;
            case 500:
                errorMessage = "服务器内部错误";
                break;
            case 503:
                errorMessage = "服务器繁忙";
                break;
            case 508:
                errorMessage = "无效协议";
                break;
            case 514:
                errorMessage = "服务不可用";
                break;
            case 801:
                errorMessage = "群人数达到上限";
                break;
            case 802:
                errorMessage = "没有权限";
                break;
            case 803:
                errorMessage = "群不存在";
                break;
            case 804:
                errorMessage = "用户不在群";
                break;
            case 805:
                errorMessage = "群类型不匹配";
                break;
            case 806:
                errorMessage = "创建群数量达到限制";
                break;
            case 807:
                errorMessage = "群成员状态错误";
                break;
            case 808:
                errorMessage = "申请成功";
                break;
            case 809:
                errorMessage = "已经在群内";
                break;
            case 810:
                errorMessage = "邀请成功";
                break;
            case 998:
                errorMessage = "解包错误";
                break;
            case 999:
                errorMessage = "打包错误";
                break;
            case 1000:
                errorMessage = "本地操作异常";
                break;
            case 7101:
                errorMessage = "对方已将你加入黑名单";
                break;
            case 9102:
                errorMessage = "通道失效";
                break;
            case 9103:
                errorMessage = "已经在他端对这个呼叫响应过了";
                break;
            // 10439 and 10440 are skipped in this run, so they fall to default.
            case 10431:
                errorMessage = "输入email不是邮箱";
                break;
            case 10432:
                errorMessage = "输入mobile不是手机号码";
                break;
            case 10433:
                errorMessage = "注册输入的两次密码不相同";
                break;
            case 10434:
                errorMessage = "企业不存在";
                break;
            case 10435:
                errorMessage = "登陆密码或账号不对";
                break;
            case 10436:
                errorMessage = "app不存在";
                break;
            case 10437:
                errorMessage = "email已注册";
                break;
            case 10438:
                errorMessage = "手机号已注册";
                break;
            case 10441:
                errorMessage = "app名字已经存在";
                break;
            case 11001:
                errorMessage = "通话不可达，对方离线状态";
                break;
            case 13001:
                errorMessage = "IM主连接状态异常";
                break;
            case 13002:
                errorMessage = "聊天室状态异常";
                break;
            case 13003:
                errorMessage = "账号在黑名单中,不允许进入聊天室";
                break;
            case 13004:
                errorMessage = "在禁言列表中,不允许发言";
                break;
            case 13005:
                errorMessage = "用户的聊天室昵称、头像或成员扩展字段被反垃圾";
                break;
            // The 200xx codes are sparse; any code between listed ones, such as 20050, falls to
            // default.
            case 20010:
                errorMessage = "不支持直接添加好友";
                break;
            case 20011:
                errorMessage = "验证内容过长，请修改后再试";
                break;
            case 20012:
                errorMessage = "对方不允许加好友";
                break;
            case 20040:
                errorMessage = "被邀请人包含官方客服号，请修改后再试";
                break;
            case 20041:
                errorMessage = "被邀请人包含非好友，请修改后再试";
                break;
            case 20042:
                errorMessage = "群二维码未开启，无法入群";
                break;
            case 20043:
                errorMessage = "此操作需完成实名认证";
                break;
            case 20044:
                errorMessage = "被邀请人需完成实名认证";
                break;
            case 20045:
                errorMessage = "该用户已注销或被封禁";
                break;
            case 20055:
                errorMessage = "锁定期内无法转让群主，请稍后再试";
                break;
            // Stacked labels sharing an empty body, so the value set before the switch is what
            // returns for both codes.
            case 20066:
            case 20080:
                // 保留默认的"操作频繁"提示
                break;
            case 20070:
                errorMessage = "当前群名称包含违禁词，请修改后再试";
                break;
            case 20071:
                errorMessage = "群成员信息包含敏感词，请修改后再试";
                break;
            // Example: code 12345 returns the unknown-error prefix followed by 12345, so the raw
            // value stays visible to the user.
            default:
                errorMessage = "未知错误，错误码：" + errorCode;
                break;
        }

        return errorMessage;
    }
}
