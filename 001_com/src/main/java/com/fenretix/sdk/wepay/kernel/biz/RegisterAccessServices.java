/*
 * Groups the registered business services for account pages in a holder class that cannot be
 * instantiated. Most subclasses only supply a tracking label and a Navigation target, which the
 * base biz service records and opens in handleBusiness. The setup-pay-password service first loads
 * agreement data when the password check type is unknown. The value-added service adds nothing to
 * the base service.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.text.TextUtils;
import android.util.Pair;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bo.EncryptionBO;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.kernel.biz.bo.CheckPasswordType;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokePlusBO;
import com.fenretix.sdk.wepay.platform.app.Navigation;
import com.fenretix.sdk.wepay.widget.LoadingTip;
import com.fenretix.utils.extentions.MapX;

public final class RegisterAccessServices {
    private RegisterAccessServices() {
    }

    /**
     * Opens the user's own pay-code page, passing the original evoke code and this business node,
     * as the other page services here do.
     */
    public static class RegisterAccessOwnPaycodeBizService extends RegisterBaseBizService {

        @Override
        public String getEventLabel() {
            return "唤起我的付款码";
        }

        @Override
        public void startActivity() {
            Navigation.goOwnPaycodePage(getTopActivity(), getOriginEvokeCode(), businessNode);
        }
    }

    public static class RegisterAccessSafetyBizService extends RegisterBaseBizService {

        @Override
        public String getEventLabel() {
            return "唤起安全设置页面";
        }

        @Override
        public void startActivity() {
            Navigation.goSecuritySettingsPage(getTopActivity(), getOriginEvokeCode(), businessNode);
        }
    }

    public static final class RegisterAccessCardListBizService extends RegisterBaseBizService {

        @Override
        public String getEventLabel() {
            return "唤起卡列表页面";
        }

        @Override
        public void startActivity() {
            Navigation.goOwnerBankCardListPage(getTopActivity(), getOriginEvokeCode(), businessNode);
        }
    }

    public static final class RegisterUserInfoBizService extends RegisterBaseBizService {

        @Override
        public String getEventLabel() {
            return "唤起用户信息页面";
        }

        @Override
        public void startActivity() {
            Navigation.goUserInfoPage(getTopActivity(), getOriginEvokeCode(), businessNode);
        }
    }

    public static final class RegisterAddBankCardBizService extends RegisterBaseBizService {
        @Override
        public String getEventLabel() {
            return "唤起添加银行卡页面";
        }

        @Override
        public void startActivity() {
            Navigation.goAddBankCardPage(getTopActivity(), getOriginEvokeCode(), businessNode);
        }

    }

    public static final class RegisterSetupPayPasswordBizService extends RegisterBaseBizService {
        @Override
        public String getEventLabel() {
            return "唤起首次设置支付密码页面";
        }

        /**
         * When the check type is null or UNKNOWN, the agreement query runs first, and the normal
         * label-and-open flow continues only after a SUCCESS reply; any known type skips the
         * query.
         */
        @Override
        public void handleBusiness() {
            CheckPasswordType checkPwdType = businessNode.getEvoke().getCheckPwdType();
            if (null == checkPwdType || CheckPasswordType.UNKNOWN == checkPwdType) {
                // The loading tip covers the query and is hidden first in both callbacks.
                LoadingTip.getInstance().show();
                mWePayApiLazy.getValue().agreementQuery(
                        EncryptionBO.disable(),
                        responseBO -> {
                            LoadingTip.getInstance().hide();
                            if (MerchantStatus.SUCCESS == responseBO.getStatus()) {
                                // The reply is stored under agreementResultBean in a copy of the
                                // plus object, then in a copy of the evoke. Both the node and the
                                // controller's branch get the new evoke before the base handling
                                // runs.
                                EvokeBO evokeBO = businessNode.getEvoke();
                                EvokePlusBO pluginBO = evokeBO.getPlusBO().copy(MapX.toMap(new Pair<>("agreementResultBean", responseBO)));
                                evokeBO = evokeBO.copy(MapX.toMap(new Pair<>("plusBO", pluginBO)));
                                businessNode.setEvoke(evokeBO);
                                controller.updateBranchEvoke(getEvokeCode(), evokeBO);
                                // The qualified super call reaches the base implementation;
                                // calling this override again would repeat the query, because the
                                // check type is unchanged.
                                RegisterSetupPayPasswordBizService.super.handleBusiness();
                            } else {
                                // A non-success reply reports FAIL with the server cause, or a
                                // string resource when the cause is empty, then disposes the
                                // controller, ending the flow.
                                onCallback(
                                        Status.FAIL,
                                        TextUtils.isEmpty(responseBO.getCause()) ? getApplicationContext().getString(R.string.wbx_sdk_network_error_agreement) : responseBO.getCause()
                                );
                                controller.dispose();
                            }
                        }, failure -> {
                            // A network failure reports FAIL with a fixed resource message and
                            // disposes the controller in the same way.
                            LoadingTip.getInstance().hide();
                            onCallback(Status.FAIL, getApplicationContext()
                                    .getString(R.string.wbx_sdk_error_agreement_check_network));
                            controller.dispose();
                        });
            } else {
                super.handleBusiness();
            }
        }

        @Override
        public void startActivity() {
            Navigation.goSetupPwdPage(getTopActivity(), getOriginEvokeCode(), businessNode);
        }
    }

    public static final class RegisterFindPayPasswordBizService extends RegisterBaseBizService {
        @Override
        public String getEventLabel() {
            return "唤起找回支付密码页面";
        }

        @Override
        public void startActivity() {
            Navigation.goRetrievePayPwdPage(getTopActivity(), getOriginEvokeCode(), businessNode);
        }
    }

    public static final class RegisterInstallCertBizService extends RegisterBaseBizService {

        @Override
        public String getEventLabel() {
            return "唤起安装数字证书校验页面";
        }

        @Override
        public void startActivity() {
            Navigation.goInstallCertPage(getTopActivity(), getOriginEvokeCode(), businessNode);
        }
    }

    /**
     * Adds nothing to RegisterBaseService, so it has no tracking label or page of its own.
     */
    public static final class RegisterValueAddedBizService extends RegisterBaseService {
    }

    public static final class RegisterAccessEvokeResultService extends RegisterBaseBizService {

        @Override
        public String getEventLabel() {
            return "唤起收银台支付结果页面";
        }

        @Override
        public void startActivity() {
            Navigation.goWbxResultPage(getTopActivity(), getOriginEvokeCode(), businessNode);
        }
    }

    /**
     * Uses the same install-certificate page as RegisterInstallCertBizService; only the tracking
     * label differs.
     */
    public static final class RegisterVerifyCertBizService extends RegisterBaseBizService {

        @Override
        public String getEventLabel() {
            return "唤起校验数字证书校验页面";
        }

        @Override
        public void startActivity() {
            Navigation.goInstallCertPage(getTopActivity(), getOriginEvokeCode(), businessNode);
        }
    }
}
