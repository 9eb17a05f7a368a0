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
import com.velsanor.talk.ui.wallet.bean.BalanceLockStateResponse;
import com.velsanor.talk.ui.wallet.bean.WalletBalanceResponse;
import com.velsanor.talk.ui.wallet.model.UserBankInfoBean;
import com.google.gson.Gson;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

// Requests to the wallet backend: bank-card info, wallet balance, balance lock state,
// a status query, bank-card unbinding, pay-password creation and gesture-code checks.
public class WalletApi {

    public static final String NO_BANK_AUTH_URL = ApiUrls.BASE_URL + "pay/nobankauth";
    public static final String CHECK_NORMAL_STATUS_URL = ApiUrls.BASE_URL + "redpackage/checknormalstatus_sharding";
    public static final String CREATE_PAY_PWD_URL = ApiUrls.BASE_URL + "user/createPayPwd";
    public static final String MODIFY_PAY_PWD_URL = ApiUrls.BASE_URL + "user/modifyPayPwd";
    public static final String FORGET_PAY_PWD_URL = ApiUrls.BASE_URL + "user/forgetPayPwd";

    /**
     * 获取用户银行卡信息
     */
    public static void getUserBankInfo(final ResultCallback<UserBankInfoBean> callback) {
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
                    if (object == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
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
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        StringBuilder builder = new StringBuilder();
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

        if (TextUtils.isEmpty(password)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "密码不能为空");
            }
            return;
        }
        StringBuilder builder = new StringBuilder();
        String md5Pwd = Md5Util.md5(password + AppPreferences.getSalt());
        String cx_userid = AppPreferences.getId();
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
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
        Map<String, String> params = new HashMap<>();
        params.put("accid", phone);
        params.put("id", cx_userid);
        params.put("paypwd", md5Pwd);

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
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(userid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(gestureCode)) {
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
}
