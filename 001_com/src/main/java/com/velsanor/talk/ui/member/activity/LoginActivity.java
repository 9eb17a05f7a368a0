/*
 * Drives the password and WeChat sign-in screen and finishes it once a login succeeds.
 * initPresenter reads the launch extras and the stored agreement flag, and initView then wires up
 * the form, the keyboard-driven layout shift, the agreement links and the checkbox. Every login
 * path (the button, a saved account in the switch dialog, or a WeChat code delivered through
 * EventBus) first checks that the agreement checkbox is ticked and then calls AccountApi or
 * TalkApi. Success ends in onLoginSuccess, which uses forResult and skipMain to decide whether to
 * set a result and whether to open MainActivity. Known server error codes are sent to the appeal,
 * code-login or phone-binding screens.
 */
package com.velsanor.talk.ui.member.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.util.ImageLoader2;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.event.WxCodeEvent;
import com.velsanor.talk.greendao.Entity.UserItem;
import com.velsanor.talk.ui.login.contract.LoginContract;
import com.velsanor.talk.ui.login.presenter.LoginPresenter;
import com.velsanor.talk.ui.cxim.adapter.SwitchAccountAdapter;
import com.velsanor.talk.ui.cxim.bean.AccountEntity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.member.model.LoginModel;
import com.velsanor.talk.ui.wallet.bean.WxTokenBean;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.widget.ClearEditText;
import com.velsanor.talk.widget.MyToolbar;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.luck.picture.lib.tools.ScreenUtils;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * The base activity supplies the presenter and model, mRxManager and the startActivity helpers
 * used here; this class implements the LoginView callbacks, and most of them are left empty.
 */
public class LoginActivity extends BaseActivity<LoginPresenter, LoginModel> implements LoginContract.LoginView {

    public static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Extra key written by startAction(Activity, boolean); nothing in this class reads it back.
     */
    private static final String KICK_OUT = "KICK_OUT";

    /**
     * Request code used with requestPermissions for READ_PHONE_STATE, and matched in
     * onRequestPermissionsResult.
     */
    private static final int REQ_READ_PHONE_STATE = 0x9001;

    /**
     * Extra keys read in initPresenter: SKIP_MAIN decides whether MainActivity is opened after
     * login, and FOR_REUSLT decides whether a result code is set for the caller.
     */
    public static final String SKIP_MAIN = "SKIP_MAIN";
    public static final String FOR_REUSLT = "FOR_REUSLT";
    /**
     * Request code for the WeChat phone-binding screen; onActivityResult finishes the login only
     * when that screen returns RESULT_LOGIN_SUCCESS under this code.
     */
    public static final int REQUEST_THIRD_LOGIN = 0x9003;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @BindView(R.id.iv_logo)
    ImageView mLogo;

    @BindView(R.id.scrollview)
    ScrollView mScrollView;

    @BindView(R.id.ll_content)
    LinearLayout mContent;
    @BindView(R.id.myToolbar)
    MyToolbar mToolbar;

    @BindView(R.id.rl_logo)
    RelativeLayout rl_logo;

    @BindView(R.id.tv_wel)
    TextView tv_wel;

    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //判断软键盘弹起的高度阈值
    /**
     * True only when the caller launched this screen for a result, so that onLoginSuccess and
     * onResume know to call setResult.
     */
    private boolean forResult = false;
    /**
     * Defaults to true, so a plain startAction opens MainActivity after login, hides the toolbar
     * back icon and swallows key presses; startForResult can set it to false.
     */
    private boolean skipMain = true;
    @BindView(R.id.ed_phone)
    ClearEditText ed_phone;

    @BindView(R.id.ed_password)
    ClearEditText ed_password;

    @BindView(R.id.bt_login)
    Button bt_login;

    @BindView(R.id.checkbox)
    CheckBox checkbox;

    @BindView(R.id.tv_cue)
    TextView tv_cue;

    @BindView(R.id.tv_forget_password)
    TextView tv_forget_password;
    @BindView(R.id.tv_code_login)
    TextView tv_code_login;

    @BindView(R.id.tv_agree)
    TextView tv_agree;

    @BindView(R.id.lin_third_login)
    LinearLayout lin_third_login;

