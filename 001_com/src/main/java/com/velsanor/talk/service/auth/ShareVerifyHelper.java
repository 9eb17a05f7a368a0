package com.velsanor.talk.service.auth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiConstants;
import com.velsanor.talk.ui.request.AppPreferences;

import java.net.URLEncoder;

/**
 * Asks the backend whether an outside app (its app id and the data its SDK signed) may act through
 * the logged-in user: authorize a login (AuthorizedLoginActivity) or share into a chat
 * (ChooseSessionActivity). On success the callback gets the reply's resultData as JSON, whose "sdk"
 * object is what the outside app receives; on failure the server's code and message.
 */
public class ShareVerifyHelper {

    public static final String SHARE_VERIFY_URL = ApiConstants.BASE_URL + "shareVerify";

    public static void verify(Context context, String appId, String data, final AccountApi.ResultCallback<String> callback) {
        // Fails at once with code "-1", without making a request.
        if (!NetworkUtil.isNetAvailable(context)) {
            callback.onFailed("-1", "网络连接失败，请检查你的网络设置");
            return;
        }
        // Each field is URL-encoded so that '&' or '=' inside a value cannot split the form. A
        // null appId or data is sent as an empty value.
        String body = "cx_username=" + URLEncoder.encode(AppPreferences.getAccount())
                + "&cx_usertoken=" + URLEncoder.encode(AppPreferences.getToken())
                + "&cxuserid=" + URLEncoder.encode(AppPreferences.getId())
                + "&app_id=" + URLEncoder.encode(appId == null ? "" : appId)
                + "&data=" + URLEncoder.encode(data == null ? "" : data);
        String encrypted;
        try {
            // The whole form is encrypted before it is sent. An encryption failure reports the
            // same "-1" as an unreadable reply.
            encrypted = RequestEncryptor.encrypt(body);
        } catch (Exception e) {
            callback.onFailed("-1", "数据异常");
            return;
        }
        NimHttpClient.getInstance().execute(SHARE_VERIFY_URL, encrypted, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    // The reply is decoded before it is parsed as JSON. Any exception from
                    // decoding, parsing or the callbacks ends in the catch below as "-1".
                    JSONObject json = JSON.parseObject(AccountApi.decodeResponse(response));
                    String retCode = json.getString(AccountApi.CODE);
                    if (AccountApi.isSuccessCode(retCode)) {
                        JSONObject result = json.getJSONObject("resultData");
                        // A missing resultData is passed on as "{}", so onSuccess always receives
                        // a JSON object.
                        callback.onSuccess(result == null ? "{}" : result.toJSONString());
                    } else {
                        callback.onFailed(retCode, json.getString(AccountApi.MSG));
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }
}
