/*
 * Groups the payment-flow services as nested classes. The six payment services add nothing of
 * their own: each inherits the card fetch and checkout page from RegisterBasePaymentService, and
 * the class alone tells them apart, for example in getAssociateActivityClassList. The web-pay
 * service sends the node's token to the server as a URL to check. Only a SUCCESS status opens the
 * web pay page with the URL the server returns; any other outcome reports FAIL and disposes the
 * controller.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.features.webpay.WebPayActivity;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.platform.app.Navigation;
import com.fenretix.sdk.wepay.widget.LoadingTip;
import com.fenretix.utils.extentions.MapX;

import java.util.Map;

import org.json.JSONException;

/**
 * 支付相关业务服务
 */
public final class RegisterPaymentServices {

    /**
     * 发起App支付
     */
    public final static class RegisterAppPayBizService extends RegisterBasePaymentService {}

    /**
     * 发起线上支付
     */
    public final static class RegisterOnlineEPayBizService extends RegisterBasePaymentService {}

    /**
     * 发起充值业务
     */
    public final static class RegisterRechargeBizService extends RegisterBasePaymentService {}

    /**
     * 发起红包业务
     */
    public final static class RegisterRedPacketBizService extends RegisterBasePaymentService {}

    /**
     * 发起转账业务
     */
    public final static class RegisterTransferBizService extends RegisterBasePaymentService {}

    /**
     * 发起代扣业务
     */
    public final static class RegisterWithholdingBizService extends RegisterBasePaymentService {}

    /**
     * 打开H5业务
     */
    public final static class RegisterWebPayBizService extends RegisterBaseService {

        @Override
        public void handleBusiness() {
            // For web pay, the evoke token carries the page URL.
            final String url = businessNode.getEvoke().getToken();
            final Map<String, Object> params = MapX.toMap(new Pair<>("url", url),
                    new Pair<>("isEncryption", Boolean.TRUE));

            LoadingTip.getInstance().show();//加载dialog
            // The request asks for the URL to be checked with the isEncryption flag set to true.
            mWePayApiLazy.getValue().urlCheck(params, response -> {
                LoadingTip.getInstance().hide();
                // Defaults: the original URL and a FAIL status, so a JSON error part-way keeps
                // whatever fields were already read.
                String destUrl = url;
                String status = "FAIL";
                String errorMessage = "";
                try {
                    if (!response.isNull("url")) {
                        destUrl = response.getString("url");
                    }
                    if (!response.isNull("status")) {
                        status = response.getString("status");
                    } else {
                        // A response without a status becomes an empty string, which also fails
                        // the SUCCESS check below.
                        status = "";
                    }
                    if (!response.isNull("cause")) {
                        errorMessage = response.getString("cause");
                    }
                    // "cause" takes priority; "errorMessage" is used only when cause is missing or
                    // empty.
                    if (TextUtils.isEmpty(errorMessage) && !response.isNull("errorMessage")) {
                        errorMessage = response.getString("errorMessage");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The comparison ignores case, so "success" also opens the page, with the server's
                // URL if one was returned, else the original.
                if ("SUCCESS".equalsIgnoreCase(status)) {
                    Intent extra = new Intent();
                    extra.putExtra(WebPayActivity.WEB_PAY_URL, destUrl);
                    Navigation.goWebPayPage(getTopActivity(), getEvokeCode(), businessNode, null, extra);
                } else {
                    // An empty server message falls back to the generic network string, and the
                    // controller is disposed after the result is reported.
                    onCallback(Status.FAIL, TextUtils.isEmpty(errorMessage) ? getApplicationContext().getString(R.string.wbx_sdk_failed_network_need_again_order) : errorMessage);
                    controller.dispose();
                }
            }, failure -> {
                LoadingTip.getInstance().hide();
                // Request failures always report the generic string, whatever the failure's cause.
                onCallback(Status.FAIL, getApplicationContext().getString(R.string.wbx_sdk_failed_network_need_again_order));
                controller.dispose();
            });
        }

    }

    /**
     * The private constructor keeps this holder class from being instantiated.
     */
    private RegisterPaymentServices() {
    }
}
