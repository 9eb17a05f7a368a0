/*
 * Bottom-sheet activity that confirms disabling a certificate, either for this device or for a
 * device chosen from a list. The boolean extra KEY_SELF_DEVICES chooses where the device number
 * and the tip text come from: KeyStorage for this device, or the CertItemBean passed in for
 * another one. The disable button hands the request to the injected presenter, whose callbacks set
 * a result and finish. Click listeners are attached only while resumed, and onStart pins the
 * window to the bottom at full width.
 */
package com.fenretix.sdk.wepay.features.cert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.CertItemBean;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.platform.app.WbxBaseActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxFailureHandlerActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxFailureHandlerActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxMixinActivityDelegate;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.property.Lazy;

@WbxMixinActivityDelegate(WbxFailureHandlerActivityDelegateImpl.class)
@InjectPresenter(CertDisableBottomPresenter.class)
public class CertDisableBottomDialogActivity extends WbxBaseActivity implements CertDisableBottomViewApi, ViewX.OnClickRestrictedListener {

    private static final String KEY_SELF_DEVICES = "SELF_DEVICES";
    private static final String KEY_BEAN = "BEAN";

    /**
     * Public so the caller can read back which list position was acted on from the returned
     * intent, since setResult passes the original intent back.
     */
    public static final String KEY_POSITION = "POSITION";
    @InjectPresenterFiled
    private CertDisableBottomPresenterApi mCertDisableBottomPresenterApi;
    private Button mDisableBtn;
    private Button mCancel;
    private TextView mTipTv;
    private final Lazy<WbxFailureHandlerActivityDelegate> mWbxFailureHandlerActivityDelegateLazy = new Lazy<>(() -> getDelegate(WbxFailureHandlerActivityDelegate.class));

    /**
     * Starts in this-device mode: the device number and name come from KeyStorage, and no bean or
     * position is sent.
     */
    public static void toHere(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, com.fenretix.sdk.wepay.features.cert.CertDisableBottomDialogActivity.class).putExtra(KEY_SELF_DEVICES, true), requestCode);
    }

    /**
     * Starts in other-device mode; the bean is cast to Parcelable, so CertItemBean must be
     * Parcelable or this cast fails at runtime.
     */
    public static void toHere(Activity activity, int requestCode, int position, CertItemBean bean) {
        activity.startActivityForResult(new Intent(activity, com.fenretix.sdk.wepay.features.cert.CertDisableBottomDialogActivity.class).putExtra(KEY_POSITION, position).putExtra(KEY_SELF_DEVICES, false).putExtra(KEY_BEAN, (Parcelable) bean), requestCode);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs the bottom exit animation after every finish path, whether success, the 21 result
        // or cancel.
        overridePendingTransition(0, R.anim.wbx_sdk_bottom_exit_anim);
    }

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_cert_disable_bottom;
    }

    @Override
    public WbxFailureHandlerActivityDelegate getWbxFailureHandlerActivityDelegate() {
        return mWbxFailureHandlerActivityDelegateLazy.getValue();
    }

    @Override
    public void onClickRestricted(View view) {
        if (mDisableBtn == view) {
            // Defaults to true, so an intent without the extra is treated as this device.
            boolean boolExtra = getIntent().getBooleanExtra(KEY_SELF_DEVICES, true);
            // In other-device mode a missing KEY_BEAN extra makes this throw a
            // NullPointerException.
            String deleteDeviceNumber = boolExtra ? KeyStorage.getInstance().getDeviceNumber() : ((CertItemBean) getIntent().getParcelableExtra(KEY_BEAN)).getDeviceNo();
            mCertDisableBottomPresenterApi.onHttpDeleteCert(boolExtra, deleteDeviceNumber, () -> {
                setResult(RESULT_OK, getIntent());
                finish();
            }, () -> {
                // Custom result code 21 is returned only when the presenter sees the EJ0000998
                // error code. Other failures leave the sheet open with no result set.
                setResult(21, getIntent());
                finish();
            });
        } else if (mCancel == view) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate, mirroring the exit animation set in
        // finish.
        overridePendingTransition(R.anim.wbx_sdk_bottom_enter_anim, 0);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourcesId());
        // Views must be looked up before onInitViewData, because it writes to mTipTv.
        onInitView();
        onInitViewData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the lazily created failure-handler delegate once the activity is gone.
        mWbxFailureHandlerActivityDelegateLazy.dispose();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mDisableBtn = findViewById(R.id.disable_btn);
        mCancel = findViewById(R.id.cancel);
        mTipTv = findViewById(R.id.tip_tv);
    }

    @Override
    public void onInitViewData(Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);
        // The tip is built as prefix + device name + suffix. For this device the name comes from
        // KeyStorage; otherwise it uses the bean's device description.
        if (getIntent().getBooleanExtra(KEY_SELF_DEVICES, true)) {
            mTipTv.setText(getString(R.string.wbx_sdk_disable_tip_prefix) + KeyStorage.getInstance().getDeviceName() + getString(R.string.wbx_sdk_disable_tip_suffix));
        } else {
            CertItemBean bean = getIntent().getParcelableExtra(KEY_BEAN);
            mTipTv.setText(getString(R.string.wbx_sdk_disable_tip_prefix) + bean.getDeviceDesc() + getString(R.string.wbx_sdk_disable_tip_suffix));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching the listener while paused stops taps during transitions from starting a second
        // delete request; onResume attaches it again.
        ViewX.setOnClickRestrictedListener(null, mDisableBtn, mCancel);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewX.setOnClickRestrictedListener(this, mDisableBtn, mCancel);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window attributes are changed in place each onStart so the sheet fills the width and
        // sits at the bottom with its content height.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
    }
}
