/*
 * Presenter behind the security settings screen: it queries portrait-auth status and sends the
 * face-scan and password-free close requests, reporting each outcome through the
 * SecuritySettingsApi view. Each step records a tracking point under the current evoke code name,
 * with the cause attached on failures. The close requests show loading first. A SUCCESS status
 * commits the switch off; any other status, or a failed request, rolls the switch back to its last
 * committed state, and a failed request also goes to handleFailure.
 */
package com.fenretix.sdk.wepay.features.settings;

import android.util.Pair;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bo.EncryptionBO;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegatePresenter;
import com.fenretix.utils.extentions.MapX;

/**
 * @description WBX安全设置P层
 */
public class SecuritySettingsPresenter extends AbstractWbxMixinDelegatePresenter<SecuritySettingsApi>
        implements SecuritySettingsPresenterApi {

    /**
     * 是否允许跳转人像认证页面
     */
    private boolean mEnableFaceAuthState = false;

    /**
     * 查询人像认证状态，展示对应信息
     */
    @Override
    public void onHttpQueryPersonAuthStatus() {
        // tracker
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(),"准备发起人像认证状态查询请求");
        // 请求服务器人像认证状态
        getWePayApi().queryPersonAuthStatus(response -> {
            // tracker
            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(),"人像认证状态查询请求成功");
            // 设置按钮内容、显示才箭头
            mViewAPI.setPersonAuthStatus(response.getPersonAuthStatus().getLabel(),
                    response.isEnableFaceAuth());
            // Cached for isEnableFaceAuth, which decides whether tapping the portrait-auth row
            // opens that page. A failed query hides the row but keeps the value from the last
            // success, or false if there was none.
            mEnableFaceAuthState = response.isEnableFaceAuth();
            // 显示LinearLayout
            mViewAPI.onShowPersonAuthLayout(true);
        }, failure -> {
            // tracker
            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(),"人像认证状态查询请求失败",null,null, MapX.toMap(new Pair<>("cause",failure.getCause())));
            // 隐藏LinearLayout
            mViewAPI.onShowPersonAuthLayout(false);
        });
    }

    /**
     * 关闭刷脸请求服务器
     */
    @Override
    public void onHttpCloseScanFacePay() {
        // tracker
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(),"准备发起刷脸开关-关闭请求");
        // Loading is shown before the request; the response path hides it, while the failure path
        // does not hide it here and calls handleFailure.
        handlerLoading(true);
        getWePayApi().faceScanConfigClose(EncryptionBO.enable(),
                response -> {
                    handlerLoading(false);
                    // Only MerchantStatus.SUCCESS commits the off state; any other status triggers
                    // the rollback, so the switch returns to on.
                    if (response.getStatus() == MerchantStatus.SUCCESS) {
                        // tracker
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(),"刷脸开关-关闭请求成功");
                        // 修改开关状态
                        mViewAPI.setScanFacePayState(false);
                    } else {
                        // tracker
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(),"刷脸开关-关闭请求失败",null, null, MapX.toMap(new Pair<>("cause",response.getCause())));
                        // 回滚开关状态
                        mViewAPI.onRollbackScanFacePayState();
                    }
                }, failure -> {
                    // tracker
                    UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(),"刷脸开关-关闭请求失败",null, null, MapX.toMap(new Pair<>("cause",failure.getCause())));
                    // 回滚开关状态
                    mViewAPI.onRollbackScanFacePayState();
                    // 处理错误
                    handleFailure(failure);
                });
    }

    /**
     * 是否允许跳转人像认证页面
     */
    @Override
    public boolean isEnableFaceAuth() {
        return mEnableFaceAuthState;
    }

    /**
     * 免密关闭请求
     */
    @Override
    public void onHttpPaycodeFreePasswordPayClose() {
        // tracker
        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(),"准备发起免密开关-关闭请求");
        // Same flow as the face-scan close, for password-free pay, committing through
        // setFreePasswordState or rolling back with onRollbackFreePasswordState.
        handlerLoading(true);
        getWePayApi().paycodeFreePasswordPayClose(EncryptionBO.enable(),
                response -> {
                    handlerLoading(false);
                    if (response.getStatus() == MerchantStatus.SUCCESS) {
                        // tracker
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(),"免密开关-关闭请求成功");
                        // 修改开关状态
                        mViewAPI.setFreePasswordState(false);
                    } else {
                        // tracker
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(),"免密开关-关闭请求失败",null, null, MapX.toMap(new Pair<>("cause",response.getCause())));
                        // 回滚开关状态
                        mViewAPI.onRollbackFreePasswordState();
                    }
                }, failure -> {
                    // tracker
                    UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(),"免密开关-关闭请求失败",null, null, MapX.toMap(new Pair<>("cause",failure.getCause())));
                    // 回滚开关状态
                    mViewAPI.onRollbackFreePasswordState();
                    // 处理错误
                    handleFailure(failure);
                });
    }
}
