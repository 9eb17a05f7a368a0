/*
 * Builds the wallet and red-packet HTTP requests, sends them, and reports each reply through an
 * AccountApi.ResultCallback. Each public static method follows the same path. Some first check the
 * network. All then read the account id, name and token (from AppPreferences, UserCache or their
 * arguments) and reject empty values with code "-1". Each assembles a URL-encoded key=value body,
 * logs it (masking the token where one is present), passes it through RequestEncryptor.encrypt,
 * and appends the result as the query string of an ApiUrls endpoint. NimHttpClient hands the reply
 * to an anonymous callback, which decodes it with AccountApi.decodeResponse, parses it with
 * fastjson (often remapping it with Gson into a bean), and calls onSuccess or onFailed. The class
 * has no fields, so no state is shared between calls.
 */
package com.velsanor.talk.ui.wallet.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.util.Logger;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.ui.balancewallet.bean.BalanceRechargeWithdrawStateResponse;
import com.velsanor.talk.ui.balancewallet.bean.BwBalanceResponse;
import com.velsanor.talk.ui.balancewallet.bean.RechargePreOrderResponse;
import com.velsanor.talk.ui.balancewallet.bean.SxyWalletSwitchResponse;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.redpacket.bean.RedPacketMessageBean;
import com.velsanor.talk.ui.redpacket.bean.RedPacketResultBean;
import com.velsanor.talk.ui.wallet.bean.BalanceCheckOrderPayStateBean;
import com.velsanor.talk.ui.wallet.model.WalletDetailsResponse;
import com.google.gson.Gson;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import java.net.URLEncoder;

/**
 * Holds only static request helpers and no fields, so it is used without an instance; no method
 * returns a value, and every result reaches the caller through the callback passed in.
 */
public class WalletApi {

    // Hides the user token before a request body is logged
    private static String maskToken(String body) {
        // Replaces everything after cx_usertoken= up to the next '&' or the end of the string, so
        // "id=7&cx_usertoken=ab%2Bc" is logged as "id=7&cx_usertoken=***" while the other pairs
        // stay readable.
        return body.replaceAll("cx_usertoken=[^&]*", "cx_usertoken=***");
    }

