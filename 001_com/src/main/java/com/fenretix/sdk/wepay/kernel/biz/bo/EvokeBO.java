/*
 * Immutable parameters carried when a payment flow is started: wallet, order token, request id,
 * authentication modes and a backup of them, an extension object, certificate and check states, a
 * short-message id and a result label. The shorter constructors fill every field after the request
 * id with UNKNOWN enums, EvokePlusBO.nullable() and empty strings. The two-argument constructor
 * takes the wallet from the KeyStorage singleton. Instances pass through Parcels field by field
 * and are rebuilt with changes through the CopyUtils-based copy methods.
 */
package com.fenretix.sdk.wepay.kernel.biz.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.biz.PayAuthTypeBizProxy;
import com.fenretix.utils.clone.Copy;
import com.fenretix.utils.clone.CopyUtils;
import com.fenretix.utils.extentions.StringX;

import java.util.Map;

/**
 * <p>发起</p>
 */
public final class EvokeBO implements Parcelable, Copy<EvokeBO> {

    /** [可选] 钱包 */
    private final WalletPairBO wallet;
    /** 订单令牌 */
    private final String token;
    /** 请求序号 */
    private final String requestId;
    /** 支付验证类型 [可选] */
    private final PayAuthTypeBizProxy payMode;
    /**  支付验证类型备份 [可选] */
    private final PayAuthTypeBizProxy originPayMode;
    /** 拓展 [可选] */
    private final EvokePlusBO plusBO;
    /** 证书状态[可选] */
    private final CertStatus certStatus;
    /** [可选] 短验id */
    private final String kaptchaId;
    /** [可选] 当前操作状态 */
    private final CheckPasswordType checkPwdType;
    /** [可选] 免密支付状态 */
    private final CheckPaycodeType checkPaycodeType;
    /**
     * Gets an empty string from every constructor except the full one.
     */
    private final String cashCounterResultLabel;

    /**
     * Goes through the private no-argument constructor, which still reads the wallet from
     * KeyStorage. The result therefore has the stored wallet, not a blank one, with an empty token
     * and request id.
     */
    public static EvokeBO empty(){
        return new EvokeBO();
    }

    public EvokeBO(String token, String requestId) {
        // Stores whatever KeyStorage returns at construction time; a later wallet change in
        // KeyStorage does not replace this object's wallet reference.
        this(KeyStorage.getInstance().getWallet(), token, requestId);
    }

    public EvokeBO(WalletPairBO wallet, String token, String requestId) {
        // payMode and originPayMode both start as UNKNOWN, so code comparing the current mode
        // against its backup sees them equal until a copy sets one of them.
        this(wallet, token, requestId,
                PayAuthTypeBizProxy.UNKNOWN,
                PayAuthTypeBizProxy.UNKNOWN,
                EvokePlusBO.nullable(),
                CertStatus.UNKNOWN,
                StringX.empty(),
                CheckPasswordType.UNKNOWN,
                CheckPaycodeType.UNKNOWN,
                StringX.empty());
    }

    private EvokeBO(){
        // The chain is EvokeBO(), then EvokeBO(token, requestId), then EvokeBO(wallet, token,
        // requestId), then the full constructor, each supplying defaults for the next.
        this(StringX.empty(), StringX.empty());
    }

    /**
     * Stores every argument as given, with no null checks; passing null here bypasses the defaults
     * that the shorter constructors supply.
     */
    public EvokeBO(WalletPairBO wallet,
                    String token,
                    String requestId,
                    PayAuthTypeBizProxy payMode,
                    PayAuthTypeBizProxy originPayMode,
                    EvokePlusBO plusBO,
                    CertStatus certStatus,
                    String kaptchaId,
                    CheckPasswordType checkPwdType,
                    CheckPaycodeType checkPaycodeType,
                    String cashCounterResultLabel) {
        this.wallet = wallet;
        this.token = token;
        this.requestId = requestId;
        this.payMode = payMode;
        this.originPayMode = originPayMode;
        this.plusBO = plusBO;
        this.certStatus = certStatus;
        this.kaptchaId = kaptchaId;
        this.checkPwdType = checkPwdType;
        this.checkPaycodeType = checkPaycodeType;
        this.cashCounterResultLabel = cashCounterResultLabel;
    }

