/*
 * Declares the wallet's remote endpoints as one annotated interface. Each method names a POST
 * path, takes a single @Body object and returns a Call typed to the entity its response is read
 * into. No method has a query, header or path parameter, so everything a request needs travels in
 * its body object. Methods cluster by path prefix, such as wallet/bindcard, wallet/cert,
 * wallet/auth and wallet/paycode, and related endpoints reuse one request or result type. Nothing
 * here fixes the order of calls in a multi-step flow; callers keep that order.
 */
package com.fenretix.sdk.wepay.network;

import com.fenretix.sdk.wepay.domain.bo.AgreementConfirmBO;
import com.fenretix.sdk.wepay.domain.bo.AllCardListBO;
import com.fenretix.sdk.wepay.domain.bo.AuthPersonBO;
import com.fenretix.sdk.wepay.domain.bo.AuthenticationIdNumBO;
import com.fenretix.sdk.wepay.domain.bo.AuthenticationModelBO;
import com.fenretix.sdk.wepay.domain.bo.AutoGenerateCertBySecretKeyBO;
import com.fenretix.sdk.wepay.domain.bo.BindCardConfirmBO;
import com.fenretix.sdk.wepay.domain.bo.BindCardPhoneSmsBO;
import com.fenretix.sdk.wepay.domain.bo.BindCardSubmitBO;
import com.fenretix.sdk.wepay.domain.bo.BindQueryResultBO;
import com.fenretix.sdk.wepay.domain.bo.BindSendSmsBO;
import com.fenretix.sdk.wepay.domain.bo.CheckoutCounterBO;
import com.fenretix.sdk.wepay.domain.bo.DeleteCardBO;
import com.fenretix.sdk.wepay.domain.bo.DeleteCertBO;
import com.fenretix.sdk.wepay.domain.bo.EncryptionBO;
import com.fenretix.sdk.wepay.domain.bo.FaceSwitchBO;
import com.fenretix.sdk.wepay.domain.bo.GenerateCertBO;
import com.fenretix.sdk.wepay.domain.bo.IdCardPicSubmitBO;
import com.fenretix.sdk.wepay.domain.bo.KaptchaPaymentBO;
import com.fenretix.sdk.wepay.domain.bo.OcrIdentifyBO;
import com.fenretix.sdk.wepay.domain.bo.PageRequestBO;
import com.fenretix.sdk.wepay.domain.bo.PasswordBO;
import com.fenretix.sdk.wepay.domain.bo.PaycodeGenerateBO;
import com.fenretix.sdk.wepay.domain.bo.PaycodeOpenBO;
import com.fenretix.sdk.wepay.domain.bo.PaycodeQueryOrderTokenBO;
import com.fenretix.sdk.wepay.domain.bo.QueryBindCardBO;
import com.fenretix.sdk.wepay.domain.bo.SendSmsBO;
import com.fenretix.sdk.wepay.domain.bo.UserInfoBO;
import com.fenretix.sdk.wepay.domain.bo.ValidatePasswordBO;
import com.fenretix.sdk.wepay.domain.bo.ValidateTokenBO;
import com.fenretix.sdk.wepay.domain.entity.AgreementConfirmEntity;
import com.fenretix.sdk.wepay.domain.entity.AgreementResultEntity;
import com.fenretix.sdk.wepay.domain.entity.AuthSmsResultEntity;
import com.fenretix.sdk.wepay.domain.entity.AuthUserEntity;
import com.fenretix.sdk.wepay.domain.entity.BindCardEntity;
import com.fenretix.sdk.wepay.domain.entity.BindListEntity;
import com.fenretix.sdk.wepay.domain.entity.BindQueryResultInfoEntity;
import com.fenretix.sdk.wepay.domain.entity.CaptchaEntity;
import com.fenretix.sdk.wepay.domain.entity.CertListResultEntity;
import com.fenretix.sdk.wepay.domain.entity.CheckPasswordEntity;
import com.fenretix.sdk.wepay.domain.entity.CheckPwdResultEntity;
import com.fenretix.sdk.wepay.domain.entity.FaceSwitchResultInfoEntity;
import com.fenretix.sdk.wepay.domain.entity.FreePasswordResultEntity;
import com.fenretix.sdk.wepay.domain.entity.GenerateCertResultEntity;
import com.fenretix.sdk.wepay.domain.entity.IdCardPicSubmitResultEntity;
import com.fenretix.sdk.wepay.domain.entity.OcrResultEntity;
import com.fenretix.sdk.wepay.domain.entity.PaycodeAuthItemsResultEntity;
import com.fenretix.sdk.wepay.domain.entity.PaycodeGenerateResultEntity;
import com.fenretix.sdk.wepay.domain.entity.PaycodeOpenResultEntity;
import com.fenretix.sdk.wepay.domain.entity.PaycodePayListResultEntity;
import com.fenretix.sdk.wepay.domain.entity.PaycodeTokenEntity;
import com.fenretix.sdk.wepay.domain.entity.PaymentResultEntity;
import com.fenretix.sdk.wepay.domain.entity.PersonAuthEntity;
import com.fenretix.sdk.wepay.domain.entity.QueryBindCardByTokenEntity;
import com.fenretix.sdk.wepay.domain.entity.SubmitKaptchaEntity;
import com.fenretix.sdk.wepay.domain.entity.UserInfoResultEntity;
import com.fenretix.sdk.wepay.domain.entity.ValidateAndQueryInfoResultEntity;
import com.fenretix.sdk.wepay.domain.entity.WalletResultEntity;
import com.fenretix.volley.oio.Call;
import com.fenretix.volley.oio.http.Body;
import com.fenretix.volley.oio.http.MediaType;
import com.fenretix.volley.oio.http.POST;