    /**
     * Sends a red packet worth money. packType, money and the stored account data are always sent,
     * while num, tid, accid, content and temp_confirm are added only when non-empty. On success
     * the callback gets the raw resultData string rather than a bean.
     */
    public static void sendRedPacket(String packType, String money,
                                     String num, String tid, String accId, String content, String tempConfirm, final AccountApi.ResultCallback<String> callback) {
        // Without a network the request is never built: the callback gets code "500" with a
        // connection message, and the progress dialog is dismissed.
        if (!NetworkUtil.isNetAvailable(BaseApplication.getAppContext())) {
            if (callback != null) {
                callback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            DialogMaker.dismissProgressDialog();
            return;
        }

        final String appId = AppPreferences.getId();
        final String login = AppPreferences.getAccount();
        final String token = AppPreferences.getToken();
        // The app version comes from TalkApi and is sent as current_version; it is part of the
        // empty check below.
        final String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // variate is the current millisecond time followed by whatever randomDigits(6) returns
        // from the payment package's WalletApi. That class shares this class's simple name, so it
        // must be written with its full package path.
        final String variate = System.currentTimeMillis() + "" + com.velsanor.talk.ui.payment.api.WalletApi.randomDigits(6);


        // Any empty id, account, token or version ends the call with "-1" and a parameter-error
        // message before encoding starts, so URLEncoder.encode never sees null for these four.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(login) ||
                TextUtils.isEmpty(token) || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        // Pairs are joined as key=value with '&' between them, and each value goes through
        // URLEncoder.encode. That turns a space into '+' and escapes '&' and '=', so a value
        // cannot split the body. packType and money are appended unconditionally and must be
        // non-null, because URLEncoder.encode throws on null.
        StringBuilder body = new StringBuilder();
        body.append("id").append("=").append(URLEncoder.encode(appId)).append("&");
        body.append("cx_username").append("=").append(URLEncoder.encode(login)).append("&");
        body.append("current_version").append("=").append(URLEncoder.encode(version)).append("&");
        body.append("pack_type").append("=").append(URLEncoder.encode(packType)).append("&");
        body.append("money").append("=").append(URLEncoder.encode(money)).append("&");
        body.append("variate").append("=").append(URLEncoder.encode(variate)).append("&");
        // TextUtils.isEmpty treats null and "" alike, so an absent optional field drops its key
        // entirely. For example, num null and tid "t1" give "...&variate=...&tid=t1&..." with no
        // num key at all.
        if (!TextUtils.isEmpty(num)) {
            body.append("num").append("=").append(URLEncoder.encode(num)).append("&");
        }
        if (!TextUtils.isEmpty(tid)) {
            body.append("tid").append("=").append(URLEncoder.encode(tid)).append("&");
        }
        if (!TextUtils.isEmpty(accId)) {
            body.append("accid").append("=").append(URLEncoder.encode(accId)).append("&");
        }
        if (!TextUtils.isEmpty(content)) {
            body.append("content").append("=").append(URLEncoder.encode(content)).append("&");
        }
        if (!TextUtils.isEmpty(tempConfirm)) {
            body.append("temp_confirm").append("=").append(URLEncoder.encode(tempConfirm)).append("&");
        }
        // The token is appended last with no trailing '&'. The body therefore never ends in a
        // separator, and maskToken's pattern runs to the end of the string.
        body.append("cx_usertoken").append("=").append(URLEncoder.encode(token));
        Logger.d("body:" + maskToken(body.toString()));

        // If encryption throws, the stack trace is printed and enBody keeps its initial null.
        String enBody = null;
        try {
            enBody = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The encrypted body forms the entire query string after '?'; the plain key=value text
        // never appears on the URL itself.
        String url = ApiUrls.SEND_RED_PACKET_URL + "?" + enBody;
        Logger.d("url:" + url);

        // The reply arrives in onResponse. Its status code and exception arguments are not read,
        // so the outcome depends only on the response text.
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // The dialog is dismissed before parsing, so it closes whether the reply is good,
                // a failure code, or throws.
                DialogMaker.dismissProgressDialog();
                try {
                    // The raw text passes through AccountApi.decodeResponse before fastjson parses
                    // it into a JSONObject. A null object is reported as "400" with a data-error
                    // message.
                    JSONObject json = JSON.parseObject(AccountApi.decodeResponse(response));
                    if (json == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    // AccountApi.isSuccessCode judges the code field. On success only the
                    // resultData field is passed on, read as a string.
                    if (AccountApi.isSuccessCode(json.getString("code"))) {
                        if (callback != null) {
                            String resultData = json.getString("resultData");
                            callback.onSuccess(resultData);
                        }
                    } else {
                        if (callback != null) {
                            // For code "4041" the whole reply, serialized back to JSON text,
                            // becomes the failure message instead of msg, so the caller can read
                            // extra fields from it. Every other failing code passes the msg field.
                            if (TextUtils.equals(json.getString("code"), "4041")) {
                                callback.onFailed(json.getString("code"), json.toString());
                            } else {
                                callback.onFailed(json.getString("code"), json.getString("msg"));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while decoding or reading the reply is reported as "-1".
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sends tid and the groupredpackageinfo string together with the stored account data. The
     * reply is mapped to a RedPacketResultBean and handed to onSuccess without checking its code,
     * so the bean's code and msg must be inspected by whoever receives it.
     */
    public static void openGroupRedPacket(String tid, String groupRedPacketInfo, final AccountApi.ResultCallback<RedPacketResultBean> callback) {
        if (!NetworkUtil.isNetAvailable(BaseApplication.getAppContext())) {
            if (callback != null) {
                callback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            DialogMaker.dismissProgressDialog();
            return;
        }

        // Credentials come from AppPreferences here; the receive methods further down take login
        // and token as arguments instead.
        final String id = AppPreferences.getId();
        final String login = AppPreferences.getAccount();
        final String token = AppPreferences.getToken();
        final String version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(login) ||
                TextUtils.isEmpty(token) || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder body = new StringBuilder();
        // In this method the id key carries the stored account id. Methods that take a packageId
        // put that value under id instead.
        body.append("id").append("=").append(URLEncoder.encode(id)).append("&");
        body.append("cx_username").append("=").append(URLEncoder.encode(login)).append("&");
        body.append("current_version").append("=").append(URLEncoder.encode(version)).append("&");
        // tid and groupRedPacketInfo are not part of the empty check and must be non-null, since
        // URLEncoder.encode throws on null before any request is made.
        body.append("tid").append("=").append(URLEncoder.encode(tid)).append("&");
        body.append("groupredpackageinfo").append("=").append(URLEncoder.encode(groupRedPacketInfo)).append("&");
        body.append("cx_usertoken").append("=").append(URLEncoder.encode(token));
        Logger.d("body:" + maskToken(body.toString()));

        String enBody = null;
        try {
            enBody = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.OPEN_GROUP_RED_PACKET_URL + "?" + enBody;
        Logger.d("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    // The fastjson object is serialized back to text and read by Gson into the
                    // bean. If parsing yields null, toString throws and the catch reports "-1".
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    RedPacketResultBean redPacketResultBean = new Gson().fromJson(json.toString(), RedPacketResultBean.class);
                    // onSuccess is reached for any reply that parses, including one whose code
                    // signals failure.
                    callback.onSuccess(redPacketResultBean);

                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Takes login and token as arguments and skips the network check. Every argument and the app
     * version must be non-empty, or the call ends with "-1" before anything is encoded.
     */
    public static void openDirectionalRedPacket(String packageId, String accId, String tid,String directionalRedPacketInfo, String login, String token, final AccountApi.ResultCallback<RedPacketResultBean> callback) {

        final String version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        if (TextUtils.isEmpty(packageId) || TextUtils.isEmpty(accId) || TextUtils.isEmpty(tid) ||
                TextUtils.isEmpty(directionalRedPacketInfo) ||
                TextUtils.isEmpty(login) || TextUtils.isEmpty(token) || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder body = new StringBuilder();
        // id here is the packageId argument, not the account id; accId is sent under accid and the
        // token is again the final pair.
        body.append("id").append("=").append(URLEncoder.encode(packageId)).append("&");
        body.append("accid").append("=").append(URLEncoder.encode(accId)).append("&");
        body.append("tid").append("=").append(URLEncoder.encode(tid)).append("&");
        body.append("directionalredpackageinfo").append("=").append(URLEncoder.encode(directionalRedPacketInfo)).append("&");
        body.append("current_version").append("=").append(URLEncoder.encode(version)).append("&");
        body.append("cx_username").append("=").append(URLEncoder.encode(login)).append("&");
        body.append("cx_usertoken").append("=").append(URLEncoder.encode(token));
        Logger.d("body:" + maskToken(body.toString()));

        String enBody = null;
        try {
            enBody = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.OPEN_DIRECTIONAL_RED_PACKET_URL + "?" + enBody;
        Logger.d("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    // Gson fills RedPacketResultBean from the reparsed JSON text; a null parse
                    // result makes toString throw, which the catch reports as "-1".
                    RedPacketResultBean redPacketResultBean = new Gson().fromJson(json.toString(), RedPacketResultBean.class);
                    String responseCode = redPacketResultBean.getCode();
                    String responseMessage = redPacketResultBean.getMsg();
                    // The bean's own code decides the branch. A success code passes the whole bean
                    // to onSuccess; anything else passes its code and msg to onFailed and logs
                    // both.
                    if (AccountApi.isSuccessCode(responseCode)) {
                        callback.onSuccess(redPacketResultBean);
                        Logger.d("接收成功");
                    } else {
                        callback.onFailed(responseCode, responseMessage);
                        Logger.d("接受失败：" + responseCode + "," + responseMessage);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Follows openDirectionalRedPacket step for step. The differences are that groupredpackageinfo
     * replaces directionalredpackageinfo and the endpoint is RECEIVE_GROUP_RED_PACKET_URL.
     */
    public static void receiveGroupRedPacket(String packageId, String accId, String tid, String groupRedPacketInfo, String login, String token, final AccountApi.ResultCallback<RedPacketResultBean> callback) {

        final String version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        if (TextUtils.isEmpty(packageId) || TextUtils.isEmpty(accId) || TextUtils.isEmpty(tid) ||
                TextUtils.isEmpty(groupRedPacketInfo) ||
                TextUtils.isEmpty(login) || TextUtils.isEmpty(token) || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder body = new StringBuilder();
        // Keys go in the order id, accid, tid, groupredpackageinfo, current_version, cx_username,
        // cx_usertoken, so the token closes the body.
        body.append("id").append("=").append(URLEncoder.encode(packageId)).append("&");
        body.append("accid").append("=").append(URLEncoder.encode(accId)).append("&");
        body.append("tid").append("=").append(URLEncoder.encode(tid)).append("&");
        body.append("groupredpackageinfo").append("=").append(URLEncoder.encode(groupRedPacketInfo)).append("&");
        body.append("current_version").append("=").append(URLEncoder.encode(version)).append("&");
        body.append("cx_username").append("=").append(URLEncoder.encode(login)).append("&");
        body.append("cx_usertoken").append("=").append(URLEncoder.encode(token));
        Logger.d("body:" + maskToken(body.toString()));

        String enBody = null;
        try {
            enBody = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.RECEIVE_GROUP_RED_PACKET_URL + "?" + enBody;
        Logger.d("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    // Same mapping as the directional case. A reply without a code field leaves
                    // getCode null, and that value goes straight to isSuccessCode.
                    RedPacketResultBean redPacketResultBean = new Gson().fromJson(json.toString(), RedPacketResultBean.class);
                    String responseCode = redPacketResultBean.getCode();
                    String responseMessage = redPacketResultBean.getMsg();
                    if (AccountApi.isSuccessCode(responseCode)) {
                        callback.onSuccess(redPacketResultBean);
                        Logger.d("接收成功");
                    } else {
                        callback.onFailed(responseCode, responseMessage);
                        Logger.d("接受失败：" + responseCode + "," + responseMessage);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Mirrors openGroupRedPacket for directional packets: a network check, stored credentials, tid
     * and directionalredpackageinfo in the body, and no code check before onSuccess.
     */
    public static void grabDirectionalRedPacket(String tid, String directionalRedPacketInfo, final AccountApi.ResultCallback<RedPacketResultBean> callback) {
        if (!NetworkUtil.isNetAvailable(BaseApplication.getAppContext())) {
            if (callback != null) {
                callback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            DialogMaker.dismissProgressDialog();
            return;
        }

        final String id = AppPreferences.getId();
        final String login = AppPreferences.getAccount();
        final String token = AppPreferences.getToken();
        final String version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(login) || TextUtils.isEmpty(token) ||
                TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder body = new StringBuilder();
        body.append("id").append("=").append(URLEncoder.encode(id)).append("&");
        body.append("cx_username").append("=").append(URLEncoder.encode(login)).append("&");
        body.append("current_version").append("=").append(URLEncoder.encode(version)).append("&");
        // tid and directionalRedPacketInfo are sent as given and must be non-null for
        // URLEncoder.encode.
        body.append("tid").append("=").append(URLEncoder.encode(tid)).append("&");
        body.append("directionalredpackageinfo").append("=").append(URLEncoder.encode(directionalRedPacketInfo)).append("&");
        body.append("cx_usertoken").append("=").append(URLEncoder.encode(token));
        Logger.d("body:" + maskToken(body.toString()));

        String enBody = null;
        try {
            enBody = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.GRAB_DIRECTIONAL_RED_PACKET_URL + "?" + enBody;
        Logger.d("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    RedPacketResultBean redPacketResultBean = new Gson().fromJson(json.toString(), RedPacketResultBean.class);
                    // The parsed bean is passed on as is; a failing code still arrives through
                    // onSuccess.
                    callback.onSuccess(redPacketResultBean);
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Looks up a packet by packageId, sent under the redpackageinfo key, and returns the parsed
     * RedPacketMessageBean through onSuccess without checking its code. packageId is not part of
     * the empty check.
     */
    public static void queryRedPacketInfo(String packageId, final AccountApi.ResultCallback<RedPacketMessageBean> callback) {
        if (!NetworkUtil.isNetAvailable(BaseApplication.getAppContext())) {
            if (callback != null) {
                callback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            DialogMaker.dismissProgressDialog();
            return;
        }

        final String id = AppPreferences.getId();
        final String login = AppPreferences.getAccount();
        final String token = AppPreferences.getToken();
        final String version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(login) ||
                TextUtils.isEmpty(token) || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder body = new StringBuilder();
        body.append("id").append("=").append(URLEncoder.encode(id)).append("&");
        body.append("cx_username").append("=").append(URLEncoder.encode(login)).append("&");
        body.append("current_version").append("=").append(URLEncoder.encode(version)).append("&");
        // The stored account id stays under id, and the packet reference travels as
        // redpackageinfo.
        body.append("redpackageinfo").append("=").append(URLEncoder.encode(packageId)).append("&");
        body.append("cx_usertoken").append("=").append(URLEncoder.encode(token));
        Logger.d("body:" + maskToken(body.toString()));

        String enBody = null;
        try {
            enBody = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.RED_PACKET_INFO_URL + "?" + enBody;
        Logger.d("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    RedPacketMessageBean redPacketMessageBean = new Gson().fromJson(json.toString(), RedPacketMessageBean.class);
                    // As in openGroupRedPacket, any reply that parses reaches onSuccess regardless
                    // of its code.
                    callback.onSuccess(redPacketMessageBean);
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Fetches group packet details without a network check. packageId is required here along with
     * the stored credentials and version, and the reply's code is checked with isSuccessCode
     * before onSuccess.
     */
    public static void queryGroupRedPacketInfo(String packageId, final AccountApi.ResultCallback<RedPacketResultBean> callback) {

        final String id = AppPreferences.getId();
        final String login = AppPreferences.getAccount();
        final String token = AppPreferences.getToken();
        final String version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        if (TextUtils.isEmpty(packageId) || TextUtils.isEmpty(id) || TextUtils.isEmpty(login) ||
                TextUtils.isEmpty(token) || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder body = new StringBuilder();
        body.append("id").append("=").append(URLEncoder.encode(id)).append("&");
        // The packageId argument goes under groupredpackageinfo, while id holds the stored account
        // id.
        body.append("groupredpackageinfo").append("=").append(URLEncoder.encode(packageId)).append("&");
        body.append("current_version").append("=").append(URLEncoder.encode(version)).append("&");
        body.append("cx_username").append("=").append(URLEncoder.encode(login)).append("&");
        body.append("cx_usertoken").append("=").append(URLEncoder.encode(token));
        Logger.d("body:" + maskToken(body.toString()));

        String enBody = null;
        try {
            enBody = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.GROUP_RED_PACKET_INFO_URL + "?" + enBody;
        Logger.d("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    RedPacketResultBean redPacketResultBean = new Gson().fromJson(json.toString(), RedPacketResultBean.class);
                    String responseCode = redPacketResultBean.getCode();
                    String responseMessage = redPacketResultBean.getMsg();
                    // A success code passes the RedPacketResultBean on; otherwise its code and msg
                    // go to onFailed and are logged.
                    if (AccountApi.isSuccessCode(responseCode)) {
                        callback.onSuccess(redPacketResultBean);
                        Logger.d("接收成功");
                    } else {
                        callback.onFailed(responseCode, responseMessage);
                        Logger.d("接受失败：" + responseCode + "," + responseMessage);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Like the receive methods, login and token are arguments and there is no network check. All
     * of packageId, accId, redPacketInfo, login, token and version must be non-empty.
     */
    public static void queryRedPacketMessage(String packageId, String accId, String redPacketInfo, String login, String token, final AccountApi.ResultCallback<RedPacketMessageBean> callback) {

        final String version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        if (TextUtils.isEmpty(packageId) || TextUtils.isEmpty(accId) || TextUtils.isEmpty(redPacketInfo) ||
                TextUtils.isEmpty(login) || TextUtils.isEmpty(token) || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder body = new StringBuilder();
        body.append("id").append("=").append(URLEncoder.encode(packageId)).append("&");
        body.append("accid").append("=").append(URLEncoder.encode(accId)).append("&");
        // redPacketInfo is sent under redpackageinfo, the same key queryRedPacketInfo uses for its
        // packageId.
        body.append("redpackageinfo").append("=").append(URLEncoder.encode(redPacketInfo)).append("&");
        body.append("current_version").append("=").append(URLEncoder.encode(version)).append("&");
        body.append("cx_username").append("=").append(URLEncoder.encode(login)).append("&");
        body.append("cx_usertoken").append("=").append(URLEncoder.encode(token));
        Logger.d("body:" + maskToken(body.toString()));

        String enBody = null;
        try {
            enBody = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.RED_PACKET_MESSAGE_URL + "?" + enBody;
        Logger.d("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    // The reply becomes a RedPacketMessageBean whose code selects onSuccess or
                    // onFailed, unlike queryRedPacketInfo, which does not check it.
                    RedPacketMessageBean redPacketMessageBean = new Gson().fromJson(json.toString(), RedPacketMessageBean.class);
                    String responseCode = redPacketMessageBean.getCode();
                    String responseMessage = redPacketMessageBean.getMsg();
                    if (AccountApi.isSuccessCode(responseCode)) {
                        callback.onSuccess(redPacketMessageBean);
                        Logger.d("接收成功");
                    } else {
                        callback.onFailed(responseCode, responseMessage);
                        Logger.d("接受失败：" + responseCode + "," + responseMessage);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * 查询钱包明细
     */
    public static void queryWalletDetails(String type, String month, String page, final AccountApi.ResultCallback<WalletDetailsResponse> callback) {
        // The network check comes first, so an offline device gets "500" before any credential is
        // read.
        if (!NetworkUtil.isNetAvailable(BaseApplication.getAppContext())) {
            if (callback != null) {
                callback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            DialogMaker.dismissProgressDialog();
            return;
        }

        final String id = AppPreferences.getId();
        final String login = AppPreferences.getAccount();
        // login and username both read AppPreferences.getAccount, so the empty check tests one
        // value twice; the body sends username as cx_username.
        final String username = AppPreferences.getAccount();
        final String token = AppPreferences.getToken();
        final String version = TalkApi.getAppVersion(BaseApplication.getAppContext());

        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(login) || TextUtils.isEmpty(username) ||
                TextUtils.isEmpty(token) || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder body = new StringBuilder();
        body.append("id").append("=").append(URLEncoder.encode(id)).append("&");
        body.append("cx_username").append("=").append(URLEncoder.encode(username)).append("&");
        body.append("current_version").append("=").append(URLEncoder.encode(version)).append("&");
        // type and yearmonth are optional filters, left out when empty; the month argument travels
        // under the yearmonth key.
        if (!TextUtils.isEmpty(type)) {
            body.append("type").append("=").append(URLEncoder.encode(type)).append("&");
        }
        if (!TextUtils.isEmpty(month)) {
            body.append("yearmonth").append("=").append(URLEncoder.encode(month)).append("&");
        }

        // page is always appended and is outside the empty check, so it must be non-null for
        // URLEncoder.encode.
        body.append("page").append("=").append(URLEncoder.encode(page)).append("&");
        body.append("cx_usertoken").append("=").append(URLEncoder.encode(token));
        Logger.d("body:" + maskToken(body.toString()));

        String enBody = null;
        try {
            enBody = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.WALLET_DETAILS_URL + "?" + enBody;
        Logger.d("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    // Parsed into WalletDetailsResponse, whose code picks onSuccess with the whole
                    // response or onFailed with code and msg.
                    WalletDetailsResponse walletDetailsResponse = new Gson().fromJson(json.toString(), WalletDetailsResponse.class);
                    String responseCode = walletDetailsResponse.getCode();
                    String responseMessage = walletDetailsResponse.getMsg();
                    if (AccountApi.isSuccessCode(responseCode)) {
                        callback.onSuccess(walletDetailsResponse);
                        Logger.d("接收成功");
                    } else {
                        callback.onFailed(responseCode, responseMessage);
                        Logger.d("接受失败：" + responseCode + "," + responseMessage);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Sends the account name from UserCache (not AppPreferences), the token, the device MAC
     * address and the account id under cxuserid. It returns the resultData string on success.
     * There is no network check, and only login, token and id are required.
     */
    public static void queryDeviceInfo(final AccountApi.ResultCallback<String> callback) {

        final String id = AppPreferences.getId();
        final String login = UserCache.getAccount();
        final String token = AppPreferences.getToken();
        // The MAC address is read before validation and is not part of the empty check; an empty
        // value is handled when the body is built.
        String macAddress = DeviceUtils.getMacAddress();

        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(token) || TextUtils.isEmpty(id)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder body = new StringBuilder();
        body.append("cx_username").append("=").append(URLEncoder.encode(login)).append("&");
        body.append("cx_usertoken").append("=").append(URLEncoder.encode(token)).append("&");
        // The mac key is always present. When the value returned by DeviceUtils.getMacAddress() is empty or null, the
        // key is sent with an empty value instead of being dropped.
        body.append("mac").append("=").append(!TextUtils.isEmpty(macAddress) ? URLEncoder.encode(macAddress) : "").append("&");
        // The id comes after the token here. The mask therefore stops at the following '&':
        // "cx_username=a&cx_usertoken=t&mac=&cxuserid=9" logs as
        // "cx_username=a&cx_usertoken=***&mac=&cxuserid=9".
        body.append("cxuserid").append("=").append(URLEncoder.encode(id));
        Logger.d("body:" + maskToken(body.toString()));

        String enBody = null;
        try {
            enBody = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.DEVICE_INFO_URL + "?" + enBody;
        Logger.d("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject json = JSON.parseObject(AccountApi.decodeResponse(response));
                    // A null parse result is reported as "400", and so is any exception in this
                    // handler, whereas sendRedPacket reports exceptions as "-1".
                    if (json == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    // On success only resultData is passed on, as a string; on failure the code
                    // and msg fields are passed as they are.
                    if (AccountApi.isSuccessCode(json.getString("code"))) {
                        if (callback != null) {
                            String resultData = json.getString("resultData");
                            callback.onSuccess(resultData);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(json.getString("code"), json.getString("msg"));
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
     * Queries the wallet switch for a caller-supplied system type and version. No account data or
     * token is sent, and only sys_type and version are checked for empty.
     */
    public static void getWalletSwitch(String sys_type, String version, final AccountApi.ResultCallback<SxyWalletSwitchResponse> callback) {
        if (TextUtils.isEmpty(sys_type) || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder body = new StringBuilder();
        body.append("sys_type").append("=").append(URLEncoder.encode(sys_type)).append("&");
        body.append("version").append("=").append(URLEncoder.encode(version));
        // Logged without maskToken because this body carries no token.
        Logger.d("body:" + body.toString());

        String enBody = null;
        try {
            enBody = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.WALLET_SWITCH_URL + "?" + enBody;
        Logger.d("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    // The response is parsed like the others; result stays null if the parse
                    // returns null, and a null result is reported as "-1".
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    String responseLog = "onResponse: " + json.toString();
                    Gson gson = new Gson();
                    SxyWalletSwitchResponse result = null;
                    if (json != null) {
                        result = gson.fromJson(json.toString(), SxyWalletSwitchResponse.class);
                    }
                    if (result == null) {
                        callback.onFailed("-1", "数据异常！");
                        return;
                    }
                    String responseCode = result.getCode();
                    String responseMessage = result.getMsg();
                    // A non-null result is judged by its own code: success passes the
                    // SxyWalletSwitchResponse, failure passes code and msg.
                    if (AccountApi.isSuccessCode(responseCode)) {
                        callback.onSuccess(result);
                        Logger.d("接收成功");
                    } else {
                        callback.onFailed(responseCode, responseMessage);
                        Logger.d("接受失败：" + responseCode + "," + responseMessage);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a pre-order for a recharge or a withdrawal of money. The same four-field body is
     * used for both, and only the endpoint differs; money must be non-empty alongside the
     * credentials.
     */
    public static void requestRechargePreOrder(String money, boolean recharge, final AccountApi.ResultCallback<RechargePreOrderResponse> callback) {
        final String id = AppPreferences.getId();
        final String login = UserCache.getAccount();
        final String token = AppPreferences.getToken();

        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(token) || TextUtils.isEmpty(id) || TextUtils.isEmpty(money)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder body = new StringBuilder();
        body.append("cx_username").append("=").append(URLEncoder.encode(login)).append("&");
        body.append("cx_usertoken").append("=").append(URLEncoder.encode(token)).append("&");
        body.append("cxuserid").append("=").append(URLEncoder.encode(id)).append("&");
        // money is the last pair, so the mask on cx_usertoken stops at the '&' that precedes
        // cxuserid.
        body.append("money").append("=").append(URLEncoder.encode(money));
        Logger.d("body:" + maskToken(body.toString()));

        String enBody = null;
        try {
            enBody = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // recharge true selects RECHARGE_PRE_ORDER_URL and false selects WITHDRAW_PRE_ORDER_URL;
        // for example, requestRechargePreOrder("10", false, cb) sends money=10 to the withdraw
        // endpoint.
        String url = (recharge ? ApiUrls.RECHARGE_PRE_ORDER_URL : ApiUrls.WITHDRAW_PRE_ORDER_URL) + "?" + enBody;
        Logger.d("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    // A null parse result stops here with "400", before the GsonUtils mapping.
                    if (json == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    // The reply is mapped with GsonUtils.fromJson after the null check, so a missing
                    // object fails as "400" and never reaches the getters.
                    RechargePreOrderResponse preOrderResponse = GsonUtils.fromJson(json.toString(), RechargePreOrderResponse.class);
                    String responseCode = preOrderResponse.getCode();
                    String responseMessage = preOrderResponse.getMsg();
                    // The code from RechargePreOrderResponse decides the branch; both branches
                    // skip the call when callback is null.
                    if (AccountApi.isSuccessCode(responseCode)) {
                        if (callback != null) {
                            callback.onSuccess(preOrderResponse);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(responseCode, responseMessage);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are reported as "400", matching the null-parse case, so a caller
                    // cannot tell the two apart by code.
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }

            }
        });
    }

    /**
     * Fetches the balance using only the account name from UserCache and the id and token from
     * AppPreferences, with no network check. The reply becomes a BwBalanceResponse.
     */
    public static void queryBalance(final AccountApi.ResultCallback<BwBalanceResponse> callback) {
        final String id = AppPreferences.getId();
        final String login = UserCache.getAccount();
        final String token = AppPreferences.getToken();

        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(token) || TextUtils.isEmpty(id)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder body = new StringBuilder();
        body.append("cx_username").append("=").append(URLEncoder.encode(login)).append("&");
        body.append("cx_usertoken").append("=").append(URLEncoder.encode(token)).append("&");
        // cxuserid is last and has no trailing '&', so the masked token value ends at the '&'
        // before it.
        body.append("cxuserid").append("=").append(URLEncoder.encode(id));
        Logger.d("body:" + maskToken(body.toString()));

        String enBody = null;
        try {
            enBody = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.BALANCE_URL + "?" + enBody;
        Logger.d("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    if (json == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    // GsonUtils.fromJson maps the reparsed text into BwBalanceResponse; fields
                    // absent from the reply keep their Java defaults.
                    BwBalanceResponse bwBalanceResponse = GsonUtils.fromJson(json.toString(), BwBalanceResponse.class);
                    String responseCode = bwBalanceResponse.getCode();
                    String responseMessage = bwBalanceResponse.getMsg();
                    // A success code passes the whole BwBalanceResponse; any other code passes its
                    // code and msg to onFailed.
                    if (AccountApi.isSuccessCode(responseCode)) {
                        if (callback != null) {
                            callback.onSuccess(bwBalanceResponse);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(responseCode, responseMessage);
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
     * 检查订单支付状态
     */
    public static void checkOrderPayState(String orderState, String orderNo, final AccountApi.ResultCallback<BalanceCheckOrderPayStateBean> callback) {
        // The credentials are checked for empty before the body is built.
        final String id = AppPreferences.getId();
        // login comes from UserCache, while id and token come from AppPreferences, as in the other
        // balance-wallet methods.
        final String login = UserCache.getAccount();
        final String token = AppPreferences.getToken();
        // An empty credential ends the call with "-1"; this path calls only the callback.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(token) || TextUtils.isEmpty(id)) {
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder body = new StringBuilder();
        body.append("cx_username").append("=").append(URLEncoder.encode(login)).append("&");
        body.append("cx_usertoken").append("=").append(URLEncoder.encode(token)).append("&");
        body.append("cxuserid").append("=").append(URLEncoder.encode(id)).append("&");
        // The id key carries the orderState argument here, and the account id travels as cxuserid.
        // orderState and orderNo are outside the empty check and must be non-null.
        body.append("id").append("=").append(URLEncoder.encode(orderState)).append("&");
        body.append("payorder_no").append("=").append(URLEncoder.encode(orderNo));
        Logger.d("body:" + maskToken(body.toString()));
        String enBody = null;
        try {
            enBody = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.ORDER_PAY_STATE_URL + "?" + enBody;
        Logger.d("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String s, int i, Throwable throwable) {
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(s));
                    // A null parse result is reported as "400" before the bean is built.
                    if (json == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    String responseLog = "onResponse: " + json.toString();
                    BalanceCheckOrderPayStateBean paystate = GsonUtils.fromJson(json.toString(), BalanceCheckOrderPayStateBean.class);
                    // The bean's code decides the branch; a failing code passes both its code and
                    // msg to onFailed.
                    if (AccountApi.isSuccessCode(paystate.getCode())) {
                        if (callback != null) {
                            callback.onSuccess(paystate);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(paystate.getCode(), paystate.getMsg());
                        }
                    }
                } catch (Exception e) {
                    // Any exception while decoding or mapping is reported as "400".
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }
            }
        });
    }

    /**
     * Queries the state of a recharge or withdrawal by orderId, which is sent under requestId.
     * orderId must be non-empty along with the credentials.
     */
    public static void queryRechargeWithdrawState(String orderId, boolean recharge, final AccountApi.ResultCallback<BalanceRechargeWithdrawStateResponse> callback) {
        final String id = AppPreferences.getId();
        final String login = UserCache.getAccount();
        final String token = AppPreferences.getToken();

        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(token) || TextUtils.isEmpty(id) || TextUtils.isEmpty(orderId)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder body = new StringBuilder();
        body.append("cx_username").append("=").append(URLEncoder.encode(login)).append("&");
        body.append("cx_usertoken").append("=").append(URLEncoder.encode(token)).append("&");
        body.append("cxuserid").append("=").append(URLEncoder.encode(id)).append("&");
        // requestId is the final pair, after cxuserid, so the token's masked value ends at the '&'
        // before cxuserid.
        body.append("requestId").append("=").append(URLEncoder.encode(orderId));
        Logger.d("body:" + maskToken(body.toString()));

        String enBody = null;
        try {
            enBody = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // recharge true targets RECHARGE_STATE_URL and false targets WITHDRAW_STATE_URL; the body
        // is identical either way.
        String url = (recharge ? ApiUrls.RECHARGE_STATE_URL : ApiUrls.WITHDRAW_STATE_URL) + "?" + enBody;
        Logger.d("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json = JSON.parseObject(AccountApi.decodeResponse(response));
                    if (json == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    // The reply is mapped into BalanceRechargeWithdrawStateResponse after the null
                    // check, and its code picks the callback.
                    BalanceRechargeWithdrawStateResponse bwStateResponse = GsonUtils.fromJson(json.toString(), BalanceRechargeWithdrawStateResponse.class);
                    String responseCode = bwStateResponse.getCode();
                    String responseMessage = bwStateResponse.getMsg();
                    if (AccountApi.isSuccessCode(responseCode)) {
                        if (callback != null) {
                            callback.onSuccess(bwStateResponse);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(responseCode, responseMessage);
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
     * Looks up configuration for a businessType and returns the resultData string unchanged.
     * businessType must be non-empty along with the credentials, and there is no network check.
     */
    public static void queryBusinessConfig(String businessType, final AccountApi.ResultCallback<String> callback) {
        final String id = AppPreferences.getId();
        final String login = UserCache.getAccount();
        final String token = AppPreferences.getToken();

        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(token) || TextUtils.isEmpty(id) || TextUtils.isEmpty(businessType)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder body = new StringBuilder();
        body.append("cx_username").append("=").append(URLEncoder.encode(login)).append("&");
        body.append("cx_usertoken").append("=").append(URLEncoder.encode(token)).append("&");
        // businessType sits between the token and cxuserid, so the mask ends at the '&' written
        // before businessType.
        body.append("businessType").append("=").append(URLEncoder.encode(businessType)).append("&");
        body.append("cxuserid").append("=").append(URLEncoder.encode(id));
        Logger.d("body:" + maskToken(body.toString()));

        String enBody = null;
        try {
            enBody = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.BUSINESS_CONFIG_URL + "?" + enBody;
        Logger.d("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject json = JSON.parseObject(AccountApi.decodeResponse(response));
                    if (json == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }
                    // As in queryDeviceInfo, success hands over only the resultData string and
                    // failure hands over the code and msg fields.
                    if (AccountApi.isSuccessCode(json.getString("code"))) {
                        if (callback != null) {
                            String resultData = json.getString("resultData");
                            callback.onSuccess(resultData);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(json.getString("code"), json.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    // Exceptions here are reported as "400", the same code used for a null parse
                    // result.
                    e.printStackTrace();
                    callback.onFailed("400", "数据异常");
                }

            }
        });
    }
}
