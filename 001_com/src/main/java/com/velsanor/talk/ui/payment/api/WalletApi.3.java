package com.velsanor.talk.ui.payment.api;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.common.util.Logger;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AccountApi.ResultCallback;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.Md5Util;
import com.velsanor.talk.ui.wallet.bean.PayPwdVerifyBean;
import com.velsanor.talk.ui.wallet.model.SendRedpacketResponse;
import com.google.gson.Gson;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WalletApi {

    public static final String NO_BANK_AUTH_URL = ApiUrls.BASE_URL + "pay/nobankauth";
    public static final String normalRecShardingUrl = ApiUrls.BASE_URL + "redpackage/normalrec_sharding";
    public static final String CHECK_NORMAL_STATUS_URL = ApiUrls.BASE_URL + "redpackage/checknormalstatus";

    public static final String FORGET_PAY_PWD_URL = ApiUrls.BASE_URL + "user/forgetPayPwd";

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
        String pwd = Md5Util.md5(password + AppPreferences.getSalt());
        String accid = AppPreferences.getId();
        String cx_username = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String variate = "" + System.currentTimeMillis() + randomDigits(6);
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(accid)
                && !TextUtils.isEmpty(cx_username)
                && !TextUtils.isEmpty(cx_usertoken)
                && !TextUtils.isEmpty(variate)
                && !TextUtils.isEmpty(money)
                && !TextUtils.isEmpty(bankCardNo)
                && !TextUtils.isEmpty(version)) {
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
            builder.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken)).append("&");
            param.put("paypwd", pwd);
            builder.append("sign2").append("=").append(SignUtils.sign(param));
            String bodyString = null;
            try {
                bodyString = RequestEncryptor.encrypt(builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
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

        String salt = AppPreferences.getSalt();
        String encryptPayPassword = "";
        if (!TextUtils.isEmpty(salt)) {
            encryptPayPassword = Md5Util.md5(payPassword + salt);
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
            param.put("num", "" + count);
            StringBuilder parameters = new StringBuilder();
            parameters.append("id").append("=").append(URLEncoder.encode(accid)).append("&");
            parameters.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
            parameters.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken)).append("&");
            parameters.append("current_version").append("=").append(URLEncoder.encode(version)).append("&");
            parameters.append("variate").append("=").append(URLEncoder.encode(variate)).append("&");
            parameters.append("tid").append("=").append(URLEncoder.encode(tid)).append("&");
            parameters.append("money").append("=").append(URLEncoder.encode("" + amount)).append("&");
            parameters.append("num").append("=").append(URLEncoder.encode("" + count)).append("&");
            parameters.append("sign").append("=").append(SignUtils.sign(param)).append("&");
            param.put("paypwd", encryptPayPassword);
            parameters.append("sign2").append("=").append(SignUtils.sign(param));

            String bodyString = null;
            try {
                bodyString = RequestEncryptor.encrypt(parameters.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug("bodyString:" + bodyString);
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

    public static void sendRedPacketToUser(boolean normal, final String payPassword, String accid, String amount, String msg, final ResultCallback<SendRedpacketResponse> callback) {
        if (TextUtils.isEmpty(payPassword)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "密码不能为空");
            }
            return;
        }
        String salt = AppPreferences.getSalt();
        String encryptPayPassword = "";
        if (!TextUtils.isEmpty(salt)) {
            encryptPayPassword = Md5Util.md5(payPassword + salt);
        }
        String id = AppPreferences.getId();
        String cx_username = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String variate = "" + System.currentTimeMillis() + randomDigits(6);
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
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

    public static void verifyPayPassword(String payChannel, String payPassword, String cxUsername, String cxUserToken, final ResultCallback<Void> callback) {
        if (TextUtils.isEmpty(payPassword)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "密码不能为空");
            }
            return;
        }

        StringBuilder body = new StringBuilder();
        String password = Md5Util.md5(payPassword + AppPreferences.getSalt());
        String accid = AppPreferences.getId();
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (!TextUtils.isEmpty(payChannel)
                && !TextUtils.isEmpty(cxUsername)
                && !TextUtils.isEmpty(cxUserToken)
                && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(accid)
                && !TextUtils.isEmpty(version)) {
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
                            if (verifyBean.getResultData() != null) {
                                int count = verifyBean.getResultData().getRemainTimes();
                                callback.onFailed(verifyBean.getCode(), "" + count);
                            } else {
                                callback.onFailed(verifyBean.getCode(), verifyBean.getMsg());
                            }
                            Logger.debug("支付密码错误：" + verifyBean.getCode() + "," + verifyBean.getMsg());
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
            String pwd = Md5Util.md5(payPassword + salt);
            if (TextUtils.isEmpty(pwd)) {
                DialogMaker.dismissProgressDialog();
                if (callback != null) {
                    callback.onFailed("-1", "密码错误");
                }
                return;
            }
            StringBuilder param_str = new StringBuilder();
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

}
