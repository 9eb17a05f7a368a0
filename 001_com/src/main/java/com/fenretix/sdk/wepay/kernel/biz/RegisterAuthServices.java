/*
 * Holds the services for token validation, agreement confirmation and identity checks in a chained
 * business flow. Some override handleBusiness outright and steer the flow themselves through
 * controller.nextBusiness, onCallback or controller.dispose. The ID-card picture and user-auth
 * services only supply a tracking label and a page for the base biz service. Network replies come
 * through the lazily built API, and any loading tip shown is hidden in the callbacks before the
 * flow moves on.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.content.Intent;
import android.util.Pair;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.domain.bean.AgreementBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bo.EncryptionBO;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.kernel.api.ServiceManager;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokePlusBO;
import com.fenretix.sdk.wepay.platform.app.Navigation;
import com.fenretix.sdk.wepay.widget.LoadingTip;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.MapX;

import java.util.List;

public final class RegisterAuthServices {
    private RegisterAuthServices() {
    }

    public static final class RegisterValidateTokenBizService extends RegisterBaseService {

        /**
         * Re-issues the original evoke code and evoke through the hidden API, then disposes this
         * controller; the base handling is not run.
         */
        @Override
        public void handleBusiness() {
            ServiceManager.getHideApi().evoke(controller.getOriginEvokeCode(), controller.getOriginEvoke());
            controller.dispose();
        }
    }

    public static final class RegisterAgreementConfirmBizService extends RegisterBaseService {

        @Override
        public void handleBusiness() {
            // Non-auth items return without calling nextBusiness, so the flow does not advance
            // from this service.
            if (!businessNode.isAuthItem()) {
                return;
            }
            LoadingTip.getInstance().show();
            mWePayApiLazy.getValue().agreementQuery(
                    EncryptionBO.disable(),
                    responseBO -> {
                        LoadingTip.getInstance().hide();
                        if (MerchantStatus.SUCCESS == responseBO.getStatus()) {
                            EvokeBO evokeBO = businessNode.getEvoke();
                            EvokePlusBO pluginBO = evokeBO.getPlusBO().copy(MapX.toMap(new Pair<>("agreementResultBean", responseBO)));
                            evokeBO = evokeBO.copy(MapX.toMap(new Pair<>("plusBO", pluginBO)));
                            // Only the controller's branch gets the updated evoke here; the node's
                            // own evoke is left unchanged.
                            controller.updateBranchEvoke(getEvokeCode(), evokeBO);
                            // Unconfirmed agreements each open a page, in reverse list order; for
                            // example, unconfirmed A, B, C open C, then B, then A. The method then
                            // returns without advancing.
                            if (!responseBO.isAllConfirmed()) {
                                List<AgreementBean> toBeConfirmAgreeList = ListX.reversed(
                                        ListX.filter(responseBO.getAgreementList(),
                                                agreementBean -> !agreementBean.isConfirm()));
                                for (AgreementBean agreementBean : toBeConfirmAgreeList) {
                                    Navigation.goAgreementPage(getTopActivity(), getOriginEvokeCode(), businessNode, null,
                                            new Intent().putExtra("KEY_BEAN", agreementBean));
                                }
                                return;
                            }
                        }

                        // Reached when all agreements are confirmed or when the status is not
                        // SUCCESS; both cases continue the flow.
                        controller.nextBusiness();
                    },
                    error -> {
                        // A failed query records a tracking point with the error cause and reports
                        // FAIL, without disposing the controller.
                        LoadingTip.getInstance().hide();
                        UserBehaviorTrackService.point(
                                getEvokeCode().name(), "唤起协议页面", null, null, MapX.toMap(
                                        new Pair<>("cause", error.getCause())
                                )
                        );
                        onCallback(Status.FAIL, "用户相关协议暂时无法使用");
                    });
        }
    }

    public static final class RegisterAuthIdCardPicBizService extends RegisterBaseBizService {

        @Override
        public String getEventLabel() {
            return "唤起上传身份证页面";
        }

        @Override
        public void startActivity() {
            Navigation.goOcrIdCardUploadPage(getTopActivity(), getOriginEvokeCode(), businessNode);
        }
    }

    public static final class RegisterAuthUserBizService extends RegisterBaseBizService {

        @Override
        public String getEventLabel() {
            return "唤起身份验证页面";
        }

        @Override
        public void startActivity() {
            Navigation.goAuthenticationPage(getTopActivity(), getOriginEvokeCode(), businessNode);
        }
    }

    public static final class RegisterAuthPersonBizService extends RegisterBaseService {

        @Override
        public void handleBusiness() {
            // Base handling runs first, then the auth status is queried; the loading tip appears
            // only when this service was evoked directly as AUTH_PERSON.
            super.handleBusiness();

            if (getOriginEvokeCode() == EvokeCode.AUTH_PERSON) {
                LoadingTip.getInstance().show();
            }
            mWePayApiLazy.getValue().queryPersonAuthStatus(
                    EncryptionBO.enable(),
                    personAuth -> {
                        if (getOriginEvokeCode() == EvokeCode.AUTH_PERSON) {
                            LoadingTip.getInstance().hide();
                        }
                        // With face auth enabled the portrait page opens. Otherwise the check
                        // counts as passed, ending with SUCCESS when evoked directly, or moving to
                        // the next business inside a longer flow.
                        if (personAuth.isEnableFaceAuth()) {
                            UserBehaviorTrackService.point(getEvokeCode().name(), "唤起活体验证页面");
                            Navigation.goAuthPersonPortraitPage(getTopActivity(), getOriginEvokeCode(), businessNode);
                        } else {
                            UserBehaviorTrackService.point(getEvokeCode().name(), "活体验证已通过无须唤起页面");

                            if (getOriginEvokeCode() == EvokeCode.AUTH_PERSON) {
                                onCallback(Status.SUCCESS, null);
                            } else {
                                controller.nextBusiness();
                            }
                        }
                    },
                    error -> {
                        if (getOriginEvokeCode() == EvokeCode.AUTH_PERSON) {
                            LoadingTip.getInstance().hide();
                        }
                        // Errors record a tracking point with the cause and report FAIL, whatever
                        // the original evoke code.
                        UserBehaviorTrackService.point(
                                getEvokeCode().name(), "唤起活体验证页面失败", null, null, MapX.toMap(
                                        new Pair<>("cause", error.getCause())
                                )
                        );
                        onCallback(Status.FAIL, "人像认证功能暂时无法使用");
                    });
        }
    }
}
