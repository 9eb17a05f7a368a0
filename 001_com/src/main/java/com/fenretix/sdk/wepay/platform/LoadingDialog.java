package com.fenretix.sdk.wepay.platform;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenretix.sdk.wepay.R;

/**
 * loading窗口
 */
public class LoadingDialog extends ProgressDialog {
  private TextView mTvTip;
  private String tip;

  public LoadingDialog(Context context) {
    super(context, R.style.WbxSdkLoadingDialogStyle);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wbx_sdk_dialog_common_loading);
    mTvTip = findViewById(R.id.message);
    // A tip set before the dialog was created is shown now.
    mTvTip.setText(tip);
    // The dialog cannot be dismissed with the back key; the caller must dismiss it.
    setCancelable(false);
  }

  @Override
  public void setMessage(CharSequence message) {
    // Throws if message is null. The tip is only copied to the view when non-empty; before the
    // dialog is created there is no view yet, and onCreate applies the stored tip.
    tip = message.toString();
    if (!TextUtils.isEmpty(tip) && mTvTip != null) {
      mTvTip.setText(tip);
    }
  }

}
