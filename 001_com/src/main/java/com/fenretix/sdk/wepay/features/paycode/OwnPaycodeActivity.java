/*
 * Screen hosting the user's own payment code: it swaps the display fragment inside a container,
 * opens a bottom menu from the more button, and walks the user through enabling password-free
 * payment. The injected presenter drives layout and network refresh, while the network delegate is
 * resolved lazily and disposed in onDestroy. Enabling password-free payment goes from the
 * agreement dialog to storage and camera permissions to a face-auth activity, whose result and
 * checkbox choice reach the presenter in onActivityResult. Leaving with back reports CANCEL, and
 * the first posted frame after view data is set reports SUCCESS.
 */
package com.fenretix.sdk.wepay.features.paycode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenretix.permissions.Permission;
import com.fenretix.permissions.PermissionSettings;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.features.NetworkChangeCompatDelegate;
import com.fenretix.sdk.wepay.features.NetworkChangeCompatDelegateImpl;
import com.fenretix.sdk.wepay.features.settings.FacePayEnableProxyActivity;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.platform.app.WbxBizBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxMixinActivityDelegate;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.property.Lazy;

import java.util.Arrays;

@InjectPresenter(OwnPaycodePresenter.class)
@WbxMixinActivityDelegate(value = NetworkChangeCompatDelegateImpl.class, append = true)
@ScanField
public class OwnPaycodeActivity extends WbxBizBaseAppCompatActivity implements OwnPaycodeApi,
        ViewX.OnClickRestrictedListener {

    /**
     * Intent extra key for the dialog's checkbox choice, put on the face-auth request and read
     * back from its result.
     */
    private final static String RESULT_AUTH_30_DAY = "RESULT_AUTH_30_DAY";

    private static final int REQUEST_CODE_BOTTOM_FUN_DIALOG = 1122;

    /**
     * Request code for the face-auth activity; any result other than OK under this code is shown
     * as a failure toast.
     */
    public final static int REQUEST_CODE_FACE_AUTH = 2211;

    private AppCompatImageButton mMoreBtn;

    private FrameLayout mPaycodeFl;

    /**
     * Resolved from the mixin delegates on first use and disposed in onDestroy.
     */
    private final Lazy<NetworkChangeCompatDelegate> mNetworkChangeCompatDelegateLazy =
            new Lazy<>(() -> getDelegate(NetworkChangeCompatDelegate.class));

    @InjectPresenterFiled
    private OwnPaycodePresenterApi mOwnPaycodePresenterApi;

    @SuppressWarnings("unused")
    public void checkAuthFreePasswordDelegate() {
        getOwnPaycodePresenterApi().checkAuthFreePassword();
    }

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_own_paycode;
    }

    @Override
    public NetworkChangeCompatDelegate getNetworkChangeCompatDelegate() {
        return mNetworkChangeCompatDelegateLazy.getValue();
    }

    @Override
    public OwnPaycodePresenterApi getOwnPaycodePresenterApi() {
        return mOwnPaycodePresenterApi;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the bottom menu leads to the close-code alert; other results from
        // it are ignored.
        if (REQUEST_CODE_BOTTOM_FUN_DIALOG == requestCode && resultCode == RESULT_OK) {

            mOwnPaycodePresenterApi.showPaycodeCloseAlertDialog();

        } else if (REQUEST_CODE_FACE_AUTH == requestCode && resultCode == RESULT_OK) {

            // A missing result intent counts as not choosing the 30-day option.
            final boolean mark30Day = null != data && data.getBooleanExtra(RESULT_AUTH_30_DAY, false);
            mOwnPaycodePresenterApi.addMarkFreePasswordAuthOpenTimestamp(mark30Day);

            AndroidX.showToast(this, R.string.wbx_sdk_title_tip_enable_password_free_payment);

        } else if (REQUEST_CODE_FACE_AUTH == requestCode) {
            AndroidX.showToast(this, R.string.wbx_sdk_tip_failed_enable_free_password, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onBackPressed() {
        // The CANCEL callback is sent after the default back handling, with the
        // exited-payment-code message.
        super.onBackPressed();
        getWbxBizActivityDelegate()
                .onCallback(Status.CANCEL, getString(R.string.wbx_sdk_tip_user_exited_own_payment_code));
    }

    @Override
    public void onClickRestricted(View view) {
        // Only the more button is handled; it opens the bottom menu for a result under
        // REQUEST_CODE_BOTTOM_FUN_DIALOG.
        if (view == mMoreBtn) {
            OwnPaycodeBottomDialogActivity.toHere(this, REQUEST_CODE_BOTTOM_FUN_DIALOG);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 按配置设置窗口安全标志
        getWindow().addFlags(WbxContext.getInstance().getFlagSecure());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mNetworkChangeCompatDelegateLazy.dispose();
    }

    @Override
    public void onInitView() {
        super.onInitView();

        // Views are bound before the presenter is asked to lay out the display, since the fragment
        // swap and the more button depend on them.
        mMoreBtn = findViewById(R.id.btn_more);
        mPaycodeFl = findViewById(R.id.fl_paycode);

        mOwnPaycodePresenterApi.postDisplayLayout();
    }

    @Override
    public void onInitViewData(Bundle bundle) {
        super.onInitViewData(bundle);

        getWbxSupportBar().getLabelTextView().setText(R.string.wbx_sdk_title_own_paycode);

        final Window window = getWindow();
        // Posted so SUCCESS is reported after the window's pending work; skipped if the activity
        // is destroyed before it runs.
        window.getDecorView().post(() -> {
            if (isDestroyed()) {
                return;
            }
            getWbxBizActivityDelegate()
                    .onCallback(Status.SUCCESS, "");
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent refreshes network state and layout and, unless the activity is finishing,
        // makes the shown display fragment reload its payment model list.
        mOwnPaycodePresenterApi.postAvailableNetworkWithDisplayLayout();

        if (!isFinishing()) {
            final Fragment f = getSupportFragmentManager().findFragmentById(mPaycodeFl.getId());
            if (f instanceof OwnPaycodeDisplayFragment) {
                final OwnPaycodeDisplayFragment fragment = (OwnPaycodeDisplayFragment) f;
                fragment.reHttpRequestPaycodeQueryPaymentModelList();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The click listener is detached here and reattached in onResume, so the more button only
        // reacts while the screen is in front.
        ViewX.setOnClickRestrictedListener(null, mMoreBtn);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewX.setOnClickRestrictedListener(this, mMoreBtn);
    }

    @Override
    public void onShowFreePasswordAuthDialog() {
        // Does nothing when the tagged dialog is already showing and resumed, so a second copy is
        // never stacked on top.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("FREE_PWD_DIALOG");

        if (fragment instanceof DialogFragment && fragment.isResumed()) {
            return;
        }

        AuthFreePasswordWebDialog.getInstance(this, (dialog, checkbox) -> {
            // Submitting asks for storage and camera permissions; when granted the dialog closes
            // and face auth starts with the checkbox state, the second callback shows an alert
            // built from getDeniedHint texts, and the third sends the user to grant settings with
            // getNeverHint texts.
            PermissionSettings.INSTANCE.requestPermission(this, Arrays.asList(Permission.storage(),
                    Permission.CAMERA),
                    () -> {
                        dialog.dismiss();

                        FacePayEnableProxyActivity.toHere(this, REQUEST_CODE_FACE_AUTH, new Intent()
                                .putExtra(RESULT_AUTH_30_DAY, checkbox));
                    }, permissions -> PermissionSettings.INSTANCE.showAlertDialog(this,
                            WbxSdkConstants.WbxCustomPermission.toHintMessage(permissions, permissionGroup ->
                                    WalletPay.getCustomPermission().getDeniedHint(permissionGroup)), null),
                    permissions -> PermissionSettings.INSTANCE.goGrant(this,
                            WbxSdkConstants.WbxCustomPermission.toHintMessage(permissions, permissionGroup ->
                                    WalletPay.getCustomPermission().getNeverHint(permissionGroup))));
        }, (dialog, checkbox) -> {
            dialog.dismiss();

            // Declining still records the timestamp, passing the checkbox state.
            mOwnPaycodePresenterApi.addMarkFreePasswordAuthOpenTimestamp(checkbox);
        }).show(getSupportFragmentManager().beginTransaction(), "FREE_PWD_DIALOG");
    }

    @Override
    public void postMoreButtonVisible(boolean visible) {
        ViewX.visibleOrInvisible(mMoreBtn, visible);
    }

    @Override
    public void replaceFragment(Fragment fragment) {

        // Runs on the UI thread through the activity handler, so callers on other threads can use
        // it.
        AndroidX.runOnUiThread(getUIHandler(), () -> {
            final FragmentManager fm = getSupportFragmentManager();

            final Fragment last = fm.findFragmentById(mPaycodeFl.getId());

            final FragmentTransaction transaction = fm.beginTransaction();

            // Fragments are tagged by canonical class name: an empty container gets an add, a
            // different class hides the current one and then shows the tagged instance or replaces
            // with the new one, and the same class stages nothing.
            if (last == null) {
                transaction.add(mPaycodeFl.getId(), fragment, fragment.getClass().getCanonicalName());
            } else if (last.getClass() != fragment.getClass()) {
                transaction.hide(last);

                final Fragment target = fm.findFragmentByTag(fragment.getClass().getCanonicalName());
                if (target == null) {
                    transaction.replace(mPaycodeFl.getId(), fragment, fragment.getClass().getCanonicalName());
                } else {
                    transaction.show(target);
                }
            }

            // commitAllowingStateLoss lets the swap go through even after state has been saved, at
            // the cost of the change not being kept in that saved state.
            transaction.commitAllowingStateLoss();
        });

    }
}
