/*
 * Login screen that hosts a register page and a login page as two overlapping fragments in one
 * container, puts a service-agreement dialog in front until the user accepts it, and finishes once
 * a login succeeds. Login outcomes arrive three ways: a WxCodeEvent whose code is exchanged for a
 * token and sent to the server login, LoginStatusEvents posted on the EventBus, and the result of
 * the phone-binding screen started under REQUEST_THIRD_LOGIN. Each success takes the same exit:
 * report RESULT_LOGIN_SUCCESS when started for a result, open MainActivity when skipMain is set,
 * then finish. The forResult and skipMain flags, read from the launch intent, also decide whether
 * back navigation is allowed and what result it leaves.
 */
package com.velsanor.talk.ui.member.activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.util.ImageLoader2;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.event.LoginStatusEvent;
import com.velsanor.talk.event.WxCodeEvent;
import com.velsanor.talk.greendao.Entity.UserItem;
import com.velsanor.talk.ui.login.contract.LoginContract;
import com.velsanor.talk.ui.login.presenter.LoginPresenter;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.member.fragment.LoginFragment;
import com.velsanor.talk.ui.member.fragment.LoginRegisterFragment;
import com.velsanor.talk.ui.member.model.LoginModel;
import com.velsanor.talk.ui.wallet.bean.WxTokenBean;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's LoginView, but the view callbacks near the end are left empty; the
 * screen's own work is driven by the SDK callbacks, the EventBus subscribers and the layout
 * listener.
 */
public class LoginNewActivity extends BaseActivity<LoginPresenter, LoginModel> implements LoginContract.LoginView {
    public static final String TAG = LoginNewActivity.class.getSimpleName();

    private static final String KICK_OUT = "KICK_OUT";

    /**
     * Intent extra keys: FOR_REUSLT marks a launch that expects a result, and SKIP_MAIN says
     * whether to open MainActivity after login.
     */
    public static final String FOR_REUSLT = "FOR_REUSLT";
    public static final String SKIP_MAIN = "SKIP_MAIN";
    /**
     * Result codes passed to setResult; RESULT_LOGIN_SUCCESS is also the code this screen expects
     * back from the phone-binding screen under REQUEST_THIRD_LOGIN.
     */
    public static final int RESULT_LOGIN_SUCCESS = 0x9000;
    public static final int RESULT_LOGIN_CANCEL = 0x9002;
    public static final int REQUEST_THIRD_LOGIN = 0x9003;

    @BindView(R.id.img_wx_login)
    ImageView img_wx_login;

    @BindView(R.id.lin_third_login)
    LinearLayout lin_third_login;

    @BindView(R.id.myToolbar)
    MyToolbar mToolbar;

    @BindView(R.id.scrollview)
    ScrollView mScrollView;

    @BindView(R.id.iv_logo)
    ImageView mLogo;

    @BindView(R.id.rl_logo)
    RelativeLayout rl_logo;

    @BindView(R.id.tv_wel)
    TextView tv_wel;

    @BindView(R.id.fl_content)
    FrameLayout fl_content;


    @BindView(R.id.tv_agree)
    TextView tv_agree;

    /**
     * Set in initView; keyHeight is the smallest change in the scroll view's bottom edge that
     * counts as the soft keyboard opening or closing.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;

    /**
     * Defaults used when the launch intent lacks the extras: no result is reported and
     * MainActivity is opened after login.
     */
    private boolean forResult = false;
    private boolean skipMain = true;

    /**
     * The agreement dialog, kept so onDestroy can dismiss it if it is still showing.
     */
    private AlertDialog dialog;

    private LoginFragment mLoginFragment;
    private LoginRegisterFragment mLoginRegisterFragment;
    /**
     * Loaded from AppPreferences in initPresenter and set true only by the agreement dialog's
     * positive button.
     */
    private boolean bAgreeServiceAgreementAndPrivacyPolicy=false;


    /**
     * Plain launch with no extras, so forResult stays false and skipMain stays true.
     */
    public static void startAction(Activity activity) {
        activity.startActivity(new Intent(activity, LoginNewActivity.class));
    }

