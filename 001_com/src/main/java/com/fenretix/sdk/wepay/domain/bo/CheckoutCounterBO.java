package com.fenretix.sdk.wepay.domain.bo;

import com.fenretix.utils.clone.Copy;
import com.fenretix.utils.clone.CopyUtils;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;
import java.util.Map;

/**
 * 获取pay，激活余额支付
 * @see #CheckoutCounterBO(String, String, String, String, String)
 * @see #CheckoutCounterBO(String, String, String, String, String, String)
 * @see #CheckoutCounterBO(boolean, String, String, String, String, String, String)
 */
public class CheckoutCounterBO extends EncryptionBO implements Serializable, Copy<CheckoutCounterBO> {

    private final String token;           //验证token
    private final String bindCardId;      //银行卡编号
    private final String paymentModel;    //付费模式
    private final String payAuthType;     //支付认证方式 101 密码 102 人脸 必传
    private final String payPassWord;      //密码
    private final String facePhoto;      //人脸 Base64

    /**
     * @param payAuthType 支付认证方式 101 密码 102 人脸 必传
     * @see #CheckoutCounterBO(boolean, String, String, String, String, String, String)
     */
    public CheckoutCounterBO(String token, String bindCardId, String paymentModel, String payAuthType, String payPassWord) {
        // Password-only form: facePhoto is set to StringX.empty() rather than null, so the field
        // is still sent.
        this(true, token, bindCardId, paymentModel, payAuthType, payPassWord, StringX.empty());
    }

    /**
     * @param facePhoto 人脸识别
     * @see #CheckoutCounterBO(boolean, String, String, String, String, String, String)
     */
    public CheckoutCounterBO(String token, String bindCardId, String paymentModel, String payAuthType, String payPassWord, String facePhoto) {
        // Used for face authentication (payAuthType 102); payPassWord may then be unused.
        this(true, token, bindCardId, paymentModel, payAuthType, payPassWord, facePhoto);
    }

    /**
     * @param token        验证token
     * @param bindCardId   绑定的银行卡编号
     * @param paymentModel 付费模式 01 余额/银行卡支付（默认） 04 微信公众号 05 支付宝公众号 06 支付宝wap 07 支付宝j接口 08 银联二维码
     * @param payPassWord  支付密码
     */
    public CheckoutCounterBO(boolean enableEncrypt, String token, String bindCardId, String paymentModel, String payAuthType, String payPassWord, String facePhoto) {
        // No check here that the credential matching payAuthType is present.
        super(enableEncrypt);
        this.token = token;
        this.bindCardId = bindCardId;
        this.paymentModel = paymentModel;
        this.payAuthType = payAuthType;
        this.payPassWord = payPassWord;
        this.facePhoto = facePhoto;
    }

    @Override
    public CheckoutCounterBO copy(CheckoutCounterBO bo) {
        try {
            return copy(CopyUtils.toProperties(bo));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public CheckoutCounterBO copy(Map<String, ?> map) {
        try {
            return CopyUtils.copy(this, map, new String[]{
                    "token",
                    "bindCardId",
                    "paymentModel",
                    "payAuthType",
                    "payPassWord",
                    "facePhoto"
            });
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
