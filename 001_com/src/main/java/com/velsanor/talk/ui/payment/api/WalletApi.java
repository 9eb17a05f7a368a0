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

public class WalletApi {

    public static final String BANK_AUTH_URL = ApiUrls.BASE_URL + "pay/bankauth";//银行卡认证

    public static final String NO_BANK_AUTH_URL = ApiUrls.BASE_URL + "pay/nobankauth";

    public static final String NORMAL_REC_URL = ApiUrls.BASE_URL + "redpackage/normalrec";

    public static final String normalRecShardingUrl = ApiUrls.BASE_URL + "redpackage/normalrec_sharding";

    public static final String CHECK_NORMAL_STATUS_URL = ApiUrls.BASE_URL + "redpackage/checknormalstatus";

    public static final String CHECK_NORMAL_STATUS_SHARDING_URL = ApiUrls.BASE_URL + "redpackage/checknormalstatus_sharding";

    public static final String CREATE_PAY_PWD_URL = ApiUrls.BASE_URL + "user/createPayPwd";

    public static final String MODIFY_PAY_PWD_URL = ApiUrls.BASE_URL + "user/modifyPayPwd";


    public static final String FORGET_PAY_PWD_URL = ApiUrls.BASE_URL + "user/forgetPayPwd";

    public static final String CHECK_GROUP_RED_STATUS_URL = ApiUrls.BASE_URL + "redpackage/checkgroupRedstatus";

    public static final String CHECK_GROUP_RED_STATUS_SHARDING_URL = ApiUrls.BASE_URL + "redpackage/checkgroupRedstatus_sharding";

    public static final String GROUP_REC_URL = ApiUrls.BASE_URL + "redpackage/grouprec";

    public static final String groupRecShardingUrl = ApiUrls.BASE_URL + "redpackage/grouprec_sharding";

    public static final String CHECK_DIRECTIONAL_GROUP_RED_STATUS_URL = ApiUrls.BASE_URL + "redpackage/checkDirectionalgroupRedstatus";

    public static final String CHECK_DIRECTIONAL_GROUP_RED_STATUS_SHARDING_URL = ApiUrls.BASE_URL + "redpackage/checkDirectionalgroupRedstatus_sharding";

    public static final String DIRECTIONAL_REC_URL = ApiUrls.BASE_URL + "redpackage/directionalrec";

    public static final String DIRECTIONAL_REC_SHARDING_URL = ApiUrls.BASE_URL + "redpackage/directionalrec_sharding";

    public static final String SEE_GROUP_RED_PACKAGE_GET_INFO_URL = ApiUrls.BASE_URL + "redpackage/seeGroupRedPackageGetInfo";


    public static final String SEE_GROUP_RED_PACKAGE_GET_INFO_SHARDING_URL = ApiUrls.BASE_URL + "redpackage/seeGroupRedPackageGetInfo_sharding";

    public static final String WEX_BINDING_URL = ApiUrls.BASE_URL + "withdraw/wexbinding";

    public static final String GET_ALI_AUTHORIZE_SIGN_URL = ApiUrls.BASE_URL + "withdraw/getaliAuthorizeSign";
    public static final String ALI_AUTH_SIGN_URL = ApiUrls.BASE_URL + "withdraw/getaliAuthorizeSignNew";