    /**
     * SINGLE_TOP with CLEAR_TOP reuses an instance already in the task instead of stacking a
     * second login screen; passing skipMain false lets the user back out with RESULT_LOGIN_CANCEL.
     */
    public static void startForResult(Activity activity, boolean skipMain, int requestCode) {
        Intent intent = new Intent(activity, LoginNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(SKIP_MAIN, skipMain);
        intent.putExtra(FOR_REUSLT, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses the same reuse flags as startForResult and passes kickOut as the KICK_OUT extra.
     */
    public static void startAction(Activity activity, boolean kickOut) {
        Intent intent = new Intent(activity, LoginNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KICK_OUT, kickOut);
        activity.startActivity(intent);
    }

    private IWXAPI api;

    /**
     * Creates the Wx API object on the first call and returns the same instance afterwards; the
     * false argument turns off the SDK's signature check.
     */
    public IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, false);
        }
        return api;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public int getLayoutId() {
        return R.layout.activity_login_new;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
        // Extras are read only when present, so the field defaults survive a launch without them.
        if (getIntent() != null) {
            if (getIntent().hasExtra(FOR_REUSLT)) {
                forResult = getIntent().getBooleanExtra(FOR_REUSLT, false);
            }
            if (getIntent().hasExtra(SKIP_MAIN)) {
                skipMain = getIntent().getBooleanExtra(SKIP_MAIN, true);
            }
        }

        // initView reads this to decide whether the agreement dialog must be shown.
        bAgreeServiceAgreementAndPrivacyPolicy= AppPreferences.isServiceAgreementState();
    }

    /**
     * Two-step Wx login: the code is exchanged for an openid and access token, then the openid
     * goes to the server login. Server code 30001 sends the user to bind a phone, 21408 offers the
     * appeal check, and success ends in onLoginSuccess.
     */
    private void getWXAvatarAndNickName(String wxCode) {
        DialogMaker.showProgressDialog(this, "", false);
        WalletApi.getWxAccessToken(wxCode, new AccountApi.ResultCallback<WxTokenBean>() {
            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.showError(errorMsg);
            }

            @Override
            public void onSuccess(WxTokenBean data) {
                final String openid = data.getOpenid();
                final String access_token = data.getAccess_token();
                // Without an openid there is nothing to log in with, so the flow stops here.
                if (openid == null) {
                    return;
                }

                DialogMaker.showProgressDialog(LoginNewActivity.this, "", false);
                TalkApi.loginWithWechat(LoginNewActivity.this, openid, "", new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onFailed(String code, String errorMsg) {
                        if (TextUtils.equals(code, "30001")) {
                            // This rewrites the activity's own intent to target the binding
                            // screen, so its FOR_REUSLT and SKIP_MAIN extras travel along with
                            // openid and access_token, and later getIntent() calls see the changed
                            // intent. A RESULT_LOGIN_SUCCESS from that screen is handled in
                            // onActivityResult.
                            getIntent().setClass(LoginNewActivity.this, ThirdLoginBindingPhoneNewActivity.class);
                            getIntent().putExtra("openid", openid);
                            getIntent().putExtra("access_token", access_token);
                            startActivityForResult(getIntent(), REQUEST_THIRD_LOGIN);
                        } else if (TextUtils.equals(code, "21408")) {
                            // The confirm action runs the appeal lookup for this openid.
                            showHintDialog("", errorMsg, "", null, "", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    queryAppealState(openid);
                                }
                            });
                        } else {
                            ToastUtils.showError(errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(Void data) {
                        onLoginSuccess();
                    }
                });
            }
        });
    }

    /**
     * Shared exit after a successful login. Example: startForResult with skipMain false sets
     * RESULT_LOGIN_SUCCESS and only finishes, returning to the caller, while startAction(activity)
     * opens MainActivity and then finishes.
     */
    private void onLoginSuccess() {
        if (forResult) {
            setResult(LoginNewActivity.RESULT_LOGIN_SUCCESS);
        }
        if (skipMain) {
            MainActivity.startAction(this);
        }
        finish();
    }