import java.util.Map;

import org.json.JSONObject;

/**
 * Every method carries the same media type, application/vnd.fenretix-v1.0+json, so moving to a new
 * version means editing each annotation. Six confirm methods, deposit through onAppPayConfirm,
 * share CheckoutCounterBO and PaymentResultEntity and differ only by path, so a body meant for one
 * can be sent to another without a compile error. Three results are not entities: deleteCert and
 * deleteCertLogic return Call<Object>, and urlCheck returns Call<JSONObject>, the type
 * WePayApiJsonInterceptor casts to. walletQuery takes an Object body and urlCheck takes a Map, so
 * the compiler checks nothing about their request shape.
 */
public interface WePayService {


    /**
     * 验证码/密码校验
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST(value = "wallet/payPassword/validateForMerchant")
    Call<CheckPwdResultEntity> validateForMerchant(@Body ValidatePasswordBO data);

    /**
     * 查询结果
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST(value = "clientToken/validateAndQueryInfo")
    Call<ValidateAndQueryInfoResultEntity> validateAndQueryInfo(@Body ValidateTokenBO data);

    /**
     * 商户充值
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST(value = "wallet/recharge/confirm")
    Call<PaymentResultEntity> deposit(@Body CheckoutCounterBO data);

    /**
     * 商户提现
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST(value = "wallet/withholding/confirm")
    Call<PaymentResultEntity> withdraw(@Body CheckoutCounterBO data);

    /**
     * 转账
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST(value = "wallet/transfer/confirmTransfer")
    Call<PaymentResultEntity> transfer(@Body CheckoutCounterBO data);

    /**
     * 红包支付
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST(value = "wallet/redpacket/confirm")
    Call<PaymentResultEntity> redEnvelope(@Body CheckoutCounterBO data);

    /**
     * 在线支付
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST(value = "wallet/onlinepay/confirm")
    Call<PaymentResultEntity> onlinePayConfirm(@Body CheckoutCounterBO data);

    /**
     * AppPay支付
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST(value = "wallet/apppay/confirm")
    Call<PaymentResultEntity> onAppPayConfirm(@Body CheckoutCounterBO data);

    /**
     * 支付密码
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/safe/validatePassWord")
    Call<CheckPasswordEntity> checkTradePassword(@Body PasswordBO data);
    /**
     * This method and the two after it share PasswordBO and CheckPasswordEntity with
     * checkTradePassword, so all four password endpoints under wallet/safe differ only in path;
     * the body type gives no per-endpoint shape to tell them apart.
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/safe/setPayPassWord")
    Call<CheckPasswordEntity> setTradePassword(@Body PasswordBO data);
    /**
     * Has the same body and result types as setTradePassword, with only the path suffix separating
     * the two, so a caller picks the endpoint by method name alone and the type system cannot flag
     * a body built for the other.
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/safe/setPayPassWordValidOriginal")
    Call<CheckPasswordEntity> setPayPassWordValidOriginal(@Body PasswordBO data);
    /**
     * Fourth endpoint in the PasswordBO group; its result is read into the same
     * CheckPasswordEntity, so one handler for that entity can serve the check path and all three
     * set paths.
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/safe/setPayPassWordForForgetPassword")
    Call<CheckPasswordEntity> setPayPassWordForForgetPassword(@Body PasswordBO data);

    /**
     * 身份证识别
     * @param param
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/ocr/identify")
    Call<OcrResultEntity> ocrIdentify(@Body OcrIdentifyBO param);

    /**
     *绑卡
     * @param param
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/bindcard/submit")
    Call<BindCardEntity> bindCardSubmit(@Body BindCardSubmitBO param);
    /**
     * Returns the same BindCardEntity as bindCardSubmit but takes its own BindCardConfirmBO; the
     * interface does not link the two calls, so the submit-then-confirm order is kept by callers,
     * not here.
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/bindcard/confirm")
    Call<BindCardEntity> bindCardConfirm(@Body BindCardConfirmBO param);
    /**
     * Reads its response into BindQueryResultInfoEntity rather than BindCardEntity, so handling
     * for this status query is separate from the submit and confirm responses.
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/bindcard/queryResult")
    Call<BindQueryResultInfoEntity> bindQueryResult(@Body BindQueryResultBO param);
    /**
     * Removal takes DeleteCardBO yet returns BindCardEntity, the same type as submit and confirm,
     * so any change to that entity also changes how unbind responses are read.
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/bindcard/unbind")
    Call<BindCardEntity> unbind(@Body DeleteCardBO param);
    /**
     * getAllBankCards and queryPaymentModelList both read into BindListEntity but take different
     * bodies: EncryptionBO here and AllCardListBO below. EncryptionBO is the body for nine methods
     * in this interface, among them the face scan close, agreement and paycode endpoints, so
     * changing that class alters all of those requests at once.
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/bindcard/queryList")
    Call<BindListEntity> getAllBankCards(@Body EncryptionBO param);
    /**
     * Shares its final path segment with paycodeQueryPaymentModelList but sits under
     * wallet/bindcard instead of wallet/paycode and has a different body and result type, so the
     * two are separate endpoints and not interchangeable.
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/bindcard/queryPaymentModelList")
    Call<BindListEntity> queryPaymentModelList(@Body AllCardListBO param);

    /**
     * 证书
     */

    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/cert/generateCert")
    Call<GenerateCertResultEntity> generateCert(@Body GenerateCertBO param);
    /**
     * Returns the same GenerateCertResultEntity as generateCert, so both certificate-creation
     * routes can share result handling while taking different request bodies.
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/cert/generateCertBySecretKey")
    Call<GenerateCertResultEntity> generateCertBySecretKey(@Body AutoGenerateCertBySecretKeyBO param);
    /**
     * Declared as Call<Object>, so callers get no typed fields for this response and must inspect
     * the result at run time; deleteCertLogic below uses the same body and result types and
     * differs only by path.
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/cert/deleteCert")
    Call<Object> deleteCert(@Body DeleteCertBO param);
    /**
     * Unlike the card list, which takes EncryptionBO, this certificate list query takes
     * PageRequestBO and reads into CertListResultEntity.
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/cert/queryCertList")
    Call<CertListResultEntity> queryCertList(@Body PageRequestBO param);
    /**
     * Shares DeleteCertBO and the untyped Call<Object> with deleteCert, so the compiler cannot
     * tell the two deletions apart and the method name is the only guard against calling the wrong
     * path.
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/cert/deleteCertLogic")
    Call<Object> deleteCertLogic(@Body DeleteCertBO param);

    /**
     * 刷脸支付开关
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/faceScanConfig/open")
    Call<FaceSwitchResultInfoEntity> faceScanConfigOpen(@Body FaceSwitchBO param);
    /**
     * Opening takes FaceSwitchBO but closing takes EncryptionBO, while both read into
     * FaceSwitchResultInfoEntity. The paycode endpoints below repeat this split:
     * paycodeFreePasswordPayOpen also takes FaceSwitchBO against an EncryptionBO close, and
     * paycodeOpen takes PaycodeOpenBO against an EncryptionBO close.
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/faceScanConfig/close")
    Call<FaceSwitchResultInfoEntity> faceScanConfigClose(@Body EncryptionBO param);


    /**
     *短信验证码
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/auth/sendCaptcha")
    Call<CaptchaEntity> sendCaptcha(@Body SendSmsBO data);

    /**
     * 实名认证
     * @param param
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/auth/authUser")
    Call<AuthUserEntity> authUser(@Body AuthenticationModelBO param);

    /**
     * 单接口实名认证
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/auth/authPerson")
    Call<AuthUserEntity> authPerson(@Body AuthPersonBO param);

    /**
     * 单接口实名认证身份证
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/auth/authSingleIdCardNo")
    Call<AuthUserEntity> authSingleIdCardNo(@Body AuthenticationIdNumBO param);

    /**
     * 查询实名认证状态
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/auth/queryPersonAuthStatus")
    Call<PersonAuthEntity> queryPersonAuthStatus(@Body EncryptionBO param);

    /**
     * Sits among the wallet/auth methods but posts under the wallet/cert prefix, so any change to
     * that prefix must include it. It takes the shared EncryptionBO and reads into
     * AuthSmsResultEntity, a type no other method here returns.
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/cert/authSms")
    Call<AuthSmsResultEntity> authSms(@Body EncryptionBO param);

    /**
     * Query user information for certification
     * @param param
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/realNameInfo")
    Call<UserInfoResultEntity> realNameInfo(@Body UserInfoBO param);

    /**
     * 获取钱包信息
     * @param jsonObject
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/query")
    Call<WalletResultEntity> walletQuery(@Body Object jsonObject);

    /**
     * 充值验证
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/recharge/submitKaptcha")
    Call<SubmitKaptchaEntity> rechargeSubmitKaptcha(@Body KaptchaPaymentBO data);

    /**
     * 转账验证
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/transfer/submitKaptcha")
    Call<SubmitKaptchaEntity> transferSubmitKaptcha(@Body KaptchaPaymentBO data);

    /**
     * 红包验证
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/redpacket/submitKaptcha")
    Call<SubmitKaptchaEntity> redpacketSubmitKaptcha(@Body KaptchaPaymentBO data);

    /**
     * AppPay支付
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/apppay/submitKaptcha")
    Call<SubmitKaptchaEntity> apppaySubmitKaptcha(@Body KaptchaPaymentBO data);

    /*****************协议支付接口*****************/
    /**
     * 协议支付查询接口
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/agreement/query")
    Call<AgreementResultEntity> agreementQuery(@Body EncryptionBO data);

    /**
     * 协议支付发送验证码
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/auth/sendBindCardPhoneSms")
    Call<CaptchaEntity> sendBindCardPhoneSms(@Body BindSendSmsBO data);


    /**
     * 协议支付校验验证码
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/auth/authBindCardPhoneSms")
    Call<AuthUserEntity> authBindCardPhoneSms(@Body BindCardPhoneSmsBO data);

    /**
     * 用户协议支付确认接口
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/agreement/confirm")
    Call<AgreementConfirmEntity> agreementConfirm(@Body AgreementConfirmBO data);

    /**
     * 支付编码开通
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/paycode/open")
    Call<PaycodeOpenResultEntity> paycodeOpen(@Body PaycodeOpenBO data);

    /**
     * 关闭支付编码
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/paycode/close")
    Call<PaycodeOpenResultEntity> paycodeClose(@Body EncryptionBO data);

    /**
     * 无密支付关闭支付编码
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/paycode/withoutCode/close")
    Call<FreePasswordResultEntity> paycodeFreePasswordPayClose(@Body EncryptionBO data);

    /**
     * 无密支付开通支付编码
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/paycode/withoutCode/open")
    Call<FreePasswordResultEntity> paycodeFreePasswordPayOpen(@Body FaceSwitchBO data);

    /**
     * 身份证图片提交
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/auth/idCardPicSubmit")
    Call<IdCardPicSubmitResultEntity> idCardPicSubmit(@Body IdCardPicSubmitBO data);

    /**
     * 支付编码生成
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/paycode/generatePayCode")
    Call<PaycodeGenerateResultEntity> paycodeGenerate(@Body PaycodeGenerateBO data);

    /**
     * 认证来源查询
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/paycode/authSource")
    Call<PaycodeAuthItemsResultEntity> paycodeAuthSource(@Body EncryptionBO data);

    /**
     * 支付方式查询
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/paycode/queryPaymentModelList")
    Call<PaycodePayListResultEntity> paycodeQueryPaymentModelList(@Body EncryptionBO data);


    /**
     * 查询未支付订单token
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/paycode/getUnpayOrder")
    Call<PaycodeTokenEntity> paycodeQueryOrderToken(@Body PaycodeQueryOrderTokenBO data);

    /**
     * token查绑卡信息
     * @param data
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("clientToken/queryBindCardByToken")
    Call<QueryBindCardByTokenEntity> queryBindCardByToken(@Body QueryBindCardBO data);

    /**
     * URL 地址有效性验证
     *@param param
     * @return
     */
    @MediaType("application/vnd.fenretix-v1.0+json")
    @POST("wallet/apppay/urlCheck")
    Call<JSONObject> urlCheck(@Body Map<String, Object> param);

}
