package com.velsanor.talk.ui.payment.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.util.Logger;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.wallet.bean.ServiceTimeBean;
import com.velsanor.talk.ui.wallet.model.BankPayResponse;
import com.velsanor.talk.ui.wallet.model.SMSVerifyResponse;
import com.velsanor.talk.ui.wallet.model.WalletDetailsResponse;
import com.google.gson.Gson;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import java.net.URLEncoder;

/**
 * 钱包相关接口
 */

public class WalletApi {

    public static final String NO_BANK_AUTH_URL = ApiUrls.BASE_PAY_URL + "pay/nobankauth";
    public static final String normalRecShardingUrl = ApiUrls.BASE_PAY_URL + "redpackage/normalrec_sharding";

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
        Logger.debug("url:" + url, new Object[0]);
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
                        callback.onSuccess(jsonResponse);
                        Logger.debug("接收成功", new Object[0]);
                    } else {
                        callback.onFailed(codeR, msg);
                        Logger.debug("接受失败：" + codeR + "," + msg, new Object[0]);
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
        final String url = ApiUrls.RECEIVE_RED_PACKET_URL + "?" +
                bodyString;
        Logger.debug("url:" + url, new Object[0]);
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
                        callback.onSuccess(null);
                        Logger.debug("接收成功", new Object[0]);
                    } else {
                        callback.onFailed(codeR, msg);
                        Logger.debug("接受失败：" + codeR + "," + msg, new Object[0]);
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
        Logger.debug("bodyString:" + bodyString, new Object[0]);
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
                    Logger.debug("myJson:" + myJson, new Object[0]);
                    BankPayResponse jsonResponse = gson.fromJson(myJson.toString(), BankPayResponse.class);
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
     * Asks the server for its time. Needs no Context, so there is no network check before the
     * request; the account, token and version name must be non-empty.
     */
    public static void getServiceTime(final AccountApi.ResultCallback<ServiceTimeBean> callback) {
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
        Logger.debug("url:" + url, new Object[0]);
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
        Logger.debug("bodyString:" + bodyString, new Object[0]);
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
        Logger.debug("url:" + url, new Object[0]);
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
}
