/*
 * Wraps the WePayService endpoints for one caller, identified by a tag object, and turns each
 * endpoint's entity into a bean delivered through a success callback and a failure callback. Most
 * asynchronous methods first cancel any in-flight call of the same service method. They then pass
 * a call factory and an entity-to-bean mapper to run(), which executes the call on a lazily built
 * OIORun. Before sending, run() checks that KeyStorage holds the wallet and merchant ids and, for
 * most endpoints, PFX bytes; it delivers the outcome only while the tag's owner is still alive.
 * validateAndQueryInfo and paycodeAuthSource instead make the request inline and return an Either.
 * The service proxy follows WbxNetwork's current OIO and disposes this instance's runner when that
 * OIO is replaced.
 */
package com.fenretix.sdk.wepay.network;

import android.app.Activity;
import android.content.Context;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.system.Os;
import android.text.TextUtils;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.domain.bean.AgreementConfirmBean;
import com.fenretix.sdk.wepay.domain.bean.AgreementResultBean;
import com.fenretix.sdk.wepay.domain.bean.AuthSmsResultBean;
import com.fenretix.sdk.wepay.domain.bean.AuthUserBean;
import com.fenretix.sdk.wepay.domain.bean.BindCardBean;
import com.fenretix.sdk.wepay.domain.bean.BindListBean;
import com.fenretix.sdk.wepay.domain.bean.BindQueryResultInfoBean;
import com.fenretix.sdk.wepay.domain.bean.CaptchaBean;
import com.fenretix.sdk.wepay.domain.bean.CertListResultBean;
import com.fenretix.sdk.wepay.domain.bean.CheckPasswordBean;
import com.fenretix.sdk.wepay.domain.bean.CheckPwdResultBean;
import com.fenretix.sdk.wepay.domain.bean.FaceSwitchResultInfoBean;
import com.fenretix.sdk.wepay.domain.bean.FreePasswordResultBean;
import com.fenretix.sdk.wepay.domain.bean.GenerateCertResultBean;
import com.fenretix.sdk.wepay.domain.bean.IdCardPicSubmitResultBean;
import com.fenretix.sdk.wepay.domain.bean.OcrResultBean;
import com.fenretix.sdk.wepay.domain.bean.PaycodeAuthItemsResultBean;
import com.fenretix.sdk.wepay.domain.bean.PaycodeGenerateResultBean;
import com.fenretix.sdk.wepay.domain.bean.PaycodeOpenResultBean;
import com.fenretix.sdk.wepay.domain.bean.PaycodePayListResultBean;
import com.fenretix.sdk.wepay.domain.bean.PaycodeTokenBean;
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean;
import com.fenretix.sdk.wepay.domain.bean.PersonAuthBean;
import com.fenretix.sdk.wepay.domain.bean.QueryBindCardByTokenBean;
import com.fenretix.sdk.wepay.domain.bean.SubmitKaptchaBean;
import com.fenretix.sdk.wepay.domain.bean.UserInfoResultBean;
import com.fenretix.sdk.wepay.domain.bean.ValidateAndQueryInfoResultBean;
import com.fenretix.sdk.wepay.domain.bean.WalletResultBean;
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
import com.fenretix.sdk.wepay.domain.entity.PaycodeGenerateResultEntity;
import com.fenretix.sdk.wepay.domain.entity.PaycodeOpenResultEntity;
import com.fenretix.sdk.wepay.domain.entity.PaycodePayListResultEntity;
import com.fenretix.sdk.wepay.domain.entity.PaycodeTokenEntity;
import com.fenretix.sdk.wepay.domain.entity.PaymentResultEntity;
import com.fenretix.sdk.wepay.domain.entity.PersonAuthEntity;
import com.fenretix.sdk.wepay.domain.entity.QueryBindCardByTokenEntity;
import com.fenretix.sdk.wepay.domain.entity.SubmitKaptchaEntity;
import com.fenretix.sdk.wepay.domain.entity.UserInfoResultEntity;
import com.fenretix.sdk.wepay.domain.entity.WalletResultEntity;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.sdk.wepay.platform.mvp.BasePresenter;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.function.Function;
import com.fenretix.utils.function.Supplier;
import com.fenretix.utils.property.Delegates;
import com.fenretix.utils.property.Lazy;
import com.fenretix.utils.result.Either;
import com.fenretix.volley.oio.Call;
import com.fenretix.volley.oio.OIO;
import com.fenretix.volley.oio.OIORun;
import com.fenretix.volley.toolbox.CancelError;

