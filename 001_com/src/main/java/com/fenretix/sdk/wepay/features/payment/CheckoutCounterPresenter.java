/*
 * Runs the checkout counter screen's business logic: it loads the wallet's payment methods, picks
 * a default card, checks whether that card needs a captcha, submits the order or a credential
 * check, and turns each server answer into a dialog, a new business flow or a final result
 * callback. All shared state is the EvokeBO held by wbxBundle; every change copies the nested
 * objects with a field-name map and stores the new root through updateEvoke, so later reads see
 * the update. Callers are expected to run onCreate first, then onHttpSyncPaymentMethodListData,
 * and then one of the confirm or validate requests. A face photo goes through
 * postScanFacePaymentPhoto, which encodes it off the UI handler and then calls the same submit
 * methods. Each Blocker argument is released once a request path has finished its work.
 */
package com.fenretix.sdk.wepay.features.payment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.domain.bean.CardType;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bean.PaymentModel;
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean;
import com.fenretix.sdk.wepay.domain.bean.QueryBindCardByTokenBean;
import com.fenretix.sdk.wepay.domain.bean.SubmitKaptchaBean;
import com.fenretix.sdk.wepay.domain.bo.CheckoutCounterBO;
import com.fenretix.sdk.wepay.domain.bo.KaptchaPaymentBO;
import com.fenretix.sdk.wepay.domain.bo.QueryBindCardBO;
import com.fenretix.sdk.wepay.domain.bo.ValidatePasswordBO;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegatePresenter;
import com.fenretix.sdk.wepay.features.sensetime.WbxSilentLivenessDialog;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.PayAuthTypeBizProxy;
import com.fenretix.sdk.wepay.kernel.biz.PaymentMethodImpl;
import com.fenretix.sdk.wepay.kernel.biz.StatusBizProxy;
import com.fenretix.sdk.wepay.kernel.biz.bo.CheckPasswordType;
import com.fenretix.sdk.wepay.kernel.biz.bo.CurrentPaymentBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokePlusBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.PaymentAccountBO;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.sdk.wepay.utlis.ImageUtil;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.StringX;
import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.property.Delegates;
import com.fenretix.utils.property.Lazy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

import static com.fenretix.sdk.wepay.domain.extentions.AmountX.toAmount;
import static com.fenretix.utils.extentions.ListX.find;
import static com.fenretix.utils.extentions.MapX.toMap;

/**
 * 收银台的业务逻辑实现层
 */
public class CheckoutCounterPresenter extends AbstractWbxMixinDelegatePresenter<CheckoutCounterApi> implements CheckoutCounterPresenterApi {

    /**
     * 是否完成初始化
     */
    private boolean initialized;

    /**
     * UI 线程的 Handler
     */
    private final Lazy<Handler> mUIHandlerLazy = new Lazy<>(() -> new Handler(Looper.getMainLooper()));
    /**
     * 保存最后一次使用的支付方式 Container (上一回用户选择的(卡包里面)"能用的"支付方式)
     */
    private final Delegates<CardBean> mLastCardBeanDelegate = new Delegates<CardBean>(null, (oldValue, newValue) -> {
        // 更新当前使用的支付方式
        CurrentPaymentBO currentPaymentBO = wbxBundle
                .getEvoke()
                .getPlusBO()
                .getCurrentPaymentBO()
                .copy(toMap(new Pair<>("bindCardId", newValue != null ? newValue.getId() : "")));
        // Each nesting level is rebuilt from the inside out (CurrentPaymentBO, then EvokePlusBO,
        // then EvokeBO), because a new inner object is only visible once every parent holding it
        // has been copied too.
        EvokePlusBO evokePlusBO = wbxBundle
                .getEvoke()
                .getPlusBO()
                .copy(toMap(new Pair<>("currentPaymentBO", currentPaymentBO)));
        // This listener runs on every setValue, so bindCardId in the shared evoke always follows
        // the last card set here; setting null stores an empty string as bindCardId.
        EvokeBO evokeBO = wbxBundle.getEvoke().copy(toMap(new Pair<>("plusBO", evokePlusBO)));
        // The copies are only local values until this call; without it the selected card would
        // never reach requests that read getCurrentPaymentBO().getBindCardId().
        wbxBundle.updateEvoke(evokeBO);
    }) {
        // Each read re-checks the stored card against the card list in the current evoke, so a
        // card that was dropped by a later list refresh is replaced instead of being returned
        // stale.
        @Override
        public CardBean getValue() {
            // super.getValue() is the value from the last setValue; it starts as null, the value
            // passed to the Delegates constructor.
            CardBean cardBean = super.getValue();
            List<CardBean> paymentAccountBOCardList = wbxBundle.getEvoke().getPlusBO().getPaymentAccountBO().getCardList();
            // cardBean is reassigned below, so the lambda in the find call needs this unchanging
            // copy to compare against.
            final CardBean previousCardBean = cardBean;
            // 如果卡包里面不存在就重新选择(之前有选中的就用之前的，没有就使用卡包里面第一个可用的)
            if (cardBean == null || find(paymentAccountBOCardList, other -> other.equals(previousCardBean)) == null) {
                // Picks the first usable card in list order, or null when no card is usable, for
                // example when the list is empty.
                cardBean = find(paymentAccountBOCardList, CardBean::isUsable);
                // 付款码业务优先使用缓存中可用的卡
                if (EvokeCode.ACCESS_OWN_PAYCODE == wbxBundle.getOriginEvokeCode()) {
                    // For the own-paycode flow a cached card wins over the first usable one, but
                    // only if it is still in the current list and still usable; otherwise the
                    // first usable card found above stays.
                    CardBean cacheCardBean = find(paymentAccountBOCardList, other -> other.equals(WbxContext.getInstance().getCacheCardBean()));
                    if (cacheCardBean != null && cacheCardBean.isUsable()) {
                        cardBean = cacheCardBean;
                    }
                }
                // Writing the choice back fires the listener, so bindCardId is synced as a side
                // effect of this read; when nothing is usable, bindCardId becomes an empty string.
                setLastUsedCardBean(cardBean);
            }
            // May be null; callers such as checkPreCheckoutCounterConfirm and
            // checkOwnPaycodePaymentStatus treat null as having no payment method.
            return cardBean;
        }
    };

    @Override
    public boolean isInitialized() {
        // Stored flag only; this class never reads it itself and just holds what the view sets.
        return initialized;
    }

