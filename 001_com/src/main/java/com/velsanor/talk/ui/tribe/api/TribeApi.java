/*
 * Static helpers for the server's group ("tribe") endpoints. Each one builds a URL-encoded
 * key=value form string, encrypts it with RequestEncryptor and sends it through the NimHttpClient
 * singleton to an address from ApiUrls. Most methods start from FriendCircleApi's base parameter
 * builder; the rest assemble the identity pairs by hand from AppPreferences, UserCache and
 * TalkApi. Every method except sendMessageAck takes an AccountApi.ResultCallback. Its handler
 * decodes the reply with AccountApi.decodeResponse, parses it with fastjson and checks the code
 * field with AccountApi.isSuccessCode, then either maps the whole envelope to a bean with Gson or
 * passes code and msg to onFailed. Any exception in that path becomes onFailed with code -1. The
 * class keeps no state of its own: stored login values are read at call time, and many handlers
 * close the shared DialogMaker progress dialog.
 */
package com.velsanor.talk.ui.tribe.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.GsonUtils;
import com.velsanor.common.util.Logger;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.talk.bean.TribeCheckRealAuthBean;
import com.velsanor.talk.bean.TribeListBean;
import com.velsanor.talk.bean.TribeTypeBean;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleApi;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.personal.model.UpLoadFavoritesResultEntity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.team.bean.CalendarData;
import com.velsanor.talk.ui.team.bean.TeamFileIsExist;
import com.velsanor.talk.ui.team.bean.TeamOssTokenEntity;
import com.velsanor.talk.ui.team.bean.TeamSameBean;
import com.velsanor.talk.ui.team.bean.TeamShareFileEssenceBean;
import com.velsanor.talk.ui.team.bean.TribeDataBean;
import com.velsanor.talk.ui.team.bean.UserOtherStateEntity;
import com.google.gson.Gson;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import java.net.URLEncoder;

/**
 * Has no fields and no instances; every method is static and asynchronous, and a result reaches
 * the caller only through a callback, never as a return value.
 */
public class TribeApi {

    /**
     * Sends an acknowledgement for a message in destId. With no callback parameter, the caller
     * cannot learn whether the request was sent or what the server answered.
     */
    public static void sendMessageAck(String destId, String msgId, String msgTime, String ackAccids, String msgFroAccid) {
        String userId = AppPreferences.getId();
        String cxUsername = AppPreferences.getAccount();
        String cxUsertoken = AppPreferences.getToken();
        // If the stored user id, account or token, or any of the five arguments, is null or empty,
        // the method returns without a request; TextUtils.isEmpty covers both null and "". The
        // guard runs before any encoding, so every value given to URLEncoder.encode below is
        // non-null, which matters because encode throws NullPointerException on null.
        if (TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(cxUsername)
                || TextUtils.isEmpty(cxUsertoken)
                || TextUtils.isEmpty(destId)
                || TextUtils.isEmpty(msgId)
                || TextUtils.isEmpty(msgTime)
                || TextUtils.isEmpty(ackAccids)
                || TextUtils.isEmpty(msgFroAccid))
            return;
        // Pairs are joined as key=value and separated by &, and each value is URL-encoded so that
        // an & or = inside it cannot split a pair. For example, an ackAccids value of "a,b" is
        // sent as "a%2Cb".
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("cxuserid").append("=").append(URLEncoder.encode(userId)).append("&");
        // type and terminal_type are fixed literals. Encoding them changes nothing, but it keeps
        // every pair in the same form.
        paramBuilder.append("type").append("=").append(URLEncoder.encode("1")).append("&");

        paramBuilder.append("tid").append("=").append(URLEncoder.encode(destId)).append("&");
        paramBuilder.append("msgidclient").append("=").append(URLEncoder.encode(msgId)).append("&");
        paramBuilder.append("sendtime").append("=").append(URLEncoder.encode(msgTime)).append("&");
        paramBuilder.append("from_accid").append("=").append(URLEncoder.encode(msgFroAccid)).append("&");
        paramBuilder.append("accids").append("=").append(URLEncoder.encode(ackAccids)).append("&");


        paramBuilder.append("terminal_type").append("=").append(URLEncoder.encode("1")).append("&");
        // cx_username is filled from the same stored account read above. The token pair comes last
        // and has no trailing &, so the form string never ends with a separator.
        paramBuilder.append("cx_username").append("=").append(URLEncoder.encode(cxUsername)).append("&");
        paramBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cxUsertoken));
        // If encryption throws, the stack trace is printed and encryptStr stays null.
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(paramBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.MESSAGE_ACK_URL;
        // Unlike the other methods, which hand encryptStr to execute whatever its value, this one
        // sends nothing when encryption failed.
        if (encryptStr != null) {
            // This uses the execute overload that takes the encrypted string as its own argument
            // next to the URL, not appended to it.
            NimHttpClient.getInstance().execute(url, encryptStr, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String response, int code, Throwable exception) {
                    response = code + "：" + response;
                }
            });
        }
    }


