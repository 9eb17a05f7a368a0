/*
 * Ties each business operation the SDK can start to a key, a registration service class that runs
 * it, a display label and the activity classes that host its screens. Static lookups turn an
 * AuthType, a constant name, an activity class or a service class back into a constant, and each
 * lookup falls back to NONE instead of returning null. The constant crosses component boundaries
 * as a Parcelable that carries only its ordinal, so the writer and the reader must share the same
 * declaration order.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.features.WbxResultActivity;
import com.fenretix.sdk.wepay.features.agreement.AgreementActivity;
import com.fenretix.sdk.wepay.features.auth.AuthPersonPortraitActivity;
import com.fenretix.sdk.wepay.features.auth.AuthPhoneNumberActivity;
import com.fenretix.sdk.wepay.features.auth.AuthenticationActivity;
import com.fenretix.sdk.wepay.features.bank.AddBankCardActivity;
import com.fenretix.sdk.wepay.features.bank.OwnerBankCardListActivity;
import com.fenretix.sdk.wepay.features.cert.InstallCertActivity;
import com.fenretix.sdk.wepay.features.ocr.OcrIdCardUploadActivity;
import com.fenretix.sdk.wepay.features.ocr.OcrIdCardUploadResultActivity;
import com.fenretix.sdk.wepay.features.password.CheckPwdActivity;
import com.fenretix.sdk.wepay.features.password.RetrievePayPwdActivity;
import com.fenretix.sdk.wepay.features.password.SetupPwdActivity;
import com.fenretix.sdk.wepay.features.paycode.OwnPaycodeActivity;
import com.fenretix.sdk.wepay.features.payment.CheckoutCounterActivity;
import com.fenretix.sdk.wepay.features.settings.SecuritySettingsActivity;
import com.fenretix.sdk.wepay.features.user.UserInfoActivity;
import com.fenretix.sdk.wepay.features.webpay.WebPayActivity;
import com.fenretix.sdk.wepay.interfaces.AuthType;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.StringX;

import java.util.Arrays;
import java.util.Objects;

/**
 * NONE is the fallback that every lookup returns. Its service class is null, and because no
 * activity is passed to the varargs its classes array is empty, so code that starts a service or
 * activity from a constant must handle it.
 */
public enum EvokeCode implements Parcelable {

    /*未知业务*/
    NONE(StringX.empty(),
            null,
            "未知业务"),

    /**
     * Constants with no trailing activity arguments, such as this one, VALUE_ADDED and
     * AUTO_CHECK_CER, get a zero-length classes array, so toEvokeCodeByActivity can never return
     * them.
     */
    TOKEN_VALIDATE("VALIDATE_TOKEN",
            RegisterAuthServices.RegisterValidateTokenBizService.class,
            "验证Token"),

    /*充值*/
    RECHARGE("RECHARGE",
            RegisterPaymentServices.RegisterRechargeBizService.class,
            "充值",
            CheckoutCounterActivity.class),

    /*转账*/
    TRANSFER("TRANSFER",
            RegisterPaymentServices.RegisterTransferBizService.class,
            "转账",
            CheckoutCounterActivity.class),

    /*提现*/
    WITHHOLDING("WITHHOLDING",
            RegisterPaymentServices.RegisterWithholdingBizService.class,
            "提现",
            CheckoutCounterActivity.class),

    /*发红包*/
    REDPACKET("REDPACKET",
            RegisterPaymentServices.RegisterRedPacketBizService.class,
            "发红包",
            CheckoutCounterActivity.class),

    /*订单支付*/
    ONLINEPAY("ONLINEPAY",
            RegisterPaymentServices.RegisterOnlineEPayBizService.class,
            "订单支付",
            CheckoutCounterActivity.class),

    /*服务号支付*/
    APP_PAY("APP_PAY",
            RegisterPaymentServices.RegisterAppPayBizService.class,
            "服务号支付",
            CheckoutCounterActivity.class),

    /*WEB支付*/
    WEB_PAY("WEB_PAY",
            RegisterPaymentServices.RegisterWebPayBizService.class,
            "WEB支付",
            WebPayActivity.class),

    /*安装数字证书*/
    VERIFY_CERT("VERIFY_CERT",
            RegisterAccessServices.RegisterVerifyCertBizService.class,
            "安装数字证书",
            InstallCertActivity.class),

    /*安装数字证书*/
    INSTALL_CERT("INSTALL_CERT",
            RegisterAccessServices.RegisterInstallCertBizService.class,
            "安装数字证书",
            InstallCertActivity.class),

    /*设置支付密码*/
    SETUP_PAY_PASSWORD("FIRSTSET_PASSWORD",
            RegisterAccessServices.RegisterSetupPayPasswordBizService.class,
            "设置支付密码",
            SetupPwdActivity.class),

    /*安全设置*/
    ACCESS_SAFETY("ACCESS_SAFETY",
            RegisterAccessServices.RegisterAccessSafetyBizService.class,
            "安全设置",
            SecuritySettingsActivity.class),