    /**
     * Private and reached only through CREATOR. It reads in the same order writeToParcel writes:
     * wallet, two strings, five parcelables, kaptchaId, two more parcelables, then the label. Any
     * mismatch misaligns all later fields.
     */
    private EvokeBO(Parcel in) {
        wallet = in.readParcelable(WalletPairBO.class.getClassLoader());
        token = in.readString();
        requestId = in.readString();
        payMode = in.readParcelable(PayAuthTypeBizProxy.class.getClassLoader());
        originPayMode = in.readParcelable(PayAuthTypeBizProxy.class.getClassLoader());
        plusBO = in.readParcelable(EvokePlusBO.class.getClassLoader());
        certStatus = in.readParcelable(CertStatus.class.getClassLoader());
        kaptchaId = in.readString();
        checkPwdType = in.readParcelable(CheckPasswordType.class.getClassLoader());
        checkPaycodeType = in.readParcelable(CheckPaycodeType.class.getClassLoader());
        cashCounterResultLabel = in.readString();
    }

    public String getCashCounterResultLabel() {
        return cashCounterResultLabel;
    }

    public CertStatus getCertStatus() {
        return certStatus;
    }

    public CheckPaycodeType getCheckPaycodeType() {
        return checkPaycodeType;
    }

    public CheckPasswordType getCheckPwdType() {
        return checkPwdType;
    }

    public String getKaptchaId() {
        return kaptchaId;
    }

    public PayAuthTypeBizProxy getOriginPayMode() {
        return originPayMode;
    }

    public PayAuthTypeBizProxy getPayMode() {
        return payMode;
    }

    public EvokePlusBO getPlusBO() {
        return plusBO;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getToken() {
        return token;
    }

    public WalletPairBO getWallet() {
        return wallet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout and must match the Parcel constructor field for
        // field.
        dest.writeParcelable(wallet, flags);
        dest.writeString(token);
        dest.writeString(requestId);
        dest.writeParcelable(payMode, flags);
        dest.writeParcelable(originPayMode, flags);
        dest.writeParcelable(plusBO, flags);
        dest.writeParcelable(certStatus, flags);
        dest.writeString(kaptchaId);
        dest.writeParcelable(checkPwdType, flags);
        dest.writeParcelable(checkPaycodeType, flags);
        dest.writeString(cashCounterResultLabel);
    }

    @Override
    public EvokeBO copy(EvokeBO instance) {
        try {
            return copy(CopyUtils.toProperties(instance));
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public EvokeBO copy(Map<String, ?> properties) {
        try {
            // The array lists all eleven field names handed to CopyUtils.copy along with this and
            // properties. A new field must be added here, in both parcel methods and in the
            // constructors.
            return CopyUtils.copy(this,
                    properties,
                    new String[]{
                            "wallet",
                            "token",
                            "requestId",
                            "payMode",
                            "originPayMode",
                            "plusBO",
                            "certStatus",
                            "kaptchaId",
                            "checkPwdType",
                            "checkPaycodeType",
                            "cashCounterResultLabel"
                    });
        }catch (Exception e){
            // A failure during the copy is printed and leads to a null result rather than a partly
            // copied object.
            e.printStackTrace();
        }
        return null;
    }

    public static final Creator<EvokeBO> CREATOR = new Creator<EvokeBO>() {
        @Override
        public EvokeBO createFromParcel(Parcel in) {
            // Uses the private Parcel constructor, so parcel decoding is only reachable through
            // this creator.
            return new EvokeBO(in);
        }

        @Override
        public EvokeBO[] newArray(int size) {
            return new EvokeBO[size];
        }
    };
}
