/*
 * Runs the phone-number sign-in screen: it formats the typed number, asks the server how that
 * number must be verified, shows a slider web page when needed, and then requests an SMS code
 * before handing off to GetVerifyPhoneActivity. WeChat sign-in takes the authorization code from
 * the "CODE" event, exchanges it for an openid, and calls TalkApi.loginWithWechat, branching to
 * phone binding or an appeal check on specific error codes. On a launcher start, onParseIntent
 * asks for acceptance of the service agreement and privacy policy first, and runs the third-party
 * SDK start-up in initSdk or in the dialog's accept handler. Saved credentials go straight to
 * onLoginSuccess, which sets the result and opens MainActivity according to the FOR_REUSLT and
 * SKIP_MAIN extras. The agreement checkbox is cleared on every resume, and both the SMS and the
 * WeChat actions check it.
 */
package com.velsanor.talk.ui.member.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.beizi.fusion.BeiZis;
import com.bumptech.glide.Glide;
import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.util.ImageLoader2;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.lib_push.config.PushConfig;
import com.velsanor.lib_push.manager.PushRemoteManager;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.SlideBean;
import com.velsanor.talk.event.WxCodeEvent;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.greendao.Entity.UserItem;
import com.velsanor.talk.soter.wrapper.SoterNetWrapper;
import com.velsanor.talk.ui.WebViewActivity;
import com.velsanor.talk.ui.login.presenter.LoginPresenter;
import com.velsanor.talk.ui.login.contract.LoginContract;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.WebUrls;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.member.bean.CaptchaResponse;
import com.velsanor.talk.ui.member.model.LoginModel;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.square.util.SoftKeyBoardHelper;
import com.velsanor.talk.ui.wallet.bean.WxTokenBean;
import com.velsanor.talk.utils.DeviceUtils;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.feedback.SessionManager;
import com.google.gson.Gson;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.support.common.ActivityMgr;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.luck.picture.lib.tools.ScreenUtils;
import com.mob.MobSDK;
import com.mob.moblink.MobLink;
import com.mob.moblink.RestoreSceneListener;
import com.mob.moblink.Scene;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;
import com.zj.zjsdk.ZjSdk;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Implements LoginContract.LoginView for the BaseActivity presenter and model pair, while the
 * phone, captcha and WeChat flows below call AccountApi, TalkApi and WalletApi directly.
 */
