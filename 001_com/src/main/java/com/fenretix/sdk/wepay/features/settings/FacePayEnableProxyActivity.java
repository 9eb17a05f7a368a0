/*
 * Runs a face liveness check and sends the captured face image to the server to turn on face
 * payment or password-free pay code payment, then reports the outcome to the calling activity. A
 * caller uses toHere, which starts this activity for a result and stores its request code as an
 * extra. onCreate and onNewIntent open the liveness page with that same code. onActivityResult
 * turns the returned image path into base64 on a background handler, and httpUploadImage picks the
 * server call from the request code. On success the result is RESULT_OK; on "not recognised" a
 * retry dialog starts liveness again; other outcomes set RESULT_FAILURE with a KEY_FAILURE_KEEP
 * flag.
 */
package com.fenretix.sdk.wepay.features.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bo.FaceSwitchBO;
import com.fenretix.sdk.wepay.features.paycode.OwnPaycodeActivity;
import com.fenretix.sdk.wepay.features.payment.ScanFacePaymentResultDialog;
import com.fenretix.sdk.wepay.features.sensetime.SensetimeUtils;
import com.fenretix.sdk.wepay.features.sensetime.WbxSilentLivenessDialog;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.network.WePayApi;
import com.fenretix.sdk.wepay.platform.app.WbxBizDialogBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxFailureHandlerActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxInvisibleActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxMixinActivityDelegate;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.sdk.wepay.utlis.ImageUtil;
import com.fenretix.sdk.wepay.utlis.ShadowColor;
import com.fenretix.sdk.wepay.widget.LoadingTip;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.StringX;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.property.Lazy;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 携带回调带图片base64的底层中间Activity
 */
@WbxMixinActivityDelegate({WbxFailureHandlerActivityDelegateImpl.class, WbxInvisibleActivityDelegateImpl.class})
public class FacePayEnableProxyActivity extends WbxBizDialogBaseAppCompatActivity {
    // Holds the request code that getRequestCode reads back; onActivityResult matches the code of
    // returning results against it.
    public static final String KEY_REQUEST_CODE = "KEY_REQUEST_CODE";

    // Boolean extra on the failure result: false after a server refusal, an error or a declined
    // retry, and true when liveness came back with RESULT_CANCELED or Integer.MIN_VALUE.
    public static final String KEY_FAILURE_KEEP = "FAILURE_KEEP";

    // Is -4, so it differs from RESULT_OK (-1) and RESULT_CANCELED (0).
    public static final int RESULT_FAILURE = -4;

    // Gives 0 when no request code extra was passed.
    private int getRequestCode() {
        return getIntent().getIntExtra(KEY_REQUEST_CODE, 0);
    }

    private Reference<Activity> ref;
    // The Lazy builds WePayApi only on the first getValue call in httpUploadImage, which runs
    // after onCreate has set ref.
    private final Lazy<WePayApi> mWePayApiLazy = new Lazy<>(() -> new WePayApi(ref));

    private void goSilentLivenessPage() {
        WbxSilentLivenessDialog.goSilentLivenessPage(this, getRequestCode());
    }

    // The two blocks below are independent checks; a request code that matches neither sends no
    // request.
    private void httpUploadImage(int requestCode, String image) {
        Consumer<Failure> failureHandler = failure -> {
            getWbxFailureHandler().handleFailure(failure);
            setResult(RESULT_FAILURE, getIntent().putExtra(KEY_FAILURE_KEEP, false));
            finish();
        };

        if (requestCode == SecuritySettingsActivity.REQUEST_CODE_FACE_PAY) {
            mWePayApiLazy.getValue().faceScanConfigOpen(new FaceSwitchBO(image), faceSwitchResultInfoBean -> {
                getWbxFailureHandler().handlerLoading(false);
                // Success shows a toast and sets RESULT_OK; EJ0000410 returns before finish so the
                // activity stays open for another liveness try; any other status is a failure.
                if (faceSwitchResultInfoBean.getStatus() == MerchantStatus.SUCCESS) {
                    // 开启成功
                    AndroidX.showToast(this, "开启成功", Toast.LENGTH_SHORT);
                    setResult(Activity.RESULT_OK, getIntent());
                } else if (ErrorCode.EJ0000410 == faceSwitchResultInfoBean.getCode()) {
                    // 未认出你来
                    showTryAgainScanFaceDialog("抱歉，没有认出你来", faceSwitchResultInfoBean.getCause());
                    return;
                } else {
                    setResult(RESULT_FAILURE, getIntent().putExtra(KEY_FAILURE_KEEP, false));
                }
                finish();
            }, failureHandler);
        }

        if (requestCode == SecuritySettingsActivity.REQUEST_CODE_FREE_PASSWORD_PAY ||
                requestCode == OwnPaycodeActivity.REQUEST_CODE_FACE_AUTH) {
            mWePayApiLazy.getValue().paycodeFreePasswordPayOpen(new FaceSwitchBO(image), faceSwitchResultInfoBean -> {
                getWbxFailureHandler().handlerLoading(false);
                // Password-free pay also needs isWithoutCodeStatus to be true, so a SUCCESS status
                // with that flag false falls through to the failure branch.
                if (faceSwitchResultInfoBean.getStatus() == MerchantStatus.SUCCESS
                        && faceSwitchResultInfoBean.isWithoutCodeStatus()) {
                    // 开启成功
                    AndroidX.showToast(this, "开启成功", Toast.LENGTH_SHORT);
                    setResult(Activity.RESULT_OK, getIntent());
                } else if (ErrorCode.EJ0000410 == faceSwitchResultInfoBean.getCode()) {
                    // 未认出你来
                    showTryAgainScanFaceDialog("抱歉，没有认出你来", faceSwitchResultInfoBean.getCause());
                    return;
                } else {
                    setResult(RESULT_FAILURE, getIntent().putExtra(KEY_FAILURE_KEEP, false));
                }
                finish();
            }, failureHandler);
        }
    }

