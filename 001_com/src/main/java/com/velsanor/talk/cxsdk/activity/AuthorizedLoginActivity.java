/*
 * Handles an authorization request sent by another app through a deep link, shows that app's name
 * and icon, and sends the outcome back to it. initView registers an online-status observer and
 * then parses the launching Intent; onNewIntent parses again for a reused instance. Either the
 * user taps the button, which verifies the app ID and auth data with the server, or, once the IM
 * client reports a login, a cached profile snapshot that still matches the current user authorizes
 * automatically. Every exit, including back, toolbar cancel and validation errors, goes through
 * returnThirdApp, which launches the caller's result activity with a numeric code and finishes
 * this one.
 */
package com.velsanor.talk.cxsdk.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.commonutils.ImageLoader;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.service.auth.ShareVerifyHelper;
import com.velsanor.talk.ui.account.logout.AppLogoutHelper;
import com.velsanor.talk.ui.member.activity.LoginActivity;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizedLoginActivity extends BaseActivity {

    @BindView(com.xsf.zxing.R.id.mToolbar)
    MyToolbar mToolbar;
    @BindView(R.id.img_app_icon)
    ImageView                         imgAppIcon;
    @BindView(R.id.txt_app_name)
    TextView                          txtAppName;
    @BindView(R.id.txt_action_info)
    TextView                          txtActionInfo;
    @BindView(R.id.txt_action_content)
    TextView                          txtActionContent;
    @BindView(R.id.btn_authorized_login)
    Button                            btnAuthorizedLogin;

    /**
     * The fields below are filled from the Intent extras of the same names; a missing extra
     * becomes an empty string, and the package name also decides where the result is sent.
     */
    private String          _cx_action_type;//当前操作类型
    private String          _cx_app_Name;//当前来源应用程序名称
    private String          _cx_app_Icon;//来源应用程序ICON
    private String          _cx_auth_data;//授权所需认证数据
    private String          _cx_app_ID;//来源应用程序ID
    private String          _cx_app_packageName;//来源应用程序包名
    private String          _cx_app_tag;//来源应用程序标识
    private String          _cx_auth_cache;//授权信息缓存

    /**
     * Guards autoAuthorize so a LOGINED status triggers it at most once until onLogout clears the
     * flag.
     */
    private boolean         isLogin = false;//当前是否已登录

    @Override
    public int getLayoutId() {
        return R.layout.activity_authorized_login;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // The toolbar navigation click counts as a user cancel and reports code 300 to the caller.
        setToolBar(mToolbar, new ToolBarOptions(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnThirdApp(300, "authorized login fail, user cancel!", null);
            }
        });
        // With swipe-back off, the screen is left through the back key or toolbar, both of which
        // report a result.
        setSwipeBackEnable(false);
        // Registered before the Intent is parsed; autoAuthorize does nothing until onAuthorize has
        // stored the auth cache.
        checkonLineLogin();
        initIntentData(getIntent());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4105 is the request code that checkLogin and onLogout pass to
        // LoginActivity.startForResult; any result other than a successful login is reported as a
        // cancel.
        if (requestCode == 4105) {
            if (resultCode != LoginActivity.RESULT_LOGIN_SUCCESS) {
                returnThirdApp(300, "authorized login fail, user cancel!", null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer added in checkonLineLogin so status events stop reaching this
        // destroyed activity.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Reports a cancel before the default back handling runs; returnThirdApp has already
            // finished the activity.
            returnThirdApp(300, "authorized login fail, user cancel!", null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the request now being handled.
        setIntent(intent);
        initIntentData(intent);
    }

    private void initIntentData(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String uriHost = uri.getHost();
                String uriDataString = intent.getDataString();
                String uriPath = uri.getPath();
                // Accepts only an exact match: host equal to this app's package, path /auth, and
                // the whole data string equal to the login_open scheme plus ://package/auth. A URI
                // carrying a query or fragment therefore fails the data-string check and is
                // answered with code 500.
                if (TextUtils.equals(uriHost, BaseApplication.getAppContext().getPackageName()) && TextUtils.equals(uriDataString, getString(R.string.login_open) + "://" + BaseApplication.getAppContext().getPackageName() + "/auth") && TextUtils.equals(uriPath, "/auth")) {
                    //第三方应用请求启动当前页面，携带授权必要数据
                    _cx_action_type = intent.hasExtra("_cx_action_type") ? intent.getStringExtra("_cx_action_type") : "";
                    // A missing or empty action type gives 600, as does any type other than
                    // authorize.
                    if (!TextUtils.isEmpty(_cx_action_type)) {
                        _cx_app_Name = intent.hasExtra("_cx_app_Name") ? intent.getStringExtra("_cx_app_Name") : "";
                        _cx_app_Icon = intent.hasExtra("_cx_app_Icon") ? intent.getStringExtra("_cx_app_Icon") : "";
                        // Name and icon are checked before the action type is dispatched; either
                        // one empty gives 700.
                        if (TextUtils.isEmpty(_cx_app_Name)) {
                            returnThirdApp(700, "authorized login fail, appName empty!", null);
                            return;
                        } else if (TextUtils.isEmpty(_cx_app_Icon)) {
                            returnThirdApp(700, "authorized login fail, appIcon empty!", null);
                            return;
                        } else {
                            switch (_cx_action_type) {
                                case "authorize":
                                    onAuthorize(intent);
                                    break;
                                default:
                                    //未知类型
                                    returnThirdApp(600, "authorized login fail, unknown type!", null);
                            }
                        }
                    } else returnThirdApp(600, "authorized login fail, unknown type!", null);
                } else returnThirdApp(500, "authorized login fail, illegal request!", null);
            } else returnThirdApp(500, "authorized login fail, illegal request!", null);
        }
    }

    private void onAuthorize(Intent intent) {
        _cx_app_ID = intent.hasExtra("_cx_app_ID") ? intent.getStringExtra("_cx_app_ID") : "";
        _cx_app_tag = intent.hasExtra("_cx_app_tag") ? intent.getStringExtra("_cx_app_tag") : "";
        _cx_auth_data = intent.hasExtra("_cx_auth_data") ? intent.getStringExtra("_cx_auth_data") : "";
        _cx_app_packageName = intent.hasExtra("_cx_app_packageName") ? intent.getStringExtra("_cx_app_packageName") : "";
        // All three fields are required; the message names the first empty one in the order app
        // ID, auth data, package name, e.g. an empty app ID and empty auth data report appID
        // empty.
        if (TextUtils.isEmpty(_cx_app_packageName) || TextUtils.isEmpty(_cx_auth_data) || TextUtils.isEmpty(_cx_app_ID)) {
            returnThirdApp(700, TextUtils.isEmpty(_cx_app_ID) ? "authorized login fail, appID empty!" : TextUtils.isEmpty(_cx_auth_data) ? "authorized login fail, authData empty!" : TextUtils.isEmpty(_cx_app_packageName) ? "authorized login fail, appPackageName empty!" : "", null);
        } else {
            // Optional cached profile snapshot, read later by autoAuthorize; the name and icon are
            // shown only after the required fields pass.
            _cx_auth_cache = intent.hasExtra("_cx_auth_cache") ? intent.getStringExtra("_cx_auth_cache") : "";

            txtAppName.setText(_cx_app_Name);
            ImageLoader.loadRoundImage(this, imgAppIcon, _cx_app_Icon, 35);
        }
    }

    /**
     * Sends the result to the activity named package + .cxapi.CXResultActivity in the caller's
     * package, carrying code, message, action type, app tag and optional data, then finishes.
     * Codes used are 200 success, 300 cancel, 400 failure, 500 bad link, 600 unknown type, 700
     * missing field, or a server code from onFailed. If building or starting that Intent throws,
     * for example when the package name was never read, the activity only finishes and the caller
     * gets nothing.
     */
    private void returnThirdApp(int resCode, String resString, String resData) {
        try {
            ComponentName mComponentName = new ComponentName(_cx_app_packageName, _cx_app_packageName + ".cxapi.CXResultActivity");
            Intent            mIntent         = new Intent();
            mIntent.putExtra("_cx_baseresp_errcode", resCode);
            mIntent.putExtra("_cx_baseresp_errstr", resString);
            mIntent.putExtra("_cx_action_type", _cx_action_type);
            mIntent.putExtra("_cx_app_tag", _cx_app_tag);
            mIntent.putExtra("_cx_res_data", resData);
            mIntent.setComponent(mComponentName);
            startActivity(mIntent);
            finish();
            // Called after finish so the exit uses a fade instead of the default transition.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void onLogout() {
        // Clearing isLogin lets the next LOGINED event run autoAuthorize again.
        isLogin = false;
        AppLogoutHelper.logout();
        LoginActivity.startForResult(AuthorizedLoginActivity.this, false, 4105);
    }

    /**
     * Treats the user as logged in only when account, token and salt are all stored; otherwise it
     * opens LoginActivity with request code 4105 and returns false. Its only caller, the UNLOGIN
     * branch, ignores the return value.
     */
    private boolean checkLogin() {
        String account = AppPreferences.getAccount();
        String token = AppPreferences.getToken();
        String salt = AppPreferences.getSalt();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(salt)) {
            return true;
        } else {
            LoginActivity.startForResult(this, false, 4105);
            return false;
        }
    }

    private void kickOut(StatusCode code) {
        // Only a password error shows a toast; every status passed here logs out and reopens the
        // login screen.
        if (code == StatusCode.PWD_ERROR) {
            ToastUtils.show(getString(R.string.login_failed));
        }
        onLogout();
    }

    private void checkonLineLogin() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
    }

    //授权登录
    @OnClick(R.id.btn_authorized_login)
    public void onViewClicked() {
        // With no network the screen stays open with a toast and nothing is sent to the caller.
        if (!isFinishing() && !NetworkUtil.isNetAvailable(this)) {
            ToastUtils.show("网络连接失败，请检查你的网络设置");
            return;
        }
        // The disabled button keeps a second tap from starting another verify request; both
        // callbacks re-enable it before reporting.
        DialogMaker.showProgressDialog(this, "授权中...", false);
        if (btnAuthorizedLogin != null) {
            btnAuthorizedLogin.setEnabled(false);
        }
        ShareVerifyHelper.verify(this, _cx_app_ID, _cx_auth_data, new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (btnAuthorizedLogin != null) {
                    btnAuthorizedLogin.setEnabled(true);
                }
                try {
                    JSONObject         mJSONObject  = new JSONObject(response);
                    // Any value under the sdk key counts as success and is passed back in string
                    // form, e.g. a nested object becomes its JSON text; a missing key or an
                    // unparsable response gives 400.
                    Object jsonSDK      = mJSONObject.has("sdk") ? mJSONObject.get("sdk") : null;
                    if (jsonSDK != null) {
                        returnThirdApp(200, "authorized login success!", "" + jsonSDK);
                    } else {
                        returnThirdApp(400, "authorized login fail!", null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    returnThirdApp(400, "authorized login fail!", null);
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                if (btnAuthorizedLogin != null) {
                    btnAuthorizedLogin.setEnabled(true);
                }
                try {
                    // The server's error code is forwarded as the result code when it is an
                    // integer string, e.g. "401" becomes 401; a non-numeric code falls back to
                    // 400.
                    returnThirdApp(Integer.parseInt(code), errorMsg, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    returnThirdApp(400, "authorized login fail!", null);
                }
            }
        });
    }

    // 用户在线状态监听
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {

        @Override
        public void onEvent(StatusCode code) {
            // LOGINED triggers autoAuthorize only the first time; statuses that stop auto-login
            // force a logout, UNLOGIN checks stored credentials, and a broken network only shows a
            // toast.
            if (code == StatusCode.LOGINED && isLogin == false) {
                isLogin = true;
                autoAuthorize();
            } else if (code.wontAutoLogin()) {
                kickOut(code);
            } else if (code == StatusCode.UNLOGIN) {
                checkLogin();
            } else if (code == StatusCode.NET_BROKEN) {
                ToastUtils.show("网络连接失败，请检查你的网络设置");
            }
        }
    };

    /**
     * Skips the button only when the cached snapshot is recent and still equals the current user's
     * profile; any failed check returns silently and leaves the user to tap authorize.
     */
    private void autoAuthorize() {
        try {
            if (!TextUtils.isEmpty(_cx_auth_cache)) {
                JSONObject mJSONObject = new JSONObject(_cx_auth_cache);
                String _sex = mJSONObject.has("sex") ? mJSONObject.getString("sex") : "";
                String _city = mJSONObject.has("city") ? mJSONObject.getString("city") : "";
                String _province = mJSONObject.has("province") ? mJSONObject.getString("province") : "";
                String _nickName = mJSONObject.has("nickName") ? mJSONObject.getString("nickName") : "";
                String _headimgurl = mJSONObject.has("headimgurl") ? mJSONObject.getString("headimgurl") : "";
                String _timeMark = mJSONObject.has("timeMark") ? mJSONObject.getString("timeMark") : "";
                if (TextUtils.isEmpty(_timeMark)) return;
                // timeMark must contain a slash; its second segment is parsed as epoch
                // milliseconds and compared with the current time.
                String[] _ms = _timeMark.split("/");
                if (_ms == null) return;
                if (_ms.length <= 1) return;
                if (TextUtils.isEmpty(_ms[1])) return;
                boolean _snap = false;
                try {
                    long _ltime = Long.parseLong(_ms[1]);
                    // 7 * 24 * 60 * 60 * 1000 is 604800000 ms, seven days, which still fits an
                    // int; a mark older than that, or one that does not parse, makes the snapshot
                    // stale.
                    if ((System.currentTimeMillis() - _ltime) > 7 * 24 * 60 * 60 * 1000)
                        _snap = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    _snap = true;
                }
                if (_snap)
                    return;
                NimUserInfo imUser = NimUserInfoCache.getInstance().getUserInfo(UserCache.getAccount());
                if (imUser == null)
                    return;
                // Gender is compared as the string form of the enum's value, and name and avatar
                // through string concatenation, so a null name or avatar matches only the literal
                // text null in the cache.
                if (!TextUtils.equals(_sex, "" + imUser.getGenderEnum().getValue()))
                    return;
                if (!TextUtils.equals(_nickName, "" + imUser.getName()))
                    return;
                if (!TextUtils.equals(_headimgurl, "" + imUser.getAvatar()))
                    return;
                String _imc = imUser.getExtension();
                String _imp = "";
                String _improvince = "";
                // City and province come from the user's extension JSON; if it is absent, neither
                // is read, and a missing key leaves that value and any not yet read empty, so the
                // cache must hold the same values.
                if (!TextUtils.isEmpty(_imc)) {
                    try {
                        JSONObject jExtension = new JSONObject(_imc);
                        _imp = jExtension.getString("city");
                        _improvince = jExtension.getString("province");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.equals(_city, _imp))
                    return;
                if (!TextUtils.equals(_province, _improvince))
                    return;
                //登录成功，开始直接授权api
                DialogMaker.showProgressDialog(AuthorizedLoginActivity.this, "授权中...", false);
                // A one-second timer keeps the progress dialog up briefly, then reports success
                // with the fixed data string automaticAuthorization instead of server data.
                new CountDownTimer(1000, 1000) {
                    @Override public void onTick(long millisUntilFinished) {}

                    @Override public void onFinish() {//直接完成授权
                        DialogMaker.dismissProgressDialog();
                        returnThirdApp(200, "authorized login success!", "automaticAuthorization");
                    }
                }.start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