    @BindView(R.id.tbEye)
    ToggleButton tbEye;
    @BindView(R.id.img_wx_login)
    ImageView img_wx_login;
    @BindView(R.id.ll_privacy_container)
    LinearLayout ll_privacy_container;
    /**
     * Created lazily by getApi, so that every WeChat request from this activity reuses one
     * instance.
     */
    private IWXAPI api;
    /**
     * Whether the user has ever accepted the agreement dialog; it is persisted through
     * AppPreferences, so the dialog appears only until the first acceptance.
     */
    private boolean bAgreeServiceAgreementAndPrivacyPolicy = false;
    /**
     * Mirrors the on-screen agreement checkbox for this visit; onResume clears it and it gates
     * every login action.
     */
    private boolean bAgreeServiceAgreementAndPrivacyPolicyCheckBox = false;

    @BindView(R.id.change_account)
    TextView change_account;
    @BindView(R.id.btn_change_server)
    Button btn_change_server;

    /**
     * Holds the agreement dialog so that onDestroy can dismiss it if it is still showing.
     */
    private AlertDialog dialog;
    private Dialog accountDialog;
    /**
     * Backs the switch-account list; each entry supplies the phone and password used by the
     * one-tap login in showChangeAccountDialog.
     */
    private List<AccountEntity> phones = new ArrayList<>();

