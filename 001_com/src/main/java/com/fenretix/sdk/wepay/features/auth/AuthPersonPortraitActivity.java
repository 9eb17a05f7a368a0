/*
 * Screen for person authentication by face. Tapping submit checks camera and storage permissions
 * and then launches the silent liveness activity for a result. That result's image path is handed
 * to the presenter, which decodes the image and calls setPhotoImage. That call shows the photo and
 * starts the upload through onHttpAuthPerson. The presenter reports progress back through
 * setStateHint and onSuccessAuthWithCallback. A ViewSwitcher flips between two layouts around the
 * liveness result. Pressing back either steps to the previous business or reports a cancelled
 * authentication to the caller.
 */
package com.fenretix.sdk.wepay.features.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;

import com.fenretix.permissions.Permission;
import com.fenretix.permissions.PermissionSettings;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.features.sensetime.SensetimeUtils;
import com.fenretix.sdk.wepay.features.sensetime.WbxSilentLivenessActivity;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.platform.app.WbxBizBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.sdk.wepay.widget.WbxCircleImageView;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Blocker;

import java.util.Arrays;

@ScanField
@InjectPresenter(AuthPersonPortraitPresenter.class)
public class AuthPersonPortraitActivity extends WbxBizBaseAppCompatActivity
        implements AuthPersonPortraitApi, ViewX.OnClickRestrictedListener {

    private static final int SWITCH_NEXT_LAYOUT_SENSETIME_RESULT = 332211;
    /**
     * Request code that onActivityResult matches to recognise the liveness screen's result.
     */
    private static final int START_PADDING_SENSETIME_REQUEST_CODE = 11101;

    /**
     * Public view fields, filled from the layout in onInitView.
     */
    public TextView mErrorTv;
    public WbxCircleImageView mPhotoImg;
    public TextView mStateTv;
    public TextView mSubmitBtn;
    public ViewSwitcher mViewSwitcher;
    @InjectPresenterFiled
    private AuthPersonPortraitPresenterApi mAuthPersonPortraitPresenterApi;


    private void checkPermission(Blocker blocker) {
        // The blocker that launches the liveness screen is passed to PermissionSettings along with
        // the camera and storage permissions.
        PermissionSettings.INSTANCE.checkPermission(this, Arrays.asList(
                Permission.CAMERA,
                Permission.storage()
        ), blocker);
    }

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_auth_portrait_face;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // showNext runs for every result. A RESULT_OK with data leaves the next child shown and
        // passes the image path on; a RESULT_OK with null data also leaves it shown but passes
        // nothing.
        mViewSwitcher.showNext();
        if (START_PADDING_SENSETIME_REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            mAuthPersonPortraitPresenterApi.setPortraitImageFile(data.getStringExtra(SensetimeUtils.KEY_IMAGE_PATH));
            return;
        }
        if (START_PADDING_SENSETIME_REQUEST_CODE == requestCode && resultCode != Activity.RESULT_OK) {
            mViewSwitcher.showPrevious();
            // A hint id of 0 means there is no message for this result code, so the error view is
            // made invisible and its text cleared.
            int hintId = SensetimeUtils.resultCodeToStringRes(resultCode);
            ViewX.visibleOrInvisible(mErrorTv, hintId != 0);
            mErrorTv.setText(hintId != 0 ? getString(hintId) : "");
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Unless this step is an auth item or the flow was started as AUTH_PERSON, back goes to
        // the previous business step; otherwise the caller gets FAIL with the cancel hint and the
        // controller is disposed.
        if (!getWbxBundle().isAuthItem() && getWbxBundle().getOriginEvokeCode() != EvokeCode.AUTH_PERSON) {
            getWbxController().prevBusiness();
            return;
        }
        getWbxBizActivityDelegate().onCallback(Status.FAIL,
                getString(R.string.wbx_sdk_biz_user_canceled_authentication_hint));
        getWbxController().disposeBusinessController();
    }

    @Override
    public void onClickRestricted(View v) {
        // Taps are ignored while the support bar disallows business access.
        if (!getWbxSupportBar().isAllowBizAccessing()) {
            return;
        }
        // Shows the checking hint before the permission request and the liveness launch.
        setStateHint(getString(R.string.wbx_sdk_txt_checking));
        checkPermission(() ->
                startActivityForResult(new Intent(this, WbxSilentLivenessActivity.class),
                        START_PADDING_SENSETIME_REQUEST_CODE)
        );
    }

    @Override
    public void onInitView() {
        super.onInitView();

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        mErrorTv = (TextView) findViewById(R.id.errorTv);
        mPhotoImg = (WbxCircleImageView) findViewById(R.id.photoImg);
        mStateTv = (TextView) findViewById(R.id.stateTv);
        mSubmitBtn = (TextView) findViewById(R.id.submitBtn);
    }

    @Override
    public void onInitViewData(Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);

        getWbxSupportBar().getLabelTextView().setText(R.string.wbx_sdk_person_auth);
        // Applies the enabled look to the submit button at start.
        getWbxBizActivityDelegate().setButtonWidgetDecorationByEnable(mSubmitBtn, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The click listener is removed on pause and restored in onResume, so taps are only
        // handled while the screen is in the foreground.
        ViewX.setOnClickRestrictedListener(null, mSubmitBtn);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewX.setOnClickRestrictedListener(this, mSubmitBtn);
    }

    @Override
    public void onSuccessAuthWithCallback() {
        // Reports success to the caller, disposes the business controller, then closes the screen.
        getWbxBizActivityDelegate().onCallback(Status.SUCCESS, null);
        getWbxController().disposeBusinessController();
        finish();
    }

    @Override
    public void setPhotoImage(Bitmap bitmap) {
        mPhotoImg.setImageBitmap(bitmap);
        // Showing the photo immediately starts the upload; the presenter returns early if it holds
        // no bitmap.
        mAuthPersonPortraitPresenterApi.onHttpAuthPerson();
    }

    @Override
    public void setStateHint(String hint) {
        mStateTv.setText(hint);
    }
}
