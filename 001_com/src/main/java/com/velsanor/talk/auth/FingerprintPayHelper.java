/*
 * Runs fingerprint payment on Android through SoterWrapperApi in three flows: enabling it (payment
 * password, then auth-key preparation, then a signed biometric check), disabling it after a
 * confirm dialog and a server call, and paying by fingerprint with a fallback to a
 * payment-password dialog. The nested Builder creates one helper, attaches it to an Activity and
 * forwards every call to it. All flows share mutable fields: the open dialogs, the canceller of
 * the running biometric session, the callbacks of the latest toggle or pay call, and the latest
 * pay or use request, whose errorCode and errorMessage are read when authentication fails. attach
 * must run before any flow so the layout and animation exist. release stops the Soter work and
 * closes the dialogs.
 */
package com.velsanor.talk.auth;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.auth.request.FingerprintAuthRequest;
import com.velsanor.talk.auth.request.FingerprintAuthResultHandler;
import com.velsanor.talk.auth.request.FingerprintAuthStateListener;
import com.velsanor.talk.auth.request.FingerprintPayRequest;
import com.velsanor.talk.auth.request.FingerprintUseRequest;
import com.velsanor.talk.soter.model.FingerprintPaymentRequestBean;
import com.velsanor.talk.soter.model.SoterErrorMessage;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.Md5Util;
import com.velsanor.talk.widget.DialogCallback;
import com.velsanor.talk.widget.PayPsdInputView;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricCanceller;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;

import java.lang.reflect.Field;

/**
 * 指纹支付帮助类，使用builder模式
 */
public class FingerprintPayHelper {

    private static final String TAG = "Mosr.SoterManager";

    private Dialog dialog = null;
    /**
     * Built once by showPasswordDialog and then reused. Despite the name it hosts layoutView, the
     * fingerprint prompt, not the numeric password entry.
     */
    private Dialog passwordDialog = null;
    /**
     * Inflated in attach; stays null when attach found the activity dead, and setErrorHint then
     * does nothing.
     */
    private View layoutView = null;
    private TextView errorHintView = null;
    /**
     * A new canceller is made for each startAuthentication. The state callbacks null it once the
     * session ends, so a later cancelAuth does nothing.
     */
    private SoterBiometricCanceller cancellationSignal = null;
    Activity activity;
    /**
     * These three callbacks are replaced on every toggle or pay call. The anonymous listeners read
     * the fields when they fire, so a newer call takes over the results of an older flow that is
     * still pending.
     */
    private StateCallback stateCallback;
    private OperationCallback operationCallback;
    private SelectCancelListener selectCancelListener;
    /**
     * Kept after the authentication call so the failure handlers can read errorCode and
     * errorMessage from the same request object that uploaded the signature.
     */
    private FingerprintPayRequest payRequest;
    private FingerprintUseRequest useRequest;
    private Animation flashAnimation = null;

