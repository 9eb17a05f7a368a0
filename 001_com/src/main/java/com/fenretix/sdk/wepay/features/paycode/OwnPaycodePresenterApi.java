/*
 * Presenter contract that the own-paycode fragments reach through OwnPaycodeActivity;
 * OwnPaycodePresenter implements it.
 */
package com.fenretix.sdk.wepay.features.paycode;

import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;
import com.fenretix.utils.function.Blocker;

@PresenterAPI
public interface OwnPaycodePresenterApi {
    OwnPaycodeApi getViewAPI();

    /**
     * 设置支付码权限已开通或取消
     */
    void setPaycodeAuth(boolean paycodeAuth);

    /**
     * 是否开通支付码
     */
    boolean isAuthPaycode();

    /**
     * 清空本地付款码数据
     */
    void deleteTableWithRefreshOwnPaycode(Blocker callback);

    /**
     * Stores a free-password prompt window of 30 days, or 0, together with the mark time.
     */
    void addMarkFreePasswordAuthOpenTimestamp(boolean addMark);

    /**
     * Asks the view to show the free-password dialog once the stored window has passed.
     */
    void checkAuthFreePassword();

    /**
     * 有网络时开通或生成付款码,并切换界面
     */
    void postAvailableNetworkWithDisplayLayout();

    /**
     * 无网络时按本地的码切换界面,再请求网络
     */
    void postDisplayLayout();
    /**
     * 统计付款码
     */
    Long getPaycodeCountByNonUsageWithNonInvalid();

    /**
     * 生成支付码
     */
    void postPaycodeGenerate();

    /**
     * 生成支付码
     */
    void postPaycodeGenerate(boolean posted);

    /**
     * 显示关闭支付码对话框
     */
    void showPaycodeCloseAlertDialog();

    /**
     * Pushes the password-check business with the evoke marked CHECK_OPENING.
     */
    void launchCheckPasswordBusiness();

    /**
     * 以token拉起APP支付业务
     */
    void launchAppPayBusiness(String code);


}