import java.lang.ref.Reference;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求接口
 */
@SuppressWarnings("unchecked")
public class WePayApi {

    /**
     * The OIO the current service proxy was built from. The per-endpoint cancelAll calls and
     * dispose() go through it, and the service delegate compares it by identity with WbxNetwork's
     * OIO to detect a replacement.
     */
    private OIO mOurIO = WbxNetwork.getInstance().getOIO();

    /**
     * Built on the first getValue(), which run() performs for every asynchronous request; the
     * configured timeout in seconds is narrowed to int here.
     */
    private final Lazy<OIORun> mOIORunLazy = new Lazy<>(() -> {
        return new OIORun((int) WbxSdkConstants.Http.getTimeoutSeconds());
    });

    // 使用Delegate为了引入:检查OIO是否变化了
    private final Delegates<WePayService> mServiceDelegate = new Delegates<WePayService>(mOurIO.create(WePayService.class)) {
        // Returns the cached proxy while WbxNetwork still hands out the same OIO. Otherwise it
        // disposes this instance, adopts the new OIO, and creates and caches a fresh proxy from
        // it, so the swap happens once per OIO change.
        @Override
        public WePayService getValue() {
            final OIO oio = WbxNetwork.getInstance().getOIO();
            // Reference comparison, not equals: only a different OIO object counts as a change.
            if (oio == mOurIO) {
                return super.getValue();
            } else {
                // Runs before mOurIO is reassigned, so the cancelAll(mTag) inside dispose() still
                // targets the old OIO whose requests are being abandoned.
                WePayApi.this.dispose();
                mOurIO = WbxNetwork.getInstance().getOIO();
                final WePayService newService = mOurIO.create(WePayService.class);
                // Caching the new proxy lets the next call take the fast path above.
                mServiceDelegate.setValue(newService);
                return newService;
            }
        }
    };
    /**
     * Caller identity, passed to cancelAll in dispose() and inspected by allowNext(). It may be an
     * Activity, a BasePresenter, a Reference holding either, a Class, null or anything else;
     * allowNext() sets the delivery rule for each case.
     */
    private final Object mTag;