public class LoginRegisterActivity extends BaseActivity<LoginPresenter, LoginModel>
        implements LoginContract.LoginView {

    public final static String TAG = LoginRegisterActivity.class.getSimpleName();

    private static final int REQ_READ_PHONE_STATE = 0x9001;
    /**
     * Intent extra keys that startAction(Activity, boolean, String) writes and onParseIntent reads
     * to show the kick-out dialog with the given cause text.
     */
    private static final String KICK_OUT = "KICK_OUT";
    private static final String CAUSE = "CAUSE";
    /**
     * Extra key set by startForResult; initPresenter copies it into forResult so onLoginSuccess
     * reports RESULT_LOGIN_SUCCESS to the caller.
     */
    public static final String FOR_REUSLT = "FOR_REUSLT";
    /**
     * RESULT_LOGIN_SUCCESS is set by onLoginSuccess and RESULT_LOGIN_CANCEL by onKeyDown when
     * skipMain is false; REQUEST_THIRD_LOGIN is the request code for the phone-binding screen and
     * is matched in onActivityResult.
     */
    public static final int RESULT_LOGIN_SUCCESS = 0x9000;
    public static final int RESULT_LOGIN_CANCEL = 0x9002;
    public static final int REQUEST_THIRD_LOGIN = 0x9003;

    /**
     * 调用startForResult，登录成功后，需要返回RESULT_LOGIN_SUCCESS
     */
    private boolean forResult = false;

    /**
     * Defaults to true, so a plain startAction opens MainActivity after login; initPresenter
     * overrides it from the SKIP_MAIN extra, and when it is false the Back key reports
     * RESULT_LOGIN_CANCEL instead of being consumed.
     */
    private boolean skipMain = true;
    public static final String SKIP_MAIN = "SKIP_MAIN";

    /**
     * Two separate consents: the first mirrors the persisted acceptance from the launch-time
     * agreement dialog, the second mirrors the on-screen checkbox that SMS and WeChat sign-in
     * require and that onResume resets to false.
     */
    private boolean bAgreeServiceAgreementAndPrivacyPolicy = false;
    private boolean bAgreeServiceAgreementAndPrivacyPolicyCheckBox = false;

    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.tv_agree)
    TextView tv_agree;
    @BindView(R.id.ll_privacy_container)
    LinearLayout ll_privacy_container;

    @BindView(R.id.hiv_head)
    ImageView hiv_head;
    @BindView(R.id.tv_error)
    TextView tv_error;
    @BindView(R.id.tv_normal)
    TextView tv_normal;
    @BindView(R.id.tv_del_account)
    TextView tv_del_account;

    @BindView(R.id.cl_third_login)
    ConstraintLayout cl_third_login;

    @BindView(R.id.et_verify_code)
    EditText et_verify_code;
    @BindView(R.id.img_captcha)
    ImageView img_captcha;

    @BindView(R.id.bt_get_code)
    Button bt_get_code;

    /**
     * Hosts the slider page; its visibility decides in onClick whether the SMS code is sent
     * directly (GONE) or only after verifyCaptcha with the slider result (VISIBLE).
     */
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Slider result posted by the page through slideJsInterface; the code-button click consumes it
     * and sets it back to null after each verify attempt, so a new slide is needed before the next
     * request.
     */
    private SlideBean mSlideBean;
    /**
     * Agreement dialog built in showServiceAgreementAndPrivacyPolicyDialog; it is kept as a field
     * so onDestroy can dismiss it if it is still showing.
     */
    private AlertDialog dialog;
    /**
     * Created with the activity on the UI thread, so its delayed runnables, which re-show the
     * slider 300 ms after a refresh, run on the main thread.
     */
    private Handler mHandler = new Handler();
    @BindView(R.id.et_phone)
    EditText et_phone;

    /**
     * Opens the screen with no extras, so forResult stays false and skipMain stays true.
     */
    public static void startAction(Activity activity) {
        Intent intent = new Intent(activity, LoginRegisterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP brings an existing instance back to the top and clears
     * the screens above it, instead of stacking a second login screen; FOR_REUSLT makes the login
     * outcome go back to the caller's request code.
     */
    public static void startForResult(Activity activity, boolean skipMain, int request) {
        Intent intent = new Intent(activity, LoginRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(SKIP_MAIN, skipMain);
        intent.putExtra(FOR_REUSLT, true);
        activity.startActivityForResult(intent, request);
    }

    /**
     * Fetches the app switch configuration and stores the raw string in AppPreferences; a failure
     * is ignored, so the value stored earlier stays in effect.
     */
    private void getAppSwitch() {
        AccountApi.fetchAppConfig(new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                AppPreferences.setCxAppSwitch(data);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Loads an image captcha for the space-free number: Glide loads getResultData() into
     * img_captcha, a null response changes nothing, and an error message is shown as a toast.
     */
    private void getCaptcha(String phone) {
        AccountApi.fetchCaptcha(this, phone, new AccountApi.ResultCallback<CaptchaResponse>() {
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                ToastUtils.showShort(errorMessage);
            }

            @Override
            public void onSuccess(CaptchaResponse data) {
                if (data == null) {
                    return;
                }
                Glide.with(LoginRegisterActivity.this).load(data.getResultData()).into(img_captcha);
            }
        });
    }


    /**
     * Handles a WeChat authorization code: WalletApi.getWxAccessToken exchanges it for an openid
     * and access token, then TalkApi.loginWithWechat signs in with that openid and a successful
     * login goes to onLoginSuccess.
     */
    private void getWXAvatarAndNickName(String code) {

        DialogMaker.showProgressDialog(this, "", false);
        WalletApi.getWxAccessToken(code, new AccountApi.ResultCallback<WxTokenBean>() {

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                ToastUtils.showShort(errorMessage);
            }

            @Override
            public void onSuccess(WxTokenBean bean) {
                String openid = bean.getOpenid();
                String accessToken = bean.getAccess_token();
                // Without an openid the flow stops after the token step and no login request is
                // made.
                if (openid == null) {
                    return;
                }
                DialogMaker.showProgressDialog(LoginRegisterActivity.this, "", false);
                //用openid登录
                TalkApi.loginWithWechat(LoginRegisterActivity.this, openid, "", new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        onLoginSuccess();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        // Error code 30001 sends the user to ThirdLoginBindingPhoneNewActivity.
                        // The current intent is reused, so its FOR_REUSLT and SKIP_MAIN extras
                        // travel along with openid and access_token, and a RESULT_LOGIN_SUCCESS
                        // from that screen becomes onLoginSuccess in onActivityResult.
                        if (TextUtils.equals(errorCode, "30001")) {
                            getIntent().setClass(LoginRegisterActivity.this, ThirdLoginBindingPhoneNewActivity.class);
                            getIntent().putExtra("openid", openid);
                            getIntent().putExtra("access_token", accessToken);
                            startActivityForResult(getIntent(), REQUEST_THIRD_LOGIN);
                        } else if (TextUtils.equals(errorCode, "21408")) {
                            // Error code 21408 shows a hint dialog whose button runs
                            // queryAppealState with the openid as the account; any other code is
                            // just shown as a toast.
                            showHintDialog("", errorMessage, "", null, "", (dialog, which) -> queryAppealState(openid));
                        } else {
                            ToastUtils.showShort(errorMessage);
                        }
                    }
                });


            }
        });
    }


    /**
     * Initialises the saved user cache and the third-party SDKs; onParseIntent calls it on a first
     * start once the agreement has been accepted, and the agreement dialog's accept handler
     * repeats the same steps inline. Push, NimUIKit and the Heytap and HMS helpers are set up only
     * in the main process, whose name equals the package name.
     */
    private void initSdk() {
        String account = AppPreferences.getAccount();
        String token = AppPreferences.getToken();
        // The account is cached only when both account and token were saved, the same test
        // onParseIntent uses to skip straight to MainActivity.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            UserCache.setAccount(account);
        }

        if (inMainProcess()) {

            //推送初始化
            PushConfig pushConfig = new PushConfig();
            pushConfig.setOppoAppKey("");
            pushConfig.setOppoAppSecret("");
            pushConfig.setOppoAppId("");
            pushConfig.setXmAppId("");
            pushConfig.setXmAppKey("");
            new PushRemoteManager().init(getApplication(), pushConfig);

            NimUIKit.init(this);
            HeytapPushManager.init(this, true);
            ActivityMgr.INST.init(AppApplication.getInstance());
        }

        // The X5 pre-init callbacks and the TBS download listener are empty, so initX5Environment
        // is started here but none of its progress or results are used.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean arg0) {

            }
        };
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {

            }

            @Override
            public void onInstallFinish(int i) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }
        });
        QbSdk.initX5Environment(this, cb);

        // The privacy consent is reported to MobSDK before MobSDK.init, and SceneListener is
        // registered for MobLink, which restores no scene because willRestoreScene returns null.
        MobSDK.submitPolicyGrantResult(true);
        MobSDK.init(this);
        MobLink.setRestoreSceneListener(new SceneListener());
        // Connects the chat SDK with the socket, web, OSS endpoint, app id and key values taken
        // from AppConfig.
        ChatManager.init(getApplication(), AppConfig.chatSocketUrlCopy, AppConfig.chatWebUrlCopy, AppConfig.chatOssEndpointCopy, AppConfig.chatAppIdCopy, "chengxim", AppConfig.chatAesKeyCopy);
        // getProcessName blocks the calling thread, polling every 100 ms, until this pid's process
        // name is found, so the prefix check below always gets a non-empty name.
        String currentProcessName = getProcessName(this);
        if (currentProcessName.startsWith("com.velsanor.talk")) { //进程名以 com.velsanor.talk 开头才做初始化操作
            Map<String, Boolean> convOptimizeInfo = new HashMap<>();
            convOptimizeInfo.put("hieib", false);
            GlobalSetting.setConvOptimizeInfo(convOptimizeInfo);

            // Builds the BDAdConfig with two extra parameters set to "false" and debug off;
            // preInit runs now, init runs 1000 ms later on the main looper, and the init listener
            // ignores both success and failure.
            BDAdConfig bdAdConfig = new BDAdConfig.Builder()
                    .putExtraParam("pk_change_rc", "false")
                    .putExtraParam("mi_market_rc", "false")
                    .setAppsid("YOUR_AD_APP_ID") // 百度移动联盟的媒体ID
                    .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void fail() {

                        }
                    }) // 设置广告初始化监听
                    .setDebug(false) // 设置调试开关
                    .build(LoginRegisterActivity.this);
            // 预初始化
            bdAdConfig.preInit();
            // 延迟初始化
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    bdAdConfig.init();
                }
            }, 1000);
        }
        BeiZis.init(this, "YOUR_AD_APP_ID");
        ZjSdk.init(this, "YOUR_AD_APP_ID", null);

        // Last start-up steps: store the app switch, start the Soter support check that writes its
        // answer to AppPreferences, and register the WeChat app id so SendAuth requests from
        // getApi can be sent.
        getAppSwitch();
        initSoterSupport();
        //获取IWXAPI的实例，并将应用ID注册到微信
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, null);
        wxapi.registerApp(ApiUrls.wxAppId);
    }


    /**
     * Prepares the slider page: it is loaded without cache so a fresh page is fetched, links open
     * inside this WebView, and the slideInterface bridge is added before loadUrl so the page can
     * call getSlideData once it runs. It runs at the end of initView and again when the agreement
     * dialog is accepted.
     */
    private void initWebView() {
        //扩大比例的缩放
        webView.getSettings().setUseWideViewPort(true);
        //自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }

        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new slideJsInterface(), "slideInterface");
        webView.loadUrl("https://help.slider.example/verification/index.html");
    }

    /**
     * 判断栈顶 Activity 的类名是否包含 className
     *
     * @param context
     * @param className
     * @return
     */
    public static boolean isForeground(Context context, String className) {
        // Looks at the top activity of the most recent task and matches its short class name by
        // substring; a null context or empty name gives false. For example
        // ".ui.member.activity.LoginRegisterActivity" contains "LoginRegisterActivity", so the
        // "CODE" handler treats this screen as on top.
        if (context != null && !TextUtils.isEmpty(className)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningTaskInfo info : am.getRunningTasks(1)) {
                if (info.topActivity.getShortClassName().contains(className)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * MobLink restore listener that restores no scene: willRestoreScene returns null and the other
     * two callbacks are empty.
     */
    class SceneListener implements RestoreSceneListener {
        @Override
        public Class<? extends Activity> willRestoreScene(Scene scene) {
            return null;
        }

        @Override
        public void notFoundScene(Scene scene) {

        }

        @Override
        public void completeRestore(Scene scene) {

        }
    }

    /**
     * Bridge exposed to the slider page as "slideInterface"; the page passes its result as JSON,
     * parsed into SlideBean with Gson. WebView calls JavascriptInterface methods off the UI
     * thread, which is why the button update goes through runOnUiThread.
     */
    public class slideJsInterface {
        @JavascriptInterface
        public void getSlideData(String slideData) {
            mSlideBean = new Gson().fromJson(slideData, SlideBean.class);
            // A null parse result leaves mSlideBean null and the button background unchanged, so
            // the code button still asks for the slide.
            if (mSlideBean == null) return;
            runOnUiThread(() -> ViewUtils.setButtonBackground(LoginRegisterActivity.this, bt_get_code, true));
        }
    }

    /**
     * 登录成功
     */
    private void onLoginSuccess() {
        // Reached from saved credentials in onParseIntent, from WeChat login, and from a
        // successful binding result in onActivityResult. The result code is set before finish so
        // the caller receives it, and MainActivity opens unless the caller passed SKIP_MAIN as
        // false.
        if (forResult) {
            setResult(RESULT_LOGIN_SUCCESS);
        }
        if (skipMain) {
            MainActivity.startAction(this);
        }
        finish();
    }

    @Override
    public void initPresenter() {
        // Missing extras keep the field defaults, forResult false and skipMain true.
        mPresenter.setVM(this, mModel);
        if (getIntent() != null) {
            if (getIntent().hasExtra(FOR_REUSLT)) {
                forResult = getIntent().getBooleanExtra(FOR_REUSLT, false);
            }
            if (getIntent().hasExtra(SKIP_MAIN)) {
                skipMain = getIntent().getBooleanExtra(SKIP_MAIN, true);
            }
        }
        // The "CODE" event carries a WeChat authorization code. If isForeground finds this class
        // on top it signs in here; otherwise the code is reposted on EventBus as a WxCodeEvent for
        // other subscribers.
        mRxManager.on("CODE", new Action1<String>() {
            @Override
            public void call(String s) {
                // 本页在前台时直接处理微信授权码，否则转发事件
                if (isForeground(LoginRegisterActivity.this, "LoginRegisterActivity")) {
                    getWXAvatarAndNickName(s);
                } else {
                    WxCodeEvent wxCodeEvent = new WxCodeEvent();
                    wxCodeEvent.setCode(s);
                    EventBus.getDefault().post(wxCodeEvent);
                }
            }
        });
        // A "loginSusess" event finishes this screen without setting a result or opening
        // MainActivity.
        mRxManager.on("loginSusess", aVoid -> {
            finish();
        });
    }

    /**
     * Starts the Soter support check with SoterNetWrapper and a single scene id; the answer
     * arrives in mGetIsSupportCallback, which writes it to AppPreferences.
     */
    public void initSoterSupport() {
        InitializeParam config = new InitializeParam.InitializeParamBuilder()
                .setGetSupportNetWrapper(new SoterNetWrapper())
                .setScenes(new int[]{1})
                .build();
        SoterWrapperApi.init(getApplicationContext(), mGetIsSupportCallback, config);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_login_register;
    }

    @Override
    public void initView() {
        // Sets up the phone-number pipelines and the agreement text, then onParseIntent decides
        // the launch flow and initWebView loads the slider page. Swipe-back is turned off and the
        // code button starts with its inactive background.
        setSwipeBackEnable(false);
        et_phone.setHint("请输入手机号");
        ViewUtils.setButtonBackground(this, bt_get_code, false);
        // skip(1) drops the value RxTextView emits for the current text on subscription, so
        // validation starts with the first real edit.
        Observable<CharSequence> charSequenceObservable = RxTextView.textChanges(et_phone).skip(1);
        mRxManager.add(charSequenceObservable
                .map(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence) {
                        // Only numbers starting with 1 pass: any other non-empty text shows
                        // tv_error, and an empty field shows the normal hint instead.
                        boolean type = charSequence.toString().startsWith("1");
                        boolean bNext = false;
                        if (!type && charSequence.toString().length() > 0) {
                            tv_error.setVisibility(View.VISIBLE);
                            tv_normal.setVisibility(View.GONE);
                        } else {
                            tv_error.setVisibility(View.GONE);
                            tv_normal.setVisibility(View.VISIBLE);
                        }

                        // Under 13 characters (11 digits plus the two spaces the formatter adds)
                        // the number is incomplete: a visible slider is hidden, the typed code
                        // cleared, the button moved back to top margin y845, and the
                        // deleted-account hint hidden.
                        if (charSequence.toString().length() < 13) {
                            if (webView.getVisibility() == View.VISIBLE) {
                                webView.setVisibility(View.GONE);
                                et_verify_code.setText("");
                                float x1 = getResources().getDimension(R.dimen.x69);
                                float y1 = getResources().getDimension(R.dimen.y845);
                                float x2 = getResources().getDimension(R.dimen.x69);
                                float y2 = 0;
                                float x3 = getResources().getDimension(R.dimen.x943);
                                float y3 = getResources().getDimension(R.dimen.y117);
                                ViewUtils.setConstraintMargins(R.id.app_bar_layout, R.id.cl_root, x1, y1, x2, y2, bt_get_code, x3, y3);
                            }
                            tv_del_account.setVisibility(View.GONE);
                        }


                        // bNext is true only for a complete 13-character number with no error
                        // showing, such as "138 1234 5678"; that value starts the registration
                        // check in the subscriber below.
                        if (!TextUtils.isEmpty(charSequence) && charSequence.length() == 13 && tv_error.getVisibility() == View.GONE) {
                            bNext = true;
                        }
                        return bNext;
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // Spaces are stripped before the server call, so "138 1234 5678" is
                            // sent as the 11 digits 13812345678.
                            String phone = et_phone.getText().toString().replaceAll(" ", "");
                            AccountApi.checkPhoneRegistered(phone, new AccountApi.ResultCallback<String>() {
                                @Override
                                public void onFailed(String errorCode, String errorMessage) {
                                    ToastUtils.showShort(errorMessage);
                                    // Error code 21413 reveals tv_del_account; it is hidden again
                                    // once the number drops below 13 characters.
                                    if (errorCode.equals("21413")) {
                                        tv_del_account.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onSuccess(String mode) {
                                    // For mode 9081 no slider is used: a visible slider is hidden,
                                    // the button margin returns to y845, and the button becomes
                                    // active, so a click sends the SMS code directly.
                                    if (mode.equals("9081")) {
                                        if (webView.getVisibility() == View.VISIBLE) {
                                            webView.setVisibility(View.GONE);
                                            float x1 = getResources().getDimension(R.dimen.x69);
                                            float y1 = getResources().getDimension(R.dimen.y845);
                                            float x2 = getResources().getDimension(R.dimen.x69);
                                            float y2 = 0;
                                            float x3 = getResources().getDimension(R.dimen.x943);
                                            float y3 = getResources().getDimension(R.dimen.y117);
                                            ViewUtils.setConstraintMargins(R.id.app_bar_layout, R.id.cl_root, x1, y1, x2, y2, bt_get_code, x3, y3);
                                        }
                                        ViewUtils.setButtonBackground(LoginRegisterActivity.this, bt_get_code, aBoolean);
                                    } else {
                                        // Any other mode shows the slider and pushes the button
                                        // down to margin y1021 to make room. The button stays
                                        // inactive until getSlideData delivers a result, and the
                                        // page is refreshed with relash() while hidden and shown
                                        // again 300 ms later.
                                        webView.setVisibility(View.VISIBLE);
                                        float x1 = getResources().getDimension(R.dimen.x69);
                                        float y1 = getResources().getDimension(R.dimen.y1021);
                                        float x2 = getResources().getDimension(R.dimen.x69);
                                        float y2 = 0;
                                        float x3 = getResources().getDimension(R.dimen.x943);
                                        float y3 = getResources().getDimension(R.dimen.y117);
                                        ViewUtils.setConstraintMargins(R.id.app_bar_layout, R.id.cl_root, x1, y1, x2, y2, bt_get_code, x3, y3);
                                        // 刷新滑块
                                        ViewUtils.setButtonBackground(LoginRegisterActivity.this, bt_get_code, false);
                                        webView.setVisibility(View.GONE);
                                        webView.loadUrl("javascript:relash()");
                                        mHandler.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                webView.setVisibility(View.VISIBLE);
                                            }
                                        }, 300);
                                    }
                                }

                            });
                        } else {
                            ViewUtils.setButtonBackground(LoginRegisterActivity.this, bt_get_code, false);
                        }
                    }
                }));

        //手机号码 规则
        mRxManager.add(RxTextView.textChangeEvents(et_phone)
                .subscribe(event -> {
                    // Rebuilds the text with a space before the 4th and 9th characters, giving a
                    // 3-4-4 layout: typing 13812345678 yields "138 1234 5678". setText below fires
                    // this subscriber again, and the equality check then finds the text already
                    // formatted and stops there.
                    int start = event.start();
                    int before = event.before();
                    if (event.text() == null || event.text().length() == 0) {
                        return;
                    }
                    StringBuilder s = new StringBuilder();
                    for (int i = 0; i < event.text().length(); ++i) {
                        s.append(event.text().charAt(i));
                        // When s reaches length 4 or 9 and its last character is not a space, the
                        // space goes in front of that character: "1381" becomes "138 1", and "138
                        // 12345" becomes "138 1234 5".
                        if (s.length() == 4 || s.length() == 9) {
                            if (s.charAt(s.length() - 1) != ' ') {
                                s.insert(s.length() - 1, ' ');
                            }
                        }
                    }
                    if (!s.toString().equals(event.text().toString())) {
                        // The cursor goes after the edited character (start + 1). If the new text
                        // has a space at start, an insertion (before == 0) moves one further past
                        // it and a deletion moves one back; otherwise a one-character deletion
                        // moves back to start. Typing the 4th digit at start 3 gives "138 1", so
                        // the cursor lands at 5, after that digit.
                        int index = start + 1;
                        if (s.charAt(start) == ' ') {
                            if (before == 0) {
                                index++;
                            } else {
                                index--;
                            }
                        } else {
                            if (before == 1) {
                                index--;
                            }
                        }
                        et_phone.setText(s.toString());
                        et_phone.setSelection(index);
                    }
                }));

        // Makes two parts of the agreement line clickable: characters 9 to 12 open the service
        // agreement page and 14 to 17 the privacy page, both in WebViewActivity. These offsets are
        // fixed numbers, so they must match the text of R.string.privacy_policy.
        String agree = getResources().getString(R.string.privacy_policy);
        SpannableStringBuilder builder = new SpannableStringBuilder(agree);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginRegisterActivity.this, WebViewActivity.class);
                intent.putExtra("title", "用户服务协议");
                intent.putExtra("url", WebUrls.H5_BASE_URL + "EULA.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.defualt_color));
                ds.bgColor = Color.TRANSPARENT;
                ds.setUnderlineText(false);
            }
        }, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginRegisterActivity.this, WebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", WebUrls.H5_BASE_URL + "privacy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.defualt_color));
                ds.bgColor = Color.TRANSPARENT;
                ds.setUnderlineText(false);
            }
        }, 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_agree.setText(builder);
        // LinkMovementMethod is what makes the TextView deliver taps to its ClickableSpans.
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());

        // The checkbox state is copied into the field that the WeChat and code-button handlers
        // check, and persisted in AppPreferences.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bAgreeServiceAgreementAndPrivacyPolicyCheckBox = isChecked;
                AppPreferences.setServiceAgreementCheckBoxState(bAgreeServiceAgreementAndPrivacyPolicyCheckBox);
            }
        });

        // Hides the WeChat area and the privacy row while the soft keyboard is up.
        SoftKeyBoardHelper.setListener(this, onSoftKeyBoardChangeListener);

        onParseIntent();
        initWebView();
    }

    /**
     * Created together with the activity, so it already exists when initSoterSupport passes it to
     * SoterWrapperApi.init. A null result or non-zero error code stores false; otherwise the
     * stored flag is SoterWrapperApi.isSupportSoter().
     */
    private SoterProcessCallback<SoterProcessNoExtResult> mGetIsSupportCallback = new SoterProcessCallback<SoterProcessNoExtResult>() {
        @Override
        public void onResult(@NonNull SoterProcessNoExtResult result) {
            if (result == null || result.getErrCode() != 0) {
                AppPreferences.setCxSupportSoter(false);
                return;
            }
            if (SoterWrapperApi.isSupportSoter()) {
                AppPreferences.setCxSupportSoter(SoterWrapperApi.isSupportSoter());
            } else {
                AppPreferences.setCxSupportSoter(false);
            }
        }
    };

    /**
     * INVISIBLE rather than GONE keeps the views' layout space, so the rest of the form does not
     * shift while the keyboard is shown.
     */
    private SoftKeyBoardHelper.OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener = new SoftKeyBoardHelper.OnSoftKeyBoardChangeListener() {
        @Override
        public void keyBoardHide(int height) {
            cl_third_login.setVisibility(View.VISIBLE);
            ll_privacy_container.setVisibility(View.VISIBLE);
        }

        @Override
        public void keyBoardShow(int height) {
            cl_third_login.setVisibility(View.INVISIBLE);
            ll_privacy_container.setVisibility(View.INVISIBLE);

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_LOGIN_SUCCESS from the binding screen completes login; other results leave
        // the user on this screen.
        if (requestCode == REQUEST_THIRD_LOGIN && resultCode == RESULT_LOGIN_SUCCESS) {
            onLoginSuccess();
        }
    }

    @OnClick({R.id.bt_get_code, R.id.tv_account_login, R.id.img_captcha, R.id.iv_wechat})
    public void onClick(View view) {
        // Handles the four bound views. WeChat and the code button both require the agreement
        // checkbox, and the code button checks the network connection before the checkbox.
        switch (view.getId()) {
            case R.id.iv_wechat:
                // Without the checkbox ticked: a custom toast 160 dp above the bottom, the privacy
                // row shakes (repeat count 2 means three runs), and the device vibrates for 500
                // ms.
                if (!bAgreeServiceAgreementAndPrivacyPolicyCheckBox) {
                    Toast toast = new Toast(this);
                    toast.setView(View.inflate(this, R.layout.toast_privacy, null));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, ScreenUtils.dip2px(this, 160));
                    toast.show();
                    Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_privacy_shake);
                    shakeAnimation.setRepeatCount(2);
                    ll_privacy_container.startAnimation(shakeAnimation);

                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                } else {
                    // SendAuth asks WeChat for the snsapi_userinfo scope through getApi; this
                    // screen picks up the returned code from the "CODE" event handled in
                    // initPresenter.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    getApi().sendReq(req);
                }
                break;
            case R.id.bt_get_code:
                if (!NetworkUtil.isNetAvailable(this)) {
                    ToastUtils.showShort("网络连接失败，请检查你的网络");
                    return;
                }

                if (!bAgreeServiceAgreementAndPrivacyPolicyCheckBox) {
                    Toast toast = new Toast(this);
                    toast.setView(View.inflate(this, R.layout.toast_privacy, null));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, ScreenUtils.dip2px(this, 160));
                    toast.show();
                    Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_privacy_shake);
                    shakeAnimation.setRepeatCount(2);
                    ll_privacy_container.startAnimation(shakeAnimation);

                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                    return;
                }
                // With the slider hidden, as after mode 9081, the SMS code is requested with type
                // "10" and the verify screen is opened with the same type 10.
                if (webView.getVisibility() == View.GONE) {
                    AccountApi.sendSmsCode(LoginRegisterActivity.this, et_phone.getText().toString().replaceAll(" ", ""), "10", "", new AccountApi.ResultCallback<Void>() {
                        @Override
                        public void onFailed(String errorCode, String errorMessage) {
                            ToastUtils.showShort(errorMessage);
                        }

                        @Override
                        public void onSuccess(Void data) {

                            GetVerifyPhoneActivity.startAction(LoginRegisterActivity.this, et_phone.getText().toString().replaceAll(" ", ""), 10, "");

                        }
                    });
                } else {
                    // With the slider shown, a slider result is required; verifyCaptcha sends type
                    // 9 with the scene, session id, sig and token from SlideBean.
                    if (mSlideBean != null) {
                        String scene = mSlideBean.getScene();
                        String sessionId = mSlideBean.getSessionId();
                        String sig = mSlideBean.getSig();
                        String token = mSlideBean.getToken();
                        //发送验证码
                        AccountApi.verifyCaptcha(et_phone.getText().toString().replaceAll(" ", ""), 9, sessionId, sig, token, scene, new AccountApi.ResultCallback<Void>() {
                            @Override
                            public void onFailed(String errorCode, String errorMessage) {
                                // On failure the used slider result is dropped, the button
                                // deactivated, and the page refreshed with relash() and shown
                                // again after 300 ms, so the user has to slide again.
                                ToastUtils.showShort(errorMessage);
                                mSlideBean = null;
                                ViewUtils.setButtonBackground(LoginRegisterActivity.this, bt_get_code, false);
                                webView.setVisibility(View.GONE);
                                webView.loadUrl("javascript:relash()");
                                mHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        webView.setVisibility(View.VISIBLE);
                                    }
                                }, 300);
                            }

                            @Override
                            public void onSuccess(Void data) {
                                // On success the verify screen opens with type 9, and the slider
                                // result is cleared so another request needs a new slide.
                                GetVerifyPhoneActivity.startAction(LoginRegisterActivity.this, et_phone.getText().toString().replaceAll(" ", ""), 9, "");
                                if (et_verify_code.getVisibility() == View.VISIBLE) {
                                    et_verify_code.setText("");
                                }
                                mSlideBean = null;
                                ViewUtils.setButtonBackground(LoginRegisterActivity.this, bt_get_code, false);
                            }
                        });
                    } else {
                        ToastUtils.showShort("请先进行滑块验证");
                    }
                }

                break;
            case R.id.tv_account_login:
                // Switching to account login clears the typed code and the stored checkbox state
                // before opening LoginActivity.
                et_verify_code.setText("");
                AppPreferences.setServiceAgreementCheckBoxState(false);
                LoginActivity.startAction(this);
                break;
            case R.id.img_captcha:
                // The captcha needs exactly 11 digits once spaces are removed, e.g. "138 1234
                // 5678" passes while "138 1234" is rejected.
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("输入手机号不能为空");
                    return;
                } else if (et_phone.getText().toString().replaceAll(" ", "").length() != 11) {
                    ToastUtils.showShort("请输入正确的手机号");
                    return;
                } else {
                    getCaptcha(phone.replaceAll(" ", ""));
                }
                break;
            default:
        }
    }

    /**
     * Finds this process's name by matching Process.myPid() against getRunningAppProcesses(). If
     * no entry with a name matches, it sleeps 100 ms and tries again, blocking the calling thread
     * until one is found; an interrupt is printed and the loop carries on.
     */
    public String getProcessName(Context cxt) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);

        String processName = null;
        do {
            for (ActivityManager.RunningAppProcessInfo proInfo : am.getRunningAppProcesses()) {
                if (proInfo.pid == android.os.Process.myPid()) {
                    processName = proInfo.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } while (true);
    }

    /**
     * 判断是否在主进程当中
     */
    public boolean inMainProcess() {
        // An Android app's default process is named after its package, so a match marks the main
        // process; processes declared with their own name fail this check.
        String packageName = getPackageName();
        String processName = getProcessName(this);
        return TextUtils.equals(packageName, processName);
    }

    /**
     * Created lazily in getApi with the app id and checkSignature false, and reused for each
     * WeChat SendAuth request.
     */
    private IWXAPI api;

    public IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, ApiUrls.wxAppId, false);
        }
        return api;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the agreement dialog if it is still showing so its window is not leaked when
        // the activity is destroyed; the kick-out dialog is a local variable and is not covered
        // here.
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the caller passed SKIP_MAIN as false, the key sets RESULT_LOGIN_CANCEL and gets the
        // default handling, so Back closes the screen. Otherwise the method returns true and
        // consumes the key, keeping the user on this screen.
        if (!skipMain) {
            setResult(RESULT_LOGIN_CANCEL);
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Each return to this screen reloads the avatar stored under "head_url", clears the
        // agreement checkbox and its stored state, refreshes the slider with relash(), and
        // deactivates the code button, so consent and the slide are redone every time.
        ImageLoader2.loadAvatarUrl(this, hiv_head, PreferenceUtils.getString(this, "head_url"));
        bAgreeServiceAgreementAndPrivacyPolicyCheckBox = false;
        AppPreferences.setServiceAgreementCheckBoxState(false);
        checkbox.setChecked(bAgreeServiceAgreementAndPrivacyPolicyCheckBox);
        webView.loadUrl("javascript:relash()");
        ViewUtils.setButtonBackground(this, bt_get_code, false);
        super.onResume();
    }

    /**
     * LoginContract.LoginView callbacks: none of them changes this screen, and setLoginRequestData
     * returns null; login here runs through the AccountApi and TalkApi callbacks.
     */
    @Override
    public void returnLoginData(UserItem itme) {
    }

    @Override
    public String setLoginRequestData() {
        return null;
    }

    @Override
    public void updateButton(Boolean b) {

    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    @Override
    public void updateCue(String msg) {

    }

    @Override
    public boolean isOverridePendingTransition() {
        return false;
    }

    /**
     * Decides the launch flow. A launcher start (ACTION_MAIN) or a "firstTime" extra counts as
     * first. A first start without stored acceptance shows the agreement dialog; with acceptance
     * it runs initSdk and, when account and token are saved, goes to onLoginSuccess and returns
     * before the kick-out handling.
     */
    private void onParseIntent() {
        // started from the launcher: the app's start-up work is done here
        boolean first = getIntent().getBooleanExtra("firstTime", false)
                || Intent.ACTION_MAIN.equals(getIntent().getAction());
        bAgreeServiceAgreementAndPrivacyPolicy = AppPreferences.isServiceAgreementState();
        if (first && !bAgreeServiceAgreementAndPrivacyPolicy) {
            showServiceAgreementAndPrivacyPolicyDialog();
        } else if (first) {
            initSdk();
            // a saved login goes straight on to the main screen
            if (!TextUtils.isEmpty(AppPreferences.getAccount()) && !TextUtils.isEmpty(AppPreferences.getToken())) {
                onLoginSuccess();
                return;
            }
        }
        // Kick-out flow from startAction(Activity, boolean, String): an empty cause falls back to
        // R.string.login_im_error_tips. OK only closes the dialog; Cancel exits through
        // AppManager, moves the task back and calls AppUtils.exitApp.
        boolean kickOut = getIntent().getBooleanExtra(KICK_OUT, false);
        if (kickOut) {
            String cause = getIntent().getStringExtra(CAUSE);
            if (TextUtils.isEmpty(cause)) {
                cause = getResources().getString(R.string.login_im_error_tips);
            }
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.kickout_notify)).setMessage(cause).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppManager.getAppManager().appExit(LoginRegisterActivity.this, true);
                    moveTaskToBack(false);
                    com.blankj.utilcode.util.AppUtils.exitApp();
                }
            }).create();
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
            }

            // The local sign-out runs as soon as the dialog appears, not on a button press:
            // counters and the stored list in PreferenceUtils are reset, AccountApi.logout is
            // called, the session and chat connection are closed, the "config" preferences are
            // wiped, and the login flags are set to false.
            if (dialog != null) {
                dialog.show();
                //退出登录删除相关数据
                PreferenceUtils.put(this, "user_post_count", 0);
                //退出删除小号信息
                PreferenceUtils.put(this, "fen_shen_user_info", new ArrayList<>());
                //点赞提醒
                PreferenceUtils.put(this, "like_notify", 0);
                //评论提示
                PreferenceUtils.put(this, "comment_notify", 0);
                AppPreferences.setServiceAgreementCheckBoxState(false);
                AccountApi.logout();
                //隐藏消息记录预览
                PreferenceUtils.put(this, "key_msg_preview", false);
                SessionManager.getInstance().clear();
                ChatManager.Instance().disconnect();
                getSharedPreferences("config", MODE_PRIVATE).edit().clear().apply();
                //登出清空信息
                AppPreferences.setLoginState(false);
                AppPreferences.setImLoginState(false);
                AppPreferences.setUserInfoLoaded(false);
            }

            // Recolours and resizes the message through the dialog's private AlertController using
            // reflection; if those fields are not found the exceptions are caught and the message
            // keeps its default look.
            try {
                // 通过反射拿到 AlertController 对象
                Field mAlertField = AlertDialog.class.getDeclaredField("mAlert");
                mAlertField.setAccessible(true);
                Object mAlertController = mAlertField.get(dialog);
                // 通过反射拿到 mMessageView 对象
                Field mMessageViewField = mAlertController.getClass().getDeclaredField("mMessageView");
                mMessageViewField.setAccessible(true);
                TextView mMessageView = (TextView) mMessageViewField.get(mAlertController);
                mMessageView.setTextColor(getResources().getColor(R.color._86858a));
                mMessageView.setTextSize(14);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            // AlertDialog creates its buttons during show(), so the colours are applied after it;
            // the null checks skip a button that is missing.
            if (dialog != null && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.defualt_color));
            }
            if (dialog != null && dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color._86858a));
            }
        }

    }

    /**
     * Starts the screen with the KICK_OUT and CAUSE extras that onParseIntent turns into the
     * kick-out dialog; CLEAR_TOP with SINGLE_TOP removes screens above an existing instance
     * instead of adding another.
     */
    public static void startAction(Activity activity, boolean kickOut, String cause) {
        Intent intent = new Intent(activity, LoginRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KICK_OUT, kickOut);
        intent.putExtra(CAUSE, cause);
        activity.startActivity(intent);
    }


    /**
     * Checks the account before an appeal: success opens AppealActivity with the account under
     * "kAccount"; error code 400 shows a hint dialog that dismisses, and other errors a long
     * toast. The progress dialog is dismissed on both paths.
     */
    private void queryAppealState(String mAccount) {
        DialogMaker.showProgressDialog(this, "", false);
        AccountApi.checkAccount(mAccount, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                DialogMaker.dismissProgressDialog();
                Bundle bundle = new Bundle();
                bundle.putString("kAccount", mAccount);
                startActivity(AppealActivity.class, bundle);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                DialogMaker.dismissProgressDialog();
                if (TextUtils.equals("400", errorCode)) {
                    showHintDialog("", errorMessage, "", null, "", (dialog, which) -> dismiss());
                } else {
                    ToastUtils.showLong(errorMessage);
                }
            }
        });
    }


    //显示隐私协议说明
    private void showServiceAgreementAndPrivacyPolicyDialog() {
        String agree = "在使用“城信”之前，请务必确保您已仔细阅读并充分理解《城信用户服务协议》和《隐私政策》中的各个条款。如您在阅读后同意，则请点击“同意”按钮接受我们的服务。";
        SpannableStringBuilder builder = new SpannableStringBuilder(agree);
        // Span offsets count UTF-16 characters in agree: 26 to 36 covers the first bracketed title
        // from 《 through 》 (characters 26 to 35), and 37 to 43 covers the second, characters 37 to
        // 42. Editing the text means recounting these offsets.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginRegisterActivity.this, WebViewActivity.class);
                intent.putExtra("title", "用户服务协议");
                intent.putExtra("url", WebUrls.H5_BASE_URL + "EULA.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.defualt_color));
                ds.bgColor = Color.TRANSPARENT;
                ds.setUnderlineText(false);
            }
        }, 26, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginRegisterActivity.this, WebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", WebUrls.H5_BASE_URL + "privacy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.defualt_color));
                ds.bgColor = Color.TRANSPARENT;
                ds.setUnderlineText(false);
            }
        }, 37, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Cancel exits through AppManager and moves the task back. OK stores the device id,
        // persists acceptance, then performs the same start-up steps as initSdk inline and
        // finishes with initWebView.
        dialog = new AlertDialog.Builder(this).setTitle("")
                .setMessage(builder)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.getAppManager().appExit(LoginRegisterActivity.this, true);
                        moveTaskToBack(false);
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The device id from DeviceUtils is saved under "android_imei_oaid" at the
                        // moment the user accepts.
                        PreferenceUtils.put(LoginRegisterActivity.this, "android_imei_oaid", DeviceUtils.getDeviceId(LoginRegisterActivity.this));
                        bAgreeServiceAgreementAndPrivacyPolicy = true;
                        AppPreferences.setServiceAgreementState(bAgreeServiceAgreementAndPrivacyPolicy);
                        String account = AppPreferences.getAccount();
                        String token = AppPreferences.getToken();

                        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
                            UserCache.setAccount(account);
                        }

                        if (inMainProcess()) {

                            //推送初始化
                            PushConfig pushConfig = new PushConfig();
                            pushConfig.setOppoAppKey("");
                            pushConfig.setOppoAppSecret("");
                            pushConfig.setOppoAppId("");
                            pushConfig.setXmAppId("");
                            pushConfig.setXmAppKey("");
                            new PushRemoteManager().init(getApplication(), pushConfig);

                            NimUIKit.init(LoginRegisterActivity.this);
                            HeytapPushManager.init(LoginRegisterActivity.this, true);
                            ActivityMgr.INST.init(AppApplication.getInstance());
                        }

                        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                            @Override
                            public void onCoreInitFinished() {

                            }

                            @Override
                            public void onViewInitFinished(boolean arg0) {

                            }
                        };
                        QbSdk.setTbsListener(new TbsListener() {
                            @Override
                            public void onDownloadFinish(int i) {

                            }

                            @Override
                            public void onInstallFinish(int i) {

                            }

                            @Override
                            public void onDownloadProgress(int i) {

                            }
                        });
                        QbSdk.initX5Environment(LoginRegisterActivity.this, cb);

                        MobSDK.submitPolicyGrantResult(true);
                        MobSDK.init(LoginRegisterActivity.this);
                        MobLink.setRestoreSceneListener(new SceneListener());
                        ChatManager.init(getApplication(), AppConfig.chatSocketUrlCopy, AppConfig.chatWebUrlCopy, AppConfig.chatOssEndpointCopy, AppConfig.chatAppIdCopy, "chengxim", AppConfig.chatAesKeyCopy);
                        String currentProcessName = getProcessName(LoginRegisterActivity.this);
                        if (currentProcessName.startsWith("com.velsanor.talk")) { //进程名以 com.velsanor.talk 开头才做初始化操作
                            Map<String, Boolean> convOptimizeInfo = new HashMap<>();
                            convOptimizeInfo.put("hieib", false);
                            GlobalSetting.setConvOptimizeInfo(convOptimizeInfo);

                            BDAdConfig bdAdConfig = new BDAdConfig.Builder()
                                    .putExtraParam("pk_change_rc", "false")
                                    .putExtraParam("mi_market_rc", "false")
                                    .setAppsid("YOUR_AD_APP_ID") // 百度移动联盟的媒体ID
                                    .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                                        @Override
                                        public void success() {

                                        }

                                        @Override
                                        public void fail() {

                                        }
                                    }) // 设置广告初始化监听
                                    .setDebug(false) // 设置调试开关
                                    .build(LoginRegisterActivity.this);
                            // 预初始化
                            bdAdConfig.preInit();
                            // 延迟初始化
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bdAdConfig.init();
                                }
                            }, 1000);
                        }
                        BeiZis.init(LoginRegisterActivity.this, "YOUR_AD_APP_ID");
                        ZjSdk.init(LoginRegisterActivity.this, "YOUR_AD_APP_ID", null);

                        getAppSwitch();
                        initSoterSupport();
                        //获取IWXAPI的实例，并将应用ID注册到微信
                        IWXAPI wxapi = WXAPIFactory.createWXAPI(LoginRegisterActivity.this, null);
                        wxapi.registerApp(ApiUrls.wxAppId);
                        // initView already ran initWebView, so this loads the slider page again
                        // after acceptance.
                        initWebView();
                    }
                }).create();
        // Neither an outside touch nor Back closes the dialog, so the user has to pick OK or
        // Cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (dialog != null) {
            dialog.show();
        }

        // ClickableSpans in an AlertDialog message need LinkMovementMethod on the message
        // TextView, which exists only after show(). The reflection block below sets it again on
        // the message view held by AlertController and applies the grey text colour.
        TextView messageText = dialog.findViewById(android.R.id.message);
        messageText.setMovementMethod(LinkMovementMethod.getInstance());

        try {
            // 通过反射拿到 AlertController 对象
            Field mAlertField = AlertDialog.class.getDeclaredField("mAlert");
            mAlertField.setAccessible(true);
            Object mAlertController = mAlertField.get(dialog);
            // 通过反射拿到 mMessageView 对象
            Field mMessageViewField = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessageViewField.setAccessible(true);
            TextView mMessageView = (TextView) mMessageViewField.get(mAlertController);
            // 设置可点击链接文字
            mMessageView.setMovementMethod(LinkMovementMethod.getInstance());
            mMessageView.setTextColor(getResources().getColor(R.color._86858a));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // The buttons exist once show() has run, so their colours can be set here: the app colour
        // for OK and grey for Cancel.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.defualt_color));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color._86858a));

    }
}
