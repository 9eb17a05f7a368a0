package com.velsanor.talk.ui.payment.api;

import android.content.Context;
import android.text.TextUtils;

import device.hardware.cpu.core.CpuUtil;
import device.hardware.cpu.core.model.CpuInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.util.Logger;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.redpacket.bean.RedPacketResultBean;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.wallet.bean.BillDetailsResponse;
import com.velsanor.talk.ui.wallet.bean.FilterOptionsBean;
import com.velsanor.talk.ui.wallet.model.WalletConfigResponse;
import com.velsanor.talk.ui.wallet.model.WalletDetailsResponse;
import com.google.gson.Gson;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import java.net.URLEncoder;

/**
 * Static entry points for wallet and red-packet requests. Each method checks its inputs, builds a
 * form-style query, encrypts it, sends it with NimHttpClient and reports back through
 * AccountApi.ResultCallback. Failures use the codes "500" (no network, found on the device), "-1"
 * (bad parameters or bad data) and "400" (bad data in getWalletConfig).
 */
public class WalletApi {

    /**
     * Built from ApiUrls.BASE_URL, so it follows whatever base address ApiUrls points at.
     */
    public static final String NO_BANK_AUTH_URL = ApiUrls.BASE_URL + "pay/nobankauth"; //用户未绑卡的授权页面地址

    /**
     * 获取账单详情
     */
    public static void getBillDetails(Context context, String detailId, String tradeNo, final AccountApi.ResultCallback<BillDetailsResponse> callback) {
        // The network check runs before any stored credentials are read. With no network the
        // callback gets "500" and nothing is sent.
        if (!NetworkUtil.isNetAvailable(context)) {
            if (callback != null) {
                callback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            DialogMaker.dismissProgressDialog();
            return;
        }
        String id = AppPreferences.getId();
        String accid = AppPreferences.getAccount();
        // accid and username both come from AppPreferences.getAccount(), so the same value goes
        // out under "accid" and "cx_username".
        String username = AppPreferences.getAccount();
        String token = AppPreferences.getToken();
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // detailId is required here. The request stops with "-1" before any query is built if it
        // or any credential is empty.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(username) || TextUtils.isEmpty(token)
                || TextUtils.isEmpty(version) || TextUtils.isEmpty(detailId)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        // Pairs are joined as key=value with "&" and each value is URL-encoded. The server reads
        // the keys, so their names and spelling must not change.
        StringBuilder postBuilder = new StringBuilder();
        postBuilder.append("id");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(id));

        postBuilder.append("&");
        postBuilder.append("accid");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(accid));

