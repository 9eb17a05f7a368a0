package com.velsanor.talk.ui.payment.api;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.util.Logger;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.redpacket.bean.RedPacketMessageBean;
import com.velsanor.talk.ui.redpacket.bean.RedPacketResultBean;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.wallet.bean.SendedRedpacketDetailsResponse;
import com.google.gson.Gson;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import java.net.URLEncoder;

/**
 * Wallet and red-packet requests. Every call builds a form-style parameter string, encrypts it
 * with RequestEncryptor, sends it as the query of a GET through NimHttpClient, and reports through
 * AccountApi.ResultCallback.
 */
public class WalletApi {

    public static final String NO_BANK_AUTH_URL = ApiUrls.BASE_URL + "pay/nobankauth";

    /**
     * Each red-packet operation has a plain and a "_sharding" endpoint. Callers choose between
     * them only through the isSharding flag.
     */
    public static final String normalRecShardingUrl = ApiUrls.BASE_URL + "redpackage/normalrec_sharding";
    public static final String CHECK_NORMAL_STATUS_URL = ApiUrls.BASE_URL + "redpackage/checknormalstatus";
    public static final String CHECK_NORMAL_STATUS_SHARDING_URL = ApiUrls.BASE_URL + "redpackage/checknormalstatus_sharding";
    public static final String CHECK_GROUP_RED_STATUS_URL = ApiUrls.BASE_URL + "redpackage/checkgroupRedstatus";
    public static final String CHECK_GROUP_RED_STATUS_SHARDING_URL = ApiUrls.BASE_URL + "redpackage/checkgroupRedstatus_sharding";
    public static final String GROUP_REC_URL = ApiUrls.BASE_URL + "redpackage/grouprec";
    public static final String groupRecShardingUrl = ApiUrls.BASE_URL + "redpackage/grouprec_sharding";
    public static final String CHECK_DIRECTIONAL_GROUP_RED_STATUS_URL = ApiUrls.BASE_URL + "redpackage/checkDirectionalgroupRedstatus";
    public static final String CHECK_DIRECTIONAL_GROUP_RED_STATUS_SHARDING_URL = ApiUrls.BASE_URL + "redpackage/checkDirectionalgroupRedstatus_sharding";
    public static final String DIRECTIONAL_REC_URL = ApiUrls.BASE_URL + "redpackage/directionalrec";
    public static final String DIRECTIONAL_REC_SHARDING_URL = ApiUrls.BASE_URL + "redpackage/directionalrec_sharding";