    public static final String ALI_BINDING_URL = ApiUrls.BASE_URL + "withdraw/alibinding";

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
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        StringBuilder builder = new StringBuilder();
        builder.append("cxuserid").append("=").append(URLEncoder.encode(cx_userId));
        builder.append("&").append("cardno").append("=").append(URLEncoder.encode(cardNo));
        builder.append("&").append("holdername").append("=").append(URLEncoder.encode(cardHolder));
        builder.append("&").append("holderidno").append("=").append(URLEncoder.encode(idcard));
        builder.append("&").append("holdermobile").append("=").append(URLEncoder.encode(mobile));
        builder.append("&").append("cx_username").append("=").append(URLEncoder.encode(cx_username));
        builder.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        builder.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BANK_AUTH_URL + "?" + body;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String response2 = AccountApi.decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(response2);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (AccountApi.isSuccessCode(code)) {
                        resultCallback.onSuccess(null);
                        Logger.debug("绑定成功");
                        ToastUtils.showSuccess("绑定成功");
                    } else {
                        resultCallback.onFailed(code, msg);
                        Logger.debug("绑定失败：" + code + "," + msg);
                        ToastUtils.showError("绑定失败：" + code + "," + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
        if (TextUtils.isEmpty(password)) {
            DialogMaker.dismissProgressDialog();
            if (null != resultCallback)
                resultCallback.onFailed("-1", "密码不能为空");
            return;
        }

        String paypwd = "";
        String salt = AppPreferences.getSalt();
        if (!TextUtils.isEmpty(salt)) {
            paypwd = Md5Util.md5(password + salt);
        }

        String id = AppPreferences.getId();
        String accid = UserCache.getAccount();
        String token = AppPreferences.getToken();
        String variate = "" + System.currentTimeMillis() + randomDigits(6);
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());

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

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("variate", variate);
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
        String url = ApiUrls.SEND_RED_PACKET_URL + "?" + body;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String response2 = AccountApi.decodeResponse(response);
                    JSON json = JSON.parseObject(response2);
                    Gson gson = new Gson();
                    SendRedpacketResponse sendRedpacketResponse = gson.fromJson(json.toString(), SendRedpacketResponse.class);
                    String code2 = sendRedpacketResponse.getCode();
                    String msg = sendRedpacketResponse.getMsg();
                    if (AccountApi.isSuccessCode(code2)) {
                        resultCallback.onSuccess(sendRedpacketResponse);
                    } else {
                        resultCallback.onFailed(code2, msg);
                    }
                } catch (Exception e) {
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
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());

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
        String url = (isSharding ? normalRecShardingUrl : NORMAL_REC_URL) + "?" + body;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String response2 = AccountApi.decodeResponse(response);
                    JSON json = JSON.parseObject(response2);
                    Gson gson = new Gson();
                    RedPacketMessageBean redPacketMessageBean = gson.fromJson(json.toString(), RedPacketMessageBean.class);
                    String code2 = redPacketMessageBean.getCode();
                    String msg = redPacketMessageBean.getMsg();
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
        if (TextUtils.isEmpty(password)) {
            DialogMaker.dismissProgressDialog();
            if (null != resultCallback)
                resultCallback.onFailed("-1", "密码不能为空");
            return;
        }

        String paypwd = Md5Util.md5(password + AppPreferences.getSalt());

        String id = AppPreferences.getId();
        String accid = UserCache.getAccount();
        String token = AppPreferences.getToken();
        String variate = "" + System.currentTimeMillis() + randomDigits(6);
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());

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
        builder.append("&").append("toaccid").append("=").append(toAccid);
        builder.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        builder.append("&").append("variate").append("=").append(URLEncoder.encode(variate));
        builder.append("&").append("cx_username").append("=").append(URLEncoder.encode(accid));
        builder.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(token));
        builder.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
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
        String url = (isGroupRedPacket ? ApiUrls.SEND_GROUP_RED_PACKET_URL : ApiUrls.SEND_DIRECT_RED_PACKET_URL) + "?" + body;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String response2 = AccountApi.decodeResponse(response);
                    JSON json = JSON.parseObject(response2);
                    Gson gson = new Gson();
                    SendRedpacketResponse sendRedpacketResponse = gson.fromJson(json.toString(), SendRedpacketResponse.class);
                    String code2 = sendRedpacketResponse.getCode();
                    if (AccountApi.isSuccessCode(code2)) {
                        resultCallback.onSuccess(sendRedpacketResponse);
                    } else {
                        resultCallback.onFailed(sendRedpacketResponse.getCode(), sendRedpacketResponse.getMsg());
                    }
                } catch (Exception e) {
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
        String id = AppPreferences.getId();
        String accid = AppPreferences.getAccount();
        String cx_username = AppPreferences.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());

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
        String url = ApiUrls.WALLET_BALANCE_URL + "?" + body;
        Logger.debug("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String response2 = AccountApi.decodeResponse(response);
                    JSON json = JSON.parseObject(response2);
                    Gson gson = new Gson();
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



}
