/*
 * Drives a phone SMS verification screen for two bank-card flows: re-verifying an already bound
 * card and confirming a new card binding. Each flow has a fetch step that requests an SMS code and
 * starts a cooldown, then a submit step that sends the typed code. Fetch stores the returned
 * kaptchaId, and for new cards the bindCardId, into the evoke held by wbxBundle, and submit reads
 * them back, so fetch must succeed first. The view feeds the typed SMS code, expiry date and
 * security code through the setters, and the submit methods read those fields. A successful submit
 * stores a token or result label, stops the timer, advances wbxController and finishes the
 * activity.
 */
package com.fenretix.sdk.wepay.features.auth;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bo.BindCardConfirmBO;
import com.fenretix.sdk.wepay.domain.bo.BindCardPhoneSmsBO;
import com.fenretix.sdk.wepay.domain.bo.BindCardSubmitBO;
import com.fenretix.sdk.wepay.domain.bo.BindSendSmsBO;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegatePresenter;
import com.fenretix.sdk.wepay.features.SmsAuthCodeCoolTimePresenterApi;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.biz.bo.BindCardStatus;
import com.fenretix.sdk.wepay.kernel.biz.bo.CheckPasswordType;
import com.fenretix.sdk.wepay.kernel.biz.bo.CurrentPaymentBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokePlusBO;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AuthPhoneNumberPresenter extends AbstractWbxMixinDelegatePresenter<AuthPhoneNumberApi>
        implements AuthPhoneNumberPresenterApi {

    // Keys used for copying business objects and for tracking attributes
    private static final String KEY_KAPTCHA_ID = "kaptchaId";
    private static final String KEY_CURRENT_PAYMENT_BO = "currentPaymentBO";
    private static final String KEY_PLUS_BO = "plusBO";
    private static final String KEY_CAUSE = "cause";
    private static final String KEY_BIND_CARD_ID = "bindCardId";
    private static final String KEY_STATUS = "status";
    private static final String KEY_BIND_STATUS = "bindStatus";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_CASH_COUNTER_RESULT_LABEL = "cashCounterResultLabel";
    private static final String KEY_CODE = "code";

    /**
     * Countdown shared by both fetch paths. It is started on a successful fetch, disposed on fetch
     * failure and on a completed submit, and queried by onHttpSubmitAlreadyBoundBankCard to choose
     * a toast. The annotation lets the presenter framework fill it, so it is never assigned here.
     */
    @InjectPresenterFiled
    private SmsAuthCodeCoolTimePresenterApi mSmsAuthCodeCoolTimePresenterApi;
    /**
     * Raw text from setCreditCardSecurityCode, sent unchanged in the new-card confirm request.
     */
    private String mCreditCardSecurityCode;
    /**
     * Parsed expiry date. It is null when the last input was empty or failed to parse, and then
     * effectiveCalendarToMM and effectiveCalendarToYY return null.
     */
    private Calendar mCreditCardEffectiveCalendar;
    /**
     * Typed SMS code, sent by both submit methods and not checked for emptiness here.
     */
    private String mSmsCode;
    /**
     * Expiry input pattern, including its leading space, used only by setCreditCardEffectiveDate.
     */
    private final SimpleDateFormat MM_YY_FORMAT = new SimpleDateFormat(" MM/yy", Locale.CHINA);
    /**
     * Two-digit year pattern that effectiveCalendarToYY uses to shorten a four-digit year.
     */
    private final SimpleDateFormat YY_FORMAT = new SimpleDateFormat("yy", Locale.CHINA);

    /**
     * Month for the confirm request, 1-based and without zero padding: Calendar.MONTH is 0-based,
     * so March (2) becomes "3".
     */
    private String effectiveCalendarToMM() {
        return mCreditCardEffectiveCalendar != null ? String.valueOf(mCreditCardEffectiveCalendar.get(Calendar.MONTH) + 1) : null;
    }

    /**
     * Two-digit year for the confirm request. The full year, for example "2027", is parsed with
     * the yy pattern, which reads a string of more than two digits literally, and is then
     * formatted back as "27".
     */
    private String effectiveCalendarToYY() {
        String year = null;
        if (mCreditCardEffectiveCalendar != null) {
            year = String.valueOf(mCreditCardEffectiveCalendar.get(Calendar.YEAR));
            try {
                Date older = YY_FORMAT.parse(year);
                if (older != null) {
                    year = YY_FORMAT.format(older);
                }
            } catch (ParseException e) {
                PLogUtil.w(e.getMessage());
                // Fallback when parsing fails: a year of at least four characters keeps its last
                // two, so "2027" still yields "27", and a shorter year is returned unchanged.
                if (year.length() >= 4) {
                    year = year.substring(year.length() - 2);
                }
            }
        }

        return year;
    }

    /**
     * Requests an SMS code for the phone stored on the current payment, showing loading while the
     * request runs.
     */
    @Override
    public void onHttpFetchSmsCodeForAlreadyBoundBankCard() {
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起获取已绑定银行卡手机验证码请求");
        handlerLoading(true);
        getWePayApi().sendBindCardPhoneSms(new BindSendSmsBO(wbxBundle.getEvoke().getPlusBO().getCurrentPaymentBO().getBindCardPhone())
                , bindSmsBO -> {
                    UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "发起获取已绑定银行卡手机验证码请求成功");
                    handlerLoading(false);
                    startSmsCodeCoolTimer();
                    // The kaptchaId is written by rebuilding the nested objects from the inside
                    // out (payment, then plus, then evoke), each through copy with a key map, and
                    // the result is stored. onHttpSubmitAlreadyBoundBankCard refuses to run
                    // without this id.
                    EvokeBO newEvoke = wbxBundle.getEvoke();
                    CurrentPaymentBO currentPaymentBO = newEvoke.getPlusBO().getCurrentPaymentBO().copy(
                            MapX.toMap(Pair.create(KEY_KAPTCHA_ID, bindSmsBO.getKaptchaId())));
                    EvokePlusBO evokePlusBO = newEvoke.getPlusBO().copy(MapX.toMap(Pair.create(KEY_CURRENT_PAYMENT_BO, currentPaymentBO)));
                    newEvoke = newEvoke.copy(MapX.toMap(Pair.create(KEY_PLUS_BO, evokePlusBO)));
                    wbxBundle.updateEvoke(newEvoke);
                },
                failure -> {
                    UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "发起获取已绑定银行卡手机验证码请求失败", null, null, MapX.toMap(Pair.create(KEY_CAUSE, failure.getCause())));
                    handleFailure(failure);
                    // No code was sent, so any running countdown is stopped and the view's
                    // countdown display is refreshed with -1.
                    mSmsAuthCodeCoolTimePresenterApi.disposeTimer();
                    mViewAPI.onRefreshSmsCodeCoolTime(false, -1);
                });
    }

    /**
     * Starts a new-card binding by submitting the phone, card number, a fresh random request id,
     * the device number and the allow-credit flag.
     */
    @Override
    public void onHttpFetchSmsCodeForNewBankCardBind() {
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起获取新增绑定银行卡手机验证码请求");
        handlerLoading(true);
        getWePayApi().bindCardSubmit(new BindCardSubmitBO(wbxBundle.getEvoke().getPlusBO().getCurrentPaymentBO().getBindCardPhone()
                        , wbxBundle.getEvoke().getPlusBO().getCurrentPaymentBO().getBindCardBankNumber()
                        , KeyStorage.getRandomRequestId()
                        , KeyStorage.getInstance().getDeviceNumber()
                        , wbxBundle.getEvoke().getPlusBO().getCurrentPaymentBO().isAllowCredit())
                , bindCardBean -> {
                    handlerLoading(false);
                    // Only status SUCCESS together with bindStatus PROCESS counts as success. Only
                    // then does the cooldown start and the returned bindCardId and kaptchaId get
                    // stored; onHttpSubmitNewBankCardBind later confirms that bindCardId.
                    if (bindCardBean.getStatus() == MerchantStatus.SUCCESS && MerchantStatus.PROCESS == bindCardBean.getBindStatus()) {
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "发起获取新增绑定银行卡手机验证码请求成功");
                        startSmsCodeCoolTimer();
                        EvokeBO newEvoke = wbxBundle.getEvoke();
                        CurrentPaymentBO currentPaymentBO = newEvoke.getPlusBO().getCurrentPaymentBO().copy(
                                MapX.toMap(Pair.create(KEY_BIND_CARD_ID, bindCardBean.getBindCardId())
                                        , Pair.create(KEY_KAPTCHA_ID, bindCardBean.getKaptchaId())));
                        EvokePlusBO evokePlusBO = newEvoke.getPlusBO().copy(MapX.toMap(Pair.create(KEY_CURRENT_PAYMENT_BO
                                , newEvoke.getPlusBO().getCurrentPaymentBO().copy(currentPaymentBO))));
                        newEvoke = newEvoke.copy(MapX.toMap(Pair.create(KEY_PLUS_BO, newEvoke.getPlusBO().copy(evokePlusBO))));
                        wbxBundle.updateEvoke(newEvoke);
                    } else {
                        // Any other status pair shows the server's cause in an alert, starts no
                        // timer and leaves the evoke unchanged.
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起新增绑卡确认请求失败", MapX.toMap(Pair.create(KEY_STATUS, bindCardBean.getStatus())
                                , Pair.create(KEY_BIND_STATUS, bindCardBean.getBindStatus())), null, MapX.toMap(KEY_CAUSE, bindCardBean.getCause()));
                        postShowAlertDialog(bindCardBean.getCause(), "", getContext().getString(R.string.wbx_sdk_sure));
                    }
                }, failure -> {
                    UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "发起获取新增绑定银行卡手机验证码请求失败", null, null, MapX.toMap(Pair.create(KEY_CAUSE, failure.getCause())));
                    handleFailure(failure);
                    mSmsAuthCodeCoolTimePresenterApi.disposeTimer();
                    mViewAPI.onRefreshSmsCodeCoolTime(false, -1);
                });
    }

    /**
     * Verifies the typed SMS code for an already bound card. Without the kaptchaId from
     * onHttpFetchSmsCodeForAlreadyBoundBankCard it shows a toast instead, whose text depends on
     * whether a countdown is running.
     */
    @Override
    public void onHttpSubmitAlreadyBoundBankCard() {
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起已绑定银行卡手机验证码验证请求");
        EvokeBO newEvoke = wbxBundle.getEvoke();
        String kaptchaId = newEvoke.getPlusBO().getCurrentPaymentBO().getKaptchaId();
        if (TextUtils.isEmpty(kaptchaId)) {
            AndroidX.showToast(getContext(), mSmsAuthCodeCoolTimePresenterApi.isCooling() ? R.string.wbx_sdk_request_sms_verify_code : R.string.wbx_sdk_need_sms_verify_code);
            return;
        }

        handlerLoading(true);
        // The scene is always sent as "FORGETPASSWORD" here, unlike the new-card confirm, which
        // sends it only for the forget-password check type.
        getWePayApi().authBindCardPhoneSms(new BindCardPhoneSmsBO( newEvoke.getPlusBO().getCurrentPaymentBO().getBindCardPhone(),
                        kaptchaId, mSmsCode, "FORGETPASSWORD")
                , bindCardBO -> {
                    handlerLoading(false);
                    // Both status and authStatus must be SUCCESS. The token is then stored on the
                    // evoke before advancing, so the next business step can read it.
                    if (MerchantStatus.SUCCESS == bindCardBO.getStatus()
                            && MerchantStatus.SUCCESS == bindCardBO.getAuthStatus()) {
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "发起已绑定银行卡手机验证码验证请求成功");
                        EvokeBO tokenEvoke = newEvoke.copy(MapX.toMap(Pair.create(
                                KEY_TOKEN, bindCardBO.getToken())));
                        wbxBundle.updateEvoke(tokenEvoke);
                        mSmsAuthCodeCoolTimePresenterApi.disposeTimer();
                        AndroidX.hideSoftInputFromWindow(getContext());
                        wbxController.nextBusiness();
                        BindCardStatus bindCardStatus = tokenEvoke.getPlusBO().getCurrentPaymentBO().getBindCardStatus();
                        // getContext() is cast to Activity, so this presenter must be attached to
                        // an activity context.
                        Activity activity = (Activity) getContext();
                        if (bindCardStatus == BindCardStatus.UNBIND) {
                            activity.finish();
                        } else {
                            activity.finish();
                        }
                    } else {
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "发起已绑定银行卡手机验证码验证请求失败", null, null, MapX.toMap(Pair.create(KEY_CAUSE, bindCardBO.getCause())));
                        postShowAlertDialog(bindCardBO.getCause(), "", getContext().getString(R.string.wbx_sdk_sure));
                    }
                }
                , failure -> {
                    UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "发起已绑定银行卡手机验证码验证请求失败", null, null, MapX.toMap(Pair.create(KEY_CAUSE, failure.getCause())));
                    handleFailure(failure);
                });
    }

    /**
     * Confirms a new-card binding. It sends the bindCardId stored by
     * onHttpFetchSmsCodeForNewBankCardBind, the SMS code, the expiry year and month derived from
     * the calendar, and the security code, plus "FORGETPASSWORD" for the FORGET_PAYMENT_PASSWORD
     * check type and an empty string otherwise.
     */
    @Override
    public void onHttpSubmitNewBankCardBind() {
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起新增绑定银行卡手机验证码验证请求");
        handlerLoading(true);
        EvokeBO newEvoke = wbxBundle.getEvoke();
        getWePayApi().bindCardConfirm(new BindCardConfirmBO(newEvoke.getPlusBO().getCurrentPaymentBO().getBindCardId()
                , mSmsCode
                , effectiveCalendarToYY()
                , effectiveCalendarToMM()
                , mCreditCardSecurityCode
                , ObjectX.elif(newEvoke.getCheckPwdType() == CheckPasswordType.FORGET_PAYMENT_PASSWORD
                        , () -> {return "FORGETPASSWORD";}
                        , () -> {return "";}))
                , bindCardBean -> {
                    // The check type is read from the evoke captured before the request, not from
                    // wbxBundle, so an update made while the request was in flight is not seen
                    // here.
                    CheckPasswordType checkPwdType = newEvoke.getCheckPwdType();
                    handlerLoading(false);
                    if (MerchantStatus.SUCCESS == bindCardBean.getStatus()
                            && MerchantStatus.SUCCESS == bindCardBean.getBindStatus()) {
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "发起新增绑定银行卡手机验证码验证请求成功");
                        CurrentPaymentBO currentPaymentBO = newEvoke.getPlusBO().getCurrentPaymentBO().copy(
                                MapX.toMap(Pair.create(KEY_BIND_CARD_ID, bindCardBean.getBindCardId())
                                        , Pair.create(KEY_KAPTCHA_ID, bindCardBean.getKaptchaId())));
                        EvokePlusBO evokePlusBO = newEvoke.getPlusBO().copy(MapX.toMap(Pair.create(KEY_CURRENT_PAYMENT_BO
                                , newEvoke.getPlusBO().getCurrentPaymentBO().copy(currentPaymentBO))));
                        EvokeBO resultEvoke;
                        // The forget-password flow keeps the returned token for the next step.
                        // Otherwise a label joining the hint text, bank name and card type label
                        // is built and also written to the checkout counter through
                        // updateCheckoutCounterEvoke.
                        if (checkPwdType == CheckPasswordType.FORGET_PAYMENT_PASSWORD) {
                            resultEvoke = newEvoke.copy(
                                    MapX.toMap(
                                            Pair.create(KEY_PLUS_BO, newEvoke.getPlusBO().copy(evokePlusBO)),
                                            Pair.create(KEY_TOKEN, bindCardBean.getToken())
                                    )
                            );
                        } else {
                            String cashCounterResultLabel = getContext().getString(R.string.wbx_sdk_you_have_added_hint)
                                    + bindCardBean.getBankName()
                                    + bindCardBean.getCardType().getLabel();
                            resultEvoke = newEvoke.copy(
                                    MapX.toMap(Pair.create(KEY_PLUS_BO, newEvoke.getPlusBO().copy(evokePlusBO)),
                                    Pair.create(KEY_CASH_COUNTER_RESULT_LABEL, cashCounterResultLabel))
                            );
                            wbxBundle.updateCheckoutCounterEvoke(resultEvoke);
                        }
                        wbxBundle.updateEvoke(resultEvoke);
                        mSmsAuthCodeCoolTimePresenterApi.disposeTimer();
                        AndroidX.hideSoftInputFromWindow(getContext());
                        wbxController.nextBusiness();
                        ((Activity) getContext()).finish();
                    } else {
                        // Error code EJ0000518 in the forget-password flow is handled like
                        // success: the token is stored and the flow advances and finishes instead
                        // of showing an alert.
                        if (ErrorCode.EJ0000518 == bindCardBean.getCode()
                                && checkPwdType == CheckPasswordType.FORGET_PAYMENT_PASSWORD) {
                            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "发起新增绑定银行卡手机验证码验证请求失败", null, null, MapX.toMap(Pair.create(KEY_CAUSE, bindCardBean.getCause()), Pair.create(KEY_CODE, bindCardBean.getCode())));
                            wbxBundle.updateEvoke(newEvoke.copy(
                                    MapX.toMap(Pair.create(KEY_TOKEN, bindCardBean.getToken()))
                            ));
                            mSmsAuthCodeCoolTimePresenterApi.disposeTimer();
                            AndroidX.hideSoftInputFromWindow(getContext());
                            wbxController.nextBusiness();
                            ((Activity) getContext()).finish();
                        } else {
                            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "发起新增绑定银行卡手机验证码验证请求失败", null, null, MapX.toMap(Pair.create(KEY_CAUSE, bindCardBean.getCause()), Pair.create(KEY_CODE, bindCardBean.getCode())));
                            postShowAlertDialog(bindCardBean.getCause(), "", getContext().getString(R.string.wbx_sdk_sure));
                        }
                    }
                }
                , failure -> {
                    UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "发起新增绑定银行卡手机验证码验证请求失败", null, null, MapX.toMap(Pair.create(KEY_CAUSE, failure.getCause())));
                    handleFailure(failure);
                });
    }

    /**
     * The expiry is reset first, so empty or unparsable input clears a previously valid date and
     * the confirm request then sends a null month and year.
     */
    @Override
    public void setCreditCardEffectiveDate(Editable editable) {
        mCreditCardEffectiveCalendar = null;
        String date = ObjectX.safeRun(editable, Object::toString);
        if (!TextUtils.isEmpty(date)) {
            try {
                Date older = MM_YY_FORMAT.parse(date);
                if (older != null) {
                    mCreditCardEffectiveCalendar = Calendar.getInstance();
                    mCreditCardEffectiveCalendar.setTime(older);
                }
            } catch (ParseException e) {
                PLogUtil.w(e.getMessage());
            }
        }
    }

    @Override
    public void setCreditCardSecurityCode(Editable editable) {
        mCreditCardSecurityCode = ObjectX.safeRun(editable, Object::toString);
    }

    @Override
    public void setSmsCode(Editable editable) {
        mSmsCode = ObjectX.safeRun(editable, Object::toString);
    }

    /**
     * The callback receives the remaining seconds, and the first argument tells the view whether
     * cooling has ended (second <= 0). The submit button's enable state is rechecked right after
     * the timer starts.
     */
    @Override
    public void startSmsCodeCoolTimer() {
        mSmsAuthCodeCoolTimePresenterApi.startSmsCodeCoolTimer(second
                -> mViewAPI.onRefreshSmsCodeCoolTime(second <= 0, second));
        mViewAPI.checkSubmitBtnEnableState();
    }
}