    /**
     * Looks up the account's appeal state: code 400 shows its message in a hint dialog, other
     * failures become a toast, and success opens AppealActivity with the account under kAccount.
     */
    private void queryAppealState(final String mAccount) {
        DialogMaker.showProgressDialog(this, "", false);
        AccountApi.checkAccount(mAccount, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onFailed(String code, String errorMsg) {
                // The progress dialog is closed on both paths before anything else is shown.
                DialogMaker.dismissProgressDialog();
                if (TextUtils.equals("400", code)) {
                    showHintDialog("", errorMsg, "", null, "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dismiss();
                        }
                    });
                } else {
                    ToastUtils.showMessage(errorMsg);
                }
            }

            @Override
            public void onSuccess(Void data) {
                DialogMaker.dismissProgressDialog();
                Bundle bundle = new Bundle();
                bundle.putString("kAccount", mAccount);
                startActivity(AppealActivity.class, bundle);
            }
        });
    }

    @Override
    public void initView() {
        setSwipeBackEnable(false);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // With skipMain set there is no back arrow and the click listener below does nothing, so
        // the user cannot leave without logging in.
        if (skipMain) {
            mToolbar.setNavigationIcon(null);
        } else mToolbar.setNavigationIcon(R.mipmap.app_btn_back_dark);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!skipMain) {
                    setResult(LoginNewActivity.RESULT_LOGIN_CANCEL);
                    finish();
                }
            }
        });
        screenHeight = this.getResources().getDisplayMetrics().heightPixels; //获取屏幕高度
        keyHeight = screenHeight / 4;//弹起高度为屏幕高度的1/4
        // Returning true consumes the touches that reach the scroll view itself, so it cannot be
        // drag-scrolled; the content moves only through the animations below.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // 软键盘弹出时上移内容区域，收起时复位
        mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Example: on a 2000 px screen keyHeight is 500; a bottom that drops from 1800 to
                // 1100 (700 > 500) counts as the keyboard opening, and if fl_content's bottom is
                // at 1400 it slides up by dist 300. A zero old or new bottom is ignored, which
                // skips the first layout, when the old bounds are still zero.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    // The third-party login row is hidden while the keyboard is up and shown again
                    // when it closes.
                    lin_third_login.setVisibility(View.GONE);
                    int dist = fl_content.getBottom() - bottom;
                    if (dist > 0) {
                        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(fl_content, "translationY", 0.0F, -dist);
                        mAnimator.setDuration(300);
                        mAnimator.setInterpolator(new LinearInterpolator());
                        mAnimator.start();
                        ViewUtils.popUpView(rl_logo, 0.6f, dist);
                        ViewUtils.popUpView(tv_wel, 0.6f, dist);
                    }
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    lin_third_login.setVisibility(View.VISIBLE);
                    // dist is measured against the old, shorter bottom, so the reset only runs
                    // when the content had reached past it; the animation runs from the current
                    // translation back to 0.
                    int dist = fl_content.getBottom() - oldBottom;
                    if (dist > 0) {
                        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(fl_content, "translationY", fl_content.getTranslationY(), 0);
                        mAnimator.setDuration(300);
                        mAnimator.setInterpolator(new LinearInterpolator());
                        mAnimator.start();
                        ViewUtils.popDownView(rl_logo, 0.6f);
                        ViewUtils.popDownView(tv_wel, 0.6f);
                    }
                }
            }
        });


        // Any launch before the user has agreed shows the blocking agreement dialog.
        if(!bAgreeServiceAgreementAndPrivacyPolicy){
            showServiceAgreementAndPrivacyPolicyDialog();
        }
        // The span offsets 9–13 and 14–18 are fixed character positions in the
        // R.string.privacy_policy text, so rewording that string means moving these offsets.
        SpannableStringBuilder ssbString = new SpannableStringBuilder(getResources().getString(R.string.privacy_policy));
        // Opens the user service agreement page in the in-app web view.
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginNewActivity.this, X5WebViewActivity.class);
                intent.putExtra("title", "用户服务协议");
                intent.putExtra("url", ApiUrls.WEB_BASE_URL + "EULA.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Link text uses the app color with no underline, and bgColor 0 clears the
                // background drawn behind the link.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.defualt_color));
                ds.bgColor=0;
                ds.setUnderlineText(false);
            }

        };
        ssbString.setSpan(span1, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Second link opens the privacy policy page, with an empty title.
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginNewActivity.this, X5WebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", ApiUrls.WEB_BASE_URL + "privacy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.defualt_color));
                ds.bgColor=0;
                ds.setUnderlineText(false);

            }
        };
        ssbString.setSpan(span2, 14, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_agree.setText(ssbString);
        //TextView控件不会自动响应点击事件，需要手动来设置
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only the binding screen's success result finishes this screen; any other result leaves the
     * user here to try again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_THIRD_LOGIN && resultCode == LoginNewActivity.RESULT_LOGIN_SUCCESS) {
            onLoginSuccess();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two subscriber methods receive
        // events only while this screen exists.
        EventBus.getDefault().register(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // a recreated screen gets its two pages back from the fragment manager
        mLoginRegisterFragment = (LoginRegisterFragment) getSupportFragmentManager().findFragmentByTag(LoginRegisterFragment.TAG);
        mLoginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
        // When the register fragment is not found, both fragments are created and added to
        // fl_content under their tags; they overlap there and switchPosition picks which one is
        // visible.
        if (mLoginRegisterFragment == null) {
            mLoginRegisterFragment = new LoginRegisterFragment();
            mLoginFragment = new LoginFragment();
            transaction.add(R.id.fl_content, mLoginRegisterFragment, LoginRegisterFragment.TAG);
            transaction.add(R.id.fl_content, mLoginFragment, LoginFragment.TAG);
        }
        // commitAllowingStateLoss does not throw if the state was already saved; the change may
        // instead be lost on restore.
        transaction.commitAllowingStateLoss();
        // Starts on the register page.
        switchPosition(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissing a still-showing dialog here keeps its window from outliving the destroyed
        // activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
    /**
     * Non-cancelable dialog that makes the user either accept the agreements or leave the app.
     */
    private void showServiceAgreementAndPrivacyPolicyDialog() {

        SpannableStringBuilder spBuilder = new SpannableStringBuilder("在使用“悦聊”之前，请务必确保您已仔细阅读并充分理解《悦聊用户服务协议》和《隐私政策》中的各个条款。如您在阅读后同意，则请点击“同意”按钮接受我们的服务。");

        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginNewActivity.this, X5WebViewActivity.class);
                intent.putExtra("title", "用户服务协议");
                intent.putExtra("url", ApiUrls.WEB_BASE_URL + "EULA.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.defualt_color));
                ds.bgColor=0;
                ds.setUnderlineText(false);
            }

        };
        // Offsets 26–36 cover the bracketed service-agreement title in the message above, end
        // exclusive; rewording the message means recounting them.
        spBuilder.setSpan(span1, 26, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginNewActivity.this, X5WebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", ApiUrls.WEB_BASE_URL + "privacy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.defualt_color));
                ds.bgColor=0;
                ds.setUnderlineText(false);

            }
        };
        // Offsets 37–43 cover the bracketed privacy-policy title that follows.
        spBuilder.setSpan(span2, 37, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        dialog = new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(spBuilder)
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining exits the app through AppManager and sends the task to the
                        // background.
                        AppManager.getInstance().appExit(LoginNewActivity.this,true);
                        moveTaskToBack(false);
                    }
                })
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Acceptance is stored, so later launches load it in initPresenter and
                        // skip this dialog.
                        bAgreeServiceAgreementAndPrivacyPolicy=true;
                        AppPreferences.setServiceAgreementState(bAgreeServiceAgreementAndPrivacyPolicy);
                    }
                })
                .create();
        // With cancel and outside-touch cancel both off, only the two buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (dialog != null)
            dialog.show();

        //mAlert 字段
        Field mAlert = null;
        // AlertDialog offers no public handle on its message view, so reflection reads the
        // internal mAlert controller and its mMessageView to make the spans clickable and recolor
        // the text. It runs after show() because the view is set up when the dialog is first
        // shown; if a field is not found the error is printed and the links stay unclickable.
        try {
            mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            //获得mAlert变量的值
            Object mAlertController = mAlert.get(dialog);
            //mMessageView字段
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            // 让对话框消息中的链接可以点击
            mMessageView.setMovementMethod(LinkMovementMethod.getInstance());
            mMessageView.setTextColor(getResources().getColor(R.color._86858a));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // The buttons exist only once the dialog has been shown, so their colors are set last.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.defualt_color));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color._86858a));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With skipMain false, any key sets RESULT_LOGIN_CANCEL before the normal handling, so
        // Back closes with a cancel result; with skipMain true every key is consumed and Back does
        // nothing.
        if (!skipMain) {
            setResult(LoginNewActivity.RESULT_LOGIN_CANCEL);
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusEvent(final LoginStatusEvent loginStatusEvent) {
        // SUCESS ends the screen through onLoginSuccess, APPEAL shows the message and then queries
        // the appeal state for the event's account, and an empty status shows the no-password
        // dialog; any other value is ignored.
        String status = loginStatusEvent.getStatus();
        if ("SUCESS".equals(status)) {
            onLoginSuccess();
        } else if ("APPEAL".equals(status)) {
            showHintDialog("", loginStatusEvent.getMessage(), "", null, "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    queryAppealState(loginStatusEvent.getAccount());
                }
            });
        } else if ("".equals(status)) {
            showDialog();
        }
    }


    /**
     * LoginView callbacks are left empty; this screen's state changes come from the callbacks and
     * events above.
     */
    @Override
    public void updateCue(String info) {
    }

    @Override
    public void updateButton(Boolean enable) {

    }

    @Override
    public void showLoading(String tag) {
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public void showErrorTip(String msg) {
    }

    @Override
    public void returnLoginData(UserItem account) {

    }

    /**
     * Returns null; this screen supplies no request data.
     */
    @Override
    public String setLoginRequestData() {
        return null;
    }

    @Override
    public boolean isOverridePendingTransition() {
        return false;
    }

    /**
     * Position 0 shows the register fragment and hides the login one, 1 does the reverse, and any
     * other value commits an empty transaction; null fragments are skipped.
     */
    public void switchPosition(int position) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        switch (position) {
            case 0:
                if (mLoginRegisterFragment != null) {
                    fragmentTransaction.show(mLoginRegisterFragment);
                }
                if (mLoginFragment != null) {
                    fragmentTransaction.hide(mLoginFragment);
                }
                break;
            case 1:
                if (mLoginRegisterFragment != null) {
                    fragmentTransaction.hide(mLoginRegisterFragment);
                }
                if (mLoginFragment != null) {
                    fragmentTransaction.show(mLoginFragment);
                }
                break;
        }
        if (fragmentTransaction != null) {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Dialog built from dialog_no_pwd whose verify-code link opens LoginRegisterActivity and
     * closes the dialog, leaving this screen open underneath.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this, R.style.CommonDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_no_pwd, null);
        dialog.setContentView(view);
        TextView tv_verify_code_login = view.findViewById(R.id.tv_verify_code_login);
        tv_verify_code_login.setOnClickListener(view1 -> {
            LoginRegisterActivity.startAction(this);
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        // The logo shows the avatar URL saved under head_url, reloaded on every resume.
        ImageLoader2.loadAvatarUrl(this, mLogo, PreferenceUtils.getString(this, "head_url"));

        // An already logged-in account with network available leaves at once through the same exit
        // as onLoginSuccess, so coming back here after a login completed elsewhere closes this
        // screen too.
        if (AccountApi.isLoggedIn() && !isFinishing() && NetworkUtil.isNetAvailable(this)) {
            if (forResult) {
                setResult(LoginNewActivity.RESULT_LOGIN_SUCCESS);
            }
            if (skipMain) {
                MainActivity.startAction(this);
            }
            finish();
        }
        super.onResume();
    }

    private static final int REQ_READ_PHONE_STATE = 0x9001;



    /**
     * Entry point of the Wx login: the event carries the authorization code that
     * getWXAvatarAndNickName exchanges and logs in with.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXCodeEvent(WxCodeEvent wxCodeEvent) {
        getWXAvatarAndNickName(wxCodeEvent.getCode());
    }

}
