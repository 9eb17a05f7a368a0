/*
 * Sends account, profile, team, feedback, favorites, device and login requests to the app's
 * backend and reports each outcome through an AccountApi.ResultCallback. Most methods read the
 * session id, account and token from AppPreferences or UserCache and join URL-encoded key=value
 * pairs with '&'. They encrypt that string with RequestEncryptor and hand it to NimHttpClient,
 * either after '?' in the URL or as a separate body argument. Replies go through
 * AccountApi.decodeResponse and fastjson, where the string fields code and msg choose between
 * onSuccess and onFailed, and any parse error is reported as code "-1". The two login methods pass
 * a parsed LoginRezultBean to saveLoginResult, which writes the session into UserCache and
 * AppPreferences and starts the NIM login; the other requests then read those stored values.
 */
package com.velsanor.talk.ui.net;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.GsonUtils;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.util.Logger;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.bean.EquipmentBean;
import com.velsanor.talk.bean.TeamCreateResponse;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.greendao.Entity.DeletedAndClearedMessages;
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleApi;
import com.velsanor.talk.ui.member.bean.AdvertisementResponse;
import com.velsanor.talk.ui.member.bean.CXStickerResponse;
import com.velsanor.talk.ui.member.bean.LoginRezultBean;
import com.velsanor.talk.ui.personal.constant.enums.UserInfoEnum;
import com.velsanor.talk.ui.personal.model.AuthenticatedInfo;
import com.velsanor.talk.ui.personal.model.CloudNewsEntity;
import com.velsanor.talk.ui.personal.model.FavoritesListEntity;
import com.velsanor.talk.ui.personal.model.FoundResponse;
import com.velsanor.talk.ui.personal.model.UpLoadFavoritesResultEntity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.Md5Util;
import com.velsanor.talk.utils.AppInfo;
import com.velsanor.talk.utils.DeviceUtils;
import com.velsanor.talk.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 网络请求服务器后台
 */
public class TalkApi {

