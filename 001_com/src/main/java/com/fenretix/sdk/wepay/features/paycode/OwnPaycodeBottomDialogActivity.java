/*
 * Shows a bottom-anchored dialog activity offering usage instructions, closing the payment code,
 * or cancelling. It is opened with startActivityForResult and reports the choice through its
 * result code. Every click finishes it, and custom animations slide it in and out.
 */
package com.fenretix.sdk.wepay.features.paycode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.platform.app.Navigation;
import com.fenretix.utils.extentions.ViewX;

/**
 * 【微包】
 * 产品名称：自有包
 * 使用说明，关闭付款码/取消 对话框
 */
public class OwnPaycodeBottomDialogActivity extends Activity
        implements ViewX.OnClickRestrictedListener {
    /**
     * The caller receives RESULT_OK for this request code only when the close button was pressed.
     */
    public static void toHere(Activity activity, int request) {
        activity.startActivityForResult(
                new Intent(activity, OwnPaycodeBottomDialogActivity.class),
                request);
    }
    private Button mUseDescBtn;
    private Button mClosePaycodeBtn;
    private Button mCancel;
@Override
public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.wbx_sdk_bottom_exit_anim);
        }
@Override
public void onClickRestricted(View v) {
        if (mUseDescBtn == v) {
        Navigation.goWebPage(
                this,
                "使用说明",
                WbxSdkConstants.INSTANCE.getEnvironment().getDirectionsForUseUrl());
        } else if (mClosePaycodeBtn == v) {
        // The other buttons leave the default cancelled result, so only this path tells the caller
        // to close the payment code.
        setResult(Activity.RESULT_OK);
        }
        // Reached for every button, including instructions, so the dialog also closes after
        // opening the web page.
        finish();
        }
@Override
public void onCreate(@Nullable Bundle savedInstanceState) {
        // The activity enters with the bottom slide-in animation, and the screen underneath gets
        // no exit animation.
        overridePendingTransition(R.anim.wbx_sdk_bottom_enter_anim, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wbx_sdk_activity_own_paycode_bottom);
        mUseDescBtn = findViewById(R.id.useDescBtn);
        mClosePaycodeBtn = findViewById(R.id.closePaycodeBtn);
        mCancel = findViewById(R.id.cancel);
        }
@Override
public void onPause() {
        super.onPause();
        ViewX.setOnClickRestrictedListener(null, mUseDescBtn, mClosePaycodeBtn, mCancel);
        }
@Override
public void onResume() {
        super.onResume();
        ViewX.setOnClickRestrictedListener(this, mUseDescBtn, mClosePaycodeBtn, mCancel);
        }
@Override
public void onStart() {
        super.onStart();
        // Stretches the window to full width, wraps its height and pins it to the bottom so it
        // sits like a bottom sheet.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        }
}
