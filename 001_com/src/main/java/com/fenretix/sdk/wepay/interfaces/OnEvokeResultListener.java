/*
 * Callback contract for evoked wallet operations. Besides the general onEvokeResult, which names
 * the operation by AuthType, there is one method per operation, each taking a Status and a
 * message. OnEvokeResultListenerAdapter supplies empty bodies for all of them.
 */
package com.fenretix.sdk.wepay.interfaces;

import com.fenretix.utils.annotation.Description;

/**
 * Description: 发起请求的回调监听
 */
@Description("唤起业务结果监听接口")
public interface OnEvokeResultListener {
    @Description("所有业务回调都会先触发该函数")
    void onEvokeResult(AuthType type, Status status, String msg);

    /**
     * None of the specific methods carries the AuthType, so which method is called is the only
     * sign of which operation finished.
     */
    @Description("校验数字证书校验")
    void onVerifyCertResult(Status status, String msg);

    @Description("人像认证")
    void onAuthPersonResult(Status status, String msg);

    @Description("首次设置支付密码")
    void onFirstPasswordResult(Status status, String msg);

    @Description("确认密码")
    void onValidatePasswordResult(Status status, String msg);

    @Description("微包支付和服务号支付")
    void onAppPayResult(Status status, String msg);

    @Description("WEB支付")
    void onWebPayResult(Status status, String msg);

    @Description("发起转账")
    void onTransferResult(Status status, String msg);

    @Description("发起充值")
    void onRechargeResult(Status status, String msg);

    @Description("发起提现")
    void onWithholdingResult(Status status, String msg);

    @Description("发起发红包")
    void onRedPacketResult(Status status, String msg);

    @Description("唤起卡列表页面")
    void onAccessCardListResult(Status status, String msg);

    @Description("唤起我的付款码")
    void onAccessOwnPaycodeResult(Status status, String msg);

    @Description("唤起安全设置页面")
    void onAccessSafetyResult(Status status, String msg);

    @Description("增值服务")
    void onValueAddedResult(Status status, String msg);

    @Description("下载安装证书")
    void onInstallCerResult(Status status, String msg);

    @Description("手动下载证书")
    void onManualCheckCerResult(Status status, String msg);

    @Description("自动下载证书")
    void onAutoCheckCerResult(Status status, String msg);

    @Description("订单支付")
    void onOnlinePayResult(Status status, String msg);
}
