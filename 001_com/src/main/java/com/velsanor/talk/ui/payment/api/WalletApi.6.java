package com.velsanor.talk.ui.payment.api;

import android.content.Context;
import android.text.TextUtils;

import device.sdk.info.core.DeviceInfoManager;
import device.sdk.info.core.model.DeviceInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.util.Logger;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.bean.BankCardBean;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.Md5Util;
import com.velsanor.talk.ui.wallet.bean.WxTokenBean;
import com.velsanor.talk.ui.wallet.bean.WxUserMsgBean;
import com.velsanor.talk.ui.wallet.model.BankPayResponse;
import com.google.gson.Gson;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 钱包相关接口
 */

public class WalletApi {

    public static final String MODIFY_PAY_PWD_URL = ApiUrls.BASE_URL + "user/modifyPayPwd";
    public static final String groupRecShardingUrl = ApiUrls.BASE_URL + "redpackage/grouprec_sharding";
    public static final String normalRecShardingUrl = ApiUrls.BASE_URL + "redpackage/normalrec_sharding";
    public static final String NO_BANK_AUTH_URL = ApiUrls.BASE_URL + "pay/nobankauth";


    /**
     * 查询是否进行过免密协议
     *
     * @param callback 要执行的结果
     */
    public static void queryBankAuthState(final AccountApi.ResultCallback<Boolean> callback) {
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
                    String code = result != null ? result.getString("code") : "";
                    String msg = result != null ? result.getString("msg") : "";
                    Boolean authState = result != null ? result.getBoolean("resultData") : false;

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
        if (TextUtils.isEmpty(saltValue)) {
            DialogMaker.dismissProgressDialog();
            if (resultCallback != null) {
                resultCallback.onFailed("-1", "参数错误");
            }
            return;
        }
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            DialogMaker.dismissProgressDialog();
            if (resultCallback != null) {
                resultCallback.onFailed("-1", "密码不可为空");
            }
            return;
        }
        final StringBuilder body = new StringBuilder();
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

        Map<String, String> params = new HashMap<>();
        params.put("accid", accid);
        params.put("id", id);
        params.put("old_paypwd", oldPwdMd5);
        params.put("new_paypwd", newPwdMd5);

        body.append("accid").append("=").append(URLEncoder.encode(accid)).append("&")
                .append("id").append("=").append(URLEncoder.encode(id)).append("&")
                .append("old_paypwd").append("=").append(URLEncoder.encode(oldPwdMd5)).append("&")
                .append("new_paypwd").append("=").append(URLEncoder.encode(newPwdMd5)).append("&")
                .append("sign").append("=").append(URLEncoder.encode(SignUtils.getSign(params))).append("&")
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
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + AppConfig.WX_APP_ID
                + "&secret=" + AppConfig.WX_APP_SECRET + "&code=" + code + "&grant_type=authorization_code";

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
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
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + open_id;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();

                try {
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


}
