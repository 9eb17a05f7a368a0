/*
 * Drives the payment-password screen: it holds the entered password, sends it as a setup, modify
 * or forget-password request depending on the evoke's check type, and routes the result through
 * the business controller. The view stores input with setPassword and then calls
 * onHttpPayPassword, which clears the stored password when a response or failure arrives. When the
 * view enables agreements, onCreate fills the agreement checkbox and text once the window has run
 * its posted work, and opens a page for each agreement not yet confirmed. The shake animator is
 * kept in a field so a running shake is not restarted and can be cancelled in onDestroy.
 */
package com.fenretix.sdk.wepay.features.password;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.AgreementBean;
import com.fenretix.sdk.wepay.domain.bean.AgreementResultBean;
import com.fenretix.sdk.wepay.domain.bean.CheckPasswordBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bo.PasswordBO;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegatePresenter;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.kernel.biz.BusinessNode;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.bo.CheckPasswordType;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.platform.app.Navigation;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.function.Consumer;

import java.util.List;

public class SetupPwdPresenter extends AbstractWbxMixinDelegatePresenter<SetupPwdApi> implements SetupPwdPresenterApi {

    /**
     * Last shake animator created; checked so shakes do not overlap, and cancelled when the
     * presenter is destroyed.
     */
    private ObjectAnimator showAgreementShakeAnimation;

    /**
     * Password the view last stored; read by onHttpPayPassword and set back to null once the
     * request ends either way, so each retry needs a fresh setPassword call.
     */
    private String mPassword;

    @Override
    public String getPassword() {
        return mPassword;
    }

    /**
     * Tracking label for the request, picked from the evoke's check type; any type other than
     * modify or forget falls back to the setup label, the same split onHttpPasswordOperation uses
     * for the request itself.
     */
    private String getEventName() {
        if (wbxBundle.getEvoke().getCheckPwdType() == CheckPasswordType.MODIFY_PAYMENT_PASSWORD) {
            return "修改交易密码请求";
        } else if (wbxBundle.getEvoke().getCheckPwdType() == CheckPasswordType.FORGET_PAYMENT_PASSWORD) {
            return "忘记交易密码请求";
        } else {
            return "设置交易密码请求";
        }
    }

    private void onHttpForgetPaymentPassword(String newPassword, Consumer<CheckPasswordBean> successConsumer,
                                             Consumer<Failure> failureConsumer) {
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起" + getEventName());

        // The forget flow authorizes the new password with the evoke's token instead of the old
        // password.
        final PasswordBO passwordBo = PasswordBO.forgetPassword(wbxBundle.getEvoke().getToken(), newPassword);

        getWePayApi().setPayPassWordForForgetPassword(passwordBo, successConsumer, failureConsumer);
    }

    private void onHttpModifyPaymentPassword(String newPassword, Consumer<CheckPasswordBean> successConsumer,
                                             Consumer<Failure> failureConsumer) {
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起" + getEventName());

        // The modify flow sends the old password, taken from the evoke's current payment object,
        // along with the new one.
        final String originPassword = wbxBundle.getEvoke().getPlusBO().getCurrentPaymentBO().getOriginPassword();

        final PasswordBO passwordBO = PasswordBO.modifyPassword(newPassword, originPassword);

        getWePayApi().setPayPassWordValidOriginal(passwordBO, successConsumer, failureConsumer);
    }

    private void onHttpPasswordOperation(String newPassword, Consumer<CheckPasswordBean> successConsumer,
                                         Consumer<Failure> failureConsumer) {

        // Uses the same check-type tests as getEventName, so the tracked label always matches the
        // request that is sent.
        if (wbxBundle.getEvoke().getCheckPwdType() == CheckPasswordType.MODIFY_PAYMENT_PASSWORD) {
            onHttpModifyPaymentPassword(newPassword, successConsumer, failureConsumer);
        } else if (wbxBundle.getEvoke().getCheckPwdType() == CheckPasswordType.FORGET_PAYMENT_PASSWORD) {
            onHttpForgetPaymentPassword(newPassword, successConsumer, failureConsumer);
        } else {
            onHttpSetPaymentPassword(newPassword, successConsumer, failureConsumer);
        }
    }

