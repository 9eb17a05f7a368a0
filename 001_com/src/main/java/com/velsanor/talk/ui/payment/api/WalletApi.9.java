package com.velsanor.talk.ui.payment.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.common.util.Logger;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.Md5Util;
import com.velsanor.talk.ui.wallet.bean.AliAuthBean;
import com.velsanor.talk.ui.wallet.bean.AliUserMsgBean;
import com.velsanor.talk.ui.wallet.bean.BankCardDetailsBean;
import com.velsanor.talk.ui.wallet.model.StateResponse;
import com.google.gson.Gson;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WalletApi {
    public static final String NO_BANK_AUTH_URL = ApiUrls.BASE_URL + "pay/nobankauth";//用户无信息银行卡鉴权
    public static final String WEX_BINDING_URL = ApiUrls.BASE_URL + "withdraw/wexbinding";//绑定微信
    public static final String ALI_AUTH_SIGN_URL = ApiUrls.BASE_URL + "withdraw/getaliAuthorizeSignNew";
    public static final String ALI_BINDING_NEW_URL = ApiUrls.BASE_URL + "withdraw/alibindingNew";;//授权绑定支付宝接口



    /**
     * 查询银行卡信息
     */
    public static void getBankCardDetails(Context context, String bankcardNum, final AccountApi.ResultCallback<BankCardDetailsBean> callback) {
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
        String url = ApiUrls.BANK_CARD_DETAILS_URL + "?" + body;

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {

            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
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
        String url = WEX_BINDING_URL + "?" + body;
        Logger.debug("url:"+url, new Object[0]);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {

            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = JSON.parseObject(AccountApi.decodeResponse(response));
                    String resCode = object.getString("code");
                    String resMsg = object.getString("msg");
                    if (AccountApi.isSuccessCode(resCode)) {
                        callback.onSuccess(null);
                        Logger.debug("绑定成功",new Object[0]);
                    } else {
                        callback.onFailed(resCode, resMsg);
                        Logger.debug("绑定失败："+resCode+","+resMsg, new Object[0]);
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
        pwd = Md5Util.md5(pwd+randString);

        if (TextUtils.isEmpty(accid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(id) || TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if(callback!=null){
                callback.onFailed("-1","参数错误");
            }
            return;
        }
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
        keyMap.put("paypwd",pwd);
        str.append("sign2").append("=").append(SignUtils.sign(keyMap));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(str.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.PAY_PASSWORD_URL + "?" + body;
        Logger.debug("url:"+url, new Object[0]);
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
        Logger.debug("url:" + url, new Object[0]);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {

            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    AliAuthBean basebean = new Gson().fromJson(json.toString(), AliAuthBean.class);
                    String resCode = basebean.getCode();
                    String resMsg = basebean.getMsg();
                    if (AccountApi.isSuccessCode(resCode)) {
                        callback.onSuccess(basebean);
                        Logger.debug("授权成功", new Object[0]);
                    } else {
                        callback.onFailed(resCode, resMsg);
                        Logger.debug("授权失败：" + resCode + "," + resMsg, new Object[0]);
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
        str.append("verifytype").append("=").append(type);

        String body = null;
        try {
            body = RequestEncryptor.encrypt(str.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.SEND_VERIFY_CODE_URL + "?" + body;
        Logger.debug("url:" + url, new Object[0]);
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
        String url = ALI_BINDING_NEW_URL + "?" + body;
        Logger.debug("url:" + url, new Object[0]);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {

            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    AliUserMsgBean basebean = new Gson().fromJson(json.toString(), AliUserMsgBean.class);
                    String resCode = basebean.getCode();
                    String resMsg = basebean.getMsg();
                    if (AccountApi.isSuccessCode(resCode)) {
                        callback.onSuccess(basebean);
                        Logger.debug("绑定成功", new Object[0]);
                    } else {
                        callback.onFailed(resCode, resMsg);
                        Logger.debug("绑定失败：" + resCode + "," + resMsg, new Object[0]);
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
        String url = (isRecharge ? ApiUrls.RECHARGE_STATE_URL : ApiUrls.WITHDRAW_STATE_URL) + "?" + body;
        Logger.debug("url:" + url, new Object[0]);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    StateResponse basebean = null;
                    try {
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
}
