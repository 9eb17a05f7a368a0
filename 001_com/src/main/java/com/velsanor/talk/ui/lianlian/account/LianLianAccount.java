/*
 * Sends account requests to a remote payment gateway for the current user, who is identified by
 * AppPreferences.getId() as the cxid. Three of the methods post a JSON body with a JSON
 * content-type header. verifyOpenAccount instead puts URL-encoded query parameters on the url and
 * calls the execute overload that takes no body or headers. In every method the response callback
 * does the same thing whatever the outcome: it dismisses the DialogMaker progress dialog.
 */
package com.velsanor.talk.ui.lianlian.account;

import android.text.TextUtils;

import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LianLianAccount {

    public static final String TAG = "a";

    /**
     * Sends only the cxid. The response text, code and exception passed to the callback are not
     * read.
     */
    public static void checkAccount() {
        String url = " https://payment-gateway.example/payment/llp/acct/check";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cxid", AppPreferences.getId());

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        NimHttpClient.getInstance().execute(url, headers, jsonObject.toString(), new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Uses the same request shape as checkAccount, but against a different path.
     */
    public static void applyPhoneVerification(AccountApi.ResultCallback<String> callback) {
        String url = "https://payment-gateway.example/payment/llp/acct/regphone/apply";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cxid", AppPreferences.getId());

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        NimHttpClient.getInstance().execute(url, headers, jsonObject.toString(), new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Adds verifyCode to the JSON body next to cxid.
     */
    public static void verifyPhoneCode(String verifyCode, AccountApi.ResultCallback<String> callback) {
        String url = "https://payment-gateway.example/payment/llp/acct/regphone/verify";

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cxid", AppPreferences.getId());
        jsonObject.addProperty("verifyCode", verifyCode);

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        NimHttpClient.getInstance().execute(url, headers, jsonObject.toString(), new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Builds the query string by hand, and each value goes through URLEncoder.encode. For example,
     * a password of "a b&c" is appended as "a+b%26c". The parameter order is cxid, password,
     * token, txnSeqNo, and randomKey is added last only when it is non-empty.
     */
    public static void verifyOpenAccount(String password, String token, String txnSeqNo, String randomKey, AccountApi.ResultCallback<String> callback) {
        String url = "https://payment-gateway.example/payment/llp/acct/open/verify?";

        String cxid = AppPreferences.getId();

        // The base url already ends with "?", so the builder starts directly with the first key
        // and no separator.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("cxid");
        urlBuilder.append("=");
        urlBuilder.append(URLEncoder.encode(cxid));
        urlBuilder.append("&");
        urlBuilder.append("password");
        urlBuilder.append("=");
        urlBuilder.append(URLEncoder.encode(password));
        urlBuilder.append("&");
        urlBuilder.append("token");
        urlBuilder.append("=");
        urlBuilder.append(URLEncoder.encode(token));
        urlBuilder.append("&");
        urlBuilder.append("txnSeqNo");
        urlBuilder.append("=");
        urlBuilder.append(URLEncoder.encode(txnSeqNo));

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cxid", AppPreferences.getId());
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("token", token);

        if (!TextUtils.isEmpty(randomKey)) {
            urlBuilder.append("&");
            urlBuilder.append("randomKey");
            urlBuilder.append("=");
            urlBuilder.append(URLEncoder.encode(randomKey));
        }

        url = url + urlBuilder.toString();

        // This execute overload takes only the url and the callback, with no headers or body.
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }
}
