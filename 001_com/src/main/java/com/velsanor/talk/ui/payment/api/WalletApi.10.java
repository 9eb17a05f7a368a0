package com.velsanor.talk.ui.payment.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import com.velsanor.talk.ui.wallet.bean.BankCardInfoBean;
import com.velsanor.talk.ui.wallet.model.BankPayResponse;
import com.google.gson.Gson;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import java.net.URLEncoder;

public class WalletApi {
    public static final String NO_BANK_AUTH_URL = ApiUrls.BASE_URL + "pay/nobankauth";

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
                        if (TextUtils.equals("200", bean.getCode())) {
                            callback.onSuccess(bean);
                        } else {
                            callback.onFailed(bean.getCode(), bean.getMsg());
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
