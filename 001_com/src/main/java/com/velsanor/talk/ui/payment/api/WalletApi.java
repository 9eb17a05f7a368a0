/*
 * Sends the app's wallet, pay-password, bank-card, red-packet and third-party binding requests,
 * all as static calls. Each call reads the login session from AppPreferences and UserCache, checks
 * its inputs and joins the fields into one key=value&key=value text. RequestEncryptor encrypts
 * that text, which is then added after "?" to a fixed URL (or, in two calls, passed as the request
 * body) and sent through NimHttpClient. The reply goes through AccountApi.decodeResponse and
 * fastjson, often then Gson into a bean, and the shared DialogMaker progress dialog is closed
 * before the AccountApi.ResultCallback is told the outcome. Calls that move money hash the pay
 * password with the stored salt and sign the fields twice through SignUtils: once without that
 * hash and once with it.
 */
package com.velsanor.talk.ui.payment.api;
import android.text.TextUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.common.util.Logger;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.Md5Util;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.redpacket.bean.RedPacketMessageBean;
import com.velsanor.talk.ui.wallet.bean.SxyAndWalletBalanceResponse;
import com.velsanor.talk.ui.wallet.model.SendRedpacketResponse;
import com.google.gson.Gson;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import com.velsanor.talk.ui.request.AccountApi.ResultCallback;
import com.velsanor.talk.ui.wallet.bean.BalanceLockStateResponse;
import com.velsanor.talk.ui.wallet.bean.WalletBalanceResponse;
import com.velsanor.talk.ui.wallet.model.UserBankInfoBean;
import com.velsanor.talk.ui.wallet.bean.PayPwdVerifyBean;
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleApi;
import android.content.Context;
import com.velsanor.talk.ui.wallet.bean.ServiceTimeBean;
import com.velsanor.talk.ui.wallet.model.BankPayResponse;
import com.velsanor.talk.ui.wallet.model.SMSVerifyResponse;
import com.velsanor.talk.ui.wallet.model.WalletDetailsResponse;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import device.sdk.info.core.DeviceInfoManager;
import device.sdk.info.core.model.DeviceInfo;
import com.velsanor.talk.bean.BankCardBean;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.wallet.bean.WxTokenBean;
import com.velsanor.talk.ui.wallet.bean.WxUserMsgBean;
import com.velsanor.talk.ui.redpacket.bean.RedPacketResultBean;
import com.velsanor.talk.ui.wallet.bean.SendedRedpacketDetailsResponse;
import device.hardware.cpu.core.CpuUtil;
import device.hardware.cpu.core.model.CpuInfo;
import com.velsanor.talk.ui.wallet.bean.BillDetailsResponse;
import com.velsanor.talk.ui.wallet.bean.FilterOptionsBean;
import com.velsanor.talk.ui.wallet.model.WalletConfigResponse;
import com.velsanor.talk.ui.wallet.bean.AliAuthBean;
import com.velsanor.talk.ui.wallet.bean.AliUserMsgBean;
import com.velsanor.talk.ui.wallet.bean.BankCardDetailsBean;
import com.velsanor.talk.ui.wallet.model.StateResponse;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import com.velsanor.talk.ui.wallet.bean.BankCardInfoBean;

/**
 * Holds no per-call state. Every static method reads the session again from AppPreferences and
 * UserCache when it is called, so a login change applies to the next request without any reset
 * here. Only emptyValue and blankValue at the end need an instance.
 */
public class WalletApi {

    /**
     * Used only by the bindBankCard overload that takes the holder's id number and mobile; the
     * other overload posts to ApiUrls.BIND_BANK_CARD_URL. Each path constant here is
     * ApiUrls.BASE_URL plus a fixed suffix, built once when the class loads.
     */
    public static final String BANK_AUTH_URL = ApiUrls.BASE_URL + "pay/bankauth";//银行卡认证

    /**
     * Target of the five-argument unbindBankCard, which takes a card number. The two-argument
     * overload, which takes a bankcardid, posts to ApiUrls.UNBIND_BANK_CARD_URL instead.
     */
    public static final String NO_BANK_AUTH_URL = ApiUrls.BASE_URL + "pay/nobankauth";

    /**
     * Each red-packet operation has a plain and a "_sharding" endpoint. Callers choose between
     * them only through the isSharding flag.
     */
    public static final String NORMAL_REC_URL = ApiUrls.BASE_URL + "redpackage/normalrec";

    /**
     * receiveRedPacket picks this path when isSharding is true; NORMAL_REC_URL is the false
     * branch.
     */
    public static final String normalRecShardingUrl = ApiUrls.BASE_URL + "redpackage/normalrec_sharding";

    /**
     * queryRedPacketMessage sends here when isSharding is false and to the _SHARDING path below
     * when it is true. The encrypted body is the same for both.
     */
    public static final String CHECK_NORMAL_STATUS_URL = ApiUrls.BASE_URL + "redpackage/checknormalstatus";

    public static final String CHECK_NORMAL_STATUS_SHARDING_URL = ApiUrls.BASE_URL + "redpackage/checknormalstatus_sharding";

    /**
     * Target of the setPayPassword overload whose first argument is a phone number. The overload
     * that also takes msgid uses FORGET_PAY_PWD_URL.
     */
    public static final String CREATE_PAY_PWD_URL = ApiUrls.BASE_URL + "user/createPayPwd";

    /**
     * Target of changePayPassword, which sends both the old and the new hashed password.
     */
    public static final String MODIFY_PAY_PWD_URL = ApiUrls.BASE_URL + "user/modifyPayPwd";


    /**
     * Target of the six-argument setPayPassword, the one that also sends msgid.
     */
    public static final String FORGET_PAY_PWD_URL = ApiUrls.BASE_URL + "user/forgetPayPwd";

    /**
     * checkGroupRedPacketStatus uses this path when isSharding is false.
     */
    public static final String CHECK_GROUP_RED_STATUS_URL = ApiUrls.BASE_URL + "redpackage/checkgroupRedstatus";

    /**
     * checkGroupRedPacketStatus uses this path when isSharding is true.
     */
    public static final String CHECK_GROUP_RED_STATUS_SHARDING_URL = ApiUrls.BASE_URL + "redpackage/checkgroupRedstatus_sharding";

    /**
     * receiveGroupRedPacket uses this path when isSharding is false; groupRecShardingUrl is picked
     * when it is true.
     */
    public static final String GROUP_REC_URL = ApiUrls.BASE_URL + "redpackage/grouprec";

    public static final String groupRecShardingUrl = ApiUrls.BASE_URL + "redpackage/grouprec_sharding";

    /**
     * checkDirectionalRedPacketStatus sends here when isSharding is false and to the _SHARDING
     * path below otherwise.
     */
    public static final String CHECK_DIRECTIONAL_GROUP_RED_STATUS_URL = ApiUrls.BASE_URL + "redpackage/checkDirectionalgroupRedstatus";

    public static final String CHECK_DIRECTIONAL_GROUP_RED_STATUS_SHARDING_URL = ApiUrls.BASE_URL + "redpackage/checkDirectionalgroupRedstatus_sharding";

    /**
     * receiveDirectionalRedPacket uses this path when isSharding is false.
     */
    public static final String DIRECTIONAL_REC_URL = ApiUrls.BASE_URL + "redpackage/directionalrec";

    /**
     * receiveDirectionalRedPacket uses this path when isSharding is true.
     */
    public static final String DIRECTIONAL_REC_SHARDING_URL = ApiUrls.BASE_URL + "redpackage/directionalrec_sharding";

    /**
     * getGroupRedPacketInfo sends here when its sharding flag is false and to the _SHARDING path
     * below when it is true.
     */
    public static final String SEE_GROUP_RED_PACKAGE_GET_INFO_URL = ApiUrls.BASE_URL + "redpackage/seeGroupRedPackageGetInfo";


    public static final String SEE_GROUP_RED_PACKAGE_GET_INFO_SHARDING_URL = ApiUrls.BASE_URL + "redpackage/seeGroupRedPackageGetInfo_sharding";

    /**
     * Target of bindWexAccount, which sends the openid and a doubly encoded nickname.
     */
    public static final String WEX_BINDING_URL = ApiUrls.BASE_URL + "withdraw/wexbinding";

    public static final String GET_ALI_AUTHORIZE_SIGN_URL = ApiUrls.BASE_URL + "withdraw/getaliAuthorizeSign";
    /**
     * getAliAuthorizeSign posts to this path, the one ending in "New".
     */
    public static final String ALI_AUTH_SIGN_URL = ApiUrls.BASE_URL + "withdraw/getaliAuthorizeSignNew";

    public static final String ALI_BINDING_URL = ApiUrls.BASE_URL + "withdraw/alibinding";

    /**
     * bindAliAccount posts to this "New" binding path, sending the caller's auth_code.
     */
    public static final String ALI_BINDING_NEW_URL = ApiUrls.BASE_URL + "withdraw/alibindingNew";