    /**
     * Changes the login password. Both the old and the new password are hashed with Md5Util before
     * URL encoding, so only digests enter the encrypted query. Identity comes from two stores:
     * accid from UserCache and cx_username from AppPreferences. No field is checked for emptiness
     * before sending. The server's code alone decides the outcome, and onSuccess carries no value.
     */
    public static void changePassword(String oldPwd, String newPwd, @NonNull final AccountApi.ResultCallback<Void> callback) {
        final String myVersion = getAppVersion(BaseApplication.getAppContext());
        // Pairs are written in a fixed order, and every pair but the last ends with '&'. A new
        // field added at the end therefore needs a '&' after the pair before it. For example,
        // accid "u1" and version "1.0" start the string as "accid=u1&current_version=1.0&".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("accid").append("=").append(URLEncoder.encode(UserCache.getAccount())).append("&");
        stringBuilder.append("current_version").append("=").append(URLEncoder.encode(myVersion)).append("&");
        stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        stringBuilder.append("old_login_pwd").append("=").append(URLEncoder.encode(Md5Util.md5String(oldPwd))).append("&");
        stringBuilder.append("new_login_pwd").append("=").append(URLEncoder.encode(Md5Util.md5String(newPwd)));
        // body stays null if encryption throws, and the request below is still sent, with the URL
        // then ending in "?null".
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The encrypted text is placed right after '?', so it forms the whole query string; this
        // method uses NimHttpClient's URL-only execute overload.
        String url = ApiUrls.CHANGE_PASSWORD_URL + "?" + body;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                // The dialog is dismissed before parsing so that it closes on every path, the
                // catch branch included.
                DialogMaker.dismissProgressDialog();
                try {
                    // Decoding and parsing errors fall into the catch below, which reports code
                    // "-1". The statusCode and exception arguments are not read in this callback,
                    // so a transport failure shows up only as whatever decodeResponse and
                    // parseObject do with the body.
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    // isSuccessCode picks the branch. A server error passes its own code and msg
                    // to onFailed, so the caller can show the server's text.
                    if (AccountApi.isSuccessCode(code) && callback != null) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * Updates the value the server keeps under isCxnoSearchFlag for the current user and returns
     * the whole decoded response as a JSON string. No input or stored credential is checked before
     * sending, and no progress dialog is dismissed in the callback.
     */
    public static void updateCxnoSearchFlag(String flag, @NonNull final AccountApi.ResultCallback<String> callback) {
        final String myVersion = getAppVersion(BaseApplication.getAppContext());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("accid").append("=").append(URLEncoder.encode(UserCache.getAccount())).append("&");
        stringBuilder.append("id").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        stringBuilder.append("isCxnoSearchFlag").append("=").append(URLEncoder.encode(flag)).append("&");
        stringBuilder.append("current_version").append("=").append(URLEncoder.encode(myVersion)).append("&");
        // cx_username here is the UserCache account, the same value as accid, whereas
        // changePassword takes cx_username from AppPreferences.
        stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(UserCache.getAccount())).append("&");
        stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken()));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.UPDATE_CXNO_SEARCH_FLAG_URL + "?" + body;

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    // parseInt only tests that code is numeric. A non-numeric or null code throws
                    // NumberFormatException into the catch and reports "-1", while any numeric
                    // code, success or not, reaches onSuccess. Callers must read code from the
                    // returned JSON to know whether the update took effect.
                    Integer.parseInt(code);
                    callback.onSuccess(myJson.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * Same request shape as updateCxnoSearchFlag, but it sends isSearchFlag to its own endpoint.
     * It first requires the account, id, token, flag and app version all to be non-empty. If any
     * is empty, the method goes straight to onFailed with the parameter-error text and makes no
     * network call.
     */
    public static void updateSearchFlag(String flag, @NonNull final AccountApi.ResultCallback<String> callback) {
        String accid = UserCache.getAccount();
        String id = AppPreferences.getId();
        String cx_usertoken = AppPreferences.getToken();
        String myVersion = getAppVersion(BaseApplication.getAppContext());
        if ((!TextUtils.isEmpty(accid))
                && (!TextUtils.isEmpty(id)) && (!TextUtils.isEmpty(cx_usertoken)) && (!TextUtils.isEmpty(flag)) && (!TextUtils.isEmpty(myVersion))) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("accid").append("=").append(URLEncoder.encode(accid)).append("&");
            stringBuilder.append("id").append("=").append(URLEncoder.encode(id)).append("&");
            stringBuilder.append("isSearchFlag").append("=").append(URLEncoder.encode(flag)).append("&");
            stringBuilder.append("current_version").append("=").append(URLEncoder.encode(myVersion)).append("&");
            stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(accid)).append("&");
            stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
            String body = null;
            try {
                body = RequestEncryptor.encrypt(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = ApiUrls.UPDATE_SEARCH_FLAG_URL + "?" + body;
            NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String body, int statusCode, Throwable exception) {
                    try {
                        String decodeResponse = AccountApi.decodeResponse(body);
                        JSONObject myJson = JSON.parseObject(decodeResponse);
                        String code = myJson.getString("code");
                        String msg = myJson.getString("msg");
                        // As in updateCxnoSearchFlag, only a non-numeric code counts as failure,
                        // and the caller otherwise gets the full JSON whatever its code.
                        Integer.parseInt(code);
                        callback.onSuccess(myJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailed("-1", "数据异常！");
                    }
                }
            });
        } else {
            // Reached when any required value is empty; the callback fires synchronously on the
            // calling thread because no request was made.
            callback.onFailed("-1", "参数错误！");
        }
    }


    /**
     * Asks the server whether a WeChat openid and a phone number are bound. Both must be
     * non-empty, or the call fails at once with the parameter-error text. The plain query, before
     * encryption, is written to Logger, so the openid and phone appear in the log.
     */
    public static void queryWxBindStatus(String wechat_openid, String phone, @NonNull final AccountApi.ResultCallback<String> callback) {
        if ((!TextUtils.isEmpty(wechat_openid)) && (!TextUtils.isEmpty(phone))) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("wx_openid").append("=").append(URLEncoder.encode(wechat_openid)).append("&");
            stringBuilder.append("phone").append("=").append(URLEncoder.encode(phone));
            Logger.log("body:" + stringBuilder.toString());
            String body = null;
            try {
                body = RequestEncryptor.encrypt(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = ApiUrls.QUERY_WX_BIND_STATUS_URL + "?" + body;

            NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String body, int statusCode, Throwable exception) {
                    DialogMaker.dismissProgressDialog();
                    try {
                        String decodeResponse = AccountApi.decodeResponse(body);
                        JSONObject myJson = JSON.parseObject(decodeResponse);
                        String code = myJson.getString("code");
                        String msg = myJson.getString("msg");
                        // 21409、21410 视为成功
                        if (TextUtils.equals(code, "21409") || TextUtils.equals(code, "21410")) {
                            // onSuccess receives the code itself, so the caller can tell the two
                            // accepted codes apart. Every other code goes to onFailed, including
                            // any code that isSuccessCode would accept, because isSuccessCode is
                            // not used here.
                            callback.onSuccess(code);
                        } else {
                            callback.onFailed(code, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailed("-1", "数据异常！");
                    }
                }
            });
        } else {
            callback.onFailed("-1", "参数错误！");
        }
    }

    /**
     * Sends a set of profile fields, using each UserInfoEnum constant's name() as the parameter
     * key. Entries with a null value are skipped, so null cannot be used to send an empty field.
     * No session credentials are added by this method, and the callback dismisses no progress
     * dialog.
     */
    public static void updateUserInfo(Map<UserInfoEnum, Object> values, @NonNull final AccountApi.ResultCallback<Void> callback) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<UserInfoEnum, Object> entry : values.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                // Each kept entry becomes "NAME=value&", with the value's toString() URL-encoded.
                // For a key K and value "a b" that is "K=a+b&". The map's iteration order sets the
                // order of the pairs.
                stringBuilder.append(entry.getKey().name()).append("=").append(URLEncoder.encode(entry.getValue().toString())).append("&");
            }
        }
        // Removes the trailing '&' left by the last pair, turning "K=a+b&" into "K=a+b". Callers
        // must supply at least one non-null value, since this line removes one character
        // unconditionally.
        stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        Logger.log("body:" + stringBuilder.toString());
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.UPDATE_USER_INFO_URL + "?" + body;

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(code)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * Submits a real name and ID card number for identity checking. The stored id, account and
     * token must be non-empty, while name and idCardNo are not checked. If a credential is
     * missing, the dialog is dismissed and onFailed gets the parameter-error text with no request
     * sent.
     */
    public static void verifyIdentity(String name, String idCardNo, @NonNull final AccountApi.ResultCallback<Void> callback) {
        String cxuserid = AppPreferences.getId();
        String accid = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        if ((!TextUtils.isEmpty(cxuserid)) && (!TextUtils.isEmpty(accid)) && (!TextUtils.isEmpty(cx_usertoken))) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("cxuserid").append("=").append(URLEncoder.encode(cxuserid)).append("&");
            stringBuilder.append("realname").append("=").append(URLEncoder.encode(name)).append("&");
            stringBuilder.append("idcard").append("=").append(URLEncoder.encode(idCardNo)).append("&");
            stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(accid)).append("&");
            stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
            String body = null;
            try {
                body = RequestEncryptor.encrypt(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = ApiUrls.VERIFY_IDENTITY_URL + "?" + body;
            NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String body, int statusCode, Throwable exception) {
                    DialogMaker.dismissProgressDialog();
                    try {
                        String decodeResponse = AccountApi.decodeResponse(body);
                        JSONObject myJson = JSON.parseObject(decodeResponse);
                        String code = myJson.getString("code");
                        String msg = myJson.getString("msg");
                        // The callback null test sits only on the success branch. With the
                        // @NonNull parameter, the failure branch and the catch call it directly.
                        if (AccountApi.isSuccessCode(code) && callback != null) {
                            callback.onSuccess(null);
                        } else {
                            callback.onFailed(code, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailed("-1", "数据异常！");
                    }
                }
            });
        } else {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误！");
            }
        }
    }

    /**
     * Deletes the current account on the server. The AppPreferences account fills both accid and
     * cx_username, and nothing is checked before sending. A parse failure reports "-1" with a
     * deletion-error message instead of the data-error text used by most other methods.
     */
    public static void deleteAccount(final AccountApi.ResultCallback<Void> callback) {
        String accid = AppPreferences.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("accid").append("=").append(URLEncoder.encode(accid)).append("&");
        stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(accid)).append("&");
        stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.DELETE_ACCOUNT_URL + "?" + body;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(code)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "删除异常！");
                }
            }
        });
    }

    /**
     * Fetches cloud news for the current user. It requires the stored id, account and token, and
     * sends the user id under the key id rather than cxuserid.
     */
    public static void getCloudNews(@NonNull final AccountApi.ResultCallback<CloudNewsEntity> callback) {
        String cxuserid = AppPreferences.getId();
        String accid = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        if ((!TextUtils.isEmpty(cxuserid)) && (!TextUtils.isEmpty(accid)) && (!TextUtils.isEmpty(cx_usertoken))) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("id").append("=").append(URLEncoder.encode(cxuserid)).append("&");
            stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(accid)).append("&");
            stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
            String body = null;
            try {
                body = RequestEncryptor.encrypt(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = ApiUrls.CLOUD_NEWS_URL + "?" + body;
            NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String body, int statusCode, Throwable exception) {
                    DialogMaker.dismissProgressDialog();
                    try {
                        String decodeResponse = AccountApi.decodeResponse(body);
                        JSONObject myJson = JSON.parseObject(decodeResponse);
                        String code = myJson.getString("code");
                        String msg = myJson.getString("msg");
                        if (AccountApi.isSuccessCode(code) && callback != null) {
                            Gson gson = new Gson();
                            // Gson maps the whole decoded JSON, code and msg included, onto
                            // CloudNewsEntity. Only the keys that class declares are filled; the
                            // rest of the response is ignored.
                            CloudNewsEntity response = gson.fromJson(myJson.toString(), CloudNewsEntity.class);
                            callback.onSuccess(response);
                        } else {
                            if (callback != null) {
                                callback.onFailed(code, msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != callback) {
                            callback.onFailed("-1", "数据异常！");
                        }
                    }
                }
            });
        } else {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误！");
            }
        }
    }

    /**
     * Renames team teamId to teamName. The team id, new name, stored id, account and token must
     * all be non-empty. The account from AppPreferences serves as both accid and cx_username.
     */
    public static void modifyTeamName(String teamId, String teamName, @NonNull final AccountApi.ResultCallback<Void> callback) {
        String id = AppPreferences.getId();
        String accid = AppPreferences.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        if ((!TextUtils.isEmpty(teamId)) && (!TextUtils.isEmpty(teamName))
                && (!TextUtils.isEmpty(id)) && (!TextUtils.isEmpty(accid)) && (!TextUtils.isEmpty(accid)) && (!TextUtils.isEmpty(cx_usertoken))) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("id").append("=").append(URLEncoder.encode(id)).append("&");
            stringBuilder.append("accid").append("=").append(URLEncoder.encode(accid)).append("&");
            stringBuilder.append("tid").append("=").append(URLEncoder.encode(teamId)).append("&");
            stringBuilder.append("tname").append("=").append(URLEncoder.encode(teamName)).append("&");
            stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(accid)).append("&");
            stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
            String body = null;
            try {
                body = RequestEncryptor.encrypt(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = ApiUrls.MODIFY_TEAM_NAME_URL + "?" + body;
            NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String body, int statusCode, Throwable exception) {
                    DialogMaker.dismissProgressDialog();
                    try {
                        String decodeResponse = AccountApi.decodeResponse(body);
                        JSONObject myJson = JSON.parseObject(decodeResponse);
                        String code = myJson.getString("code");
                        String msg = myJson.getString("msg");

                        // Failure is tested first here, the reverse of the other callbacks, but
                        // the outcome is the same: server code and msg on failure, null on
                        // success. The extra dismiss call inside this branch repeats the one at
                        // the top of the callback.
                        if (!AccountApi.isSuccessCode(code)) {
                            DialogMaker.dismissProgressDialog();
                            if (callback != null) {
                                callback.onFailed(code, msg);
                            }
                        } else if (callback != null) {
                            callback.onSuccess(null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailed("-1", "数据异常！");
                    }
                }
            });
        } else {
            callback.onFailed("-1", "参数错误！");
        }
    }

    /**
     * Lists the user's equipment using an id and credentials given by the caller rather than read
     * from storage. The full URL, encrypted query included, is written to Logger before sending.
     */
    public static void getEquipment(String id, String cx_username, String cx_usertoken, final AccountApi.ResultCallback<EquipmentBean> callback) {

        String myVersion = getAppVersion(BaseApplication.getAppContext());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("id").append("=").append(URLEncoder.encode(id)).append("&");

        stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
        stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.EQUIPMENT_LIST_URL + "?" + body;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(code)) {
                        Gson gson = new Gson();
                        // Gson maps the whole response onto EquipmentBean. A null result is
                        // reported as a "-1" data error rather than passed on as a null success.
                        EquipmentBean myEquipmentBean = gson.fromJson(myJson.toJSONString(), EquipmentBean.class);
                        if (myEquipmentBean != null) {
                            callback.onSuccess(myEquipmentBean);
                        } else {
                            callback.onFailed("-1", "数据异常！");
                        }
                    } else {
                        callback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * Downloads the sticker catalogue from a fixed URL, with no parameters and no encryption.
     * Unlike the other requests, the reply is not passed through decodeResponse and the HTTP
     * status is checked. Only status 200 with a non-empty body counts as success.
     */
    public static void getStickers(@NonNull final AccountApi.ResultCallback<CXStickerResponse> callback) {
        NimHttpClient.getInstance().execute(ApiUrls.STICKERS_URL, null, "", false, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    if (statusCode == 200 && !TextUtils.isEmpty(body)) {
                        // The raw body is cached in AppPreferences before parsing, so it is stored
                        // even if Gson then throws and the catch reports "-1".
                        AppPreferences.setCxStickerList(body);
                        Gson gson = new Gson();
                        CXStickerResponse myCXStickerResponse = gson.fromJson(body, CXStickerResponse.class);
                        if (callback != null) {
                            callback.onSuccess(myCXStickerResponse);
                        }
                    } else {
                        if (callback != null) {
                            // The HTTP status becomes the failure code as a string; for example,
                            // status 404 gives "404" with a data-error message.
                            callback.onFailed("" + statusCode, "数据异常");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * Reads the user's identity-verification record. It requires the stored id, account and token
     * and sends the id under cxuserid. A success reply is mapped whole onto AuthenticatedInfo.
     */
    public static void getAuthenticationInfo(@NonNull final AccountApi.ResultCallback<AuthenticatedInfo> callback) {
        String cxuserid = AppPreferences.getId();
        String accid = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        if ((!TextUtils.isEmpty(cxuserid)) && (!TextUtils.isEmpty(accid)) && (!TextUtils.isEmpty(cx_usertoken))) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("cxuserid").append("=").append(URLEncoder.encode(cxuserid)).append("&");
            stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(accid)).append("&");
            stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
            String body = null;
            try {
                body = RequestEncryptor.encrypt(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = ApiUrls.AUTHENTICATION_INFO_URL + "?" + body;
            NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String body, int statusCode, Throwable exception) {
                    DialogMaker.dismissProgressDialog();
                    try {
                        String decodeResponse = AccountApi.decodeResponse(body);
                        JSONObject myJson = JSON.parseObject(decodeResponse);
                        String code = myJson.getString("code");
                        String msg = myJson.getString("msg");
                        if (AccountApi.isSuccessCode(code) && callback != null) {
                            Gson gson = new Gson();
                            AuthenticatedInfo response = gson.fromJson(myJson.toString(), AuthenticatedInfo.class);
                            callback.onSuccess(response);
                        } else {
                            callback.onFailed(code, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailed("-1", "数据异常！");
                    }
                }
            });
        } else {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误！");
            }
        }
    }

    // 实名认证
    public static void updateRealName(String realname, String idcard, final AccountApi.ResultCallback<Void> callback) {

        // Starts from FriendCircleApi's shared base parameters and adds realname and idcard only
        // when they are non-empty. Each is preceded by a '&' that joins it to the base pairs. With
        // both empty, the request carries just the base parameters.
        StringBuilder stringBuilder = FriendCircleApi.instance.buildBaseParams();

        if (!TextUtils.isEmpty(realname)) {
            stringBuilder.append("&");
            stringBuilder.append("realname").append("=").append(URLEncoder.encode(realname));
        }
        if (!TextUtils.isEmpty(idcard)) {
            stringBuilder.append("&");
            stringBuilder.append("idcard").append("=").append(URLEncoder.encode(idcard));
        }

        Logger.log("body:" + stringBuilder.toString());
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.UPDATE_REAL_NAME_URL + "?" + body;

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    // The decoded reply is written to Logger. The catch below does not print the
                    // exception, so parse failures here leave no stack trace.
                    Logger.log("myJson:" + myJson.toString());
                    if (AccountApi.isSuccessCode(code)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    // 视频鉴权查询
    public static void verifyFace(String verifytoken, String facetype, final AccountApi.ResultCallback<String> callback) {

        // Reports a face-verification token and type for the current user together with the app
        // version and session. None of these is checked for emptiness before encoding.
        String myVersion = getAppVersion(BaseApplication.getAppContext());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        stringBuilder.append("current_version").append("=").append(URLEncoder.encode(myVersion)).append("&");
        stringBuilder.append("verifytoken").append("=").append(URLEncoder.encode(verifytoken)).append("&");
        stringBuilder.append("facetype").append("=").append(URLEncoder.encode(facetype)).append("&");
        stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(UserCache.getAccount())).append("&");
        stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken()));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.VERIFY_FACE_URL;
        // The encrypted text goes to NimHttpClient as a separate body argument rather than into
        // the URL, unlike the query-string requests above. onSuccess carries null, so only the
        // code reaches the caller.
        NimHttpClient.getInstance().execute(url, body, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(code)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * Sends the running app's version name and the caller's versionNum. On a success code, the
     * full decoded JSON is handed to onSuccess as a string, and the caller parses it.
     */
    public static void checkAppVersion(String versionNum, @NonNull final AccountApi.ResultCallback<String> callback) {
        String myVersion = getAppVersion(BaseApplication.getAppContext());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("current_version").append("=").append(URLEncoder.encode(myVersion)).append("&");
        stringBuilder.append("version_num").append("=").append(URLEncoder.encode(versionNum));
        Logger.log("body:" + stringBuilder.toString());
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.CHECK_APP_VERSION_URL + "?" + body;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    String responseText = "onResponse: " + myJson.toString();
                    if (AccountApi.isSuccessCode(code) && callback != null) {
                        callback.onSuccess(myJson.toString());
                    } else {
                        callback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * Registers a favorite by its file hash. file_hash is optional: an empty hash sends only the
     * base parameters. The encrypted text is passed as a body argument.
     */
    public static void uploadFavorite(String fileHash, final AccountApi.ResultCallback<UpLoadFavoritesResultEntity> callback) {

        StringBuilder stringBuilder = FriendCircleApi.instance.buildBaseParams();

        if (!TextUtils.isEmpty(fileHash)) {
            stringBuilder.append("&");
            stringBuilder.append("file_hash").append("=").append(URLEncoder.encode(fileHash));
        }

        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.UPLOAD_FAVORITE_URL;
        NimHttpClient.getInstance().execute(url, body, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(code)) {
                        Gson gson = new Gson();
                        // On success, the whole reply is mapped onto UpLoadFavoritesResultEntity.
                        // This callback dismisses no progress dialog, unlike most others in this
                        // class.
                        UpLoadFavoritesResultEntity upLoadResult = gson.fromJson(myJson.toString(), UpLoadFavoritesResultEntity.class);
                        callback.onSuccess(upLoadResult);
                    } else {
                        callback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * Checks a verification code against the server. The code is added to the shared base
     * parameters only when non-empty, so an empty code sends the base pairs alone.
     */
    public static void verifyCode(String code, final AccountApi.ResultCallback<Void> callback) {
        StringBuilder stringBuilder = FriendCircleApi.instance.buildBaseParams();

        if (!TextUtils.isEmpty(code)) {
            stringBuilder.append("&");
            stringBuilder.append("code").append("=").append(URLEncoder.encode(code));
        }

        Logger.log("body:" + stringBuilder.toString());
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.VERIFY_CODE_URL + "?" + body;

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    // The local name code in this callback shadows the method's code parameter and
                    // holds the server's result code.
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    Logger.log("myJson:" + myJson.toString());
                    if (AccountApi.isSuccessCode(code)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * Loads the list of functions for the found page. terminal_type is fixed at "1". The stored
     * id, account and token are sent with no emptiness check.
     */
    public static void getFoundInfo(final AccountApi.ResultCallback<FoundResponse> callback) {
        String cxuserid = AppPreferences.getId();
        String accid = AppPreferences.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String terminal_type = "1";

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("cxuserid").append("=").append(URLEncoder.encode(cxuserid)).append("&");
        stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(accid)).append("&");
        stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken)).append("&");
        stringBuilder.append("terminal_type").append("=").append(URLEncoder.encode(terminal_type));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.FOUND_INFO_URL + "?" + body;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String responseText = "onResponse: " + myJson.toString();
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");

                    if (AccountApi.isSuccessCode(code)) {
                        // The decoded JSON is cached in AppPreferences before Gson maps it, so
                        // every success updates the cache even if the mapping then throws.
                        AppPreferences.setFoundFuctions(myJson.toJSONString());
                        Gson gson = new Gson();
                        FoundResponse foundResponse = gson.fromJson(myJson.toJSONString(), FoundResponse.class);
                        callback.onSuccess(foundResponse);
                    } else {
                        callback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "删除异常！");
                }
            }
        });
    }

    /**
     * Submits free-text feedback with the app version, device model, OS version, package name,
     * nickname and phone. A null context fails at once with the parameter-error text. The other
     * values must all be non-empty before any request is made.
     */
    public static void sendFeedback(Context context, String feedback, @NonNull final AccountApi.ResultCallback<String> callback) {
        if (context == null) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误！");
            }
            return;
        }
        final String myVersion = getAppVersion(context);
        String phoneModel = DeviceUtils.getModel();
        String phoneVersion = DeviceUtils.getOsVersion();
        String id = AppPreferences.getId();
        String accid = UserCache.getAccount();
        // The nickname comes from the chat SDK's local record for the current UserCache account. A
        // user with no such record, or with an empty display name, cannot send feedback and gets
        // the parameter-error text.
        FriendBean friendBean = ChatManager.Instance().getLocalFriendInfo(UserCache.getAccount());
        String name = "";
        // name stays "" when no local record exists, which then fails the emptiness check below.
        if (friendBean != null) {
            name = friendBean.getDisplay_name();
        }
        String phone = AppPreferences.getPhone();
        if ((!TextUtils.isEmpty(myVersion)) && (!TextUtils.isEmpty(phoneModel))
                && (!TextUtils.isEmpty(phoneVersion)) && (!TextUtils.isEmpty(id)) && (!TextUtils.isEmpty(accid))
                && (!TextUtils.isEmpty(name)) && (!TextUtils.isEmpty(phone))) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("cxuserid").append("=").append(URLEncoder.encode(id)).append("&");
            stringBuilder.append("accid").append("=").append(URLEncoder.encode(accid)).append("&");
            // The feedback text is not in the emptiness check, so an empty message is sent as
            // "content=".
            stringBuilder.append("content").append("=").append(URLEncoder.encode(feedback)).append("&");
            stringBuilder.append("app_version").append("=").append(URLEncoder.encode(myVersion)).append("&");
            stringBuilder.append("phone_model").append("=").append(URLEncoder.encode(phoneModel)).append("&");
            stringBuilder.append("phone_system").append("=").append(URLEncoder.encode(phoneVersion)).append("&");
            stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(UserCache.getAccount())).append("&");
            stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
            stringBuilder.append("packagename").append("=").append(URLEncoder.encode(AppInfo.getInstance().getPackageName())).append("&");
            stringBuilder.append("nickname").append("=").append(URLEncoder.encode(name)).append("&");
            stringBuilder.append("phone").append("=").append(URLEncoder.encode(phone));
            String body = null;
            try {
                body = RequestEncryptor.encrypt(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = ApiUrls.FEEDBACK_URL + "?" + body;
            NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String body, int statusCode, Throwable exception) {
                    DialogMaker.dismissProgressDialog();
                    try {
                        String decodeResponse = AccountApi.decodeResponse(body);
                        JSONObject myJson = JSON.parseObject(decodeResponse);
                        String code = myJson.getString("code");
                        String msg = myJson.getString("msg");
                        if (AccountApi.isSuccessCode(code)) {
                            if (callback != null) {
                                // onSuccess gets the server's msg string, not the JSON, so callers
                                // can show it directly.
                                callback.onSuccess(msg);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(code, msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != callback) {
                            callback.onFailed("-1", "数据异常！");
                        }
                    }
                }
            });
        } else {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误！");
            }
        }
    }

    /**
     * Same request and result rules as queryWxBindStatus, sent to the phone-based lookup URL. Only
     * the two codes named in the comment below succeed, and onSuccess receives that code.
     */
    public static void queryWxBindByPhone(String wechat_openid, String phone, @NonNull final AccountApi.ResultCallback<String> callback) {
        if ((!TextUtils.isEmpty(wechat_openid)) && (!TextUtils.isEmpty(phone))) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("wx_openid").append("=").append(URLEncoder.encode(wechat_openid)).append("&");
            stringBuilder.append("phone").append("=").append(URLEncoder.encode(phone));
            Logger.log("body:" + stringBuilder.toString());
            String body = null;
            try {
                body = RequestEncryptor.encrypt(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = ApiUrls.QUERY_WX_BIND_BY_PHONE_URL + "?" + body;

            NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String body, int statusCode, Throwable exception) {
                    DialogMaker.dismissProgressDialog();
                    try {
                        String decodeResponse = AccountApi.decodeResponse(body);
                        JSONObject myJson = JSON.parseObject(decodeResponse);
                        String code = myJson.getString("code");
                        String msg = myJson.getString("msg");
                        // 21409、21410 视为成功
                        if (TextUtils.equals(code, "21409") || TextUtils.equals(code, "21410")) {
                            callback.onSuccess(code);
                        } else {
                            callback.onFailed(code, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailed("-1", "数据异常！");
                    }
                }
            });
        } else {
            callback.onFailed("-1", "参数错误！");
        }
    }

    /**
     * Deletes a favorite by id. The id is only appended when non-empty, so an empty id sends the
     * base parameters alone. The encrypted text goes as a body argument, and success carries null.
     */
    public static void deleteFavorite(String favoriteId, final AccountApi.ResultCallback<String> callback) {
        StringBuilder stringBuilder = FriendCircleApi.instance.buildBaseParams();

        if (!TextUtils.isEmpty(favoriteId)) {
            stringBuilder.append("&");
            stringBuilder.append("id").append("=").append(URLEncoder.encode(favoriteId));
        }

        Logger.log("body:" + stringBuilder.toString());
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.DELETE_FAVORITE_URL;

        NimHttpClient.getInstance().execute(url, body, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");

                    if (AccountApi.isSuccessCode(code)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * Sets a login password for the current user. If the stored id, account, token or the app
     * version is empty, the method returns without a request, without calling the callback and
     * without dismissing any dialog.
     */
    public static void setLoginPassword(String pwd, @NonNull final AccountApi.ResultCallback<Void> callback) {
        final String myVersion = getAppVersion(BaseApplication.getAppContext());

        if (TextUtils.isEmpty(AppPreferences.getId()) || TextUtils.isEmpty(AppPreferences.getAccount()) ||
                TextUtils.isEmpty(AppPreferences.getToken()) || TextUtils.isEmpty(myVersion)) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // accid is taken from UserCache while cx_username comes from AppPreferences; the guard
        // above checks only the AppPreferences account.
        stringBuilder.append("accid").append("=").append(URLEncoder.encode(UserCache.getAccount())).append("&");
        stringBuilder.append("current_version").append("=").append(URLEncoder.encode(myVersion)).append("&");
        stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        stringBuilder.append("login_pwd").append("=").append(Md5Util.md5String(pwd));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.SET_LOGIN_PASSWORD_URL + "?" + body;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(code) && callback != null) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * Variant of sendFeedback that also sends type and sub_type, and both must be non-empty. Every
     * other check and field matches sendFeedback.
     */
    public static void sendTypedFeedback(Context context, String content, String type, String subType, @NonNull final AccountApi.ResultCallback<String> callback) {
        if (context == null) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误！");
            }
            return;
        }
        final String myVersion = getAppVersion(context);
        String phoneModel = DeviceUtils.getModel();
        String phoneVersion = DeviceUtils.getOsVersion();
        String id = AppPreferences.getId();
        String accid = UserCache.getAccount();
        // The nickname lookup uses ChatManager's own user id rather than the UserCache account
        // used by sendFeedback. The two feedback methods therefore read different local records
        // when those ids differ.
        FriendBean friendBean = ChatManager.Instance().getLocalFriendInfo(ChatManager.Instance().getUserId());
        String name = "";
        if (friendBean != null) {
            name = friendBean.getDisplay_name();
        }
        String phone = AppPreferences.getPhone();
        if ((!TextUtils.isEmpty(myVersion)) && (!TextUtils.isEmpty(phoneModel))
                && (!TextUtils.isEmpty(phoneVersion)) && (!TextUtils.isEmpty(id)) && (!TextUtils.isEmpty(accid))
                && (!TextUtils.isEmpty(name)) && (!TextUtils.isEmpty(phone)) && (!TextUtils.isEmpty(type)) && (!TextUtils.isEmpty(subType))) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("cxuserid").append("=").append(URLEncoder.encode(id)).append("&");
            stringBuilder.append("accid").append("=").append(URLEncoder.encode(accid)).append("&");
            stringBuilder.append("content").append("=").append(URLEncoder.encode(content)).append("&");
            stringBuilder.append("app_version").append("=").append(URLEncoder.encode(myVersion)).append("&");
            stringBuilder.append("phone_model").append("=").append(URLEncoder.encode(phoneModel)).append("&");
            stringBuilder.append("phone_system").append("=").append(URLEncoder.encode(phoneVersion)).append("&");
            stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(UserCache.getAccount())).append("&");
            stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
            stringBuilder.append("packagename").append("=").append(URLEncoder.encode(AppInfo.getInstance().getPackageName())).append("&");
            stringBuilder.append("nickname").append("=").append(URLEncoder.encode(name)).append("&");
            stringBuilder.append("type").append("=").append(URLEncoder.encode(type)).append("&");
            // sub_type is the wire key for the subType argument; its pair comes just before phone,
            // which closes the string without a trailing '&'.
            stringBuilder.append("sub_type").append("=").append(URLEncoder.encode(subType)).append("&");
            stringBuilder.append("phone").append("=").append(URLEncoder.encode(phone));
            String body = null;
            try {
                body = RequestEncryptor.encrypt(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = ApiUrls.TYPED_FEEDBACK_URL + "?" + body;
            NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String body, int statusCode, Throwable exception) {
                    DialogMaker.dismissProgressDialog();
                    try {
                        String decodeResponse = AccountApi.decodeResponse(body);
                        JSONObject myJson = JSON.parseObject(decodeResponse);
                        String code = myJson.getString("code");
                        String msg = myJson.getString("msg");
                        if (AccountApi.isSuccessCode(code)) {
                            if (callback != null) {
                                callback.onSuccess(msg);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(code, msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != callback) {
                            callback.onFailed("-1", "数据异常！");
                        }
                    }
                }
            });
        } else {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误！");
            }
        }
    }

    /**
     * Sends a text message to a phone number through the server. The reply code is not checked:
     * any non-null body that decodes and parses goes to onSuccess as JSON. Only a null body or a
     * parse failure reaches onFailed, and no dialog is dismissed.
     */
    public static void sendSmsMessage(String phone, String message, final AccountApi.ResultCallback<String> callback) {
        final String myVersion = getAppVersion(BaseApplication.getAppContext());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("accid").append("=").append(URLEncoder.encode(UserCache.getAccount())).append("&");
        stringBuilder.append("id").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        stringBuilder.append("phone").append("=").append(URLEncoder.encode(phone)).append("&");
        stringBuilder.append("message").append("=").append(URLEncoder.encode(message)).append("&");
        stringBuilder.append("current_version").append("=").append(URLEncoder.encode(myVersion)).append("&");
        stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(UserCache.getAccount())).append("&");
        stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken()));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.SEND_SMS_URL + "?" + body;

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                try {
                    if (body != null) {
                        String decodeResponse = AccountApi.decodeResponse(body);
                        JSONObject myJson = JSON.parseObject(decodeResponse);
                        String code = myJson.getString("code");
                        String msg = myJson.getString("msg");
                        callback.onSuccess(myJson.toString());
                    } else {
                        callback.onFailed("-1", "数据异常！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * Asks about the iOS version, sending ios_version fixed at "-1" together with the running
     * app's version. On a success code the full JSON is returned, and every callback use is
     * null-guarded.
     */
    public static void checkIosVersion(@NonNull final AccountApi.ResultCallback<String> callback) {
        String myVersion = getAppVersion(BaseApplication.getAppContext());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("current_version").append("=").append(URLEncoder.encode(myVersion)).append("&");
        stringBuilder.append("ios_version").append("=").append(URLEncoder.encode("-1"));
        Logger.log("body:" + stringBuilder.toString());
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.CHECK_IOS_VERSION_URL + "?" + body;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(code)) {
                        if (callback != null) {
                            callback.onSuccess(myJson.toString());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onFailed("-1", "数据异常！");
                    }
                }
            }
        });
    }

    /**
     * Creates a team named tname with the stored account as owner and the given members string and
     * icon URL. A fixed greeting is sent as msg.
     */
    public static void createTeam(String tname, String members, String teamIconUrl, @NonNull final AccountApi.ResultCallback<TeamCreateResponse> callback) {
        String id = AppPreferences.getId();
        String accid = AppPreferences.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        // The stored id and token are not part of this emptiness check, even though both are sent;
        // only the account and the three arguments are tested.
        if ((!TextUtils.isEmpty(accid))
                && (!TextUtils.isEmpty(tname)) && (!TextUtils.isEmpty(members)) && (!TextUtils.isEmpty(teamIconUrl))) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("tname").append("=").append(URLEncoder.encode(tname)).append("&");
            stringBuilder.append("owner").append("=").append(URLEncoder.encode(accid)).append("&");
            stringBuilder.append("members").append("=").append(URLEncoder.encode(members)).append("&");
            stringBuilder.append("id").append("=").append(URLEncoder.encode(id)).append("&");
            stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(accid)).append("&");
            stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken)).append("&");
            stringBuilder.append("msg").append("=").append(URLEncoder.encode("欢迎使用乐聊")).append("&");
            stringBuilder.append("icon").append("=").append(URLEncoder.encode(teamIconUrl));
            String body = null;
            try {
                body = RequestEncryptor.encrypt(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = ApiUrls.CREATE_TEAM_URL + "?" + body;
            NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String body, int statusCode, Throwable exception) {
                    DialogMaker.dismissProgressDialog();
                    try {
                        String decodeResponse = AccountApi.decodeResponse(body);
                        JSONObject myJson = JSON.parseObject(decodeResponse);
                        String code = myJson.getString("code");
                        String msg = myJson.getString("msg");
                        if (AccountApi.isSuccessCode(code)) {
                            Gson gson = new Gson();
                            // On success the whole reply is mapped onto TeamCreateResponse and
                            // passed on.
                            TeamCreateResponse teamCreateResponse = gson.fromJson(myJson.toString(), TeamCreateResponse.class);
                            if (callback != null) {
                                callback.onSuccess(teamCreateResponse);
                            }
                        } else {
                            DialogMaker.dismissProgressDialog();
                            if (callback != null) {
                                callback.onFailed(code, msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailed("-1", "数据异常！");
                    }
                }
            });
        } else {
            callback.onFailed("-1", "参数错误！");
        }
    }

    /**
     * Uploads two lists of DeletedAndClearedMessages, serialized as JSON arrays under the keys
     * emptyinfo and deleteinfo, together with the stored id and credentials. A null list or an
     * empty credential dismisses the dialog and fails with the parameter-error text.
     */
    public static void syncDeletedAndCleared(List<DeletedAndClearedMessages> emptyInfoList, List<DeletedAndClearedMessages> deleteInfoList, @NonNull final AccountApi.ResultCallback<String> callback) {
        String cxuserid = AppPreferences.getId();
        String cx_username = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        if (TextUtils.isEmpty(cxuserid) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken)
                || emptyInfoList == null || deleteInfoList == null) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误！");
            }
            return;
        }
        // When both lists are empty there is nothing to sync, and the method returns with no
        // request and no callback. Callers should not wait for a result in that case.
        if (emptyInfoList.isEmpty() && deleteInfoList.isEmpty()) {
            return;
        }
        // fastjson serializes each list; an empty list becomes "[]". So if one list is empty and
        // the other is not, both keys are still sent.
        String emptyInfos = JSON.toJSONString(emptyInfoList);
        String deleteInfos = JSON.toJSONString(deleteInfoList);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("id").append("=").append(URLEncoder.encode(cxuserid)).append("&");
        stringBuilder.append("deleteinfo").append("=").append(URLEncoder.encode(deleteInfos)).append("&");
        stringBuilder.append("emptyinfo").append("=").append(URLEncoder.encode(emptyInfos)).append("&");
        stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
        stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
        String url = ApiUrls.SYNC_DELETED_MESSAGES_URL + "?" + body;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(code)) {
                        if (callback != null) {
                            callback.onSuccess(msg);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onFailed("-1", "数据异常！");
                    }
                }
            }
        });
    }

    /**
     * Logs in with a WeChat openid; both wxOpenId and firstLogin must be non-empty. This path
     * needs no stored session, since the session is what the reply provides.
     */
    public static void loginWithWechat(Context context, String wxOpenId, String firstLogin,
                                       @NonNull final AccountApi.ResultCallback<Void> callback) {
        if (TextUtils.isEmpty(wxOpenId) || TextUtils.isEmpty(firstLogin)) {
            DialogMaker.dismissProgressDialog();
            callback.onFailed("-1", "参数错误！");
            return;
        }
        String identifier;
        // The device identifier prefers the value stored under the preference key
        // "android_imei_oaid" and falls back to DeviceUtils.getDeviceId when that is empty. The
        // preference is read twice, once to test and once to use.
        if (TextUtils.isEmpty(PreferenceUtils.getString(context, "android_imei_oaid"))) {
            identifier = DeviceUtils.getDeviceId(context);
        } else {
            identifier = PreferenceUtils.getString(context, "android_imei_oaid");
        }
        String deviceName = DeviceUtils.getModel();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("wx_openid").append("=").append(URLEncoder.encode(wxOpenId)).append("&");
        stringBuilder.append("firstLogin").append("=").append(URLEncoder.encode(firstLogin));
        // deviceToken and device_name are appended only when non-empty, each with a leading '&',
        // so the query may end after firstLogin.
        if (!TextUtils.isEmpty(identifier)) {
            stringBuilder.append("&");
            stringBuilder.append("deviceToken").append("=").append(URLEncoder.encode(identifier));
        }
        if (!TextUtils.isEmpty(deviceName)) {
            stringBuilder.append("&");
            stringBuilder.append("device_name").append("=").append(URLEncoder.encode(deviceName));
        }
        Logger.log("body:" + stringBuilder.toString());
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.WECHAT_LOGIN_URL + "?" + body;

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");

                    // On success, saveLoginResult stores the session, dismisses the dialog and
                    // calls the callback. That is why this callback dismisses the dialog itself
                    // only on the failure and exception paths.
                    if (AccountApi.isSuccessCode(code)) {
                        Gson gson = new Gson();
                        LoginRezultBean response = gson.fromJson(myJson.toString(), LoginRezultBean.class);
                        saveLoginResult(response, callback);
                    } else {
                        DialogMaker.dismissProgressDialog();
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                    }
                } catch (Exception e) {
                    DialogMaker.dismissProgressDialog();
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onFailed("-1", "数据异常！");
                    }
                }
            }
        });
    }

    // 手机登录
    public static void loginWithPhone(Context context, String wxOpenId, String phone, String message, String firstLogin,
                                      @NonNull final AccountApi.ResultCallback<Void> callback) {
        // Phone login. wxOpenId and phone are required, while message and firstLogin are sent
        // unchecked. The device identifier and the optional deviceToken and device_name pairs
        // follow the same rules as loginWithWechat.
        if (TextUtils.isEmpty(wxOpenId) || TextUtils.isEmpty(phone)) {
            callback.onFailed("-1", "参数错误！");
            return;
        }
        String identifier = "";
        if (TextUtils.isEmpty(PreferenceUtils.getString(context, "android_imei_oaid"))) {
            identifier = DeviceUtils.getDeviceId(context);
        } else {
            identifier = PreferenceUtils.getString(context, "android_imei_oaid");
        }
        String deviceName = DeviceUtils.getModel();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("wx_openid").append("=").append(URLEncoder.encode(wxOpenId)).append("&");
        stringBuilder.append("message").append("=").append(URLEncoder.encode(message)).append("&");
        stringBuilder.append("firstLogin").append("=").append(URLEncoder.encode(firstLogin)).append("&");
        stringBuilder.append("phone").append("=").append(URLEncoder.encode(phone));
        if (!TextUtils.isEmpty(identifier)) {
            stringBuilder.append("&");
            stringBuilder.append("deviceToken").append("=").append(URLEncoder.encode(identifier));
        }
        if (!TextUtils.isEmpty(deviceName)) {
            stringBuilder.append("&");
            stringBuilder.append("device_name").append("=").append(URLEncoder.encode(deviceName));
        }
        Logger.log("body:" + stringBuilder.toString());
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.PHONE_LOGIN_URL + "?" + body;

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                // Here the dialog is dismissed as soon as the reply arrives, before
                // saveLoginResult runs, so saveLoginResult's own dismiss call has no dialog left
                // to close.
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");

                    if (AccountApi.isSuccessCode(code)) {
                        Gson gson = new Gson();
                        LoginRezultBean response = gson.fromJson(myJson.toString(), LoginRezultBean.class);
                        saveLoginResult(response, callback);
                    } else {
                        DialogMaker.dismissProgressDialog();
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * Returns the version name from AppInfo. The context argument is not read, so a null context
     * still yields a version.
     */
    public static String getAppVersion(Context context) {
        return AppInfo.getInstance().getVersionName();
    }

    /**
     * Removes device device_id from the account named by the caller-supplied id and credentials.
     * The full URL is logged before sending, and success gives onSuccess(null).
     */
    public static void deleteDevice(String id, String device_id, String cx_username, String cx_usertoken, final AccountApi.ResultCallback<Void> callback) {

        String myVersion = getAppVersion(BaseApplication.getAppContext());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("id").append("=").append(URLEncoder.encode(id)).append("&");
        stringBuilder.append("device_id").append("=").append(URLEncoder.encode(device_id)).append("&");
        stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
        stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.DELETE_DEVICE_URL + "?" + body;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(code)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure reports "-1" with the deletion-error text, as in
                    // deleteAccount.
                    callback.onFailed("-1", "删除异常！");
                }
            }
        });
    }


    /**
     * Queries the account status with the stored id, account and token plus the app version. The
     * callback is a raw ResultCallback and onSuccess receives null, so only the success or failure
     * split reaches the caller.
     */
    public static void queryStatus(final AccountApi.ResultCallback callback) {
        final String myVersion = getAppVersion(BaseApplication.getAppContext());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        stringBuilder.append("current_version").append("=").append(URLEncoder.encode(myVersion)).append("&");
        stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(UserCache.getAccount())).append("&");
        stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken()));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.QUERY_STATUS_URL;
        // The encrypted text is sent as a body argument rather than in the URL.
        NimHttpClient.getInstance().execute(url, body, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(code)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(code, msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "查询异常！");
                }
            }
        });
    }

    /**
     * Sends a phone verification message; the type argument goes out under the key facetype. On a
     * success code, the full decoded JSON is returned as a string.
     */
    public static void sendVerifyMessage(String phone, String message, String type, final AccountApi.ResultCallback<String> callback) {

        final String myVersion = getAppVersion(BaseApplication.getAppContext());
        StringBuilder sb = new StringBuilder();
        sb.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        sb.append("current_version").append("=").append(URLEncoder.encode(myVersion)).append("&");
        sb.append("phone").append("=").append(URLEncoder.encode(phone)).append("&");
        sb.append("message").append("=").append(URLEncoder.encode(message)).append("&");
        sb.append("facetype").append("=").append(URLEncoder.encode(type)).append("&");
        sb.append("cx_username").append("=").append(URLEncoder.encode(UserCache.getAccount())).append("&");
        sb.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken()));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.SEND_VERIFY_MESSAGE_URL;
        NimHttpClient.getInstance().execute(url, body, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(code)) {
                        callback.onSuccess(myJson.toString());
                    } else {
                        callback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * Saves a chat message as a favorite. Each of the eleven string arguments is appended, in
     * parameter order, only when non-empty. A text message can therefore omit every file field and
     * send just the base pairs plus "&type=…&content=…".
     */
    public static void sendMessage(String source, String type, String content, String filename, String filesize, String fileurl, String thumbnail, String msgid, String sessionid, String sessiontype, String fileHash, final AccountApi.ResultCallback<String> callback) {
        StringBuilder stringBuilder = FriendCircleApi.instance.buildBaseParams();

        if (!TextUtils.isEmpty(source)) {
            stringBuilder.append("&");
            stringBuilder.append("source").append("=").append(URLEncoder.encode(source));
        }
        if (!TextUtils.isEmpty(type)) {
            stringBuilder.append("&");
            stringBuilder.append("type").append("=").append(URLEncoder.encode(type));
        }
        if (!TextUtils.isEmpty(content)) {
            stringBuilder.append("&");
            stringBuilder.append("content").append("=").append(URLEncoder.encode(content));
        }
        if (!TextUtils.isEmpty(filename)) {
            stringBuilder.append("&");
            stringBuilder.append("filename").append("=").append(URLEncoder.encode(filename));
        }
        if (!TextUtils.isEmpty(filesize)) {
            stringBuilder.append("&");
            stringBuilder.append("filesize").append("=").append(URLEncoder.encode(filesize));
        }
        if (!TextUtils.isEmpty(fileurl)) {
            stringBuilder.append("&");
            stringBuilder.append("fileurl").append("=").append(URLEncoder.encode(fileurl));
        }
        if (!TextUtils.isEmpty(thumbnail)) {
            stringBuilder.append("&");
            stringBuilder.append("thumbnail").append("=").append(URLEncoder.encode(thumbnail));
        }
        if (!TextUtils.isEmpty(msgid)) {
            stringBuilder.append("&");
            stringBuilder.append("msgid").append("=").append(URLEncoder.encode(msgid));
        }
        if (!TextUtils.isEmpty(sessionid)) {
            stringBuilder.append("&");
            stringBuilder.append("sessionid").append("=").append(URLEncoder.encode(sessionid));
        }
        if (!TextUtils.isEmpty(sessiontype)) {
            stringBuilder.append("&");
            stringBuilder.append("sessiontype").append("=").append(URLEncoder.encode(sessiontype));
        }
        if (!TextUtils.isEmpty(fileHash)) {
            stringBuilder.append("&");
            stringBuilder.append("file_hash").append("=").append(URLEncoder.encode(fileHash));
        }

        Logger.log("body:" + stringBuilder.toString());
        String bodyText = "myjson: " + stringBuilder.toString();
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.FAVORITE_MESSAGE_URL;

        // The encrypted text goes as a body argument to the favorites endpoint.
        NimHttpClient.getInstance().execute(url, body, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");

                    if (AccountApi.isSuccessCode(code)) {
                        // onSuccess receives null, not the reply JSON, even though the callback's
                        // type is String.
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * Loads one page of favorites. page is always appended as a plain integer, which needs no URL
     * encoding; for example, page 2 adds "&page=2".
     */
    public static void getFavoritesList(int page, final AccountApi.ResultCallback<FavoritesListEntity> callback) {
        StringBuilder stringBuilder = FriendCircleApi.instance.buildBaseParams();

        stringBuilder.append("&");
        stringBuilder.append("page").append("=").append(page);

        Logger.log("body:" + stringBuilder.toString());
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String bodyText = "favoritesList: " + body;
        String url = ApiUrls.FAVORITES_LIST_URL;
        NimHttpClient.getInstance().execute(url, body, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");

                    if (AccountApi.isSuccessCode(code)) {
                        String responseText = "myjson: " + myJson.toString();
                        // The success reply is mapped with GsonUtils rather than a new Gson
                        // instance, whole, onto FavoritesListEntity.
                        FavoritesListEntity entity = GsonUtils.fromJson(myJson.toJSONString(), FavoritesListEntity.class);
                        callback.onSuccess(entity);
                    } else {
                        callback.onFailed(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * Fetches advertisement data with the stored id, account and token. If any of them is empty,
     * the call fails at once with the parameter-error text.
     */
    public static void getAdvertisement(@NonNull final AccountApi.ResultCallback<AdvertisementResponse> callback) {
        String id = AppPreferences.getId();
        String cx_username = AppPreferences.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_username)
                || TextUtils.isEmpty(cx_usertoken)) {
            callback.onFailed("-1", "参数错误！");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("id").append("=").append(URLEncoder.encode(id)).append("&");
        stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
        stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.ADVERTISEMENT_URL + "?" + body;

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(code)) {
                        String jsonString = myJson.toString();
                        // The decoded JSON is cached before parsing, so later reads of the stored
                        // advertisement info see this reply even if Gson then throws.
                        AppPreferences.setCxAdvertisementInfo(jsonString);
                        Gson gson = new Gson();
                        AdvertisementResponse advertisementResponse = gson.fromJson(jsonString, AdvertisementResponse.class);
                        if (callback != null) {
                            callback.onSuccess(advertisementResponse);
                        }
                    } else {
                        DialogMaker.dismissProgressDialog();
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });

    }

    /**
     * Updates the WeChat nickname and icon linked to wx_openid. The stored account, id and token
     * and all three arguments must be non-empty. This callback does not dismiss a progress dialog.
     */
    public static void updateWechatInfo(String wx_openid, String name, String icon, @NonNull final AccountApi.ResultCallback<Void> callback) {
        String accid = UserCache.getAccount();
        String id = AppPreferences.getId();
        String cx_usertoken = AppPreferences.getToken();
        if ((!TextUtils.isEmpty(accid))
                && (!TextUtils.isEmpty(id)) && (!TextUtils.isEmpty(cx_usertoken)) && (!TextUtils.isEmpty(wx_openid))
                && (!TextUtils.isEmpty(name)) && (!TextUtils.isEmpty(icon))) {

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("wx_openid").append("=").append(URLEncoder.encode(wx_openid)).append("&");
            stringBuilder.append("name").append("=").append(URLEncoder.encode(name)).append("&");
            stringBuilder.append("icon").append("=").append(URLEncoder.encode(icon)).append("&");
            stringBuilder.append("id").append("=").append(URLEncoder.encode(id)).append("&");
            stringBuilder.append("cx_username").append("=").append(URLEncoder.encode(accid)).append("&");
            stringBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
            String body = null;
            try {
                body = RequestEncryptor.encrypt(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = ApiUrls.UPDATE_WECHAT_INFO_URL + "?" + body;
            NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String body, int statusCode, Throwable exception) {
                    try {
                        String decodeResponse = AccountApi.decodeResponse(body);
                        JSONObject myJson = JSON.parseObject(decodeResponse);
                        String code = myJson.getString("code");
                        String msg = myJson.getString("msg");
                        if (AccountApi.isSuccessCode(code)) {
                            callback.onSuccess(null);
                        } else {
                            callback.onFailed(code, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailed("-1", "数据异常！");
                    }
                }
            });
        } else {
            callback.onFailed("-1", "参数错误！");
        }
    }

    /**
     * @param name  运营人姓名
     * @param phone 手机号
     * @param date  入职时间
     */
    public static void submitAgentInfo(String name, String phone, String date, String alipayNo, String bankCardNo, String realName,
                                       @NonNull final AccountApi.ResultCallback<String> callback) {
        // name, phone and date are required. alipay_no is sent only when given, while bankcardno
        // and realname are sent only as a pair: with a card number but no real name, neither goes
        // out. No session credentials are included, and the plain query, account numbers included,
        // is written to Logger before encryption.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(date)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误！");
            }
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("name").append("=").append(URLEncoder.encode(name)).append("&");
        stringBuilder.append("phone").append("=").append(URLEncoder.encode(phone)).append("&");
        stringBuilder.append("join_date").append("=").append(URLEncoder.encode(date));
        if (!TextUtils.isEmpty(alipayNo)) {
            stringBuilder.append("&").append("alipay_no").append("=").append(URLEncoder.encode(alipayNo));
        }
        if (!TextUtils.isEmpty(bankCardNo) && !TextUtils.isEmpty(realName)) {
            stringBuilder.append("&").append("bankcardno").append("=").append(URLEncoder.encode(bankCardNo));
            stringBuilder.append("&").append("realname").append("=").append(URLEncoder.encode(realName));
        }
        Logger.log("body:" + stringBuilder.toString());
        String body = null;
        try {
            body = RequestEncryptor.encrypt(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.SUBMIT_AGENT_INFO_URL + "?" + body;

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String body, int statusCode, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = AccountApi.decodeResponse(body);
                    JSONObject myJson = JSON.parseObject(decodeResponse);
                    String code = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(code)) {
                        if (callback != null) {
                            callback.onSuccess(msg);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onFailed("-1", "数据异常！");
                    }
                }
            }
        });
    }

    /**
     * Turns a successful login reply into the local session. A null response, result data or user
     * object fails with code "400" before anything is stored. Otherwise the method copies user and
     * wallet fields into UserCache and AppPreferences and starts the NIM login with the account
     * and token. It then dismisses the dialog and calls onSuccess(null) without waiting for the
     * NIM login result.
     */
    private static void saveLoginResult(LoginRezultBean loginResponse, final AccountApi.ResultCallback<Void> callback) {
        // The analytics event is sent before the null checks, so it is recorded even when the
        // reply lacks user data.
        MobclickAgent.onEvent(AppApplication.getInstance(), "Login");
        if (loginResponse == null) {
            callback.onFailed("400", "获取用户信息失败，请稍候重试");
            DialogMaker.dismissProgressDialog();
            return;
        }
        if (loginResponse.getResultData() == null) {
            callback.onFailed("400", "获取用户信息失败，请稍候重试");
            DialogMaker.dismissProgressDialog();
            return;
        }
        if (loginResponse.getResultData().getCxuser() == null) {
            callback.onFailed("400", "获取用户信息失败，请稍候重试");
            DialogMaker.dismissProgressDialog();
            return;
        }
        String account = loginResponse.getResultData().getCxuser().getAccid();
        String cx_usertoken = loginResponse.getResultData().getCxuser().getToken();
        // getId() is turned into a string by concatenation; for example, a numeric id 42 is stored
        // as "42".
        String id = loginResponse.getResultData().getCxuser().getId() + "";
        // Wallet fields come from the optional Wuser object. When it is absent they stay null, and
        // the guarded setters below then keep earlier stored values.
        boolean hasWuser = loginResponse.getResultData().getCxuser().getWuser() != null;
        String isSetPayPwd = hasWuser ? loginResponse.getResultData().getCxuser().getWuser().getIsSetPayPwd() : null;
        String isWxBind = hasWuser ? loginResponse.getResultData().getCxuser().getWuser().getIsBindingWexi() : null;
        String wechatName = hasWuser ? loginResponse.getResultData().getCxuser().getWuser().getWexinickname() : null;
        String alipayName = hasWuser ? loginResponse.getResultData().getCxuser().getWuser().getAlinickname() : null;
        String alipayBindstatus = hasWuser ? loginResponse.getResultData().getCxuser().getWuser().getIsBindingAli() : null;
        String isSearchFlag = loginResponse.getResultData().getCxuser().getIsSearchFlag();
        String wechatEncryptId = loginResponse.getResultData().getCxuser().getEncryptAccid();
        String wxOpenId = loginResponse.getResultData().getCxuser().getWx_openid();
        String phone = loginResponse.getResultData().getCxuser().getPhone();
        String is_auth_user = loginResponse.getResultData().getCxuser().getIs_auth_user();
        String is_sxy_user = loginResponse.getResultData().getCxuser().getIs_sxy_user();
        String walletid = loginResponse.getResultData().getCxuser().getWalletid();
        String im_token = loginResponse.getResultData().getIm_token();
        String salt = null;
        String balance = null;
        String aliUserId = null;
        String openId = null;
        if (loginResponse.getResultData().getCxuser().getWuser() != null) {
            salt = loginResponse.getResultData().getCxuser().getWuser().getSalt();
            // Concatenation turns the balance into text, so whenever Wuser exists balance is
            // non-empty and is written below.
            balance = loginResponse.getResultData().getCxuser().getWuser().getBalance() + "";
            aliUserId = loginResponse.getResultData().getCxuser().getWuser().getAliuserid();
            openId = loginResponse.getResultData().getCxuser().getWuser().getOpenid();
        }

        Logger.log("登录");
        // Account and token are written before the NIM login call, which receives the same pair.
        // That call's result is not observed here.
        UserCache.setAccount(account);
        UserCache.setmUserID(id);
        AppPreferences.setPhone(phone);
        AppPreferences.setAccount(account);
        AppPreferences.setToken(cx_usertoken);
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, cx_usertoken));
        AppPreferences.setImToken(im_token);
        AppPreferences.setId(id);
        // These setters run unconditionally, so a null from the reply overwrites any earlier
        // stored value, unlike the guarded setters that follow.
        AppPreferences.setIsBindingWexi(isWxBind);
        AppPreferences.setWexinickname(wechatName);
        AppPreferences.setIsBindingAli(alipayBindstatus);
        AppPreferences.setIsSearchFlag(isSearchFlag);
        AppPreferences.setEncryptAccid(wechatEncryptId);
        AppPreferences.setUserAuthState(is_auth_user);
        // Each guarded setter writes only a non-empty value, so an empty field in this reply
        // leaves the previous login's value in place.
        if (!TextUtils.isEmpty(wxOpenId)) {
            AppPreferences.setWxOpenid(wxOpenId);
        }
        if (!TextUtils.isEmpty(alipayName)) {
            AppPreferences.setAlinickname(alipayName);
        }
        if (!TextUtils.isEmpty(salt)) {
            AppPreferences.setSalt(salt);
        }
        if (!TextUtils.isEmpty(isSetPayPwd)) {
            AppPreferences.setIsSetPayPwd(isSetPayPwd);
        }
        if (!TextUtils.isEmpty(balance)) {
            AppPreferences.setBalance(balance);
        }
        if (!TextUtils.isEmpty(aliUserId)) {
            AppPreferences.setAliPayUserid(aliUserId);
        }
        if (!TextUtils.isEmpty(openId)) {
            AppPreferences.setWexinPayOpenid(openId);
        }
        if (!TextUtils.isEmpty(is_sxy_user)) {
            AppPreferences.setSxyBindState(is_sxy_user);
        }
        if (!TextUtils.isEmpty(walletid)) {
            AppPreferences.setSxyWalletId(walletid);
        }

        // onSuccess fires only after every store above, so callers can read the new session from
        // AppPreferences and UserCache inside the callback.
        DialogMaker.dismissProgressDialog();
        callback.onSuccess(null);
    }
}