    /**
     * Opens the screen with no extras, so forResult stays false and skipMain stays true.
     */
    public static void startAction(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * CLEAR_TOP plus SINGLE_TOP reuse a running LoginActivity instead of stacking another one;
     * FOR_REUSLT is always true here, so the caller receives RESULT_LOGIN_SUCCESS or
     * RESULT_LOGIN_CANCEL.
     */
    public static void startForResult(Activity activity, boolean skipMain, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(SKIP_MAIN, skipMain);
        intent.putExtra(FOR_REUSLT, true);
        activity.startActivityForResult(intent, requestCode);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onWXCodeEvent receive the WeChat authorization code; onDestroy removes
        // it, and the two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initPresenter() {
        // The presenter must receive the view and model before anything can forward work to it.
        mPresenter.setVM(this, mModel);

        // The hasExtra checks keep the field defaults when an extra is absent; initView reads
        // skipMain and the agreement flag, so both need to be set before it runs.
        if (getIntent() != null) {
            if (getIntent().hasExtra(FOR_REUSLT))
                forResult = getIntent().getBooleanExtra(FOR_REUSLT, false);
            if (getIntent().hasExtra(SKIP_MAIN))
                skipMain = getIntent().getBooleanExtra(SKIP_MAIN, true);
        }

        //注册服务协议状态(弹框只显示一次)
        bAgreeServiceAgreementAndPrivacyPolicy = AppPreferences.isServiceAgreementState();

    }

    @Override
    public void initView() {
        setSwipeBackEnable(false);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With skipMain there is nowhere to go back to, so the navigation icon is removed; the
        // click listener below also does nothing in that case.
        if (skipMain){
            mToolbar.setNavigationIcon(null);
        }else {
            mToolbar.setNavigationIcon(R.mipmap.app_btn_back_dark);
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!skipMain) {
                    // The caller that used startForResult sees RESULT_LOGIN_CANCEL when the user
                    // leaves through the toolbar.
                    setResult(RESULT_LOGIN_CANCEL);
                    finish();
                }
            }
        });
        ed_phone.setHint("");
        ed_password.setHint("");
        bt_login.setText("");
        // The login button starts in its inactive look, because the combined text stream below
        // emits nothing until the phone field first changes.
        ViewUtils.setButtonBackground(this, bt_login, false);
        ViewUtils.bindPasswordToggle(ed_password, tbEye);
        // textChanges emits the current text as soon as it is subscribed; skip(1) drops that first
        // value, so combineLatest waits for a real edit of the phone field, while the password
        // stream keeps its initial value.
        Observable<CharSequence> observable1 = RxTextView.textChanges(ed_phone).skip(1);
        Observable<CharSequence> observable2 = RxTextView.textChanges(ed_password);
        // Registering with mRxManager lets the base activity manage this subscription together
        // with the others it holds.
        mRxManager.add(Observable.combineLatest(observable1, observable2, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence username, CharSequence psw) {
                boolean isUserType = false;
                boolean isPswType = false;
                // A length above 5 means at least six characters: "12345" keeps the button
                // inactive and "123456" counts as valid; both fields must pass.
                if (!TextUtils.isEmpty(username) && username.length() > 5) {
                    isUserType = true;
                }

                if (!TextUtils.isEmpty(psw) && psw.length() > 5) {
                    isPswType = true;
                }
                // Any edit to either field hides the earlier error text shown in tv_cue.
                if (tv_cue.getVisibility() == View.VISIBLE && psw.length() >= 0){
                    tv_cue.setVisibility(View.GONE);
                }

                return isUserType && isPswType;
            }
        }).subscribe(new Action1<Boolean>(){
            @Override
            public void call(Boolean aBoolean) {
                // This only changes the button's look; the click handler still runs its own
                // network and agreement checks.
                ViewUtils.setButtonBackground(LoginActivity.this, bt_login, aBoolean);
            }
        }));

        //Logo 动画
        screenHeight = this.getResources().getDisplayMetrics().heightPixels; //获取屏幕高度
        // For a 2400 px tall screen this gives 600 px, so a layout change has to move by more than
        // 600 px to count as the keyboard opening or closing.
        keyHeight = screenHeight / 4;//弹起高度为屏幕高度的1/4

        // 消费所有触摸事件，使用户无法滑动 ScrollView
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //底部位置变化超过屏幕高度的1/4，就认为软键盘弹起或收起

                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    tv_forget_password.setVisibility(View.INVISIBLE);
                    lin_third_login.setVisibility(View.GONE);
                    // If the content ends at 1800 and the visible bottom is now 1400, the content
                    // slides up by 400 px so that the fields stay above the keyboard; when it
                    // already fits, dist is not positive and nothing moves.
                    int dist = mContent.getBottom() - bottom;
                    if (dist > 0) {
                        ObjectAnimator mAnimatorTranslateY = ObjectAnimator.ofFloat(mContent, "translationY", 0.0f, -dist);
                        mAnimatorTranslateY.setDuration(300);
                        mAnimatorTranslateY.setInterpolator(new LinearInterpolator());
                        mAnimatorTranslateY.start();

                        // The logo and welcome text receive the same distance as the form, so all
                        // of them move together.
                        ViewUtils.popUpView(rl_logo, 0.6f, dist);
                        ViewUtils.popUpView(tv_wel, 0.6f, dist);
                    }

                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    tv_forget_password.setVisibility(View.VISIBLE);
                    lin_third_login.setVisibility(View.VISIBLE);

                    // The distance is measured against the smaller old bottom, which is the
                    // keyboard-open height, so the reverse animation runs only if the forward one
                    // could have run; it goes from the current offset back to zero.
                    int dist = mContent.getBottom() - oldBottom;
                    if (dist > 0) {
                        ObjectAnimator mAnimatorTranslateY = ObjectAnimator.ofFloat(mContent, "translationY", mContent.getTranslationY(), 0);
                        mAnimatorTranslateY.setDuration(300);
                        mAnimatorTranslateY.setInterpolator(new LinearInterpolator());
                        mAnimatorTranslateY.start();

                        ViewUtils.popDownView(rl_logo, 0.6f);
                        ViewUtils.popDownView(tv_wel, 0.6f);
                    }
                }
            }
        });


        // The one-time dialog appears until the user accepts it; its positive button stores the
        // acceptance.
        if (!bAgreeServiceAgreementAndPrivacyPolicy){
            showServiceAgreementAndPrivacyPolicyDialog();
        }

        // The span offsets 9–13 and 14–18 are character positions in the privacy_policy string
        // resource, so they must be updated whenever that text changes.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getResources().getString(R.string.privacy_policy));
        stringBuilder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, X5WebViewActivity.class);
                intent.putExtra("title", "用户服务协议");
                intent.putExtra("url", ApiUrls.WEB_BASE_URL + "EULA.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.defualt_color));
                ds.bgColor = 0;
                ds.setUnderlineText(false);
            }
        }, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, X5WebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", ApiUrls.WEB_BASE_URL + "privacy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.defualt_color));
                ds.bgColor = 0;
                ds.setUnderlineText(false);
            }
        }, 14,18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_agree.setText(stringBuilder);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not react to
        // taps.
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());

        // Each change is also written to AppPreferences, so other screens can read the current
        // checkbox state.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bAgreeServiceAgreementAndPrivacyPolicyCheckBox = isChecked;
                AppPreferences.setServiceAgreementCheckBoxState(bAgreeServiceAgreementAndPrivacyPolicyCheckBox);
            }
        });
        // The switch-account entry is hidden, so showChangeAccountDialog can only be reached if
        // this visibility is changed.
        change_account.setVisibility(View.GONE);
    }

    @OnClick({R.id.change_account,R.id.img_wx_login, R.id.bt_login, R.id.tv_forget_password, R.id.tv_code_login, R.id.btn_change_server})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_account:
                showChangeAccountDialog();
                break;
            case R.id.tv_forget_password:
                startActivity(FindNewActivity.class);
                break;
            case R.id.tv_code_login:
                // The stored checkbox state is cleared before opening code login, so that screen
                // starts with the agreement unticked.
                AppPreferences.setServiceAgreementCheckBoxState(false);
                startActivity(LoginRegisterActivity.class);
                break;
            case R.id.img_wx_login:
                // Without a ticked agreement the user gets a custom toast 160 dp above the bottom,
                // a shake of the agreement row (two repeats) and a 500 ms vibration, and no WeChat
                // request is sent.
                if (!bAgreeServiceAgreementAndPrivacyPolicyCheckBox) {
                    Toast toast = new Toast(LoginActivity.this);
                    toast.setView(View.inflate(LoginActivity.this, R.layout.toast_privacy, null));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.dip2px(LoginActivity.this, 160));
                    toast.show();
                    Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.translate_privacy_shake);
                    shake.setRepeatCount(2);
                    ll_privacy_container.startAnimation(shake);
                    Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                    return;
                }
                // Asks the WeChat app for authorization with the snsapi_userinfo scope; the code
                // it returns arrives later through WxCodeEvent in onWXCodeEvent.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                getApi().sendReq(req);
                break;
            case R.id.bt_login:
                // Network is checked before the agreement, so when both fail only the network
                // toast appears.
                if (!NetworkUtil.isNetAvailable(this)) {
                    ToastUtils.showToast("网络连接失败，请检查你的网络");
                    return;
                }
                if (!bAgreeServiceAgreementAndPrivacyPolicyCheckBox){
                    Toast toast = new Toast(LoginActivity.this);
                    toast.setView(View.inflate(LoginActivity.this, R.layout.toast_privacy, null));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, ScreenUtils.dip2px(LoginActivity.this,160));
                    toast.show();
                    Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.translate_privacy_shake);
                    shake.setRepeatCount(2);
                    ll_privacy_container.startAnimation(shake);
                    Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                    ViewUtils.hideKeyboard(this);
                    return;
                }
                // The progress dialog must be dismissed in both callbacks; every outcome below
                // calls dismissProgressDialog first.
                DialogMaker.showProgressDialog(this, "", true);
                ViewUtils.hideKeyboard((Activity) mContext);
                String mAccount = "";
                String mPassword = "";
                mAccount = ed_phone.getText().toString();
                mPassword = ed_password.getText().toString();
                // The account text is captured in a final local so that the error dialog's button
                // can pass the same account to queryAppealState later.
                final String finalMAccount = mAccount;
                AccountApi.loginWithPassword(this, mAccount, mPassword, new AccountApi.ResultCallback<Void>(){

                    @Override
                    public void onSuccess(Void data) {
                        DialogMaker.dismissProgressDialog();
                        onLoginSuccess();
                        tv_cue.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(String errorCode, final String errorMessage) {
                        DialogMaker.dismissProgressDialog();
                        // Code 21408 shows a hint dialog whose button starts the appeal check for
                        // this account, code 434 offers code login through showDialog, and any
                        // other code is shown in tv_cue and as a toast.
                        if (TextUtils.equals(errorCode, "21408")){
                            showHintDialog("", errorMessage, "", null,
                                    "", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            queryAppealState(finalMAccount);
                                        }
                                    });
                        }else if (TextUtils.equals(errorCode, "434")){
                            showDialog();
                        }else {
                            tv_cue.setVisibility(View.VISIBLE);
                            tv_cue.setText(errorMessage);
                            ToastUtils.showMessage(errorMessage);
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Checks the account with AccountApi.checkAccount. Success opens AppealActivity with the
     * account under "kAccount"; code 400 shows a hint dialog whose button calls this activity's
     * dismiss(); any other failure is shown as a toast. The progress dialog is not cancelable
     * while the check runs.
     */
    final void queryAppealState(final String mAccount) {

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
                    showHintDialog(
                            "",
                            errorMessage,
                            "",
                            null,
                            "",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoginActivity.this.dismiss();
                                }
                            });
                } else {
                    ToastUtils.showMessage(errorMessage);
                }
            }
        });
    }

    /**
     * Shows the dialog_no_pwd layout; tapping its verification-code entry opens
     * LoginRegisterActivity and closes the dialog. Only the 434 error path calls it.
     */
    final void showDialog() {
        final Dialog dialog = new Dialog(this, R.style.CommonDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_no_pwd, null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tv_verify_code_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginRegisterActivity.startAction(LoginActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lists the saved accounts from phones in a dialog that is cancelable and closes on an outside
     * tap. The window is stretched to full width and pinned to the bottom, and its attributes are
     * set after show() so that they apply to the window the dialog created.
     */
    private void showChangeAccountDialog() {
        accountDialog = new Dialog(this, R.style.CommonDialog);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_switch_account, null);

        accountDialog.setContentView(view);

        RecyclerView recyclerview_account = view.findViewById(R.id.recyclerview_account);
        final SwitchAccountAdapter adapter = new SwitchAccountAdapter();
        recyclerview_account.setLayoutManager(new LinearLayoutManager(this));
        recyclerview_account.setAdapter(adapter);
        adapter.setNewData(phones);
        accountDialog.setCancelable(true);
        accountDialog.setCanceledOnTouchOutside(true);
        accountDialog.show();
        Window dialogWindow = accountDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from the adapter's data, which setNewData filled from phones, so
                // the position maps straight onto the saved list.
                final AccountEntity entity = (AccountEntity) adapter.getData().get(position);
                if (!NetworkUtil.isNetAvailable(LoginActivity.this)) {
                    ToastUtils.showToast("网络连接失败，请检查你的网络");
                    return;
                }

                // The same network and agreement gates as the login button are applied before the
                // stored credentials are used.
                if (!bAgreeServiceAgreementAndPrivacyPolicyCheckBox){
                    Toast toast = new Toast(LoginActivity.this);
                    toast.setView(View.inflate(LoginActivity.this, R.layout.toast_privacy, null));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, ScreenUtils.dip2px(LoginActivity.this,160));
                    toast.show();
                    Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.translate_privacy_shake);
                    shake.setRepeatCount(2);
                    ll_privacy_container.startAnimation(shake);
                    Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                    ViewUtils.hideKeyboard(LoginActivity.this);
                    return;
                }
                dismiss();
                DialogMaker.showProgressDialog(LoginActivity.this, "", true);
                ViewUtils.hideKeyboard((Activity) mContext);

                // Logs in with the saved phone and password; the failure handling matches the
                // login button, and the appeal check uses the saved phone.
                AccountApi.loginWithPassword(LoginActivity.this, entity.getPhone(), entity.getPwd(), new AccountApi.ResultCallback<Void>(){

                    @Override
                    public void onSuccess(Void data) {
                        DialogMaker.dismissProgressDialog();
                        onLoginSuccess();
                        tv_cue.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(String errorCode, final String errorMessage) {
                        DialogMaker.dismissProgressDialog();
                        if (TextUtils.equals(errorCode, "21408")){
                            showHintDialog("", errorMessage, "", null,
                                    "", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            queryAppealState(entity.getPhone());
                                        }
                                    });
                        }else if (TextUtils.equals(errorCode, "434")){
                            showDialog();
                        }else {
                            tv_cue.setVisibility(View.VISIBLE);
                            tv_cue.setText(errorMessage);
                            ToastUtils.showMessage(errorMessage);
                        }
                    }
                });

            }
        });
    }

    /**
     * The end point of every successful login. It posts the "loginSusess" event through
     * mRxManager, sets RESULT_LOGIN_SUCCESS only when started for a result, opens MainActivity
     * only when skipMain is set, and then always finishes this screen.
     */
    final void onLoginSuccess() {
        mRxManager.post("loginSusess","sucess");
        if (forResult) {
            setResult(RESULT_LOGIN_SUCCESS);
        }
        if (skipMain) {
            MainActivity.startAction(this);
        }
        finish();
    }

    @TargetApi(23)
    private boolean checkAndRequestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        List<String> deniedPermissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            deniedPermissions.add(Manifest.permission.READ_PHONE_STATE);
        if (deniedPermissions.size() == 0)
            return true;
        String[] permissions = new String[deniedPermissions.size()];
        deniedPermissions.toArray(permissions);
        requestPermissions(permissions, REQ_READ_PHONE_STATE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Once the permission is granted, the login is replayed by clicking the button. Any other
        // outcome, including a different request code, shows the toast and opens this app's system
        // settings page.
        if (requestCode == REQ_READ_PHONE_STATE && hasAllPermissionsGranted(grantResults)) {
            if (bt_login != null) {
                bt_login.performClick();
            }
        } else {
            ToastUtils.showToast("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(localIntent);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns true for an empty array as well, since the loop then finds no PERMISSION_DENIED
     * entry.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The phone-binding screen reports a finished WeChat login this way, and it then goes
        // through the same onLoginSuccess steps as a password login.
        if (requestCode == REQUEST_THIRD_LOGIN) {
            if (resultCode == LoginActivity.RESULT_LOGIN_SUCCESS) {
                onLoginSuccess();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering WeChat codes to a destroyed activity; the
        // dialogs are closed so that their windows do not outlive it.
        EventBus.getDefault().unregister(this);
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
        if(accountDialog != null && accountDialog.isShowing()){
            accountDialog.dismiss();
            accountDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode is not checked: with skipMain every key reaching the activity, the back key
        // included, is consumed and ignored; otherwise the cancel result is set first and default
        // handling follows.
        if (!skipMain) {
            setResult(RESULT_LOGIN_CANCEL);
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void updateButton(Boolean redID) {
        ViewUtils.setButtonBackground(this, bt_login, redID);
    }

    @Override
    public void updateCue(String code) {
        tv_cue.setText(code);
    }

    @Override
    public String setLoginRequestData() {
        return null;
    }

    @Override
    public void showLoading(String hintContent) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    /**
     * Result codes the caller receives when this screen was started through startForResult.
     */
    public static final int RESULT_LOGIN_SUCCESS = 0x9000;
    public static final int RESULT_LOGIN_CANCEL = 0x9002;

    /**
     * Same flags as startForResult, but the caller does not get a result and skipMain keeps its
     * default of true.
     */
    public static void startAction(Activity activity, boolean kickOut) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KICK_OUT, kickOut);
        activity.startActivity(intent);
    }

    /**
     * Runs on the main thread because the chain it starts shows dialogs and toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXCodeEvent(WxCodeEvent event){
        getWXAvatarAndNickName(event.getCode());
    }

    /**
     * The instance is created only on the first call and stored in api.
     */
    public IWXAPI getApi(){
        if (api == null){
            api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, false);
        }
        return api;
    }

    /**
     * Trades the WeChat code through WalletApi for an openid and access token, then logs in with
     * the openid. If the openid is missing, nothing further happens.
     */
    private void getWXAvatarAndNickName(String code){
        //获取微信用户信息

        DialogMaker.showProgressDialog(this, "", false);
        WalletApi.getWxAccessToken(code, new AccountApi.ResultCallback<WxTokenBean>() {
            @Override
            public void onSuccess(WxTokenBean data) {
                final String openid = data.getOpenid();
                final String access_token = data.getAccess_token();
                if (openid == null) return;

                DialogMaker.showProgressDialog(LoginActivity.this, "", false);

                TalkApi.loginWithWechat(LoginActivity.this, openid, "", new AccountApi.ResultCallback<Void>(){

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        // Code 30001 reuses this activity's own launch intent, now pointed at the
                        // phone-binding screen, so SKIP_MAIN and FOR_REUSLT travel with openid and
                        // access_token; the result returns under REQUEST_THIRD_LOGIN.
                        if (TextUtils.equals(errorCode, "30001")){
                            getIntent().setClass(LoginActivity.this, ThirdLoginBindingPhoneNewActivity.class);
                            getIntent().putExtra("openid", openid);
                            getIntent().putExtra("access_token", access_token);
                            startActivityForResult(getIntent(), REQUEST_THIRD_LOGIN);
                        }else if (TextUtils.equals(errorCode, "21408")){
                            showHintDialog("", errorMessage, "", null,
                                    "", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // For WeChat logins the appeal check is given the
                                            // openid instead of a phone number.
                                            queryAppealState(openid);
                                        }
                                    });
                        }
                        else {
                            ToastUtils.showToast(errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(Void data) {
                        onLoginSuccess();
                    }
                });
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

                ToastUtils.showToast(errorMessage);
            }
        });

    }

    @Override
    public void returnLoginData(UserItem user) {

    }

    @Override
    protected void onResume() {
        String headUrl = PreferenceUtils.getString(this,"head_url");
        ImageLoader2.loadAvatarUrl(this,mLogo,headUrl);

        // A user who is already logged in and online is not shown the form: the same result and
        // navigation rules as onLoginSuccess apply, and the screen finishes.
        if (AccountApi.isLoggedIn()
                && !isFinishing()
                && NetworkUtil.isNetAvailable(this)) {
            if (forResult) {
                setResult(RESULT_LOGIN_SUCCESS);
            }
            if (skipMain) {
                MainActivity.startAction(this);
            }
            finish();
        }

        // The agreement tick is cleared on every resume, so returning from the linked documents or
        // another screen means ticking it again; setChecked also triggers the listener, which
        // writes the cleared state.
        bAgreeServiceAgreementAndPrivacyPolicyCheckBox = false;
        AppPreferences.setServiceAgreementCheckBoxState(false);
        checkbox.setChecked(bAgreeServiceAgreementAndPrivacyPolicyCheckBox);
        super.onResume();
    }

    @Override
    public boolean isOverridePendingTransition() {
        return false;
    }

    private void initTestData(){
        phones.add(new AccountEntity("","",""));
        phones.add(new AccountEntity("","",""));
        phones.add(new AccountEntity("","",""));
        phones.add(new AccountEntity("","",""));
        phones.add(new AccountEntity("","",""));
        phones.add(new AccountEntity("","",""));
        phones.add(new AccountEntity("","",""));
        phones.add(new AccountEntity("","",""));
    }

    private void showServiceAgreementAndPrivacyPolicyDialog() {
        // Offsets 26–36 cover 《畅谈用户服务协议》 and 37–43 cover 《隐私政策》 in this text, so any change to the
        // wording needs new offsets.
        SpannableStringBuilder message = new SpannableStringBuilder("在使用“畅谈”之前，请务必确保您已仔细阅读并充分理解《畅谈用户服务协议》和《隐私政策》中的各个条款。如您在阅读后同意，则请点击“同意”按钮接受我们的服务。");

        message.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, X5WebViewActivity.class);
                intent.putExtra("title", "用户服务协议");
                intent.putExtra("url", ApiUrls.WEB_BASE_URL + "EULA.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.defualt_color));
                ds.bgColor = 0;
                ds.setUnderlineText(false);
            }
        },26,36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        message.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, X5WebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", ApiUrls.WEB_BASE_URL + "privacy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.defualt_color));
                ds.bgColor = 0;
                ds.setUnderlineText(false);
            }
        },37,43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The negative button exits the app through AppManager and moves the task to the back; the
        // positive button stores the acceptance, so initPresenter skips the dialog on later
        // launches.
        dialog = new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(message)
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.getAppManager().appExit(LoginActivity.this, true);
                        moveTaskToBack(false);
                    }
                }).setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bAgreeServiceAgreementAndPrivacyPolicy = true;
                        AppPreferences.setServiceAgreementState(bAgreeServiceAgreementAndPrivacyPolicy);
                    }
                }).create();


        // The user cannot cancel the dialog or tap outside it, so one of the two buttons must be
        // pressed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        if (dialog != null) {
            dialog.show();
        }

        // 通过反射取得消息 TextView，使其中的链接可以点击
        try {
            Field f = AlertDialog.class.getDeclaredField("mAlert");
            f.setAccessible(true);
            Object obj = f.get(dialog);

            Field mMessage = obj.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView messageText = (TextView)mMessage.get(obj);
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            messageText.setTextColor(getResources().getColor(R.color._86858a));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // getButton returns the buttons only once the dialog has been shown, so the colours are
        // set after show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.defualt_color));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color._86858a));
    }
}