    private void onHttpSetPaymentPassword(String newPassword, Consumer<CheckPasswordBean> successConsumer,
                                          Consumer<Failure> failureConsumer) {
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起" + getEventName());
        final PasswordBO passwordBO = PasswordBO.setupPassword(newPassword);

        getWePayApi().setTradePassword(passwordBO, successConsumer, failureConsumer);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mViewAPI.isEnableAgreement()) {
            final Activity activity = (Activity) getContext();
            if (activity == null) {
                return;
            }
            // Posted to the decor view so it runs after the window's pending work; the activity
            // may be finishing by then, so the context is checked again inside.
            activity.getWindow().getDecorView().post(() -> {
                final Context ctx = getContext();
                if (!(ctx instanceof Activity)) {
                    return;
                }
                final Activity act = (Activity) ctx;
                if (act.isFinishing()) {
                    return;
                }
                final AgreementResultBean agreementResultBean =
                        wbxBundle.getEvoke().getPlusBO().getAgreementResultBean();

                // The checkbox starts checked only when every agreement is already confirmed.
                mViewAPI.setAgreementCheckboxChecked(agreementResultBean.isAllConfirmed());
                mViewAPI.setAgreementRichText(agreementResultBean.getAgreementList());
                startNeedConfirmAgreementsPage();
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running shake so it does not keep animating a view whose screen is being
        // destroyed.
        if (showAgreementShakeAnimation != null) {
            showAgreementShakeAnimation.cancel();
        }
    }

    @Override
    public void onHttpPayPassword(@Nullable Blocker blocker) {
        // Loading is switched off in the success callback; the failure callback does not call
        // handlerLoading itself.
        handlerLoading(true);

        onHttpPasswordOperation(mPassword,
                checkPasswordBean -> {
                    mPassword = null;
                    handlerLoading(false);
                    // Both the business status and the safety status must be SUCCESS; if either
                    // differs the view shows its failure UI, the cause and code are tracked, and
                    // an alert shows the returned cause.
                    if (checkPasswordBean.getStatus() == MerchantStatus.SUCCESS
                            && checkPasswordBean.getSafeStatus() == MerchantStatus.SUCCESS) {

                        //密码输入正确
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(),
                                getEventName() + "成功");

                        // The next step depends on which evoke started the flow: retrieve and
                        // change flows store a result label in the evoke and continue, setup
                        // queues a result node, continues and closes this activity, and anything
                        // else continues or, with nothing left, disposes the controller and
                        // reports SUCCESS.
                        final EvokeCode originEvokeCode = wbxBundle.getOriginEvokeCode();
                        if (originEvokeCode == EvokeCode.FIND_PAY_PASSWORD) { // 找回密码
                            // The evoke is replaced by a copy carrying a cashCounterResultLabel
                            // entry, so the success hint travels with it to the next business.
                            wbxBundle.updateEvoke(wbxBundle.getEvoke().copy(MapX.toMap(Pair.create("cashCounterResultLabel",
                                    getContext().getString(R.string.wbx_sdk_retrieve_the_password_successfully_hint)))));
                            wbxController.nextBusiness();
                        } else if (originEvokeCode == EvokeCode.CHECK_PASSWORD) {  // 修改密码
                            wbxBundle.updateEvoke(wbxBundle.getEvoke().copy(MapX.toMap(Pair.create("cashCounterResultLabel",
                                    getContext().getString(R.string.wbx_sdk_successfully_change_password_hint)))));
                            wbxController.nextBusiness();
                        } else if (originEvokeCode == EvokeCode.SETUP_PAY_PASSWORD) {   // 设置密码
                            // ACCESS_EVOKE_RESULT is queued with the current evoke before
                            // advancing, and only then is this screen finished.
                            wbxController.pushBusiness(EvokeCode.ACCESS_EVOKE_RESULT, wbxBundle.getEvoke())
                                    .nextBusiness();
                            final Activity activity = (Activity) getContext();
                            activity.finish();
                        } else if (wbxController.hasNextBusiness()) { // 下一个业务
                            wbxController.nextBusiness();
                        } else {   // 销毁控制器，系列业务完毕 回调
                            wbxController.disposeBusinessController();
                            onCallback(Status.SUCCESS, "");
                        }
                    } else {

                        mViewAPI.onFailureUi();

                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), getEventName()
                                + "失败", null, null, MapX.toMap(
                                Pair.create("cause", checkPasswordBean.getCause()),
                                Pair.create("code", checkPasswordBean.getCode()))
                        );

                        postShowAlertDialog(checkPasswordBean.getCause(), "", getContext().getString(R.string.wbx_sdk_sure));
                    }

                    // The caller's blocker is run at the very end of the success path, after UI
                    // and tracking; the failure path ends the same way.
                    ObjectX.safeRun(blocker, Blocker::block);
                },
                failure -> {
                    UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), getEventName()
                            + "失败", null, null, MapX.toMap(
                            Pair.create("cause", failure.getCause())));