    @Override
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The super call runs before anything else so that the base class can set up wbxBundle and
        // mViewAPI, which every following line reads.
        super.onCreate(savedInstanceState);
        // When the activity is already finishing, the delegate is not fetched and payMode is left
        // as it was.
        if (isFinishing()) {
            return;
        }
        // Every HTTP callback below draws the payment window through this delegate, so it must be
        // set here before any of those methods run.
        mCheckoutCounterTopPaymentInfoDelegate = mViewAPI.getPaymentWindowLayoutDelegate();
        // Only the password-validation flow rewrites payMode at creation; the cash counter flows
        // keep the payMode they were started with.
        if (EvokeCode.VALIDATE_PASSWORD == wbxBundle.getEvokeCode()) {
            // code 转枚举
            PayAuthTypeBizProxy mode = PayAuthTypeBizProxy.toEnum(WalletPay.getDefaultValidatePasswordType());
            // 默认支付认证方式
            mode = wbxBundle.getEvoke().getPayMode() == PayAuthTypeBizProxy.FORCE_PAY_PASSWORD
                    ? PayAuthTypeBizProxy.FORCE_PAY_PASSWORD
                    : mode;
            // The two checks give this order: FORCE_PAY_PASSWORD or FACE_SCAN already in the evoke
            // is kept, and any other value is replaced by the WalletPay default type. Example:
            // evoke payMode FACE_SCAN gives FACE_SCAN, evoke payMode PAY_PASSWORD gives the
            // default.
            mode = wbxBundle.getEvoke().getPayMode() == PayAuthTypeBizProxy.FACE_SCAN
                    ? PayAuthTypeBizProxy.FACE_SCAN
                    : mode;
            // The chosen mode is stored so later reads in onHttpValidatePaymentPassword see it.
            EvokeBO evokeBO = wbxBundle.getEvoke().copy(toMap(new Pair<>("payMode", mode)));
            wbxBundle.updateEvoke(evokeBO);
        }
    }

    // ------------------------------------ HTTP ------------------------------------

    @Override
    public void onHttpSyncPaymentMethodListData(PayAuthTypeBizProxy target, boolean explicitAlways, boolean supportCredit, Blocker blocker) {
        // The fetcher gets the current token, the current balance, the target auth type, the
        // activity as context, a fixed true flag and the caller's credit flag.
        PaymentMethodImpl paymentMethod = new PaymentMethodImpl(
                wbxBundle.getEvoke().getToken(),
                wbxBundle.getEvoke().getPlusBO().getPaymentAccountBO().getBalance(),
                target,
                (Activity) getContext(),
                true,
                supportCredit);
        // The success lambda receives the new card list, the balance text and a credit flag; a
        // failed fetch goes only to handleFailure, so the blocker is not released on that path.
        paymentMethod.onFetch((cardBeans, balanceString, balSupportCredit) -> {
            // 更新钱包内容
            PaymentAccountBO paymentAccountBO = wbxBundle.getEvoke()
                    .getPlusBO()
                    .getPaymentAccountBO()
                    .copy(toMap(
                            new Pair<>("cardList", cardBeans),
                            new Pair<>("balance", balanceString),
                            new Pair<>("balanceValue", toAmount(balanceString)),
                            new Pair<>("supportCredit", balSupportCredit)));
            // This snapshot is the base for every copy below; the wallet update and the new
            // current payment are both merged into it before one updateEvoke.
            EvokeBO evokeBO = wbxBundle.getEvoke();
            // The list has to be mutable because the currentPaymentBO pair is only added when a
            // new default card is chosen.
            ArrayList<Pair<String, Object>> pairs = new ArrayList<>(Collections.singletonList(new Pair<>("paymentAccountBO", paymentAccountBO)));
            // 如果要求重新选择或当前选择的卡不可用，就选一个可用的作为默认的
            CardBean proxyUseCardBean = find(cardBeans, cardBean -> cardBean.getId().equals(wbxBundle.getEvoke().getPlusBO().getCurrentPaymentBO().getBindCardId()));
            // A new default is chosen when the caller forces it, when the stored bindCardId is not
            // in the new list, or when that card is now unusable. Example: bindCardId "A" with A
            // unusable and B usable gives B; with no usable card, payType becomes ALL and
            // bindCardId an empty string.
            if (explicitAlways || proxyUseCardBean == null || !proxyUseCardBean.isUsable()) {
                // From here proxyUseCardBean is the new default, which can be null when no card in
                // the list is usable.
                proxyUseCardBean = find(cardBeans, CardBean::isUsable);
                // 选择一张可用的银行卡作为默认支付方式
                Pair<String, Object> payTypePair = proxyUseCardBean == null
                        ? new Pair<>("payType", PaymentModel.ALL)
                        : new Pair<>("payType", proxyUseCardBean.getBankCardType() == CardType.BALANCE
                        ? PaymentModel.BALANCE
                        : PaymentModel.BANK_CARD);
                // Only payType and bindCardId of the current payment are replaced; the stored
                // password and other fields are copied over unchanged.
                pairs.add(new Pair<>("currentPaymentBO",
                        evokeBO.getPlusBO().getCurrentPaymentBO().copy(toMap(
                                payTypePair,
                                new Pair<>("bindCardId", proxyUseCardBean != null ? proxyUseCardBean.getId() : "")))));
            }

            // Both the wallet pair and the optional current-payment pair go into one copy of
            // EvokePlusBO, so they land in the shared state together.
            EvokePlusBO evokePlusBO = evokeBO.getPlusBO().copy(toMap(pairs.toArray(new Pair[0])));
            EvokeBO updateEvokeBO = evokeBO.copy(toMap(new Pair<>("plusBO", evokePlusBO)));
            // From here getLastUsedCardBean reads the new card list, so a stored card missing from
            // it is replaced on the next read.
            wbxBundle.updateEvoke(updateEvokeBO);

            // Non-balance cards are checked with the server before the window is drawn; balance
            // payment needs no such check.
            if (proxyUseCardBean == null || proxyUseCardBean.getBankCardType() != CardType.BALANCE) {
                // With no card, or with a card of UNKNOWN type, neither branch runs, so no window
                // layout and no blocker call come from this fetch.
                if (proxyUseCardBean != null && proxyUseCardBean.getBankCardType() != CardType.UNKNOWN) {
                    // 已经存在了可用的支付的银行卡
                    onHttpQueryBindCardByTokenApi(proxyUseCardBean, cardBean -> {
                        // When a captcha is needed, onHttpQueryBindCardByTokenApi has just set
                        // payMode to KAPTCHA_AUTH, so the window is drawn for that mode and the
                        // requested target is not stored. A null bean, which comes back when the
                        // query is skipped, takes the else branch.
                        if (cardBean != null && cardBean.isNeedKaptcha()) {
                            mCheckoutCounterTopPaymentInfoDelegate.postVisibleLayoutByPayAuthType(
                                    wbxBundle.getEvoke().getPayMode(),
                                    null);
                        } else {
                            // Without a captcha the window shows the requested target, and payMode
                            // is only set to target in the delegate's completion callback.
                            mCheckoutCounterTopPaymentInfoDelegate.postVisibleLayoutByPayAuthType(
                                    target,
                                    () -> wbxBundle.updateEvoke(wbxBundle.getEvoke().copy(toMap(new Pair<>("payMode", target)))));
                        }
                        // 有可用的支付方式的; 直接以银行卡的方式来回填;
                        mCheckoutCounterTopPaymentInfoDelegate.postUpdatePaymentMethodLabel(getLastUsedCardBean());
                        // The blocker is released only after the layout and the label posts are
                        // queued.
                        ObjectX.safeRun(blocker, Blocker::block);
                    });
                }
            } else {
                // 余额支付
                mCheckoutCounterTopPaymentInfoDelegate.postVisibleLayoutByPayAuthType(target, () -> {
                    // Balance payment stores the requested target as payMode when the layout
                    // callback runs, the same as a card that needs no captcha.
                    wbxBundle.updateEvoke(wbxBundle.getEvoke().copy(toMap(new Pair<>("payMode", target))));
                });
                // getLastUsedCardBean re-checks the stored card against the new list, so the label
                // shows a card that is still present.
                mCheckoutCounterTopPaymentInfoDelegate.postUpdatePaymentMethodLabel(getLastUsedCardBean());
                ObjectX.safeRun(blocker, Blocker::block);
            }

        }, this::handleFailure);
    }

    @Override
    public boolean checkPreCheckoutCounterConfirm() {
        // 没有可用的支付方式时提示绑卡
        if (getLastUsedCardBean() == null && wbxBundle.getEvokeCode() != EvokeCode.VALIDATE_PASSWORD) {
            // Returning false keeps the caller from starting onHttpCheckoutCounterConfirm.
            AndroidX.showToast(getContext(), R.string.wbx_sdk_please_bind_bank_card2, Toast.LENGTH_LONG);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onHttpCheckoutCounterConfirm(Blocker blocker) {
        // 支付认证方式
        PayAuthTypeBizProxy evokePayMode = wbxBundle.getEvoke().getPayMode();
        // KAPTCHA_AUTH is sent as it is; every other mode is first mapped to the server's standard
        // value by toWbxHttpServerStandardEnum.
        PayAuthTypeBizProxy payAuthTypeBizProxy = evokePayMode == PayAuthTypeBizProxy.KAPTCHA_AUTH
                ? evokePayMode
                : evokePayMode.toWbxHttpServerStandardEnum();
        // 判断类型
        if (PayAuthTypeBizProxy.UNKNOWN == payAuthTypeBizProxy) {
            // When the mapping yields UNKNOWN, the result is reported as a failure and no request
            // is sent; this path returns without touching the blocker.
            handlerLoading(false);
            onCallback(Status.FAIL, "未指定支付认证方式");
            return;
        } else {
            // The loading indicator is turned off in both callbacks below.
            handlerLoading(true);
        }
        // The tracking label comes from getPointType, so it names the business of the current
        // evoke code.
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起" + getPointType());
        // The order carries the token, the current bindCardId, the payType name and the auth type
        // name; the last field starts empty and is filled by the copy below.
        CheckoutCounterBO checkoutCounterBO = new CheckoutCounterBO(
                wbxBundle.getEvoke().getToken(),
                wbxBundle.getEvoke().getPlusBO().getCurrentPaymentBO().getBindCardId(),
                wbxBundle.getEvoke().getPlusBO().getCurrentPaymentBO().getPayType().name(),
                payAuthTypeBizProxy.name(),
                StringX.empty());
        // 放入密码
        if (PayAuthTypeBizProxy.KAPTCHA_AUTH != payAuthTypeBizProxy) {
            // For every mode except the captcha mode, the stored credential is added: under
            // facePhoto for FACE_SCAN, otherwise under payPassWord. After a face scan,
            // postScanFacePaymentPhoto has put the Base64 photo into that same password field.
            checkoutCounterBO = checkoutCounterBO.copy(toMap(new Pair<>(
                    payAuthTypeBizProxy == PayAuthTypeBizProxy.FACE_SCAN ? "facePhoto" : "payPassWord",
                    wbxBundle.getEvoke().getPlusBO().getCurrentPaymentBO().getPassword())));
        }
        // Captured by the EJ0000120 and EJ0000121 dialogs to decide whether the password keyboard
        // is shown again after the window comes back.
        PayAuthTypeBizProxy finalPayAuthTypeBizProxy = payAuthTypeBizProxy;
        onHttpCheckoutCounterOperation(
                checkoutCounterBO,
                bean -> {
                    // The loading indicator goes away before any dialog, callback or finish below.
                    handlerLoading(false);
                    // For this code the dialog puts retry in the cancel slot and forgot password
                    // in the confirm slot, so the cancel listener re-enters the credential and the
                    // confirm listener starts recovery.
                    if (bean.getCode() == ErrorCode.EJ0000302) {
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), getPointType() + "失败", null, null, toMap(
                                new Pair<>("cause", bean.getCause()),
                                new Pair<>("code", bean.getCode())));
                        // The server's cause text becomes the dialog title.
                        postShowAlertDialog(
                                /*标题*/bean.getCause(),
                                /*重新输入*/getContext().getString(R.string.wbx_sdk_retry_hint),
                                /*忘记密码*/getContext().getString(R.string.wbx_sdk_forget_password_hint),
                                alert -> {
                                    // 取消
                                    alert.setOnCancleClickListener(s -> {
                                        // payMode is read when the button is pressed, not when the
                                        // dialog was built, so a change made in between is
                                        // honoured.
                                        PayAuthTypeBizProxy expectedPayMode = wbxBundle.getEvoke().getPayMode();
                                        // Both face modes count here, while the request above only
                                        // put the credential under facePhoto for FACE_SCAN.
                                        boolean isFaceScanPayMode = expectedPayMode == PayAuthTypeBizProxy.FACE_SCAN || expectedPayMode == PayAuthTypeBizProxy.FORCE_FACE_SCAN;
                                        // Face entry first asks for the permission, then plays the
                                        // window leave animation and only then opens the liveness
                                        // page, whose result comes back under
                                        // SILENT_LIVENESS_REQUEST_CODE.
                                        if (isFaceScanPayMode) {
                                            // 需要先申请权限
                                            mViewAPI.checkPermission(() -> mCheckoutCounterTopPaymentInfoDelegate.startWindowLayoutLeavePageAnimate(
                                                    false,
                                                    null,
                                                    () -> WbxSilentLivenessDialog.goSilentLivenessPage((Activity) getContext(), CheckoutCounterApi.SILENT_LIVENESS_REQUEST_CODE)));
                                        } else {
                                            // Show PaymentPasswordInputDialog
                                            mCheckoutCounterTopPaymentInfoDelegate.startPasswordKeyboardShowAnimate();
                                        }
                                    });
                                    // 确认
                                    alert.setOnConfirmClickListener(s -> {
                                        // Recovery runs with credit support forced on, whatever
                                        // the wallet reported.
                                        PaymentAccountBO paymentAccountBO = wbxBundle.getEvoke()
                                                .getPlusBO()
                                                .getPaymentAccountBO()
                                                .copy(toMap(
                                                        new Pair<>("supportCredit", true)
                                                ));
                                        EvokePlusBO evokePlusBO = wbxBundle.getEvoke()
                                                .getPlusBO()
                                                .copy(toMap(
                                                        new Pair<>("paymentAccountBO", paymentAccountBO)
                                                ));
                                        // checkPwdType FORGET_PAYMENT_PASSWORD goes with the
                                        // pushed flow so the later steps can tell this recovery
                                        // from binding a card.
                                        EvokeBO nextEvoke = wbxBundle.getEvoke()
                                                .copy(toMap(
                                                        new Pair<>("plusBO", evokePlusBO),
                                                        new Pair<>("checkPwdType", CheckPasswordType.FORGET_PAYMENT_PASSWORD)
                                                ));
                                        // Five business steps are queued in this order, and
                                        // nextBusiness starts the first one, FIND_PAY_PASSWORD.
                                        wbxController.pushBusiness(
                                                Arrays.asList(
                                                        EvokeCode.FIND_PAY_PASSWORD,
                                                        EvokeCode.ADD_BANK_CARD,
                                                        EvokeCode.CHECK_SMS,
                                                        EvokeCode.SETUP_PAY_PASSWORD,
                                                        EvokeCode.ACCESS_EVOKE_RESULT
                                                ),
                                                nextEvoke
                                        ).nextBusiness();
                                    });
                                });
                    } else if (bean.getCode() == ErrorCode.EJ0000312) {
                        // This code only shows the retry-face-scan dialog with the server's cause;
                        // the window and loading state are not otherwise changed.
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), getPointType() + "失败", null, null, toMap(
                                new Pair<>("cause", bean.getCause()),
                                new Pair<>("code", bean.getCode())));
                        mViewAPI.showTryAgainScanFaceDialog(getContext().getString(R.string.wbx_sdk_text_sensetime_not_recognize_you), bean.getCause());
                    } else if (bean.getCode() == ErrorCode.EJ0000120) {
                        // This code gets a single-button dialog; confirming brings the payment
                        // window back.
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), getPointType() + "失败", null, null, toMap(
                                new Pair<>("cause", bean.getCause()),
                                new Pair<>("code", bean.getCode())));
                        postShowAlertDialog(
                                /*标题*/bean.getCause(),
                                /*描述*/"",
                                /*确认*/getContext().getString(R.string.wbx_sdk_sure),
                                alert -> {
                                    alert.setOnConfirmClickListener(value -> {
                                        // The first callback runs when the enter animation is
                                        // done, so the keyboard opens on a visible window.
                                        mCheckoutCounterTopPaymentInfoDelegate.startWindowLayoutEnterPageAnimate(
                                                () -> {
                                                    // 密码输入
                                                    if (finalPayAuthTypeBizProxy == PayAuthTypeBizProxy.PAY_PASSWORD) {
                                                        // Only PAY_PASSWORD reopens the keyboard; other
                                                        // modes just get the window back.
                                                        mCheckoutCounterTopPaymentInfoDelegate.startPasswordKeyboardShowAnimate();
                                                    }
                                                },
                                                null);
                                    });
                                });
                    } else if (bean.getCode() == ErrorCode.EJ0000121) {
                        // For this code cancel means return to the window, while confirm leaves
                        // for the bind-new-card flow.
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), getPointType() + "失败", null, null, toMap(
                                new Pair<>("cause", bean.getCause()),
                                new Pair<>("code", bean.getCode())));
                        postShowAlertDialog(
                                /*标题*/bean.getCause(),
                                /*取消*/getContext().getString(R.string.wbx_sdk_sure),
                                /*确认*/getContext().getString(R.string.wbx_sdk_text_bind_bank_card_hint),
                                alert -> {
                                    // 取消
                                    alert.setOnCancleClickListener(value -> {
                                        // Same behaviour as the single-button case above: the
                                        // window comes back, and only PAY_PASSWORD reopens the
                                        // keyboard.
                                        mCheckoutCounterTopPaymentInfoDelegate.startWindowLayoutEnterPageAnimate(
                                                () -> {
                                                    // 密码输入
                                                    if (finalPayAuthTypeBizProxy == PayAuthTypeBizProxy.PAY_PASSWORD) {
                                                        mCheckoutCounterTopPaymentInfoDelegate.startPasswordKeyboardShowAnimate();
                                                    }
                                                },
                                                null);
                                    });
                                    // 确认：绑定新卡
                                    alert.setOnConfirmClickListener(value -> {
                                        // The true argument makes postBindNewBankCard use
                                        // requestId "121" and turn credit support on, whatever the
                                        // origin evoke code is.
                                        postBindNewBankCard(true);
                                    });
                                });
                    } else {
                        // 下单成功但需要验证码时切换到验证码认证
                        if (bean.getStatus() == MerchantStatus.SUCCESS
                                && bean.getResultStatus() == StatusBizProxy.NEED_KAPTCHA
                                && bean.getPayAuthType() == PayAuthTypeBizProxy.KAPTCHA_AUTH) {
                            // Only this outcome keeps the screen open: no result callback is sent,
                            // and payMode becomes NEED_KAPTCHA so the next step asks for a
                            // captcha.
                            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), getPointType() + "成功", toMap(
                                    new Pair<>("status", bean.getStatus())));
                            // The mode is stored and nothing else changes here; the captcha itself
                            // is sent later through onHttpCheckoutCounterKaptchConfirm.
                            wbxBundle.updateEvoke(wbxBundle.getEvoke().copy(toMap(new Pair<>("payMode", PayAuthTypeBizProxy.NEED_KAPTCHA))));
                        } else if (bean.getPayAuthType() == PayAuthTypeBizProxy.KAPTCHA_AUTH && bean.getResultStatus() != StatusBizProxy.NEED_KAPTCHA) {
                            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), getPointType() + "失败", toMap(
                                    new Pair<>("status", bean.getStatus())));
                            // A captcha answer whose result status is not NEED_KAPTCHA ends the
                            // flow with that result status, whatever the merchant status is.
                            onCallback(bean.getResultStatus().toStatus(), StringX.or(bean.getErrorMessage(), bean.getCause()));
                            ((Activity) getContext()).finish();
                        } else if (bean.getStatus() != MerchantStatus.SUCCESS) {
                            // A merchant status other than SUCCESS is mapped to a status proxy and
                            // then to the public Status before the activity closes.
                            onCallback(bean.getStatus().toStatusProxy().toStatus(), StringX.or(bean.getErrorMessage(), bean.getCause()));
                            ((Activity) getContext()).finish();
                        } else {
                            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), getPointType() + "成功", toMap(
                                    new Pair<>("status", bean.getStatus())));
                            // Plain success reports the result status, which may differ from the
                            // merchant status, and then closes the activity.
                            onCallback(bean.getResultStatus().toStatus(), StringX.or(bean.getErrorMessage(), bean.getCause()));
                            ((Activity) getContext()).finish();
                        }
                    }
                    // Runs after every branch above; the dialogs are only shown, so their buttons
                    // act after the blocker has been released.
                    ObjectX.safeRun(blocker, Blocker::block);
                },
                failure -> {
                    // Only the failure's cause is tracked here; handleFailure handles the error
                    // itself.
                    UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), getPointType() + "失败", null, null, toMap(
                            new Pair<>("cause", failure.getCause()
                            )));
                    // After a transport failure the window is shown again so the user can try
                    // again, which the captcha path below does not do.
                    handleFailure(failure);
                    // 失败后重新展示支付窗口
                    mCheckoutCounterTopPaymentInfoDelegate.startWindowLayoutEnterPageAnimate(null, null);
                    // The blocker is released after the window has been asked to come back.
                    ObjectX.safeRun(blocker, Blocker::block);
                });
    }

    @Override
    public void onHttpCheckoutCounterKaptchConfirm(Blocker blocker) {
        // Turned off only in the success callback; on failure handleFailure gets the error.
        handlerLoading(true);
        // The value in the current payment's password slot is sent together with the token.
        KaptchaPaymentBO kaptchaPaymentBO = new KaptchaPaymentBO(
                wbxBundle.getEvoke().getToken(),
                wbxBundle.getEvoke().getPlusBO().getCurrentPaymentBO().getPassword());
        // Routed by the current evoke code; only four businesses have a captcha submit, and any
        // other code fails at once with NotFoundBusinessIDError.
        onHttpCheckoutCounterOperationSubmitKaptcha(
                kaptchaPaymentBO,
                bean -> {
                    // Every answer that reaches this lambda closes the activity, whatever status
                    // it carries.
                    handlerLoading(false);
                    // Tracked as success for any answer; the real outcome is only in the payStatus
                    // sent to onCallback.
                    UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), getPointType() + "成功", toMap(
                            new Pair<>("status", bean.getStatus()
                            )));
                    // 上送到收银台最新的状态和描述
                    onCallback(bean.getPayStatus(), StringX.or(bean.getErrorMessage(), bean.getCause()));
                    // The blocker is released before finish, so its work runs while the activity
                    // is still open.
                    ObjectX.safeRun(blocker, Blocker::block);
                    ((Activity) getContext()).finish();
                },
                failure -> {
                    // Unlike a failed order confirm, the payment window is not brought back here.
                    UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), getPointType() + "失败", null, null, toMap(
                            new Pair<>("cause", failure.getCause()
                            )));
                    handleFailure(failure);
                    // The activity stays open after a failure, so the user can submit again.
                    ObjectX.safeRun(blocker, Blocker::block);
                });
    }

    /**
     * Checks the stored credential against the token instead of placing an order;
     * postScanFacePaymentPhoto uses it for flows that are not cash counter flows.
     */
    @Override
    public void onHttpValidatePaymentPassword(Blocker blocker) {
        // 支付认证方式
        PayAuthTypeBizProxy evokePayMode = wbxBundle.getEvoke().getPayMode();
        // Unlike onHttpCheckoutCounterConfirm, KAPTCHA_AUTH is not kept as it is; every mode goes
        // through the standard mapping.
        PayAuthTypeBizProxy payAuthTypeBizProxy = evokePayMode.toWbxHttpServerStandardEnum();
        // 判断类型
        if (PayAuthTypeBizProxy.UNKNOWN == payAuthTypeBizProxy) {
            // An UNKNOWN mapping fails at once without a request; the blocker is not released on
            // this path.
            handlerLoading(false);
            onCallback(Status.FAIL, "未指定支付认证方式");
            return;
        }
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起确认密码验证token请求");
        // Turned on only after the mode check, so the UNKNOWN case never shows loading.
        handlerLoading(true);
        // 取密码/人脸特征值
        String password = wbxBundle.getEvoke().getPlusBO().getCurrentPaymentBO().getPassword();
        // The credential goes under payPassWord only for PAY_PASSWORD; any other mapped mode sends
        // it as facePhoto. The order confirm keys on FACE_SCAN instead.
        ValidatePasswordBO validatePasswordBO = new ValidatePasswordBO(
                wbxBundle.getEvoke().getToken(),
                StringX.empty(),
                payAuthTypeBizProxy.name(),
                StringX.empty())
                .copy(toMap(
                        new Pair<>(payAuthTypeBizProxy == PayAuthTypeBizProxy.PAY_PASSWORD ? "payPassWord" : "facePhoto", password)));
        // The reply reaches the same kind of bean and failure lambdas as the order request, and
        // both lambdas release the blocker at the end.
        getWePayApi().validateForMerchant(
                validatePasswordBO,
                bean -> {
                    // The loading indicator is turned off before any branch runs.
                    handlerLoading(false);
                    // 密码错误；需要弹框提示重新输入或者找回密码
                    if (bean.getCode() == ErrorCode.EJ0000302) {
                        // Code and cause are tracked before the wrong-password dialog is shown.
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "确认密码验证token请求失败", null, null, toMap(
                                new Pair<>("code", bean.getCode()),
                                new Pair<>("cause", bean.getCause())));
                        // Only the confirm (forgot password) listener is set here, with no cancel
                        // listener as the order flow has.
                        postShowAlertDialog(
                                /*标题*/bean.getCause(),
                                /*重新输入*/getContext().getString(R.string.wbx_sdk_retry_hint),
                                /*忘记密码*/getContext().getString(R.string.wbx_sdk_forget_password_hint),
                                alert -> {
                                    // 确认
                                    alert.setOnConfirmClickListener(s -> {
                                        // Starts the same recovery as the order flow: credit
                                        // support on, FORGET_PAYMENT_PASSWORD, the same five
                                        // steps.
                                        PaymentAccountBO paymentAccountBO = wbxBundle.getEvoke()
                                                .getPlusBO()
                                                .getPaymentAccountBO()
                                                .copy(toMap(
                                                        new Pair<>("supportCredit", true)
                                                ));
                                        EvokePlusBO evokePlusBO = wbxBundle.getEvoke()
                                                .getPlusBO()
                                                .copy(toMap(
                                                        new Pair<>("paymentAccountBO", paymentAccountBO)
                                                ));
                                        EvokeBO nextEvoke = wbxBundle.getEvoke()
                                                .copy(toMap(
                                                        new Pair<>("plusBO", evokePlusBO),
                                                        new Pair<>("checkPwdType", CheckPasswordType.FORGET_PAYMENT_PASSWORD)
                                                ));
                                        // The five steps match the order flow exactly;
                                        // nextBusiness starts FIND_PAY_PASSWORD.
                                        wbxController.pushBusiness(
                                                Arrays.asList(
                                                        EvokeCode.FIND_PAY_PASSWORD,
                                                        EvokeCode.ADD_BANK_CARD,
                                                        EvokeCode.CHECK_SMS,
                                                        EvokeCode.SETUP_PAY_PASSWORD,
                                                        EvokeCode.ACCESS_EVOKE_RESULT
                                                ),
                                                nextEvoke
                                        ).nextBusiness();
                                    });
                                });
                    } else if (bean.getCode() == ErrorCode.EJ0000312) {
                        // 人脸识别失败
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "确认密码验证token请求失败", null, null, toMap(
                                new Pair<>("code", bean.getCode()),
                                new Pair<>("cause", bean.getCause())));
                        // Only the dialog is shown; the activity stays open, and a new face scan
                        // comes back through postScanFacePaymentPhoto.
                        mViewAPI.showTryAgainScanFaceDialog(getContext().getString(R.string.wbx_sdk_text_sensetime_not_recognize_you), bean.getCause());
                    } else {
                        // 除去前面密码输入错误
                        if (bean.getStatus() == MerchantStatus.SUCCESS) {
                            // Any SUCCESS merchant status counts as success, reported with an
                            // empty message; every other status is reported as FAIL with the
                            // server cause.
                            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "确认密码验证token请求成功");
                            // 获取token成功
                            onCallback(Status.SUCCESS, "");
                        } else {
                            // The order status is tracked as well, next to the code and cause.
                            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "确认密码验证token请求失败", null, null, toMap(
                                    new Pair<>("orderStatus", bean.getOrderStatus()),
                                    new Pair<>("code", bean.getCode()),
                                    new Pair<>("cause", bean.getCause())));
                            // After either result the activity closes, so this ends the validation
                            // flow.
                            onCallback(Status.FAIL, bean.getCause());
                        }
                        ((Activity) getContext()).finish();
                    }
                    // The blocker is called directly, without safeRun, so callers must pass a
                    // non-null one; postScanFacePaymentPhoto passes an empty lambda for this.
                    blocker.block();
                },
                failure -> {
                    // Only the failure cause is tracked.
                    UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "确认密码验证token请求失败", null, null, toMap(
                            new Pair<>("cause", failure.getCause())));
                    // Unlike the order path, the window comes back before handleFailure runs.
                    mCheckoutCounterTopPaymentInfoDelegate.startWindowLayoutEnterPageAnimate(null, null);
                    handleFailure(failure);
                    // Same as the success path: the blocker must not be null.
                    blocker.block();
                });
    }

    @Override
    public void onHttpQueryBindCardByTokenApi(CardBean cardBean, Blocker blocker) {
        // Adapts a Blocker to the consumer form; the returned bean is ignored and the blocker is
        // released once the query path calls back.
        onHttpQueryBindCardByTokenApi(cardBean, bean -> ObjectX.safeRun(blocker, Blocker::block));
    }

    @Override
    public void onHttpQueryBindCardByTokenApi(CardBean cardBean, final Consumer<QueryBindCardByTokenBean> callback) {
        // Origin codes not accepted by allowQueryBindCardByToken do no network call; the card is
        // stored as it is and the callback gets null, which callers read as no captcha needed.
        if (!allowQueryBindCardByToken()) {
            setLastUsedCardBean(cardBean);
            ObjectX.safeRun(callback, it -> { it.accept(null); });
            return;
        }
        // 网络请求查询当前卡的状态
        postWePayApi(wePayApi -> {
            // Loading is turned off in the success lambda; on failure only handleFailure runs and
            // the callback is never called.
            handlerLoading(true);
            // The query is made by token and the card's id, so a card without an id cannot be
            // checked.
            wePayApi.queryBindCardByToken(new QueryBindCardBO(
                    wbxBundle.getEvoke().getToken(),
                    cardBean.getId()), (QueryBindCardByTokenBean bean) -> {
                // 解除加载
                handlerLoading(false);
                // The evoke is read again inside the reply, so changes made while the request was
                // in flight are kept.
                EvokeBO evokeBO = wbxBundle.getEvoke();
                PayAuthTypeBizProxy payAuthType = evokeBO.getPayMode();
                // 需要验证码时切换为验证码认证
                if (bean.isNeedKaptcha()) {
                    // Example: payMode PAY_PASSWORD and a card that needs a captcha gives
                    // KAPTCHA_AUTH; choosing a card that does not need one later restores the
                    // original mode, here PAY_PASSWORD.
                    payAuthType = PayAuthTypeBizProxy.KAPTCHA_AUTH;
                } else if (payAuthType == PayAuthTypeBizProxy.KAPTCHA_AUTH || payAuthType == PayAuthTypeBizProxy.NEED_KAPTCHA) {
                    // 不需要验证码时恢复原始的支付认证方式
                    payAuthType = evokeBO.getOriginPayMode();
                }
                // payMode is stored before the card is updated below, so the listener's copy
                // starts from the evoke that already has the new mode.
                evokeBO = evokeBO.copy(toMap(new Pair<>("payMode", payAuthType)));
                wbxBundle.updateEvoke(evokeBO);
                // 更新业务信息
                setLastUsedCardBean(cardBean.copy(toMap(new Pair<>("needKaptcha", bean.isNeedKaptcha()))));
                // The consumer gets the server bean, so it can read isNeedKaptcha itself.
                ObjectX.safeRun(callback, it -> { it.accept(bean); });
            }, this::handleFailure);
        });
    }

    @Override
    public void checkOwnPaycodePaymentStatus(Consumer<CardBean> callback) {
        // With no usable card the method returns at once and the callback is never called.
        CardBean lastUsedCardBean = getLastUsedCardBean();
        if (lastUsedCardBean == null) {
            return;
        }
        // The card is read again when the blocker runs, because the query may have stored a copy
        // of the card with needKaptcha set.
        Blocker blocker = () -> {
            CardBean proxyCardBean = getLastUsedCardBean();
            EvokeBO evokeBO = wbxBundle.getEvoke();
            // payType follows the card: BALANCE for a balance card, BANK_CARD otherwise, including
            // a null card.
            CurrentPaymentBO currentPaymentBO = evokeBO
                    .getPlusBO()
                    .getCurrentPaymentBO()
                    .copy(toMap(
                            new Pair<>("payType", proxyCardBean != null && proxyCardBean.getBankCardType() == CardType.BALANCE
                                    ? PaymentModel.BALANCE
                                    : PaymentModel.BANK_CARD),
                            new Pair<>("bindCardId", proxyCardBean != null ? proxyCardBean.getId() : "")));
            EvokePlusBO evokePlusBO = evokeBO.getPlusBO().copy(toMap(new Pair<>("currentPaymentBO", currentPaymentBO)));
            ArrayList<Pair<String, Object>> pairs = new ArrayList<>(Collections.singletonList(new Pair<>("plusBO", evokePlusBO)));
            // For a balance card a captcha mode makes no sense, so a KAPTCHA_AUTH or NEED_KAPTCHA
            // payMode is turned back into the original mode.
            if (proxyCardBean != null && proxyCardBean.getBankCardType() == CardType.BALANCE) {
                pairs.add(new Pair<>("payMode", evokeBO.getPayMode()));
                PayAuthTypeBizProxy codePayAuthTypeBizProxy = evokeBO.getPayMode();
                codePayAuthTypeBizProxy = codePayAuthTypeBizProxy == PayAuthTypeBizProxy.KAPTCHA_AUTH
                        || codePayAuthTypeBizProxy == PayAuthTypeBizProxy.NEED_KAPTCHA
                        ? evokeBO.getOriginPayMode()
                        : codePayAuthTypeBizProxy;
                // The normalized mode is added under the same "payMode" key as the unchanged one
                // above.
                pairs.add(new Pair<>("payMode", codePayAuthTypeBizProxy));
            }
            EvokeBO updateEvokeBO = evokeBO.copy(toMap(pairs.toArray(new Pair[0])));
            wbxBundle.updateEvoke(updateEvokeBO);
            // The callback gets the card as stored after the query, which may be null.
            ObjectX.safeRun(callback, it -> { it.accept(proxyCardBean); });
        };
        // Balance cards need no server check and are applied at once; other cards wait for the
        // card query to call the blocker.
        if (lastUsedCardBean.getBankCardType() == CardType.BALANCE) {
            blocker.block();
        } else {
            onHttpQueryBindCardByTokenApi(
                    lastUsedCardBean,
                    blocker);
        }
    }

    @Override
    public void postBindNewBankCard(boolean isAliPay) {
        // 跳转到添加绑卡
        List<EvokeCode> evokeCodes = new ArrayList<>();
        evokeCodes.add(EvokeCode.CHECK_PASSWORD);
        // The Alipay path is taken when the origin code is APP_PAY or the caller asks for it; it
        // decides both the request id and credit support.
        boolean alipay = wbxBundle.getOriginEvokeCode() == EvokeCode.APP_PAY || isAliPay;
        // 添加绑卡
        evokeCodes.add(EvokeCode.ADD_BANK_CARD);
        // The flow order is password check, add card, SMS check, result page; the list is built
        // step by step in that order.
        evokeCodes.add(EvokeCode.CHECK_SMS);
        evokeCodes.add(EvokeCode.ACCESS_EVOKE_RESULT);
        // Example: origin TRANSFER, isAliPay false and wallet credit off give requestId "100" and
        // supportCredit false; with isAliPay true they give "121" and true.
        int requestCode = alipay ? 121 : 100;
        // Non-Alipay flows keep the wallet's existing credit flag instead of forcing it on.
        boolean supportCredit = alipay || wbxBundle.getEvoke().getPlusBO().getPaymentAccountBO().isSupportCredit();
        EvokeBO evokeBO = wbxBundle
                .getEvoke()
                .copy(toMap(
                        new Pair<>("checkPwdType", CheckPasswordType.BIND_BANK_CARD),
                        new Pair<>("requestId", String.valueOf(requestCode)),
                        new Pair<>("plusBO", wbxBundle
                                .getEvoke()
                                .getPlusBO()
                                .copy(toMap(new Pair<>("paymentAccountBO", wbxBundle
                                        .getEvoke()
                                        .getPlusBO()
                                        .getPaymentAccountBO()
                                        .copy(toMap(new Pair<>("supportCredit", supportCredit))))))))
                );
        // The new flow receives an evoke with BIND_BANK_CARD, the request id and the credit flag,
        // and starts at its first step.
        wbxController.pushBusiness(evokeCodes, evokeBO).nextBusiness();
    }

    @Override
    public void postScanFacePaymentPhoto(String base64FilePath) {
        // 这一回必须要存在有效的本地文件
        File file = new File(base64FilePath);
        // The argument must be the path of an existing local file; if there is none, the retry
        // dialog appears and no loading starts.
        if (!file.exists()) {
            mViewAPI.showTryAgainScanFaceDialog(getContext().getString(R.string.wbx_sdk_text_not_found_sensetime_photo_data), null);
            return;
        } else {
            handlerLoading(true);
        }
        // Task Management
        FutureTask<String> futureTask = new FutureTask<>(() -> {
            // Encodes the image file to a Base64 string; this runs when the task handler runs the
            // FutureTask, not here.
            return ImageUtil.imageToBase64(base64FilePath);
        });
        // The encoding and the wait are posted to two different handlers, so futureTask.get() in
        // the loader task blocks only that handler until the encoding is done.
        WbxContext.getInstance().getEhkTaskHandler().post(futureTask);
        WbxContext
                .getInstance()
                .getEhkTaskLoaderHandler()
                .post(() -> {
                    try {
                        // 等待图片的 Base64 编码结果
                        String base64EncodingString = futureTask.get();
                        // An empty encoding is handled like a missing photo: loading stops and the
                        // retry dialog appears on the UI handler.
                        if (!TextUtils.isEmpty(base64EncodingString)) {
                            // Cash counter flows also set payType and bindCardId from the current
                            // card; other flows only store the photo in the password field.
                            CardBean proxyCardBean = getLastUsedCardBean();
                            EvokeBO evokeBO = wbxBundle
                                    .getEvoke()
                                    .copy(toMap(new Pair<>("plusBO", wbxBundle
                                            .getEvoke()
                                            .getPlusBO()
                                            .copy(toMap(new Pair<>("currentPaymentBO", wbxBundle.getEvoke().getPlusBO().getCurrentPaymentBO().copy(
                                                    wbxBundle.getEvokeCode().isCashCounterBiz()
                                                            ? toMap(new Pair<>("password", base64EncodingString),
                                                            new Pair<>("payType", proxyCardBean != null && proxyCardBean.getBankCardType() == CardType.BALANCE
                                                                    ? PaymentModel.BALANCE
                                                                    : PaymentModel.BANK_CARD),
                                                            new Pair<>("bindCardId", proxyCardBean != null ? proxyCardBean.getId() : "")
                                                    )
                                                            :
                                                            toMap(new Pair<>("password", base64EncodingString)))))))));
                            wbxBundle.updateEvoke(evokeBO);
                            wbxBundle.updateEvoke(evokeBO);
                            // 按业务类型提交
                            if (wbxBundle.getEvokeCode().isCashCounterBiz()) {
                                // The empty blockers are there because
                                // onHttpValidatePaymentPassword calls block without a null check.
                                onHttpCheckoutCounterConfirm(() -> {
                                    // DO NOTHING
                                });
                            } else {
                                onHttpValidatePaymentPassword(() -> {
                                    // DO NOTHING
                                });
                            }
                        } else {
                            // This code runs in a loader handler task, so UI work is posted to the
                            // main-looper handler.
                            mUIHandlerLazy
                                    .getValue()
                                    .post(() -> {
                                        handlerLoading(false);
                                        mViewAPI.showTryAgainScanFaceDialog(getContext().getString(R.string.wbx_sdk_text_not_found_sensetime_photo_data), null);
                                    });
                        }
                    } catch (Exception e) {
                        // Any failure while waiting, including an exception thrown by the
                        // encoding, cancels the task and shows the same retry dialog as a missing
                        // photo.
                        futureTask.cancel(true);
                        e.printStackTrace();
                        mUIHandlerLazy
                                .getValue()
                                .post(() -> {
                                    handlerLoading(false);
                                    mViewAPI.showTryAgainScanFaceDialog(getContext().getString(R.string.wbx_sdk_text_not_found_sensetime_photo_data), null);
                                });
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check stops the cleanup from creating a Handler only to clear it.
        if (mUIHandlerLazy.isInitialized()) {
            // Dropping queued posts keeps the dialog and loading callbacks from running after the
            // presenter is destroyed.
            mUIHandlerLazy.getValue().removeCallbacksAndMessages(null);
        }
        // Dispose runs after the queue is cleared, whether or not the handler was ever created.
        mUIHandlerLazy.dispose();
    }

    // ------------------------------------ 辅助 ------------------------------------

    /**
     * 取最后一次使用的支付方式
     *
     * @return 卡包实体，没有可用的支付方式时为空
     */
    @Override
    public CardBean getLastUsedCardBean() {
        // Reading goes through the delegate's overridden getValue, so the card is checked against
        // the current list and may be replaced and written back.
        return mLastCardBeanDelegate.getValue();
    }

    @Override
    public void setLastUsedCardBean(CardBean lastUsedCardBean) {
        // Setting fires the delegate listener, which stores the card's id, or an empty string for
        // null, as bindCardId.
        mLastCardBeanDelegate.setValue(lastUsedCardBean);
    }

    @Override
    public Handler getUIHandler() {
        // The first call creates the main-looper Handler; onDestroy later clears its queue.
        return mUIHandlerLazy.getValue();
    }

    /**
     * 收银台顶部的支付窗口布局代理
     */
    private PaymentWindowLayoutDelegate mCheckoutCounterTopPaymentInfoDelegate;

    // ------------------------------------ 辅助 ------------------------------------

    /**
     * 提交验证码
     *
     * @param checkoutCounterBO          订单参数
     * @param onCheckoutCounterOperation 成功回调
     * @param onFailure                  失败
     */
    private void onHttpCheckoutCounterOperationSubmitKaptcha(
            KaptchaPaymentBO checkoutCounterBO,
            Consumer<SubmitKaptchaBean> onCheckoutCounterOperation,
            Consumer<Failure> onFailure) {
        // Chosen by the current evoke code, while allowQueryBindCardByToken looks at the origin
        // code; WITHHOLDING and ONLINEPAY have no captcha submit here.
        if (wbxBundle.getEvokeCode() == EvokeCode.RECHARGE) { //充值
            getWePayApi().rechargeSubmitKaptcha(checkoutCounterBO, onCheckoutCounterOperation, onFailure);
        } else if (wbxBundle.getEvokeCode() == EvokeCode.TRANSFER) { //转账
            getWePayApi().transferSubmitKaptcha(checkoutCounterBO, onCheckoutCounterOperation, onFailure);
        } else if (wbxBundle.getEvokeCode() == EvokeCode.REDPACKET) { //红包
            getWePayApi().redpacketSubmitKaptcha(checkoutCounterBO, onCheckoutCounterOperation, onFailure);
        } else if (wbxBundle.getEvokeCode() == EvokeCode.APP_PAY) { //服务号支付
            getWePayApi().apppaySubmitKaptcha(checkoutCounterBO, onCheckoutCounterOperation, onFailure);
        } else { // Not found business
            // The unsupported case fails at once, on the caller's thread, through the same failure
            // consumer.
            onFailure.accept(new Failure.NotFoundBusinessIDError());
        }
    }

    /**
     * @param checkoutCounterBO          订单参数
     * @param onCheckoutCounterOperation 成功回调
     * @param onFailure                  失败
     */
    private void onHttpCheckoutCounterOperation(
            CheckoutCounterBO checkoutCounterBO,
            Consumer<PaymentResultBean> onCheckoutCounterOperation,
            Consumer<Failure> onFailure) {
        // Six businesses are supported; RECHARGE and WITHHOLDING send paymentModel as an empty
        // string, the others keep the order as built.
        if (wbxBundle.getEvokeCode() == EvokeCode.RECHARGE) { //充值
            // 清空支付方式
            checkoutCounterBO = checkoutCounterBO.copy(toMap(new Pair<>("paymentModel", StringX.empty())));
            getWePayApi().deposit(
                    checkoutCounterBO,
                    onCheckoutCounterOperation,
                    onFailure);
        } else if (wbxBundle.getEvokeCode() == EvokeCode.TRANSFER) { //转账
            getWePayApi().transfer(checkoutCounterBO, onCheckoutCounterOperation, onFailure);
        } else if (wbxBundle.getEvokeCode() == EvokeCode.WITHHOLDING) { //提现
            // 清空支付方式
            checkoutCounterBO = checkoutCounterBO.copy(toMap(new Pair<>("paymentModel", StringX.empty())));
            // Like RECHARGE, the withdraw request is sent with paymentModel cleared.
            getWePayApi().withdraw(checkoutCounterBO, onCheckoutCounterOperation, onFailure);
        } else if (wbxBundle.getEvokeCode() == EvokeCode.REDPACKET) { //红包
            getWePayApi().redEnvelope(checkoutCounterBO, onCheckoutCounterOperation, onFailure);
        } else if (wbxBundle.getEvokeCode() == EvokeCode.ONLINEPAY) { //下单付款
            getWePayApi().onlinePayConfirm(checkoutCounterBO, onCheckoutCounterOperation, onFailure);
        } else if (wbxBundle.getEvokeCode() == EvokeCode.APP_PAY) { //服务号支付
            getWePayApi().onAppPayConfirm(checkoutCounterBO, onCheckoutCounterOperation, onFailure);
        } else { // Not found business
            // Any other code fails at once without a request, so the confirm failure lambda runs
            // at once and brings the window back.
            onFailure.accept(new Failure.NotFoundBusinessIDError());
        }
    }

    /**
     * 允许去查卡
     *
     * @return true 表示允许
     */
    private boolean allowQueryBindCardByToken() {
        // Based on the origin code; WITHHOLDING, VALIDATE_PASSWORD and any code not listed skip
        // the card query.
        EvokeCode evokeCode = wbxBundle.getOriginEvokeCode();
        return evokeCode == EvokeCode.RECHARGE || evokeCode == EvokeCode.TRANSFER || evokeCode == EvokeCode.REDPACKET || evokeCode == EvokeCode.APP_PAY ||
                evokeCode == EvokeCode.ONLINEPAY;
    }

    /**
     * 取描述类型
     *
     * @return 描述的类型
     */
    private String getPointType() {
        // Gives a readable label used in tracking event names; codes without a case get a fixed
        // "not found" label instead of failing.
        if (wbxBundle.getEvokeCode() == EvokeCode.RECHARGE) { //充值
            return "充值请求";
        } else if (wbxBundle.getEvokeCode() == EvokeCode.TRANSFER) { //转账
            return "转账请求";
        } else if (wbxBundle.getEvokeCode() == EvokeCode.WITHHOLDING) { //提现
            return "提现请求";
        } else if (wbxBundle.getEvokeCode() == EvokeCode.REDPACKET) { //红包
            return "红包请求";
        } else if (wbxBundle.getEvokeCode() == EvokeCode.ONLINEPAY) { //下单支付
            return "订单支付请求";
        } else if (wbxBundle.getEvokeCode() == EvokeCode.APP_PAY) { //服务号支付
            return "服务号支付请求";
        } else {
            return "未找到相关业务";
        }
    }

}
