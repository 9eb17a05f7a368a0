/*
 * Carries out the identity step's network calls. An SMS code is requested from one of two
 * endpoints chosen by the evoke's cert status, and the returned kaptcha id is kept for the submit
 * that follows. On submit, INSTALL and UPDATE generate a certificate, which is saved through a
 * disk handler and awaited on a loader handler before the view shows success on the main thread;
 * other statuses authenticate the user and move to the next business step. Typed values arrive
 * only through the two setters, and the cooldown timer is delegated to the injected
 * SmsAuthCodeCoolTimePresenterApi.
 */
package com.fenretix.sdk.wepay.features.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.AuthSmsResultBean;
import com.fenretix.sdk.wepay.domain.bean.AuthUserBean;
import com.fenretix.sdk.wepay.domain.bean.CaptchaBean;
import com.fenretix.sdk.wepay.domain.bean.GenerateCertResultBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bo.AuthenticationModelBO;
import com.fenretix.sdk.wepay.domain.bo.EncryptionBO;
import com.fenretix.sdk.wepay.domain.bo.GenerateCertBO;
import com.fenretix.sdk.wepay.domain.bo.SendSmsBO;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegatePresenter;
import com.fenretix.sdk.wepay.features.SmsAuthCodeCoolTimePresenterApi;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.biz.bo.CertStatus;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.result.Either;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class AuthenticationPresenter
        extends AbstractWbxMixinDelegatePresenter<AuthenticationApi>
        implements AuthenticationPresenterApi {
    /**
     * Both branches end the same way: success stores the kaptcha id, turns loading off and starts
     * the cooldown, while failure disposes the timer and reports (true, -1) so the view treats the
     * button as idle.
     */
    @Override
    public void onHttpFetchSmsCode() {
        handlerLoading(true);
        if (wbxBundle.getEvoke().getCertStatus() == CertStatus.INSTALL ||
                wbxBundle.getEvoke().getCertStatus() == CertStatus.UPDATE) {
            // INSTALL and UPDATE use the certificate SMS endpoint with EncryptionBO.disable();
            // every other status uses the captcha endpoint keyed by the wallet id from KeyStorage.
            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起证书申请下发短信请求");
            getWePayApi().authSms(
                    EncryptionBO.disable(),
                    resultBean -> AuthenticationPresenter.this.postAuthSmsData(resultBean),
                    failure -> {
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "证书申请下发短信请求失败",null,null,
                                MapX.toMap(new Pair<>("cause", failure.getCause())));
                        AuthenticationPresenter.this.handleFailure(failure);
                        mSmsAuthCodeCoolTimePresenterApi.disposeTimer();
                        // Idle true with a time of -1 re-enables the fetch button right away,
                        // undoing the cooldown the click had already started.
                        mViewAPI.onRefreshSmsCodeCoolTime(true, -1);
                    }
            );
            return;
        }
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起身份认证下发短信请求");
        getWePayApi().sendCaptcha(
                new SendSmsBO(KeyStorage.getInstance().getWallet().getWalletId()),
                resultBean -> AuthenticationPresenter.this.postSendSmsData(resultBean),
                failure -> {
                    UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "身份认证下发短信请求失败",null,null,
                            MapX.toMap(new Pair<>("cause", failure.getCause())));
                    AuthenticationPresenter.this.handleFailure(failure);
                    mSmsAuthCodeCoolTimePresenterApi.disposeTimer();
                    mViewAPI.onRefreshSmsCodeCoolTime(true, -1);
                }
        );
    }

    /**
     * 认证，生成证书安装请求
     */
    @Override
    public void onHttpInstallCert() {
        //身份证号为空
        if (TextUtils.isEmpty(mIdentificationNumber)) {
            AndroidX.showToast(getContext(), R.string.wbx_sdk_hint_input_id_card);
            return;
        }
        //短信验证为空
        if (TextUtils.isEmpty(mSmsVersionCode)) {
            AndroidX.showToast(getContext(), R.string.wbx_sdk_hint_input_msg_code);
            return;
        }
        //短信id为空，已经申请过证书
        if (CertStatus.UPDATE == wbxBundle.getEvoke().getCertStatus()
                && TextUtils.isEmpty(mKaptchaId)
                && TextUtils.isEmpty(wbxBundle.getEvoke().getKaptchaId())) {
            //冷却时间已经触发操作，但未调用回调
            if (mSmsAuthCodeCoolTimePresenterApi.isCooling()) {
                AndroidX.showToast(getContext(), R.string.wbx_sdk_request_sms_verify_code);
                return;
            }
            // With no id and no running cooldown, no code was ever requested. Only UPDATE is
            // checked this way; for INSTALL and other statuses smsId simply takes evoke's value,
            // whatever it holds.
            AndroidX.showToast(getContext(), R.string.wbx_sdk_need_sms_verify_code);
            return;
        }
        //短信id
        String smsId = !TextUtils.isEmpty(mKaptchaId) ?
                mKaptchaId : wbxBundle.getEvoke().getKaptchaId();
        // smsId prefers the id from this screen's own SMS request; evoke's id is used only while
        // mKaptchaId is null or empty, e.g. before the user taps fetch.
        handlerLoading(true);
        //申请或更新证书时调用安装接口，否则发起身份认证
        if (CertStatus.INSTALL == wbxBundle.getEvoke().getCertStatus()
                || CertStatus.UPDATE == wbxBundle.getEvoke().getCertStatus()) {
            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起证书安装请求");
            // Both submit paths send the space-stripped ID number, the SMS code and smsId; this
            // one adds the device name and OS version from KeyStorage.
            getWePayApi().generateCert(
                    new GenerateCertBO(
                            false,
                            KeyStorage.getInstance().getDeviceName(),
                            mIdentificationNumber,
                            mSmsVersionCode,
                            smsId,
                            KeyStorage.getInstance().getOSVersion()
                    ),
                    resultBean -> AuthenticationPresenter.this.postGenerateCertData(resultBean),
                    failure -> {
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "证书安装请求失败",null,null,
                                MapX.toMap(new Pair<>("cause", failure.getCause())));
                        AuthenticationPresenter.this.handleFailure(failure);
                    }
            );
            return;
        }
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起身份认证请求");
        // Any other status runs a plain identity check, whose reply is handled by
        // postAuthUserData.
        getWePayApi().authUser(
                new AuthenticationModelBO(mIdentificationNumber, mSmsVersionCode, smsId),
                resultBean -> AuthenticationPresenter.this.postAuthUserData(resultBean),
                failure -> {
                    UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "身份认证请求失败",null,null,
                            MapX.toMap(new Pair<>("cause", failure.getCause())));
                    AuthenticationPresenter.this.handleFailure(failure);
                }
        );
    }

    /**
     * 设置身份证号
     *
     * @param number number
     */
    @Override
    public void setIdentificationNumber(Editable number) {
        // Only space characters are removed, e.g. "1234 5678 90" becomes "1234567890"; other
        // whitespace is kept.
        mIdentificationNumber = ObjectX.safeConvert(number, Object::toString, s -> { return s.replaceAll("[ ]", ""); });
    }

    /**
     * 设置短信验证码
     *
     * @param code code
     */
    @Override
    public void setSmsVersionCode(Editable code) {
        // Stored as typed, with no trimming or space removal.
        mSmsVersionCode = ObjectX.safeRun(code, Object::toString);
    }

    @Override
    public void startSmsCodeCoolTimer() {
        // Converts each tick to the view's (idle, time) pair, with idle meaning time <= 0; e.g. 30
        // gives (false, 30) and 0 gives (true, 0).
        mSmsAuthCodeCoolTimePresenterApi.startSmsCodeCoolTimer(
                time -> mViewAPI.onRefreshSmsCodeCoolTime(time <= 0, time)
        );
    }

    /**
     * 生成证书数据
     *
     * @param entity entity
     */
    @SuppressWarnings("all")
    private void postGenerateCertData(GenerateCertResultBean entity) {
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "证书安装请求成功",
                MapX.toMap(new Pair<>("status", entity.getStatus())),null,
                MapX.toMap(new Pair<>("cause", entity.getCause())));
        // Wrapping the save in a FutureTask lets another thread wait for its Either result with a
        // timeout.
        FutureTask<Either<Failure, Void>> task = new FutureTask<>(
                () -> KeyStorage.getInstance().savePfx(entity.getPfx())
        );
        // 把save操作转移到磁盘handler中操作
        WbxContext.getInstance().getEhkTaskHandler().post(task);
        // 在加载handler中等待保存结果
        WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {
            try {
                // get blocks the loader handler's thread for up to 10 seconds while the disk
                // handler runs the save. A timeout, an interrupt, or an exception thrown inside
                // savePfx all land in the catch below.
                Either<Failure, Void> either = task.get(10, TimeUnit.SECONDS);
                either.either(
                        failure -> {
                            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "证书安装失败",null,null,
                                    MapX.toMap(new Pair<>("cause", !TextUtils.isEmpty(failure.getCause())? failure.getCause() : "未知安装错误")));
                                // A save that returns a failure is tracked with its own cause, or
                                // with a fixed fallback text when the cause is empty.
                                handleFailure(failure);
                        },
                        /** 在主线程中提示安装成功 */
                        any -> {
                            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "证书安装成功");
                            // The success steps run on the main looper in this order: dispose the
                            // cooldown, hide the keyboard, mark the cert enabled, then show the
                            // dialog, so the flag is already set when the user confirms.
                            Handler handler = new Handler(Looper.getMainLooper());
                            AndroidX.runOnUiThread(handler, () -> {
                                mSmsAuthCodeCoolTimePresenterApi.disposeTimer();
                                AndroidX.hideSoftInputFromWindow(getContext());
                                KeyStorage.getInstance().setEnableCert(true);
                                mViewAPI.onInstallCertSuccessfulDialog();
                            });
                        });

            } catch (Exception e) {
                PLogUtil.e("", e);
                // 此处设置为10s等待时间，如果在10s内文件未保存完毕直接取消
                task.cancel(true);
                UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "证书安装失败",null,null,
                        MapX.toMap(new Pair<>("cause", "文件读取超时")));
                handleFailure(new Failure.UnknownError("文件读取超时"));
            }
        });
    }

    /**
     * 处理发送验证码返回数据
     *
     * @param bean bean
     */
    private void postSendSmsData(CaptchaBean bean) {
        AuthenticationPresenter.this.handlerLoading(false);
        // This id becomes the smsId of the next submit, taking priority over evoke's id.
        mKaptchaId = bean.getKaptchaId();
        // The click already started the cooldown, so it is started again only once the code has
        // been sent.
        AuthenticationPresenter.this.startSmsCodeCoolTimer();
    }

    /**
     * 处理发送证书验证码返回数据
     *
     * @param result result
     */
    private void postAuthSmsData(AuthSmsResultBean result) {
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "证书申请下发短信请求成功",
                MapX.toMap(new Pair<>("status", result.getStatus())),null,
                MapX.toMap(new Pair<>("cause", result.getCause())));
        AuthenticationPresenter.this.handlerLoading(false);
        // Same handling as postSendSmsData, for the reply from the certificate SMS endpoint.
        mKaptchaId = result.getKaptchaId();
        AuthenticationPresenter.this.startSmsCodeCoolTimer();
    }

    /**
     * 处理auth返回的数据 {@link AuthUserBean}
     *
     * @param data AuthUserBean
     */
    private void postAuthUserData(AuthUserBean data) {
        // Success needs both authStatus and status to be SUCCESS; if either is not, the server's
        // cause is shown in an alert and the user stays on this screen to retry.
        if (MerchantStatus.SUCCESS == data.getAuthStatus() &&
                MerchantStatus.SUCCESS == data.getStatus()) {
            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "身份认证请求成功");
            mSmsAuthCodeCoolTimePresenterApi.disposeTimer();
            // getContext must be an Activity here, since it is cast to one to close the screen
            // after moving on to the next business step.
            AndroidX.hideSoftInputFromWindow(getContext());
            // 成功后进入下一步业务
            wbxController.nextBusiness();
            ((Activity)getContext()).finish();
        } else {
            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "身份认证请求失败",
                    MapX.toMap(new Pair<>("status", data.getStatus()),new Pair<>("authStatus", data.getAuthStatus())),null,
                    MapX.toMap(new Pair<>("cause", data.getCause())));
            AuthenticationPresenter.this.handlerLoading(false);
            postShowAlertDialog(data.getCause(),"", getContext().getString(R.string.wbx_sdk_sure));
        }
    }


    // 数据
    private String mIdentificationNumber;
    /**
     * Both values stay null until the matching text watcher first fires, and onHttpInstallCert
     * rejects them while null or empty.
     */
    private String mSmsVersionCode;

    //短信平台id
    private String mKaptchaId;
    // 注入
    @InjectPresenterFiled
    private SmsAuthCodeCoolTimePresenterApi mSmsAuthCodeCoolTimePresenterApi;
}
