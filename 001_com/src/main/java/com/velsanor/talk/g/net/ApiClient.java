/*
 * Sends a call for the signed-in user to the server and reports the result through a
 * ResultCallback. A URL-encoded form string of user identity, device token, app id and data is
 * built, encrypted by RequestEncryptor, and sent as the query string of a URL run through
 * NimHttpClient. The reply is JSON carrying cer, data and sign fields; it is decrypted back into
 * JSON holding code, msg and optional resultData. sendRequest targets DATA_REQUEST_URL, dismisses
 * the progress dialog and delivers resultData, while sendRequestQuiet targets ACTION_REQUEST_URL,
 * leaves any dialog alone and delivers msg. Missing inputs fail with "-2", and an absent or
 * unreadable reply fails with "-1".
 */
package com.velsanor.talk.g.net;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.utils.DeviceUtils;
import com.velsanor.talk.utils.PreferenceUtils;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import java.net.URLEncoder;

public class ApiClient {

    private static final String CER_KEY = "cer";
    private static final String DATA_KEY = "data";
    private static final String SIGN_KEY = "sign";
    private static final String CODE_KEY = "code";
    private static final String MSG_KEY = "msg";

    /**
     * Package-visible entry point to the same decryption both request methods use on server
     * replies.
     */
    static String decrypt(String data) throws Exception {
        return decryptPayload(data);
    }

    /**
     * The server signals success with code "0" or "200"; a null code counts as failure.
     */
    private static Boolean isSuccessCode(String code) {

        return TextUtils.equals(code, "0") || TextUtils.equals(code, "200");
    }

    /**
     * Parses the raw reply as JSON and passes its cer, data and sign values to
     * RequestEncryptor.decrypt; any parse or decrypt exception reaches the caller's catch block,
     * which turns it into a "-1" failure.
     */
    private static String decryptPayload(String data) throws Exception {
        JSONObject dataJson = JSON.parseObject(data);
        String s = "JSONObject:" + dataJson;
        String rezult = RequestEncryptor.decrypt(dataJson.getString(CER_KEY), dataJson.getString(DATA_KEY),
            dataJson.getString(SIGN_KEY));
        String s1 = "rezult:" + rezult;
        return rezult;
    }