    private void initAnimation() {
        // Loaded only in attach; setErrorHint plays it when a failed fingerprint match should
        // flash the hint.
        flashAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_flash);
    }

    /**
     * Runs again after certain authentication errors in useFingerprintPayment. It asks for the
     * payment password, prepares the auth key, then sends a FingerprintUseRequest built with the
     * salted password. Every outcome goes to operationCallback.
     */
    private void retryFingerprintUse() {
        requestPasswordThenAuth(new ResultListener() {
            @Override
            public void onResult(String password, boolean success, SoterProcessKeyPreparationResult result) {
                if (success) {
                    FingerprintUseRequest fingerprintUseRequest = new FingerprintUseRequest(password, new FingerprintUseRequest.Callback() {
                        @Override
                        public void onResult(boolean success, int errorCode, String message) {

                            // The progress dialog opened in requestPasswordThenAuth stays up
                            // through prepareAuth and the request, so it is closed here before
                            // either result is reported.
                            dismissProgress();

                            if (success) {
                                if (operationCallback != null) {
                                    operationCallback.onSuccess();
                                }
                            } else {
                                if (operationCallback != null) {
                                    operationCallback.onError(errorCode, message);
                                }
                            }
                        }
                    });

                    fingerprintUseRequest.execute();
                } else {
                    dismissProgress();
                    if (operationCallback != null) {
                        if (result != null) {
                            // When key preparation fails, its own error code is reported. Code 31
                            // is used only when no preparation result came back.
                            operationCallback.onError(result.getErrCode(), SoterErrorMessage.getErrorMessage(result.getErrCode()));
                        } else {
                            operationCallback.onError(31, SoterErrorMessage.getErrorMessage(31));
                        }
                    }
                }
            }
        });
    }

    private void cancelAuth() {
        // Cancelling is asynchronous: the Soter state callbacks later null the field and close the
        // dialogs.
        if (cancellationSignal != null) {
            cancellationSignal.asyncCancelBiometricAuthentication();
        }
    }

    /**
     * 显示提示对话框：开启指纹支付
     */
    private boolean showOpenFingerprintHintIfNeeded() {

        // Returns true only when the hint dialog was actually shown. It returns false when the
        // activity is gone, when the user has muted the hint for good, or when the stored flags
        // say Soter is unsupported or the switch is already on.
        if (!checkActivityAlive()) {

            return false;
        }

        // The negative button below sets this flag, so one refusal hides the hint permanently.
        if (AppPreferences.isCxFingerprintPaymentCloseHint()) {

            return false;
        }

        if (AppPreferences.isCxSupportSoter() &&!AppPreferences.isCxFingerprintPaymentSwitch()) {

            AlertDialog dialog  =  new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.hint))
                    .setMessage(activity.getString(R.string.open_fingerprint_hint_msg))
                    .setCancelable(true)
                    .setPositiveButton(activity.getString(R.string.app_open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The switch is read again at click time. If it was turned on while
                            // the dialog was open, enable becomes false and the close-confirmation
                            // flow runs instead of the open flow.
                            boolean enable = !AppPreferences.isCxFingerprintPaymentSwitch();

                            toggleFingerprintPay(enable, new StateCallback() {
                                @Override
                                public void onStateChanged(boolean open) {
                                    ToastUtils.show(open ? "开通成功" : "关闭成功");
                                }

                                @Override
                                public void onError(int errorCode, String message) {
                                    // The failure toast depends on the captured enable value, not
                                    // on the state reported back.
                                    ToastUtils.show((enable ? "开通失败:" : "关闭失败：") + message);
                                }

                                @Override
                                public void onCancel() {
                                    // 用户取消了开通（或关闭）弹窗，不需要处理
                                }
                            });
                        }
                    }).setNegativeButton(activity.getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            AppPreferences.setCxFingerprintPaymentCloseHint(true);
                        }
                    }).show();

            // Reaches the private mAlert controller of the AppCompat AlertDialog and then its
            // mMessageView to recolour the message text. If either field is missing or
            // inaccessible, only a stack trace is printed and the default colour stays.
            try {
                Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                mAlert.setAccessible(true);
                Object mAlertController = mAlert.get(dialog);
                Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
                mMessage.setAccessible(true);
                TextView mMessageView = (TextView) mMessage.get(mAlertController);
                mMessageView.setTextColor(activity.getResources().getColor(R.color._86858a));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            // getButton returns the buttons only after show(), so the recolouring must come after
            // the dialog is displayed.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.defualt_color));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color._86858a));

            return true;
        }

        return false;
    }


    private boolean checkFingerprintAvailable() {
        // too old api
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }

        final KeyguardManager keyguardManager = BaseApplication.getAppContext().getSystemService(KeyguardManager.class); //The KeyguardManager system service.
        final FingerprintManager fingerprintManager = BaseApplication.getAppContext().getSystemService(FingerprintManager.class);

        // other exceptional situations
        switch (0) {
            case 0:
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // User hasn't granted the Manifest.permission.USE_FINGERPRINT permission.
                    ToastUtils.show(activity.getString(R.string.not_have_fingerprint_permission));
                    return false;
                }

            case 1:
                if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                    // Device doesn't support fingerprint authentication.
                    ToastUtils.show(activity.getString(R.string.cellphone_nonsupport_fingerprint_identification));
                    return false;
                }

            case 2:
                // keyguardManager is dereferenced without a null check; only fingerprintManager is
                // checked in case 1.
                if (!keyguardManager.isKeyguardSecure()) {
                    // User hasn't enabled Lock Screen.
                    ToastUtils.show(activity.getString(R.string.set_lock_screen_hint));
                    return false;
                }

            case 3:
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    // User hasn't enrolled any fingerprints to authenticate with.
                    ToastUtils.show(activity.getString(R.string.enter_the_fingerprint_hint));
                    return false;
                }

            default:
                return true;
        }
    }

    private boolean checkActivityAlive() {

        // Both public flows and attach call this first. A finishing activity shows a toast asking
        // to reopen the page.
        boolean alive = (activity != null) && !activity.isFinishing();

        if (!alive) {

            ToastUtils.show(activity.getString(R.string.reopen_the_current_page));
        }

        return alive;
    }

    private void dismissDialogs() {

        // While the activity is finishing, nothing is dismissed here and the dialogs are left to
        // the window teardown.
        if (activity == null || activity.isFinishing()) {

            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
    }

    final void dismissProgress() {
        if(activity == null || activity.isFinishing()) {
            return;
        }
        // DialogMaker holds the progress dialog itself, so this closes whichever progress dialog
        // it is showing, including one opened outside this helper.
        DialogMaker.dismissProgressDialog();

    }

    private void showConfirmCloseDialog() {


        // Cancelling (back or outside tap) and the negative button both report
        // stateCallback.onCancel. Only the positive button changes state.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.hint))
                .setMessage(activity.getString(R.string.app_confirm_close))
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        if (stateCallback != null) {

                            stateCallback.onCancel();
                        }
                    }
                })
                .setPositiveButton(activity.getString(R.string.app_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Switching off needs a server round trip first. Only after it succeeds
                        // are the scene-1 auth key removed and the local switch cleared, and then
                        // onStateChanged(false) is sent.
                        WalletApi.requestCpuInfo(new AccountApi.ResultCallback<String>() {
                            @Override
                            public void onSuccess(String jsonStr) {
                                SoterWrapperApi.removeAuthKeyByScene(1);
                                AppPreferences.setCxFingerprintPaymentSwitch(false);
                                if (stateCallback != null) {

                                    stateCallback.onStateChanged(false);
                                }
                            }

                            @Override
                            public void onFailed(String error, String msg) {

                            }
                        });
                    }
                })
                .setNegativeButton(activity.getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (stateCallback != null) {

                            stateCallback.onCancel();
                        }
                    }
                }).show();

        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setTextColor(activity.getResources().getColor(R.color._86858a));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.defualt_color));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color._86858a));
    }

    private void startOpenFingerprint() {

        // Opening takes three steps: password entry, auth-key preparation in prepareAuth, then a
        // signed authentication via startAuthentication. The false argument means the fingerprint
        // dialog offers no password button.
        requestPasswordThenAuth(new ResultListener() {
            @Override
            public void onResult(String password, boolean success, SoterProcessKeyPreparationResult result) {
                if (success) {
                    startAuthentication(false, new SoterProcessCallback<SoterProcessAuthenticationResult>() {
                        @Override
                        public void onResult(@NonNull SoterProcessAuthenticationResult result) {

                            String.format("open finished: result: %s, signature data is: %s", result.toString(), result.getExtData() != null ? result.getExtData().toString() : null);
                            // The result arrives after the biometric session ends, so the
                            // fingerprint dialog and any progress are closed before the outcome is
                            // reported.
                            dismissDialogs();
                            dismissProgress();
                            if (result.isSuccess()) {

                                // 成功开通后，更新开通状态
                                AppPreferences.setCxFingerprintPaymentSwitch(true);
                                if (stateCallback != null) {
                                    stateCallback.onStateChanged(true);
                                }
                            } else {

                                int errCode = result.getErrCode();
                                String errMsg;
                                switch (errCode) {
                                    // Code 1020 is reported as onCancel and returns early, so no
                                    // onError follows.
                                    case 1020:
                                        if (stateCallback != null) {
                                            stateCallback.onCancel();
                                        }
                                        return;
                                    case 1019:
                                        // Code 1019 uses the server's error when the request
                                        // captured both a code and a message, for example
                                        // errorCode "5001" with a message gives onError(5001,
                                        // message). errorCode must be numeric text, because
                                        // Integer.parseInt throws otherwise. Without both fields,
                                        // the local message for 1019 is used.
                                        if (payRequest != null && !TextUtils.isEmpty(payRequest.errorCode) && !TextUtils.isEmpty(payRequest.errorMessage)) {
                                            errCode = Integer.parseInt(payRequest.errorCode);
                                            errMsg = payRequest.errorMessage;
                                        } else {
                                            errMsg = SoterErrorMessage.getErrorMessage(errCode);
                                        }

                                        break;
                                    default:
                                        errMsg = SoterErrorMessage.getErrorMessage(errCode);
                                }
                                if (stateCallback != null) {
                                    stateCallback.onError(errCode, errMsg);
                                }
                            }
                        }
                    }, activity.getString(R.string.app_open_fingerprint_pay), payRequest = new FingerprintPayRequest(password));
                } else {
                    dismissProgress();
                    if (stateCallback != null) {
                        if (result != null) {
                            stateCallback.onError(result.getErrCode(), SoterErrorMessage.getErrorMessage(result.getErrCode()));
                        } else {
                            // Code 31 is reported when key preparation failed without a result
                            // object.
                            stateCallback.onError(31, SoterErrorMessage.getErrorMessage(31));
                        }
                    }
                }
            }
        });
    }

    private void initErrorHintView() {
        // Inflated with no parent because it becomes the content view of passwordDialog.
        layoutView = LayoutInflater.from(activity).inflate(R.layout.fingerprint_layout, null);
        errorHintView = (TextView) layoutView.findViewById(R.id.error_hint_msg);
    }

    protected void release() {

        // Order matters: the running biometric session is cancelled and all Soter tasks are
        // stopped before the dialogs and progress are closed, so no late callback finds an open
        // dialog.
        cancelAuth();
        SoterWrapperApi.tryStopAllSoterTask();
        dismissDialogs();
        dismissProgress();
    }

    void showProgress(String message) {
        // Uses the shared DialogMaker progress dialog, which dismissProgress closes.
        DialogMaker.showProgressDialog(activity, message, false);
    }

    private void showPasswordDialog(final String title, boolean fallback) {

        // The dialog is built only on the first call. Later calls only reset the hint and set the
        // title, so the fallback flag and the positive button take effect only on the first build.
        if (passwordDialog == null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {

                            // Cancelling stops the biometric session as well as closing the
                            // dialogs, so the scanner does not keep listening without a prompt.
                            cancelAuth();
                            dismissDialogs();
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            cancelAuth();
                            dismissDialogs();
                        }
                    })
                    .setView(layoutView);


            if (fallback) {
                builder.setPositiveButton(activity.getString(R.string.enter_password), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dismissDialogs();
                        // Passing false makes showPasswordFallback use the default hint instead of
                        // the "fingerprint failed" text.
                        showPasswordFallback(false);
                    }
                });
            }
            passwordDialog = builder.create();
        } else {

            // Clears the previous session's error text so a reused dialog starts without it.
            setErrorHint("", false);
            passwordDialog.setTitle(title);
        }

        // The dialog is shown only while the activity is alive.
        if (passwordDialog != null && activity != null && !activity.isFinishing()) {
            passwordDialog.show();
            try {
                Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                mAlert.setAccessible(true);
                Object mAlertController = mAlert.get(passwordDialog);
                Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
                mMessage.setAccessible(true);
                TextView mMessageView = (TextView) mMessage.get(mAlertController);
                mMessageView.setTextColor(activity.getResources().getColor(R.color._86858a));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            ((AlertDialog) passwordDialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.defualt_color));
            ((AlertDialog) passwordDialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color._86858a));
        }
    }

    /**
     * 接管activity
     */
    protected FingerprintPayHelper attach(Activity activity) {

        // The activity is stored even when it is finishing, so the alive checks later in each flow
        // still see it.
        this.activity = activity;

        if (!checkActivityAlive()) {

            // On a dead activity, the animation and layout are never created, so setErrorHint and
            // the fingerprint dialog stay empty for this helper.
            return this;
        }

        initAnimation();

        initErrorHintView();

        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and above this asks for storage permission with request code 0. The result
            // is not handled in this class.
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        return this;
    }

    /**
     * 开通（或关闭）指纹支付
     */
    protected FingerprintPayHelper toggleFingerprintPay(boolean enable, StateCallback stateCallback) {

        // When the activity is gone or fingerprints are unusable, the passed callback gets
        // onCancel and is not stored. Otherwise it is stored before the flow starts, because every
        // later step reports through the field.
        if (checkActivityAlive() && checkFingerprintAvailable()) {

            this.stateCallback = stateCallback;
            if (enable) {

                // True opens through password and key preparation. False only shows the
                // confirmation dialog, and the change happens in its positive button.
                startOpenFingerprint();

            } else {

                showConfirmCloseDialog();
            }
        } else {
            if (stateCallback != null) {

                stateCallback.onCancel();
            }
        }

        return this;
    }

    /**
     * 指纹支付
     *
     * @param operationCallback 操作回调接口实现
     * @param selectCancelListener 	取消回调接口实现
     */
    protected FingerprintPayHelper payWithFingerprint(boolean withPassword, final int useFingerprintPay,
                                                      FingerprintPaymentRequestBean updateSignRequest,
                                                      OperationCallback operationCallback, SelectCancelListener selectCancelListener) {

        // Mirrors toggleFingerprintPay: when the preconditions fail, only onCancel is sent and the
        // stored callbacks are not replaced.
        if (checkActivityAlive() && checkFingerprintAvailable()) {

            this.operationCallback = operationCallback;
            this.selectCancelListener = selectCancelListener;
            // withPassword, useFingerprintPay and updateSignRequest are passed unchanged into the
            // FingerprintUseRequest that uploads the signature.
            useFingerprintPayment(withPassword, useFingerprintPay, updateSignRequest);
        } else if (operationCallback != null) {

            operationCallback.onCancel();
        }

        return this;
    }

    protected StateCallback getStateCallback() {
        return stateCallback;
    }

    /**
     * Whether one of the helper's dialogs (fingerprint or password) is up, i.e. a payment is under way.
     */
    protected boolean isShowing() {
        return (dialog != null && dialog.isShowing()) || (passwordDialog != null && passwordDialog.isShowing());
    }

    /**
     * 输入支付密码后获取authKey
     */
    private void requestPasswordThenAuth(final ResultListener resultListener) {

        // Cancelling this password entry always reports to stateCallback, even when the call comes
        // from retryFingerprintUse in the pay flow.
        showPasswordInput("", "", new SelectListener() {
            @Override
            public void onSelected(DialogCallback dialog, String password) {

                // The entered password is salted before it leaves the dialog. For example,
                // password "123456" with salt s becomes Md5Util.md5String("123456" + s). When no
                // salt is stored, the empty string is passed on instead.
                String salt = AppPreferences.getSalt();
                String encodedPassword = "";
                if (!TextUtils.isEmpty(salt)) {
                    // 加签
                    encodedPassword = Md5Util.md5String(password + salt);
                }

                // The progress shown here is closed only by the success or failure handlers
                // downstream.
                showProgress(activity.getString(R.string.loading_waiting));

                prepareAuth(encodedPassword, resultListener);
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (stateCallback != null) {

                    stateCallback.onCancel();
                }
            }
        });
    }

    /**
     * 获取authKey
     *
     * @param password       加签过的密码
     * @param resultListener 回调
     */
    private void prepareAuth(final String password, final ResultListener resultListener) {

        // The request carries the salted password for the key-preparation upload. The handler
        // processes the server's answer inside the Soter call.
        FingerprintAuthRequest request = new FingerprintAuthRequest(password);

        FingerprintAuthResultHandler resultHandler = new FingerprintAuthResultHandler();

        // Prepares the auth key for scene 1, the same scene used in startAuthentication and
        // removed in showConfirmCloseDialog. Error code 0 counts as success. Both branches pass on
        // the same password and result, so listeners decide with the success flag.
        SoterWrapperApi.prepareAuthKey(new SoterProcessCallback<SoterProcessKeyPreparationResult>() {
            @Override
            public void onResult(@NonNull SoterProcessKeyPreparationResult result) {

                String.format("prepare result: %s, auth key result: %s", result, (result.getExtData() != null) ? result.getExtData().toString() : null);

                if (result.getErrCode() == 0) {

                    if (resultListener != null) {
                        resultListener.onResult(password, true, result);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onResult(password, false, result);
                    }
                }
            }
        }, false, true, 1, request, resultHandler);
    }

    private void useFingerprintPayment(final boolean withPassword, final int useFingerprintPay, final FingerprintPaymentRequestBean updateSignRequest) {

        // True gives the fingerprint dialog a button to switch to the password. The result
        // callback dismisses progress first in every case.
        startAuthentication(true, new SoterProcessCallback<SoterProcessAuthenticationResult>() {
            @Override
            public void onResult(@NonNull SoterProcessAuthenticationResult result) {

                String.format("use fingerprint payment result: %s, signature data is: %s", result.toString(), result.getExtData() != null ? result.getExtData().toString() : null);
                dismissProgress();
                if (result.isSuccess()) {
                    // success
                    dismissDialogs();
                    if (operationCallback != null) {
                        operationCallback.onSuccess();
                    }
                } else {
                    // error
                    switch (result.getErrCode()) {
                        // These four codes start retryFingerprintUse, which asks for the password
                        // and prepares the auth key again before repeating the use request.
                        case 1006:
                        case 1005:
                        case 3:
                        case 1027:
                            retryFingerprintUse();
                            break;
                        // Code 1020 is passed on as onCancel and no password dialog opens.
                        case 1020:
                            if (operationCallback != null) {
                                operationCallback.onCancel();
                            }
                            break;
                        // Code 1021 goes straight to the password dialog with the "fingerprint
                        // failed" hint.
                        case 1021:
                            showPasswordFallback(true);
                            break;
                        case 1019:
                            // As in the open flow, a server error is reported only when useRequest
                            // captured both a numeric code and a message. Otherwise the user falls
                            // back to the password.
                            if (useRequest != null && !TextUtils.isEmpty(useRequest.errorCode) && !TextUtils.isEmpty(useRequest.errorMessage)) {
                                dismissDialogs();
                                if (operationCallback != null) {
                                    operationCallback.onError(Integer.parseInt(useRequest.errorCode), useRequest.errorMessage);
                                }
                            } else {
                                String.format("unknown error in doUseFingerprintPayment : %d", result.getErrCode());
                                showPasswordFallback(true);
                            }
                            break;
                        default:
                            String.format("unknown error in doUseFingerprintPayment : %d", result.getErrCode());
                            showPasswordFallback(true);
                    }
                }
            }
        }, activity.getString(R.string.app_use_fingerprint_pay), useRequest = new FingerprintUseRequest(withPassword, useFingerprintPay, updateSignRequest));

    }

    private void showPasswordFallback(boolean unsupport) {

        // Any biometric session and Soter task is stopped first, so the scanner is not still
        // listening behind the password dialog.
        cancelAuth();
        SoterWrapperApi.tryStopAllSoterTask();

        // unsupport picks the "fingerprint failed" hint. False passes an empty hint, which
        // showPasswordInput replaces with its default.
        showPasswordInput("请输入支付密码", unsupport ? "指纹验证失败，请使用数字密码" : "", new SelectListener() {
            @Override
            public void onSelected(DialogCallback dialog, String password) {

                // An empty entry clears the input, shows a toast and returns, so the dialog stays
                // open for another try.
                if (TextUtils.isEmpty(password)) {
                    if (dialog.getPasswordInput() != null) {
                        dialog.getPasswordInput().setText("");
                    }
                    ToastUtils.show(activity.getString(R.string.re_enter_your_password));
                    return;
                }
                if (selectCancelListener != null) {
                    // The entered password and the dialog go to the caller, who must verify the
                    // password and close the dialog. This helper does neither on this path.
                    selectCancelListener.onSelected(dialog, password);
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (selectCancelListener != null) {
                    selectCancelListener.onCancel();
                }
            }
        });
    }

    /**
     * 密码窗口
     */
    private void showPasswordInput(String title, String titleHint, final SelectListener selectListener, final DialogInterface.OnCancelListener cancelListener) {

        // Closes the helper's own dialogs first, so only the password entry is visible. Empty
        // title or hint values are replaced with the default resource strings.
        dismissDialogs();
        DialogCallback dialog = new DialogCallback(
                activity,
                TextUtils.isEmpty(title) ? activity.getString(R.string.open_fingerprint_payment) : title,
                TextUtils.isEmpty(titleHint) ? activity.getString(R.string.enter_your_payment_password) : titleHint);

        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        dialog.getCrashNumberView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The close button dismisses the dialog and calls cancelListener with null, so cancel
        // listeners must not use their DialogInterface argument.
        dialog.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (activity != null && !activity.isFinishing()) {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                }
                if (cancelListener != null) {
                    cancelListener.onCancel(null);
                }
            }
        });
        PayPsdInputView payPsdInputView = dialog.getPasswordInput();
        if (payPsdInputView != null) {

            // The input view reports entries through PasswordInputHandler, which holds this
            // helper, the listeners and the dialog.
            payPsdInputView.setComparePassword("", new PasswordInputHandler(this, payPsdInputView, selectListener, dialog, cancelListener));

        }
        // The same cancel listener is registered for the dialog's own cancel, so closing it either
        // way ends in one handler.
        dialog.setOnCancelListener(cancelListener);
        if (activity != null && !activity.isFinishing()) {
            dialog.showDialog();
        }
    }

    private void startAuthentication(boolean useFingerprintPay, final SoterProcessCallback<SoterProcessAuthenticationResult> resultListener, final String title, final IWrapUploadSignature request) {
        // The progress stays up until the Soter state callback onStartAuthentication shows the
        // fingerprint dialog and dismisses it.
        showProgress(activity.getString(R.string.loading_waiting));

        String.format("start authentication: title: %s", title);

        dismissDialogs();
        if (cancellationSignal != null) {
            cancellationSignal = null;
        }
        // Each session gets a new canceller, so cancelAuth always targets the authentication
        // started here.
        cancellationSignal = new SoterBiometricCanceller();

        // Authorizes and signs for scene 1. The challenge comes from FingerprintAuthStateListener
        // and request uploads the signature. The final result goes to resultListener, while the
        // state callbacks below only drive the UI.
        SoterWrapperApi.requestAuthorizeAndSign(resultListener, new AuthenticationParam.AuthenticationParamBuilder()
                .setScene(1)
                .setContext(activity)
                .setSoterBiometricCanceller(cancellationSignal)
                .setIWrapGetChallengeStr(new FingerprintAuthStateListener())
                .setIWrapUploadSignature(request)
                .setSoterBiometricStateCallback(new SoterBiometricStateCallback() {
                    @Override
                    public void onAuthenticationFailed() {

                        // A fingerprint that does not match keeps the session running and only
                        // flashes the hint.
                        setErrorHint(activity.getString(R.string.fingerprint_normal_hint), true);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpId, CharSequence helpString) {
                        String.format("onAuthenticationHelp: %d, %s", helpId, helpString);
                    }

                    @Override
                    public void onStartAuthentication() {
                        // useFingerprintPay decides whether the fingerprint dialog offers the
                        // password button, which takes effect only when the dialog is first built.
                        showPasswordDialog(title, useFingerprintPay);
                        setErrorHint(activity.getString(R.string.verify_the_existing_fingerprint), false);
                        dismissProgress();
                    }

                    @Override
                    public void onAuthenticationCancelled() {
                        // Nulling the canceller marks the session as ended, so a later cancelAuth
                        // does nothing.
                        cancellationSignal = null;
                        dismissDialogs();
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {

                        String.format("onAuthenticationError: %d, %s", errMsgId, errString);
                        // A hard sensor error shows the system message and moves straight to the
                        // password dialog with the "fingerprint failed" hint.
                        ToastUtils.show(errString);
                        cancellationSignal = null;
                        dismissDialogs();
                        showPasswordFallback(true);
                    }

                    @Override
                    public void onAuthenticationSucceed() {

                        // Matching ends the biometric part, but the signature upload is still
                        // running, so the hint shows a verifying message until resultListener
                        // fires.
                        cancellationSignal = null;
                        setErrorHint(activity.getString(R.string.app_verifying), false);
                    }
                }).build());
    }

    private void setErrorHint(String message, boolean shouldFlash) {

        // layoutView exists only after attach succeeded. errorHintView is set together with it, so
        // this guard covers both.
        if (layoutView != null) {
            errorHintView.setText(message);
            if (shouldFlash) {
                errorHintView.startAnimation(flashAnimation);
            }
        }
    }

    /**
     * 封装上下文，使用链式写法调用{@link FingerprintPayHelper}方法
     */
    public static class Builder {
        /**
         * One helper per Builder, attached in the constructor. Every chained call forwards to it,
         * so dialogs, callbacks and requests persist across the calls made on the same Builder.
         */
        FingerprintPayHelper helper;

        public Builder(Activity activity) {

            helper = new FingerprintPayHelper();
            helper.attach(activity);
        }

        /**
         * The helper takes its arguments in the opposite order: enable first, then the callback.
         */
        public Builder toggle(StateCallback stateCallback, boolean enable) {

            helper.toggleFingerprintPay(enable, stateCallback);
            return this;
        }

        public StateCallback getStateCallback() {

            return helper.getStateCallback();
        }

        public Builder release() {

            // Call this when the host screen goes away so the Soter tasks and dialogs do not
            // outlive it.
            helper.release();
            return this;
        }

        public Builder payWithFingerprint(boolean canUsePwd, int payFlag, FingerprintPaymentRequestBean requestBean, OperationCallback operationCallback, SelectCancelListener selectCancelListener) {
            // canUsePwd, payFlag and requestBean become withPassword, useFingerprintPay and
            // updateSignRequest on the helper.
            helper.payWithFingerprint(canUsePwd, payFlag, requestBean, operationCallback, selectCancelListener);
            return this;
        }

        public boolean isShowing() {

            return helper.isShowing();
        }

        public boolean showOpenFingerprintHint() {

            // True means the hint dialog is on screen and the outcome will arrive by toast.
            return helper.showOpenFingerprintHintIfNeeded();
        }
    }
}
