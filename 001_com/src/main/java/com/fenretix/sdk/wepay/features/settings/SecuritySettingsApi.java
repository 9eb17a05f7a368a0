package com.fenretix.sdk.wepay.features.settings;

import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegateViewApi;
import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

/**
 * @description WBX安全设置API
 */
@ViewAPI
public interface SecuritySettingsApi extends AbstractWbxMixinDelegateViewApi {

    /**
     * 显示人像认证控件
     *
     * @param show 是否显示
     */
    void onShowPersonAuthLayout(boolean show);

    /**
     * 设置人像认证状态
     *
     * @param status View标签
     * @param enabled 控制箭头显示
     */
    void setPersonAuthStatus(String status, boolean enabled);
    
    /**
     * 设置刷脸开关状态
     * @param state 开关状态
     */
    void setScanFacePayState(boolean state);

    /**
     * 回滚刷/扫脸开关及权限(开启状态)
     */
    void onRollbackScanFacePayState();

    /**
     * 开启刷/扫脸
     */
    void enableScanFace();

    /**
     * 关闭刷/扫脸
     * @param keep true 保持状态;false 执行关闭状态
     */
    void disableScanFace(boolean keep);
    
    /**
     * 回滚免密开关及权限(开启状态)
     */
    void onRollbackFreePasswordState();
    
    /**
     * 设置免密开关状态
     * @param state 开关状态
     */
    void setFreePasswordState(boolean state);

    /**
     * 恢复免密为开启状态
     */
    void enableFreePassword();

    /**
     * 恢复免密为关闭状态
     * @param keep true 保持状态;false 执行关闭状态
     */
    void disableFreePassword(boolean keep);
}
