/*
 * Result page shown after an ID card upload, with a single completion button. Pressing the button
 * finishes the page, and onDestroy then moves the business controller on, so leaving by the back
 * key advances the flow too.
 */
package com.fenretix.sdk.wepay.features.ocr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.platform.app.WbxBizBaseAppCompatActivity;
import com.fenretix.utils.extentions.ViewX;

public class OcrIdCardUploadResultActivity extends WbxBizBaseAppCompatActivity
        implements ViewX.OnClickRestrictedListener {

    /**
     * Starts the page with no extras, since it only shows a fixed result.
     */
    public static void goOcrIdCardUploadResultPage(Context context) {
        context.startActivity(new Intent(context, OcrIdCardUploadResultActivity.class));
    }

    private Button mSubmitBtn;

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_upload_id_card_result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only finishes the page; moving to the next business happens in onDestroy.
     */
    @Override
    public void onClickRestricted(View v) {
        finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so any way of leaving this page continues the business flow.
        getWbxController().nextBusiness();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mSubmitBtn = findViewById(R.id.upload_id_card_result_complete);

    }

    @Override
    public void onInitViewData(Bundle savedState) {
        super.onInitViewData(savedState);
        getWbxSupportBar().getLabelTextView().setText(R.string.wbx_sdk_title_ocr_id_card_upload_result);
        // Gives the completion button its enabled look.
        getWbxBizActivityDelegate().setButtonWidgetDecorationByEnable(mSubmitBtn, true);

    }

    /**
     * The click listener is attached only while the page is resumed, so clicks outside that window
     * are ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        ViewX.setOnClickRestrictedListener(null, mSubmitBtn);

    }

    @Override
    public void onResume() {
        super.onResume();
        ViewX.setOnClickRestrictedListener(this, mSubmitBtn);
    }

}
