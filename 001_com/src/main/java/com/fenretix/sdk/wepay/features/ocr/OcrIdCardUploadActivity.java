/*
 * Lets the user capture both sides of an ID card and submit them. Clicking a side opens the OCR
 * source page for a result, and the returned image path and OCR bean are passed to the injected
 * presenter. onDisplayOcrBitmap shows each side's bitmap. The submit button is decorated as
 * enabled only while both images are shown, and tapping it asks the presenter to upload. Paths and
 * beans survive recreation through the instance state bundle, and back navigation either reports a
 * result or moves to the next business, depending on how the flow started.
 */
package com.fenretix.sdk.wepay.features.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.OcrResultBean;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.platform.app.Navigation;
import com.fenretix.sdk.wepay.platform.app.WbxBizBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.StringX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.staruct.Size;

/**
 * ORC身份证上传页面.
 * <p>
 * 1）获取到身份证图片
 * 2）获取到身份证OCR识别后的数据
 * 3）把图片和数据同步到服务器
 */
@InjectPresenter(OcrIdCardUploadPresenter.class)
@ScanField
public class OcrIdCardUploadActivity extends WbxBizBaseAppCompatActivity
        implements OcrIdCardUploadApi, ViewX.OnClickRestrictedListener {

    /**
     * 人像面身份证
     */
    public RelativeLayout mPortraitFaceRl;
    /**
     * 国徽面身份证
     */
    public RelativeLayout mNationalEmblemRl;
    /**
     * 头像Image
     */
    public ImageView mPortraitImg;
    /**
     * 国徽图片
     */
    public ImageView mNationalEmblemImg;
    /**
     * 提交按钮
     */
    public Button mSubmitBtn;

    /**
     * Injected presenter that holds both sides' paths and OCR beans; the activity only feeds it
     * from results and saved state and asks it to upload.
     */
    @InjectPresenterFiled
    private OcrIdCardUploadPresenterApi mOcrIdCardUploadPresenterApi;

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_upload_id_card;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are the take flags that onClickRestricted passes to Navigation, so each
        // result lands in the branch for the side that was opened; other codes are ignored.
        switch (requestCode) {
            /*
              人像面身份证
             */
            case OcrBasicApi.TAKE_FLAG_PORTRAIT:
                if (resultCode == Activity.RESULT_OK) {
                    // data is nullable, so it goes through ObjectX.safeRun, with StringX.empty()
                    // as the fallback for the path; the bean read has no fallback argument. A
                    // cancelled result leaves the stored values unchanged.
                    mOcrIdCardUploadPresenterApi.setPortraitImageFilePath(ObjectX.safeRun(data, dataSafe -> dataSafe.getStringExtra("PORTRAIT_FACE_ID_CARD_IMAGE_PATH"), StringX.empty()));
                    mOcrIdCardUploadPresenterApi.setPortraitOcrResultBean(ObjectX.safeRun(data, dataSafe -> (OcrResultBean) dataSafe.getParcelableExtra("KEY_ORC_RESULT_BEAN_FOR_PORTRAIT_FACE_ID_CARD")));
                }
                break;

            /*
              国徽面身份证
             */
            case OcrBasicApi.TAKE_FLAG_NATIONAL_EMBLEM:
                if (resultCode == Activity.RESULT_OK) {
                    // Same handling as the portrait branch, using the national emblem keys.
                    mOcrIdCardUploadPresenterApi.setNationalEmblemImageFilePath(ObjectX.safeRun(data, dataSafe -> dataSafe.getStringExtra("NATIONAL_EMBLEM_ID_CARD_IMAGE_PATH"), StringX.empty()));
                    mOcrIdCardUploadPresenterApi.setNationalEmblemOcrResultBean(ObjectX.safeRun(data, dataSafe -> (OcrResultBean) dataSafe.getParcelableExtra("KEY_ORC_RESULT_BEAN_FOR_NATIONAL_EMBLEM_ID_CARD")));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed runs first. An AUTO_CHECK_CER origin then reports success, an auth
        // item reports failure with the cancel message, and anything else moves to the next
        // business.
        if (getWbxBundle().getOriginEvokeCode() == EvokeCode.AUTO_CHECK_CER) {
            /*
              自动检测证书进入时，返回即回调成功
             */
            getWbxBizActivityDelegate().onCallback(Status.SUCCESS, "");
        } else {
            /*
             认证项返回失败回调，否则继续下一业务
             */
            if (getWbxBundle().isAuthItem()){
                getWbxBizActivityDelegate().onCallback(Status.FAIL, getString(R.string.wbx_sdk_biz_user_canceled_authentication_hint));
            }else {
                // Returns early, so disposeBusinessController runs only after the success or fail
                // callback.
                getWbxController().nextBusiness();
                return;
            }
        }

        getWbxController().disposeBusinessController();
    }

    @Override
    public void onClickRestricted(final View v) {
        // Clicks are ignored while the support bar disallows business access.
        if (!getWbxSupportBar().isAllowBizAccessing()) {
            return;
        }

        if (v == mPortraitFaceRl) {
            Navigation.goORCSourcePageForResult(this, OcrBasicApi.TAKE_FLAG_PORTRAIT);
        } else if (v == mNationalEmblemRl) {
            Navigation.goORCSourcePageForResult(this, OcrBasicApi.TAKE_FLAG_NATIONAL_EMBLEM);
        } else if (v == mSubmitBtn) {
            // Submit only asks the presenter to upload; the button's enabled decoration is set in
            // checkEnableSubmit.
            mOcrIdCardUploadPresenterApi.onHttpOcrIdCardUpload();
        }
    }

    @Override
    public void onDisplayOcrBitmap(Bitmap bitmap, final int takeFlag) {
        // A flag other than the two sides shows nothing but still refreshes the submit state.
        if (takeFlag == OcrBasicApi.TAKE_FLAG_PORTRAIT) {
            mPortraitImg.setImageBitmap(bitmap);
        } else if (takeFlag == OcrBasicApi.TAKE_FLAG_NATIONAL_EMBLEM) {
            mNationalEmblemImg.setImageBitmap(bitmap);
        }

        // 刷新提交按钮状态
        checkEnableSubmit();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mPortraitFaceRl = findViewById(R.id.portraitFaceRl);
        mNationalEmblemRl = findViewById(R.id.nationalEmblemRl);
        mPortraitImg = findViewById(R.id.upload_id_card_portrait_img);
        mNationalEmblemImg = findViewById(R.id.upload_id_card_national_emblem_img);
        mSubmitBtn = findViewById(R.id.upload_id_card_submit);
    }

    @Override
    public void onInitViewData(final Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);
        getWbxSupportBar().getLabelTextView().setText(R.string.wbx_sdk_title_ocr_id_card_upload);

        // 获取屏幕尺寸
        final Size screenSize = AndroidX.getScreenSize(this);
        final int padding = (int) AndroidX.dp2px(this, 10);
        // The height is the card width (screen width minus both side margins, padding << 1) times
        // 0.618. For example, a 1080 px screen with dp2px giving 30 yields (1080 - 60) * 0.618 =
        // 630.36, which truncates to 630.
        final int height = (int) ((screenSize.getWidth() - (padding << 1)) * 0.618f);

        // 设置身份证区域尺寸
        setOcrLayoutParams(mPortraitFaceRl, padding, height);
        setOcrLayoutParams(mNationalEmblemRl, padding, height);

        // 刷新提交按钮状态
        checkEnableSubmit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is cleared on pause and set again on resume, so clicks are handled only
        // while the activity is resumed.
        ViewX.setOnClickRestrictedListener(null, mPortraitFaceRl, mNationalEmblemRl, mSubmitBtn);
    }

    @Override
    public void onRestoreInstanceState(@NonNull final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same keys that onSaveInstanceState writes, which are also the result extra
        // names; a missing path falls back to StringX.empty().
        mOcrIdCardUploadPresenterApi.setPortraitImageFilePath(ObjectX.safeRun(savedInstanceState, savedInstanceStateSafe -> savedInstanceStateSafe.getString("PORTRAIT_FACE_ID_CARD_IMAGE_PATH"), StringX.empty()));

        mOcrIdCardUploadPresenterApi.setPortraitOcrResultBean(ObjectX.safeRun(savedInstanceState, savedInstanceStateSafe -> (OcrResultBean) savedInstanceStateSafe.getParcelable("KEY_ORC_RESULT_BEAN_FOR_PORTRAIT_FACE_ID_CARD")));

        mOcrIdCardUploadPresenterApi.setNationalEmblemImageFilePath(ObjectX.safeRun(savedInstanceState, savedInstanceStateSafe -> savedInstanceStateSafe.getString("NATIONAL_EMBLEM_ID_CARD_IMAGE_PATH"), StringX.empty()));

        mOcrIdCardUploadPresenterApi.setNationalEmblemOcrResultBean(ObjectX.safeRun(savedInstanceState, savedInstanceStateSafe -> (OcrResultBean) savedInstanceStateSafe.getParcelable("KEY_ORC_RESULT_BEAN_FOR_NATIONAL_EMBLEM_ID_CARD")));
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewX.setOnClickRestrictedListener(this, mPortraitFaceRl, mNationalEmblemRl, mSubmitBtn);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Both paths and both OCR beans are saved so that onRestoreInstanceState can pass them
        // back to the presenter after recreation.
        outState.putString("PORTRAIT_FACE_ID_CARD_IMAGE_PATH", mOcrIdCardUploadPresenterApi.getPortraitImageFilePath());
        outState.putParcelable("KEY_ORC_RESULT_BEAN_FOR_PORTRAIT_FACE_ID_CARD", mOcrIdCardUploadPresenterApi.getPortraitOcrResultBean());
        outState.putString("NATIONAL_EMBLEM_ID_CARD_IMAGE_PATH", mOcrIdCardUploadPresenterApi.getNationalEmblemImageFilePath());
        outState.putParcelable("KEY_ORC_RESULT_BEAN_FOR_NATIONAL_EMBLEM_ID_CARD", mOcrIdCardUploadPresenterApi.getNationalEmblemOcrResultBean());
        super.onSaveInstanceState(outState);
    }

    /**
     * 检测按钮是否可点击
     */
    private void checkEnableSubmit() {
        // Enabled only when both image views hold a drawable, which normally means both sides went
        // through onDisplayOcrBitmap.
        boolean isEnable = (mPortraitImg.getDrawable() != null && mNationalEmblemImg.getDrawable() != null);
        getWbxBizActivityDelegate().setButtonWidgetDecorationByEnable(mSubmitBtn, isEnable);
    }

    /**
     * 设置OCR相关属性.
     *
     * @param view   视图界面属性
     * @param padding 间距
     * @param height  高度
     */
    private void setOcrLayoutParams(final View view, int padding, int height) {
        // The cast requires the parent to supply margin layout params, otherwise it throws
        // ClassCastException; setting the params back applies the new height and margins.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.setMarginStart(padding);
        layoutParams.setMarginEnd(padding);
        view.setLayoutParams(layoutParams);
    }
}