/****************************** 日程 ******************************/

    public static void fetchCalendar(String tId, final AccountApi.ResultCallback<CalendarData> callback) {
        // Builds the identity pairs by hand instead of through FriendCircleApi.buildBaseParams:
        // user id, account, app version from TalkApi, user name from UserCache, and token. Each
        // must be non-null, because URLEncoder.encode throws on null here before any try block, so
        // that exception would reach the caller directly.
        StringBuilder httpHeadersBuilder = new StringBuilder();

        httpHeadersBuilder.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId()))
                .append("&").append("accid").append("=").append(URLEncoder.encode(AppPreferences.getAccount()))
                .append("&").append("current_version").append("=").append(URLEncoder.encode(TalkApi.getAppVersion(BaseApplication.getAppContext())))
                .append("&").append("cx_username").append("=").append(URLEncoder.encode(UserCache.getAccount()))
                .append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken()));
        // tid is optional. When it is null or empty the pair is left out, and the string ends with
        // the token pair.
        if (!TextUtils.isEmpty(tId)) {
            httpHeadersBuilder.append("&").append("tid").append("=").append(URLEncoder.encode(tId));
        }

        // Encryption covers the whole form string. If it fails, the trace is printed and
        // encryptStr stays null, and that null is still handed to execute below.
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.CALENDAR_URL;
        // The call returns at once. The outcome arrives later in onResponse, which is the only
        // place the callback is invoked.
        NimHttpClient.getInstance().execute(url, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // The progress dialog is closed before parsing, so it goes away on success, on a
                // server error code and on a parse failure alike.
                DialogMaker.dismissProgressDialog();
                try {
                    // If decoding fails, or parsing yields no object so that the getString calls
                    // throw, the catch below reports code -1 instead of letting the exception
                    // escape.
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    // Success is decided by the code field of the decoded JSON, through
                    // AccountApi.isSuccessCode.
                    if (AccountApi.isSuccessCode(mcode)) {
                        Gson gson = new Gson();
                        // Gson reads the whole envelope, code and msg included, so CalendarData's
                        // fields are matched against the top-level keys of the response, not
                        // against a nested data object.
                        CalendarData calendarData = gson.fromJson(myJson.toString(), CalendarData.class);
                        callback.onSuccess(calendarData);
                    } else {
                        // Server-side failures pass the server's own code and msg through
                        // unchanged, so callers can tell them apart from the local -1.
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    // Any exception is reported as code -1 with a fixed message, including one
                    // thrown by callback.onSuccess itself. In that case onFailed follows an
                    // onSuccess for the same request.
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }



    /**
     * Starts from FriendCircleApi's base parameter builder, which supplies the identity pairs.
     * Each extra pair is added with a leading &, so the builder is expected to end on a value, not
     * a separator.
     */
    public static void requestTribeJson(String tid, final AccountApi.ResultCallback<String> callback) {
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        if (!TextUtils.isEmpty(tid)) {
            httpHeadersBuilder.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        }
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The URL and the encrypted body go as separate arguments to the three-argument execute.
        NimHttpClient.getInstance().execute(ApiUrls.TRIBE_JSON_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        // Hands back myJson.toString(), which is the envelope re-serialized by
                        // fastjson, not the raw decoded text. Key order and spacing can therefore
                        // differ from what the server sent.
                        callback.onSuccess(myJson.toString());
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

/****************************** 获取群资料 ******************************/

    public static void fetchTribeData(String tid, final AccountApi.ResultCallback<TribeDataBean> callback) {
        // Same flow as requestTribeJson, but the envelope is mapped to TribeDataBean. With an
        // empty tid the request is still sent, carrying only the base pairs.
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        if (!TextUtils.isEmpty(tid)) {
            httpHeadersBuilder.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        }
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The response handling matches the other bean-returning methods: close the dialog,
        // decode, parse, check code, map or fail.
        NimHttpClient.getInstance().execute(ApiUrls.TRIBE_DATA_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        Gson gson = new Gson();
                        TribeDataBean bean = gson.fromJson(myJson.toString(), TribeDataBean.class);
                        callback.onSuccess(bean);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * The file hash goes under key file_hash. If it is empty, only the base pairs are sent and the
     * server receives no hash at all.
     */
    public static void fetchFavoritesUploadResult(String file_hash, final AccountApi.ResultCallback<UpLoadFavoritesResultEntity> callback) {
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        if (!TextUtils.isEmpty(file_hash)) {
            httpHeadersBuilder.append("&").append("file_hash").append("=").append(URLEncoder.encode(file_hash));
        }
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NimHttpClient.getInstance().execute(ApiUrls.FAVORITES_UPLOAD_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // This handler never closes the progress dialog. A caller that shows one must
                // dismiss it itself, in both onSuccess and onFailed.
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        Gson gson = new Gson();
                        UpLoadFavoritesResultEntity bean = gson.fromJson(myJson.toString(), UpLoadFavoritesResultEntity.class);
                        callback.onSuccess(bean);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }



/****************************** 检查好友是否存在 ******************************/

    /**
     * 检查好友是否存在
     */

    @Deprecated
    public static void checkFriendExists(String fAccid, final AccountApi.ResultCallback<Boolean> callback) {
        // Unlike the builder-based methods, this one validates its inputs first. If any stored
        // identity value or fAccid is empty, it closes the dialog and reports -1 with a
        // parameter-error message, without touching the network. The callback is null-checked only
        // on that early path; the response handler calls it unchecked.
        String userId = AppPreferences.getId();
        String accId = AppPreferences.getAccount();
        String cxUsertoken = AppPreferences.getToken();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accId) || TextUtils.isEmpty(cxUsertoken) || TextUtils.isEmpty(fAccid)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        // Here the user id goes under key id, not cxuserid, and cx_username comes from the account
        // stored in AppPreferences rather than from UserCache.
        StringBuilder httpHeadersBuilder = new StringBuilder();
        httpHeadersBuilder.append("id").append("=").append(URLEncoder.encode(userId)).append("&");
        httpHeadersBuilder.append("accid").append("=").append(URLEncoder.encode(accId)).append("&");
        httpHeadersBuilder.append("faccid").append("=").append(URLEncoder.encode(fAccid)).append("&");

        httpHeadersBuilder.append("cx_username").append("=").append(URLEncoder.encode(accId)).append("&");
        httpHeadersBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cxUsertoken));
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The encrypted string is appended to the URL after ? and the two-argument execute
        // overload is used, so the payload travels in the query string instead of as a separate
        // argument.
        String url = ApiUrls.FRIEND_EXISTS_URL + "?" + encryptStr;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    // resultData starts as false. Any success response whose resultData field is
                    // not the text "1" (missing, "0", "true" and so on) therefore yields false,
                    // not a failure.
                    boolean resultData = false;
                    Logger.debug("myJson:" + myJson.toString());
                    if (AccountApi.isSuccessCode(mcode)) {
                        // fastjson's getString turns a numeric 1 into "1", so both
                        // {"resultData":1} and {"resultData":"1"} give true. A missing key gives
                        // null, which TextUtils.equals treats as unequal.
                        if (myJson != null && TextUtils.equals(myJson.getString("resultData"), "1")) {
                            resultData = true;
                        }
                        callback.onSuccess(resultData);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Same validation, pair layout and query-string transport as checkFriendExists, but against
     * USER_OTHER_STATE_QUERY_URL, with the envelope mapped to UserOtherStateEntity.
     */
    public static void queryUserOtherState(String fAccid, final AccountApi.ResultCallback<UserOtherStateEntity> callback) {
        String userId = AppPreferences.getId();
        String accId = AppPreferences.getAccount();
        String cxUsertoken = AppPreferences.getToken();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accId) || TextUtils.isEmpty(cxUsertoken) || TextUtils.isEmpty(fAccid)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }
        StringBuilder httpHeadersBuilder = new StringBuilder();
        httpHeadersBuilder.append("id").append("=").append(URLEncoder.encode(userId)).append("&");
        httpHeadersBuilder.append("accid").append("=").append(URLEncoder.encode(accId)).append("&");
        httpHeadersBuilder.append("faccid").append("=").append(URLEncoder.encode(fAccid)).append("&");

        httpHeadersBuilder.append("cx_username").append("=").append(URLEncoder.encode(accId)).append("&");
        httpHeadersBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cxUsertoken));
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.USER_OTHER_STATE_QUERY_URL + "?" + encryptStr;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        // GsonUtils.fromJson is used here instead of a new Gson instance; the
                        // whole envelope is mapped onto UserOtherStateEntity.
                        UserOtherStateEntity mChatEntity = GsonUtils.fromJson(myJson.toString(), UserOtherStateEntity.class);
                        callback.onSuccess(mChatEntity);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Matches queryUserOtherState in validation, pairs, transport and result type; the two differ
     * only in that this one posts to USER_OTHER_STATE_LOAD_URL.
     */
    public static void loadUserOtherState(String fAccid, final AccountApi.ResultCallback<UserOtherStateEntity> callback) {
        String userId = AppPreferences.getId();
        String accId = AppPreferences.getAccount();
        String cxUsertoken = AppPreferences.getToken();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accId) || TextUtils.isEmpty(cxUsertoken) || TextUtils.isEmpty(fAccid)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) {
                callback.onFailed("-1", "参数错误");
            }
            return;
        }

        StringBuilder httpHeadersBuilder = new StringBuilder();
        httpHeadersBuilder.append("id").append("=").append(URLEncoder.encode(userId)).append("&");
        httpHeadersBuilder.append("accid").append("=").append(URLEncoder.encode(accId)).append("&");
        httpHeadersBuilder.append("faccid").append("=").append(URLEncoder.encode(fAccid)).append("&");

        httpHeadersBuilder.append("cx_username").append("=").append(URLEncoder.encode(accId)).append("&");
        httpHeadersBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(cxUsertoken));
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiUrls.USER_OTHER_STATE_LOAD_URL + "?" + encryptStr;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        UserOtherStateEntity mChatEntity = GsonUtils.fromJson(myJson.toString(), UserOtherStateEntity.class);
                        callback.onSuccess(mChatEntity);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * An empty tribeId closes the dialog and returns without invoking the callback at all, so a
     * caller waiting on the callback gets no answer in that case.
     */
    public static void postTribeById(String tribeId, final AccountApi.ResultCallback<Void> callback) {
        if (TextUtils.isEmpty(tribeId)) {
            DialogMaker.dismissProgressDialog();
            return;
        }
        StringBuilder httpHeadersBuilder = new StringBuilder();
        // Identity pairs are assembled by hand as in fetchCalendar. The stored values must be
        // non-null, because encoding happens outside the try block.
        httpHeadersBuilder.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId()))
                .append("&").append("accid").append("=").append(URLEncoder.encode(AppPreferences.getAccount()))
                .append("&").append("current_version").append("=").append(URLEncoder.encode(TalkApi.getAppVersion(BaseApplication.getAppContext())))
                .append("&").append("cx_username").append("=").append(URLEncoder.encode(UserCache.getAccount()))
                .append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken()));
        if (!TextUtils.isEmpty(tribeId)) {
            // The tribe id is sent under key id, not tid.
            httpHeadersBuilder.append("&").append("id").append("=").append(URLEncoder.encode(tribeId));
        }

        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.TRIBE_ID_POST_URL;
        NimHttpClient.getInstance().execute(url, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        // The response carries nothing back on success. onSuccess receives null,
                        // which matches the Void type parameter.
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }


    /**
     * The single argument is sent under key tid. If it is empty, only the base pairs are posted to
     * TRIBE_TID_REQUEST_URL.
     */
    public static void requestTribeByTid(String file_hash, final AccountApi.ResultCallback<Void> callback) {
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        if (!TextUtils.isEmpty(file_hash)) {
            httpHeadersBuilder.append("&").append("tid").append("=").append(URLEncoder.encode(file_hash));
        }
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only success or failure reaches the caller. Besides code and msg on failure, nothing
        // from the response body is passed on.
        NimHttpClient.getInstance().execute(ApiUrls.TRIBE_TID_REQUEST_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

/****************************** 检查文件是否存在 ******************************/

    public static void checkFileExists(String file_hash, final AccountApi.ResultCallback<TeamFileIsExist> callback) {
        // Looks up a file by hash and maps the envelope to TeamFileIsExist. An empty hash sends
        // the request without a file_hash pair.
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        if (!TextUtils.isEmpty(file_hash)) {
            httpHeadersBuilder.append("&").append("file_hash").append("=").append(URLEncoder.encode(file_hash));
        }
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NimHttpClient.getInstance().execute(ApiUrls.FILE_EXISTS_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // As in fetchFavoritesUploadResult, the progress dialog is left open here; any
                // caller that shows one closes it in its own callback.
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        Gson gson = new Gson();
                        TeamFileIsExist bean = gson.fromJson(myJson.toString(), TeamFileIsExist.class);
                        callback.onSuccess(bean);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

/****************************** 同意入群邀请 ******************************/

    public static void acceptTribeInvite(String tid, final AccountApi.ResultCallback<Void> callback) {
        // Posts tid to TRIBE_ACCEPT_INVITE_URL. The caller learns only success, or the server's
        // code and msg.
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        if (!TextUtils.isEmpty(tid)) {
            httpHeadersBuilder.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        }
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NimHttpClient.getInstance().execute(ApiUrls.TRIBE_ACCEPT_INVITE_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * Same shape as acceptTribeInvite, but against TRIBE_TID_POST_URL: tid is optional, and
     * success yields null.
     */
    public static void postTribeByTid(String tid, final AccountApi.ResultCallback<Void> callback) {
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        if (!TextUtils.isEmpty(tid)) {
            httpHeadersBuilder.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        }
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        NimHttpClient.getInstance().execute(ApiUrls.TRIBE_TID_POST_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });

    }

    /**
     * Sends the tribe id under key tid to TRIBE_TID_SEND_URL. Success yields null, and failures
     * carry the server's code and msg.
     */
    public static void sendTribeByTid(String tribeId, final AccountApi.ResultCallback<Void> callback) {
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        if (!TextUtils.isEmpty(tribeId)) {
            httpHeadersBuilder.append("&").append("tid").append("=").append(URLEncoder.encode(tribeId));
        }
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        NimHttpClient.getInstance().execute(ApiUrls.TRIBE_TID_SEND_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");

                    if (AccountApi.isSuccessCode(mcode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });

    }

/****************************** 获取群类型 ******************************/

    public static void fetchTribeTypes(final AccountApi.ResultCallback<TribeTypeBean> callback) {
        // Needs nothing beyond the identity pairs from the base builder; the envelope is mapped to
        // TribeTypeBean.
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NimHttpClient.getInstance().execute(ApiUrls.TRIBE_TYPE_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        Gson gson = new Gson();
                        TribeTypeBean bean = gson.fromJson(myJson.toString(), TribeTypeBean.class);
                        callback.onSuccess(bean);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * accid is sent under the plural key accids as one encoded value. If it holds several ids
     * joined by commas, each comma becomes %2C inside the single pair.
     */
    public static void postTribeMembers(String tid, String accid, final AccountApi.ResultCallback<Void> callback) {
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        if (!TextUtils.isEmpty(tid)) {
            httpHeadersBuilder.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        }
        if (!TextUtils.isEmpty(accid)) {
            httpHeadersBuilder.append("&").append("accids").append("=").append(URLEncoder.encode(accid));
        }
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NimHttpClient.getInstance().execute(ApiUrls.TRIBE_MEMBERS_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

/****************************** 获取群精华列表 ******************************/


    public static void fetchEssenceList(String tid, int in_page, int in_digest, String date, String keyword, int limit, final AccountApi.ResultCallback<TeamShareFileEssenceBean> callback) {
        // Builds the identity pairs by hand, then appends page and digest unconditionally. These
        // ints need no encoding because digits and a leading minus pass through unchanged.
        StringBuilder httpHeadersBuilder = new StringBuilder();
        httpHeadersBuilder.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        httpHeadersBuilder.append("accid").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        httpHeadersBuilder.append("current_version").append("=").append(URLEncoder.encode(TalkApi.getAppVersion(BaseApplication.getAppContext()))).append("&");
        httpHeadersBuilder.append("cx_username").append("=").append(URLEncoder.encode(UserCache.getAccount())).append("&");
        httpHeadersBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        // The token pair above ends with &, so page is appended without a leading & while every
        // later pair adds its own. For in_page 2 and in_digest 1 the string continues
        // "cx_usertoken=T&page=2&digest=1".
        httpHeadersBuilder.append("page").append("=").append(in_page);
        httpHeadersBuilder.append("&").append("digest").append("=").append(in_digest);

        if (!TextUtils.isEmpty(tid)) {
            // tid and date are appended without URLEncoder. Their values must not
            // contain "&", "=" or characters that need escaping, or they would change the pair
            // layout.
            httpHeadersBuilder.append("&").append("tid").append("=").append(tid);
        }
        if (!TextUtils.isEmpty(date)) {
            httpHeadersBuilder.append("&").append("date").append("=").append(date);
        }

        // The search text goes under key keywords and is encoded, so "a b" is sent as "a+b".
        if (!TextUtils.isEmpty(keyword)) {
            httpHeadersBuilder.append("&").append("keywords").append("=").append(URLEncoder.encode(keyword));
        }

        // limit is left out for 0 or negative values, so passing 0 sends no limit pair at all.
        if (limit > 0) {
            httpHeadersBuilder.append("&").append("limit").append("=").append(limit);
        }
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.ESSENCE_LIST_URL;
        NimHttpClient.getInstance().execute(url, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        Gson gson = new Gson();
                        TeamShareFileEssenceBean bean = gson.fromJson(myJson.toString(), TeamShareFileEssenceBean.class);
                        callback.onSuccess(bean);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }


/****************************** 添加精华 ******************************/

    public static void addEssence(String tid, String content, String source, String type, String msgid, String fileurl, String filename, String filesize, String thumbnail, String sessionId, String sessionType, String fileHash, int isGroupMsg, String fileList, String msgTime, String msgUser, final AccountApi.ResultCallback<Void> callback) {
        // Each optional string argument is appended only when non-empty, so a null or "" value
        // leaves its key out of the request rather than sending an empty pair. Identity pairs are
        // built by hand and must be non-null, since they are encoded outside any try block.
        StringBuilder httpHeadersBuilder = new StringBuilder();
        httpHeadersBuilder.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        httpHeadersBuilder.append("accid").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        httpHeadersBuilder.append("current_version").append("=").append(URLEncoder.encode(TalkApi.getAppVersion(BaseApplication.getAppContext()))).append("&");
        httpHeadersBuilder.append("cx_username").append("=").append(URLEncoder.encode(UserCache.getAccount())).append("&");
        httpHeadersBuilder.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");

        // isGroupMsg is always sent, under key digest. It sits right after the token pair and
        // relies on that pair's trailing & as its separator.
        httpHeadersBuilder.append("digest").append("=").append(isGroupMsg);
        if (!TextUtils.isEmpty(tid)) {
            httpHeadersBuilder.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        }
        if (!TextUtils.isEmpty(content)) {
            // Encoding keeps message text from breaking the layout: content "a b&c" becomes
            // "content=a+b%26c", so the & stays inside the value.
            httpHeadersBuilder.append("&").append("content").append("=").append(URLEncoder.encode(content));
        }
        if (!TextUtils.isEmpty(source)) {
            httpHeadersBuilder.append("&").append("source").append("=").append(URLEncoder.encode(source));
        }
        if (!TextUtils.isEmpty(type)) {
            httpHeadersBuilder.append("&").append("type").append("=").append(URLEncoder.encode(type));
        }
        if (!TextUtils.isEmpty(msgid)) {
            httpHeadersBuilder.append("&").append("msgid").append("=").append(URLEncoder.encode(msgid));
        }
        if (!TextUtils.isEmpty(fileurl)) {
            httpHeadersBuilder.append("&").append("fileurl").append("=").append(URLEncoder.encode(fileurl));
        }
        if (!TextUtils.isEmpty(filename)) {
            httpHeadersBuilder.append("&").append("filename").append("=").append(URLEncoder.encode(filename));
        }
        if (!TextUtils.isEmpty(filesize)) {
            httpHeadersBuilder.append("&").append("filesize").append("=").append(URLEncoder.encode(filesize));
        }
        if (!TextUtils.isEmpty(thumbnail)) {
            httpHeadersBuilder.append("&").append("thumbnail").append("=").append(URLEncoder.encode(thumbnail));

        }
        if (!TextUtils.isEmpty(sessionId)) {
            // The session values use lower-case keys: sessionId is sent as sessionid and
            // sessionType as sessiontype.
            httpHeadersBuilder.append("&").append("sessionid").append("=").append(URLEncoder.encode(sessionId));

        }
        if (!TextUtils.isEmpty(sessionType)) {
            httpHeadersBuilder.append("&").append("sessiontype").append("=").append(URLEncoder.encode(sessionType));

        }
        if (!TextUtils.isEmpty(fileHash)) {
            httpHeadersBuilder.append("&").append("file_hash").append("=").append(URLEncoder.encode(fileHash));
        }

        if (!TextUtils.isEmpty(fileList)) {
            // fileList is encoded as a single value, so any structure inside it reaches the server
            // as one string under filelist.
            httpHeadersBuilder.append("&").append("filelist").append("=").append(URLEncoder.encode(fileList));
        }
        if (!TextUtils.isEmpty(msgTime)) {
            // msgtime and msguser are appended without URLEncoder. Their values must not contain
            // &, = or characters needing escapes, or the pair layout changes.
            httpHeadersBuilder.append("&").append("msgtime").append("=").append(msgTime);
        }
        if (!TextUtils.isEmpty(msgUser)) {
            httpHeadersBuilder.append("&").append("msguser").append("=").append(msgUser);
        }
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.ESSENCE_ADD_URL;
        NimHttpClient.getInstance().execute(url, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {

                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /****************************** 获取阿里云的token ******************************/

    public static void fetchOssToken(final AccountApi.ResultCallback<TeamOssTokenEntity> callback) {
        // Requests a storage token with only the base pairs and maps the envelope to
        // TeamOssTokenEntity.
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NimHttpClient.getInstance().execute(ApiUrls.OSS_TOKEN_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {

                // No dialog is closed in this handler, so a caller that shows one must dismiss it
                // itself.
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        Gson gson = new Gson();
                        TeamOssTokenEntity bean = gson.fromJson(myJson.toString(), TeamOssTokenEntity.class);
                        callback.onSuccess(bean);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });

    }

/****************************** 搜索群 ******************************/

    public static void searchTribes(String keyword, int page, final AccountApi.ResultCallback<TribeListBean> callback) {
        // The search text goes under the singular key keyword, unlike the keywords key in
        // fetchEssenceList, and is omitted when empty.
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        if (!TextUtils.isEmpty(keyword)) {
            httpHeadersBuilder.append("&").append("keyword").append("=").append(URLEncoder.encode(keyword));
        }
        // page is always sent, including 0 or negative values. An empty keyword with page 1 posts
        // the base pairs followed by "&page=1".
        httpHeadersBuilder.append("&").append("page").append("=").append(page);
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        NimHttpClient.getInstance().execute(ApiUrls.TRIBE_SEARCH_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        Gson gson = new Gson();
                        TribeListBean bean = gson.fromJson(myJson.toString(), TribeListBean.class);
                        callback.onSuccess(bean);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });

    }

/****************************** 创建群 ******************************/

    public static void createTribe(int cid, String name, String icon, String intro, String province, String city, final AccountApi.ResultCallback<Void> callback) {
        // Text fields are encoded and left out when empty; for example, name "My Tribe" is sent as
        // "name=My+Tribe".
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        // cid is always appended, even when 0, whereas updateTribe drops it for 0 or below.
        httpHeadersBuilder.append("&").append("cid").append("=").append(cid);
        if (!TextUtils.isEmpty(name)) {
            httpHeadersBuilder.append("&").append("name").append("=").append(URLEncoder.encode(name));
        }
        if (!TextUtils.isEmpty(icon)) {
            httpHeadersBuilder.append("&").append("icon").append("=").append(URLEncoder.encode(icon));
        }
        if (!TextUtils.isEmpty(intro)) {
            httpHeadersBuilder.append("&").append("intro").append("=").append(URLEncoder.encode(intro));
        }
        if (!TextUtils.isEmpty(province)) {
            httpHeadersBuilder.append("&").append("province").append("=").append(URLEncoder.encode(province));
        }
        if (!TextUtils.isEmpty(city)) {
            httpHeadersBuilder.append("&").append("city").append("=").append(URLEncoder.encode(city));
        }
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NimHttpClient.getInstance().execute(ApiUrls.TRIBE_CREATE_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");

                    if (AccountApi.isSuccessCode(mcode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });

    }

/****************************** 申请加入群 ******************************/

    public static void applyJoinTribe(String tid, String join_type, String msg, final AccountApi.ResultCallback<Void> callback) {
        // tid, join_type and msg are each optional and each encoded. msg carries the applicant's
        // text to the server.
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        if (!TextUtils.isEmpty(tid)) {
            httpHeadersBuilder.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        }
        if (!TextUtils.isEmpty(join_type)) {
            httpHeadersBuilder.append("&").append("join_type").append("=").append(URLEncoder.encode(join_type));
        }
        if (!TextUtils.isEmpty(msg)) {
            httpHeadersBuilder.append("&").append("msg").append("=").append(URLEncoder.encode(msg));
        }
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NimHttpClient.getInstance().execute(ApiUrls.TRIBE_JOIN_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    // This local msg shadows the method's msg parameter, so onFailed reports the
                    // server's message, not the text the user sent.
                    String msg = myJson.getString("msg");

                    if (AccountApi.isSuccessCode(mcode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });

    }

/****************************** 更新群信息 ******************************/

    public static void updateTribe(String tid, int cid, String tname, String icon, String intro, String province, String city, boolean isUpdateIntro, final AccountApi.ResultCallback<Void> callback) {
        // Only supplied fields appear in the request: each one is appended when it has a value,
        // and the rest are left out.
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        if (!TextUtils.isEmpty(tid)) {
            httpHeadersBuilder.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        }
        // cid is sent only when positive; a value of 0 or below leaves the pair out.
        if (cid > 0) {
            httpHeadersBuilder.append("&").append("cid").append("=").append(cid);
        }
        if (!TextUtils.isEmpty(tname)) {
            httpHeadersBuilder.append("&").append("name").append("=").append(URLEncoder.encode(tname));
        }
        if (!TextUtils.isEmpty(icon)) {
            httpHeadersBuilder.append("&").append("icon").append("=").append(URLEncoder.encode(icon));
        }
        // intro is gated by isUpdateIntro rather than by emptiness, so an empty intro is still
        // sent: isUpdateIntro true with intro "" yields "&intro=". intro must be non-null when the
        // flag is set, because URLEncoder.encode throws on null outside the try block.
        if (isUpdateIntro) {
            httpHeadersBuilder.append("&").append("intro").append("=").append(URLEncoder.encode(intro));
        }
        if (!TextUtils.isEmpty(province)) {
            httpHeadersBuilder.append("&").append("province").append("=").append(URLEncoder.encode(province));
        }
        if (!TextUtils.isEmpty(city)) {
            httpHeadersBuilder.append("&").append("city").append("=").append(URLEncoder.encode(city));
        }

        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NimHttpClient.getInstance().execute(ApiUrls.TRIBE_UPDATE_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * from_accid goes under the camel-case key fromAccid. tid and msg are optional and omitted
     * when empty.
     */
    public static void handleJoinApply(String tid, String from_accid, int stat, String msg, final AccountApi.ResultCallback<Void> callback) {
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        if (!TextUtils.isEmpty(tid)) {
            httpHeadersBuilder.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        }

        if (!TextUtils.isEmpty(from_accid)) {
            httpHeadersBuilder.append("&").append("fromAccid").append("=").append(URLEncoder.encode(from_accid));
        }
        // stat is always sent as status, unencoded, since an int needs no escaping.
        httpHeadersBuilder.append("&").append("status").append("=").append(stat);

        if (!TextUtils.isEmpty(msg)) {
            httpHeadersBuilder.append("&").append("msg").append("=").append(URLEncoder.encode(msg));
        }
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NimHttpClient.getInstance().execute(ApiUrls.TRIBE_JOIN_HANDLE_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    // As in applyJoinTribe, this msg shadows the method parameter, so onFailed
                    // receives the server's message.
                    String msg = myJson.getString("msg");

                    if (AccountApi.isSuccessCode(mcode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });

    }

/****************************** 获取真实姓名认证信息 ******************************/

    public static void checkRealAuth(String faccids, final AccountApi.ResultCallback<TribeCheckRealAuthBean> callback) {
        // faccids is encoded as one value, so a list of accounts in it travels as a single faccids
        // pair. The envelope is mapped to TribeCheckRealAuthBean.
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        if (!TextUtils.isEmpty(faccids)) {
            httpHeadersBuilder.append("&").append("faccids").append("=").append(URLEncoder.encode(faccids));
        }
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NimHttpClient.getInstance().execute(ApiUrls.REAL_AUTH_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        Gson gson = new Gson();
                        TribeCheckRealAuthBean bean = gson.fromJson(myJson.toString(), TribeCheckRealAuthBean.class);
                        callback.onSuccess(bean);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

    /**
     * fAccids is sent under key faccid and b_accids under key accid; each is omitted when empty,
     * and the envelope is mapped to TeamSameBean.
     */
    public static void fetchTeamSame(String fAccids, String b_accids, final AccountApi.ResultCallback<TeamSameBean> callback) {
        StringBuilder httpHeadersBuilder = FriendCircleApi.INSTANCE.buildBaseParams();
        if (!TextUtils.isEmpty(fAccids)) {
            httpHeadersBuilder.append("&").append("faccid").append("=").append(URLEncoder.encode(fAccids));
        }
        if (!TextUtils.isEmpty(b_accids)) {
            httpHeadersBuilder.append("&").append("accid").append("=").append(URLEncoder.encode(b_accids));
        }
        String encryptStr = null;
        try {
            encryptStr = RequestEncryptor.encrypt(httpHeadersBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NimHttpClient.getInstance().execute(ApiUrls.TEAM_SAME_URL, encryptStr, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String result = AccountApi.decodeResponse(response);
                    JSONObject myJson = JSON.parseObject(result);
                    String mcode = myJson.getString("code");
                    String msg = myJson.getString("msg");
                    if (AccountApi.isSuccessCode(mcode)) {
                        Gson gson = new Gson();
                        TeamSameBean bean = gson.fromJson(myJson.toString(), TeamSameBean.class);
                        callback.onSuccess(bean);
                    } else {
                        callback.onFailed(mcode, msg);
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                    callback.onFailed("-1", "数据异常！");
                }
            }
        });
    }

}
