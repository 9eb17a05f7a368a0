/*
 * Starts SDK pages through static helpers, and most of them pass to toActivity. toActivity copies
 * the original evoke code and the BusinessNode's evoke code, evoke value and auth flag into the
 * intent, merges any caller extras, and then chooses startActivityForResult or startActivity based
 * on the context and the request code. The OCR and web helpers instead call the target activity's
 * own static starter, so those intents carry none of the BizBundleKeys extras. The class keeps no
 * state, so the helpers can be called in any order.
 */
package com.fenretix.sdk.wepay.platform.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.features.WbxResultActivity;
import com.fenretix.sdk.wepay.features.WbxWebActivity;
import com.fenretix.sdk.wepay.features.agreement.AgreementActivity;
import com.fenretix.sdk.wepay.features.auth.AuthPersonPortraitActivity;
import com.fenretix.sdk.wepay.features.auth.AuthPhoneNumberActivity;
import com.fenretix.sdk.wepay.features.auth.AuthenticationActivity;
import com.fenretix.sdk.wepay.features.bank.AddBankCardActivity;
import com.fenretix.sdk.wepay.features.bank.OwnerBankCardListActivity;
import com.fenretix.sdk.wepay.features.cert.InstallCertActivity;
import com.fenretix.sdk.wepay.features.ocr.OcrCameraActivity;
import com.fenretix.sdk.wepay.features.ocr.OcrIdCardUploadActivity;
import com.fenretix.sdk.wepay.features.ocr.OcrIdCardUploadResultActivity;
import com.fenretix.sdk.wepay.features.ocr.OcrSelectPhotoSourceActivity;
import com.fenretix.sdk.wepay.features.password.CheckPwdActivity;
import com.fenretix.sdk.wepay.features.password.RetrievePayPwdActivity;
import com.fenretix.sdk.wepay.features.password.SetupPwdActivity;
import com.fenretix.sdk.wepay.features.paycode.OwnPaycodeActivity;
import com.fenretix.sdk.wepay.features.payment.CheckoutCounterActivity;
import com.fenretix.sdk.wepay.features.settings.SecuritySettingsActivity;
import com.fenretix.sdk.wepay.features.user.UserInfoActivity;
import com.fenretix.sdk.wepay.features.webpay.WebPayActivity;
import com.fenretix.sdk.wepay.kernel.biz.BusinessNode;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;

public final class Navigation {

