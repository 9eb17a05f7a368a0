/*
 * Static client for the app's account, login, chat and social-square server calls, plus two file
 * downloads and a blocking URL reader. Most requests take one path: build a URL-encoded key=value
 * string, pass it through RequestEncryptor.encrypt, send it with the shared NimHttpClient, then
 * run the reply through decodeResponse, read its code and msg, and test the code with
 * isSuccessCode before handing a parsed bean to a ResultCallback. Session values (account, token,
 * user id) are written to AppPreferences by handleLoginResponse, loginWithSms and verifySmsCode,
 * and most other calls read them back to sign in their request body, so those calls depend on an
 * earlier login. Progress dialogs are shared through the static DialogMaker: many calls open one
 * and close it in their response handler, and several close one they never opened. The multipart
 * uploads, checkAccount, changePassword and the two OkHttp downloads skip encryption, decryption
 * or both.
 */
package com.velsanor.talk.ui.request;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.util.Logger;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.ad.bean.ADChannelId;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.app.ChannelManager;
import com.velsanor.talk.bean.ChatPublicKeyEntity;
import com.velsanor.talk.bean.MultipartFromRequestBody;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleApi;
import com.velsanor.talk.ui.member.activity.VerifyPhoneActivity;
import com.velsanor.talk.ui.member.bean.CaptchaResponse;
import com.velsanor.talk.ui.member.bean.CommonRezultBean;
import com.velsanor.talk.ui.member.bean.ContactMobileBean;
import com.velsanor.talk.ui.member.bean.CreateAccount;
import com.velsanor.talk.ui.member.bean.GameBean;
import com.velsanor.talk.ui.member.bean.LoginRezultBean;
import com.velsanor.talk.ui.member.bean.LoginRezultBeanNew;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.square.bean.CommentLikeBean;
import com.velsanor.talk.ui.square.bean.RegisterUserInfoResponse;
import com.velsanor.talk.ui.square.bean.SearchTopicData;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;
import com.velsanor.talk.ui.square.bean.SquareHomeData;
import com.velsanor.talk.ui.square.bean.SquareOssTokenEntity;
import com.velsanor.talk.ui.square.bean.SquareUserInfo;
import com.velsanor.talk.ui.square.details.bean.TopicDetailBean;
import com.velsanor.talk.ui.square.dynamic.bean.DetailMomentBean;
import com.velsanor.talk.ui.square.dynamic.bean.DynamicDetailBean;
import com.velsanor.talk.ui.square.dynamic.bean.PubLishCommentBean;
import com.velsanor.talk.ui.square.topic.bean.HotTopicData;
import com.velsanor.talk.ui.team.activity.UserDataActivity;
import com.velsanor.talk.ui.team.bean.SearchAppRes;
import com.velsanor.talk.utils.AppInfo;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.DeviceUtils;
import com.velsanor.talk.utils.LoginRouter;
import com.velsanor.talk.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tencent.smtt.sdk.CookieManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSink;
import okio.Okio;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 登录相关API
 */
public class AccountApi {

    public static final String NO_RECENT_CONTACT_TEAM = "NO_RENCNT_CONTACT_TEAM";

    public static final String NO_RECENT_CONTACT_P2P = "NO_RENCNT_CONTACT_P2P";

    /**
     * JSON key of the result code in a decoded reply. fastjson's getString turns a numeric code
     * into its text form, so isSuccessCode can compare it against the strings "0" and "200"
     * whether the server sent 0 or "0".
     */
    public static final String CODE = "code";

    /**
     * JSON key of the human-readable message that goes back to ResultCallback.onFailed together
     * with the code.
     */
    public static final String MSG = "msg";

    /**
     * Name of the encrypted payload part of a reply envelope; decodeResponse reads it beside the
     * cer and sign parts.
     */
    private static final String DATA_KEY = "data";

    /**
     * Name of the envelope part passed first to RequestEncryptor.decrypt; when it is missing or
     * empty, decodeResponse treats the reply as plain JSON.
     */
    private static final String CER_KEY = "cer";

    /**
     * Name of the envelope part passed last to RequestEncryptor.decrypt; all three parts must be
     * non-empty before decryption is tried.
     */
    private static final String SIGN_KEY = "sign";

