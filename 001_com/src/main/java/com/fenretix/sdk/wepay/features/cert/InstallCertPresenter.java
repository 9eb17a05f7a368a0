/*
 * Runs the network calls for the certificate page and keeps its paging state. The view reads
 * pageRequest and totalCount to decide whether another page is needed, advances the page index
 * before each later load, and receives each page through the consumer passed to
 * onHttpQueryCertList. onHttpAuthSms requests the SMS for enabling a certificate and, on success,
 * stores the returned user details and captcha id in the bundle's evoke before moving on. Both
 * calls log tracking points at each stage.
 */
package com.fenretix.sdk.wepay.features.cert;

import android.util.Pair;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.CertListResultBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bo.EncryptionBO;
import com.fenretix.sdk.wepay.domain.bo.PageRequestBO;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegatePresenter;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokePlusBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.UserBO;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.function.Consumer;

/**
 * 安装证书表现层
 */
public class InstallCertPresenter extends AbstractWbxMixinDelegatePresenter<InstallCertApi> implements InstallCertPresenterApi {

    /**
     * Shared with the view through getPageRequest; the same object is sent with every list query,
     * so increasePageIndex changes the next request.
     */
    private final PageRequestBO pageRequest = new PageRequestBO(20, 1);
    /**
     * -1 until the first successful list response; the view treats -1 as "total unknown, load
     * anyway".
     */
    private int totalCount = -1;

    @Override
    public PageRequestBO getPageRequest() {
        return pageRequest;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public void increasePageIndex() {
        // The view calls this itself before every request after the first.
        pageRequest.setPageIndex(pageRequest.getPageIndex() + 1);
    }

    @Override
    public void onHttpAuthSms() {
        handlerLoading(true);
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起证书下发短信请求");
        getWePayApi().authSms(EncryptionBO.disable(), bean -> {
            handlerLoading(false);
            if (MerchantStatus.SUCCESS == bean.getStatus()) {
                UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "证书下发短信请求成功");
                // The evoke is rebuilt from the inside out: user details into a UserBO copy, that
                // into an EvokePlusBO copy, and that plus kaptchaId into an EvokeBO copy, which
                // then replaces the bundle's evoke before the next step reads it.
                UserBO userBO = wbxBundle.getEvoke().getPlusBO().getUserBO()
                        .copy(MapX.toMap(
                                new Pair<>("idCardNoDesc", bean.getIdCardNoDesc()),
                                new Pair<>("realName", bean.getNameDesc()),
                                new Pair<>("mobileDesc", bean.getMobileDesc())));
                EvokePlusBO plusBO = wbxBundle.getEvoke().getPlusBO().copy(MapX.toMap(new Pair<>("userBO", userBO)));
                EvokeBO evokeBO = wbxBundle.getEvoke().copy(MapX.toMap(new Pair<>("plusBO", plusBO), new Pair<>("kaptchaId", bean.getKaptchaId())));
                wbxBundle.updateEvoke(evokeBO);
                wbxController.nextBusiness();
            } else {
                UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "证书下发短信请求失败", null, null, MapX.toMap(new Pair<>("cause", bean.getCause())));
                // A non-SUCCESS status ends in a one-button alert showing the server's cause, and
                // the flow does not advance.
                postShowAlertDialog(bean.getCause(), "", getContext().getString(R.string.wbx_sdk_sure));
            }
        }, failure -> {
            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "证书下发短信请求失败", null, null, MapX.toMap(new Pair<>("cause", failure.getCause())));
            handleFailure(failure);
        });
    }

    @Override
    public void onHttpQueryCertList(Consumer<CertListResultBean> listener) {
        handlerLoading(true);
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "准备发起查询证书列表请求");
        getWePayApi().queryCertList(pageRequest, t -> {
            // totalCount is stored before the listener runs, so the view's callback compares its
            // counts against this response's total.
            totalCount = t.getTotalCount();
            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "发起查询证书列表成功");
            listener.accept(t);
            // Loading is hidden only after the view has merged the page.
            handlerLoading(false);
        }, failure -> {
            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "发起查询证书列表失败", null, null, MapX.toMap(new Pair<>("cause", failure.getCause())));
            handleFailure(failure);
            if (failure instanceof Failure.WbxResultError) {
                ErrorCode errorCodeEnum = ((Failure.WbxResultError) failure).getErrorEnum();
                // These two error codes also reset the view to the INSTALL state through
                // postCertInvalid, after the usual failure handling.
                if (errorCodeEnum == ErrorCode.EJ0000998 || errorCodeEnum == ErrorCode.EM0000998) {
                    mViewAPI.postCertInvalid();
                }
            }
        });
    }
}