                    // Request failures go to the shared handleFailure first, then the view is
                    // reset and the password cleared.
                    handleFailure(failure);

                    mViewAPI.onFailureUi();

                    mPassword = null;

                    ObjectX.safeRun(blocker, Blocker::block);
                }
        );
    }

    @Override
    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * 简单的抖动动画
     */
    @Override
    public void showAgreementShakeAnimation(View view) {
        // A null view or a shake still in progress makes this a no-op, so repeated taps do not
        // stack animations.
        if (view == null) {
            return;
        }
        if (showAgreementShakeAnimation != null && showAgreementShakeAnimation.isStarted()) {
            return;
        }
        // Moves the view right 20, back, left 20, back; with a repeat count of 2 the cycle plays
        // three times in total, each run lasting the platform's short animation time.
        showAgreementShakeAnimation = ObjectAnimator.ofFloat(view, "translationX", 20f, 0, -20f, 0);
        showAgreementShakeAnimation.setDuration(view.getResources()
                .getInteger(android.R.integer.config_shortAnimTime));
        // 重复抖动两次
        showAgreementShakeAnimation.setRepeatCount(2);
        showAgreementShakeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        showAgreementShakeAnimation.start();
    }

    /**
     * 引导用户优先阅读协议
     */
    @Override
    public void startNeedConfirmAgreementsPage() {
        final EvokeBO evoke = wbxBundle.getEvoke();

        final AgreementResultBean agreementResultBean =
                evoke.getPlusBO().getAgreementResultBean();

        // Nothing to open once every agreement is confirmed.
        if (agreementResultBean.isAllConfirmed()) {
            return;
        }

        // Keeps only the unconfirmed agreements and reverses them, so pages are opened from the
        // last unconfirmed agreement back to the first.
        final List<AgreementBean> agreements = ListX.reversed(ListX.filter(agreementResultBean.getAgreementList(),
                agreementBean -> !agreementBean.isConfirm()));

        for (AgreementBean agreementBean : agreements) {
            // Each page gets its own AGREEMENT_CONFIRM node built on the current evoke, and the
            // agreement itself is passed in the intent under KEY_BEAN.
            final BusinessNode agreementConfirmNode =
                    new BusinessNode(EvokeCode.AGREEMENT_CONFIRM, evoke);
            // 跳转协议页面
            Navigation.goAgreementPage(getContext(), wbxBundle.getOriginEvokeCode(),
                    agreementConfirmNode, 1231, new Intent().putExtra("KEY_BEAN",
                            agreementBean));
        }
    }
}
