/*
 * Checks the trade password and then moves the business flow on according to the evoke's context.
 * If the origin evoke is ACCESS_OWN_PAYCODE, it checks the paycode type; otherwise it branches on
 * CheckPasswordType. In those branches it stores the password in a copied evoke, advances to the
 * next step, or starts an unbind request. Rejections are logged and shown in alert dialogs. The
 * error code EJ0000302 also offers a forget-password flow. The caller's Blocker runs after each
 * response.
 */
package com.fenretix.sdk.wepay.features.password;

import android.util.Pair;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bo.DeleteCardBO;
import com.fenretix.sdk.wepay.domain.bo.PasswordBO;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegatePresenter;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegateViewApi;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.bo.CheckPasswordType;
import com.fenretix.sdk.wepay.kernel.biz.bo.CheckPaycodeType;
import com.fenretix.sdk.wepay.kernel.biz.bo.CurrentPaymentBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokePlusBO;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Blocker;

import java.util.Arrays;

public class CheckPwdPresenter extends AbstractWbxMixinDelegatePresenter<AbstractWbxMixinDelegateViewApi> implements CheckPwdPresenterApi {


    /**
     * Unbinds the current payment's bind card ID. Loading, still shown from the password check, is
     * cleared when the response arrives. Success advances the flow; a non-success status shows the
     * cause in a dialog; a network failure goes to handleFailure.
     */
    private void onHttpUnbind() {
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起解绑请求");
        getWePayApi().unbind(new DeleteCardBO(wbxBundle.getEvoke().getPlusBO().getCurrentPaymentBO().getBindCardId()), deleteCardBean -> {
            handlerLoading(false);
            if (deleteCardBean.getStatus() == MerchantStatus.SUCCESS) {
                UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "解绑请求成功");
                wbxController.nextBusiness();
            } else {
                UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "解绑请求失败", null, null, MapX.toMap(new Pair<>("cause", deleteCardBean.getCause())));
                postShowAlertDialog(deleteCardBean.getCause(), "", getContext().getString(R.string.wbx_sdk_sure));
            }
        }, failure -> {
            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "解绑请求失败", null, null, MapX.toMap(new Pair<>("cause", failure.getCause())));
            handleFailure(failure);
        });
    }

    @Override
    public void onHttpCheckTradePassword(String inputText, Blocker blocker) {
        handlerLoading(true);
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起校验交易密码请求");
        getWePayApi().checkTradePassword(PasswordBO.checkPassword(inputText), checkPasswordBean -> {
            // Both the request status and the safe status must be SUCCESS; either one failing
            // takes the rejection branch.
            if (checkPasswordBean.getStatus() == MerchantStatus.SUCCESS && MerchantStatus.SUCCESS == checkPasswordBean.getSafeStatus()) {
                UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "校验交易密码请求成功");

                EvokeBO evoke = wbxBundle.getEvoke();
                // The origin evoke code is checked before checkPwdType, so a paycode flow never
                // reaches the type branches below. Only CHECK_OPENING leads to a further step.
                if (wbxBundle.getOriginEvokeCode() == EvokeCode.ACCESS_OWN_PAYCODE) {
                    if (evoke.getCheckPaycodeType() == CheckPaycodeType.CHECK_OPENING) {
                        CurrentPaymentBO currentPaymentBO = evoke.getPlusBO().getCurrentPaymentBO();
                        // The evoke objects are rebuilt by copy: the password goes into a copy of
                        // CurrentPaymentBO, that goes into a copy of the plus BO, and that goes
                        // into a copy of the evoke.
                        currentPaymentBO = currentPaymentBO.copy(MapX.toMap(new Pair<>("password", inputText)));
                        EvokePlusBO plusBO = evoke.getPlusBO().copy(MapX.toMap(new Pair<>("currentPaymentBO", currentPaymentBO)));
                        EvokeBO newEvoke = evoke.copy(MapX.toMap(new Pair<>("plusBO", plusBO), new Pair<>("checkPaycodeType", CheckPaycodeType.CHECK_OPENING)));
                        // Writes to the root evoke; the modify-password branch below uses
                        // updateEvoke instead.
                        wbxBundle.updateRootEvoke(newEvoke);
                        wbxController.nextBusiness();
                    }
                } else if (evoke.getCheckPwdType() == CheckPasswordType.BIND_BANK_CARD) {
                    handlerLoading(false);
                    wbxController.nextBusiness();
                } else if (evoke.getCheckPwdType() == CheckPasswordType.MODIFY_PAYMENT_PASSWORD) {
                    handlerLoading(false);
                    CurrentPaymentBO currentPaymentBO = evoke.getPlusBO().getCurrentPaymentBO();
                    // The verified password is kept as originPassword in the copied evoke for the
                    // next business step.
                    currentPaymentBO = currentPaymentBO.copy(MapX.toMap(new Pair<>("originPassword", inputText)));
                    EvokePlusBO plusBO = evoke.getPlusBO().copy(MapX.toMap(new Pair<>("currentPaymentBO", currentPaymentBO)));
                    EvokeBO newEvoke = evoke.copy(MapX.toMap(new Pair<>("plusBO", plusBO)));
                    wbxBundle.updateEvoke(newEvoke);
                    wbxController.nextBusiness();
                } else if (evoke.getCheckPwdType() == CheckPasswordType.UNBIND_BANK_CARD) {
                    // Loading stays on here because the unbind request follows.
                    onHttpUnbind();
                }
            } else {
                UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "校验交易密码请求失败", MapX.toMap(new Pair<>("status", checkPasswordBean.getStatus()), new Pair<>("safeStatus", checkPasswordBean.getSafeStatus())), null, MapX.toMap(new Pair<>("code", checkPasswordBean.getCode()), new Pair<>("cause", checkPasswordBean.getCause())));
                handlerLoading(false);
                // For this code, the dialog offers retry and forget-password options. The confirm
                // listener copies the evoke with FORGET_PAYMENT_PASSWORD and pushes the five-step
                // find-password chain, then nextBusiness starts it.
                if (ErrorCode.EJ0000302 == checkPasswordBean.getCode()) {
                    postShowAlertDialog(checkPasswordBean.getCause(), getContext().getString(R.string.wbx_sdk_retry_hint), getContext().getString(R.string.wbx_sdk_forget_password_hint), alert2ChooseDialog -> alert2ChooseDialog.setOnConfirmClickListener(view -> {
                        EvokeBO newEvoke = wbxBundle.getEvoke().copy(MapX.toMap(new Pair<>("checkPwdType", CheckPasswordType.FORGET_PAYMENT_PASSWORD)));
                        wbxController.pushBusiness(Arrays.asList(EvokeCode.FIND_PAY_PASSWORD, EvokeCode.ADD_BANK_CARD, EvokeCode.CHECK_SMS, EvokeCode.SETUP_PAY_PASSWORD, EvokeCode.ACCESS_EVOKE_RESULT), newEvoke).nextBusiness();
                    }));
                } else {
                    postShowAlertDialog(checkPasswordBean.getCause(), "", getContext().getString(R.string.wbx_sdk_sure));
                }
            }
            // Runs for both outcomes of a received response; safeRun allows a null blocker.
            ObjectX.safeRun(blocker, Blocker::block);
        }, failure -> {
            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "校验交易密码请求失败", null, null, MapX.toMap("cause", failure.getCause()));
            handleFailure(failure);
            // Network failures also release the blocker, so the screen can reset its input.
            ObjectX.safeRun(blocker, Blocker::block);
        });
    }

}