    /**
     * 注册
     *
     * @param context   上下文
     * @param phone     手机号
     * @param code      验证码
     * @param pwd       密码
     * @param name      名称
     * @param msgid     msgid
     * @param wx_openid 微信openid
     */
    public static void register(Context context, String phone, String code, String pwd, String name, String msgid, String wx_openid, final ResultCallback<Void> callback) {
        // Builds the registration body, encrypts it and sends it. Nothing is stored locally on
        // success; the callback only learns that the server accepted the account, and a later
        // login call fills in the session.
        Logger.debug("注册");
        // The analytics event fires before any request is built, so it also counts attempts whose
        // request later fails or throws.
        MobclickAgent.onEvent(context, "Register");
        String curVersionName = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // getDeviceId prefers the stored identifier over a freshly read one; an empty result is
        // sent as an empty deviceToken rather than left out.
        String imei = "";
        imei = getDeviceId(context);
        StringBuilder myBodyJson = new StringBuilder();
        // URLEncoder.encode throws NullPointerException for a null argument, so phone, code, name
        // and msgid must be non-null or the exception reaches the caller before any request is
        // sent. Version, device token and device name are checked with TextUtils.isEmpty and
        // become empty values instead.
        myBodyJson.append("phone").append("=").append(URLEncoder.encode(phone)).append("&");
        myBodyJson.append("current_version").append("=").append(TextUtils.isEmpty(curVersionName) ? "" : URLEncoder.encode(curVersionName)).append("&");
        myBodyJson.append("message").append("=").append(URLEncoder.encode(code)).append("&");
        // Only the MD5 text of pwd goes into the body, URL-encoded like the other values.
        myBodyJson.append("pwd").append("=").append(URLEncoder.encode(Md5Util.md5String(pwd))).append("&");
        myBodyJson.append("name").append("=").append(URLEncoder.encode(name)).append("&");
        myBodyJson.append("deviceToken").append("=").append(TextUtils.isEmpty(imei) ? "" : URLEncoder.encode(imei)).append("&");
        myBodyJson.append("device_name").append("=").append(TextUtils.isEmpty(AppInfo.getInstance().getDeviceName()) ? "" : URLEncoder.encode(AppInfo.getInstance().getDeviceName())).append("&");
        // The optional wx_openid pair carries its own trailing separator, so leaving it out still
        // yields a well-formed string; for example, with no openid the body ends with
        // device_name=...&msgid=42.
        if (!TextUtils.isEmpty(wx_openid)) {
            myBodyJson.append("wx_openid").append("=").append(URLEncoder.encode(wx_openid)).append("&");
        }
        // msgid is appended last and without a trailing separator, which is why every earlier pair
        // ends in "&".
        myBodyJson.append("msgid").append("=").append(URLEncoder.encode(msgid));
        String json = null;
        try {
            // If encrypt throws, the exception is only printed and json stays null; string
            // concatenation then yields a URL ending in the literal text null, and the server's
            // reply decides what the callback sees.
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The encrypted text becomes the whole query string of the URL; this two-argument form of
        // execute carries no separate body.
        String url = ApiConstants.CX_REGISTER + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    // decodeResponse throws on a null or non-JSON reply, so network failures land
                    // in the catch below and reach the callback as onFailed with empty code and
                    // message.
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String responseCode = jsonObject.getString(AccountApi.CODE);
                    String responseMsg = jsonObject.getString(AccountApi.MSG);
                    // Success means code "0" or "200"; any other code, including a missing one,
                    // goes to the failure branch.
                    if (isSuccessCode(responseCode)) {
                        //成功
                        callback.onSuccess(null);
                        Logger.debug("注册成功");
                    } else {
                        // The failure is reported both to the callback and as a toast that
                        // includes the raw code, so callers that show their own error will display
                        // it twice.
                        callback.onFailed(responseCode, responseMsg);
                        Logger.debug("注册失败：" + responseCode + "," + responseMsg);
                        ToastUtils.show("注册失败：" + responseCode + "," + responseMsg);
                    }
                } catch (Exception e) {
                    // Parse or decryption errors are reported with empty strings, which callers
                    // cannot tell apart from a server reply that had no code or message.
                    callback.onFailed("", "");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断登录/注册成功返回的响应码
     *
     * @param responseCode 响应码
     */
    public static Boolean isSuccessCode(String responseCode) {
        // TextUtils.equals is null-safe, so a reply without a code simply returns false. Examples:
        // "0" gives true, "200" gives true, "201" gives false, null gives false.
        if (TextUtils.equals(responseCode, "0") || TextUtils.equals(responseCode, "200")) {
            return true;
        }
        return false;
    }


    /**
     * 解密响应数据
     *
     * @param encodeStr 加密字符串
     */
    public static String decodeResponse(String encodeStr) throws Exception {
        String result;
        // Accepts both plain and enveloped replies. fastjson parses the raw text; a null or
        // malformed reply makes parsing or the next lookup throw, and callers rely on that to
        // reach their catch block.
        JSONObject jsonObject = JSON.parseObject(encodeStr);
        Logger.debug("JSONObject:" + jsonObject);
        String cer = jsonObject.getString(CER_KEY);
        String data = jsonObject.getString(DATA_KEY);
        String sign = jsonObject.getString(SIGN_KEY);
        // Decryption runs only when cer, data and sign are all present. For example
        // {"code":"0","msg":"ok"} has none of them and is returned re-serialized, while
        // {"cer":"…","data":"…","sign":"…"} goes to RequestEncryptor.decrypt and the decrypted
        // text is returned for the caller to parse again.
        if (TextUtils.isEmpty(cer) || TextUtils.isEmpty(data) || TextUtils.isEmpty(sign)) {
            result = jsonObject != null ? jsonObject.toJSONString() : "";
        } else {
            // The result is expected to be JSON text, since every caller feeds it straight into
            // JSON.parseObject.
            result = RequestEncryptor.decrypt(cer, data, sign);
            Logger.debug("rezult:" + result);
        }
        return result;
    }


    /**
     * 登录成功，解析Json字符串并保存用户信息
     */
    public static void handleLoginResponse(Context context, String response, String account, String password, final ResultCallback<Void> callback) {
        // Shared reply handler for loginWithSmsCode, loginWithAccidToken, loginWithPassword,
        // loginWithMsgId and loginWithMsgIdFirst. It closes the progress dialog on each of its
        // exit paths, so those callers leave the dialog to this method. The Login analytics event
        // fires before the reply is examined, so failed logins are counted too.
        MobclickAgent.onEvent(context, "Login");
        try {
            // Any decryption or parse error, including a null reply after a network failure, jumps
            // to the catch at the end and is reported as code "-1".
            String decodeResponse = decodeResponse(response);
            JSONObject jsonObject = JSON.parseObject(decodeResponse);
            String responseCode = jsonObject.getString(CODE);
            String responseMsg = jsonObject.getString(MSG);
            // Code 434 is checked before the success test and returns early with a fixed message
            // and nothing stored.
            String myJson = "nimLogin: " + jsonObject.toString();
            //请使用短信验证码登录 434
            if (TextUtils.equals("434", responseCode)) {
                callback.onFailed("434", "请使用短信验证码登录");
                DialogMaker.dismissProgressDialog();
                return;
            }
            // On success the whole decoded reply is mapped with Gson into LoginRezultBean; it
            // carries resultData, its cxuser and an optional nested wuser, and is the only source
            // of the session values written below.
            if (AccountApi.isSuccessCode(responseCode)) {
                Gson gson = new Gson();
                String isSetPayPwd;//是否设置过支付密码
                String cxPayPwdSalt;
                String isBindingWexi;
                String alinickname;
                String wexinickname;
                String balance;
                String isBindingAli;
                String aliPayUserId;
                String wexinPayOpenid;
                LoginRezultBean loginRezultBean = gson.fromJson(jsonObject.toString(), LoginRezultBean.class);
                // Both resultData and cxuser must be present; otherwise the success reply is
                // turned into a failure with code "400" and nothing is stored.
                if (loginRezultBean != null && loginRezultBean.getResultData() != null && loginRezultBean.getResultData().getCxuser() != null) {
                    String accid = loginRezultBean.getResultData().getCxuser().getAccid();
                    String token = loginRezultBean.getResultData().getCxuser().getToken();
                    String id = loginRezultBean.getResultData().getCxuser().getId() + "";
                    // The wuser sub-object is optional; when it is absent every wallet and binding
                    // field below stays null and the matching preference is left unchanged.
                    boolean hasWuser = loginRezultBean.getResultData().getCxuser().getWuser() != null;
                    isSetPayPwd = hasWuser ? loginRezultBean.getResultData().getCxuser().getWuser().getIsSetPayPwd() : null;
                    isBindingWexi = hasWuser ? loginRezultBean.getResultData().getCxuser().getWuser().getIsBindingWexi() : null;
                    wexinickname = hasWuser ? loginRezultBean.getResultData().getCxuser().getWuser().getWexinickname() : null;
                    alinickname = hasWuser ? loginRezultBean.getResultData().getCxuser().getWuser().getAlinickname() : null;
                    isBindingAli = hasWuser ? loginRezultBean.getResultData().getCxuser().getWuser().getIsBindingAli() : null;
                    // These cxuser fields are read regardless of wuser and may themselves be null;
                    // the setters below receive them as they are, except where an isEmpty guard
                    // skips them.
                    String isSearchFlag = loginRezultBean.getResultData().getCxuser().getIsSearchFlag();
                    String encryptAccid = loginRezultBean.getResultData().getCxuser().getEncryptAccid();
                    String wx_openid = loginRezultBean.getResultData().getCxuser().getWx_openid();
                    String is_auth_user = loginRezultBean.getResultData().getCxuser().getIs_auth_user();
                    String phone = loginRezultBean.getResultData().getCxuser().getPhone();
                    String walletUserState = loginRezultBean.getResultData().getCxuser().getIs_sxy_user();
                    String walletid = loginRezultBean.getResultData().getCxuser().getWalletid();
                    String imToken = loginRezultBean.getResultData().getIm_token();
                    // Same condition as hasWuser; the salt, balance and the two payment
                    // identifiers are only read from wuser here, and balance is turned into text
                    // by string concatenation.
                    if (loginRezultBean.getResultData().getCxuser().getWuser() != null) {
                        cxPayPwdSalt = loginRezultBean.getResultData().getCxuser().getWuser().getSalt();
                        balance = loginRezultBean.getResultData().getCxuser().getWuser().getBalance() + "";
                        aliPayUserId = loginRezultBean.getResultData().getCxuser().getWuser().getAliuserid();
                        wexinPayOpenid = loginRezultBean.getResultData().getCxuser().getWuser().getOpenid();
                    } else {
                        cxPayPwdSalt = null;
                        balance = null;
                        aliPayUserId = null;
                        wexinPayOpenid = null;
                    }

                    Logger.debug("登录");
                    // The dialog is closed before the long run of preference writes, so the UI is
                    // released even though the callback fires only after them.
                    DialogMaker.dismissProgressDialog();
                    // UserCache holds the in-memory account and numeric id, while AppPreferences
                    // persists the same values across restarts; both are set so code reading
                    // either source sees the new session.
                    UserCache.setAccount(accid);
                    UserCache.setmUserID(id);
                    AppPreferences.setPhone(phone);
                    /**
                     * 登录成功之后，存储账号（密码不留在本机，setPwd 只清除旧的存储）
                     */
                    AppPreferences.setAccount(accid);
                    // password is whatever the login caller passed in, or AppPreferences.getPwd
                    // for the msgid logins.
                    AppPreferences.setPwd(password);
                    AppPreferences.setToken(token);
                    // The NIM SDK login starts with the accid and token just received; its outcome
                    // is not observed here, so onSuccess below reports only the server login, not
                    // the IM connection.
                    NIMClient.getService(AuthService.class).login(new LoginInfo(accid, token));
                    // The IM token from resultData is stored separately from the account token set
                    // above.
                    AppPreferences.setImToken(imToken);//IM token
                    AppPreferences.setId(id);
                    AppPreferences.setIsBindingWexi(isBindingWexi);
                    AppPreferences.setWexinickname(wexinickname);
                    AppPreferences.setIsBindingAli(isBindingAli);
                    AppPreferences.setIsSearchFlag(isSearchFlag);//是否可以被搜索
                    AppPreferences.setEncryptAccid(encryptAccid);
                    AppPreferences.setUserAuthState(is_auth_user);//是否实名认证
                    // From here on each value is written only when non-empty, so a login reply
                    // that omits a field keeps the value stored by an earlier login instead of
                    // clearing it.
                    if (!TextUtils.isEmpty(wx_openid))
                        AppPreferences.setWxOpenid(wx_openid);//绑定微信情况
                    if (!TextUtils.isEmpty(alinickname))
                        AppPreferences.setAlinickname(alinickname);//绑定支付宝账号昵称
                    if (!TextUtils.isEmpty(cxPayPwdSalt)) AppPreferences.setSalt(cxPayPwdSalt);//支付密码加密盐值
                    if (!TextUtils.isEmpty(isSetPayPwd))
                        AppPreferences.setIsSetPayPwd(isSetPayPwd);//是否设置过支付密码
                    if (!TextUtils.isEmpty(balance)) AppPreferences.setBalance(balance);//账号余额
                    if (!TextUtils.isEmpty(aliPayUserId))
                        AppPreferences.setAliPayUserid(aliPayUserId);//AliPayUserId
                    if (!TextUtils.isEmpty(wexinPayOpenid))
                        AppPreferences.setWexinPayOpenid(wexinPayOpenid);//WexinPayOpenid

                    if (!TextUtils.isEmpty(walletUserState)) {
                        AppPreferences.setSxyBindState(walletUserState);//钱包绑定用户
                    }
                    if (!TextUtils.isEmpty(walletid)) {
                        AppPreferences.setSxyWalletId(walletid);//钱包ID
                    }

                    // onSuccess is reached only after every preference write, so callers may read
                    // the new session from AppPreferences inside their callback.
                    callback.onSuccess(null);
                } else {
                    callback.onFailed("400", "获取用户信息失败，请稍候重试");
                    DialogMaker.dismissProgressDialog();
                }

            } else {
                DialogMaker.dismissProgressDialog();
                // Code 10316 opens VerifyPhoneActivity with the phone from resultData (or an empty
                // string when it is missing) and the password, and then the failure is still
                // reported to the callback, so the caller must not start a second screen for this
                // code.
                if (TextUtils.equals("10316", responseCode)) {
                    //10316
                    JSONObject jsonObjectJson = jsonObject != null ? jsonObject.getJSONObject("resultData") : null;
                    VerifyPhoneActivity.start(context, jsonObjectJson != null ? jsonObjectJson.getString("phone") : "", password);
                }
                callback.onFailed(responseCode, responseMsg);
                Logger.debug("获取token失败：" + responseCode + "," + responseMsg);
            }
        } catch (Exception e) {
            // Any exception, including a NullPointerException from a missing code in a malformed
            // reply, is reported as "-1".
            DialogMaker.dismissProgressDialog();
            callback.onFailed("-1", "数据异常！");
            e.printStackTrace();
        }
    }

    /**
     * 注册，再获取accid
     *
     * @param context      上下文
     * @param phone        手机号
     * @param captcha      验证码
     * @param wx_openid    微信openid
     * @param callback     回调
     */
    public static void registerAndGetAccount(Context context, String phone, String captcha, String wx_openid, final ResultCallback<String> callback) {
        // Registers with a phone and SMS code only, without a password, and returns the server's
        // resultData string through the callback instead of storing anything.
        Logger.debug("注册");
        MobclickAgent.onEvent(context, "Register");
        String curVersionName = TalkApi.getAppVersion(BaseApplication.getAppContext());
        String imei = "";
        // Same device identifier lookup as register; an empty value is sent as an empty
        // deviceToken.
        imei = getDeviceId(context);
        StringBuilder myBodyJson = new StringBuilder();
        // phone and captcha must be non-null because URLEncoder.encode throws on null and this
        // happens before any request exists.
        myBodyJson.append("phone").append("=").append(URLEncoder.encode(phone)).append("&");
        myBodyJson.append("message").append("=").append(URLEncoder.encode(captcha)).append("&");
        // Unlike register, the optional openid sits in the middle of the body; its trailing
        // separator joins it to current_version, and device_name closes the body with no
        // separator.
        if (!TextUtils.isEmpty(wx_openid)) {
            myBodyJson.append("wx_openid").append("=").append(URLEncoder.encode(wx_openid)).append("&");
        }
        myBodyJson.append("current_version").append("=").append(TextUtils.isEmpty(curVersionName) ? "" : URLEncoder.encode(curVersionName)).append("&");
        myBodyJson.append("deviceToken").append("=").append(TextUtils.isEmpty(imei) ? "" : URLEncoder.encode(imei)).append("&");
        myBodyJson.append("device_name").append("=").append(TextUtils.isEmpty(AppInfo.getInstance().getDeviceName()) ? "" : URLEncoder.encode(AppInfo.getInstance().getDeviceName()));
        // The body is logged before encryption, so debug logs contain the phone number and code in
        // clear text.
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Goes to a different endpoint from register, though the encryption and query-string form
        // are the same.
        String url = ApiConstants.CX_REGISTER_SELF + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String responseCode = jsonObject.getString(AccountApi.CODE);
                    String responseMsg = jsonObject.getString(AccountApi.MSG);
                    if (isSuccessCode(responseCode)) {
                        //成功返回注册结果
                        Gson gson = new Gson();
                        // Gson maps the decoded reply to CreateAccount; a reply without resultData
                        // passes null to onSuccess, and a null CreateAccount throws into the catch
                        // below.
                        CreateAccount createAccount = gson.fromJson(jsonObject.toString(), CreateAccount.class);
                        callback.onSuccess(createAccount.getResultData());
                        Logger.debug("注册成功");
                    } else {
                        callback.onFailed(responseCode, responseMsg);
                        Logger.debug("注册失败：" + responseCode + "," + responseMsg);
                        // As in register, failures are both toasted with the raw code and passed
                        // to the callback.
                        ToastUtils.show("注册失败：" + responseCode + "," + responseMsg);
                    }
                } catch (Exception e) {
                    // Parse and network errors are reported with empty code and message.
                    callback.onFailed("", "");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 重设密码
     */
    public static void resetPassword(Context context, String phone, String msgid, final String pwd, final ResultCallback<Void> callback) {
        // Resets the password and, on success, stores the new plain password locally through
        // AppPreferences.setPwd.
        Logger.debug("重置密码");
        // When no network is available the method returns after a toast and without calling the
        // callback, so callers waiting on it must handle that case through the toast alone.
        if (!NetworkUtil.isNetAvailable(context)) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
            DialogMaker.dismissProgressDialog();
            return;
        }
        String curVersionName = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // The dialog opened here is closed first thing in the response handler, before parsing, so
        // it also closes on errors.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("phone").append("=").append(URLEncoder.encode(phone)).append("&");
        myBodyJson.append("msgid").append("=").append(URLEncoder.encode(msgid)).append("&");
        // As in register, only the MD5 text of the new password goes into the body.
        myBodyJson.append("pwd").append("=").append(URLEncoder.encode(Md5Util.md5String(pwd))).append("&");
        // curVersionName is encoded without an empty check; a null version makes URLEncoder.encode
        // throw to the caller.
        myBodyJson.append("current_version").append("=").append(URLEncoder.encode(curVersionName)).append("&");
        // The token pair is added only when a token is stored, so this works both before login and
        // while signed in; the account pair that follows is always added and needs a non-null
        // stored account.
        if (!TextUtils.isEmpty(AppPreferences.getToken()))
            myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount()));

        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_RESET_PASSWORD + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String responseCode = jsonObject.getString(AccountApi.CODE);
                    String responseMsg = jsonObject.getString(AccountApi.MSG);
                    if (isSuccessCode(responseCode)) {
                        //成功
                        callback.onSuccess(null);
                        Logger.debug("重设密码成功");
                        // pwd is the unhashed value given by the caller, and it is stored only
                        // after the server confirmed the reset.
                        AppPreferences.setPwd(pwd);
                    } else {
                        callback.onFailed(responseCode, responseMsg);
                        Logger.debug("重设密码失败：" + responseCode + "," + responseMsg);
                    }
                } catch (Exception e) {
                    callback.onFailed("", "");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取accid
     *
     * @param context
     * @param id
     * @param cx_username
     * @param cx_usertoken
     * @param callback
     */
    public static void fetchAccid(Context context, String id, String cx_username, String cx_usertoken, final ResultCallback<String> callback) {

        // Resolves an accid for the given user. When offline it toasts and returns without calling
        // the callback.
        if (!NetworkUtil.isNetAvailable(context)) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
            DialogMaker.dismissProgressDialog();
            return;
        }
        String curVersionName = TalkApi.getAppVersion(BaseApplication.getAppContext());
        StringBuilder myBodyJson = new StringBuilder();
        // Mapping of parameters to keys: id fills both accid and cx_username, while the
        // cx_username parameter fills login_account; all of them and cx_usertoken must be
        // non-null.
        myBodyJson.append("accid").append("=").append(URLEncoder.encode(id)).append("&");
        myBodyJson.append("login_account").append("=").append(URLEncoder.encode(cx_username)).append("&");
        myBodyJson.append("current_version").append("=").append(URLEncoder.encode(curVersionName)).append("&");
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(id)).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_GET_ACCID + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String responseCode = jsonObject.getString(CODE);
                    String responseMsg = jsonObject.getString(MSG);
                    // On success only the accid string from CommonRezultBean.resultData is handed
                    // back; a reply without resultData throws a NullPointerException that the
                    // catch reports as "-1".
                    if (isSuccessCode(responseCode)) {
                        //成功
                        Gson gson = new Gson();
                        String accid = "";
                        CommonRezultBean commonRezultBean = gson.fromJson(jsonObject.toString(), CommonRezultBean.class);
                        accid = commonRezultBean.getResultData().getAccid();
                        callback.onSuccess(accid);
                    } else {
                        callback.onFailed(responseCode, responseMsg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 短信验证码登录
     *
     * @param context  上下文
     * @param phone    手机号
     * @param pwd      密码
     * @param code     验证码
     * @param callback 回调
     */
    public static void loginWithSmsCode(Context context, final String phone, final String pwd, String code, final ResultCallback callback) {
        // Logs in with an SMS code and hands the reply to handleLoginResponse. When offline it
        // toasts, closes any open dialog and returns without a callback.
        if (!NetworkUtil.isNetAvailable(context)) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
            DialogMaker.dismissProgressDialog();
            return;
        }
        String curVersionName = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // Read before the dialog opens; the empty check below sends an empty deviceToken when no
        // identifier is available.
        String imei = getDeviceId(context);
        // This dialog is not closed here on any path; handleLoginResponse closes it on each of its
        // branches.
        DialogMaker.showProgressDialog(context, "校验中...", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("phone").append("=").append(URLEncoder.encode(phone)).append("&");
        // curVersionName is encoded without an empty check, so a null version throws before the
        // request is sent.
        myBodyJson.append("current_version").append("=").append(URLEncoder.encode(curVersionName)).append("&");
        myBodyJson.append("deviceToken").append("=").append(TextUtils.isEmpty(imei) ? "" : URLEncoder.encode(imei)).append("&");
        myBodyJson.append("device_name").append("=").append(TextUtils.isEmpty(AppInfo.getInstance().getDeviceName()) ? "" : URLEncoder.encode(AppInfo.getInstance().getDeviceName())).append("&");
        myBodyJson.append("message").append("=").append(URLEncoder.encode(code)).append("&");
        // The business type is fixed for this login path; other flows pass their own busitype to
        // sendSmsCode, verifyCaptchaCode and verifySmsCode.
        myBodyJson.append("busitype").append("=").append(URLEncoder.encode("5"));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_CODE_LOGIN + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // phone takes the account slot and pwd the password slot of handleLoginResponse;
                // pwd is stored through AppPreferences.setPwd on success.
                handleLoginResponse(context, response, phone, pwd, callback);
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param context  上下文
     * @param phone    手机号
     * @param callback 回调
     */
    public static void fetchCaptcha(Context context, String phone, final ResultCallback<CaptchaResponse> callback) {
        // An empty phone fails fast with code "400"; the null check on callback means this one
        // path tolerates a missing callback, but the response handler below does not.
        if (TextUtils.isEmpty(phone)) {
            if (callback != null) callback.onFailed("400", "参数错误");
            return;
        }
        String curVersionName = TalkApi.getAppVersion(BaseApplication.getAppContext());
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("phone").append("=").append(URLEncoder.encode(phone)).append("&");
        // The body carries only phone and version, so no login state is needed to request a
        // captcha.
        myBodyJson.append("current_version").append("=").append(TextUtils.isEmpty(curVersionName) ? "" : URLEncoder.encode(curVersionName));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_GET_CAPTCHA + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // Closes the shared dialog even though this method never opens one, so a dialog
                // the caller showed before calling is released when the reply arrives.
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    Gson gson = new Gson();
                    // The whole decoded reply is mapped to CaptchaResponse, and its own code field
                    // decides success; on success the complete bean, not just its data, goes to
                    // the callback.
                    CaptchaResponse captchaResponse = gson.fromJson(jsonObject.toString(), CaptchaResponse.class);
                    if (isSuccessCode(captchaResponse.getCode())) {
                        callback.onSuccess(captchaResponse);
                    } else {
                        callback.onFailed(captchaResponse.getCode(), captchaResponse.getMsg());
                    }
                } catch (Exception e) {
                    callback.onFailed("", "");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取短信验证码
     *
     * @param context  上下文
     * @param phone    手机号
     * @param busitype 业务类型
     * @param captcha  验证码
     * @param callback 回调
     */
    public static void sendSmsCode(Context context, String phone, String busitype, String captcha, final ResultCallback<Void> callback) {
        // Requests an SMS code for a business type. The dialog opened here is closed at the top of
        // the response handler.
        Logger.debug("获取验证码");
        DialogMaker.showProgressDialog(context, "", true);
        String curVersionName = TalkApi.getAppVersion(BaseApplication.getAppContext());
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("phone").append("=").append(URLEncoder.encode(phone)).append("&");
        myBodyJson.append("current_version").append("=").append(TextUtils.isEmpty(curVersionName) ? "" : URLEncoder.encode(curVersionName)).append("&");
        // Business type "6" adds the signed-in account from UserCache and the stored token; those
        // must be non-null for this type, while other types send only phone, version and captcha.
        if (TextUtils.equals("6", busitype)) {
            myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(UserCache.getAccount())).append("&");
            myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        }
        // busitype is appended without URL encoding and becomes the last pair unless a captcha
        // follows; for example busitype "3" with captcha "ab12" ends the body with
        // busitype=3&captcha=ab12.
        myBodyJson.append("busitype=").append(busitype);
        if (!TextUtils.isEmpty(captcha)) {
            // The captcha is appended as-is, without URL encoding, unlike the other values in this
            // body.
            myBodyJson.append("&").append("captcha=").append(captcha);
        }
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_SEND_SMS_CODE + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    Gson gson = new Gson();
                    // Success is read from CommonRezultBean's code field after a Gson mapping of
                    // the decoded reply, rather than from the JSONObject directly.
                    CommonRezultBean commonRezultBean = gson.fromJson(jsonObject.toString(), CommonRezultBean.class);
                    if (isSuccessCode(commonRezultBean.getCode())) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(commonRezultBean.getCode(), commonRezultBean.getMsg());
                    }
                } catch (Exception e) {
                    callback.onFailed("", "");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 校验验证码
     *
     * @param phone    手机号
     * @param busitype 业务类型
     * @param captcha  验证码
     * @param callback 回调
     */
    public static void verifyCaptchaCode(String phone, int busitype, String captcha, final ResultCallback<Void> callback) {
        // Checks a captcha for a phone and business type. An empty phone fails with "401" and
        // closes any open dialog.
        if (TextUtils.isEmpty(phone)) {
            callback.onFailed("401", "帐号不能为空");
            DialogMaker.dismissProgressDialog();
            return;
        }
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("phone").append("=").append(URLEncoder.encode(phone)).append("&");
        // busitype is turned into text and encoded; the captcha pair is appended only when
        // non-empty, with the separator placed before it.
        myBodyJson.append("busitype").append("=").append(URLEncoder.encode(String.valueOf(busitype)));
        if (!TextUtils.isEmpty(captcha))
            myBodyJson.append("&").append("captcha").append("=").append(URLEncoder.encode(captcha));
        Logger.debug("myJson:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_CAPTCH_VERIFY + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    // Only code "0" counts as success here, not "200" as in isSuccessCode; a reply
                    // with code "200" is reported as a failure.
                    if (TextUtils.equals("0", retCode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    // Decryption or parse errors, including a null reply, become code "-1".
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消动态点赞
     *
     * @param context  上下文
     * @param post_id  动态ID
     * @param callback 回调
     */
    public static void cancelLikePost(Context context, int post_id, final ResultCallback<Void> callback) {
        // Removes the current user's like on a post. The stored account, token and id are
        // URL-encoded, so all three must be non-null, which in practice means a completed login.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        // post_id is an int and is appended directly; integers need no URL encoding.
        myBodyJson.append("post_id").append("=").append(post_id);
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_CANCEL_LIKE_POST + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // The dialog opened above is closed before parsing so it also closes when the
                // reply cannot be decoded.
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 更改用户头像
     *
     * @param path     头像文件路径
     * @param callback 回调
     */
    public static void updateAvatar(String path, final ResultCallback<Void> callback) {
        Logger.debug("更改用户头像");
        File file;
        try {
            file = new File(path);
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        if (file == null) {
            DialogMaker.dismissProgressDialog();
        }
    }

    /**
     * 获取话题详情
     *
     * @param context  上下文
     * @param topic_id 话题ID
     * @param callback 回调
     */
    public static void getTopicDetail(Context context, int topic_id, final ResultCallback<TopicDetailBean> callback) {
        // Loads a topic's detail. The dialog is closed inside the try, as the first step of the
        // handler, so a decoding failure still closes it.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        myBodyJson.append("topic_id").append("=").append(topic_id);
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_TOPIC_DETAIL + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    DialogMaker.dismissProgressDialog();
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        Gson gson = new Gson();
                        // The entire decoded reply, not only its resultData, is mapped into
                        // TopicDetailBean and passed on.
                        TopicDetailBean topicDetailBean = gson.fromJson(jsonObject.toString(), TopicDetailBean.class);
                        callback.onSuccess(topicDetailBean);
                    } else {
                        // Server failures are reported with code "-1" and the server's message;
                        // the server's own code is not passed on.
                        callback.onFailed("-1", msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 删除动态
     *
     * @param context  上下文
     * @param post_id  动态ID
     * @param callback 回调
     */
    public static void deletePost(Context context, int post_id, final ResultCallback<Void> callback) {
        // Deletes a post of the signed-in user; no dialog is opened or closed here, so callers
        // manage their own loading state.
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        myBodyJson.append("post_id").append("=").append(post_id);
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_DELETE_POST + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 根据accid和密码，获取token和accid
     *
     * @param context  上下文
     * @param account  账号
     * @param pwd      密码
     * @param callback 回调
     */
    public static void loginWithAccidToken(Context context, final String account, final String pwd, final ResultCallback<Void> callback) {
        // Logs in with an account name and password and hands the reply to handleLoginResponse,
        // which also closes any dialog the caller opened.
        Logger.debug("获取accid及token");
        // An empty identifier is sent as an empty deviceToken because of the check at the end of
        // the body.
        String imei = getDeviceId(context);
        StringBuilder myBodyJson = new StringBuilder();
        // account must be non-null for URLEncoder.encode; the password is sent only as its MD5
        // text.
        myBodyJson.append("login_account").append("=").append(URLEncoder.encode(account)).append("&");
        myBodyJson.append("pwd").append("=").append(URLEncoder.encode(Md5Util.md5String(pwd))).append("&");
        // This path always marks the request as a first login and, unlike loginWithPassword, sends
        // no version.
        myBodyJson.append("firstLogin").append("=").append(URLEncoder.encode("1")).append("&");
        myBodyJson.append("device_name").append("=").append(TextUtils.isEmpty(AppInfo.getInstance().getDeviceName()) ? "" : URLEncoder.encode(AppInfo.getInstance().getDeviceName())).append("&");
        myBodyJson.append("deviceToken").append("=").append(TextUtils.isEmpty(imei) ? "" : URLEncoder.encode(imei));
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_LOGIN + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // pwd reaches handleLoginResponse unhashed and is stored locally on success
                // through AppPreferences.setPwd.
                handleLoginResponse(context, response, account, pwd, callback);
            }
        });
    }

    /**
     * Returns the identifier stored under the preference key when it is non-empty, otherwise asks
     * DeviceUtils for one each time. The fallback value is not written back, so every call without
     * a stored value repeats the lookup. The lint suppression covers the permission check that
     * DeviceUtils may need.
     */
    @SuppressLint("MissingPermission")
    private static String getDeviceId(Context context) {
        String deviceId = "";
        if (TextUtils.isEmpty(PreferenceUtils.getString(context, "android_imei_oaid"))) {
            deviceId = DeviceUtils.getDeviceId(context);
        } else {
            deviceId = PreferenceUtils.getString(context, "android_imei_oaid");
        }
        return deviceId;
    }

    /**
     * 评论点赞
     *
     * @param context    上下文
     * @param comment_id 评论ID
     * @param callback   回调，返回点赞ID
     */
    public static void likeComment(Context context, int comment_id, final ResultCallback<Integer> callback) {
        // Likes a comment and returns the new like id, which callers need later to undo the like.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        // comment_id is an int, appended without encoding, and is the last pair in the body.
        myBodyJson.append("comment_id").append("=").append(comment_id);
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_LIKE_COMMENT + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        Gson gson = new Gson();
                        // The like id is read from resultData; a success reply without resultData
                        // throws in the getter chain and is reported as "-1".
                        CommentLikeBean commentLikeBean = gson.fromJson(jsonObject.toString(), CommentLikeBean.class);
                        callback.onSuccess(commentLikeBean.getResultData().getLike_id());
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 密码登录
     */
    public static void loginWithPassword(Context context, final String account, final String pwd, final ResultCallback<Void> callback) {
        // Empty account or password fails fast with "401" and closes any dialog the caller opened,
        // without sending a request.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            callback.onFailed("401", "帐号或密码不能为空");
            DialogMaker.dismissProgressDialog();
            return;
        }

        String curVersionName = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // The MD5 text is computed once and reused below; an empty digest or an empty app version
        // is rejected with "400" before any request is built.
        String encodePwd = Md5Util.md5String(pwd);
        // Read after the empty checks above but before the second validation; an empty result
        // becomes an empty deviceToken.
        String imei = getDeviceId(context);

        if (TextUtils.isEmpty(encodePwd) || TextUtils.isEmpty(curVersionName)) {
            callback.onFailed("400", "参数错误");
            DialogMaker.dismissProgressDialog();
            return;
        }

        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("login_account").append("=").append(URLEncoder.encode(account)).append("&");
        myBodyJson.append("current_version").append("=").append(URLEncoder.encode(curVersionName)).append("&");
        myBodyJson.append("pwd").append("=").append(URLEncoder.encode(encodePwd)).append("&");
        myBodyJson.append("device_name").append("=").append(TextUtils.isEmpty(AppInfo.getInstance().getDeviceName()) ? "" : URLEncoder.encode(AppInfo.getInstance().getDeviceName())).append("&");
        // deviceToken is the last pair and has no trailing separator.
        myBodyJson.append("deviceToken").append("=").append(TextUtils.isEmpty(imei) ? "" : URLEncoder.encode(imei));

        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_LOGIN_PWD + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // The unhashed pwd is passed on, so handleLoginResponse stores it and can hand it
                // to VerifyPhoneActivity for code 10316.
                handleLoginResponse(context, response, account, pwd, callback);
            }
        });
    }


    //登录
    public static void loginWithMsgId(Context context, String phone, String msgId, final ResultCallback<Void> callback) {
        // Logs in with a phone and a message id obtained from an earlier SMS step. An empty phone
        // fails with "401".
        if (TextUtils.isEmpty(phone)) {
            callback.onFailed("401", "帐号不能为空");
            DialogMaker.dismissProgressDialog();
            return;
        }
        String imei = getDeviceId(context);
        // The device name falls back to an empty string, but imei is encoded without that check,
        // so getDeviceId must not return null here.
        String device_name = TextUtils.isEmpty(AppInfo.getInstance().getDeviceName()) ? "" : AppInfo.getInstance().getDeviceName();
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("phone").append("=").append(URLEncoder.encode(phone)).append("&");
        myBodyJson.append("deviceToken").append("=").append(URLEncoder.encode(imei)).append("&");
        myBodyJson.append("device_name").append("=").append(URLEncoder.encode(device_name)).append("&");
        // msgId must be non-null; it closes the body with no trailing separator.
        myBodyJson.append("msgid").append("=").append(URLEncoder.encode(msgId));
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_LOGIN_AFTER_REGISTED + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // The password argument is read from AppPreferences when the reply arrives, so it
                // is whatever an earlier login or reset stored, possibly nothing.
                handleLoginResponse(context, response, phone, AppPreferences.getPwd(), callback);
            }
        });
    }

    /**
     * 校验账号
     *
     * @param phone    手机号
     * @param callback 回调
     */
    public static void checkAccount(String phone, final ResultCallback<Void> callback) {
        // Asks the server whether an account exists. An empty phone fails with "401" and closes
        // any dialog.
        if (TextUtils.isEmpty(phone)) {
            callback.onFailed("401", "帐号不能为空");
            DialogMaker.dismissProgressDialog();
            return;
        }
        StringBuilder myBodyJson = new StringBuilder();
        // The body holds a single pair, the URL-encoded login account.
        myBodyJson.append("login_account").append("=").append(URLEncoder.encode(phone));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_VERIFY_ACCOUNT + "?" + myBodyJson.toString();
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    // The reply is parsed directly, without decodeResponse, so this endpoint's
                    // answer must already be plain JSON; an enveloped reply would have no code and
                    // count as a failure.
                    JSONObject jsonObject = JSON.parseObject(response);
                    String myCode = jsonObject.getString("code");
                    String myMsg = jsonObject.getString("msg");
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(myCode)) {
                        //成功
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(myCode, myMsg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取广场用户信息
     *
     * @param context  上下文
     * @param callback 回调
     */
    public static void getSquareUserInfo(Context context, final ResultCallback<SquareUserInfo.ResultDataBean.UserBean> callback) {
        // Fetches the signed-in user's square profile; the dialog opened here is closed at the top
        // of the handler.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId()));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_SQUARE_USER_INFO + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        Gson gson = new Gson();
                        // Only the nested user object is returned; a success reply missing
                        // resultData throws and is reported as "-1".
                        SquareUserInfo squareUserInfo = gson.fromJson(jsonObject.toString(), SquareUserInfo.class);
                        callback.onSuccess(squareUserInfo.getResultData().getUser());
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 清空登录信息
     **/
    public static void logout() {
        // Ends the local session. Preferences are cleared first so that any code triggered by the
        // following steps already sees a signed-out state.
        AppPreferences.clearMainAndExPrefs();
        // Clears the NIM UI kit's cached data and the in-memory UserCache, then tears down the
        // DropManager singleton.
        NimUIKit.clearCache();
        UserCache.clear();
        DropManager.getInstance().destroy();
        // The login screen is opened from whichever activity AppManager reports as current; when
        // there is none, the data is still cleared but no screen change happens.
        Activity ac = AppManager.getInstance().currentActivity();
        if (ac != null) LoginRouter.getInstance().startLogin(ac, 0);
        //清除h5登录的cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        // The friend-circle singleton is cleared last.
        FriendCircleApi.INSTANCE.clear();
    }

    //注册/登录 时，输入手机号，判断账号是否已经注册
    public static void checkPhoneRegistered(String phone, final ResultCallback<String> callback) {
        // Checks whether a phone number is already registered. An empty phone fails with "401" and
        // closes any dialog.
        if (TextUtils.isEmpty(phone)) {
            callback.onFailed("401", "帐号不能为空");
            DialogMaker.dismissProgressDialog();
            return;
        }
        //phone	要注册的手机
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("phone").append("=").append(URLEncoder.encode(phone));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_ACCOUNT_EXIST + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    Logger.debug("myJson:" + jsonObject.toString());
                    String retCode = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // Two codes count as success here, "9081" and "0", and the code itself is
                    // passed to onSuccess so the caller can tell the two outcomes apart; "200" is
                    // not accepted.
                    if (TextUtils.equals("9081", retCode) || TextUtils.equals("0", retCode)) {
                        callback.onSuccess(retCode);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断是否关注了某个话题
     */
    public static void isFollowingTopic(String topic_id, final ResultCallback<Boolean> callback) {
        // Reports whether the signed-in user follows a topic. All three session values and the
        // topic id are checked first, so a missing login fails with "-1" instead of throwing in
        // URLEncoder.encode.
        String cx_userid = AppPreferences.getId();
        String cx_username = AppPreferences.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        if (TextUtils.isEmpty(cx_userid) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken) || TextUtils.isEmpty(topic_id)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "参数错误");
            return;
        }
        StringBuilder myBodyJson = new StringBuilder();
        // Here the user id goes under "id" and the topic id under "tid", unlike the cxuserid key
        // used by most square calls.
        myBodyJson.append("id").append("=").append(URLEncoder.encode(cx_userid)).append("&");
        myBodyJson.append("tid").append("=").append(URLEncoder.encode(topic_id)).append("&");
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        Logger.debug("body:" + myBodyJson.toString());

        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_IS_FOLLOW_TOPIC + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String myCode = jsonObject.getString("code");
                    String myMsg = jsonObject.getString("msg");
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(myCode)) {
                        //成功
                        boolean isFollow = jsonObject != null && TextUtils.equals(jsonObject.getString("resultData"), "true");
                        callback.onSuccess(isFollow);
                    } else {
                        callback.onFailed(myCode, myMsg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 搜索用户
     */
    public static void searchUsers(String id, String accid, String ename, String cx_usertoken, final ResultCallback<SearchAppRes> callback) {
        // Searches users by name, always asking for the first page.
        String curVersionName = TalkApi.getAppVersion(BaseApplication.getAppContext());
        StringBuilder myBodyJson = new StringBuilder();
        // All of id, accid, ename and cx_usertoken must be non-null for URLEncoder.encode; accid
        // is sent both as accid and as cx_username.
        myBodyJson.append("id").append("=").append(URLEncoder.encode(id)).append("&");
        myBodyJson.append("accid").append("=").append(URLEncoder.encode(accid)).append("&");
        myBodyJson.append("name").append("=").append(URLEncoder.encode(ename)).append("&");
        myBodyJson.append("page").append("=").append(URLEncoder.encode("1")).append("&");
        myBodyJson.append("current_version").append("=").append(URLEncoder.encode(curVersionName)).append("&");
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(accid)).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_SEARCH_USER + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // Closes a dialog the caller opened; the full SearchAppRes bean goes back on
                // success.
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String responseCode = jsonObject.getString(AccountApi.CODE);
                    String responseMsg = jsonObject.getString(AccountApi.MSG);
                    if (isSuccessCode(responseCode)) {
                        Gson gson = new Gson();
                        SearchAppRes res = gson.fromJson(jsonObject.toString(), SearchAppRes.class);
                        callback.onSuccess(res);
                    } else {
                        callback.onFailed(responseCode, responseMsg);
                    }
                } catch (Exception e) {
                    // Errors are reported with empty code and message.
                    callback.onFailed("", "");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 人机验证后，校验是否正确
     */
    public static void verifyCaptcha(String phone, final int busitype, String sessionId, String sig, String token, String scene, final ResultCallback<Void> callback) {
        // Checks the result of a human-verification widget against the same endpoint as
        // verifyCaptchaCode, sending the widget's session values instead of a typed captcha.
        if (TextUtils.isEmpty(phone)) {
            callback.onFailed("401", "帐号不能为空");
            DialogMaker.dismissProgressDialog();
            return;
        }
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("phone").append("=").append(URLEncoder.encode(phone)).append("&");
        myBodyJson.append("busitype").append("=").append(URLEncoder.encode(String.valueOf(busitype)));
        // Each widget value is optional and is appended, with its leading separator, only when
        // non-empty; for example with only sig and token set the body ends
        // busitype=5&sig=…&token=….
        if (!TextUtils.isEmpty(sessionId))
            myBodyJson.append("&").append("sessionId").append("=").append(URLEncoder.encode(sessionId));
        if (!TextUtils.isEmpty(sig))
            myBodyJson.append("&").append("sig").append("=").append(URLEncoder.encode(sig));
        if (!TextUtils.isEmpty(token))
            myBodyJson.append("&").append("token").append("=").append(URLEncoder.encode(token));
        if (!TextUtils.isEmpty(scene))
            myBodyJson.append("&").append("scene").append("=").append(URLEncoder.encode(scene));
        Logger.debug("myJson:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_CAPTCH_VERIFY + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    // Codes "0" and "200" succeed; code "307" also succeeds, but only when
                    // AppApplication.isServerDebug() returns true, so the same reply fails against
                    // a non-debug server.
                    if (isSuccessCode(retCode) || (AppApplication.isServerDebug() && TextUtils.equals("307", retCode))) {
                        //成功
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * Post请求
     */
    public static void submitFeedback(boolean from_friend_circle, String type, String content, String targetAccid, List<String> imgUrls, final ResultCallback<Void> callback) {
        // Sends a feedback form with optional images as a multipart upload. The account id,
        // account name, phone and target id must all be non-empty, else "-1" is reported without a
        // request.
        String id = AppPreferences.getId();
        String cx_username = AppPreferences.getAccount();
        String phone = AppPreferences.getPhone();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(targetAccid)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "参数错误");
            return;
        }
        // MultipartFromRequestBody carries the image files under the form key "img" with a JPEG
        // content type, and the text fields in a map; nothing here passes through
        // RequestEncryptor.
        MultipartFromRequestBody body = new MultipartFromRequestBody();
        body.setmFilesKeyName("img");
        body.setmFilesType("image/jpeg");
        body.setmFileUrls(imgUrls);
        Map<String, String> params = new HashMap<>();
        params.put("cxuserid", id);
        params.put("type", type);
        params.put("content", content);
        // The flag picks both key names and endpoint: true sends my_accid and user_accid to
        // CX_FEEDBACK_MONENT, false sends accid and tid to CX_FEEDBACK_TOPIC.
        params.put(from_friend_circle ? "my_accid" : "accid", cx_username);
        params.put("phone", phone);
        params.put(from_friend_circle ? "user_accid" : "tid", targetAccid);
        params.put("packagename", AppInfo.getInstance().getPackageName());
        // The sign covers only cxuserid, type and content, joined in that fixed order with a key
        // suffix, MD5-hashed and upper-cased; changing any of those three values or their order
        // changes the signature the server checks.
        params.put("sign", Md5Util.md5String("cxuserid=" + id + "&type=" + type + "&content=" + content + "&key=YOUR_SIGN_KEY").toUpperCase());
        body.setmBodyMaps(params);
        NimHttpClient.getInstance().uploadFiles(from_friend_circle ? ApiConstants.CX_FEEDBACK_MONENT : ApiConstants.CX_FEEDBACK_TOPIC, body, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    // Upload replies are parsed directly, without decodeResponse.
                    JSONObject jsonObject = JSON.parseObject(response);
                    String myCode = jsonObject.getString("code");
                    String myMsg = jsonObject.getString("msg");
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(myCode)) {
                        //成功
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(myCode, myMsg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 获取热门话题
     */
    public static void getHotTopics(Context context, final ResultCallback<HotTopicData> callback) {
        // Loads the hot-topic list for the signed-in user; the dialog is closed at the top of the
        // handler.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId()));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_HOT_TOPIC_MORE + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        Gson gson = new Gson();
                        // The whole decoded reply is mapped to HotTopicData, the same bean
                        // getTopicsByPage returns.
                        HotTopicData data = gson.fromJson(jsonObject.toString(), HotTopicData.class);
                        callback.onSuccess(data);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    //验证码登录
    public static void loginWithSms(String phone, int busitype, String message, final ResultCallback<String> callback) {
        // Checks a phone and SMS message for login and, on success, stores the session values that
        // later calls sign their requests with.
        if (TextUtils.isEmpty(phone)) {
            callback.onFailed("401", "帐号不能为空");
            DialogMaker.dismissProgressDialog();
            return;
        }
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("phone").append("=").append(URLEncoder.encode(phone)).append("&");
        myBodyJson.append("busitype").append("=").append(URLEncoder.encode(String.valueOf(busitype))).append("&");
        // message must be non-null; busitype is turned into text before encoding.
        myBodyJson.append("message").append("=").append(URLEncoder.encode(message));
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_CHECK_CODE_LOGIN + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    // Only code "0" counts as success here; "200" goes to the failure branch.
                    if (TextUtils.equals("0", retCode)) {
                        Gson gson = new Gson();
                        LoginRezultBeanNew loginRezultBeanNew = gson.fromJson(jsonObject.toString(), LoginRezultBeanNew.class);
                        // The accid goes to both UserCache and AppPreferences, and the token and
                        // msgid are persisted, before onSuccess runs; no NIM login happens here,
                        // unlike handleLoginResponse.
                        UserCache.setAccount(loginRezultBeanNew.getResultData().getAccid());
                        AppPreferences.setToken(loginRezultBeanNew.getResultData().getToken());
                        AppPreferences.setAccount(loginRezultBeanNew.getResultData().getAccid());
                        AppPreferences.setMsgId(loginRezultBeanNew.getResultData().getMsgid());
                        // The msgid returned to the caller is the same one just stored, turned
                        // into text with String.valueOf.
                        callback.onSuccess(String.valueOf(loginRezultBeanNew.getResultData().getMsgid()));
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 根据名称搜索话题
     */
    public static void searchTopics(Context context, String topic, final ResultCallback<SearchTopicData> callback) {
        // An empty search term shows a toast and returns without opening a dialog or calling the
        // callback.
        if (TextUtils.isEmpty(topic)) {
            ToastUtils.show("搜索话题内容不能为空");
            return;
        }
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        // The search term is URL-encoded under "name" and closes the body.
        myBodyJson.append("name").append("=").append(URLEncoder.encode(topic));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_SEARCH_TOPIC + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        Gson gson = new Gson();
                        SearchTopicData data = gson.fromJson(jsonObject.toString(), SearchTopicData.class);
                        // The full SearchTopicData bean goes back on success.
                        callback.onSuccess(data);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    //注册后使用msgid登录
    public static void loginWithMsgIdFirst(Context context, String phone, String msgId, int first, String wx_openid, final ResultCallback<Void> callback) {
        // Same flow as loginWithMsgId with an extra firstLogin flag; an empty phone fails with
        // "401".
        if (TextUtils.isEmpty(phone)) {
            callback.onFailed("401", "帐号不能为空");
            DialogMaker.dismissProgressDialog();
            return;
        }
        String imei = getDeviceId(context);
        // Device name falls back to an empty string, but imei is encoded as returned, so it must
        // be non-null.
        String device_name = TextUtils.isEmpty(AppInfo.getInstance().getDeviceName()) ? "" : AppInfo.getInstance().getDeviceName();
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("phone").append("=").append(URLEncoder.encode(phone)).append("&");
        myBodyJson.append("deviceToken").append("=").append(URLEncoder.encode(imei)).append("&");
        myBodyJson.append("device_name").append("=").append(URLEncoder.encode(device_name)).append("&");
        myBodyJson.append("msgid").append("=").append(URLEncoder.encode(msgId)).append("&");
        // first is an int turned into text; it closes the body with no trailing separator.
        myBodyJson.append("firstLogin").append("=").append(URLEncoder.encode(String.valueOf(first)));
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_LOGIN_AFTER_REGISTED + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // The stored password is read at reply time and handed to handleLoginResponse,
                // which stores it again on success.
                handleLoginResponse(context, response, phone, AppPreferences.getPwd(), callback);
            }
        });
    }

    //获取游戏信息
    public static void getGameInfo(String page, final ResultCallback<GameBean> callback) {
        // Loads one page of game information. The version and the three session values are checked
        // along with page, so a missing login fails with "-1" instead of throwing.
        String curVersionName = TalkApi.getAppVersion(BaseApplication.getAppContext());
        String cx_userid = AppPreferences.getId();
        String cx_username = AppPreferences.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        if (TextUtils.isEmpty(curVersionName) || TextUtils.isEmpty(cx_userid) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken) || TextUtils.isEmpty(page)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "参数错误！");
            return;
        }

        StringBuilder myBodyJson = new StringBuilder();
        // accid is filled from the stored account name, the same value sent again as cx_username.
        myBodyJson.append("id").append("=").append(URLEncoder.encode(cx_userid)).append("&");
        myBodyJson.append("accid").append("=").append(URLEncoder.encode(cx_username)).append("&");
        myBodyJson.append("page").append("=").append(URLEncoder.encode(page)).append("&");
        myBodyJson.append("current_version").append("=").append(URLEncoder.encode(curVersionName)).append("&");
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_GET_PLAY_INFO + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // No dialog is opened or closed on the reply path; only the validation failure
                // above closes one.
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        Gson gson = new Gson();
                        GameBean gameBean = gson.fromJson(jsonObject.toString(), GameBean.class);
                        callback.onSuccess(gameBean);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取动态详情
     */
    public static void getDynamicDetail(Context context, int post_id, final ResultCallback<DynamicDetailBean> callback) {
        // Loads a post's detail. The handler closes the dialog before decoding, so decode failures
        // also close it.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        myBodyJson.append("post_id").append("=").append(post_id);
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_DETAIL_DETAIL + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        Gson gson = new Gson();
                        // The whole decoded reply is mapped to DynamicDetailBean.
                        DynamicDetailBean dynamicDetailBean = gson.fromJson(jsonObject.toString(), DynamicDetailBean.class);
                        callback.onSuccess(dynamicDetailBean);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * Thin delegate to ChannelManager, kept here so callers of this class can read the channel
     * list without importing ChannelManager.
     */
    public static List<String> getChannelList() {
        return ChannelManager.getChannelList();
    }

    /**
     * 获取广场首页
     */
    public static void getSquareHome(Context context, final ResultCallback<SquareHomeData> callback) {
        // Loads the square home data; the dialog is closed at the top of the handler.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId()));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_SQUARE_HOME + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        Gson gson = new Gson();
                        // The whole decoded reply is mapped to SquareHomeData; any exception,
                        // including a decode failure, becomes "-1" without a stack trace being
                        // printed.
                        SquareHomeData squareHomeData = gson.fromJson(jsonObject.toString(), SquareHomeData.class);
                        callback.onSuccess(squareHomeData);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 忘记密码，修改密码
     *
     * @param phone        手机号
     * @param msgid        msgid
     * @param newpasswords 新密码
     * @param cx_username  cx_username
     * @param cx_usertoken cx_usertoken
     */
    public static void changePassword(String phone, String msgid, String newpasswords, String cx_username, String cx_usertoken, final ResultCallback<Void> callback) {
        // Sets a new password after a forgotten-password check. An empty phone fails with "401"
        // and closes any dialog.
        if (TextUtils.isEmpty(phone)) {
            callback.onFailed("401", "帐号不能为空");
            DialogMaker.dismissProgressDialog();
            return;
        }
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("phone").append("=").append(URLEncoder.encode(phone)).append("&");
        myBodyJson.append("msgid").append("=").append(URLEncoder.encode(msgid)).append("&");
        // newpasswords is sent exactly as passed; unlike resetPassword no MD5 is applied here, so
        // the caller decides its form. msgid, cx_username and cx_usertoken must be non-null.
        myBodyJson.append("pwd").append("=").append(URLEncoder.encode(newpasswords)).append("&");
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_CHANGE_PASSWORD + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    // The reply is parsed directly without decodeResponse, and only code "0"
                    // counts as success.
                    JSONObject jsonObject = JSON.parseObject(response);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (TextUtils.equals("0", retCode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取阿里云oss上传key/secret/token
     */
    public static void getOssToken(final ResultCallback<SquareOssTokenEntity> callback) {
        // Requests upload credentials for object storage. The body starts with the user id rather
        // than the account name, but holds the same three session values as the other square
        // calls.
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken()));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_SQUARE_OSS_TOKEN + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // Closes a dialog the caller opened; none is opened here.
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        Gson gson = new Gson();
                        // Serialized with toJSONString before the Gson mapping; for a fastjson
                        // JSONObject this gives the same text as toString.
                        SquareOssTokenEntity squareOssTokenEntity = gson.fromJson(jsonObject.toJSONString(), SquareOssTokenEntity.class);
                        callback.onSuccess(squareOssTokenEntity);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    // Failures are reported as "-1" without printing the exception.
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 动态分享成功后上报
     *
     * @param context  上下文
     * @param post_id  动态ID
     * @param callback 回调
     */
    public static void shareDynamic(Context context, int post_id, final ResultCallback<Void> callback) {
        // Reports a successful share of a post. No dialog is shown, and failures surface only
        // through the callback.
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        myBodyJson.append("post_id").append("=").append(post_id);
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_SHARE_DYNAMIC + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    // Decoding and parsing are chained in one expression; a null reply still ends
                    // in the catch and becomes "-1".
                    JSONObject jsonObject = JSON.parseObject(decodeResponse(response));
                    String retCode = jsonObject.getString(CODE);
                    if (isSuccessCode(retCode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(retCode, jsonObject.getString(MSG));
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 点赞
     *
     * @param context  上下文
     * @param post_id  动态ID
     * @param callback 回调
     */
    public static void likePost(Context context, int post_id, final ResultCallback<Void> callback) {
        // Likes a post. The dialog opened here is closed before parsing the reply.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        // post_id is appended as a plain integer and closes the body.
        myBodyJson.append("post_id").append("=").append(post_id);
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_LIKE_POST + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 修改昵称
     *
     * @param context     上下文
     * @param user_name   昵称
     * @param callback    回调
     */
    public static void updateNickname(Context context, String user_name, final ResultCallback<Void> callback) {
        // Changes the signed-in user's nickname; the dialog is closed before parsing the reply.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(URLEncoder.encode(AppPreferences.getAccount()))).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        // The nickname is URL-encoded once and closes the body; a null nickname throws before the
        // request.
        myBodyJson.append("nickname").append("=").append(URLEncoder.encode(user_name));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_UPDATE_NICKNAME + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 验证验证码
     *
     * @param phone    要注册的手机号
     * @param code     短信验证码
     * @param busitype 业务类型
     */
    public static void verifySmsCode(Context context, String phone, String code, int busitype, final ResultCallback<String> callback) {
        // Checks a phone and SMS code for a business type and, on success, stores the returned
        // account and token before handing back the msgid.
        Logger.debug("校验手机号和短信验证码是否准确");
        DialogMaker.showProgressDialog(context, "", true);
        // The version is encoded below without an empty check, so a null version throws to the
        // caller.
        String curVersionName = TalkApi.getAppVersion(BaseApplication.getAppContext());

        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("phone").append("=").append(URLEncoder.encode(phone)).append("&");
        myBodyJson.append("current_version").append("=").append(URLEncoder.encode(curVersionName)).append("&");
        myBodyJson.append("message").append("=").append(URLEncoder.encode(code)).append("&");
        myBodyJson.append("busitype").append("=").append(URLEncoder.encode(busitype + ""));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_VERIFY_SMS_CODE + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String responseCode = jsonObject.getString(AccountApi.CODE);
                    String responseMsg = jsonObject.getString(AccountApi.MSG);
                    if (isSuccessCode(responseCode)) {
                        Gson gson = new Gson();
                        CommonRezultBean commonRezultBean = gson.fromJson(jsonObject.toString(), CommonRezultBean.class);
                        // Both the mapped bean and its resultData are checked, so a success reply
                        // without data is reported as "-1" instead of throwing.
                        if (commonRezultBean == null) {
                            callback.onFailed("-1", "数据异常");
                            return;
                        }
                        if (commonRezultBean.getResultData() == null) {
                            callback.onFailed("-1", "数据异常");
                            return;
                        }
                        // Account and token are persisted before onSuccess so that the caller's
                        // next step, such as loginWithMsgId, finds them in AppPreferences.
                        AppPreferences.setAccount(commonRezultBean.getResultData().getAccid());
                        AppPreferences.setToken(commonRezultBean.getResultData().getToken());
                        callback.onSuccess(commonRezultBean.getResultData().getMsgid());
                        Logger.debug("验证码校验成功");
                    } else {
                        callback.onFailed(responseCode, responseMsg);
                        Logger.debug("验证码校验失败：" + responseCode + "," + responseMsg);
                        // On failure the server message is toasted as well as passed to the
                        // callback.
                        ToastUtils.show(responseMsg);
                    }
                } catch (Exception e) {
                    callback.onFailed("", "");
                    e.printStackTrace();
                }
            }
        });
    }

    public static void downloadFile(Context context, String url, String path, String name, final ResultCallback<File> callback) {
        // A new OkHttpClient with 10-second connect, read and write timeouts is built for each
        // call, with a logging interceptor at BODY level that logs whole request and response
        // bodies.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                .build();
        Request request = new Request.Builder().url(url).build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request on OkHttp's background threads, so both callback methods below
        // also run there; callers that touch views must switch to the main thread themselves.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Timeouts get their own messages: SocketTimeoutException maps to the
                // response-timeout text and the Apache ConnectTimeoutException to the
                // request-timeout text; any other IOException passes its own message, which may be
                // null.
                if (e instanceof SocketTimeoutException) {
                    // 判断超时异常
                    callback.onFailed("-1", "服务器响应超时");
                } else if (e instanceof ConnectTimeoutException) {
                    callback.onFailed("-1", "服务器请求超时");
                } else {
                    callback.onFailed("-1", e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = null;
                try {
                    // The file is created as name inside path; Okio.sink throws if the directory
                    // does not exist, and that lands in the catch as "下载异常".
                    File file = new File(path, name);
                    sink = Okio.buffer(Okio.sink(file));
                    // writeAll streams the body to disk through the buffered sink; the HTTP status
                    // is not checked, so whatever body arrived is written.
                    sink.writeAll(response.body().source());
                    sink.close();
                    // onSuccess receives the File only after the sink has been closed, so the file
                    // is complete when the caller reads it.
                    callback.onSuccess(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "下载异常");
                } finally {
                    if (sink != null) {
                        sink.close();
                    }
                }
            }
        });
    }

    /***
     * 分页查询话题
     */
    public static void getTopicsByPage(Context context, int page, final ResultCallback<HotTopicData> callback) {
        // Loads one page of topics; the dialog is closed at the top of the handler.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        // page is appended as a plain integer and closes the body.
        myBodyJson.append("page").append("=").append(page);
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_TOPIC_PAGING + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        Gson gson = new Gson();
                        // Returns the same HotTopicData bean as getHotTopics.
                        HotTopicData data = gson.fromJson(jsonObject.toString(), HotTopicData.class);
                        callback.onSuccess(data);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }


    //发送消息
    public static void sendChatMessageV1(int ope, String to, String msg, String option, String forcepushlist, String forcepushcontent, String localMsgId, boolean forcepushall, final ResultCallback<String> callback) {
        // Sends a chat message through the server rather than the IM SDK. to, localMsgId and msg
        // must be non-null for URLEncoder.encode.
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        // ope is an int appended as-is; every later pair carries its separator in front, so
        // optional pairs can be skipped without leaving a stray "&".
        myBodyJson.append("ope").append("=").append(ope);
        myBodyJson.append("&").append("to").append("=").append(URLEncoder.encode(to));//接收方账号
        myBodyJson.append("&").append("localMsgId").append("=").append(URLEncoder.encode(localMsgId));//本地消息ID
        myBodyJson.append("&").append("msg").append("=").append(URLEncoder.encode(msg));//消息内容
        // Each optional field is added only when non-empty; forcepushall is always sent and prints
        // as "true" or "false".
        if (!TextUtils.isEmpty(option))
            myBodyJson.append("&").append("option").append("=").append(URLEncoder.encode(option));
        if (!TextUtils.isEmpty(forcepushlist))
            myBodyJson.append("&").append("forcepushlist").append("=").append(URLEncoder.encode(forcepushlist)); //强制离线push通知账号
        if (!TextUtils.isEmpty(forcepushcontent))
            myBodyJson.append("&").append("forcepushcontent").append("=").append(URLEncoder.encode(forcepushcontent)); //强制离线push通知内容
        myBodyJson.append("&").append("forcepushall").append("=").append(forcepushall);//是否强制离线push通知
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This endpoint takes no query string; the three-argument execute hands the encrypted text
        // to the HTTP client separately from the URL.
        String url = ApiConstants.CX_SEND_CHAT_MSG;
        NimHttpClient.getInstance().execute(url, json, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                //发送结果
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        // onSuccess receives null even though the callback type is String; the
                        // message id known to the caller is localMsgId.
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }


    /**
     * Looks up a user by accid and phone and opens their profile, driving UI directly instead of
     * using a callback. When offline it toasts and returns.
     */
    public static void verifyIdentity(Context context, String toAccid, String toPhone, String cx_username, View loadingLL) {
        if (!NetworkUtil.isNetAvailable(context)) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
            DialogMaker.dismissProgressDialog();
            return;
        }
        String curVersionName = TalkApi.getAppVersion(BaseApplication.getAppContext());
        // Missing context, target values, account or version close any dialog and return silently,
        // with no toast and no change to loadingLL.
        if (context == null || TextUtils.isEmpty(toAccid) || TextUtils.isEmpty(toPhone) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(curVersionName)) {
            DialogMaker.dismissProgressDialog();
            return;
        }
        // The dialog opened here is closed at the top of the reply handler.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("accid").append("=").append(URLEncoder.encode(toAccid)).append("&");
        myBodyJson.append("phone").append("=").append(URLEncoder.encode(toPhone)).append("&");
        myBodyJson.append("current_version").append("=").append(URLEncoder.encode(curVersionName)).append("&");
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(toAccid)).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_username));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_CHECK_ACCOUNT + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String responseCode = jsonObject.getString(AccountApi.CODE);
                    String responseMsg = jsonObject.getString(AccountApi.MSG);
                    if (isSuccessCode(responseCode)) {
                        Gson gson = new Gson();
                        CommonRezultBean commonRezultBean = gson.fromJson(jsonObject.toString(), CommonRezultBean.class);
                        // A success reply with a non-empty accid opens UserDataActivity with the
                        // source label "搜索" and hides loadingLL; an empty accid, a server failure
                        // or an exception shows loadingLL instead.
                        String user_accid = commonRezultBean.getResultData().getAccid();
                        if (!TextUtils.isEmpty(user_accid)) {
                            UserDataActivity.startAction(context, user_accid, "搜索");
                            if (loadingLL != null) loadingLL.setVisibility(View.GONE);
                        } else {
                            if (loadingLL != null) loadingLL.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Server failures are toasted and logged; there is no callback to notify.
                        ToastUtils.show(responseMsg);
                        Logger.debug("搜索好友失败：" + responseCode + "," + responseMsg);
                        if (loadingLL != null) loadingLL.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (loadingLL != null) loadingLL.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 获取用户信息json格式字符串
     *
     * @param context
     * @param callback
     */
    public static void fetchUserProfileJson(Context context, final ResultCallback<String> callback) {
        // Loads the signed-in user's profile and returns it as raw JSON text, leaving parsing to
        // the caller.
        DialogMaker.showProgressDialog(context, "加载中", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId()));
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The three-argument execute is used here, so the encrypted text travels apart from the
        // URL.
        NimHttpClient.getInstance().execute(ApiConstants.CX_USER_INFO, json, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String responseCode = jsonObject.getString(CODE);
                    String responseMsg = jsonObject.getString(MSG);
                    if (isSuccessCode(responseCode)) {
                        // The decoded reply is re-serialized whole, code and msg included, rather
                        // than just resultData.
                        callback.onSuccess(jsonObject.toString());
                    } else {
                        callback.onFailed(responseCode, responseMsg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * Asks the server to sync the signed-in user's state; no dialog is involved and success
     * carries no data.
     */
    public static void syncUserState(final ResultCallback<Void> callback) {
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId()));
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NimHttpClient.getInstance().execute(ApiConstants.CX_SYNC_USER_STATE, json, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    String dencodeString = AccountApi.decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(dencodeString);
                    String logString = "onResponse: " + jsonObject.toString();
                    String responseCode = jsonObject.getString(AccountApi.CODE);
                    String responseMsg = jsonObject.getString(AccountApi.MSG);
                    // Standard success test on the decoded code; failures pass the server's code
                    // and message through.
                    if (isSuccessCode(responseCode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(responseCode, responseMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * Fetches the app configuration for the signed-in user and returns the whole decoded reply as
     * JSON text.
     */
    public static void fetchAppConfig(final ResultCallback<String> callback) {
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId()));
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NimHttpClient.getInstance().execute(ApiConstants.CX_APP_CONFIG, json, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    String dencodeString = AccountApi.decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(dencodeString);
                    String logString = "onResponse: " + jsonObject.toString();
                    String responseCode = jsonObject.getString(AccountApi.CODE);
                    String responseMsg = jsonObject.getString(AccountApi.MSG);
                    // Callers receive the full reply including code and msg, so they read the
                    // configuration from its resultData themselves.
                    if (isSuccessCode(responseCode)) {
                        callback.onSuccess(jsonObject.toString());
                    } else {
                        callback.onFailed(responseCode, responseMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 匹配通讯录中的手机号
     *
     * @param context  上下文
     * @param id       accid
     * @param accid    id
     * @param phones   手机号列表
     * @param token    token
     * @param callback 回调
     */
    public static void matchContactMobiles(Context context, String id, String accid, List<String> phones, String token, final ResultCallback<ContactMobileBean> callback) {
        // Matches phone numbers against registered users. When offline it toasts and returns
        // without calling the callback.
        if (!NetworkUtil.isNetAvailable(context)) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
            DialogMaker.dismissProgressDialog();
            return;
        }
        String curVersionName = TalkApi.getAppVersion(BaseApplication.getAppContext());
        StringBuilder myBodyJson = new StringBuilder();
        // Mapping of parameters to keys: the id parameter is sent as accid and as cx_username, and
        // the accid parameter as id; all must be non-null.
        myBodyJson.append("accid").append("=").append(URLEncoder.encode(id)).append("&");
        myBodyJson.append("id").append("=").append(URLEncoder.encode(accid)).append("&");
        // The list is sent in List.toString form, so ["138", "139"] becomes "[138, 139]" before
        // URL encoding; a null list throws before the request.
        myBodyJson.append("phones").append("=").append(URLEncoder.encode(phones.toString())).append("&");
        myBodyJson.append("current_version").append("=").append(URLEncoder.encode(curVersionName)).append("&");
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(id)).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(token));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_CONTACT_MOBILES + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String responseCode = jsonObject.getString(AccountApi.CODE);
                    String responseMsg = jsonObject.getString(AccountApi.MSG);
                    if (isSuccessCode(responseCode)) {
                        Gson gson = new Gson();
                        // The whole decoded reply is mapped into ContactMobileBean.
                        ContactMobileBean contactMobileBean = gson.fromJson(jsonObject.toString(), ContactMobileBean.class);
                        callback.onSuccess(contactMobileBean);
                    } else {
                        callback.onFailed(responseCode, responseMsg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets whether a group is open: the accid parameter is sent as gid and isOpen as prtopen, both
     * URL-encoded and required to be non-null.
     */
    public static void setGroupOpen(String accid, String isOpen, final ResultCallback<Void> callback) {
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        myBodyJson.append("gid").append("=").append(URLEncoder.encode(accid)).append("&");
        myBodyJson.append("prtopen").append("=").append(URLEncoder.encode(isOpen));
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent with the three-argument execute; no dialog is involved.
        NimHttpClient.getInstance().execute(ApiConstants.CX_SET_GROUP_OPEN, json, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    String dencodeString = AccountApi.decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(dencodeString);
                    String logString = "onResponse: " + jsonObject.toString();
                    String responseCode = jsonObject.getString(AccountApi.CODE);
                    String responseMsg = jsonObject.getString(AccountApi.MSG);
                    if (isSuccessCode(responseCode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(responseCode, responseMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /***
     * 设置用户号--POST
     * @param id 用户id
     * @param accid 用户accid
     * @param cx_no 用户号
     * @param cx_usertoken         cx_usertoken
     */
    public static void setCxNo(String id, String accid, String cx_no, String cx_usertoken, final ResultCallback<Void> callback) {
        // Sets the user-chosen account number for the given user; accid also serves as
        // cx_username.
        Logger.debug("设置用户号");
        String curVersionName = TalkApi.getAppVersion(BaseApplication.getAppContext());
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("id").append("=").append(URLEncoder.encode(id)).append("&");
        myBodyJson.append("accid").append("=").append(URLEncoder.encode(accid)).append("&");
        // id, accid, cx_no, cx_usertoken and the app version must all be non-null for
        // URLEncoder.encode.
        myBodyJson.append("cx_no").append("=").append(URLEncoder.encode(cx_no)).append("&");
        myBodyJson.append("current_version").append("=").append(URLEncoder.encode(curVersionName)).append("&");
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(accid)).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_SET_CX_NO + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String responseCode = jsonObject.getString(AccountApi.CODE);
                    String responseMsg = jsonObject.getString(AccountApi.MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(responseCode)) {
                        //成功
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(responseCode, responseMsg);
                    }
                } catch (Exception e) {
                    // Errors are reported with empty code and message.
                    callback.onFailed("", "");
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 更新用户设置
     * @param type 设置类型
     * @param variate 设置值
     */
    public static void updateSetting(String type, String variate, final ResultCallback<Void> callback) {
        // Updates one user setting given by type and value; session values are read from
        // AppPreferences without validation, so a signed-out state throws in URLEncoder.encode.
        String cx_userid = AppPreferences.getId();
        String cx_username = AppPreferences.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("id").append("=").append(URLEncoder.encode(cx_userid)).append("&");
        myBodyJson.append("type").append("=").append(URLEncoder.encode(type)).append("&");
        myBodyJson.append("variate").append("=").append(URLEncoder.encode(variate)).append("&");
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(cx_username)).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_UPDATE_SETTING + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // Closes a dialog the caller opened; none is opened here.
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String myCode = jsonObject.getString("code");
                    String myMsg = jsonObject.getString("msg");
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(myCode)) {
                        //成功
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(myCode, myMsg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }


    /***
     * Post请求
     */
    public static void submitReport(String tag, String content, List<String> fileUrlKeys, final ResultCallback<Void> callback) {
        // Sends a report with optional images as a multipart upload. Only the user id is checked;
        // a missing one yields "-1" without a request.
        String cxuserid = AppPreferences.getId();
        if (TextUtils.isEmpty(cxuserid)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "参数错误");
            return;
        }
        // Images go under the form key "img" with a JPEG content type; the report reasons are sent
        // under "reasons".
        MultipartFromRequestBody body = new MultipartFromRequestBody();
        body.setmFilesKeyName("img");
        body.setmFilesType("image/jpeg");
        body.setmFileUrls(fileUrlKeys);
        Map<String, String> params = new HashMap<>();
        params.put("cxuserid", cxuserid);
        params.put("reasons", tag);
        params.put("content", content);
        params.put("packagename", AppInfo.getInstance().getPackageName());
        // The sign covers cxuserid, reasons and content in that fixed order plus a key suffix,
        // MD5-hashed and upper-cased; the other form fields are not signed.
        params.put("sign", Md5Util.md5String("cxuserid=" + cxuserid + "&reasons=" + tag + "&content=" + content + "&key=YOUR_SIGN_KEY").toUpperCase());
        body.setmBodyMaps(params);
        NimHttpClient.getInstance().uploadFiles(ApiConstants.CX_REPORT, body, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    // Upload replies are parsed directly without decodeResponse.
                    JSONObject jsonObject = JSON.parseObject(response);
                    String myCode = jsonObject.getString("code");
                    String myMsg = jsonObject.getString("msg");
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(myCode)) {
                        //成功
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(myCode, myMsg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 提交反馈信息
     *
     * @param from_friend_circle
     * @param type               反馈类型
     * @param content            反馈内容
     * @param feedbackId         反馈的对象id
     * @param imgUrls            图片地址
     * @param callback           回调
     */
    public static void publishFeedback(boolean from_friend_circle, String type, String content, String feedbackId, List<String> imgUrls, final ResultCallback<Void> callback) {
        // Same form and signing as submitFeedback, sent to the newer endpoints; id, account, phone
        // and feedbackId must be non-empty.
        String id = AppPreferences.getId();
        String cx_username = AppPreferences.getAccount();
        String phone = AppPreferences.getPhone();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(feedbackId)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "参数错误");
            return;
        }
        MultipartFromRequestBody body = new MultipartFromRequestBody();
        body.setmFilesKeyName("img");
        body.setmFilesType("image/jpeg");
        body.setmFileUrls(imgUrls);
        Map<String, String> params = new HashMap<>();
        params.put("cxuserid", id);
        params.put("type", type);
        params.put("content", content);
        // As in submitFeedback the flag switches the key names: true gives my_accid and user_accid
        // and goes to CX_FEEDBACK_MONENT_LATEST, false gives accid and tid and goes to
        // CX_FEEDBACK_TOPIC_LATEST.
        params.put(from_friend_circle ? "my_accid" : "accid", cx_username);
        params.put("phone", phone);
        params.put(from_friend_circle ? "user_accid" : "tid", feedbackId);
        params.put("packagename", AppInfo.getInstance().getPackageName());
        // Only cxuserid, type and content are covered by the signature.
        params.put("sign", Md5Util.md5String("cxuserid=" + id + "&type=" + type + "&content=" + content + "&key=YOUR_SIGN_KEY").toUpperCase());
        body.setmBodyMaps(params);
        NimHttpClient.getInstance().uploadFiles(from_friend_circle ? ApiConstants.CX_FEEDBACK_MONENT_LATEST : ApiConstants.CX_FEEDBACK_TOPIC_LATEST, body, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    String myCode = jsonObject.getString("code");
                    String myMsg = jsonObject.getString("msg");
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(myCode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(myCode, myMsg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    public static void uploadVideo(String login_account, String friendNum, String text, List<String> fileUrlKeys, final ResultCallback<Void> callback) {
        // Uploads video files with form fields. Account, friendNum, text and a non-empty file list
        // are required; otherwise "-1" is reported without a request.
        if (TextUtils.isEmpty(login_account) || TextUtils.isEmpty(friendNum) || TextUtils.isEmpty(text) || fileUrlKeys == null || fileUrlKeys.isEmpty()) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "参数错误");
            return;
        }
        MultipartFromRequestBody body = new MultipartFromRequestBody();
        // Files go under the form key "file" with a video content type; the text argument is sent
        // under the key "money".
        body.setmFilesKeyName("file");
        body.setmFilesType("video/mpeg4");
        body.setmFileUrls(fileUrlKeys);
        Map<String, String> params = new HashMap<>();
        params.put("login_account", login_account);
        params.put("friendNum", friendNum);
        params.put("money", text);
        // The version here is read through the AppApplication instance rather than
        // BaseApplication's context.
        params.put("version", TalkApi.getAppVersion(AppApplication.getInstance()));
        body.setmBodyMaps(params);
        NimHttpClient.getInstance().uploadFiles(ApiConstants.CX_VIDEO_UPLOAD, body, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    // The reply is parsed as plain JSON without decodeResponse.
                    JSONObject jsonObject = JSON.parseObject(response);
                    String myCode = jsonObject.getString("code");
                    String myMsg = jsonObject.getString("msg");
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(myCode)) {
                        //成功
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(myCode, myMsg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常！");
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 判断是否登录
     */
    public static boolean isLoggedIn() {
        // Logged in means both a stored phone and a stored token are non-empty; an account name
        // alone is not enough. loginWithSms and verifySmsCode store a token but not a phone, so
        // after them alone this still returns false.
        if (!TextUtils.isEmpty(AppPreferences.getPhone()) && !TextUtils.isEmpty(AppPreferences.getToken())) {
            return true;
        } else {
            return false;
        }
    }

    /***
     * GET请求获取url的内容
     */
    public static String fetchUrlContent(String url) {
        // Blocks the calling thread on network I/O, so it must run off the Android main thread.
        // Returns the body text for HTTP 200 and null for any other status or I/O error.
        InputStream inStream;
        try {
            URL tempUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) tempUrl.openConnection();
            // Only the connect timeout is set; the read timeout stays at HttpURLConnection's
            // default.
            connection.setConnectTimeout(3000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            // Any status other than 200, including redirects the connection does not follow, falls
            // through to the null return.
            if (connection.getResponseCode() == 200) {
                inStream = connection.getInputStream();
                return readStreamToString(inStream);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 读取流中的内容
     */
    public static String readStreamToString(InputStream inStream) {
        // Reads the stream to its end in 1024-byte chunks and decodes the bytes with the
        // platform's default charset. The stream is left open for the caller.
        ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        String html = "";
        try {
            // read returns -1 at end of stream; each chunk writes only the len bytes actually
            // read, so a short final read adds no stale bytes from the previous chunk.
            while ((len = inStream.read(buffer)) != -1) {
                outPutStream.write(buffer, 0, len);
            }
            html = new String(outPutStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error whatever was collected is dropped and an empty string is returned,
            // so callers cannot tell a failed read from an empty body.
            html = "";
        }
        return html;
    }

    /***
     * 注册后填写用户信息-POST
     * @param nickname	昵称
     *
     * @param ageGroup         年龄段
     */
    public static void completeUserInfo(Context context, String nickname, int gender, String ageGroup, final ResultCallback<RegisterUserInfoResponse> callback) {
        // Completes the profile after registration; nickname and ageGroup must be non-null, gender
        // is appended as a plain integer.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        myBodyJson.append("nickname").append("=").append(URLEncoder.encode(nickname)).append("&");
        myBodyJson.append("gender").append("=").append(gender).append("&");
        myBodyJson.append("age_group").append("=").append(URLEncoder.encode(ageGroup));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_COMPLETE_USER_INFO + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        Gson gson = new Gson();
                        // The whole decoded reply is mapped to RegisterUserInfoResponse and
                        // returned.
                        RegisterUserInfoResponse data = gson.fromJson(jsonObject.toString(), RegisterUserInfoResponse.class);
                        callback.onSuccess(data);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    public static void setNotifySwitch(Context context, int like_notify, int comment_notify, int state, final ResultCallback<Void> callback) {
        // Changes one notification switch per call; the dialog is closed at the top of the
        // handler.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(URLEncoder.encode(AppPreferences.getAccount()))).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId()));
        // state picks which switch is sent: state 1 sends like_notify, any other value sends
        // comment_notify. For example state 1 with like_notify 0 ends the body with
        // &like_notify=0, and comment_notify is ignored.
        if (state == 1) {
            myBodyJson.append("&").append("like_notify").append("=").append(like_notify);
        } else {
            myBodyJson.append("&").append("comment_notify").append("=").append(comment_notify);
        }
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_SET_NOTIFY + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);

                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 发布动态
     *
     * @param context  上下文
     * @param content  动态发布内容
     * @param tags     话题标签
     * @param lng      经度
     * @param lat      纬度
     * @param images   图片url拼接起来
     * @param callback 回调
     */
    public static void publishDynamic(Context context, String content, String tags, float lng, float lat, String images, String location, final ResultCallback<Void> callback) {
        // Publishes a post. topics is always sent and must be non-null; text, location, images and
        // coordinates are optional.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(AppPreferences.getAccount()).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        myBodyJson.append("topics").append("=").append(URLEncoder.encode(tags));
        if (!TextUtils.isEmpty(content))
            myBodyJson.append("&").append("message").append("=").append(URLEncoder.encode(content));
        // A location containing the marker text "不显示位置" is left out, so choosing not to show the
        // location sends no location at all.
        if (!TextUtils.isEmpty(location) && !location.contains("不显示位置"))
            myBodyJson.append("&").append("location").append("=").append(URLEncoder.encode(location));
        if (!TextUtils.isEmpty(images))
            myBodyJson.append("&").append("images").append("=").append(URLEncoder.encode(images));
        // Coordinates are sent only when greater than zero; a value of 0, and any negative
        // longitude or latitude, is omitted, so lng -0.12 with lat 51.5 sends only lat.
        if (lng > 0) myBodyJson.append("&").append("lng").append("=").append(lng);
        if (lat > 0) myBodyJson.append("&").append("lat").append("=").append(lat);
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_PUBLISH_DYMANIC;
        // Sent with the three-argument execute rather than as a query string, with no reply data
        // passed back.
        NimHttpClient.getInstance().execute(url, json, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 获取广场动态
     *
     * @param context  上下文
     * @param filter   filter
     * @param page     页数
     * @param lng      经度
     * @param lat      纬度
     * @param topicId  话题ID
     * @param callback 回调
     */
    public static void getSquareDynamics(Context context, String filter, int page, float lng, float lat, int topicId, final ResultCallback<SquareDynamicData> callback) {
        // Loads one page of square posts for a filter; filter must be non-null.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        myBodyJson.append("filter").append("=").append(URLEncoder.encode(filter)).append("&");
        myBodyJson.append("page").append("=").append(page);
        if (lng > 0) myBodyJson.append("&").append("lng").append("=").append(lng);
        if (lng > 0) myBodyJson.append("&").append("lat").append("=").append(lat);
        // The topic id is added only when positive, so 0 loads posts without a topic filter.
        if (topicId > 0) myBodyJson.append("&").append("topic_id").append("=").append(topicId);
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_SQUARE_DYNAMIC + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    // The dialog is closed inside the try as the first step, so decode failures
                    // still close it.
                    DialogMaker.dismissProgressDialog();
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        Gson gson = new Gson();
                        SquareDynamicData data = gson.fromJson(jsonObject.toString(), SquareDynamicData.class);
                        callback.onSuccess(data);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 获取动态详情
     *
     * @param context   上下文
     * @param post_id   动态ID
     * @param cant_like 评论ID
     * @param orderBy   按什么排序
     * @param page      页数
     * @param callback  回调
     */
    public static void getMomentDetail(Context context, int post_id, int cant_like, String orderBy, int page, final ResultCallback<DetailMomentBean> callback) {
        // Loads a post with one page of its comments in the given order; orderBy must be non-null.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        myBodyJson.append("post_id").append("=").append(post_id).append("&");
        myBodyJson.append("orderby").append("=").append(URLEncoder.encode(orderBy)).append("&");
        myBodyJson.append("page").append("=").append(page);
        // A positive cant_like is sent under the key comment_id; zero or negative values leave it
        // out.
        if (cant_like > 0) myBodyJson.append("&").append("comment_id").append("=").append(cant_like);
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.MOMENT_DETAIL + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        Gson gson = new Gson();
                        // The whole decoded reply is mapped to DetailMomentBean.
                        DetailMomentBean detailMomentBean = gson.fromJson(jsonObject.toString(), DetailMomentBean.class);
                        callback.onSuccess(detailMomentBean);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 发表评论
     *
     * @param context  上下文
     * @param post_id  动态ID
     * @param message  评论内容
     * @param reply_id 回复评论ID
     * @param callback 回调
     */
    public static void publishComment(Context context, String message, int post_id, int reply_id, final ResultCallback<Integer> callback) {
        // Publishes a comment on a post, optionally as a reply; message must be non-null.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        myBodyJson.append("message").append("=").append(URLEncoder.encode(message)).append("&");
        myBodyJson.append("post_id").append("=").append(post_id);
        // reply_id is sent only when positive, so 0 posts a top-level comment.
        if (reply_id > 0) myBodyJson.append("&").append("reply_id").append("=").append(reply_id);
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_PUBLISH_COMMENT;
        // Sent with the three-argument execute; the new comment's id comes back from resultData.
        NimHttpClient.getInstance().execute(url, json, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        Gson gson = new Gson();
                        PubLishCommentBean publishCommentBean = gson.fromJson(jsonObject.toString(), PubLishCommentBean.class);
                        // A success reply without resultData throws in the getter chain and is
                        // reported as "-1".
                        callback.onSuccess(publishCommentBean.getResultData().getComment_id());
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 取消评论点赞
     *
     * @param context    上下文
     * @param comment_id 点赞对应评论ID
     * @param callback   回调
     */
    public static void cancelCommentLike(Context context, int comment_id, final ResultCallback<Void> callback) {
        // Removes the current user's like on a comment; the dialog is closed before parsing the
        // reply.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        // comment_id is appended as a plain integer and closes the body.
        myBodyJson.append("comment_id").append("=").append(comment_id);
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_CANCEL_COMMENT_LIKE + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * 举报内容
     *
     * @param context     上下文
     * @param report_type 举报类型
     * @param related_id  相关ID
     * @param reason      原因
     * @param content     内容
     * @param images      图片
     * @param callback    回调
     */
    public static void reportContent(Context context, int report_type, int related_id, String reason, String content, String images, final ResultCallback<Void> callback) {
        // Reports content. report_type and related_id are integers appended as-is; reason must be
        // non-null, while content and images are added only when non-empty.
        DialogMaker.showProgressDialog(context, "", true);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        myBodyJson.append("report_type").append("=").append(report_type).append("&");
        myBodyJson.append("related_id").append("=").append(related_id).append("&");
        myBodyJson.append("reason").append("=").append(URLEncoder.encode(reason));
        if (!TextUtils.isEmpty(content))
            myBodyJson.append("&").append("content").append("=").append(URLEncoder.encode(content));
        if (!TextUtils.isEmpty(images))
            myBodyJson.append("&").append("images").append("=").append(URLEncoder.encode(images));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent as an encrypted query string; only success or failure comes back.
        String url = ApiConstants.REPORT_CONTENT + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /***
     * 下载文件
     *
     * @param context
     * @param url      网络文件下载地址
     * @param dirPath  保存文件夹
     * @param fileName 保存文件名称
     * @param callback 回调
     */
    public static void downloadFileWithProgress(Context context, String url, String dirPath, String fileName, final ResultCallback<File> callback) {
        // Same download as downloadFile, but it also shows and closes a progress dialog and takes
        // the target directory and file name explicitly.
        DialogMaker.showProgressDialog(context, "文件下载中...", false);
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                .build();
        Request request = new Request.Builder().url(url).build();
        Call call = mOkHttpClient.newCall(request);
        // Both callback methods run on OkHttp's background threads, so the dialog is dismissed and
        // the caller notified from there.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The dialog is closed before the failure is reported, and timeouts get their own
                // messages as in downloadFile.
                DialogMaker.dismissProgressDialog();
                if (e instanceof SocketTimeoutException) {
                    // 判断超时异常
                    callback.onFailed("-1", "服务器响应超时");
                } else if (e instanceof ConnectTimeoutException) {
                    callback.onFailed("-1", "服务器请求超时");
                } else {
                    callback.onFailed("-1", e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = null;
                try {
                    // A missing directory makes Okio.sink throw; the catch then reports "下载异常" and
                    // closes the dialog.
                    File file = new File(dirPath, fileName);
                    sink = Okio.buffer(Okio.sink(file));
                    sink.writeAll(response.body().source());
                    // The sink is closed before success is reported, so the file is fully written
                    // when the caller gets it.
                    sink.close();
                    DialogMaker.dismissProgressDialog();
                    callback.onSuccess(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "下载异常");
                    DialogMaker.dismissProgressDialog();
                } finally {
                    if (sink != null) {
                        sink.close();
                    }
                }
            }
        });
    }

    /***
     * 获取广告渠道号
     */
    public static void fetchAdChannel(final ResultCallback<String> callback) {
        // Sends a fixed channel value and returns an openid read from the reply; no dialog is
        // opened here, but the handler closes one if the caller opened it.
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        myBodyJson.append("channel").append("=").append(URLEncoder.encode("hetai"));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_SAVE_CHANNEL_INFO + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        Gson gson = new Gson();
                        ADChannelId channelId = gson.fromJson(jsonObject.toString(), ADChannelId.class);
                        // The openid is read from resultData.user; a reply missing either level
                        // throws and becomes "-1".
                        callback.onSuccess(channelId.getResultData().getUser().getOpenid());
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /***
     * 获取聊天的加密公钥
     * @param ope        类型
     * @param session_id 会话ID
     * @param to_accid   对方accid
     */

    public static void getChatPublicKey(int ope, String session_id, String to_accid, final ResultCallback<String> callback) {
        // Fetches the public key for a chat session; session_id must be non-null and to_accid is
        // added only when non-empty.
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        // ope is an int appended as-is; session_id follows and, without to_accid, closes the body.
        myBodyJson.append("ope").append("=").append(ope).append("&");
        myBodyJson.append("session_id").append("=").append(URLEncoder.encode(session_id));
        if (!TextUtils.isEmpty(to_accid))
            myBodyJson.append("&").append("to_accid").append("=").append(URLEncoder.encode(to_accid));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConstants.CX_GET_PUBLIC_KEY + "?" + json;
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        Gson gson = new Gson();
                        ChatPublicKeyEntity keyEntity = gson.fromJson(jsonObject.toString(), ChatPublicKeyEntity.class);
                        // Only the public_key string from resultData is returned; failures are
                        // reported as "-1" without printing the exception.
                        callback.onSuccess(keyEntity.getResultData().getPublic_key());
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    //发送消息
    public static void sendChatMessageV2(int ope, String toAccid, String msg, String option, String forcepushlist, String forcepushcontent, String localMsgId, boolean forcepushall, final ResultCallback<String> callback) {
        // Same body and handling as sendChatMessageV1 but sent to the second message endpoint;
        // toAccid, localMsgId and msg must be non-null.
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        myBodyJson.append("ope").append("=").append(ope);
        myBodyJson.append("&").append("to").append("=").append(URLEncoder.encode(toAccid));//接收方账号
        myBodyJson.append("&").append("localMsgId").append("=").append(URLEncoder.encode(localMsgId));//本地消息ID
        myBodyJson.append("&").append("msg").append("=").append(URLEncoder.encode(msg));//消息内容
        if (!TextUtils.isEmpty(option))
            myBodyJson.append("&").append("option").append("=").append(URLEncoder.encode(option));
        if (!TextUtils.isEmpty(forcepushlist))
            myBodyJson.append("&").append("forcepushlist").append("=").append(URLEncoder.encode(forcepushlist)); //强制离线push通知账号
        if (!TextUtils.isEmpty(forcepushcontent))
            myBodyJson.append("&").append("forcepushcontent").append("=").append(URLEncoder.encode(forcepushcontent)); //强制离线push通知内容
        myBodyJson.append("&").append("forcepushall").append("=").append(forcepushall);//是否强制离线push通知
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent with the three-argument execute; success passes null to the String callback.
        String url = ApiConstants.CX_SEND_CHAT_MSG_V2;
        NimHttpClient.getInstance().execute(url, json, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                //发送结果
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    Logger.debug("myJson:" + jsonObject.toString());
                    if (isSuccessCode(retCode)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * Uploads an analytics event name for the signed-in user with the three-argument execute; the
     * context parameter is not used, and the handler closes a dialog the caller may have opened.
     */
    public static void logEvent(Context context, String eventName, final ResultCallback<String> callback) {
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        myBodyJson.append("event_name").append("=").append(URLEncoder.encode(eventName));
        String myJson = "eventLog2: " + myBodyJson.toString();
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        myJson = "eventLog2: " + json;
        String url = ApiConstants.EVENT_LOG_UPLOAD;
        NimHttpClient.getInstance().execute(url, json, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    String decodeResponse = decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(decodeResponse);
                    String retCode = jsonObject.getString(CODE);
                    String msg = jsonObject.getString(MSG);
                    if (isSuccessCode(retCode)) {
                        // The whole decoded reply is returned as JSON text.
                        callback.onSuccess(jsonObject.toString());
                    } else {
                        callback.onFailed(retCode, msg);
                    }
                } catch (Exception e) {
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * Fetches per-device configuration for the signed-in user, sending the same device identifier
     * the login calls use; an empty one is sent as an empty value.
     */
    public static void fetchDeviceConfig(Context context, final ResultCallback<String> callback) {
        String deviceToken = getDeviceId(context);
        StringBuilder myBodyJson = new StringBuilder();
        myBodyJson.append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount())).append("&");
        myBodyJson.append("cx_usertoken").append("=").append(URLEncoder.encode(AppPreferences.getToken())).append("&");
        myBodyJson.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId())).append("&");
        myBodyJson.append("deviceToken").append("=").append(TextUtils.isEmpty(deviceToken) ? "" : URLEncoder.encode(deviceToken));
        Logger.debug("body:" + myBodyJson.toString());
        String json = null;
        try {
            json = RequestEncryptor.encrypt(myBodyJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NimHttpClient.getInstance().execute(ApiConstants.CX_DEVICE_CONFIG, json, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                try {
                    String dencodeString = AccountApi.decodeResponse(response);
                    JSONObject jsonObject = JSON.parseObject(dencodeString);
                    String logString = "onResponse: " + jsonObject.toString();
                    String responseCode = jsonObject.getString(AccountApi.CODE);
                    String responseMsg = jsonObject.getString(AccountApi.MSG);
                    if (isSuccessCode(responseCode)) {
                        // The whole decoded reply, code included, goes back as JSON text.
                        callback.onSuccess(jsonObject.toString());
                    } else {
                        callback.onFailed(responseCode, responseMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("-1", "数据异常");
                }
            }
        });
    }

    /**
     * Result contract for every request here. onSuccess gets the parsed result or null for calls
     * with no data; onFailed gets the server's code and message, or "-1", "400", "401" or empty
     * strings for local failures. Some calls return early without invoking either method, so
     * callers must not rely on exactly one invocation.
     */
    public interface ResultCallback<T> {

        void onSuccess(T t);

        void onFailed(String code, String errorMsg);
    }
}