    private void showTryAgainScanFaceDialog(String title, String cause) {
        // The first listener starts liveness again with the same request code; the second hides
        // the loading tip, sets a failure result and closes.
        new ScanFacePaymentResultDialog(this,
                title,
                cause,
                dialog -> goSilentLivenessPage(),
                dialog -> {
                    LoadingTip.getInstance().hide(FacePayEnableProxyActivity.this);
                    setResult(RESULT_FAILURE, getIntent().putExtra(KEY_FAILURE_KEEP, false));
                    finish();
                })
                .show();
    }

    public static void toHere(Activity activity, int requestCode) {
        toHere(activity, requestCode, null);
    }

    public static void toHere(Activity activity, int requestCode, Intent ext) {
        // With CLEAR_TOP and SINGLE_TOP, a launch that reaches an existing instance goes to
        // onNewIntent, which starts liveness again.
        Intent pIntent = new Intent(activity, FacePayEnableProxyActivity.class).
                setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pIntent.putExtra(KEY_REQUEST_CODE, requestCode);
        if (ext != null) {
            // The ext extras are merged after the request code, so a KEY_REQUEST_CODE inside ext
            // replaces it.
            pIntent.putExtras(ext);
        }
        activity.startActivityForResult(pIntent, requestCode);
    }

    @Override
    public int getLayoutResourcesId() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getRequestCode() == requestCode && resultCode == RESULT_OK && data != null) {
            getWbxFailureHandler().handlerLoading(true);
            // The encoding runs on the task handler while the loader handler waits for it. For
            // example, a read that takes 5 seconds goes past the 3-second limit, so the task is
            // cancelled and the activity closes without setting a result.
            FutureTask<String> task = new FutureTask<>(() -> ImageUtil.imageToBase64(data.getStringExtra(SensetimeUtils.KEY_IMAGE_PATH)));
            WbxContext.getInstance().getEhkTaskHandler().post(task);
            WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {
                String image = null;
                try {
                    image = task.get(3, TimeUnit.SECONDS);
                    if (!TextUtils.isEmpty(image)) {
                        httpUploadImage(requestCode, image);
                    } else {
                        // An empty encoding ends the flow and shows the read-failed message.
                        finish();
                        AndroidX.showToast(this, R.string.wbx_sdk_tip_portrait_read_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    task.cancel(true);
                    finish();
                }
            });
        } else if (getRequestCode() == requestCode && resultCode != Activity.RESULT_CANCELED
                && resultCode != Integer.MIN_VALUE && data != null) {// 活体认证失败
            showTryAgainScanFaceDialog(data.getStringExtra(SensetimeUtils.KEY_CAUSE), StringX.empty());
        } else if (getRequestCode() == requestCode && data != null) {
            setResult(RESULT_FAILURE, getIntent().putExtra(KEY_FAILURE_KEEP, true));
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // ref is set first so that the API built later by the Lazy has an activity reference.
        ref = new SoftReference<>(this);
        getWbxInvisibleActivityDelegate().setShadowColorBeginCreated(ShadowColor.P0);
        super.onCreate(savedInstanceState);
        // Liveness starts at once; the activity itself has no layout of its own.
        goSilentLivenessPage();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch while this activity is on top starts a new liveness round with the request
        // code from getIntent.
        goSilentLivenessPage();
    }
}
