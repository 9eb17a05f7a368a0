/*
 * Result page that shows the evoke's result label, or a default success text when the label is
 * empty. It leaves the flow when the finish button or back is pressed. Both paths drop the current
 * business from the controller queue and move on to the next one. When the flow began at
 * ACCESS_SAFETY, the CHECK_PASSWORD step is dropped too.
 */
package com.fenretix.sdk.wepay.features;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.platform.app.WbxBizBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.utils.extentions.ViewX;

/**
 * 结果页，展示操作结果信息，点击完成后移除当前业务并进入下一业务。
 */
@ScanField
public class WbxResultActivity extends WbxBizBaseAppCompatActivity implements ViewX.OnClickRestrictedListener {
    private TextView mResultTv;
    private Button mSubmitBtn;

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_result;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Checks the origin code, not the current one, so the extra removal applies to any step
        // reached from ACCESS_SAFETY.
        if (getWbxBundle().getOriginEvokeCode() == EvokeCode.ACCESS_SAFETY) {
            getWbxController()
                    .removeLeftLinkedQueueWithBusiness(getWbxBundle().getEvokeCode())
                    .removeLeftLinkedQueueWithBusiness(EvokeCode.CHECK_PASSWORD)
                    .nextBusiness();
        } else {
            getWbxController()
                    .removeLeftLinkedQueueWithBusiness(getWbxBundle().getEvokeCode())
                    .nextBusiness();
        }
    }

    @Override
    public void onClickRestricted(View v) {
        // The finish button reuses the back-press path, so both leave the page the same way.
        onBackPressed();
    }

    @Override
    public void onInitView() {
        super.onInitView();

        mResultTv = findViewById(R.id.content);
        mSubmitBtn = findViewById(R.id.finish);
    }

    @Override
    public void onInitViewData(@Nullable Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);

        String hintStr = getWbxBundle().getEvoke().getCashCounterResultLabel();
        mResultTv.setText(TextUtils.isEmpty(hintStr) ? getString(R.string.wbx_sdk_successful_operation_hint) : hintStr);

        getWbxBizActivityDelegate().setButtonWidgetDecorationByEnable(mSubmitBtn, true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The click listener is attached only while the page is resumed and is cleared again in
        // onPause.
        ViewX.setOnClickRestrictedListener(this, mSubmitBtn);
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewX.setOnClickRestrictedListener(null, mSubmitBtn);
    }
}