    /**
     * 绑定银行卡
     *
     * @param cx_userId     cx_userId
     * @param cardHolder    持卡人姓名
     * @param idcard        身份证号
     * @param mobile        持卡人手机号
     * @param cardNo        账号
     * @param cx_username   cx_username
     * @param cx_usertoken  cx_usertoken
     * @param resultCallback 回调
     */
    public static void bindBankCard(String cx_userId, String cardNo, String cardHolder, String idcard, String mobile, String cx_username, String cx_usertoken, final AccountApi.ResultCallback<Void> resultCallback) {
        // This overload checks none of its arguments and relies on the caller for every value. The
        // app version is the only value read locally.
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        StringBuilder builder = new StringBuilder();
        // URLEncoder.encode throws NullPointerException on null. A null argument therefore ends
        // the call with an exception before any request is sent, and the callback is never reached
        // and the dialog never closed.
        builder.append("cxuserid").append("=").append(URLEncoder.encode(cx_userId));
        builder.append("&").append("cardno").append("=").append(URLEncoder.encode(cardNo));
        builder.append("&").append("holdername").append("=").append(URLEncoder.encode(cardHolder));
        builder.append("&").append("holderidno").append("=").append(URLEncoder.encode(idcard));
        builder.append("&").append("holdermobile").append("=").append(URLEncoder.encode(mobile));
        // cx_username, current_version and cx_usertoken follow the card fields. The order of the
        // pairs is part of the plain text that RequestEncryptor receives.
        builder.append("&").append("cx_username").append("=").append(URLEncoder.encode(cx_username));
        builder.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        builder.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The encrypted string is the whole query, so no readable key=value pair appears in the
        // URL.
        String url = BANK_AUTH_URL + "?" + body;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int statusCode, Throwable exception) {
                // Dismissed before anything else in the handler, so the dialog closes on success,
                // on a server error and when parsing throws.
                DialogMaker.dismissProgressDialog();
                try {
                    // statusCode and exception are not read. Whether the call worked is judged
                    // only from the reply text after decodeResponse has turned it into parseable
                    // JSON.
                    String decodedResponse = AccountApi.decodeResponse(response);
                    // If the decoded text is empty, parseObject gives null and getString then
                    // throws, so an empty reply ends in the catch below with "-1".
                    JSONObject jsonObject = JSON.parseObject(decodedResponse);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // Success passes null to the callback because this call returns no data. A
                    // success toast is also shown from here, so callers need not show their own.
                    if (AccountApi.isSuccessCode(code)) {
                        resultCallback.onSuccess(null);
                        Logger.debug("绑定成功");
                        ToastUtils.showSuccess("绑定成功");
                    } else {
                        // The server's code and msg go both to the callback and into an error
                        // toast.
                        resultCallback.onFailed(code, msg);
                        Logger.debug("绑定失败：" + code + "," + msg);
                        ToastUtils.showError("绑定失败：" + code + "," + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any decode, parse or callback exception ends here as "-1" with a generic
                    // message. That includes an exception thrown inside the caller's onSuccess,
                    // which is then followed by onFailed.
                    resultCallback.onFailed("-1", "数据异常！");
                }
            }
        });


    }


    /**
     * 发送红包
     *
     * @param password      支付密码
     * @param to_accid      to_accid
     * @param amount        红包总额
     * @param resultCallback 回调
     */
    @Deprecated
    public static void sendRedPacket(String password, String to_accid, String amount, final AccountApi.ResultCallback<SendRedpacketResponse> resultCallback) {
        // An empty password is rejected first, before any stored value is read. The dialog is
        // closed and "-1" reported.
        if (TextUtils.isEmpty(password)) {
            DialogMaker.dismissProgressDialog();
            if (null != resultCallback)
                resultCallback.onFailed("-1", "密码不能为空");
            return;
        }

        // paypwd stays "" unless a salt is stored, so with no salt the check below rejects the
        // call as a parameter error instead of sending an unsalted value. With password "123456"
        // and salt "ab" the value is md5String("123456ab").
        String paypwd = "";
        String salt = AppPreferences.getSalt();
        if (!TextUtils.isEmpty(salt)) {
            paypwd = Md5Util.md5String(password + salt);
        }

        // id and token come from AppPreferences, while the sender's account comes from UserCache
        // and is sent as cx_username.
        String id = AppPreferences.getId();
        String accid = UserCache.getAccount();
        String token = AppPreferences.getToken();
        // variate is the millisecond time followed by randomDigits(6), which has seven digits. For
        // example, 1712345678901 and 1000000 give "17123456789011000000", and every call makes a
        // new one.
        String variate = "" + System.currentTimeMillis() + randomDigits(6);
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        // Every value must be non-empty. variate and current_version are filled locally, so in
        // practice this catches a missing session, an empty recipient or amount, or the empty
        // paypwd left by a missing salt.
        if (TextUtils.isEmpty(paypwd)
                || TextUtils.isEmpty(id)
                || TextUtils.isEmpty(accid)
                || TextUtils.isEmpty(token)
                || TextUtils.isEmpty(variate)
                || TextUtils.isEmpty(to_accid)
                || TextUtils.isEmpty(amount)
                || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (null != resultCallback)
                resultCallback.onFailed("-1", "参数错误");
            return;
        }

        // map holds only the fields the signatures cover: id, variate, accid and money. The
        // session fields cx_username, cx_usertoken and current_version are sent but never put into
        // map.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("variate", variate);
        // The recipient to_accid is signed and sent under the key "accid"; the sender goes out as
        // cx_username.
        map.put("accid", to_accid);
        map.put("money", amount);
        StringBuilder builder = new StringBuilder();

        builder.append("id").append("=").append(URLEncoder.encode(id));
        builder.append("&").append("cx_username").append("=").append(URLEncoder.encode(accid));
        builder.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(token));
        builder.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        builder.append("&").append("variate").append("=").append(URLEncoder.encode(variate));
        builder.append("&").append("accid").append("=").append(URLEncoder.encode(to_accid));
        builder.append("&").append("money").append("=").append(URLEncoder.encode("" + amount));
        // sign is computed while map still lacks paypwd. It must be appended before the put below,
        // or both signatures would include the password hash.
        builder.append("&").append("sign").append("=").append(SignUtils.sign(map));
        builder.append("&");
        // The hash enters map only now, so sign2 covers it and sign does not. The hash is never
        // sent as a field of its own and reaches the request only through sign2.
        map.put("paypwd", paypwd);
        builder.append("sign2").append("=").append(SignUtils.sign(map));

        String body = null;
        try {
            body = RequestEncryptor.encrypt(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("bodyString:" + body);
        // This deprecated one-to-one send posts to ApiUrls.SEND_RED_PACKET_URL, the same URL the
        // newer sendRedPacket picks when isGroup is false.
        String url = ApiUrls.SEND_RED_PACKET_URL + "?" + body;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodedResponse = AccountApi.decodeResponse(response);
                    // The reply is parsed by fastjson, turned back into text and mapped by Gson
                    // into SendRedpacketResponse. A failure at any of these steps goes to the
                    // catch.
                    JSON json = JSON.parseObject(decodedResponse);
                    Gson gson = new Gson();
                    SendRedpacketResponse sendRedpacketResponse = gson.fromJson(json.toString(), SendRedpacketResponse.class);
                    String code2 = sendRedpacketResponse.getCode();
                    String msg = sendRedpacketResponse.getMsg();
                    // Success hands the whole bean, code and msg included, to onSuccess; otherwise
                    // the bean's code and msg go to onFailed.
                    if (AccountApi.isSuccessCode(code2)) {
                        resultCallback.onSuccess(sendRedpacketResponse);
                    } else {
                        resultCallback.onFailed(code2, msg);
                    }
                } catch (Exception e) {
                    // Reply-handling failures use "1000" here, so they can be told apart from the
                    // "-1" of the input checks.
                    resultCallback.onFailed("1000", "本地操作异常");
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 接收红包
     *
     * @param isSharding    是否是分库的红包
     * @param packageId     红包id
     * @param accid         accid
     * @param redpackageinfo redpackageinfo
     * @param cx_username   cx_username
     * @param cx_usertoken  cx_usertoken
     * @param resultCallback 回调
     */
    public static void receiveRedPacket(final boolean isSharding, String packageId, String accid, String redpackageinfo, String cx_username, String cx_usertoken, final AccountApi.ResultCallback<RedPacketMessageBean> resultCallback) {
        // Only the app version is read locally. The packet id, account, packet info and session
        // values all come from the caller.
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        // All six values must be non-empty. A gap closes the dialog and reports "-1" without
        // sending anything.
        if (TextUtils.isEmpty(packageId)
                || TextUtils.isEmpty(accid)
                || TextUtils.isEmpty(redpackageinfo)
                || TextUtils.isEmpty(cx_username)
                || TextUtils.isEmpty(cx_usertoken)
                || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (null != resultCallback)
                resultCallback.onFailed("-1", "参数错误");
            return;
        }

        StringBuilder builder = new StringBuilder();
        // packageId goes out as "id". The caller's accid and redpackageinfo follow, then the
        // version and the session pair.
        builder.append("id").append("=").append(URLEncoder.encode(packageId));
        builder.append("&").append("accid").append("=").append(URLEncoder.encode(accid));
        builder.append("&").append("redpackageinfo").append("=").append(URLEncoder.encode(redpackageinfo));
        builder.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        builder.append("&").append("cx_username").append("=").append(URLEncoder.encode(cx_username));
        builder.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isSharding only picks the path: normalRecShardingUrl when true, NORMAL_REC_URL when
        // false. The encrypted body is the same.
        String url = (isSharding ? normalRecShardingUrl : NORMAL_REC_URL) + "?" + body;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodedResponse = AccountApi.decodeResponse(response);
                    JSON json = JSON.parseObject(decodedResponse);
                    Gson gson = new Gson();
                    // The whole reply, code and msg included, is mapped into RedPacketMessageBean
                    // before the code is looked at. A reply that does not map reports "-1" even
                    // when its code is a failure code.
                    RedPacketMessageBean redPacketMessageBean = gson.fromJson(json.toString(), RedPacketMessageBean.class);
                    String code2 = redPacketMessageBean.getCode();
                    String msg = redPacketMessageBean.getMsg();
                    // AccountApi.isSuccessCode decides. The bean itself goes to onSuccess, so
                    // callers read the packet data from it.
                    if (AccountApi.isSuccessCode(code2)) {
                        resultCallback.onSuccess(redPacketMessageBean);
                        Logger.debug("接收成功");
                    } else {
                        resultCallback.onFailed(code2, msg);
                        Logger.debug("接受失败：" + code2 + "," + msg);
                    }
                } catch (Exception e) {
                    resultCallback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 发送定向红包
     *
     * @param isGroupRedPacket 是否是群红包
     * @param password       支付密码
     * @param toAccid        对方的accid
     * @param tid            tid
     * @param amount         红包总额
     * @param text           红包留言
     * @param resultCallback  回调
     */
    public static void sendDirectRedPacket(final boolean isGroupRedPacket, String password, String tid,
                                           String toAccid,
                                           String amount,
                                           String text,
                                           final AccountApi.ResultCallback<SendRedpacketResponse> resultCallback) {
        // An empty password stops the call before the hash is taken or any stored value is read.
        if (TextUtils.isEmpty(password)) {
            DialogMaker.dismissProgressDialog();
            if (null != resultCallback)
                resultCallback.onFailed("-1", "密码不能为空");
            return;
        }

        // The password is hashed with the stored salt appended, as md5String("123456" + salt)
        // would be for "123456". Unlike the deprecated sendRedPacket, there is no separate branch
        // for a missing salt.
        String paypwd = Md5Util.md5String(password + AppPreferences.getSalt());

        String id = AppPreferences.getId();
        String accid = UserCache.getAccount();
        String token = AppPreferences.getToken();
        // A new variate on each call (timestamp, then seven random digits) keeps two sends with
        // the same amount from carrying the same plain text.
        String variate = "" + System.currentTimeMillis() + randomDigits(6);
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        // text, the note, is required here, and tid is required too. toAccid is not in this list.
        if (
                TextUtils.isEmpty(id)
                        || TextUtils.isEmpty(accid)
                        || TextUtils.isEmpty(token)

                        || TextUtils.isEmpty(tid)

                        || TextUtils.isEmpty(paypwd)
                        || TextUtils.isEmpty(amount)
                        || TextUtils.isEmpty(tid)
                        || TextUtils.isEmpty(variate)
                        || TextUtils.isEmpty(current_version)
                        || TextUtils.isEmpty(text)) {
            DialogMaker.dismissProgressDialog();
            if (null != resultCallback)
                resultCallback.onFailed("-1", "参数错误");
            return;
        }

        // map gets id, money, toaccid, tid, variate and note. These are also in the body, while
        // the session fields are sent unsigned.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("money", amount);
        map.put("toaccid", "" + toAccid);
        map.put("tid", tid);
        map.put("variate", variate);
        map.put("note", text);
        StringBuilder builder = new StringBuilder();
        builder.append("id").append("=").append(URLEncoder.encode(id));
        builder.append("&").append("money").append("=").append(URLEncoder.encode("" + amount));
        builder.append("&").append("note").append("=").append(URLEncoder.encode(text));
        // toaccid is appended as given, without URLEncoder, unlike the pairs around it.
        builder.append("&").append("toaccid").append("=").append(toAccid);
        builder.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        builder.append("&").append("variate").append("=").append(URLEncoder.encode(variate));
        builder.append("&").append("cx_username").append("=").append(URLEncoder.encode(accid));
        builder.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(token));
        builder.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        // sign is built before paypwd is put into map, and sign2 after it, so only sign2 depends
        // on the password.
        builder.append("&").append("sign").append("=").append(SignUtils.sign(map));
        builder.append("&");
        map.put("paypwd", paypwd);
        builder.append("sign2").append("=").append(SignUtils.sign(map));

        String body = null;
        try {
            body = RequestEncryptor.encrypt(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("bodyString:" + body);
        // isGroupRedPacket true picks ApiUrls.SEND_GROUP_RED_PACKET_URL and false picks
        // ApiUrls.SEND_DIRECT_RED_PACKET_URL. The body is the same for both.
        String url = (isGroupRedPacket ? ApiUrls.SEND_GROUP_RED_PACKET_URL : ApiUrls.SEND_DIRECT_RED_PACKET_URL) + "?" + body;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodedResponse = AccountApi.decodeResponse(response);
                    JSON json = JSON.parseObject(decodedResponse);
                    Gson gson = new Gson();
                    SendRedpacketResponse sendRedpacketResponse = gson.fromJson(json.toString(), SendRedpacketResponse.class);
                    String code2 = sendRedpacketResponse.getCode();
                    // On success the bean is returned whole; a failure passes the bean's own code
                    // and msg.
                    if (AccountApi.isSuccessCode(code2)) {
                        resultCallback.onSuccess(sendRedpacketResponse);
                    } else {
                        resultCallback.onFailed(sendRedpacketResponse.getCode(), sendRedpacketResponse.getMsg());
                    }
                } catch (Exception e) {
                    // Reply-handling failures report an empty code and message here, not "-1" or
                    // "1000", so the caller has no server reason to show in that case.
                    resultCallback.onFailed("", "");
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 获取余额
     *
     * @param resultCallback 回调
     */
    public static void getWalletBalance(final AccountApi.ResultCallback<SxyAndWalletBalanceResponse> resultCallback) {
        // accid and cx_username both read AppPreferences.getAccount(), so the same account goes
        // out under both keys.
        String id = AppPreferences.getId();
        String accid = AppPreferences.getAccount();
        String cx_username = AppPreferences.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        // All five values must be non-empty. The app version counts here, so if it cannot be read
        // no request is made.
        if (TextUtils.isEmpty(id)
                || TextUtils.isEmpty(accid)
                || TextUtils.isEmpty(cx_username)
                || TextUtils.isEmpty(cx_usertoken)
                || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (null != resultCallback)
                resultCallback.onFailed("-1", "参数错误");
            return;
        }

        StringBuilder builder = new StringBuilder();

        builder.append("id").append("=").append(URLEncoder.encode(id));
        builder.append("&").append("accid").append("=").append(URLEncoder.encode(accid));
        builder.append("&").append("cx_username").append("=").append(URLEncoder.encode(cx_username));
        builder.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        builder.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));

        String body = null;
        try {
            body = RequestEncryptor.encrypt(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same endpoint as getWalletBalance2. The two differ only in the bean the reply is mapped
        // into, which is SxyAndWalletBalanceResponse here.
        String url = ApiUrls.WALLET_BALANCE_URL + "?" + body;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodedResponse = AccountApi.decodeResponse(response);
                    JSON json = JSON.parseObject(decodedResponse);
                    Gson gson = new Gson();
                    // The reply is mapped before the code check, so an unmappable reply reports
                    // "-1" whatever its code.
                    SxyAndWalletBalanceResponse bean = gson.fromJson(json.toString(), SxyAndWalletBalanceResponse.class);
                    String code2 = bean.getCode();
                    String msg = bean.getMsg();
                    if (AccountApi.isSuccessCode(code2)) {
                        resultCallback.onSuccess(bean);
                        Logger.debug("接收成功");
                    } else {
                        resultCallback.onFailed(code2, msg);
                        Logger.debug("接受失败：" + code2 + "," + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallback.onFailed("-1", "数据异常！");
                }
            }
        });
    }


    // Requests to the wallet backend: bank-card info, wallet balance, balance lock state,
    // a status query, bank-card unbinding, pay-password creation and gesture-code checks.


    /**
     * 获取用户银行卡信息
     */
    public static void getUserBankInfo(final ResultCallback<UserBankInfoBean> callback) {
        // The account comes from UserCache, and the user id and token from AppPreferences. The app
        // version comes from TalkApi, and all four must be non-empty.
        String userid = AppPreferences.getId();
        final String account = UserCache.getAccount();
        String token = AppPreferences.getToken();
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token) || TextUtils.isEmpty(userid) || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder builder = new StringBuilder();
        // The cached account fills both accid and cx_username; the stored user id is sent last, as
        // cxuserid.
        builder.append("accid")
            .append("=")
            .append(URLEncoder.encode(account))
            .append("&")
            .append("current_version")
            .append("=")
            .append(URLEncoder.encode(version))
            .append("&")
            .append("cx_username")
            .append("=")
            .append(URLEncoder.encode(account))
            .append("&")
            .append("cx_usertoken")
            .append("=")
            .append(URLEncoder.encode(token))
            .append("&")
            .append("cxuserid").append("=").append(URLEncoder.encode(userid));
        String requestBody = null;
        try {
            requestBody = RequestEncryptor.encrypt(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = ApiUrls.USER_BANK_INFO_URL + "?" + requestBody;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decrypt = AccountApi.decodeResponse(response);
                    JSONObject object = JSON.parseObject(decrypt);
                    // An empty decoded reply parses to null and is reported as "400" instead of
                    // throwing.
                    if (object == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    // Gson runs only after a success code and inside its own try. A mapping error
                    // therefore still yields "400" from here rather than from the outer catch.
                    if (AccountApi.isSuccessCode(object.getString("code"))) {
                        try {
                            Gson gson = new Gson();
                            UserBankInfoBean userBankInfoBean = gson.fromJson(object.toString(), UserBankInfoBean.class);
                            if (callback != null) {
                                callback.onSuccess(userBankInfoBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailed("400", "数据异常");
                            }
                        }
                    } else {
                        if (callback != null) {
                            // A non-success reply passes the server's code and msg through
                            // unchanged.
                            callback.onFailed(object.getString("code"), object.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }
            }
        });
    }

    /**
     * 获取用户钱包余额
     */
    public static void getWalletBalance2(final ResultCallback<WalletBalanceResponse> callback) {
        // Reads the same five values as getWalletBalance and sends the same fields in the same
        // order. Only the result bean type differs.
        String userid = AppPreferences.getId();
        String accid = AppPreferences.getAccount();
        String cx_username = AppPreferences.getAccount();
        String token = AppPreferences.getToken();
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(token) || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("id")
            .append("=")
            .append(URLEncoder.encode(userid))
            .append("&")
            .append("accid")
            .append("=")
            .append(URLEncoder.encode(accid))
            .append("&")
            .append("cx_username")
            .append("=")
            .append(URLEncoder.encode(cx_username))
            .append("&")
            .append("current_version")
            .append("=")
            .append(URLEncoder.encode(version))
            .append("&")
            .append("cx_usertoken")
            .append("=")
            .append(URLEncoder.encode(token));
        String requestBody = null;
        try {
            requestBody = RequestEncryptor.encrypt(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = ApiUrls.WALLET_BALANCE_URL + "?" + requestBody;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decrypt = AccountApi.decodeResponse(response);
                    JSON jo = JSON.parseObject(decrypt);
                    Gson gson = new Gson();
                    // Mapping into WalletBalanceResponse comes before the code check, so an
                    // unmappable reply reports "-1" even for a failure code.
                    WalletBalanceResponse bean = gson.fromJson(jo.toString(), WalletBalanceResponse.class);
                    String code_resp = bean.getCode();
                    String msg = bean.getMsg();
                    if (AccountApi.isSuccessCode(code_resp)) {
                        callback.onSuccess(bean);
                        Logger.log("接收成功");
                    } else {
                        callback.onFailed(code_resp, msg);
                        Logger.log("接受失败：" + code_resp + "," + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * 获取账户余额锁定状态
     */
    public static void getBalanceLockState(final ResultCallback<BalanceLockStateResponse> callback) {
        // Only three session values are used; no app version is read or sent.
        String userid = AppPreferences.getId();
        final String account = UserCache.getAccount();
        String token = AppPreferences.getToken();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token) || TextUtils.isEmpty(userid)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder builder = new StringBuilder();
        // The field order is cx_username, cx_usertoken, cxuserid; isPayPwdSet uses the same
        // layout.
        builder.append("cx_username")
            .append("=")
            .append(URLEncoder.encode(account))
            .append("&")
            .append("cx_usertoken")
            .append("=")
            .append(URLEncoder.encode(token))
            .append("&")
            .append("cxuserid").append("=").append(URLEncoder.encode(userid));
        String requestBody = null;
        try {
            requestBody = RequestEncryptor.encrypt(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = ApiUrls.BALANCE_LOCK_STATE_URL + "?" + requestBody;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decrypt = AccountApi.decodeResponse(response);
                    JSONObject object = JSON.parseObject(decrypt);
                    if (object == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    // Gson mapping is tried only after a success code and in its own try, so a
                    // malformed success reply gives "400".
                    if (AccountApi.isSuccessCode(object.getString("code"))) {
                        try {
                            Gson gson = new Gson();
                            BalanceLockStateResponse balanceLockStateResponse = gson.fromJson(object.toString(), BalanceLockStateResponse.class);
                            if (callback != null) {
                                callback.onSuccess(balanceLockStateResponse);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailed("400", "数据异常");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(object.getString("code"), object.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }
            }
        });
    }

    /**
     * 查询状态，resultData 为 "1" 时回调 true
     */
    public static void isPayPwdSet(final ResultCallback<Boolean> callback) {
        // Reads and checks the same session values as getBalanceLockState; only the URL and the
        // result type differ.
        String userid = AppPreferences.getId();
        final String account = UserCache.getAccount();
        String token = AppPreferences.getToken();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token) || TextUtils.isEmpty(userid)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("cx_username")
            .append("=")
            .append(URLEncoder.encode(account))
            .append("&")
            .append("cx_usertoken")
            .append("=")
            .append(URLEncoder.encode(token))
            .append("&")
            .append("cxuserid").append("=").append(URLEncoder.encode(userid));
        String requestBody = null;
        try {
            requestBody = RequestEncryptor.encrypt(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = ApiUrls.PAY_PWD_STATUS_URL + "?" + requestBody;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decrypt = AccountApi.decodeResponse(response);
                    JSONObject object = JSON.parseObject(decrypt);
                    if (object == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    if (AccountApi.isSuccessCode(object.getString("code"))) {
                        if (callback != null) {
                            // Only the exact string "1" gives true. "0", any other value or a
                            // missing resultData all give false, so a missing field reads as not
                            // set.
                            callback.onSuccess(TextUtils.equals("1", object.getString("resultData")));
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(object.getString("code"), object.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }
            }
        });
    }

    /**
     * 解绑银行卡
     */
    public static void unbindBankCard(String cxuserid, String cardno, String usercode, String token, final ResultCallback<Void> callback) {
        // Every identity value comes from the caller and none is checked for emptiness.
        // URLEncoder.encode throws on a null value, which ends the call with an exception before
        // any request or callback.
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        StringBuilder builder = new StringBuilder();
        // usercode is sent under cx_username and token under cx_usertoken; cxuserid and cardno
        // come first.
        builder.append("cxuserid")
            .append("=")
            .append(URLEncoder.encode(cxuserid))
            .append("&")
            .append("cardno")
            .append("=")
            .append(URLEncoder.encode(cardno))
            .append("&")
            .append("current_version")
            .append("=")
            .append(URLEncoder.encode(version))
            .append("&")
            .append("cx_username")
            .append("=")
            .append(URLEncoder.encode(usercode))
            .append("&")
            .append("cx_usertoken")
            .append("=")
            .append(URLEncoder.encode(token));
        String requestBody = null;
        try {
            requestBody = RequestEncryptor.encrypt(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts to the local NO_BANK_AUTH_URL, not the ApiUrls path that the two-argument overload
        // uses.
        final String url = NO_BANK_AUTH_URL + "?" + requestBody;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decrypt = AccountApi.decodeResponse(response);
                    JSONObject resp = JSON.parseObject(decrypt);
                    String codeStr = resp.getString("code");
                    String msgStr = resp.getString("msg");
                    if (AccountApi.isSuccessCode(codeStr)) {
                        callback.onSuccess(null);
                        Logger.log("解绑成功");
                        // Both outcomes also show a toast from here, in addition to reaching the
                        // callback.
                        ToastUtils.show("解绑成功");
                    } else {
                        callback.onFailed(codeStr, msgStr);
                        Logger.log("解绑失败：" + codeStr + "," + msgStr);
                        ToastUtils.showMessage("解绑失败：" + codeStr + "," + msgStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * 设置支付密码
     */
    public static void setPayPassword(String phone, String password, String cx_username, String cx_usertoken, final ResultCallback<Void> callback) {

        // An empty password is rejected before the hash or any stored value is read.
        if (TextUtils.isEmpty(password)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "密码不能为空");
            }
            return;
        }
        StringBuilder builder = new StringBuilder();
        // The hash is computed before the emptiness checks. Password "abc" with salt "s1" gives
        // md5String("abcs1").
        String md5Pwd = Md5Util.md5String(password + AppPreferences.getSalt());
        String cx_userid = AppPreferences.getId();
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // The phone, the session values, the stored user id, the app version and the hash must all
        // be non-empty.
        if (TextUtils.isEmpty(phone)
            || TextUtils.isEmpty(cx_username)
            || TextUtils.isEmpty(cx_usertoken)
            || TextUtils.isEmpty(md5Pwd)
            || TextUtils.isEmpty(cx_userid)
            || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        // The signed fields are accid (the phone argument), id and paypwd. Unlike the red-packet
        // sends, the hash is both signed and sent as its own field.
        Map<String, String> params = new HashMap<>();
        params.put("accid", phone);
        params.put("id", cx_userid);
        params.put("paypwd", md5Pwd);

        // "accid" carries the phone argument here, not the cached account, and sign is URL-encoded
        // before it is appended.
        builder.append("accid")
            .append("=")
            .append(URLEncoder.encode(phone))
            .append("&")
            .append("id")
            .append("=")
            .append(URLEncoder.encode(cx_userid))
            .append("&")
            .append("paypwd")
            .append("=")
            .append(URLEncoder.encode(md5Pwd))
            .append("&")
            .append("sign")
            .append("=")
            .append(URLEncoder.encode(SignUtils.sign(params)))
            .append("&")
            .append("current_version")
            .append("=")
            .append(URLEncoder.encode(version))
            .append("&")
            .append("cx_username")
            .append("=")
            .append(URLEncoder.encode(cx_username))
            .append("&")
            .append("cx_usertoken")
            .append("=")
            .append(URLEncoder.encode(cx_usertoken));
        String requestBody = null;
        try {
            requestBody = RequestEncryptor.encrypt(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Creating a password goes to the local CREATE_PAY_PWD_URL.
        final String url = CREATE_PAY_PWD_URL + "?" + requestBody;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decrypt = AccountApi.decodeResponse(response);
                    JSONObject resp = JSON.parseObject(decrypt);
                    String codeStr = resp.getString("code");
                    String msgStr = resp.getString("msg");
                    // Success and failure both show a toast from here, so the user sees the result
                    // even if the callback ignores it.
                    if (AccountApi.isSuccessCode(codeStr)) {
                        callback.onSuccess(null);
                        Logger.log("设置支付密码成功");
                        ToastUtils.showMessage("支付密码设置成功");
                    } else {
                        callback.onFailed(codeStr, msgStr);
                        Logger.log("设置支付密码失败：" + codeStr + "," + msgStr);
                        ToastUtils.showMessage("支付密码设置失败：" + codeStr + "," + msgStr);
                    }

                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 手势密码验证
     */
    public static void checkGestureCode(String gestureCode, final ResultCallback<Void> callback) {
        String userid = AppPreferences.getId();
        final String account = UserCache.getAccount();
        String token = AppPreferences.getToken();
        // The gesture code is required along with the three session values, so an empty code never
        // leaves the device.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(userid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(gestureCode)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder builder = new StringBuilder();
        // gesture_code is the last of four fields, and no app version is sent.
        builder.append("cx_username")
            .append("=")
            .append(URLEncoder.encode(account))
            .append("&")
            .append("cx_usertoken")
            .append("=")
            .append(URLEncoder.encode(token))
            .append("&")
            .append("cxuserid").append("=").append(URLEncoder.encode(userid))
            .append("&")
            .append("gesture_code").append("=").append(URLEncoder.encode(gestureCode));
        String requestBody = null;
        try {
            requestBody = RequestEncryptor.encrypt(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = ApiUrls.CHECK_GESTURE_CODE_URL + "?" + requestBody;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decrypt = AccountApi.decodeResponse(response);
                    JSONObject object = JSON.parseObject(decrypt);
                    if (object == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    // Because of the try around onSuccess, an exception thrown inside the caller's
                    // onSuccess is caught and turned into onFailed with "400".
                    if (AccountApi.isSuccessCode(object.getString("code"))) {
                        try {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailed("400", "数据异常");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(object.getString("code"), object.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }
            }
        });
    }


    /**
     * 银行卡支付
     */
    public static void payWithBankCard(final String password, final String money, final String bankCardNo, final ResultCallback<Void> callback) {
        if (TextUtils.isEmpty(password)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "密码不能为空");
            }
            return;
        }
        // The password is hashed with the stored salt appended before any check. A null or empty
        // salt is not tested on its own here.
        String pwd = Md5Util.md5String(password + AppPreferences.getSalt());
        // accid here holds the stored user id and is sent as "id"; the cached account is sent as
        // cx_username.
        String accid = AppPreferences.getId();
        String cx_username = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String variate = "" + System.currentTimeMillis() + randomDigits(6);
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // The positive check wraps the whole request. The final else handles any empty value by
        // closing the dialog and reporting "-1".
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(accid)
                && !TextUtils.isEmpty(cx_username)
                && !TextUtils.isEmpty(cx_usertoken)
                && !TextUtils.isEmpty(variate)
                && !TextUtils.isEmpty(money)
                && !TextUtils.isEmpty(bankCardNo)
                && !TextUtils.isEmpty(version)) {
            // param holds id, variate, bankcardno and money for sign. paypwd is put in only after
            // sign has been appended, so that it counts toward sign2 alone.
            Map<String, String> param = new HashMap<>();
            param.put("id", accid);
            param.put("variate", variate);
            param.put("bankcardno", bankCardNo);
            param.put("money", "" + money);
            StringBuilder builder = new StringBuilder();
            builder.append("id").append("=").append(URLEncoder.encode(accid)).append("&");
            builder.append("money").append("=").append(URLEncoder.encode(money)).append("&");
            builder.append("bankcardno").append("=").append(URLEncoder.encode(bankCardNo)).append("&");
            builder.append("variate").append("=").append(URLEncoder.encode(variate)).append("&");
            builder.append("sign").append("=").append(URLEncoder.encode(SignUtils.sign(param))).append("&");
            builder.append("current_version").append("=").append(URLEncoder.encode(version)).append("&");
            builder.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
            // The cx_usertoken pair ends with "&", so sign2 follows directly and closes the text.
            builder.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken)).append("&");
            param.put("paypwd", pwd);
            builder.append("sign2").append("=").append(SignUtils.sign(param));
            String bodyString = null;
            try {
                bodyString = RequestEncryptor.encrypt(builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent to ApiUrls.BANK_CARD_PAY_URL with the encrypted text as the whole query.
            String url = ApiUrls.BANK_CARD_PAY_URL + "?" + bodyString;
            Logger.debug("url:" + url);
            NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String response, int code, Throwable exception) {
                    DialogMaker.dismissProgressDialog();
                    try {
                        JSONObject resp = JSON.parseObject(AccountApi.decodeResponse(response));
                        if (resp == null) {
                            if (callback != null) {
                                callback.onFailed("400", "数据异常");
                            }
                            return;
                        }
                        // Success passes null, because this call reads no data from a successful
                        // reply.
                        if (AccountApi.isSuccessCode(resp.getString("code"))) {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(resp.getString("code"), resp.getString("msg"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailed("400", "数据异常");
                    }
                }

            });
        } else {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
        }
    }

    // 发群红包
    @Deprecated
    public static void sendRedPacket(final String payPassword, String tid, String amount, int count, final ResultCallback<SendRedpacketResponse> callback) {
        if (TextUtils.isEmpty(payPassword)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "密码不能为空");
            }
            return;
        }

        // A missing salt leaves encryptPayPassword empty, and the check below turns that into a
        // parameter error.
        String salt = AppPreferences.getSalt();
        String encryptPayPassword = "";
        if (!TextUtils.isEmpty(salt)) {
            encryptPayPassword = Md5Util.md5String(payPassword + salt);
        }
        String accid = AppPreferences.getId();
        String cx_username = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String variate = "" + System.currentTimeMillis() + randomDigits(6);
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        if (!TextUtils.isEmpty(accid) && !TextUtils.isEmpty(cx_username)
                && !TextUtils.isEmpty(cx_usertoken)
                && !TextUtils.isEmpty(variate)
                && !TextUtils.isEmpty(encryptPayPassword)
                && !TextUtils.isEmpty(tid)
                && !TextUtils.isEmpty(amount)
                && !TextUtils.isEmpty(version)) {
            Map<String, String> param = new HashMap<>();
            param.put("id", accid);
            param.put("variate", variate);
            param.put("tid", tid);
            param.put("money", amount);
            // count is an int and enters the signed map as text, so 5 becomes "5"; the body
            // carries the same text under num.
            param.put("num", "" + count);
            StringBuilder parameters = new StringBuilder();
            // The body order is id, the session fields, variate, tid, money, num, then sign and
            // sign2. The session fields are not signed.
            parameters.append("id").append("=").append(URLEncoder.encode(accid)).append("&");
            parameters.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
            parameters.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken)).append("&");
            parameters.append("current_version").append("=").append(URLEncoder.encode(version)).append("&");
            parameters.append("variate").append("=").append(URLEncoder.encode(variate)).append("&");
            parameters.append("tid").append("=").append(URLEncoder.encode(tid)).append("&");
            parameters.append("money").append("=").append(URLEncoder.encode("" + amount)).append("&");
            parameters.append("num").append("=").append(URLEncoder.encode("" + count)).append("&");
            parameters.append("sign").append("=").append(SignUtils.sign(param)).append("&");
            // paypwd is added only after sign has been appended, so only sign2 covers the hash.
            param.put("paypwd", encryptPayPassword);
            parameters.append("sign2").append("=").append(SignUtils.sign(param));

            String bodyString = null;
            try {
                bodyString = RequestEncryptor.encrypt(parameters.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug("bodyString:" + bodyString);
            // Group sends from this deprecated overload post to ApiUrls.SEND_TEAM_RED_PACKET_URL.
            String url = ApiUrls.SEND_TEAM_RED_PACKET_URL + "?" + bodyString;
            NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String response, int code, Throwable exception) {
                    DialogMaker.dismissProgressDialog();
                    try {
                        JSON resp = JSON.parseObject(AccountApi.decodeResponse(response));
                        SendRedpacketResponse sendRedpacketResponse = new Gson().fromJson(resp.toString(), SendRedpacketResponse.class);
                        if (AccountApi.isSuccessCode(sendRedpacketResponse.getCode())) {
                            callback.onSuccess(sendRedpacketResponse);
                        } else {
                            callback.onFailed(sendRedpacketResponse.getCode(), sendRedpacketResponse.getMsg());
                        }
                    } catch (Exception e) {
                        // "1000" marks a reply-handling failure, apart from the "-1" of the input
                        // checks.
                        callback.onFailed("1000", "本地操作异常");
                        e.printStackTrace();
                    }
                }

            });
        } else {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
        }
    }

    /**
     * Sends a packet to one user. normal true posts to ApiUrls.SEND_USER_NORMAL_RED_PACKET_URL and
     * false to ApiUrls.SEND_USER_RED_PACKET_URL, with the same signed body.
     */
    public static void sendRedPacketToUser(boolean normal, final String payPassword, String accid, String amount, String msg, final ResultCallback<SendRedpacketResponse> callback) {
        if (TextUtils.isEmpty(payPassword)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "密码不能为空");
            }
            return;
        }
        // As in the other senders, a missing salt leaves the hash empty, and the call fails as a
        // parameter error.
        String salt = AppPreferences.getSalt();
        String encryptPayPassword = "";
        if (!TextUtils.isEmpty(salt)) {
            encryptPayPassword = Md5Util.md5String(payPassword + salt);
        }
        String id = AppPreferences.getId();
        String cx_username = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String variate = "" + System.currentTimeMillis() + randomDigits(6);
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // msg, the note, is not among the required values; an empty note is sent as "note=" and
        // signed as "".
        if (!TextUtils.isEmpty(encryptPayPassword)
                && !TextUtils.isEmpty(id)
                && !TextUtils.isEmpty(cx_username)
                && !TextUtils.isEmpty(cx_usertoken)
                && !TextUtils.isEmpty(variate)
                && !TextUtils.isEmpty(accid)
                && !TextUtils.isEmpty(amount)
                && !TextUtils.isEmpty(version)) {
            Map<String, String> param = new HashMap<>();
            param.put("id", id);
            param.put("variate", variate);
            param.put("accid", accid);
            param.put("money", amount);
            // note is one of the signed fields here, along with id, variate, accid and money.
            param.put("note", msg);
            StringBuilder parameters = new StringBuilder();
            parameters.append("id").append("=").append(URLEncoder.encode(id)).append("&");
            parameters.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
            parameters.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken)).append("&");
            parameters.append("current_version").append("=").append(URLEncoder.encode(version)).append("&");
            parameters.append("variate").append("=").append(URLEncoder.encode(variate)).append("&");
            parameters.append("accid").append("=").append(URLEncoder.encode(accid)).append("&");
            parameters.append("money").append("=").append(URLEncoder.encode("" + amount)).append("&");
            parameters.append("note").append("=").append(URLEncoder.encode(msg)).append("&");
            parameters.append("sign").append("=").append(SignUtils.sign(param)).append("&");
            // Putting paypwd in between the two signatures is what makes sign2 differ from sign.
            param.put("paypwd", encryptPayPassword);
            parameters.append("sign2").append("=").append(SignUtils.sign(param));

            String bodyString = null;
            try {
                bodyString = RequestEncryptor.encrypt(parameters.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug("bodyString:" + bodyString);
            String url = (normal ? ApiUrls.SEND_USER_NORMAL_RED_PACKET_URL : ApiUrls.SEND_USER_RED_PACKET_URL) + "?" + bodyString;
            NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String response, int code, Throwable exception) {
                    DialogMaker.dismissProgressDialog();
                    try {
                        JSON resp = JSON.parseObject(AccountApi.decodeResponse(response));
                        SendRedpacketResponse sendRedpacketResponse = new Gson().fromJson(resp.toString(), SendRedpacketResponse.class);
                        if (AccountApi.isSuccessCode(sendRedpacketResponse.getCode())) {
                            callback.onSuccess(sendRedpacketResponse);
                        } else {
                            callback.onFailed(sendRedpacketResponse.getCode(), sendRedpacketResponse.getMsg());
                        }
                    } catch (Exception e) {
                        // "1000" marks a reply-handling failure for this send.
                        callback.onFailed("1000", "本地操作异常");
                        e.printStackTrace();
                    }
                }

            });
        } else {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
        }
    }

    /**
     * Checks a pay password with the server. payChannel is sent as "accid", and the hash goes out
     * both as the paypwd field and inside sign.
     */
    public static void verifyPayPassword(String payChannel, String payPassword, String cxUsername, String cxUserToken, final ResultCallback<Void> callback) {
        if (TextUtils.isEmpty(payPassword)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "密码不能为空");
            }
            return;
        }

        StringBuilder body = new StringBuilder();
        // The hash is taken before the checks, as md5String("123456" + salt) would be for
        // "123456".
        String password = Md5Util.md5String(payPassword + AppPreferences.getSalt());
        String accid = AppPreferences.getId();
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (!TextUtils.isEmpty(payChannel)
                && !TextUtils.isEmpty(cxUsername)
                && !TextUtils.isEmpty(cxUserToken)
                && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(accid)
                && !TextUtils.isEmpty(version)) {
            // There is only one signature here, because accid, id and paypwd are all in param
            // before sign is computed.
            Map<String, String> param = new HashMap<>();
            param.put("accid", payChannel);
            param.put("id", accid);
            param.put("paypwd", password);
            body.append("accid").append("=").append(URLEncoder.encode(payChannel)).append("&");
            body.append("id").append("=").append(URLEncoder.encode(accid)).append("&");
            body.append("paypwd").append("=").append(URLEncoder.encode(password)).append("&");
            body.append("sign").append("=").append(URLEncoder.encode(SignUtils.sign(param))).append("&");
            body.append("current_version").append("=").append(URLEncoder.encode(version)).append("&");
            body.append("cx_username").append("=").append(URLEncoder.encode(cxUsername)).append("&");
            body.append("cx_usertoken").append("=").append(URLEncoder.encode(cxUserToken));

            String bodyString = null;
            try {
                bodyString = RequestEncryptor.encrypt(body.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = ApiUrls.VERIFY_PAY_PWD_URL + "?" + bodyString;
            Logger.debug("url:" + url);
            NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String response, int code, Throwable exception) {
                    DialogMaker.dismissProgressDialog();
                    try {
                        JSON resp = JSON.parseObject(AccountApi.decodeResponse(response));
                        PayPwdVerifyBean verifyBean = new Gson().fromJson(resp.toString(), PayPwdVerifyBean.class);
                        if (AccountApi.isSuccessCode(verifyBean.getCode())) {
                            callback.onSuccess(null);
                            Logger.debug("支付密码正确");
                        } else {
                            // When the server returns resultData, the message given to onFailed is
                            // replaced by the remaining try count as text. For example,
                            // getRemainTimes() of 2 gives onFailed(code, "2"); without resultData
                            // the server's msg is passed on.
                            if (verifyBean.getResultData() != null) {
                                int count = verifyBean.getResultData().getRemainTimes();
                                callback.onFailed(verifyBean.getCode(), "" + count);
                            } else {
                                callback.onFailed(verifyBean.getCode(), verifyBean.getMsg());
                            }
                            Logger.debug("支付密码错误：" + verifyBean.getCode() + "," + verifyBean.getMsg());
                        }
                    } catch (Exception e) {
                        // Parse and mapping failures report "-1" with a generic message.
                        callback.onFailed("-1", "数据异常！");
                        e.printStackTrace();
                    }
                }

            });
        } else {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
        }
    }

    /**
     * Resets the pay password with msgid and posts to FORGET_PAY_PWD_URL. Unlike the phone
     * overload, the stored salt is itself a required value, so a missing salt fails before any
     * hashing.
     */
    public static void setPayPassword(String payChannel, String msgid, String payPassword, String cxUsername, String cxUserToken, final ResultCallback<Void> callback) {
        String salt = AppPreferences.getSalt();
        String id = AppPreferences.getId();
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (!TextUtils.isEmpty(payChannel)
                && !TextUtils.isEmpty(msgid)
                && !TextUtils.isEmpty(payPassword)
                && !TextUtils.isEmpty(cxUsername)
                && !TextUtils.isEmpty(cxUserToken)
                && !TextUtils.isEmpty(salt)
                && !TextUtils.isEmpty(id)
                && !TextUtils.isEmpty(version)) {
            // The hash is taken only once every input is known to be non-empty.
            String pwd = Md5Util.md5String(payPassword + salt);
            // A hash that comes back empty gets its own "-1" message, separate from the parameter
            // error.
            if (TextUtils.isEmpty(pwd)) {
                DialogMaker.dismissProgressDialog();
                if (callback != null) {
                    callback.onFailed("-1", "密码错误");
                }
                return;
            }
            StringBuilder param_str = new StringBuilder();
            // The signed map holds accid (payChannel), id, msgid and paypwd, and all four are also
            // sent as fields.
            Map<String, String> param = new HashMap<>();
            param.put("accid", payChannel);
            param.put("id", id);
            param.put("msgid", msgid);
            param.put("paypwd", pwd);
            param_str.append("accid").append("=").append(URLEncoder.encode(payChannel)).append("&");
            param_str.append("id").append("=").append(URLEncoder.encode(id)).append("&");
            param_str.append("msgid").append("=").append(URLEncoder.encode("" + msgid)).append("&");
            param_str.append("paypwd").append("=").append(URLEncoder.encode(pwd)).append("&");
            param_str.append("sign").append("=").append(URLEncoder.encode(SignUtils.sign(param))).append("&");
            param_str.append("current_version").append("=").append(URLEncoder.encode(version)).append("&");
            param_str.append("cx_username").append("=").append(URLEncoder.encode(cxUsername)).append("&");
            param_str.append("cx_usertoken").append("=").append(URLEncoder.encode(cxUserToken));

            String bodyString = null;
            try {
                bodyString = RequestEncryptor.encrypt(param_str.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = FORGET_PAY_PWD_URL + "?" + bodyString;
            Logger.debug("url:" + url);
            NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String response, int code, Throwable exception) {
                    DialogMaker.dismissProgressDialog();
                    try {
                        JSONObject resp = JSON.parseObject(AccountApi.decodeResponse(response));
                        String response_code = resp.getString("code");
                        String response_msg = resp.getString("msg");
                        // Success and failure both show a toast from here as well as calling back.
                        if (AccountApi.isSuccessCode(response_code)) {
                            callback.onSuccess(null);
                            Logger.debug("支付密码设置正确");
                            ToastUtils.show("支付密码设置成功");
                        } else {
                            callback.onFailed(response_code, response_msg);
                            Logger.debug("支付密码设置错误：" + response_code + "," + response_msg);
                            ToastUtils.show("支付密码设置失败：" + response_code + "," + response_msg);
                        }
                    } catch (Exception e) {
                        callback.onFailed("-1", "数据异常！");
                        e.printStackTrace();
                    }
                }

            });
        } else {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
        }
    }


    /**
     * Holds the same path as normalRecShardingUrl; receiveRedPacket reads that one.
     */
    public static final String NORMAL_REC_SHARDING_URL = ApiUrls.BASE_URL + "redpackage/normalrec_sharding";

    /**
     * Unbinds a card by bankcardid, takes all identity from the stored session and posts to
     * ApiUrls.UNBIND_BANK_CARD_URL.
     */
    public static void unbindBankCard(String bankcardid, final AccountApi.ResultCallback<Void> callback) {
        String cxuserid = AppPreferences.getId();
        String cx_username= UserCache.getAccount();
        String cx_usertoken= AppPreferences.getToken();
        String current_version= TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken)  || TextUtils.isEmpty(cxuserid)
                || TextUtils.isEmpty(bankcardid) ||TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "\u53c2\u6570\u9519\u8bef");
            return;
        }
        StringBuilder body = new StringBuilder();
        // The cached account fills both accid and cx_username; cxuserid and bankcardid follow.
        body.append("accid").append("=").append(URLEncoder.encode(cx_username));
        body.append("&").append("cx_username").append("=").append(URLEncoder.encode(cx_username));
        body.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        body.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        body.append("&").append("cxuserid").append("=").append(URLEncoder.encode(cxuserid));
        body.append("&").append("bankcardid").append("=").append(URLEncoder.encode(bankcardid));
        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.UNBIND_BANK_CARD_URL + "?" + bodyString;
        Logger.debug("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {

                    JSONObject object = JSON.parseObject(AccountApi.decodeResponse(response));
                    // A null parse goes to the else branch and reports "400"; a non-success code
                    // passes the server's values through.
                    if (object != null) {
                        String code_res = object.getString("code");
                        String msg = object.getString("msg");
                        if (!AccountApi.isSuccessCode(code_res)) {
                            if (callback != null) callback.onFailed(code_res, msg);
                        } else {
                            try {
                                // The try around onSuccess turns an exception from the caller's
                                // handler into onFailed with "400".
                                if (callback!=null) callback.onSuccess(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) callback.onFailed("400", "\u6570\u636e\u5f02\u5e38");
                            }
                        }
                    } else {
                        if (callback != null) callback.onFailed("400", "\u6570\u636e\u5f02\u5e38");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "\u6570\u636e\u5f02\u5e38");
                }
            }
        });

    }

    /**
     * The current red-packet send for one-to-one or group chat. isGroup false posts to
     * ApiUrls.SEND_RED_PACKET_URL and true to ApiUrls.GROUP_URL; num and note are sent either way.
     */
    public static void sendRedPacket(boolean isGroup, String paypwd, String tid, String money, int num, String note, final AccountApi.ResultCallback<SendRedpacketResponse> callback){
        if(TextUtils.isEmpty(paypwd)){
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // The paypwd parameter is overwritten with its salted hash, or with "" when no salt is
        // stored, and the next check rejects "".
        String salt = AppPreferences.getSalt();
        if(!TextUtils.isEmpty(salt))
            paypwd =  Md5Util.md5String(paypwd + salt);
        else
            paypwd = "";
        String id = AppPreferences.getId();
        String cx_username = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String variate = "" + System.currentTimeMillis() + randomDigits(6);
        String current_version= TalkApi.getAppVersion(BaseApplication.getAppContext());
        // tid and note are required here even for a one-to-one packet.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken) || TextUtils.isEmpty(variate) || TextUtils.isEmpty(paypwd)||TextUtils.isEmpty(tid)||TextUtils.isEmpty(money)||TextUtils.isEmpty(current_version)||TextUtils.isEmpty(note)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "\u53c2\u6570\u9519\u8bef");
            return;
        }

        // The signed fields are id, variate, tid, money, num and note. The session fields are sent
        // unsigned.
        Map<String,String> map= new HashMap<>();
        map.put("id",id);
        map.put("variate", variate);
        map.put("tid", tid);
        map.put("money", money);
        // num is an int turned into text, so 3 becomes "3" in both the map and the body.
        map.put("num", num + "");
        map.put("note", note);


        StringBuilder body = new StringBuilder();
        body.append("id").append("=").append(URLEncoder.encode(id));
        body.append("&").append("cx_username").append("=").append(URLEncoder.encode(cx_username));
        body.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        body.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));

        body.append("&").append("variate").append("=").append(URLEncoder.encode(variate));
        body.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        body.append("&").append("money").append("=").append(URLEncoder.encode(money + ""));
        body.append("&").append("num").append("=").append(URLEncoder.encode(num + ""));
        body.append("&").append("note").append("=").append(URLEncoder.encode(note));

        body.append("&").append("sign").append("=").append(SignUtils.sign(map));
        body.append("&");
        // sign2 additionally covers the hashed pay password
        map.put("paypwd",paypwd);
        body.append("sign2").append("=").append(SignUtils.sign(map));
        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("bodyString:" + bodyString);
        // The URL is picked first, and the encrypted query is appended afterwards.
        String url = !isGroup?ApiUrls.SEND_RED_PACKET_URL:ApiUrls.GROUP_URL;
        url += "?" + bodyString;

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json=JSON.parseObject(AccountApi.decodeResponse(response));
                    Gson gson= new Gson();
                    SendRedpacketResponse data=gson.fromJson(json.toString(),SendRedpacketResponse.class);
                    if(AccountApi.isSuccessCode(data.getCode())){
                        callback.onSuccess(data);
                    }else{
                        callback.onFailed(data.getCode(),data.getMsg());

                    }
                } catch (Exception e) {
                    // "1000" marks a reply-handling failure for this send.
                    callback.onFailed("1000","\u672c\u5730\u64cd\u4f5c\u5f02\u5e38");
                    e.printStackTrace();

                }

            }
        });
    }

    /**
     * Moves money of a given type to ApiUrls.E_CENTER_URL, signed with sign and sign2 like the
     * red-packet sends. Success carries no data.
     */
    public static void transferRedPacket(String paypwd, String money ,String type, final AccountApi.ResultCallback<Void> callback){
        if(TextUtils.isEmpty(paypwd)){
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        // This method has no empty-salt branch; the password is hashed with whatever getSalt
        // returns appended.
        paypwd =  Md5Util.md5String(paypwd + AppPreferences.getSalt());
        String id = AppPreferences.getId();
        String cx_username = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String variate = "" + System.currentTimeMillis() + randomDigits(6);
        String current_version= TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(paypwd)||TextUtils.isEmpty(id) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken)||TextUtils.isEmpty(variate)||TextUtils.isEmpty(money)||TextUtils.isEmpty(type)||TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "\u53c2\u6570\u9519\u8bef");
            return;
        }
        // The signed fields are id, variate, type and money.
        Map<String,String> map=new HashMap<>();
        map.put("id", id);
        map.put("variate", variate);
        map.put("type", type);
        map.put("money", money+"");


        StringBuilder body = new StringBuilder();
        body.append("id").append("=").append(URLEncoder.encode(id));
        body.append("&").append("money").append("=").append(URLEncoder.encode(money));
        body.append("&").append("type").append("=").append(URLEncoder.encode(type));
        body.append("&").append("variate").append("=").append(URLEncoder.encode(variate));
        // Here sign comes before the session fields and is URL-encoded; sign2 is appended after
        // the cx_usertoken pair and a trailing "&".
        body.append("&").append("sign").append("=").append(URLEncoder.encode(SignUtils.sign(map)));
        body.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        body.append("&").append("cx_username").append("=").append(URLEncoder.encode(cx_username));
        body.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        body.append("&");
        map.put("paypwd",paypwd);
        body.append("sign2").append("=").append(SignUtils.sign(map));
        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.E_CENTER_URL;
        url += "?" + bodyString;
        Logger.debug("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = JSON.parseObject(AccountApi.decodeResponse(response));
                    // A null parse goes to the else branch and reports "400".
                    if (object != null) {
                        String code_res = object.getString("code");
                        String msg = object.getString("msg");
                        if (!AccountApi.isSuccessCode(code_res)) {

                            if (callback != null) callback.onFailed(code_res, msg);
                        } else {
                            if (callback!=null) callback.onSuccess(null);
                        }
                    } else {
                        if (callback != null) callback.onFailed("400", "\u6570\u636e\u5f02\u5e38");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "\u6570\u636e\u5f02\u5e38");
                }
            }
        });
    }


    /**
     * A deprecated transfer to toaccid within entityid, posted to ApiUrls.E_TECHNOLOGY_YUAN_URL.
     * entityid is signed and sent under "tid".
     */
    @Deprecated
    public static void transferToAccount( String paypwd,String entityid,String toaccid, String money ,  final AccountApi.ResultCallback<SendRedpacketResponse> callback){
        if(TextUtils.isEmpty(paypwd)){
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        paypwd =  Md5Util.md5String(paypwd + AppPreferences.getSalt());
        String id = AppPreferences.getId();
        String cx_username = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String variate = "" + System.currentTimeMillis() + randomDigits(6);
        String current_version= TalkApi.getAppVersion(BaseApplication.getAppContext());
        // entityid, money and the session values are required; toaccid is not in this list.
        if (TextUtils.isEmpty(paypwd)||TextUtils.isEmpty(id) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken)||TextUtils.isEmpty(entityid)||TextUtils.isEmpty(money)||TextUtils.isEmpty(entityid)||TextUtils.isEmpty(variate)||TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "\u53c2\u6570\u9519\u8bef");
            return;
        }

        // The signed fields are id, money, toaccid, tid and variate, and the hash is added
        // afterwards for sign2.
        Map<String,String> map=new HashMap<>();
        map.put("id", id);
        map.put("money", money);
        map.put("toaccid", toaccid + "");
        map.put("tid", entityid);
        map.put("variate", variate);


        StringBuilder body = new StringBuilder();
        body.append("id").append("=").append(URLEncoder.encode(id));
        body.append("&").append("money").append("=").append(URLEncoder.encode(money + ""));
        // toaccid is appended as given, without URLEncoder, as in sendDirectRedPacket.
        body.append("&").append("toaccid").append("=").append(toaccid);
        body.append("&").append("tid").append("=").append(URLEncoder.encode(entityid));
        body.append("&").append("variate").append("=").append(URLEncoder.encode(variate));
        body.append("&").append("cx_username").append("=").append(URLEncoder.encode(cx_username));
        body.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        body.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        body.append("&").append("sign").append("=").append(SignUtils.sign(map));
        body.append("&");
        map.put("paypwd",paypwd);
        body.append("sign2").append("=").append(SignUtils.sign(map));
        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("bodyString:" + bodyString);
        String url = ApiUrls.E_TECHNOLOGY_YUAN_URL;
        url += "?" + bodyString;

        NimHttpClient.getInstance().execute(url,new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json=JSON.parseObject(AccountApi.decodeResponse(response));
                    Gson gson= new Gson();
                    SendRedpacketResponse data=gson.fromJson(json.toString(),SendRedpacketResponse.class);
                    if(AccountApi.isSuccessCode(data.getCode())){
                        callback.onSuccess(data);
                    }else {
                        callback.onFailed(data.getCode(), data.getMsg());
                    }
                } catch (Exception e) {
                    // Reply failures report an empty code and message.
                    callback.onFailed("","");
                    e.printStackTrace();
                }

            }
        });
    }

  /**
   * Asks the server for a pay token for payorderNo. onSuccess receives resultData.token, or ""
   * when resultData is absent.
   */
  public static void getPayToken(String payorderNo,String payWay, final AccountApi.ResultCallback<String> callback){

        String id = AppPreferences.getId();
        String variate = "" + System.currentTimeMillis() + randomDigits(6);

        // Only the stored id, variate and the order number are checked; payWay is optional.
        if ( TextUtils.isEmpty(id)  || TextUtils.isEmpty(variate)
                ||TextUtils.isEmpty(payorderNo) ) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "\u53c2\u6570\u9519\u8bef");
            return;
        }

        // The builder starts from FriendCircleApi.instance.buildBaseParams(). Each pair here
        // begins with "&" so that it joins onto what that builder already holds.
        StringBuilder body = FriendCircleApi.instance.buildBaseParams();
        body.append("&").append("id").append("=").append(URLEncoder.encode(id));
        body.append("&").append("variate").append("=").append(URLEncoder.encode(variate));
        body.append("&").append("payorder_no").append("=").append(URLEncoder.encode(payorderNo));
        // payWay is sent under the key order_body only when non-empty; otherwise the key is left
        // out.
        if(!TextUtils.isEmpty(payWay)) {
            body.append("&").append("order_body").append("=").append(URLEncoder.encode(payWay));
        }
        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.URL_GET_GET_PAY_TOKEN + "?" + bodyString;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = JSON.parseObject(AccountApi.decodeResponse(response));
                    if (object != null) {
                        String code_res = object.getString("code");
                        String msg = object.getString("msg");
                        if (!AccountApi.isSuccessCode(code_res)) {
                            if (callback != null) callback.onFailed(code_res, msg);
                        } else {
                            try {
                                JSONObject resultData = null;
                                if (callback != null) {
                                    // resultData is read as an object. When it is missing,
                                    // onSuccess gets "" instead of a failure, and a resultData
                                    // without a token field gives null.
                                    resultData = object.getJSONObject("resultData");
                                    callback.onSuccess(resultData != null ? resultData.getString("token") : "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) callback.onFailed("400", "\u6570\u636e\u5f02\u5e38");
                            }

                        }

                    } else {
                        if (callback != null) callback.onFailed("400", "\u6570\u636e\u5f02\u5e38");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Decode and parse failures report "400".
                    callback.onFailed("400", "\u6570\u636e\u5f02\u5e38");
                }
            }
        });
    }


    /**
     * 钱包相关接口
     */


    /**
     * Loads one page of wallet detail records for the logged-in user. Fails with "500" when there
     * is no network and "-1" when any stored credential or the version name is empty, closing the
     * progress dialog in both cases.
     */
    public static void getWalletDetails(final Context context, String page, final AccountApi.ResultCallback<WalletDetailsResponse> callback) {
        if (!NetworkUtil.isNetAvailable(context)) {
            if (callback != null) {
                callback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            // The progress dialog is closed on every early exit as well as in each response
            // handler, so callers can show it before calling any method here.
            DialogMaker.dismissProgressDialog();
            return;
        }

        StringBuilder myBody = new StringBuilder();
        String id = AppPreferences.getId();
        String accid = AppPreferences.getAccount();
        // cx_username is read from the same preference as accid, so both fields always carry the
        // same value.
        String cx_username = AppPreferences.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(cx_username) ||
                TextUtils.isEmpty(cx_usertoken) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        myBody.append("id").append("=").append(URLEncoder.encode(id)).append("&");
        myBody.append("accid").append("=").append(URLEncoder.encode(accid)).append("&");
        // page is sent as given, for example "1" for the first page, and is not checked above.
        myBody.append("page").append("=").append(URLEncoder.encode(page)).append("&");
        myBody.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
        myBody.append("current_version").append("=").append(URLEncoder.encode(current_version)).append("&");
        myBody.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        // Every request is built the same way: the plain key=value string is encrypted as a whole
        // and the result becomes the query string after "?", so the server never sees the
        // individual fields in clear.
        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(myBody.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If encryption throws, bodyString stays null and the request is still sent with that
        // value after "?".
        final String url = ApiUrls.WALLET_DETAILS_URL + "?" +
                bodyString;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    // The raw response is decoded first; the JSON codes and messages are only
                    // readable after that step.
                    String originData = AccountApi.decodeResponse(response);
                    JSON myJson = JSON.parseObject(originData);
                    Gson gson = new Gson();
                    // The fastjson object is turned back into text and parsed again with Gson to
                    // fill the typed response bean.
                    WalletDetailsResponse jsonResponse = gson.fromJson(myJson.toString(), WalletDetailsResponse.class);
                    String codeR = jsonResponse.getCode();
                    String msg = jsonResponse.getMsg();
                    // Only codes accepted by AccountApi.isSuccess count as success; any other code
                    // is passed to the callback with the server's message unchanged.
                    if (AccountApi.isSuccessCode(codeR)) {
                        // The whole response bean, with its records, goes to onSuccess.
                        callback.onSuccess(jsonResponse);
                        Logger.debug("接收成功");
                    } else {
                        callback.onFailed(codeR, msg);
                        Logger.debug("接受失败：" + codeR + "," + msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 接收红包
     *
     * @param context    上下文
     * @param customId   红包ID
     * @param createTime 创建时间
     * @param callback   回调接口
     */
    public static void acceptRedPacket(Context context, final String customId, String createTime, final AccountApi.ResultCallback<Void> callback) {
        // A null context is rejected before the network check, which needs it.
        if (context == null) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        if (!NetworkUtil.isNetAvailable(context)) {
            if (callback != null) {
                callback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            DialogMaker.dismissProgressDialog();
            return;
        }

        StringBuilder myBody = new StringBuilder();
        String cx = AppPreferences.getId();
        String accid = AppPreferences.getAccount();
        // The username is the accid value, so accid and cx_username are sent identical.
        String username = AppPreferences.getAccount();
        String usertoken = AppPreferences.getToken();

        // customId is required and sent as "id", while the stored user id goes out as cxuserid. No
        // app version is read or sent.
        if (TextUtils.isEmpty(cx) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(username) ||
                TextUtils.isEmpty(usertoken) || TextUtils.isEmpty(customId)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        myBody.append("cxuserid").append("=").append(URLEncoder.encode(cx)).append("&");
        myBody.append("accid").append("=").append(URLEncoder.encode(accid)).append("&");
        myBody.append("id").append("=").append(URLEncoder.encode(customId)).append("&");
        // createtime is optional; when it is null or empty the field is left out of the body
        // entirely, not sent blank.
        if (!TextUtils.isEmpty(createTime)) {
            myBody.append("createtime").append("=").append(URLEncoder.encode(createTime)).append("&");
        }
        myBody.append("cx_username").append("=").append(URLEncoder.encode(username)).append("&");
        myBody.append("cx_usertoken").append("=").append(URLEncoder.encode(usertoken));
        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(myBody.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Posted to ApiUrls.RECEIVE_RED_PACKET_URL.
        final String url = ApiUrls.RECEIVE_RED_PACKET_URL + "?" +
                bodyString;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String originData = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(originData);
                    String codeR = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(codeR)) {
                        // No bean is built. The reply is used only for code and msg, and onSuccess
                        // gets null.
                        callback.onSuccess(null);
                        Logger.debug("接收成功");
                    } else {
                        callback.onFailed(codeR, msg);
                        Logger.debug("接受失败：" + codeR + "," + msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts a bank card payment of the given amount with the given card number. All of user id,
     * cached account, token, amount, card number and version name must be non-empty.
     */
    public static            void payByBankCard(final Context context, String thousand, String id, final AccountApi.ResultCallback<BankPayResponse> callback) {
        // thousand is sent as "money" and id as "bankcardno", and both must be non-empty.
        if (!NetworkUtil.isNetAvailable(context)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            return;
        }

        StringBuilder myBody = new StringBuilder();
        String cx = AppPreferences.getId();
        String accid = UserCache.getAccount();
        String usertoken = AppPreferences.getToken();
        // The order number is the millisecond timestamp followed by six more characters from
        // randomDigits(6), so a value such as 1700000000000 plus six digits gives a 19-character
        // string; it is never empty, so the isEmpty check on it below cannot fail.
        String variate = "" + System.currentTimeMillis() + randomDigits(6);// 生成订单号
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(cx) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(usertoken)
                || TextUtils.isEmpty(variate) || TextUtils.isEmpty(thousand) 
                || TextUtils.isEmpty(id) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        myBody.append("cxuserid").append("=").append(URLEncoder.encode(cx)).append("&");
        // The account and token are appended without URL encoding here, unlike the other fields,
        // so they go into the body exactly as stored.
        myBody.append("cx_username").append("=").append(accid).append("&");
        myBody.append("cx_usertoken").append("=").append(usertoken).append("&");
        myBody.append("current_version").append("=").append(URLEncoder.encode(current_version)).append("&");
        myBody.append("money").append("=").append(URLEncoder.encode(thousand)).append("&");
        myBody.append("bankcardno").append("=").append(URLEncoder.encode(id)).append("&");
        myBody.append("busitype").append("=").append(URLEncoder.encode("1")).append("&");
        myBody.append("phonetype").append("=").append(URLEncoder.encode("1")).append("&");
        // The server receives the locally generated order number; a new one is made on every call,
        // so retrying the payment sends a different variate each time.
        myBody.append("variate").append("=").append(URLEncoder.encode(variate)).append("&");//订单号（毫秒级时间戳+6位随机数）
        // The expiry is sent as the fixed string "30"; busitype and phonetype above are also fixed
        // at "1" for every card payment.
        myBody.append("expiretime").append("=").append(URLEncoder.encode("30"));

        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(myBody.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Logger.debug("bodyString:" + bodyString);
        final String url = ApiUrls.BANK_PAY_URL
                + "?" + bodyString;

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String originData = AccountApi.decodeResponse(response);
                    JSON myJson = JSON.parseObject(originData);
                    Gson gson = new Gson();
                    Logger.debug("myJson:" + myJson);
                    // Mapped into BankPayResponse before the code check, so a mapping failure
                    // reaches the catch.
                    BankPayResponse jsonResponse = gson.fromJson(myJson.toString(), BankPayResponse.class);
                    if (AccountApi.isSuccessCode(jsonResponse.getCode())) {
                        callback.onSuccess(jsonResponse);
                    } else {
                        callback.onFailed(jsonResponse.getCode(), jsonResponse.getMsg());
                    }
                } catch (Exception e) {
                    // Reply failures report an empty code and message.
                    callback.onFailed("", "");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server for its time. Needs no Context, so there is no network check before the
     * request; the account, token and version name must be non-empty.
     */
    public static void getServiceTime(final AccountApi.ResultCallback<ServiceTimeBean> callback) {
        // The account comes from UserCache; no user id is read or sent.
        String accid = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        if (TextUtils.isEmpty(accid) || TextUtils.isEmpty(cx_usertoken) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder myBody = new StringBuilder();

        myBody.append("accid").append("=").append(URLEncoder.encode(accid)).append("&");
        myBody.append("current_version").append("=").append(URLEncoder.encode(current_version)).append("&");
        // The cached account is sent twice, as both accid and cx_username.
        myBody.append("cx_username").append("=").append(URLEncoder.encode(accid)).append("&");
        myBody.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(myBody.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final String url = ApiUrls.SERVICE_TIME_URL + "?" +
                bodyString;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String originData = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(originData);
                    // An empty or undecodable reply parses to null and is reported as "400"
                    // instead of throwing.
                    if (myJson == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    if (AccountApi.isSuccessCode(myJson.getString("code"))) {
                        // Bean conversion has its own catch so a malformed success reply still
                        // yields "400" rather than falling to the outer handler.
                        try {
                            Gson gson = new Gson();
                            ServiceTimeBean timeEntry = gson.fromJson(myJson.toString(), ServiceTimeBean.class);
                            if (callback != null) {
                                callback.onSuccess(timeEntry);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailed("400", "数据异常");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(myJson.getString("code"), myJson.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }
            }
        });
    }

    /**
     * 短信验证码校验
     *
     * @param variate 订单号
     * @param callback 回调接口
     */
    public static void verifySmsCode(final String variate, final AccountApi.ResultCallback<SMSVerifyResponse> callback) {
        StringBuilder myBody = new StringBuilder();
        String cx = AppPreferences.getId();
        String accid = UserCache.getAccount();
        String usertoken = AppPreferences.getToken();
        // This order number is built and checked for emptiness but is not added to the body; the
        // outorderid field carries the caller's variate instead.
        String outorderid = "" + System.currentTimeMillis() + randomDigits(6);// 生成订单号
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(cx) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(usertoken) ||
                TextUtils.isEmpty(outorderid) || TextUtils.isEmpty(variate) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        myBody.append("cxuserid").append("=").append(URLEncoder.encode(cx)).append("&");
        // As in payByBankCard, the account and token go into the body without URL encoding.
        myBody.append("cx_username").append("=").append(accid).append("&");
        myBody.append("cx_usertoken").append("=").append(usertoken).append("&");
        myBody.append("current_version").append("=").append(URLEncoder.encode(current_version)).append("&");
        // The request field is named outorderid but its value is the variate argument, the order
        // number from the earlier payment.
        myBody.append("outorderid").append("=").append(URLEncoder.encode(variate));

        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(myBody.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Logger.debug("bodyString:" + bodyString);
        // Posted to ApiUrls.SMS_VERIFY_URL.
        final String url = ApiUrls.SMS_VERIFY_URL
                + "?" + bodyString;

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String originData = AccountApi.decodeResponse(response);
                    JSON myJson = JSON.parseObject(originData);
                    Gson gson = new Gson();
                    // SMSVerifyResponse is mapped before the code check, so a parse or mapping
                    // failure ends with an empty code and message.
                    SMSVerifyResponse jsonResponse = gson.fromJson(myJson.toString(), SMSVerifyResponse.class);
                    if (AccountApi.isSuccessCode(jsonResponse.getCode())) {
                        callback.onSuccess(jsonResponse);
                    } else {
                        callback.onFailed(jsonResponse.getCode(), jsonResponse.getMsg());
                    }
                } catch (Exception e) {
                    callback.onFailed("", "");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets the red packet type for the current user. The token, account, user id, version name and
     * type must be non-empty; current_version is checked but not sent.
     */
    public static void setRedPacketType(String type, final AccountApi.ResultCallback<Void> callback) {
        StringBuilder myBody = new StringBuilder();
        // The local names are crossed over: accid holds the user id and is sent as "id", while cx
        // holds the cached account and is sent as cx_username.
        String accid = AppPreferences.getId();
        String cx = UserCache.getAccount();
        String accessToken = AppPreferences.getToken();

        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(cx) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(current_version) || TextUtils.isEmpty(type)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        // type comes first, then the session pair and "id".
        myBody.append("type").append("=").append(URLEncoder.encode(type)).append("&");
        myBody.append("cx_username").append("=").append(URLEncoder.encode(cx)).append("&");
        myBody.append("cx_usertoken").append("=").append(URLEncoder.encode(accessToken)).append("&");
        myBody.append("id").append("=").append(URLEncoder.encode(accid));
        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(myBody.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final String url = ApiUrls.RED_PACKET_TYPE_URL + "?" +
                bodyString;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String originData = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(originData);
                    // A reply that does not parse to a JSON object is treated as a data error with
                    // code "400".
                    if (myJson == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    if (AccountApi.isSuccessCode(myJson.getString("code"))) {
                        try {
                            if (callback != null) {
                                // Calling onSuccess inside this try means an exception from the
                                // caller's handler becomes onFailed with "400".
                                callback.onSuccess(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailed("400", "数据异常");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(myJson.getString("code"), myJson.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }

            }
        });
    }

    /**
     * 钱包相关接口
     */


    /**
     * 查询是否进行过免密协议
     *
     * @param callback 要执行的结果
     */
    public static void queryBankAuthState(final AccountApi.ResultCallback<Boolean> callback) {
        // The account comes from AppPreferences and the CPU id from DeviceInfoManager. A null
        // DeviceInfo counts as a parameter error, and no app version is read or sent.
        final String accid = AppPreferences.getId();
        final String cxUserName = AppPreferences.getAccount();
        String cxUserToken = AppPreferences.getToken();
        DeviceInfo baseInfo = DeviceInfoManager.getDeviceInfo();
        if (TextUtils.isEmpty(accid) || TextUtils.isEmpty(cxUserName) || TextUtils.isEmpty(cxUserToken) || baseInfo == null) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder body = new StringBuilder();
        // cpu_id comes from DeviceInfo.getCpuId() and sits between id and the session pair.
        body.append("id").append("=").append(URLEncoder.encode(accid)).append("&")
                .append("cpu_id").append("=").append(URLEncoder.encode(baseInfo.getCpuId())).append("&")
                .append("cx_username").append("=").append(URLEncoder.encode(cxUserName)).append("&")
                .append("cx_usertoken").append("=").append(URLEncoder.encode(cxUserToken));
        String info = null;
        try {
            info = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.BANK_AUTH_STATE_URL + "?" + info;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int responseCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject result = JSON.parseObject(AccountApi.decodeResponse(response));
                    // A null parse does not throw here: code and msg become "" and authState
                    // FALSE, and isSuccessCode("") then picks the branch.
                    String code = result != null ? result.getString("code") : "";
                    String msg = result != null ? result.getString("msg") : "";
                    // resultData is read as a Boolean and passed on as is.
                    Boolean authState = result != null ? result.getBoolean("resultData") : Boolean.FALSE;

                    if (AccountApi.isSuccessCode(code)) {
                        //接收成功
                        callback.onSuccess(authState);
                        Logger.debug("接收成功");
                    } else {
                        //接收失败
                        callback.onFailed(code, msg);
                        Logger.debug("接收失败：" + code + "," + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });

    }


    /**
     * 用于免密协议支付开通确认支付
     *
     * @param outOrderId     订单号
     * @param code           验证码
     * @param bShouldplay    决定请求的地址
     * @param resultCallback 结果回调
     */
    public static void confirmBankPay(String outOrderId, String code, boolean bShouldplay, final AccountApi.ResultCallback<BankPayResponse> resultCallback) {

        final String accid = AppPreferences.getId();
        final String cxUserName = UserCache.getAccount();
        String token = AppPreferences.getToken();
        String sign = System.currentTimeMillis() + "" + randomDigits(6);
        final String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // outOrderId and code are required along with the session values and the app version.
        if (TextUtils.isEmpty(cxUserName) || TextUtils.isEmpty(token)
                || TextUtils.isEmpty(accid) || TextUtils.isEmpty(sign)
                || TextUtils.isEmpty(outOrderId) || TextUtils.isEmpty(code)
                || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (resultCallback != null) {
                resultCallback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder params = new StringBuilder();
        // cx_username, cx_usertoken and verifycode are appended without URLEncoder, while
        // cxuserid, current_version and outorderid are encoded.
        params.append("cxuserid").append("=").append(URLEncoder.encode(accid)).append("&")
                .append("cx_username").append("=").append(cxUserName).append("&")
                .append("cx_usertoken").append("=").append(token).append("&")
                .append("current_version").append("=").append(URLEncoder.encode(version))
                .append("&")
                .append("outorderid").append("=").append(URLEncoder.encode(outOrderId))
                .append("&")
                .append("verifycode").append("=").append(code);
        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("bodyString:" + bodyString);
        String url;
        // bShouldplay true posts to ApiUrls.NO_BANK_PAY_URL and false to
        // ApiUrls.NO_BANK_AUTH_CONFIRM_URL; the body is the same.
        if (bShouldplay) {
            url = ApiUrls.NO_BANK_PAY_URL + "?" + bodyString;
        } else {
            url = ApiUrls.NO_BANK_AUTH_CONFIRM_URL + "?" + bodyString;
        }

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int responseCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject obj = JSON.parseObject(AccountApi.decodeResponse(response));
                    // A null parse makes getString throw, which is reported as "-1". Success
                    // passes null even though the callback type is BankPayResponse.
                    String code = obj.getString("code");
                    String msg = obj.getString("msg");
                    if (AccountApi.isSuccessCode(code)) {
                        //接受成功
                        resultCallback.onSuccess(null);
                    } else {
                        resultCallback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    resultCallback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 修改支付密码
     */
    public static void changePayPassword(final String accid, final String oldPassword, final String newPassword,
                                         final String cxUserName, final String token,
                                         final AccountApi.ResultCallback<Void> resultCallback) {
        final String saltValue = AppPreferences.getSalt();
        // The salt is checked on its own first, because both hashes below depend on it.
        if (TextUtils.isEmpty(saltValue)) {
            DialogMaker.dismissProgressDialog();
            if (resultCallback != null) {
                resultCallback.onFailed("-1", "参数错误");
            }
            return;
        }
        // Both passwords must be non-empty before hashing.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            DialogMaker.dismissProgressDialog();
            if (resultCallback != null) {
                resultCallback.onFailed("-1", "密码不可为空");
            }
            return;
        }
        final StringBuilder body = new StringBuilder();
        // Both passwords are salted with the same stored value and then hashed, so "old1" and
        // "new1" become md5String("old1" + salt) and md5String("new1" + salt).
        String oldPwdLocal = oldPassword + saltValue;
        String newPwdLocal = newPassword + saltValue;

        final String oldPwdMd5 = Md5Util.md5String(oldPwdLocal);
        final String newPwdMd5 = Md5Util.md5String(newPwdLocal);
        final String id = AppPreferences.getId();
        final String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(accid) || TextUtils.isEmpty(oldPwdMd5) ||
                TextUtils.isEmpty(newPwdMd5) || TextUtils.isEmpty(cxUserName) ||
                TextUtils.isEmpty(token) || TextUtils.isEmpty(id) || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (resultCallback != null) {
                resultCallback.onFailed("-1", "参数错误");
            }
            return;
        }

        // The signed fields are accid, id, old_paypwd and new_paypwd. The session fields are sent
        // unsigned.
        Map<String, String> params = new HashMap<>();
        params.put("accid", accid);
        params.put("id", id);
        params.put("old_paypwd", oldPwdMd5);
        params.put("new_paypwd", newPwdMd5);

        body.append("accid").append("=").append(URLEncoder.encode(accid)).append("&")
                .append("id").append("=").append(URLEncoder.encode(id)).append("&")
                .append("old_paypwd").append("=").append(URLEncoder.encode(oldPwdMd5)).append("&")
                .append("new_paypwd").append("=").append(URLEncoder.encode(newPwdMd5)).append("&")
                .append("sign").append("=").append(URLEncoder.encode(SignUtils.sign(params))).append("&")
                .append("current_version").append("=").append(URLEncoder.encode(version))
                .append("&")
                .append("cx_username").append("=").append(URLEncoder.encode(cxUserName))
                .append("&")
                .append("cx_usertoken").append("=").append(URLEncoder.encode(token));
        String info = null;
        try {
            info = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = MODIFY_PAY_PWD_URL + "?" + info;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int responseCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject obj = JSON.parseObject(AccountApi.decodeResponse(response));
                    String code = obj.getString("code");
                    String msg = obj.getString("msg");
                    // Success and failure both show a toast from here, and the failure toast joins
                    // code and msg without a separator.
                    if (AccountApi.isSuccessCode(code)) {
                        //修改完成
                        resultCallback.onSuccess(null);
                        ToastUtils.showShort("修改支付密码成功");
                        Logger.debug("修改支付密码成功");
                    } else {
                        resultCallback.onFailed(code, msg);
                        ToastUtils.showShort("修改支付密码错误：" + code + msg);
                        Logger.debug("修改支付密码错误：" + code + "," + msg);
                    }
                } catch (Exception e) {
                    resultCallback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });


    }
    /**
     * type 类型
     * old_gesture_code 旧手势密码
     * new_gesture_code 新手势密码
     * msgid 短信验证码
     */
    public static void changeGestureCode(final String type, String phone, String msgid,
                                         final String oldGestureCode, String newGestureCode,
                                         final AccountApi.ResultCallback<Void> resultCallback) {
        final String accid = AppPreferences.getId();
        final String cxUserName = UserCache.getAccount();
        final String cxUserToken = AppPreferences.getToken();

        // Only type and the new code are required with the session values. The old code, phone and
        // msgid are optional.
        if (TextUtils.isEmpty(cxUserName) || TextUtils.isEmpty(cxUserToken) || TextUtils.isEmpty(accid)
                || TextUtils.isEmpty(type) || TextUtils.isEmpty(newGestureCode)) {
            DialogMaker.dismissProgressDialog();
            if (resultCallback != null) {
                resultCallback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder params = new StringBuilder();
        params.append("cx_username").append("=").append(URLEncoder.encode(cxUserName)).append("&")
                .append("cx_usertoken").append("=").append(URLEncoder.encode(cxUserToken)).append("&")
                .append("cxuserid").append("=").append(URLEncoder.encode(accid)).append("&")
                .append("type").append("=").append(URLEncoder.encode(type)).append("&")
                .append("new_gesture_code").append("=").append(URLEncoder.encode(newGestureCode));
        // Each optional pair brings its own leading "&", so a skipped one leaves no gap. With only
        // phone given, the text ends "...&new_gesture_code=x&phone=p".
        if (!TextUtils.isEmpty(oldGestureCode)) {
            params.append("&").append("old_gesture_code").append("=").append(URLEncoder.encode(oldGestureCode));
        }
        if (!TextUtils.isEmpty(phone)) {
            params.append("&").append("phone").append("=").append(URLEncoder.encode(phone));
        }
        if (!TextUtils.isEmpty(msgid)) {
            params.append("&").append("msgid").append("=").append(URLEncoder.encode(msgid));
        }

        String content = null;
        try {
            content = RequestEncryptor.encrypt(params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted to ApiUrls.GESTURE_CODE_URL.
        String url = ApiUrls.GESTURE_CODE_URL + "?" + content;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = JSON.parseObject(AccountApi.decodeResponse(response));
                    if (object == null) {
                        if (resultCallback != null) {
                            resultCallback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    if (AccountApi.isSuccessCode(object.getString("code"))) {
                        // The try around onSuccess turns an exception from the caller's handler
                        // into onFailed with "400".
                        try {
                            if (resultCallback != null) {
                                resultCallback.onSuccess(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (resultCallback != null) {
                                resultCallback.onFailed("400", "数据异常");
                            }

                        }
                    } else {
                        if (resultCallback != null) {
                            resultCallback.onFailed(object.getString("code"), object.getString("msg"));
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallback.onFailed("400", "数据异常");
                }

            }
        });

    }

    /**
     * 获取微信的token
     */
    public static void getWxAccessToken(String code, final AccountApi.ResultCallback<WxTokenBean> resultCallback) {
        // Calls the WeChat OAuth token endpoint directly, with the app id and secret from
        // AppConfig and the caller's code. The code is inserted without URL encoding, and nothing
        // is encrypted.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + AppConfig.WX_APP_ID
                + "&secret=" + AppConfig.WX_APP_SECRET + "&code=" + code + "&grant_type=authorization_code";

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    // This reply comes from the WeChat service rather than the app server, so it
                    // is parsed without AccountApi.decodeResponse and no code field is checked.
                    JSONObject resJson = JSON.parseObject(response);
                    Gson gson = new Gson();
                    WxTokenBean wxtoken = gson.fromJson(resJson.toString(), WxTokenBean.class);
                    if (wxtoken != null) {
                        resultCallback.onSuccess(wxtoken);
                    }
                } catch (Exception e) {
                    resultCallback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取微信授权的用户信息
     */
    public static void getWxUserInfo(String access_token, String open_id, final AccountApi.ResultCallback<WxUserMsgBean> resultCallback) {
        // Fetches the WeChat user profile with access_token and open_id as plain query parameters.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + open_id;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();

                try {
                    // As with the token call, the reply is parsed directly. An empty one makes
                    // resJson null, and toString then throws, which reports "-1".
                    JSONObject resJson = JSON.parseObject(response);
                    Gson gson = new Gson();
                    WxUserMsgBean userMsgBean = gson.fromJson(resJson.toString(), WxUserMsgBean.class);
                    if (userMsgBean != null) {
                        resultCallback.onSuccess(userMsgBean);
                    } else {
                        //接收失败
                        resultCallback.onFailed("-1", "获取失败！");
                    }

                } catch (Exception e) {
                    DialogMaker.dismissProgressDialog();
                    resultCallback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取银行卡信息
     *
     */
    public static void queryBankCard(Context context, final AccountApi.ResultCallback<BankCardBean> resultCallback) {
        // The network check runs first, so an offline call fails with "500" before the session is
        // read.
        if (!NetworkUtil.isNetAvailable(context)) {
            DialogMaker.dismissProgressDialog();
            if (resultCallback != null) {
                resultCallback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            return;
        }
        String accid = AppPreferences.getId();
        final String cxUserName = UserCache.getAccount();
        String cxUserToken = AppPreferences.getToken();
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        if (TextUtils.isEmpty(cxUserName) || TextUtils.isEmpty(cxUserToken) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (resultCallback != null) {
                resultCallback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder params = new StringBuilder();
        // The cached account fills both accid and cx_username; the stored user id goes last, as
        // cxuserid.
        params.append("accid").append("=").append(URLEncoder.encode(cxUserName)).append("&")
                .append("current_version").append("=").append(URLEncoder.encode(version)).append("&")
                .append("cx_username").append("=").append(URLEncoder.encode(cxUserName)).append("&")
                .append("cx_usertoken").append("=").append(URLEncoder.encode(cxUserToken)).append("&")
                .append("cxuserid").append("=").append(URLEncoder.encode(accid));
        String content = null;
        try {
            content = RequestEncryptor.encrypt(params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.BANK_CARD_URL + "?" + content;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = JSON.parseObject(AccountApi.decodeResponse(response));
                    if (object == null) {
                        if (resultCallback != null) {
                            resultCallback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    if (AccountApi.isSuccessCode(object.getString("code"))) {
                        try {
                            BankCardBean cardBean = new Gson().fromJson(object.toString(), BankCardBean.class);

                            // After a success code, a null bean is also reported as "400".
                            if (cardBean != null) {
                                if (resultCallback != null) {
                                    resultCallback.onSuccess(cardBean);
                                }
                            } else {
                                if (resultCallback != null) {
                                    resultCallback.onFailed("400", "数据异常");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (resultCallback != null) {
                                resultCallback.onFailed("400", "数据异常");
                            }
                        }
                    } else {
                        if (resultCallback != null) {
                            resultCallback.onFailed(object.getString("code"), object.getString("msg"));
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallback.onFailed("400", "数据异常");
                }

            }
        });

    }


    /**
     * Wallet and red-packet requests. Every call builds a form-style parameter string, encrypts it
     * with RequestEncryptor, sends it as the query of a GET through NimHttpClient, and reports through
     * AccountApi.ResultCallback.
     */


    public static void queryRedPacketMessage(boolean isSharding, String id, String redPacketInfo, String username, String usertoken, final AccountApi.ResultCallback<RedPacketMessageBean> callback) {
        // The app version is read here rather than passed in, so every status check reports the
        // running build.
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // current_version is required alongside the caller's values. If the app version cannot be
        // read, no request is sent and the caller gets "-1".
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(redPacketInfo) || TextUtils.isEmpty(username) || TextUtils.isEmpty(usertoken) || TextUtils.isEmpty(current_version)) {
            // The dialog is dismissed on the parameter-error path too, because callers may show it
            // before calling. Without this it would stay up when nothing is sent.
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1","参数错误");
            }
            return;
        }
        if(TextUtils.isEmpty(id) || TextUtils.isEmpty(redPacketInfo) || TextUtils.isEmpty(username) || TextUtils.isEmpty(usertoken)){
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The one-argument URLEncoder.encode uses the platform default charset, so non-ASCII
        // values are encoded with it before encryption.
        sb.append("id").append("=").append(URLEncoder.encode(id));
        sb.append("&").append("redpackageinfo").append("=").append(URLEncoder.encode(redPacketInfo));
        sb.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        sb.append("&").append("cx_username").append("=").append(URLEncoder.encode(username));
        sb.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(usertoken));

        String body = sb.toString();
        String secretStr = null;
        try {
            // The whole body is encrypted as one string, so the parameter names and their order
            // above form part of what the server decrypts and parses.
            secretStr = RequestEncryptor.encrypt(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The sharding and plain endpoints take exactly the same encrypted parameters. isSharding
        // only picks the path.
        String url = isSharding ? CHECK_NORMAL_STATUS_SHARDING_URL : CHECK_NORMAL_STATUS_URL;
        // The query string is only the encrypted parameter string, with no name=value pairs of its
        // own. Every request field, including the token, travels inside it, so a field added to sb
        // is sent without touching the URL.
        url += "?" + secretStr;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // The progress dialog is dismissed before any parsing, so it closes on every
                // response, including unparsable ones and error codes.
                DialogMaker.dismissProgressDialog();
                try {
                    // The raw response is first decoded by AccountApi.decodeResponse and then
                    // parsed. A parse or decode failure lands in the catch below and is reported
                    // as "-1".
                    JSONObject _data = JSON.parseObject(AccountApi.decodeResponse(response));
                    // The whole response object is mapped into the bean without checking the code.
                    // The caller reads the status from the bean itself.
                    RedPacketMessageBean responseBean = new Gson().fromJson(_data.toString(), RedPacketMessageBean.class);
                    callback.onSuccess(responseBean);
                } catch (Exception e) {
                    // Any failure while decoding or mapping is reported as "-1" with a generic
                    // message, so the caller cannot tell a bad body from a mapping error.
                    callback.onFailed("-1","数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 已发红包详情
     * @param createTime
     * @param tradeNo
     */
    public static void querySentRedPacketDetails(String createTime, String tradeNo, AccountApi.ResultCallback<SendedRedpacketDetailsResponse> callback) {
        // Identity comes from stored preferences and the user cache, not from the caller. A
        // logged-out state (any of them empty) fails with "-1" before any request.
        String cxuserid = AppPreferences.getId();
        String cx_username = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        // createTime and tradeNo are both required. An empty value from either is rejected locally
        // with "-1" rather than sent.
        if (TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken) || TextUtils.isEmpty(cxuserid) || TextUtils.isEmpty(createTime) || TextUtils.isEmpty(tradeNo)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1","参数错误");
            }
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("cx_username").append("=").append(URLEncoder.encode(cx_username));
        sb.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        sb.append("&").append("cxuserid").append("=").append(URLEncoder.encode(cxuserid));
        // createtime and tradeno follow the identity fields; no app version is sent here.
        sb.append("&").append("createtime").append("=").append(URLEncoder.encode(createTime));
        sb.append("&").append("tradeno").append("=").append(URLEncoder.encode(tradeNo));

        String body = sb.toString();
        String secretStr = null;
        try {
            secretStr = RequestEncryptor.encrypt(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.SENT_RED_PACKET_DETAILS_URL;
        url += "?" + secretStr;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject _data = JSON.parseObject(AccountApi.decodeResponse(response));
                    // fastjson returns null for null or empty text, which this branch turns into a
                    // "400" failure instead of a NullPointerException.
                    if (_data == null) {
                        if (callback != null) {
                            callback.onFailed("400","数据异常");
                        }
                        return;
                    }
                    // The top-level "code" decides the outcome. Only on success is the full object
                    // mapped into the response bean.
                    if (AccountApi.isSuccessCode(_data.getString("code"))) {
                        try {
                            // The whole response object, not just a data field, is mapped into the
                            // bean, so its fields must match the top-level response keys.
                            SendedRedpacketDetailsResponse responseBean = new Gson().fromJson(_data.toString(), SendedRedpacketDetailsResponse.class);
                            if (callback != null) {
                                callback.onSuccess(responseBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailed("400","数据异常");
                            }
                        }
                    } else {
                        if (callback != null) {
                            // On a non-success code the server's own code and msg are passed
                            // through unchanged.
                            callback.onFailed(_data.getString("code"),_data.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400","数据异常");
                }
            }
        });
    }

    /**
     * Checks a group red packet's status using id, tid and the packet info. Unlike
     * receiveGroupRedPacket, it sends no accid.
     */
    public static void checkGroupRedPacketStatus(boolean isSharding, String id, String tid, String groupRedPacketInfo, String username, String usertoken, final AccountApi.ResultCallback<RedPacketResultBean> callback) {
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(tid) || TextUtils.isEmpty(groupRedPacketInfo) || TextUtils.isEmpty(username) || TextUtils.isEmpty(usertoken) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1","参数错误");
            }
            return;
        }
        // The group status request adds tid and groupredpackageinfo to the single-chat set. The
        // server reads them under these exact names.
        StringBuilder sb = new StringBuilder();
        sb.append("id").append("=").append(URLEncoder.encode(id));
        sb.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        sb.append("&").append("groupredpackageinfo").append("=").append(URLEncoder.encode(groupRedPacketInfo));
        sb.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        sb.append("&").append("cx_username").append("=").append(URLEncoder.encode(username));
        sb.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(usertoken));

        String body = sb.toString();
        String secretStr = null;
        try {
            secretStr = RequestEncryptor.encrypt(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isSharding picks CHECK_GROUP_RED_STATUS_SHARDING_URL when true and
        // CHECK_GROUP_RED_STATUS_URL otherwise.
        String url = isSharding ? CHECK_GROUP_RED_STATUS_SHARDING_URL : CHECK_GROUP_RED_STATUS_URL;
        url += "?" + secretStr;
        Logger.log("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject _data = JSON.parseObject(AccountApi.decodeResponse(response));
                    // The bean is mapped before the code test, so an unmappable reply reports
                    // "-1".
                    RedPacketResultBean responseBean = new Gson().fromJson(_data.toString(), RedPacketResultBean.class);
                    // Only these four codes reach onSuccess. Every other code goes to onFailed
                    // with the server's code and msg, including whatever AccountApi.isSuccessCode
                    // would accept, so callers must branch on getCode() inside onSuccess.
                    if("10117".equals(responseBean.getCode()) ||"10119".equals(responseBean.getCode())
                            ||"10118".equals(responseBean.getCode()) ||"10123".equals(responseBean.getCode())){
                        callback.onSuccess(responseBean);
                    }else{
                        callback.onFailed(responseBean.getCode(),responseBean.getMsg());
                    }
                } catch (Exception e) {
                    callback.onFailed("-1","数据异常！");
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Updates any of gesture_code, balance_lock and smart_lock for the stored session; each of the
     * three is optional.
     */
    public static void updateLockSettings(String gesture_code, String balance_lock, String smart_lock, final AccountApi.ResultCallback<Void> callback) {
        // Identity comes from stored state as in querySentRedPacketDetails. Only the three lock
        // fields come from the caller.
        String cxuserid = AppPreferences.getId();
        String cx_username = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        // Only the identity fields are mandatory here. All three lock fields may be empty, in
        // which case the request carries identity alone.
        if (TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken) || TextUtils.isEmpty(cxuserid)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1","参数错误");
            }
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("cx_username").append("=").append(URLEncoder.encode(cx_username));
        sb.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        sb.append("&").append("cxuserid").append("=").append(URLEncoder.encode(cxuserid));

        // Each lock field is appended only when non-empty, so an empty or null value leaves that
        // field out of the request entirely rather than sending it blank.
        if (!TextUtils.isEmpty(gesture_code)) {
            sb.append("&").append("gesture_code").append("=").append(URLEncoder.encode(gesture_code));
        }
        if (!TextUtils.isEmpty(balance_lock)) {
            sb.append("&").append("balance_lock").append("=").append(URLEncoder.encode(balance_lock));
        }
        if (!TextUtils.isEmpty(smart_lock)) {
            sb.append("&").append("smart_lock").append("=").append(URLEncoder.encode(smart_lock));
        }

        String body = sb.toString();
        String secretStr = null;
        try {
            secretStr = RequestEncryptor.encrypt(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted to ApiUrls.LOCK_SETTINGS_URL.
        String url = ApiUrls.LOCK_SETTINGS_URL;
        url += "?" + secretStr;
        Logger.log("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject _data = JSON.parseObject(AccountApi.decodeResponse(response));
                    // An empty or unparsable-to-null body is reported as "400", matching
                    // querySentRedPacketDetails.
                    if (_data == null) {
                        if (callback != null) {
                            callback.onFailed("400","数据异常");
                        }
                        return;
                    }
                    if (AccountApi.isSuccessCode(_data.getString("code"))) {
                        try {
                            if (callback != null) {
                                // A successful lock update carries no payload, so onSuccess always
                                // receives null here.
                                callback.onSuccess(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailed("400","数据异常");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(_data.getString("code"),_data.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400","数据异常");
                }
            }
        });
    }

    /**
     * Checks a directional red packet's status, with the same layout and four-code rule as
     * checkGroupRedPacketStatus.
     */
    public static void checkDirectionalRedPacketStatus(boolean isSharding, String id, String tid, String directionalRedPacketInfo, String username, String usertoken, final AccountApi.ResultCallback<RedPacketResultBean> callback) {
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(tid) || TextUtils.isEmpty(directionalRedPacketInfo) || TextUtils.isEmpty(username) || TextUtils.isEmpty(usertoken) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1","参数错误");
            }
            return;
        }
        // The directional request uses the same layout as the group one, with
        // directionalredpackageinfo in place of groupredpackageinfo.
        StringBuilder sb = new StringBuilder();
        sb.append("id").append("=").append(URLEncoder.encode(id));
        sb.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        sb.append("&").append("directionalredpackageinfo").append("=").append(URLEncoder.encode(directionalRedPacketInfo));
        sb.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        sb.append("&").append("cx_username").append("=").append(URLEncoder.encode(username));
        sb.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(usertoken));

        String body = sb.toString();
        String secretStr = null;
        try {
            secretStr = RequestEncryptor.encrypt(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isSharding picks CHECK_DIRECTIONAL_GROUP_RED_STATUS_SHARDING_URL when true and the plain
        // path otherwise.
        String url = isSharding ? CHECK_DIRECTIONAL_GROUP_RED_STATUS_SHARDING_URL : CHECK_DIRECTIONAL_GROUP_RED_STATUS_URL;
        url += "?" + secretStr;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject _data = JSON.parseObject(AccountApi.decodeResponse(response));
                    // Mapped before the code test, so a reply that does not map reports "-1".
                    RedPacketResultBean responseBean = new Gson().fromJson(_data.toString(), RedPacketResultBean.class);
                    // Same four-code rule as the group status check: only 10117, 10119, 10118 and
                    // 10123 reach onSuccess. Any other code, including a general success code,
                    // goes to onFailed.
                    if("10117".equals(responseBean.getCode()) ||"10119".equals(responseBean.getCode())
                            ||"10118".equals(responseBean.getCode()) ||"10123".equals(responseBean.getCode())){
                        callback.onSuccess(responseBean);
                    }else{
                        callback.onFailed(responseBean.getCode(),responseBean.getMsg());
                    }
                } catch (Exception e) {
                    callback.onFailed("-1","数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receiving needs accid in addition to the status-check fields. All seven values, including
     * the app version, must be non-empty or the call fails locally with "-1".
     */
    public static void receiveGroupRedPacket(boolean isSharding, String id, String accid, String tid, String groupRedPacketInfo, String username, String usertoken, final AccountApi.ResultCallback<RedPacketResultBean> callback) {
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(tid) || TextUtils.isEmpty(groupRedPacketInfo) || TextUtils.isEmpty(username) || TextUtils.isEmpty(usertoken) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1","参数错误");
            }
            return;
        }
        // Parameter order is id, accid, tid, info, version, then identity. It mirrors the status
        // check with accid inserted second.
        StringBuilder sb = new StringBuilder();
        sb.append("id").append("=").append(URLEncoder.encode(id));
        sb.append("&").append("accid").append("=").append(URLEncoder.encode(accid));
        sb.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        sb.append("&").append("groupredpackageinfo").append("=").append(URLEncoder.encode(groupRedPacketInfo));
        sb.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        sb.append("&").append("cx_username").append("=").append(URLEncoder.encode(username));
        sb.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(usertoken));

        String body = sb.toString();
        String secretStr = null;
        try {
            secretStr = RequestEncryptor.encrypt(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The sharding flag selects between the two receive endpoints. The body is the same for
        // both.
        String url = isSharding ? groupRecShardingUrl : GROUP_REC_URL;
        url += "?" + secretStr;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject _data = JSON.parseObject(AccountApi.decodeResponse(response));
                    // Mapped into RedPacketResultBean before the code check, so an unmappable
                    // reply reports "-1".
                    RedPacketResultBean responseBean = new Gson().fromJson(_data.toString(), RedPacketResultBean.class);

                    //parse result
                    String rescode = responseBean.getCode();
                    String msg = responseBean.getMsg();

                    // The receive calls use the shared success-code rule, unlike the status
                    // checks, which accept only their four specific codes.
                    if (AccountApi.isSuccessCode(rescode)) {
                        callback.onSuccess(responseBean);
                        Logger.log("接收成功");
                    } else {
                        callback.onFailed(rescode,msg);
                        Logger.log("接受失败：" + rescode + "," + msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1","数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The directional receive takes the same fields as the group receive, with
     * directionalRedPacketInfo in place of the group info.
     */
    public static void receiveDirectionalRedPacket(boolean isSharding, String id, String accid, String tid, String directionalRedPacketInfo, String username, String usertoken, final AccountApi.ResultCallback<RedPacketResultBean> callback) {
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(tid) || TextUtils.isEmpty(directionalRedPacketInfo) || TextUtils.isEmpty(username) || TextUtils.isEmpty(usertoken) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1","参数错误");
            }
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("id").append("=").append(URLEncoder.encode(id));
        sb.append("&").append("accid").append("=").append(URLEncoder.encode(accid));
        sb.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        sb.append("&").append("directionalredpackageinfo").append("=").append(URLEncoder.encode(directionalRedPacketInfo));
        sb.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        sb.append("&").append("cx_username").append("=").append(URLEncoder.encode(username));
        sb.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(usertoken));

        String body = sb.toString();
        String secretStr = null;
        try {
            secretStr = RequestEncryptor.encrypt(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Choose the directional receive path by the sharding flag. The parameters do not change.
        String url = isSharding ? DIRECTIONAL_REC_SHARDING_URL : DIRECTIONAL_REC_URL;
        url += "?" + secretStr;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject _data = JSON.parseObject(AccountApi.decodeResponse(response));
                    // Mapped before the code check, as in the group receive.
                    RedPacketResultBean responseBean = new Gson().fromJson(_data.toString(), RedPacketResultBean.class);

                    //parse result
                    String rescode = responseBean.getCode();
                    String msg = responseBean.getMsg();

                    // Same rule as receiveGroupRedPacket: AccountApi.isSuccessCode decides, and
                    // the server's code and msg go to onFailed unchanged otherwise.
                    if (AccountApi.isSuccessCode(rescode)) {
                        callback.onSuccess(responseBean);
                        Logger.log("接收成功");
                    } else {
                        callback.onFailed(rescode,msg);
                        Logger.log("接受失败：" + rescode + "," + msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1","数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Static entry points for wallet and red-packet requests. Each method checks its inputs, builds a
     * form-style query, encrypts it, sends it with NimHttpClient and reports back through
     * AccountApi.ResultCallback. Failures use the codes "500" (no network, found on the device), "-1"
     * (bad parameters or bad data) and "400" (bad data in getWalletConfig).
     */


    /**
     * 获取账单详情
     */
    public static void getBillDetails(Context context, String detailId, String tradeNo, final AccountApi.ResultCallback<BillDetailsResponse> callback) {
        // The network check runs before any stored credentials are read. With no network the
        // callback gets "500" and nothing is sent.
        if (!NetworkUtil.isNetAvailable(context)) {
            if (callback != null) {
                callback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            DialogMaker.dismissProgressDialog();
            return;
        }
        String id = AppPreferences.getId();
        String accid = AppPreferences.getAccount();
        // accid and username both come from AppPreferences.getAccount(), so the same value goes
        // out under "accid" and "cx_username".
        String username = AppPreferences.getAccount();
        String token = AppPreferences.getToken();
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // detailId is required here. The request stops with "-1" before any query is built if it
        // or any credential is empty.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(username) || TextUtils.isEmpty(token)
                || TextUtils.isEmpty(version) || TextUtils.isEmpty(detailId)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        // Pairs are joined as key=value with "&" and each value is URL-encoded. The server reads
        // the keys, so their names and spelling must not change.
        StringBuilder postBuilder = new StringBuilder();
        postBuilder.append("id");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(id));

        postBuilder.append("&");
        postBuilder.append("accid");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(accid));

        postBuilder.append("&");
        postBuilder.append("cx_username");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(username));

        postBuilder.append("&");
        postBuilder.append("current_version");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(version));

        postBuilder.append("&");
        postBuilder.append("detail_id");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(detailId));

        postBuilder.append("&");
        postBuilder.append("tradeno");
        postBuilder.append("=");
        // tradeNo is not among the required values above and is appended whatever it holds.
        postBuilder.append(URLEncoder.encode(tradeNo));

        postBuilder.append("&");
        postBuilder.append("cx_usertoken");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(token));

        String encryptString = null;
        try {
            // The whole query string is encrypted as one unit. The URL then carries only the
            // encrypted form after "?", not readable key=value pairs.
            encryptString = RequestEncryptor.encrypt(postBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The "?" separator is added here because the encrypted string replaces the plain query.
        String requestUrl = ApiUrls.BILL_DETAILS_URL + "?" + encryptString;

        Logger.log("url:" + requestUrl);

        NimHttpClient.getInstance().execute(requestUrl, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // The progress dialog is closed first, so it goes away whatever the parsing below
                // does.
                DialogMaker.dismissProgressDialog();
                try {
                    // The raw body is decoded with AccountApi.decodeResponse, parsed with fastjson
                    // and turned back into text for Gson. A failure at any of these steps lands in
                    // the catch below and reports "-1".
                    String data = AccountApi.decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(data);
                    Gson gson = new Gson();
                    BillDetailsResponse detailsResponse = gson.fromJson(jsonObject.toString(), BillDetailsResponse.class);

                    String code1 = detailsResponse.getCode();
                    String msg1 = detailsResponse.getMsg();

                    // Whether a code counts as success is decided only by
                    // AccountApi.isSuccessCode. The message from the server is passed on unchanged
                    // on failure.
                    if (AccountApi.isSuccessCode(code1)) {
                        callback.onSuccess(detailsResponse);
                        Logger.log("接收成功");
                    } else {
                        callback.onFailed(code1, msg1);
                        Logger.log("接受失败：" + code1 + "," + msg1);
                    }
                } catch (Exception e) {
                    // "-1" is also the code for parameter errors, so callers cannot tell bad input
                    // from bad response data by the code alone.
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取群红包信息 用户id
     */
    public static void getGroupRedPacketInfo(boolean sharding, String groupRedPackageId, final AccountApi.ResultCallback<RedPacketResultBean> callback) {
        // This method has no network check. With no connection the request is still sent and the
        // outcome is left to the response handler.
        String userId = AppPreferences.getId();                      // 用户id
        String mAccount = AppPreferences.getAccount();                       // 云信通讯账号
        String mToken = AppPreferences.getToken();                    // token
        String mVersion = TalkApi.getAppVersion(BaseApplication.getAppContext());         // versionCode

        // All five values must be non-empty. Otherwise the dialog is closed and "-1" is reported
        // without a request.
        if (TextUtils.isEmpty(groupRedPackageId) ||
                TextUtils.isEmpty(userId) ||
                TextUtils.isEmpty(mAccount) ||
                TextUtils.isEmpty(mToken) ||
                TextUtils.isEmpty(mVersion)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder postBuilder = new StringBuilder();
        postBuilder.append("id");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(userId));

        postBuilder.append("&");
        postBuilder.append("groupredpackageinfo");
        postBuilder.append("=");
        // The packet id goes out under groupredpackageinfo, while the stored user id is sent as
        // "id".
        postBuilder.append(URLEncoder.encode(groupRedPackageId));

        postBuilder.append("&");
        postBuilder.append("current_version");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(mVersion));

        postBuilder.append("&");
        postBuilder.append("cx_username");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(mAccount));

        postBuilder.append("&");
        postBuilder.append("cx_usertoken");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(mToken));

        String encryptString = null;
        try {
            encryptString = RequestEncryptor.encrypt(postBuilder.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sharding flag picks only the endpoint. The encrypted parameters are the same for
        // both paths.
        String url = (sharding ? SEE_GROUP_RED_PACKAGE_GET_INFO_SHARDING_URL : SEE_GROUP_RED_PACKAGE_GET_INFO_URL) + "?" + encryptString;
        Logger.log("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String data = AccountApi.decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(data);
                    Gson gson = new Gson();
                    // Mapped into RedPacketResultBean before the code check, so a parse or mapping
                    // failure reports "-1".
                    RedPacketResultBean resultBean = gson.fromJson(jsonObject.toString(), RedPacketResultBean.class);

                    String code1 = resultBean.getCode();
                    String msg1 = resultBean.getMsg();

                    if (AccountApi.isSuccessCode(code1)) {
                        callback.onSuccess(resultBean);
                        Logger.log("接收成功");
                    } else {
                        callback.onFailed(code1, msg1);
                        Logger.log("接受失败：" + code1 + "," + msg1);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取过滤选项
     */
    public static void getFilterOptions(Context context, final AccountApi.ResultCallback<FilterOptionsBean> callback) {
        if (!NetworkUtil.isNetAvailable(context)) {
            if (callback != null) {
                callback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            DialogMaker.dismissProgressDialog();
            return;
        }
        String id = AppPreferences.getId();
        String accid = AppPreferences.getAccount();
        String cx_username = AppPreferences.getAccount();
        String token = AppPreferences.getToken();
        String appVersion = TalkApi.getAppVersion(BaseApplication.getAppContext());

        // This request has no per-item argument, so only the stored credentials and the app
        // version are checked.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(token)
                || TextUtils.isEmpty(appVersion)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder postBuilder = new StringBuilder();
        postBuilder.append("id");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(id));

        postBuilder.append("&");
        postBuilder.append("accid");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(accid));

        postBuilder.append("&");
        postBuilder.append("cx_username");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(cx_username));

        postBuilder.append("&");
        postBuilder.append("current_version");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(appVersion));

        postBuilder.append("&");
        postBuilder.append("cx_usertoken");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(token));

        String encryptString = null;
        try {
            encryptString = RequestEncryptor.encrypt(postBuilder.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted to ApiUrls.FILTER_OPTIONS_URL.
        String requestUrl = ApiUrls.FILTER_OPTIONS_URL + "?" + encryptString;
        Logger.log("url:" + requestUrl);

        NimHttpClient.getInstance().execute(requestUrl, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String data = AccountApi.decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(data);
                    Gson gson = new Gson();
                    // Mapped before the code check; a parse or mapping failure reports "-1".
                    FilterOptionsBean bean = gson.fromJson(jsonObject.toString(), FilterOptionsBean.class);

                    String code1 = bean.getCode();
                    String msg1 = bean.getMsg();

                    if (AccountApi.isSuccessCode(code1)) {
                        callback.onSuccess(bean);
                        Logger.log("接收成功");
                    } else {
                        callback.onFailed(code1, msg1);
                        Logger.log("接受失败：" + code1 + "," + msg1);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上传CPU信息到服务器
     */
    public static void requestCpuInfo(final AccountApi.ResultCallback<String> callback) {
        // The account comes from AppPreferences and goes out as cx_username.
        String id = AppPreferences.getId();
        String accid = AppPreferences.getAccount();
        String token = AppPreferences.getToken();
        // A null CpuInfo counts as a parameter error, the same as missing credentials. No request
        // is sent in that case.
        CpuInfo cpuInfo = CpuUtil.getCpuInfo();

        // This check does not include the app version, and the query below has no
        // "current_version" key, unlike the other requests.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(token) || cpuInfo == null) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder postBuilder = new StringBuilder();
        postBuilder.append("id");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(id));

        postBuilder.append("&");
        postBuilder.append("cpu_id");
        postBuilder.append("=");
        // The CPU id is taken from the CpuInfo that was just null-checked.
        postBuilder.append(URLEncoder.encode(cpuInfo.getCpuId()));

        postBuilder.append("&");
        postBuilder.append("cx_username");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(accid));

        postBuilder.append("&");
        postBuilder.append("cx_usertoken");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(token));

        String encryptString = null;
        try {
            encryptString = RequestEncryptor.encrypt(postBuilder.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted to ApiUrls.CPU_ID_URL.
        String requestUrl = ApiUrls.CPU_ID_URL + "?" + encryptString;
        Logger.log("url:" + requestUrl);

        NimHttpClient.getInstance().execute(requestUrl, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String data = AccountApi.decodeResponse(response);
                    JSONObject json = JSON.parseObject(data);
                    // The values start as empty strings so that a null parse result still gives a
                    // code. isSuccessCode then decides on "" and this becomes a failure with an
                    // empty message.
                    String code1 = "";
                    String msg1 = "";
                    String result = "";
                    if (json != null) {
                        code1 = json.getString("code");
                    }
                    if (json != null) {
                        msg1 = json.getString("msg");
                    }
                    if (json != null) {
                        // resultData is handed to onSuccess as raw text. It is not mapped into a
                        // bean.
                        result = json.getString("resultData");
                    }


                    if (AccountApi.isSuccessCode(code1)) {
                        callback.onSuccess(result);
                        Logger.log("接收成功");
                    } else {
                        callback.onFailed(code1, msg1);
                        Logger.log("接收失败：" + code1 + "," + msg1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * 获取钱包页面配置信息
     */
    public static void getWalletConfig(Context context, final AccountApi.ResultCallback<WalletConfigResponse> callback) {

        if (!NetworkUtil.isNetAvailable(context)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            return;
        }

        // The account comes from UserCache instead of AppPreferences. It is sent as both "accid"
        // and "cx_username".
        String account = UserCache.getAccount();
        String token = AppPreferences.getToken();
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // Only the account, token and version are needed here. A user id is not sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token) || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder postBuilder = new StringBuilder();
        postBuilder.append("accid");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(account));

        postBuilder.append("&");
        postBuilder.append("current_version");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(version));


        postBuilder.append("&");
        postBuilder.append("cx_username");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(account));

        postBuilder.append("&");
        postBuilder.append("cx_usertoken");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(token));

        String encryptString = null;
        try {
            encryptString = RequestEncryptor.encrypt(postBuilder.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted to ApiUrls.WALLET_CONFIG_URL.
        String requestUrl = ApiUrls.WALLET_CONFIG_URL + "?" + encryptString;
        Logger.log("url:" + requestUrl);

        NimHttpClient.getInstance().execute(requestUrl, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // This handler leaves the progress dialog to the caller (WebViewActivity keeps it
                // up through its bank-card query). Only the early returns above close it.
                try {
                    String data = AccountApi.decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(data);
                    WalletConfigResponse configResponse = null;
                    // The Gson mapping has its own try, so a mapping error leaves configResponse
                    // null. That path reports "400" through the check below.
                    try {
                        Gson gson = new Gson();
                        configResponse = gson.fromJson(jsonObject.toString(), WalletConfigResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both a null mapping result and the outer catch report "400" with the same
                    // message, so a caller cannot tell them apart.
                    if (configResponse == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }

                    // Every callback use here is null-guarded, so getWalletConfig may be called
                    // with a null callback.
                    if (AccountApi.isSuccessCode(configResponse.getCode())) {
                        if (callback != null) {
                            callback.onSuccess(configResponse);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(configResponse.getCode(), configResponse.getMsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }
            }
        });


    }

    /**
     * 获取钱包明细信息
     */
    public static void getWalletDetails(
            Context context,
            String type,
            String monthStr,
            String page,
            final AccountApi.ResultCallback<WalletDetailsResponse> callback) {

        if (!NetworkUtil.isNetAvailable(context)) {
            if (callback != null) {
                callback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            DialogMaker.dismissProgressDialog();
            return;
        }

        // The same stored account fills both accid and cx_username.
        String id = AppPreferences.getId();
        String accid = AppPreferences.getAccount();
        String username = AppPreferences.getAccount();
        String token = AppPreferences.getToken();
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(username) || TextUtils.isEmpty(token)
                || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder postBuilder = new StringBuilder();
        postBuilder.append("id");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(id));

        postBuilder.append("&");
        postBuilder.append("accid");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(accid));

        postBuilder.append("&");
        postBuilder.append("cx_username");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(username));

        postBuilder.append("&");
        postBuilder.append("current_version");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(version));

        // This "&" ends the version pair. Each optional pair below adds its own trailing "&", so
        // "page" always follows a single separator. For example, type "1" with an empty monthStr
        // gives "...current_version=v&type=1&page=2&cx_usertoken=t".
        postBuilder.append("&");
        // An empty type leaves the key out of the query completely. It is not sent as an empty
        // value.
        if (!TextUtils.isEmpty(type)) {
            postBuilder.append("type");
            postBuilder.append("=");
            postBuilder.append(URLEncoder.encode(type));
            postBuilder.append("&");
        }
        // An empty monthStr also leaves "yearmonth" out, which lets the server use its own default
        // period.
        if (!TextUtils.isEmpty(monthStr)) {
            postBuilder.append("yearmonth");
            postBuilder.append("=");
            postBuilder.append(URLEncoder.encode(monthStr));
            postBuilder.append("&");
        }
        // page is appended whatever its value, and it comes before the token like the other keys
        // here.
        postBuilder.append("page");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(page));

        postBuilder.append("&");
        postBuilder.append("cx_usertoken");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(token));

        String encryptString = null;
        try {
            encryptString = RequestEncryptor.encrypt(postBuilder.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        String requestUrl = ApiUrls.WALLET_DETAILS_URL + "?" + encryptString;
        Logger.log("url:" + requestUrl);
        // The query is encrypted before sending, so the optional keys above change the encrypted
        // text but not the URL layout.
        NimHttpClient.getInstance().execute(requestUrl, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String data = AccountApi.decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(data);
                    Gson gson = new Gson();
                    // Mapped into WalletDetailsResponse before the code check, so an unmappable
                    // reply reports "-1".
                    WalletDetailsResponse detailsResponse = gson.fromJson(jsonObject.toString(), WalletDetailsResponse.class);

                    String code1 = detailsResponse.getCode();
                    String msg1 = detailsResponse.getMsg();

                    if (AccountApi.isSuccessCode(code1)) {
                        callback.onSuccess(detailsResponse);
                        Logger.log("接收成功");
                    } else {
                        callback.onFailed(code1, msg1);
                        Logger.log("接受失败：" + code1 + "," + msg1);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 查询银行卡信息
     */
    public static void getBankCardDetails(Context context, String bankcardNum, final AccountApi.ResultCallback<BankCardDetailsBean> callback) {
        // A null context is rejected before anything else is read.
        if(context == null){
            DialogMaker.dismissProgressDialog();
            if(callback!=null){
                callback.onFailed("-1","参数错误");
            }
            return;
        }
        final String accid = UserCache.getAccount();
        String token = AppPreferences.getToken();
        String userId = AppPreferences.getId();
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        // An empty card number gets its own failure message, separate from the session parameter
        // error below.
        if(TextUtils.isEmpty(bankcardNum)){
            DialogMaker.dismissProgressDialog();
            if(callback!=null){
                callback.onFailed("-1","无法获取卡号！");
            }
            return;
        }
        if (TextUtils.isEmpty(accid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if(callback!=null){
                callback.onFailed("-1","参数错误");
            }
            return;
        }

        StringBuilder str = new StringBuilder();
        // The cached account fills accid and cx_username, and the card goes last as cardno.
        str.append("accid").append("=").append(URLEncoder.encode(accid)).append("&");
        str.append("current_version").append("=").append(URLEncoder.encode(current_version)).append("&");
        str.append("cx_username").append("=").append(URLEncoder.encode(accid)).append("&");
        str.append("cx_usertoken").append("=").append(URLEncoder.encode(token)).append("&");
        str.append("cxuserid").append("=").append(URLEncoder.encode(userId)).append("&");
        str.append("cardno").append("=").append(URLEncoder.encode(bankcardNum));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(str.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted to ApiUrls.BANK_CARD_DETAILS_URL.
        String url = ApiUrls.BANK_CARD_DETAILS_URL + "?" + body;

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {

            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    // A null raw reply is handled before decoding.
                    if(response==null){
                        if(callback!=null){
                            callback.onFailed("400","数据异常");
                        }
                        return;
                    }
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    BankCardDetailsBean basebean = new Gson().fromJson(json.toString(), BankCardDetailsBean.class);
                    if (basebean == null) {
                       if(callback!=null){
                           callback.onFailed("400","数据异常");
                       }
                        return;
                    }
                    if (callback != null) {
                        // Success here means the literal code "200", not AccountApi.isSuccessCode.
                        // The check sits inside the callback null guard, so with no callback
                        // nothing is reported.
                        if (TextUtils.equals("200", basebean.getCode())) {
                            callback.onSuccess(basebean);
                        } else {
                            callback.onFailed(basebean.getCode(), basebean.getMsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400","数据异常");
                }
            }
        });
    }


    /**
     * 绑定微信号
     * @param openId 用户的openId
     * @param nickName 用户名
     */
    public static void bindWexAccount(String openId, String nickName, final AccountApi.ResultCallback<Void> callback){
        String cxuserid = AppPreferences.getId();
        String cx_username = AppPreferences.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        // openId and nickName are both required along with the session values and the app version.
        if (TextUtils.isEmpty(cxuserid) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken)
                || TextUtils.isEmpty(openId) || TextUtils.isEmpty(nickName) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if(callback!=null){
                callback.onFailed("-1","参数错误");
            }
            return;
        }

        StringBuilder str = new StringBuilder();
        str.append("cxuserid").append("=").append(URLEncoder.encode(cxuserid)).append("&");
        str.append("openid").append("=").append(URLEncoder.encode(openId)).append("&");
        // nickName is URL-encoded twice. A space first becomes "+" and then "%2B", and a "%"
        // produced by the first pass becomes "%25".
        str.append("nickname").append("=").append(URLEncoder.encode(URLEncoder.encode(nickName))).append("&");
        str.append("current_version").append("=").append(URLEncoder.encode(current_version)).append("&");
        str.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
        str.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(str.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted to WEX_BINDING_URL.
        String url = WEX_BINDING_URL + "?" + body;
        Logger.debug("url:"+url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {

            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = JSON.parseObject(AccountApi.decodeResponse(response));
                    // A null parse makes getString throw, which is reported as "-1".
                    String resCode = object.getString("code");
                    String resMsg = object.getString("msg");
                    if (AccountApi.isSuccessCode(resCode)) {
                        callback.onSuccess(null);
                        Logger.debug("绑定成功");
                    } else {
                        callback.onFailed(resCode, resMsg);
                        Logger.debug("绑定失败："+resCode+","+resMsg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1","数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 验证支付密码
     */
    public static void submitPayPassword(String orderNo, String pwd, final AccountApi.ResultCallback<Void> callback){
        // An empty password is rejected before anything else.
        if(TextUtils.isEmpty(pwd)){
            DialogMaker.dismissProgressDialog();
            if(callback!=null){
                callback.onFailed("-1", "密码不能为空");
            }
            return;
        }
        String id = AppPreferences.getId();
        String accid = UserCache.getAccount();
        String token = AppPreferences.getToken();
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        String randString = AppPreferences.getSalt();
        // pwd is replaced by its salted hash before the other checks, so "123456" with salt "k9"
        // becomes md5String("123456k9").
        pwd = Md5Util.md5String(pwd+randString);

        // current_version is required here but is not placed in the body.
        if (TextUtils.isEmpty(accid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(id) || TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if(callback!=null){
                callback.onFailed("-1","参数错误");
            }
            return;
        }
        // The signed fields are id, accid and payorder_no.
        Map<String,String> keyMap = new HashMap<>();
        keyMap.put("id",id);
        keyMap.put("accid",accid);
        keyMap.put("payorder_no",orderNo);
        StringBuilder str = new StringBuilder();
        str.append("accid").append("=").append(URLEncoder.encode(accid)).append("&");
        str.append("cx_username").append("=").append(URLEncoder.encode(accid)).append("&");
        str.append("cx_usertoken").append("=").append(URLEncoder.encode(token)).append("&");
        str.append("id").append("=").append(URLEncoder.encode(id)).append("&");
        str.append("payorder_no").append("=").append(URLEncoder.encode(orderNo)).append("&");
        str.append("sign").append("=").append(URLEncoder.encode(SignUtils.sign(keyMap))).append("&");
        // The hash enters keyMap only after sign has been appended. It reaches the request only
        // through sign2, never as a field of its own.
        keyMap.put("paypwd",pwd);
        str.append("sign2").append("=").append(SignUtils.sign(keyMap));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(str.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted to ApiUrls.PAY_PASSWORD_URL.
        String url = ApiUrls.PAY_PASSWORD_URL + "?" + body;
        Logger.debug("url:"+url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = JSON.parseObject(AccountApi.decodeResponse(response));
                    if(object==null){
                        if(callback!=null){
                            callback.onFailed("400","数据异常");
                        }
                        return;
                    }
                    if (AccountApi.isSuccessCode(object.getString("code"))) {
                        try {
                            if(callback!=null) {
                                callback.onSuccess(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if(callback!=null) {
                                callback.onFailed("400","数据异常");
                            }
                        }
                    } else {
                        if(callback!=null){
                            callback.onFailed(object.getString("code"),object.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400","数据异常");
                }
            }
        });
    }


    // 获取阿里支付宝授权签名
    public static void getAliAuthorizeSign(final AccountApi.ResultCallback<AliAuthBean> callback) {
        String cxuserid = AppPreferences.getId();
        String cx_username = AppPreferences.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        // Only the session values and the app version are needed.
        if (TextUtils.isEmpty(cxuserid) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken)  || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder str = new StringBuilder();
        str.append("cxuserid").append("=").append(URLEncoder.encode(cxuserid)).append("&");
        str.append("current_version").append("=").append(URLEncoder.encode(current_version)).append("&");
        str.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
        str.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(str.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ALI_AUTH_SIGN_URL + "?" + body;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {

            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    // The whole reply, code and msg included, becomes AliAuthBean, and onSuccess
                    // receives that bean.
                    AliAuthBean basebean = new Gson().fromJson(json.toString(), AliAuthBean.class);
                    String resCode = basebean.getCode();
                    String resMsg = basebean.getMsg();
                    if (AccountApi.isSuccessCode(resCode)) {
                        callback.onSuccess(basebean);
                        Logger.debug("授权成功");
                    } else {
                        callback.onFailed(resCode, resMsg);
                        Logger.debug("授权失败：" + resCode + "," + resMsg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param type 验证码类型
     */
    public static void sendVerifyCode(int type, final AccountApi.ResultCallback<String> callback) {
        String cxuserid = AppPreferences.getId();;
        String cxusername = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        // No app version is read or sent.
        if (TextUtils.isEmpty(cxusername) || TextUtils.isEmpty(cxuserid) || TextUtils.isEmpty(cx_usertoken)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder str = new StringBuilder();
        str.append("cx_username").append("=").append(URLEncoder.encode(cxusername)).append("&");
        str.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken)).append("&");
        str.append("cxuserid").append("=").append(URLEncoder.encode(cxuserid)).append("&");
        // type is an int appended directly under verifytype, so 2 gives "verifytype=2".
        str.append("verifytype").append("=").append(type);

        String body = null;
        try {
            body = RequestEncryptor.encrypt(str.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.SEND_VERIFY_CODE_URL + "?" + body;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = JSON.parseObject(AccountApi.decodeResponse(response));
                    if (object == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    if (AccountApi.isSuccessCode(object.getString("code"))) {
                        if (callback != null) {
                            // resultData is passed on as a string; a missing field gives
                            // onSuccess(null).
                            callback.onSuccess(object.getString("resultData"));
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(object.getString("code"), object.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }
            }
        });
    }

    /**
     * 绑定支付宝信息
     *
     */
    public static void bindAliAccount(String auth_code, final AccountApi.ResultCallback<AliUserMsgBean> callback) {
        String cxuserid = AppPreferences.getId();
        String cx_username = AppPreferences.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        // auth_code is required along with the session values and the app version.
        if (TextUtils.isEmpty(cxuserid) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken) || TextUtils.isEmpty(auth_code) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder str = new StringBuilder();
        str.append("cxuserid").append("=").append(URLEncoder.encode(cxuserid)).append("&");
        str.append("auth_code").append("=").append(URLEncoder.encode(auth_code)).append("&");
        str.append("current_version").append("=").append(URLEncoder.encode(current_version)).append("&");
        str.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
        str.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));

        String body = null;
        try {
            body = RequestEncryptor.encrypt(str.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted to ALI_BINDING_NEW_URL.
        String url = ALI_BINDING_NEW_URL + "?" + body;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {

            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    // The whole reply is mapped into AliUserMsgBean before the code check, so a
                    // mapping failure reports "-1".
                    AliUserMsgBean basebean = new Gson().fromJson(json.toString(), AliUserMsgBean.class);
                    String resCode = basebean.getCode();
                    String resMsg = basebean.getMsg();
                    if (AccountApi.isSuccessCode(resCode)) {
                        callback.onSuccess(basebean);
                        Logger.debug("绑定成功");
                    } else {
                        callback.onFailed(resCode, resMsg);
                        Logger.debug("绑定失败：" + resCode + "," + resMsg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询交易状态
     *
     * @param tradeNo  交易单号
     * @param isRecharge 是否查询充值
     */
    public static void queryTradeStatus(String tradeNo, boolean isRecharge, final AccountApi.ResultCallback<StateResponse> callback) {
        String cx_userId = AppPreferences.getId();;
        String cx_username = AppPreferences.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // tradeNo is required along with the session values and the app version.
        if (TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_userId) || TextUtils.isEmpty(cx_usertoken) || TextUtils.isEmpty(tradeNo) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder str = new StringBuilder();
        str.append("cxuserid").append("=").append(URLEncoder.encode(cx_userId)).append("&");
        str.append("tradeno").append("=").append(URLEncoder.encode(tradeNo)).append("&");
        str.append("current_version").append("=").append(URLEncoder.encode(current_version)).append("&");
        str.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
        str.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));

        String body = null;
        try {
            body = RequestEncryptor.encrypt(str.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isRecharge true queries ApiUrls.RECHARGE_STATE_URL and false ApiUrls.WITHDRAW_STATE_URL.
        String url = (isRecharge ? ApiUrls.RECHARGE_STATE_URL : ApiUrls.WITHDRAW_STATE_URL) + "?" + body;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    StateResponse basebean = null;
                    try {
                        // A null parse makes json.toString() throw inside this inner try as well,
                        // so it too leaves basebean null and ends as "400" through the check
                        // below.
                        basebean = new Gson().fromJson(json.toString(), StateResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (basebean == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    String resCode = basebean.getCode();
                    if (AccountApi.isSuccessCode(resCode)) {
                        if (callback != null) {
                            callback.onSuccess(basebean);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(basebean.getCode(), basebean.getMsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }
            }
        });
    }


    /**
     * Looks up bank-card details from an external bank-card query service using the app key in the
     * manifest metadata. Every exit, success or failure, dismisses the shared progress dialog
     * before reporting to the callback.
     */
    public static void queryBankCard(Context context, String card, final AccountApi.ResultCallback<BankCardInfoBean> callback) {

        // Without a Context the package manager cannot be read, so the call fails before any
        // network work.
        if (context == null) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        // A missing package lookup only leaves appInfo null, and the later empty-key check then
        // turns it into a parameter error.
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appKey = "";
        if (appInfo != null && appInfo.metaData != null) {
            // getString returns null when the key is absent, which TextUtils.isEmpty treats as
            // empty.
            appKey = appInfo.metaData.getString("Mob-AppKey");
        }
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(card)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder sb = new StringBuilder();
        // The request goes to an external bank-card query service as a plain, unencrypted query,
        // unlike the calls to the app server.
        sb.append("https://apicloud.mob.com/appstore/bank/card/query?");
        sb.append("key");
        sb.append("=");
        // Key and card go straight into a plain query string, so they are URL-encoded to keep "&"
        // or "=" inside a value from splitting parameters.
        sb.append(URLEncoder.encode(appKey));
        sb.append("&");
        sb.append("card");
        sb.append("=");
        sb.append(URLEncoder.encode(card));
        String url = sb.toString();

        // The two nulls and false are passed through to NimHttpClient's longer execute overload
        // unchanged.
        NimHttpClient.getInstance().execute(url, null, null, false, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    // A null raw reply is handled before Gson sees it.
                    if (response == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }

                    Gson gson = new Gson();
                    // This service reports success with its own code field, compared against the
                    // string "200", not through AccountApi.isSuccessCode.
                    BankCardInfoBean bean = gson.fromJson(response, BankCardInfoBean.class);
                    if (bean == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    if (callback != null) {
                        if (TextUtils.equals("200", bean.getRetCode())) {
                            callback.onSuccess(bean);
                        } else {
                            callback.onFailed(bean.getRetCode(), bean.getMsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }
            }
        });
    }

    /**
     * Binds a bank card for the logged-in account. Session identity comes from AppPreferences and
     * UserCache, not from the caller, so a missing login fails fast with code "-1".
     */
    public static void bindBankCard(String realName, String cardno, String bankcode, String phone, String idcard, final AccountApi.ResultCallback<Void> callback) {
        String cx_userId = AppPreferences.getId();
        String uid = UserCache.getAccount();
        String token = AppPreferences.getToken();
        String appVersion = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // realName and idcard are left out of this check because they are optional. They are sent
        // only when non-empty, while every other field is required.
        if (TextUtils.isEmpty(uid)
                || TextUtils.isEmpty(token)
                || TextUtils.isEmpty(cx_userId)
                || TextUtils.isEmpty(cardno)
                || TextUtils.isEmpty(bankcode)
                || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(appVersion)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        // The optional fields go first so that each one carries its own trailing "&". The required
        // "accid" pair then always follows, and no separator dangles at the start or end.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(realName)) {
            sb.append("realname");
            sb.append("=");
            sb.append(URLEncoder.encode(realName));
            sb.append("&");
        }
        if (!TextUtils.isEmpty(idcard)) {
            sb.append("idcard");
            sb.append("=");
            sb.append(URLEncoder.encode(idcard));
            sb.append("&");
        }
        sb.append("accid");
        sb.append("=");
        sb.append(URLEncoder.encode(uid));

        sb.append("&");
        sb.append("current_version");
        sb.append("=");
        sb.append(URLEncoder.encode(appVersion));

        sb.append("&");
        sb.append("cx_username");
        sb.append("=");
        // cx_username carries the same account value as accid above.
        sb.append(URLEncoder.encode(uid));
        sb.append("&");
        sb.append("cx_usertoken");
        sb.append("=");
        sb.append(URLEncoder.encode(token));
        sb.append("&");
        sb.append("cxuserid");
        sb.append("=");
        sb.append(URLEncoder.encode(cx_userId));
        sb.append("&");
        sb.append("cardno");
        sb.append("=");
        // cardno, bankcode and phone close the query in that order, with no trailing "&".
        sb.append(URLEncoder.encode(cardno));
        sb.append("&");
        sb.append("bankcode");
        sb.append("=");
        sb.append(URLEncoder.encode(bankcode));
        sb.append("&");
        sb.append("phone");
        sb.append("=");
        sb.append(URLEncoder.encode(phone));
        String body = null;
        try {
            // The whole plaintext query is encrypted as one string, so the field order and "&"
            // joining built above are exactly what the encryptor receives. If encryption throws,
            // body stays null.
            body = RequestEncryptor.encrypt(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder urlBuilder = new StringBuilder();
        // Posted to ApiUrls.BIND_BANK_CARD_URL.
        urlBuilder.append(ApiUrls.BIND_BANK_CARD_URL);
        urlBuilder.append("?");
        // The encrypted string is sent as the URL's query part rather than as a request body.
        urlBuilder.append(body);
        Logger.debug("url:" + urlBuilder.toString());

        NimHttpClient.getInstance().execute(urlBuilder.toString(), new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    // Responses from the app's own server are decoded through AccountApi before
                    // JSON parsing. A null parse result is reported as the generic "400" data
                    // error.
                    String data = AccountApi.decodeResponse(response);
                    JSONObject dataJsonObj = JSON.parseObject(data);
                    if (dataJsonObj == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }

                    // On failure the server's own code and msg are passed through to the callback
                    // unchanged.
                    if (AccountApi.isSuccessCode(dataJsonObj.getString("code"))) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(dataJsonObj.getString("code"), dataJsonObj.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }
            }
        });
    }

    /**
     * Requests verification info of the given type. On success the callback receives the full
     * response JSON as a string, not a parsed object.
     */
    public static void fetchVerifyInfo(int verifyType, final AccountApi.ResultCallback<String> callback) {
        String cx_userId = AppPreferences.getId();
        String uid = UserCache.getAccount();
        String token = AppPreferences.getToken();
        // No app version is read or sent; only the session values and verifytype are.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(cx_userId)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("cx_username");
        sb.append("=");
        sb.append(URLEncoder.encode(uid));
        sb.append("&");
        sb.append("cx_usertoken");
        sb.append("=");
        sb.append(URLEncoder.encode(token));
        sb.append("&");
        sb.append("cxuserid");
        sb.append("=");
        sb.append(URLEncoder.encode(cx_userId));
        sb.append("&");
        sb.append("verifytype");
        sb.append("=");
        // verifyType is an int, so it is appended as-is without URL encoding.
        sb.append(verifyType);
        String body = null;
        try {
            body = RequestEncryptor.encrypt(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the bind and pay calls, this one passes the encrypted string as the request body
        // to the fixed URL.
        NimHttpClient.getInstance().execute(ApiUrls.FETCH_VERIFY_INFO_URL, body, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String data = AccountApi.decodeResponse(response);
                    JSONObject dataJsonObj = JSON.parseObject(data);
                    if (dataJsonObj == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }

                    if (AccountApi.isSuccessCode(dataJsonObj.getString("code"))) {
                        if (callback != null) {
                            callback.onSuccess(dataJsonObj.toString());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(dataJsonObj.getString("code"), dataJsonObj.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }
            }
        });
    }

    /**
     * Pays an existing order with a bound bank card. Each call builds a fresh variate value, so
     * two calls never send identical plaintext unless they land in the same millisecond with the
     * same random number.
     */
    public static void payByBankCard(String money, String bankcardno, String payorder_no, final AccountApi.ResultCallback<BankPayResponse> callback) {
        // Identity comes from the stored session. Unlike the Context overload, this one has no
        // network check and sends no app version.
        String cx_userId = AppPreferences.getId();
        String uid = UserCache.getAccount();
        String token = AppPreferences.getToken();
        // Millisecond timestamp followed by a 7-digit random number, e.g. 1700000000000 and
        // 4821937 give "17000000000004821937". It is never empty, so its emptiness check cannot
        // fail.
        String variate = "" + System.currentTimeMillis() + randomDigits(6);
        if (TextUtils.isEmpty(uid)
                || TextUtils.isEmpty(token)
                || TextUtils.isEmpty(cx_userId)
                || TextUtils.isEmpty(variate)
                || TextUtils.isEmpty(money)
                || TextUtils.isEmpty(bankcardno)
                || TextUtils.isEmpty(payorder_no)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("cxuserid");
        sb.append("=");
        sb.append(URLEncoder.encode(cx_userId));
        sb.append("&");
        sb.append("cx_username");
        sb.append("=");
        sb.append(URLEncoder.encode(uid));
        sb.append("&");
        sb.append("cx_usertoken");
        sb.append("=");
        sb.append(URLEncoder.encode(token));
        sb.append("&");
        sb.append("money");
        sb.append("=");
        sb.append(URLEncoder.encode(money));
        sb.append("&");
        sb.append("busitype");
        sb.append("=");
        // busitype and phonetype are fixed values for every bank-card payment made through this
        // method.
        sb.append(URLEncoder.encode("2"));
        sb.append("&");
        sb.append("phonetype");
        sb.append("=");
        sb.append(URLEncoder.encode("1"));
        sb.append("&");
        sb.append("variate");
        sb.append("=");
        sb.append(URLEncoder.encode(variate));

        sb.append("&");
        sb.append("bankcardno");
        sb.append("=");
        sb.append(URLEncoder.encode(bankcardno));
        sb.append("&");
        sb.append("payorder_no");
        sb.append("=");
        sb.append(URLEncoder.encode(payorder_no));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder urlBuilder = new StringBuilder();
        // Posted to ApiUrls.WALLET_PAY_BY_BANK_CARD_URL.
        urlBuilder.append(ApiUrls.WALLET_PAY_BY_BANK_CARD_URL);
        urlBuilder.append("?");
        urlBuilder.append(body);
        Logger.debug("url:" + urlBuilder.toString());

        NimHttpClient.getInstance().execute(urlBuilder.toString(), new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String data = AccountApi.decodeResponse(response);
                    JSONObject dataJsonObj = JSON.parseObject(data);
                    if (dataJsonObj == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }

                    // Only a success code leads to Gson mapping. A mapping exception is caught
                    // here and reported as "400", separately from the outer decode and parse
                    // errors.
                    if (AccountApi.isSuccessCode(dataJsonObj.getString("code"))) {
                        try {
                            Gson gson = new Gson();
                            BankPayResponse payResponse = gson.fromJson(dataJsonObj.toString(), BankPayResponse.class);
                            if (callback != null) {
                                callback.onSuccess(payResponse);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailed("400", "数据异常");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(dataJsonObj.getString("code"), dataJsonObj.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }
            }
        });
    }

    /**
     * Checks a verification token of the given type. On success the callback receives the server's
     * msg field rather than the whole response.
     */
    public static void checkVerifyCode(String verifyToken, int verifyType, final AccountApi.ResultCallback<String> callback) {
        String cx_userId = AppPreferences.getId();
        String uid = UserCache.getAccount();
        String token = AppPreferences.getToken();
        // verifyToken is required along with the session values.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(cx_userId) || TextUtils.isEmpty(verifyToken)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("cx_username");
        sb.append("=");
        sb.append(URLEncoder.encode(uid));
        sb.append("&");
        sb.append("cx_usertoken");
        sb.append("=");
        sb.append(URLEncoder.encode(token));
        sb.append("&");
        sb.append("verifytoken");
        sb.append("=");
        sb.append(URLEncoder.encode(verifyToken));
        sb.append("&");
        sb.append("verifytype");
        sb.append("=");
        // verifyType is appended raw, and cx_userId comes last in this request's field order.
        sb.append(verifyType);
        sb.append("&");
        sb.append("cxuserid");
        sb.append("=");
        sb.append(URLEncoder.encode(cx_userId));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder urlBuilder = new StringBuilder();
        // Posted to ApiUrls.CHECK_VERIFY_CODE_URL.
        urlBuilder.append(ApiUrls.CHECK_VERIFY_CODE_URL);
        urlBuilder.append("?");
        urlBuilder.append(body);
        Logger.debug("url:" + urlBuilder.toString());

        NimHttpClient.getInstance().execute(urlBuilder.toString(), new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String data = AccountApi.decodeResponse(response);
                    JSONObject dataJsonObj = JSON.parseObject(data);
                    String responseText = "onResponse: " + dataJsonObj.toString();
                    if (dataJsonObj == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }

                    if (AccountApi.isSuccessCode(dataJsonObj.getString("code"))) {
                        if (callback != null) {
                            callback.onSuccess(dataJsonObj.getString("msg"));
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(dataJsonObj.getString("code"), dataJsonObj.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }
            }
        });
    }

    /**
     * Submits trade verification of the given type. The trade number is optional, and success
     * carries no payload.
     */
    public static void submitTradeVerify(int verifyType, String tradeNo, final AccountApi.ResultCallback<Void> callback) {
        String cx_userId = AppPreferences.getId();
        String uid = UserCache.getAccount();
        String token = AppPreferences.getToken();
        // tradeNo is not in the required list; only the session values are.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(cx_userId)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("cx_username");
        sb.append("=");
        sb.append(URLEncoder.encode(uid));
        sb.append("&");
        sb.append("cx_usertoken");
        sb.append("=");
        sb.append(URLEncoder.encode(token));
        sb.append("&");
        sb.append("cxuserid");
        sb.append("=");
        sb.append(URLEncoder.encode(cx_userId));
        sb.append("&");
        sb.append("verifytype");
        sb.append("=");
        sb.append(verifyType);

        // tradeno is optional. When tradeNo is null or empty the pair and its "&" are both left
        // out, so verifytype stays the last field.
        if (!TextUtils.isEmpty(tradeNo)) {
            sb.append("&");
            sb.append("tradeno");
            sb.append("=");
            sb.append(URLEncoder.encode(tradeNo));
        }
        String body = null;
        try {
            body = RequestEncryptor.encrypt(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The encrypted string goes in the request body here, not on the URL.
        NimHttpClient.getInstance().execute(ApiUrls.SUBMIT_TRADE_VERIFY_URL, body, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String data = AccountApi.decodeResponse(response);
                    JSONObject dataJsonObj = JSON.parseObject(data);
                    if (dataJsonObj == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }

                    if (AccountApi.isSuccessCode(dataJsonObj.getString("code"))) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(dataJsonObj.getString("code"), dataJsonObj.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }
            }
        });
    }

    // Random number with n + 1 digits whose first digit is not zero.
    public static int randomDigits(int n) {
        // Math.random() * 9 + 1 lies in [1, 10). For n = 6, scaling by 10^6 gives [1000000,
        // 10000000), and truncating to int leaves 1000000..9999999. For n of 9 or more the product
        // passes Integer.MAX_VALUE and the cast clamps it.
        return (int) ((Math.random() * 9 + 1) * Math.pow(10, n));
    }

    public String emptyValue() {
        return "";
    }

    public String blankValue() {
        return "";
    }
}