    /**
     * Needs a non-null context and non-empty appId and data, and also a stored user id, account,
     * phone and token; if any is missing, onFailed("-2", ...) is called and no request is sent.
     */
    public static void sendRequest(Context ctx, String appId, String data,
        @NonNull final AccountApi.ResultCallback<String> callback) {
        if (ctx != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(data)) {
            String cxUserId = AppPreferences.getId();
            String accid = UserCache.getAccount();
            String loginAccount = AppPreferences.getPhone();
            String deviceToken;
            // The device token prefers the stored "android_imei_oaid" value and falls back to
            // DeviceUtils.getDeviceId when that is empty.
            String android_imei_oaid = PreferenceUtils.getString(ctx, "android_imei_oaid");
            if (TextUtils.isEmpty(android_imei_oaid)) {
                deviceToken = DeviceUtils.getDeviceId(ctx);
            } else {
                deviceToken = android_imei_oaid;
            }
            String terminal = "1";

            String cx_username = UserCache.getAccount();
            String cx_usertoken = AppPreferences.getToken();
            // deviceToken is not among the required values; when empty it is sent as
            // "deviceToken=" with no value. terminal is the constant "1", so its check always
            // passes.
            if (!TextUtils.isEmpty(cxUserId) &&
                !TextUtils.isEmpty(accid) &&
                !TextUtils.isEmpty(loginAccount) &&
                !TextUtils.isEmpty(terminal) &&
                !TextUtils.isEmpty(cx_username) &&
                !TextUtils.isEmpty(cx_usertoken)) {
                // Fields go in a fixed order: cxuserid, accid, loginAccount, deviceToken,
                // terminal, cx_username, cx_usertoken, appid, data. Each value is URL-encoded so
                // characters inside it cannot split fields; for example data "a=b&c" becomes
                // "data=a%3Db%26c".
                StringBuilder body = new StringBuilder();
                body.append("cxuserid").append("=").append(URLEncoder.encode(cxUserId)).append("&");
                body.append("accid").append("=").append(URLEncoder.encode(accid)).append("&");
                body.append("loginAccount").append("=").append(URLEncoder.encode(loginAccount)).append("&");
                body.append("deviceToken").append("=").append(TextUtils.isEmpty(deviceToken) ? "" : URLEncoder.encode(deviceToken)).append("&");
                body.append("terminal").append("=").append(URLEncoder.encode(terminal)).append("&");
                body.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
                body.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken)).append("&");
                body.append("appid").append("=").append(URLEncoder.encode(appId)).append("&");
                body.append("data").append("=").append(URLEncoder.encode(data));
                String s = "body:" + body.toString();
                String info = null;
                try {
                    info = RequestEncryptor.encrypt(body.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The encrypted form string makes up the whole query string, so no field appears
                // in plain text in the URL.
                String url = ApiUrls.DATA_REQUEST_URL + "?" + info;

                NimHttpClient.getInstance().execute(url,
                    new NimHttpClient.NimHttpCallback() {
                        @Override
                        public void onResponse(String response, int code, Throwable error) {

                            // The progress dialog is dismissed on every reply, before parsing, so
                            // it also closes on the failure paths.
                            DialogMaker.dismissProgressDialog();
                            // A null response means no body came back, reported as "-1".
                            if (response != null) {
                                try {
                                    JSONObject resultObj = JSON.parseObject(decrypt(response));
                                    String responseCode = resultObj.getString(CODE_KEY);
                                    String responseMsg = resultObj.getString(MSG_KEY);
                                    String responseData = null;
                                    // resultData is optional in the reply; a success code with
                                    // empty or missing resultData is still reported as a "-1"
                                    // failure below.
                                    if (resultObj.containsKey("resultData")) {
                                        responseData = resultObj.getString("resultData");
                                    }
                                    if (callback != null) {
                                        if (isSuccessCode(responseCode)) {
                                            if (!TextUtils.isEmpty(responseData)) {
                                                callback.onSuccess(responseData);
                                            } else {
                                                callback.onFailed("-1", "数据异常！");
                                            }
                                        } else {
                                            // On a non-success code the server's own code and msg
                                            // go to the caller unchanged.
                                            callback.onFailed(responseCode, responseMsg);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (callback != null) {
                                        callback.onFailed("-1", "数据异常！");
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailed("-1", "数据异常！");
                                }
                            }
                        }
                    });
            } else {
                if (callback != null) {
                    callback.onFailed("-2", "参数异常！");
                }
            }
        } else {
            if (callback != null) {
                callback.onFailed("-2", "参数异常！");
            }
        }
    }

    /**
     * Same input checks, form string and encryption as sendRequest, but it posts to
     * ACTION_REQUEST_URL, does not touch the progress dialog, and treats msg rather than
     * resultData as the success payload.
     */
    public static void sendRequestQuiet(Context ctx, String appId, String data,
        @NonNull final AccountApi.ResultCallback<String> callback) {
        if (ctx != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(data)) {
            String cxUserId = AppPreferences.getId();
            String accid = UserCache.getAccount();
            String loginAccount = AppPreferences.getPhone();
            String deviceToken;
            String android_imei_oaid = PreferenceUtils.getString(ctx, "android_imei_oaid");
            if (TextUtils.isEmpty(android_imei_oaid)) {
                deviceToken = DeviceUtils.getDeviceId(ctx);
            } else {
                deviceToken = android_imei_oaid;
            }
            String terminal = "1";

            String cx_username = UserCache.getAccount();
            String cx_usertoken = AppPreferences.getToken();
            if (!TextUtils.isEmpty(cxUserId) &&
                !TextUtils.isEmpty(accid) &&
                !TextUtils.isEmpty(loginAccount) &&
                !TextUtils.isEmpty(terminal) &&
                !TextUtils.isEmpty(cx_username) &&
                !TextUtils.isEmpty(cx_usertoken)) {
                StringBuilder body = new StringBuilder();
                body.append("cxuserid").append("=").append(URLEncoder.encode(cxUserId)).append("&");
                body.append("accid").append("=").append(URLEncoder.encode(accid)).append("&");
                body.append("loginAccount").append("=").append(URLEncoder.encode(loginAccount)).append("&");
                body.append("deviceToken").append("=").append(TextUtils.isEmpty(deviceToken) ? "" : URLEncoder.encode(deviceToken)).append("&");
                body.append("terminal").append("=").append(URLEncoder.encode(terminal)).append("&");
                body.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
                body.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken)).append("&");
                body.append("appid").append("=").append(URLEncoder.encode(appId)).append("&");
                body.append("data").append("=").append(URLEncoder.encode(data));
                String s = "body:" + body.toString();
                String info = null;
                try {
                    info = RequestEncryptor.encrypt(body.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the target endpoint differs from sendRequest at this point.
                String url = ApiUrls.ACTION_REQUEST_URL + "?" + info;

                NimHttpClient.getInstance().execute(url,
                    new NimHttpClient.NimHttpCallback() {
                        @Override
                        public void onResponse(String response, int code, Throwable error) {

                            // No dialog is dismissed here, so callers that show one must close it
                            // themselves.
                            if (response != null) {
                                try {
                                    JSONObject resultObj = JSON.parseObject(decrypt(response));
                                    String responseCode = resultObj.getString(CODE_KEY);
                                    String responseMsg = resultObj.getString(MSG_KEY);
                                    if (callback != null) {
                                        if (isSuccessCode(responseCode)) {
                                            // Success needs no resultData: the server's msg is
                                            // delivered even when it is null or empty.
                                            callback.onSuccess(responseMsg);
                                        } else {
                                            callback.onFailed(responseCode, responseMsg);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (callback != null) {
                                        callback.onFailed("-1", "数据异常！");
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailed("-1", "数据异常！");
                                }
                            }
                        }
                    });
            } else {
                if (callback != null) {
                    callback.onFailed("-2", "参数异常！");
                }
            }
        } else {
            if (callback != null) {
                callback.onFailed("-2", "参数异常！");
            }
        }
    }

}