    /**
     * Passes no request code and no extras, so toActivity always uses plain startActivity; from a
     * non-Activity context the new-task flags are added.
     */
    public static void goAddBankCardPage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode) {
        toActivity(context, AddBankCardActivity.class, originEvokeCode, businessNode, null, null);
    }

    /**
     * requestCode only takes effect when context is an Activity; entries in extra are merged after
     * the standard keys, so an extra with the same key replaces them.
     */
    public static void goAgreementPage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode,
                                       Integer requestCode, Intent extra) {
        toActivity(context, AgreementActivity.class, originEvokeCode, businessNode, requestCode, extra);
    }

    public static void goAuthPersonPortraitPage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode) {
        toActivity(context, AuthPersonPortraitActivity.class, originEvokeCode, businessNode, null, null);
    }

    public static void goAuthenticationPage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode) {
        toActivity(context, AuthenticationActivity.class, originEvokeCode, businessNode, null, null);
    }

    public static void goCheckPwdPage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode) {
        toActivity(context, CheckPwdActivity.class, originEvokeCode, businessNode, null, null);
    }

    /**
     * Opens AuthPhoneNumberActivity with the standard evoke extras and no request code.
     */
    public static void goCheckSMSPage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode) {
        toActivity(context, AuthPhoneNumberActivity.class, originEvokeCode, businessNode, null, null);
    }

    public static void goCheckoutCounterPage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode) {
        toActivity(context, CheckoutCounterActivity.class, originEvokeCode, businessNode, null, null);
    }

    public static void goInstallCertPage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode) {
        toActivity(context, InstallCertActivity.class, originEvokeCode, businessNode, null, null);
    }

    /**
     * Skips toActivity, so no evoke codes or business node values are attached;
     * OcrSelectPhotoSourceActivity builds and starts its own intent for result.
     */
    public static void goORCSourcePageForResult(Activity activity, int requestCode) {
        OcrSelectPhotoSourceActivity.goORCSourcePageForResult(activity, requestCode);
    }

    public static void goOcrIdCardUploadPage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode) {
        toActivity(context, OcrIdCardUploadActivity.class, originEvokeCode, businessNode, null, null);
    }

    /**
     * Also skips toActivity and carries no BizBundleKeys extras; the target activity's static
     * method decides how it is started.
     */
    public static void goOcrIdCardUploadResultPage(Context context) {
        OcrIdCardUploadResultActivity.goOcrIdCardUploadResultPage(context);
    }

    public static void goOrcCameraPageForResult(Activity activity, int requestCode) {
        OcrCameraActivity.goOrcCameraPageForResult(activity, requestCode);
    }

    public static void goOwnPaycodePage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode) {
        toActivity(context, OwnPaycodeActivity.class, originEvokeCode, businessNode, null, null);
    }

    public static void goOwnerBankCardListPage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode) {
        toActivity(context, OwnerBankCardListActivity.class, originEvokeCode, businessNode, null, null);
    }

    public static void goRetrievePayPwdPage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode) {
        toActivity(context, RetrievePayPwdActivity.class, originEvokeCode, businessNode, null, null);
    }

    public static void goSecuritySettingsPage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode) {
        toActivity(context, SecuritySettingsActivity.class, originEvokeCode, businessNode, null, null);
    }

    public static void goSetupPwdPage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode) {
        toActivity(context, SetupPwdActivity.class, originEvokeCode, businessNode, null, null);
    }

    public static void goUserInfoPage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode) {
        toActivity(context, UserInfoActivity.class, originEvokeCode, businessNode, null, null);
    }

    public static void goWbxResultPage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode) {
        toActivity(context, WbxResultActivity.class, originEvokeCode, businessNode, null, null);
    }

    /**
     * Sends a null title and the caller's request code to the web page starter.
     */
    public static void goWebPage(Activity activity, String url, int requestCode) {
        WbxWebActivity.goWbxWebPage(activity, null, url, requestCode);
    }

    /**
     * Uses -1 as the request code, where the other overload takes one from the caller.
     */
    public static void goWebPage(Activity activity, String title, String url) {
        WbxWebActivity.goWbxWebPage(activity, title, url, -1);
    }

    /**
     * Like goAgreementPage, this forwards requestCode and extra, so the caller can get a result
     * back when it passes an Activity.
     */
    public static void goWebPayPage(Context context, EvokeCode originEvokeCode, BusinessNode businessNode,
                                    Integer requestCode, Intent extra) {
        toActivity(context, WebPayActivity.class, originEvokeCode, businessNode, requestCode, extra);
    }

    /**
     * context, activityClass and businessNode must be non-null because all three are dereferenced.
     * originEvokeCode may be null and is then stored as a null extra.
     */
    public static void toActivity(Context context, Class<? extends Activity> activityClass, EvokeCode originEvokeCode,
                                  BusinessNode businessNode, Integer requestCode, Intent extra) {
        // Calls businessNode.getEvokeCode() while building the log text, so a null businessNode
        // fails here, before any intent exists.
        DebugLogUtils.d(String.format("toActivity >>> from: %s, to: %s, originEvokeCode: %s, evokeCode: %s",
                context.getClass().getCanonicalName(),
                activityClass.getCanonicalName(),
                originEvokeCode,
                businessNode.getEvokeCode()));
        Intent intent = new Intent(context, activityClass);
        // The Parcelable casts pick the Parcelable putExtra overload, so at runtime each non-null
        // EvokeCode must be Parcelable.
        intent.putExtra(BizBundleKeys.ORIGIN_EVOKE_CODE, (Parcelable) originEvokeCode);
        intent.putExtra(BizBundleKeys.EVOKE_CODE, (Parcelable) businessNode.getEvokeCode());
        intent.putExtra(BizBundleKeys.EVOKE, businessNode.getEvoke());
        intent.putExtra(BizBundleKeys.HAS_AUTH_ITEM, businessNode.isAuthItem());

        // putExtras runs after the four standard keys, so any same-named key in extra overwrites
        // the value taken from businessNode.
        if (extra != null) {
            intent.putExtras(extra);
        }

        // Example: from an Activity with requestCode 7, the page starts for result with code 7;
        // from an Activity with null it starts normally and gets no flags; from an application
        // context the request code is ignored.
        if ((context instanceof Activity) && requestCode != null) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
            // non-Activity context. CLEAR_TOP together with SINGLE_TOP reuses an existing instance
            // of the target and delivers the intent through onNewIntent instead of creating a
            // copy.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // setFlags replaces any flags on the intent, including ones copied from extra, but
            // putExtras only copies extras, so nothing is lost here.
            context.startActivity(intent);
        }
    }

}
