/*
 * Non-cancellable dialog shown after a face scan fails, with a label, a hint, and retry and cancel
 * buttons. The texts come in through the constructor and are set in onCreate. Button clicks are
 * handled only between onStart and onStop, and each click runs the matching callback with this
 * dialog and then dismisses it.
 */
package com.fenretix.sdk.wepay.features.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenretix.sdk.wepay.R;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Consumer;

public class ScanFacePaymentResultDialog extends AlertDialog implements ViewX.OnClickRestrictedListener {

    private final Consumer<AlertDialog> onRetryCallback;
    private final Consumer<AlertDialog> onCancelCallback;

    private final String mLabel;
    private final String mHint;
    private TextView mFaceResultRetryBtn;
    private TextView mFaceResultCancelBtn;

    public ScanFacePaymentResultDialog(Context context, String label, String hint,
                                       Consumer<AlertDialog> onRetryCallback, Consumer<AlertDialog> onCancelCallback) {
        super(context);
        this.onRetryCallback = onRetryCallback;
        this.onCancelCallback = onCancelCallback;
        this.mLabel = label;
        this.mHint = hint;
    }

    @Override
    public void onClickRestricted(View v) {
        // dismiss runs after the callback, so the callback is handed a dialog that is still
        // showing.
        if (mFaceResultRetryBtn == v) {
            ObjectX.safeRun(onRetryCallback, any -> { any.accept(this); });
        } else if (mFaceResultCancelBtn == v) {
            ObjectX.safeRun(onCancelCallback, any -> { any.accept(this); });
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after the layout is set, so the button fields stay null until onCreate.
        setContentView(R.layout.wbx_sdk_dialog_face_result);

        TextView mFaceResultMsgTxt = findViewById(R.id.dialog_face_result_msg);
        mFaceResultMsgTxt.setText(mLabel);
        TextView mFaceResultMsgTxt2 = findViewById(R.id.dialog_face_result_msg2);
        mFaceResultMsgTxt2.setText(mHint);
        mFaceResultRetryBtn = findViewById(R.id.dialog_face_result_retry);
        mFaceResultCancelBtn = findViewById(R.id.dialog_face_result_cancel);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Back presses and outside taps cannot close it, so the two buttons are the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ViewX.setOnClickRestrictedListener(this
                , mFaceResultRetryBtn
                , mFaceResultCancelBtn
        );
    }

    @Override
    public void onStop() {
        super.onStop();

        // Passing null detaches the listener on stop, so no click is handled while the dialog is
        // stopped.
        ViewX.setOnClickRestrictedListener(null
                , mFaceResultRetryBtn
                , mFaceResultCancelBtn
        );
    }
}