    public static void queryRedPacketMessage(boolean isSharding, String id, String redPacketInfo, String username, String usertoken, final AccountApi.ResultCallback<RedPacketMessageBean> callback) {
        // The app version is read here rather than passed in, so every status check reports the
        // running build.
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // current_version is required alongside the caller's values. If the app version cannot be
        // read, no request is sent and the caller gets "-1".
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(redPacketInfo) || TextUtils.isEmpty(username) || TextUtils.isEmpty(usertoken) || TextUtils.isEmpty(current_version)) {
            // The dialog is dismissed on the parameter-error path too, because callers may show it
            // before calling. Without this it would stay up when nothing is sent.
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1","参数错误");
            }
            return;
        }
        if(TextUtils.isEmpty(id) || TextUtils.isEmpty(redPacketInfo) || TextUtils.isEmpty(username) || TextUtils.isEmpty(usertoken)){
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The one-argument URLEncoder.encode uses the platform default charset, so non-ASCII
        // values are encoded with it before encryption.
        sb.append("id").append("=").append(URLEncoder.encode(id));
        sb.append("&").append("redpackageinfo").append("=").append(URLEncoder.encode(redPacketInfo));
        sb.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        sb.append("&").append("cx_username").append("=").append(URLEncoder.encode(username));
        sb.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(usertoken));

        String body = sb.toString();
        String secretStr = null;
        try {
            // The whole body is encrypted as one string, so the parameter names and their order
            // above form part of what the server decrypts and parses.
            secretStr = RequestEncryptor.encrypt(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The sharding and plain endpoints take exactly the same encrypted parameters. isSharding
        // only picks the path.
        String url = isSharding ? CHECK_NORMAL_STATUS_SHARDING_URL : CHECK_NORMAL_STATUS_URL;
        // The query string is only the encrypted parameter string, with no name=value pairs of its
        // own. Every request field, including the token, travels inside it, so a field added to sb
        // is sent without touching the URL.
        url += "?" + secretStr;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // The progress dialog is dismissed before any parsing, so it closes on every
                // response, including unparsable ones and error codes.
                DialogMaker.dismissProgressDialog();
                try {
                    // The raw response is first decoded by AccountApi.decodeResponse and then
                    // parsed. A parse or decode failure lands in the catch below and is reported
                    // as "-1".
                    JSONObject _data = JSON.parseObject(AccountApi.decodeResponse(response));
                    // The whole response object is mapped into the bean without checking the code.
                    // The caller reads the status from the bean itself.
                    RedPacketMessageBean responseBean = new Gson().fromJson(_data.toString(), RedPacketMessageBean.class);
                    callback.onSuccess(responseBean);
                } catch (Exception e) {
                    // Any failure while decoding or mapping is reported as "-1" with a generic
                    // message, so the caller cannot tell a bad body from a mapping error.
                    callback.onFailed("-1","数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 已发红包详情
     * @param createTime
     * @param tradeNo
     */
    public static void querySentRedPacketDetails(String createTime, String tradeNo, AccountApi.ResultCallback<SendedRedpacketDetailsResponse> callback) {
        // Identity comes from stored preferences and the user cache, not from the caller. A
        // logged-out state (any of them empty) fails with "-1" before any request.
        String cxuserid = AppPreferences.getId();
        String cx_username = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        // createTime and tradeNo are both required. An empty value from either is rejected locally
        // with "-1" rather than sent.
        if (TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken) || TextUtils.isEmpty(cxuserid) || TextUtils.isEmpty(createTime) || TextUtils.isEmpty(tradeNo)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1","参数错误");
            }
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("cx_username").append("=").append(URLEncoder.encode(cx_username));
        sb.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        sb.append("&").append("cxuserid").append("=").append(URLEncoder.encode(cxuserid));
        sb.append("&").append("createtime").append("=").append(URLEncoder.encode(createTime));
        sb.append("&").append("tradeno").append("=").append(URLEncoder.encode(tradeNo));

        String body = sb.toString();
        String secretStr = null;
        try {
            secretStr = RequestEncryptor.encrypt(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.SENT_RED_PACKET_DETAILS_URL;
        url += "?" + secretStr;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject _data = JSON.parseObject(AccountApi.decodeResponse(response));
                    // fastjson returns null for null or empty text, which this branch turns into a
                    // "400" failure instead of a NullPointerException.
                    if (_data == null) {
                        if (callback != null) {
                            callback.onFailed("400","数据异常");
                        }
                        return;
                    }
                    // The top-level "code" decides the outcome. Only on success is the full object
                    // mapped into the response bean.
                    if (AccountApi.isSuccessCode(_data.getString("code"))) {
                        try {
                            // The whole response object, not just a data field, is mapped into the
                            // bean, so its fields must match the top-level response keys.
                            SendedRedpacketDetailsResponse responseBean = new Gson().fromJson(_data.toString(), SendedRedpacketDetailsResponse.class);
                            if (callback != null) {
                                callback.onSuccess(responseBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailed("400","数据异常");
                            }
                        }
                    } else {
                        if (callback != null) {
                            // On a non-success code the server's own code and msg are passed
                            // through unchanged.
                            callback.onFailed(_data.getString("code"),_data.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400","数据异常");
                }
            }
        });
    }

    public static void checkGroupRedPacketStatus(boolean isSharding, String id, String tid, String groupRedPacketInfo, String username, String usertoken, final AccountApi.ResultCallback<RedPacketResultBean> callback) {
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(tid) || TextUtils.isEmpty(groupRedPacketInfo) || TextUtils.isEmpty(username) || TextUtils.isEmpty(usertoken) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1","参数错误");
            }
            return;
        }
        // The group status request adds tid and groupredpackageinfo to the single-chat set. The
        // server reads them under these exact names.
        StringBuilder sb = new StringBuilder();
        sb.append("id").append("=").append(URLEncoder.encode(id));
        sb.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        sb.append("&").append("groupredpackageinfo").append("=").append(URLEncoder.encode(groupRedPacketInfo));
        sb.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        sb.append("&").append("cx_username").append("=").append(URLEncoder.encode(username));
        sb.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(usertoken));

        String body = sb.toString();
        String secretStr = null;
        try {
            secretStr = RequestEncryptor.encrypt(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = isSharding ? CHECK_GROUP_RED_STATUS_SHARDING_URL : CHECK_GROUP_RED_STATUS_URL;
        url += "?" + secretStr;
        Logger.log("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject _data = JSON.parseObject(AccountApi.decodeResponse(response));
                    RedPacketResultBean responseBean = new Gson().fromJson(_data.toString(), RedPacketResultBean.class);
                    // Only these four codes reach onSuccess. Every other code goes to onFailed
                    // with the server's code and msg, including whatever AccountApi.isSuccessCode
                    // would accept, so callers must branch on getCode() inside onSuccess.
                    if("10117".equals(responseBean.getCode()) ||"10119".equals(responseBean.getCode())
                            ||"10118".equals(responseBean.getCode()) ||"10123".equals(responseBean.getCode())){
                        callback.onSuccess(responseBean);
                    }else{
                        callback.onFailed(responseBean.getCode(),responseBean.getMsg());
                    }
                } catch (Exception e) {
                    callback.onFailed("-1","数据异常！");
                    e.printStackTrace();
                }

            }
        });
    }

    public static void updateLockSettings(String gesture_code, String balance_lock, String smart_lock, final AccountApi.ResultCallback<Void> callback) {
        // Identity comes from stored state as in querySentRedPacketDetails. Only the three lock
        // fields come from the caller.
        String cxuserid = AppPreferences.getId();
        String cx_username = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        // Only the identity fields are mandatory here. All three lock fields may be empty, in
        // which case the request carries identity alone.
        if (TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken) || TextUtils.isEmpty(cxuserid)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1","参数错误");
            }
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("cx_username").append("=").append(URLEncoder.encode(cx_username));
        sb.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        sb.append("&").append("cxuserid").append("=").append(URLEncoder.encode(cxuserid));

        // Each lock field is appended only when non-empty, so an empty or null value leaves that
        // field out of the request entirely rather than sending it blank.
        if (!TextUtils.isEmpty(gesture_code)) {
            sb.append("&").append("gesture_code").append("=").append(URLEncoder.encode(gesture_code));
        }
        if (!TextUtils.isEmpty(balance_lock)) {
            sb.append("&").append("balance_lock").append("=").append(URLEncoder.encode(balance_lock));
        }
        if (!TextUtils.isEmpty(smart_lock)) {
            sb.append("&").append("smart_lock").append("=").append(URLEncoder.encode(smart_lock));
        }

        String body = sb.toString();
        String secretStr = null;
        try {
            secretStr = RequestEncryptor.encrypt(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.LOCK_SETTINGS_URL;
        url += "?" + secretStr;
        Logger.log("url:" + url);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject _data = JSON.parseObject(AccountApi.decodeResponse(response));
                    // An empty or unparsable-to-null body is reported as "400", matching
                    // querySentRedPacketDetails.
                    if (_data == null) {
                        if (callback != null) {
                            callback.onFailed("400","数据异常");
                        }
                        return;
                    }
                    if (AccountApi.isSuccessCode(_data.getString("code"))) {
                        try {
                            if (callback != null) {
                                // A successful lock update carries no payload, so onSuccess always
                                // receives null here.
                                callback.onSuccess(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailed("400","数据异常");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(_data.getString("code"),_data.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400","数据异常");
                }
            }
        });
    }

    public static void checkDirectionalRedPacketStatus(boolean isSharding, String id, String tid, String directionalRedPacketInfo, String username, String usertoken, final AccountApi.ResultCallback<RedPacketResultBean> callback) {
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(tid) || TextUtils.isEmpty(directionalRedPacketInfo) || TextUtils.isEmpty(username) || TextUtils.isEmpty(usertoken) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1","参数错误");
            }
            return;
        }
        // The directional request uses the same layout as the group one, with
        // directionalredpackageinfo in place of groupredpackageinfo.
        StringBuilder sb = new StringBuilder();
        sb.append("id").append("=").append(URLEncoder.encode(id));
        sb.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        sb.append("&").append("directionalredpackageinfo").append("=").append(URLEncoder.encode(directionalRedPacketInfo));
        sb.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        sb.append("&").append("cx_username").append("=").append(URLEncoder.encode(username));
        sb.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(usertoken));

        String body = sb.toString();
        String secretStr = null;
        try {
            secretStr = RequestEncryptor.encrypt(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = isSharding ? CHECK_DIRECTIONAL_GROUP_RED_STATUS_SHARDING_URL : CHECK_DIRECTIONAL_GROUP_RED_STATUS_URL;
        url += "?" + secretStr;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject _data = JSON.parseObject(AccountApi.decodeResponse(response));
                    RedPacketResultBean responseBean = new Gson().fromJson(_data.toString(), RedPacketResultBean.class);
                    // Same four-code rule as the group status check: only 10117, 10119, 10118 and
                    // 10123 reach onSuccess. Any other code, including a general success code,
                    // goes to onFailed.
                    if("10117".equals(responseBean.getCode()) ||"10119".equals(responseBean.getCode())
                            ||"10118".equals(responseBean.getCode()) ||"10123".equals(responseBean.getCode())){
                        callback.onSuccess(responseBean);
                    }else{
                        callback.onFailed(responseBean.getCode(),responseBean.getMsg());
                    }
                } catch (Exception e) {
                    callback.onFailed("-1","数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receiving needs accid in addition to the status-check fields. All seven values, including
     * the app version, must be non-empty or the call fails locally with "-1".
     */
    public static void receiveGroupRedPacket(boolean isSharding, String id, String accid, String tid, String groupRedPacketInfo, String username, String usertoken, final AccountApi.ResultCallback<RedPacketResultBean> callback) {
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(tid) || TextUtils.isEmpty(groupRedPacketInfo) || TextUtils.isEmpty(username) || TextUtils.isEmpty(usertoken) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1","参数错误");
            }
            return;
        }
        // Parameter order is id, accid, tid, info, version, then identity. It mirrors the status
        // check with accid inserted second.
        StringBuilder sb = new StringBuilder();
        sb.append("id").append("=").append(URLEncoder.encode(id));
        sb.append("&").append("accid").append("=").append(URLEncoder.encode(accid));
        sb.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        sb.append("&").append("groupredpackageinfo").append("=").append(URLEncoder.encode(groupRedPacketInfo));
        sb.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        sb.append("&").append("cx_username").append("=").append(URLEncoder.encode(username));
        sb.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(usertoken));

        String body = sb.toString();
        String secretStr = null;
        try {
            secretStr = RequestEncryptor.encrypt(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The sharding flag selects between the two receive endpoints. The body is the same for
        // both.
        String url = isSharding ? groupRecShardingUrl : GROUP_REC_URL;
        url += "?" + secretStr;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject _data = JSON.parseObject(AccountApi.decodeResponse(response));
                    RedPacketResultBean responseBean = new Gson().fromJson(_data.toString(), RedPacketResultBean.class);

                    //parse result
                    String rescode = responseBean.getCode();
                    String msg = responseBean.getMsg();

                    // The receive calls use the shared success-code rule, unlike the status
                    // checks, which accept only their four specific codes.
                    if (AccountApi.isSuccessCode(rescode)) {
                        callback.onSuccess(responseBean);
                        Logger.log("接收成功");
                    } else {
                        callback.onFailed(rescode,msg);
                        Logger.log("接受失败：" + rescode + "," + msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1","数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The directional receive takes the same fields as the group receive, with
     * directionalRedPacketInfo in place of the group info.
     */
    public static void receiveDirectionalRedPacket(boolean isSharding, String id, String accid, String tid, String directionalRedPacketInfo, String username, String usertoken, final AccountApi.ResultCallback<RedPacketResultBean> callback) {
        String current_version = TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(accid) || TextUtils.isEmpty(tid) || TextUtils.isEmpty(directionalRedPacketInfo) || TextUtils.isEmpty(username) || TextUtils.isEmpty(usertoken) || TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1","参数错误");
            }
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("id").append("=").append(URLEncoder.encode(id));
        sb.append("&").append("accid").append("=").append(URLEncoder.encode(accid));
        sb.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        sb.append("&").append("directionalredpackageinfo").append("=").append(URLEncoder.encode(directionalRedPacketInfo));
        sb.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        sb.append("&").append("cx_username").append("=").append(URLEncoder.encode(username));
        sb.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(usertoken));

        String body = sb.toString();
        String secretStr = null;
        try {
            secretStr = RequestEncryptor.encrypt(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Choose the directional receive path by the sharding flag. The parameters do not change.
        String url = isSharding ? DIRECTIONAL_REC_SHARDING_URL : DIRECTIONAL_REC_URL;
        url += "?" + secretStr;
        Logger.log("url:" + url);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject _data = JSON.parseObject(AccountApi.decodeResponse(response));
                    RedPacketResultBean responseBean = new Gson().fromJson(_data.toString(), RedPacketResultBean.class);

                    //parse result
                    String rescode = responseBean.getCode();
                    String msg = responseBean.getMsg();

                    // Same rule as receiveGroupRedPacket: AccountApi.isSuccessCode decides, and
                    // the server's code and msg go to onFailed unchanged otherwise.
                    if (AccountApi.isSuccessCode(rescode)) {
                        callback.onSuccess(responseBean);
                        Logger.log("接收成功");
                    } else {
                        callback.onFailed(rescode,msg);
                        Logger.log("接受失败：" + rescode + "," + msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1","数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

}