    /*绑卡管理*/
    ACCESS_CARDlIST("ACCESS_CARDlIST",
            RegisterAccessServices.RegisterAccessCardListBizService.class,
            "绑卡管理",
            OwnerBankCardListActivity.class),

    /*我的付款码*/
    ACCESS_OWN_PAYCODE("ACCESS_OWN_PAYCODE",
            RegisterAccessServices.RegisterAccessOwnPaycodeBizService.class,
            "我的付款码",
            OwnPaycodeActivity.class),

    /*增值服务*/
    VALUE_ADDED("VALUE_ADDED",
            RegisterAccessServices.RegisterValueAddedBizService.class,
            "增值服务"),

    /*确认密码*/
    VALIDATE_PASSWORD("VALIDATE_PASSWORD",
            RegisterVerifyServices.RegisterValidatePasswordBizService.class,
            "确认密码",
            CheckoutCounterActivity.class),

    /*手动下载证书*/
    MANUAL_CHECK_CER("MANUAL_CHECK_CER",
            RegisterVerifyServices.RegisterManualCheckCerBizService.class,
            "手动下载证书",
            InstallCertActivity.class),

    /*自动下载证书*/
    AUTO_CHECK_CER("AUTO_CHECK_CER",
            RegisterVerifyServices.RegisterAutoCheckCerBizService.class,
            "自动下载证书"),

    /*身份验证*/
    AUTH_USER("AUTH_USER",
            RegisterAuthServices.RegisterAuthUserBizService.class,
            "身份验证",
            AuthenticationActivity.class),

    /*活体验证*/
    AUTH_PERSON("AUTH_PERSON",
            RegisterAuthServices.RegisterAuthPersonBizService.class,
            "活体验证",
            AuthPersonPortraitActivity.class),

    /*上传身份证*/
    AUTH_IDCARD_PIC("AUTH_IDCARD_PIC",
            RegisterAuthServices.RegisterAuthIdCardPicBizService.class,
            "上传身份证",
            OcrIdCardUploadActivity.class,
            OcrIdCardUploadResultActivity.class),

    /*确认密码*/
    CHECK_PASSWORD("CHECK_PASSWORD",
            RegisterVerifyServices.RegisterCheckPasswordBizService.class,
            "确认密码",
            CheckPwdActivity.class),

    /*添加银行卡*/
    ADD_BANK_CARD("ADD_BANK_CARD",
            RegisterAccessServices.RegisterAddBankCardBizService.class,
            "添加银行卡",
            AddBankCardActivity.class),

    /*验证手机号*/
    CHECK_SMS("CHECK_SMS",
            RegisterVerifyServices.RegisterCheckSMSBizService.class,
            "验证手机号",
            AuthPhoneNumberActivity.class),

    /*找回支付密码*/
    FIND_PAY_PASSWORD("FIND_PAY_PASSWORD",
            RegisterAccessServices.RegisterFindPayPasswordBizService.class,
            "找回支付密码",
            RetrievePayPwdActivity.class),

    /*访问业务结果*/
    ACCESS_EVOKE_RESULT("ACCESS_EVOKE_RESULT",
            RegisterAccessServices.RegisterAccessEvokeResultService.class,
            "访问业务结果",
            WbxResultActivity.class),

    /*用户信息*/
    USER_INFO("USER_INFO",
            RegisterAccessServices.RegisterUserInfoBizService.class,
            "用户信息",
            UserInfoActivity.class),

    /*协议确认*/
    AGREEMENT_CONFIRM("AGREEMENT_CONFIRM",
            RegisterAuthServices.RegisterAgreementConfirmBizService.class,
            "协议确认",
            AgreementActivity.class),
    /**
     * Declaration order carries meaning. Ordinals are the Parcel form, and the first constant
     * listing an activity wins toEvokeCodeByActivity. Appending new constants here keeps both
     * stable, while inserting or reordering shifts them.
     */
    ;

    /**
     * Rebuilds a constant from the ordinal that writeToParcel wrote. An int outside 0 to
     * values().length - 1 throws ArrayIndexOutOfBoundsException.
     */
    public final static Creator<EvokeCode> CREATOR =
            new Creator<EvokeCode>() {
                @Override
                public EvokeCode createFromParcel(Parcel source) {
                    return EvokeCode.values()[source.readInt()];
                }

                @Override
                public EvokeCode[] newArray(int size) {
                    return new EvokeCode[size];
                }
            };
    /**
     * Key that toEvokeCode(AuthType) matches against AuthType names and that toAuthType converts
     * back. It can differ from the constant name: SETUP_PAY_PASSWORD has key FIRSTSET_PASSWORD.
     */
    private final String key;
    /**
     * Null only for NONE. Every other constant names a different class, so toEvokeCodeByService
     * maps each service back to exactly one constant.
     */
    private final Class<? extends RegisterBaseService> serviceClass;
    private final String label;
    /**
     * Activities that host the operation. One activity can serve several constants:
     * CheckoutCounterActivity appears under seven of them and InstallCertActivity under three.
     */
    private final Class<? extends Activity>[] classes;