        postBuilder.append("&");
        postBuilder.append("cx_username");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(username));

        postBuilder.append("&");
        postBuilder.append("current_version");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(version));

        postBuilder.append("&");
        postBuilder.append("detail_id");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(detailId));

        postBuilder.append("&");
        postBuilder.append("tradeno");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(tradeNo));

        postBuilder.append("&");
        postBuilder.append("cx_usertoken");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(token));

        String encryptString = null;
        try {
            // The whole query string is encrypted as one unit. The URL then carries only the
            // encrypted form after "?", not readable key=value pairs.
            encryptString = RequestEncryptor.encrypt(postBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The "?" separator is added here because the encrypted string replaces the plain query.
        String requestUrl = ApiUrls.BILL_DETAILS_URL + "?" + encryptString;

        Logger.log("url:" + requestUrl);

        NimHttpClient.getInstance().execute(requestUrl, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // The progress dialog is closed first, so it goes away whatever the parsing below
                // does.
                DialogMaker.dismissProgressDialog();
                try {
                    // The raw body is decoded with AccountApi.decodeResponse, parsed with fastjson
                    // and turned back into text for Gson. A failure at any of these steps lands in
                    // the catch below and reports "-1".
                    String data = AccountApi.decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(data);
                    Gson gson = new Gson();
                    BillDetailsResponse detailsResponse = gson.fromJson(jsonObject.toString(), BillDetailsResponse.class);

                    String code1 = detailsResponse.getCode();
                    String msg1 = detailsResponse.getMsg();

                    // Whether a code counts as success is decided only by
                    // AccountApi.isSuccessCode. The message from the server is passed on unchanged
                    // on failure.
                    if (AccountApi.isSuccessCode(code1)) {
                        callback.onSuccess(detailsResponse);
                        Logger.log("接收成功");
                    } else {
                        callback.onFailed(code1, msg1);
                        Logger.log("接受失败：" + code1 + "," + msg1);
                    }
                } catch (Exception e) {
                    // "-1" is also the code for parameter errors, so callers cannot tell bad input
                    // from bad response data by the code alone.
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    public static final String SEE_GROUP_RED_PACKAGE_GET_INFO_URL =
            ApiUrls.BASE_URL + "redpackage/seeGroupRedPackageGetInfo";                                 // 查看指定当前用户领取的详细信息

    public static final String SEE_GROUP_RED_PACKAGE_GET_INFO_SHARDING_URL =
            ApiUrls.BASE_URL + "redpackage/seeGroupRedPackageGetInfo_sharding";                         // 查看指定用户领取的详细信息

    /**
     * 获取群红包信息 用户id
     */
    public static void getGroupRedPacketInfo(boolean sharding, String groupRedPackageId, final AccountApi.ResultCallback<RedPacketResultBean> callback) {
        // This method has no network check. With no connection the request is still sent and the
        // outcome is left to the response handler.
        String userId = AppPreferences.getId();                      // 用户id
        String mAccount = AppPreferences.getAccount();                       // 云信通讯账号
        String mToken = AppPreferences.getToken();                    // token
        String mVersion = TalkApi.getAppVersion(BaseApplication.getAppContext());         // versionCode

        // All five values must be non-empty. Otherwise the dialog is closed and "-1" is reported
        // without a request.
        if (TextUtils.isEmpty(groupRedPackageId) ||
                TextUtils.isEmpty(userId) ||
                TextUtils.isEmpty(mAccount) ||
                TextUtils.isEmpty(mToken) ||
                TextUtils.isEmpty(mVersion)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder postBuilder = new StringBuilder();
        postBuilder.append("id");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(userId));

        postBuilder.append("&");
        postBuilder.append("groupredpackageinfo");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(groupRedPackageId));

        postBuilder.append("&");
        postBuilder.append("current_version");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(mVersion));

        postBuilder.append("&");
        postBuilder.append("cx_username");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(mAccount));

        postBuilder.append("&");
        postBuilder.append("cx_usertoken");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(mToken));

        String encryptString = null;
        try {
            encryptString = RequestEncryptor.encrypt(postBuilder.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sharding flag picks only the endpoint. The encrypted parameters are the same for
        // both paths.
        String url = (sharding ? SEE_GROUP_RED_PACKAGE_GET_INFO_SHARDING_URL : SEE_GROUP_RED_PACKAGE_GET_INFO_URL) + "?" + encryptString;
        Logger.log("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String data = AccountApi.decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(data);
                    Gson gson = new Gson();
                    RedPacketResultBean resultBean = gson.fromJson(jsonObject.toString(), RedPacketResultBean.class);

                    String code1 = resultBean.getCode();
                    String msg1 = resultBean.getMsg();

                    if (AccountApi.isSuccessCode(code1)) {
                        callback.onSuccess(resultBean);
                        Logger.log("接收成功");
                    } else {
                        callback.onFailed(code1, msg1);
                        Logger.log("接受失败：" + code1 + "," + msg1);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A red-packet endpoint kept next to the others so it is built from the same base address.
     */
    public static final String groupRecShardingUrl = ApiUrls.BASE_URL + "redpackage/grouprec_sharding";                          //  获取群里领红包的人

    /**
     * 获取过滤选项
     */
    public static void getFilterOptions(Context context, final AccountApi.ResultCallback<FilterOptionsBean> callback) {
        if (!NetworkUtil.isNetAvailable(context)) {
            if (callback != null) {
                callback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            DialogMaker.dismissProgressDialog();
            return;
        }
        String id = AppPreferences.getId();
        String accid = AppPreferences.getAccount();
        String cx_username = AppPreferences.getAccount();
        String token = AppPreferences.getToken();
        String appVersion = TalkApi.getAppVersion(BaseApplication.getAppContext());

        // This request has no per-item argument, so only the stored credentials and the app
        // version are checked.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(token)
                || TextUtils.isEmpty(appVersion)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder postBuilder = new StringBuilder();
        postBuilder.append("id");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(id));

        postBuilder.append("&");
        postBuilder.append("accid");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(accid));

        postBuilder.append("&");
        postBuilder.append("cx_username");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(cx_username));

        postBuilder.append("&");
        postBuilder.append("current_version");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(appVersion));

        postBuilder.append("&");
        postBuilder.append("cx_usertoken");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(token));

        String encryptString = null;
        try {
            encryptString = RequestEncryptor.encrypt(postBuilder.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        String requestUrl = ApiUrls.FILTER_OPTIONS_URL + "?" + encryptString;
        Logger.log("url:" + requestUrl);

        NimHttpClient.getInstance().execute(requestUrl, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String data = AccountApi.decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(data);
                    Gson gson = new Gson();
                    FilterOptionsBean bean = gson.fromJson(jsonObject.toString(), FilterOptionsBean.class);

                    String code1 = bean.getCode();
                    String msg1 = bean.getMsg();

                    if (AccountApi.isSuccessCode(code1)) {
                        callback.onSuccess(bean);
                        Logger.log("接收成功");
                    } else {
                        callback.onFailed(code1, msg1);
                        Logger.log("接受失败：" + code1 + "," + msg1);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上传CPU信息到服务器
     */
    public static void requestCpuInfo(final AccountApi.ResultCallback<String> callback) {
        String id = AppPreferences.getId();
        String accid = AppPreferences.getAccount();
        String token = AppPreferences.getToken();
        // A null CpuInfo counts as a parameter error, the same as missing credentials. No request
        // is sent in that case.
        CpuInfo cpuInfo = CpuUtil.getCpuInfo();

        // This check does not include the app version, and the query below has no
        // "current_version" key, unlike the other requests.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(token) || cpuInfo == null) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder postBuilder = new StringBuilder();
        postBuilder.append("id");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(id));

        postBuilder.append("&");
        postBuilder.append("cpu_id");
        postBuilder.append("=");
        // The CPU id is taken from the CpuInfo that was just null-checked.
        postBuilder.append(URLEncoder.encode(cpuInfo.getCpuId()));

        postBuilder.append("&");
        postBuilder.append("cx_username");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(accid));

        postBuilder.append("&");
        postBuilder.append("cx_usertoken");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(token));

        String encryptString = null;
        try {
            encryptString = RequestEncryptor.encrypt(postBuilder.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        String requestUrl = ApiUrls.CPU_ID_URL + "?" + encryptString;
        Logger.log("url:" + requestUrl);

        NimHttpClient.getInstance().execute(requestUrl, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String data = AccountApi.decodeResponse(response);
                    JSONObject json = JSON.parseObject(data);
                    // The values start as empty strings so that a null parse result still gives a
                    // code. isSuccessCode then decides on "" and this becomes a failure with an
                    // empty message.
                    String code1 = "";
                    String msg1 = "";
                    String result = "";
                    if (json != null) {
                        code1 = json.getString("code");
                    }
                    if (json != null) {
                        msg1 = json.getString("msg");
                    }
                    if (json != null) {
                        // resultData is handed to onSuccess as raw text. It is not mapped into a
                        // bean.
                        result = json.getString("resultData");
                    }


                    if (AccountApi.isSuccessCode(code1)) {
                        callback.onSuccess(result);
                        Logger.log("接收成功");
                    } else {
                        callback.onFailed(code1, msg1);
                        Logger.log("接收失败：" + code1 + "," + msg1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * 获取钱包页面配置信息
     */
    public static void getWalletConfig(Context context, final AccountApi.ResultCallback<WalletConfigResponse> callback) {

        if (!NetworkUtil.isNetAvailable(context)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            return;
        }

        // The account comes from UserCache instead of AppPreferences. It is sent as both "accid"
        // and "cx_username".
        String account = UserCache.getAccount();
        String token = AppPreferences.getToken();
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // Only the account, token and version are needed here. A user id is not sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token) || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder postBuilder = new StringBuilder();
        postBuilder.append("accid");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(account));

        postBuilder.append("&");
        postBuilder.append("current_version");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(version));


        postBuilder.append("&");
        postBuilder.append("cx_username");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(account));

        postBuilder.append("&");
        postBuilder.append("cx_usertoken");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(token));

        String encryptString = null;
        try {
            encryptString = RequestEncryptor.encrypt(postBuilder.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        String requestUrl = ApiUrls.WALLET_CONFIG_URL + "?" + encryptString;
        Logger.log("url:" + requestUrl);

        NimHttpClient.getInstance().execute(requestUrl, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // This handler does not close the progress dialog, unlike the other handlers in
                // this class. Only the early returns above close it.
                try {
                    String data = AccountApi.decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(data);
                    WalletConfigResponse configResponse = null;
                    // The Gson mapping has its own try, so a mapping error leaves configResponse
                    // null. That path reports "400" through the check below.
                    try {
                        Gson gson = new Gson();
                        configResponse = gson.fromJson(jsonObject.toString(), WalletConfigResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both a null mapping result and the outer catch report "400" with the same
                    // message, so a caller cannot tell them apart.
                    if (configResponse == null) {
                        if (callback != null) {
                            callback.onFailed("400", "数据异常");
                        }
                        return;
                    }

                    // Every callback use here is null-guarded, so getWalletConfig may be called
                    // with a null callback.
                    if (AccountApi.isSuccessCode(configResponse.getCode())) {
                        if (callback != null) {
                            callback.onSuccess(configResponse);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(configResponse.getCode(), configResponse.getMsg());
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
     * 获取钱包明细信息
     */
    public static void getWalletDetails(
            Context context,
            String type,
            String monthStr,
            String page,
            final AccountApi.ResultCallback<WalletDetailsResponse> callback) {

        if (!NetworkUtil.isNetAvailable(context)) {
            if (callback != null) {
                callback.onFailed("500", "网络连接失败，请检查你的网络");
            }
            DialogMaker.dismissProgressDialog();
            return;
        }

        String id = AppPreferences.getId();
        String accid = AppPreferences.getAccount();
        String username = AppPreferences.getAccount();
        String token = AppPreferences.getToken();
        String version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(username) || TextUtils.isEmpty(token)
                || TextUtils.isEmpty(version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder postBuilder = new StringBuilder();
        postBuilder.append("id");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(id));

        postBuilder.append("&");
        postBuilder.append("accid");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(accid));

        postBuilder.append("&");
        postBuilder.append("cx_username");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(username));

        postBuilder.append("&");
        postBuilder.append("current_version");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(version));

        // This "&" ends the version pair. Each optional pair below adds its own trailing "&", so
        // "page" always follows a single separator. For example, type "1" with an empty monthStr
        // gives "...current_version=v&type=1&page=2&cx_usertoken=t".
        postBuilder.append("&");
        // An empty type leaves the key out of the query completely. It is not sent as an empty
        // value.
        if (!TextUtils.isEmpty(type)) {
            postBuilder.append("type");
            postBuilder.append("=");
            postBuilder.append(URLEncoder.encode(type));
            postBuilder.append("&");
        }
        // An empty monthStr also leaves "yearmonth" out, which lets the server use its own default
        // period.
        if (!TextUtils.isEmpty(monthStr)) {
            postBuilder.append("yearmonth");
            postBuilder.append("=");
            postBuilder.append(URLEncoder.encode(monthStr));
            postBuilder.append("&");
        }
        // page is appended whatever its value, and it comes before the token like the other keys
        // here.
        postBuilder.append("page");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(page));

        postBuilder.append("&");
        postBuilder.append("cx_usertoken");
        postBuilder.append("=");
        postBuilder.append(URLEncoder.encode(token));

        String encryptString = null;
        try {
            encryptString = RequestEncryptor.encrypt(postBuilder.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        String requestUrl = ApiUrls.WALLET_DETAILS_URL + "?" + encryptString;
        Logger.log("url:" + requestUrl);
        // The query is encrypted before sending, so the optional keys above change the encrypted
        // text but not the URL layout.
        NimHttpClient.getInstance().execute(requestUrl, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String data = AccountApi.decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(data);
                    Gson gson = new Gson();
                    WalletDetailsResponse detailsResponse = gson.fromJson(jsonObject.toString(), WalletDetailsResponse.class);

                    String code1 = detailsResponse.getCode();
                    String msg1 = detailsResponse.getMsg();

                    if (AccountApi.isSuccessCode(code1)) {
                        callback.onSuccess(detailsResponse);
                        Logger.log("接收成功");
                    } else {
                        callback.onFailed(code1, msg1);
                        Logger.log("接受失败：" + code1 + "," + msg1);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

}
