/*
 * Holds the verification-flow services as nested classes. The automatic certificate service asks
 * the server for a certificate from the secret key and saves the returned pfx on one handler. A
 * runnable posted to a second handler waits for that save, then either advances the controller or
 * reports FAIL. The four page services extend RegisterBaseBizService and each supplies only a
 * tracking label and the page it opens.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.text.TextUtils;
import android.util.Pair;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bo.AutoGenerateCertBySecretKeyBO;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.platform.app.Navigation;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.sdk.wepay.widget.LoadingTip;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.result.Either;

import java.util.concurrent.FutureTask;

/**
 * 验证相关业务服务：数字证书、密码、短信验证
 */
public final class RegisterVerifyServices {

    /**
     * 自动设置数字证书
     */
    public final static class RegisterAutoCheckCerBizService extends RegisterBaseService {

        @Override
        public void handleBusiness() {
            // The inherited handleBusiness is the empty default from RegisterBaseService.
            super.handleBusiness();
            LoadingTip.getInstance().show();//加载dialog
            // The request carries the evoke token plus the device name and OS version from
            // KeyStorage.
            mWePayApiLazy.getValue().generateCertBySecretKey(new AutoGenerateCertBySecretKeyBO(
                            businessNode.getEvoke().getToken(),
                            KeyStorage.getInstance().getDeviceName(),
                            KeyStorage.getInstance().getOSVersion()),
                    d -> {
                        if (d.getStatus() == MerchantStatus.SUCCESS) {
                            if (!d.isNeedUploadIdCard()) {
                                // When the server says no ID card upload is needed, the
                                // AUTH_IDCARD_PIC node is marked for skipping before the
                                // controller advances.
                                controller.setSkipNode(EvokeCode.AUTH_IDCARD_PIC);
                            }
                            // The pfx save runs as a FutureTask on the EhkTask handler, so the
                            // outcome can be read from another thread.
                            FutureTask<Either<Failure, Void>> future = new FutureTask<>(() -> getWbxContext().getKeyStorage().savePfx(d.getPfx()));
                            getWbxContext().getEhkTaskHandler().post(future);
                            // The loader handler's runnable blocks in future.get() until the save
                            // task has run, so the controller never advances before the
                            // certificate is stored.
                            getWbxContext().getEhkTaskLoaderHandler().post(() -> {
                                try {
                                    // The left branch receives the save failure and the right
                                    // branch the success; both return null because only their side
                                    // effects matter.
                                    future.get().either(f -> {
                                        // This text is used when the failure has no cause text.
                                        String errorMsg = "存储密钥发生未知错误";
                                        if (!TextUtils.isEmpty(f.getCause())) {
                                            errorMsg = f.getCause();
                                        }
                                        UserBehaviorTrackService.point(getEvokeCode().name(), "自动下载证书存储失败", null, null,
                                                MapX.toMap(new Pair<>("cause", errorMsg)));
                                        PLogUtil.e(errorMsg);
                                        onCallback(Status.FAIL, errorMsg);
                                        return null;
                                    }, r -> {
                                        UserBehaviorTrackService.point(getEvokeCode().name(), "自动下载证书存储成功");
                                        // Certificates are enabled only after a successful save,
                                        // and only then does the controller move to the next
                                        // business.
                                        KeyStorage.getInstance().setEnableCert(true);
                                        controller.nextBusiness();
                                        return null;
                                    });
                                } catch (Exception e) {
                                    // If waiting throws, the pending save is cancelled and FAIL is
                                    // reported.
                                    future.cancel(true);
                                    onCallback(Status.FAIL, "异步存储数字证书失败");
                                    PLogUtil.e("异步存储数字证书失败", e);
                                } finally {
                                    // The loading tip is hidden here on every save outcome,
                                    // because the success branch above leaves it showing.
                                    LoadingTip.getInstance().hide();
                                }
                            });
                        } else {
                            // A non-SUCCESS status ends the flow at once, without attempting a
                            // save.
                            LoadingTip.getInstance().hide();
                            onCallback(Status.FAIL, "自动下载证书失败");
                        }
                    },
                    f -> {
                        LoadingTip.getInstance().hide();
                        // The failure cause is tracked, but the caller receives a fixed message.
                        UserBehaviorTrackService.point(getEvokeCode().name(), "自动下载证书失败", null, null,
                                MapX.toMap(new Pair<>("cause", f.getCause())));
                        onCallback(Status.FAIL, "自动下载证书失败");
                    });
        }

    }

    /**
     * 打开安装数字证书页面
     */
    public final static class RegisterManualCheckCerBizService extends RegisterBaseBizService {

        @Override
        public String getEventLabel() {
            // The label is tracking text for opening the manual certificate page.
            return "唤起手动下载证书页面";
        }

        @Override
        public void startActivity() {
            // The install page gets the origin evoke code, not the current one, along with the
            // node.
            Navigation.goInstallCertPage(getTopActivity(), getOriginEvokeCode(), businessNode);
        }

    }

    /**
     * 打开验证密码界面（收银台页面）
     *
     * @see RegisterBaseBizService#startActivity()
     */
    public final static class RegisterValidatePasswordBizService extends RegisterBaseBizService {

        @Override
        public String getEventLabel() {
            return "唤起验证密码页面";
        }

        @Override
        public void startActivity() {
            // Password validation reuses the checkout counter page, the same page the payment
            // services open.
            Navigation.goCheckoutCounterPage(getTopActivity(), getOriginEvokeCode(), businessNode);
        }

    }

    /**
     * 打开短信验证码界面
     *
     * @see RegisterBaseBizService#startActivity()
     */
    public final static class RegisterCheckSMSBizService extends RegisterBaseBizService {

        @Override
        public String getEventLabel() {
            return "唤起短信验证页面";
        }

        @Override
        public void startActivity() {
            // The SMS page, like the others, receives the origin evoke code and the current node.
            Navigation.goCheckSMSPage(getTopActivity(), getOriginEvokeCode(), businessNode);
        }
    }

    /**
     * 打开确认密码界面
     *
     * @see RegisterBaseBizService#getEventLabel()
     */
    public final static class RegisterCheckPasswordBizService extends RegisterBaseBizService {

        @Override
        public String getEventLabel() {
            return "唤起确认密码页面";
        }

        @Override
        public void startActivity() {
            // The confirm-password page is opened with the same arguments as the other
            // verification pages.
            Navigation.goCheckPwdPage(getTopActivity(), getOriginEvokeCode(), businessNode);
        }

    }

    /**
     * The private constructor keeps this holder class from being instantiated.
     */
    private RegisterVerifyServices() {
    }
}