    public WePayApi(Object tag) {
        mTag = tag;
        // Tags network traffic of the constructing thread for TrafficStats: on API 28 (P) and
        // later by the process uid from Os.getuid(), before that by the thread id narrowed to int.
        // dispose() clears the same setting, but on whichever thread calls it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TrafficStats.setThreadStatsUid(Os.getuid());
        } else {
            TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
        }
    }

    /**
     * Decides whether a finished request may reach the callbacks: yes when the tag resolves to an
     * Activity that is not finishing, when the tag is null, or when it is a Class object. Example:
     * a WeakReference tag whose referent was collected resolves to no Activity and is neither null
     * nor a Class, so all three flags are false and the result is dropped without any callback.
     * The same happens for a tag of any other type, such as a String.
     */
    private boolean allowNext(Uri uri) {
        final Activity activity = getActivity();
        final boolean b1 = activity != null && !activity.isFinishing();
        final boolean b2 = mTag == null;
        final boolean b3 = mTag instanceof Class<?>;
        // Logs each flag with the request path (empty when the uri is null), so a dropped response
        // can be traced to the condition that failed.
        DebugLogUtils.w("WBX-API", String.format(Locale.CHINA,
                "allowNext >>> mTag = %s, url = %s, b1 = %b, b2 = %b, b3 = %b, ",
                mTag, uri == null ? "" : uri.getPath(), b1, b2, b3), null);
        return b1 || b2 || b3;
    }

    /**
     * Overload that keeps the PFX check on.
     */
    private <T> Either<Failure, T> checkInitialInfo(Supplier<Either<Failure, T>> supplier) {
        return checkInitialInfo(false, supplier);
    }

    /**
     * The checks run in this order, and the first failure wins: PFX bytes present (unless
     * ignoreCheckPfxBytes), wallet id non-empty, merchant id non-empty. TextUtils.isEmpty treats
     * null and "" alike. On any failure a Left is returned and the supplier is never called, so
     * nothing inside it, including ApiHandler.request, runs. Example: with PFX bytes missing and
     * no wallet id, a normal call gets NotFoundPrivateKeyError while an ignoreCheckPfxBytes call
     * gets NotFoundWalletIdError.
     */
    private <T> Either<Failure, T> checkInitialInfo(boolean ignoreCheckPfxBytes, Supplier<Either<Failure, T>> supplier) {
        if (KeyStorage.getInstance().getPfxBytes() == null && !ignoreCheckPfxBytes) {
            return new Either.Left<>(new Failure.NotFoundPrivateKeyError());
        }
        if (TextUtils.isEmpty(KeyStorage.getInstance().getWallet().getWalletId())) {
            return new Either.Left<>(new Failure.NotFoundWalletIdError());
        }
        if (TextUtils.isEmpty(KeyStorage.getInstance().getWallet().getMerchantId())) {
            return new Either.Left<>(new Failure.NotFoundMerchantIdError());
        }
        return supplier.get();
    }

    /**
     * Resolves the tag to an Activity directly, via a BasePresenter, or through one level of
     * Reference to either. Any other tag, or a Reference whose referent is gone, yields null. Logs
     * the tag each time; allowNext() calls it once per finished request.
     */
    private Activity getActivity() {
        DebugLogUtils.i("WBX-API", "mTag = " + mTag, null);
        if (mTag instanceof Activity) {
            return (Activity) mTag;
        } else if (mTag instanceof BasePresenter) {
            return getActivityByPresenter(mTag, mTag.getClass());
        } else if (mTag instanceof Reference<?>) {
            final Object obj = ((Reference<?>) mTag).get();
            if (obj instanceof Activity) {
                return (Activity) obj;
            } else if (obj instanceof BasePresenter) {
                return getActivityByPresenter(obj, obj.getClass());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    // 沿父类链找到 BasePresenter，再反射调用其 getContext()
    private Activity getActivityByPresenter(Object presenter, Class<?> cls) {
        // A non-presenter yields null without reflection. Otherwise the recursion walks cls up
        // through getSuperclass() until it equals BasePresenter.class. If the chain runs out
        // first, getSuperclass() on a null cls throws, the catch absorbs it, and the result is
        // null.
        if (presenter instanceof BasePresenter) {
            Method method = null;
            try {
                if (cls == BasePresenter.class) {
                    // getContext is looked up as declared on BasePresenter itself, so it is found
                    // even when not public. The result is cast to Activity; a Context that is not
                    // an Activity raises ClassCastException, which the catch turns into a null
                    // result.
                    method = cls.getDeclaredMethod("getContext");
                    method.setAccessible(true);
                    return (Activity) method.invoke(presenter);
                } else {
                    return getActivityByPresenter(presenter, cls.getSuperclass());
                }
            } catch (Exception e) {
                // Reflection or cast failures are only printed. Execution falls through to return
                // null, which allowNext() treats as no live Activity.
                e.printStackTrace();
            } finally {
                // Restores the accessibility flag. Only the frame that looked the method up holds
                // a non-null method, so the recursive frames skip this.
                if (method != null) {
                    method.setAccessible(false);
                }
            }
        }
        return null;
    }

    /**
     * Overload for endpoints that require PFX bytes.
     */
    private <E, B> void run(final Function<WePayService, Call<E>> function,
                            final Function<E, B> bFunction,
                            final Consumer<B> bConsumer,
                            final Consumer<Failure> eConsumer) {
        run(false, function, bFunction, bConsumer, eConsumer);
    }

    /**
     * Shared pipeline for the asynchronous endpoints: function picks the service call and
     * bFunction maps its entity to the bean. Each outcome goes to bConsumer or eConsumer, or
     * nowhere when allowNext() refuses it.
     */
    private <E, B> void run(boolean ignoreCheckPfxBytes,
                            final Function<WePayService, Call<E>> function,
                            final Function<E, B> bFunction,
                            final Consumer<B> bConsumer,
                            final Consumer<Failure> eConsumer) {
        // Obtaining the service may swap in a new OIO. The Call is built here, before the
        // initial-info checks, but it is only executed inside the work supplier below.
        final Call<E> eCall = function.apply(mServiceDelegate.getValue());
        // fetchAndUse receives the request uri, a work supplier, a result consumer and an error
        // consumer. The work checks initial info, runs ApiHandler.request, and flatMaps a Right
        // entity into a Right bean; a Left from either step passes through unchanged.
        mOIORunLazy.getValue().fetchAndUse(eCall.request().uri(), () -> checkInitialInfo(ignoreCheckPfxBytes, () ->
                        Either.flatMap(ApiHandler.request(eCall), entity -> new Either.Right<>(bFunction.apply(entity)))),
                (e) -> {
                    // The uri here only feeds the allowNext() log line. e.either sends a Left to
                    // eConsumer and a Right to bConsumer.
                    if (allowNext(eCall.request().uri())) {
                        e.either(eConsumer, bConsumer);
                    }
                }, err -> {
                    // Errors raised outside the Either path are converted into a NetworkFailure.
                    if (allowNext(eCall.request().uri())) {
                        Failure f;
                        // A CancelError is reported with an empty message and leaves the DNS
                        // resolver as it is.
                        if (err instanceof CancelError) {
                            f = new Failure.NetworkFailure("");
                        } else {
                            // Every other error switches the DNS resolver and is reported with the
                            // localized network-timeout string from WbxNetwork's Context, whatever
                            // the actual cause.
                            WbxDnsResolver.runSwitchResolver();
                            final Context ctx = WbxNetwork.getInstance().getContext();
                            f = new Failure.NetworkFailure(ctx.getString(R.string.wbx_sdk_txt_error_network_timeout));
                        }
                        eConsumer.accept(f);
                    }
                });
    }

    /**
     * Tears down this instance. It disposes the runner if the Lazy is not yet disposed, marks the
     * Lazy disposed, cancels requests registered under mTag on the current OIO, and clears the
     * thread's TrafficStats tagging. The service delegate also calls it when the OIO is replaced.
     */
    public void dispose() {
        if (!mOIORunLazy.isDispose()) {
            mOIORunLazy.getValue().dispose();
        }
        mOIORunLazy.dispose();
        ObjectX.safeRun(mOurIO, oio -> {
            oio.cancelAll(mTag);
        });
        // Mirrors the branch in the constructor: uid tagging on API 28 and later, thread tagging
        // before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TrafficStats.clearThreadStatsUid();
        } else {
            TrafficStats.clearThreadStatsTag();
        }
    }

    /**
     * Pattern shared by the asynchronous endpoints below. Each first cancels in-flight calls
     * matching WePayService, its own method name and its parameter class, so a repeated request
     * supersedes an earlier one still pending. The name string and class identify the method, so
     * they must follow any rename in WePayService. Here the entity is passed through unmapped.
     */
    public void deleteCert(DeleteCertBO bo, Consumer<Object> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "deleteCert", DeleteCertBO.class));
        run(service -> service.deleteCert(bo), entity -> entity, bConsumer, eConsumer);
    }

    /**
     * Targets the deleteCertLogic endpoint with its own cancel filter, so it and deleteCert do not
     * cancel each other.
     */
    public void deleteCertLogic(DeleteCertBO bo, Consumer<Object> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "deleteCertLogic", DeleteCertBO.class));
        run(service -> service.deleteCertLogic(bo), entity -> entity, bConsumer, eConsumer);
    }

    /**
     * Passes true to run(), so the PFX check is skipped and a certificate can be requested while
     * KeyStorage holds no PFX bytes. Wallet and merchant ids are still required.
     */
    public void generateCert(GenerateCertBO bo, Consumer<GenerateCertResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "generateCert", GenerateCertBO.class));
        run(true, service -> service.generateCert(bo), GenerateCertResultEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * Also skips the PFX check and yields the same GenerateCertResultBean as generateCert. Its
     * cancel filter names a different method, so the two do not supersede each other.
     */
    public void generateCertBySecretKey(AutoGenerateCertBySecretKeyBO bo, Consumer<GenerateCertResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "generateCertBySecretKey", AutoGenerateCertBySecretKeyBO.class));
        run(true, service -> service.generateCertBySecretKey(bo), GenerateCertResultEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * PFX bytes are required. A repeated query cancels the previous pending one whatever page it
     * asked for, since the filter looks only at method name and parameter class.
     */
    public void queryCertList(PageRequestBO bo, Consumer<CertListResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "queryCertList", PageRequestBO.class));
        run(service -> service.queryCertList(bo), CertListResultEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * Synchronous: no cancel filter, no runner and no allowNext() gate. ApiHandler.request runs on
     * the caller's thread, and its Either, or a check failure, is returned directly.
     */
    public Either<Failure, ValidateAndQueryInfoResultBean> validateAndQueryInfo(ValidateTokenBO bo) {
        return checkInitialInfo(() ->
                Either.flatMap(ApiHandler.request(mServiceDelegate.getValue().validateAndQueryInfo(bo)),
                        entity -> new Either.Right<>(entity.toBean())));
    }

    /**
     * Standard pattern with PFX bytes required; the entity becomes a CheckPwdResultBean.
     */
    public void validateForMerchant(ValidatePasswordBO bo, Consumer<CheckPwdResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "validateForMerchant", ValidatePasswordBO.class));
        run(service -> service.validateForMerchant(bo), CheckPwdResultEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * The four password endpoints from here on share PasswordBO and CheckPasswordBean. Each cancel
     * filter names its own method, so only a repeat of the same endpoint is cancelled.
     */
    public void setPayPassWordForForgetPassword(PasswordBO bo, Consumer<CheckPasswordBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "setPayPassWordForForgetPassword", PasswordBO.class));
        run(service -> service.setPayPassWordForForgetPassword(bo), CheckPasswordEntity::toBean, bConsumer, eConsumer);
    }

    public void setPayPassWordValidOriginal(PasswordBO bo, Consumer<CheckPasswordBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "setPayPassWordValidOriginal", PasswordBO.class));
        run(service -> service.setPayPassWordValidOriginal(bo), CheckPasswordEntity::toBean, bConsumer, eConsumer);
    }

    public void checkTradePassword(PasswordBO bo, Consumer<CheckPasswordBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "checkTradePassword", PasswordBO.class));
        run(service -> service.checkTradePassword(bo), CheckPasswordEntity::toBean, bConsumer, eConsumer);
    }

    public void setTradePassword(PasswordBO bo, Consumer<CheckPasswordBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "setTradePassword", PasswordBO.class));
        run(service -> service.setTradePassword(bo), CheckPasswordEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 校验 URL
     */
    public void urlCheck(Map<String, Object> map,
                         Consumer<JSONObject> bConsumer, Consumer<Failure> eConsumer) {
        // Filters on Map.class to match the raw parameter type of the service method. The
        // JSONObject result is passed through unmapped, and the PFX check is skipped.
        mOurIO.cancelAll(OIO.filter(WePayService.class, "urlCheck", Map.class));
        run(true, service -> service.urlCheck(map), json -> json, bConsumer, eConsumer);
    }

    /**
     * 发送短信验证码
     */
    public void sendCaptcha(SendSmsBO bo, Consumer<CaptchaBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "sendCaptcha", SendSmsBO.class));
        run(service -> service.sendCaptcha(bo), CaptchaEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 发送绑卡短信验证码
     */
    public void sendBindCardPhoneSms(BindSendSmsBO bo, Consumer<CaptchaBean> bConsumer, Consumer<Failure> eConsumer) {
        // Yields the same CaptchaBean as sendCaptcha, but cancels independently because the filter
        // names a different method.
        mOurIO.cancelAll(OIO.filter(WePayService.class, "sendBindCardPhoneSms", BindSendSmsBO.class));
        run(service -> service.sendBindCardPhoneSms(bo), CaptchaEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 提交充值短信验证码
     */
    public void rechargeSubmitKaptcha(KaptchaPaymentBO bo, Consumer<SubmitKaptchaBean> bConsumer, Consumer<Failure> eConsumer) {
        // The four SubmitKaptcha endpoints share KaptchaPaymentBO and SubmitKaptchaBean, and each
        // cancels only an earlier pending call of itself.
        mOurIO.cancelAll(OIO.filter(WePayService.class, "rechargeSubmitKaptcha", KaptchaPaymentBO.class));
        run(service -> service.rechargeSubmitKaptcha(bo), SubmitKaptchaEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 提交转账短信验证码
     */
    public void transferSubmitKaptcha(KaptchaPaymentBO bo, Consumer<SubmitKaptchaBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "transferSubmitKaptcha", KaptchaPaymentBO.class));
        run(service -> service.transferSubmitKaptcha(bo), SubmitKaptchaEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 发红包提交短信验证码
     */
    public void redpacketSubmitKaptcha(KaptchaPaymentBO bo, Consumer<SubmitKaptchaBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "redpacketSubmitKaptcha", KaptchaPaymentBO.class));
        run(service -> service.redpacketSubmitKaptcha(bo), SubmitKaptchaEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 快捷支付提交短信验证码
     */
    public void apppaySubmitKaptcha(KaptchaPaymentBO bo, Consumer<SubmitKaptchaBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "apppaySubmitKaptcha", KaptchaPaymentBO.class));
        run(service -> service.apppaySubmitKaptcha(bo), SubmitKaptchaEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 加载所有银行卡
     */
    public void getAllBankCards(EncryptionBO bo, Consumer<BindListBean> bConsumer, Consumer<Failure> eConsumer) {
        // No cancel step: overlapping calls all run, and each result reaches the callbacks passed
        // with it, subject to allowNext().
        run(service -> service.getAllBankCards(bo), BindListEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * authUser, authBindCardPhoneSms, authSingleIdCardNo and authPerson all map to AuthUserBean
     * but keep separate cancel filters.
     */
    public void authUser(AuthenticationModelBO bo, Consumer<AuthUserBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "authUser", AuthenticationModelBO.class));
        run(service -> service.authUser(bo), AuthUserEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 绑卡短信验证码校验
     */
    public void authBindCardPhoneSms(BindCardPhoneSmsBO bo, Consumer<AuthUserBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "authBindCardPhoneSms", BindCardPhoneSmsBO.class));
        run(service -> service.authBindCardPhoneSms(bo), AuthUserEntity::toBean, bConsumer, eConsumer);
    }

    public void bindQueryResult(BindQueryResultBO bo, Consumer<BindQueryResultInfoBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "bindQueryResult", BindQueryResultBO.class));
        run(service -> service.bindQueryResult(bo), BindQueryResultInfoEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * Skips the PFX check, as do agreementConfirm and agreementQuery below.
     */
    public void authSms(EncryptionBO bo, Consumer<AuthSmsResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "authSms", EncryptionBO.class));
        run(true, service -> service.authSms(bo), AuthSmsResultEntity::toBean, bConsumer, eConsumer);
    }

    public void authSingleIdCardNo(AuthenticationIdNumBO bo, Consumer<AuthUserBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "authSingleIdCardNo", AuthenticationIdNumBO.class));
        run(service -> service.authSingleIdCardNo(bo), AuthUserEntity::toBean, bConsumer, eConsumer);
    }

    public void agreementConfirm(AgreementConfirmBO bo, Consumer<AgreementConfirmBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "agreementConfirm", AgreementConfirmBO.class));
        run(true, service -> service.agreementConfirm(bo), AgreementConfirmEntity::toBean, bConsumer, eConsumer);
    }

    public void agreementQuery(EncryptionBO bo, Consumer<AgreementResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "agreementQuery", EncryptionBO.class));
        run(true, service -> service.agreementQuery(bo), AgreementResultEntity::toBean, bConsumer, eConsumer);
    }

    public void bindCardConfirm(BindCardConfirmBO bo,
                                Consumer<BindCardBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "bindCardConfirm", BindCardConfirmBO.class));
        run(service -> service.bindCardConfirm(bo), BindCardEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * bindCardConfirm, bindCardSubmit and unbind all yield BindCardBean, each with its own cancel
     * filter.
     */
    public void bindCardSubmit(BindCardSubmitBO bo, Consumer<BindCardBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "bindCardSubmit", BindCardSubmitBO.class));
        run(service -> service.bindCardSubmit(bo), BindCardEntity::toBean, bConsumer, eConsumer);
    }

    public void unbind(DeleteCardBO bo, Consumer<BindCardBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "unbind", DeleteCardBO.class));
        run(service -> service.unbind(bo), BindCardEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * Like getAllBankCards: no cancel step, and the same BindListBean mapping.
     */
    public void queryPaymentModelList(AllCardListBO bo, Consumer<BindListBean> bConsumer, Consumer<Failure> eConsumer) {
        run(service -> service.queryPaymentModelList(bo), BindListEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * No cancel step either, so concurrent token queries all complete.
     */
    public void queryBindCardByToken(QueryBindCardBO bo, Consumer<QueryBindCardByTokenBean> bConsumer, Consumer<Failure> eConsumer) {
        run(service -> service.queryBindCardByToken(bo), QueryBindCardByTokenEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * The six CheckoutCounterBO endpoints from deposit down to redEnvelope all yield
     * PaymentResultBean and cancel only a pending call of the same method.
     */
    public void deposit(CheckoutCounterBO bo, Consumer<PaymentResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "deposit", CheckoutCounterBO.class));
        run(service -> service.deposit(bo), PaymentResultEntity::toBean, bConsumer, eConsumer);
    }

    public void withdraw(CheckoutCounterBO bo, Consumer<PaymentResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "withdraw", CheckoutCounterBO.class));
        run(service -> service.withdraw(bo), PaymentResultEntity::toBean, bConsumer, eConsumer);
    }

    public void onlinePayConfirm(CheckoutCounterBO bo, Consumer<PaymentResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "onlinePayConfirm", CheckoutCounterBO.class));
        run(service -> service.onlinePayConfirm(bo), PaymentResultEntity::toBean, bConsumer, eConsumer);
    }

    public void onAppPayConfirm(CheckoutCounterBO bo, Consumer<PaymentResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "onAppPayConfirm", CheckoutCounterBO.class));
        run(service -> service.onAppPayConfirm(bo), PaymentResultEntity::toBean, bConsumer, eConsumer);
    }

    public void transfer(CheckoutCounterBO bo, Consumer<PaymentResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "transfer", CheckoutCounterBO.class));
        run(service -> service.transfer(bo), PaymentResultEntity::toBean, bConsumer, eConsumer);
    }

    public void redEnvelope(CheckoutCounterBO bo, Consumer<PaymentResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "redEnvelope", CheckoutCounterBO.class));
        run(service -> service.redEnvelope(bo), PaymentResultEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 查询钱包信息
     */
    public void walletQuery(Object dummy, Consumer<WalletResultBean> bConsumer, Consumer<Failure> eConsumer) {
        // The filter uses Object.class to match the untyped service parameter, and dummy is
        // forwarded as given.
        mOurIO.cancelAll(OIO.filter(WePayService.class, "walletQuery", Object.class));
        run(service -> service.walletQuery(dummy), WalletResultEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 查询是否进行个人实名认证
     */
    public void queryPersonAuthStatus(EncryptionBO bo, Consumer<PersonAuthBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "queryPersonAuthStatus", EncryptionBO.class));
        run(service -> service.queryPersonAuthStatus(bo), PersonAuthEntity::toBean, bConsumer, eConsumer);
    }

    public void queryPersonAuthStatus(Consumer<PersonAuthBean> bConsumer, Consumer<Failure> eConsumer) {
        // Convenience overload supplying EncryptionBO.enable(). It shares the cancel filter with
        // the overload above, so a call through either one cancels the other's pending request.
        queryPersonAuthStatus(EncryptionBO.enable(), bConsumer, eConsumer);
    }

    /**
     * OCR 识别
     */
    public void ocrIdentify(OcrIdentifyBO bo, Consumer<OcrResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "ocrIdentify", OcrIdentifyBO.class));
        // Standard pattern with PFX bytes required; the entity becomes an OcrResultBean.
        run(service -> service.ocrIdentify(bo), OcrResultEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 查询实名信息
     */
    public void realNameInfo(UserInfoBO userBO, Consumer<UserInfoResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "realNameInfo", UserInfoBO.class));
        run(service -> service.realNameInfo(userBO), UserInfoResultEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 个人认证
     */
    public void authPerson(AuthPersonBO authBO, Consumer<AuthUserBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "authPerson", AuthPersonBO.class));
        run(service -> service.authPerson(authBO), AuthUserEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 提交身份证照片
     */
    public void idCardPicSubmit(IdCardPicSubmitBO bo, Consumer<IdCardPicSubmitResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "idCardPicSubmit", IdCardPicSubmitBO.class));
        // Standard pattern; a new submission cancels a still-pending earlier one.
        run(service -> service.idCardPicSubmit(bo), IdCardPicSubmitResultEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 关闭免密支付
     */
    public void paycodeFreePasswordPayClose(EncryptionBO bo, Consumer<FreePasswordResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "paycodeFreePasswordPayClose", EncryptionBO.class));
        // Closing takes an EncryptionBO while opening takes a FaceSwitchBO. Separate filters mean
        // a pending open is not cancelled by a close.
        run(service -> service.paycodeFreePasswordPayClose(bo), FreePasswordResultEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 开启免密支付
     */
    public void paycodeFreePasswordPayOpen(FaceSwitchBO bo, Consumer<FreePasswordResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "paycodeFreePasswordPayOpen", FaceSwitchBO.class));
        run(service -> service.paycodeFreePasswordPayOpen(bo), FreePasswordResultEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 关闭人脸识别
     */
    public void faceScanConfigClose(EncryptionBO bo, Consumer<FaceSwitchResultInfoBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "faceScanConfigClose", EncryptionBO.class));
        // Same split as the free-password pair: close and open use different parameter types and
        // filters.
        run(service -> service.faceScanConfigClose(bo), FaceSwitchResultInfoEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 开启人脸识别
     */
    public void faceScanConfigOpen(FaceSwitchBO bo, Consumer<FaceSwitchResultInfoBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "faceScanConfigOpen", FaceSwitchBO.class));
        run(service -> service.faceScanConfigOpen(bo), FaceSwitchResultInfoEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 获取付款码 token
     */
    public void paycodeQueryOrderToken(PaycodeQueryOrderTokenBO bo, Consumer<PaycodeTokenBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "paycodeQueryOrderToken", PaycodeQueryOrderTokenBO.class));
        // Standard pattern; a repeated token request supersedes an older pending one.
        run(service -> service.paycodeQueryOrderToken(bo), PaycodeTokenEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 查询付款支付方式
     */
    public void paycodeQueryPaymentModelList(EncryptionBO bo, Consumer<PaycodePayListResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "paycodeQueryPaymentModelList", EncryptionBO.class));
        run(service -> service.paycodeQueryPaymentModelList(bo), PaycodePayListResultEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 查询付款码授权项
     */
    public Either<Failure, PaycodeAuthItemsResultBean> paycodeAuthSource() {
        // The cancel runs before the initial-info checks, so it happens even when those checks
        // fail. The request is then made synchronously as in validateAndQueryInfo, with
        // EncryptionBO.enable() as its argument.
        mOurIO.cancelAll(OIO.filter(WePayService.class, "paycodeAuthSource", EncryptionBO.class));
        return checkInitialInfo(() ->
                Either.flatMap(ApiHandler.request(mServiceDelegate.getValue().paycodeAuthSource(EncryptionBO.enable())),
                        entity -> new Either.Right<>(entity.toBean())));
    }

    /**
     * 生成付款码
     */
    public void paycodeGenerate(PaycodeGenerateBO bo, Consumer<PaycodeGenerateResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "paycodeGenerate", PaycodeGenerateBO.class));
        // Standard pattern; a new generation request cancels a pending one.
        run(service -> service.paycodeGenerate(bo), PaycodeGenerateResultEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 开通付款码
     */
    public void paycodeOpen(PaycodeOpenBO bo, Consumer<PaycodeOpenResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "paycodeOpen", PaycodeOpenBO.class));
        run(service -> service.paycodeOpen(bo), PaycodeOpenResultEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * 关闭付款码
     */
    public void paycodeClose(Consumer<PaycodeOpenResultBean> bConsumer, Consumer<Failure> eConsumer) {
        mOurIO.cancelAll(OIO.filter(WePayService.class, "paycodeClose", EncryptionBO.class));
        // Builds its own EncryptionBO.enable() argument, and its filter uses EncryptionBO.class to
        // match that parameter type.
        run(service -> service.paycodeClose(EncryptionBO.enable()), PaycodeOpenResultEntity::toBean, bConsumer, eConsumer);
    }

    /**
     * Response hooks of the interceptors: they write what came back to the debug log.
     */
    static void handleResponse(Object obj) {
        DebugLogUtils.d("WBX-API", "response >>> " + obj, null);
    }

    static void handleResultResponse(Object obj) {
        // Uses the same log tag as handleResponse; only the "result" prefix tells the two apart.
        DebugLogUtils.d("WBX-API", "result >>> " + obj, null);
    }

    static void handleJsonResponse(JSONObject object) {
        DebugLogUtils.d("WBX-API", "json >>> " + object, null);
    }

}