    /**
     * Stores the varargs array as passed, with no copy.
     */
    EvokeCode(String key, Class<? extends RegisterBaseService> serviceClass, String label, Class<? extends Activity>... classes) {
        this.key = key;
        this.serviceClass = serviceClass;
        this.label = label;
        this.classes = classes;
    }

    /**
     * This matches the AuthType constant name against each key first, then against constant names.
     * Any name with no EvokeCode constant is logged and falls back to NONE. A null authType throws
     * before the try.
     */
    public static EvokeCode toEvokeCode(AuthType authType) {
        String name = authType.name();
        // First pass by key, in declaration order. AuthType.FIRSTSET_PASSWORD has no constant of
        // that name but matches the key of SETUP_PAY_PASSWORD here.
        for (EvokeCode c : EvokeCode.values()) {
            if (c.key.equals(name)) return c;
        }
        EvokeCode code;
        try {
            // Reached only when no key matched. It resolves an AuthType name that equals a
            // constant name whose key differs, as TOKEN_VALIDATE (key VALIDATE_TOKEN) would.
            code = EvokeCode.valueOf(name);
        } catch (Throwable ignored) {
            PLogUtil.w(String.format("Cannot be convert AuthType.'%s' to %s enum", authType, EvokeCode.class.getSimpleName()));
            code = EvokeCode.NONE;
        }
        return code;
    }

    /**
     * Matches constant names only, not the key field, so "SETUP_PAY_PASSWORD" resolves and
     * "FIRSTSET_PASSWORD" gives NONE. A null key makes valueOf throw inside the try, so null and
     * unknown input both log a warning and return NONE.
     */
    public static EvokeCode toEvokeCode(String key) {
        EvokeCode code;
        try {
            code = EvokeCode.valueOf(key);
        } catch (Throwable ignored) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", key, EvokeCode.class.getSimpleName()));
            code = EvokeCode.NONE;
        }
        return code;
    }

    /**
     * Returns the first constant in declaration order whose classes array holds exactly this
     * class, compared by identity, so subclasses do not match. For example,
     * CheckoutCounterActivity gives RECHARGE, InstallCertActivity gives VERIFY_CERT and
     * OcrIdCardUploadResultActivity gives AUTH_IDCARD_PIC. No array holds null, so a null argument
     * gives NONE.
     */
    public static EvokeCode toEvokeCodeByActivity(Class<? extends Activity> a) {
        // getEnumConstants is non-null for an enum class, so this check cannot fail here.
        EvokeCode[] enumConstants = Objects.requireNonNull(EvokeCode.class.getEnumConstants());
        for (EvokeCode code : enumConstants) {
            Class<? extends Activity> activity = ListX.find(Arrays.asList(code.classes), p -> p == a);
            if (activity != null) {
                return code;
            }
        }
        return EvokeCode.NONE;
    }

    /**
     * Compares by identity. A null service matches NONE first, because NONE's serviceClass is
     * null, so the result is NONE in both cases.
     */
    public static EvokeCode toEvokeCodeByService(Class<? extends RegisterBaseService> service) {
        EvokeCode[] enumConstants = Objects.requireNonNull(EvokeCode.class.getEnumConstants());
        for (EvokeCode code : enumConstants) {
            if (code.getServiceClass() == service) return code;
        }
        return EvokeCode.NONE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the ordinal and ignores flags. The format must stay in step with
        // CREATOR.createFromParcel.
        dest.writeInt(ordinal());
    }

    /**
     * Returns the constant's own array rather than a copy. Writing into it changes activity
     * lookups for the whole process.
     */
    public Class<? extends Activity>[] getClasses() {
        return classes;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public Class<? extends RegisterBaseService> getServiceClass() {
        return serviceClass;
    }

    /**
     * True for exactly six payment constants. VALIDATE_PASSWORD also uses CheckoutCounterActivity
     * but returns false here, as does WEB_PAY.
     */
    public boolean isCashCounterBiz() {
        return this == EvokeCode.RECHARGE
                || this == EvokeCode.TRANSFER
                || this == EvokeCode.WITHHOLDING
                || this == EvokeCode.REDPACKET
                || this == EvokeCode.ONLINEPAY
                || this == EvokeCode.APP_PAY;
    }

    /**
     * Converts through the key rather than the constant name, the reverse of the first pass in
     * toEvokeCode(AuthType): SETUP_PAY_PASSWORD gives AuthType.FIRSTSET_PASSWORD. When AuthType
     * has no value of that name it logs a warning and returns null, so callers must check for
     * null.
     */
    public AuthType toAuthType() {
        try {
            return AuthType.valueOf(key);
        } catch (Throwable ignored) {
            PLogUtil.w(String.format("Cannot be convert EvokeCode.'%s' to %s enum", key, AuthType.class.getSimpleName()));
        }
        return null;
    }
}
