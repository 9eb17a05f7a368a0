/*
 * Security settings screen that shows the user's portrait-auth status, opens business chains for
 * user info, portrait auth, pay password and certificate, and drives two toggles: face-scan pay
 * and password-free pay. Each toggle keeps its committed state in a Delegates value whose callback
 * calls setChecked, plus a second flag that blocks taps while an enable attempt is running.
 * Turning a toggle on goes through a storage and camera permission check, then
 * FacePayEnableProxyActivity, whose result returns through onActivityResult. Turning one off goes
 * to the injected presenter, which answers through the SecuritySettingsApi methods.
 */
package com.fenretix.sdk.wepay.features.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.fenretix.permissions.Permission;
import com.fenretix.permissions.PermissionGroup;
import com.fenretix.permissions.PermissionSettings;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.domain.bean.WalletSafetyBean;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.bo.CertStatus;
import com.fenretix.sdk.wepay.kernel.biz.bo.CheckPasswordType;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.platform.app.WbxBizBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxControllerActivityDelegate;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.sdk.wepay.widget.LoadingTip;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.property.Delegates;

import java.util.Arrays;
import java.util.List;

/**
 * @description WBX安全设置Activity
 **/
@InjectPresenter(SecuritySettingsPresenter.class)
@ScanField
public class SecuritySettingsActivity extends WbxBizBaseAppCompatActivity
        implements SecuritySettingsApi,
        ViewX.OnClickRestrictedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request codes passed to FacePayEnableProxyActivity; onActivityResult matches them to route
     * the result to the face-scan or password-free handler.
     */
    public static final int REQUEST_CODE_FACE_PAY = 2727;
    public static final int REQUEST_CODE_FREE_PASSWORD_PAY = 2728;

    private LinearLayout mPersonAuthLl;
    private RelativeLayout mUserInfoRl;
    private RelativeLayout mModifyPayPwdRl;
    private RelativeLayout mRetrievePayPwdRl;
    private RelativeLayout mCertRl;
    private Switch mScanFacePaySwitch;
    private RelativeLayout mScanFacePaySwitchRl;
    private RelativeLayout mFreePwdPaySwitchRl;
    private Switch mFreePwdPaySwitch;

    /**
     * Set by the presenter injection annotations; onStart, onNewIntent, the click handler and the
     * switch handler all call into it.
     */
    @InjectPresenterFiled
    private SecuritySettingsPresenterApi mSecuritySettingsPresenterApi;

    /**
     * 人像认证状态标签
     */
    private TextView mPersonAuthStatusLabelTv;
    /**
     * 向左箭头
     */
    private ImageView mPersonAuthLeftArrowImg;

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_webox_setting;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mUserInfoRl = (RelativeLayout) findViewById(R.id.rl_user_info);
        mPersonAuthLl = (LinearLayout) findViewById(R.id.personAuthLL);
        mModifyPayPwdRl = (RelativeLayout) findViewById(R.id.rl_modify);
        mRetrievePayPwdRl = (RelativeLayout) findViewById(R.id.rl_find);
        mCertRl = (RelativeLayout) findViewById(R.id.rl_certificate);
        mPersonAuthStatusLabelTv = (TextView) findViewById(R.id.personAuthStatusLabel);
        mPersonAuthLeftArrowImg = (ImageView) findViewById(R.id.personAuthLeftArrowImg);
        mScanFacePaySwitch = (Switch) findViewById(R.id.switch_face);
        mScanFacePaySwitchRl = (RelativeLayout) findViewById(R.id.rl_face_switch);
        mFreePwdPaySwitchRl = (RelativeLayout) findViewById(R.id.rl_free_pwd_pay_switch);
        mFreePwdPaySwitch = (Switch) findViewById(R.id.free_pwd_pay_switch);
    }

    @Override
    public void onInitViewData(Bundle parcelable) {
        super.onInitViewData(parcelable);
        getWbxSupportBar().getLabelTextView().setText(R.string.wbx_sdk_title_security_settings);
        // Applies the switch configuration from the evoke bundle, then posts the SUCCESS callback
        // to run after the decor view's queued work, skipping it if the activity is already
        // finishing.
        onCheckPaySwitch();
        // 设置服务响应成功
        getWindow().getDecorView().post(() -> {
            if (!isFinishing()){
                getWbxBizActivityDelegate().onCallback(Status.SUCCESS,"");
            }
        });
    }

    /**
     * Runs when the activity is brought back with a new intent: hides any loading tip left by a
     * pushed business, re-reads the switch configuration from the bundle and re-queries
     * portrait-auth status.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LoadingTip.getInstance().hide(this);
        // 每次切换恢复进入应用都需要检测配置
        onCheckPaySwitch();
        // 重新查询状态
        mSecuritySettingsPresenterApi.onHttpQueryPersonAuthStatus();
    }


    /**
     * Queries on every start, so returning from a pushed business page refreshes the status label
     * and arrow.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 每次切换恢复进入应用都需要检测配置
        mSecuritySettingsPresenterApi.onHttpQueryPersonAuthStatus();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Releases the cached business state before reporting CANCEL with the user-cancelled
        // message to the caller.
        getWbxController().disposeBusinessController();// 清理缓存业务
        getWbxBizActivityDelegate().onCallback(Status.CANCEL, getString(R.string.wbx_sdk_biz_callback_result_user_cancelled));
    }

    @Override
    public void onClickRestricted(View view) {
        // Clicks are ignored while the support bar disallows business access. Otherwise each row
        // shows loading, pushes one or more evoke codes with the current evoke or a copy carrying
        // an extra parameter, and starts the first with nextBusiness. An unmatched view returns
        // before delegate is read.
        if (!getWbxSupportBar().isAllowBizAccessing()){
            return;
        }
        WbxControllerActivityDelegate delegate;
        if (view == mUserInfoRl) {
            // 跳转用户信息页面
            getWbxFailureHandler().handlerLoading(true);
            delegate = getWbxController().pushBusiness(EvokeCode.USER_INFO, getWbxBundle().getEvoke());
        } else if (view == mPersonAuthLl) {
            // 跳转人像认证页面
            if (mSecuritySettingsPresenterApi.isEnableFaceAuth()) {
                // Portrait auth opens only when the last successful status query reported face
                // auth as enabled; otherwise a toast is shown and nothing is pushed. Until a query
                // succeeds, the presenter's flag is false, so the toast path is taken.
                getWbxFailureHandler().handlerLoading(true);
                delegate = getWbxController().pushBusiness(EvokeCode.AUTH_PERSON, getWbxBundle().getEvoke());
            } else {
                AndroidX.showToast(this, R.string.wbx_sdk_portrait_auth_passed, Toast.LENGTH_LONG);
                return;
            }
        } else if (view == mModifyPayPwdRl) {
            // 跳转修改支付密码页面
            getWbxFailureHandler().handlerLoading(true);
            // The copied evoke carries checkPwdType set to the modify case; the chain runs
            // password check, new password setup, then the result page.
            EvokeBO copy = getWbxBundle().getEvoke()
                    .copy(MapX.toMap(new Pair<>("checkPwdType", CheckPasswordType.MODIFY_PAYMENT_PASSWORD)));
            delegate = getWbxController().pushBusiness(Arrays.asList(EvokeCode.CHECK_PASSWORD,
                    EvokeCode.SETUP_PAY_PASSWORD, EvokeCode.ACCESS_EVOKE_RESULT), copy);
        } else if (view == mRetrievePayPwdRl) {
            // 跳转找回支付密码页面
            getWbxFailureHandler().handlerLoading(true);
            EvokeBO copy = getWbxBundle().getEvoke()
                    .copy(MapX.toMap(new Pair<>("checkPwdType", CheckPasswordType.FORGET_PAYMENT_PASSWORD)));
            // Retrieval runs a longer chain, from find-password through bank card, SMS check and
            // new password setup to the result page, with checkPwdType set to the forget case.
            delegate = getWbxController().pushBusiness(Arrays.asList(EvokeCode.FIND_PAY_PASSWORD, EvokeCode.ADD_BANK_CARD, EvokeCode.CHECK_SMS,
                    EvokeCode.SETUP_PAY_PASSWORD, EvokeCode.ACCESS_EVOKE_RESULT), copy);
        } else if (view == mCertRl) {
            // 跳转数字证书页面 由更新状态决定展示内容
            getWbxFailureHandler().handlerLoading(true);
            EvokeBO copy = getWbxBundle().getEvoke()
                    .copy(MapX.toMap(new Pair<>("certStatus", CertStatus.UPDATE)));
            // certStatus UPDATE is passed so the certificate verification and user auth chain runs
            // with the update status.
            delegate = getWbxController().pushBusiness(Arrays.asList(EvokeCode.VERIFY_CERT,
                    EvokeCode.AUTH_USER), copy);
        } else {
            return;
        }
        // Starts the first business of the chain pushed above.
        delegate.nextBusiness();
    }

    @Override
    public void onPause() {
        // Detaches all listeners while paused, so setChecked calls and taps don't start flows
        // while the screen is in the background; onResume reattaches them.
        super.onPause();
        // 取消监听
        mScanFacePaySwitch.setOnCheckedChangeListener(null);
        mFreePwdPaySwitch.setOnCheckedChangeListener(null);
        // 移除单击监听
        ViewX.setOnClickRestrictedListener(null,
                mUserInfoRl, mPersonAuthLl, mModifyPayPwdRl, mRetrievePayPwdRl, mCertRl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置监听
        mScanFacePaySwitch.setOnCheckedChangeListener(this);
        mFreePwdPaySwitch.setOnCheckedChangeListener(this);
        // 设置单击监听
        ViewX.setOnClickRestrictedListener(this,
                mUserInfoRl, mPersonAuthLl, mModifyPayPwdRl, mRetrievePayPwdRl, mCertRl);
    }

    @Override
    public void setPersonAuthStatus(String status, boolean enabled) {
        // The presenter calls this from its response callback, so the update is posted through the
        // UI handler; enabled also decides whether the arrow is visible.
        AndroidX.runOnUiThread(getUIHandler(), () -> {
            // 设置文字显示
            mPersonAuthStatusLabelTv.setText(status);
            // 是否显示箭头
            ViewX.visibleOrGone(mPersonAuthLeftArrowImg, enabled);
        });
    }

    /*----------------------------- PAY分割 ---------------------------------*/

    private final Delegates<Boolean> mScanFacePayStateDelegate = new Delegates<>(false, (oldValue, newValue) -> {
        // Committed face-scan pay state, starting false; each setValue pushes the value to the
        // switch through setChecked. It only changes through enableScanFace, disableScanFace,
        // setScanFacePayState or onCheckPaySwitch.
        mScanFacePaySwitch.setChecked(newValue);
    });

    /**
     * Tap gate for the face-scan switch: false from the start of an enable attempt until its
     * result, a permission outcome, or enable/disable resets it.
     */
    private final Delegates<Boolean> mAllowClickScanFacePaySwitchDelegate = new Delegates<>(true);

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both gates are reset after any activity result, including other request codes, so a
        // cancelled proxy page can't leave a switch locked.
        if (REQUEST_CODE_FACE_PAY == requestCode) {
            onActivityResultFacePay(resultCode, data);
        } else if (REQUEST_CODE_FREE_PASSWORD_PAY == requestCode) {
            onActivityResultFreePasswordPay(resultCode, data);
        }
        // 重置检查按钮单击
        mAllowClickScanFacePaySwitchDelegate.setValue(true);
        mAllowClickFreePwdPaySwitchDelegate.setValue(true);
    }

    private void onActivityResultFacePay(int resultCode, Intent data) {
        // RESULT_OK commits the switch on. Result code -4 is treated as a failed enable, where the
        // KEEP extra decides whether the switch stays as it is or is set off with a close toast.
        // Any other code leaves the committed state unchanged. Example: -4 with null data gives
        // keep false, so the switch is set off.
        if (RESULT_OK == resultCode) {
            enableScanFace();
        } else if (-4 == resultCode) {
            // 开启失败
            disableScanFace(null != data && data.getBooleanExtra(FacePayEnableProxyActivity.KEY_FAILURE_KEEP, false));
        }
    }

    /*----------------------------- FRP分割 ---------------------------------*/

    private void onActivityResultFreePasswordPay(int resultCode, Intent data) {
        // Same mapping as for face-scan pay, reading the same KEEP extra from
        // FacePayEnableProxyActivity, since both flows launch that activity.
        if (RESULT_OK == resultCode) {
            enableFreePassword();
        } else if (-4 == resultCode) {
            // 开启失败
            boolean keep = null != data && data.getBooleanExtra(FacePayEnableProxyActivity.KEY_FAILURE_KEEP, false);
            disableFreePassword(keep);
        }
    }

    /**
     * On a denied permission, keeps loading shown and asks through an alert built from each
     * group's custom denied hint. Confirming retries the full request with the same blocker, so
     * the pending enable can still go ahead, and unlocks both switches.
     */
    private void onDeniedCheckWbxPermission(List<PermissionGroup> permissionGroup, Blocker blocker) {
        getWbxFailureHandler().handlerLoading(true);
        PermissionSettings.INSTANCE.showAlertDialog(this,
                WbxSdkConstants.WbxCustomPermission.toHintMessage(permissionGroup, group -> WalletPay.getCustomPermission().getDeniedHint(group)),
                () -> {
                    checkWbxPermission(blocker);
                    getWbxFailureHandler().handlerLoading(false);
                    // 重置检查按钮单击
                    mAllowClickScanFacePaySwitchDelegate.setValue(true);
                    mAllowClickFreePwdPaySwitchDelegate.setValue(true);
                });
    }

    /**
     * When the system will no longer prompt, hides loading and sends the user to permission
     * settings with the same hint text. The pending enable is dropped and both switches are
     * unlocked, so the user must tap again.
     */
    private void onNeverAskAgainCheckWbxPermission(List<PermissionGroup> permissionGroup) {
        getWbxFailureHandler().handlerLoading(false);
        PermissionSettings.INSTANCE.goGrant(this,
                WbxSdkConstants.WbxCustomPermission.toHintMessage(permissionGroup, group -> WalletPay.getCustomPermission().getDeniedHint(group)));
        // 重置检查按钮单击
        mAllowClickScanFacePaySwitchDelegate.setValue(true);
        mAllowClickFreePwdPaySwitchDelegate.setValue(true);
    }

    @Override
    public void onRollbackScanFacePayState() {
        // Re-assigns the committed value so the delegate's setChecked callback can put the switch
        // back after a press flipped it visually; the committed value itself is unchanged.
        mScanFacePayStateDelegate.setValue(mScanFacePayStateDelegate.getValue());
    }

    /*----------------------------- 权限分割 ---------------------------------*/

    private void checkWbxPermission(Blocker blocker) {
        // Requests storage and camera together. The blocker runs only once both are granted,
        // through onCheckWbxPermissionPass; denial and never-ask-again go to their own handlers.
        PermissionSettings.INSTANCE.requestPermission(this,
                Arrays.asList(Permission.storage(), Permission.CAMERA),
                () -> onCheckWbxPermissionPass(blocker),
                list -> onDeniedCheckWbxPermission(list, blocker),
                this::onNeverAskAgainCheckWbxPermission);
    }
    
    /**
     * Hides loading before running the blocker, which launches the proxy activity.
     */
    private void onCheckWbxPermissionPass(Blocker blocker){
        getWbxFailureHandler().handlerLoading(false);
        blocker.block();
    }

    /*----------------------------- 业务分割 ---------------------------------*/

    /**
     * 检测开关配置
     */
    private void onCheckPaySwitch() {
        // Reads the wallet safety config on the UI thread: each enable flag shows or hides its
        // row, and each switch flag becomes that toggle's committed state. Called from
        // onInitViewData and onNewIntent.
        AndroidX.runOnUiThread(getUIHandler(), () -> {
            WalletSafetyBean safety = getWbxBundle().getEvoke().getPlusBO().getWalletSafe();
            ViewX.visibleOrGone(mScanFacePaySwitchRl, safety.enableFaceScan());
            mScanFacePayStateDelegate.setValue(safety.switchFaceScan());

            ViewX.visibleOrGone(mFreePwdPaySwitchRl, safety.enableFreePassword());
            mFreePwdPayStateDelegate.setValue(safety.switchFreePassword());
        });
    }

    /**
     * The presenter calls this with false after a successful close request, committing the off
     * state.
     */
    @Override
    public void setScanFacePayState(boolean state) {
        mScanFacePayStateDelegate.setValue(state);
    }

    @Override
    public void onRollbackFreePasswordState() {
        mFreePwdPayStateDelegate.setValue(mFreePwdPayStateDelegate.getValue());
    }

    @Override
    public void onShowPersonAuthLayout(boolean show) {
        AndroidX.runOnUiThread(getUIHandler(), () -> ViewX.visibleOrGone(mPersonAuthLl, show));
    }

    @Override
    public void setFreePasswordState(boolean state) {
        mFreePwdPayStateDelegate.setValue(state);
    }

    @Override
    public void enableFreePassword() {
        // Enable and disable are the commit points of an attempt, and each unlocks the tap gate
        // first. Disable with keep true only unlocks, leaving the switch as it was and showing no
        // toast.
        mAllowClickFreePwdPaySwitchDelegate.setValue(true);
        mFreePwdPayStateDelegate.setValue(true);
        AndroidX.showToast(this, R.string.wbx_sdk_title_tip_open_success, Toast.LENGTH_LONG);
    }

    @Override
    public void disableFreePassword(boolean keep) {
        mAllowClickFreePwdPaySwitchDelegate.setValue(true);
        if (!keep) {
            mFreePwdPayStateDelegate.setValue(false);
            AndroidX.showToast(this, R.string.wbx_sdk_title_tip_close_success, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void enableScanFace() {
        mAllowClickScanFacePaySwitchDelegate.setValue(true);
        mScanFacePayStateDelegate.setValue(true);
        AndroidX.showToast(this, R.string.wbx_sdk_title_tip_open_success, Toast.LENGTH_LONG);
    }

    @Override
    public void disableScanFace(boolean keep) {
        mAllowClickScanFacePaySwitchDelegate.setValue(true);
        if (!keep) {
            mScanFacePayStateDelegate.setValue(false);
            AndroidX.showToast(this, R.string.wbx_sdk_title_tip_close_success, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed limits handling to changes made by the user's touch, so setChecked calls from
        // the state delegates are not treated as toggles.
        if (null != buttonView && buttonView.isPressed()) {
            // 点击按钮
            if (mScanFacePaySwitch == buttonView) {
                // While an enable attempt is running, any further press is undone and ignored.
                if (!mAllowClickScanFacePaySwitchDelegate.getValue()) {
                    onRollbackScanFacePayState();
                    return;
                }
                // Turning on locks the gate, runs the permission check that launches the proxy
                // page, and rolls the switch back to off; it only turns on when the result
                // arrives. Turning off hands over to the presenter's close request. A press
                // matching the committed state does nothing.
                if (isChecked && mScanFacePayStateDelegate.getValue() == false) {
                    mAllowClickScanFacePaySwitchDelegate.setValue(false);
                    // 跳转刷脸开启页面
                    checkWbxPermission(() -> FacePayEnableProxyActivity.toHere(this, REQUEST_CODE_FACE_PAY));
                    onRollbackScanFacePayState();
                } else if (!isChecked && mScanFacePayStateDelegate.getValue() == true) {
                    mSecuritySettingsPresenterApi.onHttpCloseScanFacePay();
                }
            } else if (mFreePwdPaySwitch == buttonView) {
                // Same handling for the password-free switch, with its own gate, request code and
                // close request.
                if (!mAllowClickFreePwdPaySwitchDelegate.getValue()) {
                    onRollbackFreePasswordState();
                    return;
                }
                if (isChecked && mFreePwdPayStateDelegate.getValue() == false) {
                    mAllowClickFreePwdPaySwitchDelegate.setValue(false);
                    // 跳转免密开启页面
                    checkWbxPermission(() -> FacePayEnableProxyActivity.toHere(this, REQUEST_CODE_FREE_PASSWORD_PAY));
                    onRollbackFreePasswordState();
                } else if (!isChecked && mFreePwdPayStateDelegate.getValue() == true) {
                    mSecuritySettingsPresenterApi.onHttpPaycodeFreePasswordPayClose();
                }
            }
        }
    }

    /**
     * <h1>免密 开启状态</h1>
     */
    private final Delegates<Boolean> mFreePwdPayStateDelegate = new Delegates<>(false, (oldValue, newValue) -> {
        // Committed password-free pay state, starting false; setValue drives the switch through
        // setChecked, and rollback reads it as the last confirmed value.
        mFreePwdPaySwitch.setChecked(newValue);
    });

    /**
     * <h1>免密 点击开关</h1>
     */
    private final Delegates<Boolean> mAllowClickFreePwdPaySwitchDelegate = new Delegates<>(true);

}
