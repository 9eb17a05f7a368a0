/*
 * Implements the public SDK API mostly by delegation. Cache and certificate calls go to the
 * KeyStorage singleton. Evoke goes to the hidden API from ServiceManager. Debug and permission
 * flags go to WbxSdkConstants.GlobalConfig. Only the password check type and the random keyboard
 * flag are held in this instance, each in a Delegates holder with a default and a change check.
 * The screen adaptation list is rebuilt on every call from a fixed SDK set plus the globally
 * configured set.
 */
package com.fenretix.sdk.wepay.kernel.api;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.fenretix.permissions.PermissionRequestActivity;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.features.WbxResultActivity;
import com.fenretix.sdk.wepay.features.WbxWebActivity;
import com.fenretix.sdk.wepay.features.agreement.AgreementActivity;
import com.fenretix.sdk.wepay.features.auth.AuthPersonPortraitActivity;
import com.fenretix.sdk.wepay.features.auth.AuthPhoneNumberActivity;
import com.fenretix.sdk.wepay.features.auth.AuthenticationActivity;
import com.fenretix.sdk.wepay.features.bank.AddBankCardActivity;
import com.fenretix.sdk.wepay.features.bank.OwnerBankCardListActivity;
import com.fenretix.sdk.wepay.features.cert.CertDisableBottomDialogActivity;
import com.fenretix.sdk.wepay.features.cert.InstallCertActivity;
import com.fenretix.sdk.wepay.features.ocr.OcrCameraActivity;
import com.fenretix.sdk.wepay.features.ocr.OcrCameraDelegateActivity;
import com.fenretix.sdk.wepay.features.ocr.OcrIdCardUploadActivity;
import com.fenretix.sdk.wepay.features.ocr.OcrIdCardUploadResultActivity;
import com.fenretix.sdk.wepay.features.ocr.OcrSelectPhotoSourceActivity;
import com.fenretix.sdk.wepay.features.password.CheckPwdActivity;
import com.fenretix.sdk.wepay.features.password.RetrievePayPwdActivity;
import com.fenretix.sdk.wepay.features.password.SetupPwdActivity;
import com.fenretix.sdk.wepay.features.paycode.OwnPaycodeActivity;
import com.fenretix.sdk.wepay.features.paycode.OwnPaycodeBottomDialogActivity;
import com.fenretix.sdk.wepay.features.paycode.PayBarcodeLandActivity;
import com.fenretix.sdk.wepay.features.paycode.PayCardListDialogActivity;
import com.fenretix.sdk.wepay.features.paycode.PayQrcodeActivity;
import com.fenretix.sdk.wepay.features.payment.CheckoutCounterActivity;
import com.fenretix.sdk.wepay.features.sensetime.WbxSilentLivenessActivity;
import com.fenretix.sdk.wepay.features.sensetime.WbxSilentLivenessDialog;
import com.fenretix.sdk.wepay.features.settings.FacePayEnableProxyActivity;
import com.fenretix.sdk.wepay.features.settings.SecuritySettingsActivity;
import com.fenretix.sdk.wepay.features.user.UserInfoActivity;
import com.fenretix.sdk.wepay.interfaces.AuthType;
import com.fenretix.sdk.wepay.interfaces.PayAuthType;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.biz.bo.WalletPairBO;
import com.fenretix.utils.property.Delegates;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class BizApiServiceImpl implements BizApiService {

    /**
     * The default is PAY_PASSWORD. The check passed with it is true only when the new type differs
     * from the current one and is not UNKNOWN, so for example passing UNKNOWN fails it.
     */
    private final Delegates<PayAuthType> mValidatePasswordTypeDelegated = new Delegates<>(
            PayAuthType.PAY_PASSWORD,
            (oldValue, value) -> oldValue != value && value != PayAuthType.UNKNOWN
    );

    /**
     * The default is false. Autoboxed booleans are the cached Boolean.TRUE and Boolean.FALSE, so
     * the reference comparison in the check still compares values.
     */
    private final Delegates<Boolean> useRandomKeyboard = new Delegates<>(
            Boolean.FALSE,
            (oldValue, value) -> oldValue != value
    );

    /**
     * These are the SDK's own activities that are excluded from screen adaptation. A HashSet is
     * used, so a class listed twice is stored once.
     */
    private final Set<Class<? extends Activity>> notRequiredScreenAdaptListClassNameForSDK = new HashSet<>(Arrays.asList(
            //bank
            OwnerBankCardListActivity.class,
            //cert
            InstallCertActivity.class, CertDisableBottomDialogActivity.class,
            //auth
            AuthenticationActivity.class,
            //settings
            SecuritySettingsActivity.class,
            SetupPwdActivity.class, RetrievePayPwdActivity.class,
            //password
            CheckPwdActivity.class,
            //bank
            AddBankCardActivity.class,
            AuthPhoneNumberActivity.class,
            //result
            WbxResultActivity.class,
            //upload portrait
            AuthPersonPortraitActivity.class,
            //sensetime
            WbxSilentLivenessActivity.class, WbxSilentLivenessDialog.class,
            //settings
            FacePayEnableProxyActivity.class,
            //webview
            WbxWebActivity.class,
            //ocr
            OcrIdCardUploadActivity.class, OcrIdCardUploadResultActivity.class,
            //user info
            UserInfoActivity.class, OcrCameraActivity.class,
            //checkout counter
            CheckoutCounterActivity.class,
            //permission request
            PermissionRequestActivity.class,
            //ocr 选择照片来源
            OcrSelectPhotoSourceActivity.class,
            //paycode
            OwnPaycodeActivity.class,
            PayBarcodeLandActivity.class,
            PayQrcodeActivity.class,
            PayCardListDialogActivity.class,
            OwnPaycodeBottomDialogActivity.class,
            //agreement
            AgreementActivity.class,
            //ocr camera delegate
            OcrCameraDelegateActivity.class
    ));

    @Override
    public void clearWalletCache() {
        // Only the shared KeyStorage cache is cleared; the settings held in this object are left
        // as they are.
        KeyStorage.getInstance().clearCache();
    }

    @NonNull
    @Override
    public Map<String, Object> deleteCer(@NonNull WalletPairBO walletPairBO) {
        // The map returned by KeyStorage is passed through to the caller unchanged.
        return KeyStorage.getInstance().deleteCer(walletPairBO);
    }

    @Override
    public void evoke(@NonNull String walletAppId,
                      @NonNull String walletUserId,
                      @NonNull String token,
                      @NonNull AuthType authType,
                      @NonNull String requestId) {
        // The token is passed as the bizParam argument. The hidden API is always registered in
        // ServiceManager, so getHideApi is not null here. Downstream, an empty requestId is
        // replaced with a random one.
        ServiceManager.getHideApi().evoke(walletAppId, walletUserId, token, EvokeCode.toEvokeCode(authType), requestId);
    }

    @Override
    public PayAuthType getDefaultValidatePasswordType() {
        return mValidatePasswordTypeDelegated.getValue();
    }

    @NonNull
    @Override
    public String getSdkVersion() {
        return "1.3.0";
    }

    @Override
    public Boolean isRandomKeyboard() {
        return this.useRandomKeyboard.getValue();
    }

    @NonNull
    @Override
    public Collection<Class<? extends Activity>> notRequiredScreenAdaptList() {
        // A new set is built on each call, so a caller that modifies the result does not alter the
        // stored SDK set. The union removes duplicates: if the global list also names
        // WbxWebActivity, that class still appears only once.
        Set<Class<? extends Activity>> assembly = new HashSet<>();
        assembly.addAll(notRequiredScreenAdaptListClassNameForSDK);
        assembly.addAll(WbxSdkConstants.GlobalConfig.getNotRequiredScreenAdaptList());
        return assembly;
    }

    @Override
    public void setDebug(boolean debug) {
        // The flag is stored in WbxSdkConstants.GlobalConfig, not in this instance.
        WbxSdkConstants.GlobalConfig.setDebug(debug);
    }

    @Override
    public void setDefaultValidatePasswordType(PayAuthType payAuthType) {
        // Whether a value such as UNKNOWN is taken depends on the check given to the holder above.
        mValidatePasswordTypeDelegated.setValue(payAuthType);
    }

    @Override
    public void setDisableSensitivePermissions(boolean disableSensitivePermissions) {
        // Like debug, this flag lives in the global config and not in this object.
        WbxSdkConstants.GlobalConfig.setDisableSensitivePermissions(disableSensitivePermissions);
    }

    @Override
    public void setRandomKeyboard(boolean randomKey) {
        // The primitive is autoboxed to a cached Boolean before it reaches the holder.
        this.useRandomKeyboard.setValue(randomKey);
    }
}
